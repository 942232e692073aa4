/*
 * Wraps another asymmetric block cipher: it adds the padding before encryption and checks and
 * strips it after decryption. init sets the direction for both this wrapper and the engine, and
 * must be called before processBlock.
 */
package ims.crypto;

import java.security.SecureRandom;

/**
 * PKCS#1 v1.5 block type 2 padding (random non-zero bytes, a zero, then the data) around an
 * asymmetric block cipher.
 */
public class PKCS1Encoding implements AsymmetricBlockCipher {
	/**
	 * Leaves room for the 0x02 type byte, the 0x00 separator and at least 8 padding bytes.
	 */
	private static final int HEADER_LENGTH = 10;

	private AsymmetricBlockCipher engine;
	private boolean forEncryption;
	private SecureRandom random = new SecureRandom();

	public PKCS1Encoding(AsymmetricBlockCipher cipher) {
		this.engine = cipher;
	}

	public void init(boolean forEncryption, CipherParameters params) {
		this.forEncryption = forEncryption;
		engine.init(forEncryption, params);
	}

	public int getInputBlockSize() {
		int size = engine.getInputBlockSize();
		// Encrypting shrinks the usable input by the header, while decrypting shrinks the output
		// instead.
		return forEncryption ? size - HEADER_LENGTH : size;
	}

	public int getOutputBlockSize() {
		int size = engine.getOutputBlockSize();
		return forEncryption ? size : size - HEADER_LENGTH;
	}

	public byte[] processBlock(byte[] in, int inOff, int inLen) throws InvalidCipherTextException {
		return forEncryption ? encodeBlock(in, inOff, inLen) : decodeBlock(in, inOff, inLen);
	}

	private byte[] encodeBlock(byte[] in, int inOff, int inLen) throws InvalidCipherTextException {
		if (inLen > getInputBlockSize()) {
			throw new DataLengthException("input data too large");
		}
		// the engine's input block is the modulus length less the leading zero byte
		byte[] block = new byte[engine.getInputBlockSize()];
		block[0] = 0x02;
		// With an engine block of 127 bytes and 100 input bytes, padEnd is 26: bytes 1–25 are
		// random, byte 26 is zero, and the data fills bytes 27–126. The length check keeps at
		// least 8 padding bytes.
		int padEnd = block.length - inLen - 1;
		for (int i = 1; i < padEnd; i++) {
			byte b;
			do {
				b = (byte) random.nextInt(256);
			} while (b == 0);
			block[i] = b;
		}
		block[padEnd] = 0x00;
		System.arraycopy(in, inOff, block, padEnd + 1, inLen);
		return engine.processBlock(block, 0, block.length);
	}

	private byte[] decodeBlock(byte[] in, int inOff, int inLen) throws InvalidCipherTextException {
		byte[] block = engine.processBlock(in, inOff, inLen);
		int i = 0;
		// Skipping leading zeros accepts blocks with or without a zero byte before the type byte.
		while (i < block.length && block[i] == 0) {
			i++;
		}
		if (i >= block.length || block[i] != 0x02) {
			throw new InvalidCipherTextException("unknown block type");
		}
		int start = i + 1;
		while (start < block.length && block[start] != 0) {
			start++;
		}
		// Fails when no separator is found or when fewer than 8 padding bytes precede it.
		if (start >= block.length || start - i - 1 < 8) {
			throw new InvalidCipherTextException("block padding incorrect");
		}
		start++;
		byte[] out = new byte[block.length - start];
		System.arraycopy(block, start, out, 0, out.length);
		return out;
	}
}
