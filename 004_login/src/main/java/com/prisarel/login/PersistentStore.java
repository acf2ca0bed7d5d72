/*
 * Keeps a named map from string keys to byte arrays in memory and mirrors it to one binary file:
 * the constructor loads the file, the put methods change only the map, and save writes the whole
 * map back. Typed put and get methods for byte, boolean and string values all reduce to byte
 * arrays through putBytes and getBytes. When the binary file is missing, load imports entries from
 * an older property file beside it, saves, and deletes the old file. Error text and the legacy
 * file suffix come from a string table that is decrypted on first use and reached through call
 * sites cached in CallSiteLinkage slots. All public methods synchronize on the instance, so they
 * share one lock over the map.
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

public class PersistentStore {

    /**
     * Evaluates to 0, since both shifts of zero are zero; it is the table index handed to
     * nullStringMessage.
     */
    private static int nullStringIndex = (0 >>> 184 | 0 << ~184 + 1) & ~0;
    private static long nullStringKey;
    private static int defaultBoolFlag;
    /**
     * Set to 1 in the static block; getBoolean treats only a stored byte equal to this as true.
     */
    private static int trueMarker;
    private static int trueFlagMask;
    private static int falseFlagMask;
    /**
     * Set to 1, and falseByte to 0; these are the bytes putBoolean stores.
     */
    private static int trueByte;
    private static int falseByte;
    private static int firstByteIndex;
    /**
     * Set to 1, so putByte stores a one-element array.
     */
    private static int payloadLength;
    private static int payloadOffset;
    private static int nullBytesIndex;
    private static int nullBytesMask;
    private static long nullBytesKey;
    private static int openInputOptionsCount;
    private static int versionErrorPrefixIndex;
    private static long versionErrorPrefixKey;
    private static long versionErrorPrefixMask;
    private static int versionErrorInfixIndex;
    private static long versionErrorInfixKey;
    private static int versionErrorSuffixIndex;
    private static int versionErrorSuffixMask;
    private static long versionErrorSuffixKey;
    private static int streamIndexA;
    private static int loopStart;
    private static int legacySuffixIndex;
    private static int legacySuffixMask;
    private static long legacySuffixKey;
    private static int legacyKeysIndex;
    private static int legacyKeysMask;
    private static long legacyKeysKey;
    /**
     * Set to 58, and charTargetCode to 46; migration replaces each char with the first code by the
     * char with the second code in legacy keys.
     */
    private static int charSourceCode;
    private static int charTargetCode;
    private static int loadErrorPrefixIndex;
    private static long loadErrorPrefixKey;
    private static long loadErrorPrefixMask;
    private static int loadErrorSuffixIndex;
    private static long loadErrorSuffixKey;
    private static long loadErrorSuffixMask;
    private static int logArgsCount;
    private static int openOptionsCount;
    /**
     * Set to 0 and written by save as the leading format number; load rejects any number above 0.
     */
    private static int entryCountIndex;
    private static int saveErrorPrefixIndex;
    private static long saveErrorPrefixKey;
    private static long saveErrorPrefixMask;
    private static int saveErrorSuffixIndex;
    private static long saveErrorSuffixKey;
    private static long saveErrorSuffixMask;
    /**
     * Both table sizes evaluate to 11, one slot per decoded string.
     */
    private static int plainCacheSize;
    private static int cipherTextCount;
    private static int defaultIndexValue;
    private static long cipherSeed;
    private static String[] cipherTexts;
    private static String[] plainCache;
    private static final int defaultIndex;

    private final String name;
    private final File file;
    /**
     * The only copy of the data in memory; arrays are stored by reference, so a caller that
     * changes a passed or returned array changes the stored value.
     */
    private final Map<String, byte[]> entries = new HashMap<>();

    static {
        nullStringKey = Long.reverse(-8839353549355739046L);
        defaultBoolFlag = 0 >>> 70 | 0 << -70;
        trueMarker = (2048 >>> 203 | 2048 << ~203 + 1) & ~0;
        trueFlagMask = (256 >>> 168 | 256 << ~168 + 1) & ~0;
        falseFlagMask = 0 >>> 223 | 0 << -223;
        trueByte = Integer.reverse(Integer.MIN_VALUE);
        falseByte = 0 >>> 83 | 0 << ~83 + 1;
        firstByteIndex = Integer.reverse(0);
        // Rotates 2^19 right by 19 (147 & 31 = 19), giving 1; the left shift by -147 moves the bit
        // out and adds 0.
        payloadLength = 524288 >>> 147 | 524288 << -147;
        payloadOffset = (0 >>> 197 | 0 << -197) & ~0;
        nullBytesIndex = Integer.reverse(Integer.MIN_VALUE);
        nullBytesMask = -1 >>> 53 | -1 << -53;
        nullBytesKey = Long.reverse(-8839353549355739046L);
        openInputOptionsCount = 0 >>> 79 | 0 << ~79 + 1;
        versionErrorPrefixIndex = 8388608 >>> 150 | 8388608 << ~150 + 1;
        versionErrorPrefixKey = Long.reverse(3554552625167865946L);
        versionErrorPrefixMask = Long.reverse(-5476377146882523136L);
        versionErrorInfixIndex = Integer.reverse(-1073741824);
        versionErrorInfixKey = Long.reverse(-8839353549355739046L);
        versionErrorSuffixIndex = Integer.reverse(536870912);
        versionErrorSuffixMask = (-1 >>> 254 | -1 << -254) & ~0;
        versionErrorSuffixKey = Long.reverse(-8839353549355739046L);
        streamIndexA = 0 >>> 38 | 0 << -38;
        loopStart = Integer.reverse(0);
        legacySuffixIndex = Integer.reverse(-1610612736);
        legacySuffixMask = (-1 >>> 170 | -1 << -170) & ~0;
        legacySuffixKey = Long.reverse(-8839353549355739046L);
        legacyKeysIndex = 196608 >>> 79 | 196608 << -79;
        legacyKeysMask = Integer.reverse(-1);
        legacyKeysKey = Long.reverse(-8839353549355739046L);
        charSourceCode = 7424 >>> 71 | 7424 << -71;
        charTargetCode = Integer.reverse(1946157056);
        // Table indices come from bit reversal, e.g. Integer.reverse(0xE0000000) sets bits 0 to 2
        // and gives 7.
        loadErrorPrefixIndex = Integer.reverse(-536870912);
        loadErrorPrefixKey = Long.reverse(3554552625167865946L);
        loadErrorPrefixMask = Long.reverse(-5476377146882523136L);
        loadErrorSuffixIndex = Integer.reverse(268435456);
        loadErrorSuffixKey = Long.reverse(3554552625167865946L);
        loadErrorSuffixMask = Long.reverse(-5476377146882523136L);
        logArgsCount = Integer.reverse(0);
        openOptionsCount = Integer.reverse(0);
        entryCountIndex = Integer.reverse(0);
        saveErrorPrefixIndex = Integer.reverse(-1879048192);
        saveErrorPrefixKey = Long.reverse(3554552625167865946L);
        saveErrorPrefixMask = Long.reverse(-5476377146882523136L);
        saveErrorSuffixIndex = Integer.reverse(1342177280);
        saveErrorSuffixKey = Long.reverse(3554552625167865946L);
        saveErrorSuffixMask = Long.reverse(-5476377146882523136L);
        plainCacheSize = Integer.reverse(-805306368);
        cipherTextCount = (184549376 >>> 120 | 184549376 << ~120 + 1) & ~0;
        defaultIndexValue = 0 >>> 20 | 0 << -20;
        // Both tables must exist before initTables runs, since it fills cipherTexts by index;
        // plainCache holds one cached result per entry for a(int, long).
        plainCache = new String[plainCacheSize];
        cipherTexts = new String[cipherTextCount];
        initTables();
        // Assigned only after initTables returns, as a final static field must be set exactly once
        // here.
        defaultIndex = defaultIndexValue;
    }

    public PersistentStore(String name, File file) {
        this.name = name;
        this.file = file;
        // Loading here means a file with an unsupported format number throws
        // UnsupportedOperationException from the constructor, while I/O failures are only logged
        // and leave the store with the entries read so far.
        this.load();
    }

    public synchronized void save() {
        try {
            FileUtil.createFile(this.file);
            // openOptionsCount is 0, so an empty options array is passed.
            try (BufferedOutputStream fos = FileUtil.openOutput(this.file, new OpenOption[openOptionsCount]); DataOutputStream dos = new DataOutputStream(fos)) {
                // Layout is format number 0, entry count, then per entry a modified-UTF-8 key, a
                // length int and the raw bytes, the exact order load reads. HashMap iteration
                // order is unspecified, so equal maps may be written in different entry order.
                dos.writeInt(entryCountIndex);
                dos.writeInt(this.entries.size());

                for (Map.Entry<String, byte[]> entry : this.entries.entrySet()) {
                    // writeUTF throws UTFDataFormatException for keys over 65535 encoded bytes;
                    // being an IOException, it lands in the catch below.
                    dos.writeUTF(entry.getKey());
                    byte[] data = entry.getValue();
                    dos.writeInt(data.length);
                    dos.write(data);
                }

                dos.flush();
            }
        } catch (IOException ex) {
            // Checked I/O errors become unchecked, with the file path between the decoded prefix
            // and suffix and the original exception kept as cause.
            throw new RuntimeException(saveErrorPrefix(saveErrorPrefixIndex, saveErrorPrefixKey ^ saveErrorPrefixMask) + this.file + saveErrorSuffix(saveErrorSuffixIndex, saveErrorSuffixKey ^ saveErrorSuffixMask), ex);
        }
    }

    public synchronized void load() {
        try {
            // Clearing first makes load replace rather than merge the map.
            this.entries.clear();
            if (this.file.exists()) {
                try (BufferedInputStream fis = FileUtil.openInput(this.file, new OpenOption[openInputOptionsCount]); DataInputStream in = new DataInputStream(fis)) {
                    int version = in.readInt();
                    // Only format 0 or lower is accepted; a header of 1 throws
                    // UnsupportedOperationException, which is not an IOException and so escapes
                    // this method. The message ends with streamIndexA, which is 0.
                    if (version > 0) {
                        throw new UnsupportedOperationException(versionErrorPrefix(versionErrorPrefixIndex, versionErrorPrefixKey ^ versionErrorPrefixMask) + this.file + versionErrorInfix(versionErrorInfixIndex, versionErrorInfixKey) + version + versionErrorSuffix(versionErrorSuffixIndex & versionErrorSuffixMask, versionErrorSuffixKey) + streamIndexA);
                    }

                    int count = in.readInt();
                    // loopStart is 0; a negative count reads no entries, while a negative length
                    // makes the array allocation throw NegativeArraySizeException, which also
                    // escapes.
                    for (int i = loopStart; i < count; ++i) {
                        String key = in.readUTF();
                        int len = in.readInt();
                        byte[] data = new byte[len];
                        // readFully throws EOFException if the file ends early; it is caught and
                        // logged below, leaving the entries read before it in the map.
                        in.readFully(data);
                        // A key repeated in the file keeps its last value.
                        this.entries.put(key, data);
                    }
                }
            } else {
                // Migrates entries from the older property file, if one exists
                File oldPropertyFile = new File(this.file.getParentFile(), this.name.toLowerCase(Locale.ENGLISH) + legacyFileSuffix(legacySuffixIndex & legacySuffixMask, legacySuffixKey));
                // The legacy file sits in the binary file's directory, named by the lowercased
                // store name plus a decoded suffix; if getParentFile is null the name resolves as
                // a relative path.
                if (oldPropertyFile.exists()) {
                    FileBackedConfig config = new FileBackedConfig(oldPropertyFile);
                    // Keys come from FileBackedConfig.keys under a decoded path; null or empty
                    // keys and null values are skipped.
                    for (String key : config.keys(legacyKeysPath(legacyKeysIndex & legacyKeysMask, legacyKeysKey))) {
                        if (key == null || key.isEmpty()) continue;
                        String rawValue = config.getString(key);
                        if (rawValue == null) continue;
                        // Empty values stay empty and are stored as zero-length arrays; others
                        // pass through StringDecryptor8.decodeBase64Text before being stored as
                        // UTF-8 bytes.
                        if (!rawValue.isEmpty()) {
                            rawValue = StringDecryptor8.decodeBase64Text(rawValue);
                        }
                        // Each char with code 58 in the key becomes the char with code 46 before
                        // the entry is stored.
                        this.entries.put(key.replace((char) charSourceCode, (char) charTargetCode), rawValue.getBytes(StandardCharsets.UTF_8));
                    }
                    // Saving at once writes the binary file, so later loads take the first branch
                    // and the import runs once; save reenters the lock already held, which Java
                    // monitors allow. A failing save throws out of load uncaught.
                    this.save();
                    // If deletion fails now, the JVM deletes the file at exit.
                    if (!oldPropertyFile.delete()) {
                        oldPropertyFile.deleteOnExit();
                    }
                }
            }
        } catch (IOException ex) {
            // Load failures are logged rather than thrown, with an empty argument array since
            // logArgsCount is 0.
            ErrorLogger.log(loadErrorPrefix(loadErrorPrefixIndex, loadErrorPrefixKey ^ loadErrorPrefixMask) + this.file + loadErrorSuffix(loadErrorSuffixIndex, loadErrorSuffixKey ^ loadErrorSuffixMask), ex, new Object[logArgsCount]);
        }
    }

    public synchronized PersistentStore putBytes(String key, byte[] value) {
        // Only the value is checked; the key goes into the map as given.
        if (value == null) throw new IllegalArgumentException(nullBytesMessage(nullBytesIndex & nullBytesMask, nullBytesKey)); // value can be empty
        this.entries.put(key, value);
        return this;
    }

    public synchronized PersistentStore putByte(String key, byte value) {
        // payloadLength is 1 and payloadOffset 0, so the byte becomes the sole element.
        byte[] array = new byte[payloadLength];
        array[payloadOffset] = value;
        return putBytes(key, array);
    }

    public synchronized PersistentStore putBoolean(String key, boolean value) {
        // true is stored as byte 1 and false as 0, the values getBoolean maps back exactly.
        return this.putByte(key, (byte) (value ? trueByte : falseByte));
    }

    public synchronized PersistentStore putString(String key, String value) {
        if (value == null) throw new IllegalArgumentException(nullStringMessage(nullStringIndex, nullStringKey));
        return this.putBytes(key, value.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized PersistentStore putWith(String key, Consumer<DataOutputWriter> writer) {
        // The bytes from ResourceCrypto.writeData go through putBytes, so a null result throws
        // IllegalArgumentException.
        return this.putBytes(key, ResourceCrypto.writeData(writer));
    }

    public synchronized PersistentStore remove(String key) {
        this.entries.remove(key);
        return this;
    }

    public synchronized boolean contains(String key) {
        // True even for a key holding an empty array, which getByte treats as absent.
        return this.entries.containsKey(key);
    }

    @Nullable
    public synchronized byte[] getBytes(String key) {
        // Returns the stored array itself, not a copy; null means no entry.
        return this.entries.get(key);
    }

    @Nullable
    public synchronized Byte getByte(String key) {
        return getByte(key, (Byte) null);
    }

    public synchronized Byte getByte(String key, @Nullable Byte defaultValue) {
        byte[] data = this.getBytes(key);
        // Reads only the first byte; a missing key or zero-length array yields defaultValue, e.g.
        // after putBytes("k", new byte[0]) a call getByte("k", (byte) 5) returns 5.
        return data != null && data.length > 0 ? Byte.valueOf(data[firstByteIndex]) : defaultValue;
    }

    public synchronized boolean getBoolean(String key) {
        // defaultBoolFlag is 0, so a missing key reads as false.
        return getBoolean(key, defaultBoolFlag != 0);
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        Byte value = this.getByte(key);
        // A first byte of 1 (trueMarker) yields (1 & 1) != 0, true; any other byte, e.g. 2, yields
        // (0 & 1) != 0, false. A missing or empty entry returns defaultValue.
        return value != null ? value == trueMarker ? (trueFlagMask & 1) != 0 : (falseFlagMask & 1) != 0 : defaultValue;
    }

    @Nullable
    public synchronized String getString(String key) {
        return this.getString(key, null);
    }

    @Nullable
    public synchronized String getString(String key, @Nullable String defaultValue) {
        byte[] value = this.getBytes(key);
        // Bytes are decoded as UTF-8; malformed sequences become replacement characters instead of
        // failing.
        return value != null ? new String(value, StandardCharsets.UTF_8) : defaultValue;
    }

    private static void initTables() {
        try {
            cipherSeed = 6491949281966172812L;
            // The seed XORed with a fixed constant gives the 64 bits that become the DES key
            // below.
            long seed = cipherSeed ^ 0x54064b727cd26dbaL;
            Cipher textEncryptor = Cipher.getInstance(new String(new byte[]
                    {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]
                    {}, StandardCharsets.UTF_8));
            // DES key taken from the bytes of the seed, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            // Byte k holds bits 63-8k down to 56-8k: shifting left by 8k and then right by 56
            // leaves that byte, e.g. k = 1 keeps bits 55 to 48.
            for (int k = 1; k < 8; k++) keyBytes[k] = (byte) (seed << k * 8 >>> 56);
            textEncryptor.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs with i = 0, so case 0 fills slots 0 to 10 of cipherTexts.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        cipherTexts[0] = StringDecoder7.D("", (byte) 53, 68);
                        cipherTexts[1] = StringDecoder7.D("", (byte) 53, 68);
                        cipherTexts[2] = StringDecoder7.B("", (byte) 53, 66);
                        cipherTexts[3] = StringDecoder7.B("", (byte) 53, 66);
                        cipherTexts[4] = StringDecoder7.D("", (byte) 53, 68);
                        cipherTexts[5] = StringDecoder7.E("", (byte) 53, 69);
                        cipherTexts[6] = StringDecoder7.D("", (byte) 53, 68);
                        cipherTexts[7] = StringDecoder7.E("", (byte) 53, 69);
                        cipherTexts[8] = StringDecoder7.D("", (byte) 53, 68);
                        cipherTexts[9] = StringDecoder7.C("", (byte) 53, 67);
                        cipherTexts[10] = StringDecoder7.E("", (byte) 53, 69);
                        break;
                    case 1:
                        cipherTexts[0] = StringDecoder7.C("", (byte) 53, 67);
                        cipherTexts[1] = StringDecoder7.C("", (byte) 53, 67);
                        cipherTexts[2] = StringDecoder7.F("", (byte) 53, 70);
                        cipherTexts[3] = StringDecoder7.E("", (byte) 53, 69);
                        cipherTexts[4] = StringDecoder7.F("", (byte) 53, 70);
                        cipherTexts[5] = StringDecoder7.D("", (byte) 53, 68);
                        cipherTexts[6] = StringDecoder7.A("", (byte) 53, 65);
                        cipherTexts[7] = StringDecoder7.F("", (byte) 53, 70);
                        cipherTexts[8] = StringDecoder7.A("", (byte) 53, 65);
                        cipherTexts[9] = StringDecoder7.A("", (byte) 53, 65);
                        cipherTexts[10] = StringDecoder7.D("", (byte) 53, 68);
                        break;
                    case 2:
                        cipherTexts[0] = StringDecoder7.C("", (byte) 53, 67);
                        break;
                    case 4:
                        cipherTexts[0] = StringDecoder7.B("", (byte) 53, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // Any failure is rethrown unchanged; from the static block it surfaces wrapped in
            // ExceptionInInitializerError unless it is an Error.
            throw sneakyThrow(ex);
        }
    }

    // Decrypts and caches an entry of the string table; found by name from the bootstrap method
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's seed with 45 and the same constant initTables uses; callers pass the
        // key and mask pairs set in the static block.
        long key = seed ^ 45L ^ 0x54064b727cd26dbaL;
        // plainCache is not synchronized, so concurrent first calls may each decrypt the same
        // slot; later calls return the cached string.
        if (plainCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]
                        {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]
                        {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 10, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (key << k * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted with a zero IV and read as UTF-8; an index of
            // 11 or more throws ArrayIndexOutOfBoundsException.
            plainCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
        }
        return plainCache[index];
    }

    // Links a call site to the string table decoder
    private static Object bootstrap(MethodHandles.Lookup lookup, String siteName, MethodType type) {
        try {
            // The found handle is adapted with asType to the type the call site requests, here the
            // (int, long) to String shape from decodeType, and wrapped in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(PersistentStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 67, 69),
                            PersistentStore.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Lookup failures are wrapped with the site name and requested type in the message.
            throw new RuntimeException(StringDecoder7.A("", (byte) 67, 65) + siteName
                    + StringDecoder7.C("", (byte) 67, 67)
                    + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T is erased, so a checked exception leaves without a throws clause;
     * returning RuntimeException lets callers write throw sneakyThrow(ex).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String nullStringMessage(int index, long key) {
        // Slot 0 caches this method's call site; the first call links it by running the bootstrap
        // handle, and a LinkageError is stored so later calls rethrow it instead of relinking.
        CallSiteLinkage ctx = CallSiteLinkage.cells.get(0);
        if (ctx == null) {
            try {
                ctx = CallSiteLinkage.keep(0, CallSiteLinkage.site(decoderHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                ctx = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which site() has checked
            // against decodeType.
            return (String) ((CallSite) ctx.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle decoderHandle() {
        Object st = null;
        // Slot 1 caches the bootstrap handle shared by all eleven decoding methods; reflective
        // failures are converted to LinkageError and stored in its place.
        CallSiteLinkage ctx = CallSiteLinkage.cells.get(1);
        if (ctx == null) {
            try {
                st = MethodHandles.lookup().findStatic(PersistentStore.class, "", bootstrapType());
                ctx = CallSiteLinkage.keep(1, st, null);
            } catch (ReflectiveOperationException ex) {
                ctx = CallSiteLinkage.keep(1, st, CallSiteLinkage.failure(ex));
            } catch (LinkageError err) {
                ctx = CallSiteLinkage.keep(1, st, err);
            }
        }
        return (MethodHandle) ctx.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name and type, the parameter list of a call-site bootstrap method.
        Class<?>[] a = new Class<?>[]{
                MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, a);
    }

    private static MethodType decodeType() {
        // An int index and long key returning String, as each decoding method invokes its target.
        Class<?>[] a = new Class<?>[]{
                int.class, long.class
        };
        return MethodType.methodType(String.class, a);
    }

    private static String saveErrorPrefix(int index, long key) {
        // Slot 2; gives the text before the file path in save errors, called with index 9.
        CallSiteLinkage ctx = CallSiteLinkage.cells.get(2);
        if (ctx == null) {
            try {
                ctx = CallSiteLinkage.keep(2, CallSiteLinkage.site(decoderHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                ctx = CallSiteLinkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) ctx.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String saveErrorSuffix(int index, long key) {
        // Slot 3; gives the text after the file path in save errors, called with index 10.
        CallSiteLinkage ctx = CallSiteLinkage.cells.get(3);
        if (ctx == null) {
            try {
                ctx = CallSiteLinkage.keep(3, CallSiteLinkage.site(decoderHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                ctx = CallSiteLinkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) ctx.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String nullBytesMessage(int index, long key) {
        // Slot 4; gives the message putBytes throws for a null value, called with index 1.
        CallSiteLinkage ctx = CallSiteLinkage.cells.get(4);
        if (ctx == null) {
            try {
                ctx = CallSiteLinkage.keep(4, CallSiteLinkage.site(decoderHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                ctx = CallSiteLinkage.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) ctx.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String versionErrorPrefix(int index, long key) {
        // Slot 5; starts the unsupported-format message, called with index 2.
        CallSiteLinkage ctx = CallSiteLinkage.cells.get(5);
        if (ctx == null) {
            try {
                ctx = CallSiteLinkage.keep(5, CallSiteLinkage.site(decoderHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                ctx = CallSiteLinkage.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) ctx.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String versionErrorInfix(int index, long key) {
        // Slot 6; text between the path and the format number, called with index 3.
        CallSiteLinkage ctx = CallSiteLinkage.cells.get(6);
        if (ctx == null) {
            try {
                ctx = CallSiteLinkage.keep(6, CallSiteLinkage.site(decoderHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                ctx = CallSiteLinkage.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) ctx.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String versionErrorSuffix(int index, long key) {
        // Slot 7; text after the format number, called with index 4 & -1, which is 4.
        CallSiteLinkage ctx = CallSiteLinkage.cells.get(7);
        if (ctx == null) {
            try {
                ctx = CallSiteLinkage.keep(7, CallSiteLinkage.site(decoderHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                ctx = CallSiteLinkage.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) ctx.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String legacyFileSuffix(int index, long key) {
        // Slot 8; suffix of the legacy file name, called with index 5.
        CallSiteLinkage ctx = CallSiteLinkage.cells.get(8);
        if (ctx == null) {
            try {
                ctx = CallSiteLinkage.keep(8, CallSiteLinkage.site(decoderHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                ctx = CallSiteLinkage.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) ctx.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String legacyKeysPath(int index, long key) {
        // Slot 9; path handed to FileBackedConfig.keys, called with index 6.
        CallSiteLinkage ctx = CallSiteLinkage.cells.get(9);
        if (ctx == null) {
            try {
                ctx = CallSiteLinkage.keep(9, CallSiteLinkage.site(decoderHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                ctx = CallSiteLinkage.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) ctx.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String loadErrorPrefix(int index, long key) {
        // Slot 10; prefix of the logged load error, called with index 7.
        CallSiteLinkage ctx = CallSiteLinkage.cells.get(10);
        if (ctx == null) {
            try {
                ctx = CallSiteLinkage.keep(10, CallSiteLinkage.site(decoderHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                ctx = CallSiteLinkage.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) ctx.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String loadErrorSuffix(int index, long key) {
        // Slot 11; suffix of the logged load error, called with index 8.
        CallSiteLinkage ctx = CallSiteLinkage.cells.get(11);
        if (ctx == null) {
            try {
                ctx = CallSiteLinkage.keep(11, CallSiteLinkage.site(decoderHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                ctx = CallSiteLinkage.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) ctx.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, one per slot of cells.
     */
    private static final class CallSiteLinkage {
        /**
         * Twelve slots: 0 and 2 to 11 for the decoding call sites, 1 for the bootstrap handle.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(12);

        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinkage keep(int slot, Object callSite, LinkageError linkageError) {
            // compareAndSet keeps the first result stored; a thread that loses the race reads the
            // winner's entry, so every caller of a slot shares one outcome.
            cells.compareAndSet(slot, null, new CallSiteLinkage(callSite, linkageError));
            return cells.get(slot);
        }

        private Object get() {
            if (error != null) {
                // A stored linking error is rethrown on every use, so a failed link fails each
                // later call the same way.
                throw error;
            }
            return value;
        }

        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are lookup, name and type, as bootstrap expects; a result that is not a
                // CallSite, or whose target type differs from args[2], fails with
                // ClassCastException or WrongMethodTypeException wrapped in BootstrapMethodError.
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error err) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires at least two parameters with a Lookup first, then passes the bootstrap
                // result through an identity handle of the class in args[2], whose invoke converts
                // it to that type.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is reused as is; otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
            // IncompatibleClassChangeError, with the cause chained.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            err.initCause(ex.getCause() != null ? ex.getCause() : ex);
            return err;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Same erased-cast rethrow as the outer sneakyThrow, so call-site failures keep their
            // original type.
            throw (T) t;
        }
    }
}
