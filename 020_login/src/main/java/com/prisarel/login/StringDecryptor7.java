/*
 * Checks a player's credentials against an account's role, records timing, and logs and requests a
 * hash update when the account's stored form should change. Its log text comes from an encrypted
 * string table. Class initialization sizes two ten-slot arrays, then initStrings fills the
 * ciphertext slots. Each linkedString method lazily links a MutableCallSite through bootstrap and
 * invokes it with an (index, key) pair; that call reaches a, which DES-decrypts the slot once and
 * caches it in decryptedStrings. Linkage keeps linked handles and call sites in an atomic array,
 * so each cell is linked once and a linkage failure is replayed on later calls.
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

public class StringDecryptor7 {
    /**
     * Base64 ciphertexts indexed 0 to 9, filled by initStrings and read by a; a slot must be
     * filled before a decrypts it.
     */
    private static String[] encryptedStrings;
    /**
     * Decryption cache; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long keySeed;

    // Binds a call site to the string decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Resolves a static method of this class through the caller's lookup, with a type
            // parsed from a descriptor string. asType adapts it to the requested site type (int,
            // long)String, so the invokeExact calls in the linkedString methods match exactly.
            return new MutableCallSite(caller.findStatic(StringDecryptor7.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 0x71, 0x43), StringDecryptor7.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException naming the site;
            // Linkage.site wraps it in a BootstrapMethodError, which the linkedString methods then
            // cache.
            throw new RuntimeException(StringDecoder7.B("", (byte) 0x71, 0x42) + name + StringDecoder7.A("", (byte) 0x71, 0x41) + type.toString(), e);
        }
    }

    /**
     * Each expression x >>> n | x << ~n + 1 rotates x right by n mod 32, because ~n + 1 equals -n
     * and int shifts use only the low five bits. With x = 0 the result is 0, so flagA, flagC2,
     * flagD, maskL and valueQ are all zero.
     */
    private static int flagA = 0 >>> 75 | 0 << ~75 + 1;
    /**
     * 1342177280 is 0x50000000, with bits 30 and 28 set; reversing moves them to bits 1 and 3,
     * giving 10, the length of both string arrays.
     */
    private static int sizeA = Integer.reverse(1342177280);
    private static int sizeB = Integer.reverse(1342177280);
    /**
     * Reverse of zero is zero, so rehash starts out meaning no update.
     */
    private static int flagB = Integer.reverse(0x00000000);
    private static int flagC2 = 0 >>> 219 | 0 << ~219 + 1;
    private static long keyAb_;
    private static long keyAh_;
    private static long keyAg_;
    private static long keyAe_;
    private static long keyV_;
    private static int maskAi = Integer.reverse(0x00000000);
    private static long keyY_;
    private static int maskW = Integer.reverse(0x60000000);
    private static long keyS_;
    private static int maskU = Integer.reverse(0xFFFFFFFF);
    /**
     * 20971520 has bits 22 and 24 set; rotating right by 86 mod 32 = 22 lands them on bits 0 and
     * 2, giving 5. ANDed with maskU, which is all ones, it selects slot 5.
     */
    private static int maskT = 20971520 >>> 86 | 20971520 << ~86 + 1;
    private static long keyK_;
    private static long keyN_;
    private static long keyO_;
    private static long keyF_;
    private static long keyE_;
    private static long keyH_;
    private static long keyAc_;
    /**
     * Reversing 0x90000000 moves bits 31 and 28 to bits 0 and 3, giving 9; the indices passed to
     * the ten linkedString calls cover 0 through 9.
     */
    private static int maskAf = Integer.reverse(0x90000000);
    private static int maskAa = (28 >>> 66 | 28 << ~66 + 1) & 0xFFFFFFFF;
    /**
     * Bit 21 rotated right by 213 mod 32 = 21 lands on bit 0, so maskG is 1.
     */
    private static int maskG = 0x00200000 >>> 213 | 0x00200000 << ~213 + 1;
    /**
     * Bit 24 rotated right by 247 mod 32 = 23 lands on bit 1, giving 2; ANDed with maskJ (all
     * ones) it stays 2.
     */
    private static int maskI = 0x01000000 >>> 247 | 0x01000000 << ~247 + 1;
    private static int flagD = 0x00000000 >>> 194 | 0x00000000 << ~194 + 1;
    private static int maskJ = -1 >>> 47 | -1 << ~47 + 1;
    private static int maskL = 0x00000000 >>> 14 | 0x00000000 << ~14 + 1;
    private static int countZ = Integer.reverse(0x00000000);
    private static int maskM = ((786432 >>> 242 | 786432 << ~242 + 1) & 0xFFFFFFFF);
    private static int valueQ = 0 >>> 126 | 0 << ~126 + 1;
    private static int maskR = ((131072 >>> 239 | 131072 << ~239 + 1) & 0xFFFFFFFF);
    /**
     * Bit 12 rotated right by 41 mod 32 = 9 lands on bit 3, so seedAd is 8.
     */
    private static int seedAd = 4096 >>> 41 | 4096 << ~41 + 1;
    private static int maskX = ((-1 >>> 72 | -1 << ~72 + 1) & 0xFFFFFFFF);
    /**
     * Reversing 0x80000000 gives 1, the rehash value that triggers an update.
     */
    private static int valueP = Integer.reverse(0x80000000);

    static {
        // These reversed constants feed the key argument of the linkedString calls. Some are XORed
        // pairwise in checkAccess first, and a mixes the result with its own constants to form the
        // DES key.
        keyE_ = Long.reverse(-1311638810168089402L);
        keyF_ = Long.reverse(5476377146882523136L);
        keyH_ = Long.reverse(-6788015957050612538L);
        keyK_ = Long.reverse(-6788015957050612538L);
        keyN_ = Long.reverse(-1311638810168089402L);
        keyO_ = Long.reverse(5476377146882523136L);
        keyS_ = Long.reverse(-6788015957050612538L);
        keyV_ = Long.reverse(-6788015957050612538L);
        keyY_ = Long.reverse(-6788015957050612538L);
        keyAb_ = Long.reverse(-1311638810168089402L);
        keyAc_ = Long.reverse(5476377146882523136L);
        keyAe_ = Long.reverse(-6788015957050612538L);
        keyAg_ = Long.reverse(-1311638810168089402L);
        keyAh_ = Long.reverse(5476377146882523136L);
        // Static initialization runs in textual order, so sizeA and sizeB already hold 10 here.
        // Moving this block above their declarations would allocate empty arrays, and initStrings
        // would fail with an index error.
        decryptedStrings = new String[sizeA];
        encryptedStrings = new String[sizeB];
        // Must follow the allocations above, since initStrings writes straight into
        // encryptedStrings.
        initStrings();
    }

    private static void initStrings() {
        try {
            keySeed = 7144127833453376439L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            DESKeySpec keySpec;
            byte[] keyBytes = new byte[8];
            // The XORed seed is split big-endian: byte 0 is the top eight bits. For j = 1,
            // shifting left by 8 and then unsigned right by 56 isolates the second byte, and so on
            // down to the lowest byte at j = 7.
            keyBytes[0] = (byte) ((keySeed ^ 0x38B38F066B33BEE1L) >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) ((keySeed ^ 0x38B38F066B33BEE1L) << j * 8 >>> 56);
            }
            keySpec = new DESKeySpec(keyBytes);
            // The IV is eight zero bytes, matching the DES block size and the IV used in a.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            {
                // With groupCount at 1 the loop runs once, so case 0 supplies all ten slots. a
                // later Base64-decodes and decrypts each value.
                int groupCount = 1;
                for (int group = 0; group < groupCount; group++) {
                    switch (group) {
                        case 0:
                            encryptedStrings[0] = StringDecoder7.F("", (byte) 116, 70);
                            encryptedStrings[1] = StringDecoder7.B("", (byte) 116, 66);
                            encryptedStrings[2] = StringDecoder7.B("", (byte) 116, 66);
                            encryptedStrings[3] = StringDecoder7.C("", (byte) 116, 67);
                            encryptedStrings[4] = StringDecoder7.F("", (byte) 116, 70);
                            encryptedStrings[5] = StringDecoder7.E("", (byte) 116, 69);
                            encryptedStrings[6] = StringDecoder7.C("", (byte) 116, 67);
                            encryptedStrings[7] = StringDecoder7.C("", (byte) 116, 67);
                            encryptedStrings[8] = StringDecoder7.C("", (byte) 116, 67);
                            encryptedStrings[9] = StringDecoder7.B("", (byte) 116, 66);
                            break;
                        case 1:
                            encryptedStrings[0] = StringDecoder7.B("", (byte) 116, 66);
                            encryptedStrings[1] = StringDecoder7.D("", (byte) 116, 68);
                            encryptedStrings[2] = StringDecoder7.E("", (byte) 116, 69);
                            encryptedStrings[3] = StringDecoder7.F("", (byte) 116, 70);
                            encryptedStrings[4] = StringDecoder7.D("", (byte) 116, 68);
                            encryptedStrings[5] = StringDecoder7.E("", (byte) 116, 69);
                            encryptedStrings[6] = StringDecoder7.C("", (byte) 116, 67);
                            encryptedStrings[7] = StringDecoder7.B("", (byte) 116, 66);
                            encryptedStrings[8] = StringDecoder7.F("", (byte) 116, 70);
                            encryptedStrings[9] = StringDecoder7.F("", (byte) 116, 70);
                            break;
                        case 2:
                            encryptedStrings[0] = StringDecoder7.D("", (byte) 116, 68);
                            break;
                        case 4:
                            encryptedStrings[0] = StringDecoder7.D("", (byte) 116, 68);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            // rethrow throws the original throwable unchanged, including checked ones that a
            // static initializer cannot declare; leaving class initialization, it surfaces as
            // ExceptionInInitializerError.
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns whether account's role verifies playerName against string, recording PASSWORD_CHECK
     * timing on every path past the null check. It logs and calls updateHash with playerName when
     * the role differs from AuthFlowController.getSettings(), or when a prefixed role's string
     * contains decrypted fragment 3.
     */
    public static boolean checkAccess(final LoginPlugin loginPlugin, final String playerName, final String string, final Account account) {
        if (playerName == null || string == null) {
            // flagA is zero, so null input returns false without timing or logging.
            return StringDecryptor7.flagA != 0;
        }
        final long nanoTime = System.nanoTime();
        final AccountRole value = AuthFlowController.getSettings();
        int rehash = StringDecryptor7.flagB;
        int result;
        try {
            // result starts at flagC2, which is 0, and stays 0 when the role is null, so a
            // role-less account never passes.
            result = StringDecryptor7.flagC2;
            final AccountRole accountRole = account.getRole();
            if (accountRole == null) {
                // The warning joins decrypted slots 0, 1 and 2 around the account name and string;
                // maskL is 0, so the argument array is empty.
                Logger2.warn(linkedString0(flagD, keyE_ ^ keyF_) + account.getName() + linkedString1(maskG, keyH_) + string + linkedString2(maskI & maskJ, keyK_), new Object[maskL]);
            } else {
                result = accountRole.verify(playerName, string) ? 1 : 0;
            }
            // result is non-zero only after a non-null role verified, so the comparisons below
            // never see a null accountRole.
            if (result != 0) {
                // Example: a role equal to value and not prefixed gives valueQ, 0, so no update. A
                // role differing from value gives valueP, 1. A PREFIXED role equal to value whose
                // string contains fragment 3 also gives 1.
                rehash = accountRole == value && (accountRole != AccountRole.PREFIXED && accountRole != AccountRole.PREFIXED_LEGACY || !string.contains(linkedString3(maskM, keyN_ ^ keyO_))) ? StringDecryptor7.valueQ : StringDecryptor7.valueP;
            }
        } catch (Throwable e) {
            QueueStatus.record(TimingSection.PASSWORD_CHECK, nanoTime);
            if (rehash != 0) {
                Logger2.info(linkedString4(maskAa, keyAb_ ^ keyAc_) + account.getName() + linkedString5(seedAd, keyAe_) + value.name() + linkedString6(maskAf, keyAg_ ^ keyAh_), new Object[maskAi]);
                loginPlugin.getAccountManager().updateHash(account, playerName);
            }
            throw e;
        }
        // Normal path: timing is recorded before any logging or update, so update cost stays
        // outside the measured section.
        QueueStatus.record(TimingSection.PASSWORD_CHECK, nanoTime);
        if (rehash != 0) {
            // Joins decrypted slots 4, 5 and 6 around the account name and the configured role's
            // name; countZ is 0, so no format arguments are passed.
            Logger2.info(linkedString7(maskR, keyS_) + account.getName() + linkedString8(maskT & maskU, keyV_) + value.name() + linkedString9(maskW & maskX, keyY_), new Object[countZ]);
            loginPlugin.getAccountManager().updateHash(account, playerName);
        }
        // result is only ever 0 or 1 here, so the mask yields the verification outcome.
        return (result & 1) != 0;
    }

    // Decrypts and caches the string at the given index; resolved by name from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with two constants to form the DES key. Once a slot is cached, the key
        // is never used again, so a later call with a different seed still returns the first
        // result.
        long key = seed ^ 0x32L ^ 0x38B38F066B33BEE1L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is reported with a decrypted
                // message, dropping the original cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 0x37, 0x43));
            }
            DESKeySpec keySpec;
            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as initStrings, applied to the per-call key.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                keyBytes[i1] = (byte) (key << i1 * 8 >>> 56);
            }
            keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey;
            secretKey = keyFactory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // index must be 0 to 9, or the array access throws, and the slot must hold valid
            // Base64 filled by initStrings. Decryption errors propagate as the declared checked
            // exceptions.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * T is inferred as RuntimeException at throw rethrow(...), so the compiler accepts it. The
     * cast is erased, so the original throwable is thrown as is, and the return type lets callers
     * write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use. Concurrent first calls may each link, but keep stores only one
     * result, and a cached LinkageError is rethrown by get on every later call.
     */
    private static String linkedString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // The target is read from the MutableCallSite on each call; invokeExact requires
            // exactly (int, long)String, which siteType and the asType in bootstrap guarantee.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows unchanged, so checked exceptions from a, such as BadPaddingException,
            // escape undeclared.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared bootstrap handle in cell 1. Reflective exceptions are converted to LinkageError by
     * failure so they can be cached like other linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor7.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of bootstrap, which findStatic needs to resolve it.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // The (int, long)String type every linkedString call site must expose for invokeExact.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as linkedString0, but in cell 2. Sites use cells 0 and 2 to 10 and the handle
     * uses cell 1, hence eleven cells.
     */
    private static String linkedString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, cached per cell together with any linkage failure.
    private static final class Linkage {
        /**
         * One slot per linked item; a null slot means not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell. A losing thread's result is discarded
         * and the winner is returned, so every thread shares one call site or one error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached linkage error is thrown again on every access, rather than retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are the lookup, name and site type. The result must be a CallSite whose target
         * type equals the requested type at arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * If the reflective exception already wraps a LinkageError, that error is returned
         * directly.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError, then narrows to the error matching an
            // access, missing-method or missing-field exception.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the wrapped cause when one exists, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow in the outer class, used to let invocation failures
         * escape unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
