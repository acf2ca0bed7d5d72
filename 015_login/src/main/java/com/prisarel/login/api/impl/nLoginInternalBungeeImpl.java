/*
 * Answers the proxy-side login API's authentication query and holds the API object it registers
 * itself with. The static initializer fills a table of integer parameters, derives the integer and
 * long keys from it, sizes the two string tables and fills the encrypted-string table, in that
 * order, because each step reads what the one before it wrote. isAuthenticated gets its two check
 * messages through lazily linked method-handle call sites, which decrypt and cache strings from
 * those tables, before it delegates to AuthCache. CallSiteLinker keeps each linked handle or
 * linkage error in a shared three-slot array so that linking happens at most once per slot.
 */
package com.prisarel.login.api.impl;


import com.prisarel.login.StringDecoder7;
import com.prisarel.login.api.internal.nLoginInternalBungee;
import com.prisarel.login.api.nLoginBungeeAPI;
import com.prisarel.login.proxy.bungee.nLoginBungee;
import com.prisarel.login.AuthCache;
import com.prisarel.login.ArgumentChecker;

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
 * Instances only carry the API object; all key material and string tables are static and are
 * shared by every instance.
 */
public class nLoginInternalBungeeImpl implements nLoginInternalBungee {
    /**
     * Built with the instance and handed this object in the constructor, so getApi returns an API
     * already bound to this implementation.
     */
    public final nLoginBungeeAPI bungeeApi = new nLoginBungeeAPI();
    /**
     * Index passed to decryptSite in isAuthenticated; it is cipherParams[0] with its bits
     * reversed.
     */
    public static int reversedIntKey;
    public static long reversedLongKeyB;
    public static int rotatedKeyA;
    /**
     * ANDed with rotatedKeyA to form the index that isAuthenticated passes to decryptSiteAlt.
     */
    public static int maskedIntKey;
    public static long reversedLongKeyA;
    /**
     * Length of decodedStrings, so every index given to _481474205 must be below it.
     */
    public static int decodedCacheSize;
    public static int encryptedCount;
    /**
     * Set inside initEncryptedStrings and XORed with a constant there to give the 64-bit value the
     * key bytes are cut from.
     */
    public static long desKeySeed;
    /**
     * Cache of plaintexts, filled lazily slot by slot; a null entry means that index has not been
     * decrypted yet.
     */
    public static String[] decodedStrings;
    public static String[] encryptedStrings;
    public static int[] cipherParams;

    public nLoginInternalBungeeImpl(nLoginBungee plugin) {
        bungeeApi.init(this);
    }

    static {
        // Must run first, because every derivation below reads cipherParams and would otherwise
        // dereference a null array.
        nLoginInternalBungeeImpl.initCipherParams();
        nLoginInternalBungeeImpl.reversedIntKey = Integer.reverse(cipherParams[0]);
        nLoginInternalBungeeImpl.reversedLongKeyB = Long.reverse(-2961635071607389260L);
        // Java masks int shift counts to their low five bits, so shifting left by -n equals
        // shifting left by 32 - n; together with the right shift this is a right rotation of
        // cipherParams[1] by cipherParams[2].
        nLoginInternalBungeeImpl.rotatedKeyA = (cipherParams[1] >>> cipherParams[2]) | (cipherParams[1] << -cipherParams[2]);
        // Combines two shifts of cipherParams[3], one with a shift count mixed from several
        // parameters, and masks the result with cipherParams[3].
        nLoginInternalBungeeImpl.maskedIntKey = ((cipherParams[3] >>> cipherParams[4]) | (cipherParams[3] << (cipherParams[4] ^ cipherParams[3]) + cipherParams[5])) & cipherParams[3];
        nLoginInternalBungeeImpl.reversedLongKeyA = Long.reverse(-2961635071607389260L);
        // Same rotation pattern as rotatedKeyA, applied to cipherParams[6] and then masked with
        // cipherParams[3], giving the cache size.
        nLoginInternalBungeeImpl.decodedCacheSize = ((cipherParams[6] >>> cipherParams[7]) | (cipherParams[6] << -cipherParams[7])) & cipherParams[3];
        nLoginInternalBungeeImpl.encryptedCount = Integer.reverse(cipherParams[8]);
        nLoginInternalBungeeImpl.decodedStrings = new String[nLoginInternalBungeeImpl.decodedCacheSize];
        nLoginInternalBungeeImpl.encryptedStrings = new String[nLoginInternalBungeeImpl.encryptedCount];
        // Runs only after both arrays exist, since it writes into encryptedStrings.
        nLoginInternalBungeeImpl.initEncryptedStrings();
    }

    // Fills the table of Base64 encoded, DES encrypted strings
    public static void initEncryptedStrings() {
        // Anything thrown in here is rethrown unchecked; from a static initializer it surfaces as
        // the class failing to initialize.
        try {
            nLoginInternalBungeeImpl.desKeySeed = 3297480726975637278L;
            // The same XOR constant appears in _481474205, where the seed argument is first mixed
            // with 0x75.
            long key = desKeySeed ^ 0x755e1318955bbb8eL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("\u0540\u0542\u0551\u052e\u0543\u0543\u0545\u0532\u0554\u0550\u0549\u055a\u053d\u0559\u056b\u056f\u0570\u0576\u057c\u0576", (byte) 64, 69));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0540\u0542\u0551", (byte) 64, 70));
            // Key bytes are cut from the long: each byte i is the key shifted left by i *
            // cipherParams[9], then shifted right by cipherParams[10] and truncated to a byte; the
            // byte at cipherParams[0] takes the plain right shift.
            byte[] keyBytes = new byte[cipherParams[9]];
            keyBytes[cipherParams[0]] = ((byte) (key >>> cipherParams[10]));
            int i = cipherParams[5];
            while (i < cipherParams[9]) {
                keyBytes[i] = ((byte) ((key << i * cipherParams[9]) >>> cipherParams[10]));
                i++;
                "".length();
                if ((35 + 96 - 59 + 125 ^ 88 + 15 - 64 + 154) <= -StringDecoder7.E("\u051c", (byte) 64, 69).length()) {
                    return;
                }
            }
            // The IV is a fresh array of cipherParams[9] bytes, which Java fills with zeros.
            cipher.init(cipherParams[11], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[cipherParams[9]]));

            int count = cipherParams[5];
            int step = cipherParams[0];
            // Steps run upward from cipherParams[0] to cipherParams[5]; a later case overwrites
            // the slots it shares with an earlier one, so each slot keeps the value from the last
            // step that wrote it.
            while (step < count) {
                switch (step) {
                    case 0:
                        nLoginInternalBungeeImpl.encryptedStrings[cipherParams[0]] = StringDecoder7.F("\u0549\u054c\u0565\u0555\u0569\u0557\u056d\u0544\u0550\u0570\u054c\u0550\u056b\u0538\u0554\u0556\u053f\u053d\u0545\u0551\u0584\u053c\u0574\u0587\u0575\u054d\u056d\u058a\u058c\u054b\u054f\u058f", (byte) 64, 70);
                        nLoginInternalBungeeImpl.encryptedStrings[cipherParams[5]] = StringDecoder7.A("\u014c\u014f\u0168\u0158\u016c\u015a\u0170\u0147\u0153\u0173\u014f\u016f\u0141\u017b\u013c\u0158\u0147\u0182\u0177\u0180\u015c\u0159\u017c\u0157\u0179\u0150\u017b\u0151\u0153\u014e\u0197\u016a", (byte) 64, 65);
                        "".length();
                        if ((0xab ^ 0xb2 ^ (3 ^ 0x1e)) == 0) {
                            return;
                        }
                        break;
                    case 1:
                        nLoginInternalBungeeImpl.encryptedStrings[cipherParams[0]] = StringDecoder7.B("\u014c\u014f\u0168\u0158\u016c\u015a\u0170\u0147\u0153\u0173\u014f\u0153\u016e\u013b\u0157\u0159\u0142\u0140\u0148\u0154\u0187\u0148\u0178\u0160\u014a\u015a\u0148\u0187\u0180\u015f\u014e\u016a\u0185\u0198\u017b\u0174\u018a\u015b\u016f\u0178\u017a\u015f\u01a0\u0167", (byte) 64, 66);
                        nLoginInternalBungeeImpl.encryptedStrings[cipherParams[5]] = StringDecoder7.B("\u014c\u014f\u0168\u0158\u016c\u015a\u0170\u0147\u0153\u0173\u014f\u016f\u0141\u017b\u013c\u0158\u0147\u0182\u0177\u0180\u015c\u0164\u014e\u0182\u0148\u015a\u0180\u015e\u017e\u015e\u0181\u016e", (byte) 64, 66);
                        "".length();
                        if (StringDecoder7.D("\u0495\u0496", (byte) 64, 68).length() <= 0) {
                            return;
                        }
                        break;
                    case 2:
                        nLoginInternalBungeeImpl.encryptedStrings[cipherParams[0]] = StringDecoder7.F("\u056b\u0573\u0554\u0548\u056a\u054a\u0577\u056f\u055b\u0573\u056a\u0568\u057d\u0560\u055e\u0578\u056e\u0556\u0555\u0543\u0588\u0560\u0580\u0574\u055b\u056d\u0547\u0547\u058e\u055e\u0592\u0571", (byte) 64, 70);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    case 4:
                        nLoginInternalBungeeImpl.encryptedStrings[cipherParams[0]] = StringDecoder7.A("\u0130\u014d\u016a\u0137\u0158\u0146\u014c\u0149\u0151\u0172\u0134\u015c\u0143\u013c\u0166\u0156\u0187\u0183\u0147\u015c\u0148\u0155\u0152\u0153", (byte) 64, 65);
                        break;
                    default:
                        break;
                }
                step++;
                "".length();
                if ((0xc7 ^ 0xc3) == -StringDecoder7.C("\u0495", (byte) 64, 67).length()) {
                    return;
                }
            }
            "".length();
            if (((49 + 19 - 6 + 137 ^ 51 + 70 - 49 + 56) & (0x3a ^ 0x64 ^ (0x68 ^ 0x71)
                    ^ -StringDecoder7.E("\u051c", (byte) 64, 69).length()))
                    <= -StringDecoder7.F("\u051c", (byte) 64, 70).length()) {
                return;
            }
        } catch (Throwable t) {
            // rethrow lets a checked exception escape without being declared; the throw keyword
            // only satisfies the compiler, since rethrow never returns.
            throw nLoginInternalBungeeImpl.<RuntimeException>rethrow(t);
        }
    }

    /**
     * Fills all twelve entries from constant expressions, some of which use the lengths of
     * StringDecoder7 results; the static initializer and both key-byte loops index into this
     * array.
     */
    public static void initCipherParams() {
        nLoginInternalBungeeImpl.cipherParams = new int[12];
        nLoginInternalBungeeImpl.cipherParams[0] = (10 + 125 - 26 + 42 ^ 158 + 151 - 306 + 175) & (0xdf ^ 0xc3 ^ (0xc ^ 0x35) ^ -StringDecoder7.E("\u0538", (byte) 92, 69).length());
        nLoginInternalBungeeImpl.cipherParams[1] = ~0x4a14 & 0x2004a14;
        nLoginInternalBungeeImpl.cipherParams[2] = 88 + 48 - 52 + 69;
        nLoginInternalBungeeImpl.cipherParams[3] = -StringDecoder7.F("\u0538", (byte) 92, 70).length();
        nLoginInternalBungeeImpl.cipherParams[4] = 0xe5 ^ 0x84 ^ (0xe4 ^ 0xc1);
        nLoginInternalBungeeImpl.cipherParams[5] = StringDecoder7.E("\u0538", (byte) 92, 69).length();
        nLoginInternalBungeeImpl.cipherParams[6] = -(~0x404 & 0x6d3d) & (~0x2c0 & 0xebf8);
        nLoginInternalBungeeImpl.cipherParams[7] = 129 + 112 - 177 + 142;
        nLoginInternalBungeeImpl.cipherParams[8] = ~0x59fe & 0x400059fe;
        nLoginInternalBungeeImpl.cipherParams[9] = 0x1f ^ 0x17;
        nLoginInternalBungeeImpl.cipherParams[10] = 13 + 148 - -82 + 5 ^ 181 + 11 - 28 + 28;
        nLoginInternalBungeeImpl.cipherParams[11] = StringDecoder7.E("\u0538\u0539", (byte) 92, 69).length();
    }

    // Bootstrap that builds a mutable call site for a static target of this class
    public static Object _2000037373(MethodHandles.Lookup _lookup, String _name, MethodType _type) {
        try {
            // asType adapts the found handle to the requested type, and site() then checks that
            // the target type matches exactly.
            return new MutableCallSite(_lookup.findStatic(nLoginInternalBungeeImpl.class,
                    StringDecoder7.B("\u0154\u015c\u0161\u015b\u015f\u0163\u0161\u0160\u015f\u0165", (byte) 84, 66),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u014f\u0171\u0173\u0153\u0177\u0196\u018e\u01a4\u0190\u015f\u019d\u0193\u01a1\u019b\u0164\u0189\u01ab\u01aa\u01a2\u01a8\u01a2\u0177", (byte) 84, 65),
                            nLoginInternalBungeeImpl.class.getClassLoader())).asType(_type));
        } catch (Exception e) {
            // Any lookup or type failure becomes a RuntimeException whose message carries the
            // requested name and type, with the original exception attached as its cause.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.F("\u0573\u0580\u057f\u0542\u0582\u057e\u0579\u0582\u058d\u057c\u0549\u0587\u058b\u0584\u0587\u058d\u054f\u0582\u0592\u058c\u0553\u058e\u0593\u0597\u0594\u0558\u0598\u0577\u059b\u0594\u0597\u059d\u0579\u059f\u05a6\u0598\u05a6\u05a3\u0597\u05a3\u057a\u05ae\u05a8\u05a2\u05a1\u05a2\u0587\u05ac\u05b0\u05ad\u057c", (byte) 84, 70)).append(_name)
                    .append(StringDecoder7.D("\u04eb", (byte) 84, 68))
                    .append(_type.toString())), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String _481474205(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixing seed with 0x75 and the shared constant gives the key; a caller's seed must
        // produce the same 64-bit value that encrypted the table entry.
        long key = seed ^ 0x75L ^ 0x755e1318955bbb8eL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.A("\u00d7\u00d9\u00e8\u00c5\u00da\u00da\u00dc\u00c9\u00eb\u00e7\u00e0\u00f1\u00d4\u00f0\u0102\u0106\u0107\u010d\u0113\u010d", (byte) 10, 65));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u00d7\u00d9\u00e8", (byte) 10, 66));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u00f6\u0103\u0102\u00c5\u0105\u0101\u00fc\u0105\u0110\u00ff\u00cc\u010a\u010e\u0107\u010a\u0110\u00d2\u0105\u0115\u010f\u00d6\u0111\u0116\u011a\u0117\u00db\u011b\u00fa\u011e\u0117\u011a\u0120\u00fc\u0122\u0129\u011b\u0129\u0126\u011a\u0126\u00fd\u0131\u012b\u0125\u0124\u0125\u010a\u012f\u0133\u0130", (byte) 10, 66));
            }
            "".length();
            if (-StringDecoder7.B("\u00b3", (byte) 10, 66).length() >= ((0x11 ^ 0x2b) & ~(3 ^ 0x39))) {
                return null;
            }
            // Same byte-cutting scheme as initEncryptedStrings, so both produce identical key
            // bytes from identical keys.
            byte[] keyBytes = new byte[cipherParams[9]];
            keyBytes[cipherParams[0]] = ((byte) (key >>> cipherParams[10]));
            int a = cipherParams[5];
            while (a < cipherParams[9]) {
                keyBytes[a] = ((byte) ((key << a * cipherParams[9]) >>> cipherParams[10]));
                a++;
                "".length();
                if ((0x68 ^ 0x1b ^ (0xec ^ 0x9b)) != (65 + 120 - 16 + 23 ^ 184 + 1 - 44 + 55)) {
                    return null;
                }
            }
            cipher.init(cipherParams[11], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[cipherParams[9]]));
            // The stored entry is Base64 text; it is decoded to bytes, run through the cipher and
            // read as UTF-8 before being cached.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public boolean isAuthenticated(String username) {
        // The message for each check is fetched through the call site on every call, even when the
        // username passes; only the decryption itself is cached.
        ArgumentChecker.checkNotNull(decryptSite(reversedIntKey, reversedLongKeyB), username);
        ArgumentChecker.checkNotEmpty(decryptSiteAlt(nLoginInternalBungeeImpl.rotatedKeyA & nLoginInternalBungeeImpl.maskedIntKey, nLoginInternalBungeeImpl.reversedLongKeyA), username);
        // Reached only when neither check has thrown; the answer comes entirely from AuthCache.
        return AuthCache.isAuthenticated(username);
    }

    @Override
    public nLoginBungeeAPI getApi() {
        return bungeeApi;
    }

    /**
     * Generic sneaky throw: the unchecked cast to T is erased, so any Throwable is thrown
     * unchanged while the signature declares only T.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Slot 0 holds the linked call site or the LinkageError raised while linking; once stored,
     * later calls reuse it and a stored error is rethrown on every call.
     */
    private static String decryptSite(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "177447091", decryptType()), null);
            }
            catch (LinkageError ex) {
                link = CallSiteLinker.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to be exactly (int, long)String, which
            // the String cast and the int and long arguments supply; changing either throws
            // WrongMethodTypeException.
            return (String) ((CallSite)link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.<RuntimeException>pass(t);
        }
    }

    /**
     * Shared by both decrypt sites; slot 1 caches the handle to _2000037373 so the reflective
     * lookup happens once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(nLoginInternalBungeeImpl.class, "_2000037373", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                // Reflective exceptions are turned into the matching LinkageError and cached, so
                // every later call fails the same way.
                link = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            }
            catch (LinkageError ex2) {
                link = CallSiteLinker.keep(1, null, ex2);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * Must match the parameter and return types of _2000037373 exactly, or findStatic cannot find
     * it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Both the linked target's type and the invokeExact call sites in decryptSite and
     * decryptSiteAlt rely on this (int, long)String shape.
     */
    private static MethodType decryptType() {
        Class<?>[] types = new Class[] {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Caches one value or one LinkageError per slot: 0 for decryptSite, 1 for the bootstrap handle
     * and 2 for decryptSiteAlt.
     */
    private static final class CallSiteLinker
    {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object           value;
        final LinkageError     error;

        CallSiteLinker(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error)
        {
            // compareAndSet keeps only the first result stored, so when threads race, every one of
            // them reads back the same winner.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get()
        {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * data holds the lookup, the name and the expected MethodType, in that order; that is why
         * data[2] is compared against the target's type.
         */
        static Object site(MethodHandle bootstrap, Object... data) {
            try {
                Object callSite = bootstrap.invokeWithArguments(data);
                if (!(callSite instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)callSite).getTarget().type().equals(data[2]))
                    throw new WrongMethodTypeException();
                return callSite;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... data) {
            Object constant; try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); constant = MethodHandles.identity((Class<?>)data[2]).invoke(bootstrap.invokeWithArguments(data)); } catch (Error e) { throw e; } catch (Throwable cause) { throw new BootstrapMethodError(cause); } return constant;
        }

        /**
         * Prefers an existing LinkageError cause; otherwise it picks the matching error type, such
         * as NoSuchMethodError for NoSuchMethodException, with IncompatibleClassChangeError as the
         * fallback.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T)t; }

        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(3);
        }
    }

    /**
     * Same pattern as decryptSite, using slot 2; because the bootstrap ignores the name except in
     * its error message, both sites link to the same target.
     */
    private static String decryptSiteAlt(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1428519791", decryptType()), null);
            }
            catch (LinkageError ex) {
                link = CallSiteLinker.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite)link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.<RuntimeException>pass(t);
        }
    }
}
