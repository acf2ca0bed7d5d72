/*
 * Holds a profile's username and password and passes four flags (remember-me, logged-in, session
 * and lock) to the listener of an AccountRecord. The flag keys are not literals. Each key comes
 * from a decryptSite method, which links a call site on first use, caches it in a CallSiteLinkage
 * cell and invokes its target with an (int, long) pair built from static fields. That target,
 * a(int, long), derives an 8-byte DES key from the long, decrypts the Base64 entry of
 * encryptedStrings at the int index and caches the text in decryptCache. The static initializer
 * must finish first: it computes the fields, sizes both arrays and fills encryptedStrings through
 * initStrings.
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

public class ProfileHolder {

    String username;

    String password;

    private static String[] decryptCache;
    private static String[] encryptedStrings;
    private static long keySeed;

    private static void initStrings() {
        try {
            keySeed = 9054811023045773780L;
            long hashKey = keySeed ^ 0xfc6ea5c08985465L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(hashKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((hashKey << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int l = 0; l < 1; l++) {
                switch(l) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",(byte) 85, 66);
                        encryptedStrings[1] = StringDecoder7.A("",(byte) 85, 65);
                        encryptedStrings[2] = StringDecoder7.F("",(byte) 85, 70);
                        encryptedStrings[3] = StringDecoder7.C("",(byte) 85, 67);
                        encryptedStrings[4] = StringDecoder7.E("",(byte) 85, 69);
                        encryptedStrings[5] = StringDecoder7.D("",(byte) 85, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",(byte) 85, 66);
                        encryptedStrings[1] = StringDecoder7.A("",(byte) 85, 65);
                        encryptedStrings[2] = StringDecoder7.C("",(byte) 85, 67);
                        encryptedStrings[3] = StringDecoder7.D("",(byte) 85, 68);
                        encryptedStrings[4] = StringDecoder7.C("",(byte) 85, 67);
                        encryptedStrings[5] = StringDecoder7.C("",(byte) 85, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",(byte) 85, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("",(byte) 85, 66);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static int lockMask;
    private static int sessionFlags;
    private static long keyG;
    private static long keyD;
    private static int keyc;
    private static long keyF;
    private static int flagBits = Integer.reverse(Integer.MIN_VALUE);
    private static int cacheSize;
    private static int sessionDefault;
    private static long sessionKey;
    private static int stateFlags;
    private static int keypart;
    private static int encryptedCount;
    private static int keyEnd;
    private static int lockDefault;
    private static long keyC;
    private static int flagsE;
    private static long keyA;
    private static int bitsA;
    /**
     * Receives every flag read and write through its listener; it is set only in the constructor.
     */
    final AccountRecord dispatcher;
    private static int flagsD;
    private static long loginKey;



    public ProfileHolder(AccountRecord dispatcher) {
        this.dispatcher = dispatcher;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isEmpty() {
        boolean empty;
        if (username == null && password == null) {
            empty = (stateFlags & 1) != 0;
        } else {
            empty = (flagBits & 1) != 0;
        }
        return empty;
    }

    public void setRememberMe(boolean rememberMe) {
        // bitsA is 3, so this key is the decrypted entry at index 3.
        dispatcher.listener.set(decryptSite0(bitsA, keyG ^ keyC), rememberMe);
    }

    public void setLoggedIn(boolean loggedIn) {
        // lockMask is 2, so the key is entry 2.
        dispatcher.listener.set(decryptSite1(lockMask, keyF), loggedIn);
    }

    public boolean hasSession() {
        // sessionFlags & keypart is 0 & -1 = 0, so the key is entry 0, and sessionDefault of 0
        // makes the fallback false.
        return dispatcher.listener.get(decryptSite2(sessionFlags & keypart, sessionKey), sessionDefault != 0);
    }

    public boolean isLocked() {
        // keyc & keyEnd is 1 & -1 = 1, so the key is entry 1, with a false fallback because
        // lockDefault is 0.
        return dispatcher.listener.get(decryptSite3(keyc & keyEnd, keyD), lockDefault != 0);
    }

    public void clearCredentials() {
        password = null;
        username = null;
        // flagsE is 4 and flagsD is 5, so entries 4 and 5 are removed from the listener after both
        // fields are cleared.
        dispatcher.listener.remove(decryptSite4(flagsE, keyA));
        dispatcher.listener.remove(decryptSite5(flagsD, loginKey));
    }
    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, escapes without being
     * declared or wrapped. The RuntimeException return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
static {
        // Order matters here: both arrays must be allocated before initStrings runs at the end,
        // because it writes into encryptedStrings.
        stateFlags = Integer.reverse(0);
        sessionFlags = Integer.reverse(0);
        // Rotating -1 by any amount gives -1, so keypart has every bit set and the & leaves
        // sessionFlags unchanged.
        keypart = (-1 >>> 136 | -1 << ~136 + 1) & ~0;
        sessionKey = Long.reverse(4004534689953256894L);
        sessionDefault = Integer.reverse(0);
        keyc = (8388608 >>> 247 | 8388608 << -247) & ~0;
        keyEnd = Integer.reverse(-1);
        keyD = Long.reverse(4004534689953256894L);
        lockDefault = (0 >>> 154 | 0 << ~154 + 1) & ~0;
        lockMask = (8388608 >>> 86 | 8388608 << ~86 + 1) & ~0;
        keyF = Long.reverse(4004534689953256894L);
        bitsA = 24 >>> 3 | 24 << ~3 + 1;
        keyG = Long.reverse(3139843561498121662L);
        keyC = Long.reverse(2017612633061982208L);
        flagsE = Integer.reverse(536870912);
        keyA = Long.reverse(4004534689953256894L);
        flagsD = Integer.reverse(-1610612736);
        loginKey = Long.reverse(4004534689953256894L);
        // Shift counts use only their low five bits: 242 acts as 18 and -242 acts as 14, so
        // 1572864 >>> 18 is 6 and the left shift falls off the top, giving a cacheSize of 6.
        cacheSize = (1572864 >>> 242 | 1572864 << -242) & ~0;
        // 36 acts as 4 and -36 as 28, so 96 >>> 4 is 6 and 96 << 28 is 0. Six slots cover indices
        // 0 to 5, which are the only indices initStrings fills and the decryptSite keys use.
        encryptedCount = (96 >>> 36 | 96 << ~36 + 1) & ~0;
        decryptCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }
 // Holds each lazily linked call site or the error raised while linking it.
 private static final class CallSiteLinkage {
  /**
   * Seven slots: cell 1 holds the bootstrap handle and cells 0 and 2 to 6 hold the call sites of
   * decryptSite0 to decryptSite5.
   */
  static final AtomicReferenceArray<CallSiteLinkage> cells;
  final Object value;
  final LinkageError error;
   static {
   cells = new AtomicReferenceArray<CallSiteLinkage>(7); }

  CallSiteLinkage(Object value, LinkageError error) {
   this.value = value;
 
   this.error = error;
 }
  /**
   * compareAndSet stores only into an empty cell, and the method returns whatever the cell then
   * holds. If two threads race, both use the first stored linkage, whether it is a value or an
   * error.
   */
  static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
   cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
 
   return cells.get(cell);
 }
  /**
   * Once a linkage error is cached, every later call throws that same error instead of retrying
   * the link.
   */
  Object get() {
   if (error != null) {
   throw error; }
 
   return value;
 }
  /**
   * The arguments are expected as lookup, name and MethodType. The result must be a CallSite whose
   * target type equals arguments[2], because the callers use invokeExact, which needs an exact
   * type match.
   */
  static Object site(MethodHandle bootstrap, Object... arguments) {
   try {
    Object made = bootstrap.invokeWithArguments(arguments);
     if (!(made instanceof CallSite)) {
    throw new ClassCastException(); }
 
     if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
    throw new WrongMethodTypeException(); }
 
     return made; }
 
   catch (Error error) { throw error;
   }  catch (Throwable thrown) {
   throw new BootstrapMethodError(thrown);
 } }
  /**
   * Only bootstrap handles taking at least two parameters, with Lookup first, are invoked. The
   * result is then passed through an identity handle for the class in arguments[2], which casts it
   * to that class.
   */
  static Object constant(MethodHandle bootstrap, Object... arguments) {
   try {
     if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {

     return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)); }
 
     throw new BootstrapMethodError(); }
 
   catch (Error error) { throw error;
   }  catch (Throwable thrown) {
   throw new BootstrapMethodError(thrown);
 } }


  /**
   * Turns a reflective exception into the matching linkage error: IllegalAccessException becomes
   * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException
   * becomes NoSuchFieldError, and others become IncompatibleClassChangeError. If the cause is
   * already a LinkageError, that cause is returned as it is.
   */
  static LinkageError failure(ReflectiveOperationException thrown) {
   if (thrown.getCause() instanceof LinkageError) {
   return (LinkageError)thrown.getCause(); }
 
 
   LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
 
   if (thrown instanceof IllegalAccessException) {
   error = new IllegalAccessError(thrown.getMessage()); }
 
   if (thrown instanceof NoSuchMethodException) {
   error = new NoSuchMethodError(thrown.getMessage()); }
 
   if (thrown instanceof NoSuchFieldException) {
   error = new NoSuchFieldError(thrown.getMessage()); }
 
   error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
 
   return error;
 } static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
  // The same unchecked rethrow as rethrow; the decryptSite methods use it so exceptions from a()
  // reach callers unwrapped.
  throw (T)thrown; } }
 // Links a call site to the static string lookup method a(int, long).
 private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
   try {
    MethodHandle target = lookup.findStatic(ProfileHolder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)6, 69), ProfileHolder.class.getClassLoader()));
     // asType adapts the found handle to the requested (int, long)String type so that the
     // invokeExact in the decryptSite methods matches. A MutableCallSite is returned so that
     // site() accepts it as a CallSite.
     return new MutableCallSite(target.asType(type)); }

   catch (Exception e) { throw new RuntimeException(StringDecoder7.E("", (byte)6, 69) + name + StringDecoder7.D("", (byte)6, 68) + type.toString(), e);
 } }
  /**
   * This is the signature site() invokes through bootstrapHandle with (lookup, name, type).
   */
  private static MethodType bootstrapType() {
   return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class }); }
  /**
   * Passed as arguments[2], this type is both what bootstrap adapts the target to and what site()
   * checks the target against.
   */
  private static MethodType decryptType() {
   return MethodType.methodType(String.class, new Class[] { int.class, long.class }); }

  /**
   * Uses cell 0. The first call links through bootstrapHandle and stores either the site or the
   * LinkageError; later calls reuse the stored entry. The target is then invoked with (i, l).
   */
  private static String decryptSite0(int i, long l) {
   CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
    try { linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
     catch (LinkageError thrown) { linked = CallSiteLinkage.keep(0, null, thrown); }
 }
   try {
   return (String) ((CallSite)linked.get()).getTarget().invokeExact(i, l);
 } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
 }

  /**
   * Uses cell 1, shared by all six call sites, so the static lookup happens once. A reflective
   * failure is converted by failure() and cached like any other linkage error.
   */
  private static MethodHandle bootstrapHandle() {
   CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
    try { linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ProfileHolder.class, "", bootstrapType()), null); }
     catch (ReflectiveOperationException thrown) { linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(thrown)); }
    catch (LinkageError thrown) { linked = CallSiteLinkage.keep(1, null, thrown); }
 }
   return (MethodHandle)linked.get();
 }
  /**
   * Same lazy-linking pattern as decryptSite0, using cell 6.
   */
  private static String decryptSite5(int i, long l) {
   CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
    if (linked == null) {
    try { linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
     catch (LinkageError thrown) { linked = CallSiteLinkage.keep(6, null, thrown); }
 }
   try {
   return (String) ((CallSite)linked.get()).getTarget().invokeExact(i, l);
 } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
 }
  /**
   * Same pattern, using cell 5.
   */
  private static String decryptSite4(int i, long l) {
   CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null) {
    try { linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
     catch (LinkageError thrown) { linked = CallSiteLinkage.keep(5, null, thrown); }
 }
   try {
   return (String) ((CallSite)linked.get()).getTarget().invokeExact(i, l);
 } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
 }
  /**
   * Same pattern, using cell 4.
   */
  private static String decryptSite3(int i, long l) {
   CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
    try { linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
     catch (LinkageError thrown) { linked = CallSiteLinkage.keep(4, null, thrown); }
 }
   try {
   return (String) ((CallSite)linked.get()).getTarget().invokeExact(i, l);
 } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
 }
  /**
   * Same pattern, using cell 3.
   */
  private static String decryptSite2(int i, long l) {
   CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
    try { linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
     catch (LinkageError thrown) { linked = CallSiteLinkage.keep(3, null, thrown); }
 }
   try {
   return (String) ((CallSite)linked.get()).getTarget().invokeExact(i, l);
 } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
 }
  /**
   * Same pattern, using cell 2.
   */
  private static String decryptSite1(int i, long l) {
   CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
    try { linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
     catch (LinkageError thrown) { linked = CallSiteLinkage.keep(2, null, thrown); }
 }
   try {
   return (String) ((CallSite)linked.get()).getTarget().invokeExact(i, l);
 } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
 }

  // Decrypts the string at the given index once and caches the result.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key is changed before the cache check, but a cached index returns early, so only the
    // first call for each index uses the key at all.
    key ^= 0x38L;
    long hashKey = key ^ 0xfc6ea5c08985465L;
    // index must be below 6 for both arrays. A cached entry skips cipher creation entirely.
    if (decryptCache[index] != null) {
        return decryptCache[index];
    }
    Cipher cipher;
    SecretKeyFactory factory;
    try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
    }
    catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte)112, 69));
    }
    byte[] keyBytes = new byte[8];
    // The key bytes are the eight bytes of hashKey in big-endian order. For example,
    // 0x0102030405060708 gives bytes 01 to 08, because the left shift by i*8 and then >>> 56
    // isolates byte i.
    keyBytes[0] = (byte)(hashKey >>> 56);
    for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte)((hashKey << (i * 8)) >>> 56);
    }
    cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
    // The stored text is Base64-decoded, decrypted, read as UTF-8 and cached. Concurrent first
    // calls on the same index may each decrypt it, but they write the same result.
    decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    return decryptCache[index];
}
}
