/*
 * Removes leftover plugin files from disk: one pass scans a folder for other jars whose embedded
 * YAML descriptor names the same plugin and deletes them, and another walks a directory tree
 * deleting files that FileUtils reports as created before a threshold. Every literal text these
 * passes use comes from a numbered decodeSite method. On its first call each one links a CallSite
 * through bootstrapHandle and bootstrapMethod and caches it in a CallSiteLinker cell. Later calls
 * invoke the cached target, which decrypts and memoizes an entry of encodedStrings. Static fields
 * initialize in textual order, so the static block that fills encodedStrings must stay after the
 * array and size declarations.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.Yaml;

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

public class ObsoleteJarCleaner {

  /**
   * Derived as 30 days × 86,400,000 ms per day = 2,592,000,000 ms.
   */
  private static final long THIRTY_DAYS_MILLIS = 2592000000L;

  /**
   * Deletes other jars of the same plugin.
   *
   * @param plugin the plugin
   * @param requiredFile the folder containing the jars
   */
  public static void deleteStaleJars(PlatformPlugin<?> plugin, File requiredFile) {
    // The descriptor path read from each jar depends on the platform kind: decodeSite0 supplies it
    // when the kind equals ProxyConstants.CONSTANT, and decodeSite1 otherwise. This line and the
    // next run outside the try block, so their exceptions reach the caller.
    String filePath = plugin.getPlatform().kind() == ProxyConstants.CONSTANT
            ? decodeSite0(decodeIndexA & decodeIndexN, xorKeyO)
            : decodeSite1(decodeIndexJ, xorKeyQ ^ xorKeyS);
    // Any file whose name is exactly this string is skipped by the loop below without being
    // opened.
    String requiredName = plugin.getContext().getPlugin().getName();
    try {
      // listFiles returns null when the path is not a directory or cannot be read, and the method
      // then does nothing.
      File[] files = requiredFile.listFiles();
      if (files == null) {
        return;
      }
      for (File file : files) {
        if (file.isDirectory()) {
          continue;
        }
        String fileName = file.getName();
        if (requiredName.equals(fileName)) {
          continue;
        }
        // Only names ending in the suffix from decodeSite2 go on to be opened as jars.
        if (!fileName.endsWith(decodeSite2(decodeIndexH, xorKeyV ^ xorKeyW))) {
          continue;
        }
		/* loadYamlFromJar may throw */
        try {
          // A null result means filePath is null or the jar has no such entry, so the file is left
          // alone. Opening or parsing errors escape loadYamlFromJar and land in the per-file catch
          // below.
          Map<String, Object> yaml = loadYamlFromJar(file, filePath);
          if (yaml == null) {
            continue;
          }
          Object nameObj = yaml.get(decodeSite3(decodeIndexI, xorKeyY ^ xorKeyZ));
          // A non-string value makes this cast throw ClassCastException, which the per-file catch
          // logs while keeping the file. A missing key yields null, which fails the equality check
          // below.
          String pluginName = (String) nameObj;
		  /* ensure plugin name is equals */
          if (!plugin.getName().equals(pluginName)) {
            continue;
          }
          // When immediate deletion fails, deletion is retried at JVM exit. The warning is built
          // from decodeSite4 and decodeSite5 around the file name and appears only in verbose
          // mode.
          if (!file.delete()) {
            if (ConfigTree.isVerbose()) {
              Logger2.warn(decodeSite4(decodeIndexD, xorKeyAb)
                      + fileName + decodeSite5(decodeIndexC, xorKeyAd ^ xorKeyAe));
            }
            file.deleteOnExit();
          }
        } catch (Throwable e) {
          if (ConfigTree.isVerbose()) {
            Logger2.warn(decodeSite6(decodeIndexE, xorKeyAg ^ xorKeyAh) + e.getMessage()
                    + decodeSite7(decodeIndexB, xorKeyAj) + fileName + decodeSite8(decodeIndexG, xorKeyAl));
          }
        }
      }
    } catch (Exception e) {
      // Failures outside the per-file handler, such as from listFiles, always print a stack trace
      // and log the decodeSite9 warning, whatever the verbosity setting.
      e.printStackTrace();
      Logger2.warn(decodeSite9(decodeIndexM & decodeIndexF, xorKeyAo));
    }
  }

  /**
   * Deletes files older than 30 days, descending into folders.
   *
   * @param plugin the plugin
   * @param file the file or folder to check
   * @throws IOException if a file could not be checked
   */
  public static void deleteOldFiles(PlatformPlugin<?> plugin, File file) throws IOException {
    // Directories recurse through deleteOldFilesIn back into this method, so only regular files
    // are ever deleted and emptied folders stay in place.
    if (file.isDirectory()) {
      deleteOldFilesIn(plugin, file);
    } else {
      // Files for which FileUtils.isCreatedBefore(file, ageThresholdKey) is false are kept
      // untouched.
      if (!FileUtils.isCreatedBefore(file, ageThresholdKey)) {
        return;
      }
      // The verbose log line is written before the delete attempt, so it appears even when
      // deletion falls back to deleteOnExit.
      if (ConfigTree.isVerbose()) {
        Logger2.info(decodeSite10(decodeIndexK, xorKeyI) + file
                + decodeSite11(decodeIndexL, xorKeyK ^ xorKeyL));
      }
      if (!file.delete()) {
        file.deleteOnExit();
      }
    }
  }

  /**
   * Returns null when filePath is null or the entry is absent. Both the jar and the entry stream
   * are closed by try-with-resources. Any failure, including a file that is not a valid jar, is
   * rethrown unchanged through sneakyThrow, so callers can receive a checked IOException that this
   * signature does not declare.
   */
  @Nullable
  public static Map<String, Object> loadYamlFromJar(File file, String filePath) {
    if (filePath != null) {
      try (JarFile jarFile = new JarFile(file)) {
        JarEntry entry = jarFile.getJarEntry(filePath);
        if (entry != null) {
          try (InputStream inputStream = jarFile.getInputStream(entry)) {
            return yamlParser.load(inputStream);
          }
        }
      } catch (Throwable e) {
        throw sneakyThrow(e);
      }
    }
    return null;
  }

  private static void initEncodedStrings() {
    try {
      // The static initializer is the only place desKeySeed is assigned.
      desKeySeed = -4710236629471998570L;
      long desKey = desKeySeed ^ 0x7f998698cd91cd46L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // The key bytes are the long split in big-endian order; for example, 0x0102030405060708
      // gives the bytes 01, 02, 03, 04, 05, 06, 07, 08.
      keyBytes[0] = (byte) (int) (desKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) ((desKey << i * 8) >>> 56);
      }
      DESKeySpec spec = new DESKeySpec(keyBytes);
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(spec), new IvParameterSpec(new byte[8]));
      // The loop body runs once with i = 0, so case 0 is what fills slots 0 through 11 of
      // encodedStrings, and the array must hold at least twelve entries.
      for (int i = 0; i < 1; i++) {
        switch (i) {
          case 0:
            encodedStrings[0] = StringDecoder7.A("", (byte) 70, 65);
            encodedStrings[1] = StringDecoder7.E("", (byte) 70, 69);
            encodedStrings[2] = StringDecoder7.D("", (byte) 70, 68);
            encodedStrings[3] = StringDecoder7.D("", (byte) 70, 68);
            encodedStrings[4] = StringDecoder7.B("", (byte) 70, 66);
            encodedStrings[5] = StringDecoder7.D("", (byte) 70, 68);
            encodedStrings[6] = StringDecoder7.F("", (byte) 70, 70);
            encodedStrings[7] = StringDecoder7.E("", (byte) 70, 69);
            encodedStrings[8] = StringDecoder7.A("", (byte) 70, 65);
            encodedStrings[9] = StringDecoder7.E("", (byte) 70, 69);
            encodedStrings[10] = StringDecoder7.D("", (byte) 70, 68);
            encodedStrings[11] = StringDecoder7.B("", (byte) 70, 66);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.E("", (byte) 70, 69);
            encodedStrings[1] = StringDecoder7.A("", (byte) 70, 65);
            encodedStrings[2] = StringDecoder7.A("", (byte) 70, 65);
            encodedStrings[3] = StringDecoder7.B("", (byte) 70, 66);
            encodedStrings[4] = StringDecoder7.B("", (byte) 70, 66);
            encodedStrings[5] = StringDecoder7.B("", (byte) 70, 66);
            encodedStrings[6] = StringDecoder7.E("", (byte) 70, 69);
            encodedStrings[7] = StringDecoder7.D("", (byte) 70, 68);
            encodedStrings[8] = StringDecoder7.A("", (byte) 70, 65);
            encodedStrings[9] = StringDecoder7.C("", (byte) 70, 67);
            encodedStrings[10] = StringDecoder7.E("", (byte) 70, 69);
            encodedStrings[11] = StringDecoder7.D("", (byte) 70, 68);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.A("", (byte) 70, 65);
            break;
          default:
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.F("", (byte) 70, 70);
            break;
        }
      }
    } catch (Throwable e) {
      // This runs during class initialization, so a non-Error thrown here reaches callers as
      // ExceptionInInitializerError, and the class then stays unusable.
      throw sneakyThrow(e);
    }
  }

  // Looked up by name from bootstrapMethod
  private static String a(int index, long key)
          throws InvalidAlgorithmParameterException, InvalidKeyException,
          InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is first mixed with 85, then with the same constant the static initializer
    // uses, before it is split into eight key bytes.
    key ^= 85L;
    long desKey = key ^ 0x7f998698cd91cd46L;
    // Each slot is decrypted only once. Later calls return the cached string and ignore the key
    // argument entirely.
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A cipher or key factory that cannot be obtained becomes an unchecked RuntimeException
        // instead of one of the declared checked exceptions.
        throw new RuntimeException(StringDecoder7.E("", (byte) 105, 69));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (desKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) ((desKey << i * 8) >>> 56);
      }
      DESKeySpec spec = new DESKeySpec(keyBytes);
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(spec), new IvParameterSpec(new byte[8]));
      // The index must be valid in both encodedStrings and decodedStrings. Text flows Base64
      // decode, then decrypt, then UTF-8 decode.
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  /**
   * Called through bootstrapHandle with (lookup, name, type). It finds a static method of this
   * class from a fixed name and descriptor and adapts it with asType to the requested type. It
   * then wraps the result in a MutableCallSite. An asType mismatch or lookup failure becomes a
   * RuntimeException naming the call site and its type.
   */
  private static Object bootstrapMethod(MethodHandles.Lookup lookup, String name, MethodType methodType) {
    try {
      MethodHandle handle = lookup.findStatic(
              ObsoleteJarCleaner.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 85, 66), ObsoleteJarCleaner.class.getClassLoader()));
      return new MutableCallSite(handle.asType(methodType));
    } catch (Exception e) {
      throw new RuntimeException(
              StringDecoder7.B("", (byte) 85, 66) + name + StringDecoder7.F("", (byte) 85, 70) + methodType.toString(), e);
    }
  }

  /**
   * Declared before the static block, so it already exists when initialization code or any caller
   * can run.
   */
  private static final Yaml yamlParser = new Yaml();

  private static void deleteOldFilesIn(PlatformPlugin<?> plugin, File file) throws IOException {
    // A null listing, for an unreadable folder, ends that branch quietly. Recursion depth equals
    // the depth of the folder tree.
    File[] files = file.listFiles();
    if (files == null) {
      return;
    }
    for (File fileToDelete : files) {
      deleteOldFiles(plugin, fileToDelete);
    }
  }

  /**
   * T is inferred as an unchecked type at each call site, so checked exceptions pass through
   * without being declared. The return type lets callers write throw sneakyThrow(e) to end control
   * flow.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static int fileLoopStart = (0 >>> 217 | 0 << -217) & ~0;

  private static int jarCloseIndex = Integer.reverse(0);

  private static int fileCloseIndex = Integer.reverse(0);

  private static int jarFileIndex = Integer.reverse(0);

  private static int streamCloseIndex = Integer.reverse(0);

  private static int streamIndex = (0 >>> 148 | 0 << -148) & ~0;

  /**
   * The decodeIndex fields pick a slot in encodedStrings and decodedStrings, and the xorKey fields
   * form the key argument. Each call site combines them with & or ^ before passing them to a
   * decodeSite method.
   */
  private static int decodeIndexA = 16777216 >>> 23 | 16777216 << ~23 + 1;

  private static int decodeIndexB = Integer.reverse(-1879048192);

  private static int decodeIndexC = Integer.reverse(-536870912);

  private static int decodeIndexD = (402653184 >>> 154 | 402653184 << ~154 + 1) & ~0;

  private static int decodeIndexE = 4 >>> 95 | 4 << ~95 + 1;

  private static int decodeIndexF = -1 >>> 62 | -1 << -62;

  private static int decodeIndexG = -2147483646 >>> 222 | -2147483646 << -222;

  private static int decodeIndexH = Integer.reverse(536870912);

  private static int decodeIndexI = Integer.reverse(-1610612736);

  private static int decodeIndexJ = (196608 >>> 16 | 196608 << -16) & ~0;

  private static int decodeIndexK = Integer.reverse(0);

  private static int decodeIndexL = Integer.reverse(Integer.MIN_VALUE);

  private static int decodeIndexM = Integer.reverse(-805306368);

  private static int decodeIndexN = Integer.reverse(-1);

  private static int fileLoopStartB = 0 >>> 165 | 0 << ~165 + 1;

  /**
   * Assigned only in initEncodedStrings, and it stays zero until that runs.
   */
  private static long desKeySeed;

  /**
   * Passed unchanged to FileUtils.isCreatedBefore by deleteOldFiles.
   */
  private static long ageThresholdKey = Long.reverse(5486945274691584L);

  /**
   * Several of these longs are used in pairs XORed at the call site, for example xorKeyQ ^ xorKeyS
   * for decodeSite1.
   */
  private static long xorKeyI = Long.reverse(-4344968464570022531L);

  private static long xorKeyK = Long.reverse(7616592145726014845L);

  private static long xorKeyL = Long.reverse(-6196953087261802496L);

  private static long xorKeyO = Long.reverse(-4344968464570022531L);

  private static long xorKeyQ = Long.reverse(7616592145726014845L);

  private static long xorKeyS = Long.reverse(-6196953087261802496L);

  private static long xorKeyV = Long.reverse(7616592145726014845L);

  private static long xorKeyW = Long.reverse(-6196953087261802496L);

  private static long xorKeyY = Long.reverse(7616592145726014845L);

  private static long xorKeyZ = Long.reverse(-6196953087261802496L);

  private static long xorKeyAb = Long.reverse(-4344968464570022531L);

  private static long xorKeyAd = Long.reverse(7616592145726014845L);

  private static long xorKeyAe = Long.reverse(-6196953087261802496L);

  private static long xorKeyAg = Long.reverse(7616592145726014845L);

  private static long xorKeyAh = Long.reverse(-6196953087261802496L);

  private static long xorKeyAj = Long.reverse(-4344968464570022531L);

  private static long xorKeyAl = Long.reverse(-4344968464570022531L);

  private static long xorKeyAo = Long.reverse(-4344968464570022531L);

  private static int decodeCacheSize = Integer.reverse(805306368);

  private static int decodeTableSize = 192 >>> 164 | 192 << ~164 + 1;

  /**
   * The size fields must be declared above these arrays: static fields initialize in textual
   * order, and reading a size before its initializer runs would give 0.
   */
  private static String[] decodedStrings = new String[decodeCacheSize];

  private static String[] encodedStrings = new String[decodeTableSize];

  static {
    // Must follow the array declarations, because initEncodedStrings writes into encodedStrings.
    initEncodedStrings();
  }

  /**
   * One cell per link target: slot 1 holds the bootstrap handle, and slots 0 and 2 through 12 hold
   * the CallSites of decodeSite0 through decodeSite11. Each cell records either the linked value
   * or the LinkageError from linking.
   */
  private static final class CallSiteLinker {

    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(13);

    final Object value;

    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker keep(int c, Object value, LinkageError error) {
      // compareAndSet from null means the first stored result wins. A thread that loses the race
      // reads the winner back, so every caller shares one outcome per slot.
      cells.compareAndSet(c, null, new CallSiteLinker(value, error));
      return cells.get(c);
    }

    Object get() {
      // A stored error is rethrown on every call, so a failed link stays failed and is never
      // retried.
      if (this.error != null) throw this.error;
      return this.value;
    }

    /**
     * Invokes the bootstrap with (lookup, name, type), requires a CallSite whose target type
     * equals o[2], and wraps any non-Error throwable in BootstrapMethodError.
     */
    static Object site(MethodHandle m, Object... o) {
      try {
        Object site = m.invokeWithArguments(o);
        if (!(site instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite)site).getTarget().type().equals(o[2]))
          throw new WrongMethodTypeException();
        return site;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Requires a handle taking at least two parameters, the first a Lookup. Its result passes
     * through an identity handle of type o[2], so a result of the wrong type fails there.
     */
    static Object constant(MethodHandle m, Object... o) {
      try {
        if (m.type().parameterCount() < 2
            || m.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>)o[2]).invoke(m.invokeWithArguments(o));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      // For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError carrying
      // the same message, with the original exception as its cause. A cause that is already a
      // LinkageError is returned as is.
      if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
      LinkageError l = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) l = new IllegalAccessError(e.getMessage());
      if (e instanceof NoSuchMethodException) l = new NoSuchMethodError(e.getMessage());
      if (e instanceof NoSuchFieldException) l = new NoSuchFieldError(e.getMessage());
      l.initCause(e.getCause() == null ? e : e.getCause());
      return l;
    }

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      // Works like sneakyThrow: the throwable is rethrown unchanged without a checked declaration.
      throw (T)t;
    }
  }

  /**
   * Matches bootstrapMethod's parameters (Lookup, String, MethodType) and its Object result.
   */
  private static MethodType bootstrapType() {
    Class<?>[] c = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, c);
  }

  /**
   * The exact (int, long) to String type that site verifies and that each invokeExact call below
   * relies on.
   */
  private static MethodType decodeSiteType() {
    Class<?>[] c = {int.class, long.class};
    return MethodType.methodType(String.class, c);
  }

  private static MethodHandle bootstrapHandle() {
    // Cached in slot 1. A lookup failure is stored as a LinkageError, so every later call rethrows
    // the same error.
    CallSiteLinker linked = CallSiteLinker.cells.get(1);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                1,
                MethodHandles.lookup()
                    .findStatic(ObsoleteJarCleaner.class, "", bootstrapType()),
                null);
      } catch (ReflectiveOperationException e) {
        linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(1, null, e);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static String decodeSite0(int siteType, long h) {
    // The first call links the site and caches it in slot 0. invokeExact needs the target to be
    // exactly (int, long) String, which site has already checked. Throwables from the target
    // propagate unchanged through pass.
    CallSiteLinker linked = CallSiteLinker.cells.get(0);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                0,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()),
                null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(0, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteType, h);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String decodeSite1(int siteType, long h) {
    // Same pattern, cached in slot 2; supplies the descriptor path for platform kinds other than
    // ProxyConstants.CONSTANT.
    CallSiteLinker linked = CallSiteLinker.cells.get(2);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                2,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()),
                null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteType, h);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String decodeSite2(int siteType, long h) {
    // Same pattern, slot 3; supplies the file-name suffix that deleteStaleJars requires.
    CallSiteLinker linked = CallSiteLinker.cells.get(3);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                3,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()),
                null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(3, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteType, h);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String decodeSite3(int siteType, long h) {
    // Same pattern, slot 4; supplies the YAML key whose value is compared with the plugin name.
    CallSiteLinker linked = CallSiteLinker.cells.get(4);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                4,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()),
                null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(4, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteType, h);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String decodeSite4(int siteType, long h) {
    // Same pattern, slot 5; supplies the text placed before the file name in the delete-failure
    // warning.
    CallSiteLinker linked = CallSiteLinker.cells.get(5);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                5,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()),
                null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(5, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteType, h);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String decodeSite5(int siteType, long h) {
    // Same pattern, slot 6; supplies the text placed after the file name in the delete-failure
    // warning.
    CallSiteLinker linked = CallSiteLinker.cells.get(6);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                6,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()),
                null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(6, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteType, h);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String decodeSite6(int siteType, long h) {
    // Same pattern, slot 7; supplies the text placed before the exception message in the per-file
    // error warning.
    CallSiteLinker linked = CallSiteLinker.cells.get(7);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                7,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()),
                null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(7, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteType, h);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String decodeSite7(int siteType, long h) {
    // Same pattern, slot 8; supplies the text between the exception message and the file name in
    // that warning.
    CallSiteLinker linked = CallSiteLinker.cells.get(8);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                8,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()),
                null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(8, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteType, h);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String decodeSite8(int siteType, long h) {
    // Same pattern, slot 9; supplies the text placed after the file name in that warning.
    CallSiteLinker linked = CallSiteLinker.cells.get(9);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                9,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()),
                null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(9, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteType, h);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String decodeSite9(int siteType, long h) {
    // Same pattern, slot 10; supplies the warning logged when the whole jar scan fails.
    CallSiteLinker linked = CallSiteLinker.cells.get(10);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                10,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()),
                null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(10, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteType, h);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String decodeSite10(int siteType, long h) {
    // Same pattern, slot 11; supplies the text placed before the file in the old-file log line.
    CallSiteLinker linked = CallSiteLinker.cells.get(11);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                11,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()),
                null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(11, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteType, h);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String decodeSite11(int siteType, long h) {
    // Same pattern, slot 12; supplies the text placed after the file in the old-file log line.
    CallSiteLinker linked = CallSiteLinker.cells.get(12);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                12,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()),
                null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(12, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteType, h);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }
}
