/*
 * Holds the settings of one plate kind and turns them to and from a single text line. These
 * settings are thickness, perimeter, exposure times and energies for several UV passes, bit flags,
 * boosts and per-resolution screen files. getListLine writes space-separated key=value pairs with
 * URL-encoded strings. The String constructor hands such a line to convert, which matches each key
 * against the names table filled by init, ignoring case, and returns an Object[] indexed by the
 * int constants; the Object[] constructor then copies every non-null slot into its field. The
 * plate id value nests its own fontSize and screen entries, which setPlateIdScreensFromString
 * parses and createPlateIdScreenString rebuilds, while the has* methods decide from time and
 * energy pairs and flag bits which exposures apply.
 */
package com.dorviza.dfs.grapholas.Models;

import com.dorviza.dfs.grapholas.Gui.Models.MergeToolBarModel;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.framework.dfs.ResolutionTypes;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIdFontSizeDefault;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class PlateElement implements Cloneable
{
    public String name;
    public double thickness;
    public double perimeter;
    public double speed;
    public double power;
    public int type;
    public double lspec;
    public double distortion;
    public String brand;
    /**
     * Bit set of the mask constants below, reached from outside only through getFlags and setFlags
     * and tested by the has* methods.
     */
    private int flags = 0;
    public double width;
    public double height;

    public double uvm_t;
    public double uvm_e;
    public double uvb_t;
    public double uvb_e;
    public int want_bc;
    public String base=null;
    public int mode=0;

    public double uvm1_t;
    public double uvm1_e;
    /**
     * uvm1_n and uvm2_n start at 1.0 while uvm3_n and uvm4_n start at 0. So hasFlatUV and
     * hasJustFlatUV need only a time and an energy, whereas hasDigitalFlexoUV also needs uvm4_n
     * raised above zero; hasHDLetterUV never looks at uvm3_n.
     */
    public double uvm1_n = 1.0;
    public double uvm2_t;
    public double uvm2_e;
    public double uvm2_n = 1.0;
    public double  uvm3_t;
    public double  uvm3_e;
    public double  uvm3_n = 0;
    public double uvm1_spix_width = 0.0;
    public double uvm1_spix_gain = 0.0;

    public double uvm4_t;
    public double uvm4_e;
    public double uvm4_n=0;
    public String family=null;
    public String plateId=null;
    public int uid;
    public double boost1;
    public double boost2;
    /**
     * -1.0 marks a length that was never set. The Object[] constructor only replaces it with a
     * positive value, and getListLine writes it as is, so an unset length goes out as -1.0 and
     * comes back unset.
     */
    private double boost1Len = -1.0;
    private double boost2Len = -1.0;

    /**
     * Key text for each index constant, built by init; convert compares incoming keys against
     * these entries ignoring case.
     */
    public String names[];

    /**
     * One screen file per resolution type, indexed through
     * MergeToolBarModel.getResolutionTypeIndex, so that index must stay below 3; init fills every
     * slot with NOTASCREEN.
     */
    public String[] screens = new String[3];
    /**
     * Written as the fontSize entry of the plate id string and read back from it.
     */
    public int pidFS = PlateIdFontSizeDefault.SIZE_DEFAULT.getDotSize();

    /**
     * Marks an empty screen slot; createPlateIdScreenString leaves out slots equal to it, compared
     * ignoring case.
     */
    public static String NOTASCREEN = "NotAScreen";

    /**
     * Slot indices shared by names, convert and the Object[] constructor, with MAX as the array
     * length they all use. RESERVED has a name but no branch in convert, so an END pair is dropped
     * like any unknown key.
     */
    public static final int NAME       = 0;
    public static final int THICKNESS  = 1;
    public static final int SPEED  	   = 2;
    public static final int POWER  	   = 3;
    public static final int PERI   	   = 4;
    public static final int RESERVED   = 5;
    public static final int TYPE   	   = 6;
    public static final int LSPEC  	   = 7;
    public static final int DIST       = 8;
    public static final int BRAND 	   = 9;
    public static final int FLAGS	   = 10;
    public static final int WIDTH	   = 11;
    public static final int HEIGHT	   = 12;
    public static final int UVMT 	   = 13;
    public static final int UVME 	   = 14;
    public static final int UVBT 	   = 15;
    public static final int UVBE 	   = 16;
    public static final int WANTBC     = 17;
    public static final int BASE       = 18;
    public static final int MODE       = 19;
    public static final int UVM1T 	   = 20;
    public static final int UVM1E 	   = 21;
    public static final int UVM1N 	   = 22;
    public static final int UVM1SPIXW  = 23;
    public static final int UVM1SPIXG  = 24;
    public static final int FAMILY     = 25;
    public static final int UVM2T 	   = 26;
    public static final int UVM2E 	   = 27;
    public static final int UVM2N 	   = 28;
    public static final int UVM3T 	   = 29;
    public static final int UVM3E 	   = 30;
    public static final int UVM3N 	   = 31;
    public static final int UVM4T 	   = 32;
    public static final int UVM4E 	   = 33;
    public static final int UVM4N 	   = 34;
    public static final int PLATEID    = 35;
    public static final int BOOST1 	   = 36;
    public static final int BOOST2 	   = 37;
    public static final int BOOST1LEN  = 38;
    public static final int BOOST2LEN  = 39;
    public static final int MAX     = 40;

    /**
     * Bits for flags. A set USEROUNDUV, USEFULLHDUV, JUSTFLATTOPUV, LETTERPRESS or
     * ALLOWBACKEXPOSURE bit turns the matching has* test false, while FLATONLY, ALLOWSTANDARD and
     * OPTIKS100MODE turn theirs true; DISABLEABS is not tested in this class.
     */
    public static final int DISABLEABS = 0x01;
    public static final int FLATONLY   = 0x02;
    public static final int LETTERPRESS = 0x04;
    public static final int ALLOWSTANDARD = 0x08;
    public static final int USEROUNDUV = 0x10;
    public static final int USEFULLHDUV = 0x20;
    public static final int ALLOWBACKEXPOSURE =0x40;
    public static final int JUSTFLATTOPUV =0x80;
    public static final int OPTIKS100MODE = 0x100;

    /**
     * Leaves the numeric fields at their initializers: mostly 0, uvm1_n and uvm2_n at 1.0, and the
     * boost lengths at -1.0.
     */
    public PlateElement()
    {
        init();
    }

    /**
     * Rebuilds names and resets every screen slot to NOTASCREEN. Every constructor runs it first,
     * so calling it again later discards screens set since.
     */
    public void init()
    {
        names  = new String[MAX];
        names[NAME] = "NAME";
        names[THICKNESS] = "THICKNESS";
        names[SPEED  	]="SPEED";
        names[		POWER] =  "POWER";
        names[		PERI] =  "PERI";
        names[		TYPE] =  "JOBTYPE";
        names[		RESERVED] =  "END";
        names[		LSPEC] =  "ENERGY";
        names[		DIST] =  "DIST";
        names[		BRAND] =  "BRAND";
        names[		FLAGS] =  "FLAGS";
        names[		WIDTH] =  "WIDTH";
        names[		HEIGHT] =  "HEIGHT";
        names[		UVMT] =  "UVM_T";
        names[		UVME] =  "UVM_E";
        names[		UVBT] =  "UVB_T";
        names[		UVBE] =  "UVB_E";
        names[      WANTBC] = "WANT_BC";
        names[      BASE] = "BASE";
        names[      MODE] = "MODE";
        names[      UVM1T] = "UVM1_T";
        names[      UVM1E] = "UVM1_E";
        names[      UVM1N] = "UVM1_N";
        names[      UVM2T] = "UVM2_T";
        names[      UVM2E] = "UVM2_E";
        names[      UVM2N] = "UVM2_N";
        names[      UVM3T] = "UVM3_T";
        names[      UVM3E] = "UVM3_E";
        names[      UVM3N] = "UVM3_N";
        names[      UVM4T] = "UVM4_T";
        names[      UVM4E] = "UVM4_E";
        names[      UVM4N] = "UVM4_N";
        names[      UVM1SPIXW] = "UVM1_SPIX_WIDTH";
        names[      UVM1SPIXG] = "UVM1_SPIX_GAIN";
        names[      FAMILY] = "FAMILY";
        names[      PLATEID] = "PLATEID";
        names[      BOOST1] = "boostmc";
        names[      BOOST2] = "boostmg";
        names[      BOOST1LEN] = "boostmclen";
        names[      BOOST2LEN] = "boostmglen";
        for (int n = 0; n < screens.length; n++) {
            screens[n] = NOTASCREEN;
        }

    }
    /**
     * Appends -Sleeve when perimeter is positive, e.g. brand X with perimeter 120 gives X-Sleeve;
     * a null brand returns null whatever the perimeter.
     */
    public String getBrandName()
    {
        String r = brand;
        if (perimeter > 0 && brand != null)
        {
            r += "-Sleeve";
        }
        return r;
    }

    /**
     * Parses a line in getListLine form: convert builds the slot array and the Object[]
     * constructor applies it, so keys convert does not recognise leave their fields at default.
     */
    public PlateElement(String params) {
        this(convert(params));
    }

    public int getFlags() {return flags;}

    public void setFlags(int f) {flags = f;}

    /**
     * Only THICKNESS is range-checked, to 0 through 0.99999 inclusive; e.g. 0.067 passes and 1.14
     * fails, and every other flavor returns true.
     */
    public boolean isValid(int flavor)
    {
        boolean b = true;
        switch(flavor)
        {
            case THICKNESS: b = (thickness >= 0.0 && thickness <= 0.99999); break;
            default: b = true;
        }
        return b;
    }

    /**
     * Splits params on spaces into key=value pairs and files each value under the slot whose names
     * entry equals the key. Numbers become Double, FLAGS and WANT_BC become Integer, and NAME,
     * BASE, BRAND, FAMILY and PLATEID stay raw strings for the constructor to URL-decode. Slots
     * with no pair stay null, and a repeated key keeps its last value.
     */
    public static Object[] convert(String params) {
        // Built only to read its names table.
        PlateElement pe = new PlateElement();

        String[] list = Utils.getSeparatedValuesS(params, ' ');
        Object[] o = new Object[MAX];
        for (int n = 0; n < list.length; n++) {
            String pair = list[n];
            System.out.println("pair="+pair);
            // Each pair must split into at least a key and a value, since p[1] is read without a
            // length check.
            String p[] = Utils.getSeparatedValuesS(pair, '=');
            String key = p[0];
            String val = p[1];
            if (key.equalsIgnoreCase(pe.names[NAME])) {
                o[NAME] = val;
            } else if (key.equalsIgnoreCase(pe.names[BASE])) {
                o[BASE] = val;
            } else if (key.equalsIgnoreCase(pe.names[BRAND])) {
                o[BRAND] = val;
            } else if (key.equalsIgnoreCase(pe.names[THICKNESS])) {
                o[THICKNESS] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[SPEED])) {
                o[SPEED] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[POWER])) {
                o[POWER] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[PERI])) {
                o[PERI] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[TYPE])) {
                // JOBTYPE is kept as a Double here; the Object[] constructor truncates it to int,
                // so 2.9 becomes type 2.
                o[TYPE] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[LSPEC])) {
                o[LSPEC] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[DIST])) {
                o[DIST] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[WIDTH])) {
                o[WIDTH] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[HEIGHT])) {
                o[HEIGHT] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[UVMT])) {
                o[UVMT] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[UVME])) {
                o[UVME] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[UVBT])) {
                o[UVBT] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[UVBE])) {
                o[UVBE] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[UVM1T])) {
                o[UVM1T] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[UVM1E])) {
                o[UVM1E] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[UVM1N])) {
                // UVM1_N and UVM2_N pass 1.0 as Converter's second argument where the other values
                // pass 0, in line with the 1.0 initializers of uvm1_n and uvm2_n.
                o[UVM1N] = new Double(Converter.getDouble(val, 1.0));
            } else if (key.equalsIgnoreCase(pe.names[UVM2T])) {
                o[UVM2T] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[UVM2E])) {
                o[UVM2E] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[UVM2N])) {
                o[UVM2N] = new Double(Converter.getDouble(val, 1.0));
            } else if (key.equalsIgnoreCase(pe.names[UVM3T])) {
                o[UVM3T] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[UVM3E])) {
                o[UVM3E] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[UVM3N])) {
                o[UVM3N] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[UVM4T])) {
                o[UVM4T] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[UVM4E])) {
                o[UVM4E] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[UVM4N])) {
                o[UVM4N] = new Double(Converter.getDouble(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[WANTBC])) {
                // WANT_BC and FLAGS go through getInt because the constructor casts these slots to
                // Integer.
                o[WANTBC] = new Integer(Converter.getInt(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[FLAGS])) {
                o[FLAGS] = new Integer(Converter.getInt(val, 0));
            } else if (key.equalsIgnoreCase(pe.names[UVM1SPIXW])) {
                o[UVM1SPIXW] = new Double(Converter.getDouble(val, 0.0));
            } else if (key.equalsIgnoreCase(pe.names[UVM1SPIXG])) {
                o[UVM1SPIXG] = new Double(Converter.getDouble(val, 0.0));
            } else if (key.equalsIgnoreCase(pe.names[FAMILY])) {
                o[FAMILY] = val;
            } else if (key.equalsIgnoreCase(pe.names[PLATEID])) {
                o[PLATEID] = val;
            } else if (key.equalsIgnoreCase(pe.names[BOOST1])) {
                o[BOOST1] = new Double(Converter.getDouble(val, 0.0));
            } else if (key.equalsIgnoreCase(pe.names[BOOST2])) {
                o[BOOST2] = new Double(Converter.getDouble(val, 0.0));
            } else if (key.equalsIgnoreCase(pe.names[BOOST1LEN])) {
                o[BOOST1LEN] = new Double(Converter.getDouble(val, 0.0));
            } else if (key.equalsIgnoreCase(pe.names[BOOST2LEN])) {
                o[BOOST2LEN] = new Double(Converter.getDouble(val, 0.0));
            }

        }

        return o;
    }

    /**
     * Copies each non-null slot of o into its field after init. Outside the boost block, slots
     * must hold the types convert produces: Double for numbers, Integer for FLAGS, WANT_BC and
     * MODE, String for text. Any other type makes a cast throw ClassCastException.
     */
    public PlateElement(Object[] o) {
        init();
        if (o[NAME] != null) {
            try{
                // A string URLDecoder rejects is kept undecoded and its stack trace printed;
                // brand, base, plateId and family use the same fallback.
                name = URLDecoder.decode( (String)  o[NAME], "UTF-8");
            }
            catch(Exception ex)
            {name = (String)  o[NAME];
            ex.printStackTrace();
            }
        }
        if (o[THICKNESS] != null) {
            thickness = ((Double) o[THICKNESS]).doubleValue();
        }
        if (o[SPEED] != null) {
            speed = ((Double) o[SPEED]).doubleValue();
        }
        if (o[POWER] != null) {
            power = ((Double) o[POWER]).doubleValue();
        }
        if (o[PERI] != null) {
            perimeter = ((Double) o[PERI]).doubleValue();
        }
        if (o[TYPE] != null) {
            type = (int)(((Double) o[TYPE]).doubleValue());
        }
        if (o[LSPEC] != null) {
            lspec = ((Double) o[LSPEC]).doubleValue();
        }
        if (o[DIST] != null) {
            distortion = ((Double) o[DIST]).doubleValue();
        }
        // o must have more than DIST entries. An array that stops at BRAND or earlier fills only
        // the fields above; a longer one is read up to BOOST2LEN, so it then needs MAX entries.
        if (o.length > BRAND) {
            if (o[BRAND] != null) {
                try{
                    brand = URLDecoder.decode((String) o[BRAND], "UTF-8");
                }
                catch(Exception ex)
                {brand = (String)  o[BRAND];
                ex.printStackTrace();
                }
            }
            if (o[FLAGS] != null) {
                flags = ((Integer) o[FLAGS]).intValue();
            }
            if (o[WIDTH] != null) {
                width = ((Double) o[WIDTH]).doubleValue();
            }
            if (o[HEIGHT] != null) {
                height = ((Double) o[HEIGHT]).doubleValue();
            }
            if (o[UVMT] != null) {
                uvm_t = ((Double) o[UVMT]).doubleValue();
            }
            if (o[UVME] != null) {
                uvm_e = ((Double) o[UVME]).doubleValue();
            }
            if (o[UVBT] != null) {
                uvb_t = ((Double) o[UVBT]).doubleValue();
            }
            if (o[UVBE] != null) {
                uvb_e = ((Double) o[UVBE]).doubleValue();
            }
            if (o[WANTBC] != null) {
                want_bc = ((Integer) o[WANTBC]).intValue();
            }
            if (o[BASE] != null) {   // BASE
                try{
                    base = URLDecoder.decode((String) o[BASE], "UTF-8");
                }
                catch(Exception ex)
                {base = (String)  o[BASE];
                ex.printStackTrace();
                }
            }
            if (o[MODE] != null) {
                mode = ((Integer) o[MODE]).intValue();
            }
            if (o[UVM1T] != null) {
                uvm1_t = ((Double) o[UVM1T]).doubleValue();
            }
            if (o[UVM1E] != null) {
                uvm1_e = ((Double) o[UVM1E]).doubleValue();
            }
            if (o[UVM1N] != null) {
                uvm1_n = ((Double) o[UVM1N]).doubleValue();
            }
            if (o[UVM2T] != null) {
                uvm2_t = ((Double) o[UVM2T]).doubleValue();
            }
            if (o[UVM2E] != null) {
                uvm2_e = ((Double) o[UVM2E]).doubleValue();
            }
            if (o[UVM2N] != null) {
                uvm2_n = ((Double) o[UVM2N]).doubleValue();
            }
            if (o[UVM3T] != null) {
                uvm3_t = ((Double) o[UVM3T]).doubleValue();
            }
            if (o[UVM3E] != null) {
                uvm3_e = ((Double) o[UVM3E]).doubleValue();
            }
            if (o[UVM3N] != null) {
                uvm3_n = ((Double) o[UVM3N]).doubleValue();
            }
            if (o[UVM4T] != null) {
                uvm4_t = ((Double) o[UVM4T]).doubleValue();
            }
            if (o[UVM4E] != null) {
                uvm4_e = ((Double) o[UVM4E]).doubleValue();
            }
            if (o[UVM4N] != null) {
                uvm4_n = ((Double) o[UVM4N]).doubleValue();
            }
            if (o[PLATEID] != null) {
            	try {
            		plateId = URLDecoder.decode((String) o[PLATEID], "UTF-8");
            	} catch (Exception ex) {
            		plateId = (String)  o[PLATEID];
            	ex.printStackTrace();
            	}
            	// The decoded text is parsed right away into screens and pidFS. getListLine
            	// rebuilds the plate id from those, not from the plateId field.
            	setPlateIdScreensFromString(plateId);
            }
            if (o[UVM1SPIXW] != null) {
                uvm1_spix_width = ((Double) o[UVM1SPIXW]).doubleValue();
            }
            if (o[UVM1SPIXG] != null) {
                uvm1_spix_gain = ((Double) o[UVM1SPIXG]).doubleValue();
            }
            if (o[FAMILY] != null) {
                try{
                    family = URLDecoder.decode((String) o[FAMILY], "UTF-8");
                }
                catch(Exception ex){
                    family = (String)  o[FAMILY];
                    ex.printStackTrace();
                }
            }
            // getBoostValue gives -1.0 for a missing slot and only positive values are applied, so
            // boost1 and boost2 stay 0 and the lengths stay -1.0 unless a positive number arrives.
            // A non-Double slot throws here and the exception is swallowed, skipping the boosts
            // after it.
            try {
                double val = getBoostValue(o[BOOST1]);
                if (val > 0.0)
                    boost1 = val;
                val = getBoostValue(o[BOOST2]);
                if (val > 0.0)
                    boost2 = val;

                val = getBoostValue(o[BOOST1LEN]);
                if (val > 0.0)
                    setBoost1Len(val);
                val = getBoostValue(o[BOOST2LEN]);
                if (val > 0.0)
                    setBoost2Len(val);
            }
            catch (Exception e) {
            }
        }
    }
 
    /**
     * Unboxes a Double slot, or returns -1.0 for null so that callers can treat only positive
     * results as real values.
     */
    private double getBoostValue(Object o) {
        double val = -1.0;
        if (o != null) {
            val = ((Double) o).doubleValue();
        }
        return val;
    }
    /**
     * Passes 0.0 for lspec and distortion.
     */
    public PlateElement(String na, double th, double per, double spe, double pow, int type)
    {
        this(na, th, per, spe, pow, type, 0.0, 0.0);
    }
    /**
     * se lands in lspec and ue in distortion; every other field keeps its initializer.
     */
    public PlateElement(String na, double th,  double per,  double spe,  double pow,  int type, double se, double ue)
    {
        init();
        name = na;
        thickness = th;
        perimeter = per;
        speed = spe;
        power = pow;
        this.type = type;
        lspec = se;
        distortion = ue;
    }

    public String getName() {
        return name;
    }

    public void setName(String s) {
        name = s;
    }

    public int getType() {
        return type;
    }

    public double getThickness() {
        return thickness;
    }

    /**
     * Returns perimeter, the field the PERI key fills.
     */
    public double getCircumference() {
        return perimeter;
    }

    public double getPower() {
        return power;
    }

    public double getSpeed() {
        return speed;
    }

    public double getLspec() {
        return lspec;
    }

    public double getDistortion() {
        return distortion;
    }

    /**
     * True when any of the round, flat, just-flat or HD letterpress exposures applies; digital
     * flexo and back UV are not part of this test.
     */
    public boolean hasMainUV() {return hasRoundUV()||hasFlatUV()||hasJustFlatUV()||hasHDLetterUV();}

    /**
     * Writes fields as space-separated key=value pairs that convert can read, with keys matching
     * names ignoring case, e.g. jobtype for JOBTYPE and energy for ENERGY. Strings are URL-encoded
     * so that spaces inside them cannot split pairs. Speed, power, distortion, width, height, the
     * UVB values, WANT_BC, MODE and the SPIX values are not written, so reading the line back
     * leaves them at defaults.
     */
    public String getListLine(){
        String  r = "NAME=";
        // A null name makes encode throw; the exception is swallowed, so the line starts with an
        // empty NAME=.
        try{r+=URLEncoder.encode(name, "UTF-8");}catch(Exception e){}
        // A null brand or family is written as the text null, which convert then reads back as
        // that string.
        try{r +=" brand="+(brand == null ? brand : URLEncoder.encode(brand, "UTF-8"));}catch(Exception e){}
        try{r +=" family="+(family == null ? family : URLEncoder.encode(family, "UTF-8"));}catch(Exception e){}
        r +=" jobtype="+type;
        r +=" thickness="+thickness;
        r +=" energy="+lspec;
        r +=" peri="+perimeter;
        r += " uvm_t="+uvm_t;
        r += " uvm_e="+uvm_e;
        r += " uvm1_t="+uvm1_t;
        r += " uvm1_e="+uvm1_e;
        r += " uvm1_n="+uvm1_n;
        r += " uvm2_t="+uvm2_t;
        r += " uvm2_e="+uvm2_e;
        r += " uvm2_n="+uvm2_n;
        r += " uvm3_t="+uvm3_t;
        r += " uvm3_e="+uvm3_e;
        r += " uvm3_n="+uvm3_n;
        r += " uvm4_t="+uvm4_t;
        r += " uvm4_e="+uvm4_e;
        r += " uvm4_n="+uvm4_n;
        // The plate id text is encoded as a whole, so its ':' and ';' separators survive the space
        // split and the decode in the constructor.
        try{ r += " plateId="+ URLEncoder.encode(createPlateIdScreenString(), "UTF-8");}catch(Exception e){};
        r += " flags="+flags;
        // A null base makes encode throw, and the swallowed exception drops the whole base entry
        // from the line.
        try{r += " base="+URLEncoder.encode(base, "UTF-8");}catch(Exception e){}
        r +=" boostmc="+boost1;
        r +=" boostmg="+boost2;
        r +=" boostmclen="+getBoost1Len();
        r +=" boostmglen="+getBoost2Len();
        return r;
    }


    /**
     * Returns only the name, which may be null.
     */
    public String toString() {
        return name;
    }

    /**
     * A shallow copy: the clone shares the names and screens arrays with its source, so a screen
     * set on one shows in the other.
     */
    public PlateElement clone() throws CloneNotSupportedException
    {
        return (PlateElement)(super.clone());
    }

    /**
     * Needs positive uvm_t and uvm_e with the USEROUNDUV bit clear; e.g. flags 0x10 turns it off
     * even with both values set.
     */
    public boolean hasRoundUV() {return uvm_e>0 && uvm_t > 0 && (flags&USEROUNDUV)==0;}

    /**
     * Needs uvm1 time, energy and count all positive, with USEFULLHDUV clear.
     */
    public boolean hasFlatUV() { return uvm1_e >0 && uvm1_t > 0 && uvm1_n>0 &&(flags&USEFULLHDUV)==0; }

    /**
     * The only UV test here with no flag bit; uvm4_n starts at 0, so it must be set before this
     * can be true.
     */
    public boolean hasDigitalFlexoUV() { return uvm4_e >0 && uvm4_t > 0 && uvm4_n >0 ;}

  /**
   * Same shape as hasFlatUV but on the uvm2 values, and switched off by JUSTFLATTOPUV.
   */
  public boolean hasJustFlatUV() { return uvm2_e >0 && uvm2_t > 0 && uvm2_n >0  &&(flags&JUSTFLATTOPUV)==0; }

    /**
     * Ignores uvm3_n, so the count may stay 0; LETTERPRESS switches it off.
     */
    public boolean hasHDLetterUV() {return uvm3_e > 0 && uvm3_t > 0 && (flags&LETTERPRESS)==0;}

    /**
     * Exact comparison of uvm4_e, independent of uvm4_t and uvm4_n.
     */
    public boolean hasHawkUV() {return uvm4_e == 3;}

    /**
     * Like ALLOWSTANDARD and OPTIKS100MODE below, FLATONLY enables its test when set, the reverse
     * of the UV bits.
     */
    public boolean hasExternalFlat() {return (flags&FLATONLY)>0;}

    public boolean hasOptic100() {return (flags&PlateElement.OPTIKS100MODE)>0;}

    public boolean hasStandard() {return (flags&ALLOWSTANDARD)>0;}

    /**
     * Unlike the other exposures, back UV accepts an energy of zero. It still needs a positive
     * time and ALLOWBACKEXPOSURE clear.
     */
    public boolean hasBackUV() {return uvb_t>0 && uvb_e >= 0 && (flags&ALLOWBACKEXPOSURE)==0;}

    /**
     * Maps the type to a slot through MergeToolBarModel; the index must be 0 to 2 to fit screens.
     */
    public void setScreenFileByType(ResolutionTypes type, String file) {
        int idx = MergeToolBarModel.getResolutionTypeIndex(type);
        screens[idx] = file;
    }

    public String getScreenFileByType(ResolutionTypes type) {
        int idx = MergeToolBarModel.getResolutionTypeIndex(type);
        return screens[idx];
    }

    /**
     * Splits the plate id on ';' into entries and each entry on ':' into key and value. A key
     * equal to the name of one of the first three ResolutionTypes, ignoring case, fills that
     * type's screen slot, and fontSize sets pidFS, passing 16 as Converter's fallback. Entries
     * with no value after ':', including the empty ones left by ';;', and unknown keys are
     * skipped, so slots not named keep their current file.
     */
    private void setPlateIdScreensFromString(String plateId) {
        String[] p = Utils.getSeparatedValuesS(plateId, ';');
        if (p != null && p.length > 0) {
            for (int n = 0; n < p.length; n++) {
                String t = p[n];
                String[] kv = Utils.getSeparatedValuesS(t, ':');
                if (kv != null && kv.length > 1) {
                    if (kv[0].equalsIgnoreCase(ResolutionTypes.getByIndex(0).toString())) {
                        int idx = MergeToolBarModel.getResolutionTypeIndex(ResolutionTypes.getByIndex(0));
                        screens[idx] = kv[1];
                    } else if (kv[0].equalsIgnoreCase(ResolutionTypes.getByIndex(1).toString())) {
                        int idx = MergeToolBarModel.getResolutionTypeIndex(ResolutionTypes.getByIndex(1));
                        screens[idx] = kv[1];
                    } else if (kv[0].equalsIgnoreCase(ResolutionTypes.getByIndex(2).toString())) {
                        int idx = MergeToolBarModel.getResolutionTypeIndex(ResolutionTypes.getByIndex(2));
                        screens[idx] = kv[1];
                    }
                    else if (kv[0].equalsIgnoreCase("fontSize")) {
                    	pidFS = Converter.getInt(kv[1], 16);
                    }
                }
            }
        }
    }

    /**
     * Builds fontSize:N, then adds one TYPE:file entry for each of the three resolution types
     * whose slot is not NOTASCREEN. The entries for the first two types also end with ';'. So with
     * size 16 and files a and b in the first two slots, the result is fontSize:16;T0:a;;T1:b;
     * where T0 and T1 are the type names, and the empty pieces are skipped when parsed back.
     */
    public String createPlateIdScreenString() {

        int idx = MergeToolBarModel.getResolutionTypeIndex(ResolutionTypes.getByIndex(0));
        String s = "";
        s += "fontSize:" + pidFS;
        if (!screens[idx].equalsIgnoreCase(NOTASCREEN)) {
            s += ";" + ResolutionTypes.getByIndex(0) + ":" + screens[idx] + ";";
        }
        idx = MergeToolBarModel.getResolutionTypeIndex(ResolutionTypes.getByIndex(1));
        if (!screens[idx].equalsIgnoreCase(NOTASCREEN)) {
            s += ";" +ResolutionTypes.getByIndex(1) + ":" + screens[idx]+ ";";
        }
        idx = MergeToolBarModel.getResolutionTypeIndex(ResolutionTypes.getByIndex(2));
        if (!screens[idx].equalsIgnoreCase(NOTASCREEN)) {
            s += ";" + ResolutionTypes.getByIndex(2) + ":" + screens[idx];
        }
        return s;
    }
    
	/**
	 * Returns -1.0 until a length is set; getListLine writes the value through here.
	 */
	public double getBoost1Len() {
		return boost1Len;
	}

	public void setBoost1Len(double boost1Len) {
		this.boost1Len = boost1Len;
	}

	public double getBoost2Len() {
		return boost2Len;
	}

	public void setBoost2Len(double boost2Len) {
		this.boost2Len = boost2Len;
	}

}
