/*
 * Declares no members, so implementing it adds no methods to a type.
 */
package com.prisarel.login;

public interface CacheMarker {
}
