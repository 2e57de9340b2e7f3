/*
 * Collects network and skin codes plus two kinds of parameters, then builds an NSParams from them.
 * Codes are never null: a null input becomes an empty string. customerParameters filters on the
 * current skin code, so skinCode must be called before it.
 */
package com.talrolin.rgs.gle.params;

import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.util.session.IPlayerInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class NSParamsBuilder {
	
	private String mNsCode = "";

	private String mSkinCode = "";

	private Map<String, String[]> mCustomerParameters = new HashMap<String, String[]>();
	
	private Map<String, String[]> mParameters = new HashMap<String, String[]>();
	
	public NSParamsBuilder() {
	}
	
	/**
	 * A null source leaves both codes empty. Only the codes are copied, not the parameters.
	 */
	public NSParamsBuilder(NSParams params) {
		
		if(params == null) {
			return;
		}

		nsCode(params.getNSCode());
		skinCode(params.getSkinCode());
	}
	
	public NSParamsBuilder(IPlayerInfo player) {
		
		if(player == null) {
			return;
		}
		
		nsCode(player.getNSCode());
		skinCode(player.getSkinCode());
	}
	
	/**
	 * Each build makes a new all-parameters map, but the customer map is handed over as is. A
	 * later call to customerParameters on this builder therefore also changes the built object's
	 * customer parameters.
	 */
	public NSParams build(){
		NSParams params = new NSParams();
		params.setNSCode(mNsCode);
		params.setSkinCode(mSkinCode);
		params.setCustomerParameters(mCustomerParameters);
		Map<String, String[]> paramsAll = new HashMap<String, String[]>(mParameters);
		// Customer values win on a name clash: if both maps hold "x", the customer array ends up
		// in the result.
		paramsAll.putAll(mCustomerParameters);
		params.setAllParameters(paramsAll);
		return params;
	}
	
	public NSParamsBuilder nsCode(String nsCode) {
		
		if(nsCode == null) {
			mNsCode = "";
		}else{
			mNsCode = nsCode;
		}
		
		return this;
	}
	
	public NSParamsBuilder skinCode(String skinCode) {
		
		if(skinCode == null) {
			mSkinCode = "";
		}else{
			mSkinCode = skinCode;
		}
		
		return this;
	}
	
	public NSParamsBuilder customerParameters(Map<String, String[]> parameters) {
		// With skin code "abc" the prefix is "abc_", so "abc_color" and "nsbuyinamount" are kept
		// and "other_x" is skipped. With an empty skin code the prefix is just "_".
		String skinCodePrefix = this.mSkinCode + "_";
		for (String paramName : parameters.keySet()) {
			if (StringUtils.isNotEmpty(paramName)
					&& (paramName.startsWith(skinCodePrefix)
							|| paramName.equals("nsbuyinamount"))) {
				// Only letters, digits and underscores are allowed in an accepted name. For
				// example, "abc_col-or" raises error 1009. Names that were not accepted are never
				// checked.
				if (!paramName.matches("^([a-zA-Z0-9_]+)$")) {
					throw new CriticalGLERtException(ExceptionModuleEnum.GE,
							1009,
							"Invalid format for custom parameters.");
				}
				// A null value array is stored as an empty array, so the customer map never holds
				// null values.
				mCustomerParameters.put(paramName,
						(parameters.get(paramName) == null) ? new String[0] : parameters.get(paramName));
			}
		}
		
		return this;
	}
	
	public NSParamsBuilder addParameters(String key, String value) {
		
		// Each call stores a one-element array, and a repeated key replaces the earlier value.
		this.mParameters.put(key, new String[]{value});
		
		return this;
	}
}
