/*
 * Intercepts the login-start and encryption-begin packets asynchronously through ProtocolLib and
 * hands each one to a background task. It acts only when the session mode equals constants[2], the
 * packet feature flag is set, and the settings are enabled with a nonzero threshold. A login-start
 * packet clears the player's cached session entries. It then queues a LoginRequestTask with the
 * name from the packet. An encryption-begin packet queues a LoginPacketHandler with the shared
 * secret and the key pair. onEnter and onExit start and stop the asynchronous handler.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.PacketType.Login.Client;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.security.KeyPair;
import java.security.SecureRandom;

import org.bukkit.entity.Player;

public class LoginPacketListener2 extends PacketAdapter implements StateListener3 {
   private nLoginBukkit plugin;
   private KeyPair keyPair;
   private SecureRandom random;
   private static final int asyncThreads;
   private static int[] constants;

   public void onPacketReceiving(PacketEvent event) {
      if (!event.isCancelled()) {
         if (this.plugin.getNplugin().getSession().getMode() != constants[2]) {
            return;
         }

         if (!FeatureFlags.packetFlag.isSet()) {
            return;
         }

         LoginSession2 session = this.plugin.getNplugin();
         if (session.getSettings().isEnabled()) {
            // compareDoubles(0.0, 0.0) and compareDoubles(-0.0, 0.0) both return 0, because ==
            // treats the two zeros as equal, so either threshold stops processing here.
            if (compareDoubles(session.getSettings().getThreshold(), 0.0D) == 0) {
               return;
            }

            Player player = event.getPlayer();
            PacketType packetType = event.getPacketType();

            try {
               if (packetType == Client.START) {
                  // The session entry is keyed by the address string and is removed before the
                  // SessionCache.isActive check, so it is cleared even when processing stops
                  // there.
                  SessionCache.getSessions().remove(player.getAddress().toString());
                  PacketContainer packet = event.getPacket();
                  if (SessionCache.isActive()) {
                     return;
                  }

                  String name = ((WrappedGameProfile)packet.getGameProfiles().read(constants[1])).getName();
                  SessionCache.nameCache.invalidate(name.toLowerCase());
                  LoginRequestTask requestTask = new LoginRequestTask(this.plugin, event, this.random, name, this.keyPair.getPublic());
                  // Raising the processing delay makes ProtocolLib hold the packet after this
                  // handler returns, leaving the queued task to finish with it.
                  event.getAsyncMarker().incrementProcessingDelay();
                  // constants[2] is 0, so the first argument is false.
                  this.plugin.runTask(constants[2] != 0, requestTask);
                  if (StringDecoder7.decodeShift1212Alt("", (byte)15, 70).length() == 0) {
                     return;
                  }
               }

               if (packetType == Client.ENCRYPTION_BEGIN) {
                  byte[] sharedSecret = (byte[])event.getPacket().getByteArrays().read(constants[1]);
                  event.getAsyncMarker().incrementProcessingDelay();
                  LoginPacketHandler handler = new LoginPacketHandler(this.plugin, event, player, sharedSecret, this.keyPair);
                  this.plugin.runTask(constants[2] != 0, handler);
               }
            } catch (Exception e) {
               e.printStackTrace();
               return;
            }

            if (-StringDecoder4.decodeOffset949("", (byte)15, 69).length() > 0) {
               return;
            }

            return;
         }

         return;
      }
   }

   public LoginPacketListener2(nLoginBukkit plugin, KeyPair keyPair, SecureRandom random) {
      // HIGHEST priority and exactly these two packet types are what ProtocolLib delivers to
      // onPacketReceiving.
      super(plugin, ListenerPriority.HIGHEST, new PacketType[]{Client.START, Client.ENCRYPTION_BEGIN});
      this.plugin = plugin;
      this.keyPair = keyPair;
      this.random = random;
   }

   @Override
   public void onEnter() {
      // Starts asyncThreads worker threads, which is constants[3] = 1.
      ProtocolLibrary.getProtocolManager().getAsynchronousManager().registerAsyncHandler(this).start(asyncThreads);
   }

   @Override
   public void onExit() {
      // Unregisters every asynchronous handler owned by the plugin, not only this one.
      ProtocolLibrary.getProtocolManager().getAsynchronousManager().unregisterAsyncHandlers(this.plugin);
   }

   // Same result as a floating-point comparison: 0 when equal, -1 when lower, 1 otherwise.
   private static int compareDoubles(double first, double second) {
      return first == second ? 0 : (first < second ? -1 : 1);
   }

   private static void initConstants() {
      constants = new int[]{11, 1, 0, 1, 3, 0};
   }

   static {
      initConstants();
      // asyncThreads is final and read from constants, so initConstants must run first in this
      // block.
      asyncThreads = constants[3];
   }
}
