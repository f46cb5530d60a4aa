package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Provides persistence for User SetUp data files.
 */
public class SetUpFile {

    public SetUpFile() {
    }

    /**
     * Read a Setup File
     * @param evo the environment object
	 * @param path folder of the file with setup data
     * @return Object array of data
     */
    public Object[] readS(EnvironmentObject evo, String path, String fileName) {
        Object[] id = null;

        // Any failure, such as a missing file, a wrong key or bad content, is swallowed, and null
        // is returned.
        try {
            Vector<Object> v = new Vector<>();
            byte[] b = readFile(new File(path + fileName));
            // The fixed key must match the one saveS uses without a password. A file saved with a
            // password will not decrypt here.
            byte[] e = Converter.aesDecrypt(b, Converter.piz);
            // The platform default charset is used here, matching getBytes() in saveS. Reader and
            // writer must run with the same default.
            String s = new String(e);
            String[] su = Utils.getSeparatedValuesS(s, '\n');

            for (int n = 0; n < su.length; n++)
                v.addElement(su[n]);

            id = new Object[v.size()];
            v.copyInto(id);
        } catch (Exception e) {
        }

        return id;
    }

    /**
     * Read a Setup File
     * @param e
	 * @param path folder of the file with setup data
     * @return Object array of data
     */
    public Object[] readS(EnvironmentObject e, String path, String fileName, String pw) {
        Object[] id = null;

        try {
            Vector<Object> v = new Vector<>();
            byte[] b = readFile(new File(path + fileName));
            // The key is derived from pw, so this must be the same pw that was given to saveS.
            byte[] en = Converter.aesDecrypt(b, Converter.getSHAPW(pw));
            String s = new String(en);
            String[] su = Utils.getSeparatedValuesS(s, '\n');

            for (int n = 0; n < su.length; n++)
                v.addElement(su[n]);

            id = new Object[v.size()];
            v.copyInto(id);
        } catch (Exception ex) {
        }
        return id;
    }

    /**
     * Save a Setup File
     * @param evo
	 * @param path
	 * @param file 
     * @param data a pre prepared array with data
     */
    public boolean saveS(EnvironmentObject evo, String path, String file, Object[] data) {
        boolean ok = false;
        // This header line is written first. readS does not drop '#' lines itself.
        String bemerkung = "# Password Data file for Grapholasnt-DFS\n";

        // Elements must be Strings, otherwise a ClassCastException escapes. A null element is
        // written as the text "null".
        for (int n = 0; n < data.length; n++)
            bemerkung = bemerkung + (String) data[n] + "\n";

        byte[] d = bemerkung.getBytes();
        System.out.println("d[0]=" + d[0]);
        byte[] c = Converter.aesEncrypt(d, Converter.piz);
        ok = writeBytes(path+file, c);
        return ok;
    }
    /**
     * Save a Setup File
     * @param evo
	 * @param path
	 * @param file 
     * @param data a pre prepared array with data
     */
    public boolean saveS(EnvironmentObject evo, String path, String file, Object[] data, String pw) {
        boolean ok = false;
        String bemerkung = "# Password Data file for Grapholasnt-DFS\n";

        for (int n = 0; n < data.length; n++)
            bemerkung = bemerkung + (String) data[n] + "\n";

        byte[] d = bemerkung.getBytes();
        byte[] c = Converter.aesEncrypt(d, Converter.getSHAPW(pw));
        ok = writeBytes(path+file, c);
        return ok;
    }
	public String readS(EnvironmentObject evo) {
        String id = null;

        try {
			String file=evo.Home + File.separator + ".gui.bin";
            byte[] b = readFile(new File(file));
            byte[] e = Converter.aesDecrypt(b, evo.getIz(0));
            String s = new String(e);
            String[] su = Utils.getSeparatedValuesS(s, '\n');

            for (int n = 0; n < su.length; n++) {
                String[] key = Utils.getSeparatedValuesS(su[n], '=');

                if (key != null && key[0] != null && key[0].equalsIgnoreCase("id")) {
                    id = key[1];

                    // "NULL" in any case reads back as null, mirroring saveS, so an id spelled
                    // NULL cannot round-trip. The loop does not stop at a match, so the last id
                    // line wins.
                    if (id.equalsIgnoreCase("NULL"))
                        id = null;
                }
            }
        } catch (Exception e) {
        }

        return id;
    }
	public boolean saveS(EnvironmentObject evo, String id) {
        boolean ok = false;
		// null is stored as the text "NULL" because readS maps it back.
		if (id==null) id="NULL";
		String file=evo.Home + File.separator + ".gui.bin";

        String bemerkung = "# Password Data file for Grapholasnt-DFS\n";
        bemerkung = bemerkung + "id=" + id+ "\n";
        bemerkung = bemerkung + "# End of file";

        byte[] d = bemerkung.getBytes();
        byte[] c = Converter.aesEncrypt(d, evo.getIz(0));
        ok = writeBytes(file, c);

        return ok;
    }
    /**
     * Read a Setup File
     * @param evo
     * @return the stored id, or -1 if none could be read
     */
    public int read(EnvironmentObject evo) {
        // -1 is returned when the file is missing, cannot be decrypted or holds no usable id.
        int id = -1;

        try {
			String file=evo.Home + File.separator + ".gui.set";
            byte[] b = readFile(new File(file));
            byte[] e = Converter.aesDecrypt(b, evo.getIz(0));
            String s = new String(e);
            String[] su = Utils.getSeparatedValuesS(s, '\n');

            for (int n = 0; n < su.length; n++) {
                String[] key = Utils.getSeparatedValuesS(su[n], '=');

                if (key != null && key[0] != null && key[0].equalsIgnoreCase("id"))
                    id = Converter.getInt(key[1], -1);
            }
        } catch (Exception e) {
        }

        return id;
    }

    /**
     * Save a Setup File
     * @param evo
     * @param id
     */
    public boolean save(EnvironmentObject evo, int id) {
        boolean ok = false;

        // Negative ids are never written and return false, which keeps -1 free to mean "none" in
        // read.
        if (id >= 0) {
			String file=evo.Home + File.separator + ".gui.set";

            String bemerkung = "# Setup file for Grapholasnt-DFS\n";
            bemerkung = bemerkung + "id=" + id + "\n";
            bemerkung = bemerkung + "# End of file";

            byte[] d = bemerkung.getBytes();
            byte[] c = Converter.aesEncrypt(d, evo.getIz(0));
            ok = writeBytes(file, c);
        }

        return ok;
    }

    /**
     * Init a Setup File
     * @param evo
     */
    public boolean init(EnvironmentObject evo) {
        // This overwrites any existing .gui.set with id 0.
        int id = 0;

        return save(evo, id);
    }

    /**
     * read a file
     * @param fp
     * @return data
     */
    private byte[] readFile(File fp)
        throws Exception, IOException, UnsupportedEncodingException {
        FileInputStream fileInputStream = new FileInputStream(fp);
        // The buffer is sized from the file length cast to int. A missing file throws
        // FileNotFoundException, which the callers swallow.
        byte[] data = new byte[(int) fp.length()];
        fileInputStream.read(data);
        fileInputStream.close();
        return data;
    }

    /**
     * Writing to a file.
     * @param file
     * @param data
     */
    private boolean writeBytes(String file, byte[] data) {
        boolean ok = false;

        try {
            // This replaces the whole file. Failures are printed and reported as false, not
            // thrown.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.close();
            ok = true;
        } catch (FileNotFoundException ex) {
            System.out.println("FileNotFoundException : " + ex);
        } catch (IOException ioe) {
            System.out.println("IOException : " + ioe);
        }

        return ok;
    }
}
