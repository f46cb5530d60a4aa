/*
 * Loads the GUI's image list into the current AutoLoad job, runs the calculation and writes its
 * results. init resets the job, loads each image and queues a warning text for every failure. In
 * aeMode 2 it rejects the job when the number of positioned images changed during loading;
 * otherwise it selects the first plate and registers as change listener. calculate starts
 * doCalculate and waits on a zero-permit semaphore until valueChanged releases it. It then copies
 * the error and warning codes from gui.evo and writes the results only when there is no error.
 */
package com.dorviza.dfs.grapholas.Gui.com;

import com.dorviza.dfs.grapholas.Com.Semaphore;
import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.ImageTransferObject;
import com.dorviza.dfs.grapholas.Gui.MergeClientErrorCodes;
import com.dorviza.dfs.grapholas.Gui.io.LoadImage;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.util.Vector;

public class CreateAEJob implements ValueChangeListener {

    GuiMain gui = null;
    public MergeClientErrorCodes errorcode = MergeClientErrorCodes.NOERROR;
    public MergeClientErrorCodes warningCode = MergeClientErrorCodes.NOERROR;
    Semaphore sem;

    public CreateAEJob(GuiMain gui) {
        this.gui = gui;
    }

    public boolean init() {
        boolean ok = true;
        AutoLoad alo = (AutoLoad) gui.am.getActualElement();
        alo.jobO.setToThisdefault(alo.jobO.NumberOfImages);
        alo.jobO.NumberOfImages = 0;
        // Counted from the incoming transfer objects before loading, to compare with the job's own
        // count afterwards.
        int noOfImages = getNumberOfPositionedImages(gui.evo.images);
        for (int n = 0; n < gui.evo.images.size(); n++) {
            boolean k = loadAnImage(gui.evo.images.elementAt(n));
            if (k == false) {
                String mess = alo.jobO.getCustomPath() + gui.evo.images.elementAt(n).filename + " " + gui.evo.blang.getMessage(3);
                // The warnings vector is created on the first failure only.
                if (gui.evo.warnings == null) {
                    gui.evo.warnings = new Vector<String>();
                }
                gui.evo.warnings.addElement(mess);
            }
            ok &= k;
        }

        // This check applies only in aeMode 2. A mismatch returns false before a plate is selected
        // or the listener is registered.
        if (noOfImages != alo.jobO.getNumberOfPositionedImages() && gui.evo.aeMode == 2) {
            ok = false;
            return ok;
        }

        // firstElement throws NoSuchElementException when no plate exists.
        PlateElement pe = (PlateElement) gui.evo.plates.firstElement();
        gui.gb.doSelectPlate(pe.name);
        gui.addChangeListener(this);

        return ok;
    }

    public void valueChanged(ValueChangeEvent e) {
        sem.release();
    }

    public String calculate(String resultPath) {
        sem = new Semaphore(0);

        // aeTiffMode passes an empty string; otherwise "debug" is passed.
        gui.gb.doCalculate(gui.evo.aeTiffMode ? "" : "debug");
        sem.acquire();
        String res = null;
        errorcode = gui.evo.aeError;
        warningCode = gui.evo.warningCode;
        // Results are written only without an error; otherwise res stays null and errorcode holds
        // aeError.
        if (gui.evo.aeError == MergeClientErrorCodes.NOERROR) {
            res = LoadJobParameter.writeResult(gui.evo.aeResults, resultPath, gui.evo.ptag, VersionInfo.getUiVersion().getVersionStringShort());
            if (res == null) {
                errorcode = MergeClientErrorCodes.UNABLETOCALCULATE;
            }
        }
        gui.clearChangeListeners();

        return res;
    }

    private boolean loadAnImage(ImageTransferObject ito) {
        boolean ok = true;
        AutoLoad alo = (AutoLoad) gui.am.getActualElement();
        try {
            LoadImage li = new LoadImage(gui, gui.evo, gui, alo.jobO, true, false, true);
            boolean isPP = false;

            String dir = gui.evo.def.workingDir;
            GFileObject[] gfo = new GFileObject[1];
            gfo[0] = new GFileObject(ito.filename, 0, false, " ");
            li.ito = ito;
            li.doStart(dir, gfo, null, true, isPP, false);
            // Success comes from the loader's err flag, not only from the absence of exceptions.
            ok = !li.err;

        } catch (Exception ex) {
            ex.printStackTrace();
            ok = false;
        }
        return ok;
    }

    /**
     * Counts entries whose positioned flag is exactly 1; an empty vector gives 0.
     */
    public int getNumberOfPositionedImages(Vector<ImageTransferObject> images) {
        int nr = 0;

        for (int no = 0; no < images.size(); no++) {
            ImageTransferObject ito = images.elementAt(no);
            if (ito.getIsPositioned() == 1) {
                nr++;
            }
        }

        return nr;
    }
}
