/*
 * Implements the login API for a Bukkit server. It reads stored spawn locations from the driver's
 * settings, reports whether the plugin is usable, exposes an internal API object, and lets another
 * plugin start a login for an online player. Error messages and the settings key prefix come from
 * a static table of encrypted strings, filled when the class loads and decrypted with DES on first
 * use. Each message helper links its call site lazily through one shared bootstrap handle and
 * stores the outcome, or the linkage error, in the shared `Linkage` cells. Later calls reuse that
 * stored result.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI$nLoginInternal;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;
import com.prisarel.login.tasks.SynchronizeWithServerThreadTask;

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
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitLoginApi extends AbstractNLoginApi {
   private static int notPluginIndex;
   private static long typeNullKey;
   private static int identityPrefixIndex;
   private static int notPluginMiddleIndex;
   private static long identityPrefixKey;
   private static int identitySuffixIndexMask;
   private static long notPluginSuffixKey;
   private static int identitySuffixIndex;
   /**
    * Java masks int shift distances to five bits. So `16 >>> 68` is `16 >>> 4`, which is 1. The
    * expression `16 << -68` becomes `16 << 28`, which overflows to 0. That makes this field 1, so
    * bit 0 is set and `isAvailable` reports true while the driver is enabled.
    */
   private static int availableFlags = (16 >>> 68 | 16 << ~68 + 1) & ~0;
   private static long seed;
   private static int spawnPrefixIndex;
   private static String[] encryptedStrings;
   private static int encryptedCount;
   private static long identitySuffixKey;
   private static long spawnPrefixKey;
   private static long notPluginMiddleKey;
   /**
    * With 0 as the operand, both shifts yield 0, so bit 0 is clear and `isAvailable` reports false
    * while the driver is disabled.
    */
   private static int unavailableFlags = (0 >>> 142 | 0 << ~142 + 1) & ~0;
   /**
    * One instance per API object, built with a back-reference to it. `internal()` hands out this
    * same object on every call.
    */
   private final InternalApiImpl internalApi = new InternalApiImpl(this);
   private static long identityNullKey;
   private static int decryptedCount;
   private static int identityNullIndex;
   private static long notPluginSuffixMask;
   private static int typeNullIndex = Integer.reverse(0);
   private static int notPluginSuffixIndex;
   private static long typeNullMask;
   private static long notPluginMask;
   private static int identityPrefixIndexMask;
   private static long pluginNullKey;
   private static long notPluginKey;
   private static long notPluginMiddleMask;
   private static String[] decryptedStrings;
   private static int pluginNullIndex;

   static {
      // Every index and key below is set before the string table is built. The message helpers
      // read these fields, so they depend on this static block having finished.
      typeNullKey = Long.reverse(752658187557565120L);
      typeNullMask = Long.reverse(-3314649325744685056L);
      spawnPrefixIndex = 256 >>> 232 | 256 << ~232 + 1;
      spawnPrefixKey = Long.reverse(-2850221514338831680L);
      pluginNullIndex = Integer.reverse(1073741824);
      pluginNullKey = Long.reverse(-2850221514338831680L);
      notPluginIndex = Integer.reverse(-1073741824);
      notPluginKey = Long.reverse(752658187557565120L);
      notPluginMask = Long.reverse(-3314649325744685056L);
      notPluginMiddleIndex = (1048576 >>> 114 | 1048576 << ~114 + 1) & ~0;
      notPluginMiddleKey = Long.reverse(752658187557565120L);
      notPluginMiddleMask = Long.reverse(-3314649325744685056L);
      notPluginSuffixIndex = Integer.reverse(-1610612736);
      notPluginSuffixKey = Long.reverse(752658187557565120L);
      notPluginSuffixMask = Long.reverse(-3314649325744685056L);
      identityNullIndex = Integer.reverse(1610612736);
      identityNullKey = Long.reverse(-2850221514338831680L);
      identityPrefixIndex = Integer.reverse(-536870912);
      identityPrefixIndexMask = Integer.reverse(-1);
      identityPrefixKey = Long.reverse(-2850221514338831680L);
      identitySuffixIndex = Integer.reverse(268435456);
      identitySuffixIndexMask = Integer.reverse(-1);
      identitySuffixKey = Long.reverse(-2850221514338831680L);
      // Reversing the bits of 0x90000000 gives 9. The next line gives 9 as well: `288 >>> 5` is 9,
      // and `288 << 27` overflows to 0. Both tables therefore hold the nine entries written by
      // `initStringTable`.
      decryptedCount = Integer.reverse(-1879048192);
      encryptedCount = 288 >>> 37 | 288 << -37;
      // The arrays must be allocated before `initStringTable` runs, because that method writes
      // into `encryptedStrings` by index.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initStringTable();
   }

   /**
    * Get the spawn location stored
    *
    * @return optional location
    */
   public Optional<Location> getSpawnLocation(SpawnType type) {
      // A null type is rejected before any settings lookup, with a message resolved from the
      // string table.
      if (type == null) {
         throw new IllegalArgumentException(typeNullMessage(typeNullIndex, typeNullKey ^ typeNullMask));
      } else {
         // The settings key is a decrypted prefix followed by the enum constant name in lower
         // case. `Locale.ENGLISH` keeps the lower-casing independent of the server's default
         // locale. For example, the Turkish locale would turn "I" into a dotless i and miss the
         // stored key.
         String serializedLocation = this.driver.getSettings().getData().getString(spawnPrefix(spawnPrefixIndex, spawnPrefixKey) + type.name().toLowerCase(Locale.ENGLISH));
         // A key that was never saved yields an empty `Optional` rather than an exception.
         if (serializedLocation == null) {
            return Optional.empty();
         } else {
            // The stored text is decoded into a Bukkit location. Only the world name, the
            // coordinates, yaw and pitch are copied into the API's own location type.
            org.bukkit.Location location = LocationCodec.decode(serializedLocation);
            return Optional.of(new WorldLocation(location.getWorld().getName(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch()));
         }
      }
   }

   // Links a string call site to the decrypting method of this class
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The static method found here is adapted with `asType` to whatever type the call site
         // asks for. The result is wrapped in a `MutableCallSite` whose target the message helpers
         // invoke.
         return new MutableCallSite(lookup.findStatic(BukkitLoginApi.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 45, 65), BukkitLoginApi.class.getClassLoader())).asType(type));
      } catch (Exception ex) {
         // Any lookup failure is rethrown unchecked, carrying the requested name and method type
         // in the message.
         throw new RuntimeException(StringDecoder7.F("", (byte) 45, 70) + name + StringDecoder7.F("", (byte) 45, 70) + type.toString(), ex);
      }
   }

   @Nonnull
   public nLoginAPI$nLoginInternal internal() {
      return this.internalApi;
   }

   @Override
   public boolean isAvailable() {
      // The driver's disabled state picks which flag field is consulted. Only bit 0 of that field
      // matters.
      return !this.driver.isDisabled() ? (availableFlags & 1) != 0 : (unavailableFlags & 1) != 0;
   }

   // Decrypts the string table entry at the given index once and caches it
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with two fixed constants before use. The same index therefore
      // decrypts only with the key its call site passes.
      long derivedKey = key ^ 0x4bL ^ 0x2bfe894895e3b71fL;
      // Each entry is decrypted at most once while its slot is still null. Later calls return the
      // cached string without touching the cipher.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception ex) {
            // A missing cipher or key factory is reported as an unchecked exception, so callers
            // see no checked `NoSuchAlgorithmException`.
            throw new RuntimeException(StringDecoder7.E("", (byte) 93, 69));
         }
         // The 64-bit key is split into eight big-endian bytes. For example, 0x0102030405060708
         // gives bytes 01, 02 … 08. Shifting left by `i*8` and then unsigned-right by 56 isolates
         // the i-th byte from the top.
         byte[] rawKey = new byte[8];
         rawKey[0] = (byte) (derivedKey >>> 56);
         for (int i = 1; i < 8; i++) {
            rawKey[i] = (byte) (derivedKey << i * 8 >>> 56);
         }
         // Mode 2 is `Cipher.DECRYPT_MODE`. The IV is eight zero bytes, matching the 8-byte DES
         // block size.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
         // Table entries are Base64 text. They are decoded to bytes, decrypted, and read as UTF-8.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   /**
    * The host is passed straight to the abstract base class, which supplies the `driver` field
    * used by the other methods.
    */
   public BukkitLoginApi(PluginHost host) {
      super(host);
   }

   // Fills the table of encrypted strings
   private static void initStringTable() {
      // Any failure while preparing the table, checked or not, leaves through `rethrow` unwrapped.
      // A failure here surfaces as a failure to initialise the class.
      try {
         seed = 238151204673130064L;
         // This builds the same kind of key as `a()`: the seed is XORed with the shared constant
         // and split into eight big-endian bytes.
         long key = seed ^ 0x2bfe894895e3b71fL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] rawKey = new byte[8];
         rawKey[0] = (byte) (key >>> 56);

         for (int i = 1; i < 8; ++i) {
            rawKey[i] = (byte) (key << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
         // `tableCount` bounds the loop over the switch. With a count of 1 the loop visits table
         // 0, which writes indices 0 to 8, exactly the nine slots allocated in the static block.
         int tableCount = 1;

         for (int table = 0; table < tableCount; table++) {
            switch (table) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 109, 65);
                  encryptedStrings[1] = StringDecoder7.B("", (byte) 109, 66);
                  encryptedStrings[2] = StringDecoder7.D("", (byte) 109, 68);
                  encryptedStrings[3] = StringDecoder7.B("", (byte) 109, 66);
                  encryptedStrings[4] = StringDecoder7.D("", (byte) 109, 68);
                  encryptedStrings[5] = StringDecoder7.D("", (byte) 109, 68);
                  encryptedStrings[6] = StringDecoder7.C("", (byte) 109, 67);
                  encryptedStrings[7] = StringDecoder7.D("", (byte) 109, 68);
                  encryptedStrings[8] = StringDecoder7.D("", (byte) 109, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.C("", (byte) 109, 67);
                  encryptedStrings[1] = StringDecoder7.E("", (byte) 109, 69);
                  encryptedStrings[2] = StringDecoder7.A("", (byte) 109, 65);
                  encryptedStrings[3] = StringDecoder7.A("", (byte) 109, 65);
                  encryptedStrings[4] = StringDecoder7.F("", (byte) 109, 70);
                  encryptedStrings[5] = StringDecoder7.E("", (byte) 109, 69);
                  encryptedStrings[6] = StringDecoder7.C("", (byte) 109, 67);
                  encryptedStrings[7] = StringDecoder7.F("", (byte) 109, 70);
                  encryptedStrings[8] = StringDecoder7.C("", (byte) 109, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 109, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 109, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Because `rethrow` declares `RuntimeException` as its return type, the `throw` keyword
         // here tells the compiler control ends. The original throwable is what actually
         // propagates.
         throw rethrow(thrown);
      }
   }

   public void requestLogin(Identity identity, Object plugin) {
      // The checks run in a fixed order: plugin null, plugin not a Bukkit `Plugin`, identity null,
      // identity of the wrong class. The first failing check decides the message.
      if (plugin == null) {
         throw new IllegalArgumentException(pluginNullMessage(pluginNullIndex, pluginNullKey));
      } else if (!(plugin instanceof Plugin)) {
         // The message is assembled from three decrypted fragments around the offending object and
         // the expected `Plugin` class.
         throw new IllegalArgumentException(notPluginMessage(notPluginIndex, notPluginKey ^ notPluginMask) + plugin + notPluginMiddle(notPluginMiddleIndex, notPluginMiddleKey ^ notPluginMiddleMask) + Plugin.class + notPluginSuffix(notPluginSuffixIndex, notPluginSuffixKey ^ notPluginSuffixMask));
      } else if (identity == null) {
         throw new IllegalArgumentException(identityNullMessage(identityNullIndex, identityNullKey));
      } else if (!(identity instanceof IdentityType)) {
         // The mask is `Integer.reverse(-1)`, which is -1. The AND therefore leaves the index
         // unchanged. The message names both the expected and the actual identity class.
         throw new IllegalArgumentException(identityPrefix(identityPrefixIndex & identityPrefixIndexMask, identityPrefixKey) + IdentityType.class.getCanonicalName() + identitySuffix(identitySuffixIndex & identitySuffixIndexMask, identitySuffixKey) + identity.getClass().getCanonicalName());
      } else {
         String username = getUsername(identity);
         // If no player is registered under the identity's username, the request returns silently
         // without an exception.
         AuthPlayer player = this.driver.getPlayerManager().getPlayer(username);
         if (player == null) {
            return;
         }
         // Runs the authenticator's `prepare` step and the login processor in one unit, so both
         // happen together on whichever thread executes it.
         Runnable pluginRunnable = () -> this.driver.getLoginManager().getLoginProcessor().login(player, this.driver.getAuthenticator().prepare(player));
         // The work runs inline only when already on the server's primary thread and
         // `ThreadBridge` reports no async capability. Otherwise it is handed to the player's task
         // queue wrapped in `SynchronizeWithServerThreadTask`.
         if (Bukkit.getServer().isPrimaryThread() && !ThreadBridge.isAsyncCapable()) {
            pluginRunnable.run();
         } else {
            player.getTaskQueue().submit(new SynchronizeWithServerThreadTask(pluginRunnable));
         }
      }
   }

   /**
    * Type inference binds `T` to `RuntimeException` at the call site. A checked throwable can
    * therefore be thrown without being declared or wrapped.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Uses cell 0. The first caller links the call site through the shared bootstrap handle in cell
    * 1. A `LinkageError` is stored as well, so every later call rethrows that same error instead
    * of retrying.
    */
   private static String typeNullMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // `invokeExact` needs the exact `(int, long) String` shape. `siteType()` guarantees the
         // site was linked with that shape.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Whatever the target throws, including checked exceptions from decryption, is passed on
         // unchanged.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the handle every message helper passes to `Linkage.site`. A lookup failure is
    * turned into a `LinkageError` and stored, so it repeats on each later use.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BukkitLoginApi.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Matches the signature of `bootstrap`: lookup, name and requested type in, an `Object` call
    * site out.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The shape every message helper invokes, taking an index and a key and returning the decrypted
    * string.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Uses cell 2. It works like `typeNullMessage` and returns the prefix of the spawn settings
    * key.
    */
   private static String spawnPrefix(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 3. Here the key is passed without a mask.
    */
   private static String pluginNullMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 4 and returns the opening fragment of the wrong-plugin message.
    */
   private static String notPluginMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 5 and returns the fragment placed between the offending object and the `Plugin`
    * class name.
    */
   private static String notPluginMiddle(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 6 and returns the closing fragment of the wrong-plugin message.
    */
   private static String notPluginSuffix(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 7. It works like `pluginNullMessage` and returns the null-identity message.
    */
   private static String identityNullMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 8 and returns the text placed before the expected identity class name.
    */
   private static String identityPrefix(int index, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 9, the last of the ten cells, and returns the text placed before the actual
    * identity class name.
    */
   private static String identitySuffix(int index, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Caches the outcome of linking each call site, including a linkage failure
   private static final class Linkage {
      /**
       * Ten slots: cell 1 holds the bootstrap handle and cells 0 and 2 to 9 each hold one message
       * call site.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // Only the first outcome stored in a cell is kept. Reading the cell back means racing
         // threads all end up with that first winner's value or error.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            // A stored linkage failure is rethrown on every access, so one failed link keeps
            // failing in the same way.
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // The bootstrap result must be a `CallSite` whose target type equals the requested
            // type in `arguments[2]`. A wrong type is rejected here, before any `invokeExact`
            // call.
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // The bootstrap must take at least two parameters, starting with a `Lookup`. Otherwise
            // linking fails before the bootstrap is invoked.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // The bootstrap result is passed through an identity handle for the class in
            // `arguments[2]`. This checks and casts the constant to that type.
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A cause that is already a `LinkageError` is returned as it is.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         // The default is `IncompatibleClassChangeError`. The checks below replace it with the
         // error matching an access, missing-method or missing-field failure.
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
         // The cause is the wrapped exception's own cause when there is one, otherwise the
         // reflective exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked rethrow as the outer class, so callers can write `throw Linkage.pass(x)`
       * for any throwable.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
