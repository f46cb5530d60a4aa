package com.dorviza.dfs.grapholas.Ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;

import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.NetTbl;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Vector;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Moves files to and from an FTP server started on 127.0.0.1 at a free port, other than 21, so
 * that FtpObject hands the login and the directory URL-encoded.
 */
public class FtpTransferTest {

	/**
	 * The name holds a non-ASCII letter and a space, so it must come through the path and URL
	 * handling unchanged for the byte comparison to find the file.
	 */
	private static final String NAME = "d\u00e4me cyan.len";
	private String dir;
	private static final int TIMEOUT = 5000;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FtpServer server;
	private File remoteIn;
	/**
	 * Holds the single drive made in startServer; each transfer class gets this vector, not the
	 * login itself.
	 */
	private Vector drives = new Vector();
	private UserManager users;

	@Before
	public void startServer() throws Exception {
		File root = tmp.newFolder("server");
		remoteIn = new File(root, "in");
		remoteIn.mkdir();

		BaseUser user = new BaseUser();
		user.setName("plates");
		user.setPassword("secret");
		user.setHomeDirectory(root.getPath());
		// WritePermission lets the user store and delete files, which the uploads and the moves
		// that remove the remote copy need.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		// Kept in a field so the port 21 test can give its second server the same user.
		users = new PropertiesUserManagerFactory().createUserManager();
		users.save(user);

		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		int port;
		// Port 0 lets the system pick a free port; the socket is closed at the end of the try so
		// the FTP listener can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		listener.setPort(port);
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		factory.setUserManager(users);
		server = factory.createServer();
		server.start();

		String host = "ftp://127.0.0.1:" + port + "/";
		dir = host + "in/";
		// The drive carries the host URL and the user's login, which the transfer classes read
		// from drives when they connect.
		drives.add(new NetTbl().getNewDrive("plates", host, host, "plates", "secret"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void movesAFileToTheServerAndBack() throws Exception {
		byte[] data = new byte[200000];
		// The byte pattern repeats every 256 bytes only in part (i * 31 wraps), so a truncated,
		// shifted or reordered copy fails assertArrayEquals.
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31);
		File localDir = tmp.newFolder("local");
		File source = new File(localDir, NAME);
		Files.write(source.toPath(), data);

		PutFtpFile put = new PutFtpFile(null, null, null, null, null, true);
		// putFile answers false for this upload that went through, and the local source is gone
		// afterwards: the upload moves the file.
		assertFalse(put.putFile(localDir.getPath() + File.separator, new GFileObject(NAME, data.length, false, ""),
				dir, TIMEOUT, drives, false, false));
		assertArrayEquals(data, Files.readAllBytes(new File(remoteIn, NAME).toPath()));
		assertFalse(source.exists());

		FtpObject ft = new FtpObject(dir, drives, TIMEOUT, 0);
		assertTrue(ft.loginAndSetDir());
		assertTrue(ft.exists(NAME));
		ft.closeConnect();

		File dest = tmp.newFolder("dest");
		GetFtpFile get = new GetFtpFile(null, null, null, null, null, true);
		// getFile reports its outcome through getError and getErrorInfo; afterwards the server
		// copy is gone, so this download moves the file too.
		get.getFile(dir, new GFileObject(NAME, data.length, false, ""), dest.getPath() + File.separator,
				TIMEOUT, drives, true, "");
		assertFalse(get.getErrorInfo(), get.getError());
		assertArrayEquals(data, Files.readAllBytes(new File(dest, NAME).toPath()));
		assertFalse(new File(remoteIn, NAME).exists());
	}

	/** FtpMyClient dials port 21 alone: it answers true for a transfer that went through, false for a missing file. */
	@Test
	public void myClientTellsADoneTransferFromAFailedOne() throws Exception {
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 21 often needs privileges; assumeNoException marks the test as skipped instead of
		// failed when it can't be bound.
		listener.setPort(21);
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		factory.setUserManager(users);
		FtpServer on21 = factory.createServer();
		try {
			on21.start();
		} catch (FtpException ex) {
			assumeNoException("port 21 can't be bound here", ex);
		}
		try {
			File source = tmp.newFile("plate.len");
			Files.write(source.toPath(), new byte[] {1, 2, 3});
			File dest = new File(tmp.newFolder("dest"), "plate.len");
			FtpMyClient ftp = new FtpMyClient(TIMEOUT);
			assertTrue(ftp.openSocket("127.0.0.1"));
			assertTrue(ftp.login("plates", "secret"));
			assertTrue(ftp.setDir("/in"));
			assertTrue(ftp.putFile(source, "plate.len"));
			assertTrue(ftp.getFile("plate.len", dest.getPath()));
			assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(dest.toPath()));
			// A name the server doesn't hold makes getFile answer false.
			assertFalse(ftp.getFile("missing.len", dest.getPath()));
			ftp.closeConnect();
		} finally {
			on21.stop();
		}
	}

	@Test
	public void listsAFileOfMoreThan2GBWithItsSize() throws Exception {
		try (RandomAccessFile big = new RandomAccessFile(new File(remoteIn, "big.len"), "rw")) {
			// setLength makes a 3,000,000,000 byte file, above Integer.MAX_VALUE (2,147,483,647),
			// so the listed size is only right if it is read as a long.
			big.setLength(3000000000L);
		}
		FtpObject ft = new FtpObject(dir, drives, TIMEOUT, 0);
		assertTrue(ft.loginAndSetDir());
		FTPListObject[] lis = ft.listDir(null);
		ft.closeConnect();
		assertEquals(1, lis.length);
		assertEquals(3000000000L, lis[0].size);
	}

	@Test
	public void failedDownloadIsAnErrorAndKeepsTheSource() throws Exception {
		Files.write(new File(remoteIn, "plate.len").toPath(), new byte[] {1, 2, 3});
		// a file where the destination folder should be: the local file can't be written
		File blocked = tmp.newFile("blocked");

		GetFtpFile get = new GetFtpFile(null, null, null, null, null, true);
		// The destination runs through a regular file, so the local file can't be created; the
		// error is set and the file on the server stays.
		get.getFile(dir, new GFileObject("plate.len", 3, false, ""), blocked.getPath() + File.separator + "x" + File.separator,
				TIMEOUT, drives, true, "");
		assertTrue(get.getError());
		assertTrue(new File(remoteIn, "plate.len").exists());

		// A missing remote file also ends with getError true.
		get.getFile(dir, new GFileObject("missing.len", 3, false, ""), tmp.newFolder("dest").getPath() + File.separator,
				TIMEOUT, drives, true, "");
		assertTrue(get.getError());
	}
}
