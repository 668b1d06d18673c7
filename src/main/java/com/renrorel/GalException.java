package com.renrorel;

/**
 * Description: Exception by http status code.<br>
 */
public class GalException extends Exception {
	
	/**
	 * HTTP status code that load received and did not handle itself.
	 */
	private int status;

	public GalException(int status) {
		super();
		this.status = status;
	}

	/**
	 * @return status
	 */
	public int getStatus() {
		return status;
	}
}
