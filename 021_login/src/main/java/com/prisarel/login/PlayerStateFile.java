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

import lombok.Cleanup;
import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import org.bukkit.GameMode;
import org.bukkit.Location;

/**
 * Serializes and deserializes {@link PlayerAuthState} to a small binary file.
 */
@RequiredArgsConstructor
public class PlayerStateFile {

    private static final int currentVersion = 3;
    private static final int flagExtraData = 1;
    private static final int flagGameMode = 2;
    private static final int flagLocation = 4;

    private static final long STRING_KEY = Long.reverse(4355931868104911982L);

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long keySeed;

    static {
        decryptedStrings = new String[6];
        encryptedStrings = new String[6];
        loadEncryptedStrings();
    }

    private final LimboSpawnResolver spawnResolver;

    @SneakyThrows
    private static void loadEncryptedStrings() {
        keySeed = 8518079347545263634L;
        long desKey = keySeed ^ 0x53907739e27c43c7L;
        Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (desKey >>> 56);
        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
        }
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        int rounds = 1;
        for (int round = 0; round < rounds; round++) {
            switch (round) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 53, 68);
                    encryptedStrings[1] = StringDecoder7.B("", (byte) 53, 66);
                    encryptedStrings[2] = StringDecoder7.E("", (byte) 53, 69);
                    encryptedStrings[3] = StringDecoder7.D("", (byte) 53, 68);
                    encryptedStrings[4] = StringDecoder7.C("", (byte) 53, 67);
                    encryptedStrings[5] = StringDecoder7.C("", (byte) 53, 67);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 53, 66);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 53, 68);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 53, 65);
                    encryptedStrings[3] = StringDecoder7.F("", (byte) 53, 70);
                    encryptedStrings[4] = StringDecoder7.D("", (byte) 53, 68);
                    encryptedStrings[5] = StringDecoder7.D("", (byte) 53, 68);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 53, 66);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 53, 69);
                    break;
                default:
                    break;
            }
        }
    }

    private int computeFlags(PlayerAuthState state) {
        int flags = 0;
        if (state.gameMode != null) flags |= flagGameMode;
        if (state.lastLocation != null) flags |= flagLocation;
        return flags;
    }

    /**
     * Decrypts and caches the string at the given index. Resolved by name from the call site bootstrap.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x2eL ^ 0x53907739e27c43c7L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 37, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @SneakyThrows
    public void load(PlayerAuthState state, boolean registered) {
        File file = state.dataFile;
        if (!file.exists()) {
            throw new IllegalStateException(siteCall0(0, STRING_KEY));
        }
        @Cleanup BufferedInputStream stream = ServiceLocator.newBufferedInputStream(file, new OpenOption[0]);
        @Cleanup DataInputStream in = new DataInputStream(stream);
        int version = in.readInt();
        if (version > currentVersion) {
            throw new UnsupportedOperationException(siteCall1(1, STRING_KEY) + file + siteCall2(2, STRING_KEY) + version + siteCall3(3, STRING_KEY) + currentVersion);
        }

        int flags = in.readInt();
        if ((flags & flagExtraData) != 0) {
            in.skipBytes(4);
            for (int i = 0; i < in.readInt(); i++) {
                in.skipBytes(4);
                in.skipBytes(in.readInt());
            }
        }

        state.allowFlight = in.readBoolean();
        if (version >= 2) {
            state.vanished = in.readBoolean();
            state.sentMessage = in.readBoolean();
        }

        if ((flags & flagGameMode) != 0) {
            String gameModeName = in.readUTF();
            try {
                state.gameMode = GameMode.valueOf(gameModeName);
            } catch (IllegalArgumentException e) {
                state.gameMode = GameMode.SURVIVAL;
                Logger2.log(siteCall4(4, Long.reverse(5220622996560047214L) ^ Long.reverse(8358680908399640576L)) + gameModeName + siteCall5(5, STRING_KEY) + state.gameMode, new Object[0]);
            }
        }

        state.foodLevel = in.readInt();
        state.experience = in.readInt();
        state.health = in.readDouble();
        state.walkSpeed = in.readFloat();
        state.flySpeed = in.readFloat();
        state.registered = registered;

        if (registered) {
            state.spawnLocation = spawnResolver.getSpawnLocation();
        } else if ((flags & flagLocation) != 0) {
            Location location = LocationSerializer.getInstance().read(in);
            state.lastLocation = location;
            state.spawnLocation = location;
        }
    }

    @SneakyThrows
    public void save(PlayerAuthState state) {
        File file = state.dataFile;
        if (!file.exists()) {
            ServiceLocator.createFile(file);
            @Cleanup DataOutputStream out = new DataOutputStream(ServiceLocator.newBufferedOutputStream(file, new OpenOption[0]));
            out.writeInt(currentVersion);
            out.writeInt(computeFlags(state));
            out.writeBoolean(state.allowFlight);
            out.writeBoolean(state.vanished);
            out.writeBoolean(state.sentMessage);

            GameMode gameMode = state.gameMode;
            if (gameMode != null) {
                out.writeUTF(gameMode.name().toUpperCase(Locale.ENGLISH));
            }

            out.writeInt(state.foodLevel);
            out.writeInt(state.experience);
            out.writeDouble(state.health);
            out.writeFloat(state.walkSpeed);
            out.writeFloat(state.flySpeed);

            Location lastLocation = state.lastLocation;
            if (lastLocation != null) {
                LocationSerializer.getInstance().write(lastLocation, out);
            }
            out.flush();
        }
    }

    private static String siteCall0(int argMask, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8), siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(argMask, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,MethodHandles.lookup().findStatic(PlayerStateFile.class, new String(new byte[] {}, StandardCharsets.UTF_8),bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerStateFile.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 97, 69), PlayerStateFile.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 97, 70) + name + StringDecoder7.E("", (byte) 97, 69) + type.toString(), e);
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String siteCall1(int argMask, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8), siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(argMask, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteCall2(int argMask, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8), siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(argMask, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteCall3(int argMask, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8), siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(argMask, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteCall4(int argMask, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8), siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(argMask, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteCall5(int argMask, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8), siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(argMask, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError linkage = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) linkage = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) linkage = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) linkage = new NoSuchFieldError(exception.getMessage());
            linkage.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
