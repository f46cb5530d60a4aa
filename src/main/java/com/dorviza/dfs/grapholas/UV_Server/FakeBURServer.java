/*
 * Runs a server on port 4444 that gives fixed answers in place of the BUVD side. A new client
 * receives a fixed 300 version line. CMD_PLATESTATE is answered with "320 state=1", and any other
 * command gets no reply. On disconnect, a 200 notice is broadcast and the client's thread is
 * interrupted. The constructor starts the server and then sleeps in an endless loop, so it never
 * returns to its caller.
 */
package com.dorviza.dfs.grapholas.UV_Server;

import com.dorviza.dfs.grapholas.Com.GDListener;
import com.dorviza.dfs.grapholas.Com.GDMessage;
import com.dorviza.dfs.grapholas.Com.GDMessageWithClient;
import com.dorviza.dfs.grapholas.Com.GravdServer;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.HawkUV.Com.NetCommands;

import java.util.ArrayList;

public class FakeBURServer {


	public static final int PLATESERVERPORT = 4444;

	public EnvironmentObject evo; // variables just used for compatibility

	public GravdServer Server;
	ServerListener Listener;
	boolean debug = false;

	public FakeBURServer() {

		Listener = new ServerListener();
		Server = new GravdServer("FakeBURServer", PLATESERVERPORT, debug);
		Server.addMessageListener(Listener);
		Server.start();
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ignored) {}
		}
	}

	
	/**
	 * Command 121 and all commands other than CMD_PLATESTATE are received without reply.
	 */
	private void digestIncomming(GDMessageWithClient g, int cmd) {

		String m = reconstructMessage(g);
		Object[] o = new Object[4];
		o[0] = m;
		String line = (String) o[0];
		if (line==null)
			return;
		
		if(cmd == 121) {
			
		}else if (cmd == NetCommands.CMD_PLATESTATE) {
			  String reply = "320 state=1";
			  g.answer(reply);
		}

	}

	/**
	 * Takes the first text line and drops its first four characters, so "123 abc" gives "abc". An
	 * empty list yields "". A line shorter than four characters makes substring throw, and the
	 * line is then returned whole.
	 */
	public String reconstructMessage(GDMessageWithClient g) {
		String m = "";
		
		try {
			ArrayList<String> l = g.getText();
			m = l.get(0);
			m = m.substring(4, m.length());
			
		} catch (Exception e) {
		}
		

		return m;

	}

	class ServerListener implements GDListener {

		// how a new message should be handled from the server
		public void getGDMessage(GDMessageWithClient g) {
			int cmd = g.getNumber();

			switch (cmd) {
			case GDMessage.CMD_NOTCONNECTED:
				Server.sendBroadcast("200 Client disconnected " + g.getClient().getAdress());
				System.out.println(
						"CMD_NOTCONNECTED: >>>>>>>>>>>>>>>>>>>>FakeBURServer has now " + Server.getSize() + " clients. <<<<<<<<<<<<<<<<<<<<<");
				System.out.println("Client id was =" + g.getClient().getUId());
				g.getClient().interrupt();
				break;
			case GDMessage.CMD_CONNECTED:
				System.out
						.println("CMD_CONNECTED: >>>>>>>>>>>>>>>>>>>>FakeBURServer has now " + Server.getSize() + " clients. <<<<<<<<<<<<<<<<<<<<<");
				System.out.println("Client id was =" + g.getClient().getUId());

				String reply= "300 VERSION=n%2fa BUILD=0 REVISION=n%2fa BUILDISODATE=n%252fa BUILDBYUSER=n%2fa ASVERSION=n%2fa GCCVERSION=4.1.2 OS=BR";
				g.answer(reply);
				break;
			default:
				digestIncomming(g, cmd);
				break;
			}
		}
	}

	public static void main(String[] args) {
		// The constructor blocks forever, so the line after it does not run.
		new FakeBURServer();

		System.out.println("Exit");

	}

}
