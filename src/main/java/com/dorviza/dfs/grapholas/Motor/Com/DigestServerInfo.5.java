package com.dorviza.dfs.grapholas.Motor.Com;

import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Models.ProfileObject;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Motor.Ui.CrystalBoostEditUi;
import com.dorviza.dfs.grapholas.Tools.BSLPreviewInfo;
import com.dorviza.dfs.grapholas.Tools.BSLPreviewObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.IPListObject;
import com.dorviza.dfs.grapholas.Tools.JListObject;
import com.dorviza.dfs.grapholas.Tools.Quality;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

/**
 * Handlers for server status messages; each one writes the results into the dialog's model and UI
 * through md.
 */
public class DigestServerInfo  extends ReceiveEvents {

    boolean powersearch = false;
    MotorDialog md;

	public void gotSTS_Profile(ProfileObject[] p) {
		// p[0] only carries the profile count, so the real profiles start at index 1 and only
		// those are sorted by name.
		int pNo = p[0].numberOfProfiles;
		if (pNo > 0) {
			Vector<ProfileObject> tmp = new Vector<ProfileObject>();
			for (int n = 1; n < p.length; n++) {
				tmp.addElement(p[n]);
			}
			//p[0] enthält Info über Anzahl
			//jetzt diesen Vector sortieren
			Collections.sort(tmp, new Comparator() {
						public int compare(Object o1, Object o2) {
							ProfileObject c1 = (ProfileObject) o1;
							ProfileObject c2 = (ProfileObject) o2;
							return c1.profileName.compareTo(c2.profileName);
						}
					});
			//Offset von 1, weil p[0] in p[0] bleibt und alle ProfileObjects
			//folgen
			ProfileObject[] sp = new ProfileObject[p.length];
			sp[0] = p[0];
			for (int n = 1; n < sp.length; n++) {
				sp[n] = (ProfileObject) tmp.elementAt(n - 1);
			}
			md.model.profile = sp;
			for (int n = 1; n < sp.length; n++) {
				if (sp[n].profileName != null) {
					md.profiles.add(sp[n].createMenu(md.pli));
					if (sp[n].isActive()) {
						// selProfile is an index into the sorted array, so it must be set after
						// sorting; if several profiles are active, the last one in name order
						// wins.
						md.model.selProfile = n;
					}
				}
			}
		}


		//zur Anzeige der Crystal-Tabelle muss diese geladen werden
		if (md.model.isCrystal) {
			// Loading depends on the profile and selProfile set above, so it must run after them.
			md.model.boost_model.dmodel.load(md.model.profile,md.model.selProfile);
			CrystalBoostEditUi ui=md.ui.getCrystalBoostEditUi();
			ui.ftable.setData(md.model.boost_model.getFirstTableData());
			Vector<String> data=md.model.boost_model.getSecondTableData();
			ui.btable.setData(data);
			ui.ftable.setSelectedRow(0);
			md.model.boost_model.firstSelected(0);
			md.model.boost_model.setViewdata();
			// Filling the tables is not a user edit, so the modified flag is cleared last.
			md.model.boost_model.setModified(false);//beim Laden
		}
	}

	public void gotSTS_LIST(JListObject[] res, int cmd_o) {
		boolean askForJobInfo = true;
		for (int ind = 0; ind < res.length; ind++) {
            Jobs.Job j = processListEntry(md, res[ind], cmd_o);
      md.model.updateAutoStatusInfo();
			if (md.evo.is50Protocoll && !askForJobInfo) {
				if (res[ind].batches != null) {
					j.focus = res[ind].batches[0].focus;
					try {
		                        j.setPlateName(URLDecoder.decode(res[ind].plate,"UTF-8"));
					} catch (Exception e) {
            }
                    			j.circ = res[ind].circumference;
                    			j.oldsize = res[ind].jobsize;
                    			if (j.jobsize == 0.0) j.jobsize = j.oldsize;
		    			j.estTime = res[ind].esttime;
				}
                		md.model.jobs.setElementAt(j, j.Id);
                // disable die Jobbuttons
				md.model.setJobEnable(false);
				md.model.refreshJobInfo(j.Id);
			} else {
				try {
					// Jobs with a status from 20 to 30 inclusive get two follow-up requests; a
					// failure here is ignored so the remaining entries are still processed.
					if (j != null && ( j.status == 30 ||
						(j.status>=20 && j.status <30))) {
						md.sendInfo(194,j.Id);
						md.sendInfo(173,j.Id);
					}
				}
				catch (Exception e) {}
			}
		}
	     md.model.updateQueue();
		if (md.evo.machineType==16)
			md.menuEnable(true);


		// filterList is one-shot: it is cleared once the special jobs are deleted.
		if (md.filterList) {
			md.deleteSpecialJobs();
			md.filterList=false;
		}



		md.model.updateQueue();
                if (md.evo.is50Protocoll) {
			md.menuEnable(true);
			// The flag is cleared before tryStart so a pending start runs only once.
			if (md.xapl != null && md.mOh.requestToStartAfterSTSReady) {
				md.mOh.requestToStartAfterSTSReady=false;
				md.xapl.tryStart();
			}
		}

               // gotSTS_LIST finished
		md.model.setJobEnable(true);
	}

	public void gotSTS_JOBSIZE(Object[] o) {
		// Fields used here: o[0] id, o[1] job size, o[6] estimated time, o[7] focus values, o[8]
		// circumference, o[10] encoded plate name, o[11]/o[12] height values.
		String jsize_id = (String) o[0];
            Jobs.Job j = md.model.jobs.elementAt(jsize_id);
            if (j != null) {
				if (o[7] != null) {
					double[] bal = (double[]) o[7];
					j.focus = bal[0];
				}
				if (o[11] != null) {
					double[] bal = (double[]) o[11];
					j.setHeight(getMax(bal));
				}
				// When both arrays are present, the maximum of o[12] overwrites the one taken from
				// o[11].
				if (o[12] != null) {
					double[] bal = (double[]) o[12];
					j.setHeight(getMax(bal));
				}
				if (o[10] != null) {
		                    try {
        		                j.setPlateName(URLDecoder.decode((String)o[10],"UTF-8"));
					} catch (Exception ex) {
        		                    // If decoding fails, the raw plate name is kept.
        		                    j.setPlateName((String)o[10]);
		                    }
				}
				if (o[8] != null) j.circ = (Double) o[8];
				if (o[1] != null) {
					j.oldsize = (Double) o[1];
					// The new size only fills jobsize while it is still 0.0, so a size already set
					// is not overwritten.
					if ( j.jobsize == 0.0 ) j.jobsize = j.oldsize;
				}
				if (o[6]!=null) j.estTime = (Integer) o[6];
				if ( jsize_id.equals(md.focusId) ) j.plate_type = md.f_plate_type;

                md.model.jobs.setElementAt(j,jsize_id);
                System.out.println("sts_jobsize in DigestServerInfo.checkMessage(): got id="+jsize_id+" qid:="+j.qid+" j.estTime="+j.estTime+" j.height="+j.getHeight());
                md.model.setJobEnable(false);
                md.model.refreshJobInfo(jsize_id);
      // Enable nur, wenn nicht in der Autoqueue !
			md.model.enableStartButton(md.model.getMStatus() == 0 & md.model.jobs.size() > 0 & !md.automatic);
      md.model.updateQueue();
			md.menuEnable(true);
			if (md.xapl != null && md.mOh.requestToStartAfterSTSReady) {
				md.mOh.requestToStartAfterSTSReady=false;
				md.xapl.tryStart();
			}

            }

               // gotSTS_JOBSIZE finished
		md.model.setJobEnable(true);
	}

	public void gotSTS_JOBCOUNT(Object[] o) {
		int reqAmount = (Integer) o[0];
		// A count that differs from the local queue triggers a full list reload.
		if (reqAmount != md.model.jobs.size()) {
		md.log.writeLog("DigestServerInfo.checkMessage(): ServerQueue is not equal internal Queue:"+reqAmount+" != "+md.model.jobs.size());
		md.getList();
		}
	}

	//handles List of Strings or file
	public void gotSTS_FILEDATA(Vector res) {
		Vector v = new Vector();
		for (int ind = 0; ind < res.size(); ind++) {
			String tmpS = (String) res.elementAt(ind);
			v.addElement(tmpS);
		}
		String[] lines = new String[v.size()];
		v.copyInto(lines);
		// check for beamtable start or spooldir line
		int which = 0; // begin
                int spoolIndex = -1;
		// The first line starting with ADV_BEAMS or SPOOLDIR decides the mode, and the search
		// stops there; with neither, the lines are handled as .par preview data.
		for (int ind = 0; ind < lines.length; ind++) {
			if (lines[ind].toString().startsWith("ADV_BEAMS")){
				which = 1;
				break;
			}
		if (lines[ind].toString().startsWith("SPOOLDIR")) {
			   spoolIndex=ind;
			   which=2;
			   break;
                        }

		}
            if (which == 1) {
			//we have a beamtable
			md.quality = new Quality(10);
			md.quality.loadABSBeamTableFromVector(lines,"abs_beamtable.qual",null);
			// A nonzero simple_error means the beam table could not be used, so noSimpletable
			// handles it; only on success is askForBeamTable cleared.
			if (md.quality.simple_error != 0) {
				noSimpletable(md,md.mProps.ServerID,true);
			}
			else
                	        md.askForBeamTable=false;
            }
          else {
		// we have a Spooldir
             	 if (which == 2) {
			String pathline=(String)lines[spoolIndex].toString();
                	// Jetzt auswerten
			try {
				String [] kvp=Utils.getSeparatedValuesS(pathline,'=');
				// The value is the text after '=', with quotes removed.
				String spoolDir = kvp[1].replaceAll("\"","");
				// encoded backslash becomes a slash
				int i=spoolDir.indexOf("%5C");
				if (i>=0) {
					String f = spoolDir.substring(0,i);
					String b = spoolDir.substring(i+3,spoolDir.length());
					spoolDir = f+"/"+b;
				}
				if (spoolDir.startsWith("file:/")) {
					spoolDir = spoolDir.substring(6,spoolDir.length());
				}
				String [] dirs = Utils.getSeparatedValuesS(spoolDir,'/');
				String pa = "";
				for (int n=0;n<dirs.length;n++) {
					pa+=dirs[n]+File.separator;
				}
				// md.spoolDir and md.stepTarget always end with File.separator.
				if (!pa.endsWith(File.separator)) pa+=File.separator;
				md.spoolDir=pa;
				md.stepTarget = md.evo.UiData;
				if (!md.stepTarget.endsWith(File.separator)) md.stepTarget+=File.separator;
			}
                        catch (Exception e) { md.spoolDir = null;}
			} // end getSpooldir
                else {
		   //.par Preview handling
			Vector<String> files = updateJobInfoWithPar(md,lines);
			if ( files != null ) {
			    String id = isParFile(lines);
			    for (int n=0; n < files.size(); n++) {
				String command="FILE=";
				try {
					command+=URLEncoder.encode(files.lastElement(),"UTF-8");
				}
				catch (Exception e) {}
				command+=" TAG=_BSL_RIPINFO0 SN="+id;
				md.sendInfo(137,command);
			    }
			    if (files.size()>0) {
				String command="FILE=";
				try {
					command+=URLEncoder.encode(files.lastElement(),"UTF-8");
				}
				catch (Exception e) {}
				command+=" TAG=_BSL_PREINFO SN="+id;
				md.sendInfo(137,command);

				command="FILE=";
				try {
					command+=URLEncoder.encode(files.lastElement(),"UTF-8");
				}
				catch (Exception e) {}
				command+=" TAG=_BSL_PREVIEW SN="+id;
				// the preview is requested later on demand
				int index = md.model.jobs.getIndexById(id);
				if (index>=0) {
					Jobs.Job job=(Jobs.Job)md.model.jobs.elementAt(index);
					job.previewUrl = command;
				}
			    }
			    }
		}
	} // END not beamtable
	}
	public void askForPreviewImage(Jobs.Job j) {
		if (j.previewUrl != null) {
			md.sendInfo(137,j.previewUrl);
		}
	}

	public void gotSTS_BData(Object[] o, Vector res) {

		boolean lentag = false;
		if (o[0] != null) {
		    String lt = (o[0]).toString();
		    lentag = (lt.equalsIgnoreCase("lentag"));
		}

		// Only "lentag" replies with no o[3] are handled; o[2] is the byte size, o[1] the tag and
		// o[4] the job id.
		if (o[3]!=null | !lentag) return;
		int size =0;
		if (o[2]!=null)
		size = (Integer)o[2];
		String id = "";
		if (o[4]!=null)
		id = o[4].toString();

		String which ="";
		if (o[1] != null) which = o[1].toString();

		if (which.equalsIgnoreCase("_BSL_RIPINFO0")) {
			// Handling Ripinfos
			int index = md.model.jobs.getIndexById(id);
			if (index >= 0) {
				Jobs.Job job=(Jobs.Job)md.model.jobs.elementAt(index);
				if (job != null && res.size()>1) {
                                    String line = "";
                                    // Element 0 of res is skipped; the payload is the rest joined
                                    // together.
                                    for (int n=1;n<res.size();n++) line+=res.elementAt(n);
                                    try {
                                        String l = URLDecoder.decode(line, "UTF8");
                                        String tmp=l.toLowerCase();
                                        boolean hdFlexo = tmp.indexOf("=hd")>=0;
                                        // hdFlexo is sticky: once set it stays true.
                                        job.hdFlexo |= hdFlexo;
					md.model.jobs.setElementAt(job,index);
                                    } catch (Exception e) {}
				}
			}
			}
			// end RIPINFO
			else if (which.equalsIgnoreCase("_BSL_PREINFO")) {
				int index = md.model.jobs.getIndexById(id);
				if (index >= 0) {
					Jobs.Job job=(Jobs.Job)md.model.jobs.elementAt(index);
					job.preInfo = new BSLPreviewInfo();
					String line = "";
					for (int n=1;n<res.size();n++) line+=res.elementAt(n);
					try {
						String l = URLDecoder.decode(line, "UTF8");
						job.preInfo.readTag(l);
					} catch (Exception e) {}
				}
				// end PREINFO
			}
			else if (which.equalsIgnoreCase("_BSL_PREVIEW")) {
				int index = md.model.jobs.getIndexById(id);
				if (index >= 0) {
					Jobs.Job job=(Jobs.Job)md.model.jobs.elementAt(index);
					job.preObj = new BSLPreviewObject();
					String line = "";
					for (int n=1;n<res.size();n++) line+=res.elementAt(n);
					try {
						byte[] by = Converter.decodeBinaryHexBytes(line,size);
						job.preObj.init(by);
						md.evo.preObj = job.preObj ;
						// preview loading is finished
						md.evo.previewImageLoading=false;
					} catch (Exception ex) {ex.printStackTrace();}
				}
			}
		md.model.setJobEnable(true);
		}

//=========== Text=============
	public void gotSTS_TEXT(Vector res) {
            Vector v = new Vector();
			// Element 0 is the header message, so size() > 1 below means at least one real line.
			v.addElement(md.evo.blang.getMessage(37));
            for (int ind = 0; ind < res.size(); ind++) {
				String tmpS = (String) res.elementAt(ind);
				if (tmpS!=null) {
					// Outside power search, only lines with "[Error]" or "[FATAL]" are kept, cut
					// to start at that marker.
					if (!powersearch) {
                        // nimm ab "[Error]" bzw. "[FATAL]"
                        int n = tmpS.indexOf("[Error]");
						if (n >= 0)
						    tmpS = tmpS.substring(n, tmpS.length());
                        else {
							n = tmpS.indexOf("[FATAL]");
							if (n>=0)
									tmpS = tmpS.substring(n, tmpS.length());
						}

						if (n >= 0) v.addElement(tmpS);
					}
					else v.addElement(tmpS);
				}
            }
            if (v.size() > 1) {
		String[] textList = new String[v.size()];
        v.copyInto(textList);
		Vector rep = checkForPowerReply(textList,md);
			if (rep != null) {
				textList = new String[rep.size()];
				rep.copyInto(textList);
			}
		// powersearch is reset only when lines were shown.
		powersearch=false;
		md.Alarm(textList, 0, null);
            } else  {
		String text[] = new String[3];
		text[0] =
		    md.evo.blang.getMessage(321);
		md.Alarm(text, 1, null);
            }
		md.exitSeen = true;
	}

    /**
     * Drops the last dot segment and splits the rest at its first dot, e.g. "10.2.5" gives
     * {"10","2"}. Without a dot it returns null; with a single dot both entries stay null.
     */
    private String[] getGrapholasVersion(String gv) {
        int index=0;
        index=gv.lastIndexOf(".");
        String[] ret = null;
        if (index >= 0) {
            ret = new String[2];
            String tmp = gv.substring(0,index);
            index=tmp.indexOf(".");
            if (index >= 0) {
                ret[0] = tmp.substring(0,index);
                if (index > 0) {
                    ret[1] = tmp.substring(index+1,tmp.length());
                }
            }
        }
        return ret;
    }

//****************** Version *************
	public void gotSTS_VERSION(Object[] o, ReadObject obj) {
		String ver = (String) o[0];
		md.evo.useBeamSelectionProtokoll=true;
		md.evo.canUseEnergy = canUseEnergySelection(ver);
		int inde = ver.indexOf('.');
		int ver_major = 0;
		int ver_minor = 0;
		// A version without a dot gives major 0, which leads to the old-server dialog below.
		if (inde >= 0) {
			ver_major = Integer.parseInt(ver.substring(0, inde));
			ver_minor =
			    Integer.parseInt(
				ver.substring(
				    inde + 1,
				    ver.length()));
		} else
			ver_major = 0;
        double gver = 0.0;
        String[] host_gver = null;
        if (o[2] != null) {
            gver = getVersion((String)o[2]);
            md.evo.gversion = gver;
            host_gver = getGrapholasVersion((String)o[2]);
        }
		// gver stays 0.0 when o[2] is missing, which disables the boost edit protocol.
		md.evo.setCanDoBoostEditProtocol(gver >= 19.1);
		md.serverLives=true;
        md.model.updateAutoStatusInfo();

		md.serverOs = (String) o[1];
        md.log.writeLog("Neue Version: Server Version="
			+ ver_major
			+ "."
			+ ver_minor + " Gravd_Commands Version="+
			5 + "." + 0
			+"Server-OS="+md.serverOs);
       	md.evo.is415 = md.evo.isGrapholas415Server(ver);
        // Any server major other than 5 shows a dialog; for an older server, declining it quits.
        if (ver_major != 5) {
		String[] text = new String[5];
		if (ver_major < 5) {
		text[0]
			= md.evo.blang.getMessage(53)
			+ ver_major
			+ "."
			+ ver_minor
			+ md.evo.blang.getMessage(54)
			+ 5
			+ "."
			+ 0
			+ ")";
		text[1]
		     = md.evo.blang.getMessage(57);
		text[2]
		     = md.evo.blang.getMessage(58);
        text[3]
	     = md.evo.blang.getMessage(59);
		// alter Server
		boolean okk=md.Alarm(text, 2, null);
		if (!okk) md.doQuit();
		}
		else {
		text[0]
			= md.evo.blang.getMessage(55)
			+ ver_major
			+ "."
			+ ver_minor
			+ md.evo.blang.getMessage(56)
			+ 5
			+ "."
			+ 0
			+ ")";
		text[1]
		     = md.evo.blang.getMessage(57);
		text[2]
		     = md.evo.blang.getMessage(58);
		// Neuer Server
		md.Alarm(text, 0, null);
		}
		}

        int[] pv = md.evo.getProtokollVersion(ver);
        md.evo.is50Protocoll = pv[0]>=5;

		// Major*100+minor, e.g. 4.18 gives 418 and 5.0 gives 500.
		int v = pv[0]*100+pv[1];
		md.evo.canDoProductivity = (v>=418);
		md.evo.canDoADVMaxBeams = (v>=418);

		md.evo.machineAllowsPremount = (canDoPremount(host_gver));

		md.evo.machineVersionAllowsFlat = (canDoFlat(host_gver));

		// Runs only for the first version message. A 4.15 server gets message 108 with the client
		// protocol version and is marked as not-415 until it answers; others get 108 with no data
		// at once.
		if (md.firstMessage) {
			String myprotver = "CLIVER=5.0";

                md.firstMessage = false;
                System.out.println("First message! myprotver="+myprotver);
                if (!md.evo.is415) {
			//send first message, when every check is done
			md.sendInfo(108,null);
                    if(md.startphase)  md.doInitConnect();
                    md.expect415response=false;
                }
                else {
                    System.out.println("----------------415------------------------------------------------");
                    md.evo.is415=false;
                    md.expect415response=true;
		    md.sendInfo(108,myprotver);
                }
		}
		md.pack();
    }
/**
 * Needs host version 10.1 or later, e.g. 11.0 passes and 10.0 fails; null or unparsable input
 * gives false.
 */
private boolean canDoPremount(String[] ver) {
    if (ver==null) return false;
    try {
        int major=Converter.getInt(ver[0],0);
        int minor=Converter.getInt(ver[1],0);
        System.out.println("canDoPremount() host-Grapholasversion = major="+major+" minor="+minor);
        if ( major > 10 ) return true;
        if (major != 10) return false;
        if ( minor < 1 ) return false;
        return true;
    }
    catch (Exception ex) {
        return false;
    }
}

    /**
     * Same rule as canDoPremount but needs 10.2 or later.
     */
    private boolean canDoFlat(String[] ver) {
    if (ver==null) return false;
    try {
        int major=Converter.getInt(ver[0],0);
        int minor=Converter.getInt(ver[1],0);
        System.out.println("canDoPremount() host-Grapholasversion = major="+major+" minor="+minor);
        if ( major > 10 ) return true;
        if (major != 10) return false;
        if ( minor < 2 ) return false;
        return true;
    }
    catch (Exception ex) {
        return false;
    }
}


//*********************** Versionshandling Ende


        public void gotSTS_LoadProgress(Object[] o)
        {
            String id=null;
            if (o[0]!=null) id=(String) o[0];

            double mbps=0;
            if (o[1]!=null) mbps = (Double) o[1];
            // A missing percentage defaults to 90, a missing rate to 0.
            double perc=90.0;
            if (o[4]!=null) perc = (Double) o[4];
            System.out.println("gotSTS_LoadProgress() id="+id+" mbps="+mbps+" perc="+perc);
            md.model.jjp.setProgressInfo(id, mbps, perc);
       }

        public void gotSTS_LOADING(String lo_id)
        {
            // Marks loading before acknowledging with message 107.
            md.isLoading=true;
            // MB is always enabled while loading
            md.model.setMBEnable(true);

			md.sendInfo(107, lo_id);
        }

        public void gotSTS_LOWPOWER(Object[] o) {
            // show the warning at most every 24h
            long now=new Date().getTime();
            // Whole hours since the epoch, compared with the hour of the last warning shown.
            int hourNow=(int)(now/3600000);

            int lastTimeShowed=md.mdef.lastTimeShowed;
            int diffh=hourNow-lastTimeShowed;
            double power = (Double) o[0];

            // A negative difference (clock set back) also suppresses the warning.
            if (diffh>=24) {
                String[] txt=new String[3];
                // The shown value is power divided by 1000, e.g. 2500 shows as 2.5, while the log
                // writes the raw value.
                txt[0]=md.evo.blang.getMessage(254)+ "("+ Double.toString(power/1000) +" W)";
                txt[1]=md.evo.blang.getMessage(255);
                // The time is stored before Alarm, so the 24h suppression starts even if the
                // dialog blocks.
                md.mdef.lastTimeShowed=hourNow;
                md.Alarm ( txt, 1, null );
            }
            else {
            md.log.writeLog ( "STS_LOWPOWER received, but Message suppressed. P="+power
                +"W .Time since last message displayed:"+diffh+"h" );
            }
        }

	public void gotSTS_IPLIST(IPListObject[] res) {}

}
