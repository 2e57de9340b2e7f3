package com.mitatia.rgs.common.histo.v2.common.payout;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.IHistoComponent;
import com.mitatia.rgs.common.histo.v2.common.IInitStrategy;
import com.mitatia.rgs.common.histo.v2.parameter.InvalidParameterException;
import com.mitatia.rgs.common.histo.v2.parameter.Parameter;
import com.mitatia.rgs.common.histo.v2.parameter.ParameterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class parses parameter settings and adds a {@link Payout} for each
 * payline found in the math result, plus one for scatter pays if any exist.
 * <p>
 * <b>Parameters used to find payouts:</b>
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
public class PayoutsInitStrategy implements IInitStrategy {
	/**
	 * Path to the Award_Event element
	 */
	public static final String kMathAwardEventPathParam = "mathAwardEventPath";

	/**
	 * The attribute name of the game's pay name field
	 */
	public static final String kMathPayAttribNameParam  = "mathPayAttribName";

	/**
	 * The attribute name of the game's pay type field
	 */
	public static final String kMathPayTypeAttribNameParam = "mathPayTypeAttribName";

	/**
	 * Path pattern of the payline elements in the math result
	 */
	public static final String kMathPaylinePathParam = "mathPaylinePath";
	
	/**
	 * The mask to apply
	 */
	public static final String kPayNameMaskListParam    = "payNameMaskList";

	/**
	 * Path pattern of the payline pay names
	 */
	public static final String kPaylinePathParam = "paylinePath";

	/**
	 * Path of the scatter pay name
	 */
	public static final String kScatterPathParam = "scatterPath";
	
	/**
	 * True if pay names are to be converted to upper case
	 */
	public static final String kPayNameToUpperCaseParam = "payNameToUpperCase";

	/**
	 * Asc, desc, or no to indicate if the output XML elements should be sorted in
	 * a specific order. 
	 */
	public static final String kSortParam = "sort";

		
	protected String mMathAwardEventPath = "Pay_Info/Award_Event";
	protected String mMathPayAttribName = "PayName";
	protected String mMathPayTypeAttribName = "PayType";

	/**
	 * Path pattern of the payline elements in the math result
	 */
	protected String mMathPaylinePath = "Pay_Info/Payline@VAL@";
	
	
	protected String mPaylinePath  = "wagers/PAYLINE/PAYLINE@VAL@_PAY_NAME";
	protected String mScatterPath = "wagers/PAYLINE/SCATTER";
	
	/**
	 * The default single mask keeps each pay name unchanged apart from upper-casing.
	 */
	protected String[] mPayNameMaskList = { "@VAL@" };
	protected boolean mPayNameToUpperCase = true;
	protected String mSort = "asc";
	
	protected String mName;
	
	/**
	 * These lists are never cleared, so calling init twice on one instance adds the names and
	 * paylines again.
	 */
	protected ArrayList<String> mLinePayNames = new ArrayList<String>();
	protected ArrayList<String> mScatterPayNames = new ArrayList<String>();
	protected ArrayList<String> mPaylines = new ArrayList<String>();
	
	
	protected void parseParams(Element params) throws HistoException {
		ArrayList<Parameter> pList = ParameterFactory.gInstance.buildParameters(params);
		for(Parameter p : pList) {
			if ( p.mName.equals(kMathAwardEventPathParam) )
				mMathAwardEventPath = p.mValue;
			else if ( p.mName.equals(kMathPayAttribNameParam) ) 
				mMathPayAttribName = p.mValue;
			else if ( p.mName.equals(kPayNameMaskListParam) ) {
				// The list is comma-separated and each entry trimmed: "@VAL@, @VAL@_2X" gives two
				// masks.
				mPayNameMaskList = p.mValue.split(",");
				for(int x=0; x<mPayNameMaskList.length; x++) {
					mPayNameMaskList[x] = mPayNameMaskList[x].trim();
				}
			}
			else if ( p.mName.equals(kPaylinePathParam) )
				mPaylinePath = p.mValue;
			else if ( p.mName.equals(kScatterPathParam) )
				mScatterPath = p.mValue;
			else if ( p.mName.equals(kPayNameToUpperCaseParam) )
				mPayNameToUpperCase = p.getBoolean();
			else if ( p.mName.equals(kSortParam) ) { 
				// Any parameter not matched above throws InvalidParameterException, which is named
				// with mName.
				if ( p.mValue.equals("asc") || p.mValue.equals("desc") || p.mValue.equals("no") )
					mSort = p.mValue;
				else
					throw new InvalidParameterException(p.mName, p.mValue, mName);
			}
			else if ( p.mName.equals(kMathPaylinePathParam) )
				mMathPaylinePath = p.mValue;
			else
				throw new InvalidParameterException(p.mName, p.mValue, mName);
		}
	}
	
	/**
	 * Extract pay names from the specified math result.
	 * 
	 * @param math the simulator history.
	 */
	protected void buildPayNames(Element math) {
		// Every award event with a non-empty pay name adds one name per mask. Masks
		// "@VAL@,@VAL@_2X" with name "cherry" give CHERRY and CHERRY_2X. Names are not
		// deduplicated, so repeated events add repeats.
		ArrayList<Node> list = XMLUtil.getNodeList(math, mMathAwardEventPath);
		for(Node node : list) {
			Element e = (Element) node;
			
			// extract data
			String name = e.getAttribute(mMathPayAttribName);
			// DOM getAttribute returns an empty string for a missing attribute, so an event
			// without a type is filed as a line pay.
			String type = e.getAttribute(mMathPayTypeAttribName);
			if (name != null && name.length() > 0) {
				ArrayList<String> mask = new ArrayList<String>();
				
				// add payname against each mask
				for(String m : mPayNameMaskList) {
					
					// add mask
					m = m.replaceAll("@VAL@", name);
					// Upper-casing applies after masking, so the mask's own text is upper-cased as
					// well.
					if ( mPayNameToUpperCase )
						m = m.toUpperCase();
					
					mask.add(m);
				}
									
				// either a line pay or a scatter pay
				if ( type != null && type.equalsIgnoreCase("Scatter") )
					mScatterPayNames.addAll(mask);
				else
					mLinePayNames.addAll(mask);
			}
		}		
	}
	
	/**
	 * Collect the pay name path of each payline found in the specified math
	 * result. Numbering starts at 0, or at 1 if payline 0 does not exist.
	 * 
	 * @param math the simulator history.
	 */
	protected void buildPaylines(Element math) {
		// Stops at the first missing index after 0. Index 0 is skipped if absent, so paylines
		// numbered 0..n or 1..n are both found. A gap ends the scan: 1, 2, 4 yields only 1 and 2.
		for(int i=0; ; i++) {
			// get processed payline element
			String path = mMathPaylinePath.replaceFirst("@VAL@", Integer.toString(i));
			// Only the first @VAL@ of the math path is replaced, but every @VAL@ of the pay name
			// path is.
			Node node = XMLUtil.getNode(math, path);
			if ( node == null && i > 0 )
				break;
			else if ( node == null && i == 0 )
				continue;
		
			// build masked path
			path = mPaylinePath.replaceAll("@VAL@", Integer.toString(i));
			
			mPaylines.add(path);
		}
	}
	
	/**
	 * Create payouts
	 */
	protected void buildPayouts(IHistoComponent obj) {
		// Every payline Payout shares the same array of all line pay names.
		String[] arr = new String[mLinePayNames.size()];
		mLinePayNames.toArray(arr);
		
		for(String payline : mPaylines)
			obj.add(new Payout(payline, arr, mSort));
			
		// A scatter Payout is added only if at least one scatter pay name was found.
		if (mScatterPayNames.size() > 0) {
			arr = new String[mScatterPayNames.size()];
			mScatterPayNames.toArray(arr);
			
			obj.add(new Payout(mScatterPath, arr, mSort));
		}
	}
	
	/**
	 * Parse init strategy parameters and add the payouts built from the
	 * specified simulator result to the given component.
	 * 
	 * @param params
	 *            the simulator XML parameter settings.
	 * @param math
	 *            the simulator XML result.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> init(Element params, Element math, IHistoComponent obj) throws HistoException {
		// mName is set before parsing so InvalidParameterException can name the element.
		mName = params.getNodeName();
		
		// Order matters: parameters must be applied before the math is read, and names and
		// paylines must exist before payouts are built.
		parseParams(params);
		buildPayNames(math);
		buildPaylines(math);
		buildPayouts(obj);
		
		// gather results
		Map<String, Object> rtn = new HashMap<String, Object>();
		rtn.put("name", mName);
		return rtn;		
	}
	

}
