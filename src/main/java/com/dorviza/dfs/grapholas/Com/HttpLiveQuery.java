/*
 * Sends HTTP GET requests to an http-server endpoint on a given host and port and saves each
 * response body as http-test.html in a given directory, overwriting any earlier file. query calls
 * re-export, and addPath calls add with the URL-encoded export path; both report false on any
 * exception.
 */
package com.dorviza.dfs.grapholas.Com;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLEncoder;

public class HttpLiveQuery
{
	private String host = "127.0.0.1";
	public int port = NetworkAdapter.HTTP_PORT;
	
	public HttpLiveQuery(String host, int port)
	{
		this.host = host;
		this.port = port;
	}
	
	public boolean query(String path)
	{
		String addr = "http://" + host + ":" + port + "/http-server/re-export";

		if (!path.endsWith(File.separator))
			path += File.separator;
		return doHttp(path, addr);
	}

	public boolean addPath(String path, String export)
	{
		// The export path gets "/" separators before URL encoding.
		String ht = "http://" + host + ":" + port + "/http-server/add?name=html-jobs&path=";
		boolean ok = false;

		try
		{
			String pfad = export.replace(File.separator, "/");
			// An unsupported charset name throws here and leaves the result false.
			String lp = URLEncoder.encode(pfad, "UTF8");
			String addr = ht + lp;
			ok = doHttp(path, addr);
		} catch (Exception ex)
		{
		}
		
		return ok;
	}
	
	private boolean doHttp(String path, String addr)
	{
		boolean ok = true;
		
		// A trailing separator is added, so "/tmp/out" yields "/tmp/out/http-test.html".
		if (!path.endsWith(File.separator))
			path += File.separator;
        try
        {
            URL u = new URL(addr);
            String out = path + "http-test.html";
            try (BufferedInputStream in = new BufferedInputStream(u.openStream());
                 FileOutputStream fos = new FileOutputStream(out);
                 BufferedOutputStream bout = new BufferedOutputStream(fos, 1024))
            {
                byte[] data = new byte[1024];
                int x = 0;
                // read returns -1 at end of stream; each chunk of up to 1024 bytes is written as
                // it is read.
                while ((x = in.read(data, 0, 1024)) >= 0)
                {
                    bout.write(data, 0, x);
                }
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            ok = false;
        }

		return ok;
	}
}
