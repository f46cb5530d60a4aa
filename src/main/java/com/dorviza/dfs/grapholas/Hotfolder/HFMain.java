/*
 * Swing panel that edits one hotfolder's settings. SetData copies an HFolder's fields into the
 * controls, and each control's focus-lost or action handler writes its value back into the
 * matching field of HFGUI.h. Choosing or typing an input folder creates the OK, ERROR and CONF
 * subfolders beneath it through MakeSubs. Choosing or typing an output folder creates that folder
 * through MakeTarget. Both report failure with an error dialog. The Dir field is shared state: it
 * holds the folder last chosen or typed, and MakeSubs reads it for its error message.
 */
package com.dorviza.dfs.grapholas.Hotfolder;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class HFMain extends javax.swing.JPanel {
   /**
    * Last folder taken from the chooser or a folder text field; becomes null when the chooser is
    * cancelled. MakeSubs names it in its error dialog, so callers set it before calling MakeSubs,
    * as both input-folder handlers do.
    */
   private File Dir;
   /**
    * Creates new form HFMain
    */
   public HFMain() {
      // Builds every control and registers the listeners; the control fields stay null until this
      // has run.
      initComponents();
   
   }


   public void SetData(HFolder h){
      TFName.setText(h.sName);
      TFDir.setText(h.sInPath);
      TFOutDir.setText(h.sOutPath);
      // The combo's items are HFolder.TypeName, so iFiletype must lie between 0 and 2; JComboBox
      // rejects any index outside its item range.
      jComboBox1.setSelectedIndex(h.iFiletype);
      // The checkbox mirrors bDelErr; setSelected does not fire the checkbox's action listener.
      CBMoveSource.setSelected(h.bDelErr);
      TFDiscr.setText(h.Descr);
      
      
   }
   
   /**
    * Opens a modal directory chooser starting at fStart and returns the chosen folder, or null
    * when the dialog is cancelled or closed. With a null parent the dialog is not tied to any
    * window.
    */
   public static File GetFile(File fStart){
      File fReturn = null;
      JFileChooser fc = new JFileChooser();
      fc.setCurrentDirectory(fStart);
      fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      // Shows only directories and labels the filter "Folder", matching the directories-only
      // selection mode.
      fc.setFileFilter(new FileFilter() {
         @Override
         public boolean accept(File f) {
            return f.isDirectory();
         }
         @Override
         public String getDescription() {
            return "Folder";
         }
      });
      int state = fc.showOpenDialog( null );
      
      if ( state == JFileChooser.APPROVE_OPTION ){
         fReturn = fc.getSelectedFile();
      }
      
      return fReturn;
   }
   /**
    * Ensures the OK, ERROR and CONF subfolders exist under fStart and returns true only when all
    * three exist afterwards. Each flag starts true, so a folder that already exists counts as
    * success and only a failed mkdirs makes the result false. For example, if OK exists and mkdirs
    * fails for ERROR, the method shows the dialog and returns false.
    */
   public boolean MakeSubs(File fStart){
      boolean bOK = true;
      boolean bErr = true;
      boolean bConf = true;
      
      // The platform separator joins the absolute path and the subfolder name, so "/data/in" gives
      // "/data/in/OK" on Unix.
      String sSep = System.getProperty("file.separator");
      File fOK = new File(fStart.getAbsolutePath() + sSep + HFolder.OKDIR);
      File fERROR = new File(fStart.getAbsolutePath() + sSep + HFolder.ERRDIR);
      File fCONF = new File(fStart.getAbsolutePath() + sSep + HFolder.CONFDIR);
      
      if (!fOK.exists()){
         bOK = fOK.mkdirs();
      }
      if (!fERROR.exists()){
         bErr = fERROR.mkdirs();
      }
      if (!fCONF.exists()){
         bConf = fCONF.mkdirs();
      }

            
      boolean bBack = bOK&&bErr&&bConf;
      if (!bBack){
         JOptionPane.showMessageDialog(null,
                  "Could not create subfolder in\n" + Dir.getAbsolutePath() + "\n Do you have write acess to this directory ?",
                  "ERROR",JOptionPane.ERROR_MESSAGE);
      }
      return bBack;
   }
   /**
    * Creates fStart and any missing parents. It returns true if the folder already existed or
    * mkdirs succeeded; otherwise it shows an error dialog and returns false.
    */
   public boolean MakeTarget(File fStart){
      boolean bOK = true;
      if (!fStart.exists()){
         bOK = fStart.mkdirs();
      }
      
      if (!bOK){
         JOptionPane.showMessageDialog(null,
                  "Could not create folder in\n" + fStart.getAbsolutePath() + "\n Do you have write acess to this directory ?",
                  "ERROR",JOptionPane.ERROR_MESSAGE);
      }
      return bOK;
   }
   /**
    * This method is called from within the constructor to initialize the form.
    */
   @SuppressWarnings("unchecked")
   // <editor-fold defaultstate="collapsed" desc="Generated Code">
   private void initComponents() {

      LName = new javax.swing.JLabel();
      TFName = new javax.swing.JTextField();
      LDir = new javax.swing.JLabel();
      TFDir = new javax.swing.JTextField();
      BDir = new javax.swing.JButton();
      LDiscr = new javax.swing.JLabel();
      CBMoveSource = new javax.swing.JCheckBox();
      jLabel1 = new javax.swing.JLabel();
      jComboBox1 = new javax.swing.JComboBox<>();
      jScrollPane1 = new javax.swing.JScrollPane();
      TFDiscr = new javax.swing.JTextArea();
      LDir1 = new javax.swing.JLabel();
      TFOutDir = new javax.swing.JTextField();
      BOutDir = new javax.swing.JButton();
      jSeparator1 = new javax.swing.JSeparator();
      jSeparator2 = new javax.swing.JSeparator();

      setPreferredSize(new java.awt.Dimension(550, 450));

      LName.setText("Name");

      TFName.setText("Name");
      TFName.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            TFNameFocusLost(evt);
         }
      });

      LDir.setText("Input folder");

      TFDir.setText("Folder");
      TFDir.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            TFDirFocusLost(evt);
         }
      });

      BDir.setText("Select");
      BDir.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            BDirActionPerformed(evt);
         }
      });

      LDiscr.setText("Description");

      // The label speaks of moving the source, but the handler only sets bDelErr.
      // HFolder.GetCMDData turns that flag into an okfolder line.
      CBMoveSource.setText("Move source to OK folder when finished");
      CBMoveSource.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
      CBMoveSource.setMargin(new java.awt.Insets(0, 0, 0, 0));
      CBMoveSource.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            CBMoveSourceActionPerformed(evt);
         }
      });

      jLabel1.setText("Process filetype");

      jComboBox1.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "1" }));
      // This model replaces the one set just above, so the item index equals the LENFILE, TIFFILE
      // and GRAPHOLASFILE constants stored in iFiletype.
      jComboBox1.setModel(new javax.swing.DefaultComboBoxModel(HFolder.TypeName));
      jComboBox1.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            jComboBox1ActionPerformed(evt);
         }
      });

      TFDiscr.setColumns(20);
      TFDiscr.setRows(5);
      TFDiscr.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            TFDiscrFocusLost(evt);
         }
      });
      jScrollPane1.setViewportView(TFDiscr);

      LDir1.setText("Output folder");

      TFOutDir.setText("Folder");
      TFOutDir.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            TFOutDirFocusLost(evt);
         }
      });

      BOutDir.setText("Select");
      BOutDir.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            BOutDirActionPerformed(evt);
         }
      });

      javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(layout.createSequentialGroup()
                  .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                     .addComponent(jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
                     .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                           .addComponent(LDir)
                           .addComponent(LDir1)
                           .addComponent(LName)
                           .addComponent(LDiscr))
                        .addGap(40, 40, 40)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                           .addGroup(layout.createSequentialGroup()
                              .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                 .addComponent(TFName, javax.swing.GroupLayout.PREFERRED_SIZE, 335, javax.swing.GroupLayout.PREFERRED_SIZE)
                                 .addComponent(TFDir, javax.swing.GroupLayout.DEFAULT_SIZE, 337, Short.MAX_VALUE)
                                 .addComponent(TFOutDir, javax.swing.GroupLayout.PREFERRED_SIZE, 337, javax.swing.GroupLayout.PREFERRED_SIZE)
                                 .addComponent(CBMoveSource))
                              .addGap(17, 17, 17)
                              .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                 .addComponent(BOutDir)
                                 .addComponent(BDir)))
                           .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 425, Short.MAX_VALUE)
                           .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                              .addComponent(jComboBox1, 0, 345, Short.MAX_VALUE)
                              .addGap(80, 80, 80)))))
                  .addContainerGap())
               .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                  .addComponent(jSeparator2, javax.swing.GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
                  .addContainerGap())
               .addComponent(jLabel1)))
      );

      // Gives the name, input and output text fields the same width so they line up in one column.
      layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {TFDir, TFName, TFOutDir});

      layout.setVerticalGroup(
         layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addGap(41, 41, 41)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(LName)
               .addComponent(TFName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGap(39, 39, 39)
            .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(17, 17, 17)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(LDir)
               .addComponent(TFDir, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
               .addComponent(BDir))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(TFOutDir, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
               .addComponent(LDir1)
               .addComponent(BOutDir))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(CBMoveSource)
            .addGap(18, 18, 18)
            .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(18, 18, 18)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(jLabel1)
               .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(layout.createSequentialGroup()
                  .addGap(48, 48, 48)
                  .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 115, javax.swing.GroupLayout.PREFERRED_SIZE)
                  .addContainerGap(22, Short.MAX_VALUE))
               .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(LDiscr)
                  .addGap(75, 75, 75))))
      );
   }// </editor-fold>                        

   /**
    * Starts the chooser at the folder currently typed. On approval it stores the absolute path in
    * HFGUI.h.sOutPath, shows it in the field and creates the folder. On cancel nothing changes
    * except that Dir becomes null.
    */
   private void BOutDirActionPerformed(java.awt.event.ActionEvent evt) {                                        
      File fStart = new File(TFOutDir.getText());
      Dir = GetFile(fStart);
      if (Dir != null){
         HFGUI.h.sOutPath = Dir.getAbsolutePath();
         TFOutDir.setText(Dir.getAbsolutePath());
         MakeTarget(Dir);
      }
   }                                       

   /**
    * Runs on every focus loss, even when the text is unchanged. The typed text is stored as
    * entered, not made absolute, and the folder is created as soon as focus leaves the field.
    */
   private void TFOutDirFocusLost(java.awt.event.FocusEvent evt) {                                   
      HFGUI.h.sOutPath = TFOutDir.getText();
      Dir = new File(TFOutDir.getText());
      MakeTarget(Dir);
   }                                  

   /**
    * Stores the typed input path and sets Dir before MakeSubs, so a failure dialog names this
    * folder. The subfolders are created whenever focus leaves the field.
    */
   private void TFDirFocusLost(java.awt.event.FocusEvent evt) {                                
      HFGUI.h.sInPath = TFDir.getText();
      Dir = new File(TFDir.getText());
      MakeSubs(Dir);
   }                               

   /**
    * The description reaches HFGUI.h only when the text area loses focus, so text typed without
    * leaving the area is not yet stored.
    */
   private void TFDiscrFocusLost(java.awt.event.FocusEvent evt) {                                  
      HFGUI.h.Descr = TFDiscr.getText();
   }                                 

   /**
    * Copies the checkbox state into bDelErr; the else branch is needed so that unticking clears
    * the flag.
    */
   private void CBMoveSourceActionPerformed(java.awt.event.ActionEvent evt) {                                             
      if (CBMoveSource.isSelected()){
         HFGUI.h.bDelErr = true;
      }
      else{
         HFGUI.h.bDelErr = false;
      }
   }                                            

   private void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt) {                                           
      // Stores the selected index, which lines up with the HFolder file-type constants because the
      // items are HFolder.TypeName.
      HFGUI.h.iFiletype = jComboBox1.getSelectedIndex();
   }                                          

   /**
    * Does for the input folder what BOutDirActionPerformed does for the output folder, but creates
    * the OK, ERROR and CONF subfolders instead of the folder itself.
    */
   private void BDirActionPerformed(java.awt.event.ActionEvent evt) {                                     
      File fStart = new File(TFDir.getText());
      
      Dir = GetFile(fStart);
      if (Dir != null){
         HFGUI.h.sInPath = Dir.getAbsolutePath();
         

         TFDir.setText(Dir.getAbsolutePath());
         MakeSubs(Dir);
      }
   }                                    

   /**
    * The name is stored as typed; spaces are replaced only when HFolder.GetCMDData writes the
    * command block.
    */
   private void TFNameFocusLost(java.awt.event.FocusEvent evt) {                                 
      HFGUI.h.sName = TFName.getText();
   }                                


   // Variables declaration - do not modify                     
   private javax.swing.JButton BDir;
   private javax.swing.JButton BOutDir;
   private javax.swing.JCheckBox CBMoveSource;
   private javax.swing.JLabel LDir;
   private javax.swing.JLabel LDir1;
   private javax.swing.JLabel LDiscr;
   private javax.swing.JLabel LName;
   private javax.swing.JTextField TFDir;
   private javax.swing.JTextArea TFDiscr;
   private javax.swing.JTextField TFName;
   private javax.swing.JTextField TFOutDir;
   private javax.swing.JComboBox jComboBox1;
   private javax.swing.JLabel jLabel1;
   private javax.swing.JScrollPane jScrollPane1;
   private javax.swing.JSeparator jSeparator1;
   private javax.swing.JSeparator jSeparator2;
   // End of variables declaration                   
}
