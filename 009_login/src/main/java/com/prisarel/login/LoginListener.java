package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.LoginEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import lombok.Generated;

public class LoginListener implements LoaderEventRegistrar {

  private final VelocityPluginBase config;

  private final ProxyServer proxy;

  @Subscribe(order = PostOrder.FIRST)
  public void onLogin(LoginEvent e) {
    Player player = e.getPlayer();
    PlayerLookup.lookups.put(player, PlayerLookup.create(config, proxy, player));
  }

  @Subscribe(order = PostOrder.LAST)
  public void onDisconnect(DisconnectEvent e) {
    PlayerLookup.lookups.remove(e.getPlayer());
  }

  @Generated
  public LoginListener(VelocityPluginBase config, ProxyServer proxy) {
    this.config = config;
    this.proxy = proxy;
  }
}
