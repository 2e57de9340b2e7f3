package com.mitatia.framework.util;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Creates unique references (transaction ids, request ids): the time in milliseconds, a per-process
 * sequence and a secure random part, in upper-case base 36, so references neither repeat in a process
 * nor can be guessed.
 */
public final class ReferenceGenerator
{
    private static final ReferenceGenerator gInstance = new ReferenceGenerator();

    private final AtomicLong mSequence = new AtomicLong();

    private volatile SecureRandom mRandom;

    private ReferenceGenerator()
    {
    }

    /**
     * @return the process-wide generator
     */
    public static ReferenceGenerator getReferenceGenerator()
    {
        return gInstance;
    }

    /**
     * @return a new unique reference, such as "LQ5X2K3B-1A-9F3ZQ7W2"
     * @throws GeneralSecurityException when no secure random generator is available
     */
    public String createReference() throws GeneralSecurityException
    {
        long sequence = mSequence.incrementAndGet() % (36L * 36 * 36 * 36);
        long random = getRandom().nextLong() & Long.MAX_VALUE;
        return (Long.toString(System.currentTimeMillis(), 36) + "-" + Long.toString(sequence, 36) + "-"
            + Long.toString(random % (36L * 36 * 36 * 36 * 36 * 36 * 36 * 36), 36)).toUpperCase();
    }

    private SecureRandom getRandom() throws GeneralSecurityException
    {
        SecureRandom random = mRandom;
        if (random == null)
        {
            synchronized (this)
            {
                if (mRandom == null)
                {
                    mRandom = SecureRandom.getInstance("SHA1PRNG");
                }
                random = mRandom;
            }
        }
        return random;
    }
}
