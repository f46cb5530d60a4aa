/*
 * Creates a button with centred text over an image icon, plus a pressed icon that is either
 * supplied or derived by tinting the image through TintFilter.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.FilteredImageSource;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class MyJButton extends JButton
{

protected static Font font;
protected static ImageIcon selectedIcon;
protected static ImageIcon invisibleIcon;
protected static boolean en;
protected static boolean border;
ImageIcon notPress,press;

public MyJButton(String label, Image im)
{
this(label,im,null,true);
}

public MyJButton(String label, Image im,boolean border)
{
this(label,im,null, border);
}

public MyJButton(String label, Image im,Image iim)
{
 this(label,im,iim, true);
}

public MyJButton(String label, Image im,Image iim,boolean border)
{
super(label);
// The static border field takes the value from the latest button built and is shared by all
// instances.
MyJButton.border=border;

setHorizontalTextPosition(SwingConstants.CENTER);
setFocusPainted(false);
setBorderPainted(border);

// The serif 12 font is created once and shared by all buttons.
if(MyJButton.font==null) MyJButton.font=new Font("serif",Font.PLAIN,12);
setFont(MyJButton.font);

if(im!=null)
    {
    ImageIcon selectedIcon=new ImageIcon(im);
    notPress=selectedIcon;
    setIcon(notPress);

    // Without a supplied pressed image, makeOffImage derives one; when there is no image at all,
    // neither icon is set.
    if(iim==null) iim=makeOffImage(im);
    ImageIcon invisibleIcon=new ImageIcon(iim);
    press=invisibleIcon;
    setPressedIcon(press);
    }
}

private Image makeOffImage(Image i)
{
System.out.println("makeOffImage");

return(createImage (new FilteredImageSource(i.getSource(),new TintFilter(Color.black,1,2))));
}


}
