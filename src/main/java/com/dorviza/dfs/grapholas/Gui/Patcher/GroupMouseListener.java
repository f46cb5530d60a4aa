/*
 * Turns mouse input on the group panel into patch selection, register-mark and hole editing, patch
 * cutting, zooming and panning. Each press picks a mode from the zoom and cut toggles and stores
 * what it found in fields (drag_start, regmove, singleMark, dragFrame, the mark's pressOffset,
 * windowStart). mouseDragged reads those fields to move marks live, draw a rubber band or shift
 * the view window. mouseReleased then commits the result through setNewRmPosition, gi.setValues or
 * a frame zoom. The selection sel holds indices into gim.jobO.p, while getSelectedImage returns a
 * position in gim.all that callers map to a patch number. Drag overlays are drawn straight onto
 * the panel's Graphics after the cached display image is redrawn to wipe the previous overlay.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.DispMethods;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.GroupImagesModel;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.QSort;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * One instance serves as motion, button and wheel listener, so the press, drag and release
 * handlers share the fields below as the state of a single gesture.
 */
public class GroupMouseListener implements MouseMotionListener, MouseListener, MouseWheelListener
{
        /**
         * Collaborators fixed in the constructor; gim is taken from gi.gim once, and the drag code
         * reads gi.gim again locally.
         */
        GroupPanel gp;
        GroupImages gi;
        EnvironmentObject evo;
        GroupImagesModel gim;
        /**
         * Panel pixel positions. drag_start is set on every press that is not the single-mark or
         * frame-drag case, and drag_stop follows the pointer during a left rubber-band drag;
         * getStartPoint and getDragWidth need both to be non-null.
         */
        Point mousePos,drag_start, drag_stop, cut_start;
        /**
         * Reset to false on each press and set true by the first drag event. It tells a click from
         * a drag on release.
         */
        boolean wasDragged = false;
        /**
         * True when the press hit inside regSel, so the whole register frame moves; false for a
         * single-mark drag.
         */
        boolean dragFrame = false;
        /**
         * Recomputed on every drag event from the modifiers. On release it decides whether a
         * zoom-state drag becomes a frame zoom.
         */
        boolean leftDrag = false;
        /**
         * Y of the pressed single mark's bounds, recorded on press. verticalAVSingleLimit finds
         * that mark again in the sorted bounds by exact equality with this value.
         */
        double avs_y;
        /**
         * regmove is the active register mark whose pair is selected. singleMark is set only when
         * a press hits a selected mark of that same patch, which starts a single-mark drag.
         */
        RegSelObject regmove = null;
        RegSelObject singleMark = null;
        /**
         * regSel is the bounds of the selected register frame in patch coordinates, moved during a
         * frame drag. singleSel is the bounds of the single mark being dragged.
         */
        DBox regSel = null, singleSel = null;
        /**
         * regPoint is the dragged mark position handed on through setNewRmPosition, where it is
         * cleared again. windowStart is the view window origin at the press that starts a pan.
         */
        DPoint regPoint = null, windowStart;
        /**
         * Cursor saved before a temporary hand cursor is shown; mouseReleased restores it and sets
         * it back to null.
         */
        Cursor oc;
        /**
         * Set to 1 by a frame drag and to 2 by a single-mark drag, then passed to
         * gp.setNewRegisterMarkPosition.
         */
        int dir = 0;
        /**
         * Public because other classes replace it through gp.gml.sel.
         */
        public Vector sel;
        /**
         * DBox zones in patch coordinates. When the pointer lies in one and no register mark is
         * under it, mouseMoved shows a warning tooltip.
         */
        Vector overlap;

        ImageIcon c_inhibit;
        Cursor inhibit;

        public GroupMouseListener(EnvironmentObject evo, GroupPanel gp, GroupImages gi)
        {
                this.gp = gp;
                this.gi = gi;
                this.evo = evo;
                // gi.gim must already exist, because it is read here once and kept.
                this.gim = this.gi.gim;

                sel = new Vector();
                overlap = new Vector();

                // The icon must be loaded before getInhibitCursor runs, because that method reads
                // c_inhibit.
                c_inhibit = Converter.getIcon(gp, evo.glf.inhibitCursor);

                inhibit = getInhibitCursor();
        }
        public Cursor getInhibitCursor()
        {
                Cursor c = null;
                // The hotspot (7, 7) is the point in the icon image that marks the pointer
                // position.
                c = gp.getToolkit().createCustomCursor(c_inhibit.getImage(), new Point(7, 7), "Cursor");
                return c;
        }
        public boolean isZoomState(int button_now)
        {
                // Toggle model 1 holds the zoom state.
                boolean zoomState = gi.gz.ep.epm.tgm[1].getModelValue();
                // & binds tighter than |, so this returns true when the zoom toggle is on, or when
                // it is off and the left button bit is absent. Example: toggle off with a left
                // press gives false, so the press selects; toggle off with a right press gives
                // true, so it zooms or pans.
                return (zoomState == true | (zoomState == false) & ((button_now & gi.leftButton) == 0));
        }
        public boolean isCutState(int button_now)
        {
                // Toggle model 2 holds the cut state; the button argument plays no part.
                boolean cutState = gi.gz.ep.epm.tgm[2].getModelValue();

                return (cutState == true);
        }
        public void mouseWheelMoved(MouseWheelEvent e)
        {
                {
                        // zoom is fixed to true, so every wheel event zooms.
                        boolean zoom = true;
                        if (zoom)
                        {
                                mousePos = e.getPoint();
                                // A negative rotation zooms in; zero and positive rotations both
                                // zoom out. mousePos is stored first so the zoom code can read the
                                // pointer position.
                                if (e.getWheelRotation() < 0)
                                        gi.gz.doZoomIn();
                                else
                                        gi.gz.doZoomOut();
                        }
                }
        }
        public void mouseReleased(MouseEvent e)
        {
                // Releases are ignored while the patcher waits or the panel is disabled. The &
                // evaluates both sides.
                if ((gi.gz.ep.wait == false) & gp.isEnabled())
                {
                        // isChanging guards against a release that arrives while a previous one is
                        // still being processed; it is set here and cleared at the end of this
                        // block.
                        if (gp.isChanging)
                                return;

                        gp.isChanging = true;
                        // Restores the cursor saved when a non-left zoom press switched to the
                        // hand cursor.
                        if (oc != null)
                        {
                                gp.setCursor(oc);
                                oc = null;
                        }

                        gi.button_now = e.getModifiers();
                        Point mouseP = e.getPoint();
                        boolean zoom = isZoomState(gi.button_now);

                        if (zoom == false)
                        {   //-- Select
                                // A mark frame exists and the pointer moved, so the drag is
                                // committed. inBatch is passed as false.
                                if ((regSel != null) & (wasDragged == true))
                                { //!!! We have selection
                                        setNewRmPosition(regmove, regPoint, regSel, dir, dragFrame, sel, false);
                                        System.out.println("Changed marks: mm=" + gp.mm.size());
                                } else
                                { //-- select image
                                        int i = -1, n;
                                        // With CTRL held, every patch of the clicked image's
                                        // selection group is toggled: added when absent, removed
                                        // when present. A click on empty space leaves sel
                                        // unchanged.
                                        if (gp.isCTRL())
                                        {
                                                Vector dazu = new Vector();
                                                i = getSelectedImage(mouseP);
                                                if (i >= 0)
                                                {
                                                        // getSelectedImage returns a position in gim.all, so
                                                        // it is mapped to the patch number here.
                                                        n = gim.all.elementAt(i).intValue();
                                                        dazu = gp.getSelectionFromImage(n);
                                                }
                                                for (int x = 0; x < dazu.size(); x++)
                                                {
                                                        i = ((Integer) dazu.elementAt(x)).intValue();
                                                        if (gi.isNotElementOf(sel, i))
                                                                sel.addElement(dazu.elementAt(x));
                                                        else
                                                                gi.removeElement(sel, i);
                                                }
                                        } else if (wasDragged == true)
                                                sel = getSelectedImagesFromDrag();
                                        else
                                        {
                                                // A plain click replaces the selection with the
                                                // clicked image's group. A click that hits no patch
                                                // keeps the old selection.
                                                i = getSelectedImage(mouseP);
                                                if (i >= 0)
                                                {
                                                        n = gim.all.elementAt(i).intValue();
                                                        sel = gp.getSelectionFromImage(n);
                                                }
                                        }
                                        // Hidden patches are filtered out only when more than one
                                        // patch is selected, so a single hidden patch can still be
                                        // selected on its own.
                                        if (sel.size() > 1)
                                        { //-- prohibit selection of hidden patches ...
                                                Vector res = new Vector();
                                                for (int x = 0; x < sel.size(); x++)
                                                {
                                                        i = ((Integer) sel.elementAt(x)).intValue();
                                                        if (gim.jobO.p[i].isHidden == false)
                                                                res.addElement(sel.elementAt(x));
                                                }
                                                sel = res;
                                        }
                                }
                                // gi.setValues receives the selection in both the mark-move and
                                // the image-select branches.
                                gi.setValues(sel);
                        } else //-- dragedFrameZoom()
                        {
                                // A zoom-state release zooms only after a left drag; a non-left
                                // drag has already panned in mouseDragged.
                                if ((leftDrag == true) & (wasDragged == true))
                                        doDragedFrameZoom();
                        }
                        // Repaints the selection after every handled release, zoom or select.
                        gp.showSelected(sel);
                        gp.isChanging = false;
                }
        }

        /**
         * Commits a mark move. It copies its arguments into the fields, so callers other than
         * mouseReleased can use it, and it needs a non-null regmove. The marks of every master
         * patch in the cluster move when there are any. Otherwise, for a master mark, every
         * reference mark moves and each of those patches is flagged edited. In all other cases
         * only patch regmove.index moves.
         */
        public void setNewRmPosition(RegSelObject regmove, DPoint regPoint, DBox regSel, int dir, boolean dragFrame, Vector sel, boolean inBatch)
        {
                int i = 0, n;

                this.regmove = regmove;
                this.dir = dir;
                this.dragFrame = dragFrame;
                this.sel = sel;
                this.regPoint = regPoint;
                this.regSel = regSel;
                // gp.mm starts empty before the moves below and is filled by them; mouseReleased
                // prints its size afterwards.
                gp.mm = new Vector();
                n = this.regmove.index;

                int masters[] = gi.getMastersFromCluster(gim.jobO.p[n].cluster);
                int refs[] = gi.getRefMarks();

                if (masters != null && masters.length > 0)
                {
                        for (i = 0; i < masters.length; i++)
                                gp.setNewRegisterMarkPosition(masters[i], this.dir);
                }
                else if (refs != null && this.regmove.masterMark == true)
                {
                        for (i = 0; i < refs.length; i++)
                        {
                                gp.setNewRegisterMarkPosition( refs[i], this.dir);
                                // setPatchEdited returns the job, and the result replaces
                                // gim.jobO, so each following reference works on the updated job.
                                gim.jobO = gi.setPatchEdited(gim.jobO, refs[i]);
                        }
                }
                else
                        gp.setNewRegisterMarkPosition(n, this.dir);

                // regPoint is cleared once the move is applied, so a later commit cannot reuse a
                // stale drag position.
                this.regPoint = null;
                gp.setSelectedRegisterMarkBounds();
                gp.refreshPixelInfo();

                // The display image is rebuilt from every patch in gim.all, in the order
                // DispMethods.correctOrdering gives, so the moved marks are drawn in place.
                int[] in = gi.gim.toArray(gi.gim.all);
                in = DispMethods.correctOrdering(gi.gim.jobO, in);
                gi.gz.createDispImage(in, false);
                gp.repaint();
        }
        public void mousePressed(MouseEvent e)
        {
                // Presses are ignored while the patcher waits or the panel is disabled. Focus is
                // requested so the panel receives key input such as the CTRL state.
                if ((gi.gz.ep.wait == false) & gp.isEnabled())
                {
                        gp.requestFocus();
                        gi.button_now = e.getModifiers();
                        Point pn = e.getPoint();
                        // ppDevice decides the behaviour. With HOLES an empty-space press may add
                        // a hole, and with MOUNTCUT register marks are never hit-tested.
                        boolean drill = evo.def.ppDevice == EskoPatcherModel.HOLES;

                        boolean mountCut = evo.def.ppDevice == EskoPatcherModel.MOUNTCUT;
                        boolean zoom = isZoomState(gi.button_now);
                        boolean cut = isCutState(gi.button_now);
                        boolean left = (gi.button_now & gi.leftButton) > 0;

                        // Neither zoom nor cut is active, so this is the select state. A press
                        // here selects or drags register marks, or clears them.
                        if ((!zoom & !cut))
                        { //!!! isSelectState()
                                RegSelObject old = regmove;
                                RegSelObject rso = null;

                                if (mountCut != true)
                                {
                                        // rso stays null for MOUNTCUT, so those presses always
                                        // take the frame or empty-space branch.
                                        rso = getSelectedRegisterMark(pn);
                                }

                                // Only a press made while a mark is already active reaches the
                                // pair branch. A first hit on a mark with nothing active falls
                                // into the empty-space branch below, which still sets regmove to
                                // the hit mark.
                                if ((old != null) && (rso != null))
                                { // Select Pair
                                        RegPair rp = gp.getSelectedPair(rso.index, rso.rp_index, rso.isRightCut);
                                        // Register Mark was selected 
                                        if ((rso.index == old.index) && rp.isSelected(rso.rm_index))
                                        { // Drill single register mark
                                                // Single-mark drag: the press hit the active patch
                                                // and a mark its pair marks as selected. Returning
                                                // here skips the selection rebuild and the reset of
                                                // drag_start below.
                                                dragFrame = false;
                                                wasDragged = false;
                                                singleMark = rso;
                                                gp.setEnabledState(rp);

                                                // Stores the pressed mark's y, which
                                                // verticalAVSingleLimit later uses to find this mark
                                                // among the pair's bounds.
                                                avs_y = gp.getRegisterMarkBound(rso).getY().doubleValue();
                                                // The new offset goes into the old regmove, which
                                                // stays active because it names the same patch;
                                                // doDragRegisterMark adds it to the pointer
                                                // position.
                                                regmove.pressOffset = rso.pressOffset;
                                                gp.repaint();
                                                return;
                                        } else
                                        { // New register pair was selected
                                                // A mark of another pair or patch becomes active;
                                                // the old selection is cleared first so setSelection
                                                // below starts empty.
                                                singleMark = null;
                                                gp.setEnabledState(rp);
                                                gp.clearSelection();
                                                regmove = rso;
                                        }
                                } else if (isInSelectedFrame(pn, regSel) == true)
                                { // Drill dragFrame
                                        DPoint coord = gi.gz.translateGroupPanelPixelToLenCoords(pn);
                                        singleMark = null;
                                        gp.setEnabledState(null);
                                        dragFrame = true;
                                        wasDragged = false;
                                        // The offset runs from the pointer to the frame centre, so
                                        // the frame keeps its grip point while dragged. Example:
                                        // regSel x 10 and width 20 give centre x 20; a pointer at
                                        // x 18 gives an x offset of 2.
                                        regmove.pressOffset = new DPoint(regSel.getX().doubleValue() + regSel.getWidth().doubleValue() / 2.0 - coord.getX().doubleValue(), regSel.getY().doubleValue() + regSel.getHeight().doubleValue() / 2.0 - coord.getY().doubleValue());
                                        return;
                                } else
                                { // Drill Empty space
                                        singleMark = null;
                                        gp.setEnabledState(null);
                                        gp.clearSelection();
                                        regmove = rso;

                                        if (drill)
                                        { // Add hole
                                                // Toggle model 0 enables adding a hole. It is
                                                // switched off after one hole is added, so each
                                                // enable adds at most one hole.
                                                boolean addh = gi.gz.ep.epm.tgm[0].getModelValue();
                                                if ((rso == null && addh))
                                                { // Add Hole was enabled
                                                        int i = getSelectedImage(pn);
                                                        if (i >= 0)
                                                        {
                                                                int n = gim.all.elementAt(i).intValue();
                                                                DPoint coord = gi.gz.translateGroupPanelPixelToLenCoords(pn);
                                                                gi.manuallyAddHole(coord, n);
                                                                gi.gz.ep.epm.tgm[0].setValue(false);
                                                        }
                                                }
                                        }
                                }

                                // Selection spreads with the same priority setNewRmPosition uses:
                                // cluster masters first, then reference marks for a master mark,
                                // otherwise the mark's own patch.
                                if (regmove != null)
                                { // Register was found
                                        int masters[] = gi.getMastersFromCluster(gim.jobO.p[regmove.index].cluster);
                                        int refs[] = gi.getRefMarks();

                                        if (masters != null && masters.length > 0)
                                        {
                                                for (int i = 0; i < masters.length; i++)
                                                        gp.setSelection(regmove, masters[i]);
                                        }
                                        else if (refs != null && regmove.masterMark == true)
                                        {
                                                for (int i = 0; i < refs.length; i++)
                                                        gp.setSelection(regmove, refs[i]);
                                        }
                                        else
                                                gp.setSelection(regmove, regmove.index);

                                        gp.setSelectedRegisterMarkBounds();
                                } else
                                {
                                        // With no active mark the frame is dropped, so a later
                                        // press cannot start a frame drag.
                                        regSel = null;

                                }
                                // Repaints only when the active mark changed, either to none or to
                                // a different mark according to compare.
                                if ((regmove == null) & (old != null))
                                {
                                        gp.repaint();
                                } else if (regmove != null && regmove.compare(old) == false)
                                {
                                        gp.repaint();
                                }

                                drag_start = pn;   // Start select drag
                                wasDragged = false;
                        } else if (cut)
                        {
                                // Only a left press cuts, and only on a patch hit by
                                // getSelectedImage.
                                if (left)
                                {
                                        int i = getSelectedImage(pn);
                                        if (i >= 0)
                                        {   //-- cut a patch here
                                                int n = gim.all.elementAt(i).intValue();
                                                gp.doCutPatch(pn, n);
                                                // Restores a cursor saved earlier, when there is
                                                // one, after the cut.
                                                if (oc != null)
                                                        gp.setCursor(oc);
                                        }
                                }
                                // In cut state drag_start is set for every button, so a following
                                // drag always has a start point; a non-left press also keeps the
                                // window origin that the panning drag offsets from.
                                drag_start = pn; //-- set with any mouse-> adjust zoom window ...
                                wasDragged = false;
                                if (left == false)
                                {
                                        DBox window = gi.gz.getHistory();
                                        windowStart = new DPoint(window.getX().doubleValue(), window.getY().doubleValue());
                                }
                        } else
                        {
                                drag_start = pn;   // Start zoom drag window
                                wasDragged = false;
                                // A non-left zoom press starts a pan. The hand cursor is shown,
                                // the old cursor is kept in oc for mouseReleased, and windowStart
                                // records the view origin that every pan offset is applied to.
                                if (left == false)
                                {
                                        oc = gp.getCursor();
                                        gp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

                                        DBox window = gi.gz.getHistory();
                                        windowStart = new DPoint(window.getX().doubleValue(), window.getY().doubleValue());
                                }
                        }
                }
        }
        public void mouseEntered(MouseEvent e)
        {
        }
        public void mouseExited(MouseEvent e)
        {
        }
        public void mouseClicked(MouseEvent e)
        {
        }
        public void mouseMoved(MouseEvent e)
        {
                // Tooltips and the ruler update only while the panel is enabled, even while the
                // patcher waits.
                if (gp.isEnabled() == false)
                        return;

                Point pn = e.getPoint();
                mousePos = pn;

                // Drawing goes to the panel's live Graphics, so it lasts only until the next
                // repaint.
                Graphics2D g2 = (Graphics2D) gp.getGraphics();

                if (gp.patchtt != null)
                        gp.patchtt.setText("");

                // The cached display image is drawn first to wipe the previous ruler overlay; the
                // selection and the ruler pointer are drawn on top.
                if (gp.gpaint.gr != null && evo.def.showRuler)
                {
                        if (gp.gpaint.display != null)
                                g2.drawImage(gp.gpaint.display, 0, 0, gp);
                        gp.gpaint.showSelected(sel, g2);
                        gp.gpaint.gr.setMousePosition(g2, pn);
                }

                // Tooltip priority is register mark, then overlap zone, then patch or group, then
                // paper or separation area; each earlier case returns or skips the later ones.
                RegSelObject so = getSelectedRegisterMark(pn);

                if (so != null)
                {   //-- pixel-tooltip
                        // Any exception while building the mark tooltip is swallowed; the method
                        // then returns with the tooltip text unchanged.
                        try
                        {
                                int n = gim.all.elementAt(so.index).intValue();
                                PatchInfoObject pio = (PatchInfoObject) gim.imageAreas.get(gim.jobO.p[n].images);
                                // Marks of master patches get one fixed message. Other marks get a
                                // message followed by the ink of the patch's image area.
                                if (gim.jobO.p[n].gi.isMaster)
                                {
                                        if (gp.mytt != null)
                                                gp.mytt.setText(evo.blang.getMessage(431));
                                } else
                                {
                                        String txt = evo.blang.getMessage(432) + " " + pio.ink;
                                        if (gp.mytt != null)
                                                gp.mytt.setText(txt);
                                }
                        } catch (Exception e2)
                        {
                        }
                        return;
                } else if (overlap.size() > 0)
                { //--  make tooltipp in zone ...
                        // Overlap zones are tested in patch coordinates, and the first zone that
                        // contains the pointer wins.
                        DPoint p = gi.gz.translateGroupPanelPixelToLenCoords(pn);
                        for (int n = 0; n < overlap.size(); n++)
                        {
                                DBox b = (DBox) overlap.elementAt(n);
                                if (b.isInBox(p))
                                { //-- show warning
                                        if (gp.mytt != null)
                                                gp.mytt.setText(evo.blang.getMessage(429));
                                        return;
                                }
                        }
                }
                int i = getSelectedImage(pn);
                if (i >= 0)
                {   //-- cut mouse cursor ...
                        // In cut state the cursor shows whether gp.canCutHere allows a cut at this
                        // point.
                        boolean cut = isCutState(gi.button_now);
                        int n = gim.all.elementAt(i).intValue();
                        if (cut)
                        {
                                boolean possible = gp.canCutHere(pn, n);
                                if (possible == false)
                                        gp.setCursor(inhibit);
                                else
                                        gp.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                        }
                        PatchInfoObject pio = (PatchInfoObject) gim.imageAreas.get(gim.jobO.p[n].images);
                        // A patch without an entry in imageAreas gets only the hidden message.
                        if (pio != null)
                        { //-- ...
                                String txt = "";
                                if (gim.jobO.p[n].gi.isMaster)
                                { //-- show group info
                                        // Master patches show one message when their cluster is
                                        // negative and another otherwise.
                                        if (gim.jobO.p[n].cluster < 0)
                                        { //normal Group (auto arranged) ...
                                                if (gp.mytt != null)
                                                        gp.mytt.setText(evo.blang.getMessage(430));
                                        } else if (gp.mytt != null)
                                                        gp.mytt.setText(evo.blang.getMessage(435));
                                } else if (gim.jobO.p[n].sepType == Par.PATCHED)
                                { //-- show seperation info
                                        txt = evo.blang.getMessage(433) + " " + pio.ink;
                                        if (gim.jobO.p[n].isHidden)
                                                txt += ", " + evo.blang.getMessage(434);
                                        //-- pixel-tooltip
                                        if (gp.mytt != null)
                                                gp.mytt.setText(txt);
                                }
                                //-- patchtool information ...
                                if (gp.patchtt != null)
                                {
                                        gp.patchtt.setText("Patch Info");
                                        gp.setToolTip(pio);
                                }
                        } else if (gp.mytt != null)
                                gp.mytt.setText(gi.gz.evo.blang.getMessage(434)); // hidden ...
                } else
                {
                        // The pointer is off every patch. It is converted to mm and tested against
                        // the separation area, from offsetToImage up to but not including
                        // offsetToImage plus separationDimension on each axis, to pick one of two
                        // messages.
                        DPoint paperpos = gi.gz.translateGroupPanelPixelToMMCoords(pn);
                        if ((paperpos.getX().doubleValue() >= gi.gz.offsetToImage.getX().doubleValue() && paperpos.getX().doubleValue() < gi.gz.offsetToImage.getX().doubleValue() + gi.gz.separationDimension.getX().doubleValue()) && (paperpos.getY().doubleValue() >= gi.gz.offsetToImage.getY().doubleValue() && paperpos.getY().doubleValue() < gi.gz.offsetToImage.getY().doubleValue() + gi.gz.separationDimension.getY().doubleValue()))
                        {
                                if (gp.mytt != null)
                                        gp.mytt.setText(evo.blang.getMessage(427));
                        } else if (gp.mytt != null)
                                gp.mytt.setText(evo.blang.getMessage(428));
                }
                // A red line runs from cut_start to the pointer while cut_start is set.
                if (cut_start != null)
                {
                        g2.setColor(Color.red);
                        g2.drawLine(cut_start.x, cut_start.y, mousePos.x, mousePos.y);
                }
        }
        public void mouseDragged(MouseEvent e)
        {

                if ((gi.gz.ep.wait == false) & gp.isEnabled())
                {
                        Point pn = e.getPoint();
                        boolean isFamm = evo.def.ppDevice == EskoPatcherModel.FAMM;

                        // Tooltips are disposed at the start of each drag so they do not cover the
                        // overlay.
                        if (gp.mytt != null)
                                gp.mytt.disposeTip();
                        if (gp.patchtt != null)
                                gp.patchtt.disposeTip();

                        gi.button_now = e.getModifiers();
                        Graphics2D g2 = (Graphics2D) gp.getGraphics();

                        leftDrag = (gi.button_now & gi.leftButton) > 0;
                        // A non-left drag pans, so it is ignored when zooming is not allowed; left
                        // drags continue.
                        if ((gi.gz.allowZoom == false) & (leftDrag == false))
                        {
                                return;
                        }

                        // The cached display image is redrawn before each new overlay, so only the
                        // current rubber band or mark preview stays visible.
                        if (gp.gpaint.display != null)
                                g2.drawImage(gp.gpaint.display, 0, 0, gp);
                        if (gp.gpaint.gr != null && evo.def.showRuler)
                                gp.gpaint.gr.setMousePosition(gp.getGraphics(), e.getPoint());

                        // When EskoPatcherModel.inhibitFammRMDrag is set, register marks cannot be
                        // dragged on the FAMM device; those drags become rubber-band drags.
                        boolean allowRMDrag = true;
                        if (EskoPatcherModel.inhibitFammRMDrag)
                                allowRMDrag = (isFamm == false);

                        // A left drag moves marks whenever a frame is selected. That is also the
                        // single-mark case, since the earlier pair selection set regSel.
                        if ((regSel != null & (leftDrag == true)) & allowRMDrag)
                        {   //-- drag Registermark
                                doDragRegisterMark(g2, pn);
                                wasDragged = true;
                        } else if ((leftDrag == true))
                        {   //-- define zone
                                drag_stop = pn;
                                wasDragged = true;

                                // Example: drag_start (50,80) and drag_stop (20,100) give the
                                // rectangle origin (20,80) with width 30 and height 20.
                                Dimension d = getDragWidth();
                                int w = d.width;
                                int h = d.height;
                                g2.setColor(gp.IMAGE_SELECTION_DRAG_COLOR);
                                pn = getStartPoint();
                                g2.drawRect(pn.x, pn.y, w, h);
                        } else if (leftDrag == false)
                        { //-- drag window ...
                                // dy is flipped because panel y grows downward and model y grows
                                // upward. Both offsets are measured from the press point and
                                // applied to windowStart, so each event sets the total pan instead
                                // of adding to it.
                                int dx = drag_start.x - pn.x;
                                int dy = pn.y - drag_start.y; //-- negative screen address space !!!
                                {
                                        DPoint off = new DPoint(gi.gz.scaleToReal(dx), gi.gz.scaleToReal(dy));
                                        gi.gz.doMove(off, windowStart);
                                }
                        }
                }
        }
        /**
         * Returns the top-left corner of the rubber band: each coordinate is the smaller of the
         * start and stop values.
         */
        public Point getStartPoint()
        {
                int i = drag_start.x - drag_stop.x;
                int x = drag_start.x, y = drag_start.y;
                if (i > 0)
                        x = drag_stop.x;
                i = drag_start.y - drag_stop.y;
                if (i > 0)
                        y = drag_stop.y;

                return new Point(x, y);
        }
        /**
         * Returns the absolute size of the rubber band in pixels; the corner comes from
         * getStartPoint.
         */
        public Dimension getDragWidth()
        {
                int w = Math.abs(drag_stop.x - drag_start.x);
                int h = Math.abs(drag_stop.y - drag_start.y);

                return new Dimension(w, h);
        }
        /**
         * Moves the mark preview during a drag. The pointer plus the press offset is clamped to
         * the paper, kept clear of a cut line, and shifted into patch coordinates. It then either
         * moves the whole frame (dragFrame) or a single mark with its partner and extra marks,
         * limited by their neighbours. Finally it draws the moved bounds and, when there are
         * several, a frame around them.
         */
        private void doDragRegisterMark(Graphics2D g2, Point pn)
        {
                DPoint dragPoint = gi.gz.translateGroupPanelPixelToMMCoords(pn);   // Start select drag

                dragPoint.setX(dragPoint.getX().doubleValue() + regmove.pressOffset.getX().doubleValue());
                dragPoint.setY(dragPoint.getY().doubleValue() + regmove.pressOffset.getY().doubleValue());

                GroupImagesModel gim = gi.gim;
                // Mark 0 of the selected pair gives the size. If that lookup throws, the 5.0
                // defaults stay and ni stays 0.
                double rmheight = 5.0, rmwidth = 5.0, rmh2 = 5.0;
                int ni = 0;
                try
                {
                        RegisterMark rm = gp.getSelectedMark(regmove.index, regmove.rp_index, 0, regmove.isRightCut);
                        rmheight = rm.getYSize() + rm.getTextSize();
                        rmwidth = rm.getXSize();
                        rmh2 = rm.getYSize();
                        ni = regmove.index;
                } catch (Exception e)
                {
                }

                // The allowed paper bounds shrink by half a mark at the left and bottom and by a
                // whole mark in width. The height is then recomputed so the top edge leaves room
                // for the mark plus its text. Example: paper 0,0,500,300 with rmwidth 10, rmh2 6
                // and rmheight 9 gives x 5, y 3, width 490, top 291 and height 288.
                DBox paper_bounds = new DBox(gi.gz.allowedPaperBounds.getX().doubleValue() + rmwidth / 2.0, gi.gz.allowedPaperBounds.getY().doubleValue() + rmh2 / 2.0, gi.gz.allowedPaperBounds.getWidth().doubleValue() - rmwidth, gi.gz.allowedPaperBounds.getHeight().doubleValue() - rmheight); //-- free space including text size ...
                double yh = gi.gz.allowedPaperBounds.getMaxY().doubleValue() - rmheight;
                paper_bounds.setHeight(yh - paper_bounds.getY().doubleValue());

                DBox ce[];
                RegSelObject rso = null;

                // Keep registermarks on paper
                if (dragPoint.getX().doubleValue() <= paper_bounds.getX().doubleValue())
                        dragPoint.setX(paper_bounds.getX());
                if (dragPoint.getX().doubleValue() > paper_bounds.getMaxX().doubleValue())
                        dragPoint.setX(paper_bounds.getMaxX());
                if (dragPoint.getY().doubleValue() <= paper_bounds.getY().doubleValue())
                        dragPoint.setY(paper_bounds.getY());
                // Clamps the top edge. Upper marks have the least room because rmheight includes
                // the text.
                if (dragPoint.getY().doubleValue() > paper_bounds.getMaxY().doubleValue())
                { //-- here is a problem when we are moving a lower AVS mark !!
                        System.out.println("CompPanel() doDragRegisterMark() " + dragPoint.getY() + " too high(" + paper_bounds.getMaxY() + ")");
                        dragPoint.setY(paper_bounds.getMaxY());
                }

                Par p = gim.jobO.p[regmove.index];
                // For a cut job, the left part's mark 1 stays left of the cut and the right part's
                // mark 0 stays right of it, each 4.0 plus half a mark away. Example: cutCoord 100,
                // offsetToImage x 20 and rmwidth 10 give a right limit of 111.
                if (p.right != null)
                {   // shifts registermarks for cut-job
                        if ((p.leftPart == true & regmove.isRightCut == false & regmove.rm_index == 1))
                        {
                                double rightLimit = p.cutCoord + gi.gz.offsetToImage.getX().doubleValue() - rmwidth / 2.0 - 4.0;
                                if (dragPoint.getX().doubleValue() > rightLimit)
                                        dragPoint.setX(rightLimit);
                        } else if ((p.right.rightPart == true & regmove.isRightCut == true & regmove.rm_index == 0))
                        {
                                double leftLimit = p.cutCoord + gi.gz.offsetToImage.getX().doubleValue() + 4.0 + rmwidth / 2.0;
                                if (dragPoint.getX().doubleValue() < leftLimit)
                                        dragPoint.setX(leftLimit);
                        }
                }

                // Translate PaperPoint to patch area
                dragPoint.setX(dragPoint.getX().doubleValue() - gi.gz.offsetToImage.getX().doubleValue());
                dragPoint.setY(dragPoint.getY().doubleValue() - gi.gz.offsetToImage.getY().doubleValue());

                DBox lenBounds = new DBox(paper_bounds.getX().doubleValue() - gi.gz.offsetToImage.getX().doubleValue(), paper_bounds.getY().doubleValue() - gi.gz.offsetToImage.getY().doubleValue(), paper_bounds.getWidth().doubleValue(), paper_bounds.getHeight().doubleValue());

                // Keep register within patch bounds
                DBox patch = new DBox(0.0, 0.0, 0.0, 0.0);
                DBox frame = new DBox(0.0, 0.0, 0.0, 0.0);
                // setBounds fills frame and patch in place and returns the effective dimension,
                // which later forms the image box for horizontal and FAMM limits.
                DPoint effDim = PlatePatcher.setBounds(p, gim.jobO.doTranform90, frame, patch, false);
                DBox famBox = null;
                boolean isFamm = evo.def.ppDevice == EskoPatcherModel.FAMM;
                // famBox is set only for FAMM. It is the patch relative to the frame, and its null
                // check later switches the FAMM-specific vertical limits on or off.
                if (isFamm)
                        famBox = new DBox(patch.getX().doubleValue() - frame.getX().doubleValue(), patch.getY().doubleValue() - frame.getY().doubleValue(), patch.getWidth().doubleValue(), patch.getHeight().doubleValue());

                // ce starts as the bounds of the whole selected pair. The single-mark branch may
                // replace it with the moved mark, its partner and the extra marks.
                ce = gp.getRegisterMarkBounds(regmove, false);

                int ref_move = -1;
                if (regmove.masterMark)
                        ref_move = regmove.index;

                // Marks beyond index 1 of a pair count as additional center marks. Non-left/right
                // marks on any device other than MACROFLEX count as additional top/bottom marks. A
                // single drag of either kind skips the move and only redraws ce.
                boolean isAdditionalCenterMark = regmove.rm_index > 1;
                boolean isAdditionalTBMark = ((gp.isLeftRightMark(regmove.index, regmove.rp_index, regmove.isRightCut) == false) & evo.def.ppDevice != EskoPatcherModel.MACROFLEX);
                boolean isMacroFlexType = evo.isMacroflexType();
                
                // For frame drags, only x moves on the normal device, x or y on Macroflex
                // depending on the mark's axis, and both x and y for holes.
                if (dragFrame)
                { // drag group or normal register pair
                        dir = 1;
                        if (evo.def.ppDevice == EskoPatcherModel.HOLES)
                        {
                                regSel.setX(dragPoint.getX().doubleValue() - regSel.getWidth().doubleValue() / 2.0);
                                regSel.setY(dragPoint.getY().doubleValue() - regSel.getHeight().doubleValue() / 2.0);
                                regPoint = new DPoint(dragPoint.getX().doubleValue(), dragPoint.getY().doubleValue());
                                // For holes the bounds origin is set to the point itself, not
                                // centred on it.
                                ce[0].setX(regPoint.getX());    //-- update bounds
                                ce[0].setY(regPoint.getY());
                        } else if (isMacroFlexType == false)
                        { //--  move normal
                                regSel.setX(dragPoint.getX().doubleValue() - regSel.getWidth().doubleValue() / 2.0);
                                if (isAdditionalCenterMark == false)
                                { // move FLEXO registermarks by group	      
                                        DBox image = new DBox(patch.getX().doubleValue(), patch.getY().doubleValue(), effDim.getX().doubleValue(), effDim.getY().doubleValue());
                                        int other = 0;
                                        // The partner is the other of marks 0 and 1, and its
                                        // bounds limit how close the frame may come through
                                        // horizontalLimit.
                                        if (regmove.rm_index == 0)
                                                other = 1;

                                        rso = new RegSelObject(regmove.index, regmove.rp_index, other, regmove.masterMark, regmove.isRightCut);
                                        DBox second = gp.setSingleRegisterMarkBounds(rso);

                                        regSel.setX(horizontalLimit(regSel, second, (regmove.rm_index == 0), lenBounds, isFamm, image, frame));
                                        regPoint = new DPoint(regSel.getX().doubleValue() + regSel.getWidth().doubleValue() / 2.0, -100000.0);

                                        // Every mark of the pair is recentred on the frame's new
                                        // centre x, so the pair moves together.
                                        for (int a = 0; a < ce.length; a++)
                                                ce[a].setX(regSel.getX().doubleValue() + regSel.getWidth().doubleValue() / 2.0 - ce[a].getWidth().doubleValue() / 2.0); // !!!
                                } else
                                { // Additional mark (center) -> width and position fixed !!!
                                        // An additional center mark keeps its width and is held
                                        // between its left and right neighbours. Only ce[0] is
                                        // updated.
                                        DBox nei[] = gp.getLeftRightNeighbour(regmove);
                                        if (nei[0] != null && regSel.getX().doubleValue() < nei[0].getMaxX().doubleValue())
                                                regSel.setX(nei[0].getMaxX());
                                        if (nei[1] != null && regSel.getMaxX().doubleValue() > nei[1].getX().doubleValue())
                                                regSel.setX(nei[1].getX().doubleValue() - regSel.getWidth().doubleValue());

                                        regPoint = new DPoint(regSel.getX().doubleValue() + regSel.getWidth().doubleValue() / 2.0, -100000.0);
                                        ce[0].setX(regSel.getX().doubleValue() + regSel.getWidth().doubleValue() / 2.0 - ce[0].getWidth().doubleValue() / 2.0);     // !!!
                                }
                        } else
                        { // drag macroflex, keep mark prependicular !!!
                                boolean hor = gp.isMarcoFlexHorizontal(regmove);
                                if (hor)
                                { // Transverse axis,  //## change singleSel positions ...
                                        // A horizontal Macroflex mark moves only along y and a
                                        // vertical one only along x; every bound in ce follows the
                                        // same axis.
                                        regSel.setY(dragPoint.getY().doubleValue() - regSel.getHeight().doubleValue() / 2.0);
                                        regPoint = new DPoint(-100000.0, regSel.getY().doubleValue() + regSel.getHeight().doubleValue() / 2.0);
                                        for (int a = 0; a < ce.length; a++)
                                                ce[a].setY(regSel.getY().doubleValue() + regSel.getHeight().doubleValue() / 2.0 - ce[a].getHeight().doubleValue() / 2.0);     // !!!
                                } else
                                { // lateral axis,  Show second R Mark on same level                                        
                                        regSel.setX(dragPoint.getX().doubleValue() - regSel.getWidth().doubleValue() / 2.0);
                                        regPoint = new DPoint(regSel.getX().doubleValue() + regSel.getWidth().doubleValue() / 2.0, -100000.0);
                                        for (int a = 0; a < ce.length; a++)
                                                ce[a].setX(regSel.getX().doubleValue() + regSel.getWidth().doubleValue() / 2.0 - ce[a].getWidth().doubleValue() / 2.0);     // !!!
                                }
                        }
                } //-- drag single register mark
                else if (!isAdditionalCenterMark && !isAdditionalTBMark)
                {
                        // A null singleMark or missing bounds make this return before anything is
                        // drawn.
                        singleSel = gp.setSingleRegisterMarkBounds(singleMark);

                        if (singleMark != null && singleMark.masterMark == true)
                                ref_move = singleMark.index;

                        if (singleSel == null)
                                return;

                        dir = 2;                                      // define check bound positions ...
                        int other = 0;
                        if (singleMark.rm_index == 0)
                                other = 1; // other point's bounds

                        rso = new RegSelObject(singleMark.index, singleMark.rp_index, other, singleMark.masterMark, singleMark.isRightCut);
                        DBox second = gp.setSingleRegisterMarkBounds(rso);        // nearest neighbour ...
                        DBox extra[] = null;
                        if (evo.def.ppDevice == EskoPatcherModel.HOLES)
                        {
                                singleSel.setX(dragPoint.getX());
                                singleSel.setY(dragPoint.getY());
                                regPoint = new DPoint(singleSel.getX().doubleValue(), singleSel.getY().doubleValue());
                        } else if (isMacroFlexType == false)
                        { //--  move normal
                                boolean fammRound = (evo.def.famvers == 0);
                                // Only y moves. verticalAVSingleLimit keeps the mark between its
                                // neighbours within the patch bounds, with FAMM rules where they
                                // apply.
                                singleSel.setY(dragPoint.getY());
                                singleSel.setY(verticalAVSingleLimit(p, singleSel, ce, lenBounds, famBox, patch, frame, effDim));

                                //-- check for The FAMM mode
                                second.setY(singleSel.getY());
                                regPoint = new DPoint(-100000.0, singleSel.getY().doubleValue() + singleSel.getHeight().doubleValue() / 2.0);
                                //-- allow to move all AVS
                                RegPair rp = null;
                                if (rso.isRightCut == false)
                                    rp = (RegPair) gim.jobO.p[rso.index].regp.elementAt(rso.rp_index);
                                else
                                    rp = (RegPair) gim.jobO.p[rso.index].right.regp.elementAt(rso.rp_index);
                                
                                // Marks from index 2 on are collected as extras and aligned to the
                                // new y.
                                if (rp != null && rp.getSize() > 1)
                               {    
                                    int len = rp.getSize()-2;   
                                    extra = new DBox[len];

                                    for (int n=2; n<rp.getSize(); n++)
                                    {   RegSelObject erso = new RegSelObject(singleMark.index, singleMark.rp_index, n, singleMark.masterMark, singleMark.isRightCut);
                                        extra[n-2] = gp.setSingleRegisterMarkBounds(erso);
                                            extra[n-2].setY(singleSel.getY());
                                    }
                               }
                        } else
                        { // drag macroflex, keep mark perpendicular
                                boolean hor = gp.isMarcoFlexHorizontal(regmove);
                                if (hor)
                                { // Transverse axis,  //## change singleSel positions ...
                                        // A horizontal Macroflex mark is centred on the pointer x
                                        // and limited against its partner with FAMM rules off.
                                        singleSel.setX(dragPoint.getX().doubleValue() - rmwidth / 2.0);
                                        singleSel.setX(horizontalLimit(singleSel, second, (singleMark.rm_index == 0), lenBounds, false, null, frame));
                                        regPoint = new DPoint(singleSel.getX().doubleValue() + singleSel.getWidth().doubleValue() / 2.0, -100000.0);
                                } else
                                { // lateral axis,  Show second R Mark on same level                                          
                                    singleSel.setY(dragPoint.getY());
                                    // A vertical Macroflex mark is limited against the second
                                    // vertical mark found for it; isMarcoFlexTopMark picks the
                                    // limit direction.
                                    RegSelObject srso = gp.findSecondMacroFlexVerticalMark(singleMark);
                                    if (srso != null)
                                    {
                                        second = gp.setSingleRegisterMarkBounds(srso);
                                        singleSel.setY(Double.valueOf(verticalLimit(singleSel, second, 
                                                gp.isMarcoFlexTopMark(singleMark, srso),lenBounds)));                                        
                                    }
                                    regPoint = new DPoint(-100000.0, singleSel.getY().doubleValue() + singleSel.getHeight().doubleValue() / 2.0);
                                }
                        }
                        
                        if (singleSel!=null)
                        { // Update bounds of selection
                            // ce is rebuilt for drawing: a single box for holes and Macroflex,
                            // otherwise the moved mark, its partner and the extras.
                            ce = new DBox[2];
                                if (evo.def.ppDevice == EskoPatcherModel.HOLES)
                                    ce = new DBox[1];
                                else if (isMacroFlexType)
                                    ce = new DBox[1];
                                else
                                {
                                    ce = new DBox[2+extra.length];
                                    ce[1] = second; 
                                    for (int n=2; n<ce.length; n++) ce[n] = extra[n-2];
                                }
                                ce[0] = singleSel;
                        }                        
                }
                
                // Cut area and draw coordinates
                int[] coll = gp.getCheckArray(ni, gi.gz.ep.respectRefSep);             // flexo ref...
                IBox[] dragMarks = new IBox[ce.length];

                for (int a = 0; a < ce.length; a++)
                {
                        gp.gpaint.drawASingleMarkDragged(g2, ce[a], coll);
                        // The box is shifted by half its size before conversion with getImageBox.
                        DBox centered = new DBox(ce[a].getX().doubleValue() + ce[a].getWidth().doubleValue() / 2.0, ce[a].getY().doubleValue() + ce[a].getHeight().doubleValue() / 2.0, ce[a].getWidth().doubleValue(), ce[a].getHeight().doubleValue());

                        dragMarks[a] = gi.gz.getImageBox(centered); // to image
                }
                // A frame around all moved bounds is drawn only when more than one mark moves.
                if (ce.length > 1) // Draw register drag rectangle
                {
                        IBox ib = gi.gz.translateLenCoordsToGroupPanel(gp.findBounds(ce));
                        g2.setColor(gp.RM_SELECTION_DRAG_FRAME_COLOR);
                        gp.gpaint.drawRectOnPanel(g2, ib);
                }
        }
        /**
         * Scans gim.all in order and returns the first mark hit, checking a patch's left part
         * before its right part. The SPLIT device never reports a mark.
         */
        public RegSelObject getSelectedRegisterMark(Point p)
        { //-- Find Registermark of patch containing (x,y)
                RegSelObject rso = null;

                if (evo.def.ppDevice == EskoPatcherModel.SPLIT)
                        return null;

                DPoint coord = gi.gz.translateGroupPanelPixelToLenCoords(p);    //-  to original image ...

                //-- tolerance zone for inpecision of selection
                double frame = gi.d_ref_frame;
                // Side effect: gi.minVert becomes twice the tolerance frame, and verticalLimit
                // uses it as the minimum vertical gap, so a hit test must run before a vertical
                // limit.
                double frame2 = 2.0 * frame;
                gi.minVert = frame2; // movement limit
                GroupImagesModel gim = gi.gim;
                for (int i = 0; i < gim.all.size(); i++)
                {
                        int n = gim.all.elementAt(i).intValue();
                        rso = gp.findRegisterMark(gim.jobO.p[n], n, coord, frame, frame2);
                        if (rso != null)
                                return rso;
                        else if (gim.jobO.p[n].right != null)
                        {
                                rso = gp.findRegisterMark(gim.jobO.p[n].right, n, coord, frame, frame2);
                                if (rso != null)
                                        return rso;
                        }
                }
                return null;
        }
        /**
         * Sets a vertical cut at the pointer's x for patch n and accepts it only for an ungrouped
         * patch whose cut lies at least a safe distance inside its clip bounds. On success
         * gp.gml.sel holds just n and n is returned. On rejection the cut is reset (cutCoord -1.0,
         * vertCut false), gp.gml.sel is emptied and -1 is returned.
         */
        public int getSelectedPatchFromLine(Point s, int n)
        {
                DPoint start = gi.gz.translateGroupPanelPixelToLenCoords(s);
                boolean vert = true;
                int sel = n;
                double reqLength = gim.pp.getMinDist() + 10.0;

                if (gim.jobO.p[n].group < 0)
                { //-- not part of a group ...
                        gim.jobO.p[n].cutCoord = start.getX().doubleValue();
                        gim.jobO.p[n].vertCut = vert;

                        // Turns the panel cut position into a position inside the patch image by
                        // removing the patch x position and adding the west frame.
                        double xpos = gim.jobO.p[n].cutCoord - gim.jobO.p[n].patchxpos + gim.jobO.p[n].gi.getFrame(GFrame.WEST);
                        DBox bounds = gim.jobO.p[n].gi.getClipBounds();
                        // Example: minimum distance 20 gives reqLength 30, so safe is 100. With
                        // clip bounds 0 to 500, only xpos from 100 to 400 is accepted.
                        double safe = Math.max(100.0, reqLength);   // touching must be prevented
                        if (xpos < bounds.getX().doubleValue() + safe | xpos > bounds.getMaxX().doubleValue() - safe)
                        {
                                sel = -1;
                                gp.gml.sel = new Vector();
                                gim.jobO.p[n].cutCoord = -1.0;
                                gim.jobO.p[n].vertCut = false;
                                return sel;
                        }
                } else if (gim.jobO.p[n].group >= 0)
                { //-- not allowed ...
                        sel = -1;
                        gp.gml.sel = new Vector();
                        gim.jobO.p[n].cutCoord = -1.0;
                        gim.jobO.p[n].vertCut = false;
                        return sel;
                }
                gp.gml.sel = new Vector();
                gp.gml.sel.addElement(sel);
                System.out.println("selected is " + gim.jobO.p[n].images + " vert=" + vert);
                return sel;
        }
        /**
         * Returns the patch numbers caught by the rubber band. A valid patch is taken when its box
         * lies completely inside the band, with a half-open test at the right and top edges, or
         * when the band lies completely inside the patch. Master patches are tested with their
         * group box.
         */
        public Vector getSelectedImagesFromDrag()
        { //-- get all images within window ...
                Point pn = getStartPoint();
                Dimension d = getDragWidth();
                GroupImagesModel gim = gi.gim;

                DPoint start = gi.gz.translateGroupPanelPixelToLenCoords(pn);
                DPoint dim = gi.gz.pixToMM(new Point(d.width, d.height));

                // Model y grows upward, so the band spans from start y minus its height up to
                // start y.
                DBox dragDim = new DBox(start.getX().doubleValue(), start.getY().doubleValue() - dim.getY().doubleValue(), dim.getX().doubleValue(), dim.getY().doubleValue());

                Vector res = new Vector();
                DBox im;
                boolean available, use = false;
                boolean includeGroups = true;

                for (int i = 0; i < gim.all.size(); i++)
                {
                        int n = gim.all.elementAt(i).intValue();
                        available = gim.isValidPatch(gim.jobO.p[n], n) || (includeGroups && gim.isValidPatchIncludingGroups(gim.jobO.p[n], n));
                        if (available)
                        {
                                DBox[] resn = gi.gz.getImageBounds(gim.jobO.p[n]);
                                im = resn[0];

                                if (gim.jobO.p[n].gi.isMaster)
                                {
                                        use = true;
                                        // test of bounds
                                        im = new DBox(gim.jobO.p[n].group_x, gim.jobO.p[n].group_y, gim.jobO.p[n].group_width, gim.jobO.p[n].group_height);
                                } else
                                        use = (includeGroups) || (gim.jobO.p[n].group < 0);

                                if (use && (im.getX().doubleValue() >= dragDim.getX().doubleValue() && im.getMaxX().doubleValue() < dragDim.getMaxX().doubleValue()))
                                {  //-- select if image is completely within zone ...
                                        if ((im.getY().doubleValue() >= dragDim.getY().doubleValue() && im.getMaxY().doubleValue() < dragDim.getMaxY().doubleValue()))
                                        {
                                                res.addElement(new Integer(n));
                                                // includeGroups & false is always false, so the
                                                // group fields are never reset here.
                                                if ((includeGroups & false))
                                                {
                                                        gim.jobO.p[n].gi.isMaster = false;
                                                        gim.jobO.p[n].group = -1;
                                                        gim.jobO.p[n].cluster = -1;
                                                }
                                        }
                                } else if (use && dragDim.getX().doubleValue() >= im.getX().doubleValue() && dragDim.getMaxX().doubleValue() <= im.getMaxX().doubleValue()
                                                && dragDim.getY().doubleValue() >= im.getY().doubleValue() && dragDim.getMaxY().doubleValue() <= im.getMaxY().doubleValue())
                                {  //-- select if zone is completely within image ...
                                        res.addElement(new Integer(n));
                                        if ((includeGroups & false))
                                        {
                                                gim.jobO.p[n].gi.isMaster = false;
                                                gim.jobO.p[n].group = -1;
                                                gim.jobO.p[n].cluster = -1;
                                        }
                                }
                        }
                }
                return res;
        }
        /**
         * Returns the position in gim.all of the patch under the point, or -1. Group master boxes,
         * enlarged by their frame margins, are tried first. Then come ungrouped patched
         * separations with their frames. A grouped non-master patch can only be hit through its
         * master.
         */
        public int getSelectedImage(Point p)
        {
                int res = -1;

                DPoint coord = gi.gz.translateGroupPanelPixelToLenCoords(p);
                GroupImagesModel gim = gi.gim;

                for (int i = 0; i < gim.all.size(); i++)
                {
                        int n = gim.all.elementAt(i).intValue();
                        int enaCol = gi.gz.getSepCol(n);
                        // A patch counts when its separation colour is known or colour selection
                        // is not in use.
                        boolean isEnabled = (enaCol != -1 | evo.doNotUseColorSelection(gi.gz.ep.epm));
                        if (isEnabled == true && gim.jobO.p[n].gi.isMaster == true)
                        { //-- select only group cluster (drag active selects all patches)
                                DBox im = new DBox(gim.jobO.p[n].group_x - gim.jobO.p[n].gi.getFrame(GFrame.WEST), gim.jobO.p[n].group_y - gim.jobO.p[n].gi.getFrame(GFrame.SOUTH), gim.jobO.p[n].group_width + gim.jobO.p[n].gi.getHorizontalFrame(), gim.jobO.p[n].group_height + gim.jobO.p[n].gi.getVerticalFrame());

                                im = new DBox(im.getX().doubleValue(), im.getY().doubleValue(), im.getWidth().doubleValue(), im.getHeight().doubleValue());
                                if (im.isInBox(coord))
                                        return i;
                        }
                }

                //-- return inside of patch if group was not hit ...
                for (int i = 0; i < gim.all.size(); i++)
                {
                        int n = gim.all.elementAt(i).intValue();
                        int enaCol = gi.gz.getSepCol(n);
                        boolean isEnabled = (enaCol != -1 | evo.doNotUseColorSelection(gi.gz.ep.epm));
                        if ((isEnabled == true) && (gim.jobO.p[n].group < 0) && (gim.jobO.p[n].sepType == Par.PATCHED))
                        { //-- select only image cluster (drag active selects all patches)
                                // getYPatchpos supplies the y start here instead of a plain field.
                                double y_st = DispMethods.getYPatchpos(gim.jobO.p[n]);
                                DBox im = new DBox(gim.jobO.p[n].getPatchXPosition() - gim.jobO.p[n].gi.getFrame(GFrame.WEST), y_st - gim.jobO.p[n].gi.getFrame(GFrame.SOUTH), gim.jobO.p[n].gi.getImageWidth() + gim.jobO.p[n].gi.getHorizontalFrame(), gim.jobO.p[n].gi.getImageHeight() + gim.jobO.p[n].gi.getVerticalFrame());
                                im = new DBox(im.getX().doubleValue(), im.getY().doubleValue(), im.getWidth().doubleValue(), im.getHeight().doubleValue());

                                if (im.isInBox(coord))
                                        return i;
                        }
                }

                return res;
        }
        /**
         * Returns false for a null frame, otherwise whether the point, in patch coordinates, lies
         * in it.
         */
        public boolean isInSelectedFrame(Point p, DBox sel)
        {
                if (sel == null)
                        return false;

                DPoint coord = gi.gz.translateGroupPanelPixelToLenCoords(p);
                return sel.isInBox(coord);
        }
        /**
         * Selects every valid patch and dissolves groups on the way. Each valid patch and every
         * patch sharing its former group number are reset to no master, group -1 and cluster -1
         * and added to sel. When that former group is -1, every patch already reset to -1 matches
         * as well, so patch numbers can be added more than once.
         */
        public void selectAll()
        {
                gp.gml.sel = new Vector();

                GroupImagesModel gim = gi.gim;
                boolean available, includeGroups = true;

                for (int i = 0; i < gim.all.size(); i++)
                {
                        int n = gim.all.elementAt(i).intValue();
                        System.out.println("selectAll() patchx,y=" + gim.jobO.p[n].getPatchXPosition() + ", " + gim.jobO.p[n].getPatchYPosition() + " enx.y=" + (gim.jobO.p[n].getPatchXPosition() + gim.jobO.p[n].gi.getImageWidth()) + ", " + (gim.jobO.p[n].getPatchYPosition() + gim.jobO.p[n].gi.getImageHeight()));

                        available = gim.isValidPatch(gim.jobO.p[n], n) || (includeGroups && gim.isValidPatchIncludingGroups(gim.jobO.p[n], n));
                        if (available)
                        {
                                int myGroup = gim.jobO.p[n].group;
                                gim.jobO.p[n].gi.isMaster = false;
                                gim.jobO.p[n].group = -1;
                                gim.jobO.p[n].cluster = -1;

                                for (int q = 0; q < gim.jobO.NumberOfImages; q++)
                                {
                                        if (gim.jobO.p[q].group == myGroup)
                                        {
                                                gim.jobO.p[q].gi.isMaster = false;
                                                gim.jobO.p[q].group = -1;
                                                gim.jobO.p[q].cluster = -1;
                                                sel.addElement(new Integer(q));
                                        }
                                }
                                sel.addElement(new Integer(n));
                        }
                }
                // The selection is drawn onto the panel's live Graphics without a repaint.
                Graphics2D g2 = (Graphics2D) gp.getGraphics();
                gp.gpaint.showSelected(sel, g2);
        }

        /**
         * Clamps first's y to the bounds and keeps it at least gi.minVert from second. mode true
         * keeps first above second, mode false keeps it below. border holds the low limit (bounds
         * y) and the high limit (bounds height minus first's height). Example with mode true,
         * border (0,90), first y 95, second y 88 and minVert 4: res becomes 90, the distance is
         * -2, and since that exceeds -4 res becomes 92.
         */
        public double verticalLimit(DBox first, DBox second, boolean mode, DBox bounds)
        {
                DPoint border = new DPoint(bounds.getY().doubleValue(), bounds.getHeight().doubleValue() - first.getHeight().doubleValue());
                double dist = second.getY().doubleValue() - first.getY().doubleValue();
                double res = first.getY().doubleValue();

                if (mode == true)
                {   //-- limit lower limits
                        if (first.getY().doubleValue() > border.getY().doubleValue())
                                res = border.getY().doubleValue();

                        dist = second.getY().doubleValue() - res;
                        if (dist > -1.0 * gi.minVert)
                                res = second.getY().doubleValue() + gi.minVert;
                } else
                {
                        if (first.getY().doubleValue() < border.getX().doubleValue())
                                res = border.getX().doubleValue();

                        dist = second.getY().doubleValue() - res;
                        if (dist < (gi.minVert))
                                res = second.getY().doubleValue() - gi.minVert;
                }
                return res;
        }
        /**
         * Limits first's x against second, with FAMM handing the whole decision to FammMode. mode
         * true clamps to bounds x and keeps first at least the minimum distance left of second.
         * mode false clamps to bounds width minus first's width and keeps it that distance right.
         * A null second leaves x unchanged. Example with mode true, border x 10, first x 5, second
         * x 30 and minimum 25: res becomes 10, then 30 - 25 = 5.
         */
        public double horizontalLimit(DBox first, DBox second, boolean mode, DBox bounds, boolean isFamm, DBox image, DBox frame)
        {
                GroupImagesModel gim = gi.gim;

                DPoint border = new DPoint(bounds.getX().doubleValue(), bounds.getWidth().doubleValue() - first.getWidth().doubleValue());

                double res = first.getX().doubleValue();
                double minRegd = gim.pp.getMinDist();

                if (isFamm)
                {
                        boolean fammRound = (evo.def.famvers == 0);
                        res = FammMode.singleMarkWasMovedX(evo, mode, first, second, bounds, image, frame, fammRound, evo.def.filmGap, evo.def.defFrame, minRegd);

                        return res;
                }
                if (second == null)
                  return res;
                
                double dist = second.getX().doubleValue() - first.getX().doubleValue();
                
                if (mode == true)
                {   //-- limit lower limits
                        if (first.getX().doubleValue() < border.getX().doubleValue())
                                res = border.getX().doubleValue();

                        dist = second.getX().doubleValue() - res;
                        if (dist < (minRegd))
                                res = second.getX().doubleValue() - minRegd;
                } else
                {
                        if (first.getX().doubleValue() > border.getY().doubleValue())
                                res = border.getY().doubleValue();

                        dist = second.getX().doubleValue() - res;
                        if (dist > -1.0 * (minRegd))
                                res = second.getX().doubleValue() + minRegd;
                }
                return res;
        }
        /**
         * Picks the vertical limit for a single dragged mark. The sorted bounds are searched for
         * the mark whose y equals avs_y; if none matches, i stays -1 and the middle case runs. The
         * first entry is limited against the next one, the last against the previous one. A middle
         * entry is limited against the neighbour on the side it moved toward, compared with its y
         * at the press.
         */
        public double verticalAVSingleLimit(Par p, DBox first, DBox[] ce, DBox bounds, DBox famBox, DBox patch, DBox frame, DPoint effDim)
        {
                double res = first.getY().doubleValue();
                int i = -1;

                QSort q = new QSort();
                q.sort(ce);
                for (int n = 0; n < ce.length; n++)
                {
                        if (ce[n].getY().doubleValue() == this.avs_y)
                                i = n;
                }

                DBox image = new DBox(patch.getX().doubleValue(), patch.getY().doubleValue(), effDim.getX().doubleValue(), effDim.getY().doubleValue());
                boolean fammRound = (evo.def.famvers == 0);
                // A lone mark has no neighbour, so only FAMM can change its y.
                if (ce.length == 1)
                { //-- check for The FAMM mode
                        if (famBox != null)
                                res = FammMode.singleMarkWasMovedY(evo, p, i, first, ce, image, frame, fammRound, evo.def.filmGap, evo.def.defFrame);

                        return res;
                }

                if (i == 0)
                {   //-- dont move over neighbour ...
                        res = verticalLimit(first, ce[i + 1], false, bounds);
                        // For the first entry with FAMM in non-round mode, the FAMM result
                        // replaces the neighbour limit.
                        if (famBox != null && fammRound == false)
                                res = FammMode.singleMarkWasMovedY(evo, p, i, first, ce, image, frame, fammRound, evo.def.filmGap, evo.def.defFrame);
                } else if (i == ce.length - 1)
                { // top mark                    
                        res = verticalLimit(first, ce[i - 1], true, bounds);
                } else
                {   // in relation to center redetermine ...
                        // For a middle entry in FAMM round mode, first's y is updated to the FAMM
                        // result before the neighbour limit is applied.
                        if (famBox != null && fammRound)
                        {
                                res = FammMode.singleMarkWasMovedY(evo, p, i, first, ce, image, frame, fammRound, evo.def.filmGap, evo.def.defFrame);
                                first.setY(Double.valueOf(res));
                        }
                        if (first.getY().doubleValue() > avs_y)
                                res = verticalLimit(first, ce[i + 1], false, bounds);
                        else
                                res = verticalLimit(first, ce[i - 1], true, bounds);
                }
                return res;
        }

        /**
         * Zooms to the dragged rectangle. Without both drag points, or when zooming is not
         * allowed, it only clears wasDragged.
         */
        public void doDragedFrameZoom()
        {
                if (drag_start == null | gi.gz.allowZoom == false | drag_stop == null)
                {
                        wasDragged = false;
                        return;
                }

                Point pn = getStartPoint();
                Dimension d = getDragWidth();

                DPoint start = gi.gz.translateGroupPanelPixelToMMCoords(pn);
                DPoint dim = gi.gz.pixToMM(new Point(d.width, d.height));

                // Rectangles smaller than 3 in either converted dimension are ignored, so a small
                // jitter does not zoom. Example: 2 by 50 is skipped.
                if (dim.getX().doubleValue() < 3 | dim.getY().doubleValue() < 3)
                        return;

                // As in the rubber-band selection, model y grows upward, so the box spans from
                // start y minus its height up to start y.
                DBox dragDim = new DBox(start.getX().doubleValue(), start.getY().doubleValue() - dim.getY().doubleValue(), dim.getX().doubleValue(), dim.getY().doubleValue());
                gi.gz.doZoom(dragDim);

                gp.showSelected(sel);
                gp.repaint();
        }

}
