package com.mitatia.rgs.common.histo.v2.common.payout;

import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.IInitStrategy;
import com.mitatia.rgs.common.histo.v2.common.SimpleComposite;
import com.mitatia.rgs.common.histo.v2.util.HistoUtil;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Adds the number of payouts for each payline.
 * <p>
 * {@literal<PAYOUTS></PAYOUTS>}
 * <p>
 * <b>States used:</b>
 * <ul>
 * <li>init
 * </ul>
 * <p>
 * <b>Parameters used:</b>
 * <ul>
 * <li>{@link PayoutsInitStrategy#kMathAwardEventPathParam PayoutsInitStrategy.kMathAwardEventPathParam}
 * <li>{@link PayoutsInitStrategy#kMathPayAttribNameParam PayoutsInitStrategy.kMathPayAttribNameParam}
 * <li>{@link PayoutsInitStrategy#kPayNameMaskListParam PayoutsInitStrategy.kPayNameMaskListParam}
 * <li>{@link PayoutsInitStrategy#kPaylinePathParam PayoutsInitStrategy.kPaylinePathParam}
 * <li>{@link PayoutsInitStrategy#kScatterPathParam PayoutsInitStrategy.kScatterPathParam}
 * <li>{@link PayoutsInitStrategy#kPayNameToUpperCaseParam PayoutsInitStrategy.kPayNameToUpperCaseParam}
 * <li>{@link PayoutsInitStrategy#kSortParam PayoutsInitStrategy.kSortParam}
 * <li>{@link PayoutsInitStrategy#kMathPaylinePathParam PayoutsInitStrategy.kMathPaylinePathParam}
 * </ul>
 */
public class Payouts extends SimpleComposite {
	public static final String kPayouts = "PAYOUTS";

	/**
	 * PayoutsInitStrategy is used unless setInitStrategy replaces it before init.
	 */
	protected Class mStrategy = PayoutsInitStrategy.class;

	public Payouts(String path, int rows, String[] paynames) {
		super(kPayouts);
		
		// Adds one Payout per row, numbered from 1. Path GAME with 2 rows gives GAME/ROW1_PAY_NAME
		// and GAME/ROW2_PAY_NAME, each keeping its own counts under the pay names given.
		for(int i=0; i<rows; i++) {
			String curRow = Integer.toString(i + 1);
			
			add(new Payout(path + "/ROW" + curRow + "_PAY_NAME", paynames));
		}
	}

	public Payouts(String path, int rows, String[] paynames, String prefix, String postfix) {
		super(kPayouts);
		
		for(int i=0; i<rows; i++) {
			String curRow = Integer.toString(i + 1);	
			String name = "ROW" + curRow + "_PAY_NAME";
			
			// Prefix and postfix wrap the row name and are skipped when null. Prefix L_ with
			// postfix _X gives L_ROW1_PAY_NAME_X.
			if ( prefix != null )
				name = prefix + name;
			if ( postfix != null )
				name += postfix;
			
			add(new Payout(path + "/" + name, paynames));
		}
	}

	public Payouts() {
		super(null);
	}

	/**
	 * The specified strategy object provides the ability to create the payouts for each payline.
	 * 
	 * @param strategy
	 *            the class that defines the initialization parameters for the history node.
	 */
	public void setInitStrategy(Class strategy) {
		mStrategy = strategy;
	}

	/**
	 * Builds the payouts by using the specified initialization strategy.
	 * 
	 * @param params
	 *            the XML parameter settings which control how history is parsed.
	 * @param math
	 *            the XML representation of the simulator specific result.
	 * @throws HistoException
	 *             The parameter settings resulted in a bad
	 *             history value.
	 */
	public void init(Element params, Element math) throws HistoException {
		// The strategy class must implement IInitStrategy, or this cast fails at init.
		IInitStrategy strategy = (IInitStrategy) HistoUtil.newInstance(mStrategy);
		Map<String, Object> rtn = strategy.init(params, math, this);
		
		// Only the name is kept from the strategy result. Any path, sort or map it returns is not
		// used here.
		mName = (String) rtn.get("name");
	}

}
