package com.talrolin.rgs.gle.random.proxy;

import com.talrolin.gle.game.IGameParams;
import com.talrolin.gle.random.IRandomNumber;
import com.talrolin.gle.random.proxy.IRandomNumbersProxy;
import com.talrolin.gle.random.request.IRandomNumberRequest;
import com.talrolin.gle.random.request.impl.RandomLongRequest;
import com.talrolin.gle.random.response.IRandomNumberResponse;
import com.talrolin.rgs.gle.random.proxy.aggregate.Aggregator;
import com.talrolin.rgs.gle.random.proxy.builder.RandomNumberResponseBuilder;
import com.talrolin.rgs.gle.random.proxy.builder.RandomRequestDocumentBuilder;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.common.data.random.rngproxy.IRNGServiceFactory;
import com.mitatia.rgs.common.data.random.rngproxy.IRNGServiceInfo;
import com.mitatia.rgs.common.data.random.rngproxy.RNGServiceFactory;
import com.mitatia.rgs.common.randomrequest.RandomRequestDocument;
import com.mitatia.rgs.common.rng.NumberGeneratorBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A proxy backed by the RNG generator. It merges several, unique or oversized requests into one
 * remote call and splits the result back.
 */
public class RNGProxy extends AbstractProxy {

	/**
	 * Reads service info from configuration, so construction throws NumberedRtException if that
	 * fails.
	 */
	public RNGProxy() {
		super(RNGConfigWrapper.getRNGServiceInfo(), RNGServiceFactory.INSTANCE);	
	}
	
	public RNGProxy(IRNGServiceInfo serviceInfo, IRNGServiceFactory serviceFactory) {
		super(serviceInfo,serviceFactory);
	}
	
	/**
	 * @return the numberGeneratorBase
	 */
	@Override
	protected NumberGeneratorBase getNumberGeneratorBase() {
		return NumberGeneratorBase.RNG;
	}
	
	/**
	 * check to see if we need to log any of the requests.
	 * @param requests the list of requests
	 * @return true if we need to log any of the requests
	 */
	private boolean logging(IRandomNumberRequest... requests) {
		// The merged request logs if any single request asks for it.
		for (IRandomNumberRequest request : requests) {
			if (request.isLogging()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Calculates the number of bits needed for this request, if greater than 63, return true
	 * @param req the IRandomNumberRequest
	 * @return true if the numbers needed are greater than 63 bits
	 */
	private boolean exceeds63bit(IRandomNumberRequest req) {
		List<IRandomNumber> list = req.getRandoms();
		int size = list.size();
		int bitCount = 0;
		for (int i=0; i<size; i++) {
			// This sums the binary length of each max. A max of 51 ("110011") adds 6, so eleven of
			// them reach 66 and return true early. A negative max adds 64 at once.
			bitCount += Long.toBinaryString(list.get(i).getMax()).length();
			
			if (bitCount>63) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Executes the requests passed into a proxy.  
	 *  Multiple, unique or oversized requests are aggregated into a single call and split back afterwards.
	 * @param params the game parameter
	 * @param tableName the table name for the call.
	 * @param requests the array of requests
	 * @return the array of responses attached to the requests
	 */
	@Override
	public IRandomNumberResponse [] execute(IGameParams params, String tableName, IRandomNumberRequest ...requests) {
		// getProxyClass is consulted on every call. When it yields an RNGProxy, the work is done
		// by this instance, not the new one.
		IRandomNumbersProxy proxy = getProxyClass();
		//get the proxy class that was being used
		if (proxy instanceof RNGProxy) {
			LogFacade.logTrace(this.getClass(), "The RNG Proxy is %s .", new Object[]{this.getClass().getName()});

			//if we have only one request, just let the call through
			if ((requests.length == 1) && (!exceeds63bit(requests[0])) && (!requests[0].isUnique())) {
				// Fast path: a lone request that is not unique and fits in 63 bits is sent as it
				// is.
				return super.execute(params, tableName, -1L, requests);
			}
			//else build a request to pass out.
			//build an aggregate set
			List<Aggregator> aggregates = new ArrayList<>(requests.length);
			List<IRandomNumber> randoms = new ArrayList<>();
			for (int i=0; i<requests.length; i++) {
				Aggregator a = new Aggregator(requests[i].getRandoms());
				// Appends this request's combined form to the shared randoms list.
				a.aggregate(randoms);
				aggregates.add(a);
			}

			//build request
			IRandomNumberRequest request = new RandomLongRequest();
			request.setLogging(logging(requests));
			// The merged request is never marked unique.
			request.setUnique(false);
			request.getRandoms().addAll(randoms);
			RandomRequestDocument doc = new RandomRequestDocumentBuilder()
					.tableName(tableName)
					.add(request).build();

			IRandomNumberResponse result = RandomNumberResponseBuilder.convert(doc, execute(doc));

			// The numbers are expanded back per aggregator before split slices them by request.
			return split(result.getTxnId(), result.getTicketValue(), expand(aggregates, result.getRandomNumbers()), requests);
		} else {
			//return the proxy class implementation
			return proxy.execute(params, tableName, requests);
		}
	}
	
	/**
	 * expand the results into multiple generators
	 * @param aggregates the aggregates to be expanded against
	 * @param result the array of remote call results
	 * @return the list of numbers
	 */
	public List<IRandomNumber> expand(List<Aggregator> aggregates, List<IRandomNumber> result) {
		List<IRandomNumber> rtn = new ArrayList<>();
		int size = aggregates.size();
		int offset = 0;
		for (int i=0; i<size; i++) {
			Aggregator a = aggregates.get(i);
			// Each aggregator reads a.size() results starting at offset. Sizes 2 and 1 read
			// result[0,2) and then [2,3).
			a.expand(result, offset, rtn);
			offset += a.size(); //update the offset for the next call
		}
		return rtn;
	}
	
}
