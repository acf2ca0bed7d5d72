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

public class WorldLocation implements Location {

    private final String worldName;
    private final double coordX, coordY, coordZ;
    private final float yaw, pitch;

    public WorldLocation(String worldName, double coordX, double coordY, double coordZ, float yaw, float pitch) {
        this.worldName = worldName;
        this.coordX = coordX;
        this.coordY = coordY;
        this.coordZ = coordZ;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @Override
    public String getWorldName() {
        return worldName;
    }

    @Override
    public double getX() {
        return coordX;
    }

    @Override
    public double getY() {
        return coordY;
    }

    @Override
    public double getZ() {
        return coordZ;
    }

    @Override
    public float getYaw() {
        return yaw;
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public String toString() {
        return callSite0(worldLabelIndex & worldLabelMask, worldLabelKey) + getWorldName()
                + callSite1(xLabelIndex, xLabelKey) + getX()
                + callSite2(yLabelIndex & yLabelMask, yLabelKey) + getY()
                + callSite3(zLabelIndex, zLabelKey ^ zLabelKeyMask) + getZ()
                + callSite4(yawLabelIndex & yawLabelMask, yawLabelKey) + getYaw()
                + callSite5(pitchLabelIndex, pitchLabelKey ^ pitchLabelKeyMask) + getPitch()
                + callSite6(trailingLabelIndex & trailingLabelMask, trailingLabelKey);
    }

    // Table indices and keys of the encrypted labels used by toString
    private static int worldLabelIndex = Integer.reverse(0);
    private static int worldLabelMask = Integer.reverse(-1);
    private static long worldLabelKey;
    private static int xLabelIndex;
    private static long xLabelKey;
    private static int yLabelIndex;
    private static int yLabelMask;
    private static long yLabelKey;
    private static int zLabelIndex;
    private static long zLabelKey;
    private static long zLabelKeyMask;
    private static int yawLabelIndex;
    private static int yawLabelMask;
    private static long yawLabelKey;
    private static int pitchLabelIndex;
    private static long pitchLabelKey;
    private static long pitchLabelKeyMask;
    private static int trailingLabelIndex;
    private static int trailingLabelMask;
    private static long trailingLabelKey;
    private static int decodedCount;
    private static int encodedCount;
    private static long keySeed;

    private static String[] gdec;
    private static String[] genc;

    static {
        worldLabelKey = Long.reverse(578413337948446375L);
        xLabelIndex = (128 >>> 135 | 128 << ~135 + 1) & ~0;
        xLabelKey = Long.reverse(578413337948446375L);
        yLabelIndex = Integer.reverse(1073741824);
        yLabelMask = -1 >>> 115 | -1 << -115;
        yLabelKey = Long.reverse(578413337948446375L);
        zLabelIndex = 3 >>> 224 | 3 << -224;
        zLabelKey = Long.reverse(5478329732527546023L);
        zLabelKeyMask = Long.reverse(4899916394579099648L);
        yawLabelIndex = (65536 >>> 78 | 65536 << -78) & ~0;
        yawLabelMask = Integer.reverse(-1);
        yawLabelKey = Long.reverse(578413337948446375L);
        pitchLabelIndex = Integer.reverse(-1610612736);
        pitchLabelKey = Long.reverse(5478329732527546023L);
        pitchLabelKeyMask = Long.reverse(4899916394579099648L);
        trailingLabelIndex = -2147483647 >>> 254 | -2147483647 << ~254 + 1;
        trailingLabelMask = (-1 >>> 7 | -1 << -7) & ~0;
        trailingLabelKey = Long.reverse(578413337948446375L);
        decodedCount = Integer.reverse(-536870912);
        encodedCount = Integer.reverse(-536870912);
        gdec = new String[decodedCount];
        genc = new String[encodedCount];
        initStrings();
    }

    // Bootstrap for the label call sites: binds them to the static decoder method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(WorldLocation.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 61, 70), WorldLocation.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 61, 66) + name
                    + StringDecoder7.F("", (byte) 61, 70)
                    + type.toString(), exception);
        }
    }

    // Fills the table of encrypted strings; only the first step runs
    private static void initStrings() {
        try {
            keySeed = -1910718508888006606L;
            long key = keySeed ^ 0x665df9d19e196effL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        genc[0] = StringDecoder7.A("",
                                (byte) 106, 65);
                        genc[1] = StringDecoder7.B("",
                                (byte) 106, 66);
                        genc[2] = StringDecoder7.C("",
                                (byte) 106, 67);
                        genc[3] = StringDecoder7.D("",
                                (byte) 106, 68);
                        genc[4] = StringDecoder7.A("",
                                (byte) 106, 65);
                        genc[5] = StringDecoder7.A("",
                                (byte) 106, 65);
                        genc[6] = StringDecoder7.A("",
                                (byte) 106, 65);
                        break;
                    case 1:
                        genc[0] = StringDecoder7.A("",
                                (byte) 106, 65);
                        genc[1] = StringDecoder7.C("",
                                (byte) 106, 67);
                        genc[2] = StringDecoder7.A("",
                                (byte) 106, 65);
                        genc[3] = StringDecoder7.B("",
                                (byte) 106, 66);
                        genc[4] = StringDecoder7.C("",
                                (byte) 106, 67);
                        genc[5] = StringDecoder7.C("",
                                (byte) 106, 67);
                        genc[6] = StringDecoder7.E("",
                                (byte) 106, 69);
                        break;
                    case 2:
                        genc[0] = StringDecoder7.E("",
                                (byte) 106, 69);
                        break;
                    case 4:
                        genc[0] = StringDecoder7.B("",
                                (byte) 106, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x22L ^ 0x665df9d19e196effL;
        if (gdec[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte)118, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            gdec[index] = new String(cipher.doFinal(Base64.getDecoder().decode(genc[index])), StandardCharsets.UTF_8);
        }

        return gdec[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callSite0(int index, long key) {
        WithR<?> container = WithR.cells.get(0);
        if (container == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                container = WithR.keep(0, WithR.site(bootstrap, MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                container = WithR.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) container.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw WithR.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        WithR<?> container = WithR.cells.get(1);
        if (container == null) {
            try {
                Class owner = WorldLocation.class;
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                container = WithR.keep(1, lookup.findStatic(owner, "", bootstrapType()), null);
            } catch (ReflectiveOperationException operationException) {
                container = WithR.keep(1, null, WithR.failure(operationException));
            } catch (LinkageError linkageError) {
                container = WithR.keep(1, null, linkageError);
            }
        }

        return (MethodHandle) container.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String callSite1(int index, long key) {
        WithR<?> container = WithR.cells.get(2);
        if (container == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                container = WithR.keep(2, WithR.site(bootstrap, MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                container = WithR.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) container.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw WithR.pass(throwable);
        }
    }

    private static String callSite2(int index, long key) {
        WithR<?> container = WithR.cells.get(3);
        if (container == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                container = WithR.keep(3, WithR.site(bootstrap, MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                container = WithR.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) container.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw WithR.pass(throwable);
        }
    }

    private static String callSite3(int index, long key) {
        WithR<?> container = WithR.cells.get(4);
        if (container == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                container = WithR.keep(4, WithR.site(bootstrap, MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                container = WithR.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) container.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw WithR.pass(throwable);
        }
    }

    private static String callSite4(int index, long key) {
        WithR<?> container = WithR.cells.get(5);
        if (container == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                container = WithR.keep(5, WithR.site(bootstrap, MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                container = WithR.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) container.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw WithR.pass(throwable);
        }
    }

    private static String callSite5(int index, long key) {
        WithR<?> container = WithR.cells.get(6);
        if (container == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                container = WithR.keep(6, WithR.site(bootstrap, MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                container = WithR.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) container.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw WithR.pass(throwable);
        }
    }

    private static String callSite6(int index, long key) {
        WithR<?> container = WithR.cells.get(7);
        if (container == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                container = WithR.keep(7, WithR.site(bootstrap, MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                container = WithR.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) container.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw WithR.pass(throwable);
        }
    }

    private static final class WithR<T> {

        static final AtomicReferenceArray<WithR<?>> cells = new AtomicReferenceArray(8);

        final T value;
        final LinkageError error;

        WithR(T object, LinkageError error) {
            this.value = object;
            this.error = error;
        }

        static WithR<?> keep(int cell, Object value, LinkageError error) {
            WithR.cells.compareAndSet(cell, null, new WithR<Object>(value, error));
            return WithR.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(thrown.getMessage());
                }

                linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return linkageError;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }
}
