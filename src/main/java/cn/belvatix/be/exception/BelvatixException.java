package cn.belvatix.be.exception;

/**
 * Checked failure of the thermometer back end's helpers (signing, type conversion).
 */
public class BelvatixException extends Exception {

    public BelvatixException(String message) {
        super(message);
    }

    public BelvatixException(String message, Throwable cause) {
        super(message, cause);
    }
}
