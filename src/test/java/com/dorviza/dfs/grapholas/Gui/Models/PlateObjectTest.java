/*
 * Round-trips a job parameter document. PlateObject.load reads hand-written XML, and
 * createDoc(false) rebuilds it as a DOM that a default JAXP Transformer writes to a second file. A
 * fresh PlateObject then loads that second file. The checks on the second object show which values
 * survive the write: the auto mode block, both images, the plate-id flags, the text orientation
 * and the inner frame.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.ImageTransferObject;
import com.dorviza.dfs.grapholas.framework.dfs.VerticalAlignment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The job parameter document of an automated merge job: what load reads, createDoc writes back.
 */
public class PlateObjectTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aSavedJobReloadsWithItsPlateIdInnerFrameAndAutoMode() throws Exception {
		// The first image carries every plate-id field, and TEXTORIENTATION 2 is expected back as
		// VerticalAlignment.RIGHT. The second image has an empty USEPLATEID element, which must
		// come back as undefined and not as disabled.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Jobinformation>\n"
				+ "<SELECTEDPLATE>NAME=Flexo45 thickness=1.14</SELECTEDPLATE>\n<JOBNAME>Job 17</JOBNAME>\n"
				+ "<PlateFrames>5,6,7,8</PlateFrames><PlateBounds>788,586</PlateBounds><PlateSize>800,600</PlateSize>\n"
				+ "<AutoMode><Mode>3</Mode><AllowRotate>1</AllowRotate><autoTimeout>9</autoTimeout></AutoMode>\n"
				+ "<Image><FileName>a.len</FileName><IsPositioned>1</IsPositioned><Clip>0,0,100,50</Clip><USEPLATEID>1</USEPLATEID>"
				+ "<ALWAYSINSIDE>1</ALWAYSINSIDE><ALLOWTOCLIPTEXT>1</ALLOWTOCLIPTEXT><TEXTORIENTATION>2</TEXTORIENTATION>"
				+ "<INTERNALFRAME>2.5</INTERNALFRAME></Image>\n"
				+ "<Image><FileName>b.len</FileName><IsPositioned>1</IsPositioned><Clip>0,0,10,5</Clip><USEPLATEID></USEPLATEID></Image>\n"
				+ "</Jobinformation>\n";
		File in = tmp.newFile();
		Files.write(in.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		PlateObject po = new PlateObject("16.0");
		assertTrue(po.load(in.getPath()));

		File out = tmp.newFile();
		// The transformer writes the DOM as it stands. Any value that createDoc leaves out is
		// therefore absent from the file and shows up as a failed check below.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(po.createDoc(false)),
				new StreamResult(out));
		PlateObject back = new PlateObject("16.0");
		assertTrue(back.load(out.getPath()));

		assertEquals(3, back.autoMode);
		assertEquals(1, back.autoRot);
		assertEquals(9, back.autoTime);
		assertEquals(2, back.images.size());
		ImageTransferObject a = back.images.elementAt(0);
		assertFalse(a.getPidUndefined());
		assertTrue(a.getPidEnable());
		assertTrue(a.pIdP.alwaysInside);
		assertTrue(a.pIdP.allowToClip);
		assertEquals(VerticalAlignment.RIGHT, a.pIdP.vertAlign);
		// The comparison is exact (delta 0) because 2.5 is written and parsed back without any
		// rounding.
		assertEquals(2.5, a.innerFrame, 0.0);
		assertTrue(back.images.elementAt(1).getPidUndefined());
	}
}
