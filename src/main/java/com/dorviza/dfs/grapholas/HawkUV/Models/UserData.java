/*
 * Records one plate-exposure run per LogEntry and turns it into text lines for two logs: a
 * detailed usage line and a short history line. setLogEntry builds an entry by reading exposure
 * values from the plate's format. The caller then serializes the entry with toCSVString or
 * toHistoryString and passes the result to appendToUsageFile or appendToHistoryFile.
 * createNewUsageFile and createNewHistoryFile supply the header row for each log. Entries can also
 * be collected in the data vector, which stays null until addEntry or setData is called.
 */
package com.dorviza.dfs.grapholas.HawkUV.Models;

import com.dorviza.dfs.grapholas.HawkUV.Com.ExposeParams;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class UserData {
	/**
	 * Marker written in place of a null floor list or merge plate ID so that the column still
	 * holds a value.
	 */
	private final static String NA = "nA";

	/**
	 * One exposure record. Fields left unset keep Java defaults: zero for numbers, false for ok
	 * and null for strings. Null strings then print as the text null in the CSV and history lines.
	 */
	public static class LogEntry {
		private String plate, type, MergePlateID, date, baseName, endDate, format;

		private double thickness, uvm_e, uvm_t, uvb_e, uvb_t, cycles,
				usedBEnergy, p_speed, p_uvm_e, p_uvm_t, p_uvb_e;

		private int p_mode;

		private boolean ok = false;

		private double relief, floor, stepStartEnergy, stepEnergy;

		private DPoint[] floorlist;

		int systemHours;

		int uvHours;

		public void setPlate(String p) {
			this.plate = p;
		}

		public String getPlate() {
			return plate;
		}

		public void setThickness(double t) {
			thickness = t;
		}

		public void setSuccess(boolean b) {
			ok = b;
		}

		public boolean isSuccess() {
			return ok;
		}

		public double getThickness() {
			return thickness;
		}

		public void setSystemHours(int w) {
			systemHours = w;
		}

		public int getSystemHours() {
			return systemHours;
		}

		public void setUVHours(int w) {
			uvHours = w;
		}

		public int getUVHours() {
			return uvHours;
		}

		public void setDate(String s) {
			date = s;
		}

		public String getDate() {
			return date;
		}

		public void setMergePlateID(String s) {
			MergePlateID = s;
		}

		public String getMergePlateID() {
			return MergePlateID;
		}

		public void setType(String s) {
			type = s;
		}

		public String getType() {
			return type;
		}

		public void setRelief(double t) {
			relief = t;
		}

		public double getRelief() {
			return relief;
		}

		public void setFloor(double t) {
			floor = t;
		}

		public double getFloor() {
			return floor;
		}

		public void setUsedBEnergy(double t) {
			usedBEnergy = t;
		}

		public double getUsedBEnergy() {
			return usedBEnergy;
		}

		public void setUvm_e(double t) {
			uvm_e = t;
		}

		public double getUvm_e() {
			return uvm_e;
		}

		public void setUvm_t(double t) {
			uvm_t = t;
		}

		public double getUvm_t() {
			return uvm_t;
		}

		public void setUvb_e(double t) {
			uvb_e = t;
		}

		public double getUvb_e() {
			return uvb_e;
		}

		public void setUvb_t(double t) {
			uvb_t = t;
		}

		public double getUvb_t() {
			return uvb_t;
		}

		public void setCycles(double t) {
			cycles = t;
		}

		public double getCycles() {
			return cycles;
		}

		public void setStepStartEnergy(double t) {
			stepStartEnergy = t;
		}

		public double getStepStartEnergy() {
			return stepStartEnergy;
		}

		public void setStepEnergy(double t) {
			stepEnergy = t;
		}

		public double getStepEnergy() {
			return stepEnergy;
		}

		public DPoint[] getFloorList() {
			return floorlist;
		}

		public void setFloorList(DPoint[] p) {
			floorlist = p;
		}

		public void setP_Speed(double t) {
			p_speed = t;
		}

		public double getP_Speed() {
			return p_speed;
		}

		public void setP_Uvm_e(double t) {
			p_uvm_e = t;
		}

		public double getP_Uvm_e() {
			return p_uvm_e;
		}

		public void setP_Uvm_t(double t) {
			p_uvm_t = t;
		}

		public double getP_Uvm_t() {
			return p_uvm_t;
		}

		public void setP_Uvb_e(double t) {
			p_uvb_e = t;
		}

		public double getP_Uvb_e() {
			return p_uvb_e;
		}

		public void setP_Mode(int t) {
			p_mode = t;
		}

		public int getP_Mode() {
			return p_mode;
		}

		public String getBaseName() {
			return baseName;
		}

		public void setBaseName(String t) {
			baseName = t;
		}

		public void setEndDate(String d) {
			endDate = d;
		}

		/**
		 * Builds one usage-log row by concatenating fields in a fixed order, each followed by
		 * sepChar, so the row also ends with a separator. Most doubles go through
		 * Converter.formatDouble with arguments 8 and 3. Cycles is appended with Java's default
		 * double text, so 2 passes prints as 2.0.
		 */
		public String toCSVString(String sepChar) {

			String line = "";
			line += date + sepChar;
			line += type + sepChar;
			line += plate + sepChar;
			line += Converter.formatDouble(uvm_e, 8, 3) + sepChar;
			line += Converter.formatDouble(uvm_t, 8, 3) + sepChar;
			line += Converter.formatDouble(uvb_e, 8, 3) + sepChar;
			line += cycles + sepChar;
			line += Converter.formatDouble(usedBEnergy, 8, 3) + sepChar;
			line += Converter.formatDouble(relief, 8, 3) + sepChar;
			line += Converter.formatDouble(thickness, 8, 3) + sepChar;
			line += Converter.formatDouble(floor, 8, 3) + sepChar;
			String t = "";
			// Floor points become x:y pairs joined by commas, so two points give a:b,c:d. An empty
			// array gives an empty field, and null gives nA.
			if (floorlist != null) {
				for (int n = 0; n < floorlist.length; n++) {
					DPoint dp = floorlist[n];
					t += Converter.formatDouble(dp.getX(), 8, 3) + ":"
							+ Converter.formatDouble(dp.getY(), 8, 3);
					if (n < floorlist.length - 1) {
						t += ",";
					}
				}
			} else {
				t = NA;
			}
			line += t + sepChar;
			// A null ID prints as nA, the same marker setLogEntry stores when it is given no ID.
			line += MergePlateID != null ? MergePlateID + sepChar : NA + sepChar;
			line += Converter.formatDouble(stepStartEnergy, 8, 3) + sepChar;
			line += Converter.formatDouble(stepEnergy, 8, 3) + sepChar;
			line += systemHours + sepChar;
			line += uvHours;
			line += Converter.formatDouble(p_speed, 8, 3) + sepChar;
			line += Converter.formatDouble(p_uvm_e, 8, 3) + sepChar;
			line += Converter.formatDouble(p_uvm_t, 8, 3) + sepChar;
			line += Converter.formatDouble(p_uvb_e, 8, 3) + sepChar;
			line += Converter.formatInt(p_mode, 8) + sepChar;
			line += baseName + sepChar;
			line += ok + sepChar;
			return line;
		}

		/**
		 * Builds the short history row: start date, end date, Failed or Success from ok, plate,
		 * format, relief and merge plate ID, each followed by sepChar. endDate is set only through
		 * setEndDate and format only by setLogEntry, so either prints as null when not filled.
		 */
		public String toHistoryString(String sepChar) {
			String line = "";
			line += date + sepChar;
			line += endDate + sepChar;
			line += (!ok ? "Failed" : "Success") + sepChar;
			line += plate + sepChar;
			line += format + sepChar;
			line += Converter.formatDouble(relief, 8, 3) + sepChar;
			// IDs of two characters or fewer, including the nA marker itself, are written as nA;
			// for example "A7" becomes nA while "A71" is kept.
			line += MergePlateID != null && MergePlateID.length() > 2 ? MergePlateID
					+ sepChar : NA + sepChar;
			return line;
		}
	}

	/**
	 * Stays null until addEntry or setData runs, so getData can return null.
	 */
	Vector<LogEntry> data;

	public UserData() {

	}

	/**
	 * Creates the vector on first use. Duplicate entries are kept, as Vector allows them.
	 */
	public void addEntry(LogEntry l) {
		if (data == null) {
			data = new Vector<LogEntry>();
		}
		data.addElement(l);
	}

	/**
	 * Opens the file in append mode, so existing rows are kept and a missing file is created when
	 * its folder exists. It then writes the line plus the platform line separator and flushes. An
	 * IOException is printed and swallowed, so callers get no sign of failure, and an error on
	 * close is ignored.
	 */
	public void appendToUsageFile(String filePath, String line) {
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(filePath, true));
			bw.write(line);
			bw.newLine();
			bw.flush();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally { // always close the file
			if (bw != null)
				try {
					bw.close();
				} catch (IOException ioe3) {
				}
		} // end of finally
	}

	/**
	 * Same append behaviour and error handling as appendToUsageFile, but takes a File instead of a
	 * path.
	 */
	public void appendToHistoryFile(File f, String line) {
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(f, true));
			bw.write(line);
			bw.newLine();
			bw.flush();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally { // always close the file
			if (bw != null)
				try {
					bw.close();
				} catch (IOException ioe3) {
				}
		} // end of finally
	}

	/**
	 * Builds an entry for pe in the given format. Date, type, plate name and format are always
	 * set. The remaining fields are filled only when the plate has that format and the format has
	 * main expose parameters; otherwise they keep their defaults.
	 */
	public LogEntry setLogEntry(String date, String type, UvPlateElement pe,
			double usedBe, double floor, String ID, double stepTStart,
			double stepE, int wH, int uvH, String format) {
		LogEntry l = new LogEntry();
		l.setDate(date);
		l.setType(type);
		l.setPlate(pe.name);
		l.format = format;
		PlateFormat pf = pe.getPlateFormat(format);
		if (pf != null) {
			ExposeParams ep = pf.getMainExposeParams();
			// Without main expose parameters the entry is returned partly filled, with relief,
			// floor, ID and hour counts all left at their defaults.
			if (ep == null) {
				return l;
			}
			l.setUvm_e(ep.mainEnergy);
			l.setUvm_t(ep.mainTime);
			l.setUvb_e(ep.getUsedBackEnergy());
			l.setCycles(ep.passes);
			l.setUsedBEnergy(usedBe);
			l.setRelief(pf.getRelief());
			l.setThickness(pf.getThickness());
			l.setFloor(floor);
			if (pf.hasFloorList()) {
				// readPowerList parses the format's floor list into points, and copyInto moves
				// them into an array sized to match.
				Vector<DPoint> li = pf.readPowerList(pf.getFloorList());
				DPoint[] ls = new DPoint[li.size()];
				li.copyInto(ls);
				l.setFloorList(ls);
			}
			// A null ID is stored as nA so that both output lines show the marker.
			if (ID == null) {
				ID = NA;
			}
			l.setMergePlateID(ID);
			l.setStepStartEnergy(stepTStart);
			l.setStepEnergy(stepE);
			l.setSystemHours(wH);
			l.setUVHours(uvH);
			l.setBaseName(pe.baseName);
			l.setP_Mode(pe.p_mode);
			ExposeParams pp = pf.getPreExposeParams();
			// With no pre-exposure parameters, a default ExposeParams supplies the pre values, so
			// the p_ fields take whatever that constructor sets.
			if (pp == null) {
				pp = new ExposeParams();
			}
			// The pre-exposure pass count is the value stored as P_Speed.
			l.setP_Speed(pp.passes);
			l.setP_Uvb_e(pp.getUsedBackEnergy());
			l.setP_Uvm_e(pp.mainEnergy);
			l.setP_Uvm_t(pp.mainTime);
		}
		return l;
	}

	/**
	 * Returns a one-element vector holding the usage-log header row, with column names separated
	 * by semicolons.
	 */
	public Vector<String> createNewUsageFile() {
		Vector<String> v = new Vector<String>();
		v
				.addElement(
						"Date [dd MMM yyyy HH:mm:ss];Type;Plate;Front Energy;Front Pixel Time;Back Energy;Cycles;Used Back Energy;Relief;Thickness;Floor;Floor List;Merge Plate ID;Step Test Start Engery;Step Energy;Working Hours;UV Hours"
								+ "Pre Cycles;Pre Front Energy;Pre Front Pixel Time;Pre Back Energy;Pre Mode;Base Name;Failed");
		return v;
	}

	/**
	 * Header row for the history log, in the same column order that toHistoryString writes.
	 */
	public Vector<String> createNewHistoryFile() {
		Vector<String> v = new Vector<String>();
		v
				.addElement("Start Date [dd MMM yyyy HH:mm:ss];End Date [HH:mm:ss];State;Plate;Format;Relief;JobID");
		return v;
	}

	public Vector<LogEntry> getData() {
		return data;
	}

	public void setData(Vector<LogEntry> v) {
		this.data = v;
	}
}
