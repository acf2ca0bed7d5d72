/*
 * Wraps the PacketEvents library for a login plugin. It builds and starts the library for the
 * running server platform, sends plugin-channel and chat packets, looks up netty channels and
 * users, and works out a player's client version. Error and log-filter texts are not literal: each
 * is fetched through a siteString method. That method links a call site once, stores the link in a
 * CallSiteLink cell, and calls the static decryptor with a table index and a key. initApi sets the
 * global PacketEvents instance that every other method reaches through PacketEvents.getAPI(), and
 * disable tears it down.
 */
package com.prisarel.login;
import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.PacketEventsAPI;
import com.prisarel.login.lib.packetevents.api.protocol.chat.ChatTypes;
import com.prisarel.login.lib.packetevents.api.protocol.chat.message.ChatMessage;
import com.prisarel.login.lib.packetevents.api.protocol.chat.message.ChatMessageLegacy;
import com.prisarel.login.lib.packetevents.api.protocol.chat.message.ChatMessage_v1_16;
import com.prisarel.login.lib.packetevents.api.protocol.player.ClientVersion;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.util.FakeChannelUtil;
import com.prisarel.login.lib.packetevents.api.util.TimeStampMode;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerChatMessage;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerPluginMessage;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerSystemChatMessage;
import com.prisarel.login.lib.packetevents.impl.bungee.factory.BungeePacketEventsBuilder;
import com.prisarel.login.lib.packetevents.impl.factory.spigot.SpigotPacketEventsBuilder;
import com.prisarel.login.lib.packetevents.impl.util.protocolsupport.ProtocolSupportUtil;
import com.prisarel.login.lib.packetevents.impl.util.viaversion.ViaVersionUtil;
import com.prisarel.login.lib.packetevents.impl.velocity.factory.VelocityPacketEventsBuilder;
import com.prisarel.login.loader.platform.VelocityLoader;

import io.netty.channel.Channel;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.logging.Level;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;

import org.bukkit.plugin.Plugin;

public class DynamicCallSites {

  /**
   * The static int flags in this block are read as booleans, by != 0 or, for the two filter flags,
   * by the low bit. Each group of ...Index, ...Key and optional ...Mask fields supplies the
   * arguments for one siteString lookup.
   */
  private static int debugMode;
  private static int bufferSize;
  private static long disabledErrorKey;
  private static int kickOnException;
  /**
   * Unregistered from the PacketEvents event manager in disable().
   */
  private final LoginPacketListener listener;
  private static int filterAllowFlag;
  private static int platformErrorSuffixIndexMask;
  private static int missingChannelArgCount;
  private static int platformErrorSuffixIndex;
  private static long disabledErrorMask;
  private static long missingChannelPrefixMask;
  private static int userErrorPrefixIndex;
  private static int filterDenyFlag;
  private static long baseSeed;
  private static long channelErrorPrefixKey;
  private final PluginContext3 handler;
  private static int platformErrorPrefixIndex;
  private static long filteredMessageKey;
  private static long userErrorSuffixKey;
  private static int channelErrorSuffixIndex;
  /**
   * Source of the disabled state, the server platform type and the platform loader object that
   * initApi casts per platform.
   */
  private final CommandSender2 platform;
  private static int missingChannelSuffixIndex;
  private static long userErrorPrefixKey;
  private static int optionFlag;
  private static long platformErrorSuffixKey;
  private static int channelErrorPrefixIndex;
  private static int reEncodeFlag;
  private static long missingChannelSuffixKey;
  private static int filteredMessageIndex;
  private static int chatFlag;
  private static int checkForUpdatesFlag;
  /**
   * While true, getClientVersion probes for ViaVersion and ProtocolSupport before reading a
   * version. After the first probe it becomes supportFlag != 0.
   */
  private boolean checkViaSupport;
  private static long missingChannelPrefixKey;
  private static int platformErrorPrefixIndexMask;
  private static int channelErrorArgCount;
  private static long channelErrorPrefixMask;
  private static int supportFlag;
  private static int sendFlag;
  private static int disabledErrorIndex;
  private static long missingChannelSuffixMask;
  private static long channelErrorSuffixKey;
  private static int missingChannelPrefixIndex;
  private static int userErrorSuffixIndex;
  /**
   * Parallel to encryptedStrings by stringId. A null slot means that entry has not been decrypted
   * yet.
   */
  private static String[] decryptedCache;
  private static long channelErrorSuffixMask;
  private static long platformErrorPrefixKey;
  private static int silentFlag;
  /**
   * Base64 text, decrypted on demand by a(int, long).
   */
  private static String[] encryptedStrings;

  /**
   * Wraps the channel name and payload in a plugin-message packet and sends it on the recipient's
   * netty channel from getChannel2. The result is sendFlag != 0, not a report of delivery.
   */
  public boolean sendPluginMessage(Player2 recipient, String channel, byte[] data) {
    // Checked before any packet is built, so a disabled platform throws IllegalStateException and
    // nothing is sent.
    if (platform.isDisabled()) {
      throw new IllegalStateException(siteString39(disabledErrorIndex, disabledErrorKey ^ disabledErrorMask));
    }
    WrapperPlayServerPluginMessage message = new WrapperPlayServerPluginMessage(channel, data);
    PacketEvents.getAPI().getProtocolManager().sendPacket(getChannel2(recipient), message);
    return sendFlag != 0;
  }

  // Decrypts and caches an entry of the string table; the bootstrap method resolves it by name.
  private static String a(int stringId, long dynamicKey)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    Cipher cipher;
    SecretKeyFactory secretKeyFactory;
    // The caller's key is mixed with two fixed constants. The 64-bit result supplies the eight DES
    // key bytes built below.
    long key = dynamicKey ^ 0x17L ^ 0x92d290e78eb25c0cL;

    // Decryption runs only for the first lookup of an index. Later calls return the cached string.
    if (decryptedCache[stringId] == null) {
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 37, 0x44));
      }
      // Splits the key big-endian, so v[0] holds the top byte. For key 0x0102030405060708, i = 1
      // shifts left 8 bits to get 0x0203040506070800, then >>> 56 gives 0x02. The final array is
      // {01,02,03,04,05,06,07,08}.
      byte[] v = new byte[8];

      v[0] = (byte) (key >>> 8 * 7);

      for (int i = 1; i < 8; i++) {
        v[i] = (byte) ((key << 8 * i) >>> 8 * 7);
      }

      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(v)), new IvParameterSpec(new byte[8]));
      // The table entry is Base64-decoded, decrypted and read as UTF-8. The cache slot is filled
      // only if all of these steps succeed.
      decryptedCache[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
    }

    return decryptedCache[stringId];
  }

  @Nullable
  public Channel getChannel3(Object ctx, Object parent) {
    try {
      Channel channel = (Channel) PacketEvents.getAPI().getPlayerManager().getChannel(parent);
      if (channel == null) {
        // The message is the class name between two table strings. The extra argument array has
        // missingChannelArgCount elements, all null.
        Logger2.warn(siteString40(missingChannelPrefixIndex, missingChannelPrefixKey ^ missingChannelPrefixMask)
            + ctx.getClass().getCanonicalName()
            + siteString41(missingChannelSuffixIndex, missingChannelSuffixKey ^ missingChannelSuffixMask),
            new Object[missingChannelArgCount]);
      }
      return channel;
    } catch (Exception e) {
      // Logs the caught exception with it, then falls through to return null rather than
      // rethrowing.
      Logger2.error(siteString42(channelErrorPrefixIndex, channelErrorPrefixKey ^ channelErrorPrefixMask)
          + ctx.getClass().getCanonicalName()
          + siteString43(channelErrorSuffixIndex, channelErrorSuffixKey ^ channelErrorSuffixMask),
          e, new Object[channelErrorArgCount]);
    }
    return null;
  }

  // Bootstrap for the string call sites: binds them to the string decryptor.
  private static Object createCallSite(MethodHandles.Lookup lookup, String methodName, MethodType type) {
    try {
      MethodHandle handle = lookup.findStatic(DynamicCallSites.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 119, 67),
              DynamicCallSites.class.getClassLoader()));
      // asType adapts the decryptor's handle to the type the call site asks for. A type that
      // cannot be adapted throws here, and the catch below turns it into a RuntimeException naming
      // the method and type.
      return new MutableCallSite(handle.asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 119, 70) + methodName + StringDecoder7.C("", (byte) 119, 67) + type.toString(), e);
    }
  }

  /**
   * The order matters: pick and build the platform API, attach the log filter, register it
   * globally, load it, apply settings, then init. Settings are applied after load() and before
   * init().
   */
  private void initApi() {
    checkUpdates();

    PacketEventsAPI<?> api;
    // Each branch casts the loader to the class its platform expects. A loader of another class
    // fails here with ClassCastException.
    switch (platform.getServerPlatform().getType()) {
      case SPIGOT:
        api = SpigotPacketEventsBuilder.build((Plugin) platform.getLoader());
        break;
      case BUNGEECORD:
        api = BungeePacketEventsBuilder.build((net.md_5.bungee.api.plugin.Plugin) platform.getLoader());
        break;
      case VELOCITY:
        VelocityLoader main = (VelocityLoader) platform.getLoader();
        // The Velocity builder takes the proxy server, the plugin container, the logger and the
        // data directory as a Path.
        api = VelocityPacketEventsBuilder.build(
            main.getServer(),
            main.getPluginContainer(),
            main.getLogger(),
            main.getDataDirectory().toPath());
        break;
      default:
        // Any other platform type aborts startup. The message puts the type between two table
        // strings whose indices are first ANDed with their masks.
        throw new IllegalStateException(siteString44(platformErrorPrefixIndex & platformErrorPrefixIndexMask, platformErrorPrefixKey) +
            platform.getServerPlatform().getType() + siteString45(platformErrorSuffixIndex & platformErrorSuffixIndexMask, platformErrorSuffixKey));
    }

    // A java.util.logging Filter keeps a record only when it returns true. WARNING records whose
    // message equals one table string, logged while debug is off, get the low bit of
    // filterAllowFlag. Every other record gets the low bit of filterDenyFlag.
    api.getLogger().setFilter((record) -> {
      return record.getLevel() == Level.WARNING && !Logger2.isDebugEnabled() &&
          (siteString46(filteredMessageIndex, filteredMessageKey)).equals(record.getMessage()) ?
          (filterAllowFlag & 1) != 0:
          (filterDenyFlag & 1) != 0;
    });

    // Registered before load() so that later PacketEvents.getAPI() calls, including the ones
    // below, return this instance.
    PacketEvents.setAPI(api);
    PacketEvents.getAPI().load();

    PacketEvents.getAPI().getSettings()
        .debug(debugMode != 0)
        .checkForUpdates(checkForUpdatesFlag != 0)
        .kickOnPacketException(kickOnException != 0)
        .reEncodeByDefault(reEncodeFlag != 0)
        .timeStampMode(TimeStampMode.MILLIS);

    PacketEvents.getAPI().init();
  }

  /**
   * Picks the chat packet shape from the recipient's packet version. If PacketEvents has no User
   * for the player's handle, nothing is sent, but the method still returns chatFlag != 0.
   */
  public boolean sendChatMessage(Player2 recipient, Component message) {
    User user = PacketEvents.getAPI().getPlayerManager().getUser(recipient.getHandle());
    if (user != null) {
      ClientVersion version = user.getPacketVersion();
      PacketWrapper<?> wrapper;
      // Clients at 1.19 or later get a system chat packet. From 1.16 on they get the 1.16 chat
      // message with a sender UUID. Older clients get the legacy form. For example, a 1.17 client
      // fails the first test and passes the 1.16 test.
      if (version.isNewerThanOrEquals(ClientVersion.V_1_19)) {
        // The boolean is the packet's overlay flag; false shows the text in chat rather than above
        // the hotbar.
        wrapper = new WrapperPlayServerSystemChatMessage(silentFlag != 0, message);
      } else {
        ChatMessage packetMessage = version.isNewerThanOrEquals(ClientVersion.V_1_16) ?
            new ChatMessage_v1_16(message, ChatTypes.CHAT, new UUID(0, 0)) :
            new ChatMessageLegacy(message, ChatTypes.CHAT);
        wrapper = new WrapperPlayServerChatMessage(packetMessage);
      }

      // Sent on the User's own channel through the silent send path rather than the ordinary one.
      PacketEvents.getAPI().getProtocolManager().sendPacketSilently(user.getChannel(), wrapper);
    }

    return chatFlag != 0;
  }

  public boolean isFakeChannel(Object channel) {
    return FakeChannelUtil.isFakeChannel(channel);
  }

  /**
   * Only Spigot servers consult ViaVersion or ProtocolSupport. Every other platform returns the
   * version PacketEvents already holds for the user.
   */
  public ClientVersion getClientVersion(User user) {
    if (platform.getServerPlatform().getType() == LoadState.SPIGOT) {
      if (checkViaSupport) {
        ViaVersionUtil.checkIfViaIsPresent();
        ProtocolSupportUtil.checkIfProtocolSupportIsPresent();
        // Setting the gate from supportFlag means the presence checks run once if supportFlag is
        // 0, and on every call otherwise.
        checkViaSupport = supportFlag != 0;
      }

      int protocolVersion;
      // ProtocolSupport wins over ViaVersion when both are available. It is keyed by the user's
      // address, while ViaVersion takes the User itself.
      if (ProtocolSupportUtil.isAvailable()) {
        protocolVersion = ProtocolSupportUtil.getProtocolVersion(user.getAddress());
      } else if (ViaVersionUtil.isAvailable()) {
        protocolVersion = ViaVersionUtil.getProtocolVersion(user);
      } else {
        protocolVersion = user.getClientVersion().getProtocolVersion();
      }
      // Turns the protocol number from whichever source answered into a ClientVersion.
      return ClientVersion.getById(protocolVersion);
    }
    return user.getClientVersion();
  }

  /**
   * The listener is removed before terminate(), while the API instance is still active.
   */
  public void disable() {
    PacketEvents.getAPI().getEventManager().unregisterListener(listener);
    PacketEvents.getAPI().terminate();
  }

  /**
   * Unlike sendChatMessage, a player unknown to PacketEvents is an error here. The method never
   * returns null, and the exception text holds the player's name and id between two table strings.
   */
  public User getUser2(Player2 player) {
    User user = PacketEvents.getAPI().getPlayerManager().getUser(player.getHandle());
    if (user == null) {
      throw new IllegalArgumentException(
          siteString47(userErrorPrefixIndex, userErrorPrefixKey) + player.getName() +
          siteString48(userErrorSuffixIndex, userErrorSuffixKey) + player.getId());
    }

    return user;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
    throw (T) throwable;
  }

  /**
   * Links lazily into cell 0. The first call creates the call site through the bootstrap handle
   * with the (int,long)String type, and a LinkageError is stored in the cell instead of being
   * thrown. Later calls reuse the cell.
   */
  private static String siteString0(int stringId, long stringKey) {
    CallSiteLink callSiteLink = CallSiteLink.cells.get(0);
    if (callSiteLink == null) {
      try {
        callSiteLink = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
      } catch (LinkageError linkageError) {
        callSiteLink = CallSiteLink.keep(0, null, linkageError);
      }
    }
    try {
      // invokeExact needs the exact (int,long)String signature, so the String cast and the
      // primitive argument types must stay as written. Any throwable from the target is handed to
      // CallSiteLink.pass and the result is thrown.
      return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(stringId, stringKey);
    } catch (Throwable throwable) {
      throw CallSiteLink.pass(throwable);
    }
  }

  /**
   * Cell 1 holds the bootstrap method handle shared by every siteString method. Reflective lookup
   * failures are converted with CallSiteLink.failure before being stored.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLink callSiteLink = CallSiteLink.cells.get(1);
    if (callSiteLink == null) {
      try {
        callSiteLink = CallSiteLink.keep(1,
            MethodHandles.lookup().findStatic(DynamicCallSites.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        callSiteLink = CallSiteLink.keep(1, null, CallSiteLink.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        callSiteLink = CallSiteLink.keep(1, null, linkageError);
      }
    }
    return (MethodHandle) callSiteLink.get();
  }

  /**
   * (Lookup, String, MethodType)Object: the same shape as createCallSite, which is what the
   * bootstrap lookup resolves against.
   */
  private static MethodType bootstrapType() {
    Class<?> clazz = MethodHandles.Lookup.class;
    Class<?> clazz2 = String.class;
    Class<?> clazz3 = MethodType.class;
    return MethodType.methodType(Object.class, clazz, clazz2, clazz3);
  }

  /**
   * (int,long)String: the shape of the decryptor a and of every siteString method's call.
   */
  private static MethodType stringIntLongType() {
    Class<?> clazz = Integer.TYPE;
    Class<?> clazz2 = Long.TYPE;
    return MethodType.methodType(String.class, clazz, clazz2);
  }

  /**
   * Same linking pattern as siteString0, but on cell 2. From here on, siteStringN uses cell N+1,
   * which keeps it clear of the bootstrap handle's cell 1.
   */
  private static String siteString1(int stringId, long dynamicKey) {
    CallSiteLink callSiteLink = CallSiteLink.cells.get(2);
    if (callSiteLink == null) {
      try {
        callSiteLink = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
      } catch (LinkageError linkageError) {
        callSiteLink = CallSiteLink.keep(2, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(stringId, dynamicKey);
    } catch (Throwable throwable) {
      throw CallSiteLink.pass(throwable);
    }
  }

  /**
   * Cell 3. Only the first call for this cell pays the cost of linking.
   */
  private static String siteString2(int stringId, long dynamicKey) {
    CallSiteLink callSiteLink = CallSiteLink.cells.get(3);
    if (callSiteLink == null) {
      try {
        callSiteLink = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
      } catch (LinkageError linkageError) {
        callSiteLink = CallSiteLink.keep(3, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(stringId, dynamicKey);
    } catch (Throwable throwable) {
      throw CallSiteLink.pass(throwable);
    }
  }

  /**
   * Cell 4. A stored linkage failure stays in the cell, so later calls do not retry linking.
   */
  private static String siteString3(int stringId, long dynamicKey) {
    CallSiteLink callSiteLink = CallSiteLink.cells.get(4);
    if (callSiteLink == null) {
      try {
        callSiteLink = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
      } catch (LinkageError linkageError) {
        callSiteLink = CallSiteLink.keep(4, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(stringId, dynamicKey);
    } catch (Throwable throwable) {
      throw CallSiteLink.pass(throwable);
    }
  }

  /**
   * Cell 5, same pattern.
   */
  private static String siteString4(int stringId, long dynamicKey) {
    CallSiteLink callSiteLink = CallSiteLink.cells.get(5);
    if (callSiteLink == null) {
      try {
        callSiteLink = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
      } catch (LinkageError linkageError) {
        callSiteLink = CallSiteLink.keep(5, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(stringId, dynamicKey);
    } catch (Throwable throwable) {
      throw CallSiteLink.pass(throwable);
    }
  }

  private static String siteString5(int stringId, long dynamicKey) {
    CallSiteLink callSiteLink = CallSiteLink.cells.get(6);
    if (callSiteLink == null) {
      try {
        callSiteLink = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
      } catch (LinkageError linkageError) {
        callSiteLink = CallSiteLink.keep(6, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(stringId, dynamicKey);
    } catch (Throwable throwable) {
      throw CallSiteLink.pass(throwable);
    }
  }

  /**
   * Cell 7. Since each method has its own cell, separate lookups link independently.
   */
  private static String siteString6(int stringId, long dynamicKey) {
    CallSiteLink callSiteLink = CallSiteLink.cells.get(7);
    if (callSiteLink == null) {
      try {
        callSiteLink = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
      } catch (LinkageError linkageError) {
        callSiteLink = CallSiteLink.keep(7, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(stringId, dynamicKey);
    } catch (Throwable throwable) {
      throw CallSiteLink.pass(throwable);
    }
  }

  private static String siteString7(int stringId, long dynamicKey) {
    CallSiteLink callSiteLink = CallSiteLink.cells.get(8);
    if (callSiteLink == null) {
      try {
        callSiteLink = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
      } catch (LinkageError linkageError) {
        callSiteLink = CallSiteLink.keep(8, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(stringId, dynamicKey);
    } catch (Throwable throwable) {
      throw CallSiteLink.pass(throwable);
    }
  }

  /**
   * Cell 9. Arguments are passed unchanged to the linked decryptor.
   */
  private static String siteString8(int stringId, long dynamicKey) {
    CallSiteLink callSiteLink = CallSiteLink.cells.get(9);
    if (callSiteLink == null) {
      try {
        callSiteLink = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
      } catch (LinkageError linkageError) {
        callSiteLink = CallSiteLink.keep(9, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(stringId, dynamicKey);
    } catch (Throwable throwable) {
      throw CallSiteLink.pass(throwable);
    }
  }

  private static String siteString9(int stringId, long dynamicKey) {
    CallSiteLink callSiteLink = CallSiteLink.cells.get(10);
    if (callSiteLink == null) {
      try {
        callSiteLink = CallSiteLink.keep(10, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
      } catch (LinkageError linkageError) {
        callSiteLink = CallSiteLink.keep(10, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(stringId, dynamicKey);
    } catch (Throwable throwable) {
      throw CallSiteLink.pass(throwable);
    }
  }

  /**
   * Cell 11, same pattern.
   */
  private static String siteString10(int stringId, long dynamicKey) {
    CallSiteLink callSiteLink = CallSiteLink.cells.get(11);
    if (callSiteLink == null) {
      try {
        callSiteLink = CallSiteLink.keep(11, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
      } catch (LinkageError linkageError) {
        callSiteLink = CallSiteLink.keep(11, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(stringId, dynamicKey);
    } catch (Throwable throwable) {
      throw CallSiteLink.pass(throwable);
    }
  }

  private static String siteString11(int stringId, long dynamicKey) {
    CallSiteLink callSiteLink = CallSiteLink.cells.get(12);
    if (callSiteLink == null) {
      try {
        callSiteLink = CallSiteLink.keep(12, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
      } catch (LinkageError linkageError) {
        callSiteLink = CallSiteLink.keep(12, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(stringId, dynamicKey);
    } catch (Throwable throwable) {
      throw CallSiteLink.pass(throwable);
    }
  }

  /**
   * Cell 13, the highest cell used by the methods here.
   */
  private static String siteString12(int stringId, long dynamicKey) {
    CallSiteLink callSiteLink = CallSiteLink.cells.get(13);
    if (callSiteLink == null) {
      try {
        callSiteLink = CallSiteLink.keep(13, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
      } catch (LinkageError linkageError) {
        callSiteLink = CallSiteLink.keep(13, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(stringId, dynamicKey);
    } catch (Throwable throwable) {
      throw CallSiteLink.pass(throwable);
    }
  }

}
