/*
 * Reads and writes a binary record of player state for a login session. load fills a LoginSession2
 * from its dataFile, and save writes a record only when no file exists yet. The record holds a
 * version int, a flags int, booleans, an optional game-mode name, counters, a double, two floats
 * and an optional serialized Location, and load reads each optional part only when its flag bit is
 * set, so the read order must match the write order exactly. Error and warning text comes from the
 * decryptSiteN helpers. Each one links a MutableCallSite once through CallSiteLinker and then
 * calls a(int, long), which decrypts a Base64 entry of encodedStrings and caches the result in
 * decodedStrings. The static initializer must fill both arrays before any message is requested.
 */
package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.GameMode;
import org.bukkit.Location;

/**
 * Apart from the location source, all state is static, including the string tables and format
 * constants, and it is set once during class initialization.
 */
public class PlayerDataStore {

    private static int maxVersion;
    /**
     * Base64 ciphertexts, one per message index; decodeStrings fills them during class
     * initialization and a() reads them.
     */
    private static final String[] encodedStrings;
    private static int extraDataFlagBit;
    private static long pathSuffixKeyA;
    private static long gameModeErrorKeyA;
    private static long pathSuffixKeyB;
    /**
     * Plaintext cache that runs parallel to encodedStrings; an entry stays null until a() first
     * decrypts that index, and after that the cached String is returned.
     */
    private static final String[] decodedStrings;
    private static int fileVersion;
    private static long gameModeErrorKeyB;
    private static int decodedStringCount;
    private static int extraHeaderSize;
    private static int extraEntrySize;
    private static long versionSuffixKeyB;
    private static int dataStreamErrorIndex;
    private static int gameModeFlagBit;
    private static final int reservedFlagB;
    /**
     * Initialized at its declaration, before the static block runs, because static initializers
     * execute in textual order; the same holds for fileMissingMask and fileMissingKey.
     */
    private static int fileMissingCode = Integer.reverse(0);
    private static int reservedCount;
    private static int baseFlags;
    private static int locationFlagBit;
    private static int extendedFieldsVersion;
    private static long unsupportedFormatKeyB;
    private static long versionSuffixKeyA;
    private static int writeStreamErrorIndex;
    private static int encodedStringCount;
    private static int gameModeErrorPrefix;
    private static int versionSuffixCode;
    private static int reservedMask;
    private static final int reservedFlagC;
    private static int gameModeErrorSuffix;
    private static long unsupportedFormatKeyA;
    private static int locationPresentBit;
    private static long desKeySeed;
    private static int reservedIndex;
    private static int gameModePresentBit;
    private static final int reservedFlagA;
    private static int pathSuffixCode;
    /**
     * Supplies the location that load uses instead of the stored one when it runs for a
     * registration.
     */
    private final LimboSessionManager locationSource;
    private static final int reservedFlagD;
    private static int fileStreamErrorIndex;
    private static long gameModeErrorSuffixKey;
    private static int headerFlagsCount;
    private static int unsupportedFormatPrefix;
    private static int fileStreamCloseIndex;
    private static int reservedSize;
    private static int writeOpenOptionCount;
    private static int gameModeErrorSuffixMask;
    private static int writeStreamCloseIndex;
    private static int zeroLoopStart;
    private static int fileMissingMask = -1 >>> 67 | -1 << ~67 + 1;
    private static int readOpenOptionCount;
    private static int dataStreamCloseIndex;
    private static long fileMissingKey = Long.reverse(-5260654277896516089L);

    static {
        // Format constants used by load, save and computeFlags; files already on disk depend on
        // them, since load compares the stored version and flag bits against these values.
        readOpenOptionCount = (0 >>> 69 | 0 << -69) & ~0;
        maxVersion = Integer.reverse(-1073741824);
        unsupportedFormatPrefix = 4 >>> 226 | 4 << -226;
        unsupportedFormatKeyA = Long.reverse(6845021520475377159L);
        unsupportedFormatKeyB = Long.reverse(-1729382256910270464L);
        pathSuffixCode = (8192 >>> 140 | 8192 << ~140 + 1) & ~0;
        pathSuffixKeyA = Long.reverse(6845021520475377159L);
        pathSuffixKeyB = Long.reverse(-1729382256910270464L);
        versionSuffixCode = 98304 >>> 143 | 98304 << -143;
        versionSuffixKeyA = Long.reverse(6845021520475377159L);
        versionSuffixKeyB = Long.reverse(-1729382256910270464L);
        headerFlagsCount = 768 >>> 232 | 768 << -232;
        extraDataFlagBit = (4 >>> 66 | 4 << -66) & ~0;
        extraHeaderSize = (16777216 >>> 246 | 16777216 << -246) & ~0;
        zeroLoopStart = Integer.reverse(0);
        extraEntrySize = Integer.reverse(536870912);
        extendedFieldsVersion = 16384 >>> 141 | 16384 << -141;
        gameModeFlagBit = Integer.reverse(1073741824);
        gameModeErrorPrefix = Integer.reverse(536870912);
        gameModeErrorKeyA = Long.reverse(6845021520475377159L);
        gameModeErrorKeyB = Long.reverse(-1729382256910270464L);
        gameModeErrorSuffix = (40960 >>> 237 | 40960 << ~237 + 1) & ~0;
        gameModeErrorSuffixMask = Integer.reverse(-1);
        gameModeErrorSuffixKey = Long.reverse(-5260654277896516089L);
        locationFlagBit = Integer.reverse(536870912);
        dataStreamCloseIndex = 0 >>> 140 | 0 << ~140 + 1;
        dataStreamErrorIndex = Integer.reverse(0);
        fileStreamCloseIndex = Integer.reverse(0);
        fileStreamErrorIndex = (0 >>> 127 | 0 << -127) & ~0;
        writeOpenOptionCount = Integer.reverse(0);
        fileVersion = Integer.reverse(-1073741824);
        writeStreamCloseIndex = Integer.reverse(0);
        writeStreamErrorIndex = Integer.reverse(0);
        baseFlags = Integer.reverse(0);
        gameModePresentBit = (33554432 >>> 184 | 33554432 << ~184 + 1) & ~0;
        locationPresentBit = (4096 >>> 106 | 4096 << -106) & ~0;
        decodedStringCount = Integer.reverse(1610612736);
        encodedStringCount = Integer.reverse(1610612736);
        reservedIndex = (96 >>> 37 | 96 << ~37 + 1) & ~0;
        reservedCount = Integer.reverse(1073741824);
        reservedSize = Integer.reverse(Integer.MIN_VALUE);
        reservedMask = Integer.reverse(536870912);
        // Both counts must be assigned above before the arrays are sized here.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Must come after the arrays are created, because decodeStrings writes into
        // encodedStrings; an exception thrown here ends class initialization.
        decodeStrings();
        // A final static field can be assigned only once and only in this block, so each
        // reservedFlag copies a mutable value that is already set.
        reservedFlagA = reservedIndex;
        reservedFlagB = reservedCount;
        reservedFlagC = reservedSize;
        reservedFlagD = reservedMask;
    }

    public PlayerDataStore(LimboSessionManager locationSource) {
        this.locationSource = locationSource;
    }

    /**
     * Fills session from its data file in the order save writes it. When registerFlow is true, the
     * session is marked pending and the register location replaces any stored one. An I/O or
     * format problem, including EOFException from a truncated file, propagates unwrapped through
     * rethrow even though load declares no checked exception.
     */
    public void load(LoginSession2 session, boolean registerFlow) {
        File dataFile = session.dataFile;
        // A missing file is an error rather than an empty record, and the check runs before any
        // stream is opened.
        if (!dataFile.exists()) {
            throw new IllegalStateException(decryptSite0(fileMissingCode & fileMissingMask, fileMissingKey));
        }

        // Try-with-resources closes both streams in reverse order, including when a read throws.
        try (BufferedInputStream input = FileUtils.openInput(dataFile, new OpenOption[readOpenOptionCount]);
             DataInputStream buffer = new DataInputStream(input)) {
            int version = buffer.readInt();
            // Newer files are rejected; older ones are still read, and the extendedFieldsVersion
            // check below decides whether the two later booleans exist.
            if (version > maxVersion) {
                throw new UnsupportedOperationException(decryptSite1(unsupportedFormatPrefix, unsupportedFormatKeyA ^ unsupportedFormatKeyB) + dataFile + decryptSite2(pathSuffixCode, pathSuffixKeyA ^ pathSuffixKeyB) + version + decryptSite3(versionSuffixCode, versionSuffixKeyA ^ versionSuffixKeyB) + headerFlagsCount);
            }

            int flags = buffer.readInt();
            if ((flags & extraDataFlagBit) != 0) {
                // skip the optional extra header block and its entries
                buffer.skipBytes(extraHeaderSize);
                // Entry count; a count of zero or less runs the loop below zero times.
                int extraEntries = buffer.readInt();
                for (int i = zeroLoopStart; i < extraEntries; i++) {
                    buffer.skipBytes(extraEntrySize);
                    // Each entry is a fixed-size part, then an int length, then that many bytes;
                    // for two entries with lengths 5 and 0 this skips extraEntrySize plus 5 bytes
                    // and then extraEntrySize bytes. DataInputStream.skipBytes can skip fewer
                    // bytes than asked at end of stream without throwing.
                    buffer.skipBytes(buffer.readInt());
                }
            }

            // This field and all later ones are read strictly in save's order; reading one out of
            // place shifts every field after it.
            session.isFrozen = buffer.readBoolean();

            // Files older than extendedFieldsVersion lack these two booleans, so the session keeps
            // whatever values it already had.
            if (version >= extendedFieldsVersion) {
                session.isLocked = buffer.readBoolean();
                session.isAuthenticated = buffer.readBoolean();
            }

            // The game-mode name is read only when its flag bit is set; otherwise session.gameMode
            // is left unchanged.
            if ((flags & gameModeFlagBit) != 0) {
                String rawGm = buffer.readUTF();
                try {
                    session.gameMode = GameMode.valueOf(rawGm);
                } catch (IllegalArgumentException ex) {
                    // An unknown name falls back to SURVIVAL, and the raw text and the replacement
                    // are logged instead of failing the whole load.
                    session.gameMode = GameMode.SURVIVAL;
                    Logger2.warn(decryptSite4(gameModeErrorPrefix, gameModeErrorKeyA ^ gameModeErrorKeyB) + rawGm + decryptSite5(gameModeErrorSuffix & gameModeErrorSuffixMask, gameModeErrorSuffixKey) + session.gameMode);
                }
            }

            // Fixed fields that every record carries, read in save's order: two ints, a double,
            // two floats.
            session.loginAttempts = buffer.readInt();
            session.failedAttempts = buffer.readInt();
            session.distance = buffer.readDouble();
            session.pitch = buffer.readFloat();
            session.yaw = buffer.readFloat();

            // Set on every load, so a session loaded outside the register flow is always cleared
            // to not pending.
            session.isPending = registerFlow;
            // During registration the stored location is never read; the stream is closed with
            // those bytes left unread.
            if (registerFlow) {
                session.lastLocation = locationSource.getRegisterLocation();
            } else if ((flags & locationFlagBit) != 0) {
                // homeLocation and lastLocation end up referring to the same Location object
                // returned by the serializer.
                Location location = LocationSerializer2.getInstance().deserializeLocation(buffer);
                session.homeLocation = location;
                session.lastLocation = location;
            }
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable itself, so callers see the real exception type
            // rather than a wrapper.
            throw rethrow(thrown);
        }
    }

    /**
     * Writes a new record for session only when its file does not exist yet; an existing file is
     * left untouched. The layout matches load: version, flags, three booleans, optional game-mode
     * name, counters, distance, pitch, yaw, optional home location.
     */
    public void save(LoginSession2 session) {
        File dataFile = session.dataFile;
        if (dataFile.exists()) {
            return;
        }
        // The file is created before the output stream is opened; this call sits outside the try,
        // so only failures from opening and writing go through rethrow.
        FileUtils.createFile(dataFile);

        try (DataOutputStream buffer = new DataOutputStream(FileUtils.openOutput(dataFile, new OpenOption[writeOpenOptionCount]))) {
            buffer.writeInt(fileVersion); // version
            // The flag bits must agree with the optional blocks written below, since load uses
            // them to decide whether to read those blocks.
            buffer.writeInt(computeFlags(session)); // flags

            buffer.writeBoolean(session.isFrozen);
            // Both booleans are always written alongside fileVersion; load reads them only when
            // the stored version reaches extendedFieldsVersion.
            buffer.writeBoolean(session.isLocked);
            buffer.writeBoolean(session.isAuthenticated);

            GameMode gameMode = session.gameMode;
            if (gameMode != null) {
                // Upper-cased with Locale.ENGLISH so the stored text does not depend on the
                // default locale's case rules; writeUTF adds a two-byte length prefix that readUTF
                // uses.
                buffer.writeUTF(gameMode.name().toUpperCase(Locale.ENGLISH));
            }

            buffer.writeInt(session.loginAttempts);
            buffer.writeInt(session.failedAttempts);
            buffer.writeDouble(session.distance);
            buffer.writeFloat(session.pitch);
            buffer.writeFloat(session.yaw);

            Location homeLocation = session.homeLocation;
            if (homeLocation != null) {
                // Written last, after the fixed fields, because load reads the location at the end
                // of the record.
                LocationSerializer2.getInstance().serializeLocation(homeLocation, buffer);
            }

            // flush the buffer to the file
            buffer.flush();
        } catch (Throwable thrown) {
            // By the time this runs, try-with-resources has already closed the stream, and the
            // exception keeps its original type.
            throw rethrow(thrown);
        }
    }

    /**
     * Starts from baseFlags and ORs in one bit for each optional part that is present. For a
     * session with a game mode but no home location, the result is baseFlags | gameModePresentBit.
     */
    private int computeFlags(LoginSession2 session) {
        int flags = baseFlags;
        if (session.gameMode != null) {
            flags = flags | gameModePresentBit;
        }
        if (session.homeLocation != null) {
            flags = flags | locationPresentBit;
        }
        return flags;
    }

    /**
     * Runs once from the static initializer and fills encodedStrings with the Base64 texts that
     * a() decrypts on demand, with StringDecoder7 producing each entry.
     */
    private static void decodeStrings() {
        try {
            desKeySeed = -2273354680649744518L;
            // The 64-bit value made here by XOR is split below into the eight key bytes that
            // DESKeySpec needs.
            long key = desKeySeed ^ 0x7c15753ea1df9ffL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (35 + 34),
                    (byte) (62 + 21), (byte) (35 + 12), (byte) (59 + 8), (byte) (15 + 51), (byte) (11 + 56),
                    (byte) (20 + 27), (byte) (7 + 73), (byte) (24 + 51), (byte) (10 + 57), (byte) (2 + 81), 53,
                    (byte) (65 + 15), (byte) (59 + 38), (byte) (18 + 82), (byte) (89 + 11), 105, (byte) (15 + 95),
                    (byte) (24 + 79)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (17 + 52), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Bytes are taken most significant first: key << i*8 >>> 56 moves byte i to the top
            // and drops the rest, so a key of 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8};
            // the (byte) cast keeps the low eight bits.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key goes through SecretKeyFactory.generateSecret
            // because Cipher needs a SecretKey rather than raw bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stringIndex = 1;
            for (int step = 0; step < stringIndex; step++) {
                switch (step) {
                    case 0:
                        // Each slot index is the same index that is later passed to a() to decrypt
                        // and cache that entry.
                        encodedStrings[0] = StringDecoder7.F("\u052a\u0543\u0547\u0527\u050a\u0517\u0550\u050f\u0521\u051c\u052f\u0521\u0542\u0540\u054d\u050a\u052b\u0518\u0530\u0529\u0532\u052f\u055f\u0516\u0562\u0518\u054f\u0545\u0522\u0560\u0537\u053b\u053e\u0567\u0547\u0527\u052a\u0539\u0545\u052d\u056e\u0567\u052e\u0533\u0535\u054b\u054a\u0573\u0574\u0531\u0547\u056e\u054c\u057c\u0543\u0544",
                                (byte) 20, 70);
                        encodedStrings[1] = StringDecoder7.B("\u00db\u0117\u0102\u0102\u0119\u011f\u0103\u0111\u00e0\u00e0\u0109\u0109\u0116\u0102\u0116\u0106\u010c\u0102\u0106\u00ff\u0126\u0123\u00fa\u00fb",
                                (byte) 20, 66);
                        encodedStrings[2] = StringDecoder7.A("\u010d\u00dc\u00e2\u00f8\u00ff\u00e2\u0101\u00fb\u011e\u00e3\u0119\u0103\u012c\u011d\u010a\u00e1\u0109\u0123\u0125\u0133\u011d\u00ff\u0134\u0132\u0128\u0126\u0139\u010c\u0112\u0113\u011a\u013a\u00fd\u013b\u0121\u011a\u010e\u012e\u0135\u0130\u0132\u0109\u014a\u0143\u0134\u011a\u0141\u010f\u0123\u0110\u012a\u011e\u012e\u014c\u0112\u0117\u0151\u012d\u0156\u0118\u0128\u011d\u013c\u0158",
                                (byte) 20, 65);
                        encodedStrings[3] = StringDecoder7.B("\u00ef\u010d\u00eb\u0118\u00ee\u011f\u0112\u00f4\u00f1\u0109\u00f2\u00ef",
                                (byte) 20, 66);
                        encodedStrings[4] = StringDecoder7.C("\u0448\u045a\u043e\u044e\u0437\u043b\u045b\u046d\u043f\u045c\u044f\u0456\u0430\u0449\u0448\u046e\u0447\u0431\u0467\u0449\u0457\u047d\u0444\u0445",
                                (byte) 20, 67);
                        encodedStrings[5] = StringDecoder7.D("\u043c\u0423\u0448\u0443\u0464\u0442\u0458\u0464\u044d\u0448\u045e\u0475\u0475\u0449\u042f\u0451\u044c\u042d\u045c\u0474\u0456\u0474\u043c\u043f\u0481\u0441\u0450\u0463\u0454\u0461\u0489\u045d\u0449\u0462\u0468\u0479\u0467\u045a\u0468\u0468\u0482\u0488\u048e\u0459",
                                (byte) 20, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u052a\u0543\u0547\u0527\u050a\u0517\u0550\u050f\u0521\u051c\u052f\u0521\u0542\u0540\u054d\u050a\u052b\u0518\u0530\u0529\u0532\u052f\u055f\u0516\u0562\u0518\u054f\u0545\u0522\u0560\u0537\u053b\u053e\u0567\u0547\u0527\u052a\u0539\u0545\u052d\u056e\u0567\u0531\u0569\u0563\u052e\u0574\u0557\u0547\u0577\u054e\u0535\u053a\u0546\u0543\u0544",
                                (byte) 20, 70);
                        encodedStrings[1] = StringDecoder7.A("\u00db\u0117\u0102\u0102\u0119\u011f\u0103\u0111\u00e0\u00e0\u0106\u0114\u010d\u0129\u011c\u0125\u012a\u012d\u00ee\u0104\u00f0\u0122\u010d\u0127\u0132\u012c\u0111\u0109\u011c\u0107\u00f0\u013f",
                                (byte) 20, 65);
                        encodedStrings[2] = StringDecoder7.B("\u010d\u00dc\u00e2\u00f8\u00ff\u00e2\u0101\u00fb\u011e\u00e3\u0119\u0103\u012c\u011d\u010a\u00e1\u0109\u0123\u0125\u0133\u011d\u00ff\u0134\u0132\u0128\u0126\u0139\u010c\u0112\u0113\u011a\u013a\u00fd\u013b\u0121\u011a\u010e\u012e\u0135\u0130\u0132\u0109\u014a\u0143\u0134\u011a\u0141\u010f\u0123\u0110\u012a\u011e\u012e\u0143\u010e\u0125\u010f\u0123\u0133\u012a\u015a\u015c\u013d\u011e",
                                (byte) 20, 66);
                        encodedStrings[3] = StringDecoder7.E("\u0509\u0541\u051e\u0528\u0539\u0522\u0547\u054c\u0523\u053e\u0549\u0518",
                                (byte) 20, 69);
                        encodedStrings[4] = StringDecoder7.F("\u0527\u0539\u051d\u052d\u0516\u051a\u053a\u054c\u051e\u053b\u052e\u054d\u050e\u0556\u052b\u052a\u0546\u0547\u0533\u0554\u0556\u054c\u0523\u0524",
                                (byte) 20, 70);
                        encodedStrings[5] = StringDecoder7.E("\u051b\u0502\u0527\u0522\u0543\u0521\u0537\u0543\u052c\u0527\u053d\u0554\u0554\u0528\u050e\u0530\u052b\u050c\u053b\u0553\u0535\u0553\u051b\u051e\u0560\u0520\u052f\u0542\u0533\u0540\u0568\u053c\u0527\u0569\u0557\u055b\u0526\u0558\u053e\u0528\u0571\u053c\u052e\u0538",
                                (byte) 20, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u0463\u0423\u042b\u0464\u042c\u0448\u043f\u042f\u0429\u042a\u045c\u0450\u0467\u0440\u046f\u0463\u0478\u0435\u044a\u0475\u0475\u046d\u0444\u0445",
                                (byte) 20, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u051e\u0501\u0534\u0507\u0536\u0504\u0519\u050d\u052f\u0533\u054b\u0525\u0544\u050c\u0548\u0552\u0521\u0538\u0553\u051a\u051a\u0526\u0523\u0524",
                                (byte) 20, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Checked crypto exceptions leave class initialization unwrapped through rethrow, and
            // the JVM then wraps any non-Error in ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Looked up by name from c(...); decrypts and caches the string at the given index.
    private static String a(int stringIndex, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's l is XORed with two constants to form the key, so each call site's key
        // argument decides the result; the bytes are then split the same way as in decodeStrings.
        long key = l ^ 0x17L ^ 0x7c15753ea1df9ffL;
        // Decryption happens only on a cache miss; later calls for the same index skip the cipher
        // entirely.
        if (decodedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), 69, (byte) (15 + 68),
                        (byte) (8 + 39), (byte) (40 + 27), (byte) (41 + 25), (byte) (5 + 62), (byte) (36 + 11),
                        (byte) (60 + 20), 75, (byte) (39 + 28), (byte) (66 + 17), (byte) (37 + 16), (byte) (9 + 71),
                        (byte) (16 + 81), (byte) (78 + 22), (byte) (99 + 1), (byte) (20 + 85), (byte) (62 + 48),
                        (byte) (32 + 71)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (11 + 72)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException with a fixed message.
                throw new RuntimeException(StringDecoder7.A("\u0104\u0111\u0110\u00d3\u0113\u010f\u010a\u0113\u011e\u010d\u00da\u0118\u011c\u0115\u0118\u011e\u00e0\u046e\u0472\u047b\u047d\u047d\u046d\u0472\u047f",
                        (byte) 17, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the plaintext as UTF-8; a
            // wrong key or a damaged entry throws BadPaddingException or
            // IllegalBlockSizeException, which a() declares.
            decodedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[stringIndex];
    }

    // Bootstrap for the string call sites; looked up by name and linked to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic resolves the target on this class, the descriptor string is parsed with
            // this class's loader, and asType adapts the handle to the type the caller asked for,
            // so the type check in CallSiteLinker.site passes; the name argument appears only in
            // the error message.
            return new MutableCallSite(lookup.findStatic(PlayerDataStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0437\u0459\u045b\u043b\u045f\u047e\u0476\u048c\u0478\u0447\u0485\u047b\u0489\u0483\u044c\u0471\u0493\u0492\u048a\u0490\u048a\u045f",
                            (byte) 30, 67), PlayerDataStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message includes the requested name and type so it shows which call site failed
            // to link.
            throw new RuntimeException(StringDecoder7.A("\u011e\u012b\u012a\u00ed\u012d\u0129\u0124\u012d\u0138\u0127\u00f4\u0132\u0136\u012f\u0132\u0138\u00fa\u0488\u048c\u0495\u0497\u0497\u0487\u048c\u0499\u010e",
                    (byte) 30, 65) + name + StringDecoder7.A("\u00f5", (byte) 30, 65) + type.toString(), e);
        }
    }

    /**
     * T is erased, so the cast does nothing at run time and the original Throwable is thrown as it
     * is, which lets checked exceptions pass through methods that do not declare them; the
     * declared RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the message text for (code, key). The call site is linked on first use and kept in
     * cell 0, and later calls reuse it; a linkage failure is kept too, so every later call
     * rethrows the same LinkageError instead of retrying.
     */
    private static String decryptSite0(int code, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives this class's lookup, a site name and getType(), which
                // matches the (Lookup, String, MethodType) shape of c.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(getFactory(), MethodHandles.lookup(), "\u3e80", getType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which getType() provides and
            // site() has already verified.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            // Exceptions from a(), including its checked crypto exceptions, leave this method
            // unwrapped.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Lazily resolves the handle to c and keeps it in cell 1, which all six decryptSite methods
     * share; failure() turns a lookup failure into a LinkageError, which is cached like the
     * others.
     */
    private static MethodHandle getFactory() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(PlayerDataStore.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the exact signature findStatic needs to locate c.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, the shape of a() and of every decryptSite call-site target.
     */
    private static MethodType getType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and calling steps as decryptSite0, with its own cell 2 and site name; it
     * supplies the first part of load's unsupported-version message.
     */
    private static String decryptSite1(int code, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(getFactory(), MethodHandles.lookup(), "\u3e83", getType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the text placed between the file path and the version in load's
     * unsupported-version message.
     */
    private static String decryptSite2(int code, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(getFactory(), MethodHandles.lookup(), "\u3e86", getType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the text placed after the version in that message, before headerFlagsCount.
     */
    private static String decryptSite3(int code, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(getFactory(), MethodHandles.lookup(), "\u3e89", getType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the text logged before the unrecognised game-mode name.
     */
    private static String decryptSite4(int code, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(getFactory(), MethodHandles.lookup(), "\u3e8c", getType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the text logged between the raw name and the fallback game mode.
     */
    private static String decryptSite5(int code, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(getFactory(), MethodHandles.lookup(), "\u3e8f", getType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds each lazily linked value, or its linkage failure, in a fixed slot, so every caller
     * sees the one stored outcome for that slot.
     */
    private static final class CallSiteLinker {
        /**
         * Seven slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 6 hold the call
         * sites of decryptSite0 to decryptSite5.
         */
        private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(7);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, so if two threads race, the first stored
         * result wins and both return it; the other newly linked value is discarded.
         */
        private static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a cached linkage failure on every call rather than returning null.
         */
        private Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * The arguments are (lookup, name, type), so arguments[2] is the requested MethodType; a
         * result that is not a CallSite, or whose target has a different type, is rejected before
         * it can be cached.
         */
        private static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Checked and runtime exceptions from the bootstrap are wrapped in
                // BootstrapMethodError, while Errors pass through unchanged.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with a Lookup first; it invokes
         * the bootstrap and passes the result through identity on the Class in arguments[2], which
         * casts and checks the value against that class.
         */
        private static Object constant(MethodHandle bootstrap, Object... arguments) {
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
         * Maps a reflective lookup failure to the matching LinkageError. An existing LinkageError
         * cause is returned as it is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException become their Error counterparts, and anything else becomes
         * IncompatibleClassChangeError.
         */
        private static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // The cause is the wrapped exception's own cause when there is one, else the
                // exception itself, so the stack trace points at the real lookup failure.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used for exceptions from the invoked
         * call-site targets.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
