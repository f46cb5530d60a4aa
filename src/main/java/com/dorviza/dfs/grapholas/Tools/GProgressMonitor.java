/*
 * Shows a non-modal progress dialog with one or two bars, created only once a task seems likely to
 * take long. Calls to `setProgress` for bar 0 do nothing visible until `millisToDecideToPopup` has
 * passed since construction. After that, the total time is extrapolated from progress so far, and
 * the dialog is built when that estimate reaches `millisToPopup`. Reaching `max` or calling
 * `close` disposes the dialog and sets a flag that keeps it from reopening. `isCanceled` reports
 * whether the user pressed the abort button or closed the window.
 */
package com.dorviza.dfs.grapholas.Tools;

import javax.swing.JProgressBar;

public class GProgressMonitor{
    private GProgressMonitor root;
    GLF glf;
    private javax.swing.JDialog dialog;
    private MyProgressOptionPane pane;
    private javax.swing.JProgressBar [] myBar; // create the load-bars only if time exceeds millisToDecideToPopup
    private javax.swing.JLabel messageLabel;
    private javax.swing.JButton abort;
    private javax.swing.JFrame parentComponent;
    /**
     * Taken from the constructor's `mess` array: index 0 is the dialog title, 1 the message line
     * and 2 the optional abort button text.
     */
    private String message, titel, abortMess;
    private String note=null;
    private long T0;
    private int millisToDecideToPopup=500;
    private int millisToPopup=2000;
    /**
     * `no` is the number of bar slots, which is 1 or, with a secondary bar, 2.
     */
    private int min, max, no;
    /**
     * Once true, this is never reset, so a closed monitor never shows a dialog again.
     */
    private boolean requestToClose=false;
    public GProgressMonitor(GLF glf, javax.swing.JFrame parentComponent, String[] mess, int min, int max, int no) {
           this.min=min;this.max=max;this.no=no;this.glf=glf;
           myBar=new JProgressBar[no];
           this.parentComponent=parentComponent;
           titel=mess[0];
           message=mess[1]; 
           requestToClose=false;
           // If `mess` has fewer than three entries, the index exception lands here and no abort
           // button is built.
           try{
               abortMess=mess[2];
           }catch(Exception ex){
               abortMess=null;
           }
           // The start time against which `createAndShow` measures elapsed time.
           T0=System.currentTimeMillis();
    }
    public void setProgress(int nv){setProgress(nv,0);}
    /**
     * Bar 0 drives the popup decision and closes the dialog when `nv` reaches `max`. A non-zero
     * `who` always addresses bar 1, so callers need `no` > 1.
     */
    public void setProgress(int nv, int who){
        if ( who==0 ){
             if ( nv>=max ){
                 close();
             }else if ( myBar[who]!=null ){
                 myBar[who].setValue(nv);
             } else if ( !requestToClose ){
                createAndShow(nv);
             }
        }else{
              who=1;
              if ( myBar[who]!=null ){
                 myBar[who].setValue(nv);
                 // Bar 1 stays hidden at value 0 and appears with its first non-zero value.
                 if ( nv!=0 )myBar[who].setVisible(true);
                 try{
                    // Re-packs so the dialog grows to fit the newly visible bar; if the dialog
                    // does not exist yet, the exception is swallowed.
                    if ( nv!=0 )dialog.pack();
                 }catch(Exception ex){}
              }
        }
    }    
    /**
     * Stores the bar in `myBar[who]` and returns it, using the stored `min`/`max` range. It
     * returns null only if construction throws.
     */
    private javax.swing.JProgressBar createABar(int who, int nv) {
                        try {
            myBar[who]=new javax.swing.JProgressBar();
        } catch ( Exception ex ) {
            return null;
        }
        
        myBar[who].setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.darkGray));
        myBar[who].setBorderPainted(true);
        myBar[who].setMinimum(min);
        myBar[who].setMaximum(max);
        myBar[who].setValue(nv);
return myBar[who];
    }
   public void toFront (){ if(dialog!=null)dialog.toFront();}
    public void setIndeterminate(boolean v){
       // Forces the bars and dialog into existence at once, skipping the timing decision, with bar
       // 0 at value 10.
       if ( myBar[0]==null ) createBars(0,10);
       if ( v ) {
             if ( myBar.length>1 ) myBar[1].setVisible(false);
             myBar[0].setIndeterminate(true);
       }else{
             if ( myBar.length>1 ) myBar[1].setVisible(true);
             myBar[0].setIndeterminate(false);
       }
      
    }
    private void createAndShow(int nv){
         // Worked example with min 0, max 100, after 600 ms and `nv` 20: the estimate is
         // 600*100/20 = 3000 ≥ 2000, so the dialog appears. At `nv` 50 the estimate is 1200,
         // nothing is shown, and a later call decides again.
         int who=0;
         long T=System.currentTimeMillis();
         long dT=(int)(T-T0);
         if ( dT>=millisToDecideToPopup ){
             int predictedCompletionTime;
             if ( nv>min ){
                 predictedCompletionTime=(int)((dT*(max-min))/(nv-min));
             }else{ // not yet started
                 predictedCompletionTime=millisToPopup;
             }
             if ( predictedCompletionTime>=millisToPopup ){
                   createBars(who,nv);
               }
         }                   
     }
    /**
     * Builds bar 0, then bar 1 when two bars are wanted, keeping a bar 1 that `setNote` already
     * made. Assigning `pane` must come before `createMyDialog`, which styles `pane`.
     */
    private void createBars(int who, int nv){
              myBar[who]=createABar(who,nv);
              if ( no>1 ){
                    who=1;
                    if ( myBar[who]==null ) myBar[who]=createABar(who,0);
              }
              if ( message!=null) messageLabel=new javax.swing.JLabel(message);
              pane=new MyProgressOptionPane(messageLabel,myBar);
              dialog=pane.createMyDialog(parentComponent, titel);
              // Checked again because the dialog is built even after `close`, but is then never
              // shown.
              if ( !requestToClose ){
                  dialog.setVisible(true);
                  dialog.toFront();
              }              
     }
    /**
     * The flag is set even when no dialog exists yet, so a task that closes early never pops up.
     */
    public void close(){
        requestToClose=true;
        if ( dialog!=null ){
            dialog.setVisible(false);
            dialog.dispose();
            dialog=null;
            pane=null;
            // Clearing the bars routes later bar-0 updates back to `createAndShow`, which
            // `requestToClose` then blocks.
            myBar[0]=null;
            if ( no>1 ) myBar[1]=null;
        }
    }
    public int getMinimum() {
        return min;
    }
    public void setMinimum(int m) {
        setMinimum(m,0);
    }
    public void setMinimum(int m, int who){
        if ( myBar[who]!=null ) myBar[who].setMinimum(m);
        // The stored range of bar 0 also applies to bars created later, and to the popup prediction.
        if ( who==0 ) min=m;
    }
    public int getMaximum() {
        return max;
    }
    public void setMaximum(int m) {
         setMaximum(m, 0);
    }
    public void setMaximum(int m, int who){
        if ( myBar[who]!=null ) myBar[who].setMaximum(m);
        if ( who==0 ) max=m;
    }
    /**
     * Stays false until the dialog pane has been built.
     */
    public boolean isCanceled() {
        if ( pane==null ) return false;
        return pane.isCancel();
    }
    
    public void setMillisToDecideToPopup(int millisToDecideToPopup) {
        this.millisToDecideToPopup = millisToDecideToPopup;
    }
    
    public int getMillisToDecideToPopup() {
        return millisToDecideToPopup;
    }   
    public void setMillisToPopup(int millisToPopup) {
        this.millisToPopup = millisToPopup;
    }
    
    public int getMillisToPopup() {
        return millisToPopup;
    }    
    
    /**
     * The note is shown as text painted on bar 1. It creates that bar if needed, even before the
     * dialog exists. With a single bar, only the field is stored.
     */
    public void setNote(String note) {
        int who=1;
        this.note=note;        
        if ( no>1 ){
            if ( myBar[who]==null ) myBar[who]=createABar(who,0);
            if ( note!=null ){
                 myBar[1].setString(note);
                 myBar[1].setStringPainted(true);
            }else{
                 myBar[1].setString("");
                 myBar[1].setStringPainted(false);
            }
        }
    }    
    
    public String getNote() {
        return note;
    }     
     public java.awt.Image loadSymbol(int type){ // 0: warning, 1: info, otherwise question symbol
        // `MediaTracker` needs a component, so a throwaway panel stands in when there is no parent
        // frame.
        java.awt.Component co=null;
        if ( parentComponent==null ){
            javax.swing.JPanel pa=new javax.swing.JPanel();
            co=pa;
        }else{
            co=parentComponent;
        }
         java.awt.MediaTracker tracker = new java.awt.MediaTracker ( co );
         java.awt.Image i;
         switch ( type ) {
             case 0:
                 i=Converter.loadResourceImage(co,glf.a_warn);
                 break;
             case 1:
                 i=Converter.loadResourceImage(co,glf.a_info);
                 break;
             default:
                 i=Converter.loadResourceImage(co,glf.a_frage);
                 break;
         }
         try {
                if ( i!=null ){
                    tracker.addImage ( i, 0 );
                    try {
                        // Blocks until the image has fully loaded. After an interruption the
                        // message is printed and the image is still returned.
                        tracker.waitForAll ();
                    }
                    catch ( InterruptedException e ) {
                        System.out.println ( "Alarmbox:error waiting for Image "+e );
                    }
                }
            }
            catch(Exception ex){
                System.out.println("Catched:");
                ex.printStackTrace();
                // Any other failure during tracking yields null.
                i=null;
            }

            return i;
     }    
      /**
       * Lays out the info icon on the left, with the message above bar 0 and bar 1 below it, and
       * the abort button under everything when abort text was given. Cancellation is recorded in
       * `isCanceled`, which `isCancel` exposes.
       */
      private class MyProgressOptionPane extends javax.swing.JPanel implements java.awt.event.ActionListener {
          boolean isCanceled=false;
          javax.swing.JLabel messageLabel;
          MyProgressOptionPane(javax.swing.JLabel messageLabel, javax.swing.JProgressBar [] bar){
                  this.messageLabel=messageLabel;
                  this.setBackground(glf.bg);
                  this.setForeground(glf.fg);
                  setLayout(new java.awt.BorderLayout());
                  java.awt.Image i=loadSymbol(1);
                  javax.swing.JLabel ico = new javax.swing.JLabel(new javax.swing.ImageIcon(i));
                  ico.setBackground(glf.bg);
                  int igap=10; ico.setBorder(javax.swing.BorderFactory.createEmptyBorder(igap, igap, igap, igap));
                  javax.swing.JPanel top=new javax.swing.JPanel();
                  top.setLayout(new java.awt.BorderLayout());
                  top.setBackground(glf.bg);
                  javax.swing.JPanel pa=null;
                  if ( abortMess!=null ){
                        pa=new javax.swing.JPanel();
                        pa.setBackground(glf.bg);
                        // Sets the outer `abort` field, so the monitor keeps a reference to the
                        // button.
                        abort=new javax.swing.JButton(abortMess);
                        abort.addActionListener(this);
                        pa.add(abort);
                  }
                  javax.swing.JPanel bars=new javax.swing.JPanel();
                  bars.setBackground(glf.bg);
                  bars.setForeground(glf.fg);
                  bars.setLayout(new java.awt.BorderLayout());
                  javax.swing.JPanel tb,lb;
                  int vgap=4, hgap=4;
                  if ( messageLabel!=null ){
                        messageLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(vgap,hgap, vgap-2,hgap));
                        bars.add("North",messageLabel);
                  }
                  tb=new javax.swing.JPanel();
                  tb.setBackground(glf.bg);
                  tb.add(bar[0]);
                  tb.setBorder(javax.swing.BorderFactory.createEmptyBorder(2,hgap,vgap/2,hgap));
                  bars.add("Center",tb);
                  // Bar 1 is added only when two bars were requested and it exists.
                  if ( no>1&&bar[1]!=null ){
                      lb=new javax.swing.JPanel();
                      lb.setBackground(glf.bg);
                      lb.add(bar[1]);
                      lb.setBorder(javax.swing.BorderFactory.createEmptyBorder(2,hgap,vgap,hgap));
                      bars.add("South",lb);
                  }
                  top.add("West", ico);
                  top.add("Center", bars);
                  add("North", top);
                  int bgap=10;
                  setBorder(javax.swing.BorderFactory.createEmptyBorder(bgap,bgap,bgap,bgap));
                  if ( abortMess!=null ) add("South",pa);
          }
    public void actionPerformed(java.awt.event.ActionEvent e) {
        isCanceled=true;
    }
            public int getMaxCharactersPerLineCount() {
                return 60;
            }
            
            public boolean isCancel(){return isCanceled;}
            
            /**
             * Wraps this panel in a non-modal `PDialog` that is sized by `pack` and centred on the
             * parent frame.
             */
            public javax.swing.JDialog createMyDialog(Object parentComponent,
                    String title) {                
                PDialog dialog=new PDialog((javax.swing.JFrame)parentComponent, title, glf);

                javax.swing.JPanel contentPane = new javax.swing.JPanel();
                pane.setBackground(glf.bg);
                pane.setForeground(glf.fg);
                contentPane.setLayout(new java.awt.BorderLayout());
                contentPane.add("Center", this);
                dialog.getContentPane().add(contentPane);
                
                dialog.pack();
                dialog.setLocationRelativeTo((javax.swing.JFrame)parentComponent);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    boolean gotFocus = false;
                    
                    // Closing the window counts as a cancel; `JDialog` hides itself on close by
                    // default.
                    public void windowClosing(java.awt.event.WindowEvent we) {
                        isCanceled=true;
                    }
                    
                    public void windowActivated(java.awt.event.WindowEvent we) {
                        if (!gotFocus) {
                            gotFocus = true;
                        }
                    }
                });
                
                // When any property of this panel changes after a cancel, a still-visible dialog
                // is hidden and disposed.
                this.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
                    public void propertyChange(java.beans.PropertyChangeEvent event) {
                        if (dialog.isVisible()
                        && event.getSource() == MyProgressOptionPane.this
                        && (isCanceled)) {
                            dialog.setVisible(false);
                            dialog.dispose();
                        }
                    }
                });
                
                return dialog;
            }
      }
      /**
       * Passes false as the modal flag, so showing it does not block the caller.
       */
      class PDialog extends javax.swing.JDialog{
                   public PDialog(Object parentComponent,
                    String title, GLF glf){
             super ((javax.swing.JFrame)parentComponent, title, false);       
                       
                   }
    }
}
