/*
 * Picks a random quote from quotes.txt and shows it in an Alarmbox message. The file holds
 * sections headed by lines starting with Funny or Famous, and each section is a list of quote line
 * then author line pairs. The constructor chooses a section and a pair, wraps the quote into lines
 * of about LINEWIDTH, and shows them between a title line and the author.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.util.Vector;

/** This class come up with some nice quote for your day!
*/

public class Quote {
  public int LINEWIDTH=80;

  public Quote(GuiMain gui){
      Vector all=ReadText.loadSystemFile("quotes.txt",false);
      if(all==null)return;

      // rnd*10+0.5 falls below 5 only when Math.random is under 0.45, so the funny section is
      // chosen about 45 percent of the time.
      int rnd=(int)((Math.random()*10d)+0.5);
      boolean fun=(rnd<5);

      Vector funny=new Vector();
      Vector famous=new Vector();

      // Lines before any header go to the funny list, since type starts at 0.
      int type=0;
      for(int n=0;n<all.size();n++){
           String t=(String)all.elementAt(n);
           String tmp=t.trim();
           if(tmp.startsWith("Funny")){
              type=0;
           }else if(tmp.startsWith("Famous")){
              type=1;
           }else{
              if(type==0)
                  funny.addElement(t);
              else
                  famous.addElement(t);
           }
      }
      // quote and author lines come in pairs
      if(fun)rnd=(int)(Math.random()*(funny.size()/2));
      else   rnd=(int)(Math.random()*(famous.size()/2));

      try{
          String quote;
          String author;
          if(fun){
              quote=(String)funny.elementAt(rnd*2);
              author=(String)funny.elementAt(rnd*2+1);
          }else{
              quote=(String)famous.elementAt(rnd*2);
              author=(String)famous.elementAt(rnd*2+1);
          }
          Vector w=splitToWords(quote);
          Vector l=doLines(w);

          String[] txt=new String[2+l.size()];
          txt[0]="Quote of the day: ";
          for(int n=0;n<l.size();n++)txt[n+1]=(String)l.elementAt(n);
          txt[l.size()+1]=author;
          new Alarmbox(gui.evo,gui,txt,Alarmbox.MESSAGE);
      }catch(Exception e){
      }
      return;
  }

  private Vector splitToWords(String in){
      Vector v=new Vector();
      // Cuts at the first space each time round, so two spaces in a row give an empty word.
      for(int n=in.indexOf(" ");n>=0;n=in.indexOf(" ")){
          v.addElement(in.substring(0,n).trim());
          in=in.substring(n+1,in.length());
      }
      v.addElement(in); //last word
      return(v);
  }

  private Vector doLines(Vector words){
      Vector v=new Vector();
      String res="";
      int cnt=0;
      for(int n=0;n<words.size();n++){
          String tmp=(String)words.elementAt(n);
          // cnt equals the length of res, leading space included, so a line can reach LINEWIDTH+1
          // characters. For example, with cnt at 76, a 4 letter word passes the check (76+4 = 80)
          // and brings the line to 81.
          if(cnt+tmp.length()>LINEWIDTH){
              v.addElement(res);
              res="";
              cnt=0;
          }
          res=res+" "+tmp;
          cnt=cnt+tmp.length()+1;
      }
      v.addElement(res);

      return v;
  }
}
