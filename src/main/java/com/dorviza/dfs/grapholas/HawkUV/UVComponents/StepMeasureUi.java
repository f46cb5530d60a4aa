/*
 * Shows a floor-check image with five measured-value boxes and one thickness box, and lets the
 * operator tap a box to type a value on a pop-up numeric keypad. setPlate fills values with
 * default power steps from the chosen plate format. init lays the boxes out once from the panel
 * size, and paintComponent colours each box red until it holds a positive value. Taps are
 * hit-tested by x only, and a stripe tap fires the row-selection and focus listeners before the
 * keypad opens. Entered values are converted to mm, checked against plate thickness, the previous
 * stripe or the thickness tolerance, and written back into values or model.step_model.
 */
package com.dorviza.dfs.grapholas.HawkUV.UVComponents;

import com.dorviza.dfs.grapholas.Components.JavaKeyboard;
import com.dorviza.dfs.grapholas.HawkUV.Com.ExposeParams;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkJobCell;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Description: Measure result display<p>
 */

public class StepMeasureUi extends JPanel {
	private static final long serialVersionUID = 985497864435322L;
    /**
     * Raw vectors holding ValueChangeListener and StateChangeListener instances; the fire methods
     * cast each element back to that type.
     */
    protected Vector selectionListenerArray= new Vector();
    protected Vector focusListenerArray= new Vector();

    /**
     * One DPoint per measure box, in the same index order as measurePoints; the Y component holds
     * the value in mm, and 0 or less means not yet valid.
     */
    Vector<DPoint> values;
    HawkUv_Model model;
    Color bg, bg2;
    Color selBG;
    boolean enabled=true;    
    boolean inputMode=false;
    int selIndex=-1;
    Dimension dim;
    Point startPoint;
    /**
     * Built by init with index 0 as the rightmost box; each later box lies further left.
     */
    Box2DI[] measurePoints;
    Box2DI thickness;
    int count;
    int displayStripeWidth=20;    
    int displayStripeheight=0;
    int bottomBarHeight=5;
    int stripesAreaWidth=0;
    int stripesAreaHeight=0;
    int displayGap=30;   //extra gap above bottom bar
    int hStep=0;
    int selFrameDist=3;
    IBox[] stripes;
    /**
     * init overwrites width so that the stripe area is centred, which means a second init call
     * would start from the adjusted width.
     */
    Dimension frame = new Dimension(20,20); //top/bottom and left right frame
    int valueDisplayHeight=30;
    boolean mm=true;
    boolean cancel;
    

    /**
     * Creates a new instance of StepMeasureUi
     */
    public StepMeasureUi(HawkUv_Model model, Dimension size) {
        setLayout(null);
        // dim refers to the caller's Dimension object, so subtracting valueDisplayHeight also
        // shrinks the caller's size; paintComponent adds the height back when it fills the
        // background.
        dim = size;
        dim.height -= valueDisplayHeight;
        this.model = model;
        count = 5;
        // The mm flag is captured once here and later decides only the label format in
        // getDisplayValue.
        mm = model.g.def.unit.equalsIgnoreCase("mm");
        init();
        setSelected(2);

        bg = model.lf.tableBg;
        bg2 = model.lf.tableBg2;
        selBG = model.lf.tableSelBGColor;

        addMouseListener(new MouseListener() {

            public void mousePressed(MouseEvent e) {
                if (enabled == false) {
                    return;
                }
                startPoint = e.getPoint();
                repaint();
            }

            public void mouseReleased(MouseEvent e) {
                if (enabled == false) {
                    return;
                }
                startPoint = null;
                Point p = e.getPoint();
                // Releases inside the left or right frame margin are ignored before any hit test.
                if (p.x < frame.width || p.x >= dim.width-frame.width) {
                    return; //limit entry to inside a frame
                }
                // Only the x coordinate is tested, so a release anywhere in a box's column selects
                // it.
                int s = getSelected(p);
                if (s >= 0) {
                    selIndex = s;
                    fireRowSelected(selIndex);
                    fireFocusChanged(true);
                    System.out.println("p="+p+" Sel="+selIndex);
                    repaint();
                    // Listeners are notified and the panel repainted before the keypad opens, so
                    // the selection shows while the operator types.
                    doEnterStripeValue(selIndex);
                    model.step_model.setEnable(true);
                    repaint();
                } else {
                    // When no measure box matches, the release is tested against the thickness
                    // box, again by x only.
                    Box2DI c = thickness;
                    if (p.x >= c.getX().intValue() && p.x < c.getMaxX().intValue()) {
                        enterThickness();
                        model.step_model.setEnable(true);
                    }
                }
            }

            public void mouseClicked(MouseEvent arg0) {
            }

            public void mouseEntered(MouseEvent arg0) {
            }

            public void mouseExited(MouseEvent arg0) {
            }
        });

    }

    /**
     * Returns true when values is null or empty; otherwise every Y must be strictly positive, so a
     * single 0 left by a rejected entry makes the whole result invalid.
     */
    public boolean isValid() {
        Vector<DPoint> v = getResult();
        boolean valid=true;
        if(v!=null) {
            for(int n=0; n<v.size(); n++) {
                valid &= v.elementAt(n).getY()>0;
            }
        }
        return valid;
    }

    public Vector<DPoint> getResult() {
        return values;
    }

    public void doIllegalEntry(boolean illegal, boolean th) {
        model.step_model.doIllegalEntry(illegal, th);
    }

    /**
     * Opens the numeric keypad centred on HawkLandF.dim with def as the preset text, reads its
     * text once openIt returns, then disposes it; the caller treats a null or empty result as no
     * entry.
     */
    private String  doEnterValue(String def) {
        int bt_width = 150;
        int bt_height = 70;
        cancel=false;
        JavaKeyboard kb = new JavaKeyboard(null, model.g.evo.blang.getText(1143), def, 2, model.g.debug);
        kb.setUndecorated(true);
        kb.showQuitButton = true;
        kb.setButtonSize(bt_width, bt_height);
        kb.setButtonLook(false, Color.white);
        // The first key press replaces the preset value instead of appending to it.
        kb.clearOnFirstKey();
        kb.setNumeric(true);
        ((JPanel)kb.getContentPane()).setBorder(BorderFactory.createLineBorder(Color.black, 1));
        kb.setPanelWidth(350);
        kb.setPosition((HawkLandF.dim.width- 350)/2, (HawkLandF.dim.height-kb.getPreferredSize().height)/2);
        kb.dock=false;
        kb.openIt();
        String val = kb.getText();
        kb.dispose();
        kb = null;
        return val;
    }

    
    /**
     * Edits model.step_model.th. It shows the current thickness in the display unit, multiplied by
     * 1000 for non-mm units so that 0.045 appears as 45.000, then divides the entry by 1000 again
     * and converts it back to mm.
     */
    public void enterThickness() {
        double d;
        double rel = model.step_model.th;
        boolean mm = model.g.def.unit.equalsIgnoreCase("mm");
        double s1 = Converter.mmToUnit(rel, model.g.def.unit);
        if (mm == false) {
            s1 *= 1000;
        }
        String f = Converter.formatDouble(s1, 8,3);
        String s = doEnterValue(f);
        if (s != null) {
            d = Converter.getDouble(s, 0);
            if (mm == false) {
                d /= 1000;
            }        
            double mv = Converter.UnitTomm(d, model.g.def.unit);

            d = mv;
            // An entry of 0 leaves the thickness and its entered flag unchanged.
            if (d == 0) {
            } else {
                double selTh = model.step_model.defTh;
                double diff = Math.abs(d - selTh);
                // Checked against defTh, not the current th. With defTh 1.14 and tolerance 0.05,
                // an entry of 1.20 gives diff 0.06, so the alarm shows the range 1.09 to 1.19 and
                // th keeps its old value.
                if (diff > model.g.prop.thicknessTolerance) {
                    String[] txt = new String[2];
                    txt[0] = model.g.evo.blang.getMessage(973);
                    String[] values = new String[2];
                    values[0] = model.g.toString(selTh - model.g.prop.thicknessTolerance);
                    values[1] = model.g.toString(selTh + model.g.prop.thicknessTolerance);
                    Printf pr = new Printf();
                    txt[1] = pr.print(model.g.evo.blang.getMessage(974), values);
                    model.step_model.thicknessWasEntered = false;
                    model.g.Alarm(txt, 0, null, true);
                } else {
                    // th takes the value dm reports back after setValue rather than d itself.
                    model.step_model.dm.setValue(d, true);
                    double val = model.step_model.dm.getModelValue();
                    model.step_model.th = val;
                    model.step_model.thicknessWasEntered = true;
                    repaint();
                }
            }
        }
        // The step model is re-enabled on every path, including a null keypad result.
        model.step_model.setEnable(true);
    }

    /**
     * Edits one stripe value. It returns the stored mm value as a Double, or null when the index
     * is out of range, the input is empty or the plate format is missing.
     */
    private Object doEnterStripeValue(int stripe) {
        DPoint dp = null;
        DPoint old = null;
        
        // The stripe before this one, if any, sets the lower bound, so values must rise with
        // index.
        if (values != null && stripe<values.size()) {
            dp = values.elementAt(stripe);
            int o = stripe - 1;
            if (o >= 0) {
                old = values.elementAt(o);
            }

            boolean mm = model.g.def.unit.equalsIgnoreCase("mm");
            double v = Converter.mmToUnit(dp.getY().doubleValue(), model.g.def.unit);
            if (mm == false) {
                v *= 1000;
            }
            // The preset is rounded to a whole number in the display scale, so 0.62 mm appears as
            // 1.
            String def = "" + (int) (v + 0.5);

            int bt_width = 124;
            int bt_height = 70;
            // inputMode is set only for the time the keypad is open.
            inputMode = true;
            String val = doEnterValue(def);
            inputMode = false;
            model.g.uih.getTeachInUi().repaint();
            if (val == null || val.length() < 1) {
                return null;
            }
            v = Converter.getDouble(val, 0);
            if (mm == false) {
                v /= 1000;
            }
            double mv = Converter.UnitTomm(v, model.g.def.unit);
            PlateFormat pf = model.measureElement.getPlateFormat(model.chosenPlateFormat);
            Object ret=null;
            if (pf != null) {
                // A value above the plate thickness, or not above the previous stripe, is stored
                // as 0, which paints the box red and makes isValid false. For example, 0.35 after
                // 0.40 becomes 0. Stripe 0 below the thickness limit skips doIllegalEntry
                // entirely.
                if (mv > pf.getThickness()) {
                    doIllegalEntry(false, true);
                    mv = 0;
                } else if (old != null) {
                    if (mv <= old.getY().doubleValue()) {
                        doIllegalEntry(true, false);
                        mv = 0;
                    } else {
                        doIllegalEntry(false, false);
                    }
                }
                ret = new Double(mv);
                dp.setY(mv);
                values.setElementAt(dp, stripe);
            }
            return ret;
        }
        return null;

    }

   /**
    * Builds the semicolon-separated default power list. With used back energy 200, start 50, step
    * 10 and count 3, it gives "100.0;120.0;140.0". A count of 0 gives an empty string.
    */
   private String getDefaultPowers(UvPlateElement pe, String format) {
       String s="";
       PlateFormat pf = pe.getPlateFormat(format);
       if(pf!=null) {
           if(pf.getExposePar()==null || pf.getExposePar().size()<1) return null;
           ExposeParams ep=null;
           for(int n=0; n<pf.getExposePar().size(); n++) {
                ep = pf.getExposePar().elementAt(n);
                // Takes the first ExposeParams whose type is true; if none is true, ep is left at
                // the last element.
                if(ep.type) break;
            }
            if(ep==null) return null;
           double step = model.g.prop.powerStep;
           double start = model.g.prop.powerStart;
           double stepIntensity = ((ep.getUsedBackEnergy()*step)/100);
           double stepStart = ((ep.getUsedBackEnergy()*start)/100);

           for(int n=0; n<model.g.prop.count; n++) {
               s+=""+(stepStart+(stepIntensity*n));
               if(n<model.g.prop.count-1) s+=";";
           }
       } else return null;
       return s;
   }

    /**
     * A stored power string shorter than 5 characters or equal to "null" is replaced by the
     * defaults. Returns false when no list can be built or no ExposeParams exists, and returns
     * true without touching values when the plate format is missing.
     */
    public boolean setPlate() {
        UvPlateElement pe = model.measureElement;
        PlateFormat pf = pe.getPlateFormat(model.chosenPlateFormat);
        if (pf != null) {

            String s = pf.getPowerValues();
            if (s == null || s.length() < 5 || s.equalsIgnoreCase("null")) {
               s = getDefaultPowers(pe, model.chosenPlateFormat);
            }
            if (s == null) return false;
            Vector<DPoint> v = pf.readStepPowers(s);
            ExposeParams ep=null;
            for(int n=0; n<pf.getExposePar().size(); n++) {
                ep = pf.getExposePar().elementAt(n);
                if(ep.type) break;
            }
            if(ep==null) return false;
            double floor = 0;
            // values is replaced entirely, which discards any stripe values typed earlier.
            values = pf.getDefaultPowerList(v, floor);
            return true;
        }        
        return true;
    }

    /**
     * Splits the usable width into 2 * count equal columns. With a width of 805 and frame 20, w is
     * 765, the stripe width is 76 and the area is 760, so frame.width becomes 22 to centre it.
     */
    private void init() {
        measurePoints = new Box2DI[count];
        int units = getDisplayStripes();
        int w = dim.width - 2 * frame.width;
        int h = dim.height - 2 * frame.height;
        stripesAreaWidth = w;
        stripesAreaHeight = h;
        displayStripeWidth = w / units;
        stripesAreaWidth = displayStripeWidth*units;
        frame.width = (dim.width-stripesAreaWidth)/2;
        displayStripeheight = 40;
        bottomBarHeight=10;
        displayGap=30; //extra display gap above bottom bar
        int hr = h-displayStripeheight-bottomBarHeight-displayGap;
        selFrameDist=displayStripeWidth/5; //border that shows sel
        // The selection border is a fifth of the stripe width, capped so that it stays inside the
        // vertical frame.
        if(selFrameDist>frame.height-2) selFrameDist=frame.height-2;

        hStep = hr / count;
        int x = frame.width+stripesAreaWidth - displayStripeWidth - 190;
        // Boxes are placed right to left at a fixed y; box 1 lies 209 px left of box 0, and each
        // following box lies 184 px further left.
        for (int n = 0; n < count; n++) {
            measurePoints[n] = new Box2DI(x, frame.height + 216,
                    displayStripeWidth, displayStripeheight);
            if(n==0) x-=25;
            x-=184;
        }
        thickness = new Box2DI(frame.width+stripesAreaWidth-100, frame.height+67, displayStripeWidth, displayStripeheight);
    }

    private int getDisplayStripes() {
        return 2 * count;
    }

    public void setEnable(boolean b) {
        enabled = b;
        repaint();
    }

    public void setSelected(int s) {
        selIndex = s;
        repaint();
    }

    private int getSelected() {
        return selIndex;
    }

    /**
     * Returns the first box whose x range contains p.x, or -1.
     */
    private int getSelected(Point p) {
        int ret = -1;
        for (int col = 0; col < count; col++) {
            Box2DI c = measurePoints[col];
            if (p.x >= c.getX().intValue() && p.x < c.getMaxX().intValue()) {
                ret = col;
                break;
            }
        }
        return ret;
    }
    
    /**
     * Converts mm to the current unit with two decimals and appends the unit name when mm is set;
     * otherwise the text comes from DimensionModel.getMilValue.
     */
    private String getDisplayValue(double in) {
      double v = Converter.mmToUnit(in, model.g.def.unit);
      String disp = Converter.formatDouble(v,8,2);
      if(mm) disp=disp+" "+model.g.def.unit;
      else disp = DimensionModel.getMilValue(v);
      return disp;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2a = model.lf.getGraphics2D(g);
        g2a.setFont(model.lf.tableHeadder);
        g2a.setColor(model.lf.displayBg);
        // Adding valueDisplayHeight back covers the full original panel height, including the
        // strip below the boxes.
        g2a.fillRect(0, 0, dim.width, dim.height+valueDisplayHeight);

        Image im = model.lf.xpsFloorCheck.getImage();

        g2a.drawImage(im,frame.width,frame.height,dim.width-50, dim.height-80, this);

        String disp;
        for (int n = 0; n < measurePoints.length; n++) {
            disp=null;
            Box2DI c = measurePoints[n];
            DPoint dp = null;
            // A null or too-short values leaves dp null, so that box is painted red with no text.
            try {
                if(values!=null) {
                    dp = values.elementAt(n);
                    disp = getDisplayValue(dp.getY().doubleValue());

                }
            } catch(Exception e) {}
            Color bg = dp != null && dp.getY().doubleValue()>0 ? model.lf.arrowSelColor : Color.red;
            g2a.setColor(bg);
            g2a.fillRect(c.getX().intValue(), c.getY().intValue(), c.getWidth().intValue(), c.getHeight().intValue());
            if(disp!=null) {
                IBox ib = new IBox(c.getX().intValue(), c.getY().intValue(), 
                        c.getWidth().intValue(), c.getHeight().intValue());
                g.setColor(Color.black); 
                HawkJobCell.drawAString(g2a, model.lf.tableJobName, ib, disp, 1, 0);
            }
        }
        // The thickness box stays red until a thickness within tolerance has been entered, yet it
        // always shows the current th.
        Color bg = model.step_model.thicknessWasEntered? model.lf.arrowSelColor : Color.red;
        g2a.setColor(bg);
        Box2DI c = thickness;
        g2a.fillRect(c.getX().intValue(), c.getY().intValue(), c.getWidth().intValue(), c.getHeight().intValue());
        g2a.setColor(Color.black);
        IBox ib = new IBox(c.getX().intValue(), c.getY().intValue(), 
                        c.getWidth().intValue(), c.getHeight().intValue());
        disp = getDisplayValue(model.step_model.th);
        HawkJobCell.drawAString(g2a, model.lf.tableJobName, ib, disp, 1, 0);
                
        g.setColor(model.lf.egOutLine);
        
    }

    /**
     * Notifies all registered listeners about the selected row.
     *
     * @param index The selected row
     */
    public void fireRowSelected(int index) {
        // A fresh event is built for each listener, carrying the row index in misc.
        for(int i=0; i<selectionListenerArray.size();i++) {
           ValueChangeEvent ev = new ValueChangeEvent(this);
           ev.misc=index;
           ValueChangeListener l = (ValueChangeListener)selectionListenerArray.elementAt(i);
           l.valueChanged(ev);
        }
    }

    /**
     * Registers a listener to receive row selection events.
     * @param listener The listener to register.
     */
    public void addRowSelectionListener(ValueChangeListener listener) {
        selectionListenerArray.addElement(listener);
    }
    /**
     * Takes a StateChangeListener, so it overloads rather than overrides
     * Component.addFocusListener; only fireFocusChanged notifies these listeners.
     */
    public void addFocusListener(StateChangeListener listener) {
        focusListenerArray.addElement(listener);
    }
    
    public void fireFocusChanged(boolean gained) {
        for(int i=0; i<focusListenerArray.size();i++) {
           StateChangeEvent ev = new StateChangeEvent(this);
           ev.b=gained;
           StateChangeListener l = (StateChangeListener)focusListenerArray.elementAt(i);
           l.stateChanged(ev);
        }
    }
    
    /**
     * Repaints only when a selection was actually cleared.
     */
    public void focusLost() {
        if(selIndex>=0) {
            selIndex=-1;
            repaint();
        }
    }
    
    /**
     * Unlike focusLost, this does not repaint, so the old highlight stays until the next paint.
     */
    public void resetSelection() {
        selIndex=-1;
    }
    
}
