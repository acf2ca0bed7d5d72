package com.prisarel.login;

public class CommandImportTask extends BaseCommand {
    public CommandImportTask(nLogin plugin) {
        // Registers this command under the name held in ImportSource.PRIMARY_COMMAND.
        super(plugin, ImportSource.PRIMARY_COMMAND);
    }
}
