package com.dorviza.dfs.grapholas.HawkUV;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JFrame;

/**
 * Switches a frame to full-screen mode on the default screen device and back.
 */
public class SimpleScreenManager {

	private GraphicsDevice device;

	public SimpleScreenManager() {
		GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		device = environment.getDefaultScreenDevice();
	}

	/**
	 * Makes the frame full screen, undecorated if it is not shown yet. The display mode is changed only when the device
	 * allows it and a mode is given; a mode that the device refuses leaves the current one.
	 */
	public void setFullScreen(DisplayMode displayMode, JFrame window) {
		// the decoration can only be changed before the frame is shown
		if (!window.isDisplayable()) {
			window.setUndecorated(true);
		}
		window.setResizable(false);
		device.setFullScreenWindow(window);
		if (displayMode != null && device.isDisplayChangeSupported()) {
			try {
				device.setDisplayMode(displayMode);
			} catch (IllegalArgumentException ex) {
			}
		}
	}

	/**
	 * Leaves full-screen mode and disposes the full-screen window.
	 */
	public void restoreScreen() {
		Window window = device.getFullScreenWindow();
		if (window != null) {
			window.dispose();
		}
		device.setFullScreenWindow(null);
	}
}
