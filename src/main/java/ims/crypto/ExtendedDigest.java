package ims.crypto;

/**
 * getByteLength is the internal block size, which is not the same as getDigestSize.
 */
public interface ExtendedDigest extends Digest {
	/**
	 * return the size, in bytes, of the internal buffer used to store data.
	 *
	 * @return the size, in bytes, of the internal buffer used to store data.
	 */
	int getByteLength();
}
