/*
 * Checks a login token against a stored hash: verify reads the expected hash from a JSON object
 * under a field name decrypted at run time, then hashes prefix, salt, the adjusted token and
 * suffix together and compares the two. The field name is kept Base64-encoded and encrypted in
 * encryptedStrings, which the static initializer fills, and a() decrypts it lazily when reached
 * through a method-handle call site built in callSite. CallSiteLinker caches that call site and
 * its bootstrap handle in a two-slot atomic array, so linking happens once, and a linking failure
 * is stored and rethrown on every later call.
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

/**
 * Lombok generates a constructor taking prefix and suffix in declaration order, and getters for
 * them.
 */
@AllArgsConstructor @Getter
public class SignatureVerifier {

    /**
     * Lazily filled plaintexts, indexed like encryptedStrings; a null slot means that string has
     * not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static String[] encryptedStrings;

    private final String prefix;

    private final String suffix;

    /**
     * Reversing zero gives zero, so verify reads slot 0 of both string arrays.
     */
    private static int keyIndex = Integer.reverse(0);

    /**
     * Seed that initStrings XORs with a constant to form a key.
     */
    private static long cipherKey;

    private static int encryptedCount = 1;
    /**
     * Both counts are 1, since reversing Integer.MIN_VALUE moves its lone top bit to bit 0; these
     * initializers run before the static block, which sizes the arrays from them.
     */
    private static int decryptedCount = Integer.reverse(Integer.MIN_VALUE);

    private static long keyA = Long.reverse(-2316509583220962293L);
    /**
     * Long.reverse(Long.MIN_VALUE) is 1; verify XORs it into the key it passes and a() XORs it out
     * again, so the two cancel.
     */
    private static long resetKeyA = Long.reverse(Long.MIN_VALUE);

    /**
     * Shift counts are taken mod 32, so this rotates 984 right by 3: 984 >>> 3 is 123, and 984 <<
     * 29 is 0 because the low three bits of 984 are zero, giving 123, the char code verify puts
     * before the token.
     */
    private static int keyIndexA = (984 >>> 163 | 984 << -163) & ~0;
    /**
     * Reversing 0x0A000000 moves bits 25 and 27 to bits 6 and 4, giving 80, the number of leading
     * token characters verify drops.
     */
    private static int resetKeyIndexA = Integer.reverse(167772160);

    /**
     * Rotating or reversing zero yields zero, so this and the following start indices are all 0
     * and each arraycopy reads its source from the start.
     */
    private static int startIndexA = (0 >>> 196 | 0 << -196) & ~0;
    private static int resetStartIndexA = 0 >>> 223 | 0 << ~223 + 1;

    private static int startIndexA2 = Integer.reverse(0);

    private static int startIndexA3 = Integer.reverse(0);

    private static int startIndexA4 = Integer.reverse(0);

    static {
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    public boolean verify(JSONObject object, String token, byte[] salt) {
        String s = object.getString(callSite(keyIndex, keyA ^ resetKeyA));
        // The token needs at least 80 characters or substring throws
        // StringIndexOutOfBoundsException; an 85-character token leaves 5, and the prepended char
        // makes a 6-character payload.
        byte[] payload = (((char) keyIndexA) + token.substring(resetKeyIndexA)).getBytes(StandardCharsets.UTF_8);
        byte[] prefixBytes = this.prefix.getBytes(StandardCharsets.UTF_8);
        byte[] suffixBytes = this.suffix.getBytes(StandardCharsets.UTF_8);
        // Layout is prefix, salt, payload, suffix; each arraycopy writes at the sum of the lengths
        // before it, and the first offset is zero.
        byte[] result = new byte[prefixBytes.length + salt.length + payload.length + suffixBytes.length];
        System.arraycopy(prefixBytes, startIndexA, result, resetStartIndexA, prefixBytes.length);
        System.arraycopy(salt, startIndexA2, result, prefixBytes.length, salt.length);
        System.arraycopy(payload, startIndexA3, result, prefixBytes.length + salt.length, payload.length);
        System.arraycopy(suffixBytes, startIndexA4, result, prefixBytes.length + salt.length + payload.length, suffixBytes.length);
        // The digest of the whole concatenation is compared with the stored string using equals,
        // so a change in any of the four parts makes verify return false.
        return Digester.DEFAULT.hash(result).equals(s);
    }

    /**
     * Finds the static decryption method, adapts it with asType to the requested (int, long)String
     * type and wraps it in a MutableCallSite; a lookup or adaptation failure becomes a
     * RuntimeException carrying the method name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String method, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            SignatureVerifier.class,
                            // resolves the static decryption method by its name
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 103, 70), SignatureVerifier.class.getClassLoader())
                    ).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 103, 67) + method + StringDecoder7.A("", (byte) 103, 65) + type.toString(), e);
        }
    }

    /**
     * Any failure here, checked or not, is rethrown unchanged through rethrow, so the class fails
     * to initialize instead of leaving encryptedStrings empty.
     */
    private static void initStrings() {
        try {
            {
                SignatureVerifier.cipherKey = -3444749393648395269L;
                long keyA = SignatureVerifier.cipherKey ^ 0x8b235e10e4f480d1L;

                Cipher cipherA = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                SecretKeyFactory factoryA = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                byte[] keyBytesA = new byte[8];
                keyBytesA[0] = (byte) (keyA >>> 56);
                for (int i = 1; i < 8; i++)
                    keyBytesA[i] = (byte) (keyA << (i * 8) >>> 56);
                cipherA.init(Cipher.DECRYPT_MODE, factoryA.generateSecret(new DESKeySpec(keyBytesA)), new IvParameterSpec(new byte[8]));

                int index = 1;

                // index is 1, so the body runs once with i = 0 and fills the only slot.
                for (int i = 0; i < index; i++)
                    switch (i) {
                        case 0: {
                            encryptedStrings[0] = StringDecoder7.C("", (byte) 21, 67);
                            break;
                        }
                        case 1: {
                            encryptedStrings[0] = StringDecoder7.B("", (byte) 21, 66);
                            break;
                        }
                        case 2: {
                            encryptedStrings[0] = StringDecoder7.E("", (byte) 21, 69);
                            break;
                        }
                        case 4: {
                            encryptedStrings[0] = StringDecoder7.B("", (byte) 21, 66);
                            break;
                        }
                        default:
                            break;
                    }
            }
        } catch (Throwable e) {
            throw SignatureVerifier.rethrow(e);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, escape without a throws
     * clause; it never returns, and the RuntimeException return type only lets callers write throw
     * rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // name is resolved reflectively by bootstrap
    private static String a(int startIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed in still carries resetKeyA, so XOR-ing it again removes it before the
        // constant is mixed in.
        long keyA = key ^ SignatureVerifier.resetKeyA ^ 0x8b235e10e4f480d1L;
        // Only the first request for a slot decrypts; later calls return the cached plaintext.
        if (SignatureVerifier.decryptedCache[startIndex] == null) {
            Cipher cipherA;
            SecretKeyFactory factoryA;
            try {
                cipherA = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factoryA = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 28, 68));
            }

            byte[] keyBytesA = new byte[8];
            // The 64-bit key becomes 8 bytes, most significant first: byte 0 is the top 8 bits,
            // and for i of 1 or more, shifting left by 8i then right by 56 keeps bits 63-8i down
            // to 56-8i.
            keyBytesA[0] = (byte) (keyA >>> 56);

            for(int i = 1; i < 8; ++i) {
                keyBytesA[i] = (byte) (keyA << i * 8 >>> 56);
            }

            cipherA.init(Cipher.DECRYPT_MODE, factoryA.generateSecret(new DESKeySpec(keyBytesA)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted in one doFinal call and read as UTF-8;
            // a wrong key or corrupt text makes doFinal throw BadPaddingException or
            // IllegalBlockSizeException, which this method declares.
            decryptedCache[startIndex] = new String(cipherA.doFinal(Base64.getDecoder().decode(encryptedStrings[startIndex])), StandardCharsets.UTF_8);
        }

        return decryptedCache[startIndex];
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle; a failed lookup is cached as well, as a LinkageError
        // that get rethrows on each call.
        CallSiteLinker link = CallSiteLinker.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                SignatureVerifier.class,
                                "",
                                SignatureVerifier.bootstrapType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException rex) {
                // failure turns the reflective exception into a matching LinkageError, so a slot
                // only ever stores one error type.
                link = CallSiteLinker.keep(1, null, CallSiteLinker.failure(rex));
            } catch (LinkageError lerr) {
                link = CallSiteLinker.keep(1, null, lerr);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's own signature, (Lookup, String, MethodType) returning Object, which
        // findStatic needs for an exact match.
        Class<?>[] paramTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, paramTypes);
    }

    private static String callSite(int keyB, long keyA) {
        // Slot 0 caches the linked CallSite, built on first use by calling the bootstrap handle
        // with this class's lookup and the type from decryptType.
        CallSiteLinker link = CallSiteLinker.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(
                        0,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError lerr) {
                link = CallSiteLinker.keep(0, null, lerr);
            }
        }
        try {
            // invokeExact needs the call's static type to equal the target's (int, long)String
            // exactly, so the cast to String here is part of that type; without it the call throws
            // WrongMethodTypeException.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(keyB, keyA);
        } catch (Throwable th) {
            // pass rethrows whatever the target threw, checked decryption exceptions included,
            // without wrapping.
            throw CallSiteLinker.pass(th);
        }
    }

    private static MethodType decryptType() {
        Class<?>[] paramTypes = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, paramTypes);
    }

    private static final class CallSiteLinker {

        /**
         * Two slots: 0 for the decryption CallSite, 1 for the bootstrap MethodHandle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageError failure(ReflectiveOperationException rex) {
            // A LinkageError already in the cause is returned as is; otherwise an error mirroring
            // the reflective type is built, later checks overriding earlier ones, with
            // IncompatibleClassChangeError as the fallback.
            if (rex.getCause() instanceof LinkageError) {
                return (LinkageError) rex.getCause();
            }
            LinkageError lerr = new IncompatibleClassChangeError(rex.getMessage());
            if (rex instanceof IllegalAccessException) {
                lerr = new IllegalAccessError(rex.getMessage());
            }
            if (rex instanceof NoSuchMethodException) {
                lerr = new NoSuchMethodError(rex.getMessage());
            }
            if (rex instanceof NoSuchFieldException) {
                lerr = new NoSuchFieldError(rex.getMessage());
            }
            lerr.initCause(rex.getCause() != null ? rex.getCause() : rex);
            return lerr;
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            // compareAndSet from null means the first stored result wins; a thread that loses the
            // race gets the winner's entry from the following get, so all callers share one value
            // or one error.
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                // The bootstrap must return a CallSite whose target type equals args[2], the
                // requested MethodType, or linking fails.
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error err) {
                throw err;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Same unchecked rethrow as in the outer class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }

        static {
            // Both slots start null, which keep's compareAndSet depends on to store the first
            // result.
            cells = new AtomicReferenceArray<CallSiteLinker>(2);
        }
    }
}
