/*
 * Block cipher contract: init sets direction and key before processBlock transforms one block.
 */
package ims.crypto;

public interface AsymmetricBlockCipher {
	void init(boolean forEncryption, CipherParameters params);

	int getInputBlockSize();

	int getOutputBlockSize();

	byte[] processBlock( byte[] in, int inOff, int inLen) throws InvalidCipherTextException;
	}
