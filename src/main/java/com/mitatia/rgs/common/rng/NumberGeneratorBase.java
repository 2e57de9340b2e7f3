package com.mitatia.rgs.common.rng;

/**
 * The kind of number generator a proxy draws from.
 */
public enum NumberGeneratorBase {
    /** Random number generator: the RNG service, or the local RNG tables when no service is configured. */
    RNG,
    /** Seeded number generator: numbers drawn locally from the seed that the request carries. */
    SNG,
    /** Seeded numbers of the central determination side, drawn locally like SNG. */
    SN
}
