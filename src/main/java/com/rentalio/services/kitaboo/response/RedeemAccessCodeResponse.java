/*
 * Read from the redeem reply by a JSON parser, since it has no setters; it does not implement
 * IServiceResponse.
 */
package com.rentalio.services.kitaboo.response;

/**
 * The answer to redeeming an access code for one book ({"status":..,"messages":..}).
 */
public class RedeemAccessCodeResponse {

	/**
	 * Stays 0 when the reply has no status.
	 */
	private int status;
	private String messages;

	public int getStatus() {
		return status;
	}

	public String getMessages() {
		return messages;
	}
}
