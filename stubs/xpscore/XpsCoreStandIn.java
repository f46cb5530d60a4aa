/*
 * Stand-in for the XPS core, the UV exposer's controller that XpsServerApp drives
 * (framework/devicecontrol/client/xpscore). The device is not rebuilt: this plain TCP server on
 * 127.0.0.1 (port 5545, or the first argument) answers the requests XPSCoreFeeder sends, one line
 * each, ended by CRLF, as "CODE KEY=value ..." with URL-encoded values:
 *   118 state -> 301 STATE=MAINSTATE_<state>      120 plate state -> 320 STATE=1 (plate area free)
 *   100 ping  -> 302                               101 version -> 300 VERSION=... PRODUCT=XPS5080
 *   102 job time PLATE= UVTIME= COUNT=  -> 310 PLATE=<same> ESTTIME=<UVTIME*COUNT, whole seconds>
 *   153 expose, 154 reset, 160 abort, 143 head position -> 200 CMD=<code>
 *   refusals: 201 CMD=<code> unknown command, 202 CMD=<code> parameter missing or wrong (an
 *             expose of 0 s also puts the core on ERROR until a reset, the state through which
 *             XpsServerApp ends the job in error), 207 CMD=<code> busy exposing.
 * An expose runs UVTIME*PC seconds. Each change of the state (expose start and end, error, abort,
 * reset) is pushed to every connected client as "301 STATE=MAINSTATE_<state>".
 */
package xpscore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class XpsCoreStandIn
{
	public static final int DEFAULTPORT = 5545;
	private static final String IDLE = "IDLE";
	private static final String EXPOSE = "EXPOSE";
	private static final String ERROR = "ERROR";

	private final ServerSocket serverSocket;
	private final List<OutputStream> clients = new CopyOnWriteArrayList<>();
	private final Timer timer = new Timer("XpsCoreStandInTimer", true);
	private String state = IDLE;
	private String pushedState = IDLE;
	private TimerTask exposeEnd;

	public XpsCoreStandIn(int port) throws IOException
	{
		serverSocket = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
	}

	public int getPort()
	{
		return serverSocket.getLocalPort();
	}

	/** Accepts clients until the socket is closed; each client is read on a thread of its own. */
	public void run()
	{
		while (!serverSocket.isClosed())
		{
			try
			{
				Socket socket = serverSocket.accept();
				Thread reader = new Thread(() -> serve(socket), "XpsCoreStandInClient");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e)
			{
				if (!serverSocket.isClosed())
					System.out.println("Accept failed: " + e);
			}
		}
	}

	public void close() throws IOException
	{
		timer.cancel();
		serverSocket.close();
	}

	private void serve(Socket socket)
	{
		OutputStream out = null;
		try (Socket s = socket)
		{
			out = s.getOutputStream();
			clients.add(out);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
			String line;
			while ((line = in.readLine()) != null)
			{
				if (!line.trim().isEmpty())
				{
					// The answer goes out before the state it changed is pushed.
					synchronized (this)
					{
						send(out, answer(line.trim()));
						pushState();
					}
				}
			}
		} catch (IOException e)
		{
			System.out.println("Client closed: " + e.getMessage());
		} finally
		{
			clients.remove(out);
		}
	}

	/** The answer line to one request line. */
	private String answer(String line)
	{
		System.out.println("rx: " + line);
		int code;
		Map<String, String> keys = new HashMap<>();
		try
		{
			code = Integer.parseInt(line.substring(0, Math.min(3, line.length())));
			for (String pair : line.substring(3).trim().split("\\s+"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
					keys.put(pair.substring(0, eq).toUpperCase(), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		} catch (Exception e)
		{
			return "201 CMD=0";
		}
		try
		{
			switch (code)
			{
			case 118:
				return stateLine();
			case 120:
				return "320 STATE=1";
			case 100:
				return "302";
			case 101:
				return "300 VERSION=1.0.0_standin BUILD=1 GITREV=standin BUILDISODATE="
						+ encode(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
						+ " BUILDBYUSER=standin ASVERSION=0.0.0 GCCVERSION=0.0.0 OS=java PRODUCT=XPS5080";
			case 102:
				long seconds = Math.max(1, Math.round(Math.ceil(Double.parseDouble(keys.get("UVTIME")) * Integer.parseInt(keys.get("COUNT")))));
				return "310 PLATE=" + encode(keys.get("PLATE")) + " ESTTIME=" + seconds;
			case 153:
				if (!IDLE.equals(state))
					return "207 CMD=153";
				long ms = Math.round(1000 * Double.parseDouble(keys.get("UVTIME")) * Integer.parseInt(keys.get("PC")));
				if (ms <= 0)
				{
					state = ERROR;
					return "202 CMD=153";
				}
				System.out.println("expose " + keys.get("PLATE") + " for " + ms + " ms");
				exposeEnd = new TimerTask()
				{
					@Override
					public void run()
					{
						synchronized (XpsCoreStandIn.this)
						{
							state = IDLE;
							pushState();
						}
					}
				};
				timer.schedule(exposeEnd, ms);
				state = EXPOSE;
				return "200 CMD=153";
			case 154:
			case 160:
				if (exposeEnd != null)
					exposeEnd.cancel();
				state = IDLE;
				return "200 CMD=" + code;
			case 143:
				if (!keys.containsKey("POS"))
					return "202 CMD=143";
				return IDLE.equals(state) ? "200 CMD=143" : "207 CMD=143";
			default:
				return "201 CMD=" + code;
			}
		} catch (NullPointerException | NumberFormatException e)
		{
			return "202 CMD=" + code;
		}
	}

	/** Sends the state to every client when it differs from the one last pushed. */
	private synchronized void pushState()
	{
		if (!state.equals(pushedState))
		{
			pushedState = state;
			for (OutputStream out : clients)
			{
				send(out, stateLine());
			}
		}
	}

	private String stateLine()
	{
		return "301 STATE=MAINSTATE_" + state;
	}

	private static void send(OutputStream out, String line)
	{
		System.out.println("tx: " + line);
		try
		{
			synchronized (out)
			{
				out.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
				out.flush();
			}
		} catch (IOException e)
		{
			System.out.println("Send failed: " + e.getMessage());
		}
	}

	private static String encode(String value)
	{
		return URLEncoder.encode(value, StandardCharsets.US_ASCII);
	}

	public static void main(String[] args) throws IOException
	{
		XpsCoreStandIn core = new XpsCoreStandIn(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULTPORT);
		System.out.println("XPS core stand-in listening on 127.0.0.1:" + core.getPort());
		core.run();
	}
}
