/*
 * Holds a set of public constants, three of them strings recovered from Base64 ciphertext when the
 * class loads. The static initializer computes the int and long fields, allocates the cache and
 * ciphertext tables, fills the ciphertexts through initTables, and then resolves each string.
 * Resolution goes through a call site built by the bootstrap method c, which targets the
 * decrypting method a, and then invokes it with an index and a key. The nested CallSiteLinker
 * keeps each linked site, or the error raised while linking, in a shared atomic array, so a slot
 * is linked once and reused afterwards.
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

public class StringCrypto {
    private static int noneMode;

    private static int encodedSize;

    public static final int MODE_REGISTER;

    private static int extraMode;

    public static final int MODE_LAST;

    private static int resetMode;

    private static int registerMode;

    private static long clientKey;

    public static final int MODE_NONE;

    private static long keySeed;

    private static int cacheSize = 192 >>> 198 | 192 << ~198 + 1;

    public static final String sampleText;

    public static final String serverText;

    public static final int MODE_EXTRA;

    private static int altMode;

    public static final int MODE_SYNC;

    private static long sampleKey;

    private static int loginMode;

    /**
     * Decrypted strings by index, filled lazily by a and sized by cacheSize; a non-null slot is
     * returned as is on later calls.
     */
    private static String[] cache;

    private static int serverIndex;

    private static int authMode;

    private static int sampleIndex;

    public static final String clientText;

    private static int lastMode;

    public static final int MODE_RESET;

    private static long sampleKeyMask;

    /**
     * Base64 ciphertexts by index, written in initTables and read by a; it must be allocated
     * before initTables runs.
     */
    private static String[] encoded;

    private static int syncMode;

    private static long clientKeyMask;

    public static final int MODE_AUTH;

    private static long serverKey;

    private static int clientIndex;

    public static final int MODE_ALT;

    private static long serverKeyMask;

    public static final int MODE_LOGIN;

    static {
        encodedSize = 50331648 >>> 248 | 50331648 << ~248 + 1;

        altMode = Integer.reverse(-1);

        loginMode = Integer.reverse(Integer.MIN_VALUE);

        registerMode = Integer.reverse(1073741824);

        extraMode = Integer.reverse(1610612736);

        syncMode = Integer.reverse(536870912);

        sampleIndex = (0 >>> 16 | 0 << ~16 + 1) & ~0;

        sampleKey = Long.reverse(9222130676801991472L);

        sampleKeyMask = Long.reverse(-6629298651489370112L);

        authMode = Integer.reverse(-1073741824);

        clientIndex = Integer.reverse(Integer.MIN_VALUE);

        clientKey = Long.reverse(9222130676801991472L);

        clientKeyMask = Long.reverse(-6629298651489370112L);

        serverIndex = Integer.reverse(1073741824);

        serverKey = Long.reverse(9222130676801991472L);

        serverKeyMask = Long.reverse(-6629298651489370112L);

        resetMode = (83886080 >>> 88 | 83886080 << -88) & ~0;

        noneMode = Integer.reverse(0);

        lastMode = Integer.reverse(-536870912);

        // Both tables are created before initTables and before the three link calls, because those
        // calls index into them.
        cache = new String[cacheSize];

        encoded = new String[encodedSize];

        // Must run before the sampleText, clientText and serverText assignments below, since a
        // decrypts from the entries this fills.
        initTables();

        MODE_ALT = altMode;

        MODE_LOGIN = loginMode;

        MODE_REGISTER = registerMode;

        MODE_EXTRA = extraMode;

        MODE_SYNC = syncMode;

        // Each text passes a table index and a key formed by XOR-ing a stored key with its mask; a
        // applies further XORs before using the result.
        sampleText = linkSampleText(sampleIndex, sampleKey ^ sampleKeyMask);

        MODE_AUTH = authMode;

        clientText = linkClientText(clientIndex, clientKey ^ clientKeyMask);

        serverText = linkServerText(serverIndex, serverKey ^ serverKeyMask);

        MODE_RESET = resetMode;

        MODE_NONE = noneMode;

        MODE_LAST = lastMode;
    }

    // Bootstrap method: links each call site to the decrypting method a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the handle for a to the type the caller requested, so site() can check
            // the target type exactly.
            return new MutableCallSite(lookup.findStatic(StringCrypto.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00cf\u00f1\u00f3\u00d3\u00f7\u0116\u010e\u0124\u0110\u00df\u011d\u0113\u0121\u011b\u00e4\u0109\u012b\u012a\u0122\u0128\u0122\u00f7",
                    (byte) 20, 66), StringCrypto.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The call-site name and type are added to the message, and the original exception is
            // kept as the cause.
            throw new RuntimeException(StringDecoder7.A("\u010a\u0117\u0116\u00d9\u0119\u0115\u0110\u0119\u0124\u0113\u00e0\u011e\u0122\u011b\u011e\u0124\u00e6\u0453\u0461\u0462\u046e\u0470\u0480\u0478\u047c\u0488\u047e\u0477\u00fd",
                    (byte) 20, 65) + name
                    + StringDecoder7.A("\u00e1", (byte) 20, 65)
                    + type.toString(), e);
        }
    }

    /**
     * Sets keySeed and fills the encoded table, using the same key derivation and cipher setup as
     * a.
     */
    private static void initTables() {
        keySeed = 923168563100508158L;
        final long seed = keySeed ^ 0x9967258a4cfa53a9L;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (57 + 11), (byte) (3 + 66),
                    (byte) (49 + 34), (byte) (35 + 12), (byte) (11 + 56), (byte) (54 + 12), (byte) (30 + 37),
                    (byte) (18 + 29), (byte) (71 + 9), (byte) (43 + 32), (byte) (49 + 18), (byte) (70 + 13),
                    (byte) (48 + 5), (byte) (30 + 50), (byte) (48 + 49), 100, 100, (byte) (98 + 7), (byte) (24 + 86),
                    (byte) (30 + 73)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (11 + 57),
                    (byte) (14 + 55), 83}, StandardCharsets.UTF_8));
            // Splits the 64-bit seed into eight bytes, most significant first; for a seed of
            // 0x0102030405060708, i = 3 gives (seed << 24) >>> 56 = 0x04.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte) ((seed) >>> 56));
            for(int i = 1; i < 8; i++){
                keyBytes[i] = ((byte) (((seed) << i*8) >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i=0;
            // The loop counter starts at 0 and stops at count, so the switch only sees the values
            // it reaches.
            for(int count = 1; i<count; i++) {
                switch (i) {
                    case 0:

                        // Case 0 writes the first three ciphertexts, so encoded must hold at least
                        // three entries.
                        encoded[0] = StringDecoder7.C("\u05a5\u0583\u0566\u0573\u0568\u058b\u0565\u05ac\u0585\u059a\u058b\u0574", (byte) 125, 67);
                        encoded[1] = StringDecoder7.A("\u01c5\u01e7\u01aa\u01ce\u01f4\u01e7\u01af\u01b6\u01f1\u01e3\u01bb\u01c1", (byte) 125, 65);
                        encoded[2] = StringDecoder7.F("\u0589\u0573\u057c\u05b0\u05b7\u056f\u05b7\u0594\u05a2\u0578\u058a\u058d\u0574\u058e\u0597\u05aa\u059a\u05b7\u058c\u05bc\u0582\u05b5\u058c\u058d", (byte) 125, 70);

                        continue;


                    case 1:

                        encoded[0] = StringDecoder7.B("\u01e0\u01e2\u01cd\u01cf\u01c2\u01e0\u01c0\u01c3\u01fb\u01e5\u01d7\u01fa\u01be\u01dc\u01d6\u01b9\u01db\u01fb\u01fc\u01f7\u01e0\u0205\u01cc\u01cd", (byte) 125, 66);
                        encoded[1] = StringDecoder7.D("\u059e\u057c\u0567\u059b\u0560\u05a1\u0569\u0564\u058c\u05a8\u05a5\u0574", (byte) 125, 68);
                        encoded[2] = StringDecoder7.F("\u0589\u0573\u057c\u05b0\u05b7\u056f\u05b7\u0594\u05a2\u0578\u058a\u05a8\u0577\u0571\u0591\u058b\u0594\u05a3\u05c4\u05bb\u059a\u058f\u058c\u058d", (byte) 125, 70);

                        continue;


                    case 2:

                        encoded[0] = StringDecoder7.E("\u059b\u056c\u057c\u05b1\u05a7\u0580\u0578\u056b\u05a9\u057a\u0591\u05bd\u0579\u059f\u0594\u05b9\u0582\u05b3\u05be\u05bf\u0596\u059f\u058c\u058d", (byte) 125, 69);
                        continue;


                    case 4:

                        encoded[0] = StringDecoder7.F("\u058a\u05b1\u0592\u0587\u058c\u05b7\u05b5\u05b9\u05af\u05a7\u058a\u05b4\u05be\u05b9\u059e\u05ba\u05aa\u0591\u05c1\u05b6\u05c2\u058f\u058c\u058d", (byte) 125, 70);
                        continue;


                }
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked throws the caught throwable unchanged, checked or not; the
            // surrounding throw only satisfies the compiler.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Returns the plaintext for index n, decrypting and caching it on first use; n must be a valid
     * index into both cache and encoded.
     */
    private static String a(int n, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XOR-ed with two constants before key bytes are taken from it, so the
        // same caller key always gives the same DES key.
        seed = (seed ^ 0x25L) ^ 0x9967258a4cfa53a9L;

        // After the first successful call for n, the seed is no longer consulted and the cached
        // string is returned.
        if(cache[n] == null){
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (51 + 17), (byte) (19 + 50),
                        (byte) (70 + 13), (byte) (42 + 5), (byte) (54 + 13), (byte) (26 + 40), (byte) (9 + 58),
                        (byte) (28 + 19), (byte) (72 + 8), (byte) (21 + 54), (byte) (21 + 46), (byte) (37 + 46),
                        (byte) (23 + 30), 80, (byte) (92 + 5), (byte) (38 + 62), 100, (byte) (23 + 82),
                        (byte) (12 + 98), (byte) (10 + 93)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (13 + 55), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failed cipher or key-factory lookup becomes an unchecked exception, and the
                // original exception is dropped.
                throw new RuntimeException(StringDecoder7.D("\u04bd\u04ca\u04c9\u048c\u04cc\u04c8\u04c3\u04cc\u04d7\u04c6\u0493\u04d1\u04d5\u04ce\u04d1\u04d7\u0499\u0806\u0814\u0815\u0821\u0823\u0833\u082b\u082f\u083b\u0831\u082a", (byte) 55, 68));
            }
            // The key bytes are derived exactly as in initTables: big-endian bytes of the adjusted
            // seed, fed to a DESKeySpec.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte) ((seed) >>> 56));
            for(int i = 1; i < 8; i++){
                keyBytes[i] = ((byte) (((seed) << i*8) >>> 56));
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted and read as UTF-8; a bad key or padding
            // throws from doFinal, and nothing is cached in that case.
            cache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[n])), StandardCharsets.UTF_8);
        }
        return cache[n];
    }

    /**
     * The unchecked cast to T is erased at runtime, so this rethrows any throwable without
     * declaring or wrapping it.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses slot 0 of CallSiteLinker.cells: it links the site on first use, then invokes its target
     * with n and seed.
     */
    private static String linkSampleText(int n, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // The lookup, a name that c uses only in its error message, and the (int, long) to
                // String type become the bootstrap arguments.
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError throwable) {
                // A linking error is stored in the slot, so later calls rethrow the same error
                // instead of retrying.
                linker = CallSiteLinker.keep(0, null,  throwable);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape; site() has already checked
            // that the target type matches decryptType.
            return (String) ((CallSite)linker.get()).getTarget().invokeExact(n,seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the handle to c, so all three link methods share one bootstrap handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringCrypto.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException throwable) {
                // Reflective lookup failures are turned into the matching LinkageError before they
                // are stored.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(throwable));
            } catch (LinkageError throwable) {
                linker = CallSiteLinker.keep(1, null, throwable);
            }
        }
        return (MethodHandle)linker.get();
    }

    /**
     * The usual bootstrap shape: a Lookup, a name and a MethodType, returning an Object that
     * site() checks is a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] arrclass = new Class[3];
        arrclass[0] = MethodHandles.Lookup.class;
        arrclass[1] = String.class;
        arrclass[2] = MethodType.class;
        return MethodType.methodType(Object.class, arrclass);
    }

    /**
     * The type of a and of every linked call site: int index and long key in, String out.
     */
    private static MethodType decryptType() {
        Class<?>[] arrclass = new Class[2];
        arrclass[0] = Integer.TYPE;
        arrclass[1] = Long.TYPE;
        return MethodType.methodType(String.class, arrclass);
    }

    /**
     * Same flow as linkSampleText, but it uses slot 2 and its own site name.
     */
    private static String linkClientText(int n, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError throwable) {
                linker = CallSiteLinker.keep(2, null,  throwable);
            }
        }
        try {
            return (String) ((CallSite)linker.get()).getTarget().invokeExact(n,seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same flow again, with slot 3.
     */
    private static String linkServerText(int n, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError throwable) {
                linker = CallSiteLinker.keep(3, null,  throwable);
            }
        }
        try {
            return (String) ((CallSite)linker.get()).getTarget().invokeExact(n,seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it; a single cell is never
     * given both by the code here.
     */
    private static final class CallSiteLinker {
        /**
         * Slots 0, 2 and 3 hold call sites for the three texts, and slot 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet only stores into an empty slot, so when two threads race the first
            // stored linker wins, and each caller returns whatever the slot then holds.
            cells.compareAndSet(n, null, new CallSiteLinker(object,linkageError));
            return cells.get(n);
        }

        /**
         * A stored error is thrown on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with the given arguments and checks the result before it is cached.
         */
        static Object site(MethodHandle methodHandle, Object ... arrobject) {
            try {
                Object object = methodHandle.invokeWithArguments(arrobject);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arrobject[2] is the requested MethodType; a site whose target has any other type
                // is rejected.
                if (!((CallSite)object).getTarget().type().equals(arrobject[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error object) {
                throw object;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Accepts only handles whose first parameter is a Lookup and that have at least two
         * parameters, then returns the bootstrap result.
         */
        static Object constant(MethodHandle methodHandle, Object ... arrobject) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity on the class in arrobject[2] casts the bootstrap result to that class,
                // and throws if the result does not fit.
                return MethodHandles.identity((Class<?>)arrobject[2]).invoke(methodHandle.invokeWithArguments(arrobject));
            } catch (Error object) {
                throw object;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Prefers a LinkageError cause when there is one; otherwise it picks an error type to
         * match the exception.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for access,
            // method and field failures.
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
            // cause is that exception.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Works like rethrowUnchecked: it throws the given throwable unchanged, and callers write
         * throw pass(...) only for the compiler.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
