/*
 * Stand-in for the jackpot system (JPS), the server that runs the jackpots (Power Bucks, Mega Jackpot 2X, MLP, Must
 * Hit By) and that the GLE asks about the jackpot wins of its game transactions (JPSJackpotReconcileHandler). It
 * listens on 127.0.0.1 at the port of the setting jps.stub.port: GET /jps/wins?txnid= answers the wins of a game
 * transaction as a JSON array, POST /jps/confirm (form txnid, jackpotid) marks a win paid and answers it. Its wins
 * are the rows of JPS_WIN (status W won, P paid).
 */
package stubs.jps;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.framework.log.LogFacade;
import com.sun.net.httpserver.HttpExchange;
import com.talrolin.rgs.util.RGSConfiguration;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import stubs.HttpStub;

/**
 * The JPS stand-in: {@link #start()} it, call its paths, {@link #stop()} it.
 */
public class JPSServiceStub extends HttpStub {

    public static final String PATH = "/jps";

    private static final String SQL_WINS = "SELECT TXN_ID, JACKPOT_ID, JACKPOT_LEVEL, JACKPOT_TYPE, AMOUNT, STATUS"
            + " FROM JPS_WIN WHERE TXN_ID = ?";


    /**
     * @param port the port on 127.0.0.1, 0 for a free one
     */
    public JPSServiceStub(int port) throws IOException {
        super(port, "JPS stand-in");
        context(PATH + "/wins", this::wins);
        context(PATH + "/confirm", this::confirm);
    }

    /**
     * @return a stand-in on the port of the setting jps.stub.port, not started
     */
    public static JPSServiceStub fromSettings() throws IOException {
        return new JPSServiceStub(Integer.parseInt(RGSConfiguration.getInstance().getProperty("jps.stub.port").trim()));
    }

    private void wins(HttpExchange exchange) throws IOException {
        String txnId = form(exchange.getRequestURI().getRawQuery()).get("txnid");
        if (txnId == null) {
            replyJson(exchange, 400, "missing txnid");
            return;
        }
        JsonArray wins = new JsonArray();
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(SQL_WINS + " ORDER BY JACKPOT_LEVEL")) {
            statement.setString(1, txnId);
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    wins.add(win(rs));
                }
            }
        } catch (SQLException e) {
            LogFacade.logErrorExplicit(JPSServiceStub.class, "JPS wins of %s failed", txnId, e);
            replyJson(exchange, 500, e.toString());
            return;
        }
        replyJson(exchange, 200, wins.toString());
    }

    private void confirm(HttpExchange exchange) throws IOException {
        Map<String, String> request = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String txnId = request.get("txnid");
        String jackpotId = request.get("jackpotid");
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement("UPDATE JPS_WIN SET STATUS = 'P', PAID_TS = ?"
                    + " WHERE TXN_ID = ? AND JACKPOT_ID = ? AND STATUS = 'W'")) {
                statement.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
                statement.setString(2, txnId);
                statement.setString(3, jackpotId);
                statement.executeUpdate();
            }
            try (PreparedStatement statement = connection.prepareStatement(SQL_WINS + " AND JACKPOT_ID = ?")) {
                statement.setString(1, txnId);
                statement.setString(2, jackpotId);
                try (ResultSet rs = statement.executeQuery()) {
                    if (rs.next()) {
                        replyJson(exchange, 200, win(rs).toString());
                        return;
                    }
                }
            }
        } catch (SQLException e) {
            LogFacade.logErrorExplicit(JPSServiceStub.class, "JPS confirm of %s failed", txnId, e);
            replyJson(exchange, 500, e.toString());
            return;
        }
        replyJson(exchange, 404, "no win of jackpot " + jackpotId + " for " + txnId);
    }

    private static JsonObject win(ResultSet rs) throws SQLException {
        JsonObject win = new JsonObject();
        win.addProperty("txnId", rs.getString("TXN_ID"));
        win.addProperty("jackpotId", rs.getString("JACKPOT_ID"));
        win.addProperty("level", rs.getInt("JACKPOT_LEVEL"));
        win.addProperty("jackpotType", rs.getString("JACKPOT_TYPE"));
        win.addProperty("amount", rs.getBigDecimal("AMOUNT"));
        win.addProperty("status", rs.getString("STATUS"));
        return win;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> values = new HashMap<>();
        for (String pair : body == null ? new String[0] : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
