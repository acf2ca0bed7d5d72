/*
 * Pairs a LoginState owner with an EncryptedStringPair config, and decrypts string constants at
 * run time. The static initializer fills encryptedStrings first. resolveAll asks decodeSite for
 * its error message; decodeSite lazily links a MutableCallSite through the bootstrap c, which
 * binds the decrypt method a. Both the bootstrap handle and the call site are cached in
 * CallSiteLinkage.cells. Method a turns its long seed into an eight-byte DESKeySpec key, decrypts
 * the Base64 text for its index and memoizes the result in decryptedCache.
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

public class StringCrypt {

    private static long seedA = Long.reverse(6497510847361008635L);
    private static long seedB = Long.reverse(-2594073385365405696L);
    /**
     * Each expression reduces to a plain int. offset and startIndex are 0. cacheSize is 1 because
     * Java masks int shift distances to five bits: 4194304 (2^22) >>> 54 acts as >>> 22, giving 1,
     * while << -54 acts as << 10 and overflows to 0. stringCount is Integer.reverse(MIN_VALUE),
     * which is 1.
     */
    private static int offset = Integer.reverse(0), startIndex = (0 >>> 145 | 0 << (~145 + 1)) & ~0, cacheSize = (4194304 >>> 54 | 4194304 << (~54 + 1)), stringCount = Integer.reverse(Integer.MIN_VALUE);

    /**
     * One slot per string index, and a null slot means that index has not been decrypted yet. Both
     * arrays must be longer than any index passed to a, or it throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] decryptedCache = new String[cacheSize];
    private static String[] encryptedStrings = new String[stringCount];

    static {
        // Must run before any call to a, since a reads encryptedStrings; static initialization of
        // the class guarantees this order.
        initStrings();
    }

    /**
     * An empty target list is rejected with a message decoded at index offset (0) with seed seedA
     * ^ seedB. Otherwise resolve is called on each target with the same session, so result[i]
     * always comes from targets[i].
     */
    public static StringCrypt[] resolveAll(LoginSession3 session, LoginState... targets) {
        if (targets.length == 0) {
            throw new IllegalArgumentException(decodeSite(offset, seedA ^ seedB));
        }

        StringCrypt[] result = new StringCrypt[targets.length];
        for (int i = startIndex; i < result.length; i++) {
            result[i] = targets[i].resolve(session);
        }
        return result;
    }

    public EncryptedStringPair getConfig() {
        return this.config;
    }

    private final LoginState owner;
    /**
     * Written only in initStrings, where its XOR with a fixed mask gives the 64-bit seed for the
     * key bytes.
     */
    private static long key;

    private static void initStrings() {
        try {
            key = -2323069345416883110L;
            long keySeed = StringCrypt.key ^ 0x9032848982ad5ddL;
            // With count fixed at 1, the loop below visits only case 0, so only slot 0 of
            // encryptedStrings is assigned.
            int count = 1;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {
                    (byte) (25 + 43),
                    (byte) (44 + 25),
                    (byte) (63 + 20),
                    (byte) (27 + 20),
                    (byte) (37 + 30),
                    (byte) (26 + 40),
                    67,
                    (byte) (34 + 13),
                    (byte) (28 + 52),
                    (byte) (35 + 40),
                    (byte) (24 + 43),
                    (byte) (18 + 65),
                    53,
                    (byte) (38 + 42),
                    (byte) (23 + 74),
                    (byte) (83 + 17),
                    (byte) (16 + 84),
                    (byte) (12 + 93),
                    (byte) (50 + 60),
                    (byte) (38 + 65)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                    68,
                    69,
                    (byte) (41 + 42)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            // Splits keySeed into big-endian bytes: shifting left by i*8 and then unsigned-right
            // by 56 keeps byte i counted from the top. For i = 1, the second-highest byte lands in
            // keyBytes[1].
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0x0] = StringDecoder7.E("\u0576\u0576\u058d\u0599\u0577\u0570\u058e\u05a0\u057a\u059c\u05a3\u058b\u0563\u059e\u056f\u0567\u05a7\u0588\u05a7\u0576\u0586\u05ad\u0579\u05ac\u0580\u05a1\u058b\u05a6\u0590\u05ad\u0575\u0572\u0576\u0584\u058b\u05ac\u0599\u05a9\u05b6\u0597\u05af\u05b9\u0592\u0587", (byte) 99, 69);
                        break;
                    case 1:
                        encryptedStrings[0x0] = StringDecoder7.E("\u0576\u0576\u058d\u0599\u0577\u0570\u058e\u05a0\u057a\u059c\u05a3\u058b\u0563\u059e\u056f\u0567\u05a7\u0588\u05a7\u0576\u0586\u05ad\u0579\u05ac\u0580\u05a1\u058b\u05a6\u0590\u05ad\u0575\u0572\u05ae\u0591\u05b0\u05a5\u05b7\u057d\u0597\u059c\u058c\u059d\u05be\u059d\u058e\u05b8\u05c4\u05be\u05b4\u059d\u05a5\u05a5\u05a8\u05bb\u0592\u0593", (byte) 99, 69);
                        break;
                    case 2:
                        encryptedStrings[0x0] = StringDecoder7.E("\u0583\u0598\u0566\u0596\u0571\u0599\u056d\u059e\u05a0\u058e\u0577\u059b\u055a\u0570\u0572\u0587\u0568\u0581\u0595\u05a6\u059a\u0585\u0572\u0573", (byte) 99, 69);
                        break;
                    case 4:
                        encryptedStrings[0x0] = StringDecoder7.E("\u054a\u056a\u057a\u059a\u0553\u0599\u0573\u0577\u0589\u05a2\u0594\u0567", (byte) 99, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            // rethrow lets checked crypto exceptions leave without wrapping; the JVM then reports
            // any non-Error throwable from static initialization as ExceptionInInitializerError.
            throw StringCrypt.rethrow(th);
        }
    }

    public StringCrypt(LoginState owner, EncryptedStringPair config) {
        this.owner = owner;
        this.config = config;
    }

    public LoginState getOwner() {
        return this.owner;
    }

    private final EncryptedStringPair config;

    // Looked up by name from the call-site bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on seed, never on index, and is built only on a cache miss.
        long derivedKey = (seed ^ 0x3bL ^ 0x9032848982ad5ddL);
        // Plaintext is computed once per index. Later calls return the cached String whatever seed
        // they pass.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {
                        (byte) (67 + 1),
                        (byte) (33 + 36),
                        (byte) (57 + 26),
                        (byte) (12 + 35),
                        (byte) (4 + 63),
                        (byte) (63 + 3),
                        (byte) (10 + 57),
                        (byte) (12 + 35),
                        (byte) (18 + 62),
                        (byte) (40 + 35),
                        (byte) (3 + 64),
                        (byte) (51 + 32),
                        (byte) (11 + 42),
                        (byte) (39 + 41),
                        (byte) (72 + 25),
                        100,
                        (byte) (34 + 66),
                        (byte) (50 + 55),
                        (byte) (65 + 45),
                        (byte) (13 + 90)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                        (byte) (20 + 48),
                        69,
                        (byte) (15 + 68)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A missing cipher or key factory becomes an unchecked RuntimeException whose
                // message comes from StringDecoder7.F.
                throw new RuntimeException(StringDecoder7.F("\u0572\u057f\u057e\u0541\u0581\u057d\u0578\u0581\u058c\u057b\u0548\u0586\u058a\u0583\u0586\u058c\u054e\u08da\u08d7\u08dc\u08d7\u08ca\u08e4\u08ef\u08e6\u08de\u08e7\u08be\u08f3\u08e8\u08c0", (byte) 83, 70));
            }
            byte[] array = new byte[8];
            array[0] = (byte) (derivedKey >>> 56);
            // Same big-endian split as in initStrings, so equal 64-bit values give equal keys in
            // both places.
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8. If decoding or
            // doFinal throws, the exception reaches the caller and the slot stays null, so the
            // next call tries again.
            StringCrypt.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Call-site bootstrap, looked up by name; links to the static method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic locates the target by name and descriptor, and asType adapts it to the
            // type the caller requested. Any lookup or conversion failure is wrapped in a
            // RuntimeException naming the requested name and type.
            return new MutableCallSite(lookup.findStatic(StringCrypt.class, new String(new byte[] {
                    97
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04ee\u0510\u0512\u04f2\u0516\u0535\u052d\u0543\u052f\u04fe\u053c\u0532\u0540\u053a\u0503\u0528\u054a\u0549\u0541\u0547\u0541\u0516", (byte) 10, 69), StringCrypt.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0436\u0443\u0442\u0405\u0445\u0441\u043c\u0445\u0450\u043f\u040c\u044a\u044e\u0447\u044a\u0450\u0412\u079e\u079b\u07a0\u079b\u078e\u07a8\u07b3\u07aa\u07a2\u07ab\u0782\u07b7\u07ac\u0784\u042c", (byte) 10, 68) + name + StringDecoder7.F("\u0500", (byte) 10, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The unchecked cast is erased, so any Throwable, checked or not, is thrown as is. The
        // declared return type only lets callers write throw rethrow(th).
        throw (T) th;
    }

    private static String decodeSite(int index, long seed) {
        // Slot 0 caches the linked call site. On first use it is built from this class's lookup, a
        // one-character name and the (int,long)String type. A LinkageError is cached in place of
        // the site, so every later call throws it again.
        CallSiteLinkage firstLinkage = CallSiteLinkage.cells.get(0);
        if (firstLinkage == null) {
            try {
                firstLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(StringCrypt.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", StringCrypt.decodeType()), null);
            } catch (LinkageError error) {
                firstLinkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the int, long and String cast to match the target type exactly,
            // which site has already checked against decodeType.
            return (String) ((CallSite) firstLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle for c, the bootstrap used by decodeSite.
        CallSiteLinkage handleLinkage = CallSiteLinkage.cells.get(1);
        if (handleLinkage == null) {
            try {
                handleLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringCrypt.class, "c", StringCrypt.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to LinkageError so they can be stored in the
                // same cell type.
                handleLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                handleLinkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) handleLinkage.get();
    }

    private static MethodType bootstrapType() {
        // Must match the parameter list of c exactly, or findStatic throws NoSuchMethodException.
        Class<?>[] params = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decodeType() {
        Class<?>[] params = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    /**
     * Holds either a linked value or the LinkageError that replaced it; get decides which one the
     * caller sees.
     */
    private static final class CallSiteLinkage {

        final Object value;
        final LinkageError error;

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage linkage = new CallSiteLinkage(value, error);
            // compareAndSet keeps the first entry stored. A thread that loses the race gets the
            // winner's entry back, so all callers share one call site and one handle.
            cells.compareAndSet(index, null, linkage);
            return cells.get(index);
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
                // The bootstrap must return a CallSite, and args[2] is the requested MethodType
                // that the site's target type must equal exactly.
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap taking at least a Lookup and a name. The identity handle
                // for the Class in args[2] then casts the result to that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned directly. Otherwise the exception type selects
            // IllegalAccessError, NoSuchMethodError, NoSuchFieldError or, by default,
            // IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError wrapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                wrapped = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                wrapped = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                wrapped = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the reflective
            // exception itself.
            wrapped.initCause(error.getCause() == null ? error : error.getCause());
            return wrapped;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same unchecked rethrow as rethrow, so callers in decodeSite can write throw
            // pass(throwable).
            throw (T) throwable;
        }
    }
}
