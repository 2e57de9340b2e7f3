/*
 * Replaces the randoms a V2 RNG call would produce with values taken from forced data held in a
 * ForceGameParamsWrapper, and falls back to the parent proxy when no forcing applies. execute
 * first requires forcing params whose force data software id equals the game id. It then either
 * serves the pooled "IMPTSTAGE" values or looks up forced responses by the stage or execution
 * model parsed from the table name. Forced entries are matched against requests either one per
 * request or as one flat list spread over all requests, and any count mismatch raises a
 * NumberedRtException. Each built number keeps the requested max and takes the forced value parsed
 * as a long. The IMPTSTAGE path consumes values from the shared forced lists, so later calls see
 * only what is left.
 */
package com.talrolin.rgs.gle.random.proxy.v2;

import com.talrolin.gle.exception.NumberedExceptionEnum;
import com.talrolin.gle.exception.NumberedRtException;
import com.talrolin.gle.game.IGameParams;
import com.talrolin.gle.random.IRandomNumber;
import com.talrolin.gle.random.impl.RandomNumber;
import com.talrolin.gle.random.request.IRandomNumberRequest;
import com.talrolin.gle.random.response.IRandomNumberResponse;
import com.talrolin.gle.random.response.impl.RandomNumberResponse;
import com.talrolin.rgs.gle.common.xml.force.ForceData;
import com.talrolin.rgs.gle.common.xml.force.ForcedRandomResponse;
import com.talrolin.rgs.gle.common.xml.force.RandomValue;
import com.talrolin.rgs.gle.params.ForceGameParamsWrapper;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.common.game.GameUtils;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * ForceRNGProxyV2 is a forcing RNG proxy for RNG V2
 */
public class ForceRNGProxyV2 extends RNGProxyV2 {

    /**
     * Maps each request to how many randoms it asks for, so each forced entry can be checked
     * against its own request.
     */
    private Map<IRandomNumberRequest, Integer> getSizeForMultipleResponse(IRandomNumberRequest... requests){
        Map<IRandomNumberRequest, Integer> result = new HashMap<IRandomNumberRequest, Integer>();

        for (IRandomNumberRequest request: requests){
            result.put(request, request.getRandoms().size());
        }

        return result;
    }

    /**
     * Sums random counts across all requests; e.g. requests asking for 3 and 2 randoms give 5, the
     * length a single flat forced list must have.
     */
    private int getSizeForSingleResponse(IRandomNumberRequest... requests){
        int rtn = 0;
        for (int i = 0; i < requests.length; i++) {
            rtn += requests[i].getRandoms().size();
        }

        return rtn;
    }

    /**
     * Splits the table name on "_" and uses token 1 as the stage and token 2 as the execution
     * model; e.g. "G1_BASE_SPIN" gives stage "BASE" and model "SPIN". Stage data wins over model
     * data, and null means neither is forced. A name with fewer than three tokens throws
     * ArrayIndexOutOfBoundsException.
     */
    private List<ForcedRandomResponse> getForcedRandomResponse(ForceGameParamsWrapper params, String tableName){
        String[] split = StringUtils.split(tableName, "_");
        String stageName = split[1];
        String executionModel = split[2];
        if(params.getForcedRandomResponse(stageName) != null){
            return params.getForcedRandomResponse(stageName);
        }
        return params.getForcedRandomResponse(executionModel);
    }

    /**
     * Builds one response per forced entry, pairing entry k with request k; the caller has already
     * checked that both counts match. All responses share the one transaction reference created
     * here.
     */
    private IRandomNumberResponse[] buildMultipleForceResponse( List<ForcedRandomResponse> frrList, ForceGameParamsWrapper params, String tableName, IRandomNumberRequest... requests ) throws GeneralSecurityException
    {
        IRandomNumberResponse[] result = new IRandomNumberResponse[frrList.size()];

        Map<IRandomNumberRequest, Integer> sizeMap = getSizeForMultipleResponse(requests);
        String txnId = GameUtils.getReferenceGenerator().createReference();
        for (int frrIndex = 0;frrIndex<frrList.size();frrIndex++)
        {
            ForcedRandomResponse frr = frrList.get(frrIndex);
            List<RandomValue> rands = frr.getRandomValue();
            // Each forced entry must hold exactly as many values as its request asks for,
            // otherwise the call fails.
            int reqSize = sizeMap.get(requests[frrIndex]);
            if(reqSize !=
                           rands.size())
            {
                throw new NumberedRtException(NumberedExceptionEnum.RNG_EXECUTION, "Force data does not match expected randoms. "
                                                                                    + "Found " + rands.size() + " expected " + reqSize + ".");
            }

            IRandomNumberResponse response = new RandomNumberResponse(txnId, null, false);

            List<IRandomNumber> nums = requests[frrIndex].getRandoms();

            for (int i = 0; i < nums.size(); i++)
            {
                // Number i keeps the max of requested number i and takes forced value i; a
                // non-numeric value throws NumberFormatException.
                response.getRandomNumbers().add(new RandomNumber(nums.get(i).getMax(), Long.parseLong(rands.get(i).getValue())));
            }

            result[frrIndex] = response;
        }

        return result;
    }

    /**
     * Spreads one flat forced list over all requests in order, into a single response. E.g.
     * requests of 2 and 3 randoms with values v0..v4: the first request gets v0,v1, offset becomes
     * 2, and the second gets v2..v4.
     */
    private IRandomNumberResponse[] buildSingleForceResponse( ForcedRandomResponse frr, ForceGameParamsWrapper params, String tableName, IRandomNumberRequest... requests ) throws GeneralSecurityException
    {
        List<RandomValue> rands = frr.getRandomValue();
        int reqSize = getSizeForSingleResponse(requests);
        if(reqSize != rands.size())
        {
            throw new NumberedRtException(NumberedExceptionEnum.RNG_EXECUTION, "Force data does not match expected randoms. "
                                                                                + "Found " + rands.size() + " expected " + reqSize + ".");
        }

        String txnId = GameUtils.getReferenceGenerator().createReference();
        RandomNumberResponse response = new RandomNumberResponse(txnId, null, false);
        int offset = 0;

        for (int i = 0; i < requests.length; i++)
        {
            requests[i].setUnique(false);
            List<IRandomNumber> nums = requests[i].getRandoms();
            int size = nums.size();
            for (int j = 0; j < size; j++)
            {
                response.getRandomNumbers().add(new RandomNumber(nums.get(j).getMax(), Long.parseLong(rands.get(j + offset).getValue())));
            }
            // Advances past this request's values, so the next request starts where this one
            // ended.
            offset += size;

        }

        return new IRandomNumberResponse[] {response};
    }

    /**
     * Decides how forced data applies. With no forced data, the parent proxy serves the call. With
     * more than one entry, there must be one entry per request. Otherwise the single entry must
     * cover the total random count.
     */
    private IRandomNumberResponse[] buildForceResponse( ForceGameParamsWrapper params, String tableName, IRandomNumberRequest... requests ){

        try
        {
            List<ForcedRandomResponse> frrList = getForcedRandomResponse(params, tableName);
            if(frrList == null) {
                return super.execute(params, tableName, requests);
            }

            if(frrList.size()
                       > 1)
            {
                // E.g. 3 forced entries for 2 requests fails here.
                if(frrList.size()
                        != requests.length)
                {
                    throw new NumberedRtException(NumberedExceptionEnum.RNG_EXECUTION, "Force data does not match expected randoms(response). "
                                                                                        + "Found " + frrList.size() + " expected "  + requests.length + ".");
                }

                return buildMultipleForceResponse(frrList, params, tableName, requests);
            }
            else if(frrList.isEmpty()
                            && requests.length != 0)
            {
                // No forced entries while requests exist cannot be matched, so the call fails.
                throw new NumberedRtException(NumberedExceptionEnum.RNG_EXECUTION, "Force data does not match expected randoms(response). "
                                                                                    + "Found " + frrList.size() + " expected " + requests.length + ".");
            }

            // E.g. one entry holding 4 values against requests totalling 5 randoms fails here.
            if (frrList.get(0).getRandomValue().size() != getSizeForSingleResponse(requests))
            {
                throw new NumberedRtException(NumberedExceptionEnum.RNG_EXECUTION, "Force data does not match expected randoms(response). "
                                                                                    + "Found " + frrList.get(0).getRandomValue().size() + " expected " + getSizeForSingleResponse(requests) + ".");
            }

            return buildSingleForceResponse(frrList.get(0), params, tableName, requests);
        }
        catch (GeneralSecurityException e)
        {
            // The checked GeneralSecurityException is rethrown unchecked as a NumberedRtException.
            throw new NumberedRtException(e);
        }
    }

    /**
     * Serves only the given request from the pooled IMPTSTAGE values, flattening all IMPTSTAGE
     * entries in order. It relies on execute having seen that the list is non-null.
     */
    private IRandomNumberResponse[] buildImptForceResponse( ForceGameParamsWrapper params, String tableName, IRandomNumberRequest request )
    {
        try
        {
            List<ForcedRandomResponse> forcedRandomNumberResponseList = params.getForcedRandomResponse("IMPTSTAGE");
            List<RandomValue> forcedRandomNumbers = new ArrayList<RandomValue>();
            for (ForcedRandomResponse forcedRandomResponse : forcedRandomNumberResponseList)
            {
                forcedRandomNumbers.addAll(forcedRandomResponse.getRandomValue());
            }

            String txnId = GameUtils.getReferenceGenerator().createReference();
            IRandomNumberResponse[] result = new IRandomNumberResponse[1];
            request.setUnique(false);
            List<IRandomNumber> requestRandomNumbers = request.getRandoms();
            result[0] = new RandomNumberResponse(txnId, null, false);

            // E.g. 5 numbers needed and 3 pooled: the 3 forced values are used, 2 more come from
            // Math.random, and every IMPTSTAGE entry is then emptied.
            if (requestRandomNumbers.size() >= forcedRandomNumbers.size()) {
                for (int i = 0; i < forcedRandomNumbers.size(); i++) {
                    result[0].getRandomNumbers().add(new RandomNumber(requestRandomNumbers.get(i).getMax(), Long.parseLong(forcedRandomNumbers.get(i).getValue())));
                }
                // requests beyond the forced values are filled with random numbers
                for (int i = forcedRandomNumbers.size(); i < requestRandomNumbers.size(); i++) {
                    result[0].getRandomNumbers().add(new RandomNumber(requestRandomNumbers.get(i).getMax(), (long) (Math.random()*Long.MAX_VALUE)));
                }
                // Clearing the source entries leaves no IMPTSTAGE values, so the next execute
                // falls back to the parent proxy.
                forcedRandomNumbers.clear();
                for (ForcedRandomResponse forcedRandomResponse : forcedRandomNumberResponseList) {
                    forcedRandomResponse.getRandomValue().clear();
                }
            } else {
                // E.g. 2 needed and 5 pooled: the first 2 values are used, and the remaining 3 are
                // left for later calls.
                int removeOffset = 0;
                for (int i = 0; i < requestRandomNumbers.size(); i++) {
                    result[0].getRandomNumbers().add(new RandomNumber(requestRandomNumbers.get(i).getMax(), Long.parseLong(forcedRandomNumbers.get(i).getValue())));
                    removeOffset++;
                }
                for (int i = 0; i < removeOffset; i++) {
                    forcedRandomNumbers.remove(0);
                }
                // Counts how many used values still have to be dropped from the front of the
                // source entries. Entries are walked in order, so the removal can span entry
                // boundaries.
                int remaining = removeOffset;
                for (ForcedRandomResponse forcedRandomResponse : forcedRandomNumberResponseList) {
                    List<RandomValue> values = forcedRandomResponse.getRandomValue();
                    while (remaining > 0 && !values.isEmpty()) {
                        values.remove(0);
                        remaining--;
                    }
                }
            }
            return result;
        }
        catch (GeneralSecurityException e)
        {
            throw new NumberedRtException(e);
        }
    }

    /**
     * Uses the parent proxy unless the params are forcing params and the force data software id
     * equals the game id; StringUtils.equals treats two nulls as equal. IMPTSTAGE data takes
     * priority over the table-name lookup and serves only request[0].
     */
    @Override
    public IRandomNumberResponse[] execute(IGameParams params, String tableName, IRandomNumberRequest... request){
        LogFacade.logTrace(this.getClass(), "The RNG Proxy is %s .", new Object[] {this.getClass().getName()});
        if(!( params instanceof ForceGameParamsWrapper )) {
            return super.execute(params, tableName, request);
        }

        ForceGameParamsWrapper forceParams = (ForceGameParamsWrapper) params;
        ForceData forceData = forceParams.getForceData();
        if(!StringUtils.equals(forceData.getSoftwareId(),forceParams.getGameId())) {
            return super.execute(params, tableName, request);
        }

        if(forceParams.getForcedRandomResponse("IMPTSTAGE") != null) {
            List<RandomValue> forcedRandomValueList = new ArrayList<RandomValue>();
            for(ForcedRandomResponse forcedRandomResponse:forceParams.getForcedRandomResponse("IMPTSTAGE")) {
                forcedRandomValueList.addAll(forcedRandomResponse.getRandomValue());
            }

            // The IMPTSTAGE key can exist with all its entries empty, e.g. after being consumed;
            // the parent proxy then serves the call.
            if(forcedRandomValueList.isEmpty()) {
                return super.execute(params, tableName, request);
            }

            return buildImptForceResponse(forceParams, tableName, request[0]);
        }

        return buildForceResponse(forceParams, tableName, request);
    }

    /**
     * Appends the forced values for a stage and model to the caller's list as longs, without
     * consuming them. It rebuilds the table name as gameId_stage_model, so getForcedRandomResponse
     * parses back the same stage and model. It does nothing for non-forcing params or when nothing
     * is forced.
     */
    public void getRawForcedNumbers( IGameParams params, String stageName, String executionModelName, List<Long> rawForcedNumbers )
    {
        if (!(params instanceof ForceGameParamsWrapper)) {
            return;
        }
        ForceGameParamsWrapper forceParams = (ForceGameParamsWrapper) params;
        String tableName = params.getGameId()+"_"+stageName+"_"+executionModelName;
        List<ForcedRandomResponse> frrList = getForcedRandomResponse(forceParams, tableName);
        if(frrList == null) {
            return;
        }

        List<RandomValue> randomValues = new ArrayList<RandomValue>();
        for(ForcedRandomResponse frr : frrList)
        {
            randomValues.addAll(frr.getRandomValue());
        }

        for(RandomValue random: randomValues){
            rawForcedNumbers.add(Long.parseLong(random.getValue()));
        }
    }
}
