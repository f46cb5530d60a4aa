/*
 * Builds the main card panel of the UV user interface and routes selection events from its plate
 * tables into the model. The constructor fills `cards` with one panel per card constant and stores
 * itself in model.g.uih. It then shows MANUALSTART, installs XPS_UI as the content pane, enables
 * the models, loads languages and units, and starts a one-minute clock timer. switchToCard records
 * `selCard` and brings a card to the front, and the typed getters hand individual cards to other
 * code. stateChanged copies values from the plate format selected in the manage-plates or
 * manual-start tables into the model, using `focusObject` to clear a previously focused job table.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.Components.CardPanel;
import com.dorviza.dfs.grapholas.HawkUV.Com.ExposeParams;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.HawkUV.Models.PlateFormatChooserModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkJobTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;

public class HawkUv_UI extends CardPanel implements StateChangeListener
{
	public final static int MANUALSTART=0;
	
	public final static int MANUALPROGRESS=1;
	
	public final static int MANUALREADY=2;
	
	public final static int OPTIONSMAIN=3;
	
	public final static int MANAGEPLATES=4;
	
	public final static int EDITPLATES=5;
	
	public final static int ENTERPIN=6;
	
	public final static int SERVICECARD=7;
	
	public final static int TEACHINPLATE=8;
	
	public final static int PREFERENCES=9;
	
	public final static int STEPTEST=10;
	
	public final static int MEASURECARD=11;
	
	public final static int MACHINESTATE=12;
	
	public final static int UPDATELIST=13;
	
	public final static int CHECKFLOORSTART=14;
	public final static int SYSTEMBACKUP=15;
	
	public final static int SETCLOCK=16;
	public final static int CHOOSEFORMAT=17;
	
	/**
	 * Size of `cards`; every card constant from 0 to 17 indexes into it, so a new card needs the
	 * next free index and this value raised by one.
	 */
	public final static int MAXCards=18;

	private static final long serialVersionUID = 876215776353l;
	
	
	/**
	 * Slot i holds the panel for card constant i; the typed getters below cast by index, so each
	 * slot must keep the exact type the constructor puts there.
	 */
	public JPanel[] cards;
	
	/**
	 * Last index passed to switchToCard, including indexes that reach the default branch and show
	 * no card.
	 */
	public int selCard=0;
    Timer clT ;
	HawkUv_Model model;

	HawkMenuBar menu;
	/**
	 * Source of the previous StateChangeEvent, kept so stateChanged can tell when events start
	 * arriving from a different table.
	 */
	public Object focusObject=null;
	
	
	
	public HawkUv_UI(HawkUv_Model model) 
	{
		this.model=model;
		
		// Registered before the cards are built; the keyboard listeners in Hawk_CFloor_StartUi
		// later reach the step test card through model.g.uih.
		model.g.uih=this;
		
		
		clT = new Timer();
		
		
		
		cards=new JPanel[MAXCards];
		
		cards[MANUALSTART]=new Hawk_ManualMAIN(model, this);
		
		cards[MANUALPROGRESS]=new Hawk_ManualProgress(model, this);
		
		cards[MANUALREADY]=new Hawk_ManualReady(model, this);
		
		cards[OPTIONSMAIN]=new Hawk_OptionsMain(model, this);
		
		cards[MANAGEPLATES]=new Hawk_ManagePlates(model, this);
		cards[EDITPLATES]=new Hawk_EditPlatesUi(model, this);
		
		cards[ENTERPIN]=new Hawk_PinInputUI(model, this);
		
		cards[SERVICECARD]=new Hawk_ServiceUI(model, this);
		cards[TEACHINPLATE]=new Hawk_TeachInUI(model, this);
		
		cards[PREFERENCES]=new Hawk_PreferencesUI(model, this);
		
		cards[STEPTEST]=new Hawk_StepTestUi(model, this);
		
		cards[MEASURECARD]=new Hawk_MeasureUi(model, this);
		
		cards[MACHINESTATE]=new Hawk_MachineStateUi(model, this);
		
		cards[UPDATELIST]=new Hawk_UpdateListUi(model, this);
		
		cards[CHECKFLOORSTART]=new Hawk_CFloor_StartUi(model, this);
		cards[SYSTEMBACKUP]=new Hawk_BackupUi(model, this);
		
		// Unlike the other cards, the clock card is given individual model parts rather than the
		// whole model.
		cards[SETCLOCK]=new SetClock_Ui(model.clkBack, model.clkSet, model.amPm, model.g.evo.blang, model.lf);
		cards[CHOOSEFORMAT]=new PlateFormatChooserUi(model, new PlateFormatChooserModel(model));
		
		//Switch to manual start
		switchToCard(MANUALSTART);
		
		
		// XPS_UI is only created after every card exists and becomes the content pane through
		// model.g.
		model.g.xui=new XPS_UI(model.g);
		model.g.setContentPane(model.g.xui);

		model.setEnable(true);
		model.manage_model.setEnable(true);
		
		Hawk_OptionsMain ui=getOptionsMainUi();
		ui.setTitleString(model.g.evo.blang.getMessage(856));
		
		model.updateLanguages();
		model.selectLanguage();
		
		model.setUnits();
		model.selectUnit();
		// setClock fills the time strings once now, and the timer repeats it with delay 0 and
		// period 60000 ms, so every minute on the Timer's own background thread.
		setClock();
		clT.schedule(new CTimer(),0,60000);
	}
	
	
	
	/**
	 * Every named case resets the mouse position, stores `selCard`, repaints and shows that card;
	 * SETCLOCK also refreshes its time first. An index with no case, such as 18 or -1, only
	 * updates `selCard` and never indexes `cards`, so it throws nothing.
	 */
	public void switchToCard(int ToCard)
	{
		switch(ToCard)
		{

		case MANUALSTART:
			model.g.resetMousePosition();
			selCard=ToCard;
			cards[ToCard].repaint();
			showCard(cards[ToCard]);
			break;
		
			case MANUALPROGRESS:
				model.g.resetMousePosition();
				selCard=ToCard;
				cards[ToCard].repaint();
				showCard(cards[ToCard]);
				
			break;
			
			case MANUALREADY:
				model.g.resetMousePosition();
				selCard=ToCard;
				cards[ToCard].repaint();
				showCard(cards[ToCard]);
				
			break;
			
			case OPTIONSMAIN:
				model.g.resetMousePosition();
				selCard=ToCard;
				cards[ToCard].repaint();
				showCard(cards[ToCard]);
			break;
			
			case MANAGEPLATES:
				model.g.resetMousePosition();
				selCard=ToCard;
				cards[ToCard].repaint();
				
				showCard(cards[ToCard]);
				
			break;
			
			
			case EDITPLATES:
				model.g.resetMousePosition();
				selCard=ToCard;
				cards[ToCard].repaint();
				showCard(cards[ToCard]);
				
			break;
			
			case ENTERPIN:
				model.g.resetMousePosition();
				selCard=ToCard;
				cards[ToCard].repaint();
				
				showCard(cards[ToCard]);
				
			break;
			
			case SERVICECARD:
				model.g.resetMousePosition();
				selCard=ToCard;
				cards[ToCard].repaint();
				
				showCard(cards[ToCard]);
				
			break;
			
			case TEACHINPLATE:
				model.g.resetMousePosition();
				selCard=ToCard;
				cards[ToCard].repaint();
				
				showCard(cards[ToCard]);
				
			break;
			
			
			case UPDATELIST:
				model.g.resetMousePosition();
				selCard=ToCard;
				cards[ToCard].repaint();
				
				showCard(cards[ToCard]);
				
				
			break;
			
			
case PREFERENCES:
	model.g.resetMousePosition();
	selCard=ToCard;
	cards[ToCard].repaint();
	
	showCard(cards[ToCard]);
	
	
break;
	
			case STEPTEST:
				model.g.resetMousePosition();
				selCard=ToCard;
				cards[ToCard].repaint();
				showCard(cards[ToCard]);
				
				
			break;
			
			case MEASURECARD:
				model.g.resetMousePosition();
				selCard=ToCard;
				cards[ToCard].repaint();
				showCard(cards[ToCard]);
				
			break;

				case MACHINESTATE:
					model.g.resetMousePosition();
					selCard=ToCard;
					cards[ToCard].repaint();
					showCard(cards[ToCard]);
					
				break;
				
				case CHECKFLOORSTART:
					model.g.resetMousePosition();
					selCard=ToCard;
					cards[ToCard].repaint();
					showCard(cards[ToCard]);
					
				break;
				
				case SYSTEMBACKUP:
					model.g.resetMousePosition();
					selCard=ToCard;
					cards[ToCard].repaint();
					showCard(cards[ToCard]);
					
				break;
				
				case SETCLOCK:
					model.g.resetMousePosition();
					selCard=ToCard;
					cards[ToCard].repaint();
					// Refreshing before showCard makes the clock card open with the current time
					// rather than the time it last held.
					SetClock_Ui ui=getClockUi();
					ui.updateTime();
					showCard(cards[ToCard]);
					
				break;
				
				
				case CHOOSEFORMAT:
					model.g.resetMousePosition();
					selCard=ToCard;
					cards[ToCard].repaint();
					showCard(cards[ToCard]);
					
				break;
				
			default:
				model.g.resetMousePosition();
				selCard=ToCard;
				
				break;

		}
		repaint();
	}

	/**
	 * Each getter casts its fixed slot; moving a card to another index without changing its getter
	 * fails with ClassCastException.
	 */
	public PlateFormatChooserUi getChooserUi()
	{
		return (PlateFormatChooserUi)(cards[CHOOSEFORMAT]);
	}
	

	public SetClock_Ui getClockUi()
	{
		return (SetClock_Ui)(cards[SETCLOCK]);
	}
	
	public Hawk_BackupUi getBackupUi()
	{
		return (Hawk_BackupUi)(cards[SYSTEMBACKUP]);
	}
	
	public Hawk_CFloor_StartUi getHawk_CFloor_StartUi()
	{
		return (Hawk_CFloor_StartUi)(cards[CHECKFLOORSTART]);
	}
	
	public Hawk_UpdateListUi getUpdateListUi()
	{
		return (Hawk_UpdateListUi)(cards[UPDATELIST]);
	}
	
	public Hawk_MachineStateUi getMachineStateUi()
	{
		return (Hawk_MachineStateUi)(cards[MACHINESTATE]);
	}
	
	public Hawk_MeasureUi getMeasureUi()
	{
		return (Hawk_MeasureUi)(cards[MEASURECARD]);
	}
	
	public Hawk_StepTestUi getStepTestUi()
	{
		return (Hawk_StepTestUi)(cards[STEPTEST]);
	}
	
	public Hawk_ManualMAIN getManualStartUi()
	{
		return (Hawk_ManualMAIN)(cards[MANUALSTART]);
	}
	
	public Hawk_ManualProgress getManualProgressUi()
	{
		return (Hawk_ManualProgress)(cards[MANUALPROGRESS]);
	}
	
	public Hawk_ManualReady getManualReadyUi()
	{
		return (Hawk_ManualReady)(cards[MANUALREADY]);
	}
	
	public Hawk_OptionsMain getOptionsMainUi()
	{
		return (Hawk_OptionsMain)(cards[OPTIONSMAIN]);
	}
	
	public Hawk_ManagePlates getManagePlatesUi()
	{
		return (Hawk_ManagePlates)(cards[MANAGEPLATES]);
	}
	
	public Hawk_EditPlatesUi getEditPlatesUi()
	{
		return (Hawk_EditPlatesUi)(cards[EDITPLATES]);
	}
	
	
	public Hawk_PinInputUI getEnterPinUi()
	{
		return (Hawk_PinInputUI)(cards[ENTERPIN]);
	}
	
	public Hawk_ServiceUI getServiceUi()
	{
		return (Hawk_ServiceUI)(cards[SERVICECARD]);
	}
	
	public Hawk_TeachInUI getTeachInUi()
	{
		return (Hawk_TeachInUI)(cards[TEACHINPLATE]);
	}
	
	public Hawk_PreferencesUI getPreferencesUi()
	{
		return (Hawk_PreferencesUI)(cards[PREFERENCES]);
	}
	
	/**
	 * Formats a single timestamp twice, so the menu time and the preferences date string always
	 * agree.
	 */
	public void setClock() 
	{
		if(menu!=null && model.g.def.showClock)
		{
			
			
		}
		
		 Date d=new Date();
		 long time=d.getTime();
		SimpleDateFormat datef=null;
		SimpleDateFormat dd=null;
		
		// With h24 set, 14:05 shows as "14:05" and "MM/dd/yy 14:05"; otherwise the same moment
		// shows as "02:05 PM".
		if(model.g.def.h24)
		{
			datef=new SimpleDateFormat("HH:mm");
			dd=new SimpleDateFormat("MM/dd/yy HH:mm");
		}
		else
		{
			 datef=new SimpleDateFormat("hh:mm a");
			 dd=new SimpleDateFormat("MM/dd/yy hh:mm a");
		}
		String t=datef.format(new Date(time));
		
		String s=dd.format(new Date(time));
		
		menu.setTime(t);
		getPreferencesUi().setDateString(s);
		
	}
	
	
	
	
	/**
	 * Passes the visibility update to just four cards: manual start, manage plates, step test and
	 * edit plates.
	 */
	public void setVisability()
	{
		getManualStartUi().setVisability();
		getManagePlatesUi().setVisability();
		getStepTestUi().setVisability();
		getEditPlatesUi().setVisability();
	}
	
	public void deSelectJobTableRow(HawkJobTable tab)
	{
		tab.focusLost();
	}
	
	public void stateChanged(StateChangeEvent e)
	{
		Object o=e.getSource();
		
		// When events start coming from a new source and the previous one was a HawkJobTable, that
		// table's focusLost clears its highlighted row.
		if(focusObject!=null && focusObject!=o)
		{
			if(focusObject instanceof HawkJobTable)
			{
				HawkJobTable tab=(HawkJobTable )(focusObject);
				deSelectJobTableRow(tab);
			}
		}
		
		Hawk_ManagePlates ui=getManagePlatesUi();
		Hawk_ManualMAIN mui=getManualStartUi();
		Hawk_StepTestUi sui=getStepTestUi();
		// "Default" is a fallback only; each table branch overwrites it with
		// model.chosenPlateFormat before looking up a format.
		String format="Default";
		// Branches are picked by identity against each card's table instance, so events from any
		// other source only update focusObject.
		if(e.getSource()==ui.table)
		{
			Object ob=ui.table.getSelectedObject();
			
			UvPlateElement pe=(UvPlateElement)(ob);
			
			
			format=model.chosenPlateFormat;
			
			if(pe!=null)
			{
				// If the selected plate lacks the chosen format, pf is null and no values are
				// copied, but the visibility and enable calls below still run.
				PlateFormat pf=pe.findPlateFormat(format);
				if(pf!=null)
				{
					
					model.manage_model.dm.setValue(pf.getRelief(), true);
					model.manage_model.thDm.setValue(pf.getThickness(),true);
					
					model.manage_model.setInfoString(pe);
					
					ExposeParams ep=pf.getMainExposeParams();
					if(ep!=null)
					{
						// Copies the back energy into model.userBE, the same value the back energy
						// display on the check-floor start card shows.
						model.userBE.setValue(ep.getUsedBackEnergy());
					}
					
					model.manage_model.setEnable(true);
					
					
					model.manage_model.prog.setValue(pe.program);
					model.manage_model.setDisplayValues(format);
					
					ui.repaint();
				}
				
			}
			// Runs whether or not a plate is selected, so the manage card's controls follow an
			// empty selection too.
			ui.setVisability();
			model.manage_model.setEnable(true);
		}
		else if(e.getSource()==mui.table)
		{
			Object ob=mui.table.getSelectedObject();
			
			if(ob!=null)
			{
			UvPlateElement pe=(UvPlateElement)(ob);
			
			
			
			format=model.chosenPlateFormat;
			
			if(pe!=null)
			{
				PlateFormat pf=pe.findPlateFormat(format);
				if(pf!=null)
				{
					
					// For the manual start table, relief is the only plate value copied, into
					// model.relief_dm.
					model.relief_dm.setValue(pf.getRelief(), true);
					
					model.setDisplayValues(format);
					
					mui.repaint();
				}
				
				
			}
		}
			model.setEnable(true);
		}
		else if(e.getSource()==sui.table)
		{
			// A step test selection only enables the step model; Hawk_CFloor_StartUi reads that
			// table's selection itself when values are entered.
			model.step_model.setEnable(true);
		}
		
		
		// Remembered after the branches, so the deselect check above always compares against the
		// previous event's source.
		focusObject=o;}

	/**
	 * Runs setClock on each timer tick, once a minute.
	 */
	class CTimer extends TimerTask 
	{
		public void run()
		{
	
			setClock();
		}
	}
	
}
