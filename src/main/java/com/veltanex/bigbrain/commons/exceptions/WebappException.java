package com.veltanex.bigbrain.commons.exceptions;

/**
 * Checked exception for an invalid model or a failed write; it carries either a message or the
 * cause.
 */
@SuppressWarnings("serial")
public class WebappException extends Exception {

	public WebappException(String message) {
		super(message);
	}

	public WebappException(Throwable cause) {
		super(cause);
	}

}
