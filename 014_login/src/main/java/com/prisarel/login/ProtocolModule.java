/*
 * Registers ProtocolLib packet listeners for the login plugin on enable and removes them on
 * disable. The chat listener is always added. The command listener is added only on new enough
 * servers, and only when a field lookup on PacketType.Play.Client succeeds. The field name for
 * that lookup is held as Base64 DES ciphertext and decrypted on first use through call sites that
 * CallSiteLinkage links lazily via bootstrap and keeps in an atomic array. The static initializer
 * must size both string arrays and fill the ciphertext table before any string is resolved.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Implements Lifecycle2 so the plugin can drive enable and disable; one instance owns both
 * listeners.
 */
public class ProtocolModule implements Lifecycle2 {
   private static int firstIndex = (0 >>> 178 | 0 << -178) & -1;
   /**
    * Holds plaintext per index of encryptedStrings; a null slot means that string has not been
    * decrypted yet.
    */
   private static String[] decryptedCache;
   private static int allFlags;
   private final nLoginBukkit plugin;
   private static long siteKey;
   private static int siteIndex;
   private static int noFlags;
   private static int siteMask;
   /**
    * Stays null until enable first finds the packet field, then is reused by later enable calls
    * and removed by disable.
    */
   private CommandPacketListener commandListener;
   private static int cacheSize;
   private static String[] encryptedStrings;
   private static long encryptedKey;
   private static int packetSlots = 4096 >>> 44 | 4096 << -44;
   private static long siteSeed;
   private static final String packetName;
   private static int encryptedSize;
   private final ChatPacketListener loginListener;

   // Decrypts the string at the given index once and caches it; looked up by name "a" from bootstrap.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed is mixed with two constants to give the 64-bit value that becomes the DES key, so
      // a different seed yields a different key.
      long key = seed ^ 0x60L ^ 0x2d3c60180f9d1e96L;
      // Two threads may both see null and decrypt the same index; that only repeats the work.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failing to obtain the cipher or key factory is turned into an unchecked error,
            // because without them no string can be resolved.
            throw new RuntimeException(StringDecoder7.A("", (byte)88, 65));
         }

         // Splits the key big-endian: byte p is taken by shifting left p*8 and then right 56, so
         // 0x0102030405060708L gives the bytes 1 through 8.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded, decrypted, then read as UTF-8.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   public ProtocolModule(nLoginBukkit plugin) {
      this.plugin = plugin;
      // Created eagerly because enable always registers it, whatever the server version.
      this.loginListener = new ChatPacketListener(plugin);
   }

   @Override
   public void enable() {
      ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
      protocolManager.addPacketListener(this.loginListener);
      // Command packets are handled only from MIN_COMMAND_VERSION upward.
      if (ServerVersion.getCurrent().isAtLeast(ServerVersion.MIN_COMMAND_VERSION)) {
         Class packetClass = PacketType.Play.Client.class;
         // Only the slot at firstIndex gets a name; every other slot stays null.
         String[] fieldNames = new String[packetSlots];
         fieldNames[firstIndex] = linkDecryptB(noFlags & allFlags, siteSeed);
         // The command listener is registered only when findFirstField returns non-null for these
         // names.
         if (ReflectionHelper.findFirstField(packetClass, fieldNames) != null) {
            // Keeps one command listener across repeated enable calls instead of building a new
            // one.
            if (this.commandListener == null) {
               this.commandListener = new CommandPacketListener(this.plugin);
            }

            protocolManager.addPacketListener(this.commandListener);
         }
      }

   }

   /**
    * Finds a static method of this class, adapts it to the requested type with asType and wraps it
    * in a MutableCallSite. Any lookup failure becomes a RuntimeException that carries the name and
    * type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ProtocolModule.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)37, 65), ProtocolModule.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)37, 70) + name + StringDecoder7.F("", (byte)37, 70) + type.toString(), e);
      }
   }

   @Nullable
   static String translate(nLoginBukkit plugin, Player player, String key) {
      // Resolves the player's stored data through plugin.players() and translates the key for it;
      // the result may be null.
      return plugin.getContext().initEncodedStrings2().translate(plugin.players().get(player), key);
   }

   @Override
   public void disable() {
      ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
      // The chat listener is always removed; the command listener only if enable ever created it.
      // The field is not cleared, so a later enable reuses it.
      protocolManager.removePacketListener(this.loginListener);
      if (this.commandListener != null) {
         protocolManager.removePacketListener(this.commandListener);
      }

   }

   /**
    * Derives a DES key from encryptedKey the same way a() does, then writes ciphertext entries
    * into encryptedStrings for a() to decode later.
    */
   private static void initStrings() {
      try {
         encryptedKey = -4137436884961296878L;
         long key = encryptedKey ^ 0x2d3c60180f9d1e96L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         int position;
         for(position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         position = 1;

         for(int index = 0; index < position; ++index) {
            switch(index) {
            case 0:
               encryptedStrings[0] = StringDecoder7.B("", (byte)123, 66);
               encryptedStrings[1] = StringDecoder7.F("", (byte)123, 70);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.C("", (byte)123, 67);
               encryptedStrings[1] = StringDecoder7.E("", (byte)123, 69);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.C("", (byte)123, 67);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.C("", (byte)123, 67);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure here propagates out of the static initializer unchanged, so the class fails
         // to load.
         throw rethrow(thrown);
      }

   }

   /**
    * The cast to T is erased, so checked exceptions are thrown without being declared. The
    * RuntimeException return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links a call site to the decrypt method on first use in cell 0, then invokes its target with
    * an (int, long) argument list.
    */
   private static String decryptSiteA(int index, long seed) {
      Object linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String type, which decryptType supplies and site
         // checks.
         return (String)((CallSite)((CallSiteLinkage)linked).get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the bootstrap handle. A reflective failure is stored as a LinkageError and
    * rethrown on every later call.
    */
   private static MethodHandle bootstrapHandle() {
      Object linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ProtocolModule.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException exception) {
            linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(exception));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)((CallSiteLinkage)linked).get();
   }

   /**
    * Matches bootstrap's (Lookup, String, MethodType)Object signature.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Works like decryptSiteA but keeps its call site in cell 2, so the two sites link and fail
    * independently.
    */
   private static String linkDecryptB(int index, long seed) {
      Object linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)((CallSiteLinkage)linked).get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   static {
      noFlags = 0 >>> 107 | 0 << -107;
      allFlags = (-1 >>> 197 | -1 << 197) & -1;
      siteSeed = Long.reverse(5655979069674301795L);
      cacheSize = Integer.reverse(1073741824);
      encryptedSize = Integer.reverse(1073741824);
      siteIndex = Integer.reverse(-2147483648);
      siteMask = -1 >>> 206 | -1 << 206;
      siteKey = Long.reverse(5655979069674301795L);
      // Both arrays must exist before initStrings writes ciphertext and before any decrypt reads
      // or caches by index.
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[encryptedSize];
      initStrings();
      // Runs last because it needs the filled ciphertext table; a failure here stops the class
      // from loading.
      packetName = decryptSiteA(siteIndex & siteMask, siteKey);
   }

   // Lazily links and caches call sites and method handles, remembering linkage failures.
   private static final class CallSiteLinkage {
      /**
       * Cell 0 holds decryptSiteA's site, cell 1 the bootstrap handle and cell 2 linkDecryptB's
       * site.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(3);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // Only the first writer for a cell wins. Returning the stored value makes racing threads
         // all use that same linkage or error.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return (CallSiteLinkage)cells.get(cell);
      }

      /**
       * A stored linkage error is rethrown on every use, so a failed link fails the same way each
       * time.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * The result must be a CallSite whose target type equals arguments[2], the requested
       * MethodType. Errors pass through unchanged; other throwables are wrapped in
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts only a bootstrap with at least two parameters whose first is a Lookup. Its result
       * goes through an identity handle for the class in arguments[2], which converts it to that
       * type.
       */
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
       * A LinkageError cause is returned as is. Otherwise each reflective exception maps to its
       * matching error, for example a NoSuchMethodException with no cause becomes a
       * NoSuchMethodError whose cause is that exception.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)error;
         }
      }

      /**
       * Rethrows its argument unchecked, so decrypt failures reach callers as thrown.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
