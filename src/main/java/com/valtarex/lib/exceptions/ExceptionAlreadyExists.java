package com.valtarex.lib.exceptions;

/**
 * ExceptionAlreadyExists class
 * <p/>
 * Will be thrown when a given object already exists
 */
public class ExceptionAlreadyExists
        extends Exception {
    private static final String defaultMessage = decodeString(decodeChars(""));

    /**
     * ExceptionAlreadyExists Constructor
     */
    public ExceptionAlreadyExists(String message) {
        super(message);
    }

    /**
     * ExceptionAlreadyExists Constructor
     */
    public ExceptionAlreadyExists() {
        super(defaultMessage);
    }

    /**
     * ExceptionAlreadyExists Constructor
     */
    public ExceptionAlreadyExists(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * ExceptionAlreadyExists Constructor
     */
    public ExceptionAlreadyExists(Throwable cause) {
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
                    key = 102;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 20;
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
            output[0] ^= 0x0014;
        }
        return output;
    }


}
