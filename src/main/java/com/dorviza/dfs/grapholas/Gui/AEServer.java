/*
 * Wraps a merge-queue service connection for the GUI: conncetAeServer obtains the service,
 * registers this object as its event listener, checks client and server versions and loads the
 * cutting specifications. A queue must be claimed with blockQueue before selectAeCDI or
 * getAllHosts, because both read the stored selectedQueueName; unBlockQueue releases it.
 * listGroupingKeys fills mGroupingKeys, the shared Group list and the groupingKeyN display names,
 * which getSelectedGrouping8 and the GUI read later. As a ProgressInterface, doWork loads device,
 * screen-table and plate data into cdi_po using the gui and dev0 fields and reports progress on
 * the GUI progress bar, and finishWork restores the GUI and reports errors.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.aeclient.MQ_IEventListener;
import com.dorviza.dfs.aeclient.MQ_IService;
import com.dorviza.dfs.aeclient.MQ_TEvent;
import com.dorviza.dfs.aeclient.MQ_TServiceFactory;
import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.Models.PlateObject;
import com.dorviza.dfs.grapholas.Gui.com.LoadCDIParameter;
import com.dorviza.dfs.grapholas.Gui.com.LoadJobParameter;
import com.dorviza.dfs.grapholas.Gui.com.LoadTifParameter;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

import org.w3c.dom.Document;


public class AEServer implements MQ_IEventListener, ProgressInterface {

    public MQ_IService aeService;
    public MQ_IEventListener mMergeQueueEventHandler;

    String serverName;
    public boolean connected = false;
    /**
     * Set to true while a device or image query is running and reset in a finally block, so it
     * returns to false even when the query throws.
     */
    public boolean mUpdating = false;
    public Vector<Hashtable<String,Object>> mergeQueues; // merge queue objects returned by the MQ_Service (name, description, ...)
    /**
     * Grouping-key descriptors from the service, each read through its "Name" and "DisplayName"
     * entries; filled by listGroupingKeys and required by getSelectedGrouping8, which reads its
     * size before its try block.
     */
    private Vector<Hashtable<String,Object>> mGroupingKeys;

    public Vector<String>              xlworkFlows;

    /**
     * Grouping keys with their distinct values, created lazily by addGroupingKey and never cleared
     * here, so repeated listGroupingKeys calls add to the same Group objects.
     */
    public Vector<Group>               groupingKeys;

    public Vector<Hashtable<String,Object>> imageSet;
    public int selectedSet             = -1;
    public Hashtable<String,Object>    selectedQueue     = null;
    /**
     * Name of the queue claimed through blockQueue; it is set only after the service accepts the
     * claim and cleared only after the service releases it.
     */
    private String                     selectedQueueName = null;

    public boolean                     queueLocked       = false;

    public PlateObject                 cdi_po;

    public Hashtable<String,Object>    imageSetInQueue;

    /**
     * Each call returns a fresh random UUID, used as the client identifier when the service is
     * requested.
     */
    public String getUUid() {
        UUID idOne = UUID.randomUUID();

        return idOne.toString();
    }

    public boolean conncetAeServer(String name, boolean disableVersionCheck) {
        boolean ok = false;
        
        try {
           
            MQ_TServiceFactory serviceFactory = MQ_TServiceFactory.getInstance();
            String host      = name;
            serverName = name;
           
            aeService = serviceFactory.getMergeQueueService(host, getUUid());
            if(aeService!=null) ok =true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // connected reflects only whether a service object was obtained; a later version mismatch
        // makes the method return false but leaves connected true.
        connected = ok;
        // Returning here skips listener registration and the version check, both of which would
        // dereference a null service.
        if (!ok) return false;
        setMergeQueueService(aeService);

        // A version mismatch fails the connection unless disableVersionCheck is set; in both
        // accepted cases the cutting specifications are loaded into xlworkFlows, while a rejected
        // connection leaves xlworkFlows at its previous value.
        if (!checkVersion()) {
            if (!disableVersionCheck) { // Not ok, we have a version problem.
                ok = false;
            }
            else
                xlworkFlows = getXLWorkflows();

        } else
            xlworkFlows = getXLWorkflows();

        return ok;
    }

    public void setMergeQueueService(MQ_IService service) {
        service.addEventListener(this);
    }

    public void closeAEConnection() {
        aeService.close();
    }

    /**
     * Any service failure is swallowed and yields null, so callers must handle a null result.
     */
    public Vector<Hashtable<String,Object>> getQueues() {
        Vector<Hashtable<String,Object>> queues = null;
        try {
            queues = aeService.listMergeQueues();
        } catch (Exception e) {}
        return queues;
    }

    /**
     * Stores the queue list in mergeQueues and collects grouping-key values for every queue in
     * turn; because groupingKeys is shared and not cleared, values from all queues end up merged,
     * while groupingKeyN holds the display names found for the last queue processed. Returns false
     * if listing fails or an exception escapes the loop.
     */
    public boolean listQueues8() {
        boolean ok = false;
        try {
            mergeQueues = aeService.listMergeQueues();
          
            for (Iterator<Hashtable<String,Object>> lIter = mergeQueues.iterator(); lIter.hasNext();) {
                Hashtable<String,Object> mergeQueue = lIter.next();
             
                // Output merge queue name.
                System.out.println("mergeQueue " + mergeQueue.get("Name"));
                // Retrieve the values for all grouping keys within this merge queue.
               listGroupingKeys((String)mergeQueue.get("Name"));
            }
            ok = true;
        } catch (Exception ex) {
            ok = false;
        }
        return ok;
    }

    /**
     * Loads the data of one device in the claimed queue. A device whose Category is "TIFF" (any
     * case) only has its device XML examined by the TIFF loader; any other device also needs the
     * "abs_screentable.qual" screen table for the CDI loader. It then builds cdi_po from the
     * queue's AutoplaceMode and CutMarkMode, the drum (non-TIFF only), the plate type and the
     * plate frames. Any exception sets CANNOTCONNECTCDI on the GUI, replacing an earlier
     * LOADPLATE.
     */
    public boolean selectAeCDI(Hashtable<String, Object> device, GuiMain gui){
        boolean          ok = true;
        gui.errorcode = MergeClientErrorCodes.NOERROR;
        
        try{
            // The claimed queue supplies the plate type and placement modes read further down.
            String quename = selectedQueueName;

            boolean tiff = false;

            LoadCDIParameter cdi      = new LoadCDIParameter(gui);
            LoadJobParameter job      = new LoadJobParameter(gui);
            LoadTifParameter tif      = new LoadTifParameter(gui);
            String devId = (String)device.get("ID");

            Document doc = aeService.getDeviceInformationDocument(devId);
            Vector<String> screenTable = null;
            Object category = device.get("Category");

            String type = category.toString();

            if(type.equalsIgnoreCase("TIFF")){
                tiff =true;
            }
            // Progress steps 20, 60 and 90 go to the GUI progress bar through updateWork; the 60
            // step is only reported for non-TIFF devices.
            updateWork(20);
            if(!tiff){// if it is not a TIFF loader we need the screen table
                System.out.println("AEServer.getScreentable");
                screenTable = aeService.getCDIFile(devId, "abs_screentable.qual");
                updateWork(60);
                System.out.println("AEServer.getScreentable -> done");
                cdi.examineXML(doc);
                cdi.gotSTS_FILEDATA(screenTable);
            } else {
                tif.examineXML(doc);
            }
            updateWork(90);
            // Get plate details:

            Hashtable<String,Object> mq = aeService.getMergeQueue(quename);
            String plateTypeName = (String)mq.get("PlateType");


            // We now set the plateobject:

            cdi_po = new PlateObject(VersionInfo.getUiVersion().getVersionStringShort());
            cdi_po.tiff = tiff;
            String am = (String)mq.get("AutoplaceMode");
            String cm = (String)mq.get("CutMarkMode");
            // An absent or empty mode string leaves autoMode at whatever PlateObject starts with.
            if(am != null && am.length() > 0){
                cdi_po.autoMode = Converter.getInt(am ,0);
            }
            // cropMark acts as a flag that is 1 whenever CutMarkMode has any non-empty value; for
            // example, the value "0" still sets cropMark to 1.
            if(cm != null && cm.length() > 0){
                cdi_po.cropMarkMode = Converter.getInt(cm ,0);
                cdi_po.cropMark = 1;
            } else {
                cdi_po.cropMark = 0;
            }
            // Only non-TIFF devices get a drum name, taken from the drum entry currently selected
            // in the GUI environment; the same branch records the TIFF mode in the environment.
            if(!tiff){
                DrumEntry pe = gui.evo.ps.getDrumElement(gui.evo.drumId);
                cdi_po.drum = pe.getName();
                this.gui.evo.aeTiffMode = false;
            } else {
                this.gui.evo.aeTiffMode = true;
            }

            Hashtable<String,String> plate = null;
            // A failed plate-type lookup is treated like a missing plate, so it is reported as
            // LOADPLATE rather than as a connection error.
            try{
                plate = aeService.getPlateType(devId, plateTypeName);
            } catch(Exception ex){
                plate = null;
            }
            System.out.println("plate="+plate);
            if(plate != null){
                // The plate description becomes a one-element list handed to the job loader.
                String pl = getPlate(plate);
                Vector v= new Vector<String>();
                v.addElement(pl);
                job.doPlateList(v);
            } else {
                // A missing plate marks the error but does not stop the method, so the plate
                // frames are still read.
                this.gui.errorcode = MergeClientErrorCodes.LOADPLATE;
               ok = false;
            }

            // The first four frame values form the plate frame box; a shorter array throws and
            // ends as CANNOTCONNECTCDI.
            double[] fra  = aeService.getPlateFrames(devId, cdi_po.drum);
            cdi_po.setPlateFrames(new DBox(fra[0], fra[1], fra[2], fra[3]));

        } catch(Exception ex){
            this.gui.errorcode = MergeClientErrorCodes.CANNOTCONNECTCDI;
            ok = false;
        }

        return ok;
    }


    public String host = "";

    /**
     * Lists the devices of the claimed queue; returns null when no queue is claimed, when the
     * stored name is the text "null" in any case, or when the service call throws.
     */
    public Vector<Hashtable<String,Object>> getAllHosts(GuiMain gui) {

        Vector<Hashtable<String,Object>> dev = null;
        try {
            mUpdating = true;
            String quename = selectedQueueName;
            if(quename != null && !quename.equalsIgnoreCase("null")){
                dev =aeService.listDevices(quename);
            } else{
                System.out.println("Illegal queue-name:" + quename);
            }
        } catch (Exception ex) {
            dev = null;
        } finally {
            mUpdating = false;
        }
        return dev;
    }

    /**
     * Builds a space-separated key=value description of a plate type from a fixed sequence of
     * keys, skipping missing or empty ones; NAME, brand, base and family values are URL-encoded.
     * Example: NAME "Plate A" and thickness "0.3" give "NAME=Plate+A thickness=0.3 ", with a
     * trailing space.
     */
    private String getPlate(Hashtable<String,String> p){
        String s=  getKey(p, "NAME", "",true);
        s= getKey(p, "brand", s ,true);
        s= getKey(p, "jobtype", s ,false);
        s= getKey(p, "thickness", s ,false);
        s= getKey(p, "energy", s ,false);
        s= getKey(p, "peri", s ,false);
        s= getKey(p, "base", s ,true);
        s= getKey(p, "flags", s ,false);
        s= getKey(p, "family", s ,true);
        s= getKey(p, "uvb_t", s ,false);
        s= getKey(p, "uvb_e", s ,false);
        s= getKey(p, "uvm_t", s ,false);
        s= getKey(p, "uvm_e", s ,false);
        s= getKey(p, "uvm1_t", s ,false);
        s= getKey(p, "uvm1_e", s ,false);
        s= getKey(p, "uvm1_n", s ,false);
        s= getKey(p, "uvm2_t", s ,false);
        s= getKey(p, "uvm2_e", s ,false);
        s= getKey(p, "uvm2_n", s ,false);
        s= getKey(p, "uvm3_t", s ,false);
        s= getKey(p, "uvm3_e", s ,false);
        s= getKey(p, "uvm3_n", s ,false);
        s= getKey(p, "uvm4_t", s ,false);
        s= getKey(p, "uvm4_e", s ,false);
        s= getKey(p, "uvm4_n", s ,false);


        return s;
    }

    /**
     * Appends one key=value pair and a space to val when the key has a non-empty value; if
     * encoding fails, the raw value is appended instead.
     */
    private String getKey(Hashtable<String,String> p, String key, String val, boolean code){
        String t = p.get(key);
        if(t != null && t.length()>0){
            if(code)
                try{t = URLEncoder.encode(t,"UTF-8");}catch(Exception e){}
            val += key + "="+ t+ " ";
        }
        return val;
    }


    /**
     * Fetches the images of the set stored in imageSetInQueue; returns null when none is stored or
     * the service call fails.
     */
    public Vector<Hashtable<String,Object>> getImages() {

        Vector<Hashtable<String,Object>> images = null;
        if (imageSetInQueue != null) {
            try {
                mUpdating = true;

                images = aeService.getMergeQueueImages(imageSetInQueue);
            } catch (Exception ex) {
                images = null;
                ex.printStackTrace();
            } finally {
                mUpdating = false;
            }
        }
        return images;
    }

    /**
     * The guard tests the selectedSet field, while the set actually fetched is the one at
     * selectedIdx in imgSet; an index outside imgSet throws before the try block is reached.
     */
    public Vector<Hashtable<String,Object>> getImages(Vector<Hashtable<String,Object>> imgSet, int selectedIdx) {

        Vector<Hashtable<String,Object>> images = null;
        if (selectedSet >= 0) {
            Hashtable<String,Object> selectedImageSet = imgSet.elementAt(selectedIdx);

            try {
                mUpdating = true;

                images = aeService.getMergeQueueImages(selectedImageSet);
            } catch (Exception ex) {
                images = null;
                ex.printStackTrace();
            } finally {
                mUpdating = false;
            }
        }
        return images;

    }


    /**
     * Returns a new vector holding the image sets of the queue named by imageSource's "Name"
     * entry, in service order; any failure yields null.
     */
    public Vector<Hashtable<String, Object>> listImageSets8(Hashtable<String,Object> imageSource) {

        String mQ = (String)imageSource.get("Name");

        Vector<Hashtable<String, Object>> imageSets = null;
        Vector<Hashtable<String, Object>> resSet=null;

        try {
            imageSets = aeService.getImageSets(mQ);

            resSet= new Vector<Hashtable<String, Object>>();
            for (int n = 0; n < imageSets.size(); n++) {
                Hashtable<String, Object> set=imageSets.get(n);
                resSet.add(set);
            }

        } catch (Exception e) {}
        return resSet;
    }


    /**
     * Display names for GroupingKey1 to GroupingKey6, at indices 0 to 5; an entry stays null when
     * its key has no usable value.
     */
    public String[]                    groupingKeyN = new String[6];

    /**
     * Refreshes mGroupingKeys and, for the named queue, adds every non-null, non-empty value of
     * each grouping key to groupingKeys; a null queueName only refreshes mGroupingKeys and returns
     * false. Any exception, such as a key with no value list, is printed and returns false,
     * keeping the values already added.
     */
    public boolean listGroupingKeys(String queueName) {

        boolean ok=false;
        // A fresh array on each call keeps display names from a previous queue from carrying over.
        groupingKeyN= new String[6];

        try {
            String mergeQueueName = queueName;
            mGroupingKeys = aeService.getGroupingKeys();

            if (mergeQueueName != null) {
                // Query all grouping key values for this merge queue.
                Hashtable<String,Vector<Object>> groupingKeyValues = aeService.getGroupingKeyValues(mergeQueueName);
                // Process the retrieved grouping keys, each of which has an array of values assigned to it.
                for (int i = 0 ; i < mGroupingKeys.size(); i++) {
                    Hashtable<String,Object> groupingKey = mGroupingKeys.get(i);
                    String gkey=(String) groupingKey.get("Name");
                   
                    Vector<Object> values = groupingKeyValues.get(gkey);

                    // Null values and empty strings are skipped.
                    for (Iterator<Object> lIter = values.iterator(); lIter.hasNext();) {                  
                        Object value = lIter.next();

                        // A value that is not a String fails the cast and counts as valid, while
                        // an empty string is invalid; a null value passes the cast, throws in
                        // equals and is caught, and is then dropped by the null check below.
                        boolean valid=true;
                        
                        try{
                            String s=(String)value;
                            valid=!(s.equals(""));
                        }
                        catch(Exception ex){
                             valid = true;
                        }

                        if(value != null && valid) {

                            Object val=value;

                            if(gkey.startsWith("GroupingKey")){
                                // Strips the 11-character "GroupingKey" prefix, so "GroupingKey3"
                                // yields "3" and index 2; a resulting index outside 0 to 5 is
                                // ignored. A display name is stored only when the key has at least
                                // one valid value.
                                String tmp=gkey.substring(11, gkey.length());
                                int idx=Converter.getInt(tmp, 0) -1;
                                if(idx >=0 && idx <6){
                                    groupingKeyN[idx]=(String) groupingKey.get("DisplayName");
                                }
                            }

                         System.out.println("Merge Queue name=" + mergeQueueName + " Key name=" + gkey + " key value =" + value);

                         addGroupingKey(gkey, val);
                        }
                    }
                }

                ok =true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
         return ok;

    }


  /**
     * This class represents a grouping key and all of its values.
     */
     class Group {
        String name;
        Vector<Object> values;

        public Group(String name) {
            this.name = name;
        }

        /**
         * values stays null until the first call; only values not already present by equals are
         * added.
         */
        public void addKey(Object key) {
            if (values == null)
                values = new Vector<Object>();

            if (! values.contains(key))
                values.addElement(key);
        }
    }

    /**
     * Creates the Group for gkey on first use and adds val to it; lookups ignore case, so "Key1"
     * and "KEY1" share one Group, which keeps the first spelling seen.
     */
    private void addGroupingKey(String gkey, Object val) {
        if (groupingKeys == null)
               groupingKeys = new Vector<Group>();

           if (! doesContain(gkey))
               groupingKeys.addElement(new Group(gkey));

           int idx;
           // If we have this grouping key, add the key value to the existing Group object.
           if ((idx = getGroupIndex(gkey)) >= 0) {
               Group g = groupingKeys.elementAt(idx);
               g.addKey(val);
           }

    }

    private boolean doesContain(String name) {
        return getGroupIndex(name) >= 0;
    }

    /**
     * Linear, case-insensitive search returning the first matching index or -1; groupingKeys must
     * already exist, which addGroupingKey ensures.
     */
    private int getGroupIndex(String name) {
        int ret=-1;

        for (int n = 0; n < groupingKeys.size(); n++) {
            Group g = groupingKeys.elementAt(n);
            if (g.name.equalsIgnoreCase(name)){
                return n;
            }
        }
        return ret;
    }





    /**
     * List the images of a merge queue for the given groupings.
     * @param imageSource Hashtable merge queue info.
     */

    public Vector<Hashtable<String,Object>> listImages8(Object imageSource, Hashtable<String, Object> groupings) {
        // Only a Hashtable image source is queried; anything else, or any service failure, yields
        // null. Each returned image's FileName is printed.
        Vector<Hashtable<String,Object>> images=null;
        try {
            if (imageSource instanceof Hashtable) {
               
                
                Hashtable<String,Object> mergeQueue = (Hashtable<String,Object>) imageSource;
                String mergeQueueName = (String) mergeQueue.get("Name");
                
           
                images = aeService.getMergeQueueImages(mergeQueueName, groupings);
                for (Iterator<Hashtable<String,Object>> iterImages = images.iterator(); iterImages.hasNext();) {

                    Hashtable<String,Object> image = iterImages.next();
                    System.out.println("Merge Queue name=" + mergeQueueName + " Image name =" + image.get("FileName"));
                }
            }
        } catch (Exception e) {}
        return images;
    }

    /**
     * Returns a table with at most one entry: the grouping key at groupIndex in mGroupingKeys
     * mapped to its value at valueIndex, as currently reported by the service for the queue. For
     * example, groupIndex 1 and valueIndex 0 map the second key's name to its first value. An
     * index out of range or a failing call gives an empty table.
     */
    public Hashtable<String,Object> getSelectedGrouping8(Object imageSource, int groupIndex, int valueIndex) {
         Hashtable<String,Object> selectedGrouping = new Hashtable<String,Object>(mGroupingKeys.size());
        try {
            
            for (int i = 0; i < mGroupingKeys.size(); i++) {
                Hashtable<String,Object> groupingKey = mGroupingKeys.get(i);

                if (i == groupIndex) {
                    Hashtable<String,Object> mergeQueue = (Hashtable<String,Object>) imageSource;
                    String mergeQueueName = (String) mergeQueue.get("Name");

                    Hashtable<String,Vector<Object>> groupingKeyValues = aeService.getGroupingKeyValues(mergeQueueName);
                    Vector<Object> values = groupingKeyValues.get(groupingKey.get("Name"));

                    Object value =  values.get(valueIndex);

                    selectedGrouping.put((String) groupingKey.get("Name"), value);
                }
            }

        } catch (Exception e) {
           
        }
        return selectedGrouping;
    }

    /**
     * Collects each image's "Id" in order and requests all previews in one service call; returns
     * null when there is no service.
     */
    public Object getPreview(Vector<Hashtable<String,Object>> mImages) throws Exception{
        if(aeService == null) return null;

        Vector<String> imageIds =new Vector<String>(mImages.size());
        for (Iterator<Hashtable<String,Object>> iterImages = mImages.iterator(); iterImages.hasNext();) {

            Hashtable<String,Object> image = iterImages.next();

            imageIds.add((String)image.get("Id"));
        }

        return aeService.getImagePreviews(imageIds, null);

    }

    public String serverVersion;
    public String clientVersion;
    public String versionError;

    /**
     * Only the version strings are compared, ignoring case; build numbers appear only in the
     * mismatch message. A missing version entry or a failing call sets a fixed versionError and
     * returns false, and clientVersion and serverVersion are updated only on a mismatch.
     */
    public boolean checkVersion() {
        boolean ok = false;

        versionError = "";
        Hashtable<String,Object> versionCompare;
        String clVersion, svVersion;
        try {
            versionCompare = aeService.compareVersions();

            // The Objects will be Strings so we pass them as is.
            Object args[] = new Object[] {
                versionCompare.get("ClientVersion"),
                versionCompare.get("ClientBuildNumber"),
                versionCompare.get("ServerVersion"),
                versionCompare.get("ServerBuildNumber")
            };

            clVersion = (String)args[0];
            svVersion = (String)args[2];
            // Client and server versions must match.
            ok = clVersion.equalsIgnoreCase(svVersion);
            if (!(ok)) { // no match!
                clientVersion = (String)args[0] + " build " + (String)args[1];
                serverVersion = (String)args[2] + " build " + (String)args[3];
                // Prepare a message for the client.
                versionError = String.format("The version of the client (%1$s build %2$s) does not match the version of the server (%3$s build %4$s).\n" +
                                                 "Please install and use a client that is the same version as the server." ,
                                                 args);
            }
        } catch (Exception ex) {
            versionError = "Exception reading version info!";
            ok = false;
        }

        return ok;
    }

    /**
     * Event handler for merge queue create events.
     * We just output that this event occurred.
     */
    public void mergeQueueCreated(MQ_TEvent event) {
        try {
            System.out.println("mergeQueueCreated()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event handler for merge queue delete events.
     * We just output that this event occurred.
     */
    public void mergeQueueDeleted(MQ_TEvent event) {
        try {
            System.out.println("mergeQueueDeleted()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event handler for image create events.
     * We just output that this event occurred.
     */
    public void imagesCreated(MQ_TEvent event) {
        try {
            System.out.println("imagesCreated()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event handler for image delete events.
     * We just output that this event occurred.
     */
    public void imagesDeleted(MQ_TEvent event) {
        try {

            System.out.println("imagesDeleted()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cutting specification names, or null when the call fails.
     */
    public Vector<String>    getXLWorkflows(){
        Vector<String> res = null;

        try{
            res = aeService.listCuttingSpecifications();
        } catch(Exception e){
            res=null;
        }


        return res;
    }


    /**
     * Job object captured by doWork and passed back to the GUI in finishWork.
     */
    JobObject jobO = null;

    /**
     * Runs the device load for dev0; gui and dev0 must be assigned first, since both are
     * dereferenced without checks.
     */
    @Override
    public void doWork() {
        jobO = gui.am.getActualJobObjectAndSetUI();
        selectAeCDI(dev0, gui);
    }

    public GuiMain gui;
    /**
     * Device table, read through "Name", "ID" and "Category", that doWork loads and finishWork
     * records as the current CDI.
     */
    public Hashtable<String,Object> dev0;

    /**
     * Restores the GUI first and reports any load error, then selects the image set built in
     * cdi_po and checks the error code again, since that selection can set a new one.
     */
    @Override
    public void finishWork(){

        gui.evo.actualCDI 	  = (String)dev0.get("Name");
        gui.setToNormal(gui, jobO);
        gui.setEnable(true, jobO);
        gui.progressBar.setVisible(false);


        if(gui.errorcode != MergeClientErrorCodes.NOERROR){
            String[] text = new String[2];
            text[0] = "Error loading image-set from AeServer";
            text[1] = "Errocode: "+ gui.errorcode.getErrorMessage();
            new Alarmbox(gui.evo, gui, text, Alarmbox.ALARM);
        }
        gui.mtb.model.doSelectImageSet(cdi_po);
        if(gui.errorcode != MergeClientErrorCodes.NOERROR){
            String[] text = new String[2];
            text[0] = "Error loading image-set from AeServer";
            text[1] = "Errocode: "+ gui.errorcode.getErrorMessage();
            new Alarmbox(gui.evo, gui, text, Alarmbox.ALARM);
        }

    }

    /**
     * Sets the GUI progress bar directly, so gui must be assigned first.
     */
    @Override
    public void updateWork(int v) {
        gui.progressBar.setValue(v);
    }

    @Override
    public void doAbort(){}
    @Override
    public void selectSecondBar(String note){}

    @Override
    public void resetSecondBar(){

    }

    /**
     * Claims the queue on the service and remembers its name; the name is stored only if the claim
     * succeeds, so a failed claim keeps any earlier selection.
     */
    public boolean blockQueue(String qName, EnvironmentObject evo){
        boolean ok = true;

        if(qName == null){
            System.out.println("No queue name selected");
            return false;
        }
        try{
            evo.log.writeLog("Blocking queue "+qName);
            aeService.startUsingMergeQueue(qName);
            selectedQueueName = qName;

        } catch(Exception ex){
            ok = false;
        }

        return ok;
    }

    /**
     * Releases whichever queue the service treats as current; the stored name is cleared only
     * after a successful release, so after a failure the queue still counts as in use.
     */
    public boolean unBlockQueue(EnvironmentObject evo){
        boolean ok = true;
        if(selectedQueueName == null){
            System.out.println("No queue name selected");
            return false;
        }
        try{
            evo.log.writeLog("Unblocking queue "+selectedQueueName);
            aeService.stopUsingCurrentMergeQueue();
            selectedQueueName = null;
        } catch(Exception ex){
            ok = false;
        }

        return ok;
    }

    /**
     * Case-insensitive match against the claimed queue; with no claim the result is false for any
     * name, including null.
     */
    public boolean queueIsInUse(String qName){
        if(selectedQueueName == null){
            return false;
        }
        return qName.equalsIgnoreCase(selectedQueueName);
    }

    public String getSelectedQueueName(){
        return selectedQueueName;
    }

}
