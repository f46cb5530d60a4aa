package com.dorviza.dfs.grapholas.Tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * For tests on a screen (Xvfb): answers the next dialog that shows as a person would, by pressing
 * its button with the given text, and hands on the message of the box.
 */
public final class DialogAnswer {

	public static CompletableFuture<String> press(String button) {
		return CompletableFuture.supplyAsync(() -> {
			for (int i = 0; i < 500; i++) {
				for (Window w : Window.getWindows()) {
					AbstractButton b = w instanceof Dialog && w.isShowing() ? find(w, button) : null;
					if (b != null) {
						JOptionPane p = find(w, JOptionPane.class);
						// an option pane takes a choice only once it has been shown
						pause(300);
						SwingUtilities.invokeLater(b::doClick);
						return p == null ? "" : p.getMessage().toString();
					}
				}
				pause(20);
			}
			return null;
		});
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static AbstractButton find(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			AbstractButton b = k instanceof Container ? find((Container) k, text) : null;
			if (b != null)
				return b;
		}
		return null;
	}

	private static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				return type.cast(k);
			T t = k instanceof Container ? find((Container) k, type) : null;
			if (t != null)
				return t;
		}
		return null;
	}
}
