/*
 * Callback type extending CommandSender3 that receives one string result.
 */
package com.prisarel.login;

public interface ResultCallback3 extends CommandSender3 {

    void onResult(String message);
}
