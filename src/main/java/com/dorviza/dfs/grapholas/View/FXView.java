/*
 * Shows the images of one directory one at a time in a JavaFX window. Opening a file lists the
 * image files beside it in case-insensitive order and starts at that file. Navigation steps
 * through the list, and stepping past either end wraps around. The shared fields path, filelist
 * and index are what displayImage reads, so loadImage(File) must set all three first. Files that
 * GetSystemPath.isLenFile accepts are decoded through LenHead and NativeFile at a third of their
 * size. Delete moves the current file into a Trash folder. The last directory and the scale-up
 * choice are kept in jview.def in the user's home and written back on quit.
 */
package com.dorviza.dfs.grapholas.View;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NativeFile;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Optional;
import java.util.Vector;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.SwipeEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
* Viewer for a directory of images.
* 
*/
public class FXView extends Application {

	/**
	 * Directory of the current list, always ending in a separator once set by loadImage or start.
	 */
	String path;
	String deffile;
	/**
	 * Stays null until the first delete builds the trash folder path.
	 */
	String trash;
	
	String[] filelist;
	/**
	 * Zero-based position in filelist of the image shown.
	 */
	int index=0;
	boolean scaleup;
	
	Stage primaryStage;
	ImageViewer viewer;
	Button down;
	Button up;
	Button open;
	Button del;
	
	public static String initialFile=null;
	CheckBox cb;
	EnvironmentObject evo;
	/**
	 * Pixel buffer of the last decoded len image, sized to its preview.
	 */
	int[] pixbuf;
	
	public static void main(String[] args) 
	{
		String root = null;

		try
		{
			// The last non-null argument wins and becomes the file opened at start-up.
			for(int index=0; index < args.length; index++)
			{
				if(args[index] != null)
				{
					root = args[index];
					System.out.println("args["+index+"]="+args[index]);
				}
			}
		} 
		catch(ArrayIndexOutOfBoundsException e)
		{
			e.printStackTrace();
		}

		initialFile = root;

		launch(args);
	}

	@Override
	public void start(Stage primaryStage) 
	{
		evo = new EnvironmentObject(null);
		evo.init();
		
		this.primaryStage = primaryStage;

	    Toolkit toolk = Toolkit.getDefaultToolkit();
	    Dimension d = toolk.getScreenSize();
	    
	    // The window is kept a little smaller than the screen; the viewer gets another 50 pixels
	    // less, leaving room for the toolbar.
	    int maxX = d.width-20;
	    int maxY = d.height-40;
		
		java.awt.Dimension panelSize = new java.awt.Dimension(maxX,maxY);
		
		String defpa = System.getProperty("user.home");
		
		if(!defpa.endsWith(File.separator))
			defpa+=File.separator;
		
		path = defpa;
		deffile = defpa+"jview.def";
		
		// Must run before the menu and toolbar are built so they start with the saved scaleup. A
		// saved path replaces the home directory.
		loadDef();
		
		primaryStage.setTitle("View Images");
		BorderPane root = new BorderPane();

		setMenu(root);
		
		viewer = new ImageViewer(null,scaleup, new Dimension(panelSize.width,panelSize.height-50));
		viewer.setOnSwipeRight(new EventHandler<SwipeEvent>() 
		{
			@Override
			public void handle(SwipeEvent event) 
			{
				System.out.println(": Swipe right event");
				if(filelist==null || filelist.length==0)
					return;
				// Swipe right goes back one image, so index 0 wraps to the last image (0 of 5
				// becomes 4).
				index = index-1;
				if(index<0)
					index = filelist.length-1;
				displayImage();
				event.consume();
			}
		});
		
		viewer.setOnSwipeLeft(new EventHandler<SwipeEvent>() 
		{
			@Override
			public void handle(SwipeEvent event) 
			{
				System.out.println(": Swipe left event");
				if(filelist==null || filelist.length==0)
					return;
				index = index+1;
				if(index>filelist.length-1)
					index = 0;
				displayImage();
				event.consume();
			}
		});
		
		HBox tool = getToolBar();

		root.setCenter(viewer);
		root.setBottom(tool);

		try
		{
			// A bad start-up file is ignored and the window opens empty.
			if(initialFile!=null)
			{
				File initial = new File(initialFile);
				loadImage(initial);
			}		
		}
		catch(Exception e)
		{
		}

		Scene scene = new Scene(root, panelSize.width, panelSize.height);

		primaryStage.setOnCloseRequest(new EventHandler<WindowEvent>() 
		{
			@Override
            public void handle(WindowEvent t) 
			{
				doQuit();
			}

		});
		// Must come after getToolBar, because it disables the buttons created there.
		setEnable();
		primaryStage.setScene(scene);
		primaryStage.show();
	}
	
	private void setEnable()
	{
		boolean validImgs = filelist!=null && filelist.length > 0;

		down.setDisable(!validImgs);
		up.setDisable(!validImgs);
		del.setDisable(!validImgs);
	}

	private HBox getToolBar()
	{

		HBox hbox = new HBox();
		hbox.setPadding(new Insets(20, 12, 5, 12));
		hbox.setSpacing(40);

		down = new Button("Down");
		down.setPrefSize(80, 40);

		down.setOnMouseReleased(new EventHandler<MouseEvent>() 
		{
			@Override
	        public void handle(MouseEvent event) 
			{
				System.out.println("down : Mouse released event, synthesized: " +
	            event.isSynthesized());
	            
				// No empty-list check here; setEnable keeps this button disabled while the list is
				// empty.
				index = index-1;
				if(index<0)
					index = filelist.length-1;
				displayImage();
				event.consume();
	        }
		});
				
		up = new Button("Up");
		up.setPrefSize(80, 40);

		up.setOnMouseReleased(new EventHandler<MouseEvent>() 
		{
			@Override
	        public void handle(MouseEvent event) 
			{
				System.out.println("up : Mouse released event, synthesized: " +
	            event.isSynthesized());
				
				index = index+1;
				if(index>filelist.length-1)
					index = 0;
				displayImage();
				event.consume();
	        }
		});

		open = new Button("Open");
		open.setPrefSize(80, 40);

		open.setOnMouseReleased(new EventHandler<MouseEvent>() 
		{
			@Override
	        public void handle(MouseEvent event) 
			{
				FileChooser fileChooser = new FileChooser();
			    fileChooser.setTitle("View Pictures");
			    if(path==null)
			    	path=System.getProperty("user.home");
			    
			    fileChooser.setInitialDirectory(new File(path));
			    File file = fileChooser.showOpenDialog(primaryStage);
			    if(file!=null)
			    {
			    	loadImage(file);
			    }
			    
				
				event.consume();
	        }
		});
		
		cb = new CheckBox("Scale Up");
		cb.setSelected(scaleup);
		
		cb.selectedProperty().addListener(new ChangeListener<Boolean>() 
		{
			@Override
			public void changed(ObservableValue<? extends Boolean> ov,
					Boolean old_val, Boolean new_val) 
			{
				scaleup = new_val;
				displayImage();
			}
		});

		del = new Button("Delete");
		del.setPrefSize(80, 40);

		del.setOnMouseReleased(new EventHandler<MouseEvent>() 
		{
			@Override
	        public void handle(MouseEvent event) 
			{
				doDelete();
				event.consume();
	        }
		});

		Node space = new HBox();
		// The growing spacer pushes the Delete button to the right edge.
		HBox.setHgrow(space, Priority.ALWAYS);
		
		
		Label dummy = new Label("                                                                                                                       ");
		hbox.getChildren().addAll(dummy,down,up,space,del);
		return hbox;
	}

	
	private boolean loadImage(int[] pix, double w, double h, int sw, int sh, String name)
	{
		int l = pix.length;
		// displayImage passes pixbuf as pix, so cfile and loadFile work on the same buffer of
		// sw*sh ints.
		new NativeFile().cfile(name,0,0,w,h,sw,sh,0,pixbuf);

		if(new NativeFile().loadFile(name, l, pix))
		{
			System.out.println("Loaded image!");
			return true;
		}
		else
		{
			System.out.println("Can not read buffer for image-caching !");
		return false;
		}
		
	}
	
	public BufferedImage getImageFromArray(int[] data, int width, int height) 
	{
		// data is read row by row with a scan width of width, so it needs at least width*height
		// ARGB ints.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0,0,width,height,data,0,width);
	    return image;
	}

	private void displayImage()
	{
		if(filelist==null || filelist.length==0)
			return;
		String fp = path+filelist[index];
		
		try 
		{
			String localUrl = new File(fp).toURI().toURL().toString();
			// Loaded synchronously, even for len files, which replace it below.
			Image image = new Image(localUrl,false);

			if(GetSystemPath.isLenFile(fp))
			{
				BufferedImage lenImage = null;
				
				String sPath = Converter.getPath(fp);
				String sFile = Converter.getFileName(fp);
				
				LenHead lh = new LenHead(sPath, sFile, evo.drives);
				
			    double xw = lh.getXsize();
			    double yh = lh.getYsize();
			    double resX = lh.getAdvance();
			    double resY = lh.getYres();
			    
			    int w, h, sw,sh;
			    
			    // Example: if these give w=900 and h=600, the preview is 300 by 200, a buffer of
			    // 60000 ints.
			    w  = (int)(xw/resX);
			    h  = (int)(yh*resY);
				// preview at a third of the full size
				sw = w/3;
				sh = h/3;

				try {
					pixbuf = new int[sw*sh];
				} catch (OutOfMemoryError e) {
					// Out of memory leaves the previous image on screen.
					System.out.println("Load a saved image : " + e);
					return;
				}
				loadImage(pixbuf, xw, yh, sw, sh, fp);
				lenImage  = getImageFromArray(pixbuf, sw, sh);		
				
			    Image imageL = SwingFXUtils.toFXImage(lenImage, null);
			    viewer.setImage(imageL, scaleup);
			    
			}
			else
			{
				viewer.setImage(image, scaleup);
			}
			
			boolean hasList = filelist!=null;
			if(hasList)
			{
			hasList&= filelist.length>0;
				if(hasList)
					primaryStage.setTitle("JView     "+index+"  : "+filelist[index]+"  Total="+filelist.length);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	public void loadImage(File f)
	{
		// index starts at 0 and stays there if the chosen name is not found in the list.
		index=0;

		path = Converter.getPath(f.getPath());
		if(!path.endsWith(File.separator))
			path+=File.separator;

		filelist = loadImages(f);
		
		// The order ignores case; the names keep theirs.
		Arrays.sort(filelist, String.CASE_INSENSITIVE_ORDER);
		
		setEnable();
		
		String name = Converter.getFileName(f.getPath());

		for(int n=0;n<filelist.length;n++)
		{
			// Matching ignores case; if several names match, the last one wins.
			if(filelist[n].equalsIgnoreCase(name))
				index = n;
		}
	
		if(filelist.length>0)
			displayImage();
			
	}
	
	private String[] loadImages(File f)
	{
		String path = Converter.getPath(f.getPath());
		if(!path.endsWith(File.separator))
			path+=File.separator;
		
		String name = Converter.getFileName(f.getPath());

		File dir = new File(path);
		// If the directory cannot be listed, the loop throws and the catch falls back to a list
		// holding just the chosen name.
		String[] filelist=dir.list();
		
		index=0;
		
		Vector names = null;
		
		
		try
		{
			names = new Vector();
			
			for(int n=0;n<filelist.length;n++)
			{
				dir = new File(path,filelist[n]);
				if(istValidImage(filelist[n]) )
				{
					names.addElement(filelist[n]);
				}
			}
			
			filelist = new String[names.size()];
			names.copyInto(filelist);
			
		}
		
		catch(Exception ex)
		{
			System.out.println("Exception:"+ex);
			ex.printStackTrace();
			filelist = new String[1];
			filelist[0]=name;
		}
		
		return filelist;
	}
	

	public boolean istValidImage(String name)
	{
		// Lower-casing makes the extension test case-insensitive, so "A.JPG" passes.
		name = name.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif")
				|| name.endsWith(".bmp") || name.endsWith(".png") || name.endsWith(".len") || name.endsWith(".lenx");
	}
	
	private void loadDef()
	{
		// Each line is key=value. Keys match ignoring case, and unknown keys are skipped.
		Vector v = Utils.readTextFile(deffile,"UTF-8",true);
		if(v!=null)
		{
			for(int n=0;n<v.size();n++)
			{
				String line = (String)v.elementAt(n);
				String[] res = Utils.getSeparatedValuesS(line,'=');
				if(res[0].equalsIgnoreCase("path"))
				{
					path = res[1];
				}
				else if(res[0].equalsIgnoreCase("scaleup"))
				{
					scaleup=Utils.checkState(res[1]);
				}
			}
		}
	}
	

	private void saveDef()
	{
		File fdes = new File(deffile);
		
		try
		{
			// Overwrites the file with both settings; a write failure is silently ignored.
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fdes), "UTF-8"));
			writer.println("path="+path);
			writer.println("scaleup="+scaleup);
			writer.close();
		}
		catch(IOException e)
		{
			
		}
	}

	
	private void setMenu(BorderPane root)
	{
		MenuBar menuBar = new MenuBar();
		// Keeps the menu bar as wide as the window.
		menuBar.prefWidthProperty().bind(primaryStage.widthProperty());
		Menu menu = new Menu("File");
		MenuItem openItem = new MenuItem("Open", null);
		openItem.setMnemonicParsing(true);
		openItem.setAccelerator(new KeyCodeCombination(KeyCode.O, KeyCombination.CONTROL_DOWN));
		openItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				
				FileChooser fileChooser = new FileChooser();
			    fileChooser.setTitle("View Pictures");
			    if(path==null)
			    	path=System.getProperty("user.home");
			    
			    fileChooser.setInitialDirectory(new File(path));
			    
			    File file = fileChooser.showOpenDialog(primaryStage);
			    if(file!=null)
			    {
			    	loadImage(file);
			    }
			}
		});
		MenuItem exitItem = new MenuItem("Exit", null); 
		
		exitItem.setMnemonicParsing(true);
		exitItem.setAccelerator(new KeyCodeCombination(KeyCode.X, KeyCombination.CONTROL_DOWN));
		exitItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				doQuit();
			}
		});
		
		CheckMenuItem cmi = new CheckMenuItem("ScaleUp");
		cmi.setSelected(scaleup);
		cmi.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue ov, Boolean old_val, Boolean new_val) 
			{
				scaleup = new_val;
				displayImage();
			}
		});
				
		menu.getItems().add(openItem);
		menu.getItems().add(cmi);
		menu.getItems().add(exitItem);
		menuBar.getMenus().add(menu);
		
		root.setTop(menuBar);
	}
	
	
	public void doQuit()
	{
		// Asks first, so the trash folder is emptied only on OK.
		if(!trashEmpty())
		{
			String text = "The trash bin contains deleted images.";
			text +="\nDo you want to empty the trash bin ?";
			if(doConfirmation("Confirmation Pane",text))
				doEmptyTrashBin();
		}
		
		// Saves the settings before the application and the JVM are shut down.
		saveDef();
		Platform.exit();
		System.exit(0);	
	}


	public boolean trashEmpty()
	{
		try
		{
			// Before any delete trash is null, so this throws and the catch reports the bin as
			// empty; a missing folder gives a null list and the same result.
			File trashDir = new File(trash);
			String[] list = trashDir.list();
			
			return list.length<=0;
		}
		catch(Exception ex)
		{
			return true;
		}
	}

	
	public void doEmptyTrashBin()
	{
		File trashDir = new File(trash);
		
		String[] list = trashDir.list();
		
		// Deletes only the top-level entries, and each delete result is ignored.
		for(int n=0;n<list.length;n++)
		{
			File f = new File(trash,list[n]);
			f.delete();
		}
	}
	
	
	private boolean doMove(File source, File target)
	{
		boolean ok = true;
		
		try
		{
			// REPLACE_EXISTING overwrites a file with the same name already in the trash.
			Files.move(source.toPath(), target.toPath(),StandardCopyOption.REPLACE_EXISTING);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			ok=false;
		}
		
		return ok;
	}
	
	private void doDelete()
	{
		
		String file = filelist[index];
		
		// move the image into a Trash folder on the same drive
		int idx = path.indexOf(":");
		// For a Windows path such as "D:\pics\", idx is 1 and the trash becomes "D:\Trash\". A
		// path without a colon uses the user's home directory instead.
		String drive = idx>=0 ? path.substring(0,idx+1) : System.getProperty("user.home");
		
		trash = drive+File.separator+"Trash"+File.separator;
		
		File trashDir = new File(trash);
		
		// mkdir creates only the last level of the path.
		if(!trashDir.exists())
			trashDir.mkdir();
		
		File target = new File(trash,Converter.getFileName(file));
		if(doMove(new File(path,file),target))
		{
			// Drops the moved entry: with 5 names and index 2, entries 0 and 1 are kept and 3 and
			// 4 move down to 2 and 3. If the last entry was removed, index wraps to 0.
			String[] rest = new String[filelist.length-1];
			System.arraycopy(filelist,0,rest,0,index);
			System.arraycopy(filelist,index+1,rest,index,rest.length-index);
			filelist = rest;
			if(index>=filelist.length)
				index = 0;
			setEnable();
			if(filelist.length>0)
				displayImage();
		}
		else
		{
			Alert alert = new Alert(Alert.AlertType.ERROR);
			alert.setTitle("Delete");
			alert.setContentText("Could not move "+file+" to the trash bin.");
			alert.showAndWait();
		}
		
	}
	
	public boolean doConfirmation(String titleTxt, String ct)
	{
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setTitle(titleTxt);
		alert.setContentText(ct);

		Optional<ButtonType> result = alert.showAndWait();
		// Only the OK button confirms; Cancel or closing the dialog returns false.
		if (result.isPresent() && result.get() == ButtonType.OK) 
		{	
			return true;
		} 
		else 
		{
		    return false;
		}
	}
	
}
