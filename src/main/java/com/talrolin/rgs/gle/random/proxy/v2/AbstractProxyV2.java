package com.talrolin.rgs.gle.random.proxy.v2;

import com.talrolin.gle.exception.NumberedExceptionEnum;
import com.talrolin.gle.exception.NumberedRtException;
import com.talrolin.gle.game.IGameParams;
import com.talrolin.gle.random.IRandomNumber;
import com.talrolin.gle.random.proxy.IRandomNumbersProxy;
import com.talrolin.gle.random.request.IRandomCardRequest;
import com.talrolin.gle.random.request.IRandomNumberRequest;
import com.talrolin.gle.random.request.IRandomNumberRequestFactory;
import com.talrolin.gle.random.request.impl.RandomNumberRequestFactory;
import com.talrolin.gle.random.response.IRandomNumberResponse;
import com.talrolin.ng.common.exception.NGRtException;
import com.talrolin.ng.core.NGType;
import com.talrolin.ng.domain.v1.Meta;
import com.talrolin.ng.domain.v1.Request;
import com.talrolin.rgs.gle.random.proxy.builder.RandomNumberResponseBuilder;
import com.mitatia.framework.log.LogComponentEnum;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.ReferenceGenerator;
import com.mitatia.rgs.common.data.random.rngproxy.IRNGServiceInfo;
import com.mitatia.rgs.common.data.random.rngproxy.v2.INGServiceProxyV2;
import com.mitatia.rgs.common.data.random.rngproxy.v2.IRNGServiceFactoryV2;

import java.math.BigDecimal;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The base class for RNG and SNG proxy communication used in GLE
 * game development.
 *
 */
public abstract class AbstractProxyV2 implements IRandomNumbersProxy {

	private IRNGServiceInfo    serviceInfo;
	private IRNGServiceFactoryV2 serviceFactory;

	public AbstractProxyV2(IRNGServiceInfo serviceInfo, IRNGServiceFactoryV2 serviceFactory) {
		this.serviceInfo = serviceInfo;
		this.serviceFactory = serviceFactory;
	}
	
    /**
     * Sends all random numbers of the requests in a single call and
     * splits the result back into one response per request.
     */
    protected IRandomNumberResponse[] execute(
        IGameParams params,
        String tableName,
        long offset,
        IRandomNumberRequest... requests)
    {

        Request request = new Request();

        Meta meta = new Meta();
        // Only the first request's logging flag is sent. requests must not be empty, or indexing
        // [0] throws.
        meta.log = requests[0].isLogging();
        meta.gameId = params.getGameId();
        meta.tableName = tableName;

        request.meta = meta;

        // The numbers are flattened in request order, and split relies on that order to hand each
        // request its own slice.
        List<com.talrolin.ng.domain.v1.Number> numbers = new ArrayList<com.talrolin.ng.domain.v1.Number>();
        for (IRandomNumberRequest req : requests)
        {
            List<IRandomNumber> randomNumbers = req.getRandoms();
            for (IRandomNumber randomNumber : randomNumbers)
            {
                com.talrolin.ng.domain.v1.Number number = new com.talrolin.ng.domain.v1.Number();
                number.max = randomNumber.getMax();
                numbers.add(number);
            }
        }
        
        com.talrolin.ng.domain.v1.Number[] numberArray = new com.talrolin.ng.domain.v1.Number[numbers.size()];
        request.numbers = numbers.toArray(numberArray);

        // The response must hold exactly as many numbers as were sent, otherwise convert returns
        // null.
        IRandomNumberResponse result = RandomNumberResponseBuilder.convert(request, execute(request), offset);

        return split(result.getTxnId(), result.getTicketValue(),
                result.getRandomNumbers(), requests);
    }
    
    /**
     * Splits a single response into multiple responses with the
     * same ticket value and transaction id. 
     * 
     * @param txnId The transaction id for the original request
     * @param ticketValue The ticket value associated with the transaction
     * @param randoms The {@link IRandomNumber} objects resulting from the transaction
     * @param reqs the original requests, one response is built per request
     * 
     * @return an array of IRandomNumberResponse objects
     */
    protected IRandomNumberResponse []split  (
            String txnId,
            BigDecimal ticketValue,
            List<IRandomNumber> randoms,
            IRandomNumberRequest ...reqs)
    {
        IRandomNumberResponse rtn[] = new IRandomNumberResponse[reqs.length];
        
        int index = 0;
        
        // Slices are consecutive. For example, requests of 2 and 3 numbers take indices 0–1 and
        // 2–4. Each length must equal what that request contributed in execute, or later slices
        // shift.
        for (int i = 0; i < reqs.length; i++)
        {
            IRandomNumberRequest request = reqs[i];
            int length = 0;
            switch (request.getRandomType())
            {
           case CARD:
               // Card requests are sized by getNumCards rather than by their randoms list.
               length = ((IRandomCardRequest) request).getNumCards();
               break;
           default:
               length = request.getRandoms().size();
               break;
            }
            
            // Every response shares the single call's transaction id and ticket value.
            rtn[i] = 
            (new RandomNumberResponseBuilder()).request(request)
                                               .txnId(txnId)
                                               .ticketValue(ticketValue)
                                               .randoms(randoms, index, length)
                                               .build();
            index += length;           
        }
        
        return rtn;
    }

    

    /**
     * Uses no offset, so values are returned as the service produced them.
     */
    @Override
    public IRandomNumberResponse[] execute(
        IGameParams params,
        String tableName,
        IRandomNumberRequest... requests)
    {
        return execute(params, tableName, 0L, requests);
    }

    /**
     * executes a RNG request.
     *
     * @param params   {@link IGameParams} the specified game parameters
     * @param stageName The stage name
     * @param executionModelName The execution name
     * @param requests {@link IRandomNumberRequest} the random number request objects
     *
     * @return the IRandomNumberResponse objects, one per request
     */
    public IRandomNumberResponse[] execute(IGameParams params,
			String stageName,
			String executionModelName,
			IRandomNumberRequest... requests) {
    	// For example, gameId 42, stage "base" and model "free" give table "42_base_free".
    	String tableName = params.getGameId() + "_" + stageName + "_" + executionModelName;
		return execute(params, tableName, requests);
	}
    
    /**
     * Executes a request
     * 
     * @param req a Request
     * @return the corresponding response
     */
    protected Request execute(Request req) {
        try
        {
           // The timing includes obtaining the service proxy. It is logged in whole milliseconds,
           // and only when the call succeeds.
           long startTime = System.nanoTime();
           INGServiceProxyV2 ngServicePRoxy = serviceFactory.getRNGServiceProxy(serviceInfo, getNGType());
           Request response = ngServicePRoxy.executeMethod(req, serviceInfo);
           
           long endTime = System.nanoTime();
           
           LogFacade.logPersistentPerfData(LogComponentEnum.RNG_PROXY.toString() + 
                   "\t" + Long.toString(TimeUnit.MILLISECONDS.convert(endTime - startTime, TimeUnit.NANOSECONDS)));

           return response;
        }
        catch (NGRtException e)
        {
            // Only NGRtException is wrapped; other runtime exceptions pass through unchanged.
            throw new NumberedRtException(NumberedExceptionEnum.RNG_EXECUTION, e);
        }
    }
    
    /*
     * (non-Javadoc)
     *
     * @see
     * com.talrolin.gle.random.proxy.IRandomNumbersProxy#getFactory()
     */
    public IRandomNumberRequestFactory getFactory() {
        return RandomNumberRequestFactory.INSTANCE;
    }

    /**
     * Gets the reference.
     *
     * @return the reference
     */
    public String getReference() {
        try {
            return ReferenceGenerator.getReferenceGenerator().createReference();
        } catch (GeneralSecurityException gse) {
            // A GeneralSecurityException from reference creation is reported as an initialization
            // failure.
            throw new NumberedRtException(NumberedExceptionEnum.RNG_INITIALIZATION, gse);
        }
    }

    /**
     * Selects which service type the factory's proxy talks to.
     */
    protected abstract NGType getNGType();
}
