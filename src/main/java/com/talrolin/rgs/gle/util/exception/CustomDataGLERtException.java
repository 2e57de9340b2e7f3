package com.talrolin.rgs.gle.util.exception;

import com.mitatia.framework.data.customnode.CustomCommNode;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

/**
 * A play refused by the network server with custom data for the client: carries the data so that the play
 * processor can pass it to the client in the outcome's CustomData instead of an error.
 */
public class CustomDataGLERtException extends GLERtException {

    private static final long serialVersionUID = 1L;

    private final CustomCommNode data;

    public CustomDataGLERtException(ExceptionModuleEnum module, int number, String message, CustomCommNode data) {
        super(module, number, message);
        this.data = data;
    }

    public CustomCommNode getData() {
        return data;
    }
}
