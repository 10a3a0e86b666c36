/*
 * Launches an external program and waits for its exit code, after checking that an absolute
 * program path names an existing, readable regular file. execute validates the name, calls verify,
 * then either hands the command line straight to Runtime.exec or, when a command wrapper is
 * requested, picks one of three launch paths by the prefix of a system property read once at class
 * load. Two of those paths fill a template string fetched from the ResourceManager. A
 * ProcessOutputMonitor thread is attached while the child runs and is stopped on both success and
 * failure. All state is static and is set by the static blocks in textual order.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionFileNotFound;
import com.valtarex.lib.exceptions.ExceptionFileNotReadable;
import com.valtarex.lib.exceptions.ExceptionNotAFile;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;

/**
 * Every member is static, so all calls share the strings table, the cached property value and
 * resourceManager.
 */
public class ExecuteCmd
{
    // constants
    public static final String CNAME;

    static {
        // Static blocks run in textual order, so CNAME is set before the strings table. It is the
        // tag passed to every Trace call in this class.
        CNAME = decodeStrings(xorStringToChars(""));
    }

    /**
     * Log and exception texts, read by fixed index from the methods below. Reordering the entries
     * changes every message that uses them.
     */
    private static final String[] strings;

    static
    {
        // The size of 29 matches the highest index used, 28 in runTemplateCommand. An index of 29
        // or more would throw ArrayIndexOutOfBoundsException.
        final String[] decoded = new String[29];
        decoded[0] = decodeStrings(xorStringToChars(""));
        decoded[1] = decodeStrings(xorStringToChars(""));
        decoded[2] = decodeStrings(xorStringToChars(""));
        decoded[3] = decodeStrings(xorStringToChars(""));
        decoded[4] = decodeStrings(xorStringToChars(""));
        decoded[5] = decodeStrings(xorStringToChars(""));
        decoded[6] = decodeStrings(xorStringToChars(""));
        decoded[7] = decodeStrings(xorStringToChars(""));
        decoded[8] = decodeStrings(xorStringToChars(""));
        decoded[9] = decodeStrings(xorStringToChars(""));
        decoded[10] = decodeStrings(xorStringToChars(""));
        decoded[11] = decodeStrings(xorStringToChars(""));
        decoded[12] = decodeStrings(xorStringToChars(""));
        decoded[13] = decodeStrings(xorStringToChars(""));
        decoded[14] = decodeStrings(xorStringToChars(""));
        decoded[15] = decodeStrings(xorStringToChars(""));
        decoded[16] = decodeStrings(xorStringToChars(""));
        decoded[17] = decodeStrings(xorStringToChars(""));
        decoded[18] = decodeStrings(xorStringToChars(""));
        decoded[19] = decodeStrings(xorStringToChars(""));
        decoded[20] = decodeStrings(xorStringToChars(""));
        decoded[21] = decodeStrings(xorStringToChars(""));
        decoded[22] = decodeStrings(xorStringToChars(""));
        decoded[23] = decodeStrings(xorStringToChars(""));
        decoded[24] = decodeStrings(xorStringToChars(""));
        decoded[25] = decodeStrings(xorStringToChars(""));
        decoded[26] = decodeStrings(xorStringToChars(""));
        decoded[27] = decodeStrings(xorStringToChars(""));
        decoded[28] = decodeStrings(xorStringToChars(""));
        strings = decoded;
    }

    /**
     * Package-visible and set by the last static block. Both template launch paths read their
     * command templates from it, so it must be non-null before either runs.
     */
    static ResourceManager resourceManager;

    /**
     * Returns the child's exit code. useCommand selects the property-based launch paths; otherwise
     * the command line is executed directly. redirect is only forwarded to the
     * ProcessOutputMonitor. verify's exceptions pass through unchanged, but any later failure,
     * including a failed exec or an interrupted wait, is rethrown as ExceptionRequestFailed.
     */
    public static int execute(String cmdFileName, String cmdArgs,boolean useCommand, boolean redirect)
            throws ExceptionRequestFailed, ExceptionFileNotFound,
            ExceptionNotAFile, ExceptionFileNotReadable
    {
        // A null or empty name fails before any logging or file checks. The exception carries an
        // empty File because there is no path to report.
        if( (cmdFileName == null) ||
            (cmdFileName.length() <= 0) )
        {
            throw new ExceptionFileNotFound(strings[15],
                    new File(""));
        }
        // Null arguments become an empty string, so neither buildCommandLine nor the log line
        // concatenates the text null.
        if(cmdArgs==null)
        {
            cmdArgs="";
        }
        Trace.logInfo(CNAME,strings[13]+cmdFileName+strings[9]+cmdArgs+"");

        // verify returns silently for relative names, so a missing relative program only shows up
        // as an exec failure below.
        verify(cmdFileName);

        Process process;
        int exitValue;

        ProcessOutputMonitor processMonitor = null;
        try
        {
            process = null;
            // The first prefix test wins over the second, and any value matching neither uses
            // runTemplateCommand. If the property was absent, osName is null and startsWith throws
            // NullPointerException, which the catch below wraps.
            if(useCommand)
            {
                Trace.logInfo(CNAME,strings[17]+osName);
                if (osName.startsWith(strings[12]))
                {
                    process = executeWindows(cmdFileName,cmdArgs);
                }
                else if (osName.startsWith(strings[18]))
                {
                    process = runAlternateTemplateCommand(cmdFileName,cmdArgs);
                }
                else
                {
                    process = runTemplateCommand(cmdFileName,cmdArgs);
                }
            }
            else
            {
                // Passing false means no drive-letter rewriting happens here. Runtime.exec(String)
                // splits this line on whitespace, so a program path containing spaces reaches the
                // OS as several tokens.
                String commandLine = buildCommandLine(cmdFileName, cmdArgs, false);
                Trace.logInfo(CNAME,strings[11]+commandLine+"");
                process = Runtime.getRuntime().exec(commandLine);
            }
            try
            {
                // The monitor is built and started before waitFor, so it is attached while the
                // child runs. If its constructor fails, the error is only logged and the wait
                // proceeds without a monitor.
                processMonitor = new ProcessOutputMonitor(process, redirect);
                processMonitor.start();
                Trace.logInfo(CNAME,strings[16]);
            }
            catch (ExceptionConstructorFailed e)
            {
                Trace.logError(CNAME,strings[19]);
            }
            // Blocks until the child terminates. An InterruptedException here lands in the catch
            // below.
            exitValue = process.waitFor();
            Trace.logInfo(CNAME, strings[10] + cmdFileName +
                    strings[8] + exitValue);
        }
        catch (Exception e)
        {
            // stopThread is called on this failure path as well as on the success path below.
            // processMonitor is still null when exec itself failed.
            Trace.logError(CNAME, strings[14], e);
            if (processMonitor != null)
            {
                processMonitor.stopThread();
                processMonitor = null;
            }
            throw new ExceptionRequestFailed(e);
        }

        // Reached only after the child has exited. The exit code is returned even if it is
        // non-zero, leaving its meaning to the caller.
        if (processMonitor != null)
        {
            processMonitor.stopThread();
            processMonitor = null;
        }

        return exitValue;
    }

    private static String osName;

    static {
        // Read once at class load, so later changes to the property do not affect which launch
        // path execute chooses.
        osName = System.getProperty(decodeStrings(xorStringToChars("")));
    }

    /**
     * The only caller that passes isWindows as true to buildCommandLine. It prefixes the line with
     * a fixed text from the table before exec.
     */
    private static Process executeWindows(String cmdFileName, String cmdArgs)
            throws IOException
    {
        String commandLine = buildCommandLine(cmdFileName, cmdArgs, true);
        Trace.logInfo(CNAME, strings[21] + commandLine + "");
        return Runtime.getRuntime().exec(strings[20] + commandLine + "");
    }

    /**
     * Builds the plain command line, then substitutes it into a template fetched from
     * resourceManager. runAlternateTemplateCommand differs only in the template key and log texts.
     */
    private static Process runTemplateCommand(String cmdFileName, String cmdArgs)
            throws IOException
    {
        String commandLine = buildCommandLine(cmdFileName, cmdArgs, false);
        Trace.logInfo(CNAME, strings[26] + commandLine + "");
        // replaceAll treats the placeholder as a regular expression and replaces every match.
        // quoteReplacement makes the replacement literal, so backslashes and dollar signs in paths
        // or arguments are not read as group references.
        String command = resourceManager.getString(strings[27]).replaceAll(strings[24], Matcher.quoteReplacement(commandLine));
        Trace.logInfo(CNAME, strings[28] + command + "");
        return Runtime.getRuntime().exec(command);
    }

    private static Process runAlternateTemplateCommand(String cmdFileName, String cmdArgs)
            throws IOException
    {
        String commandLine = buildCommandLine(cmdFileName, cmdArgs, false);
        Trace.logInfo(CNAME, strings[22] + commandLine + "");

        String command = resourceManager.getString(strings[25]).replaceAll(strings[24], Matcher.quoteReplacement(commandLine));
        Trace.logInfo(CNAME, strings[23] + command + "");
        return Runtime.getRuntime().exec(command);
    }

    /**
     * Joins the program name and arguments with one space. With isWindows set and a space in the
     * name, the name is rebuilt around its first colon, keeping the drive prefix separate from the
     * rest of the path.
     */
    private static String buildCommandLine(String cmdFileName, String cmdArgs,
            boolean isWindows)
    {
        if (isWindows && cmdFileName.indexOf(' ') >= 0)
        {
            // break name into drive letter and rest of filename
            int colonIndex = cmdFileName.indexOf(':');
            if (colonIndex >= 0)
            {
                // For C:\Program Files\a.exe the colon is at index 1, so driveLetter is C: and the
                // remainder is \Program Files\a.exe.
                String driveLetter = cmdFileName.substring(0, colonIndex + 1);
                if (cmdFileName.length() > (colonIndex + 1))
                {
                    cmdFileName = driveLetter + "" +
                            cmdFileName.substring(colonIndex + 1) + "";
                }
                else
                {
                    // When nothing follows the first colon, only the prefix up to and including
                    // the colon is kept.
                    cmdFileName = driveLetter;
                }
            }
            else
            {
                cmdFileName = "" + cmdFileName + "";
            }
        }

        // With empty arguments, the result ends in a single trailing space.
        return cmdFileName + " " + cmdArgs;
    }

    /**
     * Public, so callers can run the same checks without launching anything. The checks run in
     * order: existence, regular file, then readability. Each has its own exception type carrying
     * the File, so a directory reports ExceptionNotAFile rather than a read error.
     */
    public static void verify(String cmdFileName)
            throws ExceptionRequestFailed, ExceptionFileNotFound,
            ExceptionNotAFile, ExceptionFileNotReadable
    {
        Trace.logInfo(CNAME, strings[7] + cmdFileName + "");

        File file = new File(cmdFileName);

        // Relative names are not resolved against any directory or search path here, so none of
        // the checks below apply to them.
        if (!file.isAbsolute())
        {
            Trace.logInfo(CNAME, strings[1]);
            return;
        }

        if (!file.exists())
        {
            Trace.logInfo(CNAME, strings[6] + cmdFileName + "");
            throw new ExceptionFileNotFound(strings[4], file);
        }
        if (!file.isFile())
        {
            Trace.logInfo(CNAME, strings[0] + cmdFileName + "");
            throw new ExceptionNotAFile(strings[3], file);
        }
        if (!file.canRead())
        {
            Trace.logInfo(CNAME, strings[2] + cmdFileName + "");
            throw new ExceptionFileNotReadable(strings[5], file);
        }
    }

    static {
        // Runs last among the static blocks. resourceManager is only read inside methods, so
        // assigning it here causes no ordering problem during class initialization.
        ExecuteCmd.resourceManager = ResourceManager.getManager(decodeStrings(xorStringToChars("")));
    }

    // string decoding
    private static char[] xorStringToChars(String str) {
        // Only a one-character input is changed here; longer inputs pass through unchanged. The
        // array comes from toCharArray, so the in-place edits in decodeStrings never touch the
        // source string.
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 30;
        }
        return chars;
    }
    /**
     * XORs each char with one of five keys chosen by index modulo 5, so positions 0, 5 and 10
     * share a key. Applying the same transform twice returns the input. The result is interned, so
     * equal results share one String instance.
     */
    private static String decodeStrings(char[] chars) {
        for (int index = 0, length = chars.length; index < length; index++) {
            char current = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[index] = (char)(current ^ (key));
        }

        return new String(chars).intern();
    }
}
