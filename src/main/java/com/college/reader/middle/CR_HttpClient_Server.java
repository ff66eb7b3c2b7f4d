/*
 * Receives each request's outcome from CR_HttpClient: true only when a 200 response was saved.
 */
package com.college.reader.middle;

public interface CR_HttpClient_Server {
	public void handleResult(Boolean result);
}
