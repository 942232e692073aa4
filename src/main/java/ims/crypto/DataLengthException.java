package ims.crypto;

/**
 * Runtime exception, so callers are not forced to catch it.
 */
public class DataLengthException extends RuntimeCryptoException {
	private static final long serialVersionUID = 1L;

	/**
	 * base constructor.
	 */
	public DataLengthException() {
	}

	/**
	 * create a DataLengthException with the given message.
	 *
	 * @param message	the message to be carried with the exception.
	 */
	public DataLengthException(String message) {
		// The message is passed unchanged to the superclass.
		super(message);
	}
}
