/*
 * Groups the components for one named state and forwards each traverse call to its children only
 * when the incoming state name equals this composite's name, so outcomes of other states leave its
 * children untouched.
 */
package com.mitatia.rgs.common.histo.v2.common.state;

import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.SimpleComposite;

// State ----------------------------------------------------------------------------------
public class State extends SimpleComposite
{
	public State(String name)
	{
		super(name);
	}
	
	// traverse -----------------------------------------------------------------------------------
	@Override
	public void traverse(
			String state,
			IDataNode inputNode,
			IDataNode prevStateNode,
			IDataNode stateNode) throws HistoException
	{
		if (state.equals(mName))
			for (int i = 0; i < this.size(); i++)
				get(i).traverse(state, inputNode, prevStateNode, stateNode);
	}
}
// end class State
