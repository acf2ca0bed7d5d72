/*
 * Callback interface adding a single string-message handler to BackupListener's callbacks.
 */
package com.prisarel.login;

public interface CommandSource3
        extends BackupListener {
    public void onMessage(String message);
}
