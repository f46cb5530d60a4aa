/*
 * Writes a .motor.prop with six settings and has one MotorProps read it and save it. A second
 * MotorProps, built from the same home, then reads the saved file. The test checks that every one
 * of the six values comes back, so a read and save loses none of them.
 */
package com.dorviza.dfs.grapholas.Motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * .motor.prop written back and read again, as the property editor (Service/PropEdit) does when it
 * opens. Needs a display.
 */
public class MotorPropsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theSettingsOfTheFileSurviveASave() throws Exception {
		File home = tmp.newFolder("home");
		Files.write(new File(home, ".motor.prop").toPath(), Arrays.asList("doTimestamp=true", "invert=true",
				"doPower=false", "camera_ip=camera.local", "timeStampString=JOB", "minAcross=50.0"));
		// The first instance is used only to read the file and write it back, and the save must
		// report true.
		assertTrue(new MotorProps(home.getPath(), "me").SaveProperties());

		MotorProps p = new MotorProps(home.getPath(), "me");
		assertTrue(p.doTimestamp);
		assertTrue(p.invert);
		assertFalse(p.doPower);
		assertEquals("camera.local", p.camera_ip);
		assertEquals("JOB", p.timeStampString);
		// A delta of 0 requires 50.0 to come back exactly.
		assertEquals(50.0, p.minAcross, 0);
	}
}
