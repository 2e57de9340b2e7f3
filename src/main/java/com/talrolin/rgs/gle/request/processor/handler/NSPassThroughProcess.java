package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.common.session.ns.NSClient;
import com.mitatia.rgs.common.session.ns.NSResponse;
import com.mitatia.rgs.util.manager.ARGSProcess;
import com.mitatia.rgs.util.manager.CustomerParamData;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.RGSManagerException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game manager step of a pass-through (custom) operation of an operator integrated through the network server
 * (NS): the operation named by the request (<code>&lt;skin&gt;_operationName</code>) is asked of the NS with the
 * player's values of the request, and the NS's answer is left in the operation's output values
 * ({@value #NS_RESPONSE}). The operations: {@value #GET_AVAILABLE_BALANCE} (the NS's balance request).
 */
public class NSPassThroughProcess extends ARGSProcess
{
    /** The operation that reads the player's available balance. */
    public static final String GET_AVAILABLE_BALANCE = "getAvailableBalance";

    /** The output value holding the NS's answer (NSResponse). */
    public static final String NS_RESPONSE = "nsResponse";

    private static final String[] PLAYER_VALUES = {"nscode", "skincode", "uniqueid", "securetoken", "currencycode",
        "softwareid", "ipAddress"};

    @Override
    public void doProcess(RGSContext context) throws RGSManagerException
    {
        CustomerParamData data = (CustomerParamData) context.getSeedData();
        String operation = value(data, data.getSkinCode() + "_operationName");
        if (!GET_AVAILABLE_BALANCE.equalsIgnoreCase(operation))
        {
            throw new RGSManagerException("The operator of skin " + data.getSkinCode()
                    + " has no pass-through operation " + operation);
        }
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        for (String name : PLAYER_VALUES)
        {
            parameters.put(name.toLowerCase(), value(data, name));
        }
        try
        {
            NSResponse answer = NSClient.getInstance().call(value(data, "nscode"), NSClient.BALANCE, parameters);
            if (!answer.isSuccess())
            {
                throw new RGSManagerException("The NS refused " + operation + " of skin " + data.getSkinCode() + ": "
                        + answer.getErrorCode() + " " + answer.getErrorMessage());
            }
            data.getOutputParams().put(NS_RESPONSE, answer);
            LogFacade.logDebug(NSPassThroughProcess.class, "Pass-through %s of %s: %s", operation,
                    parameters.get("uniqueid"), answer.getBalances());
        }
        catch (ProcessorException e)
        {
            throw new RGSManagerException(e);
        }
    }

    private static String value(CustomerParamData data, String name)
    {
        String[] values = data.getInputParams().get(name);
        return values == null || values.length == 0 ? null : values[0];
    }
}
