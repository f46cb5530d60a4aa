/*
 * Shows machine interlock states as lamp labels in a dialog owned by a MotorDialog, reading every
 * bit word and mask from that dialog and rebuilding its panels on each update. Depending on
 * md.mProps.doNewInterlockDisplay it either hands the words to an ILDisplay, or builds a tabbed
 * pane. In that pane the first tab stacks a system panel, one panel per laser or DLRG head and a
 * limit-switch panel, and the second tab lists UV module interlocks. Each panel splits a bit word
 * into known bit numbers, drawn in a fixed order, and any other set bits, appended as extra lamps;
 * getLabel turns a bit number into a lamp using the String[][] text tables that initText and
 * initModultext fill. The constructor, updateInterlocks, showIt and hideIt keep
 * md.interlockIsShowing, md.selectedtab, the menu item mi1_13 and the saved dialog location in
 * step with the dialog.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.ILDisplay.ILDisplay;
import com.dorviza.dfs.grapholas.Models.InterlockChangeEvent;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Helper;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.OHMouse;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Registers itself as the mouse listener on every lamp and as the component listener on the
 * dialog; of those handlers only componentMoved does any work.
 */
public class Interlock extends JDialog implements MouseListener, ComponentListener {
    private boolean debug = false;

    JLabel la;

    JLabel la1;

    JLabel la2 = null;

    JList lis;

    JPanel pane;

    JPanel pa;

    int cnt = 0; // component Count

    MotorDialog md;

    public JTabbedPane tbp;

    Helper hp;

    int w = 200;

    int h = 100;

    final int MAX = 32;

    /**
     * Label and help text per system interlock bit, indexed by bit number: column 0 is the lamp
     * text, column 1 the help shown on hover while the bit is set.
     */
    String intlcks[][] = new String[MAX][2];

    /**
     * Same two-column layout for laser head bits, limit switch bits, DLRG head bits and, in
     * modNames row 0, the single UV summary lamp.
     */
    String[][] laserintl = new String[MAX][2];

    String[][] limitinlt = new String[MAX][2];

    String[][] dlrgintl = new String[MAX][2];

    String[][] modNames = new String[MAX][2];

    final int ModulMax = 36;

    /**
     * UV module texts indexed by bit number counted across the module words; with 36 rows, numbers
     * 36 and up fall back to getLabel's generic text.
     */
    String[][] modulILock = new String[ModulMax][2];

    int pos[] = new int[MAX];

    int x, y;

    Vector active;

    JButton uvreset;

    /**
     * Set while updateInterlocks rebuilds the tabs, so the tab listener does not copy the passing
     * selection changes into md.selectedtab.
     */
    boolean ignoreEvents = false;

    public ILDisplay disp;

    /**
     * Chosen once in the constructor from md.mProps; when true every update goes to disp and the
     * tabbed pane is never added to the dialog.
     */
    boolean iwiIl = true; // i want interlock display

    /**
     * Lamp images: 0 and 1 are the on and off images for interlock lamps, 2 and 3 the on and off
     * images for the laser Power lamp.
     */
    Image im[];

    int mode;

    /**
     * startRunMask, the union of md.startMask and md.runMask, picks which system bits get a fixed
     * lamp; laserMask does the same for laser bits and is read only in the constructor.
     */
    int startRunMask, esmask, laserMask;

    /**
     * Known bit numbers per panel kind: these get lamps in the listed order, and set bits outside
     * a list are appended as unknown lamps.
     */
    int syst[] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,
            18, 19};
    int las[]   = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
    /**
     * Bits 4, 5 and 6 are not listed, so their lamps, including the texts initLimitText gives rows
     * 4 and 5, appear only when the bit is set.
     */
    int limit[] = {0, 1, 2, 3, 7};
    int dlrg[] = {0};

    /**
     * UV bit numbers, all in word 0; the 17 entries match the 17 rows that initModultext names.
     */
    int uv[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };


    public Interlock(Frame dw, String tit, int interlock, int esmask,
            boolean modal) {
        super(dw, tit, modal);

        // The owner must be a MotorDialog; this cast throws a ClassCastException for any other
        // Frame.
        md = (MotorDialog) dw;
        iwiIl = md.mProps.doNewInterlockDisplay;
        hp = new Helper(this, md.evo.glf, md.evo.def.aHelpDelay,
                !md.mProps.aHelpM);
        // Recomputed in updateInterlocks as well, so a change of md's masks is picked up on each
        // update.
        startRunMask = md.startMask | md.runMask;
	laserMask    = md.laserValidBitMask;
        System.out.println("Interlock startMask=0x" + Integer.toHexString(md.startMask)
                           + " runMask=0x" + Integer.toHexString(md.runMask)
                           + " startRunMask=0x"
                           + Integer.toHexString(startRunMask));

        String imn[] = new String[4];// interlock Image Names
        imn[0] = md.evo.glf.olamp_on;
        imn[1] = md.evo.glf.olamp_off;
        imn[2] = md.evo.glf.glamp_on;
        imn[3] = md.evo.glf.glamp_off;
        im = Converter.loadResourceImages(this, imn);

        // Order matters here: the text tables, the images and uvreset must exist before any panel
        // is built, because getLabel reads the tables and images and getSystemPanel enables
        // uvreset.
        initText();


        pane = new JPanel();
        tbp = new JTabbedPane(JTabbedPane.TOP);
        // Records the user's tab choice in md so updateInterlocks can restore it after rebuilding
        // the tabs.
        tbp.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (ignoreEvents)
                    return;
                md.selectedtab = tbp.getSelectedIndex();
                System.out.println("stateChanged() selectedtab=" + md.selectedtab);
            }
        });

        if (md.evo.glf.setColors)
            pane.setBackground(md.evo.glf.bg);

        uvreset = new JButton("UV Reset");
        uvreset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Acts only while the module handler reports a UV error: clears the flag, sends
                // the module reset command for md.mOh.uv_modId, waits 500 ms, then zeroes
                // md.interlock, requests the interlock words again and zeroes md.limit.
                if (md.mOh.uv_error) {
                    md.mOh.uv_error = false;
                    String wert = " MODID=" + md.mOh.uv_modId + " CMD=" + ModuleHandler.UV_ERRORRESET;
                    md.mOh.showUvInterlockMessage = true;
                    md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
                    try {Thread.sleep(500);} catch (InterruptedException e1) {}
                    md.interlock = 0;
                    md.sendInfo(Gravd_Commands.CMD_GETIL, null);
                    md.limit = 0;
                }
            }
        });

        initModultext();

        JPanel up = null;

        // getModulPanel returns null when it collects no UV lamps, and the second tab is then left
        // out.
        if (md.mOh.hasUV)
            up = getModulPanel();

        pa = getInterlockDisplay(interlock, esmask, up);

        tbp.addTab(md.evo.blang.getText(617), pa);
        if (up != null)
            tbp.addTab(md.evo.blang.getText(485), up);

        pane.add(tbp);


        // With the new display the dialog holds only disp and the tabbed pane stays built but
        // unshown; otherwise the tabbed pane is the content.
        if (iwiIl) { // interlock display wurde angemeldet ?

            int langCode = 1;// langCode default
            langCode = md.evo.langCode;

            // The reset button is passed to ILDisplay only when the machine has UV.
            if (md.mOh.hasUV == false)
                disp = new ILDisplay(langCode, md, null);
            else
                disp = new ILDisplay(langCode, md, uvreset);
            disp.addMouseMotionListener(md.motion);
            getContentPane().add(disp);
        } else {
            getContentPane().add(pane);
            pane.addMouseMotionListener(md.motion);
        }

        // Restores the position that componentMoved last saved in md.mdef.
        super.setLocation(md.mdef.illocx, md.mdef.illocy);


        addComponentListener(this);
        // showIt also disables this menu item and hideIt enables it again, so it is usable only
        // while the dialog is hidden.
        md.mi1_13.setEnabled(false);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing goes through hideIt so the showing flag and the menu item are reset
                // along with the visibility.
                hideIt();
            }
        });

        addMouseMotionListener(md.motion);
        pack();
    }

    /**
     * Refreshes the dialog after md's interlock words change. ignoreEvents stays true across the
     * whole rebuild so that removing and re-adding tabs cannot overwrite md.selectedtab.
     */
    public void updateInterlocks(int interlock, int esmask) {
        ignoreEvents = true;
        startRunMask = md.startMask | md.runMask;

        if (iwiIl) {
            // With debug set, forces bits 7, 24 and 25 on, replaces md.m_interlocks with two fixed
            // words and sets esmask to 7, the same values getInterlockDisplay injects.
            if (debug) {
                int msk = 1 << 7;
                interlock |= msk;

                msk = 1 << 24;
                interlock |= msk;

                msk = 1 << 25;
                interlock |= msk;

                md.m_interlocks = new int[2];
                md.m_interlocks[0] = (1 << 1) | (1 << 4);
                md.m_interlocks[1] = (1 << 1) | (1 << 3) | (1 << 4) | (1 << 5);
                esmask = 7;
            }

            int[] uv = md.mOh.getUVInterlock(md);
            int uv0 = 0;
            if (uv != null && uv.length > 0)
                uv0 = uv[0];
            int las0 = 0;
            if (md.m_interlocks != null && md.m_interlocks.length > 0)
                las0 = md.m_interlocks[0];

            System.out.println("interlock=0x" + Integer.toHexString(interlock));
            System.out.println("startRunMask=0x" + Integer.toHexString(startRunMask));
            System.out.println("interlock & startRunMask=0x" + Integer.toHexString(interlock & startRunMask));
            // Only bits in startRunMask reach the new display, e.g. interlock 0x85 with
            // startRunMask 0x05 passes 0x05; for a crystal model the limit word is dropped as
            // well.
            if (md.model.isCrystal)
                esmask = 0;
            disp.valueChanged(new InterlockChangeEvent(this, interlock & startRunMask, // all
                                                       esmask, md.m_interlocks, // laserinterlocks
                                                       uv)); // uv interlocks

            // new uv Reset button toggle state on activ uv  interlock
            int[] uVvec = md.mOh.getUVInterlock(md);
            // The reset button is enabled exactly when one of bits 0 to 16 is set in the first UV
            // word; a null vector disables it.
            boolean hasUVactiveInterlock = hasAnyActiveInterlock(uVvec, this.uv);
            uvreset.setEnabled(hasUVactiveInterlock);
        } else {
            System.out.println("Interlock.updateInterlocks() interlock=0x" + Integer.toHexString(interlock)
                               + " esmask=0x" + Integer.toHexString(esmask));
            // The old display rebuilds every panel from scratch instead of updating lamps in
            // place; tab order matches the constructor, so md.selectedtab indexes the same tab.
            pane.remove(tbp);
            tbp.removeAll();

            JPanel up = null;

            if (md.mOh.hasUV)
                up = getModulPanel();

            pa = getInterlockDisplay(interlock, esmask, up);

            tbp.addTab(md.evo.blang.getText(617), pa);
            if (up != null)
                tbp.addTab(md.evo.blang.getText(485), up);
            pane.add(tbp);
            System.out.println("Interlock.updateInterlocks() selectedtab=" + md.selectedtab);
            // Restores the user's tab while events are still ignored.
            tbp.setSelectedIndex(md.selectedtab);
        }
        md.mi1_13.setEnabled(false);
        ignoreEvents = false;
        // Resizes the dialog to the new panel set, which may have gained or lost head panels.
        pack();
    }

    /**
     * Does nothing when already visible or when the model is a crystal, so on a crystal machine
     * this method never shows the dialog.
     */
    public void showIt() {
        if (!isVisible() && !md.model.isCrystal) {
            md.interlockIsShowing = true;
            md.mi1_13.setEnabled(false);
            setVisible(true);
        }
    }

    /**
     * Reverses showIt: clears the showing flag and re-enables the menu item, only if the dialog is
     * visible.
     */
    public void hideIt() {
        if (isVisible()) {
            md.interlockIsShowing = false;
            md.mi1_13.setEnabled(true);
            setVisible(false);
        }
    }

    public JPanel getInterlockDisplay(int interlock, int esmask) {
        return getInterlockDisplay(interlock,esmask, null);
    }


    /**
     * Stacks panels in a one-column GridBagLayout, one per row: the system panel in row 0, then a
     * panel for each qualifying head, then the limit panel when esmask is nonzero.
     */
    public JPanel getInterlockDisplay(int interlock, int esmask, JPanel up) {
        System.out.println("Interlock.getInterlockDisplay() interlock=0x" + Integer.toHexString(interlock)
                           + " esmask=0x" + Integer.toHexString(esmask));
        JPanel pane = new JPanel();

        if (md.evo.glf.setColors)
            pane.setBackground(md.evo.glf.bg);

        GridBagLayout gridbag = new GridBagLayout();

        GridBagConstraints c = new GridBagConstraints();

        pane.setLayout(gridbag);
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;

        // Bit 7 of interlock makes laser panels show the latched md.m_interlocks word instead of
        // md.cur_interlocks, and also admits a head panel when md.co2 is null.
        int msk = 1 << 7;
        if (debug) {
            interlock |= msk;

            msk = 1 << 24;
            interlock |= msk;

            msk = 1 << 25;
            interlock |= msk;

            md.m_interlocks = new int[2];
            md.m_interlocks[0] = (1 << 1) | (1 << 4);
            md.m_interlocks[1] = (1 << 1) | (1 << 3) | (1 << 4) | (1 << 5);
            esmask = 7;
        }
        int row = 0;
        c.gridx = 0;
        c.gridy = row;
        JPanel sys = getSystemPanel(interlock, up);
        gridbag.setConstraints(sys, c);
        pane.add(sys);

        System.out.println("getInterlockDisplay numberOfLasers=" + md.numberOfLasers);

        // DLRG machines iterate md.max_heads instead of md.numberOfLasers; md.m_interlocks and
        // md.cur_interlocks need that many entries, since the trace line reads m_interlocks[n] for
        // every n.
        int nr = md.numberOfLasers;

        if (md.isDLRG()) {
            nr = md.max_heads;
        }

        for (int n = 0; n < nr; n++) {
    	    System.out.println("-------------> getInterlockDisplay md.cur_interlocks[" + n
    	      + "]=" + Integer.toHexString(md.m_interlocks[n])
    	      + " laserEnableMask=" + Integer.toHexString(md.laserEnableMask));

    		// A DLRG head gets a panel when its current word is nonzero, though the panel shows
    		// m_interlocks. For other heads & binds tighter than |, so a panel appears when the
    		// latched word is nonzero, or the current word is nonzero and laserEnableMask & (1 <<
    		// n) is zero; either way co2 must be set or bit 7 of interlock.
    		if (md.isDLRG()) {
    		// do interlock panel only if it is enabled
    		    if (md.cur_interlocks[n] != 0) {
    		    row++;
    		    c.gridy = row;
    		    JPanel las = getDLRGPanel(n);
    		    gridbag.setConstraints(las, c);
    		    pane.add(las);
    		    }
    		} else if (((md.m_interlocks[n] != 0) | (md.cur_interlocks[n] != 0)
    		    & ((md.laserEnableMask & (1 << n)) == 0))
    		    & ((md.co2 != null) | (interlock & msk) > 0)) {
        // CO2 sonderbehandlung
		    row++;
		    c.gridy = row;
		    // Example: interlock 0x80 gives lock true and the panel shows m_interlocks[n];
		    // interlock 0 shows cur_interlocks[n].
		    JPanel las = getLaserPanel(n, (interlock & msk) > 0);
		    gridbag.setConstraints(las, c);
		    pane.add(las);
    		}// if valid heads
    	} // for all heads


        // The limit panel goes below the last head panel; with esmask zero nothing is added for
        // it.
        row++;
        c.gridy = row;
        if (esmask != 0) { // Limits et cetera
            JPanel lim = getLimitPanel(esmask);
            gridbag.setConstraints(lim, c);
            pane.add(lim);
        }
        return pane;
    }

    /**
     * Wraps a single limit panel in a one-cell grid panel, for showing limits without the rest of
     * the display.
     */
    public JPanel getLimitDisplay(int interl) {
        JPanel pane = new JPanel();

        if (md.evo.glf.setColors)
            pane.setBackground(md.evo.glf.bg);

        int noPanels = 1;
        pane.setLayout(new GridLayout(noPanels, 1));

        pane.add(getLimitPanel(interl));
        return pane;
    }

    /**
     * Mode false ignores any mask, so lamps for all five listed limit bits always appear, lit or
     * not, followed by one per other set bit. Example: vec 0x91 (bits 0, 4, 7) gives lamps 0, 1,
     * 2, 3, 7 with 0 and 7 lit, then a lit lamp 4 with limitinlt row 4 text.
     */
    public JBorderPanel getLimitPanel(int vec) {
        int u[] = getUnknownInterlocks(limit, vec, 0, false);

        // This local name shadows the field, which is why the known list is read as this.limit
        // below.
        JBorderPanel limit = new JBorderPanel("Limit Switches");
        if (md.evo.glf.setColors)
            limit.setBackground(md.evo.glf.bg);

        Vector lamps = new Vector();

        for (int i = 0; i < this.limit.length; i++) {
    	    JLabel l = getLabel(limitinlt, vec, this.limit[i]);
    	    lamps.addElement(l);
        }

        if (u.length > 0) {
            for (int n = 0; n < u.length; n++) {
                JLabel l = getLabel(limitinlt, vec, u[n]);
                lamps.addElement(l);
            }
        }

        JLabel lam[] = new JLabel[lamps.size()];
        lamps.copyInto(lam);

        limit.add(getUi(lam, 2));
        return limit;
    }

    /**
     * Splits a bit number into word and bit: 33 tests bit 1 of mask[1]. mask must be long enough
     * to hold that word.
     */
    private boolean isKnown(int[] mask, int bitnr) {
        int wnr = bitnr / 32;
        int b = bitnr - (wnr * 32);
        int m = mask[wnr];
        return isKnown(m, b);
    }

    /**
     * The parameter hides the field of the same name; callers pass whichever mask applies to the
     * panel.
     */
    private boolean isKnown(int startRunMask, int bitnr) {
        int msk = 1 << bitnr;
        return (startRunMask & msk) > 0;
    }

    /**
     * Known system bits get a lamp only if startRunMask has them. Mode true clears only masked
     * bits, so set bits outside syst and set syst bits outside startRunMask both come back as
     * unknown lamps. Example: startRunMask 0x3, vec 0x14 gives unlit lamps 0 and 1, then lit lamps
     * 2 and 4.
     */
    public JBorderPanel getSystemPanel(int vec, JPanel up) {
        String text = "Interlocks";

        if (debug)
            text += "  Debug-Mode !";

        JBorderPanel system = new JBorderPanel(text);

        if (md.evo.glf.setColors)
            system.setBackground(md.evo.glf.bg);

        int u[] = getUnknownInterlocks(syst, vec, startRunMask, true);

        System.out.println("getSystemPanel() startRunMask=0x" + Integer.toHexString(startRunMask));

        Vector lamps = new Vector();

        for (int i = 0; i < this.syst.length; i++) {
            if (isKnown(startRunMask, this.syst[i])) {
                JLabel l = getLabel(intlcks, vec, this.syst[i]);
                lamps.addElement(l);
            }
        }

        if (u.length > 0) {
            for (int n = 0; n < u.length; n++) {
                JLabel l = getLabel(intlcks, vec, u[n]);
                lamps.addElement(l);
            }
        }

        // uv reset button toggelt den state bei vorhandenem uv interlock

        int[] uVvec = md.mOh.getUVInterlock(md);
        boolean hasUVactiveInterlock = hasAnyActiveInterlock(uVvec, uv);

        if (hasUVactiveInterlock) {
            // Passing 1 with bit 0 lights this summary lamp, using the UV label and help from
            // modNames row 0.
            JLabel l = getLabel(modNames, 1, 0);
            lamps.addElement(l);
        }
        uvreset.setEnabled(hasUVactiveInterlock);

        JLabel lam[] = new JLabel[lamps.size()];
        lamps.copyInto(lam);

        system.add(getUi(lam, 2));

        return system;
    }

    /**
     * Returns null when the machine has no UV or the module handler gives a null vector or mask,
     * since no lamps are collected then; callers use that null to skip the UV tab.
     */
    public JBorderPanel getModulPanel() {
        String text = md.evo.blang.getText(485);

        if (debug)
            text += "  Debug-Mode !";

        JBorderPanel modul = new JBorderPanel(text);

        if (md.evo.glf.setColors)
            modul.setBackground(md.evo.glf.bg);

        Vector lamps = new Vector();

        if (md.mOh.hasUV) {
            int[] vec = md.mOh.getUVInterlock(md);
            int[] mask = md.mOh.getUVIlMask(md);

            if (debug) {
                vec = new int[2];
                vec[0] = 511;
                vec[1] = 6;
                mask = new int[2];
                mask[0] = 0x0fff;
                mask[1] = 0x000f;
            }

            // Known UV bits need their bit in mask; other set bits, and set known bits the mask
            // excludes, follow as unknown lamps numbered across words, e.g. bit 2 of word 1
            // becomes 34. mask needs at least as many words as vec.
            if (vec != null && mask != null) {
                int u[] = getUnknownInterlocks(uv, vec, mask, true);

                for (int i = 0; i < this.uv.length; i++) {
                    if (isKnown(mask, this.uv[i])) {
                        JLabel l = getLabel(modulILock, vec, this.uv[i]);
                        lamps.addElement(l);
                    }
                }
                if (u.length > 0) {
                    for (int n = 0; n < u.length; n++) {
                        JLabel l = getLabel(modulILock, vec, u[n]);
                        lamps.addElement(l);
                    }
                }

                JLabel lam[] = new JLabel[lamps.size()];
                lamps.copyInto(lam);

                modul.setLayout(new BorderLayout());
                modul.add("North", getUi(lam, 2));
                // Swing gives a component one parent, so adding uvreset here takes it out of any
                // container it was in before.
                modul.add("South", uvreset);
            }
        }
        if (lamps.size() <= 0)
            return null;
	return modul;
    }


    /**
     * Lays out lamps left to right in col columns, using FormLayout rows of one preferred-height
     * row plus a 2dlu gap. rows is 1 + length / col, so 5 lamps in 2 columns give 3 rows and 4
     * lamps also give 3, the last one empty.
     */
    private JPanel getUi(JLabel lamps[], int col) {
        int rows = 1 + lamps.length / col;
        String sRow = "";
        for (int n = 0; n < rows; n++) {
            sRow += "p, 2dlu";
            if (n < rows - 1)
                sRow += ",";
        }
        // Lamps go only into columns 2 and 4 when col is 2, leaving column 6 empty; grouping
        // columns 2 and 4 gives both the wider of their preferred widths.
        FormLayout layout = new FormLayout("5dlu, left:pref,15dlu,left:pref,15dlu,left:pref,15dlu", sRow);

        layout.setColumnGroups(new int[][]{{2, 4}});

        // Create a builder that assists in adding components to the container.
        // Wrap the panel with a standardized border.

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        // Obtain a reusable constraints object to place components in the grid.

        CellConstraints cc = new CellConstraints();

        int row = 1;
        int cnt = 0;
        for (int n = 0; n < rows; n++) {
            for (int q = 0; q < col; q++) {
                // A null entry leaves its cell empty but still uses up a slot; row advances by 2
                // below to skip each gap row.
                if (cnt < lamps.length && lamps[cnt] != null) {
                    builder.add(lamps[cnt], cc.xy(2 + 2 * q, row));
                }
                cnt++;
            }
            row += 2;
        }
        return builder.getPanel();
    }

    /**
     * lock selects the latched md.m_interlocks[no] over the current md.cur_interlocks[no]. A Power
     * lamp comes first: lit when the head's bit in md.laserMask is set (bit 0 for head 0, bit 1
     * for every other head) and bit 1 of vec is clear. Example: laserMask 0x3, head 1, vec 0x2
     * shows Power off.
     */
    public JBorderPanel getLaserPanel(int no, boolean lock) {
        int vec = 0;

        if (lock)
            vec = md.m_interlocks[no];
        else
            vec = md.cur_interlocks[no];

        // Mode false clears every set known bit whatever the mask, so u holds only set bits
        // outside las.
        int u[] = getUnknownInterlocks(las, vec, 0, false);

        JBorderPanel laser = new JBorderPanel("Laser " + (no + 1));

        if (md.evo.glf.setColors)
            laser.setBackground(md.evo.glf.bg);

        Vector lamps = new Vector();
	boolean on = false;
        System.out.println("Lasermask=" +  md.laserMask);
        if (no == 0)
            on = (md.laserMask & 1)>0;
        else
            on = (md.laserMask & 2)>0;
        {
            int msk = 2;// interlock;
            on &= (vec & msk) <= 0;

            ImageIcon ii = new ImageIcon(on ? im[2] : im[3]);
            JLabel la = new JLabel("Power", ii, SwingConstants.LEFT);
            lamps.addElement(la);
        }

        // Known laser bits are drawn only if laserMask, taken from md.laserValidBitMask at
        // construction, includes them.
        for (int i = 0; i < this.las.length; i++) {
            if (isKnown(laserMask, this.las[i])) {
                JLabel l = getLabel(laserintl, vec, this.las[i]);
                lamps.addElement(l);
            }
        }

        if (u.length > 0) {
            for (int n = 0; n < u.length; n++) {
                JLabel l = getLabel(laserintl, vec, u[n]);
                lamps.addElement(l);
            }
        }

        JLabel lam[] = new JLabel[lamps.size()];
        lamps.copyInto(lam);

        laser.add(getUi(lam, 2));
        return laser;
    }

    /**
     * Always shows the bit 0 lamp from dlrgintl row 0, which initText fills only on DLRG machines,
     * then one lamp per other set bit of the latched word for this head.
     */
    public JBorderPanel getDLRGPanel(int no) {
        int vec = md.m_interlocks[no];

        int u[] = getUnknownInterlocks(dlrg, vec, 0, false);

        JBorderPanel laser = new JBorderPanel(md.evo.blang.getText(310) + " " + (no + 1));

        if (md.evo.glf.setColors)
            laser.setBackground(md.evo.glf.bg);

        Vector lamps = new Vector();

        JLabel l = getLabel(dlrgintl, vec, 0);
        lamps.addElement(l);

        if (u.length > 0) {
            for (int n = 0; n < u.length; n++) {
                l = getLabel(dlrgintl, vec, u[n]);
                lamps.addElement(l);
            }
        }

        JLabel lam[] = new JLabel[lamps.size()];
        lamps.copyInto(lam);

        laser.add(getUi(lam, 2));
        return laser;
    }

    /**
     * Clears from vec each known bit that is set; in mode true a set bit is cleared only if mask
     * has it too. What remains are the unknown bits. Example: known {0, 1, 2, 3, 7}, vec 0x91,
     * mode false leaves 0x10.
     */
    private int filterKnownInterlocks(int[] known, int vec, int mask, boolean mode) {
        boolean d = false;
        for (int n = 0; n < known.length; n++) { // Filter known interlocks
    	    int msk = 1 << known[n];
    	    if ((vec & msk) > 0) {
                d = true;
                if (mode)
                    d = (mask & msk) > 0;
                if (d) { // Filter only active interlocks
                    int i_mask = ~msk;
                    vec = vec & i_mask; // kill all known interlocks
                }
    	    }
        }
        return vec;
    }

    /**
     * Filters each word against the known numbers that fall in that word's range; mask needs at
     * least as many entries as vec.
     */
    private int[] filterKnownInterlocks(int[] known, int[] vec, int[] mask, boolean mode) {
        int[] res = new int[vec.length];
        for (int n = 0; n < vec.length; n++) {
            int ivec = vec[n];
            int[] filteredKnown = getKnown(known, n);
            res[n] = filterKnownInterlocks(filteredKnown, ivec, mask[n], mode);
        }
        return res;
    }

    /**
     * Keeps the known numbers in the range 32*word up to 32*word+31, e.g. word 1 keeps 32 to 63.
     * They stay absolute; the int filter's shift uses only the low five bits, so 33 acts as bit 1.
     */
    private int[] getKnown(int[] known, int word) {
        Vector re = new Vector();
        for (int n = 0; n < known.length; n++) {
            int min = word * 32;
            int max = (word + 1) * 32;
            if (known[n] >= min && known[n] < max)
                re.addElement(new Integer(known[n]));
        }
        int[] res = new int[re.size()];
        for (int n = 0; n < re.size(); n++) {
            res[n] = ((Integer) re.elementAt(n)).intValue();
        }
        return res;
    }

    /**
     * Sums the set bits over all words, giving the exact size of the array getUnknownInterlocks
     * returns.
     */
    private int countInterlocks(int[] val) {
        int res = 0;
        for (int n = 0; n < val.length; n++) {
            res += countInterlocks(val[n]);
        }
        return res;
    }

    /**
     * Uses the same (val & msk) != 0 test as the getUnknownInterlocks loops, so the arrays it sizes
     * come out exactly filled.
     */
    private int countInterlocks(int val) {
        int anz = 0;
        for (int n = 0; n < 32; n++) {
            int msk = 1 << n;
            if ((val & msk) != 0)
                anz++;
        }
        return anz;
    }

    /**
     * Returns the numbers of the bits left after filtering, ascending, numbered w*32+n across the
     * words.
     */
    private int[] getUnknownInterlocks(int[] known, int[] vec, int[] mask, boolean mode) {
        int[] u = filterKnownInterlocks(known, vec, mask, mode);
        int anz = countInterlocks(u);

        int[] res = new int[anz];

        int cnt = 0;

        for (int w = 0; w < u.length; w++) {
            int uk = u[w];
            for (int n = 0; n < 32; n++) {
                int msk = 1 << n;
                if ((uk & msk) != 0)
                    res[cnt++] = w * 32 + n;
            }
        }
        return res;
    }

    /**
     * Single-word form: returns the bit positions 0 to 31 left after filtering, in ascending
     * order.
     */
    private int[] getUnknownInterlocks(int[] known, int vec, int mask, boolean mode) {
        int u = filterKnownInterlocks(known, vec, mask, mode);
        int anz = countInterlocks(u);

        int[] res = new int[anz];

        int cnt = 0;
        for (int n = 0; n < 32; n++) {
            int msk = 1 << n;
            if ((u & msk) != 0)
                res[cnt++] = n;
        }
        return res;
    }

    /**
     * Picks the word that holds bit who. The single-word getLabel shifts by the full number,
     * reduced by Java to who % 32, but indexes text by the full number; a number past the last
     * row of text gets a generic label.
     */
    private JLabel getLabel(String[][] text, int[] v, int who) {
        int nr = who / 32;
        return getLabel(text, v[nr], who);
    }

    /**
     * Public form that checks the UV bit list held in uv.
     */
    public boolean hasAnyActiveInterlock(int[] v) {
        return hasAnyActiveInterlock(v,uv);
    }

    /**
     * True when any number in nrs is set in its word of v; a null v gives false. The word v[nr/32]
     * must exist for every number in nrs.
     */
    private boolean hasAnyActiveInterlock(int[] v, int nrs[]) {
        boolean res = false;
        if (v != null) {
            for (int n = 0; n < nrs.length; n++) {
                int nr = nrs[n] / 32;
                int msk = 1 << nrs[n];
                res |= ((v[nr] & msk) > 0);
            }
        }
        return res;
    }


    // last interlockstate for onscreen interlock info
    private JLabel getLabel(String[][] text, int vec, int who) {
        boolean b;

        int msk = 1 << who;

        b = (vec & msk) != 0;

        // Rows past the end of the table get the generic text and help, the same strings the init
        // methods put into unnamed rows.
        String[] row = who < text.length ? text[who]
                : new String[] {md.evo.blang.getText(483) + " no. " + who, md.evo.blang.getHelp(203)};

        ImageIcon ii = new ImageIcon(b ? im[0] : im[1]);
        JLabel la = new JLabel(row[0], ii,
                               SwingConstants.LEFT);

        // Hover help is attached only to lit lamps; every lamp also gets this dialog as a
        // listener, whose mouse handlers do nothing.
        if (b)
            la.addMouseListener(new OHMouse(hp, row[1]));
        la.addMouseListener(this);
        return la;
    }

    public void mouseClicked(MouseEvent arg0) {
        ;
    }

    public void mouseEntered(MouseEvent arg0) {
        ;
    }

    public void mouseExited(MouseEvent arg0) {
        ;
    }

    public void mousePressed(MouseEvent arg0) {
        ;
    }

    public void mouseReleased(MouseEvent arg0) {
        ;
    }

    public void componentHidden(ComponentEvent arg0) {
        ;
    }

    /**
     * Saves the on-screen position into md.mdef so the next Interlock opens there;
     * getLocationOnScreen throws while the dialog is not showing, and that exception is dropped.
     * mode 1 skips saving.
     */
    public void componentMoved(ComponentEvent e) {
        if (mode == 1)
            return;
        try {
            Point p = e.getComponent().getLocationOnScreen();
            md.mdef.illocx = p.x;
            md.mdef.illocy = p.y;
        } catch (Exception ex) {
            ;
        }
    }

    public void componentResized(ComponentEvent arg0) {
        ;
    }

    public void componentShown(ComponentEvent arg0) {
        ;
    }

    /**
     * Looks up a lamp text and returns its help string, the first match winning, or null when no
     * row matches. mode 1 searches only the limit texts; otherwise system texts, then laser texts
     * or, on DLRG machines, DLRG texts, whose null rows are skipped.
     */
    public String getHelpText(String in) {
        if (mode == 1) {
            for (int n = 0; n < limitinlt.length; n++) {
                if (limitinlt[n][0].equals(in)) {
    		    return limitinlt[n][1];
                }
            }
        } else {
            for (int n = 0; n < intlcks.length; n++) {
                if (intlcks[n][0].equals(in)) {
    		    return intlcks[n][1];
                }
            }

            if (md.isDLRG() == false) {
                for (int n = 0; n < laserintl.length; n++) {
                    if (laserintl[n][0].equals(in)) {
                        return laserintl[n][1];
                    }
                }
            } else {
                for (int n = 0; n < dlrgintl.length; n++) {
                    if (dlrgintl[n][0] != null && dlrgintl[n][0].equals(in)) {
                        return dlrgintl[n][1];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fills all 32 rows with a generic text numbered by row and generic help, then names rows 0 to
     * 5 and 7; row 6 keeps the generic text.
     */
    public void initLimitText() {
        // initialise text
        for (int n = 0; n < limitinlt.length; n++) {
            limitinlt[n][0] = md.evo.blang.getText(483) + " no. " + n;
            limitinlt[n][1] = md.evo.blang.getHelp(203);
        }
        // limit switches
        limitinlt[0][0] = md.evo.blang.getText(115);
        limitinlt[1][0] = md.evo.blang.getText(116);
        limitinlt[2][0] = md.evo.blang.getText(117);
        limitinlt[3][0] = md.evo.blang.getText(118);
        limitinlt[5][0] = md.evo.blang.getText(119);
        limitinlt[4][0] = md.evo.blang.getText(120);
        limitinlt[7][0] = md.evo.blang.getText(432);

        limitinlt[0][1] = md.evo.blang.getHelp(75);
        limitinlt[1][1] = md.evo.blang.getHelp(76);
        limitinlt[2][1] = md.evo.blang.getHelp(77);
        limitinlt[3][1] = md.evo.blang.getHelp(78);
        limitinlt[5][1] = md.evo.blang.getHelp(79);
        limitinlt[4][1] = md.evo.blang.getHelp(80);
        limitinlt[7][1] = md.evo.blang.getHelp(236);
    }

    /**
     * Runs initLimitText, then applies the same default-then-name pattern to the system and laser
     * tables; it must run before any panel is built, since getLabel reads these rows directly.
     */
    public void initText() {
        initLimitText();
        // initialise text
        for (int n = 0; n < intlcks.length; n++) {
            intlcks[n][0] = md.evo.blang.getText(483) + " no. " + n;
            intlcks[n][1] = md.evo.blang.getHelp(203);
        }

        intlcks[1][0] = md.evo.blang.getText(105);
        intlcks[1][1] = md.evo.blang.getHelp(67);
        intlcks[0][0] = md.evo.blang.getText(104);
        intlcks[2][0] = md.evo.blang.getText(106);
        intlcks[3][0] = md.evo.blang.getText(107);
        intlcks[4][0] = md.evo.blang.getText(108);
        intlcks[5][0] = md.evo.blang.getText(109);
        intlcks[6][0] = md.evo.blang.getText(110);
        intlcks[7][0] = md.evo.blang.getText(111);
        intlcks[19][0] = md.evo.blang.getText(112);
        intlcks[18][0] = md.evo.blang.getText(424);
        intlcks[8][0] = md.evo.blang.getText(411);
        intlcks[10][0] = md.evo.blang.getText(412);
        intlcks[13][0] = md.evo.blang.getText(413);

        intlcks[12][0] = md.evo.blang.getText(477);
        intlcks[12][1] = md.evo.blang.getText(242);

        intlcks[0][1] = md.evo.blang.getHelp(66);
        intlcks[2][1] = md.evo.blang.getHelp(68);
        intlcks[3][1] = md.evo.blang.getHelp(69);
        intlcks[4][1] = md.evo.blang.getHelp(70);
        intlcks[5][1] = md.evo.blang.getHelp(71);
        intlcks[6][1] = md.evo.blang.getHelp(72);
        intlcks[19][1] = md.evo.blang.getHelp(74);
        intlcks[18][1] = md.evo.blang.getHelp(233);
        intlcks[7][1] = md.evo.blang.getHelp(73);
        intlcks[8][1] = md.evo.blang.getHelp(228);
        intlcks[10][1] = md.evo.blang.getHelp(229);
        intlcks[13][1] = md.evo.blang.getHelp(230);

        // Row 0 labels the single UV summary lamp that getSystemPanel adds when a UV bit is
        // active.
        modNames[0][0] = md.evo.blang.getText(485);
        modNames[0][1] = md.evo.blang.getHelp(431);

        // laser interlocks
        for (int n = 0; n < laserintl.length; n++) {
            laserintl[n][0] = md.evo.blang.getText(483) + " no. " + n;
            laserintl[n][1] = md.evo.blang.getHelp(203);
        }

        laserintl[0][0] = md.evo.blang.getText(482);
        laserintl[0][1] = md.evo.blang.getHelp(326);
        laserintl[1][0] = md.evo.blang.getText(425);
        laserintl[1][1] = md.evo.blang.getHelp(234);
        laserintl[2][0] = md.evo.blang.getText(426);
        laserintl[2][1] = md.evo.blang.getHelp(235);
        laserintl[3][0] = md.evo.blang.getText(262);
        laserintl[3][1] = md.evo.blang.getHelp(235);
        laserintl[4][0] = md.evo.blang.getText(427);
        laserintl[4][1] = md.evo.blang.getHelp(235);
        laserintl[5][0] = md.evo.blang.getText(428);
        laserintl[5][1] = md.evo.blang.getHelp(235);
        laserintl[6][0] = md.evo.blang.getText(429);
        laserintl[6][1] = md.evo.blang.getHelp(235);
        laserintl[7][0] = md.evo.blang.getText(430);
        laserintl[7][1] = md.evo.blang.getHelp(235);

        laserintl[11][0] = md.evo.blang.getText(471);
        laserintl[11][1] = md.evo.blang.getHelp(240);
        laserintl[14][0] = md.evo.blang.getText(472);
        laserintl[14][1] = md.evo.blang.getHelp(241);
        laserintl[13][0] = md.evo.blang.getText(414);
        laserintl[13][1] = md.evo.blang.getHelp(231);
        laserintl[12][0] = md.evo.blang.getText(415);
        laserintl[12][1] = md.evo.blang.getHelp(232);

        // Only row 0 of dlrgintl is filled, and only on DLRG machines; every other row stays null.
        if (md.isDLRG()) {
            dlrgintl[0][0] = md.evo.blang.getText(105);
            dlrgintl[0][1] = md.evo.blang.getHelp(67);
        }
    }

    /**
     * Gives all 36 rows generic text, then names rows 0 to 16 with a post-incremented index x: a
     * line with x++ ends a row, so a label line written with plain x pairs with the help line
     * after it. Trace: row 0 gets message 501 only, row 1 gets 502 with help 432, row 2 gets 503,
     * and the last, row 16, gets 567 with help 439.
     */
    private void initModultext() { // UV Interlocks
        for (int n = 0; n < modulILock.length; n++) {
            modulILock[n][0] = md.evo.blang.getText(483) + " no. " + n;
            modulILock[n][1] = md.evo.blang.getHelp(203);
        }

        int x = 0;
        modulILock[x++][0] = md.evo.blang.getMessage(501);
        modulILock[x][0]   = md.evo.blang.getMessage(502);
        modulILock[x++][1] = md.evo.blang.getHelp(432);
        modulILock[x++][0] = md.evo.blang.getMessage(503);
        modulILock[x++][0] = md.evo.blang.getMessage(504);
        modulILock[x++][0] = md.evo.blang.getMessage(505);
        modulILock[x][0]   = md.evo.blang.getMessage(506);
        modulILock[x++][1] = md.evo.blang.getHelp(433);
        modulILock[x][0]   = md.evo.blang.getMessage(507);
        modulILock[x++][1] = md.evo.blang.getHelp(434);
        modulILock[x][0]   = md.evo.blang.getMessage(508);
        modulILock[x++][1] = md.evo.blang.getHelp(435);
        modulILock[x++][0] = md.evo.blang.getMessage(509);
        modulILock[x][0]   = md.evo.blang.getMessage(510);
        modulILock[x++][1] = md.evo.blang.getHelp(436);
        modulILock[x][0]   = md.evo.blang.getMessage(511);
        modulILock[x++][1] = md.evo.blang.getHelp(437);
        modulILock[x][0]   = md.evo.blang.getMessage(512);
        modulILock[x++][1] = md.evo.blang.getHelp(436);
        modulILock[x][0]   = md.evo.blang.getMessage(563);
        modulILock[x++][1] = md.evo.blang.getHelp(438);
        modulILock[x++][0] = md.evo.blang.getMessage(564);
        modulILock[x++][0] = md.evo.blang.getMessage(565);
        modulILock[x++][0] = md.evo.blang.getMessage(566);
        modulILock[x][0]    = md.evo.blang.getMessage(567);
        modulILock[x++][1] = md.evo.blang.getHelp(439);

        // Row 33 is not in uv, so this text appears only as an unknown lamp when bit 1 of the
        // second UV word is set.
        modulILock[33][0] = md.evo.blang.getText(783);
    }
}
