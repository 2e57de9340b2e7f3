/*
 * Holds an error's reference number and message as plain strings and converts them to and from a
 * data node built from a static schema. One constructor takes the strings directly, and the other
 * reads them from an existing node through the shared accessors. getDataNode builds a fresh node
 * on each call and writes both fields into it, so changes to a returned node do not affect this
 * object.
 */
package com.mitatia.rgs.common.game.request.error;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.node.TreeBuilder;
import com.mitatia.framework.data.text.xml.XMLToDataNode;
import com.mitatia.framework.util.exception.NumberedException;

public class NodeError implements IError {
    // schema for an error node. the schema is declared once and then
    // instantiated in the nodes.
    protected static final String kErrorXML = "<error node='buffer' autoindex='true'>"
            + "<errorMessage source='indexed' type='String'/>"
            + "<referencenumber source='indexed' type='String'/>" + "</error>";
    /**
     * Set once in the static block; the accessors are looked up by the IError constants, which
     * must match the element names in kErrorXML.
     */
    public static final IBuilderNode gErrorBuilder;
    protected static final IAccessor gErrorMessage;
    protected static final IAccessor gReferenceNumber;

    // static initializer to setup the node schema and accessors.
    static {
        try {
            gErrorBuilder = XMLToDataNode.getStandardInstance().parse(kErrorXML);
            gErrorMessage = gErrorBuilder.getAccessor(kErrorMessage);
            gReferenceNumber = gErrorBuilder.getAccessor(kReferenceNumber);
        } catch (DataException e) {
            // Failing to parse the fixed schema is treated as unrecoverable and stops class
            // initialisation.
            throw new InternalError(e.toString());
        }
    }

    private String mReferenceNumber;

    private String mErrorMessage;

    /**
     * Stores the values as given; no node is involved until getDataNode is called.
     */
    public NodeError(String refNumber, String errMessage) {
        mReferenceNumber = refNumber;
        mErrorMessage = errMessage;
    }

    /**
     * constructor of the error from a provided node.
     */
    public NodeError(IDataNode node) throws NumberedException {
        try {
            mReferenceNumber = gReferenceNumber.getString(node);
            mErrorMessage = gErrorMessage.getString(node);
        } catch (DataException e) {
            throw new NumberedException(e);
        }
    }

    @Override
    public IDataNode getDataNode() throws NumberedException {
        try {
            IDataNode errorNode = TreeBuilder.build(NodeError.gErrorBuilder);
            gErrorMessage.setString(errorNode, mErrorMessage);
            gReferenceNumber.setString(errorNode, mReferenceNumber);
            return errorNode;
        } catch (DataException e) {
            throw new NumberedException(e);
        }
    }

    @Override
    public String getErrorMessage() throws NumberedException {
        // The getters return the stored fields without touching a node, so in practice they do not
        // throw the declared NumberedException.
        return mErrorMessage;
    }

    @Override
    public String getReferenceNumber() throws NumberedException {
        return mReferenceNumber;
    }

}
