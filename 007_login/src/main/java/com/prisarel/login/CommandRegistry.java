/*
 * Declares a command registry that looks commands up by exact name, UUID or object; the default
 * findCommand falls back from findExactCommand to a case-insensitive prefix search.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

public interface CommandRegistry extends BaseLogger {

  Collection<Player2> getCommands();

  BoundCommand register(Handler2<?> handler2);

  ProxyContext getCommandSource();

  void reload();

  @Nullable
  PluginSummary getCommand(String name);

  PluginInfo[] toArray();

  boolean hasCommand(String name);

  default Player2 findCommand(String name) {
    Player2 command = findExactCommand(name);
    if (command != null) {
      return command;
    }

    // The smallest length gap wins: for "he", "help" (gap 2) beats "hello" (gap 3). Ties keep the
    // earlier command, and if nothing matches, the null exact result is returned.
    int bestLengthDifference = Integer.MAX_VALUE;
    String lowerName = name.toLowerCase(Locale.ENGLISH);
    for (Player2 cmd : getCommands()) {
      String commandName = cmd.getName();
      if (commandName.toLowerCase(Locale.ENGLISH).startsWith(lowerName)) {
        int lengthDifference = Math.abs(commandName.length() - lowerName.length());
        if (lengthDifference < bestLengthDifference) {
          command = cmd;
          bestLengthDifference = lengthDifference;
        }

        // A zero gap means the names are equal ignoring case, so the search stops.
        if (lengthDifference == 0) {
          break;
        }
      }
    }

    return command;
  }

  Player2 getCommandByUuid(UUID uuid);

  Player2 getCommandByObject(Object object);

  Player2 findExactCommand(String name);
}
