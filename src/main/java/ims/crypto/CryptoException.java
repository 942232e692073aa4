/*
 * Checked exception base for crypto failures, with or without a message.
 */
package ims.crypto;

/**
 * the foundation class for the hard exceptions thrown by the crypto package.
 */
public class CryptoException extends Exception {
	private static final long serialVersionUID = 1L;

	public CryptoException() {
	}

	public CryptoException(String message) {
		super(message);
	}
}
