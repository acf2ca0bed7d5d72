/*
 * Keeps a named map of string keys to byte arrays in memory and persists it to one binary file:
 * load() fills the map from the file, the put, get and remove methods work only on the map, and
 * save() rewrites the whole file from it. The file holds an int format version, an int entry
 * count, then for each entry a modified-UTF-8 key, an int length and that many raw bytes, so load
 * and save must agree on this layout. When the binary file is absent, load migrates a YAML file
 * from the same directory, Base64-decoding its values, then saves the result and deletes the YAML
 * file. Message strings for exceptions and logs come from helpers that link a call site once per
 * slot and decrypt a cached Base64 string with a DES-keyed cipher. Every public method
 * synchronizes on the instance.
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

/**
 * Construction loads at once, so a new instance reflects the file on disk; changes reach disk only
 * when save() runs, either called directly or at the end of a legacy migration.
 */
public class BinaryCacheFile {

    private static int versionMask;

    private static int entryLimit;

    private static int unknownFlags;

    private static long lookupKeyHigh;

    private static int boolBitTrue;

    private static long timeoutLong;

    private static int bufferSize;

    private static int streamFlags;

    /**
     * Written as the leading version int by save(). It works out to 0 in the static block, and
     * load() rejects any version above 0, so the two stay in step.
     */
    private static int fileFormatMagic;

    private static int lookupMask;

    private static int rangeStart;

    /**
     * Length of the array putByte allocates: Integer.reverse(Integer.MIN_VALUE) moves the top bit
     * to bit 0, giving 1.
     */
    private static int byteArraySize;

    private static int rangeMask;

    private static int byteFalse;

    /**
     * The closeIndex fields all evaluate to 0, the only valid index for the one-element lists
     * built before each close() call.
     */
    private static int closeIndexB;

    private static int zeroOffset;

    private static int closeIndexA;

    private static int fileSuffixIndex;

    private static int shiftAmount;

    private static long keyHigh;

    private static int maskIndex;

    private static int loopStart;

    private static long seedLong;

    /**
     * Byte that putBoolean stores for true. MIN_VALUE >>> 127 is taken as >>> 31 and gives 1,
     * while MIN_VALUE << -127 is taken as << 1 and gives 0, so the value is 1.
     */
    private static int byteTrue;

    private static int noOpenOptions;

    /**
     * Default used by getFlag. It is 0, so an absent key reads as false.
     */
    private static int defaultBoolFlag;

    private static int closeIndexC;

    private static long keyLow;

    private static int boolBitFalse;

    private static long suffixKey;

    private static int bufferSizeB;

    private static int maskFull;

    private static int closeIndexD;

    private static long seedLongB;

    private static long keyLowB;

    /**
     * Final copy of emptyMarkerB, set once at the end of the static block after the string tables
     * are built; its value is 0.
     */
    private static final int emptyMarker;

    private static int closeIndexE;

    /**
     * In-memory contents. load() replaces them from disk and save() writes them all back. Arrays
     * are stored as given, not copied.
     */
    private final Map<String, byte[]> entries = new HashMap<>();

    private static int shiftOffset;

    private static long keyLowC;

    private static int magicNumber;

    private static long decryptKey;

    /**
     * Base64 ciphertexts filled by initEncryptedStrings. Slot i is decrypted once by a(i, ...) and
     * the result is kept in decryptedCache at the same index.
     */
    private static String[] encryptedStrings;

    private static int legacyIndexOffset;

    private static long keyMaterial;

    private static int closeIndexF;

    private static long keyHighB;

    private static long keyHighC;

    /**
     * Value getBoolean treats as true. 32768 >>> 143 is taken as >>> 15 and gives 1, and 32768 <<
     * 17 overflows to 0, so it equals byteTrue and a stored true reads back as true.
     */
    private static int byteTrueValue;

    private static int maskC;

    private static int maskD;

    private static int maskE;

    /**
     * Lower-cased, this forms the base name of the legacy YAML file that load() migrates from.
     */
    private final String cacheName;

    /**
     * Integer.reverse(0) is 0. It is passed as the slot index for the null-value message in
     * putString.
     */
    private static int zeroFlag = Integer.reverse(0);

    private static int emptyMarkerB;

    private static int noOpenOptionsB;

    private static long keyHighD;

    private static int closeIndexG;

    private static int zeroIndex;

    private static int closeIndexH;

    private static int truncatedOffset;

    /**
     * Binary file read by load() and rewritten by save(). Its parent directory is also where the
     * legacy file is looked for.
     */
    private final File cacheFile;

    private static long seedLongC;

    /**
     * Decrypted strings by slot; a null slot means that slot has not been decrypted yet.
     */
    private static String[] decryptedCache;

    static {
        // Each value is derived by a shift pair or a bit reverse. Java masks int shift distances
        // to 5 bits and long ones to 6, so, for example, 2 >>> 255 | 2 << -255 becomes 2 >>> 31 |
        // 2 << 1, which is 4.
        keyMaterial = Long.reverse(-3352782549149430102L);
        defaultBoolFlag = 0 >>> 232 | 0 << ~232 + 1;
        byteTrueValue = 32768 >>> 143 | 32768 << -143;
        boolBitTrue = Integer.reverse(Integer.MIN_VALUE);
        boolBitFalse = Integer.reverse(0);
        byteTrue = (Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << -127) & ~0;
        byteFalse = Integer.reverse(0);
        zeroIndex = Integer.reverse(0);
        byteArraySize = Integer.reverse(Integer.MIN_VALUE);
        zeroOffset = Integer.reverse(0);
        shiftOffset = (1073741824 >>> 30 | 1073741824 << ~30 + 1) & ~0;
        shiftAmount = -1 >>> 58 | -1 << -58;
        keyHighB = Long.reverse(-3352782549149430102L);
        noOpenOptions = (0 >>> 6 | 0 << ~6 + 1) & ~0;
        maskE = Integer.reverse(1073741824);
        maskC = Integer.reverse(-1);
        lookupKeyHigh = Long.reverse(-3352782549149430102L);
        magicNumber = Integer.reverse(-1073741824);
        keyHighD = Long.reverse(8752893249222463146L);
        keyHighC = Long.reverse(-6341068275337658368L);
        rangeStart = 2 >>> 255 | 2 << -255;
        keyLowC = Long.reverse(8752893249222463146L);
        keyLow = Long.reverse(-6341068275337658368L);
        unknownFlags = Integer.reverse(0);
        loopStart = (0 >>> 231 | 0 << -231) & ~0;
        closeIndexA = Integer.reverse(0);
        closeIndexC = 0 >>> 171 | 0 << -171;
        closeIndexG = 0 >>> 126 | 0 << ~126 + 1;
        closeIndexE = Integer.reverse(0);
        fileSuffixIndex = Integer.reverse(-1610612736);
        suffixKey = Long.reverse(-3352782549149430102L);
        legacyIndexOffset = 1572864 >>> 242 | 1572864 << ~242 + 1;
        keyHigh = Long.reverse(8752893249222463146L);
        keyLowB = Long.reverse(-6341068275337658368L);
        truncatedOffset = Integer.reverse(1543503872);
        entryLimit = 5888 >>> 167 | 5888 << -167;
        maskD = (-2147483645 >>> 191 | -2147483645 << -191) & ~0;
        maskFull = Integer.reverse(-1);
        timeoutLong = Long.reverse(-3352782549149430102L);
        rangeMask = 2097152 >>> 18 | 2097152 << -18;
        maskIndex = Integer.reverse(-1);
        seedLongC = Long.reverse(-3352782549149430102L);
        noOpenOptionsB = 0 >>> 165 | 0 << ~165 + 1;
        fileFormatMagic = (0 >>> 73 | 0 << -73) & ~0;
        closeIndexF = Integer.reverse(0);
        closeIndexD = 0 >>> 156 | 0 << ~156 + 1;
        closeIndexB = Integer.reverse(0);
        closeIndexH = 0 >>> 55 | 0 << ~55 + 1;
        versionMask = Integer.reverse(-1879048192);
        seedLong = Long.reverse(-3352782549149430102L);
        streamFlags = Integer.reverse(1342177280);
        lookupMask = Integer.reverse(-1);
        seedLongB = Long.reverse(-3352782549149430102L);
        bufferSize = (180224 >>> 14 | 180224 << ~14 + 1) & ~0;
        bufferSizeB = 22528 >>> 75 | 22528 << ~75 + 1;
        emptyMarkerB = Integer.reverse(0);
        // Both string arrays must exist before initEncryptedStrings runs, since it writes straight
        // into encryptedStrings. 180224 >>> 14 and 22528 >>> 11 both give 11, and the left-shift
        // halves overflow to 0, so each array has 11 slots.
        decryptedCache = new String[bufferSize];
        encryptedStrings = new String[bufferSizeB];
        initEncryptedStrings();
        // emptyMarker is final, so it is assigned exactly once, after the tables are filled.
        emptyMarker = emptyMarkerB;
    }

    /**
     * Reads the file, or migrates the legacy one, before returning. An IOException while reading
     * is logged, not thrown, so a broken file yields an instance holding whatever entries were
     * read before the failure.
     */
    public BinaryCacheFile(String cacheName, File cacheFile) {
        this.cacheName = cacheName;
        this.cacheFile = cacheFile;
        load();
    }

    /**
     * Stores the UTF-8 bytes of value; null is refused with IllegalArgumentException. An empty
     * string is stored as an empty array, which getString reads back as "" but getByte treats as
     * absent.
     */
    public synchronized void putString(String key, String value) {
        if (value == null) {
            throw new IllegalArgumentException(decryptCallSite0(zeroFlag, keyMaterial));
        } else {
            this.put(key, value.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Clears the map first, so keys that are gone from the file do not survive a reload.
     */
    public synchronized void load() {
        try {
            this.entries.clear();
            if (this.cacheFile.exists()) {
                // noOpenOptions is 0, so an empty option array is passed.
                BufferedInputStream bis = FileUtils.openInputStream(this.cacheFile, new OpenOption[noOpenOptions]);
                try {
                    DataInputStream dis = new DataInputStream(bis);
                    try {
                        int fileFormatVersion = dis.readInt();
                        // save() writes 0 here. Any greater version is refused with
                        // UnsupportedOperationException, which is not an IOException and so
                        // escapes load() and the constructor.
                        if (fileFormatVersion > 0) {
                            throw new UnsupportedOperationException(decryptCallSite1(maskE & maskC, lookupKeyHigh) + this.cacheFile + decryptCallSite2(magicNumber, keyHighD ^ keyHighC) + fileFormatVersion + decryptCallSite3(rangeStart, keyLowC ^ keyLow) + unknownFlags);
                        }
                        // A negative count runs the loop zero times, leaving the map empty.
                        int entryCount = dis.readInt();

                        for (int i = loopStart; i < entryCount; ++i) {
                            String key = dis.readUTF();
                            // The length prefix sizes the array. A negative length throws
                            // NegativeArraySizeException, which escapes load(). A file that ends
                            // early throws EOFException, which is logged, and the entries read so
                            // far are kept.
                            byte[] value = new byte[dis.readInt()];
                            dis.readFully(value);
                            // A key repeated in the file keeps its later value.
                            this.entries.put(key, value);
                        }
                    } catch (Throwable e) {
                        // singletonList(dis).get(0) is just dis, so this is a null check before
                        // closing on the error path; the original exception is then rethrown.
                        if (Collections.singletonList(dis).get(closeIndexC) != null) {
                            dis.close();
                        }
                        throw e;
                    }
                    // Normal-path close. Closing the DataInputStream also closes the buffered
                    // stream it wraps, which is closed again below.
                    if (Collections.singletonList(dis).get(closeIndexA) != null) {
                        dis.close();
                    }
                } catch (Throwable e) {
                    if (Collections.singletonList(bis).get(closeIndexE) != null) {
                        bis.close();
                    }
                    throw e;
                }
                if (Collections.singletonList(bis).get(closeIndexG) != null) {
                    bis.close();
                }
            } else {
                // The legacy file sits beside the binary file, named from the lower-cased cache
                // name plus a fixed suffix. Locale.ENGLISH keeps the lower-casing the same under
                // every default locale.
                File legacyFile = new File(this.cacheFile.getParentFile(), this.cacheName.toLowerCase(Locale.ENGLISH) + decryptCallSite4(fileSuffixIndex, suffixKey));
                if (legacyFile.exists()) {
                    YamlFileConfig legacy = new YamlFileConfig(legacyFile);

                    // keys(...) is called with a decrypted path string, and each key it returns is
                    // read back with getString.
                    for (String legacyKey : legacy.keys(decryptCallSite5(legacyIndexOffset, keyHigh ^ keyLowB))) {
                        if (legacyKey != null && !legacyKey.isEmpty()) {
                            String value = legacy.getString(legacyKey);
                            if (value == null) {
                                continue;
                            }

                            // Empty values skip Base64 decoding and are stored as empty arrays;
                            // non-empty ones are decoded to text first.
                            if (!value.isEmpty()) {
                                value = Base64StringCodec.decodeBase64ToString(value);
                            }

                            // A null result from the decoder drops that entry.
                            if (value != null) {
                                // Each key has every occurrence of one character replaced with
                                // another. Both characters come from static fields
                                // (truncatedOffset and entryLimit) cast to char.
                                this.entries.put(legacyKey.replace((char) truncatedOffset, (char) entryLimit), value.getBytes(StandardCharsets.UTF_8));
                            }
                        }
                    }

                    // Writes the migrated entries to the binary file before the legacy file is
                    // removed, so the next load reads the binary file. A failure in save()
                    // surfaces as RuntimeException, which the IOException handler below does not
                    // catch, and the legacy file is then left in place.
                    this.save();
                    // If deletion fails now, the JVM is asked to delete the file on exit.
                    if (!legacyFile.delete()) {
                        legacyFile.deleteOnExit();
                    }
                }
            }
        } catch (IOException e) {
            // Read failures are logged with the file path and are not rethrown.
            Logger2.log(decryptCallSite6(maskD & maskFull, timeoutLong) + this.cacheFile + decryptCallSite7(rangeMask & maskIndex, seedLongC), e);
        }

    }

    /**
     * Rewrites the whole file from the map in the layout load() expects: the version int, the
     * entry count, then the key, the length and the bytes for each entry. Entry order follows
     * HashMap iteration and is not stable between runs.
     */
    public synchronized void save() {
        try {
            // Makes sure the file exists before the stream is opened; how that is done is left to
            // FileUtils.
            FileUtils.ensureFileExists(this.cacheFile);
            BufferedOutputStream bos = FileUtils.openOutputStream(this.cacheFile, new OpenOption[noOpenOptionsB]);
            try {
                DataOutputStream dos = new DataOutputStream(bos);
                try {
                    dos.writeInt(fileFormatMagic);
                    dos.writeInt(this.entries.size());

                    for (Map.Entry<String, byte[]> entry : this.entries.entrySet()) {
                        // writeUTF throws UTFDataFormatException for keys longer than 65535
                        // encoded bytes. Because that is an IOException, it becomes the
                        // RuntimeException below.
                        dos.writeUTF(entry.getKey());
                        dos.writeInt(entry.getValue().length);
                        dos.write(entry.getValue());
                    }

                    // Pushes the buffered bytes out before the close calls.
                    dos.flush();
                } catch (Throwable throwable) {
                    // Same null-check close as in load(), on the error path, followed by a
                    // rethrow.
                    if (Collections.singletonList(dos).get(closeIndexD) != null) {
                        dos.close();
                    }
                    throw throwable;
                }
                if (Collections.singletonList(dos).get(closeIndexF) != null) {
                    dos.close();
                }
            } catch (Throwable throwable) {
                if (Collections.singletonList(bos).get(closeIndexH) != null) {
                    bos.close();
                }
                throw throwable;
            }
            if (Collections.singletonList(bos).get(closeIndexB) != null) {
                bos.close();
            }
        } catch (IOException e) {
            // Unlike load(), write failures are thrown, wrapped in a RuntimeException whose
            // message includes the file path.
            throw new RuntimeException(decryptCallSite8(versionMask, seedLong) + this.cacheFile + decryptCallSite9(streamFlags & lookupMask, seedLongB), e);
        }
    }

    /**
     * Removes the key from memory only and returns this for chaining; the file changes on the next
     * save().
     */
    public synchronized BinaryCacheFile remove(String key) {
        this.entries.remove(key);
        return this;
    }

    /**
     * True even for a key that holds an empty array.
     */
    public synchronized boolean contains(String key) {
        return this.entries.containsKey(key);
    }

    /**
     * Stores a one-element array: byteArraySize is 1 and zeroOffset is 0.
     */
    public synchronized void putByte(String key, byte value) {
        byte[] array = new byte[byteArraySize];
        array[zeroOffset] = value;
        this.put(key, array);
    }

    @Nullable
    public synchronized Byte getByte(String key) {
        // Returns null when the key is missing or its array is empty.
        return this.getByteOrDefault(key, null);
    }

    /**
     * Only a first byte equal to byteTrueValue (1) reads as true, and any other stored byte reads
     * as false. Only a missing or empty entry yields defaultValue. For example, putString(k, "1")
     * stores byte 49, which reads as false.
     */
    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        Byte b = this.getByte(key);
        if (b != null) {
            // boolBitTrue is 1 and boolBitFalse is 0, so the two bit tests give true and false.
            return b == byteTrueValue ? (boolBitTrue & 1) != 0 : (boolBitFalse & 1) != 0;
        } else {
            return defaultValue;
        }
    }

    /**
     * Stores whatever ResourceCodec.captureBytes returns for the editor, under the same null check
     * as put.
     */
    public synchronized BinaryCacheFile edit(String key, Consumer<BinaryWriter> editor) {
        return this.put(key, ResourceCodec.captureBytes(editor));
    }

    /**
     * Shared store for every put method. Null arrays are refused with IllegalArgumentException.
     * The array is kept by reference, so changing it later changes the cached value.
     */
    public synchronized BinaryCacheFile put(String key, byte[] value) {
        if (value == null) {
            throw new IllegalArgumentException(decryptCallSite10(shiftOffset & shiftAmount, keyHighB));
        } else {
            this.entries.put(key, value);
            return this;
        }
    }

    /**
     * Reads only the first byte of the stored array; longer arrays, such as stored strings, are
     * accepted and the rest is ignored.
     */
    public synchronized Byte getByteOrDefault(String key, @Nullable Byte defaultValue) {
        byte[] value = this.getBytes(key);
        return value != null && value.length > 0 ? Byte.valueOf(value[zeroIndex]) : defaultValue;
    }

    @Nullable
    public synchronized String getString(String key) {
        // Null when the key is missing.
        return this.getStringOrDefault(key, null);
    }

    /**
     * Builds a MutableCallSite whose target is the static decrypt method found by name, adapted
     * with asType to the type each call site asks for. Any lookup failure is rethrown as a
     * RuntimeException that includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BinaryCacheFile.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 0, 66), BinaryCacheFile.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 0, 66) + name + StringDecoder7.E("", (byte) 0, 69) + type.toString(), e);
        }
    }

    @Nullable
    public synchronized byte[] getBytes(String key) {
        return this.entries.get(key);
    }

    /**
     * Stores byte 1 for true and byte 0 for false through putByte.
     */
    public synchronized void putBoolean(String key, boolean value) {
        this.putByte(key, (byte) (value ? byteTrue : byteFalse));
    }

    // Resolved by name ("a") from bootstrap, so the name must not change.
    private static String a(int index, long keyVariation) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Combines the caller's key part with two fixed constants to form the 64-bit source of
        // this slot's DES key.
        long key = keyVariation ^ 0x15L ^ 0x6a4cffb26b5a380fL;
        // Decrypts on first use only, and later calls return the cached string. Two threads may
        // both decrypt the same slot, and each stores the same plaintext.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure creating the cipher or the key factory becomes a RuntimeException.
                throw new RuntimeException(StringDecoder7.F("", (byte) 106, 70));
            }

            // Splits the key into 8 bytes, most significant first: byte i is taken by shifting it
            // to the top and then down by 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot's ciphertext, decrypts it and reads the plaintext as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    /**
     * Runs from the static block. Any failure is rethrown unchecked through rethrow, so it
     * surfaces while the class initializes.
     */
    private static void initEncryptedStrings() {
        try {
            decryptKey = 6157418156242575006L;
            // Derives the fixed key and initializes a cipher the same way a() does.
            long key = decryptKey ^ 0x6a4cffb26b5a380fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With targetIndexes at 1, the loop body runs once, for target 0.
            int targetIndexes = 1;

            for (int target = 0; target < targetIndexes; ++target) {
                switch (target) {
                    case 0:
                        // case 0 fills all 11 slots that the decryptCallSite helpers read.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 38, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 38, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 38, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 38, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, whether it is checked or not.
            throw rethrow(throwable);
        }
    }

    public synchronized boolean getFlag(String key) {
        // Same as getBoolean with a default of false.
        return this.getBoolean(key, defaultBoolFlag != 0);
    }

    @Nullable
    public synchronized String getStringOrDefault(String key, String defaultValue) {
        byte[] value = this.getBytes(key);
        return value != null ? new String(value, StandardCharsets.UTF_8) : defaultValue;
    }

    /**
     * The generic cast is erased at run time, so the throwable leaves unchanged while callers only
     * see a RuntimeException return type. Callers write throw rethrow(x) so that the calling code
     * still ends in a throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use by running the bootstrap through CallSiteLinkage.site, then
     * invokes the site's target with (index, keyVariation). A linkage failure is stored in the
     * cell, so every later call throws the same error. The other decryptCallSite methods repeat
     * this with cells 2 to 11, and cell 1 holds the bootstrap handle.
     */
    private static String decryptCallSite0(int index, long keyVariation) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call to match (int, long)String exactly, which is why the
            // result is cast to String here.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyVariation);
        } catch (Throwable thrown) {
            // Lets whatever the target threw leave unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Looks up, once, a static method of this class with the bootstrap signature and caches the
     * handle in cell 1. Reflective failures are turned into the matching LinkageError, which is
     * cached instead.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BinaryCacheFile.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        // Throws the cached error if the lookup failed.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the shape that site() invokes with its three arguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String. site() rejects a call site whose target type differs from this.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, used for the first part of the unsupported-version message; same pattern as
     * decryptCallSite0.
     */
    private static String decryptCallSite1(int index, long keyVariation) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyVariation);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3, used for the middle part of the unsupported-version message.
     */
    private static String decryptCallSite2(int index, long keyVariation) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyVariation);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4, used for the last part of the unsupported-version message.
     */
    private static String decryptCallSite3(int index, long keyVariation) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyVariation);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5, used for the legacy file suffix.
     */
    private static String decryptCallSite4(int index, long keyVariation) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyVariation);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6, used for the path passed to the legacy keys lookup.
     */
    private static String decryptCallSite5(int index, long keyVariation) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyVariation);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7, used for the first part of the read-failure log message.
     */
    private static String decryptCallSite6(int index, long keyVariation) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyVariation);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8, used for the part of the read-failure log message after the file path.
     */
    private static String decryptCallSite7(int index, long keyVariation) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyVariation);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9, used for the first part of the save-failure message.
     */
    private static String decryptCallSite8(int index, long keyVariation) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyVariation);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10, used for the part of the save-failure message after the file path.
     */
    private static String decryptCallSite9(int index, long keyVariation) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyVariation);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11, used for the null-value message in put.
     */
    private static String decryptCallSite10(int index, long keyVariation) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyVariation);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * One-time linkage result per cell: either a value (a CallSite or a MethodHandle) or the
     * LinkageError raised while making it. The cells are static, so all instances and threads
     * share them.
     */
    private static final class CallSiteLinkage {
        /**
         * 12 cells: 0 and 2 to 11 for the eleven decrypt call sites, and 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first record is kept. A thread that loses the race gets the winner's record
            // from the get below, so every caller sees one outcome.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A failed link keeps failing: every get rethrows the same stored error.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals the requested type in arguments[2]. Errors pass through, and any other
         * throwable, including the ClassCastException and WrongMethodTypeException raised here,
         * becomes a BootstrapMethodError.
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

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup, runs it, and
         * passes the result through an identity handle for the class in arguments[2], which adapts
         * it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError a failed link would raise. A
         * LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to IllegalAccessError,
         * NoSuchMethodError and NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // The new error's cause is the original's cause when it has one, otherwise the
                // original exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow method, used by the decryptCallSite helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
