/*
 * A list of strings whose toString shows at most five entries, with a shallow clone.
 */
package com.dorviza.dfs.grapholas.framework.base;

public class StringList extends EgList<String> implements Cloneable {

	private static final long serialVersionUID = -8995943953301635661L;
	private final static int MAXSTRING2PRINT=5;
	
	public StringList(int size) {
		super(size);
	}
	
	public StringList() {
	}
	
	
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getSimpleName());
		sb.append(":");
		// For example, seven entries print the class name, a colon, the first five joined by "|",
		// and then "...".
		int strings2Write = Math.min(size(),MAXSTRING2PRINT);
		for (int i=0; i<strings2Write; i++)  {
			if (i>0) {sb.append("|");}
			sb.append(get(i));
		}
		if (strings2Write<size()) {sb.append("...");}
		
		return sb.toString();
	}
	
	/**
	 * ArrayList.clone copies the backing array but shares the String elements.
	 */
	@Override
	public StringList clone() {
        return (StringList)super.clone();
    }
}
