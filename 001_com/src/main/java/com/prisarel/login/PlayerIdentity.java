/*
 * Holds a player's name and optional Mojang and Bedrock UUIDs, and renders them in toString. The
 * literal text around those values is stored as Base64 DES ciphertext. The static initializer
 * fills that ciphertext into the encrypted array before any text is decrypted. Each of the four
 * text helpers links a call site once, through the bootstrap method, to the decryptor a, and keeps
 * it in a shared AtomicReferenceArray. Each decrypted string is cached in decoded by index, so
 * only the first call for an index pays for decryption.
 */
package com.prisarel.login;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

/**
 * The three instance fields are final and set only by the constructor, so an instance never
 * changes after it is built.
 */
public class PlayerIdentity extends LoginIdentity {

  private static long afterMojangIdKey;

  private static long closingKey;

  private static int openingIndex = (0 >>> 112 | 0 << ~112 + 1) & ~0;

  private static long openingKey = Long.reverse(-6070668903461079529L);

  private static long afterNameMask;

  private static int cacheSize;

  @Nullable @Getter private final UUID bedrockId;

  @Getter private final String name;

  /**
   * Lombok generates getMojangId; toString reads the IDs through the getters, not the fields.
   */
  @Nullable @Getter private final UUID mojangId;

  private static int defaultBase;

  /**
   * Public and final, assigned from defaultBase only after loadStrings has returned.
   */
  public static final int base;

  private static int closingIndex;

  /**
   * Cache of decrypted text indexed like encrypted; a null entry means the index has not been
   * decrypted yet.
   */
  private static String[] decoded;

  private static int afterMojangIdIndex;

  private static long keySeed;

  private static int encryptedCount;

  private static long afterNameKey;

  /**
   * Base64 ciphertext per index, filled by loadStrings during class initialization and read by a.
   */
  private static String[] encrypted;

  private static long openingMask = Long.reverse(1297036692682702848L);

  private static int afterNameIndex = Integer.reverse(Integer.MIN_VALUE);

  static {
    afterNameKey = Long.reverse(-6070668903461079529L);
    afterNameMask = Long.reverse(1297036692682702848L);
    afterMojangIdIndex = Integer.reverse(1073741824);
    afterMojangIdKey = Long.reverse(-5061862586930088425L);
    closingIndex = Integer.reverse(-1073741824);
    closingKey = Long.reverse(-5061862586930088425L);
    cacheSize = Integer.reverse(536870912);
    encryptedCount = (524288 >>> 209 | 524288 << -209) & ~0;
    defaultBase = Integer.reverse(0);
    // Both arrays must exist before loadStrings writes into encrypted, so the allocation has to
    // come first.
    decoded = new String[cacheSize];
    encrypted = new String[encryptedCount];
    loadStrings();
    base = defaultBase;
  }

  /**
   * Neither UUID is checked, and toString prints a null UUID as "null" through string
   * concatenation.
   */
  public PlayerIdentity(String name, @Nullable UUID mojangId, @Nullable UUID bedrockId) {
    this.name = name;
    this.mojangId = mojangId;
    this.bedrockId = bedrockId;
  }

  // The literal parts of the text are decrypted through the linked call sites.
  @Override public String toString() {
    // Each piece passes its own index and a key argument. Keys for the first two pieces are XORed
    // with a mask here, and a then mixes two more constants into whatever key it receives.
    return openingText(openingIndex, openingKey ^ openingMask) + getName()
        + afterNameText(afterNameIndex, afterNameKey ^ afterNameMask) + getMojangId()
        + afterMojangIdText(afterMojangIdIndex, afterMojangIdKey) + getBedrockId()
        + closingText(closingIndex, closingKey);
  }

  // Bootstrap that links a call site to the string decryption method "a".
  private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
    try {
      // The asType adaptation makes the call site's target type equal the requested type, which
      // the exact invocation in the text helpers and the type check in Linkage.site both require.
      return new MutableCallSite(lookup.findStatic(PlayerIdentity.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 123, 66), PlayerIdentity.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // The failure message carries the requested name and type, with the cause attached.
      throw new RuntimeException(StringDecoder7.D("", (byte) 123, 68) + s + StringDecoder7.A("", (byte) 123, 65) + type.toString(), e);
    }
  }

  // Decrypts the entry at the given index once and caches the result.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException,
      InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Every caller's key is mixed with the same constant that loadStrings XORs with keySeed.
    long realKey = key ^ 0x48L ^ 0x5176746f777edcb3L;
    // On a cache hit, the method skips cipher setup entirely and returns the stored string.
    if (decoded[index] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A missing cipher or key factory is reported as an unchecked exception, and the cause is
        // dropped.
        throw new RuntimeException(StringDecoder7.F("", (byte) 16, 70));
      }
      byte[] key8 = new byte[8];
      // The 64-bit key is split most significant byte first. For example, 0x0102030405060708
      // becomes the bytes 01 02 03 04 05 06 07 08; each shift left by x*8 and then right by 56
      // isolates byte x.
      key8[0] = (byte) (int) (realKey >>> 56);
      for (int x = 1; x < 8; x++) {
        key8[x] = (byte) (int) (realKey << x * 8 >>> 56);
      }
      // An all-zero 8-byte IV is used, so a given key and ciphertext always give the same text.
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key8)), new IvParameterSpec(new byte[8]));
      // The decrypted bytes are read as UTF-8 and stored, so later calls for this index return the
      // cached string.
      decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
    }
    return decoded[index];
  }

  private static void loadStrings() {
    try {
      // keySeed is set here as a static field, not by a declaration initializer.
      keySeed = -1698828805207686187L;
      long key = keySeed ^ 0x5176746f777edcb3L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] key8 = new byte[8];
      key8[0] = (byte) (int) (key >>> 56);
      for (int x = 1; x < 8; x++) {
        key8[x] = (byte) (int) (key << x * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key8)), new IvParameterSpec(new byte[8]));
      int count = 1;
      // With count at 1, the pass for part 0 runs and fills entries 0 to 3.
      for (int part = 0; part < count; part++) {
        switch (part) {
          case 0:
            encrypted[0] = StringDecoder7.F("", (byte) 58, 70);
            encrypted[1] = StringDecoder7.B("", (byte) 58, 66);
            encrypted[2] = StringDecoder7.D("", (byte) 58, 68);
            encrypted[3] = StringDecoder7.B("", (byte) 58, 66);
            break;

          case 1:
            encrypted[0] = StringDecoder7.D("", (byte) 58, 68);
            encrypted[1] = StringDecoder7.C("", (byte) 58, 67);
            encrypted[2] = StringDecoder7.F("", (byte) 58, 70);
            encrypted[3] = StringDecoder7.E("", (byte) 58, 69);
            break;

          case 2:
            encrypted[0] = StringDecoder7.E("", (byte) 58, 69);
            break;

          case 4:
            encrypted[0] = StringDecoder7.B("", (byte) 58, 66);
            break;

          default:
            break;
        }
      }
    } catch (Throwable undeclared) {
      // Any failure, checked or not, escapes class initialization unchanged through rethrow.
      throw rethrow(undeclared);
    }
  }

  /**
   * The unchecked cast lets a checked throwable propagate without a throws clause. The
   * RuntimeException return type only lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable undeclared) throws T {
    throw (T) undeclared;
  }

  private static String openingText(int index, long key) {
    // Cell 0 belongs to this helper; cell 1 holds the bootstrap handle, and cells 2 to 4 hold the
    // other helpers' sites.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError error) {
        // A linkage failure is stored in the cell, so every later call rethrows the same error
        // instead of relinking.
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the static types (int, long) to String to match the site's target
      // exactly, which is why the result is cast to String.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(PlayerIdentity.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        // Reflective lookup failures are converted to the matching LinkageError before they are
        // cached.
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    // get throws the cached error if lookup failed.
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    // This matches the (Lookup, String, MethodType) parameter list of bootstrap, returning Object.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType textType() {
    // Every text helper and the decryptor share this (int, long) to String shape.
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String afterNameText(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        // Same linking pattern as openingText, with cell 2.
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

  private static String afterMojangIdText(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        // Same linking pattern as openingText, with cell 3.
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

  private static String closingText(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        // Same linking pattern as openingText, with cell 4.
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

  // Holds each linked value, or the error raised while linking it.
  private static final class Linkage {
    /**
     * Five cells: four call sites plus the bootstrap handle. A cell stays null until first use.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet keeps the first record stored. A thread that loses a race returns the
      // winner's record, so all callers share one linked value or one error.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        // A stored error is thrown again on each access, not wrapped.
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
        // arguments[2] is the requested MethodType; a site whose target type differs is rejected.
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
        // This requires a bootstrap taking at least two parameters with a Lookup first. The result
        // is passed through an identity handle for the class in arguments[2], which casts it to
        // that type.
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      // A LinkageError cause is returned directly. Otherwise, IllegalAccessException,
      // NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and any
      // other case falls back to IncompatibleClassChangeError.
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
      // The new error's cause is the original cause when one exists, otherwise the exception
      // itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      // Same unchecked rethrow as PlayerIdentity.rethrow, used so a checked Throwable from
      // invokeExact leaves the text helpers without being declared.
      throw (T) thrown;
    }
  }
}
