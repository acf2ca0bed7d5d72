/*
 * Converts Bukkit Location values to and from Base64 text, handing the binary layout to one shared
 * LocationSerializer2 that works on Data streams over in-memory byte arrays. I/O failures become
 * RuntimeException, with messages fetched by index and seed through call sites that
 * readErrorMessage and writeErrorMessage link on first use from a bootstrap handle on this class.
 * Those messages come from encryptedStrings, which a decrypts with DES and caches in
 * cachedStrings. The static initializer must size both tables, then fill encryptedStrings, then
 * create the serializer. Linked handles, call sites and linkage errors are kept in Linkage.cells,
 * so later calls reuse the first stored result.
 */
package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Location;

public class LocationParser {

  private static String[] cachedStrings;
  private static String[] encryptedStrings;
  private static int streamCloseIndex;
  private static int readErrorMask;
  private static int bufferFailCloseIndex;
  private static int streamFailCloseIndex;
  private static int inputFailCloseIndex;
  private static final LocationSerializer2 $serializer;
  private static long writeErrorSeedMask;
  private static int writeErrorKey;
  private static long keySeed;
  private static int outputCloseIndex = Integer.reverse(0);
  private static int encryptedSize;
  private static int bufferCloseIndex = 0 >>> 250 | 0 << -250;
  private static long readErrorSeed;
  private static long writeErrorSeed;
  private static int readErrorKey;
  private static int cacheSize;
  private static int inputCloseIndex;
  private static int outputFailCloseIndex = (0 >>> 159 | 0 << ~159 + 1) & ~0;

  static {
    bufferFailCloseIndex = Integer.reverse(0);
    writeErrorKey = 0 >>> 224 | 0 << -224;
    writeErrorSeed = Long.reverse(-3021574857222585559L);
    writeErrorSeedMask = Long.reverse(7061644215716937728L);
    inputCloseIndex = 0 >>> 91 | 0 << ~91 + 1;
    streamCloseIndex = Integer.reverse(0);
    inputFailCloseIndex = (0 >>> 166 | 0 << ~166 + 1) & ~0;
    streamFailCloseIndex = Integer.reverse(0);
    // 2^25 shifted right by 89 (taken mod 32 as 25) gives 1, and shifted left by -89 (mod 32 as 7)
    // overflows to 0, so readErrorKey is 1; with readErrorMask = reverse(-1) = -1, decodeLocation
    // asks for index 1.
    readErrorKey = 33554432 >>> 89 | 33554432 << ~89 + 1;
    readErrorMask = Integer.reverse(-1);
    readErrorSeed = Long.reverse(-5471533054512135383L);
    // Integer.reverse moves bit 30 to bit 1, so cacheSize and encryptedSize are both 2 and a
    // accepts only indexes 0 and 1.
    cacheSize = Integer.reverse(1073741824);
    encryptedSize = Integer.reverse(1073741824);
    cachedStrings = new String[cacheSize];
    encryptedStrings = new String[encryptedSize];
    // Runs only after both arrays exist, because it writes into encryptedStrings.
    loadEncryptedStrings();
    $serializer = new LocationSerializer2();
  }

  private static void loadEncryptedStrings() {
    try {
      keySeed = -7727896427435882389L;
      long $key = keySeed ^ 0x6f791d25ab771966L;
      Cipher $cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory $factory =
          SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] $keyBytes = new byte[8];
      $keyBytes[0] = (byte) (int) ($key >>> 56);
      // Each pass shifts the already-taken high bytes out and keeps the next one, so the long is
      // laid out big-endian across the 8 key bytes.
      for (int i = 1; i < 8; i++) {
        $keyBytes[i] = (byte) (int) ($key << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
      $cipher.init(
          2, $factory.generateSecret(new DESKeySpec($keyBytes)), new IvParameterSpec(new byte[8]));
      // With one round, only case 0 runs, filling slots 0 and 1.
      int $rounds = 1;
      for (int $round = 0; $round < $rounds; $round++) {
        switch ($round) {
          case 0:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 6, 65);
            encryptedStrings[1] = StringDecoder7.B("", (byte) 6, 66);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 6, 70);
            encryptedStrings[1] = StringDecoder7.B("", (byte) 6, 66);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 6, 67);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 6, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable $thrown) {
      // A failure that is not an Error aborts class initialization as ExceptionInInitializerError,
      // since it leaves the static block.
      throw sneakyThrow($thrown);
    }
  }

  // Links call sites to the string decryptor "a"
  private static Object bootstrap(MethodHandles.Lookup $lookup, String $name, MethodType $methodType) {
    try {
      // The found handle is adapted with asType to the type the caller requested, so a mismatch
      // fails here rather than at call time.
      return new MutableCallSite(
          $lookup
              .findStatic(
                  LocationParser.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.B("", (byte) 0, 66),
                      LocationParser.class.getClassLoader()))
              .asType($methodType));
    } catch (Exception $e) {
      // The message carries the requested name and type so the failed link can be identified.
      throw new RuntimeException(
          StringDecoder7.E("", (byte) 0, 69)
              + $name
              + StringDecoder7.B("", (byte) 0, 66)
              + $methodType.toString(),
          $e);
    }
  }

  // Looked up by name from bootstrap; keep the name
  private static String a(int $index, long $seed)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
          BadPaddingException, IllegalBlockSizeException {
    // The key mixes the caller's seed with two fixed constants, so a wrong seed gives a wrong DES
    // key and doFinal fails or yields other text.
    long $key = $seed ^ 0x46L ^ 0x6f791d25ab771966L;
    // Decrypts an index only once; later calls return the cached String.
    if (cachedStrings[$index] == null) {
      Cipher $cipher;
      SecretKeyFactory $factory;
      try {
        $cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        $factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 103, 70));
      }
      byte[] $keyBytes = new byte[8];
      $keyBytes[0] = (byte) (int) ($key >>> 56);
      for (int i = 1; i < 8; i++) {
        $keyBytes[i] = (byte) (int) ($key << i * 8 >>> 56);
      }
      $cipher.init(
          2, $factory.generateSecret(new DESKeySpec($keyBytes)), new IvParameterSpec(new byte[8]));
      cachedStrings[$index] =
          new String(
              $cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[$index])),
              StandardCharsets.UTF_8);
    }
    // Indexes outside 0 and 1 throw ArrayIndexOutOfBoundsException from the array access.
    return cachedStrings[$index];
  }

  /**
   * Reverses encodeLocation: Base64 text is decoded to bytes and read back by the shared
   * serializer.
   */
  public static Location decodeLocation(String $location) {
    try {
      if ($location == null) return null;
      // Malformed Base64 throws IllegalArgumentException, which the IOException handler below does
      // not catch.
      byte[] $bytes = Base64.getDecoder().decode($location.getBytes(StandardCharsets.UTF_8));
      ByteArrayInputStream $buffer = new ByteArrayInputStream($bytes);
      Location $result;
      try {
        DataInputStream $input = new DataInputStream($buffer);
        try {
          $result = $serializer.readLocation($input);
        } catch (Throwable $e) {
          // Every close-index field evaluates to 0, so singletonList(...).get(...) returns the
          // stream itself, is never null, and each close runs.
          if (Collections.singletonList($input).get(inputFailCloseIndex) != null) $input.close();
          throw $e;
        }
        if (Collections.singletonList($input).get(inputCloseIndex) != null) $input.close();
      } catch (Throwable $e) {
        if (Collections.singletonList($buffer).get(streamFailCloseIndex) != null) $buffer.close();
        throw $e;
      }
      // Streams close inner first, then the buffer, on both the normal and the failing path.
      if (Collections.singletonList($buffer).get(streamCloseIndex) != null) $buffer.close();
      return $result;
    } catch (IOException $e) {
      // Index 1 and readErrorSeed select the read-failure message.
      throw new RuntimeException(readErrorMessage(readErrorKey & readErrorMask, readErrorSeed), $e);
    }
  }

  /**
   * Returns the same instance used by decodeLocation and encodeLocation.
   */
  public static LocationSerializer2 getSerializer() {
    return $serializer;
  }

  /**
   * Writes the location through the shared serializer and returns the bytes as Base64 text that
   * decodeLocation accepts.
   */
  public static String encodeLocation(Location $location) {
    try {
      ByteArrayOutputStream $buffer = new ByteArrayOutputStream();
      String $result;
      try {
        DataOutputStream $output = new DataOutputStream($buffer);
        try {
          $serializer.writeLocation($location, $output);
          // DataOutputStream writes straight into the buffer, so toByteArray already holds every
          // byte even before close.
          $result =
              new String(Base64.getEncoder().encode($buffer.toByteArray()), StandardCharsets.UTF_8);
        } catch (Throwable $e) {
          if (Collections.singletonList($output).get(outputFailCloseIndex) != null) $output.close();
          throw $e;
        }
        if (Collections.singletonList($output).get(outputCloseIndex) != null) $output.close();
      } catch (Throwable $e) {
        if (Collections.singletonList($buffer).get(bufferFailCloseIndex) != null) $buffer.close();
        throw $e;
      }
      if (Collections.singletonList($buffer).get(bufferCloseIndex) != null) $buffer.close();
      return $result;
    } catch (IOException $e) {
      // writeErrorKey is 0, so the write message is entry 0, keyed by both seed parts XORed.
      throw new RuntimeException(
          writeErrorMessage(LocationParser.writeErrorKey, writeErrorSeed ^ writeErrorSeedMask), $e);
    }
  }

  /**
   * The erased cast lets a checked Throwable escape without a throws clause; the return type lets
   * callers write throw.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable $thrown) throws T {
    throw (T) $thrown;
  }

  private static String readErrorMessage(int $index, long $seed) {
    // Slot 0 holds the call site for read messages; slot 2 holds a separate one for write
    // messages.
    Linkage $linked = Linkage.cells.get(0);
    if ($linked == null) {
      try {
        $linked =
            Linkage.keep(
                0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
      } catch (LinkageError $error) {
        $linked = Linkage.keep(0, null, $error);
      }
    }
    try {
      // invokeExact needs exactly (int, long)String, which decryptorType and the type check in
      // Linkage.site guarantee.
      return (String) ((CallSite) $linked.get()).getTarget().invokeExact($index, $seed);
    } catch (Throwable $thrown) {
      // Rethrows whatever the decryptor threw, checked or not, unchanged.
      throw Linkage.pass($thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Slot 1 caches the bootstrap handle shared by both message methods.
    Linkage $linked = Linkage.cells.get(1);
    if ($linked == null) {
      try {
        $linked =
            Linkage.keep(
                1,
                MethodHandles.lookup().findStatic(LocationParser.class, "", bootstrapType()),
                null);
      } catch (ReflectiveOperationException $error) {
        // A reflective failure is turned into a LinkageError and cached, so every later call
        // rethrows the same error.
        $linked = Linkage.keep(1, null, Linkage.failure($error));
      } catch (LinkageError $error) {
        $linked = Linkage.keep(1, null, $error);
      }
    }
    return (MethodHandle) $linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] $parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, $parameters);
  }

  private static MethodType decryptorType() {
    Class<?>[] $parameters = {int.class, long.class};
    return MethodType.methodType(String.class, $parameters);
  }

  private static String writeErrorMessage(int $index, long $seed) {
    // Same flow as readErrorMessage but with its own slot, so the two call sites are linked
    // independently.
    Linkage $linked = Linkage.cells.get(2);
    if ($linked == null) {
      try {
        $linked =
            Linkage.keep(
                2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
      } catch (LinkageError $error) {
        $linked = Linkage.keep(2, null, $error);
      }
    }
    try {
      return (String) ((CallSite) $linked.get()).getTarget().invokeExact($index, $seed);
    } catch (Throwable $thrown) {
      throw Linkage.pass($thrown);
    }
  }

  // Lazily linked call sites and method handles, cached per slot
  private static final class Linkage {
    /**
     * Three slots: 0 read call site, 1 bootstrap handle, 2 write call site.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet keeps the first stored entry; a thread that loses the race returns the
      // winner's entry, so every caller sees one result.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        // A cached linkage failure is thrown again on each use rather than retried.
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        // arguments[0..2] are lookup, name and requested type, passed as the bootstrap's
        // parameters.
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        // The call site's target must match the requested MethodType exactly, or
        // WrongMethodTypeException is raised and wrapped below.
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

    /**
     * Requires a bootstrap whose first of at least two parameters is Lookup, then passes its
     * result through an identity handle of class arguments[2], which casts or unboxes it to that
     * type.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Maps reflective exceptions to the matching LinkageError: a LinkageError cause is returned as
     * is, otherwise access, method and field failures get their own error types and anything else
     * becomes IncompatibleClassChangeError.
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
      // The cause is the original cause when present, otherwise the reflective exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same erased-cast rethrow as sneakyThrow, used for failures of linked calls.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
