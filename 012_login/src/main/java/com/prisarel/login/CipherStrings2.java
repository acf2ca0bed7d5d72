/*
 * Decrypts a small table of Base64-encoded DES strings when the class loads, and exposes three of
 * them as public constants alongside integer constants computed by bit operations. The static
 * block computes seeds and sizes, allocates both string tables, fills encodedStrings through
 * initTables, and then resolves each text constant through linkText0, linkText1 or linkText2. Each
 * of these builds, once, a MutableCallSite by invoking bootstrap reflectively, then calls the call
 * site's target with an index and a seed. CallSiteLinkage stores each linked handle or call site,
 * or the error raised while linking it, in an atomic array so later calls reuse it. The tables
 * must be allocated and filled before any linkText call runs.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CipherStrings2 {
  private static int seedI;
  
  public static final int xorKeyInt5;
  
  public static final int startIndexPub;
  
  private static int keyLow;
  
  private static String[] encodedStrings;
  
  private static String[] cachedStrings;
  
  private static int seedE;
  
  public static final String textOne;
  
  private static long seedL;
  
  private static long seedC;
  
  public static final int xorKeyInt7;
  
  private static int shiftS;
  
  private static long seedH;
  
  private static int seedT;
  
  public static final String textThree;
  
  private static long mask;
  
  public static final String textTwo;
  
  private static int encodedSize;
  
  private static int flagMask;
  
  public static final int xorKeyInt6;
  
  private static long seedM;
  
  public static final int seedEPub;
  
  public static final int xorKeyLong7;
  
  private static int saltSize;
  
  private static int startIndex;
  
  private static long shiftCount;
  
  /**
   * The pattern x >>> n | x << -n rotates x right by n & 31; here 136 & 31 is 8, so 768 >>> 8
   * gives 3, and 768 << 24 overflows to 0, leaving cacheSize at 3.
   */
  private static int cacheSize = (768 >>> 136 | 768 << ~136 + 1) & ~0;
  
  public static final int keyLowPub;
  
  public static final int xorKeyLong5;
  
  public static final int xorKeyLong1;
  
  private static int hashMask;
  
  private static int decryptKeyLong;
  
  private static int cacheMask;
  
  private static int enabled;
  
  private static int seedG;
  
  static {
    // Integer.reverse mirrors the bit order, so 0xC0000000, with only bits 31 and 30 set, becomes
    // 3; that covers the indexes 0 to 2 that initTables writes.
    encodedSize = Integer.reverse(-1073741824);
    cacheMask = 536870912 >>> 123 | 536870912 << ~123 + 1;
    enabled = (1536 >>> 233 | 1536 << ~233 + 1) & ~0;
    seedE = Integer.reverse(1610612736);
    decryptKeyLong = Integer.reverse(0);
    seedG = Integer.reverse(-1);
    seedH = Long.reverse(806745396661075404L);
    seedI = 2 >>> 160 | 2 << -160;
    startIndex = Integer.reverse(-1610612736);
    hashMask = (8 >>> 67 | 8 << ~67 + 1) & ~0;
    seedL = Long.reverse(86169456281796044L);
    seedM = Long.reverse(720575940379279360L);
    saltSize = (4096 >>> 203 | 4096 << -203) & ~0;
    mask = Long.reverse(86169456281796044L);
    shiftCount = Long.reverse(720575940379279360L);
    flagMask = Integer.reverse(0);
    keyLow = Integer.reverse(-536870912);
    shiftS = -1 >>> 85 | -1 << -85;
    seedT = (512 >>> 105 | 512 << -105) & ~0;
    // Both arrays must exist before initTables writes encodedStrings and before the linkText calls
    // read cachedStrings; an index at or past either length throws ArrayIndexOutOfBoundsException.
    cachedStrings = new String[cacheSize];
    encodedStrings = new String[encodedSize];
    // Must precede the text constants below, because decryption reads its Base64 input from
    // encodedStrings.
    initTables();
    // Each public static final field must be assigned exactly once in this block, so each copies
    // one of the private values computed above.
    xorKeyLong1 = cacheMask;
    xorKeyInt5 = enabled;
    seedEPub = seedE;
    // The index argument is formed with a bitwise AND, and the seed is passed on unchanged for the
    // linked target to mix.
    textOne = linkText0(decryptKeyLong & seedG, seedH);
    xorKeyLong5 = seedI;
    startIndexPub = startIndex;
    textTwo = linkText1(hashMask, seedL ^ seedM);
    textThree = linkText2(saltSize, mask ^ shiftCount);
    xorKeyInt7 = flagMask;
    keyLowPub = keyLow;
    xorKeyInt6 = shiftS;
    xorKeyLong7 = seedT;
  }
  
  // Decrypts the encoded string at the given index on first use and caches the result.
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's seed is XORed with two constants to give the DES key material, so the same seed
    // always yields the same key.
    seed = seed ^ 0x50L ^ 0x50ad7565049351eaL;
    // Only the first call for an index decrypts; later calls return the cached String. Concurrent
    // first calls may each decrypt, but they store equal text.
    if (cachedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      } catch (Exception exception) {
        // Any failure while obtaining the cipher or key factory is turned into an unchecked
        // RuntimeException whose message comes from StringDecoder7.
        throw new RuntimeException(StringDecoder7.A("", (byte)23, 65));
      } 
      // The key bytes are the seed's bytes, most significant first.
      byte[] keyBytes = new byte[8];
      // Byte i of the key is byte i of the seed, counting from the most significant; for example
      // seed 0x0102030405060708 gives the key bytes 1, 2, 3, 4, 5, 6, 7, 8.
      keyBytes[0] = (byte)(int)(seed >>> 56L);
      for (int i = 1; i < 8; i++)
        keyBytes[i] = (byte)(int)(seed << i * 8 >>> 56L); 
      // Mode 2 is Cipher.DECRYPT_MODE. Because the IV is eight zero bytes, a given key and
      // ciphertext always decrypt to the same text.
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The stored entry is Base64-decoded, decrypted, and read as UTF-8. A null entry would make
      // the decoder throw instead of caching anything.
      cachedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    } 
    return cachedStrings[index];
  }
  
  // Fills the table of encoded strings.
  private static void initTables() {
    try {
      seedC = 3727947086180928640L;
      long l = seedC ^ 0x50ad7565049351eaL;
      Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(l >>> 56L);
      for (int i = 1; i < 8; i++)
        keyBytes[i] = (byte)(int)(l << i * 8 >>> 56L); 
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int count = 1;
      // With count fixed at 1, only case 0 runs, filling entries 0, 1 and 2.
      for (int index = 0; index < count; index++) {
        switch (index) {
          case 0:
            encodedStrings[0] = StringDecoder7.E("", (byte)80, 69);
            encodedStrings[1] = StringDecoder7.B("", (byte)80, 66);
            encodedStrings[2] = StringDecoder7.D("", (byte)80, 68);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.C("", (byte)80, 67);
            encodedStrings[1] = StringDecoder7.C("", (byte)80, 67);
            encodedStrings[2] = StringDecoder7.A("", (byte)80, 65);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.D("", (byte)80, 68);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.D("", (byte)80, 68);
            break;
          default:
            break;
        } 
      } 
    } catch (Throwable throwable) {
      // Any failure, checked or not, propagates unwrapped from the static initializer.
      throw rethrow(throwable);
    } 
  }
  
  /**
   * Looks up a static method of this class by a name and descriptor built at run time. It adapts
   * that method to the requested type with asType and wraps the result in a MutableCallSite. A
   * lookup failure becomes a RuntimeException whose message includes the name and type.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(CipherStrings2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)108, 68), CipherStrings2.class.getClassLoader())).asType(type));
    } catch (Exception exception) {
      throw new RuntimeException(StringDecoder7.E("", (byte)108, 69) + name + StringDecoder7.E("", (byte)108, 69) + type.toString(), exception);
    } 
  }
  
  /**
   * Because of erasure the cast to T does nothing at run time, so the original Throwable is thrown
   * unchanged even when it is a checked exception. The declared return type lets callers write
   * throw rethrow(...), although the method never returns.
   */
  private static <T extends java.lang.Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
  
  /**
   * Cell 0 holds this call site, so linking happens only on the first call. If linking fails, the
   * stored LinkageError is rethrown by get() on this call and every later one.
   */
  private static String linkText0(int index, long seed) {
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
    if (callSiteLinkage == null)
      try {
        callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkTextType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
      }  
    try {
      // invokeExact needs the exact type (int, long)String, so the cast to String and the int and
      // long argument types form part of the call. Changing any of them raises
      // WrongMethodTypeException.
      return (String)((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    } 
  }
  
  /**
   * Cell 1 caches the handle to bootstrap, which all three text links share. A reflective failure
   * is first converted to a LinkageError by failure, so it can be stored and rethrown like any
   * other linking error.
   */
  private static MethodHandle linkHandle() {
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
    if (callSiteLinkage == null)
      try {
        callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CipherStrings2.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
      }  
    return (MethodHandle) callSiteLinkage.get();
  }
  
  private static MethodType bootstrapType() {
    Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }
  
  private static MethodType linkTextType() {
    Class<?>[] parameters = { int.class, long.class };
    return MethodType.methodType(String.class, parameters);
  }
  
  /**
   * Works like linkText0 but uses cell 2, so this constant links independently of the others.
   */
  private static String linkText1(int index, long seed) {
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
    if (callSiteLinkage == null)
      try {
        callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkTextType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
      }  
    try {
      return (String)((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    } 
  }
  
  /**
   * Works like linkText0 but uses cell 3.
   */
  private static String linkText2(int index, long seed) {
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
    if (callSiteLinkage == null)
      try {
        callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkTextType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
      }  
    try {
      return (String)((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    } 
  }
  
  // Holds, per cell, the linked handle or call site, or the error raised while linking it.
  private static final class CallSiteLinkage {
    /**
     * Cells 0, 2 and 3 hold call sites, and cell 1 holds the bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
    
    final Object value;
    
    final LinkageError error;
    
    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet stores an entry only if the cell is still empty, so when threads race the
      // first entry wins. Every caller gets back whatever entry the cell holds.
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }
    
    /**
     * A stored error is thrown again on every access, so a failed link never retries.
     */
    Object get() {
      if (this.error != null)
        throw this.error; 
      return this.value;
    }
    
    /**
     * Expects the arguments lookup, name and type, so arguments[2] is the required MethodType. The
     * result must be a CallSite whose target has exactly that type. Other Errors pass through
     * unchanged, while any other Throwable is wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite))
          throw new ClassCastException(); 
        if (!((CallSite)made).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException(); 
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    /**
     * Rejects a bootstrap with fewer than two parameters or without Lookup first. It then passes
     * the bootstrap's result through an identity handle for the class in arguments[2], which casts
     * it to that class.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    /**
     * Returns the cause directly if it is already a LinkageError. Otherwise it picks
     * IllegalAccessError, NoSuchMethodError or NoSuchFieldError to match the exception, falling
     * back to IncompatibleClassChangeError. The new error's cause is the exception's own cause, or
     * the exception itself when it has none.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError)
        return (LinkageError)thrown.getCause(); 
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException)
        error = new IllegalAccessError(thrown.getMessage()); 
      if (thrown instanceof NoSuchMethodException)
        error = new NoSuchMethodError(thrown.getMessage()); 
      if (thrown instanceof NoSuchFieldException)
        error = new NoSuchFieldError(thrown.getMessage()); 
      error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
      return error;
    }
    
    /**
     * Uses the same erasure trick as rethrow to throw the failure from a target invocation
     * unchanged.
     */
    static <T extends java.lang.Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T)thrown;
    }
  }
}
