package com.mitatia.rgs.util.data;

import com.mitatia.framework.cache.IValueObject;
import com.mitatia.framework.collections.KeyValuePair;
import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.value.BetMultiplierSpotValue;
import com.mitatia.rgs.util.value.BetMultiplierValue;
import com.mitatia.rgs.util.value.ConsoleValue;
import com.mitatia.rgs.util.value.CurrencyValue;
import com.mitatia.rgs.util.value.DenomValue;
import com.mitatia.rgs.util.value.GamePresentationValue;
import com.mitatia.rgs.util.value.GameValue;
import com.mitatia.rgs.util.value.JackpotBandValue;
import com.mitatia.rgs.util.value.JackpotGroupValue;
import com.mitatia.rgs.util.value.LanguageValue;
import com.mitatia.rgs.util.value.MiniBetAmtValue;
import com.mitatia.rgs.util.value.PayModelValue;
import com.mitatia.rgs.util.value.RegulatorValue;
import com.mitatia.rgs.util.value.SkinCurrencyValue;
import com.mitatia.rgs.util.value.SkinValue;
import com.mitatia.rgs.util.value.SystemSettingValue;
import com.mitatia.rgs.util.value.TechnologyTypeValue;
import com.mitatia.rgs.util.value.TotalBetValue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the reference data of the games (skins, regulators, games, pay models, presentations, currencies,
 * denominations, bets, languages, consoles, jackpot bands) as value objects, read from the database.
 * A value object's public fields are filled from the columns of the same name (mSkinCd from SKIN_CD).
 */
public final class DataManager {

    public static final DataManager gInstance = new DataManager();

    private static final String GAME_COLUMNS = "g.*, g.effective_date AS extra_effective_date, g.organization_name AS orgnization_name";

    private static final String DENOM_CONFIG = "FROM skin_game_denom s JOIN denom d ON d.denom_id = s.denom_id "
        + "WHERE s.skin_cd = ? AND s.channel_cd = ? AND s.pres_type_cd = ? AND s.paymodel_id = ? AND d.currency_cd = ?";

    private static final String BET_MULTIPLIER_CONFIG = "FROM bet_multiplier b JOIN denom d ON d.denom_id = b.denom_id "
        + "WHERE b.skin_cd = ? AND b.channel_cd = ? AND b.pres_type_cd = ? AND b.paymodel_id = ? AND d.currency_cd = ? AND b.denom_id = ?";

    /** The value objects the game data store may look up by key: their table and key field. */
    private static final Map<Class<? extends IValueObject>, String[]> LOOKUP_TABLES = new HashMap<Class<? extends IValueObject>, String[]>();

    static {
        LOOKUP_TABLES.put(SkinValue.class, new String[] {"SELECT s.*, s.lottery_site_id AS extra_lottery_site_id FROM skin s", "mSkinCd"});
        LOOKUP_TABLES.put(GameValue.class, new String[] {"SELECT " + GAME_COLUMNS + " FROM game g", "mGameId"});
        LOOKUP_TABLES.put(CurrencyValue.class, new String[] {"SELECT currency_cd FROM currency", "mCurrencyCd"});
        LOOKUP_TABLES.put(DenomValue.class, new String[] {"SELECT * FROM denom", "mDenomId"});
        LOOKUP_TABLES.put(LanguageValue.class, new String[] {"SELECT lang_cd FROM language", "mLangCd"});
    }

    /** the public fields of each value object class by their normalized name */
    private final Map<Class<?>, Map<String, Field>> mFields = new ConcurrentHashMap<Class<?>, Map<String, Field>>();

    private DataManager() {
    }

    public static DataManager getInstance() {
        return gInstance;
    }

    /**
     * @return the skin
     * @throws GameException if there is no such skin
     */
    public SkinValue getSkin(String skinCode) throws GameException {
        return required(one(SkinValue.class, "SELECT s.*, s.lottery_site_id AS extra_lottery_site_id FROM skin s WHERE s.skin_cd = ?",
            skinCode), "skin " + skinCode);
    }

    /**
     * @return the skin of the operator (NS)
     * @throws GameException if the operator has no such skin
     */
    public SkinValue getSkin(String nsCode, String skinCode) throws GameException {
        return required(one(SkinValue.class, "SELECT s.*, s.lottery_site_id AS extra_lottery_site_id FROM skin s "
            + "WHERE s.operator_cd = ? AND s.skin_cd = ?", nsCode, skinCode), "skin " + skinCode + " of operator " + nsCode);
    }

    /**
     * @return the regulator, null if there is none of that code
     */
    public RegulatorValue getRegulator(String regulatorCode) throws GameException {
        return one(RegulatorValue.class, "SELECT * FROM regulator WHERE regulator_cd = ?", regulatorCode);
    }

    /**
     * @return the channels the skin offers its games through
     */
    public List<ChannelEnum> getChannelCodes(String skinCode) throws GameException {
        List<ChannelEnum> channels = new ArrayList<ChannelEnum>();
        for (Object code : column("SELECT channel_cd FROM skin_channel WHERE skin_cd = ? ORDER BY channel_cd", skinCode)) {
            ChannelEnum channel = ChannelEnum.fromString((String) code);
            if (channel != null) {
                channels.add(channel);
            }
        }
        return channels;
    }

    /**
     * @return the integration modes the skin supports on the channel
     */
    public List<IntegrationModeEnum> getIntegrationModes(String skinCode, ChannelEnum channel) throws GameException {
        List<IntegrationModeEnum> modes = new ArrayList<IntegrationModeEnum>();
        for (Object code : column("SELECT integration_mode_cd FROM skin_integration_mode WHERE skin_cd = ? AND channel_cd = ? "
            + "ORDER BY integration_mode_cd", skinCode, ChannelEnum.getString(channel))) {
            IntegrationModeEnum mode = IntegrationModeEnum.fromString((String) code);
            if (mode != null) {
                modes.add(mode);
            }
        }
        return modes;
    }

    /**
     * @return the id of the pay model of the software id
     * @throws GameException if no pay model has that software id
     */
    public int getPaymodelId(String softwareId) throws GameException {
        List<Object> ids = column("SELECT paymodel_id FROM paymodel WHERE software_id = ?", softwareId);
        if (ids.isEmpty()) {
            throw new GameException("No pay model has the software id " + softwareId + ".");
        }
        return ((Number) ids.get(0)).intValue();
    }

    /**
     * @return the game, null if there is none of that id
     */
    public GameValue getGame(int gameId) throws GameException {
        return one(GameValue.class, "SELECT " + GAME_COLUMNS + " FROM game g WHERE g.game_id = ?", gameId);
    }

    /**
     * @return the game of the pay model if the skin has it enabled, null otherwise
     */
    public GameValue getGame(String skinCode, int paymodelId) throws GameException {
        return one(GameValue.class, "SELECT " + GAME_COLUMNS + " FROM game g JOIN paymodel p ON p.game_id = g.game_id "
            + "WHERE p.paymodel_id = ? AND EXISTS (SELECT 1 FROM game_presentation gp WHERE gp.skin_cd = ? AND gp.game_id = g.game_id)",
            paymodelId, skinCode);
    }

    /**
     * @return the game of the pay model if the skin has it enabled on the channel and presentation type, null otherwise
     */
    public GameValue getGamebyPaymodelId(String skinCode, String channel, String presentationType, int paymodelId) throws GameException {
        return one(GameValue.class, "SELECT " + GAME_COLUMNS + " FROM game g JOIN paymodel p ON p.game_id = g.game_id "
            + "WHERE p.paymodel_id = ? AND EXISTS (SELECT 1 FROM game_presentation gp WHERE gp.skin_cd = ? AND gp.channel_cd = ? "
            + "AND gp.pres_type_cd = ? AND gp.game_id = g.game_id)", paymodelId, skinCode, channel, presentationType);
    }

    /**
     * Games blocked at regulator level are not found for the regulator.
     *
     * @return the game of the software id unless the regulator blocks it on the channel, null otherwise
     */
    public GameValue getGameByRegulator(String regulatorCode, String channel, String softwareId) throws GameException {
        return one(GameValue.class, "SELECT " + GAME_COLUMNS + " FROM game g JOIN paymodel p ON p.game_id = g.game_id "
            + "WHERE p.software_id = ? AND NOT EXISTS (SELECT 1 FROM regulator_game_block b WHERE b.regulator_cd = ? "
            + "AND b.channel_cd = ? AND b.game_id = g.game_id)", softwareId, regulatorCode, channel);
    }

    /**
     * @return the technology the game is enabled in for the skin, channel and presentation type, null if it is not enabled
     */
    public TechnologyTypeValue getTechnologyBySkinChannelGamePresentationType(String skinCode, ChannelEnum channel,
        PresentationTypeEnum presentationType, int gameId) throws GameException {
        return one(TechnologyTypeValue.class, "SELECT gp.tech_cd AS code, t.integration_type, gp.effective_date FROM game_presentation gp "
            + "JOIN technology_type t ON t.tech_cd = gp.tech_cd WHERE gp.skin_cd = ? AND gp.channel_cd = ? AND gp.pres_type_cd = ? "
            + "AND gp.game_id = ? ORDER BY gp.tech_cd", skinCode, ChannelEnum.getString(channel),
            PresentationTypeEnum.getString(presentationType), gameId);
    }

    /**
     * @return the presentations of the game for the skin, channel and presentation type, one per technology
     */
    public Collection<GamePresentationValue> getGamePresentation(String skinCode, String channel, int gameId, String presentationType)
        throws GameException {
        return list(GamePresentationValue.class, "SELECT gp.*, gp.tech_cd AS tech_code, gp.asset_pack AS aseet_pack "
            + "FROM game_presentation gp WHERE gp.skin_cd = ? AND gp.channel_cd = ? AND gp.game_id = ? AND gp.pres_type_cd = ? "
            + "ORDER BY gp.tech_cd", skinCode, channel, gameId, presentationType);
    }

    /**
     * @return the pay model of the game if the skin has the denomination enabled for it on the channel and presentation
     *         type, null otherwise
     */
    public PayModelValue getPayModel(String skinCode, int gameId, String currencyCode, int denomId, int paymodelId,
        ChannelEnum channel, PresentationTypeEnum presentationType) throws GameException {
        return one(PayModelValue.class, "SELECT p.* FROM paymodel p WHERE p.paymodel_id = ? AND p.game_id = ? AND EXISTS ("
            + "SELECT 1 " + DENOM_CONFIG + " AND s.paymodel_id = p.paymodel_id AND s.denom_id = ?)", paymodelId, gameId, skinCode,
            ChannelEnum.getString(channel), PresentationTypeEnum.getString(presentationType), paymodelId, currencyCode, denomId);
    }

    /**
     * @return the currencies the skin has denominations in for the pay model on the channel and presentation type
     */
    public Collection<CurrencyValue> getCurrency(String skinCode, String channel, String presentationType, int paymodelId)
        throws GameException {
        return list(CurrencyValue.class, "SELECT DISTINCT d.currency_cd FROM skin_game_denom s JOIN denom d ON d.denom_id = s.denom_id "
            + "WHERE s.skin_cd = ? AND s.channel_cd = ? AND s.pres_type_cd = ? AND s.paymodel_id = ? ORDER BY d.currency_cd",
            skinCode, channel, presentationType, paymodelId);
    }

    /**
     * @return the currencies the skin has denominations in for the pay model
     */
    public Collection<CurrencyValue> getCurrency(String skinCode, int paymodelId) throws GameException {
        return list(CurrencyValue.class, "SELECT DISTINCT d.currency_cd FROM skin_game_denom s JOIN denom d ON d.denom_id = s.denom_id "
            + "WHERE s.skin_cd = ? AND s.paymodel_id = ? ORDER BY d.currency_cd", skinCode, paymodelId);
    }

    /**
     * @return the currencies any skin has denominations in for a pay model of the game
     */
    public Collection<CurrencyValue> getCurrency(int gameId) throws GameException {
        return list(CurrencyValue.class, "SELECT DISTINCT d.currency_cd FROM skin_game_denom s JOIN denom d ON d.denom_id = s.denom_id "
            + "JOIN paymodel p ON p.paymodel_id = s.paymodel_id WHERE p.game_id = ? ORDER BY d.currency_cd", gameId);
    }

    /**
     * @return the settings of the currency for the skin, null if the skin has none
     */
    public SkinCurrencyValue getSkinCurrency(String skinCode, String currencyCode) throws GameException {
        return one(SkinCurrencyValue.class, "SELECT * FROM skin_currency WHERE skin_cd = ? AND currency_cd = ?", skinCode, currencyCode);
    }

    /**
     * @return the denominations of the currency enabled for the skin, pay model, channel and presentation type, lowest first
     */
    public Collection<DenomValue> getDenoms(String skinCode, String channel, String presentationType, int paymodelId,
        String currencyCode) throws GameException {
        return list(DenomValue.class, "SELECT d.* " + DENOM_CONFIG + " ORDER BY d.denom_amount", skinCode, channel, presentationType,
            paymodelId, currencyCode);
    }

    /**
     * @return the denomination of that amount, null if it is not enabled for the skin, pay model, channel and presentation type
     */
    public DenomValue getDenom(String skinCode, String channel, String presentationType, int paymodelId, String currencyCode,
        double denomAmount) throws GameException {
        return one(DenomValue.class, "SELECT d.* " + DENOM_CONFIG + " AND d.denom_amount = ?", skinCode, channel, presentationType,
            paymodelId, currencyCode, denomAmount);
    }

    /**
     * @return the denomination of that amount, null if it is not enabled for the skin and pay model on any channel
     */
    public DenomValue getDenom(String skinCode, int paymodelId, String currencyCode, double denomAmount) throws GameException {
        return one(DenomValue.class, "SELECT DISTINCT d.* FROM skin_game_denom s JOIN denom d ON d.denom_id = s.denom_id "
            + "WHERE s.skin_cd = ? AND s.paymodel_id = ? AND d.currency_cd = ? AND d.denom_amount = ?", skinCode, paymodelId,
            currencyCode, denomAmount);
    }

    /**
     * @return the amount of the default denomination (the lowest if none is marked default)
     * @throws GameException if there is no denomination
     */
    public double getDefaultDenomAmount(String skinCode, String channel, String presentationType, int paymodelId, String currencyCode)
        throws GameException {
        return firstAmount(column("SELECT d.denom_amount " + DENOM_CONFIG + " ORDER BY s.default_ind DESC, d.denom_amount",
            skinCode, channel, presentationType, paymodelId, currencyCode), skinCode, paymodelId, currencyCode);
    }

    /**
     * @return the amount of the default denomination on any channel (the lowest if none is marked default)
     * @throws GameException if there is no denomination
     */
    public double getDefaultDenomAmount(String skinCode, int paymodelId, String currencyCode) throws GameException {
        return firstAmount(column("SELECT d.denom_amount FROM skin_game_denom s JOIN denom d ON d.denom_id = s.denom_id "
            + "WHERE s.skin_cd = ? AND s.paymodel_id = ? AND d.currency_cd = ? ORDER BY s.default_ind DESC, d.denom_amount",
            skinCode, paymodelId, currencyCode), skinCode, paymodelId, currencyCode);
    }

    /**
     * @return the bet limits configured for the denomination, lowest minimum bet first
     */
    public Collection<MiniBetAmtValue> getMinBetAmts(String skinCode, String channel, String presentationType, int paymodelId,
        String currencyCode, int denomId) throws GameException {
        return list(MiniBetAmtValue.class, "SELECT m.* FROM min_bet m JOIN denom d ON d.denom_id = m.denom_id WHERE m.skin_cd = ? "
            + "AND m.channel_cd = ? AND m.pres_type_cd = ? AND m.paymodel_id = ? AND d.currency_cd = ? AND m.denom_id = ? "
            + "ORDER BY m.min_bet_amt", skinCode, channel, presentationType, paymodelId, currencyCode, denomId);
    }

    /**
     * @return the bet limits of that minimum bet, null if the minimum bet is not configured for the denomination
     */
    public MiniBetAmtValue getMinBetAmt(String skinCode, String channel, String presentationType, int paymodelId,
        String currencyCode, int denomId, double minBet) throws GameException {
        for (MiniBetAmtValue value : getMinBetAmts(skinCode, channel, presentationType, paymodelId, currencyCode, denomId)) {
            if (Double.compare(value.mMinBetAmt, minBet) == 0) {
                return value;
            }
        }
        return null;
    }

    /**
     * @return the bet multipliers of the denomination, lowest first
     */
    public Collection<BetMultiplierValue> getBetMultipliers(String skinCode, String channel, String presentationType, int paymodelId,
        String currencyCode, int denomId) throws GameException {
        return list(BetMultiplierValue.class, "SELECT b.* " + BET_MULTIPLIER_CONFIG + " ORDER BY b.bet_multiplier", skinCode, channel,
            presentationType, paymodelId, currencyCode, denomId);
    }

    /**
     * @return the bet multiplier of that value, null if the denomination has none
     */
    public BetMultiplierValue getBetMultiplier(String skinCode, String channel, String presentationType, int paymodelId,
        String currencyCode, int denomId, int betMultiplier) throws GameException {
        return one(BetMultiplierValue.class, "SELECT b.* " + BET_MULTIPLIER_CONFIG + " AND b.bet_multiplier = ?", skinCode, channel,
            presentationType, paymodelId, currencyCode, denomId, betMultiplier);
    }

    /**
     * @return the default bet multiplier of the denomination: the one marked default, else the lowest, else 1
     */
    public int getDefaultBetMultiplier(String skinCode, String channel, String presentationType, int paymodelId,
        String currencyCode, int denomId) throws GameException {
        List<Object> multipliers = column("SELECT b.bet_multiplier " + BET_MULTIPLIER_CONFIG
            + " ORDER BY b.default_ind DESC, b.bet_multiplier", skinCode, channel, presentationType, paymodelId, currencyCode, denomId);
        return multipliers.isEmpty() ? 1 : ((Number) multipliers.get(0)).intValue();
    }

    /**
     * @return the spots offered for the bet multipliers of the denomination
     */
    public Collection<BetMultiplierSpotValue> getBetMultiplierSpotValues(String skinCode, String channel, String presentationType,
        int paymodelId, String currencyCode, int denomId) throws GameException {
        return list(BetMultiplierSpotValue.class, "SELECT b.bet_multiplier, t.spot, t.grid_id " + BET_MULTIPLIER_CONFIG.replace(
            "FROM bet_multiplier b", "FROM bet_multiplier b JOIN bet_multiplier_spot t ON t.bet_multiplier_id = b.bet_multiplier_id")
            + " ORDER BY b.bet_multiplier, t.spot", skinCode, channel, presentationType, paymodelId, currencyCode, denomId);
    }

    /**
     * @return the spot of the bet multiplier, null if it is not offered
     */
    public BetMultiplierSpotValue getBetMultiplierSpotValue(String skinCode, String channel, String presentationType, int paymodelId,
        String currencyCode, int denomId, int betMultiplierId, int spot) throws GameException {
        return one(BetMultiplierSpotValue.class, "SELECT b.bet_multiplier, t.spot, t.grid_id " + BET_MULTIPLIER_CONFIG.replace(
            "FROM bet_multiplier b", "FROM bet_multiplier b JOIN bet_multiplier_spot t ON t.bet_multiplier_id = b.bet_multiplier_id")
            + " AND b.bet_multiplier_id = ? AND t.spot = ?", skinCode, channel, presentationType, paymodelId, currencyCode, denomId,
            betMultiplierId, spot);
    }

    /**
     * @return the jackpot group of the denomination, null if it has none
     */
    public JackpotGroupValue getJackpotGroupValue(String skinCode, String channel, String presentationType, int paymodelId,
        String currencyCode, int denomId) throws GameException {
        return one(JackpotGroupValue.class, "SELECT j.group_instance_id FROM jackpot_group j JOIN denom d ON d.denom_id = j.denom_id "
            + "WHERE j.skin_cd = ? AND j.channel_cd = ? AND j.pres_type_cd = ? AND j.paymodel_id = ? AND d.currency_cd = ? "
            + "AND j.denom_id = ?", skinCode, channel, presentationType, paymodelId, currencyCode, denomId);
    }

    /**
     * @return the jackpot band of the bet multiplier of the denomination, null if it has none
     */
    public JackpotBandValue getJackpotBandValue(String skinCode, String channel, String presentationType, int paymodelId,
        String currencyCode, int denomId, int betMultiplierId) throws GameException {
        return one(JackpotBandValue.class, "SELECT j.band_instance_id " + BET_MULTIPLIER_CONFIG.replace("FROM bet_multiplier b",
            "FROM bet_multiplier b JOIN jackpot_band j ON j.bet_multiplier_id = b.bet_multiplier_id") + " AND b.bet_multiplier_id = ?",
            skinCode, channel, presentationType, paymodelId, currencyCode, denomId, betMultiplierId);
    }

    /**
     * @return the total bets in the currency and the jackpot bands they contribute to, lowest first
     */
    public Collection<TotalBetValue> getTotalBets(String skinCode, String channel, String presentationType, int paymodelId,
        String currencyCode) throws GameException {
        return list(TotalBetValue.class, "SELECT total_bet, band_instance_id FROM total_bet WHERE skin_cd = ? AND channel_cd = ? "
            + "AND pres_type_cd = ? AND paymodel_id = ? AND currency_cd = ? ORDER BY total_bet", skinCode, channel, presentationType,
            paymodelId, currencyCode);
    }

    /**
     * @return the languages the game is offered in for the technology
     */
    public Collection<LanguageValue> getLanguages(int gameId, String technology) throws GameException {
        return list(LanguageValue.class, "SELECT l.lang_cd FROM game_language gl JOIN language l ON l.lang_cd = gl.lang_cd "
            + "WHERE gl.game_id = ? AND gl.tech_cd = ? ORDER BY l.lang_cd", gameId, technology);
    }

    /**
     * @return the language, null if there is none of that code
     */
    public LanguageValue getLanguage(String languageCode) throws GameException {
        return one(LanguageValue.class, "SELECT lang_cd FROM language WHERE lang_cd = ?", languageCode);
    }

    /**
     * @return the system settings
     * @throws GameException if there are none
     */
    public SystemSettingValue getSystemSettings() throws GameException {
        return required(one(SystemSettingValue.class, "SELECT * FROM system_setting"), "system settings");
    }

    /**
     * @return the consoles of the type for the skin, channel, presentation type and technology
     */
    public Collection<ConsoleValue> getConsoles(String skinCode, String channel, String presentationType, String technology,
        int consoleTypeId) throws GameException {
        return list(ConsoleValue.class, "SELECT c.*, c.console_code AS consloe_code, c.gc_height_unit AS gc_height_uint FROM console c "
            + "WHERE c.skin_cd = ? AND c.channel_cd = ? AND c.pres_type_cd = ? AND c.tech_cd = ? AND c.console_type_id = ? "
            + "ORDER BY c.console_code", skinCode, channel, presentationType, technology, consoleTypeId);
    }

    /**
     * Stores the additional information a game sent about the player's game.
     */
    public void insertAdditionalGameInfo(long playerId, long gameId, String gameInfo, Timestamp createTime) throws GameException {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
             PreparedStatement statement = connection.prepareStatement(
                 "INSERT INTO additional_game_info (player_id, game_id, game_info, create_ts) VALUES (?, ?, ?, ?)")) {
            statement.setLong(1, playerId);
            statement.setLong(2, gameId);
            statement.setString(3, gameInfo);
            statement.setTimestamp(4, createTime);
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new GameException("Failed to store the additional game info of player " + playerId + ".", e);
        }
    }

    /**
     * Looks up value objects by a path of criteria: the class of the last criterion is the class of the value objects
     * returned; each criterion with a value keeps those whose field named by the key field of the criterion's class
     * has that value (a criterion the value objects have no such field for keeps them all).
     *
     * @param criteria pairs of a value object class and a key value (null for any)
     * @return the value objects, empty if the class cannot be looked up
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Collection<? extends IValueObject> getValueObjectsByDynamicKeys(List<KeyValuePair> criteria) throws GameException {
        List<IValueObject> result = new ArrayList<IValueObject>();
        if (criteria == null || criteria.isEmpty()) {
            return result;
        }
        Class<? extends IValueObject> target = (Class<? extends IValueObject>) criteria.get(criteria.size() - 1).getKey();
        String[] lookup = LOOKUP_TABLES.get(target);
        if (lookup == null) {
            LogFacade.logDebug(DataManager.class, "No value object lookup for " + target);
            return result;
        }
        for (IValueObject value : list(target, lookup[0])) {
            if (matches(value, criteria)) {
                result.add(value);
            }
        }
        return result;
    }

    @SuppressWarnings("rawtypes")
    private boolean matches(IValueObject value, List<KeyValuePair> criteria) {
        for (KeyValuePair criterion : criteria) {
            String[] lookup = LOOKUP_TABLES.get(criterion.getKey());
            if (criterion.getValue() == null || lookup == null) {
                continue;
            }
            try {
                Field field = value.getClass().getField(lookup[1]);
                if (!Objects.equals(String.valueOf(field.get(value)), String.valueOf(criterion.getValue()))) {
                    return false;
                }
            } catch (NoSuchFieldException e) {
                // the value objects are not keyed by this class
            } catch (IllegalAccessException e) {
                return false;
            }
        }
        return true;
    }

    private static <T> T required(T value, String what) throws GameException {
        if (value == null) {
            throw new GameException("No " + what + " is configured.");
        }
        return value;
    }

    private static double firstAmount(List<Object> amounts, String skinCode, int paymodelId, String currencyCode) throws GameException {
        if (amounts.isEmpty()) {
            throw new GameException("No denomination in " + currencyCode + " for skin " + skinCode + " and pay model " + paymodelId + ".");
        }
        return ((Number) amounts.get(0)).doubleValue();
    }

    private <T> T one(Class<T> type, String sql, Object... args) throws GameException {
        List<T> rows = list(type, sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Runs the query and makes a value object of each row.
     */
    private <T> List<T> list(Class<T> type, String sql, Object... args) throws GameException {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
             PreparedStatement statement = prepare(connection, sql, args);
             ResultSet resultSet = statement.executeQuery()) {
            ResultSetMetaData meta = resultSet.getMetaData();
            Map<String, Field> fields = fieldsOf(type);
            Map<Integer, Field> columns = new LinkedHashMap<Integer, Field>();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                Field field = fields.get(normalize(meta.getColumnLabel(i)));
                if (field != null) {
                    columns.put(i, field);
                }
            }
            List<T> rows = new ArrayList<T>();
            while (resultSet.next()) {
                T row = type.getDeclaredConstructor().newInstance();
                for (Map.Entry<Integer, Field> column : columns.entrySet()) {
                    Object value = resultSet.getObject(column.getKey());
                    if (value != null) {
                        column.getValue().set(row, convert(value, column.getValue().getType()));
                    }
                }
                rows.add(row);
            }
            return rows;
        } catch (SQLException | ReflectiveOperationException e) {
            LogFacade.logError(DataManager.class, "Failed to read " + type.getSimpleName() + ": " + sql, e);
            throw new GameException("Failed to read " + type.getSimpleName() + ".", e);
        }
    }

    /**
     * Runs the query and returns the values of its first column.
     */
    private List<Object> column(String sql, Object... args) throws GameException {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
             PreparedStatement statement = prepare(connection, sql, args);
             ResultSet resultSet = statement.executeQuery()) {
            List<Object> values = new ArrayList<Object>();
            while (resultSet.next()) {
                values.add(resultSet.getObject(1));
            }
            return values;
        } catch (SQLException e) {
            LogFacade.logError(DataManager.class, "Failed to run " + sql, e);
            throw new GameException("Failed to read the game data.", e);
        }
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object... args) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            statement.setObject(i + 1, args[i]);
        }
        return statement;
    }

    private Map<String, Field> fieldsOf(Class<?> type) {
        Map<String, Field> fields = mFields.get(type);
        if (fields == null) {
            fields = new HashMap<String, Field>();
            for (Field field : type.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.getName().startsWith("m")) {
                    fields.put(normalize(field.getName().substring(1)), field);
                }
            }
            mFields.put(type, fields);
        }
        return fields;
    }

    /** A column label or a field name without its 'm', upper case without underscores. */
    private static String normalize(String name) {
        return name.replace("_", "").toUpperCase();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Class<?> type) throws SQLException, ReflectiveOperationException {
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        } else if (type == BigDecimal.class) {
            return value instanceof BigDecimal ? value : new BigDecimal(value.toString());
        } else if (type == Date.class) {
            return value instanceof LocalDateTime ? Timestamp.valueOf((LocalDateTime) value) : value;
        } else if (type.isEnum()) {
            try {
                Method fromString = type.getMethod("fromString", String.class);
                return fromString.invoke(null, value.toString());
            } catch (NoSuchMethodException e) {
                return Enum.valueOf((Class<Enum>) type, value.toString());
            }
        } else if (value instanceof Clob) {
            Clob clob = (Clob) value;
            return clob.getSubString(1, (int) clob.length());
        }
        return value.toString();
    }
}
