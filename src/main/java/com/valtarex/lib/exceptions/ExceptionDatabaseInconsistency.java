package com.valtarex.lib.exceptions;

/**
 * ExceptionDatabaseInconsistency class
 * <p/>
 * Will be thrown when database inconsistency found
 */
public class ExceptionDatabaseInconsistency
        extends Exception {
    private static final String defaultMessage = decodeString(decodeChars(""));

    /**
     * ExceptionDatabaseInconsistency Constructor
     */
    public ExceptionDatabaseInconsistency(String message) {
        super(message);
    }

    /**
     * ExceptionDatabaseInconsistency Constructor
     */
    public ExceptionDatabaseInconsistency() {
        super(defaultMessage);
    }

    /**
     * ExceptionDatabaseInconsistency Constructor
     */
    public ExceptionDatabaseInconsistency(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * ExceptionDatabaseInconsistency Constructor
     */
    public ExceptionDatabaseInconsistency(Throwable cause) {
        super(defaultMessage, cause);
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
                    key = 72;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 46;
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
            output[0] ^= 0x002e;
        }
        return output;
    }


}
