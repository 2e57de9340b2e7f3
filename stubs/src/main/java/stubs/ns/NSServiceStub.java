/*
 * Stand-in for the operator's network server (NS), the server that the GLE calls (NSClient) to authenticate a
 * player by the secure token of the game launch, read the player's balances, take wagers and pay wins (XT
 * transfers), close the game session and pass on the player's reality check answers. It listens on 127.0.0.1 at
 * the port of the setting ns.stub.port, takes a form POST (action plus the nsrequest values: uniqueid, skincode,
 * securetoken, amount, txnid, ...) and answers an nsresponse document. Its players, tokens and balances are the
 * rows of NS_PLAYER (seed data); a transfer is done once per transaction id (NS_TXN).
 */
package stubs.ns;

import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.framework.log.LogFacade;
import com.sun.net.httpserver.HttpExchange;
import com.talrolin.rgs.util.RGSConfiguration;
import com.talrolin.util.xml.XMLUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import stubs.HttpStub;

/**
 * The NS stand-in: {@link #start()} it, post to its path, {@link #stop()} it.
 */
public class NSServiceStub extends HttpStub {

    public static final String PATH = "/ns";

    /** Error numbers of the NS's answers. */
    public static final int INVALID_TOKEN = 1001;
    public static final int UNKNOWN_PLAYER = 1002;
    public static final int INSUFFICIENT_FUNDS = 1003;
    public static final int BAD_REQUEST = 1004;


    /** An answer refused with an NS error number. */
    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A player's row of NS_PLAYER. */
    private static final class Account {
        String token;
        Timestamp expiry;
        String currency;
        String country;
        BigDecimal balance;
    }

    /**
     * @param port the port on 127.0.0.1, 0 for a free one
     */
    public NSServiceStub(int port) throws IOException {
        super(port, "NS stand-in");
        context(PATH, this::handle);
    }

    /**
     * @return a stand-in on the port of the setting ns.stub.port, not started
     */
    public static NSServiceStub fromSettings() throws IOException {
        return new NSServiceStub(Integer.parseInt(RGSConfiguration.getInstance().getProperty("ns.stub.port").trim()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> request = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String action = request.get("action");
        Document answer;
        try {
            answer = XMLUtil.createDocument("nsresponse");
            Element root = answer.getDocumentElement();
            root.setAttribute("action", action);
            try (Connection connection = DatabaseAccessBroker.getInstance().getConnection()) {
                connection.setAutoCommit(false);
                try {
                    answer(connection, action, request, root);
                    connection.commit();
                    root.setAttribute("status", "OK");
                } catch (Refusal refusal) {
                    connection.rollback();
                    answer = XMLUtil.createDocument("nsresponse");
                    root = answer.getDocumentElement();
                    root.setAttribute("action", action);
                    root.setAttribute("status", "ERROR");
                    XMLUtil.createTextElement(root, "errorcode", Integer.valueOf(refusal.code));
                    XMLUtil.createTextElement(root, "message", refusal.getMessage());
                }
            }
        } catch (Exception e) {
            LogFacade.logErrorExplicit(NSServiceStub.class, "NS request %s failed", action, e);
            reply(exchange, 500, "text/xml; charset=UTF-8", ("NS request failed: " + e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        reply(exchange, 200, "text/xml; charset=UTF-8", XMLUtil.toString(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void answer(Connection connection, String action, Map<String, String> request, Element root)
            throws SQLException, Refusal {
        String skin = required(request, "skincode");
        String uniqueId = required(request, "uniqueid");
        Account account = account(connection, request.get("nscode"), skin, uniqueId);
        String token = request.get("securetoken");
        if (token == null || !token.equals(account.token)) {
            throw new Refusal(INVALID_TOKEN, "Invalid secure token");
        }
        if (account.expiry != null && account.expiry.getTime() < System.currentTimeMillis()) {
            throw new Refusal(INVALID_TOKEN, "Secure token expired");
        }
        if ("authenticate".equals(action)) {
            String currency = request.get("currencycode");
            if (currency != null && !currency.equalsIgnoreCase(account.currency)) {
                throw new Refusal(BAD_REQUEST, "The player does not play in " + currency);
            }
            String appSessionId = "NS-" + UUID.randomUUID();
            update(connection, "UPDATE NS_PLAYER SET APP_SESSION_ID = ? WHERE SKIN_CODE = ? AND UPPER(UNIQUE_ID) = UPPER(?)",
                    appSessionId, skin, uniqueId);
            XMLUtil.createTextElement(root, "uniqueid", uniqueId);
            XMLUtil.createTextElement(root, "securetoken", account.token);
            XMLUtil.createTextElement(root, "appsessionid", appSessionId);
            XMLUtil.createTextElement(root, "currencycode", account.currency);
            XMLUtil.createTextElement(root, "countrycode", account.country);
        } else if ("balance".equals(action)) {
            // the balances are answered below
        } else if ("wager".equals(action) || "payout".equals(action) || "transfer".equals(action)) {
            account.balance = transfer(connection, action, request, skin, uniqueId, account.balance);
        } else if ("close".equals(action)) {
            update(connection, "UPDATE NS_PLAYER SET APP_SESSION_ID = NULL WHERE SKIN_CODE = ? AND UPPER(UNIQUE_ID) = UPPER(?)",
                    skin, uniqueId);
        } else if ("notify".equals(action)) {
            update(connection, "UPDATE NS_PLAYER SET LAST_NOTIFY = ? WHERE SKIN_CODE = ? AND UPPER(UNIQUE_ID) = UPPER(?)",
                    required(request, "cmdname") + ":" + request.get("messageid"), skin, uniqueId);
        } else {
            throw new Refusal(BAD_REQUEST, "Unknown action " + action);
        }
        Element balances = XMLUtil.createElement(root, "balances");
        XMLUtil.createTextElement(balances, "balance", account.balance.toPlainString()).setAttribute("name", "cash");
    }

    /**
     * Takes a wager (amount), pays a win (amount) or both at once (transfer: wageramount, payoutamount) once per
     * transaction id; a transaction id seen before changes nothing.
     *
     * @return the balance after it
     */
    private BigDecimal transfer(Connection connection, String action, Map<String, String> request, String skin,
            String uniqueId, BigDecimal balance) throws SQLException, Refusal {
        String txnId = required(request, "txnid");
        try (PreparedStatement seen = connection.prepareStatement("SELECT TXN_ID FROM NS_TXN WHERE TXN_ID = ?")) {
            seen.setString(1, txnId);
            try (ResultSet rs = seen.executeQuery()) {
                if (rs.next()) {
                    return balance;
                }
            }
        }
        BigDecimal wager = amount(request, "transfer".equals(action) ? "wageramount" : "wager".equals(action) ? "amount" : null);
        BigDecimal payout = amount(request, "transfer".equals(action) ? "payoutamount" : "payout".equals(action) ? "amount" : null);
        if (wager.compareTo(balance) > 0) {
            throw new Refusal(INSUFFICIENT_FUNDS, "Insufficient funds");
        }
        BigDecimal after = balance.subtract(wager).add(payout);
        update(connection, "UPDATE NS_PLAYER SET BALANCE = ? WHERE SKIN_CODE = ? AND UPPER(UNIQUE_ID) = UPPER(?)",
                after, skin, uniqueId);
        update(connection, "INSERT INTO NS_TXN (TXN_ID, SKIN_CODE, UNIQUE_ID, ACTION, WAGER_AMOUNT, PAYOUT_AMOUNT, BALANCE, CREATE_TS)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", txnId, skin, uniqueId, action, wager, payout, after,
                new Timestamp(System.currentTimeMillis()));
        return after;
    }

    private static BigDecimal amount(Map<String, String> request, String name) throws Refusal {
        if (name == null) {
            return BigDecimal.ZERO;
        }
        try {
            BigDecimal amount = new BigDecimal(required(request, name));
            if (amount.signum() < 0) {
                throw new Refusal(BAD_REQUEST, "Negative " + name);
            }
            return amount;
        } catch (NumberFormatException e) {
            throw new Refusal(BAD_REQUEST, "Invalid " + name);
        }
    }

    private static Account account(Connection connection, String nsCode, String skin, String uniqueId)
            throws SQLException, Refusal {
        try (PreparedStatement statement = connection.prepareStatement("SELECT NS_CODE, SECURE_TOKEN, TOKEN_EXPIRY,"
                + " CURRENCY_CODE, COUNTRY_CODE, BALANCE FROM NS_PLAYER WHERE SKIN_CODE = ? AND UPPER(UNIQUE_ID) = UPPER(?)"
                + " FOR UPDATE")) {
            statement.setString(1, skin);
            statement.setString(2, uniqueId);
            try (ResultSet rs = statement.executeQuery()) {
                if (!rs.next() || (nsCode != null && !nsCode.equals(rs.getString("NS_CODE")))) {
                    throw new Refusal(UNKNOWN_PLAYER, "Unknown player");
                }
                Account account = new Account();
                account.token = rs.getString("SECURE_TOKEN");
                account.expiry = rs.getTimestamp("TOKEN_EXPIRY");
                account.currency = rs.getString("CURRENCY_CODE");
                account.country = rs.getString("COUNTRY_CODE");
                account.balance = rs.getBigDecimal("BALANCE");
                return account;
            }
        }
    }

    private static void update(Connection connection, String sql, Object... values) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    private static String required(Map<String, String> request, String name) throws Refusal {
        String value = request.get(name);
        if (value == null || value.trim().length() == 0) {
            throw new Refusal(BAD_REQUEST, "Missing " + name);
        }
        return value.trim();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> values = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
