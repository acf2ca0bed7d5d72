/*
 * Keeps one player's key/value data in a map guarded by its own monitor, plus a nested JSON table
 * whose entries each hold a value and an absolute expiry time in milliseconds. getEntry drops an
 * entry when it reads one that is incomplete, expired or null, and purgeExpired sweeps the whole
 * table. putWithExpiry, remove and purgeExpired store the changed table back through putRaw or
 * evict, which update the dirty flag. serialize turns the map into a JSON list of key/value
 * objects and caches the text in lastJson. Field names and messages come from linkedString
 * helpers, which link a call site once through c and CallSiteLinker, with a as its target.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each access to entries synchronizes on the map itself, so callers need no lock of their own;
 * getEntry is the one place that inspects an entry object after releasing that monitor.
 */
public class AccountStorage {

    /**
     * Read only by serialize, which returns the cached lastJson without rebuilding when
     * owner.state.active is false.
     */
    final AuthPlayer owner;
    /**
     * Keys written by putRaw and read by getValue, getOrDefault, contains and evict are lowercased
     * with Locale.ENGLISH, so "Foo" and "FOO" name one slot; the nested expiring table lives here
     * as a JSONObject value.
     */
    final HashMap<String, Object> entries;

    /**
     * Set by putRaw and by an evict that removed something; no method in this class resets it.
     */
    @lombok.Getter
    boolean dirty;
    /**
     * Last text built by serialize; it stays null until the first successful build and is returned
     * unchanged when the owner is inactive or a build fails.
     */
    String lastJson;

    /**
     * putRaw assigns dirty the result of savedFlag != 0, so this value decides what every put does
     * to the flag.
     */
    private static int savedFlag = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Same role for evict: a removal that found a mapping assigns dirty = clearedFlag != 0.
     */
    private static int clearedFlag = (1073741824 >>> 254 | 1073741824 << ~254 + 1) & ~0;

    /**
     * The int fields below go to the linkedString helpers as their first argument and the long
     * fields, sometimes XORed in pairs at the call site, as the second; a receives them as a slot
     * number and key input.
     */
    private static int rootKeyBits;
    private static int rootKeyMask;
    private static long rootKeySeed;
    private static int keyPairBits;
    private static long keyPairSeed;
    private static long keyPairHigh;
    private static int rootShiftBits;
    private static long rootShiftSeed;
    private static int keyMaskBits;
    private static long expiryKeySeed;
    private static int valueKeyIndex;
    private static long valueKeyBits;
    private static long valueKeySeed;
    private static int cellCount;
    private static long nullValueSeed;
    private static long nullValueMask;
    private static int putTableIndex;
    private static long putTableSeed;
    private static long putTableMask;
    private static int cellOffsetA;
    private static long putValueSeed;
    private static long putValueMask;
    private static int cellIndexK;
    private static long putExpirySeed;
    private static int cellIndexE;
    private static long putStoreSeed;
    private static long putStoreMask;
    private static int cellIndexBase;
    private static long removeTableSeed;
    private static long removeTableMask;
    private static int cellIndexJ;
    private static long removeStoreSeed;
    private static long removeStoreMask;
    private static int localIndexBase;
    private static int cellOffsetB;
    private static int cellMaskA;
    private static long purgeTableSeed;
    private static int cellKeyMask;
    private static int cellIndexG;
    private static long purgeRemoveSeed;
    private static int cellShiftB;
    private static int cellMaskB;
    private static long purgeStoreSeed;
    private static int arrayStartIndex;
    private static int cellIndexF;
    private static long serialKeySeed;
    private static long serialKeyMask;
    private static int cellIndexI;
    private static long serialValueSeed;
    private static long serialValueMask;
    private static int cellIndexC;
    private static int cellCountExtra;
    private static long serialHeaderSeed;
    private static int emptyIndex;
    private static int cellCountBase;
    private static long serialListSeed;
    private static long serialListMask;
    private static int cellIndexD;
    private static long errorMessageSeed;
    private static long errorMessageMask;
    private static int cellOffsetC;
    /**
     * Sizes of the two string arrays; a uses one slot number for both, so each slot it reads must
     * exist in both arrays.
     */
    private static int decodedCount;
    private static int encodedCount;
    /**
     * Assigned inside initTables just before the cipher key is derived from it.
     */
    private static long desKeySeed;

    /**
     * Plaintext cache filled lazily by a; a null slot means that slot has not been decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertexts written by initTables and read by a, so a slot must be written before a
     * reads it.
     */
    private static String[] encodedStrings;

    static {
        // Int shifts use only the low five bits of the count, so x >>> n | x << -n rotates x right
        // by n mod 32; e.g. 0x10 >>> 36 | 0x10 << -36 shifts by 4 and by 28 and gives 1. The ~n +
        // 1 forms equal -n, and & ~0 masks with all ones.
        rootKeyBits = 0 >>> 76 | 0 << -76;
        rootKeyMask = (-1 >>> 97 | -1 << -97) & ~0;
        // Long.reverse mirrors the bit order of the 64-bit literal, so bit 0 of the result is bit
        // 63 of the argument.
        rootKeySeed = Long.reverse(1003481513294261705L);
        keyPairBits = Integer.reverse(Integer.MIN_VALUE);
        keyPairSeed = Long.reverse(-1878822248222855735L);
        keyPairHigh = Long.reverse(-1729382256910270464L);
        rootShiftBits = 4096 >>> 11 | 4096 << -11;
        rootShiftSeed = Long.reverse(1003481513294261705L);
        keyMaskBits = (201326592 >>> 58 | 201326592 << ~58 + 1) & ~0;
        expiryKeySeed = Long.reverse(1003481513294261705L);
        valueKeyIndex = (67108864 >>> 24 | 67108864 << ~24 + 1) & ~0;
        valueKeyBits = Long.reverse(-1878822248222855735L);
        valueKeySeed = Long.reverse(-1729382256910270464L);
        cellCount = 20971520 >>> 150 | 20971520 << ~150 + 1;
        nullValueSeed = Long.reverse(-1878822248222855735L);
        nullValueMask = Long.reverse(-1729382256910270464L);
        putTableIndex = Integer.reverse(1610612736);
        putTableSeed = Long.reverse(-1878822248222855735L);
        putTableMask = Long.reverse(-1729382256910270464L);
        cellOffsetA = Integer.reverse(-536870912);
        putValueSeed = Long.reverse(-1878822248222855735L);
        putValueMask = Long.reverse(-1729382256910270464L);
        cellIndexK = Integer.reverse(268435456);
        putExpirySeed = Long.reverse(1003481513294261705L);
        cellIndexE = Integer.reverse(-1879048192);
        putStoreSeed = Long.reverse(-1878822248222855735L);
        putStoreMask = Long.reverse(-1729382256910270464L);
        cellIndexBase = Integer.reverse(1342177280);
        removeTableSeed = Long.reverse(-1878822248222855735L);
        removeTableMask = Long.reverse(-1729382256910270464L);
        cellIndexJ = Integer.reverse(-805306368);
        removeStoreSeed = Long.reverse(-1878822248222855735L);
        removeStoreMask = Long.reverse(-1729382256910270464L);
        localIndexBase = (0 >>> 111 | 0 << ~111 + 1) & ~0;
        cellOffsetB = Integer.reverse(805306368);
        cellMaskA = -1 >>> 246 | -1 << -246;
        purgeTableSeed = Long.reverse(1003481513294261705L);
        cellKeyMask = Integer.reverse(Integer.MIN_VALUE);
        cellIndexG = Integer.reverse(-1342177280);
        purgeRemoveSeed = Long.reverse(1003481513294261705L);
        cellShiftB = 229376 >>> 238 | 229376 << -238;
        cellMaskB = -1 >>> 85 | -1 << -85;
        purgeStoreSeed = Long.reverse(1003481513294261705L);
        arrayStartIndex = (0 >>> 118 | 0 << ~118 + 1) & ~0;
        cellIndexF = Integer.reverse(-268435456);
        serialKeySeed = Long.reverse(-1878822248222855735L);
        serialKeyMask = Long.reverse(-1729382256910270464L);
        cellIndexI = Integer.reverse(134217728);
        serialValueSeed = Long.reverse(-1878822248222855735L);
        serialValueMask = Long.reverse(-1729382256910270464L);
        cellIndexC = Integer.reverse(-2013265920);
        cellCountExtra = -1 >>> 173 | -1 << ~173 + 1;
        serialHeaderSeed = Long.reverse(1003481513294261705L);
        emptyIndex = Integer.reverse(0);
        cellCountBase = (1152 >>> 6 | 1152 << ~6 + 1) & ~0;
        serialListSeed = Long.reverse(-1878822248222855735L);
        serialListMask = Long.reverse(-1729382256910270464L);
        cellIndexD = Integer.reverse(-939524096);
        errorMessageSeed = Long.reverse(-1878822248222855735L);
        errorMessageMask = Long.reverse(-1729382256910270464L);
        cellOffsetC = (0 >>> 172 | 0 << ~172 + 1) & ~0;
        decodedCount = 327680 >>> 142 | 327680 << -142;
        encodedCount = (20480 >>> 42 | 20480 << ~42 + 1) & ~0;
        // Both arrays are allocated before initTables runs because it writes into encodedStrings;
        // moving initTables above these lines would make its first store fail with a
        // NullPointerException.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Runs last so every static field above already holds its value when the string slots are
        // filled.
        initTables();
    }

    /**
     * A new store starts with an empty map, dirty false and lastJson null.
     */
    public AccountStorage(AuthPlayer owner) {
        this.owner = owner;
        this.entries = new HashMap<>();
    }

    /**
     * Returns defaultValue only when the lowercased key is absent; a key present with a null value
     * yields null. The cast to T is unchecked, so a wrong type shows up as ClassCastException at
     * the caller's assignment.
     */
    public <T> T getOrDefault(String path, T defaultValue) {
        synchronized (entries) {
            return (T) entries.getOrDefault(path.toLowerCase(Locale.ENGLISH), defaultValue);
        }
    }

    /**
     * Returns null both for a missing key and for a key stored with null; contains tells the two
     * cases apart.
     */
    @Nullable
    public <T> T getValue(String id) {
        synchronized (entries) {
            return (T) entries.get(id.toLowerCase(Locale.ENGLISH));
        }
    }

    /**
     * True also when the key maps to null, since containsKey tests presence, not the value.
     */
    public boolean contains(String path) {
        synchronized (entries) {
            return entries.containsKey(path.toLowerCase(Locale.ENGLISH));
        }
    }

    /**
     * Looks up id in the nested expiring table and returns null when the table or the id is
     * missing. If the stored entry lacks either required field, has expired, or holds a null
     * value, the lowercased id is removed from the nested table and null is returned.
     */
    @Nullable
    public <T> T getEntry(String id) {
        // Lowercased once so the table lookup and every remove call below use the same key.
        String lowerId = id.toLowerCase(Locale.ENGLISH);
        JSONObject obj;
        // The lock covers only fetching the entry; the field and expiry checks run after the
        // monitor is released.
        synchronized (entries) {
            // getValue takes the same monitor again, which works because Java intrinsic locks are
            // reentrant.
            JSONObject all = getValue(linkedString0(rootKeyBits & rootKeyMask, rootKeySeed));
            if (all == null) {
                return null;
            }
            if (!all.has(lowerId)) {
                return null;
            }
            obj = all.getJSONObject(lowerId);
        }
        // Checked before the typed reads below, so an entry lacking either required field is
        // discarded instead of reaching getLong or get.
        if (!obj.has(linkedString1(keyPairBits, keyPairSeed ^ keyPairHigh))
                || !obj.has(linkedString2(rootShiftBits, rootShiftSeed))) {
            // remove lowercases again, which leaves lowerId unchanged, and stores the table back
            // through putRaw, marking the map dirty.
            remove(lowerId);
            return null;
        }
        long expires = obj.getLong(linkedString3(keyMaskBits, expiryKeySeed));
        // Expiry is inclusive: an entry stored at 1000 ms with a 5000 ms lifetime has expires
        // 6000, and a read at exactly 6000 already drops it.
        if (System.currentTimeMillis() >= expires) {
            remove(lowerId);
            return null;
        }
        Object v = obj.get(linkedString4(valueKeyIndex, valueKeyBits ^ valueKeySeed));
        // A stored null is discarded too, so a null result always means there is no usable entry.
        if (v == null) {
            remove(lowerId);
            return null;
        }
        return (T) v;
    }

    public HashMap<String, Object> snapshot() {
        synchronized (entries) {
            // HashMap.clone is shallow: the copy can be changed freely, but its values, including
            // the nested JSONObject table, are the same objects the live map holds.
            return (HashMap<String, Object>) entries.clone();
        }
    }

    /**
     * Sweeps every id in the nested table through getEntry, which removes incomplete, expired and
     * null entries; the monitor is held for the whole sweep, and getEntry and remove take it again
     * reentrantly.
     */
    public void purgeExpired() {
        // Starts at localIndexBase and becomes cellKeyMask once any key is dropped; the table is
        // stored back after the lock only when this is nonzero.
        int scanResult = localIndexBase;
        JSONObject all;
        synchronized (entries) {
            all = getValue(linkedString5(cellOffsetB & cellMaskA, purgeTableSeed));
            if (all == null) {
                return;
            }
            // Walks a copied key list, so the keys visited are fixed before getEntry and
            // all.remove start changing the table during the loop.
            Iterator<String> it = new ArrayList<>(all.keySet()).iterator();
            while (it.hasNext()) {
                String k = it.next();
                // getEntry returns null for every rejected id, so each such id is dropped from all
                // as well.
                if (getEntry(k) == null) {
                    all.remove(k);
                    scanResult = cellKeyMask;
                }
            }
        }
        // An emptied table is evicted instead of stored, so the map keeps no empty table; evict
        // changes dirty only if that key was present.
        if (all.isEmpty()) {
            evict(linkedString6(cellIndexG, purgeRemoveSeed));
        } else if (scanResult != 0) {
            // Only a changed, nonempty table is stored back, so a sweep that dropped nothing
            // leaves the dirty flag as it was.
            putRaw(linkedString7(cellShiftB & cellMaskB, purgeStoreSeed), all);
        }
    }

    @Nullable
    public String serialize() {
        // An inactive owner gets the cached text, even if entries changed after it was built.
        if (!owner.state.active) {
            return lastJson;
        }
        try {
            JSONObject root = new JSONObject();
            synchronized (entries) {
                // An empty map yields null and leaves lastJson untouched, so a later inactive call
                // still returns the older text.
                if (entries.isEmpty()) {
                    return null;
                }
                // Each mapping becomes one object with a key field and a value field, placed at
                // consecutive list indexes from arrayStartIndex in HashMap iteration order, which
                // is unspecified.
                JSONArray list = new JSONArray();
                int i = arrayStartIndex;
                for (Map.Entry<String, Object> e : entries.entrySet()) {
                    JSONObject s = new JSONObject();
                    s.put(linkedString8(cellIndexF, serialKeySeed ^ serialKeyMask), e.getKey());
                    s.put(linkedString9(cellIndexI, serialValueSeed ^ serialValueMask), e.getValue());
                    list.put(i++, s);
                }
                // Header and list are added while the lock is still held, so the JSON reflects a
                // single view of entries.
                root.put(linkedString10(cellIndexC & cellCountExtra, serialHeaderSeed), emptyIndex);
                root.put(linkedString11(cellCountBase, serialListSeed ^ serialListMask), list);
            }
            // lastJson is replaced only after the whole tree was built without an exception.
            lastJson = root.toString();
        } catch (Exception e) {
            // Any failure is logged with an argument array of length cellOffsetC and swallowed, so
            // the caller receives the previous lastJson, which may be null.
            AuditLogger.log(linkedString12(cellIndexD, errorMessageSeed ^ errorMessageMask), new Object[cellOffsetC]);
        }
        return lastJson;
    }

    /**
     * Stores id lowercased, as readers lowercase their key. This replaces any previous value for
     * id and always sets dirty.
     */
    public void putRaw(String id, Object obj) {
        synchronized (entries) {
            entries.put(id.toLowerCase(Locale.ENGLISH), obj);
        }
        dirty = savedFlag != 0;
    }

    /**
     * Removes the lowercased key; dirty changes only when a non-null value was removed, so
     * evicting a missing key, or one mapped to null, leaves the flag alone.
     */
    public void evict(String id) {
        synchronized (entries) {
            if (entries.remove(id.toLowerCase(Locale.ENGLISH)) != null) {
                dirty = clearedFlag != 0;
            }
        }
    }

    public void putWithExpiry(String id, Object value, long amount, TimeUnit unit) {
        // Nulls are rejected up front because getEntry treats a stored null as absent and would
        // delete it on the next read.
        if (value == null) {
            throw new IllegalArgumentException(linkedString13(cellCount, nullValueSeed ^ nullValueMask));
        }
        synchronized (entries) {
            // Creates the nested table on first use; later calls mutate that same JSONObject in
            // place.
            JSONObject all = (JSONObject) entries.computeIfAbsent(linkedString14(putTableIndex, putTableSeed ^ putTableMask), k -> new JSONObject());
            JSONObject entry = new JSONObject();
            entry.put(linkedString15(cellOffsetA, putValueSeed ^ putValueMask), value);
            // The stored expiry is absolute wall-clock time: amount 5 with TimeUnit.MINUTES stores
            // now + 300000, and a zero or negative amount gives a time at or before now, so the
            // next getEntry discards the entry.
            entry.put(linkedString16(cellIndexK, putExpirySeed), System.currentTimeMillis() + unit.toMillis(amount));
            // getEntry looks entries up by lowercased id, so the id is stored lowercased.
            all.put(id.toLowerCase(Locale.ENGLISH), entry);
            // Routing the in-place change through putRaw is what marks the map dirty.
            putRaw(linkedString17(cellIndexE, putStoreSeed ^ putStoreMask), all);
        }
    }

    public void remove(String id) {
        synchronized (entries) {
            // computeIfAbsent inserts an empty table when none exists, so removing from a fresh
            // store adds that table without changing dirty.
            JSONObject all = (JSONObject) entries.computeIfAbsent(linkedString18(cellIndexBase, removeTableSeed ^ removeTableMask), k -> new JSONObject());
            // Only an actual removal stores the table back, so removing an unknown id leaves the
            // dirty flag alone.
            if (all.remove(id.toLowerCase(Locale.ENGLISH)) != null) {
                putRaw(linkedString19(cellIndexJ, removeStoreSeed ^ removeStoreMask), all);
            }
        }
    }

    // Bootstrap for the string call sites; binds them to the static table lookup "a".
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // name plays no part in the lookup; the method name comes from a one-byte array and
            // the descriptor from StringDecoder7, and asType adapts the handle to the requested
            // type, which CallSiteLinker.site then checks against stringType().
            return new MutableCallSite(caller.findStatic(AccountStorage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0107\u0129\u012b\u010b\u012f\u014e\u0146\u015c\u0148\u0117\u0155\u014b\u0159\u0153\u011c\u0141\u0163\u0162\u015a\u0160\u015a\u012f", (byte) 48, 65), AccountStorage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.A("\u0142\u014f\u014e\u0111\u0151\u014d\u0148\u0151\u015c\u014b\u0118\u0156\u015a\u0153\u0156\u015c\u011e\u0493\u04b2\u048d\u04a8\u0487\u04ac\u048a\u04a9\u04bf\u04c2\u04af\u04c4\u04a2\u04bb\u0138", (byte) 48, 65) + name + StringDecoder7.F("\u0526", (byte) 48, 70) + type.toString(), e);
        }
    }

    /**
     * Derives an 8-byte key from desKeySeed, sets up a decrypting cipher and fills encodedStrings;
     * any throwable goes out unchanged through rethrow, so a failure here aborts class
     * initialization.
     */
    private static void initTables() {
        try {
            desKeySeed = -7802828004158556249L;
            // The key long is desKeySeed XORed with a fixed mask; a XORs its long argument with
            // that same mask, combined with 0x17.
            long secretKey = desKeySeed ^ 0x41677a3f7eb879adL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (4 + 64), (byte) (12 + 57), (byte) (5 + 78), (byte) (24 + 23), (byte) (17 + 50), (byte) (6 + 60), (byte) (60 + 7), (byte) (35 + 12), (byte) (31 + 49), (byte) (54 + 21), (byte) (53 + 14), (byte) (5 + 78), (byte) (40 + 13), (byte) (18 + 62), (byte) (3 + 94), (byte) (98 + 2), 100, (byte) (76 + 29), (byte) (70 + 40), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, (byte) (66 + 17)}, StandardCharsets.UTF_8));
            // Key bytes are taken big-endian: byte 0 is bits 63 to 56 and byte i is (secretKey <<
            // 8i) >>> 56, so 0x0102030405060708L gives the bytes 1, 2, ..., 8 in order.
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (secretKey >>> 56);
            for (int i = 1; i < desKey.length; ++i) {
                desKey[i] = (byte) (secretKey << (i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(desKey);
            SecretKey secret = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec paramSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secret, paramSpec);
            int start = 0;
            int max = 1;
            // With start 0 and max 1 the loop body runs for start 0, so case 0 writes slots 0 to
            // 19 of encodedStrings.
            while (start < max) {
                switch (start) {
                    case 0:
                        // Each slot holds text that a later Base64-decodes and decrypts; no slot
                        // is read until a linkedString helper first needs it.
                        encodedStrings[0] = StringDecoder7.A("\u0148\u0119\u0137\u0152\u0138\u014f\u0120\u0150\u0118\u0165\u013f\u0156\u0139\u0154\u016a\u015a\u0125\u016e\u016a\u012b\u0161\u0171\u0138\u0139", (byte) 51, 65);
                        encodedStrings[1] = StringDecoder7.B("\u0137\u0133\u012a\u014f\u0154\u0140\u0122\u0161\u0153\u0162\u013c\u012d", (byte) 51, 66);
                        encodedStrings[2] = StringDecoder7.E("\u0538\u0554\u0555\u053f\u0528\u053e\u0569\u0538\u0549\u0531\u0570\u0565\u0543\u0530\u052e\u0546\u0550\u0548\u0569\u0564\u0538\u0545\u0542\u0543", (byte) 51, 69);
                        encodedStrings[3] = StringDecoder7.A("\u012e\u014a\u014b\u0135\u011e\u0134\u015f\u012e\u013f\u0127\u0166\u015b\u0139\u0126\u0124\u013c\u0146\u013e\u015f\u015a\u012e\u013b\u0138\u0139", (byte) 51, 65);
                        encodedStrings[4] = StringDecoder7.E("\u0541\u053d\u0534\u0559\u055e\u054a\u052c\u056b\u055d\u056c\u0546\u0537", (byte) 51, 69);
                        encodedStrings[5] = StringDecoder7.B("\u0131\u0111\u0157\u0160\u0158\u012f\u015a\u0132\u0155\u0155\u0123\u013a\u015d\u0155\u013f\u014a\u013c\u0138\u013e\u0167\u016f\u0140\u0146\u0150\u013f\u0174\u0152\u014f\u0154\u0173\u0137\u015e", (byte) 51, 66);
                        encodedStrings[6] = StringDecoder7.B("\u0148\u0119\u0137\u0152\u0138\u014f\u0120\u0150\u0118\u0165\u013f\u0156\u0139\u0154\u016a\u015a\u0125\u016e\u016a\u012b\u0161\u0171\u0138\u0139", (byte) 51, 66);
                        encodedStrings[7] = StringDecoder7.C("\u04a0\u049c\u0493\u04b8\u04bd\u04a9\u048b\u04ca\u04bc\u04cb\u04a5\u0496", (byte) 51, 67);
                        encodedStrings[8] = StringDecoder7.F("\u0538\u0554\u0555\u053f\u0528\u053e\u0569\u0538\u0549\u0531\u0570\u0565\u0543\u0530\u052e\u0546\u0550\u0548\u0569\u0564\u0538\u0545\u0542\u0543", (byte) 51, 70);
                        encodedStrings[9] = StringDecoder7.D("\u04b1\u0482\u04a0\u04bb\u04a1\u04b8\u0489\u04b9\u0481\u04ce\u04a8\u04bf\u04a2\u04bd\u04d3\u04c3\u048e\u04d7\u04d3\u0494\u04ca\u04da\u04a1\u04a2", (byte) 51, 68);
                        encodedStrings[10] = StringDecoder7.B("\u0148\u0119\u0137\u0152\u0138\u014f\u0120\u0150\u0118\u0165\u013f\u0156\u0139\u0154\u016a\u015a\u0125\u016e\u016a\u012b\u0161\u0171\u0138\u0139", (byte) 51, 66);
                        encodedStrings[11] = StringDecoder7.E("\u0552\u0523\u0541\u055c\u0542\u0559\u052a\u055a\u0522\u056f\u0549\u0560\u0543\u055e\u0574\u0564\u052f\u0578\u0574\u0535\u056b\u057b\u0542\u0543", (byte) 51, 69);
                        encodedStrings[12] = StringDecoder7.A("\u0148\u0119\u0137\u0152\u0138\u014f\u0120\u0150\u0118\u0165\u013f\u0156\u0139\u0154\u016a\u015a\u0125\u016e\u016a\u012b\u0161\u0171\u0138\u0139", (byte) 51, 65);
                        encodedStrings[13] = StringDecoder7.F("\u0552\u0523\u0541\u055c\u0542\u0559\u052a\u055a\u0522\u056f\u0549\u0560\u0543\u055e\u0574\u0564\u052f\u0578\u0574\u0535\u056b\u057b\u0542\u0543", (byte) 51, 70);
                        encodedStrings[14] = StringDecoder7.C("\u04b1\u0482\u04a0\u04bb\u04a1\u04b8\u0489\u04b9\u0481\u04ce\u04a8\u04bf\u04a2\u04bd\u04d3\u04c3\u048e\u04d7\u04d3\u0494\u04ca\u04da\u04a1\u04a2", (byte) 51, 67);
                        encodedStrings[15] = StringDecoder7.A("\u0116\u013b\u0148\u011e\u013b\u015d\u0124\u0165\u013b\u0164\u0152\u012d", (byte) 51, 65);
                        encodedStrings[16] = StringDecoder7.D("\u04a0\u049c\u0493\u04b8\u04bd\u04a9\u048b\u04ca\u04bc\u04cb\u04a5\u0496", (byte) 51, 68);
                        encodedStrings[17] = StringDecoder7.E("\u0542\u0524\u054b\u0542\u056d\u0548\u054f\u053a\u0548\u056f\u0542\u0537", (byte) 51, 69);
                        encodedStrings[18] = StringDecoder7.E("\u0527\u0525\u0543\u052b\u0548\u053b\u0563\u0529\u0526\u0547\u0529\u0566\u054f\u0562\u053f\u052d\u0564\u0548\u0536\u056c\u056a\u057b\u0542\u0543", (byte) 51, 69);
                        encodedStrings[19] = StringDecoder7.A("\u0115\u0135\u0161\u011e\u011d\u0133\u0154\u0136\u011e\u0137\u0149\u0122\u012a\u0149\u0167\u0141\u014b\u015a\u016e\u014e\u0131\u0133\u014f\u0131\u0136\u014a\u0135\u0157\u016c\u0159\u014d\u0139\u0178\u0173\u0140\u0141\u0172\u0173\u0161\u014f\u0141\u0155\u0163\u0149\u015a\u013d\u0189\u016d\u014c\u0161\u014c\u015e\u0165\u0191\u0158\u0159", (byte) 51, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u0148\u0119\u0137\u0152\u0138\u014f\u0120\u0150\u0118\u0165\u013e\u015b\u0124\u016c\u014d\u0144\u0142\u0145\u0144\u0151\u0169\u0171\u0138\u0139", (byte) 51, 66);
                        encodedStrings[1] = StringDecoder7.E("\u0552\u0556\u0555\u0555\u0527\u0567\u0520\u055b\u0527\u0565\u052d\u0544\u0542\u0555\u0543\u0548\u0571\u0567\u0530\u0553\u0569\u057b\u0542\u0543", (byte) 51, 69);
                        encodedStrings[2] = StringDecoder7.C("\u0497\u04b3\u04b4\u049e\u0487\u049d\u04c8\u0497\u04a8\u0490\u04d0\u04cb\u04a2\u04af\u04a4\u0491\u0494\u04a5\u04af\u04ce\u048d\u04ca\u04a1\u04a2", (byte) 51, 67);
                        encodedStrings[3] = StringDecoder7.A("\u012e\u014a\u014b\u0135\u011e\u0134\u015f\u012e\u013f\u0127\u0169\u0149\u014b\u0140\u015b\u0141\u0137\u0145\u0169\u0165\u013b\u013b\u0138\u0139", (byte) 51, 65);
                        encodedStrings[4] = StringDecoder7.A("\u015d\u013a\u011f\u0135\u014c\u0135\u013c\u0151\u0145\u0134\u0151\u015a\u0163\u0126\u014d\u015c\u0127\u014c\u016f\u016f\u014f\u014b\u0138\u0139", (byte) 51, 65);
                        encodedStrings[5] = StringDecoder7.B("\u0131\u0111\u0157\u0160\u0158\u012f\u015a\u0132\u0155\u0155\u0123\u013a\u015d\u0155\u013f\u014a\u013c\u0138\u013e\u0167\u016f\u0148\u0172\u0166\u0164\u016f\u014e\u014e\u016c\u017c\u0175\u0169\u0130\u0138\u015b\u016c\u0138\u0176\u015a\u0175\u013f\u017a\u0143\u014d", (byte) 51, 66);
                        encodedStrings[6] = StringDecoder7.C("\u04b1\u0482\u04a0\u04bb\u04a1\u04b8\u0489\u04b9\u0481\u04ce\u04a7\u04cd\u04bf\u04be\u04b6\u04b7\u04c8\u04c9\u04da\u04a7\u04da\u04a4\u04a1\u04a2", (byte) 51, 67);
                        encodedStrings[7] = StringDecoder7.E("\u055c\u0521\u0543\u0562\u0559\u0536\u056c\u0526\u056f\u0544\u0564\u0537", (byte) 51, 69);
                        encodedStrings[8] = StringDecoder7.E("\u0538\u0554\u0555\u053f\u0528\u053e\u0569\u0538\u0549\u0531\u0573\u0573\u053e\u0568\u0544\u0571\u0544\u0531\u056e\u0565\u056a\u0555\u0542\u0543", (byte) 51, 69);
                        encodedStrings[9] = StringDecoder7.D("\u04b1\u0482\u04a0\u04bb\u04a1\u04b8\u0489\u04b9\u0481\u04ce\u04a5\u0490\u049f\u04c7\u04b4\u0495\u04af\u04a5\u04b3\u04b4\u04d4\u04ca\u04a1\u04a2", (byte) 51, 68);
                        encodedStrings[10] = StringDecoder7.C("\u04b1\u0482\u04a0\u04bb\u04a1\u04b8\u0489\u04b9\u0481\u04ce\u04a5\u04af\u049d\u04bf\u04ca\u04d1\u04d2\u04d0\u0493\u04ce\u04d7\u04a4\u04a1\u04a2", (byte) 51, 67);
                        encodedStrings[11] = StringDecoder7.A("\u0148\u0119\u0137\u0152\u0138\u014f\u0120\u0150\u0118\u0165\u013f\u0162\u013d\u0126\u0169\u0139\u0138\u0161\u0158\u0131\u014d\u014b\u0138\u0139", (byte) 51, 65);
                        encodedStrings[12] = StringDecoder7.D("\u04b1\u0482\u04a0\u04bb\u04a1\u04b8\u0489\u04b9\u0481\u04ce\u04a8\u04d0\u04cb\u04a5\u04c3\u0495\u04c1\u04c3\u04b3\u04b6\u0496\u04b4\u04a1\u04a2", (byte) 51, 68);
                        encodedStrings[13] = StringDecoder7.A("\u0148\u0119\u0137\u0152\u0138\u014f\u0120\u0150\u0118\u0165\u013d\u0121\u0140\u0125\u0145\u0136\u016c\u012d\u0164\u0150\u0145\u014b\u0138\u0139", (byte) 51, 65);
                        encodedStrings[14] = StringDecoder7.B("\u0148\u0119\u0137\u0152\u0138\u014f\u0120\u0150\u0118\u0165\u013f\u0132\u0152\u0169\u0169\u0123\u012a\u0166\u0160\u0163\u0128\u014b\u0138\u0139", (byte) 51, 66);
                        encodedStrings[15] = StringDecoder7.A("\u0156\u011d\u014a\u0140\u0143\u015a\u014f\u0160\u0123\u0141\u0127\u012d", (byte) 51, 65);
                        encodedStrings[16] = StringDecoder7.D("\u04b6\u04bc\u04c5\u04a0\u04c6\u04c4\u048b\u0484\u04c6\u0490\u04a4\u04bc\u048f\u04d0\u04a4\u0496\u04b4\u04ce\u04ab\u04bb\u0491\u04da\u04a1\u04a2", (byte) 51, 68);
                        encodedStrings[17] = StringDecoder7.E("\u053d\u0534\u0532\u053b\u0555\u0565\u0563\u0537\u0526\u0567\u054c\u055b\u052f\u052e\u0548\u0542\u0546\u0578\u054d\u0567\u056e\u0555\u0542\u0543", (byte) 51, 69);
                        encodedStrings[18] = StringDecoder7.F("\u0527\u0525\u0543\u052b\u0548\u053b\u0563\u0529\u0526\u0547\u0529\u053b\u0548\u052c\u0545\u0561\u0560\u0554\u0542\u0549\u054f\u0555\u0542\u0543", (byte) 51, 70);
                        encodedStrings[19] = StringDecoder7.D("\u047e\u049e\u04ca\u0487\u0486\u049c\u04bd\u049f\u0487\u04a0\u04b2\u048b\u0493\u04b2\u04d0\u04aa\u04b4\u04c3\u04d7\u04b7\u049a\u049c\u04b8\u049a\u049f\u04b3\u049e\u04c0\u04d5\u04c2\u04b6\u04a2\u04e1\u04dc\u04a9\u04aa\u04db\u04dc\u04ca\u04b8\u04aa\u04be\u04cb\u04bd\u04d2\u04bf\u04de\u04e8\u04e3\u04f5\u04b4\u04cc\u04c7\u04c4\u04c1\u04c2", (byte) 51, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u0127\u013b\u0161\u015f\u0158\u015d\u014f\u0153\u0138\u0127\u0131\u0122\u013c\u0141\u0124\u0167\u014a\u0162\u013f\u0127\u014f\u014b\u0138\u0139", (byte) 51, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u013a\u015f\u0132\u0135\u0130\u0142\u014e\u0157\u013b\u0140\u015c\u0157\u0165\u015a\u0145\u0124\u015e\u014e\u014c\u0123\u0145\u0161\u0138\u0139", (byte) 51, 65);
                        break;
                    default:
                        break;
                }
                ++start;
            }
        } catch (Throwable t) {
            // rethrow throws t itself, checked or not, so the original throwable leaves the static
            // initializer unwrapped by this method.
            throw rethrow(t);
        }
    }

    // Decrypts and caches entry scratchIndex of the string table; linked by name from c.
    private static String a(int scratchIndex, long index) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The mask XOR turns the caller's long into the key input for this slot before any bytes
        // are taken from it.
        index ^= 0x17L ^ 0x41677a3f7eb879adL;
        // Each slot is decrypted at most once on success; later calls return the cached plaintext
        // without touching a cipher.
        if (decodedStrings[scratchIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are obtained for each slot decrypted, so no
                // cipher state is shared between slots.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (44 + 24), (byte) (23 + 46), (byte) (76 + 7), (byte) (11 + 36), (byte) (36 + 31), (byte) (26 + 40), 67, (byte) (10 + 37), (byte) (13 + 67), (byte) (38 + 37), (byte) (37 + 30), (byte) (55 + 28), (byte) (19 + 34), (byte) (75 + 5), 97, (byte) (94 + 6), (byte) (93 + 7), (byte) (73 + 32), (byte) (89 + 21), (byte) (7 + 96)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (42 + 26), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain either object becomes a RuntimeException, which the
                // linkedString helper passes on to its caller through pass.
                throw new RuntimeException(StringDecoder7.A("\u0106\u0113\u0112\u00d5\u0115\u0111\u010c\u0115\u0120\u010f\u00dc\u011a\u011e\u0117\u011a\u0120\u00e2\u0457\u0476\u0451\u046c\u044b\u0470\u044e\u046d\u0483\u0486\u0473\u0488\u0466\u047f", (byte) 18, 65));
            }
            byte[] desKey = new byte[8];
            // The same big-endian byte split as in initTables, applied to the masked long.
            desKey[0] = (byte) (index >>> 56);
            for (int i = 1; i < desKey.length; ++i) {
                desKey[i] = (byte) (index << (i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(desKey);
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec paramSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
            // Base64-decodes the slot, decrypts it and reads the bytes as UTF-8; a bad key or
            // corrupt text throws before the store, so the slot stays null and a later call tries
            // again.
            decodedStrings[scratchIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[scratchIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[scratchIndex];
    }

    /**
     * Throws e as itself while the compiler sees an unchecked T, so checked throwables pass
     * without wrapping; the RuntimeException return type lets callers write throw rethrow(t) to
     * end a block.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Slot 0 of CallSiteLinker.cells caches the call site used by getEntry for the table key; the
     * first call links it through linkHandle and c, and a LinkageError is cached as well, so later
     * calls rethrow it instead of linking again.
     */
    private static String linkedString0(int mask, long token) {
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        // The name string given to site reaches c, which uses it only in its error message.
        if (cell == null) {
            try { cell = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(0, null, e); }
        }
        // invokeExact needs the exact (int, long) -> String shape, which site verified when
        // linking; pass rethrows anything the target throws unchanged.
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, token); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Slot 1 caches the handle for c; a reflective failure is converted by failure into the
     * matching LinkageError and cached, so the lookup is attempted once.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) { try { cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AccountStorage.class, "c", bootstrapType()), null); } catch (ReflectiveOperationException e) { cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e)); } catch (LinkageError e) { cell = CallSiteLinker.keep(1, null, e); } }
        return (MethodHandle) cell.get();
    }

    /**
     * Matches c's declared parameters (Lookup, String, MethodType) and Object return, as
     * findStatic requires the exact type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The shape every string call site must have, (int, long) -> String, matching a's parameters.
     */
    private static MethodType stringType() {
        Class<?>[] params = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    /**
     * Slot 2; getEntry's name for the first of the two required entry fields.
     */
    private static String linkedString1(int a, long b) {
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) { try { cell = CallSiteLinker.keep(2, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(2, null, e); } }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Slot 3; getEntry's name for the second required entry field.
     */
    private static String linkedString2(int a, long b) {
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) { try { cell = CallSiteLinker.keep(3, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(3, null, e); } }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Slot 4; getEntry's name of the field read with getLong as the expiry.
     */
    private static String linkedString3(int a, long b) {
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) { try { cell = CallSiteLinker.keep(4, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(4, null, e); } }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Slot 5; getEntry's name of the field returned as the value.
     */
    private static String linkedString4(int a, long b) {
        CallSiteLinker cell = CallSiteLinker.cells.get(5);
        if (cell == null) { try { cell = CallSiteLinker.keep(5, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(5, null, e); } }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Slot 6; purgeExpired's key for fetching the nested table.
     */
    private static String linkedString5(int a, long b) {
        CallSiteLinker cell = CallSiteLinker.cells.get(6);
        if (cell == null) { try { cell = CallSiteLinker.keep(6, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(6, null, e); } }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Slot 7; purgeExpired's key evicted when the table has become empty.
     */
    private static String linkedString6(int a, long b) {
        CallSiteLinker cell = CallSiteLinker.cells.get(7);
        if (cell == null) { try { cell = CallSiteLinker.keep(7, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(7, null, e); } }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Slot 8; purgeExpired's key for storing the changed table back.
     */
    private static String linkedString7(int a, long b) {
        CallSiteLinker cell = CallSiteLinker.cells.get(8);
        if (cell == null) { try { cell = CallSiteLinker.keep(8, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(8, null, e); } }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Slot 9; serialize's field name for each mapping's key.
     */
    private static String linkedString8(int a, long b) {
        CallSiteLinker cell = CallSiteLinker.cells.get(9);
        if (cell == null) { try { cell = CallSiteLinker.keep(9, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(9, null, e); } }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Slot 10; serialize's field name for each mapping's value.
     */
    private static String linkedString9(int a, long b) {
        CallSiteLinker cell = CallSiteLinker.cells.get(10);
        if (cell == null) { try { cell = CallSiteLinker.keep(10, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(10, null, e); } }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Slot 11; serialize's root field that receives emptyIndex.
     */
    private static String linkedString10(int a, long b) {
        CallSiteLinker cell = CallSiteLinker.cells.get(11);
        if (cell == null) { try { cell = CallSiteLinker.keep(11, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(11, null, e); } }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Slot 12; serialize's root field that receives the list.
     */
    private static String linkedString11(int a, long b) {
        CallSiteLinker cell = CallSiteLinker.cells.get(12);
        if (cell == null) { try { cell = CallSiteLinker.keep(12, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(12, null, e); } }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Slot 13; the message serialize logs when building fails.
     */
    private static String linkedString12(int a, long b) {
        CallSiteLinker cell = CallSiteLinker.cells.get(13);
        if (cell == null) { try { cell = CallSiteLinker.keep(13, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(13, null, e); } }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Slot 14; the IllegalArgumentException message putWithExpiry uses for a null value.
     */
    private static String linkedString13(int a, long b) {
        CallSiteLinker cell = CallSiteLinker.cells.get(14);
        if (cell == null) { try { cell = CallSiteLinker.keep(14, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(14, null, e); } }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Slot 15; putWithExpiry's key for creating or fetching the nested table.
     */
    private static String linkedString14(int a, long b) {
        CallSiteLinker cell = CallSiteLinker.cells.get(15);
        if (cell == null) { try { cell = CallSiteLinker.keep(15, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(15, null, e); } }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Slot 16; putWithExpiry's field name for the value.
     */
    private static String linkedString15(int a, long b) {
        CallSiteLinker cell = CallSiteLinker.cells.get(16);
        if (cell == null) { try { cell = CallSiteLinker.keep(16, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(16, null, e); } }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Slot 17; putWithExpiry's field name for the computed expiry time.
     */
    private static String linkedString16(int a, long b) {
        CallSiteLinker cell = CallSiteLinker.cells.get(17);
        if (cell == null) { try { cell = CallSiteLinker.keep(17, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(17, null, e); } }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Slot 18; putWithExpiry's key for storing the table through putRaw.
     */
    private static String linkedString17(int a, long b) {
        CallSiteLinker cell = CallSiteLinker.cells.get(18);
        if (cell == null) { try { cell = CallSiteLinker.keep(18, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(18, null, e); } }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Slot 19; remove's key for creating or fetching the nested table.
     */
    private static String linkedString18(int a, long b) {
        CallSiteLinker cell = CallSiteLinker.cells.get(19);
        if (cell == null) { try { cell = CallSiteLinker.keep(19, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(19, null, e); } }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Slot 20, the last of the 21 cells; remove's key for storing the table back.
     */
    private static String linkedString19(int a, long b) {
        CallSiteLinker cell = CallSiteLinker.cells.get(20);
        if (cell == null) { try { cell = CallSiteLinker.keep(20, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(20, null, e); } }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it; slots 0 and 2 to 20
     * of cells serve linkedString0 to linkedString19, and slot 1 holds the handle for c.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot; a thread that lost the race drops
         * its own cell and returns the winner's, so all callers share one call site or one error.
         */
        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        /**
         * A cell holding an error throws that same error object on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are (lookup, name, type); the factory result must be a CallSite whose target type
         * equals args[2], or a ClassCastException or WrongMethodTypeException is raised and
         * wrapped below.
         */
        static Object site(MethodHandle factory, Object... args) {
            try {
                Object site = factory.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle ctor, Object... args) {
            try {
                if (ctor.type().parameterCount() < 2 || ctor.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(ctor.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the reflective exception maps to its
         * Error counterpart, starting from IncompatibleClassChangeError, so NoSuchMethodException
         * becomes NoSuchMethodError with the same message.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflective.getMessage());
            }
            // The new error's cause is the reflective exception's cause when it has one, otherwise
            // the reflective exception itself.
            error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as rethrow, used by every linkedString helper so exceptions
         * from the target reach callers unwrapped.
         */
        static <E extends Throwable> RuntimeException pass(Throwable t) throws E {
            throw (E) t;
        }
    }
}
