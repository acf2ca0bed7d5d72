/*
 * Builds HTTP request bodies: encodeForm turns alternating key/value arguments into URL-encoded
 * pairs and returns UTF-8 bytes, and gzipBody sets a property on a Downloader and GZIP-compresses
 * a body. Every literal these methods need is fetched through a decodeSiteN helper. The helper
 * links a MutableCallSite once through bootstrap, stores it in a shared CallSiteLinker cell, and
 * invokes its (int, long) target, which reaches the DES-decrypting method a. The static
 * initializer must run first: it sets the numeric fields, allocates both string arrays and fills
 * encryptedStrings through initTables.
 */
package com.prisarel.login;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RequestBodyEncoder {

    // Lazily links and caches the call sites used by the decodeSite methods.
    private static final class CallSiteLinker {
        /**
         * Calls the bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals args[2]; the exact match matters because callers
         * use invokeExact. Errors pass through unchanged, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle mh, Object... args) {
            try {
                Object r = mh.invokeWithArguments(args);
                if (!(r instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) r).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return r;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle of at least two parameters whose first is a Lookup, invokes it, and
         * passes the result through an identity handle of type args[2]. That identity call acts as
         * a cast check, so a wrong result type fails there.
         */
        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Eleven slots: slot 1 holds the bootstrap MethodHandle, slot 0 holds decodeSite0's call
         * site, and slots 2 to 10 hold the call sites of decodeSite1 to decodeSite9.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);
        /**
         * Exactly one of value and error is meant to be set; a cell holding an error reports the
         * same link failure on every later call without retrying.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Maps a reflective exception to the matching LinkageError. A cause that is already a
         * LinkageError is returned as is; otherwise the later checks overwrite the
         * IncompatibleClassChangeError default, so NoSuchMethodException becomes
         * NoSuchMethodError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // Keeps the underlying cause when there is one, so the stack trace points at the real
            // failure rather than the reflective wrapper.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * First writer wins: compareAndSet only stores into an empty slot, and re-reading the slot
         * means racing threads all get the same linker, even if theirs was discarded.
         */
        static CallSiteLinker keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteLinker(value, error));
            return cells.get(idx);
        }

        /**
         * Replays a cached link failure as the same error instance, or returns the linked object.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Throws any throwable, checked ones included, without declaring it; T is inferred as
         * RuntimeException at the call site, and the RuntimeException return type lets callers
         * write throw pass(t) so the compiler sees the path end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Bootstrap for every decodeSite cell: it looks up the static method a by name and adapts it
     * to the requested type with asType, so a mismatch in the decoded descriptor or the adaptation
     * surfaces here.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String site, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(RequestBodyEncoder.class, new String(new byte[]{"a".getBytes(StandardCharsets.UTF_8)[0]}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)94, 65), RequestBodyEncoder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown as a RuntimeException whose message
            // includes the site name and requested type.
            throw new RuntimeException(StringDecoder7.D("", (byte)94, 68) + site + StringDecoder7.B("", (byte)94, 66) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Eight bytes, because DESKeySpec reads an 8-byte key.
        byte[] data = new byte[8];
        // The key depends on the caller's seed, so callers must pass the same seed value for a
        // given index to decrypt it correctly.
        long keyValue = seed ^ 90 ^ 0x4b747f6e9c4e6fc1L;
        // Decryption happens only while the slot is still null; after the first success the cached
        // plaintext is returned directly.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte)88, 65));
            }
            // Splits the long big-endian: byte 0 is the top 8 bits, and byte i is isolated by
            // shifting it to the top and back down by 56. For 0x0102030405060708L this gives {1,
            // 2, 3, 4, 5, 6, 7, 8}.
            data[0] = (byte)(keyValue >>> 56);
            for (int i = 1; i < 8; ++i) {
                data[i] = (byte)(keyValue << 8 * i >>> 56);
            }
            SecretKey key = factory.generateSecret(new DESKeySpec(data));
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            // encryptedStrings holds Base64 text, so it is decoded to ciphertext before doFinal,
            // and the plaintext bytes are read as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Fills encryptedStrings from StringDecoder7. It needs both arrays already allocated, and with
     * the loop bound of 1 only case 0 runs.
     */
    private static void initTables() {
        try {
            // Sets the seed field here, since the static initializer does not assign it.
            CIPHER_KEY_SEED = 8087768224387866966L;
            long decryptionKey = CIPHER_KEY_SEED ^ 0x4b747f6e9c4e6fc1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte)(decryptionKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyData[i] = (byte)(decryptionKey << 8 * i >>> 56);
            }
            SecretKey desKey = factory.generateSecret(new DESKeySpec(keyData));
            cipher.init(2, desKey, new IvParameterSpec(new byte[8]));
            // The switch inside a loop picks which assignment block runs from the loop counter i.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)54, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)54, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)54, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)54, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)54, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte)54, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)54, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte)54, 69);
                        encryptedStrings[8] = StringDecoder7.A("", (byte)54, 65);
                        encryptedStrings[9] = StringDecoder7.B("", (byte)54, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)54, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)54, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)54, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)54, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)54, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)54, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte)54, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte)54, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte)54, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte)54, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)54, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)54, 70);
                    }
                }
            }
        } catch (Throwable t) {
            // Rethrows unchanged through rethrow, so a failure escapes the static initializer as
            // the original throwable.
            throw RequestBodyEncoder.rethrow(t);
        }
    }

    private static int SEP_SIZE;
    private static int ERR_ODD_ARGS;
    private static long ERR_NULL_ARG_KEY;
    private static long KEY_LOW;
    private static int SEP_INDEX;
    private static int ENC_FLAG_A;
    private static int KEY_CODE_M;
    private static int ERR_NULL_CODE;
    /**
     * Read by encodeForm as the divisor that args.length must divide evenly. The expression is an
     * int rotate-right of 256, with shift counts taken mod 32.
     */
    private static int PAIR_STRIDE = 256 >>> 39 | 256 << ~39 + 1;
    private static int ENC_MASK_W;
    private static int ENC_MASK_Z;
    private static int NULL_TOKEN_CODE;
    private static int FIRST_INDEX;
    private static long KEY_X;
    private static int ENC_MASK_AC;
    private static long ERR_MSG_E;
    private static long KEY_H;
    private static long CHARSET_NAME_CODE;
    private static long NULL_TOKEN_KEY;
    private static long CHARSET_KEY;
    private static int EQ_SEP_CODE;
    private static long CIPHER_KEY_SEED;
    private static long EQ_KEY;
    private static long ERR_MSG_KEY;
    private static long GZIP_KEY;
    private static int ENC_COUNT;
    /**
     * Plaintext cache indexed like encryptedStrings; a null slot means not yet decrypted.
     */
    private static String[] decryptedCache;
    private static long NULL_TOKEN_KEY_T;
    private static int CHARSET_CODE;
    /**
     * Base64 ciphertexts that method a decrypts by index.
     */
    private static String[] encryptedStrings;
    private static int ENC_CODE_N;
    private static int STRING_CACHE_SIZE;
    private static int GZIP_ERR_CODE;
    private static long ENC_KEY_I;
    private static long ENC_KEY_L;
    private static long GZIP_KEY_AF;
    private static long EQ_KEY_R;

    static {
        // Each constant is produced by Integer.reverse, Long.reverse or a shift-or rotation.
        // Several key fields are later XORed in pairs, so the key passed to a decodeSite call is
        // formed only at its call site.
        ERR_ODD_ARGS = Integer.reverse(0);
        ERR_MSG_KEY = Long.reverse(7675587416490621966L);
        ERR_MSG_E = Long.reverse(6485183463413514240L);
        FIRST_INDEX = Integer.reverse(0);
        SEP_INDEX = 4096 >>> 108 | 4096 << -108;
        KEY_H = Long.reverse(7675587416490621966L);
        ENC_KEY_I = Long.reverse(6485183463413514240L);
        ERR_NULL_CODE = 65536 >>> 143 | 65536 << ~143 + 1;
        ERR_NULL_ARG_KEY = Long.reverse(7675587416490621966L);
        ENC_KEY_L = Long.reverse(6485183463413514240L);
        KEY_CODE_M = Integer.reverse(-1073741824);
        ENC_CODE_N = -1 >>> 244 | -1 << -244;
        CHARSET_NAME_CODE = Long.reverse(3496246962290801678L);
        EQ_SEP_CODE = 2048 >>> 201 | 2048 << -201;
        EQ_KEY = Long.reverse(7675587416490621966L);
        EQ_KEY_R = Long.reverse(6485183463413514240L);
        NULL_TOKEN_CODE = Integer.reverse(-1610612736);
        NULL_TOKEN_KEY_T = Long.reverse(7675587416490621966L);
        NULL_TOKEN_KEY = Long.reverse(6485183463413514240L);
        CHARSET_CODE = 100663296 >>> 216 | 100663296 << -216;
        ENC_MASK_W = -1 >>> 75 | -1 << -75;
        KEY_X = Long.reverse(3496246962290801678L);
        ENC_FLAG_A = Integer.reverse(-536870912);
        ENC_MASK_Z = (-1 >>> 122 | -1 << -122) & ~0;
        GZIP_KEY = Long.reverse(3496246962290801678L);
        SEP_SIZE = 64 >>> 195 | 64 << ~195 + 1;
        ENC_MASK_AC = (-1 >>> 51 | -1 << -51) & ~0;
        CHARSET_KEY = Long.reverse(3496246962290801678L);
        GZIP_ERR_CODE = Integer.reverse(-1879048192);
        GZIP_KEY_AF = Long.reverse(7675587416490621966L);
        KEY_LOW = Long.reverse(6485183463413514240L);
        STRING_CACHE_SIZE = Integer.reverse(1342177280);
        ENC_COUNT = 671088640 >>> 122 | 671088640 << -122;
        // Allocation must come after the size fields are set above and before initTables writes
        // into encryptedStrings.
        RequestBodyEncoder.decryptedCache = new String[STRING_CACHE_SIZE];
        RequestBodyEncoder.encryptedStrings = new String[ENC_COUNT];
        RequestBodyEncoder.initTables();
    }

    /**
     * Takes arguments as key, value, key, value and so on. For ("user", "bob", "pw", null) it
     * emits the encoded key, a decoded equals string, then the encoded value, with a decoded
     * separator between pairs; the null value is replaced by a decoded token.
     */
    public static byte[] encodeForm(Object ... args) {
        // An argument list that cannot be split into whole pairs is rejected before any output is
        // built.
        if (args.length % PAIR_STRIDE != 0) {
            throw new IllegalArgumentException(RequestBodyEncoder.decodeSite0(ERR_ODD_ARGS, ERR_MSG_KEY ^ RequestBodyEncoder.ERR_MSG_E));
        }
        StringBuilder sb = new StringBuilder();
        // The loop consumes two arguments per pass: args[i++] reads the key, args[i] the value,
        // and the loop's ++i moves to the next key.
        for (int i = RequestBodyEncoder.FIRST_INDEX; i < args.length; ++i) {
            // A separator goes in only once the builder holds text, so none is placed before the
            // first pair. If the first pair encodes to empty text, no separator follows it.
            if (sb.length() > 0) {
                sb.append(RequestBodyEncoder.decodeSite1(SEP_INDEX, KEY_H ^ ENC_KEY_I));
            }
            // A null key fails at once; toString is used for keys and values, so any object type
            // is accepted.
            Object key = args[i++];
            if (key == null) {
                throw new IllegalArgumentException(RequestBodyEncoder.decodeSite2(ERR_NULL_CODE, ERR_NULL_ARG_KEY ^ ENC_KEY_L));
            }
            Object value = args[i];
            try {
                // Key and value are each passed through URLEncoder with a decoded charset name. An
                // UnsupportedEncodingException means that name was rejected, and it is wrapped as
                // unchecked.
                sb.append(URLEncoder.encode(key.toString(), RequestBodyEncoder.decodeSite6(KEY_CODE_M & ENC_CODE_N, CHARSET_NAME_CODE))).append(RequestBodyEncoder.decodeSite5(EQ_SEP_CODE, EQ_KEY ^ EQ_KEY_R)).append(URLEncoder.encode(value == null ? RequestBodyEncoder.decodeSite3(NULL_TOKEN_CODE, NULL_TOKEN_KEY_T ^ NULL_TOKEN_KEY) : value.toString(), RequestBodyEncoder.decodeSite4(CHARSET_CODE & ENC_MASK_W, KEY_X)));
            }
            catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        // No arguments gives an empty array; the encoded text is always returned as UTF-8 bytes.
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Sets a decoded property name and value on the Downloader before compressing, then returns
     * the GZIP form of body.
     */
    public static byte[] gzipBody(Downloader http, byte[] body) {
        http.setProperty(RequestBodyEncoder.decodeSite7(ENC_FLAG_A & ENC_MASK_Z, GZIP_KEY), RequestBodyEncoder.decodeSite8(SEP_SIZE & ENC_MASK_AC, CHARSET_KEY));
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // try-with-resources closes the GZIP stream before toByteArray runs, and closing
            // writes the GZIP trailer; reading baos inside that block would return incomplete
            // data.
            try (GZIPOutputStream gzip = new GZIPOutputStream(baos)) {
                gzip.write(body);
            }
            return baos.toByteArray();
        }
        catch (IOException e) {
            // I/O errors are wrapped with a decoded message and the original exception as cause.
            throw new RuntimeException(RequestBodyEncoder.decodeSite9(GZIP_ERR_CODE, GZIP_KEY_AF ^ KEY_LOW), e);
        }
    }

    /**
     * Same checked-exception passthrough as CallSiteLinker.pass, used by initTables.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Decodes a string through the call site in cell 0. The first call links it via site; later
     * calls reuse it, and a failed link is cached and rethrown by get.
     */
    private static String decodeSite0(int i, long l) {
        CallSiteLinker cached = CallSiteLinker.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(0, CallSiteLinker.site(RequestBodyEncoder.bootstrapHandle(), MethodHandles.lookup(), "", RequestBodyEncoder.decryptType()), null);
            } catch (LinkageError le) {
                cached = CallSiteLinker.keep(0, null, le);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long)String, which site checks
            // against decryptType when linking.
            return (String)((CallSite)cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Lazily resolves and caches the bootstrap handle in cell 1. A reflective failure is stored as
     * the matching LinkageError, so every later call throws the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cached = CallSiteLinker.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(RequestBodyEncoder.class, "", RequestBodyEncoder.bootstrapType()), null);
            } catch (ReflectiveOperationException reflection) {
                cached = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflection));
            } catch (LinkageError le) {
                cached = CallSiteLinker.keep(1, null, le);
            }
        }
        return (MethodHandle)cached.get();
    }

    /**
     * Bootstrap shape (Lookup, String, MethodType) returning Object, used to find the bootstrap
     * handle.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shape (int, long)String, shared by every decodeSite call site; both the link-time check in
     * site and the invokeExact calls rely on it.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy link-and-invoke pattern as decodeSite0, using cell 2; encodeForm uses it for the
     * pair separator.
     */
    private static String decodeSite1(int i, long l) {
        CallSiteLinker cached = CallSiteLinker.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(2, CallSiteLinker.site(RequestBodyEncoder.bootstrapHandle(), MethodHandles.lookup(), "", RequestBodyEncoder.decryptType()), null);
            } catch (LinkageError le) {
                cached = CallSiteLinker.keep(2, null, le);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 3; supplies the message for a null key in encodeForm.
     */
    private static String decodeSite2(int i, long l) {
        CallSiteLinker cached = CallSiteLinker.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(3, CallSiteLinker.site(RequestBodyEncoder.bootstrapHandle(), MethodHandles.lookup(), "", RequestBodyEncoder.decryptType()), null);
            } catch (LinkageError le) {
                cached = CallSiteLinker.keep(3, null, le);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 4; supplies the token that replaces a null value in encodeForm.
     */
    private static String decodeSite3(int i, long l) {
        CallSiteLinker cached = CallSiteLinker.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(4, CallSiteLinker.site(RequestBodyEncoder.bootstrapHandle(), MethodHandles.lookup(), "", RequestBodyEncoder.decryptType()), null);
            } catch (LinkageError le) {
                cached = CallSiteLinker.keep(4, null, le);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 5; supplies the charset name for encoding values.
     */
    private static String decodeSite4(int i, long l) {
        CallSiteLinker cached = CallSiteLinker.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(5, CallSiteLinker.site(RequestBodyEncoder.bootstrapHandle(), MethodHandles.lookup(), "", RequestBodyEncoder.decryptType()), null);
            } catch (LinkageError le) {
                cached = CallSiteLinker.keep(5, null, le);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 6; supplies the string placed between each key and its value.
     */
    private static String decodeSite5(int i, long l) {
        CallSiteLinker cached = CallSiteLinker.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(6, CallSiteLinker.site(RequestBodyEncoder.bootstrapHandle(), MethodHandles.lookup(), "", RequestBodyEncoder.decryptType()), null);
            } catch (LinkageError le) {
                cached = CallSiteLinker.keep(6, null, le);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 7; supplies the charset name for encoding keys.
     */
    private static String decodeSite6(int i, long l) {
        CallSiteLinker cached = CallSiteLinker.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(7, CallSiteLinker.site(RequestBodyEncoder.bootstrapHandle(), MethodHandles.lookup(), "", RequestBodyEncoder.decryptType()), null);
            } catch (LinkageError le) {
                cached = CallSiteLinker.keep(7, null, le);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 8; supplies the property name that gzipBody sets on the Downloader.
     */
    private static String decodeSite7(int i, long l) {
        CallSiteLinker cached = CallSiteLinker.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(8, CallSiteLinker.site(RequestBodyEncoder.bootstrapHandle(), MethodHandles.lookup(), "", RequestBodyEncoder.decryptType()), null);
            } catch (LinkageError le) {
                cached = CallSiteLinker.keep(8, null, le);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 9; supplies the property value that gzipBody sets.
     */
    private static String decodeSite8(int i, long l) {
        CallSiteLinker cached = CallSiteLinker.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(9, CallSiteLinker.site(RequestBodyEncoder.bootstrapHandle(), MethodHandles.lookup(), "", RequestBodyEncoder.decryptType()), null);
            } catch (LinkageError le) {
                cached = CallSiteLinker.keep(9, null, le);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 10, the last slot in cells; supplies gzipBody's I/O error message.
     */
    private static String decodeSite9(int i, long l) {
        CallSiteLinker cached = CallSiteLinker.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(10, CallSiteLinker.site(RequestBodyEncoder.bootstrapHandle(), MethodHandles.lookup(), "", RequestBodyEncoder.decryptType()), null);
            } catch (LinkageError le) {
                cached = CallSiteLinker.keep(10, null, le);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
}
