/*
 * Binds AccountSyncTask to the MESSAGES task config, passing PRIMARY then SECONDARY premium
 * status.
 */
package com.prisarel.login;

public class MessageConfig extends AccountSyncTask {

    public MessageConfig(BackupFolder backupFolder) {
        super(backupFolder, TaskConfig.MESSAGES, PremiumStatus.PRIMARY, PremiumStatus.SECONDARY);
    }
}
