/*
 * Describes a connected player on the login proxy: identity, address, client version, session and
 * server routing, plus ways to send text and packets or to drop the connection. The default
 * methods derive the host string from the address and send plain messages through writeObject.
 */
package com.prisarel.login;

import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

public interface Player2 extends Messenger3 {
   String getUsername();

   UUID getUniqueId();

   void setServer(String server);

   void setServerName(String serverName);

   void disconnect();

   void connect(String firstLine, String secondLine, int fadeIn, int stay, int fadeOut);

   void sendPacket(PlatformPlugin<?> holder, PacketType2 type, Object payload, byte[] data);

   void writeObject(Object message);

   boolean isConnected();

   @Nullable
   InetSocketAddress getAddress();

   /**
    * Turns a missing address into an IllegalArgumentException that includes this player, so
    * callers can use the result without a null check.
    */
   default InetSocketAddress requireAddress() {
      InetSocketAddress address = this.getAddress();
      if (address == null) {
         throw new IllegalArgumentException(StringDecoder7.F("\u0553\u0577\u0578\u0587\u057b\u058a\u058b\u0539\u058f\u0589\u057d\u0593\u057f\u0588\u058c\u0582\u0584\u058f\u0589\u0545\u058c\u0596\u059a\u0549", (byte)86, 70) + this);
      } else {
         return address;
      }
   }

   default String getIpAddress() {
      return this.requireAddress().getAddress().getHostAddress();
   }

   String getVersion();

   int getProtocol();

   AuthSession4 getSession();

   void setLastServer(String server);

   void setSecret(String secret);

   @Override
   <T> T getHandle();

   @Override
   default void sendMessage(String message) {
      this.writeObject(message);
   }

   CompletableFuture<Void> sendAsync(String message);
}
