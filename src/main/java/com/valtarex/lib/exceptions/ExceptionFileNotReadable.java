package com.valtarex.lib.exceptions;

import com.valtarex.lib.debug.Trace;

import java.io.File;

/**
 * ExceptionFileNotReadable class
 * <p/>
 * Will be thrown when a given object could not be read from the file system
 */
public class ExceptionFileNotReadable extends Exception {
    private File m_fFile = null;

    private static final String defaultMessage = decodeString(decodeChars(""));

    /**
     * ExceptionFileNotReadable Constructor
     */
    public ExceptionFileNotReadable(String message, File fFile, Throwable cause) {
        super(message, cause);
        m_fFile = fFile;
    }

    /**
     * ExceptionFileNotReadable Constructor
     */
    public ExceptionFileNotReadable(String message, File fFile) {
        super(message);
        m_fFile = fFile;
    }

    /**
     * ExceptionFileNotReadable Constructor
     */
    public ExceptionFileNotReadable(File fFile) {
        super(defaultMessage);
        m_fFile = fFile;
    }

    /**
     * ExceptionFileNotReadable Constructor
     */
    public ExceptionFileNotReadable(File fFile, Throwable cause) {
        super(cause.getMessage(), cause);
        boolean flag = ExceptionRequestFailed.flag;
        m_fFile = fFile;
        if (Trace.sequence != 0) {
            ExceptionRequestFailed.flag = !flag;
        }
    }

    /**
     * Getter - File
     */
    public File getFile() {
        return m_fFile;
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
                    key = 54;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 50;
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
            output[0] ^= 0x0032;
        }
        return output;
    }


}
