/*
 * Unchecked base exception for the crypto package, with or without a message; callers need not
 * declare it.
 */
package ims.crypto;

/**
 * the foundation class for the exceptions thrown by the crypto package at run time.
 */
public class RuntimeCryptoException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public RuntimeCryptoException() {
	}

	public RuntimeCryptoException(String message) {
		super(message);
	}
}
