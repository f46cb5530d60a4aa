/*
 * Holds one hotfolder's JDF plate and sleeve settings and moves them to and from INIData.
 * GetSaveData writes each field under a JDF-prefixed key, and InitFromSaveData reads the same keys
 * back from the section named by a number, falling back to field defaults. Priority is stored on a
 * scale where 5 is normal, while GetPriority and SetPriority convert to and from an index into
 * Priorities.
 */
package com.dorviza.dfs.grapholas.Hotfolder;

public class JDFInfo implements Cloneable
{
    public String PlateMan ="";
    public String PlateType="";
    public int MediaType=PLATE;
    public double SleeveX=0.0d;
    public double SleeveY=0.0d;
    public String PlateThick="";
    public int Priority=5;

    public String Priorities[]={"Low","Normal","High"};
    public String Medias[]={"Plate","Sleeve"};

    final static int PLATE=0;
    final static int SLEEVE=1;

    public JDFInfo()
    {
        
    }
    /**
     * Maps any stored value below 5 to 0 ("Low"), above 5 to 2 ("High") and exactly 5 to 1
     * ("Normal"), so out-of-range stored values still give a valid index.
     */
    public int GetPriority()
    {
        if(Priority<5)
            return 0;
        if(Priority>5)
            return 2;
        return 1;
    }
    public void SetPriority(int in)
    {
        // Inverse of GetPriority for indexes 0..2: index 0 stores 4, 1 stores 5 and 2 stores 6,
        // and each maps back to the same index.
        Priority=4+in;
    }

    public JDFInfo(JDFInfo in)
    {
        PlateMan =in.PlateMan;
        PlateType=in.PlateType;
        MediaType=in.MediaType;
        SleeveX=in.SleeveX;
        SleeveY=in.SleeveY;
        PlateThick=in.PlateThick;
        Priority=in.Priority;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Object.clone copies fields shallowly, so the Priorities and Medias arrays are shared
        // with the clone.
        return super.clone();
    }

    public INIData GetSaveData()
    {
        INIData vBack=new INIData();
        vBack.add("JDFPlateMan",PlateMan);
        vBack.add("JDFPlateType",PlateType);
        vBack.add("JDFMediaType",MediaType);
        vBack.add("JDFSleeveX",SleeveX);
        vBack.add("JDFSleeveY",SleeveY);
        vBack.add("JDFPlateThick",PlateThick);
        vBack.add("JDFPriority",Priority);
        return vBack;
    }

    public void InitFromSaveData(INIData INI,int num)
    {
        // The number becomes the section name, e.g. 3 is looked up as section "3".
        String sNum=Integer.toString(num);
        PlateMan=INI.GetString(sNum,"JDFPlateMan","");
        PlateType=INI.GetString(sNum,"JDFPlateType","");;
        MediaType=INI.GetInt(sNum,"JDFMediaType",PLATE);
        SleeveX=INI.GetDouble(sNum,"JDFSleeveX",0.0d);
        SleeveY=INI.GetDouble(sNum,"JDFSleeveY",0.0d);
        PlateThick=INI.GetString(sNum,"JDFPlateThick","");;
        Priority=INI.GetInt(sNum,"JDFPriority",5);

    }

}
