package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.entity.Player;

/**
 * Every instance adds itself to the shared instances list when it is constructed.
 */
public abstract class BukkitBaseCommand {

   final boolean enabled;
   final String name;
   final boolean visible;
   final String description;
   protected nLoginBukkit plugin;
   static List<BukkitBaseCommand> instances = new ArrayList<>();
   protected AuthState sender;
   // flags[0] is the result used for the default state, flags[1] for every other state
   static int[] flags;
   final List<String> aliases;


   public boolean getVisible() {
      return this.visible;
   }

   public boolean getEnabled() {
      return this.enabled;
   }

   protected abstract void execute(CommandSender3 commandSender, String[] args);

   public BukkitBaseCommand(nLoginBukkit plugin, String name, String description, List<String> aliases, boolean enabled, boolean visible) {
      this.plugin = plugin;
      this.name = name;
      this.description = description;
      // A null alias list becomes an empty list, so getAliases never returns null.
      this.aliases = aliases == null ? Collections.<String>emptyList() : aliases;
      this.enabled = enabled;
      this.visible = visible;
      instances.add(this);
   }

   /**
    * The sender's auth state is captured before execute, so call() and getSender() see the state
    * for this invocation. Players use their account's state, and any other sender uses
    * LoginHelper's current state.
    */
   public void dispatch(CommandSender3 commandSender, String[] args) {
      this.sender = commandSender instanceof Player ? AccountManager.getAccount(commandSender.getName()).getAuthState() : LoginHelper.getCurrentState();
      this.execute(commandSender, args);
   }

   static {
      initFlags();
   }

   static void initFlags() {
      flags = new int[2];
      flags[0] = StringDecoder10.decodeOffset127Other("\u009f", (byte)48, 67).length();
      flags[1] = 0;
   }

   public String getDescription() {
      return this.description;
   }

   protected boolean call() {
      // Only the lowest bit counts. Because flags[1] is 0, this is false for every state except
      // DEFAULT.
      return ((this.sender == AuthState.DEFAULT ? flags[0] : flags[1]) & 1) != 0;
   }

   /**
    * A null result means this command offers no suggestions of its own.
    */
   protected List<String> complete(CommandSender3 commandSender, String alias, String[] args) {
      return null;
   }

   public List<String> getAliases() {
      return this.aliases;
   }

   public nLoginBukkit getPlugin2() {
      return this.plugin;
   }

   public AuthState getSender() {
      return this.sender;
   }

   public String getName() {
      return this.name;
   }
}
