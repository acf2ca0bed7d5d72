/*
 * Serves login requests from other plugins and keeps its error-message text in an encrypted static
 * table. requestLogin checks the calling plugin and the identity, finds the player by name in a
 * cache, then hands the player and their account to the login handler. Each message helper links a
 * MutableCallSite through a cached bootstrap handle. It then invokes that call site with an
 * (index, salt) pair, which resolves to a static method that DES-decrypts one Base64 table entry
 * and memoizes the result. The static initializer must fill the encrypted table before any helper
 * runs, and getSpawnLocation always throws.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.plugin.Plugin;

public class LoginBridge extends ApiBase {

   /**
    * Field initializers run only after super(host) returns, so this is still null if the ApiBase
    * constructor calls internal(). After construction, internal() hands out this same instance on
    * every call.
    */
   private final LoginEventBridge internalApi = new LoginEventBridge(this);

   public LoginBridge(PluginHost2 host) {
      super(host);
   }

   @Override
   @Nonnull
   public nLoginAPI.nLoginInternal internal() {
      return internalApi;
   }

   /**
    * The checks run in a fixed order: null plugin, non-Plugin object, null identity, then an
    * identity that is not a ConcreteIdentity. The first failure throws an IllegalArgumentException
    * whose message is assembled from decrypted fragments plus the offending object or class names.
    * Only after all four pass is a login attempted.
    */
   public void requestLogin(Identity identity, Object object) {
      if (object == null) {
         throw new IllegalArgumentException(nullPluginText(nullPluginIndex, nullPluginKey ^ nullPluginKeyMask));
      } else if (!(object instanceof Plugin)) {
         // The message splices the caller's object and Plugin.class between three decrypted
         // fragments, so the object's toString() is called while the exception is built.
         throw new IllegalArgumentException(notPluginStartText(notPluginStartIndex & notPluginStartMask, notPluginStartKey) + object + notPluginMiddleText(notPluginMiddleIndex & notPluginMiddleMask, notPluginMiddleKey) + Plugin.class + notPluginEndText(notPluginEndIndex & notPluginEndMask, notPluginEndKey));
      } else if (identity == null) {
         throw new IllegalArgumentException(nullIdentityText(nullIdentityIndex, nullIdentityKey));
      } else if (!(identity instanceof ConcreteIdentity)) {
         throw new IllegalArgumentException(wrongIdentityStartText(wrongIdentityStartIndex, wrongIdentityStartKey ^ wrongIdentityStartKeyMask) + ConcreteIdentity.class.getCanonicalName() + wrongIdentityMiddleText(wrongIdentityMiddleIndex & wrongIdentityMiddleMask, wrongIdentityMiddleKey) + identity.getClass().getCanonicalName());
      } else {
         // playerName is inherited from ApiBase. The name it returns is the key for the player
         // cache lookup.
         String s = playerName(identity);
         Player2 player = enableCache.playerCache().find(s);
         // If no cached player matches the name, the method returns without logging anyone in and
         // without throwing.
         if (player != null) {
            // Whatever accounts().lookup returns for this player is passed to the handler
            // unchanged. This method does no null or validity check on the account.
            enableCache.loginService().handler().login(player, enableCache.accounts().lookup(player));
         }
      }
   }

   /**
    * Every spawn type is rejected the same way: the argument is never read, and the call always
    * ends in UnsupportedOperationException.
    */
   public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
      throw new UnsupportedOperationException(spawnText(spawnIndex & spawnIndexMask, spawnKey));
   }

   /**
    * Assigned at the start of initStrings, and XORed with a constant there to form the DES key
    * used during class initialization.
    */
   private static long seed;
   /**
    * Each message helper below takes an index into the string tables and a long salt. These
    * index/mask/key fields feed those calls in requestLogin and getSpawnLocation. Some indexes are
    * ANDed with a mask and some keys are XORed with a key mask before use.
    */
   private static int spawnIndex = Integer.reverse(0);
   private static int spawnIndexMask = Integer.reverse(-1);
   private static long spawnKey = Long.reverse(8821087660856675544L);
   private static int nullPluginIndex = 8 >>> 99 | 8 << -99;
   private static long nullPluginKey = Long.reverse(-1987551444832514856L);
   private static long nullPluginKeyMask = Long.reverse(-7061644215716937728L);
   private static int notPluginStartIndex = Integer.reverse(1073741824);
   private static int notPluginStartMask = Integer.reverse(-1);
   private static long notPluginStartKey = Long.reverse(8821087660856675544L);
   private static int notPluginMiddleIndex = 1536 >>> 137 | 1536 << -137;
   private static int notPluginMiddleMask = Integer.reverse(-1);
   private static long notPluginMiddleKey = Long.reverse(8821087660856675544L);
   private static int notPluginEndIndex = Integer.reverse(536870912);
   private static int notPluginEndMask = Integer.reverse(-1);
   private static long notPluginEndKey = Long.reverse(8821087660856675544L);
   private static int nullIdentityIndex = Integer.reverse(-1610612736);
   private static long nullIdentityKey = Long.reverse(8821087660856675544L);
   private static int wrongIdentityStartIndex = Integer.reverse(1610612736);
   private static long wrongIdentityStartKey = Long.reverse(-1987551444832514856L);
   private static long wrongIdentityStartKeyMask = Long.reverse(-7061644215716937728L);
   private static int wrongIdentityMiddleIndex = (14336 >>> 203 | 14336 << -203) & ~0;
   private static int wrongIdentityMiddleMask = -1 >>> 13 | -1 << -13;
   private static long wrongIdentityMiddleKey = Long.reverse(8821087660856675544L);
   private static int decodedCount = 4 >>> 223 | 4 << ~223 + 1;
   private static int encodedCount = (1024 >>> 7 | 1024 << -7) & ~0;
   /**
    * Plaintext cache indexed like encodedStrings. A null slot means that entry has not been
    * decrypted yet.
    */
   private static String[] decodedStrings = new String[decodedCount];
   /**
    * Holds the Base64 ciphertext that a(int, long) decodes. It must be filled by initStrings
    * before any lookup, or decoding a null entry fails.
    */
   private static String[] encodedStrings = new String[encodedCount];

   static {
      // Runs once during class initialization, before any static helper can be called from outside
      // the class.
      initStrings();
   }

   /**
    * The cast to T is unchecked and erased, so the original throwable is rethrown as-is even when
    * it is a checked exception. The RuntimeException return type lets callers write throw
    * rethrow(t) to satisfy flow analysis.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Fills the table of encrypted strings that a(int, long) decrypts on demand.
   private static void initStrings() {
      try {
         seed = 1959505315035829799L;
         // The key is the seed XORed with a fixed mask. a(int, long) derives its key the same way
         // from its salt, with one extra XOR.
         long key = seed ^ 0x8c31c6dc9e9f1c55L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Splits the 64-bit key into 8 bytes, most significant first. For example,
         // 0x0102030405060708L gives bytes 01, 02, … 08: byte i is the key shifted left by 8·i
         // bits, then its top 8 bits.
         keyBytes[0] = (byte)(int)(key >>> 56);

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first 8 bytes of keyBytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int step = 0; step < count; ++step) {
            switch(step) {
               case 0:
                  encodedStrings[0] = StringDecoder7.F("", (byte)96, 70);
                  encodedStrings[1] = StringDecoder7.B("", (byte)96, 66);
                  encodedStrings[2] = StringDecoder7.F("", (byte)96, 70);
                  encodedStrings[3] = StringDecoder7.A("", (byte)96, 65);
                  encodedStrings[4] = StringDecoder7.D("", (byte)96, 68);
                  encodedStrings[5] = StringDecoder7.F("", (byte)96, 70);
                  encodedStrings[6] = StringDecoder7.E("", (byte)96, 69);
                  encodedStrings[7] = StringDecoder7.D("", (byte)96, 68);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.F("", (byte)96, 70);
                  encodedStrings[1] = StringDecoder7.B("", (byte)96, 66);
                  encodedStrings[2] = StringDecoder7.F("", (byte)96, 70);
                  encodedStrings[3] = StringDecoder7.F("", (byte)96, 70);
                  encodedStrings[4] = StringDecoder7.E("", (byte)96, 69);
                  encodedStrings[5] = StringDecoder7.C("", (byte)96, 67);
                  encodedStrings[6] = StringDecoder7.B("", (byte)96, 66);
                  encodedStrings[7] = StringDecoder7.A("", (byte)96, 65);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.B("", (byte)96, 66);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.D("", (byte)96, 68);
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Once an index has been decrypted, later calls return the cached text regardless of the
      // salt they pass. An index outside the table length throws ArrayIndexOutOfBoundsException.
      long key = salt ^ 0x79L ^ 0x8c31c6dc9e9f1c55L;
      // The check-then-write is unsynchronized, so two threads may both decrypt the same index.
      // Each writes a string produced from the same table entry.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception exception) {
            // Failure to obtain the cipher or key factory is replaced by a RuntimeException, and
            // the original exception is not attached.
            throw new RuntimeException(StringDecoder7.D("", (byte)123, 68));
         }

         byte[] keyBytes = new byte[8];
         // Derives the 8 DES key bytes big-endian, exactly as in initStrings, so the same salt
         // always yields the same key.
         keyBytes[0] = (byte)(int)(key >>> 56);

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored entry is Base64-decoded, then decrypted. A key that does not match the
         // ciphertext surfaces as BadPaddingException, which this method declares.
         byte[] plain = cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index]));
         decodedStrings[index] = new String(plain, StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   // Bootstrap for the string call sites; binds them to a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      // The target is looked up as a static method of this class by name and descriptor, then
      // adapted with asType to the type the call site requested. link later checks that the
      // adapted type equals the requested type.
      try {
         return new MutableCallSite(
                 lookup
                         .findStatic(
                                 LoginBridge.class,
                                 new String(new byte[]{97}, StandardCharsets.UTF_8),
                                 MethodType.fromMethodDescriptorString(
                                         StringDecoder7.E("", (byte)51, 69), LoginBridge.class.getClassLoader()
                                 )
                         )
                         .asType(type)
         );
      } catch (Exception exception) {
         // Any lookup failure is wrapped with the requested site name and type in the message and
         // the cause attached.
         throw new RuntimeException(StringDecoder7.A("", (byte)51, 65) + name + StringDecoder7.D("", (byte)51, 68) + type.toString(), exception);
      }
   }

   private static String spawnText(int index, long key) {
      // Cell 0 caches this helper's call site. On first use, the bootstrap handle is invoked with
      // a lookup, an empty name and the (int, long) -> String type. A LinkageError from linking is
      // stored instead, so every later call rethrows the same error.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(0, null, error);
         }
      }

      try {
         // invokeExact requires exactly (int, long) -> String, the type that link verified against
         // textSiteType. Any throwable from the target is rethrown unchanged by pass.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the handle shared by all message helpers. A reflective failure is converted
      // to a LinkageError and cached, so later calls fail the same way without retrying the
      // lookup.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(LoginBridge.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.store(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches the parameter list of bootstrap(Lookup, String, MethodType). findStatic fails if
      // this type and the method's declared Object return type disagree.
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType textSiteType() {
      // Every message helper invokes its call site with this exact type, and link rejects any call
      // site whose target type differs.
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String nullPluginText(int index, long key) {
      // Same linking scheme as spawnText, using cell 2.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String notPluginStartText(int index, long key) {
      // Same linking scheme as spawnText, using cell 3.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String notPluginMiddleText(int index, long key) {
      // Same linking scheme as spawnText, using cell 4.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String notPluginEndText(int index, long key) {
      // Same linking scheme as spawnText, using cell 5.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String nullIdentityText(int index, long key) {
      // Same linking scheme as spawnText, using cell 6.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String wrongIdentityStartText(int index, long key) {
      // Same linking scheme as spawnText, using cell 7.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String wrongIdentityMiddleText(int index, long key) {
      // Same linking scheme as spawnText, using cell 8.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.store(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Caches linked call sites and method handles by cell index.
   private static final class CallSiteLinkage {
      /**
       * Nine slots: cell 1 holds the bootstrap handle, and cells 0 and 2 through 8 hold one call
       * site per message helper. A slot is null until its first use.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage store(int cell, Object value, LinkageError error) {
         // compareAndSet writes only into an empty slot, and the slot is then re-read. Racing
         // threads therefore all end up with the first entry stored, and a later failure never
         // replaces an earlier success.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A cached failure is rethrown on every access rather than retried.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] must be the expected MethodType. The WrongMethodTypeException and
       * ClassCastException thrown inside the try are not Errors, so the generic catch wraps them,
       * and callers receive a BootstrapMethodError either way.
       */
      static Object link(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (made instanceof CallSite) {
               if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            // Errors, including LinkageErrors from the bootstrap itself, pass through unwrapped.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Accepts only a bootstrap of two or more parameters whose first is a Lookup. The
            // result is passed through the identity handle for the class in arguments[2], which
            // casts it to that type.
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
       * Maps a reflective lookup failure to the matching LinkageError. If the cause is already a
       * LinkageError, that cause is returned as-is. Otherwise the default is
       * IncompatibleClassChangeError, refined to IllegalAccessError, NoSuchMethodError or
       * NoSuchFieldError by the exception's type.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               linkageError = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               linkageError = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               linkageError = new NoSuchFieldError(thrown.getMessage());
            }

            ((Error)linkageError).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)linkageError;
         }
      }

      /**
       * Same unchecked-cast rethrow as LoginBridge.rethrow. The original throwable propagates
       * unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
