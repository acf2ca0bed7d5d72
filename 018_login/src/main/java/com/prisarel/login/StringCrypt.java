/*
 * Checks a plaintext password against a stored hash with the account's HashAlgorithm, records the
 * check's timing in Metrics, and after a match rehashes the password through the server's account
 * manager when needed. The text of the log messages sits in a ten-slot table of Base64 strings
 * that the static initializer fills. Each message accessor links once to a MutableCallSite built
 * by the bootstrap method c, whose target is a. Method a derives a DES key from its long argument,
 * decrypts the slot and caches the plaintext. CallSiteLinkage keeps each linked call site, or its
 * linkage failure, in a shared atomic array so linking happens at most once per slot.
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

/**
 * All state is static and is assigned once in the static initializer, before verify or any message
 * accessor can run.
 */
public class StringCrypt {
    private static int noRehash;
    private static int noticeMiddleIndex;
    /**
     * Holds Base64 text per slot, filled by initStrings and read by a; a slot index must lie in
     * 0..tableSize-1.
     */
    private static String[] encryptedStrings;
    private static int cacheSize;
    private static long unknownTypeEndKeyMask;
    private static long errorNoticeStartKey;
    private static long noticeMiddleKeyMask;
    private static int errorNoticeMiddleMask;
    private static int errorNoticeStartMask;
    private static long unknownTypeMiddleKey;
    private static int errorNoticeStartIndex;
    private static int unknownTypeStartMask;
    private static long unknownTypeStartKey;
    private static int initialMatch;
    private static int hashMarkerMask;
    private static int initialRehash;
    private static int noticeStartIndex;
    private static int unknownTypeEndIndex;
    private static long noticeEndKey;
    private static int tableSize;
    private static int errorNoticeMiddleIndex;
    private static int errorNoticeEndIndex;
    private static int unknownTypeMiddleIndex;
    private static int noticeEndIndex;
    private static int errorNoticeEndMask;
    /**
     * Evaluates to 0, since rotating 0 by any distance gives 0, so verify returns false when the
     * password or stored hash is null.
     */
    private static int defaultResult = (0 >>> 173 | 0 << ~173 + 1) & ~0;
    private static int hashMarkerIndex;
    private static long unknownTypeEndKey;
    private static long unknownTypeMiddleKeyMask;
    private static int needRehash;
    private static long hashMarkerKey;
    private static long noticeMiddleKey;
    private static long seedKey;
    private static long noticeStartKey;
    /**
     * Parallel to encryptedStrings: slot i holds the decrypted text of encryptedStrings[i], and
     * null means that slot has not been decrypted yet.
     */
    private static String[] decodedCache;
    private static long errorNoticeMiddleKey;
    private static int unknownTypeStartIndex;
    private static long errorNoticeEndKey;

    static {
        // The rotate and reverse expressions here fold to plain ints: initialRehash, initialMatch
        // and noRehash are 0, and needRehash is Integer.reverse(0x80000000) = 1, which verify
        // tests with != 0.
        initialRehash = (0 >>> 56 | 0 << -56) & ~0;
        initialMatch = Integer.reverse(0);
        unknownTypeStartIndex = Integer.reverse(0);
        // Rotating -1 by any distance gives -1, and Integer.reverse(-1) is -1, so the masks keep
        // every bit and each index & mask equals the index itself.
        unknownTypeStartMask = -1 >>> 114 | -1 << ~114 + 1;
        unknownTypeStartKey = Long.reverse(-454321477193456712L);
        // Int shift distances use only the low five bits: 163 & 31 = 3, so 8 >>> 3 = 1, and 8 <<
        // -163 shifts by 29 and drops the set bit, giving an index of 1.
        unknownTypeMiddleIndex = 8 >>> 163 | 8 << ~163 + 1;
        unknownTypeMiddleKey = Long.reverse(-6651274564455259208L);
        unknownTypeMiddleKeyMask = Long.reverse(6485183463413514240L);
        unknownTypeEndIndex = Integer.reverse(1073741824);
        unknownTypeEndKey = Long.reverse(-6651274564455259208L);
        unknownTypeEndKeyMask = Long.reverse(6485183463413514240L);
        hashMarkerIndex = Integer.reverse(-1073741824);
        hashMarkerMask = (-1 >>> 149 | -1 << -149) & ~0;
        hashMarkerKey = Long.reverse(-454321477193456712L);
        needRehash = Integer.reverse(Integer.MIN_VALUE);
        noRehash = (0 >>> 193 | 0 << ~193 + 1) & ~0;
        noticeStartIndex = 4096 >>> 202 | 4096 << -202;
        noticeStartKey = Long.reverse(-454321477193456712L);
        noticeMiddleIndex = (327680 >>> 80 | 327680 << -80) & ~0;
        noticeMiddleKey = Long.reverse(-6651274564455259208L);
        noticeMiddleKeyMask = Long.reverse(6485183463413514240L);
        noticeEndIndex = Integer.reverse(1610612736);
        noticeEndKey = Long.reverse(-454321477193456712L);
        errorNoticeStartIndex = Integer.reverse(-536870912);
        errorNoticeStartMask = (-1 >>> 56 | -1 << -56) & ~0;
        errorNoticeStartKey = Long.reverse(-454321477193456712L);
        errorNoticeMiddleIndex = (33554432 >>> 86 | 33554432 << ~86 + 1) & ~0;
        errorNoticeMiddleMask = Integer.reverse(-1);
        errorNoticeMiddleKey = Long.reverse(-454321477193456712L);
        errorNoticeEndIndex = Integer.reverse(-1879048192);
        errorNoticeEndMask = -1 >>> 84 | -1 << -84;
        errorNoticeEndKey = Long.reverse(-454321477193456712L);
        // 320 >>> 37 shifts by 5 to give 10, and 320 << -37 shifts by 27 and overflows to 0, so
        // cacheSize is 10. tableSize is Integer.reverse(0x50000000), also 10, which covers the
        // slots 0..9 that initStrings writes.
        cacheSize = 320 >>> 37 | 320 << -37;
        tableSize = Integer.reverse(1342177280);
        decodedCache = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        // Must run after both arrays are allocated, because initStrings writes into
        // encryptedStrings.
        initStrings();
    }

    /**
     * Decrypts the string at the given index once and caches it. Looked up by name from {@link #c}.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to form the 64-bit DES key material, so
        // each accessor must pass the exact long its slot was encrypted with, or decryption fails
        // with a padding or block-size exception.
        long desKey = key ^ 0x5aL ^ 0xace4f797b6b2223aL;
        // Decrypts only on the first request for a slot; later calls return the cached string
        // without touching the cipher.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {68, (byte) (42 + 27), (byte) (48 + 35),
                        (byte) (35 + 12), (byte) (52 + 15), (byte) (53 + 13), 67, (byte) (25 + 22), (byte) (10 + 70),
                        (byte) (71 + 4), (byte) (37 + 30), (byte) (26 + 57), (byte) (34 + 19), (byte) (42 + 38),
                        (byte) (40 + 57), (byte) (38 + 62), (byte) (46 + 54), (byte) (37 + 68), (byte) (38 + 72),
                        (byte) (48 + 55)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, (byte) (37 + 32), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0164\u0171\u0170\u0133\u0173\u016f\u016a\u0173\u017e\u016d\u013a\u0178\u017c\u0175\u0178\u017e\u0140\u04d7\u04ca\u04cb\u04b5\u04dd\u04b2\u04cb\u04d7",
                        (byte) 65, 65));
            }

            byte[] keyBytes = new byte[8];
            // Splits the long into eight big-endian bytes: byte 0 is the top eight bits, and byte
            // i is obtained by shifting left i*8 bits and then right 56. For example,
            // 0x0102030405060708 yields 01, 02 … 08.
            keyBytes[0] = (byte)((int)(desKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes the eight key bytes, and the IV is a
            // fresh eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and then read as UTF-8, and the result
            // is kept in decodedCache so that later calls skip all three steps.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    /**
     * Fills the table of encrypted strings. Only the first branch runs.
     */
    private static void initStrings() {
        try {
            seedKey = 2145314656778423749L;
            // Derives the key for this method's cipher from the fixed seed in the same way as a,
            // then builds eight big-endian key bytes with the same shift loop.
            long key = seedKey ^ 0xace4f797b6b2223aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (11 + 57), 69, (byte) (45 + 38),
                    (byte) (7 + 40), (byte) (23 + 44), (byte) (53 + 13), (byte) (58 + 9), (byte) (19 + 28),
                    (byte) (8 + 72), (byte) (5 + 70), (byte) (61 + 6), (byte) (29 + 54), (byte) (36 + 17),
                    (byte) (16 + 64), (byte) (23 + 74), (byte) (37 + 63), (byte) (38 + 62), (byte) (36 + 69),
                    (byte) (74 + 36), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, (byte) (11 + 72)}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With count fixed at 1, the loop body runs once, with step 0.
            int count = 1;
            for(int step = 0; step < count; step++) {
                switch(step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u00e3\u00f2\u011b\u010f\u00d7\u00f7\u00da\u0112\u00fb\u0112\u0113\u00f1\u00f7\u0101\u00f0\u00e1\u011b\u0116\u0114\u00ff\u00fb\u00ee\u0100\u0120\u00fa\u0120\u0130\u0136\u00f4\u011f\u0133\u00eb",
                                (byte) 17, 65);
                        encryptedStrings[1] = StringDecoder7.F("\u0539\u051f\u0549\u0534\u054a\u054a\u052a\u0542\u054c\u051b\u0509\u053f\u051e\u0545\u050c\u0551\u0541\u052c\u052d\u0557\u0511\u052f\u0514\u0547\u0553\u052d\u053b\u0520\u055a\u051a\u0535\u053e\u053f\u0532\u0563\u0560\u0534\u0534\u0564\u052b\u052a\u0537\u054f\u0571\u0553\u0553\u0560\u0561\u0569\u0550\u054e\u052f\u0557\u0569\u0551\u053b\u057e\u0539\u054c\u0553\u056c\u055f\u053f\u054d\u0575\u056f\u0553\u0587\u0569\u057c\u054a\u057c\u056a\u056b\u057a\u0555",
                                (byte) 17, 70);
                        encryptedStrings[2] = StringDecoder7.C("\u045b\u0454\u0420\u0445\u0423\u044e\u045c\u0466\u0463\u0421\u0461\u0430",
                                (byte) 17, 67);
                        encryptedStrings[3] = StringDecoder7.A("\u00d0\u010a\u0118\u00dd\u00f3\u00f2\u00eb\u0121\u00eb\u00f7\u00f0\u00e9",
                                (byte) 17, 65);
                        encryptedStrings[4] = StringDecoder7.F("\u0516\u0547\u0546\u051a\u0527\u0543\u050a\u052e\u0526\u0517\u0530\u0519\u051b\u052c\u0521\u0510\u054f\u0556\u054d\u054d\u0556\u0523\u0520\u0521",
                                (byte) 17, 70);
                        encryptedStrings[5] = StringDecoder7.F("\u0540\u0533\u0545\u0514\u051d\u052a\u0547\u0508\u0540\u0544\u0550\u0548\u0511\u0541\u0530\u0545\u0526\u0551\u052e\u0512\u0549\u0523\u052f\u054b\u0547\u0539\u052d\u0537\u0520\u055c\u0516\u0536",
                                (byte) 17, 70);
                        encryptedStrings[6] = StringDecoder7.F("\u0512\u053c\u0541\u0516\u0501\u0524\u051c\u0543\u051f\u050f\u051c\u0515",
                                (byte) 17, 70);
                        encryptedStrings[7] = StringDecoder7.A("\u00ea\u011b\u011a\u00ee\u00fb\u0117\u00de\u0102\u00fa\u00eb\u0104\u00ed\u00ef\u0100\u00f5\u00e4\u0123\u012a\u0121\u0121\u012a\u00f7\u00f4\u00f5",
                                (byte) 17, 65);
                        encryptedStrings[8] = StringDecoder7.D("\u045b\u044e\u0460\u042f\u0438\u0445\u0462\u0423\u045b\u045f\u046b\u0463\u042c\u045c\u044b\u0460\u0441\u046c\u0449\u042d\u0464\u043e\u044a\u0466\u0462\u0454\u0448\u0452\u043b\u0477\u0431\u0451",
                                (byte) 17, 68);
                        encryptedStrings[9] = StringDecoder7.E("\u0512\u053c\u0541\u0516\u0501\u0524\u051c\u0543\u051f\u050f\u051c\u0515",
                                (byte) 17, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u042a\u0439\u0462\u0456\u041e\u043e\u0421\u0459\u0442\u0459\u045a\u0438\u043e\u0448\u0437\u0428\u0462\u045d\u045b\u0446\u0442\u0432\u0456\u0465\u0445\u0477\u0447\u0477\u043c\u0477\u047c\u0458",
                                (byte) 17, 67);
                        encryptedStrings[1] = StringDecoder7.E("\u0539\u051f\u0549\u0534\u054a\u054a\u052a\u0542\u054c\u051b\u0509\u053f\u051e\u0545\u050c\u0551\u0541\u052c\u052d\u0557\u0511\u052f\u0514\u0547\u0553\u052d\u053b\u0520\u055a\u051a\u0535\u053e\u053f\u0532\u0563\u0560\u0534\u0534\u0564\u052b\u052a\u0537\u054f\u0571\u0553\u0553\u0560\u0561\u0569\u0550\u054e\u052f\u0557\u0569\u0551\u053b\u057e\u0539\u054c\u0553\u056c\u055f\u053f\u054d\u053e\u0545\u0574\u0545\u0588\u0559\u058b\u0575\u0563\u054d\u0564\u0555",
                                (byte) 17, 69);
                        encryptedStrings[2] = StringDecoder7.B("\u0102\u0109\u0110\u0108\u00ed\u00d8\u00dd\u00df\u0115\u00fd\u00f8\u00e9",
                                (byte) 17, 66);
                        encryptedStrings[3] = StringDecoder7.F("\u0518\u0522\u0544\u051e\u053e\u0541\u0521\u053f\u0524\u054c\u050f\u0515",
                                (byte) 17, 70);
                        encryptedStrings[4] = StringDecoder7.E("\u0516\u0547\u0546\u051a\u0527\u0543\u050a\u052e\u0526\u0517\u0531\u050a\u051a\u0524\u051d\u0542\u050f\u0538\u0510\u0550\u052d\u0523\u0520\u0521",
                                (byte) 17, 69);
                        encryptedStrings[5] = StringDecoder7.E("\u0540\u0533\u0545\u0514\u051d\u052a\u0547\u0508\u0540\u0544\u0550\u0548\u0511\u0541\u0530\u0545\u0526\u0551\u052e\u0512\u0549\u052b\u052a\u055d\u0549\u0537\u055a\u0518\u054d\u0563\u0538\u0540",
                                (byte) 17, 69);
                        encryptedStrings[6] = StringDecoder7.E("\u051a\u0505\u0510\u051a\u050a\u0507\u052c\u0504\u054e\u050a\u052c\u0515",
                                (byte) 17, 69);
                        encryptedStrings[7] = StringDecoder7.B("\u00ea\u011b\u011a\u00ee\u00fb\u0117\u00de\u0102\u00fa\u00eb\u010d\u0124\u00f6\u0115\u0101\u010a\u00e0\u00fe\u00e7\u0100\u0125\u011d\u00f4\u00f5",
                                (byte) 17, 66);
                        encryptedStrings[8] = StringDecoder7.B("\u0114\u0107\u0119\u00e8\u00f1\u00fe\u011b\u00dc\u0114\u0118\u0124\u011c\u00e5\u0115\u0104\u0119\u00fa\u0125\u0102\u00e6\u011d\u0106\u011f\u0106\u0109\u0122\u0129\u00e7\u00f1\u0116\u0129\u0129",
                                (byte) 17, 66);
                        encryptedStrings[9] = StringDecoder7.E("\u0546\u0515\u0539\u0542\u0508\u0544\u050a\u0540\u0537\u053b\u051c\u0515",
                                (byte) 17, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u010b\u010e\u0115\u00ee\u00da\u00dd\u0117\u0118\u0120\u00eb\u0119\u00e1\u00ee\u0124\u0120\u010a\u011e\u012b\u012d\u00f5\u0103\u011d\u00f4\u00f5",
                                (byte) 17, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u0513\u051a\u0540\u053a\u054b\u052c\u0526\u0537\u051b\u054a\u051c\u0540\u0553\u054e\u050c\u0511\u052c\u0552\u0550\u054e\u0545\u0559\u0520\u0521",
                                (byte) 17, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable error) {
            // Rethrows any failure unchanged, checked or not, so a broken static initializer
            // surfaces as an ExceptionInInitializerError with the original as its cause.
            throw rethrowUnchecked(error);
        }
    }

    /**
     * Checks the password against the stored hash. After a match, the password is rehashed
     * when the account's algorithm is not the configured one, or when the stored hash carries the marker.
     */
    public static boolean verify(Server server, String password, String storedHash, Account account) {
        // A null password or stored hash skips hashing, logging and metrics altogether and returns
        // false.
        if (password != null && storedHash != null) {
            // The start time is taken here so that both the normal path and the exception path can
            // report elapsed time to Metrics.record.
            long timingStart = System.nanoTime();
            HashAlgorithm defaultAlgorithm = AuthConfig.getMode();
            int rehash = initialRehash;
            int matched;
            try {
                matched = initialMatch;
                HashAlgorithm algorithm = account.getHashAlgorithm();
                // With no algorithm on the account, a warning naming the account and the stored
                // hash is logged, matched stays 0, and so there is neither a rehash nor a
                // successful result.
                if (algorithm == null) {
                    Logger.warn(unknownTypeStart(unknownTypeStartIndex & unknownTypeStartMask, unknownTypeStartKey)
                            + account.getName()
                            + unknownTypeMiddle(unknownTypeMiddleIndex, unknownTypeMiddleKey ^ unknownTypeMiddleKeyMask) + storedHash
                            + unknownTypeEnd(unknownTypeEndIndex, unknownTypeEndKey ^ unknownTypeEndKeyMask));
                } else {
                    matched = algorithm.matches(password, storedHash) ? 1 : 0;
                }

                if (matched != 0) {
                    // Rehash is needed when the account's algorithm differs from the configured
                    // one, or when it is TUNABLE or ADAPTIVE and the stored hash contains the
                    // marker text. Example: with the account and the config both on ADAPTIVE and
                    // the marker present, the inner test is false, so rehash = needRehash = 1.
                    // With both on any other algorithm, rehash = noRehash = 0.
                    rehash = algorithm == defaultAlgorithm
                            && (algorithm != HashAlgorithm.TUNABLE && algorithm != HashAlgorithm.ADAPTIVE
                            || !storedHash.contains(hashMarker(hashMarkerIndex & hashMarkerMask, hashMarkerKey))) ? noRehash : needRehash;
                }
            } catch (Throwable e) {
                // On failure the timing is still recorded, and the same throwable is rethrown
                // after the optional rehash step.
                Metrics.record(Service.PASSWORD_CHECK, timingStart);
                if (rehash != 0) {
                    Logger.info(errorNoticeStart(errorNoticeStartIndex & errorNoticeStartMask, errorNoticeStartKey)
                            + account.getName() + errorNoticeMiddle(errorNoticeMiddleIndex & errorNoticeMiddleMask, errorNoticeMiddleKey)
                            + defaultAlgorithm.name() + errorNoticeEnd(errorNoticeEndIndex & errorNoticeEndMask, errorNoticeEndKey));
                    server.getAccountManager().updatePassword(account, password);
                }
                throw e;
            }

            int result = matched;
            Metrics.record(Service.PASSWORD_CHECK, timingStart);
            // Runs only after a match, since rehash is set only when matched is nonzero. The
            // account manager stores a new hash of the same plaintext password.
            if (rehash != 0) {
                Logger.info(noticeStart(noticeStartIndex, noticeStartKey)
                        + account.getName() + noticeMiddle(noticeMiddleIndex, noticeMiddleKey ^ noticeMiddleKeyMask)
                        + defaultAlgorithm.name() + noticeEnd(noticeEndIndex, noticeEndKey));
                server.getAccountManager().updatePassword(account, password);
            }

            // matched holds only 0 or 1, so testing the low bit turns it into the boolean result.
            return (result & 1) != 0;
        } else {
            return defaultResult != 0;
        }
    }

    /**
     * The cast to the type parameter T is erased at run time, so any throwable, including a
     * checked one, leaves here without a throws clause. The RuntimeException return type lets
     * callers write throw rethrowUnchecked(...) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable error) throws T {
        throw (T)error;
    }

    /**
     * Each message accessor has the same shape: it links its own cell in CallSiteLinkage.cells on
     * first use, then invokes that call site's target with the slot index and key, returning the
     * decrypted text from a. This one uses cell 0.
     */
    private static String unknownTypeStart(int index, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(0);
        if (c == null) {
            try {
                // The name argument is used by c only in its error message. A LinkageError during
                // linking is stored in the cell, so later calls rethrow it instead of linking
                // again.
                c = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                c = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call-site type to be exactly (int, long)String, which is why
            // the arguments are the int and long parameters and the result is cast to String. Any
            // other static type throws WrongMethodTypeException.
            return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapFailure) {
            // Propagates the target's exceptions, including a's checked cipher exceptions, without
            // wrapping them.
            throw CallSiteLinkage.pass(bootstrapFailure);
        }
    }

    /**
     * Caches a handle to the bootstrap method c in cell 1, which every accessor shares. A failed
     * lookup becomes a stored LinkageError through failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage c = CallSiteLinkage.cells.get(1);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringCrypt.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                c = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                c = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)c.get();
    }

    private static MethodType bootstrapType() {
        // The types Lookup, String and MethodType, returning Object, must match c's declared
        // signature exactly for findStatic to succeed.
        Class<?>[] cls = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, cls);
    }

    private static MethodType callSiteType() {
        // This (int, long)String type is what site checks the linked target against, and what
        // asType in c adapts a to.
        Class<?>[] cls = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, cls);
    }

    private static String unknownTypeMiddle(int index, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(2);
        if (c == null) {
            try {
                // Cell 2. The remaining accessors use cells 3 to 10, each with its own name and
                // the same linking steps.
                c = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                c = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLinkage.pass(bootstrapFailure);
        }
    }

    private static String unknownTypeEnd(int index, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(3);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError error) {
                c = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLinkage.pass(bootstrapFailure);
        }
    }

    private static String hashMarker(int index, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(4);
        if (c == null) {
            try {
                // The string this returns is the marker that verify looks for in TUNABLE and
                // ADAPTIVE hashes.
                c = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError error) {
                c = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLinkage.pass(bootstrapFailure);
        }
    }

    private static String errorNoticeStart(int index, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(5);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", callSiteType()), null);
            } catch (LinkageError error) {
                c = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLinkage.pass(bootstrapFailure);
        }
    }

    private static String errorNoticeMiddle(int index, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(6);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", callSiteType()), null);
            } catch (LinkageError error) {
                c = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLinkage.pass(bootstrapFailure);
        }
    }

    private static String errorNoticeEnd(int index, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(7);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", callSiteType()), null);
            } catch (LinkageError error) {
                c = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLinkage.pass(bootstrapFailure);
        }
    }

    private static String noticeStart(int index, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(8);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            } catch (LinkageError error) {
                c = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLinkage.pass(bootstrapFailure);
        }
    }

    private static String noticeMiddle(int index, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(9);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
            } catch (LinkageError error) {
                c = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLinkage.pass(bootstrapFailure);
        }
    }

    private static String noticeEnd(int index, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(10);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", callSiteType()), null);
            } catch (LinkageError error) {
                c = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLinkage.pass(bootstrapFailure);
        }
    }

    /**
     * Bootstrap that links every string call site to {@link #a(int, long)}; looked up by name.
     */
    private static Object c(MethodHandles.Lookup lookup, String callSite, MethodType type) {
        // Finds a static method of this class by the name and descriptor built here, resolves the
        // descriptor with this class's loader, and adapts it to the requested type with asType.
        // The MutableCallSite wraps that handle. Any lookup failure becomes a RuntimeException
        // that names the call site and type and carries the cause.
        try {
            return new MutableCallSite(lookup.findStatic(StringCrypt.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u052d\u054f\u0551\u0531\u0555\u0574\u056c\u0582\u056e\u053d\u057b\u0571\u057f\u0579\u0542\u0567\u0589\u0588\u0580\u0586\u0580\u0555",
                    (byte) 73, 69), StringCrypt.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0174\u0181\u0180\u0143\u0183\u017f\u017a\u0183\u018e\u017d\u014a\u0188\u018c\u0185\u0188\u018e\u0150\u04e7\u04da\u04db\u04c5\u04ed\u04c2\u04db\u04e7\u0164",
                    (byte) 73, 65) + callSite + StringDecoder7.F("\u053f", (byte) 73, 70) + type.toString(), e);
        }
    }

    /**
     * Holds one linkage outcome: either a value, such as a CallSite or a MethodHandle, or the
     * LinkageError raised while producing it.
     */
    private static final class CallSiteLinkage {
        /**
         * Eleven cells: 0 and 2–10 for the message accessors, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs a result only into an empty cell, and the cell is then read
            // back. When threads race on first use, they all end up with whichever result was
            // stored first.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(cell);
        }

        /**
         * Rethrows the same stored error on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * The arguments are (lookup, name, type) and are passed to the bootstrap handle. The
         * result must be a CallSite whose target type equals arguments[2]. Errors pass through
         * unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return value;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters. It runs the bootstrap, then passes the result through an identity handle for
         * the class in arguments[2], which converts the value to that type. Non-Error failures
         * become BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: an existing LinkageError cause
         * is returned as is. Otherwise the exception becomes IllegalAccessError, NoSuchMethodError
         * or NoSuchFieldError according to its type, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            } else {
                LinkageError incompatible = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    incompatible = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    incompatible = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    incompatible = new NoSuchFieldError(error.getMessage());
                }

                // The new error's cause is the original exception's cause when there is one, else
                // the exception itself, so the root failure stays reachable.
                incompatible.initCause(error.getCause() == null ? error : error.getCause());
                return incompatible;
            }
        }

        /**
         * Uses the same erased-generic rethrow as rethrowUnchecked, so target exceptions escape
         * the accessors without a throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T)error;
        }
    }
}
