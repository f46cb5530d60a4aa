/*
 * Writes one job's parameter lines for a single Par to a PrintWriter, and adds to a running
 * job-time estimate. print first chooses whether power is worked out locally or centrally, then
 * gets beam, speed and power through ExposeParameter via getSpeedAndPower. After that it emits
 * key=value lines for image, plane, workflow, label, job type, UI values, flags, beam, speed,
 * advance, focus and laser power, and hands the rest to the inherited printConst. evo.time and
 * evo.lastSpeed carry over from one call to the next, so stripes must be printed in batch order
 * for the time estimate and drum speed changes to add up.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.com.LoadJobParameter;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.FileNames;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;

import java.io.File;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Vector;

public class WritePar extends WriteOldPar {

	/**
	 * The stream, job, save parameters, file names, drives and bounds passed here go to the
	 * superclass and are read by print as inherited fields.
	 */
	public WritePar(EnvironmentObject evo, PrintWriter prs, JobObject jobO,
			HandlePar.SaveParams sap, FileNames fna, Vector drives, DBox bounds) {
		super(evo, prs, jobO, sap, fna, drives, bounds);
	}

	/**
	 * Builds a SpeedPowerObject around the given beam and fills it in three steps: find the speed,
	 * find the highest allowed power, then apply energy. It returns at the first step that fails,
	 * with ok false and error set; ExposeParameter's log is flushed only on full success.
	 */
	static public SpeedPowerObject getSpeedAndPower(JobObject jobO, int n,
			EnvironmentObject evo, SelectedBeam sb, boolean isLocal,
			int partialPlateRpm) {
		SpeedPowerObject ret = new SpeedPowerObject(sb);
		ret.ok = true;
		// Reads as (suiteNo != 6 && isLocal) ? true : property, so dummy power is forced for a
		// local host on any suite but 6; otherwise the DFS dummy-power property decides.
		boolean dummy = evo.suiteNo != 6 && isLocal ? true
				: evo.dProp.useDfsDummyPower;
		ExposeParameter ep = new ExposeParameter(evo, dummy);

		// A nonzero result from findSpeed is OR'ed into error as bits, not assigned, so any bits
		// already set in the fresh object are kept.
		int retVal = ep.findSpeed(jobO, n, partialPlateRpm, sb);
		if (retVal != 0) {
			ret.error |= retVal;
			ret.ok = false;
			return ret;
		}

		boolean test = false;
		if (test)
			ep.testMode(evo.pow);

		ret.maxPower = 0;
		// Speed planes look up the limit from evo.pow together with the speed table spow; other
		// planes use pow together with ppow. If the table checked here is null or empty, maxPower
		// stays 0 and the NOPOWER branch below is taken.
		boolean speedMode = (jobO.plane == UVSelection.SPEED || jobO.plane == UVSelection.SPEEDUV);
		if (speedMode) {
			if (evo.spow != null && evo.spow.size() > 0)
				ret.maxPower = ep
						.findNewMaxPower(jobO, sb, evo.pow, evo.spow); // max
																		// allowed
																		// power
																		// of
																		// beam
		} else {
			if (evo.pow != null && evo.pow.size() > 0)
				ret.maxPower = ep
						.findNewMaxPower(jobO, sb, evo.pow, evo.ppow); // max
																		// allowed
																		// power
																		// of
																		// beam
		}

		if (ret.maxPower <= 0) {
			// power limit is zero
			ret.error = HandlePar.NOPOWER;
			ret.ok = false;
			return ret;
		}

		if (!ep.applyEnergy(jobO, ret.maxPower, sb)) {
			// power could not be applied for the speed
			ret.error = HandlePar.NOENERGY;
			ret.ok = false;
			return ret;
		}

		ep.flushLog();
		return ret;
	}

	/**
	 * Returns true early when no beam or speed/power can be found, leaving the reason in the
	 * inherited error field; otherwise it returns errorState, which starts false.
	 */
	@Override
	public boolean print(Par p, int n, CalcObject co, String allKeys,
			String allJobInfo) throws Exception {
		boolean errorState = false;
		error = 0;
		this.p = p;
		boolean rotateFlag = false, scanO = false;
		// get connection to decide to calc power local or central:
		MergeConnection mc = null;
		boolean isLocal = false;
		// The merge connection is only consulted when a CDI index is selected and connections
		// exist; otherwise isLocal stays false and the dummy-power property alone decides.
		if (evo.getCdiIndex() > -1 && evo.getConnectionSize() > 0) {
			mc = evo.getSelectedMergeConnection();
			isLocal = mc.isLocalHost();
		}
		boolean dummy = evo.suiteNo != 6 && isLocal ? true
				: evo.dProp.useDfsDummyPower;
		ExposeParameter ep = new ExposeParameter(evo, dummy);
		SelectedBeam sb = null;
		boolean isTifDev = evo.getDevIndex() >= 0;
		evo.addLine("Selected workflow=" + jobO.selectedWorkflow + " ("
				+ UVSelection.decodeWorkflow(jobO.selectedWorkflow) + ")");
		// Only normal mode looks up a beam. CDI mode and a selected TIF device skip it, leaving sb
		// null, and take power and speed from jobO.p[0] further down.
		if (!sap.cdi && !isTifDev) {
			sb = ep.findUsedBeam(jobO, p, sap.bs, sap.rawPar);
			if (sb == null) {
				// no beam table found
				error = HandlePar.NOSPEED;
				System.out.println("sb=null no beam found!");
				return true;
			}
			evo.addLine("SelectedBeam beam=" + sb.beam + " beamstable=" + sb.beamTable);
			SpeedPowerObject o = getSpeedAndPower(jobO, n, evo, sb, isLocal,
					sap.partialPlateRpm);
			if (!o.ok) {
				error = o.error;
				return true;
			}
			// getSpeedAndPower returns the beam through its result object, so sb is refreshed from
			// there.
			sb = o.sb;
		}
		// The reference is the image file name with its extension stripped at the last '.'.
		String ref = fna.stripExt(p.images, '.');
		prs.println("#REF=" + ref);
		prs.println("#New savePar method");
		String netPath = getImagePath(sap.cdi, sap.sDir, p.ipath,
				sap.serverRunsLocal, drives);

		// Rotation and scan orientation are read before being cleared on p; the read values, not
		// p's, go to printConst. Example: a template with rotation on keeps rotation set on p.gi,
		// passes rotateFlag false and oldtplRot true.
		rotateFlag = p.gi.getRotation();
		scanO = p.getScanOrientation();

		// Always disable possible settings here from gui
		boolean oldtplRot = rotateFlag;
		p.gi.setRotation(false);
		p.setScanOrientation(false);

		if (sap.tpl && rotateFlag) {
			rotateFlag = false;
			p.gi.setRotation(true);
		}

		boolean lenticular = evo.def.doLenti;

		if (!sap.tpl) {
			prs.println("NAME=" + netPath + p.images);
			// File.length gives 0 for a missing file; any exception is swallowed, so the FILESIZE
			// line may be absent.
			try {
				File fi = new File(p.ipath, p.images);
				long fSize = fi.length();
				System.out.println("File: " + p.ipath + p.images + " = "
						+ fSize);
				prs.println("FILESIZE=" + fSize);
			} catch (Exception e) {

			}

		} else {
			prs.println("NAME=template");
		}

		// Boost factor is sent only if the boost edit protocol is not available
		if (sap.boost != null && !evo.getCanDoBoostEditProtocol()) {
			prs.println("SPIXBOOST.G=" + 1); // Boost pixelval with
											// "Klammerfunktion"
		}
		PlateElement pe = evo.plates
				.elementAt(jobO.getPlateName());

		// A negative plane writes no plane lines. SPEED and SPEEDUV are rewritten to plane 2 on
		// jobO itself, so the UV lookup and UI_TEXT=6 later see 2.
		if (jobO.plane >= 0) {
			if (jobO.plane == UVSelection.SPEED || jobO.plane == UVSelection.SPEEDUV)
				jobO.plane = 2;

			prs.println("PLANE.G=" + jobO.plane);

			// Pixel plus is switched on for planes 1 and 3, or whenever the job's pixelplus flag
			// is set.
			if (jobO.plane == 1 || jobO.plane == 3 || jobO.pixelplus)
				prs.println("PIXELPLUS.G=ON");
		}

		// version is inherited; the workflow and sub-image lines are only written from 14.1 on.
		if (version >= 14.1) {
			prs.println("SELECTEDWORKFLOW=" + jobO.selectedWorkflow);
		}

		// sub image entries
		if (sap.simgs != null && sap.simgs.size() > 0 && version >= 14.1) {
			SubImageInfo sif = sap.simgs.elementAt(0);
			// Each sub-image prints its own block of lines, tagged with its index b.
			for (int b = 0; b < sap.simgs.size(); b++) {
				sif = sap.simgs.elementAt(b);
				Vector<String> t = sif.print(b);
				for (int c = 0; c < t.size(); c++) {
					prs.println(t.elementAt(c));
				}

			}
		}

		// detect premount type and get focus
		DrumEntry ce = evo.ps.getDrumElement(evo.drumId);
		boolean isPremountDrum = false;
		if (ce != null) {
			// A drum counts as premount when its type has the PREMOUNT bit set; an unknown drum id
			// gives null and counts as not premount.
			int mode = (ce.getDrumType() & DrumEntry.PREMOUNT);
			isPremountDrum = (mode > 0);
		}

		int parBeam = -1;
		double drehzahl, leistung, orig_pwr, orig_rpm;
		// leistung and drehzahl are the values written to the machine lines; orig_pwr and orig_rpm
		// feed the UI values and stay unchanged if rawPar overrides the first pair below.
		if (!sap.cdi && !isTifDev) { // normal mode
			leistung = sb.power;
			drehzahl = sb.speed;
			orig_pwr = sb.power;
			orig_rpm = sb.speed;
			parBeam = sb.parBeam;// power/advancedBeams
		} else {
			// CDI mode or TIF Mosaic workflow
			leistung = jobO.p[0].laserPower;
			drehzahl = jobO.p[0].engraveRPM;
			orig_pwr = jobO.p[0].laserPower;
			orig_rpm = jobO.p[0].engraveRPM;
		}

		// Label (PID) data is written only in CDI mode, each box as x:y:width:height, with null
		// boxes skipped.
		if (sap.cdi && p.getLabelObject() != null) {
			if (p.jsonString != null)
				prs.println("PID_parIn=" + p.jsonString);

			if (p.jsonResult != null)
				prs.println("PID_parOut=" + p.jsonResult);

			Box2D<Double> core = p.getLabelObject().getCore();
			Box2D<Double> tb = p.getLabelObject().getRenderedTextBox();
			Box2D<Double> size = p.getLabelObject().getSize();
			p.getLabelObject().getFrame();
			boolean enabled = p.getLabelObject().getEnabled();
			if (core != null)
				prs.println("PID_core=" + core.getX() + ":" + core.getY() + ":"
						+ core.getWidth() + ":" + core.getHeight());

			if (tb != null)
				prs.println("PID_tb=" + tb.getX() + ":" + tb.getY() + ":"
						+ tb.getWidth() + ":" + tb.getHeight());

			if (size != null)
				prs.println("PID_size=" + size.getX() + ":" + size.getY() + ":"
						+ size.getWidth() + ":" + size.getHeight());
			prs.println("PID_vertAlign=" + evo.def.pIdP.vertAlign);
			prs.println("PID_allowToClip=" + evo.def.pIdP.allowToClip);
			prs.println("PID_alwaysInside=" + evo.def.pIdP.alwaysInside);
			prs.println("PID_innerFrame=" + evo.def.innerFrame);
			prs.println("PID_possible=" + enabled);
			prs.println("PID_StandartFS=" + p.getLabelObject().getStandartFS());
		}

		if (!sap.cdi & evo.log != null)
			evo.log.writeLog("jobO.plane=" + jobO.plane + " serviceMode="
					+ evo.serviceMode);
		int type = jobO.getPlate_type();
		// The job type is written only for film-enabled normal mode without raw parameters; a
		// user-selected partial plate turns partType 2 into type 4 and any other partType into 6.
		if (sap.enableFilm & !sap.cdi && !sap.rawPar && !isTifDev) {
			if (evo.userSelectedPartialPlate) {
				// Change type accordingly
				type = (jobO.partType == 2) ? 4 : 6;
			}
			// The readable plate type goes out as a '#' comment line, followed by the numeric
			// type, which becomes 5 whenever the plate element's type is 5.
			prs.println("# JOBTYPE.G=" + identifyPlateType(type));

			pe = evo.plates.elementAt(jobO.getPlateName());
			int t = type;
			if (pe.type == 5 && !sap.cdi)
				t = 5;
			prs.println("JOBTYPE.G=" + t);
		}
		// Raw parameters take speed and power from p and write the job type whether or not film is
		// enabled; the UI values keep the beam-derived originals.
		if (sap.rawPar) {
			// special case for raw parameters
			drehzahl = p.engraveRPM;
			leistung = p.laserPower;
			int advb = -1;
			if (sap.bs != null)
				advb = sap.bs.adv_beams;
			if (!sap.cdi & evo.log != null) {
				evo.log.writeLog("sap.rawPar advb=" + advb);
			}

			prs.println("# JOBTYPE.G=" + identifyPlateType(type));
			pe = evo.plates.elementAt(jobO.getPlateName());
			int t = type;
			if (pe.type == 5 && !sap.cdi)
				t = 5;
			prs.println("JOBTYPE.G=" + t);
		}
		// Power is written through the inherited formatter, while speed is truncated to an int;
		// the UI width is written only when bounds were given.
		prs.println("UI_VALUE=0:" + format.format(orig_pwr));
		prs.println("UI_VALUE=1:" + (int) orig_rpm);
		if (bounds != null) {
			prs.println("UI_VALUE=4:" + sap.uiwidth);
		}

		// radius offset depends on the premount scale type
		double val = -1.0;
		// Scale types 0 and 1 write half the radius offset, 2 writes zero, 3 writes it in full,
		// and any other value writes no radius line. Example: offset 0.4 with type 0 gives
		// RADIUSOFFSET 0.2 and FOCUSOFF 0.8.
		if (isPremountDrum) {
			switch (evo.dProp.PreMountScaleType) {
			case 0:
				prs.println("RADIUSOFFSET.G=" + sap.radiusOffset / 2.0);
				break;
				
			case 1:
				prs.println("RADIUSOFFSET.G=" + sap.radiusOffset / 2.0);
				break;

			case 2:
				prs.println("RADIUSOFFSET.G=" + 0d);
				break;

			case 3:
				prs.println("RADIUSOFFSET.G=" + sap.radiusOffset);
				break;
			}
			prs.println("FOCUSOFF.G=" + sap.radiusOffset * 2.0);
		}

		// Nutzungsinformationen für Nutzen auf Platte
		double[] v = LoadJobParameter.getUsageInfo(evo, jobO);
		String ps = "";
		// Usage figures are appended to UI_TEXT=3 as ;key=value pairs, only outside CDI mode, when
		// usage info exists and the version is at least 14.1.
		if (!sap.cdi && v != null) {
			if (version >= 14.1) {
				DPoint pp = null;
				// The reserved plate size starts at the partial-plate frame on both axes plus the
				// enclosing space. Example: frame 5 and space (100,200) give (105,205). With kong
				// active, left_reserve goes to X under vertical alignment only when both sides are
				// set, and to Y otherwise.
				if (evo.enclosingSpace != null) {
					pp = new DPoint(evo.dProp.partialPlateFrame,
							evo.dProp.partialPlateFrame);
					pp.setX(pp.getX() + evo.enclosingSpace.getX());
					pp.setY(pp.getY() + evo.enclosingSpace.getY());
					if (evo.def.kongActive) {
						if (evo.def.getVertical_Alignment()) {
							if (evo.def.bothSides)
								pp.setX(pp.getX() + evo.def.left_reserve);
						} else {
							pp.setY(pp.getY() + evo.def.left_reserve);
						}
					}
				}
				// For partType 1 the reserved height is replaced by the circumference.
				if (jobO.partType == 1 && pp != null)
					pp.setY(p.getCircumference());
				ps += ";plateSize=" + jobO.getPlateWidth() + ","
						+ jobO.getPlateHeight();
				if (pp != null) {
					ps += ";resPlateSize=" + pp.getX() + "," + pp.getY();
				}
				ps += ";used=" + v[0] + ";waste=" + v[1]
						+ ";filled=" + v[2];
				// The due date is added only when it is positive.
				long dd = co.plateDueDate;
				if (dd > 0)
					ps += ";DueDate=" + dd;
			}
		}

		prs.println("UI_TEXT=6:" + jobO.plane);
		prs.println("UI_TEXT=2:" + jobO.drumName);
		prs.println("UI_TEXT=3:" + jobO.partType + ps);

		String jn = null;
		// The image name is URL-encoded as UTF-8; if encoding fails, the UI_TEXT=9 line is
		// skipped.
		try {
			jn = URLEncoder.encode(p.images, "UTF-8");
			prs.println("UI_TEXT=9:" + jn);
		} catch (Exception e) {
		}
		prs.println("UI_TEXT=10:" + p.getLabelText());

		// The flags are joined without a separator, so both set gives "JDF=1SID=1".
		String uiflags = "";
		if (sap.jdf)
			uiflags += "JDF=1";
		if (sap.secuId)
			uiflags += "SID=1";
		prs.println("UI_TEXT=5:" + uiflags);

		if (!sap.cdi & evo.log != null) {
			evo.log.writeLog("UIVALUE UIV_POWER=" + format.format(orig_pwr)); // newpower
			evo.log.writeLog("UIVALUE UIV_SPEED=" + (int) orig_rpm); // newrpm
			if (val >= 0)
				evo.log.writeLog("RADIUSOFFSET.G=" + val); // radius
			evo.log.writeLog("UITEXT UIV_DRUM=" + jobO.drumName);
			evo.log.writeLog("UITEXT partType=" + jobO.partType); // parttype
		}

		// Keys are prefixed with the server address and written only for gversion 10.2 or later
		// when allKeys is present.
		String keys = "cdid=" + evo.def.server_ip + allKeys;
		if (evo.gversion >= 10.2) {
			if (allKeys != null) {

				prs.println("UI_TEXT=7:" + keys);
			}
			if (allJobInfo != null) {
				prs.println("UI_TEXT=8:" + allJobInfo);
			}
		}
		prs.println("ADVMODE=" + p.advmode);
		if (p.superskip)
			prs.println("SUPERSKIP=0xff");
		else
			prs.println("SUPERSKIP=0x00");

		// These bits are OR'ed into p's own flags, so they stay set on p after this call.
		if (sap.disableUV)
			p.setFlags(p.getFlags() | 0x20000); // don't use UV

		if (sap.disableBEUV)
			p.setFlags(p.getFlags() | 0x80000); // disable BEUV
		prs.println("FLAGS.L=0x" + Integer.toHexString(p.getFlags()));
		prs.println("TYPE.L=" + p.type);

		// p.advance is the default; with rip base mode 0 the advance is read from the LenHead for
		// p's dot on the raster drive, and any failure keeps p.advance.
		double adv = p.advance;

		if (p.ripbasemode == 0) {
			try {
				String tpath = new NetTbl().getRasterDrive(drives)
						.getLocalPath();
				LenHead lh = new LenHead(tpath, p.dotonly.dot, drives);
				adv = lh.getAdvance();
			} catch (Exception e) {
			}
		}

		// Secuflex enhancement halves the advance outside CDI mode, e.g. 0.02 becomes 0.01, and
		// the halved value is what gets written and timed.
		boolean enhanceFlag = !sap.cdi && evo.checkSecuflexEnhance(p.getHorRes());

		if (enhanceFlag) {
			adv /= 2.0;
		}
		if (!sap.cdi && evo.log != null) {
			evo.log.writeLog("DREHZAHL.G=" + (int) drehzahl);
			evo.log.writeLog("LASER.V0=" + format.format(leistung));
			evo.log.writeLog("******************************************************************");
		}

		// The beam table is written only when a beam was found; in CDI or TIF mode ADVBEAMS stays
		// -1.
		if (sb != null && sb.beamTable != null) {
			prs.println("BEAMTABLE.G=" + sb.beamTable);
			if (!sap.cdi & evo.log != null) {
				evo.log.writeLog("BEAMTABLE=" + sb.beamTable);
			}
		}
		prs.println("ADVBEAMS.G=" + parBeam);
		if (!sap.cdi & evo.log != null) {
			evo.log.writeLog("ADVBEAM=" + parBeam);
		}
		prs.println("DREHZAHL.G=" + (int) drehzahl);
		prs.println("ADVANCE.L=" + p.getHorRes());
		double width = p.gi.getImageWidth();
		prs.println("XSIZE.L=" + width);
		prs.println("YSIZE.L=" + p.gi.getImageHeight());

		// premount drums already got their focus offset above
		boolean doFoff = true;

		// Premount drums already wrote FOCUSOFF from the radius offset, so the per-Par focus
		// offset is left out for them.
		if (isPremountDrum)
		{
			doFoff = false;
		}

		if (doFoff) {
			prs.println("FOCUSOFF.G=" + p.Focusoffset);
		}

		// Beam rotation is written only when a maximum beam above zero is given.
		if (sap.bRotMaxBeam > 0) {
			prs.println("BEAMROTATION.G=" + p.rotVal + "/" + sap.bRotMaxBeam);
		}

		prs.println("ADVANCE.G=" + adv);
		// The final advance is kept in the inherited advance_res.
		advance_res = adv;
		prs.println("ALT_ADV.G=" + adv);
		prs.println("LASER.V0=" + leistung);

		// compute jobtime:
		int batchNo = co.batch;
		// Only the first Par of a batch (n == 0) counts as a stripe boundary. Example: with 3
		// stripes, batch 0 is first, 1 in between and 2 last; a single stripe is both first and
		// last.
		boolean isFirstStripe = (n == 0 && batchNo == 0);
		boolean isLastStripe = (n == 0 && batchNo == (co.numberOfStripes - 1));
		boolean isInbetweenStripes = (n == 0 && batchNo > 0 && !isLastStripe);

		// special case if there is only one slice!

		if (co.numberOfStripes == 1) {
			isLastStripe = true;
			isFirstStripe = true;
			isInbetweenStripes = false;
		}

		// Outside CDI mode, evo.time grows across calls. The first stripe adds the start offset
		// plus the drum change from the last speed, and every n == 0 call adds the engraving time.
		// Stripes in between add the batch offset plus the drum change, and the last stripe adds
		// the finish offset plus spin-down from this speed to 0.
		if (!sap.cdi) {
			if (isFirstStripe) {
				if (!sap.cdi & evo.log != null) {
					evo.log.writeLog("JobTime=" + evo.time
							+ " First batch, add startoffset="
							+ evo.startTOffset + "sec");
					evo.log.writeLog("Change drum speed from " + evo.lastSpeed
							+ " RPM to " + Converter.formatDouble(drehzahl)
							+ " RPM add another "
							+ evo.getDrumChangeTime(evo.lastSpeed, drehzahl)
							+ " sec");
				}
				evo.time += (int) evo.startTOffset;
				evo.time += evo.getDrumChangeTime(evo.lastSpeed, drehzahl);
			}

			// always add first strip engraving time
			if (n == 0) {
				int bt = evo.getTime(adv, parBeam, width, drehzahl);
				if (!sap.cdi & evo.log != null) {
					evo.log.writeLog("JobTime=" + evo.time + " Batch "
							+ batchNo + " add engraving time for width="
							+ Converter.formatDouble(width) + " mm @"
							+ Converter.formatDouble(drehzahl) + " RPM @Beams="
							+ parBeam + " @adv=" + adv + " mm -> " + bt
							+ " sec");
				}
				evo.time += bt;
			}

			if (isInbetweenStripes) {
				if (!sap.cdi & evo.log != null) {
					evo.log.writeLog("JobTime=" + evo.time
							+ " change time between batches, add offset="
							+ evo.batchTOffset + " sec");
					evo.log.writeLog("Change drum speed from "
							+ Converter.formatDouble(evo.lastSpeed) + " RPM to "
							+ Converter.formatDouble(drehzahl)
							+ " RPM add another "
							+ evo.getDrumChangeTime(evo.lastSpeed, drehzahl)
							+ " sec");
				}
				evo.time += evo.batchTOffset;
				evo.time += evo.getDrumChangeTime(evo.lastSpeed, drehzahl);
			}

			if (isLastStripe) {
				if (!sap.cdi & evo.log != null) {
					evo.log.writeLog("JobTime=" + evo.time
							+ " last batch shutdown drum, add offset="
							+ evo.finishTOffset + " sec");
					evo.log.writeLog("Change drum speed from "
							+ Converter.formatDouble(evo.lastSpeed) + " RPM to "
							+ 0.0 + " RPM add another "
							+ evo.getDrumChangeTime(evo.lastSpeed, 0.0) + " sec");
				}
				evo.time += evo.finishTOffset;
				evo.time += evo.getDrumChangeTime(drehzahl, 0.0);
			}

			// UV time is added once, on the last stripe, only for the four UV workflows when UV is
			// not disabled, pixel plus is off and the plate element exists. The plane picks which
			// of the plate's UV times applies, and plane values other than 0 to 3 add nothing.
			if (isLastStripe) {

				// workflows 0 to 3 use UV
				boolean hasUV = jobO.selectedWorkflow == UVSelection.ROUND
						|| jobO.selectedWorkflow == UVSelection.FLAT
						|| jobO.selectedWorkflow == UVSelection.JUSTFLAT
						|| jobO.selectedWorkflow == UVSelection.HDLETTER;

				if (!sap.disableUV && hasUV && !jobO.pixelplus && pe != null) {
					double uv = 0;
					switch (jobO.plane) {
					case 0:
						if (pe.hasRoundUV())
							uv = pe.uvm_t;
						break;
					case 1:
						if (pe.hasFlatUV())
							uv = pe.uvm1_t;
						break;
					case 2:
						if (pe.hasJustFlatUV()) {
							uv = pe.uvm2_t;
						}

						break;
					case 3:
						if (pe.hasHDLetterUV()) {
							uv = pe.uvm3_t;
						}
						break;
					}
					if (!sap.cdi & evo.log != null) {
						evo.log.writeLog("JobTime=" + evo.time + " add UV time="
								+ uv + "sec");
					}
					evo.time += uv;
				}

				if (!sap.cdi & evo.log != null) {
					evo.log.writeLog("Final JobTime=" + evo.time + "sec");
				}
			}
		}

		// The inherited printConst writes the remaining lines from the saved rotation, scan
		// orientation and template rotation.
		printConst(p, netPath, rotateFlag, scanO, lenticular, n, oldtplRot,
				sap);
		// The estimated time is written once the last stripe has been added, for versions above
		// 14.0.
		if (!sap.cdi && isLastStripe && version > 14.0) {
			prs.println("EST_TIME=" + evo.time);
		}
		// Storing this speed lets the next call measure its drum change from it.
		evo.lastSpeed = drehzahl;

		return errorState;
	}

}
