package com.prisarel.login;

import net.md_5.bungee.api.ProxyServer;

/**
 * The BungeeCord side of {@link SessionService}: the parts the core asks the platform for, and the
 * platform's lifecycle hooks. {@link BungeeBootstrap} names it LoginPlatform and
 * {@link YamlConfigAdapter} PluginBridge6; no part holds it. Written from its callers, in the shape of
 * its Velocity sibling {@link ProxyPlatform}, with the Bungee classes of the same jobs. ProxyPlatform's
 * server list (a metadata entry whose key and separators are hidden text) has no Bungee counterpart
 * here.
 */
public class BungeeProxyPlatform implements SessionService {

    final BungeeBootstrap delegate;

    public BungeeProxyPlatform(BungeeBootstrap delegate) {
        this.delegate = delegate;
    }

    @Override
    public TaskScheduler6 getPlugin() {
        return new BungeeScheduler(delegate.getPlugin());
    }

    /** As on Velocity ({@link ProxyPlatform#hasSession}), the proxy reports no mismatch. */
    @Override
    public boolean hasSession(String name) {
        return false;
    }

    @Override
    public PluginDescriptor3[] getLog() {
        return delegate.createFeatures();
    }

    @Override
    public PayloadSender<?> getSender() {
        return new PluginChannelHandler(delegate);
    }

    @Override
    public FileStore getStore() {
        return new YamlConfigAdapter(this);
    }

    @Override
    public void start() {
        delegate.onReload();
    }

    @Override
    public void reset() {
        delegate.onLoad();
    }

    @Override
    public void flush() {
        delegate.onDisable();
    }

    @Override
    public void refresh() {
        delegate.onEnable();
    }

    @Override
    public EncodedLoginMessage getMessage() {
        ProxyServer proxy = delegate.getProxy();
        return new EncodedLoginMessage(proxy.getName(), proxy.getVersion(), SoftwareType.BUNGEE);
    }

    @Override
    public ProxyApi getApi() {
        ProxyServer proxy = delegate.getProxy();
        return new ProxyServerAdapter(proxy, BungeeConsoleSender.create(proxy, proxy.getConsole()));
    }

    @Override
    public void stop() {
        BungeeSender.scheduleEviction(delegate);
    }
}
