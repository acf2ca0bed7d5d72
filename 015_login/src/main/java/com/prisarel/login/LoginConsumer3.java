/*
 * A callback that receives the main nLogin instance through initialize.
 */
package com.prisarel.login;

public interface LoginConsumer3 {
    void initialize(nLogin loginMain);
}
