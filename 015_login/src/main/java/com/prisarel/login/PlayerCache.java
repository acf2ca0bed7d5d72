/*
 * Keeps per-player login state in a TimedCache keyed by the keys of AuthFlag values, with typed
 * reads, an attempt counter, status checks, eviction and a lazily loaded AccountRecord whose idle
 * time is tracked in lastAccess. The static initializer must run in order: initConstants fills the
 * int table, the static fields are derived from it by bit reversal and rotation, the string arrays
 * are sized, and initCipher then fills encryptedStrings. Text pieces for the store name and
 * toString come from prefixText, middleText and leadText, which link a call site once per slot in
 * CallSiteLinker.cells and then invoke it with an int and a long.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PlayerCache {

    /**
     * Every static field here is assigned only inside the static block or in initCipher, which
     * that block calls; instance code only reads them.
     */
    static int startIndex;
    static int defaultInt;
    static int separatorChar;
    static int flagValue;
    static long keyLongA;
    static long unsetMarker;
    static long keyLongB;
    static int activeBits;
    static long expiryThreshold;
    static long keyLongC;
    static int[] constants;
    static long macKey;
    static int maskA;
    static String[] decryptedCache;
    static long saltLong;
    static int encryptedCount;
    static int baseInt;
    static String[] encryptedStrings;
    static int saltInt;
    static int maskB;
    static long unsetTime;
    static int numberInt;
    static long sentinelLong;
    static int decryptedCount;
    static long keyLongD;
    static int ageMask;
    static final int BASE_FLAGS;
    static int suffixChar;
    static int statusBits;
    static int incrementDelta;
    /**
     * Player name as given; the store name and toString use it unchanged, while invalidate
     * lowercases it for the AccountManager removals.
     */
    final String name;
    /**
     * Backing cache for all AuthFlag entries of this player; its name is the prefixText result
     * followed by name.
     */
    final TimedCache store;

    static {
        // Must run first: every table-based assignment below reads constants, which is null until
        // initConstants creates it.
        initConstants();
        BASE_FLAGS = constants[0];
        saltInt = Integer.reverse(constants[1]);
        // keyLongA equals keyLongC and keyLongD equals keyLongB, so the constructor and toString
        // pass the same XOR key to prefixText and middleText.
        keyLongA = Long.reverse(-6848218450596713525L);
        keyLongD = Long.reverse(-2738188573441261568L);
        // Reversing only the sign bit gives 1, so activeBits has its low bit set and isActive
        // returns true in the ACTIVE case.
        activeBits = Integer.reverse(Integer.MIN_VALUE);
        // An int rotate right of constants[1] by constants[2] bits; isActive reads only its lowest
        // bit.
        statusBits = constants[1] >>> constants[2] | constants[1] << -constants[2];
        // Reversing an all-ones long yields -1 again, so sentinelLong, unsetMarker and unsetTime
        // are all -1, the value that marks lastAccess as not tracked.
        sentinelLong = Long.reverse(-1L);
        unsetMarker = Long.reverse(-1L);
        expiryThreshold = Long.reverse(1438055656014741504L);
        unsetTime = Long.reverse(-1L);
        baseInt = Integer.reverse(constants[3]);
        // Rotation of constants[4] masked by constants[3]; increment adds this amount to ATTEMPTS
        // on each call.
        incrementDelta = (constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[3]) + constants[6])
                & constants[3];
        defaultInt = Integer.reverse(constants[3]);
        ageMask = Integer.reverse(constants[1]);
        flagValue = constants[1] >>> constants[7] | constants[1] << (constants[7] ^ constants[3]) + constants[6];
        startIndex = constants[1] >>> constants[1] | constants[1] << (constants[1] ^ constants[3]) + constants[6];
        maskA = (constants[8] >>> constants[9] | constants[8] << -constants[9]) & constants[3];
        maskB = constants[3] >>> constants[10] | constants[3] << (constants[10] ^ constants[3]) + constants[6];
        saltLong = Long.reverse(8860337049671576523L);
        separatorChar = (constants[11] >>> constants[12] | constants[11] << (constants[12] ^ constants[3]) + constants[6])
                & constants[3];
        numberInt = Integer.reverse(constants[13]);
        keyLongC = Long.reverse(-6848218450596713525L);
        keyLongB = Long.reverse(-2738188573441261568L);
        suffixChar = Integer.reverse(constants[14]);
        decryptedCount = (constants[15] >>> constants[16] | constants[15] << -constants[16]) & constants[3];
        encryptedCount = Integer.reverse(constants[17]);
        // Both arrays are sized here, before initCipher writes into encryptedStrings and before
        // _892188280 fills decryptedCache on demand.
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last because it needs constants and the sized encryptedStrings; anything it throws
        // escapes the initializer.
        initCipher();
    }

    /**
     * Millisecond time of the last session access; starts at 0 and is set to -1 by resetTimestamp,
     * after which getAccount neither stamps nor expires the session by idle time.
     */
    long lastAccess;

    public PlayerCache(String name) {
        this.name = name;
        this.store = new TimedCache(prefixText(saltInt, keyLongA ^ keyLongD) + name);
    }

    public void resetTimestamp() {
        this.lastAccess = unsetTime;
    }

    public PlayerMode getStatus() {
        PlayerMode status;
        // When FLAGS is enabled the stored MODE wins and DebugFlags.current() is only the
        // fallback; when disabled, a stored MODE is ignored entirely.
        if (ConfigSetting.FLAGS.isEnabled()) {
            status = getOrDefault(AuthFlag.MODE, DebugFlags.current());
            "".length();
            if (null != null) {
                return null;
            }
        } else {
            status = DebugFlags.current();
        }
        return status;
    }

    public void invalidate() {
        // Only the flag's persistent field decides eviction; non-persistent flags are left in the
        // store.
        AuthFlag[] flags = AuthFlag.values();
        int length = flags.length;
        int index = startIndex;
        // Evicts every persistent flag
        while (index < length) {
            AuthFlag flag = flags[index];
            if (!flag.persistent) {
                "".length();
                if (StringDecoder7.D("\u049e", (byte) 67, 68).length() == 0) {
                    return;
                }
            } else {
                evict(flag);
            }
            index++;
            "".length();
            if (null != null) {
                return;
            }
        }

        // Removal from the three AccountManager collections uses the lowercased name, so entries
        // must be held under that form to be cleared; toLowerCase here follows the default locale.
        String lcName = name.toLowerCase();
        AccountManager.sessions.remove(lcName);
        "".length();
        AccountManager.knownNames.remove(lcName);
        "".length();
        AccountManager.hourCache.invalidate(lcName);
    }

    @Override
    public String toString() {
        // The char casts make separatorChar and suffixChar append as characters, not as numbers;
        // maskA & maskB is the index passed to leadText.
        return leadText(maskA & maskB, saltLong) + this.name + ((char) separatorChar) + middleText(numberInt, keyLongC ^ keyLongB) + this.store.getBackend().getAll() + ((char) suffixChar);
    }

    /**
     * Writes through storeForced and returns this so writes can be chained.
     */
    public PlayerCache store(AuthFlag flag, Object value) {
        this.store.storeForced(flag.key, value);
        return this;
    }

    private Object lookupOrDefault(String s, Object o) {
        return this.store.getOrDefault(s, o);
    }

    public int getAttemptCount() {
        int count;
        // With no ATTEMPTS entry, defaultInt is returned and MAX_ATTEMPTS is not read. Worked
        // case: MAX_ATTEMPTS absent with a configured default of 30 and ATTEMPTS at 12 gives 18.
        if (has(AuthFlag.ATTEMPTS)) {
            // Can go negative once ATTEMPTS passes the maximum, for example 30 - 35 = -5.
            count = getOrDefault(AuthFlag.MAX_ATTEMPTS, ConfigSetting.DEFAULTS.get()) - getInt(AuthFlag.ATTEMPTS);
            "".length();
            if (StringDecoder7.F("\u04eb", (byte) 15, 70).length()
                    < -StringDecoder7.E("\u04eb", (byte) 15, 69).length()) {
                return (0x24 ^ 0x2b ^ (0x59 ^ 0x4d)) & (140 + 141 - 220 + 112 ^ 146 + 5 - 99 + 130
                        ^ -StringDecoder7.C("\u0402", (byte) 15, 67).length());
            }
        } else {
            count = defaultInt;
        }
        return count;
    }

    /**
     * The seconds left to log in: the queue task increments ATTEMPTS once a second, so the count
     * getAttemptCount leaves is also the time left.
     */
    public int getRemainingSeconds() {
        return getAttemptCount();
    }

    public void refresh() {
        // Only ENTRY is evicted; all other flags and the session stay.
        this.evict(AuthFlag.ENTRY);
    }

    public String getString(AuthFlag flag) {
        // The cast to String is unchecked, so a stored value of another type throws
        // ClassCastException at this call.
        return get(flag);
    }

    public int getInt(AuthFlag flag) {
        // A missing key yields ageMask; a stored value that is not an Integer throws
        // ClassCastException on the cast.
        return (int) this.getOrDefault(flag, ageMask);
    }

    public boolean has(AuthFlag flag) {
        // Presence test on the key alone; getAttemptCount uses it to choose between the stored
        // counter and defaultInt.
        return this.store.containsKey(flag.key);
    }

    public boolean isSet(AuthFlag flag) {
        // Missing keys give the flagValue != 0 default; the result is unboxed, so a stored
        // non-Boolean value throws ClassCastException.
        return this.getOrDefault(flag, flagValue != 0);
    }

    public boolean isActive() {
        int bits;
        // Goes through getStatus, so the answer follows its FLAGS-dependent MODE choice; only the
        // low bit of activeBits or statusBits decides.
        if (this.getStatus() == PlayerMode.ACTIVE) {
            bits = activeBits;
            "".length();
            if ((0x47 ^ 0x43) < 0) {
                return ((0x79 ^ 0x51) & ~(0x84 ^ 0xac) & 1) != 0;
            }
        } else {
            bits = statusBits;
        }
        return (bits & 1) != 0;
    }

    public TimedCache getStore() {
        return this.store;
    }

    public void evict(AuthFlag flag) {
        this.store.removeKey(flag.key);
    }

    public void evictAll() {
        // Clears only EMAIL, NICKNAME and PASSWORD; SESSION, ATTEMPTS and every other entry
        // remain.
        this.evict(AuthFlag.EMAIL);
        this.evict(AuthFlag.NICKNAME);
        this.evict(AuthFlag.PASSWORD);
    }

    public void increment() {
        // Reads ATTEMPTS, or baseInt when absent, adds incrementDelta and writes the sum back
        // through store.
        this.store(AuthFlag.ATTEMPTS, (int) this.getOrDefault(AuthFlag.ATTEMPTS, baseInt) + incrementDelta);
        "".length();
    }

    public <T> T get(AuthFlag flag) {
        // The cast is unchecked; the type the caller assigns the result to is what gets checked,
        // at the call site.
        return (T) this.lookup(flag.key);
    }

    @Nullable
    public AccountRecord getAccount() {
        AccountRecord loginSession;
        if ((loginSession = (AccountRecord) this.get(AuthFlag.SESSION)) == null) {
            // The session is stored before it is verified. On a failed load() it is evicted
            // again, so the next call retries creation instead of reusing a rejected session.
            this.store(AuthFlag.SESSION, loginSession = new AccountRecord(this.name));
            "".length();
            // lastAccess starts at 0, so the first load stamps the current time; at -1 it is left
            // alone and tracking stays off.
            if (compareLongs(this.lastAccess, sentinelLong) != 0) {
                this.lastAccess = System.currentTimeMillis();
            }
            if (!loginSession.load()) {
                this.evict(AuthFlag.SESSION);
                return null;
            }
        } else if (compareLongs(this.lastAccess, unsetMarker) != 0) {
            long currentTimeMillis = System.currentTimeMillis();
            // Reloads the session once it has been idle for too long
            if (compareLongs(currentTimeMillis - this.lastAccess, expiryThreshold) > 0) {
                // Worked case: lastAccess 10000 and now 10000 + expiryThreshold + 1 exceeds the
                // threshold, so the session is evicted and the recursive call builds and loads a
                // fresh one, which may return null.
                this.evict(AuthFlag.SESSION);
                return this.getAccount();
            }
            // A hit within the threshold slides the window forward, so steady use never expires
            // the session.
            this.lastAccess = currentTimeMillis;
        }
        return loginSession;
    }

    private Object lookup(String s) {
        return this.store.getValue(s);
    }

    public <T> T getOrDefault(AuthFlag flag, T o) {
        // Absent keys give the supplied default through the store's getOrDefault; the cast is
        // unchecked as in get.
        return (T) this.lookupOrDefault(flag.key, o);
    }

    // Builds the table of constants read by the static initializer
    static void initConstants() {
        // Its 20 entries are read by position from the static block, initCipher and _892188280, so
        // moving an entry changes every value derived from it.
        constants = new int[20];
        constants[0] = -(~0x943 & 0x594b) & (~0x20 & 0xffef);
        constants[1] = (9 ^ 0x56) & ~(0xd8 ^ 0x87);
        constants[2] = (0xf ^ 0x28) + (149 + 147 - 207 + 74) - -(0x40 ^ 0x49) + (0xa0 ^ 0xa4);
        // Entries 3, 6 and 19 come from lengths of StringDecoder7 results, so they depend on that
        // class at load time.
        constants[3] = -StringDecoder7.D("\u0468", (byte) 49, 68).length();
        constants[4] = 75 + 106 - 71 + 27 ^ 107 + 90 - 100 + 32;
        constants[5] = 143 + 196 - 253 + 119 ^ 68 + 113 - 91 + 52;
        constants[6] = StringDecoder7.A("\u0101", (byte) 49, 65).length();
        constants[7] = 171 + 29 - 5 + 26 ^ 67 + 34 - 48 + 99;
        constants[8] = ~0xb8 & 0x40b8;
        constants[9] = 204 + 240 - 220 + 21 ^ 99 + 115 - 133 + 106;
        constants[10] = 54 + 120 - 112 + 85 ^ 183 + 136 - 150 + 27;
        constants[11] = -(~1 & 0x1ffffffd);
        constants[12] = 128 + 225 - 255 + 155;
        constants[13] = -(~0x10c1 & 0x7deb) & (~0xd2 & 0x40006dfb);
        constants[14] = -(-(~0x53 & 0x3557) & (~0x8a4 & 0x42003da7));
        constants[15] = ~0x4785 & 0x64785;
        constants[16] = 0x55 ^ 0xd ^ (0x32 ^ 0x7b);
        constants[17] = -(~0x7865 & 0x40007865);
        constants[18] = 0x11 ^ 0x29;
        constants[19] = StringDecoder7.C("\u0468\u0469", (byte) 49, 67).length();
    }

    // Decrypts and caches the encrypted string at the given index
    private static String _892188280(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with two fixed values; the same long mask is applied to macKey
        // in initCipher.
        long derivedKey = key ^ 0x5bL ^ 0xecb11fc3bb9e2dc2L;
        // Per-index cache: the first call decrypts and stores the string, and later calls for the
        // same index return it without touching the cipher, whatever key they pass.
        if (decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("\u0547\u0549\u0558\u0535\u054a\u054a\u054c\u0539\u055b\u0557\u0550\u0561\u0544\u0560\u0572\u0576\u0577\u057d\u0583\u057d", (byte) 71, 69));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u0151\u0153\u0162", (byte) 71, 66));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u0566\u0573\u0572\u0535\u0575\u0571\u056c\u0575\u0580\u056f\u053c\u057a\u057e\u0577\u057a\u0580\u0542\u08db\u08dc\u08d3\u08d8\u08e0\u08ad\u08dc\u08ae\u08c2\u08e3\u08b9\u08b3", (byte) 71, 70));
            }
            "".length();
            if (StringDecoder7.D("\u04aa\u04ab\u04ac", (byte) 71, 68).length()
                    == -StringDecoder7.F("\u0523", (byte) 71, 70).length()) {
                return null;
            }

            // The key buffer has constants[4] bytes; DESKeySpec reads its first eight, so it needs
            // at least eight or InvalidKeyException is thrown.
            byte[] keyBytes = new byte[constants[4]];
            keyBytes[constants[1]] = (byte) (derivedKey >>> constants[18]);
            int index = constants[6];
            while (index < constants[4]) {
                keyBytes[index] = (byte) ((derivedKey << (index * constants[4])) >>> constants[18]);
                index++;
                "".length();
                if (-StringDecoder7.F("\u0523", (byte) 71, 70).length() > 0) {
                    return null;
                }
            }
            DESKeySpec desKey = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKey);
            // The IV is a zero-filled array of the same length, and constants[19] is passed as the
            // Cipher mode.
            cipher.init(constants[19], secretKey, new IvParameterSpec(new byte[constants[4]]));
            // The entry must be Base64: other text throws IllegalArgumentException and a null
            // entry throws NullPointerException before decryption.
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedStrings[idx]);
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            // Decrypted bytes are read as UTF-8.
            decryptedCache[idx] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    static void initCipher() {
        try {
            macKey = -3182892913147482363L;
            // Same XOR mask and key-byte layout as _892188280.
            long derivedKey = macKey ^ 0xecb11fc3bb9e2dc2L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.D("\u0552\u0554\u0563\u0540\u0555\u0555\u0557\u0544\u0566\u0562\u055b\u056c\u054f\u056b\u057d\u0581\u0582\u0588\u058e\u0588", (byte) 115, 68));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0573\u0575\u0584", (byte) 115, 70));
            byte[] keyBytes = new byte[constants[4]];
            keyBytes[constants[1]] = (byte) (derivedKey >>> constants[18]);
            int index = constants[6];
            while (index < constants[4]) {
                keyBytes[index] = (byte) ((derivedKey << (index * constants[4])) >>> constants[18]);
                index++;
                "".length();
                if (-StringDecoder7.D("\u052e", (byte) 115, 68).length()
                        == StringDecoder7.C("\u052e\u052f", (byte) 115, 67).length()) {
                    return;
                }
            }
            DESKeySpec desKey = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKey);
            cipher.init(constants[19], secretKey, new IvParameterSpec(new byte[constants[4]]));

            // Slots from constants[1] up to constants[6] run the switch; cases 0 and 1 write the
            // same three indices, so a later case overwrites an earlier one.
            int count = constants[6];
            int slot = constants[1];
            while (slot < count) {
                // A slot value with no case, such as 3, leaves the array unchanged for that pass.
                switch (slot) {
                    case 0:
                        encryptedStrings[constants[1]] = StringDecoder7.D("\u057e\u0569\u0573\u0575\u054b\u054a\u056b\u055e\u058d\u0568\u056b\u0562\u0563\u058f\u0571\u0583\u0596\u0588\u056b\u057b\u0577\u059a\u0561\u0562", (byte) 115, 68);
                        encryptedStrings[constants[6]] = StringDecoder7.C("\u057b\u0552\u0541\u0587\u0586\u0566\u0549\u0561\u054b\u0581\u0586\u057f\u056f\u0594\u0581\u056a\u054d\u0574\u058b\u059a\u0597\u0574\u0573\u055e\u0588\u0581\u057b\u0595\u0593\u0579\u0599\u057a", (byte) 115, 67);
                        encryptedStrings[constants[19]] = StringDecoder7.A("\u01d8\u01ce\u01af\u01cd\u01ac\u019e\u01c1\u01bb\u01d5\u01d3\u01c5\u01e9\u01d8\u01b6\u01a8\u01b8\u01ef\u01cf\u01a2\u01b9\u01f3\u01f1\u01b8\u01b9", (byte) 115, 65);
                        "".length();
                        if (-StringDecoder7.C("\u052e", (byte) 115, 67).length()
                                > StringDecoder7.D("\u052e\u052f", (byte) 115, 68).length()) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedStrings[constants[1]] = StringDecoder7.D("\u057e\u0569\u0573\u0575\u054b\u054a\u056b\u055e\u058d\u0568\u056a\u057b\u0587\u0572\u0581\u0560\u0592\u0563\u056e\u0578\u0589\u055c\u0568\u0597\u058b\u057f\u056d\u059b\u05a3\u0585\u055c\u0561", (byte) 115, 68);
                        encryptedStrings[constants[6]] = StringDecoder7.B("\u01d2\u01a9\u0198\u01de\u01dd\u01bd\u01a0\u01b8\u01a2\u01d8\u01dd\u01d6\u01c6\u01eb\u01d8\u01c1\u01a4\u01cb\u01e2\u01f1\u01ee\u01ce\u01e5\u01cc\u01d5\u01c9\u01d8\u01f2\u01c4\u01d8\u01f7\u01cd", (byte) 115, 66);
                        encryptedStrings[constants[19]] = StringDecoder7.E("\u05a2\u0598\u0579\u0597\u0576\u0568\u058b\u0585\u059f\u059d\u0590\u056b\u05ad\u059d\u05ad\u058c\u058b\u058e\u05aa\u05bb\u0598\u05ab\u0582\u0583", (byte) 115, 69);
                        "".length();
                        if ((0x42 ^ 0x46) < StringDecoder7.B("\u0185", (byte) 115, 66).length()) {
                            return;
                        }
                        break;
                    case 2:
                        encryptedStrings[constants[1]] = StringDecoder7.D("\u0557\u0574\u055e\u0574\u0561\u0556\u056a\u055c\u0548\u0548\u0565\u0548\u0551\u055c\u0564\u0595\u057f\u0584\u058b\u0599\u0590\u059a\u0561\u0562", (byte) 115, 68);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedStrings[constants[1]] = StringDecoder7.E("\u0562\u0574\u05a1\u0566\u0568\u0582\u0598\u0587\u057c\u0585\u0589\u0565\u0581\u0589\u05b2\u0584\u05a0\u058d\u0583\u05ba\u058c\u0574\u058e\u05a9\u05be\u05a0\u0574\u057f\u05bb\u059e\u05ba\u05a7", (byte) 115, 69);
                        break;
                }
                slot++;
                "".length();
                if (null != null) {
                    return;
                }
            }
            "".length();
            if (((0x44 ^ 0x74 ^ (0xe0 ^ 0x87)) & (64 + 189 - 218 + 215 ^ 37 + 140 - 89 + 85
                    ^ -StringDecoder7.C("\u052e", (byte) 115, 67).length())) != ((110
                    + 174 - 209 + 139 ^ 121 + 97 - 100 + 21) & (0x67 ^ 3 ^ (0xb0 ^ 0x89)
                    ^ -StringDecoder7.E("\u054f", (byte) 115, 69).length()))) {
                return;
            }
        } catch (Throwable thrown) {
            // The throwable is rethrown unchanged; leaving the static initializer, a non-Error
            // becomes ExceptionInInitializerError and the class cannot be used.
            throw rethrow(thrown);
        }
    }

    static int compareLongs(long a, long b) {
        // Same ordering as Long.compare, giving -1, 0 or 1; getAccount uses it against -1 and
        // expiryThreshold.
        return a < b ? -1 : a == b ? 0 : 1;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves as is, checked or not; the declared
        // return type lets callers write throw rethrow(t), and the method never returns.
        throw (T) thrown;
    }

    private static String prefixText(int index, long key) {
        // Slot 0 of cells holds this helper's linked call site or the LinkageError from linking,
        // so linking runs only until one result is kept.
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                // The string argument reaches _1958484393 as its name, used there only in the
                // error message; the site type is (int, long) String.
                cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1932958168", textSiteType()), null);
            } catch (LinkageError error) {
                // Caching the error makes every later call rethrow the same LinkageError instead
                // of relinking.
                cell = CallSiteLinker.keep(0, null, error);
            }
        }

        String result;
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            // invokeExact needs the exact (int, long) String shape, so the String cast and
            // primitive arguments must stay as they are or WrongMethodTypeException is thrown.
            result = (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
        return result;
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to _1958484393, shared by all three text helpers.
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        MethodHandle handle;
        if (cell == null) {
            try {
                handle = MethodHandles.lookup().findStatic(PlayerCache.class, "_1958484393", bootstrapType());
                cell = CallSiteLinker.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                // failure maps the reflective exception to a matching LinkageError so it can be
                // cached like the other failure.
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(1, null, error);
            }
        }

        handle = (MethodHandle) cell.get();
        return handle;
    }

    static Object _1958484393(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by a name and descriptor from StringDecoder7,
            // adapts it to the requested type with asType and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(PlayerCache.class, StringDecoder7.D("\u046f\u047b\u047d\u0477\u0477\u047f\u0480\u047b\u0482\u047b", (byte) 47, 68), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0513\u0535\u0537\u0517\u053b\u055a\u0552\u0568\u0554\u0523\u0561\u0557\u0565\u055f\u0528\u054d\u056f\u056e\u0566\u056c\u0566\u053b", (byte) 47, 69), PlayerCache.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // This RuntimeException is not an Error, so CallSiteLinker.site wraps it in
            // BootstrapMethodError, which the text helpers then cache as their LinkageError.
            throw new RuntimeException(StringDecoder7.A("\u0140\u014d\u014c\u010f\u014f\u014b\u0146\u014f\u015a\u0149\u0116\u0154\u0158\u0151\u0154\u015a\u011c\u04b5\u04b6\u04ad\u04b2\u04ba\u0487\u04b6\u0488\u049c\u04bd\u0493\u048d\u0134", (byte) 47, 65) + name + StringDecoder7.D("\u047c", (byte) 47, 68) + type.toString(), ex);
        }
    }

    private static MethodType bootstrapType() {
        // Must match the parameters of _1958484393 exactly, or findStatic fails.
        Class<?>[] types = new Class<?>[3];
        types[0] = MethodHandles.Lookup.class;
        types[1] = String.class;
        types[2] = MethodType.class;
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType textSiteType() {
        Class<?>[] types = new Class<?>[2];
        types[0] = int.class;
        types[1] = long.class;
        // CallSiteLinker.site also compares this type with the linked target's type.
        return MethodType.methodType(String.class, types);
    }

    private static String middleText(int index, long key) {
        // Same scheme as prefixText, using slot 2.
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1310738826", textSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(2, null, error);
            }
        }

        String result;
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            result = (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
        return result;
    }

    private static String leadText(int index, long key) {
        // Same scheme as prefixText, using slot 3.
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1969131132", textSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(3, null, error);
            }
        }

        String result;
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            result = (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
        return result;
    }

    /**
     * Holder for either a linked value or the LinkageError from linking, kept per slot.
     */
    private static final class CallSiteLinker {

        /**
         * Four slots: 0, 2 and 3 for the text helpers, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first holder stored for a slot; a racing caller's
            // holder is dropped and both get the stored one back.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Accepts only bootstraps with at least two parameters and a Lookup first; the
                // result then passes through an identity handle for the class in args[2], which
                // casts it.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    Object value = bootstrap.invokeWithArguments(args);
                    return MethodHandles.identity((Class) args[2]).invoke(value);
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        Object get() {
            if (this.error != null) {
                // Rethrows the cached error on every call, so a failed link fails each use the
                // same way.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                // A non-CallSite result gives ClassCastException and a target of another type
                // gives WrongMethodTypeException; the catch below wraps both in
                // BootstrapMethodError.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as is; otherwise the error type is picked by
            // exception class, defaulting to IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(error.getMessage());
                }

                // Keeps the original cause, or the exception itself when it has none.
                linkageError.initCause(error.getCause() == null ? error : error.getCause());
                return linkageError;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same erased-cast rethrow as the outer rethrow.
            throw (T) throwable;
        }
    }
}
