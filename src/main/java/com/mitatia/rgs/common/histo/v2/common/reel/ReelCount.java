package com.mitatia.rgs.common.histo.v2.common.reel;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.SimpleComposite;
import com.mitatia.rgs.common.histo.v2.parameter.InvalidParameterException;
import com.mitatia.rgs.common.histo.v2.parameter.Parameter;
import com.mitatia.rgs.common.histo.v2.parameter.ParameterFactory;

import java.util.ArrayList;

import org.w3c.dom.Element;

// ReelCount ----------------------------------------------------------------------------------
public class ReelCount extends SimpleComposite
{
	// XML node names
	public static final String kReelCounts = "REEL_COUNTS";

	public static final String kItemColBaseIndexParam	= "itemColBaseIndex";
	public static final String kItemRowBaseIndexParam	= "itemRowBaseIndex";
	public static final String kMathReelBaseIndexParam	= "mathBaseIndex";
	public static final String kItemPathParam			= "itemPath";
	public static final String kItemMaskParam			= "itemMask";
	public static final String kMathReelPathParam		= "mathReelPath";
	public static final String kMathReelInfoPathParam	= "mathReelInfoPath";
	public static final String kSortParam				= "sort";

	public static final String kNumReelsNode		= "NumReels";
	public static final String kNumPositionsNode	= "NumPositions";

	/**
	 * Reels are added column by column, with 1-based names. For example, rows=3 and cols=2 give
	 * R1C1, R2C1, R3C1, R1C2, R2C2, R3C2.
	 */
	public ReelCount(String path, int rows, int cols, String symbols[])
	{
		super(kReelCounts);

		for (int i = 0; i < cols; i++)
		{
			String curCol = Integer.toString(i + 1);
			for (int x = 0; x < rows; x++)
			{
				String curRow = Integer.toString(x + 1);
				add(new Reel(path + "/R" + curRow + "C" + curCol, symbols));
			}
		}
	}

	/**
	 * Same order as above, with the prefix and suffix wrapped around each name, e.g. prefix
	 * "Column_" gives path + "/Column_R1C1".
	 */
	public ReelCount(String path, int rows, int cols, String symbols[], String prefix, String suffix)
	{
		super(kReelCounts);

		for (int i = 0; i < cols; i++)
		{
			String curCol = Integer.toString(i + 1);
			for (int x = 0; x < rows; x++)
			{
				String curRow = Integer.toString(x + 1);
				String reelName = "R" + curRow + "C" + curCol;
				
				if (prefix != null)
					reelName = prefix + reelName;
				if (suffix != null)
					reelName += suffix;
				
				add(new Reel(path + "/" + reelName, symbols));

			}
		}
	}

	/**
	 * The name is set later by init.
	 */
	public ReelCount()
	{
		super(null);
	}

	@Override
	public void init(Element params,
				Element math) throws HistoException
	{
		// The component is named after the parameter element's own tag.
		mName = params.getNodeName();

		// These defaults hold for any parameter that is absent.
		int itemColBaseIndex = 0;
		int itemRowBaseIndex = 0;
		int mathReelBaseIndex = 0;
		String itemPath = "symbols";
		String itemMask = "R@ROW@C@COL@";
		String mathReelPath = "Reels/Reel";
		String mathReelInfoPath = "Reel_Info";
		String sort = "asc";

		// Any unknown parameter name throws.
		ArrayList<Parameter> paramList = ParameterFactory.gInstance.buildParameters(params);
		int size = paramList.size();
		for (int i =  0; i < size; i++)
		{
			Parameter p = paramList.get(i);

			if (p.mName.equals(kItemColBaseIndexParam))
				itemColBaseIndex = p.getInt();
			else if (p.mName.equals(kItemRowBaseIndexParam))
				itemRowBaseIndex = p.getInt();
			else if (p.mName.equals(kMathReelBaseIndexParam))
				mathReelBaseIndex = p.getInt();
			else if (p.mName.equals(kItemPathParam))
				itemPath = p.getString();
			else if (p.mName.equals(kItemMaskParam))
				itemMask = p.getString();
			else if (p.mName.equals(kMathReelPathParam))
				mathReelPath = p.getString();
			else if (p.mName.equals(kMathReelInfoPathParam))
				mathReelInfoPath = p.getString();
			else if (p.mName.equals(kSortParam))
			{
				// Sort accepts only asc, desc or no; any other value throws.
				if (p.mValue.equals("asc") || p.mValue.equals("desc") || p.mValue.equals("no"))
					sort = p.mValue;
				else
					throw new InvalidParameterException(p.mName, p.mValue, mName);
			}
			else
				throw new InvalidParameterException(p.mName, p.mValue, mName);
		}

		// A missing NumReels reads as 0, and the division below then throws ArithmeticException.
		int columns = XMLUtil.getInt(math, mathReelInfoPath + "/" + kNumReelsNode, 0);
		int positions = XMLUtil.getInt(math, mathReelInfoPath + "/" + kNumPositionsNode, 0);
		// Integer division, e.g. 15 positions / 5 reels = 3 rows; any remainder is dropped.
		int rows = positions / columns;

		for (int i = 0; i < columns; i++)
		{
			// The number is appended with no separator, e.g. "Reels/Reel" + 1 gives "Reels/Reel1".
			int mathReelNum = i + mathReelBaseIndex;
			// Every row of one column seeds its symbols from this same math reel.
			Element reel = (Element) XMLUtil.getNode(math, mathReelPath + mathReelNum);

			int itemCol = i + itemColBaseIndex;

			for (int x = 0; x < rows; x++)
			{
				int itemRow = x + itemRowBaseIndex;

				// replaceAll reads the pattern as a regex. For example, mask "R@ROW@C@COL@" with
				// both bases 1, column i=0 and row x=2 gives "R3C1".
				String name = itemMask.replaceAll("@ROW@", Integer.toString(itemRow));
				name = name.replaceAll("@COL@", Integer.toString (itemCol));
				// With the defaults this gives e.g. "symbols/R1C1".
				String path = itemPath + "/" + name;

				add(new Reel(path, reel, sort));
			}
		}
	}
}
// end class ReelCount

/*
	<COMPOSITE_COMPONENTS>
		<DERIVED_COMPONENTS>
			<REEL_COUNTS
					itemRowBaseIndex="1"
					itemColBaseIndex="1"
					itemPath="Results/item_me"
					itemMask="Column_R@ROW@C@COL@"

					mathBaseIndex="1"
					mathReelPath="Reels/Reel"			path to the reel elements
					mathReelInfoPath="Reel_Info"		path to the reel info

					sort="desc"/>					asc desc or no
		</DERIVED_COMPONENTS>
	</COMPOSITE_COMPONENTS>

	itemRowBaseIndex	start row for index for out (item) XML
	itemColBaseIndex	start column index for out (item) XML

	itemPath		path to out (item) XML, storage location for reel counts
	itemMask	mask to use to assemble the path to out (item) XML


	mathReelInfoPath	path to the reel info, this just points to the Reel_Info directory
					reel info should have NumReels and NumPositions elements

	mathBaseIndex	start index for math XML
	mathReelPath	path to the math reel elements
					has elements named Reel1, Reel2, Reel3, etc in it
					the mathBaseIndex is the 1 for Reel1

	from NumReels, determine the number of columns in math XML
	from (NumPositions / NumReels), determine the number of rows

	R row index
	C column index

	this assumes that there is a one to one correlation for rows in math XML to rows in output or item XML
	you cannot have a 5-reel definition for example with a 3-reel definition in out (item) XML

*/
