package com.prisarel.login;

/**
 * Apenas um marcador
 */
public interface ConfigMarker2 {
}
