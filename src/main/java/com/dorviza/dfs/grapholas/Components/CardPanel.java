package com.dorviza.dfs.grapholas.Components;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Panel that shows one of its cards at a time. showCard adds a card the first time it is shown.
 */
public class CardPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private CardLayout layout = new CardLayout();

	public CardPanel() {
		setLayout(layout);
	}

	public void showCard(Component card) {
		String name = Integer.toHexString(System.identityHashCode(card));
		if (card.getParent() != this)
			add(card, name);
		layout.show(this, name);
	}
}
