/*
 * Switches the working queue and reloads host data as soon as it is constructed. The queue picked
 * in gui.aq replaces the one held by gui.aes: the old queue is unblocked and the new one blocked,
 * unless both names match ignoring case. Then the positioning state of every image of the current
 * job is cleared. Host information is requested with this object as the progress listener, and an
 * alarm box is shown if that fails. Progress values reach vw only when it is set.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;

public class LoadVirtual implements ProgressInterface {
    ProgressWork vw;
    GuiMain gui;

    public LoadVirtual(GuiMain gui) {
        this.gui = gui;
        doWork();
    }

    public void doWork() {
        boolean ok;
        String newQueue = gui.aq.getSelectedQueueName();
        if (newQueue != null) {
            boolean newQueueIsOldQueue = false;
            boolean oldQueueIsInUse = gui.aes.getSelectedQueueName() != null;
            updateWork(2);
            // Names that differ only in case count as the same queue, so nothing is released or
            // re-blocked.
            if (oldQueueIsInUse) newQueueIsOldQueue = gui.aes.getSelectedQueueName().equalsIgnoreCase(newQueue);
            if (oldQueueIsInUse && !newQueueIsOldQueue) {
                ok = gui.aes.unBlockQueue(gui.evo);

                if (!ok) System.out.println("Not possible to release queue " + gui.aes.getSelectedQueueName());
            }

            // With no queue in use this is still false, so the new queue is always blocked.
            if (!newQueueIsOldQueue) {
                ok = gui.aes.blockQueue(newQueue, gui.evo);
                if (!ok) System.out.println("Not possible to block queue " + newQueue);

            }
            updateWork(4);
            JobObject jobO = gui.am.getActualJobObjectAndSetUI();

            // Reset the positioning state of all images of the current job
            for (int n = 0; n < jobO.NumberOfImages; n++) {

                jobO.p[n].gi.setPositioned(false);

                // The count is read in each iteration, so it is changed to -1 only after the loop.
                jobO.addSetPos(n, false);
            }
            jobO.NumberOfImages = -1;
            updateWork(6);
            // Passing this lets the model report progress through updateWork and the bar methods.
            ok = gui.mtb.model.getHostInformation(this);
            if (!ok) {
                String[] txt = new String[3];
                txt[0] = gui.evo.blang.getMessage(333);

                txt[1] = gui.evo.blang.getMessage(963) + " " + gui.aes.getSelectedQueueName();

                txt[2] = gui.evo.blang.getMessage(331);
                new Alarmbox(gui.evo, gui, txt, Alarmbox.ALARM);
            }
        }
    }


    public void finishWork() {

    }

    public void updateWork(int v) {
        if (vw != null) vw.setValue(v);
    }

    public void selectSecondBar(String note) {
        if (vw != null) {
            vw.setSelectedBar(1, note);
        }
    }

    public void resetSecondBar() {
        if (vw != null) {
            vw.resetBar(1);
            vw.setSelectedBar(0);
        }
    }

    public void doAbort() {

    }
}
