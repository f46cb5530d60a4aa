package com.dorviza.dfs.grapholas.JDF;

import com.dorviza.dfs.grapholas.Tools.JDFListObject;

/**Builds list of available Cdi-Zons */
public class CDIListObject extends JDFListObject
{
    /**
     * ip and state are not declared here; they are inherited from JDFListObject and filled by both
     * constructors.
     */
    public String name;
    public int f;

    /**
     * Constructor
     * 
     * @param p Parameter is an object array: in [0]=ip, [1]=server name, [2]=server state, [3]=f
     * to access real data, use the specified Objects in CDIListObject, in object
     * array return parameters
     */
    public CDIListObject(Object p[])
    {
        // The array index alone decides the field. A null entry keeps that field's default,
        // entries past index 3 are ignored, and a shorter array leaves the rest unset, so f stays
        // 0.
        Object t;


        for(int i=0;i<p.length;i++)
        {
            t=p[i];
            switch(i)
            {
            case 0:
                if(t!=null)ip=(String)t;
                break;
            case 1:
                if(t!=null)name=(String)t;
                break;			
            case 2:
                if(t!=null)state=(String)t;
                break;			
            case 3:
                // The entry at index 3 must be an Integer; any other type throws
                // ClassCastException out of the constructor.
                if(t!=null)f=((Integer)t).intValue();
                break;			
            }
        }
    }	

    /**
     * Constructor
     * Put server information in a CDIListObject
     *
     * @param ip is the IP address of a form "ip.ip.ip.ip"
     * @param name is the computer name of the server
     * @param f is the numeric value of this entry
     * @param  state is the server state
     */
    public CDIListObject(String ip, String name, int f, String state)
    {
        this.ip=ip;
        this.name=name;
        this.state=state;
        this.f=f;
    }

    /**
     * converts a CDIListObject into its string related values
     *
     * @return a string containing ip, name, f and state of this object
     */
    public String toString()
    {
        return "ip="+ip+ 
            " name="+name+ 
            " f="+f+
            " state="+state;
    }
}
