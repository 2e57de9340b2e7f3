package com.mitatia.rgs.common.histo.v2.common.payout;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.AbstractComponent;
import com.mitatia.rgs.common.histo.v2.common.IInitStrategy;
import com.mitatia.rgs.common.histo.v2.util.HistoUtil;
import com.mitatia.rgs.util.data.DataNodeUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Adds named payouts
 * <p>
 * {@literal<NAME sort="asc"><PAYNAME1>payout1_count</PAYNAME1><PAYNAME2>payout2_count</PAYNAME2></NAME>}
 * <p>
 * <b>Path keywords used:</b>
 * <ul>
 * <li>{@link PayoutInitStrategy#kMathAwardEventPathParam PayoutInitStrategy.mathAwardEventPath}
 * <li>{@link PayoutInitStrategy#kMathPayAttribNameParam PayoutInitStrategy.mathPayAttribName}
 * <li>{@link PayoutInitStrategy#kPayNameMaskListParam PayoutInitStrategy.payNameMaskList}
 * <li>{@link PayoutInitStrategy#kPayNameToUpperCaseParam PayoutInitStrategy.payNameToUpperCase}
 * <li>{@link PayoutInitStrategy#kSortParam PayoutInitStrategy.sort}
 * </ul>
 */
public class Payout extends AbstractComponent {
	/**
	 * Counts how often each pay name was seen. Names passed to a constructor start at 0, so names
	 * never hit still show up in the result.
	 */
	protected Map<String, Integer> mMap = new HashMap<String, Integer>();
	protected String mPath;
	protected String mName;
	protected String mSort = "asc";
	
	protected Class mStrategy = PayoutInitStrategy.class;
	
	

	public Payout(String path, String[] paynames) {
		mPath = path;
		// The element name is the path with slashes turned to dots, so GAME/PAY_NAME becomes
		// GAME.PAY_NAME.
		mName = path.replaceAll("/", ".");
		
		for (int i=0; i<paynames.length; i++)
			mMap.put(paynames[i], new Integer(0));
	}

	// sort: "no", "asc", or "desc"
	public Payout(String path, String[] paynames, String sort) {
		mPath = path;
		mName = path.replaceAll("/", ".");
		mSort = sort;
		
		for (int i=0; i<paynames.length; i++)
			mMap.put(paynames[i], new Integer(0));
	}

	// sort: "no", "asc", or "desc"
	public Payout(String path, String name, String[] paynames, String sort) {
		mPath = path;
		mName = name;
		mSort = sort;
		
		for (int i=0; i<paynames.length; i++)
			mMap.put(paynames[i], new Integer(0));
	}

	public Payout() {}

	/**
	 * The specified strategy object provides the ability to create a map of
	 * payout names to a value of 0.
	 * 
	 * @param strategy
	 *            the class that defines the strategy for creating a map of
	 *            keys.
	 */
	public void setInitStrategy(Class strategy) {
		mStrategy = strategy;
	}

	/**
	 * Builds the map of payouts by using the specified initialization strategy.
	 * 
	 * @param params
	 *            the XML parameter settings which control how keys are created.
	 * @param math
	 *            the XML representation of history received by the simulator.
	 * @throws HistoException
	 *             The parameter settings resulted in a bad key.
	 */
	public void init(Element params, Element math) throws HistoException {
		// Everything the constructors set is replaced by what the strategy returns, including the
		// map. A key missing from that result leaves its field null.
		IInitStrategy strategy = (IInitStrategy) HistoUtil.newInstance(mStrategy);
		Map<String, Object> rtn = strategy.init(params, math, this);
		
		mName = (String) rtn.get("name");
		mPath = (String) rtn.get("path");
		mSort = (String) rtn.get("sort");
		mMap = (Map<String, Integer>) rtn.get("map");		
	}

	/**
	 * Checks for simulator data in the specified dataNode and increments the
	 * count associated with the given payout name.
	 * 
	 * @param state
	 *            the current state.
	 * @param inputNode
	 *            the input data.
	 * @param prevStateStartNode
	 *            the previous state data.
	 * @param stateStartNode
	 *            the current state data.
	 * @throws HistoException
	 *             the data value could not be read.
	 */
	public void traverse(String state, IDataNode inputNode, IDataNode prevStateStartNode, IDataNode stateStartNode) throws HistoException {
		try {
			// Reads the pay name at mPath in the current state's data. A null or empty value
			// counts nothing.
			String value = DataNodeUtil.getString(stateStartNode, mPath);
			if (value != null && value.length() > 0) {		
				// calculate
				Integer count = mMap.get(value);
				// Names absent from the initial map are still counted, starting at 1, so the
				// output can hold keys that init never found.
				if (count != null)
					count = new Integer(count.intValue() + 1);
				else
					count = new Integer(1);
				
				// replace
				mMap.put(value, count);
			}
		} catch(DataException e) {
			throw new HistoException(e);
		}	
	}
	
	/**
	 * Add payout map to the specified element as child elements of a new
	 * element named after this payout.
	 */
	public Node result(Element parent) throws HistoException {
		// create new element, with sort info
		Element r = XMLUtil.createElement(parent, mName);
		// Only asc and desc are written as an attribute. "no", or any other string a constructor
		// accepted, gives an element with no sort attribute.
		if ( mSort.equals("asc") || mSort.equals("desc") )
			r.setAttribute("sort", mSort);
		
		// HashMap iteration order is unspecified, so the children come out in no fixed order. The
		// sort attribute is the only ordering information written.
		Set set = mMap.keySet();
		for(Iterator iter = set.iterator(); iter.hasNext(); ) {
			String name = (String) iter.next();
			
			// add count for the current count
			XMLUtil.createTextElement(r, name, mMap.get(name).toString());			
		}
		
		// Returns the parent, not the new payout element.
		return parent;
	}
	

}
