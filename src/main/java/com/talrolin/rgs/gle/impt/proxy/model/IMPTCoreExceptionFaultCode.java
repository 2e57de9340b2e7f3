package com.talrolin.rgs.gle.impt.proxy.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for mptFaultCode.
 *
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="mptFaultCode">
 *   &lt;union>
 *     &lt;simpleType>
 *       &lt;list itemType="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *     &lt;/simpleType>
 *   &lt;/union>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "mptFaultCode")
@XmlEnum
public enum IMPTCoreExceptionFaultCode {

    MPT_ERROR_FAIL, // An unspecified error has occurred. An unspecified error has occurred.
    MPT_ERROR_NOT_INITIALIZED, // Session not initialize Application not initialized.
    MPT_ERROR_UNSUPPORTED_MESSAGE, // Unsupported Method signature/name
    MPT_ERROR_INVALID_ARGUMENTS, // Invalid arguments.
    MPT_ERROR_RETRY, // Retry or re-roll outcome.
    MPT_ERROR_WAIT, // Wait or repoll.
    MPT_ERROR_INTERPRETER_UNSUPPORTED, // Interpreter version not supported or detected by server.
    MPT_ERROR_INTERNAL_ERROR, // Internal Server Error
    MPT_ERROR_NO_RESPONSE,
    MPT_ERROR_ILLEGAL_RESPONSE,
    MPT_ERROR_UNDEFINED,
    MPT_ERROR_UNKNOWN_STAKE_ITEM,
    MPT_ERROR_SET_STAKE_ITEM_FAILED,
    MPT_ERROR_SET_PLAYER_DECISION_FAILED,
    MPT_ERROR_RESTORE_STATE_FAILED,
    MPT_ERROR_DUMP_STATE_FAILED,
    MPT_ERROR_APPLICATION_FAILURE,
    MPT_ERROR_INVALID_APPSTATE,
    MPT_ERROR_UNKNOWN_SESSION,
    MPT_ERROR_UNSUPPORTED_PROTOCOL,
    MPT_UNKNOWN_ERROR;

    /**
     * Uses the constant name itself as the wire value. Renaming a constant therefore changes what
     * is sent and breaks matching against the schema strings.
     */
    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for a name that isn't a constant and
     * NullPointerException for null. There is no fallback to MPT_UNKNOWN_ERROR.
     */
    public static IMPTCoreExceptionFaultCode fromValue(String v) {
        return valueOf(v);
    }

}
