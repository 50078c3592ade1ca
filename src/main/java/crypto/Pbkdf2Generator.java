/*
 * Derives a key from a char password with PBKDF2. derive turns the password into bytes and keys a
 * Prf with them, then computeKey fills the output block by block through computeBlock. Each block
 * chains the PRF over the salt and block index and XORs the results. The Prf is created on the
 * first derive and then reused, so each call rekeys the one instance held in the prf field.
 */
package crypto;

import java.util.Objects;

/**
 * PBKDF2 key derivation function.
 *
 */
public class Pbkdf2Generator {

	protected KdfParams params;
	protected Prf prf;
	
	public Pbkdf2Generator(KdfParams params) {
		this.params = params;
		this.prf = null;
	}

	/**
	 * This method derives a key using PBKDF2.
	 * @param password Password to be used as the source of the derivation.
	 * @param outputLength Length of the output in bytes; 0 uses the MAC length.
	 * @return Pseudo-random derived key.
	 */
	public byte[] derive(char[] password, int outputLength) {
		Objects.requireNonNull(password);
		byte[] bytePassword = encoding.CharConverter.toBytes(password);
		initPrf(bytePassword);
		// For example, with HmacSHA256 a request for 0 bytes returns 32 bytes.
		if (outputLength == 0) {
			outputLength = prf.getLength();
		}
		return computeKey(prf, params.getSalt(), params.getIterations(), outputLength);
	}
	
	protected void initPrf(byte[] password) {
		// The MAC engine is built once from params' MAC name. Later calls only rekey it.
		if (prf == null) {
			prf = new MacEngine(params.getMacName());
		}
		prf.init(password);
	}
	
	protected byte[] computeKey(Prf prf, byte[] salt, int iterations, int keyLength) {
		if (salt == null) {
			salt = new byte[]{};
		}
		int hLen = prf.getLength();
		// Worked example with keyLength 40 and hLen 32: intervals is 2, the last block needs 8
		// bytes, and a 64-byte buffer is filled and then trimmed to 40 bytes.
		int intervals = ceilDiv(keyLength, hLen);
		int keyLengthInLastHLen = keyLength - (intervals-1) * hLen;
		
		byte[] key = new byte[intervals * hLen];
		int index = 0;
		for (int i = 1; i <= intervals; i++) {
			computeBlock(key, index, prf, salt, iterations, i);
			index += hLen;
		}
		// When keyLength is an exact multiple of hLen (for example 64 with an hLen of 32), the
		// last block is full and the buffer is returned without a copy.
		if (keyLengthInLastHLen < hLen) {
			byte[] temp = new byte[keyLength];
			System.arraycopy(key, 0, temp, 0, keyLength);
			key = temp;
		}
		return key;
	}
	
	/**
	 * Rounds up for a non-negative dividend and a positive divisor. For example, (40, 32) gives 1
	 * + 1 = 2, and (64, 32) gives 2 + 0 = 2.
	 */
	protected int ceilDiv(int dividend, int divisor) {
		int carry = (dividend % divisor > 0) ? 1 : 0;
		return (dividend / divisor) + carry;
	}
	
	protected void computeBlock(byte[] key, int offset, Prf prf, byte[] salt, int iterations, int blockIndex) {
		int hLen = prf.getLength();
		byte[] buffer = new byte[hLen];
		// The first PRF message is the salt followed by the block index as 4 big-endian bytes.
		byte[] input = new byte[salt.length + 4];
		System.arraycopy(salt, 0, input, 0, salt.length);
		writeInt(input, salt.length, blockIndex);		
		// buffer starts all zero, so it ends as the XOR of every chained output. With 0 iterations
		// the block stays zero.
		for (int i = 0; i < iterations; i++) { 
			input = prf.compute(input);
			xorInto(buffer, input);
		}
		System.arraycopy(buffer, 0, key, offset, hLen);
	}
	
	/**
	 * Only output.length bytes are XORed, so input must be at least that long. PRF outputs are
	 * hLen bytes.
	 */
	protected void xorInto(byte[] output, byte[] input) {
		for (int i = 0; i < output.length; i++) {
			output[i] = (byte)(output[i] ^ input[i]);
		}	
	}
	
	/**
	 * Writes value big-endian, and each cast keeps the low 8 bits of its quotient. For example,
	 * 0x01020304 gives 0x01, 0x0102→0x02, 0x010203→0x03 and 0x04.
	 */
	protected void writeInt(byte[] buffer, int offset, int value) {
		buffer[offset + 0] = (byte)(value / 0x1000000);
		buffer[offset + 1] = (byte)(value / 0x10000);
		buffer[offset + 2] = (byte)(value / 0x100);
		buffer[offset + 3] = (byte)(value);
	}
}
