/*
 * Stand-in for the outside bitmap viewer's client library (not in this tree, not served by a
 * registry): one tag of an image channel. Its bytes are data[offset] to data[offset+size-1], so
 * several tags may share one array. Only the members that Service/TagInfo reads.
 */
package com.eskographics.bitmapview.client;

public class ChannelTagData
{
	public String tagName;
	public byte[] data;
	public int offset;
	public int size;
}
