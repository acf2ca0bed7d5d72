/*
 * Gives the login plugin one place for calls that depend on the server: scheduling work through
 * the platform held in scheduler, kicking players, listing online players, deriving name-based
 * UUIDs and reading two optional boolean settings found by reflection. The static initializer runs
 * first. It sets the numeric constants, allocates and fills the string tables, then probes the
 * server and stores the reflective Method and Field handles that the public methods later test for
 * null. Each string needed at run time comes from a decodeSite method, which links a call site
 * once through CallSiteLinkage and invokes the decrypting method with an index and a key.
 * setScheduler must be called before any run or consume method, since those dereference scheduler.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PlayerCompat {

   /**
    * Set only when Server.getOnlinePlayers() threw during class initialization. Null means the
    * direct API works, and getOnlinePlayers uses it.
    */
   private static final Method onlinePlayersMethod;
   /**
    * serverMethod and configMethod are looked up together in the static initializer.
    * readConfigFlag uses them only when both are non-null.
    */
   private static final Method serverMethod;
   private static final Method configMethod;
   /**
    * Static field that readBooleanField reads with a null receiver. It is null when its class or
    * field could not be found.
    */
   private static final Field booleanField;
   /**
    * Platform supplied through setScheduler. Every run and consume method dereferences it at call
    * time, so calling them before setScheduler throws NullPointerException.
    */
   private static CommandContext scheduler;

   /**
    * Evaluates to 0, since zero shifted either way stays zero, so consumeAsync passes false to
    * runConsumerTask.
    */
   private static int consumeAsyncFlag = (0 >>> 204 | 0 << ~204 + 1) & ~0;
   /**
    * Each numbered group of fields feeds the decodeSite method with the same number. Single-index
    * sites combine two keys with XOR; paired-index sites combine two indexes with AND and pass one
    * key. All of them are set in the static initializer.
    */
   private static long site0KeyA;
   private static int site1Index;
   private static String[] decryptedStrings;
   private static int fallbackValue;
   private static int site12Index;
   private static String[] encryptedStrings;
   private static long site7KeyB;
   private static long site9KeyA;
   private static long cipherKey;
   private static long site12KeyB;
   private static int site6IndexB;
   private static long site6Key;
   private static int unsupportedValue;
   /**
    * Also 0 and never reassigned, so runAsync always passes false to runTask.
    */
   private static int runAsyncFlag = 0 >>> 3 | 0 << ~3 + 1;
   private static int encryptedStringsLength;
   private static int site10IndexA;
   private static long site0KeyB;
   /**
    * Integer.reverse moves the sign bit to bit 0, giving 1, so consumeSync passes true.
    */
   private static int consumeSyncFlag = Integer.reverse(Integer.MIN_VALUE);
   private static long site5KeyA;
   private static int decryptedCount;
   private static int site0Index;
   private static long site10Key;
   private static int site6IndexA;
   private static int decryptedStringsLength;
   /**
    * Likewise 1, so runSync passes true to runTask.
    */
   private static int runSyncFlag = Integer.reverse(Integer.MIN_VALUE);
   private static int site4IndexB;
   private static long site8KeyA;
   private static long site9KeyB;
   private static int configMethodParamCount;
   private static int site7Index;
   private static int configMethodArgCount;
   private static long site5KeyB;
   private static long site8KeyB;
   private static long site12KeyA;
   private static int site10IndexB;
   private static int site8Index;
   private static int site2IndexA;
   private static int falseValue;
   private static long site1KeyB;
   private static long site2Key;
   private static int site9Index;
   private static int onlinePlayersParamCount;
   private static int site3IndexB;
   private static long site11KeyA;
   private static int serverMethodArgCount;
   private static int site11Index;
   private static int serverMethodParamCount;
   private static long site7KeyA;
   private static int defaultValue;
   private static int site5Index;
   /**
    * The reverse of 0 is 0, so the reflective online-players call gets an empty argument array.
    */
   private static int noArgs = Integer.reverse(0);
   private static long site4Key;
   private static long site1KeyA;
   private static long site11KeyB;
   private static int site3IndexA;
   private static int site4IndexA;
   private static long site3Key;
   private static int site2IndexB;
   private static int trueValue;

   public static void runAsync(Runnable runnable) {
      scheduler.getPlatform().runTask(runAsyncFlag != 0, runnable);
   }

   public static void consumeAsync(Consumer<TaskHandle> runnable) {
      scheduler.getPlatform().runConsumerTask(consumeAsyncFlag != 0, runnable);
   }

   public static boolean readConfigFlag() {
      // Both reflective handles must exist. Otherwise the result is defaultValue, which the static
      // initializer sets to Integer.reverse(0), so the method returns false.
      if (serverMethod != null && configMethod != null) {
         try {
            // The ArgCount fields are 0, so both methods are invoked with no arguments. The first
            // returns the object that the second is invoked on.
            Object config = serverMethod.invoke(Bukkit.getServer(), new Object[serverMethodArgCount]);
            YamlConfiguration yamlConfig = (YamlConfiguration)configMethod.invoke(config, new Object[configMethodArgCount]);
            // Shift counts are taken mod 32, so fallbackValue is 2 >>> 1 | 2 << 31 = 1, and
            // decryptedCount is 0. The ternary therefore reduces to true when either decoded key
            // is true in the configuration, and false otherwise.
            return yamlConfig.getBoolean(decodeSite7(site7Index, site7KeyA ^ site7KeyB)) || yamlConfig.getBoolean(decodeSite8(site8Index, site8KeyA ^ site8KeyB)) ? (fallbackValue & 1) != 0 : (decryptedCount & 1) != 0;
         } catch (ReflectiveOperationException failure) {
            // A reflective failure caused by UnsupportedOperationException returns
            // unsupportedValue, which is 0, so false. Any other failure is wrapped with a decoded
            // message.
            if (failure.getCause() instanceof UnsupportedOperationException) {
               return unsupportedValue != 0;
            } else {
               throw new RuntimeException(decodeSite9(site9Index, site9KeyA ^ site9KeyB), failure);
            }
         }
      } else {
         return defaultValue != 0;
      }
   }

   public static UUID uuidFromName(String name) {
      // The name gets a decoded prefix before hashing. The result is a version 3 (MD5) name-based
      // UUID that is stable for a given name but differs from the one computed on the bare name.
      return UUID.nameUUIDFromBytes((decodeSite10(site10IndexA & site10IndexB, site10Key) + name).getBytes(StandardCharsets.UTF_8));
   }

   // Bootstrap for the string call sites; the target is the decrypting method "a"
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Resolves the static target by a name built from a single byte and by a descriptor from
         // StringDecoder7, resolved against this class's loader.
         MethodHandle handle = lookup.findStatic(
            PlayerCompat.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 11, 70), PlayerCompat.class.getClassLoader())
         );
         // asType makes the target type equal the requested type exactly, which
         // CallSiteLinkage.site checks before it accepts the site.
         return new MutableCallSite(handle.asType(type));
      } catch (Exception failure) {
         // Any lookup failure becomes a RuntimeException whose message includes the requested name
         // and type.
         throw new RuntimeException(StringDecoder7.A("", (byte) 11, 65) + name + StringDecoder7.D("", (byte) 11, 68) + type.toString(), failure);
      }
   }

   public static void setScheduler(CommandContext platform) {
      // A later call overwrites the stored platform. Each scheduling method reads the field when
      // it runs, so tasks scheduled afterwards go to the new platform.
      scheduler = platform;
   }

   public static CompletableFuture<Void> kickPlayer(Player player, String message) {
      final CompletableFuture future = new CompletableFuture<>();
      // An offline player needs no kick, so the future completes at once with null.
      if (!player.isOnline()) {
         future.complete(null);
      } else if (Bukkit.getServer().isPrimaryThread()) {
         player.kickPlayer(message);
         future.complete(null);
      } else {
         // From any other thread the kick is handed to runAsync. The future completes only after
         // the task has kicked the player, so callers can join or chain on it.
         runAsync(() -> {
            player.kickPlayer(message);
            future.complete(null);
         });
      }

      return future;
   }

   public static Collection<? extends Player> getOnlinePlayers() {
      // Null means the direct call succeeded during class initialization, so the normal collection
      // is returned.
      if (onlinePlayersMethod == null) {
         return Bukkit.getServer().getOnlinePlayers();
      } else {
         try {
            // The reflective method returns a Player array, which ImmutableSets.of wraps into the
            // returned collection.
            Player[] players = (Player[])onlinePlayersMethod.invoke(Bukkit.getServer(), new Object[noArgs]);
            return ImmutableSets.of(players);
         } catch (ReflectiveOperationException failure) {
            // Reflective failures are wrapped in a RuntimeException with a decoded message.
            throw new RuntimeException(decodeSite11(site11Index, site11KeyA ^ site11KeyB), failure);
         }
      }
   }

   public static void runSync(Runnable runnable) {
      scheduler.getPlatform().runTask(runSyncFlag != 0, runnable);
   }

   public static boolean readBooleanField() {
      try {
         // getBoolean(null) reads a static field. trueValue is 1 and falseValue is 0, so the
         // result is the field's own value, or false when booleanField is null.
         return booleanField != null && booleanField.getBoolean(null) ? (trueValue & 1) != 0 : (falseValue & 1) != 0;
      } catch (ReflectiveOperationException failure) {
         // A ReflectiveOperationException such as IllegalAccessException is wrapped with a decoded
         // message.
         throw new RuntimeException(decodeSite12(site12Index, site12KeyA ^ site12KeyB), failure);
      }
   }

   // Decrypts and caches an entry of the string table; looked up by name from the bootstrap
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The incoming key is combined with a small constant and with the same 64-bit mask that
      // initStrings applies to cipherKey, so the value passed in is not used as is.
      key ^= 53L;
      key ^= 0xc4ac7582c11009b1L;
      // Each table slot is decrypted once and cached. Later calls with the same index return the
      // stored string, and their key is not consulted.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // Cipher and key factory are created on each cache miss. Failing to obtain them gives
            // a RuntimeException with a decoded message and no cause.
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception failure) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 117, 67));
         }

         // The 64-bit key is split big-endian into 8 bytes. Byte i is the top 8 bits after
         // shifting the key left by 8*i, so 0x0102030405060708 gives bytes 01 through 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The entry is Base64-decoded, decrypted and read as UTF-8. A wrong key surfaces as the
         // BadPaddingException or IllegalBlockSizeException that this method declares.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   public static void consumeSync(Consumer<TaskHandle> runnable) {
      scheduler.getPlatform().runConsumerTask(consumeSyncFlag != 0, runnable);
   }

   private static void initStrings() {
      try {
         // The key is derived with the same 64-bit mask and the same big-endian byte layout as in
         // a().
         cipherKey = -7410534314881974762L;
         long key = cipherKey ^ 0xc4ac7582c11009b1L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int length = 1; length < 8; length++) {
            keyBytes[length] = (byte)((int)(key << length * 8 >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // With passes at 1 the loop body runs once, for pass 0, which fills slots 0 through 12.
         // encryptedStrings must already be allocated, and the static initializer does that before
         // calling here.
         int passes = 1;
         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 45, 70);
                  encryptedStrings[1] = StringDecoder7.C("", (byte) 45, 67);
                  encryptedStrings[2] = StringDecoder7.E("", (byte) 45, 69);
                  encryptedStrings[3] = StringDecoder7.A("", (byte) 45, 65);
                  encryptedStrings[4] = StringDecoder7.E("", (byte) 45, 69);
                  encryptedStrings[5] = StringDecoder7.D("", (byte) 45, 68);
                  encryptedStrings[6] = StringDecoder7.D("", (byte) 45, 68);
                  encryptedStrings[7] = StringDecoder7.B("", (byte) 45, 66);
                  encryptedStrings[8] = StringDecoder7.B("", (byte) 45, 66);
                  encryptedStrings[9] = StringDecoder7.F("", (byte) 45, 70);
                  encryptedStrings[10] = StringDecoder7.F("", (byte) 45, 70);
                  encryptedStrings[11] = StringDecoder7.D("", (byte) 45, 68);
                  encryptedStrings[12] = StringDecoder7.E("", (byte) 45, 69);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 45, 70);
                  encryptedStrings[1] = StringDecoder7.F("", (byte) 45, 70);
                  encryptedStrings[2] = StringDecoder7.C("", (byte) 45, 67);
                  encryptedStrings[3] = StringDecoder7.D("", (byte) 45, 68);
                  encryptedStrings[4] = StringDecoder7.E("", (byte) 45, 69);
                  encryptedStrings[5] = StringDecoder7.E("", (byte) 45, 69);
                  encryptedStrings[6] = StringDecoder7.D("", (byte) 45, 68);
                  encryptedStrings[7] = StringDecoder7.F("", (byte) 45, 70);
                  encryptedStrings[8] = StringDecoder7.E("", (byte) 45, 69);
                  encryptedStrings[9] = StringDecoder7.D("", (byte) 45, 68);
                  encryptedStrings[10] = StringDecoder7.F("", (byte) 45, 70);
                  encryptedStrings[11] = StringDecoder7.B("", (byte) 45, 66);
                  encryptedStrings[12] = StringDecoder7.B("", (byte) 45, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 45, 70);
                  break;
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 45, 68);
            }
         }
      } catch (Throwable undeclared) {
         // Any throwable, checked or not, leaves through rethrow unchanged, so a failure here
         // aborts class initialization.
         throw rethrow(undeclared);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Throws the argument unchanged under an erased generic type, which lets a checked exception
      // escape without a throws clause. The RuntimeException return type lets callers write throw
      // rethrow(...) so the compiler sees the path end.
      throw (T) thrown;
   }

   static {
      // Order matters: the constants are set first, then both string tables are allocated and
      // filled, and only then do the reflective lookups call decodeSite methods that read those
      // tables.
      site11Index = Integer.reverse(0);
      site11KeyA = Long.reverse(7529941223302108313L);
      site11KeyB = Long.reverse(-6052837899185946624L);
      site10IndexA = (16384 >>> 206 | 16384 << -206) & ~0;
      site10IndexB = Integer.reverse(-1);
      site10Key = Long.reverse(-4287504198918073191L);
      trueValue = Integer.reverse(Integer.MIN_VALUE);
      falseValue = 0 >>> 224 | 0 << ~224 + 1;
      site12Index = 2048 >>> 170 | 2048 << -170;
      site12KeyA = Long.reverse(7529941223302108313L);
      site12KeyB = Long.reverse(-6052837899185946624L);
      serverMethodArgCount = 0 >>> 195 | 0 << ~195 + 1;
      configMethodArgCount = 0 >>> 193 | 0 << ~193 + 1;
      site7Index = Integer.reverse(-1073741824);
      site7KeyA = Long.reverse(7529941223302108313L);
      site7KeyB = Long.reverse(-6052837899185946624L);
      site8Index = 33554432 >>> 151 | 33554432 << -151;
      site8KeyA = Long.reverse(7529941223302108313L);
      site8KeyB = Long.reverse(-6052837899185946624L);
      fallbackValue = 2 >>> 129 | 2 << -129;
      decryptedCount = (0 >>> 221 | 0 << -221) & ~0;
      unsupportedValue = Integer.reverse(0);
      site9Index = Integer.reverse(-1610612736);
      site9KeyA = Long.reverse(7529941223302108313L);
      site9KeyB = Long.reverse(-6052837899185946624L);
      defaultValue = Integer.reverse(0);
      decryptedStringsLength = Integer.reverse(-1342177280);
      encryptedStringsLength = 3407872 >>> 50 | 3407872 << -50;
      site0Index = Integer.reverse(1610612736);
      site0KeyA = Long.reverse(7529941223302108313L);
      site0KeyB = Long.reverse(-6052837899185946624L);
      onlinePlayersParamCount = 0 >>> 49 | 0 << ~49 + 1;
      site1Index = Integer.reverse(-536870912);
      site1KeyA = Long.reverse(7529941223302108313L);
      site1KeyB = Long.reverse(-6052837899185946624L);
      site2IndexA = 33554432 >>> 54 | 33554432 << ~54 + 1;
      site2IndexB = Integer.reverse(-1);
      site2Key = Long.reverse(-4287504198918073191L);
      site3IndexA = Integer.reverse(-1879048192);
      site3IndexB = -1 >>> 173 | -1 << -173;
      site3Key = Long.reverse(-4287504198918073191L);
      serverMethodParamCount = Integer.reverse(0);
      site4IndexA = (320 >>> 229 | 320 << ~229 + 1) & ~0;
      site4IndexB = (-1 >>> 202 | -1 << -202) & ~0;
      site4Key = Long.reverse(-4287504198918073191L);
      configMethodParamCount = (0 >>> 114 | 0 << ~114 + 1) & ~0;
      site6IndexA = Integer.reverse(-805306368);
      site6IndexB = Integer.reverse(-1);
      site6Key = Long.reverse(-4287504198918073191L);
      site5Index = Integer.reverse(805306368);
      site5KeyA = Long.reverse(7529941223302108313L);
      site5KeyB = Long.reverse(-6052837899185946624L);
      // Both tables are sized from the constants above. initStrings writes encryptedStrings and
      // a() caches into decryptedStrings, so both must exist before either runs.
      decryptedStrings = new String[decryptedStringsLength];
      encryptedStrings = new String[encryptedStringsLength];
      initStrings();

      // Falls back to a reflective lookup when getOnlinePlayers() is not usable on this server
      Method method = null;
      try {
         // Probe call. If the direct API works, the reflective method stays null.
         Bukkit.getServer().getOnlinePlayers();
      } catch (Throwable unsupported) {
         try {
            // Looks up a no-parameter Server method by a decoded name. If that also fails, class
            // initialization ends with UnsupportedOperationException, and the class cannot be
            // used.
            method = Server.class.getMethod(decodeSite0(site0Index, site0KeyA ^ site0KeyB), new Class[onlinePlayersParamCount]);
         } catch (Throwable lookupFailure) {
            throw new UnsupportedOperationException(decodeSite1(site1Index, site1KeyA ^ site1KeyB), lookupFailure);
         }
      }

      onlinePlayersMethod = method;

      Method sMethod = null;
      Method cMethod = null;

      try {
         // All three lookups share one try, so a failure leaves the later handles null.
         // serverMethod can be set while configMethod is null, and readConfigFlag treats that as
         // missing. Only ReflectiveOperationException is caught here.
         Class<?> bukkitConfigClass = Class.forName(decodeSite2(site2IndexA & site2IndexB, site2Key));
         sMethod = Server.class.getMethod(decodeSite3(site3IndexA & site3IndexB, site3Key), new Class[serverMethodParamCount]);
         cMethod = bukkitConfigClass.getMethod(decodeSite4(site4IndexA & site4IndexB, site4Key), new Class[configMethodParamCount]);
      } catch (ReflectiveOperationException ignored) {
      }

      serverMethod = sMethod;
      configMethod = cMethod;

      Field bField;
      try {
         // Loads a class and a public field by decoded names. If either lookup fails, booleanField
         // is null.
         bField = Class.forName(decodeSite6(site6IndexA & site6IndexB, site6Key)).getField(decodeSite5(site5Index, site5KeyA ^ site5KeyB));
      } catch (ReflectiveOperationException ignored) {
         bField = null;
      }

      booleanField = bField;
   }

   private static String decodeSite0(int index, long key) {
      // decodeSite0 uses cell 0 and decodeSiteN uses cell N+1, because cell 1 holds the bootstrap
      // handle.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // First use builds the site from the bootstrap handle, this class's lookup, an empty
            // name and an (int, long) to String type. A LinkageError is stored so every later call
            // rethrows it.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly the (int, long) to String signature, which the cast and the
         // argument types supply. Any throwable, including a stored linkage error, is rethrown
         // unchanged through pass.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Resolves the bootstrap method once in cell 1 and shares it among all decode sites.
      // Reflective failures are converted to the matching LinkageError and stored.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerCompat.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Standard bootstrap shape: Lookup, name and MethodType in, Object out.
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeSiteType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeSite1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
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

   private static String decodeSite2(int index, long key) {
      // Called while loading a class in the static initializer. A linkage error here escapes the
      // static block, which catches only ReflectiveOperationException.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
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

   private static String decodeSite3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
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

   private static String decodeSite4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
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

   private static String decodeSite5(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite6(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite7(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite8(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite9(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite10(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite11(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite12(int index, long key) {
      // Cell 13 is the last of the 14 cells in CallSiteLinkage.cells, so adding a site needs a
      // larger array.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Lazily linked call sites, one cell per site; a linkage failure is kept and rethrown on each use
   private static final class CallSiteLinkage {
      /**
       * Fourteen slots: cell 1 for the bootstrap handle and one for each of the thirteen
       * decodeSite methods.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet lets only the first writer install a cell. The cell is read back, so
         // threads that raced all use the same value or error.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // arguments[2] is the requested MethodType. A result that is not a CallSite, or whose
            // target type differs, is rejected.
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires a bootstrap with at least two parameters and a Lookup first. Its result
            // goes through an identity handle for the class in arguments[2], which converts it to
            // that type.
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

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is. Otherwise later checks override the default
         // IncompatibleClassChangeError; for example, NoSuchMethodException becomes
         // NoSuchMethodError.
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

            // The cause is the original cause when there is one, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The same unchecked rethrow as PlayerCompat.rethrow, used by every decodeSite method.
         throw (T) thrown;
      }
   }
}
