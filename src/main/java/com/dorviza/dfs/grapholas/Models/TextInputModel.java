/*
 * Holds the value of a text field together with its label, unit text, tooltip, size setting and
 * enabled and editable flags. setValue stores only Strings that checkValue does not reject, then
 * notifies value listeners. setEnabled notifies state listeners, setEditable notifies
 * model-changed listeners and setModified notifies modified listeners. State and modified
 * listeners are also called once when they register.
 */
package com.dorviza.dfs.grapholas.Models;

import java.util.Vector;

public class TextInputModel implements ValueModel
{
	/**
	 * Public and typed Object, so the constructor and direct writes can store non-String values
	 * even though setValue stores only Strings.
	 */
	public Object val;
	private String text = null;
	/**
	 * Last string passed to setModified, kept separate from val.
	 */
	public String modified;
	private String laText = null;
	private String unitText;
	/**
	 * Size value returned by getTSize; it is 8 until setTSize changes it.
	 */
	private int 	t_size = 8;

	private boolean enabled = true;
	private boolean editable = true;
	public boolean useImage = false;
	private boolean isLEDUVInputSelected = false;
// Event Models
	protected Vector listenerArray = new Vector();
	protected Vector enableListenerArray = new Vector();
	protected Vector modelListenerArray = new Vector();
	protected Vector modifiedArray = new Vector(); 
	protected Vector focusListenerArray = new Vector();
	
	/**
	 * Set by setToInt and read by isIntDisplay; this class does not use it when storing values.
	 */
	boolean intDisplay = false;
	public boolean doKeyEvents = true;

	public TextInputModel( Object val, String latext )
	{
		this(val,latext,null);
	}

	public TextInputModel( Object val, String latext, String unitText )
	{
		this.val = val;
		laText = latext;
		this.unitText = unitText;
	}
	
	public void  setToInt(boolean b) {
		intDisplay = b;
	}
	
	public boolean isIntDisplay() {
		return intDisplay; 
	}

	public boolean hasTouchpadInput() {
		return isLEDUVInputSelected;
	}
	
	public void setTouchpadInput(boolean b) {
		isLEDUVInputSelected = b;
	}

	
	public String getUnitText()
	{
		return unitText;
	}

	public void setUnitText( String t )
	{
		unitText = t;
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
	}
	
	public String getLabelText()
	{
		return laText; 
	}
	
	public int getTSize()
	{
		return t_size;
	}
	
	public void setTSize(int s)
	{
		t_size = s;
	}

	public Object getValue()
	{
		return val;
	}

	public void setValue( Object v ) throws IllegalArgumentException
	{
		String in;
		// A non-String throws ClassCastException, which is rethrown as IllegalArgumentException;
		// null passes the cast.
		try
		{
			in = ( String )v;
		}
		catch ( Exception ex )
		{
			throw new IllegalArgumentException();
		}

		// A true result from checkValue rejects the value. The base version always returns false,
		// so any String is accepted unless a subclass overrides checkValue.
		if ( checkValue( in ))
		{
			throw new IllegalArgumentException();
		}

		val = in;
		fireStateChanged();
	}

	public boolean checkValue( String v )
	{
		return false;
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

	/**
	 * Changes to editability go to model-changed listeners, not to state listeners.
	 */
	public void setEditable( boolean b )
	{
		editable = b;
		fireModelChanged();
	}
	
	public boolean isEditable()
	{
		return editable;
	}

	public String toString()
	{
		return (( String )val );
	}

	public void addChangeListener( ValueChangeListener l )
	{
		listenerArray.addElement( l );
	}

	public void fireStateChanged()
	{
		for ( int i = 0; i < listenerArray.size(); i++ )
		{
			ValueChangeListener l = ( ValueChangeListener)listenerArray.elementAt( i );
			l.valueChanged( new ValueChangeEvent( this ));
		}
	}

	public void addStateListener( StateChangeListener l )
	{
		enableListenerArray.addElement( l );
		l.stateChanged( new StateChangeEvent( this ));
	}

	/**
	 * Copies the flag into each event's b so listeners can read it; setEnabled always passes
	 * false.
	 */
	public void fireEnableStateChanged( boolean b )
	{
		for ( int i = 0; i < enableListenerArray.size(); i++ )
		{
			StateChangeListener l = ( StateChangeListener )enableListenerArray.elementAt( i );
			StateChangeEvent ev = new StateChangeEvent( this );
			ev.b = b;
			l.stateChanged( ev );
		}
	}

	public void addModelChangedListener( ModelChangedListener l )
	{
		modelListenerArray.addElement( l );
	}

	public void fireModelChanged()
	{
		for ( int i = 0; i < modelListenerArray.size(); i++ )
		{
			ModelChangedListener l = ( ModelChangedListener )modelListenerArray.elementAt( i );
			l.modelChanged( new ModelChangeEvent( this ));
		}
	}

	public void addModifiedListener( ValueModifiedListener l )
	{
		modifiedArray.addElement( l );
		l.valueModified( new ModifiedEvent( this ));
	}
	
	/**
	 * item and index are not passed on; each listener gets a ModifiedEvent that names only this
	 * model.
	 */
	public void fireModified( Object item, int index )
	{
		for ( int i = 0; i < modifiedArray.size(); i++ )
		{
			ValueModifiedListener l = ( ValueModifiedListener)modifiedArray.elementAt( i );
			l.valueModified( new ModifiedEvent( this ));
		}
	}

	public void setModified( String s )
	{
		modified = s;
		fireModified( s, 0 );
	}
}
