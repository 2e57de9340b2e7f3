/*
 * Registers the web-service beans with JAXB: it hands out empty instances of the listed beans and
 * wraps request, response and fault beans in JAXBElements that carry the service's element names.
 * A JAXBContext built on the package reads the @XmlElementDecl methods to learn which top-level
 * element maps to which class. Unmarshalling a message finds its type through them, and
 * marshalling a bean as a root element goes through the matching create method. The class holds no
 * state beyond the constant QNames.
 */
package com.talrolin.rgs.gle.impt.proxy.model;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
	
	private final static QName _MptCoreException_QNAME = new QName("http://logic.mpt.interactive.talrolin.com/", "MptCoreException");
    private final static QName _Choose_QNAME = new QName("http://logic.mpt.interactive.talrolin.com/", "choose");
    private final static QName _Initialize_QNAME = new QName("http://logic.mpt.interactive.talrolin.com/", "initialize");
    private final static QName _StartGame_QNAME = new QName("http://logic.mpt.interactive.talrolin.com/", "startGame");
    private final static QName _ChooseResponse_QNAME = new QName("http://logic.mpt.interactive.talrolin.com/", "chooseResponse");
    private final static QName _DestroySession_QNAME = new QName("http://logic.mpt.interactive.talrolin.com/", "destroySession");
    private final static QName _ContinueGame_QNAME = new QName("http://logic.mpt.interactive.talrolin.com/", "continueGame");
    private final static QName _DestroySessionResponse_QNAME = new QName("http://logic.mpt.interactive.talrolin.com/", "destroySessionResponse");
    private final static QName _StartGameResponse_QNAME = new QName("http://logic.mpt.interactive.talrolin.com/", "startGameResponse");
    private final static QName _ContinueGameResponse_QNAME = new QName("http://logic.mpt.interactive.talrolin.com/", "continueGameResponse");
    private final static QName _InitializeResponse_QNAME = new QName("http://logic.mpt.interactive.talrolin.com/", "initializeResponse");

	/**
	 * The no-argument factories only call the public constructors, so they return beans with null
	 * references, lists that appear on first access, and zeroed primitives.
	 */
	public ContinueGameResponse createContinueGameResponse() {
		return new ContinueGameResponse();
	}

	public InitializeResponse createInitializeResponse() {
		return new InitializeResponse();
	}

	public DestroySessionResponse createDestroySessionResponse() {
		return new DestroySessionResponse();
	}

	public StartGameResponse createStartGameResponse() {
		return new StartGameResponse();
	}

	public ChooseResponse createChooseResponse() {
		return new ChooseResponse();
	}

	public DestroySession createDestroySession() {
		return new DestroySession();
	}

	public ContinueGameRequest createContinueGameRequest() {
		return new ContinueGameRequest();
	}

	public ChooseRequest createChooseRequest() {
		return new ChooseRequest();
	}

	public InitializeRequest createInitializeRequest() {
		return new InitializeRequest();
	}

	public StartGameRequest createStartGameRequest() {
		return new StartGameRequest();
	}

	public IMPTCoreExceptionInfo createIMPTCoreExceptionInfo() {
		return new IMPTCoreExceptionInfo();
	}

	public StakeSpecificData createStakeSpecificData() {
		return new StakeSpecificData();
	}

	public WinInfo createWinInfo() {
		return new WinInfo();
	}

	public WinRecord createWinRecord() {
		return new WinRecord();
	}

	public ReelPicture createReelPicture() {
		return new ReelPicture();
	}

	public IMPTSessionConfiguration createIMPTSessionConfiguration() {
		return new IMPTSessionConfiguration();
	}

	public Outcome createOutcome() {
		return new Outcome();
	}

	public StakeItem createStakeItem() {
		return new StakeItem();
	}

	public OutcomeSelection createOutcomeSelection() {
		return new OutcomeSelection();
	}

	public WinInfoSelection createWinInfoSelection() {
		return new WinInfoSelection();
	}

	public Node createNode() {
		return new Node();
	}

	public StakeSpecificOutcomeSelector createStakeSpecificOutcomeSelector() {
		return new StakeSpecificOutcomeSelector();
	}

	public FeaturePot createFeaturePot() {
		return new FeaturePot();
	}

	public StakeSpecificEntry createStakeSpecificEntry() {
		return new StakeSpecificEntry();
	}

	/**
	 * Wraps a fault bean under the MptCoreException element. The null third argument marks the
	 * element as global rather than scoped to an enclosing type, and every wrapper in this class
	 * passes null there.
	 */
	@XmlElementDecl(namespace = "http://logic.mpt.interactive.talrolin.com/", name = "MptCoreException")
    public JAXBElement<IMPTCoreExceptionInfo> createMptCoreException(IMPTCoreExceptionInfo value) {
        return new JAXBElement<IMPTCoreExceptionInfo>(_MptCoreException_QNAME, IMPTCoreExceptionInfo.class, null, value);
    }
	
    /**
     * Request element names drop the Request suffix of the class. The choose element carries a
     * ChooseRequest, and the same holds for initialize, startGame and continueGame below.
     */
    @XmlElementDecl(namespace = "http://logic.mpt.interactive.talrolin.com/", name = "choose")
    public JAXBElement<ChooseRequest> createChoose(ChooseRequest value) {
        return new JAXBElement<ChooseRequest>(_Choose_QNAME, ChooseRequest.class, null, value);
    }

    @XmlElementDecl(namespace = "http://logic.mpt.interactive.talrolin.com/", name = "initialize")
    public JAXBElement<InitializeRequest> createInitialize(InitializeRequest value) {
        return new JAXBElement<InitializeRequest>(_Initialize_QNAME, InitializeRequest.class, null, value);
    }

    @XmlElementDecl(namespace = "http://logic.mpt.interactive.talrolin.com/", name = "startGame")
    public JAXBElement<StartGameRequest> createStartGame(StartGameRequest value) {
        return new JAXBElement<StartGameRequest>(_StartGame_QNAME, StartGameRequest.class, null, value);
    }

    /**
     * Shares its name with the no-argument factory above and differs only by taking the bean to
     * wrap. Response elements keep the class name in lower camel case, so chooseResponse maps to
     * ChooseResponse.
     */
    @XmlElementDecl(namespace = "http://logic.mpt.interactive.talrolin.com/", name = "chooseResponse")
    public JAXBElement<ChooseResponse> createChooseResponse(ChooseResponse value) {
        return new JAXBElement<ChooseResponse>(_ChooseResponse_QNAME, ChooseResponse.class, null, value);
    }

    /**
     * DestroySession is the one request class here without a Request suffix, so both its wrapper
     * and its no-argument factory are named after the class itself.
     */
    @XmlElementDecl(namespace = "http://logic.mpt.interactive.talrolin.com/", name = "destroySession")
    public JAXBElement<DestroySession> createDestroySession(DestroySession value) {
        return new JAXBElement<DestroySession>(_DestroySession_QNAME, DestroySession.class, null, value);
    }

    @XmlElementDecl(namespace = "http://logic.mpt.interactive.talrolin.com/", name = "continueGame")
    public JAXBElement<ContinueGameRequest> createContinueGame(ContinueGameRequest value) {
        return new JAXBElement<ContinueGameRequest>(_ContinueGame_QNAME, ContinueGameRequest.class, null, value);
    }

    @XmlElementDecl(namespace = "http://logic.mpt.interactive.talrolin.com/", name = "destroySessionResponse")
    public JAXBElement<DestroySessionResponse> createDestroySessionResponse(DestroySessionResponse value) {
        return new JAXBElement<DestroySessionResponse>(_DestroySessionResponse_QNAME, DestroySessionResponse.class, null, value);
    }

    /**
     * Response wrappers hold a bean whose single return field carries the result, as
     * StartGameResponse does with an Outcome.
     */
    @XmlElementDecl(namespace = "http://logic.mpt.interactive.talrolin.com/", name = "startGameResponse")
    public JAXBElement<StartGameResponse> createStartGameResponse(StartGameResponse value) {
        return new JAXBElement<StartGameResponse>(_StartGameResponse_QNAME, StartGameResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://logic.mpt.interactive.talrolin.com/", name = "continueGameResponse")
    public JAXBElement<ContinueGameResponse> createContinueGameResponse(ContinueGameResponse value) {
        return new JAXBElement<ContinueGameResponse>(_ContinueGameResponse_QNAME, ContinueGameResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://logic.mpt.interactive.talrolin.com/", name = "initializeResponse")
    public JAXBElement<InitializeResponse> createInitializeResponse(InitializeResponse value) {
        return new JAXBElement<InitializeResponse>(_InitializeResponse_QNAME, InitializeResponse.class, null, value);
    }


}
