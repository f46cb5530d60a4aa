/*
 * Builds an IP list entry from a positional array: index 0 is the id, 1 the master flag, 2 the
 * flags value and 3 the self flag. Null elements keep the field defaults, and elements past index
 * 3 are ignored.
 */
package com.dorviza.dfs.grapholas.Tools;

public class IPListObject extends ListObject {

	public String id = null;
	public int flags = 0;
	public boolean self = false;
	public boolean master = false;

	public IPListObject(Object[] o) {

		// Each non-null element must have the type its position expects, or the cast throws
		// ClassCastException.
		for (int n = 0; n < o.length; n++) {
			Object obj = o[n];
			switch (n) {
			case 0:
				if (obj != null)
					id = (String) obj;
				break;
			case 1:
				System.out.println("Master=" + obj);
				if (obj != null)
					master = ((Boolean) obj).booleanValue();
				break;
			case 2:
				if (obj != null)
					flags = ((Integer) obj).intValue();
				break;
			case 3:
				if (obj != null)
					self = ((Boolean) obj).booleanValue();
				break;
			}
		}
	}

	public String toString() {
		return ("id=" + id + " flags=" + flags + " self=" + self + " master=" + master);
	}

}
