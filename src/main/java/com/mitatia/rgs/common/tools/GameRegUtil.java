/*
 * Static helpers that turn lists of row maps into JSON text or HTML markup for listing pages: an
 * operator-to-skin tree, option lists, a player select list and a free-play table of game links.
 * Values placed in HTML pass through escapeHtml. Values placed in a JavaScript string inside an
 * HTML attribute are JavaScript-escaped first and then HTML-escaped. buildFreePlayList first
 * groups rows into nested maps of Denom holders and then renders them. generateForceUrl recovers
 * the software id from the grouping key that buildFreePlayList builds.
 */
package com.mitatia.rgs.common.tools;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talrolin.rgs.gle.params.SoftwareId;
import com.talrolin.rgs.gle.util.exception.GLEException;
import com.talrolin.rgs.gle.util.exception.GLERtException;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.rgs.util.game.GameUtil;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameRegUtil {

  /*
   * private constructor to avoid instantiation
   */
  private GameRegUtil() {}


  /**
   * Returns the value wrapped in double quotes, so null or whitespace-only input yields the two
   * characters "" and an empty JSON string. Only quote, backslash, newline, carriage return and
   * tab are escaped, so a"b becomes "a\"b" and any other character is copied unchanged.
   */
  private static String escapeToJSON(String str) {

    if (str == null || str.trim().equals("")) {
      return "\"\"";
    }
    StringBuilder sb = new StringBuilder();
    sb.append("\"");
    if (str != null) {
      for (int i = 0; i < str.length(); i++) {
        char c = str.charAt(i);
        switch (c) {
          case '\"':
            sb.append("\\\"");
            break;
          case '\\':
            sb.append("\\\\");
            break;
          case '\n':
            sb.append("\\n");
            break;
          case '\r':
            sb.append("\\r");
            break;
          case '\t':
            sb.append("\\t");
            break;
          default:
            sb.append(c);
        }
      }
    }
    sb.append("\"");
    return sb.toString();
  }

  /**
   * String.valueOf turns a null or missing value into the text null rather than failing. Each of
   * the five markup characters is replaced by its entity, so <a href='x'> becomes &lt;a
   * href=&#39;x&#39;&gt;.
   */
  private static String escapeHtml(Object value) {
    String str = String.valueOf(value);
    StringBuilder sb = new StringBuilder(str.length());
    for (int i = 0; i < str.length(); i++) {
      char c = str.charAt(i);
      switch (c) {
        case '&':
          sb.append("&amp;");
          break;
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '"':
          sb.append("&quot;");
          break;
        case '\'':
          sb.append("&#39;");
          break;
        default:
          sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Quotes, angle brackets, ampersand and percent become \x hex escapes, so the result can sit
   * inside either a single- or double-quoted JavaScript literal. The backslash is doubled in the
   * same pass, so the escapes added here are never escaped a second time.
   */
  private static String escapeJsString(Object value) {
    String str = String.valueOf(value);
    StringBuilder sb = new StringBuilder(str.length());
    for (int i = 0; i < str.length(); i++) {
      char c = str.charAt(i);
      switch (c) {
        case '\\':
          sb.append("\\\\");
          break;
        case '\'':
          sb.append("\\x27");
          break;
        case '"':
          sb.append("\\x22");
          break;
        case '<':
          sb.append("\\x3c");
          break;
        case '>':
          sb.append("\\x3e");
          break;
        case '&':
          sb.append("\\x26");
          break;
        case '%':
          sb.append("\\x25");
          break;
        case '\n':
          sb.append("\\n");
          break;
        case '\r':
          sb.append("\\r");
          break;
        default:
          sb.append(c);
      }
    }
    return sb.toString();
  }


  /**
   * Produces {"operator":[{"id":nsCode,"skin":[{"id":skinCode}]}]}, where oprs finds an operator's
   * existing object so rows sharing an nsCode join one entry even when they are not adjacent. Rows
   * (A,s1),(B,s2),(A,s3) give operator A with skins s1 and s3, then operator B with s2. Operators
   * keep first-seen order, and a repeated skin code is appended again.
   */
  public static String buildNsCodeSkinCodes(List<Map<String, Object>> list) {
    Map<String, JsonObject> oprs = new HashMap<String, JsonObject>();
    JsonObject root = new JsonObject();
    root.add("operator", new JsonArray());
    for (Map<String, Object> map : list) {
      String nsCode = (String) map.get("nsCode");
      if (!oprs.containsKey(nsCode)) {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", nsCode);
        obj.add("skin", new JsonArray());
        ((JsonArray)root.get("operator")).add(obj);
        oprs.put(nsCode, obj);
      }
      JsonObject skin = new JsonObject();
      skin.addProperty("id", (String) map.get("skinCode"));
      ((JsonArray) oprs.get(nsCode).get("skin")).add(skin);
    }
    Gson gson = new Gson();
    return gson.toJson(root);
  }

  /**
   * Each map gives one option whose value and text are both the escaped value under key, so a map
   * without that key yields an option showing null.
   */
  public static String buildOptionList(List<Map<String, Object>> list, String key) {
    Iterator<Map<String, Object>> i = list.iterator();
    StringBuilder buf = new StringBuilder();
    while (i.hasNext()) {
      Map<String, Object> map = i.next();
      buf.append("<option value='" + escapeHtml(map.get(key)) + "'>" + escapeHtml(map.get(key)) + "</option>\n");
    }
    return buf.toString();
  }

  /**
   * Returns only a "player":[...] member with no enclosing braces, for the caller to embed in a
   * larger object. Empty maps are skipped, and a missing field becomes an empty string through
   * escapeToJSON.
   */
  public static String buildPlayerListJson(List<Map<String, Object>> list) {
    StringBuilder bldr = new StringBuilder();
    for (Map<String, Object> map : list) {
      if (map.size() > 0) {
        bldr.append("{").append(escapeToJSON("uniqueId")).append(":").append(
            escapeToJSON((String) map.get("uniqueId"))).append(",").append(
            escapeToJSON("nsCode")).append(":").append(
            escapeToJSON((String) map.get("nsCode"))).append(",").append(
            escapeToJSON("skinCode")).append(":").append(
            escapeToJSON((String) map.get("skinCode"))).append(",").append(
            escapeToJSON("countryCode")).append(":").append(
            escapeToJSON((String) map.get("countryCode"))).append("},");
      }
    }
    // remove last ,
    String usrStr = bldr.toString();
    // Every object is written with a trailing comma, so one character is cut here. When no
    // non-empty map was seen, the builder is empty and the result is "player":[].
    usrStr = StringUtils.isNullOrEmpty(usrStr) ? usrStr : usrStr.substring(0, usrStr.length() - 1);
    StringBuilder players = new StringBuilder();
    players.append(escapeToJSON("player")).append(":")
        .append("[").append(usrStr).append("]");
    return players.toString();
  }

  /**
   * The option value joins uniqueId, nsCode, skinCode and countryCode with "__", and the visible
   * label joins the same fields with " / ". A missing field appears as null in both.
   */
  public static String buildPlayerList(List<Map<String, Object>> list) {
    Iterator i = list.iterator();
    StringBuffer buf = new StringBuffer();
    buf.append("<select name=\"playerinfo\">\n");
    while (i.hasNext()) {
      Map map = (Map) i.next();
      buf.append("\t<option value=\"");
      buf.append(escapeHtml(map.get("uniqueId")));
      buf.append("__");
      buf.append(escapeHtml(map.get("nsCode")));
      buf.append("__");
      buf.append(escapeHtml(map.get("skinCode")));
      buf.append("__");
      buf.append(escapeHtml(map.get("countryCode")));
      buf.append("\">");
      buf.append(escapeHtml(map.get("uniqueId")));
      buf.append(" / ");
      buf.append(escapeHtml(map.get("nsCode")));
      buf.append(" / ");
      buf.append(escapeHtml(map.get("skinCode")));
      buf.append(" / ");
      buf.append(escapeHtml(map.get("countryCode")));
      buf.append("</option>\n");
    }
    buf.append("</select>\n");
    return buf.toString();
  }

  /**
   * The first pass groups rows by "name (softwareId)" and then by "channel_presentationType",
   * turning each row into a Denom. The second pass writes one heading and one two-row table per
   * game. Hashtable key order is unspecified, so the order of games and columns can vary. A
   * missing gameId, minimumBet or size field throws NullPointerException when it is unboxed.
   */
  public static String buildFreePlayList(List<Map<String, Object>> gameList, String url, String olgPage, String glePage) {
    StringBuffer out = new StringBuffer();
    // organize games by game name and software id
    Map<String, Map<String, List<Denom>>> allGamesMap = new Hashtable<String, Map<String, List<Denom>>>();
    for (Map<String, Object> node : gameList) {
      int gameId = (Integer) node.get("gameId");
      String gameName = (String) node.get("gameName");
      String softwareId = (String) node.get("softwareId");
      // This key is the only place the software id travels to the output loop, where
      // generateForceUrl parses it back out of the trailing parentheses.
      String gameNameAndSoftwareId = gameName + " (" + softwareId + ")";

      String presentationType = PresentationTypeEnum.getDefaultIfNull((String) node.get("presentationTypeCode")).toString();
      String channel = ChannelEnum.getDefaultIfNull((String) node.get("channelCode")).toString();
      String channelPresentationType = channel + "_" + presentationType;
      String currencyCode = (String) node.get("currencyCode");
      String nsCode = (String) node.get("nsCode");
      String skinCode = (String) node.get("skinCode");
      double minBet = (Double) node.get("minimumBet");
      GameUtil.WindowSize size = GameUtil.getWindowSize(((Integer) node.get("gameWidth")).intValue(),
          ((Integer) node.get("gameHeight")).intValue(), ((Integer) node.get("meterWidth")).intValue(),
          ((Integer) node.get("meterHeight")).intValue());
      int gameWidth = size.width;
      int gameHeight = size.height;

      if (!allGamesMap.containsKey(gameNameAndSoftwareId)) {
        allGamesMap.put(gameNameAndSoftwareId, new Hashtable<String, List<Denom>>());
      }
      Map<String, List<Denom>> channelPresentationTypeMap = allGamesMap.get(gameNameAndSoftwareId);

      if (!channelPresentationTypeMap.containsKey(channelPresentationType)) {
        channelPresentationTypeMap.put(channelPresentationType, new ArrayList<Denom>());
      }
      List<Denom> denomList = channelPresentationTypeMap.get(channelPresentationType);

      // add to this game name's denom list
      Denom denom = new Denom();
      // The Denom is listed before its fields are filled; the list holds the same object, so the
      // later assignments still show when it is rendered.
      denomList.add(denom);

      // set the denom URL and size
      denom.minBet = "" + minBet;
      // The placeholders contain no regex metacharacters, but each value is read as a replacement
      // string, so a $ or a backslash in it is treated as a group reference or an escape. minBet
      // comes from a double, so a bet of 1 appears as 1.0. For example,
      // cur=<CUR_CODE>&bet=<MINIMUM_BET> with USD and 0.5 becomes cur=USD&bet=0.5.
      denom.url = url.replaceAll("<CUR_CODE>", currencyCode);
      denom.url = denom.url.replaceAll("<MINIMUM_BET>", denom.minBet);
      denom.url = denom.url.replaceAll("<NS_CODE>", nsCode);
      denom.url = denom.url.replaceAll("<SKIN_CODE>", skinCode);
      denom.url = denom.url.replaceAll("<SOFTWARE_ID>", softwareId);
      denom.url = denom.url.replaceAll("<CHANNEL>", channel);
      denom.url = denom.url.replaceAll("<PRESENTATION_TYPE>", presentationType);

      // The page URL depends on whether the id is a GLE game. A GLEException from parsing the id
      // is rethrown unchecked, which aborts the whole list.
      try {
        SoftwareId sid = new SoftwareId(softwareId);
        if (sid.isGleGame()) {
          denom.url = denom.url.replaceAll("<PAGE_URL>", glePage);
        } else {
          denom.url = denom.url.replaceAll("<PAGE_URL>", olgPage);
        }
      } catch (GLEException e) {
        throw new GLERtException(e);
      }

      denom.gameHeight = gameHeight;
      denom.gameWidth = gameWidth;
      denom.gameId = gameId;
    }
    // start output of list of games
    for (String gameNameAndSoftwareId : allGamesMap.keySet()) {
      out.append("<h1 class='gameName'>");
      out.append(escapeHtml(gameNameAndSoftwareId));
      out.append("</h1>\n");
      out.append("<table class='gameListTable'>\n");
      Map<String, List<Denom>> channelPresentationTypeMap = allGamesMap.get(gameNameAndSoftwareId);

      // header row
      List<String> channelPresentationTypeList = new ArrayList<String>();
      // The keys are copied once so that the header row and the denomination row walk the columns
      // in the same order and each link sits under its own heading.
      channelPresentationTypeList.addAll(channelPresentationTypeMap.keySet());
      out.append("  <tr class='cpTr'>\n");
      for (String channelPresentationType : channelPresentationTypeList) {
        out.append("    <th>");
        out.append(escapeHtml(channelPresentationType));
        out.append("&nbsp;<a href=\"" + escapeHtml(generateForceUrl(gameNameAndSoftwareId, channelPresentationType))
            + "\" target=\"_blank\">(Force tool)</a>");
        out.append("</th>\n");
      }
      out.append("  </tr>\n");

      // denoms row
      out.append("  <tr class='denomeTr'>\n");
      for (String channelPresentationType : channelPresentationTypeList) {
        out.append("    <td>\n");
        List<Denom> denomList = channelPresentationTypeMap.get(channelPresentationType);
        for (Denom d : denomList) {
          // The URL is JavaScript-escaped and then HTML-escaped because the browser decodes the
          // attribute's entities before running the script. The width, height and id are ints and
          // are written raw.
          out.append("<a href=\"javascript:openGame('" + escapeHtml(escapeJsString(d.url)) + "', " + d.gameWidth + ", " + d.gameHeight + ", " +
              d.gameId + ", '" + escapeHtml(escapeJsString(channelPresentationType)) + "')\">");
          out.append(escapeHtml(d.minBet));
          out.append("</a>&nbsp;&nbsp;\n");
        }
        out.append("\n    </td>\n");
      }
      out.append("  </tr>\n");
      out.append("</table>\n");
    }

    return out.toString();
  }


  /**
   * The greedy group starts at the first "(" from which the text runs to a final ")". "Reels
   * (ABC)" yields ABC, while "Reels (x) (ABC)" yields x) (ABC.
   */
  private static Pattern gameNameAndSoftwareIdPattern = Pattern.compile("\\((.*)\\)$");

  /**
   * The path prefix depends on the GLE check. If parsing throws a GLEException, no prefix is
   * written and the result begins with the channel type. For a non-GLE id ABC and column C_P, it
   * returns /ForceServlet/C_P_ABC.
   */
  private static String generateForceUrl(String gameNameAndSoftwareId, String channelPresentationType) {
    Matcher m = gameNameAndSoftwareIdPattern.matcher(gameNameAndSoftwareId);
    String softwareId = null;
    if (m.find()) {
      softwareId = m.group(1);
    }

    StringBuilder sb = new StringBuilder();
    try {
      if (new SoftwareId(softwareId).isGleGame()) {
        sb.append("/tc/ForceServlet/");
      } else {
        sb.append("/ForceServlet/");
      }
    } catch (GLEException e) {
    }
    sb.append(channelPresentationType);
    sb.append('_');
    sb.append(softwareId);

    return sb.toString();
  }



  /**
   * A mutable holder for one row's link. minBet is kept as the display text that is also
   * substituted into the URL.
   */
  private static class Denom {

    String url;
    String minBet;
    int gameWidth;
    int gameHeight;
    int gameId;
  }

}
