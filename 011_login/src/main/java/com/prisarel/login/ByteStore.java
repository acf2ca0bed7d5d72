/*
 * Keeps a map from string keys to byte arrays in memory and persists it to one binary file. The
 * constructor loads the file; callers read and write through typed getters and putters that all go
 * through the map, and save writes the whole map back. Booleans are stored through putByte and
 * strings as UTF-8, so each typed getter reinterprets whatever array is stored under the key. When
 * the file is absent, load imports entries from an older keyed file beside it, saves them in the
 * binary format and deletes the old file. Message and file-name strings come from a static table
 * decoded on demand through method handles, and the link results are cached per call site in
 * CallSiteLinkage.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ByteStore {

  /**
   * Live key-to-bytes map, guarded by the instance lock of the synchronized methods. Arrays are
   * stored and returned by reference, so a caller that mutates an array it passed in or got back
   * changes the stored value.
   */
  private final Map<String, byte[]> entries = new HashMap<>();
  /**
   * Used only to name the legacy file that load imports when the binary file is missing.
   */
  private final String baseName;
  /**
   * Path of the binary store that load reads and save overwrites.
   */
  private final File file;

  /**
   * Looks up the stored byte through getByte and compares it, widened to int, against
   * trueByteMatch. A match yields the low bit of trueFlags and any other byte yields the low bit
   * of falseFlags. A missing key or an empty array returns defaultValue.
   */
  public synchronized boolean getBoolean(String key, boolean defaultValue) {
    Byte value = getByte(key);
    return value != null ? value == trueByteMatch ? (trueFlags & 1) != 0 : (falseFlags & 1) != 0 : defaultValue;
  }
  
  @Nullable
  public synchronized Byte getByte(String key) {
    // Delegates with a null default, so a missing key or an empty array yields null rather than a
    // byte.
    return getByte(key, (Byte) null);
  }
  
  static {
    // Each constant is computed here, in the order the later steps need. An expression of the form
    // x >>> n | x << -n (or << ~n + 1, which is the same distance) rotates x right by n modulo 32,
    // and & ~0 leaves the value unchanged; rotating 8 right by 3, for example, gives 1.
    nullMsgSeed = Long.reverse(784766128382175430L);
    nullMsgKey = Long.reverse(-8502796096475496448L);
    defaultFlag = Integer.reverse(0);
    trueByteMatch = Integer.reverse(Integer.MIN_VALUE);
    trueFlags = Integer.reverse(Integer.MIN_VALUE);
    falseFlags = (0 >>> 55 | 0 << ~55 + 1) & ~0;
    trueByte = Integer.reverse(Integer.MIN_VALUE);
    falseByte = Integer.reverse(0);
    valueIndex = Integer.reverse(0);
    singleLen = Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159;
    singleIdx = (0 >>> 97 | 0 << ~97 + 1) & ~0;
    nullBytesIndex = Integer.reverse(Integer.MIN_VALUE);
    nullBytesSeed = Long.reverse(-9159181848851879738L);
    noOpenOptions = Integer.reverse(0);
    versionIndexA = 8192 >>> 108 | 8192 << -108;
    versionSeedA = Long.reverse(784766128382175430L);
    versionSeedB = Long.reverse(-8502796096475496448L);
    versionIndexB = Integer.reverse(-1073741824);
    versionSeedC = Long.reverse(-9159181848851879738L);
    versionIndexC = (512 >>> 199 | 512 << -199) & ~0;
    versionSeedD = Long.reverse(784766128382175430L);
    versionSeedE = Long.reverse(-8502796096475496448L);
    versionSuffix = (0 >>> 129 | 0 << ~129 + 1) & ~0;
    entryStart = 0 >>> 210 | 0 << -210;
    readCloseIdxA = Integer.reverse(0);
    readCloseIdxB = 0 >>> 232 | 0 << ~232 + 1;
    streamCloseIdxA = (0 >>> 50 | 0 << -50) & ~0;
    streamCloseIdxB = 0 >>> 116 | 0 << -116;
    legacyIdxA = 655360 >>> 177 | 655360 << -177;
    legacyIdxB = (-1 >>> 53 | -1 << ~53 + 1) & ~0;
    legacySeed = Long.reverse(-9159181848851879738L);
    keysIdx = 50331648 >>> 87 | 50331648 << -87;
    keysSeed = Long.reverse(-9159181848851879738L);
    replaceFromChar = Integer.reverse(1543503872);
    replaceToChar = -2147483637 >>> 126 | -2147483637 << ~126 + 1;
    logIdxA = Integer.reverse(-536870912);
    logIdxB = -1 >>> 85 | -1 << ~85 + 1;
    logSeedA = Long.reverse(-9159181848851879738L);
    logIdxC = 16384 >>> 43 | 16384 << ~43 + 1;
    logSeedB = Long.reverse(-9159181848851879738L);
    emptyArgs = Integer.reverse(0);
    writeNoOptions = (0 >>> 241 | 0 << -241) & ~0;
    formatVersion = Integer.reverse(0);
    writeCloseIdxA = Integer.reverse(0);
    writeCloseIdxB = (0 >>> 62 | 0 << ~62 + 1) & ~0;
    streamCloseIdxC = Integer.reverse(0);
    streamCloseIdxD = Integer.reverse(0);
    saveErrIdxA = 150994944 >>> 24 | 150994944 << -24;
    saveSeedX = Long.reverse(784766128382175430L);
    saveSeedY = Long.reverse(-8502796096475496448L);
    saveErrIdxB = Integer.reverse(1342177280);
    saveErrIdxC = -1 >>> 205 | -1 << -205;
    saveSeedC = Long.reverse(-9159181848851879738L);
    decryptedCount = Integer.reverse(-805306368);
    encryptedCount = Integer.reverse(-805306368);
    finalFlagSeed = (0 >>> 167 | 0 << ~167 + 1) & ~0;
    // The arrays are sized from counts assigned above, so those assignments must stay before this
    // line. initStrings then fills encryptedStrings, and a fills decryptedStrings lazily.
    decryptedStrings = new String[ByteStore.decryptedCount];
    encryptedStrings = new String[ByteStore.encryptedCount];
    initStrings();
    // finalFlag is a blank static final, so this block must assign it exactly once.
    finalFlag = ByteStore.finalFlagSeed;
  }
  
  // Bootstrap for the string call sites: links them to the static method "a"
  private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Resolves the static decoder by name and adapts its handle with asType to the call site's
      // exact type before wrapping it in a MutableCallSite. Any lookup or conversion failure
      // becomes a RuntimeException whose message includes the requested name and type.
      return new MutableCallSite(lookup.findStatic(ByteStore.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 79, 65), ByteStore.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.A("", (byte) 79, 65) + name + StringDecoder7.E("", (byte) 79, 69) + type.toString(), e);
    }
  }
  private static void initStrings() {
    try {
      initKey = 7139999345368115024L;
      // Derives the long that supplies the eight DES key bytes.
      long key = initKey ^ 0x378b9b20c30e0414L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] desKey = new byte[8];
      // Splits the long into bytes, most significant first: for 0x0102030405060708, byte 0 is 0x01
      // from >>> 56, and byte i is taken by shifting left i*8 bits and then right 56 bits, which
      // gives 0x02 through 0x08.
      desKey[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; ++i) {
        desKey[i] = (byte) (int) (key << i * 8 >>> 56);
      }

      DESKeySpec desKeySpec = new DESKeySpec(desKey);
      SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
      IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, secretKey, ivParameterSpec);
      // The loop runs only with i = 0, so case 0 supplies the eleven entries that a later reads by
      // index.
      for (int i = 0; i < 1; ++i) {
        switch (i) {
        case 0:
          encryptedStrings[0] = StringDecoder7.B("", (byte) 43, 66);
          encryptedStrings[1] = StringDecoder7.F("", (byte) 43, 70);
          encryptedStrings[2] = StringDecoder7.A("", (byte) 43, 65);
          encryptedStrings[3] = StringDecoder7.B("", (byte) 43, 66);
          encryptedStrings[4] = StringDecoder7.A("", (byte) 43, 65);
          encryptedStrings[5] = StringDecoder7.D("", (byte) 43, 68);
          encryptedStrings[6] = StringDecoder7.D("", (byte) 43, 68);
          encryptedStrings[7] = StringDecoder7.D("", (byte) 43, 68);
          encryptedStrings[8] = StringDecoder7.E("", (byte) 43, 69);
          encryptedStrings[9] = StringDecoder7.F("", (byte) 43, 70);
          encryptedStrings[10] = StringDecoder7.D("", (byte) 43, 68);
          break;
        case 1:
          encryptedStrings[0] = StringDecoder7.C("", (byte) 43, 67);
          encryptedStrings[1] = StringDecoder7.E("", (byte) 43, 69);
          encryptedStrings[2] = StringDecoder7.D("", (byte) 43, 68);
          encryptedStrings[3] = StringDecoder7.F("", (byte) 43, 70);
          encryptedStrings[4] = StringDecoder7.A("", (byte) 43, 65);
          encryptedStrings[5] = StringDecoder7.D("", (byte) 43, 68);
          encryptedStrings[6] = StringDecoder7.C("", (byte) 43, 67);
          encryptedStrings[7] = StringDecoder7.B("", (byte) 43, 66);
          encryptedStrings[8] = StringDecoder7.A("", (byte) 43, 65);
          encryptedStrings[9] = StringDecoder7.B("", (byte) 43, 66);
          encryptedStrings[10] = StringDecoder7.D("", (byte) 43, 68);
          break;
        case 2:
          encryptedStrings[0] = StringDecoder7.F("", (byte) 43, 70);
          break;
        case 4:
          encryptedStrings[0] = StringDecoder7.D("", (byte) 43, 68);
        }
      }
    } catch (Throwable thrown) {
      // rethrow lets a checked exception leave unwrapped, and inside the static initializer the
      // JVM then reports it as ExceptionInInitializerError.
      throw rethrow(thrown);
    }
  }
  

  public synchronized ByteStore putString(String key, String value) {
    if (value == null) {
      // A null value is refused before encoding. The message is fetched through the call site at
      // cell 0.
      throw new IllegalArgumentException(decryptString0(nullMsgIndex, nullMsgSeed ^ nullMsgKey));
    } else {
      return put(key, value.getBytes(StandardCharsets.UTF_8));
    }
  }
  
  public synchronized Byte getByte(String key, @Nullable Byte defaultValue) {
    byte[] array = getBytes(key);
    // Reads the byte at valueIndex of the stored array. An empty array is treated like a missing
    // key and returns defaultValue instead of being indexed.
    return array != null && array.length > 0 ? Byte.valueOf(array[valueIndex]) : defaultValue;
  }
  
  public synchronized boolean contains(String key) {
    // True for any stored key, even one whose array is empty, whereas getByte and getBoolean treat
    // an empty array as absent.
    return entries.containsKey(key);
  }
  
  public synchronized ByteStore put(String key, byte[] value) {
    if (value == null) {
      // Refusing null here keeps save from ever writing a null value. A non-null array replaces
      // any earlier value for the key.
      throw new IllegalArgumentException(decryptString1(nullBytesIndex, nullBytesSeed));
    } else {
      entries.put(key, value);
      return this;
    }
  }
  
  public synchronized void load() {
    try {
      // Clearing first makes load a replacement, not a merge. If reading fails partway with an
      // IOException, the entries read before the failure stay in the map and the error is only
      // logged.
      entries.clear();
      if (file.exists()) {
        BufferedInputStream bis = FileUtils.openInput(file, new OpenOption[noOpenOptions]);
        try {
          DataInputStream dis = new DataInputStream(bis);
          try {
            int version = dis.readInt();
            // A version greater than zero throws UnsupportedOperationException. That is not an
            // IOException, so it escapes load and, on the first load, the constructor as well.
            if (version > 0) {
              throw new UnsupportedOperationException(decryptString2(versionIndexA, versionSeedA ^ versionSeedB) + file + decryptString3(versionIndexB, versionSeedC) + version + decryptString4(versionIndexC, versionSeedD ^ versionSeedE) + versionSuffix);
            }

            int entriesLength = dis.readInt();
            // Each record is a readUTF key, an int length and then exactly that many bytes. A
            // truncated file makes readFully throw EOFException, which is caught by the outer
            // IOException handler. A negative length throws NegativeArraySizeException instead,
            // and that propagates.
            for (int i = entryStart; i < entriesLength; i++) {
              String key = dis.readUTF();
              byte[] bytes = new byte[dis.readInt()];
              dis.readFully(bytes);
              entries.put(key, bytes);
            }
          } catch (Throwable e) {
            // Closes the data stream before rethrowing, as try-with-resources would. The
            // singleton-list lookup returns the stream itself, so the check amounts to a null
            // check. Closing dis also closes bis beneath it.
            if (Collections.singletonList(dis).get(readCloseIdxB) != null) {
              dis.close();
            }
            throw e;
          }
          if (Collections.singletonList(dis).get(readCloseIdxA) != null) {
            dis.close();
          }
        } catch (Throwable e) {
          // Same close-then-rethrow step for the buffered stream, covering failures that happen
          // before or while dis is used.
          if (Collections.singletonList(bis).get(streamCloseIdxB) != null) {
            bis.close();
          }
          throw e;
        }
        if (Collections.singletonList(bis).get(streamCloseIdxA) != null) {
          bis.close();
        }
      } else {
        // Imports the entries of an older file next to this one, then deletes it
        File oldFile = new File(file.getParentFile(), baseName.toLowerCase(Locale.ENGLISH) + decryptString5(legacyIdxA & legacyIdxB, legacySeed));
        if (oldFile.exists()) {
          CommandIndex section = new CommandIndex(oldFile);
          // Walks the keys that CommandIndex reports for the decoded section name, skipping null
          // or empty keys and null values.
          for (String key : section.keys(decryptString6(keysIdx, keysSeed))) {
            if (key != null && !key.isEmpty()) {
              String value = section.read(key);
              if (value != null) {
                // Empty values skip PayloadEncoder and are stored as empty arrays. Any other value
                // is replaced by the result of PayloadEncoder.decodeBase64String before being
                // encoded as UTF-8.
                if (!value.isEmpty()) {
                  value = PayloadEncoder.decodeBase64String(value);
                }
                // Every replaceFromChar in a legacy key becomes replaceToChar before the key is
                // stored.
                entries.put(key.replace((char) replaceFromChar, (char) replaceToChar), value.getBytes(StandardCharsets.UTF_8));
              }
            }
          }
          // Saving before deleting means the imported entries reach the binary file first, so the
          // next load reads that file instead of importing again.
          save();
          if (!oldFile.delete()) {
            // If the delete fails, removal is left to JVM exit through deleteOnExit.
            oldFile.deleteOnExit();
          }
        }
      }
    } catch (IOException e) {
      // IO failures while reading or importing are logged, not thrown, so the store stays usable
      // with whatever entries were loaded.
      AuditLogger.log(decryptString7(logIdxA & logIdxB, logSeedA) + file + decryptString8(logIdxC, logSeedB), e, new Object[emptyArgs]);
    }

  }
  
  public synchronized ByteStore putBoolean(String key, boolean value) {
    // Maps the flag to trueByte or falseByte and stores it through putByte. getBoolean reads the
    // byte back by comparing it with trueByteMatch, so these constants must stay in agreement.
    return putByte(key, (byte) (value ? trueByte : falseByte));
  }
  
  public synchronized ByteStore putByte(String key, byte value) {
    // Builds a fresh array of singleLen bytes with the value at singleIdx. getByte reads
    // valueIndex, so a round trip depends on both naming the same slot.
    byte[] bytes = new byte[singleLen];
    bytes[singleIdx] = value;
    return put(key, bytes);
  }

  public synchronized boolean getBoolean(String key) {
    // The default is true only when defaultFlag is non-zero.
    return getBoolean(key, defaultFlag != 0 ? true : false);
  }
  
  @Nullable
  public synchronized byte[] getBytes(String key) {
    // Returns the stored array itself, or null when the key is absent.
    return entries.get(key);
  }
  
  @Nullable
  public synchronized String getString(String key) {
    return getString(key, (String) null);
  }
  
  public synchronized ByteStore remove(String key) {
    // Removing an absent key does nothing. Like put, the change reaches disk only when save runs.
    entries.remove(key);
    return this;
  }

  public synchronized ByteStore edit(String key, Consumer<StoreEditor> consumer) {
    // Stores whatever array BytesHelper.build produces for the consumer, replacing the key's
    // value; put's null check applies to that array.
    return put(key, BytesHelper.build(consumer));
  }
  
  public synchronized void save() {
    try {
      // The file is created before it is opened for output, so save works on a fresh path.
      FileUtils.createFile(file);
      BufferedOutputStream bos = FileUtils.openOutput(file, new OpenOption[writeNoOptions]);
      try {
        DataOutputStream dos = new DataOutputStream(bos);
        try {
          // The header is formatVersion followed by the entry count, which is the layout load
          // reads back.
          dos.writeInt(formatVersion);
          dos.writeInt(entries.size());
          // HashMap iteration order is unspecified, so the order of records on disk can differ
          // between saves.
          Iterator iterator = entries.entrySet().iterator();

          while (iterator.hasNext()) {
            Entry<String, byte[]> entry = (Entry<String, byte[]>) iterator.next();
            // writeUTF throws UTFDataFormatException for a key whose encoded form exceeds 65535
            // bytes. That exception is an IOException, so it surfaces as the RuntimeException
            // below.
            dos.writeUTF(entry.getKey());
            byte[] value = entry.getValue();
            dos.writeInt(value.length);
            dos.write(value);
          }

          // Flushes the buffered data before the streams are closed.
          dos.flush();
        } catch (Throwable e) {
          // Closes the data stream before rethrowing. Closing dos also closes bos beneath it.
          if (Collections.singletonList(dos).get(writeCloseIdxB) != null) {
            dos.close();
          }
          throw e;
        }
        if (Collections.singletonList(dos).get(writeCloseIdxA) != null) {
          dos.close();
        }
      } catch (Throwable e) {
        if (Collections.singletonList(bos).get(streamCloseIdxD) != null) {
          bos.close();
        }
        throw e;
      }
      if (Collections.singletonList(bos).get(streamCloseIdxC) != null) {
        bos.close();
      }
    } catch (IOException e) {
      // Unlike load, save reports IO failures to the caller, wrapped in an unchecked exception
      // that names the file.
      throw new RuntimeException(decryptString9(saveErrIdxA, saveSeedX ^ saveSeedY) + file + decryptString10(saveErrIdxB & saveErrIdxC, saveSeedC), e);
    }
  }
  
  @Nullable
  public synchronized String getString(String key, String defaultValue) {
    byte[] bytes = getBytes(key);
    // Decodes whatever bytes are stored as UTF-8, so a value written by putByte also reads as a
    // string. Malformed sequences become U+FFFD through the String constructor.
    return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : defaultValue;
  }

  // Looked up by name from createCallSite
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
      InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The seed is mixed with two fixed values to give the DES key material for this string.
    long key = seed ^ 0x51L ^ 0x378b9b20c30e0414L;
    // Each index is decoded at most once per successful call and then served from
    // decryptedStrings.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 64, 68));
      }

      byte[] desKey = new byte[8];
      desKey[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; ++i) {
        desKey[i] = (byte) (int) (key << i * 8 >>> 56);
      }

      DESKeySpec desKeySpec = new DESKeySpec(desKey);
      SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
      IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
      cipher.init(2, secretKey, ivParameterSpec);
      // Entries are Base64 text; the bytes are decrypted and read as UTF-8.
      byte[] encryptedBytes = Base64.getDecoder().decode(encryptedStrings[index]);
      byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
      decryptedStrings[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  public ByteStore(String baseName, File file) {
    this.baseName = baseName;
    this.file = file;
    // Loading in the constructor means that building a store may read the file, import the legacy
    // file or write a new file.
    load();
  }

  /**
   * Throws its argument without wrapping it: the cast to T is erased, so checked exceptions pass
   * the compiler. The RuntimeException return type lets callers write throw rethrow(...), and the
   * method never returns.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Links lazily: the first call builds a call site through the bootstrap handle and caches it, or
   * the LinkageError, in cell 0, and later calls reuse that result. invokeExact needs the (int,
   * long) arguments and the String cast to match stringType exactly.
   */
  private static String decryptString0(int index, long seed) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      // Exceptions from the target pass through unchanged via pass.
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Resolves a static ByteStore method typed (Lookup, String, MethodType) to Object, like
   * createCallSite, and caches the handle or its failure in cell 1, shared by every string site.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ByteStore.class, "", MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class})), null);
      } catch (ReflectiveOperationException error) {
        // Reflective failures are converted to the matching LinkageError so that one failure type
        // is cached and rethrown.
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Same lazy link and invoke as decryptString0, using cell 2; it supplies put's null-array
   * message.
   */
  private static String decryptString1(int index, long seed) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Cell 3; supplies the first piece of the version error in load.
   */
  private static String decryptString2(int index, long seed) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Cell 4; second piece of the version error in load.
   */
  private static String decryptString3(int index, long seed) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Cell 5; last piece of the version error in load.
   */
  private static String decryptString4(int index, long seed) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Cell 6; supplies the legacy file suffix.
   */
  private static String decryptString5(int index, long seed) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Cell 7; supplies the section name passed to CommandIndex.keys.
   */
  private static String decryptString6(int index, long seed) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Cell 8; first piece of the load error log message.
   */
  private static String decryptString7(int index, long seed) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Cell 9; second piece of the load error log message.
   */
  private static String decryptString8(int index, long seed) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Cell 10; first piece of save's error message.
   */
  private static String decryptString9(int index, long seed) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Cell 11; last piece of save's error message.
   */
  private static String decryptString10(int index, long seed) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * The (int, long) to String type that every string call site must have; site checks the
   * bootstrap result against it.
   */
  private static MethodType stringType() {
    return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
  }


  /**
   * Holds the outcome of one lazy link, either a value or a LinkageError.
   */
  private static final class CallSiteLinkage {
    /**
     * Twelve slots: cell 1 holds the bootstrap handle and cells 0 and 2 through 11 hold the string
     * call sites.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(12);
    final Object value;
    final LinkageError error;
    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * Only the first stored outcome wins: if another thread filled the cell first, its record is
     * returned. A failure is cached as permanently as a success.
     */
    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, (CallSiteLinkage) null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }

    /**
     * A cached failure is rethrown on every later use of the cell.
     */
    Object get() {
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    /**
     * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target type
     * equals the requested type in arguments[2]. Errors propagate as they are; any other throwable
     * becomes BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        } else {
          return made;
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
          return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
        } else {
          throw new BootstrapMethodError();
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Returns the cause if it is already a LinkageError. Otherwise it maps by exception type, with
     * IncompatibleClassChangeError as the default; a NoSuchMethodException without a cause, for
     * example, becomes NoSuchMethodError with that exception as its cause.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      } else {
        Object error = new IncompatibleClassChangeError(thrown.getMessage());
        if (thrown instanceof IllegalAccessException) {
          error = new IllegalAccessError(thrown.getMessage());
        }

        if (thrown instanceof NoSuchMethodException) {
          error = new NoSuchMethodError(thrown.getMessage());
        }

        if (thrown instanceof NoSuchFieldException) {
          error = new NoSuchFieldError(thrown.getMessage());
        }

        ((LinkageError) error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
        return (LinkageError) error;
      }
    }

    /**
     * Rethrows the argument unchanged, including checked exceptions, in the same way as rethrow.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }


  private static int streamCloseIdxD;
  private static long nullMsgSeed;
  private static int replaceToChar;
  private static long versionSeedE;
  private static int emptyArgs;
  private static int legacyIdxA;
  private static long versionSeedD;
  private static int nullBytesIndex;
  private static int formatVersion;
  private static long saveSeedY;
  private static int encryptedCount;
  private static int logIdxC;
  private static long nullBytesSeed;
  private static int trueFlags;
  private static int saveErrIdxC;
  private static int singleIdx;
  private static long legacySeed;
  private static long nullMsgKey;
  private static int noOpenOptions;
  private static long versionSeedB;
  private static int saveErrIdxA;
  private static int decryptedCount;
  private static int versionIndexC;
  private static long initKey;
  private static int versionIndexA;
  /**
   * This initializer runs after the static block, in textual order, so the value assigned here
   * replaces any value the field held while that block ran.
   */
  private static int nullMsgIndex = Integer.reverse(0);
  private static long keysSeed;
  private static int finalFlagSeed;
  private static int writeCloseIdxB;
  private static int readCloseIdxB;
  private static long versionSeedA;
  private static long versionSeedC;
  private static int singleLen;
  private static int versionSuffix;
  private static int entryStart;
  private static int readCloseIdxA;
  private static int saveErrIdxB;
  private static int writeNoOptions;
  private static long logSeedB;
  private static int keysIdx;
  private static int falseByte;
  private static int defaultFlag;
  private static int logIdxB;
  private static int logIdxA;
  private static int falseFlags;
  private static int valueIndex;
  private static int writeCloseIdxA;
  private static int replaceFromChar;
  private static int streamCloseIdxB;
  private static int legacyIdxB;
  private static int streamCloseIdxA;
  private static long saveSeedX;
  private static int versionIndexB;
  private static int trueByteMatch;
  private static long logSeedA;
  private static long saveSeedC;
  private static int trueByte;
  /**
   * Assigned once at the end of the static block, after initStrings has completed.
   */
  private static final int finalFlag;
  private static int streamCloseIdxC;
  /**
   * Per-index cache filled by a; it starts all null after allocation in the static block.
   */
  private static String[] decryptedStrings;
  private static String[] encryptedStrings;
}
