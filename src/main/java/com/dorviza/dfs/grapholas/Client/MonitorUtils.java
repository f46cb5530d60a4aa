/*
 * Loads client images and a key=value settings resource, both found under the SYSDIR folder.
 * loadResourceImages resolves each name through getResourceURL or a base URL and blocks until a
 * MediaTracker has every image; loadProp parses lines into examinePair, which fills hostIp, port
 * and timeout, so those fields are set only after loadProp runs.
 */
package com.dorviza.dfs.grapholas.Client;

import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class MonitorUtils {

    static final String SYSDIR = "System/";
    String hostIp;
    int port;
    int timeout;

    /**
     * Returns an array parallel to images; an entry stays null when its class-path resource is
     * missing, and the whole result is null on a malformed URL or an interrupted wait. parent must
     * be a Component or the cast fails.
     */
    public Image[] loadResourceImages(Object parent,String images[],URL base) {
        URL url;
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        MediaTracker tracker = new MediaTracker( (Component) parent);

        Image[] im = new Image[images.length];

        for (int i = 0; i < im.length; i++) {
            im[i] = null;
            if (base == null) {     // read from the class path
                url = getResourceURL(images[i]);
            }
            else {
                // Plain concatenation, so base must end in a slash; otherwise SYSDIR joins onto
                // its last path segment.
                String tmp = base.toString() + SYSDIR + images[i];
                try {
                    url = new URL(tmp);
                }
                catch (MalformedURLException mex) {
                    mex.printStackTrace();
                    return (null);
                }
            }
            if (url != null) {
                im[i] = toolkit.getImage(url);
                tracker.addImage(im[i], 0);
            }
        }
        try {
            tracker.waitForAll();
        }
        catch (InterruptedException e) {
            System.out.println("error waiting for Images !");
            im = null;
        }
        return (im);
    }

    public URL getResourceURL(String file) {
        URL imageURL= null;
        String pt=SYSDIR+file;

        try{
            // Uses the system class loader, so pt is resolved from the class-path root and a
            // missing file yields null.
            imageURL=ClassLoader.getSystemResource(pt);
        }
        catch(Exception e) {
            System.out.println("MonitorUtils.getResourceURL() Couldn't load resource:"+pt);
            imageURL=null;
            e.printStackTrace();
        }
        return (imageURL);
    }

    public boolean loadProp(String rec) {
        String res0;
        int q;

        String sep="=";
        try{
	    System.out.println("Resource="+rec);
            InputStream is=ClassLoader.getSystemResourceAsStream(rec);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br= new BufferedReader(isr);

            // Splits at the first '=' only: the line a=b=c gives key a and value b=c. Lines
            // starting with # or lacking '=' are skipped, and keys are not trimmed.
            while ((res0 = br.readLine()) != null) {
                if (!res0.startsWith("#")) {
                    q = res0.indexOf(sep);
                    if (q >= 0) {
                        int ii = res0.length();
                        String val = res0.substring(q+1, ii);
                        String key = res0.substring(0, q);
                        examinePair(key, val);
                     }
                }
            }
            br.close();
            return (true);
        }
        catch (IOException e) {
            System.out.println("LoadTextArray: " + e);
            return (false);
        }
        catch(Exception e) {
            System.out.println("MonitorUtils.loadProp() Couldn't load resource:"+rec);
            e.printStackTrace();
            return (false);
        }
    }

    private void examinePair(String key, String value) {

	// Keys match case-insensitively; 4444 and 1000 are the fallback arguments given to
	// Converter.getInt, and unknown keys are ignored.
	if (key.equalsIgnoreCase("host")) hostIp=value;
	else if (key.equalsIgnoreCase("port")) port=Converter.getInt(value, 4444);
	else if (key.equalsIgnoreCase("timeout")) timeout=Converter.getInt(value, 1000);
        
    }

}
