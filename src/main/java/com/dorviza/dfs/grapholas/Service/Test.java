/*
 * Builds a control window with two switch buttons, each paired with a label and an indicator
 * image, plus a Reset button, File, Server and Help menus, and a client link to a server picked
 * from a list file in the user's home directory. The constructor resolves paths, loads images, and
 * fills the string and name tables before it builds the menus and panels, because those later
 * steps read the tables. Each switch's state is copied into the shared interlock array on mouse
 * release and on Reset, and the slot's indicator canvas mirrors that value. Picking a Server menu
 * entry opens a link whose reader calls back into gotInfo, and a version reply sets the
 * serverLives flag that connectServer polls.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ServerCommand;
import com.dorviza.dfs.grapholas.Com.ServerInfoListener;
import com.dorviza.dfs.grapholas.Com.ServerRead;
import com.dorviza.dfs.grapholas.Com.ServerSend;
import com.dorviza.dfs.grapholas.Gui.Properties;
import com.dorviza.dfs.grapholas.Net.NetSocket;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.NKButton;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Listens for its own menu items, Reset button and switch buttons, and is the ServerInfoListener
 * handed to ServerRead; the focus, item and key callbacks are empty.
 */
public class Test extends JFrame implements 
	ActionListener, ItemListener, FocusListener, MouseListener, KeyListener, ServerInfoListener {

        /**
         * Holds the most recently constructed instance; it is passed to ServerRead as the callback
         * target and is the parent of the help Alarmbox.
         */
        static Test window;
        /**
         * Chooses what closing the window does: true disposes only this frame, false exits the
         * JVM. main sets it to false after construction.
         */
        boolean inAnApplet = true;
        /**
         * Set only through setChild; when true, doQuit disposes this frame instead of exiting the
         * JVM.
         */
        boolean child = false;
        //Shared classes
        FileDialog fd;

        ReadText rtxt;
        Properties dProp;
        String Home = "";
        /**
         * Directory last chosen in a load or save dialog, stored with a trailing separator and
         * used as the start directory of the next dialog.
         */
        String CustomPath = "";
        String User = "";
        Image  icon; //GRAPHOLAS icon
        String Platform = "";
        String Os = "";
        String OsVer = "";
        String JavaVer ="";
        String Separator = " ";//os.separator
        
        /**
         * Connection holds the result of the last getConnection call and is cleared by
         * lostConnection; serverLives is set only when a version status reply arrives, and
         * connectServer polls it.
         */
        boolean Connection  = false;
        boolean  serverLives = false;
        String ServerID = "127.0.0.1";
        int    ServerPort = Gravd_Commands.DEFPORT;
        ServerRead sr = null; // Server READ class
        ServerCommand sc;// Server Command class
        ServerSend sers = null;// Server Send class
        /**
         * Rows from the server list file: column 0 is used as the server address and menu label,
         * column 1 as the port, column 2 as the menu suffix. getServers replaces this array with
         * the reader's result.
         */
        String[][] result = new String[100][3]; // Server list
       
        
        Panel gPanel = new Panel();
        Panel bottomPanel = new Panel();
        Panel p3;
        Panel sec;
  
        MenuBar mb;
        Menu m1,  m3, m2, mh;
        MenuItem mi1_1, mi1_2, mi1_3, mi1_4, mi1_6, mi3_1, mi2_2;
        /**
         * Server menu items, indexed by the same row number as result, so AListener can map a
         * clicked item back to its row.
         */
        MenuItem[] mhi= new MenuItem[100];
        
        MenuShortcut ms1,ms2,ms3,ms4,ms5;
        Button bt, bt1;
        
        int componentIndex;
        /**
         * Sizes the per-slot arrays below; firstPanel fills only slots 0 and 2, and the rest stay
         * null.
         */
        int maxComponents = 16;
        NKButton[] nbt =  new NKButton[maxComponents];
        ImageCanvas[] ca = new ImageCanvas[maxComponents];
        Label[] la = new Label[maxComponents];
        
        /**
         * Per-slot copy of each switch button's state, updated on mouse release and on Reset and
         * shown by the matching ImageCanvas.
         */
        boolean[] interlock = new boolean[maxComponents]; 
        
        int maxOut = 16;
        int maxIn = 24;
        String[] outNames = new String[maxOut];
        String[] inNames = new String[maxIn];
        /**
         * Bit masks for the output and input channels; entry n is 1 shifted left by n, so
         * outBitNr[4] is 16 and inBitNr[23] is 8388608.
         */
        int [] outBitNr = new int[maxOut];
        int [] inBitNr = new int[maxIn];
        
        String[] names = new  String[maxComponents];
        
        // variables for window frame position and size
        int h = 200, w = 300 , x = 150, y = 50;
        int maxXScreen, maxYScreen;
        int digits = 8;
        int post = 3;
        Color bg, fg, tbg;
   
        Toolkit tool = null;

        Converter con;
        
        // Strings
        String[] Str = new String[50];
        
        // Global Path's
        String SystemPath; //Full path to GRAPHOLAS/
        String ClassPath;
        
        Image[] im;
        
        GLF glf = new GLF(12, "Batang");
        
        /**
         * Builds the whole window; root is passed to GetSystemPath and is null when main gets no
         * argument.
         */
        public Test(String root) {
           
            Separator = System.getProperty("file.separator");
            Home = System.getProperty("user.home");
            ClassPath = System.getProperty("java.class.path");
            String[] images = {"switch_on.gif","switch_off.gif", "glamp_on.gif","olamp_on.gif"}; 
            // Images are used by position: 0 and 1 are the switch's on and off faces, and 2 and 3
            // are the indicator's enabled and disabled images, as oneComponent uses them.
            im = Converter.loadResourceImages(this, images);
            User = System.getProperty("user.name");
            //Test for GRAPHOLAS in classpath
            GetSystemPath gsp = new GetSystemPath(root);
            // A true return from getPathes is treated as failure; child is still false at this
            // point, so doQuit ends the JVM after the five second pause.
            if(gsp.getPathes()) {
                System.out.println("Test: Can not find the GrapholasTop level directory "
                +" in the CLASSPATH ! FATAL TRY AGAIN.");
                try{Thread.sleep(5000);} //wait to read the mesage
                catch(InterruptedException ignored){};
                doQuit();
            }
            // The values from GetSystemPath replace the system properties read above.
            SystemPath = gsp.getSystemPath();
            ClassPath = gsp.getClassPath();
            Home = gsp.getHome();
            User = gsp.getUser();
            
           dProp = new Properties( Home, User, Separator);

            window = this;
	    setFont(new Font("Helvetica", Font.PLAIN, 14));
            // Must run before setMenubar and the Reset button, which take their captions from Str;
            // likewise setNamesandBits must run before firstPanel, because oneComponent labels
            // each slot with outNames[index].
            doInitStrings(); 
            
            // Calculate position and size of the window
            if (tool == null ) {
                tool = Toolkit.getDefaultToolkit();
		Dimension d = tool.getScreenSize();
		maxXScreen = d.width;
		maxYScreen = d.height;
   	    }
	    // Set basic colors of the application
            
            bg = Color.lightGray; 
            fg = Color.black;  
            tbg = Color.white;  
            
            componentIndex = 0;
            interlock[0] = false;
            interlock[1] = false;
            names[0] = "Exhaust";
            names[1] = "Vacuum";
            setBackground(bg);
            
            con = new Converter();
            //Set names and bits in and our our module
            setNamesandBits();
            // BorderLayout is the default layout for the first window
            setLayout(new BorderLayout());

            // set the menu bar to the main dialog
            mb = new MenuBar();
            mb.setFont(new Font("Helvetica", Font.PLAIN, 14));
            setMenuBar(mb);

            // Needs mb to exist and be set as the menu bar; it ends the program if the server list
            // cannot be read.
            setMenubar();
            
            // Put Panels and buttons into the top level container
            gPanel = firstPanel(gPanel);
            
           //grid constraints constant over all panel
            GridBagLayout gbag =new GridBagLayout();
            GridBagConstraints co = new GridBagConstraints();
            co.fill = GridBagConstraints.BOTH;
            co.weightx = 1.0;
            co.weighty = 1.0;
            co.gridwidth = 1;
            co.gridheight = 1;
            
            bottomPanel.setLayout(gbag);
            //-----------------------
            co.anchor = GridBagConstraints.CENTER;
         
            // REMAINDER makes the Reset panel the only cell in its row.
            co.gridwidth = GridBagConstraints.REMAINDER;
            Panel p1 = new Panel();
            bt = new Button(Str[16]); //Reset
            bt.setFont(new Font("Helvetica", Font.PLAIN, 14));
            bt.addActionListener(this);
            p1.add(bt);
            co.gridx = 0; co.gridy = 0;
   	    co.insets = new Insets(10, 5, 5, 5); // top left bottom right
            gbag.setConstraints(p1, co);
            bottomPanel.add(p1);
          
            // WDListener chooses between dispose and exit by inAnApplet, which main changes after
            // construction.
            addWindowListener(new WDListener());
           
            
            add("North",gPanel);    
            add("South",bottomPanel);
        
            // Uses the screen size read above. Called after pack, so it takes the packed size of
            // the frame.
            pack();
            relocate();  
	}
        /**
         * Lays out two switch components side by side in one row, from slots 0 and 2, each with a
         * 10 pixel left inset; with the names from setNamesandBits they are labelled Laser Power
         * and Berger Power.
         */
        public Panel firstPanel(Panel graPanel) {
            GridBagLayout gbg = new GridBagLayout();
            GridBagConstraints co = new GridBagConstraints();
            graPanel.setLayout(gbg);
            co.fill = GridBagConstraints.BOTH;
            co.weightx = 1.0;
            co.weighty = 1.0;
            co.gridwidth = 1;
            int xgap = 10;
            int row = 0;
            co.gridx = 0; co.gridy = row;
            co.insets = new Insets(0, xgap, 0, 0);
                Panel p = oneComponent(0);  
            gbg.setConstraints(p, co);
            graPanel.add(p);

            co.gridx = 1; co.gridy = row;
            co.insets = new Insets(0, xgap, 0, 0);
                p = oneComponent(2);  
            gbg.setConstraints(p, co);
            graPanel.add(p);
        return graPanel;
    	}

        /**
         * Builds one slot: a switch button on the left, the output name label to its right, and
         * the indicator canvas below the label. It fills the button, label and canvas arrays at
         * the same index, and mouseReleased relies on that when it reads the canvas without a null
         * check.
         */
        private Panel oneComponent(int index) {  
            Panel pa = new Panel();
            GridBagLayout gbg = new  GridBagLayout();
            GridBagConstraints co = new GridBagConstraints();
            pa.setLayout(gbg);
            co.fill = GridBagConstraints.BOTH;
            co.weightx = 1.0;
            co.weighty = 1.0;
            co.gridwidth = 1;
            int xgap = 10;
            int row = 0;
            int type = NKButton.SWITCH;
         
            // gridheight 2 lets the button span both the label row and the canvas row.
            co.gridx = 0; co.gridy = row; co.gridheight = 2;
             nbt[index] = new NKButton(this, glf, im[0], im[1], type);
             nbt[index].NsetBackground(bg);
            gbg.setConstraints(nbt[index], co);
             nbt[index].addMouseListener(this);
            pa.add(nbt[index]);
            nbt[index].setEnable(true);

            co.gridx = 1; co.gridy = row; co.gridheight = 1; 
            co.insets = new Insets(0, xgap, 0, 0);
              la[index] = new Label( outNames[index], Label.LEFT);
            gbg.setConstraints(la[index], co);
            pa.add(la[index]);
            
            
            co.gridx = 1; co.gridy = row+1;
            ca[index] = new ImageCanvas(im[2], im[3], true);
            gbg.setConstraints(ca[index], co);
            pa.add(ca[index]);
            // The canvas starts from the slot's current interlock value, which is false for both
            // slots built here, so it shows the disabled image.
            ca[index].setEnable(interlock[index]);
         
         return pa;
        }
         
     /**
      * Centers the packed frame on the screen; a 400 by 300 frame on a 1920 by 1080 screen gets x
      * 760 and y 390. The clamps take effect only when the frame is wider or taller than the
      * screen, and then they align its right or bottom edge with the screen edge.
      */
     private void relocate() {
    	 w = getSize().width;
    	 h = getSize().height;
    	 x = (maxXScreen-w)/2;
    	 y = (maxYScreen-h)/2;
    	 
    	 if((x+w)> maxXScreen){
    		 x = maxXScreen-w;
    	 }
    	 if((y+h)> maxYScreen){
    		 y = maxYScreen-h;
    	 }
   
        setLocation(x,y);
    }

      /**
       * Builds the File, Server and Help menus in that order; getServers supplies the Server menu,
       * and a failure there quits before Help is added.
       */
      public void setMenubar() {
        m1 = new Menu(Str[0], true); // File Menu
        m1.setFont(new Font("Helvetica", Font.PLAIN, 14));
        mb.add(m1);
        
        ms1 = new MenuShortcut(KeyEvent.VK_O);// 'O' for Open
        mi1_2 = new MenuItem(Str[1], ms1); //Open
        mi1_2.setFont(new Font("Helvetica", Font.PLAIN, 12));
        mi1_2.addActionListener(this);
        m1.add(mi1_2);
        mi1_2.setEnabled(true);
        m1.addSeparator();

        ms2 = new MenuShortcut(KeyEvent.VK_S);//'S' for Save
        mi1_3 = new MenuItem(Str[3], ms2); //Save
        mi1_3.setFont(new Font("Helvetica", Font.PLAIN, 12));
        mi1_3.addActionListener(this);
        m1.add(mi1_3);
        mi1_3.setEnabled(true);

        ms3 = new MenuShortcut(KeyEvent.VK_A);//'A' for SaveAs
        mi1_4 = new MenuItem(Str[4], ms3); //SaveAs
        mi1_4.setFont(new Font("Helvetica", Font.PLAIN, 12));
        mi1_4.addActionListener(this);
        m1.add(mi1_4);
        mi1_4.setEnabled(true);

        m1.addSeparator();
        
        ms4 = new MenuShortcut(KeyEvent.VK_Q);//'Q' for Exit
        mi1_6 = new MenuItem(Str[2], ms4); //Exit
        mi1_6.setFont(new Font("Helvetica", Font.PLAIN, 12));
        mi1_6.addActionListener(this);
        m1.add(mi1_6);
        
        //getting server list
        if(!getServers()){
        	System.out.println("Can not read Server List !");
        	doQuit();
        }
      
        //Menu Help
        ms5 = new MenuShortcut(KeyEvent.VK_H);//'H' for Help
        m3 = new Menu(Str[8], false);
        m3.setFont(new Font("Helvetica", Font.PLAIN, 12));
        mb.setHelpMenu(m3);
        mb.add(m3);
         
        mi3_1 = new MenuItem(Str[9],ms5); //Help
        mi3_1.setFont(new Font("Helvetica", Font.PLAIN, 12));
        mi3_1.addActionListener(this);
        m3.add(mi3_1);
        
    }
      
      /**
       * Opens a new ServerSend for the current ServerID and ServerPort. A ServerRead is created
       * and started, with this window as listener, only if a socket comes back; the result is true
       * once the reader starts and false when there is no socket.
       */
      public boolean getConnection() {
    	  boolean conect = false;
          sr = null;
          sers = new ServerSend(ServerID, ServerPort);
          NetSocket venus = sers.getSocket();
          if(venus!=null)sr = new ServerRead(venus,window);
          if(sr!=null) {
            sr.start();
            conect = true;
          }
          return conect;
      }

    /**
     * Callback for a dropped link: clears the flag and the reader reference but leaves the
     * ServerSend in place, and connectServer closes it on the next selection.
     */
    public void lostConnection(NetSocket so){
        Connection = false;
        sr = null;
        }

      /**
       * Reads .connect.list from the home directory with '=' as separator and turns each usable
       * row into a Server menu item. Returns false when the reader reports no rows, which makes
       * setMenubar quit.
       */
      public boolean getServers() {
        String serverFile = ".connect.list";
        String PropPath = Home+File.separator;

        rtxt = new ReadText(PropPath + serverFile,'=',false);

  	    //Check for data list in User home Dir. 
  	    int n;
         if((n = rtxt.getSum()) <= 0) {
            System.out.println("Can not read server list " +" file :" + PropPath + serverFile);
	        return false;
  	    }
        result = rtxt.getResult();   // Save result in global array for future selection

        mh = new Menu("Server");
        mh.setFont(new Font("Helvetica", Font.PLAIN, 14));
        int i;
        for(i=0; i< n; i++){
        	// Rows with no first column, or whose first column starts with '#', are skipped and
        	// get no menu item.
        	if(result[i][0] == null || result[i][0].startsWith("#")) continue;
            // Splits column 1 at the first colon, keeping the port before it and the suffix after
            // it: "4711:lab" leaves "4711" in column 1 and "lab" in column 2. Without a colon, or
            // with a colon at position 0, the suffix is "gravd".
            int s = result[i][1].indexOf(":");
            if(s>0) {
                int l = result[i][1].length();
                result[i][2] = result[i][1].substring(s+1,l );
                result[i][1] = result[i][1].substring(0, s);
            }else {
                result[i][2] = "gravd";
            }
            System.out.println("i =" + i + " result[1]=" + result[i][1]+ " result[2]=" + result[i][2]);
        	// The item text is column 0, then @, then the suffix.
        	mhi[i] = new MenuItem(result[i][0]+ "@"+ result[i][2]);
        	mhi[i].setFont(new Font("Helvetica", Font.PLAIN, 14));
        	mh.add(mhi[i]);
            mhi[i].addActionListener(new AListener());
        }
        System.out.println("nach der for loop: i =" + i );
        mb.add(mh); // to menu_bar Server
        rtxt = null;
        return true;
        }
  /**
   * Shared listener for all Server items: it walks result rows from index 0 until a row with a
   * null name and connects the row whose item fired. The catch ends the walk when it runs past the
   * end of either array.
   */
  class AListener implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
         int i = 0;
         try {
         while (result[i][0]!= null) {
                  if (ev.getSource() == mhi[i]) connectServer(i);
                  i++;
                 }
          } catch (IndexOutOfBoundsException ign) {
            
            }
        }
     }
   /**
    * Switches to server row n: closes any previous ServerSend and clears serverLives before it
    * opens a new link, then waits for the version reply. Integer.parseInt throws
    * NumberFormatException if column 1 is not a number.
    */
   public void connectServer(int n ){
        if( sers!=null) {// close existing connection
            sers.closeConnect();
            sers = null ;
            serverLives = false;
        }

        ServerID = result[n][0];
        ServerPort = Integer.parseInt(result[n][1]);
        // A fresh ServerCommand is made for each connection; checkMessage uses it to decode the
        // version reply.
        sc = null;
        sc = new ServerCommand(false);
        
        Connection = getConnection();
        System.out.println("Try to get Connection=" + Connection);

        // Polls up to six times at 200 ms, 1.2 seconds at most, for gotInfo to set serverLives
        // from the reader's side; the caller, the menu event handler, is blocked meanwhile.
        for(int fat = 0; !serverLives  && fat < 6 ; fat++) {
            try{Thread.sleep(200);}
            catch(InterruptedException ignored){};
        }
        // Prints the failure reason from ServerSend; no retry is made.
        if(!serverLives) {
            System.out.println(">> " + ServerID+", port:"+ServerPort+" does not response. Reason:"
            +sers.getError());
        }
    }
    /**
     * Forwards the code, data and broadcast flag to checkMessage; the socket argument is not used.
     */
    public void gotInfo(NetSocket so, int code, Vector res, boolean broad) {
        checkMessage(code, res, broad);
    }

      /**
       * Expects the first element of res to be a Vector of strings, which is copied into a String
       * array for ServerCommand. Only STS_VERSION is acted on; other codes are ignored.
       */
      public void checkMessage(int code, Vector res, boolean broad) {
            Vector line = (java.util.Vector)res.elementAt(0);
            String[] in = new String[line.size()];
            line.copyInto(in);
          switch(code){
 
             case Gravd_Commands.STS_VERSION:
                 Object[] o = sc.checkStsVersion(in);
                 String ver = (String)o[0];
                 int ver_major = 0, ver_minor = 0;
                 // A version with a dot is split into major and minor, so "2.5" gives 2 and 5;
                 // without a dot both stay 0.
                 int inde = ver.indexOf('.');
                 if(inde>=0) {  // new version
                     ver_major = Integer.parseInt(ver.substring(0,inde));
                     ver_minor = Integer.parseInt(ver.substring(inde+1, ver.length()));
                 }else {
                     ver_major = 0;
                 }
                 System.out.println("Neue Version: Server Version="+ver_major+"."+ver_minor
                 +" Gravd_Commands Version="+Gravd_Commands.VER_MAJOR+"."+Gravd_Commands.VER_MINOR);
                 // Any version reply marks the server as alive and ends the wait in connectServer,
                 // however the versions compare.
                 serverLives = true;
             break;
          }
    }
     /**
      * Shows a fixed two-line message in an Alarmbox; the unused entries of the 50-slot array stay
      * null.
      */
     private void doHelp() {
        String [] text = new String[50];
            text[0]="Enter your help text in a way like this or load a textfile";
            text[1]="into this textarray.";
         new Alarmbox(null, window, text, Alarmbox.MESSAGE);
    }
    /**
     * Shows a modal load dialog that starts in CustomPath. On cancel the directory or file is null
     * and nothing changes; on OK only the directory is stored, with a separator appended if
     * missing, and the choice is printed.
     */
    private void doLoad() {
     String sDir = null;
     String sFile = null;
      fd = new FileDialog(this, Str[5], FileDialog.LOAD);
      fd.setFile("");
      fd.setDirectory(CustomPath);
      fd.setVisible(true);

      sDir = fd.getDirectory();
      sFile = fd.getFile();
      fd.dispose();
      if (sDir != null && sFile != null) {
       // OK was pressed
       // do something with sDir and sFile
       if(!sDir.endsWith(Separator)) sDir = sDir.concat(Separator);
       CustomPath = sDir;
       System.out.println("File " + sFile + " in directory " + sDir + " was selected");
      }
    }
      /**
       * Same flow as doLoad but with a save dialog; both Save and Save as lead here.
       */
      private void doSaveAs() {
      String sDir = null;
      String sFile = null;
      fd = new FileDialog(this, Str[6], FileDialog.SAVE);
      fd.setFile("");
      fd.setDirectory(CustomPath);
      fd.setVisible(true);

      sDir = fd.getDirectory();
      sFile = fd.getFile();
      fd.dispose();
      if (sDir != null && sFile != null) {
       // OK was pressed
        if(!sDir.endsWith(Separator)) sDir = sDir.concat(Separator);
        CustomPath = sDir;
       System.out.println("File " + sFile + " in directory " + sDir + " was selected");
       }
    }
    /**
     * Dispatches by event source; Save and Save as share doSaveAs.
     */
    public void actionPerformed(ActionEvent ev) {
      if (ev.getSource() == mi1_2) {
        doLoad();
      } else if (ev.getSource() == mi1_3 || ev.getSource() == mi1_4) {
        doSaveAs();
      } else if (ev.getSource() == mi1_6) {
        doQuit();
      } else if (ev.getSource() == mi3_1) {
        doHelp();
      } else if ( ev.getSource() == bt){
          System.out.println("Clear Button pressed");
          // Reset clears every slot: interlock is forced to false, then for a built slot the
          // button is reset, its resulting state is read back, and the canvas is updated to match.
          // Slots that were never built are null and only get the false value.
          for(int n  = 0; n < maxComponents; n++ ) {
                interlock[n] = false;
                if( nbt[n ] != null) {
                    nbt[n].resetButton();
                    interlock[n] = nbt[n].getState();
                }
                    if( ca[n] != null) {
                    ca[n].setEnable(interlock[n]);
               }
            }
      }
    }
   
  /**
   * child chooses between closing this frame and ending the JVM; it is false unless setChild was
   * called.
   */
  private void doQuit() {
    if(child) super.dispose();
    else System.exit(0);
  }

    /**
     * Handles the close box by inAnApplet rather than child, so the window close and the Quit menu
     * can behave differently; iconifying does nothing.
     */
    class WDListener extends WindowAdapter {



            public void windowClosing(WindowEvent ev) {
                if( ev.getID() == WindowEvent.WINDOW_CLOSING) {
                    if(inAnApplet) dispose();
                    else System.exit(0);
                }

            }
             public void windowIconified(WindowEvent ev){


            }
    }

  private void dsetTitle() {
   super.setTitle(Str[14]);
  }
  public void setChild() {
    child = true;
  }
  /**
   * The item, focus and key callbacks and the other mouse callbacks are empty; only mouseReleased
   * reacts.
   */
  public void itemStateChanged(ItemEvent e) {
  }

  public void focusGained(FocusEvent e) {
  }

  public void focusLost(FocusEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  /**
   * On release over a switch button, copies its state into interlock and updates the canvas of the
   * same slot. The loop compares the source against every slot, and null entries never match.
   */
  public void mouseReleased(MouseEvent e) {
     for( int n  = 0; n < maxComponents; n++ ) {
          if(e.getSource() == nbt[n ]) {
                System.out.println("Toggle exhaust");
                interlock[n] = nbt[n].getState();
                
                ca[n].setEnable(interlock[n]);
          }
     }
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseClicked(MouseEvent e) {

  }

  public void keyTyped(KeyEvent e) {
  }

  public void keyPressed(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }

  /**
   * Captions are read by position; index 7 is never set and stays null. Str[14] becomes the window
   * title in main, and Str[16] is the Reset caption.
   */
  private void doInitStrings() {
        Str[0]="File";
        Str[1]="Open";
        Str[2]="Quit";
        Str[3]="Save";
        Str[4]="Save as";
        Str[5]="Select file to be loaded:";
        Str[6]="Select file to be saved:";
        Str[8]="Help";
        Str[9]="Show Help";
        Str[10] ="Cb";
        Str[11] ="Cb1";
        Str[12]="Cb2";
        Str[13]="Just a slider";
        Str[14]="SetTwin used to setupt the TwinBeam electronic.";
        Str[15] = "%";
        Str[16] = "Reset";
        Str[17] = "Label for TF:";
        Str[18] = "mm";
        Str[19] = "Label for TF1:";
  }
  /**
   * Fills the output and input names along with their bit masks; a null name leaves that channel
   * unnamed. Of these tables, the shown layout code reads only outNames.
   */
  private void setNamesandBits() {
        //Out module 1
            outNames[0] = "Laser Power";
            outNames[1] = null;
            outNames[2] = "Berger Power";
            outNames[3] = "Lenze Power";
            outNames[4] = "Exhaust Power";
            outNames[5] = "Comp. Air ";
            outNames[6] = null;
            outNames[7] = null;
            outNames[8] = "Vacuum Valve";
            outNames[9] = "Vacuum Pump";
            outNames[10] = "Red Light";
            outNames[11] = "Green Light";
            outNames[12] = "Shutter Relay";
            outNames[13] = null;
            outNames[14] = null;
            outNames[15] = null;

            outBitNr[0] =  1;
            outBitNr[1] =  2;
            outBitNr[2] =  4;
            outBitNr[3] =  8;
            outBitNr[4] = 16;
            outBitNr[5] = 32;
            outBitNr[6] = 64;
            outBitNr[7] = 128;
            outBitNr[8] = 256;
            outBitNr[9] = 512;
            outBitNr[10] = 1024;
            outBitNr[11] = 2048;
            outBitNr[12] = 4096;
            outBitNr[13] = 8192;
            outBitNr[14] = 16384;
            outBitNr[15] =   32768;

            //In module 1
            inNames[0] = "Proxsw. Adv. Left";
            inNames[1] = "Proxsw. Adv. Right";
            inNames[2] = "Proxsw. Adv. Var";
            inNames[3] = "Proxsw. Focus Min";
            inNames[4] = "Proxsw. Focus Home";
            inNames[5] = "Proxsw. Focus Roller";
            inNames[6] = "Chiller";
            inNames[7] = "Comp. Air";
            inNames[8] = "Laser";
            inNames[9] = "Motor";
            inNames[10] = "Exhaust";
            inNames[11] = "Cover";
            inNames[12] = "Vacuum Start";
            inNames[13] = "Vacuum Test";
            inNames[14] = "Vacuum Stop";
            inNames[15] = "Vacuum Mot. Prot";
            inNames[16] = "Vacuum Start2";
            inNames[17] = null;
            inNames[18] = null;
            inNames[19] = null;
            inNames[20] = null;
            inNames[21] = null;
            inNames[22] = "Shutter open";
            inNames[23] = "Laser Ready";

            inBitNr[0] =  1;
            inBitNr[1] =  2;
            inBitNr[2] =  4;
            inBitNr[3] =  8;
            inBitNr[4] = 16;
            inBitNr[5] = 32;
            inBitNr[6] = 64;
            inBitNr[7] = 128;
            inBitNr[8] = 256;
            inBitNr[9] = 512;
            inBitNr[10] = 1024;
            inBitNr[11] = 2048;
            inBitNr[12] = 4096;
            inBitNr[13] = 8192;
            inBitNr[14] = 16384;
            inBitNr[15] =   32768;
            inBitNr[16] =   65536;
            inBitNr[17] =   131072;
            inBitNr[18] =   262144;
            inBitNr[19] =   524288;
            inBitNr[20] =   1048576;
            inBitNr[21] =   2097152;
            inBitNr[22] =   4194304;
            inBitNr[23] =   8388608;
  }
    /**
     * Draws one of two images centered in a canvas padded by fra pixels on each side; the state
     * field picks which image.
     */
    class ImageCanvas extends Canvas {
        Image ion, ioff;
        int imageHeight;
        int imageWidth;
        boolean state;
        int w, h;
        int fra  = 10;

        /**
         * The size comes from the on-image plus fra on each side, so a 32 by 32 image gives a 52
         * by 52 canvas. state starts false and changes only through setEnable.
         */
        public ImageCanvas(Image ion, Image ioff, boolean state){
            this.ion = ion;
            this.ioff = ioff;
            imageHeight = ion.getHeight(this);
            imageWidth = ion.getWidth(this);
            w = imageWidth + 2 * fra;
            h = imageHeight + 2 * fra;
            setSize(w,h);
        }
     /**
      * paint delegates to update, and update is overridden, so AWT does not clear the background
      * before drawing.
      */
     public void paint(Graphics g) {
         update(g);
     }
     /**
      * Sets both the image choice and the component's enabled flag, then repaints.
      */
     public void setEnable(boolean st) {
        state = st;
        setEnabled(st);
        repaint();
    }

     public void update(Graphics g) {
        
         w = getSize().width;
         h = getSize().height;
         
         Image theImage;
         if(state) {
            theImage = ion;
         } else theImage = ioff;
        
        // Re-reads the current size so the image stays centered after layout; a 52 pixel wide
        // canvas and a 32 pixel image give imx 10.
        int imx = (w / 2 - imageWidth / 2);
        int imy = (h / 2 - imageHeight / 2);

        g.drawImage(theImage, imx, imy, this);
     }
    }

    /**
     * An optional first argument is passed as root; with no arguments the index exception is
     * ignored and root stays null. After construction the window is switched to exit on close,
     * titled from Str[14], packed again and shown.
     */
    public static void main(String[] args) {
        String root = null;
        try {
            if(args[0] != null) root = args[0];
        }catch(ArrayIndexOutOfBoundsException ignore) {
        }
        window = new Test(root);
        window.inAnApplet = false;
        window.dsetTitle();
        window.pack();
        window.setVisible(true);
  }

 }
