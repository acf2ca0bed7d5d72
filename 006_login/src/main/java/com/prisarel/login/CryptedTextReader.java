/*
 * Reads a file or an input stream line by line through LineReader and returns either the list of
 * lines or the lines joined into one string. The separator used for joining is one of two
 * encrypted strings. The static initializer sizes the two caches and fills encryptedStrings from
 * StringDecoder7. On first use, decryptSeparator or decryptSeparatorAlt links a call site through
 * a bootstrap handle and invokes it, and method a decrypts the requested entry and caches it.
 * LinkageCell stores each linked handle or call site, or the LinkageError from linking, in a
 * shared atomic array, so each cell is linked at most once.
 */
package com.prisarel.login;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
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
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptedTextReader {
  /**
   * Integer.reverse(0) is 0, so keyIndex & allBitsMask selects entry 0 for readFileText.
   */
  private static int keyIndex = Integer.reverse(0);
  
  private static String[] encryptedStrings;
  
  /**
   * XORed with the same constant used in a to form the DES key bytes in initEncryptedStrings.
   */
  private static long desKeySeed = 6180870827339792405L;
  
  private static String[] decryptedStrings;
  
  /**
   * Passed as the long argument along with entry 0; a XORs it with 115 and a constant before it
   * derives the key.
   */
  private static long separatorSeedAlt = Long.reverse(7350882056487527338L);
  
  /**
   * Integer.reverse(-1) keeps all 32 bits set, so masking with it leaves an index unchanged.
   */
  private static int allBitsMask = Integer.reverse(-1);
  
  /**
   * Reversing Integer.MIN_VALUE moves its single set bit to bit 0, giving index 1 for
   * readStreamText.
   */
  private static int separatorIndex = Integer.reverse(-2147483648);
  
  private static long separatorSeed = Long.reverse(7350882056487527338L);
  
  /**
   * Shift counts are masked to five bits, so both -240 and 240 shift by 16. 2^17 << 16 overflows
   * to 0 and 2^17 >>> 16 is 2, so the cache holds 2 strings.
   */
  private static int cacheSize = (131072 << -240 | 131072 >>> 240) & 0xFFFFFFFF;
  
  /**
   * Reversing 2^30 gives 2, which matches the two slots that initEncryptedStrings fills.
   */
  private static int encryptedCount = Integer.reverse(1073741824);
  
  static {
    // Both arrays must exist before initEncryptedStrings writes slots 0 and 1.
    decryptedStrings = new String[cacheSize];
    encryptedStrings = new String[encryptedCount];
    initEncryptedStrings();
  }
  
  /**
   * Joins the file's lines with decrypted entry 0. A missing or empty file gives the empty string.
   */
  public static String readFileText(File paramFile, Charset paramCharset) {
    List<String> list = readFileLines(paramFile, paramCharset);
    return String.join(decryptSeparatorAlt(keyIndex & allBitsMask, separatorSeedAlt), list);
  }
  
  @CheckReturnValue
  public static LineReader openFileReader(File paramFile, Charset paramCharset) {
    // The caller owns the returned reader and must close it. A file that cannot be opened surfaces
    // as an unchecked RuntimeException that wraps FileNotFoundException.
    try {
      return openStreamReader(new FileInputStream(paramFile), paramCharset);
    } catch (FileNotFoundException fileNotFoundException) {
      throw new RuntimeException(fileNotFoundException);
    } 
  }
  
  /**
   * Builds a MutableCallSite whose target is a static method of this class, adapted with asType to
   * the requested type so that invokeExact with (int, long) returning String matches. Any lookup
   * failure becomes a RuntimeException that names the requested name and type.
   */
  private static Object bootstrap(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType) {
    try {
      MutableCallSite mutableCallSite = new MutableCallSite(paramLookup.findStatic(CryptedTextReader.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)104, 68), CryptedTextReader.class.getClassLoader())).asType(paramMethodType));
      return mutableCallSite;
    } catch (Exception exception) {
      throw new RuntimeException(StringDecoder7.F("", (byte)104, 70) + paramString + StringDecoder7.E("", (byte)104, 69) + paramMethodType.toString(), exception);
    } 
  }
  
  public static List<String> readFileLines(File paramFile, Charset paramCharset) {
    ArrayList<String> arrayList = new ArrayList<>();
    // If the file does not exist, the empty list is returned without opening anything.
    // Try-with-resources closes the reader after the last line, and also when an exception is
    // thrown.
    if (paramFile.exists())
      try (LineReader lineReader = openFileReader(paramFile, paramCharset)) {
        String str;
        while ((str = lineReader.readLine()) != null)
          arrayList.add(str); 
      }  
    return arrayList;
  }
  
  private static void initEncryptedStrings() {
    try {
      long l = desKeySeed;
      // This XOR, together with the seed, yields the key long.
      l ^= 0x7C73EE5FE8F9DABAL;
      Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      byte[] arrayOfByte = new byte[8];
      // Splits the long big-endian into 8 bytes: byte i is (l << 8i) >>> 56, so byte 0 is the top
      // byte and byte 7 the lowest.
      arrayOfByte[0] = (byte)(int)(l >>> 56L);
      for (int i = 1; i < 8; i++)
        arrayOfByte[i] = (byte)(int)(l << i * 8 >>> 56L); 
      DESKeySpec keySpec = new DESKeySpec(arrayOfByte);
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
      // With count 1 the loop runs once, at index 0, and fills both slots of encryptedStrings.
      int count = 1;
      for (int index = 0; index < count; index++) {
        switch (index) {
          case 0:
            encryptedStrings[0] = StringDecoder7.C("", (byte)9, 67);
            encryptedStrings[1] = StringDecoder7.A("", (byte)9, 65);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.E("", (byte)9, 69);
            encryptedStrings[1] = StringDecoder7.F("", (byte)9, 70);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("", (byte)9, 68);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.D("", (byte)9, 68);
            break;
          default:
            break;
        } 
      } 
    } catch (Throwable throwable) {
      // Rethrows the original throwable unchanged, so a failure here makes class initialization
      // fail.
      throw $noException(throwable);
    } 
  }
  
  @CheckReturnValue
  public static LineReader openStreamReader(InputStream paramInputStream, Charset paramCharset) {
    return new LineReader(paramInputStream, paramCharset);
  }
  
  public static String readFileTextUtf8(File paramFile) {
    return readFileText(paramFile, StandardCharsets.UTF_8);
  }
  
  public static List<String> readStreamLinesUtf8(InputStream paramInputStream) {
    return readStreamLines(paramInputStream, StandardCharsets.UTF_8);
  }
  
  /**
   * Erasure makes the cast to T unchecked, so any throwable, checked or not, propagates as is. The
   * RuntimeException return type only lets callers write throw in front of the call.
   */
  private static <T extends Throwable> RuntimeException $noException(Throwable paramThrowable) throws T {
    throw (T)paramThrowable;
  }
  
  @CheckReturnValue
  public static LineReader openFileReaderUtf8(File paramFile) {
    return openFileReader(paramFile, StandardCharsets.UTF_8);
  }
  
  public static String readStreamText(InputStream paramInputStream, Charset paramCharset) {
    List<String> list = readStreamLines(paramInputStream, paramCharset);
    // Uses decrypted entry 1, selected by separatorIndex, as the separator.
    return String.join(decryptSeparator(separatorIndex, separatorSeed), list);
  }
  
  public static List<String> readFileLinesUtf8(File paramFile) {
    return readFileLines(paramFile, StandardCharsets.UTF_8);
  }
  
  /**
   * Cell 1 caches the bootstrap handle. A failed lookup is stored as a LinkageError, so every
   * later call rethrows that same error instead of retrying.
   */
  private static MethodHandle decryptHandle() {
    LinkageCell linkageCell = LinkageCell.cells.get(1);
    if (linkageCell == null)
      try {
        linkageCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(CryptedTextReader.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        // failure converts the reflective exception into the matching LinkageError.
        linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        linkageCell = LinkageCell.keep(1, null, linkageError);
      }  
    return (MethodHandle)linkageCell.get();
  }
  
  private static MethodType bootstrapType() {
    // Matches a bootstrap signature of lookup, name and type, returning Object.
    Class<?>[] clsArray = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, clsArray);
  }
  
  public static List<String> readStreamLines(InputStream paramInputStream, Charset paramCharset) {
    ArrayList<String> arrayList = new ArrayList<>();
    // The reader is closed when the loop ends or throws.
    try (LineReader lineReader = openStreamReader(paramInputStream, paramCharset)) {
      String str;
      while ((str = lineReader.readLine()) != null)
        arrayList.add(str); 
    } 
    return arrayList;
  }
  
  private static MethodType decryptType() {
    // (int index, long seed) returning String is the exact type that invokeExact requires of the
    // call site target.
    Class<?>[] clsArray = { int.class, long.class };
    return MethodType.methodType(String.class, clsArray);
  }
  
  /**
   * Links cell 2 on the first call and then invokes its target. decryptSeparator uses cell 0, so
   * the two methods link independent call sites.
   */
  private static String decryptSeparatorAlt(int paramInt, long paramLong) {
    LinkageCell linkageCell = LinkageCell.cells.get(2);
    if (linkageCell == null)
      try {
        linkageCell = LinkageCell.keep(2, LinkageCell.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError linkageError) {
        linkageCell = LinkageCell.keep(2, null, linkageError);
      }  
    try {
      // invokeExact needs the static types int and long plus the String cast to match decryptType
      // exactly; otherwise it throws WrongMethodTypeException.
      return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(paramInt, paramLong);
    } catch (Throwable throwable) {
      // pass rethrows exceptions from the target without wrapping them.
      throw LinkageCell.pass(throwable);
    } 
  }
  
  // Looked up by name from the bootstrap method
  private static String a(int paramInt, long paramLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Undoes the two XOR layers on the seed to get the DES key long.
    paramLong ^= 115L;
    paramLong ^= 0x7C73EE5FE8F9DABAL;
    // Each index is decrypted only once; later calls return the cached string.
    if (decryptedStrings[paramInt] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      } catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.E("", (byte)75, 69));
      } 
      byte[] arrayOfByte = new byte[8];
      // Uses the same big-endian byte split as initEncryptedStrings.
      arrayOfByte[0] = (byte)(int)(paramLong >>> 56L);
      for (int i = 1; i < 8; i++)
        arrayOfByte[i] = (byte)(int)(paramLong << i * 8 >>> 56L); 
      DESKeySpec keySpec = new DESKeySpec(arrayOfByte);
      cipher.init(2, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
      // encryptedStrings holds Base64 text. Decoding it, decrypting it and reading the bytes as
      // UTF-8 gives the returned string.
      decryptedStrings[paramInt] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[paramInt])), StandardCharsets.UTF_8);
    } 
    return decryptedStrings[paramInt];
  }
  
  private static String decryptSeparator(int paramInt, long paramLong) {
    LinkageCell linkageCell = LinkageCell.cells.get(0);
    // Cell 0 follows the same link-once-then-invoke pattern as cell 2.
    if (linkageCell == null)
      try {
        linkageCell = LinkageCell.keep(0, LinkageCell.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError linkageError) {
        linkageCell = LinkageCell.keep(0, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(paramInt, paramLong);
    } catch (Throwable throwable) {
      throw LinkageCell.pass(throwable);
    } 
  }
  
  public static String readStreamTextUtf8(InputStream paramInputStream) {
    return readStreamText(paramInputStream, StandardCharsets.UTF_8);
  }
  
  @CheckReturnValue
  public static LineReader openStreamReaderUtf8(InputStream paramInputStream) {
    return openStreamReader(paramInputStream, StandardCharsets.UTF_8);
  }
  
  // Lazily linked call sites and method handles, cached per cell
  private static final class LinkageCell {
    /**
     * Slots 0 and 2 hold the call sites for decryptSeparator and decryptSeparatorAlt; slot 1 holds
     * the bootstrap handle.
     */
    static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(3);
    
    final Object value;
    
    /**
     * A non-null error means linking failed, and get rethrows it.
     */
    final LinkageError error;
    
    LinkageCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    /**
     * compareAndSet keeps only the first cell stored for an index, so racing threads all return
     * that same stored cell even when their own attempt lost.
     */
    static LinkageCell keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new LinkageCell(value, error));
      return cells.get(cell);
    }
    
    Object get() {
      if (this.error != null)
        throw this.error; 
      return this.value;
    }
    
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object object = bootstrap.invokeWithArguments(arguments);
        if (!(object instanceof CallSite))
          throw new ClassCastException(); 
        // Rejects a call site whose target type differs from the requested MethodType, which is
        // arguments[2].
        if (!((CallSite)object).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException(); 
        return object;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // Requires the bootstrap to take at least two parameters with a Lookup first. arguments[2]
        // must be the Class that identity converts the result to.
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        Class<?> clazz = (Class<?>)arguments[2];
        return MethodHandles.identity(clazz).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    static LinkageError failure(ReflectiveOperationException thrown) {
      // A LinkageError cause is returned as is. Otherwise the exception maps to the matching
      // error, with IncompatibleClassChangeError as the default.
      if (thrown.getCause() instanceof LinkageError)
        return (LinkageError)thrown.getCause(); 
      LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException)
        linkageError = new IllegalAccessError(thrown.getMessage()); 
      if (thrown instanceof NoSuchMethodException)
        linkageError = new NoSuchMethodError(thrown.getMessage()); 
      if (thrown instanceof NoSuchFieldException)
        linkageError = new NoSuchFieldError(thrown.getMessage()); 
      // The cause becomes the exception's own cause, or the exception itself when it has none.
      linkageError.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
      return linkageError;
    }
    
    /**
     * Performs the same unchecked rethrow as $noException.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T)thrown;
    }
  }
}
