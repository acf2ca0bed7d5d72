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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Builds a text from a prefix, an optional suffix and three stored strings that are decrypted on
 * first use and then cached.
 */
public class SoundHandle {

    /**
     * Both arrays share one index space; slot i of decryptedStrings caches the decrypted form of
     * slot i of encryptedStrings.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    @Nullable
    private final String suffix;
    private final String prefix;
    private static int decryptedCount;
    private static int encryptedCount;
    private static long keySeed;
    /**
     * Evaluates to 0; with middleIndex 1 and tailIndex 2 these pick the three stored strings in
     * order.
     */
    private static int headIndex = Integer.reverse(0);
    private static long headKey = Long.reverse(2567539254123245051L);
    /**
     * 16 >>> 4 is 1 and 16 << -4 shifts by 28, overflowing to 0, so this is 1.
     */
    private static int middleIndex = 16 >>> 4 | 16 << -4;
    /**
     * Middle and tail use the same key and mask, so both calls pass the same seed to a().
     */
    private static long middleKey = Long.reverse(5593958203716218363L);
    private static long middleMask = Long.reverse(7926335344172072960L);
    /**
     * 256 >>> 7 is 2 and 256 << -7 shifts by 25, overflowing to 0, so this is 2.
     */
    private static int tailIndex = (256 >>> 7 | 256 << -7) & ~0;
    private static long tailKey = Long.reverse(5593958203716218363L);
    private static long tailMask = Long.reverse(7926335344172072960L);

    static {
        // Both counts evaluate to 3: the value is 0xC0000000, whose top two bits become 3 when
        // reversed or rotated.
        decryptedCount = Integer.reverse(-1073741824);
        encryptedCount = -1073741824 >>> 254 | -1073741824 << ~254 + 1;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays are allocated, since it fills encryptedStrings by index.
        loadEncryptedStrings();
    }

    public SoundHandle(String prefix, @Nullable String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    // Bootstrap method: binds each call site to the static lookup method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Every site resolves to the same static method whatever its name; name and type only
            // shape the error text and the asType adaptation.
            return new MutableCallSite(lookup.findStatic(SoundHandle.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0533\u0555\u0557\u0537\u055b\u057a\u0572\u0588\u0574\u0543\u0581\u0577\u0585\u057f\u0548\u056d\u058f\u058e\u0586\u058c\u0586\u055b", (byte) 79, 69), SoundHandle.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08dd\u08d2\u08d3\u08db\u08c3\u08ea\u08eb\u08eb\u055e", (byte) 79, 70) + name + StringDecoder7.F("\u0545", (byte) 79, 70) + type.toString(), e);
        }
    }

    @Nullable
    public String getSuffix() {
        return this.suffix;
    }

    @Override
    public String toString() {
        // A null suffix is appended as the text "null" by string concatenation.
        return headString(headIndex, headKey) + getPrefix() + middleString(middleIndex, middleKey ^ middleMask) + getSuffix() + tailString(tailIndex, tailKey ^ tailMask);
    }

    /**
     * Fills slots 0 to 2 of encryptedStrings, matching the array length of 3. Any failure during
     * class setup is rethrown unchanged.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = -2327016147412744782L;
            long key = keySeed ^ 0x178bd4b261bd2a8aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (25 + 43), (byte) (48 + 21),
                    (byte) (35 + 48), 47, (byte) (31 + 36), (byte) (42 + 24), (byte) (59 + 8), (byte) (9 + 38),
                    (byte) (46 + 34), (byte) (7 + 68), (byte) (20 + 47), (byte) (67 + 16), (byte) (37 + 16),
                    (byte) (26 + 54), 97, (byte) (75 + 25), (byte) (9 + 91), (byte) (12 + 93), (byte) (37 + 73),
                    (byte) (25 + 78)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (9 + 60), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the key into 8 big-endian bytes; 0x0102030405060708L gives 01, 02, ... 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first pass runs; the other cases are never reached.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u0500\u0538\u053a\u0522\u0519\u0514\u0519\u0541\u0534\u0522\u0514\u052a\u053e\u054b\u0523\u052e\u0527\u050c\u0526\u0526\u0520\u0544\u0523\u0547\u0549\u0521\u0556\u0545\u0531\u051a\u055b\u0533\u055e\u053b\u055c\u0520\u0565\u052e\u054f\u0543\u0568\u0552\u056b\u0556\u055f\u0555\u054e\u0544\u053f\u054e\u055b\u0540\u053c\u0573\u053a\u053b",
                                (byte) 11, 70);
                        encryptedStrings[1] = StringDecoder7.A("\u010f\u00e7\u00fc\u00c8\u00e3\u00e1\u00e6\u00e9\u00e0\u00f4\u0111\u010d\u0115\u00e4\u0110\u0115\u0116\u0119\u00f6\u00f1\u00df\u00fb\u00e8\u00e9",
                                (byte) 11, 65);
                        encryptedStrings[2] = StringDecoder7.B("\u00fd\u010b\u0111\u00db\u00ed\u00e8\u010a\u0116\u00e1\u0117\u00e0\u00dd",
                                (byte) 11, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u00ce\u0106\u0108\u00f0\u00e7\u00e2\u00e7\u010f\u0102\u00f0\u00e2\u00f8\u010c\u0119\u00f1\u00fc\u00f5\u00da\u00f4\u00f4\u00ee\u0112\u00f1\u0115\u0117\u00ef\u0124\u0113\u00ff\u00e8\u0129\u0101\u012c\u0109\u012a\u00ee\u0133\u00fc\u011d\u0111\u0136\u0120\u0137\u010f\u0116\u012b\u0114\u00fc\u00fc\u0107\u00fa\u00f3\u0130\u0141\u0108\u0109",
                                (byte) 11, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u0541\u0519\u052e\u04fa\u0515\u0513\u0518\u051b\u0512\u0526\u0541\u0508\u052c\u0527\u053e\u0506\u0546\u052a\u051e\u0510\u0547\u0528\u0554\u0544\u052e\u0539\u0512\u0553\u055a\u0547\u052f\u0534",
                                (byte) 11, 70);
                        encryptedStrings[2] = StringDecoder7.D("\u041a\u0439\u040c\u0449\u0448\u041d\u044f\u0448\u0430\u0443\u0414\u041e",
                                (byte) 11, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u041c\u041b\u042c\u0440\u0449\u0423\u040b\u0452\u0423\u042a\u042e\u0452\u040d\u0412\u044a\u0430\u0418\u0448\u044f\u041a\u0419\u0462\u0429\u042a",
                                (byte) 11, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u0420\u0431\u0449\u0408\u0430\u0445\u041f\u0442\u0411\u0447\u0417\u0449\u042a\u0430\u042d\u045e\u0415\u0437\u042f\u0452\u0436\u0452\u0429\u042a",
                                (byte) 11, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Lets checked exceptions leave the static initializer without being wrapped.
            throw rethrow(thrown);
        }
    }

    public String getPrefix() {
        return prefix;
    }

    // Looked up by name from the bootstrap method c.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the seed, not on the index; every caller here passes a seed that
        // yields the same key.
        long key = seed ^ 0x76L ^ 0x178bd4b261bd2a8aL;
        // Each slot is decrypted at most once and then served from the cache. Two threads racing
        // here both decrypt and store equal strings. The index must lie in 0..2.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (16 + 52), (byte) (15 + 54),
                        (byte) (47 + 36), (byte) (43 + 4), (byte) (51 + 16), (byte) (7 + 59), (byte) (11 + 56),
                        (byte) (32 + 15), (byte) (36 + 44), (byte) (21 + 54), (byte) (64 + 3), 83, (byte) (51 + 2),
                        (byte) (6 + 74), (byte) (77 + 20), (byte) (11 + 89), (byte) (21 + 79), 105, (byte) (47 + 63),
                        (byte) (58 + 45)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (52 + 31)},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("\u0493\u04a0\u049f\u0462\u04a2\u049e\u0499\u04a2\u04ad\u049c\u0469\u04a7\u04ab\u04a4\u04a7\u04ad\u046f\u0802\u07f7\u07f8\u0800\u07e8\u080f\u0810\u0810", (byte) 41, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                keyBytes[n2] = (byte)(key << n2 * 8 >>> 56);
                n2++;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Stored text is Base64, decoded before decryption; the plaintext is read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * T is inferred as RuntimeException, so callers can throw any Throwable without declaring it.
     * The method never returns; the return type only allows "throw rethrow(x)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String headString(int index, long encryptionKey) {
        // Cells hold one link each: 0 head, 1 bootstrap handle, 2 middle, 3 tail.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape; boxing an argument or dropping
            // the cast throws WrongMethodTypeException.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, encryptionKey);
        } catch (Throwable invokeError) {
            throw CallSiteLinkage.pass(invokeError);
        }
    }

    /**
     * Resolves c once. A lookup failure is stored and rethrown on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SoundHandle.class, "c", SoundHandle.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * Must match the parameter and return types of c, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        MethodType methodType = MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
        return methodType;
    }

    /**
     * Must match a(int, long) returning String; site() rejects any target of another type.
     */
    private static MethodType siteType() {
        MethodType methodType = MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
        return methodType;
    }

    private static String middleString(int index, long encryptionKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, encryptionKey);
        } catch (Throwable invokeError) {
            throw CallSiteLinkage.pass(invokeError);
        }
    }

    private static String tailString(int index, long encryptionKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, encryptionKey);
        } catch (Throwable invokeError) {
            throw CallSiteLinkage.pass(invokeError);
        }
    }

    /**
     * Lazily links call sites once per cell and caches either the result or the LinkageError.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * The first stored entry wins; losing threads get the winner back, so all callers share
         * one link or one failure.
         */
        static CallSiteLinkage keep(int index, Object obj, LinkageError linkageError) {
            cells.compareAndSet(index, null, new CallSiteLinkage(obj, linkageError));
            return cells.get(index);
        }

        /**
         * A stored failure is thrown again on every call, so a failed link never retries.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Arguments are (lookup, name, type). Errors pass through unchanged; anything else is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object ... objectArray) {
            try {
                Object object = handle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // objectArray[2] is the requested site type.
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object ... objectArray) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object object = MethodHandles.identity((Class)objectArray[2]).invoke(handle.invokeWithArguments(objectArray));
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception maps to the matching
         * LinkageError subtype, with IncompatibleClassChangeError as the fallback.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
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
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked throw as SoundHandle.rethrow; it never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
