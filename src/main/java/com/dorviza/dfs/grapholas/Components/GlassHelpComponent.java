/*
 * Declares a component that collects help callouts and paints them onto a given Graphics2D.
 */
package com.dorviza.dfs.grapholas.Components;

import java.awt.Graphics2D;

public interface GlassHelpComponent
{
	void addHelp(GlassHelpObject help);

	void paintHelp(Graphics2D g2);
}
