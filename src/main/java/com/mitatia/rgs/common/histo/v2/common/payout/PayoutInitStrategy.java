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
 * 
 * <b>Parameters used to find pay names:</b>
 * <ul>
 * <li>{@link PayoutInitStrategy#kMathAwardEventPathParam PayoutInitStrategy.mathAwardEventPath}
 * <li>{@link PayoutInitStrategy#kMathPayAttribNameParam PayoutInitStrategy.mathPayAttribName}
 * <li>{@link PayoutInitStrategy#kPayNameMaskListParam PayoutInitStrategy.payNameMaskList}
 * <li>{@link PayoutInitStrategy#kPayNameToUpperCaseParam PayoutInitStrategy.payNameToUpperCase}
 * <li>{@link PayoutInitStrategy#kSortParam PayoutInitStrategy.sort}
 * </ul>
 * <p>
 * <b>History format example:</b>
 * <pre>{@code
 * <HISTORY version="3.1">
 *	<SERVICE service="KilterS" serviceindex="0" version="0">
 *		...
 *		<GAME number="0">
 *			<MATHRESULT equalsGame="true">
 *				<Pay_Info>
 *					<Award_Event AwardWin="150" PayName="0X000016" PayType="Line" />
 *					<Award_Event AwardWin="80" PayName="0X000052" PayType="Line" />
 *					...
 *				</Pay_Info>
 *			</MATHRESULT>
 *		</GAME>
 *	</SERVICE>
 * </HISTORY>
 * }
 * </pre>
 * <p>
 * Parameter description:
 * <ul>
 * <li>{@link PayoutInitStrategy#kMathAwardEventPathParam PayoutInitStrategy.mathAwardEventPath} is the path to the Award_Event element.
 * <li>{@link PayoutInitStrategy#kMathPayAttribNameParam PayoutInitStrategy.mathPayAttribName} is the attribute name of the PayName
 * <li>{@link PayoutInitStrategy#kPayNameMaskListParam PayoutInitStrategy.payNameMaskList}
 * <li>{@link PayoutInitStrategy#kPayNameToUpperCaseParam PayoutInitStrategy.payNameToUpperCase}
 * </ul>
 * <p>
 * In this example, the values for the parameters would be...
 * <ul>
 * <li>{@link PayoutInitStrategy#kMathAwardEventPathParam PayoutInitStrategy.mathAwardEventPath} = "Pay_Info/Award_Event"
 * <li>{@link PayoutInitStrategy#kMathPayAttribNameParam PayoutInitStrategy.mathPayAttribName} = "PayName"
 * <li>{@link PayoutInitStrategy#kPayNameMaskListParam PayoutInitStrategy.payNameMaskList} = "@VAL@_COUNT"
 * <li>{@link PayoutInitStrategy#kPayNameToUpperCaseParam PayoutInitStrategy.payNameToUpperCase} = true
 * </ul>
 * This will produce the following data keys...
 * <p>
 * {@literal 0X000016_COUNT, 0X000052_COUNT, ... }
 * <p>
 * <b>Payname filtering:</b>
 * <p>
 * {@link PayoutInitStrategy#kPayNameMaskListParam PayoutInitStrategy.payNameMaskList}
 * provides a filter mechanism that can be applied to the pay name attribute.
 * Each '@VAL@' in a mask is replaced with the pay name value.
 * For example, setting payNameMaskList to "@VAL@_COUNT" will produce
 * <p>
 * {@literal 0X000016_COUNT, 0X000052_COUNT, ... }
 * <p>
 * Setting payNameMaskList to "Hits_PAY_INFO.@VAL@" will produce
 * <p>
 * {@literal HITS_PAY_INFO.0X000016, HITS_PAY_INFO.0X000052, ... }
 */
public class PayoutInitStrategy implements IInitStrategy {
	/**
	 * Path to the Award_Event element
	 */
	public static final String kMathAwardEventPathParam = "mathAwardEventPath";

	/**
	 * The attribute name of the game's pay name field
	 */
	public static final String kMathPayAttribNameParam  = "mathPayAttribName";
	
	/**
	 * The mask to apply
	 */
	public static final String kPayNameMaskListParam    = "payNameMaskList";
	
	/**
	 * True if pay names are to be converted to upper case
	 */
	public static final String kPayNameToUpperCaseParam = "payNameToUpperCase";

	/**
	 * Asc, desc, or no to indicate if the output XML elements should be sorted in
	 * a specific order. 
	 */
	public static final String kSortParam = "sort";

		
	/**
	 * The defaults match the documented example: award events under Pay_Info, with the pay name in
	 * the PayName attribute.
	 */
	protected String mMathAwardEventPath = "Pay_Info/Award_Event";
	protected String mMathPayAttribName = "PayName";
	
	/**
	 * The default mask keeps the pay name as it is, so each key is just the pay name, upper-cased
	 * by default.
	 */
	protected String[] mPayNameMaskList = { "@VAL@" };
	protected boolean mPayNameToUpperCase = true;
	
	/**
	 * Init hands out this same map, not a copy, and Payout then updates it in place. A second init
	 * on one instance would return the map with the earlier keys still in it.
	 */
	protected Map<String, Integer> mMap = new HashMap<String, Integer>();
	protected String mPath;
	protected String mName;
	protected String mSort = "asc";
	
	
	protected void parseParams(Element params) throws HistoException {
		ArrayList<Parameter> pList = ParameterFactory.gInstance.buildParameters(params);
		for(int i = 0, len = pList.size(); i < len; i++) {
			Parameter p = pList.get(i);

			if ( p.mName.equals(kMathAwardEventPathParam) )
				mMathAwardEventPath = p.mValue;
			else if ( p.mName.equals(kMathPayAttribNameParam) ) 
				mMathPayAttribName = p.mValue;
			else if ( p.mName.equals(kPayNameMaskListParam) ) {
				// Masks are separated by commas and trimmed, so "@VAL@_COUNT, Hits.@VAL@" gives
				// two masks. A mask without @VAL@ gives the same key for every pay name.
				mPayNameMaskList = p.mValue.split(",");
				for(int x=0; x<mPayNameMaskList.length; x++) {
					mPayNameMaskList[x] = mPayNameMaskList[x].trim();
				}
			}
			else if ( p.mName.equals(kPayNameToUpperCaseParam) )
				mPayNameToUpperCase = p.getBoolean();
			else if ( p.mName.equals(kSortParam) ) { 
				// Sort is checked only here. Asc, desc and no pass, and anything else throws,
				// whereas the Payout constructors take any string.
				if ( p.mValue.equals("asc") || p.mValue.equals("desc") || p.mValue.equals("no") )
					mSort = p.mValue;
				else
					throw new InvalidParameterException(p.mName, p.mValue, mName);
			}
			else
				throw new InvalidParameterException(p.mName, p.mValue, mName);
		}
	}
	
	/**
	 * Map each masked pay name found in the specified math result to a count of 0.
	 * 
	 * @param math the simulator history.
	 */
	protected void buildPays(Element math) {
		// The award event path is resolved relative to the math element.
		ArrayList<Node> list = XMLUtil.getNodeList(math, mMathAwardEventPath);
		for(Node node : list) {
			// The cast assumes every node the path matches is an element.
			Element e = (Element) node;
			
			// extract data
			String name = e.getAttribute(mMathPayAttribName);
			// DOM getAttribute returns an empty string for a missing attribute, so award events
			// without a pay name are skipped.
			if (name != null && name.length() > 0) {
				
				// add payname against each mask
				for(int x=0; x<mPayNameMaskList.length; x++) {
					// Mask "@VAL@_COUNT" with pay name 0x000016 gives 0x000016_COUNT.
					String m = mPayNameMaskList[x].replaceAll("@VAL@", name);
					// Upper-casing covers the whole key, mask text included. Hits_PAY_INFO.@VAL@
					// therefore gives HITS_PAY_INFO.0X000016.
					if ( mPayNameToUpperCase )
						m = m.toUpperCase();
					
					// A pay name that repeats across award events collapses into one key, and
					// every key starts at 0.
					mMap.put(m, new Integer(0));
				}
			}
		}		
	}
	
	/**
	 * Parse init strategy parameters and extract keys from the specified
	 * simulator result.
	 * 
	 * @param params
	 *            the simulator XML parameter settings.
	 * @param math
	 *            the simulator XML result.
	 */
	public Map<String, Object> init(Element params, Element math, IHistoComponent obj) throws HistoException {
		// The parameter element's name serves as the output name. With dots turned to slashes it
		// is also the data path, so GAME.PAY_NAME gives GAME/PAY_NAME.
		mName = params.getNodeName();
		mPath = mName.replaceAll("\\.", "/");
		
		// The name is set first so parameter errors can report it. Parameters are parsed before
		// building pays so the configured path, attribute and masks apply.
		parseParams(params);
		buildPays(math);
		
		// gather results
		Map<String, Object> rtn = new HashMap<String, Object>();
		rtn.put("name", mName);
		rtn.put("path", mPath);
		rtn.put("sort", mSort);
		rtn.put("map", mMap);
		return rtn;		
	}
	

}
