package com.talrolin.gle.exception;

/**
 * The numbered failures of the game engine's outside services (RNG, lottery ODE, interactive multiplayer),
 * each with its number and what it means.
 */
public enum NumberedExceptionEnum {
    /** The ODE proxy could not be set up (configuration invalid or missing). */
    ODE_INITIALIZATION(2001, "ODE initialization failed"),
    /** A call to the ODE failed or was answered with an error. */
    ODE_EXECUTION(2002, "ODE execution failed"),
    /** A wager fell on the ODE's end of day and cannot be placed or reconciled. */
    ODE_EOD(2003, "ODE end of day"),
    /** The ODE rejected the outcome of a wager. */
    OUTCOME_REJECTED(2004, "Outcome rejected"),
    /** The RNG proxy could not be set up. */
    RNG_INITIALIZATION(3001, "RNG initialization failed"),
    /** Drawing random numbers failed. */
    RNG_EXECUTION(3002, "RNG execution failed"),
    /** A call to the interactive multiplayer (IMPT) service failed. */
    IMPT_PROXY(4001, "IMPT proxy failure");

    private final int number;

    private final String description;

    NumberedExceptionEnum(int number, String description) {
        this.number = number;
        this.description = description;
    }

    public int getNumber() {
        return number;
    }

    public String getDescription() {
        return description;
    }
}
