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

/**
 * Supplies its parent EncryptedStringLoader with four strings, each decrypted from a table filled
 * in the static initializer and reached through a lazily linked call site rather than a direct
 * call.
 */
public class EncryptedStrings2 extends EncryptedStringLoader {

    private static long alphaSeed;
    private static long secretBits;
    private static long seedC;
    private static long seedD;
    private static long seedE;
    private static long seedA;
    private static int baseBits;
    private static int disabledMask;
    private static int enabledMask;
    private static int thirdIndex;
    private static int highBits;
    private static int fullMask;
    private static int cacheBuckets;
    private static int dataCount;
    /**
     * Cache of decrypted results, indexed like encodedStrings; a null slot means that entry has
     * not been decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertexts produced by initEncryptedStrings, one per index passed to a.
     */
    private static String[] encodedStrings;

    /**
     * The four indices work out to 0 & -1 = 0, 1, 2 and 3 & -1 = 3, so each table slot is
     * decrypted once; decodeTwo alone gets a long made by XORing two seeds.
     */
    public EncryptedStrings2(CallSiteTable callSites) {
        super(callSites, RequestOptions.DEFAULT, EncryptedStrings2.decodeOne(baseBits & enabledMask, seedA), EncryptedStrings2.decodeTwo(disabledMask, seedE ^ alphaSeed), EncryptedStrings2.decodeThree(thirdIndex, seedC), EncryptedStrings2.decodeFour(highBits & fullMask, seedD));
    }

    // Bootstrap method: links a call site to the string decryptor a(int, long).
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Looks up a static method of this class by a byte-built name and a descriptor decoded
            // by StringDecoder7, adapts it with asType to the type the caller asked for, and wraps
            // it in a MutableCallSite; the name argument is only used in the error message.
            return new MutableCallSite(caller.findStatic(EncryptedStrings2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0437\u0459\u045b\u043b\u045f\u047e\u0476\u048c\u0478\u0447\u0485\u047b\u0489\u0483\u044c\u0471\u0493\u0492\u048a\u0490\u048a\u045f", (byte) 30, 68), EncryptedStrings2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with the requested name and type
            // appended, so the failing link can be identified.
            throw new RuntimeException(StringDecoder7.B("\u011e\u012b\u012a\u00ed\u012d\u0129\u0124\u012d\u0138\u0127\u00f4\u0132\u0136\u012f\u0132\u0138\u00fa\u0480\u0490\u0484\u0475\u0487\u048a\u048f\u0490\u0491\u049b\u0498\u0111", (byte) 30, 66) + name + StringDecoder7.A("\u00f5", (byte) 30, 65) + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            secretBits = -8719887632811964783L;
            long l = secretBits ^ 0xBE428E92B65BC56AL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            // The 8 key bytes are the long in big-endian order: byte 0 is bits 63..56 and step i
            // shifts left by 8*i, then keeps the top byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first round runs; it fills the encrypted string table.
            int rounds = 1;
            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.E("\u052c\u051b\u053c\u0528\u0540\u0511\u0546\u0523\u0516\u0535\u0523\u0532\u055c\u0539\u0514\u0548\u0528\u0519\u055a\u052a\u0551\u0562\u0529\u052a", (byte) 26, 69);
                        encodedStrings[1] = StringDecoder7.C("\u0437\u046c\u043d\u044d\u047d\u047d\u0462\u047d\u045f\u0484\u0462\u044b", (byte) 26, 67);
                        encodedStrings[2] = StringDecoder7.C("\u046e\u0458\u044d\u0455\u0448\u044d\u0453\u047a\u0457\u045a\u0474\u044b", (byte) 26, 67);
                        encodedStrings[3] = StringDecoder7.E("\u0501\u051f\u0508\u0526\u0545\u0511\u050f\u054c\u054f\u050f\u0557\u051e", (byte) 26, 69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("\u0109\u00f8\u0119\u0105\u011d\u00ee\u0123\u0100\u00f3\u0112\u0100\u010a\u0104\u00ef\u0122\u00f1\u00fa\u0119\u0139\u0134\u0121\u0119\u0106\u0107", (byte) 26, 65);
                        encodedStrings[1] = StringDecoder7.F("\u0501\u053c\u0542\u0543\u0549\u054f\u054f\u054f\u0549\u0556\u054c\u0550\u0535\u054e\u052b\u054b\u0557\u054c\u0533\u0521\u055c\u053c\u0529\u052a", (byte) 26, 70);
                        encodedStrings[2] = StringDecoder7.D("\u044b\u0447\u0447\u045a\u045a\u047f\u043a\u0441\u044f\u0462\u0442\u0466\u0459\u0464\u045d\u0480\u0474\u047e\u044c\u0487\u044c\u0469\u0456\u0457", (byte) 26, 68);
                        encodedStrings[3] = StringDecoder7.B("\u0100\u0100\u012b\u011d\u00e8\u0102\u0112\u0133\u0112\u010e\u010e\u00fb", (byte) 26, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("\u043c\u045a\u047e\u0437\u047e\u0473\u047a\u0464\u0462\u0463\u043e\u043e\u0467\u046a\u0461\u0469\u047f\u0487\u048e\u0441\u0491\u0459\u0456\u0457", (byte) 26, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("\u0119\u0124\u00ff\u00f8\u011f\u0126\u00ec\u00fd\u0122\u0121\u010d\u0123\u012f\u00f3\u011b\u010e\u0107\u0135\u010b\u0113\u010a\u011e\u0119\u0110\u0136\u0143\u010f\u0110\u0139\u011c\u0146\u0108", (byte) 26, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unwrapped; because this runs from the static
            // initializer, the JVM reports a non-Error failure as ExceptionInInitializerError and
            // the class becomes unusable.
            throw EncryptedStrings2.rethrow(throwable);
        }
    }

    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two constants before it becomes key material, so callers
        // pass a pre-mixed value, not the key itself.
        l = l ^ 0x68L ^ 0xBE428E92B65BC56AL;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string.
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to obtain the cipher or key factory is turned into an unchecked
                // exception with a decoded message.
                throw new RuntimeException(StringDecoder7.B("\u017e\u018b\u018a\u014d\u018d\u0189\u0184\u018d\u0198\u0187\u0154\u0192\u0196\u018f\u0192\u0198\u015a\u04e0\u04f0\u04e4\u04d5\u04e7\u04ea\u04ef\u04f0\u04f1\u04fb\u04f8", (byte) 78, 66));
            }
            byte[] keyBytes = new byte[8];
            // Example: l = 0x0102030405060708 gives keyBytes 01, 02, ..., 08 in that order.
            keyBytes[0] = (byte) (l >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (l << j * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8; a wrong key usually
            // surfaces as BadPaddingException, which propagates as declared.
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets callers throw checked throwables without declaring them; the
        // RuntimeException return type only lets callers write "throw" so the compiler sees the
        // path end.
        throw (T) thrown;
    }

    private static String decodeOne(int n, long l) {
        // Cell 0 holds this method's call site, or the LinkageError from linking it, so linking is
        // attempted at most once per stored result.
        CallSiteLinkage callSiteLinkage = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                // Arguments reach c as (lookup, name, type), so args[2] in site is the (int, long)
                // to String type the target must match.
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(EncryptedStrings2.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", EncryptedStrings2.decodeType()), null);
            } catch (LinkageError linkageError) {
                // A linking failure is memoized, and every later call rethrows the same error from
                // get().
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact static signature (int, long) to String; the String cast
            // and primitive arguments supply it, matching the asType adaptation done in c.
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            // Rethrows whatever the decryptor threw, checked exceptions included, without
            // wrapping.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, shared by all four decode methods.
        CallSiteLinkage callSiteLinkage = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                // If c's signature ever stops matching bootstrapType, findStatic throws
                // NoSuchMethodException, which failure maps to NoSuchMethodError.
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings2.class, "c", EncryptedStrings2.bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        // Throws the stored LinkageError instead of returning a handle when the lookup failed.
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        // The (Lookup, String, MethodType) to Object shape is the signature c is declared with.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String decodeTwo(int n, long l) {
        // Same scheme as decodeOne, using cell 2.
        CallSiteLinkage callSiteLinkage = (CallSiteLinkage)CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(EncryptedStrings2.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", EncryptedStrings2.decodeType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeThree(int n, long l) {
        // Same scheme as decodeOne, using cell 3.
        CallSiteLinkage callSiteLinkage = (CallSiteLinkage)CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(EncryptedStrings2.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", EncryptedStrings2.decodeType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeFour(int n, long l) {
        // Same scheme as decodeOne, using cell 4.
        CallSiteLinkage callSiteLinkage = (CallSiteLinkage)CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(EncryptedStrings2.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", EncryptedStrings2.decodeType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    static {
        // Java masks int shift counts to 5 bits, so these pairs are rotations; rotating 0 gives 0
        // and rotating all ones gives -1.
        baseBits = 0 >>> 124 | 0 << -124;
        enabledMask = 0xFFFFFFFF >>> 124 | 0xFFFFFFFF << -124;
        EncryptedStrings2.seedA = Long.reverse(-6961483947792580767L);
        // Reversing 0x80000000 moves the single set bit to bit 0, giving 1.
        disabledMask = Integer.reverse(Integer.MIN_VALUE);
        EncryptedStrings2.seedE = Long.reverse(-8546751016626995359L);
        EncryptedStrings2.alphaSeed = Long.reverse(1585267068834414592L);
        // 232 & 31 = 8, so 0x200 >>> 8 = 2, while -232 & 31 = 24 shifts 0x200 out of the int,
        // leaving 2.
        thirdIndex = 0x200 >>> 232 | 0x200 << -232;
        EncryptedStrings2.seedC = Long.reverse(-6961483947792580767L);
        // Reversing 0xC0000000 gives 3, and fullMask is -1, so the index passed to decodeFour is
        // 3.
        highBits = Integer.reverse(-1073741824);
        fullMask = Integer.reverse(-1);
        EncryptedStrings2.seedD = Long.reverse(-6961483947792580767L);
        // 61 & 31 = 29 turns 0x80000000 into 4; the left shift by 3 overflows to 0, so the result
        // is 4.
        cacheBuckets = 0x80000000 >>> 61 | 0x80000000 << -61;
        // 216 & 31 = 24 turns 1 << 26 into 4; the left shift by 8 overflows, so both tables have
        // length 4.
        dataCount = 0x4000000 >>> 216 | 0x4000000 << -216;
        decodedStrings = new String[EncryptedStrings2.cacheBuckets];
        encodedStrings = new String[EncryptedStrings2.dataCount];
        // Must run after encodedStrings is allocated, since it writes into that array.
        EncryptedStrings2.initEncryptedStrings();
    }

    private static final class CallSiteLinkage {
        /**
         * Slots: 0, 2, 3 and 4 hold the call sites for decodeOne through decodeFour; slot 1 holds
         * the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet keeps only the first result; re-reading the slot makes racing threads
            // share the same stored site or error.
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                // A stored error is thrown again on every access rather than retrying the link.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a call site whose target type differs from the requested type, because
                // the later invokeExact would fail on it.
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError already carried as the cause is returned directly; otherwise the
            // reflective exception maps to its matching Error, with IncompatibleClassChangeError
            // for any other kind.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                result = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the original cause when one exists, else the reflective
            // exception itself.
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same unchecked-cast rethrow as EncryptedStrings2.rethrow, used after invokeExact so
            // declared exceptions reach the caller intact.
            throw (T) throwable;
        }
    }

}
