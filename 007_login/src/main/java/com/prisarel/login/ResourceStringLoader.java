/*
 * Reads the first line of an embedded resource whose name is kept as an encrypted Base64 entry. At
 * class load the static block sizes the two tables and initStringTable fills cachedLines.
 * readFirstLine asks siteDecrypt for entry 0, and siteDecrypt lazily links a MutableCallSite
 * through bootstrap to the static method a, caching both the call site and the bootstrap handle in
 * Linkage cells. a then turns its long argument into an 8-byte DES key, Base64-decodes and
 * decrypts the entry, and caches the text in cachedStrings.
 */
package com.prisarel.login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ResourceStringLoader {

  /**
   * Evaluates to 0; readFirstLine masks it with mask to get entry index 0.
   */
  private static int zeroValue =
      (0 >>> 53 | 0 << -53) & -1;

  private static int index3;

  /**
   * Reversing every bit of -1 gives -1, so masking with it leaves a value unchanged.
   */
  private static int mask = Integer.reverse(-1);

  private static int index0;

  private static int index1;

  /**
   * Key argument that readFirstLine passes to siteDecrypt; a mixes it with further constants
   * before using it.
   */
  private static long encodedKey =
      Long.reverse(-42265308911709434L);

  private static int index2;

  private static int index4;

  private static int debugFlag;

  private static long keySeed;

  private static int cacheSize;

  private static int stringTableSize;

  /* Decrypted strings, indexed like cachedLines */
  private static String[] cachedStrings;

  /* Encoded Base64 entries */
  private static String[] cachedLines;

  static {
    // A negative shift count uses only its low five bits, so -19 acts as 13: 524288 is 2^19, so
    // 2^19 >>> 19 is 1 and 2^19 << 13 overflows to 0, which makes debugFlag 1.
    debugFlag = (524288 >>> 19 | 524288 << -19) & -1;
    index4 = 0 >>> 18 | 0 << -18;
    index0 = 0 >>> 118 | 0 << -118;
    index2 = Integer.reverse(0);
    index1 = Integer.reverse(0);
    index3 = (0 >>> 106 | 0 << -106) & -1;
    // By the same rule cacheSize and stringTableSize are both 1: 1024 >>> 10 is 1 and 1024 << 22
    // overflows to 0, while 2 >>> 1 is 1 and 2 << 31 overflows to 0.
    cacheSize = 1024 >>> 42 | 1024 << -42;
    stringTableSize = 2 >>> 225 | 2 << -225;
    // Both arrays must exist before initStringTable runs, because it writes cachedLines[0]; with a
    // size of 1, only index 0 is valid in the tables and in a.
    cachedStrings = new String[cacheSize];
    cachedLines = new String[stringTableSize];
    initStringTable();
  }

  /* Links a call site to this class's static method named "a". */
  private static Object bootstrap(Lookup lookup, String methodName, MethodType type) {
    // Its signature must match bootstrapType so that bootstrapHandle can find it. asType adapts
    // the target to the requested type, which Linkage.site then checks exactly, and any lookup
    // failure becomes a RuntimeException whose message includes the requested name and type.
    try {
      MethodHandle target = lookup.findStatic(
          ResourceStringLoader.class,
          new String(new byte[] {(byte) 97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(
              StringDecoder7.A("", (byte) 68, 65),
              ResourceStringLoader.class.getClassLoader()));
      CallSite callSite = new MutableCallSite(target.asType(type));
      return callSite;
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.B("", (byte) 68, 66)
              + methodName
              + StringDecoder7.A("", (byte) 68, 65)
              + type.toString(),
          e);
    }
  }

  @Nullable
  public static ResourceLine readFirstLine() {
    // zeroValue & mask is 0 and debugFlag is 1, so the resource name comes from entry 0 and true
    // is passed as the second argument.
    try (InputStream in = EmbeddedResources.openResource(siteDecrypt(zeroValue & mask, encodedKey), debugFlag != 0)) {
      // A missing resource yields null rather than an exception.
      if (in == null) {
        return null;
      }
      try (BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
        // readLine returns null for an empty stream, and that null goes straight to
        // ResourceLine.of.
        String line = br.readLine();
        return ResourceLine.of(line);
      }
    } catch (IOException ex) {
      // I/O errors, including those raised on close, are wrapped in an unchecked exception.
      throw new RuntimeException(ex);
    }
  }

  /*
   * Decrypts the Base64 entry at the given index and stores the result
   * in the cache. Looked up by name from the bootstrap method.
   */
  private static String a(int lineNumber, long key)
      throws InvalidAlgorithmParameterException, InvalidKeyException,
          InvalidKeySpecException, BadPaddingException,
          IllegalBlockSizeException {
    // The incoming key is XORed with 123 and a fixed constant before use, so callers pass the
    // mixed value rather than the raw key.
    key = key ^ (long) 123 ^ 0x80b04beb4e50666fL;
    // Results are cached per index, so only the first call for an index pays for decryption; an
    // index outside cachedStrings throws ArrayIndexOutOfBoundsException.
    String entry = cachedStrings[lineNumber];
    if (entry == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(
            new String(new byte[] {}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(
            new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A failed cipher or key factory lookup is reported as a RuntimeException with a decoded
        // message and no cause.
        throw new RuntimeException(
            StringDecoder7.E(
                "", (byte) 18, 69));
      }
      // The 64-bit key is split big-endian into 8 bytes: byte k is the top byte after shifting
      // left by k*8, so key 0x0102030405060708 gives 01, 02, and so on up to 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
        keyBytes[keyIndex] = (byte) ((key << keyIndex * 8) >>> 56);
      }
      cipher.init(
          Cipher.DECRYPT_MODE,
          factory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // The entry is Base64-decoded, decrypted and read as UTF-8; a null or malformed table entry
      // makes this step throw.
      entry = new String(
          cipher.doFinal(Base64.getDecoder().decode(cachedLines[lineNumber])), StandardCharsets.UTF_8);
      cachedStrings[lineNumber] = entry;
    }
    return entry;
  }

  /*
   * Fills the table of encoded entries.
   */
  private static void initStringTable() {

    keySeed = 6974809010246227588L;

    // The same XOR constant as in a turns keySeed into the key that is split into bytes below.
    long encodedKey = keySeed ^ 0x80b04beb4e50666fL;
    try {
      Cipher cipher = Cipher.getInstance(
          new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(
          new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (encodedKey >>> 56);
      for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
        keyBytes[keyIndex] = (byte) ((encodedKey << keyIndex * 8) >>> 56);
      }
      cipher.init(
          Cipher.DECRYPT_MODE,
          factory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // totalLines is 1, so the loop runs once, takes case 0 and stores its result in
      // cachedLines[0].
      int lineNumber = 0;
      int totalLines = 1;
      while (lineNumber < totalLines) {
        switch (lineNumber) {
          case 0:
            cachedLines[0] = StringDecoder7.D(
                "", (byte) 43, 68);
            break;
          case 1:
            cachedLines[0] = StringDecoder7.B(
                "", (byte) 43, 66);
            break;
          case 2:
            cachedLines[0] = StringDecoder7.F(
                "", (byte) 43, 70);
            break;
          case 4:
            cachedLines[0] = StringDecoder7.A(
                "", (byte) 43, 65);
            break;
        }
        lineNumber++;
      }
    } catch (Throwable e) {
      // Checked exceptions pass through unwrapped via rethrow; because this runs from the static
      // initializer, any failure aborts initialization of the class.
      throw rethrow(e);
    }
  }

  /*
   * Rethrows the provided throwable.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    // At call sites T is inferred as RuntimeException, so checked throwables escape without being
    // declared; the return type lets callers write throw rethrow(e), although the method never
    // returns.
    throw (T) throwable;
  }

  private static String siteDecrypt(int lineNumber, long key) {
    // Cell 0 caches the linked call site, and Linkage.keep keeps whichever value was stored first,
    // so racing threads all end up using one site.
    Linkage linkage = Linkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(
            0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError ex) {
        // A linkage failure is cached as well, so every later call rethrows the same error instead
        // of retrying.
        linkage = Linkage.keep(0, null, ex);
      }
    }
    try {
      // invokeExact needs the exact (int, long)String type, which Linkage.site has already
      // verified; any throwable from the target, checked or not, is rethrown unchanged by pass.
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(lineNumber, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 caches the handle to the bootstrap method under the same first-store-wins rule.
    Linkage linkage = Linkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(
            1, MethodHandles.lookup().findStatic(ResourceStringLoader.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException reflectiveError) {
        // Reflective failures are turned into a LinkageError so that Linkage.get can cache and
        // rethrow them.
        linkage = Linkage.keep(1, null, Linkage.failure(reflectiveError));
      } catch (LinkageError linkageError) {
        linkage = Linkage.keep(1, null, linkageError);
      }
    }
    return (MethodHandle) linkage.get();
  }

  private static MethodType bootstrapType() {
    // Matches the (Lookup, String, MethodType)Object signature of bootstrap.
    Class<?>[] parameterTypes = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameterTypes);
  }

  private static MethodType decryptType() {
    // Target type of the call site: (int, long) returning String, as a takes.
    Class<?>[] parameterTypes = new Class[] {Integer.TYPE, Long.TYPE};
    return MethodType.methodType(String.class, parameterTypes);
  }

  /**
   * Holds either a resolved value or the LinkageError that prevented resolving it; instances
   * stored in cells are never changed.
   */
  private static final class Linkage {

    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

    final Object value;

    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int index, Object value, LinkageError error) {
      // compareAndSet from null lets only the first store stick, and reading the cell back means
      // callers use the shared instance even when their own was discarded.
      cells.compareAndSet(index, null, new Linkage(value, error));
      return cells.get(index);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      Object made = null;

      try {
        // args are (lookup, name, type), and the result must be a CallSite whose target type
        // equals args[2] exactly.
        made = bootstrap.invokeWithArguments(args);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        } else {
          return made;
        }
      } catch (Error error) {
        // Errors pass through unchanged, and every other throwable is wrapped in
        // BootstrapMethodError.
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      Object result = null;

      try {
        // The bootstrap must take at least two parameters, the first of them a Lookup.
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) {
          throw new BootstrapMethodError();
        } else {
          // Passing the result through identity on the class in args[2] casts it to that type and
          // fails if it does not fit.
          result = MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
          return result;
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException ex) {
      // A cause that is already a LinkageError is returned as it is. Otherwise the exception type
      // picks the error, with IncompatibleClassChangeError as the default; for example,
      // NoSuchMethodException becomes NoSuchMethodError.
      if (ex.getCause() instanceof LinkageError) {
        return (LinkageError) ex.getCause();
      } else {
        LinkageError x = new IncompatibleClassChangeError(ex.getMessage());
        if (ex instanceof IllegalAccessException) {
          x = new IllegalAccessError(ex.getMessage());
        }
        if (ex instanceof NoSuchMethodException) {
          x = new NoSuchMethodError(ex.getMessage());
        }
        if (ex instanceof NoSuchFieldException) {
          x = new NoSuchFieldError(ex.getMessage());
        }
        // The new error's cause is the original cause when there is one, otherwise the reflective
        // exception itself.
        x.initCause(ex.getCause() == null ? ex : ex.getCause());
        return x;
      }
    }

    static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
      // Performs the same undeclared rethrow as rethrow in the enclosing class.
      throw (T) thr;
    }
  }
}
