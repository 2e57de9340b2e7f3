package com.talrolin.rgs.gle.ode.proxy.impl.nativa;

import com.talrolin.rgs.util.RGSConfiguration;
import com.mitatia.framework.log.LogFacade;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class to build native ode ticket pool ids and game ids, and to parse a ticket pool id to get its
 * attribute values.
 */
class NativeODETicketPoolIdBuilder {

    /**
     * Both pattern strings are read from configuration once, when this enum is initialised. A null
     * ticket pool pattern makes the singleton constructor throw NullPointerException.
     */
    enum NativeODEIdPattern {
        TICKET_POOL_ID_PATTERN(
                        RGSConfiguration.getInstance().getProperty("nativeODE.ticketPoolId.pattern")
        ),
        GAME_ID_PATTERN(
                        RGSConfiguration.getInstance().getProperty("nativeODE.gameId.pattern")
        );

        private String patternString;

        private NativeODEIdPattern(String patternString) {
            this.patternString = patternString;
        }

        public String getPatternString() {
            return patternString;
        }
    }

    /**
     * Key words that can appear in the id patterns.
     */
    enum TicketPoolPatternKeyWord {
        PREFIX("prefix"),
        CHANNEL("channel"),
        PRESENTATION_TYPE("presentationType"),
        SOFTWARE_ID("softwareId"),
        DENOM("denom"),
        BETMULTIPLIER("betmultiplier"),
        SPOT("spot"),
        GRID_ID("gridId"),
        CURRENCY_CODE("currencyCode"),
        GAME_ID("gameId");

        private String keyWord;

        private TicketPoolPatternKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

        public String getKeyWord() {
            return keyWord;
        }
    }

    // singleton instance
    static final NativeODETicketPoolIdBuilder INSTANCE = new NativeODETicketPoolIdBuilder();

    private final Pattern ticketPoolIdSearchPattern;

    /**
     * Avoid outside construction
     */
    private NativeODETicketPoolIdBuilder() {
        // build ticketPoolIdSearchPattern
        StringBuilder ticketPoolIdPatternStringBuilder = new StringBuilder(
                        NativeODEIdPattern.TICKET_POOL_ID_PATTERN.patternString);
        // Only the first occurrence of each keyword becomes a named group, so a keyword that
        // appears twice leaves its later copies as literal regex text. Example:
        // "prefix_channel_denom" becomes "(?<prefix>.+)_(?<channel>.+)_(?<denom>.+)".
        for (TicketPoolPatternKeyWord keyWord : TicketPoolPatternKeyWord.values()) {
            StringBuilder appendString;
            int startIndex;
            int endIndex;
            // find keyword index
            startIndex = ticketPoolIdPatternStringBuilder.indexOf(keyWord.keyWord);
            if (startIndex < 0) {
                continue;
            }

            appendString = new StringBuilder("(?<").append(keyWord.keyWord).append(">.+)");
            // end index of keyword
            endIndex = startIndex + keyWord.keyWord.length();
            // replace keyword with named group
            ticketPoolIdPatternStringBuilder.replace(startIndex, endIndex, appendString.toString());
        }
        // Text around the keywords is compiled as regex syntax, not as literal characters.
        ticketPoolIdSearchPattern = Pattern.compile(ticketPoolIdPatternStringBuilder.toString());
    }

    /**
     * Build ticket pool id or game id according to incoming parameters.
     * 
     * @param parameters
     * @param idPattern
     * @return ticket pool id or game id
     */
    String build(Map<TicketPoolPatternKeyWord, String> parameters, NativeODEIdPattern idPattern) {
        // clone a new string builder for building
        StringBuilder resultBuilder = new StringBuilder(idPattern.getPatternString());
        // Each keyword replaces only its first occurrence. Keywords with no map entry stay in the
        // result as literal text. Example: "prefix_channel_denom" with PREFIX=P and DENOM=100
        // gives "P_channel_100".
        for (Entry<TicketPoolPatternKeyWord, String> parameterEntry : parameters.entrySet()) {
            int startIndex;
            int endIndex;
            startIndex = resultBuilder.indexOf(parameterEntry.getKey().getKeyWord());
            if (startIndex < 0) {
                continue;
            }
            // end index of keyword
            endIndex = startIndex + parameterEntry.getKey().getKeyWord().length();
            // replace keyword with its value
            resultBuilder.replace(startIndex, endIndex, parameterEntry.getValue());
        }
        return resultBuilder.toString();
    }

    /**
     * Parse ticket pool id to map parsed value with TicketPoolPatternKeyWord key.
     * 
     * @param targetString
     * @return
     */
    Map<TicketPoolPatternKeyWord, String> parseTicketPoolId(String targetString) {
        Matcher ticketPoolIdMacher = ticketPoolIdSearchPattern.matcher(targetString);
        // find() accepts a match anywhere in the string, not only a whole-string match. With no
        // match, an empty map is returned.
        if (!ticketPoolIdMacher.find()) {
            return new HashMap<TicketPoolPatternKeyWord, String>();
        }

        Map<TicketPoolPatternKeyWord, String> result = new HashMap<TicketPoolPatternKeyWord, String>();
        for (TicketPoolPatternKeyWord keyWord : TicketPoolPatternKeyWord.values()) {
            String keyWordValue = null;
            try {
                // This throws for keywords that have no group in the pattern. Those keys are left
                // out of the result rather than mapped to null.
                keyWordValue = ticketPoolIdMacher.group(keyWord.keyWord);
            } catch (Exception e) {
                LogFacade.logDebug(NativeODETicketPoolIdBuilder.class, new StringBuilder("Fail to find: ")
                                .append(keyWord.keyWord).append(" from ").append(targetString).toString(), e);
                continue;
            }
            result.put(keyWord, keyWordValue);
        }
        // This check keeps the per-entry strings from being built when debug logging is off.
        if (LogFacade.isDebugEnabled(NativeODETicketPoolIdBuilder.class)) {
            for (Entry<TicketPoolPatternKeyWord, String> resultEntry : result.entrySet()) {
                LogFacade.logDebug(NativeODETicketPoolIdBuilder.class, new StringBuilder("Find: ")
                                .append(resultEntry.getKey().keyWord).append(" = ").append(resultEntry.getValue())
                                .toString());
            }
        }
        return result;
    }
}
