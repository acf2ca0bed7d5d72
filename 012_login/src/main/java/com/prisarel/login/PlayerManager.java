/*
 * Looks up login players by UUID, underlying instance or name, and exposes config, reload,
 * modules, accounts and command providers. The one default method builds a prefix name search on
 * getPlayer(String) and getPlayers().
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

public interface PlayerManager extends ValueProvider3 {

  Collection<LoginPlayer> getPlayers();

  // Exact match first, otherwise the player whose name starts with the given text and is closest in length.
  default LoginPlayer findByPartialName(String partialName) {
    LoginPlayer loginPlayer = getPlayer(partialName);
    if (loginPlayer != null) {
      return loginPlayer;
    }

    int partialDiff = Integer.MAX_VALUE;
    int currentDiff;
    LoginPlayer partialLoginPlayer = null;
    // English-locale lowercasing on both sides makes the prefix test case-insensitive whatever the
    // default locale.
    partialName = partialName.toLowerCase(Locale.ENGLISH);
    for (LoginPlayer candidate : getPlayers()) {
      String name = candidate.getName();
      if (name.toLowerCase(Locale.ENGLISH).startsWith(partialName)) {
        // The name starts with the text, so this counts its extra characters, e.g. "ste" against
        // "Steve" gives 2.
        currentDiff = Math.abs(name.length() - partialName.length());
        // Strict less-than keeps the earliest candidate on ties.
        if (currentDiff < partialDiff) {
          partialLoginPlayer = candidate;
          partialDiff = currentDiff;
        }

        if (currentDiff == 0) {
          return partialLoginPlayer;
        }
      }
    }
    // Null when no name starts with the text.
    return partialLoginPlayer;
  }

  MessageSender2 getConfig();

  void reload();

  VersionInfo[] getModules();

  boolean isValidName(String name);

  LoginPlayer getPlayer(UUID uuid);

  LoginPlayer getPlayer(Object baseInstance);

  LoginPlayer getPlayer(String nickName);

  @Nullable
  ProtectedRecord findAccount(String name);

  LoginCallback4 getProvider(AbstractCommand3<?> command);
}
