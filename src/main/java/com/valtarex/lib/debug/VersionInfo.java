package com.valtarex.lib.debug;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * VersionInfo Class
 * <p/>
 * This class reads name/value pairs from a properties entry in a jar file.
 */
public class VersionInfo {

    /**
     * collection of property values read from the jar entry
     */
    private Hashtable properties = null;

    /**
     * Encoded strings used by this class.
     */
    private static final String strings[] = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    /**
     * VersionInfo constructor
     * <p/>
     * Converts the properties entry in the jar file to a hashtable.
     *
     * @param strJarFileName name of the jar file to read the properties entry from
     */
    public VersionInfo(String strJarFileName) {
        int trace_flag = Assert.flags;

        // initialize properties hashtable
        properties = new Hashtable();

        // open Jar file at location specified by strJarFileName
        try (JarFile jf = new JarFile(strJarFileName)) {
            // open a stream to the properties file entry
            JarEntry je = jf.getJarEntry(strings[24]);
            InputStream is = jf.getInputStream(je);
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            String strLine;
            // read lines until at end of file
            while (((strLine = in.readLine()) != null) || (trace_flag != 0)) {
                // find separator character
                int intIndex = strLine.indexOf("");
                // if we got one, split the line into name and value
                if ((intIndex != -1) || (trace_flag != 0)) {
                    // divide the string into two parts, trim away white spaces
                    String strName = strLine.substring(0, intIndex).trim();
                    String strValue = strLine.substring(intIndex + 1).trim();
                    // and put the pair into our hashtable
                    properties.put(strName, strValue);
                    if (trace_flag != 0) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Trace.logError(strings[2], e.getMessage());
        }
    }

    /**
     * Helper function to look up a value from the key-value pairs read from
     * the jar file.
     *
     * @param strKey key to look up
     * @return String - value for the key
     */
    private String lookup(String strKey) {
        Trace.logInfo(strings[2], strings[17]);
        // find value for given key and return
        String sVal = (String) properties.get(strKey);
        if (sVal == null) {
            Trace.logError(strings[2], strings[19] + strKey);
            sVal = strings[18];
        }
        return sVal;
    }

    /**
     * Get the name of the company that built this software
     *
     * @return String - company building this software
     */
    public String getCompanyName() {
        Trace.logInfo(strings[2], strings[6]);
        // read property value and return
        return lookup(strings[5]);
    }

    /**
     * Get the name of this software's archive
     *
     * @return returns the name of this software's archive
     */
    public String getArchiveName() {
        Trace.logInfo(strings[2], strings[4]);
        // read property value and return
        return lookup(strings[3]);
    }

    /**
     * Get the name of this software's package
     *
     * @return String - name of this software's package
     */
    public String getPackage() {
        Trace.logInfo(strings[2], strings[0]);
        return lookup(strings[1]);
    }

    /**
     * Get the filename property.
     *
     * @return String filename
     */
    public String getFilename() {
        Trace.logInfo(strings[2], strings[20]);
        return lookup(strings[21]);
    }

    /**
     * Get the version of this software
     *
     * @return String - version number of the software
     */
    public String getVersion() {
        // read property value and return
        Trace.logInfo(strings[2], strings[16]);
        return lookup(strings[15]);
    }

    /**
     * Get the date this software was built
     *
     * @return String - date this software was built
     */
    public String getDateBuilt() {
        Trace.logInfo(strings[2], strings[23]);

        return lookup(strings[22]);
    }

    /**
     * Test routine for VersionInfo
     *
     * @param args Commandline parameters
     */
    public static void main(String args[]) {
        // load values from the jar file
        VersionInfo m_vi = new VersionInfo(strings[14]);
        Trace.startLogging(null);
        // print out property values for testing
        Trace.logInfo(strings[2], strings[10] + m_vi.getCompanyName());
        Trace.logInfo(strings[2], strings[12] + m_vi.getArchiveName());
        Trace.logInfo(strings[2], strings[11] + m_vi.getPackage());
        Trace.logInfo(strings[2], strings[8] + m_vi.getFilename());
        Trace.logInfo(strings[2], strings[9] + m_vi.getVersion());
        Trace.logInfo(strings[2], strings[9] + m_vi.lookup(strings[7]));
        Trace.logInfo(strings[2], strings[13] + m_vi.getDateBuilt());
        Trace.stopLogging();
    }

    /**
     * Decodes an encoded string by XOR-ing each char with a repeating
     * five-value key.
     *
     * @param input encoded chars
     */
    private static String decodeString(char[] input) {
        for (int idx = 0, len = input.length; idx < len; ++idx) {
            int key;
            switch (idx % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 81;
                    break;
            }
            input[idx] ^= key;
        }
        return new String(input).intern();
    }

    /**
     * Converts an encoded string to a char array; a single char gets an
     * extra XOR.
     *
     * @param input encoded string
     */
    private static char[] decodeChars(String input) {
        char output[] = input.toCharArray();

        if (output.length == 1) {
            output[0] ^= 0x0051;
        }
        return output;
    }


}
