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
import lombok.Generated;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class WorldLocation implements Location {

    private final String worldName;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;

    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int decodedCount;
    private static int encodedCount;
    private static int shiftA = 0 >>> 155 | 0 << -155;
    private static long keyB;
    private static long keyD;
    private static int shiftE;
    private static long keyF;
    private static long keyG;
    private static int shiftH;
    private static int maskI;
    private static long keyJ;
    private static int maskK;
    private static long keyL;
    private static long keyM;
    private static int shiftN;
    private static long keyO;
    private static int maskP;
    private static int maskQ;
    private static long keyR;
    private static int maskS;
    private static int shiftT;
    private static long keyU;
    private static long keySeed;

    @Override
    @Generated
    public String toString() {
        return decodeSite0(shiftA, keyB ^ keyD) + getWorldName() +
                decodeSite1(shiftE, keyF ^ keyG) + getX() +
                decodeSite2(shiftH & maskI, keyJ) + getY() +
                decodeSite3(maskK, keyL ^ keyM) + getZ() +
                decodeSite4(shiftN, keyO) + getYaw() +
                decodeSite5(maskP & maskQ, keyR) + getPitch() +
                decodeSite6(maskS & shiftT, keyU);
    }

    static {
        keyB = Long.reverse(241578239787811177L);
        keyD = Long.reverse(7926335344172072960L);
        shiftE = (67108864 >>> 26 | 67108864 << -26) & ~0;
        keyF = Long.reverse(241578239787811177L);
        keyG = Long.reverse(7926335344172072960L);
        shiftH = (2048 >>> 138 | 2048 << -138) & ~0;
        maskI = Integer.reverse(-1);
        keyJ = Long.reverse(7879683207808172393L);
        maskK = Integer.reverse(-1073741824);
        keyL = Long.reverse(241578239787811177L);
        keyM = Long.reverse(7926335344172072960L);
        shiftN = (8192 >>> 43 | 8192 << -43) & ~0;
        keyO = Long.reverse(7879683207808172393L);
        maskP = Integer.reverse(-1610612736);
        maskQ = Integer.reverse(-1);
        keyR = Long.reverse(7879683207808172393L);
        maskS = Integer.reverse(1610612736);
        shiftT = (-1 >>> 46 | -1 << -46) & ~0;
        keyU = Long.reverse(7879683207808172393L);
        decodedCount = Integer.reverse(-536870912);
        encodedCount = Integer.reverse(-536870912);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private static void initStrings() {
        long key;
        Cipher cipher;
        SecretKeyFactory sKF;
        byte[] keyBytes;
        int i, count;
        try {
            keySeed = -7601478000097207616L;
            key = keySeed ^ 0xf708d57a54b38ed1L;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            sKF = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                i++;
            }
            cipher.init(Cipher.DECRYPT_MODE, sKF.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            i = 0;
            count = 1;
            while (i < count) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 68, 67);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 68, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 68, 66);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 68, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 68, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
                        break;
                }
                i++;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Bootstrap for the string call sites: binds them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(WorldLocation.class,
                    new String(new byte[]{0x61}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 116, 68),
                            WorldLocation.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 116, 69) + name
                    + StringDecoder7.D("", (byte) 116, 68) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long derivedKey;
        derivedKey = key ^ 0x76L ^ 0xf708d57a54b38ed1L;
        Cipher cipher;
        SecretKeyFactory sKF;
        byte[] keyBytes;
        int i;
        if (decodedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                sKF = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 0x12, 66));
            }
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
                i++;
            }
            cipher.init(Cipher.DECRYPT_MODE, sKF.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static String decodeSite0(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(handle(), MethodHandles.lookup(), new String(),
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite1(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(handle(), MethodHandles.lookup(), new String(),
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite2(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(handle(), MethodHandles.lookup(), new String(),
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite3(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(handle(), MethodHandles.lookup(), new String(),
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite4(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(handle(), MethodHandles.lookup(), new String(),
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite5(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(handle(), MethodHandles.lookup(), new String(),
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite6(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(handle(), MethodHandles.lookup(), new String(),
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle handle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(WorldLocation.class, new String(),
                        bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static final class CallSiteLinker {

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            value = object;
            error = linkageError;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));

            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        final static AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);

                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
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
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }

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

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

    }

}
