package com.dorviza.dfs.grapholas.Motor.Components;

import com.dorviza.dfs.grapholas.Motor.Models.CrystalFocus_Model;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Shows the tracks of a line focus search side by side and marks the track chosen as the best
 * one (focus_model.bestTrack, 1..tracks). It reads its state from the focus model when it paints.
 */
public class CrystalLinesUi extends JPanel
{
	private static final long serialVersionUID = 2958816120473L;
	CrystalFocus_Model fm;
	Color bg;

	public CrystalLinesUi(CrystalFocus_Model fm, Color bg)
	{
		setLayout(null);
		this.fm=fm;
		this.bg=bg;
	}

	@Override
	public void paintComponent(Graphics g)
	{
		Dimension si=getSize();
		g.setColor(bg);
		g.fillRect(0,0,si.width,si.height);
		int tracks=fm.model.md.mdef.tracks;
		if (tracks<=0) return;
		int best=(int)fm.bestTrack;
		int tw=si.width/tracks;
		int top=si.height/8;
		int h=si.height-2*top;
		for (int n=1;n<=tracks;n++){
			int x=(n-1)*tw+tw/4;
			if (n==best){
				g.setColor(Color.black);
				g.fillRect(x-tw/8,top-top/2,tw/2+tw/4,h+top);
			}
			else {
				g.setColor(Color.gray);
				g.fillRect(x,top,tw/2,h);
			}
		}
		g.setColor(Color.black);
		g.drawString(best+" / "+tracks,2,si.height-2);
	}
}
