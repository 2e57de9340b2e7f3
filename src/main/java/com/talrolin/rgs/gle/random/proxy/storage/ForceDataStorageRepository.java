package com.talrolin.rgs.gle.random.proxy.storage;

import com.talrolin.rgs.gle.random.proxy.ForceGameDataStoreProxy;
import com.talrolin.rgs.util.RGSConfiguration;
import com.mitatia.framework.log.LogFacade;

import java.util.HashMap;
import java.util.Map;

public class ForceDataStorageRepository {
	public static final ForceDataStorageRepository INSTANCE = new ForceDataStorageRepository();
	private Map<String, IForceDataStorage> forceDataStorageInstanceCache = new HashMap<>();

	private ForceDataStorageRepository() {

	}

	/**
	 * Instantiates and caches the force data storage implementation whose class
	 * name is configured under the given key.
	 * 
	 * @param key
	 * @return
	 */
	public IForceDataStorage loadStorageImpl(String key) {
		final String storageImplClassName = RGSConfiguration.getInstance().getProperty(key);
		if (forceDataStorageInstanceCache.containsKey(key)) {
			return forceDataStorageInstanceCache.get(key);
		}
		synchronized (forceDataStorageInstanceCache) {
		    // To avoid synchronize the block and do double check for cache.
			if (forceDataStorageInstanceCache.containsKey(key)) {
				return forceDataStorageInstanceCache.get(key);
			}
			try {
				IForceDataStorage storage = IForceDataStorage.class
						.cast(Class.forName(storageImplClassName).newInstance());
				// Cached by configuration key, so two keys naming one class get separate
				// instances.
				forceDataStorageInstanceCache.put(key, storage);
				return storage;
			} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
				LogFacade.logError(ForceGameDataStoreProxy.class, "Fail to initialize force data storage instance",
						new Object[] { e });
				// Nothing is cached on failure, so the next call with this key tries to load the
				// class again.
				return null;
			}

		}
	}
}
