/*
 * Shows a see-through window over an owner frame. The window starts at the owner's screen
 * position, and its content pane, PPane, is sized to the owner. PPane paints a centered white 600
 * by 400 area with a black outline. The convenience constructors all pass to the package-private
 * constructor, which builds the window and shows it at once. main opens a green test frame whose
 * button opens a popup over it.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class CrystalPopup extends JWindow
{
   private static final long serialVersionUID = 89676836782436L;
   public CrystalPopup(EnvironmentObject evo, JFrame owner, String text, final int type) 
   {this(evo, owner,new String[]{text},type,null,null,false);
   }
   public CrystalPopup(EnvironmentObject evo, JFrame owner, String text, final int type, boolean doCustomBorder) 
   {this(evo, owner,new String[]{text},type,null,null,doCustomBorder);
   }
   public CrystalPopup(EnvironmentObject evo, JFrame owner, String[] text, final int type) {this(evo,owner,text,type,null,null,false);}
   public CrystalPopup(EnvironmentObject evo, JFrame owner, String[] text, final int type, boolean doCustomBorder) {this(evo,owner,text,type,null,null,doCustomBorder);}
   public CrystalPopup(EnvironmentObject evo, JFrame owner, String[] text, final int type, String[] butt) {this(evo,owner,text,type,butt,null,false);}
    
   /**
    * The owner must already be showing, because getLocationOnScreen throws if the owner is not on
    * screen.
    */
   CrystalPopup(EnvironmentObject evo, JFrame owner,String[] text,final int type,String[] butt, String def,boolean doCustomBorder) 
   {
 
    super(owner);
    setBackground(new Color(0, 0, 0, 0)); // fully transparent background colour
    Dimension d = owner.getSize();
    Point pt = owner.getLocationOnScreen();
    JPanel pane = new PPane(d, new Dimension(600,400));

      setLocation(pt.x,pt.y);
      setContentPane(pane);   
      repaint();
      validate();
      // pack sizes the window to PPane's preferred size, which is the owner's size, so the popup
      // covers the owner exactly.
      pack();
      setVisible(true);
    
      
   }
   class PPane extends JPanel {

     private static final long serialVersionUID = 87884323233L;
     Dimension size; //Size of alpha window
     Dimension userArea;
     int trans=128;
     public PPane(Dimension size, Dimension userArea) 
      {super();  
       // super.paintComponent fills the whole panel with this half-transparent black first, and
       // that fill stays visible around the white area.
       setBackground(new Color(0, 0, 0,128));
       this.size = size;
       this.userArea = userArea;
       System.out.println("Size="+size);
       setSize(size);
       setMinimumSize(size);
       setPreferredSize(size);
      }

    public void paintComponent(Graphics g) 
     { super.paintComponent(g);
     
      int R=240,G=240,B=240;
      Graphics2D g2d = (Graphics2D)g;
      g2d.setColor(new Color(240, 240, 240, trans));  //R,G,B,Trans
      // Centering offsets: for an owner of 1000 by 800 and the 600 by 400 user area, x = 200 and y
      // = 200. An owner smaller than the user area gives negative offsets, so the white area
      // spills past the edges.
      int x = (size.width - userArea.width) / 2;
      int y = (size.height -userArea.height) / 2;
      g.setColor(Color.white);
      
      g.fillRect(x, y, userArea.width, userArea.height);
      g.setColor(Color.black);
      // The outline is inset by one pixel so it stays inside the panel. For a width of 1000 it
      // spans x = 1 to 999.
      g.drawRect(1, 1, size.width-2,size.height-2);
      	  
      
      } //paintComponent
     
  }
   public static void main(String[] args) {
       final EnvironmentObject evo = new EnvironmentObject(null);
       evo.init();


      final JFrame f = new JFrame();
      f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      JPanel pane = new JPanel();
     
      pane.setSize(1000,800);
      pane.setBackground(Color.green);
 
           pane.setMinimumSize(new Dimension(1000,800));
           pane.setPreferredSize(new Dimension(1000,800));
           JButton bt = new JButton("Test");
           final JLabel test = new JLabel("Hallo, dies ist ein test!");
           pane.add(test);
           bt.addActionListener(new ActionListener()
            {public void actionPerformed(ActionEvent event)
              {
            	new CrystalPopup(evo,f,"Test",1);
             }
             });
           pane.add(bt);
           
           f.setContentPane(pane);
           f.pack();
           f.setVisible(true);
   }
   
   
}
