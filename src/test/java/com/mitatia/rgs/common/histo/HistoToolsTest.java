/*
 * Runs each histo tool's main in a separate JVM on sample model files and checks the XML it writes
 * against numbers rebuilt from the input files with regular expressions. run builds the child
 * command line and captures its merged output. histo adds the exit-code check and parses the
 * out-file, which every histo call passes as its fourth argument. child, num, counts, total and
 * weighted then read counts and sums from that document, and each test writes into its own
 * temporary directory.
 */
package com.mitatia.rgs.common.histo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The histo tools run from their command line, as the README runs them, on the sample models: the counts of each
 * out-file add up to the runs and its payouts to what the model pays; the model key refuses a changed model and a
 * wrong usage prints the usage line.
 */
class HistoToolsTest {

    /**
     * These paths are relative, so the tests must run with the project root as working directory;
     * the child JVM inherits that directory because ProcessBuilder is given none.
     */
    private static final String H = "src/main/resources/histo/";
    private static final String SLOT = "src/main/resources/games/200-1001-001-run.xml";
    private static final String T = "com.mitatia.rgs.common.histo.";

    /**
     * JUnit makes a fresh directory per test method and deletes it afterwards; out() resolves file
     * names inside it.
     */
    @TempDir
    Path mDir;

    private record Run(int exit, String output) {
    }

    /** Runs a tool's main in a new JVM. */
    private static Run run(List<String> jvmArgs, String main, String... args) throws Exception {
        // Starts from the test JVM's class path and adds the URLs of every URLClassLoader in the
        // loader chain, so classes a runner loads through its own loader also reach the child.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        for (ClassLoader loader = HistoToolsTest.class.getClassLoader(); loader != null; loader = loader.getParent()) {
            if (loader instanceof URLClassLoader) {
                for (URL url : ((URLClassLoader) loader).getURLs()) {
                    cp.append(File.pathSeparator).append(Paths.get(url.toURI()));
                }
            }
        }
        // Uses the java launcher of the running JDK rather than whatever is on the PATH, so the
        // child runs on the same runtime.
        List<String> command = new ArrayList<String>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", cp.toString()));
        command.addAll(jvmArgs);
        // Any name with a dot is used as given, so a subpackage tool such as v2.FileLoader must be
        // passed in full; a bare name such as Histo becomes T + "Histo".
        command.add(main.contains(".") ? main : T + main);
        command.addAll(Arrays.asList(args));
        // Stderr is merged into stdout, so usage lines, stack traces and refusal messages all land
        // in the one string the tests search.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read to end of stream before waiting, so a child that writes more than the
        // pipe buffer holds cannot stall on a full pipe while the test waits for it.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A child still running after five minutes fails the test instead of hanging the build;
        // exitValue is only read once this succeeds.
        assertTrue(process.waitFor(5, TimeUnit.MINUTES));
        return new Run(process.exitValue(), output);
    }

    /**
     * Every caller passes the model, config, run count and out-file first, so args[3] is the file
     * to parse; a nonzero exit fails with the child's output as the message.
     */
    private Element histo(String main, String... args) throws Exception {
        Run run = run(List.of(), main, args);
        assertEquals(0, run.exit(), run.output());
        return load(Paths.get(args[3]));
    }

    private String out(String name) {
        return mDir.resolve(name).toString();
    }

    private static Element load(Path file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getDocumentElement();
    }

    /**
     * Walks a slash-separated path one name at a time, taking the first child element of each
     * name; a missing step fails with a message such as "no PAYOUTS in BASE".
     */
    private static Element child(Element element, String path) {
        for (String name : path.split("/")) {
            Element found = null;
            for (Node node = element.getFirstChild(); node != null && found == null; node = node.getNextSibling()) {
                found = node instanceof Element && node.getNodeName().equals(name) ? (Element) node : null;
            }
            assertTrue(found != null, "no " + name + " in " + element.getNodeName());
            element = found;
        }
        return element;
    }

    private static double num(Element element, String path) {
        return Double.parseDouble(child(element, path).getTextContent().trim());
    }

    /** @return the counts below a node by value (a leading '_' dropped) */
    private static Map<String, Double> counts(Element element, String path) {
        Map<String, Double> counts = new TreeMap<String, Double>();
        for (Node node = child(element, path).getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && !node.getNodeName().equals("END_ONLY")) {
                counts.merge(node.getNodeName().replaceFirst("^_", ""), Double.valueOf(node.getTextContent().trim()), Double::sum);
            }
        }
        return counts;
    }

    private static double total(Map<String, Double> counts) {
        return counts.values().stream().mapToDouble(Double::doubleValue).sum();
    }

    /** @return the sum of each counted value times its count */
    private static double weighted(Map<String, Double> counts, String prefix) {
        // For example, {0=2900, 40=100} gives 0*2900 + 40*100 = 4000; a key that is not numeric
        // after the prefix throws NumberFormatException and fails the test.
        return counts.entrySet().stream().mapToDouble(e -> Double.parseDouble(e.getKey().substring(prefix.length())) * e.getValue()).sum();
    }

    /**
     * Collects capture group 1 of each non-overlapping match in text order, so every regex passed
     * in must have a group.
     */
    private static List<String> matches(String text, String regex) {
        List<String> found = new ArrayList<String>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            found.add(matcher.group(1));
        }
        return found;
    }

    private static String first(String text, String regex, String otherwise) {
        List<String> found = matches(text, regex);
        return found.isEmpty() ? otherwise : found.get(0);
    }

    private static String read(String file) throws Exception {
        return Files.readString(Paths.get(file));
    }

    @Test
    void slotHistoAndItsVariantsCountEveryRun() throws Exception {
        // Over 3000 runs, each of the five reels must record one stop per run, so every REELn
        // totals 3000.
        Element slot = histo("Histo", SLOT, H + "slot-histo.xml", "3000", out("slot.xml"));
        for (int reel = 0; reel < 5; reel++) {
            assertEquals(3000, total(counts(slot, "BASE/REEL_COUNTS/REEL" + reel)));
        }
        Map<String, Double> pays = counts(slot, "BASE/PAYOUTS/TOTAL_PAY");
        assertEquals(3000, total(pays));
        // The pay values weighted by their counts must equal COIN_OUT, and so must the running
        // sum, so the distribution and the sum agree.
        assertEquals(num(slot, "TOTALS/COIN_OUT"), weighted(pays, ""));
        assertEquals(num(slot, "TOTALS/COIN_OUT"), num(slot, "BASE/SUMS/TOTAL_PAY"));
        assertEquals(3000 * 20, num(slot, "TOTALS/COIN_IN"));
        // Line-0 win keys are checked against the NAME elements of the model text; "null" is the
        // only other key accepted.
        List<String> payNames = matches(read(SLOT), "<NAME>(\\w+)</NAME>");
        for (String win : counts(slot, "BASE/LINE0_WIN").keySet()) {
            assertTrue(win.equals("null") || payNames.contains(win), win);
        }

        // the same model named by its software ID (its pay model read from the database)
        Element bySoftwareId = histo("Histo", "200-1001-001", H + "slot-histo.xml", "300", out("software-id.xml"));
        assertEquals(300 * 20, num(bySoftwareId, "TOTALS/COIN_IN"));

        Element auto = histo("AutoHisto", SLOT, H + "slot-auto-histo.xml", "1000", out("auto.xml"), H + "slot-autohold.xsl", "",
            "src/main/resources/games/200-1001-001-paytable.xml");
        assertEquals(Map.of("20", 1000.0), counts(auto, "BASE/REEL_COUNTS/LINES"));

        Element random = histo("RandomHisto", SLOT, H + "slot-random-histo.xml", "2000", out("random.xml"));
        assertEquals(2000, total(counts(random, "REEL4")));

        Element multiple = histo("MultipleInputHisto", SLOT, H + "slot-multiple-input-histo.xml", "10", out("multiple.xml"), "1",
            "slot-multiple-input.xml", "5");
        double bet = 0;
        for (String file : List.of("slot-multiple-input1.xml", "slot-multiple-input2.xml")) {
            for (String record : matches(read(H + file), "(<[A-Z_]+>(?:<[A-Z_]+>\\d+</[A-Z_]+>)+</[A-Z_]+>)")) {
                bet += Integer.parseInt(first(record, "<LINES>(\\d+)<", "20")) * Integer.parseInt(first(record, "<BET_PER_LINE>(\\d+)<", "1"));
            }
        }
        assertEquals(10, total(counts(multiple, "BASE/REEL_COUNTS/LINES")));
        assertEquals(bet, num(multiple, "TOTALS/COIN_IN"));
        assertEquals(bet, num(multiple, "BASE/SUMS/TOTAL_BET"));
    }

    @Test
    void forceHistoWeighsEachSymbolCombinationByItsStops() throws Exception {
        String model = H + "force/200-1001-002-run.xml";
        // The forced model is run 27 times; REEL0 totals 27, while TOTAL_PAY below is compared
        // against all stop combinations.
        Element force = histo("ForceHisto", model, H + "force-histo.xml", "27", out("force.xml"));
        assertEquals(27, total(counts(force, "BASE/REEL_COUNTS/REEL0")));
        // every stop combination of the model, paid as its paytable pays the line
        String text = read(model);
        // Symbols are read only after <STATES>, so the SYMBOL elements of pay entries are not
        // taken as stops; indexes 0-5, 6-11 and 12-17 serve as the three reels below.
        List<String> symbols = matches(text.substring(text.indexOf("<STATES>")), "<SYMBOL>(\\w+)</SYMBOL>");
        List<String> pays = matches(text, "(?s)<PAY>(.*?)</PAY>");
        Map<String, Double> expected = new TreeMap<String, Double>();
        // There are 6*6*6 = 216 combinations, with stops read as a base-6 number: reel 0 from
        // stops % 6, reel 1 from stops / 6 % 6, reel 2 from stops / 36; for example, stops 43
        // gives indexes 1, 7 and 13.
        for (int stops = 0; stops < 216; stops++) {
            String[] line = {symbols.get(stops % 6), symbols.get(6 + stops / 6 % 6), symbols.get(12 + stops / 36)};
            // This is the run length from the left: 3 when both other reels match reel 0, 2 when
            // only reel 1 does, else 1, so reel 2 matching alone still gives 1.
            int run = line[1].equals(line[0]) ? line[2].equals(line[0]) ? 3 : 2 : 1;
            int best = 0;
            for (String pay : pays) {
                // A pay applies only if its SYMBOL is the leftmost symbol and the run reaches its
                // COUNT; a missing COUNT defaults to 9, which no run reaches. The highest AMOUNT
                // is kept, or 0 when no pay applies.
                if (pay.contains("<SYMBOL>" + line[0] + "<") && run >= Integer.parseInt(first(pay, "<COUNT[^>]*>(\\d+)<", "9"))) {
                    best = Math.max(best, Integer.parseInt(first(pay, "<AMOUNT[^>]*>(\\d+)<", "0")));
                }
            }
            expected.merge(String.valueOf(best), 1.0, Double::sum);
        }
        assertEquals(expected, counts(force, "BASE/PAYOUTS/TOTAL_PAY"));
    }

    @Test
    void pokerHistoPaysEachFinalHandAsThePaytable() throws Exception {
        String model = H + "200-1002-001-run.xml";
        Element poker = histo("PokerHisto", model, H + "poker-histo.xml", "3000", out("poker.xml"), H + "poker-autohold.xsl", "",
            H + "200-1002-001-paytable.xml", "5");
        assertEquals(3000, total(counts(poker, "deal/REEL_COUNTS/H00")));
        Map<String, Double> hands = counts(poker, "draw/REEL_COUNTS/HAND");
        assertEquals(3000, total(hands));
        Map<String, Double> expected = new TreeMap<String, Double>();
        for (Map.Entry<String, Double> hand : hands.entrySet()) {
            // Each final hand's AMOUNT is looked up in the model by NAME, defaulting to 0 for
            // hands the model does not list, then multiplied by 5; for example, amount 2 seen 40
            // times adds 40 counts under key 10.
            String amount = first(read(model), "<NAME>" + hand.getKey() + "</NAME><AMOUNT type=\"int\">(\\d+)<", "0");
            expected.merge(String.valueOf(Integer.parseInt(amount) * 5), hand.getValue(), Double::sum);
        }
        Map<String, Double> pays = counts(poker, "draw/PAYOUTS/TOTAL_PAY");
        assertEquals(expected, pays);
        assertEquals(num(poker, "TOTALS/COIN_OUT"), weighted(pays, ""));
        assertEquals(3000 * 5, num(poker, "TOTALS/COIN_IN"));
    }

    @Test
    void blackjackHistosCountEachGameOnceAtItsEnd() throws Exception {
        // Each row holds the tool class, the model number and the tool's fourth extra argument;
        // all five tools share the config and strategy file.
        String[][] tools = {{"BlackjackHisto", "001", "1"}, {"BlackjackMultiHandHisto", "002", "3-0"}, {"BlackJackMultiHand21Histo", "003", "1-0"},
            {"BlackjackDoubleAttackHisto", "004", "1-0"}, {"BlackjackBadBeatHisto", "005", "1-0"}};
        for (String[] tool : tools) {
            Element out = histo(tool[0], H + "200-1003-" + tool[1] + "-run.xml", H + "blackjack-histo.xml", "2000", out(tool[1] + ".xml"), tool[2], "",
                H + "blackjack-strategy.xml");
            assertEquals(Map.of("play", 2000.0), counts(out, "deal/REEL_COUNTS/LAST_ACTION"), tool[0]);
            double games = 0;
            double paid = 0;
            double bet = 0;
            // The total over these four states must be 2000, so each game's bet has to be counted
            // in exactly one of them.
            for (String state : List.of("deal", "double_attack", "insurance", "hand")) {
                games += total(counts(out, state + "/PAYOUTS/TOTAL_BET"));
                paid += weighted(counts(out, state + "/PAYOUTS/TOTAL_PAY"), "");
                bet += weighted(counts(out, state + "/PAYOUTS/TOTAL_BET"), "");
            }
            assertEquals(2000, games, tool[0]);
            // Pays are compared within 1e-9 because summing doubles can differ from COIN_OUT in
            // the last bits; coin-in is checked only for BlackjackHisto.
            assertEquals(num(out, "TOTALS/COIN_OUT"), paid, 1e-9, tool[0]);
            if (tool[1].equals("001")) {
                assertEquals(num(out, "TOTALS/COIN_IN"), bet);
            }
        }
    }

    @Test
    void bittenHistoCountsEveryRun() throws Exception {
        Element bitten = histo("BittenHisto", SLOT, H + "slot-histo.xml", "1000", out("bitten.xml"));
        assertEquals(1000, total(counts(bitten, "BASE/REEL_COUNTS/REEL2")));
        assertEquals(num(bitten, "TOTALS/COIN_OUT"), weighted(counts(bitten, "BASE/PAYOUTS/TOTAL_PAY"), ""));
    }

    @Test
    void megaJackpotsHistoCountsTheJackpotsPaid() throws Exception {
        // The args are kept in an array because this test needs the child's output as well as the
        // out-file at args[3].
        String[] args = {H + "200-1004-001-run.xml", H + "megajackpots-histo.xml", "3000", out("mj.xml")};
        Run run = run(List.of(), "MegaJackpotsHisto", args);
        assertEquals(0, run.exit(), run.output());
        Element mj = load(Paths.get(args[3]));
        Map<String, Double> hits = counts(mj, "BASE/MJ_HIT");
        assertEquals(3000, total(hits));
        double hit = hits.getOrDefault("HIT", 0.0);
        // Each hit must be printed once: split yields one more piece than there are markers
        // between text, so "a HIT b HIT c" gives 3 pieces for 2 hits.
        assertEquals(hit, run.output().split("MEGAJACKPOTS HIT!!!").length - 1);
        assertEquals(100 * hit, num(mj, "BASE/SUMS/MJ_PAY"));
        assertEquals(num(mj, "TOTALS/COIN_OUT"), weighted(counts(mj, "BASE/PAYOUTS/TOTAL_PAY"), ""));
        assertEquals(num(mj, "TOTALS/COIN_OUT"), num(mj, "BASE/SUMS/TOTAL_PAY"));
    }

    @Test
    void v2FileLoaderCountsItsIterations() throws Exception {
        String paytable = "src/main/resources/games/200-1001-001-paytable.xml";
        Run run = run(List.of(), T + "v2.FileLoader", SLOT, paytable, H + "v2-histo-params.xml", out("v2.xml"), "1");
        assertEquals(0, run.exit(), run.output());
        Element v2 = load(Paths.get(out("v2.xml")));
        Element base = child(v2, "HISTO_RESULTS/STATES/BASE");
        Map<String, Double> pays = counts(base, "PAYS");
        // PAYS keys carry the PAY_ prefix stripped in weighted, and their counts must total the
        // ITERATIONS parameter.
        assertEquals(num(v2, "HISTO_PARAMETERS/RUN_PARAMETERS/ITERATIONS"), total(pays));
        assertEquals(num(v2, "HISTO_RESULTS/TOTALS/COIN_OUT"), weighted(pays, "PAY_"));
        assertEquals(num(v2, "HISTO_RESULTS/TOTALS/COIN_OUT"), num(base, "TOTAL_PAY"));
        // The paytable's prize names are sorted to match the TreeMap key order and must be exactly
        // the line-0 win keys.
        assertEquals(matches(read(paytable), "<Prize name=\"(\\w+)\"").stream().sorted().toList(), List.copyOf(counts(base, "wagers.PAYLINES.PAYLINE0_WIN").keySet()));
        // A zero exit is not enough here: any exception text in the output also fails the test.
        assertFalse(run.output().contains("Exception"), run.output());
    }

    @Test
    void theModelKeyPlaysASignedModelAndRefusesAChangedOrUnsignedOne() throws Exception {
        String signed = H + "force/200-1001-002-run.xml";
        Path changed = mDir.resolve("200-1001-002-run.xml");
        // The copy with one value changed is written to the temp directory so the signed model
        // stays intact.
        Files.writeString(changed, Files.readString(Paths.get(signed)).replace(">40<", ">41<"));
        // The key store path and password are passed as system properties to the child JVMs only.
        List<String> key = List.of("-Dsecurity.modelkeystore.path=" + H + "force/model-key.p12", "-Dsecurity.modelkeystore.password=histomodel");
        assertEquals(0, run(key, "Histo", signed, H + "force-histo.xml", "100", out("signed.xml")).exit());
        assertTrue(Files.exists(Paths.get(out("signed.xml"))));
        // Both the changed copy and the slot model must exit nonzero, print "refused" and leave no
        // out-file.
        for (String model : List.of(changed.toString(), SLOT)) {
            Run refused = run(key, "Histo", model, H + "force-histo.xml", "100", out("refused.xml"));
            assertNotEquals(0, refused.exit());
            assertTrue(refused.output().contains("refused"), refused.output());
            assertFalse(Files.exists(Paths.get(out("refused.xml"))));
        }
    }

    @Test
    void aWrongUsagePrintsTheUsageLine() throws Exception {
        // Four tools get no arguments and AutoHisto only the four common ones; each must exit 1
        // and print a usage line naming its full class.
        for (String[] tool : new String[][] {{"Histo"}, {"BittenHisto"}, {"RandomHisto"}, {"MultipleInputHisto"},
            {"AutoHisto", SLOT, H + "slot-auto-histo.xml", "10", out("x.xml")}}) {
            Run run = run(List.of(), tool[0], Arrays.copyOfRange(tool, 1, tool.length));
            assertEquals(1, run.exit(), run.output());
            assertTrue(run.output().contains("Usage: java " + T + tool[0] + " "), run.output());
        }
        // Only FileLoader's usage text is checked here, not its exit code.
        assertTrue(run(List.of(), T + "v2.FileLoader", "a", "b").output().contains("Usage: java " + T + "v2.FileLoader <run-file>"));
    }
}
