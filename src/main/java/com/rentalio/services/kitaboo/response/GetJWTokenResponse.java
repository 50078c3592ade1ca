/*
 * Holds the JWT read from a token reply, exposed as a single public field.
 */
package com.rentalio.services.kitaboo.response;

/**
 * The JWT the access code calls of the microservices are sent with ({"token":..}).
 */
public class GetJWTokenResponse {

	public String token;
}
