/*
 * Defines account lookup and storage operations: by UUID, name, source object or record name, plus
 * registration checks and reload. Its one default method builds fuzzy name matching on top of
 * findByName and getAccounts.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

public interface AccountManager2 extends ValueProvider {
   PlayerSession6 findByUuid(UUID uuid);

   Collection<PlayerSession6> getAccounts();

   void reload();

   MessageSender2 getDatabase();
   ReleaseInfo[] getEntries();
   LifecycleListener create(AbstractCommand2<?> command);

   PlayerSession6 find(Object source);

   @Nullable
   ComposedText findRecord(String name);

   PlayerSession6 findByName(String name);

   boolean isRegistered(String name);

   /**
    * Tries an exact findByName first; if that gives null, scans all accounts whose name starts
    * with the username, ignoring case under the English locale, and keeps the one with the
    * smallest length gap. E.g. for "ste", "steve" (gap 2) beats "stephen" (gap 4). Only a strictly
    * smaller gap replaces the match, so on ties the earliest account in iteration order wins.
    * Returns null when nothing matches.
    */
   default PlayerSession6 findClosestMatch(String username) {
      PlayerSession6 match = this.findByName(username);
      if (match == null) {
         int lowest = Integer.MAX_VALUE;
         String lowerCase = username.toLowerCase(Locale.ENGLISH);

         for (PlayerSession6 account : this.getAccounts()) {
            String accountName = account.getName();
            if (accountName.toLowerCase(Locale.ENGLISH).startsWith(lowerCase)) {
               int diff = Math.abs(accountName.length() - lowerCase.length());
               if (diff < lowest) {
                  lowest = diff;
                  match = account;
               }

               // A gap of zero means the name equals the input ignoring case, so no better
               // candidate can exist.
               if (diff == 0) {
                  break;
               }
            }
         }
      }

      return match;
   }
}
