package com.talrolin.ng.core;

/**
 * The number generators of the next-gen (V2) RNG service.
 */
public enum NGType {
    /** Random number generator. */
    RNG,
    /** Seeded number generator. */
    SNG
}
