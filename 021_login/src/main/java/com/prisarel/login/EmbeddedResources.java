/*
 * Provides stream helpers (copying, reading a whole stream, hex digests, Base64 decoding, building
 * byte arrays) and opens resources through the MemClassLoader that must have loaded this class.
 * The text of its error message is kept encrypted: the static block fills encodedStrings through
 * initStrings, and a(int, long) decrypts an entry with DES in CBC mode on first request and caches
 * it in decodedStrings. linkDecryptString reaches a(int, long) through a MutableCallSite linked on
 * first use by the bootstrap method c. The call site and the bootstrap handle are kept in the two
 * shared slots of CallSiteLinkage.cells.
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

public class EmbeddedResources {

    private static final boolean PARENT = false;
    private static final int BUFFER_SIZE = 4096;
    private static final int READ_BUFFER_SIZE = 4096;
    /**
     * Key passed to a(int, long) for entry 0, whose text is the prefix of openResource's
     * class-loader error message.
     */
    private static final long RESOURCE_ERROR_KEY = Long.reverse(-736560588374004147L);

    /**
     * Same indices as encodedStrings; a null entry means that index has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    /**
     * Set in initStrings, then XORed with a constant to form the DES key for initStrings.
     */
    private static long stringKeySeed;

    static {
        // Both arrays must exist before initStrings writes index 0; one slot is enough because
        // only index 0 is read or written here.
        decodedStrings = new String[1];
        encodedStrings = new String[1];
        initStrings();
    }

    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        copyStream(is, os, BUFFER_SIZE);
    }

    /**
     * Reads at most bufferSize bytes per call until read returns -1, writes each chunk as it
     * comes, and flushes once at the end. Neither stream is closed, so the caller keeps ownership
     * of both.
     */
    public static void copyStream(InputStream is, OutputStream os, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int length;
        while ((length = is.read(buffer, 0, bufferSize)) != -1) {
            os.write(buffer, 0, length);
        }
        os.flush();
    }

    @CheckReturnValue
    public static byte[] readAllBytes(InputStream is) throws IOException {
        return readBytes(is, READ_BUFFER_SIZE);
    }

    @CheckReturnValue
    public static byte[] readBytes(InputStream is, int bufferSize) throws IOException {
        // Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray inside the
        // try still returns every copied byte.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            copyStream(is, baos, bufferSize);
            return baos.toByteArray();
        }
    }

    @CheckReturnValue
    @Nullable
    public static InputStream openClasspathResource(String resource) {
        // With PARENT false this reads from the in-jar resources rather than the parent loader;
        // the result is null if nothing is found.
        return openResource(resource, PARENT);
    }

    private static void initStrings() {
        try {
            stringKeySeed = -5587746163451436158L;
            // The DES key is the seed XORed with a fixed constant.
            long key = stringKeySeed ^ 0x29638219a69e2707L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // Splits the long into 8 big-endian bytes: byte i is shifted to the top and then down
            // by 56, so 0x0102030405060708 gives 01, 02, ... 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // An 8-byte all-zero IV matches the DES block size; the same key and IV setup is
            // repeated in a(int, long).
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs once, for i = 0, and so takes case 0.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Stores the text that a(int, long) later Base64-decodes and decrypts for
                        // index 0.
                        encodedStrings[0] = StringDecoder7.E("\u0571\u0575\u0551\u0557\u0560\u053e\u0573\u0548\u0589\u0563\u0546\u055b\u0579\u0578\u056c\u0550\u054c\u054a\u054b\u0594\u056d\u0586\u056d\u0565\u054c\u057b\u0591\u0591\u055c\u05a0\u0598\u0574", (byte) 77, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u0571\u0575\u0551\u0557\u0560\u053e\u0573\u0548\u0589\u0563\u0546\u055b\u0579\u0578\u056c\u0550\u054c\u054a\u054b\u0594\u056d\u0586\u058b\u054b\u056e\u056e\u056d\u0570\u058c\u0594\u055e\u0598\u0591\u057a\u057a\u05a1\u0566\u055e\u057d\u055f\u059d\u05a9\u059e\u0571", (byte) 77, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u0181\u0166\u0151\u015f\u0153\u016a\u0153\u0172\u0165\u015b\u0158\u0172\u016a\u016d\u016f\u015e\u0177\u016d\u017e\u0196\u0194\u0183\u017b\u0184\u0185\u01ac\u0195\u01a2\u019e\u019f\u017a\u0180", (byte) 77, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u014d\u0192\u017c\u0151\u014d\u0173\u0181\u018a\u0156\u0155\u015b\u017e\u018d\u0198\u015d\u016c\u0183\u018d\u017d\u016e\u0172\u016f\u016c\u016d", (byte) 77, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including checked crypto exceptions, leaves the static initializer
            // unwrapped, so the class fails to initialize.
            throw sneakyThrow(thrown);
        }
    }

    @CheckReturnValue
    @Nullable
    public static InputStream openResource(String resource, boolean parent) {
        ClassLoader classLoader = EmbeddedResources.class.getClassLoader();
        // Resources come from MemClassLoader methods, so any other loader is rejected up front.
        if (!(classLoader instanceof MemClassLoader)) {
            // The message is the decrypted prefix followed by the loader's canonical class name.
            throw new IllegalArgumentException(
                    linkDecryptString(0, RESOURCE_ERROR_KEY) +
                            classLoader.getClass().getCanonicalName());
        }
        MemClassLoader memClassLoader = (MemClassLoader) classLoader;
        InputStream inputStream = parent
                ? memClassLoader.getParentLoader().getResourceAsStream(resource)
                : memClassLoader.getInJarResourceAsStream(resource);
        // If the name as given finds nothing, the same source is tried with a leading slash, e.g.
        // "config.yml" then "/config.yml"; null is returned if both miss.
        if (inputStream == null) {
            // retry with an absolute path
            inputStream = parent
                    ? memClassLoader.getParentLoader().getResourceAsStream('/' + resource)
                    : memClassLoader.getInJarResourceAsStream('/' + resource);
        }
        return inputStream;
    }

    @CheckReturnValue
    public static ByteArrayInputStream decodeBase64String(String input) {
        return decodeBase64Text(input, StandardCharsets.UTF_8);
    }

    @CheckReturnValue
    public static ByteArrayInputStream decodeBase64Text(String input, Charset charset) {
        return decodeBase64Bytes(input.getBytes(charset));
    }

    private static String linkDecryptString(int index, long key) {
        // Slot 0 holds the linked call site; the first call links it and later calls reuse it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                    0,
                    CallSiteLinkage.site(linkBootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()),
                    null);
            } catch (LinkageError error) {
                // A LinkageError from linking is cached, so every later call rethrows it without
                // trying to link again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String type: the int and long arguments and
            // the String cast give it, matching decryptType, which site() has already checked
            // against the target.
            return (String) ((CallSite) linked.get())
                .getTarget()
                .invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * T is inferred as an unchecked type at each call, so a checked exception is thrown without
     * being declared. The RuntimeException return type only lets callers write "throw
     * sneakyThrow(x)"; the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Caches a linking result as either a value or the LinkageError that linking raised.
     */
    private static final class CallSiteLinkage {

        /**
         * Slot 0 holds the call site and slot 1 the bootstrap MethodHandle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored cell, so threads racing to link all get back
            // the same winning cell.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and returns the CallSite only if its target
         * has exactly the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodType type = ((CallSite) result).getTarget().type();
                // args[2] is the MethodType that the caller requested.
                if (!type.equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Runs a bootstrap whose first parameter is a Lookup and returns its result cast to the
         * Class given in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> targetType = (Class<?>) args[2];
                // Passing the result through identity(targetType) converts it to that type, and a
                // result that doesn't fit raises ClassCastException, which is then wrapped.
                return MethodHandles.identity(targetType).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, or returns its cause directly
         * if that cause already is one.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the default; each later check that matches replaces
            // it.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the wrapped exception's own cause when it has one, otherwise the
            // exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used for failures from the call site.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    // Bootstrap for the call site in linkDecryptString; binds it to a(int, long).
    private static Object c(
            MethodHandles.Lookup lookup,
            String name,
            MethodType type) {
        try {
            // Resolves the static method a by a descriptor decoded at run time, adapts it with
            // asType to the requested type, and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup
                      .findStatic(EmbeddedResources.class,
                              "a",
                              MethodType.fromMethodDescriptorString(
                                    StringDecoder7.F("\u0555\u0577\u0579\u0559\u057d\u059c\u0594\u05aa\u0596\u0565\u05a3\u0599\u05a7\u05a1\u056a\u058f\u05b1\u05b0\u05a8\u05ae\u05a8\u057d", (byte) 113, 70),
                                        EmbeddedResources.class.getClassLoader()
                              )
                      )
                      .asType(type));
        } catch (Exception e) {
            // Lookup failures are rethrown unchecked, with the call-site name and type appended to
            // the message.
            throw new RuntimeException(
                    StringDecoder7.C("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08e1\u08de\u08d5\u08d6\u08d3\u08d1\u08d9\u08e4\u08c1\u08d6\u08e5\u08eb\u08e5\u08ed\u0561", (byte) 113, 67)
                            + name + StringDecoder7.B("\u019b", (byte) 113, 66) + type.toString(),
                    e
            );
        }
    }

    /**
     * Must match c's parameters and return type exactly, since findStatic resolves by exact
     * signature.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class}
        );
    }

    private static MethodHandle linkBootstrapHandle() {
        // Slot 1 caches the handle to c, so it is looked up only once.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                    1,
                    MethodHandles.lookup()
                        .findStatic(EmbeddedResources.class, "c", bootstrapType()),
                    null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are turned into a LinkageError and cached like one.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * The (int, long)String type that both the call site and a(int, long) must have.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(
                String.class,
                new Class[]{int.class, long.class}
        );
    }

    // Decrypts and caches an embedded string on first use; looked up by name from c().
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // The incoming key is mixed with two constants before being split into DES key bytes.
        key = key ^ 0x2dL ^ 0x29638219a69e2707L;
        // Each index is decrypted only once; later calls return the cached string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                keyFactory = SecretKeyFactory.getInstance("DES");
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory is rethrown as an unchecked
                // exception.
                throw new RuntimeException(
                    StringDecoder7.D("\u04a8\u04b5\u04b4\u0477\u04b7\u04b3\u04ae\u04b7\u04c2\u04b1\u047e\u04bc\u04c0\u04b9\u04bc\u04c2\u0484\u081e\u081b\u0812\u0813\u0810\u080e\u0816\u0821\u07fe\u0813\u0822\u0828\u0822\u082a", (byte) 48, 68)
                );
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(
                            new DESKeySpec(keyBytes)
                    ),
                    new IvParameterSpec(new byte[8])
            );

            // The stored text is Base64 ciphertext; doFinal removes the PKCS5 padding, and a wrong
            // key surfaces as BadPaddingException.
            String data = encodedStrings[index];
            decodedStrings[index] = new String(
                    cipher.doFinal(
                            Base64.getDecoder().decode(data)
                    ), StandardCharsets.UTF_8
            );
        }
        return decodedStrings[index];
    }

    /**
     * Feeds the whole stream through the digest in 8 KiB chunks and returns the result as
     * lowercase hex with two characters per byte. The stream is left open.
     */
    public static String digestHex(InputStream in, MessageDigest messageDigest) throws IOException {
        final byte[] cache = new byte[1 << 13];
        int lbytes = 0;
        // The loop stops when read returns 0 or -1.
        while ((lbytes = in.read(cache)) > 0) {
            messageDigest.update(cache, 0, lbytes);
        }
        byte[] digest = messageDigest.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Adding 0x100 forces three hex digits, and the leading 1 is then cut off: 0x0a
            // becomes 266, which is "10a" and then "0a", and -1 becomes 511, which is "1ff" and
            // then "ff".
            sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * The consumer writes through a DataOutputWriter over an in-memory buffer, and the bytes are
     * collected only after accept returns.
     */
    public static byte[] writeBytes(Consumer<DataOutputWriter> consumer) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        consumer.accept(new DataOutputWriter(
                new DataOutputStream(
                        baos
                )
        ));
        return baos.toByteArray();
    }

    @CheckReturnValue
    public static ByteArrayInputStream decodeBase64Bytes(byte[] base64) {
        // The basic Base64 decoder throws IllegalArgumentException on invalid input.
        return new ByteArrayInputStream(Base64.getDecoder().decode(base64));
    }

}
