package com.mitatia.rgs.common.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.rgs.cash.game.params.Params;
import com.mitatia.rgs.common.game.loader.CachingGameLoader;
import com.mitatia.rgs.common.game.store.SingleOutcomeGameStore;
import com.mitatia.rgs.common.session.ns.DefaultNSInfo;
import com.mitatia.rgs.common.session.player.DefaultPlayerInfo;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.spec.GameSpec;
import com.mitatia.rgs.util.game.spec.IGameSpec;
import com.mitatia.rgs.util.session.limits.FreePlayLimits;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The sample slot model played through the game manager: each outcome pays what the paytable pays for the stops drawn,
 * and a bet beyond the limits is refused.
 */
class SampleSlotPlayTest {

    private static final String kModel = "src/main/resources/games/200-1001-001-run.xml";

    private final IGameSpec mSpec = new GameSpec("SKN1", 1001, "200-1001-001", "1001", "Sample Slot", 1001, "Sample Slot",
        3, "GBP", 0.1, "FLSH", "Y");

    @Test
    void payoutFollowsThePaytableForTheDrawnStops() throws Exception {
        CachingGameLoader loader = new CachingGameLoader(GameUtils.newLoaderChain(new SingleFileGameSource(kModel), null, null));
        IDataNode model = loader.newBuilder(mSpec);
        DefaultPlayerInfo player = new DefaultPlayerInfo();
        player.setLimitStrategy(new FreePlayLimits());
        GameManager manager = new GameManager(loader, new SingleOutcomeGameStore(mSpec, player, null));
        SingleOutcomeCache cache = new SingleOutcomeCache();
        Params params = new Params("GBP", 0.1, 100.0, 0.1);
        Set<Integer> stopsSeen = new HashSet<Integer>();
        int wins = 0;
        for (int i = 0; i < 300; i++) {
            IDataNode outcome = manager.handleEvent(mSpec, player, new DefaultNSInfo(), input(10, 2), cache, params)
                .getChild("statechild");
            cache.put(mSpec, outcome);
            IDataNode game = outcome.getChild("outcome/game");
            assertTrue(GameUtils.isComplete(game));
            assertEquals("BASE", game.getString("STATE"));
            int expected = 0;
            for (int line = 0; line < 10; line++) {
                expected += 2 * linePay(model, game, line);
            }
            assertEquals(expected, game.getInt("TOTAL_PAY"));
            assertEquals(expected * 0.1, outcome.getDouble("payout"), 1e-9);
            assertEquals(2.0, outcome.getDouble("settled"), 1e-9);
            stopsSeen.add(game.getInt("REEL0"));
            wins += expected > 0 ? 1 : 0;
        }
        assertTrue(stopsSeen.size() > 10, "stops are drawn, not fixed: " + stopsSeen);
        assertTrue(wins > 0);
    }

    @Test
    void refusesABetBeyondTheLimits() throws Exception {
        CachingGameLoader loader = new CachingGameLoader(GameUtils.newLoaderChain(new SingleFileGameSource(kModel), null, null));
        DefaultPlayerInfo player = new DefaultPlayerInfo();
        GameManager manager = new GameManager(loader, new SingleOutcomeGameStore(mSpec, player, null));
        Params params = new Params("GBP", 0.1, 1.0, 0.1);
        assertThrows(GameException.class, () -> manager.handleEvent(mSpec, player, new DefaultNSInfo(), input(20, 1), null, params));
        assertThrows(GameException.class, () -> manager.handleEvent(mSpec, player, new DefaultNSInfo(), input(21, 1), null,
            new Params("GBP", 0.1, 100.0, 0.1)));
    }

    private static IDataNode input(int lines, int betPerLine) throws Exception {
        TreeDataNode input = new TreeDataNode("INPUT");
        input.addAccessor("LINES", ConstantAccessorFactory.newAccessor(lines));
        input.addAccessor("BET_PER_LINE", ConstantAccessorFactory.newAccessor(betPerLine));
        return input;
    }

    /**
     * @return what the paytable pays a credit on the line for the stops of the game node
     */
    private static int linePay(IDataNode model, IDataNode game, int line) throws Exception {
        String[] rows = ((IAccessor) model.getChild("PAYLINES").getAccessors().get(line))
            .getString(model.getChild("PAYLINES")).split(" ");
        List<String> symbols = new ArrayList<String>();
        for (int reel = 0; reel < rows.length; reel++) {
            IDataNode strip = model.getChild("STATES/BASE/RANDOMS/REEL" + reel);
            int size = strip.getChildren().size();
            int stop = game.getInt("REEL" + reel);
            symbols.add(((IDataNode) strip.getChildren().get((stop + Integer.parseInt(rows[reel])) % size)).getString("SYMBOL"));
        }
        int run = 1;
        while (run < symbols.size() && symbols.get(run).equals(symbols.get(0))) {
            run++;
        }
        int best = 0;
        for (IListMapIterator it = model.getChild("PAYTABLE").getChildren().listMapIterator(); it.hasNext();) {
            IDataNode pay = (IDataNode) it.next();
            if (pay.getString("SYMBOL").equals(symbols.get(0)) && pay.getInt("COUNT") <= run) {
                best = Math.max(best, pay.getInt("AMOUNT"));
            }
        }
        return best;
    }
}
