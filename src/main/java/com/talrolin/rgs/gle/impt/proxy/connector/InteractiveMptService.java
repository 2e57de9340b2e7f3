/*
 * Declares the remote service's SOAP operations as a Java interface, which JAX-WS turns into a
 * client proxy returned by InteractiveMptServiceImpl.getPort. Each of the five operations sends
 * one request object and gets back one response object, both JAXB classes from the model package.
 * A SOAP fault named MptCoreException reaches the caller as InteractiveMptServiceException, whose
 * fault info holds the decoded error code and message. Callers therefore talk to the service only
 * through these typed methods and never build XML themselves.
 */
package com.talrolin.rgs.gle.impt.proxy.connector;

import com.talrolin.rgs.gle.impt.proxy.model.ChooseRequest;
import com.talrolin.rgs.gle.impt.proxy.model.ChooseResponse;
import com.talrolin.rgs.gle.impt.proxy.model.ContinueGameRequest;
import com.talrolin.rgs.gle.impt.proxy.model.ContinueGameResponse;
import com.talrolin.rgs.gle.impt.proxy.model.DestroySession;
import com.talrolin.rgs.gle.impt.proxy.model.DestroySessionResponse;
import com.talrolin.rgs.gle.impt.proxy.model.InitializeRequest;
import com.talrolin.rgs.gle.impt.proxy.model.InitializeResponse;
import com.talrolin.rgs.gle.impt.proxy.model.ObjectFactory;
import com.talrolin.rgs.gle.impt.proxy.model.StartGameRequest;
import com.talrolin.rgs.gle.impt.proxy.model.StartGameResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(name = "InteractiveMptService", targetNamespace = "http://logic.mpt.interactive.talrolin.com/")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // Both ObjectFactory classes are listed so that the JAXB context knows every type they
    // register, not only the types reachable from the method signatures. The second factory comes
    // from a nested java package of the model.
    ObjectFactory.class,
    com.talrolin.rgs.gle.impt.proxy.model.java.ObjectFactory.class
})
public interface InteractiveMptService {


    /**
     * 
     * @param destroySession
     * @return
     *     returns com.talrolin.rgs.gle.impt.proxy.model.DestroySessionResponse
     * @throws InteractiveMptServiceException
     */
    @WebMethod
    @WebResult(name = "destroySessionResponse", targetNamespace = "http://logic.mpt.interactive.talrolin.com/", partName = "parameters")
    public DestroySessionResponse destroySession(
        @WebParam(name = "destroySession", targetNamespace = "http://logic.mpt.interactive.talrolin.com/", partName = "parameters")
        DestroySession destroySession)
        throws InteractiveMptServiceException
    ;

    /**
     * 
     * @param continueGame
     * @return
     *     returns com.talrolin.rgs.gle.impt.proxy.model.ContinueGameResponse
     * @throws InteractiveMptServiceException
     */
    @WebMethod
    @WebResult(name = "continueGameResponse", targetNamespace = "http://logic.mpt.interactive.talrolin.com/", partName = "parameters")
    public ContinueGameResponse continueGame(
        @WebParam(name = "continueGame", targetNamespace = "http://logic.mpt.interactive.talrolin.com/", partName = "parameters")
        ContinueGameRequest continueGame)
        throws InteractiveMptServiceException
    ;

    /**
     * 
     * @param initialize
     * @return
     *     returns com.talrolin.rgs.gle.impt.proxy.model.InitializeResponse
     * @throws InteractiveMptServiceException
     */
    @WebMethod
    @WebResult(name = "initializeResponse", targetNamespace = "http://logic.mpt.interactive.talrolin.com/", partName = "parameters")
    public InitializeResponse initialize(
        @WebParam(name = "initialize", targetNamespace = "http://logic.mpt.interactive.talrolin.com/", partName = "parameters")
        InitializeRequest initialize)
        throws InteractiveMptServiceException
    ;

    /**
     * 
     * @param choose
     * @return
     *     returns com.talrolin.rgs.gle.impt.proxy.model.ChooseResponse
     * @throws InteractiveMptServiceException
     */
    @WebMethod
    @WebResult(name = "chooseResponse", targetNamespace = "http://logic.mpt.interactive.talrolin.com/", partName = "parameters")
    public ChooseResponse choose(
        @WebParam(name = "choose", targetNamespace = "http://logic.mpt.interactive.talrolin.com/", partName = "parameters")
        ChooseRequest choose)
        throws InteractiveMptServiceException
    ;

    /**
     * 
     * @param startGame
     * @return
     *     returns com.talrolin.rgs.gle.impt.proxy.model.StartGameResponse
     * @throws InteractiveMptServiceException
     */
    @WebMethod
    @WebResult(name = "startGameResponse", targetNamespace = "http://logic.mpt.interactive.talrolin.com/", partName = "parameters")
    public StartGameResponse startGame(
        @WebParam(name = "startGame", targetNamespace = "http://logic.mpt.interactive.talrolin.com/", partName = "parameters")
        StartGameRequest startGame)
        throws InteractiveMptServiceException
    ;

}
