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

public class PlayerStateFile {

    private static final int firstSpareCopy, secondSpareCopy,
            thirdSpareCopy, fourthSpareCopy;
    private static int missingFileIndex = (0 >>> 108 | 0 << -108) & ~0;
    private static int inputOptionCount, maxSupportedVersion, versionPrefixIndex,
            versionPrefixMask, versionMiddleIndex, versionSuffixIndex, latestVersion,
            skippedBlockFlag, skipLength, loopStart, skipEntryLength,
            extendedFormatVersion, gameModeFlagMask, gameModePrefixIndex,
            gameModeSuffixIndex, savedLocationFlag, inputCloseIndex,
            inputFailCloseIndex, streamCloseIndex, streamFailCloseIndex,
            outputOptionCount, fileMagic, outputCloseIndex, outputFailCloseIndex,
            baseFlags, gameModeWriteFlag, locationWriteFlag, decryptCacheSize,
            encryptedStringCount, firstSpare, secondSpare, thirdSpare, fourthSpare;
    private static long missingFileKey, versionPrefixKey, versionMiddleKey,
            versionMiddleKeyXor, versionSuffixKey, gameModePrefixKey,
            gameModeSuffixKey, gameModeSuffixKeyXor;
    private static String[] encryptedStrings, decryptCache;
    private static long cipherKey;

    private final PlayerLimboManager provider;

    static {
        missingFileKey = Long.reverse(1965181701775198107L);
        inputOptionCount = (0 >>> 159 | 0 << -159) & ~0;
        maxSupportedVersion = (1572864 >>> 243 | 1572864 << -243) & ~0;
        versionPrefixIndex = 32768 >>> 47 | 32768 << -47;
        versionPrefixMask = Integer.reverse(-1);
        versionPrefixKey = Long.reverse(1965181701775198107L);
        versionMiddleIndex = 134217728 >>> 122 | 134217728 << -122;
        versionMiddleKey = Long.reverse(-6249384018548586597L);
        versionMiddleKeyXor = Long.reverse(-5620492334958379008L);
        versionSuffixIndex = (24 >>> 163 | 24 << ~163 + 1) & ~0;
        versionSuffixKey = Long.reverse(1965181701775198107L);
        latestVersion = (6291456 >>> 21 | 6291456 << -21) & ~0;
        skippedBlockFlag = 65536 >>> 208 | 65536 << ~208 + 1;
        skipLength = 1 >>> 222 | 1 << -222;
        loopStart = Integer.reverse(0);
        skipEntryLength = Integer.reverse(536870912);
        extendedFormatVersion = (256 >>> 231 | 256 << ~231 + 1) & ~0;
        gameModeFlagMask = 67108864 >>> 25 | 67108864 << -25;
        gameModePrefixIndex = 33554432 >>> 119 | 33554432 << ~119 + 1;
        gameModePrefixKey = Long.reverse(1965181701775198107L);
        gameModeSuffixIndex = Integer.reverse(-1610612736);
        gameModeSuffixKey = Long.reverse(-6249384018548586597L);
        gameModeSuffixKeyXor = Long.reverse(-5620492334958379008L);
        savedLocationFlag = Integer.MIN_VALUE >>> 157 | Integer.MIN_VALUE << -157;
        inputCloseIndex = Integer.reverse(0);
        inputFailCloseIndex = Integer.reverse(0);
        streamCloseIndex = Integer.reverse(0);
        streamFailCloseIndex = Integer.reverse(0);
        outputOptionCount = Integer.reverse(0);
        fileMagic = Integer.reverse(-1073741824);
        outputCloseIndex = 0 >>> 30 | 0 << ~30 + 1;
        outputFailCloseIndex = Integer.reverse(0);
        baseFlags = 0 >>> 249 | 0 << -249;
        gameModeWriteFlag = Integer.reverse(1073741824);
        locationWriteFlag = 65536 >>> 14 | 65536 << -14;
        decryptCacheSize = Integer.reverse(1610612736);
        encryptedStringCount = 384 >>> 166 | 384 << -166;
        firstSpare = Integer.reverse(Integer.MIN_VALUE);
        secondSpare = 33554432 >>> 151 | 33554432 << ~151 + 1;
        thirdSpare = 6291456 >>> 149 | 6291456 << -149;
        fourthSpare = 131072 >>> 176 | 131072 << ~176 + 1;
        decryptCache = new String[decryptCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        decryptStrings();
        firstSpareCopy = firstSpare;
        secondSpareCopy = secondSpare;
        thirdSpareCopy = thirdSpare;
        fourthSpareCopy = fourthSpare;
    }

    // fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void decryptStrings() {
        try {
            cipherKey = -2746889416531402091L;
            long key = cipherKey ^ 0x16f7fa4c1c461bcaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 70, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 70, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 70, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 70, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // bootstrap for the string call sites; links them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerStateFile.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 111, 68),
                            PlayerStateFile.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 111, 66) + methodName
                    + StringDecoder7.F("", (byte) 111, 70) + methodType.toString(), exception);
        }
    }

    public void load(PlayerSession session, boolean defaultUnregisterPolicy) {
        try {
            File regPath = session.dataFile;
            if (!regPath.exists()) {
                throw new IllegalStateException(missingFileText(missingFileIndex, missingFileKey));
            }
            BufferedInputStream input = FileUtils.openInput(regPath, new OpenOption[inputOptionCount]);
            try {
                DataInputStream in = new DataInputStream(input);
                try {
                    int fileVersion = in.readInt();

                    // check supported version
                    if (fileVersion > maxSupportedVersion) {
                        throw new UnsupportedOperationException(
                                versionErrorPrefix(versionPrefixIndex & versionPrefixMask, versionPrefixKey) + regPath
                                        + versionErrorMiddle(versionMiddleIndex, versionMiddleKey ^ versionMiddleKeyXor)
                                        + fileVersion
                                        + versionErrorSuffix(versionSuffixIndex, versionSuffixKey) + latestVersion
                        );
                    }

                    // read flags
                    int flags = in.readInt();

                    // skip the optional data block
                    if ((flags & skippedBlockFlag) != 0) {
                        in.skipBytes(skipLength);
                        for (int i = loopStart; i < in.readInt(); i++) {
                            in.skipBytes(skipEntryLength);
                            in.skipBytes(in.readInt());
                        }
                    }

                    session.savedFlag = in.readBoolean();

                    // new data (implemented in v2)
                    if (fileVersion >= extendedFormatVersion) {
                        session.extraFlag = in.readBoolean();
                        session.secondExtraFlag = in.readBoolean();
                    }

                    if ((flags & gameModeFlagMask) != 0) {
                        String registeredGameMode = in.readUTF();
                        try {
                            session.gameMode = GameMode.valueOf(registeredGameMode);
                        } catch (IllegalArgumentException ex) {
                            session.gameMode = GameMode.SURVIVAL;
                            ErrorLogger.log(
                                    gameModeErrorPrefix(gameModePrefixIndex, gameModePrefixKey) + registeredGameMode
                                            + gameModeErrorSuffix(gameModeSuffixIndex, gameModeSuffixKey ^ gameModeSuffixKeyXor)
                                            + session.gameMode
                            );
                        }
                    }

                    session.firstCounter = in.readInt();
                    session.secondCounter = in.readInt();
                    session.threshold = in.readDouble();
                    session.firstRate = in.readFloat();
                    session.secondRate = in.readFloat();
                    session.defaultUnregisterPolicy = defaultUnregisterPolicy;
                    if (!defaultUnregisterPolicy) {
                        if ((flags & savedLocationFlag) != 0) {
                            Location ploc = LocationCodec.getStreams().readLocation(in);
                            session.spawnLocation = ploc;
                            session.lastLocation = ploc;
                        }
                    } else {
                        session.lastLocation = provider.currentLocation();
                    }
                } catch (Throwable throwable) {
                    if (Collections.singletonList(in).get(inputFailCloseIndex) != null) {
                        in.close();
                    }
                    throw throwable;
                }
                if (Collections.singletonList(in).get(inputCloseIndex) != null) {
                    in.close();
                }
            } catch (Throwable throwable) {
                if (Collections.singletonList(input).get(streamFailCloseIndex) != null) {
                    input.close();
                }
                throw throwable;
            }
            if (Collections.singletonList(input).get(streamCloseIndex) != null) {
                input.close();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public void save(PlayerSession session) {
        try {
            File regPath = session.dataFile;
            if (!regPath.exists()) {
                FileUtils.createIfAbsent(regPath);
                DataOutputStream dos = new DataOutputStream(FileUtils.openOutput(regPath,
                        new OpenOption[outputOptionCount]));
                try {
                    dos.writeInt(fileMagic);
                    dos.writeInt(computeFlags(session));
                    dos.writeBoolean(session.savedFlag);
                    dos.writeBoolean(session.extraFlag);
                    dos.writeBoolean(session.secondExtraFlag);
                    GameMode gameMode = session.gameMode;
                    if (gameMode != null) {
                        dos.writeUTF(gameMode.name().toUpperCase(Locale.ENGLISH));
                    }
                    dos.writeInt(session.firstCounter);
                    dos.writeInt(session.secondCounter);
                    dos.writeDouble(session.threshold);
                    dos.writeFloat(session.firstRate);
                    dos.writeFloat(session.secondRate);
                    Location loc = session.spawnLocation;
                    if (loc != null) {
                        LocationCodec.getStreams().writeLocation(loc, dos);
                    }
                    dos.flush();
                } catch (Throwable throwable) {
                    if (Collections.singletonList(dos).get(outputFailCloseIndex) != null) {
                        dos.close();
                    }
                    throw throwable;
                }
                if (Collections.singletonList(dos).get(outputCloseIndex) != null) {
                    dos.close();
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private int computeFlags(PlayerSession session) {
        int flags = baseFlags;
        if (session.gameMode != null) flags |= gameModeWriteFlag;
        if (session.spawnLocation != null) flags |= locationWriteFlag;
        return flags;
    }

    // decrypts and caches one entry of the string table; looked up by name from c(...)
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = (seed ^ 0x4dL) ^ 0x16f7fa4c1c461bcaL;
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 27, 66));
            }
            byte[] derivedKey = new byte[8];
            derivedKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                derivedKey[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(derivedKey)), new IvParameterSpec(new byte[8]));
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    public PlayerStateFile(PlayerLimboManager provider) {
        this.provider = provider;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String missingFileText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PlayerStateFile.class, "", bootstrapType()), null);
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String versionErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionErrorMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String gameModeErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String gameModeErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // lazily linked call sites and handles, each kept in its own cell once resolved
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
