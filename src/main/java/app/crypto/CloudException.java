package app.crypto;

import app.common.ErrorCode;

/**
 * Failure of the cloud protocol, with the error code to report for it.
 */
public class CloudException extends Exception {
    /**
     * Final, so the code to report is fixed when the exception is created.
     */
    public final ErrorCode errorCode;

    public CloudException(String message, Throwable cause, ErrorCode errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
