package com.prisarel.login;

/**
 * Declares no methods, so implementing it places no obligations on a class.
 */
public interface TaskMarker {
}
