/*
 * Stand-in for the game engine: the game manager that plays game models (XMLGame and its kinds) for the histo tools.
 */
package com.mitatia.rgs.common.game;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory;
import com.mitatia.framework.data.node.NodeUtils;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.common.game.loader.IGameLoader;
import com.mitatia.rgs.common.game.params.IParams;
import com.mitatia.rgs.common.game.store.IGameStore;
import com.mitatia.rgs.common.game.store.SaveGameRequest;
import com.mitatia.rgs.common.game.wager.Wager;
import com.mitatia.rgs.common.game.wager.WagerUtil;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.spec.IGameSpec;
import com.mitatia.rgs.util.manager.seed.GambleTxnInd;
import com.mitatia.rgs.util.session.IPlayerInfo;
import com.mitatia.rgs.util.session.ns.INSInfo;

import java.math.BigDecimal;
import java.security.GeneralSecurityException;

/**
 * Plays the game models that its loader gives ({@link XMLGame#newGame}) and keeps each player's game in its game
 * store. An event bets {@link XMLGame#getBet} credits at the denomination of the configuration parameters: the bet
 * opening a game must lie within their minimum and maximum bet, and the player's limits must allow each bet. A game
 * may take several events (a deal and a draw): while it is not complete the outcome's <code>pending</code> holds what
 * it has bet so far; the event completing it has <code>settled</code> the game's whole bet and <code>payout</code> its
 * TOTAL_PAY, in the currency. The player's balance is moved by them.
 */
public class GameManager implements IGameManager
{
    public static final String kStateChild = "statechild";

    private final IGameLoader mLoader;
    private final IGameStore mStore;

    public GameManager(IGameLoader loader, IGameStore store)
    {
        mLoader = loader;
        mStore = store;
    }

    @Override
    public IDataNode getGameInfo(IGameSpec gameSpec) throws GameException
    {
        IDataNode info = getGame(gameSpec).getGameInfo();
        if (info == null)
        {
            throw new GameException("The game model of " + gameSpec.getSoftwareId() + " has no " + XMLGame.kGameInfo);
        }
        return info;
    }

    @Override
    public IDataNode handleRefresh(IGameSpec gameSpec, IPlayerInfo playerInfo, IOutcomeCache cache, IParams configParams)
        throws GameException
    {
        return newAnswer(getCurrentOutcome(gameSpec, playerInfo, cache));
    }

    @Override
    public IDataNode handleEvent(IGameSpec gameSpec, IPlayerInfo playerInfo, INSInfo nsInfo, IDataNode input,
        IOutcomeCache cache, IParams configParams) throws GameException
    {
        try
        {
            XMLGame game = getGame(gameSpec);
            IDataNode previous = getCurrentOutcome(gameSpec, playerInfo, cache);
            IDataNode previousGame = NodeUtils.findFirstChild(previous, "game");
            double denom = configParams.getConversion();
            double bet = WagerUtil.toCurrency(game.getBet(previousGame, input) * denom);
            if (GameUtils.isComplete(previousGame)
                && (bet < configParams.getMinCoin() || bet > configParams.getMaxCoin()))
            {
                throw new GameException("Bet " + bet + " is not within " + configParams.getMinCoin() + " and "
                    + configParams.getMaxCoin());
            }
            if (bet > 0 && playerInfo.getLimitStrategy() != null
                && !playerInfo.getLimitStrategy().isWagerAllowed(playerInfo, bet))
            {
                throw new GameException("Insufficient balance or limits for bet " + bet + " of player "
                    + playerInfo.getUniqueId());
            }

            IDataNode gameNode = game.play(previousGame, input);
            boolean complete = GameUtils.isComplete(gameNode);
            double prevPending = previous.getDouble("pending", 0);
            double stake = WagerUtil.toCurrency(prevPending + bet);
            double settled = complete ? stake : 0;
            double pending = complete ? 0 : stake;
            double payout = complete ? WagerUtil.toCurrency(gameNode.getDouble(XMLGame.kTotalPay) * denom) : 0;
            BigDecimal delta = WagerUtil.calculateDelta(BigDecimal.valueOf(settled), BigDecimal.valueOf(pending),
                BigDecimal.valueOf(prevPending));
            BigDecimal withdrawn = WagerUtil.calculateWithdrawn(BigDecimal.valueOf(settled), BigDecimal.valueOf(pending),
                BigDecimal.valueOf(prevPending));
            Wager wager = new Wager(payout, settled, pending, 0, delta.doubleValue(), withdrawn.doubleValue());

            IDataNode outcome = newOutcome(gameNode, settled, pending, payout);
            mStore.saveGame(new SaveGameRequest(0, GameUtils.getReferenceGenerator().createReference(), gameSpec, playerInfo,
                nsInfo, outcome, wager, GambleTxnInd.NO, null, false));
            playerInfo.setBalance(playerInfo.getBalance() - wager.getDelta() + wager.getWithdrawn() + payout);
            LogFacade.logTrace(GameManager.class, "Played %s: %s", gameSpec.getSoftwareId(), wager);
            return newAnswer(outcome);
        }
        catch (DataException e)
        {
            throw new GameException(e);
        }
        catch (GeneralSecurityException e)
        {
            throw new GameException(e);
        }
    }

    private XMLGame getGame(IGameSpec gameSpec) throws GameException
    {
        return XMLGame.newGame(mLoader.newBuilder(gameSpec));
    }

    /**
     * @return the outcome the game is at: the cached one, else the stored one, else a new initial one
     */
    private IDataNode getCurrentOutcome(IGameSpec gameSpec, IPlayerInfo playerInfo, IOutcomeCache cache)
        throws GameException
    {
        IDataNode outcome = cache == null ? null : cache.get(gameSpec);
        if (outcome == null)
        {
            outcome = mStore.loadGame(gameSpec, playerInfo);
        }
        if (outcome == null)
        {
            outcome = newOutcome(getGame(gameSpec).newInitialGame(), 0, 0, 0);
        }
        if (NodeUtils.findFirstChild(outcome, "game") == null)
        {
            throw new GameException("The outcome of " + gameSpec.getSoftwareId() + " holds no game state");
        }
        return outcome;
    }

    /**
     * @return the outcome (state child) of a game node
     */
    private static IDataNode newOutcome(IDataNode gameNode, double settled, double pending, double payout)
        throws GameException
    {
        try
        {
            TreeDataNode outcome = new TreeDataNode(kStateChild);
            outcome.addAccessor("settled", ConstantAccessorFactory.newAccessor(Double.valueOf(settled)));
            outcome.addAccessor("pending", ConstantAccessorFactory.newAccessor(Double.valueOf(pending)));
            outcome.addAccessor("payout", ConstantAccessorFactory.newAccessor(Double.valueOf(payout)));
            TreeDataNode detail = new TreeDataNode(outcome, "outcome");
            detail.addChild("game", gameNode);
            outcome.addChild("outcome", detail);
            return outcome;
        }
        catch (DataException e)
        {
            throw new GameException(e);
        }
    }

    private static IDataNode newAnswer(IDataNode outcome) throws GameException
    {
        try
        {
            TreeDataNode answer = new TreeDataNode("response");
            answer.addChild(kStateChild, outcome);
            return answer;
        }
        catch (DataException e)
        {
            throw new GameException(e);
        }
    }
}
