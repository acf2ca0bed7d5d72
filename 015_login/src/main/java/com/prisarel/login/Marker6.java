/*
 * Declares no members, so implementing it adds only a type.
 */
package com.prisarel.login;

public interface Marker6 {

}
