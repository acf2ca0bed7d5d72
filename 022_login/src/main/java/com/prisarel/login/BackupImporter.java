/*
 * Imports backup data by passing the folder and the BACKUP task configuration to DataFileImporter.
 */
package com.prisarel.login;

public class BackupImporter extends DataFileImporter {
    public BackupImporter(BackupFolder folder) {
        super(folder, TaskConfig.BACKUP);
    }
}
