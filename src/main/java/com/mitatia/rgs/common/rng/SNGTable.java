package com.mitatia.rgs.common.rng;

import com.mitatia.rgs.common.randomrequest.RandomRequestDocument;
import com.mitatia.rgs.common.rng.exception.RNGException;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * A table of the seeded number generator: the values it draws depend only on the seed of the request
 * (a SHA1PRNG {@link SecureRandom} seeded with it), so a request with the same seed gets the same
 * numbers. Without a seed (0) the generator seeds itself. Each number is drawn in [0, Maximum);
 * numbers of one duplicate name are drawn without repeats.
 */
public class SNGTable {

    private final short totalBits;
    private final int seed;

    public SNGTable(short totalBits, int seed) {
        this.totalBits = totalBits;
        this.seed = seed;
    }

    /**
     * Draws the values of the numbers of the request and sets them into it.
     *
     * @param randomRequestDocument the request
     * @return the request, with its values set
     * @throws RNGException when the generator is not available or the numbers cannot be drawn
     */
    public RandomRequestDocument pullValues(RandomRequestDocument randomRequestDocument) throws RNGException {
        SecureRandom random;
        if (seed == 0) {
            random = new SecureRandom();
        } else {
            try {
                random = SecureRandom.getInstance("SHA1PRNG");
            } catch (NoSuchAlgorithmException e) {
                throw new RNGException(e);
            }
            random.setSeed(ByteBuffer.allocate(6).putInt(seed).putShort(totalBits).array());
        }
        RNGTable.fill(randomRequestDocument, n -> new BigInteger(n, random), true, 0L);
        return randomRequestDocument;
    }
}
