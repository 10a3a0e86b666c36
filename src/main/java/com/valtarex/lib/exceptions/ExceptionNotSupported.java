package com.valtarex.lib.exceptions;

/**
 * ExceptionNotSupported class
 * <p/>
 * Will be thrown when a given operation is not supported (for the given object)
 */
public class ExceptionNotSupported
        extends Exception {
    private static final String defaultMessage = decodeString(decodeChars(""));

    /**
     * ExceptionNotSupported Constructor
     */
    public ExceptionNotSupported(String message) {
        super(message);
    }

    /**
     * ExceptionNotSupported Constructor
     */
    public ExceptionNotSupported() {
        super(defaultMessage);
    }

    /**
     * ExceptionNotSupported Constructor
     */
    public ExceptionNotSupported(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * ExceptionNotSupported Constructor
     */
    public ExceptionNotSupported(Throwable cause) {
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
                    key = 69;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 120;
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
            output[0] ^= 0x0078;
        }
        return output;
    }


}
