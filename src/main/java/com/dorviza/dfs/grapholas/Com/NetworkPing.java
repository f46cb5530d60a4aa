/*
 * Scans the /24 network of a given IPv4 address for hosts that accept a connection on
 * Gravd_Commands.DEFPORT, using one thread per host address 1 to 254. Hosts found are collected in
 * cdis and thCnt counts scanner threads still running. The constructor returns at once, so callers
 * must wait, as main does, before reading cdis.
 */
package com.dorviza.dfs.grapholas.Com;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 Find all GravurD/ Cylinder Interface's running on this LAN
 */
public class NetworkPing {
	
	/**
	 * Incremented and decremented under the outer instance's lock by each scanner thread. Zero
	 * after startup means the scan is over.
	 */
	public int thCnt			= 0;
	public int timeout			= 15000;
	public Vector<InetAddress>	cdis;
	
	private static final int TIMEOUT	= 15000;	//milliseconds
	
	private class AddressScanner implements Runnable {
		
		private String sInetAddress = null;
		
		/**
		 * Starts its own thread from the constructor, so building a scanner is what launches the
		 * probe for that address.
		 */
		private AddressScanner(String inetAddress) {
			sInetAddress = inetAddress;
			new Thread(this).start();
		}
		
		public synchronized void run() {
			synchronized (NetworkPing.this) { thCnt++; }
			try {
				InetAddress ia = InetAddress.getByName(sInetAddress);
				
				// A host is probed when it answers within timeout, or when either reverse lookup
				// gives a name other than the literal address.
				if (ia.isReachable(timeout) || !ia.getCanonicalHostName().equalsIgnoreCase(sInetAddress) || !ia.getHostName().equalsIgnoreCase(sInetAddress)) {
					Connection c = new Connection(sInetAddress, Gravd_Commands.DEFPORT, null, false, false);
					boolean found = c.openSocket(timeout);
					if (found) {
						System.out.println("Gravurd is anwering on " + sInetAddress + "(" + ia.getCanonicalHostName() + ")");
						// Vector.addElement is synchronized, so concurrent scanners can add safely
						// to the shared cdis.
						cdis.addElement(ia);
					}
				}
			}
			catch (UnknownHostException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			synchronized (NetworkPing.this) { thCnt--; }
		}
	}
	
	public NetworkPing(InetAddress ia, int timeout) {
		String[] sAddress = ia.getHostAddress().split("[.]");
		
		// Set before any scanner starts, since each thread reads this field for its reachability
		// and connect timeouts.
		this.timeout = timeout;
		
		try {
			cdis = new Vector<InetAddress>();
			
			String lanAddress = sAddress[0] + "." + sAddress[1] + "." + sAddress[2] + ".";
			for (short s = 1 ; s < 255 ; s++) {
				new AddressScanner(lanAddress + s);
			}
		}
		catch (Exception e) {
		}
	}
	
	public static void main(String[] args) {
		try {
			NetworkPing np = new NetworkPing(InetAddress.getLocalHost(), 3000);
			try {
				// Waits a fixed 15 seconds instead of watching thCnt, then reports however many
				// hosts were found by then.
				Thread.sleep(TIMEOUT);
			}
			catch (InterruptedException e) {
			}
			System.out.println("Done! number of cdi's =" + np.cdis.size());
			System.exit(0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
