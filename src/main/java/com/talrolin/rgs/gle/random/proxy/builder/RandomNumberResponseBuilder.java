package com.talrolin.rgs.gle.random.proxy.builder;

import com.talrolin.gle.random.IRandomNumber;
import com.talrolin.gle.random.impl.RandomNumber;
import com.talrolin.gle.random.request.IRandomCardRequest;
import com.talrolin.gle.random.request.IRandomLongRequest;
import com.talrolin.gle.random.request.IRandomNumberRequest;
import com.talrolin.gle.random.response.IRandomNumberResponse;
import com.talrolin.gle.random.response.impl.RandomCardResponse;
import com.talrolin.gle.random.response.impl.RandomLongResponse;
import com.talrolin.gle.random.response.impl.RandomNumberResponse;
import com.talrolin.ng.domain.v1.Request;
import com.mitatia.rgs.common.randomrequest.RandomRequestDocument;
import com.mitatia.rgs.common.randomrequest.RandomResponseDocument;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Builder pattern to convert one or more random number requests
 * and results from the RNG into a single response object.
 */
public class RandomNumberResponseBuilder {
	private List<IRandomNumber> randoms;
	private IRandomNumberRequest request;
	private String txnId;
	private BigDecimal ticketValue;

	public RandomNumberResponseBuilder() {
	}

	public RandomNumberResponseBuilder randoms(List<IRandomNumber> randoms) {
		this.randoms = randoms;
		return this;
	}

	/**
	 * Copies the slice [index, index + length) into a new list. For example, index 3 and length 2
	 * take elements 3 and 4. A slice past the end of the list throws IndexOutOfBoundsException.
	 */
	public RandomNumberResponseBuilder randoms(List<IRandomNumber> randoms,
			int index, int length) {
		this.randoms = new ArrayList<IRandomNumber>();

		for (int i = index; i < index + length; i++) {
			this.randoms.add(randoms.get(i));
		}

		return this;
	}

	public RandomNumberResponseBuilder request(IRandomNumberRequest request) {
		this.request = request;
		return this;
	}

	public RandomNumberResponseBuilder ticketValue(BigDecimal ticketValue) {
		this.ticketValue = ticketValue;
		return this;
	}

	public RandomNumberResponseBuilder txnId(String txnId) {
		this.txnId = txnId;
		return this;
	}

	private IRandomNumberResponse build(IRandomCardRequest request) {
		return new RandomCardResponse(txnId, ticketValue, request.isUnique(),
				randoms, request.getDeckSize());
	}

	private IRandomNumberResponse build(IRandomLongRequest request) {
		return new RandomLongResponse(txnId, ticketValue, request.isUnique(),
				randoms);
	}

	/**
	 * builds the response based upon the request.
	 * 
	 * @return IRandomNumberResponse from the RNG
	 */
	public IRandomNumberResponse build() {
		// request must be set before build, or this throws NullPointerException. The casts assume
		// the reported random type matches the request's interface. Any other type yields null.
		switch (request.getRandomType()) {
		case CARD:
			return build((IRandomCardRequest) request);
		case LONG:
			return build((IRandomLongRequest) request);
		}
		return null;
	}
	
	/**
	 * Converts a legacy RandomRequestDocument and RandomResponseDocument to an IRandomNumberResponse
	 * 
	 * @param resp RandomResponseDocument from the RNG
	 * @param req RandomRequestDocument to the RNG
	 * 
	 * @return IRandomNumberResponse from the RNG
	 */
	public static IRandomNumberResponse convert(RandomRequestDocument req,
			RandomResponseDocument resp)
	{
	    // An offset of zero leaves the returned values unchanged.
	    return convert (req, resp, 0L);
	}
	
	
	/**
     * Converts a legacy RandomRequestDocument and RandomResponseDocument to an IRandomNumberResponse
     * 
     * @param resp RandomResponseDocument from the RNG
     * @param req RandomRequestDocument to the RNG
     * @param offset The offset added to each random value
     * 
     * @return IRandomNumberResponse from the RNG
     */
    public static IRandomNumberResponse convert(RandomRequestDocument req,
            RandomResponseDocument resp,
            long offset)
    {
        RandomResponseDocument.RandomResponse rresp = resp.getRandomResponse();
        RandomResponseDocument.RandomResponse.RandomNumber[] randresp = rresp.getRandomNumberArray();
        com.mitatia.rgs.common.randomrequest.RandomRequestDocument.RandomRequest.RandomNumber[] randreq = req
                .getRandomRequest().getRandomNumberArray();

        // Request and response numbers are paired by position. If the counts differ, no response
        // is built and null is returned.
        if (randresp.length == randreq.length) {

            List<IRandomNumber> list = new ArrayList<IRandomNumber>();

            for (int i = 0; i < randresp.length; i++) {
                // The maximum comes from the request entry and the value from the response entry,
                // shifted by offset. For example, value 5 with offset 1 becomes 6.
                list.add(new RandomNumber(randreq[i].getMaximum(),
                        randresp[i].getValue() + offset));
            }

            BigDecimal ticketValue = null;

            // A missing or empty ticket value stays null. A non-numeric string makes BigDecimal
            // throw NumberFormatException.
            if (rresp.getTicketValue() != null
                    && !"".equals(rresp.getTicketValue())) {
                ticketValue = new BigDecimal(rresp.getTicketValue());
            }

            return new RandomNumberResponse(rresp.getTransactionId(),
                    ticketValue, false, list);
        }

        return null;
    }
    
    
	/**
	 * Converts a next-gen Request and response to an IRandomNumberResponse
	 * 
	 * @param resp Response from the RNG
	 * @param req Request to the RNG
	 * @param offset The offset added to each random value
	 * 
	 * @return IRandomNumberResponse from the RNG
	 */
	public static IRandomNumberResponse convert(Request req,
	        Request resp,
	        long offset)
	{
		// The request is used only for the count check. Maximum and value both come from the
		// response numbers.
		com.talrolin.ng.domain.v1.Number[] randreq = req.numbers;
		com.talrolin.ng.domain.v1.Number[] numbers = resp.numbers;

		if (randreq.length == numbers.length) {

			List<IRandomNumber> list = new ArrayList<IRandomNumber>();

			for (int i = 0; i < resp.numbers.length; i++) {
				list.add(new RandomNumber(numbers[i].max, 
				        numbers[i].value + offset));
			}

			// This format carries no ticket value, so it is always null here.
			BigDecimal ticketValue = null;

			return new RandomNumberResponse(resp.meta.txnId,
					ticketValue, false, list);
		}

		return null;
	}
}
