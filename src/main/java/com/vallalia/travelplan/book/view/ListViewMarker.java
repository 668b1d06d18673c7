/*
 * Empty interface with no members, so it adds no behavior of its own.
 */
package com.vallalia.travelplan.book.view;

public interface ListViewMarker {
}
