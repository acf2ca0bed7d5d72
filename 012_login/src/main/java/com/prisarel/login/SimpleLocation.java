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

import lombok.Generated;

public class SimpleLocation implements Location {
    private final String worldName;

    private final double xCoord;
    private final double yCoord;
    private final double zCoord;

    private final float yaw;
    private final float pitch;

    private static final int decodedTableSize;
    private static final long fieldKey;
    private static final String[] encodedStrings;
    private static final long worldKeyB;
    private static final long coordKeyB;
    private static final int encodedTableSize;
    private static final long yawKey;
    private static final int worldMask;
    private static final int yawMaskB;
    private static final long coordKeyC;
    private static final long pitchKeyB;
    private static long decodeSeed;
    private static final int coordMaskA;
    private static final int coordMaskC;
    private static final int pitchMask;
    private static final int fieldMaskA;
    private static final long coordKeyA;
    private static final int coordMaskF;
    private static final int fieldMaskB;
    private static final int coordMaskE;
    private static final int coordMaskD;
    private static final long pitchKeyA;
    private static final long worldKey;
    private static final int yawMaskA;
    private static final int coordMaskB;
    private static final String[] decodedStrings;

    // Resolved by name from the call-site bootstrap, so this method keeps the name "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 121L ^ 0xeba025326721caf0L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)65, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SimpleLocation.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)43, 68), SimpleLocation.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)43, 67) + name + StringDecoder7.F("", (byte)43, 70) + type.toString(), e);
        }
    }

    @Override
    @Generated
    public String toString() {
        return decodeSite0(worldMask, worldKey ^ worldKeyB) + this.getWorldName() + decodeSite1(coordMaskA & coordMaskB, coordKeyA) + this.getX() + decodeSite2(coordMaskC & coordMaskD, coordKeyB) + this.getY() + decodeSite3(coordMaskE & coordMaskF, coordKeyC) + this.getZ() + decodeSite4(yawMaskA & yawMaskB, yawKey) + this.getYaw() + decodeSite5(pitchMask, pitchKeyA ^ pitchKeyB) + this.getPitch() + decodeSite6(fieldMaskA & fieldMaskB, fieldKey);
    }

    @Override
    @Generated
    public String getWorldName() {
        return worldName;
    }

    @Override
    @Generated
    public double getX() {
        return xCoord;
    }

    @Override
    @Generated
    public double getY() {
        return yCoord;
    }

    @Override
    @Generated
    public float getPitch() {
        return pitch;
    }

    @Override
    @Generated
    public float getYaw() {
        return yaw;
    }

    @Override
    @Generated
    public double getZ() {
        return zCoord;
    }

    private static void initStringTable() {
        try {
            decodeSeed = -5806939792026852479L;
            long key = decodeSeed ^ 0xeba025326721caf0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;

            for(int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte)114, 67);
                        encodedStrings[1] = StringDecoder7.C("", (byte)114, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte)114, 68);
                        encodedStrings[3] = StringDecoder7.B("", (byte)114, 66);
                        encodedStrings[4] = StringDecoder7.D("", (byte)114, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte)114, 68);
                        encodedStrings[6] = StringDecoder7.E("", (byte)114, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte)114, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte)114, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte)114, 68);
                        encodedStrings[3] = StringDecoder7.B("", (byte)114, 66);
                        encodedStrings[4] = StringDecoder7.F("", (byte)114, 70);
                        encodedStrings[5] = StringDecoder7.F("", (byte)114, 70);
                        encodedStrings[6] = StringDecoder7.E("", (byte)114, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte)114, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte)114, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Generated
    public SimpleLocation(String worldName, double x, double y, double z, float yaw, float pitch) {
        this.worldName = worldName;
        this.xCoord = x;
        this.yCoord = y;
        this.zCoord = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite0(int mask, long seed) {
        SimpleLocation.CallSiteLinker linker = SimpleLocation.CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                MethodHandle h = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType mt = decodeSiteType();
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(h, lookup, "", mt), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite)linker.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw SimpleLocation.CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        SimpleLocation.CallSiteLinker linker = SimpleLocation.CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SimpleLocation.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decodeSiteType() {
        Class<?>[] parameterTypes = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decodeSite1(int mask, long seed) {
        SimpleLocation.CallSiteLinker linker = SimpleLocation.CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                MethodHandle h = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType mt = decodeSiteType();
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(h, lookup, "", mt), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite)linker.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw SimpleLocation.CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite2(int mask, long seed) {
        SimpleLocation.CallSiteLinker linker = SimpleLocation.CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                MethodHandle h = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType mt = decodeSiteType();
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(h, lookup, "", mt), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite)linker.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw SimpleLocation.CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite3(int mask, long seed) {
        SimpleLocation.CallSiteLinker linker = SimpleLocation.CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                MethodHandle h = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType mt = decodeSiteType();
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(h, lookup, "", mt), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite)linker.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw SimpleLocation.CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite4(int mask, long seed) {
        SimpleLocation.CallSiteLinker linker = SimpleLocation.CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                MethodHandle h = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType mt = decodeSiteType();
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(h, lookup, "", mt), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite)linker.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw SimpleLocation.CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite5(int mask, long seed) {
        SimpleLocation.CallSiteLinker linker = SimpleLocation.CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                MethodHandle h = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType mt = decodeSiteType();
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(h, lookup, "", mt), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite)linker.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw SimpleLocation.CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite6(int mask, long seed) {
        SimpleLocation.CallSiteLinker linker = SimpleLocation.CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                MethodHandle h = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType mt = decodeSiteType();
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(h, lookup, "", mt), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite)linker.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw SimpleLocation.CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<SimpleLocation.CallSiteLinker> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static SimpleLocation.CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new SimpleLocation.CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflect) {
            if (reflect.getCause() instanceof LinkageError) {
                return (LinkageError)reflect.getCause();
            } else {
                IncompatibleClassChangeError incompatible = new IncompatibleClassChangeError(reflect.getMessage());
                if (reflect instanceof IllegalAccessException) {
                    incompatible = new IllegalAccessError(reflect.getMessage());
                }

                if (reflect instanceof NoSuchMethodException) {
                    incompatible = new NoSuchMethodError(reflect.getMessage());
                }

                if (reflect instanceof NoSuchFieldException) {
                    incompatible = new NoSuchFieldError(reflect.getMessage());
                }

                incompatible.initCause(reflect.getCause() == null ? reflect : reflect.getCause());
                return incompatible;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
            throw (T) value;
        }
    }

    static {
        coordMaskA = Integer.reverse(-2147483648) & ~0;
        coordMaskB = -1 >>> 64 | -1 << -64;
        coordKeyA = Long.reverse(2289258016099899125L);
        coordMaskC = 1048576 >>> 179 | 1048576 << -179;
        coordMaskD = -1 >>> 36 | -1 << ~36 + 1;
        coordKeyB = Long.reverse(2289258016099899125L);
        coordMaskE = 12 >>> 194 | 12 << -194;
        coordMaskF = Integer.reverse(-1);
        coordKeyC = Long.reverse(2289258016099899125L);
        yawMaskA = 2097152 >>> 51 | 2097152 << -51;
        yawMaskB = -1 >>> 229 | -1 << ~229 + 1;
        yawKey = Long.reverse(2289258016099899125L);
        pitchMask = Integer.reverse(-1610612736);
        pitchKeyA = Long.reverse(-9095841841892714763L);
        pitchKeyB = Long.reverse(-7061644215716937728L);
        fieldMaskA = Integer.reverse(1610612736);
        fieldMaskB = -1 >>> 42 | -1 << -42;
        fieldKey = Long.reverse(2289258016099899125L);
        worldMask = 0 >>> 111 | 0 << ~111 + 1;
        worldKey = Long.reverse(-9095841841892714763L);
        worldKeyB = Long.reverse(-7061644215716937728L);
        decodedTableSize = Integer.reverse(-536870912);
        encodedTableSize = Integer.reverse(-536870912);
        decodedStrings = new String[decodedTableSize];
        encodedStrings = new String[encodedTableSize];
        initStringTable();
    }
}
