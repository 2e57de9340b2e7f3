package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.util.exception.NumberedException;
import com.mitatia.rgs.util.manager.CustomerParamData;

/**
 * Makes the answer of an operator's pass-through (custom) operation from what the operation left in its data
 * (CustomerParamData's output values). Each operator names its handler in the pass-through configuration
 * (PassthroughServiceFactory's outcomeHandler); PassThroughHandlerFactory gives it.
 */
public abstract class AbstractPassThroughHandler
{
    /**
     * @param operationName the operation called
     * @param params the operation's data, with its output values
     * @return the answer of the operation (a DOM node or a JAXB object)
     * @throws NumberedException when the operation's output cannot be answered
     */
    public abstract Object operationOutcome(String operationName, CustomerParamData params) throws NumberedException;
}
