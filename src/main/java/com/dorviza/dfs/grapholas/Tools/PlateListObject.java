/*
 * Holds one plate entry, whose properties are filled from an Object array by position. Null slots
 * keep the field defaults.
 */
package com.dorviza.dfs.grapholas.Tools;

public class PlateListObject {
	public String name=null;
	public double th=0d,speed=0d,pow=0d,peri=0d;
	public int type=0;
	public double lspec=0d,uvspec=0d;
	public boolean end=false;
	public double width=0d,height=0d;
	public double distortion=0d;
	public double uvm_t=0d,uvm_e=0d; //UVMaster
	public double uvb_t=0d,uvb_e=0d; //UVBlaster
	public int flags=0;
	public String brand=null;

	/**
	 * Slot 0 is the name, 1 to 4 are th, speed, pow and peri, 5 is end, 6 is type, 7 and 8 are
	 * lspec and uvspec, and 9 is brand. Later slots are ignored, and width, height, distortion,
	 * the UV fields and flags are never set here.
	 */
	public PlateListObject(Object[] o) {
		for (int n = 0; n < o.length; n++) {
			Object obj = o[n];
			switch (n) {
			case 0:
				if (obj != null)
					name = (String) obj;
				break;
			case 1:
				if (obj != null)
					th = (Double) obj;
				break;
			case 2:
				if (obj != null)
					speed = (Double) obj;
				break;
			case 3:
				if (obj != null)
					pow = (Double) obj;
				break;
			case 4:
				if (obj != null)
					peri = (Double) obj;
				break;
			case 5:
				if (obj != null)
					end = ((Boolean) obj);
				break;
			case 6:
				if (obj != null)
					type = (int) ((Double) obj).doubleValue();
				break;
			case 7:
				if (obj != null)
					lspec = (Double) obj;
				break;
			case 8:
				if (obj != null)
					uvspec = (Double) obj;
				break;
			case 9:
				if (obj != null)
					brand = (String) obj;
				break;
			}
		}
	}

	@Override
	public String toString() {
		return "name=" + name + " thickness=" + th + " speed=" + speed
				+ " power=" + pow;
	}
}
