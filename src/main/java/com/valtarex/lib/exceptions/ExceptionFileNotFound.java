package com.valtarex.lib.exceptions;

import java.io.File;

/**
 * ExceptionFileNotFound class
 * <p/>
 * Will be thrown when a given object could not be found on the file system
 */
public class ExceptionFileNotFound extends Exception {
    private File m_fFile = null;

    private static final String defaultMessage = decodeString(decodeChars(""));

    /**
     * ExceptionFileNotFound Constructor
     */
    public ExceptionFileNotFound(String message, File fFile, Throwable cause) {
        super(message, cause);
        m_fFile = fFile;
    }

    /**
     * ExceptionFileNotFound Constructor
     */
    public ExceptionFileNotFound(String message, File fFile) {
        super(message);
        m_fFile = fFile;
    }

    /**
     * ExceptionFileNotFound Constructor
     */
    public ExceptionFileNotFound(File fFile) {
        super(defaultMessage);
        m_fFile = fFile;
    }

    /**
     * ExceptionFileNotFound Constructor
     */
    public ExceptionFileNotFound(File fFile, Throwable cause) {
        super(cause.getMessage(), cause);
        m_fFile = fFile;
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
                    key = 95;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 107;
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
            output[0] ^= 0x006b;
        }
        return output;
    }


}
