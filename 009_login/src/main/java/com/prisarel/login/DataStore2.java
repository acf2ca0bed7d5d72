/*
 * Keeps an in-memory map from string keys to byte arrays and persists it to one binary file: typed
 * setters encode values as bytes (a boolean as a single byte 1 or 0, a string as UTF-8), and typed
 * getters decode them back. save writes a version int of 0, an entry count, and then for each
 * entry a writeUTF key, an int length and the raw bytes; load reads that layout back. When the
 * file is absent, load migrates keys from a side file read through LoaderOptionsBase, saves them
 * in the binary form and deletes the side file. Every public method is synchronized on the
 * instance. Message texts come from static helpers that link a call site on first use and cache it
 * in Linkage cells.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DataStore2 {

    /**
     * Target of save and load; the legacy side file is looked up in this file's parent directory.
     */
    private final File file;
    /**
     * Used only to build the legacy side-file name, lowercased with Locale.ENGLISH so the name
     * does not depend on the default locale.
     */
    private final String fileBaseName;
    /**
     * Values are stored and returned by reference: setBytes puts the caller's array and getBytes
     * hands it back, so changing such an array changes the stored value.
     */
    private final Map<String, byte[]> entries = new HashMap<>();

    /**
     * Loads at once, so a new instance reflects what is on disk; an IOException during that load
     * goes to ErrorLogger rather than out of the constructor.
     */
    public DataStore2(String fileBaseName, File file) {
        this.fileBaseName = fileBaseName;
        this.file = file;
        load();
    }

    /**
     * Wraps the byte in a one-element array; getByteOrDefault reads back index 0.
     */
    public synchronized DataStore2 setByte(String key, byte value) {
        byte[] data = new byte[1];
        data[0] = value;
        return setBytes(key, data);
    }

    /**
     * Stores 1 for true and 0 for false; getBoolean treats only 1 as true.
     */
    public synchronized DataStore2 setBoolean(String key, boolean value) {
        return setByte(key, value ? (byte) 1 : 0);
    }

    /**
     * An empty string is stored as a zero-length array, which getString returns as "" but
     * getByteOrDefault treats as missing.
     */
    public synchronized DataStore2 setString(String key, String value) {
        if (value == null) {
            throw new IllegalArgumentException(nullStringMessage(0, PLAIN_STRING_KEY));
        }
        return setBytes(key, value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Common write path for every setter; rejecting null keeps save from ever meeting a null
     * value. An existing key is replaced, and nothing reaches disk until save.
     */
    public synchronized DataStore2 setBytes(String key, byte[] value) {
        if (value == null) {
            throw new IllegalArgumentException(nullBytesMessage(1, MIXED_STRING_KEY));
        }
        entries.put(key, value);
        return this;
    }

    /**
     * The bytes produced through ResourceStreams.buildBytes with the given consumer replace the
     * key's value.
     */
    public synchronized DataStore2 update(String key, Consumer<DataWriter> options) {
        return setBytes(key, ResourceStreams.buildBytes(options));
    }

    /**
     * Removing a missing key changes nothing and still returns this for chaining.
     */
    public synchronized DataStore2 remove(String key) {
        entries.remove(key);
        return this;
    }

    /**
     * Entries are written in HashMap iteration order, so their order on disk can differ between
     * saves; load does not depend on it. Unlike load, an IOException here is rethrown as a
     * RuntimeException naming the file, and writeUTF failing on a key whose encoding exceeds 65535
     * bytes takes that path too.
     */
    public synchronized void save() {
        try {
            FileHelper.shouldCreateFile(file);
            try (BufferedOutputStream outputStream = FileHelper.openOutputStream(file, new OpenOption[0])) {
                try (DataOutputStream output = new DataOutputStream(outputStream)) {
                    // Format version 0; load rejects any version above 0.
                    output.writeInt(0); // version
                    output.writeInt(entries.size());
                    for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                        output.writeUTF(entry.getKey());
                        byte[] value = entry.getValue();
                        // The length prefix lets load size the array exactly and fill it with
                        // readFully.
                        output.writeInt(value.length);
                        output.write(value);
                    }
                    output.flush();
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(saveFailurePrefix(9, PLAIN_STRING_KEY) + file + saveFailureSuffix(10, MIXED_STRING_KEY), e);
        }
    }

    /**
     * The map is cleared first, so a missing file with no side file leaves the store empty, and a
     * read that fails partway keeps only the entries read before the failure.
     */
    public synchronized void load() {
        try {
            entries.clear();
            if (file.exists()) {
                try (BufferedInputStream rawInputStream = FileHelper.openBufferedInputStream(file, new OpenOption[0])) {
                    try (DataInputStream inputStream = new DataInputStream(rawInputStream)) {
                        int version = inputStream.readInt();
                        // UnsupportedOperationException is not an IOException, so an unknown
                        // version escapes load and the constructor instead of being logged.
                        if (version > 0) {
                            throw new UnsupportedOperationException(versionFailurePrefix(2, MIXED_STRING_KEY) + file + versionFailureMiddle(3, PLAIN_STRING_KEY) + version + versionFailureSuffix(4, PLAIN_STRING_KEY) + 0);
                        }
                        int count = inputStream.readInt();
                        for (int i = 0; i < count; i++) {
                            String key = inputStream.readUTF();
                            int size = inputStream.readInt();
                            byte[] value = new byte[size];
                            // A file shorter than the declared size makes readFully throw
                            // EOFException, which the catch below logs.
                            inputStream.readFully(value);
                            entries.put(key, value);
                        }
                    }
                }
            } else {
                // migration
                File sideFile = new File(file.getParentFile(), fileBaseName.toLowerCase(Locale.ENGLISH) + legacyFileSuffix(5, PLAIN_STRING_KEY));
                // The side file sits next to the main file; it is only consulted when the main
                // file does not exist.
                if (sideFile.exists()) {
                    LoaderOptionsBase sideFileLoaderOptionsBase = new LoaderOptionsBase(sideFile);
                    for (String key : sideFileLoaderOptionsBase.getKeys(legacySection(6, PLAIN_STRING_KEY))) {
                        // Null or empty keys from the side file are skipped.
                        if (key != null && !key.isEmpty()) {
                            String value = sideFileLoaderOptionsBase.getString(key);
                            if (value != null) {
                                // Empty values are kept empty without decoding; non-empty ones go
                                // through StringCipher.decode before being stored as UTF-8.
                                if (!value.isEmpty()) {
                                    value = StringCipher.decode(value);
                                }
                                // Colons in keys become dots, so a side-file key "a:b" is stored
                                // as "a.b".
                                entries.put(key.replace(':', '.'), value.getBytes(StandardCharsets.UTF_8));
                            }
                        }
                    }
                    // Writing the main file first means the next load reads it rather than the
                    // side file; if delete fails, deleteOnExit schedules removal when the JVM
                    // exits.
                    save();
                    if (!sideFile.delete()) {
                        sideFile.deleteOnExit();
                    }
                }
            }
        } catch (IOException e) {
            // Read failures are logged, not thrown, leaving whatever entries were read so far.
            ErrorLogger.error(loadFailurePrefix(7, MIXED_STRING_KEY) + file + loadFailureSuffix(8, PLAIN_STRING_KEY), e, new Object[0]);
        }
    }

    public synchronized boolean contains(String key) {
        return entries.containsKey(key);
    }

    @Nullable
    public synchronized Byte getByte(String key) {
        return getByteOrDefault(key, null);
    }

    /**
     * A missing key reads as false.
     */
    public synchronized boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    /**
     * Only a stored first byte of exactly 1 is true, so a stored 2 reads as false; a missing or
     * zero-length value gives def.
     */
    public synchronized boolean getBoolean(String key, boolean def) {
        Byte result = getByte(key);
        return result != null ? result == 1 : def;
    }

    @Nullable
    public synchronized String getString(String key) {
        return getStringOrDefault(key, null);
    }

    @Nullable
    public synchronized byte[] getBytes(String key) {
        return entries.get(key);
    }

    /**
     * A zero-length value counts as missing and yields def.
     */
    public synchronized Byte getByteOrDefault(String key, @Nullable Byte def) {
        byte[] value = getBytes(key);
        return value != null && value.length > 0 ? Byte.valueOf(value[0]) : def;
    }

    /**
     * Builds a new String from the stored bytes on each call.
     */
    @Nullable
    public synchronized String getStringOrDefault(String key, String def) {
        byte[] arr = getBytes(key);
        return arr != null ? new String(arr, StandardCharsets.UTF_8) : def;
    }

    /**
     * Seed values passed with each message index; a() XORs the seed with fixed constants to form
     * its key.
     */
    private static final long PLAIN_STRING_KEY = Long.reverse(6305397910286534378L);
    private static final long MIXED_STRING_KEY = Long.reverse(-3638550066947520790L) ^ Long.reverse(-7349874591868649472L);

    /**
     * Set in initStrings before it derives its key.
     */
    private static long cipherKey;
    /**
     * Base64 texts indexed by the index argument of a(); filled by initStrings during class
     * initialization.
     */
    private static String[] encryptedValues;

    // Looked up by name from the bootstrap method
    private static String a(int index, long seed) throws
        InvalidAlgorithmParameterException, InvalidKeyException,
        InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed XOR two constants. The loop takes its bytes high to low: for a key
        // of 0x0102030405060708, k becomes {1,2,3,4,5,6,7,8}.
        final long decryptionKey = seed ^ 0x59L ^ 0xd1d09d89d6b1016dL;
        // Each index is decrypted once and then served from decryptedCache.
        if (decryptedCache[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(CryptoMessages.restore("", (byte) 53, 70));
            }
            final byte[] k = new byte[8];
            k[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (decryptionKey << (i * 8) >>> 56);
            }
            // The eight key bytes form a DESKeySpec; the IV is eight zero bytes, and the decrypted
            // bytes are read as UTF-8.
            final SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(k));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Eleven slots, one per entry of encryptedValues.
     */
    private static String[] decryptedCache;

    /**
     * Finds a static method of this class by name and descriptor, adapts it to the requested type
     * with asType, and wraps it in a MutableCallSite; any failure becomes a RuntimeException
     * carrying the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lk, String shortName, MethodType type) {
        try {
            return new MutableCallSite(lk.findStatic(DataStore2.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder15.decipher("", (byte) 14, 67), DataStore2.class.getClassLoader()))
                .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder102.decipher("", (byte) 14, 67) + shortName + StringDecoder11.unmask("", (byte) 14, 69) + type.toString(), e);
        }
    }

    /**
     * Must finish before any a() call, since a() reads encryptedValues; any Throwable is rethrown
     * unchecked, which makes class initialization fail.
     */
    private static void initStrings() {
        try {
            cipherKey = 6296446037953511859L;
            final long decryptionKey = cipherKey ^ 0xd1d09d89d6b1016dL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] k = new byte[8];
            k[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (decryptionKey << (i * 8) >>> 56);
            }
            final SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(k));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            for (int i = 0, decryption = 1; i < decryption; i++) {
                switch (i) {
                    case 0:
                        encryptedValues[0] = CryptoMessages.decode("", (byte) 25, 66);
                        encryptedValues[1] = StringDecoder15.decipher("", (byte) 25, 67);
                        encryptedValues[2] = StringDecoder14.restore("", (byte) 25, 70);
                        encryptedValues[3] = StringDecoder112.decode("", (byte) 25, 66);
                        encryptedValues[4] = StringDecoderC.decode("", (byte) 25, 66);
                        encryptedValues[5] = StringDecoder10.restore("", (byte) 25, 70);
                        encryptedValues[6] = ErrorMessages.restore("", (byte) 25, 70);
                        encryptedValues[7] = StringDecoderD.decode("", (byte) 25, 66);
                        encryptedValues[8] = StringDecoderA.restore("", (byte) 25, 70);
                        encryptedValues[9] = StringDecoderF.decode("", (byte) 25, 66);
                        encryptedValues[10] = StringDecoder07.unmask("", (byte) 25, 69);
                        break;
                    case 1:
                        encryptedValues[0] = StringDecoder11.restore("", (byte) 25, 70);
                        encryptedValues[1] = CryptoMessages.unmask("", (byte) 25, 69);
                        encryptedValues[2] = StringDecoderC.decode("", (byte) 25, 66);
                        encryptedValues[3] = StringDecoder13.unmask("", (byte) 25, 69);
                        encryptedValues[4] = StringDecoderF.restore("", (byte) 25, 70);
                        encryptedValues[5] = StringDecoder102.decode("", (byte) 25, 66);
                        encryptedValues[6] = MethodTypeDescriptorDecoder.restore("", (byte) 25, 70);
                        encryptedValues[7] = StringDecoderH.unscramble("", (byte) 25, 68);
                        encryptedValues[8] = StringDecoderE2.reveal("", (byte) 25, 65);
                        encryptedValues[9] = StringDecoder14.unscramble("", (byte) 25, 68);
                        encryptedValues[10] = DescriptorDecoder.unscramble("", (byte) 25, 68);
                        break;
                    case 2:
                        encryptedValues[0] = StringDecoder02.reveal("", (byte) 25, 65);
                        break;
                    case 4:
                        encryptedValues[0] = StringDecoder02.reveal("", (byte) 25, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static {
        // Both arrays must exist before initStrings writes into encryptedValues.
        decryptedCache = new String[11];
        encryptedValues = new String[11];
        initStrings();
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, leaves without being declared;
     * the return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each of the following resolves its string through a lazily bootstrapped call site.
    private static String saveFailurePrefix(int index, long seed) {
        // Cell 0 holds the linked call site; the first call links it, and a LinkageError is cached
        // too, so every later call rethrows the same error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long)String, which siteType
            // supplies and Linkage.site checks.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by all message helpers; reflective failures are
     * turned into a LinkageError by Linkage.failure and cached.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DataStore2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Shape (Lookup, String, MethodType)Object, matching the bootstrap method's parameters.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shape (int, long)String, matching a() and the arguments every helper passes.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String saveFailureSuffix(int index, long seed) {
        // Same linking pattern on cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionFailurePrefix(int index, long seed) {
        // Same linking pattern on cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionFailureMiddle(int index, long seed) {
        // Same linking pattern on cell 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionFailureSuffix(int index, long seed) {
        // Same linking pattern on cell 5.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String legacyFileSuffix(int index, long seed) {
        // Same linking pattern on cell 6; its text completes the legacy side-file name.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String legacySection(int index, long seed) {
        // Same linking pattern on cell 7; its text names the side-file section whose keys are
        // migrated.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loadFailurePrefix(int index, long seed) {
        // Same linking pattern on cell 8.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loadFailureSuffix(int index, long seed) {
        // Same linking pattern on cell 9.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nullBytesMessage(int index, long seed) {
        // Same linking pattern on cell 10.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nullStringMessage(int index, long seed) {
        // Same linking pattern on cell 11, the last cell.
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each linked call site or handle, or the error that linking raised.
    private static final class Linkage {
        /**
         * Twelve cells: 0 and 2 to 11 for the message helpers, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell, so when threads race, all of them get
         * back whichever Linkage landed first, not necessarily their own.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached linking error is rethrown on every access.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The result must be a CallSite whose target type equals arguments[2], the requested
         * MethodType. Errors pass through unchanged, and other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * Needs a bootstrap taking at least two parameters with Lookup first; the result passes
         * through an identity handle of the class in arguments[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: a NoSuchMethodException
         * becomes NoSuchMethodError with the same message, caused by the exception itself when it
         * has no cause. A cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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

        /**
         * Same unchecked rethrow as sneakyThrow, used for failures raised while invoking the
         * linked target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
