/*
 * Implements the login API for a BungeeCord proxy on top of NLoginApiBase. requestLogin checks
 * that it got a non-null BungeeCord Plugin and a ProfileIdentity, then starts the login handler
 * for the matching player, while getSpawnLocation throws on every call. Each error message comes
 * from a private text method that links a call site once through bootstrap and then invokes its
 * (int, long) to String target. a, which has that shape, decrypts one entry of encryptedStrings
 * with DES and caches the text in decryptedStrings. The static initializer must finish before any
 * message is built, because it sizes both arrays and fills encryptedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;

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
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.plugin.Plugin;

public class BungeeLoginPlugin extends NLoginApiBase {
   private static int cacheSize;
   private static long wrongPluginPrefixKey;
   private static long keySeed;
   private static int wrongPluginMiddleMask;
   /**
    * Rotating zero by any distance gives zero, and & ~0 keeps every bit, so this is 0; ANDed with
    * spawnIndexMask it stays 0, the index getSpawnLocation passes.
    */
   private static int spawnIndexBits = (0 >>> 172 | 0 << -172) & ~0;
   private static int nullPluginIndex;
   private static long nullIdentityKey;
   private static int wrongIdentitySuffixIndex;
   private static long wrongPluginMiddleKey;
   private static long wrongIdentityKey;
   /**
    * Base64 text per slot, filled by initEncryptedStrings; a reads the slot named by its index.
    */
   private static String[] encryptedStrings;
   private static int wrongPluginPrefixBits;
   private static long nullPluginMask;
   private static long wrongIdentitySuffixKey;
   /**
    * Rotating -1 (all bits set) by any distance gives -1, so ANDing with it changes nothing.
    */
   private static int spawnIndexMask = (-1 >>> 201 | -1 << -201) & ~0;
   private static int wrongIdentityIndex;
   private static long nullIdentityMask;
   private static long wrongPluginSuffixKey;
   /**
    * Per-index cache: a slot stays null until a decrypts it, and the stored string is returned
    * from then on.
    */
   private static String[] decryptedStrings;
   /**
    * One internal API object per plugin instance, built with this plugin and returned by
    * internal().
    */
   private final LoginInternalImpl internalApi = new LoginInternalImpl(this);
   private static int wrongPluginPrefixMask;
   private static int nullIdentityIndex;
   private static long wrongIdentityMask;
   private static int wrongPluginMiddleBits;
   private static long wrongIdentitySuffixMask;
   private static int wrongPluginSuffixIndex;
   private static int encryptedSize;
   private static long spawnKey = Long.reverse(-9032691231564173241L);
   private static long nullPluginKey;
   private static long wrongPluginSuffixMask;

   /**
    * Arguments are checked in a fixed order, plugin before identity, so a call with both null
    * reports the plugin; every failed check throws IllegalArgumentException.
    */
   public void requestLogin(Identity id, Object plugin) {
      if (plugin == null) {
         throw new IllegalArgumentException(nullPluginText(nullPluginIndex, nullPluginKey ^ nullPluginMask));
      } else if (!(plugin instanceof Plugin)) {
         // The message embeds the passed object's toString and the expected Plugin class, so
         // callers see both.
         throw new IllegalArgumentException(
            wrongPluginPrefixText(wrongPluginPrefixBits & wrongPluginPrefixMask, wrongPluginPrefixKey) + plugin + wrongPluginMiddleText(wrongPluginMiddleBits & wrongPluginMiddleMask, wrongPluginMiddleKey) + Plugin.class + wrongPluginSuffixText(wrongPluginSuffixIndex, wrongPluginSuffixKey ^ wrongPluginSuffixMask)
         );
      } else if (id == null) {
         throw new IllegalArgumentException(nullIdentityText(nullIdentityIndex, nullIdentityKey ^ nullIdentityMask));
      } else if (!(id instanceof ProfileIdentity)) {
         // Here classes are named by canonical name: first the required ProfileIdentity, then the
         // class actually passed.
         throw new IllegalArgumentException(
            wrongIdentityPrefixText(wrongIdentityIndex, wrongIdentityKey ^ wrongIdentityMask)
               + ProfileIdentity.class.getCanonicalName()
               + wrongIdentitySuffixText(wrongIdentitySuffixIndex, wrongIdentitySuffixKey ^ wrongIdentitySuffixMask)
               + id.getClass().getCanonicalName()
         );
      } else {
         // Reached only with a valid plugin and a ProfileIdentity; the name from accountName is
         // the key for the player lookup.
         String account = accountName(id);
         Player2 player = core.getPlayers().find(account);
         // An account with no player found starts nothing and raises no error, so the call just
         // returns.
         if (player != null) {
            // The handler gets the player together with the context core builds for that same
            // player.
            core.getHandlers().getLoginHandler().start(player, core.getContexts().of(player));
         }
      }
   }

   // Resolved reflectively by name from the call-site bootstrap below.
   private static String a(int index, long argSalt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's salt is folded with two fixed constants, and the result is the only key
      // material, so each index must come with the salt its text was encrypted under.
      long mixedSalt = argSalt ^ 0x65L ^ 0xff8517c81ab15a0L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         // A failed cipher or key-factory lookup becomes an unchecked RuntimeException, so callers
         // need not handle NoSuchAlgorithmException.
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte)24, 69));
         }

         byte[] keyBytes = new byte[8];
         // Splits mixedSalt big-endian: byte i is taken by shifting left 8i bits and then unsigned
         // right 56, so 0x0102030405060708L gives the key bytes 1, 2, ..., 8.
         keyBytes[0] = (byte)((int)(mixedSalt >>> 56 - 0 & 255L));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(mixedSalt << i * 8 >>> 56 - 0 & 255L));
         }

         SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, key, new IvParameterSpec(new byte[8]));
         // Stored text is Base64, so it is decoded to raw bytes before decryption; the plain bytes
         // are read as UTF-8 and cached.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * The static initializer calls this only after encryptedStrings is allocated; run earlier, the
    * stores below would throw NullPointerException.
    */
   private static void initEncryptedStrings() {
      try {
         keySeed = -2157458394050026204L;
         // Same big-endian key derivation as in a, here from keySeed folded with one of a's
         // constants.
         long mixedSalt = keySeed ^ 0xff8517c81ab15a0L;

         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedSalt >>> 56 - 0 & 255L));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(mixedSalt << i * 8 >>> 56 - 0 & 255L));
         }

         SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
         cipher.init(2, key, new IvParameterSpec(new byte[8]));
         // With stageCount 1 the loop body runs once, for stage 0.
         int stageCount = 1;

         for (int stage = 0; stage < stageCount; stage++) {
            switch (stage) {
               case 0:
                  // Stage 0 fills the eight slots 0 to 7, which is the whole array.
                  encryptedStrings[0] = StringDecoder7.E("", (byte)60, 69);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)60, 70);
                  encryptedStrings[2] = StringDecoder7.F("", (byte)60, 70);
                  encryptedStrings[3] = StringDecoder7.B("", (byte)60, 66);
                  encryptedStrings[4] = StringDecoder7.F("", (byte)60, 70);
                  encryptedStrings[5] = StringDecoder7.E("", (byte)60, 69);
                  encryptedStrings[6] = StringDecoder7.C("", (byte)60, 67);
                  encryptedStrings[7] = StringDecoder7.F("", (byte)60, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)60, 69);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)60, 70);
                  encryptedStrings[2] = StringDecoder7.B("", (byte)60, 66);
                  encryptedStrings[3] = StringDecoder7.B("", (byte)60, 66);
                  encryptedStrings[4] = StringDecoder7.C("", (byte)60, 67);
                  encryptedStrings[5] = StringDecoder7.A("", (byte)60, 65);
                  encryptedStrings[6] = StringDecoder7.A("", (byte)60, 65);
                  encryptedStrings[7] = StringDecoder7.D("", (byte)60, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)60, 65);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)60, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets the Throwable leave unchanged, checked or not; leaving a static
         // initializer, the JVM wraps any non-Error in ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   public Optional<Location> getSpawnLocation(@Nonnull SpawnType type) {
      // spawnIndexBits & spawnIndexMask is 0 & -1, so the message is built from index 0 with
      // spawnKey.
      throw new UnsupportedOperationException(unsupportedSpawnText(spawnIndexBits & spawnIndexMask, spawnKey));
   }

   /**
    * The platform context goes straight to NLoginApiBase; internalApi is created by its field
    * initializer, which runs after super returns.
    */
   public BungeeLoginPlugin(CommandContext platform) {
      super(platform);
   }

   @Nonnull
   public nLoginAPI.nLoginInternal internal() {
      return this.internalApi;
   }

   /**
    * Finds a static method of this class by a name built from bytes and a descriptor from
    * StringDecoder7, and asType adapts it to the requested type; any lookup or adaptation failure
    * is reported with that name and type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // A MutableCallSite allows its target to be replaced later; here it starts with the
         // adapted handle.
         return new MutableCallSite(
            lookup.findStatic(
                  BungeeLoginPlugin.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.F("", (byte)53, 70), BungeeLoginPlugin.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception ex) {
         throw new RuntimeException(StringDecoder7.D("", (byte)53, 68) + name + StringDecoder7.D("", (byte)53, 68) + type.toString(), ex);
      }
   }

   /**
    * The unchecked cast to T lets a checked Throwable escape without a throws clause; it never
    * returns, and the return type only allows the form throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // Each message links once through the bootstrap and keeps its call site in its own cell.
   private static String nullPluginText(int index, long key) {
      // Cell 0 belongs to this method; cell 1 holds the bootstrap handle, and cells 2 to 8 belong
      // to the other message methods.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // site calls the bootstrap with a lookup, a name and lookupType, and accepts only a
            // call site whose target has exactly that type; if threads race, keep returns
            // whichever Linkage was stored first.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
         } catch (LinkageError error) {
            // A failed link is cached too, so each later call rethrows the same error rather than
            // retrying.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (int, long) to String signature, which site has already
         // checked.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Whatever the target throws propagates unchanged, checked exceptions included.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle found on this class with bootstrapType; every message method's first
    * link shares it.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BungeeLoginPlugin.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // failure turns reflective exceptions into matching LinkageErrors, so they can be
            // stored and rethrown like the others.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      // Throws the cached error if the lookup failed.
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // (Lookup, String, MethodType) to Object, the shape of bootstrap.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType lookupType() {
      // (int, long) to String, the shape each message method forwards to.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String wrongPluginPrefixText(int index, long key) {
      // Same link-once pattern, in cell 2; cells 3 to 8 below follow it as well.
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String wrongPluginMiddleText(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String wrongPluginSuffixText(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String nullIdentityText(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String wrongIdentityPrefixText(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String wrongIdentitySuffixText(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String unsupportedSpawnText(int index, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   static {
      // Integer.MIN_VALUE has only bit 31 set; reversing moves it to bit 0, giving 1.
      nullPluginIndex = Integer.reverse(Integer.MIN_VALUE);
      nullPluginKey = Long.reverse(2640639002580152391L);
      nullPluginMask = Long.reverse(-6485183463413514240L);
      // x >>> n | x << -n rotates right by n mod 32, and ~n + 1 equals -n; 172 mod 32 is 12, so
      // 8192 (bit 13) lands on bit 1, giving 2.
      wrongPluginPrefixBits = 8192 >>> 172 | 8192 << ~172 + 1;
      wrongPluginPrefixMask = -1 >>> 38 | -1 << ~38 + 1;
      // Long.reverse mirrors all 64 bits; the same reversed constant also feeds
      // wrongPluginMiddleKey and spawnKey.
      wrongPluginPrefixKey = Long.reverse(-9032691231564173241L);
      wrongPluginMiddleBits = 24 >>> 195 | 24 << -195;
      wrongPluginMiddleMask = (-1 >>> 229 | -1 << ~229 + 1) & ~0;
      wrongPluginMiddleKey = Long.reverse(-9032691231564173241L);
      wrongPluginSuffixIndex = (67108864 >>> 120 | 67108864 << -120) & ~0;
      // The suffix, null-identity and wrong-identity key and mask pairs repeat the nullPlugin
      // pair, so those messages all receive the same key ^ mask argument.
      wrongPluginSuffixKey = Long.reverse(2640639002580152391L);
      wrongPluginSuffixMask = Long.reverse(-6485183463413514240L);
      nullIdentityIndex = (2560 >>> 201 | 2560 << -201) & ~0;
      nullIdentityKey = Long.reverse(2640639002580152391L);
      nullIdentityMask = Long.reverse(-6485183463413514240L);
      wrongIdentityIndex = 201326592 >>> 249 | 201326592 << ~249 + 1;
      wrongIdentityKey = Long.reverse(2640639002580152391L);
      wrongIdentityMask = Long.reverse(-6485183463413514240L);
      wrongIdentitySuffixIndex = Integer.reverse(-536870912);
      wrongIdentitySuffixKey = Long.reverse(2640639002580152391L);
      wrongIdentitySuffixMask = Long.reverse(-6485183463413514240L);
      // Both are rotations of a single bit: 2^26 rotated right by 23 and 2^24 rotated right by 21
      // each give 8, matching the eight filled slots.
      cacheSize = 67108864 >>> 215 | 67108864 << -215;
      encryptedSize = 16777216 >>> 53 | 16777216 << -53;
      // Both arrays must exist before initEncryptedStrings writes into encryptedStrings and before
      // a reads either one.
      decryptedStrings = new String[cacheSize];
      encryptedStrings = new String[encryptedSize];
      initEncryptedStrings();
   }

   /**
    * Stores, per numbered cell, either the linked value or the LinkageError that linking raised.
    */
   private static final class Linkage {
      /**
       * Nine cells: 0 and 2 to 8 for the message methods, 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int id, Object value, LinkageError linkageError) {
         // compareAndSet fills only an empty cell, so the first stored result wins and a later
         // caller's value is dropped; the read returns the winner.
         cells.compareAndSet(id, null, new Linkage(value, linkageError));
         return cells.get(id);
      }

      /**
       * Rethrows the stored error on each call, so a failed link fails every use the same way.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] must be the MethodType the caller expects; the call site is returned only if
       * its target type equals it exactly.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object value = bootstrap.invokeWithArguments(arguments);
            if (!(value instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)value).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return value;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Needs a bootstrap with at least two parameters and a Lookup first, then passes its result
       * through an identity handle for the class in arguments[2], which converts it to that type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A cause that is already a LinkageError is returned as is; otherwise
       * IncompatibleClassChangeError is the default, replaced by IllegalAccessError,
       * NoSuchMethodError or NoSuchFieldError for the matching exception type.
       */
      static LinkageError failure(ReflectiveOperationException exception) {
         Object error;
         if (!(exception.getCause() instanceof LinkageError)) {
            error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               error = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(exception.getMessage());
            }

            ((LinkageError)error).initCause(exception.getCause() == null ? exception : exception.getCause());
            // The new error's cause is the exception's own cause when it has one, else the
            // exception itself.
            return (LinkageError)error;
         } else {
            return (LinkageError)exception.getCause();
         }
      }

      /**
       * Same unchecked rethrow as the outer rethrow, used by the message methods.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
