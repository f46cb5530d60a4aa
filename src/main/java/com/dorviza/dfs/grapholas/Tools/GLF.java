/*
 * Sets up the application's shared look and holds it for the rest of the program. It installs the
 * platform look and feel, reads colours from the Swing defaults and mixes them with fixed colours,
 * and builds a family of fonts from one base size, pushing the base font into the Swing font
 * defaults. It also stores the file names of button and status images in public fields.
 * Construction runs in a fixed order: first the look and feel, then image names and colours read
 * from it, then fonts written back into it. The static helpers work on single components: they
 * size toolbar buttons, place text against icons and make pressed and selected icons from a
 * button's own icon.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.FontUIResource;

public class GLF{
	/**
	 * Orientation codes for propertiesButtonForToolbar. Only VERTICAL is tested there, so any
	 * other value, HORIZONTAL included, gets the side-by-side layout.
	 */
	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;
	
  /**
   * Every colour field from here to alcol, and the group from ntbg to progressFg, is assigned by
   * setScopeLF during construction. Those read from UIManager hold whatever the installed look and
   * feel returns for the key, which is null when that look defines no colour under it.
   */
  public Color mfg1;
  public Color mfg2;
  public Color disbg;
  public Color plateCol;
  public Color plateCol_neg;
  public Color serm;
  public Color testmode;

  public Color wtbg;
  public Color wtfg;
  public Color mebg;
  public Color mbt;
  public Color ombgb;
  public Color ombt;

  public Color fg;
  public Color bg;
  public Color tbg;
  public Color cbg;
  public Color btbg;
  public Color fbg;  
  public Color gridColor;
  public Color selectionColor;
  public Color group_color;

  public Color okcol;
  public Color cancol;
  public Color xbg;
  public Color ybg;
  public Color gapon;
  public Color gapoff;
  public Color egon;
  public Color egoff;
  public Color imagecolor;
  public Color imagecoff;
  public Color rescol;
  public Color negframecol;
  public Color selcol;
  public Color posbg;
  public Color measurecol;
  public Color framecol;
  public Color fill_framecol;
  public Color vacenabled;
  public Color alcol;
  /**
   * These colours are fixed at declaration and setScopeLF never touches them, so they keep these
   * values unless a caller reassigns them.
   */
  public Color grapholasnt_green=new Color(49,156,98);
  public Color esko_blue=new Color(0,61,71);
  /**
   * These two colours are static, so one value is shared by every instance and can be read without
   * constructing the class, unlike the instance colours around them.
   */
  public static Color esko_dark_green=new Color(158,189,13);
  public static Color esko_green=new Color(148,217,0);
  public Color esko_dark_grey=new Color(47,60,64);
  public Color esko_light_grey=new Color(172,172,172);

  public Color ntbg;
  public Color cropMarks;
  public Color label;
  
  public Color reserveColor;
  public Color tooltipBg;
  public Color progressFg;
  /**
   * setFont builds this family of fonts from one base size, and the getters hand these instances
   * out. They stay null until the constructor's setFont call has run.
   */
  private Font font;
  private Font sfont;
  private Font cfont;
  private Font kfont;
  private Font lfont;
  private Font vlfont;
  
  /**
   * setScopeLF sets this true only for the time the image names are being assigned and then sets
   * it false. After construction it is false.
   */
  public boolean setColors=true;
  /**
   * Static and not final, so a change made through any instance or class reference is seen by
   * every reader.
   */
  public static int PREF_HEIGHT=40;
  public static int PREF_WIDTH=50;
  /**
   * Family for every font setFont builds except the two Courier ones. It starts as Helvetica and
   * becomes koreanFontName once setFont sees language code 10.
   */
  String f_type;
  String koreanFontName;
  int f_style;
  /**
   * setScopeLF sets this to true, so it is true on every constructed instance unless changed
   * afterwards.
   */
  public boolean useJFrame=false;
  
  /**
   * The constructor assigns 4 here again before anything else runs.
   */
  public int grapholasStyle=4;
  
  //plug in images
  public String exposer;
  public String merger;
  public String viewi;
  //button images
  public String t_scic;
  public String view;
  public String view2;
  public String view3;
  public String rotate;
  public String x_mirror;
  public String y_mirror;
  public String invert;
  public String a_crop;
  public String P_patch;
  public String G_patch;
  
  public String PM_patch;
  public String BannerIcon_sm;
  public String BannerIcon_lg;
 
  /**
   * The _o names pair with the field of the same stem above and are assigned next to them in the
   * same method.
   */
  public String t_scic_o;
  public String view_o;
  public String view_o2;
  public String view_o3;
  public String rotate_o;
  public String kong;
  public String kong_o;
  public String x_mirror_o;
  public String y_mirror_o;
  public String invert_o;
  public String a_crop_o;
  public String P_patch_o;
  public String G_patch_o;
  public String PM_patch_o;
  public String Hot_0;
  public String Hot_1;
  public String Hot_2;
  public String Hot_3;
  public String Hot_4;
  public String Hot_5;
  public String Hot_6;
  public String Hot_7;
  public String Hot_8;
  public String Hot_9;
  public String Hot_10;
  public String Hot_11;
  public String Hot_12;
  public String Hot_13;
  public String Hot_14;
  public String Hot_15;
  public String Hot_16;
  
  public String manual;
  public String Automatic;
  
  public String energyNode1;
  public String uVenergyNode1;
  public String normalNode;
  public String uVnormalNode;   
  public String okNode;
  public String disableNode;
  public String okFolderOpen;
  public String okFolderClosed;   
  public String disFolderOpen;
  public String disFolderClosed;
  public String top_left;
  public String top_center;
  public String top_right;
  public String bottom_left;
  public String bottom_center;
  public String bottom_right;
  public String glamp_on;     
  public String glamp_off;    
  public String olamp_on;     
  public String olamp_off;
  public String Start_np;
  public String Start_p;
  public String Stop_np;
  public String Pause_np;
  public String Stop_p;
  public String Pause_p;
  public String gtaster_on;
  public String gtaster_off;
  public String otaster_on;
  public String otaster_off;    
  public String garrow;
  public String garrow_off;     
  public String sand_vert;    
  public String sand_hor;
  public String cross;
  public String uv_front;
  public String uv_back;
  public String ae_mode;
  public String e_loading;
  public String e_loading_fail;
  public String pause;
  public String done;
  public String DConnect;
  public String Connect;
  public String redlamp;
  public String redlamp_off;
  public String Hand;
  public String bluelamp;
  public String bluelamp_off;
  public String backelamp;
  public String backelamp_off;
  public String uvstatusMain;
  public String uvstatusBack;
  public String AutoHome;
  public String Stand;
  public String Engrave;
  public String Halt;
  public String Stop;
  public String Uknow;
  public String Spin;
  public String Done;
  public String Fault;
  public String VorSpin;
  public String zoom_full;
  public String zoom_out;
  public String zoom_in;
  public String zoom_one;
  public String zoom_back;
  public String zoom_ff;	
  public String move_top;
  public String move_bottom;
  public String line_me;
  public String seam;
  public String Getpercent;
  public String esko_logo_02;
  public String esko_logo;

  public String invert_sm;
  public String grid_sw;
  public String seam_r;
  public String v_rotate;
  public String v_x_mirror;
  public String v_y_mirror;
  public String xapl_0;
  public String xapl_1;
  public String xapl_2;
  public String xapl_3;
  public String xapl_4;
  public String xapl_5;
  public String xapl_6;
  public String xapl_7;
  public String xapl_8;
  public String xapl_9;
  public String xapl_10;
  public String xapl_11;
  public String xapl_12;
  public String xapl_13;

	/**
	 * Fixes the style to bold and otherwise runs the full constructor.
	 */
	public GLF(int fs,String koreanFontName){
	    this(fs,Font.BOLD,koreanFontName);
	  }
	
	/**
	 * The order of steps matters. setLF installs the system look first, so the UIManager colours
	 * read in setScopeLF come from that look. f_type and f_style are set before setFont, which
	 * builds every font from them. setFont runs last, so its font defaults go into the look that
	 * is now active. Language code 1 is passed, so the fonts start in Helvetica even when
	 * koreanFontName is given.
	 */
	public GLF(int fs,int style,String koreanFontName){  	 
		  grapholasStyle=4;
		  setLF();	    
		  f_type="Helvetica";
		  f_style=style;
		  this.koreanFontName=koreanFontName;		  
		  setScopeLF();
		  setFont(fs,1);
	    }
	    
	    /**
	     * Rewrites every Font found in the Swing defaults, plain Font values as well as
	     * FontUIResource ones, to the same family and style at the given size. For example, a bold
	     * Dialog default at 12 becomes bold Dialog at size. The new value is always a
	     * FontUIResource, so a later setUIFont call will replace it too.
	     */
	    public static void setFontSizeGlobal(int size){	    	
	    	  Enumeration keys=UIManager.getDefaults().keys();
	    	    while(keys.hasMoreElements()){
	    	      Object key=keys.nextElement();
	    	      Object value=UIManager.get(key);
	    	      // Non-Font values, such as colours, borders and insets, are skipped, so only
	    	      // font entries change.
	    	      if(value instanceof Font){
	    	    	  Font f= (Font)value;	    	        
	    	        UIManager.put(key,new FontUIResource(f.getName(),f.getStyle(),size));
	    	        
	    	      }
	    	    }    	 
	    	  }	     
	    /**
	     * Replaces only values that are FontUIResource, so fonts stored as plain Font objects keep
	     * their value. The same FontUIResource instance goes under every matching key. Swing reads
	     * these defaults when a UI delegate is installed, so components already showing keep their
	     * fonts until their UI is reinstalled.
	     */
	    public static void  setUIFont(FontUIResource f){
	    	  Enumeration keys;
	    	  // The machine's events build components on a dispatch thread of their own
	    	  // (Com/ReadServer): the keys are taken while Swing's defaults are locked against it.
	    	  synchronized (UIManager.getDefaults()) {
	    		  synchronized (UIManager.getLookAndFeelDefaults()) {
	    			  keys=UIManager.getDefaults().keys();
	    		  }
	    	  }
	    	  // Only the key enumeration is taken under the locks; the reads and puts below run
	    	  // outside them.
	    	  while(keys.hasMoreElements()){
	    		  Object key=keys.nextElement();
	    		  Object value=UIManager.get(key);
	    		  if(value instanceof FontUIResource){
	    			  // UIManager.put writes into the developer-level defaults, which take
	    			  // precedence over the look and feel's own entries for the same key.
	    			  UIManager.put(key,f);
	    		  }
	    	  }
	      }
	    /**
	     * Shorthand for the horizontal layout, with the text centred vertically to the right of
	     * the icon.
	     */
	    public static void propertiesButtonForToolbar(AbstractButton button){
	    	propertiesButtonForToolbar(button,GLF.HORIZONTAL);	    	
	    }
	    /**
	     * Places the text relative to the icon by orientation, builds the pressed icon, then turns
	     * focus off so a click does not pull keyboard focus from the component that had it. Set
	     * the button's icon before calling this: setPressImage derives the pressed icon from it
	     * and does nothing when it is null.
	     */
	    public static void propertiesButtonForToolbar(AbstractButton button,int orientation ){
	    	if(orientation==GLF.VERTICAL){
	    		// Vertical layout puts the text under the icon, centred across its width.
	    		button.setVerticalTextPosition(SwingConstants.BOTTOM);
	    		button.setHorizontalTextPosition(SwingConstants.CENTER);
	    	}else{
	    		button.setVerticalTextPosition(SwingConstants.CENTER);
	    		button.setHorizontalTextPosition(SwingConstants.RIGHT);
	    	}
		    GLF.setPressImage(button);
			button.setFocusable(false);
	     }
	    /**
	     * Pins the component to one size by using it as preferred, minimum and maximum at once, so
	     * layouts that honour those limits can neither stretch nor shrink it. Width is always
	     * dim.width, and a height of -1 keeps the preferred height. Example: preferred 80 by 30
	     * with dim 50 by -1 gives 50 by 30; with dim 50 by 40 it gives 50 by 40.
	     */
	    public static void setComponentSizeForToolbar(Component button,Dimension dim){
	    	// getPreferredSize hands back a Dimension that is changed in place below and then set
	    	// back, so the component's own earlier preferred size is not relied on afterwards.
	    	Dimension pref=button.getPreferredSize();
	    	if(dim.height!=-1&&pref.height!=dim.height){
				 pref.height=dim.height;
			  }
	    	pref.width=dim.width;
	    	
			 button.setPreferredSize(pref);
			 button.setMinimumSize(pref);
			 button.setMaximumSize(pref);	
	    	
	    }
	    /**
	     * Like setComponentSizeForToolbar, except that dim.width is only a floor and a wider
	     * preferred width is kept. Example: preferred 80 by 30 with dim 50 by 40 gives 80 by 40,
	     * while preferred 30 by 30 gives 50 by 40. A height of -1 would keep 30 in both cases.
	     */
	    public static void setButtonSizeForToolbar(AbstractButton button,Dimension dim){
	    	Dimension pref=button.getPreferredSize();
	    	if(dim.height!=-1&&pref.height!=dim.height){
				 pref.height=dim.height;
			  }
	    	if(pref.width<dim.width)
	    	pref.width=dim.width;
			 button.setPreferredSize(pref);
			 button.setMinimumSize(pref);
			 button.setMaximumSize(pref);			
	    }
	    /**
	     * Same sizing rule as the AbstractButton overload, for combo boxes, which are not
	     * AbstractButtons.
	     */
	    public static void setButtonSizeForToolbar(JComboBox button,Dimension dim){
	    	Dimension pref=button.getPreferredSize();	    	
	    	if(dim.height!=-1&&pref.height!=dim.height){
				 pref.height=dim.height;
			  }
	    	if(pref.width<dim.width)
	    	pref.width=dim.width;
			 button.setPreferredSize(pref);
			 button.setMinimumSize(pref);
			 button.setMaximumSize(pref);			
	    }
	    /**
	     * Builds the pressed icon as a copy of the normal icon drawn one pixel right and one pixel
	     * down on a canvas one pixel larger each way. So the picture shifts by a pixel while the
	     * button is held. For example, a 16 by 16 icon becomes a 17 by 17 image with its top row
	     * and left column uncovered.
	     */
	    public static void setPressImage(AbstractButton button){	    	
	    	Icon icon=button.getIcon();
	    	if(icon==null)return;
	    	// The icon must be an ImageIcon; any other Icon type fails this cast with
	    	// ClassCastException.
	    	ImageIcon imageIcon=(ImageIcon)icon;
		    int w=imageIcon.getIconWidth();
		    int h=imageIcon.getIconHeight();
		    // A TYPE_INT_ARGB image starts fully transparent, so the uncovered row and column stay
		    // see-through instead of showing a colour.
		    BufferedImage image=new BufferedImage(w+1,h+1,BufferedImage.TYPE_INT_ARGB);
		    Graphics graphics=image.getGraphics();
		    graphics.drawImage(imageIcon.getImage(),1,1,null);
		    button.setPressedIcon(new ImageIcon(image));
	    }
	    /**
	     * Builds the selected icon: a light grey block the size of the icon at the top-left, with
	     * the icon drawn over it one pixel right and down. For a 16 by 16 icon the grey covers
	     * pixels 0 to 15 and the icon 1 to 16. The icon's last row and column therefore fall past
	     * the grey, onto a transparent background. A null icon returns early, and a non-ImageIcon
	     * fails the cast as in setPressImage.
	     */
	    public static void setSelectedImage(AbstractButton button){	    	
	    	Icon icon=button.getIcon();
	    	if(icon==null)return;
	    	ImageIcon imageIcon=(ImageIcon)icon;
		    int w=imageIcon.getIconWidth();
		    int h=imageIcon.getIconHeight();
		    BufferedImage image=new BufferedImage(w+1,h+1,BufferedImage.TYPE_INT_ARGB);
		    Graphics graphics=image.getGraphics();
		    graphics.setColor(Color.lightGray);
		    graphics.fillRect(0,0,w,h);
		    graphics.drawImage(imageIcon.getImage(),1,1,null);
		    button.setSelectedIcon(new ImageIcon(image));
	    }
	    /**
	     * Returns a fresh toolbar that cannot be dragged out. Its buttons show their border only
	     * under the mouse. It has an etched outline with six pixels of empty space inside its
	     * right edge.
	     */
	    public JToolBar BG_TToolbar(){
			JToolBar tool=new JToolBar();
			tool.setFloatable(false);
			// The CompoundBorder draws the etched line outside and the empty padding inside it.
			// The padding is zero on every side but the right.
			tool.setBorder(new CompoundBorder(new EtchedBorder(),new EmptyBorder(0,0,0,6)));
			tool.setRollover(true);
			return tool;
		}
		/**
		 * Same toolbar as BG_TToolbar but without setting a border, so the look and feel's default
		 * toolbar border stays.
		 */
		public JToolBar EG_TToolbar(){
			JToolBar tool=new JToolBar();
			tool.setFloatable(false);
			tool.setRollover(true);
			return tool;
		}
		

		/**
		 * Fills the image names and then every colour field. The UIManager colours depend on the
		 * look and feel installed when this runs, which is why the constructor calls setLF first.
		 * Calling it again after a look-and-feel change reads the colours again, and it also
		 * resets the image names.
		 */
		public void setScopeLF(){
		 
			
			setColors=true;
			useJFrame=true;
			
			setEskoImages();
			setColors=false;
		     
		   	 // bg is read first because several colours below are copied from it or derived from
		   	 // it.
		   	 bg=UIManager.getColor("Panel.background");	    
		    	 
		     fg=UIManager.getColor("TextField.foreground");
		    	 
		     wtbg=UIManager.getColor("InternalFrame.activeTitleBackground");
		    	 
		     wtfg=UIManager.getColor("InternalFrame.activeTitleForeground");
		     mebg=UIManager.getColor("MenuBar.background");
		      mbt=UIManager.getColor("MenuBar.foreground");
		      ombgb=UIManager.getColor("Menu.background");		     
		      ombt=UIManager.getColor("MenuItem.foreground");
		      tbg=UIManager.getColor("TextField.background");
		      cbg=UIManager.getColor("ComboBox.background");
		      btbg=UIManager.getColor("Button.background");
		      fbg=UIManager.getColor("Panel.background");

		      
		      // Several fields share one Color object: disbg and vacenabled are bg, mfg1 is fg,
		      // okcol and cancol are btbg, and framecol is measurecol. Color is immutable, so
		      // later reassigning one of these fields does not change the others.
		      disbg=bg;
		      plateCol=Color.gray;
		      plateCol_neg=Color.white;
		      group_color=new Color(0xede6b8);
		      mfg1=fg;
		      mfg2=new Color(0xe90b0a);
		      
		      progressFg=UIManager.getColor("ProgressBar.foreground");
		      okcol=btbg;
		      cancol=btbg;		         
		      // xbg and ybg both take the text field background, so they start equal.
		      xbg=UIManager.getColor("TextField.background");		 
		      ybg=UIManager.getColor("TextField.background");		 
		      gapon=new Color(0x9d0101);		 
		      gapoff=new Color(0x303b41);		 
		      egon=new Color(0xff6060);		 
		      egoff=new Color(0x80f080);		 
		      imagecolor=new Color(0xc0c0f0);
		      imagecoff=new Color(0x000000);		
		      
		      rescol=Color.red;
		      negframecol=Color.white;
		      selcol=Color.red;
		      alcol=new Color(0xe90b0a);
		      gridColor=new Color(0x9fb90c);
		      selectionColor=new Color(0x5687);	   
		      // bg must be non-null here because darker() is called on it. Each darker() step
		      // multiplies the RGB channels by 0.7. A panel grey of 238, for example, becomes 166
		      // and then 116.
		      posbg=bg.darker().darker();
		      // This colour is read under a system colour key rather than a component.property key
		      // like the others.
		      ntbg=UIManager.getColor("inactiveCaption");
		      measurecol=new Color(0x9fb90c);
		      tooltipBg=UIManager.getColor("ToolTip.background");
		      framecol=measurecol;
		      fill_framecol=new Color(0xc7c4b4);
		      vacenabled=bg;
		      serm=new Color(255,153,102);
		      testmode=new Color(153,51,204);
		      cropMarks=new Color(0x94d900);
		      label=Color.yellow;
		      reserveColor=Color.yellow;
	 
		}  		
		/**
		 * Builds the whole font family from the base size fs. With fs 12 the base font is 12,
		 * lfont 14, vlfont 24, sfont 11, cfont 12 and kfont 11. The last two are plain Courier;
		 * the rest use f_type and f_style. Sizes are not clamped, so fs 1 already gives size 0 for
		 * sfont and kfont. The base font then becomes ToolTip.font and, through setUIFont, every
		 * FontUIResource default.
		 */
		public void setFont(int fs, int lang) {
		     
		      // Only code 10 changes the family, and nothing here switches it back. After one call
		      // with code 10, later calls with any code keep koreanFontName as the family.
		      if(lang==10) f_type=koreanFontName;
               font=getFont(fs);
         
		      		
		      lfont=new Font(f_type,f_style,fs+2);
		      vlfont=new Font(f_type,f_style,fs+12);
		      sfont=new Font(f_type,f_style,fs-1);
		      cfont=new Font("Courier",Font.PLAIN,fs);
		      kfont=new Font("Courier",Font.PLAIN,fs-1);
		     // ToolTip.font is stored as a plain Font, so the setUIFont call that follows leaves
		     // it as set here, since it replaces only FontUIResource values.
		     UIManager.put("ToolTip.font",font);
		     setUIFont(new FontUIResource(font));	 
		    }
		    /**
		     * These getters return the fonts from the latest setFont call. Each call builds new
		     * Font objects, so a caller holding an earlier one keeps the old size.
		     */
		    public Font getFont(){
		    	return font;
		    }
		    public Font getCFont() {
			      return (cfont);
			    }
			    public Font getSFont() {
			      return (sfont);
		    }
		    public Font getLFont() {
			      return (lfont);
		    }
		    public Font getVLFont() {
			      return (vlfont);
		    }
		    public Font getKFont() {
			      return (kfont);
		    }
		    /**
		     * Base font in the current family and style at size fs. setFont calls this before it
		     * derives the other sizes.
		     */
		    private Font getFont(int fs){
	    	    	return new Font(f_type,f_style,fs);
	    	    }

		    /**
		     * Assigns plain file names, some with a subfolder such as Flags/, to the image fields.
		     * It loads nothing and reads no other state. Rerunning it restores these names over
		     * any changes callers made. A few names are shared by more than one field: glamp_off
		     * and olamp_off, gtaster_on and otaster_on, gtaster_off and otaster_off, stag_crop and
		     * mtb_crop, jup and up, and jdown and down.
		     */
		    public void setEskoImages(){
	    		 esko_logo_02_o=null; //should be always null;
	 		    	
	    		 a_frage="Frage.gif";
	 	 	      a_warn="warn.gif";
	 	 	      a_info="info.gif";
	 	 	      exposer="exposer64.gif";
	 	 	      merger="merger64.gif";
	 	 	      viewi="view_32.gif";
	 	 	      textDelete="remove-item-in-edit-box.png";
	 	 	      hourg ="hourg.gif"; 
	 		      t_scic="m_tools_schere_on.gif"; 
	 		      view="m_tools_view_on.gif";
	 		      view2="m_tools_view_on_2.gif";
	 		      view3="m_tools_view_on_3.gif";
	 		      kong="m_tools_kong_on.gif";
	 		      rotate="m_tools_rotate_on.gif";
	 		      x_mirror="m_tools_x_mirror_on.gif";
	 		      y_mirror="m_tools_y_mirror_on.gif";
	 		      invert="m_tools_invert_on.gif";
	 		      a_crop="m_tools_crop_on.gif";
	 		      P_patch="m_tools_p_patch_on.gif";
	 		      G_patch="m_tools_g_patch_on.gif";
	 		      PM_patch="m_tools_pm_patch_on.gif";
	 		   kong_o="m_tools_kong_off.gif";
	 		      t_scic_o="m_tools_schere_off.gif"; 
	 		      view_o="m_tools_view_off.gif";
	 		      view_o2="m_tools_view_off_2.gif";
	 		      view_o3="m_tools_view_off_3.gif";
	 		      rotate_o="m_tools_rotate_off.gif";
	 		      x_mirror_o="m_tools_x_mirror_off.gif";
	 		      y_mirror_o="m_tools_y_mirror_off.gif";
	 		      invert_o="m_tools_invert_off.gif";
	 		      a_crop_o="m_tools_crop_off.gif";
	 		      P_patch_o="m_tools_p_patch_off.gif";    
	 		      G_patch_o="m_tools_g_patch_off.gif";    
	 		      PM_patch_o="m_tools_pm_patch_off.gif";   
	 		      jdf_on="jdf_on.gif";
	 		      lineadd="line_add.gif";
	 		      lineaddh="line_add_h.gif";
	 		      add_cutl="add_cutl.gif"; 
	 		      add_cutlV="add_cutl_v.gif";
	 		     splitView="split_view.gif";
	 		     vDrill="vDrill.gif";
	 	 	      cut_sel="cut_sel.gif";
	 	 	      ent_sel="ent_sel.gif";
	 	 	      m_pulldown="m_pulldown.gif";
	 	 	      add_hole="add_hole.gif";
	 	 	      changeMylar="changeMylar.gif";
	 	 	      stag_del="node_del.gif";
	 	 	      stag_move="node_move.gif";
	 	 	      stag_insert="node_add.gif";
	 	 	      stag_shift="node_shift.gif"; 
	 	 	      stag_create="node_create.gif"; 
	 	 	      stag_reset="node_reset.gif"; 
	 	 	      stag_load ="node_load.gif"; 
	 	 	      stag_save="node_save.gif"; 
	 	 	      lock ="lock_on.gif";
	 	 	      unlock ="unlock_on.gif";
	 	 	      loose ="loose.gif";
	 		    	fixed ="fixed.gif";
	 		    	front ="front.gif";
	 		    	back="back.gif";
	 		    	longLineIcon="long.gif";
	 		    	shortLineIcon="short.gif";
	 		   lock_cross ="cross2.gif";
	 		  lock_hor ="lock_hor.gif";
	 		  lock_vert ="lock_vert.gif";
	 		 stag_vert ="contour_vert.gif";
	 		 stag_hor ="contour_hor.gif";
	 	 	      stag_contour="contour_follow.gif";
	 	 	      line_contour="line_follow.gif";
	 	 	    to_contour="contour_f.gif";
	 	 	    find_rect="find_rect.gif";
	 	 	   stag_contourT="contour_follow_s.gif";
	 	 	  stag_contourB="contour_followBT_s.gif";
	 	 	  stag_contourL="contour_followLR_s.gif";
	 	 	  stag_contourR="contour_followRL_s.gif";
	 	 	  led_background="LEDHintergrund.png";
	 	 	 	      werkzeug="icon4-werkzeug.png";
	 	 	 	      wartung="Wartung.png";
	 	 	 	      wartung2="Wartung3.png";
	 	 	      LED_edit="Icon3-Platelist_editor.png";
	 	 	      LED_ad_up="Icon_up_1t.gif";
	 	 	      LED_ad_up_p="Icon_up_1p.gif";
	 	 	      LED_ad_down="Icon_down_1t.gif";
	 	 	      LED_ad_down_p="Icon_down_1p.gif";
	 	 	      ledAutomat="LEDAutomat.png";
	 	 	      exposeAutoIcon="ExposerAutomat2.png";
	 	 	      ledAutomat_Inactive="LEDAutomat_inactive.png";
	 	 	      LED_edit_Inactive="Icon3-Platelist_editor_inactive.png";
	 	 	      werkzeug_Inactive="Icon4-werkzeug_inactive.png";
	 	 	      LED_platelist_Inactive="Icon1-Platelist_inactive.png";
	 	 	      UV3_Save="UV3_Save.gif";
	 	 	      UV3_Service="UV3_Service.gif";
	 	 	      UV3_Manual="UV3_Manual.gif";
	 	 	      UV3_USB="UV3_USB.gif";
	 	 	      UV3_Language="UV3_Language.gif";
	 	 	      UV3_Adjust="UV3_Adjust.gif";
	 	 	      UV3_Shutdown="UV3_Shutdown.gif";
	 	 	      UV3_Reset="UV3_Reset.gif";
	 	 	      UV3_Steptest="UV3_Steptest.gif";
	 	 	      UV3_Options="UV3_Options.gif";
	 	 	      UV3_Edit="UV3_Edit.gif";
	 	 	      UV3_Home="UV3_Home.gif";
	 	 	      UV3_Stop="UV3_Stop.gif";
	 	 	      UV3_ENGLISH="Flags/english.gif";
	 	 	      UV3_GERMAN="Flags/german.gif";
	 	 	      UV3_ITALIAN="Flags/italien.gif";
	 	 	      UV3_Increase="UV3_Increase.gif";
	 	 	      UV3_Decrease="UV3_Decrease.gif";       
	 	 	      UV3_Increase_pressed="UV3_Increase_pressed.gif";
	 	 	      UV3_Decrease_pressed="UV3_Decrease_pressed.gif";      
	 	 	      UV3_Back="UV3_Back.gif";
	 	 	      UV3_Front="UV3_Front.gif";
	 	 	      LED_M_NAVI="UV3_Browse.gif"; 
	 	 	      Expose_Home="Expose_Home.gif";
	 	 	      Expose_top="Expose_Top.gif";
	 	 	      refresh="refresh.gif";
	 	 	      refresh_2="refresh_2.gif";
	 	 	      refresh_3="Refresh_3.gif";
	 	 	      ae_queue="Button_select_AE_queue.png";
	 	 	      local_load="Button_select_local_folder.png";
	 	 	      ledReset="LEDAutomat_reset.png";
	 	 	      LEDDropDown="icon6-dropdown.png";
	 	 	      LEDCalibrate="icon8-calibrate.png";
	 	 	      LEDLogfile="icon9-logfile.png";
	 	 	      LEDService="icon10-Servicemode.png";  
	 	 	      LED_Play="icon5-play.png";
	 	 	      LED_STARTREF="icon6_start.gif";
	 	 	      LED_DETECT="icon7_start.gif";
	 	 	     LED_Manual="icon2-Manual.png"; 
	 	 	      esko_logo="esko_logo_00.gif";
	 	 	     LED_Lock="LED_Lock66.png";
	 	 	      LED_platelist="Icon1-Platelist.png";
	 	 	      LED_Help="icon7-help.png";
	 	 	      LED_OFF="icon12-off.png";
	 	 	      LED_STOP="icon11-STOP.png";
	 	 	      LED_Slide="LED_openClose.gif";
	 	 	         
	 	 	          
	 	 	      stag_crop="crop.png";
	 	 	      crop_reset="crop_reset.gif";
	 	 	      selection="Selection.gif";
	 	 	      rectangle="rectangle.gif";
	 	 	      stag_ruler="stag_ruler.gif";
	 	 	      
	 	 	      zoomCursor_in="zoomCursor_in.gif";
	 	 	      zoomCursor_out="zoomCursor_out.gif";
	 	 	      
	 	 	      inhibitCursor="inhibitCursor.gif";
	 	 	      crop_zoom_full="crop_zoom_full.gif";
	 	 	      crop_zoom_in="crop_zoom_in.gif";    
	 	 	      crop_zoom_plus="crop_zoom_plus.gif";    
	 	 	      crop_zoom_minus="crop_zoom_minus.gif";    
	 	 	      stag_filter="stag_filter.gif";
	 	 	      stag_detect="node_detect.gif";    
	 	 	     do_group="do_group.gif";
	 	 	    cutpatch="do_cutpatch_1.gif";
	 	 	    auto_group="auto_group.gif";
	 	 	    do_ungroup="do_ungroup.gif";
	 	 	   addmark ="add_mark.gif";
	 	 	    empty ="empty.gif";
	 	 	    removemark ="remove_mark.gif";
	 	 	    resetmark ="Reset1.gif";
	 	 	    recalc_patch="recalc_patch.gif";
	 	 	            	            
	 	 	        
	 	 	   ft_bot_rght = "ft_bot_rght.gif";
	 	 	   ft_bot_cent = "ft_bot_cen.gif";
	 	 	   ft_bot_lft = "ft_bot_lft.gif";
	 	 	   ft_lft_top = "ft_lft_top.gif";
	 	 	   ft_lft_cent = "ft_lft_cent.gif";
	 	 	   ft_lft_bot ="ft_lft_bot.gif";
	 	 	   ft_center="ft_center.gif";
	 	 	   ft_center_v="ft_center_v.gif";
	 	 	   
	 	 	      mtb_database="database.png";     
	 	 	      mtb_lenticular="lenticular.gif";
	 	 	     ramp_on="ramp_on.gif";
		 	 	 ramp_off="ramp_off.gif";
	 	 	      mtb_platesize="plate_size.png";
	 	 	      mtb_premount="premount.png";
	 	 	      mtb_testform="testform.gif";
	 	 	      mtb_xpos="xpos.gif";
	 	 	      mtb_ypos="ypos.gif";
	 	 	      mtb_overlay="overlay.png" ;     
	 	 	      mtb_enter="enter.gif";     
	 	 	      mtb_seamless="seamless.gif";
	 	 	      mtb_xdir="xdir.png";    
	 	 	      mtb_ydir="ydir.png";    
	 	 	      mtb_offset="offset.gif";     
	 	 	      mtb_stagger="stagger.png";     
	 	 	      mtb_nonseamless="nonseamless.gif";     
	 	 	      mtb_label="label.gif";    
	 	 	      mtb_image="image.png";    
	 	 	      mtb_repeat="repeat.png";    
	 	 	      mtb_vertical="l_vertical.png";
	 	 	      mtb_horizontal="l_horizontal.png";
	 	 	      mtb_autoalladd="Text-AddToAll-Images.png";
	 	 	      mtb_autoalldel="Text-RemoveFromAll-Images.png";
	 	 	    mtb_autotext="text-insert-autotext.png";
	 	 	    ledConnect="autotext2.png";
	 	 	      mtb_fontsize="text-size.png";
	 	 	      mtb_manipulation="manipulation_sm.png";
	 	 	     mtb_asgap="asgap.png";
	 	 	      mtb_aegap="aegap.png";
	 	 	      mtb_csgap="csgap.png";
	 	 	     mtb_cegap="cegap.png";
	 	 	      mtb_idist="idist.png";
	 	 	      mtb_frames="frames.png";
	 	 	     mtb_cropmarks="cropmarks.gif";
	 	 	    mtb_partial="partial.png";
	 	 	    mtb_circ="circ.png";
	 	 	    mtb_height="height.png";
	 	 	    mtb_width="width.png";
	 	 	    mtb_xmirr="mirrorh.png";
	 	 	    mtb_ymirr="mirrorv.png";
	 	 	    mtb_invert="invert.png";
	 	 	    mtb_rotate="rotate.png";
	 			mtb_crop="crop.png";
	 			mtb_stag="stag_a.png";
	 			mtb_mask_on="mask_on.gif";
	 			mtb_mask_off="mask_off.gif";
	 			lineedit="ledit_a.png"; 
	 			mtb_view="view-new.png";
	 			add_cad="add_cad.gif";
	 			add_cadWarn="add_cadWarn.gif"; 
	 			mtb_load="load_image.png";
	 			mtb_save="nm_tools_save_on_1.gif";
	 			mtb_expose="expose.png";
	 			mtb_kong="xlcut.png"; 	
	 			mtb_hotf="nm_tools_hotf_on.gif";
	 			mtb_hand="nm_tools_hand_on.gif";
	 			mtb_info="info.png";         	
	 			 ex_info="info_ex.gif";
	 			 ex_del="Expose_del.gif";
	 			print="print.gif";
	 			  ptb_ok="pp_tools_ok_on.gif";
	 			  ptb_clear="pp_tools_clr_on.gif";
	 			  nm_eye="eye.png";
	 			  normal="normal.gif";
	 			  reverse="reverse.gif";
	 			  nm_autocrop="autocrop.png";
	 			  nm_loadPatches="load_patches.png";
	 			  nm_warning="warning.png";        	 
	 			  exclamation="exclamation.gif";
	 			 exclamation_sm="exclamation_sm.gif"; 
	 			 outOfBorder="outOfBorder.gif";
	 			  nm_xl_0="knife0.png";
	 			  nm_xl_45="knife45.png";
	 			  nm_info="nm_info.gif";	 			 
	 			 nm_tool="nm_tool.gif";
	 			  nm_saved="nm_saved.gif";
	 			  nm_patch="nm_patch.gif";
	 			  nm_plot="nm_plot.gif";
	 			  nm_tif="_tif.gif";
	 			  nm_len="_len.gif";
	 		 nm_master="master.gif";
	 		nm_master_off="master_off.gif"; 
	 		nm_reference="reference.gif";
	 		nm_reference_off="reference_off.gif";
	 		nm_reference_off_dis="reference_off_dis.gif";
	 		nm_blank="blank.gif";
	 		nm_dopatch="dopatch.gif";
	 		nm_dopatch_dis="dopatch_dis.gif";
	 		nm_arrowbt="pulldownarrow.png";
	 		nm_arrow ="arrow.gif";
	 		nm_arrow_up ="arrow_up.gif";
	 		nm_arrow_empty ="arrow_empty.gif";
	 		
	 		arrowup="arrow_up1.gif";
	 		arrowdwn="arrow_down1.gif";
	 		arrowempty= "arrow_empty1.gif";
	 		 	            	        
	 		  // Of the seventeen Hot names, only Hot_0 has an extra suffix in its file name. Hot_1
	 		  // to Hot_16 match the field name directly.
	 		  Hot_0="Hot_0_a.gif";
	 	   	  Hot_1="Hot_1.gif";   
	 	   	  Hot_2="Hot_2.gif"; 
	 	   	  Hot_3="Hot_3.gif";  
	 	   	  Hot_4="Hot_4.gif"; 	 	   	   
	 	   	  Hot_5="Hot_5.gif"; 
	 	   	  Hot_6="Hot_6.gif"; 
	 	   	  Hot_7="Hot_7.gif";  
	 	   	  Hot_8="Hot_8.gif"; 
	 	   	  Hot_9="Hot_9.gif";   
	 	   	  Hot_10="Hot_10.gif";  
	 	   	  Hot_11="Hot_11.gif";
	 	   	  Hot_12="Hot_12.gif";
	 	   	  Hot_13="Hot_13.gif"; 
	 	   	  Hot_14="Hot_14.gif";
	 	   	  Hot_15="Hot_15.gif";
	 	   	  Hot_16="Hot_16.gif";
	 	   	  manual="manual.gif";  
	 	   	 Automatic="Automatic.gif";
	 	 	          energyNode1="energyNode1.gif";
	 	 	          normalNode="normalNode.gif";
	 	 	          uVenergyNode1="uVenergyNode1B.gif";
	 	 	          uVnormalNode="uVnormalNodeB.gif";	 	 	          
	 	 	          okNode="okNode.gif";
	 	 	          disableNode="disabledNode.gif";	 	 	          
	 	 	          okFolderOpen="okFolderOpen.gif";
	 	 	          okFolderClosed="okFolderClosed.gif";
	 	 	         disFolderOpen="disFolderOpen.gif";
	 	 	         disFolderClosed="disFolderClosed.gif";
	 	 	         top_left ="top_left.gif";	 		   	 
	 	 	         top_center ="top_center.gif";
	 	 	         top_right ="top_right.gif";
	 	 	         bottom_left ="bottom_left.gif";
	 	 	         bottom_center="bottom_center.gif";	 	   
	 	 	         bottom_right ="bottom_right.gif";
	 	 	         delete = "delete_k.gif";
	 	 	         deleteP="delete_p.gif";
	 	 	         jup="up.gif";
	 	 	         jdown="down.gif";
	 	 	         glamp_on="e_kreis_gruen.gif";    
	 	 	         glamp_off="e_kreis_kreuz.gif";    
	 	 	         partialPl_man="e_pp_man.gif"; 
	 	 	        partialPl_db="e_pp_db.gif";
	 	 	        olamp_on="e_kreis_rot.gif";    
	 	 	        olamp_off="e_kreis_kreuz.gif";   
	 	 	       garrow="e_arrow_gruen.gif";  
	 	 	       garrow_off="e_arrow_gruen_off.gif";   
	 	 	       sand_vert="e_sand_vert.gif";  
	 	 	       sand_hor ="e_sand_hor.gif";
	 	 	       cross="e_cross.gif";  
	 	 	       uv_front="e_uv_front.gif";  
	 	 	       uv_back="e_uv_back.gif";
	 	 	      ae_mode="AE_Icon_1.gif"; 
	 	 	       e_loading ="e_loading.gif";  
	 	 	       e_loading_fail ="e_loading_fail.gif"; 
	 	 	       pause ="e_pause.gif"; 
	 	 	       done ="e_done.gif";  
	 	 	        lr="LR.gif";
	 	 	        lr2="LR2.gif";
	 	 	        lrt="LRT.gif";
	 	 	        lrt2="LRT2.gif";
	 	 	       uv_auto_start="uv_auto_start150.gif";
	 	 	       uv_manu_start="uv_manu_start150.gif"; 
	 	 	       
	 	 	      Start_np="e_schalter_gruen_on.png";
	 	 	      Start_p="e_schalter_gruen_off.png";
	 	 	      Stop_np="e_schalter_rot_on.png";
	 	 	      Pause_np="e_schalter_rot_on2.png";
	 	 	      Stop_p="e_schalter_rot_off.png";
	 	 	      Pause_p="e_schalter_rot_off2.png";
	 	 	      gtaster_on = "e_schalter_abbruch_on.png";
	 	 	      gtaster_off="e_schalter_abbruch_off.png"; 
	 	 	      otaster_on = "e_schalter_abbruch_on.png";
	 	 	      otaster_off="e_schalter_abbruch_off.png";   
	 	 	      DConnect="e_ampel_rot.gif";
	 	 	      Connect="e_ampel_gruen.gif";  
	 	 	    redlamp = "redlamp.gif";
	 	   	  	 redlamp_off = "redlamp_off.gif"; 
	 	   	  	Hand = "Hand.gif"; 
	 	   	  	bluelamp = "uv_front2_on.gif";
	 	   	  	bluelamp_off = "uv_front2_off.gif"; 
	 	   	  	backelamp = "backEx_on.gif";
	 	   	  	backelamp_off = "backEx_off.gif";
	 	   	  	uvstatusMain = "uv_front2_off_stat2.gif";
	 	   	  	uvstatusBack = "backEx_off_stat2.gif";    
	 	 	    AutoHome ="AutoHome.gif"; 
	 	 	      Stand ="e_walze.gif"; 
	 	 	      Engrave ="e_walze_gruen_dreh_stern.gif"; 
	 	 	      Halt ="e_walze_gruen.gif";    
	 	 	      Stop ="e_walze_rot_kreuz.gif";   
	 	 	      Uknow ="e_walze_frage.gif";     
	 	 	      Spin ="e_walze_gruen_dreh.gif";     
	 	 	     Done ="e_walze_gruenaus.gif";     
	 	 	     Fault ="e_walze_rotaus.gif";    
	 	 	      VorSpin ="e_walze_halbgruen.gif";   
	 	 	      
	 	 	     xapl_0 ="xapl_0.gif";
	 	 	     xapl_1 ="xapl_1.gif";  
	 	 	     xapl_2 ="xapl_2.gif";  
	 	 	     xapl_3 ="xapl_3.gif"; 
	 	 	     xapl_4 ="xapl_4.gif"; 
	 	 	    xapl_5 ="xapl_5.gif";   
	 	 	     xapl_6 ="xapl_6.gif";
	 	 	     xapl_7 ="xapl_7.gif"; 
	 	 	     xapl_8 ="xapl_8.gif";  
	 	 	      xapl_9 ="xapl_9.gif";    
	 	 	      xapl_10 ="xapl_10.gif"; 
	 	 	       xapl_11 ="xapl_11.gif"; 
	 	 	      xapl_12 ="xapl_12.gif";  
	 	 	       xapl_13 ="xapl_13.gif";
	 	 	      
	 	 	
	 	 	
	 	                 zoom_full="zoom_full.gif";  
	 	                 zoom_out="zoom_out_on.gif";     
	 	                 zoom_in="zoom_in_on.gif";    
	 	                 zoom_one="zoom_1-1_on.gif";
	 	                 zoom_back="Pfeil_gross_links_on.gif";
	 			 zoom_ff="pfeil_gross_rechts_on.gif";
	 			move_top="Pfeil_gross_oben_on.png";
	 			move_bottom="Pfeil_gross_unten_on.png";
	 			          line_me="v_line_on.gif";
	 		 seam ="v_seam_on.gif";   
	 		 Getpercent="Getpercent.gif";
	 		esko_logo_02="Esko_logo_05.gif";    
	 		 
	 		         
	 			   invert_sm="v_tools_invert_on.gif";   
	 			   grid_sw="v_grid_on.gif"; 
	 			   seam_r="v_seam_r_on.gif";  
	 			   v_rotate="v_tools_rotate_on.gif";  
	 			   v_x_mirror="v_tools_x_mirror_on.gif";  
	 			   v_y_mirror="v_tools_y_mirror_on.gif";	   
	 	   	 		  
	 	             // Three off-state names are set to null rather than to a file: this one,
	 	             // Getpercent_o and the logo's _o field. Any use of them sees null, not a file
	 	             // name.
	 	             zoom_full_o=null;
	 	    	      zoom_out_o="zoom_out_off.gif";     
	 	    	      zoom_in_o="zoom_in_off.gif";
	 	    	      zoom_one_o="zoom_1-1_off.gif";
	 	    	      zoom_back_o="pfeil_gross_links_off.gif";
	 	    	      zoom_ff_o = "pfeil_gross_rechts_off.gif";	 
	 	    	      line_me_o ="v_line_off.gif";
	 	    	     seam_o ="v_seam_off.gif";
	 	    	     Getpercent_o=null;
	 	    	    esko_logo_02_o=null;
	 	    	    
	 	    	   invert_sm_o="v_tools_invert_off.gif";    
	 	    	   grid_sw_o="v_grid_off.gif";  
	 	    	   seam_r_o="v_seam_r_off.gif";    
	 	    	   v_rotate_o="v_tools_rotate_off.gif";    
	 	    	   v_x_mirror_o="v_tools_x_mirror_off.gif";    
	 	    	   v_y_mirror_o="v_tools_y_mirror_off.gif"; 
	 	    	  
	 	   	m_sample="m_sample.gif";
	 	   	m_paint="m_paint.gif";
	 	   	m_rubber="m_rubber.gif";
	 	   	m_line="m_line.gif";
	 	   	m_rect="m_rect.gif";
	 	  m_circ="m_circ.gif";
	 	 m_bucket="m_bucket.gif";
	 	    m_info="m_info.gif";  
	 	  logsave="logsave.gif"; 
	 	  m_mark="m_mark.gif";  
	 	 up="up.gif";  
	 	   down="down.gif";  
	 	 top1="top1.gif"; 
	 	    bottom1="bottom1.gif";
	 	    logclose="logclose.gif";
	  lognew="lognew.gif";
	 	 	   
	 	         d_back="m_d1_back.gif";      
	 	         d_new="m_d1_new.gif";
	 	         d_filter="m_d_filter_on.gif";
	 	         d_delete="m_d1_delete.gif"; 
	 	         d_refresh="m_d1_refresh.gif"; 
	 	         d_clock="m_d_clock.gif";   

	 	    d_back_o="m_d_back_off.gif";    
	 	    d_new_o="m_d_new_off.gif";
	 	    d_filter_o="m_d_filter_off.gif";
	 	   d_delete_o="m_d_delete_off.gif"; 
	 	   d_refresh_o="m_d_refresh_off.gif";
	 	   d_clock_o="m_d_clock_off.gif";
	 	   

	 	    e_schalterTurnOff="e_schalterTurnOff.gif";
	 	    eskoLogo="esko-logo.png";
	 		 }
	    
	   
	     /**
	      * These fields are declared with null initializers after the method that fills them. Java
	      * runs all field initializers before the constructor body, though, so the names assigned
	      * during construction are not overwritten.
	      */
	     public String zoom_full_o=null;
	     public String zoom_out_o=null;
	     public String zoom_in_o=null;
	     public String zoom_one_o=null;
	     public String zoom_back_o=null;
	     public String zoom_ff_o=null;
	     public String line_me_o=null;
	     public String seam_o=null;
	     
	     public String Getpercent_o=null;
	     public String esko_logo_02_o=null;
	    
	   
	     public String invert_sm_o=null;
	      public String grid_sw_o=null;
	     public String seam_r_o=null;
	     public String v_rotate_o=null;
	     public String v_x_mirror_o=null;
	     public String v_y_mirror_o=null;

		 public String m_sample;
		 public String m_paint;
		 public String m_rubber;
		 public String m_line;
		 public String m_rect;
		 public String m_circ;
		 public String m_bucket;
		 public String m_info;
		 public String logsave;
		 public String m_mark;
		 public String up;
		 public String down;
		 public String top1;
		 public String bottom1;
		 public String logclose;
		 public String lognew;
		 
		 public String d_back;      
		 public String d_new;
		 public String d_filter;
		 public String d_delete; 
		 public String deleteP;
		 public String d_refresh;
		 public String d_clock;   

	    public String d_back_o;    
	    public String d_new_o;
	    public String d_filter_o;
	   public String d_delete_o; 
	   public String d_refresh_o;

	    public String a_frage;
	    public String a_warn;
	    public String a_info;

	    public String mtb_xmirr;
	    public String mtb_ymirr;
	    public String mtb_invert;
	    public String mtb_rotate;
	    public String mtb_crop;
	    public String mtb_view;
	    public String mtb_load;
	    public String mtb_save;
	    public String mtb_expose;
	    public String add_cad;
	    public String add_cadWarn;
	    public String ledConnect;
	    public String mtb_kong;
	    public String mtb_hotf;
	    public String mtb_hand;
	    public String mtb_info;
	    public String mtb_stag;
	    public String lock;
	    public String longLineIcon;
	    public String shortLineIcon;
	    public String unlock;
	    public String loose;
	    public String fixed;
	    public String front;
	    public String back;
	    public String lock_cross;
	    public String lock_hor;
	    public String lock_vert;
	    public String stag_del;
	    public String stag_move;
	    public String stag_insert;
	    public String stag_shift;
	    public String stag_vert;
	    public String stag_hor;
	    public String stag_create;
	    public String stag_reset;
	    public String stag_load;
	    public String stag_save;
	    public String zoomCursor_in;
	    public String zoomCursor_out;
	    public String stag_contour;
	    public String to_contour;
	    public String stag_contourT;
	    public String stag_contourB;
	    public String stag_contourL;
	    public String stag_contourR;
	    public String stag_crop;
	    public String stag_ruler;
	    public String crop_reset;
	    public String crop_zoom_full;
	    public String crop_zoom_in;
	    public String crop_zoom_plus;
	    public String crop_zoom_minus;
	    public String stag_filter;
	    public String stag_detect;
	    public String inhibitCursor;
	    public String selection;
	    public String rectangle;
	    public String add_hole;
	    public String changeMylar;
	    public String ent_sel;
	    public String m_pulldown;
	    public String cut_sel;
	    public String add_cutlV;
	    public String add_cutl;
	    public String vDrill;
	    public String splitView;
	    public String ptb_ok;
	    public String ptb_clear;
	    public String line_contour;
	    public String nm_eye;
	    public String nm_autocrop;
	    public String nm_loadPatches;
	    public String nm_warning;
	    public String exclamation;
	    public String exclamation_sm;
	    public String outOfBorder;
	    public String nm_xl_0;
	    public String nm_xl_45;
	    public String nm_info;
	    public String nm_tif;
	    public String nm_len;
	    public String nm_tool;
	    public String nm_plot;
	    public String nm_saved;
	    public String nm_patch;
	    public String nm_reference_off_dis;
	    public String nm_blank;
	    public String nm_master;
	    public String nm_reference;
	    public String nm_reference_off;
	    public String nm_dopatch;
	    public String nm_dopatch_dis;
	    public String nm_master_off;
	    public String nm_arrowbt;
	    public String nm_arrow;
	    public String nm_arrow_up;
	    public String nm_arrow_empty;
	    public String do_group;
	    public String auto_group;
	    public String do_ungroup;
	    public String addmark;
	    public String removemark;
	    public String resetmark;
	    public String empty;
	    public String ft_bot_rght;
	    public String ft_bot_cent;
	    public String ft_bot_lft;
	    public String ft_lft_top;
	    public String ft_lft_cent;
	    public String ft_lft_bot;
	    public String ft_center;
	    public String ft_center_v;
	    public String mtb_cropmarks;
	     	 
	    	   public String mtb_database;
	    	  
	    	  public String ramp_on;
	    	  public String ramp_off;
	    	  public String mtb_lenticular;
	    	 public String mtb_platesize;
	    	 public String mtb_manipulation;
	    	 public String mtb_circ;
	    	 public String mtb_height;
	    	      public String mtb_width;
	    	      public String mtb_partial;
	    	    
	    		 public String mtb_asgap;
	    		public String mtb_aegap;
	    	     public String mtb_csgap;
	    		public String mtb_cegap;
	    	     public String mtb_idist;
	    	     public String mtb_frames;		 	 	 		      	     	      
	    	      public String mtb_xdir;    
	    	      public String mtb_ydir;
	    	      public String mtb_offset;
	    	      public String mtb_stagger;
	    	      public String mtb_seamless;
	    	      public String mtb_nonseamless;     
	    	      public String mtb_enter;
	    	      public String mtb_overlay;
	    	      
	    	      //up and down arrow butons
	    			public String mtb_up;
		    		public String mtb_down;
		    		
	    	      
	    	      public String mtb_testform;
	    	      public String mtb_xpos;
	    	      public String mtb_ypos;		 	 	    
	    	     
	    	     public String mtb_premount;
	    		   public String mtb_label;
	    		    public String mtb_image;
	    		     public String mtb_repeat;
	    		     public String mtb_vertical;		    		   
	    		     public String mtb_autotext;
	    		     public String mtb_horizontal;
	    		     public String mtb_autoalladd;
	    		     public String mtb_autoalldel;
	    		     public String mtb_fontsize;
	    		   
	    		     public String reverse;
	    		     public String normal;
	    		     public String ex_info;   
	    		     public String print;
	    		     public String recalc_patch;
	   
	     public String lineedit; 
	     public String lineadd;
	     public String lineaddh;
	     public String jdf_on;
	     public String arrowup;
	     public String arrowdwn;
	     public String arrowempty;
	     public String hourg;
	     public String textDelete;
	 		      public String lr;
	 	         public String lr2; 
	 	         public String lrt;
	 	         public String lrt2; 
	 	         public String mtb_mask_on;
	 	         public String mtb_mask_off;
	 	         public String find_rect;
	 	         public String d_clock_o;
	 	         
	 	         public String cutpatch;    	         
	    	      public String e_schalterTurnOff;
	    	      public String delete; 
	    	      public String jup; 
	    	       public String jdown;
	    	       public String eskoLogo;
	    	       public String uv_auto_start;
	    	       public String uv_manu_start;
	    	       
	    	      public String LED_ad_up;
	    	      public String LED_ad_up_p;
	    	      public String LED_ad_down;
	    	      public String LED_ad_down_p;
	    	     
	   
	    	   public String led_background;
	  	 	   public String werkzeug;
	  	 	  public String wartung;
	  	 	 public String wartung2;
	    	   public String ledReset;
	    	  public String ledAutomat;
	    	  public String exposeAutoIcon;
	    	   public String LEDDropDown;
	    	   public String LED_STARTREF;
	    	   public String LED_DETECT;
	    	   public String LED_Play;
	    	  
	    	   public String LED_M_NAVI;
	    	   
	    	   public String LED_Manual;
	    	   
	    	   public String LED_Lock;
	    	   public String LED_edit;
	    	   public String LED_platelist;
	    	  
	    	   public String LED_Help;
	    	   public String LEDCalibrate;
		 	   public String LEDLogfile;
		 	   public String LEDService;
		 	  public String LED_Slide;
	    	   public String LED_OFF;
	    	   public String LED_STOP;
	    	   
	    	   public String LED_edit_Inactive;
	    	   public String ledAutomat_Inactive;
	    	   public String werkzeug_Inactive;
	    	   public String LED_platelist_Inactive;
	    	   public String partialPl_man; 
	          public String partialPl_db;
	          public String UV3_Save;
	          public String UV3_Service;
	          public String UV3_Manual;
	          public String UV3_USB;
	          public String UV3_Language;
	          public String UV3_Adjust;
	          public String UV3_Shutdown;
	          public String UV3_Reset;
	          public String UV3_Steptest;
	          public String UV3_Options;
	          public String UV3_Edit;
	          public String UV3_Home;
	          public String UV3_Stop;
	          public String UV3_Increase;
	          public String UV3_Increase_pressed;
	          public String UV3_Decrease;
	          public String UV3_Decrease_pressed;
	          public String UV3_Back;
	          public String UV3_Front;
	          public String UV3_ENGLISH;
	          public String UV3_GERMAN;
	          public String UV3_ITALIAN;
	          public String Expose_Home;
	   	      public String ex_del;
	   	      public String Expose_top;
	   	      public String refresh;
	   	      public String refresh_2;
	   	      public String refresh_3;
	   	    public String ae_queue;
	    	public String local_load;
	    	
	    	 /**
	    	  * Unlike the other image names, these are set at declaration and not in the
	    	  * image-name method. Rerunning that method leaves them as they are.
	    	  */
	    	 public String Crystal_arrow= "Crystal_ar.gif";
	    	public String Crystal_arrow_Down= "Crystal_ar_down.gif";
	    	public String Crystal_lines= "Crystal_Lines.gif";
	    	public String Crystal_Y= "Crystal_Y.gif";
	    	public String Crytsal_pos= "Crystal_Pos.gif";
	    	public String Crystal_r= "Crystal_r.gif";
	    	public String Crytsal_density= "Crystal_Density.gif"; 
	    	public String Crystal_CB= "Crystal_CB.gif";  

	/**
	 * Installs the platform look and feel. configureUI catches its own failure and prints it to
	 * standard error, so construction goes on with whichever look was active before. setScopeLF
	 * then reads that look's colours.
	 */
	private void setLF() {
		try{
		configureUI();
	}catch(Exception e){
	  }
	}

	private void configureUI() {
		try {
			// getSystemLookAndFeelClassName names the native look where the platform has one and
			// the cross-platform Metal look otherwise.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			System.err.println("Can't set look & feel:" + ex);
		}

	}
    
}
