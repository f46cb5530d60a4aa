/*
 * Plain stand-in for the B&R UV core, the controller of the UV exposer that UV_Server/UVServer
 * talks to (ServerID:ServerPort of <home>/xps_Server.prop, port 5545 by default). The core is a
 * device and is not rebuilt; this stand-in answers each request that UVServer passes on (its own
 * and those of HawkUV/Exposer) with one line in the forms that HawkUV/Com/UVEventHandler parses,
 * and reports what happens on its own as broadcasts (code + 500): its main state, the remaining
 * exposure time (in seconds, which the exposer adds to its zone times), and the end of an
 * exposure. It keeps the main state, the plate state, the seconds exposed and the last maintenance
 * in memory and exposes a plate for the time it is given. The protocol work is done by the
 * project's own Com/GravdServer.
 *
 * Start: buvd.UvCoreStandIn [port], port 5545 by default.
 */
package buvd;

import com.dorviza.dfs.grapholas.Com.GDListener;
import com.dorviza.dfs.grapholas.Com.GDMessageWithClient;
import com.dorviza.dfs.grapholas.Com.GravdServer;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class UvCoreStandIn implements GDListener {

	static final String VERSION = "300 VERSION=1.0 OS=BR GRAPHOLAS=20.0 BUILD=1 REVISION=1 PRODUCT=XPS5080";
	final GravdServer server;
	String state = "MAINSTATE_IDLE";
	int plateState, exposedSeconds;
	// the last maintenance: the date (seconds since 1970) and the working seconds then
	long maintDate, maintCounter;
	Thread exposure;

	public UvCoreStandIn(int port) {
		server = new GravdServer("UVCore", port, false);
		server.addMessageListener(this);
		server.start();
	}

	/** The main state changes and every client hears of it; the same state again is not sent. */
	void setState(String s) {
		if (s.equals(state))
			return;
		state = s;
		server.sendBroadcast("801 STATE=" + s);
	}

	static double value(GDMessageWithClient g, String key, double def) {
		try {
			return Double.parseDouble(g.getKeyValue(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Seconds that an exposure of UVTIME seconds and PC or COUNT passes takes. */
	static int seconds(GDMessageWithClient g) {
		double passes = Math.max(1, value(g, "PC", value(g, "COUNT", value(g, "CYCLES", 1))));
		return (int) Math.max(1, Math.round(value(g, "UVTIME", 1) * passes));
	}

	@Override
	public synchronized void getGDMessage(GDMessageWithClient g) {
		int cmd = g.getNumber();
		String ok = "200 CMD=" + cmd;
		switch (cmd) {
		case 0:
			return;
		case 1:
		case 101:
			g.answer(VERSION);
			return;
		case 100:
			g.answer("302 DATA=" + g.getKeyValue("DATA"));
			return;
		case 102:
			g.answer("310 PLATE=" + URLEncoder.encode(g.getKeyValue("PLATE"), StandardCharsets.UTF_8) + " ESTTIME="
					+ seconds(g) + " LENGTH=" + (int) value(g, "LENGTH", 0));
			return;
		case 107:
			g.answer("308 MAXPLATELENGTH=1200 HEADWIDTH_MAIN=100 HEADOFFSET=0 IDLESPEED=10 MAXUVPOS=1200"
					+ " PLATEDETECTOFF=0 UVPREHEATTIME=0");
			return;
		case 118:
			g.answer("301 STATE=" + state);
			return;
		case 119: // times in seconds: a service every 2000 working hours or 365 days
			maintDate = (long) value(g, "SYSTEM_INTERVAL", maintDate);
			maintCounter = (long) value(g, "SYSTEM_COUNTER", maintCounter);
			g.answer("303 SYSTEM_PRZALERT=90 SYSTEM_PRZWARN=80 SYSTEM_MAXCOUNTER=" + 2000 * 3600
					+ " SYSTEM_MAXINTERVAL=" + 365 * 24 * 3600 + " SYSTEM_COUNTER=" + maintCounter + " SYSTEM_INTERVAL="
					+ maintDate + " SYSTEM_LEVEL=0 UV_PRZALERT=90 UV_PRZWARN=80 SYSTEM_ACTVAL=" + exposedSeconds);
			return;
		case 120:
			if (!g.getKeyValue("STATE").isEmpty())
				plateState = (int) value(g, "STATE", plateState);
			g.answer("320 STATE=" + plateState);
			return;
		case 153:
		case 155:
			if (exposure != null) {
				g.answer("207 CMD=" + cmd);
				return;
			}
			g.answer(ok);
			int secs = seconds(g);
			exposure = new Thread(() -> expose(secs), "UV core exposure");
			exposure.start();
			return;
		case 154:
		case 160:
			g.answer(ok);
			if (exposure != null)
				exposure.interrupt();
			else
				setState("MAINSTATE_IDLE");
			return;
		case 143:
		case 404:
		case 409:
		case 480:
			g.answer(ok);
			return;
		default:
			g.answer("201 CMD=" + cmd);
		}
	}

	/** Warms up, exposes for the given time and reports the time left each second; then idle. */
	void expose(int secs) {
		synchronized (this) {
			setState("MAINSTATE_WARMUP");
			setState("MAINSTATE_EXPOSE");
		}
		try {
			for (int left = secs; left > 0; left--) {
				server.sendBroadcast("880 TYPE=SYSTEM INFO=Time EVENT=" + left);
				Thread.sleep(1000);
				synchronized (this) {
					exposedSeconds++;
				}
			}
		} catch (InterruptedException e) {
		}
		synchronized (this) {
			exposure = null;
			setState("MAINSTATE_IDLE");
		}
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5545;
		new UvCoreStandIn(port);
		System.out.println("UV core stand-in on port " + port);
		Thread.currentThread().join();
	}
}
