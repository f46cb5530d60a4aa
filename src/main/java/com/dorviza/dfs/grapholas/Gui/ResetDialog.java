/*
 * Runs a modal dialog that changes a password in three steps: the old password is checked against
 * the stored one, then a new one is entered and repeated. Each field is enabled only after the
 * step before it is accepted. OK is enabled only when the repeat matches, so valueChanged moves
 * from tm[OLD] to tm[NEW] to tm[AGAIN] and then to sm[OK] or sm[CANCEL]. OK passes np to
 * evo.savePawFile and keeps the result in suc; either button hides the dialog. The ignore flag
 * makes valueChanged return at once while it is updating the models itself.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyPasswordTextField;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ResetDialog extends JDialog implements ValueChangeListener{

	private static final long serialVersionUID = 6458974L;

	/**
	 * OLD, NEW and AGAIN index tm and mpw, whose length is tMax; OK and CANCEL index sm and mb,
	 * whose length is bMax.
	 */
	public final int OLD = 0;
	public final int NEW = 1;
	public final int AGAIN = 2;
	public final int tMax = 3;
	TextInputModel[] tm;

	public final int OK = 0;
	public final int CANCEL = 1;	
	public final int bMax = 2;
	StateModel[] sm;
	MyButton[] mb;
	MyPasswordTextField[] mpw;
	
	EnvironmentObject evo;
	
	boolean ignore = false;
	
	boolean suc=false; // set to true if new password set
	
	GuiMain parnt;
	String paw=null; // password read from the password file
	public String np=null;

	private String[] cs;
	
	public ResetDialog(GuiMain part, EnvironmentObject evo){
		super(part,true);
		parnt=part;
		this.evo=evo;
		
		tm =new TextInputModel[tMax];			
		tm[OLD]=new TextInputModel("",evo.blang.getText(271),null);			
		tm[OLD].addChangeListener(this);
		tm[NEW]=new TextInputModel("",evo.blang.getText(1026),null);			
		tm[NEW].addChangeListener(this);
		tm[NEW].setEnabled(false);
		tm[AGAIN]=new TextInputModel("",evo.blang.getText(1027),null);			
		tm[AGAIN].addChangeListener(this);	
		tm[AGAIN].setEnabled(false);
		
		sm =new StateModel[bMax];			
		sm[OK]=new StateModel(false,evo.blang.getText(18));			
		sm[OK].addChangeListener(this);	
		sm[OK].setEnabled(false);
		sm[CANCEL]=new StateModel(false,evo.blang.getText(19));	
		sm[CANCEL].addChangeListener(this);	
		
		// When readPawFile returns null, the old-password check compares against Converter.pi
		// instead.
		paw=evo.readPawFile(); // null if no password file
		
		JPanel pane =new JPanel();
		pane.setLayout(new BorderLayout());
		// getUI must run before getButtonUI, because getUI creates the mb buttons and mpw fields
		// that getButtonUI and valueChanged use.
		pane.add("North",getUI());
		pane.add("South",getButtonUI());
		
		part.evo.setNewLocation(part,this);
		getContentPane().add(pane);
		pack();
	}

	@Override
	public void valueChanged(ValueChangeEvent ev) {
		if(ignore) return;
		
		Object o=ev.getSource();
		if(o ==tm[OLD]){
			ignore=true;
			String p=(String)tm[OLD].getValue();
			// Hyphens are removed from every entry, so "ab-c" is treated as "abc" and an entry
			// made only of hyphens counts as empty and is ignored.
			p=p.replaceAll("-", "");
			
			if(p.length()>0){
				byte[] pw=null;
				// Both the entry and the stored password go through Converter.getSHAPW, and the
				// two byte arrays are compared.
				byte[] upwbt=Converter.getSHAPW(p);
				if(paw==null)pw=Converter.pi;
				else pw=Converter.getSHAPW(paw);
				
				if(Converter.compByteArray(upwbt,pw)){
					// Passwords are the same, ok
					tm[OLD].setEnabled(false);
					tm[NEW].setEnabled(true);	
					mpw[NEW].requestFocus();
					// cs is set only here, after a correct old password, using the entered
					// password p; until then getDate returns null.
					cs=evo.readCFile(p);
				}
				else{
					//Password not correct!
					String txt=evo.blang.getMessage(598);
					new Alarmbox(evo,parnt,txt,Alarmbox.MESSAGE);
					ignore=true;
					// After a wrong entry the OLD field is cleared but left enabled for another
					// try. ignore is still true, so the clearing is not handled as a new entry.
					tm[OLD].setValue(new String(""));	
				}				
			}
			ignore=false;
		}	
		else if(o ==tm[NEW]){
			ignore=true;
			String p=(String)tm[NEW].getValue();
			p=p.replaceAll("-", "");
			if(p.length()>0){
				
				tm[NEW].setEnabled(false);
				tm[AGAIN].setEnabled(true);	
				mpw[AGAIN].requestFocus();
				np=p;
			}
			ignore=false;
		}
		else if(o ==tm[AGAIN]){
			ignore=true;
			String p=(String)tm[AGAIN].getValue();
			p=p.replaceAll("-", "");
			
			if(p.length()>0){
				
				// On a mismatch both fields are cleared, NEW is reopened and np is dropped, so the
				// new password has to be entered again.
				if(np.equals(p)==false){
					// Repeated password does not match the new one
					String txt=evo.blang.getMessage(782);
					new Alarmbox(evo,parnt,txt,Alarmbox.MESSAGE);
					ignore=true;
					tm[NEW].setValue(new String(""));
					tm[AGAIN].setValue(new String(""));
					tm[NEW].setEnabled(true);
					np=null; // take again
				}
				else{// password set
					sm[OK].setEnabled(true);	
					mb[OK].requestFocus();
				}
				tm[AGAIN].setEnabled(false);
			}
			ignore=false;
		}
		else if(o ==sm[OK]){
			// suc holds the result of saving; Cancel leaves the old password in place.
			suc=evo.savePawFile(np);
			setVisible(false);
		}	
		else if(o ==sm[CANCEL]){
			suc=false;
			setVisible(false);
		}		
	}
	
	/** Get the strings read after the old password was accepted
	  */
	public String[] getDate(){		
		return cs;
	}
	
	private JComponent getUI(){	
		  FormLayout layout = new FormLayout(
		            "left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,30dlu,pref,pref, 30dlu, pref,15dlu",
		            "p, 5dlu,p, 5dlu, p, 5dlu, p, 5dlu, p, 5dlu, p, 5dlu, p, 10dlu,p, 3dlu,p, 3dlu,p, 3dlu");
		  PanelBuilder builder = new PanelBuilder(layout);
		  builder.setDefaultDialogBorder();
		  
		  CellConstraints cc = new CellConstraints();
		  
		  /*
		   * Start UI by setting actual row (increased by 2)
		   */
		  int row=1;
	        
		  mpw=new MyPasswordTextField[tMax];
		  for( int n=0;n<tm.length;n++){			
			mpw[n]=new MyPasswordTextField(tm[n],20);
		  }
		  
	      Dimension dim=new Dimension(80,30);
	      mb=new MyButton[bMax];
	      for( int i=0;i<bMax;i++){
	   	    mb[i]=new MyButton(sm[i]);
	   	    GLF.setButtonSizeForToolbar(mb[i],dim);
	      }
		  
		  /*
		   * Start UI
		   */
		  row+=2;
		  // row starts at 1 and is raised by 2 before each field, which puts the three rows at 3,
		  // 5 and 7; each field spans columns 5 to 13.
		  builder.add(new JLabel(tm[OLD].getLabelText()),cc.xy(3,row));
		  builder.add(mpw[OLD],cc.xyw(5,row,9));
		  
		  row+=2;
		  builder.add(new JLabel(tm[NEW].getLabelText()),cc.xy(3,row));
		  builder.add(mpw[NEW],cc.xyw(5,row,9));

		  row+=2;
		  builder.add(new JLabel(tm[AGAIN].getLabelText()),cc.xy(3,row));
		  builder.add(mpw[AGAIN],cc.xyw(5,row,9));
		  
		  row+=2;
		  
		  return builder.getPanel();
	 }
	
	public JComponent getButtonUI(){			
			JPanel pa =new JPanel();
			
			pa.add(mb[OK]);
			pa.add(mb[CANCEL]);
			return pa;
	}
}
