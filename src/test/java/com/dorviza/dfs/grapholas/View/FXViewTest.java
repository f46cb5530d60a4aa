package com.dorviza.dfs.grapholas.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import javafx.application.Platform;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FXView shows the file it is started with and lists the images beside it. Needs a display and
 * GTK 3.
 */
public class FXViewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void showsAFileWhoseNameHasCapitals() throws Exception {
		File dir = tmp.newFolder("img");
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "Red.PNG"));
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "blue.png"));
		// JavaFX can not load GTK 3 in a JVM where the Swing look of another test loaded GTK 2:
		// the viewer runs in a JVM of its own.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-DHOME=" + tmp.newFolder("home"), "-cp", System.getProperty("java.class.path"),
				FXViewTest.class.getName(), new File(dir, "Red.PNG").getPath()).inheritIO().start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}

	@Test
	public void deleteMovesTheShownImageToTheTrashAndShowsTheNext() throws Exception {
		File dir = tmp.newFolder("img");
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "Red.PNG"));
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "blue.png"));
		File user = tmp.newFolder("user");
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-DHOME=" + tmp.newFolder("home"), "-Duser.home=" + user, "-cp", System.getProperty("java.class.path"),
				FXViewTest.class.getName(), new File(dir, "Red.PNG").getPath(), "delete").inheritIO().start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		assertTrue(new File(user, "Trash/Red.PNG").isFile());
		assertTrue(new File(dir, "blue.png").isFile() && !new File(dir, "Red.PNG").exists());
	}

	/**
	 * Starts the viewer on the file and exits with 0 when it shows it, second of the two images;
	 * with a second argument it then presses Delete and exits with 0 when only the first is left.
	 */
	public static void main(String[] args) throws Exception {
		FXView.initialFile = args[0];
		FXView v = new FXView();
		CompletableFuture<Boolean> shown = new CompletableFuture<Boolean>();
		Platform.startup(() -> {
			try {
				v.start(new Stage());
				boolean ok = v.viewer.view.getImage().getWidth() == 20.0 && v.index == 1
						&& Arrays.equals(new String[] { "blue.png", "Red.PNG" }, v.filelist);
				if (args.length > 1) {
					v.del.fireEvent(new MouseEvent(MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
							false, false, false, false, false, false, false, false, false, false, null));
					ok &= v.index == 0 && Arrays.equals(new String[] { "blue.png" }, v.filelist);
				}
				shown.complete(ok);
			} catch (Throwable e) {
				e.printStackTrace();
				shown.complete(false);
			}
		});
		System.exit(shown.get(30, TimeUnit.SECONDS) ? 0 : 1);
	}
}
