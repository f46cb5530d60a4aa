package com.dorviza.dfs.grapholas.CDIDTest;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Tools.JDFListObject;

import java.awt.Window;

import javax.swing.Timer;

import org.junit.Test;

/**
 * The modal dialog that sets a job's plate parameters; a timer hides it once it is shown. Needs a
 * display.
 */
public class AddJobTest {

	@Test(timeout = 60000)
	public void aJobOfTheLastPlateTypeOpensTheDialog() throws Exception {
		JDFListObject jlo = new JDFListObject();
		jlo.brand = "Cyrel_480";
		jlo.relief = 700;
		Timer hide = new Timer(200, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof AddJob && w.isVisible())
					w.setVisible(false);
		});
		hide.start();
		AddJob aj = new AddJob(null, jlo, "Enter Job parameter", 100, 100);
		hide.stop();
		assertEquals("Cyrel_480", aj.ptype);
		assertEquals("700", aj.relief);
		aj.dispose();
	}
}
