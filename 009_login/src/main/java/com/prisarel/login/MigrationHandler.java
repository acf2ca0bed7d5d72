/*
 * Runs one migration step for a login plugin. When the command sender has a given permission and
 * the Floodgate player prefix is empty, it rewrites the lines of a file in the plugin's data
 * folder that start with a given text, deletes the file, writes it again and reloads the plugin.
 * It then always stores a version number in the table and logs the step's name. acceptWith decides
 * from the stored version whether the step applies. The permission, the line patterns, the log
 * text, the error messages and the name all come from decodeStringN calls. Each call lazily links
 * a MutableCallSite whose target decrypts and caches one Base64 entry of encodedStrings, and
 * CallSiteLinker keeps the linked sites in one shared atomic array.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.floodgate.api.FloodgateApi;

/**
 * Handler with no instance state; all data lives in static fields set by the static initializer,
 * and one shared object is published in instance.
 */
public class MigrationHandler implements PacketHandler {

    /**
     * Each string used by the class has an index field and a key field, sometimes with a mask; the
     * decode call combines them with AND or XOR before passing them on.
     */
    private static long lineSeparatorKey;
    private static int logArgCount;
    private static int nameSeed;
    private static long logKey;
    private static int missingVersionFlag;
    private static int writeErrorMask;
    private static long splitKey;
    private static int targetIndex;
    private static long lineSeparatorMask;
    private static int targetMask;
    private static int splitIndex;
    private static long permissionKey;
    private static int prefixIndex;
    private static int writeErrorIndex;
    /**
     * Final, so it is assigned exactly once in the static initializer, after initStrings has run.
     */
    private static final int nameOffset;
    private static int permissionIndex;
    private static int readErrorIndex;
    private static int presentVersionFlag;
    private static int writeErrorSuffixIndex;
    private static int versionNumber;
    /**
     * Created last in the static initializer, so every table it relies on is filled before any
     * code can reach it.
     */
    public static MigrationHandler instance;
    private static long writeErrorSuffixKey;
    private static long readErrorKey;
    /**
     * Holds decrypted strings by index; a null slot means not decrypted yet, and a() fills it on
     * first use.
     */
    private static String[] decodedCache;
    /**
     * Base64 ciphertexts by index, filled by initStrings; a() reads the slot with the same index
     * it caches in decodedCache.
     */
    private static String[] encodedStrings;
    private static long replacementKey;
    /**
     * For an int, a shift uses only the low five bits of its count, so 34 acts as 2 and -34 as 30;
     * x >>> n | x << -n is therefore a right rotation by n.
     */
    private static int displayNameIndex = (0 >>> 34 | 0 << -34) & ~0;
    private static long keySeed;
    private static long readErrorSuffixKey;
    private static long prefixKey;
    private static long replacementMask;
    private static int encodedCount;
    private static int logIndex;
    private static long prefixMask;
    private static int permissionMask;
    private static int replacementIndex;
    private static long targetKey;
    /**
     * Long.reverse mirrors all 64 bits, so the top bit of the literal becomes the bottom bit of
     * the stored key.
     */
    private static long displayNameKey = Long.reverse(2116503615499763220L);
    private static int cacheSize;
    private static long writeErrorKey;
    private static int readErrorSuffixIndex;
    private static int lineSeparatorIndex;
    private static int asyncFlag;

    static {
        // Integer.reverse(-1) is -1, so permissionMask, targetMask and writeErrorMask (where the
        // shift counts 64 and -64 act as 0) all leave their index unchanged when ANDed.
        permissionIndex = Integer.reverse(Integer.MIN_VALUE);
        permissionMask = Integer.reverse(-1);
        permissionKey = Long.reverse(2116503615499763220L);
        versionNumber = 1048576 >>> 244 | 1048576 << -244;
        logIndex = 128 >>> 70 | 128 << -70;
        logKey = Long.reverse(2116503615499763220L);
        // Integer.reverse(0) is 0, so the log call gets an empty argument array and
        // presentVersionFlag has its low bit clear.
        logArgCount = Integer.reverse(0);
        missingVersionFlag = 8388608 >>> 183 | 8388608 << ~183 + 1;
        presentVersionFlag = Integer.reverse(0);
        // Rotating zero gives zero, so isAsync always returns false.
        asyncFlag = 0 >>> 236 | 0 << ~236 + 1;
        lineSeparatorIndex = Integer.reverse(-1073741824);
        lineSeparatorKey = Long.reverse(6872304822003006996L);
        lineSeparatorMask = Long.reverse(4755801206503243776L);
        prefixIndex = (256 >>> 134 | 256 << ~134 + 1) & ~0;
        prefixKey = Long.reverse(6872304822003006996L);
        prefixMask = Long.reverse(4755801206503243776L);
        targetIndex = (167772160 >>> 249 | 167772160 << ~249 + 1) & ~0;
        targetMask = Integer.reverse(-1);
        targetKey = Long.reverse(2116503615499763220L);
        replacementIndex = Integer.reverse(1610612736);
        replacementKey = Long.reverse(6872304822003006996L);
        replacementMask = Long.reverse(4755801206503243776L);
        readErrorIndex = 229376 >>> 111 | 229376 << -111;
        readErrorKey = Long.reverse(2116503615499763220L);
        readErrorSuffixIndex = (536870912 >>> 26 | 536870912 << -26) & ~0;
        readErrorSuffixKey = Long.reverse(2116503615499763220L);
        splitIndex = 1073741826 >>> 30 | 1073741826 << -30;
        splitKey = Long.reverse(2116503615499763220L);
        writeErrorIndex = Integer.reverse(1342177280);
        writeErrorMask = -1 >>> 64 | -1 << -64;
        writeErrorKey = Long.reverse(2116503615499763220L);
        writeErrorSuffixIndex = Integer.reverse(-805306368);
        writeErrorSuffixKey = Long.reverse(2116503615499763220L);
        // Both arrays must exist before initStrings runs. Case 0 writes indices 0 through 11, so
        // encodedCount must be at least 12; otherwise the ArrayIndexOutOfBoundsException is
        // rethrown out of the static initializer.
        cacheSize = Integer.reverse(805306368);
        encodedCount = (192 >>> 132 | 192 << -132) & ~0;
        nameSeed = 8388608 >>> 247 | 8388608 << -247;
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
        nameOffset = nameSeed;
        instance = new MigrationHandler();
    }

    @Override
    public void handle(PluginContext context, StringTable5 table, SqlExecutor db) {
        // The permission text is decoded on every call; only a sender holding it can trigger the
        // file rewrite.
        if (context.getSender().hasPermission(decodeString0(permissionIndex & permissionMask, permissionKey))) {
            String playerPrefix = FloodgateApi.getInstance().getPlayerPrefix();
            // Migration needs a prefix that is present but empty; a null or non-empty prefix skips
            // it.
            if (playerPrefix != null && playerPrefix.isEmpty()) {
                migrateFile(context);
            }
        }

        // Runs whether or not the migration happened, so the version is stored even for senders
        // without the permission.
        table.writeVersion(versionNumber);
        Logger2.log(decodeString1(logIndex, logKey) + getName(), new Object[logArgCount]);
    }

    // rewrites the matching lines of the file, then reloads the plugin
    private static void migrateFile(PluginContext context) {
        // The path comes from getDataFolder and is handed to both the reader and the delete and
        // write calls below.
        final File file = context.getPlugin().getDataFolder();
        StringBuilder builder = new StringBuilder();
        try (TextLineReader reader = TextFileReader.openUtf8FileReader(file)) {
            for (String line; (line = reader.readLine()) != null; ) {
                // The separator goes in before every line except the first, so the buffer has no
                // leading or trailing separator; an empty file leaves the buffer empty.
                if (builder.length() > 0) {
                    builder.append(decodeString2(lineSeparatorIndex, lineSeparatorKey ^ lineSeparatorMask));
                }
                // The prefix test uses the trimmed line, but the replacement runs on the untrimmed
                // line, so leading whitespace is kept.
                if (line.trim().startsWith(decodeString3(prefixIndex, prefixKey ^ prefixMask))) {
                    final String name = line.replace(decodeString4(targetIndex & targetMask, targetKey), decodeString5(replacementIndex, replacementKey ^ replacementMask));
                    builder.append(name);
                    // Skips the plain append below so a matched line is written only once, in its
                    // replaced form.
                    continue;
                }

                builder.append(line);
            }
        } catch (IOException e) {
            // A read failure stops the method before the delete, so the file on disk is left as it
            // was.
            throw new RuntimeException(decodeString6(readErrorIndex, readErrorKey) + file + decodeString7(readErrorSuffixIndex, readErrorSuffixKey), e);
        }
        try {
            // Writing, reloading and the isEnabled call happen only if the delete succeeds; if
            // delete returns false, the method ends with no change and no error.
            if (file.delete()) {
                // The buffer is split on a decoded text to rebuild the line array; between the
                // delete and this write, the new content exists only in memory.
                FileWriteUtils.writeLines(file, builder.toString().split(decodeString8(splitIndex, splitKey)));
                context.getPlugin().reload();
                StringUtils.isEnabled(context);
            }
        } catch (IOException e) {
            // A write failure is wrapped with the file path in the message; by then the delete has
            // already run.
            throw new RuntimeException(decodeString9(writeErrorIndex & writeErrorMask, writeErrorKey) + file + decodeString10(writeErrorSuffixIndex, writeErrorSuffixKey), e);
        }
    }

    @Override
    public boolean acceptWith(PluginContext context, StringTable5 table, SqlExecutor db) throws IOException, SQLException {
        // Only the low bit of each flag counts. A stored version gives presentVersionFlag's bit,
        // which is zero, so false; a missing version gives missingVersionFlag's bit.
        return table.readVersion() == null ? (missingVersionFlag & 1) != 0 : (presentVersionFlag & 1) != 0;
    }

    @Override
    public String getName() {
        // Decoded on each call, but after the first call the cached string in decodedCache is
        // returned.
        return decodeString11(displayNameIndex, displayNameKey);
    }

    @Override
    public boolean isAsync() {
        return asyncFlag != 0;
    }

    // looked up by name from the call-site bootstrap
    private static String a(int idx, long encryptionKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // Both XORs are undone by nothing else, so the long passed in is not the key itself; the
        // same constant appears in initStrings.
        encryptionKey ^= 0x42;
        encryptionKey ^= 0xf9fed79ab0dd98e7L;
        // Decrypts only on a cache miss. Two threads may both decrypt the same slot, and the last
        // write wins with equal text.
        if (decodedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyfactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyfactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to create the cipher or key factory becomes an unchecked exception,
                // so callers see no checked exception from this step.
                throw new RuntimeException(StringDecoder7.B("", (byte) 106, 66));
            }
            // Splits the key long into eight big-endian bytes; for example 0x0102030405060708
            // gives bytes 01, 02, 03, 04, 05, 06, 07, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((encryptionKey) >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i, counted from
                // the top.
                keyBytes[i] = (byte) ((encryptionKey << (i * 8)) >>> 56);
            }
            // DESKeySpec reads the first eight bytes of keyBytes; the IV is a new eight-byte
            // array, as created.
            cipher.init(Cipher.DECRYPT_MODE, keyfactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted and read as UTF-8, and the result is
            // kept for all later calls with this index.
            decodedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedCache[idx];

    }

    private static void initStrings() {
        try {
            // Same key derivation as in a(), applied to a fixed seed; the cipher is built and
            // initialised here once during class setup.
            keySeed = 2917925639563180794L;
            long encryptionKey = (keySeed) ^ 0xf9fed79ab0dd98e7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((encryptionKey) >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((encryptionKey << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyfactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop body runs only with idx 0 and takes case 0.
            int count = 1;
            for (int idx = 0; idx < count; idx++) {
                switch (idx) {
                    case 0:
                        // Each entry comes from a StringDecoder7 method chosen by the last
                        // argument, with the same byte argument for every entry.
                        encodedStrings[0] = StringDecoder7.F("", (byte) 49, 70);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 49, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 49, 70);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 49, 69);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 49, 69);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 49, 68);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 49, 66);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 49, 70);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 49, 68);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 49, 70);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 49, 66);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 49, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 49, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 49, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 49, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 49, 66);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 49, 70);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 49, 69);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 49, 66);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 49, 70);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 49, 69);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 49, 68);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 49, 70);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 49, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 49, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 49, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Sends the original throwable on unchanged, checked or not, so a failure here aborts
            // class initialisation with its real type.
            throw rethrow(e);
        }
    }

    /**
     * Bootstrap for the string call sites. It finds a static method of this class by a name built
     * from a one-byte array and a descriptor from StringDecoder7, adapts it to invokedType and
     * wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(MigrationHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 119, 67), MigrationHandler.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            // The failure message includes the requested name and type, and the original exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 119, 67) + invokedName + StringDecoder7.A("", (byte) 119, 65) + invokedType.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeString0(int idx, long base) {
        // Slot 0 caches this method's call site; slot 1 holds the bootstrap handle, and slots 2 to
        // 12 belong to decodeString1 to decodeString11.
        CallSiteLinker instance = CallSiteLinker.cells.get(0);
        if (instance == null) {
            try {
                // First call only: runs the bootstrap with this class's lookup, an empty name and
                // the (int, long) to String type that the invokeExact below needs.
                Object v = CallSiteLinker.site(getCallThoughMethod(), MethodHandles.lookup(), "", stringType());
                instance = CallSiteLinker.keep(0, v, null);
            } catch (LinkageError e) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // without trying to link again.
                instance = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static types to match exactly, so the String cast and the int
            // and long arguments must stay as they are.
            return (String) ((CallSite) instance.get()).getTarget().invokeExact(idx, base);
        } catch (Throwable error) {
            // Passes on whatever the target throws, checked or not, without wrapping.
            throw CallSiteLinker.pass(error);
        }
    }

    private static MethodHandle getCallThoughMethod() {
        CallSiteLinker instance = CallSiteLinker.cells.get(1);
        if (instance == null) {
            try {
                // Resolves the bootstrap method by name with the Lookup, String, MethodType to
                // Object signature from bootstrapType.
                Object v = MethodHandles.lookup().findStatic(MigrationHandler.class, "", bootstrapType());
                instance = CallSiteLinker.keep(1, v, null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures become the matching LinkageError, so they can be cached in
                // the same way as linkage failures.
                instance = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                instance = CallSiteLinker.keep(1, null, e);
            }
        }
        // get rethrows a cached error, so a failed lookup fails again the same way on every
        // decode.
        return (MethodHandle) instance.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = { MethodHandles.Lookup.class, String.class, MethodType.class };
        // Must match the bootstrap's parameters exactly, or findStatic fails with
        // NoSuchMethodException.
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringType() {
        Class<?>[] types = { int.class, long.class };
        // This type is both the call-site type requested and the type site checks the target
        // against.
        return MethodType.methodType(String.class, types);
    }

    private static String decodeString1(int idx, long base) {
        // Same lazy link-then-invoke pattern as decodeString0, using slot 2.
        CallSiteLinker instance = CallSiteLinker.cells.get(2);
        if (instance == null) {
            try {
                Object v = CallSiteLinker.site(getCallThoughMethod(), MethodHandles.lookup(), "", stringType());
                instance = CallSiteLinker.keep(2, v, null);
            } catch (LinkageError e) {
                instance = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) instance.get()).getTarget().invokeExact(idx, base);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String decodeString2(int idx, long base) {
        // Slot 3: the separator placed between lines when migrateFile rebuilds the file.
        CallSiteLinker instance = CallSiteLinker.cells.get(3);
        if (instance == null) {
            try {
                Object v = CallSiteLinker.site(getCallThoughMethod(), MethodHandles.lookup(), "", stringType());
                instance = CallSiteLinker.keep(3, v, null);
            } catch (LinkageError e) {
                instance = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) instance.get()).getTarget().invokeExact(idx, base);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String decodeString3(int idx, long base) {
        // Slot 4: the prefix that selects the lines to rewrite.
        CallSiteLinker instance = CallSiteLinker.cells.get(4);
        if (instance == null) {
            try {
                Object v = CallSiteLinker.site(getCallThoughMethod(), MethodHandles.lookup(), "", stringType());
                instance = CallSiteLinker.keep(4, v, null);
            } catch (LinkageError e) {
                instance = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) instance.get()).getTarget().invokeExact(idx, base);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String decodeString4(int idx, long base) {
        // Slots 5 and 6 (next method) give the text to replace and its replacement.
        CallSiteLinker instance = CallSiteLinker.cells.get(5);
        if (instance == null) {
            try {
                Object v = CallSiteLinker.site(getCallThoughMethod(), MethodHandles.lookup(), "", stringType());
                instance = CallSiteLinker.keep(5, v, null);
            } catch (LinkageError e) {
                instance = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) instance.get()).getTarget().invokeExact(idx, base);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String decodeString5(int idx, long base) {
        CallSiteLinker instance = CallSiteLinker.cells.get(6);
        if (instance == null) {
            try {
                Object v = CallSiteLinker.site(getCallThoughMethod(), MethodHandles.lookup(), "", stringType());
                instance = CallSiteLinker.keep(6, v, null);
            } catch (LinkageError e) {
                instance = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) instance.get()).getTarget().invokeExact(idx, base);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String decodeString6(int idx, long base) {
        // Slots 7 and 8 give the text placed before and after the path in the read-error message.
        CallSiteLinker instance = CallSiteLinker.cells.get(7);
        if (instance == null) {
            try {
                Object v = CallSiteLinker.site(getCallThoughMethod(), MethodHandles.lookup(), "", stringType());
                instance = CallSiteLinker.keep(7, v, null);
            } catch (LinkageError e) {
                instance = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) instance.get()).getTarget().invokeExact(idx, base);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String decodeString7(int idx, long base) {
        CallSiteLinker instance = CallSiteLinker.cells.get(8);
        if (instance == null) {
            try {
                Object v = CallSiteLinker.site(getCallThoughMethod(), MethodHandles.lookup(), "", stringType());
                instance = CallSiteLinker.keep(8, v, null);
            } catch (LinkageError e) {
                instance = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) instance.get()).getTarget().invokeExact(idx, base);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String decodeString8(int idx, long base) {
        // Slot 9: the split pattern; if it differs from the slot 3 separator, the rewritten line
        // breaks will not match the original ones.
        CallSiteLinker instance = CallSiteLinker.cells.get(9);
        if (instance == null) {
            try {
                Object v = CallSiteLinker.site(getCallThoughMethod(), MethodHandles.lookup(), "", stringType());
                instance = CallSiteLinker.keep(9, v, null);
            } catch (LinkageError e) {
                instance = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) instance.get()).getTarget().invokeExact(idx, base);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String decodeString9(int idx, long base) {
        // Slots 10 and 11 give the text placed around the path in the write-error message.
        CallSiteLinker instance = CallSiteLinker.cells.get(10);
        if (instance == null) {
            try {
                Object v = CallSiteLinker.site(getCallThoughMethod(), MethodHandles.lookup(), "", stringType());
                instance = CallSiteLinker.keep(10, v, null);
            } catch (LinkageError e) {
                instance = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) instance.get()).getTarget().invokeExact(idx, base);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String decodeString10(int idx, long base) {
        CallSiteLinker instance = CallSiteLinker.cells.get(11);
        if (instance == null) {
            try {
                Object v = CallSiteLinker.site(getCallThoughMethod(), MethodHandles.lookup(), "", stringType());
                instance = CallSiteLinker.keep(11, v, null);
            } catch (LinkageError e) {
                instance = CallSiteLinker.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) instance.get()).getTarget().invokeExact(idx, base);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String decodeString11(int idx, long base) {
        // Slot 12: the display name returned by getName and appended to the log text.
        CallSiteLinker instance = CallSiteLinker.cells.get(12);
        if (instance == null) {
            try {
                Object v = CallSiteLinker.site(getCallThoughMethod(), MethodHandles.lookup(), "", stringType());
                instance = CallSiteLinker.keep(12, v, null);
            } catch (LinkageError e) {
                instance = CallSiteLinker.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) instance.get()).getTarget().invokeExact(idx, base);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    /**
     * Holds, per slot, either a linked value or the LinkageError from linking it; cells has 13
     * slots, matching indices 0 to 12.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int idx, Object value, LinkageError error) {
            // compareAndSet keeps whichever result was stored first; a thread that loses the race
            // drops its own result and returns the stored one.
            cells.compareAndSet(idx, null, new CallSiteLinker(value, error));
            return cells.get(idx);
        }

        /**
         * Throws the stored error when there is one, so a failed link never yields null to
         * callers.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                // Calls the bootstrap with lookup, name and type; args[2] is the requested
                // MethodType.
                Object r = handle.invokeWithArguments(args);
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a call site whose target type is not exactly the requested one, so the
                // invokeExact calls always see the type they expect.
                if (!((CallSite) r).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return r;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // Needs a handle with at least two parameters whose first is a Lookup; anything
                // else fails before the call.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity on args[2] as a class adapts the result to that type, so a value of the
                // wrong type fails here.
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError cause is returned as is, so nothing wraps it twice.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // Starts from IncompatibleClassChangeError and moves to the closer error type when the
            // exception is an IllegalAccessException, NoSuchMethodException or
            // NoSuchFieldException.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error keeps the deepest cause available, or the reflective exception itself
            // when it has none.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
