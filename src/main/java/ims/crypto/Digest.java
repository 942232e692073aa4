package ims.crypto;

/**
 * A digest can be fed in several update calls; doFinal produces the result and returns its length.
 */
public interface Digest {
	/**
	 * return the algorithm name
	 *
	 * @return the algorithm name
	 */
	String getAlgorithmName();

	/**
	 * return the size, in bytes, of the digest produced by this message digest.
	 *
	 * @return the size, in bytes, of the digest produced by this message digest.
	 */
	int getDigestSize();

	/**
	 * update the message digest with a single byte.
	 *
	 * @param in	the input byte to be entered.
	 */
	void update(byte in);

	/**
	 * update the message digest with a block of bytes.
	 *
	 * @param in	the byte array containing the data.
	 * @param inOff	the offset into the byte array where the data starts.
	 * @param len	the length of the data.
	 */
	void update(byte[] in, int inOff, int len);

	/**
	 * finish the digest and write the result into the given array.
	 *
	 * @param out	the array the digest is written into.
	 * @param outOff	the offset into the array where the digest starts.
	 */
	int doFinal(byte[] out, int outOff);

	/**
	 * reset the digest back to it's initial state.
	 */
	void reset();
}
