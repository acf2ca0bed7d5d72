/*
 * Holds a page name and a pending name for each instance, and routes flag lookups, flag updates
 * and removals to the plugin's loginCore. The keys for those calls are strings decrypted at
 * runtime. The static initializer computes index and seed pairs, sizes two string tables and fills
 * the encrypted one. Each siteDecryptN lazily links a MutableCallSite through the bootstrap c to
 * a(int, long), caches it in an IndyLinkage cell and invokes it with an exact (int, long)
 * signature. a decrypts one Base64 table entry with a DES key derived from its seed and memoizes
 * the plaintext per index.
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

import lombok.Getter;
import lombok.Setter;

public class CipherStrings {

    /**
     * Int shifts use only the low five bits of the distance, so 190 acts as 30 and -190 acts as 2:
     * 2^30 >>> 30 is 1, 2^30 << 2 overflows to 0, and the result is 1.
     */
    private static int flags = (1073741824 >>> 190 | 1073741824 << ~190 + 1) & ~0;
    /**
     * Reversing zero gives 0, so isDefault reports false whenever both names are null.
     */
    private static int defaultFlags = Integer.reverse(0);
    private static int seedC;
    private static long enabled;
    private static int seedE;
    private static int decryptKeyLong;
    private static long seedG;
    private static long seedH;
    private static int seedI;
    private static int startIndex;
    private static long hashMask;
    private static int seedL;
    private static long seedM;
    private static int saltSize;
    private static long mask;
    private static long shiftCount;
    private static int flagMask;
    private static long keyLow;
    private static long shiftS;
    private static int seedT;
    private static int seedU;
    private static long keyBase;

    /**
     * Base64 ciphertexts indexed by the same int that a receives; filled once by initStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Plaintext cache parallel to encryptedStrings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;

    // Index and key pairs passed to the string decryption call sites
    static {
        // Each int seed is the index of one call site. Traced through the same shift rules, they
        // give seedC 0, decryptKeyLong 1, startIndex 2, seedL 3, saltSize 4 and flagMask 5. These
        // cover slots 0 to 5 of the six-slot tables exactly once.
        seedC = (0 >>> 80 | 0 << -80) & ~0;
        // enabled, hashMask and seedM reverse the same constant, as do seedG, mask and keyLow, and
        // seedH, shiftCount and shiftS. As a result, index 1 and indices 4 and 5 receive identical
        // long arguments.
        enabled = Long.reverse(5875410140173541225L);
        // seedE and seedI both evaluate to 0, so the boolean passed to check is false in both
        // query methods.
        seedE = (0 >>> 138 | 0 << -138) & ~0;
        decryptKeyLong = Integer.reverse(Integer.MIN_VALUE);
        seedG = Long.reverse(-2483270768226099351L);
        seedH = Long.reverse(-8358680908399640576L);
        seedI = 0 >>> 46 | 0 << ~46 + 1;
        startIndex = (2 >>> 128 | 2 << ~128 + 1) & ~0;
        hashMask = Long.reverse(5875410140173541225L);
        seedL = 12 >>> 98 | 12 << ~98 + 1;
        seedM = Long.reverse(5875410140173541225L);
        saltSize = Integer.reverse(536870912);
        mask = Long.reverse(-2483270768226099351L);
        shiftCount = Long.reverse(-8358680908399640576L);
        flagMask = (40 >>> 195 | 40 << -195) & ~0;
        keyLow = Long.reverse(-2483270768226099351L);
        shiftS = Long.reverse(-8358680908399640576L);
        // Reversing 0x60000000 moves bits 30 and 29 to bits 1 and 2, giving 6, the length of both
        // tables.
        seedT = Integer.reverse(1610612736);
        seedU = Integer.reverse(1610612736);
        // The tables must exist before initStrings writes into encryptedStrings; running it first
        // would throw NullPointerException inside the static initializer.
        decryptedStrings = new String[seedT];
        encryptedStrings = new String[seedU];
        initStrings();
    }

    @Getter
    @Setter
    String pageName;
    @Getter
    @Setter
    String pendingName;

    final Player2 plugin;

    public boolean isDefault() {
        // Flags are only read through bit 0. With flags 1 and defaultFlags 0, this returns true as
        // soon as either name is set.
        return (pageName == null && pendingName == null) ? (defaultFlags & 1) != 0 : (flags & 1) != 0;
    }

    /**
     * The loop runs with count 1, so the case 0 branch writes all six encryptedStrings slots. Any
     * exception, checked or not, escapes unchanged through rethrow and aborts class
     * initialization.
     */
    private static void initStrings() {
        try {
            keyBase = -7567838112707669573L;
            // XORing keyBase with the same mask constant that a uses produces the 64-bit value
            // from which the eight key bytes are taken.
            long keySeed = keyBase ^ 0xb7321a23d2efd607L;
            Cipher c = Cipher.getInstance(new String(new byte[]{(byte) (58 + 10), (byte) (19 + 50),
                    (byte) (18 + 65), (byte) (21 + 26), (byte) (18 + 49), (byte) (22 + 44), (byte) (54 + 13),
                    (byte) (6 + 41), (byte) (23 + 57), (byte) (32 + 43), (byte) (41 + 26), (byte) (46 + 37),
                    (byte) (39 + 14), 80, (byte) (76 + 21), (byte) (81 + 19), (byte) (5 + 95), (byte) (3 + 102),
                    (byte) (63 + 47), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (13 + 56),
                    (byte) (18 + 65)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are big-endian: byte i is (seed << 8i) >>> 56, so a seed of
            // 0x0102030405060708 yields bytes 01 through 08.
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keySeed << (i * 8) >>> 56);
            }
            // The IV is eight zero bytes, matching the one a uses.
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("\u00ec\u00bb\u00f5\u00bb\u00be\u0102\u0104\u00bb\u00eb\u00ec\u00ec\u00fc\u00d9\u00d9\u00cc\u00fc\u0110\u00fe\u0111\u0101\u00d5\u0105\u00dc\u00dd", (byte) 5, 65);
                        encryptedStrings[1] = StringDecoder7.E("\u0533\u04f5\u0539\u052c\u0509\u0538\u0536\u0522\u053e\u0539\u053f\u04fd\u0512\u0538\u0518\u04fb\u0525\u0535\u053e\u0548\u0527\u0527\u0514\u0515", (byte) 5, 69);
                        encryptedStrings[2] = StringDecoder7.E("\u0524\u04f3\u052d\u04f3\u04f6\u053a\u053c\u04f3\u0523\u0524\u0524\u0534\u0511\u0511\u0504\u0534\u0548\u0536\u0549\u0539\u050d\u053d\u0514\u0515", (byte) 5, 69);
                        encryptedStrings[3] = StringDecoder7.E("\u0533\u04f5\u0539\u052c\u0509\u0538\u0536\u0522\u053e\u0539\u053f\u04fd\u0512\u0538\u0518\u04fb\u0525\u0535\u053e\u0548\u0527\u0527\u0514\u0515", (byte) 5, 69);
                        encryptedStrings[4] = StringDecoder7.E("\u0524\u04f3\u052d\u04f3\u04f6\u053a\u053c\u04f3\u0523\u0524\u0524\u0534\u0511\u0511\u0504\u0534\u0548\u0536\u0549\u0539\u050d\u053d\u0514\u0515", (byte) 5, 69);
                        encryptedStrings[5] = StringDecoder7.C("\u0436\u03f8\u043c\u042f\u040c\u043b\u0439\u0425\u0441\u043c\u0442\u0400\u0415\u043b\u041b\u03fe\u0428\u0438\u0441\u044b\u042a\u042a\u0417\u0418", (byte) 5, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("\u00ec\u00bb\u00f5\u00bb\u00be\u0102\u0104\u00bb\u00eb\u00ec\u00f5\u00e1\u0102\u00cf\u00ff\u0108\u010d\u00cb\u00d4\u0106\u0105\u0115\u00dc\u00dd", (byte) 5, 65);
                        encryptedStrings[1] = StringDecoder7.B("\u00fb\u00bd\u0101\u00f4\u00d1\u0100\u00fe\u00ea\u0106\u0101\u0108\u00ed\u00e3\u00eb\u00fd\u0107\u00e3\u00ff\u00e5\u0108\u00e9\u0105\u00dc\u00dd", (byte) 5, 66);
                        encryptedStrings[2] = StringDecoder7.D("\u0427\u03f6\u0430\u03f6\u03f9\u043d\u043f\u03f6\u0426\u0427\u0428\u0441\u03ff\u0445\u041d\u0403\u0442\u040b\u0407\u0409\u041b\u0440\u0417\u0418", (byte) 5, 68);
                        encryptedStrings[3] = StringDecoder7.F("\u0533\u04f5\u0539\u052c\u0509\u0538\u0536\u0522\u053e\u0539\u053f\u051c\u04fd\u0502\u0510\u0546\u053b\u050b\u0526\u0538\u0545\u0517\u0514\u0515", (byte) 5, 70);
                        encryptedStrings[4] = StringDecoder7.F("\u0524\u04f3\u052d\u04f3\u04f6\u053a\u053c\u04f3\u0523\u0524\u0525\u04fd\u0525\u04f9\u0518\u051f\u053b\u053d\u051e\u052c\u0524\u053d\u0514\u0515", (byte) 5, 70);
                        encryptedStrings[5] = StringDecoder7.B("\u00fb\u00bd\u0101\u00f4\u00d1\u0100\u00fe\u00ea\u0106\u0101\u0108\u00d7\u00f6\u00e3\u00db\u00f0\u00dd\u00f2\u0112\u00fe\u00de\u0105\u00dc\u00dd", (byte) 5, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("\u00f5\u00f7\u0102\u00be\u00da\u00d1\u00c4\u0100\u00f5\u0101\u00ea\u010c\u0100\u0103\u00ca\u00ca\u00e0\u00f1\u00cc\u0100\u00d4\u00df\u00dc\u00dd", (byte) 5, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("\u04f1\u0516\u051b\u0516\u050e\u0530\u0534\u0536\u051e\u053c\u0532\u04fe\u050e\u051a\u0526\u053c\u052b\u0527\u0534\u0506\u052e\u0527\u0514\u0515", (byte) 5, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow returns a RuntimeException type, so the compiler treats this throw as ending
            // the method.
            throw rethrow(thrown);
        }
    }

    // Bootstrap that links each call site to the string decryption method a(int, long)
    private static Object c(MethodHandles.Lookup ms, String name, MethodType mt) {
        try {
            // The target is found by name and descriptor, then asType adapts it to the type the
            // caller asked for. invokeExact later demands exactly (int, long)String, and
            // IndyLinkage.site rejects any mismatch.
            return new MutableCallSite(ms.findStatic(CipherStrings.class, new String(new byte[]{
                    97
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00e5\u0107\u0109\u00e9\u010d\u012c\u0124\u013a\u0126\u00f5\u0133\u0129\u0137\u0131\u00fa\u011f\u0141\u0140\u0138\u013e\u0138\u010d", (byte) 31, 65), CipherStrings.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with the requested name and type
            // appended to the message.
            throw new RuntimeException(StringDecoder7.B("\u0120\u012d\u012c\u00ef\u012f\u012b\u0126\u012f\u013a\u0129\u00f6\u0134\u0138\u0131\u0134\u013a\u00fc\u0471\u0488\u0495\u0477\u047a\u047c\u0492\u049c\u047e\u0496\u0112", (byte) 31, 66) + name + StringDecoder7.D("\u044c", (byte) 31, 68) + mt.toString(), e);
        }
    }

    public boolean isEnabled() {
        // Decrypts table slot 0 and asks loginCore about that key.
        return plugin.loginCore.check(siteDecrypt1(seedC, enabled),  seedE != 0);
    }

    public boolean isHidden() {
        // Uses slot 1 with the XOR of two seeds as the key seed.
        return plugin.loginCore.check(siteDecrypt2(decryptKeyLong,  seedG ^  seedH), seedI != 0);
    }

    public void applyFlag(boolean disabled) {
        // Writes the flag under the plaintext of slot 2.
        plugin.loginCore.setFlag(siteDecrypt0(startIndex, hashMask), disabled);
    }

    public void applyOtherFlag(boolean disabled) {
        // Writes the flag under the plaintext of slot 3.
        plugin.loginCore.setFlag(siteDecrypt3(seedL, seedM), disabled);
    }

    public CipherStrings(Player2 plugin) {
        this.plugin = plugin;
    }

    public void reset() {
        setPendingName(null);
        setPageName(null);
        // Slots 4 and 5 name the two entries removed from loginCore once both names have been
        // cleared.
        plugin.loginCore.remove(siteDecrypt4(saltSize, (mask ^ shiftCount)));
        plugin.loginCore.remove(siteDecrypt5(flagMask, (keyLow ^ shiftS)));
    }

    /**
     * Returns the cached plaintext when present. Otherwise it builds a new cipher, decrypts, and
     * stores the result before returning it. Each call derives its own key, so the same seedCacheK
     * must always accompany a given index or doFinal fails or yields different bytes.
     */
    private static String a(int index, long seedCacheK) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        String str;
        // The extra 0x31 XOR makes the key differ from the one built directly from the mask
        // constant in initStrings.
        long keySeed = seedCacheK ^ 0x31L ^ 0xb7321a23d2efd607L;
        if (decryptedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory skf;

            try {
                c = Cipher.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (4 + 65), (byte) (3 + 80),
                        (byte) (33 + 14), (byte) (20 + 47), (byte) (8 + 58), (byte) (34 + 33), (byte) (7 + 40),
                        (byte) (56 + 24), (byte) (21 + 54), (byte) (45 + 22), (byte) (54 + 29), (byte) (51 + 2),
                        (byte) (72 + 8), (byte) (22 + 75), (byte) (83 + 17), 100, (byte) (2 + 103), (byte) (47 + 63),
                        (byte) (35 + 68)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (9 + 60), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory surfaces as an unchecked exception,
                // so callers only see the declared key and padding exceptions.
                throw new RuntimeException(StringDecoder7.B("\u00f8\u0105\u0104\u00c7\u0107\u0103\u00fe\u0107\u0112\u0101\u00ce\u010c\u0110\u0109\u010c\u0112\u00d4\u0449\u0460\u046d\u044f\u0452\u0454\u046a\u0474\u0456\u046e", (byte) 11, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (keySeed << (i * 8) >>> 56);
                i++;
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String encryptedString = encryptedStrings[index];
            // Base64 decoding throws IllegalArgumentException for malformed input before any
            // decryption is attempted.
            byte[] cipherBytes = Base64.getDecoder().decode(encryptedString);
            byte[] decryptedBytes = c.doFinal(cipherBytes);
            str = new String(decryptedBytes, StandardCharsets.UTF_8);
            // Storing before returning means later calls for this index skip the cipher entirely.
            return decryptedStrings[index] = str;
        }

        str = decryptedStrings[index];
        return str;
    }

    /**
     * Casting to the erased type variable is unchecked, so any Throwable, including checked ones,
     * propagates without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 1 holds the handle to bootstrap c, shared by all six call sites.
     */
    private static MethodHandle bootstrapHandle() {
        Object guard = IndyLinkage.cells.get(1);
        if (guard == null) {
            try {
                guard = IndyLinkage.keep(1, MethodHandles.lookup().findStatic(CipherStrings.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to a LinkageError and cached, so every
                // later call throws that same error instead of retrying.
                guard = IndyLinkage.keep(1, null, IndyLinkage.failure(error));
            } catch (LinkageError error) {
                guard = IndyLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) ((IndyLinkage) guard).get();
    }

    private static String siteDecrypt5(int index, long seedCacheK) {
        // Cell 6 is reserved for this site; the other decrypt sites use cells 0 and 2 to 5.
        Object guard = IndyLinkage.cells.get(6);
        if (guard == null) {
            try {
                // Passes the handle, a lookup, a name and the expected type as the three bootstrap
                // arguments; site verifies the result before it is cached.
                guard = IndyLinkage.keep(6, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E83", decryptType()), null);
            } catch (LinkageError error) {
                guard = IndyLinkage.keep(6, null, error);
            }
        }
        try {
            // The cached CallSite's current target is invoked with exact argument and return
            // types; a mismatch raises WrongMethodTypeException.
            return (String) ((CallSite) ((IndyLinkage) guard).get()).getTarget().invokeExact(index, seedCacheK);
        } catch (Throwable thrown) {
            // Exceptions from a, including the checked decryption ones, are rethrown as they are.
            throw IndyLinkage.pass(thrown);
        }
    }

    private static String siteDecrypt4(int index, long seedCacheK) {
        Object guard = IndyLinkage.cells.get(5);
        if (guard == null) {
            try {
                // Cell 5 backs the removal key for index 4.
                guard = IndyLinkage.keep(5, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E80", decryptType()), null);
            } catch (LinkageError error) {
                guard = IndyLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((IndyLinkage) guard).get()).getTarget().invokeExact(index, seedCacheK);
        } catch (Throwable thrown) {
            throw IndyLinkage.pass(thrown);
        }
    }

    private static String siteDecrypt3(int index, long seedCacheK) {
        Object guard = IndyLinkage.cells.get(4);
        if (guard == null) {
            try {
                // Cell 4 backs the flag key for index 3.
                guard = IndyLinkage.keep(4, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E80", decryptType()), null);
            } catch (LinkageError error) {
                guard = IndyLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((IndyLinkage) guard).get()).getTarget().invokeExact(index, seedCacheK);
        } catch (Throwable thrown) {
            throw IndyLinkage.pass(thrown);
        }
    }

    private static String siteDecrypt2(int index, long seedCacheK) {
        Object guard = IndyLinkage.cells.get(3);
        if (guard == null) {
            try {
                // Cell 3 backs the hidden-check key for index 1.
                guard = IndyLinkage.keep(3, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E80", decryptType()), null);
            } catch (LinkageError error) {
                guard = IndyLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((IndyLinkage) guard).get()).getTarget().invokeExact(index, seedCacheK);
        } catch (Throwable thrown) {
            throw IndyLinkage.pass(thrown);
        }
    }

    private static String siteDecrypt1(int index, long seedCacheK) {
        Object guard = IndyLinkage.cells.get(2);
        if (guard == null) {
            try {
                // Cell 2 backs the enabled-check key for index 0.
                guard = IndyLinkage.keep(2, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E80", decryptType()), null);
            } catch (LinkageError error) {
                guard = IndyLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((IndyLinkage) guard).get()).getTarget().invokeExact(index, seedCacheK);
        } catch (Throwable thrown) {
            throw IndyLinkage.pass(thrown);
        }
    }

    private static String siteDecrypt0(int index, long seedCacheK) {
        Object guard = IndyLinkage.cells.get(0);
        if (guard == null) {
            try {
                // Cell 0 backs the flag key for index 2.
                guard = IndyLinkage.keep(0, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E80", decryptType()), null);
            } catch (LinkageError error) {
                guard = IndyLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((IndyLinkage) guard).get()).getTarget().invokeExact(index, seedCacheK);
        } catch (Throwable thrown) {
            throw IndyLinkage.pass(thrown);
        }
    }

    /**
     * The standard bootstrap shape (Lookup, String, MethodType) returning Object, which matches c
     * exactly so findStatic can resolve it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[3];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        return MethodType.methodType(Object.class, params);
    }

    /**
     * (int, long)String, the signature of a and of every decrypt site.
     */
    private static MethodType decryptType() {
        Class<?>[] params = new Class<?>[2];
        params[0] = int.class;
        params[1] = long.class;
        return MethodType.methodType(String.class, params);
    }

    // Holds each linked call site or bootstrap handle, or the error that linking raised
    private static final class IndyLinkage {
        /**
         * Seven cells: 0 and 2 to 6 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<IndyLinkage> cells = new AtomicReferenceArray(7);
        final Object value;
        final LinkageError error;

        IndyLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a cell. Threads that lose the race return
         * the winner's value or error, so all callers observe one outcome.
         */
        static IndyLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new IndyLinkage(value, error));
            return (IndyLinkage) cells.get(cell);
        }

        /**
         * Throws the stored error on every access; a cell never switches from error to value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, so the linked target must match it
                // exactly rather than merely be convertible.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters. It then passes the result through an identity handle for the class in
         * arguments[2], which converts or casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the later instanceof checks override
         * the IncompatibleClassChangeError default, so the most specific matching type is kept.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            error = new IncompatibleClassChangeError(thrown.getMessage());
            if ((thrown instanceof IllegalAccessException)) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if ((thrown instanceof NoSuchMethodException)) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if ((thrown instanceof NoSuchFieldException)) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause chain points at the original cause if there is one, else at the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-cast rethrow as the outer rethrow, letting call sites rethrow any
         * Throwable from invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw ((T) thrown);
        }
    }
}
