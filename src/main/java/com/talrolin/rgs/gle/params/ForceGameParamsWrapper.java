/*
 * Adds forced-outcome data to the game parameter wrapper. Each setForceData overload stores its
 * argument and rebuilds a lookup keyed by stage name, replacing whatever an earlier call left
 * there. Callers set the data first, then fetch the forced random responses for one stage at a
 * time.
 */
package com.talrolin.rgs.gle.params;

import com.talrolin.rgs.gle.common.xml.force.ForceData;
import com.talrolin.rgs.gle.common.xml.force.ForcedRandomResponse;
import com.talrolin.rgs.gle.common.xml.forceode.ForceODEData;
import com.talrolin.rgs.gle.common.xml.forceode.ForcedScenarioData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForceGameParamsWrapper extends GameParamsWrapper{

	/**
	 * Groups forced random responses by stage name, one list per stage, in the order they appear
	 * in the source list.
	 */
	private Map<String,List<ForcedRandomResponse>> map = new HashMap<String,List<ForcedRandomResponse>>();
	
	/**
	 * Holds one scenario per stage name; if two scenarios share a stage name, the later one in the
	 * list replaces the earlier one.
	 */
	private Map<String,ForcedScenarioData> omap = new HashMap<String,ForcedScenarioData>();
	
	private ForceData forceData;
	
	private ForceODEData forceODEData;
	
	public ForceGameParamsWrapper(GameParams params, NSParams nsParams,
			PlayerParams playerParams) {
		super(params, nsParams, playerParams);
	}
	
	public ForceData getForceData() {
		return forceData;
	}

	public void setForceData(ForceData forceData) {
		this.forceData = forceData;
		// Clearing first makes sure stages from a previous call do not survive into lookups
		// against the new data. The argument must be non-null.
		map.clear();
		List<ForcedRandomResponse> list = forceData.getForcedRandomResponse();
		int size = list.size();
		for(int i=0;i<size;++i){
			ForcedRandomResponse frr = list.get(i);
			// Creates the list the first time a stage appears. For input stages A, B, A, the map
			// ends up as A holding the first and third responses in that order, and B holding the
			// second.
			if(map.get(frr.getStageName())==null){
				map.put(frr.getStageName(), new ArrayList<ForcedRandomResponse>());
			}
			map.get(frr.getStageName()).add(frr);
		}
	}

	public void setForceData(ForceODEData forceODEData) {
		this.forceODEData = forceODEData;
		// Like the other overload, this drops entries from any previous scenario data before
		// indexing the new list.
		omap.clear();
		List<ForcedScenarioData> list = forceODEData.getForcedScenarioData();
		int size = list.size();
		for(int i=0;i<size;++i){
			ForcedScenarioData scenarioData = list.get(i);
			omap.put(scenarioData.getStageName(), scenarioData);
		}
	}
	
	public ForceODEData getForceODEData() {
		return forceODEData;
	}

	/**
	 * Returns null for a stage that had no responses, or before any force data has been set.
	 * Otherwise it returns the stored list itself, so changes made by the caller show up in later
	 * lookups.
	 */
	public List<ForcedRandomResponse> getForcedRandomResponse(String stageName){
		return map.get(stageName);
	}
}
