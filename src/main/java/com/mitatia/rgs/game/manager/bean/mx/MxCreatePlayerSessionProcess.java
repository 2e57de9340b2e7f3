/*
 * A process step whose doProcess does nothing with the context, so running it in a process chain
 * leaves everything unchanged.
 */
package com.mitatia.rgs.game.manager.bean.mx;

import com.mitatia.rgs.util.manager.ARGSProcess;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.RGSManagerException;

public class MxCreatePlayerSessionProcess extends ARGSProcess {

	@Override
	public void doProcess(RGSContext context) throws RGSManagerException {
		// Intentionally does nothing.
	}

}
