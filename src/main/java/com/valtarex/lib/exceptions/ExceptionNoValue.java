package com.valtarex.lib.exceptions;

/**
 * ExceptionNoValue class
 * <p/>
 * Will be thrown when a given object has no value
 */
public class ExceptionNoValue
        extends Exception {
    private static final String defaultMessage = decodeString(decodeChars(""));

    /**
     * ExceptionNoValue Constructor
     */
    public ExceptionNoValue(String message) {
        super(message);
    }

    /**
     * ExceptionNoValue Constructor
     */
    public ExceptionNoValue() {
        super(defaultMessage);
    }

    /**
     * ExceptionNoValue Constructor
     */
    public ExceptionNoValue(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * ExceptionNoValue Constructor
     */
    public ExceptionNoValue(Throwable cause) {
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
                    key = 93;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 18;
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
            output[0] ^= 0x0012;
        }
        return output;
    }


}
