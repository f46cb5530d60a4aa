package com.dorviza.dfs.grapholas.Gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.NativeFile;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The auto clip reads the margins of the set pixels from "croplen -m" (a tool beside the native
 * library).
 */
public class MainMethodsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void autoClipFindsTheSetPixelsOfALenFile() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		// 40 lines x 20 dots, 0.5 mm a pixel; set: lines 4..29, dots 2..15
		byte[] pix = new byte[40 * 20];
		for (int y = 2; y < 16; y++)
			for (int x = 4; x < 30; x++)
				pix[y * 40 + x] = (byte) 255;
		String dir = tmp.getRoot().getPath() + File.separator;
		NativeFile nf = new NativeFile();
		assertEquals(true, nf.bitmapToLen(dir + "a.len", 2.0, 2.0, 0, 0, 40, 20, 40, pix));

		DBox b = new MainMethods().doAutoClip(1, dir, "a.len", evo, false);
		assertEquals(2.0, b.getX(), 1e-6);
		assertEquals(1.0, b.getY(), 1e-6);
		assertEquals(15.0, b.getWidth(), 1e-6);
		assertEquals(8.0, b.getHeight(), 1e-6);

		// the clip dialog looks at the part in view only: the right half
		b = new FreeHandTools(evo).doAutoClip(dir + "a.len", new DBox(10.0, 0.0, 10.0, 10.0), new DPoint(20.0, 10.0), false);
		assertEquals(10.0, b.getX(), 1e-6);
		assertEquals(15.0, b.getWidth(), 1e-6);

		// an empty image has no margins to clip to
		assertEquals(true, nf.bitmapToLen(dir + "e.len", 2.0, 2.0, 0, 0, 40, 20, 40, new byte[40 * 20]));
		assertNull(new FreeHandTools(evo).doAutoClip(dir + "e.len", new DBox(0.0, 0.0, 20.0, 10.0), new DPoint(20.0, 10.0), false));
	}

	@Test
	public void anEmptyImageFileIsNotTakenAsCopied() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		// the alarm of the failed copy is only logged
		evo.setHeadless(true);
		String source = tmp.newFolder("images").getPath() + File.separator;
		new File(source, "a.len").createNewFile();
		String target = tmp.newFolder("work").getPath() + File.separator;
		assertNull(new MainMethods().doCopyOneFile(null, evo, null, null, source,
				new GFileObject("a.len", 0L, false, " "), target, true, false, true, false));
	}

	@Test
	public void anImageThatTheWebServerDoesNotHoldIsNotCopied() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		// the alarm of the failed copy is only logged
		evo.setHeadless(true);
		// a web server that holds no file: every request is answered 404
		HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		web.start();
		try {
			String source = "http://" + web.getAddress().getHostString() + ":" + web.getAddress().getPort() + "/images/";
			String target = tmp.newFolder("work").getPath() + File.separator;
			assertNull(new MainMethods().doCopyOneFile(null, evo, null, null, source,
					new GFileObject("a.tif", 0L, false, " "), target, true, false, true, false));
		} finally {
			web.stop(0);
		}
	}
}
