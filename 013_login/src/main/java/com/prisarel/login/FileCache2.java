/*
 * Keeps string keys mapped to byte arrays in memory and persists them to one binary file. The
 * constructor calls load, put and remove change only the in-memory map, and save rewrites the
 * whole file from it. Every public method is synchronized on the instance, so they share the map
 * one call at a time. When the file is absent, load imports a sibling legacy file and then saves
 * in the binary format. Error messages come from decryptTextN helpers, which link a
 * MutableCallSite once per slot through bootstrap and then call a, which decrypts entries of
 * encryptedStrings filled by the static initializer.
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
 * Binary file storage.
 */
public class FileCache2 {

    /**
     * Use Map to store data in memory.
     */
    private final Map<String, byte[]> entries = new HashMap<>();

    /**
     * Used only to build the legacy file name in load, lower-cased with Locale.ENGLISH.
     */
    private final String name;
    /**
     * Both load and save read and write this path; it is never reassigned.
     */
    private final File file;

    /**
     * Loads at once, so a new instance already holds the file's contents; a newer-version file
     * makes construction throw UnsupportedOperationException.
     */
    public FileCache2(String name, File file) {
        this.name = name;
        this.file = file;

        load();
    }

    /**
     * @return The (serialized) entry or {@code null} if it is not found.
     */
    @Nullable
    public synchronized byte[] getBytes(String key) {
        // Returns the array stored in the map, not a copy, so changing it changes the cached value
        // until the next load.
        return entries.get(key);
    }

    /**
     * Stores a one-element array, which getByteOr reads back through index zeroByteIndex.
     */
    public synchronized void putByte(String key, byte value) {
        put(key, new byte[]{value});
    }

    public synchronized void putBoolean(String key, boolean value) {
        // Writes trueFlag or falseFlag as one byte; getBooleanOr compares it with trueByte.
        putByte(key, (byte) (value ? trueFlag : falseFlag));
    }

    public synchronized void putString(String key, String value) {
        // A null value is refused here rather than stored, so getString can use null to mean the
        // key is absent.
        if (value == null) throw new IllegalArgumentException(decryptText10(nullStringIndex, nullStringKey));

        put(key, value.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized FileCache2 put(String key, byte[] data) {
        // Null data is refused, so every stored value has a length that save can write.
        if (data == null) throw new IllegalArgumentException(decryptText0(nullMessageIndex & nullMask, messageKey));

        entries.put(key, data);
        return this;
    }

    public synchronized Byte getByteOr(String key, @Nullable Byte defaultValue) {
        byte[] bytes = getBytes(key);
        // A missing key or a zero-length array both yield defaultValue, so an empty string stored
        // by putString reads back as absent here.
        return bytes == null || bytes.length <= 0 ? defaultValue : Byte.valueOf(bytes[zeroByteIndex]);
    }

    public synchronized FileCache2 putFrom(String key, Consumer<CacheBuilder> builderFunction) {
        // The builder's output goes through put, so a null result throws IllegalArgumentException
        // as well.
        return put(key, EncryptedStrings2.writeBytes(builderFunction));
    }

    // ----
    // Read
    // ----

    @Nullable
    public synchronized String getString(String key) {
        // Passing null as the default makes null mean the key is absent.
        return getStringOr(key, null);
    }

    @Nullable
    public synchronized String getStringOr(String key, String defaultValue) {
        byte[] bytes = getBytes(key);
        // Bytes are decoded as UTF-8, matching putString and the legacy import.
        return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : defaultValue;
    }

    public synchronized boolean getBooleanOr(String key, boolean defaultValue) {
        // Bytes written by putString are read too, and only their first byte counts.
        Byte maybeByte = getByte(key);
        if (maybeByte != null) {
            byte charFlag = maybeByte;
            // A byte equal to trueByte yields the low bit of trueMask, any other byte the low bit
            // of falseMask.
            return charFlag == trueByte ? 1 == (trueMask & 1) : 1 == (falseMask & 1);
        } else {
            return defaultValue;
        }
    }

    // ----

    @Nullable
    public synchronized Byte getByte(String key) {
        // The cast picks the Byte overload of the default and returns null for a missing or empty
        // value.
        return getByteOr(key, (Byte) null);
    }

    public synchronized boolean getFlag(String key) {
        // A missing key falls back to true when defaultFlag is nonzero and to false otherwise.
        return getBooleanOr(key, defaultFlag != 0);
    }

    public synchronized boolean contains(String key) {
        // True even for a key holding an empty array, unlike getByte.
        return entries.containsKey(key);
    }

    public synchronized FileCache2 remove(String key) {
        // Only memory changes; call save to drop the key from the file.
        entries.remove(key);
        return this;
    }

    // ----

    /**
     * Load the data from file.
     */
    public synchronized void load() {
        // Any IOException is logged at the bottom, not thrown, so a caller cannot tell a failed
        // read from an empty file.
        try {
            // Clearing first means load replaces the map instead of merging; on a truncated file
            // the entries read before the error stay.
            entries.clear();
            if (file.exists()) {
                // The OpenOption array's length comes from inputOptionCount, and its elements are
                // left unset.
                try (BufferedInputStream bis = FileUtils.newBufferedInputStream(file, new OpenOption[inputOptionCount])) {
                    try (DataInputStream dis = new DataInputStream(bis)) {
                        // The header is a 4-byte int written by save from formatVersion; a larger
                        // value throws UnsupportedOperationException, which the IOException
                        // handler does not catch.
                        final int version = dis.readInt();
                        if (version > formatVersion) {
                            throw new UnsupportedOperationException(decryptText1(versionMessageIndex & versionMask, versionMessageKey) + file + decryptText2(foundMessageIndex, foundKeyA ^ foundKeyB)
                                    + version + decryptText3(supportedMessageIndex, supportedKeyA ^ supportedKeyB) + supportedVersion);
                        }

                        // A count of zero or less runs no iterations and leaves the map empty.
                        final int count = dis.readInt();
                        // Each record is a modified-UTF-8 key, a 4-byte length and that many
                        // bytes; a negative length throws NegativeArraySizeException, which is not
                        // caught here.
                        for (int i = startIndex; i < count; i++) {
                            final String key = dis.readUTF();
                            final int valuesLength = dis.readInt();
                            final byte[] serialized = new byte[valuesLength];
                            // readFully throws EOFException when the file ends early, which the
                            // handler below logs.
                            dis.readFully(serialized);

                            // A repeated key keeps the value read last.
                            entries.put(key, serialized);
                        }
                    }
                }
            } else {
                // backwards compatibility
                File legacyFile = new File(file.getParentFile(), this.name.toLowerCase(Locale.ENGLISH) + decryptText4(legacySuffixIndex, legacySuffixKey));
                // Only a missing binary file with an existing legacy file leads to migration;
                // otherwise the map stays empty.
                if (legacyFile.exists()) {
                    Client reader = new Client(legacyFile);
                    // Keys come from the Client reader under a section name that decryptText5
                    // returns.
                    for (final String key : reader.keys(decryptText5(listSiteIndex, listKeyA ^ listKeyB))) {
                        // Null or empty keys are skipped, since the binary format has no use for
                        // them.
                        if (key == null || key.isEmpty()) continue;

                        String value = reader.value(key);
                        if (value == null) continue;
                        // Empty values are kept as empty arrays; non-empty ones are
                        // Base64-decoded, and a null decode result drops the entry.
                        if (!value.isEmpty()) value = ObfuscatedStrings.decodeBase64String(value);
                        if (value == null) continue;

                        // Replaces each legacySeparator character in legacy keys with
                        // keySeparator, so migrated keys match those used with the binary file.
                        entries.put(key.replace((char) legacySeparator, (char) keySeparator),
                                value.getBytes(StandardCharsets.UTF_8));
                    }

                    // Save data in the new format
                    save();

                    // When deletion fails the file is removed at JVM exit, so the next load would
                    // migrate it again until then.
                    if (!legacyFile.delete()) {
                        legacyFile.deleteOnExit();
                    }
                }
            }
        } catch (IOException e) {
            // The log message is the decrypted prefix, the file path and the decrypted suffix.
            Logger2.error(decryptText6(loadErrorIndex, loadErrorKey) + file + decryptText7(loadErrorSuffixIndex, loadErrorSuffixKeyA ^ loadErrorSuffixKeyB), e);
        }
    }

    /**
     * Save the modified binary database to the file.
     */
    public synchronized void save() {
        try {
            // Makes sure the file exists before the output stream is opened.
            FileUtils.createIfMissing(file);

            // Writes the whole map each time; there are no per-entry updates.
            try (BufferedOutputStream bos = FileUtils.newBufferedOutputStream(file, new OpenOption[outputOptionCount])) {
                try (DataOutputStream dos = new DataOutputStream(bos)) {
                    dos.writeInt(formatVersion);
                    // The count written here is what load's loop reads back. Example: one key "k"
                    // with value {1, 2} takes 4 + 4 + 3 + 4 + 2 = 17 bytes.
                    dos.writeInt(entries.size());
                    for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                        dos.writeUTF(entry.getKey());

                        byte[] bytes = entry.getValue();
                        dos.writeInt(bytes.length);
                        dos.write(bytes);
                    }

                    // Pushes the buffered bytes to the file before the streams close.
                    dos.flush();
                }
            }
        } catch (IOException e) {
            // Unlike load, a failed save throws, and load's legacy migration passes this exception
            // to its caller.
            throw new RuntimeException(decryptText8(saveErrorIndex, saveErrorKeyA ^ saveErrorKeyB) + file + decryptText9(saveErrorSuffixIndex, saveErrorSuffixKey), e);
        }
    }

    // ----

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Looks up a static method of this class and adapts it to the requested methodType in
            // a MutableCallSite, which CallLinkage.callSite then checks.
            return new MutableCallSite(lookup.findStatic(FileCache2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 92, 65), FileCache2.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 92, 68) + name + StringDecoder7.A("", (byte) 92, 65) + methodType.toString(), ex);
        }
    }

    // Lazily decrypts the string stored at the given index; linked by name from bootstrap().
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x53L ^ 0x79cd4a1dedd79d91L; // decryption key
        // Each id is decrypted once; later calls return the cached string from decryptedStrings.
        if (decryptedStrings[id] == null) {
            final Cipher cipher;
            final SecretKeyFactory keySpecFactory;

            try {
                // A missing algorithm becomes a RuntimeException with no cause attached.
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keySpecFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 84, 65));
            }

            // Splits the 64-bit key into 8 bytes, most significant first. Example: key
            // 0x0102030405060708 gives bytes 1 to 8, and for k = 1, key << 8 >>> 56 is 0x02.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) bytes[k] = (byte) (key << k * 8 >>> 56);

            // The 8 key bytes go into a DESKeySpec, and the cipher is set to decrypt with an
            // 8-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, keySpecFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted, then read as UTF-8; id must be below
            // both table lengths.
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's parameters, so lookupHandle can find it by this type.
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringDecryptType() {
        // The (int, long) -> String type that every decryptTextN call site is linked to and
        // invoked with.
        Class<?>[] params = {int.class, long.class};

        return MethodType.methodType(String.class, params);
    }

    private static void initStrings() {
        try {
            // encKey is stored in a static field, and the key below is derived by XOR with the
            // same mask a applies.
            encKey = -5091256616770239003L; // encryption key

            long key = encKey ^ 0x79cd4a1dedd79d91L; // decryption key

            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory keySpecFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) bytes[k] = (byte) (key << k * 8 >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, keySpecFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

            // i is 1, so the loop runs once, with s = 0.
            int i = 1;
            for (int s = 0; s < i; s++) {
                switch (s) {
                    case 0:
                        // Fills the table that a decrypts by index; this runs before the first
                        // call to a, from the static initializer.
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 92, 65);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 92, 67);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 92, 65);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 92, 66);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 92, 70);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 92, 70);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 92, 67);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 92, 70);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 92, 69);
                        encryptedStrings[9] = StringDecoder7.E("",
                                (byte) 92, 69);
                        encryptedStrings[10] = StringDecoder7.E("",
                                (byte) 92, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 92, 70);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 92, 65);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 92, 67);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 92, 69);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 92, 68);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 92, 67);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 92, 67);
                        encryptedStrings[7] = StringDecoder7.D("",
                                (byte) 92, 68);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte) 92, 70);
                        encryptedStrings[9] = StringDecoder7.C("",
                                (byte) 92, 67);
                        encryptedStrings[10] = StringDecoder7.F("",
                                (byte) 92, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 92, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 92, 67);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unchanged; thrown from the static initializer it
            // becomes an ExceptionInInitializerError, or passes as is if it is an Error.
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as an unchecked type at the call, so a checked Throwable can pass without a
     * throws clause; the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptText0(int siteIndex, long siteKey) {
        // Slot 0 belongs to this helper; lookupHandle uses slot 1 and decryptText1 to
        // decryptText10 use slots 2 to 11, filling all 12 cells.
        CallLinkage ip = CallLinkage.cells.get(0);
        if (ip == null) {
            try {
                // The first call links a call site through bootstrap with the (int, long) ->
                // String type; a LinkageError is cached as well, so every later call rethrows it.
                ip = CallLinkage.keep(0, CallLinkage.callSite(lookupHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError er) {
                ip = CallLinkage.keep(0, null, er);
            }
        }

        try {
            // invokeExact needs these exact types, int, long and a String cast, or it throws
            // WrongMethodTypeException.
            return (String) ((CallSite) ip.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable th) {
            // Errors from the decrypting target, checked ones included, pass through unchanged.
            throw CallLinkage.sneakyThrow(th);
        }
    }

    private static MethodHandle lookupHandle() {
        // The handle to bootstrap is looked up once and shared by all eleven decryptTextN helpers.
        CallLinkage ip = CallLinkage.cells.get(1);
        if (ip == null) {
            try {
                ip = CallLinkage.keep(1, MethodHandles.lookup().findStatic(FileCache2.class,"", bootstrapType()), null);
            } catch (ReflectiveOperationException er) {
                // A reflective failure is turned into the matching LinkageError and cached like
                // any other.
                ip = CallLinkage.keep(1, null, CallLinkage.failure(er));
            } catch (LinkageError er) {
                ip = CallLinkage.keep(1, null, er);
            }
        }

        // Throws the cached error when the lookup failed.
        return (MethodHandle) ip.get();
    }

    private static String decryptText1(int siteIndex, long siteKey) {
        // Same lazy linking as decryptText0, using slot 2.
        CallLinkage ip = CallLinkage.cells.get(2);
        if (ip == null) {
            try {
                ip = CallLinkage.keep(2, CallLinkage.callSite(lookupHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError er) {
                ip = CallLinkage.keep(2, null, er);
            }
        }

        try {
            return (String) ((CallSite) ip.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable th) {
            throw CallLinkage.sneakyThrow(th);
        }
    }

    private static String decryptText2(int siteIndex, long siteKey) {
        // Same pattern, slot 3.
        CallLinkage ip = CallLinkage.cells.get(3);
        if (ip == null) {
            try {
                ip = CallLinkage.keep(3, CallLinkage.callSite(lookupHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError er) {
                ip = CallLinkage.keep(3, null, er);
            }
        }

        try {
            return (String) ((CallSite) ip.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable th) {
            throw CallLinkage.sneakyThrow(th);
        }
    }

    private static String decryptText3(int siteIndex, long siteKey) {
        // Same pattern, slot 4.
        CallLinkage ip = CallLinkage.cells.get(4);
        if (ip == null) {
            try {
                ip = CallLinkage.keep(4, CallLinkage.callSite(lookupHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError er) {
                ip = CallLinkage.keep(4, null, er);
            }
        }

        try {
            return (String) ((CallSite) ip.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable th) {
            throw CallLinkage.sneakyThrow(th);
        }
    }

    private static String decryptText4(int siteIndex, long siteKey) {
        // Same pattern, slot 5; gives the legacy file name suffix.
        CallLinkage ip = CallLinkage.cells.get(5);
        if (ip == null) {
            try {
                ip = CallLinkage.keep(5, CallLinkage.callSite(lookupHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError er) {
                ip = CallLinkage.keep(5, null, er);
            }
        }

        try {
            return (String) ((CallSite) ip.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable th) {
            throw CallLinkage.sneakyThrow(th);
        }
    }

    private static String decryptText5(int siteIndex, long siteKey) {
        // Same pattern, slot 6; gives the legacy section name.
        CallLinkage ip = CallLinkage.cells.get(6);
        if (ip == null) {
            try {
                ip = CallLinkage.keep(6, CallLinkage.callSite(lookupHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError er) {
                ip = CallLinkage.keep(6, null, er);
            }
        }

        try {
            return (String) ((CallSite) ip.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable th) {
            throw CallLinkage.sneakyThrow(th);
        }
    }

    private static String decryptText6(int siteIndex, long siteKey) {
        // Same pattern, slot 7; gives the load error prefix.
        CallLinkage ip = CallLinkage.cells.get(7);
        if (ip == null) {
            try {
                ip = CallLinkage.keep(7, CallLinkage.callSite(lookupHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError er) {
                ip = CallLinkage.keep(7, null, er);
            }
        }

        try {
            return (String) ((CallSite) ip.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable th) {
            throw CallLinkage.sneakyThrow(th);
        }
    }

    private static String decryptText7(int siteIndex, long siteKey) {
        // Same pattern, slot 8; gives the load error suffix.
        CallLinkage ip = CallLinkage.cells.get(8);
        if (ip == null) {
            try {
                ip = CallLinkage.keep(8, CallLinkage.callSite(lookupHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError er) {
                ip = CallLinkage.keep(8, null, er);
            }
        }

        try {
            return (String) ((CallSite) ip.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable th) {
            throw CallLinkage.sneakyThrow(th);
        }
    }

    private static String decryptText8(int siteIndex, long siteKey) {
        // Same pattern, slot 9; gives the save error prefix.
        CallLinkage ip = CallLinkage.cells.get(9);
        if (ip == null) {
            try {
                ip = CallLinkage.keep(9, CallLinkage.callSite(lookupHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError er) {
                ip = CallLinkage.keep(9, null, er);
            }
        }

        try {
            return (String) ((CallSite) ip.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable th) {
            throw CallLinkage.sneakyThrow(th);
        }
    }

    private static String decryptText9(int siteIndex, long siteKey) {
        // Same pattern, slot 10; gives the save error suffix.
        CallLinkage ip = CallLinkage.cells.get(10);
        if (ip == null) {
            try {
                ip = CallLinkage.keep(10, CallLinkage.callSite(lookupHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError er) {
                ip = CallLinkage.keep(10, null, er);
            }
        }

        try {
            return (String) ((CallSite) ip.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable th) {
            throw CallLinkage.sneakyThrow(th);
        }
    }

    private static String decryptText10(int siteIndex, long siteKey) {
        // Same pattern, slot 11; gives putString's null-value message.
        CallLinkage ip = CallLinkage.cells.get(11);
        if (ip == null) {
            try {
                ip = CallLinkage.keep(11, CallLinkage.callSite(lookupHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError er) {
                ip = CallLinkage.keep(11, null, er);
            }
        }

        try {
            return (String) ((CallSite) ip.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable th) {
            throw CallLinkage.sneakyThrow(th);
        }
    }

    /**
     * Set once in initStrings.
     */
    private static long encKey;

    /**
     * Byte values and masks used by putBoolean, getBooleanOr, getByteOr and getFlag.
     */
    private static int trueByte = (32 >>> 5 | 32 << -5) & ~0;
    private static int trueMask = (8192 >>> 141 | 8192 << ~141 + 1) & ~0;
    private static int falseMask = Integer.reverse(0);
    private static int trueFlag = 32 >>> 133 | 32 << -133;
    private static int falseFlag = Integer.reverse(0);
    private static int zeroByteIndex = 0 >>> 73 | 0 << ~73 + 1;
    private static int defaultFlag = (0 >>> 233 | 0 << ~233 + 1) & ~0;

    /**
     * Stream option array lengths, the file header version and its upper limit, and the first
     * index of load's loop.
     */
    private static int inputOptionCount = 0 >>> 137 | 0 << -137;
    private static int outputOptionCount = 0 >>> 84 | 0 << -84;
    private static int formatVersion = Integer.reverse(0);
    private static int supportedVersion = 0 >>> 15 | 0 << -15;
    private static int startIndex = Integer.reverse(0);

    /**
     * The character replaced in legacy keys and the character that takes its place.
     */
    private static int legacySeparator = (29 >>> 95 | 29 << -95) & ~0;
    private static int keySeparator = (1879048193 >>> 251 | 1879048193 << ~251 + 1) & ~0;

    /**
     * Each message has an index into the string tables and a key, sometimes split into two longs
     * that the call site XORs together before passing.
     */
    private static int nullMessageIndex = (16 >>> 132 | 16 << ~132 + 1) & ~0;
    private static int nullMask = Integer.reverse(-1);
    private static long messageKey = Long.reverse(7899789384652429981L);

    private static int nullStringIndex = Integer.reverse(0);
    private static long nullStringKey = Long.reverse(7899789384652429981L);

    private static int versionMessageIndex = (16 >>> 195 | 16 << ~195 + 1) & ~0;
    private static int versionMask = (-1 >>> 133 | -1 << -133) & ~0;
    private static long versionMessageKey = Long.reverse(7899789384652429981L);

    private static int foundMessageIndex = Integer.reverse(-1073741824);
    private static long foundKeyA = Long.reverse(-6367614234857301347L);
    private static long foundKeyB = Long.reverse(-3891110078048108544L);

    private static int supportedMessageIndex = Integer.reverse(536870912);
    private static long supportedKeyA = Long.reverse(-6367614234857301347L);
    private static long supportedKeyB = Long.reverse(-3891110078048108544L);

    private static int legacySuffixIndex = Integer.reverse(-1610612736);
    private static long legacySuffixKey = Long.reverse(7899789384652429981L);

    private static int listSiteIndex = (1572864 >>> 146 | 1572864 << -146) & ~0;
    private static long listKeyA = Long.reverse(-6367614234857301347L);
    private static long listKeyB = Long.reverse(-3891110078048108544L);

    private static int loadErrorIndex = Integer.reverse(-536870912);
    private static long loadErrorKey = Long.reverse(7899789384652429981L);

    private static int loadErrorSuffixIndex = Integer.reverse(268435456);
    private static long loadErrorSuffixKeyA = Long.reverse(-6367614234857301347L);
    private static long loadErrorSuffixKeyB = Long.reverse(-3891110078048108544L);

    private static int saveErrorIndex = 1073741826 >>> 190 | 1073741826 << -190;
    private static long saveErrorKeyA = Long.reverse(-6367614234857301347L);
    private static long saveErrorKeyB = Long.reverse(-3891110078048108544L);

    private static int saveErrorSuffixIndex = 41943040 >>> 54 | 41943040 << -54;
    private static long saveErrorSuffixKey = Long.reverse(7899789384652429981L);

    /**
     * Table sizes; every index passed to a must be below both.
     */
    private static int stringArrayLength = Integer.reverse(-805306368);
    private static int stringTableSize = (46137344 >>> 86 | 46137344 << ~86 + 1) & ~0;

    /**
     * These initializers run before the static block, which comes later in the file, so the tables
     * exist when initStrings fills them.
     */
    private static String[] decryptedStrings = new String[stringArrayLength];
    private static String[] encryptedStrings = new String[stringTableSize];

    private static int readyState = Integer.reverse(0);
    /**
     * Holds readyState as it stands after initStrings.
     */
    private static final int READY_STATE;

    static {
        // Runs once at class initialization, before any instance is built, so messages can be
        // decrypted from the constructor's load.
        initStrings();
        READY_STATE = readyState;
    }

    /**
     * Caches, per slot, either a linked value or the error that linking produced.
     */
    private static final class CallLinkage {
        /**
         * One cell per helper slot, 0 to 11; null means the slot has not been linked yet.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets the first thread to finish win; a losing thread drops its own
            // result and gets the winner's from the cell.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every use instead of relinking.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are the lookup, the name and the expected MethodType, which is why index 2 is
         * compared with the target type.
         */
        static Object callSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A call site whose target type differs from the requested type is rejected, so
                // invokeExact in the helpers can rely on it.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Non-Error failures are wrapped in BootstrapMethodError; Errors pass through
                // unchanged.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a Lookup first parameter and at least two parameters, then passes the bootstrap
         * result through identity for the class in arguments[2], which casts it to that type.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly; otherwise the exception type selects
            // IllegalAccessError, NoSuchMethodError, NoSuchFieldError or
            // IncompatibleClassChangeError.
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
            // The cause is the original exception's cause, or the exception itself when it has
            // none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Lets a Throwable caught from invokeExact escape without a throws clause; callers write
         * throw in front so the compiler knows control stops there.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
