/*
 * Keeps a named map of string keys to byte arrays in memory and stores it in a binary file: an int
 * header, an entry count, then for each entry the key written with writeUTF and the value as a
 * length-prefixed byte run. The constructor loads the file at once. When the file is absent,
 * entries are moved over from an older file in the same directory, saved in the new format, and
 * the old file is deleted. Typed put and get methods for bytes, booleans and strings all go
 * through putBytes and getBytes, and every public instance method apart from the constructor
 * synchronizes on the instance. Message texts come from an encrypted string table, reached through
 * call sites that are linked on first use and cached in CallSiteCell.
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

/**
 * Instances are guarded by their own monitor, so a load or save cannot interleave with a put or
 * get on the same store. Other stores and other processes using the same file are not coordinated
 * here.
 */
public class DataStore {

    /**
     * Used only to build the legacy file name during migration; the current file path comes from
     * the file field.
     */
    private final String name;
    private final File file;
    /**
     * Holds every entry between load and save. Changes made through put and remove stay in memory
     * until save is called.
     */
    private final Map<String, byte[]> entries = new HashMap<>();
    private static int nullStringIndex = (0 >>> 32 | 0 << ~32 + 1) & ~0;
    /**
     * Each Index/Key/Mask group supplies the arguments of one message lookup: the index selects a
     * string table slot, and the key is XORed with the mask at the call site before it is passed
     * on.
     */
    private static long nullStringKey;
    private static long nullStringMask;
    /**
     * Read by getBoolean(String) as its default; any non-zero value means true.
     */
    private static int defaultBoolean;
    /**
     * trueByte is compared against the stored byte in getBoolean, and trueFlag and falseFlag give
     * the result through their lowest bit. trueByteValue and falseByte are what putBoolean writes,
     * so a boolean only reads back as stored if trueByteValue equals trueByte.
     */
    private static int trueByte;
    private static int trueFlag;
    private static int falseFlag;
    private static int trueByteValue;
    private static int falseByte;
    /**
     * putByte writes its value at valueOffset in a fresh array of valueLength bytes, and getByte
     * reads valueIndex; the two positions must match for a byte to read back.
     */
    private static int valueIndex;
    private static int valueLength;
    private static int valueOffset;
    private static int nullBytesIndex;
    private static long nullBytesKey;
    private static long nullBytesMask;
    /**
     * Length of the OpenOption array handed to FileUtils when opening the file for reading;
     * outputOptionCount does the same for writing.
     */
    private static int inputOptionCount;
    private static int versionErrorIndex;
    private static long versionErrorKey;
    private static long versionErrorMask;
    private static int versionFoundIndex;
    private static long versionFoundKey;
    private static int versionSupportedIndex;
    private static long versionSupportedKey;
    private static long versionSupportedMask;
    /**
     * Appears only in the text of the version error and takes no part in the version check itself.
     */
    private static int supportedVersion;
    /**
     * Starting index of the entry loop in load. Entries before it are never read, and the count
     * read from the file is still the upper bound.
     */
    private static int loopStart;
    private static int oldFileSuffixIndex;
    private static long oldFileSuffixKey;
    private static long oldFileSuffixMask;
    private static int oldKeysSectionIndex;
    private static long oldKeysSectionKey;
    private static long oldKeysSectionMask;
    /**
     * During migration, every occurrence of separatorChar in a legacy key is replaced by
     * replacementChar before the key is stored.
     */
    private static int separatorChar;
    private static int replacementChar;
    private static int loadErrorIndex;
    private static long loadErrorKey;
    private static long loadErrorMask;
    private static int loadErrorSuffixIndex;
    private static long loadErrorSuffixKey;
    private static long loadErrorSuffixMask;
    private static int outputOptionCount;
    /**
     * Written as the first int of every saved file, and load checks that header against its
     * version rule.
     */
    private static int versionTag;
    private static int saveErrorIndex;
    private static long saveErrorKey;
    private static long saveErrorMask;
    private static int saveErrorSuffixIndex;
    private static long saveErrorSuffixKey;
    /**
     * Sizes of the decrypted cache and the encrypted source table, both set in the static block
     * before decodeStrings fills the source table.
     */
    private static int stringTableCount;
    private static int stringTableSize;
    private static long keySeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    // Bootstrap for the string call sites; resolves the static method "a" by name.
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The found handle is adapted to the requested type so that the MutableCallSite's
            // target has exactly that type. CallSiteCell.site then checks this type against the
            // one it asked for.
            return new MutableCallSite(caller.findStatic(DataStore.class, "a",
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)120, 65),
                            DataStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure is wrapped with the requested name and type in the
            // message, and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte)120, 67) + name + StringDecoder7.A("", (byte)120, 65) + type.toString(), e);
        }
    }

    /**
     * Runs once from the static initializer. It builds an eight-byte key from keySeed and sets up
     * a decrypting cipher, then fills encryptedStrings with the table that a() later decodes one
     * slot at a time.
     */
    private static void decodeStrings() {
        try {
            keySeed = 4699318284808570744L;
            long keyLong = keySeed ^ 0x7c558f6a846cbd18L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyAsBytes = new byte[8];
            // Splits keyLong into bytes, most significant first: shifting left by 8*i and then
            // right by 56 isolates byte i. For example, 0x0102030405060708L yields
            // {1,2,3,4,5,6,7,8}.
            keyAsBytes[0] = (byte)(keyLong >>> 56);
            keyAsBytes[1] = (byte)(keyLong << 8 >>> 56);
            keyAsBytes[2] = (byte)(keyLong << 16 >>> 56);
            keyAsBytes[3] = (byte)(keyLong << 24 >>> 56);
            keyAsBytes[4] = (byte)(keyLong << 32 >>> 56);
            keyAsBytes[5] = (byte)(keyLong << 40 >>> 56);
            keyAsBytes[6] = (byte)(keyLong << 48 >>> 56);
            keyAsBytes[7] = (byte)(keyLong << 56 >>> 56);
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            // Each pass selects one switch case that assigns table slots, and the loop count fixes
            // which cases take effect.
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.C("", (byte)8, 67);
                    encryptedStrings[1] = StringDecoder7.F("", (byte)8, 70);
                    encryptedStrings[2] = StringDecoder7.C("", (byte)8, 67);
                    encryptedStrings[3] = StringDecoder7.B("", (byte)8, 66);
                    encryptedStrings[4] = StringDecoder7.D("", (byte)8, 68);
                    encryptedStrings[5] = StringDecoder7.C("", (byte)8, 67);
                    encryptedStrings[6] = StringDecoder7.E("", (byte)8, 69);
                    encryptedStrings[7] = StringDecoder7.A("", (byte)8, 65);
                    encryptedStrings[8] = StringDecoder7.B("", (byte)8, 66);
                    encryptedStrings[9] = StringDecoder7.A("", (byte)8, 65);
                    encryptedStrings[10] = StringDecoder7.A("", (byte)8, 65);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.D("", (byte)8, 68);
                    encryptedStrings[1] = StringDecoder7.C("", (byte)8, 67);
                    encryptedStrings[2] = StringDecoder7.D("", (byte)8, 68);
                    encryptedStrings[3] = StringDecoder7.A("", (byte)8, 65);
                    encryptedStrings[4] = StringDecoder7.D("", (byte)8, 68);
                    encryptedStrings[5] = StringDecoder7.A("", (byte)8, 65);
                    encryptedStrings[6] = StringDecoder7.B("", (byte)8, 66);
                    encryptedStrings[7] = StringDecoder7.B("", (byte)8, 66);
                    encryptedStrings[8] = StringDecoder7.A("", (byte)8, 65);
                    encryptedStrings[9] = StringDecoder7.C("", (byte)8, 67);
                    encryptedStrings[10] = StringDecoder7.D("", (byte)8, 68);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.F("", (byte)8, 70);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.E("", (byte)8, 69);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable t) {
            // Passes any failure on unchanged, including checked exceptions, without wrapping. The
            // failure then surfaces from class initialization.
            throw rethrow(t);
        }
    }

    public synchronized void putBoolean(String name, boolean value) {
        // A boolean is kept as a one-byte value through putByte, so contains and getBytes see it
        // like any other entry.
        putByte(name, (byte)(value ? trueByteValue : falseByte));
    }

    public synchronized void putString(String name, String value) {
        // Null is refused with an IllegalArgumentException, so a stored string always has a byte
        // array. The text is kept as its UTF-8 bytes, which getString decodes again.
        if (value == null)
            throw new IllegalArgumentException(nullStringMessage(nullStringIndex, nullStringKey ^ nullStringMask));
        else
            putBytes(name, value.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized void load() {
        try {
            // Clearing first makes load a full replacement rather than a merge, and a load that
            // fails partway leaves only the entries read before the failure.
            entries.clear();

            if (file.exists()) {
                // Both streams are closed by try-with-resources, even when a read or the version
                // check throws.
                try (BufferedInputStream stream = FileUtils.openInputStream(file, new OpenOption[inputOptionCount]);
                     DataInputStream input = new DataInputStream(stream)) {
                    int version = input.readInt();
                    // Any header above zero is refused. UnsupportedOperationException is not an
                    // IOException, so it escapes the catch below and propagates out of load and
                    // the constructor.
                    if (version > 0)
                        throw new UnsupportedOperationException(versionErrorPrefix(versionErrorIndex, versionErrorKey ^ versionErrorMask) + file
                                + versionErrorFound(versionFoundIndex, versionFoundKey) + version
                                + versionErrorSupported(versionSupportedIndex, versionSupportedKey ^ versionSupportedMask)
                                + supportedVersion);
                    // The count comes straight from the file. A file that is shorter than it
                    // claims ends in an EOFException, which the IOException handler logs.
                    int count = input.readInt();
                    for (int i = loopStart; i < count; i++) {
                        // readUTF reads a two-byte length and then modified UTF-8 bytes, which
                        // matches writeUTF in save.
                        String key = input.readUTF();
                        // The value length is read as an int and sizes a fresh array, and
                        // readFully then insists on that many bytes.
                        byte[] value = new byte[input.readInt()];
                        input.readFully(value);
                        // If a key appears twice, the later value replaces the earlier one.
                        entries.put(key, value);
                    }
                }
            } else {
                // migrate entries from the old file format, then remove the old file
                File oldFile = new File(file.getParentFile(), name.toLowerCase(Locale.ENGLISH) + oldFileSuffix(oldFileSuffixIndex, oldFileSuffixKey ^ oldFileSuffixMask));
                if (oldFile.exists()) {
                    CheckerFactory oldProps = new CheckerFactory(oldFile);
                    // Only keys listed under the section named by the string table are carried
                    // over.
                    for (String key : oldProps.getKeys(oldKeysSection(oldKeysSectionIndex, oldKeysSectionKey ^ oldKeysSectionMask))) {
                        // Null or empty keys are skipped.
                        if (key != null && !key.isEmpty()) {
                            String value = oldProps.getValueOf(key);
                            if (value != null) {
                                // Non-empty values pass through StringCipher2.decodeText, while
                                // empty values are kept as empty. If decoding yields null, the
                                // entry is dropped.
                                if (!value.isEmpty()) {
                                    value = StringCipher2.decodeText(value);
                                }
                                if (value != null) {
                                    entries.put(key.replace((char) separatorChar, (char) replacementChar), value.getBytes(StandardCharsets.UTF_8));
                                }
                            }
                        }
                    }
                    // The new file is written before the old one is removed. If save throws, the
                    // RuntimeException leaves load and the legacy file stays in place.
                    save();
                    // When the delete fails, deleteOnExit schedules the removal for JVM shutdown.
                    // Until then, the new file exists, so this migration branch is not taken again
                    // on a later load.
                    if (!oldFile.delete()) {
                        oldFile.deleteOnExit();
                    }
                }
            }
        } catch (IOException ex) {
            // Read failures are logged and not rethrown, so a store whose file is unreadable still
            // constructs, holding whatever was loaded before the error.
            ErrorLogger.log(loadErrorPrefix(loadErrorIndex, loadErrorKey ^ loadErrorMask) + file + loadErrorSuffix(loadErrorSuffixIndex, loadErrorSuffixKey ^ loadErrorSuffixMask), ex);
        }
    }

    public synchronized DataStore remove(String name) {
        // Removing a key that is absent does nothing. The method returns this so calls can be
        // chained.
        entries.remove(name);
        return this;
    }

    public synchronized boolean contains(String name) {
        return entries.containsKey(name);
    }

    public synchronized void save() {
        try {
            // FileUtils.prepareFile runs before the output stream is opened.
            FileUtils.prepareFile(file);
            try (BufferedOutputStream stream = FileUtils.openOutputStream(file, new OpenOption[outputOptionCount]);
                 DataOutputStream output = new DataOutputStream(stream)) {
                output.writeInt(versionTag);
                // The count is written before the entries, so load can size its loop. HashMap
                // iteration order is unspecified, so entry order in the file can differ between
                // saves.
                output.writeInt(entries.size());
                for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                    // writeUTF throws UTFDataFormatException for a key whose encoding exceeds
                    // 65535 bytes, which ends the save with a RuntimeException.
                    output.writeUTF(entry.getKey());
                    byte[] value = entry.getValue();
                    // Each value is prefixed with its length, so values may hold any bytes,
                    // including none. A zero-length value writes only the length.
                    output.writeInt(value.length);
                    output.write(value);
                }
                output.flush();
            }
        } catch (IOException ex) {
            // Unlike load, a failed save throws. Callers such as the migration in load therefore
            // stop at this point.
            throw new RuntimeException(saveErrorPrefix(saveErrorIndex, saveErrorKey ^ saveErrorMask) + file + saveErrorSuffix(saveErrorSuffixIndex, saveErrorSuffixKey), ex);
        }
    }

    public synchronized Byte getByte(String name, @Nullable Byte defaultValue) {
        byte[] value = getBytes(name);
        // An empty or absent value returns defaultValue. Otherwise the byte at valueIndex is
        // boxed, for example {7} read at index 0 returns 7.
        return value != null && value.length > 0 ? Byte.valueOf(value[valueIndex]) : defaultValue;
    }

    @Nullable
    public synchronized byte[] getBytes(String name) {
        // Returns the array held in the map itself, so writing into it changes the stored value
        // without any put.
        return entries.get(name);
    }

    public synchronized DataStore putBytes(String name, byte[] value) {
        // Null values are refused, so every entry in the map has a non-null array. That is why
        // save and getByte can read the length without checking.
        if (value == null)
            throw new IllegalArgumentException(nullBytesMessage(nullBytesIndex, nullBytesKey ^ nullBytesMask));
        // The caller's array is stored as given, so later changes to it by the caller show through
        // in gets and saves.
        entries.put(name, value);
        return this;
    }

    @Nullable
    public synchronized Byte getByte(String name) {
        // The cast to Byte picks the two-argument overload with a null default.
        return getByte(name, (Byte) null);
    }

    @Nullable
    public synchronized String getString(String name, @Nullable String defaultValue) {
        byte[] current = getBytes(name);
        // An empty stored array gives an empty string, not the default; only a missing key gives
        // defaultValue.
        return current != null ? new String(current, StandardCharsets.UTF_8) : defaultValue;
    }

    @Nullable
    public synchronized String getString(String name) {
        return getString(name, null);
    }

    public synchronized void putByte(String name, byte value) {
        // A new array is built for each call, so stores never share a byte array through this
        // method.
        byte[] array = new byte[valueLength];
        array[valueOffset] = value;
        putBytes(name, array);
    }

    public synchronized boolean getBoolean(String name, boolean defaultValue) {
        Byte current = getByte(name);
        if (current != null) {
            // Any stored byte other than trueByte gives the falseFlag result, so a value written
            // by putByte with some other byte still reads as a boolean.
            return current == trueByte ? (trueFlag & 1) != 0 : (falseFlag & 1) != 0;
        }
        return defaultValue;
    }

    public synchronized boolean getBoolean(String name) {
        // When the key is missing, defaultBoolean decides the answer.
        return getBoolean(name, defaultBoolean != 0);
    }

    public synchronized DataStore update(String name, Consumer<DataWriter> consumer) {
        // The consumer writes through a DataWriter. The complete byte result replaces the entry
        // and goes through the same null check as putBytes.
        return putBytes(name, ResourceStreams.writeToBytes(consumer));
    }

    public DataStore(String name, File file) {
        this.name = name;
        this.file = file;
        // Loading inside the constructor means construction can fail with the version error or a
        // save failure during migration. An unreadable file only logs.
        this.load();
    }

    static {
        nullStringKey = Long.reverse(2225553642883837058L);
        nullStringMask = Long.reverse(288230376151711744L);
        defaultBoolean = (0 >>> 11 | 0 << ~11 + 1) & ~0;
        trueByte = Integer.reverse(Integer.MIN_VALUE);
        trueFlag = Integer.reverse(Integer.MIN_VALUE);
        falseFlag = Integer.reverse(0);
        trueByteValue = 65536 >>> 208 | 65536 << ~208 + 1;
        falseByte = Integer.reverse(0);
        valueIndex = 0 >>> 12 | 0 << -12;
        valueLength = Integer.reverse(Integer.MIN_VALUE);
        valueOffset = Integer.reverse(0);
        nullBytesIndex = (512 >>> 9 | 512 << -9) & ~0;
        nullBytesKey = Long.reverse(2225553642883837058L);
        nullBytesMask = Long.reverse(288230376151711744L);
        inputOptionCount = Integer.reverse(0);
        versionErrorIndex = Integer.reverse(1073741824);
        versionErrorKey = Long.reverse(2225553642883837058L);
        versionErrorMask = Long.reverse(288230376151711744L);
        versionFoundIndex = (49152 >>> 206 | 49152 << ~206 + 1) & ~0;
        versionFoundKey = Long.reverse(1937323266732125314L);
        versionSupportedIndex = Integer.reverse(536870912);
        versionSupportedKey = Long.reverse(2225553642883837058L);
        versionSupportedMask = Long.reverse(288230376151711744L);
        supportedVersion = Integer.reverse(0);
        loopStart = Integer.reverse(0);
        oldFileSuffixIndex = Integer.reverse(-1610612736);
        oldFileSuffixKey = Long.reverse(2225553642883837058L);
        oldFileSuffixMask = Long.reverse(288230376151711744L);
        oldKeysSectionIndex = Integer.reverse(1610612736);
        oldKeysSectionKey = Long.reverse(2225553642883837058L);
        oldKeysSectionMask = Long.reverse(288230376151711744L);
        separatorChar = (464 >>> 3 | 464 << ~3 + 1) & ~0;
        replacementChar = Integer.reverse(1946157056);
        loadErrorIndex = Integer.reverse(-536870912);
        loadErrorKey = Long.reverse(2225553642883837058L);
        loadErrorMask = Long.reverse(288230376151711744L);
        loadErrorSuffixIndex = (268435456 >>> 217 | 268435456 << -217) & ~0;
        loadErrorSuffixKey = Long.reverse(2225553642883837058L);
        loadErrorSuffixMask = Long.reverse(288230376151711744L);
        outputOptionCount = Integer.reverse(0);
        versionTag = Integer.reverse(0);
        saveErrorIndex = Integer.reverse(-1879048192);
        saveErrorKey = Long.reverse(2225553642883837058L);
        saveErrorMask = Long.reverse(288230376151711744L);
        saveErrorSuffixIndex = Integer.reverse(1342177280);
        saveErrorSuffixKey = Long.reverse(1937323266732125314L);
        stringTableCount = (92274688 >>> 119 | 92274688 << ~119 + 1) & ~0;
        stringTableSize = 1408 >>> 199 | 1408 << ~199 + 1;
        // Both arrays must exist before decodeStrings runs, because it writes into
        // encryptedStrings and a() caches into decryptedStrings.
        decryptedStrings = new String[stringTableCount];
        encryptedStrings = new String[stringTableSize];
        decodeStrings();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The unchecked cast lets the caller throw any Throwable, checked or not, in a context
        // that does not declare it.
        throw (T)t;
    }

    // Decrypts and caches the string table entry at the given index.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cipher key is derived per call from the key argument, so each call site's index and
        // key pair must agree with how the slot was encrypted.
        final long keyLong = key ^ 0x20L ^ 0x7c558f6a846cbd18L;
        // Only the first request for a slot decrypts it. Later requests return the cached string
        // without touching the cipher.
        if (DataStore.decryptedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte)60, 65));
            }
            byte[] keyAsBytes = new byte[8];
            keyAsBytes[0] = (byte)(keyLong >>> 56);
            keyAsBytes[1] = (byte)(keyLong << 8 >>> 56);
            keyAsBytes[2] = (byte)(keyLong << 16 >>> 56);
            keyAsBytes[3] = (byte)(keyLong << 24 >>> 56);
            keyAsBytes[4] = (byte)(keyLong << 32 >>> 56);
            keyAsBytes[5] = (byte)(keyLong << 40 >>> 56);
            keyAsBytes[6] = (byte)(keyLong << 48 >>> 56);
            keyAsBytes[7] = (byte)(keyLong << 56 >>> 56);
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted, and read as UTF-8 text before it is cached.
            DataStore.decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(DataStore.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return DataStore.decryptedStrings[index];
    }

    private static String nullBytesMessage(int index, long key) {
        // Uses cell 0, serving putBytes. The call site is built once and stored, and if linking
        // fails with a LinkageError, that error is stored so every later call rethrows the same
        // error.
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) returning String, which
            // is the type siteType gives and site verifies.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by all message call sites, so the lookup runs
        // at most once successfully.
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(DataStore.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError by failure, so
                // they are cached and rethrown like other linkage errors.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The parameter list matches bootstrapCallSite, so the handle can be invoked with a
        // lookup, a name and a call site type.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Every message helper and a() share this type.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String saveErrorPrefix(int index, long key) {
        // Cell 2 serves the first part of the save failure message.
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String saveErrorSuffix(int index, long key) {
        // Cell 3 serves the last part of the save failure message.
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String versionErrorPrefix(int index, long key) {
        // Cell 4 serves the opening text of the version error in load.
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String versionErrorFound(int index, long key) {
        // Cell 5 serves the version error text that comes before the found version.
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String versionErrorSupported(int index, long key) {
        // Cell 6 serves the version error text that comes before the supported version.
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String oldFileSuffix(int index, long key) {
        // Cell 7 serves the suffix appended to the lower-cased store name to form the legacy file
        // name.
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String oldKeysSection(int index, long key) {
        // Cell 8 serves the section name whose keys are migrated.
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String loadErrorPrefix(int index, long key) {
        // Cell 9 serves the first part of the logged load failure message.
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String loadErrorSuffix(int index, long key) {
        // Cell 10 serves the last part of the logged load failure message.
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String nullStringMessage(int index, long key) {
        // Cell 11 serves putString's null-value message.
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site.
    private static final class CallSiteCell {
        /**
         * Twelve slots: cell 1 holds the bootstrap handle, and cells 0 and 2 to 11 each hold one
         * message call site.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a slot. Every caller then gets back
            // whatever the slot holds, so threads that race on first use share one result.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored linkage failure is thrown again on each access instead of retrying the
            // link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, name and type, in that order, so arguments[2]
                // below is the requested call site type.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A call site whose target type differs from the request is refused, because
                // invokeExact at the call sites would fail on it.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError that is already the cause is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The checks that follow override this default, so an IllegalAccessException becomes
            // IllegalAccessError and a NoSuchMethodException becomes NoSuchMethodError. Anything
            // else stays IncompatibleClassChangeError.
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
            // The new error keeps the reflective exception, or its own cause when it has one, as
            // the cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Rethrows any throwable unchanged, so the message helpers can pass on checked
            // exceptions from invokeExact without declaring them.
            throw (T) thrown;
        }
    }
}
