/*
 * Declares a messaging contract whose title helpers all funnel into the single abstract
 * sendRawTitle. Each helper fills a different one of its four optional slots and passes null for
 * the rest. Implementers supply getPlayer, sendMessage, sendRawTitle and dispatch, and create
 * builds a MessageSender from a command, a session and the source's connection.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface Messenger2 {
   Command2 getPlayer();

   void sendMessage(String message, String variant);

   default void sendTitleOnly(String variant, String subtitle) {
      this.sendRawTitle(variant, subtitle, (String)null, (String)null, (String)null);
   }

   default void sendTitleWithExtra(String variant, String subtitle, String extra) {
      this.sendRawTitle(variant, subtitle, (String)null, extra, (String)null);
   }

   default void sendFullTitle(String variant, String subtitle, String content) {
      this.sendRawTitle(variant, subtitle, content, (String)null, (String)null);
   }

   default void sendTitleWithFooter(String variant, String subtitle, String footer) {
      this.sendRawTitle(variant, subtitle, (String)null, (String)null, footer);
   }

   /**
    * The tag fills the extra slot, and the subtitle slot stays null.
    */
   default void sendTitleWithTag(String variant, String tag) {
      this.sendRawTitle(variant, (String)null, (String)null, tag, (String)null);
   }

   default void sendPathTitle(String variant, String path) {
      this.sendTitleAtPath(variant, (String)null, path);
   }

   /**
    * A non-empty path without a leading slash gets one, so "docs" becomes "/docs". An empty path
    * is passed on unchanged, and a null path throws on isEmpty. The path then fills the content
    * slot.
    */
   default void sendTitleAtPath(String variant, String subtitle, String path) {
      if (!path.isEmpty() && path.charAt(0) != '/') {
         path = "/" + path;
      }

      this.sendRawTitle(variant, subtitle, path, (String)null, (String)null);
   }

   default void sendPlainTitle(String variant) {
      this.sendRawTitle(variant, (String)null, (String)null, (String)null, (String)null);
   }

   /**
    * The subtitle argument goes into the content slot, not the subtitle slot.
    */
   default void sendSubtitle(String variant, String subtitle) {
      this.sendRawTitle(variant, (String)null, subtitle, (String)null, (String)null);
   }

   void sendRawTitle(String variant, @Nullable String subtitle, @Nullable String content, @Nullable String extra, @Nullable String footer);

   void dispatch(int id, StringCipher3[] entries);

   static Messenger2 create(CommandSource2 plugin, Command2 command, LoginSession session) {
      return new MessageSender(command, session, plugin.getConnection());
   }
}
