package com.valtarex.lib.exceptions;

/**
 * ExceptionConstructorFailed class
 * <p/>
 * Will be thrown when the constructor of a given object failed
 */
public class ExceptionConstructorFailed
        extends Exception {
    private static final String defaultMessage = decodeString(decodeChars(""));

    /**
     * ExceptionConstructorFailed Constructor
     */
    public ExceptionConstructorFailed(String message) {
        super(message);
    }

    /**
     * ExceptionConstructorFailed Constructor
     */
    public ExceptionConstructorFailed() {
        super(defaultMessage);
    }

    /**
     * ExceptionConstructorFailed Constructor
     */
    public ExceptionConstructorFailed(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * ExceptionConstructorFailed Constructor
     */
    public ExceptionConstructorFailed(Throwable cause) {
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
                    key = 52;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 121;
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
            output[0] ^= 0x0079;
        }
        return output;
    }


}
