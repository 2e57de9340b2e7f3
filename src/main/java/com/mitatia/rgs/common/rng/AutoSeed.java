package com.mitatia.rgs.common.rng;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * A seed for the {@link RNG} taken from the system's secure random source: the FCG part (128 bits)
 * and the two MG parts (63 bits each).
 */
public class AutoSeed {

    private final BigInteger fcgSeed;
    private final long mg1;
    private final long mg2;

    public AutoSeed() {
        SecureRandom entropy = new SecureRandom();
        byte[] bytes = new byte[32];
        entropy.nextBytes(bytes);
        fcgSeed = new BigInteger(1, Arrays.copyOf(bytes, 16));
        ByteBuffer mg = ByteBuffer.wrap(bytes, 16, 16);
        // non-negative, so that the hexadecimal seeds a histo logs read back with Long.parseLong
        mg1 = mg.getLong() & Long.MAX_VALUE;
        mg2 = mg.getLong() & Long.MAX_VALUE;
    }

    public BigInteger getFCGSeed() {
        return fcgSeed;
    }

    public long getMG1() {
        return mg1;
    }

    public long getMG2() {
        return mg2;
    }
}
