/*
 * Saves a player's session state to a per-session binary file and reads it back. save writes a
 * version int, a flag bitmask, three booleans, an optional game mode name, two ints, distance, yaw
 * and pitch, and an optional location; load reads them in that same order. The bits from
 * computeFlags tell load which optional sections follow, so save, computeFlags and load must
 * change together. Error and log text in load comes from the decodeSite methods. On first use
 * these link through bootstrapHandle and c to method a, which decrypts the entries initStrings put
 * in encryptedStrings and caches them in decryptedStrings.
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

import lombok.RequiredArgsConstructor;

import org.bukkit.GameMode;
import org.bukkit.Location;

/**
 * Lombok generates a constructor taking only plugin, because it is the sole final instance field;
 * static finals are not constructor arguments.
 */
@RequiredArgsConstructor
public class PlayerStateStorage {

    /**
     * Each message lookup uses an index field together with a key, and often a mask, like this
     * one. The index picks a slot in encryptedStrings, and the key, XORed with its mask where
     * there is one, becomes the long argument that a() folds into its DES key.
     */
    private static int missingFileMessageIndex = (0 >>> 202 | 0 << -202) & ~0;
    private static int skipFlagSource;
    private static int outCloseIndex;
    private static int versionSource;
    private static int fallbackMessageIndex;
    private static final int versionValue;
    /**
     * Cache of decrypted message text, indexed like encryptedStrings; a null slot means a() has
     * not decoded that entry yet.
     */
    private static String[] decryptedStrings;
    private static int skipSize;
    private static int writeVersion;
    private static long fallbackMessageKey;
    private static int loopStart;
    private static int writeOpenOptions;
    private static int readLocationFlag;
    private static final int locationFlagValue;
    private static int writeLocationFlag;
    private static long invalidGameModeMask;
    private static int reportedMaxVersion;
    private static long unsupportedPrefixKey;
    private static long invalidGameModeKey;
    private static int inCloseIndex;
    private static int maxSupportedVersion;
    private static int skipCount;
    private static long unsupportedVersionMask;
    private static int invalidGameModeIndex;
    private static int encryptedCount;
    private static int unsupportedVersionIndex;
    private static long unsupportedMaxKey;
    private static int readSkipFlag;
    private static int readOpenOptions;
    private static int versionWithFlags;
    private static long unsupportedMaxMask;
    private static long unsupportedVersionKey;
    private static long missingFileMessageKey = Long.reverse(-4179328704554623827L);
    private static int noArgs;
    private static int gameModeFlagSource;
    private static int decryptedCount;
    private static int baseFlags;
    /**
     * Set in initStrings and XORed with a fixed constant there to form the key bytes.
     */
    private static long stringKeySeed;
    private static int outErrCloseIndex;

    private final PluginContext plugin;

    private static int inErrCloseIndex;
    private static final int skipFlagValue;
    private static final int gameModeFlagValue;
    private static int locationFlagSource;
    private static int writeGameModeFlag;
    private static long missingFileMessageMask = Long.reverse(864691128455135232L);
    private static int readCloseIndex;
    private static int readGameModeFlag;
    private static int readErrCloseIndex;
    private static int unsupportedPrefixIndex;
    /**
     * Base64 ciphertexts that initStrings fills. encryptedCount and decryptedCount come from the
     * same expression, so this array and decryptedStrings have the same length and share indexes.
     */
    private static String[] encryptedStrings;
    private static int unsupportedMaxIndex;

    // Constant table of the file format and the message lookups
    static {
        // Every value here comes from a fixed expression, so the table is identical on each class
        // load. writeVersion, reportedMaxVersion and versionSource share one expression, so the
        // maximum named in load's error is the version save writes. readGameModeFlag and
        // writeGameModeFlag also share one, so the bit save sets is the bit load tests.
        readOpenOptions = 0 >>> 247 | 0 << ~247 + 1;
        maxSupportedVersion = (384 >>> 103 | 384 << -103) & ~0;
        unsupportedPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        unsupportedPrefixKey = Long.reverse(-3891098328402912083L);
        unsupportedVersionIndex = (8388608 >>> 150 | 8388608 << ~150 + 1) & ~0;
        unsupportedVersionKey = Long.reverse(-4179328704554623827L);
        unsupportedVersionMask = Long.reverse(864691128455135232L);
        unsupportedMaxIndex = (1610612736 >>> 189 | 1610612736 << -189) & ~0;
        unsupportedMaxKey = Long.reverse(-4179328704554623827L);
        unsupportedMaxMask = Long.reverse(864691128455135232L);
        reportedMaxVersion = Integer.reverse(-1073741824);
        readSkipFlag = Integer.reverse(Integer.MIN_VALUE);
        skipSize = Integer.reverse(536870912);
        loopStart = Integer.reverse(0);
        skipCount = 1073741824 >>> 220 | 1073741824 << ~220 + 1;
        versionWithFlags = (1024 >>> 9 | 1024 << -9) & ~0;
        readGameModeFlag = Integer.reverse(1073741824);
        invalidGameModeIndex = (33554432 >>> 55 | 33554432 << ~55 + 1) & ~0;
        invalidGameModeKey = Long.reverse(-4179328704554623827L);
        invalidGameModeMask = Long.reverse(864691128455135232L);
        fallbackMessageIndex = 160 >>> 37 | 160 << -37;
        fallbackMessageKey = Long.reverse(-3891098328402912083L);
        noArgs = (0 >>> 44 | 0 << -44) & ~0;
        readLocationFlag = Integer.reverse(536870912);
        inCloseIndex = Integer.reverse(0);
        inErrCloseIndex = Integer.reverse(0);
        readCloseIndex = (0 >>> 62 | 0 << ~62 + 1) & ~0;
        readErrCloseIndex = Integer.reverse(0);
        writeOpenOptions = Integer.reverse(0);
        writeVersion = Integer.reverse(-1073741824);
        outCloseIndex = 0 >>> 212 | 0 << -212;
        outErrCloseIndex = (0 >>> 215 | 0 << ~215 + 1) & ~0;
        baseFlags = 0 >>> 180 | 0 << -180;
        writeGameModeFlag = Integer.reverse(1073741824);
        writeLocationFlag = (512 >>> 39 | 512 << ~39 + 1) & ~0;
        decryptedCount = Integer.reverse(1610612736);
        encryptedCount = Integer.reverse(1610612736);
        locationFlagSource = Integer.reverse(536870912);
        gameModeFlagSource = Integer.reverse(1073741824);
        skipFlagSource = Integer.reverse(Integer.MIN_VALUE);
        versionSource = Integer.reverse(-1073741824);
        // Both arrays must exist before initStrings runs, because it writes into encryptedStrings
        // by index.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        locationFlagValue = locationFlagSource;
        gameModeFlagValue = gameModeFlagSource;
        skipFlagValue = skipFlagSource;
        versionValue = versionSource;
    }

    /**
     * Starts from baseFlags and ORs in one bit for each optional section save will write, so load
     * can tell from the bits whether a game mode string and a location follow. Example: a session
     * with a game mode but a null lastLocation yields baseFlags | writeGameModeFlag, so load reads
     * the UTF name but never calls decodeLocation.
     */
    private int computeFlags(PlayerSession2 session) {
        int flags = baseFlags;
        if (session.gameMode != null) {
            flags |= writeGameModeFlag;
        }
        if (session.lastLocation != null) {
            flags |= writeLocationFlag;
        }
        return flags;
    }

    /**
     * The write order below is the file format: load consumes the same fields in the same
     * sequence, so a field added or moved here must be mirrored there.
     */
    public void save(PlayerSession2 session) {
        try {
            File file = session.dataFile;
            if (file.exists())
                return;

            FileUtils.ensureFile(file);
            try (DataOutputStream out = new DataOutputStream(FileUtils.openBufferedOutput2(file,
                    new OpenOption[writeOpenOptions]))) {
                // Version comes first so that load can reject a newer file before it interprets
                // the flags or anything after them.
                out.writeInt(writeVersion);
                out.writeInt(computeFlags(session));

                // All three booleans are always written. load reads locked and authenticated only
                // when the file's version is at least versionWithFlags, so older files hold just
                // the frozen byte here.
                out.writeBoolean(session.frozen);
                out.writeBoolean(session.locked);
                out.writeBoolean(session.authenticated);

                GameMode gameMode = session.gameMode;
                if (gameMode != null) {
                    // The name is upper-cased under a fixed English locale so the result does not
                    // depend on the server's default locale; load parses it back with
                    // GameMode.valueOf, which needs the exact constant name.
                    out.writeUTF(gameMode.name().toUpperCase(Locale.ENGLISH));
                }

                out.writeInt(session.attempts);
                out.writeInt(session.timer);

                // Written as 8, 4 and 4 bytes; load reads them back with the matching readDouble
                // and readFloat calls.
                out.writeDouble(session.rawDistance);
                out.writeFloat(session.yaw);
                out.writeFloat(session.pitch);

                Location location = session.lastLocation;
                if (location != null) {
                    // The location goes last because load reads it last, and may leave it unread
                    // when dirty is true.
                    LocationSerializer2.getCodec().encodeLocation(location, out);
                }
                out.flush();
            }
        } catch (Throwable throwable) {
            // The generic cast lets checked exceptions such as IOException leave the method
            // unwrapped and undeclared, so callers see the original exception type.
            throw rethrow(throwable);
        }
    }

    /**
     * Derives an 8-byte key from stringKeySeed and fills encryptedStrings with the results of
     * StringDecoder7 calls; a() later decrypts the slots on demand.
     */
    private static void initStrings() {
        try {
            stringKeySeed = -5388074586551091101L;
            long xor = stringKeySeed ^ 0x4bb00a16c45d5eddL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (48 + 20), (byte) (10 + 59),
                    (byte) (26 + 57), (byte) (16 + 31), 67, (byte) (33 + 33), (byte) (16 + 51), (byte) (35 + 12),
                    (byte) (55 + 25), (byte) (62 + 13), (byte) (35 + 32), (byte) (15 + 68), (byte) (17 + 36),
                    (byte) (44 + 36), (byte) (96 + 1), (byte) (54 + 46), (byte) (91 + 9), (byte) (70 + 35), 110,
                    (byte) (64 + 39)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (12 + 56), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] raw = new byte[8];
            // Unpacks the long big-endian into key bytes. The left shift by i*8 drops the higher
            // bytes, and the unsigned shift by 56 brings the wanted byte down. For example,
            // 0x0102030405060708L gives the bytes 1 through 8 in order.
            raw[0] = ((byte)(xor >>> 56));
            for (int i = 1; i < 8; i++) {
                raw[i] = ((byte)(xor << (i << 3) >>> 56));
            }
            DESKeySpec keySpec = new DESKeySpec(raw);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is 8 bytes long, matching DES's block
            // size.
            cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Slots 0 to 5 are filled here with the same indexes that the message
                        // lookups in load pass to a().
                        encryptedStrings[0] = StringDecoder7.C("\u0557\u0555\u054c\u0545\u058a\u058d\u0561\u0572\u058e\u0561\u0563\u054d\u0574\u056b\u054a\u058d\u0588\u0570\u054e\u058b\u0588\u0580\u059c\u0558\u0574\u058d\u0573\u0571\u0597\u0597\u0565\u0567\u057a\u05a8\u058d\u0565\u056d\u0578\u0598\u0570\u0570\u0565\u0588\u0580\u05b1\u05a0\u05ab\u0592\u0570\u05a5\u05b0\u058c\u05ba\u05bd\u0584\u0585",
                                (byte) 116, 67);
                        encryptedStrings[1] = StringDecoder7.D("\u0578\u057f\u057b\u053f\u0558\u054e\u0549\u055c\u0568\u058f\u0546\u0567\u0569\u0564\u0566\u0554\u056f\u0552\u0559\u057c\u0591\u059d\u0564\u0565",
                                (byte) 116, 68);
                        encryptedStrings[2] = StringDecoder7.A("\u01a8\u01c0\u01bf\u019c\u019b\u01d6\u01d4\u0199\u01e6\u01a1\u01e1\u01d6\u019e\u01e9\u01eb\u01ab\u01d1\u01e7\u01da\u01ea\u01e8\u01ca\u01f6\u01c8\u01e6\u01c6\u01f5\u01d0\u01bb\u01b5\u01b9\u01be\u01f2\u01fa\u01bd\u01e4\u01df\u01c3\u01f2\u01dc\u0204\u0201\u01d9\u020c\u01fe\u01d7\u01e6\u0203\u01df\u01cb\u020a\u01ce\u01dd\u01ce\u01d1\u01e7\u01d5\u01d1\u01f1\u01d2\u0216\u0217\u01fa\u020f",
                                (byte) 116, 65);
                        encryptedStrings[3] = StringDecoder7.B("\u01dd\u01d1\u01b0\u019b\u01db\u01de\u01d7\u01df\u01b2\u019b\u01ba\u01af",
                                (byte) 116, 66);
                        encryptedStrings[4] = StringDecoder7.A("\u01d6\u01da\u01d7\u01a0\u01c5\u01e2\u01a6\u01c7\u01b6\u01d2\u01b4\u01e3\u01db\u01bd\u01ae\u01be\u01c0\u01ab\u01d3\u01eb\u01be\u01bd\u01ba\u01bb",
                                (byte) 116, 65);
                        encryptedStrings[5] = StringDecoder7.F("\u0599\u058a\u05a5\u05a4\u05a7\u059e\u05ad\u057b\u056f\u057b\u05aa\u0580\u059f\u059e\u0589\u05b9\u058e\u0579\u05b4\u05bb\u059b\u0591\u05bd\u058b\u05b8\u05a3\u0583\u05b2\u05bd\u05c3\u05b5\u05b3\u05a8\u05cb\u05ac\u059c\u0586\u058a\u05be\u0599\u058b\u05cd\u05b3\u0598",
                                (byte) 116, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0557\u0555\u054c\u0545\u058a\u058d\u0561\u0572\u058e\u0561\u0563\u054d\u0574\u056b\u054a\u058d\u0588\u0570\u054e\u058b\u0588\u0580\u059c\u0558\u0574\u058d\u0573\u0571\u0597\u0597\u0565\u0567\u057a\u05a8\u058d\u0565\u056d\u0578\u0598\u0570\u0570\u0565\u0589\u0572\u056f\u0576\u058e\u0571\u0597\u059c\u058d\u0591\u0576\u0597\u0584\u0585",
                                (byte) 116, 68);
                        encryptedStrings[1] = StringDecoder7.B("\u01ce\u01d5\u01d1\u0195\u01ae\u01a4\u019f\u01b2\u01be\u01e5\u01aa\u01dd\u01de\u01d8\u01d6\u01e8\u01ab\u01e5\u01dc\u01d1\u01c1\u01df\u01ca\u01b4\u01b6\u01ef\u01c9\u01f0\u01f5\u01f2\u01ec\u01be",
                                (byte) 116, 66);
                        encryptedStrings[2] = StringDecoder7.E("\u0571\u0589\u0588\u0565\u0564\u059f\u059d\u0562\u05af\u056a\u05aa\u059f\u0567\u05b2\u05b4\u0574\u059a\u05b0\u05a3\u05b3\u05b1\u0593\u05bf\u0591\u05af\u058f\u05be\u0599\u0584\u057e\u0582\u0587\u05bb\u05c3\u0586\u05ad\u05a8\u058c\u05bb\u05a5\u05cd\u05ca\u05a2\u05d5\u05c7\u05a0\u05af\u05cc\u05a8\u0594\u05d3\u0597\u05a6\u0599\u059a\u0592\u05a0\u05c2\u05ac\u05c2\u05d5\u05da\u05bc\u05a0\u05c9\u05b4\u05b3\u05dc\u05d6\u05ae\u05ea\u05ed\u05c3\u05ac\u05aa\u05b8",
                                (byte) 116, 69);
                        encryptedStrings[3] = StringDecoder7.D("\u0562\u0567\u0569\u055a\u056b\u057b\u058a\u0585\u0565\u058a\u0574\u0559",
                                (byte) 116, 68);
                        encryptedStrings[4] = StringDecoder7.B("\u01d6\u01da\u01d7\u01a0\u01c5\u01e2\u01a6\u01c7\u01b6\u01d2\u01b4\u01e7\u01e6\u01e6\u01c0\u01ee\u01bb\u01cc\u01ac\u01ad\u01bd\u01f3\u01ba\u01bb",
                                (byte) 116, 66);
                        encryptedStrings[5] = StringDecoder7.C("\u057a\u056b\u0586\u0585\u0588\u057f\u058e\u055c\u0550\u055c\u058b\u0561\u0580\u057f\u056a\u059a\u056f\u055a\u0595\u059c\u057c\u0572\u059e\u056c\u0599\u0584\u0564\u0593\u059e\u05a4\u0596\u0594\u059f\u0598\u057e\u0585\u05a9\u0589\u059f\u0570\u05a2\u05a8\u0585\u0590\u05b4\u05ab\u0571\u058a\u0584\u0585\u058a\u057b\u058f\u0597\u0584\u0585",
                                (byte) 116, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u057d\u057f\u0545\u0584\u0588\u056c\u055d\u058b\u0584\u0593\u0546\u0562\u056a\u0588\u058f\u0588\u056f\u0599\u0569\u0572\u058a\u059d\u0564\u0565",
                                (byte) 116, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u0561\u0559\u0556\u0575\u0586\u056c\u055f\u055a\u0593\u0567\u0567\u0567\u0565\u054d\u0554\u0582\u0559\u0553\u054e\u056a\u0578\u0569\u056d\u0576\u0591\u056c\u0570\u0564\u059f\u059e\u0565\u0596",
                                (byte) 116, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure while filling the table escapes the static block, so the class fails to
            // initialise.
            throw rethrow(throwable);
        }
    }

    /**
     * Reads back exactly what save wrote. dirty is stored on the session, and when it is true the
     * trailing location is not decoded.
     */
    public void load(PlayerSession2 session, boolean dirty) {
        try {
            File file = session.dataFile;
            // A missing file is an error here, with the message text taken from decodeSite0.
            if (!file.exists())
                throw new IllegalStateException(decodeSite0(missingFileMessageIndex,
                        missingFileMessageKey ^ missingFileMessageMask));

            // Try-with-resources closes the data stream first and then the buffered stream.
            try (BufferedInputStream buffered = FileUtils.openBufferedInput(file, new OpenOption[readOpenOptions]);
                 DataInputStream in = new DataInputStream(buffered)) {
                int fileVersion = in.readInt();
                // Only versions above maxSupportedVersion are refused. Older files are accepted,
                // which is why later reads are gated on fileVersion.
                if (fileVersion > maxSupportedVersion) {
                    // The message joins four decoded fragments with the file path, the file's
                    // version and reportedMaxVersion.
                    throw new UnsupportedOperationException(decodeSite1(unsupportedPrefixIndex, unsupportedPrefixKey)
                            + file + decodeSite2(unsupportedVersionIndex, unsupportedVersionKey ^ unsupportedVersionMask)
                            + fileVersion + decodeSite3(unsupportedMaxIndex, unsupportedMaxKey ^ unsupportedMaxMask)
                            + reportedMaxVersion);
                }

                int flags = in.readInt();
                // When this bit is set, a block that load does not keep follows the flags:
                // skipSize bytes, an int count, then count entries of skipCount fixed bytes plus
                // an int-length-prefixed payload. Example: count 2 with payload lengths 3 and 0
                // consumes skipSize + 4 + 2*(skipCount + 4) + 3 bytes. A count of zero or less
                // runs no iterations.
                if ((flags & readSkipFlag) != 0) {
                    in.skipBytes(skipSize);
                    int count = in.readInt();
                    for (int i = loopStart; i < count; ++i) {
                        in.skipBytes(skipCount);
                        in.skipBytes(in.readInt());
                    }
                }

                session.frozen = in.readBoolean();

                // Files older than versionWithFlags lack these two booleans, so for them the
                // session fields keep whatever values they already had.
                if (fileVersion >= versionWithFlags) {
                    session.locked = in.readBoolean();
                    session.authenticated = in.readBoolean();
                }

                if ((flags & readGameModeFlag) != 0) {
                    // Only reached when the game mode bit is set, matching save, which writes the
                    // name only for a non-null game mode.
                    String gameModeName = in.readUTF();
                    try {
                        // valueOf throws IllegalArgumentException for a name that is not a
                        // constant; the catch falls back to SURVIVAL and logs the unknown name
                        // next to the replacement.
                        session.gameMode = GameMode.valueOf(gameModeName);
                    } catch (IllegalArgumentException e) {
                        session.gameMode = GameMode.SURVIVAL;
                        Logger2.log(decodeSite4(invalidGameModeIndex, invalidGameModeKey ^ invalidGameModeMask)
                                + gameModeName + decodeSite5(fallbackMessageIndex, fallbackMessageKey)
                                + session.gameMode, new Object[noArgs]);
                    }
                }

                session.attempts = in.readInt();
                session.timer = in.readInt();

                session.rawDistance = in.readDouble();
                session.yaw = in.readFloat();
                session.pitch = in.readFloat();
                // Set before the location read, so dirty is recorded even when the location is
                // skipped.
                session.dirty = dirty;

                // When dirty is true the location bytes stay unread and lastLocation keeps its
                // prior value. They are the last field, so leaving them unread misaligns nothing,
                // and the stream is closed right after.
                if (!dirty && (flags & readLocationFlag) != 0) {
                    session.lastLocation = LocationSerializer2.getCodec().decodeLocation(in);
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Resolved by name from the call-site bootstrap
    private static String a(int id, long xor) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's long with two constants to get the key bits, so each lookup's key and
        // mask pair decides which DES key decrypts its slot.
        long keyBits = xor ^ 0x30L ^ 0x4bb00a16c45d5eddL;
        // Decrypts only on the first request for an id; later calls return the cached string
        // without touching the cipher.
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (45 + 23), (byte) (7 + 62), (byte) (3 + 80),
                        (byte) (28 + 19), (byte) (48 + 19), 66, (byte) (8 + 59), (byte) (9 + 38), (byte) (49 + 31),
                        (byte) (69 + 6), (byte) (26 + 41), (byte) (67 + 16), (byte) (32 + 21), (byte) (4 + 76),
                        (byte) (24 + 73), (byte) (41 + 59), (byte) (65 + 35), (byte) (60 + 45), 110, (byte) (33 + 70)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (57 + 11), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08d3\u08da\u08cd\u08d7\u08d4\u08c9\u08d2\u08c0",
                        (byte) 70, 69));
            }
            // Same big-endian unpacking as in initStrings: byte i is taken from bits 63-8i down to
            // 56-8i of keyBits.
            byte[] raw = new byte[8];
            raw[0] = ((byte)(keyBits >>> 56));
            for (int i = 1; i < 8; i++) {
                raw[i] = ((byte)(keyBits << (i << 3) >>> 56));
            }
            DESKeySpec keySpec = new DESKeySpec(raw);
            cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text. It is decoded to bytes, decrypted, and the
            // plaintext bytes are read as UTF-8.
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    /**
     * Holds either a linked object or the LinkageError from linking it, one per slot. Each slot
     * links once, and a failed link throws the same error on every later call. Slot 1 holds the
     * bootstrap handle; slot 0 and slots 2 to 6 hold the six decodeSite call sites.
     */
    private static final class CallSiteLinkage {
        /**
         * Seven cells, one for each slot index used by bootstrapHandle and decodeSite0 to
         * decodeSite5.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            value = object;
            error = linkageError;
        }

        /**
         * compareAndSet lets only the first writer win; returning the cell's current content means
         * threads racing to link the same slot all end up using one linkage.
         */
        static CallSiteLinkage keep(int i, Object object, LinkageError linkageError) {
            cells.compareAndSet(i, null, new CallSiteLinkage(object, linkageError));
            return cells.get(i);
        }

        /**
         * A stored error is rethrown as the same instance, so a failed link is reported the same
         * way each time.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type, then checks that the result is a
         * CallSite whose target type equals args[2], the requested type. Errors pass through
         * unchanged, and any other throwable is wrapped in BootstrapMethodError, the way the JVM
         * reports bootstrap failures.
         */
        static Object site(MethodHandle mh, Object... args) {
            try {
                Object result = mh.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 ||
                        mh.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object value = mh.invokeWithArguments(args);
                return MethodHandles.identity((Class)args[2]).invoke(value);
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective failure into the matching linkage error: IllegalAccessException
         * becomes IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. A LinkageError cause is returned as is, and otherwise the
         * cause is kept on the new error.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError)e.getCause();
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                le = new NoSuchFieldError(e.getMessage());
            le.initCause((e.getCause() == null) ? e : e.getCause());
            return le;
        }

        /**
         * Same unchecked rethrow as rethrow(), so invokeExact's Throwable can leave the decodeSite
         * methods without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }

    // Call-site bootstrap, resolved by name; binds the sites to the string decoder
    private static Object c(MethodHandles.Lookup caller, String name, MethodType expectedType) {
        try {
            // Finds a static method of this class whose name is built from a byte array, using a
            // descriptor from StringDecoder7, and adapts it with asType to expectedType. This
            // gives the CallSite the exact target type that CallSiteLinkage.site compares against.
            return new MutableCallSite(caller
                    .findStatic(PlayerStateStorage.class, new String(new byte[] {
                                97
                            }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("\u043a\u045c\u045e\u043e\u0462\u0481\u0479\u048f\u047b\u044a\u0488\u047e\u048c\u0486\u044f\u0474\u0496\u0495\u048d\u0493\u048d\u0462", (byte)31, 67), PlayerStateStorage.class.getClassLoader())).asType(expectedType));
        } catch (Exception e) {
            // The name and expectedType go into the message only; the lookup itself does not use
            // name.
            throw new RuntimeException(StringDecoder7.D("\u0475\u0482\u0481\u0444\u0484\u0480\u047b\u0484\u048f\u047e\u044b\u0489\u048d\u0486\u0489\u048f\u0451\u07e3\u07ea\u07dd\u07e7\u07e4\u07d9\u07e2\u07d0\u0465", (byte)31, 68) + name + StringDecoder7.B("\u00f7", (byte)31, 66) + expectedType
                    .toString(), e);
        }
    }

    /**
     * Throws t as an unchecked T, so save, load and initStrings can pass on checked exceptions
     * without wrapping them.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Links slot 0 on first use through bootstrapHandle, then calls the site's target with the
     * index and key. invokeExact needs the target to be exactly (int, long)String, which
     * decodeSiteType supplies. The odd name string only labels the site in c's error message.
     */
    private static String decodeSite0(int a0, long a1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(0, null, err);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 1 caches a handle to c. Reflective lookup failures are stored as linkage errors, so
     * later calls throw them again instead of retrying the lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerStateStorage.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(err));
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(1, null, err);
            }
        return (MethodHandle)linkage.get();
    }

    /**
     * The standard bootstrap shape (Lookup, String, MethodType); it returns Object so that site()
     * can check the result is a CallSite.
     */
    private static MethodType bootstrapType() {
        Class[] arrayOfClass = new Class[3];
        arrayOfClass[0] = MethodHandles.Lookup.class;
        arrayOfClass[1] = String.class;
        arrayOfClass[2] = MethodType.class;
        return MethodType.methodType(Object.class, arrayOfClass);
    }

    /**
     * The exact type that every decodeSite passes to invokeExact, and therefore the type that c
     * adapts its target to.
     */
    private static MethodType decodeSiteType() {
        Class[] arrayOfClass = new Class[2];
        arrayOfClass[0] = int.class;
        arrayOfClass[1] = long.class;
        return MethodType.methodType(String.class, arrayOfClass);
    }

    /**
     * Same linking pattern as decodeSite0, cached in slot 2; load uses it for the first fragment
     * of the unsupported-version message.
     */
    private static String decodeSite1(int a0, long a1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(2, null, err);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 2's pattern applied to slot 3: the fragment that load places between the file path and
     * the file's version.
     */
    private static String decodeSite2(int a0, long a1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(3, null, err);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 4; gives the fragment placed before reportedMaxVersion in the unsupported-version
     * message.
     */
    private static String decodeSite3(int a0, long a1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(4, null, err);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 5; gives the text logged before an unrecognised game mode name.
     */
    private static String decodeSite4(int a0, long a1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(5, null, err);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 6; gives the text placed between the bad game mode name and the fallback mode in the
     * log message.
     */
    private static String decodeSite5(int a0, long a1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(6, null, err);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
