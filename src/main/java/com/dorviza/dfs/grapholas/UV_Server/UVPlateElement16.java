package com.dorviza.dfs.grapholas.UV_Server;

import com.dorviza.dfs.grapholas.HawkUV.Com.ExposeParams;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.PolynomRegression;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.Tools.ValueOutOfRangeException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Vector;

/** UV Parameters of a plate
 */

public class UVPlateElement16 implements Cloneable {

	public String dir, file;
	public double baseThickness;
	public int cdi;
	public double width, height;
	public int uid = - 1;
	/**  user set name
	 */
	public String name, powerValues, floorList, brand, family, stepdate;
	/**  auto name 
	 */
	public String baseName;
	public double thickness;
	/** Job id assigned by the batch server
	 */
	public String id;
	/** Url of source job
	 */
	public String url;
	/** current and original mode
	 */
	public int mode, p_mode;
	/** true if user did change values in plate.ini like depth, groove...
	 */
	public int userModified = 0;
	public int testPlate = 0;
	public int pending = 0;
	/** total plate calculated exposure time
	 */
	public int totalTime = 0;

	/** offset in mm which is removed aditionally  from the back.
	 */
	public double offset;

	public int program;
	/** Back flash relief [mm]
	 */
	public double relief;
	/** Variable containing the Back flash - Front flash correction.
	 */
	public double backFactor;
	public Vector<DPoint> reliefPowerValues;
	public Vector<ExposeParams> exposePar;
	public ExposeParams prep, mainp;
	public String[] names;
	public UVPlateElement16() {
	    backFactor = 1.0;
		totalTime = 0;
		pending = 0;
		userModified = 0;
		testPlate = 0;
		uid = -1;
	}
	
	
	
	public static final int VALIDPLATE = 0;
	public static final int NOMAINPARAM = 1;
	public static final int INVALIDRELIEF = 2;
	public static final int INVALIDUV = 3;
	public static final int NOFLOORLIST = 4;
	
	/**
	 * Builds a new element from space separated key=value tokens in the form toProtocoll writes;
	 * this object is left unchanged. Keys match ignoring case, and unknown keys or tokens without
	 * a value are skipped.
	 */
	public UVPlateElement16 fromProtocoll(String line) {
		UVPlateElement16 pe = new UVPlateElement16();
		
		
		
		String[] nin = ReadText.getSeparatedValues(line,' ');
		pe.exposePar = new Vector<>();
		ExposeParams ep = null;
		
		if (nin!=null && nin.length>0) {
			String[] v;
			String key;
			String Uname, val;
			for (int n = 0; n < nin.length; n++) {
				v = ReadText.getSeparatedValues(nin[n],'=');
				if (v!=null && v.length>1) {
					key = v[0];
					val = v[1];
					if (key.equalsIgnoreCase("NAME")) {
						// A value that fails to decode leaves the field null.
						try {
							Uname = URLDecoder.decode(val,"UTF-8");
							pe.name = Uname;
						} catch (Exception ex) {
						}
					} else if (key.equalsIgnoreCase("BRAND")) {
						try {
							Uname = URLDecoder.decode(val,"UTF-8");
							pe.brand = Uname;
						} catch (Exception ex) {
						}
					} else if (key.equalsIgnoreCase("baseName")) {
						try {
							Uname = URLDecoder.decode(val,"UTF-8");
							pe.baseName = Uname;
						} catch (Exception ex) {
						}
					} else if (key.equalsIgnoreCase("baseThickness")) {
						pe.baseThickness = Converter.getDouble(val,0);
					} else if (key.equalsIgnoreCase("thickness")) {
						pe.thickness = Converter.getDouble(val,0);
					} else if (key.equalsIgnoreCase("relief")) {
						pe.relief = Converter.getDouble(val,0);
					} else if (key.equalsIgnoreCase("program")) {
						pe.program = Converter.getInt(val,0);
					} else if (key.equalsIgnoreCase("uid")) {
						pe.uid = Converter.getInt(val,0);
					} else if (key.equalsIgnoreCase("pending")) {
						pe.pending = Converter.getInt(val,0);
					} else if (key.equalsIgnoreCase("Usermodified")) {
						pe.userModified = Converter.getInt(val,0);
					} else if (key.equalsIgnoreCase("TestPlate")) {
						pe.testPlate = Converter.getInt(val,0);
					} else if (key.equalsIgnoreCase("mode")) {
						pe.mode = Converter.getInt(val,0);
					} else if (key.equalsIgnoreCase("offset")) {
						pe.offset = Converter.getDouble(val,0);
					} else if (key.equalsIgnoreCase("Floorlist")) {
						pe.floorList  = val;
					} else if (key.equalsIgnoreCase("powerValues")) {
						pe.powerValues  = val;
					} else if (key.equalsIgnoreCase("Stepdate")) {
						pe.stepdate  = val;
					} else if (key.equalsIgnoreCase("jobTime")) {
						pe.totalTime  = Converter.getInt(val,0);
				    } else if (key.equalsIgnoreCase("MainTime")) {
						// each MainTime starts a new exposure step
						if (ep!=null) pe.exposePar.addElement(ep);
						ep = new ExposeParams();
						ep.mainTime = Converter.getDouble(val,0);
					} else if (key.equalsIgnoreCase("MainEnergy")) {
						// Step keys must follow a MainTime token; before the first one ep is null
						// and they throw.
						ep.mainEnergy = Converter.getDouble(val,0);
					} else if (key.equalsIgnoreCase("BACKEnergy")) {
						ep.setBackEnergy(Converter.getDouble(val,0));
					} else if (key.equalsIgnoreCase("UserBACKEnergy")) {
						ep.userBackEnergy = Converter.getDouble(val,0);
					} else if (key.equalsIgnoreCase("Passes")) {
						ep.passes = Converter.getDouble(val,0);
					} else if (key.equalsIgnoreCase("MainExposure")) {
						ep.type = Converter.checkState(val);
					} else if (key.equalsIgnoreCase("SteppedFloorcheck")) {
						ep.steppedFloorcheck = Converter.checkState(val);
					}
					
					
					}
			}
			// Adds the last step, which no later MainTime has flushed.
			if (ep!=null) pe.exposePar.addElement(ep);
			
		}
		
		
		
		return pe;
		
	}
	

	/**
	 * Writes the fields in the form fromProtocoll reads, with one group of step keys per exposure
	 * step, each starting with MainTime. The mode argument is written, not the mode field.
	 */
	public String toProtocoll(int mode) {
		String ret = "";
		String Uname, Ubrand, Ubase;
		// The name is stored plain, as fromProtocoll decodes it, and is only encoded. For brand and
		// baseName, decoding and then encoding yields one level of encoding whether they were stored
		// raw or encoded, e.g. "a b" and "a+b" both give "a+b". A null name or brand throws here and
		// the whole result is null; a null baseName becomes empty.
		try {
			Uname = name;
			Uname = URLEncoder.encode(Uname,"UTF-8");
		} catch (Exception ex) {
			return null;
		}
		try {
			Ubrand = URLDecoder.decode(brand,"UTF-8");
			Ubrand = URLEncoder.encode(Ubrand,"UTF-8");
		} catch (Exception ex) {
			return null;
		}
		try {
			Ubase = URLDecoder.decode(baseName,"UTF-8");
			Ubase = URLEncoder.encode(Ubase,"UTF-8");
		} catch (Exception ex) {
			Ubase = "";
		}
		ret = ret +"NAME="+Uname+" ";
		ret = ret +"BRAND="+Ubrand+" ";
		ret = ret +"baseName="+Ubase+" ";
		ret = ret +"mode="+mode+" ";
		ret = ret +"baseThickness="+baseThickness+" ";
		ret = ret +"thickness="+thickness+" ";
		ret = ret +"relief="+relief+" ";
		ret = ret +"program="+program+" ";
		ret = ret +"uid="+uid+" ";
		ret = ret +"pending="+pending+" ";
		ret = ret +"Usermodified="+userModified+" ";
		ret = ret +"TestPlate="+testPlate+" ";
		ret = ret +"offset="+offset+" ";
		if (floorList!=null) ret = ret +"Floorlist="+floorList+" ";
		ret = ret +"powerValues="+powerValues+" ";
		ret = ret +"Stepdate="+stepdate+" ";
		// Lower case "jobtime" still matches the "jobTime" key on reading, which ignores case.
		ret = ret +"jobtime="+totalTime+" ";
		
		if (exposePar!=null && exposePar.size()>0) {
			ExposeParams ep;
			
			for (int n = 0; n < exposePar.size(); n++) {
				ep = exposePar.elementAt(n);
				
				ret = ret +"MainTime="+ep.mainTime+" ";
				ret = ret +"MainEnergy="+ep.mainEnergy+" ";
				ret = ret +"BACKEnergy="+ep.getBackEnergy()+" ";
				ret = ret +"UserBACKEnergy="+ep.userBackEnergy+" ";
				ret = ret +"Passes="+ep.passes+" ";
				ret = ret +"MainExposure="+ep.type+" ";
				ret = ret +"SteppedFloorcheck="+ep.steppedFloorcheck+" ";
			}
		}
		
		
		return ret;
	}

	/**
	 * 
	 * @return the total calculated exposure time
	 */
	public int getTotalExposureTime() {
		int time = 0;
		if (exposePar!=null) {
			for (int n = 0; n < exposePar.size(); n++) {
				time += exposePar.elementAt(n).estTime;
			}
		}
		// Falls back to the jobTime value when the steps carry no estimated time.
		if (time==0) time = totalTime;
		
		return time;
	}
	
	/**
	 * 
	 * @return the exposure parameters of the main exposure step
	 */
	public ExposeParams getMainExposeParams() {
		// With two or more steps the second is the main step and the first the pre step; a single
		// step is the main step.
		if (exposePar!=null) {
			if (exposePar.size()>1) {
				return exposePar.elementAt(1);
			} else if (exposePar.size()>0){
				return exposePar.firstElement();
			}
		}
		return null;
	}
	/**
	 * 
	 * @return the exposure parameters of the pre exposure step, if exists, else null
	 */
	public ExposeParams getPreExposeParams() {
		if (exposePar!=null) {
			if (exposePar.size()>1) {
				return exposePar.firstElement();
			}
		}
		return null;
	}
	/**
	 * 
	 * @return the list of power points as x:y pairs, ; separated
	 */
	public  String getPowerList() {
		// The result has the form "x1:y1;x2:y2 " with a trailing space, or is empty when there are
		// no points.
		String res = "";
		
		if (reliefPowerValues!=null && reliefPowerValues.size()>0) {
			DPoint d;
			for (int n = 0; n < reliefPowerValues.size(); n++) {
				d =  reliefPowerValues.elementAt(n);
				res = res + d.getX()+":"+d.getY();
				if (n < reliefPowerValues.size()-1) res = res +";";
			}
			res = res +" ";
		}
		
		return res;
	}

	


	/**
	 * Keeps each x and sets every y to defRelief; powerValues must not be null.
	 */
	public Vector<DPoint> getDefaultPowerList(Vector<DPoint> powerValues,double defRelief) {
		Vector<DPoint> r = new Vector<>();
		int count = powerValues.size();
		double pw;
		DPoint p;
		for (int n = 0; n < count; n++) {
			pw = (powerValues.elementAt(n)).getX().doubleValue();
			p = new DPoint(pw,defRelief);
			r.addElement(p);
		}
		return r;
	}


	public Vector<DPoint> readPowerList(String s) {
		Vector<DPoint> r = new Vector<>();
		
		String[] l = Utils.getSeparatedValuesS(s,';');
		if (l!=null) {
			DPoint p;
			String[] v;
			for (int n = 0; n < l.length; n++) {
				v = Utils.getSeparatedValuesS(l[n],':');
				if (v!=null) {
					// An entry that throws while parsing, such as one with no second part, is
					// skipped so the rest still load.
					try {
						p = new DPoint(Converter.getDouble(v[0],0),Converter.getDouble(v[1],0));
						r.addElement(p);
					} catch (Exception ex) {
						
					}
				}
			}
		}
		return r;
	}

	public Vector<DPoint> readStepPowers(String s) {
		Vector<DPoint> r = new Vector<>();
		
		String[] l = Utils.getSeparatedValuesS(s,';');
		if (l!=null) {
			DPoint p;
			for (int n = 0; n < l.length; n++) {
				try {
					// Each entry becomes a point with y fixed at 0.
					p = new DPoint(Converter.getDouble(l[n],0),0);
					r.addElement(p);
				} catch (Exception ex) {
					
				}
			}
		}
		return r;
	}

	
	public boolean isValid() {
		return isValid(false);
	}
	
	/**
	 * Every step must have positive used back energy; no steps at all gives false.
	 */
	public boolean hasBackEnergy() {
		if (exposePar==null || exposePar.size()<1) {
			return false;
		} else {
			boolean ok = true;
			ExposeParams ep;
			for (int n = 0; n < exposePar.size(); n++) {
				ep = exposePar.elementAt(n);
				ok = ok & (ep.getUsedBackEnergy()>0);
			}
			return ok;
		}
	}
	/** Checks after loading a plate if the plateinfo contains necessary values
	 * @param filter true if the energies must be strictly positive
	 * @return false if energy or time are missing. At least one missing return false
	 */
	public boolean isValid(boolean filter) {
		if (exposePar==null || exposePar.size()<1) {
			return false;
		} else {
			boolean ok = true;
			ExposeParams ep;
			for (int n = 0; n < exposePar.size(); n++) {
				ep = exposePar.elementAt(n);
				// Every step needs positive main time and passes. With filter, a maxfloor step
				// needs positive back energy and any other step positive back or main energy;
				// without filter, non-negative values are enough.
				ok = ok & (ep.mainTime>0 & ep.passes>0);
				
				if (filter) {
					if (ep.type) { //maxfloor type
						ok = ok & (ep.getUsedBackEnergy()>0);		//no mainEnergy
					} else {
						ok = ok & (ep.getUsedBackEnergy()>0 | ep.mainEnergy>0);
					}
				} else {
					if (ep.type) {
						ok = ok & (ep.getUsedBackEnergy()>=0);
					} else {
						ok = ok & (ep.getUsedBackEnergy()>=0 | ep.mainEnergy>=0);
					}
				}
			}
			return ok;
		}
	}

	/** is similar to isValid() but gives more detailed information
	 * 
	 */
	public int exposable() {
		// Checks run in this order and the first failure wins: no main step, floor out of range in
		// correctPower, isValid, missing floor list.
		int ret = VALIDPLATE;
		ExposeParams ep = getMainExposeParams();
		if (ep==null) {
			ret = NOMAINPARAM;
		} else {
			boolean validRelief = true;

			// A main step without positive back energy skips all further checks and stays
			// VALIDPLATE.
			if (ep.getUsedBackEnergy()>0) {
				try {
					correctPower(ep.getUsedBackEnergy(),false);
				} catch (Exception ex) {
					ret = INVALIDRELIEF;
					validRelief = false;
				}
				if (validRelief) {
					
					if (!isValid()) {
						ret = INVALIDUV;
					} else if (!hasFloorList()) {
						ret = NOFLOORLIST;
					}
				}
			}
		}
		return ret;
	}
	
	
	

	/**
	 * 
	 * @return name attribute of the plate followed by " s"
	 */
	public String toString() {
		return name+" s";
	}

	/** Sets dir and file from the path of the given job URL.
	 */
	public void setByUrl(String startedJob) {
		String tmp;
		try {
			URL u = new URL(startedJob);
			tmp = u.getFile();
			tmp = tmp.replace('|',':');
			tmp = tmp.replace('/',File.separatorChar);
			int n = tmp.lastIndexOf(File.separator);
			file = tmp;
			dir = "";
			// Without a separator past position 0 the whole path stays in file and dir is empty.
			if (n>0) {
				file = file.substring(n+1,file.length());
				dir = tmp.substring(0,n);
				int m = dir.indexOf(':');
				// drop the leading separator before a drive letter
				if (m>0) {
					if (dir.startsWith(File.separator)) {
						dir = dir.substring(1,dir.length());
					}
				}
			}
		} catch (MalformedURLException e) {
		}
	}
	
	public UVPlateElement16 clone() throws CloneNotSupportedException {
			// super.clone copies fields only, so the copy shares exposePar, reliefPowerValues,
			// prep, mainp and names.
			return (UVPlateElement16) super.clone();
	}

	/** checks if relief depth is inside the allowed range of the floor list.
	 */
	public boolean validRelief(double r) {
		// Needs a floor list. Since relief = thickness - floor, the highest floor bounds the
		// lowest relief: thickness 1.7 with floors 0.6 to 1.2 allows relief 0.49 to 1.11.
		DPoint p = getMinMaxFloor();
		double max = (thickness - p.getX().doubleValue());
		double min = (thickness - p.getY().doubleValue());
		double tolerance = 0.01;
		min = min - tolerance;
		max = max + tolerance;
		return (r>=min && r<=max);
	}

	/**
	 * Returns the lowest and highest floor, the y of each x:y entry, as x and y of one point, or
	 * null if the floor list is missing or no entry parses.
	 */
	public DPoint getMinMaxFloor() {
		
		if (!hasFloorList()) return null;
		Vector<DPoint> l = readPowerList(floorList);
		
		DPoint p;
		if (l!=null && l.size()>=1) {
			double min = 1000000, max = -1000000;
			for (int n = 0; n < l.size(); n++) {
				p = l.elementAt(n);
				if (p.getY().doubleValue()<min) min = p.getY().doubleValue();
				if (p.getY().doubleValue()>max) max = p.getY().doubleValue();
			}
			return new DPoint(min,max);
		}
		return null;
		
	}



	/**  finds the power value for an other relief value by transformation and fitting to a polynom.
	 * @param backEnergy [mJ] the previous energy to compensate, floor difference
	 * @param forceError true if no interpolation should be applied but throws an execption instead
	 * @return newBackEnergy, or -1 if there is no floor list or the floor is negative
	 */
	public double correctPower(double backEnergy, boolean forceError) throws ValueOutOfRangeException {
		double v = backEnergy;
		double floor = thickness - relief;
		if (floor < 0) {
			return -1;
		} else if (hasFloorList()) {
			Vector<DPoint> l = readPowerList(floorList);

			if (l!=null && l.size()>=1) {
				// Points are stored with x and y swapped, so the regression maps a floor to the
				// matching x value, the back energy.
				Vector<DPoint> pts = new Vector<>();
				DPoint p;
				double min = 1000000, max = -1000000;
					for (int n = 0; n < l.size(); n++) {
						p = l.elementAt(n);
										
							pts.addElement(new DPoint((p.getY().doubleValue()),p.getX().doubleValue()));

						if (p.getY().doubleValue()<min) min = p.getY().doubleValue();
						if (p.getY().doubleValue()>max) max = p.getY().doubleValue();
					}
					double diff_u = floor - min;
					double diff_o = max - floor;
					
						double tolerance = 0.01;
						// Floors more than 0.01 outside the list range throw, e.g. a list from 0.6
						// to 1.2 accepts 0.59 to 1.21; forceError throws even inside the range.
						if (diff_u < -tolerance | diff_o < -tolerance | forceError) {
							throw new ValueOutOfRangeException(min,max,floor);
						} else {
								PolynomRegression pr = new PolynomRegression(pts);
								v = pr.getYValueOnCurve(floor);

						}
				
				} else {
					return -1;
				}
			
			
		
		} else {
			return -1;
		}
		return v;
	}

	public boolean hasFloorList() {

		// A string of one character counts as no floor list.
		return (floorList!=null && floorList.length()>1); 
	}
	private int tcnt;
	public void resetTCount() {
		tcnt = 0;
	}
	public void increaseTCount() {
		tcnt++;
	}
	public int getTCount() {
		return tcnt;
	}
}
