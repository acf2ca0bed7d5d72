package com.prisarel.login;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.Generated;
import lombok.Getter;

public abstract class AbstractLoginCommand {
   protected final AuthMode3 serverMode;
   protected ExecutionState state;
   @Getter
   protected PluginHost plugin;
   @Getter
   private final String name;
   private final String usage;
   @Getter
   private final boolean silent;
   @Getter
   private final boolean allowed;
   private final List<String> arguments;

   public AbstractLoginCommand(PluginHost plugin, String name, String usage, boolean silent, boolean allowed, String... arguments) {
      this.serverMode = AuthMode3.CONSOLE;
      this.plugin = plugin;
      this.name = name;
      this.usage = usage;
      this.silent = silent;
      this.allowed = allowed;
      this.arguments = arguments.length == 0 ? Collections.emptyList() : Arrays.asList(arguments);
   }

   protected List<String> tabComplete(LoginCommandSender sender, String alias, String[] args) {
      return null;
   }

   protected abstract void execute(LoginCommandSender sender, String[] args);

   protected boolean isFlagged() {
      return this.state == ExecutionState.cancelFlag || this.state == ExecutionState.cancelOutgoingFlag;
   }

   @Generated
   public ExecutionState getState() {
      return this.state;
   }

   @Generated
   public String getUsage() {
      return this.usage;
   }

   @Generated
   public AuthMode3 getServerMode() {
      return this.serverMode;
   }

   @Generated
   public List<String> getArguments() {
      return this.arguments;
   }

   public void dispatch(LoginCommandSender sender, String[] args) {
      this.state = sender instanceof LoginUser ? this.plugin.getSessionManager().getSession((LoginUser)sender).getState() : MessageFormatter.getDefaultState();
      this.execute(sender, args);
   }
}
