/*
 * Runs an automatic placement on the GUI's current AutoLoad job and turns the placed images back
 * into an XML result. init resets the job and loads every entry of gui.evo.images into it. place
 * or placeS then starts doAutoplace and waits on a zero-permit semaphore until valueChanged
 * releases it. setResult then copies each job entry's position, clip, rotation, frames, label and
 * repeat data into new ImageTransferObjects, which replace gui.evo.images and feed
 * LoadJobParameter.createOutput. saveResult also writes that document into tempDir, with mode
 * choosing the file name.
 */
package com.dorviza.dfs.grapholas.Gui.com;

import com.dorviza.dfs.grapholas.Com.Semaphore;
import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.ImageTransferObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.LabelObject;
import com.dorviza.dfs.grapholas.Gui.MergeClientErrorCodes;
import com.dorviza.dfs.grapholas.Gui.Models.FrameOrientation;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.io.LoadImage;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.XMLWriter;

import java.io.File;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

public class AEAutoArrange implements ValueChangeListener {

    GuiMain gui = null;
    public MergeClientErrorCodes errorcode = MergeClientErrorCodes.NOERROR;
    public int mode = 0;
    /**
     * Replaced by a new zero-permit semaphore at the start of each place or placeS call, so each
     * run waits for its own release.
     */
    Semaphore sem;

    public AEAutoArrange(GuiMain gui) {
        this.gui = gui;
    }

    public boolean init() {
        boolean ok = true;
        AutoLoad alo = (AutoLoad) gui.am.getActualElement();
        JobObject jobO = alo.jobO;
        // Resets the job using its old image count, then zeros the count; setResult later reads
        // entries 0 to NumberOfImages-1.
        jobO.setToThisdefault(jobO.NumberOfImages);
        jobO.NumberOfImages = 0;

        for (int n = 0; n < gui.evo.images.size(); n++) {
            // The &= keeps loading after a failure, so one bad image makes init return false but
            // the remaining images are still loaded.
            ok &= loadAnImage(gui.evo.images.elementAt(n));
        }
        // The listener is registered only when every image loaded, but sem exists only once place
        // or placeS has run, so one of them must create it before the first change event arrives.
        if (ok) gui.addChangeListener(this);
        return ok;
    }

    /**
     * Loads without resetting the job and ignores load failures, so it always returns true.
     */
    public boolean initRefresh(Vector<ImageTransferObject> v) {
        boolean ok = true;
        AutoLoad alo = (AutoLoad) gui.am.getActualElement();
        for (int n = 0; n < v.size(); n++) {
            loadAnImage(v.elementAt(n));
        }
        gui.setToNormal(gui, alo.jobO);

        return ok;
    }

    /**
     * Any change event releases one permit, whatever its content.
     */
    public void valueChanged(ValueChangeEvent e) {
        sem.release();
    }

    public String place(String tempDir) {
        sem = new Semaphore(0);
        AutoLoad alo = (AutoLoad) gui.am.getActualElement();
        gui.smn.doAutoplace(alo.jobO, false);
        // Blocks until valueChanged releases the semaphore.
        sem.acquire();

        String res = saveResult(tempDir, alo.jobO, false);
        // Listeners are cleared after the run, so the registration made in init serves a single
        // placement.
        gui.clearChangeListeners();

        return res;
    }

    public Document placeS(String tempDir) {
        sem = new Semaphore(0);
        AutoLoad alo = (AutoLoad) gui.am.getActualElement();
        gui.smn.doAutoplace(alo.jobO, false);
        sem.acquire();

        gui.clearChangeListeners();

        return saveSResult(tempDir, alo.jobO, false);
    }

    public Document saveSResult(String tempDir, JobObject jobO, boolean useOnlyPositionedImages) {
        // gui.evo.images is replaced by the rebuilt vector before the document is created.
        gui.evo.images = setResult(jobO);
        return LoadJobParameter.createOutput(gui.evo.images, gui, jobO, useOnlyPositionedImages);
    }

    public String saveResult(String tempDir, JobObject jobO, boolean useOnlyPositionedImages) {
        Document doc = saveSResult(tempDir, jobO, useOnlyPositionedImages);
        // Ensures a trailing separator, so with '/' the input "/tmp" gives
        // "/tmp/autoplaceResult.xml".
        if (!tempDir.endsWith(File.separator)) {
            tempDir += File.separator;
        }
        String res = tempDir + "autoplaceResult.xml";
        // mode 1 selects the debug file name; any other value keeps the normal name.
        if (mode == 1) {
            res = tempDir + "dfsJobDebug.xml";
        }

        try {
            XMLWriter.writeDocumentToXml(doc, res);
        } catch (TransformerException ex) {
            // On a write failure the path is null and errorcode is set, but gui.evo.images has
            // already been replaced.
            res = null;
            errorcode = MergeClientErrorCodes.UNABLEWRITINGRESULT;
        }

        return res;
    }

    private Vector<ImageTransferObject> setResult(JobObject jobO) {
        ImageTransferObject ito;
        DBox dbox;
        DPoint start, end;
        double w, h;
        boolean r;
        Vector<ImageTransferObject> res = new Vector<ImageTransferObject>();
        // Read Result and put it back into the ImageTransferObject-Vector !
        for (int n = 0; n < jobO.NumberOfImages; n++) {
            Par p = jobO.p[n];
            ito = new ImageTransferObject(p.images);
            ito.pos = new DPoint(p.gi.getPosition().getX(), p.gi.getPosition().getY());
            r = p.gi.getRotation();
            // Rotation is switched off while the clip corners are read and restored afterwards.
            // For example, start (10,20) and end (110,70) give DBox(10,20,100,50).
            p.gi.setRotation(false);
            start = p.gi.getClipStart();
            end = p.gi.getClipEnd();
            w = end.getX() - start.getX();
            h = end.getY() - start.getY();

            ito.setClip(new DBox(start.getX(), start.getY(), w, h));
            p.gi.setRotation(r);
            ito.setIsPositioned(p.gi.isPositioned() ? 1 : 0);
            ito.rotate = p.gi.getRotation() ? 90 : 0;
            ito.id = p.getManualMergeID();
            ito.folder = p.manualFolder;
            // Frame indices map as 0 north, 1 east, 2 south, 3 west.
            ito.setFrame(p.gi.getFrame(3), FrameOrientation.WEST);
            ito.setFrame(p.gi.getFrame(1), FrameOrientation.EAST);
            ito.setFrame(p.gi.getFrame(0), FrameOrientation.NORTH);
            ito.setFrame(p.gi.getFrame(2), FrameOrientation.SOUTH);
            ito.joblabel = p.getLabelText();
            ito.labelDim = p.jobLabelSize;
            ito.labelPos = p.labelPos;
            ito.testStripe = p.testStripe;
            ito.dueDate = p.dueDate;
            ito.isTestForm = p.isTestform ? 1 : 0;
            ito.labelOrientation = p.getLabelOrientation() ? 1 : 0;
            ito.circumference = p.getCircumference();
            ito.plateSize = new DPoint(jobO.getPlateWidth(), jobO.getPlateHeight());
            ito.isRedir = jobO.isredir;

            LabelObject ob = jobO.p[n].getLabelObject();
            // Label id settings are copied only when the entry has a label object.
            if (ob != null) {
                ito.setPidEnable(ob.getEnabled());
                ito.pIdP = gui.evo.def.pIdP;
            }
            // Repeat counts and gaps are copied only when either count exceeds 1; otherwise the
            // transfer object keeps its own values.
            if (p.gi.getXRep() > 1 || p.gi.getYRep() > 1) {
                ito.xRep = p.gi.getXRep();
                ito.yRep = p.gi.getYRep();
                ito.xGap = p.gi.getXGap();
                ito.yGap = p.gi.getYGap();
            }
            res.addElement(ito);
        }
        return res;
    }


    private boolean loadAnImage(ImageTransferObject ito) {
        boolean ok = true;
        AutoLoad alo = (AutoLoad) gui.am.getActualElement();
        try {
            // The job's image distance is set from this item's west frame before each load.
            alo.jobO.setImageDistance(ito.getFrame(FrameOrientation.WEST));

            LoadImage li = new LoadImage(gui, gui.evo, gui, alo.jobO, true, false, true);
            boolean isPP = false;

            String dir = gui.evo.def.workingDir;
            GFileObject[] gfo = new GFileObject[1];
            gfo[0] = new GFileObject(ito.filename, 0, false, " ");
            li.ito = ito;
            li.virtual = true;
            li.doStart(dir, gfo, null, true, isPP, false);

        } catch (Exception ex) {
            ex.printStackTrace();
            ok = false;
        }
        return ok;
    }
}
