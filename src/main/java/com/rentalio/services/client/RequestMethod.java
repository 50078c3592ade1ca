/*
 * execute() sends name() as the HTTP method string, so each constant must be spelled as a valid
 * method name.
 */
package com.rentalio.services.client;

/**
 * The HTTP method a request is sent with.
 */
public enum RequestMethod {
	GET, POST, PUT, DELETE
}
