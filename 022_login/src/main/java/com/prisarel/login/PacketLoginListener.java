/*
 * Intercepts the two client login packets, login start and encryption response, through
 * ProtocolLib at high priority in async mode. Each packet is handed to a scheduled task together
 * with per-channel state stored earlier on the Netty channel. handlePacket resolves the packet
 * type and atomically takes the matching channel attribute. If the attribute is absent it
 * disconnects the player; otherwise it delays the packet and schedules StartLoginTask or
 * EncryptionLoginTask with the shared session manager and this listener's key pair. Runtime text
 * comes from five encrypted slots, decrypted lazily through mutable call sites that are linked
 * once and cached in CallSiteLinkage.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.PacketType.Login.Client;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class PacketLoginListener extends PacketAdapter implements Lifecycle {
   private final nLoginBukkit plugin;
   private final CallSiteStrings sessionManager;
   /**
    * Built from pendingIndex, which the static initializer has already set to 1024 before any
    * instance exists, and shared by every task this listener schedules.
    */
   private final KeyPair keyPair = CryptoUtils.generateKeyPair(pendingIndex);
   /**
    * Base64 ciphertexts in five slots, filled by initStrings; slot i is read by a(i, key).
    */
   private static String[] encryptedStrings;
   private static int handshakeTypeCount;
   private static int encryptionSiteIndex;
   private static long stringKey;
   /**
    * Per-index cache of decrypted text, filled on first request by a.
    */
   private static String[] decryptedStrings;
   private static int startSiteIndex;
   private static int asyncEnabled;
   private static int encryptedPoolSize;
   private static int cancelFlag;
   private static long kickKey;
   private static long encryptionKey;
   private static int asyncFlag;
   private static int poolSize;
   private static int emptyArgCount;
   private static int kickMessageIndex;
   private static long startKeySeed;
   private static int errorMessageIndex;
   private static int lookupIndexA;
   private static long errorSeed;
   private static int lookupIndexB;
   private static int encryptionTypeIndex;
   private static int startTypeIndex;
   private static int pendingIndex;
   private static long kickSeed;
   private static long startSiteSeed;
   private static long startSiteKey;
   private static long startKey;
   private static long errorKey;

   /**
    * Links cell 0 on first use through the bootstrap handle, then calls the site's target with
    * (index, key). Cell 1 holds the bootstrap handle itself, so the other string sites use cells 2
    * to 5.
    */
   private static String stringSite0(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // keep only stores into an empty cell, so threads racing here end up with the same
            // linked site; a LinkageError is cached too, so every later call rethrows it.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows the original throwable unchanged, checked or not; the throw keyword only
         // satisfies the compiler.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite1(int index, long key) {
      // Same linking as stringSite0, on cell 2; called with index 1 for the encryption-response
      // class suffix.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite2(int index, long key) {
      // Same linking on cell 3; called with index 2 for the missing-encryption-data disconnect
      // text.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite3(int index, long key) {
      // Same linking on cell 4; called with index 3 for the kick text.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite4(int index, long key) {
      // Same linking on cell 5; called with index 4 for the error log text.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Called from onPacketReceiving; an event without a player is ignored.
    */
   private void handlePacket(PacketEvent event) {
      Player player = event.getPlayer();
      if (player != null) {
         Channel channel = LoginPacketUtil.getChannel(LoginPacketUtil.getConnection(player));
         PacketType packetType = event.getPacketType();
         // Dynamic types are matched by the end of the packet class name against decrypted strings
         // 0 and 1 (startSiteIndex is 0, encryptionSiteIndex is 1). A match is mapped onto START
         // or ENCRYPTION_BEGIN so that the checks below apply.
         if (packetType.isDynamic()) {
            String className = packetType.getPacketClass().getName();
            if (className.endsWith(stringSite0(startSiteIndex, startSiteKey ^ startKey))) {
               packetType = Client.START;
            } else if (className.endsWith(stringSite1(encryptionSiteIndex, startSiteSeed ^ startKeySeed))) {
               packetType = Client.ENCRYPTION_BEGIN;
            }
         }

         if (packetType == Client.START) {
            // getAndSet(null) reads and clears the attribute in one step, so stored start data
            // serves at most one START packet per channel; a second packet finds null and is
            // disconnected.
            StartLoginKey pendingStart = (StartLoginKey)channel.attr(StartLoginKey.channelKey).getAndSet(null);
            if (pendingStart == null) {
               // emptyArgCount is 0, so the message is formatted with an empty argument array.
               LoginPacketUtil.disconnect(player, Messenger2.format(Message2.MISSING_LOGIN_DATA, new Object[emptyArgCount]));
               return;
            }

            // Raising the processing delay keeps ProtocolLib from passing the packet on when this
            // handler returns; the scheduled task receives the event and is left to finish it.
            event.getAsyncMarker().incrementProcessingDelay();
            // asyncEnabled is 1, so the first argument is true.
            this.plugin.getScheduler().runTask(asyncEnabled != 0, new StartLoginTask(this.sessionManager, event, channel, this.keyPair, pendingStart));
         } else if (packetType == Client.ENCRYPTION_BEGIN) {
            // Same one-shot take-and-clear as for START, on the encryption attribute.
            EncryptedPacket pendingEncryption = (EncryptedPacket)channel.attr(EncryptedPacket.channelKey).getAndSet(null);
            if (pendingEncryption == null) {
               // lookupIndexB & lookupIndexA is 2 & -1, which is 2, so the message is decrypted
               // string 2.
               LoginPacketUtil.disconnect(player, stringSite2(lookupIndexB & lookupIndexA, encryptionKey));
               return;
            }

            event.getAsyncMarker().incrementProcessingDelay();
            // asyncFlag is 1, so the first argument is true.
            this.plugin.getScheduler().runTask(asyncFlag != 0, new EncryptionLoginTask(this.sessionManager, event, channel, this.keyPair, pendingEncryption));
         }

      }
   }

   /**
    * (Lookup, String, MethodType) -> Object, the shape of the bootstrap method c; bootstrapHandle
    * looks up a static method of this type.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   public PacketLoginListener(nLoginBukkit plugin) {
      // HIGH priority with optionAsync; the listener only receives the two types returned by
      // loginPacketTypes.
      super(params().plugin(plugin.getPlugin()).listenerPriority(ListenerPriority.HIGH).types(loginPacketTypes()).optionAsync());
      this.sessionManager = plugin.getSessionManager();
      this.plugin = plugin;
   }

   private static PacketType[] loginPacketTypes() {
      // handshakeTypeCount reverses 2^30 to 2, startTypeIndex is 0, and encryptionTypeIndex
      // reverses MIN_VALUE to 1, so the array is exactly {START, ENCRYPTION_BEGIN}.
      PacketType[] types = new PacketType[handshakeTypeCount];
      types[startTypeIndex] = Client.START;
      types[encryptionTypeIndex] = Client.ENCRYPTION_BEGIN;
      return types;
   }

   // Bootstrap method for the string call sites; binds them to the static method named "a".
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The target is adapted by asType to the requested type; CallSiteLinkage.site then checks
         // that the target type equals that request.
         return new MutableCallSite(lookup.findStatic(PacketLoginListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)39, 70), PacketLoginListener.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup failure is wrapped, with the site name and type added to the message.
         throw new RuntimeException(StringDecoder7.A("", (byte)39, 65) + name + StringDecoder7.A("", (byte)39, 65) + type.toString(), e);
      }
   }

   /**
    * Already cancelled packets are skipped. Any throwable from handlePacket, errors included, is
    * handled here instead of propagating.
    */
   public void onPacketReceiving(PacketEvent event) {
      if (!event.isCancelled()) {
         try {
            this.handlePacket(event);
         } catch (Throwable error) {
            if (!event.isReadOnly()) {
               // cancelFlag is 1, so this cancels the packet; read-only events cannot be changed
               // and are left as they are.
               event.setCancelled(cancelFlag != 0);
            }

            // The kick text is decrypted string 3 (kickMessageIndex) and the log message is string
            // 4 (errorMessageIndex).
            event.getPlayer().kickPlayer(stringSite3(kickMessageIndex, kickSeed ^ kickKey));
            PluginLogger.error(stringSite4(errorMessageIndex, errorKey ^ errorSeed), error);
         }
      }
   }

   @Override
   public void stop() {
      // Registers this listener as an async handler with ProtocolLib and starts it; start3 does
      // the reverse by unregistering every async handler of the plugin.
      ProtocolLibrary.getProtocolManager().getAsynchronousManager().registerAsyncHandler(this).start();
   }

   /**
    * (int, long) -> String, the type shared by every string site and by method a.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Runs once from the static initializer, after both pools exist.
    */
   private static void initStrings() {
      try {
         stringKey = 2423223525140657484L;
         // The 64-bit key is split big-endian into 8 bytes: byte i is (key << 8i) >>> 56, so i = 1
         // keeps bits 55 to 48.
         long key = stringKey ^ 0xe128667d3898e74bL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero 8-byte IV.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // count is 1, so the loop runs only step 0, and case 0 fills all five slots.
         int count = 1;

         for(int step = 0; step < count; ++step) {
            switch(step) {
            case 0:
               encryptedStrings[0] = StringDecoder7.E("", (byte)109, 69);
               encryptedStrings[1] = StringDecoder7.E("", (byte)109, 69);
               encryptedStrings[2] = StringDecoder7.C("", (byte)109, 67);
               encryptedStrings[3] = StringDecoder7.E("", (byte)109, 69);
               encryptedStrings[4] = StringDecoder7.B("", (byte)109, 66);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.F("", (byte)109, 70);
               encryptedStrings[1] = StringDecoder7.F("", (byte)109, 70);
               encryptedStrings[2] = StringDecoder7.F("", (byte)109, 70);
               encryptedStrings[3] = StringDecoder7.B("", (byte)109, 66);
               encryptedStrings[4] = StringDecoder7.A("", (byte)109, 65);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.B("", (byte)109, 66);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.E("", (byte)109, 69);
               break;
            default:
               break;
            }
         }

      } catch (Throwable thrown) {
         // Any failure leaves the static initializer as is, so the class fails to load.
         throw rethrow(thrown);
      }
   }

   @Override
   public void start3() {
      ProtocolLibrary.getProtocolManager().getAsynchronousManager().unregisterAsyncHandlers(this.plugin.getPlugin());
   }

   // Decrypts and caches the string at the given index; looked up by name from the bootstrap method c.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The call-site key is XORed with 0x31 and with the same constant used in initStrings, then
      // split into key bytes as in initStrings.
      long derivedKey = key ^ 0x31L ^ 0xe128667d3898e74bL;
      // Decryption runs only the first time an index is requested; afterwards the cached string is
      // returned and key is not used.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)89, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored ciphertext, decrypts it, and reads the bytes as UTF-8.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      // Integer shift counts use only their low five bits; for example, 215 acts as 23 and -215
      // acts as 9.
      handshakeTypeCount = Integer.reverse(1073741824);
      startTypeIndex = Integer.reverse(0);
      encryptionTypeIndex = Integer.reverse(Integer.MIN_VALUE);
      // 2 >>> 23 is 0 and 2 << 9 is 1024, so pendingIndex is 1024.
      pendingIndex = (2 >>> 215 | 2 << -215) & ~0;
      startSiteIndex = 0 >>> 229 | 0 << ~229 + 1;
      startSiteKey = Long.reverse(3652145281822131588L);
      startKey = Long.reverse(-8358680908399640576L);
      encryptionSiteIndex = Integer.reverse(Integer.MIN_VALUE);
      startSiteSeed = Long.reverse(3652145281822131588L);
      startKeySeed = Long.reverse(-8358680908399640576L);
      emptyArgCount = Integer.reverse(0);
      asyncEnabled = Integer.reverse(Integer.MIN_VALUE);
      lookupIndexB = Integer.reverse(1073741824);
      lookupIndexA = Integer.reverse(-1);
      encryptionKey = Long.reverse(-4706535626577508988L);
      // The counts act as 11 and 21: 2048 >>> 11 is 1 and 2048 << 21 overflows to 0, so asyncFlag
      // is 1.
      asyncFlag = 2048 >>> 235 | 2048 << -235;
      cancelFlag = Integer.reverse(Integer.MIN_VALUE);
      // The counts act as 13 and 19: 24576 >>> 13 is 3 and the left shift overflows to 0, giving
      // 3; errorMessageIndex works out to 4 the same way.
      kickMessageIndex = (24576 >>> 173 | 24576 << -173) & ~0;
      kickSeed = Long.reverse(3652145281822131588L);
      kickKey = Long.reverse(-8358680908399640576L);
      errorMessageIndex = (1048576 >>> 114 | 1048576 << ~114 + 1) & ~0;
      errorKey = Long.reverse(3652145281822131588L);
      errorSeed = Long.reverse(-8358680908399640576L);
      // -1610612736 has bits 31 and 29 set, which reverse to bits 0 and 2, so both pools hold 5
      // strings, one per string site.
      poolSize = Integer.reverse(-1610612736);
      encryptedPoolSize = Integer.reverse(-1610612736);
      // Both arrays must exist before initStrings writes into them.
      decryptedStrings = new String[poolSize];
      encryptedStrings = new String[encryptedPoolSize];
      initStrings();
   }

   /**
    * Cached in cell 1. A ReflectiveOperationException is first turned into the matching
    * LinkageError by failure, so callers only ever see LinkageError subtypes.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PacketLoginListener.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   // Holds the linked target or the linkage failure of each call site.
   private static final class CallSiteLinkage {
      /**
       * Six cells: 0 and 2 to 5 for the string sites, 1 for the bootstrap handle. Each cell is
       * written at most once.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet only fills an empty cell, so the first stored result wins, and the returned
       * value is whatever the cell holds.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A cached failure is rethrown on every read, so a site that failed to link keeps failing
       * the same way.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] is the requested MethodType; a result that is not a CallSite, or whose target
       * type differs, is rejected. Non-Error throwables are wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts only bootstrap methods with at least two parameters whose first is a Lookup. The
       * result is passed through an identity handle for the class in arguments[2], which casts it
       * to that class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A cause that is already a LinkageError is returned as is. Otherwise the checks run in
       * order and a later match replaces an earlier one, defaulting to
       * IncompatibleClassChangeError. The new error's cause is the original cause, or the
       * exception itself if there is none.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
