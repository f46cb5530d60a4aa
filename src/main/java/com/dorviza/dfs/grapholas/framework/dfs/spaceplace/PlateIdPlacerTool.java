/*
 * Command-line tool that reads one or more JSON files of placement properties, runs a placement
 * for each, and logs timing, statistics and the result. main deletes the previous log file, logs
 * the joined arguments and hands execution to picocli, which fills pidFiles from the positional
 * arguments. runApp loops over those files. In debug mode the rendered solution and the text image
 * are written beside each input file.
 */
package com.dorviza.dfs.grapholas.framework.dfs.spaceplace;

import com.dorviza.dfs.grapholas.framework.base.app.ApplicationBase;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import picocli.CommandLine;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.element.ElementText;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIDPropertiesText;
import com.dorviza.dfs.grapholas.framework.serializer.JsonSerializer;
import com.dorviza.dfs.grapholas.framework.version.EGSimpleVersion;

import java.io.File;
import java.time.LocalDateTime;

@CommandLine.Command(name = "PlateIDPlacerTool")
public class PlateIdPlacerTool extends ApplicationBase<PlateIdPlacerToolSettings>
		implements Runnable {
	private static final String appName = PlateIdPlacerTool.class.getSimpleName();
	private static final EGSimpleVersion ver = new EGSimpleVersion(0,1,0,0);
	/**
	 * Log file in the working directory, named after the class.
	 */
	private static final String logFile = "./"+appName+".log";

	@CommandLine.Parameters(description = "the files containing the PlateIDPropertiesText class as JSON")
	File[] pidFiles;

	private PlateIDPropertiesText getPlateIdProperties(File pidFile) {
		JsonSerializer gs = new JsonSerializer();
		return gs.deserializeObject(pidFile, PlateIDPropertiesText.class);
	}

	private ElementText calculateSolution(PlateIDPropertiesText pidTxt, File src) {
		// The start and stop stamps bracket only the construction of PlateIdPlacer, which is where
		// the whole placement runs.
		this.logINFO("Start: " + LocalDateTime.now());
		PlateIdPlacer res = new PlateIdPlacer(pidTxt);
		this.logINFO("Stop: " + LocalDateTime.now());
		this.logINFO("Algorithm used: " + res.getNrOfAlgorithm());
		this.logINFO("Time used[ms]: " + res.getTotailTimeInMillis());
		this.logINFO("TotalStats: " + res.getTotalStatistics());
		this.logINFO("Result is: " + res.getResult());
		this.logINFO("Content is:" + res.getContentDefinition());
		if (this.isOnDebug()) {
			this.logINFO("Render image!");
			// Images go to the input file's directory under fixed names, so inputs sharing a
			// directory overwrite each other's images.
			String path = src.getAbsoluteFile().getParent();
			res.renderSolution(res.getResult(), path + "/pidSolution.png");
			res.getResult().saveImg2png(path + "/pidContent.png");
		}
		return res.getResult();
	}

	/**
	 * Main Method of this class will just run the PlateIdPlacerTool
	 * 
	 * @param args CMD line args split by space
	 */
	public static void main(String[] args) {
		// Deleting first gives each run a fresh log; if the file is missing, File.delete just
		// returns false.
		new File(PlateIdPlacerTool.logFile).delete();
		
		// Arguments are joined with spaces only for the log line; picocli receives the original
		// array.
		String arg="";
		for(String part : args){
			arg+=part+" ";
		}
		PlateIdPlacerTool.staticLog(LogBase.LogLevel.INFO, "Arg:"+arg, PlateIdPlacerTool.class);
		
		new CommandLine(new PlateIdPlacerTool(PlateIdPlacerTool.appName,PlateIdPlacerTool.logFile,PlateIdPlacerTool.ver)).execute(args);
	}

	public PlateIdPlacerTool(String name, String logFileBase,
			EGSimpleVersion version) {
		super(name,version);
	}

	@Override
	public boolean initApp() {
		return true;
	}

	@Override
	public int runApp() {
		PlateIDPropertiesText pidText;
		for (File pidFile : this.pidFiles) {
			pidText = this.getPlateIdProperties(pidFile);// JsonSerializer
			// Files that deserialize to null are skipped without stopping the loop.
			if (pidText != null) {
				this.logINFO(pidText.toString());
				this.calculateSolution(pidText, pidFile);
			}
		}
		// Returns the default exit code however many files were processed.
		return APPDEFAULTEXITCODE;
	}

	@Override
	public void endApp() {

	}

	@Override
	public void onDebugChangedOn() {

	}

	@Override
	public void onDebugChangedOff() {

	}

	@Override
	public PlateIdPlacerToolSettings getDefaultConfig() {
		return new PlateIdPlacerToolSettings();
	}

}
