/*
 * Provides an on-screen touch keyboard as a modal Swing dialog, with a text field on top and a
 * grid of key buttons below, built from string layout tables chosen by a mode number. A button
 * press goes from actionPerformed to keyTyped, which either latches a modifier toggle or passes
 * the key to doAddKey. doAddKey edits the text, mirrors it into the field and, when docked, pushes
 * each change to the attached TouchpadReceiver and TouchpadComponent. Enter, Abort and the action
 * keys notify those listeners with typed TouchpadEvents and may hide the dialog. Setters for
 * sizes, colours, title, docking and the quit button must run before openIt, which builds
 * everything and, when not docked, shows the dialog and blocks until it is hidden.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.InputFormatter;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.TouchpadComponent;
import com.dorviza.dfs.grapholas.Models.TouchpadEvent;
import com.dorviza.dfs.grapholas.Models.TouchpadReceiver;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Models.VisibleEvent;
import com.dorviza.dfs.grapholas.Models.VisibleListener;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.FontUIResource;

public class JavaKeyboard extends JDialog implements ActionListener,GlassHelpComponent,TouchpadComponent {

	private static final long serialVersionUID = 2463L;
	
	/**
	 * Blink timer task: every run flips the show flag and repaints the top panel; openIt schedules
	 * it every 500 ms after a one second delay.
	 */
	class tTask extends TimerTask {
		
		public void run() {
			show=!show;
			top.repaint();
		}
	}
	
	/**
	 * Event type codes written into TouchpadEvent.type for the TouchpadComponent listener; they
	 * work out to SAVE=1, COPY=2, DELETE=3, UPDATE=4, ABORT=5, ENTER=6 and ENABLE=7.
	 */
	private static final int SAVE=1000-999;
	private static final int ABORT=1000-995;
	private static final int COPY=1000-998;
	private static final int DELETE=1000-997;
	private static final int UPDATE=1000-996;
	
	private static final int ENABLE=1000-993;
	private static final int ENTER=1000-994;
	
	
	/**
	 * One key cell: the plain, shifted and alternate characters, the width in grid columns, the
	 * row it sits in, its Swing button and flags naming which special action it performs.
	 */
	class Key{
		String label;
		String shiftLabel;
		String altLabel;
		int weight;
		
		boolean toggle;
		/**
		 * Set for SHIFT and STRG keys; keyTyped releases those latches after the next non-toggle
		 * key.
		 */
		boolean releaseAfterNextKey;
		
		/**
		 * col holds an RGB background for action keys, where 0 means the button follows the filled
		 * setting instead.
		 */
		int row,col;
		Object button;
		boolean isSave=false;
		boolean isCopy=false;
		boolean isAbort=false;
		boolean isDelete=false;
		boolean isShift=false;
		boolean isAlt=false;
		boolean isBack=false;
		boolean isDel=false;
		boolean isEnter=false;
		boolean isTAB=false;
		boolean isCTRL=false;
		boolean isSpace=false;
		boolean isCaps=false;
		
		public Key(String label,String shift,String alt,int weight) {
			this.label=label;
			this.shiftLabel=shift;
			this.altLabel=alt;
			this.weight=weight;
			
		}
	}
	
	/**
	 * Parses a layout table into Key objects and their buttons, one row per string and one
	 * space-separated token per key.
	 */
	class Layout{
		
		/**
		 * Labels for the special keys, indexed by the I_ constants below, so the array needs all
		 * 13 entries; specialCol is a parallel array of background colours.
		 */
		private String special[];
		private int specialCol[];
		
		private final static String TAB="TAB";
		private final static String CAPS="CAPS";
		private final static String COPY="COPY";
		private final static String SAVE="SAVE";
		private final static String DEL="DEL";
		private final static String IDELETE="IDELETE";
		private final static String SHIFT="SHIFT";
		private final static String STRG="STRG";
		
		private final static String ABORT="ABORT";
		private final static String BACK="BACK";
		private final static String RET="RET";
		private final static String SPACE="SPACE";
		private final static String ALT="ALT";
		
		private final static int I_TAB=0;
		private final static int I_CAPS=1;
		private final static int I_SHIFT=2;
		private final static int I_STRG=3;
		private final static int I_BACK=4;
		private final static int I_DEL=5;
		private final static int I_RET=6;
		private final static int I_SPACE=7;
		private final static int I_ALT=8;
		private final static int I_COPY=9;
		private final static int I_SAVE=10;
		private final static int I_ABORT=11;
		private final static int I_DELETE=12;
		
		private Key keys[];
		
		
		/**
		 * Builds keys in row order, which getKeyPanel relies on. b_width, b_height and filled are
		 * read here, so they must be set before init runs.
		 */
		public Layout(String rows[],String special[],int cols[]) {
			this.special=special;
			Vector ks=new Vector();
			if (cols==null) {
				// Without a colour array every special key gets 0, meaning no custom background.
				specialCol=new int[this.special.length];
			}
			else {
				specialCol=cols;
			}
			for (int n=0;n<rows.length;n++) {
				String line=rows[n];
				String rw[]=Utils.getSeparatedValuesS(line,' ');
				for (int q=0;q<rw.length;q++) {
					String s=rw[q];
					// the last character of each token is the key width
					String tmp=s.substring(s.length()-1,s.length());
					int w=Converter.getInt(tmp,1);
					
					Key k=null;
					// Token prefixes are tested in this order with startsWith. For example
					// "SHIFT3" becomes a one-shot toggle three columns wide, and "BACK2" becomes a
					// backspace two columns wide.
					if (s.startsWith(TAB)) {
						k=new Key(special[I_TAB],"","",w);
						k.isTAB=true;
					} 
					else if (s.startsWith(CAPS)) {
						k=new Key(special[I_CAPS],"","",w);
						k.isCaps=true;
						k.toggle=true;
					} 
					else if (s.startsWith(SHIFT)) {
						k=new Key(special[I_SHIFT],"","",w);
						k.isShift=true;
						k.toggle=true;
						k.releaseAfterNextKey=true;
					} 
					else if (s.startsWith(STRG)) {
						k=new Key(special[I_STRG],"","",w);
						k.isCTRL=true;
						k.toggle=true;
						k.releaseAfterNextKey=true;
					} 
					else if (s.startsWith(BACK)) {
						k=new Key(special[I_BACK],"","",w);
						k.isBack=true;
					} 
					else if (s.startsWith(DEL)) {
						k=new Key(special[I_DEL],"","",w);
						k.isDel=true;
					} 
					else if (s.startsWith(RET)) {
						k=new Key(special[I_RET],"","",w);
						k.isEnter=true;
					} 
					else if (s.startsWith(SPACE)) {
						k=new Key(special[I_SPACE],"","",w);
						k.isSpace=true;
					}
					else if (s.startsWith(SAVE)) {
						k=new Key(special[I_SAVE],"","",w);
						k.isSave=true;
						k.col=specialCol[I_SAVE];
						}
					else if (s.startsWith(COPY)) {
						k=new Key(special[I_COPY],"","",w);
						k.isCopy=true;
						k.col=specialCol[I_COPY];
					} 
					else if (s.startsWith(ABORT)) {
						k=new Key(special[I_ABORT],"","",w);
						k.isAbort=true;
						k.col=specialCol[I_ABORT];
					} 
					else if (s.startsWith(IDELETE)) {
						k=new Key(special[I_DELETE],"","",w);
						k.isDelete=true;
						k.col=specialCol[I_DELETE];
					} 
					
					else if (s.startsWith(ALT)) {
						k=new Key(special[I_ALT],"","",w);
						k.toggle=true;
						k.isAlt=true;
					} 
					else {
						// A character token is the plain character, then an optional shifted
						// character, then the width digit. For example, "qQ1" gives label q, shift
						// Q and width 1, while "71" from the numeric pad gives label 7, no shift
						// label and width 1.
						String alt="",sh="";
						if (s.length()==4) alt=s.substring(3,4);
						if (s.length()>=3) sh=s.substring(1,2);
						String norm=s.substring(0,1);
						k=new Key(norm,sh,alt,w);
						
					}
					k.row=n;
					
					// here the keys need to be constructed
					Border bo=BorderFactory.createLineBorder(Color.black);
					// Modifier keys get toggle buttons so their pressed state stays visible; the
					// button width is weight times b_width, so SPACE9 at 40 px comes out 360 px
					// wide.
					if (k.toggle) {

						JToggleButton b=new JToggleButton(k.label);
						Dimension d=new Dimension(k.weight*b_width,b_height);
						b.setSize(d);b.setPreferredSize(d);
						b.setMinimumSize(d);
						b.setBorder(bo);
						b.addActionListener(JavaKeyboard.this);
						b.setToolTipText(k.label);
						b.setContentAreaFilled(filled);
						k.button=b;
					} else {
						JButton b=new JButton(k.label);
						Dimension d=new Dimension(k.weight*b_width,b_height);
						b.setSize(d);b.setPreferredSize(d);
						b.setMinimumSize(d);
						b.setBorder(bo);
						b.addActionListener(JavaKeyboard.this);
						b.setToolTipText(k.label);
						if (k.col==0) {
							b.setContentAreaFilled(filled);
						}
						else {
							b.setBackground(new Color(k.col));
						}
						k.button=b;
					}
					ks.addElement(k);
					
				}
			}
			keys=new Key[ks.size()];
			ks.copyInto(keys);
		}
		
		/**
		 * Clears the pressed state of the toggle button for special key index who, used when a
		 * one-shot modifier is released.
		 */
		public void resetToggle(int who) {
			for (int n=0;n<keys.length;n++) {
				// labels of special keys are the very strings from the special array
				if (keys[n].label==special[who]) 
					if (keys[n].button instanceof JToggleButton)
					((JToggleButton)keys[n].button).setSelected(false);
			}
		}
		
}
	/**
	 * Demo: opens an undecorated numeric pad (mode 2) prefilled with a default speed, then prints
	 * the text and exits with status 1. A null result means the user aborted.
	 */
	public static void main(String args[]) {
		JFrame f=new JFrame();
		int bt_width=124,bt_height=70;
		String def="312.0";
		
			JavaKeyboard k=new JavaKeyboard(null, "Enter Speed:", def, 2, true);
			k.setPanelWidth(323);
			k.setUndecorated(true);
			// With typedCount at zero, the first key replaces the default "312.0" instead of
			// appending to it.
			k.clearOnFirstKey();
			k.showQuitButton=true;
			k.setButtonSize(bt_width,bt_height);
			k.setButtonLook(false, Color.white);
			k.setNumeric(true);
			((JPanel)k.getContentPane()).setBorder(BorderFactory.createLineBorder(Color.black, 1));

			IBox p=new IBox(500,200,0,0);
			Point pt=new Point(20,40);
			k.setPosition(pt.x+p.getX().intValue(),pt.y+p.getY().intValue());

			k.dock=false;
			k.openIt();
			
			// Only reached after the modal dialog is hidden; in docked mode the key panel would be
			// moved into the frame instead.
			if (k.dock) {
			f.setContentPane(k.getContentPane());
			f.pack();
			f.setVisible(true);
			}

		System.out.println("text typed ="+k.text);
		
		
		System.exit(1);

	}
	
	
	/**
	 * Default key cell size; both constructors overwrite it with kw and kh.
	 */
	private int b_height=30,b_width=40;

	private Color back=Color.lightGray;

	
	private JButton bt;
	private JButton btc;
	private JButton btp;
		/**
		 * Width in pixels of the red X quit button placed at the right edge of the top panel.
		 */
		private int btw=30;
		private boolean debug=false;

	private boolean filled=true;
	
	public boolean dock=false;
	public boolean showQuitButton=false;
	public boolean showClipButton=false;
	
	private boolean focus=false;
	private InputFormatter formater;
	
	private Vector<GlassHelpObject> help=new Vector<GlassHelpObject>();

	private Layout keyL;
	public String keyLayout_eng[]={
			"'°1 1!1 2@1 3#1 4$1 5%1 6^1 7&1 8*1 9(1 0)1 -_1 =+1 BACK2",
			"TAB2 qQ1 wW1 eE1 rR1 tT1 yY1 uU1 iI1 oO1 pP1 [{1 ]}1 /|1",
			"CAPS2 aA1 sS1 dD1 fF1 gG1 hH1 jJ1 kK1 lL1 ;:1 '\"1 RET2",
			"SHIFT2 zZ1 xX1 cC1 vV1 bB1 nN1 mM1 ,<1 .>1 /?1 SHIFT3",
			"STRG2 ALT2 SPACE9 STRG2"};
	public String keyLayout_ger[]={
			"^°1 1!1 2\"1 3§1 4$1 5%1 6&1 7/1 8(1 9)1 0=1 ß?1 ´`1 BACK3",
			"TAB2 qQ1 wW1 eE1 rR1 tT1 zZ1 uU1 iI1 oO1 pP1 üÜ1 +*1 DEL2",
			"CAPS2 aA1 sS1 dD1 fF1 gG1 hH1 jJ1 kK1 lL1 öÖ1 äÄ1 #'1 RET2",
			"SHIFT2 <>1 yY1 xX1 cC1 vV1 bB1 nN1 mM1 ,;1 .:1 -_1 SHIFT3",
			"STRG2 ALT2 SPACE9 STRG3"};
	public String keyLayout_LEDUV[]={
			"1!1 2@1 3#1 4$1 5%1 6^1 7&1 8*1 9(1 0)1",
			"qQ1 wW1 eE1 rR1 tT1 yY1 uU1 iI1 oO1 pP1",
			"aA1 sS1 dD1 fF1 gG1 hH1 jJ1 kK1 lL1 BACK1",
			"SHIFT1 zZ1 xX1 cC1 vV1 bB1 nN1 mM1 IDELETE1 COPY1",
			"-_1 SPACE6 .:1 ABORT1 SAVE1"};
	public String keyLayout_num[]={
				"71 81 91 BACK1",
				"41 51 61 -1",
				"11 21 31 +1",
				"01 ,1 RET2" };
	public String keyLayout_numInt[]={
				"11 21 31 BACK1",
				"41 51 61 01",
				"71 81 91 .1",
				"RET4" };
	
	public String keyLayout_PASS[]={
			"1!1 2@1 3#1 4$1 5%1 6^1 7&1 8*1 9(1 0)1",
			"qQ1 wW1 eE1 rR1 tT1 yY1 uU1 iI1 oO1 pP1",
			"aA1 sS1 dD1 fF1 gG1 hH1 jJ1 kK1 lL1 BACK1",
			"zZ1 xX1 cC1 vV1 bB1 nN1 mM1 -_1 RET2",
			"SHIFT2 SPACE6 ABORT2"};
			
		private JLabel la;
		private String labeltext;
		/**
		 * Selects the layout in init: 1 German, 2 numeric pad, 3 integer pad, 4 English, 5 LEDUV
		 * with coloured action keys, 6 PASS.
		 */
		private int mode=0;
	
		private IntValModel model;
	
		private boolean numeric=true;
	
		private int panelWidth=300;
		private boolean passw=false;
		public String pid;
		/**
		 * Password mirror of text with one '*' per typed character, shown in the field instead of
		 * text when passw is set.
		 */
		private String shadow="";
		private boolean shift,alt,ctrl,caps;
	
	
		private boolean show=true;
		
		private String text;
		private JTextField tf;
		private String title=null;
		private JPanel top;
		private TouchpadComponent tpc;
		public TouchpadReceiver trec=null;
		/**
		 * Number of edits since the text was loaded. While it is 0, the next character, space, tab
		 * or backspace first empties the text, so a default value gets replaced rather than
		 * extended.
		 */
		private int typedCount=0;

		
		
		protected Vector<VisibleListener> visibleListenerArray=new Vector<VisibleListener>();
	
	
	
	public JavaKeyboard(JFrame dw,String labeltext,String def,int mode,boolean debug) {
		this(dw,labeltext,def,mode,debug,40,30,20);
	}
	
	/**
	 * kw and kh set the key cell size in pixels and fs the font size. The font loop rewrites every
	 * Font entry in the UIManager defaults to Helvetica at size fs, which affects all Swing
	 * components created afterwards, not only this dialog.
	 */
	public JavaKeyboard(JFrame dw,String labeltext,String def,int mode,boolean debug,int kw,int kh,int fs) {
		super(dw,true);
		this.b_width=kw;
		this.b_height=kh;
		this.text=def;
		// Starting at the default's length means typing appends to it; clearOnFirstKey sets this
		// back to 0.
		this.typedCount=def.length();
		this.debug=debug;
		this.labeltext=labeltext;
		this.mode=mode;
		this.passw=false;
		
		int size=fs;

		// Set default fonts to this size
		Enumeration e = UIManager.getDefaults().keys();
		while (e.hasMoreElements()) {
			Object key=e.nextElement();
			Object value = UIManager.get(key);
			if (value instanceof Font) {
				Font fo=(Font)value;
				UIManager.put(key, new FontUIResource("Helvetica",fo.getStyle(),size));
			}
		}		
		
	}
		
	/**
	 * Finds the pressed key by comparing the event source with each key's button by identity, then
	 * handles it as a key press.
	 */
	public void actionPerformed(ActionEvent e) {
		Object o=e.getSource();
		int index=-1;
		for (int n=0;n<keyL.keys.length;n++) {
			if (o==keyL.keys[n].button) {
				index=n;
				break;
			}
		}
		keyTyped(keyL.keys[index]);
	}

	/**
	 * Each call creates a fresh IntValModel holding only this listener, replacing any model made
	 * by an earlier call.
	 */
	public void addChangeListener(ValueChangeListener al) {
		model=new IntValModel(0,0,1000,"","");
		model.addChangeListener(al);
			
		}
		
	
	public void addHelp(GlassHelpObject h) {
		Rectangle r=getContentPane().getBounds();
		// The help overlay's parent area is the content pane bounds shifted down 10 px.
		r.y+=10;
		h.setParent(r);
		help.addElement(h);
	}

	public void addTouchpadComponent(TouchpadComponent l) {
		this.tpc=l;
	}
		
	public void addVisibleListener(VisibleListener l) {
		visibleListenerArray.addElement(l);		
	}

	
	public void clearOnFirstKey() {
		typedCount=0;
	}
	
		
	/**
	 * A null text tells callers such as main that input was cancelled. Listeners get an ABORT
	 * event before the dialog hides.
	 */
	public void doAbort() {
			text=null;
			if (tpc!=null) {
				TouchpadEvent ev=new TouchpadEvent(this);
				ev.type=ABORT;
				tpc.eventTyped(ev);
			}
			this.setVisible(false);
		}
		
	
	/**
	 * Applies one non-toggle key. Action keys dispatch and return early without counting as an
	 * edit, while editing keys update text and shadow, refresh the field and bump typedCount.
	 */
	public void doAddKey(Key k) {
		boolean legal=true;
		// The numeric filter looks only at the label's first character. For example, SPACE (label
		// "SPACE") is rejected, while "<-" passes because its key is flagged as backspace.
		if (numeric) {
			char c[]=k.label.toCharArray();
			legal=Character.isDigit(c[0])||k.isEnter||k.isSave||k.isCopy||k.isAbort||k.isDelete||k.isBack||
				c[0]=='.'||c[0]==','||c[0]=='-'||c[0]=='+';
		}
		
		if (!legal) return;
		
		// A DEL key skips every edit branch but still reformats, refreshes the field and counts as
		// an edit.
		if (!k.isDel) {
			if (k.isEnter) {
				doEnter();
				return;
			}
			else if (k.isSave) {
				doSave();
				return;
			}
			else if (k.isCopy) {
				doCopy();
				return;
			}
			else if (k.isAbort) {
				doAbort();
				return;
			}
			else if (k.isDelete) {
				doDelete();
				return;
			}
			else if (k.isBack) {
				// The first backspace after loading a value wipes it entirely instead of removing
				// one character.
				if (typedCount==0) {
					text="";
				}
				else if (text.length()>0) {
					
					text=text.substring(0,text.length()-1);
					if (formater!=null) text=formater.format(text);			
					if (passw) shadow=shadow.substring(0,shadow.length()-1);
				}
			} else if (k.isTAB) {
				if (typedCount==0) {
					text="";
				}
				text+="\t";
				if (passw) shadow+="*";
			}
			else if (k.isSpace) {
				if (typedCount==0) {
					text="";
				}
				text+=" ";
				if (passw) shadow+="*";
			}
			else {
				if (typedCount==0) {
					text="";
				}
				// Alt takes precedence when the key has an alternate character; otherwise shift or
				// caps selects the shifted label, which is empty for keys like the numeric digits.
				if (alt&&k.altLabel.length()>0) text+=k.altLabel;
				else if (shift||caps) {
					text+=k.shiftLabel;
				}
				else
				text+=k.label;
				if (passw) shadow+="*";
			}
		}
		if (formater!=null) text=formater.format(text);			
		if (!passw) tf.setText(text);
		else tf.setText(shadow);
		typedCount++;
		// Live updates go out only in docked mode; an undocked dialog reports its text only on
		// Enter or Abort.
		if (dock) {
			if (trec!=null) {trec.fireKeyTyped(text);}
			if (tpc!=null) {
				TouchpadEvent ev=new TouchpadEvent(this);
				ev.type=UPDATE;
				ev.text=text;
				tpc.eventTyped(ev);
			}
		}
		top.repaint();
	}

	
	public void doCopy() {
		if (tpc!=null) {
			TouchpadEvent ev=new TouchpadEvent(this);
			ev.type=COPY;
			tpc.eventTyped(ev);
		}
	}
	
	
	public void doDelete() {
		if (tpc!=null) {
			TouchpadEvent ev=new TouchpadEvent(this);
			ev.type=DELETE;
			tpc.eventTyped(ev);
		}
	}
	
	
	public void doEnter() {
		// Takes the field contents rather than text, so a value placed by the Paste button becomes
		// the result.
		text=tf.getText();
		if (trec!=null) {
			trec.fireEnterTyped(text);
		}
		if (tpc!=null) {
			TouchpadEvent ev=new TouchpadEvent(this);
			ev.type=ENTER;
			ev.text=text;
			tpc.eventTyped(ev);
		}
		this.setVisible(false);
	}

	
	public void doSave() {
		if (tpc!=null) {
			TouchpadEvent ev=new TouchpadEvent(this);
			ev.type=SAVE;
			tpc.eventTyped(ev);
		}
	}
	
	
	/**
	 * Enables or disables the first key whose plain label matches key ignoring case; later matches
	 * are left alone.
	 */
	public void enable(String key,boolean b) {
		int n=0;
		while(n<keyL.keys.length) {
			Key ky=keyL.keys[n];
			if (!ky.label.equalsIgnoreCase(key)) {
				n++;
				continue;
			}
			if (ky.button instanceof JToggleButton) {
				((JToggleButton)ky.button).setEnabled(b);
			} else {
				((JButton)ky.button).setEnabled(b);
			}
			break;
		}	
	}
	
	/**
	 * Only tells visibility listeners to hide; the dialog itself is not hidden here.
	 */
	public void enterTyped(TouchpadEvent e) {
		fireSetVisible(false);
	}

	/**
	 * Reacts only to ABORT events coming from a ComboModel source; all others are ignored.
	 */
	public void eventTyped(TouchpadEvent e) {
		Object o=e.getSource();
		if (o instanceof ComboModel) {
		if (e.type==ABORT) {
			doAbort();
		}
		}
	}
	
	/**
	 * Delivers the current text to the receiver as if Enter were typed, then detaches it so later
	 * keys reach no receiver.
	 */
	public void exitInputMode() {
		if (trec!=null) {
			trec.fireEnterTyped(text);
		}
		trec=null;
		
	}
	
	
	public void fireSetVisible(boolean b) {		
		for(int i=0; i<visibleListenerArray.size(); i++){
			VisibleListener l =
					visibleListenerArray.elementAt(i);
			VisibleEvent e=new VisibleEvent(this);
			e.isVisible=b;
			l.setVisible(e);
		}	
	}
	
	/**
	 * The event source must be a TouchpadReceiver. Switching from another receiver tells that one
	 * it lost focus. If the previous receiver was a ComboModel, the pad also drops back to numeric
	 * input and sends ENABLE to the component, with trec already cleared.
	 */
	public void focusGained(TouchpadEvent e) {
		TouchpadReceiver r=(TouchpadReceiver)e.getSource();
		if (r!=trec&&trec!=null) {
			if (trec instanceof ComboModel) {
				trec.fireFocusLost();			
				setNumeric(true);
				if (tpc!=null) {
					TouchpadEvent ev=new TouchpadEvent(this);
					ev.type=ENABLE;
					trec=null;
					tpc.eventTyped(ev);
				}
			}
			else trec.fireFocusLost();
		}
		trec=r;
		text=e.text;
		if (tf!=null) tf.setText(text);
		// Resets the edit count so the first key replaces the receiver's text.
		typedCount=0;
		
		fireSetVisible(true);
	}
	
	
	public void focusLost(TouchpadEvent e) {
	}

	
	/**
	 * Lays keys out on a GridBag grid where each key spans weight columns. For example, in "TAB2
	 * qQ1" TAB takes columns 0 and 1 and q starts at column 2; x restarts at 0 whenever the row
	 * changes.
	 */
	public JPanel getKeyPanel() {
		JPanel p=new JPanel();

		
		p.setLayout(new GridBagLayout());
		p.setBackground(back);
		

		Key k;

		int x=0,y=0;
		int actualy=y;

		GridBagConstraints c;
		c=new GridBagConstraints();

		for (int n=0;n<keyL.keys.length;n++) {
			k=keyL.keys[n];
			c.gridwidth=k.weight;

			y=k.row;
			if (y!=actualy) {
				actualy=y;
				x=0;
			}

			c.gridx=x;
			c.gridy=y;
			if (k.button instanceof JToggleButton)
			p.add(((JToggleButton)k.button),c);
			else
			p.add(((JButton)k.button),c);
				
			x+=k.weight;
			
		}
		
		
		return p;
	}
	
	/**
	 * Builds the top panel with absolute positions: the prompt label, then the text field, plus an
	 * optional title row with Copy and Paste buttons. It creates tf, which doAddKey, doEnter and
	 * setFocus need.
	 */
	public JPanel getNTopPanel() {
		
		JPanel p=new JPanel();

		boolean hasTitle=title!=null;
		
		p.setLayout(null);

		Font fo=p.getFont();

		FontMetrics fm=p.getFontMetrics(fo);

		
		p.setBackground(back);
		
		// Row height comes from the font: ascent plus descent plus 6, and h below adds 6 more.
		int fh=fm.getAscent()+fm.getDescent()+6;

		JLabel tit=null;
		if (hasTitle)
		tit=new JLabel(title);
		
		btc=new JButton("Copy");
		btc.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		btc.setFocusPainted(false);
		btc.setContentAreaFilled(false);
		btc.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				// Create a Transferable implementation that contains the String.
				StringSelection selection = new StringSelection(
                      pid);
				// Get the system clipboard object.
				Clipboard clipboard = Toolkit.getDefaultToolkit().
				getSystemClipboard();
				// Set the clipboard contents to the String.
				clipboard.setContents(selection, selection);
			}
			
		});
		btp=new JButton("Paste");
		btp.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		btp.setFocusPainted(false);
		btp.setContentAreaFilled(false);
		btp.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				Clipboard c=Toolkit.getDefaultToolkit().
				getSystemClipboard();
				try {
					// Clipboard failures, such as non-text contents, are discarded and leave the
					// field unchanged.
					String s=(String)c.getData(DataFlavor.stringFlavor);
					System.out.println(s);
					tf.setText(s);
				} catch (Exception e1) {
				}
			}
			
		});
		
		la=new JLabel(labeltext);		
		tf=new JTextField(text,90);
		tf.setName("InputField");
		
		bt=new JButton("X");
		bt.setForeground(Color.red);
		bt.setBackground(Color.lightGray);
		bt.setFont(new Font("Helvetica",Font.BOLD,14));
				
		bt.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				doAbort();
			}
			
		});
		bt.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		bt.setFocusPainted(false);
		bt.setContentAreaFilled(false);

		
		int w=fm.stringWidth(labeltext)+10;
		int h=fh+6;
				// The panel is 300 px wide, and a title doubles the height plus 4, pushing the
				// label row down by one row.
				Dimension d=new Dimension(300,h);
				if (title!=null) 
					d.height=h*2+4;
		p.setSize(d);

		p.setPreferredSize(d);
		p.setMinimumSize(d);
		
		int x=4, y=hasTitle?h+4:0;


		la.setBounds(x,y,w,h);
		x+=w+5;
		w=d.width-x;
		// The field fills the rest of panelWidth. For example, with panelWidth 323 and a label 90
		// px wide, x is 99 and the field gets 219 px; 100 px more is reserved when clip buttons
		// show.
		if (panelWidth>0) 
			w=panelWidth-x-5;
		
		if (showClipButton) w-=100;
		tf.setBounds(x,y+2,w,h-4);
	
		p.add(la);p.add(tf);
		if (title!=null) {
			// Copy and Paste sit at a fixed x of 830 and are only added when a title is set.
			int posbtx=830;		
			w=fm.stringWidth(title)+10;
		tit.setBounds(4,0,w,h);			
		p.add(tit);
		h-=4;
		btc.setBounds(posbtx,2,100,h);
		p.add(btc);
		btp.setBounds(posbtx,y+2,100,h);
		p.add(btp);
		}
		
		btc.setVisible(showClipButton);
		btp.setVisible(showClipButton);
		return p;
	}

	/**
	 * Replaces the pointer over the content pane with a fully transparent 16x16 cursor unless
	 * debug is set.
	 */
	public void hideCursor() {
		
		if (!debug) {
		int type = BufferedImage.TYPE_INT_ARGB;
		BufferedImage cursorImg = new BufferedImage(16, 16, type);
		Cursor blankCursor = Toolkit.getDefaultToolkit().createCustomCursor(cursorImg, new Point(0, 0),"blank cursor");
		getContentPane().setCursor(blankCursor);
		}
	}
	
	
/**
 * Each mode pairs a layout table with a 13-entry special label array indexed by the Layout I_
 * constants; blank entries belong to keys absent from that table. Any other value builds no
 * layout.
 */
public void init(int m) {
	int cols[]=null;
	switch (m) {
	case 2: 
		String special[]={"","","","","<-","","Enter","","",
				"Copy","Save","Abort","Del"};

		keyL=new Layout(keyLayout_num, special,cols);break;
	case 3: 
		String special_i[]={"","","","","<-","","Enter","","",
				"Copy","Save","Abort","Del"};

		keyL=new Layout(keyLayout_numInt, special_i,cols);break;
	case 4: 
		String special_e[]={"TAB","Caps","SHIFT","Ctrl","<-","entf","Enter","SPACE","Alt",
			"Copy","Save","Abort","Del"};

		keyL=new Layout(keyLayout_eng, special_e,cols);break;
	case 5: 
		String special_led[]={"TAB","Caps","SHIFT","Ctrl","<-","entf","Enter","SPACE","Alt",
			"New","Save","Abort","Del"};
		int lightgreen=HawkLandF.limeGreen.getRGB();
		
		int lightred=Color.RED.getRGB();
		// Mode 5 gives the New and Save keys a green background and the Abort and Del keys a red
		// one; all other keys keep their default look.
		cols=new int[]{0,0,0,0,0,0,0,0,0,
				lightgreen,lightgreen,lightred,lightred};

		keyL=new Layout(keyLayout_LEDUV, special_led,cols);break;
				
	case 6: 
		String special_PASS[]={"TAB","Caps","SHIFT","Ctrl","<-","entf","Enter","SPACE","Alt",
			"Copy","Save","Abort","Del"};

		keyL=new Layout(keyLayout_PASS, special_PASS,cols);break;
	case 1: 
		String special_g[]={"TAB","Caps","SHIFT","STRG","<-","entf","Eingabe","Leer","alt",
				"Copy","Save","Abort","Del"};
		keyL=new Layout(keyLayout_ger, special_g,cols);break;
	default:
		break;
	}
		
			hideCursor();

	}


/**
 * Toggle keys only record their button state. Any other key is applied, then alt, ctrl and shift
 * are released as one-shot modifiers while caps stays latched. Finally the labels are redrawn for
 * the new state.
 */
public void keyTyped(Key k) {
	if (k.toggle) {
		if (k.isAlt) {
			alt=((JToggleButton)k.button).isSelected();
		} else
		if (k.isShift) {
			shift=((JToggleButton)k.button).isSelected();
		} else
		if (k.isCTRL) {
				ctrl=((JToggleButton)k.button).isSelected();
		} else
		if (k.isCaps) {
			caps=((JToggleButton)k.button).isSelected();
		}
	} else {
		doAddKey(k);
		if (alt) {
			alt=false;
			keyL.resetToggle(Layout.I_ALT);
		}
		if (ctrl) {
			ctrl=false;
			keyL.resetToggle(Layout.I_STRG);
		}
		if (shift) {
			shift=false;
			keyL.resetToggle(Layout.I_SHIFT);
		}
	}
	redrawKB();
}

public void keyTyped(TouchpadEvent e) {

	}
	

	/**
	 * The order matters: init builds the keys, getNTopPanel creates the field, pack sizes the
	 * panes, and only then can the quit button be placed at the measured right edge.
	 */
	public void openIt() {
		init(mode);
	
		JPanel pane=new JPanel();
		pane.setLayout(new BorderLayout());

		JPanel kpane=getKeyPanel();
		
		top=getNTopPanel();
		// When docked, the top panel is left out and the dialog is never shown; the caller takes
		// the content pane instead, as main shows.
		if (!dock)
			pane.add(BorderLayout.NORTH,top);
		pane.add(BorderLayout.SOUTH,kpane);


		getContentPane().add(pane);

		// A daemon timer, so it cannot keep the program alive on its own.
		Timer atimer=new Timer(true);
		atimer.schedule(new tTask(),1000,500);
		
		pack();
		
			
		Dimension d=pane.getSize();

		
		Graphics g=pane.getGraphics();
		FontMetrics fm=g.getFontMetrics();

		int fh=fm.getAscent()+fm.getDescent()+6;
		g.dispose();

		int h=fh+6;
		
		int y=0;
		if (showQuitButton) {
			bt.setBounds(d.width-btw-2,y+2,btw,h-4);		
			top.add(bt);
		}
		
	if (!dock)	
	{setVisible(true);atimer.cancel();}

		}
		

	
	
	public void paintHelp(Graphics2D g) {

		int n=0;
		while(n<help.size()) {
			GlassHelpObject h=help.elementAt(n);
			h.paintHelp(g);
			n++;
		}
		
	}


	
/**
 * Shows shifted labels while shift or caps is on, otherwise alternate labels while alt is on.
 * Toggle buttons keep their original text.
 */
private void redrawKB(){
	int n=0;
	while (n<keyL.keys.length) {
		Key ky=keyL.keys[n];
		String la=ky.label;
		
		if (ky.shiftLabel.length()>0&&(shift||caps)) la=ky.shiftLabel;
		else
		if (ky.altLabel.length()>0&&alt) la=ky.altLabel;
		
		if (ky.button instanceof JButton) 
		((JButton)keyL.keys[n].button).setText(la);
		n++;
	}
	repaint();
	}



	public void setButtonLook(boolean filled,Color back) {
		this.filled=filled;
		this.back=back;
		
	}
	
	public void setButtonSize(int w,int h) {
		this.b_width=w;
		this.b_height=h;
		
	}
	

/**
 * Highlights the text field light blue while focused and white otherwise; it needs openIt to have
 * created the field.
 */
public void setFocus(boolean f) {
		this.focus=f;
		Color fc=new Color(128,128,255);
		tf.setBackground(focus?fc:Color.white);
	}

public void setNumeric(boolean b) {
		numeric=b;
	}

public void setPanelWidth(int w) {
		panelWidth=w;
	}

public void setPosition(int x,int y) {
		setLocation(x,y);	
	}
	
/**
 * Changes only the stored result; the visible field is not updated.
 */
public void setText(String t) {
		text=t;
	}

/**
 * Reveals only the Copy button and needs the top panel to have been built.
 */
public void showClipButton() {
	btc.setVisible(true);
}

public String getText() {
	return text;
}


public String getTitle() {
	return title;
}


public void setTitle(String title) {
	this.title = title;
}


public InputFormatter getFormater() {
	return formater;
}


public void setFormater(InputFormatter formater) {
	this.formater = formater;
}


}
