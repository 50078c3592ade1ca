/*
 * Adapts a JCA Mac to the Prf contract. The constructor resolves the algorithm once, init keys the
 * Mac with raw password bytes, and compute or finish then produce tags of getLength() bytes.
 * Checked JCA exceptions are rethrown as RuntimeException.
 */
package crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MacEngine implements Prf {

	protected String algorithm;
	protected Mac mac;
	protected int macLength;
	
	/**
	 * An unknown algorithm name fails right here with a RuntimeException, not later on first use.
	 */
	public MacEngine(String macAlgorithm) {
		this.algorithm = macAlgorithm;
		try {
			mac = Mac.getInstance(macAlgorithm);
			macLength = mac.getMacLength();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public byte[] compute(byte[] message) {
		// doFinal resets the Mac but keeps its key, so compute can be called again and again under
		// one init.
		return mac.doFinal(message);
	}
	
	public byte[] finish() {
		return mac.doFinal();
	}
	
	@Override
	public int getLength() {
		return macLength;
	}
	
	@Override
	public void init(byte[] password) {
		try {
			// The password bytes become the key directly. SecretKeySpec rejects an empty array
			// with IllegalArgumentException.
			SecretKeySpec key = new SecretKeySpec(password, algorithm);
			mac.init(key);
		} catch (InvalidKeyException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Mac.update throws IllegalStateException before init. That exception is rewrapped here so
	 * callers see a plain RuntimeException.
	 */
	public void update(byte[] message, int start, int length) {
		try {
			mac.update(message, start, length);
		} catch (IllegalStateException e) {
			throw new RuntimeException(e);
		}
	}
}
