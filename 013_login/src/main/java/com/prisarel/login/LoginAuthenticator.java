/*
 * Decides whether a username and password match an account, times the check, and asks the account
 * manager to rehash the account in two cases: after a successful match made with a checker other
 * than the current provider, or with a tunable checker whose password contains a marker string.
 * The fixed parts of each log message, and the marker, come from _lookupString0 to _lookupString9.
 * On first use, each of these links a MutableCallSite through bootstrap to the static method a,
 * then calls it with an index and a key taken from the static fields. Method a decrypts the Base64
 * entry of encodedStrings at that index with a key built from that key and caches the text in
 * decodedStrings. The static initializer must size both arrays and fill encodedStrings before any
 * lookup runs, and CallLinkage keeps one linked site or linking error per slot in a shared
 * AtomicReferenceArray.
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
 * All state is static and set once by the static initializer, so every caller of checkPassword
 * shares the same string caches and call-site slots.
 */
public class LoginAuthenticator {
    /**
     * The fields below form index, key and mask groups, one group per looked-up string. A lookup
     * passes the index, ANDed with its index mask where one exists, and the key, XORed with its
     * key mask where one exists, on to a.
     */
    private static int rehashYes;
    private static long hashMarkerKey;
    private static int encodedCount;
    private static long rehashLogTailKey;
    private static long missingLogTailKeyMask;
    private static long errorLogMiddleKey;
    private static long rehashLogMiddleKey;
    private static int matchDefault;
    private static long missingLogTailKey;
    private static long rehashLogHeadKeyMask;
    private static int rehashNo;
    private static long errorLogHeadKeyMask;
    private static int rehashLogHeadIndex;
    private static int missingLogTailIndex;
    private static int missingLogMiddleIndexMask;
    private static long errorLogHeadKey;
    private static long missingLogHeadKey;
    /**
     * Integer.reverse(0) is zero, so checkPassword returns false when the username or password is
     * null.
     */
    private static int nullInputResult = Integer.reverse(0);
    private static int missingLogHeadIndexMask;
    /**
     * Base64 ciphertexts filled by initEncodedStrings; each slot is decrypted at most once and the
     * plain text is kept in decodedStrings at the same index.
     */
    private static String[] encodedStrings;
    private static int errorLogTailIndex;
    private static int rehashLogMiddleIndexMask;
    private static long missingLogMiddleKey;
    private static String[] decodedStrings;
    private static int missingLogHeadIndex;
    private static long encodedSeed;
    private static int rehashLogMiddleIndex;
    /**
     * Both shifts of zero give zero, so logEnabled starts at zero and no rehash happens unless the
     * match branch sets it.
     */
    private static int rehashDefault = 0 >>> 79 | 0 << ~79 + 1;
    private static int hashMarkerIndex;
    private static long errorLogTailKey;
    private static long hashMarkerKeyMask;
    private static int decodedCount;
    private static long errorLogTailKeyMask;
    private static int missingLogMiddleIndex;
    private static int errorLogMiddleIndex;
    private static int errorLogHeadIndex;
    private static int rehashLogTailIndex;
    private static long rehashLogHeadKey;
    private static int rehashLogTailIndexMask;

    static {
        // Zero rotated by any amount stays zero, so matchDefault is zero and an account without a
        // checker ends with a false result.
        matchDefault = (0 >>> 180 | 0 << ~180 + 1) & ~0;
        missingLogHeadIndex = Integer.reverse(0);
        // Rotating -1 leaves all bits set, so ANDing the head index with this mask leaves the
        // index unchanged; Integer.reverse(-1) is also -1, so the middle index masks behave the
        // same way.
        missingLogHeadIndexMask = -1 >>> 40 | -1 << ~40 + 1;
        missingLogHeadKey = Long.reverse(-1503967315501344621L);
        missingLogMiddleIndex = 2 >>> 225 | 2 << -225;
        missingLogMiddleIndexMask = Integer.reverse(-1);
        missingLogMiddleKey = Long.reverse(-1503967315501344621L);
        missingLogTailIndex = Integer.reverse(1073741824);
        missingLogTailKey = Long.reverse(-4962731829321885549L);
        missingLogTailKeyMask = Long.reverse(5764607523034234880L);
        hashMarkerIndex = Integer.reverse(-1073741824);
        hashMarkerKey = Long.reverse(-4962731829321885549L);
        hashMarkerKeyMask = Long.reverse(5764607523034234880L);
        // Integer.reverse moves the sign bit of Integer.MIN_VALUE to bit zero, so rehashYes is one
        // while rehashNo is zero; checkPassword tests logEnabled only against zero.
        rehashYes = Integer.reverse(Integer.MIN_VALUE);
        rehashNo = 0 >>> 36 | 0 << ~36 + 1;
        rehashLogHeadIndex = (4194304 >>> 148 | 4194304 << ~148 + 1) & ~0;
        rehashLogHeadKey = Long.reverse(-4962731829321885549L);
        rehashLogHeadKeyMask = Long.reverse(5764607523034234880L);
        rehashLogMiddleIndex = (-1610612736 >>> 157 | -1610612736 << ~157 + 1) & ~0;
        rehashLogMiddleIndexMask = Integer.reverse(-1);
        rehashLogMiddleKey = Long.reverse(-1503967315501344621L);
        rehashLogTailIndex = (1536 >>> 168 | 1536 << -168) & ~0;
        rehashLogTailIndexMask = Integer.reverse(-1);
        rehashLogTailKey = Long.reverse(-1503967315501344621L);
        errorLogHeadIndex = Integer.reverse(-536870912);
        errorLogHeadKey = Long.reverse(-4962731829321885549L);
        errorLogHeadKeyMask = Long.reverse(5764607523034234880L);
        errorLogMiddleIndex = 268435456 >>> 185 | 268435456 << -185;
        errorLogMiddleKey = Long.reverse(-1503967315501344621L);
        errorLogTailIndex = -1879048192 >>> 220 | -1879048192 << ~220 + 1;
        errorLogTailKey = Long.reverse(-4962731829321885549L);
        errorLogTailKeyMask = Long.reverse(5764607523034234880L);
        // Integer.reverse of 0x50000000 sets bits 1 and 3, giving ten, and encodedCount also
        // evaluates to ten, so there is one decoded slot per encoded string.
        decodedCount = Integer.reverse(1342177280);
        encodedCount = (40 >>> 66 | 40 << -66) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // This call must come after both arrays are allocated, because it writes into
        // encodedStrings.
        initEncodedStrings();
    }

    // Looked up by its name "a" from the call site bootstrap, so the name must stay.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers have already XORed their key with the key mask; here it is further mixed with
        // two constants to form the 64-bit secret that becomes the key bytes.
        long key = seed ^ 0xaL ^ 0x5a7ac9b6e418448aL;
        // A cached entry is returned directly, so after the first call for an index the seed
        // argument has no effect on the result.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key factory are obtained on each first decode of an index; if
                // either lookup fails, the checked exception becomes a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 0, 66));
            }
            // Spread the 64-bit key over eight bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                // Shifting left by byteIndex*8 and then unsigned right by 56 isolates one byte;
                // for byteIndex 3, the shift drops the top three bytes and the fourth-highest byte
                // lands in the low eight bits.
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the eight bytes are wrapped in a DESKeySpec, and an
            // eight-byte IV is supplied for the cipher mode.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded to bytes, decrypted, and read back as UTF-8 before being
            // cached; a bad padding or block size throws out of a without caching anything.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public static boolean checkPassword(AuthEventReporter networkAuth, String username,
            String password,
            AccountData2 accountData) {
        // A null username or password skips the checker, the timing sample and the rehash
        // entirely.
        if (username != null && password != null) {
            long aStart = System.nanoTime();
            // The current provider is compared by reference with the account's checker to decide
            // whether the stored hash should be redone.
            PasswordChecker secureProvider = AuthProviderHolder.getState();
            int logEnabled = rehashDefault;
            int result;
            try {
                // Starting from matchDefault (zero) means an account without a checker is rejected
                // and never reaches the rehash test.
                result = matchDefault;
                PasswordChecker check = accountData.getPasswordChecker();
                if (check == null) {
                    Logger2.warn(_lookupString0(missingLogHeadIndex
                            & missingLogHeadIndexMask, missingLogHeadKey)
                            + accountData.getName()
                            + _lookupString1(missingLogMiddleIndex & missingLogMiddleIndexMask, missingLogMiddleKey)
                            + _lookupString2(missingLogTailIndex, missingLogTailKey ^ missingLogTailKeyMask));
                } else {
                    // The boolean is turned into 0 or 1 so that the final answer can be read from
                    // the low bit.
                    result = check.matches(username, password) ? 1 : 0;
                }
                if (result != 0) {
                    // Matched with a checker other than the current one, or with stored parameters marked as outdated
                    logEnabled = check == secureProvider
                            && (check != PasswordChecker.TUNABLE_PRIMARY
                            && check != PasswordChecker.TUNABLE_SECONDARY
                            || !password.contains(_lookupString3(hashMarkerIndex, hashMarkerKey ^ hashMarkerKeyMask)))
                            ? rehashNo : rehashYes;
                }
            } catch (Throwable e) {
                // The timing sample is recorded before the original throwable is rethrown, so
                // failed checks still count toward PASSWORD_CHECK.
                TimingStats.recordSample(TimedStage.PASSWORD_CHECK, aStart);
                if (logEnabled != 0) {
                    Logger2.info(_lookupString4(errorLogHeadIndex, errorLogHeadKey ^ errorLogHeadKeyMask)
                            + accountData.getName() + _lookupString5(errorLogMiddleIndex, errorLogMiddleKey)
                            + secureProvider.name() + _lookupString6(errorLogTailIndex, errorLogTailKey ^ errorLogTailKeyMask));
                    networkAuth.getAccountManager().rehash(accountData, username);
                }
                throw e;
            }
            // The result is copied before logging and the rehash call, and the returned value
            // depends only on this copy.
            int outcome = result;
            // The sample is taken before the rehash work, so the rehash cost is not included in
            // the measured check time.
            TimingStats.recordSample(TimedStage.PASSWORD_CHECK, aStart);
            if (logEnabled != 0) {
                Logger2.info(_lookupString7(rehashLogHeadIndex, rehashLogHeadKey ^ rehashLogHeadKeyMask)
                        + accountData.getName()
                        + _lookupString8(rehashLogMiddleIndex & rehashLogMiddleIndexMask, rehashLogMiddleKey)
                        + secureProvider.name()
                        + _lookupString9(rehashLogTailIndex & rehashLogTailIndexMask, rehashLogTailKey));
                // Rehash runs only after a successful match, because logEnabled is changed only
                // inside the result != 0 branch.
                networkAuth.getAccountManager().rehash(accountData, username);
            }
            // Only bit zero decides the answer, so a result of 1 returns true and 0 returns false.
            return (outcome & 1) != 0;
        }
        return nullInputResult != 0;
    }

    /**
     * Builds a cipher from encodedSeed in the same way as a, and then fills the encoded slots read
     * by the lookups.
     */
    private static void initEncodedStrings() {
        try {
            encodedSeed = -3955992639078464291L;
            long key = encodedSeed ^ 0x5a7ac9b6e418448aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passCount set to one, only pass 0 runs, and case 0 writes all ten slots, 0
            // through 9.
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 22, 67);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 22, 68);
                        encodedStrings[2] = StringDecoder7.D("",
                                (byte) 22, 68);
                        encodedStrings[3] = StringDecoder7.B("",
                                (byte) 22, 66);
                        encodedStrings[4] = StringDecoder7.E("",
                                (byte) 22, 69);
                        encodedStrings[5] = StringDecoder7.B("",
                                (byte) 22, 66);
                        encodedStrings[6] = StringDecoder7.A("",
                                (byte) 22, 65);
                        encodedStrings[7] = StringDecoder7.F("",
                                (byte) 22, 70);
                        encodedStrings[8] = StringDecoder7.C("",
                                (byte) 22, 67);
                        encodedStrings[9] = StringDecoder7.E("",
                                (byte) 22, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 22, 66);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 22, 65);
                        encodedStrings[2] = StringDecoder7.B("",
                                (byte) 22, 66);
                        encodedStrings[3] = StringDecoder7.D("",
                                (byte) 22, 68);
                        encodedStrings[4] = StringDecoder7.B("",
                                (byte) 22, 66);
                        encodedStrings[5] = StringDecoder7.B("",
                                (byte) 22, 66);
                        encodedStrings[6] = StringDecoder7.A("",
                                (byte) 22, 65);
                        encodedStrings[7] = StringDecoder7.C("",
                                (byte) 22, 67);
                        encodedStrings[8] = StringDecoder7.D("",
                                (byte) 22, 68);
                        encodedStrings[9] = StringDecoder7.E("",
                                (byte) 22, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 22, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 22, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // _rethrow throws the original throwable unchanged, so static initialization fails
            // with the real cause instead of a wrapper added here.
            throw _rethrow(thrown);
        }
    }

    /**
     * Called through _bootstrapHandle with a lookup, a name and the call-site type (int, long)
     * returning String, and returns a MutableCallSite whose target is the static method a.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String phase, MethodType descriptor) {
        try {
            // The handle to a is found from its parsed descriptor and then adapted with asType to
            // the call-site type; CallLinkage.site later checks that the two types are equal.
            return new MutableCallSite(lookup.findStatic(LoginAuthenticator.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 53, 70), LoginAuthenticator.class.getClassLoader())).asType(descriptor));
        } catch (Exception ex) {
            // Any lookup or descriptor failure is reported as a RuntimeException whose message
            // includes the phase name and the requested type, with the original exception as its
            // cause.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 53, 69) + phase + StringDecoder7.C("", (byte) 53, 67)
                    + descriptor.toString(), ex);
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException _rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable leave a method that declares none; the
        // return type only lets callers write throw _rethrow(...).
        throw (T) thrown;
    }

    /**
     * Slot 0 holds this method's linked site. Slot 1 holds the bootstrap handle, and
     * _lookupString1 to _lookupString9 use slots 2 to 10.
     */
    private static String _lookupString0(int arg0, long arg1) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The first caller links the site, and keep stores only the first result, so
                // threads that race here all end up using the same site.
                linked = CallLinkage.keep(0, CallLinkage.site(_bootstrapHandle(), MethodHandles.lookup(), "", _mhString64()), null);
            } catch (LinkageError error) {
                // A linking failure is cached too, so every later call rethrows that same error
                // instead of retrying.
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) returning String, which the String cast
            // and the int and long arguments provide; a different type would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap method handle once and caches it in slot 1, shared by all ten
     * lookups.
     */
    private static MethodHandle _bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginAuthenticator.class, "", _bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A ReflectiveOperationException is converted into the matching LinkageError
                // before caching, so get() can rethrow it without a checked declaration.
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType _bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of every lookup call site: takes an int index and a long key and returns the String.
     */
    private static MethodType _mhString64() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy linking as _lookupString0, using slot 2.
     */
    private static String _lookupString1(int arg0, long arg1) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(_bootstrapHandle(), MethodHandles.lookup(), "", _mhString64()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same lazy linking as _lookupString0, using slot 3.
     */
    private static String _lookupString2(int arg0, long arg1) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(_bootstrapHandle(), MethodHandles.lookup(), "", _mhString64()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same lazy linking as _lookupString0, using slot 4; this one supplies the marker that
     * checkPassword searches for in the password.
     */
    private static String _lookupString3(int arg0, long arg1) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(_bootstrapHandle(), MethodHandles.lookup(), "", _mhString64()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same lazy linking as _lookupString0, using slot 5.
     */
    private static String _lookupString4(int arg0, long arg1) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(_bootstrapHandle(), MethodHandles.lookup(), "", _mhString64()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same lazy linking as _lookupString0, using slot 6.
     */
    private static String _lookupString5(int arg0, long arg1) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(_bootstrapHandle(), MethodHandles.lookup(), "", _mhString64()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same lazy linking as _lookupString0, using slot 7.
     */
    private static String _lookupString6(int arg0, long arg1) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(_bootstrapHandle(), MethodHandles.lookup(), "", _mhString64()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same lazy linking as _lookupString0, using slot 8.
     */
    private static String _lookupString7(int arg0, long arg1) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.site(_bootstrapHandle(), MethodHandles.lookup(), "", _mhString64()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same lazy linking as _lookupString0, using slot 9.
     */
    private static String _lookupString8(int arg0, long arg1) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.site(_bootstrapHandle(), MethodHandles.lookup(), "", _mhString64()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same lazy linking as _lookupString0, using slot 10, the last of the eleven cells.
     */
    private static String _lookupString9(int arg0, long arg1) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10, CallLinkage.site(_bootstrapHandle(), MethodHandles.lookup(), "", _mhString64()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Caches each linked call site (or the error from linking it) once per slot
    private static final class CallLinkage {
        /**
         * Eleven slots: one for the bootstrap handle and ten for the lookup sites; a slot is null
         * until its first link attempt.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only succeeds on an empty slot, and the stored entry is read back, so
            // a thread that loses the race returns the winner's entry.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the cached value, or throws the cached linking error on every call when linking
         * failed.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap arguments are the lookup, the name and the expected MethodType, in
                // that order, which is why arguments[2] is the type checked below.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The site's target must have exactly the requested type, or the later invokeExact
                // would fail; a mismatch is reported as a linking error.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged, while any other throwable from bootstrapping is
                // wrapped in BootstrapMethodError, a LinkageError that the callers cache.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly. Otherwise, IllegalAccessException maps to
            // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
            // to NoSuchFieldError, and anything else to IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // Each new error is built from a message only and has no cause yet, so initCause can
            // attach the original cause, or the exception itself when it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Like _rethrow, the cast lets the call sites write throw CallLinkage.pass(thrown) and
            // rethrow whatever the target threw unchanged.
            throw (T) thrown;
        }
    }
}
