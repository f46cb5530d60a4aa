/*
 * Builds small trees to check how TagTree records each added tag's parent serial, looks tags up by
 * serial, and replaces a stored tag with setTag. After setParent, addChild nests new tags under
 * that tag; goUp(head) moves insertion back to head's parent, here the root.
 */
package com.dorviza.dfs.grapholas.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TagTreeTest {

	@Test
	public void buildsNestedTagsAndFindsThemBySerial() {
		TagTree tree = new TagTree();
		Tag head = new Tag();
		tree.addChild(head);
		tree.setParent(head);
		Tag size = new Tag();
		tree.addChild(size);
		tree.goUp(head);
		Tag data = new Tag();
		tree.addChild(data);

		assertSame(size, tree.getTag(size.serial));
		assertEquals(head.serial, size.parent);
		assertEquals(tree.root.serial, data.parent);
		// The test expects serial 99 to belong to none of its tags, so the lookup yields null.
		assertNull(tree.getTag(99));
	}

	@Test
	public void aNewTagSetForASerialReplacesTheStoredOne() {
		TagTree tree = new TagTree();
		Tag head = new Tag();
		tree.addChild(head);
		tree.setParent(head);
		Tag size = new Tag();
		tree.addChild(size);
		Tag other = new Tag();
		other.key = "HEAD";

		// setTag returns the new tag and gives it the replaced tag's parent. The old tag's child
		// is still found by its own serial.
		assertSame(other, tree.setTag(other, head.serial));
		assertSame(other, tree.getTag(head.serial));
		assertEquals(tree.root.serial, other.parent);
		assertSame(size, tree.getTag(size.serial));
		Tag newSize = new Tag();
		tree.setTag(newSize, size.serial);
		assertSame(newSize, tree.getTag(size.serial));
	}
}
