/*
 * Orders history key strings numerically when both start with an underscore followed only by
 * digits and dots, and lexically otherwise. The descending form negates each result.
 */
package com.mitatia.rgs.common.histo.v2.util;

import java.util.Comparator;

public class HistoSortComparator implements Comparator {
	
	private boolean mSortAsc;

	public HistoSortComparator(boolean asc) {
		mSortAsc = asc;
	}
	
	protected boolean isNumeric(String a) {
		char[] c = a.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if ((c[i] < 0x30 || c[i] > 0x39) && c[i] != 0x2e) {
				return false;
			}
		}
		
		return true;
	}

	public int compare(Object a, Object b) {
		String sa = (String) a;
		String sb = (String) b;
		
		int r = 0;
		
		if (sa.indexOf('_') == 0 && sb.indexOf('_') == 0) {

			// For example, "_10" sorts after "_9" here, while a plain string comparison would put
			// "_10" first because '1' is less than '9'.
			if (isNumeric(sa.substring(1)) && isNumeric(sb.substring(1))) {

				Double da = new Double(sa.substring(1));
				Double db = new Double(sb.substring(1));
				
				r = da.compareTo(db);
			} else {
				r = sa.compareTo(sb);
			}
		} else {
			r = sa.compareTo(sb);
		}
		
		return mSortAsc ? r : r * -1;
	}
	
	public boolean equals(Object a) {
		return false;
	}
}
