package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.io.IOException;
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
 * Decrypts string constants by id, caching each one, and creates a one-time marker file after
 * running the account storage task.
 */
public class StringDecryptor5 {

    private static long keyPartD = Long.reverse(7816381233305590684L);
    private static long keyPartC = Long.reverse(-1118760427397473380L);
    private static int offsetB = Integer.reverse(0x40000000);
    private static String[] encryptedStrings;
    /**
     * Java uses only the low five bits of a shift count, so this rotates 2^26 right by 26 to give
     * 1. The left shift by 6 pushes the bit out.
     */
    private static int offsetA = 67108864 >>> 250 | 67108864 << ~250 + 1;
    private static String[] decryptedStrings;
    /**
     * Rotates 128 right by seven to 1, so execute below always receives true.
     */
    private static int logFlag = 128 >>> 231 | 128 << ~231 + 1;
    private static int tailOffset = (4 >>> 224 | 4 << -224) & ~0;

    private static long keyPartB = Long.reverse(-7205759403792793600L);
    private static long keyPartA = Long.reverse(7816381233305590684L);
    private static int offsetBase = (0 >>> 135 | 0 << -135) & ~0;
    private static long keyPartG = Long.reverse(-7205759403792793600L);
    private static long keyPartF = Long.reverse(7816381233305590684L);
    private static long keyPartE = Long.reverse(-7205759403792793600L);
    /**
     * Reversing the two top bits gives 3, the id used by stringSite3.
     */
    private static int offsetC = Integer.reverse(-1073741824);
    /**
     * Rotates 20 right by two to 5, the size of the decrypted cache.
     */
    private static int stringCount = (20 >>> 98 | 20 << ~98 + 1) & ~0;
    private static long cipherSeed;
    private static long keyPartH = Long.reverse(7816381233305590684L);
    private static long keyPartI = Long.reverse(-7205759403792793600L);
    /**
     * Reversing 0xA0000000 gives 5, so both arrays hold slots 0 to 4 and every id passed to a must
     * fall in that range.
     */
    private static int encryptedCount = Integer.reverse(-1610612736);

    static {

        // Field initializers above run first, so both counts are already 5 here. The arrays must
        // exist before initEncryptedStrings writes into them.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();

    }

    /**
     * Runs the storage task once per data folder, logs a notice naming the holder, then records
     * completion with a marker file.
     */
    public static void createMarkerFile(nLoginBukkit plugin) {

        ConstantsHolder holder = ConstantsHolder.instance;

        BaseTask task = holder.getTask();
        // A null or unavailable task means nothing happens and no marker is written.
        if (task != null && task.isAvailable()) {

            // Precondition: an available task must be a SqlAccountStorage, or this cast throws
            // ClassCastException.
            SqlAccountStorage storage = (SqlAccountStorage) task;
            File file = new File(storage.getDataFolder(), stringSite0(offsetBase, keyPartA ^ keyPartB));
            // An existing marker means the task already ran, so it is skipped.
            if (file.exists()) {
                return;
            }

            // MessageHelper decides which pair of fragments surrounds the holder name.
            Logger.log(MessageHelper.isEnabled()
                    ? stringSite1(StringDecryptor5.offsetA, StringDecryptor5.keyPartC) + holder.getName() + stringSite2(offsetB, keyPartD ^ keyPartE)
                    : stringSite3(offsetC, keyPartF ^ keyPartG) + holder.getName() + stringSite4(tailOffset, keyPartH ^ keyPartI));
            // The task runs before the marker is created. If it throws, no marker exists and the
            // next call runs it again.
            task.execute(null, logFlag != 0);

            try {
                FileUtils3.createFileIfMissing(file);
            } catch (IOException e) {
                // The task has already run by now. If the marker cannot be created, a later call
                // repeats the task.
                throw new RuntimeException(e);
            }
        }
    }

    // Bootstrap for the string call sites; binds each one to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the handle to the type requested at the site. A mismatch throws, and
            // that is wrapped below.
            return new MutableCallSite(lookup.findStatic(StringDecryptor5.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u014b\u016d\u016f\u014f\u0173\u0192\u018a\u01a0\u018c\u015b\u0199\u018f\u019d\u0197\u0160\u0185\u01a7\u01a6\u019e\u01a4\u019e\u0173",
                    (byte) 82, 65), StringDecryptor5.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes an unchecked exception that carries the site name and
            // type.
            throw new RuntimeException(StringDecoder7.B("\u0186\u0193\u0192\u0155\u0195\u0191\u018c\u0195\u01a0\u018f\u015c\u019a\u019e\u0197\u019a\u01a0\u0162\u04ef\u04dd\u04d9\u04f8\u04de\u04fa\u04f5\u04fc\u04d7\u04fd\u04f9\u0502\u04fe\u017b",
                    (byte) 82, 66) + name
                    + StringDecoder7.D("\u04e5", (byte) 82, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Fills the Base64 ciphertext table that a decrypts by id.
     */
    private static void initEncryptedStrings() {
        try {
            cipherSeed = 4168552155809750582L;
            // The seed is XORed with the same constant that a mixes into each site key.
            long encoded = cipherSeed ^ 0xc61defc9ad1508bbL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    55 + 13, 28 + 41, 82 + 1, 43 + 4, 47 + 20,
                    21 + 45, 49 + 18, 30 + 17, 58 + 22, 75,
                    17 + 50, 22 + 61, 16 + 37, 3 + 77, 8 + 89,
                    77 + 23, 85 + 15, 100 + 5, 110, 20 + 83
            }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                    68, 69, 32 + 51
            }, StandardCharsets.UTF_8));
            // Splits the long into big-endian bytes. For example, 0x0102030405060708 becomes {1,
            // 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (encoded >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (encoded << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, the same IV that a uses.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int i = 0, k = 1; i < k; ++i) {
                switch (i) {
                    case 0: {
                        // Slots 0 to 4 must line up with the ids passed by the string sites.
                        encryptedStrings[0] = StringDecoder7.A("\u01a4\u01aa\u01e0\u01ef\u01ed\u01c9\u01ab\u01d3\u01b1\u01e0\u01f9\u01d6\u01d5\u01b5\u01f9\u01f7\u01b9\u01f9\u01bd\u01ce\u01b8\u01db\u01c8\u01c9", (byte) 123, 65);
                        encryptedStrings[1] = StringDecoder7.C("\u0557\u0559\u0580\u058b\u0576\u05a4\u055d\u05a1\u0574\u0583\u0599\u0576\u0580\u0575\u058c\u05a9\u056e\u0570\u0583\u059b\u05a3\u057d\u0589\u05b6\u05a9\u0584\u05b6\u0591\u05b6\u056e\u058a\u059d\u05ad\u05b9\u0578\u0598\u05c2\u058f\u0599\u05b2\u05b9\u059f\u0599\u058e", (byte) 123, 67);
                        encryptedStrings[2] = StringDecoder7.F("\u05a0\u0563\u0580\u056d\u0583\u0573\u05b6\u05a7\u056f\u05a6\u0582\u057f", (byte) 123, 70);
                        encryptedStrings[3] = StringDecoder7.A("\u01eb\u01ca\u01e8\u01d1\u01c9\u01c0\u01c2\u01c9\u01b5\u01f3\u01e5\u01c9\u01ce\u01e4\u01fc\u01fa\u01e8\u01ee\u01e0\u01cf\u01d1\u01f8\u01ff\u01fc\u01d2\u01db\u01fc\u01ea\u01d7\u01ca\u01e1\u01cb", (byte) 123, 65);
                        encryptedStrings[4] = StringDecoder7.E("\u058c\u058e\u0581\u05ab\u0570\u0573\u05a5\u0595\u05b7\u05ad\u058b\u059c\u059b\u05a6\u05a8\u0579\u0572\u05a2\u0592\u05c2\u057e\u05b3\u058a\u058b", (byte) 123, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("\u01a4\u01aa\u01e0\u01ef\u01ed\u01c9\u01ab\u01d3\u01b1\u01e0\u01f8\u01c9\u01f9\u01d2\u01b7\u01dc\u01fb\u01b7\u01ca\u01d3\u01f7\u01d4\u0202\u01db\u01d8\u01d9\u01c5\u01c7\u01d7\u0207\u01d5\u01c3", (byte) 123, 66);
                        encryptedStrings[1] = StringDecoder7.C("\u0557\u0559\u0580\u058b\u0576\u05a4\u055d\u05a1\u0574\u0583\u0599\u0576\u0580\u0575\u058c\u05a9\u056e\u0570\u0583\u059b\u05a3\u057d\u0589\u05b6\u05a9\u0584\u05b6\u0591\u05b6\u056e\u058a\u059d\u0594\u057d\u057b\u05bf\u0591\u05c2\u05b2\u05a2\u05c7\u05c7\u0588\u058e", (byte) 123, 67);
                        encryptedStrings[2] = StringDecoder7.A("\u01bf\u01e0\u01ef\u01e5\u01ec\u01eb\u01c7\u01ca\u01d7\u01e3\u01c4\u01bd", (byte) 123, 65);
                        encryptedStrings[3] = StringDecoder7.B("\u01eb\u01ca\u01e8\u01d1\u01c9\u01c0\u01c2\u01c9\u01b5\u01f3\u01e5\u01c9\u01ce\u01e4\u01fc\u01fa\u01e8\u01ee\u01e0\u01cf\u01d1\u01f9\u01f3\u01d0\u01f1\u01c2\u0200\u0202\u01e3\u01df\u020d\u01c8", (byte) 123, 66);
                        encryptedStrings[4] = StringDecoder7.C("\u057b\u057d\u0570\u059a\u055f\u0562\u0594\u0584\u05a6\u059c\u0579\u0577\u059e\u059d\u0575\u0576\u0585\u0584\u05aa\u05a3\u056d\u0584\u05b4\u05ad\u0587\u0589\u0575\u05a8\u0573\u05b5\u057c\u059e", (byte) 123, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("\u056a\u0584\u0569\u056d\u0581\u0588\u056f\u05b5\u056a\u0579\u0578\u05a7\u05a8\u058f\u05a8\u058f\u0590\u057a\u0593\u05c1\u057d\u059d\u058a\u058b", (byte) 123, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("\u058e\u0583\u059d\u0570\u057e\u056b\u0587\u058d\u05ac\u058f\u0583\u056d\u05b3\u0579\u05ae\u0592\u05b3\u058f\u05aa\u0582\u0596\u058d\u058a\u058b", (byte) 123, 70);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // An exception here escapes the static initializer. The class then fails to
            // initialize, and later uses throw NoClassDefFoundError.
            throw rethrow(throwable);
        }
    }

    // Decrypts the string at the given index on first use and caches it.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // Undoes the site's key with a fixed 0x39 and the shared constant. The result is the
        // 8-byte key split below.
        long decodedKey = key ^ 0x39L ^ 0xc61defc9ad1508bbL;
        // This check is not synchronized. Concurrent first calls may each decrypt, but they store
        // equal strings.
        if (decryptedStrings[id] == null) {

            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                        6 + 62, 69, 28 + 55, 30 + 17, 16 + 51,
                        38 + 28, 44 + 23, 25 + 22, 40 + 40, 48 + 27,
                        51 + 16, 23 + 60, 53, 60 + 20, 32 + 65,
                        56 + 44, 33 + 67, 65 + 40, 82 + 28, 80 + 23
                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                        68, 69, 46 + 37
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory is reported as an unchecked exception.
                throw new RuntimeException(StringDecoder7.D("\u04d2\u04df\u04de\u04a1\u04e1\u04dd\u04d8\u04e1\u04ec\u04db\u04a8\u04e6\u04ea\u04e3\u04e6\u04ec\u04ae\u083b\u0829\u0825\u0844\u082a\u0846\u0841\u0848\u0823\u0849\u0845\u084e\u084a",
                        (byte) 62, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decodedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (decodedKey << i * 8 >>> 56);
            }
            // The same big-endian split and zero IV as initEncryptedStrings.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is decoded from Base64, decrypted, and the plaintext bytes are read
            // as UTF-8.
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked throwables pass through
     * unwrapped. Callers write "throw rethrow(...)" so the compiler sees the statement end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Site for id 0, cached in slot 0. It is linked through the bootstrap on first call.
     */
    private static String stringSite0(int decodedId, long decodedKey) {
        CallSiteCache state = CallSiteCache.cells.get(0);
        if (state == null) {
            try {
                // The arguments are ordered lookup, name, type to match c's parameters. The name
                // serves only in c's error message.
                state = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached, so every later call rethrows the same error instead
                // of relinking.
                state = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, hence the String cast and the
            // primitive parameters.
            return (String) ((CallSite) state.get()).getTarget().invokeExact(decodedId, decodedKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the handle to c, shared by all five sites.
        CallSiteCache state = CallSiteCache.cells.get(1);
        if (state == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(StringDecryptor5.class, "c", bootstrapType());
                state = CallSiteCache.keep(1, target, null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted into the matching LinkageError before it is
                // cached.
                state = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                state = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) state.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Site for id 1, cached in slot 2.
     */
    private static String stringSite1(int decodedId, long decodedKey) {
        CallSiteCache state = CallSiteCache.cells.get(2);
        if (state == null) {
            try {
                state = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                state = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(decodedId, decodedKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Site for id 2, cached in slot 3.
     */
    private static String stringSite2(int decodedId, long decodedKey) {
        CallSiteCache state = CallSiteCache.cells.get(3);
        if (state == null) {
            try {
                state = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                state = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(decodedId, decodedKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Site for id 3, cached in slot 4.
     */
    private static String stringSite3(int decodedId, long decodedKey) {
        CallSiteCache state = CallSiteCache.cells.get(4);
        if (state == null) {
            try {
                state = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                state = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(decodedId, decodedKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Site for id 4, cached in slot 5.
     */
    private static String stringSite4(int decodedId, long decodedKey) {
        CallSiteCache state = CallSiteCache.cells.get(5);
        if (state == null) {
            try {
                state = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                state = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(decodedId, decodedKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Holds each linked call site, or the error its linking raised, per slot.
    private static final class CallSiteCache {
        /**
         * Six slots: five string sites plus the bootstrap handle in slot 1.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // The first writer wins. Racing callers discard their own result and all return the
            // stored entry.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // The stored error is rethrown on every access, never retried.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object result = handle.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, because arguments follow the lookup,
                // name, type order.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                // The bootstrap must accept at least two parameters, the first being a Lookup.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as it is rather than wrapped.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
