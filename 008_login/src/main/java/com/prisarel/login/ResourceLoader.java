/*
 * Provides byte-stream helpers (drain to array, buffered copy, Base64-decoding into a stream, hex
 * digest) and reads resources through MemClassLoader. When the class loader is of another type,
 * the error message comes from linkDecode. linkDecode links a MutableCallSite once through the
 * bootstrap c, then calls its target, which decrypts an entry of encodedStrings and caches the
 * plain text in decodedStrings. The static initializer fills encodedStrings, so it has to run
 * before any decryption. Each linking result, whether success or LinkageError, is stored once per
 * slot of cells by compare-and-set and then shared by all threads.
 */
package com.prisarel.login;

import com.prisarel.login.loader.MemClassLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** Stream helpers and loading of resources embedded in the jar. */
public class ResourceLoader {

  /**
   * Holds decrypted text, one slot per entry of encodedStrings; a null slot means that index has
   * not been decrypted yet.
   */
  private static String[] decodedStrings = new String[1];

  /**
   * Holds Base64 ciphertext per index and has length 1, so any index other than 0 passed to a
   * throws ArrayIndexOutOfBoundsException.
   */
  private static String[] encodedStrings = new String[1];

  /**
   * Seed set by initEncodedStrings and XORed with a fixed constant to form that method's key.
   */
  private static long test;

  /**
   * Key argument passed to linkDecode for index 0 when building the unsupported-loader message.
   */
  private static long unsupportedLoaderMessageKey = Long.reverse(-3293304344714617665L);

  static {
    // Class initialization runs this, so encodedStrings[0] is present before a can read it.
    initEncodedStrings();
  }

  @CheckReturnValue
  public static byte[] readAll(InputStream stream) throws IOException {
    // Delegates with DEFAULT_BUFFER_SIZE, which is 4096 bytes.
    return readAll(stream, DEFAULT_BUFFER_SIZE);
  }

  @CheckReturnValue
  public static byte[] readAll(InputStream stream, int bufsize) throws IOException {
    // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns every copied
    // byte; the source stream is left open.
    try (ByteArrayOutputStream byteStream = new ByteArrayOutputStream()) {
      copy(stream, byteStream, bufsize);
      return byteStream.toByteArray();
    }
  }

  /**
   * Writes only the count each read returned and stops at -1, then flushes dst; neither stream is
   * closed. bufsize must be positive, and a negative size throws NegativeArraySizeException.
   */
  public static void copy(InputStream src, OutputStream dst, int bufsize) throws IOException {
    byte[] buffer = new byte[bufsize];
    int bytes;
    while ((bytes = src.read(buffer, 0, bufsize)) != -1) {
      dst.write(buffer, 0, bytes);
    }
    dst.flush();
  }

  private static final int BYTE_BUFFER_SIZE = 4096;

  public static void copyDefault(InputStream input, OutputStream output) throws IOException {
    copy(input, output, BYTE_BUFFER_SIZE);
  }

  /**
   * The string's bytes in the given charset are read as Base64 text and decoded, so the stream
   * holds the decoded bytes. For example, "aGk=" yields the two bytes of "hi", and non-Base64
   * input throws IllegalArgumentException.
   */
  @CheckReturnValue
  public static ByteArrayInputStream toByteStream(String str, Charset charset) {
    return base64Stream(str.getBytes(charset));
  }

  @CheckReturnValue
  public static ByteArrayInputStream toUtf8Stream(String str) {
    return toByteStream(str, StandardCharsets.UTF_8);
  }

  @CheckReturnValue
  public static ByteArrayInputStream base64Stream(byte[] b64) {
    return new ByteArrayInputStream(
        Base64.getDecoder().decode(b64));
  }

  /**
   * Works only when this class came from MemClassLoader. It tries the name as given, then with a
   * leading '/', and returns null when neither is found.
   */
  @CheckReturnValue @Nullable
  public static InputStream getResourceStream(String name) {
    ClassLoader loader = ResourceLoader.class.getClassLoader();
    if (loader instanceof MemClassLoader) {
      MemClassLoader memLoader = (MemClassLoader) loader;
      InputStream stream = memLoader.getInJarResourceAsStream(name);
      if (stream == null) {
        // retry with a leading slash
        stream = memLoader.getInJarResourceAsStream('/' + name);
      }
      return stream;
    }
    // The message is the linkDecode text followed by the loader's canonical class name.
    throw new IllegalArgumentException(linkDecode(0, unsupportedLoaderMessageKey) + loader.getClass().getCanonicalName());
  }

  /**
   * Hands the consumer a DataWriter over an in-memory stream and returns the bytes in that buffer
   * once the consumer returns.
   */
  public static byte[] writeToBytes(Consumer<DataWriter> consumer) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    consumer.accept(new DataWriter(new DataOutputStream(stream)));
    return stream.toByteArray();
  }

  /**
   * Feeds md in 8192-byte chunks until read returns 0 or less, then hex-encodes the digest, which
   * also resets md. Adding 0x100 and dropping the first character pads each byte to two lowercase
   * digits: 0x0a becomes 0x10a, then "10a", then "0a"; -1 becomes 255+256, then "1ff", then "ff".
   */
  public static String hexDigest(InputStream in, MessageDigest md) throws IOException {
    byte[] digestBuffer = new byte[DIGEST_BUFFER_SIZE];
    int numRead;
    while ((numRead = in.read(digestBuffer)) > 0) {
      md.update(digestBuffer, 0, numRead);
    }
    byte[] data = md.digest();
    StringBuilder sb = new StringBuilder();
    for (byte b : data) {
      sb.append((Integer.toString((b & 0xff) + 0x100, 16).substring(1)));
    }
    return sb.toString();
  }

  private static final int DIGEST_BUFFER_SIZE = 8192;

  private static final int DEFAULT_BUFFER_SIZE = 4096;

  // Bootstrap method; looked up by name from bootstrapHandle().
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The found static method's handle is adapted with asType to the requested type, so the call
      // site's target type equals type, which site() later checks.
      return new MutableCallSite(lookup.findStatic(
          ResourceLoader.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0532\u0554\u0556\u0536\u055a\u0579\u0571\u0587\u0573\u0542\u0580\u0576\u0584\u057e\u0547\u056c\u058e\u058d\u0585\u058b\u0585\u055a", (byte) 78, 70), ResourceLoader.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // Any lookup or adaptation failure becomes a RuntimeException that carries name and type,
      // with the original as its cause.
      throw new RuntimeException(StringDecoder7.A(
          "\u017e\u018b\u018a\u014d\u018d\u0189\u0184\u018d\u0198\u0187\u0154\u0192\u0196\u018f\u0192\u0198\u015a\u04e5\u04f2\u04e0\u04e5\u04e5\u04d4\u04fb\u04fa\u04d7\u04e9\u0170", (byte) 78, 65)
          + name + StringDecoder7.A("\u0155", (byte) 78, 65) + type.toString(), e);
    }
  }

  // Decrypts and caches the encoded string at the given index; looked up by name from c().
  private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Only the caller's key varies here; both XOR constants are fixed.
    long obfed = key ^ 0x64L ^ 0x117e12ae65ef79cfL;
    // Decrypts only on the first request for idx, and later calls return the cached string; two
    // concurrent first calls would each decrypt and store the same text.
    if (decodedStrings[idx] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{
            (byte) (37 + 31),
            (byte) (17 + 52),
            (byte) (54 + 29),
            (byte) (15 + 32),
            (byte) (54 + 13),
            (byte) (18 + 48),
            (byte) (39 + 28),
            47,
            (byte) (4 + 76),
            (byte) (2 + 73),
            (byte) (3 + 64),
            (byte) (2 + 81),
            (byte) (48 + 5),
            (byte) (66 + 14),
            (byte) (2 + 95),
            100,
            (byte) (41 + 59),
            (byte) (27 + 78),
            (byte) (18 + 92),
            (byte) (8 + 95)
        }, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{
            (byte) (22 + 46),
            (byte) (49 + 20),
            83
        }, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Only this message is kept; the exception from the algorithm lookup is not attached as a
        // cause.
        throw new RuntimeException(StringDecoder7.F("\u0563\u0570\u056f\u0532\u0572\u056e\u0569\u0572\u057d\u056c\u0539\u0577\u057b\u0574\u0577\u057d\u053f\u08ca\u08d7\u08c5\u08ca\u08ca\u08b9\u08e0\u08df\u08bc\u08ce", (byte) 68, 70));
      }

      // Splits the long into 8 bytes, most significant first: shifting left by 8*i and then
      // unsigned right by 56 isolates byte i, so 0x0102030405060708L gives 01, 02, …, 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (obfed >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (obfed << (8 * i) >>> 56);
      }

      // The IV is a fresh zero-filled 8-byte array, and DESKeySpec takes the 8 bytes of keyBytes
      // as the key material.
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The stored entry is Base64-decoded, decrypted and read as UTF-8. Decryption errors such as
      // BadPaddingException propagate to the caller and leave the slot null.
      decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
    }
    return decodedStrings[idx];
  }

  private static void initEncodedStrings() {
    // Derives its key from test the same way a derives one from its argument, and builds a
    // decrypting cipher before filling the table.
    try {
      test = -199547935905820113L;
      long key = test ^ 0x117e12ae65ef79cfL;

      Cipher cipher = Cipher.getInstance(new String(new byte[]{
          (byte) (34 + 34),
          (byte) (24 + 45),
          (byte) (20 + 63),
          (byte) (40 + 7),
          (byte) (47 + 20),
          (byte) (33 + 33),
          (byte) (62 + 5),
          (byte) (4 + 43),
          80,
          75,
          (byte) (23 + 44),
          (byte) (73 + 10),
          (byte) (42 + 11),
          (byte) (23 + 57),
          (byte) (42 + 55),
          (byte) (92 + 8),
          (byte) (9 + 91),
          (byte) (58 + 47),
          (byte) (3 + 107),
          (byte) (55 + 48)
      }, StandardCharsets.UTF_8));

      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{
          (byte) (32 + 36),
          69,
          83
      }, StandardCharsets.UTF_8));

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << (8 * i) >>> 56);
      }

      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Only index 0 is filled, from StringDecoder7.B.
      for (int i = 0; i < 1; i++) {
        switch (i) {
          case 0:
            encodedStrings[0] = StringDecoder7.B("\u00f9\u00ed\u00fb\u00fe\u0104\u0131\u0133\u0127\u0108\u0139\u011b\u013b\u0139\u013a\u011d\u0137\u0134\u00fc\u00fb\u010d\u0120\u00f7\u0106\u0141\u0127\u0100\u0114\u0104\u0121\u0147\u014d\u010f", (byte) 28, 66);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.C("\u044b\u043f\u044d\u0450\u0456\u0483\u0485\u0479\u045a\u048b\u046d\u048d\u048b\u048c\u046f\u0489\u0486\u044e\u044d\u045f\u0472\u0450\u0488\u046c\u0450\u047a\u0471\u045a\u049c\u046e\u0477\u0498\u048a\u0475\u047c\u04a6\u046f\u0478\u049e\u0494\u049c\u04a8\u0474\u0471", (byte) 28, 67);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.A("\u0104\u00ec\u0109\u011e\u0124\u010a\u00f5\u0104\u00ef\u010d\u0107\u00f4\u0117\u0138\u0139\u0135\u011b\u00fe\u012c\u012e\u012e\u0110\u0118\u0102\u013d\u0133\u0117\u0137\u0139\u0149\u013a\u0128", (byte) 28, 65);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.E("\u053b\u051c\u051e\u050d\u0548\u054d\u0516\u0524\u0550\u052c\u053b\u0520", (byte) 28, 69);
            break;
          default:
            break;
        }
      }

    } catch (Throwable t) {
      // Any throwable, checked or not, leaves unchanged through rethrow, so class initialization
      // fails with it; a non-Error surfaces to the first user of the class as
      // ExceptionInInitializerError.
      throw rethrow(t);
    }
  }

  /**
   * T is inferred as an unchecked type at the call site, so a checked exception passes without a
   * throws clause. The method never returns, and its return type lets callers write throw
   * rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * Slot 0 holds the linked call site used by linkDecode and slot 1 the bootstrap handle; each
   * slot is written at most once.
   */
  private static final AtomicReferenceArray<CallSiteLinkage> cells =
      new AtomicReferenceArray<>(2);

  // Resolves a string through a lazily linked call site targeting a(int, long).
  private static String linkDecode(int idx, long key) {
    // Concurrent first callers may each link, but keep stores only the first result, and every
    // thread uses what keep returns.
    CallSiteLinkage linkage = cells.get(0);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(0,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "\u3e80", linkDecodeType()),
            null);
      } catch (LinkageError err) {
        // A failed link is cached as well, so later calls rethrow the same LinkageError from get()
        // instead of retrying.
        linkage = CallSiteLinkage.keep(0, null, err);
      }
    }

    try {
      // invokeExact requires the call's static type to be exactly (int, long)String, matching
      // linkDecodeType; the primitive arguments and the String cast produce that type.
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(idx, key);
    } catch (Throwable t) {
      // Anything the target throws, including the decryption exceptions declared by a, is rethrown
      // unchanged.
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Looks up c with the bootstrap signature. Reflective failures are converted by failure into the
   * matching LinkageError and cached like the call site.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linkage = cells.get(1);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(1,
            MethodHandles.lookup()
                .findStatic(ResourceLoader.class, "c", bootstrapType()),
            null);
      } catch (ReflectiveOperationException err) {
        linkage = CallSiteLinkage.keep(1, null,
            CallSiteLinkage.failure(err));
      } catch (LinkageError err) {
        linkage = CallSiteLinkage.keep(1, null, err);
      }
    }
    // Throws the cached LinkageError, when there is one, on every call.
    return (MethodHandle) linkage.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class,
        new Class<?>[]{MethodHandles.Lookup.class, String.class,
            MethodType.class});
  }

  private static MethodType linkDecodeType() {
    return MethodType.methodType(String.class,
        new Class<?>[]{int.class, long.class});
  }

  /**
   * Records one linking attempt: either the linked value or the LinkageError that linking raised.
   */
  private static final class CallSiteLinkage {

    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet succeeds only on an empty cell, so the first attempt wins and every later
     * caller gets that stored entry back, whatever it passed in.
     */
    static CallSiteLinkage keep(int cell, Object value,
                                LinkageError error) {
      cells.compareAndSet(cell, null,
          new CallSiteLinkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Accepts only a bootstrap whose first parameter is a Lookup. Its result goes through identity
     * of the class at args[2], which casts it to that class; a failed cast or any other Throwable
     * becomes BootstrapMethodError, while Errors pass unchanged.
     */
    static Object constant(MethodHandle bootstrap,
                           Object... args) {
      try {
        if (bootstrap.type().parameterCount() >= 2
            && bootstrap.type()
            .parameterType(0) == MethodHandles.Lookup.class) {
          return MethodHandles.identity((Class<?>) args[2])
              .invoke(bootstrap.invokeWithArguments(args));
        }
        throw new BootstrapMethodError();
      } catch (Error err) {
        throw err;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Accepts the bootstrap result only if it is a CallSite whose target type equals args[2], the
     * requested MethodType. Otherwise the WrongMethodTypeException or ClassCastException is
     * wrapped in BootstrapMethodError, while Errors pass as they are.
     */
    static Object site(MethodHandle bootstrap,
                       Object... args) {
      try {
        Object callSite = bootstrap.invokeWithArguments(args);
        if (callSite instanceof CallSite) {
          if (!((CallSite) callSite)
              .getTarget()
              .type()
              .equals(args[2])) {
            throw new WrongMethodTypeException();
          }
          return callSite;
        }
        throw new ClassCastException();
      } catch (Error err) {
        throw err;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Reuses a LinkageError cause when there is one. Otherwise it maps IllegalAccessException to
     * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
     * NoSuchFieldError and anything else to IncompatibleClassChangeError. It keeps the message and
     * sets the cause to the original's cause, or to the original itself when that is null.
     */
    static LinkageError failure(
        ReflectiveOperationException err) {
      if (err.getCause() instanceof LinkageError) {
        return (LinkageError) err.getCause();
      } else {
        LinkageError linkageError = new IncompatibleClassChangeError(
            err.getMessage());
        if (err instanceof IllegalAccessException) {
          linkageError = new IllegalAccessError(err.getMessage());
        }
        if (err instanceof NoSuchMethodException) {
          linkageError = new NoSuchMethodError(err.getMessage());
        }
        if (err instanceof NoSuchFieldException) {
          linkageError = new NoSuchFieldError(err.getMessage());
        }
        linkageError.initCause(
            err.getCause() == null ? err : err.getCause());
        return linkageError;
      }
    }

    /**
     * Uses the same unchecked-rethrow pattern as rethrow, passing the throwable on unchanged.
     */
    static <T extends Throwable> RuntimeException pass(
        Throwable err) throws T {
      throw (T) err;
    }
  }
}
