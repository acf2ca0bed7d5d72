package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.GameMode;
import org.bukkit.Location;

public class PlayerSessionStorage {

    private static final int FILE_VERSION_V1 = 1;
    private static final int FILE_VERSION_V2 = 2;
    private static final int FILE_VERSION_V3 = 3;
    private static final int CURRENT_WRITE_VERSION = FILE_VERSION_V3;
    private static final int MIN_VERSION_WITH_FLAGS = FILE_VERSION_V2;

    private static final int FLAG_HAS_GAME_MODE = 1 << 1;
    private static final int FLAG_HAS_LAST_LOCATION = 1 << 2;
    private static final int FLAG_HAS_WORLD = 1;
    private static final int FLAG_BASE = 0;
    private static final int SKIP_MASK = FLAG_HAS_WORLD;

    // Keys passed to decryptString for the messages of this class
    private static final long PRIMARY_KEY = Long.reverse(-4691923298306752285L);
    private static final long SECONDARY_KEY = Long.reverse(-9015378940582428445L)
            ^ Long.reverse(4323455642275676160L);

    // Lazily decrypted messages and their Base64 cipher texts, by index
    private static final String[] decryptedStrings = new String[6];
    private static final String[] encryptedStrings = new String[6];
    private static long keySeed;

    static {
        loadEncryptedStrings();
    }

    private final PlayerStateHandler stateHandler;

    public PlayerSessionStorage(PlayerStateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    public void load(PlayerSession playerSession, boolean resetLocation) {
        try {
            File file = playerSession.dataFile;
            if (!file.exists()) {
                throw new IllegalStateException(decryptString(0, PRIMARY_KEY));
            }

            try (BufferedInputStream stream = FileUtils3.openInputBuffered(file, new OpenOption[0]);
                 DataInputStream in = new DataInputStream(stream)) {
                int fileVersion = in.readInt();
                if (fileVersion > CURRENT_WRITE_VERSION) {
                    throw new UnsupportedOperationException(decryptString(1, SECONDARY_KEY) + file
                            + decryptString(2, PRIMARY_KEY) + fileVersion + decryptString(3, PRIMARY_KEY)
                            + CURRENT_WRITE_VERSION);
                }

                int flags = in.readInt();
                if ((flags & SKIP_MASK) != FLAG_BASE) {
                    // Skip a block that is not used anymore
                    in.skipBytes(4);
                    int worlds = 0;
                    while (worlds < in.readInt()) {
                        in.skipBytes(4);
                        in.skipBytes(in.readInt());
                        worlds++;
                    }
                }

                playerSession.sprinting = in.readBoolean();
                if (fileVersion >= MIN_VERSION_WITH_FLAGS) {
                    playerSession.sneaking = in.readBoolean();
                    playerSession.flying = in.readBoolean();
                }

                if ((flags & FLAG_HAS_GAME_MODE) != 0) {
                    String gameModeStr = in.readUTF();
                    try {
                        playerSession.gameMode = GameMode.valueOf(gameModeStr);
                    } catch (IllegalArgumentException e) {
                        playerSession.gameMode = GameMode.SURVIVAL;
                        Logger2.log(decryptString(4, PRIMARY_KEY) + gameModeStr + decryptString(5, SECONDARY_KEY) + playerSession.gameMode);
                    }
                }

                playerSession.foodLevel = in.readInt();
                playerSession.experience = in.readInt();
                playerSession.lastDistance = in.readDouble();
                playerSession.exhaustion = in.readFloat();
                playerSession.walkSpeed = in.readFloat();

                playerSession.allowFlight = resetLocation;
                if (resetLocation) {
                    playerSession.spawnLocation = stateHandler.getSpawnLocation();
                } else if ((flags & FLAG_HAS_LAST_LOCATION) != 0) {
                    Location loc = LocationCodec.getSerializer().read(in);
                    playerSession.lastLocation = loc;
                    playerSession.spawnLocation = loc;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void save(PlayerSession playerSession) {
        try {
            File file = playerSession.dataFile;
            if (file.exists()) {
                return;
            }

            FileUtils3.createFileIfMissing(file);
            try (DataOutputStream out = new DataOutputStream(FileUtils3.openOutputBuffered(file, new OpenOption[0]))) {
                out.writeInt(CURRENT_WRITE_VERSION);
                out.writeInt(computeFlags(playerSession));
                out.writeBoolean(playerSession.sprinting);
                out.writeBoolean(playerSession.sneaking);
                out.writeBoolean(playerSession.flying);
                GameMode gameMode = playerSession.gameMode;
                if (gameMode != null) {
                    out.writeUTF(gameMode.name().toUpperCase(Locale.ENGLISH));
                }
                out.writeInt(playerSession.foodLevel);
                out.writeInt(playerSession.experience);
                out.writeDouble(playerSession.lastDistance);
                out.writeFloat(playerSession.exhaustion);
                out.writeFloat(playerSession.walkSpeed);
                Location lastLocation = playerSession.lastLocation;
                if (lastLocation != null) {
                    LocationCodec.getSerializer().write(lastLocation, out);
                }
                out.flush();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private int computeFlags(PlayerSession playerSession) {
        int flags = FLAG_BASE;
        if (playerSession.gameMode != null) {
            flags |= FLAG_HAS_GAME_MODE;
        }
        if (playerSession.lastLocation != null) {
            flags |= FLAG_HAS_LAST_LOCATION;
        }
        return flags;
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = -4107229128089974975L;
            long seed = keySeed ^ 0xe5d10600e69879b7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (seed << index * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            encryptedStrings[0] = StringDecoder7.F("", (byte) 77, 70);
            encryptedStrings[1] = StringDecoder7.F("", (byte) 77, 70);
            encryptedStrings[2] = StringDecoder7.C("", (byte) 77, 67);
            encryptedStrings[3] = StringDecoder7.C("", (byte) 77, 67);
            encryptedStrings[4] = StringDecoder7.B("", (byte) 77, 66);
            encryptedStrings[5] = StringDecoder7.E("", (byte) 77, 69);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x3cL ^ 0xe5d10600e69879b7L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 73, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (desKey << position * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
