package com.dorviza.dfs.grapholas.Motor.Components;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.Test;

/** The touch panel's drawn button with an icon for each state of its model. Needs a display. */
public class HawkButtonTest {

	/** The model's icon shows while its state is on, the off icon while it is off. */
	@Test
	public void theIconFollowsTheState() throws Exception {
		StateModel sm = new StateModel(false, icon(Color.green));
		sm.setOffIcon(icon(Color.red));
		HawkButton b = new HawkButton(sm, new HawkLandF("mm", 1));
		b.setSize(40, 40);
		sm.setValue(Boolean.TRUE);
		assertEquals(Color.green.getRGB(), middle(b));
		sm.setValue(Boolean.FALSE);
		assertEquals(Color.red.getRGB(), middle(b));
	}

	static ImageIcon icon(Color c) {
		BufferedImage i = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics g = i.getGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 16, 16);
		return new ImageIcon(i);
	}

	/** The colour of the button's middle as it paints itself. */
	static int middle(HawkButton b) {
		BufferedImage i = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics g = i.getGraphics();
		b.paint(g);
		g.dispose();
		return i.getRGB(20, 20);
	}
}
