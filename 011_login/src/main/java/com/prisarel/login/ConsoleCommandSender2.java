package com.prisarel.login;

import lombok.Generated;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

public class ConsoleCommandSender2 implements CommandFacade {

  private final Server server;
  private final ConsoleCommandSender console;

  @Generated
  private ConsoleCommandSender2(Server server, ConsoleCommandSender console) {
    this.server = server;
    this.console = console;
  }

  public static CommandFacade create(Server server, ConsoleCommandSender commandSender) {
    return commandSender != null ? new ConsoleCommandSender2(server, commandSender)
        : EncryptedMessenger2.INSTANCE;
  }

  @Override
  public void sendMessage(String message) {
    console.sendMessage(message);
  }

  @Override
  public <T> T getSender() {
    return (T) console;
  }

  @Override
  public boolean hasPermission(String permission) {
    return console.hasPermission(permission);
  }

  @Override
  public String getName() {
    return console.getName();
  }

  @Override
  public void dispatch(String command) {
    // strip a leading slash when something follows it
    if (command.length() >= 2 && command.charAt(0) == '/') {
      command = command.substring(1);
    }
    // commands must run on the primary thread
    if (server.isPrimaryThread()) {
      server.dispatchCommand(console, command);
    } else {
      String finalCommand = command;
      BukkitPlayerUtils.runSync(() -> server.dispatchCommand(console, finalCommand));
    }
  }

}
