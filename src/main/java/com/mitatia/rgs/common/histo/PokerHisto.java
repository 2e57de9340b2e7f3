/*
 * Runs an automated poker histogram: it builds a starting "Deal" input from the command-line
 * wager, and at each "draw" state it picks which cards to hold before returning the same input
 * node for the next step. init parses the wager and wild-card arguments and then builds the
 * initial input node from getInputXML, so the wager fields must be set before that call.
 * getInputNode splits the dealt hand into card, value and suit nodes and feeds them to the
 * inherited auto builder. It turns the first matching rule's "_GLOW" mask into HOLD0..HOLD4 flags
 * on the shared input node.
 */
package com.mitatia.rgs.common.histo;

import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.collections.MapUtils;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory;
import com.mitatia.framework.data.node.TreeBuilder;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.exception.GameException;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

public class PokerHisto extends AutoHisto {

	private IDataNode mInputNode = null;
	/**
	 * Card codes taken from arguments 8 onward; a card whose exact string is in this vector
	 * becomes "WILD" in both the value and the suit node.
	 */
	private Vector mWildsVec = new Vector(4);
	/**
	 * Raw wager text, written unchanged into TOTAL_WAGER and wager; wagerInt is its parsed value,
	 * which getInputXML divides by wagerPer to get each per-hand wager.
	 */
	private String wagerStr = "1";
	private int wagerInt = 5;
	private int wagerPer = 1;

	/**
	 * Argument 7, when present, replaces the default wager; a non-numeric value makes parseInt
	 * throw NumberFormatException, which is not wrapped in GameException.
	 */
	protected void init(String[] args) throws GameException {
		super.init(args);
		try {
			if (args.length > 7) {
				wagerStr = args[7];
				wagerInt = Integer.parseInt(wagerStr);
			}
			// A first argument containing "-0005-" selects four per-hand HAND*_WAGER entries, one
			// containing "-0008-" selects ten WAGER* entries, and any other value keeps wagerPer
			// 1, so no per-hand entries are added.
			if (args[0].indexOf("-0005-") > -1) {
				wagerPer = 4;
			} else if (args[0].indexOf("-0008-") > -1) {
				wagerPer = 10;
			}
			// Must run after the wager fields are set, because getInputXML reads wagerInt,
			// wagerPer and wagerStr.
			IBuilderNode inputBuild = getParser().parse(getInputXML());
			setLastInputNode(TreeBuilder.build(inputBuild));
			if (args.length > 8) {
				// Every argument past index 8 is stored as a wild-card code, and trimToSize drops
				// the spare capacity once they are all added.
				for (int argsL = 8; argsL < args.length; argsL++) {
					mWildsVec.addElement(args[argsL]);
				}
				mWildsVec.trimToSize();
			}
		} catch (DataException e) {
			throw new GameException(e);
		}
	}

    /**
     * Each per-hand wager is wagerInt/wagerPer in integer division. For example, a wager of 20
     * with wagerPer 4 gives four entries of 5, while 5 with wagerPer 4 gives four entries of 1, so
     * the remainder is dropped.
     */
    protected String getInputXML() {
    	String addWagers = "";
    	if (wagerPer == 4) {
	    	addWagers = "<HAND0_WAGER source='indexed' type='int'>"+(wagerInt/wagerPer)+"</HAND0_WAGER>" +
					"<HAND1_WAGER source='indexed' type='int'>"+(wagerInt/wagerPer)+"</HAND1_WAGER>" +
					"<HAND2_WAGER source='indexed' type='int'>"+(wagerInt/wagerPer)+"</HAND2_WAGER>" +
					"<HAND3_WAGER source='indexed' type='int'>"+(wagerInt/wagerPer)+"</HAND3_WAGER>";
    	} else if (wagerPer == 10) {
	    	addWagers = "<WAGER0 source='indexed' type='int'>"+(wagerInt/wagerPer)+"</WAGER0>" +
					"<WAGER1 source='indexed' type='int'>"+(wagerInt/wagerPer)+"</WAGER1>" +
					"<WAGER2 source='indexed' type='int'>"+(wagerInt/wagerPer)+"</WAGER2>" +
					"<WAGER3 source='indexed' type='int'>"+(wagerInt/wagerPer)+"</WAGER3>" +
					"<WAGER4 source='indexed' type='int'>"+(wagerInt/wagerPer)+"</WAGER4>" +
					"<WAGER5 source='indexed' type='int'>"+(wagerInt/wagerPer)+"</WAGER5>" +
					"<WAGER6 source='indexed' type='int'>"+(wagerInt/wagerPer)+"</WAGER6>" +
					"<WAGER7 source='indexed' type='int'>"+(wagerInt/wagerPer)+"</WAGER7>" +
					"<WAGER8 source='indexed' type='int'>"+(wagerInt/wagerPer)+"</WAGER8>" +
					"<WAGER9 source='indexed' type='int'>"+(wagerInt/wagerPer)+"</WAGER9>";
    	}
    	String gInputXML = "<gameXML node='buffer' autoindex='true'>"
			+"<HOLD0 source='indexed' type='int'>0</HOLD0>"
			+"<HOLD1 source='indexed' type='int'>0</HOLD1>"
			+"<HOLD2 source='indexed' type='int'>0</HOLD2>"
			+"<HOLD3 source='indexed' type='int'>0</HOLD3>"
			+"<HOLD4 source='indexed' type='int'>0</HOLD4>"
			+addWagers
			+"<TOTAL_WAGER source='indexed' type='int'>"+wagerStr+"</TOTAL_WAGER>"
			+"<action source='indexed' type='String'>Deal</action>"
			+"<wager source='indexed' type='int'>"+wagerStr+"</wager>"
			+"</gameXML>";
    	return gInputXML;
    }

	protected void setLastInputNode(IDataNode inputNode) {
		mInputNode = inputNode;
	}

	protected IDataNode getLastInputNode() {
		return mInputNode;
	}

	/**
	 * Only a state whose STATE is "draw" changes the input. Any other state returns the stored
	 * node exactly as the last call left it, since the same node object is modified and stored
	 * again each time.
	 */
	protected IDataNode getInputNode(IDataNode stateNode) throws GameException,
	DataException, IOException {
		String holdMask = null;
		IDataNode input = getLastInputNode();
		String stateStr = stateNode.getString("STATE");
		if (stateStr.equals("draw")) {

			String hand0;
			String hand1;
			String hand2;
			String hand3;
			String hand4;

			// In the ten-wager layout the five cards come as consecutive two-character codes in a
			// single H0 string, so H0 must be at least ten characters long. Otherwise each card is
			// read from its own H00..H04 entry.
			if (wagerPer == 10) {
				hand0 = stateNode.getString("H0").substring(0,2);
				hand1 = stateNode.getString("H0").substring(2,4);
				hand2 = stateNode.getString("H0").substring(4,6);
				hand3 = stateNode.getString("H0").substring(6,8);
				hand4 = stateNode.getString("H0").substring(8,10);
			} else {
				hand0 = stateNode.getString("H00");
				hand1 = stateNode.getString("H01");
				hand2 = stateNode.getString("H02");
				hand3 = stateNode.getString("H03");
				hand4 = stateNode.getString("H04");
			}

			TreeDataNode handSet = new TreeDataNode();
			handSet.addAccessor("C0", ConstantAccessorFactory.newAccessor(hand0));
			handSet.addAccessor("C1", ConstantAccessorFactory.newAccessor(hand1));
			handSet.addAccessor("C2", ConstantAccessorFactory.newAccessor(hand2));
			handSet.addAccessor("C3", ConstantAccessorFactory.newAccessor(hand3));
			handSet.addAccessor("C4", ConstantAccessorFactory.newAccessor(hand4));

			// A card's value is "V" followed by its first character and its suit is its second
			// character, so every card code that is not wild needs at least two characters.
			TreeDataNode handValuesSet = new TreeDataNode();
			if(mWildsVec.contains(hand0)) {
				handValuesSet.addAccessor("C0", ConstantAccessorFactory.newAccessor("WILD"));
			} else {
				handValuesSet.addAccessor("C0", ConstantAccessorFactory.newAccessor("V"+hand0.charAt(0)));
			}
			if(mWildsVec.contains(hand1)) {
				handValuesSet.addAccessor("C1", ConstantAccessorFactory.newAccessor("WILD"));
			} else {
				handValuesSet.addAccessor("C1", ConstantAccessorFactory.newAccessor("V"+hand1.charAt(0)));
			}
			if(mWildsVec.contains(hand2)) {
				handValuesSet.addAccessor("C2", ConstantAccessorFactory.newAccessor("WILD"));
			} else {
				handValuesSet.addAccessor("C2", ConstantAccessorFactory.newAccessor("V"+hand2.charAt(0)));
			}
			if(mWildsVec.contains(hand3)) {
				handValuesSet.addAccessor("C3", ConstantAccessorFactory.newAccessor("WILD"));
			} else {
				handValuesSet.addAccessor("C3", ConstantAccessorFactory.newAccessor("V"+hand3.charAt(0)));
			}
			if(mWildsVec.contains(hand4)) {
				handValuesSet.addAccessor("C4", ConstantAccessorFactory.newAccessor("WILD"));
			} else {
				handValuesSet.addAccessor("C4", ConstantAccessorFactory.newAccessor("V"+hand4.charAt(0)));
			}

			TreeDataNode handSuitsSet = new TreeDataNode();
			if(mWildsVec.contains(hand0)) {
				handSuitsSet.addAccessor("C0", ConstantAccessorFactory.newAccessor("WILD"));
			} else {
				handSuitsSet.addAccessor("C0", ConstantAccessorFactory.newAccessor(String.valueOf(hand0.charAt(1))));
			}
			if(mWildsVec.contains(hand1)) {
				handSuitsSet.addAccessor("C1", ConstantAccessorFactory.newAccessor("WILD"));
			} else {
				handSuitsSet.addAccessor("C1", ConstantAccessorFactory.newAccessor(String.valueOf(hand1.charAt(1))));
			}
			if(mWildsVec.contains(hand2)) {
				handSuitsSet.addAccessor("C2", ConstantAccessorFactory.newAccessor("WILD"));
			} else {
				handSuitsSet.addAccessor("C2", ConstantAccessorFactory.newAccessor(String.valueOf(hand2.charAt(1))));
			}
			if(mWildsVec.contains(hand3)) {
				handSuitsSet.addAccessor("C3", ConstantAccessorFactory.newAccessor("WILD"));
			} else {
				handSuitsSet.addAccessor("C3", ConstantAccessorFactory.newAccessor(String.valueOf(hand3.charAt(1))));
			}
			if(mWildsVec.contains(hand4)) {
				handSuitsSet.addAccessor("C4", ConstantAccessorFactory.newAccessor("WILD"));
			} else {
				handSuitsSet.addAccessor("C4", ConstantAccessorFactory.newAccessor(String.valueOf(hand4.charAt(1))));
			}

			Map params = MapUtils.newSizedHashMap(3);
			params.put("HandSet", handSet);
			params.put("HandValuesSet", handValuesSet);
			params.put("HandSuitsSet", handSuitsSet);

			// The auto builder receives the three card views under the names HandSet,
			// HandValuesSet and HandSuitsSet and returns one accessor per rule.
			IDataNode autoNode = TreeBuilder.build(getAutoBuilder(), params);
			IListMapIterator accIter = autoNode.getAccessors().listMapIterator();

			String autoStr = null;
			String nameStr = null;
			// Accessors are checked in their list order, and the first whose value is "1" wins;
			// its name plus "_GLOW" gives the hold mask string.
			while (accIter.hasNext()) {
				IAccessor accessor = (IAccessor) accIter.next();
				autoStr = accessor.getString(autoNode);
				nameStr = accIter.getName();
				if (autoStr != null && autoStr.equals("1")) {

					holdMask = autoNode.getString(nameStr + "_GLOW");
					break;
				}
			}
			char[] maskChar = holdMask.toCharArray();

			// For any winning rule other than NO_HOLD, each '0' in the name's last
			// underscore-separated part clears the same position in the mask. For example, a name
			// ending "_10110" clears mask positions 1 and 4.
			if(!nameStr.equals("NO_HOLD")) {
				char subChar = '0';
				String wildSub = nameStr.substring(nameStr.lastIndexOf("_")+1);
				char[] wildChar = wildSub.toCharArray();
				for (int i = 0; i < wildChar.length; i++) {
					if(subChar == wildChar[i]) {
						maskChar[i] = '0';
					}
				}
			}
			// Sets the action to "Draw" on the shared input node and writes the holds into it
			// directly, which changes the node that later calls also return.
			IAccessor action = input.getAccessor("action");
			action.setString(input, "Draw");
			for (int i = 0; i < 5; i++) {
				IAccessor hold = input.getAccessor("HOLD" + i);
				// Character.digit with radix 2 turns '1' into 1 and '0' into 0, and any other
				// character into -1. The mask therefore needs at least five characters.
				int holdValue = Character.digit(maskChar[i],2);
				hold.setInt(input,holdValue);
			}
		}
		setLastInputNode(input);
		return input;
	}

	/**
	 * Exits with status 0 on success and with 1 after logging any exception.
	 */
	public static void main(String[] args) {
		try {
			staticInit();
			new PokerHisto().runHisto(args);
			System.exit(0);
		} catch (Exception e) {
			LogFacade.logError(PokerHisto.class, "Histo failed", new Object[]{e});
			System.exit(1);
		}
	}

}
