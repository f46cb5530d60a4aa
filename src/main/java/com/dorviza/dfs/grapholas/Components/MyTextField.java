/*
 * Binds an editable text field to a TextInputModel in both directions. The field registers itself
 * with the model for value, enable-state and editability changes, and mirrors them into its text,
 * enabled flag, editable flag and background. User input travels the other way through changeVal:
 * on an action event and, when the model's doKeyEvents is set, on key releases. If the model
 * throws, the field is reset to the model's string, so field and model stay in step. Gaining focus
 * selects all text, and losing focus asks the model to fire an enable-state change.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.ModelChangeEvent;
import com.dorviza.dfs.grapholas.Models.ModelChangedListener;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Eine Spezial-Klasse (TextField) zum direkten Editieren von Variablen oder Parameter.
 * Diese Klasse setzt das "Model" {@link com.dorviza.dfs.grapholas.Models.TextInputModel}
 * ein.
 */
public class MyTextField extends JImageField implements ActionListener,
   FocusListener, ValueChangeListener, StateChangeListener,
    ModelChangedListener, KeyListener {
   
   /**
    * Column count passed in at construction and returned by getTSize.
    */
   private int tsize = 8;
   TextInputModel dm;
   /**
    * Set in keyPressed and all cleared together on the next key release.
    */
   public boolean ctrl, shift, alt;
   /**
    * Assigned from outside this class; modelChanged uses tbg when the model is editable and bg
    * otherwise.
    */
   public Color tbg;
   public Color bg;
   
   
   
    public MyTextField(TextInputModel dm, int size) {
      // Initial text, size and the image flag all come from the model.
      super(dm.toString(), size, dm.useImage);
      tsize = size;
      this.dm = dm;
      dm.addChangeListener(this);
      dm.addStateListener(this);
      dm.addModelChangedListener(this);
      this.addActionListener(this);
      this.addFocusListener(this);
        // Keystroke-driven model updates happen only when the model asks for key events.
        if (dm.doKeyEvents) {
                this.addKeyListener(this);
        }
    }
    
    
    
    public TextInputModel getModel() {
        return dm;
    }
    
    
    
    public int getTSize() {
      return tsize;
   }
    
    
    
    // setzt den neuen
   // editierten wert im DisplayModel
   public void changeVal() {
      // If setValue throws, the trace is printed and the model's current string replaces the
      // rejected text.
      try {
         dm.setValue(super.getText());
      } catch(Exception ex) {
         ex.printStackTrace();
         super.setText(dm.toString());
      }
   }

    @Override
    public void valueChanged(ValueChangeEvent e) {
        
         // Uses the event source's toString rather than the typed text, so accepted input is shown
         // in the form the model produces.
         String text = ((TextInputModel)e.getSource()).toString();
        super.setText(text);
        
    }

    
    
    // Reagiert (durch Richten des GUI) auf eine
    // Modellveränderung
    
    @Override
    public void stateChanged(StateChangeEvent e) {
        
        // The enabled flag is taken from the model, not from the event.
        boolean b = ((TextInputModel)e.getSource()).isEnabled();
      super.setEnabled(b);
        
    }
   
    
    
    
    
    
    public void focusGained( FocusEvent e ) {
        
        // Selecting everything on focus means the first keystroke replaces the whole value.
        selectAll();

    }
    
    
    
    public void focusLost( FocusEvent e ) {
         // Listeners, including this field through stateChanged, then re-read isEnabled from the
         // model.
         dm.fireEnableStateChanged( true );
    }
    
    
    public void actionPerformed(ActionEvent e) {
        changeVal();
    }
    
    
    
    /**
     * Leitet den Zusammenhang zwischen Model und GUI weiter
     * @param l ValueChangeListener GUI-Teil
     */
    public void addChangeListener(ValueChangeListener l) {
      // Registers l on the model rather than on the field, so l is notified of model value
      // changes.
      dm.addChangeListener(l);
    }

    
    
    public void modelChanged(ModelChangeEvent e) {
        // This local shadows the field and reads the model that sent the event.
        TextInputModel dm = (TextInputModel)e.getSource();
        
      boolean b = dm.isEditable();
      super.setEditable(b);
      // If tbg or bg was never assigned, the background is set to null.
      Color col = b? tbg : bg;
      super.setBackground(col);
    }

    
    

    public void setModified(String s) {
        try {
            // Same recovery as changeVal: on failure the field shows the model's string again.
            dm.setModified(s);
        }catch (Exception ex) {
            ex.printStackTrace();
            super.setText(dm.toString());
        }
    }
    
    
    
    public void keyPressed(KeyEvent e) {
        // Equality, not a bit test, so a flag is set only when exactly that one modifier is held;
        // Ctrl+Shift sets none.
        int m = e.getModifiers();
        if (m == InputEvent.CTRL_MASK)
            ctrl = true;
        else if (m == InputEvent.SHIFT_MASK)
            shift = true;
        else if (m == InputEvent.ALT_MASK)
                alt = true;
    }

    
    
    
    public void keyReleased(KeyEvent e) {
        // Any release clears all three flags, even if another modifier is still held.
        alt = shift = ctrl = false;
        int c = e.getKeyCode();
        // Left and right arrows only move the caret and must not push text into the model.
        if (c == KeyEvent.VK_LEFT || c == KeyEvent.VK_RIGHT)
            return;
        
        processFilenameMatch(c, e.getKeyChar());
    }




    @Override
    public void keyTyped(KeyEvent e) {
        
    }
    
     // Übernimmt den Text ins Modell; außer bei Enter wird er zusätzlich
   // als geändert markiert und die Cursorposition beibehalten.
   public void processFilenameMatch(int keyCode, char key) {
      // The typed text is captured before changeVal, because changeVal can replace it through
      // valueChanged or its error fallback.
      String tmp = super.getText();
      
      if (keyCode == KeyEvent.VK_ENTER) {
          changeVal();
      }
      else {
        // setText during changeVal can move the caret, so it is restored afterwards and clamped to
        // the new length; for example, caret 7 with the text now "3.5" ends at 3.
        int cp = super.getCaretPosition();
        changeVal();
        dm.setModified(tmp);
        super.setCaretPosition(Math.min(cp, super.getText().length()));
      }
   }
    
}
