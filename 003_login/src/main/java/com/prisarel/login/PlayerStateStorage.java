/*
 * Reads and writes a per-player binary state file, moving fields between a LoginPlayerData object
 * and a data stream. save writes a version int, then a flags int, then fixed fields, and appends
 * the game mode and the location only when they are present; computeFlags marks those optional
 * parts with flag bits. load reads the same sequence back, rejects versions above a maximum, skips
 * an optional block of entries, and reads an optional part only when its flag bit is set.
 * Exception and log texts come from the linkedString methods, which link a call site once per slot
 * through CallSiteCache and then call a static method that caches decrypted strings. The static
 * initializer must run initStrings before any text is requested, because it sizes both string
 * arrays there and fills encryptedStrings.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import org.bukkit.GameMode;
import org.bukkit.Location;

/**
 * Lombok's RequiredArgsConstructor generates a constructor taking dataSource, the only final
 * instance field; the static finals below are not part of it.
 */
@RequiredArgsConstructor
public class PlayerStateStorage {

    private final StorageBackend dataSource;

    /**
     * SneakyThrows lets the checked IOException from the stream calls escape without a throws
     * clause. The registered argument is copied into the data, and it also decides whether a
     * stored location is read.
     */
    @SneakyThrows
    public void load(LoginPlayerData data, boolean registered) {
        // The file must already exist; loading never creates one, and a missing file fails with
        // IllegalStateException before any stream is opened.
        File file = data.file;
        if (!file.exists()) {
            throw new IllegalStateException(linkedString0(emptyMask & fullMask, keyC));
        }
        // try-with-resources closes the DataInputStream, and through it the buffered stream, even
        // when a read in the middle of the record throws.
        try (BufferedInputStream stream = ClassLoaders.openInputStream(file, new OpenOption[noOptions]);
             DataInputStream in = new DataInputStream(stream)) {
            // The version is the first int of the record. A file newer than maxVersion is rejected
            // with a message naming the file, its version and the supported limit, rather than
            // being read with the wrong layout.
            int version = in.readInt();
            if (version > maxVersion) {
                throw new UnsupportedOperationException(
                        linkedString1(messageKeyF & allBits, keyG) + file +
                                linkedString2(messageKeyB, keyI) + version + linkedString3(messageKeyD, keyF ^ keyH) + maxVersionText);
            }

            // The flags int mirrors what computeFlags wrote and decides which optional sections
            // follow.
            int flags = in.readInt();
            // When skipListFlag is set, a block is skipped: a fixed header, then a count, then
            // count entries. Each entry is a fixed-size part followed by an int length and that
            // many bytes. Example: count 2 with lengths 3 and 5 skips two fixed parts plus 8
            // payload bytes.
            if ((flags & skipListFlag) != 0) {
                in.skipBytes(headerSkipCount); // skip 4
                // The entry count is read once, before the entries
                int count = in.readInt();
                // loopStart is Integer.reverse(0), which is 0, so the loop runs count times; a
                // zero or negative count skips nothing.
                for (int i = loopStart; i < count; i++) {
                    in.skipBytes(entrySkipCount);
                    int extra = in.readInt();
                    in.skipBytes(extra);
                }
            }
            // loggedIn is always present. muted and dirty exist only from minVersionForFlags on,
            // so for older files those two fields keep whatever value the object already held.
            data.loggedIn = in.readBoolean();
            if (version >= minVersionForFlags) {
                data.muted = in.readBoolean();
                data.dirty = in.readBoolean();
            }
            // The game mode name is read only when its flag bit is set. An unknown name does not
            // fail the load: it falls back to SURVIVAL and logs the bad name together with the
            // fallback.
            if ((flags & readGameModeFlag) != 0) {
                String gameModeName = in.readUTF();
                try {
                    data.gameMode = GameMode.valueOf(gameModeName);
                } catch (IllegalArgumentException e) {
                    data.gameMode = GameMode.SURVIVAL;
                    Logger2.warn(linkedString4(messageKeyE, keyJ ^ keyE) +
                            gameModeName + linkedString5(messageKeyC, keyB ^ keyD) + data.gameMode,
                            new Object[emptyArgCount]);
                }
            }
            // These reads must stay in exactly the order save writes them: two ints, a double,
            // then two floats. Any reordering shifts every later field.
            data.counter = in.readInt();
            data.attempts = in.readInt();
            data.delay = in.readDouble();
            data.volume = in.readFloat();
            data.walkSpeed = in.readFloat();
            // The registered state comes from the caller, not from the file.
            data.registered = registered;
            // A location is read only for unregistered players whose flags mark one. For
            // registered players, any trailing location bytes are left in the stream, which is
            // closed right after.
            if (!registered && (flags & readLocationFlag) != 0) {
                data.lastLocation = LocationCodec2.getSerializer().read(in);
            }
        }
    }

    /**
     * Writes a record only when the file does not exist yet. If the file is already present, the
     * method does nothing and its contents stay as they are.
     */
    @SneakyThrows
    public void save(LoginPlayerData data) {
        File file = data.file;
        if (!file.exists()) {
            ClassLoaders.createFileIfAbsent(file);
            try (DataOutputStream out = new DataOutputStream(ClassLoaders.openOutputStream(file, new OpenOption[emptyOptionCount]))) {
                // The version goes first so that load can compare it with maxVersion before
                // interpreting anything else.
                out.writeInt(currentVersion);
                // The flags are computed before any optional field is written, so the header
                // always describes the body that follows.
                int flags = computeFlags(data);
                out.writeInt(flags);
                // loggedIn, muted and dirty are always written, whatever the flags say.
                out.writeBoolean(data.loggedIn);
                out.writeBoolean(data.muted);
                out.writeBoolean(data.dirty);
                GameMode gameMode = data.gameMode;
                if (gameMode != null) {
                    // Upper-casing with Locale.ENGLISH keeps the name matching the enum constants
                    // used by GameMode.valueOf in load, even when the default locale maps letters
                    // differently (for example, Turkish dotted and dotless i).
                    out.writeUTF(gameMode.name().toUpperCase(Locale.ENGLISH));
                }
                out.writeInt(data.counter);
                out.writeInt(data.attempts);
                out.writeDouble(data.delay);
                out.writeFloat(data.volume);
                out.writeFloat(data.walkSpeed);
                Location location = data.lastLocation;
                // The location is the last item in the record and is written only when it is
                // non-null, which matches the flag set in computeFlags.
                if (location != null) {
                    LocationCodec2.getSerializer().write(location, out);
                }
                // flush pushes buffered bytes out before the try block closes the stream.
                out.flush();
            }
        }
    }

    /**
     * Starts from baseFlags and ORs in one bit per optional field that is present. Example: a null
     * game mode with a non-null location gives baseFlags | writeLocationFlag.
     */
    private int computeFlags(LoginPlayerData data) {
        int flags = baseFlags;
        if (data.gameMode != null) {
            flags |= writeGameModeFlag;
        }
        if (data.lastLocation != null) {
            flags |= writeLocationFlag;
        }
        return flags;
    }
    /**
     * These four finals are assigned at the end of the static initializer by copying other
     * statics, after initStrings has run.
     */
    private static final int reservedFlagA;
    private static final int reservedFlagG;
    private static final int reservedFlagF;
    private static final int reservedFlagH;
    /**
     * The long keys, like the int masks, are passed as the two arguments of the linkedString calls
     * that produce message texts.
     */
    private static long keyC;
    private static int writeLocationFlag;
    private static int decodedCount;
    private static int encryptedCount;
    private static int reservedFlagB;
    private static int legacyVersion;
    private static int reservedFlagE;
    private static int openOptionCount;
    private static int noOptions;
    private static int maxVersion;
    private static int headerSkipCount;
    private static int loopStart;
    private static int entrySkipCount;
    private static int readGameModeFlag;
    private static int messageKeyE;
    private static int messageKeyC;
    private static int readLocationFlag;
    private static int closeIndexB;
    private static int closeIndexC;
    private static int streamCloseIndexA;
    private static int closeIndexE;
    private static int emptyOptionCount;
    private static int currentVersion;
    private static int closeIndexD;
    private static int closeIndexF;
    private static int baseFlags;
    private static int writeGameModeFlag;
    /**
     * decodedStrings is a cache indexed like encryptedStrings; a null slot means that index has
     * not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static long keyB;
    private static int emptyArgCount;
    private static long keyD;
    private static long keyE;
    private static long keyF;
    private static String[] encryptedStrings;
    private static int messageKeyB;
    private static int messageKeyD;
    private static long keyG;
    private static int maxVersionText;
    private static long keyH;
    private static int allBits;
    private static int messageKeyF;
    private static long keyI;
    private static long keyJ;
    private static int minVersionForFlags;
    private static int skipListFlag;
    private static int emptyMask;
    private static int fullMask;
    /**
     * Set inside initStrings and XORed there with a constant to get the long from which its key
     * bytes are taken.
     */
    private static long fallbackKey;

    static {
        // Every value here is produced by Integer.reverse, Long.reverse, or x >>> n | x << -n,
        // which is a right rotation with the shift count taken mod 32; ~n + 1 equals -n, and & ~0
        // changes nothing. Example: headerSkipCount = 4 >>> 64 | 4 << -64; 64 mod 32 is 0, so the
        // result is 4.
        emptyMask = Integer.reverse(0);
        keyC = Long.reverse(7003195030435788051L);
        maxVersion = Integer.reverse(-1073741824);
        noOptions = Integer.reverse(0);
        loopStart = Integer.reverse(0);
        messageKeyF = Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << ~223 + 1;
        allBits = Integer.reverse(-1);
        fullMask = Integer.reverse(-1);
        keyG = Long.reverse(7003195030435788051L);
        messageKeyB = 256 >>> 167 | 256 << (-167);
        keyI = Long.reverse(7003195030435788051L);
        messageKeyD = (192 >>> 102 | 192 << ~102 + 1) & ~0;
        keyF = Long.reverse(8300231723118490899L);
        keyH = Long.reverse(1297036692682702848L);
        maxVersionText = (1536 >>> 9 | 1536 << ~9 + 1) & ~0;
        skipListFlag = (33554432 >>> 249 | 33554432 << (-249)) & ~0;
        headerSkipCount = (4 >>> 64 | 4 << (-64)) & ~0;
        entrySkipCount = Integer.reverse(536870912);
        minVersionForFlags = 1024 >>> 73 | 1024 << ~73 + 1;
        readGameModeFlag = 2 >>> 192 | 2 << ~192 + 1;
        messageKeyC = (655360 >>> 17 | 655360 << (-17)) & ~0;
        messageKeyE = (8192 >>> 107 | 8192 << ~107 + 1) & ~0;
        keyE = Long.reverse(1297036692682702848L);
        keyJ = Long.reverse(8300231723118490899L);
        keyD = Long.reverse(1297036692682702848L);
        keyB = Long.reverse(8300231723118490899L);
        emptyArgCount = Integer.reverse(0);
        readLocationFlag = 256 >>> 6 | 256 << ~6 + 1;
        currentVersion = (384 >>> 135 | 384 << (-135)) & ~0;
        closeIndexD = 0 >>> 224 | 0 << (-224);
        closeIndexF = Integer.reverse(0);
        closeIndexE = Integer.reverse(0);
        closeIndexB = Integer.reverse(0);
        closeIndexC = 0 >>> 118 | 0 << ~118 + 1;
        streamCloseIndexA = Integer.reverse(0);
        emptyOptionCount = Integer.reverse(0);
        baseFlags = (0 >>> 101 | 0 << ~101 + 1) & ~0;
        writeGameModeFlag = 134217728 >>> 26 | 134217728 << (-26);
        writeLocationFlag = (8 >>> 97 | 8 << (-97)) & ~0;
        decodedCount = 805306368 >>> 123 | 805306368 << (-123);
        encryptedCount = (402653184 >>> 122 | 402653184 << (-122)) & ~0;
        reservedFlagB = Integer.reverse(536870912);
        legacyVersion = (4 >>> 129 | 4 << ~129 + 1) & ~0;
        reservedFlagE = (4 >>> 130 | 4 << (-130)) & ~0;
        openOptionCount = (1610612736 >>> 61 | 1610612736 << ~61 + 1) & ~0;
        // Both arrays must be allocated before initStrings, which stores into encryptedStrings and
        // reads nothing from decodedStrings.
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        reservedFlagA = reservedFlagB;
        reservedFlagG = legacyVersion;
        reservedFlagF = reservedFlagE;
        reservedFlagH = openOptionCount;
    }

    /**
     * Builds an 8-byte DES key from a long, initializes a cipher in decrypt mode, and then fills
     * encryptedStrings. The loop runs only for i = 0 because max is 1, so the case 0 values are
     * the ones that get stored.
     */
    @SneakyThrows
    private static void initStrings() {
        fallbackKey = -3985712567940412210L;
        long timestamp = fallbackKey ^ 0xd6c94fb4f7f0da64L;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(21 + 47), (byte)(32 + 37), (byte)(51 + 32), (byte)(19 + 28), (byte)(29 + 38), (byte)(15 + 51), (byte)(9 + 58), (byte)(9 + 38), (byte)(58 + 22), (byte)(51 + 24), (byte)(33 + 34), (byte)(31 + 52), (byte)(18 + 35), (byte)(61 + 19), (byte)(30 + 67), (byte)(76 + 24), (byte)(87 + 13), (byte)(50 + 55), (byte)(34 + 76), (byte)(39 + 64)}, StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(36 + 33), 83}, StandardCharsets.UTF_8));
        // Big-endian split of the long: k[0] is its top byte, and for each later i, shifting left
        // by i*8 and then unsigned right by 56 isolates the i-th byte from the top.
        byte[] k = new byte[8];
        k[0] = (byte)(timestamp >>> 56);
        for (int i = 1; i < 8; i++) {
            k[i] = (byte)(timestamp << i * 8 >>> 56);
        }
        SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(k));
        IvParameterSpec iv = new IvParameterSpec(new byte[8]);
        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, secretKey, iv);

        for (int i = 0, max = 1; i < max; i++) {
            switch (i) {
                case 0:
                    // Each StringDecoder7 call on an escaped literal produces one entry. The
                    // method a later Base64-decodes and decrypts the entry a call site asks for,
                    // by index.
                    encryptedStrings[0] = StringDecoder7.C("\u0511\u0529\u0536\u052e\u0520\u0523\u050a\u04f7\u0533\u050a\u053d\u04f8\u0520\u050f\u0535\u051d\u0502\u0531\u0546\u051a\u0515\u0525\u0518\u0527\u0539\u0509\u054a\u052a\u0523\u050b\u0548\u0540\u054e\u051d\u054e\u053e\u054b\u0558\u0543\u0544\u054c\u0548\u0546\u052b\u051e\u0554\u053f\u0538\u055f\u052e\u052f\u053b\u055e\u0556\u052d\u052e", (byte) 87, 67);
                    encryptedStrings[1] = StringDecoder7.B("\u017f\u0161\u0162\u0191\u0186\u0184\u01aa\u0195\u018b\u0187\u01a9\u01a6\u016d\u016f\u018b\u019f\u01b4\u01a8\u0176\u01a8\u018a\u0193\u0180\u0181", (byte) 87, 66);
                    encryptedStrings[2] = StringDecoder7.F("\u057d\u055f\u0580\u0587\u0578\u0566\u054a\u0590\u056d\u054d\u0565\u0598\u054e\u0598\u0587\u0563\u059d\u058a\u0588\u0567\u0557\u059b\u058f\u0571\u058d\u0572\u0583\u0584\u0580\u0561\u059b\u057f\u0565\u0595\u058a\u0569\u0570\u0591\u059d\u058f\u05a1\u058f\u057f\u0596\u058b\u05a5\u0571\u05ab\u0587\u058e\u058d\u059e\u05ad\u05b5\u059e\u05b7\u05c5\u05b8\u05a7\u0591\u0588\u0586\u05a4\u05ab", (byte) 87, 70);
                    encryptedStrings[3] = StringDecoder7.F("\u0578\u0569\u056d\u058f\u0591\u058e\u058e\u054b\u0552\u0547\u0555\u055b", (byte) 87, 70);
                    encryptedStrings[4] = StringDecoder7.F("\u057d\u0548\u058f\u057f\u0546\u057d\u0569\u057e\u054f\u058a\u054d\u056e\u0563\u058c\u0570\u056d\u057c\u058d\u0571\u055c\u0558\u059f\u0566\u0567", (byte) 87, 70);
                    encryptedStrings[5] = StringDecoder7.D("\u0508\u04ed\u04ef\u04e8\u050a\u050c\u0507\u04f8\u0514\u0532\u0511\u0530\u04fd\u04f8\u050e\u050e\u052e\u053d\u0540\u0520\u053d\u0539\u0513\u053e\u0520\u0515\u053a\u051e\u0530\u051e\u0522\u0528\u050f\u050b\u053e\u0527\u0522\u054e\u0551\u0515\u052b\u0546\u054f\u0522", (byte) 87, 68);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.F("\u056a\u0582\u058f\u0587\u0579\u057c\u0563\u0550\u058c\u0563\u0596\u0551\u0579\u0568\u058e\u0576\u055b\u058a\u059f\u0573\u056e\u057e\u0571\u0580\u0592\u0562\u05a3\u0583\u057c\u0564\u05a1\u0599\u05a7\u0576\u05a7\u0597\u05a4\u05b1\u059c\u059d\u05a5\u05a1\u0597\u0590\u05b2\u05a9\u058f\u05ad\u05ab\u05a6\u05be\u05af\u058f\u05af\u0586\u0587", (byte) 87, 70);
                    encryptedStrings[1] = StringDecoder7.E("\u0565\u0547\u0548\u0577\u056c\u056a\u0590\u057b\u0571\u056d\u058e\u0570\u0590\u0554\u0568\u0552\u0574\u058f\u058c\u0556\u0581\u057c\u0560\u0581\u058f\u0571\u059e\u0565\u05a0\u0586\u0563\u057f", (byte) 87, 69);
                    encryptedStrings[2] = StringDecoder7.D("\u0524\u0506\u0527\u052e\u051f\u050d\u04f1\u0537\u0514\u04f4\u050c\u053f\u04f5\u053f\u052e\u050a\u0544\u0531\u052f\u050e\u04fe\u0542\u0536\u0518\u0534\u0519\u052a\u052b\u0527\u0508\u0542\u0526\u050c\u053c\u0531\u0510\u0517\u0538\u0544\u0536\u0548\u0536\u0526\u053d\u0532\u054c\u0518\u0552\u052e\u0535\u0534\u0545\u0554\u0564\u0536\u0563\u055c\u056a\u0548\u055b\u055d\u055b\u053b\u0529", (byte) 87, 68);
                    encryptedStrings[3] = StringDecoder7.A("\u016e\u019a\u015e\u0184\u019c\u0194\u01aa\u0179\u0168\u018c\u01a6\u0175", (byte) 87, 65);
                    encryptedStrings[4] = StringDecoder7.E("\u057d\u0548\u058f\u057f\u0546\u057d\u0569\u057e\u054f\u058a\u054d\u058d\u0586\u0557\u0572\u0594\u0596\u055a\u0555\u05a0\u058b\u059f\u0566\u0567", (byte) 87, 69);
                    encryptedStrings[5] = StringDecoder7.C("\u0508\u04ed\u04ef\u04e8\u050a\u050c\u0507\u04f8\u0514\u0532\u0511\u0530\u04fd\u04f8\u050e\u050e\u052e\u053d\u0540\u0520\u053d\u0539\u0513\u053e\u0520\u0515\u053a\u051e\u0530\u051e\u0522\u0528\u052b\u0541\u052f\u0524\u0525\u0525\u0544\u0554\u0552\u0539\u0528\u0510\u052e\u054f\u0555\u055d\u052e\u0530\u0560\u0536\u053b\u0540\u052d\u052e", (byte) 87, 67);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.E("\u0567\u0582\u0589\u054e\u0579\u057b\u0552\u0594\u055e\u0572\u0593\u0592\u0574\u0568\u054c\u0555\u0578\u058d\u0595\u059c\u057a\u055f\u0598\u0595\u0597\u0564\u05a2\u0585\u0562\u055f\u0561\u05aa", (byte) 87, 69);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.B("\u0173\u0175\u0183\u0186\u0194\u0187\u0163\u019b\u0178\u0165\u017f\u0191\u0180\u0171\u0190\u016b\u01b5\u0192\u0176\u018f\u0190\u01b9\u0180\u0181", (byte) 87, 66);
                    break;
                default:
                    break;
            }
        }
    }

    // Bootstrap that links each string call site to the static decryptor looked up by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by a name built from bytes, with a type
            // parsed from a descriptor through this class's loader. It then wraps the handle,
            // adapted with asType to the requested type, in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(PlayerStateStorage.class, new String(new byte[]{(byte)(21 + 76)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04dc\u04fe\u0500\u04e0\u0504\u0523\u051b\u0531\u051d\u04ec\u052a\u0520\u052e\u0528\u04f1\u0516\u0538\u0537\u052f\u0535\u052f\u0504", (byte) 85, 68), PlayerStateStorage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or type failure is rethrown unchecked, with the requested name and type
            // in the message.
            throw new RuntimeException(StringDecoder7.B("\u018c\u0199\u0198\u015b\u019b\u0197\u0192\u019b\u01a6\u0195\u0162\u01a0\u01a4\u019d\u01a0\u01a6\u0168\u04fa\u0501\u04f4\u04fe\u04fb\u04f0\u04f9\u04e7\u017c", (byte) 85, 66) + name + StringDecoder7.E("\u054b", (byte)(55 + 30), 69) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index on first use and caches it
    private static String a(int index, long keyR) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two constants to get the key; the second is the same
        // constant initStrings XORs with fallbackKey.
        long key = keyR ^ 0x48L ^ 0xd6c94fb4f7f0da64L;
        // Decryption runs at most once per index in the normal path; later calls return the cached
        // string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new cipher and key factory are created for every first-time decryption; a
                // provider failure is turned into a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(37 + 31), (byte)(19 + 50), (byte)(66 + 17), (byte)(26 + 21), (byte)(9 + 58), (byte)(28 + 38), (byte)(61 + 6), (byte)(19 + 28), (byte)(29 + 51), (byte)(34 + 41), (byte)(47 + 20), (byte)(31 + 52), (byte)(16 + 37), (byte)(52 + 28), (byte)(53 + 44), (byte)(82 + 18), (byte)(92 + 8), (byte)(57 + 48), (byte)(70 + 40), (byte)(89 + 14)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(46 + 22), 69, (byte)(67 + 16)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u00ea\u00f7\u00f6\u00b9\u00f9\u00f5\u00f0\u00f9\u0104\u00f3\u00c0\u00fe\u0102\u00fb\u00fe\u0104\u00c6\u0458\u045f\u0452\u045c\u0459\u044e\u0457\u0445", (byte) 4, 65));
            }
            byte[] k = new byte[8];
            // Same big-endian byte split as in initStrings, applied to the derived key.
            k[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte)(key << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(k));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The stored entry is Base64-decoded, decrypted, and read as UTF-8 before being
            // cached.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Uses slot 0 of CallSiteCache.cells. The first call links a call site by running the
     * bootstrap handle with a lookup, a one-character name and the (int, long) to String type. A
     * LinkageError during linking is stored and rethrown on every later call.
     */
    private static String linkedString0(int i, long j) {
        String string;
        CallSiteCache maybe = CallSiteCache.cells.get(0);
        if (maybe == null) {
            try {
                maybe = CallSiteCache.keep(0, CallSiteCache.site(PlayerStateStorage.bootstrapHandle(), MethodHandles.lookup(), new String(new char[]{'\u3e80'}), PlayerStateStorage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                maybe = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            Object object = maybe.get();
            // invokeExact needs the target's type to be exactly (int, long) to String;
            // CallSiteCache.site already checked this when linking.
            string = (String)((CallSite)object).getTarget().invokeExact(i, j);
        } catch (Throwable throwable) {
            // pass rethrows checked throwables as they are, so callers see the original exception
            // rather than a wrapper.
            throw CallSiteCache.pass(throwable);
        }
        return string;
    }

    /**
     * Uses slot 1 of the cache to resolve the static method named c once. A reflective failure is
     * converted to a matching LinkageError, stored, and rethrown by get on each later call.
     */
    private static MethodHandle bootstrapHandle() {
        Object handle;
        CallSiteCache maybe = CallSiteCache.cells.get(1);
        if (maybe == null) {
            try {
                handle = MethodHandles.lookup().findStatic(PlayerStateStorage.class, new String(new char[]{'c'}), PlayerStateStorage.bootstrapType());
                maybe = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                maybe = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                maybe = CallSiteCache.keep(1, null, linkageError);
            }
        }
        handle = (MethodHandle)maybe.get();
        return (MethodHandle)handle;
    }

    /**
     * Matches the (Lookup, String, MethodType) to Object signature of c.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string call site must have: two arguments, int then long, returning String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking scheme as linkedString0, using slot 2 and its own one-character name.
     */
    private static String linkedString1(int i, long j) {
        String string;
        CallSiteCache maybe = CallSiteCache.cells.get(2);
        if (maybe == null) {
            try {
                maybe = CallSiteCache.keep(2, CallSiteCache.site(PlayerStateStorage.bootstrapHandle(), MethodHandles.lookup(), new String(new char[]{'\u3e83'}), PlayerStateStorage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                maybe = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            Object object = maybe.get();
            string = (String)((CallSite)object).getTarget().invokeExact(i, j);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
        return string;
    }

    /**
     * Same scheme, using slot 3.
     */
    private static String linkedString2(int i, long j) {
        String string;
        CallSiteCache maybe = CallSiteCache.cells.get(3);
        if (maybe == null) {
            try {
                maybe = CallSiteCache.keep(3, CallSiteCache.site(PlayerStateStorage.bootstrapHandle(), MethodHandles.lookup(), new String(new char[]{'\u3e86'}), PlayerStateStorage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                maybe = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            Object object = maybe.get();
            string = (String)((CallSite)object).getTarget().invokeExact(i, j);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
        return string;
    }

    /**
     * Same scheme, using slot 4.
     */
    private static String linkedString3(int i, long j) {
        String string;
        CallSiteCache maybe = CallSiteCache.cells.get(4);
        if (maybe == null) {
            try {
                maybe = CallSiteCache.keep(4, CallSiteCache.site(PlayerStateStorage.bootstrapHandle(), MethodHandles.lookup(), new String(new char[]{'\u3e89'}), PlayerStateStorage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                maybe = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            Object object = maybe.get();
            string = (String)((CallSite)object).getTarget().invokeExact(i, j);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
        return string;
    }

    /**
     * Same scheme, using slot 5.
     */
    private static String linkedString4(int i, long j) {
        String string;
        CallSiteCache maybe = CallSiteCache.cells.get(5);
        if (maybe == null) {
            try {
                maybe = CallSiteCache.keep(5, CallSiteCache.site(PlayerStateStorage.bootstrapHandle(), MethodHandles.lookup(), new String(new char[]{'\u3e8c'}), PlayerStateStorage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                maybe = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            Object object = maybe.get();
            string = (String)((CallSite)object).getTarget().invokeExact(i, j);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
        return string;
    }

    /**
     * Same scheme, using slot 6, the last of the seven cells.
     */
    private static String linkedString5(int i, long j) {
        String string;
        CallSiteCache maybe = CallSiteCache.cells.get(6);
        if (maybe == null) {
            try {
                maybe = CallSiteCache.keep(6, CallSiteCache.site(PlayerStateStorage.bootstrapHandle(), MethodHandles.lookup(), new String(new char[]{'\u3e8f'}), PlayerStateStorage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                maybe = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            Object object = maybe.get();
            string = (String)((CallSite)object).getTarget().invokeExact(i, j);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
        return string;
    }

    /**
     * One cell holds either a linked result or the error that linking produced. Slots 0 and 2 to 6
     * belong to the string call sites, and slot 1 to the bootstrap handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int i, Object object, LinkageError linkageError) {
            // compareAndSet lets only the first writer fill a slot; the method returns whatever is
            // stored, so racing callers all share the same result.
            cells.compareAndSet(i, null, new CallSiteCache(object, linkageError));
            return cells.get(i);
        }

        /**
         * A stored error is thrown again on every access, so a failed link keeps failing instead
         * of being retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with the given arguments. It requires a CallSite whose target type
         * equals the MethodType passed third. Errors propagate unchanged, and any other throwable
         * is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... objectArray) {
            try {
                Object object = bootstrap.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is Lookup and which takes at least two
         * parameters, then passes its result through an identity handle for the class given third.
         */
        static Object constant(MethodHandle bootstrap, Object ... objectArray) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(bootstrap.invokeWithArguments(objectArray));
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. Example: a
         * NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is that
         * exception. An existing LinkageError cause is returned directly.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)((Object)reflectiveOperationException.getCause());
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
