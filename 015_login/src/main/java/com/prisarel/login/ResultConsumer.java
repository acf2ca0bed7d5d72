/*
 * Callback that receives one result value of any type.
 */
package com.prisarel.login;

public interface ResultConsumer {

    void accept(Object value);
}
