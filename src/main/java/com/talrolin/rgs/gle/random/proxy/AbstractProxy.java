package com.talrolin.rgs.gle.random.proxy;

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
import com.talrolin.rgs.gle.random.proxy.builder.RandomNumberResponseBuilder;
import com.talrolin.rgs.gle.random.proxy.builder.RandomRequestDocumentBuilder;
import com.talrolin.rgs.util.RGSConfiguration;
import com.mitatia.framework.log.LogComponentEnum;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.ReferenceGenerator;
import com.mitatia.rgs.common.data.random.rngproxy.INGServiceProxy;
import com.mitatia.rgs.common.data.random.rngproxy.IRNGServiceFactory;
import com.mitatia.rgs.common.data.random.rngproxy.IRNGServiceInfo;
import com.mitatia.rgs.common.randomrequest.RandomRequestDocument;
import com.mitatia.rgs.common.randomrequest.RandomResponseDocument;
import com.mitatia.rgs.common.rng.NumberGeneratorBase;
import com.mitatia.rgs.common.rng.exception.RNGException;

import java.math.BigDecimal;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

/**
 * Base for proxies that send every request in one request document to the RNG service and split
 * the combined answer back per request. Subclasses only choose the NumberGeneratorBase used when
 * the service proxy is obtained.
 */
public abstract class AbstractProxy implements IRandomNumbersProxy {
	
	/**Service info to be used for execution */
	private IRNGServiceInfo serviceInfo;
	
	/**Service factory to be used for execution */
	private IRNGServiceFactory serviceFactory;
	
	/**Constant to be used for tablename when dealing with random generators
	 */
	protected static final String UNIQUE_NAME = "UniqueName";
	
	/**
	 * Both values are stored as given and used on every remote call; no null check is made here.
	 */
	public AbstractProxy(IRNGServiceInfo serviceInfo, IRNGServiceFactory serviceFactory) {
		this.serviceInfo = serviceInfo;
		this.serviceFactory = serviceFactory;
	}
	/**
	 * split the numbers into constituent responses
	 * @param txnId transaction id to attach to the response.
	 * @param ticketValue ticket to attach to the response.
	 * @param randoms the list of random numbers
	 * @param reqs the array of requests
	 * @return the array of responses attached to the requests, with the pool of randoms pulled in the request
	 */
	protected IRandomNumberResponse[] split(
			String txnId, 
			BigDecimal ticketValue, 
			List<IRandomNumber> randoms, 
			IRandomNumberRequest ...reqs) {
		// One response per request, at the same index as its request.
		IRandomNumberResponse [] rtn = new IRandomNumberResponse[reqs.length];
		
		// index is where the next request's slice starts in the shared randoms list. Slices are
		// contiguous, so a request with 3 randoms followed by a 5-card request takes [0,3) and
		// then [3,8).
		int index=0;
		int length = 0;
		for (int i=0; i<reqs.length; i++) {
			IRandomNumberRequest request = reqs[i];
			// A card request's slice length is its card count, not the size of its randoms list.
			switch (request.getRandomType()) {
				case CARD:
					length = ((IRandomCardRequest)request).getNumCards();
					break;
				default:
					length = request.getRandoms().size();
					break;
			}
			rtn[i] = new RandomNumberResponseBuilder()
						.request(request)
						.txnId(txnId)
						.ticketValue(ticketValue)
						.randoms(randoms, index, length)
						.build();
			// This only lines up if reqs is in the same order as the numbers in the response.
			index += length;
		}

		return rtn;
	}
	
	/**
	 * Executes the requests passed into a proxy.  
	 * @param params the game parameter
	 * @param tableName the table name for the call.
	 * @param offset the index in the set of random to start.  This typically is needed when combine multiple calls together
	 * @param requests the array of requests
	 * @return the array of responses attached to the requests
	 */
	protected IRandomNumberResponse [] execute(IGameParams params, String tableName, long offset, IRandomNumberRequest ...requests) {
		// All requests go into a single document, so they share one remote call, one txnId and one
		// ticket value.
		RandomRequestDocument doc = new RandomRequestDocumentBuilder()
									.tableName(tableName)
									.add(requests)
									.build();
		// The offset is passed through to convert. The public overload passes 0, and RNGProxy's
		// single-request path passes -1.
		IRandomNumberResponse result = RandomNumberResponseBuilder.convert(doc, execute(doc), offset);
		
		// The combined txnId and ticket value are copied onto every split response.
		return split(result.getTxnId(), result.getTicketValue(), result.getRandomNumbers(), requests);
	}
	
	/**
	 * Executes the requests passed into a proxy.
	 * @param params the game parameters
	 * @param tableName the table name for the call.
	 * @param requests the array of requests
	 * @return the array of responses attached to the requests
	 */
	@Override
	public IRandomNumberResponse [] execute(
			IGameParams params, 
			String tableName, 
			IRandomNumberRequest ...requests) {
		return execute(params, tableName, 0L, requests);
	}
	
	/**
	 * Executes the requests passed into a proxy, and constructs the table name from the parameters.
	 * @param params the game parameters
	 * @param stageName the stage name for the call
	 * @param executionModelName the model name for the call
	 * @param request the array of requests
	 * @return the array of responses attached to the requests
	 */
	public IRandomNumberResponse [] execute(
			IGameParams params, 
			String stageName, 
			String executionModelName, 
			IRandomNumberRequest ...request) {
		//create tablename
		String tableName = params.getGameId() +"_"+ stageName +"_"+ executionModelName; 
		// The table name is game id, stage and model joined by underscores, for example
		// "12_base_spin". The call goes through the three-argument execute, so a subclass override
		// of it (as in RNGProxy) applies here too.
		return execute(params, tableName, request);
	}
	
	/**
	 * Executes the request document against the RNG environment.
	 * @param req the request document
	 * @return RandomResponseDocument, not null
	 * @throws NumberedRtException when unable to execute against a dumb stub, or configured RNG
	 */
	protected RandomResponseDocument execute(RandomRequestDocument req) {
		try {
			// The timing covers both getting the service proxy and the remote call.
			long startTime = System.nanoTime();
			INGServiceProxy ngServicePRoxy = serviceFactory.getRNGServiceProxy(serviceInfo,getNumberGeneratorBase());
			RandomResponseDocument randomResponseDocument= ngServicePRoxy.executeMethod(req,serviceInfo);
			long endTime = System.nanoTime();
			// Logged as component name, a tab, then elapsed whole milliseconds (2,500,000 ns logs
			// as 2). Nothing is logged when the call throws.
			LogFacade.logPersistentPerfData(LogComponentEnum.RNG_PROXY.toString()+"\t"+Long.toString(TimeUnit.MILLISECONDS.convert(endTime - startTime,TimeUnit.NANOSECONDS)));
			return randomResponseDocument;
		} catch (RNGException e) {
			// Only RNGException is wrapped; other runtime exceptions propagate unchanged.
			throw new NumberedRtException(NumberedExceptionEnum.RNG_EXECUTION, e);
		} 
	}

	
	/**Needs to be defined in the sub class to provide what type of number base is required
	 * @return the numberGeneratorBase
	 */
	protected abstract NumberGeneratorBase getNumberGeneratorBase();
	
	/**
	 * create a reference
	 * @return the reference for the transaction
	 * @throws NumberedRtException when cant uniquely generate referecence
	 */
	public String getReference() {
		try {
			return ReferenceGenerator.getReferenceGenerator().createReference();
		} catch (GeneralSecurityException e) {
			throw new NumberedRtException(NumberedExceptionEnum.RNG_INITIALIZATION, e);
		}
	}
	
	/**
	 * Utility method to pull the request factory
	 * @return the IRandomNumberRequestFactory
	 */
	public IRandomNumberRequestFactory getFactory() {
		return RandomNumberRequestFactory.INSTANCE;
	}
	
	/**
	 * Creates the configured proxy implementation
	 * @return an instance of the class named by rngProxy.impl.className, or a new RNGProxy when none is configured
	 */
	protected IRandomNumbersProxy getProxyClass() {
		// The property is read on every call. A null or empty value selects RNGProxy.
		String rngProxyImpl = RGSConfiguration.getInstance().getProperty("rngProxy.impl.className");
		IRandomNumbersProxy proxy = null;
		try {
			if(StringUtils.isEmpty(rngProxyImpl)) {
				proxy = new RNGProxy();
			} else {
				// A named class needs an accessible no-argument constructor. A class that does not
				// implement IRandomNumbersProxy fails the cast with an unwrapped
				// ClassCastException.
				proxy = (IRandomNumbersProxy) Class.forName(rngProxyImpl).newInstance();
			}
		} catch (ClassNotFoundException e) {
			throw new NumberedRtException(NumberedExceptionEnum.RNG_EXECUTION, e);
		} catch (InstantiationException e) {
			throw new NumberedRtException(NumberedExceptionEnum.RNG_EXECUTION, e);
		} catch (IllegalAccessException e) {
			throw new NumberedRtException(NumberedExceptionEnum.RNG_EXECUTION, e);
		}
		return proxy;
	}
}
