package com.dorviza.dfs.grapholas.Tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Modal undecorated dialog that shows a JOptionPane below a custom title bar
 * with a close button. The index of the chosen option is stored in res.
 */
public class CustomBorderDialog {
JOptionPane optionPane;
public int res=0;
JLabel label;

public CustomBorderDialog(JFrame frame,JOptionPane optionPane,String tit, ImageIcon close) 
  { this.optionPane=optionPane;
   // Create and set up the dialog.
   final JDialog dialog = new JDialog(frame,
                                      "",
                                      true);
   dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
   dialog.setUndecorated(true);
   dialog.addWindowListener(new WindowAdapter()
	{public void windowClosing(WindowEvent e)
	   {
        // Disable Close operation
	   }
	});
   
   JPanel pane = new JPanel();
   pane.setLayout(new BorderLayout());
     
    // Add a custom panel on top of the OptionPane
    JPanel top=new JPanel();
    Color limeGreen = new Color(142, 142,142);
    
    top.setBackground(limeGreen);
    top.setLayout(new BorderLayout());
    
    Font baseFont = top.getFont();       
    Font smallFont = new Font ("Helvetica", baseFont.getStyle(), 14); 
        
      label = new JLabel("  "+tit); 
      label.setFont(smallFont);
      
              
       JButton  closeButton = new JButton(close);
       closeButton.setBorderPainted(false);
       closeButton.setContentAreaFilled(false);
       closeButton.addActionListener(new ActionListener()
       {
            public void actionPerformed(ActionEvent e)
            {
            	  res = optionPane.getOptions().length-1; //last button
            	  dialog.setVisible(false);
            }
       });
      
    top.add("East",closeButton);
    top.add("West",label);
   
    Border paneBorder = BorderFactory.createLineBorder(Color.black,1);
    
   // Add an empty border space around OptionPane
    Border lineBorder = BorderFactory.createLineBorder(Color.black,1);
    pane.setBorder(paneBorder); 
    final int gap=10;
    optionPane.setBorder(BorderFactory.createCompoundBorder(
            lineBorder,
            BorderFactory.createEmptyBorder(gap,gap,gap,gap)));      
   
    pane.add("North",top);
    
    pane.add("South",optionPane);
   
    // Set the dialog's content pane to our modified pane:
    dialog.setContentPane(pane);

    // Register an event handler that reacts to option pane state changes.
    optionPane.addPropertyChangeListener(new PropertyChangeListener()
       {
        public void propertyChange(PropertyChangeEvent e) 
        {
         String prop = e.getPropertyName();
           if (dialog.isVisible() && e.getSource() 
            == optionPane 
            && "value".equals(prop)) 
            {  
                Object newValue = e.getNewValue();
                Object[] options =optionPane.getOptions();
               	for(int n=0;n<options.length;n++)
               	{if  (newValue.equals(options[n])) 
               	     {res = n;
         	          break;
                     }
               	}
               
               dialog.setVisible(false);
		   } //if visible
       } //propertyChange
		
     }

    ); //addPropertyChangeListener
   
    dialog.pack();
   
   dialog.setLocationRelativeTo(frame);
    dialog.setVisible(true);

  }

void setLabel(String newText)
{
	label.setText(newText);
}
} //class
