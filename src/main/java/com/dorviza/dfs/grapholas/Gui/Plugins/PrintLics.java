/*
 * Converts a semicolon separated file of license records into result.csv, in the directory that
 * Converter.getPath gives for the input, adding the decoded license bits to each record. The first
 * two lines are copied, and the third gets one column name per MyFormat label. Each later record
 * with more than 12 fields has its tenth field decoded by lic.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.MyFormat;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.util.Vector;

/**
* Used to print out all found bits from a given license file. All will be stored in a file
* called "result.csv"
*/

public class PrintLics {
    public PrintLics(EnvironmentObject evo,String filepath){
        Vector raw=Utils.readTextFile(filepath,"Ascii",true);
        String re=Converter.getPath(filepath)+"result.csv";
        Vector csv=new Vector();
        MyFormat myf=new MyFormat(true);
        String[] lab=myf.getLabels();
        // The header suffix starts with ';' so it follows the existing columns. For example,
        // labels A, null and B give ';A;NA;B'.
        String bitL=";";
        for(int n=0;n<lab.length;n++){
            String t=lab[n];
            if(t!=null)bitL+=t; else bitL+="NA";
            if(n<(lab.length-1))bitL+=";";
        }
        for(int n=0;n<raw.size();n++){
            String line=(String)raw.elementAt(n);
            if(n!=0 && n!=1){
                if(n==2){
                    csv.addElement(line+bitL);
                }else{
                    String[] r=Utils.getSeparatedValuesS((String)raw.elementAt(n),';');
                    // A record with more than 12 fields is written only when field 9 is longer
                    // than 23 characters, and a shorter or null field drops the whole row. Records
                    // with 12 or fewer fields are copied as they are.
                    if(r.length>12){
                        String lic=r[9];
                        if(lic!=null && lic.length()>23){
                            csv.addElement(line+";"+lic(lic).trim());
                        }
                    }else{
                        csv.addElement(line);
                    }
                }
            }else{ //first two lines are copied unchanged
                csv.addElement(line);
            }
        }
        Utils.save(re,"ASCII",csv);
    }

    /**
     * Strips one surrounding quote on each side, picks the format through MyFormat.isV16, and
     * joins the bit values with ';', writing 0 for null. Any exception yields an empty string, so
     * that row ends in a bare ';'.
     */
    private String lic(String l){
        String res="";
        if(l.startsWith("\"")){
            l=l.substring(1,l.length());
        }
        if(l.endsWith("\"")){
            l=l.substring(0,l.length()-1);
        }

        boolean isV16=MyFormat.isV16(l);
        MyFormat myf=new MyFormat(isV16);
        try{
            System.out.println("l="+l);
            myf.printLic(l);
            String[] bres=myf.getBitVal(myf.ptmp);
            String bits="";
            for (int n = 0; n < bres.length; n++) {
                String t=bres[n];
                if(t!=null)bits+=t; else bits+="0";
                if(n<(bres.length-1))bits+=";";
            }
            res=bits;
        }catch(Exception e){}

        return res;
    }

    public static void main(String[] args) {
        EnvironmentObject evo=new EnvironmentObject(null);
        evo.init();
        String filepath=null;
        // The input path follows a -i prefix, as in -idata.csv. Without such an argument, filepath
        // stays null.
        for(int n=0;n<args.length;n++){
            String tmp=args[n];
            if(tmp!=null)if(tmp.startsWith("-i"))filepath=tmp.substring(2,tmp.length()).trim();
        }
        new PrintLics(evo,filepath);
    }//end main
}//end public class
