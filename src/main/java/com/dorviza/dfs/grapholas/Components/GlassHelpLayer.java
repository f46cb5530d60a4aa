/*
 * Declares a layer that maps components to help callouts and paints either all of them or all
 * except those whose keys are given.
 */
package com.dorviza.dfs.grapholas.Components;

import java.awt.Graphics2D;

public interface GlassHelpLayer
{
	void paintAllHelp(Graphics2D g2);

	void paintExcludedHelp(Graphics2D g2, int[] keys);

	void addHelpComponent(Object comp, GlassHelpObject help);
}
