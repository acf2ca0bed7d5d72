/*
 * Listens for BungeeCord plugin messages and acts on two recognised channel tags. On the first tag
 * the event is cancelled: data from a backend server goes to the plugin's message handler for the
 * receiving player, and a player who sends on that tag is disconnected and logged. On the second
 * tag, a player's data goes to the secure channel's handler, which decides whether to cancel. Tag
 * names, kick text and log text are kept as Base64 DES ciphertext and decrypted on demand through
 * method handles linked at runtime. The static initializer fills the ciphertext table first, and
 * decrypted strings and linked call sites are each cached per index.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.event.EventHandler;

public class LoginMessageFilter implements PluginRegistrarListener{
   private final nLoginBungee plugin;
   /**
    * Has no initializer, so the assignment in initStrings is not overwritten when the field
    * initializers below run; it is XORed with a fixed constant to form the DES key.
    */
   private static long cipherKey;

   private static void initStrings() {
      try {
         cipherKey = -583473464197907783L;
         long key = cipherKey ^ 0xcf055a7f122b66fdL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         // Splits the 64-bit key big-endian: byte i is taken by shifting left 8*i bits and then
         // unsigned right 56, so 0x0102030405060708 gives bytes 01, 02, …, 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         // Each round fills the table entries chosen by its case label; count sets how many rounds
         // run.
         for(int round = 0; round < count; ++round) {
            switch(round) {
            case 0:
               encryptedStrings[0] = StringDecoder7.D("", (byte)0, 68);
               encryptedStrings[1] = StringDecoder7.C("", (byte)0, 67);
               encryptedStrings[2] = StringDecoder7.D("", (byte)0, 68);
               encryptedStrings[3] = StringDecoder7.D("", (byte)0, 68);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.B("", (byte)0, 66);
               encryptedStrings[1] = StringDecoder7.C("", (byte)0, 67);
               encryptedStrings[2] = StringDecoder7.C("", (byte)0, 67);
               encryptedStrings[3] = StringDecoder7.E("", (byte)0, 69);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.A("", (byte)0, 65);
               break;
            default:
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.C("", (byte)0, 67);
            }
         }
      } catch (Throwable thrown) {
         // Rethrows checked exceptions unchanged, without wrapping them, out of the static
         // initializer.
         throw rethrow(thrown);
      }
   }

   /**
    * The int constants below come from Integer.reverse or from x >>> n | x << -n. Java masks int
    * shift counts to five bits, so the second form rotates x right by n mod 32.
    */
   private static int maskB = Integer.reverse(-1);
   private static long keyPartA = Long.reverse(-7106757849435805713L);
   private static int stringCacheSize = Integer.reverse(536870912);
   private static int cacheSize = 16 >>> 130 | 16 << -130 & -1;
   private static long tagKeyB = Long.reverse(-3359762959463553041L);
   private static int tagCodeA = Integer.reverse(0);
   private static int cancelFlagB = 4194304 >>> 214 | 4194304 << -214 & -1;
   /**
    * initStrings writes indices 0 to 3, so this length must be at least 4.
    */
   private static String[] encryptedStrings = new String[stringCacheSize];
   private static int maskC = Integer.reverse(-1073741824);
   private static int messageCodeA = 8192 >>> 44 | 8192 << -44 & -1;
   private static int defaultTag = -1 >>> 239 | -1 << -239 & -1;
   private static int tagCodeB = Integer.reverse(Integer.MIN_VALUE);
   /**
    * Filled lazily by a() at the same indices as encryptedStrings; null means that entry has not
    * been decrypted yet.
    */
   private static String[] decryptedStrings = new String[cacheSize];
   private static long keyPartB = Long.reverse(5476377146882523136L);
   private static int tagMaskB = Integer.reverse(-1);
   private static int tagMaskA = Integer.reverse(0);
   private static int cancelFlagA = 524288 >>> 243 | 524288 << -243 & -1;
   private static int tagCodeC = Integer.reverse(Integer.MIN_VALUE);
   private static long keyC = Long.reverse(-3359762959463553041L);
   private static long tagKeyA = Long.reverse(-3359762959463553041L);

   static {
      // Must stay after the field initializers, because initStrings writes into encryptedStrings,
      // which is allocated above.
      initStrings();
   }

   // Looked up by name from bootstrap; decrypts and caches one entry of the string table.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed chooses the DES key, so a seed that does not match the entry's ciphertext ends in
      // a decryption exception or unreadable text.
      long key = 0xcf055a7f122b66fdL ^ (seed ^ 50L);
      // The check is unsynchronized, so two threads decrypting the same index at once may both do
      // the work, and the later write remains.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)9, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored entry, decrypts it, and reads the plaintext as UTF-8.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * Finds a static method of this class by a name built from bytes and a descriptor from
    * StringDecoder7, adapts it to the requested type, and wraps it in a MutableCallSite; any
    * lookup failure becomes a RuntimeException that carries the name and type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginMessageFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)87, 69), LoginMessageFilter.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("", (byte)87, 67) + name + StringDecoder7.F("", (byte)87, 70) + type.toString(), e);
      }
   }

   @EventHandler
   public void onPluginMessage(PluginMessageEvent event) {
      // Events already cancelled by another listener are left untouched.
      if (!event.isCancelled()) {
         String tag = event.getTag();

         int tagCode;
         label35: {
            // A string switch: hashCode narrows the candidates and equals confirms the match, so a
            // hash collision still falls to the fallback code.
            int fallback = defaultTag;
            switch(tag.hashCode()) {
            case 1895367105:
               if (tag.equals(decryptTagB(tagCodeB, tagKeyB))) {
                  tagCode = tagCodeC;
                  break label35;
               }
               break;
            case -1878167016:
               if (tag.equals(decryptTagA(tagMaskA & tagMaskB, tagKeyA))) {
                  tagCode = tagCodeA;
                  break label35;
               }
            }

            tagCode = fallback;
         }

         Connection sender;
         switch(tagCode) {
         case 0:
            // The int flag becomes a boolean; a cancelled message is not forwarded by BungeeCord.
            event.setCancelled(cancelFlagA != 0);
            sender = event.getSender();
            // Server-sent data is processed, player-sent data gets the player kicked, and any
            // other sender is only cancelled.
            if (!(sender instanceof ServerConnection)) {
               if (sender instanceof ProxiedPlayer) {
                  ProxiedPlayer proxiedPlayer = (ProxiedPlayer)sender;
                  proxiedPlayer.disconnect(TextComponent.fromLegacyText(decryptKickMessage(messageCodeA, keyPartA ^ keyPartB)));
                  ErrorLogger.log(proxiedPlayer.getName() + decryptJoinMessage(maskC & maskB, keyC));
               }
               break;
            } else {
               // The handler receives the player record of the event's receiver, looked up in the
               // plugin's player map.
               LoginPlayer loginPlayer = this.plugin.getPlayers().get(event.getReceiver());
               byte[] data = event.getData();
               this.plugin.getMessageHandler().handle(loginPlayer, data);
            }
            break;
         case 1:
            SecureChannel channel = this.plugin.getServices().getChannels().getSecureChannel();
            // With no secure channel, the event stays uncancelled and is forwarded as usual.
            if (channel == null) {
               return;
            }

            sender = event.getSender();
            // Only data sent by a player is offered to the channel handler.
            if (!(sender instanceof ProxiedPlayer)) {
               return;
            }

            // The event is cancelled only when the handler returns true.
            if (channel.getHandler().handle(this.plugin.getPlayers().get(sender), event.getData())) {
               event.setCancelled(cancelFlagB != 0);
            }
         }

      }
   }

   /**
    * The plugin supplies the player map, the message handler and the services that hold the secure
    * channel.
    */
   public LoginMessageFilter(nLoginBungee plugin) {
      this.plugin = plugin;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0 keeps this method's call site, linked once through bootstrapHandle and
    * CallSiteCache.site. A LinkageError is cached as well, so every later call rethrows that same
    * error.
    */
   private static String decryptTagA(int code, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(0);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String type, so the String cast and primitive
         // arguments must match decryptType.
         return (String)((CallSite)cached.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 1 keeps the bootstrap handle shared by all four decrypt methods. A
    * ReflectiveOperationException is first turned into its matching LinkageError.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache cached = CallSiteCache.cells.get(1);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginMessageFilter.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException exception) {
            cached = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(exception));
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)cached.get();
   }

   /**
    * Matches the (Lookup, String, MethodType)Object shape that CallSiteCache.site passes to the
    * bootstrap.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The (int, long)String type each call site's target must have, checked in site and relied on
    * by invokeExact.
    */
   private static MethodType decryptType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same scheme as decryptTagA, using cell 2.
    */
   private static String decryptTagB(int code, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(2);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same scheme, using cell 3; its result becomes the disconnect text.
    */
   private static String decryptKickMessage(int code, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(3);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same scheme, using cell 4; its result is added to the player name for the log entry.
    */
   private static String decryptJoinMessage(int code, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(4);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Holds either a linked value or the LinkageError from linking it; cells has one slot for each
    * index 0 to 4 used above.
    */
   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet lets only the first writer store its entry; returning the stored entry makes
       * racing threads use the same value or error.
       */
      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows the cached error on every call, so a link failure recurs rather than being
       * retried.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with lookup, name and type; arguments[2] is the requested MethodType.
       * The result must be a CallSite whose target type equals it. Errors pass through unchanged,
       * and any other throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object site = bootstrap.invokeWithArguments(arguments);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)site).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return site;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
       * Maps a reflective exception to the LinkageError of the same kind. Later checks replace
       * earlier ones, IncompatibleClassChangeError is the default, and a LinkageError cause is
       * returned as is.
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

            // The new error's cause is the original's cause if there is one, else the original
            // exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Throws the given throwable unchanged, even a checked one; the return type only lets
       * callers write throw.
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
