package com.talrolin.rgs.util.exception;

import com.mitatia.framework.util.exception.ExceptionModuleEnum;

/**
 * An exception that names its error by module and number (GE 1034, CE 2001...): the number selects the
 * message shown to the player and, with the log id, makes the reference quoted to customer support.
 */
public interface IException {

    /**
     * @return the module of the error number, null when the exception has no number
     */
    ExceptionModuleEnum getModule();

    /**
     * @return the error number, 0 when the exception has none
     */
    int getNumber();
}
