/*
 * Abstract value-change listener holding an index fixed at construction, which subclasses read
 * through getIndex.
 */
package com.dorviza.dfs.grapholas.Motor.Ui.base;

import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

public abstract class IndexValueChangeListener implements ValueChangeListener
{

    private final int index;

    public IndexValueChangeListener(int idx)
    {
        index=idx;
    }

    public int getIndex()
    {
        return index;
    }
}
