/*
 * A fixed PlayerInfo for testing, built from constant values for every constructor argument.
 */
package com.mitatia.rgs.common.session.player;

import com.mitatia.rgs.util.session.PlayerInfo;

import java.math.BigDecimal;

public class DefaultPlayerInfo extends PlayerInfo {

	public DefaultPlayerInfo() {
		super(1, "TESTPLAYER", "TESTNS", "TESTSKIN", "TESTCOUNTRY", "FPY", "en", 87456, 1, "1234567890", 1E06, new BigDecimal(-1), new BigDecimal(-1), 900000L, -1L, "", "", null, null, null, null, null);
	}
	
	/**
	 * The empty override keeps the parent's setBalance from running, so balance updates are
	 * ignored.
	 */
	public void setBalance(double balance) {}

}
