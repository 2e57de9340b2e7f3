package com.talrolin.rgs.gle.random.proxy;

import com.talrolin.gle.exception.NumberedRtException;
import com.talrolin.gle.game.data.gds.Key;
import com.talrolin.gle.game.data.gds.Pair;
import com.talrolin.rgs.gle.gds.proxy.GameDataStoreProxy;
import com.talrolin.rgs.gle.random.proxy.storage.ForceDataStorageRepository;
import com.talrolin.rgs.gle.random.proxy.storage.IForceDataStorage;
import com.talrolin.rgs.gle.util.ForceDataThreadLocal;
import com.mitatia.framework.util.ResourceLocatorUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves reads from force data files while the current thread has force data set, and from the
 * database otherwise.
 */
public class ForceGameDataStoreProxy extends GameDataStoreProxy
{

	private String forceDir = ResourceLocatorUtil
			.getResourcePath("gleForce");

	public ForceGameDataStoreProxy()
	{
		// Ends the directory with a separator so file names can be appended directly.
		if (forceDir != null && !forceDir.endsWith(File.separator))
		{
			forceDir = forceDir + File.separator;
		}
	}

	/**
	 * Returns the force data when force data is set for the current thread.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> get(String tableName, Key key)
	{
		// If no force game, simply return from database
		if (ForceDataThreadLocal.getForceData() == null)
		{
			return super.get(tableName, key);
		}

		Map<String, Object> gleGdsKeysMap = new HashMap<String, Object>();
		for (Pair pair : key.getPairs())
		{
			// With duplicate keys the last pair wins here, while the price point loop below takes
			// the first.
			gleGdsKeysMap.put(pair.getKey(), pair.getValue());
		}

		String forceFileName = null;
		// Stays 0 when there is no price_point pair or its value is not an Integer.
		Integer pricepoint = new Integer(0);
		for (Pair pair : key.getPairs())
		{
			if (!"price_point".equals(pair.getKey()))
			{
				continue;
			}
			Object obj = pair.getValue();
			if (obj instanceof Integer)
			{
				pricepoint = (Integer) obj;
			}
			break;
		}

		// A non-String language_code value throws ClassCastException.
		String launguageCodeFromGle = (String) gleGdsKeysMap.get("language_code");
		String finalLanguageCode = launguageCodeFromGle;
		// Fall back to the language code of the current thread when the key has none
		if (finalLanguageCode == null || finalLanguageCode.trim().length() == 0)
		{
			finalLanguageCode = ForceDataThreadLocal.getLanguageCode();
		}
		// The format of force data file name would be
		// <softwareId>_<pricepoint>_<language_code>-Force-<forceDate>.xml
		if (finalLanguageCode != null && finalLanguageCode.trim().length() != 0)
		{
			// For example, software id 200, price point 5 and "en" give
			// "200_5_en-Force-<suffix>.xml".
			forceFileName = forceDir
					+ String.format("%s_%s_%s-Force-%s.xml",
							ForceDataThreadLocal.getForceData().getSoftwareId(), pricepoint,
							finalLanguageCode, ForceDataThreadLocal.getForceData().getDataFileSuffix());
		}
		else
		{
			// Without a language code the language part is left out.
			// The format of force data file name would be
			// <softwareId>_<pricepoint>-Force-<forceDate>.xml
			forceFileName = forceDir
					+ String.format("%s_%s-Force-%s.xml",
							ForceDataThreadLocal.getForceData().getSoftwareId(), pricepoint,
							ForceDataThreadLocal.getForceData().getDataFileSuffix());
		}

		IForceDataStorage storage = ForceDataStorageRepository.INSTANCE
				.loadStorageImpl(ForceDataThreadLocal.getStorageImplClassNameConfigurationKey());
		// A missing storage fails the call instead of falling back to the database.
		if (storage == null)
		{
			throw new NumberedRtException("Fail to load force storage implementation.");
		}
		return storage.getData(tableName, key, forceFileName);
	}
}
