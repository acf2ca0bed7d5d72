/*
 * Converts DatabaseType values to and from a JSONObject, storing the enum under one key whose name
 * is produced at run time rather than written out. Key names come from a two-slot string table:
 * the static block fills it with encoded entries, and method a decrypts an entry on first use and
 * caches the text. The adapter reaches a through dynamic call sites built by the bootstrap c. Each
 * site is linked once and kept, together with any linkage error, in a shared three-cell array. The
 * static block must finish before INSTANCE is used, because every key lookup reads the arrays it
 * allocates.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.DatabaseType;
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

public class DatabaseTypeAdapter implements JsonAdapter<DatabaseType> {
  /**
   * Table index for the key that fromJson reads; Integer.reverse(Integer.MIN_VALUE) moves bit 31
   * to bit 0, giving 1.
   */
  private static int siteSeedA;
  /**
   * Seed passed with index 0 when toJson builds its key; a XORs it with two constants to form that
   * entry's decryption key.
   */
  private static long siteSeedB;
  /**
   * Shared instance, created last in the static block, after the string table exists.
   */
  public static final DatabaseTypeAdapter INSTANCE;
  private static int linkCount;
  /**
   * Table index for toJson's key: Integer.reverse(0) is 0.
   */
  private static int sitePrefixKey = Integer.reverse(0);
  private static String[] encryptedStrings;
  /**
   * Together with siteKeyE it forms fromJson's seed, which fromJson passes as siteKeyD ^ siteKeyE.
   */
  private static long siteKeyD;
  private static long siteKeyE;
  private static int cacheSize;
  /**
   * Lazily filled cache parallel to encryptedStrings; a null slot means that entry has not been
   * decrypted yet.
   */
  private static String[] decryptedStrings;
  private static long cipherKey;
  
  @Override
  public Class<?> getType() {
    return DatabaseType.class;
  }
  
  @Override
  public DatabaseType fromJson(@Nonnull JSONObject json) {
    // The key name is table entry 1, fetched through the call site in cell 0; getEnum then reads
    // that key as a DatabaseType.
    return (DatabaseType)json.getEnum(DatabaseType.class, decryptSiteKey(siteSeedA, siteKeyD ^ siteKeyE));
  }
  
  @Override
  public JSONObject toJson(@Nonnull DatabaseType value) {
    JSONObject json = new JSONObject();
    // The key name is table entry 0, fetched through the call site in cell 2; the enum itself is
    // stored as the value.
    json.put(decryptSiteName(sitePrefixKey, siteSeedB), value);
    return json;
  }
  
  // Bootstrap for the dynamic call sites; resolved by its name "c".
  private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      // Wraps the found handle in a MutableCallSite after asType adapts it to the requested type,
      // which both callers give as (int, long) String; the name argument is used only in the error
      // message.
      return new MutableCallSite(caller
          .findStatic(
            DatabaseTypeAdapter.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), 
            MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04d6\u04f8\u04fa\u04da\u04fe\u051d\u0515\u052b\u0517\u04e6\u0524\u051a\u0528\u0522\u04eb\u0510\u0532\u0531\u0529\u052f\u0529\u04fe", (byte)83, 68), DatabaseTypeAdapter.class
              .getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      // Any lookup or adaptation failure becomes an unchecked exception naming the requested site
      // and type, with the original as its cause.
      throw new RuntimeException(StringDecoder7.C("\u0511\u051e\u051d\u04e0\u0520\u051c\u0517\u0520\u052b\u051a\u04e7\u0525\u0529\u0522\u0525\u052b\u04ed\u0872\u0874\u0886\u0880\u0863\u0884\u0886\u087c\u0887\u0887\u087c\u088e\u0892\u0506", (byte)83, 67) + name + StringDecoder7.B("\u015f", (byte)83, 66) + type
          .toString(), e);
    } 
  }
  
  // Decrypts the string table entry at the given index once and caches it; resolved by its name "a".
  private static String a(int siteHint, long siteHintSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Each entry's key comes from the caller's seed XORed with two fixed constants, so a wrong
    // seed yields a wrong key.
    long key = siteHintSeed ^ 0x65L ^ 0xDF90C2D43907F905L;
    // Decrypts only on the first request for an index; later calls return the cached text.
    if (decryptedStrings[siteHint] == null) {
      Cipher src;
      SecretKeyFactory desKeyFactory;
      try {
        src = Cipher.getInstance(new String(new byte[] { 
                68, 69, 83, 47, 67, 66, 67, 47, 
                80, 75, 67, 83, 53, 80, 97, 100, 
                100, 105, 110, 103 }, 
              StandardCharsets.UTF_8));
        desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // The RuntimeException carries only a message, not the underlying exception.
        throw new RuntimeException(StringDecoder7.F("\u0569\u0576\u0575\u0538\u0578\u0574\u056f\u0578\u0583\u0572\u053f\u057d\u0581\u057a\u057d\u0583\u0545\u08ca\u08cc\u08de\u08d8\u08bb\u08dc\u08de\u08d4\u08df\u08df\u08d4\u08e6\u08ea", (byte)74, 70));
      } 
      // Key bytes are the long's bytes, most significant first.
      byte[] desKeyData = new byte[8];
      int i = 0;
      // Example for the loop below: for i = 1 the value is shifted left 8 and then right 56, which
      // keeps bits 55..48 as byte 1.
      desKeyData[i] = (byte)(int)(key >>> 56L);
      for (i = 1; i < 8; i++) {
        desKeyData[i] = (byte)(int)(key << i * 8 >>> 56L);
      }
      DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
      SecretKey desKeyGen = desKeyFactory.generateSecret(desKeySpec);
      // Mode 2 is Cipher.DECRYPT_MODE; the IV is 8 bytes, one DES block.
      src.init(2, desKeyGen, new IvParameterSpec(new byte[8]));
      // The entry is Base64-decoded, decrypted and read as UTF-8, then stored in the cache before
      // it is returned.
      decryptedStrings[siteHint] = new String(src.doFinal(Base64.getDecoder().decode(encryptedStrings[siteHint])), 
          StandardCharsets.UTF_8);
    } 
    return decryptedStrings[siteHint];
  }
  
  /**
   * Throws any Throwable without declaring it, because T is inferred as an unchecked type at the
   * call site; the RuntimeException return type lets callers write throw rethrowUnchecked(...).
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
    throw (T) throwable;
  }
  
  static {
    // Order matters here: seeds and sizes are set first, then both arrays are allocated, then the
    // table is filled, and only then is INSTANCE created.
    siteSeedB = Long.reverse(6515033657238177899L);
    siteSeedA = Integer.reverse(Integer.MIN_VALUE);
    siteKeyD = Long.reverse(-258380182327048085L);
    siteKeyE = Long.reverse(-6485183463413514240L);
    // Integer.reverse(1073741824) moves bit 30 to bit 1, giving cacheSize = 2.
    cacheSize = Integer.reverse(1073741824);
    // This rotates 2^28 right by 219. Shift counts use only the low five bits, so >>> 27 gives 2
    // and << 5 overflows to 0. The result is 2, and masking with 0xFFFFFFFF, which is int -1,
    // changes nothing.
    linkCount = (268435456 >>> 219 | 268435456 << (~219 + 1)) & 0xFFFFFFFF;
    decryptedStrings = new String[cacheSize];
    encryptedStrings = new String[linkCount];
    initEncryptedStrings();
    INSTANCE = new DatabaseTypeAdapter();
  }
  
  private static String decryptSiteKey(int siteHint, long siteHintSeed) {
    // Cell 0 holds this method's call site; it is linked on first use, and a LinkageError is
    // stored so that later calls fail the same way.
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
    if (linkage == null)
      try {
        // keep stores only if the cell is still empty and returns whatever the cell holds, so
        // threads racing to link all use the first stored site.
        linkage = CallSiteLinkage.keep(0, 
            CallSiteLinkage.site(
              bootstrapHandle(), 
              MethodHandles.lookup(), "\u3e80", 
              decryptType()), null);
      }
      catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(0, null, error);
      }  
    try {
      // invokeExact needs the call's static type to be exactly (int, long) String, which the int
      // and long arguments and the String cast supply; failures are rethrown unchanged through
      // pass.
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(siteHint, siteHintSeed);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    } 
  }
  
  private static void initEncryptedStrings() {
    try {
      cipherKey = -3021168867852396993L;
      long key2 = cipherKey ^ 0xDF90C2D43907F905L;
      Cipher src = Cipher.getInstance(new String(new byte[] { 
              68, 69, 83, 47, 67, 66, 67, 47, 
              80, 75, 67, 83, 53, 80, 97, 100, 
              100, 105, 110, 103 }, 
            StandardCharsets.UTF_8));
      SecretKeyFactory desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 
              68, 69, 83 }, 
              StandardCharsets.UTF_8));
      byte[] desKeyData = new byte[8];
      int j = 0;
      desKeyData[j] = (byte)(int)(key2 >>> 56L);
      for (j = 1; j < 8; j++) {
        desKeyData[j] = (byte)(int)(key2 << j * 8 >>> 56L);
      }
      DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
      SecretKey desKeyGen = desKeyFactory.generateSecret(desKeySpec);
      src.init(2, desKeyGen, new IvParameterSpec(new byte[8]));
      // With the bound at 1 the loop runs once, with p = 0, so case 0 fills both slots of the
      // two-entry table.
      int i = 1;
      for (int p = 0; p < i; p++) {
        switch (p) {
          case 4:
            encryptedStrings[0] = StringDecoder7.F("\u0516\u051b\u052a\u0540\u0525\u051a\u0521\u0547\u0525\u053e\u0541\u050a\u0549\u0530\u0553\u0557\u0521\u0529\u0527\u0538\u0531\u0536\u0523\u0524", (byte)20, 70);
            break;
          case 0:
            encryptedStrings[0] = StringDecoder7.F("\u0515\u0519\u050b\u050c\u050b\u0529\u052e\u0540\u0525\u052a\u0512\u0518", (byte)20, 70);
            encryptedStrings[1] = StringDecoder7.A("\u00ec\u00f0\u00e2\u00e3\u00e2\u0100\u0105\u0117\u00fc\u0101\u00e9\u00ef", (byte)20, 65);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.F("\u0500\u053c\u050a\u0506\u0540\u052d\u051a\u050e\u0541\u051f\u051b\u0518", (byte)20, 70);
            encryptedStrings[1] = StringDecoder7.F("\u054a\u051e\u0509\u04fe\u0507\u054a\u053b\u0520\u052a\u050a\u0523\u0518", (byte)20, 70);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("\u0429\u046b\u044d\u046c\u043a\u042e\u0463\u044a\u0428\u0473\u0474\u0440\u0466\u0434\u0466\u0435\u0465\u045c\u0452\u047b\u047b\u0456\u0432\u0454\u0475\u0479\u046e\u0473\u045f\u0460\u045c\u0443", (byte)20, 68);
            break;
        } 
      } 
    } catch (Throwable cae) {
      // Any failure while setting up the cipher or the table escapes unchecked and fails class
      // initialisation.
      throw rethrowUnchecked(cae);
    } 
  }
  
  /**
   * Holds one linked result or the LinkageError that stopped it; cells 0 and 2 hold the call sites
   * of decryptSiteKey and decryptSiteName, and cell 1 holds the bootstrap handle.
   */
  private static final class CallSiteLinkage {
    final Object value;
    
    final LinkageError error;
    
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
    
    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    /**
     * compareAndSet lets the first writer win; every caller gets that winner back, even one whose
     * own result was dropped.
     */
    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }
    
    /**
     * A stored error is rethrown on every access, so a failed link is never retried.
     */
    Object get() {
      if (this.error != null)
        throw this.error; 
      return this.value;
    }
    
    /**
     * Calls the bootstrap with (lookup, name, type) and checks that the result is a CallSite whose
     * target type equals args[2]; Errors pass through and any other throwable is wrapped in
     * BootstrapMethodError.
     */
    static Object site(MethodHandle boot, Object... args) {
      try {
        Object value = boot.invokeWithArguments(args);
        if (!(value instanceof CallSite))
          throw new ClassCastException(); 
        CallSite site = (CallSite)value;
        if (!site.getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException(); 
        return site;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      } 
    }
    
    /**
     * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
     * parameters, invokes it, and passes the result through an identity handle on the class in
     * args[2], which casts it to that class.
     */
    static Object constant(MethodHandle boot, Object... args) {
      try {
        if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class)args[2]).invoke(boot.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      } 
    }
    
    /**
     * A LinkageError cause is returned as it is. Otherwise IllegalAccess, NoSuchMethod and
     * NoSuchField exceptions map to their Error forms, and anything else maps to
     * IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException reason) {
      if (reason.getCause() instanceof LinkageError)
        return (LinkageError)reason.getCause(); 
      LinkageError error = new IncompatibleClassChangeError(reason.getMessage());
      if (reason instanceof IllegalAccessException)
        error = new IllegalAccessError(reason.getMessage()); 
      if (reason instanceof NoSuchMethodException)
        error = new NoSuchMethodError(reason.getMessage()); 
      if (reason instanceof NoSuchFieldException)
        error = new NoSuchFieldError(reason.getMessage()); 
      // The new error's cause is the original cause when one exists, else the reflective exception
      // itself.
      error.initCause((reason.getCause() == null) ? reason : reason.getCause());
      return error;
    }
    
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }
  
  private static MethodHandle bootstrapHandle() {
    // Looks up c once and caches the handle in cell 1; a reflective failure is converted by
    // failure and cached, so every later call throws it.
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(1, 
            MethodHandles.lookup()
            .findStatic(DatabaseTypeAdapter.class, "c", bootstrapType()), null);
      }
      catch (ReflectiveOperationException reason) {
        linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reason));
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(1, null, error);
      }  
    return (MethodHandle)linkage.get();
  }
  
  private static MethodType bootstrapType() {
    // Matches c's signature (Lookup, String, MethodType) Object exactly, as findStatic requires.
    Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, params);
  }
  
  private static MethodType decryptType() {
    // Type of both decrypt call sites, (int, long) String, the same as a's signature.
    Class<?>[] params = { int.class, long.class };
    return MethodType.methodType(String.class, params);
  }
  
  private static String decryptSiteName(int siteHint, long siteHintSeed) {
    // Links the same way as decryptSiteKey but uses cell 2, giving a separate call site over the
    // same target.
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
    if (linkage == null)
      try {
        linkage = CallSiteLinkage.keep(2, 
            CallSiteLinkage.site(
              bootstrapHandle(), 
              MethodHandles.lookup(), "\u3e80", 
              decryptType()), null);
      }
      catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(2, null, error);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(siteHint, siteHintSeed);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    } 
  }
}
