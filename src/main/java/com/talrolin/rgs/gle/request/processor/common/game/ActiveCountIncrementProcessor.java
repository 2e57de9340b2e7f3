/*
 * Stops overlapping game plays within one session. Under the caller's lock it reads ActiveCount,
 * treating a missing value as zero, and rejects the request with error 1013 if the count is
 * already above zero. Otherwise it sets the count to one and marks the request's ActiveFlag, so
 * ActiveCountDecrementProcessor knows this request must release the slot.
 */
package com.talrolin.rgs.gle.request.processor.common.game;

import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.GLERtException;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

import java.util.Map;

public class ActiveCountIncrementProcessor
    extends AbstractProcessor
{
    public ActiveCountIncrementProcessor()
    {
    }

    protected void process(Map<String, String> requestObj, Map<String, String[]> parameters, Map<String, Object> attributes,
            Map<String, Object> session, Map<String, Object> output, Object synchronizeLock)
    {
        synchronized (synchronizeLock)
        {
            Integer count = (Integer)session.get("ActiveCount");
            if (count == null)
            {
                count = Integer.valueOf(0);
            }
            // The check and the increment sit in one synchronized block. When requests share the
            // same lock object, two concurrent ones cannot both see zero.
            if (count.intValue() > 0)
            {
                throw new GLERtException(ExceptionModuleEnum.GE, Integer.valueOf(1013), "Player has a transaction in progress and attempts to make another game play. [count:"
                        + count + "].");
            }
            count = Integer.valueOf(count.intValue() + 1);
            session.put("ActiveCount", count);
            attributes.put("ActiveFlag", Boolean.valueOf(true));
        }
    }
}
