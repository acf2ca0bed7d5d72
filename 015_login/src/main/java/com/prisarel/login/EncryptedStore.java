/*
 * Keeps string key/value pairs in a HashMap and moves them to and from the AuthSession given at
 * construction. The constructor calls load, which clears the map and, when storage.fileExists() is
 * true, copies each stored key that is non-null and non-empty and whose value is non-null, passing
 * non-empty values through StringCipher.decodeString. save goes the other way through
 * StringCipher.encodeString, writes null for stored keys missing from the map, then calls
 * ensureLoaded. Every accessor passes its key through ArgumentChecker.checkNotNull and then
 * String.replace, using two strings fetched from decodeSite methods that each link a call site
 * once through CallSiteLinker. The static tables those calls use are built once by the static
 * initializer, in this order: initConstants, the key fields, the two arrays, then initTables.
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each instance pairs one AuthSession with its own map, while the static fields below are shared
 * by all instances and are filled during class initialization, before any constructor can run.
 */
public class EncryptedStore {
    /**
     * The storage passed to the constructor, which load reads from and save writes to; it is never
     * reassigned.
     */
    final AuthSession storage;
    /**
     * Holds values in decoded form and keys in their rewritten form; put, remove and the getters
     * only touch this map, so nothing reaches storage until save runs.
     */
    final Map<String, String> entries = new HashMap<>();

    /**
     * Non-empty values are encoded before putValue, while an empty value is written as is, which
     * matches load, where an empty value skips decodeString. Map values are not null when they
     * come from load, which drops null values, or from put, which checks value with
     * ArgumentChecker.checkNotNull first, so value.isEmpty() always has a string to test.
     */
    public void save() {
        for (Map.Entry<String, String> stringStringEntry : this.entries.entrySet()) {
            Map.Entry<String, String> entry = stringStringEntry;
            // The key is written exactly as stored in the map, already rewritten by put, so save
            // applies no key rewriting of its own.
            String key = entry.getKey();
            String value = entry.getValue();
            if (!value.isEmpty())
                value = StringCipher.encodeString(value);

            this.storage.putValue(key, value);
            if (StringDecoder7.A("", (byte) 3, 65).length() < ((0x1d ^ 0x20) & ~(0x68 ^ 0x55)))
                return;
        }

        // Keys that are stored but no longer present in memory are cleared
        for (String key : this.storage.readKeySet(decodeSite0(intKey24, (longKey1) ^ (longKey8)))) {
            // Null and empty stored keys are passed over and never cleared by this loop.
            if (key == null)
                continue;
            if (key.isEmpty()) {
                if (StringDecoder7.D("", (byte) 3, 68).length() >= (44 + 110 - 103 + 85 ^ 104 + 63 - 82 + 55))
                    return;
                continue;
            }

            // The key set read here also contains the keys the first loop just wrote, and those
            // are still in the map, so they survive. Example: the map holds a and b and storage
            // held a and c; the first loop writes a and b, this loop sees a, b and c and writes
            // null only for c.
            if (!this.entries.containsKey(key)) {
                this.storage.putValue(key, null);
            }
            if (null != null)
                return;
        }

        this.storage.ensureLoaded();
    }

    /**
     * Because the constructor ends in load, a new instance already mirrors what storage holds, and
     * callers need not call load themselves.
     */
    public EncryptedStore(AuthSession storage) {
        this.storage = storage;
        this.load();
    }

    // Decrypts the encoded string at the given index once and caches the result
    private static String decryptEntry(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is folded with 115 and the same 64-bit constant that initTables XORs with
        // longKey10, so this method builds the same key as initTables exactly when seed ^ 115
        // equals longKey10.
        long seed1 = seed ^ 115L ^ 0x42f456ca2e830139L;
        // The cipher work runs only on the first request for an index. After that
        // decodedNames[index] is returned directly, so the seed passed on later calls has no
        // effect once a slot is filled.
        if (decodedNames[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Both algorithm names come from StringDecoder7 results; a failed lookup becomes a
                // RuntimeException, and nothing is cached for the index.
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 55, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 55, 70));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 55, 70));
            }
            if (-StringDecoder7.A("", (byte) 55, 65).length() >= 0)
                return null;

            // Splits seed1 into key bytes, most significant first: constants[32] is 8 and
            // constants[33] is 56, so byte i is (seed1 << 8*i) >>> 56. Worked: with seed1 =
            // 0x0102030405060708 and i = 2, the left shift gives 0x0304050607080000 and the right
            // shift keeps 0x03.
            byte[] bytes = new byte[constants[32]];
            bytes[constants[0]] = (byte) (seed1 >>> constants[33]);
            int i1 = constants[3];
            while (i1 < constants[32]) {
                bytes[i1] = (byte) (seed1 << i1 * constants[32] >>> constants[33]);

                ++i1;
                if (-StringDecoder7.A("", (byte) 55, 65).length() > -StringDecoder7.B("", (byte) 55, 66).length())
                    return null;
            }

            // The IV is a fresh array with the same length as the key bytes, built on each call.
            byte[] iv = new byte[constants[32]];
            IvParameterSpec params = new IvParameterSpec(iv);
            // DESKeySpec reads its key from the start of the array and needs at least 8 bytes,
            // which the 8-byte array above supplies.
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(bytes));
            // The cipher mode comes from constants[34], which initConstants sets from a
            // StringDecoder7 result length.
            cipher.init(constants[34], secretKey, params);
            // encodedNames[index] must already hold Base64 text written by initTables. A null slot
            // throws here, and text that is not valid Base64 makes the decoder throw
            // IllegalArgumentException.
            byte[] toDecrypt = Base64.getDecoder().decode(encodedNames[index]);
            // Exceptions from doFinal reach the caller before the assignment below, so the slot
            // stays null and a later call tries again.
            byte[] decrypted = cipher.doFinal(toDecrypt);

            // The decrypted bytes are read as UTF-8 and stored, and every later call for this
            // index gets this same string.
            decodedNames[index] = new String(decrypted, StandardCharsets.UTF_8);
        }

        return decodedNames[index];
    }

    /**
     * Returns null when no entry matches the rewritten key. The key is checked and rewritten
     * before the lookup, like in the other accessors.
     */
    public String get(String key) {
        ArgumentChecker.checkNotNull(decodeSite1((intKey21) & (intKey3), longKey7), key);

        // String.replace swaps every occurrence of the first fetched string for the second. Both
        // strings are fetched on each call through decodeSite2 and decodeSite3, which link their
        // call sites on first use and reuse them afterwards.
        key = key.replace(decodeSite2(intKey16, (longKey3) ^ (longKey24)), decodeSite3((intKey18) & (intKey2), longKey25));
        return this.entries.get(key);
    }

    /**
     * Returns this so calls can be chained. The value goes into the map unchanged and is encoded
     * only when save runs; a later put whose key rewrites to the same form replaces the earlier
     * value.
     */
    public EncryptedStore put(String key, String value) {
        ArgumentChecker.checkNotNull(decodeSite4((intKey7), (longKey14) ^ (longKey13)), key);
        ArgumentChecker.checkNotNull(decodeSite5((intKey23) & (intKey5), longKey19), value);
        key = key.replace(decodeSite6((intKey11) & (intKey26), longKey2), decodeSite7(intKey6, longKey5));
        this.entries.put(key, value);

        return this;
    }

    /**
     * Puts a switch as its text, the form LoginHandler3 reads back (Boolean.parseBoolean): the
     * putBoolean of the data file that the two-answer checks write (013's AuthMessageDecoder).
     */
    public EncryptedStore putBoolean(String key, boolean value) {
        // String.valueOf yields "true" or "false", so a later get on this key returns one of those
        // two strings.
        return put(key, String.valueOf(value));
    }

    /**
     * Only the map changes here. The stored copy stays until save, whose second loop writes null
     * for it; removing an absent key changes nothing and still returns this.
     */
    public EncryptedStore remove(String key) {
        ArgumentChecker.checkNotNull(decodeSite8(intKey1, (longKey11) ^ (longKey21)), key);
        key = key.replace(decodeSite9(intKey15, longKey17), decodeSite10(intKey8, (longKey27) ^ (longKey6)));
        this.entries.remove(key);

        return this;
    }

    /**
     * Returns this for chaining. When storage.fileExists() is false, the map is left empty.
     */
    public EncryptedStore load() {
        // Clearing first drops any put or remove not yet saved, since the map is rebuilt from
        // storage alone.
        this.entries.clear();

        if (this.storage.fileExists()) {
            for (String key : this.storage.readKeySet(decodeSite11((intKey17) & (intKey4), longKey20))) {
                if (key == null)
                    continue;
                if (key.isEmpty()) {
                    if ((0x46 ^ 0x42) <= 0)
                        return null;
                    continue;
                }

                // A key whose stored value reads back as null is skipped and is absent from the
                // map afterwards.
                String value = this.storage.getStringOrNull(key);
                if (value == null) {
                    if (-StringDecoder7.F("", (byte) 61, 70).length() != -StringDecoder7.F("", (byte) 61, 70).length())
                        return null;
                    continue;
                }

                // Empty values stay empty and skip decodeString, mirroring save, which never
                // encodes an empty value.
                if (!value.isEmpty())
                    value = StringCipher.decodeString(value);

                // A null result from decodeString drops the entry instead of storing null, which
                // keeps the map free of the null values that save would call isEmpty on.
                if (value != null) {
                    this.entries.put(key, value);
                }
                if (StringDecoder7.C("", (byte) 61, 67).length() <= ((0x38 ^ 0x17) & ~(0x9e ^ 0xb1)))
                    return null;
            }
        }

        return this;
    }

    /**
     * True when the rewritten key has an entry in the map; storage is not consulted, so a key
     * stored since the last load is not seen.
     */
    public boolean containsKey(String key) {
        ArgumentChecker.checkNotNull(decodeSite12((intKey25), (longKey4) ^ (longKey15)), key);
        key = key.replace(decodeSite13(intKey14, longKey23), decodeSite14((intKey19) & (intKey12), longKey12));
        return this.entries.containsKey(key);
    }

    /**
     * def is returned, not stored, when the rewritten key is missing. Because the map holds no
     * null values, a present key never yields null.
     */
    public String getOrDefault(String key, String def) {
        ArgumentChecker.checkNotNull(decodeSite15((intKey10), (longKey9) ^ (longKey18)), key);
        key = key.replace(decodeSite16((intKey13), (longKey26) ^ (longKey22)), decodeSite17((intKey22), longKey16));
        return this.entries.getOrDefault(key, def);
    }

    /**
     * Fills the 47-entry table that the static block, decryptEntry and initTables index into, so
     * it must run before any of them, which is why the static block calls it first. Some entries
     * are plain arithmetic and others use the length of a StringDecoder7 result, so those entries
     * are fixed only when that call returns.
     */
    static void initConstants() {
        constants = new int[47];
        constants[0] = (0x96 ^ 0x80 ^ (0x54 ^ 0xf)) & (34 + 62 - 74 + 224 ^ 55 + 114 - 31 + 49 ^ -StringDecoder7.C("", (byte) 47, 67).length());
        constants[1] = 78 + 62 - 112 + 144;
        constants[2] = -StringDecoder7.B("", (byte) 47, 66).length();
        constants[3] = StringDecoder7.C("", (byte) 47, 67).length();
        constants[4] = -(~0x1005 & 0x7caf) & (~0x1006 & 0x40007caf);
        constants[5] = 38 ^ 32;
        constants[6] = 86 ^ 55;
        constants[7] = -(~0x328 & 0x4f79) & (~0x3123 & 0x20007d73);
        constants[8] = 3 + 78 - 19 + 98;
        constants[9] = (0xf0 ^ 0x83) + (0xcf ^ 0xae) - (156 + 11 - 39 + 46) + (100 + 4 - 76 + 99);
        constants[10] = 152 + 79 - 70 + 31;
        constants[11] = 0 + 118 - 8 + 23;
        constants[12] = ~0x234f & 0x3a34f;
        constants[13] = 0x51 ^ 0x7e;
        constants[14] = 107 ^ 47;
        constants[15] = -(~0x290 & 0x7bf3) & (~0x689 & 0x10007feb);
        constants[16] = (115 + 99 - 100 + 41) ^ (13 + 43 - 38 + 147);
        constants[17] = -(~0x5caa & 0x70005caa);
        constants[18] = -(~0x2068 & 0x67fb) & (~0x61 & 0x500047f3);
        constants[19] = -(~0x104e & 0x74ce) & (~0x1080 & 0x7fff);
        constants[20] = (7 ^ 0x19) + (0x1a ^ 0x46) - (0x47 ^ 0x4e) + (0x39 ^ 0xe);
        constants[21] = -(~0x1c20 & 0x1faf) & (~0x5460 & 0x300057ee);
        constants[22] = -(~0x2049 & 0x50002049);
        constants[23] = ~0x19bf & 0xe019bf;
        constants[24] = 148 + 24 - 35 + 107;
        constants[25] = -(-(~0xc08 & 0x7dfe) & (~0x400 & 0x100075f5));
        constants[26] = -(~0x4043 & 0x6beb) & (~0x4050 & 0x8006bf7);
        constants[27] = ~0x7170 & 0x79f0;
        constants[28] = (0x14 ^ 0x79) + StringDecoder7.D("", (byte) 47, 68).length() - (0x55 ^ 0x79) + (0x4f ^ 0xb);
        constants[29] = -(~0x5164 & 0x73ff) & (~0x4920 & 0x48006bba);
        constants[30] = -(~0x327 & 0x6faf) & (~0x210 & 0xfe97);
        constants[31] = 56 ^ 51;
        // Worked: 50+116-125+113 = 154 and 129+11-43+49 = 146, and 154 ^ 146 = 8, the key and IV
        // length in decryptEntry and initTables. The next entry, 62 ^ 6 = 56, is the shift that
        // isolates the top byte of a long.
        constants[32] = (50 + 116 - 125 + 113) ^ (129 + 11 - 43 + 49);
        constants[33] = 62 ^ 6;
        constants[34] = StringDecoder7.B("", (byte) 47, 66).length();
        constants[35] = StringDecoder7.B("", (byte) 47, 66).length();
        constants[36] = 56 ^ 60;
        constants[37] = 97 ^ 100;
        constants[38] = 210 ^ 149 ^ (102 ^ 38);
        constants[39] = 82 ^ 97 ^ (61 ^ 7);
        constants[40] = (252 ^ 161) ^ (146 ^ 197);
        constants[41] = (157 ^ 175) ^ (118 ^ 72);
        constants[42] = (110 + 91 - 187 + 157) ^ (141 + 144 - 191 + 72);
        constants[43] = 17 ^ 31;
        constants[44] = 176 ^ 191;
        constants[45] = 140 ^ 156;
        constants[46] = (150 + 65 - 193 + 137) ^ (127 + 88 - 123 + 50);
    }

    /**
     * Looks up a static method of this class by a name and descriptor taken from StringDecoder7,
     * resolved with this class's loader, and wraps it in a MutableCallSite adapted by asType to
     * the requested type. Its parameters match bootstrapType(). Any failure in lookup, descriptor
     * parsing or asType becomes a RuntimeException that includes the requested name and type and
     * keeps the original exception as its cause.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite((lookup.findStatic(EncryptedStore.class, StringDecoder7.C("", (byte) 0, 67), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 0, 69), EncryptedStore.class.getClassLoader()))).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 0, 69) + name + StringDecoder7.E("", (byte) 0, 69) + methodType.toString(), e);
        }
    }

    // Fills the table of encoded strings that decryptEntry reads from
    static void initTables() {
        // Anything thrown in this block is rethrown unchanged through rethrow. Because this runs
        // from the static initializer, a checked exception from Cipher, the key factory or
        // DESKeySpec surfaces as an ExceptionInInitializerError for the class rather than being
        // lost.
        try {
            // longKey10 is set here rather than in the static block, and the seed is it XORed with
            // the same constant decryptEntry uses.
            longKey10 = 5968045531786954884L;
            long seed = longKey10 ^ 0x42f456ca2e830139L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 50, 70));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 50, 70));

            // Same byte derivation as decryptEntry: 8 key bytes taken from the seed, most
            // significant byte first.
            byte[] bytes = new byte[constants[32]];
            bytes[constants[0]] = (byte) (seed >>> constants[33]);
            int i = constants[3];
            while (i < constants[32]) {
                bytes[i] = (byte) (seed << i * constants[32] >>>
                        constants[33]);
                ++i;
                if (StringDecoder7.D("", (byte) 50, 68).length() < ((59 + 59 - 59 + 154 ^ 95 + 99 - 145 + 84)
                        & (0x23 ^ 0x5a ^ (0x4d ^ 0x64) ^ -StringDecoder7.A("", (byte) 50, 65).length())))
                    return;
            }
            byte[] iv = new byte[constants[32]];
            IvParameterSpec params = new IvParameterSpec(iv);
            DESKeySpec desk = new DESKeySpec(bytes);
            SecretKey secretKey = keyFactory.generateSecret(desk);
            cipher.init(constants[34], secretKey, params);
            // The loop runs index from constants[0] up to, but not including, constants[3]. Both
            // depend on StringDecoder7 results, so which cases below run depends on those values,
            // and each case also reads its slot positions from constants.
            int length = constants[3];
            int index = constants[0];
            while (index < length) {
                // When several cases run, a later one overwrites any slot an earlier one wrote.
                // Index 3, and any value without a case, falls to default and writes nothing.
                switch (index) {
                    case 0:
                        encodedNames[constants[0]] = StringDecoder7.C("", (byte) 50, 67);
                        encodedNames[constants[3]] = StringDecoder7.F("", (byte) 50, 70);
                        encodedNames[constants[34]] = StringDecoder7.A("", (byte) 50, 65);
                        encodedNames[constants[35]] = StringDecoder7.B("", (byte) 50, 66);
                        encodedNames[constants[36]] = StringDecoder7.A("", (byte) 50, 65);
                        encodedNames[constants[37]] = StringDecoder7.D("", (byte) 50, 68);
                        encodedNames[constants[5]] = StringDecoder7.D("", (byte) 50, 68);
                        encodedNames[constants[38]] = StringDecoder7.A("", (byte) 50, 65);
                        encodedNames[constants[32]] = StringDecoder7.A("", (byte) 50, 65);
                        encodedNames[constants[39]] = StringDecoder7.B("", (byte) 50, 66);
                        encodedNames[constants[40]] = StringDecoder7.F("", (byte) 50, 70);
                        encodedNames[constants[31]] = StringDecoder7.E("", (byte) 50, 69);
                        encodedNames[constants[41]] = StringDecoder7.E("", (byte) 50, 69);
                        encodedNames[constants[42]] = StringDecoder7.F("", (byte) 50, 70);
                        encodedNames[constants[43]] = StringDecoder7.C("", (byte) 50, 67);
                        encodedNames[constants[44]] = StringDecoder7.E("", (byte) 50, 69);
                        encodedNames[constants[45]] = StringDecoder7.E("", (byte) 50, 69);
                        encodedNames[constants[46]] = StringDecoder7.B("", (byte) 50, 66);
                        if ((0x97 ^ 0x93) != (0xbd ^ 0xb9))
                            return;
                        break;
                    case 1:
                        encodedNames[constants[0]] = StringDecoder7.E("", (byte) 50, 69);
                        encodedNames[constants[3]] = StringDecoder7.F("", (byte) 50, 70);
                        encodedNames[constants[34]] = StringDecoder7.B("", (byte) 50, 66);
                        encodedNames[constants[35]] = StringDecoder7.F("", (byte) 50, 70);
                        encodedNames[constants[36]] = StringDecoder7.C("", (byte) 50, 67);
                        encodedNames[constants[37]] = StringDecoder7.E("", (byte) 50, 69);
                        encodedNames[constants[5]] = StringDecoder7.F("", (byte) 50, 70);
                        encodedNames[constants[38]] = StringDecoder7.C("", (byte) 50, 67);
                        encodedNames[constants[32]] = StringDecoder7.C("", (byte) 50, 67);
                        encodedNames[constants[39]] = StringDecoder7.D("", (byte) 50, 68);
                        encodedNames[constants[40]] = StringDecoder7.D("", (byte) 50, 68);
                        encodedNames[constants[31]] = StringDecoder7.E("", (byte) 50, 69);
                        encodedNames[constants[41]] = StringDecoder7.A("", (byte) 50, 65);
                        encodedNames[constants[42]] = StringDecoder7.C("", (byte) 50, 67);
                        encodedNames[constants[43]] = StringDecoder7.A("", (byte) 50, 65);
                        encodedNames[constants[44]] = StringDecoder7.C("", (byte) 50, 67);
                        encodedNames[constants[45]] = StringDecoder7.D("", (byte) 50, 68);
                        encodedNames[constants[46]] = StringDecoder7.C("", (byte) 50, 67);
                        if (null != null)
                            return;
                        break;
                    case 2:
                        encodedNames[constants[0]] = StringDecoder7.D("", (byte) 50, 68);
                        if (StringDecoder7.C("", (byte) 50, 67).length() != StringDecoder7.D("", (byte) 50, 68).length())
                            return;
                        break;
                    case 4:
                        encodedNames[constants[0]] = StringDecoder7.A("", (byte) 50, 65);
                        break;
                    default:
                        break;
                }

                ++index;
                if (StringDecoder7.F("", (byte) 50, 70).length() > StringDecoder7.A("", (byte) 50, 65).length())
                    return;
            }
            if (((0x84 ^ 0xc6) & ~(0x1a ^ 0x58)) < ((0x22 ^ 0x28) & ~(0x2d ^ 0x27)))
                return;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Throws t unchanged and unwrapped, checked or not, because the cast to T is unchecked. The
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }


    /**
     * On first use it links a call site: bootstrapHandle supplies the factory, and
     * CallSiteLinker.site calls it with a fresh Lookup, a name and decodeType(). keep then stores
     * the call site, or the LinkageError, in cell 0, and later calls reuse that cell, so a link
     * failure is thrown again on every call instead of being retried. invokeExact needs the exact
     * (int, long) to String shape that site checked, and any Throwable from the target passes
     * through pass unwrapped.
     */
    private static String decodeSite0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                Object v = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLinker.keep(0, v, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Memoizes in cell 1 a handle to a static method of this class whose type is bootstrapType().
     * A ReflectiveOperationException is converted by failure so that it is stored and rethrown
     * like any other link error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(EncryptedStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * The shape (Lookup, String, MethodType) returning Object, which bootstrap's own parameters
     * match.
     */
    private static MethodType bootstrapType() {
        Class<?>[] components = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, components);
    }

    /**
     * The (int, long) to String shape shared by all decodeSite methods. site rejects a call site
     * whose target has any other type, and invokeExact relies on that match.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as decodeSite0 but in cell 2. Each decodeSiteN from 1 to 17 uses cell N + 1,
     * because cell 1 belongs to bootstrapHandle, so cell numbers must stay distinct when a site is
     * added.
     */
    private static String decodeSite1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                Object v = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLinker.keep(2, v, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                Object v = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLinker.keep(3, v, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                Object v = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLinker.keep(4, v, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                Object v = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLinker.keep(5, v, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                Object v = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLinker.keep(6, v, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                Object v = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLinker.keep(7, v, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                Object v = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLinker.keep(8, v, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                Object v = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLinker.keep(9, v, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                Object v = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLinker.keep(10, v, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                Object v = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLinker.keep(11, v, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite11(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                Object v = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLinker.keep(12, v, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite12(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                Object v = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLinker.keep(13, v, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite13(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                Object v = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLinker.keep(14, v, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite14(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                Object v = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLinker.keep(15, v, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite15(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                Object v = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLinker.keep(16, v, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite16(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                Object v = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLinker.keep(17, v, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 18, the last of the 19 slots in CallSiteLinker.cells, so another site would need
     * that array made larger.
     */
    private static String decodeSite17(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                Object v = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                linked = CallSiteLinker.keep(18, v, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * A per-slot memo of one link attempt: each instance holds either the produced value or the
     * LinkageError raised while producing it. A slot, once set, is never reset in this class.
     */
    private static final class CallSiteLinker {
        /**
         * One slot for decodeSite0, one for bootstrapHandle and one each for decodeSite1 to
         * decodeSite17, for 19 in total.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(19);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        /**
         * compareAndSet from null lets only the first stored result win when threads race. Reading
         * the cell back afterwards makes every caller use that same winner, even when its own
         * attempt produced something else.
         */
        static CallSiteLinker keep(int cell, Object v, LinkageError e) {
            cells.compareAndSet(cell, null, new CallSiteLinker(v, e));
            return cells.get(cell);
        }

        /**
         * Throws the stored error on every call, so a failed link keeps failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the factory with args, requires a CallSite, and requires its target type to equal
         * args[2], the requested type. The ClassCastException and WrongMethodTypeException raised
         * here, like any other non-Error throwable, become a BootstrapMethodError, which is a
         * LinkageError, so callers catching LinkageError store them; other Errors pass through
         * unchanged.
         */
        static Object site(MethodHandle factory, Object... args) {
            try {
                Object o = factory.invokeWithArguments(args);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite cs = (CallSite)o;
                if (!cs.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2
                        || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, anything
         * else maps to IncompatibleClassChangeError, and the message is kept, with the original
         * cause, or the exception itself when it has none, as the cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, kept inside this class for the decodeSite
         * methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }

    /**
     * Set once by the static block and passed as arguments to the decodeSite calls; intKey20 and
     * intKey9 also size the two name arrays.
     */
    static int intKey1, intKey2, intKey3, intKey4, intKey5, intKey6, intKey7, intKey8, intKey9, intKey10, intKey11, intKey12, intKey13, intKey14, intKey15, intKey16, intKey17, intKey18, intKey19, intKey20, intKey21, intKey22, intKey23, intKey24, intKey25, intKey26;
    /**
     * Many of these hold equal values: for instance, longKey7, longKey25 and longKey16 all reverse
     * the same literal, and several call sites XOR the same two reversed literals.
     */
    static long longKey1, longKey2, longKey3, longKey4, longKey5, longKey6, longKey7, longKey8, longKey9, longKey10, longKey11, longKey12, longKey13, longKey14, longKey15, longKey16, longKey17, longKey18, longKey19, longKey20, longKey21, longKey22, longKey23, longKey24, longKey25, longKey26, longKey27;
    /**
     * Filled by initConstants before any other static field is set.
     */
    static int[] constants;
    /**
     * Cache of decrypted strings, filled slot by slot by decryptEntry.
     */
    static String[] decodedNames;
    /**
     * Base64 inputs for decryptEntry, written by initTables.
     */
    static String[] encodedNames;

    static {
        // Order matters here: constants must exist before the key fields read it, both arrays must
        // exist before initTables writes encodedNames, and initTables runs last, once every field
        // it reads is set.
        initConstants();
        intKey21 = (constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3]) & constants[2];
        intKey3 = Integer.reverse(constants[2]);
        // Long.reverse reverses the bit order of the literal, so the stored value differs from the
        // literal as written.
        longKey7 = Long.reverse(-1219594097312707766L);
        intKey16 = Integer.reverse(Integer.MIN_VALUE);
        longKey3 = Long.reverse(2383285604583689034L);
        longKey24 = Long.reverse(-3602879701896396800L);
        intKey18 = Integer.reverse(constants[4]);
        intKey2 = Integer.reverse(constants[2]);
        longKey25 = Long.reverse(-1219594097312707766L);
        // a >>> b | a << -b equals Integer.rotateRight(a, b), because int shifts use only the low
        // five bits of the count, so -b acts as a left shift by 32 - b.
        intKey10 = constants[5] >>> constants[6] | constants[5] << -constants[6];
        longKey9 = Long.reverse(2383285604583689034L);
        longKey18 = Long.reverse(-3602879701896396800L);
        intKey13 = Integer.reverse(constants[7]);
        longKey26 = Long.reverse(2383285604583689034L);
        longKey22 = Long.reverse(-3602879701896396800L);
        intKey22 = (constants[8] >>> constants[9] | constants[8] << (constants[9] ^ constants[2]) + constants[3]) & constants[2];
        longKey16 = Long.reverse(-1219594097312707766L);
        intKey7 = constants[10] >>> constants[11] | constants[10] << -constants[11];
        longKey14 = Long.reverse(2383285604583689034L);
        longKey13 = Long.reverse(-3602879701896396800L);
        intKey23 = constants[12] >>> constants[13] | constants[12] << -constants[13];
        intKey5 = constants[2] >>> constants[14] | constants[2] << (constants[14] ^ constants[2]) + constants[3];
        longKey19 = Long.reverse(-1219594097312707766L);
        intKey11 = Integer.reverse(constants[15]);
        intKey26 = constants[2] >>> constants[16] | constants[2] << -constants[16];
        longKey2 = Long.reverse(-1219594097312707766L);
        intKey6 = Integer.reverse(constants[17]);
        longKey5 = Long.reverse(-1219594097312707766L);
        intKey1 = Integer.reverse(constants[18]);
        longKey11 = Long.reverse(2383285604583689034L);
        longKey21 = Long.reverse(-3602879701896396800L);
        intKey15 = constants[19] >>> constants[20] | constants[19] << -constants[20];
        longKey17 = Long.reverse(-1219594097312707766L);
        intKey8 = Integer.reverse(constants[21]);
        longKey27 = Long.reverse(2383285604583689034L);
        longKey6 = Long.reverse(-3602879701896396800L);
        intKey25 = Integer.reverse(constants[22]);
        longKey4 = Long.reverse(2383285604583689034L);
        longKey15 = Long.reverse(-3602879701896396800L);
        intKey14 = constants[23] >>> constants[24] | constants[23] << (constants[24] ^ constants[2]) + constants[3];
        longKey23 = Long.reverse(-1219594097312707766L);
        intKey19 = Integer.reverse(constants[25]);
        intKey12 = Integer.reverse(constants[2]);
        longKey12 = Long.reverse(-1219594097312707766L);
        intKey17 = Integer.reverse(constants[26]);
        intKey4 = Integer.reverse(constants[2]);
        longKey20 = Long.reverse(-1219594097312707766L);
        intKey24 = constants[27] >>> constants[28] | constants[27] << -constants[28];
        longKey1 = Long.reverse(2383285604583689034L);
        longKey8 = Long.reverse(-3602879701896396800L);
        intKey20 = Integer.reverse(constants[29]);
        intKey9 = constants[30] >>> constants[31] | constants[30] << -constants[31];
        // The two arrays are sized separately, by intKey20 and intKey9, yet decryptEntry indexes
        // both with the same index, so any index it is given must be in range for both.
        decodedNames = new String[intKey20];
        encodedNames = new String[intKey9];
        initTables();
    }
}
