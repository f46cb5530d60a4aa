/*
 * Stand-in for the AE server's merge-queue client library (not in this tree, not served
 * by a registry): the merge-queue service as its client sees it. Only the calls that the
 * project's files make (Gui/AEServer, Gui/GuiMain, Gui/Models/XLModel, Gui/Ui/AEMergeQueueViewUI).
 * Queues, images, image sets and devices are tables of named values.
 */
package com.dorviza.dfs.aeclient;

import java.awt.Dimension;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;

public interface MQ_IService
{
	public void addEventListener(MQ_IEventListener listener);

	/** releases the merge queue in use and ends the connection */
	public void close();

	/** ClientVersion, ClientBuildNumber, ServerVersion and ServerBuildNumber */
	public Hashtable<String, Object> compareVersions() throws Exception;

	/** each queue with its Name, Busy (in use by a client) and settings such as PlateType */
	public Vector<Hashtable<String, Object>> listMergeQueues() throws Exception;

	public Hashtable<String, Object> getMergeQueue(String queueName) throws Exception;

	/** marks the queue as used by this client; fails while another client uses it */
	public void startUsingMergeQueue(String queueName) throws Exception;

	public void stopUsingCurrentMergeQueue() throws Exception;

	/** the output devices, each with ID, Name and Category */
	public Vector<Hashtable<String, Object>> listDevices(String queueName) throws Exception;

	public Document getDeviceInformationDocument(String deviceId) throws Exception;

	/** the lines of one file of the device */
	public Vector<String> getCDIFile(String deviceId, String fileName) throws Exception;

	public Hashtable<String, String> getPlateType(String deviceId, String plateTypeName) throws Exception;

	/** the frame of the plate on the drum (none for a TIFF device): left, top, right and bottom */
	public double[] getPlateFrames(String deviceId, String drum) throws Exception;

	/** each grouping key with its Name and DisplayName */
	public Vector<Hashtable<String, Object>> getGroupingKeys() throws Exception;

	/** for each grouping key name the different values that the queue's images have */
	public Hashtable<String, Vector<Object>> getGroupingKeyValues(String queueName) throws Exception;

	/** the image sets of one queue: images that have the same settings */
	public Vector<Hashtable<String, Object>> getImageSets(String queueName) throws Exception;

	/** the image sets of one queue, or of all queues when queueName is null, that hold filter */
	public Vector<Hashtable<String, Object>> getImageSets(String queueName, String filter) throws Exception;

	public Vector<Hashtable<String, Object>> getMergeQueueImages(Hashtable<String, Object> imageSet) throws Exception;

	/** the images of the queue that have all the given grouping values */
	public Vector<Hashtable<String, Object>> getMergeQueueImages(String queueName, Hashtable<String, Object> groupings) throws Exception;

	/** one preview image for each id, null where there is none; scaled to size unless it is null */
	public Object getImagePreviews(Vector<String> imageIds, Dimension size) throws Exception;

	public Vector<String> listCuttingSpecifications() throws Exception;

	public Vector<String> getCuttingSpecification(String name) throws Exception;

	public void saveCuttingSpecification(String name, Vector<String> lines) throws Exception;

	public void deleteCuttingSpecification(String name) throws Exception;
}
