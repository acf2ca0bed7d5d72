/*
 * Keeps an in-memory map from string keys to byte arrays and mirrors it to a binary file. load
 * reads a version int, an entry count, then each key in modified UTF-8 followed by a
 * length-prefixed byte array; save writes the same layout back. When the binary file is absent,
 * load imports entries from a sibling settings file, saves them and deletes that file. Every
 * public method is synchronized on the instance, and the typed getters and putters all go through
 * getBytes and put. Error texts and the legacy file name and key path come from a static table of
 * encrypted strings, which accessor methods decrypt on first use through lazily linked call sites.
 */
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

public class ByteFileCache {

    /**
     * Lowercased in English locale to form the legacy file name during migration.
     */
    private final String name;
    private final File file;
    /**
     * A HashMap, so save writes entries in hash order rather than insertion order; keys are
     * unique, so a later put replaces the earlier value.
     */
    private final Map<String, byte[]> entries = new HashMap<>();

    /**
     * Decrypted strings by index; a null slot means that entry has not been decrypted yet.
     */
    private static String[] cachedStrings;
    /**
     * Base64 ciphertext for each of the 11 slots, filled once by initStrings and decrypted on
     * demand by a.
     */
    private static String[] encodedStrings;
    private static long CIPHER_KEY;
    /**
     * Written as the file header by save; load rejects any header above this value.
     */
    private static final int VERSION;

    static {
        // Both arrays must exist before initStrings runs, because it stores into encodedStrings
        // and a later reads and writes cachedStrings.
        cachedStrings = new String[11];
        encodedStrings = new String[11];
        initStrings();
        VERSION = 0;
    }

    /**
     * Loads at once. An IOException during load is logged, not thrown, so a new instance may start
     * empty. A newer file version or a failed migration save still propagates out of the
     * constructor as an unchecked exception.
     */
    public ByteFileCache(String name, File file) {
        this.name = name;
        this.file = file;
        load();
    }

    public synchronized void load() {
        try {
            // Clearing first makes a reload replace the map instead of merging into it. If reading
            // stops partway with an IOException, the map keeps only the entries read before the
            // failure.
            entries.clear();
            if (file.exists()) {
                try (BufferedInputStream stream = FileStreams.newBufferedInputStream(file, new OpenOption[0]);
                     DataInputStream in = new DataInputStream(stream)) {
                    // Header check: 0 and negative values are accepted, and anything above 0
                    // aborts with UnsupportedOperationException. That exception is not an
                    // IOException, so it escapes the catch below.
                    int version = in.readInt();
                    if (version > 0) {
                        throw new UnsupportedOperationException(versionErrorStart(2, Long.reverse(-6291791381122225587L)) + file
                                + versionErrorMiddle(3, Long.reverse(-6291791381122225587L)) + version
                                + versionErrorEnd(4, Long.reverse(-6291791381122225587L)) + VERSION);
                    }
                    // A count of zero or less reads no entries and leaves the map empty.
                    int size = in.readInt();
                    for (int i = 0; i < size; i++) {
                        String key = in.readUTF();
                        byte[] value = new byte[in.readInt()];
                        // readFully throws EOFException, which is an IOException, if the file ends
                        // before the declared length. That failure is logged by the catch below.
                        in.readFully(value);
                        // A key repeated in the file keeps its last value.
                        entries.put(key, value);
                    }
                }

            } else {
                // migrates an older key/value file into this format and removes it
                File file0 = new File(file.getParentFile(), name.toLowerCase(Locale.ENGLISH) + legacyFileSuffix(5, Long.reverse(-6291791381122225587L)));
                // Migration only runs when the binary file is missing and the legacy file exists.
                // Otherwise the map simply stays empty.
                if (file0.exists()) {
                    SettingsReader settings = new SettingsReader(file0);
                    for (String key : settings.getKeys(legacyKeysPath(6, Long.reverse(-6291791381122225587L)))) {
                        // Null or empty keys from the legacy file are skipped, and so are keys
                        // whose value is null.
                        if (key != null && !key.isEmpty()) {
                            String value = settings.getString(key);
                            if (value == null) {
                                continue;
                            }
                            // Empty values are stored as zero-length arrays without decoding; only
                            // non-empty values pass through LegacyStrings.decodeString.
                            if (!value.isEmpty()) {
                                value = LegacyStrings.decodeString(value);
                            }
                            // Colons in legacy keys become dots, so a legacy key "a:b" is stored
                            // as "a.b".
                            key = key.replace(':', '.');
                            entries.put(key, value.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // Saving before deleting means the next load finds the binary file instead of
                    // migrating again. If save throws, the legacy file is left in place.
                    save();
                    boolean deleted = file0.delete();
                    // When an immediate delete fails, the JVM is asked to remove the file at exit
                    // so a later load does not see it.
                    if (!deleted) {
                        file0.deleteOnExit();
                    }
                }
            }
        } catch (IOException e) {
            // The exception is logged with the file path and swallowed, so callers of load never
            // see an IOException.
            PluginLogger.log(loadErrorStart(7, Long.reverse(-238953481936278963L) ^ 42L) + file
                    + loadErrorEnd(8, Long.reverse(-238953481936278963L) ^ 42L), e, new Object[0]);
        }
    }

    public synchronized void save() {
        try {
            // Called before opening the output stream so that the write has a file to open.
            FileStreams.ensureFile(file);
            try (BufferedOutputStream stream = FileStreams.newBufferedOutputStreamUnsized(file, new OpenOption[0]);
                 DataOutputStream out = new DataOutputStream(stream)) {
                // The layout mirrors load: version, count, then for each entry a UTF key, an int
                // length and the raw bytes.
                out.writeInt(VERSION);
                out.writeInt(entries.size());
                for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                    // writeUTF limits a key to 65535 encoded bytes; a longer key throws
                    // UTFDataFormatException, which becomes the RuntimeException below.
                    out.writeUTF(entry.getKey());
                    byte[] bytes = entry.getValue();
                    out.writeInt(bytes.length);
                    out.write(bytes);
                }
                out.flush();
            }
        } catch (IOException e) {
            // Unlike load, save reports I/O failure to the caller as an unchecked exception
            // carrying the file path.
            throw new RuntimeException(saveErrorStart(9, Long.reverse(-238953481936278963L) ^ 42L) + file
                    + saveErrorEnd(10, Long.reverse(-238953481936278963L) ^ 42L), e);
        }
    }

    public synchronized boolean contains(String key) {
        return entries.containsKey(key);
    }

    @Nullable
    public synchronized Byte getByte(String key) {
        // Delegates with a null default, so a missing or empty value yields null.
        return getByte(key, (Byte) null);
    }

    @Nullable
    public synchronized byte[] getBytes(String key) {
        // Returns the stored array itself. put also stores the caller's array as given, so
        // changing either array changes the cached value until the next save or load.
        return entries.get(key);
    }

    @Nullable
    public synchronized String getString(String key) {
        return getString(key, (String) null);
    }

    public synchronized boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public synchronized Byte getByte(String key, @Nullable Byte def) {
        byte[] bytes = getBytes(key);
        // Only the first byte is read, and an empty array counts as absent. For example, {5, 9}
        // yields 5, while {} yields def.
        return bytes != null && bytes.length > 0 ? Byte.valueOf(bytes[0]) : def;
    }

    @Nullable
    public synchronized String getString(String key, String def) {
        byte[] bytes = getBytes(key);
        // Any stored bytes, including those written by putByte, are decoded as UTF-8.
        return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : def;
    }

    public synchronized boolean getBoolean(String key, boolean def) {
        Byte b = getByte(key);
        // Only the byte value 1 means true. A stored 2 or 0 yields false, not def; def is used
        // only when the key is missing or its value is empty.
        return b != null ? b.byteValue() == 1 : def;
    }

    public synchronized ByteFileCache putBoolean(String key, boolean def) {
        // Encodes true as a single byte 1 and false as a single byte 0, which getBoolean reads
        // back.
        return putByte(key, (byte) (def ? 1 : 0));
    }

    public synchronized ByteFileCache putByte(String key, byte b) {
        byte[] bytes = new byte[1];
        bytes[0] = b;
        return put(key, bytes);
    }

    public synchronized ByteFileCache putString(String key, String data) {
        // Null is refused so that getString's null result can only mean the key is missing.
        if (data == null) {
            throw new IllegalArgumentException(nullStringMessage(0, Long.reverse(-238953481936278963L) ^ 42L));
        }
        return put(key, data.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized ByteFileCache put(String key, byte[] bytes) {
        // Null values are refused so that getBytes returning null always means the key is absent.
        // Changes stay in memory until save is called.
        if (bytes == null) {
            throw new IllegalArgumentException(nullBytesMessage(1, Long.reverse(-6291791381122225587L)));
        }
        entries.put(key, bytes);
        return this;
    }

    public synchronized ByteFileCache remove(String key) {
        // Removing an absent key changes nothing. Like put, it returns this so calls can be
        // chained.
        entries.remove(key);
        return this;
    }

    public synchronized ByteFileCache putObject(String key, Consumer<DataOutputWriter> chapter) {
        // The consumer writes its data through BytesWriter, and the resulting array is stored
        // under key through put, with the same null check.
        byte[] bytes = BytesWriter.writeBytes(chapter);
        return put(key, bytes);
    }

    // bootstrap for the string call sites; links them to the static method "a"
    private static Object c(MethodHandles.Lookup lookup, String callSiteName, MethodType methodType) {
        try {
            // The handle found by name is adapted with asType to the type the caller requests.
            // callSiteName is only used in the error message, so every accessor links to the same
            // target whatever name it passes.
            return new MutableCallSite(lookup.findStatic(ByteFileCache.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u013b\u015d\u015f\u013f\u0163\u0182\u017a\u0190\u017c\u014b\u0189\u017f\u018d\u0187\u0150\u0175\u0197\u0196\u018e\u0194\u018e\u0163",
                    (byte) 74, 65), ByteFileCache.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup or type failure is wrapped together with the requested call-site name and
            // method type.
            throw new RuntimeException(StringDecoder7.F("\u0569\u0576\u0575\u0538\u0578\u0574\u056f\u0578\u0583\u0572\u053f\u057d\u0581\u057a\u057d\u0583\u0545\u08d5\u08dd\u08d6\u08d8\u08cd\u08d8\u08e4\u08d3\u0559",
                    (byte) 74, 70) + callSiteName + StringDecoder7.A("\u014d", (byte) 74, 65)
                    + methodType.toString(), e);
        }
    }

    // decrypts and caches the string table entry at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass either Long.reverse(X) or Long.reverse(X) ^ 42L. In the second form the ^
        // 42L here cancels, so the effective key is Long.reverse(X) ^ 0xE74CB286126232C9L.
        long derivedKey = ((key ^ 42L) ^ 0xE74CB286126232C9L);
        // Each slot is decrypted at most once per successful call and then served from
        // cachedStrings.
        if (cachedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key factory are looked up by names built from byte arithmetic; a
                // missing provider becomes a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (2 + 66), (byte) (65 + 4), (byte) (38 + 45),
                        (byte) (29 + 18), (byte) (43 + 24), (byte) (15 + 51), (byte) (5 + 62), (byte) (26 + 21),
                        (byte) (57 + 23), 75, (byte) (43 + 24), (byte) (31 + 52), (byte) (19 + 34), (byte) (48 + 32),
                        (byte) (74 + 23), (byte) (43 + 57), 100, (byte) (67 + 38), (byte) (6 + 104), (byte) (66 + 37)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (37 + 31), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u00fa\u0107\u0106\u00c9\u0109\u0105\u0100\u0109\u0114\u0103\u00d0\u010e\u0112\u010b\u010e\u0114\u00d6\u0466\u046e\u0467\u0469\u045e\u0469\u0475\u0464",
                        (byte) 12, 66));
            }
            byte[] derivedKeyBytes = new byte[8];
            // Splits the 64-bit key into eight big-endian bytes: shifting left by 8·i and then
            // right by 56 isolates byte i. For example, 0x0102030405060708 becomes
            // {1,2,3,4,5,6,7,8}.
            derivedKeyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < derivedKeyBytes.length; ++i) {
                derivedKeyBytes[i] = (byte) (derivedKey << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so the first block
            // depends only on the key and the ciphertext.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(derivedKeyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8. A wrong key
            // typically surfaces as BadPaddingException, which propagates to the caller.
            cachedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return cachedStrings[index];
    }

    private static void initStrings() {
        try {
            // Fixed seed; the XOR on the next line applies the same constant that a uses when
            // deriving its key.
            CIPHER_KEY = -5596255803225344705L;
            long key = CIPHER_KEY ^ 0xE74CB286126232C9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (59 + 9), (byte) (30 + 39),
                    (byte) (66 + 17), 47, (byte) (13 + 54), (byte) (32 + 34), (byte) (51 + 16), (byte) (32 + 15),
                    (byte) (74 + 6), (byte) (60 + 15), (byte) (65 + 2), (byte) (39 + 44), (byte) (29 + 24),
                    (byte) (75 + 5), (byte) (53 + 44), (byte) (80 + 20), (byte) (70 + 30), 105, (byte) (83 + 27),
                    (byte) (51 + 52)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (65 + 3),
                    (byte) (13 + 56), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop runs once with i1 = 0, so case 0 is what fills all 11
            // encodedStrings slots.
            int count = 1;
            for (int i1 = 0; i1 < count; i1++) {
                switch (i1) {
                    case 0:
                        // Each slot receives Base64 text produced by a StringDecoder7 variant; a
                        // turns it into the final string later.
                        encodedStrings[0] = StringDecoder7.A("\u0103\u0103\u00ef\u00cf\u010c\u00d3\u0108\u00d5\u0102\u00ed\u00e3\u00d6\u00f2\u00d5\u011c\u00ff\u011a\u00dc\u0117\u00f2\u011b\u0104\u00f0\u00f1\u0103\u0126\u0118\u0115\u0127\u0123\u00f9\u012e",
                                (byte) 12, 65);
                        encodedStrings[1] = StringDecoder7.D("\u0445\u0445\u0431\u0411\u044e\u0415\u044a\u0417\u0444\u042f\u0425\u0418\u0434\u0417\u045e\u0441\u045c\u041e\u0459\u0434\u045d\u0446\u0432\u0433\u0445\u0468\u045a\u0457\u0469\u0465\u043b\u0470",
                                (byte) 12, 68);
                        encodedStrings[2] = StringDecoder7.B("\u00ca\u0100\u00dc\u00fb\u00f2\u00e6\u00ec\u00ee\u0113\u0119\u010d\u010f\u00f9\u00fd\u00db\u00ec\u0115\u00e9\u011e\u00e0\u00fd\u0123\u00ea\u00eb",
                                (byte) 12, 66);
                        encodedStrings[3] = StringDecoder7.C("\u0445\u0432\u0445\u0413\u0457\u044a\u042a\u040b\u043a\u043c\u0449\u0452\u042b\u0450\u0448\u0420\u042e\u0455\u0463\u0457\u0421\u043f\u0456\u0438\u0465\u0469\u0454\u043e\u046b\u046f\u0439\u046a\u043c\u042c\u0475\u046e\u0466\u044b\u046f\u0453\u046d\u0477\u0434\u0437\u0459\u044e\u046a\u043b\u0456\u0472\u045c\u0474\u0452\u0445\u0445\u0457\u0459\u045d\u043e\u045f\u0485\u0484\u0482\u0483",
                                (byte) 12, 67);
                        encodedStrings[4] = StringDecoder7.C("\u0426\u041b\u044f\u0446\u043e\u0430\u0423\u0458\u0446\u0412\u044a\u0421",
                                (byte) 12, 67);
                        encodedStrings[5] = StringDecoder7.D("\u0404\u041c\u0432\u042e\u0447\u044a\u042a\u044f\u044e\u0443\u0428\u0421",
                                (byte) 12, 68);
                        encodedStrings[6] = StringDecoder7.F("\u052d\u0530\u053e\u0503\u051a\u0524\u0517\u051a\u0517\u0509\u0506\u0510",
                                (byte) 12, 70);
                        encodedStrings[7] = StringDecoder7.D("\u040c\u0442\u041e\u043d\u0434\u0428\u042e\u0430\u0455\u045b\u0450\u043b\u0457\u043a\u0437\u0421\u045a\u0419\u0436\u0462\u0455\u043f\u042c\u042d",
                                (byte) 12, 68);
                        encodedStrings[8] = StringDecoder7.E("\u0537\u0502\u053e\u04fd\u053e\u0538\u0513\u0505\u0543\u0539\u051b\u0510",
                                (byte) 12, 69);
                        encodedStrings[9] = StringDecoder7.B("\u00ca\u0100\u00dc\u00fb\u00f2\u00e6\u00ec\u00ee\u0113\u0119\u010d\u00e7\u00ee\u010b\u0107\u011c\u00d9\u00db\u010b\u00f4\u0122\u0123\u00ea\u00eb",
                                (byte) 12, 66);
                        encodedStrings[10] = StringDecoder7.E("\u0537\u0502\u053e\u04fd\u053e\u0538\u0513\u0505\u0543\u0539\u051b\u0510",
                                (byte) 12, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u0445\u0445\u0431\u0411\u044e\u0415\u044a\u0417\u0444\u042f\u0425\u0418\u0434\u0417\u045e\u0441\u045c\u041e\u0459\u0434\u045d\u0444\u0448\u0464\u0423\u0422\u0435\u0460\u0461\u0427\u0446\u0466\u0463\u0449\u0446\u0450\u0460\u0432\u0471\u0479\u0477\u043a\u0458\u0441",
                                (byte) 12, 68);
                        encodedStrings[1] = StringDecoder7.A("\u0103\u0103\u00ef\u00cf\u010c\u00d3\u0108\u00d5\u0102\u00ed\u00e3\u00d6\u00f2\u00d5\u011c\u00ff\u011a\u00dc\u0117\u00f2\u011b\u0111\u0127\u00f3\u0101\u00f6\u00e6\u012b\u0120\u0116\u010a\u00ea\u010e\u00eb\u0112\u011f\u0130\u011f\u0108\u00f1\u0109\u0121\u0134\u00ff",
                                (byte) 12, 65);
                        encodedStrings[2] = StringDecoder7.A("\u00ca\u0100\u00dc\u00fb\u00f2\u00e6\u00ec\u00ee\u0113\u0119\u010e\u010f\u00f7\u00d8\u0118\u010e\u00d7\u0111\u00ff\u00f9\u0121\u0119\u00f5\u0119\u0126\u0115\u00dc\u00e7\u0108\u00ec\u012c\u0121",
                                (byte) 12, 65);
                        encodedStrings[3] = StringDecoder7.C("\u0445\u0432\u0445\u0413\u0457\u044a\u042a\u040b\u043a\u043c\u0449\u0452\u042b\u0450\u0448\u0420\u042e\u0455\u0463\u0457\u0421\u043f\u0456\u0438\u0465\u0469\u0454\u043e\u046b\u046f\u0439\u046a\u043c\u042c\u0475\u046e\u0466\u044b\u046f\u0453\u046d\u0477\u0434\u0437\u0459\u044e\u046a\u043b\u0456\u0472\u045c\u0474\u0452\u0446\u043f\u048a\u0476\u0441\u046a\u046a\u047d\u048c\u0471\u0492\u048a\u0474\u0485\u0491\u0496\u0449\u048f\u0472\u0473\u0472\u0486\u0461",
                                (byte) 12, 67);
                        encodedStrings[4] = StringDecoder7.C("\u040c\u040c\u042e\u0444\u0455\u0421\u0450\u0430\u045b\u0413\u045a\u0421",
                                (byte) 12, 67);
                        encodedStrings[5] = StringDecoder7.A("\u00ed\u00ff\u00eb\u0113\u00e0\u0110\u0117\u00cf\u0116\u0106\u00d9\u00df",
                                (byte) 12, 65);
                        encodedStrings[6] = StringDecoder7.C("\u044e\u0411\u0429\u0415\u0443\u0443\u0459\u0445\u0449\u042e\u0430\u0421",
                                (byte) 12, 67);
                        encodedStrings[7] = StringDecoder7.A("\u00ca\u0100\u00dc\u00fb\u00f2\u00e6\u00ec\u00ee\u0113\u0119\u010f\u010c\u00f5\u00f6\u0114\u00fd\u0109\u010a\u011a\u00e1\u00f7\u00f9\u00fa\u011f\u00f7\u0122\u00e1\u00eb\u0125\u0115\u012f\u0118",
                                (byte) 12, 65);
                        encodedStrings[8] = StringDecoder7.B("\u00e5\u0103\u00e3\u010a\u00f3\u00cd\u0103\u0101\u00d6\u0101\u00d4\u00d8\u00ed\u00f7\u00d0\u00f8\u0121\u011c\u00f8\u011c\u00ff\u0113\u00ea\u00eb",
                                (byte) 12, 66);
                        encodedStrings[9] = StringDecoder7.F("\u04fb\u0531\u050d\u052c\u0523\u0517\u051d\u051f\u0544\u054a\u053e\u0520\u051c\u053a\u0505\u0508\u054b\u052e\u0553\u052c\u0547\u0554\u0520\u054f\u055a\u0542\u050d\u055b\u0535\u055c\u054b\u0551",
                                (byte) 12, 70);
                        encodedStrings[10] = StringDecoder7.E("\u0515\u0542\u0533\u051b\u0500\u0502\u0548\u0549\u0542\u0536\u0522\u0540\u0503\u0500\u0517\u0531\u0529\u050f\u054c\u0512\u0548\u051e\u051b\u051c",
                                (byte) 12, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u052a\u0542\u053a\u0501\u0515\u0542\u0547\u0544\u051a\u0516\u0540\u0520\u0515\u0518\u0537\u0502\u050c\u052d\u050a\u050d\u0555\u0541\u052a\u050e\u0536\u0523\u053b\u0533\u053e\u0519\u051d\u0555",
                                (byte) 12, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u04f9\u0536\u0536\u0535\u051c\u053a\u0523\u04fa\u051d\u053f\u0513\u0510",
                                (byte) 12, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Lets checked exceptions escape the static initializer without a throws clause. Any
            // such failure makes class initialization fail with ExceptionInInitializerError.
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so any Throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Cell 0 holds this accessor's call site, created on first use. A linkage failure is stored in
     * the cell too, so every later call rethrows the same error instead of retrying. invokeExact
     * needs the (int, long) to String shape that decodeType describes.
     */
    private static String versionErrorStart(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(0, CallSiteLink.site(bootstrap(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c, shared by all the accessors. Reflective failures are turned
     * into matching LinkageErrors before they are stored.
     */
    private static MethodHandle bootstrap() {
        CallSiteLink linked = CallSiteLink.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(1,
                        MethodHandles.lookup().findStatic(ByteFileCache.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's signature exactly: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String shape of a; CallSiteLink.site rejects a site whose target has any
     * other type.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy pattern using cell 2; load calls it with index 3 for the middle of the version
     * error.
     */
    private static String versionErrorMiddle(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(2, CallSiteLink.site(bootstrap(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 3; load passes index 4 for the end of the version error.
     */
    private static String versionErrorEnd(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(3, CallSiteLink.site(bootstrap(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 4; load passes index 5 to get the suffix of the legacy file name.
     */
    private static String legacyFileSuffix(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(4, CallSiteLink.site(bootstrap(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 5; load passes index 6 for the key path read from the legacy settings.
     */
    private static String legacyKeysPath(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(5, CallSiteLink.site(bootstrap(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 6; the load error log passes index 7 with the key XORed by 42.
     */
    private static String loadErrorStart(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(6, CallSiteLink.site(bootstrap(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 7; the load error log passes index 8 for the text after the path.
     */
    private static String loadErrorEnd(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(7, CallSiteLink.site(bootstrap(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 8; putString passes index 0. It reuses the call-site name of versionErrorStart, which
     * has no effect because c ignores the name.
     */
    private static String nullStringMessage(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(8, CallSiteLink.site(bootstrap(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 9; put passes index 1 for its null-value message.
     */
    private static String nullBytesMessage(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(9, CallSiteLink.site(bootstrap(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 10; save passes index 9 for the text before the path.
     */
    private static String saveErrorStart(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(10, CallSiteLink.site(bootstrap(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 11, the last of the 12 cells; save passes index 10 for the text after the path.
     */
    private static String saveErrorEnd(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(11, CallSiteLink.site(bootstrap(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    // lazily linked call sites and bootstrap handle for the encrypted strings
    private static final class CallSiteLink {
        /**
         * Twelve cells: index 1 holds the bootstrap handle, and indexes 0 and 2 to 11 hold one
         * call site each. Empty cells are null until first use.
         */
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<CallSiteLink>(12);
        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink keep(int cell, Object value, LinkageError error) {
            // Only the first store into a cell wins. Returning the cell's current content lets
            // racing threads all use that one value, whether it is a site or an error.
            cells.compareAndSet(cell, null, new CallSiteLink(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A stored linkage error is rethrown on every access, so a link failure is
                // permanent for the cell.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, the name and the MethodType, matching bootstrapType.
                // args[2] is therefore the expected type checked below.
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Needs a bootstrap that takes a Lookup first and at least two parameters. The
                // result is then passed through an identity handle for the class in args[2], which
                // casts it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // A LinkageError cause is reused as is. Otherwise the error type follows the
            // exception: for example, NoSuchMethodException becomes NoSuchMethodError, and types
            // not listed become IncompatibleClassChangeError.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // Keeps the original cause, or the exception itself when it has none, so the stack
            // trace survives the conversion.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked-cast throw as rethrow: accessors rethrow whatever the invoked target
            // threw, including checked exceptions from a, without declaring them.
            throw (T) thrown;
        }
    }

}
