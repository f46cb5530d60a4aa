package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2D;

@SuppressWarnings("deprecation")
@Deprecated
public class DPoint extends Point2D<Double> implements Cloneable
{
	public int misc=0;

/**
* Creates a new DPoint object at the origin
**/
public DPoint()
{this(0,0);
}
/**
* Creates a new DPoint object
**/
public DPoint(double x,double y)
 {super(x,y);
 }
/**
* Sets x; takes int and double values, which do not box to Double
**/
public void setX(double x)
{super.setX(x);
}
/**
* Sets y; takes int and double values, which do not box to Double
**/
public void setY(double y)
{super.setY(y);
}
/**
* Returns a copy of the current object
**/
public DPoint clone()
{try {
	 return (DPoint)super.clone();
     } catch (CloneNotSupportedException e) 
             {return null;}
}
} // class
