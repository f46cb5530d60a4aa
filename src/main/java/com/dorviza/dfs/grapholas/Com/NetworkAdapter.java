/*
 * Lists the machine's network interfaces and filters them by fixed criteria, picks the first IPv4
 * address of each, and builds paths or HTTP URLs that point at a local drive through this host's
 * address. The public list methods share one enumerate-and-filter routine and differ only in the
 * predicate, so the validity rules live in isValid and isValidAndRunning. The class keeps no state
 * and cannot be instantiated.
 */
package com.dorviza.dfs.grapholas.Com;

import com.dorviza.dfs.grapholas.BoostEditor.URIEncoder;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.NetTbl;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NetworkAdapter {

    /**
     * Port written into every URL that getRemoteIP builds when doHttp is true.
     */
    public static final int HTTP_PORT=5580;

    private NetworkAdapter (){
    }

    public static List<NetworkInterface> getValid() {
        return getList((d) -> isValid(d));
    }

    public static List<NetworkInterface> getValidAndRunning() {
        return getList((d) -> isValidAndRunning(d));
    }

    public static List<NetworkInterface> getAll() {
        return getList((d) -> true);
    }

    /**
     * Keeps the system's enumeration order. If getNetworkInterfaces throws a SocketException, it
     * logs and returns the list still empty. Exceptions inside a predicate are handled by that
     * predicate.
     */
    private static List<NetworkInterface> getList(Predicate<NetworkInterface> testfunction) {
        ArrayList<NetworkInterface> back = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface netint : Collections.list(nets)) {
                if (testfunction.test(netint)) {
                    back.add(netint);
                }
            }
        } catch (SocketException ex) {
            Logger.getLogger(NetworkAdapter.class.getName()).log(Level.SEVERE, null, ex);
        }
        return back;
    }

    /**
     * An interface passes only with a hardware address, not virtual, not point-to-point, and
     * holding at least one IPv4 address. Any SocketException while checking makes it count as
     * invalid.
     */
    private static boolean isValid(NetworkInterface netint) {
        boolean back = false;
        try {
            back = netint.getHardwareAddress() != null
                    && !netint.isVirtual()
                    && !netint.isPointToPoint()
                    && getIP4Adress(netint) != null;
        } catch (SocketException ex) {
            Logger.getLogger(NetworkAdapter.class.getName()).log(Level.SEVERE, null, ex);
        }
        return back;
    }

    private static boolean isValidAndRunning(NetworkInterface netint) {
        boolean back = false;
        try {
            // Because && short-circuits, isUp is only queried for interfaces that already passed
            // isValid.
            back = isValid(netint) && netint.isUp();
        } catch (SocketException ex) {
            Logger.getLogger(NetworkAdapter.class.getName()).log(Level.SEVERE, null, ex);
        }
        return back;
    }

    /**
     * Returns the first IPv4 address in enumeration order, or null when the interface has only
     * IPv6 addresses or none at all. isValid relies on that null.
     */
    public static InetAddress getIP4Adress(NetworkInterface netint) {
        InetAddress back = null;
        Enumeration<InetAddress> inetAddresses = netint.getInetAddresses();
        for (InetAddress inetAddress : Collections.list(inetAddresses)) {
            if (inetAddress instanceof Inet4Address) {
                back = inetAddress;
                break;
            }
        }

        return back;
    }

    public static void printInterfaceInformation(NetworkInterface netint) {
        try {
            System.out.printf("Display name:\t%s\n", netint.getDisplayName());
            System.out.printf("Name:\t\t%s\n", netint.getName());
            System.out.printf("Index:\t\t%s\n", netint.getIndex());
            System.out.printf("Running:\t\t%s\n", netint.isUp());
            System.out.printf("Virtual:\t\t%s\n", netint.isVirtual());
            System.out.printf("Loopback:\t%s\n", netint.isLoopback());
            System.out.printf("Point to point:\t%s\n", netint.isPointToPoint());
            // Interfaces without a hardware address return null here, and the MAC line is skipped
            // for them.
            byte[] mac = netint.getHardwareAddress();
            if (mac != null) {
                System.out.println("MAC:\t\t" + byteArrayToString(mac));
            }
            Enumeration<InetAddress> inetAddresses = netint.getInetAddresses();
            for (InetAddress inetAddress : Collections.list(inetAddresses)) {
                System.out.printf("InetAddress:\t%s\n", inetAddress.getHostAddress());
            }
            System.out.printf("\n");
        } catch (SocketException ex) {
            Logger.getLogger(NetworkAdapter.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Writes each byte as two uppercase hex digits followed by a dash, then drops the last dash.
     * For example {0x00, 0x1A, -1} gives "00-1A-FF", because a negative byte formats as its
     * unsigned value. Null or empty input gives "".
     */
    private static String byteArrayToString(byte[] bytes) {
        StringBuffer buf = new StringBuffer(19);
        if (bytes != null && bytes.length > 0) {
            for (byte b : bytes) {
                buf.append(String.format("%02X-", b));
            }
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }
    
       public static boolean isNetworkSegmentEqual(String ip1, String ip2) throws Exception {
        // compares everything up to and including the last dot of ip1
        boolean ok = false;
        int lastdot = ip1.lastIndexOf('.');
        if (lastdot > -1) {
            ok = ip1.regionMatches(true, 0, ip2, 0, lastdot + 1);
        }
        return ok;
    }

    /**
     * Prints every valid interface's IPv4 address and returns the first one whose first three
     * octets match mc.address. Returns null if none match. getIP4Adress cannot return null here,
     * because getValid only keeps interfaces that have an IPv4 address.
     */
    private static String checkNetworkSegment(MergeConnection mc) throws Exception {
        String usedAdress = null;
        String segment = mc.address;
        List<NetworkInterface> list = getValid();
        for (NetworkInterface iface : list) {
            InetAddress addr = getIP4Adress(iface);
            String s = addr.toString();
            // InetAddress.toString puts a slash before the literal address, which has to go before
            // the prefix comparison.
            if (s.startsWith("/")) {
                s = s.substring(1, s.length());
            }
            System.out.println(s);
            boolean ok = isNetworkSegmentEqual(segment, s);
            if (ok && usedAdress == null) {
                usedAdress = s;
            }
        }
        System.out.println("NETWORK: >>> CDI's ip adress=" + segment + " my local ip=" + usedAdress);
        return usedAdress;
    }

    public static String getRemoteIP(String pa, MergeConnection mc, Vector drives, boolean doHttp) {
        String netPath = "";
        NetTbl.Drive dr = NetTbl.getLocalDrive(drives, pa);
        String ip = NetTbl.getIpAddress(dr);
        // A loopback address is useless to a remote reader, so it is replaced by the address
        // GetSystemPath reports for this host.
        if (ip.equalsIgnoreCase("127.0.0.1")) {
            //convert to business side
            ip = GetSystemPath.getIpAddress();
        }
        String subs = NetTbl.getSubDirs(dr, pa, true);
        //netPath = path with local (business) ip, from local business local drive to the file
        netPath = dr.getRemotePath() + subs;
        netPath = NetTbl.replaceIp(netPath, ip);
        System.out.println("NetworkAdapter().getRemoteIP() ip=" + ip + " dr.getRemotePath()=" + dr.getRemotePath() + " netPath=" + netPath + " ip=" + ip);
        if (doHttp) {
            String driveName = URIEncoder.encodeURI(dr.getName());
            netPath = "http://" + ip + ":" + HTTP_PORT + "/" + driveName + "/" + subs;
            netPath = NetTbl.getHttpUrlUriEncoded(netPath);
            System.out.println("NetworkAdapter.getRemoteIP() http netPath=" + netPath);
        }
        return netPath;
    }

}
