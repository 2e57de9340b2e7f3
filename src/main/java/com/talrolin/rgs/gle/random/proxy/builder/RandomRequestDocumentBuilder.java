/*
 * Gathers random number requests through repeated add calls, keeping their order, and build turns
 * them into one RandomRequestDocument in which every requested number takes a consecutive run of
 * bits. Each number starts at the running bit total and spans as many bits as its maximum needs in
 * binary; the document's total bits is the sum. Logging is switched on for the whole document if
 * any one request asks for it, and build returns null when nothing was added.
 */
package com.talrolin.rgs.gle.random.proxy.builder;

import com.talrolin.gle.random.IRandomNumber;
import com.talrolin.gle.random.request.IRandomNumberRequest;
import com.mitatia.rgs.common.randomrequest.RandomRequestDocument;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Builder pattern for private access to RandomRequestDocument, the document
 * to convert from IRandomNumberRequest objects into a single message for
 * transport to the RNG.
 */
public class RandomRequestDocumentBuilder
{
    private final static String UNIQUE_NAME = "UniqueName";
    
    private String                tableName;
    private IRandomNumberRequest[] requests;
    

    public RandomRequestDocumentBuilder()
    {
    }
    
    
    public RandomRequestDocumentBuilder tableName (String tableName) {
        this.tableName = tableName;
        return this;
    }
    
    public RandomRequestDocumentBuilder add (IRandomNumberRequest... requests)
    {
        if (this.requests == null)
        {
            // The first call keeps the varargs array itself, so later changes a caller makes to
            // that array show up in the build.
            this.requests = requests;
            return this;
        }
        
        // Later calls copy the earlier requests first, then the new ones, so the bit layout
        // follows the order of the add calls.
        IRandomNumberRequest[] r = new IRandomNumberRequest[this.requests.length + requests.length];
        System.arraycopy(this.requests, 0, r, 0, this.requests.length);
        System.arraycopy(requests,      0, r, this.requests.length, requests.length);
        
        this.requests = r;
        return this;
    }
    
    /**
     * Builds the document from the requests set through add().
     * @return apache xmlbeans RandomRequestDocument object
     */
    public RandomRequestDocument build()
    {
        if (requests == null)
            return null;
        
        RandomRequestDocument doc = RandomRequestDocument.Factory.newInstance();
        RandomRequestDocument.RandomRequest rr = doc.addNewRandomRequest();
        boolean logging = false;
        int totalBits = 0;

        for (int i = 0; i < requests.length; i++)
        {
            IRandomNumberRequest rnr = requests[i];
            if (rnr.isLogging())
                logging = true;

            boolean unique = rnr.isUnique();

            List<IRandomNumber> randoms = rnr.getRandoms();

            int size = randoms.size();
            for (int j = 0; j < size; j++)
            {
                IRandomNumber rand = randoms.get(j);
                com.mitatia.rgs.common.randomrequest.RandomRequestDocument.RandomRequest.RandomNumber rn = rr
                        .addNewRandomNumber();
                String uniqueName = rand.getUniqueName();
                long max = rand.getMax();
                // The width is the length of the binary form of the maximum; for example, 52 is
                // 110100, which takes 6 bits, and 0 still takes 1 bit.
                int bits = Long.toBinaryString(max).length();

                // With maxima 52 and then 3, the first number starts at 0 with 6 bits and the
                // second starts at 6 with 2 bits, for 8 total bits.
                rn.setStartPosition(totalBits);
                rn.setNoOfBits(bits);
                rn.setMaximum(max);

                if (unique)
                {
                    // In a unique request, each number without its own non-blank name falls back
                    // to the same constant name.
                    if (StringUtils.isNotBlank(uniqueName))
                        rn.setDuplicateName(uniqueName);
                    else
                        rn.setDuplicateName(UNIQUE_NAME);
                }

                totalBits += bits;
            }
        }

        rr.setRandomTableName(tableName);
        rr.setWolog(logging ? 1 : 0);
        rr.setTotalBits(totalBits);
        
        return doc;
    }
}
