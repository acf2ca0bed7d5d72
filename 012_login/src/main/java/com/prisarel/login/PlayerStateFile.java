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
public class PlayerStateFile {

    private final Storage storage;

    private static final int openOptionsFlag;
    private static final int ignoredFlagBit;
    private static final int flagBitInfo;
    private static final int noFlagBit;
    private static int missingFileIndex = (0 >>> 251 | 0 << ~251 + 1) & ~0;
    private static int allBitsShift = -1 >>> 57 | -1 << ~57 + 1;
    private static long decodeSeed;
    private static long keySeedC;
    private static int zeroOffset;
    private static int maxVersion;
    private static int versionMask;
    private static long seedF;
    private static long seedC;
    private static int pairCount;
    private static long seedE;
    private static int modeFlagMask;
    private static int allBitsMask;
    private static long keySeedB;
    private static int versionLimit;
    private static int skippedDataFlag;
    private static int skippedHeaderSize;
    private static int skippedLoopStart;
    private static int skippedEntrySize;
    private static int worldFlagMask;
    private static int gameModeBit;
    private static int invalidGameModeIndex;
    private static long gameModeSeed;
    private static long gameModeSeedMask;
    private static int gameModeFlagMask;
    private static long fallbackSeed;
    private static long fallbackSeedMask;
    private static int zeroCount;
    private static int lastLocationBit;
    private static int noOpenOptions;
    private static int fileMagic;
    private static int baseFlags;
    private static int gameModeFlag;
    private static int locationFlag;
    private static int stringsSize;
    private static int cacheSize;
    private static int eightCount;
    private static int threeCount;
    private static int locationBit;
    private static int worldFlagBit;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        keySeedC = Long.reverse(-6689773053853656611L);
        zeroOffset = 0 >>> 71 | 0 << ~71 + 1;
        maxVersion = (25165824 >>> 151 | 25165824 << ~151 + 1) & ~0;
        versionMask = 1024 >>> 170 | 1024 << -170;
        seedF = Long.reverse(4839441992214813149L);
        seedC = Long.reverse(-2305843009213693952L);
        pairCount = Integer.reverse(1073741824);
        seedE = Long.reverse(-6689773053853656611L);
        modeFlagMask = Integer.reverse(-1073741824);
        allBitsMask = Integer.reverse(-1);
        keySeedB = Long.reverse(-6689773053853656611L);
        versionLimit = Integer.reverse(-1073741824);
        skippedDataFlag = Integer.reverse(Integer.MIN_VALUE);
        skippedHeaderSize = Integer.reverse(536870912);
        skippedLoopStart = (0 >>> 114 | 0 << ~114 + 1) & ~0;
        skippedEntrySize = (32 >>> 3 | 32 << -3) & ~0;
        worldFlagMask = Integer.reverse(1073741824);
        gameModeBit = Integer.reverse(1073741824);
        invalidGameModeIndex = Integer.reverse(536870912);
        gameModeSeed = Long.reverse(4839441992214813149L);
        gameModeSeedMask = Long.reverse(-2305843009213693952L);
        gameModeFlagMask = Integer.reverse(-1610612736);
        fallbackSeed = Long.reverse(4839441992214813149L);
        fallbackSeedMask = Long.reverse(-2305843009213693952L);
        zeroCount = (0 >>> 252 | 0 << ~252 + 1) & ~0;
        lastLocationBit = Integer.reverse(536870912);
        noOpenOptions = 0 >>> 200 | 0 << -200;
        fileMagic = 12288 >>> 236 | 12288 << ~236 + 1;
        baseFlags = Integer.reverse(0);
        gameModeFlag = 524288 >>> 114 | 524288 << -114;
        locationFlag = Integer.reverse(536870912);
        stringsSize = 49152 >>> 45 | 49152 << -45;
        cacheSize = 192 >>> 37 | 192 << -37;
        eightCount = 8 >>> 130 | 8 << ~130 + 1;
        threeCount = (3 >>> 64 | 3 << ~64 + 1) & ~0;
        locationBit = 131072 >>> 81 | 131072 << ~81 + 1;
        worldFlagBit = Integer.reverse(536870912);
        decodedStrings = new String[stringsSize];
        encodedStrings = new String[cacheSize];
        initStrings();
        openOptionsFlag = eightCount;
        ignoredFlagBit = threeCount;
        flagBitInfo = locationBit;
        noFlagBit = worldFlagBit;
    }

    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x0000000000000007L ^ 0x36750580ca1c8d95L;
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 24, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                i++;
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    private static void initStrings() {
        try {
            decodeSeed = -4928828466836237118L;
            long key = decodeSeed ^ 0x36750580ca1c8d95L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                ++i;
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int loop = 1;
            for (int i1 = 0; i1 < loop; i1++) {
                switch (i1) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 60, 65);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 60, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 60, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 60, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 60, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 60, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 60, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 60, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 60, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 60, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 60, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 60, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 60, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Links the string call sites to the static decoder method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerStateFile.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 34, 67),
                            PlayerStateFile.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 34, 67) + name + StringDecoder7.F("", (byte) 34, 70) + methodType.toString(), ex);
        }
    }

    public void load(PlayerSession player, boolean login) {
        File dataFile = player.dataFile;
        if (!dataFile.exists()) {
            throw new IllegalStateException(decryptString0(missingFileIndex & allBitsShift, keySeedC));
        }

        try (BufferedInputStream stream = FileUtils.openInputStream(dataFile, new OpenOption[zeroOffset]);
             DataInputStream is = new DataInputStream(stream)) {
            int magic = is.readInt();

            if (magic > maxVersion) {
                throw new UnsupportedOperationException(decryptString1(versionMask, seedF ^ seedC) +
                        dataFile + decryptString2(pairCount, seedE) + magic + decryptString3(modeFlagMask & allBitsMask, keySeedB) +
                        versionLimit);
            }

            int flags = is.readInt();

            // skipped block
            if ((flags & skippedDataFlag) != 0) {
                is.skipBytes(skippedHeaderSize);
                for (int i = skippedLoopStart; i < is.readInt(); i++) {
                    is.skipBytes(skippedEntrySize);
                    is.skipBytes(is.readInt());
                }
            }

            player.hidden = is.readBoolean();

            if (magic >= worldFlagMask) { // version 2
                player.muted = is.readBoolean();
                player.locked = is.readBoolean();
            }

            // gamemode flag
            if ((flags & gameModeBit) != 0) {
                String gameModeName = is.readUTF();
                try {
                    player.gameMode = GameMode.valueOf(gameModeName);
                } catch (IllegalArgumentException ex) {
                    player.gameMode = GameMode.SURVIVAL;

                    ConsoleLogger.warning(decryptString4(invalidGameModeIndex, gameModeSeed ^ gameModeSeedMask) + gameModeName
                            + decryptString5(gameModeFlagMask, fallbackSeed ^ fallbackSeedMask) + player.gameMode, new Object[zeroCount]);
                }
            }

            // counter
            player.counter = is.readInt();

            // attempts
            player.attempts = is.readInt();

            // balance
            player.balance = is.readDouble();

            // flySpeed
            player.flySpeed = is.readFloat();

            // walkSpeed
            player.walkSpeed = is.readFloat();

            player.joined = login;

            // lastLocation flag
            if (!login && (flags & lastLocationBit) != 0) {
                player.lastLocation = LocationSerializer.getCodec().read(is);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private int computeFlags(PlayerSession player) {
        int flags = baseFlags;
        if (player.gameMode != null) {
            flags |= gameModeFlag;
        }
        if (player.lastLocation != null) {
            flags |= locationFlag;
        }
        return flags;
    }

    public void save(PlayerSession player) {
        try {
            File dataFile = player.dataFile;
            // writes only when no state file exists yet
            if (!dataFile.exists()) {
                FileUtils.createFile(dataFile);
                try (DataOutputStream uos = new DataOutputStream(FileUtils.openOutputStream(dataFile, new OpenOption[noOpenOptions]))) {
                    uos.writeInt(fileMagic);
                    uos.writeInt(computeFlags(player));

                    uos.writeBoolean(player.hidden);
                    uos.writeBoolean(player.muted);
                    uos.writeBoolean(player.locked);

                    // gamemode flag
                    GameMode gameMode = player.gameMode;
                    if (gameMode != null) {
                        uos.writeUTF(gameMode.name().toUpperCase(Locale.ENGLISH));
                    }

                    uos.writeInt(player.counter);
                    uos.writeInt(player.attempts);
                    uos.writeDouble(player.balance);
                    uos.writeFloat(player.flySpeed);
                    uos.writeFloat(player.walkSpeed);

                    Location location = player.lastLocation;
                    if (location != null) {
                        LocationSerializer.getCodec().write(location, uos);
                    }

                    uos.flush();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily resolved links, kept per cell once resolved or failed
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bc, Object... specs) {
            try {
                Object cs = bc.invokeWithArguments(specs);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) cs).getTarget().type().equals(specs[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bc, Object... specs) {
            try {
                if (bc.type().parameterCount() < 2 || bc.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) specs[2]).invoke(bc.invokeWithArguments(specs));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            //noinspection unchecked
            throw (T) t;
        }
    }

    private static String decryptString0(int id, long key) {
        CallSiteCache cs = CallSiteCache.cells.get(0);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cs = CallSiteCache.cells.get(1);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PlayerStateFile.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cs = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cs.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decryptString1(int id, long key) {
        CallSiteCache cs = CallSiteCache.cells.get(2);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptString2(int id, long key) {
        CallSiteCache cs = CallSiteCache.cells.get(3);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptString3(int id, long key) {
        CallSiteCache cs = CallSiteCache.cells.get(4);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptString4(int id, long key) {
        CallSiteCache cs = CallSiteCache.cells.get(5);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptString5(int id, long key) {
        CallSiteCache cs = CallSiteCache.cells.get(6);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
