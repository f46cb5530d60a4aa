/*
 * Provides a modal dialog for editing plate types: the user picks a plate from a tree, adjusts its
 * type and numeric fields, and accepts, removes or creates entries, which go to the exposer's
 * connection as PlateElement objects. TypePlateEditModel holds the values, and TypeEditUi displays
 * them from that same model. Every model change arrives in valueChanged, which identifies the
 * changed control by reference, copies its value into the model, marks State, and then refreshes
 * which of the plate-height and circumference fields is shown. The constructor registers listeners
 * and sets the tree mode before it installs the UI and centres the dialog.
 */
package com.dorviza.dfs.grapholas.UVExposer;

import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.UVExposer.Models.TypePlateEditModel;
import com.dorviza.dfs.grapholas.UVExposer.Ui.TypeEditUi;

import java.awt.Frame;
import java.awt.IllegalComponentStateException;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The dialog is itself the listener for the edit model, so every control change runs through
 * valueChanged.
 */
public class PlateTypeEditor extends JDialog implements ValueChangeListener{

  int w = 300;
  int h = 150;

  int paw,pah;
  int amount = 0;
  /**
   * The parent's screen origin and size, captured once in the constructor and reused by relocate
   * to centre the dialog.
   */
  int x,y,parent_w,parent_h,fonth;
  JPanel pane;
  UVExposer exposer;
  public TypePlateEditModel model;
  TypeEditUi ui;

  //**************************************************************************************
  public PlateTypeEditor(Frame parent, String title, String defaultPlate) {
    super(parent, title, true);
    exposer = (UVExposer)parent;
    model = new TypePlateEditModel(exposer);
    ui = new TypeEditUi(model);

    Point p;
    // getLocationOnScreen throws IllegalComponentStateException when the parent is not showing, so
    // the dialog then falls back to the origin and a 600x400 parent area.
    try{
      p = parent.getLocationOnScreen();
      parent_w = parent.getSize().width;
      parent_h = parent.getSize().height;
    }catch(IllegalComponentStateException e){
      p = new Point(0,0);
      parent_w = 600;
      parent_h = 400;
    }
    x=p.x;
    y=p.y;
    super.setLocation(x, y);

    model.addChangeListener(this);
    // Accept and Remove disable the dialog, and within this class only this listener calls
    // setEnabled(true), so a change reported by the type-name model re-enables it. The name
    // field's background follows whether that field is editable.
    model.tm.addChangeListener(new ValueChangeListener(){
      public void valueChanged(ValueChangeEvent e){
        boolean b = model.tm.isEditable();
        model.State=true;
        ui.mtf.ptf.setBackground(b?exposer.evo.glf.tbg:exposer.evo.glf.bg);
        setEnabled(true);
        model.enableChildren(true);
      }
    });

    model.ptm.setMode(exposer.evo.drumId, true);

    this.setContentPane(ui);

    // Visibility has to be set before relocate packs the dialog, so that the packed size matches
    // the fields actually shown.
    this.setVisibility();
    relocate();

  }

  /**
   * pack() must run first so that getSize reflects the content. Example: a 600x400 parent at (0,0)
   * and a packed 300x150 dialog give dx=300 and dy=250, so the dialog is placed at (150,125).
   */
  private void relocate(){
    pack();
    w = getSize().width;
    h = getSize().height;

    int dx = parent_w - w;
    int dy = parent_h - h;

    super.setLocation(x + dx/2, y + dy/2);
  }

  /**
   * Returns null when no tree node is selected or when the selected node maps to no plate. This
   * null is passed on to removePlate as it is.
   */
  private String getSelectedPlate(){
    String sel_s = null;

    Object ob = model.ptm.getValue();
    if(ob != null){
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)model.ptm.getValue();
      PlateElement pe = model.ptm.getPlateFromNode(node);
      if(pe != null)sel_s = pe.getName();
    }
    return sel_s;
  }

  /**
   * Keeps the type radio group in step with the model after selectAPlate has loaded a plate's
   * type.
   */
  public void selectType(){
    int n = model.getTypeIndex();
    ui.mrg[model.TYPE].setSelectedIndex(n);
  }

  //**************************************************************************************
  public void valueChanged(ValueChangeEvent e){
    // Lets the model suppress reactions while it sets values itself.
    if(model.ignoreEvents){return;}
    Object source = e.getSource();

    boolean b;
    // This flag is computed before any type change in this call, so the PLATEHEIGHT branch routes
    // its value by the type that applied before the event.
    boolean pheight = ((model.type != 1) & exposer.evo.getAutomat());

    if(source == model.sm[model.ENERGYSEL]){
      model.isEnergy = model.sm[model.ENERGYSEL].getModelValue();
      if(!model.isEnergy){
        model.lspec = 0.0;
        model.State = true;
        model.dm[model.ENERGY].setValue(model.lspec, true);
      }
    }
    else if(source == model.ptm){
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)model.ptm.getValue();
      PlateElement pe = model.ptm.getPlateFromNode(node);
      if(pe != null){
        model.selectAPlate(pe.name);
        selectType();
      }
    }
    else if(source == model.bm[model.ACCEPT]){
      setEnabled(false);
      String sel_name = (String)model.tm.getValue();
      // The type name is sent with its spaces replaced by underscores, so "Plate A" becomes
      // "Plate_A".
      sel_name = sel_name.replace(' ','_');

      double energy = model.dm[model.ENERGY].getModelValue();

      // A non-sleeve sends model.peri: its field cannot hold the -1 a type change sets.
      double circ = (model.type == 1) ? model.dm[model.CIRCUMFERENCE].getModelValue() : model.peri;
      double speed = model.idim[model.ISPEED].getModelValue();

      PlateElement pe = new PlateElement(sel_name,
           model.dm[model.THICKNESS].getModelValue(),
           circ,
           speed,
           model.dm[model.POWER].getModelValue(),
           model.type,
           energy,
           model.dm[model.DISTORTION].getModelValue());

      // These fields are not constructor parameters, so they are set on the new element before it
      // is sent.
      pe.height = model.dm[model.PLATEHEIGHT].getModelValue();
      pe.uvb_e = model.dm[model.UVBE].getModelValue();
      pe.uvb_t = model.dm[model.UVBT].getModelValue();
      pe.uvm_e = model.dm[model.UVME].getModelValue();
      pe.uvm_t = model.dm[model.UVMT].getModelValue();
      // Accepting ends "new" mode and locks the type-name field again.
      model.newSelected = false;
      model.tm.setEditable(model.newSelected);
      System.out.println("Accept: pe.uvb_e=" + pe.uvb_e);
      exposer.lsc.sendPlate(exposer, pe);

    }else if(source == model.bm[model.REMOVE]){
      // Only the first message line is filled in; txt[1] stays null.
      String[] txt = new String[2];
      txt[0] = exposer.evo.blang.getMessage(26) ;

      Alarmbox al = new Alarmbox(exposer.evo, exposer, txt, Alarmbox.CONFIRMATION);
      // The confirmation result is read from al.OK right after the box is constructed, and the
      // plate is removed only when it is true.
      boolean ok = al.OK;
      if(ok){
        setEnabled(false);
        exposer.lsc.removePlate(exposer, getSelectedPlate());
      }

    }else if(source == model.bm[model.NEW]){
      model.newSelected = true;
      model.tm.setEditable(model.newSelected);
      b = model.newSelected;
      ui.mtf.ptf.setBackground(b?exposer.evo.glf.tbg:exposer.evo.glf.bg);

    }else if(source == model.bm[model.QUIT]){
      dispose();

    }else if(source == model.rm[model.TYPE]){
      int sel = model.rm[model.TYPE].getSelectedIndex();
      // The selected index maps to type codes: PLATE 2, SLEEVE 1, FILM 3, METAL 5. The non-sleeve
      // types set peri to -1, while a sleeve instead zeroes the thickness and pushes that 0 to its
      // field.
      if(sel == model.PLATE){
        model.type = 2;
        model.peri = -1.0;
      }else if(sel == model.SLEEVE){
        model.type = 1;
        model.plate_t = 0.0;
        model.dm[model.THICKNESS].setValue(model.plate_t, true);
      }else if(sel == model.FILM){
        model.type = 3;
        model.peri = -1.0;
      }else if(sel == model.METAL){
        model.type = 5;
        model.peri = -1.0;
      }
      model.State = true;

    }else if(source == model.dm[model.THICKNESS]){
      model.plate_t = model.dm[model.THICKNESS].getModelValue();
      model.State = true;

    }else if(source == model.dm[model.UVMT]){
      model.uvm_t = model.dm[model.UVMT].getModelValue();
      model.State = true;

    }else if(source == model.dm[model.UVME]){
      model.uvm_e = model.dm[model.UVME].getModelValue();
      model.State = true;

    }else if(source == model.dm[model.UVBT]){
      model.uvb_t = model.dm[model.UVBT].getModelValue();
      model.State = true;

    }else if(source == model.dm[model.UVBE]){
      model.uvb_e = model.dm[model.UVBE].getModelValue();
      model.State = true;

    }else if(source == model.idim[model.ISPEED]){
      model.speed = model.idim[model.ISPEED].getModelValue();
      // Truncates the speed to a whole number while keeping it in a double, so 12.7 becomes 12.0.
      model.speed = (int)model.speed;
      model.State = true;

    }else if(source == model.dm[model.POWER]){
      model.power = model.dm[model.POWER].getModelValue();
      model.State = true;

    }else if(source == model.dm[model.CIRCUMFERENCE]){
      model.peri = model.dm[model.CIRCUMFERENCE].getModelValue();
      model.State = true;

    }else if(source == model.dm[model.ENERGY]){
      model.lspec = model.dm[model.ENERGY].getModelValue();
      model.State = true;

    }else if(source == model.dm[model.DISTORTION]){
      model.distortion = model.dm[model.DISTORTION].getModelValue();
      model.State = true;

    }else if(source == model.dm[model.PLATEHEIGHT]){
      // In automat mode a non-sleeve shows the plate-height field, so its value goes to
      // plateHeight. Otherwise the same field's events set peri.
      if(pheight) model.plateHeight = model.dm[model.PLATEHEIGHT].getModelValue();
      else  model.peri = model.dm[model.PLATEHEIGHT].getModelValue();
      model.State = true;
    }
    // update field visibility for the current type
    pheight = ((model.type != 1) & exposer.evo.getAutomat());
    ui.dtp[model.PLATEHEIGHT].ptf.setVisible(pheight);
    ui.dtp[model.CIRCUMFERENCE].ptf.setVisible(!pheight);
    ui.dtp[model.PLATEHEIGHT].la.setVisible(pheight);
    ui.dtp[model.CIRCUMFERENCE].la.setVisible(!pheight);
    ui.dtp[model.PLATEHEIGHT].uni.setVisible(pheight);
    ui.dtp[model.CIRCUMFERENCE].uni.setVisible(!pheight);

    // This runs after every handled or unmatched event, so the field layout always follows the
    // current type and automat mode.
    setVisibility();
    model.enableChildren(true);
  }

  // shows the plate height field instead of the circumference for non-sleeve types in automat mode
  public void setVisibility() {
    boolean pheight = ((model.type != 1) & exposer.evo.getAutomat());
    ui.dtp[model.PLATEHEIGHT].ptf.setVisible(pheight);
    ui.dtp[model.CIRCUMFERENCE].ptf.setVisible(!pheight);
    ui.dtp[model.PLATEHEIGHT].la.setVisible(pheight);
    ui.dtp[model.CIRCUMFERENCE].la.setVisible(!pheight);
    ui.dtp[model.PLATEHEIGHT].uni.setVisible(pheight);
    ui.dtp[model.CIRCUMFERENCE].uni.setVisible(!pheight);
  }
} // end class PlateTypeEditor
