/*
 * Plain stand-in for the B&R service on the exposer's PC (a device service, not rebuilt): a server
 * on 127.0.0.1:4002, the address that HawkUV/BRInterface/BRService/BRControl connects to. BRReader
 * sends each command as <Send Command="n"/> (10, the status request, as its heartbeat); every
 * command is acknowledged with <Ack Command="n"/>. BRControl maps no command number to a state, so
 * its status stays CONNECTED, as HawkUV/Models/HawkUv_Model checks before it sends a warm start (6)
 * or an end (1). The commands received are kept in memory and printed.
 * Start: BRServiceStandIn (BRControl's port is fixed).
 */
package devices.brservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BRServiceStandIn extends Thread {
	public static final int PORT = 4002;
	private static final Pattern COMMAND = Pattern.compile("<Send\\s+Command=\"(\\d+)\"\\s*/>");
	private final ServerSocket server;
	private final List<Integer> received = new ArrayList<>();

	public BRServiceStandIn() throws IOException {
		super("BRServiceStandIn");
		setDaemon(true);
		server = new ServerSocket(PORT, 5, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		BRServiceStandIn s = new BRServiceStandIn();
		s.start();
		System.out.println("B&R service stand-in on 127.0.0.1:" + PORT);
		s.join();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				new Thread(() -> serve(s), "BRServiceStandIn client").start();
			} catch (IOException ex) {
				return;
			}
		}
	}

	public void close() throws IOException {
		server.close();
	}

	public synchronized List<Integer> getReceived() {
		return new ArrayList<>(received);
	}

	/** A frame ends at '>', as BRReader reads them; the CR LF before the next one is dropped. */
	private void serve(Socket s) {
		try (Socket sock = s) {
			InputStream in = sock.getInputStream();
			OutputStream out = sock.getOutputStream();
			StringBuilder frame = new StringBuilder();
			for (int c; (c = in.read()) > -1;) {
				frame.append((char) c);
				if (c != '>')
					continue;
				Matcher m = COMMAND.matcher(frame.toString().trim());
				frame.setLength(0);
				if (!m.matches())
					continue;
				int command = Integer.parseInt(m.group(1));
				synchronized (this) {
					received.add(command);
				}
				if (command != 10)
					System.out.println("command " + command);
				out.write(("<Ack Command=\"" + command + "\"/>\r\n").getBytes(StandardCharsets.US_ASCII));
				out.flush();
			}
		} catch (IOException ex) {
			// the client went away
		}
	}
}
