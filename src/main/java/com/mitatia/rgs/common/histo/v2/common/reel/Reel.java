/*
 * Counts how often each value appears at one path of the state data, keyed by the value read
 * there. Both constructors preseed zero counts, one from a symbol array and one from the Symbol
 * attribute of each child element of a reel element. traverse then bumps the count for each
 * outcome, and result writes one element per tracked value under an element named after the path.
 */
package com.mitatia.rgs.common.histo.v2.common.reel;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.AbstractComponent;
import com.mitatia.rgs.util.data.DataNodeUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Reel ----------------------------------------------------------------------------------
public class Reel extends AbstractComponent
{
	public static final String kSymbolAttrib = "Symbol";

	protected String mPath;
	protected HashMap<String, Integer> mMap;		// key is the symbol name, value is the count (an Integer)
	/**
	 * Sort request, copied to output only when it is "asc" or "desc"; it stays null with the
	 * symbol-array constructor.
	 */
	protected String mSort;

	public Reel(String path, String[] symbols)
	{
		mMap = new HashMap<String, Integer>();

		mPath = path;

		for (int i = 0; i < symbols.length; i++)
			mMap.put(symbols[i], new Integer(0));
	}

	public Reel(String path, Element reel, String sort)
	{
		mMap = new HashMap<String, Integer>();

		mPath = path;
		mSort = sort;

		NodeList list = reel.getChildNodes();
		int length = list.getLength();
		for (int i = 0; i < length; i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element elem = (Element)node;
				String symbol = elem.getAttribute(kSymbolAttrib);
				if (symbol != null)
					mMap.put(symbol, new Integer(0));
			}
		}
	}
	
	// traverse -----------------------------------------------------------------------------------
	@Override
	public void traverse(
			String state,
			IDataNode inputNode,
			IDataNode prevStateNode,
			IDataNode stateNode) throws HistoException
	{
		try
		{
			String value = DataNodeUtil.getString(stateNode, mPath);

			// A null or empty value is skipped, so it is never counted as a symbol.
			if (value != null && value.length() > 0)
			{
				Integer count = mMap.get(value);
				// A value with no preseeded entry starts at 1, so the output can list values that
				// were not in the symbol list.
				if (count != null)
					count = new Integer(count.intValue() + 1);
				else
					count = new Integer(1);

				mMap.put(value, count);
			}
		}
		catch (DataException e)
		{
			throw new HistoException(e);
		}
	}

	// result -----------------------------------------------------------------------------------
	@Override
	public Node result(Element parent) throws HistoException
	{
		// Slashes become dots in the element name, e.g. path "symbols/R1C1" gives element
		// "symbols.R1C1".
		Element r = XMLUtil.createElement(parent, mPath.replace('/', '.'));

		if ("asc".equals(mSort) || "desc".equals(mSort))
			r.setAttribute("sort", mSort);				// add the sort order if requested

		// Children appear in HashMap iteration order; the sort attribute only records the request,
		// and the entries are not ordered here.
		Set set = mMap.keySet();
		Iterator iter = set.iterator();
		while (iter.hasNext())
		{
			String name = (String)iter.next();
			XMLUtil.createTextElement(r, name, (mMap.get(name)).toString());
		}

		return parent;
	}
}
// end class Reel
