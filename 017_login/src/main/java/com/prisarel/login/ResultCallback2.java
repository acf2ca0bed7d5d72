/*
 * A callback that receives one result whose type each call chooses.
 */
package com.prisarel.login;

public interface ResultCallback2 {
   <T> void onResult(T result);
}
