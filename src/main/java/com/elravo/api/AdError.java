package com.elravo.api;

/**
 * An error of an ad load: a code (-1 when none is given) and a message.
 */
public class AdError {
    public static final AdError TIMEOUT = new AdError(-2, "load ad timeout");

    private final int errorCode;
    private final String errorMessage;

    public AdError(String message) {
        this(-1, message);
    }

    public AdError(int code, String message) {
        this.errorCode = code;
        this.errorMessage = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns a new error, so shared errors such as TIMEOUT stay unchanged.
     */
    public AdError appendMessage(String extra) {
        return new AdError(errorCode, errorMessage + " " + extra);
    }
}
