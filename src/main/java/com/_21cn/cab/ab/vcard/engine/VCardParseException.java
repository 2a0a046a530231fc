package com._21cn.cab.ab.vcard.engine;

/**
 * Represents an exception thrown from a vCard parser.
 *
 */
public class VCardParseException extends Exception {
    /**
     * Fixed so serialized instances stay compatible while the class shape is unchanged.
     */
    private static final long serialVersionUID = -4386008354054991846L;

    /**
     * Creates an exception from a description of the problem.
     *
     * @param message
     *            a description of the problem
     */
    public VCardParseException(String message) {
        super(message);
    }

    /**
     * Creates an exception from a description of the problem and an underlying
     * exception.
     *
     * @param message
     *            a description of the problem
     * @param cause
     *            an underlying exception
     */
    public VCardParseException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates an exception with an underlying exception.
     *
     * @param cause
     *            an underlying exception
     */
    public VCardParseException(Throwable cause) {
        super(cause);
    }
}
