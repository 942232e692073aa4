/*
 * Holds an RSA modulus and exponent that are set only in the constructor, with the private flag
 * passed up to AsymmetricKeyParameter.
 */
package ims.crypto;

import java.math.BigInteger;

public class RSAKeyParameters extends AsymmetricKeyParameter {
	private BigInteger modulus;
	private BigInteger exponent;

	public RSAKeyParameters(boolean isPrivate, BigInteger modulus,
			BigInteger exponent) {
		super(isPrivate);

		this.modulus = modulus;
		this.exponent = exponent;
	}

	public BigInteger getModulus() {
		return modulus;
	}
	
	public BigInteger getExponent() {
		return exponent;
	}
}
