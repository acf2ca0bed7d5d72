/*
 * Reads a text file into a list of lines or into one joined string, and opens line readers in a
 * given charset or UTF-8. readText calls readLines and joins the lines with a delimiter that
 * resolveString gets through a lazily linked call site. That call site's bootstrap method finds a
 * static target and adapts it to the (int, long) → String type. The static initializer must run
 * first: it fills constants, sizes the two string caches and prepares the encoded table.
 * decodeString then builds a DES key from a seed and caches each result. Linkage keeps at most one
 * linked value or error per cell, shared across threads.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileLines {

    /**
     * Acts as the bootstrap method: it looks up a static method of this class by a name and
     * descriptor that helper calls produce, adapts it with asType to the requested type, and wraps
     * it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String callSiteName, MethodType type){
        try {
            return new MutableCallSite(lookup.findStatic(FileLines.class, u3bcu3a9u393u3a3u393u3b3u393u3c3u39bu3bdu3bcu3b4.D("", (byte) 55, 68), MethodType.fromMethodDescriptorString(u3c7u3c0u3c1u3a8u3bcu3c9u3c0u3c0u3b7u3bb.B("", (byte) 55, 66), FileLines.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes a RuntimeException whose message carries
            // the call site name and type, with the original exception as cause.
            throw new RuntimeException(u3c0u3b3u3b6u3b3u3b3u393u3b3u3c4u3b9u3b2u3b5u3c8u3a8.F("", (byte) 55, 70) + callSiteName + u3bdu3b7u39bu3a3u3b3u3c3u3bau3b7u3b3u3b5.F("", (byte) 55, 70) + type.toString(), e);
        }
    }

    /**
     * Eleven ints used as array sizes, indexes, shift counts and the cipher mode; every other
     * static field depends on them, so initConstants runs before anything else in the static
     * block.
     */
    private static final int[] constants = new int[11];
    private static final int delimiterKey;
    private static final long delimiterSeed;
    private static final long delimiterMask;
    private static final int decodedCount;
    private static final int encodedCount;
    /**
     * Assigned in initDecodeStrings rather than at declaration, so it is not final.
     */
    private static long keySeed;
    /**
     * Cache parallel to encodedStrings; a null slot means that index has not been produced yet.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    private static void initConstants() {
        // Several entries mix fixed XOR arithmetic with plain or negated lengths of
        // helper-produced strings, so they are settled only once those helpers return.
        constants[0] = (0x1c ^ 0x5e ^ (0x66 ^ 0x45)) & (146 + 0 - -33 + 67 ^ 34 + 111 - 97 + 103 ^ -u3c6u3bbu3b4u3c0u3a8u3a0u393u3a0u3a0u3c0u3b1u3c5u3a3u3bfu3c4.E("", (byte) 17, 69).length());
        constants[1] = 0x64 ^ 0x31;
        constants[2] = -u3bfu3bau3beu3b5u3bau3bcu394u3c4u3b6.D("", (byte) 17, 68).length();
        constants[3] = u3bdu3b7u39bu3a3u3b3u3c3u3bau3b7u3b3u3b5.F("", (byte) 17, 70).length();
        constants[4] = 0x14 ^ 4;
        constants[5] = 0x51 ^ 0x7f ^ (0x44 ^ 0x2e);
        constants[6] = -(~0x4881 & 0x7fff) & (~0x4002 & 0x800777f);
        constants[7] = 131 + 15 - 145 + 218;
        constants[8] = 0x77 ^ 0x7f;
        constants[9] = 0x63 ^ 0x5b;
        constants[10] = u3c0u3b3u3b6u3b3u3b3u393u3b3u3c4u3b9u3b2u3b5u3c8u3a8.B("", (byte) 17, 66).length();
    }

    private static String decodeString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The second XOR value is the same mask initDecodeStrings applies to keySeed, so both
        // derive keys the same way.
        seed = seed ^ 0x30L ^ 0x2f42d792d866d5a0L;

        // Only a null slot triggers work; once filled, later calls return the stored string
        // whatever seed they pass.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(u3bdu3a8u3a9u3c3u3a6u3bfu3c5u3c0u3b2u3beu3a3u3b5u39bu3b5u3ba.F("", (byte) 109, 70));
                keyFactory = SecretKeyFactory.getInstance(u3c0u3b3u3b6u3b3u3b3u393u3b3u3c4u3b9u3b2u3b5u3c8u3a8.D("", (byte) 109, 68));
            } catch (Exception e) {
                // The failure cause is dropped here, so the RuntimeException carries only the
                // message.
                throw new RuntimeException(u3c1u3b6u3a6u3c0u3b6u3c3u3c1u3c0u3c7u3b4u394.E("", (byte) 109, 69));
            }

            // Spread the seed's bytes over the key, highest byte first
            byte[] array = new byte[constants[8]];
            array[constants[0]] = (byte)(seed >>> constants[9]);
            for (int i = constants[3]; i < constants[8]; i++) {
                // Shifting left by i times constants[8] moves a lower byte to the top before the
                // same right shift as the first byte, so the byte cast keeps one seed byte per
                // position.
                array[i] = (byte)((seed << i * constants[8]) >>> constants[9]);
            }
            DESKeySpec keySpec = new DESKeySpec(array);
            // The cipher runs in mode constants[10] with the derived key and an IV whose length
            // matches the key array.
            cipher.init(constants[10], keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[constants[8]]));
            // The encoded entry is Base64-decoded, passed through the cipher and read as UTF-8; a
            // null entry or a padding failure throws here and leaves the slot null.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Derives a key from keySeed exactly as decodeString derives one from its seed, then fills
     * encodedStrings from helper-produced strings.
     */
    private static void initDecodeStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        keySeed = 3595452192633088534L;
        long key = keySeed ^ 0x2f42d792d866d5a0L;
        Cipher cipher = Cipher.getInstance(u3b8u3c8u3bbu3b4u3c0u3b4u3b1u3c8u3b4u3c5.D("", (byte) 90, 68));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(u3c3u3bfu3b8u3b1u3c3u3c2u3b6u3c8u3b6u3c3u3c8u3beu3b5u3bf.D("", (byte) 90, 68));
        byte[] bytes = new byte[constants[8]];
        bytes[constants[0]] = (byte)(key >>> constants[9]);
        for (int i = constants[3]; i < constants[8]; i++) {
            bytes[i] = (byte)((key << i * constants[8]) >>> constants[9]);
        }
        DESKeySpec keySpec = new DESKeySpec(bytes);
        cipher.init(constants[10], keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[constants[8]]));
        int count = constants[3];
        // The switch picks one helper string for each loop index that has a case; indexes without
        // a case do nothing.
        for (int i = constants[0]; i < count; i++) {
            switch (i) {
                case 0:
                    encodedStrings[constants[0]] = u3c1u3b6u3a6u3c0u3b6u3c3u3c1u3c0u3c7u3b4u394.F("", (byte) 90, 70);
                    break;
                case 1:
                    encodedStrings[constants[0]] = u3c1u3bau3c7u3a9u3c6u3c3u3c9u3c5.D("", (byte) 90, 68);
                    break;
                case 2:
                    encodedStrings[constants[0]] = u3c6u3bbu3b4u3c0u3a8u3a0u393u3a0u3a0u3c0u3b1u3c5u3a3u3bfu3c4.A("", (byte) 90, 65);
                    break;
                case 4:
                    encodedStrings[constants[0]] = u3c6u39bu3c5u3bbu3b2u3c4u3c3u3c8u3b3u3c7u3bau3c8u394u3bfu3c4.C("", (byte) 90, 67);
                    break;
                default:
                    break;
            }
        }
    }

    static {
        initConstants();
        // Rotation-style expression over the constants; readText passes the result to
        // resolveString as the delimiter index.
        delimiterKey = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
        // Long.reverse bit-reverses each literal; readText XORs delimiterSeed with delimiterMask
        // to form the seed it passes.
        delimiterSeed = Long.reverse(7518428883083437964L);
        delimiterMask = Long.reverse(864691128455135232L);
        // Both cache sizes use the same shift-and-or pattern and are masked with constants[2].
        decodedCount = ((constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[2]) + constants[3]) & constants[2]);
        encodedCount = ((constants[6] >>> constants[7] | constants[6] << -constants[7]) & constants[2]);

        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];

        try {
            initDecodeStrings();
        } catch (GeneralSecurityException e) {
            // A setup failure stops class initialization, and the JVM then reports
            // NoClassDefFoundError on any later use of this class.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * A missing file yields an empty list, so the result is then an empty string.
     */
    public static String readText(File file, Charset charset) {
        List<String> lines = readLines(file, charset);
        // The delimiter is resolved through the call site on every call; the link itself is cached
        // in Linkage.
        return String.join(resolveString(delimiterKey, delimiterSeed ^ delimiterMask), lines);
    }

    /**
     * Returns an empty list instead of throwing when the file does not exist; otherwise it reads
     * every line until readLine returns null.
     */
    public static List<String> readLines(File file, Charset charset) {
        List<String> lines = new ArrayList<>();
        if (file.exists()) {
            // try-with-resources closes the reader even if reading throws, so no handle outlives
            // this call.
            try (LineReader reader = openLineReader(file, charset)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    public static List<String> readLinesUtf8(File file) {
        return readLines(file, StandardCharsets.UTF_8);
    }

    public static LineReader openLineReader(File file, Charset charset) {
        return new LineReader(file, charset);
    }

    public static LineReader openUtf8LineReader(File file) {
        return openLineReader(file, StandardCharsets.UTF_8);
    }

    // Links the call site once through the bootstrap method and invokes its target
    private static String resolveString(int index, long seed) {
        // Cell 0 holds either the linked CallSite or the LinkageError from the first attempt, so a
        // failed link is rethrown on every later call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolveType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) → String type, which Linkage.site checked
            // against the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchanged, checked ones included, without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle; reflective failures are turned into the matching
     * LinkageError so they can be stored and rethrown like link errors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(FileLines.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name and type are the standard parameters a bootstrap method receives.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType resolveType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Holds a linked value or the error raised while linking it
    private static final class Linkage {
        /**
         * Cell 0 holds the call site and cell 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store; a thread that loses the race returns
            // the winner's entry, so all callers see one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error on each access, so a failure is never silently turned into null.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name and type; the result must be a CallSite whose target type
         * equals arguments[2].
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
         * A LinkageError cause is returned as it is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
         * anything else becomes IncompatibleClassChangeError.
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
            // The cause is the exception's own cause if present, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so any throwable, checked or not, leaves unchanged; the
         * RuntimeException return type lets callers write throw pass(...) to satisfy the compiler.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
