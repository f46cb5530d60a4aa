/*
 * Modal dialog for editing mask workflow templates. The constructor builds the model and its UI,
 * registers this dialog as the model's change listener, places the dialog and shows it; because
 * the dialog is modal, setVisible(true) blocks until the dialog is hidden. valueChanged then
 * dispatches on the event source: it stores values, hides the dialog, creates, deletes or switches
 * templates, or copies a single control's value into model.wf and sets model.edited.
 * doSelectWorkflow loads the chosen template file into the model.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.IMaskTemplate;
import com.dorviza.dfs.grapholas.Gui.Models.MaskEditWFModel;
import com.dorviza.dfs.grapholas.Gui.Ui.MaskEditWFUI;
import com.dorviza.dfs.grapholas.Models.PathModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class MaskWFEditor extends JDialog implements ValueChangeListener {

  public GuiMain gui;
  JPanel pane;
  MaskEditWFModel model;
  public MaskEditWFUI ui;
  JFrame parnt;
  public PathModel pm;

  public MaskWFEditor(GuiMain gui) {
    // The third argument, true, makes the dialog modal, so the final setVisible(true) does not
    // return until the dialog is hidden.
    super(gui, gui.evo.blang.getText(890), true);
    this.parnt = gui;
    this.gui = gui;

    model = new MaskEditWFModel(this);
    ui = new MaskEditWFUI(model);

    // The listener is registered before the dialog is shown, because a modal dialog blocks in
    // setVisible and UI events must already reach valueChanged.
    model.addChangeListener(this);
    pane = ui;
    this.getContentPane().add(pane);

    // Closing is routed through the listener below, which only hides the dialog rather than
    // disposing it; hiding ends the modal wait in the constructor.
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        int id = e.getID();
        if (id == WindowEvent.WINDOW_CLOSING) {
          MaskWFEditor.this.setVisible(false);
        }
      }
    });
    // pack runs before setNewLocation so the dialog's size is known when it is positioned, and
    // showing comes last because it blocks.
    this.pack();
    gui.evo.setNewLocation(parnt, this);
    model.enableChildren();
    this.setVisible(true);
  }

  public void valueChanged(ValueChangeEvent ev) {
    // This guard lets the path branch below write back into model.pm without that write
    // re-entering this method.
    if (model.ignoreEvents)return;
    Object o = ev.getSource();
    if (o == model.bm[0]) {
      model.storeValues();
    }
    else if (o == model.bm[1]) {
      model.storeValues();
      this.setVisible(false);
    }
    else if (o == model.bm[2]) {
      model.doNew();
    }
    else if (o == model.bm[3]) {
      model.doDelete();      
    }
    else if (o == model.cm[1]) {
      // suppressSave is a one-shot flag: when it is set, the current values are not stored and the
      // flag is cleared for the next switch.
      if (!model.suppressSave)model.storeValues();
      else model.suppressSave = false;
      doSelectWorkflow();
      // The freshly loaded template starts unmodified.
      model.edited = false;
    }
    else if (o == model.pm) {
      model.ignoreEvents=true;
      String g = (String)model.pm.getValue();
      String outpath = "Output" + File.separator;
      String defp = gui.evo.def.uidata + outpath + "mask" + File.separator;
      // The entered path is checked against a default directory under uidata, ending in Output,
      // then mask, each followed by the platform separator; the result replaces the field value
      // and s_path.
      g = gui.evo.checkAndGenerate(g, defp);  
      model.pm.setValue(g);
      model.wf.s_path = g;  
      model.ignoreEvents=false;
      model.edited = true;
    }
    else if (o == model.sm[0]) {
      model.wf.b_tif = model.sm[0].getModelValue();
      model.edited = true;
    }
    else if (o == model.sm[1]) {
      model.wf.b_neg = model.sm[1].getModelValue();
      model.edited = true;
    }
    else if (o == model.sm[2]) {
      model.wf.b_mirr = model.sm[2].getModelValue();
      System.out.println("mirr="+model.wf.b_mirr);
      model.edited = true;
    }
    else if (o == model.sm[3]) {
      model.wf.applyToWhite = model.sm[3].getModelValue();
      model.edited = true;
    }
    else if (o == model.cm[0]) {
      model.wf.tif_mode = model.cm[0].getSelectedIndex();
      model.edited = true;
    }
    else if (o == model.frame) {
      model.wf.d_frame = model.frame.getModelValue();
      model.edited = true;
    }
    else if (o == model.res) {
      model.wf.d_res = model.res.getModelValue();
      model.edited = true;
    }
    // This runs after every handled event; only events arriving while ignoreEvents is set return
    // before it.
    model.enableChildren();
  }

  /**
   * An index of -1 means nothing is selected, and nothing happens. A name without the extension
   * gets it, so "plate" becomes "plate.msk". If load fails, the current template, selection and
   * field values stay as they were.
   */
  public void doSelectWorkflow() {
    int selWf = model.cm[1].getSelectedIndex();
    if (selWf >= 0) {
      String sel_s = model.wfs[selWf];
      if (!sel_s.endsWith(".msk"))sel_s += ".msk";
      IMaskTemplate wf = new IMaskTemplate();
      if (wf.load(model.tpath, sel_s, model.evo)) { // loading success
        model.wf = wf;
        model.selectedWF = sel_s;
        model.setValues();
      }
    }
  }
}
