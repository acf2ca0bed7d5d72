package com.prisarel.login;

/**
 * Declares no members, so implementing it only tags a type.
 */
public interface Markable {
}
