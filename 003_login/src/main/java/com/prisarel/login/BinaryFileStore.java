/*
 * Keeps a map of string keys to byte arrays in memory and persists it to a single binary file,
 * with helpers for booleans, single bytes and UTF-8 strings built on putBytes and getBytes. The
 * constructor calls load, which reads the binary file. When that file is absent, load imports
 * entries from a companion text file through YamlFlatFile, saves them in binary form and deletes
 * the text file. Writes only change the map, and nothing reaches disk until save is called. Every
 * public instance method synchronizes on the instance, so reads, writes, load and save on one
 * store never interleave. Exception and log messages come from the static decodeMessage methods,
 * which link their call sites once through LinkageCache and bootstrap and take their text from
 * method a.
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BinaryFileStore {

    /**
     * Final, and assigned as the last step of the static initializer from zeroConstB, after
     * initStrings has returned.
     */
    private static final int zeroConst;

    /**
     * These ints are computed once in the static initializer and then read by the instance methods
     * as markers, sizes, indices and message arguments, each where its name says.
     */
    private static int trueFlags;
    private static int trueByteSentinel;
    private static int trueByte;
    private static int zeroIndex;
    private static int byteIndex;
    private static int falseByte;
    private static int falseFlags;
    private static int singleByteSize;
    /**
     * Each int here, with a pair of longs, feeds one decodeMessage call. The two longs are XORed
     * together at the call site, so a pair becomes the single long argument.
     */
    private static int bytesNullKey;
    private static long bytesNullKeyA;
    private static long bytesNullKeyB;
    private static int unsupportedKeyA;
    private static long unsupportedKeyB;
    private static long unsupportedKeyC;
    private static int unsupportedKeyD;
    private static long unsupportedKeyE;
    private static long unsupportedKeyF;
    private static int unsupportedKeyG;
    private static long unsupportedKeyH;
    private static int unsupportedSuffix;
    private static int loopStart;
    /**
     * These indices are passed to Collections.singletonList(...).get in load and save. A singleton
     * list accepts only index 0, and any other value throws IndexOutOfBoundsException before the
     * close is reached.
     */
    private static int readInnerCloseIndex;
    private static int readInnerCatchIndex;
    private static int readOuterCloseIndex;
    private static int readOuterCatchIndex;
    private static int nameMaskA;
    private static int nameMaskB;
    private static long nameKeyLong;
    private static int readPathKey;
    private static long readPathKeyA;
    private static long readPathKeyB;
    private static int colonChar;
    private static int dotChar;
    private static int ioErrKey;
    private static long ioErrKeyA;
    private static long ioErrKeyB;
    private static int ioErrKeyC;
    private static long ioErrKeyD;
    private static long ioErrKeyE;
    private static int ioErrArgsCount;
    private static int writeOptionCount;
    /**
     * Written as the header int by save. Load refuses any header greater than zero, so this value
     * must stay at or below zero for saved files to load back.
     */
    private static int formatVersion;
    private static int writeInnerCloseIndex;
    private static int writeInnerCatchIndex;
    private static int writeOuterCloseIndex;
    private static int writeOuterCatchIndex;
    private static int saveKeyInt;
    private static long saveKeyA;
    private static long saveKeyB;
    private static int saveKeyInt2;
    private static long saveKeyA2;
    private static long saveKeyB2;
    private static int defaultFlag;
    /**
     * Holds the whole store: load clears and refills it, and save writes it out. Arrays are held
     * by reference, so an array passed to putBytes or returned from getBytes shares storage with
     * the map.
     */
    private final Map<String, byte[]> entries = new HashMap<>();

    /**
     * Field initializers and static blocks run in textual order, so this field and nullKey are set
     * before the static block runs. setString passes both to decodeMessage3.
     */
    private static long nullKeyLong = Long.reverse(2993795848269152947L);

    private static int nullKey = Integer.reverse(0);


    /**
     * Set in initStrings and XORed there with a fixed constant to form the key bytes.
     */
    private static long seedKey;
    /**
     * Per-index cache for method a, sized by cacheSize. A null slot means that index has not been
     * produced yet.
     */
    private static String[] cachedStrings;
    private static int cacheSize;
    /**
     * Base64 input for method a, sized by tableSize and filled by initStrings.
     */
    private static String[] decodedStrings;
    private static int tableSize;
    private static int zeroConstB;

    private static int readOptionCount;
    /**
     * Lowercased in load to build the companion text file's name.
     */
    private final String name;
    /**
     * Location of the binary store. Its parent directory also holds the companion text file read
     * during migration.
     */
    private final File file;

    static {
        // defaultFlag is the fallback for getBoolean(String). A non-zero value makes missing keys
        // read as true.
        defaultFlag = Integer.reverse(0);
        // getBoolean compares the stored byte against trueByteSentinel, while setBoolean writes
        // trueByte or falseByte. A value written as true therefore reads back as true only when
        // trueByte equals this sentinel.
        trueByteSentinel = Integer.reverse(-2147483648);
        // getBoolean returns the lowest bit of trueFlags or of falseFlags, depending on that
        // comparison.
        trueFlags = 65536 >>> 144 | 65536 << ~144 + 1 & ~0;
        falseFlags = Integer.reverse(0);
        trueByte = 1048576 >>> 52 | 1048576 << -52;
        falseByte = Integer.reverse(0);
        zeroIndex = 0 >>> 221 | 0 << -221;
        // singleByteSize is the length of the array setByte allocates, byteIndex is where setByte
        // writes, and zeroIndex is where getByte reads. Both indices must be below that length.
        singleByteSize = 268435456 >>> 124 | 268435456 << -124;
        byteIndex = 0 >>> 174 | 0 << ~174 + 1 & ~0;
        bytesNullKey = 67108864 >>> 122 | 67108864 << ~122 + 1 & ~0;
        bytesNullKeyA = Long.reverse(-609083853627243853L);
        bytesNullKeyB = Long.reverse(-2449958197289549824L);
        readOptionCount = Integer.reverse(0);
        unsupportedKeyA = Integer.reverse(1073741824);
        unsupportedKeyB = Long.reverse(-609083853627243853L);
        unsupportedKeyC = Long.reverse(-2449958197289549824L);
        unsupportedKeyD = 25165824 >>> 183 | 25165824 << ~183 + 1;
        unsupportedKeyE = Long.reverse(-609083853627243853L);
        unsupportedKeyF = Long.reverse(-2449958197289549824L);
        unsupportedKeyG = 536870912 >>> 91 | 536870912 << -91;
        unsupportedKeyH = Long.reverse(2993795848269152947L);
        unsupportedSuffix = 0 >>> 92 | 0 << ~92 + 1 & ~0;
        loopStart = Integer.reverse(0);
        readInnerCloseIndex = Integer.reverse(0);
        readInnerCatchIndex = 0 >>> 101 | 0 << -101 & ~0;
        readOuterCloseIndex = Integer.reverse(0);
        readOuterCatchIndex = 0 >>> 146 | 0 << ~146 + 1;
        nameMaskA = Integer.reverse(-1610612736);
        nameMaskB = Integer.reverse(-1);
        nameKeyLong = Long.reverse(2993795848269152947L);
        readPathKey = 6 >>> 0 | 6 << -0;
        readPathKeyA = Long.reverse(-609083853627243853L);
        readPathKeyB = Long.reverse(-2449958197289549824L);
        colonChar = Integer.reverse(1543503872);
        dotChar = 368 >>> 195 | 368 << -195;
        ioErrKey = Integer.reverse(-536870912);
        ioErrKeyA = Long.reverse(-609083853627243853L);
        ioErrKeyB = Long.reverse(-2449958197289549824L);
        ioErrKeyC = 16 >>> 129 | 16 << ~129 + 1 & ~0;
        ioErrKeyD = Long.reverse(-609083853627243853L);
        ioErrKeyE = Long.reverse(-2449958197289549824L);
        ioErrArgsCount = 0 >>> 68 | 0 << -68;
        writeOptionCount = 0 >>> 217 | 0 << ~217 + 1;
        formatVersion = Integer.reverse(0);
        writeInnerCloseIndex = 0 >>> 85 | 0 << ~85 + 1;
        writeInnerCatchIndex = 0 >>> 4 | 0 << -4;
        writeOuterCloseIndex = 0 >>> 19 | 0 << -19;
        writeOuterCatchIndex = 0 >>> 198 | 0 << ~198 + 1 & ~0;
        saveKeyInt = 18432 >>> 203 | 18432 << ~203 + 1 & ~0;
        saveKeyA = Long.reverse(-609083853627243853L);
        saveKeyB = Long.reverse(-2449958197289549824L);
        saveKeyInt2 = Integer.reverse(1342177280);
        saveKeyA2 = Long.reverse(-609083853627243853L);
        saveKeyB2 = Long.reverse(-2449958197289549824L);
        cacheSize = 22 >>> 193 | 22 << ~193 + 1;
        tableSize = 2883584 >>> 114 | 2883584 << -114;
        zeroConstB = 0 >>> 250 | 0 << -250 & ~0;
        // Both arrays must exist before initStrings writes into decodedStrings and before method a
        // uses cachedStrings, which is why they are allocated here, before the call.
        cachedStrings = new String[cacheSize];
        decodedStrings = new String[tableSize];
        // An exception from initStrings escapes this block, and the JVM then reports
        // ExceptionInInitializerError, leaving the class unusable.
        initStrings();
        zeroConst = zeroConstB;
    }

    /**
     * Loading in the constructor means a new store already reflects disk. A failed migration save
     * throws from here as a RuntimeException.
     */
    public BinaryFileStore(String name, File file) {
        this.name = name;
        this.file = file;
        load();
    }

    /**
     * Returns true for any stored key, including one whose array is empty.
     */
    public synchronized boolean contains(String key) {
        return entries.containsKey(key);
    }

    /**
     * Falls back to defaultFlag when the key is missing or its stored array is empty.
     */
    public synchronized boolean getBoolean(String key) {
        return getBoolean(key, defaultFlag != 0);
    }

    /**
     * Overwrites the binary file with the current map. Any IOException is rethrown as a
     * RuntimeException whose message names the file, so callers only see unchecked failures.
     */
    public synchronized void save() {
        try {
            // The project's Files helper is called with the file first, then the file is opened
            // for writing with an option array of length writeOptionCount.
            Files.createFileIfAbsent(file);
            BufferedOutputStream outputStream = Files.openOutputStream(file, new OpenOption[writeOptionCount]);
            try {
                DataOutputStream stream = new DataOutputStream(outputStream);
                try {
                    // Layout: version, entry count, then key, length and bytes per entry.
                    stream.writeInt(formatVersion);
                    // For example, one entry with key "a" and value {1, 2} takes 4 bytes of
                    // version, 4 bytes of count, 3 bytes from writeUTF (2-byte length plus 'a'), 4
                    // bytes of length and 2 data bytes, 17 bytes in all.
                    stream.writeInt(entries.size());
                    Iterator i = entries.entrySet().iterator();
                    while (i.hasNext()) {
                        Map.Entry<String, byte[]> entry = (Map.Entry<String, byte[]>) i.next();
                        // writeUTF writes modified UTF-8 after a two-byte length. A key whose
                        // encoding exceeds 65535 bytes throws UTFDataFormatException, an
                        // IOException, so save fails as a whole.
                        stream.writeUTF(entry.getKey());
                        byte[] bytes = entry.getValue();
                        stream.writeInt(bytes.length);
                        stream.write(bytes);
                    }
                    // Pushes buffered data to the file before either stream is closed.
                    stream.flush();
                } catch (Throwable e) {
                    // This catch and the outer one work like try-with-resources. On any failure
                    // the data stream is closed and the original throwable rethrown, and the
                    // buffered stream is then closed the same way.
                    if (Collections.singletonList(stream).get(writeInnerCatchIndex) != null)
                        stream.close();
                    throw e;
                }
                // On success the data stream is closed first. Closing a DataOutputStream also
                // closes the stream it wraps, so the later close of outputStream repeats a close.
                if (Collections.singletonList(stream).get(writeInnerCloseIndex) != null)
                    stream.close();
            } catch (Throwable e) {
                if (Collections.singletonList(outputStream).get(writeOuterCatchIndex) != null)
                    outputStream.close();
                throw e;
            }
            if (Collections.singletonList(outputStream).get(writeOuterCloseIndex) != null)
                outputStream.close();
        } catch (IOException e) {
            // The message is the file path between two text fragments, and the IOException is kept
            // as the cause.
            throw new RuntimeException(decodeMessage1(saveKeyInt, saveKeyA ^ saveKeyB) + file + decodeMessage2(saveKeyInt2, saveKeyA2 ^ saveKeyB2), e);
        }
    }

    /**
     * Replaces the map with the file's contents. IOExceptions are logged rather than thrown, so a
     * failed read leaves in the map whatever entries were read before the failure.
     */
    public synchronized void load() {
        try {
            // Clearing first makes load a full reload rather than a merge. Any changes not yet
            // saved are discarded.
            entries.clear();
            if (file.exists()) {
                BufferedInputStream in = Files.openInputStream(file, new OpenOption[readOptionCount]);
                try {
                    DataInputStream stream = new DataInputStream(in);
                    try {
                        int version = stream.readInt();
                        // Only headers of zero or below are accepted. A larger version throws
                        // UnsupportedOperationException naming the file and the version, and
                        // nothing in this method catches it.
                        if (version > 0)
                            throw new UnsupportedOperationException(decodeMessage4(unsupportedKeyA, unsupportedKeyB ^ unsupportedKeyC) + file + decodeMessage5(unsupportedKeyD, unsupportedKeyE ^ unsupportedKeyF) + version
                                    + decodeMessage6(unsupportedKeyG, unsupportedKeyH) + unsupportedSuffix);
                        int size = stream.readInt();
                        // Reads exactly size entries in save's layout. A file that ends early
                        // makes readUTF, readInt or readFully throw EOFException, which the outer
                        // catch logs.
                        for (int i = loopStart; i < size; i++) {
                            String key = stream.readUTF();
                            byte[] array = new byte[stream.readInt()];
                            stream.readFully(array);
                            // A later entry with the same key replaces an earlier one in the map.
                            entries.put(key, array);
                        }
                    } catch (Throwable e) {
                        if (Collections.singletonList(stream).get(readInnerCatchIndex) != null)
                            stream.close();
                        throw e;
                    }
                    // Closing mirrors save: the data stream first, then the buffered input stream.
                    if (Collections.singletonList(stream).get(readInnerCloseIndex) != null)
                        stream.close();
                } catch (Throwable e) {
                    if (Collections.singletonList(in).get(readOuterCatchIndex) != null)
                        in.close();
                    throw e;
                }
                if (Collections.singletonList(in).get(readOuterCloseIndex) != null)
                    in.close();
            } else {
                // No binary file yet: import entries from the companion text file, save, then delete it.
                File configFile = new File(file.getParentFile(), this.name.toLowerCase(Locale.ENGLISH) + decodeMessage7(nameMaskA & nameMaskB, nameKeyLong));
                // When neither file exists, entries stays empty and nothing is written.
                if (configFile.exists()) {
                    YamlFlatFile yamlFlatFile = new YamlFlatFile(configFile);
                    // Null or empty keys are skipped, and so are keys whose value reads back as
                    // null.
                    for (String key : yamlFlatFile.readEntries(decodeMessage8(readPathKey, readPathKeyA ^ readPathKeyB))) {
                        if (key != null && !key.isEmpty()) {
                            String value = yamlFlatFile.readValue(key);
                            if (value == null)
                                continue;
                            // Only non-empty values go through Base64Codec.decode. An empty value
                            // is stored as a zero-length array.
                            if (!value.isEmpty())
                                value = Base64Codec.decode(value);
                            // Each colonChar character in the key is replaced by dotChar before
                            // the key enters the store.
                            key = key.replace((char) colonChar, (char) dotChar);
                            entries.put(key, value.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // The text file is deleted only after the binary copy has been written. If
                    // save throws its RuntimeException, the delete is skipped and the text file
                    // survives.
                    save();
                    // If the immediate delete fails, deletion is scheduled again for JVM exit.
                    if (!configFile.delete())
                        configFile.deleteOnExit();
                }
            }
        } catch (IOException ex) {
            // Logged and not rethrown, so the constructor still succeeds with the entries read so
            // far.
            Logger.log(decodeMessage9(ioErrKey, ioErrKeyA ^ ioErrKeyB) + file + decodeMessage10(ioErrKeyC, ioErrKeyD ^ ioErrKeyE), ex, new Object[ioErrArgsCount]);
        }
    }

    /**
     * A stored byte equal to trueByteSentinel yields the low bit of trueFlags, and any other byte
     * yields the low bit of falseFlags. A missing key or an empty array returns defaultValue.
     */
    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        Byte b = getByte(key);
        if (b != null)
            return (b.byteValue() == trueByteSentinel) ? (trueFlags & 1) != 0 : (falseFlags & 1) != 0;
        return defaultValue;
    }

    public synchronized BinaryFileStore setBoolean(String key, boolean value) {
        // Writes a one-byte value through setByte, so the value is replaced in memory only until
        // the next save or load.
        return setByte(key, (byte) (value ? trueByte : falseByte));
    }

    @Nullable
    public synchronized Byte getByte(String key) {
        return getByte(key, null);
    }

    public synchronized BinaryFileStore setByte(String key, byte value) {
        // Each call allocates a fresh array of singleByteSize, puts the byte at byteIndex and
        // stores the array through putBytes like any other value.
        byte[] array = new byte[singleByteSize];
        array[byteIndex] = value;
        return putBytes(key, array);
    }

    public synchronized Byte getByte(String key, @Nullable Byte defaultValue) {
        byte[] bytes = getBytes(key);
        // Reads the element at zeroIndex of any stored array, so values written by putBytes or
        // setString also yield a byte. The length check keeps a zero-length value from throwing
        // and returns the default instead.
        if (bytes != null && bytes.length > 0)
            return Byte.valueOf(bytes[zeroIndex]);
        return defaultValue;
    }

    @Nullable
    public synchronized byte[] getBytes(String key) {
        // Returns the stored array itself rather than a copy. Changing it changes the store and,
        // after save, the file.
        return entries.get(key);
    }

    public synchronized BinaryFileStore putBytes(String key, byte[] value) {
        // Null values are rejected, so save never meets a null array when writing lengths.
        if (value == null)
            throw new IllegalArgumentException(decodeMessage0(bytesNullKey, bytesNullKeyA ^ bytesNullKeyB));
        entries.put(key, value);
        return this;
    }

    @Nullable
    public synchronized String getString(String key) {
        return getString(key, null);
    }

    public synchronized BinaryFileStore setString(String key, String value) {
        // Rejects null with IllegalArgumentException and stores the string's UTF-8 bytes.
        if (value == null)
            throw new IllegalArgumentException(decodeMessage3(nullKey, nullKeyLong));
        return putBytes(key, value.getBytes(StandardCharsets.UTF_8));
    }

    @Nullable
    public synchronized String getString(String key, String defaultValue) {
        byte[] bytes = getBytes(key);
        // Any stored array is decoded as UTF-8. Byte sequences that are not valid UTF-8 become
        // replacement characters rather than an exception.
        if (bytes != null)
            return new String(bytes, StandardCharsets.UTF_8);
        return defaultValue;
    }

    public synchronized BinaryFileStore remove(String key) {
        // Removing a missing key does nothing. The file changes only on the next save.
        entries.remove(key);
        return this;
    }

    public synchronized BinaryFileStore edit(String key, Consumer<BinaryWriter> edit) {
        // Whatever ModuleFactory.serialize builds from the consumer becomes the stored value, so a
        // null result fails in putBytes with IllegalArgumentException.
        return putBytes(key, ModuleFactory.serialize(edit));
    }

    /**
     * Holds, per slot of a shared array of 12, either a resolved value or the linkage failure met
     * while resolving it. This lets bootstrapHandle and each decodeMessage method resolve at most
     * once.
     */
    private static final class LinkageCache {
        /**
         * Slot 1 holds the bootstrap handle. Slots 0 and 2 through 11 hold the call sites of
         * decodeMessage0 through decodeMessage10.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(12);

        final Object value;

        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache store(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored entry. A thread that loses a race returns
            // the winner read back from cells, so all callers see the same value or error.
            cells.compareAndSet(index, null, new LinkageCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached error is rethrown on every later call, and resolution is not retried.
            if (error != null)
                throw error;
            return value;
        }

        /**
         * args carry the lookup, a name and the expected MethodType at index 2. The result must be
         * a CallSite whose target has exactly that type, otherwise a ClassCastException or
         * WrongMethodTypeException is raised.
         */
        static Object callSite(MethodHandle bootstrapHandle, Object... args) {
            try {
                Object result = bootstrapHandle.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                CallSite callSite = (CallSite) result;
                if (!callSite.getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constantValue(MethodHandle bootstrapHandle, Object... args) {
            try {
                // Requires a bootstrap with at least two parameters whose first is a Lookup. The
                // result is then passed through an identity handle of the class at args[2], which
                // casts it to that type.
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object result = bootstrapHandle.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError linkageError(ReflectiveOperationException e) {
            // A LinkageError already present as the cause is returned as is. Otherwise
            // IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
            // NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
            // IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the exception's own cause when it has one, otherwise the
            // exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * The unchecked cast to T lets a checked throwable leave without a throws clause. The
         * RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler
         * sees the path end.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Builds a cipher and key from seedKey, then fills decodedStrings from StringDecoder7. Any
     * failure leaves unchecked through sneakyThrow.
     */
    private static void initStrings() {
        try {
            seedKey = -3656086948904685073L;
            long dynamicKey = seedKey ^ 0x28a7c9e2620d6027L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the derived long into eight key bytes, most significant first. Shifting left
            // by 8*i and then right by 56 isolates byte i, so 0x0102030405060708L yields the bytes
            // 1 through 8.
            keyBytes[0] = (byte) (int)(dynamicKey >>> 56L);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (int)(dynamicKey << i * 8 >>> 56L);
            // Mode 2 is Cipher.DECRYPT_MODE. The secret comes from the eight bytes through a
            // DESKeySpec.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int cap = 1;
            for (int idx = 0; idx < cap; idx++) {
                switch (idx) {
                    case 0:
                        decodedStrings[0] = StringDecoder7.B("", (byte) 69, 66);
                        decodedStrings[1] = StringDecoder7.F("", (byte) 69, 70);
                        decodedStrings[2] = StringDecoder7.B("", (byte) 69, 66);
                        decodedStrings[3] = StringDecoder7.F("", (byte) 69, 70);
                        decodedStrings[4] = StringDecoder7.E("", (byte) 69, 69);
                        decodedStrings[5] = StringDecoder7.E("", (byte) 69, 69);
                        decodedStrings[6] = StringDecoder7.E("", (byte) 69, 69);
                        decodedStrings[7] = StringDecoder7.A("", (byte) 69, 65);
                        decodedStrings[8] = StringDecoder7.A("", (byte) 69, 65);
                        decodedStrings[9] = StringDecoder7.B("", (byte) 69, 66);
                        decodedStrings[10] = StringDecoder7.A("", (byte) 69, 65);
                        break;
                    case 1:
                        decodedStrings[0] = StringDecoder7.B("", (byte) 69, 66);
                        decodedStrings[1] = StringDecoder7.F("", (byte) 69, 70);
                        decodedStrings[2] = StringDecoder7.C("", (byte) 69, 67);
                        decodedStrings[3] = StringDecoder7.E("", (byte) 69, 69);
                        decodedStrings[4] = StringDecoder7.D("", (byte) 69, 68);
                        decodedStrings[5] = StringDecoder7.E("", (byte) 69, 69);
                        decodedStrings[6] = StringDecoder7.A("", (byte) 69, 65);
                        decodedStrings[7] = StringDecoder7.C("", (byte) 69, 67);
                        decodedStrings[8] = StringDecoder7.F("", (byte) 69, 70);
                        decodedStrings[9] = StringDecoder7.B("", (byte) 69, 66);
                        decodedStrings[10] = StringDecoder7.C("", (byte) 69, 67);
                        break;
                    case 2:
                        decodedStrings[0] = StringDecoder7.A("", (byte) 69, 65);
                        break;
                    case 4:
                        decodedStrings[0] = StringDecoder7.B("", (byte) 69, 66);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Resolved by name from the call-site bootstrap.
    private static String a(int key, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the passed seed with two fixed constants, so for a first call the seed
        // argument, not seedKey, decides the key.
        long dynamicKey = seed ^ 0x7bL ^ 0x28a7c9e2620d6027L;
        // Once a slot is filled, later calls return it regardless of the seed they pass. Two
        // threads making a first call at the same time may both compute the slot, and the second
        // write wins.
        if (cachedStrings[key] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A failure to obtain the cipher or key factory becomes a RuntimeException.
                throw new RuntimeException(StringDecoder7.F("", (byte) 7, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int)(dynamicKey >>> 56L);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (int)(dynamicKey << i * 8 >>> 56L);
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, run through the cipher and read as UTF-8. key
            // must be a valid index into both cachedStrings and decodedStrings.
            cachedStrings[key] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings[key])), StandardCharsets.UTF_8);
        }
        return cachedStrings[key];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType desiredType) {
        try {
            // Finds a static method of this class by a name built from a byte array, with a
            // descriptor from StringDecoder7, and adapts it with asType to desiredType. A
            // MutableCallSite then wraps the result, and asType throws if the types cannot be
            // converted.
            return new MutableCallSite(lookup.findStatic(BinaryFileStore.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                            StringDecoder7.E("", (byte) 35, 69), BinaryFileStore.class.getClassLoader()))
                    .asType(desiredType));
        } catch (Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException that carries the
            // requested name and type.
            throw new RuntimeException(StringDecoder7.C("", (byte) 35, 67) + name + StringDecoder7.E("", (byte) 35, 69) + desiredType
                    .toString(), ex);
        }
    }

    /**
     * Same unchecked rethrow as LinkageCache.sneakyThrow, used by initStrings.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable paramThrowable) throws T {
        throw (T) paramThrowable;
    }

    private static String decodeMessage0(int keyInt, long textKey) {
        // On first use, links a call site through bootstrapHandle and stores it in slot 0, or
        // stores the LinkageError if linking fails. Every call then invokes the target with keyInt
        // and textKey.
        BinaryFileStore.LinkageCache cache = BinaryFileStore.LinkageCache.cells.get(0);
        if (cache == null)
            try {
                cache = BinaryFileStore.LinkageCache.store(0, BinaryFileStore.LinkageCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError linkageError) {
                cache = BinaryFileStore.LinkageCache.store(0, null, linkageError);
            }
        try {
            // invokeExact requires the call site's type to be exactly (int, long) returning
            // String, as in messageType. The String cast and the primitive argument types must
            // therefore stay as they are.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyInt, textKey); }
        catch (Throwable throwable) {
            throw BinaryFileStore.LinkageCache.sneakyThrow(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Resolves the static bootstrap with bootstrapType once and caches it in slot 1. A
        // reflective failure is converted by linkageError and cached like any other error.
        BinaryFileStore.LinkageCache cache = BinaryFileStore.LinkageCache.cells.get(1);
        if (cache == null)
            try {
                cache = BinaryFileStore.LinkageCache.store(1, MethodHandles.lookup().findStatic(BinaryFileStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException linkageReflectiveOperationException) {
                cache = BinaryFileStore.LinkageCache.store(1, null, BinaryFileStore.LinkageCache.linkageError(linkageReflectiveOperationException));
            } catch (LinkageError linkageError) {
                cache = BinaryFileStore.LinkageCache.store(1, null, linkageError);
            }
        return (MethodHandle)cache.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, String and MethodType returning Object: the shape bootstrap has and the
        // arguments callSite supplies.
        Class<?>[] arrayOfClass = new Class[3];
        arrayOfClass[0] = MethodHandles.Lookup.class;
        arrayOfClass[1] = String.class;
        arrayOfClass[2] = MethodType.class;
        return MethodType.methodType(Object.class, arrayOfClass);
    }

    private static MethodType messageType() {
        // int and long returning String, the type each decodeMessage call site must have for
        // invokeExact.
        Class<?>[] arrayOfClass = new Class[2];
        arrayOfClass[0] = int.class;
        arrayOfClass[1] = long.class;
        return MethodType.methodType(String.class, arrayOfClass);
    }

    private static String decodeMessage1(int keyInt, long textKey) {
        // Same linking as decodeMessage0, using slot 2. The text precedes the file path in save's
        // failure message.
        BinaryFileStore.LinkageCache cache = BinaryFileStore.LinkageCache.cells.get(2);
        if (cache == null)
            try {
                cache = BinaryFileStore.LinkageCache.store(2, BinaryFileStore.LinkageCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError linkageError) {
                cache = BinaryFileStore.LinkageCache.store(2, null, linkageError);
            }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyInt, textKey); }
        catch (Throwable throwable) {
            throw BinaryFileStore.LinkageCache.sneakyThrow(throwable);
        }
    }

    private static String decodeMessage2(int keyInt, long textKey) {
        // Same linking as decodeMessage0, using slot 3. The text follows the file path in save's
        // failure message.
        BinaryFileStore.LinkageCache cache = BinaryFileStore.LinkageCache.cells.get(3);
        if (cache == null)
            try {
                cache = BinaryFileStore.LinkageCache.store(3, BinaryFileStore.LinkageCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError linkageError) {
                cache = BinaryFileStore.LinkageCache.store(3, null, linkageError);
            }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyInt, textKey); }
        catch (Throwable throwable) {
            throw BinaryFileStore.LinkageCache.sneakyThrow(throwable);
        }
    }

    private static String decodeMessage3(int keyInt, long textKey) {
        // Same linking as decodeMessage0, using slot 4. It provides setString's null-value
        // message.
        BinaryFileStore.LinkageCache cache = BinaryFileStore.LinkageCache.cells.get(4);
        if (cache == null)
            try {
                cache = BinaryFileStore.LinkageCache.store(4, BinaryFileStore.LinkageCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError linkageError) {
                cache = BinaryFileStore.LinkageCache.store(4, null, linkageError);
            }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyInt, textKey); }
        catch (Throwable throwable) {
            throw BinaryFileStore.LinkageCache.sneakyThrow(throwable);
        }
    }

    private static String decodeMessage4(int keyInt, long textKey) {
        // Same linking as decodeMessage0, using slot 5. The text opens load's unsupported-version
        // message, before the file path.
        BinaryFileStore.LinkageCache cache = BinaryFileStore.LinkageCache.cells.get(5);
        if (cache == null)
            try {
                cache = BinaryFileStore.LinkageCache.store(5, BinaryFileStore.LinkageCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError linkageError) {
                cache = BinaryFileStore.LinkageCache.store(5, null, linkageError);
            }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyInt, textKey); }
        catch (Throwable throwable) {
            throw BinaryFileStore.LinkageCache.sneakyThrow(throwable);
        }
    }

    private static String decodeMessage5(int keyInt, long textKey) {
        // Same linking as decodeMessage0, using slot 6. The text sits between the file path and
        // the version number.
        BinaryFileStore.LinkageCache cache = BinaryFileStore.LinkageCache.cells.get(6);
        if (cache == null)
            try {
                cache = BinaryFileStore.LinkageCache.store(6, BinaryFileStore.LinkageCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError linkageError) {
                cache = BinaryFileStore.LinkageCache.store(6, null, linkageError);
            }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyInt, textKey); }
        catch (Throwable throwable) {
            throw BinaryFileStore.LinkageCache.sneakyThrow(throwable);
        }
    }

    private static String decodeMessage6(int keyInt, long textKey) {
        // Same linking as decodeMessage0, using slot 7. The text follows the version number,
        // before unsupportedSuffix.
        BinaryFileStore.LinkageCache cache = BinaryFileStore.LinkageCache.cells.get(7);
        if (cache == null)
            try {
                cache = BinaryFileStore.LinkageCache.store(7, BinaryFileStore.LinkageCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError linkageError) {
                cache = BinaryFileStore.LinkageCache.store(7, null, linkageError);
            }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyInt, textKey); }
        catch (Throwable throwable) {
            throw BinaryFileStore.LinkageCache.sneakyThrow(throwable);
        }
    }

    private static String decodeMessage7(int keyInt, long textKey) {
        // Same linking as decodeMessage0, using slot 8. The text is appended to the lowercased
        // name to form the companion file name.
        BinaryFileStore.LinkageCache cache = BinaryFileStore.LinkageCache.cells.get(8);
        if (cache == null)
            try {
                cache = BinaryFileStore.LinkageCache.store(8, BinaryFileStore.LinkageCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError linkageError) {
                cache = BinaryFileStore.LinkageCache.store(8, null, linkageError);
            }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyInt, textKey); }
        catch (Throwable throwable) {
            throw BinaryFileStore.LinkageCache.sneakyThrow(throwable);
        }
    }

    private static String decodeMessage8(int keyInt, long textKey) {
        // Same linking as decodeMessage0, using slot 9. The result is the argument load passes to
        // YamlFlatFile.readEntries.
        BinaryFileStore.LinkageCache cache = BinaryFileStore.LinkageCache.cells.get(9);
        if (cache == null)
            try {
                cache = BinaryFileStore.LinkageCache.store(9, BinaryFileStore.LinkageCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError linkageError) {
                cache = BinaryFileStore.LinkageCache.store(9, null, linkageError);
            }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyInt, textKey); }
        catch (Throwable throwable) {
            throw BinaryFileStore.LinkageCache.sneakyThrow(throwable);
        }
    }

    private static String decodeMessage9(int keyInt, long textKey) {
        // Same linking as decodeMessage0, using slot 10. The text precedes the file path in load's
        // logged I/O failure.
        BinaryFileStore.LinkageCache cache = BinaryFileStore.LinkageCache.cells.get(10);
        if (cache == null)
            try {
                cache = BinaryFileStore.LinkageCache.store(10, BinaryFileStore.LinkageCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError linkageError) {
                cache = BinaryFileStore.LinkageCache.store(10, null, linkageError);
            }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyInt, textKey); }
        catch (Throwable throwable) {
            throw BinaryFileStore.LinkageCache.sneakyThrow(throwable);
        }
    }

    private static String decodeMessage10(int keyInt, long textKey) {
        // Same linking as decodeMessage0, using slot 11. The text follows the file path in load's
        // logged I/O failure.
        BinaryFileStore.LinkageCache cache = BinaryFileStore.LinkageCache.cells.get(11);
        if (cache == null)
            try {
                cache = BinaryFileStore.LinkageCache.store(11, BinaryFileStore.LinkageCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError linkageError) {
                cache = BinaryFileStore.LinkageCache.store(11, null, linkageError);
            }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyInt, textKey); }
        catch (Throwable throwable) {
            throw BinaryFileStore.LinkageCache.sneakyThrow(throwable);
        }
    }
}
