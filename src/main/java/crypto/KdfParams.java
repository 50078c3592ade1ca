/*
 * Holds the inputs that Pbkdf2Generator reads for one derivation: the MAC algorithm name, the salt
 * and the iteration count.
 */
package crypto;

public class KdfParams {
	
	protected String macName;
	protected String label;
	protected byte[] salt;
	protected int iterations;
	protected byte[] cache;

	public KdfParams(String macName, String label, byte[] salt, int iterations) {
		this.macName = macName;
		this.label = label;
		// The salt array is kept by reference, and getSalt returns that same array. A null salt is
		// allowed, because computeKey treats it as empty.
		this.salt = salt;
		this.iterations = iterations;
		cache = null;
	}
	
	public String getMacName() {
		return macName;
	}

	public int getIterations() {
		return iterations;
	}

	public byte[] getSalt() {
		return salt;
	}
}
