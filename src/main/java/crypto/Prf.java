/*
 * Keyed pseudo-random function: init sets the key, then compute maps a message to getLength()
 * bytes.
 */
package crypto;

interface Prf {
	public void init(byte[] password);
	public byte[] compute(byte[] message);
	public int getLength();
}
