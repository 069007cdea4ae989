/*
 * Checked exception that carries an integer code and a message in public fields.
 */
package com.prinodor.haowan.api;

public class ApiException extends Exception
{
	public int code;
	public String message;

	public ApiException(int code, String msg) {
		this.code = code;
		this.message = msg;
	}
}
