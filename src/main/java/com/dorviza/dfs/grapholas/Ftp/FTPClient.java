package com.dorviza.dfs.grapholas.Ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileEntryParser;
import org.apache.commons.net.ftp.FTPFileEntryParserImpl;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.parser.FTPFileEntryParserFactory;

/**
 * The FTP client of FtpObject (FTP_CLIENT = 1). The protocol work is done by the commons-net
 * client; this class gives it the calls of FtpObject. A command that the server refuses throws an
 * IOException with the server's reply, and its reply code is kept in errorCode.
 */
public class FTPClient
{
    /** reply code of the last refused command, 0 while none was refused */
    public int errorCode = 0;

    private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();

    /** on a port other than 21 FtpObject hands the login and the directory URL-encoded */
    private final boolean encoded;

    /**
     * Connects to the server and reads its greeting. timeout is in milliseconds, 0 waits forever.
     */
    public FTPClient(String host, int port, int timeout) throws IOException
    {
        ftp.setConnectTimeout(timeout);
        ftp.setDefaultTimeout(timeout);
        // dir() hands on the listing lines as the server sends them: FtpObject parses them itself
        ftp.setParserFactory(new RawListing());
        ftp.setControlEncoding("UTF-8");
        encoded = port != 21;
        ftp.connect(host, port);
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()))
        {
            IOException e = refused();
            ftp.disconnect();
            throw e;
        }
    }

    public void setTimeout(int timeout) throws IOException
    {
        ftp.setSoTimeout(timeout);
        ftp.setDataTimeout(Duration.ofMillis(timeout));
    }

    public void login(String user, String passwd) throws IOException
    {
        if (!ftp.login(plain(user), plain(passwd))) throw refused();
    }

    public void setConnectMode(FTPConnectMode mode)
    {
        if (mode == FTPConnectMode.PASV)
            ftp.enterLocalPassiveMode();
    }

    /**
     * The SYST reply without its code, e.g. "UNIX Type: L8".
     */
    public String system() throws IOException
    {
        return ftp.getSystemType();
    }

    public void chdir(String dir) throws IOException
    {
        if (!ftp.changeWorkingDirectory(plain(dir))) throw refused();
    }

    /**
     * full gives the lines of LIST, else the names of NLST. An empty path lists the working
     * directory.
     */
    public String[] dir(String path, boolean full) throws IOException
    {
        if (path != null && path.length() == 0) path = null;
        if (!full)
        {
            String[] names = ftp.listNames(path);
            if (names == null) throw refused();
            return names;
        }
        FTPFile[] files = ftp.listFiles(path);
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) throw refused();
        String[] lines = new String[files.length];
        for (int n = 0; n < files.length; n++)
            lines[n] = files[n].getRawListing();
        return lines;
    }

    public void delete(String file) throws IOException
    {
        if (!ftp.deleteFile(file)) throw refused();
    }

    public void rename(String from, String to) throws IOException
    {
        if (!ftp.rename(from, to)) throw refused();
    }

    /**
     * Logs out and closes the connection, which is closed even when the server refuses QUIT.
     */
    public void quit() throws IOException
    {
        try
        {
            ftp.logout();
        }
        finally
        {
            ftp.disconnect();
        }
    }

    public void setType(FTPTransferType type) throws IOException
    {
        int t = (type == FTPTransferType.BINARY) ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE;
        if (!ftp.setFileType(t)) throw refused();
    }

    /**
     * Copies the remote file into the local file and tells the listener the bytes received so far.
     */
    public void get(String local, String remote, FtpUpdateListener listener) throws IOException
    {
        InputStream in = ftp.retrieveFileStream(remote);
        if (in == null) throw refused();
        boolean done = false;
        try
        {
            OutputStream out = new FileOutputStream(local);
            try
            {
                copy(in, out, listener);
            }
            finally
            {
                out.close();
            }
        }
        finally
        {
            // the transfer's reply is read even when the copy failed, so the next command gets its own
            in.close();
            done = ftp.completePendingCommand();
        }
        if (!done) throw refused();
    }

    /**
     * Stores the local file under the remote name, appended to it when append is set, and tells the
     * listener the bytes sent so far.
     */
    public void put(File file, String remote, boolean append, FtpUpdateListener listener) throws IOException
    {
        InputStream in = new FileInputStream(file);
        boolean done = false;
        try
        {
            OutputStream out = append ? ftp.appendFileStream(remote) : ftp.storeFileStream(remote);
            if (out == null) throw refused();
            try
            {
                copy(in, out, listener);
            }
            finally
            {
                out.close();
                done = ftp.completePendingCommand();
            }
        }
        finally
        {
            in.close();
        }
        if (!done) throw refused();
    }

    /**
     * The first length bytes of the remote file, fewer when the file is shorter. The transfer is
     * cut after them, so the server's reply to the cut transfer is not an error.
     */
    public byte[] get(String remote, int length) throws IOException
    {
        InputStream in = ftp.retrieveFileStream(remote);
        if (in == null) throw refused();
        byte[] buf = new byte[length];
        int read = 0;
        try
        {
            int n;
            while (read < length && (n = in.read(buf, read, length - read)) != -1)
                read += n;
        }
        finally
        {
            in.close();
        }
        ftp.completePendingCommand();
        return (read < length) ? Arrays.copyOf(buf, read) : buf;
    }

    private void copy(InputStream in, OutputStream out, FtpUpdateListener listener) throws IOException
    {
        byte[] buf = new byte[65536];
        long total = 0;
        int n;
        while ((n = in.read(buf)) != -1)
        {
            out.write(buf, 0, n);
            total += n;
            if (listener != null) listener.updatePBar(total);
        }
    }

    private String plain(String s)
    {
        return encoded ? URLDecoder.decode(s, StandardCharsets.UTF_8) : s;
    }

    private IOException refused()
    {
        errorCode = ftp.getReplyCode();
        return new IOException(ftp.getReplyString().trim());
    }

    /**
     * Keeps each listing line as it is, whatever the server's system.
     */
    private static class RawListing extends FTPFileEntryParserImpl implements FTPFileEntryParserFactory
    {
        @Override
        public FTPFile parseFTPEntry(String line)
        {
            FTPFile f = new FTPFile();
            f.setRawListing(line);
            return f;
        }

        @Override
        public FTPFileEntryParser createFileEntryParser(String key)
        {
            return this;
        }

        @Override
        public FTPFileEntryParser createFileEntryParser(FTPClientConfig config)
        {
            return this;
        }
    }
}
