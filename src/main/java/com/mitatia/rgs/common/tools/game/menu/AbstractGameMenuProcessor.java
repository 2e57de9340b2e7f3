/*
 * Renders an HTML game menu from rows that a subclass supplies through getAvailableGames, grouping
 * them by software id, then currency, then presentation type. generateGameMenu drives the whole
 * flow: it resolves the currency, fills a tree of the private holder classes, sorts the top level
 * by name and software id, then asks each holder for its HTML, which recurses down to Game.toHtml.
 * Each game gets two launch links, one built for IXF and one for LEGACY integration, and one of
 * them is marked active. buildUrl fills placeholders in a URL template and buildForceUrl builds a
 * force tool path; both return null instead of throwing when validation or encoding fails.
 */
package com.mitatia.rgs.common.tools.game.menu;

import com.talrolin.rgs.gle.params.SoftwareId;
import com.talrolin.rgs.gle.util.exception.GLEException;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.GameUtil;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyIntegrationType;
import com.mitatia.rgs.util.value.TechnologyTypeValue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public abstract class AbstractGameMenuProcessor implements IGameMenuProcessor {
	
	/**
	 * Fills a URL template for one game and one integration type. <URL> comes from urls[0] for
	 * LEGACY and from urls[1] for any other type, so non-LEGACY calls need at least two entries.
	 * Each String.replace swaps every occurrence of its placeholder, and placeholders absent from
	 * the template are left alone. Any exception inside, such as a rejected software id, a short
	 * urls array or a failed encode, makes the method return null, so no exception leaves it, not
	 * even the GameException thrown for missing UTF-8.
	 */
	protected String buildUrl(String[] urls, String urlTemplate, 
		String currencyCode, String languageCode, double minBet, double denomAmount,
		String nsCode, String skinCode, String softwareId, String uniqueId, String secureString, String countryCode, String integrationMode, 
		String channel, String presentationType, TechnologyIntegrationType technologyIntegrationType)
		throws GameException {
		try {
			// validate software ID
			new SoftwareId(softwareId);
			String rtn;
			if (technologyIntegrationType == TechnologyIntegrationType.LEGACY) {
				rtn = urlTemplate.replace("<URL>", urls[0]);
			} else {
				rtn = urlTemplate.replace("<URL>", urls[1]);
			}
			rtn = rtn.replace("<CUR_CODE>", encodeParam(currencyCode));
			// Numbers are written with Double.toString and not encoded, so a minimum bet of 0.5
			// becomes 0.5 and 2 becomes 2.0.
			rtn = rtn.replace("<MINIMUM_BET>", Double.toString(minBet));
			rtn = rtn.replace("<DENOM_AMOUNT>", Double.toString(denomAmount));
			rtn = rtn.replace("<NS_CODE>", encodeParam(nsCode));
			rtn = rtn.replace("<SKIN_CODE>", encodeParam(skinCode));
			rtn = rtn.replace("<SOFTWARE_ID>", encodeParam(softwareId));
			rtn = rtn.replace("<UNIQUE_ID>", encodeParam(uniqueId));
			rtn = rtn.replace("<COUNTRY_CODE>", encodeParam(countryCode));
			rtn = rtn.replace("<LANGUAGE_CODE>", encodeParam(languageCode));
			// Integration mode, channel and presentation type are optional: when null, their
			// placeholders stay in the URL verbatim. A null in any earlier encoded value makes
			// URLEncoder throw a NullPointerException, and the whole method then returns null.
			if (integrationMode != null) {
				rtn = rtn.replace("<INTEGRATION_MODE>", encodeParam(integrationMode));
			}
			
			if (channel != null) {
				rtn = rtn.replace("<CHANNEL>", encodeParam(channel));
			}
			if (presentationType != null) {
				rtn = rtn.replace("<PRESENTATION_TYPE>", encodeParam(presentationType));
			}

			try {
				// The secure string is encoded here rather than through encodeParam so that the
				// encoding failure can be wrapped in a GameException, which the outer catch still
				// turns into null.
				rtn = rtn.replace("<SECURE_STRING>", URLEncoder.encode(secureString, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// this should never happen
				throw new GameException("UTF-8 not supported", e);
			} 
			// Appended after all substitutions, so every URL ends with technology=FLSH whatever
			// integration type was requested; for IXF the location parameters below follow it.
			rtn += "&technology=" + TechnologyEnum.FLSH.name();
			
			// forced location parameters for IXF games
			if (technologyIntegrationType == TechnologyIntegrationType.IXF) {
				rtn += "&forcelocationstatus=0&forcelng=-2.1025&&forcelat=53.481111";
			}
			
			return rtn;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Form-encodes a query value as UTF-8, so spaces become '+' and, for example, "GB P&x" becomes
	 * "GB+P%26x".
	 */
	private static String encodeParam(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}
	
	/**
	 * Escapes a built URL so it can sit inside a single-quoted JavaScript string that is itself
	 * inside a double-quoted javascript: href. Percent signs become %25 because browsers
	 * percent-decode a javascript: URL before running it, which would otherwise undo buildUrl's
	 * encoding. Backslash, quote and line breaks are escaped for the script string, and HTML
	 * specials become entities for the attribute; for example a&b'c becomes a&amp;b\'c. A null
	 * input gives null.
	 */
	private static String toScriptUrlArgument(String href) {
		if (href == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(href.length());
		for (char c : href.toCharArray()) {
			switch (c) {
				case '%': sb.append("%25"); break;
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '"': sb.append("&quot;"); break;
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Builds a relative path of the form
	 * /tc/ForceServlet/<channel>_<presentationType>_<softwareId>, with channel and presentation
	 * type URL-encoded and the software id only checked, e.g. channel "A B" and type MINI give
	 * /tc/ForceServlet/A+B_MINI_<softwareId>. Every integration type yields the same path shape. A
	 * NumberFormatException or GLEException from the software id check, or an encoding failure,
	 * gives null.
	 */
	protected String buildForceUrl(String softwareId, String channel, String presentationType, TechnologyTypeValue technologyType) {
		// build the force url
		try {
			new SoftwareId(softwareId);
			channel = encodeParam(channel);
			presentationType = encodeParam(presentationType);
		
			if (technologyType.getIntegrationType() == TechnologyIntegrationType.LEGACY) {
				return "/tc/ForceServlet/" + channel + "_" + presentationType +"_" + softwareId;
			} else if (technologyType.getIntegrationType() == TechnologyIntegrationType.IXF) {
				return "/tc/ForceServlet/" + channel + "_" + presentationType + "_" + softwareId;
			}
			
			return "/tc/ForceServlet/" + channel + "_" + presentationType + "_" + softwareId;
		} catch (NumberFormatException e) {
			return null;
		} catch (GLEException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}

		
	}
	
	/**
	 * Supplies one map per game offer. generateGameMenu casts the values it reads, so gameId and
	 * the four size keys must be boxed as Integer, minimumBet and denomAmount as Double, and the
	 * name, currency, software id and presentation type as String.
	 */
	protected abstract List<Map<String, Object>> getAvailableGames(String skinCode, String currencyCode, String channelCode) throws GameException;
	/**
	 * Called only when generateGameMenu receives a null currency; the result is passed straight on
	 * as the currency argument of getAvailableGames.
	 */
	protected abstract String getPlayerCurrency(String nsCode, String skinCode, String channel, String integrationMode, String uniqueId, String secureString) throws GameException;

	/**
	 * Builds the complete menu HTML, one div per software id in the order of the text "gameName
	 * (softwareId)".
	 */
	@Override
	public String generateGameMenu(String[] urls, String uniqueId, String nsCode,
			String skinCode, String secureString, String countryCode, 
			String currency, String languageCode, String integrationMode, String channel, 
			String cashUrl, String freeUrl, String defCashUrl)
			throws GameException {

		StringBuffer out = new StringBuffer();
		
		// use the given currency, otherwise look up the player's currency
		String playerCurrency = currency == null ? getPlayerCurrency(nsCode, skinCode, channel, integrationMode, uniqueId, secureString) : currency;
		List<Map<String, Object>> games = this.getAvailableGames(skinCode, playerCurrency, channel);

		Map<String, GamesWithSameSoftwareId> allGamesMap = new Hashtable<String, GamesWithSameSoftwareId>();
		// first we will build a map of all games with their current currency/game attributes
		for (Map<String, Object> node : games) {
			// Rows without a game id are skipped. Every other row must carry the size and bet keys
			// read below, because unboxing an absent value throws a NullPointerException.
			if (node.get("gameId") == null)
				continue;
			int gameId = (int) node.get("gameId");
			String gameName = (String) node.get("gameName");
			String currencyCode = (String) node.get("currencyCode");
			double minimumBet = (double) node.get("minimumBet");
			double denomAmount = (double) node.get("denomAmount");
			String softwareId = (String) node.get("softwareId");
			// A missing presentation type is replaced by the enum default before it is used as a
			// grouping key and as a URL value.
			String presentationType = PresentationTypeEnum.getDefaultIfNull((String) node.get("presentationType")).toString();

			// GameUtil combines the game and meter dimensions into one window size; Game.toHtml
			// may still override it for MINI.
			GameUtil.WindowSize size = GameUtil.getWindowSize((int) node.get("gameWidth"), (int) node.get("gameHeight"), (int) node.get("meterWidth"), (int) node.get("meterHeight"));
			int gameWidth = size.width;
			int gameHeight = size.height;
			String url;
			// FPY rows use the free-play template and every other currency uses the cash template.
			if (currencyCode.equals("FPY")) {
				url = freeUrl;
			} else {
				url = cashUrl;
			}

			// The technology configured for this skin, channel, presentation type and game decides
			// which of the two links is marked active.
			TechnologyTypeValue gameSupportTechnology = DataManager.getInstance()
			.getTechnologyBySkinChannelGamePresentationType(skinCode, ChannelEnum.fromString(channel), PresentationTypeEnum.fromString(presentationType), gameId);
			
			// Both links are always built, whatever the configured technology, so either flavour
			// can be launched from the menu; a null from buildUrl ends up in the link as the text
			// null.
			String ixfHref = buildUrl(urls, url, currencyCode, languageCode, minimumBet, 
					denomAmount, nsCode, skinCode, softwareId, uniqueId, secureString, countryCode, integrationMode, channel, presentationType, TechnologyIntegrationType.IXF);
			
			String legacyHref = buildUrl(urls, url, currencyCode, languageCode, minimumBet, 
					denomAmount, nsCode, skinCode, softwareId, uniqueId, secureString, countryCode, integrationMode, channel, presentationType, TechnologyIntegrationType.LEGACY);
			
			// The tree is built lazily: the first row for a software id fixes its name, channel
			// and technology, and later rows with that id only add presentation types, currencies
			// and games. Hashtable rejects null keys, so a row with a null software id, currency
			// or presentation type throws here or below.
			GamesWithSameSoftwareId gamesWithSameSoftwareId = allGamesMap.get(softwareId);
			if (gamesWithSameSoftwareId == null) {
				gamesWithSameSoftwareId = new GamesWithSameSoftwareId(gameName, softwareId, channel, gameSupportTechnology);
				allGamesMap.put(softwareId, gamesWithSameSoftwareId);
			}
			// Each presentation type is kept once; the list becomes the column set of this
			// software id's table.
			if (!gamesWithSameSoftwareId.presentationTypeList.contains(presentationType)) {
				gamesWithSameSoftwareId.presentationTypeList.add(presentationType);
			}
			GamesWithSameCurrency gamesWithSameCurrency = gamesWithSameSoftwareId.currencyMap.get(currencyCode);
			if (gamesWithSameCurrency == null) {
				gamesWithSameCurrency = new GamesWithSameCurrency();
				gamesWithSameSoftwareId.currencyMap.put(currencyCode, gamesWithSameCurrency);
			}
			GamesWithSamePresentationType gamesWithSamePresentationType = gamesWithSameCurrency.presentationTypeMap.get(presentationType);
			if (gamesWithSamePresentationType == null) {
				gamesWithSamePresentationType = new GamesWithSamePresentationType();
				gamesWithSameCurrency.presentationTypeMap.put(presentationType, gamesWithSamePresentationType);
			}
			Game game = new Game();
			
			game.ixfHref = ixfHref;
			game.legacyHref = legacyHref;
			game.gameHeight = gameHeight;
			game.gameWidth = gameWidth;
			game.minimumBet = minimumBet;
			game.gameId = gameId;
			game.presentationType = presentationType;
			// isSkb is true only when the configured integration type is IXF; Game.toHtml uses it
			// to mark either the IXF link or the LEGACY link as active.
			game.isSkb = gameSupportTechnology.getIntegrationType() == TechnologyIntegrationType.IXF ? true : false;
			// The set relies on Game.equals, so a later row with the same game id, flag, minimum
			// bet and presentation type is dropped and the first row's links are kept.
			gamesWithSamePresentationType.gameList.add(game);
		}
		
		// now let's table a list of games sorted by game name and softwareId for display to the user
		List<GamesWithSameSoftwareId> gamesWithSameSoftwareIdList = new ArrayList<GamesWithSameSoftwareId>(allGamesMap.size());
		// Hashtable iteration order is unspecified, so the list is sorted next to give the menu a
		// stable order.
		for (String softwareId : allGamesMap.keySet()) {
			gamesWithSameSoftwareIdList.add(allGamesMap.get(softwareId));
		}
		Collections.sort(gamesWithSameSoftwareIdList, new Comparator<GamesWithSameSoftwareId>() {
			public int compare(GamesWithSameSoftwareId o1,
					GamesWithSameSoftwareId o2) {
				// Sorting compares the heading text, e.g. "Alpha (2)" comes before "Beta (1)";
				// String.compareTo is case-sensitive, so upper-case names come before lower-case
				// ones.
				String n1 = o1.gameName + " (" + o1.softwareId + ")";
				String n2 = o2.gameName + " (" + o2.softwareId + ")";
				return n1.compareTo(n2);
			}
		});
		
		for (GamesWithSameSoftwareId gamesWithSameSoftwareId : gamesWithSameSoftwareIdList) {
			// Each group becomes a div whose id is the software id, holding an h1 heading and the
			// group's table.
			out.append("<div id='");
			out.append(gamesWithSameSoftwareId.softwareId);
			out.append("'>\n");
			out.append("  <h1>");
			out.append(gamesWithSameSoftwareId.gameName);
			out.append(" (");
			out.append(gamesWithSameSoftwareId.softwareId);
			out.append(" )");
			out.append("</h1>");
			out.append(gamesWithSameSoftwareId.toHtml());
			out.append("</div>\n");

		}
		
		return out.toString();
	}
	
	
	/**
	 * Top level of the tree: one software id, the presentation types seen for it, and its games by
	 * currency. The class is not static, so toHtml can call the outer buildForceUrl.
	 */
	private class GamesWithSameSoftwareId {
		String gameName;
		String softwareId;
		String channel;
		TechnologyTypeValue technologyType;
		List<String> presentationTypeList = new ArrayList<String>();
		
		GamesWithSameSoftwareId(String gameName, String softwareId, String channel, TechnologyTypeValue technologyType) {
			this.gameName = gameName;
			this.softwareId = softwareId;
			this.channel = channel;
			this.technologyType = technologyType;
		}
		Map<String, GamesWithSameCurrency> currencyMap = new Hashtable<String, GamesWithSameCurrency>();
		/**
		 * Sorting the column list in place fixes its order before the header and every currency
		 * row use it, which keeps cells aligned. Currency rows follow Hashtable order, which is
		 * unspecified.
		 */
		public String toHtml() {
			Collections.sort(presentationTypeList);
			StringBuffer sb = new StringBuffer();
			sb.append("  <table>\n    <tr>\n      <th>Currency</th>\n");
			for (String presentationType : presentationTypeList) {
				sb.append("      <th>");
				sb.append(presentationType);
				sb.append("\n<a href=\"");
				// Each column header links to the force tool for that presentation type; a null
				// force URL is written into the href as null.
				sb.append(buildForceUrl(softwareId, channel, presentationType, technologyType));
				sb.append("\" target=\"_blank\">(Force tool)</a>\n");
				sb.append("</th>\n");
			}
			sb.append("    </tr>\n");
			for (String currency : currencyMap.keySet()) {
				sb.append("    <tr>\n");
				sb.append("      <td>");
				sb.append(currency);
				sb.append("</td>\n");
				sb.append(currencyMap.get(currency).toHtml(presentationTypeList));
				sb.append("    </tr>\n");
			}
			sb.append("  </table>\n");
			
			return sb.toString();
		}
		
	}
	
	/**
	 * Middle level: the games of one currency, keyed by presentation type.
	 */
	private class GamesWithSameCurrency {
		Map<String, GamesWithSamePresentationType> presentationTypeMap = new Hashtable<String, GamesWithSamePresentationType>();
		
		/**
		 * Writes exactly one cell per entry of the shared column list, with an empty cell where
		 * this currency has no games of that type, so every row lines up with the header.
		 */
		public String toHtml(List<String> presentationTypeList) {
			StringBuffer sb = new StringBuffer();
			for (String presentationType : presentationTypeList) {
				GamesWithSamePresentationType gamesWithSamePresentationType = presentationTypeMap.get(presentationType);
				if (gamesWithSamePresentationType == null) {
					sb.append("      <td></td>\n");
					continue;
				}
				sb.append("      <td>");
				sb.append(gamesWithSamePresentationType.toHtml());
				sb.append("</td>\n");
			}
			return  sb.toString();
		}
	}
	
	/**
	 * Bottom level: the distinct games for one software id, currency and presentation type, in
	 * insertion order.
	 */
	private class GamesWithSamePresentationType {
		
		// we can have multiple legacy and ixf hrefs because we could have multiple games with same softwareId
		LinkedHashSet<Game> gameList = new LinkedHashSet<Game>();
		
		public String toHtml() {
			StringBuffer sb = new StringBuffer();
			// Links are separated by two non-breaking spaces, and a trailing pair also follows the
			// last one.
			for (Game g : gameList) {
				sb.append(g.toHtml());
				sb.append("&nbsp;&nbsp;");
			}
			return sb.toString();
		}
		
	}
	
	/**
	 * One launch entry with its two prebuilt links. hashCode uses only the game id, which stays
	 * consistent with equals because equal games always share their id.
	 */
	private class Game {
		double minimumBet;
		int gameId;
		String legacyHref;
		String ixfHref;
		int gameWidth;
		int gameHeight;
		String presentationType; 
		boolean isSkb;
		public String toHtml() {
			StringBuffer sb = new StringBuffer();
			// MINI, matched in any letter case, overrides the computed window to 300 by 340 by
			// changing the stored fields themselves.
			if (presentationType.equalsIgnoreCase("MINI")) {
				gameWidth = 300;
				gameHeight = 340;
			}

			// Each link calls openGame with the escaped URL, width, height, game id and
			// presentation type. Its text is the minimum bet followed by the integration type,
			// e.g. 0.5(IXF - Active) when the configured technology is IXF.
			sb.append("<a href=\"javascript:openGame('");
			sb.append(toScriptUrlArgument(ixfHref));
			sb.append("', ");
			sb.append(gameWidth);
			sb.append(", ");
			sb.append(gameHeight);
			sb.append(", ");
			sb.append(gameId);
			sb.append(", '");
			sb.append(presentationType);
			sb.append("')\">");
			sb.append(minimumBet);
			sb.append("(").append(TechnologyIntegrationType.IXF.name());
			// isSkb puts the Active marker on exactly one of the two links.
			if (isSkb) {
				sb.append(" - Active");
			}
			sb.append(")");
			sb.append("</a><span>&nbsp;|&nbsp;</span>");
			sb.append("<a href=\"javascript:openGame('");
			sb.append(toScriptUrlArgument(legacyHref));
			sb.append("', ");
			sb.append(gameWidth);
			sb.append(", ");
			sb.append(gameHeight);
			sb.append(", ");
			sb.append(gameId);
			sb.append(", '");
			sb.append(presentationType);
			sb.append("')\">");
			sb.append(minimumBet);
			sb.append("(").append(TechnologyIntegrationType.LEGACY.name());
			if (!isSkb) {
				sb.append(" - Active");
			}
			sb.append(")");
			sb.append("</a>");
			return sb.toString();
		}
		
		@Override
		public int hashCode() {
			return this.gameId;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			} else if (!(obj instanceof Game)) {
				return false;
			}
			
			Game target = (Game) obj;
			// Equality covers game id, active flag, minimum bet and presentation type, but not
			// links or sizes. Double.compare treats two NaN bets as equal and tells 0.0 from -0.0.
			if (gameId != target.gameId) {
				return false;
			} else if (isSkb != target.isSkb) {
				return false;
			} else if (Double.compare(minimumBet, target.minimumBet) != 0) {
				return false;
			}else if (!presentationType.equals(target.presentationType)) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	
}
