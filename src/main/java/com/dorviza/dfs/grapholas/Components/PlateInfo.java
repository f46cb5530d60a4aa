/*
 * Shows the values of one PlateElement in a borderless window owned by a frame. The constructor
 * fills a DisplayModel slot for each value that the environment's features and the plate's flag
 * bits allow. Unfilled slots stay null and are skipped. Each filled slot is wrapped in a MyDisplay
 * and laid out with JGoodies FormLayout as label, value and unit columns, in slot-index order,
 * with separators before some groups. The panel gets a border titled with the plate name. The
 * window is then sized, kept inside the screen's right and bottom edges and shown.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Models.TypeWizardModel;
import com.dorviza.dfs.grapholas.Gui.Plates;
import com.dorviza.dfs.grapholas.Models.DisplayModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JWindow;
import javax.swing.border.Border;

public class PlateInfo extends JWindow {
    
    
    /**
     * Slot indices into dm and md; because layout walks the slots in index order, this numbering
     * decides the row order.
     */
    public int THICKNESS = 0;
    public int SPEED = 1;
    public int POWER = 2;
    public int PERI = 3;
    public int JOBTYPE = 4;
    public int ENERGY = 5;
    public int DIST = 6;
    public int BRAND = 7;
    public int FLAGS = 8;
    public int WIDTH = 9;
    public int HEIGHT = 10;
    public int UVMT = 11;
    public int UVME = 12;
    public int UVBT = 13;
    public int UVBE = 14;
    public int WANTBC = 15;
    public int UVFT = 16;
    public int UVFE = 17;
    public int UVFN = 18;
    public int FLATDOT = 19;
    public int BOOST1 = 20;
    public int BOOST2 = 21;
    
    public int UVFT2 = 22;
    public int UVFE2 = 23;
    public int UVFN2 = 24;
    
    public int UVFT3 = 25;
    public int UVFE3 = 26;
    
    public int UVFT4 = 27;
    public int UVFE4 = 28;
    public int UVFN4 = 29;
    
    public int ALLOWSTANDARD = 30;
    public int XPS = 31;
    public int SPEEDMODE = 32;
    /**
     * Length of both slot arrays, so it must exceed every slot index.
     */
    public int max = 33;
    
    
    Window wi;
    /**
     * Placeholder size, replaced by the packed size in relocate.
     */
    int w = 200;
    int h = 50;
    /**
     * Requested top-left position, which relocate may shift.
     */
    int x, y;
    DisplayModel[] dm;
    Font font;
    PlateElement pe;
    EnvironmentObject evo;
    
    
    public PlateInfo(JFrame parnt, EnvironmentObject evo,
            PlateElement pe, Point po) {
        super(parnt);
        
        this.evo = evo;
        this.pe = pe;
        x = po.x;
        y = po.y;
        
        dm = new DisplayModel[max];
        // Boost support controls the BOOST rows and the separator before ALLOWSTANDARD.
        boolean v20 = evo.getPeBoostValuesSupported();
        
        font = evo.glf.getCFont();
        
        int i = THICKNESS;
        dm[i] = new DisplayModel(Double.valueOf(pe.thickness),
                evo.blang.getText(142), evo.def.unit );
        String fmt = "######.###";
        dm[i].setDezimalFormatUnit(fmt);
        
        // A positive lspec shows one energy row instead of the speed and power rows; the two
        // variants are mutually exclusive.
        if (pe.lspec > 0) {
            i = ENERGY;
            dm[i] = new DisplayModel(Double.valueOf(pe.lspec),
                    evo.blang.getText(490),
                    evo.blang.getText(489));
            dm[i].setDezimalFormat(fmt);
        } else {
            i = SPEED;
            dm[i] = new DisplayModel(Double.valueOf(pe.speed),
                    evo.blang.getText(60),
                    evo.blang.getText(62));
            dm[i].setDezimalFormat(fmt);
            i = POWER;
            dm[i] = new DisplayModel(Double.valueOf(pe.power),
                    evo.blang.getText(188),
                    evo.blang.getText(189));
            dm[i].setDezimalFormat(fmt);
        }
        int flags = pe.getFlags();
        i = JOBTYPE;
        // Job type is shown as text with no unit.
        dm[i] = new DisplayModel(Plates.typeToString(pe.type),
                evo.blang.getText(741), null);
        
        // This block needs UV, a non-XPS environment, a positive time and bit 0x10 clear in the
        // flags.
        if (evo.getHasUV() && !evo.xps && pe.uvm_t > 0 && (flags & 0x10) == 0) {
            i = UVMT;
            dm[i] = new DisplayModel( Double.valueOf(pe.uvm_t), evo.blang.getText(735), "sec");
            dm[i].setDezimalFormat(fmt);
            i = UVME;
            dm[i] = new DisplayModel( Double.valueOf(pe.uvm_e), evo.blang.getText(737),
                    evo.blang.getText(739));
            dm[i].setDezimalFormat(fmt);
        }
        
        // Requires bit 0x40 clear; the energy row additionally depends on the static showBEEnergy
        // setting.
        if (evo.hasBE() && pe.uvb_t > 0 && (flags & 0x40) == 0) {
            i = UVBT;
            dm[i] = new DisplayModel( Double.valueOf(pe.uvb_t), evo.blang.getText(736), "sec");
            dm[i].setDezimalFormat(fmt);
            if (TypeWizardModel.showBEEnergy) {
                i = UVBE;
                dm[i] = new DisplayModel( Double.valueOf(pe.uvb_e), evo.blang.getText(738),
                        evo.blang.getText(739));
                dm[i].setDezimalFormat(fmt);
            }
        }
        
        // Requires FTRT support and bit 0x20 clear; the third row appears only when showFlatSpeed
        // is set.
        if (evo.getHasUV() && pe.uvm1_t > 0 && evo.getHasFTRT() && (flags & 0x20) == 0) {
            i = UVFT;
            dm[i] = new DisplayModel( Double.valueOf(pe.uvm1_t), evo.blang.getText(856), "sec");
            dm[i].setDezimalFormat(fmt);
            i = UVFE;
            dm[i] = new DisplayModel( Double.valueOf(pe.uvm1_e), evo.blang.getText(490),
                    evo.blang.getText(739));
            dm[i].setDezimalFormat(fmt);
            if (evo.dProp.showFlatSpeed) {
                i = UVFN;
                dm[i] = new DisplayModel( Double.valueOf(pe.uvm1_n), evo.blang.getText(795),
                        evo.blang.getText(795));
                dm[i].setDezimalFormat(fmt);
            }
        }
        
        
        // FTRTF
        if (evo.getHasUV() && pe.uvm2_t > 0 && evo.getHasFTRT() && (flags & 0x80) == 0) {
            // Same structure as the previous block, but reads the uvm2 values and is gated by bit
            // 0x80.
            i = UVFT2;
            dm[i] = new DisplayModel( Double.valueOf(pe.uvm2_t), evo.blang.getText(989), "sec");
            dm[i].setDezimalFormat(fmt);
            i = UVFE2;
            dm[i] = new DisplayModel( Double.valueOf(pe.uvm2_e), evo.blang.getText(490),
                    evo.blang.getText(739));
            dm[i].setDezimalFormat(fmt);
            if (evo.dProp.showFlatSpeed) {
                i = UVFN2;
                dm[i] = new DisplayModel( Double.valueOf(pe.uvm2_n), evo.blang.getText(795),
                        evo.blang.getText(795));
                dm[i].setDezimalFormat(fmt);
            }
        }
        
        // Gated by allowHDLetterpress and bit 4 clear.
        if (evo.getHasUV() && pe.uvm3_t > 0 && evo.allowHDLetterpress && (flags & 4) == 0 ) {
            i = UVFT3;
            dm[i] = new DisplayModel( Double.valueOf(pe.uvm3_t), evo.blang.getText(1018), "sec");
            dm[i].setDezimalFormat(fmt);
            i = UVFE3;
            dm[i] = new DisplayModel( Double.valueOf(pe.uvm3_e), evo.blang.getText(490),
                    evo.blang.getText(739));
            dm[i].setDezimalFormat(fmt);
        }
        // The value here is a constant 0.0; what matters is the label row.
        if (evo.xps && pe.uvm4_e > 0) {
                i = XPS;
                dm[i] = new DisplayModel(Double.valueOf(0.0), evo.blang.getText(1059), "");
        }
        
        // Non-short-circuit &, so both operands are evaluated; dot is reused in the layout loop.
        boolean dot = ((flags & 2) > 0) & evo.hasSinglePixel;
        if (dot) {
            i = FLATDOT;
            dm[i] = new DisplayModel(Double.valueOf(0.0), evo.blang.getText(882), evo.blang.getText(882));
            if (v20) {
                i = BOOST1;
                // Boost values are turned into strings by concatenation and have no unit.
                dm[i] = new DisplayModel(pe.boost1 + "", evo.blang.getText(957), "");
                i = BOOST2;
                dm[i] = new DisplayModel(pe.boost2 + "", evo.blang.getText(958), "");
            }
        }
        
        boolean bool = ((flags & 0x100) > 0) & evo.speedMode;
        if (bool) {
            i = SPEEDMODE;
            dm[i] = new DisplayModel(Double.valueOf(0.0), evo.blang.getText(1275), "");
        }

        // Bit 8 together with either FTRT or single-pixel support.
        bool = ((flags & 8) > 0) & (evo.getHasFTRT() | evo.hasSinglePixel);
        if (bool) {
            i = ALLOWSTANDARD;
            dm[i] = new DisplayModel(Double.valueOf(0.0), evo.blang.getText(1037), "");
        }
        
        MyDisplay[] md = new MyDisplay[max];
        // md has the same length as dm, so j indexes both.
        for (int j = 0; j < md.length; j++) if (dm[j] != null) {
            md[j] = new MyDisplay(dm[j]);
        }
        
        int an = 0;
        // Counts the filled slots to size the row specification.
        for (int j = 0; j < dm.length; j++) if (dm[j] != null) ++an;
        
        // Zusätzliche Zeilen für die Trennlinien
        String s = "";
        // Seven extra entries are reserved for separator rows. Each entry adds a "p, 3dlu" pair, so
        // 5 filled models give an = 12 and 24 layout rows.
        an += 7;
        for (int j=0;j<an;j++) {
            s += "p, 3dlu";
            if (j<an-1) s+=",";
        }
        
        
        // Column 1 holds the label, column 3 the value and column 5 the unit, with gaps in columns
        // 2 and 4.
        FormLayout l = new FormLayout("left:pref,10dlu,l:pref,5dlu,pref", s);
		PanelBuilder b = new PanelBuilder(l);
		b.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		
        // Each row occupies a pair of layout rows (content plus a 3dlu gap), so n advances by 2; a
        // separator takes a pair of its own.
        int n = 1;
        for (int j=0; j<max; j++) {
            if (dm[j] != null) {
                // These slots start a new group and get a separator first; for example, a UVMT at
                // n = 5 puts the separator on row 5 and its label on row 7.
                if(j==UVMT || j==UVBT || j==UVFT || j == UVFT2 || j == UVFT3 ||
                        j == UVFT4 || (dot && j == FLATDOT) ||
                        (v20 && j == ALLOWSTANDARD)) {
                    b.addSeparator("", cc.xyw(1, n, 5));
                    n+=2;
                }
                // A MyDisplay without a label leaves column 1 empty.
                if (md[j].la != null)
                    b.add(md[j].la, cc.xy(1, n) );
                // FLATDOT shows only its label, without a value or unit.
                if (j != FLATDOT) {
                    b.add(md[j], cc.xy(3, n) );
                    if (md[j].uni != null) {
                        b.add(md[j].uni, cc.xy(5, n));
                    }
                }
                n+=2;
            }
        }
		
        Border tb = BorderFactory.createTitledBorder(pe.getName());
        Border bdr = BorderFactory.createLineBorder(Color.black, 1);
        // Outer black line with the titled border inside it.
        Border er = BorderFactory.createCompoundBorder(bdr, tb);
        JComponent c = b.getPanel();
        c.setBorder(er);
        getContentPane().add(c);
        
        // Must come after the panel is added, because relocate packs the window to its content.
        relocate();
        setVisible(true);
    }
    
    
    
    /**
     * Platziert das Fenster so, dass es nicht über den rechten oder
     * unteren Bildschirmrand hinausragt.
     */
    private void relocate() {
        // pack first, so the clamp below uses the real size rather than the defaults.
        pack();
        w = getSize().width;
        h = getSize().height;
        
            Dimension d = evo.screenSize;
            int maxXScreen = d.width;
            int maxYScreen = d.height;
       
        // Shifts the window back inside the screen; for example, a screen width of 1920 with x =
        // 1850 and w = 200 gives x = 1720.
        if (x + w > maxXScreen)
            x = maxXScreen - w;
        if (y + h > maxYScreen)
            y = maxYScreen - h;
        setLocation(x, y);
    }
    
}
