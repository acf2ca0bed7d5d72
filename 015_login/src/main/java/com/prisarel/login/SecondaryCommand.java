package com.prisarel.login;

public class SecondaryCommand extends BaseCommand {
    public SecondaryCommand(nLogin plugin) {
        // Registers this command under the name held in ImportSource.SECONDARY_COMMAND.
        super(plugin, ImportSource.SECONDARY_COMMAND);
    }
}
