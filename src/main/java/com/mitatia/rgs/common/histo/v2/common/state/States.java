/*
 * Root composite whose only setup is the node name STATES; any other behaviour comes from
 * ParentComposite.
 */
package com.mitatia.rgs.common.histo.v2.common.state;

import com.mitatia.rgs.common.histo.v2.common.ParentComposite;

// States ----------------------------------------------------------------
public class States extends ParentComposite
{
	public static final String kStates = "STATES";

	public States()
	{
		super(kStates);
	}
}
// end class States
