/*
 * Enriches a lottery outcome's JSON wager with the prize table and prize structure from the
 * matching entry of the game's paytable. process finds the JSONOutcome element named ODEResponse,
 * parses it into a WagerDTO and loads the paytable through generatePrizeDetails. It then takes the
 * first paytable entry whose price equals the wager amount, also requiring equal spots for
 * keno-group games. The matching prizes are copied into WagerPrizeDTO lists, and the wager is
 * serialized back into the same element. Missing parameters or outcome raise
 * CriticalGLERtException. Any later exception leaves the outcome untouched, since the element text
 * is replaced only as the last step.
 */
package com.talrolin.rgs.gle.request.processor.common.outcome;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrolin.rgs.gle.data.GameDataManagerHelper;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.util.dto.PrizeDTO;
import com.talrolin.rgs.util.dto.PrizeDetailsDTO;
import com.talrolin.rgs.util.dto.WagerDTO;
import com.talrolin.rgs.util.dto.WagerPrizeDTO;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.gson.GsonCreator;
import com.mitatia.rgs.util.type.LotteryGameGroupEnum;
import com.mitatia.rgs.util.value.GameValue;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class LTRYOutcomeProcessor extends AbstractProcessor {

	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
			Map<String, Object> session, Map<String, Object> result, Object lock) {
		// Declaration.
		GameParams params = (GameParams) result.get("GameParams");
		NSParams nsParams = (NSParams) result.get("NSParams");
		PlayerParams playerParams = (PlayerParams) result.get("PlayerParams");

		if (null == params) {
			throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034,
					"The system cannot initialize the game because game's parameters cannot be retrieved.");
		}

		if (null == nsParams) {
			throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034,
					"The system cannot initialize the game because NS's parameters cannot be retrieved.");
		}

		if (null == playerParams) {
			throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034,
					"The system cannot initialize the game because player's parameters cannot be retrieved.");
		}

		Node outcome = (Node) result.get("Result");

		if (null == outcome) {
			throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1035,
					"The game is no responding because oucome is null.");
		}

		try {
			// Outcomes without an ODEResponse JSON element pass through unchanged.
			Node jsonOutcome = JXPathUtil.getNode(outcome, "//JSONOutcome[@name=\'ODEResponse\']");
			if (null != jsonOutcome) {
				String jsonText = jsonOutcome.getTextContent();
				Gson gson = GsonCreator.getInstance().getSerializeNullsGson();
				WagerDTO wagerDTO = gson.fromJson(jsonText, WagerDTO.class);
				// Empty lists are attached before the lookup. If no paytable entry matches, the
				// wager is still written back with empty prizeTable and prizeStructure, replacing
				// whatever values were parsed.
				List<WagerPrizeDTO> prizeTable = new ArrayList<WagerPrizeDTO>();
				List<WagerPrizeDTO> prizeStructure = new ArrayList<WagerPrizeDTO>();
				wagerDTO.setPrizeTable(prizeTable);
				wagerDTO.setPrizeStructure(prizeStructure);

				// This is null when the paytable cannot be read, and then both prize lists stay
				// empty.
				List<PrizeDetailsDTO> prizeDetailsList = generatePrizeDetails(params, nsParams, playerParams, gson);
				String skinCode = nsParams.getSkinCode();
				String channel = playerParams.getChannel().toString();
				String presentationType = params.getPresentationType().toString();
				int paymodelId = params.getModelId();
				// The game value is fetched only to learn its group, which decides how paytable
				// entries are matched.
				GameValue game = DataManager.getInstance().getGamebyPaymodelId(skinCode, channel, presentationType,
						paymodelId);
				List<PrizeDTO> tableList = null;
				List<PrizeDTO> structureList = null;
				if (prizeDetailsList != null) {
					for (PrizeDetailsDTO dto : prizeDetailsList) {
						// A keno-group game must match both price and spots. For example, a wager
						// of amount 2 with 5 spots takes only the entry with price 2 and spots 5,
						// whereas a non-keno game takes the first entry priced 2.
						if (game.mGameGroup != null
								&& game.mGameGroup.indexOf(LotteryGameGroupEnum.KENO.getGroup()) != -1) {
							if (dto.getPrice().equals(wagerDTO.getAmount())
									&& dto.getSpots().equals(wagerDTO.getSpots())) {
								tableList = dto.getPrizeTable();
								structureList = dto.getPrizeStructure();
								break;
							}
						} else {
							if (dto.getPrice().equals(wagerDTO.getAmount())) {
								tableList = dto.getPrizeTable();
								structureList = dto.getPrizeStructure();
								break;
							}
						}

					}
				}

				// Prizes are copied only when both lists were found; each copy keeps only the
				// description, division and prize.
				if (tableList != null && structureList != null) {
					for (PrizeDTO table : tableList) {
						WagerPrizeDTO prizeDTO = new WagerPrizeDTO();
						prizeDTO.setDescription(table.getDescription());
						prizeDTO.setDivision(table.getDivision());
						prizeDTO.setPrize(table.getPrize());
						prizeTable.add(prizeDTO);
					}
					for (PrizeDTO structure : structureList) {
						WagerPrizeDTO prizeDTO = new WagerPrizeDTO();
						prizeDTO.setDescription(structure.getDescription());
						prizeDTO.setDivision(structure.getDivision());
						prizeDTO.setPrize(structure.getPrize());
						prizeStructure.add(prizeDTO);
					}
				}
				// The JSON is written back into the same node that the result map already holds,
				// so no new "Result" entry is needed.
				jsonOutcome.setTextContent(gson.toJson(wagerDTO));
			}
		} catch (Exception e) {
			// The outcome is left unchanged when it cannot be enriched.
		}
	}

	/**
	 * Fetches the paytable node and parses the text of its PaytableResponse element as a JSON list
	 * of PrizeDetailsDTO. The CriticalGLERtException raised on a parse failure is caught by the
	 * outer catch, so any failure makes this method return null.
	 */
	private List<PrizeDetailsDTO> generatePrizeDetails(GameParams params, NSParams nsParams, PlayerParams playerParams,
			Gson gson) {
		List<PrizeDetailsDTO> list = null;
		try {
			Node node = GameDataManagerHelper.getPaytableHelp(params, nsParams, playerParams);
			Element priceTable = (Element) JXPathUtil.getNode(node, "/PaytableResponse");
			Text text = XMLUtil.getText(priceTable);
			Type prizeDetailsListType = new TypeToken<List<PrizeDetailsDTO>>() {
			}.getType();
			try {
				list = gson.fromJson(text.getWholeText(), prizeDetailsListType);
			} catch (Exception e) {
				throw new CriticalGLERtException("Paytable error.");
			}
		} catch (Exception e) {
			// No prize details are returned when the paytable cannot be read.
		}
		return list;
	}
}
