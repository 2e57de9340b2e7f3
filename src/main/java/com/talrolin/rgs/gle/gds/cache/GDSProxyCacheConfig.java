/*
 * Provides one shared configuration object for the GDS proxy cache, built when the class loads.
 * The constructor reads the cache-key configuration with JAXB, then resolves each input field's
 * value-object class by reflection, then parses the query XML so the query nodes can be found by
 * class name and run by query name. The field mapping reads the JAXB result, so the load must come
 * first. Construction failures are logged rather than thrown, so the instance can exist with a
 * null configuration; callers then fail on first use. The lookups find cache keys by
 * case-insensitive name and derive value-object classes, output field lists and the result node of
 * a query.
 */
package com.talrolin.rgs.gle.gds.cache;

import com.talrolin.rgs.gle.gds.cache.bean.CacheKey;
import com.talrolin.rgs.gle.gds.cache.bean.Fqn;
import com.talrolin.rgs.gle.gds.cache.bean.GDSProxyCache;
import com.talrolin.rgs.gle.gds.cache.bean.Input;
import com.talrolin.rgs.gle.gds.cache.bean.InputField;
import com.talrolin.rgs.gle.gds.cache.bean.Output;
import com.talrolin.rgs.gle.gds.cache.bean.OutputField;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.ReflectionUtil;
import com.talrolin.util.xml.binding.JAXBUtil;
import com.mitatia.framework.access.INodeBuilder;
import com.mitatia.framework.cache.IValueObject;
import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.text.xml.DataNodeToXML;
import com.mitatia.framework.data.text.xml.XMLToDataNode;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.ResourceLocatorUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Loads the GDS proxy cache configuration and the cache query definitions.
 */
public final class GDSProxyCacheConfig {
	private static final String CONFIG_FILE = "GDSProxyCache.xml";
	private static final String QUERY_FILE = "gameCacheQueries.xml";
	/**
	 * Maps each lower-cased class node name from the query file to its node; getOutParamNode reads
	 * it.
	 */
	private static final Map<String, IBuilderNode> classQueriesMap = new HashMap<String, IBuilderNode>();
	/**
	 * Static fields initialize in textual order, so this must stay below classQueriesMap; above
	 * it, the map would still be null when the constructor fills it.
	 */
	private static final GDSProxyCacheConfig INSTANCE = new GDSProxyCacheConfig();
	private GDSProxyCache gdsProxyCache;
	/**
	 * Keyed by input field name. A name that appears under several keys is overwritten by the last
	 * one, and a field whose class failed to load has no entry.
	 */
	private Map<String, Class<? extends IValueObject>> inputFieldsAndVOClassMapping =
		new HashMap<String, Class<? extends IValueObject>>();
	
	private GDSProxyCacheConfig() {
		// Order matters: loadVOClassPertainedToInputFields iterates gdsProxyCache, which load
		// assigns.
		try {
			load(CONFIG_FILE);
			loadVOClassPertainedToInputFields();
			initClassQueriesMap(QUERY_FILE);
		}
		catch (Exception e) {
			// Only logged, so a failed load leaves gdsProxyCache null and any later lookup throws
			// a NullPointerException.
			LogFacade.logError(GDSProxyCacheConfig.class, "Initialization error. ", e);
		}
	}
	
	public static GDSProxyCacheConfig getInstance() {
		return INSTANCE;
	}
	
	private void load(final String configFile) {
		try {
			final InputStream is = ReflectionUtil.getResourceAsStream(configFile);
			// The JAXB context is the bean package named here, so the XML root must map to
			// GDSProxyCache.
			gdsProxyCache = (GDSProxyCache) JAXBUtil.unmarshall("com.talrolin.rgs.gle.gds.cache.bean", is);
			LogFacade.logDebug(GDSProxyCacheConfig.class, "Loading GDSProxyCache.xml success. ");
		}
		catch (Exception e) {
			// Any failure, including a missing resource, ends up here and is caught by the
			// constructor.
			throw new CriticalGLERtException("Loading GDSProxyCache.xml error. ");
		}
	}
	
	private void loadVOClassPertainedToInputFields() {
		final List<CacheKey> cacheKeyList = gdsProxyCache.getCacheKey();
		for (final CacheKey cacheKey : cacheKeyList) {
			final List<Fqn> fqnList = cacheKey.getFqn();
			for (final Fqn fqn : fqnList) {
				final Input input = fqn.getInput();
				// An fqn without an input section adds no mapping.
				if (input == null) {
					continue;
				}
				final List<InputField> inputFieldList = input.getInputField();
				for (final InputField inputField : inputFieldList) {
					final String inputFieldName = inputField.getName();
					final String valueObjectClassName = inputField.getValueObjectClass();
					try {
						// The cast is unchecked: Class.forName only loads the class and does not
						// confirm it implements IValueObject.
						final Class<? extends IValueObject> voClass = (Class<? extends IValueObject>) Class
								.forName(valueObjectClassName);
						inputFieldsAndVOClassMapping.put(inputFieldName, voClass);
					} catch (Exception e) {
						LogFacade.logError(GDSProxyCacheConfig.class, "Loading class for " + inputFieldName
								+ " error. ", e);
					}
				}
			}
		}
		final String mappingInfo = listMapInfo(inputFieldsAndVOClassMapping);
		LogFacade.logDebug(GDSProxyCacheConfig.class, mappingInfo);
	}
	
	// reads the query XML file, maps each class node by its lower-case name and registers its queries
	private static void initClassQueriesMap(final String queryFile) {
		try {
			// Every query under every class node is registered on this shared builder under its
			// own name, which is how queries become runnable by name.
			final INodeBuilder queriesBuilder = DatabaseAccessBroker.getInstance().getNodeBuilder();
			final String queryFilePath = ResourceLocatorUtil.getResourcePath(queryFile);
			final IBuilderNode allQueries = XMLToDataNode.getStandardInstance().parseFile(queryFilePath);
			final IListMapIterator allQueryNodeIterator = allQueries.getChildren().listMapIterator();
			while (allQueryNodeIterator.hasNext()) {
				final IBuilderNode queryNodeOfClass = (IBuilderNode) allQueryNodeIterator.next();
				// The class name is NOT case-sensitive
				classQueriesMap.put(queryNodeOfClass.getName().toLowerCase(), queryNodeOfClass);
				final IListMapIterator queryIterator = queryNodeOfClass.getChildren().listMapIterator();
				while (queryIterator.hasNext()) {
					final IBuilderNode queryNodeUnderClass = (IBuilderNode) queryIterator.next();
					// here it uses query name, it is case-sensitive
					queriesBuilder.addQuery(queryNodeUnderClass.getName(), queryNodeUnderClass);
				}
			}
			LogFacade.logDebug(GDSProxyCacheConfig.class, "Loading " + queryFile + " success. ");
		}
		catch (Exception e) {
			// A failure partway leaves classQueriesMap holding only the class nodes read so far.
			LogFacade.logError(GDSProxyCacheConfig.class, "Loading query nodes from " + queryFile + " error. ", e);
		}
	}
	
	public CacheKey getCacheKey(final String name) {
		final List<CacheKey> cacheKeyList = gdsProxyCache.getCacheKey();
		for (final CacheKey cacheKey : cacheKeyList) {
			// The first match wins. A null name never matches, so the method returns null, and an
			// empty configuration also yields null.
			if (cacheKey.getName().equalsIgnoreCase(name)) {
				return cacheKey;
			}
		}
		return null;
	}
	
	public TreeSet<String> getCollectionOfVOClassNameFromFqnPath(final Fqn fqn) {
		final String fqnPath = fqn.getPath();
		// Splits on '/' and skips empty segments; the TreeSet sorts and removes duplicates. For
		// example, "/Game/Player/Game" yields {Game, Player}.
		final StringTokenizer tokenizer = new StringTokenizer(fqnPath, "/");
		final TreeSet<String> voClassesInFqnPath = new TreeSet<String>();
		while (tokenizer.hasMoreTokens()) {
			final String voClassNameOfFqnPath = tokenizer.nextToken();
			voClassesInFqnPath.add(voClassNameOfFqnPath);
		}
		return voClassesInFqnPath;
	}
	
	public Class<? extends IValueObject> getTargetVOClass(final String cacheKeyName) {
		try {
			final CacheKey cacheKey = getCacheKey(cacheKeyName);
			if (cacheKey == null) {
				// Thrown inside the try, so the catch below re-wraps it with the "Create class
				// instance" message.
				throw new CriticalGLERtException("Class of this cache key [ " + cacheKeyName + " ] is not found. ");
			}
			final String className = cacheKey.getTargetValueObjectClass();
			final Class<? extends IValueObject> clazz = (Class<? extends IValueObject>) Class.forName(className);
			return clazz;
		} catch (Exception e) {
			throw new CriticalGLERtException(e, "Create class instance of VO for cache key [ " + cacheKeyName
					+ " ] failed. ");
		}
	}
	
	public Class<? extends IValueObject> getVOClassByInputFieldName(final String inputFieldName) {
		// Returns null for an unknown field or one whose class could not be loaded.
		return inputFieldsAndVOClassMapping.get(inputFieldName);
	}
	
	// get output fields specified in the xml file, null if no field is
	// specified
	public List<String> getOutputFields(final String cacheKeyName) {
		final CacheKey cacheKey = getCacheKey(cacheKeyName);
		if (cacheKey == null) {
			return null;
		}
		final Output output = cacheKey.getOutput();
		// A missing output section, a null list and an empty list all give null, which the log
		// text treats as "return all fields".
		if (output == null || output.getOutputField() == null || output.getOutputField().size() == 0) {
			return null;
		}
		final List<OutputField> outputFieldList = output.getOutputField();
		final List<String> returnList = new ArrayList<String>();
		for (final OutputField outputField : outputFieldList) {
			returnList.add(outputField.getName());
		}
		final String outputFieldsString = outputFieldsToString(returnList);
		LogFacade.logDebug(GDSProxyCacheConfig.class, outputFieldsString);
		return returnList;
	}
	
	public IDataNode getOutParamNode(final Class clazz) {
		// For a class com.x.GameValue this gives "Game", the query "getGameByDynamicKeys" and the
		// map key "game".
		final String shortVOName = getShortCutOutValueObjectClassName(clazz);
		final String queryName = "get" + shortVOName + "ByDynamicKeys";
		LogFacade.logDebug(GDSProxyCacheConfig.class, "in getOutParamNode(), the VO name is : " + shortVOName + "queryName is: "
				+ queryName);
		// The lowered name must match a class node in the query file; otherwise builderNode is
		// null and the next line throws.
		final IBuilderNode builderNode = classQueriesMap.get(shortVOName.toLowerCase());
		final IDataNode queryNode = builderNode.getChild(queryName);
		final IDataNode requestNode = queryNode.getChild("request");
		final IListMapIterator iterator = requestNode.getChildren().listMapIterator();
		IDataNode outParamNode = null;
		while (iterator.hasNext()) {
			final IDataNode paramNode = (IDataNode) iterator.next();
			final String paramName = paramNode.getName();
			// Matches "result" case-insensitively. If several such parameters exist, the last one
			// with a child sets outParamNode.
			if ("result".equalsIgnoreCase(paramName)) {
				final Iterator resultIter = paramNode.getChildren().values().iterator();
				// Only the first child of the result parameter is taken; with none, the method
				// returns null.
				if (resultIter.hasNext()) {
					outParamNode = (IDataNode) resultIter.next();
				}
			}
		}
		final String outParamNodeString = nodeToString(outParamNode);
		LogFacade.logDebug(GDSProxyCacheConfig.class, outParamNodeString);
		return outParamNode;
	}
	
	// Static methods
	
	public static String getShortCutOutValueObjectClassName(Class<? extends IValueObject> clazz) {
		if (clazz == null) {
			return null;
		}
		String shortClassName = clazz.getName();
		// Drops the package, so "com.x.GameValue" becomes "GameValue".
		shortClassName = shortClassName.substring((shortClassName.lastIndexOf('.') + 1));
		// Cuts at the last "Value": "GameValue" gives "Game" and "GameValueValue" gives
		// "GameValue". A name without "Value" makes lastIndexOf return -1 and substring throw.
		shortClassName = shortClassName.substring(0, shortClassName.lastIndexOf("Value"));
		return shortClassName;
	}
	
	// Private methods
	
	private String listMapInfo(final Map<String, Class<? extends IValueObject>> inputFieldsAndVOClassMapping) {
		final StringBuilder stringBuilder = new StringBuilder("Input Field -> VO class mapping info: \n");
		try {
			// The empty case gets a fixed message instead of an empty list.
			if (inputFieldsAndVOClassMapping == null || inputFieldsAndVOClassMapping.size() == 0) {
				stringBuilder.append("no mapping existing. ");
				return stringBuilder.toString();
			}
			// The parameter shadows the field of the same name; the constructor passes the field
			// itself.
			for (final Map.Entry<String, Class<? extends IValueObject>> entry : inputFieldsAndVOClassMapping.entrySet()) {
				final String fieldName = entry.getKey();
				final Class<? extends IValueObject> voClass = entry.getValue();
				stringBuilder.append("\t");
				stringBuilder.append(fieldName);
				stringBuilder.append(" --> ");
				stringBuilder.append(voClass.getName() + "\n");
			}
		}
		catch (Exception e) {
			LogFacade.logError(GDSProxyCacheConfig.class, "Error in listMapInfo()", e);
		}
		return stringBuilder.toString();
	}
	
	private String nodeToString(final IDataNode outParamNode) {
		final StringBuilder stringBuilder = new StringBuilder("Return result fields list in gameCacheQueries.xml: \n");
		// A null node, meaning no result parameter was found, gets a placeholder line.
		if (outParamNode == null) {
			stringBuilder.append("\t");
			stringBuilder.append(" no any output fields info. \n");
			return stringBuilder.toString();
		}
		try {
			// A formatting error is logged, and the header alone is still returned.
			stringBuilder.append(DataNodeToXML.getBuilderInstance().format(outParamNode));
			stringBuilder.append("\n");
		}
		catch (Exception e) {
			LogFacade.logError(GDSProxyCacheConfig.class, "Error in nodeToString()", e);
		}
		return stringBuilder.toString();
	}
	
	private String outputFieldsToString(final List<String> returnList) {
		final StringBuilder stringBuilder = new StringBuilder("Output field list: \n");
		// Called from getOutputFields only with a non-empty list, so this branch guards direct
		// misuse.
		if (returnList == null || returnList.size() == 0) {
			stringBuilder.append("\t no return field list, will return all fields of this target VO. ");
			stringBuilder.append("\n");
			return stringBuilder.toString();
		}
		for (final String fieldName : returnList) {
			stringBuilder.append("\t");
			stringBuilder.append(fieldName + "\n");
		}
		stringBuilder.append("\n");
		return stringBuilder.toString();
	}
}
