/*
 * Answers a random request in-process with an SNGTable built for this call alone from the
 * request's total bits and seed. Nothing is cached or shared between calls, so no lock is needed.
 * The table's pullValues fills the request, whose numbers are copied into a new response. Unlike
 * the local RNG path, no transaction id is set.
 */
package com.mitatia.rgs.common.data.random.rngproxy;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.common.randomrequest.RandomRequestDocument;
import com.mitatia.rgs.common.randomrequest.RandomRequestDocument.RandomRequest.RandomNumber;
import com.mitatia.rgs.common.randomrequest.RandomResponseDocument;
import com.mitatia.rgs.common.randomrequest.RandomResponseDocument.RandomResponse;
import com.mitatia.rgs.common.rng.SNGTable;
import com.mitatia.rgs.common.rng.exception.RNGException;

public class LocalSNGServiceProxy implements INGServiceProxy{

    @Override
    public RandomResponseDocument executeMethod(RandomRequestDocument randomRequestDocument, IRNGServiceInfo rngServiceInfo) throws RNGException {
        int totalBits = randomRequestDocument.getRandomRequest().getTotalBits();
        // The cast narrows the request's seed to int before it reaches the table.
        int seed      = (int)randomRequestDocument.getRandomRequest().getSeed();
        // The bit total is narrowed to short, so values above 32767 wrap to negative.
        SNGTable sngTable = new SNGTable((short)totalBits, seed);
        randomRequestDocument = sngTable.pullValues(randomRequestDocument);
      
        RandomResponseDocument randomResponseDoc = RandomResponseDocument.Factory.newInstance();
        RandomResponse randomResponse = randomResponseDoc.addNewRandomResponse();
        RandomNumber requestRandomNumber;
        RandomResponse.RandomNumber responseRandomNumber;
        RandomNumber[] randomElementIter = randomRequestDocument.getRandomRequest().getRandomNumberArray();
        // Copies start position, bit count and value of each pulled number. An empty array gives
        // an empty response.
        for (int i = 0; i < randomElementIter.length; i++) {
            requestRandomNumber = randomElementIter[i];
            responseRandomNumber = randomResponse.addNewRandomNumber();
            responseRandomNumber.setStartPosition(requestRandomNumber.getStartPosition());
            responseRandomNumber.setNoOfBits(requestRandomNumber.getNoOfBits());
            responseRandomNumber.setValue(requestRandomNumber.getValue());
        }

        StringBuffer message = new StringBuffer();
        // The logged request is the one returned by pullValues, after values were filled in.
        message.append("Request:\n").append(randomRequestDocument.xmlText()).append("\nResponse:\n").append(randomResponseDoc.xmlText());
        LogFacade.logTrace(LocalSNGServiceProxy.class, message.toString());
        return randomResponseDoc;
    }

}
