package com.talrolin.rgs.gle.request.processor.xt;

import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.util.threadlocal.GIPTxnOrgSessionThreadLocal;

import java.util.HashMap;
import java.util.Map;

/**
 *Setting GIPTxnOrgSession Id and GIPTxn Id to controller threadlocal, then can be got by GE/LE. 
 */
public class GIPTxnOrgSessionProcessor  extends AbstractProcessor {
    
    /**
     * Instantiates a new GIP txn org session processor
     */
    public GIPTxnOrgSessionProcessor() {
        super();
    }

    /**
     *{@inheritDoc}
     * GIPTxnOrgSession Id and GIPTxn Id are both read from the session.
     * @see com.talrolin.rgs.gle.request.processor.AbstractProcessor#process(Map, Map, Map, Map, Map, Object)
     */
    @Override
    protected void process(Map<String, String> header,
            Map<String, String[]> parameters, Map<String, Object> attributes,
            Map<String, Object> session, Map<String, Object> context, Object lock) {
        // Get GIPTxnId from session.
        Long GipTxnId = (Long)session.get("GipTxnId"); 
        // Get GipTxnidOrgSessionId from session.
        Long GipTxnidOrgSessionId = (Long)session.get("GipTxnidOrgSessionId"); 

        // Both ids must be present. If either is missing, setParams is never called, so this
        // processor leaves the thread local untouched.
        if( GipTxnId != null && GipTxnidOrgSessionId != null) {
            // Collect both ids for the thread local.
            Map<String, Long> params = new HashMap<String,Long>();
            // The map keys are the same names the ids were read from in the session.
            params.put("GipTxnId", GipTxnId);
            params.put("GipTxnidOrgSessionId", GipTxnidOrgSessionId);

            //Store this information to controller threadlocal for later use.
            GIPTxnOrgSessionThreadLocal.setParams(params);
        }
    }

}
