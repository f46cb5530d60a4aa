/*
 * Builds a panel that lists the active interlocks in a scrolling list, with a help button below
 * it, and rebuilds that list on each interlock change event. The constructor creates the shared
 * translator and the list; the list's model turns the event's bitmasks into entries. On crystal
 * machines each event also pushes the translated texts to the machine UI.
 */
package com.dorviza.dfs.grapholas.ILDisplay;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.InterlockChangeEvent;
import com.dorviza.dfs.grapholas.Models.InterlockChangeListener;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *
 * This class creates a self contained display for the interlocks
 *
 * @see ILList
 */
public class ILDisplay  extends JPanel implements InterlockChangeListener
{
	private static final long serialVersionUID = 1L;
	private ILList list;
	/**
	 * Static so the list renderer and the help generator can translate IDs. Each new ILDisplay
	 * replaces it, so one must be built before those run.
	 */
	static public ILTranslate trans;
	JButton helpButton;
	MotorDialog md;
	Dimension size = new Dimension(300,200);

    /**
    * Creates a new ILDisplay
    * @param LanguageId  code of the language to be used
    * @param md the motor dialog providing environment and UI access
    * @param uvreset optional button placed below the help button, may be null
    */
    public ILDisplay(int LanguageId, MotorDialog md,JButton uvreset)
    {
        this.md=md;
        String[][] sExt = EnvironmentObject.ISOEXT;
        String working = md.evo.GrapholasTop;
        String sPath = GetSystemPath.getSystemDir();
        String tmp=md.evo.UiData;
        trans = new ILTranslate(sPath, "Gui_Interlock",sExt, LanguageId);
        setLayout(new BorderLayout());

        list = new ILList(sExt, working, sPath,tmp);
        JScrollPane scroll = new JScrollPane(list);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        setMinimumSize(size);
        setPreferredSize(size);
        helpButton = new JButton("<HTML><FONT color=\"#000099\"><U>"+trans.Get("HILFE")+"</U></FONT></HTML>");
        helpButton.setBorderPainted(false);
        helpButton.setOpaque(false);
        helpButton.setBackground(Color.WHITE);
        helpButton.setForeground(Color.BLUE);
        helpButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e)        
            {
                list.ShowHelp();
            }
        });
        add(scroll,BorderLayout.CENTER);
        JPanel panel=new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(BorderLayout.NORTH,helpButton);
        if(uvreset!=null){
        	panel.add(BorderLayout.SOUTH,uvreset);
        }
        add(panel,BorderLayout.SOUTH);
    }
	@Override
	public void valueChanged(InterlockChangeEvent e)
	{
		list.SetMask(e.mctl,e.mctl_limits,e.laser,e.uv);
		// Help only acts on a selected entry, so the button is disabled while nothing is listed.
		helpButton.setEnabled(!list.isEmpty());
		if(md!=null && md.mProps.isCrystal){
			System.out.println("ILDisplay elements size ="+list.getModel().getSize());
			// Holds one translated string per entry, in list order; hasIL ends true exactly when
			// at least one entry exists.
			String []il=new String[list.getModel().getSize()];
			boolean hasIL=false;
			for(int n=0;n<list.getModel().getSize();n++){
				ILEntry o=(ILEntry)list.getModel().getElementAt(n);
				String text=trans.Get(o.getID());
				il[n]=text;
				hasIL=true;
			}
			// With no interlocks the machine UI still gets one line, taken from message 915 of the
			// language object.
			if(il.length==0){
				il=new String[1];
				il[0]=md.evo.blang.getMessage(915);
			}
			// Errors from the machine UI are swallowed, so the list update above stands even if
			// this push fails.
			try{
				md.ui.getMachineUi().setInterlockString(il);
			}catch(Exception ex){
				// ignored
			}
			// When any interlock is present, the second of the three model buttons is selected and
			// card 1 is shown.
			if(hasIL){
				md.model.mbt[2].setSelected(false);
				md.model.mbt[0].setSelected(false);
				md.model.mbt[1].setSelected(true);
				md.ui.switchToCard(1);
			}
		}
	}
	public boolean isEmpty(){
		return list.isEmpty();
	}
}
