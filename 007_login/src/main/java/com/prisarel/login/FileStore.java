/*
 * Deletes outdated plugin files. deleteOldJars scans an update folder for other jars whose
 * embedded YAML names this plugin and deletes them. cleanFile walks a file or directory tree and
 * deletes files past an age threshold. File suffixes, YAML keys, entry names and log text are not
 * literals here; each comes from a decryptSite method. That method links once, through
 * CallSiteLinkage and bootstrap, to a static String(int, long) method, and a has that shape and
 * decrypts an entry of encryptedStrings into the decryptedStrings cache. The static initializer
 * must size both arrays and fill encryptedStrings before any decryptSite call runs.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.SafeConstructor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Every member is static, so the string caches and linkage cells are shared by all callers loaded
 * through the same class loader.
 */
public class FileStore {

    /**
     * Base64 ciphertext entries indexed by the id that reaches a, filled once by
     * initEncryptedStrings during class initialization.
     */
    private static String[] encryptedStrings;

    /**
     * Lazy cache of decoded text parallel to encryptedStrings; a null slot means that index has
     * not been decrypted yet.
     */
    private static String[] decryptedStrings;

    /**
     * Length of encryptedStrings, computed in the static initializer before the array is
     * allocated.
     */
    private static int encryptedLength;

    /**
     * Length of decryptedStrings; any id passed to a must be below both this and encryptedLength
     * or the array access throws.
     */
    private static int cacheLenAw;

    private static int zeroIndex;

    private static int decodedStrings;

    /**
     * Used as the list index in readYamlFromJar's stream null check, so it must stay 0, which
     * Integer.reverse(0) gives.
     */
    private static int flagZero;

    private static int zeroInt;

    /**
     * Used as the list index in readYamlFromJar's jar null check and, like flagZero, must remain
     * 0.
     */
    private static int sizeOne;

    private static int indexZero;

    private static int errorIndexAt;

    private static int formatCountAv;

    /**
     * Assigned inside initEncryptedStrings rather than in the static initializer, then XORed to
     * form the DES key.
     */
    private static long desKeySeed;

    /**
     * Passed to FileUtils.isOlderThan as the age threshold in cleanFile.
     */
    private static long siteSeedA;

    private static int siteKeyA;

    private static long siteKeyB;

    private static long siteSeedB;

    private static int siteMaskB;

    private static long siteMaskA;

    private static int stringCount;

    private static long cacheSize;

    private static int loopStartO;

    private static long parentSeed;

    private static long seedR;

    private static int siteMaskS;

    private static int siteKeyT;

    private static int siteIdxW;

    private static long seedU;

    private static int flagsMask;

    private static long fileNameSeed;

    private static int maskY;

    private static int maskZ;

    private static long seedAa;

    private static int maskAb;

    private static long context;

    private static long seedAd;

    private static int maskAe;

    private static long pathSeedF;

    private static long seedAg;

    private static int emptyArgCount;

    private static int formatIndexAi;

    private static long seedAj;

    private static long seedAk;

    private static int argIndexAl;

    private static long seedAm;

    private static long seedAn;

    private static int mapIndexAo;

    private static int maskAp;

    private static long seedAq;

    private static int noArgsAr;

    private static int siteMaskAs;

    private static long seedAu;


  static {
      // For an int, x >>> n | x << -n rotates right by n mod 32, and ~n + 1 equals -n; rotating 0
      // by 133 (that is, by 5) still gives 0.
      zeroIndex = 0 >>> 133 | 0 << ~133 + 1;
      decodedStrings = Integer.reverse(0);
      flagZero = Integer.reverse(0);
      zeroInt = Integer.reverse(0);
      sizeOne = Integer.reverse(0);
      indexZero = Integer.reverse(0);
      // Long.reverse flips the bit order of the literal; several long fields are later XORed in
      // pairs, such as parentSeed ^ seedR, so only the combined value reaches a.
      siteSeedA = Long.reverse(5486945274691584L);
      siteKeyA = Integer.reverse(0);
      siteKeyB = Long.reverse(4544508194057111288L);
      siteSeedB = Long.reverse(-1873497444986126336L);
      siteMaskB = 536870912 >>> 125 | 536870912 << ~125 + 1;
      siteMaskA = Long.reverse(4544508194057111288L);
      cacheSize = Long.reverse(-1873497444986126336L);
      stringCount = Integer.reverse(0);
      // Another right rotation: for an int the distance -55 is taken mod 32, so this rotates
      // 16777216 by 23 bits.
      loopStartO = (16777216 >>> 55) | (16777216 << -55);
      parentSeed = Long.reverse(4544508194057111288L);
      seedR = Long.reverse(-1873497444986126336L);
      siteMaskS = (24576 >>> 77) | (24576 << -77);
      siteKeyT = Integer.reverse(-1);
      seedU = Long.reverse(-2805366397811538184L);
      flagsMask = (0 >>> 93 | 0 << -93) & ~0;
      siteIdxW = Integer.reverse(536870912);
      fileNameSeed = Long.reverse(-2805366397811538184L);
      maskY = (1073741825 >>> 158 | 1073741825 << -158) & ~0;
      maskZ = Integer.reverse(-1);
      seedAa = Long.reverse(-2805366397811538184L);
      maskAb = Integer.reverse(1610612736);
      context = Long.reverse(4544508194057111288L);
      seedAd = Long.reverse(-1873497444986126336L);
      maskAe = Integer.reverse(-536870912);
      pathSeedF = Long.reverse(4544508194057111288L);
      seedAg = Long.reverse(-1873497444986126336L);
      emptyArgCount = Integer.reverse(0);
      formatIndexAi = (4096 >>> 73 | 4096 << -73) & ~0;
      seedAj = Long.reverse(4544508194057111288L);
      seedAk = Long.reverse(-1873497444986126336L);
      argIndexAl = Integer.reverse(-1879048192);
      seedAm = Long.reverse(4544508194057111288L);
      seedAn = Long.reverse(-1873497444986126336L);
      mapIndexAo = 40 >>> 98 | 40 << ~98 + 1;
      maskAp = -1 >>> 161 | -1 << -161;
      seedAq = Long.reverse(-2805366397811538184L);
      noArgsAr = (0 >>> 126 | 0 << ~126 + 1) & ~0;
      siteMaskAs = 22 >>> 161 | 22 << -161;
      errorIndexAt = Integer.reverse(-1);
      seedAu = Long.reverse(-2805366397811538184L);
      formatCountAv = 0 >>> 45 | 0 << ~45 + 1;
      cacheLenAw = Integer.reverse(805306368);
      encryptedLength = 1572864 >>> 209 | 1572864 << ~209 + 1;

      // Both arrays must exist before initEncryptedStrings writes into encryptedStrings; otherwise
      // class initialization would fail on a null array.
      decryptedStrings = new String[cacheLenAw];
      encryptedStrings = new String[encryptedLength];

      // Runs last so every field above is already set; if it throws, class initialization fails
      // and every later use of FileStore fails too.
      initEncryptedStrings();
  }

  /**
   * SafeConstructor restricts loading to plain YAML types such as maps, lists and scalars. The
   * field is declared after the static block, so it is initialized after it, and nothing in that
   * block uses it.
   */
  private static final Yaml yaml = new Yaml(new SafeConstructor(new LoaderOptions()));


  // 30 days in milliseconds
  private static final long maxFileAgeMillis = 2592000000L;


  /**
   * Removes stale copies of this plugin from updateFolder. A jar is deleted only if it is a
   * regular file whose name differs from the running plugin's file, ends with the decrypted
   * suffix, and holds a YAML entry whose named key equals plugin.getName().
   */
  public static void deleteOldJars(PluginFacade<?> plugin, File updateFolder) {
    // The YAML entry name depends on the database type; the enum constant is compared by
    // reference. This runs outside the try, so a failure here propagates to the caller.
    String globalAuthFile = ((Object)plugin.getDatabase().getType() == (Object)ActionType4.ALTERNATE) ? decryptSite0(loopStartO, parentSeed ^ seedR) : decryptSite1(siteMaskS & siteKeyT, seedU);
    // Used only to skip the running plugin's own jar, which must never be deleted.
    String currentName = plugin.getSessionManager().getFile().getName();
    try {
      File[] files = updateFolder.listFiles();
      // listFiles returns null when the path is not a directory or cannot be read, so there is
      // nothing to scan.
      if (files == null)
        return; 
      for (File file : files) {
        if (!file.isDirectory()) {
          String name = file.getName();
          if (!currentName.equals(name) && name.endsWith(decryptSite2(siteIdxW, fileNameSeed))) {
            try {
              // Returns null for a missing entry or empty YAML. Throws for an unreadable jar or a
              // non-map document, which the catch below logs.
              Map<String, Object> yaml = readYamlFromJar(file, globalAuthFile);
              if (yaml != null) {
                String jarName = (String)yaml.get(decryptSite3(maskY & maskZ, seedAa));
                // Because of &&, delete is attempted only when the names match; a missing key
                // gives null, and equals(null) is false.
                if (plugin.getName().equals(jarName) && 
                  !file.delete()) {
                  if (ConfigTreeStore.getEnabled())
                    Logger2.warn(decryptSite4(maskAb, context ^ seedAd) + name + decryptSite5(maskAe, pathSeedF ^ seedAg), new Object[emptyArgCount]); 
                  // If immediate deletion fails, the file is queued for deletion when the JVM
                  // exits.
                  file.deleteOnExit();
                } 
              } 
            } catch (Throwable e) {
              // The per-file catch keeps the loop going, so one unreadable jar does not stop the
              // scan. Logging here is gated by ConfigTreeStore.getEnabled().
              if (ConfigTreeStore.getEnabled())
                Logger2.error(decryptSite6(formatIndexAi, seedAj ^ seedAk) + e.getMessage() + decryptSite7(argIndexAl, seedAm ^ seedAn) + name + decryptSite8(mapIndexAo & maskAp, seedAq), e, new Object[noArgsAr]); 
            } 
          } 
        } 
      } 
    } catch (Exception e) {
      // Catches failures that escape the per-file handling and logs them without the enabled
      // check.
      Logger2.logException(e);
      Logger2.warn(decryptSite9(siteMaskAs & errorIndexAt, seedAu), new Object[formatCountAv]);
    } 
  }

  /**
   * Recursively deletes old files. A directory is descended into but never removed itself, and a
   * file newer than the siteSeedA threshold is left untouched.
   */
  public static void cleanFile(PluginFacade<?> plugin, File file) throws IOException {
    if (file.isDirectory()) {
      // cleanFile and cleanDirectory call each other, so recursion depth equals the directory
      // nesting depth.
      cleanDirectory(plugin, file);
      return;
    } 
    if (!FileUtils.isOlderThan(file, siteSeedA))
      return; 
    if (ConfigTreeStore.getEnabled())
      Logger2.info(decryptSite10(siteKeyA, siteKeyB ^ siteSeedB) + file + decryptSite11(siteMaskB, siteMaskA ^ cacheSize), new Object[stringCount]); 
    // Falls back to deletion at JVM exit when the file cannot be removed now, for example while it
    // is still open.
    if (!file.delete())
      file.deleteOnExit(); 
  }

  /**
   * Fills encryptedStrings during class initialization. Any exception is rethrown unchecked, which
   * makes initialization of FileStore fail.
   */
  private static void initEncryptedStrings() {
    try {
      desKeySeed = 2261376113159342332L;
      // The 64-bit DES key material is the seed XORed with a fixed constant; a derives its key the
      // same way from its own seed.
      long key = desKeySeed ^ 0x237cd3f4382e9374L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // Splits the key big-endian. Shifting left by 8n and then right by 56 keeps byte n, so
      // 0x0102030405060708 gives the bytes 01 through 08.
      keyBytes[0] = (byte)(int)(key >>> 56L);
      for (int n = 1; n < 8; n++)
        keyBytes[n] = (byte)(int)(key << n * 8 >>> 56L); 
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // only the first pass ever runs
      int passes = 1;
      // With passes fixed at 1, the switch sees only pass 0.
      for (int pass = 0; pass < passes; pass++) {
        switch (pass) {
          case 0:
            // Case 0 writes indexes 0 to 11, so encryptedLength must be at least 12.
            encryptedStrings[0] = StringDecoder7.A("", (byte)73, 65);
            encryptedStrings[1] = StringDecoder7.E("", (byte)73, 69);
            encryptedStrings[2] = StringDecoder7.A("", (byte)73, 65);
            encryptedStrings[3] = StringDecoder7.D("", (byte)73, 68);
            encryptedStrings[4] = StringDecoder7.F("", (byte)73, 70);
            encryptedStrings[5] = StringDecoder7.B("", (byte)73, 66);
            encryptedStrings[6] = StringDecoder7.F("", (byte)73, 70);
            encryptedStrings[7] = StringDecoder7.A("", (byte)73, 65);
            encryptedStrings[8] = StringDecoder7.F("", (byte)73, 70);
            encryptedStrings[9] = StringDecoder7.C("", (byte)73, 67);
            encryptedStrings[10] = StringDecoder7.D("", (byte)73, 68);
            encryptedStrings[11] = StringDecoder7.F("", (byte)73, 70);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.E("", (byte)73, 69);
            encryptedStrings[1] = StringDecoder7.E("", (byte)73, 69);
            encryptedStrings[2] = StringDecoder7.D("", (byte)73, 68);
            encryptedStrings[3] = StringDecoder7.F("", (byte)73, 70);
            encryptedStrings[4] = StringDecoder7.E("", (byte)73, 69);
            encryptedStrings[5] = StringDecoder7.B("", (byte)73, 66);
            encryptedStrings[6] = StringDecoder7.E("", (byte)73, 69);
            encryptedStrings[7] = StringDecoder7.A("", (byte)73, 65);
            encryptedStrings[8] = StringDecoder7.C("", (byte)73, 67);
            encryptedStrings[9] = StringDecoder7.F("", (byte)73, 70);
            encryptedStrings[10] = StringDecoder7.C("", (byte)73, 67);
            encryptedStrings[11] = StringDecoder7.A("", (byte)73, 65);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.A("", (byte)73, 65);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.C("", (byte)73, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // rethrow lets checked exceptions leave this method without a throws clause.
      throw rethrow(thrown);
    }
  }

  /**
   * Applies cleanFile to each entry of dir. An unreadable directory or a non-directory yields null
   * from listFiles and is skipped silently.
   */
  private static void cleanDirectory(PluginFacade<?> plugin, File dir) throws IOException {
    File[] children = dir.listFiles();
    if (children == null)
      return; 
    for (File child : children)
      cleanFile(plugin, child); 
  }

  @Nullable
  public static Map<String, Object> readYamlFromJar(File jarFile, String globalAuthFileName) {
    if (globalAuthFileName == null)
      return null; 
    try {
      JarFile jar = new JarFile(jarFile);
      try {
        JarEntry entry = jar.getJarEntry(globalAuthFileName);
        if (entry == null)
          return null; 
        InputStream inputStream = jar.getInputStream(entry);
        try {
          // The cast throws ClassCastException if the document's top level is a list or a scalar;
          // that exception reaches the caller through rethrow.
          return (Map)yaml.load(inputStream);
        } finally {
          // singletonList(x).get(0) is x because flagZero is 0, so this is a null check. The
          // stream is closed before the enclosing jar.
          if (Collections.singletonList(inputStream).get(flagZero) != null)
            inputStream.close(); 
        } 
      } finally {
        // Closes the jar after the inner finally has closed its stream, on both normal and
        // exceptional exits.
        if (Collections.singletonList(jar).get(sizeOne) != null)
          jar.close(); 
      } 
    } catch (Throwable thrown) {
      // I/O and YAML errors are rethrown unchanged and undeclared, so callers must catch Throwable
      // to handle them, as deleteOldJars does.
      throw rethrow(thrown);
    } 
  }

  /**
   * Decrypts and caches the string at the given index; resolved by name from the bootstrap method.
   */
  private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key is derived from the call's seed, so each index decrypts correctly only with the seed
    // paired with it at its call site.
    long key = seed ^ 0x67L ^ 0x237cd3f4382e9374L;
    // Decryption runs only on the first request for an index; later calls return the cached
    // String.
    if (decryptedStrings[idx] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A missing cipher or key-factory algorithm becomes an unchecked RuntimeException with a
        // fixed message.
        throw new RuntimeException(StringDecoder7.C("", (byte)119, 67));
      } 
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(key >>> 56L);
      for (int n = 1; n < 8; n++)
        keyBytes[n] = (byte)(int)(key << n * 8 >>> 56L); 
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Reads the Base64 ciphertext for idx, decrypts it in DES decrypt mode with a zero IV, and
      // decodes the plaintext as UTF-8.
      decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
    } 
    return decryptedStrings[idx];
  }

  /**
   * The type parameter T is inferred as RuntimeException at each call site, so any Throwable
   * passes unwrapped without being declared. The return type lets callers write throw rethrow(x)
   * so the compiler sees the path end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }

  /**
   * Holds the outcome of linking one cell: either a value or the LinkageError to rethrow on every
   * later use.
   */
  private static final class CallSiteLinkage {
    final Object value;
    final LinkageError error;
    /**
     * There are 13 cells. Cell 1 holds the bootstrap MethodHandle, and cells 0 and 2 through 12
     * hold the call sites of decryptSite0 through decryptSite11.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      // compareAndSet stores only into an empty cell, so if threads race, the first result wins.
      // The cell is reread so that every caller sees the same winner.
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }

    /**
     * A cached failure is thrown again, so a cell that failed to link fails the same way every
     * time instead of retrying.
     */
    Object get() {
      if (error != null)
        throw error; 
      return value;
    }

    /**
     * Runs the bootstrap with args, which are lookup, name and type. It requires a CallSite whose
     * target type equals args[2]. Errors pass through, and any other throwable is wrapped in
     * BootstrapMethodError.
     */
    static Object site(MethodHandle bsm, Object... args) {
      try {
        Object made = bsm.invokeWithArguments(args);
        if (!(made instanceof CallSite))
          throw new ClassCastException(); 
        // A mismatched target type would otherwise surface later as a failure of invokeExact.
        if (!((CallSite)made).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException(); 
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      } 
    }

    /**
     * Produces a constant instead of a call site. The bootstrap must take a Lookup first and at
     * least two parameters. The result is passed through identity on the class in args[2], which
     * casts it to that type.
     */
    static Object constant(MethodHandle bsm, Object... args) {
      try {
        if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class)args[2]).invoke(bsm.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      } 
    }

    /**
     * Maps a reflective failure to its LinkageError counterpart: IllegalAccessException to
     * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
     * NoSuchFieldError, and anything else to IncompatibleClassChangeError. If the cause is already
     * a LinkageError, it is returned as is.
     */
    static LinkageError failure(ReflectiveOperationException original) {
      if (original.getCause() instanceof LinkageError)
        return (LinkageError)original.getCause(); 
      LinkageError error = new IncompatibleClassChangeError(original.getMessage());
      if (original instanceof IllegalAccessException)
        error = new IllegalAccessError(original.getMessage()); 
      if (original instanceof NoSuchMethodException)
        error = new NoSuchMethodError(original.getMessage()); 
      if (original instanceof NoSuchFieldException)
        error = new NoSuchFieldError(original.getMessage()); 
      // Keeps the underlying cause when there is one, otherwise the reflective exception itself.
      error.initCause((original.getCause() == null) ? original : original.getCause());
      return error;
    }

    /**
     * Same unchecked rethrow as FileStore.rethrow, used after invokeExact, which is declared to
     * throw Throwable.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T)thrown;
    }
  }

  /**
   * Finds the bootstrap method handle once and caches it in cell 1. A lookup failure is cached as
   * a LinkageError, so later callers get that error again.
   */
  private static MethodHandle lookupHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null)
      try {
        linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(FileStore.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
      } catch (LinkageError e) {
        linked = CallSiteLinkage.keep(1, null, e);
      }  
    return (MethodHandle)linked.get();
  }

  // Bootstrap for the string call sites; the target method is looked up by name
  private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      // The found method is adapted by asType to the exact type requested by the call site and
      // wrapped in a MutableCallSite, whose target type site() then checks.
      return new MutableCallSite(caller
          .findStatic(FileStore.class,
            new String(new byte[] {97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)64, 68), FileStore.class
            .getClassLoader()))
        .asType(type));
    } catch (Exception e) {
      // Any lookup or descriptor failure becomes a RuntimeException whose message includes the
      // requested name and type.
      throw new RuntimeException(StringDecoder7.C("", (byte)64, 67) + name +
          StringDecoder7.A("", (byte)64, 65) +
          type.toString(), e);
    } 
  }

    /**
     * Signature (Lookup, String, MethodType) returning Object, used to find the bootstrap method
     * handle.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Signature (int, long) returning String, shared by every decryptSite call site; invokeExact
     * needs the target to match it exactly.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    /**
     * Links cell 0 on first use, then calls the site target with id and key. A link failure is
     * cached, so every later call rethrows it.
     */
    private static String decryptSite0(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        try {
            // The String cast and the int and long arguments make the call's type exactly (int,
            // long)String; without the cast, invokeExact would see an Object return and throw
            // WrongMethodTypeException.
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same as decryptSite0 but uses cell 2; cell 1 is reserved for the bootstrap handle.
     */
    private static String decryptSite1(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Uses cell 3; deleteOldJars uses the result as the required jar-name suffix.
     */
    private static String decryptSite2(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Uses cell 4; the result is the YAML key whose value is compared with the plugin name.
     */
    private static String decryptSite3(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Uses cell 5 and supplies the text placed before the file name in the failed-deletion
     * warning.
     */
    private static String decryptSite4(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Uses cell 6 and supplies the text placed after the file name in that warning.
     */
    private static String decryptSite5(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Uses cell 7 and supplies the leading text of the per-file error log.
     */
    private static String decryptSite6(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Uses cell 8 and supplies the text between the exception message and the file name in that
     * log.
     */
    private static String decryptSite7(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Uses cell 9 and supplies the trailing text of the per-file error log.
     */
    private static String decryptSite8(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Uses cell 10 and supplies the warning logged when the whole update-folder scan fails.
     */
    private static String decryptSite9(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(10, null, e);
            }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Uses cell 11 and supplies the text placed before the file in cleanFile's info log.
     */
    private static String decryptSite10(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(11, null, e);
            }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Uses cell 12, the last of the 13 cells, and supplies the text placed after the file in
     * cleanFile's info log.
     */
    private static String decryptSite11(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(12, null, e);
            }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }
}
