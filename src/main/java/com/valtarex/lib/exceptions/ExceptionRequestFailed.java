package com.valtarex.lib.exceptions;

/**
 * ExceptionRequestFailed class
 * <p/>
 * Will be thrown when a given request could not be carried out
 */
public class ExceptionRequestFailed
        extends Exception {
    public static boolean flag = false;

    /**
     * ExceptionRequestFailed Constructor
     */
    public ExceptionRequestFailed() {
        super();
    }

    /**
     * ExceptionRequestFailed Constructor
     */
    public ExceptionRequestFailed(Throwable cause) {
        super(cause);
    }
}
