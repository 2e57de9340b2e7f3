/*
 * Releases the game-play slot taken by ActiveCountIncrementProcessor. Under the caller's lock it
 * lowers the session's ActiveCount by one, with a floor of zero, and then clears the request's
 * ActiveFlag, so a second call on the same request changes nothing.
 */
package com.talrolin.rgs.gle.request.processor.common.game;

import com.talrolin.rgs.gle.request.processor.IRequestProcessor;

import java.util.Map;

public class ActiveCountDecrementProcessor
    implements IRequestProcessor
{
    public ActiveCountDecrementProcessor()
    {
    }

    @Override
    public void process(Map<String, String> requestObj, Map<String, String[]> parameters, Map<String, Object> attributes,
            Map<String, Object> session, String data, Object synchronizeLock, Map<String, Object> output)
    {
        synchronized (synchronizeLock)
        {
            Boolean activeFlag = (Boolean)attributes.get("ActiveFlag");
            // A missing or false flag means this request holds no slot, so the count is left
            // untouched.
            if (activeFlag == null || !activeFlag.booleanValue())
            {
                return;
            }
            Integer count = (Integer)session.get("ActiveCount");
            if (count == null)
            {
                count = Integer.valueOf(0);
            }
            count = Integer.valueOf(count.intValue() > 0 ? count.intValue() - 1 : 0);
            session.put("ActiveCount", count);
            attributes.put("ActiveFlag", Boolean.valueOf(false));
        }
    }
}
