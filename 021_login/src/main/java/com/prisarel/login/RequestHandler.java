/*
 * Single-method callback that maps a task and a string to an EncryptedStrings5.
 */
package com.prisarel.login;

@FunctionalInterface
public interface RequestHandler {
    EncryptedStrings5 doRequest(ReportSchedulerTask reportSchedulerTask, String string);
}
