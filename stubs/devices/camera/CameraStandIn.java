/*
 * Plain stand-in for the exposer's measuring camera (a device, not rebuilt): a line server on the
 * camera ports (7668 and 7667) that answers the commands Motor/Camera and Motor/CameraModule send
 * (one line each, through Motor/Com/ExposeConnection) with the reply forms their gotInfo parses:
 *   CONFIG <lines per inch> <plate>  ->  CONFIG OK <lines per inch> <plate>   (bad number: E002)
 *   STARTBRIGHT                      ->  CAPTURED, then IMAGEREADY <png>|<stripes>_<halftone>_<pixel>
 *   anything else                    ->  E099 <the line>                      (unknown command)
 * STARTBRIGHT draws the test stripes the camera would see at the configured resolution into a PNG
 * (in the temp folder) and measures them on that image: the number of stripes, their halftone (dark
 * share in percent) and their width in pixels.
 * Start: CameraStandIn [port ...] (default 7668 7667).
 */
package devices.camera;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

import javax.imageio.ImageIO;

public class CameraStandIn extends Thread {
	private final ServerSocket server;
	private int linesPerInch = 1000;
	private String plate = "";
	private int images = 0;

	public CameraStandIn(int port) throws IOException {
		super("CameraStandIn " + port);
		server = new ServerSocket(port);
	}

	public static void main(String[] args) throws IOException {
		String[] ports = args.length > 0 ? args : new String[] { "7668", "7667" };
		for (String p : ports) {
			new CameraStandIn(Integer.parseInt(p)).start();
			System.out.println("Camera stand-in on port " + p);
		}
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				new Thread(() -> serve(s), getName() + " client").start();
			} catch (IOException ex) {
				return;
			}
		}
	}

	public void close() throws IOException {
		server.close();
	}

	private void serve(Socket s) {
		try (Socket sock = s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
			PrintWriter out = new PrintWriter(sock.getOutputStream(), true);
			for (String line; (line = in.readLine()) != null;) {
				System.out.println("command: " + line.trim());
				for (String reply : answer(line.trim())) {
					System.out.println("reply:   " + reply);
					out.print(reply + "\r\n");
					out.flush();
				}
			}
		} catch (IOException ex) {
			// the client went away
		}
	}

	synchronized String[] answer(String line) throws IOException {
		String[] w = line.split("\\s+", 3);
		if (w[0].equals("CONFIG")) {
			try {
				int lpi = Integer.parseInt(w[1]);
				if (lpi <= 0)
					throw new NumberFormatException();
				linesPerInch = lpi;
				plate = w.length > 2 ? w[2] : "";
				return new String[] { "CONFIG OK " + linesPerInch + " " + plate };
			} catch (RuntimeException ex) {
				return new String[] { "E002 " + line };
			}
		}
		if (w[0].equals("STARTBRIGHT")) {
			BufferedImage image = capture();
			File f = new File(System.getProperty("java.io.tmpdir"), "camera-standin-" + (++images) + ".png");
			ImageIO.write(image, "png", f);
			return new String[] { "CAPTURED", "IMAGEREADY " + f.getAbsolutePath() + "|" + measure(image) };
		}
		return new String[] { "E099 " + line };
	}

	/** Eight dark stripes of 50 % line screen; a stripe is 0.5 mm wide on the drum, seen at 50 pixels per mm. */
	private BufferedImage capture() {
		int stripe = 25, gap = 15, width = 8 * (stripe + gap) + gap, height = 120;
		int screen = Math.max(2, (int) Math.round(50 * 25.4 / linesPerInch)); // screen period in pixels
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++) {
				int inStripe = (x - gap) % (stripe + gap);
				boolean dark = x >= gap && inStripe < stripe && (y % screen) < screen / 2;
				image.getRaster().setSample(x, y, 0, dark ? 20 : 235);
			}
		return image;
	}

	/** stripes_halftone_pixel: columns with any dark pixel form the stripes, halftone is their dark share. */
	static String measure(BufferedImage image) {
		int stripes = 0, stripeColumns = 0, dark = 0;
		boolean inStripe = false;
		for (int x = 0; x < image.getWidth(); x++) {
			int columnDark = 0;
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRaster().getSample(x, y, 0) < 128)
					columnDark++;
			if (columnDark > 0 && !inStripe)
				stripes++;
			inStripe = columnDark > 0;
			if (inStripe) {
				stripeColumns++;
				dark += columnDark;
			}
		}
		double halftone = stripeColumns == 0 ? 0 : 100.0 * dark / (stripeColumns * image.getHeight());
		return String.format(Locale.ROOT, "%d_%.1f_%d", stripes, halftone, stripes == 0 ? 0 : stripeColumns / stripes);
	}
}
