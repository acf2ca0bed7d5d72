/*
 * Keeps a key-to-byte-array map in memory, with typed getters and setters built on getBytes and
 * putBytes, and a binary file that save writes and load reads. The constructor calls load, which
 * reads the binary file, or, when it is absent, imports a text config file beside it, writes the
 * binary form with save and deletes the text file. Put and remove change only the map; nothing
 * reaches disk until save runs. Exception and log messages come from static helpers that decrypt
 * slots of a string table, filled in the static initializer, through method handles and call sites
 * cached per slot.
 */
package com.prisarel.login;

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

public class PropertyStore {

    /**
     * Used only in load, to build the name of the legacy text file to import.
     */
    private final String fileName;
    /**
     * Guarded by this object's lock, since every public accessor is synchronized. getBytes returns
     * the stored array itself and putBytes keeps the caller's array, so changing such an array
     * changes the stored value without a put.
     */
    private final Map<String, byte[]> entries = new HashMap<>();
    private final File file;

    public synchronized boolean containsKey(String key) {
        return entries.containsKey(key);
    }

    public synchronized boolean getBoolean(String key) {
        return getBoolean(key, defaultFlag != 0);
    }

    @Nullable
    public synchronized String getStringOrDefault(String key, String defaultValue) {
        byte[] bytes = getBytes(key);
        // Bytes are decoded as UTF-8. A missing key yields defaultValue, which may be null, hence
        // the annotation.
        return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : defaultValue;
    }

    // Decrypts the encoded string in the given slot once and caches it
    private static String a(int slot, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyLong = seed ^ 0x77L ^ 0xc82e67e355a5ec5eL;
        // The first call for a slot decrypts it and caches the text; later calls return the cached
        // string. Access is not locked, so two threads may both decrypt the same slot, which
        // stores the same text.
        if (decodedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory becomes an unchecked exception,
                // so the declared checked exceptions cover only key setup and decryption.
                throw new RuntimeException(StringDecoder7.C("", (byte) 9, 67));
            }
            // Packs keyLong into eight bytes, most significant first: byte i is the top byte after
            // shifting left by i*8. For example, 0x0102030405060708L gives bytes 01 02 03 04 05 06
            // 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) ((keyLong << (i * 8)) >>> 56);
            }
            // The IV is eight zero bytes, so decryption depends only on the derived key and the
            // slot's text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded before decryption, and the plaintext is read as
            // UTF-8.
            decodedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[slot])), StandardCharsets.UTF_8);
        }
        return decodedStrings[slot];
    }

    public synchronized PropertyStore writeWith(String key, Consumer<DataOutputWriter> consumer) {
        // Stores whatever EncryptedResources.writeData returns for the consumer, through putBytes,
        // so a null result is rejected there.
        return putBytes(key, EncryptedResources.writeData(consumer));
    }

    public synchronized PropertyStore putString(String key, String value) {
        // A null value is rejected here, before putBytes, so the stored array is never built from
        // null.
        if (value == null) throw new IllegalArgumentException(stringSite0(flagA, seedLong));
        return putBytes(key, value.getBytes(StandardCharsets.UTF_8));
    }

    @Nullable
    public synchronized String getString(String key) {
        return getStringOrDefault(key, null);
    }

    public synchronized Byte getByte(String key, @Nullable Byte defaultValue) {
        byte[] bytes = getBytes(key);
        // An absent key and an empty array both yield defaultValue. index has no initializer, so
        // it is zero and the first byte is read, the position putByte writes through zeroIndex.
        return bytes != null && bytes.length > 0 ? Byte.valueOf(bytes[index]) : defaultValue;
    }

    /**
     * Loading runs at once. An IOException in load is only logged, so a store can be built empty
     * from an unreadable file.
     */
    public PropertyStore(String fileName, File file) {
        this.fileName = fileName;
        this.file = file;
        load();
    }

    /**
     * Writes the whole map, replacing the file's contents. An IOException is wrapped and thrown,
     * unlike in load, where it is only logged.
     */
    public synchronized void save() {
        try {
            FileUtil.prepareFile(file);
            // emptyOptions has no initializer, so the option array is empty. The layout is: an int
            // version, an int entry count, and for each entry a writeUTF key, an int length and
            // the raw bytes. For example, one entry "a" mapped to two bytes takes 4 + 4 + 3 + 4 +
            // 2 = 17 bytes. Entry order follows HashMap iteration order.
            try (DataOutputStream out = new DataOutputStream(FileUtil.newOutputStream(file, new OpenOption[emptyOptions]))) {
                out.writeInt(versionA);
                out.writeInt(entries.size());
                for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                    out.writeUTF(entry.getKey());
                    byte[] value = entry.getValue();
                    out.writeInt(value.length);
                    out.write(value);
                }
                out.flush();
            }
        } catch (IOException e) {
            // The message names the file, and the IOException is kept as the cause.
            throw new RuntimeException(stringSite1(keyIntI, seedF ^ seedG) + file + stringSite2(keyIntJ & keyIntK, seedH), e);
        }
    }

    public synchronized void load() {
        try {
            // The map is cleared first, so a reload replaces everything and drops unsaved puts and
            // removes, even when the file turns out to be unreadable.
            entries.clear();
            if (file.exists()) {
                try (DataInputStream in = new DataInputStream(FileUtil.newInputStream(file, new OpenOption[zeroOne]))) {
                    int version = in.readInt();
                    // versionA has no initializer, so save writes version 0 and any file with a
                    // higher version is refused. This exception is not an IOException, so it
                    // escapes load and the constructor, leaving the map empty.
                    if (version > PropertyStore.versionA) {
                        throw new UnsupportedOperationException(stringSite3(keyIntB, keyMaskD ^ keyMaskA) + file + stringSite4(keyIntC, keyMaskF ^ keyMaskE) + version + stringSite5(keyIntD, keyMaskH ^ keyMaskG) + PropertyStore.zeroLength);
                    }
                    // Reads exactly the stored number of entries. A duplicate key overwrites the
                    // earlier one. On a truncated file, readFully or readUTF throws EOFException,
                    // which the outer catch logs, so the entries read before the break stay in the
                    // map.
                    int size = in.readInt();
                    for (int i = PropertyStore.loopStart; i < size; i++) {
                        String key = in.readUTF();
                        byte[] data = new byte[in.readInt()];
                        in.readFully(data);
                        entries.put(key, data);
                    }
                }
            } else {
                // No store file yet: import the entries of the old text file, then delete it
                File oldFile = new File(file.getParentFile(), fileName.toLowerCase(Locale.ENGLISH) + stringSite6(dirSuffixKey, seedB));
                if (oldFile.exists()) {
                    ConfigFile config = new ConfigFile(oldFile);
                    for (String key : config.getKeys(stringSite7(keyIntE, seedC))) {
                        // Null or empty keys and keys whose value is null are skipped, so no entry
                        // has a null value.
                        if (key == null || key.isEmpty())
                            continue;
                        String line = config.getString(key);
                        if (line == null)
                            continue;
                        if (!line.isEmpty()) {
                            // Only non-empty lines go through TextCodec.convert; an empty line is
                            // stored as a zero-length array.
                            line = TextCodec.convert(line);
                        }
                        // Each charFrom character in an imported key is replaced by charTo before
                        // the value is stored as UTF-8 bytes.
                        entries.put(key.replace((char) charFrom, (char) charTo), line.getBytes(StandardCharsets.UTF_8));
                    }
                    // The binary file is written before the text file is removed. If save throws,
                    // the text file stays and the import repeats on the next load.
                    save();
                    if (!oldFile.delete()) {
                        // If deletion fails, the JVM is asked to delete the file at exit, so the
                        // import is not repeated once the binary file exists.
                        oldFile.deleteOnExit();
                    }
                }
            }
        } catch (IOException ex) {
            // I/O failures while reading or importing are logged with the file name and not
            // rethrown; callers see whatever the map held at that point.
            Logger2.error(stringSite8(keyIntF & minusOne, seedD) + file + stringSite9(keyIntG & keyIntH, seedE), ex, new Object[emptyArgs]);
        }
    }

    @Nullable
    public synchronized Byte getByte(String key) {
        // The cast picks the two-argument overload, with null as the default.
        return getByte(key, (Byte) null);
    }

    // Bootstrap for the string call sites, bound to the static method a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up the static method with the descriptor from StringDecoder7, adapts it with
        // asType to the type the caller asked for, and wraps it in a MutableCallSite. Any failure
        // becomes an unchecked exception naming the call-site name and type.
        try {
            return new MutableCallSite(lookup.findStatic(PropertyStore.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 125, 66),
                            PropertyStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 125, 67) + name + StringDecoder7.E("", (byte) 125, 69) + type.toString(), e);
        }
    }

    /**
     * Set once, at the end of the static initializer, from zeroFinal, which has no initializer and
     * so is zero.
     */
    private static final int magic;

    private static int flagA = Integer.reverse(0);

    /**
     * Changes only the map, and returns this so calls can be chained; save must be called to
     * persist the removal.
     */
    public synchronized PropertyStore remove(String key) {
        entries.remove(key);
        return this;
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        Byte value = getByte(key);
        // An absent or empty value returns defaultValue. Otherwise the stored byte is compared
        // with sentinelByte: a match yields the low bit of trueFlag, and any other byte yields the
        // low bit of falseFlag. The Byte is unboxed for the comparison with the int.
        return value != null ? value == sentinelByte ? (trueFlag & 1) != 0 : (falseFlag & 1) != 0 : defaultValue;
    }

    @Nullable
    public synchronized byte[] getBytes(String key) {
        // Returns null when the key is absent.
        return entries.get(key);
    }

    public synchronized PropertyStore putBytes(String key, byte[] data) {
        // Null data is rejected so save never meets a null array. The map keeps this exact array.
        if (data == null) throw new IllegalArgumentException(decryptText10(keyIntA, keyMaskC ^ keyMaskB));
        entries.put(key, data);
        return this;
    }

    public synchronized PropertyStore putBoolean(String key, boolean value) {
        // Round-trips only while the byte stored for true matches sentinelByte in getBoolean.
        // falseByte has no initializer, so false is stored as zero.
        return putByte(key, (byte) (value ? trueByte : falseByte));
    }

    public synchronized PropertyStore putByte(String key, byte value) {
        // The array has arraySize bytes, and the value goes at zeroIndex. zeroIndex has no
        // initializer, so it is zero and matches the position getByte reads.
        byte[] data = new byte[arraySize];
        data[zeroIndex] = value;
        return putBytes(key, data);
    }

    private static long seedLong = Long.reverse(3244486482474919L);

    private static int defaultFlag = Integer.reverse(0);

    private static int arraySizeA = Integer.reverse(-805306368);

    /**
     * A cache parallel to encodedStrings, filled one slot at a time by a(int, long).
     */
    private static String[] decodedStrings;

    /**
     * Filled by initStrings during class initialization; a(int, long) decrypts from it by slot
     * number.
     */
    private static String[] encodedStrings;

    private static int arraySizeB = (44 >>> 66 | 44 << ~66 + 1) & ~0;

    private static int zeroFinal;

    private static int index;

    private static int zeroIndex;

    private static int sentinelByte = Integer.reverse(Integer.MIN_VALUE);

    private static int trueByte = Integer.reverse(Integer.MIN_VALUE);

    private static int falseByte;

    private static int trueFlag = 268435456 >>> 188 | 268435456 << ~188 + 1;

    private static int falseFlag = (0 >>> 199 | 0 << ~199 + 1) & ~0;

    private static int arraySize = (262144 >>> 50 | 262144 << ~50 + 1) & ~0;

    private static int dirSuffixKey = Integer.reverse(-1610612736);

    private static long seedB = Long.reverse(3244486482474919L);

    private static int charFrom = Integer.reverse(1543503872);

    private static int charTo = Integer.reverse(1946157056);

    private static int keyIntF = Integer.reverse(-536870912);

    private static int keyIntG = 512 >>> 230 | 512 << ~230 + 1;

    private static long seedE = Long.reverse(3244486482474919L);

    private static int keyIntH = (-1 >>> 71 | -1 << ~71 + 1) & ~0;

    private static int keyIntI = (1207959552 >>> 155 | 1207959552 << -155) & ~0;

    private static long seedD = Long.reverse(3244486482474919L);

    private static int emptyOptions;

    private static int versionA;

    private static int keyIntJ = (10240 >>> 42 | 10240 << -42) & ~0;

    private static long seedG = Long.reverse(-1297036692682702848L);

    private static long seedF = Long.reverse(-1293792206200227929L);

    private static int minusOne = -1 >>> 53 | -1 << -53;

    private static long seedH = Long.reverse(3244486482474919L);

    /**
     * Caches, per slot, either a resolved target or the LinkageError raised while resolving it.
     * The first stored entry for a slot wins, so every thread uses the same target or keeps
     * getting the same error.
     */
    private static final class CallSiteGuard {

        static final AtomicReferenceArray<CallSiteGuard> sites = new AtomicReferenceArray<>(12);

        final Object target;

        final LinkageError error;

        CallSiteGuard(Object target, LinkageError error) {
            this.target = target;
            this.error = error;
        }

        static CallSiteGuard cache(int index, Object target, LinkageError error) {
            // compareAndSet stores only into an empty slot, and the get returns whatever entry
            // won, possibly one another thread stored first.
            sites.compareAndSet(index, null, new CallSiteGuard(target, error));
            return sites.get(index);
        }

        Object callSite() {
            if (error != null) {
                // A failed resolution is rethrown on each use instead of being retried.
                throw error;
            }
            return target;
        }

        /**
         * Runs the bootstrap with (lookup, name, type), requires the result to be a CallSite whose
         * target type equals the requested type in args[2], and otherwise throws. Errors pass
         * through unchanged; any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object validate(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object coerce(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Returns the cause itself when it is already a LinkageError. Otherwise maps reflective
         * failures to the matching error: access to IllegalAccessError, missing method to
         * NoSuchMethodError, missing field to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError, keeping the cause when there is one and the exception
         * itself when there is not.
         */
        static LinkageError classify(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError ex = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                ex = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                ex = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                ex = new NoSuchFieldError(e.getMessage());
            }
            ex.initCause(e.getCause() == null ? e : e.getCause());
            return ex;
        }

        /**
         * Because of erasure, the cast to T is not checked, so a checked Throwable escapes without
         * being declared. The return type lets callers write throw, which tells the compiler the
         * path ends.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }

    }

    /**
     * Resolves slot 0 on first use through the bootstrap handle, then invokes the call site's
     * target. invokeExact requires the (int, long) arguments and the String cast to match
     * stringSiteType exactly, or it throws WrongMethodTypeException.
     */
    private static String stringSite0(int i, long k) {
        CallSiteGuard site = CallSiteGuard.sites.get(0);
        if (site == null) {
            Object target = null;
            LinkageError error = null;
            try {
                target = CallSiteGuard.validate((MethodHandle) (bootstrapHandle()), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError e) {
                error = e;
            }
            site = CallSiteGuard.cache(0, target, error);
        }
        try {
            return (String) ((CallSite) site.callSite()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteGuard.sneakyThrow(t);
        }
    }

    /**
     * Slot 1 holds the handle for a static method of this class with the bootstrapType signature.
     * Lookup failures are turned into LinkageErrors and cached like results.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteGuard site = CallSiteGuard.sites.get(1);
        if (site == null) {
            Object target = null;
            LinkageError error = null;
            try {
                target = MethodHandles.lookup().findStatic(PropertyStore.class, "", bootstrapType());
            } catch (ReflectiveOperationException e) {
                error = CallSiteGuard.classify(e);
            } catch (LinkageError e) {
                error = e;
            }
            site = CallSiteGuard.cache(1, target, error);
        }
        return (MethodHandle) site.callSite();
    }

    private static MethodType bootstrapType() {
        // Must match the bootstrap signature, (Lookup, String, MethodType) returning Object, or
        // the lookup fails.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        // Must match the (int, long) arguments and the String result used with invokeExact in
        // every string helper.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same steps as stringSite0, but in slot 2. Each helper owns one slot: stringSite1 to
     * stringSite9 use slots 2 to 10 and decryptText10 uses 11, with slot 1 holding the bootstrap
     * handle, so the twelve slots never overlap.
     */
    private static String stringSite1(int i, long k) {
        CallSiteGuard site = CallSiteGuard.sites.get(2);
        if (site == null) {
            Object target = null;
            LinkageError error = null;
            try {
                target = CallSiteGuard.validate((MethodHandle) (bootstrapHandle()), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError e) {
                error = e;
            }
            site = CallSiteGuard.cache(2, target, error);
        }
        try {
            return (String) ((CallSite) site.callSite()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteGuard.sneakyThrow(t);
        }
    }

    private static String stringSite2(int i, long k) {
        CallSiteGuard site = CallSiteGuard.sites.get(3);
        if (site == null) {
            Object target = null;
            LinkageError error = null;
            try {
                target = CallSiteGuard.validate((MethodHandle) (bootstrapHandle()), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError e) {
                error = e;
            }
            site = CallSiteGuard.cache(3, target, error);
        }
        try {
            return (String) ((CallSite) site.callSite()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteGuard.sneakyThrow(t);
        }
    }

    /**
     * Slot 4. It supplies the start of load's message for a file whose version is too new.
     */
    private static String stringSite3(int i, long k) {
        CallSiteGuard site = CallSiteGuard.sites.get(4);
        if (site == null) {
            Object target = null;
            LinkageError error = null;
            try {
                target = CallSiteGuard.validate((MethodHandle) (bootstrapHandle()), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError e) {
                error = e;
            }
            site = CallSiteGuard.cache(4, target, error);
        }
        try {
            return (String) ((CallSite) site.callSite()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteGuard.sneakyThrow(t);
        }
    }

    private static String stringSite4(int i, long k) {
        CallSiteGuard site = CallSiteGuard.sites.get(5);
        if (site == null) {
            Object target = null;
            LinkageError error = null;
            try {
                target = CallSiteGuard.validate((MethodHandle) (bootstrapHandle()), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError e) {
                error = e;
            }
            site = CallSiteGuard.cache(5, target, error);
        }
        try {
            return (String) ((CallSite) site.callSite()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteGuard.sneakyThrow(t);
        }
    }

    private static String stringSite5(int i, long k) {
        CallSiteGuard site = CallSiteGuard.sites.get(6);
        if (site == null) {
            Object target = null;
            LinkageError error = null;
            try {
                target = CallSiteGuard.validate((MethodHandle) (bootstrapHandle()), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError e) {
                error = e;
            }
            site = CallSiteGuard.cache(6, target, error);
        }
        try {
            return (String) ((CallSite) site.callSite()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteGuard.sneakyThrow(t);
        }
    }

    /**
     * Slot 7. It supplies the file-name suffix of the legacy text file in load.
     */
    private static String stringSite6(int i, long k) {
        CallSiteGuard site = CallSiteGuard.sites.get(7);
        if (site == null) {
            Object target = null;
            LinkageError error = null;
            try {
                target = CallSiteGuard.validate((MethodHandle) (bootstrapHandle()), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError e) {
                error = e;
            }
            site = CallSiteGuard.cache(7, target, error);
        }
        try {
            return (String) ((CallSite) site.callSite()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteGuard.sneakyThrow(t);
        }
    }

    /**
     * Slot 8. Its text is passed to ConfigFile.getKeys when load imports the legacy text file.
     */
    private static String stringSite7(int i, long k) {
        CallSiteGuard site = CallSiteGuard.sites.get(8);
        if (site == null) {
            Object target = null;
            LinkageError error = null;
            try {
                target = CallSiteGuard.validate((MethodHandle) (bootstrapHandle()), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError e) {
                error = e;
            }
            site = CallSiteGuard.cache(8, target, error);
        }
        try {
            return (String) ((CallSite) site.callSite()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteGuard.sneakyThrow(t);
        }
    }

    private static String stringSite8(int i, long k) {
        CallSiteGuard site = CallSiteGuard.sites.get(9);
        if (site == null) {
            Object target = null;
            LinkageError error = null;
            try {
                target = CallSiteGuard.validate((MethodHandle) (bootstrapHandle()), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError e) {
                error = e;
            }
            site = CallSiteGuard.cache(9, target, error);
        }
        try {
            return (String) ((CallSite) site.callSite()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteGuard.sneakyThrow(t);
        }
    }

    /**
     * Slot 10. It supplies the text after the file name in load's error log.
     */
    private static String stringSite9(int i, long k) {
        CallSiteGuard site = CallSiteGuard.sites.get(10);
        if (site == null) {
            Object target = null;
            LinkageError error = null;
            try {
                target = CallSiteGuard.validate((MethodHandle) (bootstrapHandle()), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError e) {
                error = e;
            }
            site = CallSiteGuard.cache(10, target, error);
        }
        try {
            return (String) ((CallSite) site.callSite()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteGuard.sneakyThrow(t);
        }
    }

    /**
     * Slot 11. It supplies the message when putBytes is given null data.
     */
    private static String decryptText10(int i, long k) {
        CallSiteGuard site = CallSiteGuard.sites.get(11);
        if (site == null) {
            Object target = null;
            LinkageError error = null;
            try {
                target = CallSiteGuard.validate((MethodHandle) (bootstrapHandle()), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError e) {
                error = e;
            }
            site = CallSiteGuard.cache(11, target, error);
        }
        try {
            return (String) ((CallSite) site.callSite()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteGuard.sneakyThrow(t);
        }
    }

    // Fills the table of encoded strings that a(int, long) decrypts
    private static void initStrings() {
        try {
            // The key long is derived by XOR with the same constant a(int, long) uses, and it is
            // packed into eight bytes, most significant first, in the same way.
            long keyLong_ = -1879089527111167881L;
            long keyLong = keyLong_ ^ 0xc82e67e355a5ec5eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) ((keyLong << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i1_ = 1;
            // With a bound of 1, the body runs once with i1 equal to 0, and that branch fills
            // slots 0 to 10 of encodedStrings.
            for (int i1 = 0; i1 < i1_; i1++) {
                switch (i1) {
                case 0:
                    encodedStrings[0] = StringDecoder7.F("", (byte)89, 70);
                    encodedStrings[1] = StringDecoder7.A("", (byte)89, 65);
                    encodedStrings[2] = StringDecoder7.E("", (byte)89, 69);
                    encodedStrings[3] = StringDecoder7.A("", (byte)89, 65);
                    encodedStrings[4] = StringDecoder7.D("", (byte)89, 68);
                    encodedStrings[5] = StringDecoder7.A("", (byte)89, 65);
                    encodedStrings[6] = StringDecoder7.B("", (byte)89, 66);
                    encodedStrings[7] = StringDecoder7.C("", (byte)89, 67);
                    encodedStrings[8] = StringDecoder7.C("", (byte)89, 67);
                    encodedStrings[9] = StringDecoder7.F("", (byte)89, 70);
                    encodedStrings[10] = StringDecoder7.E("", (byte)89, 69);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.C("", (byte)89, 67);
                    encodedStrings[1] = StringDecoder7.C("", (byte)89, 67);
                    encodedStrings[2] = StringDecoder7.F("", (byte)89, 70);
                    encodedStrings[3] = StringDecoder7.B("", (byte)89, 66);
                    encodedStrings[4] = StringDecoder7.B("", (byte)89, 66);
                    encodedStrings[5] = StringDecoder7.C("", (byte)89, 67);
                    encodedStrings[6] = StringDecoder7.D("", (byte)89, 68);
                    encodedStrings[7] = StringDecoder7.C("", (byte)89, 67);
                    encodedStrings[8] = StringDecoder7.D("", (byte)89, 68);
                    encodedStrings[9] = StringDecoder7.E("", (byte)89, 69);
                    encodedStrings[10] = StringDecoder7.F("", (byte)89, 70);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.C("", (byte)89, 67);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.B("", (byte)89, 66);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure here escapes the static initializer unchanged and leaves the class
            // unusable.
            throw CallSiteGuard.sneakyThrow(throwable);
        }
    }

    private static int zeroLength = Integer.reverse(0);

    private static long seedC = Long.reverse(3244486482474919L);

    private static long keyMaskC = Long.reverse(-1293792206200227929L);

    private static long keyMaskB = Long.reverse(-1297036692682702848L);

    private static int keyIntA = (16777216 >>> 88 | 16777216 << ~88 + 1) & ~0;

    private static long keyMaskH = Long.reverse(-1293792206200227929L);

    private static long keyMaskA = Long.reverse(-1297036692682702848L);

    private static long keyMaskE = Long.reverse(-1297036692682702848L);

    private static int keyIntD = (262144 >>> 208 | 262144 << ~208 + 1) & ~0;

    private static long keyMaskG = Long.reverse(-1297036692682702848L);

    private static int loopStart = Integer.reverse(0);

    private static int emptyArgs;

    private static int keyIntC = 393216 >>> 17 | 393216 << ~17 + 1;

    private static long keyMaskD = Long.reverse(-1293792206200227929L);

    private static long keyMaskF = Long.reverse(-1293792206200227929L);

    private static int keyIntB = 536870912 >>> 92 | 536870912 << ~92 + 1;

    private static int zeroOne;

    private static int keyIntK = Integer.reverse(-1);

    private static int keyIntE = (3145728 >>> 115 | 3145728 << ~115 + 1) & ~0;

    static {
        // The arrays must exist before initStrings writes into them. This block comes after every
        // field initializer because static initialization runs in textual order, so the size
        // fields already hold their values here.
        decodedStrings = new String[arraySizeA];
        encodedStrings = new String[arraySizeB];
        initStrings();
        magic = zeroFinal;
    }

}
