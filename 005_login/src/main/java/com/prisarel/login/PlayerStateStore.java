package com.prisarel.login;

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

import lombok.Generated;
import lombok.SneakyThrows;

import org.bukkit.GameMode;
import org.bukkit.Location;

public class PlayerStateStore {

    private static final int CURRENT_VERSION = 3;
    // first file version that stores the flying and joined flags
    private static final int STATE_FLAGS_VERSION = 2;

    private static final int FLAG_EXTRA_DATA = 1;
    private static final int FLAG_GAME_MODE = 2;
    private static final int FLAG_LOCATION = 4;

    private static final long MESSAGE_KEY = Long.reverse(-2511601418575954929L);
    private static final long VERSION_MESSAGE_KEY =
            Long.reverse(3829466856761703439L) ^ Long.reverse(-1729382256910270464L);

    private static final String[] decodedStrings = new String[6];
    private static final String[] encodedStrings = new String[6];
    private static long keySeed;

    static {
        loadEncodedStrings();
    }

    private final AuthPlugin plugin;

    @Generated
    public PlayerStateStore(AuthPlugin plugin) {
        this.plugin = plugin;
    }

    @SneakyThrows
    public void savePlayer(PlayerSession session) {
        File file = session.dataFile;
        if (!file.exists()) {
            FileIoUtils.createFileIfAbsent(file);
            try (DataOutputStream out = new DataOutputStream(FileIoUtils.openBufferedOutput(file, new OpenOption[0]))) {
                out.writeInt(CURRENT_VERSION);

                int flags = computeFlags(session);
                out.writeInt(flags);

                out.writeBoolean(session.locked);
                out.writeBoolean(session.flying);
                out.writeBoolean(session.joined);

                GameMode previousGameMode = session.previousGameMode;
                if (previousGameMode != null) {
                    out.writeUTF(previousGameMode.name().toUpperCase(Locale.ENGLISH));
                }

                out.writeInt(session.loginAttempts);
                out.writeInt(session.remainingTime);
                out.writeDouble(session.distanceMoved);
                out.writeFloat(session.pitchDelta);
                out.writeFloat(session.yawDelta);

                Location originalLocation = session.originalLocation;
                if (originalLocation != null) {
                    LocationCodec.getSerializer().write(originalLocation, out);
                }

                out.flush();
            }
        }
    }

    @SneakyThrows
    public void loadPlayer(PlayerSession session, boolean fromDefault) {
        File file = session.dataFile;
        if (!file.exists()) {
            throw new IllegalStateException(missingFileText(0, MESSAGE_KEY));
        }

        try (DataInputStream in = new DataInputStream(FileIoUtils.openBufferedInputForOptions(file, new OpenOption[0]))) {
            int version = in.readInt();
            if (version > CURRENT_VERSION) {
                throw new UnsupportedOperationException(versionErrorStart(1, MESSAGE_KEY) + file
                        + versionErrorMiddle(2, VERSION_MESSAGE_KEY) + version
                        + versionErrorEnd(3, MESSAGE_KEY) + CURRENT_VERSION);
            }

            int flags = in.readInt();
            if ((flags & FLAG_EXTRA_DATA) != 0) {
                in.skipBytes(4);
                for (int i = 0; i < in.readInt(); ++i) {
                    in.skipBytes(4);
                    in.skipBytes(in.readInt());
                }
            }

            session.locked = in.readBoolean();

            if (version >= STATE_FLAGS_VERSION) {
                session.flying = in.readBoolean();
                session.joined = in.readBoolean();
            }

            if ((flags & FLAG_GAME_MODE) != 0) {
                String name = in.readUTF();
                try {
                    session.previousGameMode = GameMode.valueOf(name);
                } catch (IllegalArgumentException ignored) {
                    session.previousGameMode = GameMode.SURVIVAL;
                    Logger2.warn(gameModeWarningStart(4, MESSAGE_KEY) + name
                            + gameModeWarningEnd(5, MESSAGE_KEY) + session.previousGameMode, new Object[0]);
                }
            }

            session.loginAttempts = in.readInt();
            session.remainingTime = in.readInt();
            session.distanceMoved = in.readDouble();
            session.pitchDelta = in.readFloat();
            session.yawDelta = in.readFloat();
            session.teleported = fromDefault;

            if (!fromDefault && (flags & FLAG_LOCATION) != 0) {
                session.originalLocation = LocationCodec.getSerializer().read(in);
            }
        }
    }

    private int computeFlags(PlayerSession session) {
        int flags = 0;
        if (session.previousGameMode != null) {
            flags |= FLAG_GAME_MODE;
        }
        if (session.originalLocation != null) {
            flags |= FLAG_LOCATION;
        }
        return flags;
    }

    // Decrypts and caches the encoded string at the given index; looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derived = key ^ 0x17L ^ 0x429f6ba4a290a659L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 57, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derived << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerStateStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 92, 68), PlayerStateStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 92, 69) + name + StringDecoder7.D("", (byte) 92, 68)
                    + type.toString(), e);
        }
    }

    @SneakyThrows
    private static void loadEncodedStrings() {
        keySeed = -1135586361416407892L;
        long key = keySeed ^ 0x429f6ba4a290a659L;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (int) (key >>> 56);
        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
        }
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        int passes = 1;
        for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
                case 0:
                    encodedStrings[0] = StringDecoder7.C("",
                            (byte) 39, 67);
                    encodedStrings[1] = StringDecoder7.F("",
                            (byte) 39, 70);
                    encodedStrings[2] = StringDecoder7.C("",
                            (byte) 39, 67);
                    encodedStrings[3] = StringDecoder7.C("",
                            (byte) 39, 67);
                    encodedStrings[4] = StringDecoder7.D("",
                            (byte) 39, 68);
                    encodedStrings[5] = StringDecoder7.C("",
                            (byte) 39, 67);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.C("",
                            (byte) 39, 67);
                    encodedStrings[1] = StringDecoder7.D("",
                            (byte) 39, 68);
                    encodedStrings[2] = StringDecoder7.D("",
                            (byte) 39, 68);
                    encodedStrings[3] = StringDecoder7.B("",
                            (byte) 39, 66);
                    encodedStrings[4] = StringDecoder7.D("",
                            (byte) 39, 68);
                    encodedStrings[5] = StringDecoder7.B("",
                            (byte) 39, 66);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.E("",
                            (byte) 39, 69);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.E("",
                            (byte) 39, 69);
                    break;
                default:
                    break;
            }
        }
    }

    private static String missingFileText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                        MethodHandles.lookup().findStatic(PlayerStateStore.class, "", bootstrapType()), null);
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

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String versionErrorStart(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String versionErrorEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String gameModeWarningStart(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String gameModeWarningEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
