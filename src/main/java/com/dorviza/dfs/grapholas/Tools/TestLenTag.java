/*
 * Opens the .len file named by the first argument with LenHead and, if it loads without error,
 * prints each staggered cut entry held in acm.
 */
package com.dorviza.dfs.grapholas.Tools;

public class TestLenTag {
	public static void main(String[] args) {
		LenHead lh;
		String file = null;
// With no arguments args[0] throws ArrayIndexOutOfBoundsException, which the empty catch swallows,
// so nothing is printed.
try{
  if(args[0]!=null)
    file = args[0];
        lh = new LenHead(file, null, null);
        if (!lh.getError()) {
            System.out.println("Sucessfully opened a .len file");
            if (lh.stco != null) {
                System.out.println("This .len file contains staggered cut information acm=");
                for (int i = 0; i < lh.stco.acm.size(); i++)
                    System.out.println(lh.stco.acm.elementAt(i));
            }
        }
    } catch (ArrayIndexOutOfBoundsException e) {
    }
    
    
 }
}
