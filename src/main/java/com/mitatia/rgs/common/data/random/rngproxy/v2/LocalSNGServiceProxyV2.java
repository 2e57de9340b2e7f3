/*
 * Answers a random-number request locally with no remote call. It copies four identifying meta
 * fields from the request and builds one result per requested number, holding a value between 0
 * and its max and a bit count between 0 and 100. It then totals the bits, assigns a transaction
 * reference and trace-logs both objects as JSON. A single static SecureRandom is shared by all
 * calls.
 */
package com.mitatia.rgs.common.data.random.rngproxy.v2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talrolin.gle.exception.NumberedExceptionEnum;
import com.talrolin.gle.exception.NumberedRtException;
import com.talrolin.ng.common.exception.NGRtException;
import com.talrolin.ng.domain.v1.Meta;
import com.talrolin.ng.domain.v1.Number;
import com.talrolin.ng.domain.v1.Request;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.ReferenceGenerator;
import com.mitatia.rgs.common.data.random.rngproxy.IRNGServiceInfo;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

public class LocalSNGServiceProxyV2 implements INGServiceProxyV2 {
	private static final SecureRandom RANDOM = new SecureRandom();

	@Override
	public Request executeMethod(Request req, IRNGServiceInfo rngServiceInfo) throws NGRtException {
		
		// Only fields of req are read; the response is a separate object.
		Request response = new Request();
		
		Meta meta = new Meta();
		// Both req.meta and req.numbers are dereferenced, so neither may be null.
		meta.ng = req.meta.ng;
		meta.gameId = req.meta.gameId;
		meta.tableName = req.meta.tableName;
		meta.log = req.meta.log;
		response.meta = meta;
		
		int totalBits = 0;
		Number numbers[] = new Number[req.numbers.length];
		for (int i = 0; i < req.numbers.length; i ++) {
			// Truncating nextDouble times max+1 gives 0..max, e.g. max 9 yields a product under 10
			// and a value 0 to 9; the 1L makes the sum a long.
			int value = (int) (RANDOM.nextDouble() * (req.numbers[i].max + 1L));
			Number number = new Number();
			number.value = value;
			// The per-number bit count, 0 to 100, also feeds totalBits.
			int bits = (int) (RANDOM.nextDouble() * 101);
			number.bits = bits;
			number.max = req.numbers[i].max;
			numbers[i] = number;
			totalBits += bits;
		}
		response.numbers = numbers;
		response.meta.totalBits = totalBits;
		try {
			response.meta.txnId = ReferenceGenerator.getReferenceGenerator().createReference();
		}
		catch (GeneralSecurityException gse) {
			// Reference creation failures surface as unchecked RNG_EXECUTION errors.
			throw new NumberedRtException(NumberedExceptionEnum.RNG_EXECUTION, gse);
		}
		
		// Both objects are serialized to JSON on each call, before logTrace receives the text.
		StringBuffer message = new StringBuffer();
  		Gson gson = new GsonBuilder().create();
  		message.append("Request:\n").append(gson.toJson(req)).append("\nResponse:\n").append(gson.toJson(response));
  		LogFacade.logTrace(LocalSNGServiceProxyV2.class, message.toString());
		
		return response;
	}
	
}
