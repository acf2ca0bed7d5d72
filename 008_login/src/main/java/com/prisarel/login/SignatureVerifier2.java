/*
 * Checks a signature carried in a JSON object. verify reads the signature under a field name
 * obtained at run time, concatenates prefix, payload bytes, a character-led tail of the given
 * string and suffix, hashes them through DigestHolder, and compares the result with the signature.
 * The field name comes from a lazily linked call site: invokeSite links it once through
 * bootstrapHandle and bootstrap, which bind method a. Method a decrypts an entry of
 * encryptedStrings and caches it in decryptedCache, so the static initializer must size both
 * arrays and fill them through initStrings first. Linking results and failures are held in
 * CallSiteLinkage cells, so each is computed at most once per cell.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class SignatureVerifier2 {

    /**
     * Holds each string produced by a, indexed like encryptedStrings; a null slot means that entry
     * is not decrypted yet.
     */
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static int linkIndex;
    /**
     * Passed with linkIndex through invokeSite to a, which mixes it with two constants to form the
     * decryption key.
     */
    private static long linkKey;
    private static long cipherKey;
    private static int encryptedStringCount;
    private static int payloadStart;
    private static int charCode;
    private static int prefixStart;
    private static int bufferStart;
    private static int digestStart;
    private static int suffixStart;
    private static int substringStart;
    private static int decryptedCacheSize;
    /**
     * Wraps the hashed data in verify. Lombok generates a (prefix, suffix) constructor in field
     * order, plus getters for both fields.
     */
    private final String prefix;
    private final String suffix;

    static {
        // linkIndex, prefixStart, bufferStart, payloadStart, digestStart and suffixStart all
        // evaluate to 0. Each arraycopy in verify therefore reads from the start of its source,
        // and the first copy writes at the start of data.
        SignatureVerifier2.linkIndex = Integer.reverse(0);
        SignatureVerifier2.linkKey = Long.reverse(3582965559902798059L);
        SignatureVerifier2.charCode = Integer.reverse(-570425344);
        SignatureVerifier2.substringStart = Integer.reverse(167772160);
        SignatureVerifier2.prefixStart = Integer.reverse(0);
        SignatureVerifier2.bufferStart = (0 >>> 159 | 0 << -159) & ~0;
        SignatureVerifier2.payloadStart = (0 >>> 53 | 0 << ~53 + 1) & ~0;
        SignatureVerifier2.digestStart = Integer.reverse(0);
        SignatureVerifier2.suffixStart = Integer.reverse(0);
        // Reversing the sign bit gives 1, so both string arrays hold a single entry and only index
        // 0 is valid.
        SignatureVerifier2.decryptedCacheSize = Integer.reverse(-2147483648);
        SignatureVerifier2.encryptedStringCount = Integer.reverse(-2147483648);
        decryptedCache = new String[SignatureVerifier2.decryptedCacheSize];
        encryptedStrings = new String[SignatureVerifier2.encryptedStringCount];
        // Must run after both arrays exist, because it writes encryptedStrings[0].
        initStrings();
    }

    /**
     * Stores cipherKey and fills encryptedStrings[0] from StringDecoder7. Any exception, checked
     * ones included, is rethrown through sneakyThrow, so class initialization fails.
     */
    private static void initStrings() {
        try {
            SignatureVerifier2.cipherKey = -2954099665143685663L;
            long key = SignatureVerifier2.cipherKey ^ 0x6b73bb89f0c67407L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Unpacks the long big-endian. Byte 0 takes bits 63..56, and the loop shifts each
            // later byte to the top before masking, so byte i takes bits 63-8i..56-8i.
            keyBytes[0] = (byte)(key >>> 56 & 0xFFL);
            for (int idx = 1; idx < 8; ++idx) {
                keyBytes[idx] = (byte)(key << idx * 8 >>> 56 & 0xFFL);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once with runOnce 0, so case 0 is the branch that sets the entry.
            for (int runOnce = 0; runOnce < 1; ++runOnce) {
                switch (runOnce) {
                    case 0: {
                        SignatureVerifier2.encryptedStrings[0] = StringDecoder7.A("", (byte) 11, 65);
                        break;
                    }
                    case 1: {
                        SignatureVerifier2.encryptedStrings[0] = StringDecoder7.A("", (byte) 11, 65);
                        break;
                    }
                    case 2: {
                        SignatureVerifier2.encryptedStrings[0] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    }
                    case 4: {
                        SignatureVerifier2.encryptedStrings[0] = StringDecoder7.C("", (byte) 11, 67);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public boolean verify(JSONObject json, String str, byte[] bytes) {
        String signature = json.getString(invokeSite(SignatureVerifier2.linkIndex, SignatureVerifier2.linkKey));
        byte[] contentBytes;
        // Content is one character built from charCode, followed by str from index substringStart
        // on. substring throws StringIndexOutOfBoundsException when str is shorter than that
        // index.
        contentBytes = ((char) SignatureVerifier2.charCode + str.substring(SignatureVerifier2.substringStart)).getBytes(StandardCharsets.UTF_8);
        byte[] prefixBytes = this.prefix.getBytes(StandardCharsets.UTF_8);
        byte[] suffixBytes = this.suffix.getBytes(StandardCharsets.UTF_8);
        // prefix, payload, content and suffix are hashed together and compared with the stored signature
        byte[] data = new byte[prefixBytes.length + bytes.length + contentBytes.length + suffixBytes.length];
        // Each destination offset is the sum of the part lengths before it, so the four copies
        // fill data end to end. For example, 3 prefix bytes and 5 payload bytes put content at
        // offset 8.
        System.arraycopy(prefixBytes, SignatureVerifier2.prefixStart, data, SignatureVerifier2.bufferStart, prefixBytes.length);
        System.arraycopy(bytes, SignatureVerifier2.payloadStart, data, prefixBytes.length, bytes.length);
        System.arraycopy(contentBytes, SignatureVerifier2.digestStart, data, prefixBytes.length + bytes.length, contentBytes.length);
        System.arraycopy(suffixBytes, SignatureVerifier2.suffixStart, data, prefixBytes.length + bytes.length + contentBytes.length, suffixBytes.length);
        // Returns true only when the hash equals the stored signature text exactly, compared with
        // equals.
        return DigestHolder.digest.hash(data).equals(signature);
    }

    // Looked up by name from the bootstrap method, so the name must stay.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR is its own inverse, so these two steps remove both constants. The caller's key must
        // already contain them for the derived key bytes to come out right.
        key ^= 0x6dL;
        key ^= 0x6b73bb89f0c67407L;
        // Decrypts only on the first request for an index; later calls return the cached text.
        if (SignatureVerifier2.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain either engine becomes an unchecked RuntimeException.
                throw new RuntimeException(StringDecoder7.D("", (byte) 11, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56 & 0xFFL);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56 & 0xFFL);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the plaintext as UTF-8. A
            // wrong key or bad padding surfaces to the caller as BadPaddingException.
            SignatureVerifier2.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(SignatureVerifier2.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return SignatureVerifier2.decryptedCache[index];
    }

    /**
     * Resolves a static method of this class by a name built from a byte array and a descriptor
     * from StringDecoder7. It adapts that method with asType to the requested type and returns it
     * in a MutableCallSite. A lookup or adaptation failure becomes a RuntimeException naming the
     * requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        Object callSite = null;
        try {
            callSite = new MutableCallSite(lookup.findStatic(SignatureVerifier2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 19, 65), SignatureVerifier2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 19, 68) + name + StringDecoder7.A("", (byte) 19, 65) + type.toString(), e);
        }
        return callSite;
    }

    /**
     * Links cell 0 on first use by running the bootstrap handle with this class's lookup and the
     * (int, long)String type. It then calls the site's target with index and key. invokeExact
     * needs the call shape to match that type exactly, which the int and long parameters and the
     * String cast provide.
     */
    private static String invokeSite(final int index, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linking failure is stored too, so later calls rethrow the same error from get
                // instead of retrying.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target throws, checked exceptions included, without wrapping.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches the handle to the bootstrap method in cell 1. A reflective failure is turned into the
     * matching LinkageError by failure and then stored like any other result.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(SignatureVerifier2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The type (Lookup, String, MethodType)Object matches the three arguments that site passes to
     * the bootstrap handle.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[3];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * The type (int, long)String; site checks the returned call site's target against it.
     */
    private static MethodType decryptType() {
        Class<?>[] parameterTypes = new Class<?>[2];
        parameterTypes[0] = Integer.TYPE;
        parameterTypes[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * The unchecked cast to a type variable is erased, so any Throwable is thrown without a throws
     * clause. The return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Holds one linking result or failure per cell: cell 0 is the call site used by invokeSite,
     * and cell 1 is the bootstrap handle.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, so when threads race the first result wins
         * and every caller gets that stored result back.
         */
        static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n);
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap handle with (lookup, name, type), where array[2] is the expected
         * type. A result that is not a CallSite, or whose target type differs, is rejected. Errors
         * pass through unchanged, and any other throwable becomes a BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2
                        || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Reuses the cause when it is already a LinkageError. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their Error
         * counterparts, defaulting to IncompatibleClassChangeError. It attaches the cause, or the
         * exception itself when there is none.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            LinkageError linkageError;
            if (ex.getCause() instanceof LinkageError) {
                linkageError = (LinkageError) ex.getCause();
            } else {
                linkageError = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(ex.getMessage());
                }
                linkageError.initCause((ex.getCause() != null) ? ex.getCause() : ex);
            }
            return linkageError;
        }

        /**
         * The same unchecked rethrow as sneakyThrow, used by invokeSite after the target fails.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
