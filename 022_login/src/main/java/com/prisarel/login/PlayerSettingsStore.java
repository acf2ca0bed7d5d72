package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.nio.file.OpenOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.GameMode;
import org.bukkit.Location;

public class PlayerSettingsStore {

    private static final int magicFlagA = 3;
    private static final int magicFlagB = 2;
    private static final int magicFlagC = 4;
    private static final int magicFlagD = 3;
    private static final int magicFlagE = 1;
    private final PlayerStateManager locationProvider;

    public PlayerSettingsStore(PlayerStateManager locationProvider) {
        this.locationProvider = locationProvider;
    }

    public void saveSettings(PlayerSession pl) {
        File file = pl.dataFile;
        if (!file.exists()) {
            try {
                FileIo.createFile(file);
                try (DataOutputStream stream = new DataOutputStream(FileIo.openOutput(file, new OpenOption[writeOptionCount]))) {
                    stream.writeInt(magicFlagA);
                    stream.writeInt(computeFlags(pl));
                    stream.writeBoolean(pl.allowFlight);
                    stream.writeBoolean(pl.flying);
                    stream.writeBoolean(pl.invulnerable);
                    GameMode gameMode = pl.gameMode;
                    if (gameMode != null) {
                        stream.writeUTF(gameMode.name().toUpperCase(Locale.ENGLISH));
                    }
                    stream.writeInt(pl.foodLevel);
                    stream.writeInt(pl.fireTicks);
                    stream.writeDouble(pl.health);
                    stream.writeFloat(pl.saturation);
                    stream.writeFloat(pl.exhaustion);
                    Location location = pl.savedLocation;
                    if (location != null) {
                        LocationSerializer2.getStreamCodec().write(location, stream);
                    }
                    stream.flush();
                }
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void loadSettings(PlayerSession pl, boolean lobby) {
        try {
            File file = pl.dataFile;
            if (!file.exists()) {
                throw new IllegalStateException(a(0, stringKey ^ stringKeyMask));
            }

            try (BufferedInputStream stream = FileIo.openInput(file, new OpenOption[readOptionCount]);
                 DataInputStream dataStream = new DataInputStream(stream)) {
                {
                    int version = dataStream.readInt();
                    if (version > maxSupportedVersion) {
                        throw new UnsupportedOperationException(a(1, stringKey ^ stringKeyMask) + file + a(2, stringKey ^ stringKeyMask) + version + a(3, stringKey ^ stringKeyMask) + currentVersion);
                    }

                    // skip extra header data
                    int flags = dataStream.readInt();
                    if ((flags & extraDataFlag) != 0) {
                        dataStream.skipBytes(extraHeaderSize);
                        // the entry count is read again before every entry
                        for (int i = loopStart; i < dataStream.readInt(); i++) {
                            dataStream.skipBytes(entrySize);
                            int strLen = dataStream.readInt();
                            dataStream.skipBytes(strLen); // string
                        }
                    }

                    pl.allowFlight = dataStream.readBoolean();
                    if (version >= versionWithPlayerFlags) {
                        pl.flying = dataStream.readBoolean();
                        pl.invulnerable = dataStream.readBoolean();
                    }

                    if ((flags & gameModeFlagMask) != 0) {
                        String gameModeStr =  dataStream.readUTF();
                        try {
                            pl.gameMode = GameMode.valueOf(gameModeStr);
                        } catch (IllegalArgumentException ignored) {
                            pl.gameMode = GameMode.SURVIVAL;
                            ErrorLogger.warning(a(4, warningKey) + gameModeStr + a(5, warningKey) + pl.gameMode);
                        }
                    }

                    pl.foodLevel = dataStream.readInt();
                    pl.fireTicks = dataStream.readInt();
                    pl.health = dataStream.readDouble();
                    pl.saturation = dataStream.readFloat();
                    pl.exhaustion = dataStream.readFloat();

                    pl.lobby = lobby;
                    if (lobby) {
                        pl.targetLocation = locationProvider.getLobbyLocation();
                    } else {
                        if ((flags & locationFlagMask) != 0) {
                            Location location = LocationSerializer2.getStreamCodec().read(dataStream);
                            pl.savedLocation = location;
                            pl.targetLocation = location;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private int computeFlags(PlayerSession pl) {
        int flags = baseFlags;
        if (pl.gameMode != null) {
            flags |= gameModeFlag;
        }
        if (pl.savedLocation != null) {
            flags |= locationFlag;
        }
        return flags;
    }

    private static final int currentVersion = 3;
    private static final int baseFlags = 0;
    private static final int gameModeFlag = 2;
    private static final int locationFlag = 4;
    private static final int locationFlagMask = 4;
    private static final int gameModeFlagMask = 2;
    private static final int extraHeaderSize = 4;
    private static final int loopStart = 0;
    private static final int maxSupportedVersion = 3;
    private static final int decodedStringCount = 6;
    private static final int encodedStringCount = 6;
    private static String[] decodedStrings = new String[decodedStringCount];
    private static String[] encodedStrings = new String[encodedStringCount];
    private static final int readOptionCount = 0;
    private static final int writeOptionCount = 0;
    private static final int entrySize = 4;
    private static final int versionWithPlayerFlags = 2;
    private static final int extraDataFlag = 1;
    private static final long stringKey = Long.reverse(8358102229360297797L);
    private static final long stringKeyMask = Long.reverse(-4323455642275676160L);
    private static final long warningKey = Long.reverse(-5188725449770154171L);
    private static long initKey;

    static {
        initStrings();
    }

    private static void initStrings() {
        try {
            initKey = -6709283090628362290L;
            long key = initKey ^ 0xd80f31dcf7737dc8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // only section 0 is ever reached
            int sectionCount = 1;
            for (int section = 0; section < sectionCount; section++) {
                switch (section) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 40, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 40, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 40, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 40, 68);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 40, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 40, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 40, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key;
        mixedKey ^= 0x23;
        mixedKey ^= 0xD80F31DCF7737DC8L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 57, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (mixedKey << (i * 8) >>> 56);
            }

            // Generate DES key and IV
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey desKey = skf.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            // Decrypt the message
            cipher.init(2, desKey, iv);
            byte[] plainText = cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index]));
            decodedStrings[index] = new String(plainText, StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerSettingsStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 57, 67),
                            PlayerSettingsStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 57, 68) + name
                    + StringDecoder7.A("", (byte) 57, 65) + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
