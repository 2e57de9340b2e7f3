package com.mitatia.framework.util.exception;

/**
 * The module that a numbered exception comes from; with the exception number it names the error
 * (for instance GE 1011, "game is not enabled").
 */
public enum ExceptionModuleEnum
{
    /** Client errors: a request that the player's client sent and that the rules refuse. */
    CE("Client"),
    /** Game engine (GLE) errors. */
    GE("Game engine"),
    /** Network server (operator) errors. */
    NS("Network server"),
    /** ODE (lottery outcome engine) errors. */
    OD("ODE");

    private final String mDescription;

    ExceptionModuleEnum(String description)
    {
        mDescription = description;
    }

    /**
     * @return what the module is
     */
    public String getDescription()
    {
        return mDescription;
    }
}
