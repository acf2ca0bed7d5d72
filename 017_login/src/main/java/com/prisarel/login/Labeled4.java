/*
 * Declares a single accessor that returns an object's label text.
 */
package com.prisarel.login;

public interface Labeled4 {
	String getLabel();
}
