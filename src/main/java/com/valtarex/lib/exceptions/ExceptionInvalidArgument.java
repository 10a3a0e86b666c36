package com.valtarex.lib.exceptions;

/**
 * ExceptionInvalidArgument class
 * <p/>
 * Will be thrown when some argument of a given function call is not valid
 */
public class ExceptionInvalidArgument
        extends Exception {
    private static final String defaultMessage = decodeString(decodeChars(""));

    /**
     * ExceptionInvalidArgument Constructor
     */
    public ExceptionInvalidArgument(String message) {
        super(message);
    }

    /**
     * ExceptionInvalidArgument Constructor
     */
    public ExceptionInvalidArgument() {
        super(defaultMessage);
    }

    /**
     * ExceptionInvalidArgument Constructor
     */
    public ExceptionInvalidArgument(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * ExceptionInvalidArgument Constructor
     */
    public ExceptionInvalidArgument(Throwable cause) {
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
                    key = 84;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 79;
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
            output[0] ^= 0x004f;
        }
        return output;
    }


}
