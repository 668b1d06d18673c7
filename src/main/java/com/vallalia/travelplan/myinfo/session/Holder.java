/*
 * Empty final class; UserSession holds a field of this type, which logout sets to null.
 */
package com.vallalia.travelplan.myinfo.session;

public final class Holder {
}
