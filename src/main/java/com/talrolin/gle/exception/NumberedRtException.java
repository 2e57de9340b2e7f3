package com.talrolin.gle.exception;

/**
 * A runtime failure of an outside service of the game engine, numbered by a {@link NumberedExceptionEnum}
 * (none when it only wraps a cause or carries a message). Its message starts with the number:
 * "[3002 RNG execution failed] details".
 */
public class NumberedRtException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final NumberedExceptionEnum exceptionEnum;

    public NumberedRtException(NumberedExceptionEnum exNum, String message, Throwable cause) {
        super(messageOf(exNum, message), cause);
        this.exceptionEnum = exNum;
    }

    public NumberedRtException(NumberedExceptionEnum exNum, String message) {
        this(exNum, message, null);
    }

    public NumberedRtException(NumberedExceptionEnum exNum, Throwable cause) {
        this(exNum, cause == null ? null : cause.toString(), cause);
    }

    public NumberedRtException(String message, Throwable cause) {
        this(null, message, cause);
    }

    public NumberedRtException(String message) {
        this(null, message, null);
    }

    public NumberedRtException(Throwable cause) {
        this(null, cause == null ? null : cause.toString(), cause);
    }

    /**
     * @return the number of the failure, null when it has none
     */
    public NumberedExceptionEnum getExceptionEnum() {
        return exceptionEnum;
    }

    private static String messageOf(NumberedExceptionEnum exNum, String message) {
        if (exNum == null) {
            return message;
        }
        String prefix = "[" + exNum.getNumber() + " " + exNum.getDescription() + "]";
        return message == null ? prefix : prefix + " " + message;
    }
}
