/*
 * Builds histograms of random outcomes: for each HISTOGRAM entry in a script file, it draws the
 * randoms of one game state many times and counts how often each symbol appears under each named
 * count. runHisto seeds the RNG once before all entries, from a histoseed file if one is readable
 * and otherwise by the default seedRNG(), so every histogram draws from one continuing random
 * stream. The game is loaded once from its spec, and each histogram's results are written to its
 * own XML file.
 */
package com.mitatia.rgs.common.histo;

import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.collections.MapUtils;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory;
import com.mitatia.framework.data.node.AutoCreateNode;
import com.mitatia.framework.data.node.TreeBuilder;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.framework.data.text.xml.DataNodeToXML;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.security.KeyStoreUtil;
import com.mitatia.framework.util.exception.NumberedException;
import com.mitatia.rgs.common.game.XMLGame;
import com.mitatia.rgs.common.game.loader.IGameLoader;
import com.mitatia.rgs.common.rng.RNG;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.spec.GameSpec;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public class RandomHisto extends AbstractHisto {

    public void runHisto(String[] args) throws GameException {
        try {
            // With fewer than four arguments it prints the usage line and ends the process,
            // instead of throwing.
            if (args.length < 4) {
                System.out.println("Usage: java " + RandomHisto.class.getName() + " <game.xml> <script.xml> <count>"
                        + " <output.xml>");
                System.exit(1);
            }
            String gameXML = args[0];
            String scriptXML = args[1];
            int runs = Integer.parseInt(args[2]);
            String outputXML = args[3];
            File file = new File("../../histoseed");
            if (file.canRead()) {
                LogFacade.logInfo(RandomHisto.class, "Loading seed from histoseed file", new Object[] {  });
                seedRNG(new FileReader("../../histoseed"));
            } else {
                seedRNG();
            }
            // Logs all three generator seeds in hex, so that a run can be traced to the seed state
            // it started from.
            LogFacade.logInfo(RandomHisto.class, "FCG Seed: [" +
                    RNG.getInstance().getFCGSeed().getHexString() + "]", new Object[] {  });
            LogFacade.logInfo(RandomHisto.class, "MG1 Seed: [" +
                    Long.toHexString(RNG.getInstance().getMG1()) + "]", new Object[] {  });
            LogFacade.logInfo(RandomHisto.class, "MG2 Seed: [" +
                    Long.toHexString(RNG.getInstance().getMG2()) + "]", new Object[] {  });
            IDataNode gameSpec = buildGameSpec(gameXML);
            KeyStoreUtil modelEncryption = null;
            // No key store is passed to the game loader here.
            IGameLoader gameLoader = buildGameLoader(gameSpec, modelEncryption);
            IDataNode game = gameLoader.newBuilder(new GameSpec(gameSpec));
            IDataNode script = XMLGame.newGameParser().parseFile(scriptXML);
            int histoIndex = 0;
            for (IListMapIterator histoIter = script.getChildren("HISTOGRAM").listMapIterator();
                    histoIter.hasNext();) {
                IBuilderNode histoBuilder = (IBuilderNode)histoIter.next();
                IBuilderNode inputBuilder = (IBuilderNode)histoBuilder.getChild("INPUT");
                // Each HISTOGRAM entry supplies its own INPUT and PREV_STATE, which are passed to
                // every randoms build as ClientInput and PreviousState.
                IDataNode inputNode = TreeBuilder.build(inputBuilder);
                IBuilderNode prevStateBuilder = (IBuilderNode)histoBuilder.getChild("PREV_STATE");
                IDataNode prevState = TreeBuilder.build(prevStateBuilder);
                Map randomParams = MapUtils.newSizedHashMap(2);
                randomParams.put("ClientInput", inputNode);
                randomParams.put("PreviousState", prevState);
                TreeDataNode histoResult = new TreeDataNode(null, "root");
                histoResult.addAccessor("RUNS", ConstantAccessorFactory.newAccessor(runs));
                histoResult.addChild("GAME_INFO", game.getChild("Game_Info"));
                String state = histoBuilder.getString("STATE");
                // RANDOMSNODE chooses which child of the game holds the per-state RANDOMS
                // builders, and it defaults to "STATES" when absent.
                String randomsNode = histoBuilder.getString("RANDOMSNODE", "STATES");
                IBuilderNode randomBuilder = (IBuilderNode)game.getChild(randomsNode).getChild(state).getChild("RANDOMS");
                for (int run = 0; run < runs; run++) {
                    if (HistoThread.displayRun(run)) {
                        System.out.println(run);
                    }
                    // The randoms are rebuilt on every run, so each run draws new values, and the
                    // histogram builder then turns them into a COUNTS node through the "Randoms"
                    // parameter.
                    IDataNode randomNode = TreeBuilder.build(randomBuilder, randomParams);
                    Map histoParams = Collections.singletonMap("Randoms", randomNode);
                    IDataNode histoNode = TreeBuilder.build(histoBuilder, histoParams);
                    IDataNode countNode = histoNode.getChild("COUNTS");
                    // Every accessor under COUNTS names a tally, and its string value is the
                    // symbol counted. For example, two runs where count X yields "A" leave X/A at
                    // 2 in the result.
                    for (IListMapIterator countsIter = countNode.getAccessors().listMapIterator(); countsIter.hasNext();) {
                        IAccessor symbolAccessor = (IAccessor)countsIter.next();
                        String countName = countsIter.getName();
                        IDataNode node1 = histoResult.getChild(countName);
                        // A tally node is created the first time its count name appears, which
                        // lets the set of counts grow as new names show up.
                        if (node1 == null) {
                            node1 = new AutoCreateNode();
                            histoResult.addChild(countName, node1);
                        }
                        String symbol = symbolAccessor.getString(countNode);
                        // A null or empty symbol is counted under the key "null", so these
                        // outcomes are still recorded.
                        if (symbol == null || symbol.length() == 0) {
                            symbol = "null";
                        }
                        IAccessor valueAcc = node1.getAccessor(symbol);
                        Object obj = valueAcc.getObject(node1);
                        // A symbol seen for the first time starts at 0 before being incremented,
                        // so its first occurrence records 1.
                        if (obj == null) {
                            valueAcc.setInt(node1, 0);
                        }
                        valueAcc.setInt(node1, valueAcc.getInt(node1) + 1);
                    }
                }
                DataNodeToXML formatter = new DataNodeToXML("  ", "\n");
                // The first histogram is written to the given output path, and later ones get
                // ".1", ".2" and so on appended, so one histogram never overwrites another.
                String histoOutput = histoIndex == 0 ? outputXML : outputXML + "." + histoIndex;
                histoIndex++;
                formatter.formatFile(histoResult, histoOutput);
            }
        } catch (DataException e) {
            throw new GameException(e);
        } catch (IOException e) {
            throw new GameException(e);
        } catch (NumberedException e) {
            throw new GameException(e);
        }
    }

    /**
     * Exits with status 0 on success and with 1 after logging any exception.
     */
    public static void main(String[] args) {
        try {
            staticInit();
            new RandomHisto().runHisto(args);
            System.exit(0);
        } catch (Exception e) {
            LogFacade.logError(RandomHisto.class, "Histo failed", new Object[] { e });
            System.exit(1);
        }
    }

}
