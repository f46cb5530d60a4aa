/*
 * A standalone Swing demo: a frame with a yellow content pane, one button, and a transparent glass
 * pane that paints a red rectangle over everything. A single right-button press on the frame or
 * the button opens an RPop window showing a label at the pointer's screen position, moved back if
 * it would run off the screen. Releasing the mouse disposes it. The shared field pi holds the
 * popup that is currently open, so the press and release handlers can find it.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Components.RoundedPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class Round {
   JFrame f;
   public Round()
   {
      f = new JFrame();

      f.setSize(300,200);
      JButton  action = new JButton("Press Me");
      MyMouseAdapter mo= this.new MyMouseAdapter();
      // One adapter instance serves both the frame and the button, so both share the same popup
      // handling through pi.
      f.addMouseListener(mo); // Attach the listener to the frame
      f.getContentPane().setBackground( Color.yellow);
      action.addMouseListener(mo); // Attach the listener to the button
      f.getContentPane().add(action);
      gPane g=new gPane();
      f.setGlassPane(g);
      // Setting the glass pane visible draws the red 50x70 rectangle at (10,10) above the button;
      // because the pane is not opaque, the rest of the content stays visible.
      f.getGlassPane().setVisible(true);
      f.setVisible(true);

   }
   class gPane extends JPanel
   {
       public gPane()
       {
           setOpaque(false);
       }
       @Override
       protected void paintComponent(Graphics g)
       {
           super.paintComponent(g);
           g.setColor(Color.RED);
           g.fillRect(10,10,50,70);
       }
       private boolean intersects(Line2D.Double line,
               Point2D.Double cc, double r)
       {
           // ptSegDist measures to the nearest point of the finite segment, not the infinite line,
           // so the result is true only when the circle reaches the segment itself.
           double d = line.ptSegDist(cc);
           return d <= r;
       }
   }
   RPop pi;
   class MyMouseAdapter extends MouseAdapter {
     @Override
     public void mousePressed(MouseEvent e) {

         int mod = e.getModifiers();
         // Only a press whose modifiers include BUTTON3_MASK, the right button, with a click count
         // of 1 opens a popup.
         boolean right = ( (mod & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK);
         if ( right&& e.getClickCount() == 1) {
           Component comp = ((ComponentEvent) e).getComponent();
           Point po=comp.getLocationOnScreen();
           // The popup is placed at the pointer's screen position.
           po=e.getLocationOnScreen();
           pi=new Round.RPop(f,po);
         }
     }
     @Override
     public void mouseReleased(MouseEvent e) {
         // Any release on either component closes the current popup; clearing pi makes a second
         // release do nothing.
         if(pi!=null)
         {
             pi.dispose();
             pi=null;
         }
     }

   }
   class RPop extends JWindow {
      private static final long serialVersionUID = 1L;
      Point po;
      public RPop(JFrame parnt,Point po){
         // pi is set before the window is shown, so it already points to this popup while it is
         // being built.
         pi=this;
         this.po=po;
         RoundedPanel pa=new RoundedPanel();
         pa.add(new JLabel("  Hi there, this is a Label  "));
         setContentPane(pa);
         getRootPane().setOpaque(false);
         pack();
         relocate();
         setVisible(true);
      }
      private void relocate()
      {
    	  // pack runs again so that getSize reflects the label's preferred size before the bounds
    	  // are clamped.
    	  pack();
    	  int w = this.getSize().width;
          int h = this.getSize().height;
          Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
          int maxXScreen=d.width;
    	  int maxYScreen=d.height;
    	  // For example, with a screen 1920 wide, a width of 200 and x = 1800, x is moved to 1720
    	  // so the right edge stays on screen; the same is done for y.
    	  if(po.x+w>maxXScreen)
    		  po.x=maxXScreen-w;
    	  if(po.y+h>maxYScreen)
    		  po.y=maxYScreen-h;
    	  super.setLocation(po.x,po.y);
      }
   }
   public static void main(String[] argv) {
      new Round();
   }
}
