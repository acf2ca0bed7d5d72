package com.prisarel.login;

/**
 * Interface for providing values.
 */

public interface ValueProvider4 {
    <T> T get();
}
