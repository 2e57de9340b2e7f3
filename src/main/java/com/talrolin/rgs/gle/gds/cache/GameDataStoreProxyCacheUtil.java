/*
 * Turns game data store keys into proxy cache lookup criteria, and turns cached value objects back
 * into plain records, using the configuration held by the GDSProxyCacheConfig singleton.
 * buildCriteria maps each key pair's field name to a VO class. It then calls getFqn to choose a
 * configured fqn path whose VO classes match those classes, and emits one class/value pair per
 * path segment in path order. buildReturnData goes the other way: it reads each value object's
 * instance fields and stores them in maps keyed by the data names from the out-param node. Those
 * maps are optionally filtered by the configured output fields. The class holds no state of its
 * own.
 */
package com.talrolin.rgs.gle.gds.cache;

import com.talrolin.gle.game.data.gds.CacheKeyEnum;
import com.talrolin.gle.game.data.gds.Key;
import com.talrolin.gle.game.data.gds.Pair;
import com.talrolin.rgs.gle.gds.cache.bean.CacheKey;
import com.talrolin.rgs.gle.gds.cache.bean.Fqn;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.mitatia.framework.cache.IValueObject;
import com.mitatia.framework.collections.KeyValuePair;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.buffer.named.NamedBigDecimalAccessor;
import com.mitatia.framework.data.buffer.named.NamedBooleanAccessor;
import com.mitatia.framework.data.buffer.named.NamedClobAccessor;
import com.mitatia.framework.data.buffer.named.NamedDateAccessor;
import com.mitatia.framework.data.buffer.named.NamedDoubleAccessor;
import com.mitatia.framework.data.buffer.named.NamedIntAccessor;
import com.mitatia.framework.data.buffer.named.NamedLongAccessor;
import com.mitatia.framework.data.buffer.named.NamedObjectAccessor;
import com.mitatia.framework.data.buffer.named.NamedStringAccessor;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;

public final class GameDataStoreProxyCacheUtil {

	/**
	 * Only static helpers, so the class is not instantiated.
	 */
	private GameDataStoreProxyCacheUtil() {
	}
	
	/**
	 * Returns one KeyValuePair per VO class in the chosen fqn path, in path order, each holding
	 * that class's criterion value or null. With no criteria it returns only the target VO class
	 * with a null value. Any exception, including a missing fqn or an unloadable class name, is
	 * logged and turned into a null result, so callers must handle null.
	 */
	public static List<KeyValuePair> buildCriteria(CacheKeyEnum cacheKeyEnum, Key key) {
		
		try {
			String cacheKeyName = cacheKeyEnum.toString();
			
			@SuppressWarnings("unchecked")
			Class<? extends IValueObject> targetVOClass = GDSProxyCacheConfig.getInstance().getTargetVOClass(cacheKeyName);
			List<KeyValuePair> criteriaList = new ArrayList<KeyValuePair>();
			// An empty key returns here before getFqn is called, so this method never reaches
			// getFqn's no-criteria branch.
			if (key == null || key.getPairs() == null || key.getPairs().size() == 0) {
				KeyValuePair keyValuePair = new KeyValuePair(targetVOClass, null);
				criteriaList.add(keyValuePair);
				return criteriaList;
			}
			
			TreeSet<String> voClassNamesFromCriteria = getCollectionOfVOClassNameFromCriteria(key);
			Fqn fqn = getFqn(cacheKeyName, voClassNamesFromCriteria, key);
			if (fqn == null) {
				// Thrown inside the try, so the catch below logs it and the method returns null
				// instead of propagating it.
				throw new CriticalGLERtException("No fqn config for this cacheKey [ " + cacheKeyEnum +" ]. ");
			}

			Map<String, Object> criteriaKeyValueMap = getCriteriaKeyValueMap(key);
			String fqnPath = fqn.getPath();
			
			LogFacade.logDebug(GameDataStoreProxyCacheUtil.class, "the fqn path of " + cacheKeyName + " is: " + fqnPath);
			// Example: path "/A/B/" yields tokens "A" and "B" because StringTokenizer skips empty
			// tokens between delimiters. With a criterion only for A, the list becomes [(A,
			// valueA), (B, null)]. Each token must be a loadable fully-qualified class name, or
			// Class.forName fails and the result is null.
			StringTokenizer tokenizer = new StringTokenizer(fqnPath, "/");
			while (tokenizer.hasMoreTokens()) {
				String voClassNameInFqnPath = tokenizer.nextToken();
				@SuppressWarnings("unchecked")
				Class<? extends IValueObject> voClassFromFqnPath = (Class<? extends IValueObject>)Class.forName(voClassNameInFqnPath);
				Object criterionValue = criteriaKeyValueMap.get(voClassNameInFqnPath);
				KeyValuePair keyValuePair = new KeyValuePair(voClassFromFqnPath, criterionValue);
				criteriaList.add(keyValuePair);
			}
			
			return criteriaList;
		}
		catch (Exception e) {
			LogFacade.logError(GameDataStoreProxyCacheUtil.class, "buildCriteria() error. ", e);
			return null;
		}
	}
	
	/**
	 * Maps each pair's field name to its configured VO class name and drops pairs whose field has
	 * no class. Several fields of one class collapse into a single sorted entry, so the set can be
	 * smaller than the pair count. Returns null, not an empty set, when there are no pairs.
	 */
	private static TreeSet<String> getCollectionOfVOClassNameFromCriteria(Key key) {
		if (key == null) return null;
		List<Pair> pairs = key.getPairs();
		if (pairs == null || pairs.size() == 0) {
			return null;
		}
		
		TreeSet<String> voClassesFromCriteria = new TreeSet<String>();
		for (Pair pair : pairs) {
			String fieldName = pair.getKey();
			@SuppressWarnings("unchecked")
			Class<? extends IValueObject> voClass = GDSProxyCacheConfig.getInstance().getVOClassByInputFieldName(fieldName);
			
			if (voClass == null) continue;
			voClassesFromCriteria.add(voClass.getName());
		}
		
		return voClassesFromCriteria;
	}
	
	/**
	 * Keyed by VO class name, so when two pairs map to the same class the later pair's value
	 * overwrites the earlier one. Unmapped fields are dropped, and a null or empty key gives null.
	 */
	private static Map<String, Object> getCriteriaKeyValueMap(Key key) {
		if (key == null || key.getPairs() == null || key.getPairs().size() == 0) {
			return null;
		}
		
		Map<String, Object> returnMap = new HashMap<String, Object>();
		List<Pair> pairs = key.getPairs();
		for (Pair pair : pairs) {
			String fieldName = pair.getKey();
			@SuppressWarnings("unchecked")
			Class<? extends IValueObject> voClass = GDSProxyCacheConfig.getInstance().getVOClassByInputFieldName(fieldName);
			
			if (voClass == null) continue;
			returnMap.put(voClass.getName(), pair.getValue());
		}
		
		return returnMap;
	}
	
	/**
	 * Picks the fqn of the cacheKey whose VO classes match the criteria.
	 * 
	 * Without any criteria, the fqn with the shortest path is returned (or a
	 * path made of the target VO class alone if none is usable). With
	 * criteria, the first fqn whose VO class set covers the criteria classes,
	 * and is covered by them (optionally together with the target VO class),
	 * is returned.
	 * 
	 * See GDSProxyCacheConfig for how the fqns are configured.
	 */
	public static Fqn getFqn(String cacheKeyName, TreeSet<String> voClassNamesFromCriteria, Key key) {
		CacheKey cacheKey = GDSProxyCacheConfig.getInstance().getCacheKey(cacheKeyName);
		if (cacheKey == null) return null;
		
		List<Fqn> fqnList = cacheKey.getFqn();
		if (fqnList == null || fqnList.size() == 0) return null;
		
		@SuppressWarnings("unchecked")
		Class<? extends IValueObject> targetVOClass = GDSProxyCacheConfig.getInstance().getTargetVOClass(cacheKeyName);
		String targetVOClassName = targetVOClass.getName();
		
		/*
		 * No criteria at all: use the fqn with the shortest path.
		 */
		int sizeOfCriteria = getSizeOfCriteria(key);
		// sizeOfCriteria counts every pair, including ones whose field has no VO class, while the
		// set holds only mapped classes. This branch therefore needs both to be empty, and the
		// next branch catches pairs that all failed to map.
		if ((voClassNamesFromCriteria == null || voClassNamesFromCriteria.size() == 0) 
				&& sizeOfCriteria == 0 ) {
			Fqn fqn = getShortestPathFqn(fqnList); 
			// getShortestPathFqn ignores blank paths, so if every configured path is blank a new
			// Fqn of the form "/target/" is built and returned.
			if (fqn == null) {
				fqn = new Fqn();
				fqn.setPath("/" + targetVOClassName + "/" );
			}
			
			return fqn;
			
		}else if ((voClassNamesFromCriteria == null || voClassNamesFromCriteria.size() == 0) && sizeOfCriteria != 0) {
			
			/*
			 * Criteria were given, but none of them is associated with a VO
			 * class known to the cache configuration, so no fqn can match.
			 */
			return null;
			
		}
		
		// Example with target T and criteria classes {A}: fqn "/A/T/" gives {A,T}, one pair is not
		// more than 2, {A,T} contains A, and {A} lacks T but {A,T} covers the path, so that fqn is
		// returned. Fqn "/A/B/" fails the last test because B is neither a criterion nor the
		// target. The first fqn in list order that passes wins; if none passes, the result is
		// null.
		for (Fqn fqn : fqnList) {
			TreeSet<String> voClassNamesFromFqnPath = GDSProxyCacheConfig.getInstance().getCollectionOfVOClassNameFromFqnPath(fqn);
			
			/*
			 * At first, we will check the size of the criteria, 
			 * in case one query statement with more criteria inside is
			 * misjudged to hit the criteria set defined in the cache configuration
			 * files, while its size is apparently larger than the size of the 
			 * defined criteria set. 
			 */
			int sizeOfClassInFqnPath = voClassNamesFromFqnPath.size();
			// Compares the raw pair count, so unmapped pairs and extra pairs of the same class
			// still make the criteria count as larger than the path.
			if (sizeOfCriteria > sizeOfClassInFqnPath) continue;
			
			if (!(voClassNamesFromFqnPath.containsAll(voClassNamesFromCriteria))) continue;
			
			
			/*
			 * If the fqn path defined in the cache config does not include the 
			 * target VO class, we add to the class name set copy. 
			 * In this way, we make the set complete which reflects criteria 
			 * entered by the caller. 
			 */
			if (voClassNamesFromCriteria.containsAll(voClassNamesFromFqnPath)) {
				return fqn;
			}else {
				// A fresh set is filled so that adding the target class does not change the
				// caller's set, which is reused for the next fqn.
				TreeSet<String> copyOfSet = new TreeSet<String>();
				for (String className : voClassNamesFromCriteria) {
					copyOfSet.add(className);
				}
				copyOfSet.add(targetVOClassName);
				if (copyOfSet.containsAll(voClassNamesFromFqnPath)) {
					return fqn;
				}
			}
			
		}
		
		return null;
	}
	
	/**
	 * Returns the number of pairs, with unmapped and same-class fields included, or 0 for a null
	 * key or a null or empty pair list.
	 */
	private static int getSizeOfCriteria(Key key) {
		if (key == null || key.getPairs() == null || key.getPairs().size() == 0) {
			return 0;
		}
		
		return key.getPairs().size();
	}
	
	/**
	 * Length is measured in characters of the whole path string, not in segments. Ties go to the
	 * earliest fqn because only a strictly shorter path replaces the current choice. Returns null
	 * when every path is blank.
	 */
	private static Fqn getShortestPathFqn(List<Fqn> fqnList) {
		if (fqnList == null || fqnList.size() == 0) return null;
		
		Fqn shortestPathFqn = null;
		int minLen = Integer.MAX_VALUE;
		
		for (Fqn fqn : fqnList) {
			String fqnPath = fqn.getPath();
			if (StringUtils.isNotBlank(fqnPath)) {
				int currentLen = fqnPath.length();
				if (currentLen < minLen) {
					minLen = currentLen;
					shortestPathFqn = fqn;
				}
			}
		}
		
		return shortestPathFqn;  
	}

	/**
	 * Returns null, not an empty list, for null or empty values. Each record maps data names from
	 * the out-param node, not Java field names, to the field values of one value object, in
	 * collection order.
	 */
	public static List<Map<String,Object>> buildReturnData(CacheKeyEnum cacheKeyEnum, 
			Collection<? extends IValueObject> values) {
		if (values == null || values.size() == 0) return null;
		
		String cacheKeyName = cacheKeyEnum.toString();
		
		List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
		try {
			// The field list and out-param node come from the first element's class and are reused
			// for every value, so the collection is expected to hold a single VO class.
			Object[] array = values.toArray();
			Class voClass = array[0].getClass();

			IDataNode outParamNode = GDSProxyCacheConfig.getInstance().getOutParamNode(voClass);
			
			List<Field> fieldList = new ArrayList<Field>();
			Field[] declaredFieldArray = voClass.getDeclaredFields();
			for (Field declaredField : declaredFieldArray) {
				// Static fields are skipped so that only per-instance values reach the records.
				if (!Modifier.isStatic(declaredField.getModifiers())) {
					fieldList.add(declaredField);
				}
			}
			
			/*
			 * If the return field list is not defined in the cache 
			 * configuration, then we return all the fields defined in the VO. 
			 */
			List<String> returnFieldList = GDSProxyCacheConfig.getInstance().getOutputFields(cacheKeyName);
			// getOutputFields is matched against data names below. A null or empty list keeps
			// every field that has a data name.
			for (IValueObject vo : values) {
				Map<String, Object> record = new HashMap<String, Object>();
				
				for (Field field : fieldList) {
					String fieldName = field.getName();
					IAccessor accessor = outParamNode.getAccessor(fieldName);
					// The accessor's type name, compared case-insensitively, picks the
					// named-accessor cast that supplies the data name. A type name matching none
					// of the branches leaves dataName null.
					String dataTypeInJava = accessor.getType().getName();
					
					String dataName = null;
					if ("int".equalsIgnoreCase(dataTypeInJava)) {
						NamedIntAccessor namedAccessor = (NamedIntAccessor)accessor;
						dataName = namedAccessor.getDataName();
					}
					else if ("long".equalsIgnoreCase(dataTypeInJava)) {
						NamedLongAccessor namedAccessor = (NamedLongAccessor)accessor;
						dataName = namedAccessor.getDataName();
					}
					else if ("double".equalsIgnoreCase(dataTypeInJava)) {
						NamedDoubleAccessor namedAccessor = (NamedDoubleAccessor)accessor;
						dataName = namedAccessor.getDataName();
					}
					else if ("Date".equalsIgnoreCase(dataTypeInJava)) {
						NamedDateAccessor namedAccessor = (NamedDateAccessor)accessor;
						dataName = namedAccessor.getDataName();
					}
					else if ("BigDecimal".equalsIgnoreCase(dataTypeInJava)) {
						NamedBigDecimalAccessor namedAccessor = (NamedBigDecimalAccessor)accessor;
						dataName = namedAccessor.getDataName();
					}
					else if ("String".equalsIgnoreCase(dataTypeInJava)) {
						NamedStringAccessor namedAccessor = (NamedStringAccessor)accessor;
						dataName = namedAccessor.getDataName();
					}
					else if ("Object".equalsIgnoreCase(dataTypeInJava)) {
						NamedObjectAccessor namedAccessor = (NamedObjectAccessor)accessor;
						dataName = namedAccessor.getDataName();
					}
					else if ("Clob".equalsIgnoreCase(dataTypeInJava)) {
						NamedClobAccessor namedAccessor = (NamedClobAccessor)accessor;
						dataName = namedAccessor.getDataName();
					}
					else if ("Array".equalsIgnoreCase(dataTypeInJava)) {
						NamedClobAccessor namedAccessor = (NamedClobAccessor)accessor;
						dataName = namedAccessor.getDataName();
					}
					else if ("Boolean".equalsIgnoreCase(dataTypeInJava)) {
						NamedBooleanAccessor namedAccessor = (NamedBooleanAccessor)accessor;
						dataName = namedAccessor.getDataName();
					}
					
					// Fields with an unrecognised accessor type or no data name are left out of
					// the record entirely.
					if (dataName == null) continue;
					
					
					// If the list of the return field is defined in the cache configuration, 
					// we need to filter the fields according to the return data list. 
					if (returnFieldList != null && returnFieldList.size() != 0) {
						
						if (returnFieldList.contains(dataName)) {
							Object dataValue = field.get(vo);
							
							record.put(dataName, dataValue);
						}
					}
					else {
						Object dataValue = field.get(vo);
						
						record.put(dataName, dataValue);
					}
					
				}
				
				records.add(record);
			}
		} catch (DataException | IllegalAccessException de) {
			LogFacade.logError(GameDataStoreProxyCacheUtil.class, "Error when building return data.", de);
			throw new CriticalGLERtException(de, "Error when building return data. ");
		}

		// The log text is built on every call, even when debug output is not written.
		String recordsToString = recordsToString(records);
		LogFacade.logDebug(GameDataStoreProxyCacheUtil.class, recordsToString);
		
		return records;
	}
	
	/**
	 * Renders each record as indented "key -> value" lines inside brackets, and a null or empty
	 * list as a single placeholder line. Any exception is logged and the text built so far is
	 * returned, so logging never breaks the caller.
	 */
	private static String recordsToString(List<Map<String, Object>> records) {

		StringBuilder stringBuilder = new StringBuilder("return records: \n");
		try {
			if (records == null || records.size() == 0) {
				stringBuilder.append("\t no any record returned. ");
				stringBuilder.append("\n");
				return stringBuilder.toString();
			}
			
			for (Map<String, Object> map : records) {
				stringBuilder.append("\t record: [ \n" );
				
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					stringBuilder.append("\t\t");
					stringBuilder.append(entry.getKey());
					stringBuilder.append(" -> ");
					stringBuilder.append(entry.getValue());
					stringBuilder.append("\n");
				}
				
				stringBuilder.append("\t ] \n" );
			}
			stringBuilder.append( "\n");
		}catch (Exception e) {
			LogFacade.logError(GameDataStoreProxyCacheUtil.class, "Error in recordsToString(). ");
		}
		
		return stringBuilder.toString();

	}
}
