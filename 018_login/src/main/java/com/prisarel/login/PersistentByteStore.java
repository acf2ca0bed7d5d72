/*
 * Keeps a map from string keys to byte arrays in memory and persists it to one binary file: a
 * version int, an entry count, then for each entry a modified-UTF-8 key, a length int and the raw
 * bytes. The constructor calls load, which either reads that file or, when it is absent, migrates
 * entries from a legacy file kept by LoginFileStore and then writes the new file. The put, remove
 * and update methods change only the map, and nothing reaches disk until save is called. Every
 * public instance method synchronizes on the store. Exception and log texts come from stringSite
 * methods, each invoking a call site that is linked once and cached in a CallSiteLinkage cell.
 */
package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.OpenOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PersistentByteStore {

  /**
   * This and the other static int and long fields are set once in the static initializer and serve
   * as array sizes, indices, byte flags, masks and seeds passed to the stringSite methods.
   */
  private static long seedKey;

  /**
   * Holds every entry in memory. The iteration order of the HashMap decides the order save writes
   * entries, and load does not depend on that order. Arrays are stored as passed, without copying.
   */
  private final Map<String, byte[]> entries = new HashMap<>();

  private static int encryptedCount;

  private static int streamCloseIndexA;

  private static int openOptionCount;

  private static long padSeedB;

  private static int streamCloseIndexB;

  private static int streamCloseIndexC;

  private static long xorSeedA;

  private static long xorSeedB;

  private static long xorSeedC;

  private static int flagMaskTrue;

  private static int streamCloseIndexD;

  private static long xorSeedD;

  private static long xorSeedE;

  private static int headerMask;

  private static long xorSeedF;

  /**
   * Used only to name the legacy file during migration, lowercased with Locale.ENGLISH so the name
   * does not change with the default locale.
   */
  private final String baseName;

  private static int valueOffset;

  private static int indexMask;

  /**
   * Base64 ciphertexts indexed by the first argument of a(int, long), filled by initStrings.
   */
  private static String[] encryptedStrings;

  private static long xorSeedG;

  private static int zeroIndex;

  private static long cipherKeySeed;

  private static int shiftAmount;

  private static int readMask;

  private static int unsupportedMsgIndex;

  private static int falseFlag;

  private static int versionField;

  /**
   * Target of both load and save; its parent directory also holds the legacy file.
   */
  private final File file;

  /**
   * Per-index cache of decoded texts; a null slot means that index has not been decoded yet.
   */
  private static String[] decryptedStrings;

  private static int versionMask;

  private static int mask2;

  private static int defaultFlagTrue;

  private static long xorSeedH;

  private static int replaceMaskA;

  private static int charIndex1;

  private static int writeVersion;

  private static int charIndex2;

  private static int trueFlag;

  private static int arrayLength;

  private static int startIndex;

  /**
   * Blank static final, so the static block must assign it exactly once, which it does as its last
   * step.
   */
  private static final int finalConst;

  private static int streamCloseIndexE;

  private static int byteTrue;

  private static int zeroValue;

  private static long xorSeedI;

  private static int streamCloseIndexF;

  private static int mask3;

  private static long xorSeedJ;

  private static int nullMsgIndex;

  private static int mask4;

  /**
   * Set by its own initializer, which runs before the static block because it appears earlier in
   * the class.
   */
  private static int zeroReverse = Integer.reverse(0);

  private static long xorSeedK;

  private static int streamCloseIndexG;

  private static int encryptedCountMask;

  private static int openOptionZero;

  private static int flagMaskFalse;

  private static int mask5;

  private static int streamCloseIndexH;

  private static int mask6;

  private static long xorSeedL;

  private static long xorSeedM;

  private static int mask7;

  static {
    // Each rotate expression has the form x >>> n | x << -n, where ~n + 1 equals -n, a right
    // rotation by n. Int shifts use only the low five bits, so a distance of 215 rotates by 215 &
    // 31 = 23.
    xorSeedI = Long.reverse(3607243029021512365L);
    xorSeedB = Long.reverse(720575940379279360L);
    defaultFlagTrue = Integer.reverse(0);
    byteTrue = Integer.reverse(-2147483648);
    flagMaskTrue = Integer.reverse(-2147483648);
    flagMaskFalse = (0 >>> 28 | 0 << ~28 + 1) & ~0;
    trueFlag = Integer.reverse(-2147483648);
    falseFlag = (0 >>> 191 | 0 << ~191 + 1) & ~0;
    valueOffset = (0 >>> 215 | 0 << -215) & ~0;
    arrayLength = 16777216 >>> 120 | 16777216 << -120;
    zeroIndex = 0 >>> 26 | 0 << ~26 + 1;
    nullMsgIndex = Integer.reverse(-2147483648);
    xorSeedJ = Long.reverse(4039588593249079981L);
    openOptionZero = (0 >>> 73 | 0 << -73) & ~0;
    unsupportedMsgIndex = Integer.reverse(1073741824);
    seedKey = Long.reverse(4039588593249079981L);
    mask5 = Integer.reverse(-1073741824);
    versionMask = Integer.reverse(-1);
    xorSeedM = Long.reverse(4039588593249079981L);
    mask7 = Integer.reverse(536870912);
    readMask = (-1 >>> 17 | -1 << ~17 + 1) & ~0;
    xorSeedH = Long.reverse(4039588593249079981L);
    versionField = Integer.reverse(0);
    startIndex = Integer.reverse(0);
    streamCloseIndexC = (0 >>> 33 | 0 << -33) & ~0;
    streamCloseIndexB = Integer.reverse(0);
    streamCloseIndexF = Integer.reverse(0);
    streamCloseIndexD = Integer.reverse(0);
    headerMask = 327680 >>> 240 | 327680 << ~240 + 1;
    xorSeedA = Long.reverse(3607243029021512365L);
    xorSeedG = Long.reverse(720575940379279360L);
    mask3 = Integer.reverse(1610612736);
    indexMask = -1 >>> 135 | -1 << -135;
    xorSeedC = Long.reverse(4039588593249079981L);
    charIndex1 = Integer.reverse(1543503872);
    charIndex2 = Integer.reverse(1946157056);
    replaceMaskA = (117440512 >>> 24 | 117440512 << ~24 + 1) & ~0;
    xorSeedD = Long.reverse(3607243029021512365L);
    padSeedB = Long.reverse(720575940379279360L);
    mask6 = Integer.reverse(268435456);
    xorSeedF = Long.reverse(3607243029021512365L);
    xorSeedK = Long.reverse(720575940379279360L);
    openOptionCount = Integer.reverse(0);
    writeVersion = Integer.reverse(0);
    streamCloseIndexA = (0 >>> 108 | 0 << ~108 + 1) & ~0;
    streamCloseIndexE = Integer.reverse(0);
    streamCloseIndexH = Integer.reverse(0);
    streamCloseIndexG = Integer.reverse(0);
    mask4 = 536870913 >>> 189 | 536870913 << -189;
    mask2 = (-1 >>> 230 | -1 << ~230 + 1) & ~0;
    xorSeedL = Long.reverse(4039588593249079981L);
    shiftAmount = 40 >>> 34 | 40 << ~34 + 1;
    xorSeedE = Long.reverse(4039588593249079981L);
    encryptedCountMask = Integer.reverse(-805306368);
    encryptedCount = Integer.reverse(-805306368);
    zeroValue = Integer.reverse(0);
    // Both arrays must exist before initStrings runs, since it writes slots 0 through 10 of
    // encryptedStrings. Their lengths come from the two count fields set just above.
    decryptedStrings = new String[encryptedCountMask];
    encryptedStrings = new String[encryptedCount];
    initStrings();
    // Assigned only after initStrings has returned.
    finalConst = zeroValue;
  }

  public synchronized void putBoolean(
      String key, boolean value
  ) {
    // Encodes true and false as the bytes trueFlag and falseFlag. getBooleanOr decodes by
    // comparing against byteTrue, so these fields decide whether a value round-trips.
    putByte(
        key, (byte) (value ? PersistentByteStore.trueFlag : PersistentByteStore.falseFlag));
  }

  public synchronized void putByte(String key, byte value) {
    // The value goes into slot zeroIndex of a fresh array of arrayLength bytes; other slots stay
    // zero. getByteOr reads slot valueOffset instead.
    byte[] bytes = new byte[arrayLength];
    bytes[zeroIndex] = value;
    putBytes(key, bytes);
  }

  public synchronized boolean contains(String key) {
    // True for any stored key, including one whose value is an empty array, which getByteOrNull
    // reports as absent.
    return entries.containsKey(key);
  }

  // Fills the encrypted string table that a(int, long) decodes on demand.
  private static void initStrings() {
    // Any failure, checked cipher exceptions included, leaves through rethrow unwrapped, which
    // makes class initialization fail.
    try {
      cipherKeySeed = -5383161915973177268L;
      long key = cipherKeySeed ^ 0xa6e4584933d5e113L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
          StandardCharsets.UTF_8));
      // Splits the long into eight bytes, most significant first. key >>> 56 takes the top byte,
      // and key << idx*8 >>> 56 first moves byte idx to the top; for 0x0102030405060708 the bytes
      // are 01, 02 up to 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int idx = 1; idx < 8; idx++) {
        keyBytes[idx] = (byte) (int) (key << idx * 8 >>> 56);
      }
      cipher.init(
          Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // With max set to 1 the body runs once with i equal to 0, so the case 0 branch fills slots 0
      // through 10.
      for (int i = 0, max = 1; i < max; i++) {
        switch (i) {
          case 0 -> {
            encryptedStrings[0] = StringDecoder7.D("",
                (byte) 125, 68);
            encryptedStrings[1] = StringDecoder7.C("",
                (byte) 125, 67);
            encryptedStrings[2] = StringDecoder7.F("",
                (byte) 125, 70);
            encryptedStrings[3] = StringDecoder7.A("",
                (byte) 125, 65);
            encryptedStrings[4] = StringDecoder7.C("",
                (byte) 125, 67);
            encryptedStrings[5] = StringDecoder7.A("",
                (byte) 125, 65);
            encryptedStrings[6] = StringDecoder7.D("",
                (byte) 125, 68);
            encryptedStrings[7] = StringDecoder7.A("",
                (byte) 125, 65);
            encryptedStrings[8] = StringDecoder7.E("",
                (byte) 125, 69);
            encryptedStrings[9] = StringDecoder7.A("",
                (byte) 125, 65);
            encryptedStrings[10] = StringDecoder7.F("",
                (byte) 125, 70);
          }
          case 1 -> {
            encryptedStrings[0] = StringDecoder7.F("",
                (byte) 125, 70);
            encryptedStrings[1] = StringDecoder7.A("",
                (byte) 125, 65);
            encryptedStrings[2] = StringDecoder7.E("",
                (byte) 125, 69);
            encryptedStrings[3] = StringDecoder7.E("",
                (byte) 125, 69);
            encryptedStrings[4] = StringDecoder7.A("",
                (byte) 125, 65);
            encryptedStrings[5] = StringDecoder7.A("",
                (byte) 125, 65);
            encryptedStrings[6] = StringDecoder7.A("",
                (byte) 125, 65);
            encryptedStrings[7] = StringDecoder7.E("",
                (byte) 125, 69);
            encryptedStrings[8] = StringDecoder7.B("",
                (byte) 125, 66);
            encryptedStrings[9] = StringDecoder7.D("",
                (byte) 125, 68);
            encryptedStrings[10] = StringDecoder7.E("",
                (byte) 125, 69);
          }
          case 2 -> encryptedStrings[0] = StringDecoder7.A("",
              (byte) 125, 65);
          case 4 -> encryptedStrings[0] = StringDecoder7.C("",
              (byte) 125, 67);
          default -> {
          }
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static String stringSite0(int id, long seed) {
    // Links cell 0 on first use. bootstrapHandle supplies the bootstrap, CallSiteLinkage.site runs
    // it with a lookup, a name and the (int, long) to String type, and keep stores the result so
    // later calls skip linking. A LinkageError is stored as well, so each later call rethrows it
    // from get().
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
            "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the call's static type to be exactly (int, long)String, which the int
      // and long arguments and the String cast provide.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 caches the bootstrap handle that all stringSite methods share. A failed lookup is
    // turned into a LinkageError by failure and stored, so it repeats on each call instead of
    // retrying the lookup.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(1,
            MethodHandles.lookup().findStatic(PersistentByteStore.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    // Matches the lookup, name and MethodType arguments that CallSiteLinkage.site passes to the
    // bootstrap handle, with an Object result.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  public synchronized void putString(
      String key, String value
  ) {
    // Null is rejected rather than stored, with a message from stringSite0. The UTF-8 encoding
    // below matches the decoding in getStringOr.
    if (value == null) {
      throw new IllegalArgumentException(
          stringSite0(PersistentByteStore.zeroReverse, xorSeedI ^ xorSeedB));
    }
    putBytes(key, value.getBytes(StandardCharsets.UTF_8));
  }

  public PersistentByteStore(String baseName, File file) {
    this.baseName = baseName;
    this.file = file;
    // Loading here means an unsupported file version, or a save that fails during migration,
    // escapes construction as an unchecked exception. Plain read errors are only logged and leave
    // the map empty or partly filled.
    load();
  }

  public synchronized boolean getBoolean(String key) {
    // The default for a missing key is defaultFlagTrue != 0, fixed at class initialization.
    return getBooleanOr(
        key, PersistentByteStore.defaultFlagTrue != 0);
  }

  private static MethodType stringSiteType() {
    // Shared by every stringSite method, both for linking and for checking the linked target's
    // type.
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  public synchronized boolean getBooleanOr(
      String key, boolean defaultValue
  ) {
    Byte value = getByteOrNull(key);
    // A stored byte equal to byteTrue gives bit 0 of flagMaskTrue, any other byte gives bit 0 of
    // flagMaskFalse, and a missing key or empty array gives defaultValue.
    return value != null ? value == PersistentByteStore.byteTrue ? (
        PersistentByteStore.flagMaskTrue & 1) != 0 : (
        PersistentByteStore.flagMaskFalse & 1) != 0 : defaultValue;
  }

  @Nullable
  public synchronized String getString(String key) {
    // Returns null when the key is absent, since null is passed as the default.
    return getStringOr(key, null);
  }

  // Decrypts and caches the string at the given table index; linked by name from bootstrap.
  private static String a(int index, long seed)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key comes from seed each call, but the cache below is indexed only by index. Once an
    // index is decoded, a later call with a different seed still returns the cached text.
    long key = seed ^ 0x50L ^ 0xa6e4584933d5e113L;
    // Decryption runs only on the first request for an index; the Cipher and key factory are
    // created fresh each time it does.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failure to obtain the cipher or key factory becomes an unchecked RuntimeException, so
        // only exceptions from key building, init and doFinal stay in the throws clause.
        throw new RuntimeException(StringDecoder7.A("",
            (byte) 53, 65));
      }
      byte[] keyBytes = new byte[8];
      // Same big-endian split as in initStrings: byte idx of the long becomes keyBytes[idx].
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int idx = 1; idx < 8; idx += 1) {
        keyBytes[idx] = (byte) (int) (key << idx * 8 >>> 56);
      }
      cipher.init(
          Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // The Base64 text is decoded, decrypted, then read as UTF-8. If doFinal throws, the slot
      // stays null and the next request tries again.
      decryptedStrings[index] =
          new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
              StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  @Nullable
  public synchronized byte[] getBytes(String key) {
    // Returns the stored array itself, so writing into it changes the entry without a put.
    return entries.get(key);
  }

  @Nullable
  public synchronized String getStringOr(
      String key, String defaultValue
  ) {
    byte[] bytes = getBytes(key);
    // Any byte array decodes; invalid UTF-8 sequences become replacement characters rather than an
    // error.
    return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : defaultValue;
  }

  public synchronized Byte getByteOr(
      String key, @Nullable Byte defaultValue
  ) {
    byte[] bytes = getBytes(key);
    // Empty arrays count as missing, so getByteOrNull returns null for them. Only the byte at
    // valueOffset is read and any further bytes are ignored.
    return bytes != null && bytes.length > 0 ? Byte.valueOf(bytes[valueOffset]) : defaultValue;
  }

  public synchronized void load() {
    try {
      // Clearing first makes load replace the map rather than merge into it, so puts not yet saved
      // are lost.
      entries.clear();
      if (file.exists()) {
        // Both streams close when the block ends, including when the version check throws.
        try (BufferedInputStream fis = FileUtils3.openInputBuffered(
            file,
            new OpenOption[PersistentByteStore.openOptionZero]
        ); DataInputStream in = new DataInputStream(fis)) {
          // Any version above zero is refused with UnsupportedOperationException. It is not an
          // IOException, so it escapes the catch below to the caller.
          int version = in.readInt();
          if (version > 0) {
            throw new UnsupportedOperationException(stringSite1(PersistentByteStore.unsupportedMsgIndex,
                PersistentByteStore.seedKey) + file + stringSite2(PersistentByteStore.mask5 & PersistentByteStore.versionMask,
                xorSeedM) + version + stringSite3(PersistentByteStore.mask7 & PersistentByteStore.readMask,
                xorSeedH) + PersistentByteStore.versionField);
          }
          int count = in.readInt();
          // Each pass reads one entry: a UTF key with its two-byte length prefix, a length int,
          // then that many bytes. For key "k" with bytes {1, 2} that is UTF "k", length 2, then
          // bytes 1 and 2. A negative length throws NegativeArraySizeException, and a file cut
          // short throws EOFException, which is logged below.
          for (int index = PersistentByteStore.startIndex; index < count; index += 1) {
            String key = in.readUTF();
            byte[] value = new byte[in.readInt()];
            in.readFully(value);
            // A key seen twice keeps its later value.
            entries.put(key, value);
          }
        }
      } else {
        // Migrate entries from the older key/value file, then remove it.
        File legacyFile = new File(file.getParentFile(), baseName.toLowerCase(Locale.ENGLISH)
            + stringSite4(PersistentByteStore.headerMask,
            xorSeedA ^ xorSeedG));
        // Migration runs only when the new file is absent and the legacy file exists; otherwise
        // the map stays empty.
        if (legacyFile.exists()) {
          LoginFileStore store = new LoginFileStore(legacyFile);
          for (String key : store.getKeys(
              stringSite5(PersistentByteStore.mask3 & PersistentByteStore.indexMask,
                  xorSeedC))) {
            // Null or empty keys and null values are skipped. An empty value is kept as an empty
            // array without going through StringCipher.decodeString.
            if (key == null || key.isEmpty()) {
              continue;
            }

            String value = store.getString(key);
            if (value == null) {
              continue;
            }
            if (!value.isEmpty()) {
              value = StringCipher.decodeString(value);
            }
            // A null result from decodeString drops the entry. In each kept key, every charIndex1
            // character is replaced by charIndex2.
            if (value != null) {
              entries.put(key.replace((char) PersistentByteStore.charIndex1,
                      (char) PersistentByteStore.charIndex2),
                  value.getBytes(StandardCharsets.UTF_8));
            }
          }
          // Saving before deleting means the legacy file is removed only after the new file is
          // written. If save throws, the legacy file stays for the next load.
          save();
          // When delete fails, deleteOnExit schedules removal at normal JVM shutdown.
          if (!legacyFile.delete()) {
            legacyFile.deleteOnExit();
          }
        }
      }
    } catch (IOException e) {
      // Read failures are logged, not thrown, and entries read before the failure stay in the map.
      Logger2.error(stringSite6(PersistentByteStore.replaceMaskA,
              xorSeedD ^ PersistentByteStore.padSeedB) + file
          + stringSite7(PersistentByteStore.mask6,
          xorSeedF ^ xorSeedK),
          e);
    }
  }

  public synchronized PersistentByteStore update(
      String key, Consumer<DataOutputWriter> consumer
  ) {
    // The consumer writes through a DataOutputWriter, and the bytes ResourceUtil.writeBytes
    // returns are stored under key. Returns this for chaining.
    return putBytes(key, ResourceUtil.writeBytes(consumer));
  }

  public synchronized void save() {
    try {
      // Creates the file if needed, then writes the layout load reads: writeVersion, the entry
      // count, then each key, its length and its bytes.
      FileUtils3.createFileIfMissing(file);
      try (BufferedOutputStream fos = FileUtils3.openOutputBuffered(
          file, new OpenOption[openOptionCount]
      ); DataOutputStream out = new DataOutputStream(fos)) {
        out.writeInt(PersistentByteStore.writeVersion);
        // Writing the size before iterating holds because the method is synchronized and every put
        // and remove locks the same store.
        out.writeInt(entries.size());
        for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
          // writeUTF throws UTFDataFormatException for a key encoding to more than 65535 bytes.
          // Like other IOExceptions it becomes a RuntimeException naming the file.
          out.writeUTF(entry.getKey());
          byte[] bytes = entry.getValue();
          out.writeInt(bytes.length);
          out.write(bytes);
        }
        out.flush();
      }
    } catch (IOException e) {
      // Unlike load, save throws, so callers see write failures.
      throw new RuntimeException(
          stringSite8(PersistentByteStore.mask4 & PersistentByteStore.mask2,
              xorSeedL) + file
              + stringSite9(PersistentByteStore.shiftAmount, xorSeedE), e);
    }
  }

  // Bootstrap for the string call sites: binds them to a(int, long).
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Looks up a static method of this class, by a name built from a byte array and a descriptor
      // from StringDecoder7. asType adapts it to the type the call site requests, and the handle
      // is wrapped in a MutableCallSite. asType throws WrongMethodTypeException when the types
      // cannot be converted, and the catch turns that into a RuntimeException carrying name and
      // type.
      return new MutableCallSite(lookup.findStatic(PersistentByteStore.class,
          new String(new byte[] {97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.F("",
              (byte) 15, 70), PersistentByteStore.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("",
          (byte) 15, 69) + name + StringDecoder7.B("", (byte) 15, 66)
          + type.toString(), e);
    }
  }

  public synchronized PersistentByteStore putBytes(String key, byte[] value) {
    // Without this check save would fail on bytes.length. A non-null array is stored by reference.
    if (value == null) {
      throw new IllegalArgumentException(
          stringSite10(PersistentByteStore.nullMsgIndex, PersistentByteStore.xorSeedJ));
    }
    entries.put(key, value);
    return this;
  }

  public synchronized PersistentByteStore remove(String key) {
    // Removing a missing key does nothing. Like the puts, the change reaches disk only on save.
    entries.remove(key);
    return this;
  }

  @Nullable
  public synchronized Byte getByteOrNull(String key) {
    // Null for a missing key or an empty array.
    return getByteOr(key, (Byte) null);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast to T lets any Throwable, checked or not, leave without a throws clause.
    // The RuntimeException return type lets callers write throw rethrow(...) so the compiler
    // treats the path as ending.
    throw (T) thrown;
  }

  private static String stringSite2(int id, long seed) {
    // Same linking pattern as stringSite0, cached in cell 3.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
            "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String stringSite1(int id, long seed) {
    // Same linking pattern as stringSite0, cached in cell 2.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
            "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String stringSite3(int id, long seed) {
    // Same linking pattern as stringSite0, cached in cell 4.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
            "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Caches one linking result per slot: either the linked value or the LinkageError that linking
   * raised.
   */
  private static final class CallSiteLinkage {

    /**
     * Slot 1 holds the bootstrap handle. Slots 0 and 2 through 11 hold the call sites of
     * stringSite0 and stringSite1 through stringSite10, in that order.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(12);

    final Object value;

    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet fills only an empty slot, so when two threads link at once the first result
      // wins and both return that same object.
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A stored error is thrown on every call, so a failed link is never retried.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        // The arguments are the lookup, the name and the expected MethodType. The result must be a
        // CallSite whose target type equals that MethodType, because the caller's invokeExact
        // depends on it.
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // Requires a bootstrap whose first parameter is a Lookup and which takes at least two.
        // arguments[2] is read as the constant's class, and identity(...).invoke casts the
        // bootstrap's result to it.
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      // A LinkageError cause is returned as is. Otherwise the exception type picks
      // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
      // IncompatibleClassChangeError as the default. The original cause, or the exception itself
      // when it has none, becomes the cause.
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException) {
        error = new IllegalAccessError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(thrown.getMessage());
      }
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      // Same unchecked rethrow as rethrow, so throwables from invokeExact keep their original
      // type.
      throw (T) thrown;
    }
  }

  private static String stringSite8(int id, long seed) {
    // Same linking pattern as stringSite0, cached in cell 9.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
            "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String stringSite9(int id, long seed) {
    // Same linking pattern as stringSite0, cached in cell 10.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
            "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String stringSite10(int id, long seed) {
    // Same linking pattern as stringSite0, cached in cell 11.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
            "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String stringSite6(int id, long seed) {
    // Same linking pattern as stringSite0, cached in cell 7.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
            "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String stringSite7(int id, long seed) {
    // Same linking pattern as stringSite0, cached in cell 8.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
            "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String stringSite5(int id, long seed) {
    // Same linking pattern as stringSite0, cached in cell 6.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
            "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String stringSite4(int id, long seed) {
    // Same linking pattern as stringSite0, cached in cell 5.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
            "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }
}
