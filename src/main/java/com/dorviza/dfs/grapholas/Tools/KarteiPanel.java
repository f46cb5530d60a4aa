package com.dorviza.dfs.grapholas.Tools;

import javax.swing.JTabbedPane;

/**
 * Tabbed panel: each card is added with its title and selected by its index.
 */
public class KarteiPanel extends JTabbedPane {

	public void changeCard(int index) {
		setSelectedIndex(index);
	}

	public void setCardTitel(int index, String title) {
		setTitleAt(index, title);
	}
}
