package com.dorviza.dfs.grapholas.Com;

/**
 * Topic: System Monitor Commands
 *
 *
 * <b>Overview</b>
 *
 *
 * A set of plain text commands are defined which allow the user to monitor
 * Visionary. Because of different kind of interfaces a client may have
 * (Backplane Hotfolder, Network, Media Management System), not all status
 * messages may be relevant for a client. The monitor interface is accessible
 * using TCP/IP. The TCP/IP connection may not be
 * kept open by the client all the time or may frequently close and be
 * re-established, the monitor application must be prepared to handle this
 * scenario. On the other hand is is recommended to keep the TCP/IP connection
 * open for receiving status messages and only open the connection again for
 * sending 1 command followed by immediately closing the connection. Similar to
 * the <i>Routing Client</i> the monitor can also be integrated as local process
 * on the Hotfolder gathering Visionary status messages and relaying them to a
 * Media Management System over the network.
 *
 *
 * <b>Registration</b>
 *
 *
 * After connecting the client must register by sending the register command and
 * a signature message. Verifying the authenticity of the register command is
 * not possible as several variants are commonly in use. With register the
 * client indicates whether it requires status information or command answers
 * directly over the connection or if it reads the status information out of a
 * log file.
 *
 *
 * <b>General Concept for a successful register response</b>
 *
 *
 * 'Monitor / Hotfolder' -> 'Visionary' : 'CMD_REGISTER xxx' 'Visionary' ->
 * 'Monitor / Hotfolder' : 'STS_VERSION xxx - Version'
 * 'Monitor/Hotfolder' -> 'Visionary' : 'CMD_SEND TEXT yyy'
 *
 *
 * <b>Commands / Use Cases</b>
 *
 *
 * CMD_MIN = 100
 *
 * CMD_MAX = 350
 *
 * Monitor / Hotfolder to Visionary
 *
 * Hotfolder to Visionary commands
 *
 * Topic: CMD_SEND
 *
 * Send a string to the monitor which is added to the monitor's log file.
 *
 * Send a formatted print job description to Visionary. The data is the same
 * as delivered by the \"Visionary Hotfolder\". This means that the
 * description is stored in a file which is loaded by the hotfolder
 * application. The requirement is that the directory structure for each
 * media must be accessible. The media specific directory is passed with the
 * CMD_SEND_JOB command.
 *
 * Load and open a new image in the editor. The image must be already
 * processed, cropped and moved to a position for media loading. This means
 * that the data is exactly the same as moved into the \"Visionary Hotfolder\"
 * for opening a new image. A CMD_LOAD_IMAGE command may only be sent if
 * there is no image loaded. Alternatively two images could be loaded using
 * the OPEN command which will replace the current image.
 *
 * CMD_SEND_JOB is restricted to the command option "<tt> NEWJOB:"</tt>. Visionary
 * drops ripped images at the jobbag directory. However it may be necessary 
 * to submit jobs and images in a different way to any instance via IPC
 * communication.
 *
 *
 * Command free string to the editor. Visionary answers with various responses.
 * For an overview of available commands refer to CMD_SEND chapter.
 *
 *
 * Topic: CMD_REGISTER
 *
 * Establish communication to the monitor.
 *
 * CMD_REGISTER <signature> [TCP|LOCAL]
 *
 *
 * <tt></tt>TCP - Send responses via network.
 *
 * The default is LOCAL. Answers are written to the logfile
 * (\"monitorfile.txt\"). An open handle is granted to the log file. However
 * update-access to the log file must be externally allowed. A new log file
 * (\"monitorfile1.txt\") will be created after Visionary is closed and
 * started again.
 *
 *
 * Topic: CMD_HOTFOLDER
 *
 * Activate/Deactivate the loading of Hotfolder jobs. This only affects jobs
 * which are submitted via a directory.
 *
 * CMD_HOTFOLDER ON | OFF <media_name>
 *
 * To be called before CMD_SEND_JOB is called to allow Visionary directly
 * loading the job into the interpreters. This also avoids that a NEW MEDIA
 * dialog requiring user intervention is opened.
 *
 *
 * Topic: CMD_HOTINFO
 *
 * This command switches the visionary hotinfo mode between local and
 * external mode. In local mode, Visionary will always load the job from the
 * directory submitted. In external mode, the path information is only passed
 * to the monitor, which allows the client application to decide whether to
 * load the job or not.
 *
 * CMD_HOTINFO [LOCAL | EXTERNAL | QUERY | XML ] PATH <media_name>
 *
 * The media_name is required to be present. It is recommended that the
 * <i>QUERY</i> command is used periodically to check for whether Visionary
 * is still running and reachable. XML requires that a hotinfo path was
 * activated before. Because of limitations of the current network
 * communication format the XML command itself is sent over the file
 * information path which only allows a total number of 79 characters.
 *
 *
 *
 * Software to Visionary status messages
 *
 * ERR_MIN = 200
 *
 * ERR_MAX = 299
 *
 * Topic: OK
 *
 * This is sent as response to successful commands. It can be also be sent on
 * succesful registration and CMD_SEND commands.
 *
 * OK
 *
 *
 * Topic: ERR_LOADJOB
 * ERR_LOADJOB, Visionary -> Monitor ERR_LOADIMAGE, Visionary -> Monitor
 * ERR_LOADJOB <directory>|<jobstream> ERR_LOADIMAGE <directory>
 *
 * Error response to the CMD_LOAD_JOB or CMD_LOAD_IMAGE message. The client
 * must decide a handling for error situations and may actively send another
 * message to fix the wrong settings.
 *
 *
 * Topic: ERR_CMD
 *
 * Error response to a message sent to the command field.
 *
 * ERR_CMD <error_description>
 *
 *
 * Topic: ERR_SENDJOB
 *
 * Error response to a CMD_SEND_JOB message. The client must decide a
 * handling for error situations and may actively send a CMD_SEND_JOB
 * message with a valid path which points to a job description within the
 * media management systems directory.
 *
 * ERR_SENDJOB [MDS|LOGFILE] <directory>|<jobstream>
 *
 *
 * Visionary to Software status messages
 *
 * STS_MIN = 300
 *
 * STS_MAX = 399
 *
 * Topic: STS_VERSION
 *
 * Response from Visionary, Hotfolder does not receive messages until
 * successfully registered.
 *
 * STS_VERSION xxx - Version hex name
 *
 *
 * Topic: STS_IMAGESENT
 *
 * This message is sent after a image was loaded and after rasterization of
 * all interpreters was completed at the plotter.
 *
 * STS_IMAGESENT <name>,<customid>,<mediaName>
 *
 *
 * Topic: STS_JOBSENT
 *
 * This is sent when a job is actually rasterized.
 *
 * STS_JOBSENT <name>,<customid>,<mediaName>
 *
 *
 * Topic: STS_JOBLOADED
 *
 * This is sent when a job is loaded into an interpreter.
 *
 * STS_JOBLOADED <name>,<customid>,<mediaName>
 *
 * For files the FileName is DeviceName. For streams the DeviceName will be
 * empty. Filename extensions other than '*.oel inside of compressed dropmark
 * files' are ignored.
 *
 *
 * Topic: STS_IMAGELOADED
 *
 * STS_IMAGELOADED Visionary -> Hotfolder
 *
 * Response to the CMD_LOAD_IMAGE message
 *
 *
 * Topic: STS_SHUTDOWN
 *
 * This is sent to notify the sender that Visionary is shutting down.
 * Hotfolder is not required to act upon this message. Status messages which
 * arrive after the STS_SHUTDOWN are ignored.
 *
 *
 * Topic: STS_MANUAL
 *
 * This is sent to notify the sender that Visionary has encountered an error
 * and switches into manual mode. Hotfolder is not required to act upon this
 * message.
 *
 *
 * Topic: STS_STATUS
 *
 * This is sent to notify all connected monitor applications about important
 * status messages. As this causes potentially many messages on the status
 * line it requires working acknowledges between sending application and
 * receiving application.
 *
 * STS_STATUS <job> <details>
 *
 *
 * Topic: STS_SWITCHTO
 *
 * Sent by Visionary to inform about SWITCHTO event.
 *
 * STS_SWITCHTO [RIPPLOT | NONRIPPLOT | CALIBRATE | JETSTART |
 * CUTTERCALIBRATION | CLEAN | POWERING | STANDBY | OFF | DITHER |
 * DITHERPRINTPLOT]
 *
 *
 * Topic: STS_HOLD
 *
 * Sent by Visionary to inform about Hold Ripped event.
 *
 * STS_HOLD customid,media,job
 *
 *
 * Topic: STS_RELEASE
 *
 * Sent by Visionary to inform about Release Ripped event.
 *
 * STS_RELEASE customid,media,job
 *
 *
 * Topic: STS_NEWJOB
 *
 * Sent by Visionary to inform about New Job commands.
 *
 * STS_NEWJOB [ADD | DEL | AUTOLOADCHANGED] <customid>,<mediaName>
 *
 * NEW_JOB ADD customid, media creates a new job.
 *
 * NEW_JOB DEL customid, media removes an existing job.
 *
 *
 * Topic: STS_TEXT
 *
 * STS_TEXT <>
 *
 * Message for displaying purpose only.
 *
 *
 * STS_IMAGEREMOVED Visionary -> Hotfolder
 *
 * Visionary could not touch path/filename. The HTF must provide a means to
 * handle such errors. For example by passing a response directory as
 * startup parameter and moving faulty files in a "zombie" folder.
 */
public class Monitor_Commands {

    // Min/max
    public static final int CMD_MIN = 100;
    /**
     * Codes are the three digits that start each protocol line, as parsed by GravdClient.
     */
    public static final int CMD_MAX = 350;
    // Monitor -> Software
    public static final int CMD_SEND = 100;        // Send message to hotfolder
    /**
     * Codes 100 to 103 are commands sent to Visionary.
     */
    public static final int CMD_REGISTER = 101;        // Register hotfolder
    public static final int CMD_HOTFOLDER = 102;        // Enable hotfolder
    public static final int CMD_HOTINFO = 103; // Enable/disable hotfolder's file info
    public static final int OK = 200; //Hotfolder ->

    // Visionary -> Hotfolder
    public static final int STS_VERSION = 305;	// Response to registration, no commands accepted during startup of Visionary
    /**
     * Status codes here lie between 305 and 334, with unused gaps; translateCode returns null for
     * a gap.
     */
    public static final int STS_IMAGELOADED = 306;	// Image was loaded in editor
    public static final int STS_JOBLOADED = 307;	// Job was broken down into electronic in interpreters
    public static final int STS_TEXT = 308;        // String for display purpose
    public static final int STS_SWITCHTO = 309;        // SWITCHTO event
    public static final int STS_HOTFOLDER = 310;        // Hotfolder Activation/Deactivation
    public static final int STS_HOTINFO = 311;        // Hotfolder file info mode
    public static final int STS_IMAGEREMOVED = 312;
    public static final int STS_IMAGESENT = 313;       // Image was rasterized
    public static final int STS_NEWJOB = 314;
    public static final int STS_JOBSENT = 320;       // Job was sent to plotter
    public static final int STS_SHUTDOWN = 330;       // Visionary is shutting down
    public static final int STS_MANUAL = 331;       // Visionary switches into manual mode
    public static final int STS_STATUS = 332;       // Status information to hotfolder
    public static final int STS_HOLD = 333;       // Hold Ripped event
    public static final int STS_RELEASE = 334;       // Release Ripped event

    // Errors responses, Visionary -> Hotfolder
    public static final int ERR_LOADJOB = 230;
    /**
     * Error codes here are 230 to 233.
     */
    public static final int ERR_LOADIMAGE = 231;
    public static final int ERR_SENDJOB = 232;        // Error during parsing of CMD_SEND_JOB command
    public static final int ERR_CMD = 233;        // Wrong command

    /**
     * Static but filled only by the constructor, so every entry is null until one Monitor_Commands
     * has been created. Valid indexes are 0 to 349.
     */
    public static String[] thecom = new String[350];

    /**
     * Only fills the shared table. Creating more instances rewrites the same entries with the same
     * names.
     */
    public Monitor_Commands() {

        // Each name is stored at its own code, e.g. thecom[305] is "STS_VERSION". Order of
        // assignment therefore does not matter.
        thecom[CMD_SEND] = "CMD_SEND";
        thecom[CMD_REGISTER] = "CMD_REGISTER";
        thecom[CMD_HOTFOLDER] = "CMD_HOTFOLDER";
        thecom[CMD_HOTINFO] = "CMD_HOTINFO";
        thecom[OK] = "OK";
        thecom[STS_VERSION] = "STS_VERSION";
        thecom[STS_IMAGELOADED] = "STS_IMAGELOADED";
        thecom[STS_JOBSENT] = "STS_JOBSENT";
        thecom[STS_JOBLOADED] = "STS_JOBLOADED";
        thecom[STS_SHUTDOWN] = "STS_SHUTDOWN";
        thecom[STS_MANUAL] = "STS_MANUAL";
        thecom[STS_STATUS] = "STS_STATUS";
        thecom[STS_HOLD] = "STS_HOLD";
        thecom[STS_HOTFOLDER] = "STS_HOTFOLDER";
        thecom[STS_HOTINFO] = "STS_HOTINFO";
        thecom[STS_IMAGEREMOVED] = "STS_IMAGEREMOVED";
        thecom[STS_IMAGESENT] = "STS_IMAGESENT";
        thecom[STS_SWITCHTO] = "STS_SWITCHTO";
        thecom[STS_RELEASE] = "STS_RELEASE";
        thecom[STS_NEWJOB] = "STS_NEWJOB";
        thecom[STS_TEXT] = "STS_TEXT";

        thecom[ERR_LOADJOB] = "ERR_LOADJOB";
        thecom[ERR_LOADIMAGE] = "ERR_LOADIMAGE";
        thecom[ERR_SENDJOB] = "ERR_SENDJOB";
        thecom[ERR_CMD] = "ERR_CMD";

    }

    /**
     * Returns null for a code with no name. A code below 0 or above 349 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String translateCode(int code) {

        return thecom[code];

    }
}
