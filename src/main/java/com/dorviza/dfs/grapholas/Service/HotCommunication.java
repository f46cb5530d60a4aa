/*
 * Receives communication events and passes their data to an EditHotfolder. Connection loss and
 * failure are forwarded by source IP. A version reply finalizes the connection only when it comes
 * from the CDI index. A plate list refills the editor's plates. Global parameters and rc values
 * set the editor's power, size, speed, resolution and beam limits.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Models.PlateElement;

public class HotCommunication extends ReceiveEvents {
    EditHotfolder ep;

    public HotCommunication(EditHotfolder eps) {
        ep = eps;
    }

    @Override
    public void connectionLost(String ip) {
        ep.lostConnection(ip);
    }

    @Override
    public void connectionFailed(String ip) {
        ep.connectionTimeout(ip);
    }

    @Override
    public void gotSTS_VERSION(Object[] o, ReadObject obj) {
        // Replies from other sources are only logged; only the source at ep.cdiIndex completes the
        // connection.
        int src_index = ep.identifySource(obj);
        System.out.println("gotSTS_VERSION(1) src_index=" + src_index + " ep.cdiIndex=" + ep.cdiIndex);
        if (src_index == (ep.cdiIndex)) {
            System.out.println("gotSTS_VERSION(2) The connected CDI was sending");
            ep.finalizeConnection(ep.cdiIndex);
        }
    }

    /**
     * Expects a selected AutoLoad, since getJobObject is called on it unchecked. Replaces the
     * plates of ep.evo.plates (its default element stays), then resets the progress bar to 0 with
     * an empty label.
     */
    @Override
    public void gotSTS_PlateLIST(PlateElement[] res) {
        AutoLoad al = ep.getSelectedObject();
        JobObject jobO = al.getJobObject();
        int type;
        ep.evo.plates.removeAllElements();
        for (int ind = 0; ind < res.length; ind++) {
            String name = res[ind].name;
            type = res[ind].type;
            // Plates of type 0 are classed by thickness: for example, thickness 0 becomes type 1
            // and 1.5 becomes type 2. This rewrites the entry in res even when it is skipped
            // below.
            if (type == 0) res[ind].type = (res[ind].thickness <= 0) ? 1 : 2;
            // Entries with a null name or negative thickness are logged and left out of the plate
            // list.
            if (!((name != null) && (res[ind].thickness >= 0))) System.out.println("STS_LISTPLATE element ignored" + name);
            else ep.evo.plates.addPElement(res[ind]);
            System.out.println("STS_LISTPLATE ind=" + ind);
        }
        // hop may be absent; the choice is added only when it exists.
        if (ep.hop != null) ep.hop.addChoice(jobO);
        ep.prog_value = 0;
        ep.progressBar.setValue(ep.prog_value);
        ep.progressBar.setString("");
    }

    @Override
    public void gotSTS_GLOBAL_PAR(Object[] o) {
        // Unboxes o[4] unconditionally, so the array needs at least five elements with a Double at
        // index 4.
        double tmc = (Double) o[4];

        // maxPower changes only when o[1] is present.
        if (o[1] != null) ep.maxPower = (Double) o[1];
        if (tmc > 0) {
            AutoLoad al = ep.getSelectedObject();
            JobObject jobO = al.getJobObject();
        }

    }


    /**
     * Names are matched case-insensitively and unknown names are ignored. Values go through
     * Double.valueOf or Integer.parseInt, which throw NumberFormatException on non-numeric text.
     */
    public void gotSTS_RCVALUE(Object[] o) {
        String rcname = (String) o[0];
        String val = (String) o[1];

        if (rcname.equalsIgnoreCase("focushome")) {
            if (val != null) {
                // The value is multiplied by pi, so "100" gives a maxCirc of about 314.16.
                ep.maxCirc = Double.valueOf(val) * Math.PI;
                System.out.println("HotCommunication: got rcvalue: MAXCIRC =" + ep.maxCirc);
            }
        } else if (rcname.equalsIgnoreCase("maxdrehzahl")) {
            if (val != null) {
                ep.maxRpm = Double.valueOf(val);
                System.out.println("HotCommunication: got : MAXDREHZAL =" + ep.maxRpm);
            }
        } else if (rcname.equalsIgnoreCase("ui_maxres")) {
            if (val != null) {
                ep.maxRes = Double.valueOf(val);
                System.out.println("HotCommunication: got : UI_MAXRES =" + ep.maxRes);
            }
        } else if (rcname.equalsIgnoreCase("ui_minres")) {
            if (val != null) {
                ep.minRes = Double.valueOf(val);
                System.out.println("HotCommunication: got : UI_MINRES =" + ep.minRes);
            }
        } else if (rcname.equalsIgnoreCase("MAXPLATETH")) {
            if (val != null) {
                ep.maxPlateThickness = Double.valueOf(val);
                System.out.println("HotCommunication: got : MAXPLATETH =" + ep.maxPlateThickness);
            }
        } else if (rcname.equalsIgnoreCase("MAXGRAVPOS")) {
            if (val != null) {
                ep.maxAcross = Double.valueOf(val);
                System.out.println("HotCommunication: got : MAXACROSS =" + ep.maxAcross);
            }
        } else if (rcname.equalsIgnoreCase("MAXBEAMS")) {
            int mbeam = 1;
            // A missing value or a value of 1 or less disables multi-beam; for example, "4"
            // enables it.
            if (val == null) ep.multiBeam = false;
            else {
                mbeam = Integer.parseInt(val);
                if (mbeam > 1) ep.multiBeam = true;
                else ep.multiBeam = false;
            }
            System.out.println("HotCommunication: got : MAXBEAMS =" + mbeam);
        }
    }
}
