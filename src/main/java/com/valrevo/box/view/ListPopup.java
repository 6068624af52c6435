/*
 * Declares an empty final class with no members or behavior.
 */
package com.valrevo.box.view;

public final class ListPopup {
}
