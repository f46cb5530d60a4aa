/*
 * Holds the selected node of a Swing tree together with the root node, label, tooltip and enabled
 * flag. setValue stores a DefaultMutableTreeNode and notifies value listeners. setEnabled notifies
 * state listeners, and fireModelChanged notifies model-changed listeners when it is called. Unlike
 * the other models, registering a state listener does not call it right away. printTree writes the
 * user object of each node to standard output.
 */
package com.dorviza.dfs.grapholas.Models;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeModel implements ValueModel
{
	/**
	 * Selected node, null until setValue is called.
	 */
	private Object val;
	/**
	 * Root of the tree. It is public and is also set by setRootNode, and neither way notifies a
	 * listener.
	 */
	public	  DefaultMutableTreeNode top;
	private String text = null;
	private String laText = null; 
	
	private boolean enabled = true;
	
	protected Vector listenerArray = new Vector();
	protected Vector enableListenerArray = new Vector();
	protected Vector modelListenerArray = new Vector();
	
	public TreeModel(String t)
	{
		laText = t;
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
	
	public void setRootNode( DefaultMutableTreeNode top )
	{
		this.top = top;
	}
	
	public DefaultMutableTreeNode getRootNode( )
	{
		return top;
	}
	
	public Object getValue()
	{
		return ( DefaultMutableTreeNode )val;
	}

	/**
	 * The cast requires a DefaultMutableTreeNode, so other types throw ClassCastException; null is
	 * stored and then announced to listeners.
	 */
	public void setValue( Object v ) throws IllegalArgumentException
	{
		val = ( DefaultMutableTreeNode )v;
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

	/**
	 * Requires a value to have been set; while val is null this throws NullPointerException.
	 */
	public String toString()
	{
		return val.toString();
	}

	public void addChangeListener( ValueChangeListener l )
	{
		listenerArray.addElement( l );
	}
	
	public void fireStateChanged()
	{
		for ( int i = 0; i < listenerArray.size(); i++ )
		{
			ValueChangeListener l = ( ValueChangeListener )listenerArray.elementAt( i );
			l.valueChanged( new ValueChangeEvent( this ));
		}
	}
	
	public void addStateListener( StateChangeListener l )
	{
		enableListenerArray.addElement( l );
	}

	public void fireEnableStateChanged(boolean b)
	{
		for ( int i = 0; i < enableListenerArray.size(); i++ )
		{
			StateChangeListener l = ( StateChangeListener )enableListenerArray.elementAt( i );
			l.stateChanged( new StateChangeEvent( this ));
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
	
    public void printTree(DefaultMutableTreeNode root)
    {
		String currentNodeValue;
		// Breadth-first order: for root R with children A and B, where A has child C, lines print
		// for R, A, B, C. Each node needs a non-null user object.
		Enumeration e = root.breadthFirstEnumeration();

		while(e.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
			currentNodeValue = node.getUserObject().toString();
			System.out.println("TreeModel.printTree() "+currentNodeValue);
		}
    }
    
	public void addModifiedListener( ValueModifiedListener l )
	{
	}
	
	public void fireModified( Object item, int index )
	{
	}
}
