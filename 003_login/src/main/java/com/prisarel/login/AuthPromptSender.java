/*
 * Builds and queues two player messages for a login flow: a prompt, and a result that carries
 * whether authentication succeeded. Each message is an Object array whose size, slot positions and
 * message id come from static fields computed once in the static initializer. Its text parts come
 * through cached call sites that all route to the DES-decrypting method a. That method reads
 * ciphertexts that loadStrings places in the encrypted table during class initialization, and
 * keeps each plaintext in the decrypted table so later calls reuse it. CallSiteCache holds the
 * linked call sites and the bootstrap handle, including any linking failure.
 */
package com.prisarel.login;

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

public class AuthPromptSender
extends BaseHandler {
    private static int resultValue;
    private static int resultKeyIndex;
    private static String[] decrypted;
    private static long resultKeySalt;
    private static long resultDetailSaltMask;
    private final SessionCast config;
    private static int resultFlagIndex;
    private static int resultDetailIndex;
    private static int promptKeySlot;
    private static int promptMessageId;
    private static long resultDetailSalt;
    private static int promptValue;
    private static int promptKeyIndex;
    private static long promptKeySalt;
    private static String[] encrypted;
    private static int decryptedSize;
    private static int resultValueIndex;
    private static int encryptedSize;
    private static int resultKeySlotMask;
    private static int resultArgCount;
    /**
     * Rotating 2^29 right by 29 gives 1, and the left half shifts by 3 to 2^32, which overflows to
     * 0, so the result message id is 1.
     */
    private static int resultMessageId = (536870912 >>> 29 | 536870912 << -29) & ~0;
    private static int promptArgCount;
    private static long seed;
    private static int resultDetailSlot;
    private static int promptValueIndex;
    private static int resultKeySlot;

    static {
        // Each value is a bit reversal or a rotation. For example, reversing 536870912 (bit 29)
        // gives bit 2, so 4 result slots. Reversing -1073741824 (bits 31 and 30) gives 3, the last
        // of those slots. Shift counts are taken mod 32, so for the prompt arg count 16 >>> 131
        // acts as 16 >>> 3 = 2, and 16 << 29 overflows to 0.
        resultArgCount = Integer.reverse(536870912);
        resultKeyIndex = Integer.reverse(0);
        resultKeySlot = 0 >>> 238 | 0 << ~238 + 1;
        resultKeySlotMask = (-1 >>> 146 | -1 << -146) & ~0;
        resultKeySalt = Long.reverse(-3425561087725101428L);
        resultValueIndex = Integer.reverse(Integer.MIN_VALUE);
        resultValue = 0 >>> 1 | 0 << ~1 + 1;
        resultDetailIndex = Integer.reverse(1073741824);
        resultDetailSlot = Integer.reverse(Integer.MIN_VALUE);
        resultDetailSalt = Long.reverse(-4290252216180236660L);
        resultDetailSaltMask = Long.reverse(1441151880758558720L);
        resultFlagIndex = Integer.reverse(-1073741824);
        promptMessageId = Integer.reverse(Integer.MIN_VALUE);
        promptArgCount = (16 >>> 131 | 16 << -131) & ~0;
        promptKeyIndex = Integer.reverse(0);
        promptKeySlot = (536870912 >>> 188 | 536870912 << -188) & ~0;
        promptKeySalt = Long.reverse(-3425561087725101428L);
        promptValueIndex = Integer.reverse(Integer.MIN_VALUE);
        promptValue = Integer.reverse(Integer.MIN_VALUE);
        decryptedSize = 3145728 >>> 212 | 3145728 << ~212 + 1;
        encryptedSize = (24576 >>> 237 | 24576 << ~237 + 1) & ~0;
        // Both tables come out with 3 entries: 3145728 is 3 * 2^20, shifted right by 212 mod 32 =
        // 20, while the left-shifted half overflows to 0. The tables are parallel, indexed by the
        // same slot.
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        // Must run after both arrays exist, since loadStrings writes into encrypted.
        loadStrings();
    }

    public AuthPromptSender(ConditionalScheduler api) {
        super(api);
        // The context must be a SessionCast, or this cast throws ClassCastException.
        this.config = (SessionCast)api.getContext();
    }

    // Bootstrap that links the call sites to the string decryption method.
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        // Looks up a static method of this class by a name built from bytes and a descriptor from
        // StringDecoder7, adapts it to the call site's type with asType, and wraps it in a
        // MutableCallSite. The name argument only feeds the error message, so every caller gets
        // the same target.
        try {
            return new MutableCallSite(caller.findStatic(AuthPromptSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04f3\u0515\u0517\u04f7\u051b\u053a\u0532\u0548\u0534\u0503\u0541\u0537\u0545\u053f\u0508\u052d\u054f\u054e\u0546\u054c\u0546\u051b", (byte)15, 69), AuthPromptSender.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("\u0100\u010d\u010c\u00cf\u010f\u010b\u0106\u010f\u011a\u0109\u00d6\u0114\u0118\u0111\u0114\u011a\u00dc\u0457\u0467\u0444\u0477\u0479\u0467\u0475\u046f\u0479\u0472\u044b\u00f3", (byte)15, 65) + name + StringDecoder7.C("\u041c", (byte)15, 67) + type.toString(), ex);
        }
    }

    // Fills the table of encrypted strings.
    private static void loadStrings() {
        try {
            // The key is the seed XORed with a fixed mask; a applies the same mask to its salt.
            seed = 3565018607042670115L;
            long key = seed ^ 0xD56059453845CA08L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (21 + 48), (byte) (20 + 63),
                    (byte) (21 + 26), (byte) (30 + 37), (byte) (45 + 21), (byte) (18 + 49), (byte) (20 + 27),
                    (byte) (5 + 75), (byte) (25 + 50), (byte) (64 + 3), (byte) (25 + 58), (byte) (26 + 27),
                    (byte) (40 + 40), 97, (byte) (26 + 74), (byte) (78 + 22), (byte) (17 + 88), (byte) (99 + 11),
                    (byte) (16 + 87)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (35 + 33), 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Spreads the 64-bit key into 8 bytes, highest first. Byte i is moved to the top by a
            // left shift of 8*i, then brought down by 56; for i = 1 this yields bits 55..48.
            keyBytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                ++i;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero 8-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With n = 1 the loop runs only case 0, so encrypted ends up holding that case's three
            // Base64 texts; the other cases are never reached.
            int n = 1;
            i = 0;
            while (i < n) {
                switch (i) {
                    case 0: {
                        encrypted[0] = StringDecoder7.F("\u0517\u0507\u04fb\u0500\u051e\u0513\u04fc\u0545\u051e\u0517\u0507\u050d", (byte)9, 70);
                        encrypted[1] = StringDecoder7.C("\u0437\u0422\u041c\u044b\u0422\u044d\u0420\u0426\u041b\u0432\u042b\u0444\u040c\u042f\u0448\u0432\u0415\u0431\u0411\u0429\u0419\u0430\u0455\u042d\u041f\u042e\u042e\u043f\u043b\u0426\u0462\u0449", (byte)9, 67);
                        encrypted[2] = StringDecoder7.F("\u0517\u0507\u04fb\u0500\u051e\u0513\u04fc\u0545\u051e\u0517\u0507\u050d", (byte)9, 70);
                        break;
                    }
                    case 1: {
                        encrypted[0] = StringDecoder7.D("\u0424\u0426\u0403\u041b\u0422\u0443\u043f\u044a\u041f\u0424\u043b\u0413\u0420\u0434\u042c\u0437\u044c\u0419\u0415\u045d\u0430\u0426\u0423\u0424", (byte)9, 68);
                        encrypted[1] = StringDecoder7.F("\u052c\u0517\u0511\u0540\u0517\u0542\u0515\u051b\u0510\u0527\u0520\u0539\u0501\u0524\u053d\u0527\u050a\u0526\u0506\u051e\u050e\u052a\u054f\u0507\u052a\u0535\u050f\u0542\u054b\u0523\u0530\u0552", (byte)9, 70);
                        encrypted[2] = StringDecoder7.D("\u0439\u043a\u0448\u041c\u042a\u0422\u0425\u0440\u042c\u0424\u043e\u041d\u0414\u0443\u0420\u0436\u0446\u0444\u0417\u0450\u044b\u044c\u0423\u0424", (byte)9, 68);
                        break;
                    }
                    case 2: {
                        encrypted[0] = StringDecoder7.A("\u00eb\u00bd\u00f8\u010d\u010e\u00c5\u00d0\u00fc\u0103\u010b\u0106\u00d9", (byte)9, 65);
                        break;
                    }
                    case 4: {
                        encrypted[0] = StringDecoder7.E("\u052f\u0509\u0538\u052c\u0500\u050e\u04fd\u0515\u0505\u0516\u0526\u0521\u0547\u0536\u051a\u052c\u0517\u053a\u0531\u0550\u0532\u052b\u0518\u0519", (byte)9, 69);
                        break;
                    }
                    default:
                        break;
                }
                ++i;
            }
        }
        catch (Throwable $t) {
            // Any failure, checked or not, leaves the static initializer unchanged through
            // rethrow, so class initialization fails.
            throw AuthPromptSender.rethrow($t);
        }
    }

    @Override
    public void sendPrompt(AuthPlayer authPlayer, PlayerSession session) {
        // Builds a two-slot payload and enqueues it for the player under message id 1. Slot 0
        // holds the decrypted text at index 2 (2^29 rotated right by 28). Slot 1 holds the int 1,
        // boxed as Integer.
        HandleRegistryImpl server = this.config.getSettings();
        Object[] args = new Object[promptArgCount];
        args[promptKeyIndex] = decryptPromptKey(promptKeySlot, promptKeySalt);
        args[promptValueIndex] = promptValue;
        server.enqueue(authPlayer, promptMessageId, args);
    }

    @Override
    public void sendResult(AuthPlayer authPlayer, PlayerSession session, boolean auth) {
        // Fills all four result slots: 0 gets the text at index 0, 1 the int 0, 2 the text at
        // index 1, and 3 the auth flag boxed as Boolean. The key slot is masked with -1, which
        // leaves it unchanged. The detail salt is XORed with a mask before it reaches a.
        HandleRegistryImpl server = this.config.getSettings();
        Object[] args = new Object[resultArgCount];
        args[resultKeyIndex] = decryptResultKey(resultKeySlot & resultKeySlotMask, resultKeySalt);
        args[resultValueIndex] = resultValue;
        args[resultDetailIndex] = decryptResultDetail(resultDetailSlot, resultDetailSalt ^ resultDetailSaltMask);
        args[resultFlagIndex] = auth;
        server.enqueue(authPlayer, resultMessageId, args);
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Turns the salt into the DES key by XOR with 40 and then with the mask loadStrings uses.
        // The result must equal the key the ciphertext at n was made with, or the plaintext will
        // not match.
        long l2 = l;
        l = l2 ^ 40L;
        l2 = l ^ 0xD56059453845CA08L;
        // The cache check is not locked, so two threads may both decrypt one entry, each storing
        // equal text. n must be below 3 and encrypted[n] non-null, or the Base64 decode throws.
        if (decrypted[n] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (34 + 34), (byte) (61 + 8), (byte) (36 + 47),
                        (byte) (45 + 2), (byte) (27 + 40), (byte) (10 + 56), (byte) (37 + 30), (byte) (5 + 42), 80,
                        (byte) (15 + 60), (byte) (32 + 35), (byte) (69 + 14), (byte) (8 + 45), 80, (byte) (2 + 95),
                        (byte) (99 + 1), (byte) (98 + 2), (byte) (33 + 72), (byte) (29 + 81), (byte) (40 + 63)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (64 + 5), 83}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u0108\u0115\u0114\u00d7\u0117\u0113\u010e\u0117\u0122\u0111\u00de\u011c\u0120\u0119\u011c\u0122\u00e4\u045f\u046f\u044c\u047f\u0481\u046f\u047d\u0477\u0481\u047a\u0453", (byte)19, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l2 >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(l2 << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the bytes as UTF-8.
            decrypted[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[n])), StandardCharsets.UTF_8);
        }
        return decrypted[n];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptPromptKey(int index, long n) {
        // On first use, links cell 0 by running the bootstrap with this class's lookup, a name and
        // the (int, long) String type. It then calls the call site's current target with
        // invokeExact, which needs exactly int and long arguments. A LinkageError while linking is
        // cached, so every later call rethrows it instead of retrying.
        CallSiteCache outer;
        if ((outer = CallSiteCache.cells.get(0)) == null) {
            try {
                outer = CallSiteCache.store(0, CallSiteCache.link(AuthPromptSender.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", AuthPromptSender.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                outer = CallSiteCache.store(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)outer.get()).getTarget().invokeExact(index, n);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves c once into cell 1. Reflective failures are turned into a matching LinkageError by
     * toError and cached like linking errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache outer;
        if ((outer = CallSiteCache.cells.get(1)) == null) {
            try {
                outer = CallSiteCache.store(1, MethodHandles.lookup().findStatic(AuthPromptSender.class, "c", AuthPromptSender.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                outer = CallSiteCache.store(1, null, CallSiteCache.toError(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                outer = CallSiteCache.store(1, null, linkageError);
            }
        }
        return (MethodHandle)outer.get();
    }

    /**
     * Must match c's signature (Lookup, String, MethodType) returning Object, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] arrclass = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arrclass);
    }

    /**
     * The (int, long) to String type that link checks each call site's target against.
     */
    private static MethodType decryptType() {
        Class<?>[] arrclass = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, arrclass);
    }

    /**
     * Same as decryptPromptKey but cached in cell 2. Each accessor links its own call site, though
     * all route to the same target.
     */
    private static String decryptResultKey(int index, long n) {
        CallSiteCache outer;
        if ((outer = CallSiteCache.cells.get(2)) == null) {
            try {
                outer = CallSiteCache.store(2, CallSiteCache.link(AuthPromptSender.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", AuthPromptSender.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                outer = CallSiteCache.store(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)outer.get()).getTarget().invokeExact(index, n);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 3 and a different name, which c only puts into its error message, so the target is
     * the same.
     */
    private static String decryptResultDetail(int index, long n) {
        CallSiteCache outer;
        if ((outer = CallSiteCache.cells.get(3)) == null) {
            try {
                outer = CallSiteCache.store(3, CallSiteCache.link(AuthPromptSender.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", AuthPromptSender.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                outer = CallSiteCache.store(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)outer.get()).getTarget().invokeExact(index, n);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Holds one linked value or one failure per cell. Cells 0, 2 and 3 serve the three accessors'
     * call sites, and cell 1 serves the bootstrap handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first store win. A racing thread's entry is dropped and
            // it returns the winner's, so all callers share one value per cell.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on each call and never retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type). It then checks that the result is a
         * CallSite whose target type equals arguments[2], the requested type. Errors pass through;
         * other throwables are wrapped in BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object linkage = bootstrap.invokeWithArguments(arguments);
                if (!(linkage instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)linkage).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return linkage;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires the bootstrap to take at least two parameters with a Lookup first. It runs the
         * bootstrap and passes the result through an identity handle for the class in
         * arguments[2], which converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns a LinkageError already wrapped as the cause if there is one. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their Error
         * counterparts, falling back to IncompatibleClassChangeError. It then attaches the
         * exception's own cause, or the exception itself when it has none.
         */
        static LinkageError toError(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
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
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
