/*
 * Keeps a map from string keys to byte arrays in memory and persists it to a binary file. The
 * constructor loads it at once. Typed helpers store single bytes, booleans and UTF-8 strings as
 * byte arrays, and save writes the whole map back. When the file is missing, load migrates entries
 * from a sibling store, saves them and deletes that store. Runtime texts such as error messages, a
 * file-name suffix and a key filter are produced lazily. Each linkedStringN links a
 * MutableCallSite through bootstrap c to method a, which DES-decrypts one Base64 slot of
 * encodedStrings and caches it in decodedStrings.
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

/**
 * Every public instance method is synchronized on the instance, so reads and writes of entries
 * from different threads are serialized; the constructor is not, but it runs before the object is
 * shared.
 */
public class SessionTracker {

    /**
     * Holds the stored arrays by reference: put keeps the caller's array and get4 hands the same
     * array back, so changing it afterwards changes the stored value.
     */
    private final Map<String, byte[]> entries = new HashMap<>();
    /**
     * Used only by the migration branch of load, where its lowercased form names the sibling file
     * to import.
     */
    private final String cacheName;
    /**
     * The single file that save writes and load reads; its parent directory also holds the
     * migration source.
     */
    private final File file;

    /**
     * Assigned once in the static block from keyValue1, which is 0.
     */
    private static final int keyValue;
    /**
     * These static ints are not final, so their values are read at run time; for example
     * byteArrayLength 1 with byteIndex 0 makes putByte store a one-element array.
     */
    private static int defaultFlagBits = 0;
    private static int boolTrueByte = 1;
    private static int trueFlags = 1;
    private static int falseFlags = 0;
    private static int trueByteValue = 1;
    private static int falseByteValue = 0;
    private static int valueIndex = 0;
    private static int byteArrayLength = 1;
    private static int byteIndex = 0;
    /**
     * nullIndex & nullMask is 1 & -1 = 1, so put's null check reads text slot 1.
     */
    private static int nullIndex = 1;
    private static int nullMask = -1;
    /**
     * The long keys below are passed with a slot index to the text lookups; several are combined
     * in XOR pairs at the call.
     */
    private static long nullArgKey = Long.reverse(5014422402295012096L);
    private static int readOptionsLength = 0;
    private static int unsupportedOffset = 2;
    private static long unsupportedKeyA = Long.reverse(-1758991437270213888L);
    private static long unsupportedKeyB = Long.reverse(-6773413839565225984L);
    private static int versionOffset = 3;
    private static long versionKeyA = Long.reverse(-1758991437270213888L);
    private static long versionKeyB = Long.reverse(-6773413839565225984L);
    private static int formatOffset = 4;
    private static long formatKey = Long.reverse(5014422402295012096L);
    /**
     * load rejects any file whose header int exceeds this; save writes saveHeaderValue, also 0, so
     * its own files pass.
     */
    private static int versionCode = 0;
    private static int loopStartIndex = 0;
    private static int fileSuffixOffset = 5;
    private static long fileKeyA = Long.reverse(-1758991437270213888L);
    private static long fileKeyB = Long.reverse(-6773413839565225984L);
    private static int listKeyOffset = 6;
    private static long listKeyB = Long.reverse(5014422402295012096L);
    /**
     * Cast to char in load, 58 is ':' and 46 is '.', so migrated keys have colons turned into
     * dots.
     */
    private static int replaceCharA = 58;
    private static int replaceCharB = 46;
    private static int saveMsgOffset = 7;
    private static int saveMsgMask = -1;
    private static long saveMsgKey = Long.reverse(5014422402295012096L);
    private static int saveMsgA = 8;
    private static long msgKeyA = Long.reverse(-1758991437270213888L);
    private static long mask2Key = Long.reverse(-6773413839565225984L);
    private static int saveOptionsLength = 0;
    private static int saveHeaderValue = 0;
    private static int saveMsgOffsetA = 9;
    private static long msgKeyA2 = Long.reverse(-1758991437270213888L);
    private static long msgKeyB = Long.reverse(-6773413839565225984L);
    private static int msgOffsetB = 10;
    private static long msgKeyC2 = Long.reverse(-1758991437270213888L);
    private static long msgKeyE = Long.reverse(-6773413839565225984L);
    /**
     * Both text arrays get 11 slots, indices 0 to 10, and each index is read by exactly one
     * linkedStringN call.
     */
    private static int decodedStringsLength = 11;
    private static int encodedStringsLength = 11;
    private static int keyValue1 = 0;
    private static int nullMessageOffset = 0;
    private static long msgKeyC = Long.reverse(-1758991437270213888L);
    private static long msgKeyD = Long.reverse(-6773413839565225984L);
    /**
     * Set inside initStrings and XORed with a fixed constant to form the DES key bytes there.
     */
    private static long cipherKeySeed;
    /**
     * Per-slot cache filled by a on first use; a null slot means that text has not been produced
     * yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertexts written by initStrings and read only by a.
     */
    private static String[] encodedStrings;

    static {
        // The arrays must exist before initStrings runs, since it writes into encodedStrings
        // directly.
        decodedStrings = new String[decodedStringsLength];
        encodedStrings = new String[encodedStringsLength];
        initStrings();
        keyValue = keyValue1;
    }

    /**
     * Loading here means a new instance reflects the file, or a finished migration, before any
     * get; an IOException is only logged, but a too-new file version throws out of the
     * constructor.
     */
    public SessionTracker(String cacheName, File file) {
        this.cacheName = cacheName;
        this.file = file;
        this.load();
    }

    /**
     * Stored as a one-element array, which getByte reads back from index 0.
     */
    public synchronized void putByte(String key, byte data) {
        byte[] bytes = new byte[byteArrayLength];
        bytes[byteIndex] = data;
        put(key, bytes);
    }

    /**
     * Changes only memory; the removal reaches the file only on the next save. An absent key is
     * ignored and the instance is returned for chaining.
     */
    public synchronized SessionTracker remove(String key) {
        entries.remove(key);
        return this;
    }

    /**
     * Gives the first byte of the stored array; an absent key or an empty array both yield def,
     * e.g. a value stored as new byte[0] returns def.
     */
    public synchronized Byte getByte(String key, @Nullable Byte def) {
        byte[] result = get4(key);
        return result != null && result.length > 0 ? Byte.valueOf(result[valueIndex]) : def;
    }

    @Nullable
    public synchronized Byte getByte(String key) {
        // The cast picks the two-argument overload with a null default, so an absent key gives
        // null.
        return getByte(key, (Byte) null);
    }

    /**
     * ResourceLoader.writeBytes turns the writer's output into bytes, which then go through put
     * and its null check.
     */
    public synchronized SessionTracker edit(String key, Consumer<DataWriter> writer) {
        return put(key, ResourceLoader.writeBytes(writer));
    }

    @Nullable
    public synchronized byte[] get4(String key) {
        return entries.get(key);
    }

    public synchronized SessionTracker put(String key, byte[] data) {
        // A null array is refused with an IllegalArgumentException whose text comes from slot 1;
        // keys are not checked here.
        if (data == null) throw new IllegalArgumentException(linkedString0(nullIndex & nullMask, nullArgKey));
        entries.put(key, data);
        return this;
    }

    public synchronized void putBoolean(String key, boolean data) {
        // Booleans are one byte: 1 for true and 0 for false.
        this.putByte(key, data ? ((byte) trueByteValue) : ((byte) falseByteValue));
    }

    public synchronized boolean getBoolean(String key, boolean def) {
        Byte b = getByte(key);
        // An absent or empty value gives def; a byte equal to boolTrueByte (1) gives trueFlags &
        // 1, i.e. true; any other byte, such as 0 or 2, gives falseFlags & 1, i.e. false.
        return b != null ? b == boolTrueByte ? (trueFlags & 0x01) != 0 : (falseFlags & 0x01) != 0 : def;
    }

    public synchronized boolean getBoolean(String key) {
        // defaultFlagBits is 0, so a missing key reads as false.
        return getBoolean(key, defaultFlagBits != 0);
    }

    public synchronized boolean contains(String key) {
        return entries.containsKey(key);
    }

    public synchronized void putString(String key, String data) {
        // A null string is refused with text slot 0; otherwise it is stored as its UTF-8 bytes.
        if (data == null) throw new IllegalArgumentException(linkedString10(nullMessageOffset, msgKeyC ^ msgKeyD));
        put(key, data.getBytes(StandardCharsets.UTF_8));
    }

    @Nullable
    public synchronized String getString(String key) {
        return getString(key, null);
    }

    @Nullable
    public synchronized String getString(String key, String def) {
        byte[] result = get4(key);
        // Any stored array is read back as UTF-8, including ones written by putByte or edit.
        return result != null ? new String(result, StandardCharsets.UTF_8) : def;
    }

    /**
     * Writes the entire current map, replacing the file's contents through FileUtils; the format
     * is a header int, an entry count, then for each entry its key, byte length and bytes.
     */
    public synchronized void save() {
        try {
            // Makes sure the file exists before opening it for output.
            FileUtils.createIfAbsent(file);
            try (BufferedOutputStream output = FileUtils.openOutput(file, new OpenOption[saveOptionsLength])) {
                try (DataOutputStream dos = new DataOutputStream(output)) {
                    // Header 0 is what load compares against versionCode.
                    dos.writeInt(saveHeaderValue);
                    dos.writeInt(entries.size());
                    // HashMap order is unspecified, so entry order in the file can change between
                    // saves; load does not depend on it.
                    for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                        // writeUTF stores modified UTF-8 with a two-byte length, so a key longer
                        // than 65535 encoded bytes throws UTFDataFormatException, which ends up in
                        // the RuntimeException below.
                        dos.writeUTF(entry.getKey());
                        byte[] bytes = entry.getValue();
                        // The length prefix lets load allocate exactly the right array before
                        // readFully.
                        dos.writeInt(bytes.length);
                        dos.write(bytes);
                    }
                    dos.flush();
                }
            }
        } catch (IOException e) {
            // Write failures are not swallowed; the IOException is wrapped with a message built
            // from two text slots around the file path.
            throw new RuntimeException(linkedString1(saveMsgOffsetA, msgKeyA2 ^ msgKeyB) + file + linkedString2(msgOffsetB, msgKeyC2 ^ msgKeyE), e);
        }
    }

    /**
     * Clears memory first, so any put or remove not yet saved is discarded even if the file is
     * missing or unreadable.
     */
    public synchronized void load() {
        try {
            entries.clear();
            if (file.exists()) {
                try (BufferedInputStream input = FileUtils.openInput(file, new OpenOption[readOptionsLength])) {
                    try (DataInputStream dis = new DataInputStream(input)) {
                        int currentVersion = dis.readInt();
                        // A header above versionCode stops the load, e.g. header 1 > 0 throws.
                        // UnsupportedOperationException is not an IOException, so it escapes the
                        // catch below and the constructor; headers of 0 or less are accepted.
                        if (currentVersion > versionCode) {
                            throw new UnsupportedOperationException(linkedString3(unsupportedOffset, unsupportedKeyA ^ unsupportedKeyB) + file + linkedString4(versionOffset, versionKeyA ^ versionKeyB) + currentVersion + linkedString5(formatOffset, formatKey) + versionCode);
                        }
                        // A zero or negative count makes the loop run no times and leaves the map
                        // empty.
                        int entryCount = dis.readInt();
                        for (int i = loopStartIndex; i < entryCount; i++) {
                            String key = dis.readUTF();
                            // The length comes straight from the file; a negative value throws
                            // NegativeArraySizeException, which is not caught here.
                            byte[] bytes = new byte[dis.readInt()];
                            // A truncated file makes readFully throw EOFException; it is logged
                            // below and the entries read before it stay in the map.
                            dis.readFully(bytes);
                            entries.put(key, bytes);
                        }
                    }
                }
            } else {
                // migration
                File sf = new File(file.getParentFile(), cacheName.toLowerCase(Locale.ENGLISH) + linkedString6(fileSuffixOffset, fileKeyA ^ fileKeyB));
                // The migration source sits in the same directory as file, named from the
                // lowercased cacheName plus a suffix from slot 5; if it is absent the map simply
                // stays empty.
                if (sf.exists()) {
                    FileDataStore dataStore = new FileDataStore(sf);
                    // Lists the old store's keys with a filter text from slot 6; null or empty
                    // keys are skipped.
                    for (String key : dataStore.keys(linkedString7(listKeyOffset, listKeyB))) {
                        if (key != null && !key.isEmpty()) {
                            String value = dataStore.getString(key);
                            if (value != null) {
                                // Non-empty values are Base64-decoded to a string; an empty value
                                // is kept as an empty entry, and a null decode result drops the
                                // key.
                                if (!value.isEmpty()) {
                                    value = Base64StringCodec.decodeBase64ToString(value);
                                }

                                if (value != null) {
                                    // Colons in old keys become dots, e.g. "a:b" is stored as
                                    // "a.b", with the value as UTF-8 bytes.
                                    entries.put(key.replace((char) replaceCharA, (char) replaceCharB), value.getBytes(StandardCharsets.UTF_8));
                                }
                            }
                        }
                    }

                    // Saving before deleting means a failed save, which throws, leaves the old
                    // store in place for the next attempt; once saved, later loads take the
                    // file-exists branch.
                    save();
                    // When the delete fails, removal is retried when the JVM exits.
                    if (!sf.delete()) sf.deleteOnExit();
                }
            }
        } catch (IOException e) {
            // Read failures are logged with a message from slots 7 and 8 and not rethrown, so
            // callers get whatever was loaded.
            ErrorLogger.error(linkedString8(saveMsgOffset & saveMsgMask, saveMsgKey) + file + linkedString9(saveMsgA, msgKeyA ^ mask2Key), e);
        }
    }

    /**
     * Runs once from the static block. It builds a DES/CBC/PKCS5Padding cipher with a key derived
     * from cipherKeySeed and a zero IV, then fills the eleven Base64 slots that a decrypts later.
     */
    private static void initStrings() {
        try {

            cipherKeySeed = 60923247158585831L;
            // The eight key bytes are taken from this long, highest byte first.
            long mixedKey = cipherKeySeed ^ 0x5024693df939e6fL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S',
                    '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g'}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{'D', 'E', 'S'}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned-right by 56 isolates byte i, counting
                // from the top; for i = 1 it yields the second-highest byte.
                keyBytes[i] = (byte) (mixedKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // length is 1, so only i = 0 runs and case 0 fills every slot from 0 to 10.
            for (int i = 0, length = 1; i < length; i++) {
                switch (i) {
                    case 0:
                        // Each slot gets a Base64 ciphertext returned by a StringDecoder7 call;
                        // the slot index matches the index that one linkedStringN passes to a.
                        encodedStrings[0] = StringDecoder7.E("\u0531\u0549\u054a\u056d\u052b\u0526\u054c\u056b\u052c\u0530\u056e\u052d\u056d\u056a\u0541\u054d\u0551\u0557\u0567\u054f\u0536\u0558\u057c\u0560\u0551\u0580\u0539\u053e\u055e\u055a\u0543\u057f", (byte) '4', 69);
                        encodedStrings[1] = StringDecoder7.E("\u0531\u0549\u054a\u056d\u052b\u0526\u054c\u056b\u052c\u0530\u056e\u052d\u056d\u056a\u0541\u054d\u0551\u0557\u0567\u054f\u0536\u0558\u057c\u0560\u0551\u0580\u0539\u053e\u055e\u055a\u0543\u057f", (byte) '4', 69);
                        encodedStrings[2] = StringDecoder7.A("\u015a\u0158\u015e\u015e\u013d\u0138\u0156\u0157\u0125\u0164\u0152\u014b\u011e\u0141\u0148\u0146\u016c\u0130\u0129\u0174\u0143\u0173\u013a\u013b", (byte) '4', 65);
                        encodedStrings[3] = StringDecoder7.B("\u0132\u0138\u011e\u0137\u0135\u013c\u011f\u0123\u0124\u016a\u015c\u013b\u013d\u0158\u014b\u016b\u015b\u0168\u016c\u0163\u0151\u0170\u0162\u0149\u0156\u0164\u0165\u014b\u0168\u014f\u014f\u0156\u0154\u0178\u0151\u0135\u0165\u013d\u0159\u0161\u0169\u0177\u0180\u0143\u014a\u0184\u0188\u0164\u017b\u0147\u018d\u018e\u0172\u0175\u0176\u0181\u0177\u0183\u0165\u0176\u0174\u018f\u016e\u0195", (byte) '4', 66);
                        encodedStrings[4] = StringDecoder7.B("\u011b\u013f\u0160\u0160\u0142\u0163\u0139\u013c\u0135\u015a\u0146\u012f", (byte) '4', 66);
                        encodedStrings[5] = StringDecoder7.C("\u04a5\u04b9\u04cb\u04a9\u04a5\u049e\u0482\u04bb\u04ce\u04ab\u04be\u0499", (byte) '4', 67);
                        encodedStrings[6] = StringDecoder7.F("\u0560\u051c\u054a\u0566\u0562\u0560\u0529\u0562\u052e\u0572\u0569\u0538", (byte) '4', 70);
                        encodedStrings[7] = StringDecoder7.D("\u04c4\u04c2\u04c8\u04c8\u04a7\u04a2\u04c0\u04c1\u048f\u04ce\u04bc\u04c3\u04b7\u04d7\u04d5\u0491\u04a7\u04b9\u04a4\u04dd\u04da\u04a7\u04a4\u04a5", (byte) '4', 68);
                        encodedStrings[8] = StringDecoder7.D("\u04ab\u04ba\u04b7\u048c\u04cd\u0498\u04a2\u04c1\u04c8\u04c9\u048b\u0499", (byte) '4', 68);
                        encodedStrings[9] = StringDecoder7.E("\u0563\u0561\u0567\u0567\u0546\u0541\u055f\u0560\u052e\u056d\u055b\u0545\u054e\u0568\u0541\u056f\u0546\u0544\u056b\u056e\u055e\u0556\u0543\u0544", (byte) '4', 69);
                        encodedStrings[10] = StringDecoder7.E("\u054a\u0559\u0556\u052b\u056c\u0537\u0541\u0560\u0567\u0568\u052a\u0538", (byte) '4', 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u0531\u0549\u054a\u056d\u052b\u0526\u054c\u056b\u052c\u0530\u056e\u052d\u056d\u056a\u0541\u054d\u0551\u0557\u0567\u054f\u0536\u0559\u0570\u0537\u0581\u057b\u053c\u054c\u0576\u0557\u0550\u0573\u0556\u0580\u054b\u057c\u0580\u0580\u058b\u0586\u0584\u056c\u056b\u0558", (byte) '4', 70);
                        encodedStrings[1] = StringDecoder7.D("\u0492\u04aa\u04ab\u04ce\u048c\u0487\u04ad\u04cc\u048d\u0491\u04cf\u048e\u04ce\u04cb\u04a2\u04ae\u04b2\u04b8\u04c8\u04b0\u0497\u04bb\u04d5\u04db\u04af\u04cc\u04d2\u04b2\u04df\u04e8\u04da\u04e0", (byte) '4', 68);
                        encodedStrings[2] = StringDecoder7.D("\u04c4\u04c2\u04c8\u04c8\u04a7\u04a2\u04c0\u04c1\u048f\u04ce\u04b4\u04a0\u04a2\u04c5\u048a\u04b9\u04b6\u04b5\u04cc\u04b1\u04af\u04b4\u04d6\u0493\u04bf\u04da\u049c\u04cf\u04b2\u049e\u04c1\u04e3", (byte) '4', 68);
                        encodedStrings[3] = StringDecoder7.C("\u049c\u04a2\u0488\u04a1\u049f\u04a6\u0489\u048d\u048e\u04d4\u04c6\u04a5\u04a7\u04c2\u04b5\u04d5\u04c5\u04d2\u04d6\u04cd\u04bb\u04da\u04cc\u04b3\u04c0\u04ce\u04cf\u04b5\u04d2\u04b9\u04b9\u04c0\u04be\u04e2\u04bb\u049f\u04cf\u04a7\u04c3\u04cb\u04d3\u04e1\u04ea\u04ad\u04b4\u04ee\u04f2\u04ce\u04e5\u04b1\u04f7\u04f8\u04dc\u04e8\u04d9\u04dd\u04d0\u04c0\u04dc\u04bc\u04bd\u04c3\u04d0\u04f7\u0507\u04e4\u04fb\u04d5\u0506\u04d8\u0509\u04e8\u0501\u0503\u04dc\u04d9", (byte) '4', 67);
                        encodedStrings[4] = StringDecoder7.B("\u0141\u012f\u0157\u012b\u0137\u0142\u0154\u015b\u0154\u0161\u014a\u012f", (byte) '4', 66);
                        encodedStrings[5] = StringDecoder7.F("\u0565\u0538\u0545\u053f\u0526\u053e\u0528\u0539\u056e\u0566\u0553\u0538", (byte) '4', 70);
                        encodedStrings[6] = StringDecoder7.C("\u04aa\u0483\u04c6\u0483\u048d\u048d\u04c5\u0499\u04be\u048a\u04ac\u0499", (byte) '4', 67);
                        encodedStrings[7] = StringDecoder7.B("\u015a\u0158\u015e\u015e\u013d\u0138\u0156\u0157\u0125\u0164\u0152\u0164\u014a\u0146\u013a\u0147\u013b\u0149\u012d\u0152\u0163\u013f\u012c\u0151\u0159\u014b\u0158\u015b\u0138\u0166\u0153\u016c", (byte) '4', 66);
                        encodedStrings[8] = StringDecoder7.F("\u0525\u055e\u053b\u056c\u053a\u0557\u054d\u0558\u056e\u055d\u055d\u0538", (byte) '4', 70);
                        encodedStrings[9] = StringDecoder7.A("\u015a\u0158\u015e\u015e\u013d\u0138\u0156\u0157\u0125\u0164\u014a\u013f\u0164\u016d\u0126\u0121\u0166\u0171\u0151\u0162\u0170\u0152\u014c\u016e\u0152\u0141\u0157\u0156\u0168\u0165\u0171\u017f", (byte) '4', 65);
                        encodedStrings[10] = StringDecoder7.E("\u051b\u0522\u0535\u052a\u0565\u0524\u0529\u055a\u055d\u056f\u056b\u0562\u0530\u0553\u0529\u056c\u054e\u056a\u0565\u0559\u053d\u057c\u0543\u0544", (byte) '4', 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u055b\u0524\u0546\u0536\u055e\u0564\u0557\u052d\u0542\u056e\u0562\u0540\u0569\u0565\u0566\u054f\u054a\u0552\u054a\u0576\u055b\u056c\u0543\u0544", (byte) '4', 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u0543\u0535\u0554\u055a\u056d\u055d\u055a\u054d\u0565\u052f\u0561\u0538", (byte) '4', 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // pass rethrows the failure unchanged, so any error here aborts static initialization
            // of the class.
            throw CallSiteLinker.pass(ex);
        }
    }

    // Decrypts and caches the message at the given index; looked up by name from the bootstrap method.
    private static String a(int stringIndex, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key long mixes the caller's mask with 0x45 and a fixed constant; the same mask
        // always gives the same key bytes.
        long mixedKey = mask ^ 0x45L ^ 0x5024693df939e6fL;
        // Decryption happens only on the first request for a slot; later calls return the cached
        // string.
        if (decodedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S',
                        '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g'}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{'D', 'E', 'S'}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the DES cipher or key factory is reported as a
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.A("\u00ec\u00f9\u00f8\u00bb\u00fb\u00f7\u00f2\u00fb\u0106\u00f5\u00c2\u0100\u0104\u00fd\u0100\u0106\u00c8\u045a\u0452\u0457\u0440\u045f\u0456\u043b\u0462\u045d\u044b\u0456\u046c\u0461", (byte) 5, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            // Same byte extraction as in initStrings: byte i is taken from the top of the shifted
            // long.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << (i * 8) >>> 56);
            }
            // A zero IV is used, matching the one in initStrings.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and reads the plaintext as UTF-8; a wrong key
            // normally ends in BadPaddingException, which a declares.
            decodedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[stringIndex];
    }

    // Bootstrap for the lazily linked message lookups; looked up by name in linkedHandle().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static method named a by a descriptor string from StringDecoder7 and
            // adapts it with asType to the requested (int,long)String type, so invokeExact in the
            // callers matches. The name argument is used only in the error text below.
            return new MutableCallSite(lookup.findStatic(SessionTracker.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04a3\u04c5\u04c7\u04a7\u04cb\u04ea\u04e2\u04f8\u04e4\u04b3\u04f1\u04e7\u04f5\u04ef\u04b8\u04dd\u04ff\u04fe\u04f6\u04fc\u04f6\u04cb", (byte) 66, 67), SessionTracker.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup or adaptation failures become a RuntimeException naming the requested name
            // and type.
            throw new RuntimeException(StringDecoder7.E("\u0561\u056e\u056d\u0530\u0570\u056c\u0567\u0570\u057b\u056a\u0537\u0575\u0579\u0572\u0575\u057b\u053d\u08cf\u08c7\u08cc\u08b5\u08d4\u08cb\u08b0\u08d7\u08d2\u08c0\u08cb\u08e1\u08d6\u0556", (byte) 66, 69) + name + StringDecoder7.B("\u013d", (byte) 66, 66) + type.toString(), e);
        }
    }

    // Each linkedStringN resolves one message through its own lazily linked call site.
    private static String linkedString0(int index, long key) {
        // Slot 0 of cells remembers this method's call site, so linking happens once per slot.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // site calls bootstrap c with a lookup, a name and the (int,long)String type, and
                // checks that the result is a CallSite of that type.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(linkedHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored in the slot, so every later call rethrows the same
                // error instead of trying again.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String shape; the String cast and the int and
            // long arguments give it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged through pass.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Caches in slot 1 a handle to bootstrap c, shared by every linkedStringN.
     */
    private static MethodHandle linkedHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SessionTracker.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError before
                // being stored.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // get rethrows a stored error, so a failed lookup fails each caller the same way.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's parameters, so findStatic can find it.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType linkedStringType() {
        // The type every linked call site must have: a's signature and the shape used by
        // invokeExact.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int index, long key) {
        // Uses slot 2 and otherwise links and invokes exactly as linkedString0.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(linkedHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString2(int index, long key) {
        // Slot 3; same linking and invocation as linkedString0.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(linkedHandle(), MethodHandles.lookup(), "\u3e83", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString3(int index, long key) {
        // Slot 4; same pattern.
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(linkedHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString4(int index, long key) {
        // Slot 5; same pattern.
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(linkedHandle(), MethodHandles.lookup(), "\u3e83", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString5(int index, long key) {
        // Slot 6; same pattern.
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(linkedHandle(), MethodHandles.lookup(), "\u3e86", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString6(int index, long key) {
        // Slot 7; same pattern.
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(linkedHandle(), MethodHandles.lookup(), "\u3e89", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString7(int index, long key) {
        // Slot 8; same pattern.
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(linkedHandle(), MethodHandles.lookup(), "\u3e8c", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString8(int index, long key) {
        // Slot 9; same pattern.
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(linkedHandle(), MethodHandles.lookup(), "\u3e8f", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString9(int index, long key) {
        // Slot 10; same pattern.
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(linkedHandle(), MethodHandles.lookup(), "\u3e92", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString10(int index, long key) {
        // Slot 11, the last of the twelve cells.
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(linkedHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, and is stored once per slot
     * in cells.
     */
    private static final class CallSiteLinker {
        /**
         * Twelve slots: 0 and 2 to 11 for the eleven linkedStringN methods, 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first holder into a slot; reading the slot back gives
            // racing threads the same holder, whether it carries a value or an error.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is rethrown on every call, not just the first.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                // args are the lookup, the name and the expected MethodType, so args[2] is the
                // type checked below.
                Object value = boot.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                // Refuses a call site whose target type differs from the requested one, so callers
                // can rely on the invokeExact shape.
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error e) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                // Requires a bootstrap whose first parameter is a Lookup and that has at least two
                // parameters.
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // Runs the bootstrap and passes its result through an identity handle of the class
                // in args[2], which converts it to that class.
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error, e.g. NoSuchMethodException becomes NoSuchMethodError, and anything unmatched
            // becomes IncompatibleClassChangeError.
            if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause();
            LinkageError linked = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) linked = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) linked = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) linked = new NoSuchFieldError(failure.getMessage());
            // The cause is the original exception's own cause when it has one, otherwise the
            // exception itself.
            linked.initCause(failure.getCause() == null ? failure : failure.getCause());
            return linked;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            // The unchecked cast lets a checked throwable leave without a throws clause. The
            // method never returns, and its return type lets callers write throw pass(x) so the
            // compiler sees the path end.
            throw (T) failure;
        }
    }
}
