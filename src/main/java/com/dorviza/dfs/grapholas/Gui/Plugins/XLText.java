/*
 * Places file-name and label text on mount boxes. doXLText measures a name with the merge font
 * against the room left by frames, corner radii, bevel-knife allowances or a staggered cut, then
 * shortens or wraps it through getClippedText and returns its start and size. The wrapped lines
 * and their pitch stay in the txt and dy fields, which getTextObject and getRMLabelTextObject read
 * for CENTER and VCENTER, so doXLText must run first for those orientations. Both builders ask
 * getAngle for a rotated, mirror-corrected box and angle, then emit one VText per line.
 * doLabelFrontText feeds a label through that path, and getTextVectorObject stamps font and mirror
 * flags.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.LenFont;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.io.AutoCropWithLines;
import com.dorviza.dfs.grapholas.Gui.io.RmLabel;
import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.SDBox;

import java.util.Vector;

/**
 * Each instance holds one font, one font metric and one zero point. doXLText and doMergeFrontText
 * replace fontMetric with the merge font's metric, so later calls on the same instance use that
 * new metric.
 */
public class XLText {
    /**
     * Orientation codes below LEFT (0, 1, 2) are horizontal text aligned left, centered in the
     * span, or right; 3, 4 and 5 are vertical text aligned to the bottom, centered, or running
     * from the top.
     */
    public final int LEFT=3;                                // left aligned
    /**
     * Multi-line horizontal layout; from CENTER upward the builders draw the lines stored in txt
     * instead of the single name.
     */
    public static final int CENTER=6;                       // centered
    /**
     * Multi-line vertical layout; in the text-object builders any code above CENTER gets this
     * layout.
     */
    public static final int VCENTER=7;                  // vertical centered
    EnvironmentObject evo;
    /**
     * x is the character width and y the character height; y also serves as the line height of
     * each VText.
     */
    DPoint fontMetric;                  // W and H of the text
    int font;
    /**
     * zx and zy are subtracted from the object box in getAngle, so returned positions are relative
     * to this zero point.
     */
    double zx;                          // Zero point x
    double zy;                          // Zero point y
    double borderGap=1.;
    /**
     * When set, the bevel-knife frame widths from Par shrink the available text length at both
     * ends and push the start inward.
     */
    boolean bevelKnife=false;
    /**
     * Set by doXLText: null when the name fits on one line outside CENTER/VCENTER, otherwise the
     * clipped or wrapped lines.
     */
    Vector<String> txt=null;        // Vector with text (if more than one line)
    /**
     * Line pitch for txt; doXLText sets it to the font height, or to 1.6 times that for CENTER and
     * VCENTER.
     */
    double dy=0.;

    /**
     * Constructor, defining a class to generate textobjects for XLine Elements
     */
    public XLText (EnvironmentObject evo, int font, DPoint fontMetric, DPoint zero, boolean bevelKnife) {
        // The environment and metric are kept as given; only the zero point is split into two
        // doubles.
        this.evo=evo;
        this.fontMetric=fontMetric;
        zx=zero.getX();
        zy=zero.getY();
        this.bevelKnife=bevelKnife;
        this.font=font;
    }

/**
     * Returns the corrected text angle and offset to the text position
     * @param box DBox the graphic object's dimensions
     * @param textBox DBox the mount's text position
     * @param orientation int the text orientation (left, center, right, top center, etc)
     * @param pRot boolean "document is rotated to portrait"
     * @param ymirror boolean mirrored in y
     * @param xmirror boolean mirrored in x
     * @param landScape boolean rotation
     * @return TextPosition (textpos, angle)
     */

    public TextPosition getAngle(DBox box, DBox textBox, int orientation,
                                 boolean pRot, boolean ymirror, boolean xmirror,
                                 boolean landScape) {
        // Works in the object's frame: vec is the text box offset inside the object, and origin is
        // the object corner relative to zx/zy. With pRot the offset is turned a quarter, so vec.y
        // becomes the x offset and vec.x is measured down from the object's top. Each branch picks
        // a corner and an angle so that rotated text still starts in the right place. xmirror is
        // tested before ymirror, so with both set the xmirror case wins. tPos is assigned in every
        // branch.
        TextPosition tPos=null;
        DPoint vec=new DPoint(textBox.getX()-box.getX(), textBox.getY()-box.getY());
        DPoint origin=new DPoint(box.getX()-zx, box.getY()-zy);

        if (pRot) { // landscape rotated
            // True for 3, 4, 5, 7 and above (vertical and VCENTER text); 0, 1, 2 and CENTER take
            // the else branches.
            if (orientation >=LEFT && orientation!=CENTER) {
                // Width and height are kept, and the anchor sits one text width to the right of
                // the rotated offset, so text turned 180 degrees runs back over that offset.
                DBox tmp=new DBox(origin.getX()+vec.getY()+textBox.getWidth(),
                        origin.getY()+box.getHeight()-vec.getX(),
                        textBox.getWidth(), textBox.getHeight());
                // Mirroring in x moves the anchor two widths left, to one width left of the
                // rotated offset, and keeps the 180 degree turn.
                if (xmirror) {
                    // for a picture front printed along its left side
                    tmp.setX(tmp.getX()-2.*textBox.getWidth());
                    tPos=new TextPosition(tmp, 180.);
                } else if (ymirror) {
                    // for a picture front printed along its right side
                    tmp.setX(tmp.getX()-textBox.getWidth());
                    // Together with the width shift, this puts the anchor on the rotated offset's
                    // x and one text height lower, for upright 0 degree text.
                    tmp.setY(tmp.getY()-textBox.getHeight());
                    tPos=new TextPosition(tmp, 0.);
                } else {  // picture front printed along its top side
                    tPos=new TextPosition(tmp, 180.);
                }
                // Applies after all three cases: with kong_text_mirror the box moves one unit
                // left.
                if (evo.def.kong_text_mirror) tPos.textBox.setX(tPos.textBox.getX()-1.);
            } else {
                // for a picture back printed along its left side
                DBox tmp=new DBox(origin.getX()+vec.getY(),
                        origin.getY()+box.getHeight()-vec.getX()-textBox.getWidth(),
                        textBox.getHeight(), textBox.getWidth());
                // The box swaps width and height because this text is turned by 90 or 270 degrees;
                // its y starts one text width below the rotated offset.
                if (xmirror) {
                    tmp.setX(tmp.getX()-textBox.getHeight());
                    // Without kong_text_mirror the quarter-turned text moves one unit up in y; the
                    // ymirror case below follows the same rule.
                    if (!evo.def.kong_text_mirror) tmp.setY(tmp.getY()+1.);
                    tPos=new TextPosition(tmp, 90.);
                } else if (ymirror) {
                    // for a picture back printed along its right side
                    tmp.setY(tmp.getY()-textBox.getWidth());
                    if (!evo.def.kong_text_mirror) tmp.setY(tmp.getY()+1.);
                    tPos=new TextPosition(tmp, 270.);
                } else {
                    // For 270 degrees the anchor moves up one width, back onto the rotated offset
                    // itself.
                    tmp.setY(tmp.getY()+textBox.getWidth());
                    tPos=new TextPosition(tmp, 270.);
                }
            }
        } else {
            // normal orientation //
            if (orientation >=LEFT && orientation!=CENTER) {
                //  text vertically
                // rotate text by 90 deg
                DBox tmp=new DBox(origin.getX()+vec.getX(), origin.getY()+vec.getY(),
                        textBox.getHeight(), textBox.getWidth());

                // The box sits at origin plus offset with swapped dimensions. 90 degree text is
                // anchored one text height to the left, and 270 degree text one width below
                // (ymirror) or above (no mirror).
                if (xmirror) {
                    // for a picture front printed along its left side
                    tmp.setX(tmp.getX()-textBox.getHeight());
                    tPos=new TextPosition(tmp, 90.);
                } else if (ymirror) {
                    // for a picture front printed along its right side
                    tmp.setY(tmp.getY()-textBox.getWidth());
                    tPos=new TextPosition(tmp, 270.);
                } else {  // picture front printed along its top side
                    tmp.setY(tmp.getY()+textBox.getWidth());
                    tPos=new TextPosition(tmp, 270.);
                }
            } else {
                //  landscape
                DBox tmp=new DBox(origin.getX()+vec.getX(), origin.getY()+vec.getY(), textBox.getWidth(),
                        textBox.getHeight());
                // Upright box at origin plus offset: an object at (10,20), zero (0,0) and text box
                // (15,25,40,5) give tmp (15,25,40,5) at angle 0.
                if (xmirror) {
                    // for a picture back printed along its left side
                    if (!evo.def.kong_text_mirror) tmp.setX(tmp.getX()-1.);
                    tPos=new TextPosition(tmp, 0.);
                } else if (ymirror) {
                    // for a picture back printed along its right side
                    tmp.setX(tmp.getX()+textBox.getWidth());
                    // Text turned 180 degrees needs the opposite corner: the example above becomes
                    // (55,20), then shifts one unit left without kong_text_mirror or one unit
                    // right with it.
                    tmp.setY(tmp.getY()-textBox.getHeight());
                    if (!evo.def.kong_text_mirror) tmp.setX(tmp.getX()-1.);
                    else tmp.setX(tmp.getX()+1.);
                    tPos=new TextPosition(tmp, 180.);
                } else {
                    tPos=new TextPosition(tmp, 0.);
                }
            }
        }
        // The box is in zero-point coordinates; its width and height are swapped exactly when the
        // angle is 90 or 270.
        return tPos;
    }

    /**
     * Returns the text object, using positions and a rl label object
     * @param name String
     * @param boxI DBox
     * @param orientation int
     * @param penC int
     * @param pRot boolean
     * @param textPosI DBox
     * @param font int
     * @param premount boolean
     * @return VText[] a text object or an array of VText objects (if more than one line)
     */

    public VText[] getRMLabelTextObject(String name, DBox boxI, int orientation, int penC, boolean pRot,
                                        DBox textPosI, int font, boolean premount) {
        // boxI is the object, not changes
        DBox box = new DBox(boxI.getX(),
                            boxI.getY(),
                            boxI.getWidth(),
                            boxI.getHeight());
        // textPos will change
        DBox textPos = new DBox(textPosI.getX(),
                                textPosI.getY(),
                                textPosI.getWidth(),
                                textPosI.getHeight());
        // The copies leave the caller's boxes untouched. For pRot the object's width and height
        // are swapped and the text box is re-placed by turning its offset. Its x counts back from
        // the object's far edge by the old y offset and one text height, its y is the old x offset
        // less one text height, and both are already relative to zx/zy.
        if (pRot) {    // Change object
            box.setWidth(boxI.getHeight());
            box.setHeight(boxI.getWidth());
            DPoint origin=new DPoint(box.getX()-zx, box.getY()-zy);
            DPoint vec=new DPoint(textPosI.getX()-box.getX(), textPosI.getY()-box.getY());
            textPos.setX(origin.getX()+box.getHeight()-vec.getY()-textPos.getHeight());
            textPos.setY(origin.getY()+vec.getX()-textPos.getHeight());
        }
        double rot=0;
        double len=box.getHeight();
        double wid=box.getWidth();
        double ihigh=fontMetric.getY();

        TextPosition tPos =getAngle(box, textPos, orientation, pRot,
                                    evo.def.kong_mirrorY,
                                    evo.def.kong_mirrorX,
                                    evo.def.kong_rotate);

        // Overrides getAngle's angle: every rotated-document label is drawn at 180 degrees,
        // whichever branch getAngle chose.
        if (pRot) tPos.angle=180.;
        // The base name is drawn only for the single-line orientations; CENTER and VCENTER draw
        // the stored txt lines instead.
        String text=Converter.getBaseName(name);
        VText[] vt=new VText[1];

        DBox lineBox = tPos.textBox;     // text position
        rot = tPos.angle;                 // rotation

        // Orientations 0 to 5 produce exactly one VText spanning the turned box from its lower
        // corner to its upper corner.
        if (orientation<CENTER) {    // text vertical OR horizontal
            double fontH=fontMetric.getY();
            vt[0] = new VText(text, fontH, fontMetric.getX(),   // fontMetric=w,h
                                     rot, null, penC, font, orientation);
            vt[0].start=new DPoint(lineBox.getX(), lineBox.getY());
            vt[0].end=new DPoint(lineBox.getMaxX(), lineBox.getMaxY());
        } else { // text at center // n lines of text
            //------------------------------------------ CENTERED ------------------------------------------//
            vt=new VText[txt.size()];
            double h=txt.size()*dy;
            // Needs txt from an earlier doXLText; the array gets one entry per stored line, and
            // all entries share rotation, pen and font.
            int numberOfLines=txt.size();
            // n lines of text,  orientation is mft_center
            if (orientation==CENTER) {   // horizontal centered
                if (!pRot) { // LANDSCAPE
                    // Lines stack downward from the top. With 3 lines, dy 4 and box y 10, yStart
                    // is 18 and the lines start at 18, 14 and 10, so the last line sits on the
                    // box's y.
                    double yStart=lineBox.getY()+(numberOfLines-1)*dy;
                    double fontH=fontMetric.getY();
                    for (int n=0; n<numberOfLines; n++) {
                        double yd=n*dy;
                        vt[n]=new VText(
                            txt.elementAt(n).toString(), fontH,fontMetric.getX(),
                                        rot, null, penC, font, orientation);
                        vt[n].start=new DPoint(lineBox.getX(), yStart-yd);
                        vt[n].end=new DPoint(lineBox.getMaxX(), vt[n].start.getY()+fontH);
                    }
                } else {
                    // pRot!
                    double xStart=lineBox.getX()+(numberOfLines-1)*dy;
                    double fontH=fontMetric.getY();
                    for (int n=0; n<numberOfLines; n++) {
                        double xd=n*dy;
                        vt[n]=new VText(
                            txt.elementAt(n).toString(),
                            fontH,
                            fontMetric.getX(),    // fontMetric=w, h
                            rot, null, penC, font, orientation);
                        vt[n].start=new DPoint(xStart-xd, lineBox.getY()+1.);
                        vt[n].end=new DPoint(vt[n].start.getX()+fontH, lineBox.getMaxY()+1.);
                    }
                }
            } else { // VCENTERED
                //---------------------------------- VCENTER -------------------------------------//
                if (!pRot) { // LANDSCAPE
                    // Same x stacking as the turned CENTER case, but without the one-unit y shift.
                    double xStart=lineBox.getX()+(numberOfLines-1)*dy;
                    double fontH=fontMetric.getY();
                    for (int n=0; n<numberOfLines; n++) {
                        double xd=n*dy;
                        vt[n]=new VText(
                                txt.elementAt(n).toString(),
                                fontH,
                                fontMetric.getX(),
                                rot, null, penC, font, orientation);
                        vt[n].start=new DPoint(xStart-xd, lineBox.getY());
                        vt[n].end=new DPoint(vt[n].start.getX()+fontH, lineBox.getMaxY());
                    }
                } else { // PORTRAIT // RIGHT SIDE
                    double yStart=lineBox.getY()+(numberOfLines-1)*dy;
                    double fontH=fontMetric.getY();
                    int max=numberOfLines-1;
                    for (int n=max; n>=0; n--) {
                        double yd=(max-n)*dy;
                        vt[n]=new VText(
                            txt.elementAt(n).toString(),
                            fontH,
                            fontMetric.getX(), rot, null, penC, font, orientation);
                        vt[n].start=new DPoint(lineBox.getX(), yStart-yd);
                        vt[n].end=new DPoint(lineBox.getMaxX(), vt[n].start.getY()+fontH);
                    }
                }
            }
        }
        // More than one element is returned only for CENTER and VCENTER.
        return vt;
    }

    /**
     *
     * @param name String
     * @param box DBox
     * @param orientation int
     * @param penC int
     * @param pRot boolean
     * @param textPos DBox
     * @param font int
     * @param premount boolean
     * @return VText[] Vector Textobjects (might be more than 1, when more than one line)
     */
    public VText[] getTextObject(String name, DBox box,
                                 int orientation, int penC, boolean pRot, DBox textPos, int font,
                                 boolean premount)
    {
        // used only to get textpos and angle
        double rot=0;
        // Same layout as getRMLabelTextObject, but the boxes are not re-placed for pRot and the
        // angle is not forced to 180. The angle is whatever getAngle picked from the mirror flags
        // in evo.def.
        double len=box.getHeight();
        double wid=box.getWidth();
        double ihigh=fontMetric.getY();

        TextPosition tPos=getAngle(box, textPos, orientation,
                                   pRot, evo.def.kong_mirrorY,
                                    evo.def.kong_mirrorX,
                                    evo.def.kong_rotate);
        String text=Converter.getBaseName(name);
        VText[] vt=new VText[1];

        DBox lineBox = tPos.textBox;
        rot = tPos.angle;                 // rotation

        // doLabelFrontText passes orientation 0 or 5, so only this single-line branch runs for it
        // and txt is not read.
        if (orientation<CENTER) {    // text vertically OR horizontal
            double fontH=fontMetric.getY();
            vt[0] = new VText(text, fontH, fontMetric.getX(),   // fontMetric=w,h
                                     rot, null, penC, font, orientation);
            vt[0].start=new DPoint(lineBox.getX(), lineBox.getY());
            vt[0].end=new DPoint(lineBox.getMaxX(), lineBox.getMaxY());
        } else { // text at center // n lines of text
            //------------------------------------------ CENTERED ------------------------------------------//
            vt=new VText[txt.size()];
            double h=txt.size()*dy;
            // Line count and pitch come from the last doXLText call on this instance, not from
            // name.
            int numberOfLines=txt.size();
            // n lines of text,  orientation is mft_center
            if (orientation==CENTER) {   // horizontal centered
                if (!pRot) { // LANDSCAPE
                    // Top-down stack as in the label builder, with the last line on lineBox.y.
                    double yStart=lineBox.getY()+(numberOfLines-1)*dy;
                    double fontH=fontMetric.getY();
                    for (int n=0; n<numberOfLines; n++) {
                        double yd=n*dy;
                        vt[n]=new VText(
                                txt.elementAt(n).toString(), fontH,fontMetric.getX(),
                                        rot, null, penC, font, orientation);
                        vt[n].start=new DPoint(lineBox.getX(), yStart-yd);
                        vt[n].end=new DPoint(lineBox.getMaxX(), vt[n].start.getY()+fontH);
                    }
                } else {
                    // pRot!
                    double xStart=lineBox.getX()+(numberOfLines-1)*dy;
                    double fontH=fontMetric.getY();
                    for (int n=0; n<numberOfLines; n++) {
                        double xd=n*dy;
                        vt[n]=new VText(
                                txt.elementAt(n).toString(),
                                fontH,
                                fontMetric.getX(),    // fontMetric=w, h
                                rot, null, penC, font, orientation);
                        // The one-unit y shift matches the label builder's turned CENTER case.
                        vt[n].start=new DPoint(xStart-xd, lineBox.getY()+1.);
                        vt[n].end=new DPoint(vt[n].start.getX()+fontH, lineBox.getMaxY()+1.);
                    }
                }
            } else { // VCENTERED
                //---------------------------------- VCENTER -------------------------------------//
                if (!pRot) { // LANDSCAPE
                    double xStart=lineBox.getX()+(numberOfLines-1)*dy;
                    double fontH=fontMetric.getY();
                    for (int n=0; n<numberOfLines; n++) {
                        double xd=n*dy;
                        vt[n]=new VText(
                                txt.elementAt(n).toString(),
                                fontH,
                                fontMetric.getX(),
                                rot, null, penC, font, orientation);
                        vt[n].start=new DPoint(xStart-xd, lineBox.getY());
                        vt[n].end=new DPoint(vt[n].start.getX()+fontH, lineBox.getMaxY());
                    }
                } else { // PORTRAIT // RIGHT SIDE
                    double yStart=lineBox.getY()+(numberOfLines-1)*dy;
                    double fontH=fontMetric.getY();
                    int max=numberOfLines-1;
                    // The reverse loop gives line n the start y lineBox.y plus n*dy, so the first
                    // line is lowest.
                    for (int n=max; n>=0; n--) {
                        double yd=(max-n)*dy;
                        vt[n]=new VText(
                                txt.elementAt(n).toString(),
                                fontH,
                                fontMetric.getX(), rot, null, penC, font, orientation);
                        vt[n].start=new DPoint(lineBox.getX(), yStart-yd);
                        vt[n].end=new DPoint(lineBox.getMaxX(), vt[n].start.getY()+fontH);
                    }
                }
            }
        }
        return vt;
    }

    /**
     * Truncate the text and break in more than 1 line if necessary
     * @param type type of truncation: 1 keep the start, 2 keep the end,
     * 3 cut in the middle, otherwise break in more than 1 line
     * @param text String
     * @param charLength int
     * @param h double
     * @param dy double
     * @return Vector
     */
    public Vector<String> getClippedText(int type, String text, int charLength, double h, double dy) {
        // Each call builds a fresh vector; the txt field changes only when the caller assigns the
        // result.
        Vector<String> txt = new Vector<String>();
        switch (type) {
            // At start
            case 1:
                // Types 1 and 2 need charLength no greater than the text length, since substring
                // throws otherwise.
                txt.addElement(text.substring(0, charLength));
                break;
            // At end
            case 2: {
                txt.addElement(text.substring(text.length() -charLength, text.length()));
            }
            break;
            // At center
            case 3:
            {
                // The middle cut keeps sub-1 leading and sub trailing characters around a tilde.
                // charLength 9 on "abcdefghijkl" gives sub 4 and "abc~ijkl", 8 characters, so the
                // result never exceeds charLength. sub is at least 1, so the first substring end
                // is never negative.
                int sub=charLength/2;
                if (sub <=0) sub=1;
                String tmp=text.substring(0, sub-1);
                tmp+="~";
                tmp+=text.substring(text.length()-sub, text.length());
                txt.addElement(tmp);
                break;
            }
            // Fill up more lines
            default:
            {
                // h/dy is truncated, so a partial line does not count. reqNoLines is the ceiling
                // of length over charLength, which requires charLength above zero.
                int NoLines=(int)(h/dy);
                int reqNoLines = (text.length()+charLength-1)/charLength;        //how many lines needed
                if (reqNoLines>NoLines)
                {
                    // When wrapping would need more lines than fit, the text is first middle-cut
                    // to charLength*NoLines characters. Length 30, charLength 10, h 20 and dy 8
                    // give NoLines 2 and reqNoLines 3. sub is then 10, leaving 9 head characters,
                    // the tilde and 10 tail characters: two full lines.
                    int avail = charLength*NoLines;               // number of chars available
                    int sub=avail/2;
                    // With NoLines 0, sub stays 1, leaving only the tilde and the last character.
                    if (sub <=0) sub=1;

                    String tmp=text.substring(0, sub-1);
                    tmp+="~";
                    tmp+=text.substring(text.length()-sub, text.length());
                    text = tmp;
                }

                // Splits the text into charLength pieces. The loop stops at a remainder of at most
                // charLength, which the next statement adds, so an empty text yields no lines.
                while (text.length()> charLength) {
                    txt.addElement(text.substring(0, charLength));
                    text=text.substring(charLength, text.length());

                }
                if (text.length()>0) txt.addElement(text);
                break;
            }
        }
        return txt;
    }

    /**
     * Finds the inner bounds for the text between the upper and lower
     * lines of the staggered cut
     * @param stagBnds DBox
     * @return DBox
     */
    private DBox findInnerBoundsForText(Par p, DBox stagBnds) {
        // find clipping lines
        double w=.5+evo.getMergeFont().getActualFontHeight();
        // Looks at a thin vertical strip, one merge-font height plus half a unit wide, starting
        // just inside the cut's left x and covering the image height. ClipViewPorts is given half
        // the xlIncrement and keeps the tool lines inside that strip.
        DBox clipBounds = new DBox(stagBnds.getX()+.05,
                                   0.,
                                   w,
                                   p.gi.getImageHeight());

        Vector<DBox> clips=new Vector<DBox>();
        clips.addElement(clipBounds);
        // Clip the view port
        ClipViewPorts cvp = new ClipViewPorts(clips, evo.dProp.xlIncrement/2.);
        Vector<VLine> li = cvp.keep(p.acmObject.tool);

        DBox ret=null;
        // uMin starts at the cut's height slot and only falls to the lowest endpoint y of mode 1
        // lines. bMax starts at the cut's y and only rises to the highest endpoint y of mode 2
        // lines.
        double uMin=stagBnds.getHeight();
        double bMax=stagBnds.getY();
        for (int n=0; n<li.size(); n++) {
            VLine l=li.elementAt(n);
            if (l.mode == 1) {
                if (l.start.getY()<uMin) uMin = l.start.getY();
                if (l.end.getY()<uMin) uMin = l.end.getY();
            } else
            if (l.mode == 2) {
                if (l.start.getY()>bMax) bMax = l.start.getY();
                if (l.end.getY()>bMax) bMax = l.end.getY();
            } else
            if (l.mode == 0) {
                // The first mode 0 line ends the scan, so lines after it are ignored.
                break;
            }
        }

        // approximate
        ret=new DBox(stagBnds.getX(), bMax, stagBnds.getWidth(), uMin);
        // The result keeps x and width, takes bMax as its y and stores uMin in the height slot.
        // Callers treat that slot as an upper y coordinate and take height minus y as the span,
        // just as they take width minus x.
        return ret;
    }


    /**
     * Reduces the text according to the available mount text space
     * @param p Par
     * @param box DBox
     * @param text String
     * @param mergeFt boolean
     * @param stagCut boolean
     * @return SDBox
     */
    public SDBox doXLText(Par p, DBox box, String text, boolean mergeFt, boolean stagCut) {
        // Returns an SDBox whose x,y is the text start, width the measured length of the first
        // line, height the line height, and type the character budget (or the name length when the
        // name fits). Its name is the text to draw, or null when nothing fits. Also leaves txt and
        // dy for the text-object builders.
        System.out.println("font="+font+" metric="+fontMetric);
        String shortN = p.shortName;
        DPoint origin = new DPoint(box.getX(), box.getY());
        DBox tbounds=new DBox(box.getX(), box.getY(), box.getWidth(), box.getHeight());
        DBox stagBnds=null;

        if (stagCut) {
            stagBnds=AutoCropWithLines.getBoundsFromStaggeredCut(p); // uses lines
            DPoint cp=p.gi.getClipStart();
            // For rotated images the cut and the clip start are swapped into the rotated axes
            // before the inner bounds are searched.
            if (p.gi.getRotation()) {
                stagBnds=new DBox(stagBnds.getY(),
                                      stagBnds.getX(),
                                      stagBnds.getHeight(),
                                      stagBnds.getWidth());
                cp=new DPoint(cp.getY(), cp.getX());
            }
            // approximate
            stagBnds = findInnerBoundsForText(p, stagBnds);

            // The clip-start shift is applied to all four slots because width and height are used
            // as right and top coordinates, not extents.
            stagBnds.setX(stagBnds.getX()- cp.getX());
            stagBnds.setY(stagBnds.getY()- cp.getY());
            stagBnds.setWidth(stagBnds.getWidth()-cp.getX());
            stagBnds.setHeight(stagBnds.getHeight()-cp.getY());
       }

        // x holds the left/right bevel-knife frame and y the top/bottom frame; the branches below
        // swap them to match the text direction.
        DPoint kbFrames=new DPoint(p.gi.getKBLR(), p.gi.getKBTB());

        // Stores the metric passed to the constructor; fontMetric is only replaced by the merge
        // font metric later, after this call.
        p.gi.setFontHeight(fontMetric.getY());
        double yframe = p.gi.getFrame(GFrame.SOUTH);
        double xframe = p.gi.getFrame(GFrame.WEST);
        double maxTextLength=0;
        boolean vectorText=true;
        double xoff = .5;
        double yoff;
        SDBox ret = new SDBox("", 0., 0., 0., 0.);
        double corner=0.;
        double gap=0.;

        // CENTER and VCENTER reserve a gap of 5 on each side. CENTER limits the length by the box
        // width and VCENTER by its height, both taken after the rotation swap.
        if (p.gi.mftOrientation==CENTER ||
            p.gi.mftOrientation ==VCENTER) {
            if (p.gi.getRotation())
            {
                // exch.to 90 etc...
                tbounds = new DBox(box.getX(),
                                      box.getY(), box.getHeight(),
                                      box.getWidth());
                kbFrames=new DPoint(p.gi.getKBTB(), p.gi.getKBLR());
                yframe = p.gi.getFrame(GFrame.WEST);
                xframe = p.gi.getFrame(GFrame.SOUTH);
            }
            gap = 5.;    // gap inside mount
            maxTextLength=tbounds.getWidth()-gap*2;
            if (p.gi.mftOrientation==VCENTER) {
                maxTextLength=tbounds.getHeight()-gap*2.;
            }

         } else
        {
            // Horizontal alignment: the available length is the width minus the corner radius at
            // both ends, so width 100 and corner 3 give 94, and the start moves in by the radius.
            // A staggered cut replaces both with its own span and the west frame.
            if (p.gi.mftOrientation<LEFT) // left align (<3)
            {
                if (p.gi.getRotation()) {
                    // exch.to 90 etc...
                    tbounds = new DBox(box.getX(),
                                          box.getY(), box.getHeight(),
                                          box.getWidth());
                    kbFrames = new DPoint(
                                             p.gi.getKBTB(), p.gi.getKBLR());
                    yframe = p.gi.getFrame(GFrame.WEST);
                    xframe = p.gi.getFrame(GFrame.SOUTH);
                    corner = evo.def.cornerY;
                }
                else {
                    corner = evo.def.cornerX;
                }
                // Move the text by the edge radius
                xoff += corner;

                tbounds.setWidth(tbounds.getWidth()-2.*corner);
                maxTextLength = tbounds.getWidth();

                if (stagBnds!=null) {
                    xoff = .5+xframe;
                    maxTextLength = stagBnds.getWidth()-stagBnds.getX();
                }

                // The bevel-knife frame is taken off both ends of the span.
                if (bevelKnife) maxTextLength-= 2.*kbFrames.getX();
            } else {     // bottom up
                // rotate overbox when PortraitRot
                kbFrames = new DPoint(p.gi.getKBTB(), p.gi.getKBLR());
                // Vertical text: the default swap puts the top/bottom frame in x, and rotation
                // restores the original order and reads the NORTH and WEST frames. The height
                // loses both corners and one extra unit.
                if (p.gi.getRotation()) {
                    // exch.to 90 etc...
                    tbounds = new DBox(box.getX(),
                                          box.getY(), box.getHeight(),
                                          box.getWidth());
                    kbFrames = new DPoint(p.gi.getKBLR(), p.gi.getKBTB());
                    xframe = p.gi.getFrame(GFrame.NORTH);
                    yframe = p.gi.getFrame(GFrame.WEST);

                    corner=evo.def.cornerX;
                } else corner = evo.def.cornerY;
                // Move the text by the edge radius
                xoff += corner;

                // Height 100 and corner 3 leave 93 as maxTextLength.
                tbounds.setHeight(tbounds.getHeight()-(2.*corner+1.));
                maxTextLength = tbounds.getHeight();
                if (stagBnds!=null) {
                    xoff = .5;
                    maxTextLength = stagBnds.getHeight()-stagBnds.getY();
                }
                if (bevelKnife) maxTextLength-= 2.*kbFrames.getY();
            }
        }

        String name=text;
        String sTmp=name.toLowerCase();
        // Extensions are stripped only when the lowercase name is an image file type; a short
        // name, when present, replaces the whole name.
        if (GetSystemPath.isImageFiletype(sTmp)) {
            int idx=name.lastIndexOf('.');
            name=name.substring(0,idx);
        }
        System.out.println("HHH");
        if (shortN!=null) name=shortN;
        // This local LenFont hides the int font field for the rest of the method.
        LenFont font = evo.getMergeFont();
        boolean mirr=evo.def.kong_mirrorY |
                evo.def.kong_mirrorX;

        // From here on, fontMetric is the merge font's width and height, and it stays so on this
        // instance.
        fontMetric = new DPoint(font.getActualFontWidth(), font.getActualFontHeight());
        double len=font.getStringLength(name);
        // The font's own string length is used unless mergeFt is set, which counts every character
        // as one font width.
        if (mergeFt ) len=name.length()*fontMetric.getX();

        double fw=fontMetric.getX();
        // Mirrored output switches to a square cell of evo.def.textWidth, and the length becomes
        // the character count times that width.
        if (mirr | !vectorText) {
            fontMetric = new DPoint(evo.def.textWidth, evo.def.textWidth);
            fw=fontMetric.getX();
            len=name.length()*fw;
        }

        // Cleared so lines from a previous call are never reused.
        txt=null;

        if (len > maxTextLength) { // guard, later reformat
            // noc is how many characters of width fw fit, truncated: maxTextLength 50 and fw 2
            // give 25. Zero or less empties the name, which ends up null.
            int noc = (int) (maxTextLength/fw);
            if (noc<=0) {
                name="";
            }

            if (noc>0) {
                // Set typed style
                int type = evo.def.lineMode;
                dy=fontMetric.getY();
                if (p.gi.mftOrientation == CENTER) // center
                {
                    type=4;
                    dy=fontMetric.getY()*1.6;
                    // use length
                    double h=box.getHeight()-2.*gap;
                    // The wrapping height is the box height less both gaps, or the width for
                    // rotated images; VCENTER uses the opposite dimension.
                    if (p.gi.getRotation()) h = box.getWidth() - 2.*gap;
                    txt=getClippedText(type, name, noc, h, dy);
                }
                else if (p.gi.mftOrientation == VCENTER) // vcenter
                {
                    type=5;
                    dy=fontMetric.getY()*1.6;
                    double h=box.getWidth()-2.*gap;
                    // use width
                    if (p.gi.getRotation()) h = box.getHeight() - 2*gap;
                    txt=getClippedText(type, name, noc, h, dy);
                }
                else {
                    if (type==0) type=3; // cut in the middle
                    txt=getClippedText(type, name, noc, box.getHeight(), dy);
                }

                // The SDBox size reflects only the first line, measured as its characters times
                // fw.
                name=txt.firstElement();
                if (!vectorText) len = fw * name.length();
                else len = fw * name.length();
            }
            // type carries the character budget when the name is clipped, otherwise the full name
            // length.
            ret.setType(noc);
        } else {
            ret.setType(name.length());
        }

        ret.setWidth(len);
        ret.setHeight(fontMetric.getY());

        if (p.gi.mftOrientation == CENTER // center
            ||
            p.gi.mftOrientation == VCENTER // vcenter
            )
        {
            // A name that fit still gets a one-line txt so the builders have a line to draw.
            if (txt==null) {
                txt=new Vector<String>();
                txt.addElement(name);          // just print on 1 line
                dy=fontMetric.getY()*1.6;
            }
            // h is the total block height across all lines; it is this block that gets centered.
            double h=txt.size()*dy;
            if (p.gi.mftOrientation==CENTER)
            {
                if (p.gi.getRotation())
                {
                    // Rotated CENTER centers across the swapped dimensions, so box height 100 and
                    // len 40 give an x offset of 30.
                    ret.setX(origin.getX()+(box.getHeight()-len)/2.);
                    ret.setY(origin.getY()+(box.getWidth()-h)/2.);
                } else {
                    // Normal
                    ret.setX(origin.getX()+(box.getWidth()-len)/2.);
                    // Box width 100 and len 40, with two lines at dy 8 in a box of height 60, give
                    // offsets of 30 and 22.
                    ret.setY(origin.getY()+(box.getHeight()-h)/2.);
                }
            } else {    // VCENTER, h=number of lines*dy
                if (p.gi.getRotation())
                {
                    // x is the centered block start plus h minus dy, i.e. the slot of the last
                    // line counted from the block start.
                    ret.setX(origin.getX()+(box.getHeight()-h)/2.+h-dy);
                    ret.setY(origin.getY()+(box.getWidth()-len)/2.);
                } else {
                    // Normal
                    ret.setX(origin.getX()+(box.getWidth()-h)/2.);
                    ret.setY(origin.getY()+(box.getHeight()-len)/2.);
                }
            }
        } else {  // end center
            // set the start (bottom-left) on the image
            if (p.gi.mftOrientation < LEFT) // less than 3, left
            {
                // The bevel-knife frames push the start right and the y frame up.
                if (bevelKnife) {
                    xoff += kbFrames.getX();
                    yframe += kbFrames.getY();
                }

                // Orientation 1 centers within the span: span 94 and len 40 add 27. Orientation 2
                // right-aligns with a half-unit margin, adding 53.5.
                if (p.gi.mftOrientation == 1) xoff+=(maxTextLength-len)/2.;
                else if (p.gi.mftOrientation == 2) xoff+= maxTextLength-len-.5;

                yoff = .5;
                // With a staggered cut, the start sits above the south frame plus the cut's lower
                // y.
                if (stagBnds!=null) {
                    yoff+=yframe+stagBnds.getY();
                }
                ret.setX(origin.getX()+xoff);
                ret.setY(origin.getY()+yoff);

                // Merge-font text goes below the frame line: the y frame minus the offset minus
                // one line height.
                if (mergeFt) {
                    ret.setY(origin.getY()+yframe-yoff-fontMetric.getY());
                }
            }
            else {    // mt has vertical text
                // For vertical text, the offset along the text is xoff plus the bevel-knife
                // top/bottom frame.
                double align = xoff;    //align=xoff plus a Frame
                if (bevelKnife ) align+=kbFrames.getY();

                if (p.gi.mftOrientation==3) {    // align to bottom; bottomup
                    align += 0.;
                    // Bottom-up text ends align below the box top. tbounds height has already lost
                    // 2*corner+1, so adding 2*corner gives the box height minus 1. Height 100,
                    // corner 3, align 3.5 and len 40 give a y offset of 55.5.
                    ret.setY(origin.getY()+tbounds.getHeight()+2.*corner-align-len); // h-align-len
                } else if (p.gi.mftOrientation==4) {
                    // Centered: trimmed height 93 and len 40 give 3.5 plus 26.5, so 30. With a
                    // cut, the cut's span replaces the height and its lower y is added.
                    ret.setY(origin.getY()+align+(tbounds.getHeight()-len)/2.);
                    if (stagBnds!=null) {
                        double h=stagBnds.getHeight()-stagBnds.getY();
                        double ry=align + stagBnds.getY() + (h-len)/2.;
                        ret.setY( origin.getY() + ry);
                    }
                } else if (p.gi.mftOrientation==5)  {   // top-down
                    ret.setY(origin.getY()+align);   // align
                }
                double horOff = .5;
                // xframe only affects the staggered-cut branch below.
                if (bevelKnife) xframe+=kbFrames.getX();
                ret.setX(origin.getX()+horOff);

                // The merge-font start adds the left/right bevel frame to the half-unit offset.
                if (mergeFt) {
                    double xo = horOff;
                    if (bevelKnife) xo+=kbFrames.getX();
                    ret.setX(origin.getX()+xo);
                }

                // A staggered cut overrides x with the frame, the half unit and the cut's left x.
                if (stagBnds!=null) {
                   double rx=xframe+horOff+stagBnds.getX();
                   ret.setX(origin.getX()+rx);
                }
            }
        }
        // An empty name becomes null in the result.
        if (name.length()<1) name=null;
        ret.name=name;
        return ret;
    }

    /**
     * Merge-front counterpart of doXLText. The name is the base name of p.images or the short
     * name, measured with the merge font and only cut at its end. It is placed relative to the
     * frames and to the font height stored in p.gi, which doXLText sets. CENTER and VCENTER fall
     * into the vertical branch here, and txt and dy are left untouched.
     */
    private SDBox doMergeFrontText(Par p,
                                   DBox box) {

        String shortN=p.shortName;    // short name overrides the image name

        LenFont font = evo.getMergeFont();

        DPoint origin = new DPoint(box.getX(), box.getY());
        DBox tbounds=new DBox(box.getX(), box.getY(), box.getWidth(), box.getHeight());
        DPoint kbFrames=new DPoint(p.gi.getKBLR(), p.gi.getKBTB());

        double yframe = p.gi.getFrame(GFrame.SOUTH);
        double xframe = p.gi.getFrame(GFrame.WEST);
        double maxTextLength=0;
        double xoff = .5;
        SDBox ret = new SDBox("", 0., 0., 0., 0.);
        double corner=0.;
            // The left-align limits match doXLText; rotated images take the west frame as the y
            // frame.
            if (p.gi.mftOrientation<LEFT) // left align
            {
                if (p.gi.getRotation()) {
                    // exch.to 90 etc...
                    tbounds = new DBox(box.getX(), box.getY(), box.getHeight(), box.getWidth());
                    kbFrames=new DPoint(p.gi.getKBTB(), p.gi.getKBLR());
                    yframe = p.gi.getFrame(GFrame.WEST);
                    corner=evo.def.cornerY;
                }
                else {
                    corner=evo.def.cornerX;
                }
                xoff+=corner;

                tbounds.setWidth(tbounds.getWidth()-2.*corner);
                maxTextLength = tbounds.getWidth();

                if (bevelKnife) maxTextLength-= 2.*kbFrames.getX();
            } else {     // bottom up
                kbFrames = new DPoint(p.gi.getKBTB(), p.gi.getKBLR());
                if (p.gi.getRotation())
                {
                    tbounds = new DBox(box.getX(),
                                          box.getY(), box.getHeight(),
                                          box.getWidth());
                    kbFrames = new DPoint(p.gi.getKBLR(), p.gi.getKBTB());
                    xframe = p.gi.getFrame(GFrame.NORTH);
                    corner=evo.def.cornerX;
                } else
                    corner=evo.def.cornerY;

                xoff += corner;

                // Vertical text loses only the two corners here, without an extra unit.
                tbounds.setHeight(tbounds.getHeight()-2.*corner);
                maxTextLength = tbounds.getHeight();
                if (bevelKnife) maxTextLength-= 2.*kbFrames.getY();
            }
        String name=Converter.getBaseName(p.images);
        if (shortN!=null) name=shortN;

        fontMetric = new DPoint(font.getActualFontWidth(), font.getActualFontHeight());
        double len=font.getStringLength(name);

        // A name that is too long keeps its first noc characters and is re-measured. noc 0 gives
        // an empty string, and a negative noc also empties the name.
        if (len > maxTextLength) { // guard, later reformat
            int noc = (int) (maxTextLength/font.getActualFontWidth());
            if (noc<0) name="";
            else {
                name=name.substring(0, noc);
                len=font.getStringLength(name);
            }
            ret.setType(noc);
        } else ret.setType(name.length());

        ret.setWidth(len);
        ret.setHeight(fontMetric.getY());

        if (p.gi.mftOrientation<LEFT) // left align
        {
            if (bevelKnife) xoff += kbFrames.getX();

            if (p.gi.mftOrientation == 1) xoff+=(maxTextLength-len)/2.;
            else if (p.gi.mftOrientation == 2) xoff+= maxTextLength-len-.5;

            // The start lies half a unit plus the stored font height below the south frame, so
            // frame 10 and font height 4 give a y offset of 5.5.
            double yoff = .5+p.gi.getFontHeight();

            // set the start (bottom-left) on the image
            if (bevelKnife) yframe+=kbFrames.getY();

            ret.setX(origin.getX()+xoff);
            ret.setY(origin.getY()+yframe-yoff);
        }
        else {
            double align = xoff;
            if (bevelKnife ) align+=kbFrames.getY();

            if (p.gi.mftOrientation==3) {    // bottomup
                align += 0.;
                ret.setY(origin.getY()+tbounds.getHeight()+2.*corner-align-len); // h-align-len
            } else if (p.gi.mftOrientation==4) {
                ret.setY(origin.getY()+align+(tbounds.getHeight()-len)/2.);
            } else if (p.gi.mftOrientation==5)  {   // topdown
                // Top-down: align is rewritten so that the next statement yields origin.y plus the
                // old align. Height 90, align 3.5 and len 40 give 46.5, then 90 minus 46.5 minus
                // 40 is 3.5.
                align=tbounds.getHeight()-align-len;
                ret.setY(origin.getY()+tbounds.getHeight()-align-len);
            }
            // x sits half a unit plus the font height left of the west frame (plus the bevel
            // frame); rotated images move a further fifth of a font height left.
            double horOff = .5+p.gi.getFontHeight();
            if (bevelKnife) xframe+=kbFrames.getX();
            ret.setX(origin.getX()+xframe-horOff);

            if (p.gi.getRotation()) {
                double diff = font.getActualFontHeight()*.2;
                ret.setX(ret.getX()-diff);
            }
        }
        if (name.length()<1) name=null;

        ret.name=name;
        return ret;
    }

    /**
     * doLabelFrontText
     *
     * @param tooldata Vector
     * @param p   Par
     * @param box DBox
     * @param rL  RmLabel
     * @return Vector
     */
    public Vector doLabelFrontText(Vector tooldata, Par p, DBox box, RmLabel rL) {
        // A label that is null or spelled "null" in any case adds nothing. The same tooldata
        // vector is returned either way, with one entry appended per produced line.
        if (rL.label!=null) {
            if (!rL.label.equalsIgnoreCase("null")) {
                // Every label element uses pen 23, both for the VText and for the vector object.
                int channel = 23;
                DPoint origin = new DPoint(box.getX(), box.getY());
                // The start is the box corner plus the west and south frames plus the label's own
                // offset. The width is the character count times the current fontMetric width,
                // which doXLText may have replaced.
                double px = origin.getX() + p.gi.getFrame(GFrame.WEST) + rL.lab_x;
                double py = origin.getY() + p.gi.getFrame(GFrame.SOUTH) + rL.lab_y;
                double w = rL.label.length() * fontMetric.getX();

                DBox    textPos=new DBox(px, py, w, fontMetric.getY());
                int orientation = 0;   // horizontal
                // 0 and 5 are both below CENTER, so getTextObject returns one VText and does not
                // read txt.
                if (rL.vert) orientation = 5;          // vertical
                boolean premount = false;
                boolean rot = p.gi.getRotation();
                VText[] tpo = getTextObject(rL.label,
                                                          box,
                                                          orientation,
                                                          channel,
                                                          rot,
                                                          textPos,
                                                          font, premount);
                // add every line of text
                for (int n = 0; n < tpo.length; n++) {

                    // Mirroring is off here; the mirror handling was already applied through
                    // getAngle's box and angle.
                    VText tvpo = getTextVectorObject(tpo[n] , false, false, font, channel);
                    if (tvpo != null) tooldata.addElement(tvpo);
                }
                return tooldata;
            }
        }
        return tooldata;
    }

        /**
         * Sets font and mirror flags on the given VText itself and returns that same object; null
         * passes through as null.
         */
        public VText getTextVectorObject (VText po, boolean xmirr, boolean ymirr, int font, int pen) {
        if (po==null) return null;
        // VText contains all data !
        po.font=font;
        po.xmirr=xmirr;
        po.ymirr=ymirr;
        return po;
        }

}
