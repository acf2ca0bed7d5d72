package com.prisarel.login;

public class ConfigHolder extends BaseLoginEntry {

    /**
     * Always passes SECONDARY as the database type to the base entry.
     */
    public ConfigHolder(IndyTextLinks configEntry) {
        super(configEntry, DatabaseType2.SECONDARY);
    }
}
