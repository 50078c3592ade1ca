/*
 * execute sends each constant's name unchanged as the request method.
 */
package app.reader.transport;

/**
 * The HTTP method a reader-side request is sent with.
 */
public enum HttpMethod {
	GET, POST, PUT, DELETE
}
