/*
 * Builds and checks license records tied to a network adapter's hardware address. To make a
 * product key, it packs an adapter address, the program version and random filler into a byte
 * record, permutes the record with scramble and passes it to Format. To verify or report a
 * license, it reverses that path with recoverData and deScramble. verifyLicense compares the
 * decoded record with each local adapter and checks the version and demo period. It then loads the
 * feature bytes into pbs, which isEnabled, getDLI and getOptik read. fmt must exist (the
 * constructor calls setSize), and getBytes resets isV16 from the running program's version.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.VersionInfo;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.NetworkInterface;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MyFormat {

    // Verify Right to use

    /**
     * If set the Algorithm will use 11 Bytes, if not it will use 10
     */
    public  int RESERVEDBYTES = 10;
    /**
     * Reserved byte count for the 17-byte layout; setSize then gives USERDATA = 17 - 11 = 6
     * feature bytes instead of 15 - 10 = 5.
     */
    public  int RESERVEDBYTES_V16 = 11;
    /**
     * Record lengths for the two layouts; compareThis treats any record at least NUMBEROFBYTES_V16
     * long as the newer layout, with a separate minor-version byte.
     */
    private int NUMBEROFBYTES = 15;
    private int NUMBEROFBYTES_V16 = 17;

    // May not be changed!!!!
    private final int WORDSIZE = 5;

    // This is the date Tolerance in hours.
    // It exists to make sure we have no trouble with different timezones.
    // 15 Means that we can have 15 Hour Time Offset between two timezones
    // We can only have a tolerance of one timezone!
    private static final int DATETOLERANCE = 15;

	/**
	 * Byte offsets in a descrambled record: MAC bytes 0 to 5, a day number in DATE (low byte) and
	 * DATE+1 (high byte), the version at 8, the flag byte at 9, feature bytes from BITFIELD on,
	 * and the minor version at 16 in the 17-byte layout only.
	 */
	private final int MAC = 0;

	private final int DATE = 6;
	private final int VERSION = 8;
	private final int VERSIONEXT = 16;
	private final int DEMOB = 9;
	private final int BITFIELD =10;
    /**
     * isV16(String) compares a license string's length against this threshold.
     */
    public static final int V16LENGTH = 35;

	/**
	 * Count of feature bytes copied from BITFIELD onward; setSize recomputes it as record size
	 * minus reserved bytes.
	 */
	public  int USERDATA = NUMBEROFBYTES-RESERVEDBYTES;
	/**
	 * Feature bit bytes read by getBit(int), setBit and isEnabled. setPlugins, setBitVal,
	 * getBitVal and setVirtualMode replace it; while it is null, isEnabled reports false.
	 */
	public byte []pbs;

    /**
     * Flag byte of the last decoded license, stored by checkDemo and infoThis and read by
     * isEnabled(DEMO) and getSuite().
     */
    public  byte demobyte;

	/**
	 * Encoder/decoder created by setSize; every method that needs it throws "Not initialised
	 * Exception" while it is null.
	 */
	public Format fmt=null;
        public String suiteName = null;
        /**
         * Suite number; verifyLicense overwrites it from the upper five bits of the flag byte.
         */
        private int s_no = 1;


/**
 * Combo-box index chosen in MacDialog. If the dialog is closed without a choice, the starting
 * value 1 stays, so fillDataArray uses adapter 2.
 */
public int selM = 1;
/**
 * Demo lengths in months, indexed by bits 1 and 2 of the flag byte; getDemoPeriod uses oldTable
 * when the derived major version is below 10.
 */
public int []oldTable = {2,3,4,5};
public int []table = {1,3,6,12};
/**
 * Indexed by getOptik; getProductivity parses the chosen entry as a number.
 */
public String []optics = {"7.5", "10.0", "15.0", "25.0", "40.0", "80.0", "100.0", "12.0"};

        public boolean isV16 = false;

        /**
         * Picks the 15-byte or 17-byte record layout and creates fmt through setSize, so the
         * methods that require fmt can run right after construction.
         */
        public MyFormat(boolean v16) {

        fmt = null;
		isV16=v16;
		if (!v16)
			setSize(NUMBEROFBYTES,WORDSIZE, RESERVEDBYTES);
		else
			setSize(NUMBEROFBYTES_V16,WORDSIZE, RESERVEDBYTES_V16);
        }

	/**
	 * Only the string length decides: 35 or more characters count as the newer format, and a null
	 * string lands in the catch and gives false.
	 */
	public static boolean isV16(String l) {
		boolean ret = false;
		try {
			ret = l.length()>=V16LENGTH;
		} catch (Exception ex) {
			ret = false;
		}
		return ret;
	}

        /**
         * Installs the given feature bytes as a copy without decoding any license, and sets a
         * fixed suite name and suite number 3.
         */
        public int setVirtualMode(byte bs[]) {
          pbs = new byte [bs.length];
          for (int n=0;n<bs.length;n++) {
              pbs[n] = bs[n];
          }
          suiteName = "Esko Digital Flexo Suite for Corrugated";
          s_no = 3;
          return 0;
        }

        public int getSuiteNr() {
            return s_no;
        }
        public void setSuiteNr(int v) {
            s_no = v;
        }

	/**
	 * Builds the scrambled record through fillDataArray and lets fmt turn it into the key text; a
	 * null record from an unparsable mc becomes a "No data Exception".
	 */
	public String getProduktKey(int how, String mc, JFrame f) throws Exception {

		if (fmt==null)
			throw new Exception("Not initialised Exception");

		byte []b=fillDataArray(how, mc, f);
		if (b==null)
			throw new Exception("No data Exception");

		return fmt.getProductKey(b);
	}

	/**
	 * Hex text of the license's hardware address. compareThis appends to it on each adapter tried,
	 * and verifyLicense clears it first.
	 */
	public String hslk ="";

	/**
	 * First four feature bytes of the last license read by readLicense.
	 */
	public byte[] ptmp;
	/**
	 * Product codes passed to isEnabled; they are not bit numbers, and isEnabled maps each code to
	 * its bit.
	 */
	public static final int MERGE = 0;
	public static final int EXPOSE = 1;
	public static final int VIEW = 2;
	public static final int LENTIF = 3;
	public static final int PLATEPATCHER = 4;
	public static final int PLATEPATCHER_SO = 5; // platepatcher (suite only)
	public static final int MERGEONLY = 10;
	public static final int DEMO = 11;
 	public static final int MERGEPPATCH = 12;
        public static final int XLCUT = 13;
        public static final int HOTFOLDER=14;
        public static final int MAKROFLEX=15;
        public static final int AVFLEXO=16;
        public static final int MICROFLEX=17;
        public static final int HEAFORD=18; // cutout
public static final int TIFFEXPORT=19;// tiffexport suite only
public static final int JDF=20;
public static final int SUITE=21;
public static final int DRILL = 22;
public static final int PLOTEPS = 23;
public static final int STAGCUT = 24;
public static final int TEMPLATE = 25;
public static final int PREMOUNT = 26;
public static final int VIDEODRILL = 27;
public static final int CENTERLINES = 28;
public static final int MICROCROSS = 29;
public static final int HDFLEXO = 30;
public static final int BEVEL = 31;
public static final int LINEEDIT=32;// Line Edit
public static final int HOTFOLDER2=33;
public static final int SECURITY=34; // Security features
public static final int IMASK=35;

public static final int PIXELPLUS=36;
public static final int LENTICULAR=37;
public static final int FULLHD=38;
public static final int DLI_0=39;
public static final int DLI_1=40;
public static final int DLI_2=41;
public static final int OPTIK_0=42;
public static final int OPTIK_1=43;
public static final int OPTIK_2=44;
public static final int OPTIK_3=45;

public static final int PID_PP=46;
public static final int PID_MERGER=47;
public static final int MAXI=48;

/**
 * Bit numbers inside pbs. Bit n lives in byte n/8 under mask 1 << (n % 8); for example,
 * PID_MERGERV 39 is byte 4, mask 0x80.
 */
public static final int EXPOSEEX = 0;
public static final int MERGEV = 2;
public static final int LENTIFV = 3;
public static final int VIEWV = 4;
public static final int PPV=5;
public static final int XLV = 6;
public static final int HOTFV=7;
public static final int MAKROFLEXV=8;
public static final int AVV=9;
public static final int MICROFLEXV=10;
public static final int HEAFORDV=11; // cutout
public static final int TIFFEXPORTV=12;// tiffexport suite only
public static final int JDFV=13;
public static final int DRILLV = 14;
public static final int PLOTEPSV = 15;
public static final int STAGCUTV = 16;
public static final int TEMPLATEV = 17;
public static final int PREMOUNTV = 18;
public static final int VIDEOV = 19;
public static final int CENTERLV = 20;
public static final int MCROSSV = 21;
public static final int HDFLEXOV = 22;
public static final int BEVELV = 23;
public static final int LINEEDITV=24;
public static final int HOTFOLDER2V=25;
public static final int SECURITYV=26; // Security features
public static final int IMASKV=27;

public static final int PIXELPLUSV=28;
public static final int LENTICULARV=29;
public static final int FULLHDV=30;
public static final int DLI_0V=31;
public static final int DLI_1V=32;
public static final int DLI_2V=33;

public static final int OPTIK_0V=34;
public static final int OPTIK_1V=35;
public static final int OPTIK_2V=36;
public static final int OPTIK_3V=37;



/**
 * Highest bit of the optics field, bit 37 in byte 4.
 */
public static final int VTOP = OPTIK_3V;
public static final int PID_PPV = 38;
public static final int PID_MERGERV = 39;
/**
 * Bit 47 is byte 5, mask 0x80, which exists only when pbs holds 6 bytes, that is, in the 17-byte
 * layout.
 */
public static final int MAXIV = 47;


        /**
         * Returns the compareThis result for the first local adapter that gives a non-negative
         * value: 0 for a non-demo license, the days left for a running demo, or 1 when the demo
         * checks fail. It throws when no adapter matches or the lookup fails, and on success sets
         * s_no and suiteName.
         */
        public int verifyLicense(String lic, long millis) throws Exception {
                suiteName = null;
		if (fmt==null)
			throw new Exception("Not initialised Exception");

		if (lic==null)
			throw new Exception("No License Exception");

		getDayFromDate(millis);
		byte [] b = fmt.recoverData(lic);
		byte [] bt =deScramble(b);

		byte [] mac = null;
		boolean notFound = true;
		int nnn = -1;
		hslk="";
		try {
			// Each entry holds six hardware-address bytes plus two bytes of today's day number, so
			// getBytes can build a full program-side record from it.
			Vector<byte[]> ad= getAllLocalMacAddresses();
			for (int n=0;n<ad.size();n++) {
				mac=ad.elementAt(n);
				// Calling getBytes also reloads isV16 from the program's own version, which later
				// getVersion(byte[]) calls rely on.
				mac = getBytes(mac);
				nnn = compareThis(bt, mac, millis);
				if (nnn>=0) {
					notFound = false;
					break;
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			notFound = true;
		}
		if (notFound) {
			System.out.println("There is no valid adapter been found!");
			throw new Exception("No valid adapter(s)");
		}
		// The suite name comes from the license's flag byte and decoded version, so it follows the
		// license, not the adapter.
		Suite st = new Suite();
                s_no = getSuite(bt[DEMOB]);
		suiteName = st.getSuiteName(s_no,getVersion(bt),this);
                return nnn;
        }

	/**
	 * Decodes the license the same way verifyLicense does but skips every adapter, version and
	 * demo check; infoThis also stores demobyte.
	 */
	public void licenseInfo(String lic) throws Exception {
                suiteName = null;
		if (fmt==null)
			throw new Exception("Not initialised Exception");

		if (lic==null)
			throw new Exception("No License Exception");

		byte [] b = fmt.recoverData(lic);
		byte [] bt =deScramble(b);
		infoThis(bt);
	}

	/**
	 * Formats the hardware address, the raw version byte, the demo period (only if the demo bit is
	 * set) and the suite number as text lines, and stores the flag byte in demobyte.
	 */
	private Vector<String> infoThis(byte[] b) {
		Vector<String> res = new Vector<String>();

		int index=MAC;
		String tmp = "Mac Id: 0x";
                int d;
		// Hex digits are not zero-padded, so a byte 0x0A prints as "a".
		for (int n=0;n<6;n++) {
			d = b[index+n] & 255;
			tmp+=Integer.toHexString(d);
			if (n<5)
				tmp+="-";
		}

		res.addElement(tmp);

		index=VERSION;
		int l = b[index] & 255;
		tmp = "Version:"+l;
		res.addElement(tmp);

		index=DEMOB;

		boolean iDemo = getDemo(b[index]);
                demobyte=b[index];
		// The period is in months, taken from oldTable or table through getDemoPeriod.
		int demop = getDemoPeriod(b[index],getVersion(b),isV16);
		if (iDemo) {
			tmp = "Demoperiod :"+demop;
			res.addElement(tmp);
		}
 		index=DEMOB;
		int d1 = b[index] & 0xF8;
		tmp = "Suite : 0x"+Integer.toHexString(getSuite(b[index]));
		res.addElement(tmp);

		return res;
	}

	/**
	 * b is the decoded license and bt the program-side record. It returns -2 on a hardware-address
	 * mismatch and -3 when the license version is lower than the program version. Otherwise it
	 * returns checkDemo's result and, unless that result is 1, copies the license's feature bytes
	 * into pbs.
	 */
	private int compareThis(byte[] b, byte[] bt, long millis) {
		int d,d1;
		int index=MAC;
                int n=0;
		// All six bytes must match; the first differing byte stops the loop with -2, leaving hslk
		// only partly filled.
		for (n=0;n<6;n++) {
			d = b[index+n] & 255;
			d1 = bt[index+n] & 255;
			hslk+=Integer.toHexString(b[index+n] & 255);
			if (n<5)
				hslk+="-";

			if (d!=d1) {
				return -2;
			}
		}

		index=VERSION;
                int major=0,minor=0;
                int pmajor=0,pminor=0;
		int l=0;
                int p=0;

		// Each record's layout is judged by its own length, so a short license can be compared
		// against a long program record and the other way round.
		boolean v16andAboveL = b.length>=NUMBEROFBYTES_V16;
        boolean v16andAboveV = bt.length>=NUMBEROFBYTES_V16;

			if (v16andAboveL) {
				major = (b[index] & 255);
				minor = (b[VERSIONEXT] & 255);
			}
			else {
				// In the 15-byte layout, one byte holds both parts: 0xC3 gives major 12 and minor
				// 3.
				l = b[index] & 255;
				major = l >>4;
				minor = l & 15;
			}

			if (v16andAboveV) {
				pmajor = (bt[index] & 255);
				pminor = (bt[VERSIONEXT] & 255);
			}
			else {
				p = bt[index] & 255;
				pmajor = p >>4;
				pminor = p & 15;
			}
                        // Packing major * 256 + minor lets one integer comparison order versions:
                        // 16.2 gives 4098, which is lower than 16.5 at 4101, so that license
                        // returns -3.
                        int lv = major*256+minor;
                        int pv = pmajor*256+pminor;
                        try {
                            System.out.println("License ver="+getVerString(lv)+" Program Ver="+getVerString(pv)+" maxi="+getBit(MAXIV, bt));
                        }
                        catch (Exception ex) {ex.printStackTrace();}
			if (lv<pv)
				return -3;

			// A result of 1 returns before the feature bytes are copied, so pbs keeps whatever it
			// held earlier.
			int nn = checkDemo(b, millis);
                        if (nn<0 || nn==1)
                            return nn;

                        index=DEMOB;
			d = b[index] & 0xF8;
			index=BITFIELD;
			// Takes USERDATA bytes starting at BITFIELD: bytes 10 to 14, or 10 to 15 in the
			// 17-byte layout.
			byte [] bv = new byte[USERDATA];
			for (int z=0;z<USERDATA;z++)
				bv[z]=b[index++];
			setPlugins(bv);

			return nn;
	}


        /**
         * Prints the high byte, a dot, and the low seven bits: 4098 gives "16.2".
         */
        public String getVerString(int v) {
            String res = "";
            res+=""+(v>>8);
            res+="."+(v&0x7F);
            return res;
        }

	/**
	 * Must run before any use of fmt; it also sets how many feature bytes setPlugins and
	 * resetPlugins expect.
	 */
	public void setSize(int size, int wordsize, int reserved) {
		USERDATA = size-reserved;
		fmt = new Format(size,wordsize);
	}

	/**
	 * Stores a copy, so later changes to bv do not reach pbs; the length follows bv, not USERDATA.
	 */
	public void setPlugins(byte [] bv) {
            pbs = new byte[bv.length];
            for (int n=0;n<bv.length;n++) {
                pbs[n] = bv[n];
            }
	}
	/**
	 * Leaves every feature bit cleared; isEnabled then reports false for every code except DEMO,
	 * which reads demobyte.
	 */
	public void resetPlugins() {
		pbs = new byte[USERDATA];
		for (int n=0;n<pbs.length;n++)
			pbs[n]=0;
	}


	// Enable all plugins.
	public void setPlugins() {
		// -1 is 0xFF, which sets all eight bits in each feature byte.
		pbs = new byte[USERDATA];
		for (int n=0;n<pbs.length;n++)
			pbs[n]=-1;
	}

	public byte []getPlugins() {
		return pbs;
	}

	/**
	 * Subtracts the elapsed count from demop, the demo length in days, to get the days left.
	 */
	private int getDemoDaysLeft(int day, int demop) {
            long millis = new Date().getTime();

            // Printing as hex and decoding back returns the same integer, so d3 equals day.
            String dstr = "0x"+Integer.toHexString(day);
            int d3 = Integer.decode(dstr).intValue();

            new DateFromDay(d3).getDate();

            // Whole days since the epoch, from the current UTC clock.
            int d4 = (int)(((millis/1000)/3600)/24);
            // Elapsed count: when d4 - d3 + 25567 comes to 10 and demop is 90, daysleft is 80.
            int d5 = d4-d3+25567;

            int daysleft = demop-d5;

            return daysleft;
        }

	/**
	 * For a non-demo license it returns 0. For a demo it returns 1 when dte is 0, when dte lies
	 * more than DATETOLERANCE hours in the future, or when under one day is left; otherwise it
	 * returns the days left. A negative dte skips the demo checks entirely.
	 */
	private int checkDemo(byte[] b, long dte) {
 		boolean iDemo = false;
                int daysleft = 0;

		int index=DEMOB;
                demobyte=b[index];
                iDemo = getDemo(b[index]);
		int demop = getDemoPeriod(b[index],getVersion(b),isV16);

		if (iDemo && dte>=0) {

                    // Months become days at 30 per month, so a 3-month period allows 90 days.
                    demop = demop*30;

                    long millis = new Date().getTime();
                    if (dte ==0)
                        return 1;

                    // Hours from dte to now; a dte 20 hours ahead of the clock gives -20, which is
                    // below -15 and returns 1.
                    long diff = (((millis-dte)/1000)/3600);

                    if (diff<-DATETOLERANCE) {
                        return 1;
                    }

                    // determine the leftover days!
                    int d1 = (b[DATE+1] & 255) * 256;
                    // The license stores its day number with the low byte first: bytes 0x2C, 0x01
                    // give 300.
                    int d2 = b[DATE] & 255;
                    daysleft = getDemoDaysLeft(d1+d2,demop);
                    if (daysleft < 1) {
                        return 1;
                    }
		}
                return daysleft;
	}
        /**
         * Mask for bit exp within a byte: pow(5) is 32.
         */
        private int pow(int exp) {
          return 1<<exp;
        }
        /**
         * Gives 2^exp - 1 for exp of 1 or more: nPow(3) is 7.
         */
        private int nPow(int exp) {
          return (2 << (exp-1))-1;
        }

	/**
	 * Fixed permutation of record positions; positions 15 and 16 are swapped only in the 17-byte
	 * layout, so b must hold at least 15 (or 17) bytes.
	 */
	public byte [] scramble(byte [] b) {
		byte [] bt = new byte [b.length];

		bt[0]=b[7];
		bt[1]=b[12];
		bt[2]=b[9];
		bt[3]=b[11];
		bt[4]=b[10];

		bt[5]=b[14];
		bt[6]=b[4];
		bt[7]=b[1];
		bt[8]=b[8];
		bt[9]=b[5];
		bt[10]=b[3];
		bt[11]=b[6];
		bt[12]=b[2];
		bt[13]=b[0];
		bt[14]=b[13];
                if (isV16) {
                    bt[15]=b[16];
                    bt[16]=b[15];
                }
		return bt;
	}

	/**
	 * Exact inverse of scramble: each pair here undoes one assignment there, so
	 * deScramble(scramble(x)) gives x back for records of either layout.
	 */
	public byte [] deScramble(byte [] b) {
		byte [] bt = new byte [b.length];

		bt[0]=b[13];
		bt[1]=b[7];
		bt[2]=b[12];
		bt[3]=b[10];
		bt[4]=b[6];

		bt[5]=b[9];
		bt[6]=b[11];
		bt[7]=b[0];
		bt[8]=b[8];
		bt[9]=b[2];
		bt[10]=b[4];
		bt[11]=b[3];

		bt[12]=b[1];
		bt[13]=b[14];
		bt[14]=b[5];
                if (isV16) {
                    bt[15]=b[16];
                    bt[16]=b[15];
                }
		return bt;
	}

        // no = 0... n
	public boolean getBit(int no,byte [] bt) throws Exception {
		// Bit no is split into a byte index and a bit mask: no = 13 gives byte 1, mask 32.
		int b_index = no/8;
                int index = no-(b_index*8);
                int mask = pow(index);
		if (b_index > bt.length)
                    throw new Exception("Index out of byte array "+no);

		return (bt[b_index] & mask) >0;
	}

        /**
         * Same addressing as getBit; clearing ANDs with the inverted mask and keeps the result
         * within a byte.
         */
        public void setBit(int no, boolean state,byte [] bt) throws Exception {
		int b_index = no/8;
                int index = no-(b_index*8);
                int mask = pow(index);
                int nmask = (~mask)&255;

		if (b_index > bt.length)
                    throw new Exception("Index out of byte array "+no);
                if (state)
                    bt[b_index] |= mask;
                else
                    bt[b_index] = (byte)((bt[b_index] & (~mask))&255);
	}

	/**
	 * Reads the feature bytes in pbs; throws NullPointerException if pbs was never set.
	 */
	public boolean getBit(int no) throws Exception {
		int b_index = no/8;
                int index = no-(b_index*8);
                int mask = pow(index);

		if (b_index > pbs.length)
                    throw new Exception("Index out of byte array "+no);

		return (pbs[b_index] & mask) >0;
	}

        /**
         * Changes the stored pbs bytes in place, so later isEnabled calls see the change.
         */
        public void setBit(int no, boolean state) throws Exception {
		int b_index = no/8;
                int index = no-(b_index*8);
                int mask = pow(index);
                int nmask = (~mask)&255;

		if (b_index > pbs.length)
                    throw new Exception("Index out of byte array "+no);
                if (state)
                    pbs[b_index] |= mask;
                else
                    pbs[b_index] = (byte)((pbs[b_index] & (~mask))&255);
	}


        /**
         * Whole days since the epoch for the given millisecond time.
         */
        private int getDayFromDate(long millis) {
            // seconds
            long dy = millis/1000;
            // hours from seconds
            dy/=3600;
            // days for hours
            dy/=24;
            int days = (int)dy;
            return days;
        }

	/**
	 * Picks an adapter, builds the plain record from that adapter or from the text mc, and returns
	 * it scrambled. Only EXPOSE probes adapters and may ask the user; every other how value uses
	 * adapter code 1.
	 */
	private byte []fillDataArray(int how, String mc, JFrame f) throws Exception {

	System.out.println("how="+how);
	    // The record needs at least the six hardware-address bytes.
	    if (fmt.getBSize()<6)
			throw new Exception("Not enough bytes reserved Exception");

	    int adapter=1;
	    int mode = 0;
	    // Probes adapters 1, 2, 3 and so on until getXYZa throws, collecting each address as
	    // dash-separated uppercase hex for the dialog.
	    if (how==MyFormat.EXPOSE) {
				byte [] m=null;
				Vector macs = new Vector();
				boolean run = true;
				String result="";
				while (run) {
					try {
						// Probe codes add 0x10000 to the adapter number, so adapter 2 becomes
						// 0x10002.
						m=getXYZa(0x10000+(adapter&0xFFFF));
					}
					catch (Exception exx) {
						run = false;
						break;
					}

					for (int i = 0; i < m.length; i++) {
						result+=String.format((i==0 ? "" : "-")+"%02X", m[i]);
					}
					System.out.println("adapter="+adapter+" mac="+result);
					macs.addElement(result);
					result="";
					adapter++;
				}
				// With no adapter found, adapter is still 1, so mode is 1 without the 0x10000
				// flag.
				if (macs.size()<=0)
					mode = adapter&0xFFFF;
				else {
		                if (macs.size()>1) {
					// The dialog is modal and made visible in its constructor, so this line waits
					// until the user closes it, and selM is read afterwards.
					MacDialog md = new MacDialog(macs,f);
					System.out.println("SelM="+selM);
					adapter=selM+1;
				}
				else
					adapter=1;
				// Combo index 0 becomes adapter 1, giving code 0x10001.
				mode = 0x10000+(adapter&0xFFFF);
				}
	    }
	    else
			mode = adapter&0xFFFF;


		byte [] b = null;
		// A given mc replaces the adapter lookup entirely; it still passes through getBytes, so
		// version and filler bytes are added the same way.
		if (mc==null)
			b=getBytes(mode);
		else {
			byte [] m=getByt(mc);
			if (m==null)
				return null;
			b=getBytes(m);
		}


		System.out.println("fillDataArray Raw data");
		 fmt.printDebug(b);

		// The permutation is applied after the debug print, so the log shows the plain record.
		byte [] bt =scramble(b);
		return bt;
	}

	/**
	 * Parses text such as "0a-1b-2c-3d-4e-5f" into an 8-byte array, each piece read as hex and cut
	 * to its low 8 bits. Fewer than six pieces give null.
	 */
	private byte [] getByt(String mc) {
		// 111-22-33-FF
		String s[] = ReadText.getSeparatedValues(mc,(int) '-');
		byte [] ret = null;
		if (s==null || s.length<=5)
                    return ret;
		// Pieces missing at the end stay zero: six pieces leave bytes 6 and 7 at 0.
		ret = new byte[8];

		for (int n=0;n<s.length;n++) {
                    int i = Integer.decode("0x"+s[n]).intValue();
			ret[n] = (byte)(i & 255);
		}
                return ret;
	}

	/**
	 * Asks NilsC for an adapter's address as colon-separated decimal byte values and returns them
	 * in an 8-byte array. A reply of "invalid" or a null reply ends in "Invalid Adapter", which
	 * fillDataArray uses to stop probing.
	 */
	private byte[] getXYZa(int adapter) throws Exception {
			byte[] b = new byte[8];
			String in = null;
			System.out.println("getXYZa(): adapter=0x"+Integer.toHexString(adapter));
			in = new NilsC(null).xyz(adapter);
				try {
				if (in.equalsIgnoreCase("invalid")) {
					throw new Exception("Invalid Adapter");
				}
			}
			catch (Exception ex) {
				throw new Exception("Invalid Adapter");
			}

			// Each piece is parsed as a signed decimal byte, so "-86" gives -86, and a value
			// outside -128 to 127 throws NumberFormatException.
			String[] res = ReadText.getSeparatedValues(in,(int) ':');
			for (int n=0;n<res.length;n++) {
				b[n]=Byte.valueOf(res[n]).byteValue();
			}
			return b;
	}

	/**
	 * Splits the program's version text at the first dot into major and minor bytes; text without
	 * a dot gives 0 and 0. It also sets isV16 when major is above 15, so "16.2" gives {16, 2} and
	 * isV16 true.
	 */
	private byte [] getVersion() {
		String v = VersionInfo.getMajorVerString();
		int n  = v.indexOf('.');
		byte [] ver = new byte[2];
		ver[0]=0;
                ver[1]=0;
		int ma = 0;
                int mi = 0;
				this.isV16 = false;

		if (n>=0) {
                    ma = Converter.getInt(v.substring(0,n),0);
								if (ma>15)
											this.isV16 = true;
                    mi = Converter.getInt(v.substring(n+1,v.length()),0);
		}
                ver[0]=(byte)(ma & 255);
                ver[1]=(byte)(mi &  255);
				return  ver;
	}


	/**
	 * Fetches the adapter's address and builds the plain record from it.
	 */
	private byte[]getBytes(int adapter) throws Exception {
    		byte [] mac = getXYZa(adapter);
		return getBytes(mac);
	}

	/**
	 * Record layout: bytes 0 to 7 come from mac, byte 8 is the major version, the filler bytes
	 * start at 9, and byte 16 holds the minor version. mac must therefore hold at least 8 bytes.
	 */
	private byte[]getBytes(byte[] mac) throws Exception {
	    int i;
	    byte[] b;

	    	int s = (isV16 ? 17 : 15);
				if (fmt.getBSize()<s)
		throw new Exception("Not enough bytes reserved Exception");

		System.out.print("Mac-address:");
		for (int q=0;q<mac.length;q++) {
			System.out.print("0x"+Integer.toHexString(new Integer(mac[q] & 255))+", ");
		}
		System.out.println("");

		// getVersion runs before the size-dependent filler length is chosen and may change isV16;
		// the record size s was fixed earlier from the old value.
		byte[] ver = getVersion();

		// Random filler of 6 or 7 bytes covers positions 9 to 14 or 9 to 15, the flag and feature
		// positions; compareThis reads only the address and version from this record.
		int bs = (isV16 ? 7 : 6);
	    byte[] bits = new byte[bs];
	    for (i=0;i<bits.length;i++)
	    		bits[i] = (byte)(Math.random()*256);

		b=new byte[s];
		b[0]=mac[0];
		b[1]=mac[1];
		b[2]=mac[2];
		b[3]=mac[3];
		b[4]=mac[4];
		b[5]=mac[5];
		b[6]=mac[6];
		b[7]=mac[7]; // this is the latest 2 Bytes of the 8 XYZ transferred

		b[8]=ver[0];
                // Only seven bits of the minor version are kept, which matches getVerString's 0x7F
                // mask.
                b[16]=(byte) (ver[1] & 0x7f);
        	for (i=9;i<9+bits.length;i++)
			b[i]=bits[i-9];
        		return b;
	}

	// true if the demo bit is set
	public boolean getDemo(byte de) {
		// The demo flag is bit 0: 0x05 gives true, 0x04 false.
		int d  = de & 0xFF;
		d&= 7;
		return  (d & 1)>0;
	}

	// number of demo months, taken from 2 bits
	public int getDemoPeriod(int de, int ver, boolean isV16) {
		// Bits 1 and 2 of de choose the table index. The major version is bits 4 to 7 of ver, plus
		// 16 when isV16 is set. Example: de = 0x05 gives index 2, which is 6 months from table, or
		// 4 from oldTable when the major is below 10.
		int d = de & 0xFF;
              	d &= 7;
		int ma = ((ver >> 4) & 0x0F);
		if (isV16)
			ma+=16;

		int indx = (d & 6) >> 1;
		if (ma < 10) {
			return oldTable[indx];
		}

       		return table[indx]; //1,3,6,12
	}

        public int getSuite(byte de) {
	    	// The suite is bits 3 to 7: 0x2D keeps 0x28, which gives 5.
	    	int d = de & 248; // 0xF8
	    return d >> 3;
	}


        public byte setDemo(byte de, boolean b) {
	    	// Clears bit 0, then adds 1 when b is true.
	    	int d = de & 254;
            if (b) d++;
            return (byte)(d & 255);
	}


        public byte setDemoPeriod(byte de, int p) {
	    	// Clears bits 1 and 2, then inserts p's low two bits: de = 0x01 with p = 2 gives 0x05.
	    	int d = de & 249; // 0xF9
            int p1 = (p & 3)<<1;
            d+=p1;
            return (byte)(d & 255);
	}


	public byte setSuite(byte de, int s) {
	    	// Adds (s & 31) << 3 to the bits 3 to 7 already in de, with bits 0 to 2 cleared: de =
	    	// 0 and s = 5 give 0x28.
	    	int d = de & 248; // 0xF8

            int p1 = (s & 31)<<3;
            d+=p1;
            return (byte)(d & 255);
	}



	/**
	 * Maps a product code to its feature bit in pbs. Bit 2 alone enables EXPOSE, MERGE and
	 * MERGEONLY and is OR'ed into VIEW. An unknown code prints a message and gives false.
	 */
	public boolean isEnabled(int who) {
            if (pbs == null)
	         return false;
	    	boolean isMergeAllKey=false;
	 		boolean res = false;
                // Any exception from getBit leaves res false.
                try {
		    isMergeAllKey = getBit(2);
		    switch (who) {
		      case EXPOSE: case MERGE:
		      		res=isMergeAllKey;break;
			    case LENTIF: res= getBit(3);break;
                            case VIEW: res= (isMergeAllKey | getBit(4));break;
	            case PLATEPATCHER: res= getBit(5);break;
	            case MERGEONLY: res= isMergeAllKey;break;
	            // The demo state comes from demobyte, the last license decoded, not from pbs.
	            case DEMO: res= getDemo(demobyte);
					break;
                    case XLCUT: res=getBit(6);break;
                    case HOTFOLDER: res=getBit(7);break;
                    case MAKROFLEX: res=getBit(8);break;
	        	  	case AVFLEXO: res=getBit(9);break;
			  		case MICROFLEX: res=getBit( 10);break;
	              	case HEAFORD: res=getBit( 11);break;
						  case TIFFEXPORT: res=getBit( 12);break;
								    case JDF: res=getBit( 13);break;
						  case DRILL: res=getBit( 14);break;
						  case PLOTEPS: res=getBit( 15);break;
						  case STAGCUT: res=getBit( 16);break;
						  case TEMPLATE: res=getBit( 17);break;
						  case PREMOUNT: res=getBit( 18);break;
						  case VIDEODRILL: res=getBit( 19);break;
									   case CENTERLINES: res=getBit( 20);break;
						  case MICROCROSS: res=getBit( 21);break;
						  case BEVEL: res=getBit( 23);break;
						  case HDFLEXO: res=getBit( 22);break;
									   case LINEEDIT: res=getBit( 24);break;
									   case HOTFOLDER2: res=getBit( 25);break;
									   case SECURITY: res=getBit( 26);break;
									   case IMASK: res=getBit( 27);break;

						  case PIXELPLUS: res=getBit( 28);break;
						  case FULLHD: res=getBit( 30);break;
						  case LENTICULAR: res=getBit( 29);break;
								  case PID_PP: res=getBit( PID_PPV);break;
								  case PID_MERGER: res=getBit( PID_MERGERV);break;
								  case MAXI: res=getBit( MAXIV);break;
	            default:
	         	System.out.println("Unkown option:"+who);
	                    break;
		    }
		}
		catch (Exception ex) {}
	    return res;
	}

	// returns the suite code
	public int getSuite() {
        	// Reads the suite from the flag byte kept in demobyte, so it reflects the last license
        	// decoded by checkDemo or infoThis.
        	return getSuite(demobyte);
	}

	private String getEnabledString(boolean b) {
		if (b)
			return "[ Enabled ]";
		return "[ Disabled ]";
	}

	/**
	 * Writes the readLicense lines under a header to fname, replacing any existing file. It
	 * returns false when decoding or writing fails.
	 */
	public boolean printLic(String fname, String lic) {

		File fdes=new File(fname);
		GetSystemPath gsp=new GetSystemPath();
		gsp.getHost();
		System.getProperty("os.name");
		System.getProperty("os.version");
		System.getProperty("java.version");

				Vector v=null;
				try {
					v=readLicense(lic);
				}
				catch (Exception ex) {
					ex.printStackTrace();
					return false;
				}

		try {
			PrintWriter prs=new PrintWriter(new FileOutputStream(fdes));
			prs.println("----------- Grapholas Product Information: -------------");
			for (int n=0;n<v.size();n++) {
				prs.println((String)v.elementAt(n));
			}

			prs.close();
			return true;
		}
		catch (Exception e) {
			System.out.println("MyFormat().printLic(): "+e);
		}
		return false;
	}
	/**
	 * Same report as the file version, but printed to standard output.
	 */
	public boolean printLic(String lic) {

				Vector v=null;
				try {
					v=readLicense(lic);
				}
				catch (Exception ex) {
					return false;
				}

			System.out.println("----------- Grapholas Product Information: -------------");
			for (int n=0;n<v.size();n++) {
				System.out.println((String)v.elementAt(n));
			}
			return true;
	}


	/**
	 * Decodes lic and returns report lines: address, issue date, version, demo days left, suite,
	 * flavor, optics, the first four feature bytes and one line per enabled feature.
	 */
	public Vector readLicense(String lic) throws Exception {
		if (fmt==null)
			throw new Exception("Not initialised Exception");

		if (lic==null)
			throw new Exception("No License Exception");

		byte [] b = fmt.recoverData(lic);
		byte [] bt =deScramble(b);

		String id  = getId(bt);
		String date = getDate(bt);
		int v = getVersion(bt);
		String version  = getVerString(v);

		boolean demo = getDemo(bt[DEMOB]);
		// The period is in months; it is multiplied by 30 below before days left are computed.
		int period = getDemoPeriod(bt[DEMOB],getVersion(bt),isV16);


		Vector res = new Vector();
		res.addElement("ProductId \t\t\t[ "+id+" ]");
		res.addElement("Licence issued \t\t[ "+date+" ]");
		res.addElement("Licence Version \t\t[ "+version+" ]");

		if (demo) {
			res.addElement("Demo Version \t\t\t"+getEnabledString(true));
	                int d1 = (bt[DATE+1] & 255) * 256;
	                int d2 = bt[DATE] & 255;
	                int daysleft = getDemoDaysLeft(d1+d2,period*30);

			res.addElement("Demoversion \t\t\t[ "+daysleft+" days left ]");
		}

                Suite st = new Suite();
                String name = st.getSuiteName(getSuite(bt[DEMOB]),getVersion(bt),this);
		res.addElement("Suite \t\t\t[ "+name+" ]");
		res.addElement("Suite No. \t\t\t[ "+getSuite(bt[DEMOB])+" ]");
		// Flavor and optics are read from the current pbs, not from bt.
		res.addElement("FLAVOR\t\t\t\t[ "+getDLI()+" ]");
		res.addElement("OPTIK\t\t\t[ "+getOptik()+" ] ("+optics[getOptik()]+")");


		int index = BITFIELD;
		String bts = "Bytes \t\t\t[ ";
                int z;
		int pmax = 4;
		// Only four feature bytes are listed and kept in ptmp, even when the record holds five or
		// six.
		ptmp = new byte[pmax];
                for (z=0;z<pmax;z++) {
                        bts+="0x"+Integer.toHexString(bt[index+z]&255);
			ptmp[z]=bt[index+z];
                        if (z<pmax-1)
                                bts+=", ";
                }
                bts+=" ]";
                res.addElement(bts);
		// The feature lines come from the pbs already held, set by an earlier verifyLicense or
		// setPlugins, not from the bytes decoded here.
		setBitVal(res, pbs);
		return res;
	}

/**
 * Installs a copy of b as pbs, then appends a text line for each feature isEnabled reports; a null
 * b returns res unchanged and leaves pbs alone.
 */
public Vector setBitVal(Vector res, byte[] b) {
        if (b==null)
            return res;

        setPlugins(b);
	 if (isEnabled(MERGE))
		res.addElement("Merge/PlatePrep \t"+getEnabledString(true));
	 if (isEnabled(VIEW))
		res.addElement("View \t\t\t\t"+getEnabledString(true));
	 if (isEnabled(PLATEPATCHER))
		res.addElement("PlatePatcher \t\t"+getEnabledString(true));
         if (isEnabled(XLCUT))
		res.addElement("XL-Cut \t\t\t\t"+getEnabledString(true));
         if (isEnabled(HOTFOLDER))
		res.addElement("Hotfolder \t\t\t"+getEnabledString(true));
         if (isEnabled(MAKROFLEX))
		res.addElement("Makroflex \t\t\t"+getEnabledString(true));
         if (isEnabled(AVFLEXO))
		res.addElement("AV-Flexologic \t\t"+getEnabledString(true));
         if (isEnabled(MICROFLEX))
		res.addElement("Microflex \t\t\t"+getEnabledString(true));
         if (isEnabled(HEAFORD))
		res.addElement("Heaford \t\t\t"+getEnabledString(true));
         if (isEnabled(PREMOUNT))
		res.addElement("Premount \t\t\t"+getEnabledString(true));

         if (isEnabled(LENTIF))
		res.addElement("LenToTif \t\t\t"+getEnabledString(true));
         if (isEnabled(TIFFEXPORT))
		res.addElement("Tif Export\t\t\t"+getEnabledString(true));
         if (isEnabled(JDF))
		res.addElement("JDF \t\t\t\t"+getEnabledString(true));
         if (isEnabled(DRILL))
		res.addElement("DRILL \t\t\t\t"+getEnabledString(true));
         if (isEnabled(PLOTEPS))
		res.addElement("PLOT EPS \t\t\t"+getEnabledString(true));
         if (isEnabled(STAGCUT))
		res.addElement("Staggered Cut \t\t"+getEnabledString(true));
         if (isEnabled(TEMPLATE))
		res.addElement("TEMPLATE \t\t\t"+getEnabledString(true));
         if (isEnabled(PREMOUNT))
		res.addElement("PREMOUNT \t\t\t"+getEnabledString(true));
         if (isEnabled(VIDEODRILL))
		res.addElement("VIDEODRILL \t\t\t"+getEnabledString(true));
         if (isEnabled(CENTERLINES))
		res.addElement("CENTERLINES \t\t"+getEnabledString(true));
         if (isEnabled(MICROCROSS))
		res.addElement("MICROCROSS \t\t\t"+getEnabledString(true));
         if (isEnabled(BEVEL))
		res.addElement("BEVEL \t\t\t\t"+getEnabledString(true));
         if (isEnabled(HDFLEXO))
		res.addElement("HDFLEXO \t\t\t"+getEnabledString(true));

         if (isEnabled(PIXELPLUS))
		res.addElement("Pixel+ \t\t\t\t"+getEnabledString(true));
         if (isEnabled(FULLHD))
		res.addElement("Full HD Flexo \t\t"+getEnabledString(true));
         if (isEnabled(LENTICULAR))
		 res.addElement("LENTICULAR \t\t\t"+getEnabledString(true));
         if (isEnabled(LINEEDIT))
		res.addElement("LINEEDIT \t\t\t"+getEnabledString(true));
         if (isEnabled(HOTFOLDER2))
		res.addElement("HOTFOLDER2 \t\t\t"+getEnabledString(true));
         if (isEnabled(SECURITY))
		res.addElement("SECURITY \t\t\t"+getEnabledString(true));
         if (isEnabled(IMASK))
		res.addElement("IMASK \t\t\t\t"+getEnabledString(true));
         if (isEnabled(PID_MERGER))
		res.addElement("Merger PlateID \t\t"+getEnabledString(true));
         if (isEnabled(PID_PP))
		res.addElement("PlatePatcher PlateID \t"+getEnabledString(true));

		return res;

}
	/**
	 * Entries for bit numbers with no label, such as 1 and 31 to 38, stay null.
	 */
	public String [] getLabels() {
			// indexed by the bit value (...V) constants
			String []ret = new String[MAXIV+1];

			ret[MERGEV]="Merge/PlatePrep";
			ret[EXPOSEEX]="Exposer";
			ret[VIEWV]="View";
			ret[PPV]="PlatePatcher";
			ret[XLV]="XL-Cut";
			ret[HOTFV]="Hotfolder";
			ret[MAKROFLEXV]="Makroflex";
			ret[AVV]="AV-Flexologic";
			ret[MICROFLEXV]="Microflex";
			ret[HEAFORDV]="Heaford";
			ret[PREMOUNTV]="Premount";

			ret[LENTIFV]="LenTif";
			ret[TIFFEXPORTV]="Tiff-Export";
			ret[JDFV]="JDF";
			ret[DRILLV]="Drill";
			ret[PLOTEPSV]="Plot EPS";
			ret[STAGCUTV]="Staggered Cut";
			ret[TEMPLATEV]="Template";
			ret[VIDEOV]="Video Drill";
			ret[CENTERLV]="Centerlines";
			ret[MCROSSV]="Microcross";
			ret[BEVELV]="Bevel";
			ret[HDFLEXOV]="HD Flexo";
			ret[PIXELPLUSV]="Pixel +";
			ret[FULLHDV]="Full HD";
			ret[LENTICULARV]="Lenticular";
			ret[LINEEDITV]="Line Edit";
			ret[HOTFOLDER2V]="Hotfolder 2";
			ret[SECURITYV]="Security";
			ret[IMASKV]="IMask";

			ret[PID_MERGERV]="Merger PlateID";
			ret[PID_PPV]="PlatePatcher PlateID";
			ret[MAXIV]="MAXI";
			return ret;
	}
	/**
	 * Installs b as pbs, then returns "1" or "0" per bit number for each listed feature; unlisted
	 * bit numbers stay null and a null b returns null. EXPOSEEX reports the shared bit 2 through
	 * isEnabled(EXPOSE).
	 */
	public String [] getBitVal(byte [] b) {
	 if (b==null)
	   return null;

			String []ret = new String[MAXIV+1];
			setPlugins(b);

			ret[MERGEV]=(isEnabled(MERGE) ? "1" : "0");
			ret[VIEWV]=(isEnabled(VIEW) ? "1" : "0");
			ret[PPV]=(isEnabled(PLATEPATCHER) ? "1" : "0");
			ret[XLV]=(isEnabled(XLCUT) ? "1" : "0");
			ret[HOTFV]=(isEnabled(HOTFOLDER) ? "1" : "0");
			ret[MAKROFLEXV]=(isEnabled(MAKROFLEX) ? "1" : "0");
			ret[AVV]=(isEnabled(AVFLEXO) ? "1" : "0");
			ret[MICROFLEXV]=(isEnabled(MICROFLEX) ? "1" : "0");
			ret[HEAFORDV]=(isEnabled(HEAFORD) ? "1" : "0");
			ret[PREMOUNTV]=(isEnabled(PREMOUNT) ? "1" : "0");

			ret[LENTIFV]=(isEnabled(LENTIF) ? "1" : "0");
			ret[TIFFEXPORTV]=(isEnabled(TIFFEXPORT) ? "1" : "0");
			ret[JDFV]=(isEnabled(JDF) ? "1" : "0");
			ret[DRILLV]=(isEnabled(DRILL) ? "1" : "0");
			ret[PLOTEPSV]=(isEnabled(PLOTEPS) ? "1" : "0");
			ret[STAGCUTV]=(isEnabled(STAGCUT) ? "1" : "0");
			ret[TEMPLATEV]=(isEnabled(TEMPLATE) ? "1" : "0");
			ret[VIDEOV]=(isEnabled(VIDEODRILL) ? "1" : "0");
			ret[CENTERLV]=(isEnabled(CENTERLINES) ? "1" : "0");
			ret[MCROSSV]=(isEnabled(MICROCROSS) ? "1" : "0");
			ret[BEVELV]=(isEnabled(BEVEL) ? "1" : "0");
			ret[HDFLEXOV]=(isEnabled(HDFLEXO) ? "1" : "0");
			ret[PIXELPLUSV]=(isEnabled(PIXELPLUS) ? "1" : "0");
			ret[FULLHDV]=(isEnabled(FULLHD) ? "1" : "0");
			ret[LENTICULARV]=(isEnabled(LENTICULAR) ? "1" : "0");
			ret[LINEEDITV]=(isEnabled(LINEEDIT) ? "1" : "0");
			ret[HOTFOLDER2V]=(isEnabled(HOTFOLDER2) ? "1" : "0");
			ret[SECURITYV]=(isEnabled(SECURITY) ? "1" : "0");
			ret[IMASKV]=(isEnabled(IMASK) ? "1" : "0");

			ret[EXPOSEEX]=(isEnabled(EXPOSE) ? "1" : "0");
			ret[PID_MERGERV]=(isEnabled(PID_MERGER) ? "1" : "0");
			ret[PID_PPV]=(isEnabled(PID_PP) ? "1" : "0");
			ret[MAXIV]=(isEnabled(MAXI) ? "1" : "0");
			return ret;
	}


	// returns the Mac Id of the License
	public String getId(byte[] res) {
        // Lowercase hex with no zero padding, joined by dashes: bytes 0x0A, 0xFF give "a-ff".
        int d1, d2, d3, d4, d5, d6;
        d1 = res[0] & 255;
        d2 = res[1] & 255;
        d3 = res[2] & 255;
        d4 = res[3] & 255;
        d5 = res[4] & 255;
        d6 = res[5] & 255;

        String wert =  Integer.toHexString(d1)+"-"+
        		Integer.toHexString(d2)+"-"+
        		Integer.toHexString(d3)+"-"+
        		Integer.toHexString(d4)+"-"+
        		Integer.toHexString(d5)+"-"+
        		Integer.toHexString(d6);
		return wert;
	}

	// returns the used date of the license
	public String getDate(byte[] b) {
		// The day number is read low byte first: bytes 0x2C, 0x01 give day 300, which DateFromDay
		// turns into text.
		int d1 = (b[DATE+1] & 255) * 256;
		int d2 = b[DATE] & 255;
		String dstr = "0x"+Integer.toHexString(d1+d2);
		int d3 = Integer.decode(dstr).intValue();
        String wert= new DateFromDay(d3).getDate();
        return wert;
	}

	/**
	 * The isV16 field, not the record's length, picks the layout: V16 gives major * 256 + minor
	 * from bytes 8 and 16, otherwise the raw byte 8 with major and minor packed as nibbles.
	 */
	public int getVersion(byte[] b) {
		int index = VERSION;
		int v = 0;
		if (isV16) {
			int major = (b[index]&255);
        	index = VERSIONEXT;
			int minor = (b[index]&255);
			 v = major*256+minor;
		}
		else
        		v = b[index] & 255;
		return v;
	}

	/**
	 * Combines bits 31 to 33 into a value from 0 to 7; bits 31 and 33 set give 5. Any getBit
	 * failure gives 0.
	 */
	public int getDLI() {
		int r = 0;
		try {
			r=(getBit(DLI_0V)?1:0)+(getBit(DLI_1V)?2:0)+(getBit(DLI_2V)?4:0);
		}
		catch (Exception ex) {
			r = 0;
		}
		return r;
	}


	/**
	 * Combines bits 34 to 37 into a value from 0 to 15; bits 34 and 36 set give 5.
	 */
	public int getOptik() {
		int r = 0;
		try {
			r=(getBit(OPTIK_0V)?1:0)+(getBit(OPTIK_1V)?2:0)+(getBit(OPTIK_2V)?4:0)+(getBit(OPTIK_3V)?8:0);
		}
		catch (Exception ex) {
			r = 0;
		}
		return r;
	}
	/**
	 * Looks up the optics entry and parses it; an index outside the array, or text that cannot be
	 * parsed, falls back to 7.5.
	 */
	public double getProductivity() {
		int optik = getOptik();
		String tmp = null;
		if (optik>=0 && optik<optics.length)
			tmp = optics[optik];

		double p=7.5;
		if (tmp!=null)
			p= Converter.getDouble(tmp,7.5);
		return p;
	}
	/**
	 * Modal picker that lists the adapter addresses and writes the chosen index into the outer
	 * selM.
	 */
	class MacDialog extends JDialog implements ActionListener	{
		JComboBox cb;
		JButton ok;
		/**
		 * Because the dialog is modal and setVisible(true) runs at the end, the constructor
		 * returns only after the dialog is disposed.
		 */
		public MacDialog(Vector macs,JFrame f) {
			// we pass a frame so that they'll be on top of it
			super(f, true);
			setTitle("Select Mac Adress");
			JPanel pane = new JPanel();

        	                // Closing the window only disposes it, so selM keeps its last value,
        	                // which may come from an earlier selection event.
        	                setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            			addWindowListener(new WindowAdapter() {
		                      public void windowClosing(WindowEvent ev) {
					AWTEvent ane = (AWTEvent)ev;
					if (ane.getID()==WindowEvent.WINDOW_CLOSING) {
                                               	 dispose();
					}
                                }
                         });

			setSize(200, 150);
			cb = new JComboBox(macs);
			cb.addActionListener(this);
			ok = new JButton("OK");
			ok.addActionListener(this);
			pane.add(getUi());

			getContentPane().add(pane);
    			pack();
			setVisible(true);
		}

		/**
		 * Two-column FormLayout form: the prompt and the combo box share row 2, and the OK button
		 * sits in column 1 of row 4.
		 */
		public JComponent getUi() {
    		FormLayout layout = null;
			int row = 0;

			layout = new FormLayout("l:pref,3dlu,l:pref, 3dlu", "1dlu, p, 15dlu, p, 5dlu");
			PanelBuilder builder = new PanelBuilder(layout);
			builder.setDefaultDialogBorder();
			CellConstraints cc = new CellConstraints();

			row=2;
			builder.add(new JLabel("Please select a Mac-Adress: "),cc.xy(1,row));
			builder.add(cb, cc.xy(3,row));

			row+=2;
			builder.add(ok, cc.xy(1,row));
			return builder.getPanel();
		}

		/**
		 * Every combo selection updates selM at once; OK stores the current index again and closes
		 * the dialog.
		 */
		public void actionPerformed(ActionEvent e) {
			Object o = e.getSource();
			if (o==cb)
				selM = cb.getSelectedIndex();
			else if (o==ok) {
				selM = cb.getSelectedIndex();
				dispose();
			}
		}
	}

        /**
         * Gathers each interface's 6-byte hardware address and widens it to 8 bytes by appending
         * today's day number, high byte first, so getBytes gets a full address block.
         */
        private  Vector<byte[]> getAllLocalMacAddresses() throws IOException {
		long millis = 	(new Date()).getTime();
		// seconds
            long dy = millis/1000;
            // hours from seconds
            dy/=3600;
            // days for hours
            dy/=24;
            int days = (int)dy;
		Enumeration<NetworkInterface> inetAddresses = NetworkInterface.getNetworkInterfaces();
		Vector<byte[]> addresses  = new Vector<byte[]>();
		while (inetAddresses.hasMoreElements()) {
		 	byte [] macBytes = inetAddresses.nextElement().getHardwareAddress();
		       // Interfaces without a hardware address, or with one of another length, are
		       // skipped.
		       if (macBytes!=null && macBytes.length == 6) {
				byte [] b =new byte[8];
				int i;
				for (i=0;i<macBytes.length;i++)
					b[i]=macBytes[i];
				// Day 300 is 0x012C, stored as 0x01 then 0x2C.
				b[i] = (byte)((days>>8)&0xFF);
				b[i+1] = (byte)(days&0xFF);
				addresses.addElement(b);
		       }
		}
		return addresses;
	}
public static int NONE=0;
public static int DLI=1;
public static int RESERVED7=7;

}
