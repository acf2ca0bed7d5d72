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

@RequiredArgsConstructor
public class PlayerLocationStore {

    private static final int FLAG_NAME_EXT;
    private static final int FLAG_GAME_MODE;
    private static final int FLAG_LOCATION;
    private static final int PLAYER_DATA_VERSION_LATEST;

    private static int missingFileIndex = Integer.reverse(0);
    private static int openOptionsNone, maxSupportedVersion, unsupportedPrefixIndex, unsupportedPrefixMask, unsupportedMiddleIndex, unsupportedMiddleMask, unsupportedSuffixIndex, reportedMaxVersion, nameExtensionFlag, skipBytesHeader, skipLoopStart, skipBytesEntry, versionFieldsStart, gameModeReadFlag, gameModePrefixIndex, gameModeSuffixIndex, logArgCount, locationReadFlag, writeOpenOptions, currentVersion, baseFlags, gameModeSetFlag, locationSetFlag, stringCount, encodedStringCount, nameExtFlagSource, locationFlagSource, gameModeFlagSource, latestVersionSource;
    private static long missingFileKeyA, missingFileKeyB, unsupportedPrefixKey, unsupportedMiddleKey, unsupportedSuffixKeyA, unsupportedSuffixKeyB, gameModePrefixKeyA, gameModePrefixKeyB, gameModeSuffixKey, stringSeed;

    private static String[] encodedStrings;

    private static String[] decodedStrings;

    private final StorageBackend storage;

    static {
        missingFileKeyA = Long.reverse(1628349536539981380L);
        missingFileKeyB = Long.reverse(-8214565720323784704L);
        openOptionsNone = Integer.reverse(0);
        maxSupportedVersion = 192 >>> 134 | 192 << -134;
        unsupportedPrefixIndex = (8192 >>> 141 | 8192 << -141) & ~0;
        unsupportedPrefixMask = Integer.reverse(-1);
        unsupportedPrefixKey = Long.reverse(-7450907312238938556L);
        unsupportedMiddleIndex = (131072 >>> 144 | 131072 << ~144 + 1) & ~0;
        unsupportedMiddleMask = -1 >>> 1 | -1 << -1;
        unsupportedMiddleKey = Long.reverse(-7450907312238938556L);
        unsupportedSuffixIndex = (-2147483647 >>> 255 | -2147483647 << ~255 + 1) & ~0;
        unsupportedSuffixKeyA = Long.reverse(1628349536539981380L);
        unsupportedSuffixKeyB = Long.reverse(-8214565720323784704L);
        reportedMaxVersion = Integer.reverse(-1073741824);
        nameExtensionFlag = Integer.reverse(Integer.MIN_VALUE);
        skipBytesHeader = 8192 >>> 43 | 8192 << ~43 + 1;
        skipLoopStart = Integer.reverse(0);
        skipBytesEntry = (1 >>> 62 | 1 << -62) & ~0;
        versionFieldsStart = (524288 >>> 210 | 524288 << ~210 + 1) & ~0;
        gameModeReadFlag = (16384 >>> 13 | 16384 << -13) & ~0;
        gameModePrefixIndex = Integer.reverse(536870912);
        gameModePrefixKeyA = Long.reverse(1628349536539981380L);
        gameModePrefixKeyB = Long.reverse(-8214565720323784704L);
        gameModeSuffixIndex = 5 >>> 96 | 5 << -96;
        gameModeSuffixKey = Long.reverse(-7450907312238938556L);
        logArgCount = Integer.reverse(0);
        locationReadFlag = Integer.reverse(536870912);
        writeOpenOptions = Integer.reverse(0);
        currentVersion = Integer.reverse(-1073741824);
        baseFlags = Integer.reverse(0);
        gameModeSetFlag = Integer.reverse(1073741824);
        locationSetFlag = Integer.reverse(536870912);
        stringCount = 98304 >>> 46 | 98304 << ~46 + 1;
        encodedStringCount = Integer.reverse(1610612736);
        nameExtFlagSource = Integer.reverse(Integer.MIN_VALUE);
        locationFlagSource = Integer.reverse(536870912);
        gameModeFlagSource = Integer.reverse(1073741824);
        latestVersionSource = Integer.reverse(-1073741824);
        decodedStrings = new String[stringCount];
        encodedStrings = new String[encodedStringCount];
        initStrings();
        FLAG_NAME_EXT = nameExtFlagSource;
        FLAG_LOCATION = locationFlagSource;
        FLAG_GAME_MODE = gameModeFlagSource;
        PLAYER_DATA_VERSION_LATEST = latestVersionSource;
    }

    public void loadFrom(PlayerSession session, boolean onGround) {
        try {
            File file = session.dataFile;
            if (!file.exists()) {
                throw new IllegalStateException(decryptCall0(missingFileIndex, missingFileKeyA ^ missingFileKeyB));
            }

            try (BufferedInputStream is = FileDeleter.newBufferedInput(file, new OpenOption[openOptionsNone])) {
                try (DataInputStream dis = new DataInputStream(is)) {
                    // Version
                    int version = dis.readInt();
                    if (version > maxSupportedVersion) {
                        throw new UnsupportedOperationException(
                                decryptCall1(unsupportedPrefixIndex & unsupportedPrefixMask, unsupportedPrefixKey) + file +
                                        decryptCall2(unsupportedMiddleIndex & unsupportedMiddleMask, unsupportedMiddleKey) + version + decryptCall3(unsupportedSuffixIndex, unsupportedSuffixKeyA ^ unsupportedSuffixKeyB) +
                                        reportedMaxVersion);
                    }

                    // Flags
                    int flags = dis.readInt();

                    // Name extension
                    if ((flags & nameExtensionFlag) != 0) {
                        dis.skipBytes(skipBytesHeader);
                        // the entry count is read again before every entry
                        for (int i = skipLoopStart; i < dis.readInt(); i++) {
                            dis.skipBytes(skipBytesEntry);
                            dis.skipBytes(dis.readInt());
                        }
                    }

                    session.teleporting = dis.readBoolean();
                    if (version >= versionFieldsStart) {
                        session.loggedIn = dis.readBoolean();
                        session.hidden = dis.readBoolean();
                    }

                    // GameMode
                    if ((flags & gameModeReadFlag) != 0) {
                        String gameMode = dis.readUTF();
                        try {
                            session.gameMode = GameMode.valueOf(gameMode);
                        } catch (IllegalArgumentException e) {
                            session.gameMode = GameMode.SURVIVAL;
                            ErrorLogger.log(decryptCall4(gameModePrefixIndex, gameModePrefixKeyA ^ gameModePrefixKeyB) + gameMode +
                                    decryptCall5(gameModeSuffixIndex, gameModeSuffixKey) + session.gameMode, new Object[logArgCount]);
                        }
                    }

                    session.sequence = dis.readInt();

                    // Fire
                    session.fireTicks = dis.readInt();

                    // Fall
                    session.fallDistance = dis.readDouble();

                    // Yaw
                    session.yaw = dis.readFloat();

                    // Fly Speed
                    session.flySpeed = dis.readFloat();

                    session.onGround = onGround;
                    if (!onGround) {
                        // Location
                        if ((flags & locationReadFlag) != 0) {
                            session.spawnLocation = LocationCodec.getCodec().readLocation(dis);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            throw propagate(e);
        }
    }

    public void saveTo(PlayerSession session) {
        try {
            File file = session.dataFile;
            // the data file is only written when none exists yet
            if (!file.exists()) {
                FileDeleter.createFile(file);
                try (DataOutputStream dos = new DataOutputStream(FileDeleter.newBufferedOutput(file, new OpenOption[writeOpenOptions]))) {
                    // Data version
                    dos.writeInt(currentVersion);

                    // Flags
                    int flags = buildFlags(session);
                    dos.writeInt(flags);

                    dos.writeBoolean(session.teleporting);
                    dos.writeBoolean(session.loggedIn);
                    dos.writeBoolean(session.hidden);

                    // GameMode
                    GameMode gameMode = session.gameMode;
                    if (gameMode != null) {
                        dos.writeUTF(gameMode.name().toUpperCase(Locale.ENGLISH));
                    }

                    dos.writeInt(session.sequence);

                    // Fire
                    dos.writeInt(session.fireTicks);

                    // Fall
                    dos.writeDouble(session.fallDistance);

                    // Yaw
                    dos.writeFloat(session.yaw);

                    // Speed
                    dos.writeFloat(session.flySpeed);

                    // Location
                    Location spawnLocation = session.spawnLocation;
                    if (spawnLocation != null) {
                        LocationCodec.getCodec().writeLocation(spawnLocation, dos);
                    }

                    dos.flush();
                }
            }
        } catch (Throwable e) {
            throw propagate(e);
        }
    }

    private int buildFlags(PlayerSession session) {
        int flags = baseFlags;
        if (session.gameMode != null) {
            flags |= gameModeSetFlag;
        }
        if (session.spawnLocation != null) {
            flags |= locationSetFlag;
        }
        return flags;
    }

    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x71L ^ 0x7b4c44292fdaee88L;
        if (decodedStrings[id] == null) {
            // init cipher
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 15, 69));
            }

            byte[] key_bytes = new byte[8];
            key_bytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                key_bytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key_bytes)), new IvParameterSpec(new byte[8]));

            // decrypt string
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    private static void initStrings() {
        try {
            // init cipher
            stringSeed = 2480575152491895144L;
            long l = stringSeed ^ 0x7b4c44292fdaee88L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] key_bytes = new byte[8];
            key_bytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; i++) {
                key_bytes[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key_bytes)), new IvParameterSpec(new byte[8]));

            // fill the encoded string table
            int tableCount = 1;
            for (int i = 0; i < tableCount; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 121, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 121, 68);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 121, 68);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 121, 66);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 121, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 121, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 121, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 121, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 121, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 121, 65);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 121, 66);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 121, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 121, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 121, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw propagate(e);
        }
    }

    private static <T extends Throwable> RuntimeException propagate(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /* call sites */

    private static String decryptCall0(int x0, long x1) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            CallSiteCell created;
            try {
                Object r = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                created = CallSiteCell.keep(0, r, null);
            } catch (LinkageError e) {
                created = CallSiteCell.keep(0, null, e);
            }
            cell = created;
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptCall1(int x0, long x1) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            CallSiteCell created;
            try {
                Object r = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                created = CallSiteCell.keep(2, r, null);
            } catch (LinkageError e) {
                created = CallSiteCell.keep(2, null, e);
            }
            cell = created;
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptCall2(int x0, long x1) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            CallSiteCell created;
            try {
                Object r = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                created = CallSiteCell.keep(3, r, null);
            } catch (LinkageError e) {
                created = CallSiteCell.keep(3, null, e);
            }
            cell = created;
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptCall3(int x0, long x1) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            CallSiteCell created;
            try {
                Object r = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                created = CallSiteCell.keep(4, r, null);
            } catch (LinkageError e) {
                created = CallSiteCell.keep(4, null, e);
            }
            cell = created;
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptCall4(int x0, long x1) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            CallSiteCell created;
            try {
                Object r = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                created = CallSiteCell.keep(5, r, null);
            } catch (LinkageError e) {
                created = CallSiteCell.keep(5, null, e);
            }
            cell = created;
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptCall5(int x0, long x1) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            CallSiteCell created;
            try {
                Object r = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                created = CallSiteCell.keep(6, r, null);
            } catch (LinkageError e) {
                created = CallSiteCell.keep(6, null, e);
            }
            cell = created;
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup l, String name, MethodType type) {
        try {
            MethodHandle delegate = l.findStatic(PlayerLocationStore.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 9, 70), PlayerLocationStore.class.getClassLoader()));
            return new MutableCallSite(delegate.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 9, 65) + name + StringDecoder7.C("", (byte) 9, 67) + type.toString(), e);
        }
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(7);

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle target, Object... x) {
            try {
                Object site = target.invokeWithArguments(x);
                if (!(site instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite)site).getTarget().type().equals(x[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle target, Object... x) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)x[2])
                        .invoke(target.invokeWithArguments(x));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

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

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            CallSiteCell created;
            try {
                MethodHandles.Lookup l = MethodHandles.lookup();
                MethodHandle r = l.findStatic(PlayerLocationStore.class, "", bootstrapType());
                created = CallSiteCell.keep(1, r, null);
            } catch (ReflectiveOperationException e) {
                created = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                created = CallSiteCell.keep(1, null, e);
            }
            cell = created;
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[3];
        args[0] = MethodHandles.Lookup.class;
        args[1] = String.class;
        args[2] = MethodType.class;
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decryptType() {
        Class<?>[] args = new Class<?>[2];
        args[0] = int.class;
        args[1] = long.class;
        return MethodType.methodType(String.class, args);
    }
}
