/*
 * Declares a help overlay that can be shown or hidden, given layers, and switched to a layer by
 * index.
 */
package com.dorviza.dfs.grapholas.Components;

public interface GlassHelpInterface
{
	void setVisible(boolean b);

	void addLayer(GlassHelpLayer layer);

	void setSelectedIndex(int n);
}
