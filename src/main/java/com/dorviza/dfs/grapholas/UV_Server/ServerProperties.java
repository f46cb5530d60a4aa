/*
 * Holds the server's settings: BUVD host and port, timeouts, plate paths, and washer and
 * cutting-table options. loadProperties reads a key=value text file and passes each pair to
 * checkKey; keys that are missing keep their defaults and unknown keys are ignored. saveProperties
 * writes the same keys back, each followed by a comment, in a form loadProperties can read again.
 * getIpcOrientation turns the stored rotation degrees back into an IpcOrientation.
 */
package com.dorviza.dfs.grapholas.UV_Server;

import com.dorviza.dfs.grapholas.HawkUV.Com.UV_Commands;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.IpcOrientation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerProperties {
   public String ServerID = "192.168.137.2";

    public int ServerPort = UV_Commands.DEFPORT;
    public int timeout = 3000; // [ms] time to try to establish connection
    public int sendTimeout = 100; // [ms] time to delay requests to B&R
    public String plateDefPath = "lib";
    public String platePath = "run/.par/";
    public String washerIp = "192.168.137.10";
    /**
     * Read and written through its accessors under the exact-case key "hasWasher".
     */
    private boolean hasWasher = false; 

    public boolean debug;
    public boolean simulateCrystalAuto=false;
    
    private int cutTablePort = 27016;
    private int tableTimeout = 5000;	//default timeout
	private String cutTableID = "localhost";
	private boolean hasCuttingTable = false;
	/**
	 * Stored as rotation degrees (TOP's value by default) so it can be saved as a plain number;
	 * getIpcOrientation converts it back.
	 */
	private int jobOrientation	= IpcOrientation.TOP.getRotationDegree();
	
    /**
     * Replaces the field initializers with versions that use the platform's path separator.
     */
    public ServerProperties() {
        this.plateDefPath="lib"+File.separator;
        this.platePath="run"+File.separator+".par"+File.separator;
    }


    /**
     * Returns false when the file is missing, cannot be opened or fails while reading. Otherwise
     * it returns true, even if no key matched.
     */
    public boolean loadProperties(String path) {
        BufferedReader br = null;
        File fdes = new File(path);
        if (!fdes.exists()) {
            System.out.println("Can not Load UV-Properties, File does not exist !");
            return false;
        }

        try {
            br = new BufferedReader (new InputStreamReader(new FileInputStream(fdes)));
        } catch (FileNotFoundException e) {
            System.out.println("Exception "+e);
              return false;
        }

        try {
            String res0;
            while ((res0=br.readLine())!=null) {
                // Only a '#' in the first column marks a whole line as a comment.
                if (res0.startsWith("#"))
                    continue;
                int q=res0.indexOf('=');
                if (q>=0) {
                    String res1;
                    // The value ends at the first tab, else at the first '#', else at the end of
                    // the line. "timeout=3000\t# [ms]" gives key "timeout" and value "3000". Only a
                    // tab or '#' after the '=' counts.
                    int ii=res0.indexOf('\t',q+1);
                    if (ii<=0)
                        ii=res0.indexOf('#',q+1);
                    if (ii<=0)
                        ii=res0.length();
                    res1=res0.substring(q+1,ii);
                    // The key is everything before the first '=', untrimmed, so "timeout =5" gives
                    // the key "timeout " and matches nothing.
                    res0=res0.substring(0,q);
                    checkKey(res0, res1);
                }
            }
        } catch (IOException e) {
            System.out.println("loadDef in HandlePar.java : "+e);
            return false;
        } finally {
            try { br.close(); } catch (IOException e) {}
        }

        return true;
    }

    /**
     * ServerID, cutTableID, CutTablePort, WasherIp and simulateCrystalAuto are matched ignoring
     * case; every other key must match case exactly. Numeric values go through Converter.getInt,
     * with a second argument of 0 for ports and orientation, 30 for timeout and sendTimeout, and
     * 1000 for tableTimeout. When a key appears twice, the later line wins.
     */
    public void checkKey(String res0, String res1) {
        if (res0.equalsIgnoreCase("ServerID"))
            ServerID=res1;
        else if (res0.equals("ServerPort"))
            ServerPort=Converter.getInt(res1,0);
        
        else if (res0.equalsIgnoreCase("cutTableID"))
            setCutTableID(res1);
        else if (res0.equalsIgnoreCase("CutTablePort"))
        	setCutTablePort(Converter.getInt(res1,0));
        
        else if (res0.equalsIgnoreCase("WasherIp"))
            washerIp=res1;
        else if (res0.equals("PlateDefPath"))
            plateDefPath=res1;
        else if (res0.equals("PlatePath"))
            platePath=res1;
        else if (res0.equals("hasWasher"))
            this.setHasWasher(Converter.checkState(res1));
        else if (res0.equals("hasCuttingTable"))
            this.setHasCuttingTable(Converter.checkState(res1));
        else if (res0.equalsIgnoreCase("simulateCrystalAuto"))
            simulateCrystalAuto = Converter.checkState(res1);
        else if (res0.equals("debug"))
            debug = Converter.checkState(res1);
        else if (res0.equals("timeout"))
            timeout = Converter.getInt(res1,30);
        else if (res0.equals("sendTimeout"))
            sendTimeout = Converter.getInt(res1,30);
        else if (res0.equals("tableTimeout"))
        	setTableTimeout(Converter.getInt(res1,1000));
        else if (res0.equals("jobOrientation"))
        	setJobOrientation(Converter.getInt(res1,0));


    }

    /**
     * Overwrites the file with a header of '#' lines, including the user name and the current
     * date, followed by one line per setting. Returns false only on an IOException, such as a path
     * that cannot be opened.
     */
    public  boolean saveProperties(String path, String user) {

        SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        long millis = (new java.util.Date()).getTime();
        String wert = datef.format(new java.util.Date(millis));

        File fdes = new File(path);

        try {
            PrintWriter prs = new PrintWriter(new FileOutputStream(fdes));
            prs.println("# Default File for XPS-Server (UVServer)");
            prs.println("# File was generated by user "+user);
            prs.println("# , written " + wert);

            prs.println("# ----------- Server Properties:");
            prs.println("#[XPS-SERVER]");
            // Each value is followed by a tab, so loadProperties cuts the value there and drops
            // the trailing comment.
            prs.println("ServerID=" + ServerID+"\t# IP where the B&R system (BUVD)is located, normally: 192.168.137.2");
            prs.println("ServerPort=" + ServerPort+"\t# @P Port used for connection to B&R");
            prs.println("timeout=" + timeout+"\t# [ms] time to try to establish connection");
            prs.println("sendTimeout=" + sendTimeout+"\t# [ms] time to delay requests to B&R");
            prs.println("PlateDefPath=" + plateDefPath + "\t# @P where the default plate data-base is located");
            // This line has no tab, so the loader cuts the value at the '#' instead, and the
            // stored path is still read back correctly.
            prs.println("PlatePath=" + platePath + "# @P where the user data-base is located");
            prs.println("hasWasher=" + this.getHasWasher() + "\t# If true, a ViaNord washer is connected");
            prs.println("simulateCrystalAuto=" + simulateCrystalAuto + "\t# if true, we run a simulated automat without real hardware");
            prs.println("debug=" + debug + "\t# If true, debug the connections");
            prs.println("hasCuttingTable="+ this.getHasCuttingTable()+"\t# true for mermaid project");
            prs.println("cutTableID="+ this.getCutTableID()+"\t# IP where the cutting table Rest server is located");
            prs.println("cutTablePort="+ this.getCutTablePort()+"\t# port for the cutting table Rest server e.g. 27016");
            prs.println("tableTimeout="+ this.getTableTimeout()+"\t# timeout the cutting table Rest server e.g. 27016");
            prs.println("jobOrientation="+ this.getJobOrientation()+"\t# job orientation on the cutting table");
            // Written as "WasherIP"; it still reloads because checkKey matches WasherIp ignoring
            // case.
            prs.println("WasherIP="+ washerIp+"\t#IP adress of the washer/processor unit");
           prs.close();
        } catch (IOException e) {
            System.out.println("SaveJob: "+e);
            return false;
        }
        return true;
    }
    
    
    /**
	 * @return the hasCuttingTable
	 */
	public boolean getHasCuttingTable() {
		return hasCuttingTable;
	}


	/**
	 * @param hasCuttingTable the hasCuttingTable to set
	 */
	public void setHasCuttingTable(boolean hasCuttingTable) {
		this.hasCuttingTable = hasCuttingTable;
	}


	/**
	 * @return the cutting table timeout
	 */
	public int getTableTimeout() {
		return tableTimeout;
	}


	/**
	 * @param tableTimeout the new cutting table timeout to set
	 */
	public void setTableTimeout(int tableTimeout) {
		this.tableTimeout = tableTimeout;
	}



	/**
	 * @return the cutTableID
	 */
	public String getCutTableID() {
		return cutTableID;
	}


	/**
	 * @param cutTableID the cutTableID to set
	 */
	public void setCutTableID(String cutTableID) {
		this.cutTableID = cutTableID;
	}


	/**
	 * @return the cutTablePort
	 */
	public int getCutTablePort() {
		return cutTablePort;
	}


	/**
	 * @param cutTablePort the cutTablePort to set
	 */
	public void setCutTablePort(int cutTablePort) {
		this.cutTablePort = cutTablePort;
	}


	/**
	 * @return the jobOrientation
	 */
	public int getJobOrientation() {
		return jobOrientation;
	}


	/**
	 * @param jobOrientation the jobOrientation to set
	 */
	public void setJobOrientation(int jobOrientation) {
		this.jobOrientation = jobOrientation;
	}


	/**
	 * Returns the enum {@link IpcOrientation} based on a simple int value 
	 * which should be 0,90,180,270; any other value gives TOP
	 * @param o the rotation degree of the {@link IpcOrientation}
	 * @return the {@link IpcOrientation}
	 */
	public static IpcOrientation getIpcOrientation(int o) {
		IpcOrientation res = null; 
		switch (o) {
		case 0:
			res=IpcOrientation.TOP;
			break;
		case 90:
			res=IpcOrientation.LEFT;
			break;
		case 180:
			res=IpcOrientation.BOTTOM;
			break;
		case 270:
			res=IpcOrientation.RIGHT;
			break;

		default:
			res=IpcOrientation.TOP;
			break;
		}
		return res;
	}


	public boolean getHasWasher() {
		return hasWasher;
	}


	public void setHasWasher(boolean hasWasher) {
		this.hasWasher = hasWasher;
	}


   
}
