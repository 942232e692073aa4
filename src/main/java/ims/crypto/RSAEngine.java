/*
 * Raw RSA block transform. init stores the key and direction. The block-size methods derive from
 * the modulus byte length. processBlock reads the bytes as an unsigned number, rejects it unless
 * it is below the modulus, raises it to the key's exponent and re-encodes the result. init must
 * run before any other call, since every method reads key.
 */
package ims.crypto;

import java.math.BigInteger;

/**
 * raw RSA: the block is read as an unsigned big-endian number and raised to the key's exponent
 * modulo the key's modulus.
 */
public class RSAEngine implements AsymmetricBlockCipher {
	private RSAKeyParameters key;
	private boolean forEncryption;

	public void init(boolean forEncryption, CipherParameters params) {
		this.forEncryption = forEncryption;
		// Any CipherParameters other than RSAKeyParameters fails here with a ClassCastException.
		this.key = (RSAKeyParameters) params;
	}

	private int modulusLength() {
		// Bytes needed for the modulus, rounded up: a 1024-bit modulus gives (1024+7)/8 = 128, and
		// a 1025-bit one gives 129.
		return (key.getModulus().bitLength() + 7) / 8;
	}

	public int getInputBlockSize() {
		// Encryption takes one byte less than the modulus length, so any full block is numerically
		// below the modulus; decryption takes a whole ciphertext block.
		return forEncryption ? modulusLength() - 1 : modulusLength();
	}

	public int getOutputBlockSize() {
		return forEncryption ? modulusLength() : modulusLength() - 1;
	}

	/**
	 * Encryption output always has the modulus length; decryption output has no leading zero bytes.
	 */
	public byte[] processBlock(byte[] in, int inOff, int inLen) {
		// This check is by length only; a block of exactly the modulus length can still be too
		// large, and the numeric test below catches that.
		if (inLen > modulusLength()) {
			throw new DataLengthException("input too large for RSA cipher.");
		}
		byte[] block = new byte[inLen];
		System.arraycopy(in, inOff, block, 0, inLen);
		// Signum 1 reads the bytes as non-negative even when the top bit is set.
		BigInteger input = new BigInteger(1, block);
		if (input.compareTo(key.getModulus()) >= 0) {
			throw new DataLengthException("input too large for RSA cipher.");
		}
		// toByteArray may add a leading zero sign byte (129 bytes for a 128-byte value whose top
		// bit is set), and it returns fewer bytes when the value is small.
		byte[] result = input.modPow(key.getExponent(), key.getModulus()).toByteArray();
		int start = 0;
		// Leading zeros are stripped, but at least one byte is kept, so a zero result becomes a
		// single zero byte.
		while (start < result.length - 1 && result[start] == 0) {
			start++;
		}
		int len = result.length - start;
		if (forEncryption) {
			byte[] out = new byte[getOutputBlockSize()];
			// Right-aligns the value in a modulus-length array, leaving zero padding in front.
			System.arraycopy(result, start, out, out.length - len, len);
			return out;
		}
		byte[] out = new byte[len];
		System.arraycopy(result, start, out, 0, len);
		return out;
	}
}
