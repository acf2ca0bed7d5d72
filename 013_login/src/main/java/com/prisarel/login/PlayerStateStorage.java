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

public class PlayerStateStorage {

    private static final int FILE_VERSION = 3;
    private static final int VERSION_WITH_EXTRA_FLAGS = 2;

    private static final int SKIP_BLOCK = 1;
    private static final int WRITE_GAME_MODE = 1 << 1;
    private static final int WRITE_LAST_LOCATION = 1 << 2;

    private static final long STRING_KEY = Long.reverse(4353347631230512934L);
    private static final long STRING_KEY_MASK = Long.reverse(-3602879701896396800L);
    private static final long STRING_KEY_ALT = Long.reverse(-978914327576154330L);

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long stringKeySeed;

    private final PlayerStateManager source;

    public PlayerStateStorage(PlayerStateManager source) {
        this.source = source;
    }

    public void save(PlayerSession2 session) {
        try {
            File file = session.dataFile;
            if (!file.exists()) {
                ResourceLocator.createIfMissing(file);
                try (DataOutputStream dataOutputStream = new DataOutputStream(ResourceLocator.newBufferedOutputStream(file, new OpenOption[0]))) {
                    dataOutputStream.writeInt(FILE_VERSION);
                    int flags = computeFlags(session);
                    dataOutputStream.writeInt(flags);
                    dataOutputStream.writeBoolean(session.frozen);
                    dataOutputStream.writeBoolean(session.registered);
                    dataOutputStream.writeBoolean(session.muted);
                    GameMode gameMode = session.gameMode;
                    if (gameMode != null) {
                        dataOutputStream.writeUTF(gameMode.name().toUpperCase(Locale.ENGLISH));
                    }
                    dataOutputStream.writeInt(session.loginAttempts);
                    dataOutputStream.writeInt(session.failedLogins);
                    dataOutputStream.writeDouble(session.health);
                    dataOutputStream.writeFloat(session.walkSpeed);
                    dataOutputStream.writeFloat(session.flySpeed);
                    Location lastLocation = session.lastLocation;
                    if (lastLocation != null) {
                        BukkitLocations.getInstance().writeLocation(lastLocation, dataOutputStream);
                    }
                    dataOutputStream.flush();
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public void load(PlayerSession2 session, boolean god) {
        try {
            File file = session.dataFile;
            if (file.exists()) {
                try (BufferedInputStream bufferedInputStream = ResourceLocator.newBufferedInputStream(file, new OpenOption[0]);
                     DataInputStream dataInputStream = new DataInputStream(bufferedInputStream)) {
                    int version = dataInputStream.readInt();
                    if (version > FILE_VERSION) {
                        throw new UnsupportedOperationException(decryptTextB(1, STRING_KEY ^ STRING_KEY_MASK) + file + decryptTextC(2, STRING_KEY ^ STRING_KEY_MASK) + version + decryptTextD(3, STRING_KEY_ALT) + FILE_VERSION);
                    }
                    int flags = dataInputStream.readInt();
                    if ((flags & SKIP_BLOCK) != 0) {
                        // skips a block of data that is not read by this version
                        dataInputStream.skipBytes(4);
                        for (int i = 0; i < dataInputStream.readInt(); i++) {
                            dataInputStream.skipBytes(4);
                            dataInputStream.skipBytes(dataInputStream.readInt());
                        }
                    }
                    session.frozen = dataInputStream.readBoolean();
                    if (version >= VERSION_WITH_EXTRA_FLAGS) {
                        session.registered = dataInputStream.readBoolean();
                        session.muted = dataInputStream.readBoolean();
                    }
                    if ((flags & WRITE_GAME_MODE) != 0) {
                        String gameMode = dataInputStream.readUTF();
                        try {
                            session.gameMode = GameMode.valueOf(gameMode);
                        } catch (IllegalArgumentException ignored) {
                            session.gameMode = GameMode.SURVIVAL;
                            Logger2.warn(decryptTextE(4, STRING_KEY_ALT) + gameMode + decryptTextF(5, STRING_KEY ^ STRING_KEY_MASK) + session.gameMode);
                        }
                    }
                    session.loginAttempts = dataInputStream.readInt();
                    session.failedLogins = dataInputStream.readInt();
                    session.health = dataInputStream.readDouble();
                    session.walkSpeed = dataInputStream.readFloat();
                    session.flySpeed = dataInputStream.readFloat();
                    session.godMode = god;
                    if (god) {
                        session.spawnLocation = source.getRegisterLocation();
                    } else if ((flags & WRITE_LAST_LOCATION) != 0) {
                        Location lastLocation = BukkitLocations.getInstance().readLocation(dataInputStream);
                        session.lastLocation = lastLocation;
                        session.spawnLocation = lastLocation;
                    }
                }
            } else {
                throw new IllegalStateException(decryptText(0, STRING_KEY ^ STRING_KEY_MASK));
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private int computeFlags(PlayerSession2 session) {
        int flags = 0;
        if (session.gameMode != null) {
            flags |= WRITE_GAME_MODE;
        }
        if (session.lastLocation != null) {
            flags |= WRITE_LAST_LOCATION;
        }
        return flags;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T { // rethrows any throwable without declaring it
        throw (T) e;
    }

    private static final int dataMask;
    private static final int tableMask;
    private static final int emptyArgCount;
    private static final int methodParamLen;

    static {
        decryptedStrings = new String[6];
        encryptedStrings = new String[6];
        loadEncryptedStrings();
        tableMask = 3;
        methodParamLen = 4;
        emptyArgCount = 1;
        dataMask = 2;
    }

    // Bootstrap for the string call sites: links them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerStateStorage.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 64, 66), PlayerStateStorage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 64, 70) + name + StringDecoder7.A("", (byte) 64, 65)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x73L ^ 0x64beb6e4ed788594L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 118, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Fills the table of encrypted strings
    private static void loadEncryptedStrings() {
        try {
            stringKeySeed = 7275023004991247932L;
            long key = stringKeySeed ^ 0x64beb6e4ed788594L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int parts = 1;
            for (int part = 0; part < parts; part++) {
                switch (part) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 116, 68);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 116, 68);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 116, 65);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 116, 70);
                        encryptedStrings[4] = StringDecoder7.A("",
                                (byte) 116, 65);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 116, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 116, 70);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 116, 69);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 116, 66);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 116, 70);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 116, 70);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 116, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 116, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 116, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static String decryptText(int key, long value) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerStateStorage.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decryptTextB(int key, long value) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static String decryptTextC(int key, long value) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static String decryptTextD(int key, long value) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static String decryptTextE(int key, long value) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static String decryptTextF(int key, long value) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static final class CallLinkage {

        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(7);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallLinkage(value, error));
            return cells.get(slot);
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
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

}
