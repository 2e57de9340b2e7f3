/*
 * Builds the price table for an eInstant game. It reads the paytable help XML and parses the JSON
 * text in it into PrizeDetailsDTO entries. Each entry is matched against the configured bet
 * multiplier, spot and grid values and against reveal details supplied by a subclass. The result
 * is a RevealDetailDTO, written back as JSON into the same XML text node and stored in result
 * under "Result". Subclasses implement two hooks: a betMultiplier_spot to grid id map, and reveal
 * details keyed as generateMatchedPrizeDetailsMapKey builds them. Six shared Gson instances decide
 * which fields are serialised. Failures surface as CriticalGLERtException.
 */
package com.talrolin.rgs.gle.request.processor.common.game.handler;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talrolin.framework.datagrid.exception.DataGridException;
import com.talrolin.rgs.gle.data.GameDataManagerHelper;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.util.dto.PrizeDTO;
import com.talrolin.rgs.util.dto.PrizeDetailsDTO;
import com.talrolin.rgs.util.dto.RevealDetailDTO;
import com.talrolin.rgs.util.dto.WinningOddsOnlyStrategy;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.type.LotteryGameGroupEnum;
import com.mitatia.rgs.util.value.BetMultiplierSpotValue;
import com.mitatia.rgs.util.value.GameValue;
import com.mitatia.rgs.util.value.LanguageValue;
import com.mitatia.rgs.util.value.PayModelValue;
import com.mitatia.rgs.util.value.RegulatorValue;
import com.mitatia.rgs.util.value.SkinValue;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.cxf.common.util.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public abstract class AbstractEInstantGamePricetableHandler implements IEInstantGamePricetableHandler {
	/**
	 * Keys have the form winningOddsOnly_singleRtp, with "null" as the second part when no RTP
	 * field filtering is wanted. The map is filled once in the static block and only read
	 * afterwards.
	 */
	private final static Map<String, Gson> gsonMap = new HashMap<>();
	
	static
	{
		// Every instance serialises nulls and only @Expose fields. They differ in whether
		// WinningOddsOnlyStrategy applies and in which RTP pair, if any, is dropped.
		Gson gsonWinningOddsOnlyTrue = new GsonBuilder().serializeNulls()
				.setExclusionStrategies(new WinningOddsOnlyStrategy()).excludeFieldsWithoutExposeAnnotation().create();
		Gson gsonWinningOddsOnlyFalse =  new GsonBuilder().serializeNulls().excludeFieldsWithoutExposeAnnotation()
				.create();
		
		// In single-RTP output, the range fields maxRTP and minRTP are skipped so only the
		// single-RTP pair remains.
		Gson gsonWinningOddsOnlyTrue_singleRtpTrue = new GsonBuilder().serializeNulls()
				.setExclusionStrategies(new WinningOddsOnlyStrategy(), new ExclusionStrategy() {
					
					@Override
					public boolean shouldSkipField(FieldAttributes f) {
						if ("maxRTP".equals(f.getName()) || "minRTP".equals(f.getName())) {
							return true;
						}
						return false;
					}
					
					@Override
					public boolean shouldSkipClass(Class<?> clazz) {
						return false;
					}
				}).excludeFieldsWithoutExposeAnnotation().create();
		
		// When single RTP is off, the opposite pair is dropped, leaving maxRTP and minRTP.
		Gson gsonWinningOddsOnlyTrue_singleRtpFalse = new GsonBuilder().serializeNulls()
				.setExclusionStrategies(new WinningOddsOnlyStrategy(), new ExclusionStrategy() {
					
					@Override
					public boolean shouldSkipField(FieldAttributes f) {
						if ("maxSingleRTP".equals(f.getName()) || "minSingleRTP".equals(f.getName())) {
							return true;
						}
						return false;
					}
					
					@Override
					public boolean shouldSkipClass(Class<?> clazz) {
						return false;
					}
				}).excludeFieldsWithoutExposeAnnotation().create();
		
		// These two repeat the RTP filters above without WinningOddsOnlyStrategy.
		Gson gsonWinningOddsOnlyFalse_singleRtpTrue = new GsonBuilder().serializeNulls()
				.setExclusionStrategies(new ExclusionStrategy() {
					
					@Override
					public boolean shouldSkipField(FieldAttributes f) {
						if ("maxRTP".equals(f.getName()) || "minRTP".equals(f.getName())) {
							return true;
						}
						return false;
					}
					
					@Override
					public boolean shouldSkipClass(Class<?> clazz) {
						return false;
					}
				}).excludeFieldsWithoutExposeAnnotation().create();
		
		Gson gsonWinningOddsOnlyFalse_singleRtpFalse = new GsonBuilder().serializeNulls()
				.setExclusionStrategies(new ExclusionStrategy() {
					
					@Override
					public boolean shouldSkipField(FieldAttributes f) {
						if ("maxSingleRTP".equals(f.getName()) || "minSingleRTP".equals(f.getName())) {
							return true;
						}
						return false;
					}
					
					@Override
					public boolean shouldSkipClass(Class<?> clazz) {
						return false;
					}
				}).excludeFieldsWithoutExposeAnnotation().create();
		
		gsonMap.put("true_null", gsonWinningOddsOnlyTrue);
		gsonMap.put("false_null", gsonWinningOddsOnlyFalse);
		gsonMap.put("true_true", gsonWinningOddsOnlyTrue_singleRtpTrue);
		gsonMap.put("true_false", gsonWinningOddsOnlyTrue_singleRtpFalse);
		gsonMap.put("false_true", gsonWinningOddsOnlyFalse_singleRtpTrue);
		gsonMap.put("false_false", gsonWinningOddsOnlyFalse_singleRtpFalse);
	}
	
	/**
	 * For example, (true, false) gives "true_false" and (false, null) gives "false_null", and
	 * every non-null combination has an entry. isWinningOddsOnly itself must be non-null, or
	 * toString throws.
	 */
	private Gson getGson(Boolean isWinningOddsOnly, Boolean isSingleRtp) {
		String key = isWinningOddsOnly.toString() + "_";
		key += (isSingleRtp == null ? "null" : isSingleRtp.toString());
		return gsonMap.get(key);
	}
	
	
	/**
	 * result will contain Node(RevealDetailDTO in JSON logic) only 
	 */
	@Override
	public void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
			Map<String, Object> session, Map<String, Object> result, Object lock) {
		// All three parameter objects must already be in result under their simple class names.
		GameParams params = (GameParams) result.get(GameParams.class.getSimpleName());
		NSParams nsParams = (NSParams) result.get(NSParams.class.getSimpleName());
		PlayerParams playerParams = (PlayerParams) result.get(PlayerParams.class.getSimpleName());
		Node node = null;
		try {
			node = GameDataManagerHelper.getPaytableHelp(params, nsParams, playerParams);
			// The PaytableResponse text holds the price table as JSON. The same Text node is
			// overwritten with the reveal JSON at the end, which is why node itself becomes the
			// response.
			Element priceTable = (Element) JXPathUtil.getNode(node, "/PaytableResponse");

			//the paytable help carries the PriceTable(List<PrizeDetailsDTO>) as JSON text
			Text text = XMLUtil.getText(priceTable);
			
			//transfer prizeDetails in paytablehelp to List<PrizeDetailsDTO>
			Type prizeDetailsListType = new TypeToken<List<PrizeDetailsDTO>>() {
			}.getType();
			// Parsing uses the no-RTP-filter variant. This gson is reused to read revealData
			// further down before it is replaced for output.
			Gson gson = getGson(params.getWinningOddsOnly(), null);
			
			List<PrizeDetailsDTO> prizeDetailsListFromPaytableHelp = null;
			try {
				// Any parse failure is logged and turned into a generic paytable error.
				prizeDetailsListFromPaytableHelp = gson.fromJson(text.getWholeText(), prizeDetailsListType);
			} catch (Exception e) {
				LogFacade.logError(AbstractEInstantGamePricetableHandler.class,
						"There is a paytable error because of exception.", e);
				throw new CriticalGLERtException("Paytable error.");
			}

			//get bet multiplier and spot values from config
			String skinCode = nsParams.getSkinCode();
			String channel = playerParams.getChannel().toString();
			String presentationType = params.getPresentationType().toString();
			int paymodelId = params.getModelId();
			String currencyCd = params.getCurrencyCode();
			int denomId = params.getDenomId();

			Collection<BetMultiplierSpotValue> betMultiplierSpotValues = DataManager.getInstance()
					.getBetMultiplierSpotValues(skinCode, channel, presentationType, paymodelId, currencyCd, denomId);
			
			// A missing or empty configuration is rejected before any matching, because every
			// later step iterates these values.
			if (betMultiplierSpotValues == null || betMultiplierSpotValues.size() < 1) {
				throw new CriticalGLERtException("Bet Multiplier and Spots value configuration error.");
			}

			//retrieve grid(s) if a preferred gridId exists
			Integer gridId = params.getGridIdAsRevealFilter();
			// With a grid filter, only the first configured value for that grid remains. If none
			// matches, the collection is empty from here on.
			if (gridId != null) {
				betMultiplierSpotValues = getBetMultiplierSpotValuebyGridId(betMultiplierSpotValues, gridId);
			}
			
			// Keys look like "4_0" (betMultiplier_spot) and map to grid ids. Below they are used
			// to find the grid for each paytable-help price.
			Map<String, Integer> gridPriceMapInRgsSide = getGridPriceMapInRgsSide(betMultiplierSpotValues);
			
			//Get Paytable Co-relate RevealDetailDTO, keyed by denom_betMultiplier_spot_gridId
			Map<String, RevealDetailDTO> revealOddsMap = getRevealDetailList(params, nsParams, playerParams,
					betMultiplierSpotValues, prizeDetailsListFromPaytableHelp);


			//game configuration for the paymodel
			GameValue game = DataManager.getInstance().getGamebyPaymodelId(skinCode, channel, presentationType,
					paymodelId);
			
			
			//create RevealDetailDTO object
			RevealDetailDTO revealDetail = new RevealDetailDTO();
			
			
			//default price point derived from the denom and the default bet multiplier
			Long defaultPricePoint = calculatePriceFromDenomAndBetMultiplier(params.getDenomAmount(),
					params.getDefaultBetMultiplier());  
			revealDetail.setId(params.getRevealId());
			revealDetail.setVersionId(params.getRevealVersionId());
			// game must be non-null. Name, description, organisation, product id and effective
			// date all come from the paymodel's game configuration.
			revealDetail.setName(game.mGameName);
			
			revealDetail.setDescription(game.mGameDesc);
			revealDetail.setOrganizationName(game.mOrgnizationName);
			revealDetail.setProductId(game.mLotteryProductId);
			// The release date is sent as epoch milliseconds.
			revealDetail.setReleaseDate(game.mEXTRA_effectiveDate.getTime());
			
			//set default spots and available prices and spots
			long defaultSpots = game.getDefaultSpot();
			// a missing default spot count is treated as 0
			if (defaultSpots < 1) {
				// Zero and negative values both become 0, which matches the spot 0 given below to
				// help entries without spots.
				defaultSpots = 0;
			}

			List<Long> avaliablePrices = new ArrayList<Long>();
			List<Long> avaliableNumberOfSpots = new ArrayList<Long>();

			// A configured price counts as available only if some help entry has exactly that
			// price in cents. For example, denom 0.50 and multiplier 4 give 200, which needs a
			// help entry priced 200. The spot of each such value is collected as well, and both
			// lists skip duplicates.
			for (BetMultiplierSpotValue value : betMultiplierSpotValues) {
				long price = calculatePriceFromDenomAndBetMultiplier(params.getDenomAmount(), value.mBetMultiplier);
				boolean addPriceAsAvailable = false;

				for (PrizeDetailsDTO prizeDetailsDTOFromPaytableHelp : prizeDetailsListFromPaytableHelp) {
					// This is exact equality on cents, so any rounding difference leaves the price
					// out.
					if (Long.compare(price, (prizeDetailsDTOFromPaytableHelp.getPrice().longValue())) == 0) {
						addPriceAsAvailable = true;
						break;
					}
				}
				if (addPriceAsAvailable) {
					if (!avaliablePrices.contains(price)) {
						avaliablePrices.add(price);
					}

					long spot = Long.valueOf(value.mSpot);
					if (!avaliableNumberOfSpots.contains(spot)) {
						avaliableNumberOfSpots.add(spot);
					}
				}
			}

			// Both lists are reported in ascending order, whatever the configuration order was.
			Collections.sort(avaliablePrices);
			Collections.sort(avaliableNumberOfSpots);
			
			revealDetail.setAvailablePrices(avaliablePrices);
			
			// PriceTable in Reveal metadata in NEW Paytable, spot != null, if spot==null,
			// then spot==0
			//First we need to retrieve paytable helper prizedetails, then match the reveal details, so as to cut off the not-in-paytable grids
			List<PrizeDetailsDTO> resultList = new ArrayList<PrizeDetailsDTO>();
			// A help entry is kept only if its price and spot map to an enabled grid and a
			// subclass-returned reveal detail exists for that key. Other entries are dropped
			// silently.
			for (PrizeDetailsDTO prizeDetailsInPaytableHelp : prizeDetailsListFromPaytableHelp) {
				Long spot = prizeDetailsInPaytableHelp.getSpots();
				//In case spot doesn't exist in PaytableHelp, set it to default 0
				if (spot == null) {
					spot = 0L;
				}

				//calculate back betMult from Price
				int betMultiplierConvertedFromPriceTable = calculateBetMultiplierFromPrice(params.getDenomAmount(), prizeDetailsInPaytableHelp.getPrice());
				Integer targetGridId = gridPriceMapInRgsSide.get(betMultiplierConvertedFromPriceTable + "_" + spot.toString());
				if(targetGridId == null) {
					continue;
				}
				
				//generate a RevealDetailDTO key <denom, betMultiplier, spot, grid id> to match PrizeDetailsDTO in paytable help
				String targetKey = generateMatchedPrizeDetailsMapKey(params, betMultiplierConvertedFromPriceTable, spot, targetGridId);
				RevealDetailDTO dto = revealOddsMap.get(targetKey);
				
				if (dto == null) {
					continue;
				}
				
				// The parsed help entry itself is modified and placed in the output, carrying the
				// prize structure of its reveal detail.
				prizeDetailsInPaytableHelp.setPrizeStructure(dto.getPrizeStructure());
				resultList.add(prizeDetailsInPaytableHelp);
				
				//When using single grid scenario, use the matched price from PriceTableHelp as defaultprice
				if (revealOddsMap.size() == 1) {
					defaultPricePoint = prizeDetailsInPaytableHelp.getPrice();
				}

				// Because && binds tighter than ||, an entry qualifies when its price equals the
				// default and its spots are null or equal defaultSpots, or when there is only one
				// reveal detail. Each qualifying entry overwrites the previous one, so the last
				// match sets the top-level fields. Its prize structure and prize table must be
				// non-empty, since their first elements become the top prize.
				if ((Long.compare(defaultPricePoint, prizeDetailsInPaytableHelp.getPrice()) == 0)
						&& (prizeDetailsInPaytableHelp.getSpots() == null || Long
								.compare(prizeDetailsInPaytableHelp.getSpots(), defaultSpots) == 0)
						|| revealOddsMap.size() == 1) {
					revealDetail.setPrice(prizeDetailsInPaytableHelp.getPrice());
					revealDetail.setDefaultPrice(prizeDetailsInPaytableHelp.getPrice());
					revealDetail.setLotteryGridNumber(dto.getLotteryGridNumber());
					revealDetail.setTopPrizeStructure(dto.getPrizeStructure().get(0));
					revealDetail.setTopPrizeTable(prizeDetailsInPaytableHelp.getPrizeTable().get(0));
					revealDetail.setNumberOfRemainingWinners(dto.getNumberOfRemainingWinners());
					revealDetail.setNumberOfUnsoldWagers(dto.getNumberOfUnsoldWagers());
					revealDetail.setPrizeStructure(dto.getPrizeStructure());
					revealDetail.setPrizeTable(prizeDetailsInPaytableHelp.getPrizeTable());

					//TODO Need to update to support multiple contentType
					revealDetail.setContentType("HTML");
				}
			}
			
			revealDetail.setPrizeDetails(resultList);

			//set spot value for KENO game only
			if (game.mGameGroup != null && game.mGameGroup.indexOf(LotteryGameGroupEnum.KENO.getGroup()) != -1) {
				revealDetail.setAvailableNumberOfSpots(avaliableNumberOfSpots);
				revealDetail.setDefaultNumberOfSpots(defaultSpots);
			} else {
				// Games outside the KENO group report no spot choices and a null default.
				revealDetail.setAvailableNumberOfSpots(Collections.emptyList());
				revealDetail.setDefaultNumberOfSpots(null);
			}

			//reveal data from the persisted JSON outcome, if any
			Node persistData = GameDataManagerHelper.getPersistentData(nsParams.getSkinCode(),
					playerParams.getUniqueId(), params.getGameId());
			// With no persisted data, revealData is left untouched. With persisted data but empty
			// JSONOutcome text, it is set to null.
			if (persistData != null) {
				Element data = (Element) JXPathUtil.getNode(persistData, "//JSONOutcome");
				String revealDataStructure = XMLUtil.getText(data).getWholeText();

				String revealData = null;
				if (!StringUtils.isEmpty(revealDataStructure)) {
					JsonParser parser = new JsonParser();
					JsonObject json = parser.parse(revealDataStructure).getAsJsonObject();
					// The revealData member of the stored outcome is deserialised as a plain
					// String.
					revealData = gson.fromJson(json.get("revealData"), String.class);
				}
				revealDetail.setRevealData(revealData);
			}
			
			//Get Locales configured for the game's HTML content
			Collection<LanguageValue> validLanguages = DataManager.gInstance.getLanguages(game.mGameId, "HTML");
			// Locales are set only when at least one HTML language is configured.
			if(validLanguages != null && validLanguages.size() > 0) {
				List<String> languageList = new ArrayList<>();
				for(LanguageValue value : validLanguages) {
					languageList.add(value.mLangCd);
				}
				revealDetail.setLocales(languageList);
			}
			
			// get themes
			String themes = game.getThemes();
			if (!StringUtils.isEmpty(themes)) {
				// The split does not trim, so "a, b" yields "a" and " b". The same holds for game
				// groups below.
				String[] themesArray = themes.split(",");
				revealDetail.setThemes(Arrays.asList(themesArray));
			}
			
			//get game groups
			if (!StringUtils.isEmpty(game.mGameGroup)) {
				String[] groupArray = game.mGameGroup.split(",");
				revealDetail.setGameGroups(Arrays.asList(groupArray));
			}
			
			// This must run before the output gson is chosen, because it sets the singleRTP flag
			// that decides which RTP fields are written.
			addRtpType(params, nsParams, playerParams, revealDetail);            
			
			// Unless addRtpType set singleRTP to "true", the false variant is used and
			// maxSingleRTP and minSingleRTP are excluded from the output.
			gson = getGson(params.getWinningOddsOnly(), "true".equals(revealDetail.getSingleRTP()));
			String revealTxt = gson.toJson(revealDetail);
			text.replaceWholeText(revealTxt);
		} catch (CriticalGLERtException ce) {
			throw ce;
		} catch (Exception e) {
			throw new CriticalGLERtException(e);
		}
		
		result.put("Result", node);
	}
	
	/**
	 * Gives the price in cents as denom times multiplier times 100, truncated by longValue. For
	 * example, 0.25 × 3 × 100 = 75.
	 */
	protected long calculatePriceFromDenomAndBetMultiplier(BigDecimal denomAmount, int betMultiplier) {
		long price = denomAmount.multiply(new BigDecimal(betMultiplier)).multiply(new BigDecimal(100)).longValue();
		LogFacade.logDebug(getClass(), "Price[%s] = Denom[%s] * BetMultiplier[%s] * 100", price, denomAmount,
				betMultiplier);
		return price;
	}
	
	/**
	 * Reverses the price formula. Each division rounds half-up to two decimals, and intValue then
	 * truncates. For example, price 75 with denom 0.25 gives 0.75 / 0.25 = 3.00, so 3. A null
	 * price or a zero denom throws.
	 */
	protected int calculateBetMultiplierFromPrice(BigDecimal denomAmout, Long price) {
		int betMultiplier = new BigDecimal(price).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)
				.divide(denomAmout, 2, BigDecimal.ROUND_HALF_UP).intValue();
		LogFacade.logDebug(getClass(), "BetMultiplier[%s] = Price[%s] / 100 / Denom[%s]", betMultiplier, price,
				denomAmout);
		return betMultiplier;
	}
	
	/**
	 * Only SKB games get RTP fields. Single RTP requires the regulator flag to be exactly "Y" and
	 * the skin flag to be "Y" in any case.
	 */
	private void addRtpType(GameParams params, NSParams nsParams, PlayerParams playerParams, RevealDetailDTO dto) {
		try {
			if (params.isSkbGame()) {
				SkinValue skin = DataManager.gInstance.getSkin(nsParams.getSkinCode());
				RegulatorValue regulator = DataManager.gInstance.getRegulator(skin.getmRegulatorCd());
				boolean isSingleRtp = "Y".equals(regulator.mSingleRtp) && "Y".equalsIgnoreCase(skin.mSingleRtp);
				dto.setSingleRTP(String.valueOf(isSingleRtp));
				if (isSingleRtp) {
					int paymodelId = DataManager.gInstance
							.getPaymodelId(params.getSoftwareId().toString());
					PayModelValue pv = DataManager.gInstance.getPayModel(skin.mSkinCd, params.getGameId(),
							params.getCurrencyCode(), params.getDenomId(), paymodelId, playerParams.getChannel(),
							params.getPresentationType());
					double hundred = 100;
					// RTP is 100 minus hold, so the high-bet hold gives the minimum. For example,
					// holds of 8 and 5 give a minimum of 92.0 and a maximum of 95.0.
					double minSingleRTP = hundred - pv.mHibetHoldPct;
					double maxSingleRTP = hundred - pv.mLobetHoldPct;
					dto.setMaxSingleRTP(String.valueOf(maxSingleRTP));
					dto.setMinSingleRTP(String.valueOf(minSingleRTP));
				} else {
					// Otherwise the range comes from the PaytableStatistics attributes in the
					// paytable XML. If that node is absent, both values are set to null; if the
					// paytable is absent, neither is set. DOM getAttribute returns an empty string
					// for a missing attribute.
					Node paymodelNode = GameDataManagerHelper.getPaytable(params, nsParams);
					if (paymodelNode != null) {
						Node paytableStatisticsNode = JXPathUtil.getNode(paymodelNode, "//*[name()='PaytableStatistics']");
						Element paymodelElement = null;
						String maxRTP = null;
						String minRTP = null;
						if (paytableStatisticsNode != null) {
							paymodelElement = XMLUtil.getElement(paytableStatisticsNode);
							if (paymodelElement != null) {
								maxRTP = paymodelElement.getAttribute("maxRTP");
								minRTP = paymodelElement.getAttribute("minRTP");
							}
						}
						dto.setMaxRTP(maxRTP);
						dto.setMinRTP(minRTP);						
					}
				}
			}
		} catch (Exception e) {
			throw new CriticalGLERtException(e);
		}
	}
	
	/**
	 * Get the first BetMultiplierSpot value matching the grid id.
	 * 
	 * @param betMultiplierSpotValues configured values
	 * @param gridId grid id
	 * @return collection holding the first matching BetMultiplierSpotValue, or empty
	 */
	private Collection<BetMultiplierSpotValue> getBetMultiplierSpotValuebyGridId(
			Collection<BetMultiplierSpotValue> betMultiplierSpotValues, Integer gridId) {
		Collection<BetMultiplierSpotValue> result = new ArrayList<>();
		for (BetMultiplierSpotValue value : betMultiplierSpotValues) {
			if (gridId == value.mGridId) {
				result.add(value);
				break;
			}
		}
		return result;
	}
	
	
	/**
	 * This method will return the whole reveal detail dto map that will be contained in the Pricetable. Each key is denom_betMultiplier_spot_gridId (such as [1.0_2_0_1]) mapped to the matched RevealDetailDTO. Each RevealDetailDTO correlates to PrizeDetailsDTO in PriceTableHelper metadata.
	 */
	private Map<String, RevealDetailDTO> getRevealDetailList(GameParams gameParams, NSParams nsParams,
			PlayerParams playerParams, Collection<BetMultiplierSpotValue> betMultiplierSpotValues,
			List<PrizeDetailsDTO> prizeTableInPaytableHelper) {
		Map<String, RevealDetailDTO> map = new HashMap<>();
		try {
			// key denom_betMultiplier_spot_gridId
			LinkedHashMap<String, RevealDetailDTO> revealDetailsByKey = retrieveRevealDetailDtoList(gameParams, nsParams, playerParams,
					betMultiplierSpotValues, prizeTableInPaytableHelper);

			// Copying into a HashMap drops the subclass's insertion order.
			for (Map.Entry<String, RevealDetailDTO> entry : revealDetailsByKey.entrySet()) {
				map.put(entry.getKey(), entry.getValue());
			}

			// The counts must match one to one. If they differ, each configured value whose key is
			// missing is logged, and the request fails with OD error 2004, listing the requested
			// grid ids and the keys returned.
			if (betMultiplierSpotValues.size() != revealDetailsByKey.size()) {
				StringBuilder sb = new StringBuilder();
				for (BetMultiplierSpotValue bv : betMultiplierSpotValues) {
					sb.append(bv.mGridId).append(" ");
					String key = generateMatchedPrizeDetailsMapKey(gameParams, bv.mBetMultiplier, new Long(bv.mSpot),
							bv.mGridId);
					if (!map.containsKey(key)) {
						LogFacade.logError(AbstractEInstantGamePricetableHandler.class,
								new StringBuilder(
										"Enabled bet multiplier: " + bv.mBetMultiplier)
								.append(" but can not find matched prize table (if it is commercial, then prize table defined in paytable help xml is used.").toString());
					}
				}
				throw new CriticalGLERtException(ExceptionModuleEnum.OD, 2004,
						"Not all the grids are available in ODE. The requested grids are: " + sb.toString()
						+ " The respond grids are: " + map.keySet());
			}
		} catch (Exception e) {
			// This prevents an already-critical error from being wrapped a second time.
			if (e instanceof CriticalGLERtException) {
				throw (CriticalGLERtException)e;
			} else {
				throw new CriticalGLERtException(e);       
			}
		}
		return map;
	}
	
	/**
	 * Must return entries keyed exactly as generateMatchedPrizeDetailsMapKey builds them, one per
	 * configured value, or getRevealDetailList fails.
	 */
	protected abstract LinkedHashMap<String, RevealDetailDTO> retrieveRevealDetailDtoList(GameParams gameParams,
			NSParams nsParams, PlayerParams playerParams, Collection<BetMultiplierSpotValue> betMultiplierSpotValues,
			List<PrizeDetailsDTO> prizeTableInPaytableHelper) throws DataGridException;
	
	
	/**
	 * Maps betMultiplier_spot keys (such as [2_0]) to the grid ids enabled on the RGS side.
	 */
	protected abstract Map<String, Integer> getGridPriceMapInRgsSide( Collection<BetMultiplierSpotValue> betMultiplierSpotValues);

	/**
	 * Generate a map key (denom_betMultiplier_spot_gridId, such as [1.0_2_0_1]) shared by PaytableHelper prizedetails and the reveal metadata, so that prize details whose bet multiplier is calculated back from the price can be matched to their reveal metadata.
	 */
	protected String generateMatchedPrizeDetailsMapKey(GameParams gameParams, Integer betMultiplier,
			Long prizeDetailsSpot, Integer gridNumber) {
		// The denom passes through double, so 1 becomes "1.0". For example, denom 0.50, multiplier
		// 4, spot 0 and grid 1 give "0.5_4_0_1".
		String key = Double.toString(gameParams.getDenomAmount().doubleValue()) + "_"
				+ Integer.toString(betMultiplier) + "_" + Long.toString(prizeDetailsSpot) + "_"
				+ Integer.toString(gridNumber);
		return key;
	}
}
