/*
 * Pipeline step that takes GameParams, NSParams and the ClientInput node from the result map. It
 * obtains the game's filter from GameFilterFactory and stores the filtered node under
 * "FilteredClientInput". Earlier steps must have put GameParams and ClientInput in the map,
 * otherwise a GLERtException with code 1034 is thrown. A missing filter is treated as critical,
 * with code 1035.
 */
package com.talrolin.rgs.gle.request.processor.common.input;

import com.talrolin.rgs.gle.filtering.GameFilterFactory;
import com.talrolin.rgs.gle.filtering.IGameFilter;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.exception.GLERtException;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * Filters the client input with the game filter of the game and stores the filtered input in the result map.
 */
public class FilteredInputProcessor extends AbstractProcessor
{

    /**
     * @see com.talrolin.rgs.gle.request.processor.AbstractProcessor#process(Map, Map, Map, Map, Map, Object)
     */
    protected void process(Map<String, String> header, Map<String, String[]> parameters, 
                           Map<String, Object> attributes, Map<String, Object> session, 
                           Map<String, Object> result, Object lock)
    {
        GameParams gameParams = (GameParams)result.get("GameParams");
        NSParams nsParams = (NSParams)result.get("NSParams");
        
        // Only GameParams is checked; NSParams is passed to the filter factory even if it is null.
        if (gameParams == null)
        {
            throw new GLERtException(ExceptionModuleEnum.GE, 1034, 
                                     "The system cannot initialize the game because game's parameters cannot be retrieved.");
        }
        
        Node clientInput = (Node)result.get("ClientInput");
        if (clientInput == null)
        {
            throw new GLERtException(ExceptionModuleEnum.GE, 1034, 
                                     "The system cannot initialize the game because client input is null.");
        }
        
        IGameFilter filter = GameFilterFactory.getInstance().getGameFilter(gameParams, nsParams);
        
        // A missing filter is raised as CriticalGLERtException with code 1035, not as the 1034
        // error used for missing inputs, because the failure lies in game configuration and not in
        // the request.
        if (filter == null)
        {
            throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1035,
                                             "The game is no responding because the specified filter not found." + "[softwareId:" + gameParams.getSoftwareId() + "]");
        }
        
        // Filter client input
        clientInput = filter.filterInput(clientInput);
        
        // The ClientInput entry is not replaced; the filtered node is stored under its own key for
        // later steps.
        result.put("FilteredClientInput", clientInput);
    }
}
