package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Ftp.FtpObject;

/**
 * File: HotFolderProperty
 * This class contains attributes of a hotfolder
 */
public class HotFolderProperty {

    // hotfolder path here
    private String hotfolder;
    /**
     * if not null, filetype: i.e. .jpg
     */
    public String filetype;
    /**
     * 0: free READ
     * 1: process in progress, WRITE access
     * 2: stable state (Dealy)
     */
    public int STABLE = 2;
    /**
     * !null if some GFileobjects in hotfolder exist with a state
     * in the range between 0 and 2 (excluded)
     */
    // list of files in HF and their current stats
    public GFileObject gfo[];

    public boolean valid;

    /**
     * indicator: this HF is an FTP hotfolder
     */
    public boolean ftp;
    /**
     * if ftp, FTP login object
     */
    public FtpObject ft;

    /**
     * Returns null until setHotfolderPath has been called.
     */
    public String getHotfolderPath() {
        return hotfolder;
    }

    /**
     * No check is made; any string, including null, replaces the stored path.
     */
    public void setHotfolderPath(String tmp) {
        hotfolder = tmp;
    }


}
