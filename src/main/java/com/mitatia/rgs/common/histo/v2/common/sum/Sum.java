/*
 * Keeps a running total of one numeric item read from each state node and writes that total as a
 * text element named after the component. init takes the output name from the params element's
 * node name and accepts only the "item" parameter. traverse adds to the total on each call, and
 * result emits it.
 */
package com.mitatia.rgs.common.histo.v2.common.sum;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.AbstractComponent;
import com.mitatia.rgs.common.histo.v2.parameter.InvalidParameterException;
import com.mitatia.rgs.common.histo.v2.parameter.Parameter;
import com.mitatia.rgs.common.histo.v2.parameter.ParameterFactory;
import com.mitatia.rgs.util.data.DataNodeUtil;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

// Sum ----------------------------------------------------------------------------------
public class Sum extends AbstractComponent
{
	public static final String kItemParam = "item";

	protected String mName;
	protected String mItem;
	/**
	 * Running total; nothing shown resets it, so it covers every traverse call over the object's
	 * lifetime.
	 */
	protected double mSum;

	public Sum(String name, String item)
	{
		mSum = 0;
		mName = name;
		mItem = item;
	}

	/**
	 * Leaves mName and mItem null and mSum at 0 until init supplies params.
	 */
	public Sum() { }

	@Override
	public void init(Element params, Element math) throws HistoException
	{
		// With null params the name and item set by the constructor stay in effect.
		if (params == null)
			return;

		mName = params.getNodeName();

		ArrayList<Parameter> list = ParameterFactory.gInstance.buildParameters(params);
		int length = list.size();
		for (int i = 0; i < length; i++)
		{
			Parameter p = list.get(i);
			// Any parameter other than "item" aborts init; if "item" repeats, the last one wins.
			if (!p.mName.equals(kItemParam))
				throw new InvalidParameterException(p.mName, p.mValue, mName);

			mItem = p.getString();
		}
	}

	// traverse -----------------------------------------------------------------------------------
	@Override
	public void traverse(
			String state,
			IDataNode inputNode,
			IDataNode prevStateNode,
			IDataNode stateNode
	) throws HistoException
	{
		try
		{
			// The read passes 0.0 as its fallback, e.g. items of 2.5 then 1.0 over two outcomes
			// give a total of 3.5.
			mSum += DataNodeUtil.getDouble(stateNode, mItem, 0.0);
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
		// Double.toString formats the total, so a component that was never traversed writes "0.0".
		XMLUtil.createTextElement(parent, mName, Double.toString(mSum));
		return parent;
	}
}
// end class Sum
