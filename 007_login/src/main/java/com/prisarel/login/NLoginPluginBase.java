/*
 * Adapts a Bukkit loader to the login core. The constructor builds a PluginGuard and a
 * LoginBootstrap2 around this object, and load, enable and disable forward to the core's start,
 * initialize and shutdown. The protected onStart, onStop, onReload and onDisable hooks act on the
 * core's target only while isAttached2 reports true. The remaining accessors expose the loader,
 * its data folder, server and logger, or the core's name, prefix and session.
 */
package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.io.File;

import org.bukkit.Server;

public abstract class NLoginPluginBase implements LoaderBootstrap, Host, DelegatingHandler {
   private static int portKey;
   private final PluginLogger pluginLogger;
   private final PluginGuard apiAdapter;
   private final BukkitLoader plugin;
   final LoginBootstrap2 core;

   public NLoginPluginBase(BukkitLoader plugin, String selector, IntegrityChecker checker) {
      this.plugin = plugin;
      // Both adapters receive this while construction is still in progress, so they must not read
      // fields assigned after them, such as core or pluginLogger.
      this.apiAdapter = new PluginGuard(this);
      this.core = new LoginBootstrap2(selector, plugin.getVersion(), checker, this);
      this.pluginLogger = new LoggerAdapter(plugin.getLogger());
   }

   @Override
   public BukkitLoader getLogger() {
      return this.plugin;
   }

   @Override
   public AuthHandler3 getTaskRunner() {
      return this.apiAdapter;
   }

   protected abstract PluginDescriptor2[] getModules();

   @Override
   public DelayedExecutor loadConfig(boolean msg) {
      return this.core.selectPool(msg);
   }

   public void enable() {
      this.core.initialize();
   }

   protected void onReload() {
      if (this.core.isAttached2()) {
         this.core.getTarget2().unlock();
      }

   }

   public ChannelRegistrar2 getChannelRegistrar() {
      // The session is cast, so a session that does not implement ChannelRegistrar2 throws
      // ClassCastException both here and from getTranslator.
      return (ChannelRegistrar2)this.core.getSession();
   }

   public void disable() {
      this.core.shutdown();
   }

   public void load() {
      this.core.start();
   }

   protected void onStop() {
      if (this.core.isAttached2()) {
         this.core.getTarget2().disconnect();
      }

   }

   @Override
   public LoginBootstrap2 getHandle() {
      return this.core;
   }

   protected void onDisable() {
      if (this.core.isAttached2()) {
         this.core.getTarget2().reset();
      }

   }

   @Override
   public boolean isPluginEnabled() {
      return this.plugin.isEnabled();
   }

   @Override
   public Object lookup(int id) {
      // Only the id equal to portKey yields the server port, and any other id gives null.
      return id == portKey ? this.getServer().getPort() : null;
   }

   @Override
   public Object getPlugin() {
      return this.getLogger();
   }

   @Override
   public PluginLogger getCommandRegistry() {
      return this.pluginLogger;
   }

   @Override
   public PacketCodec getTranslator() {
      return this.getChannelRegistrar();
   }

   @Override
   public File getConfigFile() {
      return this.plugin.getDataFolder();
   }

   @Override
   public void reload() {
      // Reloading means disabling the plugin through the plugin manager, and this happens only
      // when the plugin is currently enabled.
      if (this.isPluginEnabled()) {
         this.plugin.getServer().getPluginManager().disablePlugin(this.plugin);
      }

   }

   protected void onStart() {
      if (this.core.isAttached2()) {
         this.core.getTarget2().save();
      }

   }

   @Override
   public String toString() {
      return this.core.toString();
   }

   @Override
   public String getPrefix() {
      return this.core.prefix;
   }

   public Server getServer() {
      return this.plugin.getServer();
   }

   @Override
   public String getName() {
      return this.core.pluginName;
   }

   static {
      portKey = (4 >>> 226 | 4 << ~226 + 1) & ~0;
   }
}
