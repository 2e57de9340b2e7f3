/*
 * Maps WagerTypeEnum ordinals to switch case numbers: BUY to 1, TRY to 2, and any other constant
 * stays 0.
 */
package com.talrolin.rgs.gle.ode.proxy.impl.este;

import com.mitatia.rgs.util.type.WagerTypeEnum;

/*
 * Switch lookup table for WagerTypeEnum used by ESTEODEProxy.
 */
class ESTEODEProxy$1 {
	static final int[] $SwitchMap$com$mitatia$rgs$util$type$WagerTypeEnum = new int[WagerTypeEnum.values().length];

	static {
		// Each assignment is guarded on its own, so a constant absent at run time leaves only its
		// own slot at 0.
		try {
			$SwitchMap$com$mitatia$rgs$util$type$WagerTypeEnum[WagerTypeEnum.BUY.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$mitatia$rgs$util$type$WagerTypeEnum[WagerTypeEnum.TRY.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
	}
}
