package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;

/**
 * Box with x,y,w,h and box type information
 **/
@Deprecated
public class DBox extends Box2D<Double>{

	private int type;
	public boolean b;
	public int misc=0;
	/**
	 * Creates a new DBox object
	 **/
	public DBox() {this(0,0,0,0,0);}
	/**
	 * Creates a new DBox object for a non crossed object
	 **/
	public DBox(double x,double y,double width,double height)
	   {this(x,y,width,height,0);
	   }
	/**
	 * Creates a new DBox object for a non crossed object
	 **/
	public DBox(double x,double y,double width,double height,int type)
	   {this(x, y, width, height,type,false);
	    }

	/**
	 * Creates a new DBox object
	 **/
	public DBox(double x,double y,double width,double height,int type, boolean b)
	  {super(x,y,width,height);
	   setType(type);
	   this.b = b;
	  }
	/**
	 * Creates a new DBox object, clone of the current object
	 **/
	@Override
	public DBox clone() throws CloneNotSupportedException {
final DBox copy=new DBox(this.getX(),this.getY(),this.getWidth(),this.getHeight(),this.type,this.b);
copy.misc=this.misc;
return copy;
}
	public int getType() {return type;}

	public void setType(int type) {this.type = type;}
    
	public DBox checkIfTwoBoxesOverlap(DBox bounds)
	{
		final Box2D<Double> tmp=new Box2D<Double>(bounds.getX(),bounds.getY(),bounds.getWidth(),bounds.getHeight());
		final Box2D<Double> res=checkIfTwoBoxesOverlap(tmp);
		return new DBox(res.getX(),res.getY(),res.getWidth(),res.getHeight());
	}
	
	public void setX(int x) {
		this.setX(Double.valueOf(x));
	}

	public void setWidth(int width) {
		this.setWidth(Double.valueOf(width));
	}

	public void setY(int y) {
		this.setY(Double.valueOf(y));
	}

	public void setHeight(int height) {
		this.setHeight(Double.valueOf(height));
	}
	

}
