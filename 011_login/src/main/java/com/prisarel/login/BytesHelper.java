/*
 * Provides stream and byte utilities: copying, reading whole streams, hashing a stream to text,
 * Base64-decoding into streams and loading resources through MemClassLoader. It also keeps a
 * string table whose entries are decrypted on demand. The static initializer sizes both string
 * arrays and fills the encrypted entry before any method runs. resource builds its error message
 * through invokeStringSite, which links a call site once through c and Linkage and then calls a to
 * decrypt and cache one entry. A linking failure is stored in Linkage and rethrown on every later
 * call.
 */
package com.prisarel.login;

import com.prisarel.login.loader.MemClassLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BytesHelper {

    private static int seedT = (2 >>> 25 | 2 << ~25 + 1) & ~0;
    private static long packetConfig;
    private static int replaceSeedB = (0 >>> 173 | 0 << -173) & ~0;
    private static int indexE = Integer.reverse(0);
    private static long charOffsetA = Long.reverse(6209680557055478472L);
    private static int encodedStrings = (0 >>> 101 | 0 << -101) & ~0;
    private static long maskF = Long.reverse(-6773413839565225984L);
    private static int expectedIndexA = Integer.reverse(-1);
    private static int rawPayload = Integer.reverse(524288);
    private static int expectedChar = 0 >>> 232 | 0 << ~232 + 1;
    private static int maskB = (65280 >>> 8 | 65280 << -8) & ~0;
    private static int seedP = 8388608 >>> 23 | 8388608 << -23;
    private static int jsonCodeA = (12320768 >>> 114 | 12320768 << -114) & ~0;
    private static int divisorB = 0 >>> 117 | 0 << ~117 + 1;
    private static int readOffset = Integer.reverse(0);
    private static int indexD = (0 >>> 151 | 0 << ~151 + 1) & ~0;
    private static int objIndexA = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Assigned only in the static block, and only after initStrings has run.
     */
    private static final int seedI;
    private static int replaceSeedA = Integer.reverse(-201326592);
    private static int seedR = Integer.reverse(524288);
    private static int pendingPackets = Integer.reverse(Integer.MIN_VALUE);
    private static int arrayLenA = 128 >>> 35 | 128 << -35;
    /**
     * Holds Base64 ciphertext; a decodes the entry at an index and caches the plain text at the
     * same index of decodedStrings.
     */
    private static String[] encryptedStrings;
    private static String[] decodedStrings;
    private static int keySeed = (0 >>> 66 | 0 << ~66 + 1) & ~0;
    private static int arrayLenB = 64 >>> 26 | 64 << ~26 + 1;
    private static int expectedChar2 = Integer.reverse(262144);

    static {
        // Both arrays must exist before initStrings writes into encryptedStrings and before any
        // call to a reads them.
        decodedStrings = new String[seedP];
        encryptedStrings = new String[pendingPackets];
        initStrings();
        seedI = arrayLenB;
    }

    public static void copy(InputStream from, OutputStream to) throws IOException {
        copy(from, to, seedR);
    }

    /**
     * Feeds the stream into the digest until read returns zero or less. Each digest byte is then
     * masked to an unsigned value, offset by seedT, written in the radix held by arrayLenA, and
     * its leading characters up to objIndexA are dropped. digest() resets the caller's
     * MessageDigest, so the caller can reuse it.
     */
    public static String hash(InputStream is, MessageDigest messageDigest) throws IOException {
        final byte[] DATA = new byte[expectedChar2];
        int len;

        while ((len = is.read(DATA)) > 0)
            messageDigest.update(DATA, indexD, len);

        byte[] bytes = messageDigest.digest();
        StringBuilder buffer = new StringBuilder();
        for (int index = divisorB; index < bytes.length; index++)
            buffer.append(Integer.toString((bytes[index] & maskB) + seedT, arrayLenA).substring(objIndexA));
        return buffer.toString();
    }

    @CheckReturnValue
    public static @Nullable InputStream resource(final String filename, boolean loadFromParent) {
        ClassLoader classLoader = BytesHelper.class.getClassLoader();
        if (!(classLoader instanceof MemClassLoader)) {
            throw new IllegalArgumentException(
                    invokeStringSite(replaceSeedB, charOffsetA ^ maskF) + classLoader.getClass().getCanonicalName());
        }

        MemClassLoader loader = (MemClassLoader) classLoader;
        InputStream is = loadFromParent
                ? loader.getParentLoader().getResourceAsStream(filename)
                : loader.getInJarResourceAsStream(filename);
        if (is == null) {
            is = loadFromParent
                    ? loader.getParentLoader().getResourceAsStream((char) replaceSeedA + filename)
                    : loader.getInJarResourceAsStream((char) jsonCodeA + filename);
        }
        return is;
    }

    public static byte[] write(Consumer<SafeDataOutput> consumer) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Only bytes the consumer writes through the SafeDataOutput end up in the result.
        consumer.accept(new SafeDataOutput(new DataOutputStream(baos)));
        return baos.toByteArray();
    }

    @CheckReturnValue
    public static ByteArrayInputStream stream(String data) {
        // The text must be Base64, because the byte overload decodes it; non-Base64 text makes the
        // decoder throw IllegalArgumentException.
        return stream(data, StandardCharsets.UTF_8);
    }

    // Bootstrap: links the call site to the static method "a" of this class
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        Object callSite;
        try {
            // asType adapts the handle found for a to the type the caller requested, so the type
            // check in Linkage.site compares against that same type.
            callSite = new MutableCallSite(
                    lookup.findStatic(BytesHelper.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.A("\u012b\u014d\u014f\u012f\u0153\u0172\u016a\u0180\u016c\u013b\u0179\u016f\u017d\u0177\u0140\u0165\u0187\u0186\u017e\u0184\u017e\u0153",
                                            (byte) 66, 65),
                                    BytesHelper.class.getClassLoader())
                    ).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type.
            throw new RuntimeException(
                    StringDecoder7.A("\u0166\u0173\u0172\u0135\u0175\u0171\u016c\u0175\u0180\u016f\u013c\u017a\u017e\u0177\u017a\u0180\u0142\u04d4\u04ca\u04d1\u04d7\u04de\u04cb\u04df\u04e3\u04d1\u04e0\u04cf\u04e8\u04df\u04c7\u015c",
                                    (byte) 66, 65) + name
                            + StringDecoder7.D("\u04b5", (byte) 66, 68)
                            + type.toString(), e);
        }

        return callSite;
    }

    /**
     * The loop runs once, for index 0, so only the first case stores a value, and a depends on
     * that entry being present. Any failure, checked or not, is rethrown unchanged through
     * sneakyThrow, which makes class initialization fail.
     */
    private static void initStrings() {
        try {
            SecretKeyFactory secretKeyFactory;
            DESKeySpec key;
            Cipher cipher;
            packetConfig = 1391770472964469866L;
            long key64 = packetConfig ^ 0xb2d7a6eaa96f2668L;

            cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (47 + 22), (byte) (5 + 78),
                    (byte) (25 + 22), (byte) (20 + 47), (byte) (15 + 51), (byte) (32 + 35), (byte) (35 + 12),
                    (byte) (41 + 39), (byte) (7 + 68), (byte) (6 + 61), (byte) (28 + 55), 53, (byte) (35 + 45),
                    (byte) (70 + 27), (byte) (13 + 87), (byte) (18 + 82), (byte) (8 + 97), (byte) (13 + 97),
                    (byte) (63 + 40)}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (34 + 34), 69, 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // The 64-bit value is split into eight bytes, most significant first: byte i comes
            // from shifting the value left by 8·i bits and keeping the top eight.
            keyBytes[0] = (byte) (int) (key64 >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (int) (key64 << (8 * i) >>> 56);
            key = new DESKeySpec(keyBytes);
            cipher.init(2, secretKeyFactory.generateSecret(key), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u059c\u05ae\u05ae\u0572\u0583\u05a5\u0596\u05ac\u0583\u05aa\u05b8\u05a4\u0576\u05a7\u05a0\u05c0\u0598\u05ba\u0590\u059e\u05a2\u057c\u05b4\u0599\u05b3\u05b8\u05b6\u05be\u05be\u05ad\u05ac\u05af", (byte) 0x7C, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u01db\u01ed\u01ed\u01b1\u01c2\u01e4\u01d5\u01eb\u01c2\u01e9\u01f7\u01e3\u01b5\u01e6\u01df\u01ff\u01d7\u01f9\u01cf\u01dd\u01e1\u01be\u01f6\u01f5\u01f9\u01e0\u01c7\u01f8\u01fc\u01cb\u01d7\u0202\u0200\u01fa\u01dc\u01ea\u01f5\u020a\u01d3\u020d\u01e4\u0202\u01ee\u01df", (byte) 0x7C, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u059d\u05a0\u0571\u055c\u0566\u0599\u0591\u0593\u05a1\u058c\u056b\u05a7\u059d\u05a1\u058d\u0588\u058d\u05b1\u057e\u05ad\u0589\u057f\u057c\u057d", (byte) 0x7C, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u058b\u059b\u05a4\u055f\u0598\u05a0\u059f\u0562\u0593\u05a8\u0596\u0571", (byte) 0x7C, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @CheckReturnValue
    public static ByteArrayInputStream stream(String data, Charset charset) {
        return stream(data.getBytes(charset));
    }

    /**
     * Reads until read returns the value in expectedIndexA and writes each chunk as it arrives.
     * The output is flushed, but neither stream is closed here.
     */
    public static void copy(InputStream from, OutputStream to, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];

        int count;
        while ((count = from.read(buffer, readOffset, bufferSize)) != expectedIndexA)
            to.write(buffer, expectedChar, count);

        to.flush();
    }

    /**
     * Returns the cached plain text for index when present. Otherwise it derives a 64-bit DES key
     * from mask XORed with two constants, decrypts the Base64-decoded entry with a zero IV, and
     * stores the result as UTF-8 text. With a different mask the decryption fails or gives
     * different text.
     */
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key64 = mask ^ 0x45L ^ 0xb2d7a6eaa96f2668L;
        if (decodedStrings[index] == null) {
            SecretKeyFactory skf;
            DESKeySpec key;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (34 + 34), (byte) (17 + 52),
                        (byte) (26 + 57), (byte) (8 + 39), (byte) (42 + 25), (byte) (48 + 18), 67, (byte) (27 + 20), 80,
                        (byte) (12 + 63), (byte) (7 + 60), (byte) (61 + 22), (byte) (4 + 49), (byte) (79 + 1),
                        (byte) (91 + 6), (byte) (84 + 16), (byte) (12 + 88), (byte) (69 + 36), (byte) (32 + 78),
                        (byte) (9 + 94)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (68 + 15)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or the key factory is wrapped in an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.B("\u0170\u017d\u017c\u013f\u017f\u017b\u0176\u017f\u018a\u0179\u0146\u0184\u0188\u0181\u0184\u018a\u014c\u04de\u04d4\u04db\u04e1\u04e8\u04d5\u04e9\u04ed\u04db\u04ea\u04d9\u04f2\u04e9\u04d1", (byte) 71, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key64 >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (key64 << 8 * i >>> 56);
            }

            key = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(key), new IvParameterSpec(new byte[8]));
            // Once this slot is filled, later calls with the same index return it directly and
            // ignore their mask.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    @CheckReturnValue
    public static byte[] readAll(InputStream from) throws IOException {
        return readBytes(from, rawPayload);
    }

    @CheckReturnValue
    public static @Nullable InputStream openResource(final String filename) {
        // The parent loader is used only when indexE is nonzero.
        return resource(filename, indexE != 0);
    }

    @CheckReturnValue
    public static ByteArrayInputStream stream(byte[] bytes) {
        // The bytes are Base64-decoded up front, so the stream yields the decoded bytes.
        return new ByteArrayInputStream(Base64.getDecoder().decode(bytes));
    }

    @CheckReturnValue
    public static byte[] readBytes(InputStream from, int bufferSize) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes;
        try {
            copy(from, baos, bufferSize);
            bytes = baos.toByteArray();
        } catch (Throwable e) {
            if (Collections.singletonList(baos)
                    .get(keySeed) != null)
                baos.close();
            throw e;
        }

        if (Collections.singletonList(baos)
                .get(encodedStrings) != null)
            baos.close();

        return bytes;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links a call site on first use and keeps it in Linkage cell 0, then invokes its target with
     * the index and mask, which reaches a. A LinkageError raised while linking is cached and
     * rethrown on this call and on every later one. Exceptions from the target pass through
     * unwrapped.
     */
    private static String invokeStringSite(int index, long mask) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c. A reflective failure is converted into a LinkageError and
        // cached in the same way.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(BytesHelper.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Caches the linked call site and bootstrap handle, or the error raised while linking them
    private static final class Linkage {
        /**
         * Cell 0 holds the call site and cell 1 the bootstrap handle; each holds either a value or
         * an error.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first stored Linkage wins. A thread that loses the race returns the
            // winner's entry, so every caller sees the same site or error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. A site whose target has any other type
                // is refused, and the catch below wraps that refusal in a BootstrapMethodError.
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
         * Returns the cause directly when it is already a LinkageError. Otherwise it picks the
         * matching error subclass, defaulting to IncompatibleClassChangeError, and chains the
         * original cause, or the exception itself when there is none. For example, a
         * NoSuchMethodException from findStatic becomes a NoSuchMethodError.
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
