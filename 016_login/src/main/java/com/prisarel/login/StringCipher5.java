/*
 * Supplies encoded text through a lazily linked method-handle chain and uses it in a one-time
 * maintenance step. The static initializer derives the key fields and array sizes, then initTable
 * fills encryptedTable from StringDecoder7. Each decryptN method links its own call site once,
 * caching it in CallSiteLinkage.cells. That call site's target is the method a, which decodes one
 * Base64 table entry with a DESKeySpec key and caches the text in decryptedCache. deleteStaleFile
 * uses these strings for the marker file name and log text, stores through the loader and then
 * writes the marker, so later calls return early.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringCipher5 {
  private static int offsetE;
  
  private static long keyF;
  
  private static int flagQ;
  
  private static long keyI;
  
  /**
   * Per-index cache of decoded text, sized by tableSize; a null slot means that index has not been
   * decoded yet.
   */
  private static String[] decryptedCache;
  
  /**
   * Assigned in initTable and XORed with a fixed constant to form the key for the whole table.
   */
  private static long desSeed;
  
  private static long keyJ;
  
  private static int bitMaskB;
  
  private static long keyM;
  
  private static long keyO;
  
  private static int tableCount;
  
  private static long keyG;
  
  private static int tableSize;
  
  private static int flagH;
  
  private static long keyP;
  
  private static long keyL;
  
  /**
   * Base64 cipher text, filled only by initTable and read by a at the same index as
   * decryptedCache.
   */
  private static String[] encryptedTable;
  
  private static int flagN;
  
  private static long seedD;
  
  private static int baseMask = 0 >>> 0 | 0 << -0;
  
  private static int flagK;
  
  // Does nothing once the marker file exists; otherwise logs, stores and creates the marker file.
  public static void deleteStaleFile(nLoginBukkit plugin) {
    // The work only runs when ConfigDefaults.ensureFlagA has a loader that reports itself
    // available; otherwise the method returns without touching any file.
    AbstractPageLoader loader = ConfigDefaults.ensureFlagA.getLoader();
    if (loader != null && loader.isAvailable()) {
      // An available loader must be a CredentialsRowLoader here, otherwise the cast throws
      // ClassCastException.
      File pluginDataLocation = ((CredentialsRowLoader)loader).getDataFile();
      // The marker file's name is resolved through decrypt0 and placed inside the loader's data
      // folder.
      File file = new File(pluginDataLocation, decrypt0(baseMask & bitMaskB, seedD));
      if (file.exists())
        return; 
      // MessageSender.isEnabled() picks one of two message variants, and each wraps the action's
      // name between two resolved strings; every key argument is the XOR of a pair set in the
      // static initializer.
      LoginLogger.logMessage(MessageSender.isEnabled() ? (decrypt1(offsetE, keyF ^ keyG) + ConfigDefaults.ensureFlagA.getName() + decrypt2(flagH, keyI ^ keyJ)) : (decrypt3(flagK, keyL ^ keyM) + ConfigDefaults.ensureFlagA.getName() + decrypt4(flagN, keyO ^ keyP)));
      // The flag argument is true whenever flagQ is non-zero.
      loader.store(null, (flagQ != 0));
      try {
        // The marker is created only after store returns, so if store throws, no marker exists and
        // the next call runs the whole step again.
        FileStreams.createFile(file);
      } catch (IOException e) {
        // The checked IOException is rethrown unchecked, so a failure to create the marker reaches
        // the caller.
        throw new RuntimeException(e);
      } 
    } 
  }
  
  static {
    // Each field is derived from a literal by bit rotation or Long/Integer.reverse; order matters
    // only at the end, where both arrays must be allocated before initTable writes into
    // encryptedTable.
    bitMaskB = (-1 >>> 230 | -1 << ~230 + 1) & ~0;
    seedD = Long.reverse(6028834036562277260L);
    offsetE = (536870912 >>> 93 | 536870912 << ~93 + 1) & ~0;
    keyF = Long.reverse(-888694991078804596L);
    keyG = Long.reverse(-6917529027641081856L);
    flagH = Integer.reverse(1073741824);
    keyI = Long.reverse(-888694991078804596L);
    keyJ = Long.reverse(-6917529027641081856L);
    flagK = Integer.reverse(-1073741824);
    keyL = Long.reverse(-888694991078804596L);
    keyM = Long.reverse(-6917529027641081856L);
    flagN = Integer.reverse(536870912);
    keyO = Long.reverse(-888694991078804596L);
    keyP = Long.reverse(-6917529027641081856L);
    flagQ = 1073741824 >>> 222 | 1073741824 << ~222 + 1;
    tableSize = 40960 >>> 109 | 40960 << -109;
    tableCount = Integer.reverse(-1610612736);
    decryptedCache = new String[tableSize];
    encryptedTable = new String[tableCount];
    initTable();
  }
  
  /**
   * Bootstrap for the decrypt call sites: it finds a static method of this class by name and a
   * descriptor string from StringDecoder7. It then adapts that method to invokedType and wraps it
   * in a MutableCallSite.
   */
  private static Object bootstrapStatic(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
    try {
      return new MutableCallSite(caller.findStatic(StringCipher5.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), 
            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)99, 67), StringCipher5.class.getClassLoader()))
        .asType(invokedType));
    } catch (Exception e) {
      // Any lookup or adaptation failure becomes a RuntimeException whose message includes the
      // requested name and type, keeping the original as the cause.
      throw new RuntimeException(StringDecoder7.D("", (byte)99, 68) + invokedName + StringDecoder7.F("", (byte)99, 70) + invokedType.toString(), e);
    } 
  }
  
  // Looked up by its name "a" from bootstrapStatic.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is XORed with two constants before it is split into key bytes.
    long keyPacked = key ^ 0x5L ^ 0xE50529B1C361903FL;
    // Each index is decoded at most once on the cached path; later calls return the stored String
    // without building a cipher.
    if (decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.A("", (byte)62, 65));
      } 
      // The packed long is split big-endian. For example, 0x1122334455667788L gives bytes 0x11,
      // 0x22 through 0x88: for i = 1, shifting left 8 drops 0x11 and >>> 56 leaves 0x22.
      byte[] keyBuffer = new byte[8];
      keyBuffer[0] = (byte)(int)(keyPacked >>> 56L);
      for (int i = 1; i < 8; i++)
        keyBuffer[i] = (byte)(int)(keyPacked << i * 8 >>> 56L); 
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, secretKeyFactory
          .generateSecret(new DESKeySpec(keyBuffer)), new IvParameterSpec(new byte[8], 0, 8));
      // The table entry is Base64-decoded, decrypted and read as UTF-8 before being cached.
      decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
    } 
    return decryptedCache[index];
  }
  
  private static void initTable() {
    try {
      desSeed = 3588288000290543055L;
      // The table-wide key is derived the same way as in a, from desSeed instead of a
      // caller-supplied key.
      long keyPacked = desSeed ^ 0xE50529B1C361903FL;
      Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      byte[] keyBuffer = new byte[8];
      keyBuffer[0] = (byte)(int)(keyPacked >>> 56L);
      for (int i = 1; i < 8; i++)
        keyBuffer[i] = (byte)(int)(keyPacked << i * 8 >>> 56L); 
      cipher.init(2, secretKeyFactory
          .generateSecret(new DESKeySpec(keyBuffer)), new IvParameterSpec(new byte[8], 0, 8));
      // With count fixed at 1, the loop runs only for index 0, so the case 0 branch fills entries
      // 0 to 4.
      int count = 1;
      for (int index = 0; index < count; index++) {
        switch (index) {
          case 0:
            encryptedTable[0] = StringDecoder7.B("", (byte)98, 66);
            encryptedTable[1] = StringDecoder7.D("", (byte)98, 68);
            encryptedTable[2] = StringDecoder7.D("", (byte)98, 68);
            encryptedTable[3] = StringDecoder7.E("", (byte)98, 69);
            encryptedTable[4] = StringDecoder7.A("", (byte)98, 65);
            break;
          case 1:
            encryptedTable[0] = StringDecoder7.D("", (byte)98, 68);
            encryptedTable[1] = StringDecoder7.B("", (byte)98, 66);
            encryptedTable[2] = StringDecoder7.A("", (byte)98, 65);
            encryptedTable[3] = StringDecoder7.E("", (byte)98, 69);
            encryptedTable[4] = StringDecoder7.C("", (byte)98, 67);
            break;
          case 2:
            encryptedTable[0] = StringDecoder7.C("", (byte)98, 67);
            break;
          case 4:
            encryptedTable[0] = StringDecoder7.D("", (byte)98, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Any failure, checked or not, is rethrown as is through sneakyThrow, so class
      // initialization fails with the original throwable.
      throw sneakyThrow(thrown);
    }
  }
  
  /**
   * Because of generic erasure, the cast does nothing at run time, so a checked throwable escapes
   * without being declared. The RuntimeException return type lets callers write throw
   * sneakyThrow(...).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
  
  /**
   * Links cell 0 on first use by running the bootstrap with this class's lookup and the (int,
   * long)String type, then calls the target. A LinkageError raised while linking is cached, so
   * every later call rethrows it without retrying.
   */
  private static String decrypt0(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null)
      try {
        linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(0, null, error);
      }  
    try {
      // invokeExact needs the target type to be exactly (int, long)String; site has already
      // checked that it equals decryptType.
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      // Exceptions from the target, checked ones included, are rethrown unchanged through pass.
      throw CallSiteLinkage.pass(t);
    } 
  }
  
  /**
   * Resolves the bootstrap method handle once and caches it in cell 1, where all five decrypt
   * methods share it.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null)
      try {
        linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringCipher5.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        // Reflective lookup failures are turned into the matching LinkageError so they can be
        // cached and rethrown like linkage errors.
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(1, null, error);
      }  
    return (MethodHandle)linked.get();
  }
  
  private static MethodType bootstrapType() {
    Class[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }
  
  private static MethodType decryptType() {
    Class[] parameters = { int.class, long.class };
    return MethodType.methodType(String.class, parameters);
  }
  
  /**
   * Works like decrypt0 but keeps its call site in cell 2.
   */
  private static String decrypt1(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null)
      try {
        linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(2, null, error);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    } 
  }
  
  /**
   * Works like decrypt0 but keeps its call site in cell 3.
   */
  private static String decrypt2(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null)
      try {
        linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(3, null, error);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    } 
  }
  
  /**
   * Works like decrypt0 but keeps its call site in cell 4.
   */
  private static String decrypt3(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null)
      try {
        linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(4, null, error);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    } 
  }
  
  /**
   * Works like decrypt0 but keeps its call site in cell 5.
   */
  private static String decrypt4(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null)
      try {
        linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(5, null, error);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    } 
  }
  
  /**
   * Holds the one-time result of a linking step, which is either a value or the LinkageError it
   * raised.
   */
  private static final class CallSiteLinkage {
    /**
     * Cell 1 holds the bootstrap handle; cells 0 and 2 to 5 hold the call sites for decrypt0 to
     * decrypt4.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
    
    final Object value;
    
    final LinkageError error;
    
    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet keeps the first result stored; a thread that loses a race throws its own
      // result away and returns the stored one.
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }
    
    Object get() {
      // A cached failure is thrown again on every access, so a broken link fails the same way each
      // time.
      if (this.error != null)
        throw this.error; 
      return this.value;
    }
    
    /**
     * arguments must be the lookup, the name and the MethodType, in that order. Errors pass
     * through unchanged, and any other throwable becomes a BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object result = bootstrap.invokeWithArguments(arguments);
        if (!(result instanceof java.lang.invoke.CallSite))
          throw new ClassCastException(); 
        // The linked target must have exactly the requested type, since the caller uses
        // invokeExact.
        if (!((java.lang.invoke.CallSite)result).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException(); 
        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      } 
    }
    
    /**
     * Requires a bootstrap whose first parameter is a Lookup. It then passes the bootstrap's
     * result through an identity handle for the class in arguments[2], which casts the value to
     * that class.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap
          .type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class)arguments[2]).invoke(
            bootstrap.invokeWithArguments(arguments));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      } 
    }
    
    /**
     * Uses the cause directly when it is already a LinkageError. Otherwise it maps the exception
     * to IllegalAccessError, NoSuchMethodError, NoSuchFieldError or IncompatibleClassChangeError,
     * keeping the cause, or the exception itself when there is none.
     */
    static LinkageError failure(ReflectiveOperationException exception) {
      if (exception.getCause() instanceof LinkageError)
        return (LinkageError)exception.getCause(); 
      LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException)
        error = new IllegalAccessError(exception.getMessage()); 
      if (exception instanceof NoSuchMethodException)
        error = new NoSuchMethodError(exception.getMessage()); 
      if (exception instanceof NoSuchFieldException)
        error = new NoSuchFieldError(exception.getMessage()); 
      error.initCause((exception.getCause() != null) ? exception.getCause() : exception);
      return error;
    }
    
    /**
     * Works like sneakyThrow: it rethrows any throwable unchecked and gives callers a
     * RuntimeException to throw.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T)t;
    }
  }
}
