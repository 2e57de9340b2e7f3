/*
 * Declares the three game operations a multiplayer proxy offers: starting a game, continuing one
 * and making a choice. Each takes its own request type, returns an Outcome and may throw
 * IMPTProxyException. Extending Serializable makes every implementation serializable.
 */
package com.talrolin.rgs.gle.impt.proxy;

import com.talrolin.rgs.gle.impt.proxy.exception.IMPTProxyException;
import com.talrolin.rgs.gle.impt.proxy.model.ChooseRequest;
import com.talrolin.rgs.gle.impt.proxy.model.ContinueGameRequest;
import com.talrolin.rgs.gle.impt.proxy.model.Outcome;
import com.talrolin.rgs.gle.impt.proxy.model.StartGameRequest;

import java.io.Serializable;

/**
 ********************************************************************************* 
 *
 * The Interactive Multiplayer Proxy.
 *
 *********************************************************************************
 */
public interface IMPTProxy extends Serializable {
	
    Outcome startGame( StartGameRequest startGameRequest ) throws IMPTProxyException;
    
	Outcome continueGame( ContinueGameRequest continueGameRequest ) throws IMPTProxyException ;
	
	Outcome choose( ChooseRequest choiceRequest ) throws IMPTProxyException;
}
