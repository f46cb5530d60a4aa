/*
 * Plain stand-in for gravd, the machine server of the engraving and exposing machine. gravd is a
 * device's server and is not rebuilt; this stand-in lets the project's gravd clients run on this
 * machine (Motor/MotorDialog, UVExposer/UVExposer, Service/DrumEditor/DrumTool, Service/Test,
 * Service/ComTest, Com/NetworkPing, the main program's machine connection). It answers each
 * request with one final reply line in the form that the clients' code parses (Com/ServerCommand
 * and the programs' event handlers), 213 (not supported) to what they never send, and sends what
 * happens on its own as broadcasts (code + 500). It keeps a job list (the .par files of a folder,
 * and the jobs it is sent with 100 URL=...), a plate list, a drum list, the engraver axis and two
 * UV modules (cuv.0, cuv.1) and a camera module (vipcam.0) in memory, moves the axis when asked and runs a started job, or a UV
 * exposure, through its broadcasts. Each job's par file is spooled as <id>.par into a spool folder
 * of its own, which it reports (SPOOLDIR=) and whose par it runs the job with. The protocol work is done by the project's own
 * Com/GravdServer.
 *
 * Start: gravd.GravdStandIn [port [job folder]], port 5542 by default.
 */
package gravd;

import com.dorviza.dfs.grapholas.Com.GDListener;
import com.dorviza.dfs.grapholas.Com.GDMessageWithClient;
import com.dorviza.dfs.grapholas.Com.GravdServer;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GravdStandIn implements GDListener {

	/** A queued job: its par file's lines and the values read from them. */
	static class Job {
		String id, url, plate, drum, qid = "ready";
		/** The kind of job its client sent (mode=), 5 the camera's quality search. */
		int mode;
		List<String> par;
		double width, rpm, adv, power, focusEnd = 2.0;
		/** The part of the job that has run (0 to 1). */
		double ran;
		/** The focus position (mm) that a focus search finds; null for other jobs. */
		Double focusFound;

		int seconds() {
			return Math.max(1, (int) Math.ceil(width / adv / rpm * 60));
		}
	}

	/** A drum of the machine (its id is its place in the list), or a known drum type. */
	static class Drum {
		int flags = 1; // a plate drum: the main program lists plates for the drum type in FLAGS
		String name;
		double circ, height, length, offset, autoOffset;

		Drum(String name, double circ, double height, double length) {
			this.name = name;
			this.circ = circ;
			this.height = height;
			this.length = length;
		}

		String line(int id, int predef) {
			return "ID=" + id + " NAME=" + enc(name) + " FLAGS=" + flags + " CIRC=" + circ + " HEIGHT=" + height
					+ " LENGTH=" + length + " SPEEDTAB=300,slow,2/600,normal,1 PREDEF=" + predef + " OFFSET=" + offset
					+ " CLAMP=0 AUTOOFFSET=" + autoOffset;
		}
	}

	/** A UV module: its state bits as the UV exposers read them, and its exposure time. */
	static class UvModule {
		final int modId, event;
		boolean enabled, trigger, active;
		int seconds = 10;

		UvModule(int modId, int event) {
			this.modId = modId;
			this.event = event;
		}

		int state() {
			return (enabled ? 0x1 : 0) | (active ? 0x210 : 0) | (trigger ? 0x8000 : 0);
		}
	}

	static final String VERSION = "305 version=5.0 os=Linux grapholas=";
	/** The laser power (W) by resolution (dpi), the same for each count of advance beams. */
	static final String POWER_TABLE = "DPI=100@1270,80@2540";
	final GravdServer server;
	final Map<String, Job> jobs = new LinkedHashMap<>();
	final Map<String, String> plates = new LinkedHashMap<>();
	final List<Drum> drums = new ArrayList<>(), knownDrums = new ArrayList<>();
	final Map<String, String> rcValues = new LinkedHashMap<>();
	final UvModule[] uv = { new UvModule(4, 4), new UvModule(5, 5) };
	double axis, maxAxis = 1300, yOffset, lastCirc = 600, defocus;
	int drumId, nextId;
	volatile Job running;
	/** The job that ended well, until the client's next (103) or retry (104). */
	Job done;
	Thread runner;
	/** The plate loader's module id and event (capl.0), and its mode: 0 by hand, 2 automatic. */
	static final int CAPL = 6;
	int caplMode;
	/** The camera module's id and event (vipcam.0): its cover, the drum's angle and the camera at the drum. */
	static final int CAM = 7;
	boolean camCoverLocked, camAtDrum;
	int camAngle;
	/** The focus offset (mm) that the exposer stores (133) and reads (118). */
	double focusOffset = 2.0;
	/**
	 * The focus position (mm) that the last focus search found (AFPOSITION of 118), -1 when it was
	 * cancelled; none while a search is queued.
	 */
	Double afPosition;
	/** The beam set that the last 118 with BEAMS= set, its keys as sent, reported by 326. */
	String beamSet = " BEAMS=1 RELOAD=0 WEAVE=0 JITTER=0";
	/** The spool folder: each job's par file as <id>.par, which a client may change before the start. */
	final File spool;

	public GravdStandIn(int port, File folder) {
		plates.put("TestPlate", "NAME=TestPlate THICKNESS=1.14 SPEED=6 POWER=50 PERI=600 UVM_T=5 UVM_E=10 BRAND=Test ENERGY=5");
		plates.put("ThinPlate", "NAME=ThinPlate THICKNESS=0.76 SPEED=8 POWER=40 PERI=800 UVM_T=3 UVM_E=8 BRAND=Test ENERGY=4");
		// no UV values: the touch panel (isCrystal) starts only such plates by hand
		plates.put("PlainPlate", "NAME=PlainPlate THICKNESS=1.14 SPEED=6 POWER=50 PERI=600 BRAND=Test ENERGY=5");
		drums.add(new Drum("Drum600", 600, 600, 1300));
		drums.add(new Drum("Drum800", 800, 800, 1300));
		knownDrums.add(new Drum("Sleeve", 500, 500, 1300));
		rcValues.put("MAXDREHZAHL", "1200");
		rcValues.put("MAXGRAVPOS", "" + maxAxis);
		rcValues.put("FOCUSHOME", "0");
		rcValues.put("CUV_ZOFFSET", "0");
		rcValues.put("MAXBEAMS", "1");
		// the main program's job start: resolution range (dpi), advance beams, area per hour by dpi
		rcValues.put("UI_MINRES", "100");
		rcValues.put("UI_MAXRES", "5080");
		rcValues.put("MAX_ADVBEAMS", "1");
		rcValues.put("PRODUCTIVITY", "1270:2,2540:1");
		// the flat images of single pixels (the fine focus search's job): their productivity, beams
		// and beam table
		rcValues.put("PRODUCTIVITY_UV2", "1270:2,2540:1");
		rcValues.put("SINGLE_PIXEL_ADVBEAMS", "1");
		rcValues.put("SELECT_BEAMTABLE_UV2", "FlatTop");
		// the pixel value of laser on in the machine's images (the patcher's output background)
		rcValues.put("SKIPOFFCOLOR", "255");
		// the machine type of the machine values (351), a Com/mctypes code: 1 SPARK, 16 DLRG
		rcValues.put("MCTYPE", "1");
		// its lasers (heads), as its machine values (351 LASERS=) report them
		rcValues.put("LASER_MAX", "1");
		// a machine of another kind: its rc values given at the start, -Dgravd.<NAME>=value
		for (String k : System.getProperties().stringPropertyNames())
			if (k.startsWith("gravd."))
				rcValues.put(k.substring(6), System.getProperty(k));
		try {
			spool = Files.createTempDirectory("gravd-spool").toFile();
		} catch (java.io.IOException e) {
			throw new IllegalStateException("no spool folder", e);
		}
		spool.deleteOnExit();
		File[] files = folder == null ? null : folder.listFiles((d, n) -> n.endsWith(".par"));
		if (files != null) {
			Arrays.sort(files);
			for (File f : files)
				addJob(f.toURI().toString(), f);
		}
		server = new GravdServer("gravd", port, false);
		server.addMessageListener(this);
		server.start();
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** Reads a par file into a new job; null when it can't be read. */
	Job addJob(String url, File file) {
		try {
			return addJob(url, Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1), file.getParentFile());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The focus search, the machine's own service job (bslsvc://localhost/focussearch?KEY=value&...
	 * as MotorDialog sends it): TRACKS tracks of ADV mm across, the focus moving FADV mm a track,
	 * centred on the working focus (the drum's diameter, the plate on both sides, the offset FOCUS).
	 * It ends with the focus axis (A2) at its last track.
	 */
	Job addServiceJob(String url) {
		Map<String, String> q = new LinkedHashMap<>();
		for (String kv : url.replaceFirst("^[^?]*\\??", "").split("&"))
			q.put(kv.replaceFirst("=.*", ""), kv.replaceFirst("^[^=]*=?", ""));
		double tracks = Double.parseDouble(q.getOrDefault("TRACKS", "1")),
				adv = Double.parseDouble(q.getOrDefault("ADV", "0.05")),
				fadv = Double.parseDouble(q.getOrDefault("FADV", "0"));
		Job j = addJob(url, new ArrayList<>(Arrays.asList("PLATE_NAME=" + q.getOrDefault("PLATE", "TestPlate"),
				"drumName=" + q.getOrDefault("DRUM", ""), "PLATE_W=" + tracks * adv, "DREHZAHL.G="
						+ q.getOrDefault("RPM", "60"), "ADVANCE.G=" + adv)), null);
		double surface = Double.parseDouble(q.getOrDefault("CIRC", "0")) / Math.PI
				+ 2 * Double.parseDouble(q.getOrDefault("THICKNESS", "0"));
		j.focusEnd = surface + Double.parseDouble(q.getOrDefault("FOCUS", "0")) + tracks * fadv / 2;
		// the best focus lies at the machine's own focus offset above the drum and plate
		j.focusFound = surface + focusOffset;
		afPosition = null;
		return j;
	}

	/**
	 * A new job of these par lines, spooled with its images (NAME=, a path or file URL, relative to
	 * the folder of the par), each as <id>.<name>; null when it can't be spooled.
	 */
	Job addJob(String url, List<String> par, File dir) {
		Job j = new Job();
		// no id starts with another, as a client finds a job's spool files by their start
		j.id = String.format("j%04d", ++nextId);
		j.url = url;
		File f = new File(spool, j.id + ".par");
		try {
			for (int n = 0; n < par.size(); n++) {
				String name = par.get(n).replaceFirst("(?i)^NAME=", "");
				File image = new File(URLDecoder.decode(name.replaceFirst("^file:/*", "/"), StandardCharsets.UTF_8));
				image = image.isAbsolute() || dir == null ? image : new File(dir, image.getPath());
				if (name.length() < par.get(n).length() && image.isFile()) {
					File to = new File(spool, j.id + "." + image.getName());
					Files.copy(image.toPath(), to.toPath());
					to.deleteOnExit();
					par.set(n, par.get(n).substring(0, 5) + to.getName());
				}
			}
			// spooled as the machine runs it: with the X offset of the job's drum, and its end
			Drum d = named(drums, parValue(par, "drumName", ""));
			par.add("XOFFSET.G=" + (d == null ? 0 : d.offset));
			par.add("#EOF");
			Files.write(f.toPath(), par, StandardCharsets.ISO_8859_1);
		} catch (Exception e) {
			return null;
		}
		f.deleteOnExit();
		spooled(j);
		jobs.put(j.id, j);
		return j;
	}

	/** Reads the job's values from its spooled par file, as a client may have changed it. */
	void spooled(Job j) {
		try {
			j.par = Files.readAllLines(new File(spool, j.id + ".par").toPath(), StandardCharsets.ISO_8859_1);
		} catch (Exception e) {
			return;
		}
		// the main program's par names its plate in MAT_INFO (PLATE_NAME in a CDI module's)
		j.plate = parValue(j.par, "PLATE_NAME", parValue(j.par, "MAT_INFO", "TestPlate"));
		j.drum = parValue(j.par, "drumName", "");
		// the main program's par holds the job's size across in AXLEN.G and XSIZE.L
		j.width = Double.parseDouble(parValue(j.par, "PLATE_W",
				parValue(j.par, "AXLEN.G", parValue(j.par, "XSIZE.L", "100"))));
		j.rpm = Double.parseDouble(parValue(j.par, "DREHZAHL.G", "600"));
		j.adv = Double.parseDouble(parValue(j.par, "ADVANCE.G", "0.05"));
		j.power = Double.parseDouble(parValue(j.par, "LASER.V0", "50"));
	}

	static String parValue(List<String> par, String key, String def) {
		for (String line : par)
			if (line.startsWith(key + "="))
				return line.substring(key.length() + 1).trim();
		return def;
	}

	/** Joins reply lines into one message: every line but the last marked as continued. */
	static String lines(int code, List<String> l) {
		if (l.isEmpty())
			return code + " ";
		StringBuilder b = new StringBuilder();
		for (int n = 0; n < l.size(); n++)
			b.append(code).append(n < l.size() - 1 ? "-" : " ").append(l.get(n)).append(n < l.size() - 1 ? "\r\n" : "");
		return b.toString();
	}

	String listLine(Job j, int pos) {
		return "ID=" + j.id + " URL=" + enc(j.url) + " OWNER=127.0.0.1 QID=" + j.qid + " QPOS=" + pos + " PLATE="
				+ enc(j.plate);
	}

	static Drum named(List<Drum> list, String name) {
		for (Drum d : list)
			if (d.name.equals(name))
				return d;
		return null;
	}

	String globalPar() {
		return "326 FOCUS=" + focusOffset + " MAXPOWER=100 INPUTS=0 OUTPUTS=0 LASTCIRC=" + lastCirc + " YOFFSET=" + yOffset
				+ beamSet + " LASERMASK=1 LOCKCIRC=0 DEFCON=0 DRUMID=" + drumId + " DEFOCUS=" + defocus
				+ (afPosition == null ? "" : " AFPOSITION=" + afPosition);
	}

	/**
	 * The laser power table of a mode (1: the flat images of single pixels), a line for each count
	 * of advance beams up to MAX_ADVBEAMS.
	 */
	List<String> powerTable(int mode) {
		List<String> l = new ArrayList<>();
		for (int adv = 1; adv <= Integer.parseInt(rcValues.get("MAX_ADVBEAMS")); adv++)
			l.add("ADV=" + adv + " BC=" + adv + " NR=1 " + POWER_TABLE + " MODE=" + mode);
		return l;
	}

	/** A value that is no number is answered with 204 (bad parameter). */
	@Override
	public synchronized void getGDMessage(GDMessageWithClient g) {
		try {
			answer(g);
		} catch (NumberFormatException e) {
			g.answer("204 ");
		}
	}

	void answer(GDMessageWithClient g) {
		int cmd = g.getNumber();
		String p = g.getParametersAsStr().trim();
		String first = p.isEmpty() ? "" : p.split(" ")[0];
		String id = g.getKeyValue("ID").isEmpty() ? first.toLowerCase() : g.getKeyValue("ID");
		Job j = jobs.get(id);
		if (j != null && j != running)
			spooled(j);
		switch (cmd) {
		case 0:
			return;
		case 1:
			// 20.0, or a machine of another version (-Dgravd.GRAPHOLAS=19.0)
			g.answer(VERSION + rcValues.getOrDefault("GRAPHOLAS", "20.0"));
			return;
		case 100: {
			String url = g.getKeyValue("URL").isEmpty() ? URLDecoder.decode(first, StandardCharsets.UTF_8)
					: g.getKeyValue("URL");
			// the main program sends file:/%2f<path>
			String service = URLDecoder.decode(url, StandardCharsets.UTF_8);
			Job n = service.startsWith("bslsvc:") ? addServiceJob(service)
					: addJob(url, new File(URLDecoder.decode(url.replaceFirst("^file:", ""), StandardCharsets.UTF_8)
							.replaceFirst("^/+", "/")));
			if (n == null) {
				g.answer("230 ID=" + enc(url) + " LDEXIT=1");
				return;
			}
			n.mode = g.getKeyValueInt("mode");
			g.answer("300 ID=" + n.id + " QPOS=" + jobs.size());
			server.sendBroadcast("800 ID=" + n.id + " QPOS=" + jobs.size());
			// loaded: ready to start
			server.sendBroadcast("801 ID=" + n.id + " QPOS=" + jobs.size());
			return;
		}
		case 101:
			if (j == null || j == running) {
				g.answer(j == null ? "201 " : "202 ");
				return;
			}
			jobs.remove(id);
			if (j == done)
				done = null;
			g.answer("324 ID=" + id);
			return;
		case 102:
			if (j == null) {
				g.answer("201 ");
				return;
			}
			Map<String, Job> rest = new LinkedHashMap<>(jobs);
			rest.remove(id);
			jobs.clear();
			jobs.put(id, j);
			jobs.putAll(rest);
			g.answer("327 ID=" + id + " QPOS=0");
			return;
		case 105:
		case 107: {
			List<String> l = new ArrayList<>();
			int pos = 0;
			for (Job q : jobs.values())
				if (cmd == 105 || q == j)
					l.add(listLine(q, ++pos));
			g.answer(lines(303, l));
			return;
		}
		case 103: // next: the done job leaves the list
			g.answer("200 ");
			if (done != null) {
				jobs.remove(done.id);
				server.sendBroadcast("824 ID=" + done.id);
				done = null;
			}
			return;
		case 104: // retry: the done job is ready again
			if (done == null) {
				g.answer("201 ");
				return;
			}
			done.qid = "ready";
			g.answer("301 ID=" + done.id);
			done = null;
			return;
		case 106:
			g.answer("304 NJOBS=" + jobs.size() + " NRUN=" + (running == null ? 0 : 1) + " NRDY="
					+ (jobs.size() - (running == null ? 0 : 1)) + " NLD=0 NWAIT=0");
			return;
		case 113:
			g.answer("322 RUNMASK=0xb8 STARTMASK=0xb8");
			return;
		case 115:
			g.answer(lines(325, new ArrayList<>(plates.values())));
			return;
		case 116:
		case 117: {
			String name = g.getKeyValue("NAME");
			if (name.isEmpty()) {
				g.answer("204 ");
				return;
			}
			if (cmd == 116)
				plates.put(name, p);
			else
				plates.remove(name);
			g.answer("200 ");
			server.sendBroadcast(cmd == 116 ? "829 " + p : "828 NAME=" + enc(name));
			return;
		}
		case 118:
			if (!g.getKeyValue("YOFFSET").isEmpty())
				yOffset = Double.parseDouble(g.getKeyValue("YOFFSET"));
			if (!g.getKeyValue("LASTCIRC").isEmpty())
				lastCirc = Double.parseDouble(g.getKeyValue("LASTCIRC"));
			if (!g.getKeyValue("DEFOCUS").isEmpty())
				defocus = Double.parseDouble(g.getKeyValue("DEFOCUS"));
			if (!g.getKeyValue("BEAMS").isEmpty()) {
				Integer.parseInt(g.getKeyValue("BEAMS"));
				beamSet = "";
				for (String k : Arrays.asList("BEAMS", "RELOAD", "WEAVE", "JITTER", "BALANCE", "PHASE"))
					beamSet += g.getKeyValue(k).isEmpty() ? "" : " " + k + "=" + g.getKeyValue(k);
			}
			g.answer(globalPar());
			return;
		case 133: // the focus offset that a focus search found: stored, then read again (118)
			focusOffset = Double.parseDouble(g.getKeyValue("OFFSET"));
			g.answer("200 ");
			server.sendBroadcast("849 TYPE=FOCUS-OFFSET EVENT=0 INFO=1");
			return;
		case 119: {
			String name = g.getKeyValue("NAME");
			String v = rcValues.get(name.toUpperCase());
			g.answer("330 NAME=" + name + (v == null ? "" : " VAL=" + v));
			return;
		}
		case 121:
			rcValues.put(g.getKeyValue("NAME").toUpperCase(), g.getKeyValue("VALUE"));
			g.answer("200 ");
			return;
		case 124:
			g.answer("338 TYPE=0 UP=1 LEVEL=0 OVERDUE=0 COUNT=0 BASE=0 REFDATE=0 WHEN=0 IV=0 DUR=0 FLAGS=0");
			// MotorDialog (the one client that asks 124) asks for neither, and the jobs it makes
			// need them: the machine sends them to it with its maintenance values. The beam table
			// holds a beam set for each count of advance beams up to MAX_ADVBEAMS that the MAXBEAMS
			// beams allow, in the lines Tools/Quality reads.
			List<String> beamTable = new ArrayList<>();
			int maxBeams = Integer.parseInt(rcValues.get("MAXBEAMS"));
			for (int adv = 1; adv <= Integer.parseInt(rcValues.get("MAX_ADVBEAMS")) && adv <= maxBeams; adv++)
				beamTable.addAll(Arrays.asList("ADV_BEAMS=" + adv, "Beams=" + adv));
			g.answer(lines(809, beamTable));
			// the laser power table, and the same power of its flat images of single pixels (MODE=1)
			List<String> power = powerTable(0);
			power.addAll(powerTable(1));
			g.answer(lines(858, power));
			// and, as its file data, the spool folder, a file URL
			g.answer("809 SPOOLDIR=" + spool.toPath().toUri());
			return;
		case 127:
			g.answer("351 MCTYPE=" + rcValues.get("MCTYPE") + " MCVER=5.0 AXIS_MASK=5 LASERS=" + rcValues.get("LASER_MAX")
					+ " VACUUM=1 SEMIPL=0 ADCMAX=4095 QMAX=20"
					+ " LASER_OPERATION_MODE=0 AUTOFOCUS=1 AXMAX.0=" + maxAxis + " AXMAX.2=200 ALL_LASIL_BITS=1 INITBUSY=0"
					+ " MCFLAGS=0 ILSZ=1 ESSZ=1");
			return;
		case 126: { // a file it holds, in <top>/lib/ (the main program's boost table plate-parameter.ref)
			File f = new File(System.getProperty("GRAPHOLASTOP") + File.separator + "lib", g.getKeyValue("NAME"));
			try {
				g.answer(lines(309, Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)));
			} catch (java.io.IOException e) {
				g.answer("213 ");
			}
			return;
		}
		case 128:
			g.answer(lines(358, powerTable(0)));
			return;
		case 132:
			drumCommand(g);
			return;
		case 134: // the drum encoder's correction that Zero Search's second step finds: no client reads it back
			g.answer("200 ");
			return;
		case 145:
			g.answer("372 PROFILES=0 NOPROFILE=1 NOLIST=0 FLAGS=0 NAME=default");
			return;
		case 147:
			g.answer("373 ");
			return;
		case 160:
			if (j == null || running != null) {
				g.answer(j == null ? "201 " : "202 ");
				return;
			}
			running = j;
			j.qid = "run-busy";
			j.ran = 0;
			g.answer("302 ID=" + j.id);
			// a DLRG machine (16) engraves without the focus axis: its focus is off
			server.sendBroadcast("833 FOCUS=" + ("16".equals(rcValues.get("MCTYPE")) ? "off" : "ok") + " A0=" + axis + " A1=0 A2=2.0 POS=ok TIME=" + j.seconds() + " EFLAGS=0");
			return;
		case 162:
			g.answer("200 ");
			if (running != null && runner == null) {
				runner = new Thread(this::run, "gravd job");
				runner.start();
			}
			return;
		case 163:
			g.answer("200 ");
			if (running != null)
				endJob(1);
			return;
		case 165:
			g.answer("312 AX=" + g.getKeyValueInt("AX") + " POS=" + (g.getKeyValueInt("AX") == 0 ? axis : 0)
					+ " DONE=1 FLAGS=0x20004");
			return;
		case 167: {
			String pos = g.getKeyValue("POS");
			double to = pos.equalsIgnoreCase("RESTART") ? 0 : Double.parseDouble(pos);
			if (running != null || to < 0 || to > maxAxis) {
				g.answer(running != null ? "202 " : "204 ");
				return;
			}
			axis = to;
			g.answer("200 ");
			position();
			return;
		}
		case 168:
		case 169:
			g.answer("313 STOP=0 ILM=0 ESM=0 ILMOD=0");
			return;
		case 173:
			if (j == null) {
				g.answer("201 ");
				return;
			}
			Drum d = named(drums, j.drum);
			double circ = d == null ? lastCirc : d.circ, height = d == null ? lastCirc : d.height;
			g.answer("323 ID=" + j.id + " JOBSIZE=" + j.width + " CNT=1 RPM=" + j.rpm + " ADV=" + j.adv + " SIZE="
					+ j.width + " ESTTIME=" + j.seconds() + " FOCUS=" + focusOffset + " CIRCUM=" + circ + " POWER=" + j.power + " PLATE="
					+ enc(j.plate) + " HEIGHT=" + height + " JOBHEIGHT=" + height);
			return;
		case 187:
			g.answer("347 MASK=1 EMASK=1 SMASK=1");
			return;
		case 178: // an output port switched (MotorDialog's Service Tools): taken
			g.answer("200 ");
			return;
		case 189:
			// the drum's servo (module 1, state 17): it can lock the drum (bit 0x20 of P1)
			if (g.getKeyValueInt("MODID") == 1) {
				g.answer("348 MODID=1 STATE=0 P0=0 P1=32 P2=0 P3=0");
				return;
			}
			if (g.getKeyValueInt("MODID") == CAM) {
				cameraCommand(g);
				return;
			}
			uvCommand(g);
			return;
		case 192: {
			List<String> l = new ArrayList<>();
			for (int n = 0; n < uv.length; n++)
				l.add("MODID=" + uv[n].modId + " INP=0/0 OUT=0/0 ADC=0 EVENT=" + uv[n].event + " NAME=cuv." + n
						+ " IL=0/0 ES=0/0 BTN=0/0");
			// the plate loader that a touch-panel machine reports (MotorDialog builds its capl from it)
			l.add("MODID=" + CAPL + " INP=0/0 OUT=0/0 ADC=0 EVENT=" + CAPL + " NAME=capl.0 IL=0/0 ES=0/0 BTN=0/0");
			// the camera module of the quality search (the measuring camera itself is a device of its own)
			l.add("MODID=" + CAM + " INP=0/0 OUT=0/0 ADC=0 EVENT=" + CAM + " NAME=vipcam.0 IL=0/0 ES=0/0 BTN=0/0");
			g.answer(lines(354, l));
			return;
		}
		case 194: {
			if (j == null) {
				g.answer("201 ");
				return;
			}
			List<String> l = new ArrayList<>();
			l.add("name=" + j.id + ".par");
			l.addAll(j.par);
			g.answer(lines(309, l));
			return;
		}
		case 108:
		case 114:
		case 120:
		case 146:
		case 161:
		case 164:
			g.answer("200 ");
			return;
		default:
			g.answer("213 ");
		}
	}

	/** 132 MODE=...: lists, reads, changes, selects, adds and removes drums. */
	void drumCommand(GDMessageWithClient g) {
		String mode = g.getKeyValue("MODE");
		int id = g.getKeyValueInt("ID"), attr = g.getKeyValueInt("ATTR");
		Drum d = id >= 0 && id < drums.size() ? drums.get(id) : null;
		if (mode.equals("list-drum") || mode.equals("list-known-drum")) {
			List<Drum> list = mode.equals("list-drum") ? drums : knownDrums;
			List<String> l = new ArrayList<>();
			for (int n = 0; n < list.size(); n++)
				l.add(list.get(n).line(n, list == drums ? 0 : 1));
			g.answer(lines(363, l));
		} else if (mode.equals("get-drum-attr") && d != null) {
			double v = attr == 35 ? d.circ : attr == 37 ? d.offset : attr == 32 ? d.flags : d.autoOffset;
			g.answer("361 ID=" + id + " NAME=" + enc(d.name) + " ATTR=" + attr + " VALUE=" + v);
		} else if (mode.equals("set-drum-attr") && d != null) {
			String v = g.getKeyValue("VALUE");
			if (attr == 32)
				d.flags = Integer.decode(v);
			else if (attr == 35)
				d.circ = Double.parseDouble(v);
			else if (attr == 37)
				d.offset = Double.parseDouble(v);
			else
				d.autoOffset = Double.parseDouble(v);
			g.answer("200 ");
		} else if (mode.equals("select") && named(drums, g.getKeyValue("NAME")) != null) {
			drumId = drums.indexOf(named(drums, g.getKeyValue("NAME")));
			g.answer("200 ");
			server.sendBroadcast("849 TYPE=DRUM EVENT=1 INFO=" + drumId);
		} else if (mode.equals("add-drum") && named(drums, g.getKeyValue("NAME")) == null) {
			Drum ref = named(drums, g.getKeyValue("REF"));
			ref = ref != null ? ref : named(knownDrums, g.getKeyValue("REF"));
			drums.add(ref == null ? new Drum(g.getKeyValue("NAME"), lastCirc, lastCirc, maxAxis)
					: new Drum(g.getKeyValue("NAME"), ref.circ, ref.height, ref.length));
			g.answer("361 ID=" + (drums.size() - 1) + " NAME=" + enc(g.getKeyValue("NAME")));
		} else if (mode.equals("rm-drum") && drums.remove(named(drums, g.getKeyValue("NAME")))) {
			drumId = Math.min(drumId, drums.size() - 1);
			g.answer("200 ");
		}
		else
			g.answer("204 ");
	}

	/** 189 MODID= CMD= [P0=]: the UV modules' commands, answered as their exposers read them. */
	void uvCommand(GDMessageWithClient g) {
		UvModule m = null;
		for (UvModule x : uv)
			if (x.modId == g.getKeyValueInt("MODID"))
				m = x;
		int c = g.getKeyValueInt("CMD"), p0 = g.getKeyValueInt("P0");
		if (m == null && g.getKeyValueInt("MODID") == CAPL) {
			// the plate loader holds no plate and moves none: its state (100) is idle, in its mode
			if (c == 101)
				caplMode = p0;
			g.answer("348 MODID=" + CAPL + " STATE=0 P0=" + (c == 100 ? 0 : p0) + " P1="
					+ (c == 100 && caplMode == 2 ? 1 : 0) + " P2=0 P3=0");
			return;
		}
		if (m == null) {
			g.answer("213 ");
			return;
		}
		String r = "348 MODID=" + m.modId + " STATE=0 ";
		switch (c) {
		case 0: // mode: enabled is the ready bit here
			g.answer(r + "P0=" + (m.enabled ? 0x100 : 0) + " P1=0 P2=0 P3=0");
			return;
		case 14: // alignment and scaling of supply P0
			g.answer(r + "P0=100 P1=100 P2=0 P3=0");
			return;
		case 18: // version flags, supply count, type
			g.answer(r + "P0=1 P1=2 P2=0 P3=0");
			return;
		case 20: // aperture width, 1/65536 mm
			g.answer(r + "P0=" + 20 * 65536 + " P1=0 P2=0 P3=0");
			return;
		case 23: // emitters of supply P0
			g.answer(r + "P0=" + p0 + " P1=10 P2=0 P3=0");
			return;
		case 1:
			m.enabled = p0 == 1;
			break;
		case 6:
			m.trigger = m.active = false;
			break;
		case 21:
			m.seconds = Math.max(1, p0);
			break;
		case 25:
			m.trigger = m.enabled;
			break;
		case 26:
			if (m.trigger) {
				m.trigger = false;
				m.active = true;
				UvModule e = m;
				new Thread(() -> expose(e), "gravd uv").start();
			}
			break;
		default:
			break;
		}
		g.answer(r + "P0=" + p0 + " P1=0 P2=0 P3=0");
		if (c == 1 || c == 6 || c == 25 || c == 26)
			uvEvent(m);
	}

	/**
	 * 189 MODID=7 CMD= [P0=]: the camera module's commands, 1 query (P0 answered: 1 the camera at the
	 * drum, 8 the cover locked), 2 move the camera to the drum (P0=1) or back, 3 turn the drum to the
	 * angle P0 (1/1000 degree), 4 lock (P0=1) or release the cover; each is answered with the state
	 * and then reported done, INFO=command<<8|state.
	 */
	void cameraCommand(GDMessageWithClient g) {
		int c = g.getKeyValueInt("CMD"), p0 = g.getKeyValueInt("P0");
		if (c == 2)
			camAtDrum = p0 == 1;
		else if (c == 3)
			camAngle = p0;
		else if (c == 4)
			camCoverLocked = p0 == 1;
		else if (c != 1) {
			g.answer("213 ");
			return;
		}
		g.answer("348 MODID=" + CAM + " STATE=0 P0=" + (c == 1 ? (camAtDrum ? 1 : 0) | (camCoverLocked ? 8 : 0) : p0)
				+ " P1=" + camAngle + " P2=0 P3=0");
		server.sendBroadcast("849 TYPE=MISC EVENT=" + CAM + " INFO=" + (c << 8));
	}

	void uvEvent(UvModule m) {
		server.sendBroadcast("849 TYPE=MISC EVENT=" + m.event + " INFO=" + m.state());
	}

	/** A UV module exposes for its exposure time, then reports that it is done. */
	void expose(UvModule m) {
		try {
			Thread.sleep(m.seconds * 1000L);
		} catch (InterruptedException e) {
		}
		synchronized (this) {
			if (m.active) {
				m.active = false;
				uvEvent(m);
			}
		}
	}

	/** The started job engraves across its width, then ends. */
	void run() {
		Job j = running;
		int steps = j.seconds() * 2;
		double start = axis;
		server.sendBroadcast("810 ID=" + j.id);
		for (int n = 1; n <= steps; n++) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (this) {
				if (running != j)
					return;
				axis = Math.min(maxAxis, start + j.width * n / steps);
				j.ran = (double) n / steps;
				server.sendBroadcast("841 RVEC=1 POWER=" + j.power + " VACUUM=1 TEMP=20 A0=" + axis + " A1=0 A2=2.0 PRO="
						+ (1000 * n / steps) + " IL=0");
			}
		}
		synchronized (this) {
			if (running != j)
				return;
			endJob(0);
		}
		if (j.mode != 5)
			return;
		// after the quality search the head moves back to its strip, for the camera
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			return;
		}
		synchronized (this) {
			if (running == null) {
				axis = start;
				position();
			}
		}
	}

	/** The engraver axis is where it was sent: axis OK, calibrated, done. */
	void position() {
		server.sendBroadcast("812 AX=0 POS=" + axis + " DONE=1 FLAGS=0x20004");
		server.sendBroadcast("814 ");
	}

	/** Stops the running job; a job that ended well stays done until the client's next or retry. */
	synchronized void endJob(int exit) {
		Job j = running;
		running = null;
		runner = null;
		// the tracks and seconds that ran: all of them when it ended well, a part when cancelled
		server.sendBroadcast("811 TRACK=" + (int) (j.width / j.adv * j.ran) + " A0=" + axis + " A1=0 A2=" + j.focusEnd);
		position();
		if (exit == 0)
			server.sendBroadcast("820 ID=" + j.id);
		server.sendBroadcast("821 ID=" + j.id + " EXIT=" + exit + " DUR=" + Math.round(j.seconds() * j.ran));
		if (j.focusFound != null)
			afPosition = exit == 0 ? j.focusFound : -1;
		if (exit == 0) {
			j.qid = "run-done";
			done = j;
		} else {
			// after an abort the machine is zeroed again, which ends the client's initialising
			server.sendBroadcast("849 TYPE=REZERO EVENT=0 INFO=0");
			// and the cancelled job leaves the list, which ends the client's run
			jobs.remove(j.id);
			server.sendBroadcast("824 ID=" + j.id);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5542;
		new GravdStandIn(port, args.length > 1 ? new File(args[1]) : null);
		System.out.println("gravd stand-in on port " + port);
		Thread.currentThread().join();
	}
}
