package com.dorviza.dfs.grapholas.Tools;

/**
 * Mirrors an image: hor true flips it left to right, false top to bottom. It collects the image
 * the way RotateFilter does, without turning it.
 */
public class MirrorFilter extends RotateFilter
{
	private boolean hor;

	public MirrorFilter(boolean hor)
	{
		super(0);
		this.hor = hor;
	}

	protected int target(int x, int y)
	{
		if (hor)
			return y * width + width - 1 - x;
		return (height - 1 - y) * width + x;
	}
}
