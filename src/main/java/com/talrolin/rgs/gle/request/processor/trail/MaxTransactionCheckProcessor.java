/*
 * Enforces a daily cap on try-mode (free play) transactions per skin, counting logged-in players
 * by skin code plus unique id and anonymous players by skin code plus IP address. The running
 * count lives in the shared data grid map "TRY_TXN_COUNT_MAP"; on a cache miss it is loaded from
 * the database for the current day in the skin's time zone and then cached. Each accepted request
 * raises the count and stamps the current time, and the first play of a new skin-local day resets
 * the count to 1. Going over the skin's limit raises a business exception with code 2001.
 */
package com.talrolin.rgs.gle.request.processor.trail;

import com.talrolin.framework.datagrid.DataGridProxy;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.DateUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.game.GameTypeUtil;
import com.mitatia.rgs.util.game.GameUtil;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyIntegrationType;
import com.mitatia.rgs.util.player.dao.PlayerTxnDAO;
import com.mitatia.rgs.util.player.dao.TransactionLimitationInfo;
import com.mitatia.rgs.util.value.GameValue;
import com.mitatia.rgs.util.value.SkinValue;
import com.mitatia.rgs.util.value.TechnologyTypeValue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * A request processor whose only work is in process; it reads PlayerParams, NSParams and
 * GameParams from the context map under those exact keys, and a missing entry fails with a
 * NullPointerException that the catch block wraps.
 */
public class MaxTransactionCheckProcessor extends AbstractProcessor
{
	/**
	 * The pattern has no zone field, so the same formatter is re-zoned below to print one instant
	 * as server, skin or database-session wall-clock time.
	 */
	private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Only context, and session through the lottery check, are read; header, parameters,
	 * attributes and lock are not used by this step.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters,
		Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> context, Object lock)
	{
		try
		{
			// Built per call rather than shared, because SimpleDateFormat is not thread-safe and
			// its time zone is changed several times below.
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_PATTERN);
			PlayerParams playerParams = (PlayerParams) context.get("PlayerParams");
			NSParams nsParams = (NSParams) context.get("NSParams");
			GameParams game = (GameParams) context.get("GameParams");
			// The game looked up by skin, channel, presentation type and model id supplies mGameId
			// for the technology lookup and is also tested for being a lottery game.
			GameValue gameValue = DataManager.gInstance.getGamebyPaymodelId(nsParams.getSkinCode(),
				playerParams.getChannel().name(), game.getPresentationType().name(), game.getModelId());
			TechnologyTypeValue dbTechnology = DataManager.gInstance
				.getTechnologyBySkinChannelGamePresentationType(nsParams.getSkinCode(), playerParams.getChannel(),
					PresentationTypeEnum.getDefaultIfNull(game.getPresentationType()), gameValue.mGameId);
			// A lottery try ticket already in the session, an IXF integration and a lottery game
			// together mark the reveal call of a try ticket, which returns before any counting so
			// it is not billed as a second transaction.
			if (GameUtil.isLotteryTryTicketExistingInSession(session, game.getSoftwareId().toString(),
				nsParams.getNSCode(), nsParams.getSkinCode(), playerParams.getChannel(), game.getPresentationType(),
				playerParams.getUniqueId()))
			{
				if ((TechnologyIntegrationType.IXF == dbTechnology.getIntegrationType()) && GameTypeUtil.isLotteryGame(gameValue))
				{
					LogFacade.logDebug(MaxTransactionCheckProcessor.class,
						"The reveal call for SKB Lottery game Try mode, skip max transaction count, game.isSkbGame()="
							+ dbTechnology.getIntegrationType(), new Object[0]);
					return;
				}
			}
			SkinValue skin = DataManager.gInstance.getSkin(nsParams.getSkinCode());
			String uniqueId = playerParams.getUniqueId();
			String ipAddress = playerParams.getIPAddress();
			// The logged-in and anonymous keys share the map, told apart only by the second part,
			// e.g. skin "AB" gives "AB_<uniqueId>" or "AB_<ip>".
			String loggedInKeyInHazelcast = skin.mSkinCd + "_" + uniqueId;
			String anonymousKeyInHazelcast = skin.mSkinCd + "_" + ipAddress;
			boolean isTryModeAnonymousPlayer = GameUtil.isTryModeAnonymousPlayer(skin.mSkinCd, uniqueId);
			boolean isTryModePlay = GameUtil.isTryModePlay(skin.mSkinCd);
			// Outside try mode for the skin the processor returns before any limit or cache work.
			if (!isTryModePlay)
			{
				LogFacade.logInfo(getClass(), "The skin '" + skin.mSkinCd
					+ "' is not allowed in try mode, or the play is not in try mode, so this processor will not check the max try tranaction count. ",
					new Object[0]);
				return;
			}
			// With the logged-in check switched off ("N", any case) the cached entry is removed,
			// so if the check is switched back on, a cache miss reloads the count from the
			// database instead of reusing an old value.
			if ((!isTryModeAnonymousPlayer) && ("N".equalsIgnoreCase(skin.mLoggedInTryLimitationCheckInd)))
			{
				LogFacade.logInfo(getClass(), "The skin '" + skin.mSkinCd
					+ "' LOGGED-IN transaction limitation check is turned off. ", new Object[0]);
				Map<String, TransactionLimitationInfo> txnCountMap = DataGridProxy.getInstance().getMap(
					"TRY_TXN_COUNT_MAP");
				Object element = txnCountMap.remove(loggedInKeyInHazelcast);
				if (element != null)
				{
					LogFacade.logInfo(getClass(), "The skin '" + skin.mSkinCd
						+ "' LOGGED-IN transaction limitation check is turned off, remove the existed data from hazelcast. ",
						new Object[0]);
				}
				return;
			}
			// Same rule for anonymous players, using the IP-based key.
			if ((isTryModeAnonymousPlayer) && ("N".equalsIgnoreCase(skin.mAnonymousTryLimitationCheckInd)))
			{
				LogFacade.logInfo(getClass(), "The skin '" + skin.mSkinCd
					+ "' ANONYMOUS transaction limitation check is turned off. ", new Object[0]);
				Map<String, TransactionLimitationInfo> txnCountMap = DataGridProxy.getInstance().getMap(
					"TRY_TXN_COUNT_MAP");
				Object element = txnCountMap.remove(anonymousKeyInHazelcast);
				if (element != null)
				{
					LogFacade.logInfo(getClass(), "The skin '" + skin.mSkinCd
						+ "' ANONYMOUS transaction limitation check is turned off, remove the existed data from hazelcast. ",
						new Object[0]);
				}
				return;
			}
			PlayerTxnDAO playerTxnDAO = new PlayerTxnDAO();
			// Three zones take part: the skin's zone defines the "day", the JVM default is the
			// server zone, and the database session zone is how stored times are read.
			String clientTimeZone = skin.mTimeZone;
			String serverTimeZone = TimeZone.getDefault().getID();
			String sessionTimeZone = DatabaseAccessBroker.getInstance().getSessionTimeZone();

			Date current = new Date();
			sdf.setTimeZone(TimeZone.getTimeZone(serverTimeZone));
			String currentDateStr = sdf.format(current);
			// These log lines report offsets in whole hours through integer division, e.g. a raw
			// offset of 19,800,000 ms logs as 5.
			LogFacade.logInfo(getClass(), "system timezone " + serverTimeZone + ", is current in Daylight Saveing Time? "
				+ TimeZone.getTimeZone(serverTimeZone).inDaylightTime(current), new Object[0]);
			LogFacade.logInfo(getClass(), "system timezone "
				+ serverTimeZone
				+ ", the amount of saveing time (hour)? "
				+ TimeZone.getTimeZone(serverTimeZone).getDSTSavings() / 1000 / 60 / 60, new Object[0]);
			LogFacade.logInfo(getClass(), "system timezone " + serverTimeZone + " "
				+ (TimeZone.getTimeZone(serverTimeZone).getRawOffset() / 1000 / 60 / 60
				+ TimeZone.getTimeZone(serverTimeZone).getDSTSavings() / 1000 / 60 / 60), new Object[0]);
			LogFacade.logInfo(getClass(), "system timezone " + serverTimeZone + ", system DateStr: " + currentDateStr,
				new Object[0]);


			// Start and end of today measured in the skin's time zone, which is the day the limit
			// applies to.
			Date clientDayStart = DateUtils.dayStart(current, clientTimeZone);
			Date clientDayEnd = DateUtils.dayEnd(current, clientTimeZone);
			sdf.setTimeZone(TimeZone.getTimeZone(clientTimeZone));
			String clientDateStr = sdf.format(current);
			String clientDayStartDateStr = sdf.format(clientDayStart);
			String clientDayEndDateStr = sdf.format(clientDayEnd);
			LogFacade.logInfo(getClass(), "skin timezone " + clientTimeZone + ", is current in Daylight Saveing Time? "
				+ TimeZone.getTimeZone(clientTimeZone).inDaylightTime(current), new Object[0]);
			LogFacade.logInfo(getClass(), "skin timezone "
				+ clientTimeZone
				+ ", the amount of saveing time (hour)? "
				+ TimeZone.getTimeZone(clientTimeZone).getDSTSavings() / 1000 / 60 / 60, new Object[0]);
			LogFacade.logInfo(getClass(), "skin timezone " + clientTimeZone + " "
				+ (TimeZone.getTimeZone(clientTimeZone).getRawOffset() / 1000 / 60 / 60
				+ TimeZone.getTimeZone(clientTimeZone).getDSTSavings() / 1000 / 60 / 60), new Object[0]);
			LogFacade.logInfo(getClass(), "skin timezone " + clientTimeZone + ", client DateStr: " + clientDateStr,
				new Object[0]);
			LogFacade.logInfo(getClass(), "skin timezone " + clientTimeZone + ", client day start DateStr: "
				+ clientDayStartDateStr, new Object[0]);
			LogFacade.logInfo(getClass(), "skin timezone " + clientTimeZone + ", client day end   DateStr: "
				+ clientDayEndDateStr, new Object[0]);

			// The skin-day bounds are printed as database-session wall-clock text and then parsed
			// as server-zone text. For example, a skin at UTC+8 starts its day at 16:00 UTC of the
			// previous date; with a UTC session the text reads "...16:00:00", and parsing it in
			// the server zone gives a Date whose server-local reading is 16:00. These shifted
			// Dates are the range passed to the DAO.
			sdf.setTimeZone(TimeZone.getTimeZone(sessionTimeZone));
			String clientDayStartMapping2DB = sdf.format(clientDayStart);
			String clientDayEndMapping2DB = sdf.format(clientDayEnd);
			// The formatter stays in the server zone from here on, so the last play time logged
			// below is server-zone time.
			sdf.setTimeZone(TimeZone.getTimeZone(serverTimeZone));
			// A ParseException here leaves through the catch block at the end.
			Date clientDayStartMapping2System = sdf.parse(clientDayStartMapping2DB);
			Date clientDayEndMapping2System = sdf.parse(clientDayEndMapping2DB);

			LogFacade.logInfo(getClass(), "dbsession timezone " + sessionTimeZone
				+ ", is current in Daylight Saveing Time? " + TimeZone.getTimeZone(sessionTimeZone).inDaylightTime(current),
				new Object[0]);
			LogFacade.logInfo(getClass(), "dbsession timezone "
				+ sessionTimeZone
				+ ", the amount of saveing time (hour)? "
				+ TimeZone.getTimeZone(sessionTimeZone).getDSTSavings() / 1000 / 60 / 60, new Object[0]);
			LogFacade.logInfo(getClass(), "dbsession timezone " + sessionTimeZone + " "
				+ (TimeZone.getTimeZone(sessionTimeZone).getRawOffset() / 1000 / 60 / 60
				+ TimeZone.getTimeZone(sessionTimeZone).getDSTSavings() / 1000 / 60 / 60), new Object[0]);
			LogFacade.logInfo(getClass(), "dbsession timezone " + sessionTimeZone
				+ ", client day start mapping to database DateStr: " + clientDayStartMapping2DB, new Object[0]);
			LogFacade.logInfo(getClass(), "dbsession timezone " + sessionTimeZone
				+ ", client day end   mapping to database DateStr: " + clientDayEndMapping2DB, new Object[0]);

			// Cache-aside read: the map is consulted first and the database is queried and the
			// result stored only on a miss.
			Map<String, TransactionLimitationInfo> txnCountMap = DataGridProxy.getInstance().getMap(
				"TRY_TXN_COUNT_MAP");
			int maxTransactionLimitation;
			TransactionLimitationInfo transactionLimitationInfo;
			if (isTryModeAnonymousPlayer)
			{
				maxTransactionLimitation = skin.mMaxAllowedAnonymousTryLimitation;
				transactionLimitationInfo = txnCountMap.get(anonymousKeyInHazelcast);
				if (transactionLimitationInfo == null)
				{
					LogFacade.logInfo(getClass(), anonymousKeyInHazelcast + " fetching data from db.", new Object[0]);
					transactionLimitationInfo = playerTxnDAO.getAnonymousTryPlayTxnCount(skin.mSkinCd, ipAddress,
						clientDayStartMapping2System, clientDayEndMapping2System);
					txnCountMap.put(anonymousKeyInHazelcast, transactionLimitationInfo);
				}
				LogFacade.logInfo(
					getClass(),
					anonymousKeyInHazelcast + " have already played " + transactionLimitationInfo.getTxnCount()
						+ " transactions, " + "last play time(system timezone) : "
						+ sdf.format(transactionLimitationInfo.getLastTransactionDate()), new Object[0]);
			}
			else
			{
				maxTransactionLimitation = skin.mMaxAllowedLoggedInTryLimitation;
				transactionLimitationInfo = txnCountMap.get(loggedInKeyInHazelcast);
				if (transactionLimitationInfo == null)
				{
					LogFacade.logInfo(getClass(), loggedInKeyInHazelcast + " fetching data from db.", new Object[0]);
					transactionLimitationInfo = playerTxnDAO.getLoggedInTryPlayTxnCount(skin.mSkinCd, uniqueId,
						clientDayStartMapping2System, clientDayEndMapping2System);
					txnCountMap.put(loggedInKeyInHazelcast, transactionLimitationInfo);
				}
				LogFacade.logInfo(
					getClass(),
					loggedInKeyInHazelcast + " have already played " + transactionLimitationInfo.getTxnCount()
						+ " transactions, " + "last play time(system timezone) : "
						+ sdf.format(transactionLimitationInfo.getLastTransactionDate()), new Object[0]);
			}
			// Projected count if this request is allowed, e.g. 9 stored plays make this the 10th.
			int currentTxnCount = transactionLimitationInfo.getTxnCount() + 1;
			// Whether the last recorded play falls on the same calendar day as now, judged in the
			// skin's time zone.
			boolean isSameDay = DateUtils.isSameDay(current, transactionLimitationInfo.getLastTransactionDate(),
				clientTimeZone);
			// With a limit of 10, a stored 10 on the same day gives 11 and is rejected, while a
			// stored 9 gives 10 and passes.
			if ((isSameDay) && (currentTxnCount > maxTransactionLimitation))
			{
				LogFacade.logInfo(getClass(), " In the same day, the max txn " + maxTransactionLimitation
					+ " reached, current txn count is " + currentTxnCount, new Object[0]);
				// 客户端当前时间在相同的一天内，且交易记录已经达到最大值，则不能进行试玩
				throw new BusinessGLERtException(ExceptionModuleEnum.CE, 2001);
			}
			// On a new day earlier plays no longer count, so this request is the first; a limit of
			// 0 still rejects it.
			if (!isSameDay)
			{
				LogFacade.logInfo(getClass(), " Not in the same day, current txn count is reset to 1. ", new Object[0]);
				// 客户端当前时间非相同的一天内，则重置计数
				currentTxnCount = 1;
				// 重置计数后立即进行判断，要求当前测试允许的最大交易次数不能为0
				if (currentTxnCount > maxTransactionLimitation) { throw new BusinessGLERtException(ExceptionModuleEnum.CE,
					2001); }
			}
			// The count and time are updated only after both checks pass, so a rejected request
			// does not raise the stored count.
			transactionLimitationInfo.setTxnCount(currentTxnCount);
			transactionLimitationInfo.setLastTransactionDate(current);
			// The updated info is written back under the same key it was read from, so later
			// requests see the new count and date.
			if (isTryModeAnonymousPlayer)
				txnCountMap.put(anonymousKeyInHazelcast, transactionLimitationInfo);
			else
				txnCountMap.put(loggedInKeyInHazelcast, transactionLimitationInfo);
		}
		catch (Exception e)
		{
			// Every exception, including the code 2001 limit exception thrown above, leaves
			// through this wrapping constructor.
			throw new BusinessGLERtException(e);
		}
	}
}
