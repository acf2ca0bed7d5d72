/*
 * Static helpers that turn Base64 text into streams, read or copy streams through fixed-size
 * buffers, hash a stream to lowercase hex, and open resources through the MemClassLoader that must
 * have loaded this class. Buffer sizes, offsets and other constants are static fields filled once
 * by the static block. The same block builds a one-entry table of DES-encrypted, Base64-encoded
 * strings, which a decrypts lazily and caches. openResource builds its error message through
 * linkedCall. On first use, linkedCall links a call site via linkedHandle and CallSiteLinkage, and
 * it caches the outcome in shared atomic slots.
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
import java.util.Collections;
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

public class ResourceUtil {
  /**
   * The basic Base64 decoder throws IllegalArgumentException if data is not valid Base64; the
   * stream wraps the whole decoded array.
   */
  @CheckReturnValue
  public static ByteArrayInputStream decodeBase64Stream(byte[] data) {
    byte[] decoded = Base64.getDecoder().decode(data);
    return new ByteArrayInputStream(decoded);
  }

  // Resolved by name ("a") from bootstrap, so the short name is kept.
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Only the 64 bits of this value matter, because the loop below splits it into the eight bytes
    // of the DES key.
    long keyValue = seed ^ 0x4DL ^ 0x19567A59F06C5C5CL;
    // Each slot is decrypted once and cached, so later calls with the same index return the stored
    // string without using the cipher.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
              StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("", (byte)67, 67));
      }
      byte[] key = new byte[8];
      // (16 << 2) - 8 is 56, so key[0] is the top byte and key[i] is byte i counted from the most
      // significant end: the long laid out in big-endian order.
      key[0] = (byte)(keyValue >>> (16 << 2) - 8L);
      for (int count = 1; count < 8; count++)
        key[count] = (byte)(keyValue << count * 8 >>> (16 << 2) - 8L);
      // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)),
          new IvParameterSpec(new byte[8]));
      // index must be below the table length of 1 set in the static block, and
      // encodedStrings[index] must already be filled by initEncryptedStrings.
      byte[] resultBytes = Base64.getDecoder().decode(encodedStrings[index]);
      byte[] decryptedBytes = cipher.doFinal(resultBytes);
      decryptedStrings[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }
  
  /**
   * Runs from the static block after both arrays exist; any failure, checked or not, leaves the
   * class initializer through rethrow.
   */
  private static void initEncryptedStrings() {
	  keyBits = -8856739738816830151L;
	  long l = keyBits ^ 0x19567A59F06C5C5CL;
	  try {
	    Cipher cipher = Cipher.getInstance(new String(new byte[] {}, 
	          StandardCharsets.UTF_8));
	    SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, 
	          StandardCharsets.UTF_8));
	    byte[] key = new byte[8];
	    key[0] = (byte)(l >>> (16 << 2) - 8L);
	    for (int i = 1; i < 8; i++)
	      key[i] = (byte)(l << i * 8 >>> (16 << 2) - 8L);
	    cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)), 
	        new IvParameterSpec(new byte[8]));
	    int i;
	    // The body runs once, with i equal to 0, so the first case is the one that stores into
	    // encodedStrings[0].
	    for (i = 0; i < 1; i++) {
	      switch (i) {
	        case 0:
	          encodedStrings[0] = StringDecoder7.D("", (byte)31, 68);
	          break;
	        case 1:
	          encodedStrings[0] = StringDecoder7.F("", (byte)31, 70);
	          break;
	        case 2:
	          encodedStrings[0] = StringDecoder7.E("", (byte)31, 69);
	          break;
	        case 4:
	          encodedStrings[0] = StringDecoder7.E("", (byte)31, 69);
	          break;
	        default:
	          break;
	      } 
	    } 
	  } catch (Throwable throwable) {
	    // rethrow throws the original throwable itself; the throw keyword here only satisfies the
	    // compiler.
	    throw rethrow(throwable);
	  } 
  }

  /**
   * smallBufferSize is 4096: shift counts are taken mod 32, so 64 >>> 154 shifts by 26 to give 0,
   * and 64 << -154 shifts by 6 to give 4096.
   */
  @CheckReturnValue
  public static byte[] readAllBytes(InputStream inputStream) throws IOException {
    return readAllBuffered(inputStream, smallBufferSize);
  }
  
  /**
   * The consumer must finish writing before it returns; whatever it writes through the DataWriter
   * is collected in memory and returned as one array.
   */
  public static byte[] writeToBytes(Consumer<DataWriter> consumer) {
    ByteArrayOutputStream pos = new ByteArrayOutputStream();
    consumer.accept(new DataWriter(new DataOutputStream(pos)));
    return pos.toByteArray();
  }
  
  /**
   * Throws IllegalArgumentException unless this class was loaded by MemClassLoader; the message is
   * linkedCall's string followed by the loader's class name. Returns null when both the plain name
   * and the prefixed name are missing.
   */
  @CheckReturnValue
  @Nullable
  public static InputStream openResource(String base, boolean isParent) {
    ClassLoader loader = ResourceUtil.class.getClassLoader();
    if (!(loader instanceof MemClassLoader))
      throw new IllegalArgumentException(linkedCall(siteIndex, cipherSeed ^ cipherMask) + loader.getClass().getCanonicalName()); 
    MemClassLoader memLoader = (MemClassLoader)loader;
    // true uses the parent loader's ordinary lookup; false uses the loader's in-jar lookup.
    InputStream result = isParent ? memLoader.getParentLoader().getResourceAsStream(base) : memLoader.getInJarResourceAsStream(base);
    // Retry with the path prefix character prepended
    if (result == null)
      result = isParent ? 
        memLoader.getParentLoader().getResourceAsStream((char)parentPrefix + base) : 
        memLoader.getInJarResourceAsStream((char)inJarPrefix + base); 
    return result;
  }
  
  /**
   * parentFirst is 0 after the static block, so this becomes openResource(base, false): the in-jar
   * lookup, then its prefixed retry.
   */
  @CheckReturnValue
  @Nullable
  public static InputStream openJarResource(String base) {
    return openResource(base, parentFirst != 0);
  }
  
  /**
   * The result is not the encoded text: its bytes are Base64-decoded, so text must be valid Base64
   * in the given charset.
   */
  @CheckReturnValue
  public static ByteArrayInputStream stringToStream(String text, Charset encoding) {
    byte[] bytes = text.getBytes(encoding);
    return decodeBase64Stream(bytes);
  }
  
  /**
   * Example: "aGk=" yields a stream over the two bytes of "hi".
   */
  @CheckReturnValue
  public static ByteArrayInputStream utf8Stream(String text) {
    return stringToStream(text, StandardCharsets.UTF_8);
  }
  
  /**
   * largeBufferSize is Integer.reverse(524288), which moves bit 19 to bit 12, so copies run in
   * 4096-byte chunks; the output is flushed, and neither stream is closed.
   */
  public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
    copyStreamBuffered(inputStream, outputStream, largeBufferSize);
  }
  
  /**
   * The in-memory buffer is closed on success and also before the original error is rethrown; the
   * caller's input stream is left open.
   */
  @CheckReturnValue
  public static byte[] readAllBuffered(InputStream inputStream, int bufferSize) throws IOException {
    ByteArrayOutputStream result = new ByteArrayOutputStream();
    byte[] bytes;
    try {
      copyStreamBuffered(inputStream, result, bufferSize);
      bytes = result.toByteArray();
    } catch (Throwable e) {
      if (Collections.singletonList(result).get(firstIndex) != null)
        result.close();
      throw e;
    }
    if (Collections.singletonList(result).get(zeroIndex) != null)
      result.close();
    return bytes;
  }
  
  /**
   * bufferSize must be positive: a read with length 0 returns 0 rather than the end marker, so the
   * loop would never end.
   */
  public static void copyStreamBuffered(InputStream inputStream, OutputStream outputStream, int bufferSize) throws IOException {
    byte[] volts = new byte[bufferSize];
    int n;
    // endOfStream is Integer.reverse(-1), which is still -1, the InputStream end marker;
    // readOffset and writeOffset are 0, so each chunk fills and drains the buffer from its start.
    while ((n = inputStream.read(volts, readOffset, bufferSize)) != endOfStream)
      outputStream.write(volts, writeOffset, n); 
    outputStream.flush();
  }
  
  /**
   * Consumes the stream to its end and leaves it open; digest() also resets the MessageDigest, so
   * it can be used again.
   */
  public static String digestToHex(InputStream inputStream, MessageDigest messageDigest) throws IOException {
    byte[] buffer = new byte[mediumBufferSize];
    int readLen;
    // mediumBufferSize is Integer.reverse(262144), or 8192, and a read into a non-empty buffer
    // returns -1 or a positive count, so the loop ends at end of stream.
    while ((readLen = inputStream.read(buffer)) > 0)
      messageDigest.update(buffer, offset, readLen); 
    byte[] digest = messageDigest.digest();
    StringBuilder hexCode = new StringBuilder();
    byte[] hex = digest;
    int length = hex.length;
    for (int index = startIndex; index < length; index++) {
      byte b = hex[index];
      // byteMask is 0xFF, hexBias is 256, radix is 16 and hexSkip is 1, so each byte gives two
      // lowercase hex digits: byte -6 gives 250 + 256 = 506, "1fa", then "fa"; byte 10 gives 266,
      // "10a", then "0a".
      String state = Integer.toString((b & byteMask) + hexBias, radix).substring(hexSkip);
      hexCode.append(state);
    } 
    return hexCode.toString();
  }
  
  /**
   * Has the (Lookup, String, MethodType) shape that handleType describes. It wraps a static method
   * of this class, adapted by asType to the requested type, in a MutableCallSite. A lookup or type
   * failure becomes a RuntimeException carrying the requested name and type.
   */
  private static Object bootstrap(MethodHandles.Lookup callerClass, String str, MethodType methodType) {
    try {
      MutableCallSite callSite = new MutableCallSite(
          callerClass.findStatic(ResourceUtil.class, new String(new byte[] { 97 }, 
              StandardCharsets.UTF_8), 
            MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)18, 68), 
              ResourceUtil.class.getClassLoader())).asType(methodType));
      return callSite;
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte)18, 70) + str + 
          StringDecoder7.D("", (byte)18, 68) + methodType.toString(), e);
    } 
  }
  
  /**
   * The cast to T is erased and so never checked at run time, which lets any throwable leave
   * unchanged without being declared; the RuntimeException return type lets callers write throw
   * rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
  
  // Links the call site once through bootstrap and invokes its target
  private static String linkedCall(int i, long l) {
    // Slot 0 of CallSiteLinkage.cells caches the linked call site; a LinkageError from linking is
    // cached too, so later calls rethrow that same error instead of trying to link again.
    int n = 0;
    CallSiteLinkage linked = CallSiteLinkage.cells.get(n);
    if (linked == null)
      try {
        // site invokes the handle from linkedHandle with a fresh lookup, a name and callType(). It
        // accepts the result only if it is a CallSite whose target has exactly that (int, long) ->
        // String type.
        linked = CallSiteLinkage.keep(n, CallSiteLinkage.site(linkedHandle(), 
              MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError le) {
        linked = CallSiteLinkage.keep(n, null, le);
      }  
    try {
      // invokeExact needs the call's static types to match the target exactly, which the String
      // cast and the int and long arguments supply; any throwable is passed on unchanged.
      return (String)((CallSite)linked.get()).getTarget().invokeExact(i, l);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    } 
  }
  
  /**
   * Slot 1 caches a handle to a static method of this class with handleType's signature; a failed
   * lookup is turned into a LinkageError and cached, so each later call rethrows it.
   */
  private static MethodHandle linkedHandle() {
    int n = 1;
    CallSiteLinkage linked = CallSiteLinkage.cells.get(n);
    if (linked == null)
      try {
        linked = CallSiteLinkage.keep(n, 
            MethodHandles.lookup()
              .findStatic(ResourceUtil.class, "", 
                handleType()), null);
      } catch (ReflectiveOperationException re) {
        linked = CallSiteLinkage.keep(n, null, CallSiteLinkage.failure(re));
      } catch (LinkageError le) {
        linked = CallSiteLinkage.keep(n, null, le);
      }  
    return (MethodHandle)linked.get();
  }
  
  /**
   * (Lookup, String, MethodType) -> Object, the same signature that bootstrap declares.
   */
  private static MethodType handleType() {
    Class[] mhParams = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, mhParams);
  }
  
  /**
   * (int, long) -> String, matching the parameters of a and the arguments that linkedCall passes.
   */
  private static MethodType callType() {
    Class[] argPrims = new Class[] { int.class, long.class };
    return MethodType.methodType(String.class, argPrims);
  }
  
  private static int encodedStringCount;
  
  private static int endOfStream;
  
  private static int hexBias;
  
  private static long cipherMask;
  
  private static int startIndex;
  
  private static int smallBufferSize = 64 >>> 154 | 64 << -154;
  
  private static int offset;
  
  private static int readOffset;
  
  private static int decryptedStringCount;
  
  private static int inJarPrefix;
  
  private static int byteMask;
  
  private static long cipherSeed;
  
  private static int zeroIndex = Integer.reverse(0);
  
  private static int largeBufferSize;
  
  private static int writeOffset;
  
  private static int mediumBufferSize;
  
  /**
   * Both tables have length 1 after the static block; a caches each decrypted entry in
   * decryptedStrings at the same index it reads from encodedStrings.
   */
  private static String[] encodedStrings;
  
  private static int siteIndex;
  
  private static int firstIndex = 0 >>> 49 | 0 << ~49 + 1;
  
  private static String[] decryptedStrings;
  
  private static int hexSkip;
  
  private static int radix;
  
  /**
   * Assigned last in the static block, from unit, which is 1 << (-212 & 31), or 1 << 12 = 4096.
   */
  private static final int unitValue;
  
  private static int parentFirst;
  
  private static int unit;
  
  private static int parentPrefix;
  
  private static long keyBits;
  
  static  {
    // Each constant comes from Integer.reverse or from a rotation written as x >>> n | x << -n,
    // with shift counts taken mod 32. For example, 1073741824 >>> 62 | 1073741824 << -62 shifts
    // 2^30 right by 30 and left by 2, giving 1 | 0 = 1.
    largeBufferSize = Integer.reverse(524288);
    readOffset = Integer.reverse(0);
    endOfStream = Integer.reverse(-1);
    writeOffset = (0 >>> 21 | 0 << -21) & ~0;
    mediumBufferSize = Integer.reverse(262144);
    offset = Integer.reverse(0);
    startIndex = Integer.reverse(0);
    byteMask = 261120 >>> 234 | 261120 << ~234 + 1;
    hexBias = 8388608 >>> 175 | 8388608 << -175;
    radix = Integer.reverse(134217728);
    hexSkip = 536870912 >>> 93 | 536870912 << ~93 + 1;
    parentFirst = (0 >>> 77 | 0 << -77) & ~0;
    siteIndex = Integer.reverse(0);
    cipherSeed = Long.reverse(-7159247899349391199L);
    cipherMask = Long.reverse(-5620492334958379008L);
    parentPrefix = (12320768 >>> 242 | 12320768 << -242) & ~0;
    inJarPrefix = Integer.reverse(-201326592);
    decryptedStringCount = 1073741824 >>> 62 | 1073741824 << ~62 + 1;
    encodedStringCount = Integer.reverse(Integer.MIN_VALUE);
    unit = 1 >>> 212 | 1 << -212;
    // The arrays must exist before initEncryptedStrings runs, because it stores into
    // encodedStrings[0]; both counts come out as 1.
    decryptedStrings = new String[decryptedStringCount];
    encodedStrings = new String[encodedStringCount];
    initEncryptedStrings();
    unitValue = unit;
  }
  
  /**
   * Holds the outcome of one linking attempt, a value or a LinkageError, in one of two shared
   * slots; because keep uses compareAndSet, the first stored outcome wins when threads race, and
   * every caller gets that one.
   */
  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
    final Object value;
    
    final LinkageError error;
    
    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    /**
     * args[2] is the expected call type. Errors pass through as they are; any other throwable is
     * wrapped in BootstrapMethodError, including the ClassCastException and
     * WrongMethodTypeException raised by the checks.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object linkage = bootstrap.invokeWithArguments(args);
        if (!(linkage instanceof CallSite))
          throw new ClassCastException(); 
        if (!((CallSite)linkage).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException(); 
        return linkage;
      } catch (Error err) {
        throw err;
      } catch (Throwable thr) {
        throw new BootstrapMethodError(thr);
      } 
    }
    
    /**
     * Requires a bootstrap whose first parameter is a Lookup. Its result is passed through
     * MethodHandles.identity of the Class in args[2], which casts or unboxes it to that type.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap
          .type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        Class<?> target = (Class)args[2];
        Object value = bootstrap.invokeWithArguments(args);
        value = MethodHandles.identity(target).invoke(value);
        return value;
      } catch (Error err) {
        throw err;
      } catch (Throwable thr) {
        throw new BootstrapMethodError(thr);
      } 
    }
    
    /**
     * A LinkageError that is already the cause is returned as it is. Otherwise an access failure
     * becomes IllegalAccessError, a missing method NoSuchMethodError, a missing field
     * NoSuchFieldError, and anything else IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException cause) {
      if (cause.getCause() instanceof LinkageError)
        return (LinkageError)cause.getCause(); 
      IncompatibleClassChangeError error = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException)
        error = new IllegalAccessError(cause.getMessage()); 
      if (cause instanceof NoSuchMethodException)
        error = new NoSuchMethodError(cause.getMessage()); 
      if (cause instanceof NoSuchFieldException)
        error = new NoSuchFieldError(cause.getMessage()); 
      error.initCause((cause.getCause() == null) ? cause : cause.getCause());
      return error;
    }
    
    static CallSiteLinkage keep(int id, Object value, LinkageError error) {
      cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
      return cells.get(id);
    }
    
    /**
     * Throws the stored error on every call, so a failed link fails the same way each time.
     */
    Object get() {
      if (this.error != null)
        throw this.error; 
      return this.value;
    }
    
    /**
     * The same erased-cast throw as rethrow, used by linkedCall to pass on whatever the call site
     * throws.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
      throw (T)thr;
    }
  }
}
