package com.dorviza.dfs.grapholas.Components;

import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.StateModel;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The drop-down toggle of the line editor's contour mode, in radio mode, shown in a window.
 */
public class MyDropToggleButtonTest {

	/** The selected toggle clicked again stays selected, in its state model too. */
	@Test
	public void aRadioToggleClickedAgainStaysSelectedInItsModel() throws Exception {
		ImageIcon icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
		ComboModel dm = new ComboModel(new Vector<>(Arrays.asList("Top", "Right")),
				new Vector<>(Arrays.asList(icon, icon)), 0, "Contour");
		dm.setArrow(icon);
		StateModel sm = new StateModel(false, "hi");
		SwingUtilities.invokeAndWait(() -> {
			MyDropToggleButton b = new MyDropToggleButton(dm, sm);
			b.setRadio(true);
			JFrame f = new JFrame();
			f.add(b);
			f.pack();
			f.setVisible(true);
			try {
				b.doClick();
				b.doClick();
				assertTrue(b.isSelected());
				assertTrue(sm.getState());
			} finally {
				f.dispose();
			}
		});
	}
}
