// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.event.command;

import com.velocitypowered.api.command.CommandSource;

/** Fired before the proxy runs a command. */
public class CommandExecuteEvent {
    private final CommandSource commandSource;
    private final String command;
    private CommandResult result = new CommandResult(true);

    public CommandExecuteEvent(CommandSource commandSource, String command) {
        this.commandSource = commandSource;
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public CommandResult getResult() {
        return result;
    }

    public CommandSource getCommandSource() {
        return commandSource;
    }

    public void setResult(CommandResult result) {
        this.result = result;
    }

    /** Whether the command runs. */
    public static final class CommandResult {
        private final boolean allowed;

        private CommandResult(boolean allowed) {
            this.allowed = allowed;
        }

        public boolean isAllowed() {
            return allowed;
        }

        public static CommandResult denied() {
            return new CommandResult(false);
        }
    }
}
