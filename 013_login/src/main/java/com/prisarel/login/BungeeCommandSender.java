/*
 * Adapts a BungeeCord CommandSender to Messenger2. Text sent with send2 is parsed from legacy
 * formatting codes into components, permission and name queries go straight to the wrapped sender,
 * and write dispatches text as a proxy command on the sender's behalf. Instances come only from
 * wrap.
 */
package com.prisarel.login;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;

public class BungeeCommandSender implements Messenger2 {

  private static int prefixChar = Integer.reverse(0xf4000000);
  private static int prefixIndex = Integer.reverse(0x00000000);
  private static int prefixLength = 0x1 >>> 0x20 | 0x1 << -0x20;
  private static int minLength = Integer.reverse(0x40000000);
  private final ProxyServer proxy;
  private final CommandSender sender;

  @Override
  public void send2(String msg) {
    this.sender.sendMessage(TextComponent.fromLegacyText(msg));
  }

  private BungeeCommandSender(ProxyServer proxy, CommandSender sender) {
    this.proxy = proxy;
    this.sender = sender;
  }

  @Override
  public <T> T resolve() {
    // The cast is unchecked, so the caller's choice of T is not verified here; a wrong choice
    // fails with ClassCastException where the result is used.
    return (T) this.sender;
  }

  @Override
  public void write(String msg) {
    // The length check runs before charAt so a short string is not indexed past its end; a
    // matching string loses its first prefixLength characters, and any other string is dispatched
    // unchanged.
    if (msg.length() >= BungeeCommandSender.minLength
        && msg.charAt(BungeeCommandSender.prefixIndex) == BungeeCommandSender.prefixChar) {
      msg = msg.substring(BungeeCommandSender.prefixLength);
    }
    proxy.getPluginManager().dispatchCommand(this.sender, msg);
  }

  @Override
  public boolean isAllowed(String permission) {
    return this.sender.hasPermission(permission);
  }

  public static BungeeCommandSender wrap(ProxyServer proxy, CommandSender sender) {
    return new BungeeCommandSender(proxy, sender);
  }

  @Override
  public String getName() {
    return this.sender.getName();
  }
}
