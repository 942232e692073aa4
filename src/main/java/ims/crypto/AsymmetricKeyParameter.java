/*
 * Base key parameter that records only whether the key is private or public.
 */
package ims.crypto;

/**
 * a public or private key for an asymmetric cipher.
 */
public class AsymmetricKeyParameter implements CipherParameters {
	private boolean privateKey;

	public AsymmetricKeyParameter(boolean privateKey) {
		this.privateKey = privateKey;
	}

	public boolean isPrivate() {
		return privateKey;
	}
}
