/*
 * Stand-in for the Nativa (native) ODE server, the lottery ticket pool server that NativeODEProxy and its
 * HTTPClientNativeODEConnectorImpl call over HTTP at the setting nativeODE.connector.service.url:
 * GET ticketPools/ (the pools), ticketPools/<ids> and ticketPools/<ids>/statistics (their prize levels),
 * POST ticketPools/<id>/tickets (draw a ticket) and GET ticketPools/<id>/transactions/<ids> (check tickets). It
 * listens on 127.0.0.1 at the port of that URL. A pool is opened the first time its id is named: the id, built by
 * the patterns of the settings nativeODE.ticketPoolId.pattern and nativeODE.gameId.pattern, gives its currency and
 * its price (denomination, 'x' for the decimal point, times bet multiplier, in cents); its tickets are drawn from a
 * TicketPool. A drawn ticket is kept by its transaction id (a repeated draw gets the same ticket); a demo draw
 * takes nothing from the pool and is not kept. An id that does not fit the patterns is answered 404.
 */
package stubs.ode;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.CheckTicketResponse;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.DrawTicketParameters;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.DrawTicketResponse;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.PrizeLevelItem;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.TicketPoolDetails;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.TicketPoolDetailsList;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.TicketPoolItem;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.TicketPoolList;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.TicketPoolReceipt;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.TicketPoolReceiptOutcomeType;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.UnknownTransaction;
import com.talrolin.rgs.util.RGSConfiguration;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.HttpStub;

/**
 * The Nativa ODE stand-in: {@link #start()} it, call its paths, {@link #stop()} it.
 */
public class NativaODEServiceStub extends HttpStub {

    private static final String[] KEYWORDS = { "prefix", "channel", "presentationType", "softwareId", "denom",
            "betmultiplier", "spot", "gridId", "currencyCode" };

    private final Gson gson = new Gson();
    private final Pattern poolIdPattern;
    private final Map<String, Pool> pools = new ConcurrentHashMap<String, Pool>();

    /** A ticket pool: its currency, its tickets and the tickets drawn, by transaction id. */
    private static final class Pool {
        final String currencyCode;
        final TicketPool tickets;
        final Map<String, TicketPoolReceipt> receipts = new ConcurrentHashMap<String, TicketPoolReceipt>();

        Pool(String currencyCode, long price) {
            this.currencyCode = currencyCode;
            this.tickets = new TicketPool(price);
        }
    }

    /**
     * @param port the port on 127.0.0.1, 0 for a free one
     * @param path the path of the service
     * @param ticketPoolIdPattern the pattern of the ticket pool ids (keyword gameId for the game id's pattern)
     * @param gameIdPattern the pattern of the game ids
     */
    public NativaODEServiceStub(int port, String path, String ticketPoolIdPattern, String gameIdPattern)
            throws IOException {
        super(port, "Nativa ODE stand-in", path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
        this.poolIdPattern = compile(ticketPoolIdPattern.replace("gameId", gameIdPattern));
        context(this.path + "/ticketPools/", this::handle);
    }

    /**
     * @return a stand-in at the port and path of the setting nativeODE.connector.service.url, not started
     */
    public static NativaODEServiceStub fromSettings() throws IOException {
        RGSConfiguration settings = RGSConfiguration.getInstance();
        URI url = URI.create(settings.getProperty("nativeODE.connector.service.url").trim());
        return new NativaODEServiceStub(url.getPort(), url.getPath(), settings.getProperty("nativeODE.ticketPoolId.pattern"),
                settings.getProperty("nativeODE.gameId.pattern"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String rest = exchange.getRequestURI().getRawPath().substring(path.length() + "/ticketPools/".length());
        String[] parts = rest.split("/");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
        }
        try {
            Object answer;
            if (rest.isEmpty()) {
                TicketPoolList list = new TicketPoolList();
                for (Map.Entry<String, Pool> pool : pools.entrySet()) {
                    TicketPoolItem item = new TicketPoolItem();
                    describe(item, pool.getKey(), pool.getValue());
                    list.getTicketPool().add(item);
                }
                answer = list;
            } else if ("POST".equals(exchange.getRequestMethod()) && parts.length == 2 && "tickets".equals(parts[1])) {
                answer = draw(pool(parts[0]), gson.fromJson(new InputStreamReader(exchange.getRequestBody(),
                        StandardCharsets.UTF_8), DrawTicketParameters.class));
            } else if (parts.length == 3 && "transactions".equals(parts[1])) {
                answer = check(pool(parts[0]), parts[2].split(","));
            } else if (parts.length == 1 || (parts.length == 2 && "statistics".equals(parts[1]))) {
                TicketPoolDetailsList list = new TicketPoolDetailsList();
                for (String id : parts[0].split(",")) {
                    list.getTicketPoolDetails().add(details(id, pool(id), parts.length == 2));
                }
                answer = list;
            } else {
                replyJson(exchange, 404, "No such ticket pool resource " + rest);
                return;
            }
            replyJson(exchange, 200, gson.toJson(answer));
        } catch (IllegalArgumentException e) {
            replyJson(exchange, 404, e.getMessage());
        } catch (IllegalStateException e) {
            replyJson(exchange, 409, e.getMessage());
        }
    }

    private DrawTicketResponse draw(Pool pool, DrawTicketParameters parameters) {
        if (parameters == null || parameters.getTransactionId() == null || parameters.getGameId() == null) {
            throw new IllegalArgumentException("A draw needs a gameId and a transactionId");
        }
        TicketPoolReceipt receipt = parameters.isDemoMode() ? null : pool.receipts.get(parameters.getTransactionId());
        if (receipt == null) {
            TicketPool.Ticket ticket = pool.tickets.draw(parameters.isDemoMode());
            receipt = new TicketPoolReceipt();
            receipt.setPrizeLevelId(ticket.level);
            receipt.setPrizeLevelType(ticket.level > 0 ? "CASH" : "NONE");
            receipt.setPrizeLevelDescription(ticket.level > 0 ? "Prize level " + ticket.level : "No win");
            receipt.setPrizeValue(ticket.prize);
            receipt.setTicketLayout(ticket.layout);
            receipt.setTicketUid(ticket.uid);
            receipt.setTransactionUid(parameters.getGameSessionId() + "-" + ticket.uid);
            receipt.setOutcome(ticket.level > 0 ? TicketPoolReceiptOutcomeType.WIN : TicketPoolReceiptOutcomeType.NOWIN);
            receipt.setDemoMode(parameters.isDemoMode());
            if (!parameters.isDemoMode()) {
                pool.receipts.put(parameters.getTransactionId(), receipt);
            }
        }
        DrawTicketResponse response = new DrawTicketResponse();
        response.setTicketPoolReceipt(receipt);
        return response;
    }

    private static CheckTicketResponse check(Pool pool, String[] transactionIds) {
        CheckTicketResponse response = new CheckTicketResponse();
        for (String transactionId : transactionIds) {
            TicketPoolReceipt receipt = pool.receipts.get(transactionId);
            if (receipt != null) {
                response.getTicketPoolReceipt().add(receipt);
            } else {
                UnknownTransaction unknown = new UnknownTransaction();
                unknown.setTransactionId(transactionId);
                response.getUnknownTransaction().add(unknown);
            }
        }
        return response;
    }

    private static TicketPoolDetails details(String id, Pool pool, boolean statistics) {
        TicketPoolDetails details = new TicketPoolDetails();
        describe(details, id, pool);
        TicketPool tickets = pool.tickets;
        for (int i = 0; i < tickets.levels(); i++) {
            PrizeLevelItem level = new PrizeLevelItem();
            level.setPrizeLevelId(tickets.levelId(i));
            level.setPrizeLevelType("CASH");
            level.setPrizeValue(tickets.prize(i));
            if (statistics) {
                level.setNumberOfTicketsLeft(tickets.left(i));
                level.setNumberOfTicketsSold(tickets.sold(i));
            }
            details.getPrizeLevel().add(level);
        }
        if (statistics) {
            details.setTotalTicketsLeft(tickets.ticketsLeft());
            details.setTotalTicketsSold(tickets.ticketsSold());
        }
        return details;
    }

    private static void describe(TicketPoolItem item, String id, Pool pool) {
        item.setTicketPoolId(id);
        item.setCurrencyCode(pool.currencyCode);
        item.setTicketPrice(pool.tickets.getPrice());
    }

    /**
     * @return the pool of the id, opened the first time it is named
     * @throws IllegalArgumentException when the id does not fit the ticket pool id pattern
     */
    private Pool pool(String id) {
        return pools.computeIfAbsent(id, key -> {
            Matcher matcher = poolIdPattern.matcher(key);
            if (!matcher.matches()) {
                throw new IllegalArgumentException("Unknown ticket pool " + key);
            }
            BigDecimal denom = new BigDecimal(matcher.group("denom").replace('x', '.'));
            long price = denom.multiply(new BigDecimal(matcher.group("betmultiplier")))
                    .multiply(BigDecimal.valueOf(100)).longValue();
            return new Pool(matcher.group("currencyCode"), price);
        });
    }

    /**
     * @return the pattern's keywords as named groups, the rest taken literally
     */
    private static Pattern compile(String pattern) {
        StringBuilder regex = new StringBuilder("^");
        int at = 0;
        while (at < pattern.length()) {
            int next = -1;
            String keyword = null;
            for (String candidate : KEYWORDS) {
                int index = pattern.indexOf(candidate, at);
                if (index >= 0 && (next < 0 || index < next)) {
                    next = index;
                    keyword = candidate;
                }
            }
            if (keyword == null) {
                regex.append(Pattern.quote(pattern.substring(at)));
                break;
            }
            if (next > at) {
                regex.append(Pattern.quote(pattern.substring(at, next)));
            }
            regex.append("(?<").append(keyword).append(">.+?)");
            at = next + keyword.length();
        }
        return Pattern.compile(regex.append('$').toString());
    }
}
