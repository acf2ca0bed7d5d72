/*
 * Keeps per-account login state: a session token and pending password in plain fields, plus login,
 * registration and two boolean entries held in the account's storage under string keys. No key
 * appears literally; each one is fetched through one of six linkSite methods. On first use, a
 * linkSite method links a MutableCallSite via the bootstrap c, then calls a, which decrypts one
 * slot of encryptedStrings and caches it in decodedStrings. Linked sites, and any link failure,
 * are stored once in CallSiteCache cells so that later calls reuse them. The static initializer
 * must finish first, since it sets every index and key half and fills the encrypted table.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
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

public class LoginSessionState {
    private static long cipherSeed;
    /**
     * Each int picks a slot in the string tables. Each long, or the XOR of a long pair, is the raw
     * key passed to a.
     */
    private static int sendKeyQ;
    private static long keyR, keyS;
    private static int tokenFlags;
    private static long keyU, keyV;
    private static int flagKey, flagMask;
    private static long sendFlagSeed;
    private static int stateMask;
    private static long checkKey;
    private static long keyD, keyE;
    private static int boolKeyA;
    private static long boolSeedA, keyP;
    private static int stateKey;
    private static int loginFlag, registeredFlag;
    private static int resetFlags, hiddenFlags, stateFlags;
    /**
     * Parallel six-slot tables. encryptedStrings holds Base64 ciphertext written at class load.
     * decodedStrings caches plaintext and stays null in a slot until a decrypts it.
     */
    private static String[] encryptedStrings;
    private static String[] decodedStrings;
    private static int encryptedCount, stringCount;

    // Indexes and keys of the encrypted lookup strings, computed at class load
    static {
        // Every int here is a bit rotation or reversal of a constant. For example, hiddenFlags
        // rotates 33554432 (2^25) right by 57, which Java takes mod 32 as 25, giving 1.
        hiddenFlags = (33554432 >>> 57 | 33554432 << -57) & ~0;
        stateFlags = Integer.reverse(0);
        resetFlags = (0 >>> 194 | 0 << ~194 + 1) & ~0;
        keyD = Long.reverse(705887579041224633L);
        keyE = Long.reverse(-1729382256910270464L);
        loginFlag = Integer.reverse(0);
        stateKey = 33554432 >>> 121 | 33554432 << ~121 + 1;
        stateMask = -1 >>> 191 | -1 << -191;
        checkKey = Long.reverse(-2176416182475892807L);
        registeredFlag = Integer.reverse(0);
        flagKey = Integer.reverse(1073741824);
        flagMask = (-1 >>> 186 | -1 << -186) & ~0;
        sendFlagSeed = Long.reverse(-2176416182475892807L);
        boolKeyA = 1572864 >>> 51 | 1572864 << -51;
        boolSeedA = Long.reverse(705887579041224633L);
        keyP = Long.reverse(-1729382256910270464L);
        // sendKeyQ rotates 1024 right by 136, that is by 8, giving slot 4. Likewise tokenFlags
        // reverses to 5, resetFlags is 0, stateKey & stateMask is 1 & -1 = 1, flagKey & flagMask
        // is 2 and boolKeyA is 3, so each storage key has its own slot from 0 to 5.
        sendKeyQ = 1024 >>> 136 | 1024 << ~136 + 1;
        keyR = Long.reverse(705887579041224633L);
        keyS = Long.reverse(-1729382256910270464L);
        tokenFlags = Integer.reverse(-1610612736);
        keyU = Long.reverse(705887579041224633L);
        keyV = Long.reverse(-1729382256910270464L);
        // stringCount reverses 0x60000000 to 6, and encryptedCount rotates 49152 (0xC000) right by
        // 13 (45 mod 32) to 6, so both tables have six slots.
        stringCount = Integer.reverse(1610612736);
        encryptedCount = 49152 >>> 45 | 49152 << ~45 + 1;
        // Both tables must exist before initStrings runs, because it writes into encryptedStrings.
        decodedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    /**
     * Runs once from the static initializer. Any failure, checked or not, is rethrown unchanged
     * through sneakyThrow and so surfaces from class initialization.
     */
    private static void initStrings() {
        try {
            cipherSeed = -7067493588576513136L;
            long _key = cipherSeed ^ 0x3edbe37b7d980654L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] _keyArr = new byte[8];
            // Splits the 64-bit key into eight big-endian bytes, the same way a does.
            _keyArr[0] = (byte)(_key >>> 56);
            for(int _ki = 1; _ki < 8; ++_ki) {
                _keyArr[_ki] = (byte)(_key << (_ki << 3) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(_keyArr)), new IvParameterSpec(new byte[8]));
            int _encry = 1;
            // With _encry at 1, only _op 0 runs, so case 0 fills slots 0 to 5, each from a
            // StringDecoder7 result.
            for(int _op = 0; _op < _encry; ++_op) {
                switch (_op) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u04e8\u04d1\u04fc\u04fa\u04e2\u04e4\u04c4\u04c1\u04d4\u0501\u04c4\u04e5\u04fd\u04e8\u04d8\u04cb\u04dd\u04cb\u04fe\u04e6\u050b\u0503\u04da\u04db", (byte) 70, 68);
                        encryptedStrings[1] = StringDecoder7.D("\u0501\u04f7\u04db\u04e3\u04c4\u04f8\u0501\u04f5\u04c7\u04e4\u0507\u0502\u04f5\u04fd\u050d\u04fd\u04fa\u04e5\u04f2\u04e1\u0502\u0503\u04da\u04db", (byte) 70, 68);
                        encryptedStrings[2] = StringDecoder7.B("\u016c\u0155\u0180\u017e\u0166\u0168\u0148\u0145\u0158\u0185\u0148\u0169\u0181\u016c\u015c\u014f\u0161\u014f\u0182\u016a\u018f\u0187\u015e\u015f", (byte) 70, 66);
                        encryptedStrings[3] = StringDecoder7.C("\u0501\u04f7\u04db\u04e3\u04c4\u04f8\u0501\u04f5\u04c7\u04e4\u0507\u0502\u04f5\u04fd\u050d\u04fd\u04fa\u04e5\u04f2\u04e1\u0502\u0503\u04da\u04db", (byte) 70, 67);
                        encryptedStrings[4] = StringDecoder7.E("\u0563\u054c\u0577\u0575\u055d\u055f\u053f\u053c\u054f\u057c\u053f\u0560\u0578\u0563\u0553\u0546\u0558\u0546\u0579\u0561\u0586\u057e\u0555\u0556", (byte) 70, 69);
                        encryptedStrings[5] = StringDecoder7.B("\u0185\u017b\u015f\u0167\u0148\u017c\u0185\u0179\u014b\u0168\u018b\u0186\u0179\u0181\u0191\u0181\u017e\u0169\u0176\u0165\u0186\u0187\u015e\u015f", (byte) 70, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0563\u054c\u0577\u0575\u055d\u055f\u053f\u053c\u054f\u057c\u053e\u053e\u0559\u0547\u0575\u0553\u0555\u0543\u056e\u058c\u0541\u058e\u0555\u0556", (byte) 70, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u057c\u0572\u0556\u055e\u053f\u0573\u057c\u0570\u0542\u055f\u0582\u0546\u0559\u0569\u0561\u0546\u055c\u0543\u0546\u0586\u057a\u0558\u0555\u0556", (byte) 70, 69);
                        encryptedStrings[2] = StringDecoder7.E("\u0563\u054c\u0577\u0575\u055d\u055f\u053f\u053c\u054f\u057c\u053e\u055b\u054f\u0587\u0576\u057b\u0555\u0554\u0543\u0566\u055d\u057e\u0555\u0556", (byte) 70, 69);
                        encryptedStrings[3] = StringDecoder7.C("\u0501\u04f7\u04db\u04e3\u04c4\u04f8\u0501\u04f5\u04c7\u04e4\u0505\u04bd\u04dc\u04e8\u0509\u04c1\u04df\u04cc\u04de\u04ca\u04f3\u0503\u04da\u04db", (byte) 70, 67);
                        encryptedStrings[4] = StringDecoder7.A("\u016c\u0155\u0180\u017e\u0166\u0168\u0148\u0145\u0158\u0185\u0146\u0188\u0163\u016d\u0160\u014f\u016c\u0173\u0165\u0192\u016b\u0187\u015e\u015f", (byte) 70, 65);
                        encryptedStrings[5] = StringDecoder7.A("\u0185\u017b\u015f\u0167\u0148\u017c\u0185\u0179\u014b\u0168\u018a\u014a\u0184\u018e\u018f\u0190\u017c\u0150\u016d\u0188\u0185\u0197\u015e\u015f", (byte) 70, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u054f\u0567\u0555\u056e\u0554\u056e\u0575\u0538\u0582\u057b\u0585\u0541\u0578\u0579\u0564\u0587\u058c\u058d\u0568\u055c\u054b\u058e\u0555\u0556", (byte) 70, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u016c\u0137\u0162\u0174\u0172\u0174\u0160\u018b\u0166\u0188\u0147\u017a\u016f\u0184\u014f\u0191\u018c\u0191\u0169\u0152\u018d\u0197\u015e\u015f", (byte) 70, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable _t) {
            throw sneakyThrow(_t);
        }
    }

    /**
     * Lombok generates the getter and setter, and the field itself stays package-private.
     */
    @Setter @Getter
    String sessionToken;
    @Setter @Getter
    String pendingPassword;

    /**
     * Account whose storage backs the persistent entries. It is final and set once by the
     * constructor.
     */
    final AccountRecord context;

    public LoginSessionState(AccountRecord context) {
        this.context = context;
    }

    /**
     * Clears both in-memory fields, then removes the two storage entries whose keys come from
     * slots 4 and 5.
     */
    public void resetSession() {
        pendingPassword = null;
        sessionToken = null;
        context.storage.remove(linkSite0(sendKeyQ, keyR ^ keyS));
        context.storage.remove(linkSite1(tokenFlags, keyU ^ keyV));
    }
    public boolean isLoggedIn() {
        // Reads the entry keyed by slot 0. The second argument, loginFlag != 0, is false because
        // loginFlag is Integer.reverse(0), which is 0.
        return context.storage.get(linkSite3(resetFlags, keyD ^ keyE), loginFlag != 0);
    }
    public boolean isRegistered() {
        // Reads the entry keyed by slot 1, whose index is 1 & -1. registeredFlag is also 0, so the
        // second argument is false.
        return context.storage.get(linkSite4(stateKey & stateMask, checkKey), registeredFlag != 0);
    }
    public boolean isSessionClear() {
        // The result depends only on these two in-memory fields and never touches storage.
        if (this.sessionToken != null || this.pendingPassword != null) {
            return (hiddenFlags & 1) != 0;
        }
        return (stateFlags & 1) != 0;
    }
    public void setFlag(boolean value) {
        // Writes under the key from slot 2. Here sendFlagSeed alone is the raw key, with no XOR
        // partner.
        context.storage.set(linkSite5(flagKey & flagMask, sendFlagSeed), value);
    }
    public void sendBoolean(boolean value) {
        // Writes under the key from slot 3, using the key pair boolSeedA ^ keyP.
        context.storage.set(linkSite2(boolKeyA, boolSeedA ^ keyP), value);
    }


    // Decrypts the lookup string at the given index once and caches it
    private static String a(int _idx, long _keyRaw)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The raw key is XORed with 23 and with the same constant that initStrings uses. Callers
        // pass pairs such as keyR ^ keyS, or a single long such as checkKey.
        long _decKey = _keyRaw ^ 23L ^ 0x3edbe37b7d980654L;
        // Each slot is decrypted only while its cache entry is null, and later calls return the
        // cached text.
        if(decodedStrings[_idx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch(Exception ex) {
                // If no cipher or key factory is available, the result is an unchecked
                // RuntimeException whose message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.A("\u014c\u0159\u0158\u011b\u015b\u0157\u0152\u015b\u0166\u0155\u0122\u0160\u0164\u015d\u0160\u0166\u0128\u04af\u04a1\u04af\u04bf\u04b7\u049a\u04b4\u04b2\u04b5", (byte) 53, 65));
            }
            byte[] _keyArr = new byte[8];
            // Byte i holds bits 63-8i down to 56-8i, so a key of 0x0102030405060708 becomes the
            // bytes 01 02 03 04 05 06 07 08.
            _keyArr[0] = (byte)(_decKey >>> 56);
            for(int _ki = 1; _ki < 8; ++_ki) {
                _keyArr[_ki] = (byte)(_decKey << (_ki << 3) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, as in initStrings.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(_keyArr)), new IvParameterSpec(new byte[8]));
            // The slot text is Base64-decoded, decrypted and read as UTF-8. Padding or block-size
            // errors propagate as the declared checked exceptions and leave the cache slot null.
            decodedStrings[_idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[_idx])), StandardCharsets.UTF_8);
        }
        return decodedStrings[_idx];
    }

    /**
     * The unchecked cast to T lets any Throwable, including checked ones, escape without a throws
     * clause. The RuntimeException return type exists only so callers can write throw
     * sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable _obj) throws T {
        throw (T) _obj;
    }

    /**
     * Links cell 0 on first use: it gets the bootstrap from linkHandle and runs it through
     * CallSiteCache.site with a fresh lookup, a name string and the (int, long) -> String type. A
     * LinkageError is cached in the cell instead, so later calls rethrow it rather than retry.
     */
    private static String linkSite0(int _index, long _key) {
        CallSiteCache _cell = CallSiteCache.cells.get(0);
        if (_cell == null) {
            try {
                _cell = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError _x) {
                _cell = CallSiteCache.keep(0, null, _x);
            }
        }
        try {
            // invokeExact requires exactly (int, long) -> String, which the argument types and the
            // String cast provide. Anything thrown, including a's checked exceptions, is rethrown
            // unchanged by pass.
            return (String) ((CallSite) _cell.get()).getTarget().invokeExact(_index, _key);
        } catch (Throwable _t) {
            throw CallSiteCache.pass(_t);
        }
    }

    /**
     * Cell 1 caches the handle to the bootstrap method c. A ReflectiveOperationException is
     * converted by failure into a matching LinkageError and cached like any other link error.
     */
    private static java.lang.invoke.MethodHandle linkHandle() {
        CallSiteCache _boot = CallSiteCache.cells.get(1);
        if (_boot == null) {
            try {
                _boot = CallSiteCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(LoginSessionState.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException _x) {
                _boot = CallSiteCache.keep(1, null, CallSiteCache.failure(_x));
            } catch (LinkageError _x) {
                _boot = CallSiteCache.keep(1, null, _x);
            }
        }
        return (java.lang.invoke.MethodHandle) _boot.get();
    }

    /**
     * Lookup, String and MethodType returning Object, which matches c's signature so that
     * findStatic can locate it.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] args = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, args);
    }

    /**
     * The single type shared by all six call sites; site rejects any bootstrap result whose target
     * type differs.
     */
    private static java.lang.invoke.MethodType callSiteType() {
        Class<?>[] args = {int.class, long.class};
        return java.lang.invoke.MethodType.methodType(String.class, args);
    }

    /**
     * Same scheme as linkSite0, but it uses cell 2 and a different name string.
     */
    private static String linkSite1(int _index, long _key) {
        CallSiteCache _cell = CallSiteCache.cells.get(2);
        if (_cell == null) {
            try {
                _cell = CallSiteCache.keep(2, CallSiteCache.site(linkHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError _x) {
                _cell = CallSiteCache.keep(2, null, _x);
            }
        }
        try {
            return (String) ((CallSite) _cell.get()).getTarget().invokeExact(_index, _key);
        } catch (Throwable _t) {
            throw CallSiteCache.pass(_t);
        }
    }

    /**
     * Same scheme as linkSite0, using cell 3.
     */
    private static String linkSite2(int _index, long _key) {
        CallSiteCache _cell = CallSiteCache.cells.get(3);
        if (_cell == null) {
            try {
                _cell = CallSiteCache.keep(3, CallSiteCache.site(linkHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError _x) {
                _cell = CallSiteCache.keep(3, null, _x);
            }
        }
        try {
            return (String) ((CallSite) _cell.get()).getTarget().invokeExact(_index, _key);
        } catch (Throwable _t) {
            throw CallSiteCache.pass(_t);
        }
    }

    /**
     * Same scheme as linkSite0, using cell 4.
     */
    private static String linkSite3(int _index, long _key) {
        CallSiteCache _cell = CallSiteCache.cells.get(4);
        if (_cell == null) {
            try {
                _cell = CallSiteCache.keep(4, CallSiteCache.site(linkHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError _x) {
                _cell = CallSiteCache.keep(4, null, _x);
            }
        }
        try {
            return (String) ((CallSite) _cell.get()).getTarget().invokeExact(_index, _key);
        } catch (Throwable _t) {
            throw CallSiteCache.pass(_t);
        }
    }

    /**
     * Same scheme as linkSite0, using cell 5.
     */
    private static String linkSite4(int _index, long _key) {
        CallSiteCache _cell = CallSiteCache.cells.get(5);
        if (_cell == null) {
            try {
                _cell = CallSiteCache.keep(5, CallSiteCache.site(linkHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError _x) {
                _cell = CallSiteCache.keep(5, null, _x);
            }
        }
        try {
            return (String) ((CallSite) _cell.get()).getTarget().invokeExact(_index, _key);
        } catch (Throwable _t) {
            throw CallSiteCache.pass(_t);
        }
    }

    /**
     * Same scheme as linkSite0, using cell 6.
     */
    private static String linkSite5(int _index, long _key) {
        CallSiteCache _cell = CallSiteCache.cells.get(6);
        if (_cell == null) {
            try {
                _cell = CallSiteCache.keep(6, CallSiteCache.site(linkHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError _x) {
                _cell = CallSiteCache.keep(6, null, _x);
            }
        }
        try {
            return (String) ((CallSite) _cell.get()).getTarget().invokeExact(_index, _key);
        } catch (Throwable _t) {
            throw CallSiteCache.pass(_t);
        }
    }

    // Bootstrap for the string call sites; links them to a(int, long)
    private static Object c(
            java.lang.invoke.MethodHandles.Lookup lookup,
            java.lang.String name,
            java.lang.invoke.MethodType type) {
        // Finds a static method in this class from a name and a descriptor, adapts it with asType
        // to the requested type, and wraps it in a MutableCallSite. The name parameter is used
        // only in the error message.
        try {
            java.lang.invoke.MethodHandle handle = lookup.findStatic(
                    LoginSessionState.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0419\u043b\u043d\u041d\u0441\u0460\u0458\u046e\u045a\u0429\u0467\u045d\u046b\u0465\u042e\u0453\u0475\u0474\u046c\u0472\u046c\u0441", (byte) 20, 68), LoginSessionState.class.getClassLoader()));
            return new java.lang.invoke.MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message joins decoded text, the
            // site name and the type, with the original exception kept as its cause.
            throw new RuntimeException(
                    StringDecoder7.B("\u010a\u0117\u0116\u00d9\u0119\u0115\u0110\u0119\u0124\u0113\u00e0\u011e\u0122\u011b\u011e\u0124\u00e6\u046d\u045f\u046d\u047d\u0475\u0458\u0472\u0470\u0473\u00fb", (byte) 20, 66)
                            + name
                            + StringDecoder7.F("\u050a", (byte) 20, 70)
                            + type.toString(), e);
        }
    }

    // Lazily linked call sites, one cell per site
    private static final class CallSiteCache {
        /**
         * Seven cells: cells 0 and 2 to 6 hold the six call sites, and cell 1 holds the bootstrap
         * handle. A null cell means that slot has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        /**
         * A cell built for success has a null error, and one built for failure has a null value.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet replaces only null, so if threads race, the first stored cell wins and
         * every caller gets that same cell back.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached LinkageError is thrown again on every access, so a failed link is never
         * retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type), then checks that the result is a CallSite
         * whose target type equals arguments[2]. Errors pass through as they are, and any other
         * throwable is wrapped in a BootstrapMethodError.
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

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup. Its result is
         * passed through the identity handle of the class in arguments[2], which converts the
         * result to that class and fails if it cannot.
         */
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
         * An existing LinkageError cause is returned as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their matching errors, and
         * anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            // The new error's cause is the exception's own cause when there is one, and otherwise
            // the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as sneakyThrow, used by the linkSite methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
