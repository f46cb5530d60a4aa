/*
 * Builds a modified copy of a tagged .len file. The constructor resolves the given path and runs
 * the conversion, which reads CAD-layer and transformation tags through TagInfo and copies the
 * file under a "mod" name. It then drops the old CAD, transformation and stagger tags, merges the
 * geometry of the selected layers into one plot device, converts it, and writes the encrypted
 * result into the copy as a new stagger tag. Plot settings in evo.def are overwritten during the
 * conversion, and only the cut-mylar flag is restored afterwards.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Models.CadLayerObject;
import com.dorviza.dfs.grapholas.Gui.Plugins.VArc;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDToAcm;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Crypt;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LenTag;
import com.dorviza.dfs.grapholas.Tools.StaggerCutObject;
import com.dorviza.dfs.grapholas.Tools.TransformationObject;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.util.Vector;

/**
 * Reads a tagged .len file and writes a "mod" copy of it
 * In:  Tagged .len file with CAD and transformation tags
 * Out: Copy with transformation and staggered cut tags
 *
 *******************************/

public class TagConverter {

    EnvironmentObject evo;

    String dir, file, outName;

    LenHead lh;

    CadLayerObject[] channels = null;

    /**
     * True means failure. If mod is null or names a missing file, openLenFile never runs, so this
     * stays false and outName stays null.
     */
    boolean error = false;

    public TagConverter(String mod, CadLayerObject[] channels, EnvironmentObject evo) {

        this.evo = evo;

        this.channels = channels;

        if (mod != null) {

            File fi = new File(mod);

            if (fi.exists()) {

                dir = Converter.getPath(fi.getPath());

                file = fi.getName();

                openLenFile(dir, file);

            }

        }

    } //TagConverter

    public boolean getError() {

        return error;

    }

    public String getOutname() {

        return outName;

    }

    public void openLenFile(String d, String file) {

        // Preset to failure so that a null name or a non-.len name reports an error without any
        // further work.
        error = true;

        if (file == null)
            return;

        if (GetSystemPath.isLenFile(file)) {

            // convert returns true on failure, which matches the meaning of error.
            error = convert();

        } else

            printText("Not a .len file :" + dir + file);

    }

    private boolean convert() {

        TagInfo ti = new TagInfo(evo);

        ti.init(dir, file);

        // CAD layer tags
        Vector<Object> o = ti.getTagByType(4);

        // transformation tags
        Vector<Object> t = ti.getTagByType(6);

        // Missing tag lists return failure here; lists that exist but are empty skip the block and
        // reach the final return true.
        if (o != null && t != null) {

            if (o.size() > 0 && t.size() > 0) {


                printText(o.size() + " Cad tags found");

                String nName = Converter.insertName(file, "mod");

                File source = new File(dir, file);

                // doCopy returns true when the copy fails.
                boolean error = new Utils().doCopy(source, dir + nName);

                if (error) {

                    printText("File " + dir + file + " could not be copied to " + dir + nName);

                    return error;

                }

                LenHead lh = new LenHead(dir, nName, null, 1);

                // Clears the copy's tags on disk and in memory, then re-adds every source tag
                // except the CAD, transformation and stagger ones, so writeAllTags later writes
                // the kept tags plus the new stagger tag.
                lh.deleteAllTags(dir + nName);

                lh.Tags = new Vector<LenTag>();

                for (int n = 0; n < ti.lh.Tags.size(); n++) {

                    LenTag tag = ti.lh.Tags.elementAt(n);

                    if (!tag.name.startsWith("_BSL_CAD_")
                            && !tag.name.equalsIgnoreCase("_BSL_TRANSFORMATION")
                            && !tag.name.equalsIgnoreCase("_BSL_STAGGER"))
                        lh.Tags.addElement(tag);

                }

                VirtualPlotDevice vplo = null;

                // Forces no mirroring, no rotation, single side and vertical alignment. The
                // cut-mylar flag is saved in b and restored on both returns that follow.
                evo.def.kong_mirrorY = false;

                evo.def.kong_mirrorX = false;

                evo.def.setVertical_Alignment(true);

                evo.def.kong_rotate = false;

                evo.def.bothSides = false;

                boolean b = evo.def.getCutMylar();

                evo.def.setCutMylar(false);

                // The first selected layer becomes vplo, and later selected layers append their
                // tools to it. With layers A, B and C where only A and C match a channel, vplo is
                // A and holds both A's and C's tools.
                for (int n = 0; n < o.size(); n++) {

                    VirtualPlotDevice vl = (VirtualPlotDevice) o.elementAt(n);

                    if (useChannel(vl))
                        if (vplo != null) {

                            Vector ta = vl.getTool();

                            vplo.getTool()
                                    .addAll(ta);

                        } else
                            vplo = vl;

                } //for

                if (vplo == null) {

                    evo.def.setCutMylar(b);

                    return true;

                }

                // The bounds are taken after merging, so they cover every selected layer.
                DBox bb = vplo.getBoundsFromTool();

                vplo.setBoundingBox(bb);

                evo.debugAcm("myacm_plato_cad_layer.acm", vplo);

                // Only the first transformation tag is used, and it is reset before it is written.
                TransformationObject tr = (TransformationObject) t.elementAt(0);

                tr.resetObject();

                // The bytes returned for the transformation tag seed the Crypt key that encrypts
                // the stagger data.
                byte[] k = lh.writeTransformationInfo(tr);

                Crypt cr = new Crypt(new String(k));

                StaggerCutObject sco = new StaggerCutObject();

                VDToAcm vdm = new VDToAcm();

                boolean singleACMfiles = false;

                Vector vds = new Vector<>();

                vds.addElement(vplo);

                int font = 0;

                boolean cut = true;

                vdm.init(evo, font, vds, dir + "tmp.acm", singleACMfiles, evo.dProp.xlIncrement, cut, false, false);

                vdm.mode = 1;

                // The stagger tag and outName are only written when vdm.convert returns false.
                // Otherwise getOutname stays null and this method reports failure.
                boolean failed = true;

                // A false result from vdm.convert is treated as success, and ptext then holds the
                // text to encrypt.
                if (!vdm.convert(false, false, false)) {

                    String info = vdm.ptext;

                    byte[] enc = cr.encrypt(info.getBytes());

                    lh.writeStaggeredCutInfo(enc, sco);

                    // writeAllTags returns true on success, the opposite of doCopy's convention,
                    // hence the negation.
                    failed = !lh.writeAllTags(dir, nName);

                    if (failed)

                        printText("Error writing lentags !");

                    else

                        outName = nName;

                }

                evo.def.setCutMylar(b);

                return failed;

            } //if

        } else

            return true;

        return true;

    }

    /**
     * Only VLine and VArc tools get the workflow, and other tool types are left unchanged.
     */
    private void setWorkflow(VirtualPlotDevice vl, int wf) {

        Vector tool = vl.getTool();

        for (int n = 0; n < tool.size(); n++) {

            Object o = tool.elementAt(n);

            if (o instanceof VLine) {

                ((VLine) o).workflow = wf;

            } else if (o instanceof VArc) {

                ((VArc) o).workflow = wf;

            }

        }

    }

    private boolean useChannel(VirtualPlotDevice vl) {

        String tagname = vl.getColorCode();

        // The layer name is compared case-insensitively with the device's color code. The first
        // matching channel sets the workflow, and channels must not be null.
        for (int n = 0; n < channels.length; n++)
            if (channels[n].layerName.equalsIgnoreCase(tagname)) {

                setWorkflow(vl, channels[n].workflow);

                return true;

            }

        return false;

    }

    public void printText(String in) {

        System.out.println(in);

    }

} //TagConverter
