/*
 * Exception type that carries a message and an optional cause. It extends Throwable directly, so
 * it is a checked exception but is not caught by catch (Exception e).
 */
package com.vallalia.travelplan.common;

public class TravelException extends Throwable {

	private static final long serialVersionUID = -7663995231957285088L;

	public TravelException(String message) {
		super(message);
	}

	public TravelException(String message, Throwable cause) {
		super(message, cause);
	}

}
