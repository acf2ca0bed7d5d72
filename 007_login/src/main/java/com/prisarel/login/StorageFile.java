/*
 * Keeps named byte-array entries in memory and persists them to one binary file. The file holds a
 * version int, an entry count, then for each entry a UTF key, a length int and the raw bytes. The
 * constructor calls load, which either reads that file or, when it is absent, imports a legacy
 * text file, saves the result and deletes the legacy file. Typed put and get methods all go
 * through putBytes and getBytes on the shared map. Message text for exceptions and logs comes from
 * encrypted string tables, decoded lazily through method-handle call sites cached in LinkageCell.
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
import java.security.spec.KeySpec;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StorageFile {

    /**
     * Write-once holder for linkage results. Each of the twelve slots in cells holds either a
     * resolved value or the LinkageError met while resolving it, so a failed lookup is not retried
     * but reported again on every use. Slot 1 holds the bootstrap handle. Slot 0 and slots 2 to 11
     * hold the call sites of decodeMessage0 to decodeMessage10.
     */
    private static final class LinkageCell {
        private static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(12);
        private final Object value;
        private final LinkageError error;

        private LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so when two threads race the first stored cell
         * wins. Returning cells.get rather than the new cell makes every caller use that winner,
         * even one whose own attempt was discarded.
         */
        private static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on each call, so a slot that failed once keeps failing the
         * same way.
         */
        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments[2] must be the expected MethodType. The made site is accepted only if it is a
         * CallSite whose target type equals it exactly. That check lets the callers use
         * invokeExact without a WrongMethodTypeException later. Errors pass through unchanged, and
         * any other throwable is wrapped in BootstrapMethodError.
         */
        private static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Used for constant-style bootstraps. The handle must take at least two parameters, the
         * first a Lookup. The result goes through an identity handle for the class in
         * arguments[2], so a value of the wrong type fails with a cast error and is not returned.
         */
        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps reflective failures onto the matching LinkageError subtype. IllegalAccessException
         * becomes IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is.
         */
        private static LinkageError failure(ReflectiveOperationException thrown) {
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
            // Keeps the root cause when there is one; otherwise the reflective exception itself
            // becomes the cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws any throwable without declaring it. The erased cast never fails, so checked
         * exceptions from invokeExact leave the decode methods unwrapped. The return type only
         * lets callers write throw pass(...).
         */
        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Key to value bytes. Stored arrays are the caller's own references, with no copying in
     * putBytes or getBytes. HashMap order is unspecified, so save may write entries in any order.
     */
    private final Map<String, byte[]> entries = new HashMap<>();
    /**
     * These static ints and longs are computed once at class load. They are used as table indices,
     * list indices, option-array sizes, byte offsets, flag bits and key halves; many longs are
     * combined in XOR pairs at the call sites. Their values must match the encrypted tables and
     * each other, so change them only together.
     */
    private static int inputDataErrorCloseIdx = Integer.reverse(0);
    private static int nullStringIdx = Integer.reverse(0);
    private static int trueFlagBits = Integer.reverse(Integer.MIN_VALUE);
    private static int writeErrIdxA = Integer.reverse(-1879048192);
    private static long nullStringKey = Long.reverse(-3786963436693116277L);
    private static long versionKeyA = Long.reverse(7742251609375353483L);
    private static int encryptedCount = Integer.reverse(-805306368);
    private static long writeErrKeyD = Long.reverse(-6917529027641081856L);
    private static int outputStreamErrorCloseIdx = (0 >>> 168 | 0 << -168) & (~0);
    private static long logKeyC = Long.reverse(-3786963436693116277L);
    private static long countKey = Long.reverse(-3786963436693116277L);
    private static long versionKeyB = Long.reverse(-6917529027641081856L);
    private static int outputDataErrorCloseIdx = Integer.reverse(0);
    private final File file;
    private static long logKeyA = Long.reverse(7742251609375353483L);
    private static int replaceFrom = Integer.reverse(1543503872);
    private static int readOptsCount = 0 >>> 129 | 0 << -129;
    private static long unsupportedKeyA = Long.reverse(7742251609375353483L);
    private static long splitKeyA = Long.reverse(7742251609375353483L);
    private final String name;
    private static int fileVersion = Integer.reverse(0);
    private static int versionIdx = 768 >>> 40 | 768 << -40;
    private static int byteIndex = (0 >>> 194 | 0 << ~194 + 1) & (~0);
    private static long writeErrKeyA = Long.reverse(7742251609375353483L);
    private static int inputStreamCloseIdx = 0 >>> 101 | 0 << -101;
    private static int inputStreamErrorCloseIdx = Integer.reverse(0);
    private static long logKeyB = Long.reverse(-6917529027641081856L);
    private static long writeErrKeyB = Long.reverse(-6917529027641081856L);
    private static long suffixKey = Long.reverse(-3786963436693116277L);
    private static int supportedVersion = Integer.reverse(0);
    /**
     * Final copy of zeroBase, set in the static block after the tables exist.
     */
    private static final int zeroFlag;
    private static String[] encryptedStrings;
    private static long nullBytesKeyA = Long.reverse(7742251609375353483L);
    private static int splitIdx = 12 >>> 193 | 12 << ~193 + 1;
    private static int inputDataCloseIdx = (0 >>> 20 | 0 << -20) & (~0);
    private static int replaceTo = Integer.reverse(1946157056);
    private static int zeroBase = 0 >>> 176 | 0 << ~176 + 1;
    private static long writeErrKeyC = Long.reverse(7742251609375353483L);
    private static int writeErrIdxB = (320 >>> 37 | 320 << ~37 + 1) & (~0);
    private static int trueByte = (1024 >>> 74 | 1024 << -74) & (~0);
    private static int logIdxB = Integer.reverse(268435456);
    private static int byteArraySize = (256 >>> 40 | 256 << -40) & (~0);
    private static int defaultFlag = Integer.reverse(0);
    private static int decryptedCount = (738197504 >>> 218 | 738197504 << ~218 + 1) & (~0);
    private static int writeOptsCount = 0 >>> 71 | 0 << -71;
    private static int countIdx = Integer.reverse(536870912);
    private static int outputDataCloseIdx = Integer.reverse(0);
    private static int logArgCount = Integer.reverse(0);
    private static int suffixMask = -1 >>> 169 | -1 << ~169 + 1;
    private static int unsupportedIdx = (134217728 >>> 58 | 134217728 << -58) & (~0);
    private static long unsupportedKeyB = Long.reverse(-6917529027641081856L);
    private static int suffixIdx = Integer.reverse(-1610612736);
    private static long splitKeyB = Long.reverse(-6917529027641081856L);
    private static long nullBytesKeyB = Long.reverse(-6917529027641081856L);
    private static int falseFlagBits = Integer.reverse(0);
    private static int falseByte = (0 >>> 91 | 0 << ~91 + 1) & (~0);
    private static int logIdxA = Integer.reverse(-536870912);
    private static int outputStreamCloseIdx = Integer.reverse(0);
    private static int byteOffset = Integer.reverse(0);
    private static String[] decryptedStrings;
    private static int trueValue = 4194304 >>> 118 | 4194304 << ~118 + 1;
    private static int nullBytesIdx = Integer.reverse(Integer.MIN_VALUE);
    private static int loopStart = Integer.reverse(0);
    private static long desKeySeed;

    // Allocates the string tables and fills the encrypted one
    static {
        // Both tables are sized before initStrings runs, because it writes into encryptedStrings
        // by index and method a later indexes decryptedStrings in parallel.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        zeroFlag = zeroBase;
    }

    /**
     * Only changes memory; the file changes on the next save.
     */
    public synchronized StorageFile remove(String key) {
        this.entries.remove(key);
        return this;
    }

    /**
     * Bytes come from Scheduler.writeBytes driven by the consumer. They are stored through
     * putBytes, so a null result is rejected there.
     */
    public synchronized StorageFile put(String key, Consumer<DataOutputWriter> consumer) {
        return this.putBytes(key, Scheduler.writeBytes(consumer));
    }

    /**
     * Builds a DES key and a decrypting cipher, then fills encryptedStrings. The loop bound is 1,
     * so only k equal to 0 runs and the case 0 block fills slots 0 to 10. Any failure is rethrown
     * unchecked, which makes class initialization itself fail.
     */
    private static void initStrings() {
        try {
            desKeySeed = -3362568990793642282L;
            // The DES key is derived from the seed XOR a fixed mask; method a applies the same
            // mask to its own seeds.
            long keySeed = desKeySeed ^ 0x260f1f2cb063a7eaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyInBytes = new byte[8];
            // Key bytes are the seed in big-endian order: byte j is taken by shifting left 8*j
            // bits and then right 56. For example, a seed of 0x0102030405060708 gives key bytes
            // 01, 02, 03 up to 08.
            keyInBytes[0] = (byte) (keySeed >>> (8 * (8 - 1)));
            for (int j = 1; j < 8; j++) {
                keyInBytes[j] = (byte) (keySeed << j * 8 >>> 8 * 7);
            }
            KeySpec keySpec = new DESKeySpec(keyInBytes);
            SecretKey key = secretKeyFactory.generateSecret(keySpec);
            // A zero IV of eight bytes, the DES block size, is also used by method a.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            int workingKeysSize = 1;
            for (int k = 0; k < workingKeysSize; k++) {
                switch (k) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 10, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 10, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 10, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 10, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Decodes the stored bytes as UTF-8. An empty array gives an empty string, not the default.
     * The result is null only when the key is absent and the default is null.
     */
    @Nullable
    public synchronized String getStringOrDefault(String key, String defaultValue) {
        byte[] value = this.getBytes(key);
        return value != null ? new String(value, StandardCharsets.UTF_8) : defaultValue;
    }

    // Links a message site to the static decoder method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The found method is adapted with asType to the type the caller requested, inside a
        // MutableCallSite. LinkageCell.site then checks that the target type equals that type. A
        // lookup or descriptor failure becomes a RuntimeException whose message includes the site
        // name and type.
        try {
            return new MutableCallSite(lookup.findStatic(StorageFile.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)11, 67), StorageFile.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte)11, 69) + name + StringDecoder7.C("", (byte)11, 67) + type.toString(), exception);
        }
    }

    public synchronized StorageFile putString(String key, String value) {
        // Null values are refused before encoding, so the map never holds a null array.
        if (value == null) {
            throw new IllegalArgumentException(decodeMessage0(nullStringIdx, nullStringKey));
        }
        return this.putBytes(key, value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes the whole map. Example with one entry of key "a" and value {7}: 4 bytes version, 4
     * bytes count 1, 2-byte UTF length plus 1 key byte, 4 bytes value length 1, then 1 value byte,
     * 16 bytes in all.
     */
    public synchronized void save() {
        try {
            // Ensures the file exists before it is opened; FileUtils.ensureFile is called before
            // the stream is opened.
            FileUtils.ensureFile(this.file);
            // The option array is allocated with writeOptsCount elements and carries no set
            // options of its own.
            BufferedOutputStream fileOutputStream = FileUtils.openBufferedOutput2(this.file, new OpenOption[writeOptsCount]);
            try {
                DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream);
                try {
                    dataOutputStream.writeInt(fileVersion);
                    dataOutputStream.writeInt(this.entries.size());
                    Iterator<Map.Entry<String, byte[]>> localIterator = this.entries.entrySet().iterator();
                    while (localIterator.hasNext()) {
                        Map.Entry<String, byte[]> entry = localIterator.next();
                        // writeUTF limits a key to 65535 encoded bytes; a longer key throws
                        // UTFDataFormatException, which ends up in the RuntimeException below. A
                        // null key makes writeUTF throw NullPointerException, which is not caught
                        // here.
                        dataOutputStream.writeUTF(entry.getKey());
                        byte[] value = entry.getValue();
                        dataOutputStream.writeInt(value.length);
                        dataOutputStream.write(value);
                    }
                    // Flushes so the buffered bytes reach the file before the streams close.
                    dataOutputStream.flush();
                } catch (Throwable dataOutputStream1) {
                    // The single-element list check passes only when its index selects the list's
                    // one element and the stream is non-null. The stream is closed before the
                    // original throwable is rethrown, so a failed write still releases the file.
                    if (Collections.singletonList(dataOutputStream).get(outputDataErrorCloseIdx) != null) {
                        dataOutputStream.close();
                    }
                    throw dataOutputStream1;
                }
                // Closing the data stream also closes the buffered stream under it; the outer
                // close then runs on the same stream.
                if (Collections.singletonList(dataOutputStream).get(outputDataCloseIdx) != null) {
                    dataOutputStream.close();
                }
            } catch (Throwable fileOutputStream1) {
                if (Collections.singletonList(fileOutputStream).get(outputStreamErrorCloseIdx) != null) {
                    fileOutputStream.close();
                }
                throw fileOutputStream1;
            }
            if (Collections.singletonList(fileOutputStream).get(outputStreamCloseIdx) != null) {
                fileOutputStream.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(decodeMessage1(writeErrIdxA, writeErrKeyA ^ writeErrKeyB) + this.file + decodeMessage2(writeErrIdxB, writeErrKeyC ^ writeErrKeyD), e);
        }
    }

    @Nullable
    public synchronized String getString(String key) {
        // Passes a null default, so a missing key yields null.
        return this.getStringOrDefault(key, null);
    }

    /**
     * Returns the stored array itself. Changes made to it by the caller change the entry without a
     * put.
     */
    @Nullable
    public synchronized byte[] getBytes(String key) {
        return this.entries.get(key);
    }

    public synchronized StorageFile putBoolean(String key, boolean value) {
        // Boolean storage is one byte chosen from trueByte or falseByte. getBooleanOrDefault reads
        // it back against trueValue, so these fields must agree for a round trip.
        return this.putByte(key, (byte) (value ? trueByte : falseByte));
    }

    public synchronized StorageFile putByte(String key, byte value) {
        // The array has byteArraySize elements and the value sits at byteOffset. getByteOrDefault
        // reads byteIndex, so those two offsets must match.
        byte[] bytes = new byte[byteArraySize];
        bytes[byteOffset] = value;
        return this.putBytes(key, bytes);
    }

    /**
     * Clears first, so on any failure the map holds only what was read before the failure. A
     * missing primary file triggers the legacy import.
     */
    public synchronized void load() {
        try {
            this.entries.clear();
            if (this.file.exists()) {
                // The option array is allocated with readOptsCount elements and carries no set
                // options of its own.
                BufferedInputStream fileInputStream = FileUtils.openBufferedInput(this.file, new OpenOption[readOptsCount]);
                try {
                    DataInputStream dataInputStream = new DataInputStream(fileInputStream);
                    try {
                        int version = dataInputStream.readInt();
                        // Any version above 0 is refused with UnsupportedOperationException naming
                        // the file, the found version and supportedVersion. That exception is not
                        // an IOException, so it escapes load and the constructor.
                        if (version > 0) {
                            throw new UnsupportedOperationException(decodeMessage3(unsupportedIdx, unsupportedKeyA ^ unsupportedKeyB) + this.file
                                    + decodeMessage4(versionIdx, versionKeyA ^ versionKeyB) + version
                                    + decodeMessage5(countIdx, countKey) + supportedVersion);
                        }
                        // A count of zero or less reads no entries. A duplicate key later in the
                        // file replaces the earlier one in the map.
                        int count = dataInputStream.readInt();
                        for (int index = loopStart; index < count; index++) {
                            String key = dataInputStream.readUTF();
                            // The length prefix sizes the array directly. A negative length throws
                            // NegativeArraySizeException, and a truncated file makes readFully
                            // throw EOFException, which the outer catch logs.
                            byte[] value = new byte[dataInputStream.readInt()];
                            dataInputStream.readFully(value);
                            this.entries.put(key, value);
                        }
                    } catch (Throwable dataInputStream1) {
                        // Same close-then-rethrow pattern as in save, applied to the input
                        // streams.
                        if (Collections.singletonList(dataInputStream).get(inputDataErrorCloseIdx) != null) {
                            dataInputStream.close();
                        }
                        throw dataInputStream1;
                    }
                    if (Collections.singletonList(dataInputStream).get(inputDataCloseIdx) != null) {
                        dataInputStream.close();
                    }
                } catch (Throwable fileInputStream1) {
                    if (Collections.singletonList(fileInputStream).get(inputStreamErrorCloseIdx) != null) {
                        fileInputStream.close();
                    }
                    throw fileInputStream1;
                }
                if (Collections.singletonList(fileInputStream).get(inputStreamCloseIdx) != null) {
                    fileInputStream.close();
                }
            } else {
                // No binary file yet: migrate the entries of a legacy file, if there is one
                File legacyFile = new File(this.file.getParentFile(), this.name.toLowerCase(Locale.ENGLISH) + decodeMessage6(suffixIdx & suffixMask, suffixKey));
                if (legacyFile.exists()) {
                    LegacyDataFile legacyData = new LegacyDataFile(legacyFile);
                    // Null and empty keys are skipped, and so are keys whose value is null. Empty
                    // values are kept as empty arrays without conversion.
                    for (String key : legacyData.getKeys(decodeMessage7(splitIdx, splitKeyA ^ splitKeyB))) {
                        if (key != null && !key.isEmpty()) {
                            String value = legacyData.getString(key);
                            if (value == null) {
                                continue;
                            }
                            if (!value.isEmpty()) {
                                value = TextConverter.convert(value);
                            }
                            // Each key has replaceFrom characters swapped for replaceTo before it
                            // is stored, and each value is stored as UTF-8 bytes.
                            this.entries.put(key.replace((char) replaceFrom, (char) replaceTo), value.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // Writes the imported entries to the binary file before the legacy file is
                    // removed. If save throws, the legacy file stays and the import runs again on
                    // the next load.
                    this.save();
                    // When immediate deletion fails, deletion is scheduled for JVM exit instead,
                    // so the import does not repeat in a later run.
                    if (!legacyFile.delete()) {
                        legacyFile.deleteOnExit();
                    }
                }
            }
        } catch (IOException e) {
            PluginLogger.error(decodeMessage8(logIdxA, logKeyA ^ logKeyB) + this.file + decodeMessage9(logIdxB, logKeyC), e,
                    new Object[logArgCount]);
        }
    }

    public synchronized StorageFile putBytes(String key, byte[] value) {
        // Rejects null so that save can always write value.length; any other array, including an
        // empty one, is stored as given.
        if (value == null) {
            throw new IllegalArgumentException(decodeMessage10(nullBytesIdx, nullBytesKeyA ^ nullBytesKeyB));
        }
        this.entries.put(key, value);
        return this;
    }

    public synchronized boolean getBoolean(String key) {
        // The default used when the key is absent is defaultFlag != 0.
        return this.getBooleanOrDefault(key, defaultFlag != 0);
    }

    public synchronized boolean getBooleanOrDefault(String key, boolean defaultValue) {
        Byte value = this.getByte(key);
        // A byte equal to trueValue yields the low bit of trueFlagBits; any other byte yields the
        // low bit of falseFlagBits. A missing or empty entry returns the default.
        return value != null ? (value.byteValue() == trueValue ? (trueFlagBits & 1) != 0 : (falseFlagBits & 1) != 0) : defaultValue;
    }

    public synchronized Byte getByteOrDefault(String key, @Nullable Byte defaultValue) {
        byte[] value = this.getBytes(key);
        // Returns the default for a missing key and also for an empty array, so a zero-length
        // entry reads like an absent one.
        return value != null && value.length > 0 ? Byte.valueOf(value[byteIndex]) : defaultValue;
    }

    /**
     * Loading runs during construction, so reading the file, migrating the legacy file or a
     * version error happens here.
     */
    public StorageFile(String name, File file) {
        this.name = name;
        this.file = file;
        this.load();
    }

    /**
     * Only checks the in-memory map; a key removed but not saved still exists in the file.
     */
    public synchronized boolean contains(String key) {
        return this.entries.containsKey(key);
    }

    @Nullable
    public synchronized Byte getByte(String key) {
        // Passes a null default, so a missing or empty entry yields null.
        return this.getByteOrDefault(key, null);
    }

    /**
     * Decodes and caches the string at index. Its seed is XORed with 5 and then with the same mask
     * initStrings used. The key is built big-endian from the seed, and encryptedStrings[index] is
     * Base64-decoded and DES-decrypted with a zero IV. The cache is keyed by index alone, so once
     * a slot is filled any later seed for that index gets the cached string.
     */
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        keySeed ^= 5L;
        keySeed ^= 0x260f1f2cb063a7eaL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Setup failures for the cipher or key factory surface as a RuntimeException;
                // failures in key creation or decryption propagate as the declared checked
                // exceptions.
                throw new RuntimeException(StringDecoder7.B("", (byte)81, 66));
            }
            byte[] keyInBytes = new byte[8];
            keyInBytes[0] = (byte) (keySeed >>> (8 * (8 - 1)));
            for (int j = 1; j < 8; j++) {
                keyInBytes[j] = (byte) (keySeed << j * 8 >>> (8 * 7));
            }
            KeySpec keySpec = new DESKeySpec(keyInBytes);
            SecretKey key = secretKeyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Throws any throwable unchecked through an erased type variable; the declared return value is
     * never produced, so callers write throw rethrowUnchecked(...).
     */
    private static<X extends Throwable> RuntimeException rethrowUnchecked(Throwable thr) throws X {
        throw (X) thr;
    }

    /**
     * Uses slot 0. The first call links a call site through the handle in slot 1 and caches it or
     * the LinkageError. Later calls reuse that cell, so a failed link fails at once each time.
     * invokeExact needs an exact (int, long) to String call, which decodeType supplies and
     * LinkageCell.site has already checked.
     */
    private static String decodeMessage0(int a0, long k0) {
        LinkageCell site0 = LinkageCell.cells.get(0);
        if (site0 == null) {
            try {
                site0 = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                site0 = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) site0.get()).getTarget().invokeExact(a0, k0);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Resolves a static method of bootstrapType once and caches it in slot 1. Reflective failures
     * are cached as LinkageErrors, so every decodeMessage method sees the same failure.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1,
                        MethodHandles.lookup().findStatic(StorageFile.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Lookup, String and MethodType to Object, the same shape as the bootstrap method's
     * parameters.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classes = new Class<?>[] {
                MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, classes);
    }

    /**
     * The exact (int, long) to String type every decode site must have; it is also the type
     * LinkageCell.site compares against arguments[2].
     */
    private static MethodType decodeType() {
        Class<?>[] classes = new Class<?>[] {
                int.class, long.class
        };
        return MethodType.methodType(String.class, classes);
    }

    /**
     * Same linking scheme as decodeMessage0, but the cell lives in slot 2.
     */
    private static String decodeMessage1(int a1, long k1) {
        LinkageCell site1 = LinkageCell.cells.get(2);
        if (site1 == null) {
            try {
                site1 = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                site1 = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) site1.get()).getTarget().invokeExact(a1, k1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same linking scheme as decodeMessage0, but the cell lives in slot 3.
     */
    private static String decodeMessage2(int a2, long k2) {
        LinkageCell site2 = LinkageCell.cells.get(3);
        if (site2 == null) {
            try {
                site2 = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                site2 = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) site2.get()).getTarget().invokeExact(a2, k2);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same linking scheme as decodeMessage0, but the cell lives in slot 4.
     */
    private static String decodeMessage3(int a3, long k3) {
        LinkageCell site3 = LinkageCell.cells.get(4);
        if (site3 == null) {
            try {
                site3 = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                site3 = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) site3.get()).getTarget().invokeExact(a3, k3);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same linking scheme as decodeMessage0, but the cell lives in slot 5.
     */
    private static String decodeMessage4(int a4, long k4) {
        LinkageCell site4 = LinkageCell.cells.get(5);
        if (site4 == null) {
            try {
                site4 = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                site4 = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) site4.get()).getTarget().invokeExact(a4, k4);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same linking scheme as decodeMessage0, but the cell lives in slot 6.
     */
    private static String decodeMessage5(int a5, long k5) {
        LinkageCell site5 = LinkageCell.cells.get(6);
        if (site5 == null) {
            try {
                site5 = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                site5 = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) site5.get()).getTarget().invokeExact(a5, k5);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same linking scheme as decodeMessage0, but the cell lives in slot 7.
     */
    private static String decodeMessage6(int a6, long k6) {
        LinkageCell site6 = LinkageCell.cells.get(7);
        if (site6 == null) {
            try {
                site6 = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                site6 = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) site6.get()).getTarget().invokeExact(a6, k6);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same linking scheme as decodeMessage0, but the cell lives in slot 8.
     */
    private static String decodeMessage7(int a7, long k7) {
        LinkageCell site7 = LinkageCell.cells.get(8);
        if (site7 == null) {
            try {
                site7 = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                site7 = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) site7.get()).getTarget().invokeExact(a7, k7);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same linking scheme as decodeMessage0, but the cell lives in slot 9.
     */
    private static String decodeMessage8(int a8, long k8) {
        LinkageCell site8 = LinkageCell.cells.get(9);
        if (site8 == null) {
            try {
                site8 = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                site8 = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) site8.get()).getTarget().invokeExact(a8, k8);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same linking scheme as decodeMessage0, but the cell lives in slot 10.
     */
    private static String decodeMessage9(int a9, long k9) {
        LinkageCell site9 = LinkageCell.cells.get(10);
        if (site9 == null) {
            try {
                site9 = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                site9 = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) site9.get()).getTarget().invokeExact(a9, k9);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same linking scheme as decodeMessage0, but the cell lives in slot 11, the last of the
     * twelve.
     */
    private static String decodeMessage10(int a10, long k10) {
        LinkageCell site10 = LinkageCell.cells.get(11);
        if (site10 == null) {
            try {
                site10 = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                site10 = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) site10.get()).getTarget().invokeExact(a10, k10);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
}
