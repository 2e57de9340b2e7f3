/*
 * Starts JDBCOutcomeProcessor as a child java process, because its main ends with System.exit, and
 * checks its exit code and the files or log it leaves. run assembles the command line from the
 * sample query, parameter, summary and filter files, and adds the two output paths unless told not
 * to. It then appends extra options after -argsend. The tests read per-skin summary and big-win
 * files, whose names have the skin code in place of __SKIN__, or count the outcome blocks written
 * to standard output.
 */
package com.mitatia.rgs.common.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.text.xml.XMLToDataNode;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JDBCOutcomeProcessor job on the README's sample data, in its own JVM (it ends with System.exit).
 */
class JDBCOutcomeProcessorTest {

    private static int run(Path dir, String password, String... more) throws Exception {
        return run(dir, password, true, more);
    }

    private static int run(Path dir, String password, boolean toFiles, String... more) throws Exception {
        // The child needs every class the test sees. The context loader's URLs are appended
        // because java.class.path alone may not list them.
        StringBuilder classPath = new StringBuilder(System.getProperty("java.class.path"));
        if (Thread.currentThread().getContextClassLoader() instanceof URLClassLoader) {
            for (URL url : ((URLClassLoader) Thread.currentThread().getContextClassLoader()).getURLs()) {
                classPath.append(File.pathSeparator).append(new File(url.toURI()));
            }
        }
        String data = "src/test/resources/outcomes/";
        // Options before -argsend configure the job. Anything passed as more goes after it, which
        // is how a test adds -game 102.
        List<String> command = new ArrayList<String>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-Ddb.scripts=" + data + "outcomes.sql",
                "-cp", classPath.toString(), JDBCOutcomeProcessor.class.getName(),
                "-qn", "getOutcomes", "-qp", data + "params.xml", "-dbuser", "rgs", "-dbpass", password,
                "-summary", data + "summary.xml", "-summaryinit", data + "summaryinit.xml", "-filter", data + "filter.xml"));
        // Both paths end in __SKIN__.xml, so each skin gets its own summary and big-win file, e.g.
        // summary_TSTA.xml and bigwins_TSTB.xml.
        if (toFiles) {
            command.addAll(Arrays.asList(dir.resolve("summary__SKIN__.xml").toString(), dir.resolve("bigwins__SKIN__.xml").toString()));
        }
        command.add("-argsend");
        command.addAll(Arrays.asList(more));
        // Standard output and errors both land in run.log, which the stdout test reads. waitFor
        // returns the child's exit status: the tests expect 0 on success and 1 for the refused
        // password.
        return new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(dir.resolve("run.log").toFile()).start().waitFor();
    }

    @Test
    void summarizesAndFiltersEachSkin(@TempDir Path dir) throws Exception {
        assertEquals(0, run(dir, "rgs"));
        IDataNode summary = XMLToDataNode.getStandardInstance().parseFile(dir.resolve("summary_TSTA.xml").toString());
        assertEquals(4, summary.getInt("outcomes"));
        assertEquals(7.0, summary.getDouble("wagered"), 1e-9);
        assertEquals(78.0, summary.getDouble("won"), 1e-9);
        assertEquals(2, summary.getInt("bigWins"));
        assertEquals(1, summary.getInt("states/bonus"));
        IDataNode bigWin = XMLToDataNode.getStandardInstance().parseFile(dir.resolve("bigwins_TSTB.xml").toString());
        assertEquals(40, bigWin.getInt("payout"));
        String bigWins = Files.readString(dir.resolve("bigwins_TSTA.xml"));
        assertTrue(bigWins.contains("<payout>60</payout>") && bigWins.contains("<payout>15</payout>"), bigWins);
    }

    @Test
    void withoutOutputFilesEachSkinGoesToStandardOutput(@TempDir Path dir) throws Exception {
        assertEquals(0, run(dir, "rgs", false));
        String out = Files.readString(dir.resolve("run.log"));
        // Splitting on the opening tag and subtracting one counts its occurrences: one summary per
        // skin, so two here.
        assertEquals(2, out.split("<outcomes>").length - 1, out);
        assertTrue(out.contains("<payout>40</payout>"), out);
    }

    @Test
    void otherGameHasNoOutcomesAndWrongPasswordFails(@TempDir Path dir) throws Exception {
        // Game 102 still produces a summary file for TSTB, but it reports zero outcomes.
        assertEquals(0, run(dir, "rgs", "-game", "102"));
        assertEquals(0, XMLToDataNode.getStandardInstance().parseFile(dir.resolve("summary_TSTB.xml").toString())
                .getInt("outcomes"));
        // This run reuses the same directory and log file; only its exit code is checked.
        assertEquals(1, run(dir, "wrong"));
    }
}
