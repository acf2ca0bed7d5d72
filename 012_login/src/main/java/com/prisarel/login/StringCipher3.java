/*
 * Builds stored password strings and checks passwords against them, leaving the hashing and
 * verifying to the inherited hash and verifyHash. decorate joins a prefix, a fresh salt, a suffix
 * and the hash. Prefix and suffix come from Base64 table entries that a decrypts on first use and
 * memoises in cache. The static initializer must run first, because it sizes table and cache and
 * fills table through initStrings. Both pieces are fetched through call sites that the bootstrap c
 * links on first use; CallSiteCache.cells keeps each link, or the error raised while making it.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringCipher3 extends PasswordHasher2 {

    // arguments for linkPrefix
    private static int seedInt;
    private static long seedLong;
    // arguments for linkSuffix
    private static int keyInt;
    private static long keyLong;
    private static long keyMask;
    private static String[] table;
    private static int tableSize;
    private static int emptyCount;
    private static String[] cache;
    private static int cacheSize3;
    private static long secret;

    static {
        // Rotating 0 by any distance gives 0, so seedInt is 0.
        seedInt = Integer.rotateRight(0, 0x20);
        seedLong = Long.reverse(3745848964103232719L);
        // Integer.reverse moves the top bit to bit 0, so keyInt is 1.
        keyInt = Integer.reverse(0x80000000);
        keyLong = Long.reverse(-8503942022344516401L);
        keyMask = Long.reverse(-5044031582654955520L);
        // The reverse of 0 is 0, so decorate hands createSalt an empty array.
        emptyCount = Integer.reverse(0x0);
        // Rotation distances are taken mod 32. 0x49 is 73, which acts as 9, so 1024 >>> 9 gives
        // cacheSize3 = 2. 0xa3 is 163, which acts as 3, so 16 >>> 3 gives tableSize = 2.
        cacheSize3 = Integer.rotateRight(0x400, 0x49);
        tableSize = Integer.rotateRight(0x10, 0xa3);
        // Both arrays must exist before initStrings writes into table and before a indexes cache.
        cache = new String[cacheSize3];
        table = new String[tableSize];
        initStrings();
    }

    private static void initStrings() {
        try {
            secret = -920205562552524911L;
            long secretKey = 0x287b821ff1c235b1L ^ secret;
            Cipher dec = Cipher.getInstance(new String(
                    new byte[]{68, (byte) (13 + 56), (byte) (62 + 21), (byte) (5 + 42), (byte) (36 + 31), (byte) (60 + 6), (byte) (45 + 22), (byte) (36 + 11), (byte) (35 + 45), (byte) (47 + 28), (byte) (54 + 13), (byte) (42 + 41), (byte) (8 + 45), (byte) (40 + 40), (byte) (9 + 88), 100, (byte) (32 + 68), (byte) (42 + 63), (byte) (104 + 6), (byte) (34 + 69)}, StandardCharsets.UTF_8
            ));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (67 + 2), (byte) (58 + 25)}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into 8 bytes, most significant first. k[i] is (secretKey <<
            // 8i) >>> 56; for i = 1 the left shift drops the top byte and the right shift brings
            // the second byte down to bits 0 to 7.
            byte[] k = new byte[8];
            k[0] = (byte) (secretKey >>> 56);
            for (int i = 1; i < 8; i++) k[i] = (byte) (secretKey << (8 * i) >>> 56);
            SecretKey secretKeySpec = skf.generateSecret(new DESKeySpec(k));
            dec.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(new byte[8]));
            // With stringCount at 1 the loop runs only for i = 0, so case 0 fills table[0] and
            // table[1], the two entries a later decrypts at index 0 and 1.
            int stringCount = 1;
            for (int i = 0; i < stringCount; i++) {
                switch (i) {

                    case 0: {
                        table[0] = StringDecoder7.B("\u0117\u00e0\u00da\u00f2\u00fa\u0119\u0121\u0107\u011e\u0113\u00fd\u00e8\u00f5\u0126\u010a\u0101\u0120\u00fd\u012e\u011b\u012e\u0133\u00fa\u00fb", (byte) 20, 66);
                        table[1] = StringDecoder7.B("\u010d\u00ed\u00ef\u00df\u00d6\u011f\u011c\u011c\u0103\u011a\u0124\u00ef", (byte) 20, 66);
                        break;
                    }
                    case 1: {
                        table[0] = StringDecoder7.C("\u0461\u042a\u0424\u043c\u0444\u0463\u046b\u0451\u0468\u045d\u0447\u044c\u044b\u0441\u046c\u0451\u0433\u044d\u047b\u0465\u0434\u0447\u0444\u0445", (byte) 20, 67);
                        table[1] = StringDecoder7.D("\u0463\u0445\u0447\u0467\u0466\u043c\u0445\u0470\u0448\u045d\u046e\u0439", (byte) 20, 68);
                        break;
                    }
                    case 2: {
                        table[0] = StringDecoder7.A("\u00fe\u00f7\u00fa\u0114\u00f8\u0120\u011e\u00de\u00e2\u0129\u0102\u00ef", (byte) 20, 65);
                        break;
                    }
                    case 4: {
                        table[0] = StringDecoder7.F("\u0526\u0526\u050b\u0516\u0504\u052b\u0520\u0527\u0507\u053b\u050f\u0522\u0544\u0548\u0513\u0545\u0546\u054b\u054f\u0516\u0538\u0526\u0523\u0524", (byte) 20, 70);
                        break;
                    }
                    default:
                        break;
                }
            }

        } catch (Throwable t) {
            // rethrow lets a checked Throwable escape undeclared, and its RuntimeException return
            // type lets the call stand in a throw statement.
            throw rethrow(t);
        }
    }

    // Decrypts and caches the table entry at the given index; bound by name from c
    private static String a(int value, long probe) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long secretKey;
        // Decryption happens once per index, and later calls return the cached string. An index of
        // 2 or more throws ArrayIndexOutOfBoundsException, since both arrays hold 2 entries.
        if (cache[value] == null) {
            // The key is probe XOR 93 XOR the constant that initStrings also uses, so the long
            // passed through linkPrefix or linkSuffix decides the key.
            secretKey = probe ^ 93;
            secretKey ^= 0x287b821ff1c235b1L;
            Cipher dec;
            SecretKeyFactory skf;
            try {
                dec = Cipher.getInstance(new String(
                        new byte[]{(byte) (31 + 37), (byte) (23 + 46), (byte) (7 + 76), (byte) (13 + 34), (byte) (3 + 64), (byte) (16 + 50), (byte) (51 + 16), (byte) (29 + 18), (byte) (56 + 24), 75, (byte) (11 + 56), (byte) (17 + 66), (byte) (26 + 27), (byte) (69 + 11), (byte) (49 + 48), (byte) (58 + 42), (byte) (58 + 42), (byte) (38 + 67), 110, (byte) (17 + 86)}, StandardCharsets.UTF_8
                ));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (49 + 20), 83}, StandardCharsets.UTF_8));
            } catch (Exception e1) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, while key and decryption failures stay checked and propagate
                // as declared.
                throw new RuntimeException(StringDecoder7.F("\u0569\u0576\u0575\u0538\u0578\u0574\u056f\u0578\u0583\u0572\u053f\u057d\u0581\u057a\u057d\u0583\u0545\u08d5\u08cd\u08dd\u08e0\u08af\u08db\u08c6\u08e6\u08dc\u08d5", (byte) 74, 70));
            }
            byte[] k = new byte[8];
            k[0] = (byte) (secretKey >>> 56);
            for (int i = 1; i < 8; i++) k[i] = (byte) (secretKey << (8 * i) >>> 56);
            SecretKey secretKeySpec = skf.generateSecret(new DESKeySpec(k));
            dec.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8 before it is cached.
            cache[value] = new String(dec.doFinal(Base64.getDecoder().decode(table[value])), StandardCharsets.UTF_8);
        }
        return cache[value];
    }

    public static String decorate(String password) {
        // Salt and cost come from ServerConfig on each call, so every stored string carries its
        // own salt.
        String salt = ServerConfig.saltProvider.createSalt(new Object[emptyCount]);
        int rounds = ServerConfig.hashCost.asInt();
        // The order is prefix, salt, suffix, hash. The suffix probe keyLong ^ keyMask is computed
        // anew on each call.
        return linkPrefix(seedInt, seedLong) + salt + linkSuffix(keyInt, keyLong ^ keyMask) + hash(salt, rounds, password);
    }

    public static boolean matchesKey(String key, String hash) {
        // Passes both strings unchanged to the inherited verifyHash.
        return verifyHash(key, hash);
    }

    // Bootstrap for the lazily linked call sites; binds them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType type) {
        try {
            // Finds a static method of this class by name and descriptor, adapts it with asType to
            // the requested call-site type and wraps it in a MutableCallSite. The name argument
            // appears only in the error message.
            return new MutableCallSite(lookup.findStatic(StringCipher3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04be\u04e0\u04e2\u04c2\u04e6\u0505\u04fd\u0513\u04ff\u04ce\u050c\u0502\u0510\u050a\u04d3\u04f8\u051a\u0519\u0511\u0517\u0511\u04e6", (byte) 75, 67), StringCipher3.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // A lookup failure becomes a RuntimeException that names the requested name and type
            // and keeps the original exception as its cause.
            throw new RuntimeException(StringDecoder7.B("\u0178\u0185\u0184\u0147\u0187\u0183\u017e\u0187\u0192\u0181\u014e\u018c\u0190\u0189\u018c\u0192\u0154\u04e4\u04dc\u04ec\u04ef\u04be\u04ea\u04d5\u04f5\u04eb\u04e4\u016a", (byte) 75, 66) + string + StringDecoder7.B("\u014f", (byte) 75, 66) + type.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkPrefix(int i, long l) {
        // Slot 0 holds this call site. After the first attempt, later calls skip bootstrapping,
        // and a LinkageError from linking is cached too, so get rethrows it on every later call.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // site calls the bootstrap with the lookup, a name and the (int, long)String type,
                // and the returned target must have exactly that type.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(StringCipher3.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", StringCipher3.intLongStringType()), null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String signature, hence the String cast and
            // the primitive arguments.
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            // pass rethrows whatever the target throws, checked or not, unchanged.
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to c. failure turns reflective exceptions into a LinkageError
        // so they can be cached and rethrown like linking errors.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringCipher3.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * (Lookup, String, MethodType)Object matches the signature of c, which findStatic requires
     * exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] arrclass = new Class[3];
        arrclass[0] = MethodHandles.Lookup.class;
        arrclass[1] = String.class;
        arrclass[2] = MethodType.class;
        return MethodType.methodType(Object.class, arrclass);
    }

    /**
     * Both call sites must expose this (int, long)String type so that invokeExact in linkPrefix
     * and linkSuffix matches.
     */
    private static MethodType intLongStringType() {
        Class<?>[] arrclass = new Class[2];
        arrclass[0] = Integer.TYPE;
        arrclass[1] = Long.TYPE;
        return MethodType.methodType(String.class, arrclass);
    }

    private static String linkSuffix(int i, long l) {
        // Works like linkPrefix but caches in slot 2 and passes its own name argument.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(StringCipher3.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", StringCipher3.intLongStringType()), null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Holds a lazily linked call site or handle, or the error raised while linking it
    private static final class CallSiteCache {

        /**
         * Three slots: 0 for the prefix call site, 1 for the bootstrap handle, 2 for the suffix
         * call site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int index, Object object, LinkageError linkageError) {
            // compareAndSet writes only into an empty slot, so under a race the first stored entry
            // wins and every caller gets that same entry back.
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(object, linkageError));
            return CallSiteCache.cells.get(index);
        }

        Object get() {
            // A cached linking error is rethrown on every use, never retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                // The bootstrap result must be a CallSite whose target type equals the requested
                // type args[2]. Otherwise the ClassCastException or WrongMethodTypeException
                // thrown here is wrapped below.
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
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

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned as it is. Otherwise the exception type picks the
            // matching error, defaulting to IncompatibleClassChangeError; for example,
            // NoSuchMethodException becomes NoSuchMethodError.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the original cause if there is one, else the exception
            // itself.
            linkageError.initCause(ex.getCause() == null ? ex : ex.getCause());
            return linkageError;
        }

        /**
         * Throws its argument unchecked, and the RuntimeException return type lets callers write
         * throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
