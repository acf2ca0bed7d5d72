/*
 * Stores a player's limbo session in a binary file and reads it back. save writes a version int, a
 * flags int, three booleans, an optional game mode name, two ints, a double, two floats and an
 * optional location. load reads the same fields in the same order, using the version and flag bits
 * to decide which optional parts are present. Exception and warning texts come from encrypted
 * strings held in static arrays. They are reached through call sites that the linkedString methods
 * create once and keep in the shared Linkage cells.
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
import java.util.Collections;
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
 * Only the owner is per instance. All other state is static and shared by every instance, so two
 * stores for different owners still share one string cache.
 */
public class PlayerDataStore {
    private static long gameModeMessageKey;
    private static long flagsMessageKey;
    private static long gameModeMessageSeed;
    private static int gameModeMessageOffset;
    private static int inputStreamCatchIndex;
    private static long unsupportedVersionKey;
    private static long illegalStateKey;
    private static int flagsRawSeed;
    private static int readOptionsCount;
    /**
     * Rotating 0 gives 0, and & ~0 keeps every bit, so this index is 0.
     */
    private static int illegalStateIndex = (0 >>> 173 | 0 << -173) & ~0;
    private static int dataStreamCloseIndex;
    private static int dataStreamCatchIndex;
    /**
     * Holds Base64 ciphertext per slot. decryptedStrings caches the plaintext under the same
     * index, and a null entry there means the slot has not been decrypted yet.
     */
    private static String[] encryptedStrings;
    private static final int flagsMask;
    private static int gameModeFlag;
    private static int entryHeaderSize;
    private static int flagsMaskSeed;
    private static long ordinalKey;
    private static long illegalStateSeed = Long.reverse(-6455623557082544329L);
    private static final int pathFlag;
    private static int flagMaskOffset;
    private static int readOpenOptionsCount;
    private static int encryptedStringCount;
    private static int flagsMessageOffset;
    private static String[] decryptedStrings;
    private static int inputStreamCloseIndex;
    private static int versionMessageOffset;
    private static int locationFlag;
    private static int outputStreamCatchIndex;
    private static long stringKeySeed;
    private static int minVersionWithSettings;
    private static final int flagsRaw;
    private static final int supportMinVersion;
    private static long flagsKeyR;
    /**
     * Supplies the login location that load assigns when it is called at server start.
     */
    private final PlayerStateManager owner;
    private static int writeOpenOptionsCount;
    private static int gameModeFlagMask;
    private static int supportLocationFlag;
    private static int locationFlagMask2;
    private static int supportedVersion;
    private static long gameModeKey2;
    private static int pathFlagSeed;
    private static int formatVersion;
    private static int loopStart;
    private static int decryptedCacheSize;
    private static long flagKey;
    private static int gameModeMessageOffset2;
    private static int outputStreamCloseIndex;
    private static int maxSupportedVersion;
    private static int flagsMessageMask;
    private static int supportMinVersionSeed;
    private static int noFlags;

    static {
        // Most int fields below come from a rotation (x >>> n | x << -n, with the shift taken mod
        // 32) or from Integer.reverse. The long keys come from Long.reverse.
        illegalStateKey = Long.reverse(7782220156096217088L);
        readOpenOptionsCount = Integer.reverse(0);
        // 96 >>> 5 is 3, and 96 << 27 pushes both set bits past bit 31, so maxSupportedVersion is
        // 3.
        maxSupportedVersion = 96 >>> 5 | 96 << -5;
        versionMessageOffset = 64 >>> 198 | 64 << ~198 + 1;
        flagKey = Long.reverse(-6455623557082544329L);
        unsupportedVersionKey = Long.reverse(7782220156096217088L);
        flagsMessageMask = Integer.reverse(1073741824);
        // Rotating -1 keeps every bit set. The mask is therefore -1, and flagsMessageMask &
        // flagMaskOffset in load equals flagsMessageMask.
        flagMaskOffset = (-1 >>> 248 | -1 << -248) & ~0;
        ordinalKey = Long.reverse(-3861550171717138633L);
        flagsMessageOffset = Integer.reverse(-1073741824);
        flagsKeyR = Long.reverse(-6455623557082544329L);
        flagsMessageKey = Long.reverse(7782220156096217088L);
        // 25165824 is 3 << 23, and rotating it right by 23 gives 3, the same value as
        // maxSupportedVersion and formatVersion.
        supportedVersion = 25165824 >>> 23 | 25165824 << ~23 + 1;
        // 85 mod 32 is 21 and 2097152 is 1 << 21, so supportLocationFlag is 1.
        supportLocationFlag = 2097152 >>> 85 | 2097152 << -85;
        // 1 << 18 rotated right by 208 mod 32 = 16 gives 4, the byte count load skips first when
        // flag bit 1 is set.
        readOptionsCount = (262144 >>> 208 | 262144 << ~208 + 1) & ~0;
        loopStart = 0 >>> 65 | 0 << -65;
        // Reversing bit 29 lands it on bit 2, so entryHeaderSize is 4. locationFlagMask2 gets the
        // same value further down.
        entryHeaderSize = Integer.reverse(536870912);
        // 1 << 29 rotated right by 188 mod 32 = 28 gives 2, the lowest version whose files load
        // reads registered and authenticated from.
        minVersionWithSettings = (536870912 >>> 188 | 536870912 << -188) & ~0;
        // Reversing bit 30 lands it on bit 1, giving 2, the same bit that gameModeFlag sets.
        gameModeFlagMask = Integer.reverse(1073741824);
        gameModeMessageOffset = (2097152 >>> 19 | 2097152 << ~19 + 1) & ~0;
        gameModeMessageSeed = Long.reverse(-6455623557082544329L);
        gameModeMessageKey = Long.reverse(7782220156096217088L);
        gameModeMessageOffset2 = 1342177280 >>> 92 | 1342177280 << ~92 + 1;
        gameModeKey2 = Long.reverse(-3861550171717138633L);
        locationFlagMask2 = Integer.reverse(536870912);
        dataStreamCloseIndex = Integer.reverse(0);
        dataStreamCatchIndex = Integer.reverse(0);
        inputStreamCloseIndex = 0 >>> 97 | 0 << ~97 + 1;
        inputStreamCatchIndex = 0 >>> 132 | 0 << ~132 + 1;
        writeOpenOptionsCount = Integer.reverse(0);
        // 786432 is 3 << 18, so formatVersion is 3. save writes this version first.
        formatVersion = 786432 >>> 18 | 786432 << ~18 + 1;
        outputStreamCloseIndex = 0 >>> 242 | 0 << -242;
        outputStreamCatchIndex = (0 >>> 192 | 0 << -192) & ~0;
        noFlags = (0 >>> 127 | 0 << -127) & ~0;
        // 1 << 28 rotated right by 155 mod 32 = 27 gives 2. The next line turns 1 << 19 by 241 mod
        // 32 = 17 into 4. These are exactly the bits load tests with gameModeFlagMask and
        // locationFlagMask2.
        gameModeFlag = 268435456 >>> 155 | 268435456 << -155;
        locationFlag = (524288 >>> 241 | 524288 << -241) & ~0;
        // Reversing 0x60000000 gives 6, and 6 << 12 rotated by 12 also gives 6, so both string
        // arrays have six slots.
        decryptedCacheSize = Integer.reverse(1610612736);
        encryptedStringCount = (24576 >>> 172 | 24576 << -172) & ~0;
        supportMinVersionSeed = 32 >>> 163 | 32 << ~163 + 1;
        pathFlagSeed = 67108864 >>> 153 | 67108864 << ~153 + 1;
        flagsMaskSeed = 1610612736 >>> 29 | 1610612736 << -29;
        flagsRawSeed = Integer.reverse(Integer.MIN_VALUE);
        // The arrays must exist before initStrings fills them. The final fields are assigned only
        // after it returns.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
        // The final fields take the seeds computed above: supportMinVersion 4 (32 >>> 3), pathFlag
        // 2, flagsMask 3, and flagsRaw 1 (the reversed sign bit).
        supportMinVersion = supportMinVersionSeed;
        pathFlag = pathFlagSeed;
        flagsMask = flagsMaskSeed;
        flagsRaw = flagsRawSeed;
    }

    public PlayerDataStore(PlayerStateManager owner) {
        this.owner = owner;
    }

    // Decrypts and caches the string in the given slot; the bootstrap method resolves it by name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with 0x36 and a fixed constant to form the key material, so
        // every slot uses a key derived from its own seed.
        long key = seed ^ 0x36L ^ 0x96aa8c13d19c7b93L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory becomes an unchecked exception, so callers never
                // handle it as a checked one.
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 120, 68));
            }
            // The key is split big-endian into eight bytes. Byte 0 is the top eight bits. For i =
            // 1, key << 8 >>> 56 takes bits 55..48, and so on until i = 7 takes the lowest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first eight bytes of keyBytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded before decryption and the plaintext is read as UTF-8. Any
            // index outside 0..5 fails on the array access.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private int computeFlags(LimboSession session) {
        // Starts from 0 (noFlags) and ORs in 2 when a game mode is set and 4 when a last location
        // is set. For example, a session with both gives 6 and one with neither gives 0. load uses
        // these bits to know whether the optional fields follow.
        int flags = noFlags;
        if (session.gameMode != null) {
            flags |= gameModeFlag;
        }

        if (session.lastLocation != null) {
            flags |= locationFlag;
        }

        return flags;
    }

    private static void initStrings() {
        try {
            stringKeySeed = -1377593373474384283L;
            long key = stringKeySeed ^ 0x96aa8c13d19c7b93L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With chunkCount 1 only chunk 0 runs, so case 0 fills all six slots and the other
            // cases are never reached.
            int chunkCount = 1;
            for (int chunk = 0; chunk < chunkCount; chunk++) {
                switch (chunk) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 82, 66);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 82, 65);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 82, 69);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 82, 67);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 82, 70);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 82, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 82, 68);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 82, 69);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 82, 66);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 82, 69);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 82, 69);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 82, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 82, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 82, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves unwrapped through rethrow, so class
            // initialization fails with it.
            throw rethrow(thrown);
        }
    }

    /**
     * Writes only when the data file does not exist yet, so an existing file is left unchanged.
     * The order of the writes below must match the order of the reads in load field for field.
     */
    public void save(LimboSession session) {
        try {
            File file = session.dataFile;
            if (!file.exists()) {
                FileUtils.ensureFileExists(file);
                // writeOpenOptionsCount is 0, so an empty OpenOption array is passed.
                DataOutputStream os = new DataOutputStream(FileUtils.openOutputStream(file,
                        new OpenOption[writeOpenOptionsCount]));

                try {
                    // The version comes first so load can reject a newer file before it interprets
                    // any other field.
                    os.writeInt(formatVersion);
                    int flags = this.computeFlags(session);
                    // load reads the flags second and checks bits 2 and 4 to decide whether the
                    // game mode name and the location are present.
                    os.writeInt(flags);
                    os.writeBoolean(session.flying);
                    os.writeBoolean(session.registered);
                    os.writeBoolean(session.authenticated);
                    GameMode gameMode = session.gameMode;
                    if (gameMode != null) {
                        // The name is written only when a game mode is set. Upper-casing with
                        // Locale.ENGLISH stops the default locale's case rules from changing
                        // letters that GameMode.valueOf must match.
                        os.writeUTF(gameMode.name().toUpperCase(Locale.ENGLISH));
                    }

                    os.writeInt(session.loginAttempts);
                    os.writeInt(session.timeoutTicks);
                    os.writeDouble(session.fallDistance);
                    os.writeFloat(session.walkSpeed);
                    os.writeFloat(session.flySpeed);
                    Location lastLocation = session.lastLocation;
                    if (lastLocation != null) {
                        // The location is written last, so load can stop before it at server start
                        // without leaving any other field unread.
                        LocationSerializer.getCodec().writeLocation(lastLocation, os);
                    }

                    os.flush();
                } catch (Throwable error) {
                    // get(0) on a one-element list returns os itself, so this is a null check. The
                    // stream is closed before the error propagates.
                    if (Collections.singletonList(os).get(outputStreamCatchIndex) != null) {
                        os.close();
                    }

                    throw error;
                }

                // On the normal path the stream is closed after the flush.
                if (Collections.singletonList(os).get(outputStreamCloseIndex) != null) {
                    os.close();
                }

            }
        } catch (Throwable thrown) {
            // IOException and other checked exceptions escape save through rethrow without being
            // declared.
            throw rethrow(thrown);
        }
    }

    /**
     * Wraps a static method of this class, found by name and by a descriptor read from
     * StringDecoder7, in a MutableCallSite. The handle is adapted with asType to the requested
     * type, which Linkage.site then compares against siteType.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerDataStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 19, 69), PlayerDataStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A failed lookup is rethrown with the requested name and type in the message, keeping
            // the original exception as the cause.
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 19, 65) + name + StringDecoder7.E("", (byte) 19, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Reads the fields in the order save writes them. A missing file fails with
     * IllegalStateException. serverStart decides whether the saved location comes from the file or
     * from the owner.
     */
    public void load(LimboSession session, boolean serverStart) {
        try {
            File file = session.dataFile;
            if (!file.exists()) {
                throw new IllegalStateException(PlayerDataStore.linkedString0(PlayerDataStore.illegalStateIndex, PlayerDataStore.illegalStateSeed ^ PlayerDataStore.illegalStateKey));
            } else {
                BufferedInputStream inputStream = FileUtils.openInputStream(file,
                        new OpenOption[readOpenOptionsCount]);

                try {
                    DataInputStream is = new DataInputStream(inputStream);

                    try {
                        int version = is.readInt();
                        // Files whose version is above 3 are rejected. The message joins the file,
                        // the version found and supportedVersion (3).
                        if (version > maxSupportedVersion) {
                            throw new UnsupportedOperationException(PlayerDataStore.linkedString1(PlayerDataStore.versionMessageOffset, PlayerDataStore.flagKey ^ PlayerDataStore.unsupportedVersionKey) + file + PlayerDataStore.linkedString2(PlayerDataStore.flagsMessageMask & PlayerDataStore.flagMaskOffset, PlayerDataStore.ordinalKey) + version + PlayerDataStore.linkedString3(PlayerDataStore.flagsMessageOffset, PlayerDataStore.flagsKeyR ^ PlayerDataStore.flagsMessageKey) + PlayerDataStore.supportedVersion);
                        }

                        int flags = is.readInt();
                        // computeFlags never sets bit 1, so files written by save skip this block.
                        // When bit 1 is set, 4 bytes are skipped, then entries made of a 4-byte
                        // header and a byte count read as an int, followed by that many bytes.
                        if ((flags & supportLocationFlag) != 0) {
                            is.skipBytes(readOptionsCount);

                            for (int i = loopStart; i < is.readInt(); ++i) {
                                is.skipBytes(entryHeaderSize);
                                is.skipBytes(is.readInt());
                            }
                        }

                        session.flying = is.readBoolean();
                        // Files with a version below 2 lack these two booleans, so the session
                        // keeps its current values. For example, a version 1 file goes straight
                        // from flying to the game mode check.
                        if (version >= minVersionWithSettings) {
                            session.registered = is.readBoolean();
                            session.authenticated = is.readBoolean();
                        }

                        if ((flags & gameModeFlagMask) != 0) {
                            String gameModeName = is.readUTF();

                            try {
                                session.gameMode = GameMode.valueOf(gameModeName);
                            } catch (IllegalArgumentException e) {
                                // An unknown name falls back to SURVIVAL and logs a warning
                                // instead of aborting the load.
                                session.gameMode = GameMode.SURVIVAL;
                                ErrorLogger.warn(
                                    PlayerDataStore.linkedString4(PlayerDataStore.gameModeMessageOffset, PlayerDataStore.gameModeMessageSeed ^ PlayerDataStore.gameModeMessageKey) + gameModeName + PlayerDataStore.linkedString5(PlayerDataStore.gameModeMessageOffset2, PlayerDataStore.gameModeKey2)
                                        + session.gameMode
                                );
                            }
                        }

                        session.loginAttempts = is.readInt();
                        session.timeoutTicks = is.readInt();
                        session.fallDistance = is.readDouble();
                        session.walkSpeed = is.readFloat();
                        session.flySpeed = is.readFloat();
                        // sessionActive mirrors serverStart.
                        session.sessionActive = serverStart;
                        if (serverStart) {
                            // At server start the stored location is neither read nor applied, and
                            // lastLocation keeps its current value. Any location bytes are left
                            // unread when the stream closes.
                            session.savedLocation = this.owner.getLoginLocation();
                        } else if ((flags & locationFlagMask2) != 0) {
                            // Otherwise bit 4 means a location follows. lastLocation and
                            // savedLocation both receive the same object.
                            Location lastLocation = LocationSerializer.getCodec().readLocation(is);
                            session.lastLocation = lastLocation;
                            session.savedLocation = lastLocation;
                        }
                    } catch (Throwable error) {
                        // Each level closes its own stream on failure and then rethrows: first the
                        // data stream here, then the buffered stream in the outer catch.
                        if (Collections.singletonList(is).get(dataStreamCatchIndex) != null) {
                            is.close();
                        }

                        throw error;
                    }

                    if (Collections.singletonList(is).get(dataStreamCloseIndex) != null) {
                        is.close();
                    }
                } catch (Throwable error) {
                    if (Collections.singletonList(inputStream).get(inputStreamCatchIndex) != null) {
                        inputStream.close();
                    }

                    throw error;
                }

                if (Collections.singletonList(inputStream).get(inputStreamCloseIndex) != null) {
                    inputStream.close();
                }

            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so a checked Throwable is thrown without being declared. The
     * RuntimeException return type lets callers write throw rethrow(x) to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString0(int p0, long p1) {
        // Cell 0 holds this site. The first caller links it through bootstrapHandle, and keep
        // stores whichever result lands first.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached in the cell, so later calls rethrow it instead of
                // retrying the link.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types int, long and String to match siteType exactly.
            // That is why the arguments are passed unboxed and the result is cast straight to
            // String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle. Reflective failures are converted to LinkageError by
        // failure so they can be cached and rethrown like any link error.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PlayerDataStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap signature: a Lookup, a name and a MethodType, returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Every string site takes (int, long) and returns String. Linkage.site checks the created
        // target against this type.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int p0, long p1) {
        // Same pattern as linkedString0, on cell 2. Cell 1 belongs to bootstrapHandle.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString2(int p0, long p1) {
        // Same pattern on cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString3(int p0, long p1) {
        // Same pattern on cell 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString4(int p0, long p1) {
        // Same pattern on cell 5.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString5(int p0, long p1) {
        // Same pattern on cell 6, the last of the seven cells.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links and caches the call sites that resolve the encrypted strings.
    private static final class Linkage {
        /**
         * Seven cells: 0 and 2 to 6 for the six string sites, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        /**
         * Each entry carries either a linked value or the error from linking; get decides which
         * one the caller receives.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell. A thread that loses the race gets
            // the winner's entry, so every caller sees one result per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown on every call, so a failed link keeps failing the same way.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments must be lookup, name and type in that order, because arguments[2] is the
         * type the created target must have. Errors pass through unchanged, and other throwables
         * are wrapped in BootstrapMethodError.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with a Lookup first. The bootstrap result is
                // then passed through an identity handle for the class in arguments[2], which
                // casts it to that class.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The fallback is IncompatibleClassChangeError. IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their matching error classes
            // instead.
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
            // The cause is the original cause when there is one, and otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast throw as rethrow, used to pass invocation failures through without
         * wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
