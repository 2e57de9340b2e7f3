package com.mitatia.rgs.common.histo.v2.game.common;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.IGameHisto;
import com.mitatia.rgs.common.histo.v2.common.IHistoComponent;
import com.mitatia.rgs.common.histo.v2.common.state.States;
import com.mitatia.rgs.common.histo.v2.game.common.builder.InputBuilder;
import com.mitatia.rgs.common.histo.v2.game.common.builder.ResultBuilder;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implementation of the Game Histo V2 interface that provides functionality for
 * the histo.xml definitions.
 */
public class XMLGameHisto implements IGameHisto {
	public static final String kStatesNode = "STATES"; // Should be same as States.kStates

	private IHistoComponent mStates; // Result builder
	private Map<String, IHistoComponent> mInput; // Input builders

	/**
	 * Default constructor that initializes the states and input objects
	 */
	public XMLGameHisto() {
		mStates = new States();
		mInput = new HashMap<String, IHistoComponent>();
	}

	/**
	 * Constructs an IHistoComponent for the given state and publish
	 * sub-components
	 * 
	 * @param stateNode
	 *            is the XML element to the state
	 * @param math
	 *            is the xml element for the Math Engine xml
	 * @throws HistoException
	 *             if there was an error building the histogram components
	 */
	protected void buildState(final Element stateNode, final Element math) throws HistoException {
		// The state tag name keys both the input map and the state lookup. A repeated tag replaces
		// the earlier input builder, while both results are kept.
		final String stateName = stateNode.getNodeName();

		// Create input builders
		mInput.put(stateName, InputBuilder.gInstance.build(stateNode, math));

		// Create result builders
		final IHistoComponent result = ResultBuilder.gInstance.build(stateNode, math);
		// States without a result component add nothing to the results.
		if (result != null) {
			mStates.add(result);
		}
	}

	@Override
	public void init(final Element params, final Element math) throws HistoException {
		// Verify we have the histo args
		final Element args = (Element) XMLUtil.getNode(params, "HISTO_ARGS");
		// HISTO_ARGS and its STATES child are both required.
		if (args == null) {
			throw new HistoException("Histo arguments can't be null.");
		}

		// Verify there are STATES to report on
		final Element states = (Element) XMLUtil.getNode(args, kStatesNode);
		if (states == null) {
			throw new HistoException("States can't be null.");
		}

		// Build each state
		final NodeList list = states.getChildNodes();
		final int length = list.getLength();
		for (int i = 0; i < length; i++) {
			final Node state = list.item(i);

			// Text and comment nodes between state elements are skipped.
			if (state.getNodeType() == Node.ELEMENT_NODE) {
				buildState((Element) state, math);
			}
		}
	}

	@Override
	public Node buildInput(final IDataNode prevStateNode, final String state) throws HistoException {
		// Build the input using the builders for the current state
		mInput.get(state).traverse(state, null, prevStateNode, null);
		return mInput.get(state).result(null);
	}

	@Override
	public void processOutcome(final IDataNode inputNode, final IDataNode prevStateNode, final IDataNode stateNode, final String state)
			throws HistoException {
		// Every state is passed to all state components; each State compares the name itself.
		mStates.traverse(state, inputNode, prevStateNode, stateNode);
	}

	@Override
	public Node buildResults() throws HistoException {
		// No parent element is passed, so the components decide what node is returned.
		return mStates.result(null);
	}
}

/*
 * <HISTO_ARGS> ... <STATE> <OUTCOME> <PLAY_ITEM>input_bet</PLAY_ITEM>
 * <COMPONENTS> <SUM item="play_total" /> </COMPONENTS> </OUTCOME> <RESULTS>
 * <COMPONENTS> <FUNDS_TOTAL name="FundsTotal" item="input_bet" /> </COMPONENTS>
 * </RESULTS> </STATE> </HISTO_ARGS>
 */
