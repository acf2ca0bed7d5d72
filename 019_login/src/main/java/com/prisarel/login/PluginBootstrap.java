/*
 * Connects a Bukkit loader to the shared PluginCore. Lifecycle calls go to the core, while the
 * server, data folder, logger and enabled state come from the loader. The constructor builds the
 * EventBridge, the core and a LoggerAdapter. The onStart, onStop, onReload and onInit hooks reach
 * the core's platform only once the core reports it is loaded. Subclasses supply their modules
 * through getModules.
 */
package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.io.File;

import org.bukkit.Server;

public abstract class PluginBootstrap implements LoaderBootstrap, ForwardingHandler, PluginServices {

   private final BukkitLoader loader;
   final PluginCore core;
   private final MessageLogger logger;
   private final EventBridge events;
   private static int portOption = Integer.reverse(Integer.MIN_VALUE);

   public void load() {
      this.core.load();
   }

   public void enable() {
      this.core.enable();
   }

   public void disable() {
      this.core.disable();
   }

   @Override
   public void reload() {
      // Only disables, through the plugin manager, and only while enabled. Nothing here enables
      // the plugin again.
      if (this.isEnabled()) {
         this.loader.getServer().getPluginManager().disablePlugin(this.loader);
      }
   }

   @Override
   public Object getOption(int option) {
      // Only the option id held in portOption gets an answer, which is the server port. Every
      // other id gives null.
      return option == portOption ? this.getServer2().getPort() : null;
   }

   protected void onStart() {
      // Each hook checks isLoaded first, so it does nothing until the core has loaded.
      if (this.core.isLoaded()) {
         this.core.getPlatform().reset();
      }
   }

   protected void onStop() {
      if (this.core.isLoaded()) {
         this.core.getPlatform().onClose();
      }
   }

   protected void onReload() {
      if (this.core.isLoaded()) {
         this.core.getPlatform().markClean();
      }
   }

   protected void onInit() {
      if (this.core.isLoaded()) {
         this.core.getPlatform().initialize();
      }
   }

   protected abstract PluginMeta[] getModules();

   public BukkitLoader getBukkitLoader() {
      return this.loader;
   }

   /**
    * Named getServer2 because getServer already returns the AuthSessionAccess.
    */
   public Server getServer2() {
      return this.loader.getServer();
   }

   public ServerPlugin getServerPlugin() {
      // Throws ClassCastException if the core's plugin is not a ServerPlugin.
      return (ServerPlugin) this.core.getServerPlugin();
   }

   @Override
   public PluginCore getDelegate() {
      return this.core;
   }

   public PluginBootstrap(BukkitLoader loader, String pluginName, PluginSettings settings) {
      this.loader = loader;
      this.events = new EventBridge(this);
      // The core gets this bootstrap before logger is assigned on the next line. Anything the
      // core's constructor calls back through getPluginLogger therefore sees null.
      this.core = new PluginCore(pluginName, loader.getVersion(), settings, this);
      this.logger = new LoggerAdapter(loader.getLogger());
   }

   @Override
   public String getName() {
      return this.core.name;
   }

   @Override
   public Object getPlugin() {
      return this.getBukkitLoader();
   }

   @Override
   public MessageLogger getPluginLogger() {
      return this.logger;
   }

   @Override
   public MessageCodec getPluginInfo() {
      return this.getServerPlugin();
   }

   @Override
   public boolean isEnabled() {
      return this.loader.isEnabled();
   }

   @Override
   public TaskScheduler setState(boolean enable) {
      return this.core.setState(enable);
   }

   @Override
   public String getVersion() {
      return this.core.version;
   }

   @Override
   public File getDataFolder() {
      return this.loader.getDataFolder();
   }

   @Override
   public String toString() {
      return this.core.toString();
   }

   @Override
   public AuthSessionAccess getServer() {
      // Returns the EventBridge, not the Bukkit server. Use getServer2 for the Bukkit server.
      return this.events;
   }
}
