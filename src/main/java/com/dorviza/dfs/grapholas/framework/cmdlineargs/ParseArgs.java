/*
 * Holds the help, version and debug flags that picocli fills from command-line options, each false
 * unless its option is given. The String[] constructor parses the arguments into this instance
 * itself. The no-argument constructor leaves the defaults for a caller such as ParseArgsApp to
 * populate.
 */
package com.dorviza.dfs.grapholas.framework.cmdlineargs;

import picocli.CommandLine;

@CommandLine.Command(name = "Parser", version = "Parser 1.0",
        description = "parses a command line.")
public class ParseArgs {

    @CommandLine.Option(names = { "?", "-h", "--help" }, description = "Display this help message.")
    private boolean usageHelpRequested = false;

    @CommandLine.Option(names = { "-v", "--version" }, description = "Displays the version.")
    private boolean versionRequested = false;

    @CommandLine.Option(names = { "-d", "--debug" }, description = "Turns debug mode on.")
    private boolean debugMode = false;

    public boolean isUsageHelpRequested() {
        return usageHelpRequested;
    }

    public boolean isVersionRequested() {
        return versionRequested;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void run() {
    }

    public ParseArgs() {
    }

    public ParseArgs(String[] args) {
        // picocli parses args into the annotated fields of this object; the exit code returned by
        // execute is ignored.
        new CommandLine(this).execute(args);
    }
}
