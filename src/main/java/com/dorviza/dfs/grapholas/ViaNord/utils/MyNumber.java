/*
 * Tests text against number patterns and parses numbers, returning a given fallback instead of
 * throwing on bad text.
 */
package com.dorviza.dfs.grapholas.ViaNord.utils;

public class MyNumber 
{
    public static boolean isInt(String s) 
    {
        return s.matches("[-+]?[0-9]+");
    }    
        public static boolean isDouble(String s) 
    {
        
        // At least one digit must end the text: "1.5", ".5" and "-3" match, while "1." and "1e3"
        // do not.
        return s.matches("[-+]?\\d*\\.?\\d+"); 
    }       
        public static double parseDouble(String number, double err) 
    {
        double back=err;

        try
        {
          back=Double.parseDouble(number);
        }
        catch (NumberFormatException e)
        {
        }

        return back;
    }
        public static int parseInt(String number, int err) 
    {
        int back=err;

        try
        {
          back=Integer.parseInt(number);
        }
        catch (NumberFormatException e)
        {
        }

        return back;
    }
}
