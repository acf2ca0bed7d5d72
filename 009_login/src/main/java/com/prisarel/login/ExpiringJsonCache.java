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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class ExpiringJsonCache {

    private static int dirtyOnPut = Integer.reverse(Integer.MIN_VALUE);
    private static int dirtyOnRemove = (4 >>> 194 | 4 << ~194 + 1) & ~0;
    private static int site0Index = 0 >>> 69 | 0 << -69;
    private static int site0IndexMask;
    private static long site0Key;
    private static int site1Index;
    private static long site1Key;
    private static long site1KeyMask;
    private static int site2Index;
    private static int site2IndexMask;
    private static long site2Key;
    private static int site3Index;
    private static int site3IndexMask;
    private static long site3Key;
    private static int site4Index;
    private static long site4Key;
    private static long site4KeyMask;
    private static int site5Index;
    private static long site5Key;
    private static int site6Index;
    private static long site6Key;
    private static int site7Index;
    private static long site7Key;
    private static long site7KeyMask;
    private static int site8Index;
    private static long site8Key;
    private static int site9Index;
    private static int site9IndexMask;
    private static long site9Key;
    private static int site10Index;
    private static long site10Key;
    private static int site11Index;
    private static long site11Key;
    private static int site12Index;
    private static long site12Key;
    private static long site12KeyMask;
    private static int site13Index;
    private static long site13Key;
    private static long site13KeyMask;
    private static int site14Index;
    private static int site14IndexMask;
    private static long site14Key;
    private static int site15Index;
    private static int site15IndexMask;
    private static long site15Key;
    private static int site16Index;
    private static long site16Key;
    private static long site16KeyMask;
    private static int site17Index;
    private static int site17IndexMask;
    private static long site17Key;
    private static int site18Index;
    private static long site18Key;
    private static long site18KeyMask;
    private static int site19Index;
    private static int site19IndexMask;
    private static long site19Key;
    private static int unchangedFlag;
    private static int changedFlag;
    private static int firstArrayIndex;
    private static int headerValue;
    private static int logArgCount;
    private static int decryptedCount;
    private static int encryptedCount;
    private static long keySeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    final HashMap<String, Object> entries;
    String lastJson;
    boolean dirty;
    final AccountRecord2 plugin;

    public ExpiringJsonCache(AccountRecord2 plugin) {
        this.plugin = plugin;
        entries = new HashMap<>();
    }

    public HashMap<String, Object> copyEntries() {
        synchronized (entries) {
            return (HashMap<String, Object>) entries.clone();
        }
    }

    public void putAndSave(String key, Object value) {
        synchronized (entries) {
            entries.put(key.toLowerCase(Locale.ENGLISH), value);
        }
        dirty = dirtyOnPut != 0;
    }

    public boolean containsKey(String key) {
        synchronized (entries) {
            return entries.containsKey(key.toLowerCase(Locale.ENGLISH));
        }
    }

    public <T> T getOrDefault(String key, T defaultValue) {
        synchronized (entries) {
            return (T) entries.getOrDefault(key.toLowerCase(Locale.ENGLISH), defaultValue);
        }
    }

    public void putWithExpiry(String key, Object value, long expiry, TimeUnit unit) {
        if (value == null) {
            throw new IllegalArgumentException(stringSite15(site15Index & site15IndexMask, site15Key));
        }

        synchronized (entries) {
            JSONObject o = (JSONObject) entries.computeIfAbsent(stringSite16(site16Index, site16Key ^ site16KeyMask), k -> new JSONObject());
            JSONObject obj = new JSONObject();
            obj.put(stringSite17(site17Index & site17IndexMask, site17Key), value);
            obj.put(stringSite18(site18Index, site18Key ^ site18KeyMask), System.currentTimeMillis() + unit.toMillis(expiry));
            o.put(key.toLowerCase(Locale.ENGLISH), obj);
            putAndSave(stringSite19(site19Index & site19IndexMask, site19Key), o);
        }
    }

    @Nullable
    public <T> T getValid(String key) {
        key = key.toLowerCase(Locale.ENGLISH);
        JSONObject o2;
        synchronized (entries) {
            o2 = getRaw(stringSite0(site0Index & site0IndexMask, site0Key));
            if (o2 == null) {
                return null;
            }
            if (!o2.has(key)) {
                return null;
            }
            o2 = o2.getJSONObject(key);
        }
        if (!o2.has(stringSite1(site1Index, site1Key ^ site1KeyMask)) || !o2.has(stringSite2(site2Index & site2IndexMask, site2Key))) {
            removeExpiring(key);
            return null;
        }
        long expireAt = o2.getLong(stringSite3(site3Index & site3IndexMask, site3Key));
        if (System.currentTimeMillis() >= expireAt) {
            removeExpiring(key);
            return null;
        }
        Object obj = o2.get(stringSite4(site4Index, site4Key ^ site4KeyMask));
        if (obj == null) {
            removeExpiring(key);
            return null;
        }
        return (T) obj;
    }

    private void removeExpiring(String key) {
        synchronized (entries) {
            String name = stringSite0(site0Index & site0IndexMask, site0Key);
            JSONObject current = getRaw(name);
            if (current == null || !current.has(key)) {
                return;
            }
            JSONObject copy = new JSONObject();
            Iterator<String> iterator = current.keys();
            while (iterator.hasNext()) {
                String k = iterator.next();
                if (!k.equals(key)) {
                    copy.put(k, current.get(k));
                }
            }
            putAndSave(name, copy);
        }
    }

    public void removeKey(String key) {
        synchronized (entries) {
            if (entries.remove(key.toLowerCase(Locale.ENGLISH)) != null) {
                dirty = dirtyOnRemove != 0;
            }
        }
    }

    public void removeEntry(String id) {
        synchronized (entries) {
            JSONObject o = (JSONObject) entries.computeIfAbsent(stringSite5(site5Index, site5Key), k -> new JSONObject());
            Object removed = o.remove(id.toLowerCase(Locale.ENGLISH));
            if (removed != null) {
                putAndSave(stringSite6(site6Index, site6Key), o);
            }
        }
    }

    public void purgeExpired() {
        boolean removed = unchangedFlag != 0;
        JSONObject oldTimes;
        synchronized (entries) {
            oldTimes = getRaw(stringSite12(site12Index, site12Key ^ site12KeyMask));
            if (oldTimes == null) {
                return;
            }
            Iterator<String> iterator = oldTimes.keys();
            while (iterator.hasNext()) {
                String k = iterator.next();
                if (getValid(k) == null) {
                    iterator.remove();
                    removed = changedFlag != 0;
                }
            }
        }
        if (oldTimes.isEmpty()) {
            removeKey(stringSite13(site13Index, site13Key ^ site13KeyMask));
        } else if (removed) {
            putAndSave(stringSite14(site14Index & site14IndexMask, site14Key), oldTimes);
        }
    }

    @Nullable
    public <T> T getRaw(String key) {
        synchronized (entries) {
            return (T) entries.get(key.toLowerCase(Locale.ENGLISH));
        }
    }

    @Generated
    public boolean isDirty() {
        return dirty;
    }

    @Nullable
    public String toJsonString() {
        if (plugin.cache.dirty) {
            try {
                JSONObject object = new JSONObject();
                synchronized (entries) {
                    if (entries.isEmpty()) {
                        return null;
                    }
                    JSONArray array = new JSONArray();
                    int index = firstArrayIndex;
                    for (Map.Entry<String, Object> entry : entries.entrySet()) {
                        JSONObject entryObject = new JSONObject();
                        entryObject.put(stringSite7(site7Index, site7Key ^ site7KeyMask), entry.getKey());
                        entryObject.put(stringSite8(site8Index, site8Key), entry.getValue());
                        array.put(index, entryObject);
                        ++index;
                    }
                    object.put(stringSite9(site9Index & site9IndexMask, site9Key), headerValue);
                    object.put(stringSite10(site10Index, site10Key), array);
                }
                return lastJson = object.toString();
            } catch (final Exception e) {
                ErrorLogger.log(stringSite11(site11Index, site11Key), new Object[logArgCount]);
            }
        }
        return lastJson;
    }

    static {
        site0IndexMask = -1 >>> 186 | -1 << -186;
        site0Key = Long.reverse(293829233842529430L);
        site1Index = Integer.reverse(Integer.MIN_VALUE);
        site1Key = Long.reverse(8220164578014602390L);
        site1KeyMask = Long.reverse(8502796096475496448L);
        site2Index = Integer.reverse(1073741824);
        site2IndexMask = -1 >>> 79 | -1 << -79;
        site2Key = Long.reverse(293829233842529430L);
        site3Index = 48 >>> 100 | 48 << ~100 + 1;
        site3IndexMask = (-1 >>> 171 | -1 << -171) & ~0;
        site3Key = Long.reverse(293829233842529430L);
        site4Index = 256 >>> 166 | 256 << -166;
        site4Key = Long.reverse(8220164578014602390L);
        site4KeyMask = Long.reverse(8502796096475496448L);
        site15Index = 40960 >>> 141 | 40960 << -141;
        site15IndexMask = Integer.reverse(-1);
        site15Key = Long.reverse(293829233842529430L);
        site16Index = (1536 >>> 200 | 1536 << ~200 + 1) & ~0;
        site16Key = Long.reverse(8220164578014602390L);
        site16KeyMask = Long.reverse(8502796096475496448L);
        site17Index = (234881024 >>> 57 | 234881024 << ~57 + 1) & ~0;
        site17IndexMask = Integer.reverse(-1);
        site17Key = Long.reverse(293829233842529430L);
        site18Index = Integer.reverse(268435456);
        site18Key = Long.reverse(8220164578014602390L);
        site18KeyMask = Long.reverse(8502796096475496448L);
        site19Index = (36864 >>> 236 | 36864 << ~236 + 1) & ~0;
        site19IndexMask = Integer.reverse(-1);
        site19Key = Long.reverse(293829233842529430L);
        site5Index = 320 >>> 229 | 320 << ~229 + 1;
        site5Key = Long.reverse(293829233842529430L);
        site6Index = Integer.reverse(-805306368);
        site6Key = Long.reverse(293829233842529430L);
        unchangedFlag = (0 >>> 208 | 0 << -208) & ~0;
        site12Index = Integer.reverse(805306368);
        site12Key = Long.reverse(8220164578014602390L);
        site12KeyMask = Long.reverse(8502796096475496448L);
        changedFlag = Integer.reverse(Integer.MIN_VALUE);
        site13Index = Integer.reverse(-1342177280);
        site13Key = Long.reverse(8220164578014602390L);
        site13KeyMask = Long.reverse(8502796096475496448L);
        site14Index = Integer.reverse(1879048192);
        site14IndexMask = (-1 >>> 2 | -1 << -2) & ~0;
        site14Key = Long.reverse(293829233842529430L);
        firstArrayIndex = Integer.reverse(0);
        site7Index = (7864320 >>> 147 | 7864320 << ~147 + 1) & ~0;
        site7Key = Long.reverse(8220164578014602390L);
        site7KeyMask = Long.reverse(8502796096475496448L);
        site8Index = Integer.reverse(134217728);
        site8Key = Long.reverse(293829233842529430L);
        site9Index = Integer.reverse(-2013265920);
        site9IndexMask = (-1 >>> 233 | -1 << ~233 + 1) & ~0;
        site9Key = Long.reverse(293829233842529430L);
        headerValue = (0 >>> 251 | 0 << ~251 + 1) & ~0;
        site10Index = Integer.reverse(1207959552);
        site10Key = Long.reverse(293829233842529430L);
        site11Index = 311296 >>> 206 | 311296 << -206;
        site11Key = Long.reverse(293829233842529430L);
        logArgCount = Integer.reverse(0);
        decryptedCount = (20 >>> 96 | 20 << ~96 + 1) & ~0;
        encryptedCount = 5120 >>> 8 | 5120 << ~8 + 1;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        deserializeStrings();
    }

    // Fills the encrypted string table; each entry is decrypted lazily by a(int, long).
    private static void deserializeStrings() {
        try {
            keySeed = 7576448502795323470L;
            long key = keySeed ^ 0x7751e02710c9d57cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (60 + 8), (byte) (20 + 49),
                    (byte) (61 + 22), (byte) (13 + 34), (byte) (53 + 14), (byte) (62 + 4), 67, 47, (byte) (49 + 31),
                    (byte) (21 + 54), (byte) (51 + 16), (byte) (66 + 17), (byte) (25 + 28), (byte) (71 + 9),
                    (byte) (26 + 71), (byte) (63 + 37), (byte) (80 + 20), (byte) (73 + 32), (byte) (27 + 83),
                    (byte) (99 + 4)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (49 + 19), 69,
                    (byte) (19 + 64)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u019e\u01c1\u018d\u01af\u0190\u01d2\u0190\u01ce\u018d\u01a2\u0195\u01a9\u01ca\u01d1\u01d1\u01cd\u01c4\u0196\u01b5\u01b0\u01d6\u01df\u01a6\u01a7",
                                (byte) 106, 65);
                        encryptedStrings[1] = StringDecoder7.D("\u0542\u0527\u054c\u054b\u0543\u0544\u055f\u053d\u0546\u0532\u0570\u053b",
                                (byte) 106, 68);
                        encryptedStrings[2] = StringDecoder7.A("\u01c5\u01c3\u0187\u01a9\u01be\u0183\u01cf\u019f\u01d1\u01c3\u01d6\u01cb\u01b8\u01d4\u018c\u01ba\u01b8\u01bd\u01cf\u01cb\u01cb\u01cf\u01a6\u01a7",
                                (byte) 106, 65);
                        encryptedStrings[3] = StringDecoder7.A("\u01c5\u01c3\u0187\u01a9\u01be\u0183\u01cf\u019f\u01d1\u01c3\u01d6\u01cb\u01b8\u01d4\u018c\u01ba\u01b8\u01bd\u01cf\u01cb\u01cb\u01cf\u01a6\u01a7",
                                (byte) 106, 65);
                        encryptedStrings[4] = StringDecoder7.F("\u0575\u055a\u057f\u057e\u0576\u0577\u0592\u0570\u0579\u0565\u05a3\u056e",
                                (byte) 106, 70);
                        encryptedStrings[5] = StringDecoder7.E("\u056e\u055e\u058c\u0598\u058e\u057f\u0593\u05a5\u0562\u0562\u0591\u0584\u0598\u0580\u05a5\u05a9\u058e\u056b\u057b\u058f\u0591\u05ae\u0591\u058d\u0590\u05ab\u0570\u05a9\u0574\u0590\u0591\u0588",
                                (byte) 106, 69);
                        encryptedStrings[6] = StringDecoder7.A("\u019e\u01c1\u018d\u01af\u0190\u01d2\u0190\u01ce\u018d\u01a2\u0195\u01a9\u01ca\u01d1\u01d1\u01cd\u01c4\u0196\u01b5\u01b0\u01d6\u01df\u01a6\u01a7",
                                (byte) 106, 65);
                        encryptedStrings[7] = StringDecoder7.B("\u01a2\u0187\u01ac\u01ab\u01a3\u01a4\u01bf\u019d\u01a6\u0192\u01d0\u019b",
                                (byte) 106, 66);
                        encryptedStrings[8] = StringDecoder7.F("\u0598\u0596\u055a\u057c\u0591\u0556\u05a2\u0572\u05a4\u0596\u05a9\u059e\u058b\u05a7\u055f\u058d\u058b\u0590\u05a2\u059e\u059e\u05a2\u0579\u057a",
                                (byte) 106, 70);
                        encryptedStrings[9] = StringDecoder7.D("\u053e\u0561\u052d\u054f\u0530\u0572\u0530\u056e\u052d\u0542\u0535\u0549\u056a\u0571\u0571\u056d\u0564\u0536\u0555\u0550\u0576\u057f\u0546\u0547",
                                (byte) 106, 68);
                        encryptedStrings[10] = StringDecoder7.B("\u019e\u01c1\u018d\u01af\u0190\u01d2\u0190\u01ce\u018d\u01a2\u0195\u01a9\u01ca\u01d1\u01d1\u01cd\u01c4\u0196\u01b5\u01b0\u01d6\u01df\u01a6\u01a7",
                                (byte) 106, 66);
                        encryptedStrings[11] = StringDecoder7.C("\u053e\u0561\u052d\u054f\u0530\u0572\u0530\u056e\u052d\u0542\u0535\u0549\u056a\u0571\u0571\u056d\u0564\u0536\u0555\u0550\u0576\u057f\u0546\u0547",
                                (byte) 106, 67);
                        encryptedStrings[12] = StringDecoder7.D("\u053e\u0561\u052d\u054f\u0530\u0572\u0530\u056e\u052d\u0542\u0535\u0549\u056a\u0571\u0571\u056d\u0564\u0536\u0555\u0550\u0576\u057f\u0546\u0547",
                                (byte) 106, 68);
                        encryptedStrings[13] = StringDecoder7.F("\u0571\u0594\u0560\u0582\u0563\u05a5\u0563\u05a1\u0560\u0575\u0568\u057c\u059d\u05a4\u05a4\u05a0\u0597\u0569\u0588\u0583\u05a9\u05b2\u0579\u057a",
                                (byte) 106, 70);
                        encryptedStrings[14] = StringDecoder7.A("\u019e\u01c1\u018d\u01af\u0190\u01d2\u0190\u01ce\u018d\u01a2\u0195\u01a9\u01ca\u01d1\u01d1\u01cd\u01c4\u0196\u01b5\u01b0\u01d6\u01df\u01a6\u01a7",
                                (byte) 106, 65);
                        encryptedStrings[15] = StringDecoder7.B("\u0195\u01bf\u0180\u019a\u01cf\u01bd\u01c1\u01bf\u01a9\u01c2\u01cc\u019b",
                                (byte) 106, 66);
                        encryptedStrings[16] = StringDecoder7.F("\u0575\u055a\u057f\u057e\u0576\u0577\u0592\u0570\u0579\u0565\u05a3\u056e",
                                (byte) 106, 70);
                        encryptedStrings[17] = StringDecoder7.C("\u0536\u0548\u056b\u0540\u053d\u055b\u053f\u054a\u0555\u054a\u054e\u053b",
                                (byte) 106, 67);
                        encryptedStrings[18] = StringDecoder7.E("\u059e\u057e\u0574\u0562\u055b\u05a3\u0578\u055f\u0591\u0565\u0560\u056a\u0587\u056a\u057d\u0577\u0580\u0569\u05a3\u0592\u05a3\u05b2\u0579\u057a",
                                (byte) 106, 69);
                        encryptedStrings[19] = StringDecoder7.F("\u057f\u0556\u0596\u0559\u05a0\u0584\u0564\u0587\u057a\u0585\u0565\u05a0\u059a\u0596\u05aa\u059a\u05a1\u05a6\u056f\u058e\u0584\u0572\u0582\u05a5\u0586\u05b3\u058f\u05a2\u0598\u057a\u05be\u05bb\u05a9\u0588\u057f\u05b3\u05b9\u0599\u0597\u0581\u05a8\u05bb\u05ca\u0582\u05b9\u0596\u05c7\u05cb\u05c8\u05a2\u058a\u0592\u05b1\u05d2\u0599\u059a",
                                (byte) 106, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u053e\u0561\u052d\u054f\u0530\u0572\u0530\u056e\u052d\u0542\u0528\u0532\u0571\u0577\u056c\u054a\u053a\u0572\u054c\u0549\u053f\u0559\u0546\u0547",
                                (byte) 106, 67);
                        encryptedStrings[1] = StringDecoder7.F("\u0587\u0595\u057c\u055b\u059d\u0573\u0580\u0566\u0562\u0586\u057f\u05ab\u0587\u0582\u058b\u0589\u056e\u05a4\u05aa\u058e\u057c\u05a2\u0579\u057a",
                                (byte) 106, 70);
                        encryptedStrings[2] = StringDecoder7.C("\u0565\u0563\u0527\u0549\u055e\u0523\u056f\u053f\u0571\u0563\u0577\u0555\u056c\u0536\u0576\u054d\u055a\u0546\u0571\u0531\u055f\u057f\u0546\u0547",
                                (byte) 106, 67);
                        encryptedStrings[3] = StringDecoder7.A("\u01c5\u01c3\u0187\u01a9\u01be\u0183\u01cf\u019f\u01d1\u01c3\u01d7\u01a4\u0193\u0193\u01a2\u01c4\u01c6\u01de\u01db\u01a8\u01e0\u01cf\u01a6\u01a7",
                                (byte) 106, 65);
                        encryptedStrings[4] = StringDecoder7.D("\u0536\u053e\u0538\u055b\u054b\u0539\u053c\u053c\u0534\u0551\u0535\u053b",
                                (byte) 106, 68);
                        encryptedStrings[5] = StringDecoder7.B("\u019b\u018b\u01b9\u01c5\u01bb\u01ac\u01c0\u01d2\u018f\u018f\u01be\u01b1\u01c5\u01ad\u01d2\u01d6\u01bb\u0198\u01a8\u01bc\u01be\u01dc\u01af\u01b6\u01c1\u01de\u01b9\u01e5\u01e8\u01a1\u01bc\u01df\u01ed\u01cc\u01eb\u01ee\u01f1\u01be\u01ed\u01d0\u01cb\u01b5\u01e8\u01bb",
                                (byte) 106, 66);
                        encryptedStrings[6] = StringDecoder7.D("\u053e\u0561\u052d\u054f\u0530\u0572\u0530\u056e\u052d\u0542\u052c\u0565\u0562\u0536\u0545\u0555\u057c\u0559\u0574\u0539\u0574\u0559\u0546\u0547",
                                (byte) 106, 68);
                        encryptedStrings[7] = StringDecoder7.E("\u0597\u0577\u059d\u058a\u05a1\u057b\u0564\u0579\u0562\u0571\u0566\u0587\u05aa\u0583\u0599\u056b\u0598\u0584\u05a6\u0581\u0573\u05a2\u0579\u057a",
                                (byte) 106, 69);
                        encryptedStrings[8] = StringDecoder7.A("\u01c5\u01c3\u0187\u01a9\u01be\u0183\u01cf\u019f\u01d1\u01c3\u01d4\u01a8\u01c4\u01b4\u01d4\u01b3\u01bc\u01ad\u0199\u01aa\u01c1\u01b9\u01a6\u01a7",
                                (byte) 106, 65);
                        encryptedStrings[9] = StringDecoder7.A("\u019e\u01c1\u018d\u01af\u0190\u01d2\u0190\u01ce\u018d\u01a2\u0188\u01a0\u018e\u01a9\u019a\u0197\u019b\u01cd\u01ba\u019a\u01c9\u01b9\u01a6\u01a7",
                                (byte) 106, 65);
                        encryptedStrings[10] = StringDecoder7.C("\u053e\u0561\u052d\u054f\u0530\u0572\u0530\u056e\u052d\u0542\u0535\u056c\u0546\u0542\u0552\u0564\u0544\u056a\u0566\u0555\u053b\u057f\u0546\u0547",
                                (byte) 106, 67);
                        encryptedStrings[11] = StringDecoder7.B("\u019e\u01c1\u018d\u01af\u0190\u01d2\u0190\u01ce\u018d\u01a2\u0196\u01ca\u01a8\u01cb\u01d4\u01aa\u01cf\u01aa\u01de\u01df\u01d6\u01b9\u01a6\u01a7",
                                (byte) 106, 66);
                        encryptedStrings[12] = StringDecoder7.D("\u053e\u0561\u052d\u054f\u0530\u0572\u0530\u056e\u052d\u0542\u0536\u0537\u0562\u0578\u0563\u0549\u0545\u0547\u0535\u056c\u0579\u057f\u0546\u0547",
                                (byte) 106, 68);
                        encryptedStrings[13] = StringDecoder7.F("\u0571\u0594\u0560\u0582\u0563\u05a5\u0563\u05a1\u0560\u0575\u0569\u0573\u05a2\u05a8\u0586\u059c\u05aa\u057a\u05b2\u05ad\u05aa\u058c\u0579\u057a",
                                (byte) 106, 70);
                        encryptedStrings[14] = StringDecoder7.E("\u0571\u0594\u0560\u0582\u0563\u05a5\u0563\u05a1\u0560\u0575\u055b\u058a\u0596\u0581\u05a5\u05a2\u0584\u05a3\u059e\u0593\u058d\u05b2\u0579\u057a",
                                (byte) 106, 69);
                        encryptedStrings[15] = StringDecoder7.A("\u01c5\u01c7\u019f\u0187\u01ae\u01be\u018f\u0189\u019c\u01c2\u01c4\u019b",
                                (byte) 106, 65);
                        encryptedStrings[16] = StringDecoder7.D("\u0547\u055c\u0536\u0561\u053c\u053e\u0524\u0548\u056f\u0548\u056f\u0535\u0572\u054d\u0537\u0570\u056d\u0535\u053b\u0531\u0539\u056f\u0546\u0547",
                                (byte) 106, 68);
                        encryptedStrings[17] = StringDecoder7.F("\u055b\u058e\u059a\u055c\u057e\u0598\u059b\u0580\u057e\u0597\u0589\u0585\u058b\u059d\u0599\u0597\u05af\u05ac\u05b1\u056b\u05a8\u057c\u0579\u057a",
                                (byte) 106, 70);
                        encryptedStrings[18] = StringDecoder7.A("\u01cb\u01ab\u01a1\u018f\u0188\u01d0\u01a5\u018c\u01be\u0192\u0190\u01c6\u0195\u01ce\u01cb\u018d\u0199\u01c8\u01cd\u01af\u01c1\u01cf\u01a6\u01a7",
                                (byte) 106, 65);
                        encryptedStrings[19] = StringDecoder7.F("\u057f\u0556\u0596\u0559\u05a0\u0584\u0564\u0587\u057a\u0585\u0565\u05a0\u059a\u0596\u05aa\u059a\u05a1\u05a6\u056f\u058e\u0584\u0572\u0582\u05a5\u0586\u05b3\u058f\u05a2\u0598\u057a\u05be\u05bb\u05a9\u0588\u057f\u05b3\u05b9\u0599\u0597\u0581\u05a8\u05bb\u05ca\u0595\u059a\u0599\u0597\u05c7\u05c6\u05c3\u05c7\u05a5\u058b\u059c\u0599\u059a",
                                (byte) 106, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u059e\u0559\u0569\u057e\u057d\u055a\u056d\u0591\u055e\u059e\u059d\u05a4\u0597\u05a7\u059f\u0596\u05a4\u0566\u0599\u059f\u0594\u0581\u05b0\u059f\u05a4\u0591\u05ae\u05aa\u0574\u05b4\u0577\u057b",
                                (byte) 106, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u01a7\u01a6\u019a\u01c4\u01cc\u01c0\u01c1\u01d4\u01a6\u01d4\u01d4\u01a3\u01c0\u01b5\u01c6\u01b4\u01af\u01b5\u01a6\u01d3\u01d9\u01b9\u01a6\u01a7",
                                (byte) 106, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the string sites: links each one to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ExpiringJsonCache.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u041f\u0441\u0443\u0423\u0447\u0466\u045e\u0474\u0460\u042f\u046d\u0463\u0471\u046b\u0434\u0459\u047b\u047a\u0472\u0478\u0472\u0447",
                    (byte) 22, 67), ExpiringJsonCache.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u045a\u0467\u0466\u0429\u0469\u0465\u0460\u0469\u0474\u0463\u0430\u046e\u0472\u046b\u046e\u0474\u0436\u07cb\u07a4\u07d3\u079f\u07cc\u07c9\u07c0\u07ce\u07d2\u044b",
                    (byte) 22, 67) + name
                    + StringDecoder7.A("\u00e5", (byte) 22, 65)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index of the encrypted table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x6eL ^ 0x7751e02710c9d57cL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (47 + 21), (byte) (49 + 20),
                        (byte) (23 + 60), (byte) (17 + 30), (byte) (19 + 48), 66, (byte) (21 + 46), (byte) (9 + 38),
                        (byte) (38 + 42), (byte) (14 + 61), (byte) (65 + 2), (byte) (47 + 36), (byte) (52 + 1),
                        (byte) (60 + 20), (byte) (72 + 25), (byte) (9 + 91), (byte) (95 + 5), 105, (byte) (39 + 71),
                        (byte) (3 + 100)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (56 + 13), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u019a\u01a7\u01a6\u0169\u01a9\u01a5\u01a0\u01a9\u01b4\u01a3\u0170\u01ae\u01b2\u01ab\u01ae\u01b4\u0176\u050b\u04e4\u0513\u04df\u050c\u0509\u0500\u050e\u0512",
                        (byte) 92, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (derivedKey << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        Linkage cached = Linkage.cells.get(1);
        if (cached == null) {
            try {
                cached = Linkage.store(1, MethodHandles.lookup()
                        .findStatic(ExpiringJsonCache.class, "c", bootstrapType()), null);
            } catch (final ReflectiveOperationException e) {
                cached = Linkage.store(1, null, Linkage.toLinkageError(e));
            } catch (final LinkageError e) {
                cached = Linkage.store(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite0(final int index, final long key) {
        Linkage site = Linkage.cells.get(0);
        if (site == null) {
            try {
                site = Linkage.store(0, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String stringSite1(final int index, final long key) {
        Linkage site = Linkage.cells.get(2);
        if (site == null) {
            try {
                site = Linkage.store(2, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String stringSite2(final int index, final long key) {
        Linkage site = Linkage.cells.get(3);
        if (site == null) {
            try {
                site = Linkage.store(3, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String stringSite3(final int index, final long key) {
        Linkage site = Linkage.cells.get(4);
        if (site == null) {
            try {
                site = Linkage.store(4, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String stringSite4(final int index, final long key) {
        Linkage site = Linkage.cells.get(5);
        if (site == null) {
            try {
                site = Linkage.store(5, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String stringSite5(final int index, final long key) {
        Linkage site = Linkage.cells.get(6);
        if (site == null) {
            try {
                site = Linkage.store(6, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String stringSite6(final int index, final long key) {
        Linkage site = Linkage.cells.get(7);
        if (site == null) {
            try {
                site = Linkage.store(7, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String stringSite7(final int index, final long key) {
        Linkage site = Linkage.cells.get(8);
        if (site == null) {
            try {
                site = Linkage.store(8, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String stringSite8(final int index, final long key) {
        Linkage site = Linkage.cells.get(9);
        if (site == null) {
            try {
                site = Linkage.store(9, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String stringSite9(final int index, final long key) {
        Linkage site = Linkage.cells.get(10);
        if (site == null) {
            try {
                site = Linkage.store(10, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String stringSite10(final int index, final long key) {
        Linkage site = Linkage.cells.get(11);
        if (site == null) {
            try {
                site = Linkage.store(11, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String stringSite11(final int index, final long key) {
        Linkage site = Linkage.cells.get(12);
        if (site == null) {
            try {
                site = Linkage.store(12, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String stringSite12(final int index, final long key) {
        Linkage site = Linkage.cells.get(13);
        if (site == null) {
            try {
                site = Linkage.store(13, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String stringSite13(final int index, final long key) {
        Linkage site = Linkage.cells.get(14);
        if (site == null) {
            try {
                site = Linkage.store(14, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String stringSite14(final int index, final long key) {
        Linkage site = Linkage.cells.get(15);
        if (site == null) {
            try {
                site = Linkage.store(15, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String stringSite15(final int index, final long key) {
        Linkage site = Linkage.cells.get(16);
        if (site == null) {
            try {
                site = Linkage.store(16, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String stringSite16(final int index, final long key) {
        Linkage site = Linkage.cells.get(17);
        if (site == null) {
            try {
                site = Linkage.store(17, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String stringSite17(final int index, final long key) {
        Linkage site = Linkage.cells.get(18);
        if (site == null) {
            try {
                site = Linkage.store(18, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String stringSite18(final int index, final long key) {
        Linkage site = Linkage.cells.get(19);
        if (site == null) {
            try {
                site = Linkage.store(19, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String stringSite19(final int index, final long key) {
        Linkage site = Linkage.cells.get(20);
        if (site == null) {
            try {
                site = Linkage.store(20, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (final LinkageError e) {
                site = Linkage.store(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(21);

        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage store(final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object createSite(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Class<?> type = (Class<?>) args[2];
                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError fallback = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                fallback = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                fallback = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                fallback = new NoSuchFieldError(e.getMessage());
            }
            fallback.initCause(e.getCause() == null ? e : e.getCause());
            return fallback;
        }

        static <T extends Throwable> RuntimeException passThrough(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
