/*
 * Stand-in for the game engine (GLE) that the server's play chain calls: it plays the game models of the resources
 * games/<software id>-run.xml (the slot of com.mitatia.rgs.common.game.XMLGame) on the player's input, with random
 * numbers drawn through the random numbers proxy it is given (else the local RNG), and lottery tickets placed through
 * the ODE proxy it is given.
 */
package com.talrolin.gle.manager;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.security.SecurityUtil;
import com.mitatia.framework.util.ResourceLocatorUtil;
import com.mitatia.rgs.common.game.GameUtils;
import com.mitatia.rgs.common.game.IGameSource;
import com.mitatia.rgs.common.game.XMLGame;
import com.mitatia.rgs.common.game.loader.CachingGameLoader;
import com.mitatia.rgs.common.game.loader.IGameLoader;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.spec.GameSpec;
import com.mitatia.rgs.util.game.spec.IGameSpec;
import com.talrolin.gle.game.IGameParams;
import com.talrolin.gle.game.data.gds.IBulkGameDataStoreProxy;
import com.talrolin.gle.game.data.gds.Key;
import com.talrolin.gle.game.data.gds.Pair;
import com.talrolin.gle.random.IRandomNumber;
import com.talrolin.gle.random.proxy.IRandomNumbersProxy;
import com.talrolin.gle.random.response.IRandomNumberResponse;
import com.talrolin.gle.tools.outcome.OutcomeSigner;
import com.talrolin.rgs.gle.ode.proxy.ODEProxy;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Plays a game event of the GLE. The request ({@link InputBuilder}) is
 * <pre>
 *   &lt;GameLogicRequest&gt;&lt;PlayerInput&gt;...&lt;/PlayerInput&gt;&lt;PreviousOutcome&gt;SignedData&lt;/PreviousOutcome&gt;&lt;/GameLogicRequest&gt;
 * </pre>
 * where the player input holds <code>PatternSliderInput/PatternsBet</code> (lines bet) and
 * <code>PatternSliderInput/BetPerPattern</code> (credits a line). The answer is
 * <code>&lt;GameLogicResponse&gt;</code> holding two <code>SignedData</code> made by {@link OutcomeSigner}, each
 * <code>&lt;SignedData&gt;&lt;Data&gt;X&lt;/Data&gt;signature&lt;/SignedData&gt;</code>: X is
 * <code>Outcome</code> (the full outcome) and <code>Input</code> (the reduced outcome: its OutcomeDetail and the player
 * input). An <code>Outcome</code> holds <code>OutcomeDetail</code> (TransactionId, Stage, NextStage, and in credits
 * Settled, Pending, Payout, Vigorish; RngTxnId), the <code>PatternSliderInput</code> played, <code>ResultData</code>
 * (a <code>Reel</code> per reel: its stop and the symbols shown; a <code>Payline</code> per winning line) and the
 * player input as <code>Input type="PlayerInput"</code>. A refused or failed play is answered
 * <code>&lt;Error&gt;&lt;Code/&gt;&lt;Message/&gt;&lt;/Error&gt;</code>.
 * <p>
 * The previous outcome's NextStage is read without checking its signature: the server adds its own values (Balance,
 * GameStatus) to the outcome detail of the signed outcome it keeps.
 */
public class EngineManager
{
    /** The resource of a game's model, by software id. */
    public static final String kModelResource = "games/%s-run.xml";

    /** The error code of a bad input or bet out of the limits, and of a game that cannot be played. */
    public static final int kInputError = 1;
    public static final int kGameError = 2;

    /** The game data table of a slot's scenarios, read through the game data store proxy. */
    public static final String kScenarioTable = "game_scenario";

    private IRandomNumbersProxy mRandomNumbersProxy;

    private IBulkGameDataStoreProxy mGameDataStoreProxy;

    private ODEProxy mOdeProxy = new ODEProxy();

    private volatile IGameLoader mLoader;

    /**
     * @param randomNumbersProxy where the numbers are drawn (null: the local RNG)
     */
    public void setRandomNumbersProxy(IRandomNumbersProxy randomNumbersProxy)
    {
        mRandomNumbersProxy = randomNumbersProxy;
    }

    /**
     * @param gameDataStoreProxy where a slot reads its game data (null: none read)
     */
    public void setGameDataStoreProxy(IBulkGameDataStoreProxy gameDataStoreProxy)
    {
        mGameDataStoreProxy = gameDataStoreProxy;
    }

    /**
     * @param odeProxy where a lottery game's wager is placed (by default an {@link ODEProxy})
     */
    public void setOdeProxy(ODEProxy odeProxy)
    {
        mOdeProxy = odeProxy;
    }

    /**
     * The request of a play.
     */
    public static class InputBuilder
    {
        private final List<Node> mPlayerInput = new ArrayList<Node>();
        private Node mPreviousOutcome;

        /**
         * @param playerInput the nodes of the player's input (the children of its PlayerInput, or PlayerInput itself)
         */
        public InputBuilder playerInput(NodeList playerInput)
        {
            for (int i = 0; playerInput != null && i < playerInput.getLength(); i++)
            {
                mPlayerInput.add(playerInput.item(i));
            }
            return this;
        }

        /**
         * @param playerInput the nodes of the player's input (the children of its PlayerInput, or PlayerInput itself)
         */
        public InputBuilder playerInput(List<? extends Node> playerInput)
        {
            if (playerInput != null)
            {
                mPlayerInput.addAll(playerInput);
            }
            return this;
        }

        /**
         * @param previousOutcome the signed outcome of the previous play (null: none)
         */
        public InputBuilder previousOutcome(Node previousOutcome)
        {
            mPreviousOutcome = previousOutcome;
            return this;
        }

        /**
         * @return the request document's root
         */
        public Node build() throws ParserConfigurationException
        {
            Document document = newDocument();
            Element root = document.createElement("GameLogicRequest");
            document.appendChild(root);
            Element playerInput = document.createElement("PlayerInput");
            root.appendChild(playerInput);
            for (Node node : mPlayerInput)
            {
                if ("PlayerInput".equals(node.getNodeName()))
                {
                    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
                    {
                        playerInput.appendChild(document.importNode(child, true));
                    }
                }
                else
                {
                    playerInput.appendChild(document.importNode(node, true));
                }
            }
            Element previous = document.createElement("PreviousOutcome");
            root.appendChild(previous);
            if (mPreviousOutcome != null)
            {
                Node outcome = mPreviousOutcome instanceof Document ? ((Document) mPreviousOutcome).getDocumentElement()
                    : mPreviousOutcome;
                previous.appendChild(document.importNode(outcome, true));
            }
            return root;
        }
    }

    /**
     * @return the initial outcome of the game (not signed): its initial stage, nothing bet or paid
     */
    public Node getInitialOutcome(IGameParams params)
    {
        try
        {
            Document document = newDocument();
            Element outcome = document.createElement("Outcome");
            document.appendChild(outcome);
            Element detail = append(outcome, "OutcomeDetail", null);
            String state = isLottery(params) ? kLotteryStage : getGame(params).getInitialState();
            append(detail, "Stage", state);
            append(detail, "NextStage", state);
            append(detail, "Settled", "0");
            append(detail, "Pending", "0");
            append(detail, "Payout", "0");
            append(detail, "Vigorish", "0");
            return outcome;
        }
        catch (GameException | ParserConfigurationException e)
        {
            throw new IllegalStateException("No initial outcome of game " + params.getGameId() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Plays the player's input on the previous outcome.
     *
     * @return the answer with the signed outcome and reduced outcome, or an Error answer
     */
    public Node play(IGameParams params, Node request)
    {
        try
        {
            if (isLottery(params))
            {
                return playLottery(params, request);
            }
            Document document = newDocument();
            XPath xpath = XPathFactory.newInstance().newXPath();
            Node playerInput = (Node) xpath.evaluate("//GameLogicRequest/PlayerInput", request, XPathConstants.NODE);
            String lines = xpath.evaluate("//GameLogicRequest/PlayerInput//PatternSliderInput/PatternsBet", request).trim();
            String betPerLine = xpath.evaluate("//GameLogicRequest/PlayerInput//PatternSliderInput/BetPerPattern", request).trim();
            String previousStage = xpath.evaluate("//GameLogicRequest/PreviousOutcome//OutcomeDetail/NextStage", request).trim();
            if (playerInput == null || lines.isEmpty() || betPerLine.isEmpty())
            {
                return error(document, kInputError, "No PatternSliderInput (PatternsBet, BetPerPattern) in the player input");
            }

            XMLGame game = getGame(params);
            IDataNode input = new TreeDataNode("INPUT");
            input.addAccessor(XMLGame.kLines, ConstantAccessorFactory.newAccessor(Integer.valueOf(lines)));
            input.addAccessor(XMLGame.kBetPerLine, ConstantAccessorFactory.newAccessor(Integer.valueOf(betPerLine)));
            int totalBet = game.getTotalBet(input);
            BigDecimal bet = params.getDenomAmount().multiply(BigDecimal.valueOf(totalBet));
            if ((params.getMinimumBetAmount() != null && bet.compareTo(params.getMinimumBetAmount()) < 0)
                || (params.getMaximumBetAmount() != null && bet.compareTo(params.getMaximumBetAmount()) > 0))
            {
                return error(document, kInputError, "Bet " + bet + " is not within " + params.getMinimumBetAmount() + " and "
                    + params.getMaximumBetAmount());
            }

            TreeDataNode previousGame = new TreeDataNode("game");
            previousGame.addAccessor(XMLGame.kState, ConstantAccessorFactory.newAccessor(
                previousStage.isEmpty() ? game.getInitialState() : previousStage));
            String state = game.getState(previousGame);
            IDataNode randoms = game.buildRandoms(state, previousGame, input);
            String rngTxnId = drawRandoms(params, state, randoms);
            IDataNode gameNode = game.evaluate(state, randoms, input);

            Element outcome = document.createElement("Outcome");
            Element detail = append(outcome, "OutcomeDetail", null);
            append(detail, "TransactionId", GameUtils.getReferenceGenerator().createReference());
            append(detail, "Stage", state);
            append(detail, "NextStage", gameNode.getString(XMLGame.kState));
            append(detail, "Settled", String.valueOf(totalBet));
            append(detail, "Pending", "0");
            append(detail, "Payout", gameNode.getString(XMLGame.kTotalPay));
            append(detail, "Vigorish", "0");
            append(detail, "RngTxnId", rngTxnId);
            Element slider = append(outcome, "PatternSliderInput", null);
            append(slider, "BetPerPattern", betPerLine);
            append(slider, "PatternsBet", lines);
            Element result = append(outcome, "ResultData", null);
            IDataNode window = gameNode.getChild("window");
            for (int i = 0; i < window.getAccessors().size(); i++)
            {
                String reel = window.getAccessors().getName(i);
                Element element = append(result, "Reel", window.getString(reel));
                element.setAttribute("name", reel);
                element.setAttribute("stop", gameNode.getString(reel));
            }
            IDataNode paylines = gameNode.getChild("wagers/PAYLINES");
            for (int line = 0; line < Integer.parseInt(lines); line++)
            {
                int pay = paylines.getInt("PAYLINE" + line + "_PAY");
                if (pay > 0)
                {
                    Element element = append(result, "Payline", null);
                    element.setAttribute("index", String.valueOf(line));
                    element.setAttribute("win", paylines.getString("PAYLINE" + line + "_WIN"));
                    element.setAttribute("pay", String.valueOf(pay));
                }
            }
            appendGameData(params, outcome, Integer.parseInt(betPerLine), totalBet, gameNode.getInt(XMLGame.kTotalPay),
                window.getAccessors().size() == 0 ? 0 : gameNode.getInt(window.getAccessors().getName(0)));
            Element echo = append(outcome, "Input", null);
            echo.setAttribute("type", "PlayerInput");
            copyChildren(playerInput, echo);

            Element reduced = document.createElement("Input");
            reduced.appendChild(detail.cloneNode(true));
            copyChildren(playerInput, append(reduced, "PlayerInput", null));

            Element response = document.createElement("GameLogicResponse");
            document.appendChild(response);
            response.appendChild(sign(document, outcome));
            response.appendChild(sign(document, reduced));
            LogFacade.logDebug(EngineManager.class, "Played %s: state %s, bet %s, pay %s", params.getGameId(), state, totalBet,
                gameNode.getString(XMLGame.kTotalPay));
            return response;
        }
        catch (NumberFormatException e)
        {
            return errorAnswer(kInputError, "Bad PatternSliderInput: " + e.getMessage());
        }
        catch (GameException e)
        {
            LogFacade.logWarning(EngineManager.class, "Game %s not played: %s", params.getGameId(), e.getMessage());
            return errorAnswer(kGameError, e.getMessage());
        }
        catch (DataException | XPathExpressionException | ParserConfigurationException | GeneralSecurityException
            | RuntimeException e)
        {
            LogFacade.logError(EngineManager.class, "Game %s failed", params.getGameId(), e);
            return errorAnswer(kGameError, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Draws the random values of built RANDOMS through the proxy, or locally from the RNG without one.
     *
     * @return the transaction id of the draw
     */
    private String drawRandoms(IGameParams params, String state, IDataNode randoms)
        throws GameException, GeneralSecurityException
    {
        if (mRandomNumbersProxy == null)
        {
            String txnId = GameUtils.getReferenceGenerator().createReference();
            long[] bounds = XMLGame.getRandomBounds(randoms);
            long[] values = new long[bounds.length];
            for (int i = 0; i < bounds.length; i++)
            {
                values[i] = XMLGame.draw(bounds[i]);
            }
            XMLGame.setRandomValues(randoms, values);
            return txnId;
        }
        long[] bounds = XMLGame.getRandomBounds(randoms);
        IRandomNumberResponse[] responses = mRandomNumbersProxy.execute(params, state, "REELS",
            mRandomNumbersProxy.getFactory().createLongRequest(bounds));
        List<IRandomNumber> numbers = responses[0].getRandomNumbers();
        long[] values = new long[numbers.size()];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = numbers.get(i).getValue();
        }
        XMLGame.setRandomValues(randoms, values);
        return responses[0].getTxnId();
    }

    /**
     * Reads the play's scenario of {@value #kScenarioTable} through the game data store proxy: the row of the game,
     * its bet a line (price point) and language, of the play's prize division (1: a pay of ten bets or more, 2: a
     * smaller pay, 3: none) and scenario index 1 + the first reel's stop modulo 2; its columns are added to the outcome
     * as the attributes of <code>GameData</code>. Nothing is added without a proxy or a row.
     */
    private void appendGameData(IGameParams params, Element outcome, int betPerLine, int totalBet, int pay, int firstStop)
    {
        if (mGameDataStoreProxy == null)
        {
            return;
        }
        int division = pay >= 10 * totalBet ? 1 : pay > 0 ? 2 : 3;
        List<Map<String, Object>> rows = mGameDataStoreProxy.get(kScenarioTable, new Key(
            new Pair("software_id", params.getGameId()), new Pair("price_point", Integer.valueOf(betPerLine)),
            new Pair("language_code", String.valueOf(params.getLanguageCode())), new Pair("division", Integer.valueOf(division)),
            new Pair("scenario_index", Integer.valueOf(1 + firstStop % 2))));
        if (rows == null || rows.isEmpty())
        {
            return;
        }
        Element data = append(outcome, "GameData", null);
        data.setAttribute("table", kScenarioTable);
        for (Map.Entry<String, Object> column : rows.get(0).entrySet())
        {
            data.setAttribute(column.getKey(), String.valueOf(column.getValue()));
        }
    }

    /** The stage of every ticket of a lottery game. */
    public static final String kLotteryStage = "Scenario";

    /** The ActionInput Action that reveals the ticket of the previous outcome, and the stage it answers. */
    public static final String kRevealAction = "reveal";
    public static final String kRevealStage = "Reveal";

    /**
     * @return whether the game is a lottery game, whose tickets the ODE draws
     */
    private static boolean isLottery(IGameParams params)
    {
        return params instanceof com.talrolin.rgs.gle.params.GameParamsWrapper && com.mitatia.rgs.util.game.GameTypeUtil
            .isLotteryGame(((com.talrolin.rgs.gle.params.GameParamsWrapper) params).getGameParams());
    }

    /**
     * A lottery ticket: the wager of the player input's ActionInput (Price, the ticket price in credits; Spots, of a
     * keno game) is placed with the ODE (ODEProxy), whose answer the outcome holds as JSONOutcome ODEResponse; a
     * bought ticket settles its price and pays its prize, a try ticket neither. The Action {@value #kRevealAction}
     * reveals the ticket of the previous outcome instead (no new wager): the same outcome at the stage
     * {@value #kRevealStage}, what it left pending settled.
     */
    private Node playLottery(IGameParams params, Node request)
        throws GeneralSecurityException, ParserConfigurationException, XPathExpressionException
    {
        Document document = newDocument();
        XPath xpath = XPathFactory.newInstance().newXPath();
        Node playerInput = (Node) xpath.evaluate("//GameLogicRequest/PlayerInput", request, XPathConstants.NODE);
        Node previous = (Node) xpath.evaluate("//GameLogicRequest/PreviousOutcome//Outcome", request, XPathConstants.NODE);
        if (playerInput != null && previous != null
            && kRevealAction.equals(xpath.evaluate("//GameLogicRequest/PlayerInput//ActionInput/Action", request).trim()))
        {
            Element revealed = (Element) document.importNode(previous, true);
            Element detail = (Element) xpath.evaluate("OutcomeDetail", revealed, XPathConstants.NODE);
            String pending = xpath.evaluate("Pending", detail).trim();
            ((Element) xpath.evaluate("Stage", detail, XPathConstants.NODE)).setTextContent(kRevealStage);
            ((Element) xpath.evaluate("NextStage", detail, XPathConstants.NODE)).setTextContent(kLotteryStage);
            ((Element) xpath.evaluate("Settled", detail, XPathConstants.NODE)).setTextContent(pending);
            ((Element) xpath.evaluate("Pending", detail, XPathConstants.NODE)).setTextContent("0");
            return answer(document, revealed, detail, playerInput);
        }
        String price = xpath.evaluate("//GameLogicRequest/PlayerInput//ActionInput/Price", request).trim();
        String spots = xpath.evaluate("//GameLogicRequest/PlayerInput//ActionInput/Spots", request).trim();
        if (playerInput == null || price.isEmpty())
        {
            return error(document, kInputError, "No ActionInput Price in the player input");
        }
        com.talrolin.rgs.gle.params.GameParamsWrapper wrapper = (com.talrolin.rgs.gle.params.GameParamsWrapper) params;
        com.mitatia.rgs.util.type.WagerTypeEnum wagerType = wrapper.getPlayerParams().getWagerType();
        boolean tryTicket = wagerType == com.mitatia.rgs.util.type.WagerTypeEnum.TRY || "FPY".equals(params.getCurrencyCode());
        com.google.gson.JsonObject odeInput = new com.google.gson.JsonObject();
        odeInput.addProperty("spots", spots.isEmpty() ? "0" : spots);
        odeInput.addProperty("channel", String.valueOf(wrapper.getChannel()));
        odeInput.addProperty("subChannel", String.valueOf(wrapper.getGameParams().getPresentationType()));
        odeInput.addProperty("wagerType", tryTicket ? "TRY" : "BUY");
        String rngTxnId = GameUtils.getReferenceGenerator().createReference();
        String ticket = mOdeProxy.postWager(params, rngTxnId, odeInput.toString(), new BigDecimal(price));
        long prize = com.google.gson.JsonParser.parseString(ticket).getAsJsonObject().get("prizeValue").getAsLong();

        Element outcome = document.createElement("Outcome");
        Element detail = append(outcome, "OutcomeDetail", null);
        append(detail, "TransactionId", GameUtils.getReferenceGenerator().createReference());
        append(detail, "Stage", kLotteryStage);
        append(detail, "NextStage", kLotteryStage);
        append(detail, "Settled", tryTicket ? "0" : price);
        append(detail, "Pending", "0");
        append(detail, "Payout", tryTicket ? "0" : String.valueOf(prize));
        append(detail, "Vigorish", "0");
        append(detail, "RngTxnId", rngTxnId);
        append(outcome, "JSONOutcome", ticket).setAttribute("name", "ODEResponse");
        Element echo = append(outcome, "Input", null);
        echo.setAttribute("type", "PlayerInput");
        copyChildren(playerInput, echo);
        return answer(document, outcome, detail, playerInput);
    }

    /**
     * @return the answer of a lottery outcome: it signed, and its reduced outcome (its detail and the player input)
     */
    private static Node answer(Document document, Element outcome, Element detail, Node playerInput)
        throws GeneralSecurityException, ParserConfigurationException
    {
        Element reduced = document.createElement("Input");
        reduced.appendChild(detail.cloneNode(true));
        copyChildren(playerInput, append(reduced, "PlayerInput", null));
        Element response = document.createElement("GameLogicResponse");
        document.appendChild(response);
        response.appendChild(sign(document, outcome));
        response.appendChild(sign(document, reduced));
        return response;
    }

    private XMLGame getGame(IGameParams params) throws GameException
    {
        TreeDataNode specNode = new TreeDataNode("gamespec");
        try
        {
            specNode.addAccessor("softwareid", ConstantAccessorFactory.newAccessor(params.getGameId()));
        }
        catch (DataException e)
        {
            throw new GameException(e);
        }
        return new XMLGame(getLoader().newBuilder(new GameSpec(specNode)));
    }

    private IGameLoader getLoader() throws GameException
    {
        if (mLoader == null)
        {
            synchronized (this)
            {
                if (mLoader == null)
                {
                    try
                    {
                        mLoader = new CachingGameLoader(GameUtils.newLoaderChain(new ResourceGameSource(),
                            SecurityUtil.getInstance().getModelPublicKey(), null));
                    }
                    catch (GeneralSecurityException e)
                    {
                        throw new GameException(e);
                    }
                    catch (DataException e)
                    {
                        throw new GameException(e);
                    }
                    catch (IOException e)
                    {
                        throw new GameException(e);
                    }
                }
            }
        }
        return mLoader;
    }

    /**
     * @return the content signed by {@link OutcomeSigner} (<code>&lt;SignedData&gt;&lt;Data&gt;content&lt;/Data&gt;
     *         signature&lt;/SignedData&gt;</code>), in the answer's document
     */
    private static Node sign(Document document, Element content) throws GeneralSecurityException, ParserConfigurationException
    {
        return document.importNode(OutcomeSigner.sign(content, EngineManager.class.getClassLoader()), true);
    }

    private static Node errorAnswer(int code, String message)
    {
        try
        {
            return error(newDocument(), code, message);
        }
        catch (ParserConfigurationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static Node error(Document document, int code, String message)
    {
        Element error = document.createElement("Error");
        document.appendChild(error);
        append(error, "Code", String.valueOf(code));
        append(error, "Message", message);
        return error;
    }

    private static void copyChildren(Node from, Element to)
    {
        for (Node child = from.getFirstChild(); child != null; child = child.getNextSibling())
        {
            to.appendChild(to.getOwnerDocument().importNode(child, true));
        }
    }

    private static Element append(Element parent, String name, String text)
    {
        Element element = parent.getOwnerDocument().createElement(name);
        if (text != null)
        {
            element.setTextContent(text);
        }
        parent.appendChild(element);
        return element;
    }

    private static Document newDocument() throws ParserConfigurationException
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    /**
     * The game models of the resources {@value #kModelResource}.
     */
    public static final class ResourceGameSource implements IGameSource
    {
        @Override
        public Reader open(IGameSpec gameSpec) throws IOException
        {
            String path = ResourceLocatorUtil.getResourcePath(getName(gameSpec));
            return path == null ? null : new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8);
        }

        @Override
        public String getName(IGameSpec gameSpec)
        {
            return String.format(kModelResource, gameSpec.getSoftwareId());
        }
    }
}
