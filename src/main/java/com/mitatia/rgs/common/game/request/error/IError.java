/*
 * Describes an error made of a reference number and a message, each read as a string and together
 * exportable as a data node; the constants name the node's fields.
 */
package com.mitatia.rgs.common.game.request.error;

import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.util.exception.NumberedException;

public interface IError {
    public static final String kReferenceNumber = "referencenumber";
    public static final String kErrorMessage = "errorMessage";

    public IDataNode getDataNode() throws NumberedException;

    public String getErrorMessage() throws NumberedException;

    public String getReferenceNumber() throws NumberedException;
}
