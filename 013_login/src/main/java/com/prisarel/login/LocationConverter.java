/*
 * Converts the plugin's Location to and from a JSON object holding one string entry, the
 * serialized form BukkitLocations gives a Bukkit location. The entry's key is produced at run
 * time: decryptSiteA and decryptSiteB link a MutableCallSite through bootstrap method c to a
 * static (int, long) -> String method. That method Base64-decodes an entry of encryptedStrings,
 * decrypts it with a DES key and caches the text in decryptedCache. The static initializer must
 * size both tables and fill encryptedStrings before instance is created, since decryption reads
 * them. CallSiteLinker keeps linked objects in three slots so linking happens once per slot.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.Location;
import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;

public class LocationConverter implements JsonConverter<Location> {

  private static long primaryKey = Long.reverse(5064347989056213856L);
  private static long secondaryKey = Long.reverse(-1008806316530991104L);
  private static long tertiaryKey = Long.reverse(-5456060740481264800L);

  @Override
  public Class<?> getType() {
    return Location.class;
  }

  // Bootstrap method for the call sites below.
  private static Object c(
      MethodHandles.Lookup caller, String name, MethodType type) {
    // The found handle is adapted with asType to the requested type; any failure, including a bad
    // descriptor, becomes a RuntimeException whose message carries the requested name and type.
    try {
      return new MutableCallSite(
          caller.findStatic(
              LocationConverter.class,
              new String(new byte[] {97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(
                  StringDecoder7.C(
                      "\u0509\u052b\u052d\u050d\u0531\u0550\u0548\u055e\u054a\u0519\u0557\u054d\u055b\u0555\u051e\u0543\u0565\u0564\u055c\u0562\u055c\u0531",
                      (byte) 100,
                      67),
                  LocationConverter.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.B("\u01aa\u01b7\u01b6\u0179\u01b9\u01b5\u01b0\u01b9\u01c4\u01b3\u0180\u01be\u01c2\u01bb\u01be\u01c4\u0186\u050c\u0522\u0523\u0512\u050f\u051b\u0521\u04f3\u0523\u019b", (byte) 100, 66)
              + name
              + StringDecoder7.E("\u055a", (byte) 100, 69)
              + type.toString(),
          e);
    }
  }

  /**
   * Table index passed by toJson; the static initializer sets it to zero.
   */
  private static int keyIndex;
  /**
   * Links the call site in slot 2 on first use. A LinkageError raised while linking is stored, so
   * every later call rethrows it through get instead of retrying. invokeExact needs exactly (int,
   * long) -> String, which decryptType and the String cast supply.
   */
  private static String decryptSiteB(int index, long key) {
    CallSiteLinker cell = CallSiteLinker.cells.get(2);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError e) {
        cell = CallSiteLinker.keep(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      // pass rethrows whatever the target threw, checked exceptions included, without wrapping.
      throw CallSiteLinker.pass(t);
    }
  }
  /**
   * Same as decryptSiteB but with its own call site in slot 0.
   */
  private static String decryptSiteA(int index, long key) {
    CallSiteLinker cell = CallSiteLinker.cells.get(0);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError e) {
        cell = CallSiteLinker.keep(0, null, e);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }
  private static int cacheSize;
  private static int tableSize;

  /**
   * Lazily filled decrypted text, indexed like encryptedStrings.
   */
  private static String[] decryptedCache;
  private static int indexBase;
  private static int indexMask;
  private static String[] encryptedStrings;

  private static long cipherKey;

  /**
   * Builds an eight-byte DES key from cipherKey, initializes a cipher with it, and fills
   * encryptedStrings with values decoded by StringDecoder7.
   */
  private static void initTables() {
    cipherKey = 489508484777513570L;

    String algorithm =
        new String(
            new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103},
            StandardCharsets.UTF_8);

    String keyFactoryAlgorithm = new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8);
    long keyLong = cipherKey ^ 0x79ae4f6a3a4f0993L;
    byte[] keyBytes = new byte[0x8];
    keyBytes[0x0] = (byte) (keyLong >>> 56);
    for (int i = 0x1; i < 0x8; i++) {
      // Byte i is taken most significant first: shifting left by 8*i and then unsigned right by 56
      // leaves only that byte.
      keyBytes[i] = (byte) (keyLong << (i << 3) >>> 56);
    }
    try {
      Cipher cipher = Cipher.getInstance(algorithm);
      SecretKey secretKey = SecretKeyFactory.getInstance(keyFactoryAlgorithm).generateSecret(new DESKeySpec(keyBytes));
      cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[0x8]));
      int iterations = 0x1;
      for (int i = 0x0; i < iterations; i++) {
        switch (i) {
          case 0x0:
            // Case 0 fills both table slots; a later call to the decryption method Base64-decodes
            // and decrypts these values.
            encryptedStrings[0x0] =
                StringDecoder7.C("\u0493\u0466\u0466\u04a3\u0477\u049b\u0479\u0485\u048a\u0467\u04a6\u0475", (byte) (0x2 * 0x14 & 0xFF), 67);
            encryptedStrings[0x1] =
                StringDecoder7.A("\u0135\u0108\u0108\u0145\u0119\u013d\u011b\u0127\u012c\u0109\u0148\u0117", (byte) (0x14 << 0x1 & 255), 65);
            break;
          case 0x2:
            encryptedStrings[0x0] =
                StringDecoder7.A("\u0130\u0108\u0147\u0135\u0139\u0140\u013c\u0107\u0127\u0143\u014a\u011f\u0124\u0132\u0121\u014c\u0129\u0136\u0129\u0146\u012f\u0125\u0122\u0123", (byte) 40, 65);
            break;
          case 0x4:
            encryptedStrings[0x0] =
                StringDecoder7.A(
                    "\u0139\u0102\u0134\u0101\u013a\u013d\u010b\u0106\u0140\u010a\u0104\u013b\u0143\u0113\u012d\u0132\u014e\u0149\u011a\u0158\u0119\u0132\u0110\u0133\u0117\u0153\u012f\u0132\u013d\u014d\u015a\u0155",
                        (byte) 40,
                    65);
            break;
          case 0x1:
            encryptedStrings[0x0] =
                StringDecoder7.D("\u04a7\u047b\u047a\u0494\u0484\u0496\u0486\u04a4\u0480\u04a1\u04a8\u04b2\u0486\u04a6\u049f\u04a8\u048e\u0491\u04aa\u04b4\u0491\u04b9\u0480\u0481", (byte) 40, 68);
            encryptedStrings[0x1] =
                StringDecoder7.E("\u054f\u055d\u0559\u0557\u0535\u0563\u0521\u0562\u0520\u0524\u0547\u055b\u0534\u0547\u055a\u054d\u055b\u053a\u0566\u055f\u055a\u053a\u0537\u0538", (byte) 40, 69);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Checked cipher exceptions leave unwrapped; raised during class initialization they surface
      // to callers as ExceptionInInitializerError.
      throw sneakyThrow(thrown);
    }
  }

  static {
    // Order matters: sizes first, then the arrays, then initTables writes into encryptedStrings,
    // and only then is instance created.
    keyIndex = 0x0 >>> 150 | 0x0 << -0x96;
    cacheSize = Integer.reverse(0x40000000);
    tableSize = 0x80000000 >>> 30 | 0x80000000 << -0x1E;
    decryptedCache = new String[cacheSize];
    encryptedStrings = new String[tableSize];
    indexBase = Integer.reverse(0x80000000);
    indexMask = (0xFFFFFFFF >>> 106 | 0xFFFFFFFF << -106) & 0xFFFFFFFF;
    initTables();
    instance = new LocationConverter();
  }

  @Override
  public JSONObject toJson(@Nonnull Location value) {
    JSONObject object = new JSONObject();

    // The world is looked up by name on the running Bukkit server before the coordinates and
    // rotation are copied.
    org.bukkit.Location location =
        new org.bukkit.Location(
            Bukkit.getServer().getWorld(value.getWorldName()),
            value.getX(),
            value.getY(),
            value.getZ(),
            value.getYaw(),
            value.getPitch());
    // The key name comes from table entry keyIndex, with primaryKey XOR secondaryKey as the key
    // argument.
    object.put(decryptSiteA(keyIndex, primaryKey ^ secondaryKey), BukkitLocations.serialize(location));
    return object;
  }

  @Override
  public Location fromJson(@Nonnull JSONObject object) {
    // Reads the serialized location under a key taken from entry indexBase & indexMask, with
    // tertiaryKey as the key argument.
    org.bukkit.Location location =
        BukkitLocations.deserialize(object.getString(decryptSiteB(indexBase & indexMask, tertiaryKey)));
    return new WorldLocation(
        location.getWorld().getName(),
        location.getX(),
        location.getY(),
        location.getZ(),
        location.getYaw(),
        location.getPitch());
  }

  /**
   * Shared converter, assigned at the end of the static initializer.
   */
  public static LocationConverter instance;

  // Looked up by name from the bootstrap method c.
  private static String a(int index, long key)
      throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {
    // The caller's key is XORed with two constants before it becomes the DES key.
    key = key ^ 0x4fL ^ 0x79ae4f6a3a4f0993L;
    // The cache is keyed by index only, so the key of the first call for an index decides the
    // cached text. Without locking, two threads may both decrypt an entry and write the same
    // result.
    if (decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher =
            Cipher.getInstance(
                new String(
                    new byte[] {
                      68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103
                    },
                    StandardCharsets.UTF_8));
        secretKeyFactory =
            SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        throw new RuntimeException(
            StringDecoder7.D(
                "\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08d6\u08ec\u08ed\u08dc\u08d9\u08e5\u08eb\u08bd\u08ed",
                (byte) 116,
                68));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      cipher.init(
          Cipher.DECRYPT_MODE,
          secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored entry, decrypts it with a zero IV and reads the bytes as UTF-8.
      decryptedCache[index] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
              StandardCharsets.UTF_8);
    }
    return decryptedCache[index];
  }

  /**
   * The cast to T is erased, so the original throwable is thrown unchanged; the return type lets
   * callers write throw sneakyThrow(...).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Caches linked call sites and handles, or the error raised while linking them.
  private static final class CallSiteLinker {
    /**
     * Slot 0 holds site A, slot 1 the bootstrap handle, slot 2 site B.
     */
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);

    final Object value;

    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet installs a cell only into an empty slot, and the slot is then reread, so
     * threads racing on first use all get the cell stored first.
     */
    static CallSiteLinker keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * The result must be a CallSite whose target type equals arguments[2], the requested
     * MethodType. Errors pass through; any other throwable becomes a BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      Object site;
      try {
        site = bootstrap.invokeWithArguments(arguments);
        if (!(site instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite) site).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException();
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
      return site;
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // The bootstrap must take at least two parameters, the first a Lookup; its result is
        // passed through an identity handle for the class in arguments[2].
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * A LinkageError cause is returned as is. Otherwise the type follows the exception, with the
     * same message and the original cause attached: for example, NoSuchMethodException becomes
     * NoSuchMethodError, and other types fall back to IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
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

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

  /**
   * Looks up c once with bootstrapType; a reflective failure is converted by failure and stored in
   * slot 1, so later calls rethrow it.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinker cell = CallSiteLinker.cells.get(1);
    if (cell == null) {
      try {
        cell =
            CallSiteLinker.keep(
                1,
                MethodHandles.lookup()
                    .findStatic(LocationConverter.class, "c", bootstrapType()),
                null);
      } catch (ReflectiveOperationException e) {
        cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
      } catch (LinkageError e) {
        cell = CallSiteLinker.keep(1, null, e);
      }
    }
    return (MethodHandle) cell.get();
  }
  private static MethodType bootstrapType() {
    Class<?>[] args =
        new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, args);
  }
  private static MethodType decryptType() {
    Class<?>[] args = new Class<?>[] {int.class, long.class};
    return MethodType.methodType(String.class, args);
  }
}
