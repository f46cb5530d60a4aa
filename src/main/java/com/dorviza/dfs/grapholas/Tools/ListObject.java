/*
 * Carries one list entry whose fields can be filled from a positional Object array. Index 0 is id,
 * 1 url, 2 owner and 3 qid; indexes 4 to 7 are the Integer values beams, reload, weave and jitter;
 * index 8 is balance and index 9 is phase.
 */
package com.dorviza.dfs.grapholas.Tools;

public class ListObject
{
   public String id=null;
   public String owner=null;
   public String url=null;
   public String qid=null;
   public String phase=null;
   public String balance=null;

   public int beams=0;
   public int reload=0;
   public int weave=0;
   public int jitter=0;

   public ListObject()
   {

   }
   public ListObject(Object[] o)
   {
     for(int n=0;n<o.length;n++)
     {
       Object obj=o[n];
       // A null slot keeps the field's default and slots beyond index 9 are ignored. A value of
       // the wrong type throws ClassCastException.
       switch(n)
       {
         case 0:
          if(obj!=null) id=(String)obj;
          break;
         case 1:
          if(obj!=null) url=(String) obj;
          break;
         case 2:
          if(obj!=null) owner=(String)obj;
          break;
         case 3:
          if(obj!=null) qid=(String)obj;
          break;
        case 4:
            if(obj!=null) beams=((Integer)obj).intValue();
            break;
        case 5:
            if(obj!=null) reload=((Integer)obj).intValue();
            break;
        case 6:
            if(obj!=null) weave=((Integer)obj).intValue();
            break;
        case 7:
            if(obj!=null) jitter=((Integer)obj).intValue();
            break;
         case 8:
            if(obj!=null) balance=(String)obj;
            break;
        case 9:
            if(obj!=null) phase=(String) obj;
            break;
       default:break;
       }
     }
   }
   public String toString()
   {
     // Only id, url and qid are printed.
     return "id="+id+" url="+url+" qid="+qid;
   }
}
