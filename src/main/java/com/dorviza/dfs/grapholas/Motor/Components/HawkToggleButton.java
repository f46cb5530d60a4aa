/*
 * Binds a clickable panel to a StateModel. A mouse release flips the local selection, writes it to
 * the model as a Boolean and notifies the registered StateChangeListeners. The model calls back
 * through valueChanged, which sets the selection from the model state and repaints, and through
 * stateChanged, which takes over label and enabled state. When the model has an on icon but no off
 * icon, the constructor makes a darkened copy to use as the off icon.
 */
package com.dorviza.dfs.grapholas.Motor.Components;

import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.TintFilter;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.FilteredImageSource;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * HawkToggleButton is a JPanel that toggles its selected state on mouse release while the
 * state model is enabled. It shows the label text of the model or, if there is none, its icon.
 * The state is written to the state model.
 */

public class HawkToggleButton extends JPanel implements ValueChangeListener, StateChangeListener {

    private static final long serialVersionUID = 9860866745442L;

    StateModel dm;
    ImageIcon i;
    ImageIcon off = null;
    String text;
    boolean selected = false;
    boolean enabled = true;
    /**
     * twoIcons is true only when the model supplies both icons. When it is false and there is no
     * border, paint fills the whole panel in the state colour.
     */
    boolean twoIcons = false;
    HawkLandF lf;
    public int border = 0;
    public int arc = 20;

    public Color enaBG = null;
    public Color disBG;

    public Color nonSelColor = Color.lightGray;


    private Color fg;
    private Color disFG;
    public Color borderCol;
    private Font font;
    private Font kursiv;
    public IBox bounds = null;


    /**
     * These listeners are kept apart from AWT focus listeners and are notified only by
     * fireFocusChanged.
     */
    protected Vector focusListenerArray = new Vector();

    public HawkToggleButton(StateModel dm, HawkLandF lf) {
        setLayout (null);
        this.lf = lf;
        this.dm = dm;
        ImageIcon ic = (ImageIcon) this.dm.getIcon();
        off = (ImageIcon) this.dm.getOffIcon();
        // Computed before the off icon is made, so a made off icon does not count.
        twoIcons = ic != null && off != null;
        if (ic != null && off == null) {
            Image i = makeOffImage (ic.getImage());
            off = new ImageIcon (i);
        }
        dm.addChangeListener(this);
        dm.addStateListener(this);
        setFGColor (this.lf.menuSelFGColor);
        enaBG = this.lf.tableBg;
        disBG = this.lf.buttonDisBGcolor;
        borderCol = this.lf.tableBgHeadder;
        setFont(lf.menueFont);
        addMouseListener(new MouseListener() {

            public void mousePressed(MouseEvent e) { }

            public void mouseReleased(MouseEvent e) {
                if (dm.isEnabled()){
                    // The flip happens before changeVal so the model receives the new value.
                    selected = !selected;
                    changeVal();
                    fireFocusChanged(true);
                }
            }

            public void mouseClicked(MouseEvent arg0) {}

            public void mouseEntered(MouseEvent arg0) {}

            public void mouseExited(MouseEvent arg0) {}

        });
    }


    public void setFGColor(Color c) {
        fg = c;
        // The disabled foreground is a fixed grey, whatever c is.
        disFG = new Color(0xC1C1C1);
	
    }

    public void setFont (Font f){
        font = f;
        // The italic variant is used for the label while the model is disabled.
        kursiv = new Font(f.getFontName(), Font.ITALIC, f.getSize());
    }

    public ImageIcon getInactiveIcon() {
        return dm.getInacativeIcon();
    }


    AlphaComposite ac = AlphaComposite.getInstance (AlphaComposite.SRC_OVER);

    /**
     * Paints a background rectangle in a color depending on the selected and enabled state, then
     * draws the label text or, if there is none, the icon from the data model.
     */
    public void paintComponent(Graphics g) {
        Graphics2D g2 = lf.getGraphics2D(g);

        Dimension size = getSize();
        IBox bnds = new IBox(0, 0, size.width, size.height);

        boolean arcs = arc > 0;

        // The panel is filled with disBG first, so it shows in the corners outside a rounded
        // border.
        g2.setColor (disBG);
        g2.fillRect(bnds.getX().intValue(), bnds.getY().intValue(), bnds.getWidth().intValue(), bnds.getHeight().intValue());

        int lw = 1;
        if (isSelected()) lw = 1;
        g2.setStroke(new BasicStroke(lw));
        if (border > 0){
            g2.setColor(lf.egOutLine);

            if (arcs)
                g2.drawRoundRect(bnds.getX().intValue(), bnds.getY().intValue(),
                        bnds.getWidth().intValue() - 1, bnds.getHeight().intValue() - 1, this.arc, this.arc);
            else
                g2.drawRect(bnds.getX().intValue(), bnds.getY().intValue(), bnds.getWidth().intValue() - 1, bnds.getHeight().intValue() - 1);

        }
        // The fill is enaBG when selected and nonSelColor otherwise. A disabled model overrides
        // both with disBG.
        Color b = disBG;
        if (isSelected()) b = enaBG;
        else
            b = nonSelColor;

        if (!this.dm.isEnabled())
            b = disBG;

        g2.setColor (b);

        if (border > 0){
            // The inner fill is inset by the line width, with the arc shrunk to match.
            int a = arc - lw;
            if (arcs)
                g2.fillRoundRect (bnds.getX().intValue() + lw, bnds.getY().intValue() + lw,
                        bnds.getWidth().intValue() - 2*lw - 1, bnds.getHeight().intValue() - 2*lw - 1, a, a);
            else
                g2.fillRect (bnds.getX().intValue() + lw, bnds.getY().intValue() + lw,
                        bnds.getWidth().intValue() - 2*lw - 1, bnds.getHeight().intValue() - 2*lw - 1);

        }
        else if (!twoIcons){
            g2.fillRect (bnds.getX().intValue(), bnds.getY().intValue(), bnds.getWidth().intValue(), bnds.getHeight().intValue());

        }

        g2.setColor(dm.isEnabled()?fg:disFG);
        String text = dm.getLabelText();
        ImageIcon ic = (ImageIcon) dm.getIcon();
        // Unselected shows the off icon, and selected shows the model's icon.
        if (!isSelected()) ic = off;

        // The icon area is inset 10 pixels on every side, while the text is drawn into the full
        // bounds.
        IBox bd = new IBox (bnds.getX().intValue() + 10, bnds.getY().intValue() + 10, bnds.getWidth().intValue() - 20, bnds.getHeight().intValue() - 20);
        if (text != null && text.length() > 0) HawkJobCell.drawAString (g2, dm.isEnabled()?font:kursiv, bnds, dm.getLabelText(), 1, 20);
        else
        if (ic != null){
            Point iconSize = new Point (ic.getIconWidth(), ic.getIconHeight());
            HawkJobCell.drawAnIcon (g2, ic, bd, iconSize);
        }
        // Without a border or an icon, only a left and a bottom outline line are drawn.
        if (border <= 0 && ic == null){
            g.setColor (lf.egOutLine);
            int h = bnds.getHeight().intValue() - 1;
            int w = bnds.getWidth().intValue();
            g.drawLine (0, 0, 0, h);
            g.drawLine (0, h, w, h);

        }


    }

    public void setIcon(ImageIcon i) {
        this.i = i;
        repaint();
    }

    public void setOffIcon(ImageIcon i) {
        this.off = i;
        repaint();
    }


    public ImageIcon getOffIcon(){
        return off;
    }

    private void changeVal() {
        // If the model throws, the trace is printed and the local selection stays flipped.
        try { dm.setValue(new Boolean(isSelected()));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the flag only; stateChanged calls super.setEnabled to reach the panel itself.
     */
    public void setEnabled(boolean b) { enabled = b; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean b) {
        this.selected = b;
    }

    public void setText(String t) { this.text = t; }


    /**
     * Change comes from the data model. Takes over its label text and enabled state.
     */
    public void stateChanged  (StateChangeEvent e){
        StateModel sm = (StateModel) e.getSource();
        boolean b = sm.isEnabled();
        setText (sm.getLabelText());
        super.setEnabled (b);
    }

    /**
     * Change comes from DataModel.
     * Switch the toggle when the value comes back from the Datamodel
     */
    public void valueChanged(ValueChangeEvent e) {
        Object o = e.getSource();
        StateModel sm = (StateModel) o;
        boolean b = sm.getState();
        setSelected(b);
        if (sm.getIcon() != null && sm.getOffIcon() != null){
            setIcon ( b?(ImageIcon) sm.getOffIcon():(ImageIcon) sm.getIcon());
        }
        repaint();
    }

    public void addChangeListener (ValueChangeListener l){
        dm.addChangeListener (l);
    }

    public void addFocusListener (StateChangeListener l) {
        focusListenerArray.addElement(l);
    }


    public void fireFocusChanged(boolean gained) {
        // Each listener gets its own event whose flag is gained; mouseReleased always passes true.
        for (int i = 0; i < focusListenerArray.size(); i++) {
            StateChangeEvent ev = new StateChangeEvent (this);
            ev.b = gained;
            StateChangeListener l = (StateChangeListener) focusListenerArray.elementAt(i);
            l.stateChanged(ev);
        }
    }


    private Image makeOffImage(Image i) {
        System.out.println ("makeOffImage");
        // Uses the component's createImage with a TintFilter to produce the darkened copy.
        return createImage (new FilteredImageSource(i.getSource(), new TintFilter(Color.black, 1, 2)));
    }
}
