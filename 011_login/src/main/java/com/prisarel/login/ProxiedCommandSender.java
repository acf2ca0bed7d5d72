/*
 * Adapts a proxy CommandSender to CommandFacade. Permission checks and names go straight to the
 * wrapped sender, messages are converted from legacy colour-coded text into components, and
 * commands are dispatched through the proxy's plugin manager as that sender.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;

/**
 * Lombok generates a static create(proxy, sender) that takes the final fields in declaration
 * order; the static fields are not part of it.
 */
@RequiredArgsConstructor(staticName = "create")
public class ProxiedCommandSender implements CommandFacade {
   private static int prefixLength;
   private static int prefixIndex;
   private static int slashChar;
   private static int minLength;
   private final ProxyServer proxy;
   private final CommandSender sender;

   @Override
   public boolean hasPermission(String permission) {
      return this.sender.hasPermission(permission);
   }

   @Override
   public void sendMessage(String msg) {
      this.sender.sendMessage(TextComponent.fromLegacyText(msg));
   }

   @Override
   public <T> T getSender() {
      // The cast is unchecked, so asking for the wrong type fails with ClassCastException at the
      // caller's assignment.
      return (T)this.sender;
   }

   @Override
   public String getName() {
      return this.sender.getName();
   }

   @Override
   public void dispatch(String command) {
      // strips a leading slash before dispatching
      if (command.length() >= minLength && command.charAt(prefixIndex) == slashChar) {
         // The length test runs before charAt, so a command that fails it is dispatched unchanged
         // instead of throwing.
         command = command.substring(prefixLength);
      }

      this.proxy.getPluginManager().dispatchCommand(this.sender, command);
   }

   static {
      // These run at class initialization, before any instance exists to call dispatch.
      int min = Integer.reverse(1073741824);
      minLength = min;
      int firstIndex = 0x0 >>> 190 | 0x0 << ~190 + 1;
      prefixIndex = firstIndex;
      int slash = (788529152 >>> 24 | 788529152 << ~24 + 1) & ~0x0;
      slashChar = slash;
      int length = (524288 >>> 51 | 524288 << ~51 + 1) & ~0x0;
      prefixLength = length;
   }
}
