package ims.crypto;

/**
 * The seed methods add to the existing state; they do not replace it.
 */
public interface RandomGenerator {
	/**
	 * add more seed material to the generator.
	 *
	 * @param seed	a byte array to be mixed into the generator's state.
	 */
	void addSeedMaterial(byte[] seed);

	/**
	 * add more seed material to the generator.
	 *
	 * @param rSeed	a long value to be mixed into the generator's state.
	 */
	void addSeedMaterial(long rSeed);

	/**
	 * fill buf with random values.
	 *
	 * @param bytes	buffer to be filled with bytes (normally).
	 */
	void nextBytes(byte[] bytes);

	/**
	 * fill buf with random values.
	 *
	 * @param bytes	buffer to be filled with bytes (normally).
	 * @param start	offset to start filling at.
	 * @param len	length of segment to fill.
	 */
	void nextBytes(byte[] bytes, int start, int len);
}
