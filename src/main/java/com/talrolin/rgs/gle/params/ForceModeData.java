package com.talrolin.rgs.gle.params;

import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Serializable pair of a balance and an integration mode. Both start null, and the setters store
 * any value without checks.
 */
public class ForceModeData implements Serializable{
	
	/** Sets serial version UID */
	private static final long serialVersionUID = -1598324705765709766L;
	
	private BigDecimal balance;
	private IntegrationModeEnum integrationMode;
	/**
	 * @return the balance
	 */
	public BigDecimal getBalance() {
		return balance;
	}
	/**
	 * @param balance the balance to set
	 */
	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}
	/**
	 * @return the integrationMode
	 */
	public IntegrationModeEnum getIntegrationMode() {
		return integrationMode;
	}
	/**
	 * @param integrationMode the integrationMode to set
	 */
	public void setIntegrationMode(IntegrationModeEnum integrationMode) {
		this.integrationMode = integrationMode;
	}

}
