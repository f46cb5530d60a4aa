/*
 * Box2DD rectangle carrying an image index, set and read through plain accessors; it starts at 0.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;

public class Box2DType
	extends Box2DD
	{
	int index;
	
	public Box2DType(double x,double y,double width,double height)
		{
		super(x,y,width,height);
		}

	public void setImageIndex(int i)
	{
		this.index=i;
	}

	public int getImageIndex()
	{
		return this.index;
	}
	}
