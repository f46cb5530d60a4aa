package com.dorviza.dfs.grapholas.Components;

import static org.junit.Assert.assertFalse;

import com.dorviza.dfs.grapholas.Models.PathModel;

import org.junit.Test;

/**
 * The path field with its browse and clear buttons, as the workflow editors build it.
 */
public class DirSelectionPanelTest {

	@Test
	public void disablingThePathDisablesItsFieldAndButtons() {
		PathModel pm = new PathModel(null, "/tmp/jobs/", "Output Path", "Browse", "Clear", "Output Path", true);
		DirSelectionPanel dsp = new DirSelectionPanel(pm);
		pm.setEnabled(false);
		assertFalse(dsp.ptf.isEnabled());
		assertFalse(dsp.browse.isEnabled());
		assertFalse(dsp.clear.isEnabled());
	}
}
