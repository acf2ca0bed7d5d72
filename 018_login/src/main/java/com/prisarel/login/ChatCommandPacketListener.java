/*
 * Intercepts serverbound chat-command packets through ProtocolLib. For players whose session the
 * session registry finds, it rewrites the command text with the result of
 * LoginProtocolManager.getPlayerMessage. For other players, the event's cancelled state is set
 * from unauthCancelFlag. When getPlayerMessage returns null, the replacement text is fetched
 * through BootstrapInvoker, which links a MutableCallSite on first use and then calls its target.
 * The static method a decrypts Base64 entries of encryptedStrings, filled once by the static
 * initializer, and caches each plaintext in decryptedCache by index.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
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

public class ChatCommandPacketListener extends PacketAdapter {

   private final nLoginBukkit plugin;
   private static int decryptedLength;
   /**
    * Plaintext per index, filled lazily by a; an index stays null until its first lookup.
    */
   private static String[] decryptedCache;
   /**
    * Base64 ciphertexts indexed like decryptedCache; sized and filled only in the static block.
    */
   private static String[] encryptedStrings;
   private static int nullCancelFlag = Integer.reverse(Integer.MIN_VALUE);
   private static int slashChar = 188 >>> 34 | 188 << ~34 + 1;
   private static int fallbackIndex = 0 >>> 61 | 0 << ~61 + 1;
   private static long fallbackKey = Long.reverse(5520652588483404955L);
   private static int prefixIndex = Integer.reverse(0);
   private static int prefixCode = (-2147483625 >>> 255 | -2147483625 << ~255 + 1) & ~0;
   private static long fallbackSeed = Long.reverse(-6052837899185946624L);
   /**
    * Assigned inside initEncryptedStrings, where the working key is this seed XORed with a fixed
    * mask.
    */
   private static long desKeySeed;
   private static int encryptedCount;
   private static int prefixLength = 131072 >>> 177 | 131072 << ~177 + 1;
   private static int unauthCancelFlag = Integer.reverse(Integer.MIN_VALUE);
   private static int writeIndex = 0 >>> 16 | 0 << -16;
   private static int readIndex = Integer.reverse(0);


   public ChatCommandPacketListener(nLoginBukkit plugin) {
      // ProtocolLib calls LOWEST-priority listeners before higher ones on the same packet, and
      // only CHAT_COMMAND packets from the client are delivered here.
      super(
                  params()
                              .plugin(plugin.getPlugin())
                              .listenerPriority(ListenerPriority.LOWEST)
                              .types(new PacketType[] {PacketType.Play.Client.CHAT_COMMAND}));
      this.plugin = plugin;
   }

   /**
    * Builds a decrypting cipher from a key derived from desKeySeed, then stores entry 0 of
    * encryptedStrings from StringDecoder7. Any failure, checked or not, escapes through rethrow,
    * so a failure here fails initialization of the whole class.
    */
   private static void initEncryptedStrings() {
      try {
         desKeySeed = -2799225719984309966L;
         long key = desKeySeed ^ 0x2d3cd720757c42ddL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         // Splits the 64-bit key big-endian: byte 0 takes the top 8 bits, and each later byte i is
         // (key << 8i) >>> 56. For example, byte 1 is (key << 8) >>> 56, the second-highest 8
         // bits.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
            keyBytes[byteIndex] = (byte)((int)(key << 8 * byteIndex >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         int count = 1;
         for(int slot = 0; slot < count; ++slot) {
            switch (slot) {
            case 0:
               encryptedStrings[0] = StringDecoder7.F("", (byte)53, 70);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.C("", (byte)53, 67);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.E("", (byte)53, 69);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.B("", (byte)53, 66);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         // The outer throw is never reached because rethrow always throws; it only lets the
         // statement end the block.
         throw rethrow(thrown);
      }
   }

   // Looked up by name from the call site bootstrap
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key mixes the caller's seed with the char '5' and the same mask initEncryptedStrings
      // uses, so the derived key depends on the seed passed in by the call site.
      long key = seed ^ '5' ^ 0x2d3cd720757c42ddL;
      // Decrypts only on the first request for an index; later calls return the cached string. The
      // index must fit both decryptedCache and encryptedStrings, or array access throws.
      if(decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Lookup failures surface as an unchecked RuntimeException with a message from
            // StringDecoder7.
            throw new RuntimeException(StringDecoder7.A("", (byte)76, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
            keyBytes[byteIndex] = (byte)((int)(key << 8 * byteIndex >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // Base64-decodes the stored entry, decrypts it, and reads the resulting bytes as UTF-8.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedCache[index];
   }

   /**
    * Finds a static method on this class whose descriptor comes from StringDecoder7, adapts it to
    * the requested type with asType, and wraps it in a MutableCallSite. Lookup failures become a
    * RuntimeException that names the requested name and type.
    */
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle target = lookup.findStatic(ChatCommandPacketListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)62, 68), ChatCommandPacketListener.class.getClassLoader()));
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)62, 70) + name + StringDecoder7.B("", (byte)62, 66) + type.toString(), e);
      }
   }

   public void onPacketReceiving(PacketEvent event) {
      String newCommand;
      // Packets that are already cancelled, and packets with no associated player, pass through
      // untouched.
      if(!event.isCancelled()) {
         Player player = event.getPlayer();
         if(player != null) {
            RemoteSession remoteSession = this.plugin.getSessionFactory().getSession(player);
            // Only a session found in the registry has its command rewritten; otherwise the else
            // branch sets the cancel state.
            if(this.plugin.getServices().getSessionRegistry().lookup(remoteSession) != null) {
               PacketContainer packet = event.getPacket();
               newCommand = (String)packet.getStrings().read(readIndex);
               if(newCommand != null) {
                  // Trimming makes whitespace-only commands count as empty, so they leave the
                  // packet unchanged.
                  newCommand = newCommand.trim();
                  if(!newCommand.isEmpty()) {
                     // The packet carries the command without its leading slash
                     newCommand = (char)prefixCode + newCommand;
                     String versionCommand = LoginProtocolManager.getPlayerMessage(this.plugin, player, newCommand);
                     if(versionCommand == null) {
                        // A null result cancels the packet when nullCancelFlag is non-zero, and
                        // still writes a replacement string fetched through BootstrapInvoker with
                        // fallbackIndex and the seed fallbackSeed XOR fallbackKey.
                        event.setCancelled(nullCancelFlag != 0);
                        versionCommand = (String)BootstrapInvoker.invoke(fallbackIndex, fallbackSeed ^ fallbackKey);
                     } else if(versionCommand.charAt(prefixIndex) == slashChar) {
                        versionCommand = versionCommand.substring(prefixLength);
                     }
                     // ProtocolLib packets are modified in place, so the server handles the
                     // written text instead of what the client sent.
                     packet.getStrings().write(writeIndex, versionCommand);
                  }
               }
            } else {
               event.setCancelled(unauthCancelFlag != 0);
            }
         }
      }

   }

   static {
      // The array sizes must exist before initEncryptedStrings runs, since it writes
      // encryptedStrings[0]. The field initializers above have already run, because static
      // initializers execute in textual order.
      decryptedLength = 1024 >>> 74 | 1024 << -74;
      encryptedCount = (32 >>> 101 | 32 << ~101 + 1) & ~0;
      decryptedCache = new String[decryptedLength];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }

   /**
    * T is inferred as RuntimeException at the call site, so a checked Throwable escapes unwrapped.
    * The RuntimeException return type lets callers write throw rethrow(t).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T{
      throw (T)throwable;
   }

   /**
    * Memo for one lazily linked value or the LinkageError from linking it. cells holds two: slot 0
    * for the call site and slot 1 for the bootstrap handle.
    */
   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(2);
      final Object value;


      static CallSiteCache keepCell(int cell, Object value, LinkageError error) {
         // compareAndSet from null makes the first stored result win. The re-read returns that
         // winner, so racing threads all use one value even if each built its own.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      final LinkageError error;


      /**
       * Requires a bootstrap with at least two parameters and Lookup first, invokes it with the
       * arguments, and casts the result through an identity handle for the class in arguments[2].
       * Errors pass through; anything else becomes a BootstrapMethodError.
       */
      static Object createConstant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            Object made = bootstrap.invokeWithArguments(arguments);
            return MethodHandles.identity((Class)arguments[2]).invoke(made);
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }


      /**
       * Replays a cached failure on every call, so a link that failed once is never retried.
       */
      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
       * type equals arguments[2]. A mismatch throws ClassCastException or
       * WrongMethodTypeException, which the catch below wraps as BootstrapMethodError.
       */
      static Object createSite(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
       * An existing LinkageError cause is returned as is. Otherwise IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException map to their Error forms, anything else
       * maps to IncompatibleClassChangeError, and the exception's own cause, or the exception
       * itself, is attached.
       */
      static LinkageError toLinkageError(ReflectiveOperationException cause) {
         if(cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            LinkageError out = new IncompatibleClassChangeError(cause.getMessage());
            if(cause instanceof IllegalAccessException) {
               out = new IllegalAccessError(cause.getMessage());
            }

            if(cause instanceof NoSuchMethodException) {
               out = new NoSuchMethodError(cause.getMessage());
            }

            if(cause instanceof NoSuchFieldException) {
               out = new NoSuchFieldError(cause.getMessage());
            }

            out.initCause(cause.getCause() == null?cause:cause.getCause());
            return out;
         }
      }

      static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
         throw (T)throwable;
      }
   }

   private static final class BootstrapInvoker {
      /**
       * Resolves cell 0 on the first call, caching the linked CallSite or its LinkageError, then
       * calls the site's current target via invokeExact. The target must therefore be exactly
       * (int, long)String, which createSite checks against decryptType.
       */
      static String invoke(int cell0, long seed) {
         CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(0);
         if(linked == null) {
            try {
               linked = CallSiteCache.keepCell(0, CallSiteCache.createSite(ChatCommandPacketListener.BootstrapInvoker.handleSite(), MethodHandles.lookup(), "", ChatCommandPacketListener.BootstrapInvoker.decryptType()), null);
            } catch (LinkageError error) {
               linked = CallSiteCache.keepCell(0, null, error);
            }
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cell0, seed);
         } catch (Throwable thrown) {
            // Anything thrown by the target, checked or not, is rethrown without wrapping.
            throw CallSiteCache.rethrowUnchecked(thrown);
         }
      }

      /**
       * Looks up the bootstrap handle once and caches it in cell 1; reflective failures are
       * converted by toLinkageError and cached too.
       */
      private static MethodHandle handleSite() {
         CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(1);
         if(linked == null) {
            try {
               linked = CallSiteCache.keepCell(1, MethodHandles.lookup().findStatic(ChatCommandPacketListener.class, "", ChatCommandPacketListener.BootstrapInvoker.bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
               linked = CallSiteCache.keepCell(1, null, CallSiteCache.toLinkageError(failure));
            } catch (LinkageError error) {
               linked = CallSiteCache.keepCell(1, null, error);
            }
         }

         return (MethodHandle)linked.get();
      }

      /**
       * (Lookup, String, MethodType)Object, the same shape as bootstrapCallSite.
       */
      private static MethodType bootstrapType() {
         Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
         return MethodType.methodType(Object.class, parameters);
      }

      /**
       * (int, long)String, matching the parameters and return of a.
       */
      private static MethodType decryptType() {
         Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
         return MethodType.methodType(String.class, parameters);
      }
   }
}
