package com.dorviza.dfs.grapholas.Gui;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Components.MyComboBox;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The premount sizes editor keeps the Mylar, tape and support thicknesses of the home in
 * premount_support.ini. Needs a display.
 */
public class PMSizeEditorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aTypedThicknessIsSavedAndTextThatIsNoneIsNot() throws Exception {
		File home = tmp.newFolder("home");
		File ini = new File(home, "premount_support.ini");
		Files.write(ini.toPath(), Arrays.asList("Mylar=0.1", "Tape=0.5", "Support=1.0"));
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		// the modal editor, as its main method opens it
		SwingUtilities.invokeLater(() -> new PMSizeEditor(new JFrame(), evo));
		PMSizeEditor ed = null;
		for (int n = 0; n < 100 && ed == null; n++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof PMSizeEditor && w.isShowing())
					ed = (PMSizeEditor) w;
		}
		PMSizeEditor editor = ed;
		SwingUtilities.invokeAndWait(() -> {
			// typed into the Mylar field, each with Enter, then OK
			JTextField f = (JTextField) GuiMainJobsTest.find(editor, MyComboBox.class).getEditor().getEditorComponent();
			for (String typed : new String[] { "abc", "0.2" }) {
				f.setText(typed);
				f.postActionEvent();
			}
			GuiMainJobsTest.button(editor, evo.blang.getText(18)).doClick();
		});
		assertEquals(Arrays.asList("# init file for premount support structure", "Mylar=0.1", "Mylar=0.2", "Tape=0.5",
				"Support=1.0"), Files.readAllLines(ini.toPath()));
	}
}
