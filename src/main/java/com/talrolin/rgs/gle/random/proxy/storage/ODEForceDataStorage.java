/*
 * Serves force data parsed from an ODE XML file. getData copies the key's pairs into a row map
 * and, when a scenario in the file's first forced-scenario block has a matching division and
 * index, adds that scenario's value under "scenario". getAllData returns the whole parsed file
 * cast to the requested type. Parsed files are cached by file name in a static WeakHashMap guarded
 * by the class lock, so repeated calls reuse the unmarshalled object until the map drops the
 * entry.
 */
package com.talrolin.rgs.gle.random.proxy.storage;

import com.talrolin.gle.game.data.gds.Key;
import com.talrolin.gle.game.data.gds.Pair;
import com.talrolin.rgs.gle.common.xml.forceode.ForceODEData;
import com.talrolin.rgs.gle.common.xml.forceode.ScenarioData;
import com.talrolin.rgs.gle.random.proxy.ForceGameDataStoreProxy;
import com.talrolin.util.xml.binding.JAXBUtil;
import com.mitatia.framework.log.LogFacade;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The ODE storage will retrieve the data from the ODE force data file
 */
class ODEForceDataStorage implements IForceDataStorage {
	private static final String XML_NAMESPACE_ODE = "http://www.talrolin.com/rgs/gle/common/xml/forceode";

	private static final WeakHashMap<String, ForceODEData> WEAK_ODE_DATA_CACHE = new WeakHashMap<>();

	@Override
	public List<Map<String, Object>> getData(String tableName, Key key, String forceDataFileName) {
		// Always returns a one-element list holding the row map.
		List<Map<String, Object>> forceResult = new ArrayList<>();
		Map<String, Object> resultMap = new HashMap<>();
		for (Pair pair : key.getPairs()) {
			resultMap.put(pair.getKey(), pair.getValue());
		}

		List<ScenarioData> allScenarioData = getForceODEData(forceDataFileName)
				.getForcedScenarioData().get(0).getScenarioData();
		for (ScenarioData scenarioData: allScenarioData) {
			int division = scenarioData.getDivision();
			int scenarioIndex = scenarioData.getIndex();
			// The key must carry "division" and "scenario_index", which are compared through
			// toString and parseInt. The first matching scenario wins, and with no match the row
			// has no "scenario" entry.
			if (Integer.parseInt(resultMap.get("division").toString()) == division
					&& Integer.parseInt(resultMap.get("scenario_index").toString()) == scenarioIndex) {
				String scenario = scenarioData.getValue();
				resultMap.put("scenario", scenario);
				break;
			}
		}
		forceResult.add(resultMap);
		LogFacade.logDebug(ForceGameDataStoreProxy.class,
				new StringBuilder("The forced outcome is generated: ").append(resultMap.get("scenario")).toString(),
				new Object[0]);

		return forceResult;
	}

	private ForceODEData getForceODEData(String forceOdeDataFileName) {
		ForceODEData cachedValue;
		synchronized (ODEForceDataStorage.class) {
			// The lookup holds the lock because WeakHashMap is not thread-safe, even for reads.
			cachedValue = WEAK_ODE_DATA_CACHE.getOrDefault(forceOdeDataFileName, null);
		}
		if (cachedValue != null) {
			return cachedValue;
		}
		// The re-check under the same lock means two threads asking for one uncached file parse it
		// only once.
		synchronized (ODEForceDataStorage.class) {
			// Do double check for cache.
			cachedValue = WEAK_ODE_DATA_CACHE.getOrDefault(forceOdeDataFileName, null);
			if (cachedValue != null) {
				LogFacade.logDebug(ODEForceDataStorage.class,
						new StringBuilder("Hit the force ode data file from cache: ").append(forceOdeDataFileName)
								.toString(), new Object[0]);
				return cachedValue;
			}
			try {
				final ForceODEData result = (ForceODEData) JAXBUtil.unmarshall(XML_NAMESPACE_ODE, new File(forceOdeDataFileName));
				WEAK_ODE_DATA_CACHE.putIfAbsent(forceOdeDataFileName, result);
				return result;
			} catch (Exception e) {
				LogFacade.logError(ODEForceDataStorage.class,
						new StringBuilder("Fail to parse force data file: ").append(forceOdeDataFileName).toString(),
						new Object[] { e });
				// A failed parse is logged and returns null without caching anything, so the next
				// call tries the parse again.
				return null;
			}
		}
	}

	@Override
	public <T> T getAllData(String forceDataFileName, Class<T> resultDataType) {
		// Class.cast throws ClassCastException unless resultDataType accepts a ForceODEData, and
		// it lets a null from a failed parse pass through.
		return resultDataType.cast(getForceODEData(forceDataFileName));
	}

}
