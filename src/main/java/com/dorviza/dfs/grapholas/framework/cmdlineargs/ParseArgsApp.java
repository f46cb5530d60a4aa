/*
 * Parses arguments into a fresh ParseArgs on each run, printing the error and usage and returning
 * on a bad argument. It exits the JVM after printing usage or the stored version string when those
 * are requested. getOptions returns null before the first run.
 */
package com.dorviza.dfs.grapholas.framework.cmdlineargs;

import picocli.CommandLine;

public class ParseArgsApp {

    ParseArgs options;
    String version;

    public ParseArgsApp(String version) {
        this.version = version;
    }

    public void run(String[] args) {

        options = new ParseArgs();

        try {
            CommandLine.populateCommand(options, args);
        } catch (CommandLine.ParameterException e) {
            System.out.println(e.getMessage());
            CommandLine.usage(options, System.out);
            return;
        }

        // Help is checked first, so "-h -v" prints only the usage.
        if (options.isUsageHelpRequested()) {
            CommandLine.usage(options, System.out);
            System.exit(0);
        }

        if (options.isVersionRequested()) {
            System.out.println(version);
            System.exit(0);
        }
    }

    public ParseArgs getOptions() {
        return options;
    }

}
