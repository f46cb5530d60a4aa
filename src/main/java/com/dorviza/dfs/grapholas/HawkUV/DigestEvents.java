/*
 * Turns state names and event reports from the exposure unit into changes on the shared exposer
 * model and UI, and builds localized error text for alert boxes. stateReceived looks a state name
 * up in UV_Commands.Buv_State_Names and sets the idle, busy, error and lock flags on
 * exposer.modelh, possibly starting the next exposure. eventReceived looks an event type up in
 * Buv_Evmask_Names and routes it to a handler for one subsystem. Most error paths end in
 * doMEventError or doMEventCoolerError, which fill a ten-slot text array, raise an alarm unless an
 * abort was requested, and may send CMD_RESET. The static gotMError splits a negative error number
 * into hundreds bands and wraps the resulting lines to a text box width.
 */
package com.dorviza.dfs.grapholas.HawkUV;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.HawkUV.Com.NetCommands;
import com.dorviza.dfs.grapholas.HawkUV.Com.UV_Commands;
import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_UI;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_ManualProgress;
import com.dorviza.dfs.grapholas.Models.BoxPrintObject;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.UV_Server.UVS_Commands;

import java.awt.Font;
import java.util.Vector;

public class DigestEvents {


	public final static int BUV_EXPOSE_ERROR_COVERLOCK = 7;
	public final static int BUV_EXPOSE_ERROR_CURRENT = 9;
	public final static int BUV_EXPOSE_ERROR_ABORTNOTPOSSIBLE = 31;
	public final static int BUV_EXPOSE_ERROR_OVERHEAT = 38;
	public final static int BUV_EXPOSE_ERROR_POWERSUPPLY = 39;
	public final static int BUV_EXPOSE_ERROR_CHILLER = 41;
	public final static int BUV_EXPOSE_ERROR_CHILLEROVERHEAT = 42;
	public final static int BUV_EXPOSE_ERROR_CHILLERFLOW = 43;

	public final static int BUV_EXPOSE_ERROR_SERVO = 46;
	public final static int BUV_EXPOSE_SECURITYCHAIN = 33;

	/**
	 * Owner whose model (modelh), UI (uih), environment (evo) and chillerwait flag every handler
	 * reads and changes; it is set once in the constructor.
	 */
	Exposer exposer;

	/**
	 * Cooler error numbers that doMEventCoolerError compares against the absolute event number;
	 * NONE adds no description line.
	 */
	public final static int UV_ERROR_COOLER_NONE = 0;
	public final static int UV_ERROR_COOLER_INTERLOCK_TEMP = 1;
	public final static int UV_ERROR_COOLER_INTERLOCK_COND = 2;
	public final static int UV_ERROR_COOLER_INTERLOCK_FLOW = 3;
	public final static int UV_ERROR_COOLER_INTERLOCK_LEVEL = 4;
	public final static int UV_ERROR_COOLER_INTERLOCK_UNKNW = 5;

	public DigestEvents(Exposer master) {
		super();
		exposer = master;
	}

//
// UV Events
//


	public void stateReceived(String state) {
		// An unknown state name gives -1 and falls to the default branch.
		int typeIndex = parse(UV_Commands.Buv_State_Names, state);

		switch ( typeIndex ) {
			case 0:			// MAINSTATE_STARTUP
			case 1:			// MAINSTATE_INITIALIZE
			case 7:			// MAINSTATE_EMERGENCY
				// These states only mark a reset as pending; IDLE clears the flag again.
				exposer.modelh.resetPending = true;
			break;

			case 2:	{		// MAINSTATE_IDLE
				exposer.evo.writeLog("MAINSTATE_IDLE received initBusy="+exposer.modelh.initBusy+" idle="+exposer.modelh.idle+" e.pop="+exposer.pop+" e.modelh.abortRequested="+exposer.modelh.getAbortRequested()+
					" e.modelh.exposing="+exposer.modelh.exposing+" e.modelh.getExposeMode()="+exposer.modelh.getExposeMode());

				exposer.modelh.updateTotalTime();
				// A finished move re-enables the controls here.
				if ( exposer.modelh.moving ) {
					exposer.modelh.moving = false;
					exposer.modelh.setEnable( true );
				}
				// With no abort and no pending error, a non-idle expose mode means more exposures
				// are queued, so the next one starts at once instead of going idle.
				if ( !exposer.modelh.getAbortRequested() && !exposer.modelh.getErrorPending() ) {
					if ( exposer.modelh.getExposeMode() != HawkUv_Model.EXPOSEIDLE ) {
						exposer.doStartMulti();
					} else {
						exposer.modelh.idle = true;
						if ( !exposer.modelh.undefinedMachineType )
							exposer.modelh.doUnLockExposer();
					}
				} else {
					// After an abort or error, a job the user or an auto job started is wound up:
					// ready is signalled, the exposer unlocked and all exposure flags cleared;
					// otherwise the exposer is marked locked before the unlock call.
					if ( exposer.modelh.userStartedExposure || exposer.modelh.autoJobActive ) {
						exposer.modelh.doManualReady( true );
						exposer.modelh.doUnLockExposer();
						exposer.modelh.autoJobActive = false;
						if ( exposer.modelh.getAbortRequested() )
							exposer.modelh.setAbortRequested( false );
						exposer.modelh.exposing = false;
						exposer.modelh.exposeStepTest = false;
						exposer.modelh.exposePending = false;
					} else {
						exposer.modelh.locked = true;
						exposer.modelh.doUnLockExposer();
					}
				}
				// These clears run on every IDLE, so IDLE is where abort, error and the error
				// record are reset; a later MainState error can raise an alert again only after
				// this.
				exposer.modelh.resetPending = false;
				exposer.modelh.setAbortRequested( false );
				exposer.modelh.setErrorRec( false );		// reset after reset!
				exposer.modelh.initBusy = false;
				exposer.modelh.error = false;
				exposer.modelh.idle = true;
				exposer.modelh.updateState();
			}
			break;

			case 3:		// MAINSTATE_BUSY: GRIP Move command received or exposure started!
			{
				// BUSY means different things: under the non-162 protocol it is the exposure
				// start, under the 162 protocol it follows the chiller wait of state 9, so the bar
				// switches from indeterminate to a countdown of expectedExposureTime.
				if ( !exposer.modelh.is162Protocoll ) {		// exposure command!
					exposer.modelh.idle = false;
					exposer.modelh.exposePending = true;
					exposer.uih.switchToCard( HawkUv_UI.MANUALPROGRESS );		// run card
					exposer.modelh.error = false;
				} else {
					Hawk_ManualProgress mui = exposer.uih.getManualProgressUi();
					exposer.chillerwait = false;
					mui.progress.setIndeterminate(false);
					mui.progress.setRemainingTime( exposer.modelh.expectedExposureTime );
				}
			}
			break;

			case 4:		// MAINSTATE_EXPOSE_STEP_TSET
			{
				// Step test locks the menus like a normal exposure and also sets the step-test
				// flag, which IDLE or a MainState error clears.
				exposer.modelh.idle = false;
				exposer.modelh.exposePending = true;		// lock the menus
				exposer.modelh.exposeStepTest = true;

				Hawk_ManualProgress mui = exposer.uih.getManualProgressUi();
				mui.progress.setIndeterminate(false);
				exposer.chillerwait = false;
				exposer.modelh.error = false;
			}
			break;

			// No flags change while running; remaining time arrives separately through System Time
			// events.
			case 5:		// MAINSTATE_EXPOSE_RUNNING
			break;

			case 6:		// MAINSTATE_ERROR
				exposer.modelh.error = true;
			break;

			case 8:		// MainState ERROR
			{
				exposer.evo.writeLog("DigestEvents: State Error received e.modelh.abortRequested="+exposer.modelh.getAbortRequested());
				exposer.modelh.initBusy = false;
				exposer.modelh.exposing = false;
				exposer.modelh.exposeStepTest = false;
				// Error pending is set in both branches, so an IDLE that follows while it is still
				// set takes the wind-up or locked path instead of starting another exposure.
				exposer.modelh.setErrorPending(true,"MainState Error");
				// With an abort requested the error is the expected result of the abort, so it is
				// recorded and the expose mode reset without an alert. Otherwise the alert is
				// raised only if no error is recorded yet, so repeated error states between two
				// IDLEs give one alert; 999 keeps the number out of the text.
				if ( exposer.modelh.getAbortRequested() ) {
					exposer.modelh.setErrorRec(true);
					exposer.modelh.error = true;
					exposer.modelh.idle = false;
					exposer.modelh.setExposeMode( HawkUv_Model.EXPOSEIDLE );		// reset
				} else {
					if ( !exposer.modelh.getErrorRec() ) {
						exposer.modelh.setErrorRec(true);
						exposer.modelh.error = true;
						exposer.modelh.idle = true;
						doMEventError( "Main State error", 999 );
					}
				}
			}
			break;

			case 9:		// waiting for the chiller (162 protocol only)
			{
				// Ignored under the non-162 protocol; under 162 it opens the progress card with an
				// indeterminate bar and a blank time until BUSY brings the countdown.
				if ( exposer.modelh.is162Protocoll ) {
					exposer.modelh.idle = false;
					exposer.modelh.exposePending = true;		// see idle
					exposer.uih.switchToCard( HawkUv_UI.MANUALPROGRESS );		// run card
					Hawk_ManualProgress mui = exposer.uih.getManualProgressUi();
					exposer.chillerwait = true;
					mui.progress.setIndeterminate(true);
					exposer.modelh.updateUITimeDisplay( "" );
					exposer.modelh.error = false;
				}
			}
			break;

			case 10:		// Move
				exposer.evo.writeLog("DigestEvents: move command received!");
				// The next IDLE clears moving and re-enables the controls.
				exposer.modelh.moving = true;
				exposer.modelh.setEnable( true );
			break;

			default:
			{
				exposer.modelh.idle = false;
				// The exposer is locked unless an exposure is running with no elapsed time yet:
				// exposing with passed 0 leaves it unlocked, while exposing with passed 5, or not
				// exposing, locks it.
				int passed = exposer.uih.getManualProgressUi().progress.getTimePassed();
				boolean show = exposer.modelh.exposing && passed > 0;
				exposer.evo.writeLog( "DigestEvents: unknown event received="+state+" typeIndex="+typeIndex );
				if ( !exposer.modelh.exposing || show )
					exposer.modelh.doLockExposer();
			}
			break;

		}
		// Controls are re-enabled after every state, whichever branch ran.
		exposer.modelh.setEnable( true );
	}

  /**
   * Returns null for a positive errNo; zero or a negative number is negated and looked up by
   * hundreds band, e.g. -203 gives 203, band 200 and offset 3, hence message 939. Numbers with no
   * matching case still get the header, blank and number lines.
   */
  public static String[] gotMError( int errNo, String messg, int widthOfTheTextbox, Font f, EnvironmentObject evo ) {
	int err = -errNo;
	if ( err < 0 )
		return null;

	int index = 0;
	Vector<String> msg = new Vector<String>();

	int d = 0;
	// d steps through band starts 0, 100 and so on up to 600, then jumps to 1000 and 1100; each
	// branch subtracts d so its switch sees only the offset.
	if ( err >= d && err < d+100 ) {	// 0..99 generic errors
		err = err-d;			// remove the offset 0
		switch ( err ) {
			case 1: msg.addElement( evo.blang.getMessage( 921 ) ); break;	// laser
			case 2: msg.addElement( evo.blang.getMessage( 922 ) ); break;	// pos
			case 5: msg.addElement( evo.blang.getMessage( 911 ) ); break;	// safety

			case 3:
			case 4: msg.addElement( evo.blang.getMessage( 939 ) ); break;
			case 6: msg.addElement( evo.blang.getMessage( 939 ) ); break;
		}
	} else {
		d = d+100;
		if ( err >= d && err < d+100 ) {			// UV: 100-199
			err = err-d;			// remove the offset 100
			switch (err) {
				case 1: msg.addElement( evo.blang.getMessage( 923 ) ); break;
				case 2: msg.addElement( evo.blang.getMessage( 923 ) ); break;
				case 3: msg.addElement( evo.blang.getMessage( 924 ) ); break;
				case 4: msg.addElement( evo.blang.getMessage( 926 ) ); break;
			}
		} else {
			d = d+100;
			if ( err >= d && err < d+100 ) {		// DRIVE: 200-299
				err = err-d;			// remove the offset 200
				switch (err) {
					case 20: msg.addElement( evo.blang.getMessage( 873 ) ); break;	// paper end
					case 21: msg.addElement( evo.blang.getMessage( 945 ) ); break;	// abort
					case 22: msg.addElement( evo.blang.getMessage( 874 ) ); break;	// open
					case 23: msg.addElement( evo.blang.getMessage( 871 ) ); break;	// air
					case 24: msg.addElement( evo.blang.getMessage( 930 ) ); break;	// transportation failed
					case 7: msg.addElement( evo.blang.getMessage( 929 ) ); break;		// 207
					case 5: msg.addElement( evo.blang.getMessage( 926 ) );		// 205
						break;
					case 1: msg.addElement( evo.blang.getMessage( 925 ) ); 		// 201
						break;
					case 2:
					case 3:		// roller block
					case 6: msg.addElement( evo.blang.getMessage( 939 ) ); break;	// 202, 203, 206
					case 4: msg.addElement( evo.blang.getMessage( 928 ) ); 		// check pos 204
						break;

					case 25: msg.addElement( evo.blang.getMessage( 928 ) ); 		// check pos 225
						break;

					case 30:
					case 31:
					case 32: msg.addElement( evo.blang.getMessage( 931 ) ); break;	// check roller pressure

				}
			} else {
				d = d+100;
				if ( err >= d && err < d+100 ) {		// PRINTHEAD: 300-399
					err = err-d;			// remove the offset 300
					switch (err) {
						case 1:
						case 2: msg.addElement( evo.blang.getMessage( 934 ) ); break;			// plate blockage
						case 3: msg.addElement( evo.blang.getMessage( 927 ) ); break;			// plate blockage
						case 4:
						case 5:
						case 6: msg.addElement( evo.blang.getMessage( 925 ) ); 				// 304-306
							break;
					}
				} else {
					d = d+100;
					if ( err >= d && err < d+100 ) {	// TRANSPORT: 400-499
						// Transport numbers get no message line.
						err = err-d;			// remove the offset 400

					} else {
						d = d+100;
						if ( err >= d && err < d+100 ) {	// FEEDER: 500-599
							err = err-d;			// remove the offset 500
							switch (err) {
								case 1: msg.addElement( evo.blang.getMessage( 923 ) ); break;			// 501
								case 2: msg.addElement( evo.blang.getMessage( 923 ) ); break;			// 502
								case 3: msg.addElement( evo.blang.getMessage( 923 ) ); break;			// 503
								case 4: msg.addElement( evo.blang.getMessage( 923 ) ); break;			// 504
								case 5: msg.addElement( evo.blang.getMessage( 923 ) ); break;			// 505
								case 6: msg.addElement( evo.blang.getMessage( 923 ) ); break;			// 506
							}
						} else {
							d = d+100;
							if ( err >= d && err < d+100 ) {	// CDI: 600-699
								err = err-d;			// remove the offset 600
								switch (err) {
									case 1: msg.addElement( evo.blang.getMessage( 923 ) ); break;
								}
							} else {	// 700-999 have no messages
								// d is 600 here, so adding 400 makes the next band 1000-1099.
								d = d+400;
								if ( err >= d && err < d+100 ) {
									err = err-d;			// remove the offset 1000
									switch ( err ) {
										case 1: msg.addElement( evo.blang.getMessage( 923 ) ); break;			// 1001
										case 2: msg.addElement( evo.blang.getMessage( 932 ) ); break;			// 1002
										case 3: msg.addElement( evo.blang.getMessage( 998 ) ); break;			// 1003
										case 4: msg.addElement( evo.blang.getMessage( 999 ) ); break;			// 1004
									}
								} else {
									d = d+100;
									if ( err >= d && err < d+100 ) {					// ROLLER: 1100-1199
										err = err-d;			// remove the offset 1100
										switch ( err ) {
											case 1:
											case 2: msg.addElement( evo.blang.getMessage( 934 ) ); break;			// plate blockade
											case 3: msg.addElement( evo.blang.getMessage( 927 ) ); break;			// plate blockade
											case 4:
											case 5: msg.addElement( evo.blang.getMessage( 925 ) ); 				// 1104, 1105
												break;
											case 6: msg.addElement( evo.blang.getMessage( 933 ) ); break;		// plate card sensor
										}
									} else {
										d = d+100;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	// Slot 0 holds the error header, then the band messages, a blank line and the raw number with
	// messg; for -203 that is the header, message 939, a blank line and "No.:203 messg".
	String[] txt = new String[10];
	txt[ index++ ] = evo.blang.getMessage( 878 );					// Fehler (index 878)

	for ( int n = 0; n < msg.size(); n++ )
		txt[ index++ ] = msg.elementAt( n );
	txt[ index++ ] = " ";
	txt[ index++ ] = "No.:"+(-errNo)+" "+messg;

	// Each non-null line is wrapped to the box width minus the gap by Printf.createTextLines, and
	// the pieces are collected in order; unfilled null slots are skipped.
	int gap = 10;			// layout issue: the alert box gap on both sides
	int safeW  = widthOfTheTextbox - gap;		// indent the textlines
	Vector<String> v = new Vector<String>();
	for ( int n = 0; n < txt.length; n++ ) {
		int iconW = 0;
		if ( txt[n] != null ) {
			BoxPrintObject b = new Printf().createTextLines( txt[n], safeW, f, iconW );
			if ( b.lines != null && b.lines.length > 0 )
				for ( int i = 0; i < b.lines.length; i++ )
					v.addElement( b.lines[i] );
		}
	}
	// The wrapped list replaces txt only when wrapping produced lines; otherwise the ten-slot
	// array is returned as built.
	if ( v.size() > 0 ) {
		txt = new String[ v.size() ];
		v.copyInto( txt );
	}

	return txt;
  }



  public void eventReceived( String type, String info, int event, int error, String params, Vector<Object[]> objektList ) {
	// Type names match case-insensitively; an unknown type gives -1 and the event is dropped.
	int typeIndex = parse( UV_Commands.Buv_Evmask_Names, type );

	if ( typeIndex >= 0 )
		switchEvent( typeIndex, info, event, error, params, objektList );
  }

  /**
   * Dispatches on the type index; an index matching none of the listed constants is ignored.
   */
  private void switchEvent( int type, String info, int event, int error, String params, Vector<Object[]> objektList ) {
	switch ( type ) {
		case UV_Commands.BUV_ETYPE_SYSTEM: doSystemEvent( info, event, error, params );
			break;
		case UV_Commands.BUV_ETYPE_UV: doUVEvent( info, event, error, params );
			break;
		case UV_Commands.BUV_ETYPE_MOTOR: doMotorEvent( info, event, error, params );
			break;
		case UV_Commands.BUV_ETYPE_COOLER: doCoolerEvent( info, event, error, params );
			break;
		case UV_Commands.BUV_ETYPE_CDI: doCDIEvent( info, event, error, params );
			break;
		case UV_Commands.BUV_ETYPE_PH: doPHEvent( info, event, error, params );
			break;
		case UV_Commands.BUV_ETYPE_SAFETY: doSafetyEvent( info, event, error, params );
			break;
		case UV_Commands.BUV_ETYPE_MAINTENANCE: doMaintEvent( info, event, error, params );
			break;
	}
  }

  /**
   * Error raises a System alert, Status is ignored, and Time passes event as the remaining
   * milliseconds with the chosen plate format to the model; any other info does nothing.
   */
  private void doSystemEvent( String info, int event, int error, String params ) {
	if ( info.equalsIgnoreCase( "Error" ) )
		doMEventError( "System", event );
	else
	if ( info.equalsIgnoreCase( "Status" ) ) {
		// status events are ignored
	} else
	if ( info.equalsIgnoreCase( "Time" ) ) {
		int timeMS = event;		// in ms
		exposer.modelh.updateWithRemainingTimeInfoFromBuvd( timeMS, exposer.modelh.chosenPlateFormat );
	}
  }

  private void doUVEvent( String info, int event, int error, String params ) {
	if ( info.equalsIgnoreCase( "Error" ) )
		doMEventError( "UV", event );
  }

  private void doMotorEvent( String info, int event, int error, String params ) {
	if ( info.equalsIgnoreCase( "Error" ) )
		doMEventError( "Motor", event );
  }

  /**
   * Error goes through the cooler-specific alert; STATUS with event 3 starts the chiller warm-up
   * wait and any other STATUS value ends it. The progress display is refreshed after every cooler
   * event, whatever the info.
   */
  private void doCoolerEvent( String info, int event, int error, String params ) {
	if ( info.equalsIgnoreCase( "Error" ) ) {
		doMEventCoolerError( "Cooler", event );
	} else
	if ( info.equalsIgnoreCase( "STATUS" ) ) {
		if ( event == 3 ) {
			System.out.println("Aufwärmphase Kühler gestartet!");
			exposer.chillerwait = true;
		} else {
			System.out.println("Aufwärmphase Kühler beendet!");
			exposer.chillerwait = false;
		}
	}
	exposer.modelh.setActualProgress();		// dig out the chiller event here..
  }

  private void doCDIEvent( String info, int event, int error, String params ) {
	if ( info.equalsIgnoreCase( "Error" ) ) {
		doMEventError( "CDI", event );
	}
  }

  private void doPHEvent( String info, int event, int error, String params ) {
	if ( info.equalsIgnoreCase( "PLATESTATE" ) ) {
		// Only this plate state is forwarded: params goes to the server connection with a leading
		// space as STS_UVS_PHDONE.
		if ( event == 88 ) {		// plate released from the print head
			System.out.println("XPS:DigestEvents.doPHEvent() MEvent Plate was released from PH ("+event+")");
			exposer.usc.pgh.sendInfo( UVS_Commands.STS_UVS_PHDONE, " "+params, exposer.evo, "STS_UVS_PHDONE"  );
		}
	}
  }

  private void doSafetyEvent( String info, int event, int error, String params ) {
	if ( info.equalsIgnoreCase( "Error" ) ) {
		doMEventError( "Safety", event );
	}
  }

  private void doMaintEvent( String info, int event, int error, String params ) {
	if ( info.equalsIgnoreCase( "Error" ) ) {
		doMEventError( "Maintenance", event );
	}
  }



  /**
   * Both arguments are ignored; 999 makes doMEventError leave the number out of the text.
   */
  public void doUVBusyError( int cmd, int error ) {
	doMEventError( "UV Busy Error", 999 );
  }


  /**
   * Unlike doMEventError, this marks the error as pending rather than recorded and always sends
   * CMD_RESET, even while an abort is requested. Example: no -3 gives err_no 3 and the lines
   * "Cooler No.:3", message 886, then the error and help lines.
   */
  private void doMEventCoolerError( String system, int no ) {
	int index = 0;
	exposer.modelh.error = true;
	exposer.modelh.setErrorPending(true,"Cooler Error");
	String[] txt = new String[10];

	// The sign is dropped, so -3 and 3 select the same description.
	int err_no = Math.abs( no );

	if ( system != null ) {
		txt[index] = system;
		txt[ index ] += " No.:"+Math.abs( no );
		index++;
		if ( err_no != UV_ERROR_COOLER_NONE ) {
			if ( err_no == UV_ERROR_COOLER_INTERLOCK_TEMP ) txt[ index++ ] = exposer.evo.blang.getMessage( 886 ); else	// cooler interlock
			if ( err_no == UV_ERROR_COOLER_INTERLOCK_COND ) txt[ index++ ] = exposer.evo.blang.getMessage( 885 ); else		// cooler interlock cond generell
			if ( err_no == UV_ERROR_COOLER_INTERLOCK_FLOW ) txt[ index++ ] = exposer.evo.blang.getMessage( 886 ); else		// cooler interlock
			if ( err_no == UV_ERROR_COOLER_INTERLOCK_LEVEL ) txt[ index++ ] = exposer.evo.blang.getMessage( 886 ); else		// cooler interlock
			if ( err_no == UV_ERROR_COOLER_INTERLOCK_UNKNW ) txt[ index++ ] = exposer.evo.blang.getMessage( 886 ); 			// cooler interlock
		}
	}

	txt[index++] = exposer.evo.blang.getMessage( 878 );			// Error
	txt[index++] = exposer.evo.blang.getMessage( 879 );			// Hilfe

	if ( !exposer.modelh.getAbortRequested() )
		exposer.Alarm( txt, 0, null, true );

	exposer.sendInfo( NetCommands.CMD_RESET, "", exposer.evo, "CMD_RESET"  );
  }



  /**
   * Builds up to four lines: the system name with " No.:n" unless n is 999 (safety number 3 is
   * replaced by one dedicated line), the error line and a help line. With pop-ups the alert shows
   * them and CMD_RESET follows, even when an abort held the alert back; without pop-ups the same
   * text minus the help line goes to the model's status display and no reset is sent.
   */
  private void doMEventError( String system, int n ) {
	int index = 0;
	exposer.modelh.error = true;
	// Setting the record here makes a following MainState error skip its own alert until IDLE
	// clears it.
	exposer.modelh.setErrorRec(true);
	String[] txt = new String[10];

	int no = Math.abs( n );

	if ( system != null ) {
		if ( system.equalsIgnoreCase("safety") && no == 3 ) {
			txt[index++] = exposer.evo.blang.getMessage( 911 );		// blockade
		} else {
			txt[index] = system;
			if ( no!=999 ) txt[ index ] += " No.:"+Math.abs( no );
			index++;
			txt[index++] = exposer.evo.blang.getMessage( 878 );			// Fehler
		}
	}

	txt[index++] = exposer.evo.blang.getMessage( 879 );			// Hilfe

	if ( !exposer.modelh.getAbortRequested() ) {
		if ( exposer.modelh.usePopUps ) {
			exposer.Alarm(txt, 0, null, true);
		} else {
			// A fresh array, so the help line built above does not appear in the status text.
			txt = new String[10];
			index = 0;
			if ( system != null ) {
				if ( system.equalsIgnoreCase( "safety" ) && no == 3 ) {
					txt[index++] = exposer.evo.blang.getMessage( 911 );      // blockade
				} else {
					txt[index] = system;
					if ( no != 999 ) txt[index] += " No.:" + Math.abs( no );
					index++;
					txt[index++] = exposer.evo.blang.getMessage( 878 );      // Fehler
				}
			}
			exposer.modelh.updateState( txt );
		}
	}
	if ( exposer.modelh.usePopUps )
		exposer.sendInfo( NetCommands.CMD_RESET, "", exposer.evo, "CMD_RESET"  );
  }




  /**
   * Case-insensitive linear search that returns the first matching index, so duplicates resolve to
   * the earliest entry; returns -1 when nothing matches or the list is empty.
   */
  static public int parse( String[] list, String key ) {
	int n;
	int typeIndex = -1;
	for ( n = 0; n< list.length; n++ )
		if ( key.equalsIgnoreCase( list[n] ) ) {
			typeIndex = n;
			break;
		}
	return typeIndex;
  }



}
