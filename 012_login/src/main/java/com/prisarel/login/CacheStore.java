package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.OpenOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CacheStore {

    private static int msgCode = Integer.reverse(0);
    private static long msgSeedB;
    private static long seedD;
    private static int defaultFlag;
    private static int trueValue;
    private static int trueFlag;
    private static int falseFlag;
    private static int boolTrueByte;
    private static int boolFalseByte;
    private static int keyIndex;
    private static int keyLength;
    private static int keyArrayIndex;
    private static int nullMsgCode;
    private static long nullMsgSeed;
    private static int openOptionsCount;
    private static int textCode3;
    private static long seedR;
    private static long seedS;
    private static int textCode4;
    private static long seedU;
    private static long seedV;
    private static int textCode5;
    private static int hashKey;
    private static long seedY;
    private static int labelSuffix;
    private static int loopStart;
    private static int zeroIdxB;
    private static int zeroIdxC;
    private static int zeroIdxD;
    private static int zeroIdxE;
    private static int suffixCode;
    private static long suffixSeed;
    private static int textCode7;
    private static long seedI;
    private static long seedJ;
    private static int replaceFrom;
    private static int replaceTo;
    private static int ioCode;
    private static long ioSeedN;
    private static int ioSuffixCode;
    private static long ioSeedP;
    private static long ioSeedQ;
    private static int emptyArgCount;
    private static int writeOptionCount;
    private static int headerVersion;
    private static int zeroIdxU;
    private static int zeroIdxV;
    private static int zeroIdxW;
    private static int zeroIdxX;
    private static int saveMsgCode;
    private static int allOnes;
    private static long textSeedBa;
    private static int sizeCode;
    private static long sizeSeedC;
    private static long sizeSeedD;
    private static int stringCount;
    private static int encodedCount;
    private static int zeroBase;

    /**
     * decodedStrings caches the results of a by index. Every index passed to a must be below both
     * array lengths.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    private static long seedC;

    private static final int zeroValue;

    static {
        msgSeedB = Long.reverse(8033534360754995564L);
        seedD = Long.reverse(-7782220156096217088L);
        defaultFlag = Integer.reverse(0);
        trueValue = 4194304 >>> 246 | 4194304 << -246;
        trueFlag = Integer.reverse(Integer.MIN_VALUE);
        falseFlag = (0 >>> 33 | 0 << ~33 + 1) & ~0;
        boolTrueByte = 33554432 >>> 57 | 33554432 << ~57 + 1;
        boolFalseByte = Integer.reverse(0);
        keyIndex = (0 >>> 134 | 0 << -134) & ~0;
        keyLength = Integer.reverse(Integer.MIN_VALUE);
        keyArrayIndex = Integer.reverse(0);
        nullMsgCode = Integer.reverse(Integer.MIN_VALUE);
        nullMsgSeed = Long.reverse(-325146547644645012L);
        openOptionsCount = Integer.reverse(0);
        textCode3 = 524288 >>> 50 | 524288 << ~50 + 1;
        seedR = Long.reverse(8033534360754995564L);
        seedS = Long.reverse(-7782220156096217088L);
        textCode4 = 48 >>> 68 | 48 << ~68 + 1;
        seedU = Long.reverse(8033534360754995564L);
        seedV = Long.reverse(-7782220156096217088L);
        textCode5 = Integer.reverse(536870912);
        hashKey = -1 >>> 52 | -1 << -52;
        seedY = Long.reverse(-325146547644645012L);
        labelSuffix = (0 >>> 147 | 0 << ~147 + 1) & ~0;
        loopStart = Integer.reverse(0);
        zeroIdxB = (0 >>> 97 | 0 << ~97 + 1) & ~0;
        zeroIdxC = Integer.reverse(0);
        zeroIdxD = (0 >>> 107 | 0 << ~107 + 1) & ~0;
        zeroIdxE = Integer.reverse(0);
        suffixCode = (5 >>> 160 | 5 << ~160 + 1) & ~0;
        suffixSeed = Long.reverse(-325146547644645012L);
        textCode7 = Integer.reverse(1610612736);
        seedI = Long.reverse(8033534360754995564L);
        seedJ = Long.reverse(-7782220156096217088L);
        replaceFrom = (950272 >>> 206 | 950272 << -206) & ~0;
        replaceTo = Integer.reverse(1946157056);
        ioCode = Integer.reverse(-536870912);
        ioSeedN = Long.reverse(-325146547644645012L);
        ioSuffixCode = (2097152 >>> 82 | 2097152 << -82) & ~0;
        ioSeedP = Long.reverse(8033534360754995564L);
        ioSeedQ = Long.reverse(-7782220156096217088L);
        emptyArgCount = (0 >>> 150 | 0 << -150) & ~0;
        writeOptionCount = Integer.reverse(0);
        headerVersion = 0 >>> 88 | 0 << -88;
        zeroIdxU = (0 >>> 173 | 0 << -173) & ~0;
        zeroIdxV = (0 >>> 6 | 0 << -6) & ~0;
        zeroIdxW = (0 >>> 200 | 0 << ~200 + 1) & ~0;
        zeroIdxX = Integer.reverse(0);
        saveMsgCode = Integer.reverse(-1879048192);
        allOnes = Integer.reverse(-1);
        textSeedBa = Long.reverse(-325146547644645012L);
        sizeCode = (20971520 >>> 213 | 20971520 << ~213 + 1) & ~0;
        sizeSeedC = Long.reverse(8033534360754995564L);
        sizeSeedD = Long.reverse(-7782220156096217088L);
        stringCount = Integer.reverse(-805306368);
        encodedCount = Integer.reverse(-805306368);
        zeroBase = (0 >>> 108 | 0 << -108) & ~0;
        // Both arrays must be sized before initStrings fills encodedStrings. A failure in
        // initStrings therefore fails class initialization.
        decodedStrings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        initStrings();
        zeroValue = zeroBase;
    }

    /**
     * Arrays are stored and returned by reference, never copied by this class. A caller that
     * changes an array passed to put, or one returned by getBytes, changes the stored value.
     */
    private final Map<String, byte[]> entries = new HashMap<>();

    private final String cacheName;
    private final File file;

    /**
     * Stores a new array of length keyLength with b at keyArrayIndex. getByte reads index
     * keyIndex, so those two indexes must match for the byte to round-trip.
     */
    public synchronized CacheStore putByte(String key, byte b) {
        byte[] bytes = new byte[keyLength];
        bytes[keyArrayIndex] = b;
        return put(key, bytes);
    }

    @Nullable
    public synchronized String getString(String key, String def) {
        byte[] bytes = getBytes(key);
        // Bytes are decoded as UTF-8, and malformed sequences become replacement characters rather
        // than throwing. Null is returned only when the key is absent and def is null.
        return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : def;
    }

    public synchronized boolean containsKey(String key) {
        return entries.containsKey(key);
    }

    @Nullable
    public synchronized String getString(String key) {
        return getString(key, null);
    }

    public synchronized CacheStore remove(String key) {
        entries.remove(key);
        return this;
    }

    /**
     * Null values are rejected because save writes value.length for every entry. A null key passes
     * this check, but save fails on it later, since writeUTF cannot write null.
     */
    public synchronized CacheStore put(String key, byte[] value) {
        if (value == null) {
            throw new IllegalArgumentException(text0(nullMsgCode, nullMsgSeed));
        }
        entries.put(key, value);
        return this;
    }

    public synchronized CacheStore put(String key, Consumer<DataOutputWriter> consumer) {
        return put(key, EmbeddedResources.writeBytes(consumer));
    }

    public synchronized CacheStore putBoolean(String key, boolean value) {
        return putByte(key, (byte) (value ? boolTrueByte : boolFalseByte));
    }

    public synchronized Byte getByte(String key, @Nullable Byte def) {
        byte[] bytes = getBytes(key);
        // A present key with a zero-length value reads as def, just like an absent key.
        return bytes != null && bytes.length > 0 ? Byte.valueOf(bytes[keyIndex]) : def;
    }

    /**
     * Loading happens inside the constructor, so an unsupported file version throws from here.
     */
    public CacheStore(String cacheName, File file) {
        this.cacheName = cacheName;
        this.file = file;
        load();
    }

    /**
     * Writes the whole map as one int header, one int entry count, then for each entry a
     * modified-UTF-8 key, an int length and the raw bytes. For example, one key "ab" mapped to two
     * bytes takes 4 + 4 + (2 + 2) + 4 + 2 = 18 bytes. HashMap order is arbitrary, so entry order
     * in the file varies, and load does not depend on it.
     */
    public synchronized void save() {
        try {
            FileUtils.createFileIfMissing(file);
            try (BufferedOutputStream output = FileUtils.openBufferedOutput(file, new OpenOption[writeOptionCount]);
                 DataOutputStream stream = new DataOutputStream(output)) {
                stream.writeInt(headerVersion); // version
                stream.writeInt(entries.size());
                for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                    stream.writeUTF(entry.getKey());
                    byte[] value = entry.getValue();
                    stream.writeInt(value.length);
                    stream.write(value);
                }
                stream.flush();
            }
        } catch (IOException e) {
            // Any IOException surfaces as an unchecked RuntimeException carrying the file. This
            // includes a key whose encoded form exceeds the 65535-byte writeUTF limit.
            throw new RuntimeException(text1(saveMsgCode & allOnes, textSeedBa) + file + text2(sizeCode, sizeSeedC ^ sizeSeedD), e);
        }
    }

    /**
     * Only a stored byte equal to trueValue takes the first branch. Every other byte, including
     * one written by putByte with any other value, takes the second. putBoolean writes
     * boolTrueByte, so a stored true reads back correctly only while boolTrueByte equals
     * trueValue. An absent key or an empty value returns def.
     */
    public synchronized boolean getBoolean(String key, boolean def) {
        Byte value = getByte(key);
        if (value != null) {
            return value == trueValue ? (trueFlag & 1) != 0 : (falseFlag & 1) != 0;
        } else {
            return def;
        }
    }

    // Resolved through the call sites built by c(); looked up by the name "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long logicalSeed = seed ^ 0x29L ^ 0xe095213b3dce06f3L;
        // The cache is filled without locking, so concurrent first calls for one index may each
        // decrypt it. The later write stores the same text as the earlier one.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (5 + 63), (byte) (44 + 25), (byte) (67 + 16),
                        (byte) (28 + 19), (byte) (50 + 17), (byte) (11 + 55), 67, (byte) (41 + 6), (byte) (79 + 1),
                        (byte) (10 + 65), (byte) (60 + 7), (byte) (62 + 21), (byte) (16 + 37), (byte) (35 + 45),
                        (byte) (24 + 73), (byte) (2 + 98), (byte) (97 + 3), (byte) (69 + 36), (byte) (38 + 72), 103},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (59 + 10), (byte) (19 + 64)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u011e\u012b\u012a\u00ed\u012d\u0129\u0124\u012d\u0138\u0127\u00f4\u0132\u0136\u012f\u0132\u0138\u00fa\u048b\u0482\u0474\u0490\u0463\u0499\u049b\u0466\u0492\u0488\u046a\u0490",
                        (byte) 30, 65));
            }
            // The eight key bytes are the bytes of logicalSeed, most significant first. For
            // example, 0x0102030405060708 gives 01, 02, 03, 04, 05, 06, 07, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (logicalSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (logicalSeed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // An index whose encodedStrings slot is still null makes the Base64 decode throw
            // NullPointerException.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public synchronized void load() {
        try {
            entries.clear();
            if (file.exists()) {
                try (BufferedInputStream input = FileUtils.openBufferedInput(file, new OpenOption[openOptionsCount]);
                     DataInputStream stream = new DataInputStream(input)) {
                    int version = stream.readInt();
                    // Only a version above zero is rejected, so any header of zero or below is
                    // read with this layout. The UnsupportedOperationException is not caught here,
                    // so it reaches the constructor's caller.
                    if (version > 0) {
                        throw new UnsupportedOperationException(text3(textCode3, seedR ^ seedS) + file + text4(textCode4, seedU ^ seedV) + version + text5(textCode5 & hashKey, seedY) + labelSuffix);
                    }
                    int size = stream.readInt();
                    // A negative count reads no entries. A duplicate key in the file keeps the
                    // later value.
                    for (int i = loopStart; i < size; i++) {
                        final String key = stream.readUTF();
                        // A negative length read here throws NegativeArraySizeException, which is
                        // not an IOException and so is not logged below. A truncated file ends in
                        // EOFException, which is logged, and the map keeps the entries read before
                        // the failure.
                        final byte[] value = new byte[stream.readInt()];
                        stream.readFully(value);
                        entries.put(key, value);
                    }
                }
            } else {
                // migrar para a nova versão do cache
                File oldFile = new File(file.getParentFile(), cacheName.toLowerCase(Locale.ENGLISH) + text6(suffixCode, suffixSeed));
                // Migration runs only when the new file is missing. The old name is lowercased
                // with Locale.ENGLISH, so the lookup does not change with the default locale. If
                // file has no parent, new File(null, name) resolves like a plain relative name.
                if (oldFile.exists()) {
                    CacheFile old = new CacheFile(oldFile);
                    for (String key : old.getKeys(text7(textCode7, seedI ^ seedJ))) {
                        // Null or empty keys and null values from the old file are skipped. Empty
                        // values are stored as zero-length arrays without decoding.
                        if (key == null || key.isEmpty()) continue;
                        String value = old.getString(key);
                        if (value == null) continue;
                        if (!value.isEmpty()) {
                            value = StringDecryptor.decodeString(value);
                        }
                        entries.put(key.replace((char) replaceFrom, (char) replaceTo), value.getBytes(StandardCharsets.UTF_8));
                    }
                    // The new file is written before the old one is deleted, so a save that throws
                    // leaves the old file for the next attempt. save takes the same monitor, which
                    // is reentrant, so calling it from load is allowed.
                    save();
                    // When the delete fails, deleteOnExit makes a second attempt at JVM shutdown.
                    // Until then the new file exists, so migration will not run again.
                    if (!oldFile.delete()) {
                        oldFile.deleteOnExit();
                    }
                }
            }
        } catch (IOException e) {
            // I/O failures are only logged, so the instance stays usable with whatever entries
            // were loaded.
            Logger2.error(text8(ioCode, ioSeedN) + file + text9(ioSuffixCode, ioSeedP ^ ioSeedQ), e, new Object[emptyArgCount]);
        }
    }

    /**
     * An empty string is stored as a zero-length array. getString returns it as "", while getByte
     * and getBoolean treat it as absent.
     */
    public synchronized CacheStore put(String key, String value) {
        if (value == null) {
            throw new IllegalArgumentException(text10(msgCode, msgSeedB ^ seedD));
        }
        return put(key, value.getBytes(StandardCharsets.UTF_8));
    }

    private static void initStrings() {
        try {
            seedC = 3927787449741950710L;
            long logicalSeed = seedC ^ 0xE095213B3DCE06F3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (4 + 64), (byte) (31 + 38),
                    (byte) (54 + 29), (byte) (46 + 1), (byte) (42 + 25), 66, (byte) (53 + 14), (byte) (39 + 8),
                    (byte) (32 + 48), (byte) (8 + 67), (byte) (38 + 29), (byte) (81 + 2), (byte) (43 + 10), 80,
                    (byte) (69 + 28), (byte) (2 + 98), (byte) (39 + 61), (byte) (35 + 70), (byte) (13 + 97),
                    (byte) (32 + 71)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (10 + 59),
                    (byte) (68 + 15)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (logicalSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (logicalSeed << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("\u0147\u0155\u013d\u013d\u0138\u0167\u012c\u015c\u014f\u0167\u0163\u0167\u0173\u016b\u0153\u014a\u0153\u015f\u014f\u0153\u014b\u0134\u0135\u0179\u0179\u017e\u0169\u015a\u016b\u0152\u0152\u015e", (byte) 55, 66);
                        encodedStrings[1] = StringDecoder7.F("\u054d\u055b\u0543\u0543\u053e\u056d\u0532\u0562\u0555\u056d\u0569\u056d\u0579\u0571\u0559\u0550\u0559\u0565\u0555\u0559\u0551\u053a\u053b\u057f\u057f\u0584\u056f\u0560\u0571\u0558\u0558\u0564", (byte) 55, 70);
                        encodedStrings[2] = StringDecoder7.E("\u053a\u055c\u0565\u054b\u054e\u054d\u0547\u055b\u052d\u0527\u056c\u0543\u0579\u054b\u054b\u056c\u0551\u0579\u0570\u0577\u056f\u0559\u0546\u0547", (byte) 55, 69);
                        encodedStrings[3] = StringDecoder7.F("\u0534\u0563\u0560\u0562\u054b\u0542\u0553\u053b\u0541\u055e\u0535\u0549\u0573\u0558\u0530\u0578\u054d\u0534\u0559\u0531\u0569\u0562\u0563\u0553\u0554\u0572\u0544\u057f\u0566\u055b\u0543\u0568\u0589\u0560\u056a\u0562\u054b\u055f\u055a\u054b\u0590\u0567\u0587\u0575\u0575\u0589\u0563\u0573\u0594\u0579\u056f\u0572\u055f\u0579\u05a1\u0590\u0564\u056e\u0591\u059a\u0586\u05a5\u0582\u059a", (byte) 55, 70);
                        encodedStrings[4] = StringDecoder7.C("\u048d\u04b2\u04c3\u048f\u04cd\u04d2\u0494\u0494\u04dc\u04b2\u04a9\u04a2", (byte) 55, 67);
                        encodedStrings[5] = StringDecoder7.B("\u013c\u0139\u0142\u0166\u014b\u0137\u0165\u012d\u012d\u012d\u0166\u0135", (byte) 55, 66);
                        encodedStrings[6] = StringDecoder7.D("\u04c1\u04d4\u04ad\u04b4\u04ae\u04a9\u0496\u04a4\u04cb\u04d4\u04bd\u04a2", (byte) 55, 68);
                        encodedStrings[7] = StringDecoder7.C("\u04a1\u04c3\u04cc\u04b2\u04b5\u04b4\u04ae\u04c2\u0494\u048e\u04d5\u04b0\u04d3\u04c1\u04c9\u049e\u04d5\u04c1\u04bf\u04d8\u04c1\u04e6\u04ad\u04ae", (byte) 55, 67);
                        encodedStrings[8] = StringDecoder7.B("\u0146\u011e\u015b\u0146\u0127\u0166\u0155\u013c\u013d\u0126\u0138\u0135", (byte) 55, 66);
                        encodedStrings[9] = StringDecoder7.D("\u04a1\u04c3\u04cc\u04b2\u04b5\u04b4\u04ae\u04c2\u0494\u048e\u04d6\u04d3\u04ce\u04ab\u04b8\u04ab\u04bb\u04a2\u04d1\u04d5\u04b3\u04c0\u04ad\u04ae", (byte) 55, 68);
                        encodedStrings[10] = StringDecoder7.A("\u0146\u011e\u015b\u0146\u0127\u0166\u0155\u013c\u013d\u0126\u0138\u0135", (byte) 55, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("\u054d\u055b\u0543\u0543\u053e\u056d\u0532\u0562\u0555\u056d\u0569\u056d\u0579\u0571\u0559\u0550\u0559\u0565\u0555\u0559\u0551\u053a\u053d\u0562\u057f\u0566\u0555\u0588\u0583\u055c\u057a\u0576\u0589\u0548\u058b\u0558\u0581\u0580\u0583\u058a\u054d\u058c\u0562\u055b", (byte) 55, 70);
                        encodedStrings[1] = StringDecoder7.C("\u04b4\u04c2\u04aa\u04aa\u04a5\u04d4\u0499\u04c9\u04bc\u04d4\u04d0\u04d4\u04e0\u04d8\u04c0\u04b7\u04c0\u04cc\u04bc\u04c0\u04b8\u04e9\u04d9\u04b6\u04bb\u04ea\u04e4\u04e1\u04db\u04a6\u04be\u04c0\u04aa\u04de\u04e3\u04d7\u04f7\u04b5\u04cf\u04e9\u04f1\u04e7\u04dd\u04c2", (byte) 55, 67);
                        encodedStrings[2] = StringDecoder7.F("\u053a\u055c\u0565\u054b\u054e\u054d\u0547\u055b\u052d\u0527\u056e\u0564\u0574\u0562\u057b\u0543\u0546\u0578\u055f\u056d\u054d\u0582\u053a\u055e\u057a\u0572\u0570\u0576\u0559\u0567\u0565\u0559", (byte) 55, 70);
                        encodedStrings[3] = StringDecoder7.C("\u049b\u04ca\u04c7\u04c9\u04b2\u04a9\u04ba\u04a2\u04a8\u04c5\u049c\u04b0\u04da\u04bf\u0497\u04df\u04b4\u049b\u04c0\u0498\u04d0\u04c9\u04ca\u04ba\u04bb\u04d9\u04ab\u04e6\u04cd\u04c2\u04aa\u04cf\u04f0\u04c7\u04d1\u04c9\u04b2\u04c6\u04c1\u04b2\u04f7\u04ce\u04ee\u04dc\u04dc\u04f0\u04ca\u04da\u04fb\u04e0\u04d6\u04d9\u04c6\u04e6\u04e1\u0504\u04e4\u04fb\u04ea\u04e0\u04fd\u0503\u04ff\u0506\u04e7\u0510\u04e7\u0504\u04f1\u050e\u04e5\u04e4\u04f8\u04e6\u04dc\u04e2", (byte) 55, 67);
                        encodedStrings[4] = StringDecoder7.B("\u0140\u0135\u0168\u014a\u0136\u0166\u0137\u015c\u012c\u0127\u0148\u0135", (byte) 55, 66);
                        encodedStrings[5] = StringDecoder7.D("\u04b2\u048a\u04a9\u04a0\u04b3\u04a8\u04cc\u04c6\u04cb\u04c4\u04cb\u04a2", (byte) 55, 68);
                        encodedStrings[6] = StringDecoder7.C("\u04a6\u04b5\u04d4\u04c4\u04b8\u0498\u04ab\u04c5\u04d4\u0499\u04b9\u04a2", (byte) 55, 67);
                        encodedStrings[7] = StringDecoder7.F("\u053a\u055c\u0565\u054b\u054e\u054d\u0547\u055b\u052d\u0527\u056e\u0556\u0571\u0532\u0543\u0566\u0546\u0545\u055b\u055e\u0537\u0552\u0540\u053f\u0563\u0579\u053f\u0588\u0576\u0581\u058a\u057f", (byte) 55, 70);
                        encodedStrings[8] = StringDecoder7.D("\u04c5\u04c7\u04c5\u0495\u0491\u04ae\u04a9\u04a4\u04ce\u0495\u04b5\u04a2", (byte) 55, 68);
                        encodedStrings[9] = StringDecoder7.F("\u053a\u055c\u0565\u054b\u054e\u054d\u0547\u055b\u052d\u0527\u056f\u0545\u0571\u0558\u056e\u0556\u054f\u055e\u056a\u057e\u0554\u0575\u056b\u0558\u056d\u054d\u056f\u0555\u057e\u055d\u0575\u0557", (byte) 55, 70);
                        encodedStrings[10] = StringDecoder7.A("\u0122\u0124\u013b\u0143\u0125\u0147\u014a\u012d\u013d\u0161\u0127\u013d\u014c\u0170\u0143\u0172\u016b\u0166\u016f\u0157\u017b\u0169\u0140\u0141", (byte) 55, 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("\u04c0\u048f\u04a3\u04d6\u04d1\u04b1\u0494\u049a\u04d9\u04c4\u04b2\u04d9\u04d0\u04d0\u04b1\u04d7\u04dd\u04d5\u04a2\u04d3\u04d8\u04d6\u04ad\u04ae", (byte) 55, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("\u04cf\u049c\u04ac\u04cb\u04a3\u04cd\u04d4\u04b7\u04b7\u04bc\u04a6\u04cd\u04c0\u04df\u04ad\u04d5\u049d\u04c1\u04dd\u04c3\u04a1\u04e6\u04ad\u04ae", (byte) 55, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // A checked exception is rethrown unchanged. Because this runs inside the static
            // initializer, the JVM turns any non-Error throwable into ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    /**
     * The erased cast lets a checked throwable leave without being wrapped. This method never
     * returns normally; its return type only allows callers to write "throw rethrow(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    @Nullable
    public synchronized Byte getByte(String key) {
        return getByte(key, (Byte) null);
    }

    @Nullable
    public synchronized byte[] getBytes(String key) {
        return entries.get(key);
    }

    public synchronized boolean getBoolean(String key) {
        return getBoolean(key, defaultFlag != 0);
    }

    // Bootstrap for the message call sites; looked up by the name "c".
    private static Object c(MethodHandles.Lookup bsmLookup, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(bsmLookup.findStatic(CacheStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00fd\u011f\u0121\u0101\u0125\u0144\u013c\u0152\u013e\u010d\u014b\u0141\u014f\u0149\u0112\u0137\u0159\u0158\u0150\u0156\u0150\u0125",
                    (byte) 43, 66), CacheStore.class.getClassLoader()))
                    .asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0138\u0145\u0144\u0107\u0147\u0143\u013e\u0147\u0152\u0141\u010e\u014c\u0150\u0149\u014c\u0152\u0114\u04a5\u049c\u048e\u04aa\u047d\u04b3\u04b5\u0480\u04ac\u04a2\u0484\u04aa\u012c",
                    (byte) 43, 65) + invokedName + StringDecoder7.D("\u0470", (byte) 43, 68)
                    + invokedType.toString(), e);
        }
    }

    /**
     * Links the call site on first use and caches it in slot 0. Each text method owns a distinct
     * slot, and slot 1 holds the bootstrap handle. Sharing a slot would make one method call
     * another method's target. A LinkageError is cached as well, so every later call rethrows it
     * and linking is never retried.
     */
    private static String text0(int code, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to be exactly (int, long) returning String,
            // matching textType. Changing the parameter types or dropping the cast fails with
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The bootstrap handle is resolved once and kept in slot 1. A reflective failure is converted
     * to its LinkageError counterpart before it is cached.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CacheStore.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as text0, on slot 2.
     */
    private static String text1(int code, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String text2(int code, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String text3(int code, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String text4(int code, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String text5(int code, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String text6(int code, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String text7(int code, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String text8(int code, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String text9(int code, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String text10(int code, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, cached per slot.
    private static final class Linkage {
        /**
         * The twelve slots cover indexes 0 to 11; a new text method needs a new slot and a larger
         * array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first value stored in a slot is kept. Racing threads all get that first value,
         * and a later success never replaces a stored error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name and type, so arguments[2] is the expected target type.
         * Errors pass through unchanged, and every other throwable, including the checks here,
         * becomes BootstrapMethodError, as invokedynamic linkage does.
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
         * The bootstrap must take a Lookup first and at least two parameters. Its result is passed
         * through an identity handle for the class in arguments[2], which checks that the result
         * has that type.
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
         * A LinkageError cause is returned as is. Otherwise the later checks take precedence, and
         * IncompatibleClassChangeError is used when no specific type matches. Each new error has
         * no cause yet, so the single initCause call is allowed.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows the target's throwable unchanged, checked or not, in the same way as rethrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
