/*
 * Collects histogram data for the pyramid game. init fills a map from state name to an input
 * collector and builds a States group of four state collectors; the other methods drive these. For
 * each played state, buildInput produces that state's input node and processOutcome traverses the
 * state collectors, while buildResults renders everything gathered so far. init must run first,
 * because both fields stay null until then. The same collector instances are kept across calls, so
 * their counts build up.
 */
package com.mitatia.rgs.common.histo.v2.game.pyramid;

import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.IGameHisto;
import com.mitatia.rgs.common.histo.v2.common.IHistoComponent;
import com.mitatia.rgs.common.histo.v2.common.input.Input;
import com.mitatia.rgs.common.histo.v2.common.input.Wagers;
import com.mitatia.rgs.common.histo.v2.common.state.States;
import com.mitatia.rgs.common.histo.v2.game.pyramid.input.PlayInput;
import com.mitatia.rgs.common.histo.v2.game.pyramid.input.PyramidInput;
import com.mitatia.rgs.common.histo.v2.game.pyramid.states.base.BaseGameState;
import com.mitatia.rgs.common.histo.v2.game.pyramid.states.bonus.BonusEndState;
import com.mitatia.rgs.common.histo.v2.game.pyramid.states.bonus.BonusInitState;
import com.mitatia.rgs.common.histo.v2.game.pyramid.states.bonus.BonusState;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PyramidGameHisto implements IGameHisto {

  private IHistoComponent mStates;
  /**
   * Keyed by the exact state strings passed to buildInput; a name outside the five keys makes get
   * return null and the call fail.
   */
  private Map<String, IHistoComponent> mInput;

  /**
   * @see IGameHisto#init(Element, Element)
   */
  @Override
  public void init(Element params, Element math) throws HistoException {
    // Input Collectors
    mInput = new HashMap<>();
    // BASE_GAME state
    mInput.put("BASE_GAME", new Input(new Wagers(15, 1)));
    mInput.put("PYRAMID", new PlayInput(new PyramidInput()));
    // BONUS state
    mInput.put("FIVE_REEL_BONUS_INIT", new PlayInput());
    mInput.put("FIVE_REEL_BONUS", new PlayInput());
    mInput.put("FIVE_REEL_BONUS_END", new PlayInput());

    // State Collectors
    mStates = new States();
    mStates.add(new BaseGameState());
    mStates.add(new BonusInitState());
    mStates.add(new BonusState());
    mStates.add(new BonusEndState());
  }

  /**
   * @see IGameHisto#buildInput(IDataNode, String)
   */
  @Override
  public Node buildInput(IDataNode prevState, String state) throws HistoException {
    // Input collectors see only the previous state node, with the input and current state nodes
    // passed as null, and result is read right after traverse on the same instance.
    mInput.get(state).traverse(state, null, prevState, null);
    return mInput.get(state).result(null);
  }

  /**
   * @see IGameHisto#processOutcome(IDataNode, IDataNode, IDataNode, String)
   */
  @Override
  public void processOutcome(IDataNode inputNode, IDataNode prevStateNode, IDataNode stateNode, String state)
      throws HistoException {
    mStates.traverse(state, inputNode, prevStateNode, stateNode);
  }

  /**
   * @see IGameHisto#buildResults()
   */
  @Override
  public Node buildResults() throws HistoException {
    return mStates.result(null);
  }
}
