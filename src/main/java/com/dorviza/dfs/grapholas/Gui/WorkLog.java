package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * WorkLog displays the worklog file in a compact and useful way.
 * Entries can be filtered, sorted and selected for special display like job name, path or parameters.
 */
public class WorkLog extends JFrame implements ActionListener, ProgressInterface
{
  /**
   * Passed to ReadText.readTextFile when the worklog is read; nothing here changes it.
   */
  boolean utf = false;
  //the indexes of a worklog entry
  public final int DATE = 0;
  public final int TIME = 1;
  public final int JOB = 2;
  public final int PATH = 3;
  public final int IMAGE = 4;
  public final int RPM = 5;
  public final int CIRC = 6;
  public final int POWER = 7;
  public final int USED = 8;
  public final int SPACE = 9;
  public final int PLATE = 10;
  /**
   * Width of each row in data; digestRawStrings stores exactly this many fields per line and
   * leaves missing ones as null.
   */
  public final  int MAX = 11; //number of items for one entry
  
  GuiMain gui;
  boolean isChanging = false;
  int mode;
  Vector dtext;
  ProgressWork sw;

  JTextField textfield;
  JButton bt;
  JPanel pane; //main panel
  JPanel text;
  JPanel pn;
  JList list ;  
  
  JCheckBox cb;
  JCheckBox cb4;
  JCheckBox cb5;
  JCheckBox cb6;
  JCheckBox cb7;
  JCheckBox cb8;
  
  JRadioButton cb1;
  JRadioButton cb2;
  JRadioButton cb3;
   
  ButtonGroup cbgr; //imagename,date,jobname
  ButtonGroup cbg1;
  JComboBox ch;
  String [][] data; //the worklog data [#line] [{0,...,10} entries]
  int size = 0; //number of lines in the worklog

  //display mode settings
  boolean path = false;
  boolean param = false;
  boolean job = false;
  boolean dte = false;
  long timeRange = 1000;
  boolean checkTime = false; //if true, check timerange
  int timeIndex = 0;
  int rb_index = 1; //sorted by date
  boolean reverse = false; //if true, the sorting method will be reversed

  String findName = null; //this name is being searched...must be contained in a logline
  //display range
  //the order of the names below must fit to the order of the values below, this is important
  String[] times_S = {"all","6h","12h","1 day","2 days","4 days","1 week","2 weeks","3 weeks","1 month","3 month","1 year"};
  /**
   * Hours, matched to times_S by position. actionPerformed turns them into milliseconds, e.g. "1
   * week" is 168 * 3600 * 1000 = 604,800,000 ms. Index 0 ("all") switches the time check off. The
   * product for "1 year" is beyond the int range, so this array must stay long.
   */
  long[] times_I = {0,6,12,24,48,96,168,336,504,720,2160,8760};
  Vector rawlog; //needed for re-updating, faster !
  
  String worklog;
  ReadText rt;
  
  public WorkLog(GuiMain dw,String titel, String worklog)
  {
    pane = new JPanel();
    this.worklog = worklog;
    pane.setLayout(new BorderLayout());
    gui = dw;

    //general settings
    super.setLocation(10,10);

    rawlog = ReadText.readTextFile(this.worklog,utf);
    //keep only lines that look like worklog entries
    Vector res = new Vector();
    
    // Only lines with a comma and more than 10 characters count as entries. Everything else is
    // dropped once here, so later filtering and sorting never see it.
    for (int n=0; n<rawlog.size();n++)
    {
      String line = rawlog.elementAt(n).toString();
      int idx = line.indexOf(',');
      if(idx>=0 && line.length() >10)res.addElement(line);
    }
    rawlog = res;
    
    size = rawlog.size();
    
    // Must run before getToolPanel, which sets the radio buttons, the combo box and the check
    // boxes from these flags.
    setDisplayMode(gui.evo.def.worklogmode);
    
    System.out.println(size +" lines read !");
    pn = getToolPanel();
    pane.add("North",pn);
    text = getTextPanel();
    pane.add("South",text);
    System.out.println("text updated!");

    getContentPane().add(pane);

	  addWindowListener(
	   new WindowAdapter()
	     {
	       public void windowClosing(WindowEvent e)
           {
	           setVisible(false);
	           dispose();
	     	 }
	     }
	  );
	  
    // Runs after getTextPanel so that finishWork finds a list to fill.
    doUpdateText();
    pack();
    gui.evo.setNewLocation(gui,this);
  }

  /**
   * Sets the panel buttons to the given panel mode. The panel values will be displayed.
   * This method should be called during load system defaults only !
   * @param mode the panel value to work with
   */
  public void setDisplayMode(int mode)
  {
    // Bit layout: 0x1 path, 0x2 param, 0x4 job, 0x8 date, 0x10 reverse, bits 8-9 sort index, bits
    // 12-15 time index. For example 0x3115 gives path, job and reverse, sort index 1 (date) and
    // time index 3 ("1 day").
    System.out.println("setDisplayMode() mode=0x"+ Integer.toHexString(mode) );
    path = (mode&1) == 1; 
    param = (mode&2) == 2;
    job = (mode&4) == 4;
    dte = (mode&8) == 8;
    reverse = (mode&0x10) == 0x10;
    int t = mode&0x0000F000;
    System.out.println("setDisplayMode() timeindex:t=0x"+ Integer.toHexString(t) + " wird zu: 0x"+Integer.toHexString(t/0x1000) );
    timeIndex = t/0x1000;
    checkTime = timeIndex != 0;
    if(checkTime) timeRange = times_I[timeIndex] * 3600*1000;
    t = mode&0x00000300;
    rb_index = t/0x100;
  }
  
  /**
   * Returns the display mode value for the button values.
   * This value will be saved in global program default values. It must be assigned to
   * the panel on program restart, else the panel must be changed by the user.
   * @return int the current mode
   */
  public int getDisplayMode()
  {
    // Inverse of setDisplayMode. rb_index (0-2) fits bits 8-9 and timeIndex (0-11) fits bits
    // 12-15, so no field spills into another.
    int mode = 0;
    if (path)mode++;
    if (param)mode+=2;
    if (job)mode+=4;
    if (dte)mode+=8;
    if (reverse)mode+=0x10;
    
    mode += 0x100*rb_index;
    
    System.out.println("getDisplayMode() add for timeindex="+timeIndex+" : 0x"+ Integer.toHexString(0x1000*timeIndex) );
    mode += 0x1000*timeIndex;
    System.out.println("getDisplayMode() mode=0x"+ Integer.toHexString(mode) );
    return mode;
  }

  /**
   * The window stays disabled with a wait cursor until finishWork restores both.
   */
  public void doWork() 
  {
    
		setEnabled(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		loadLog();
  }

  /**
   * This is the only place the list is filled, from the dtext built by loadLog.
   */
  public void finishWork()
  {
  	if(list!=null)
  	{
  		list.setListData(dtext);
  	}  
    sw = null;
    setEnabled(true);
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
  
  public void doAbort(){}
  
  public void updateWork(int v)
  {
    // sw is null between runs, so progress calls outside a run are ignored.
    if(sw!=null) sw.setValue( v );
  }
  
  public void selectSecondBar(String note)
  {
  	if( sw!=null)
    {  
    	sw.setSelectedBar(1,note);
  	}
  }
  
  public void resetSecondBar()
  {
    if( sw!=null) 
    {
      sw.resetBar(1);
      sw.setSelectedBar(0);
    }
  }
  
  /**
   * Order matters: digestRawStrings fills data row by row from the sorted vector, and
   * displayFilteredText reads data[n] for the n-th sorted line. Both must therefore get the same
   * vector. On any exception dtext holds the header line plus the error message.
   */
  public void loadLog()
  {
    dtext = new Vector();
    
    try
    {
      dtext.addElement("Textarea to display the logs:");
      Vector filtered = filterRawText(rawlog); //checks range, searched value, ...
      Vector sorted = sortResults(filtered);
      digestRawStrings(sorted); // b) reads string and fills the data object with it
      dtext = displayFilteredText(sorted);
      
      updateWork(99);
      
    }
    catch(Exception ex)
    {
      dtext.addElement("Unable to read worklog file !");
    }
  }

  /**
   * Loads the list of text, processes it and displays it in the textarea.
   * While this is used by the user, a working bar will be displayed.
   */
  public void doUpdateText()
  {
  	// A new ProgressWork is made for each reload; finishWork clears sw again.
  	sw = new ProgressWork(this, this, gui.evo.glf, 1);
    sw.init(false,0,100,  gui.evo.blang.getText(592), gui.evo.blang.getText(226),gui.evo.blang.getText(128) );
    
    try
    {
      sw.startWork();
    }
    catch(Exception ex){System.out.println("Failed !");}
  }

  /**
   * Creates the Panel that contains the text
   * @return JPanel the Panel including the text area
   */
  public JPanel getTextPanel()
  {
    
    JPanel p = new JBorderPanel();
    
    dtext = new Vector();
    dtext.add("Loading...");
    list = new JList(dtext);

    int rcount = 40;

    list.setVisibleRowCount(rcount);
    JScrollPane scrl = new JScrollPane(list);
    // The prototype fixes the cell size so the list does not measure every entry; its length sets
    // the list width.
    list.setPrototypeCellValue("1234567890ddhgddzgzgzzzzgdhgdvvsssssssssvvvggggggggffffffffffffgggggggggggggggggggvvvvv v");

    p.add(scrl);
    
    return p;
  }

  /**
   * Creates a panel that contains the tools of the worklog.
   * @return the panel with the sorting, filter and display choices.
   */
  public JPanel getToolPanel()
  {
    JPanel p = new JPanel();

    Border blackline = BorderFactory.createLineBorder(Color.black);

    p.setBorder(blackline);
    p.setLayout(new BorderLayout());
      
    JBorderPanel rb = new JBorderPanel(gui.evo.blang.getText(387));
    
    rb.setText(gui.evo.blang.getText(387));
    cbgr = new ButtonGroup();
    
    cb1 = new JRadioButton(gui.evo.blang.getText(383));
    cb2 = new JRadioButton(gui.evo.blang.getText(384));
    cb3 = new JRadioButton(gui.evo.blang.getText(385));

    cb1.setSelected(rb_index==0);
    cb2.setSelected(rb_index==1);
    cb3.setSelected(rb_index==2);

    cbgr.add(cb1);
    cbgr.add(cb2);
    cbgr.add(cb3);

    rb.add(cb1);
    rb.add(cb2);
    rb.add(cb3);
    
    cb1.addActionListener(this);
    cb2.addActionListener(this);
    cb3.addActionListener(this);

    cb4 = new JCheckBox(gui.evo.blang.getText(386)); //reverse
    cb4.setSelected(reverse);
    cb4.addActionListener(this);
    rb.add(cb4);
    
    p.add("West",rb);
    
    JBorderPanel fp = new JBorderPanel();
    
    
    fp.setText(gui.evo.blang.getText(206));
    
    ch = new JComboBox();
    ch.setBackground(gui.evo.glf.cbg);
    
    for (int n=0; n<times_S.length;n++)ch.addItem(times_S[n]);
    // The selection is set before the listener is added, so building the panel does not trigger a
    // reload.
    ch.setSelectedIndex(timeIndex);
    
    ch.addActionListener(this);
    fp.add(ch);

    JLabel l = new JLabel(gui.evo.blang.getText(388),SwingConstants.RIGHT);
    fp.add(l);
    
    String tmp = findName;
    if (findName==null)tmp = "";
    textfield = new JTextField(tmp,10);
    fp.add(textfield);

    textfield.addActionListener(this); 
    p.add("East",fp);

    JBorderPanel dp = new JBorderPanel();
    dp.setText(gui.evo.blang.getText(389));
    
      cb8 = new JCheckBox(gui.evo.blang.getText(384));
		cb8.setSelected(dte);
		cb8.addActionListener(this);
		dp.add(cb8);
		
      cb5 = new JCheckBox(gui.evo.blang.getText(385));
		cb5.setSelected(job);
		cb5.addActionListener(this);
		dp.add(cb5);
      
		cb6 = new JCheckBox(gui.evo.blang.getText(391));
		cb6.setSelected(path);
		cb6.addActionListener(this);
		dp.add(cb6);
		
      cb7 = new JCheckBox(gui.evo.blang.getText(390));
		cb7.setSelected(param);
		cb7.addActionListener(this);
		dp.add(cb7);
    
    p.add("South",dp);
    
    return p;
  }
  
  public void actionPerformed(ActionEvent ev) 
  {
    Object ob = ev.getSource();
    
    if (ob==textfield)
    {	
      findName = textfield.getText();
      // An empty field, a single blank or "*" means no name filter.
      if(findName.length()<=0||findName.equals(" ")||findName.equals("*"))findName=null;
    }
    else
    if(ob==ch)
    {
      int n = ch.getSelectedIndex();
      // Index 0 is "all" and turns the time filter off; timeRange keeps its last value but is not
      // used.
      if(n==0)
      {
        checkTime = false;
        timeIndex = 0;
      }
      else
      {
        checkTime = true;
        n = ch.getSelectedIndex();
        timeIndex = n;
        // e.g. index 1 (6h) gives 21,600,000 ms.
        timeRange = times_I[n] * 3600*1000;
      }
    }
    else
    if(ob==cb1)
    {
      if(cb1.isSelected()) rb_index = 0;
    }
    else
    if(ob==cb2)
    {
      if(cb2.isSelected()) rb_index = 1;
    }
    else
    if(ob==cb3)
    {
      if(cb3.isSelected()) rb_index = 2;
    }
    else
    if(ob==cb4)
    {
      reverse = cb4.isSelected();
    }
    else
    if(ob==cb5)
    {
      job = cb5.isSelected();
    }
    else
    if(ob==cb6)
    {
      path = cb6.isSelected();
    }
    else
    if(ob==cb7)
    {
      param = cb7.isSelected();
    }
    else
    if(ob==cb8)
    {
      dte = cb8.isSelected();
    }
    // Every change is stored as the default mode, and the whole log is filtered, sorted and shown
    // again.
    gui.evo.def.worklogmode = getDisplayMode();
    doUpdateText();
  }

  /**
   * 
   * @param v rawdata, filtered by search(if refined details etc.)
   * @return always true
   */
  public boolean digestRawStrings(Vector v)
  {
    // Progress runs from 40 to 90. With 200 lines, line 100 reports 40 + 50*100/200 = 65.
    data = new String [v.size()] [MAX];

    int off = 40;
    updateWork(off);
    double len = 50d;
    
    for(int n=0; n<v.size();n++)
    {    
      String in = v.elementAt(n).toString();
      
      for(int q=0; q<MAX;q++)
      {
        String tmp = getSubStringAtIndex(in,q);
        // Drops the last two characters of the date field. A line with no date field, or a date
        // shorter than two characters, throws here, and loadLog turns that into its error message.
        if(q==0) tmp = tmp.substring(0,tmp.length()-2);
        data[n][q] = tmp;
        updateWork(off + (int)(len * (double)n /(double)v.size() ));
      }
    }
    return true;
  }

  /**
   * Returns the first substring from an input string
   * @param in a string containing substrings separated by ','
   * @return a substring of the input string
   */
  public String getNextSubString(String in)
  {
    int n = in.indexOf(',');
    // Also returns the whole string when the comma is the first character.
    if(n<=0)return in;
    
    return in.substring(0,n);
  }
  
  public String getSubStringAtIndex(String line, int index)
  {
    // The whole line is split again on every call; an index past the last field gives null.
    String [] in = ReadText.getSeparatedValues(line,',');
    
    try
    {
      return in[index];
    }
    catch(Exception e)
    {
      //index out of range: no such field
    }
    return null;
  }
  
  /**
   * 
   * @param v Vector, vecor input
   * @return Vector, result including filtered lines
   */
  
  public Vector displayFilteredText(Vector v)
  {
    // time starts at 0, so when job is set the first entry always gets a header.
    String display = null;
    long time = 0;
    Vector disp = new Vector();
    
    for (int n=0;n<v.size();n++)
    {  
      //check if the job changess
      long actTime = Long.decode(data[n][1]).longValue();
      long diff = Math.abs(time - actTime);

      // The gap is measured from the time of the last header, not from the previous line. Only the
      // date sort keeps a job's lines next to each other.
      if (job && diff>500) //a gap of more than 500 ms starts a new job
      {
        time = actTime;
        display = "------------ " +data[n][2];
        
        // Missing or unreadable used and total values default to 1.0.
        double used = Converter.getDouble(data[n][8],1.0);
        double total = Converter.getDouble(data[n][9],1.0);
        String plate = data[n][10];

        double d = used;
        if (d>0&&param)
        {
          // e.g. used 250000 of total 1000000 gives 25%, plate 1 and waste 0.75 after dividing by
          // 1,000,000.
          d = used*100 /total;
          display += ", used="+ gui.evo.formatValue(d)+"%" +
                     " plate="+gui.evo.formatValue(total/1000000)+"sqm" + 
                     " waste="+ gui.evo.formatValue((total-used)/1000000)+"sqm";
          if (plate!=null)display+= ", PlateType="+plate;
        }
        display += ": --------------------------";

        disp.add(display);
      }

      display="";
      if(dte)display=data[n][0]+ " ,";
      
      if(job&false)display+=data[n][2]+ " ,";
      if(path)display+=data[n][3];
      display+= data[n][4];
        
      if(param)
      {
          display+= " ,";
          display+= data[n][5]+"rpm ,";
          double d = Converter.getDouble(data[n][6],0);
          display+= gui.evo.formatUValue(d)+gui.evo.def.unit+" ,";
          d = Converter.getDouble(data[n][7],0);
          display+= gui.evo.formatValue(d)+"W";
      }
      disp.add(display);
    }
    return disp;
  }
  

  /**
   * This method returns all lines of the current rawlog that pass the criterias of
   * the search-GUI (search by time interval and/or search name)
   * @param rawlog the rawlog Vector
   * @return Vector the Vector with current lines
   */
  public Vector filterRawText(Vector rawlog)
  {
  	// With no filter the input vector itself is returned, so sortResults then reorders rawlog in
  	// place. Otherwise rawlog keeps its order.
  	if(!checkTime && findName==null)return rawlog;
    Vector res = rawlog;
    
    updateWork(5);
    
    if(checkTime)
    {
      res = new Vector();
      long actualTime = new Date().getTime();
      
      for (int n = 0; n < rawlog.size(); n++)
      {
        String line = rawlog.elementAt(n).toString();
        int idx = line.indexOf(',');
        if (idx>=0&&line.length()>10)
        {
          String tmp = getSubStringAtIndex(line,1);
          long timeStamp;
          try
          {
          	timeStamp = Long.decode(tmp).longValue();
          }
          catch(NumberFormatException ex){timeStamp = -1;}
          
          // Keeps entries no older than timeRange ms. Timestamps in the future also pass, and
          // unparseable ones (-1) are dropped.
          if (timeStamp>=0 &&  timeRange>= (actualTime - timeStamp))
          {
            res.addElement(line);
          }
        }
        else System.out.println("Line="+line);
      }
      
    }
    
    updateWork(10);
    
    Vector res1 = res;
    
    if(findName!=null)
    {
      res1 = new Vector();
      String fna = findName.toLowerCase();
      String tmpd = "";
      
      for (int n = 0; n < res.size(); n++)
      {
        String line = res.elementAt(n).toString();
        tmpd = line.toLowerCase();
        // Case-insensitive match anywhere in the raw line, including fields that are not shown.
        if (tmpd.indexOf(fna)>=0)
        {
          res1.addElement(line);
        }
      }
    }
    updateWork(20);
    return res1;
  }


  /**
   * Sorts the vector using the quicksort algorithm using rb_index as indexer.
   */
  public Vector sortResults(Vector v) throws Exception
  {
    System.out.println("sortResults() v.size()="+v.size());
    QSort qs = new QSort();
    updateWork(30);
    Vector res;

    try
    {
	    // rb_index 0 sorts by image name, 2 by job name, and anything else by time.
	    if(rb_index==0)
	    {
	      System.out.println("Sort by Name");
	      res = qs.sort(v,IMAGE);
	    }
	    else if(rb_index==2)
	    {
	      System.out.println("Sort by Jobname");
	      res = qs.sort(v,JOB);
	    }
	    else
	    {
	      System.out.println("Sort by Date");
	      res = qs.sort(v,TIME); //date
	    }
    }
    catch(Exception ex){throw ex;}
    updateWork(35);
    return res;

  }


/**
 * Sorting class
 */
 
public class QSort
{
  Vector res;
  
  /**
   * Partitions res between lo0 and hi0 inclusive on one comma field; every comparison splits the
   * line again.
   */
  public void quickSort(int lo0, int hi0, int index)throws Exception
  {
    int lo = lo0;
    int hi = hi0;

    if (hi0 > lo0)
    {

       //Arbitrarily establishing partition element as the mid point of
       //the array.
      String mid = res.elementAt( ( lo0 + hi0 ) / 2 ).toString();
      String midField = getSubStringAtIndex(mid, index);

      // loop through the array until indices cross
      try
      {
	      while ( lo <= hi )
	      {
	         //find the first element that is greater than or equal to
	         //the partition element starting from the left Index.
	
	         while ( ( lo < hi0 ) && ( compare(getSubStringAtIndex(res.elementAt(lo).toString(),index),midField, index) < 0))
	            ++lo;
	
	          //find an element that is smaller than or equal to
	          //the partition element starting from the right Index.
	
	          while ( ( hi > lo0 ) && ( compare(getSubStringAtIndex(res.elementAt(hi).toString(),index),midField, index) > 0 ))
	            --hi;
	
	          // if the indexes have not crossed, swap
	          if ( lo <= hi )
	          {
	             if ( lo != hi )
	                swap( lo, hi );
	
	             ++lo;
	             --hi;
	          }
	      }
      }
      catch(Exception ex){throw ex;}
         
      // If the right index has not reached the left side of array
      //  must now sort the left partition.
   
      if ( lo0 < hi )
         quickSort( lo0, hi, index );

      // If the left index has not reached the right side of array
      // must now sort the right partition.

      if ( lo < hi0 )
         quickSort( lo, hi0, index );
    }
  } 
  
  private int compare(String a, String b, int index)throws Exception
  {
  	// A missing field arrives as null and throws, which aborts the whole sort.
  	try
    {
	    // Text fields compare lexicographically, ascending unless reverse is set.
	    if(index!=TIME)
	    {
	      if(reverse)return b.compareTo(a);
	      return a.compareTo(b);
	    }
	    else
	    {
	      Long la;
	      try
	      {
	      	la =  Long.decode(a);
	      }
	      catch(NumberFormatException ex){la = new Long(-1);}
	
	      Long lb;
	      try
	      {
	      	lb =  Long.decode(b);
	      }
	      catch(NumberFormatException ex){lb = new Long(-1);}
	      
	      // Times compare numerically, newest first unless reverse is set. An unparseable time
	      // counts as -1 and so ends up last by default.
	      if(!reverse)return lb.compareTo(la);
	      return la.compareTo(lb);
	    }
    }
    catch(Exception ex){throw ex;}
  }
   
  private void swap ( int i, int j )
  {
     Object T;
     // Elements moved through T become Strings via toString.
     T = res.elementAt(i).toString();
     res.setElementAt(res.elementAt(j),i);
     res.setElementAt(T,j);
  }
 
  /**
   * Sorts v in place and returns the same vector. An empty vector gives hi0 = -1 and nothing
   * happens.
   */
  public Vector sort(Vector v, int index) throws Exception
  {
  	System.out.println("Sort: index="+index+" reverse="+reverse);
    res = v;
    try
    {
    	quickSort(0, res.size() - 1, index);
    }
    catch(Exception ex){throw ex;}
    return res;
  }
}

}
