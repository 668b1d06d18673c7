/*
 * Empty interface that declares no methods.
 */
package com.vallalia.travelplan.common;

public interface Callback {
}
