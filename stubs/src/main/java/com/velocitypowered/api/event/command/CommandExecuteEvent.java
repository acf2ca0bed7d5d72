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
        private final boolean forward;

        private CommandResult(boolean allowed) {
            this(allowed, false);
        }

        private CommandResult(boolean allowed, boolean forward) {
            this.allowed = allowed;
            this.forward = forward;
        }

        public boolean isAllowed() {
            return allowed;
        }

        public static CommandResult denied() {
            return new CommandResult(false);
        }

        public static CommandResult allowed() {
            return new CommandResult(true);
        }

        /** The proxy does not run the command itself but sends it on to the player's server. */
        public static CommandResult forwardToServer() {
            return new CommandResult(false, true);
        }

        /** Whether the command goes on to the player's server instead of running on the proxy. */
        public boolean isForwardToServer() {
            return forward;
        }
    }
}
