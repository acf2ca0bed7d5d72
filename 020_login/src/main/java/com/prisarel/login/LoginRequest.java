/*
 * Carries one login attempt: the optional account, username, session token, context, login-start
 * packet, optional signature verifier and payload, plus a mutable handler; Lombok supplies
 * getters, a setter for handler and a constructor over the final fields. Class initialization
 * fills one Base64 slot, then siteCall links a call site through bootstrapHandle and bootstrap
 * whose target is the static method a, which DES-decrypts that slot and caches the text. The text
 * names LOGIN_SESSION_KEY. CallSiteLinkage stores each linked handle or its failure once, so later
 * calls reuse it.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.SneakyThrows;

@Getter
@Setter
@RequiredArgsConstructor
public class LoginRequest {
    public static final AttributeKey<LoginRequest> LOGIN_SESSION_KEY;
    /**
     * Ciphertext slots and their decrypted cache share an index; both arrays hold one slot, so
     * only index 0 is valid, and a cache slot stays null until first decrypted.
     */
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static long decodeKey;
    private static long cipherKey;
    private static int encodedStringCount = 1;
    private static int siteSeed = 0;
    private static int stringCacheSize = 1;

    @Nullable
    private final Account session;
    private final String username;
    private final String sessionToken;
    private final Object context;
    private final WrapperLoginClientLoginStart loginStart;
    private EncryptedEntry handler;
    
    @Nullable
    private final SignatureVerifier profile;
    @Nullable
    private final byte[] payload;

    /**
     * Copies every final field and swaps in the new payload; handler is not passed on, so the copy
     * starts with a null handler.
     */
    public LoginRequest withPayload(byte[] payload) {
        return new LoginRequest(session, username, sessionToken, context, loginStart, profile, payload);
    }

    @SneakyThrows
    private static void initEncodedStrings() {
        initCipher();
        // The loop bound is 1, so only case 0 runs and fills slot 0.
        for (int i = 0; i < 1; i++) {
            switch (i) {
                case 0:
                    encodedStrings[0] = StringDecoder7.A("", (byte) 51, 65);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.F("", (byte) 51, 70);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.A("", (byte) 51, 65);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.B("", (byte) 51, 66);
                    break;
            }
        }
    }

    // Looked up by name ("a") from bootstrap, so the name must stay.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is mixed with fixed constants, so the same input always gives the same
        // DES key.
        key ^= 7L ^ 0x6c7e94b61af39d65L;
        // Decrypts only on the first request for an index; later calls return the cached text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 102, 69));
            }
            // Big-endian split: byte i is the top 8 bits after shifting left by i*8, so
            // 0x0102030405060708 gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the slot is Base64-decoded, decrypted and read as
            // UTF-8.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @SneakyThrows
    private static void initCipher() {
        // Repeats a()'s key derivation with a fixed key; via @SneakyThrows, any failure here
        // escapes class initialization before slot 0 is filled.
        decodeKey = -4579003361324840147L;
        long key = decodeKey ^ 0x6c7e94b61af39d65L;
        Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
        }
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
    }

    /**
     * Wraps the static method found by name in a MutableCallSite, adapted by asType to the
     * requested type; lookup failures become a RuntimeException carrying the name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup e, String key, MethodType type) {
        try {
            return new MutableCallSite(e.findStatic(LoginRequest.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 61, 70), LoginRequest.class.getClassLoader())).asType(type));
        } catch (Exception e1) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 61, 67) + key + StringDecoder7.D("", (byte) 61, 68) + type.toString(), e1);
        }
    }

    // Links the call site once, caches it in cell 0, then invokes its target.
    private static String siteCall(int i, long siteKey) {
        // Cell 0 holds either the linked call site or the LinkageError from linking; get()
        // rethrows a stored error, so a failed link fails every later call the same way.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape that decryptType declares, hence
            // the String cast and primitive arguments.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, siteKey);
        } catch (Throwable thrown) {
            // Rethrows the throwable unwrapped, checked ones included.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Same once-only caching as siteCall, in cell 1; reflective failures are turned into
        // matching LinkageErrors first.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginRequest.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class,
                                                                    MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    static {
        // Arrays must exist before slot 0 is written, and slot 0 must be filled before siteCall
        // decrypts index siteSeed with this key.
        cipherKey = Long.reverse(6112395592962944515L);
        decodedStrings = new String[stringCacheSize];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
        LOGIN_SESSION_KEY = AttributeKeys.attributeKey(siteCall(siteSeed, cipherKey));
    }

    /**
     * Holds either a linked value or the error from linking it; cells has two slots, 0 for the
     * call site and 1 for the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object obj, LinkageError linkageError) {
            value = obj;
            error = linkageError;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell, so racing threads all return
            // whichever entry landed first.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Passes lookup, name and type to the bootstrap; a result that is not a CallSite, or whose
         * target type differs from arguments[2], is rejected. Errors pass through, and anything
         * else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires at least two parameters with Lookup first, then runs the bootstrap result
         * through identity of class arguments[2], which checks it against that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * An existing LinkageError cause is returned unchanged; otherwise the exception type picks
         * the error subclass, defaulting to IncompatibleClassChangeError, with the original cause
         * kept.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) e = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) e = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) e = new NoSuchFieldError(cause.getMessage());
            e.initCause(cause.getCause() == null ? cause : cause.getCause());
            return e;
        }

        /**
         * T is inferred as RuntimeException at the call site, so checked throwables leave
         * undeclared; the return type lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
