package com.mitatia.rgs.common.rng;

import com.mitatia.rgs.common.rng.exception.RNGException;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * The local random number generator, shared by the whole process: a SHA1PRNG {@link SecureRandom}
 * seeded with the three seed parts FCG, MG1 and MG2. The same seed gives the same numbers, so a
 * histo run can be replayed from the seeds it logs. Seeded from {@link AutoSeed} until told otherwise.
 */
public final class RNG {

    private static final String ALGORITHM = "SHA1PRNG";

    private static final RNG INSTANCE = new RNG();

    private SecureRandom random;
    private FCGSeed fcgSeed;
    private long mg1;
    private long mg2;

    private RNG() {
        try {
            seed(new AutoSeed());
        } catch (RNGException e) {
            throw new IllegalStateException(e);
        }
    }

    public static RNG getInstance() {
        return INSTANCE;
    }

    /**
     * Seeds the generator from a system seed.
     */
    public void seed(AutoSeed seed) throws RNGException {
        seed(seed.getFCGSeed(), seed.getMG1(), seed.getMG2());
    }

    /**
     * Seeds the generator with the given parts; the numbers that follow depend only on them.
     */
    public synchronized void seed(BigInteger fcg, long seedMG1, long seedMG2) throws RNGException {
        try {
            SecureRandom seeded = SecureRandom.getInstance(ALGORITHM);
            byte[] fcgBytes = fcg.toByteArray();
            seeded.setSeed(ByteBuffer.allocate(fcgBytes.length + 16).put(fcgBytes).putLong(seedMG1).putLong(seedMG2).array());
            random = seeded;
            fcgSeed = new FCGSeed(fcg);
            mg1 = seedMG1;
            mg2 = seedMG2;
        } catch (NoSuchAlgorithmException e) {
            throw new RNGException(e);
        }
    }

    public synchronized FCGSeed getFCGSeed() {
        return fcgSeed;
    }

    public synchronized long getMG1() {
        return mg1;
    }

    public synchronized long getMG2() {
        return mg2;
    }

    /**
     * @param bits the number of bits
     * @return a non-negative number of the given number of random bits
     */
    public synchronized BigInteger nextBits(int bits) {
        return new BigInteger(bits, random);
    }

    /**
     * The FCG part of the seed.
     */
    public static final class FCGSeed {

        private final BigInteger value;

        FCGSeed(BigInteger value) {
            this.value = value;
        }

        public String getHexString() {
            return value.toString(16);
        }
    }
}
