package com.talrolin.rgs.gle.filtering;

import com.talrolin.gle.common.xml.filtering.FilterMapping;
import com.talrolin.gle.common.xml.filtering.FilterType;
import com.talrolin.rgs.gle.filtering.input.IInputFilter;
import com.talrolin.rgs.gle.filtering.outcome.IOutcomeFilter;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.mitatia.framework.log.LogFacade;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

/**
 * Gives the {@link IGameFilter} of a game, built from the game's filter mapping (a <code>FilterMapping</code>
 * document) and kept for later requests. The mapping of a game is the classpath resource
 * <code>filtering/&lt;skin code&gt;/&lt;game id&gt;.xml</code> when the skin has its own, else
 * <code>filtering/&lt;game id&gt;.xml</code>.
 * <p>
 * The <code>type</code> of a <code>Filter</code> is the filter's class: a full class name, or a simple one in
 * <code>com.talrolin.rgs.gle.filtering</code> (or its <code>input</code>/<code>outcome</code> packages), e.g.
 * <code>CopyFilter</code>; filters of the <code>Input</code> are {@link IInputFilter}s, those of the
 * <code>Outcome</code> {@link IOutcomeFilter}s. The mapping's <code>className</code>, when given, names the
 * {@link IGameFilter} class to use instead of {@link DefaultGameFilter}: it takes the input and outcome filters in
 * its constructor.
 */
public class GameFilterFactory
{
    private static final String MAPPING_FOLDER = "filtering/";

    private static final String[] FILTER_PACKAGES = {"com.talrolin.rgs.gle.filtering.",
                                                     "com.talrolin.rgs.gle.filtering.input.",
                                                     "com.talrolin.rgs.gle.filtering.outcome."};

    private static final GameFilterFactory INSTANCE = new GameFilterFactory();

    private final Map<String, IGameFilter> gameFilters = new ConcurrentHashMap<String, IGameFilter>();

    private JAXBContext jaxbContext;

    public static GameFilterFactory getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return the game filter of the game, or null when the game has no filter mapping or its mapping cannot be
     *         used (the cause is logged)
     */
    public IGameFilter getGameFilter(GameParams gameParams, NSParams nsParams)
    {
        String gameId = String.valueOf(gameParams.getGameId());
        String skinCode = nsParams == null ? null : nsParams.getSkinCode();
        String key = skinCode + "/" + gameId;

        IGameFilter gameFilter = gameFilters.get(key);
        if (gameFilter == null)
        {
            URL mapping = null;
            if (skinCode != null)
            {
                mapping = getClass().getClassLoader().getResource(MAPPING_FOLDER + skinCode + "/" + gameId + ".xml");
            }
            if (mapping == null)
            {
                mapping = getClass().getClassLoader().getResource(MAPPING_FOLDER + gameId + ".xml");
            }
            if (mapping == null)
            {
                LogFacade.logError(GameFilterFactory.class, "No filter mapping for game " + gameId + " of skin " + skinCode);
                return null;
            }
            gameFilter = load(mapping);
            if (gameFilter != null)
            {
                gameFilters.put(key, gameFilter);
            }
        }
        return gameFilter;
    }

    private IGameFilter load(URL mappingUrl)
    {
        try
        {
            FilterMapping mapping = (FilterMapping) getJAXBContext().createUnmarshaller().unmarshal(mappingUrl);
            List<IInputFilter> inputFilters = createFilters(mapping.getInput() == null ? null : mapping.getInput().getFilter(),
                                                            IInputFilter.class);
            List<IOutcomeFilter> outcomeFilters = createFilters(mapping.getOutcome() == null ? null : mapping.getOutcome().getFilter(),
                                                                IOutcomeFilter.class);
            if (mapping.getClassName() == null)
            {
                return new DefaultGameFilter(inputFilters, outcomeFilters);
            }
            return (IGameFilter) Class.forName(mapping.getClassName()).getConstructor(List.class, List.class)
                                      .newInstance(inputFilters, outcomeFilters);
        }
        catch (Exception e)
        {
            LogFacade.logError(GameFilterFactory.class, "Cannot use the filter mapping " + mappingUrl, e);
            return null;
        }
    }

    private synchronized JAXBContext getJAXBContext() throws Exception
    {
        if (jaxbContext == null)
        {
            jaxbContext = JAXBContext.newInstance(FilterMapping.class);
        }
        return jaxbContext;
    }

    // One filter per mapping entry, in mapping order; an entry with the key of an earlier one is left out.
    private <T extends IFilter> List<T> createFilters(List<FilterType> entries, Class<T> kind) throws Exception
    {
        List<T> filters = new ArrayList<T>();
        List<FilterKey> keys = new ArrayList<FilterKey>();
        if (entries == null)
        {
            return filters;
        }
        XPath xpath = XPathFactory.newInstance().newXPath();
        for (FilterType entry : entries)
        {
            Class<?> filterClass = findFilterClass(entry.getType());
            if (!kind.isAssignableFrom(filterClass))
            {
                throw new IllegalArgumentException(entry.getType() + " is not an " + kind.getSimpleName());
            }
            T filter = kind.cast(filterClass.getDeclaredConstructor().newInstance());
            filter.setType(entry.getType());
            filter.setName(entry.getName());
            filter.setReference(new ArrayList<FilterType.Reference>(entry.getReference()));

            // the XPaths are checked here, so that a wrong mapping fails once, when it is loaded
            xpath.compile(entry.getName());
            for (FilterType.Reference reference : entry.getReference())
            {
                xpath.compile(reference.getName());
            }

            if (keys.contains(filter.getFilterKey()))
            {
                LogFacade.logWarning(GameFilterFactory.class, "Filter " + filter.getFilterKey() + " is mapped twice, the second is left out.");
                continue;
            }
            keys.add(filter.getFilterKey());
            filters.add(filter);
        }
        return filters;
    }

    private Class<?> findFilterClass(String type) throws ClassNotFoundException
    {
        if (type.indexOf('.') < 0)
        {
            for (String filterPackage : FILTER_PACKAGES)
            {
                try
                {
                    return Class.forName(filterPackage + type);
                }
                catch (ClassNotFoundException e)
                {
                    // try the next package
                }
            }
        }
        return Class.forName(type);
    }
}
