/*
 * Decrypts Base64 cipher texts held in a static array and caches each plaintext, reaching the
 * decryptor through call sites that are linked lazily. The static initializer sizes both arrays
 * and fills the encoded one. The constructor then runs callSite0, callSite1 and callSite2. Each of
 * these links once, via bootstrapHandle and the bootstrap method c, to a MutableCallSite. It then
 * invokes that site with an index and a key. CallSiteCache keeps one link result per slot in a
 * shared AtomicReferenceArray, so a success or failure is recorded once and replayed.
 * initEncodedStrings must finish before any call site runs.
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

public class DesStringDecoder2
  extends BaseBootstrap
{
  /**
   * Integer.reverse(0) is 0, so the first call site reads slot 0.
   */
  private static int firstIndex = Integer.reverse(0);
  private static long firstKey = Long.reverse(7465094647473886472L);
  /**
   * 0x10000 >>> 176 shifts by 176 & 31 = 16, giving 1. The left shift count 0xFFFFFFFF ^
   * 0xFFFFFFB0 | 0x10 is 0x5F, which masks to 31 and pushes the bit out to 0. So indexMask is 1.
   */
  private static int indexMask = 0x10000 >>> 176 | 0x10000 << (0xFFFFFFFF ^ 0xFFFFFFB0 | 0x10);
  
  private static int mask;
  /**
   * Reverses the same literal as firstKey, so secondKey equals firstKey.
   */
  private static long secondKey = Long.reverse(7465094647473886472L);
  /**
   * 0x20000 >>> 16 is 2, and the shift by -16 (that is, 16) overflows to 0, so thirdIndex is 2.
   */
  private static int thirdIndex = (0x20000 >>> 16 | 0x20000 << -16) & ~0;
  private static long thirdKey = Long.reverse(3862214945577489672L);
  private static long thirdKeyMask = Long.reverse(5908722711110090752L);
  /**
   * 251 & 31 = 27, so the right shift gives 3, and -251 & 31 = 5 shifts the left part out to 0. So
   * cacheCount is 3.
   */
  private static int cacheCount = 0x18000000 >>> 251 | 0x18000000 << -251;
  /**
   * Reversing 0xC0000000 moves its two top bits to the bottom, giving 3, one slot per string that
   * initEncodedStrings stores.
   */
  private static int encodedCount = Integer.reverse(-1073741824);
  
  /**
   * The arrays must exist before initEncodedStrings writes into them. All of this completes before
   * any constructor reaches the call sites.
   */
  static
  {
    mask = Integer.reverse(-1);
    decodedCache = new String[cacheCount];
    encodedStrings2 = new String[encodedCount];
    initEncodedStrings();
  }
  
  public DesStringDecoder2(AuthSession2 commandLabel)
  {
    // Decrypts three strings for the superclass: index 0, index 1 (indexMask & -1) and index 2,
    // whose key is the XOR of two reversed constants.
    super(commandLabel, CallSiteFlags.DEFAULT, callSite0(firstIndex, firstKey), callSite1(indexMask & mask, secondKey), callSite2(thirdIndex, thirdKey ^ thirdKeyMask), null);
  }
  
  // Bootstrap method: links every call site to a(int, long)
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type)
  {
    try
    {
      // Resolves a static method of this class whose name is built from bytes and whose descriptor
      // StringDecoder7 decodes using this class's loader.
      MethodHandle target = lookup.findStatic(DesStringDecoder2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), 
        MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0137\u0159\u015b\u013b\u015f\u017e\u0176\u018c\u0178\u0147\u0185\u017b\u0189\u0183\u014c\u0171\u0193\u0192\u018a\u0190\u018a\u015f", (byte)72, 65), DesStringDecoder2.class.getClassLoader()));
      // asType adapts the target to the type the caller requested, and a MutableCallSite lets that
      // target be replaced later.
      return new MutableCallSite(target.asType(type));
    }
    catch (Exception ex)
    {
      // Any lookup failure becomes an unchecked exception whose message ends with the requested
      // name and type.
      throw new RuntimeException(StringDecoder7.D("\u04f0\u04fd\u04fc\u04bf\u04ff\u04fb\u04f6\u04ff\u050a\u04f9\u04c6\u0504\u0508\u0501\u0504\u050a\u04cc\u084f\u0853\u0858\u0865\u086a\u0849\u085a\u0845\u0849\u04e1", (byte)72, 68) + name + StringDecoder7.C("\u04c7", (byte)72, 67) + type.toString(), ex);
    }
  }
  
  private static String[] decodedCache;
  private static String[] encodedStrings2;
  private static long keySeed;
  
  // Decrypts the encoded string at the given index once and caches the result
  private static String a(int index, long key)
    throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
  {
    // The caller's key is XORed with two constants before use, the second being the same constant
    // initEncodedStrings applies.
    long mixedKey = key ^ 0x4AL ^ 0xEBEBC1C9280AC2D7L;
    // A null slot means the entry is not yet decrypted; later calls for that index return the
    // cached String without using a cipher.
    if (decodedCache[index] == null)
    {
      Cipher instance;
      SecretKeyFactory instance1;
      try
      {
        // Both the transformation name and the key-factory name are assembled from bytes at
        // runtime.
        instance = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
        instance1 = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
      }
      catch (Exception ex)
      {
        throw new RuntimeException(StringDecoder7.A("\u011c\u0129\u0128\u00eb\u012b\u0127\u0122\u012b\u0136\u0125\u00f2\u0130\u0134\u012d\u0130\u0136\u00f8\u047b\u047f\u0484\u0491\u0496\u0475\u0486\u0471\u0475", (byte)29, 65));
      }
      // Unpacks mixedKey big-endian into eight key bytes, where byte i is (mixedKey << 8i) >>> 56;
      // for example, 0x0102030405060708 gives {1,2,...,8}.
      byte[] bs = new byte[8];
      bs[0] = ((byte)(int)(mixedKey >>> 56));
      for (int i1 = 1; i1 < 8; i1++) {
        bs[i1] = ((byte)(int)(mixedKey << i1 * 8 >>> 56));
      }
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a fresh eight-byte array of zeros.
      instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored text, decrypts it and reads the plaintext as UTF-8, and any
      // cipher exception propagates to the call site.
      decodedCache[index] = new String(instance.doFinal(Base64.getDecoder().decode(encodedStrings2[index])), StandardCharsets.UTF_8);
    }
    return decodedCache[index];
  }
  
  private static void initEncodedStrings()
  {
    try
    {
      keySeed = 1201223797204228524L;
      long key = keySeed ^ 0xEBEBC1C9280AC2D7L;
      Cipher instance = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
      SecretKeyFactory instance1 = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
      byte[] bs = new byte[8];
      bs[0] = ((byte)(int)(key >>> 56));
      for (int i1 = 1; i1 < 8; i1++) {
        bs[i1] = ((byte)(int)(key << i1 * 8 >>> 56));
      }
      instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
      // With count at 1 the loop runs only stage 0, which fills all three slots.
      int count = 1;
      for (int stage = 0; stage < count; stage++)
      {
        switch (stage) {
        case 0: 
          encodedStrings2[0] = StringDecoder7.F("\u0517\u052a\u052e\u0508\u0526\u0550\u0519\u054d\u050d\u054e\u0549\u0508\u0553\u0530\u054e\u0514\u051a\u051b\u0513\u0530\u055d\u054e\u0525\u0526", (byte)22, 70);
          encodedStrings2[1] = StringDecoder7.B("\u0113\u00fe\u0114\u0121\u0121\u0117\u0125\u0101\u00e3\u011d\u00f6\u00f3", (byte)22, 66);
          encodedStrings2[2] = StringDecoder7.A("\u011c\u00e0\u011c\u011c\u00e6\u00e1\u011a\u012c\u011e\u00fc\u0120\u00f3", (byte)22, 65);
          break;
        case 1: 
          encodedStrings2[0] = StringDecoder7.C("\u043c\u044f\u0453\u042d\u044b\u0475\u043e\u0472\u0432\u0473\u046f\u0435\u044e\u047d\u0478\u044d\u047b\u047c\u046e\u0461\u0457\u044d\u044a\u044b", (byte)22, 67);
          encodedStrings2[1] = StringDecoder7.A("\u0121\u010f\u0112\u0115\u00f1\u00f9\u00e2\u00e9\u00f8\u012a\u0105\u0118\u010d\u0104\u00fd\u010f\u0122\u0111\u00ee\u0104\u0130\u0111\u00fe\u00ff", (byte)22, 65);
          encodedStrings2[2] = StringDecoder7.C("\u043a\u042a\u046a\u0448\u042c\u0475\u0457\u0454\u0469\u0478\u0452\u0438\u0438\u0439\u0452\u043f\u0474\u047c\u043b\u0458\u0464\u0483\u044a\u044b", (byte)22, 67);
          break;
        case 2: 
          encodedStrings2[0] = StringDecoder7.A("\u011c\u00fc\u0123\u00e0\u00fe\u0123\u0117\u00e1\u00f5\u0116\u00fc\u012b\u00e9\u0130\u00ff\u00ff\u0113\u0130\u0106\u0105\u0100\u0138\u00ec\u0105\u012b\u0106\u00fd\u0139\u0119\u00fc\u012c\u0143", (byte)22, 65);
          break;
        case 4: 
          encodedStrings2[0] = StringDecoder7.E("\u054c\u0549\u0546\u0540\u054f\u052d\u053d\u0511\u050c\u0520\u050f\u0542\u052e\u054d\u0551\u0536\u052e\u0544\u0539\u0533\u0533\u053a\u053d\u052f\u0520\u051f\u051c\u053d\u052f\u0532\u0548\u0567", (byte)22, 69);
          break;
        default: 
          break;
        }
      }
    }
    catch (Throwable localThrowable)
    {
      // Rethrows the original Throwable unwrapped, so class initialization fails with the real
      // cause.
      throw rethrow(localThrowable);
    }
  }
  
  /**
   * The cast to T is erased, so any Throwable, checked ones included, escapes without a throws
   * clause. The RuntimeException return type lets callers write throw rethrow(x).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
    throws T
  {
    throw (T)thrown;
  }
  
  private static String callSite0(int index, long seed)
  {
    // Cell 0 holds this site's link result, cell 1 the bootstrap handle, and cells 2 and 3 the
    // other two sites.
    DesStringDecoder2.CallSiteCache linked = CallSiteCache.cells.get(0);
    if (linked == null) {
      try
      {
        MethodHandle bootstrap = bootstrapHandle();
        // Bootstraps with a name and the type (int, long) String; site rejects a target of any
        // other type, so the invokeExact below matches.
        Object callSite = CallSiteCache.site(bootstrap, new Object[] { MethodHandles.lookup(), "\u3e80", decryptType() });
        linked = CallSiteCache.keep(0, callSite, null);
      }
      catch (LinkageError error)
      {
        // Linkage failures are cached as well, so every later call rethrows the same error instead
        // of retrying.
        linked = CallSiteCache.keep(0, null, error);
      }
    }
    try
    {
      CallSite callSite = (CallSite)linked.get();
      // invokeExact requires the exact shape: int and long arguments, with the result cast to
      // String.
      return (String)callSite.getTarget().invokeExact(index, seed);
    }
    catch (Throwable thrown)
    {
      throw CallSiteCache.pass(thrown);
    }
  }
  
  private static MethodHandle bootstrapHandle()
  {
    DesStringDecoder2.CallSiteCache linked = CallSiteCache.cells.get(1);
    if (linked == null) {
      try
      {
        // Finds c by name with the signature (Lookup, String, MethodType) Object.
        MethodHandle created = MethodHandles.lookup().findStatic(DesStringDecoder2.class, "c", bootstrapType());
        linked = CallSiteCache.keep(1, created, null);
      }
      catch (ReflectiveOperationException error)
      {
        // Reflective errors are turned into the matching LinkageError, because a cell stores only
        // that kind of failure.
        linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
      }
      catch (LinkageError error)
      {
        linked = CallSiteCache.keep(1, null, error);
      }
    }
    return (MethodHandle)linked.get();
  }
  
  private static MethodType bootstrapType()
  {
    Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }
  
  private static MethodType decryptType()
  {
    Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
    return MethodType.methodType(String.class, parameters);
  }
  
  private static String callSite1(int index, long seed)
  {
    // Same steps as callSite0, using cell 2 and its own call-site name.
    DesStringDecoder2.CallSiteCache linked = CallSiteCache.cells.get(2);
    if (linked == null) {
      try
      {
        MethodHandle bootstrap = bootstrapHandle();
        Object callSite = CallSiteCache.site(bootstrap, new Object[] { MethodHandles.lookup(), "\u3e83", decryptType() });
        linked = CallSiteCache.keep(2, callSite, null);
      }
      catch (LinkageError error)
      {
        linked = CallSiteCache.keep(2, null, error);
      }
    }
    try
    {
      CallSite callSite = (CallSite)linked.get();
      return (String)callSite.getTarget().invokeExact(index, seed);
    }
    catch (Throwable thrown)
    {
      throw CallSiteCache.pass(thrown);
    }
  }
  
  private static String callSite2(int index, long seed)
  {
    // Same steps again, using cell 3.
    DesStringDecoder2.CallSiteCache linked = CallSiteCache.cells.get(3);
    if (linked == null) {
      try
      {
        MethodHandle bootstrap = bootstrapHandle();
        Object callSite = CallSiteCache.site(bootstrap, new Object[] { MethodHandles.lookup(), "\u3e86", decryptType() });
        linked = CallSiteCache.keep(3, callSite, null);
      }
      catch (LinkageError error)
      {
        linked = CallSiteCache.keep(3, null, error);
      }
    }
    try
    {
      CallSite callSite = (CallSite)linked.get();
      return (String)callSite.getTarget().invokeExact(index, seed);
    }
    catch (Throwable thrown)
    {
      throw CallSiteCache.pass(thrown);
    }
  }
  
  private static final class CallSiteCache
  {
    /**
     * One slot per cached link, shared across threads and filled at most once each.
     */
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
    final Object value;
    final LinkageError error;
    
    CallSiteCache(Object value, LinkageError error)
    {
      this.value = value;
      this.error = error;
    }
    
    static CallSiteCache keep(int cell, Object value, LinkageError error)
    {
      // Only the first store into an empty cell succeeds; re-reading returns the winning entry, so
      // racing threads share one result.
      cells.compareAndSet(cell, null, new CallSiteCache(value, error));
      return (CallSiteCache)cells.get(cell);
    }
    
    Object get()
    {
      // Replays the linkage failure recorded for this cell on every access.
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }
    
    static Object site(MethodHandle bootstrap, Object... arguments)
    {
      try
      {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        // arguments[2] is the requested MethodType, and a target of any other type is rejected.
        if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      }
      catch (Error error)
      {
        // Errors pass through unchanged, while other throwables are wrapped as
        // BootstrapMethodError.
        throw error;
      }
      catch (Throwable thrown)
      {
        throw new BootstrapMethodError(thrown);
      }
    }
    
    static Object constant(MethodHandle bootstrap, Object... arguments)
    {
      try
      {
        // The bootstrap must take at least two parameters, with Lookup first.
        if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
          throw new BootstrapMethodError();
        }
        Object made = bootstrap.invokeWithArguments(arguments);
        // Passes the result through an identity handle for the class in arguments[2], which casts
        // it to that class.
        return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
      }
      catch (Error error)
      {
        throw error;
      }
      catch (Throwable thrown)
      {
        throw new BootstrapMethodError(thrown);
      }
    }
    
    static LinkageError failure(ReflectiveOperationException thrown)
    {
      // A cause that is already a LinkageError is returned as is.
      if ((thrown.getCause() instanceof LinkageError)) {
        return (LinkageError)thrown.getCause();
      }
      // Defaults to IncompatibleClassChangeError, which the checks below replace with a more
      // specific kind.
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if ((thrown instanceof IllegalAccessException)) {
        error = new IllegalAccessError(thrown.getMessage());
      }
      if ((thrown instanceof NoSuchMethodException)) {
        error = new NoSuchMethodError(thrown.getMessage());
      }
      if ((thrown instanceof NoSuchFieldException)) {
        error = new NoSuchFieldError(thrown.getMessage());
      }
      // Chains the original cause if there is one, otherwise the reflective exception itself.
      error.initCause(thrown.getCause() == null ? thrown : (Throwable)thrown.getCause());
      return error;
    }
    
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable thrown)
      throws T
    {
      // Uses the same erased-cast rethrow as the outer class.
      throw (T)thrown;
    }
  }
}
