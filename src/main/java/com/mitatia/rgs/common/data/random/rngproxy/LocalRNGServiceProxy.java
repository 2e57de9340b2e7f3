/*
 * Answers a random request in-process from an RNGTable looked up by table name in
 * RNGTable.getTableRef(). A missing table is built under a lock with a second lookup. The table's
 * pullValues fills the request document. Each returned random number is then copied into a new
 * response, which gets a fresh transaction id. Request and response XML are logged at trace level.
 */
package com.mitatia.rgs.common.data.random.rngproxy;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.ReferenceGenerator;
import com.mitatia.rgs.common.randomrequest.RandomRequestDocument;
import com.mitatia.rgs.common.randomrequest.RandomRequestDocument.RandomRequest.RandomNumber;
import com.mitatia.rgs.common.randomrequest.RandomResponseDocument;
import com.mitatia.rgs.common.randomrequest.RandomResponseDocument.RandomResponse;
import com.mitatia.rgs.common.rng.RNGTable;
import com.mitatia.rgs.common.rng.exception.RNGException;

import java.security.GeneralSecurityException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LocalRNGServiceProxy implements INGServiceProxy {

    /**
     * Per-instance lock, so it only serialises table creation among calls made on the same proxy
     * object.
     */
    Lock tablelock = new ReentrantLock();

    @Override
    public RandomResponseDocument executeMethod(RandomRequestDocument randomRequestDocument,
            IRNGServiceInfo rngServiceInfo) throws RNGException {
        // Narrowed to short when a table is created below, so values above 32767 wrap, for example
        // 40000 becomes -25536.
        int totalBits = randomRequestDocument.getRandomRequest().getTotalBits();
        String tableName = randomRequestDocument.getRandomRequest().getRandomTableName();
        RNGTable rngTable = RNGTable.getTableRef().get(tableName);
        if (rngTable == null) {
            tablelock.lock();
            try {
                // Re-read under the lock so a table that became available in getTableRef() while
                // this thread waited is used rather than built again.
                rngTable = RNGTable.getTableRef().get(tableName);
                // Double check in RNGTable to ensure reference is not null and create RNGTable only once
                if (rngTable == null) {
                    rngTable = new RNGTable((short) totalBits, tableName, randomRequestDocument);
                }
            } finally {
                tablelock.unlock();
            }
        }
        // this pull values should be executed for all the cases.
        randomRequestDocument = rngTable.pullValues(true,randomRequestDocument);
        RandomResponseDocument randomResponseDoc = RandomResponseDocument.Factory.newInstance();
        RandomResponse randomResponse = randomResponseDoc.addNewRandomResponse();

        RandomNumber requestRandomNumber;
        RandomResponse.RandomNumber responseRandomNumber;
        // Each requested number maps to one response number with the same start position, bit
        // count and value. An empty array yields a response with no numbers but still a
        // transaction id.
        RandomNumber[] randomElementIter = randomRequestDocument.getRandomRequest().getRandomNumberArray();
        for (int i = 0; i < randomElementIter.length; i++) {
            requestRandomNumber = randomElementIter[i];
            responseRandomNumber = randomResponse.addNewRandomNumber();
            responseRandomNumber.setStartPosition(requestRandomNumber.getStartPosition());
            responseRandomNumber.setNoOfBits(requestRandomNumber.getNoOfBits());
            responseRandomNumber.setValue(requestRandomNumber.getValue());
        }

        try {
            randomResponse.setTransactionId(ReferenceGenerator.getReferenceGenerator().createReference());
        } catch (GeneralSecurityException e) {
            // Only the cause of the security failure is wrapped, not the exception itself.
            throw new RNGException(e.getCause());
        }

        // Logs the document returned by pullValues, so the values pulled are visible in the trace.
        StringBuffer message = new StringBuffer();
        message.append("Request:\n").append(randomRequestDocument.xmlText()).append("\nResponse:\n").append(
                randomResponseDoc.xmlText());
        LogFacade.logTrace(LocalRNGServiceProxy.class, message.toString());
        return randomResponseDoc;
    }

}
