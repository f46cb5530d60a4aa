/*
 * Turns one line of client text into reply lines. A null input yields a greeting with the local
 * host name, and a line starting with "bye" is echoed so the connection thread ends its session.
 * Other lines are split into a three-digit code and a trimmed parameter, and the code is switched
 * against Monitor_Commands constants. Unmatched codes get an error line. actualCommand and
 * client_name persist in the instance between calls.
 */
package com.dorviza.dfs.grapholas.Gui.com;

import com.dorviza.dfs.grapholas.Com.Monitor_Commands;
import com.dorviza.dfs.grapholas.Gui.GuiMain;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

public class GuiServerProtokoll {

    int actualCommand = 0;
    String client_name = null;
    boolean debug = false;
    String localHost;
    Monitor_Commands mc;
    GuiMain gui;

    public GuiServerProtokoll(GuiMain gui) {
        this.gui = gui;
        mc = new Monitor_Commands();
        try {
            // The host name is looked up once per protocol instance, falling back to "Unknown".
            localHost = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            localHost = "Unknown";
        }
    }

    public Vector processInput(String theInput) {
        String tmp = null;
        String c;
        int n;
        String par = null;
        Vector theOutput = new Vector();

        if (theInput == null) {
            theOutput.addElement("305 GuiServerV1.0 " + localHost);
            return theOutput;
        }
        // Any trimmed input that starts with "bye", such as "byebye", ends the session.
        if (theInput.trim().startsWith("bye")) {
            theOutput.addElement("bye");
            return theOutput;
        }
        tmp = theInput.trim();
        if (tmp.length() < 3) {
            // Input shorter than three characters gets code 0 and a null parameter.
            actualCommand = 0;
        } else {
            c = tmp.substring(0, 3);
            System.out.println("From Client=|" + theInput + "| code=" + c);
            // The code is located again in the untrimmed input. For "  123 abc", n = 2 + 3 = 5 and
            // par is "abc".
            n = theInput.indexOf(c);
            n += c.length();
            try {
                actualCommand = Integer.parseInt(c);
                par = theInput.substring(n, theInput.length()).trim();
            } catch (java.lang.NumberFormatException e) {
                // A non-numeric prefix gives code 0 and the whole input as parameter.
                actualCommand = 0;
                par = theInput;
            }
        }
        System.out.println("digested From Client: code=" + actualCommand + " par=|" + par + "|");
        switch (actualCommand) {
            case Monitor_Commands.CMD_SEND:
                theOutput.addElement("200 ");
                break;

            case Monitor_Commands.CMD_REGISTER:
                client_name = par;
                theOutput.addElement("200 ");
                break;

            // This case and the next only log, returning an empty vector, so nothing is sent and
            // the session continues.
            case Monitor_Commands.CMD_HOTFOLDER:
                System.out.println("GuiServerProtokoll() got CMD_HOTFOLDER this.gui=" + gui);
                break;

            case Monitor_Commands.CMD_HOTINFO:
                System.out.println("GuiServerProtokoll() got CMD_HOTINFO");
                break;

            default:
                theOutput.addElement("233=" + Monitor_Commands.translateCode(Monitor_Commands.ERR_CMD) + " from:" + theInput);
        }
        return theOutput;
    }

    /**
     * Returns the text after the first "NAME=", so "NAME=abc" gives "abc"; without the marker the
     * input is returned unchanged.
     */
    private String getName(String in) {
        int n = in.indexOf("NAME=");
        if (n >= 0) {
            return in.substring(n + 5, in.length());
        }
        return in;
    }
}
