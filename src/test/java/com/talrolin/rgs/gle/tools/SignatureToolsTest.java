/*
 * Makes one keystore holding one signing key before any test runs. Each test then signs an
 * artifact, checks that a verifier accepts it, changes one value and expects the verifier to
 * refuse the result. The command-line tools run in child JVMs through run, which builds their
 * class path from this JVM's class path and its class loaders. The shared dir, store and publicKey
 * must be set by makeSigningKey first; the outcome test uses none of them.
 */
package com.talrolin.rgs.gle.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitatia.framework.security.KeyStoreUtil;
import com.mitatia.rgs.common.game.SingleFileGameSource;
import com.mitatia.rgs.common.game.loader.XMLGameLoader;
import com.mitatia.rgs.common.security.KeyStoreGenerator;
import com.mitatia.rgs.common.security.PasswordParam;
import com.mitatia.rgs.common.tools.XMLSignatureTool;
import com.mitatia.rgs.util.exception.GameException;
import com.talrolin.gle.tools.outcome.OutcomeSigner;
import com.talrolin.gle.tools.paytable.PaytableSigner;

import java.io.File;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * A game model signed by XMLSignatureTool, a paytable by PaytableSignatureTool and an outcome by OutcomeSigner
 * pass the checks of their readers; a changed byte fails them. The tools run as commands (they exit).
 */
class SignatureToolsTest {

    /**
     * JUnit makes one directory for the whole class because the field is static, so the keystore
     * written once is seen by every test, and file names must not clash between tests.
     */
    @TempDir
    static Path dir;

    static String store;

    static PublicKey publicKey;

    @BeforeAll
    static void makeSigningKey() throws Exception {
        store = dir.resolve("signing.jceks").toString();
        KeyStoreGenerator ksg = new KeyStoreGenerator();
        ksg.createNewKeyStore(store, "storepw1");
        ksg.createNewPrivateKey("signer", "signpw1");
        ksg.saveKeyStore(store);
        // The first certificate of the chain carries the signer's own key, so
        // PaytableSigner.verify can check signatures without opening the keystore.
        publicKey = ksg.getCertificateChainByAlias("signer")[0].getPublicKey();
    }

    @Test
    void signedGameModelIsVerifiedAndTamperedOneRefused() throws Exception {
        Path signed = dir.resolve("200-1001-001-signed.xml");
        String[] keys = { "-keystore", store, "-storepass", "storepw1", "-alias", "signer", "-keypass", "signpw1" };
        // Signing writes the signed copy to the second path; -verify then reads back that same
        // file.
        assertEquals(0, run(XMLSignatureTool.class, keys, "src/main/resources/games/200-1001-001-run.xml", signed.toString()));
        assertEquals(0, run(XMLSignatureTool.class, keys, "-verify", signed.toString()));

        KeyStoreUtil ksu = new KeyStoreUtil(store);
        ksu.openKeyStore("storepw1");
        PasswordParam.checkPasswords("storepw1", "signer", "signpw1", ksu);
        // The loader gets the opened keystore; newBuilder returning without an exception counts as
        // the loader accepting the signed model.
        new XMLGameLoader(new SingleFileGameSource(signed.toString()), ksu, null).newBuilder(null);

        Path tampered = dir.resolve("200-1001-001-tampered.xml");
        // replaceFirst changes only the first ">2000<" text; if the resource holds no such text,
        // the file stays valid and both assertions below fail.
        Files.writeString(tampered, Files.readString(signed).replaceFirst(">2000<", ">2001<"));
        // A failed check is expected to end the tool with status 1, not just any non-zero status.
        assertEquals(1, run(XMLSignatureTool.class, keys, "-verify", tampered.toString()));
        assertThrows(GameException.class,
            () -> new XMLGameLoader(new SingleFileGameSource(tampered.toString()), ksu, null).newBuilder(null));
    }

    @Test
    void signedPaytableIsVerifiedAndTamperedOneRefused() throws Exception {
        // createDirectory throws if the directory already exists, so only this test may use this
        // name under the shared dir.
        Path out = Files.createDirectory(dir.resolve("paytables"));
        assertEquals(0, run(PaytableSignatureTool.class, new String[] { "-keystore", store, "-storepass", "storepw1",
            "-alias", "signer", "-keypass", "signpw1" }, "src/test/resources/tools/paytables", out.toString()));
        // The output keeps the input's subdirectory layout, one folder per game under out.
        File paytable = out.resolve("200-1001-001/SampleSlotPaytable.xml").toFile();
        assertEquals("200-1001-001", PaytableSigner.verify(paytable, publicKey).getDocumentElement().getAttribute("softwareId"));

        File single = dir.resolve("SingleSignedPaytable.xml").toFile();
        assertEquals(0, run(GameSignatureTool.class, new String[] { "-keystore", store, "-storepass", "storepw1", "-alias",
            "signer", "-keypass", "signpw1" }, "src/test/resources/tools/paytables/200-1001-001/SampleSlotPaytable.xml",
            single.toString()));
        PaytableSigner.verify(single, publicKey);

        // Tampering comes after the successful verify, so the same file is shown both accepted and
        // refused.
        Files.writeString(paytable.toPath(), Files.readString(paytable.toPath()).replace("\"2000\"", "\"2001\""));
        assertThrows(SignatureException.class, () -> PaytableSigner.verify(paytable, publicKey));
    }

    @Test
    void signedOutcomeIsVerifiedAndTamperedOneRefused() throws Exception {
        Element outcome = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("Outcome");
        outcome.setAttribute("win", "20");
        // The class loader is passed so the signer can find its key material; the result wraps the
        // Outcome element, which is read back below.
        Element signed = (Element) OutcomeSigner.sign(outcome, getClass().getClassLoader());
        assertEquals("20", OutcomeSigner.verify(signed, null).getAttribute("win"));

        ((Element) signed.getElementsByTagName("Outcome").item(0)).setAttribute("win", "2000");
        assertThrows(SignatureException.class, () -> OutcomeSigner.verify(signed, null));
    }

    /** Runs a tool's main in a JVM of its own, as the README's command; returns its exit status. */
    private static int run(Class<?> tool, String[] options, String... args) throws Exception {
        // Using java.home starts the child on the same JDK as the test. --add-exports lets
        // class-path code reach the JDK's internal crypto provider package.
        List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java")
            .toString(), "--add-exports", "java.base/com.sun.crypto.provider=ALL-UNNAMED", "-cp", classPath(), tool.getName()));
        command.addAll(Arrays.asList(options));
        command.addAll(Arrays.asList(args));
        // Stderr is merged into stdout so a single read drains both. Reading everything before
        // waitFor keeps the child from blocking on a full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int status = process.waitFor();
        // A zero status with "Exception" in the output still fails, and the child's output becomes
        // the failure message.
        assertTrue(status != 0 || !output.contains("Exception"), output);
        return status;
    }

    private static String classPath() throws Exception {
        StringBuilder path = new StringBuilder(System.getProperty("java.class.path"));
        // Walks every loader up to the bootstrap loader, because java.class.path may not list
        // entries a test runner added through URLClassLoaders. Repeated entries are harmless.
        for (ClassLoader loader = SignatureToolsTest.class.getClassLoader(); loader != null; loader = loader.getParent()) {
            if (loader instanceof URLClassLoader) {
                for (java.net.URL url : ((URLClassLoader) loader).getURLs()) {
                    // toURI and Paths.get convert only file URLs; any other scheme throws and
                    // fails the test.
                    path.append(File.pathSeparator).append(Paths.get(url.toURI()));
                }
            }
        }
        return path.toString();
    }
}
