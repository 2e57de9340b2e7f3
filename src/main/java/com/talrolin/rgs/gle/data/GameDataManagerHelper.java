package com.talrolin.rgs.gle.data;

import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.framework.util.ResourceLocatorUtil;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.xml.XMLUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The game data that the processors give the clients: a game's paytable, the resource {@value #PAYTABLE} of its
 * software id (a <code>PaytableResponse</code> with its <code>PaytableStatistics</code>, read once), and the
 * persistent data that a player's last game event left (GAME_TXN_OUTCOME).
 */
public final class GameDataManagerHelper
{
    /** The resource of a game's paytable, by software id. */
    public static final String PAYTABLE = "games/%s-paytable.xml";

    private static final String SQL_PERSISTENT_DATA = "SELECT o.PERSIST_DATA FROM GAME_TXN t"
            + " JOIN GAME_TXN_OUTCOME o ON o.GAME_TXN_ID = t.GAME_TXN_ID"
            + " WHERE t.SKIN_CD = ? AND UPPER(t.UNIQUE_ID) = UPPER(?) AND t.GAME_ID = ? AND o.PERSIST_DATA IS NOT NULL"
            + " ORDER BY t.GAME_TXN_ID DESC, o.STATE_SEQ DESC LIMIT 1";

    private static final Map<String, Document> gPaytables = new ConcurrentHashMap<String, Document>();

    private GameDataManagerHelper()
    {
    }

    /**
     * @return a copy of the game's paytable, for the player's client to be given (and completed)
     */
    public static Node getPaytableHelp(GameParams params, NSParams nsParams, PlayerParams playerParams)
    {
        try
        {
            return XMLUtil.getDocument(XMLUtil.copy(getPaytableDocument(params).getDocumentElement()));
        }
        catch (javax.xml.parsers.ParserConfigurationException e)
        {
            throw new CriticalGLERtException(e);
        }
    }

    /**
     * @return the game's paytable (its pay model statistics); not to be changed
     */
    public static Node getPaytable(GameParams params, NSParams nsParams)
    {
        return getPaytableDocument(params);
    }

    /**
     * @return the persistent data of the player's last game event of the game, null when it left none
     */
    public static Node getPersistentData(String skinCode, String uniqueId, int gameId)
    {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(SQL_PERSISTENT_DATA))
        {
            statement.setString(1, skinCode);
            statement.setString(2, uniqueId);
            statement.setInt(3, gameId);
            try (ResultSet rs = statement.executeQuery())
            {
                return rs.next() ? XMLUtil.parse(rs.getString(1)) : null;
            }
        }
        catch (Exception e)
        {
            throw new CriticalGLERtException(e);
        }
    }

    private static Document getPaytableDocument(GameParams params)
    {
        String softwareId = params.getSoftwareId().toString();
        Document paytable = gPaytables.get(softwareId);
        if (paytable == null)
        {
            File file = ResourceLocatorUtil.getResourceFile(String.format(PAYTABLE, softwareId));
            if (file == null)
            {
                throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1035,
                        "The game is not responding because it has no paytable [softwareId:" + softwareId + "].");
            }
            try
            {
                paytable = XMLUtil.parse(file);
            }
            catch (Exception e)
            {
                throw new CriticalGLERtException(e);
            }
            XMLUtil.removeWhitespaceNodes(paytable.getDocumentElement());
            gPaytables.put(softwareId, paytable);
        }
        return paytable;
    }
}
