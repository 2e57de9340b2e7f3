/*
 * Persists reference-id records in the RGSExtendDB namespace ReferenceID, keyed by the reference
 * id, with the value "<requestTime>|<STATE>". get parses that value back into a ReferenceIdInfo,
 * save formats one, and delete removes the key. Each storage exception is logged and rethrown as
 * ReferenceIdStoreException with the cause attached.
 */
package com.talrolin.rgs.gle.ode.referenceid;

import com.talrolin.microservice.extdb.RGSExtendDB;
import com.talrolin.microservice.extdb.storage.vo.RGSExtendDBException;
import com.mitatia.framework.log.LogFacade;

import org.apache.commons.lang.StringUtils;

/**
 * Store to maintain ReferenceId.
 *
 */
class ReferenceIdStore {
	
	private static final ReferenceIdStore INSTANCE = new ReferenceIdStore();
    private static final String NAMESPACE = "ReferenceID";
	private static final String VALUE_FIELD_SEPARATOR = "|";
    
    /**
     * @return singleton instance of this class.
     */
    public static ReferenceIdStore getInstance() {
        return INSTANCE;
    }

    private ReferenceIdStore() {
    }
    
    private ReferenceIdInfo createReferenceId(String key, String value4Store) throws ReferenceIdStoreException {
    	//data format:  <LastReferenceRequestTime>|<ReferenceIdState>
    	//e.g. 1493736686073|REQUEST
    	String[] parts = StringUtils.split(value4Store, VALUE_FIELD_SEPARATOR, 2);
    	
    	if(parts.length != 2) {
			String messsage = "Unsupported referenceId: " + key + ":" + value4Store;
			LogFacade.logError(ReferenceIdStore.class, messsage);
    		throw new ReferenceIdStoreException(messsage);
    	}
    	try {
    		long requestTime = Long.parseLong(parts[0], 10);
    		ReferenceIdStateEnum state = ReferenceIdStateEnum.valueOf(parts[1]);
    		return new ReferenceIdInfo(key, requestTime, state);
    	} catch (IllegalArgumentException e) {
			String messsage = "Unsupported referenceId: " + key + ":" + value4Store;
			LogFacade.logError(ReferenceIdStore.class, messsage, e);
    		throw new ReferenceIdStoreException(messsage, e);
    	}
    }
    
    public ReferenceIdInfo get(String referenceId) throws ReferenceIdStoreException {
		try {
			final String value4Store = RGSExtendDB.getInstance().get(NAMESPACE, referenceId);
			// A missing or empty stored value means no record and is reported as null, not as an
			// error.
			if(value4Store == null || value4Store.length() == 0 ) {
				return null;
			}
			// Parse errors already raise ReferenceIdStoreException, which the catch below does not
			// match, so they are not wrapped twice.
			return createReferenceId(referenceId, value4Store);
		} catch (RGSExtendDBException e) {
			String message = "Fail to get referenceId: " + referenceId;
			LogFacade.logError(ReferenceIdStore.class, message, e);
			throw new ReferenceIdStoreException(message, e);
		}
    }
    
    /**
     * The state must be non-null, since its name() is stored and later read back with valueOf.
     */
    private String getValue4Store(ReferenceIdInfo id) {
    	// data format: <LastReferenceRequestTime>|<ReferenceIdState>
    	return id.getRequestTime() + VALUE_FIELD_SEPARATOR + id.getState().name();
    }
    
    public void save(ReferenceIdInfo id) throws ReferenceIdStoreException {
    	final String value4Store = getValue4Store(id);
    	
    	try {
			RGSExtendDB.getInstance().save(NAMESPACE, id.getReferenceId(), value4Store);
		} catch(RGSExtendDBException e) {
			String message = "Fail to save referenceId: " + id;
			LogFacade.logError(ReferenceIdStore.class, message, e);
			throw new ReferenceIdStoreException(message, e);
		}
    }
    
    public void delete(String referenceId) throws ReferenceIdStoreException {
    	try {
    		RGSExtendDB.getInstance().delete(NAMESPACE, referenceId);
    	} catch (RGSExtendDBException e) {
			String message = "Fail to delete referenceId: " + referenceId;
			LogFacade.logError(ReferenceIdStore.class, message, e);
			throw new ReferenceIdStoreException(message, e);
    	}
    }
}
