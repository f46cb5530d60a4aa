/*
 * Touch_Spinner for hours. In 12-hour mode the stored 0–23 value is shown as 1–12, with AM or PM
 * in the unit label; in 24-hour mode the label is blank.
 */
package com.dorviza.dfs.grapholas.HawkUV.UVComponents;

import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.Font;

public class Hour_Spinner extends Touch_Spinner
{
private static final long serialVersionUID = 986243876243L;
boolean h24=true;

public Hour_Spinner(HawkUv_LF lf,DPoint dim, int val, String label, Font lF, Font vF)
{
super(lf,dim , val, label, lF, vF);
}

public void set24HMode(boolean b)
{
h24=b;
// Reapplies the stored value so the display switches format at once.
setInternalValue(val);
}

public void setInternalValue(int h)
{
val=h;
// 0 shows "12 AM", 12 shows "12 PM" and 15 shows "3 PM", while val keeps 15.
if (!h24)
{
	if (h==0) {h=12;uni.setText("AM");} 
	else if (h<=11) uni.setText("AM"); 
	else if (h==12) uni.setText("PM");
	else{ h-=12; uni.setText("PM");}
}else uni.setText("");
v.setText(""+h);
}



}
