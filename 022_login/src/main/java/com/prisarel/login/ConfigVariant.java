package com.prisarel.login;

public class ConfigVariant extends DataFileImporter {

    public ConfigVariant(BackupFolder folder) {
        super(folder, TaskConfig.CONFIG_VARIANT);
    }
}
