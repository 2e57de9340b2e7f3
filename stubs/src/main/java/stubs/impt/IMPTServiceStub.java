/*
 * Stand-in for the IMPT interactive multiplayer server: the SOAP service InteractiveMptService (port
 * InteractiveMptServicePort of InteractiveMptServiceService) that DefaultIMPTProxy calls. It is
 * published with the JAX-WS runtime (javax.xml.ws.Endpoint, jaxws-rt) on 127.0.0.1 at the address of the
 * setting impt.service.url.
 *
 * Its game, played from the random numbers that each request brings: initialize opens an IMPT session (cookie
 * IMPTSESSIONID); startGame spins five reels (one stop position per random number) and pays the lines asked;
 * three or more scatters (symbol 0) open the bonus, which continueGame reveals (three hidden prize
 * multipliers, from three random numbers) and choose settles (the prize picked times the total bet);
 * destroySession closes the session. Wrong stakes or too few random numbers, a call out of turn and an
 * unknown session are answered with the service's fault (MptCoreException).
 */
package stubs.impt;

import com.mitatia.framework.log.LogFacade;
import com.talrolin.rgs.gle.impt.proxy.IMPTProxyConfiguration;
import com.talrolin.rgs.gle.impt.proxy.connector.InteractiveMptService;
import com.talrolin.rgs.gle.impt.proxy.connector.InteractiveMptServiceException;
import com.talrolin.rgs.gle.impt.proxy.model.ChooseRequest;
import com.talrolin.rgs.gle.impt.proxy.model.ChooseResponse;
import com.talrolin.rgs.gle.impt.proxy.model.ContinueGameRequest;
import com.talrolin.rgs.gle.impt.proxy.model.ContinueGameResponse;
import com.talrolin.rgs.gle.impt.proxy.model.DestroySession;
import com.talrolin.rgs.gle.impt.proxy.model.DestroySessionResponse;
import com.talrolin.rgs.gle.impt.proxy.model.IMPTCoreExceptionFaultCode;
import com.talrolin.rgs.gle.impt.proxy.model.IMPTCoreExceptionInfo;
import com.talrolin.rgs.gle.impt.proxy.model.InitializeRequest;
import com.talrolin.rgs.gle.impt.proxy.model.InitializeResponse;
import com.talrolin.rgs.gle.impt.proxy.model.Node;
import com.talrolin.rgs.gle.impt.proxy.model.Outcome;
import com.talrolin.rgs.gle.impt.proxy.model.ReelPicture;
import com.talrolin.rgs.gle.impt.proxy.model.StakeItem;
import com.talrolin.rgs.gle.impt.proxy.model.StakeType;
import com.talrolin.rgs.gle.impt.proxy.model.StartGameRequest;
import com.talrolin.rgs.gle.impt.proxy.model.StartGameResponse;
import com.talrolin.rgs.gle.impt.proxy.model.WinInfo;
import com.talrolin.rgs.gle.impt.proxy.model.WinRecord;
import com.talrolin.rgs.gle.impt.proxy.model.java.IntArray;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

/**
 * The IMPT server stand-in: {@link #start()} publishes it, {@link Endpoint#stop()} ends it.
 */
@WebService(serviceName = "InteractiveMptServiceService", portName = "InteractiveMptServicePort",
        targetNamespace = "http://logic.mpt.interactive.talrolin.com/",
        endpointInterface = "com.talrolin.rgs.gle.impt.proxy.connector.InteractiveMptService")
public class IMPTServiceStub implements InteractiveMptService {

    public static final String SESSION_COOKIE = "IMPTSESSIONID";

    /** The game model: five reel strips; symbol 0 is the scatter. */
    private static final int[][] REELS = {
        {1, 2, 3, 0, 4, 5, 1, 3, 2, 5},
        {2, 1, 4, 3, 0, 5, 2, 1, 3, 4},
        {3, 0, 1, 2, 5, 4, 1, 2, 3, 5},
        {4, 1, 0, 2, 3, 5, 1, 4, 2, 3},
        {5, 3, 2, 1, 0, 4, 2, 1, 5, 3}};
    private static final int ROWS = 3;
    private static final int SCATTER = 0;
    /** Line pays per symbol for 3, 4 and 5 of a kind, times the bet per line. */
    private static final long[][] PAYS = {{0, 0, 0}, {5, 20, 100}, {4, 15, 60}, {3, 10, 40}, {2, 6, 20}, {1, 4, 10}};
    /** The hidden prizes of the bonus. */
    private static final int PICKS = 3;

    private enum State { IDLE, BONUS, PICK }

    private static final class Session {
        State state = State.IDLE;
        long totalBet;
        long baseWin;
        long featureWin;
        Long cap;
        int[] prizes;
    }

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicLong sessionIds = new AtomicLong();

    private static Endpoint gEndpoint;

    @Resource
    private WebServiceContext context;

    /**
     * @return the stand-in published at the address of the setting impt.service.url
     */
    public static synchronized Endpoint start() {
        if (gEndpoint == null) {
            String address = IMPTProxyConfiguration.getInstance().getIMPTServiceUrl();
            gEndpoint = Endpoint.publish(address, new IMPTServiceStub());
            LogFacade.logInfo(IMPTServiceStub.class, "IMPT server stand-in published at " + address);
        }
        return gEndpoint;
    }

    public InitializeResponse initialize(InitializeRequest request) throws InteractiveMptServiceException {
        if (request.getImptSessionConfiguration() == null || request.getImptSessionConfiguration().getUbid() == null) {
            throw fault(IMPTCoreExceptionFaultCode.MPT_ERROR_INVALID_ARGUMENTS, "initialize needs a session configuration with a ubid");
        }
        String id = Long.toString(sessionIds.incrementAndGet());
        sessions.put(id, new Session());
        context.getMessageContext().put(MessageContext.HTTP_RESPONSE_HEADERS,
                Collections.singletonMap("Set-Cookie", Collections.singletonList(SESSION_COOKIE + "=" + id + "; Path=/")));
        return new InitializeResponse();
    }

    public DestroySessionResponse destroySession(DestroySession request) throws InteractiveMptServiceException {
        if (sessions.remove(sessionId()) == null) {
            throw fault(IMPTCoreExceptionFaultCode.MPT_ERROR_UNKNOWN_SESSION, "unknown session");
        }
        return new DestroySessionResponse();
    }

    public StartGameResponse startGame(StartGameRequest request) throws InteractiveMptServiceException {
        Session session = session();
        synchronized (session) {
            if (session.state != State.IDLE) {
                throw fault(IMPTCoreExceptionFaultCode.MPT_ERROR_INVALID_APPSTATE, "a game is in progress");
            }
            long lines = stake(request.getStakeItems(), StakeType.STAKE_ITEM_SEL_LINES);
            long betPerLine = stake(request.getStakeItems(), StakeType.STAKE_ITEM_SEL_BPLN);
            if (lines < 1 || lines > ROWS || betPerLine < 1) {
                throw fault(IMPTCoreExceptionFaultCode.MPT_ERROR_INVALID_ARGUMENTS, "lines 1.." + ROWS + " and a positive bet per line are needed");
            }
            List<Integer> randoms = randoms(request.getRandomPool(), REELS.length);

            WinRecord spin = new WinRecord();
            spin.setNode(node(0, 0));
            ReelPicture picture = new ReelPicture();
            picture.setNumCols(REELS.length);
            picture.setNumRows(ROWS);
            int[][] symbols = new int[REELS.length][ROWS];
            int scatters = 0;
            for (int col = 0; col < REELS.length; col++) {
                int stop = Math.floorMod(randoms.get(col), REELS[col].length);
                spin.getStopPositions().add((long) stop);
                IntArray column = new IntArray();
                for (int row = 0; row < ROWS; row++) {
                    symbols[col][row] = REELS[col][(stop + row) % REELS[col].length];
                    column.getItem().add(symbols[col][row]);
                    scatters += symbols[col][row] == SCATTER ? 1 : 0;
                }
                picture.getSymbols().add(column);
            }
            spin.setReelPicture(picture);
            for (int line = 0; line < lines; line++) {
                int symbol = symbols[0][line];
                int count = 1;
                while (count < REELS.length && symbols[count][line] == symbol) {
                    count++;
                }
                if (symbol != SCATTER && count >= 3) {
                    WinInfo win = new WinInfo();
                    win.setLine(line);
                    win.setInfo(symbol);
                    win.setIndex(count);
                    win.setBasicWin(PAYS[symbol][count - 3]);
                    win.setMultiplier1(1);
                    win.setCreditWin(PAYS[symbol][count - 3] * betPerLine);
                    spin.getWinInfos().add(win);
                    spin.setWinAmount(spin.getWinAmount() + win.getCreditWin());
                }
            }

            session.totalBet = lines * betPerLine;
            session.baseWin = spin.getWinAmount();
            session.featureWin = 0;
            session.cap = request.getWinCappingAmount();
            session.state = scatters >= 3 ? State.BONUS : State.IDLE;

            Outcome outcome = outcome(session, node(0, 0));
            outcome.getWinRecords().add(spin);
            if (session.state == State.BONUS) {
                outcome.setNextNode(node(1, 0));
            }
            StartGameResponse response = new StartGameResponse();
            response.setReturn(outcome);
            return response;
        }
    }

    public ContinueGameResponse continueGame(ContinueGameRequest request) throws InteractiveMptServiceException {
        Session session = session();
        synchronized (session) {
            if (session.state != State.BONUS) {
                throw fault(IMPTCoreExceptionFaultCode.MPT_ERROR_INVALID_APPSTATE, "no bonus to continue");
            }
            List<Integer> randoms = randoms(request.getRandomPool(), PICKS);
            session.prizes = new int[PICKS];
            for (int i = 0; i < PICKS; i++) {
                session.prizes[i] = 2 + Math.floorMod(randoms.get(i), 9);
            }
            session.state = State.PICK;

            Outcome outcome = outcome(session, node(1, 0));
            outcome.setNextNode(node(2, 0));
            outcome.setPlayerDecisionRequested(true);
            outcome.setPlayerChoices(PICKS);
            ContinueGameResponse response = new ContinueGameResponse();
            response.setReturn(outcome);
            return response;
        }
    }

    public ChooseResponse choose(ChooseRequest request) throws InteractiveMptServiceException {
        Session session = session();
        synchronized (session) {
            if (session.state != State.PICK) {
                throw fault(IMPTCoreExceptionFaultCode.MPT_ERROR_INVALID_APPSTATE, "no choice asked");
            }
            if (request.getValue() < 0 || request.getValue() >= PICKS) {
                throw fault(IMPTCoreExceptionFaultCode.MPT_ERROR_SET_PLAYER_DECISION_FAILED, "choice 0.." + (PICKS - 1) + " expected");
            }
            int pick = (int) request.getValue();
            WinInfo prize = new WinInfo();
            prize.setIndex(pick);
            prize.setMultiplier1(session.prizes[pick]);
            prize.setCreditWin(session.prizes[pick] * session.totalBet);
            WinRecord record = new WinRecord();
            record.setNode(node(2, pick));
            record.getWinInfos().add(prize);
            record.setWinAmount(prize.getCreditWin());
            session.featureWin = prize.getCreditWin();
            session.state = State.IDLE;

            Outcome outcome = outcome(session, node(2, pick));
            outcome.getWinRecords().add(record);
            ChooseResponse response = new ChooseResponse();
            response.setReturn(outcome);
            return response;
        }
    }

    /** The outcome's common part: bet, wins (capped by the game's win capping amount) and whether the game is over. */
    private Outcome outcome(Session session, Node current) {
        Outcome outcome = new Outcome();
        outcome.setCurrentNode(current);
        outcome.setSelectedBet(session.totalBet);
        outcome.setBaseGameWin(session.baseWin);
        outcome.setFeatureWin(session.featureWin);
        long total = session.baseWin + session.featureWin;
        if (session.cap != null && total > session.cap) {
            total = session.cap;
            outcome.setAwardCapped(true);
        }
        outcome.setTotalWin(total);
        outcome.setGameOver(session.state == State.IDLE);
        return outcome;
    }

    private static Node node(int index, int argument) {
        Node node = new Node();
        node.setGameIndex(index);
        node.setGameArgument(argument);
        return node;
    }

    private static long stake(List<StakeItem> items, StakeType type) throws InteractiveMptServiceException {
        for (StakeItem item : items) {
            if (item.getType() == type) {
                return item.getValue();
            }
        }
        throw fault(IMPTCoreExceptionFaultCode.MPT_ERROR_UNKNOWN_STAKE_ITEM, "stake item " + type + " missing");
    }

    private static List<Integer> randoms(List<Integer> pool, int needed) throws InteractiveMptServiceException {
        if (pool.size() < needed) {
            throw fault(IMPTCoreExceptionFaultCode.MPT_ERROR_INVALID_ARGUMENTS, needed + " random numbers needed, " + pool.size() + " given");
        }
        return pool;
    }

    /** The session named by the request's IMPTSESSIONID cookie. */
    private Session session() throws InteractiveMptServiceException {
        Session session = sessions.get(sessionId());
        if (session == null) {
            throw fault(IMPTCoreExceptionFaultCode.MPT_ERROR_UNKNOWN_SESSION, "unknown session");
        }
        return session;
    }

    @SuppressWarnings("unchecked")
    private String sessionId() {
        Map<String, List<String>> headers = (Map<String, List<String>>) context.getMessageContext().get(MessageContext.HTTP_REQUEST_HEADERS);
        if (headers != null) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if ("Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String value : header.getValue()) {
                        for (String cookie : value.split(";")) {
                            String[] pair = cookie.trim().split("=", 2);
                            if (pair.length == 2 && SESSION_COOKIE.equals(pair[0])) {
                                return pair[1];
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    private static InteractiveMptServiceException fault(IMPTCoreExceptionFaultCode code, String message) {
        IMPTCoreExceptionInfo info = new IMPTCoreExceptionInfo();
        info.setMptFaultCode(code);
        info.setMptFaultMessage(message);
        return new InteractiveMptServiceException(message, info);
    }
}
