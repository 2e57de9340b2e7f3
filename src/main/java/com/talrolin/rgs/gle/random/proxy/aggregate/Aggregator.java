package com.talrolin.rgs.gle.random.proxy.aggregate;

import com.talrolin.gle.random.IRandomNumber;
import com.talrolin.gle.random.impl.RandomNumber;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * The Aggregator class is used for transparently aggregating
 * random number requests into as few requests as possible.
 * The aggregate method takes requests and compresses them into fewer
 * requests, and the expand method takes the compressed results and
 * expands them back into their original requests. Instances hold
 * state and are therefore not thread safe.
 * 
 */
public class Aggregator 
{
    /**
     * One packed request: max is the product of the listed maxes it combines.
     */
    private class Aggregate
    {
        private long max;       
        private List<Long> values = new ArrayList<Long>();
    }
    
    private List<IRandomNumber> randoms;
    private List<Aggregate> aggregates = new ArrayList<Aggregate>();
    /**
     * -1 until build runs; aggregate builds on first use, and expand adds nothing before that.
     */
    private int size = -1;
    
    /**
     * Creates a new Aggregator object
     * @param randoms {@link IRandomNumber} objects to aggregate
     */
    public Aggregator (List<IRandomNumber> randoms)
    {
        this.randoms = randoms;
    }
    
    /**
     * Builds the list of aggregates based on the values
     * passed into the constructor. 
     */
    public void build ()
    {
        // An empty list throws IndexOutOfBoundsException here.
        long value = randoms.get(0).getMax(); 
    
        Aggregate aggregate = new Aggregate ();
        BigInteger current = BigInteger.valueOf(value);
        aggregate.values.add (value);
        
        int size = randoms.size();
        for (int i = 1; i < size; i++)
        {
            value = randoms.get(i).getMax(); 
            BigInteger tmp = current.multiply (BigInteger.valueOf(value));
            // A product needing more than 63 bits would not fit a positive long, so the current
            // group closes and a new one starts with this max alone. E.g. maxes 2^40 and 2^30 land
            // in separate groups.
            if (tmp.bitLength() > 63)
            {
                aggregate.max = current.longValue();
                aggregates.add (aggregate);               
                tmp = BigInteger.valueOf(value);
                aggregate = new Aggregate ();
            }
            current = tmp;
            aggregate.values.add (value);
        }
        
        aggregate.max = current.longValue();
        aggregates.add(aggregate);
        
        this.size = aggregates.size();
    }
    
    /**
     * Aggregate one or more requests into a more efficient
     * request.  
     * 
     * @param out prefilled collection of {@link IRandomNumber} objects
     * @return collection of aggregate {@link IRandomNumber} objects
     */
    public List<IRandomNumber>aggregate (
        List<IRandomNumber> out)
    {
        if (size == -1)
            build ();

        for (Aggregate a: aggregates)
            out.add(new RandomNumber (a.max));
        
        return out;
    }
    
    /**
     * Expand one or more aggregate requests into the originals.  
     * 
     * @param result The collection of aggregate {@link IRandomNumber} results from the aggregation
     * @param offset The offset of the input list where the aggregate results are located
     * @param out where the results will be placed
     * 
     * @return list of non-aggregated {@link IRandomNumber} 
     */
    public List<IRandomNumber>expand (
        List<IRandomNumber> result,                       
        int offset,
        List<IRandomNumber> out)
    {  
        int count = 0;
        for (int i = 0; i < size; i++)
        {
            // Decoded as mixed radix with the first max as the lowest digit. Maxes 6 and 10 pack
            // into 60, and a result of 47 gives 47 % 6 = 5, then 47 / 6 = 7 and 7 % 10 = 7.
            long value = result.get(i+offset).getValue();
       
            Aggregate aggregate = aggregates.get(i);
            int valueCount = aggregate.values.size();
            
            // count walks the original randoms in the order build grouped them, so each decoded
            // value keeps its own max and unique name.
            IRandomNumber reqRnd = randoms.get(count++);
            out.add (new RandomNumber (
                reqRnd.getMax(),
                value % aggregate.values.get(0),
                reqRnd.getUniqueName()));
            
            for (int j = 1;  j < valueCount; j++)
            {
                value /= aggregate.values.get(j-1); 
                reqRnd = randoms.get(count++);
                out.add(
                    new RandomNumber (
                        reqRnd.getMax(),
                        value % aggregate.values.get(j),
                        reqRnd.getUniqueName()));   
            }            
        }        
        
        return out;
    }
    
    /**
     * Returns the size of the list of {@link IRandomNumber} objects that 
     * {@link #aggregate aggregate} will generate. 
     */
    public int size ()
    {
        return (size < 1 ? 0 : size);
    }
}
