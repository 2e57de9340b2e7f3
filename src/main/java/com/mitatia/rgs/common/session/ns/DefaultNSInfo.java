/*
 * A fixed NSInfo built from constant test namespace, skin and identifier values.
 */
package com.mitatia.rgs.common.session.ns;

import com.mitatia.rgs.util.session.ns.NSInfo;

public class DefaultNSInfo extends NSInfo {

	public DefaultNSInfo() {
		super("TESTNS", "TESTSKIN", "123456");
	}
}
