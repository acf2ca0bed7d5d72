package com.prisarel.login;

import com.prisarel.login.api.types.Location;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class WorldPosition implements Location {
    private static long zLabelKey;
    private static long pitchLabelKey;
    private static long closingLabelKey;
    private static long closingLabelMask;
    private static String[] encodedStrings;
    private static int cacheSize;
    private static long worldLabelMask;
    private static int zLabelIndex;
    private static long masterKey;
    private static long yLabelKey;
    private static long xLabelMask;
    private static int closingLabelIndex;
    private static int worldLabelIndex = Integer.reverse(0);
    private static String[] decodedStrings;
    private static int pitchLabelIndex;
    private static long pitchLabelMask;
    private static long worldLabelKey = Long.reverse(662482595603509640L);
    private static int yawLabelIndex;
    private static int encodedSize;
    private static int xLabelIndex;
    private static long xLabelKey;
    private static int yLabelIndex;
    private static int yawLabelIndexMask;
    private static long yawLabelKey;

    private final String worldName;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;

    static {
        worldLabelMask = Long.reverse(7061644215716937728L);
        xLabelIndex = Integer.reverse(Integer.MIN_VALUE);
        xLabelKey = Long.reverse(662482595603509640L);
        xLabelMask = Long.reverse(7061644215716937728L);
        yLabelIndex = 256 >>> 135 | 256 << -135;
        yLabelKey = Long.reverse(7724126811320447368L);
        zLabelIndex = Integer.reverse(-1073741824);
        zLabelKey = Long.reverse(7724126811320447368L);
        yawLabelIndex = Integer.reverse(536870912);
        yawLabelIndexMask = Integer.reverse(-1);
        yawLabelKey = Long.reverse(7724126811320447368L);
        pitchLabelIndex = 327680 >>> 240 | 327680 << -240;
        pitchLabelKey = Long.reverse(662482595603509640L);
        pitchLabelMask = Long.reverse(7061644215716937728L);
        closingLabelIndex = (402653184 >>> 218 | 402653184 << ~218 + 1) & ~0;
        closingLabelKey = Long.reverse(662482595603509640L);
        closingLabelMask = Long.reverse(7061644215716937728L);
        cacheSize = (229376 >>> 207 | 229376 << ~207 + 1) & ~0;
        encodedSize = 7340032 >>> 180 | 7340032 << ~180 + 1;
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        initStrings();
    }

    @Override
    public String toString() {
        return worldNameLabel(worldLabelIndex, worldLabelKey ^ worldLabelMask) + getWorldName()
                + xLabel(xLabelIndex, xLabelKey ^ xLabelMask) + getX()
                + yLabel(yLabelIndex, yLabelKey) + getY()
                + zLabel(zLabelIndex, zLabelKey) + getZ()
                + yawLabel(yawLabelIndex & yawLabelIndexMask, yawLabelKey) + getYaw()
                + pitchLabel(pitchLabelIndex, pitchLabelKey ^ pitchLabelMask) + getPitch()
                + closingLabel(closingLabelIndex, closingLabelKey ^ closingLabelMask);
    }

    // Decrypts and caches the encoded string at the given index; looked up by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x46L ^ 0xd0194572732d77c3L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 88, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (derivedKey << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(WorldPosition.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 20, 69), WorldPosition.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 20, 69) + name + StringDecoder7.F("", (byte) 20, 70)
                    + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            masterKey = 1265171903337303184L;
            long key = masterKey ^ 0xd0194572732d77c3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 45, 68);
                        encodedStrings[1] = StringDecoder7.C("",
                                (byte) 45, 67);
                        encodedStrings[2] = StringDecoder7.E("",
                                (byte) 45, 69);
                        encodedStrings[3] = StringDecoder7.A("",
                                (byte) 45, 65);
                        encodedStrings[4] = StringDecoder7.B("",
                                (byte) 45, 66);
                        encodedStrings[5] = StringDecoder7.B("",
                                (byte) 45, 66);
                        encodedStrings[6] = StringDecoder7.B("",
                                (byte) 45, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 45, 69);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 45, 68);
                        encodedStrings[2] = StringDecoder7.D("",
                                (byte) 45, 68);
                        encodedStrings[3] = StringDecoder7.C("",
                                (byte) 45, 67);
                        encodedStrings[4] = StringDecoder7.E("",
                                (byte) 45, 69);
                        encodedStrings[5] = StringDecoder7.C("",
                                (byte) 45, 67);
                        encodedStrings[6] = StringDecoder7.B("",
                                (byte) 45, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 45, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 45, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String worldNameLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                        MethodHandles.lookup().findStatic(WorldPosition.class, "", bootstrapType()),
                        null);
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

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String xLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String yLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String zLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String yawLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String pitchLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String closingLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, each stored once per cell together with any linkage failure.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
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
