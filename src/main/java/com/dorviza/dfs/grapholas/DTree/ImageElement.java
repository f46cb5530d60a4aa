package com.dorviza.dfs.grapholas.DTree;

import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.JDFListObject;

/**
 * One image of the job tree and table: its path, the job it belongs to and, for images offered by
 * the JDF server, the server's list entry.
 */
public class ImageElement {
	public String path;
	public String fileName;
	public String key = null;
	public String Id = null;
	public String host = null;
	public String jobname;
	public String jobId;
	public String inkname;
	/**
	 * Set by the drop target: true copies the image, false moves it.
	 */
	public boolean copy = false;
	public JDFListObject jlo = null;

	/**
	 * A path of the form xftp://./dir/file lies on the JDF server and becomes
	 * ftp://server_ip/dir/file.
	 * @param path the image path
	 * @param server_ip the JDF server
	 * @param jobId the batch id of the job, or null
	 * @param jobname the job name, or null
	 * @param ink the ink (colour) name, or null
	 * @param plateDimension the plate size in mm, or null; the JDF list object keeps it
	 */
	public ImageElement(String path, String server_ip, String jobId, String jobname, String ink, DPoint plateDimension) {
		if (path != null && server_ip != null && path.toLowerCase().startsWith(GetSystemPath.XFTP)) {
			path = GetSystemPath.FTPIDENTIFIER + server_ip + path.substring(GetSystemPath.XFTP.length());
		}
		this.path = path;
		this.jobId = jobId;
		this.jobname = jobname;
		this.inkname = ink;
		fileName = path;
		if (path != null) {
			int n = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
			if (n >= 0) fileName = path.substring(n + 1);
		}
	}

	public String getPathName() {
		return path;
	}

	public JDFListObject getJDFObject() {
		return jlo;
	}

	public void setJDFObject(JDFListObject jlo) {
		this.jlo = jlo;
	}

	/**
	 * The tree shows an image by its file name; CTree.getPath finds it by that name.
	 */
	@Override
	public String toString() {
		return fileName;
	}
}
