/*
 * Reads text from files or input streams line by line through LineReader and can join the lines
 * into one string, using a separator that is decrypted at run time from a Base64 entry. The static
 * initializer sizes the two string arrays and fills encryptedStrings through StringDecoder7 before
 * any read can run. readText calls decryptSite0 or decryptSite1, which link a MutableCallSite once
 * through bootstrap; its target is method a, which decrypts the indexed entry with a DES key built
 * from a long and caches the plaintext. CallSiteLinkage keeps each linked call site, the bootstrap
 * handle or the linking error in a three-slot atomic array, so later calls reuse the result or
 * rethrow the same error.
 */
package com.prisarel.login;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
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
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringResourceReader {

    // Index and key of the separator used when joining lines read from a file
    private static int fileSeparatorIndex = 0 >>> 191 | 0 << ~191 + 1;
    /**
     * Reversing -1 leaves all 32 bits set, so masking fileSeparatorIndex with this value keeps the
     * index unchanged (0 & -1 = 0).
     */
    private static int indexMask = Integer.reverse(-1);
    /**
     * Set in the static block to 2, the number of slots in decryptedStrings, one per separator
     * index.
     */
    private static int decryptedCacheSize;
    // Index and key of the separator used when joining lines read from a stream
    private static int streamSeparatorIndex;
    /**
     * The same reversed constant is assigned to streamSeparatorKey, so both separators are
     * decrypted with the same key part.
     */
    private static long fileSeparatorKey = Long.reverse(-8149217150576179066L);
    private static long streamSeparatorKey;
    private static String[] decryptedStrings;
    private static long seed;
    private static int encryptedCacheSize;
    private static String[] encryptedStrings;

    static {
        // Reversing Integer.MIN_VALUE moves its only set bit to bit 0, giving 1, so stream reads
        // use slot 1 while file reads use slot 0.
        streamSeparatorIndex = Integer.reverse(Integer.MIN_VALUE);
        streamSeparatorKey = Long.reverse(-8149217150576179066L);
        // 1073741824 is 2^30, and reversing it gives 2^1 = 2, so each array holds exactly the two
        // entries that indices 0 and 1 address.
        decryptedCacheSize = Integer.reverse(1073741824);
        encryptedCacheSize = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        // Must run after both arrays are allocated, because it writes into encryptedStrings.
        initEncryptedStrings();
    }

    // Looked up by name from bootstrap, which links the decrypt call sites to it
    private static String a(final int caching_index, final long keyPart1) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key part is XORed with two fixed values, so the same keyPart1 always yields
        // the same DES key.
        long key = keyPart1 ^ 28L ^ 0x8c360499d3651446L;

        // A null slot means the entry has not been decrypted yet; after the first success the
        // cached plaintext is returned without touching the cipher.
        if (decryptedStrings[caching_index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e ) {
                // Any failure to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException, so callers see no checked exception from this step.
                throw new RuntimeException(StringDecoder7.E("",(byte) 32,69));
            }
            // The 64-bit key is split big-endian into eight bytes; for example 0x0102030405060708L
            // gives bytes 01 through 08.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 drops the higher bytes, and the unsigned shift by 56 leaves
                // byte i in the low eight bits.
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted, and the plaintext bytes are read as
            // UTF-8.
            String string = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(StringResourceReader.encryptedStrings[caching_index])),
                    StandardCharsets.UTF_8);
            decryptedStrings[caching_index] = string;
        }
        return StringResourceReader.decryptedStrings[caching_index];
    }

    /**
     * Fills encryptedStrings with the Base64 entries that method a later decrypts by index.
     */
    private static void initEncryptedStrings() {
        try {
            seed = 6995012100407170925L;
            long key = seed ^ 0x8c360499d3651446L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count set to 1 the loop body runs only for i = 0, so case 0 alone fills slots 0
            // and 1.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                case 0: {
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 35, 68);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 35, 67);
                    break;
                }
                case 1: {
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 35, 68);
                    encryptedStrings[1] = StringDecoder7.F("", (byte) 35, 70);
                    break;
                }
                case 2: {
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 35, 70);
                    break;
                }
                case 4: {
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 35, 67);
                    break;
                }
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any checked exception leave unwrapped; thrown from the static
            // initializer, it surfaces as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    public static String readText(File file) {
        return readText(file, StandardCharsets.UTF_8);
    }
    public static String readText(File file, Charset charset) {
        List<String> lines = readLines(file, charset);
        // String.join on an empty list returns an empty string, so a missing or empty file gives
        // "".
        return String.join(decryptSite0(fileSeparatorIndex & indexMask, fileSeparatorKey), lines);
    }

    public static List<String> readLines(File file) {
        return readLines(file, StandardCharsets.UTF_8);
    }
    public static List<String> readLines(File file, Charset charset) {
        List<String> lines = new ArrayList<>();
        // A file that does not exist yields an empty list instead of an exception.
        if (file.exists()) {
            // try-with-resources closes the reader even when readLine throws part way through.
            try (LineReader reader = openFileReader(file, charset)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    public static String readText(InputStream inputStream) {
        return readTextFromStream(inputStream, StandardCharsets.UTF_8);
    }
    public static String readTextFromStream(InputStream inputStream, Charset charset) {
        List<String> lines = readLinesFromStream(inputStream, charset);
        // Uses slot 1 with the stream key; unlike the file path the index is not masked.
        return String.join(decryptSite1(streamSeparatorIndex, streamSeparatorKey), lines);
    }

    public static List<String> readLinesFromStream(InputStream inputStream) {
        return readLinesFromStream(inputStream, StandardCharsets.UTF_8);
    }
    public static List<String> readLinesFromStream(InputStream inputStream, Charset charset) {
        List<String> lines = new ArrayList<>();
        // The reader is closed once every line has been read or an exception escapes.
        try (LineReader reader = openReader(inputStream, charset)) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * The caller owns the returned reader and must close it.
     */
    @CheckReturnValue
    public static LineReader openFileReader(File file) {
        return openFileReader(file, StandardCharsets.UTF_8);
    }
    
    @CheckReturnValue
    public static LineReader openFileReader(File file, Charset charset) {
        try {
            // readLines checks exists() first, but FileInputStream can still fail, for example for
            // a directory or an unreadable file, which is rethrown unchecked.
            return openReader(new FileInputStream(file), charset);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @CheckReturnValue
    public static LineReader openReader(InputStream inputStream) {
        return openReader(inputStream, StandardCharsets.UTF_8);
    }
    @CheckReturnValue
    public static LineReader openReader(InputStream inputStream, Charset charset) {
        return new LineReader(inputStream, charset);
    }

    // Bootstrap method for the decrypt call sites
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds the static decrypt method by name, with a descriptor from StringDecoder7.B, and
        // adapts it with asType to the requested (int, long)String call-site type.
        try {
            return new MutableCallSite(lookup.findStatic(StringResourceReader.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 111, 66),
                            StringResourceReader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type to help trace a failed lookup; the
            // original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 111, 66) + name
                    + StringDecoder7.C("", (byte) 111, 67) + type.toString(), e);
        }
    }

    /**
     * T is inferred as an unchecked type, so any Throwable is rethrown unchanged; the return type
     * only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int key, long keyPart1) {
        // Slot 0 holds the linked call site for file separators; it is built on the first call
        // only.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linking failure is stored too, so every later call rethrows the same error
                // instead of linking again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String signature, which decryptType
            // guarantees.
            return (String) ((CallSite) linked.getOrLinkageError()).getTarget().invokeExact(key, keyPart1);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle shared by both decrypt sites.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(StringResourceReader.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to a LinkageError so they can be stored in the
                // same cell as linking errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.getOrLinkageError();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static String decryptSite1(int key, long id) {
        // Slot 2 holds the call site for stream separators, linked the same way as slot 0.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getOrLinkageError()).getTarget().invokeExact(key, id);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

private static final class CallSiteLinkage {

    /**
     * Slot 0 is the file call site, slot 1 the bootstrap handle, slot 2 the stream call site.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    static CallSiteLinkage keep(int index, Object instance, LinkageError status) {
        // compareAndSet keeps only the first stored result; a thread that loses the race discards
        // its own and returns the winner from get.
        cells.compareAndSet(index, null, new CallSiteLinkage(instance, status));
        return cells.get(index);
    }

    Object getOrLinkageError() {
        if (this.error != null) {
            throw this.error;
        }
        Object out = this.value;
        return out;
    }

    /**
     * Invokes the bootstrap handle with lookup, name and type, then checks its result the way
     * invokedynamic linking does.
     */
    static Object callSite(MethodHandle bootstrap, Object... args) {
        try {
            Object ret = bootstrap.invokeWithArguments(args);
            if (!(ret instanceof CallSite)) {
                throw new ClassCastException();
            }
            // args[2] is the requested MethodType, so the call site's target must match it
            // exactly.
            if (!((CallSite) ret).getTarget().type().equals(args[2])) {
                throw new WrongMethodTypeException();
            }
            return ret;
        } catch (Error error) {
            throw error;
        } catch (Throwable throwable) {
            // Non-Error failures, including the ClassCastException and WrongMethodTypeException
            // above, are wrapped in BootstrapMethodError.
            throw new BootstrapMethodError(throwable);
        }
    }

    /**
     * Maps a reflective exception to the matching LinkageError subtype, defaulting to
     * IncompatibleClassChangeError when none of the checks match.
     */
    static LinkageError failure(ReflectiveOperationException e) {
        if (e.getCause() instanceof LinkageError) {
            return (LinkageError) e.getCause();
        }
        LinkageError le = new IncompatibleClassChangeError(e.getMessage());
        if (e instanceof IllegalAccessException) {
            le = new IllegalAccessError(e.getMessage());
        }
        if (e instanceof NoSuchMethodException) {
            le = new NoSuchMethodError(e.getMessage());
        }
        if (e instanceof NoSuchFieldException) {
            le = new NoSuchFieldError(e.getMessage());
        }
        // Keeps the deepest available cause: the exception's own cause when present, otherwise the
        // exception itself.
        le.initCause(e.getCause() == null ? e : e.getCause());
        return le;
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
        try {
            // Only a bootstrap whose first parameter is a Lookup and that takes at least two
            // parameters is accepted; any other shape fails with BootstrapMethodError.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                MethodHandle identity = MethodHandles.identity((Class<?>) args[2]);
                // Passing the result through identity on the class in args[2] converts it to that
                // type or fails.
                return identity.invoke(bootstrap.invokeWithArguments(args));
            }
            throw new BootstrapMethodError();
        } catch (Error error) {
            throw error;
        } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
        }
    }

    /**
     * Rethrows the given Throwable unchanged and unchecked, so the decrypt sites propagate target
     * failures as they are.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
        throw (T) t;
    }
}

}
