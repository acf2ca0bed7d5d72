package com.prisarel.login;

/**
 * Adds no methods; it only narrows BaseListener as a type.
 */
public interface ContractMarker extends BaseListener {
}
