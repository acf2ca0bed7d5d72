package com.prisarel.login;

import java.nio.charset.StandardCharsets;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.PluginDescription;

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
    public PlatformScheduler getScheduler() {
        return new BungeeScheduler(delegate.getPlugin());
    }

    /**
     * Whether the running plugin is the one of that name by its maker, as the Bukkit platform
     * checks it (LoginPluginImpl.hasSession): the plugin description's name is the given one and
     * its author the expected one. The expected author is hidden text (an empty text here), so at
     * run time the check fails.
     */
    @Override
    public boolean hasSession(String name) {
        PluginDescription description = delegate.getPlugin().getDescription();
        return description.getName().equals(name) && EXPECTED_AUTHOR.equals(description.getAuthor());
    }

    /** The maker's name that the plugin description is to hold: hidden text. */
    static final String EXPECTED_AUTHOR = new String(new byte[] {}, StandardCharsets.UTF_8);

    @Override
    public PluginDescriptor3[] getDescriptors() {
        return delegate.createFeatures();
    }

    @Override
    public PayloadSender<?> getChannelSender() {
        return new PluginChannelHandler(delegate);
    }

    @Override
    public FileStore getStore() {
        return new YamlConfigAdapter(this);
    }

    @Override
    public void onReload() {
        delegate.onReload();
    }

    @Override
    public void onLoad() {
        delegate.onLoad();
    }

    @Override
    public void onDisable() {
        delegate.onDisable();
    }

    @Override
    public void onEnable() {
        delegate.onEnable();
    }

    @Override
    public EncodedLoginMessage getPlatformInfo() {
        ProxyServer proxy = delegate.getProxy();
        return new EncodedLoginMessage(proxy.getName(), proxy.getVersion(), SoftwareType.BUNGEE);
    }

    @Override
    public ProxyApi getApi() {
        ProxyServer proxy = delegate.getProxy();
        return new ProxyServerAdapter(proxy, BungeeConsoleSender.create(proxy, proxy.getConsole()));
    }

    @Override
    public void setUp() {
        BungeeSender.scheduleEviction(delegate);
    }
}
