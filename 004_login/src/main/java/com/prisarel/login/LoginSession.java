/*
 * Holds a login's username and password and reads or writes login flags in a service reached
 * through `bridge`. The flags are named by strings that are decrypted at run time. The static
 * initializer fills `encryptedStrings`. Each public accessor then calls a resolve method, which
 * links a call site once through bootstrap `c` to the decrypting method `a` and invokes it with an
 * index and an XOR-built key. `CallSiteCache` keeps each linked site, or its linking error, in a
 * shared atomic array so that later calls reuse it. `a` keeps each decrypted name in
 * `decryptedCache` under its index.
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

public class LoginSession {

    /**
     * Static values that are combined in pairs, by XOR or AND, into the index and key arguments
     * passed to the resolve methods. All are assigned in the static initializer.
     */
    private static long keyTail;
    private static long tokenA;
    private static int flagA;
    private static long keyHigh;
    private static long keyMid;
    private static int offsetA;
    private static long tokenD;
    private static long tokenC;
    private static long keyLow;
    private static int flagB;
    private static int flagC;
    private static int flagD;
    private static long tokenB;
    private static int maskB;
    private static int maskD;
    private static long maskA;
    private static int descriptorMask;
    private static int descriptorKey;
    private static int flagF;
    private static long maskC;
    private static int listSize;
    private static int flagE;
    private static int cacheSize;
    private static long cipherSeed;
    /**
     * Decrypted names, indexed like `encryptedStrings`; a slot stays null until `a` is first
     * called with that index.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertexts, one per index 0 to 5, filled by `initTables` during class
     * initialization.
     */
    private static String[] encryptedStrings;
    final ClassFilter bridge;
    /**
     * Lombok generates the getter and setter for this field and for `password`; `clear` and
     * `isBlocked` read them directly.
     */
    @Setter
    @Getter
    String username;
    @Setter
    @Getter
    String password;

    public LoginSession(ClassFilter bridge) {
        this.bridge = bridge;
    }

    /**
     * Nulls both credentials, then removes the two service entries named by decrypted indices 4
     * (`descriptorMask`) and 5 (`descriptorKey`).
     */
    public void clear() {
        username = null;
        password = null;
        bridge.service.remove(resolveClearA(descriptorMask, maskC));
        bridge.service.remove(resolveClearB(descriptorKey, tokenC ^ tokenB));
    }

    /**
     * With the static values `flagE` 0 and `flagD` 1, this returns false when both username and
     * password are null and true when either is set.
     */
    public boolean isBlocked() {
        return (password == null && username == null) ? (flagE & 1) != 0 : (flagD & 1) != 0;
    }

    public boolean isRegistered() {
        // Reads the entry named by index 0 (`offsetA`); the fallback `flagF != 0` is false, so a
        // missing entry reads as not registered.
        return bridge.service.getBoolean(resolveRegistered(offsetA, tokenD ^ tokenA), flagF != 0);
    }

    public boolean isLoggedIn() {
        // Reads the entry named by index 1 (`flagA`); the fallback `flagC != 0` is false when the
        // entry is absent.
        return bridge.service.getBoolean(resolveLoggedIn(flagA, keyMid ^ keyTail), flagC != 0);
    }

    public void setAutoLogin(boolean autoLogin) {
        // The index is `maskB & maskD` = 3 & -1 = 3, so this writes the entry named by decrypted
        // index 3.
        bridge.service.setBoolean(resolveAutoLogin(maskB & maskD, maskA), autoLogin);
    }

    public void setSessionActive(boolean sessionActive) {
        // Writes the entry named by decrypted index 2 (`flagB`).
        bridge.service.setBoolean(resolveSession(flagB, keyLow ^ keyHigh), sessionActive);
    }

    // Decrypts the string stored at the given index and caches the result.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The extra XOR with 0xc cancels the 12 that most callers XOR into their key: for `keyMid
        // ^ keyTail`, (reverse(...) ^ 12) ^ 0xc leaves reverse(...) ^ 0xe70e9543ede0427a. `maskC`
        // is passed without a 12, so there the 0xc stays in.
        long actualKey = key ^ 0xcL ^ 0xe70e9543ede0427aL;
        // The first call for an index decrypts and stores the result; later calls return the
        // stored string without building a cipher.
        if (decryptedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (42 + 26), (byte) (46 + 23), (byte) (32 + 51), (byte) (14 + 33), (byte) (58 + 9), (byte) (37 + 29), 67, (byte) (25 + 22), (byte) (10 + 70), (byte) (9 + 66), (byte) (32 + 35), (byte) (59 + 24), (byte) (44 + 9), (byte) (5 + 75), (byte) (5 + 92), (byte) (44 + 56), (byte) (8 + 92), (byte) (17 + 88), (byte) (89 + 21), (byte) (10 + 93)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory surfaces as an unchecked
                // RuntimeException; the key-derivation and decryption steps below throw the
                // declared checked exceptions.
                throw new RuntimeException(StringDecoder7.E("\u0575\u0582\u0581\u0544\u0584\u0580\u057b\u0584\u058f\u057e\u054b\u0589\u058d\u0586\u0589\u058f\u0551\u08df\u08e8\u08de\u08d8\u08d8\u08d0\u08e7\u08ec\u08f3\u08ed\u08df", (byte) 86, 69));
            }
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into eight big-endian bytes: byte j is the key shifted left
            // 8*j bits and then right 56. For 0x0102030405060708 this gives 01, 02, …, 08, the
            // eight bytes that `DESKeySpec` reads.
            keyBytes[0] = (byte) (actualKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (actualKey << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8; malformed input
            // throws from `decode` or `doFinal` before the cache is written.
            decryptedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedCache[id];
    }

    private static void initTables() {
        // The seed is XORed with the same constant used in `a`, and the key bytes are then split
        // the same way.
        cipherSeed = 6797487124955720930L;
        long actualKey = cipherSeed ^ 0xe70e9543ede0427aL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (33 + 36), (byte) (18 + 65), (byte) (35 + 12), (byte) (9 + 58), (byte) (46 + 20), (byte) (32 + 35), (byte) (3 + 44), (byte) (8 + 72), (byte) (36 + 39), (byte) (60 + 7), (byte) (58 + 25), (byte) (39 + 14), (byte) (8 + 72), (byte) (50 + 47), (byte) (84 + 16), (byte) (71 + 29), (byte) (65 + 40), (byte) (78 + 32), (byte) (88 + 15)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (73 + 10)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (actualKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (actualKey << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        // Index 0 fills all six slots of `encryptedStrings`, matching indices 0 to
                        // 5 used by the accessors.
                        encryptedStrings[0] = StringDecoder7.C("\u0502\u0507\u0509\u04fa\u04f9\u0528\u04f9\u053b\u050d\u0543\u0538\u0541\u0514\u0541\u053a\u051e\u0501\u054a\u0509\u0527\u0504\u0516\u0513\u0514", (byte) 89, 67);
                        encryptedStrings[1] = StringDecoder7.D("\u0526\u052d\u050c\u04f6\u0513\u050d\u051b\u0519\u050f\u0540\u04ff\u052c\u0541\u0524\u04f9\u0529\u0525\u0533\u0522\u04fe\u051b\u0526\u0513\u0514", (byte) 89, 68);
                        encryptedStrings[2] = StringDecoder7.F("\u0557\u055c\u055e\u054f\u054e\u057d\u054e\u0590\u0562\u0598\u058d\u0596\u0569\u0596\u058f\u0573\u0556\u059f\u055e\u057c\u0559\u056b\u0568\u0569", (byte) 89, 70);
                        encryptedStrings[3] = StringDecoder7.C("\u0526\u052d\u050c\u04f6\u0513\u050d\u051b\u0519\u050f\u0540\u04ff\u052c\u0541\u0524\u04f9\u0529\u0525\u0533\u0522\u04fe\u051b\u0526\u0513\u0514", (byte) 89, 67);
                        encryptedStrings[4] = StringDecoder7.C("\u0502\u0507\u0509\u04fa\u04f9\u0528\u04f9\u053b\u050d\u0543\u0538\u0541\u0514\u0541\u053a\u051e\u0501\u054a\u0509\u0527\u0504\u0516\u0513\u0514", (byte) 89, 67);
                        encryptedStrings[5] = StringDecoder7.A("\u0197\u019e\u017d\u0167\u0184\u017e\u018c\u018a\u0180\u01b1\u0170\u019d\u01b2\u0195\u016a\u019a\u0196\u01a4\u0193\u016f\u018c\u0197\u0184\u0185", (byte) 89, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0557\u055c\u055e\u054f\u054e\u057d\u054e\u0590\u0562\u0598\u058b\u0588\u057a\u0566\u0591\u0571\u0559\u0594\u056a\u0575\u058e\u057b\u0568\u0569", (byte) 89, 70);
                        encryptedStrings[1] = StringDecoder7.F("\u057b\u0582\u0561\u054b\u0568\u0562\u0570\u056e\u0564\u0595\u0555\u0597\u054c\u0596\u056d\u0553\u0596\u059f\u0598\u0569\u055e\u056b\u0568\u0569", (byte) 89, 70);
                        encryptedStrings[2] = StringDecoder7.B("\u0173\u0178\u017a\u016b\u016a\u0199\u016a\u01ac\u017e\u01b4\u01a6\u016b\u018c\u01af\u0176\u01af\u0195\u018e\u01b4\u01b1\u0178\u0197\u0184\u0185", (byte) 89, 66);
                        encryptedStrings[3] = StringDecoder7.A("\u0197\u019e\u017d\u0167\u0184\u017e\u018c\u018a\u0180\u01b1\u0170\u01ac\u016d\u0190\u01a9\u01b7\u01a6\u01a9\u01af\u01a6\u01bb\u0187\u0184\u0185", (byte) 89, 65);
                        encryptedStrings[4] = StringDecoder7.E("\u0557\u055c\u055e\u054f\u054e\u057d\u054e\u0590\u0562\u0598\u058d\u058f\u0558\u0559\u0587\u057c\u0567\u0599\u0556\u057e\u0590\u0591\u0568\u0569", (byte) 89, 69);
                        encryptedStrings[5] = StringDecoder7.C("\u0526\u052d\u050c\u04f6\u0513\u050d\u051b\u0519\u050f\u0540\u0500\u04fa\u0533\u0518\u050f\u0542\u0503\u0505\u0525\u053e\u0507\u054c\u0513\u0514", (byte) 89, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u054e\u0589\u0589\u0585\u055e\u0550\u055d\u0576\u058f\u0561\u0593\u0595\u0587\u055a\u056a\u056c\u0572\u055b\u05a0\u0561\u0599\u057c\u059a\u0582\u056f\u059e\u0573\u05aa\u05a6\u0593\u0580\u05ad", (byte) 89, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u057d\u0570\u054d\u058b\u0564\u058c\u058c\u058c\u057e\u057f\u0598\u054b\u0569\u056a\u0566\u0586\u058d\u057e\u0595\u0582\u05a3\u0591\u0584\u057c\u0595\u05a3\u059b\u0587\u0596\u0567\u05a5\u05ac", (byte) 89, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, propagates unchanged out of the static initializer. It
            // then surfaces as an ExceptionInInitializerError, and the class becomes unusable.
            throw rethrow(throwable);
        }
    }

    /**
     * Throws the given throwable unchecked through the generic cast. The declared RuntimeException
     * return type lets callers write `throw rethrow(t)`, so the compiler treats the statement as
     * ending the block.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        // Pairs such as `tokenD ^ tokenA` and `keyMid ^ keyTail` yield
        // reverse(5131678127199726202) ^ 12. The 12 is then removed again by the 0xc in `a`.
        tokenD = Long.reverse(5131678127199726202L);
        tokenA = 12L;
        keyMid = Long.reverse(5131678127199726202L);
        keyTail = 12L;
        tokenB = 12L;
        keyLow = Long.reverse(5131678127199726202L);
        keyHigh = 12L;
        maskA = Long.reverse(8590442641020267130L);
        maskC = Long.reverse(8590442641020267130L);
        tokenC = Long.reverse(5131678127199726202L);
        offsetA = 0;
        flagE = 0;
        flagD = 1;
        maskB = 3;
        descriptorKey = 5;
        flagC = 0;
        flagF = 0;
        flagB = 2;
        maskD = -1;
        flagA = 1;
        descriptorMask = 4;
        listSize = 6;
        cacheSize = 6;
        // Both arrays must exist before `initTables` runs, because it writes into
        // `encryptedStrings`; with size 6 each, indices 0 to 5 are valid.
        decryptedCache = new String[listSize];
        encryptedStrings = new String[cacheSize];
        initTables();
    }

    // Bootstrap method for the call sites below; binds each of them to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // `findStatic` succeeds only if this descriptor matches the declared type of `a`,
            // (int, long) returning String. Otherwise the lookup throws and is wrapped below.
            MethodType mt = MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00d3\u00f5\u00f7\u00d7\u00fb\u011a\u0112\u0128\u0114\u00e3\u0121\u0117\u0125\u011f\u00e8\u010d\u012f\u012e\u0126\u012c\u0126\u00fb", (byte) 22, 66), LoginSession.class.getClassLoader());
            MethodHandle target = lookup.findStatic(LoginSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8), mt);
            // `asType` adapts the handle to the requested site type. `CallSiteCache.site` then
            // checks that the adapted type equals `siteType()` exactly.
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            // The message appends the call-site name and type, so it is the only use of `name`
            // here.
            throw new RuntimeException(StringDecoder7.B("\u010e\u011b\u011a\u00dd\u011d\u0119\u0114\u011d\u0128\u0117\u00e4\u0122\u0126\u011f\u0122\u0128\u00ea\u0478\u0481\u0477\u0471\u0471\u0469\u0480\u0485\u048c\u0486\u0478\u0101", (byte) 22, 66) + name + StringDecoder7.A("\u00e5", (byte) 22, 65) + type.toString(), e);
        }
    }

    private static String resolveLoggedIn(int site, long key) {
        // Slot 0 holds this site. On first use it is linked through `bootstrapHandle`; a
        // LinkageError is stored in place of the site, so every later call rethrows the same
        // error.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // `invokeExact` requires the static call type to be exactly (int, long) returning
            // String. The `(String)` cast and the int and long parameters supply that type, and
            // any mismatch throws WrongMethodTypeException.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            // Rethrows whatever the target threw unchecked, so checked exceptions from `a`, such
            // as BadPaddingException, reach the accessor as they are.
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the handle to `c`, shared by all six resolve methods. It is created on the
        // first resolve call of any of them.
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginSession.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure, such as `c` not being found with `bootstrapType()`, is
                // converted to the matching LinkageError and cached like a direct LinkageError.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Must match the declared signature of `c` exactly, (Lookup, String, MethodType) returning
        // Object, or `findStatic` fails.
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType siteType() {
        Class<?>[] p = {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    private static String resolveClearA(int site, long key) {
        // Same linking scheme as `resolveLoggedIn`, using slot 2; the result names the first entry
        // removed by `clear`.
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String resolveClearB(int site, long key) {
        // Slot 3; the name argument differs from the other sites but only appears in `c`'s error
        // message.
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String resolveRegistered(int site, long key) {
        // Slot 4, feeding `isRegistered`.
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String resolveAutoLogin(int site, long key) {
        // Slot 5, feeding `setAutoLogin`.
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String resolveSession(int site, long key) {
        // Slot 6, feeding `setSessionActive`.
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {

        /**
         * Seven slots: 0 and 2 to 6 each hold one resolve method's call site, and slot 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int site, Object value, LinkageError error) {
            // Only the first value stored for a slot is kept. A thread that loses a race returns
            // the winner's entry, so all threads use one site or one error per slot.
            cells.compareAndSet(site, null, new CallSiteCache(value, error));
            return cells.get(site);
        }

        Object get() {
            if (error != null) {
                // A stored linking failure is rethrown on every access instead of retrying the
                // link.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // `args[2]` is the requested MethodType. The returned site is rejected unless its
                // target already has exactly that type.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                // Errors such as LinkageError pass through unchanged; any other throwable is
                // wrapped in BootstrapMethodError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Accepts only a bootstrap whose first parameter is a Lookup and that takes at
                // least two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                // Here `args[2]` is a Class. Passing the bootstrap result through the identity
                // handle for that class converts it to that type, so a result of the wrong type
                // throws instead of being returned.
                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as is. Otherwise IncompatibleClassChangeError is
            // the default, replaced by the error matching IllegalAccessException,
            // NoSuchMethodException or NoSuchFieldException.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError link = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                link = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                link = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                link = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the original's own cause when it has one, otherwise the reflective
            // exception itself.
            link.initCause(error.getCause() == null ? error : error.getCause());
            return link;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same unchecked rethrow as `rethrow`, so the resolve methods can rethrow any
            // throwable from `invokeExact`.
            throw (T) throwable;
        }
    }
}
