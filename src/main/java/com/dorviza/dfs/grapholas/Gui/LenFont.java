package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.JavaLenFont;

import java.awt.Font;
import java.io.File;

public class LenFont {

    /**
     * 49 characters; a character's slot is its index in this array, and defIndex 47 is the '?'
     * slot.
     */
    public final char SET[] = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            '_', '*', '/', '-', '+', '.', ':', ',', ';', '(', ')', '?', '%'};
    public double compensation=.25;

    private String lenfile;
    public String error;
    public int index;
    public int defIndex = 47; //  47 == '?'
    public final boolean forceJFont = true;  /* This is forcing the LenFont to use always Java internal */
    String home = null;  /* local or system path */
    public String fontName;    // Font name


    private double actualFontHeight;
    private double actualFontWidth;
    private double lFont_width;  // width of String


    JavaLenFont jlf;    // GUI java font for controlling

    private boolean monospaced = false;  // if the font is monospaced or not


    public String monoFontName = "Courier New";


    /**
     * f must not be null; its font name becomes fontName.
     */
    public LenFont(Font f, String monoFontName) { // initialise LenFont to default FONT-Array

        this.monoFontName = monoFontName;   // monospaced font
        // Initialise fonts
        index = 0;           // No Font Index
        lenfile = null;      // No string
        fontName = null;     // No string

        jlf = new JavaLenFont(f, monoFontName);

        fontName = f.getFontName();
    }

    // ------------------------------------------

    public boolean getMonospacedStyle() {
        return monospaced;
    }

    // -------------------------------------

    public boolean isValid() {
        return true;
    }

    // ---------------- set monospaced variable if monospace or not ----------

    public void setMonospacedStyle(boolean b) {

        monospaced = b;
    }

    // -----------------------------------------

    public double getActualFontHeight() {

        // All measurements come from jlf. The monospaced flag only changes the font type chosen in
        // convertText and getRealStringLength.
        if (monospaced) {
        }
        return jlf.getActualFontHeight();
    }

    // ---------------- -----------------------------------------------------------------

    public double getActualFontWidth(String text) {
        if (monospaced) {
        }
        return jlf.getStringLength(text);
    }

    // ---------------- -----------------------------------------------------------------

    public double getActualFontWidth() {

        if (monospaced) {
        }
        return jlf.getStringLength("A");
    }
    // -----------------------------------------

    public String getOutFile() {

        if (monospaced) {
        }
        // Returns the file name held by the JavaLenFont, not this class's lenfile field.
        return jlf.lenfile;
    }


    /**
     * All 15 files must exist; if any one is missing the whole result is null.
     */
    public String[] loadLenFonts() {     // create file with font names

        GetSystemPath gsp = new GetSystemPath(null);
        String GrapholasTop = gsp.getGrapholasTop();
        String croptop = GrapholasTop + File.separator + "lib" + File.separator;

        String[] len_font = new String[15];

        len_font[0] = croptop +  "LenFont_1800_5mm.len";
        len_font[1] = croptop +  "LenFont_2100_5mm.len";
        len_font[2] = croptop +  "LenFont_2540_5mm.len";

        len_font[3] = croptop +  "LenFont_1800_B.len";
        len_font[4] = croptop +  "LenFont_2100_B.len";
        len_font[5] = croptop +  "LenFont_2540_B.len";

        File fdes = new File(len_font[0]);

        // ---------------------------------------------------------------------------------------

        len_font[6] = croptop +  "LenFont_1800.len";
        len_font[7] = croptop +  "LenFont_2100.len";
        len_font[8] = croptop +  "LenFont_2540.len";

        len_font[9] = croptop +  "LenFont_1800_M.len";
        len_font[10] = croptop + "LenFont_2100_M.len";
        len_font[11] = croptop + "LenFont_2540_M.len";

        len_font[12] = croptop + "LenFont_1800_Mi.len";
        len_font[13] = croptop + "LenFont_2100_Mi.len";
        len_font[14] = croptop + "LenFont_2540_Mi.len";

        // ---------------------------------------------------------------------------------------


        for (int n = 0; n < len_font.length; n++) {

            fdes = new File(len_font[n]);

            if (!fdes.exists())
                return null;  // Return nothing if one fails to exist

        }

        return len_font;  // retrieve font names
    }


    // --------- convert String to lenfont file & sent to systerm.home -------------

    public boolean convertText(String text, String home, boolean upper) {  // convert String text to lenfont file

        this.home = home;

        // A null text is not treated as an error: lenfile is cleared and true is returned.
        if (text == null) {
            System.out.println("LenFont.convertText() no Text:" + text);
            lenfile = null;
            return true;
        }

        if (monospaced) {
        }

        jlf.setFontType(monospaced ? monoFontName : jlf.getFontName());   // monospaced or Java GUI font
        boolean b = jlf.convertText(text, home, upper);

        // Copied after every conversion, since callers read index from this class.
        index = jlf.index;      // IMPORTANT: must be taken over from JavaLenFont

        return b;
    }

    // ----------------------------------------------------

    private double getFontWidth(double width) {

        // Spreads the width plus compensation over all 49 slots, e.g. 48.75 gives (48.75 + 0.25) /
        // 49 = 1.0.
        return (width + compensation) / SET.length;
    }

    // ----------------------------------------------------

    public int getFontIndex() {

        return jlf.fontIndex;
    }

// --------------- Initialize ------------------------------------

    public boolean initialiseFont(double hres, int f_index, int countindex) {   // Select this font

        // f_index must be a valid index into JavaLenFont.fontSizes; both initialiseFont variants
        // always return true.
        jlf.fontIndex = f_index;

        jlf.initialiseFont(hres, JavaLenFont.fontSizes[f_index], countindex);
        return  true;
    }

// --------------- Initialize ------------------------------------

    public boolean initialiseFont(Par p, int font, int countindex) {   // Select this font

        jlf.fontIndex = font;

        jlf.initialiseFont(p.getHorRes(), JavaLenFont.fontSizes[font], countindex);
        return  true;
    }


// ---------------------------------------------------- get font to know what size your string is --------------------

    public double getRealStringLength(String in) {

        // Set Java font and style
        if (monospaced) {
        }
        jlf.setFontType(monospaced ? monoFontName : jlf.getFontName());

        return getStringLength(in);   // get length in mm
    }

// ----------------------------------------- return real length in mm ---------------------------------------

    public double getStringLength(String in) {

        if (monospaced) {
        }
        return jlf.getStringLength(in);
    }


    private double getPosition(char c, double font_width) {

        int n;

        for (n = 0; n < SET.length; n++) {

            if (c == SET[n]) {
                break;
            }
        }

        // Characters not found in SET use the '?' slot. With font_width 2.0, 'C' gives 4.0 and '#'
        // gives 94.0.
        if (n == SET.length)          // Dont find string
            n = defIndex;

        return n * font_width;
    }


    public JavaLenFont getJavaLenFont() {
        return jlf;
    }
}
