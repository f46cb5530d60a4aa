/*
 * Stand-in for the AE server's merge-queue service (a server that commands other machines,
 * not rebuilt): it answers the client's calls from a folder on this machine.
 *
 *   server.properties                 Version and BuildNumber of the service
 *   groupingkeys.properties           GroupingKey1=display name, ...
 *   cutting/NAME                      a cutting specification, as lines of text
 *   devices/ID/device.properties      Name and Category (TIFF or a CDI) of the output device ID
 *   devices/ID/device.xml             its device information document
 *   devices/ID/FILE                   its files, e.g. abs_screentable.qual
 *   devices/ID/plates/TYPE.properties the plate type TYPE
 *   devices/ID/frames.properties      DRUM=left top right bottom, the frame of the plate on drum DRUM
 *                                     (TIFF=... for a TIFF device, which has no drum)
 *   queues/NAME/queue.properties      the merge queue NAME: PlateType, AutoplaceMode, CutMarkMode, ...
 *   queues/NAME/images/ID.properties  an image of the queue: FileName, Preview, Resolution, ImgTechn,
 *                                     CutWF, CustomerID, GroupingKey1 ... GroupingKey6
 *   queues/NAME/inuse                 the id of the client that uses the queue
 *
 * Images with the same set values (SET_KEYS) form an image set. While listeners are registered,
 * the folder is looked at every two seconds and new or removed queues and images are told to them.
 */
package com.dorviza.dfs.aeclient;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

class MQ_TFolderService implements MQ_IService
{
	static final String CLIENT_VERSION = "1.0";
	static final String CLIENT_BUILD = "1";
	static final String[] SET_KEYS = {"Resolution", "ImgTechn", "CutWF", "CustomerID", "GroupingKey1", "GroupingKey2",
			"GroupingKey3", "GroupingKey4", "GroupingKey5", "GroupingKey6"};
	private static final long POLL = 2000;

	private final File dir;
	private final String host;
	private final String clientId;
	private String currentQueue;
	private final Vector<MQ_IEventListener> listeners = new Vector<MQ_IEventListener>();
	private Thread watcher;

	MQ_TFolderService(File dir, String host, String clientId)
	{
		this.dir = dir;
		this.host = host;
		this.clientId = clientId;
	}

	public synchronized void addEventListener(MQ_IEventListener listener)
	{
		listeners.add(listener);
		if (watcher == null)
		{
			watcher = new Thread(new Runnable()
			{
				public void run()
				{
					watch();
				}
			}, "merge queue events");
			watcher.setDaemon(true);
			watcher.start();
		}
	}

	public synchronized void close()
	{
		try
		{
			stopUsingCurrentMergeQueue();
		}
		catch (Exception e)
		{
		}
		if (watcher != null)
			watcher.interrupt();
		watcher = null;
	}

	public Hashtable<String, Object> compareVersions() throws Exception
	{
		Hashtable<String, String> server = read(new File(dir, "server.properties"));
		Hashtable<String, Object> res = new Hashtable<String, Object>();
		res.put("ClientVersion", CLIENT_VERSION);
		res.put("ClientBuildNumber", CLIENT_BUILD);
		res.put("ServerVersion", need(server, "Version", "server.properties"));
		res.put("ServerBuildNumber", need(server, "BuildNumber", "server.properties"));
		return res;
	}

	public Vector<Hashtable<String, Object>> listMergeQueues() throws Exception
	{
		Vector<Hashtable<String, Object>> res = new Vector<Hashtable<String, Object>>();
		for (String name : names(new File(dir, "queues"), true))
			res.add(getMergeQueue(name));
		return res;
	}

	public Hashtable<String, Object> getMergeQueue(String queueName) throws Exception
	{
		File q = queue(queueName);
		Hashtable<String, Object> res = new Hashtable<String, Object>(read(new File(q, "queue.properties")));
		res.put("Name", q.getName());
		res.put("Busy", Boolean.valueOf(new File(q, "inuse").exists()));
		return res;
	}

	public synchronized void startUsingMergeQueue(String queueName) throws Exception
	{
		File inuse = new File(queue(queueName), "inuse");
		if (inuse.exists())
		{
			String user = new String(Files.readAllBytes(inuse.toPath()), StandardCharsets.UTF_8).trim();
			if (!user.equals(clientId))
				throw new Exception("merge queue " + queueName + " is used by another client");
		}
		Files.write(inuse.toPath(), clientId.getBytes(StandardCharsets.UTF_8));
		currentQueue = queueName;
	}

	public synchronized void stopUsingCurrentMergeQueue() throws Exception
	{
		if (currentQueue == null)
			return;
		Files.deleteIfExists(new File(queue(currentQueue), "inuse").toPath());
		currentQueue = null;
	}

	public Vector<Hashtable<String, Object>> listDevices(String queueName) throws Exception
	{
		queue(queueName);
		Vector<Hashtable<String, Object>> res = new Vector<Hashtable<String, Object>>();
		for (String id : names(new File(dir, "devices"), true))
		{
			Hashtable<String, Object> dev = new Hashtable<String, Object>(read(new File(device(id), "device.properties")));
			dev.put("ID", id);
			res.add(dev);
		}
		return res;
	}

	public Document getDeviceInformationDocument(String deviceId) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(device(deviceId), "device.xml"));
	}

	public Vector<String> getCDIFile(String deviceId, String fileName) throws Exception
	{
		return lines(new File(device(deviceId), fileName));
	}

	public Hashtable<String, String> getPlateType(String deviceId, String plateTypeName) throws Exception
	{
		File f = new File(new File(device(deviceId), "plates"), plateTypeName + ".properties");
		if (!f.isFile())
			throw new Exception("unknown plate type " + plateTypeName + " on device " + deviceId);
		return read(f);
	}

	public double[] getPlateFrames(String deviceId, String drum) throws Exception
	{
		String frame = need(read(new File(device(deviceId), "frames.properties")), drum == null ? "TIFF" : drum, "frames.properties");
		String[] v = frame.trim().split("\\s+");
		double[] res = new double[v.length];
		for (int n = 0; n < v.length; n++)
			res[n] = Double.parseDouble(v[n]);
		return res;
	}

	public Vector<Hashtable<String, Object>> getGroupingKeys() throws Exception
	{
		Vector<Hashtable<String, Object>> res = new Vector<Hashtable<String, Object>>();
		TreeMap<String, String> keys = new TreeMap<String, String>(read(new File(dir, "groupingkeys.properties")));
		for (String name : keys.keySet())
		{
			Hashtable<String, Object> key = new Hashtable<String, Object>();
			key.put("Name", name);
			key.put("DisplayName", keys.get(name));
			res.add(key);
		}
		return res;
	}

	public Hashtable<String, Vector<Object>> getGroupingKeyValues(String queueName) throws Exception
	{
		Hashtable<String, Vector<Object>> res = new Hashtable<String, Vector<Object>>();
		Vector<Hashtable<String, Object>> images = images(queueName);
		for (Hashtable<String, Object> key : getGroupingKeys())
		{
			String name = (String) key.get("Name");
			Vector<Object> values = new Vector<Object>();
			for (Hashtable<String, Object> image : images)
			{
				Object v = image.get(name);
				if (v != null && !values.contains(v))
					values.add(v);
			}
			res.put(name, values);
		}
		return res;
	}

	public Vector<Hashtable<String, Object>> getImageSets(String queueName) throws Exception
	{
		return getImageSets(queueName, null);
	}

	public Vector<Hashtable<String, Object>> getImageSets(String queueName, String filter) throws Exception
	{
		Vector<String> queues = new Vector<String>();
		if (queueName != null)
			queues.add(queue(queueName).getName());
		else
			queues.addAll(Arrays.asList(names(new File(dir, "queues"), true)));
		Vector<Hashtable<String, Object>> res = new Vector<Hashtable<String, Object>>();
		for (String q : queues)
		{
			Vector<Hashtable<String, Object>> sets = new Vector<Hashtable<String, Object>>();
			Vector<Integer> counts = new Vector<Integer>();
			Vector<Vector<String>> files = new Vector<Vector<String>>();
			for (Hashtable<String, Object> image : images(q))
			{
				Hashtable<String, Object> set = setOf(q, image);
				int n = sets.indexOf(set);
				if (n < 0)
				{
					sets.add(set);
					counts.add(1);
					files.add(new Vector<String>());
					n = sets.size() - 1;
				}
				else
					counts.set(n, counts.get(n) + 1);
				files.get(n).add((String) image.get("FileName"));
			}
			for (int n = 0; n < sets.size(); n++)
			{
				sets.get(n).put("C-Count", counts.get(n));
				sets.get(n).put("C-FileNames", files.get(n));
				if (holds(sets.get(n), filter))
					res.add(sets.get(n));
			}
		}
		return res;
	}

	public Vector<Hashtable<String, Object>> getMergeQueueImages(Hashtable<String, Object> imageSet) throws Exception
	{
		String q = (String) imageSet.get("MQ");
		Vector<Hashtable<String, Object>> res = new Vector<Hashtable<String, Object>>();
		for (Hashtable<String, Object> image : images(q))
			if (sameSet(setOf(q, image), imageSet))
				res.add(image);
		return res;
	}

	public Vector<Hashtable<String, Object>> getMergeQueueImages(String queueName, Hashtable<String, Object> groupings) throws Exception
	{
		Vector<Hashtable<String, Object>> res = new Vector<Hashtable<String, Object>>();
		for (Hashtable<String, Object> image : images(queueName))
		{
			boolean ok = true;
			for (String key : groupings.keySet())
				ok &= String.valueOf(groupings.get(key)).equals(String.valueOf(image.get(key)));
			if (ok)
				res.add(image);
		}
		return res;
	}

	public Object getImagePreviews(Vector<String> imageIds, Dimension size) throws Exception
	{
		Vector<Image> res = new Vector<Image>();
		for (String id : imageIds)
		{
			Image preview = null;
			for (String q : names(new File(dir, "queues"), true))
			{
				File f = new File(imagesDir(q), id + ".properties");
				String p = f.isFile() ? read(f).get("Preview") : null;
				if (p != null)
				{
					File pf = new File(p).isAbsolute() ? new File(p) : new File(imagesDir(q), p);
					preview = ImageIO.read(pf);
					if (preview != null && size != null)
						preview = preview.getScaledInstance(size.width, size.height, Image.SCALE_SMOOTH);
					break;
				}
			}
			res.add(preview);
		}
		return res;
	}

	public Vector<String> listCuttingSpecifications() throws Exception
	{
		return new Vector<String>(Arrays.asList(names(new File(dir, "cutting"), false)));
	}

	public Vector<String> getCuttingSpecification(String name) throws Exception
	{
		return lines(new File(new File(dir, "cutting"), name));
	}

	public void saveCuttingSpecification(String name, Vector<String> lines) throws Exception
	{
		File cutting = new File(dir, "cutting");
		cutting.mkdirs();
		Files.write(new File(cutting, name).toPath(), lines, StandardCharsets.UTF_8);
	}

	public void deleteCuttingSpecification(String name) throws Exception
	{
		if (!new File(new File(dir, "cutting"), name).delete())
			throw new Exception("no cutting specification " + name);
	}

	/** the set that an image of queue q belongs to: its set values and MQ, with a Name made of them */
	private Hashtable<String, Object> setOf(String q, Hashtable<String, Object> image)
	{
		Hashtable<String, Object> set = new Hashtable<String, Object>();
		set.put("MQ", q);
		StringBuilder name = new StringBuilder(q);
		for (String key : SET_KEYS)
		{
			Object v = image.get(key);
			if (v != null)
			{
				set.put(key, v);
				name.append(" / ").append(v);
			}
		}
		set.put("Name", name.toString());
		return set;
	}

	private static boolean sameSet(Hashtable<String, Object> a, Hashtable<String, Object> b)
	{
		for (String key : SET_KEYS)
			if (!String.valueOf(a.get(key)).equals(String.valueOf(b.get(key))))
				return false;
		return true;
	}

	/** true without a filter, else when one of the set's values holds it, ignoring case */
	private static boolean holds(Hashtable<String, Object> set, String filter)
	{
		if (filter == null || filter.length() == 0)
			return true;
		for (Object v : set.values())
			if (String.valueOf(v).toLowerCase().contains(filter.toLowerCase()))
				return true;
		return false;
	}

	private Vector<Hashtable<String, Object>> images(String queueName) throws Exception
	{
		File images = imagesDir(queue(queueName).getName());
		Vector<Hashtable<String, Object>> res = new Vector<Hashtable<String, Object>>();
		if (!images.isDirectory())
			return res;
		for (String f : names(images, false))
		{
			if (!f.endsWith(".properties"))
				continue;
			Hashtable<String, Object> image = new Hashtable<String, Object>(read(new File(images, f)));
			image.put("Id", f.substring(0, f.length() - ".properties".length()));
			res.add(image);
		}
		return res;
	}

	private File imagesDir(String queueName)
	{
		return new File(new File(new File(dir, "queues"), queueName), "images");
	}

	private File queue(String queueName) throws Exception
	{
		if (queueName != null)
			for (String name : names(new File(dir, "queues"), true))
				if (name.equalsIgnoreCase(queueName))
					return new File(new File(dir, "queues"), name);
		throw new Exception("no merge queue " + queueName + " on " + host);
	}

	private File device(String deviceId) throws Exception
	{
		File d = new File(new File(dir, "devices"), deviceId);
		if (!d.isDirectory())
			throw new Exception("no device " + deviceId + " on " + host);
		return d;
	}

	/** the sorted names of the folders (or files) in f; fails when f is no folder */
	private String[] names(File f, final boolean folders) throws IOException
	{
		File[] list = f.listFiles();
		if (list == null)
			throw new IOException("merge queue service " + host + ": no folder " + f);
		Vector<String> res = new Vector<String>();
		for (File e : list)
			if (e.isDirectory() == folders)
				res.add(e.getName());
		String[] names = res.toArray(new String[0]);
		Arrays.sort(names);
		return names;
	}

	private static Vector<String> lines(File f) throws IOException
	{
		return new Vector<String>(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8));
	}

	private static Hashtable<String, String> read(File f) throws IOException
	{
		java.util.Properties p = new java.util.Properties();
		Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
		try
		{
			p.load(r);
		}
		finally
		{
			r.close();
		}
		Hashtable<String, String> res = new Hashtable<String, String>();
		for (String key : p.stringPropertyNames())
			res.put(key, p.getProperty(key));
		return res;
	}

	private static String need(Hashtable<String, String> t, String key, String file) throws Exception
	{
		String v = t.get(key);
		if (v == null)
			throw new Exception(key + " missing in " + file);
		return v;
	}

	/** Compares the queues and images with the last look every POLL ms and tells the listeners. */
	private void watch()
	{
		Set<String> queues = null;
		Hashtable<String, Set<String>> images = new Hashtable<String, Set<String>>();
		while (!Thread.currentThread().isInterrupted())
		{
			try
			{
				Set<String> nowQueues = new HashSet<String>(Arrays.asList(names(new File(dir, "queues"), true)));
				for (String q : nowQueues)
				{
					Set<String> now = new HashSet<String>();
					if (imagesDir(q).isDirectory())
						now.addAll(Arrays.asList(names(imagesDir(q), false)));
					Set<String> before = images.put(q, now);
					if (queues != null && !queues.contains(q))
						fire(0, q);
					else if (before != null && !before.containsAll(now))
						fire(2, q);
					if (before != null && !now.containsAll(before))
						fire(3, q);
				}
				if (queues != null)
					for (String q : queues)
						if (!nowQueues.contains(q))
						{
							images.remove(q);
							fire(1, q);
						}
				queues = nowQueues;
			}
			catch (IOException e)
			{
				// the folder is missing or being changed: look again next time
			}
			try
			{
				Thread.sleep(POLL);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	private void fire(int what, String queueName)
	{
		MQ_TEvent e = new MQ_TEvent(queueName);
		for (MQ_IEventListener l : new Vector<MQ_IEventListener>(listeners))
		{
			switch (what)
			{
			case 0:
				l.mergeQueueCreated(e);
				break;
			case 1:
				l.mergeQueueDeleted(e);
				break;
			case 2:
				l.imagesCreated(e);
				break;
			default:
				l.imagesDeleted(e);
			}
		}
	}
}
