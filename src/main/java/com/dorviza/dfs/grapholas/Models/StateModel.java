/*
 * Holds an on/off value for one control together with its display data: label text or icon, off
 * and inactive icons, tooltip, visibility and enabled flag. Value changes go to value listeners.
 * Label text, icon, visibility and enabled changes go to state listeners. Alternate listeners
 * receive an int code, and touchpad components receive focus, key, enter and event notifications.
 * Each fire method builds a new event for each listener and calls the listeners in the order they
 * registered.
 */
package com.dorviza.dfs.grapholas.Models;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class StateModel implements ValueModel, TouchpadReceiver 
{
	private boolean val;
	public boolean debug;
	/**
	 * Public flag read by hasTouchpadInput and written by setTouchpadInput.
	 */
	public boolean isLEDUVInputSelected;
	private boolean doKeyboard;
	private boolean enabled = true;
	private boolean visible = true;
	private String text  = null;
	private String laText = "";
	private ImageIcon icon = null;
	private ImageIcon offIcon = null;
	private ImageIcon inactiveIcon;
	/**
	 * Free integer set and read through setMisc and getMisc; nothing else in this class uses it.
	 */
	private int misc;
	
	protected Vector listenerArray = new Vector();
	protected Vector alternateListenerArray = new Vector();
	protected Vector componentListenerArray = new Vector();
	protected Vector enableListenerArray = new Vector();
	
	/**
	 * The object given to the constructor, kept as it is even after laText or icon change.
	 */
	private Object label;
	
	public StateModel( boolean val, Object label )
	{
		this.val = val;
		this.label = label;
		// A String label becomes laText. Anything else is cast to ImageIcon, so other types throw
		// ClassCastException, and a null label just leaves icon null.
		if (label instanceof String) {
			laText = (String)label;
		} else {
			icon = (ImageIcon)label;
		}
	}
	
	public StateModel( Object label )
	{
		this( false, label );
	}

	public void setToolTipText( String t )
	{
		text = t;
	}

	public String getToolTipText()
	{
		return ( text );
	}

	public void setLabelText( String t )
	{
		laText = t;
		fireEnableStateChanged(false);
	}

	public String getLabelText()
	{
		return laText;
	}
	
	public void setDoKeyboard(boolean b) {
		doKeyboard = b;
	}
	
	public boolean getDoKeyboard() {
		return doKeyboard;
	}
	
	public void setMisc( int t )
	{
		misc = t;
	}

	public int getMisc()
	{
		return misc;
	}
	

	public void setVisible( boolean b )
	{
		visible = b;
		fireEnableStateChanged(false);
	}

	public boolean isVisible()
	{
		return visible;
	}
	
	/**
	 * Unlike setIcon, this method and setInactiveIcon notify no listener, so a control sees the
	 * new icon only when it next reads it.
	 */
	public void setOffIcon( ImageIcon o )
	{
		offIcon = o;
	}

	public void setIcon( ImageIcon i )
	{
		icon = i;
		fireEnableStateChanged(false);
	}
	
	public void setInactiveIcon( ImageIcon i ) 
	{
		inactiveIcon = i;
	}
	
	public ImageIcon getInacativeIcon() 
	{
		return inactiveIcon;
	}

	public Icon getIcon()
	{
		return icon;
	}

	public Icon getOffIcon()
	{
		return offIcon;
	}
	
	public Object getLabelObject() 
	{
		return label;
	}
	public boolean getState()
	{
		return val;
	}

	public Object getValue()
	{
		return new Boolean( val );
	}

	public boolean getModelValue()
	{
		return val;
	}
	
	/**
	 * Goes through setValue so that value listeners are notified.
	 */
	public void setSelected( boolean b )
	{
		setValue( new Boolean( b ));
	}

	/**
	 * Requires a Boolean; null or another type throws before val changes.
	 */
	public void setValue( Object v ) throws IllegalArgumentException
	{
		val = ( ( Boolean )v ).booleanValue();
		fireStateChanged();
	}

	public void setEnabled( boolean b )
	{
		enabled = b;
		fireEnableStateChanged(false);
	}
	
	public boolean isEnabled()
	{
		return ( enabled );
	}

	public String toString()
	{
		return( val ? "true" : "false" );
	}
	
	/**
	 * Unlike addStateListener, registering does not call the listener, so it first hears of the
	 * value at the next change.
	 */
	public void addChangeListener( ValueChangeListener l )
	{
		listenerArray.addElement( l );
	}
	
	/**
	 * Drops every value listener by replacing the vector; state, alternate and touchpad listeners
	 * stay registered.
	 */
	public void removeChangeListener()
	{
		listenerArray = new Vector();
	}
	
	public void fireStateChanged()
	{
		for ( int i = 0; i < listenerArray.size(); i++ )
		{
			ValueChangeListener l = ( ValueChangeListener )listenerArray.elementAt( i );
			l.valueChanged( new ValueChangeEvent( this ));
		}
	}
	
	public void addAlternateStateListener( AlternateChangeListener l )
	{
		alternateListenerArray.addElement( l );
	}

	/**
	 * Each listener gets its own AlternateChangeEvent carrying m.
	 */
	public void fireAlternateStateChanged(int m)
	{
		for ( int i = 0; i < alternateListenerArray.size(); i++ )
		{
			AlternateChangeListener l = ( AlternateChangeListener )alternateListenerArray.elementAt( i );
			AlternateChangeEvent e = new AlternateChangeEvent( this,m );
			l.alternatePerformed(e);
		}
	}

	/**
	 * Calls the new listener at once so it can read the current enabled, visible, label and icon
	 * state.
	 */
	public void addStateListener( StateChangeListener l )
	{
		enableListenerArray.addElement( l );
		l.stateChanged( new StateChangeEvent( this ));
	}

	/**
	 * The flag is ignored; events go out with b false.
	 */
	public void fireEnableStateChanged(boolean b)
	{
		for ( int i = 0; i < enableListenerArray.size(); i++ )
		{
			StateChangeListener l = ( StateChangeListener )enableListenerArray.elementAt( i );
			l.stateChanged( new StateChangeEvent( this ));
		}
	}

	public void addModifiedListener( ValueModifiedListener l )
	{
	}

	public void fireModified( Object item, int index )
	{
	}
	
	public boolean hasTouchpadInput() {
		return isLEDUVInputSelected;
	}
	
	public void setTouchpadInput(boolean b) {
		isLEDUVInputSelected = b;
	}

	public void addTouchpadComponent( TouchpadComponent l )
	{
		componentListenerArray.addElement( l );
	}

	/**
	 * Focus events carry empty text; only enter and key events pass the typed text on.
	 */
	public void fireFocusGained() {
		for ( int i = 0; i < componentListenerArray.size(); i++ )
		{
			TouchpadComponent l = ( TouchpadComponent )componentListenerArray.elementAt( i );
			TouchpadEvent e = new TouchpadEvent( this );
			e.text = "";
			l.focusGained(e);
		}
	}

	public void fireFocusLost() {
		for ( int i = 0; i < componentListenerArray.size(); i++ )
		{
			TouchpadComponent l = ( TouchpadComponent )componentListenerArray.elementAt( i );
			TouchpadEvent e = new TouchpadEvent( this );
			e.text = "";
			l.focusLost(e);
		}
	}

	public void fireEnterTyped(String text) {
		for ( int i = 0; i < componentListenerArray.size(); i++ )
		{
			TouchpadComponent l = ( TouchpadComponent )componentListenerArray.elementAt( i );
			TouchpadEvent e = new TouchpadEvent( this );
			e.text = text;
			l.enterTyped(e);
		}
	}

	public void fireKeyTyped(String text) {
		for ( int i = 0; i < componentListenerArray.size(); i++ )
		{
			TouchpadComponent l = ( TouchpadComponent )componentListenerArray.elementAt( i );
			TouchpadEvent e = new TouchpadEvent( this );
			e.text = text;
			l.keyTyped(e);
		}
	}

	/**
	 * Sets only the event type, so text stays null on these events.
	 */
	public void fireEventTyped(int ev)
	{
		for ( int i = 0; i < componentListenerArray.size(); i++ )
		{
			TouchpadComponent l = ( TouchpadComponent )componentListenerArray.elementAt( i );
			TouchpadEvent e = new TouchpadEvent( this );
			e.type = ev;
			l.eventTyped(e);
		}
	}
}
