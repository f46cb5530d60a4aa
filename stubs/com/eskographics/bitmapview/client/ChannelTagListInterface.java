/*
 * Stand-in for the outside bitmap viewer's client library (not in this tree, not served by a
 * registry): the tag list of one image channel, which the viewer hands to Service/TagInfo.init.
 * Only the members that TagInfo calls.
 */
package com.eskographics.bitmapview.client;

import java.util.Vector;

public interface ChannelTagListInterface
{
	/** image width in pixels */
	public float getHorizontalSize();

	/** image height in pixels */
	public float getVerticalSize();

	/** horizontal resolution, as the len header's advance */
	public float getHorizontalAdvance();

	/** vertical resolution, as the len header's yres */
	public float getVerticalAdvance();

	/** the channel's tags, one ChannelTagData each */
	public Vector<ChannelTagData> getTags();
}
