/*
 * ArrayList of strings that can be built by copying another list element by element, and whose
 * toString puts a newline after every element.
 */
package com.dorviza.dfs.grapholas.ViaNord.utils;

import java.util.ArrayList;

/**
 * Ist eine ArrayList mit Erweiterungen
 */
public class StringArray extends ArrayList<String>
{
    private static final long serialVersionUID = 3611358971231142202L;
    
    public StringArray( ArrayList<String> list)
    {
        super();
        ensureCapacity(list.size());
        // Resolves to the add(ArrayList) overload below, which appends each element in order.
        add(list);
    }
    public StringArray(StringArray list)
    {
        super();
        add(list);
    }
    public StringArray()
    {
        super();
    }
    public StringArray(int initialCapacity)
    {
	super(initialCapacity);
    }    
    
    public void add( ArrayList<String> list)
    {
        for(String s : list)
        {
            add(s);
        }
    }
    @Override
    public String toString()
    {
        // size() is only a starting capacity; the builder grows as lines are appended.
        StringBuilder sb = new StringBuilder(size());
        
        for(String line : this)
        {
            sb.append(line);
            sb.append("\n");
        }
        
        return sb.toString();
    }
}
