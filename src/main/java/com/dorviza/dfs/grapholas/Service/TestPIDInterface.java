/*
 * Command-line check that looks for a plate ID in an image file through LenTools and prints the
 * result and its box, or the error. main takes the file from a URL-decoded -i argument, or else
 * uses the built-in path and name, then splits it into path and file for the constructor, which
 * does all the work.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLDecoder;

public class TestPIDInterface {

	
	public TestPIDInterface(String path,String file)
	{
	
		LenTools at=new LenTools();
		at.setPlateIdProperties(24,1,true, true, false, 1);
		Box2D<Double> box=at.queryImageFile(path+file,"HiDiHojklgggggggggioghf76rtugh5roluf7i64rujggggggggggggggggggggggg899",1,false);
		// EMPTYBOX means no plate ID was found, so the error is printed instead.
		if(!box.equals(LenTools.EMPTYBOX))
			{
			BufferedImage buf=at.getTextImage();
			if(buf!=null)
				{
				System.out.println("Plate ID Found result="+at.getPidResult());
				System.out.println("Box="+box);
				}
			else
				{
				System.out.println("Plate ID image is null!");
				}
			}
		else
			{
			System.out.println("Error:"+at.getError().toString());
			}

	}	
	
	public static void main(String[] args) {
		String path="c:\\files\\";
		String file="000000_T_Sample Job_Flat_0000.len";
		int n=0;

		try
		{
			for (n = 0; n < args.length; n++)
			{
				String tmp = args[n];
				if (tmp != null)
					{
					System.out.println("Par[" + n + "]=" + tmp);
					if (tmp.startsWith("-i")) 
						{
						// The text after "-i" is taken as a URL-encoded file path.
						String st = tmp.substring(2, tmp.length()).trim();
						String u=st;
						try {
							u = URLDecoder.decode(st, "UTF-8");
							} catch (Exception ex) {
								// If decoding fails, the current path and file name are used instead
								// of the argument.
								u = path + file;
							}
						st=u;	
						File fi=new File(st);	
						// Going through File puts the path into the platform's form before
						// Converter splits it into directory and file name.
						st=fi.getPath();
						path=Converter.getPath(st);
						file=Converter.getFileName(st);
						}
					}
			}
		}
		catch(Exception e)
		{
		
		}
		// Errors during argument parsing are ignored, so the run uses whatever path and file were
		// set by then.
		new TestPIDInterface(path,file);	
	}
}
