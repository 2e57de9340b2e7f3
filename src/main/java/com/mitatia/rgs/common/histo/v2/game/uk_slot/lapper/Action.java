/*
 * Records one named history field whose text is the action implied by the previous state's collect
 * flags. init takes the field name from the params element's node name, traverse picks the value,
 * and result appends it to the parent as a text element. Because of this, init and traverse must
 * both run before result.
 */
package com.mitatia.rgs.common.histo.v2.game.uk_slot.lapper;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.AbstractComponent;
import com.mitatia.rgs.util.data.DataNodeUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The action taken, derived from the collect flags of the previous state.
 */
public class Action extends AbstractComponent {

	String mName;
	String mValue;

	public void init(Element params, Element math) throws HistoException {
		mName = params.getNodeName();
	}

	public void traverse(String header, IDataNode input, IDataNode prevState, IDataNode state) throws HistoException {
		try {
			int collectSpin = DataNodeUtil.getInt(prevState, "symbols/CAN_COLLECT_SPIN", 0);
			int collectNudge = DataNodeUtil.getInt(prevState, "symbols/CAN_COLLECT_NUDGE", 0);
			int collectCash = DataNodeUtil.getInt(prevState, "symbols/CAN_COLLECT_CASH", 0);
			
			// The flags are checked in a fixed priority, spins before nudges before cash. So a
			// state with both CAN_COLLECT_SPIN=1 and CAN_COLLECT_CASH=1 yields "CollectSpins", and
			// absent flags read as 0 and fall through to "Start".
			if (collectSpin > 0) {
				mValue = "CollectSpins";
			} else if (collectNudge > 0) {
				mValue = "CollectNudges";
			} else if (collectCash > 0) {
				mValue = "CollectCash";
			} else {
				mValue = "Start";
			}
		} catch (DataException de) {
			throw new HistoException(de);
		}
	}

	public Node result(Element parent) throws HistoException {
		XMLUtil.createTextElement(parent, mName, mValue);
		return parent;
	}
}
