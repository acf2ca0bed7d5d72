package com.prisarel.login;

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
import java.util.Arrays;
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

@Getter
@AllArgsConstructor
public class EncryptedStrings {

    // encrypted strings and their lazily decrypted forms, by index
    private static String[] encryptedText;
    private static String[] decoded;

    private static int decodedSize;
    private static int encryptedSize;
    private static int enabledBit = (1048576 >>> 212 | 1048576 << ~212 + 1) & ~0;
    private static int disabledBit;
    private static int offsetC;
    private static long keyC;
    private static int offsetD;
    private static long keyD;
    private static long maskD;
    private static int offsetE;
    private static long keyE;
    private static int offsetF;
    private static int maskF;
    private static long keyF;
    private static long keyA;
    static {
        disabledBit = (0 >>> 155 | 0 << -155) & ~0;
        offsetC = Integer.reverse(0);
        keyC = Long.reverse(3267505338483320150L);
        offsetD = (256 >>> 104 | 256 << -104) & ~0;
        keyD = Long.reverse(3411620526559176022L);
        maskD = Long.reverse(144115188075855872L);
        offsetE = 256 >>> 39 | 256 << -39;
        keyE = Long.reverse(3267505338483320150L);
        offsetF = Integer.reverse(-1073741824);
        maskF = Integer.reverse(-1);
        keyF = Long.reverse(3267505338483320150L);
        decodedSize = 4194304 >>> 148 | 4194304 << ~148 + 1;
        encryptedSize = Integer.reverse(536870912);
        decoded = new String[decodedSize];
        encryptedText = new String[encryptedSize];
        initTables();
    }

    private final byte[] data;

    private final int flags;

    @Getter private final Throwable failure;

    public EncryptedStrings(byte[] data, int flags) {
        this(data, flags, null);
    }

    public boolean isEnabled() {
        return flags != 0 ? (enabledBit & 1) != 0 : (disabledBit & 1) != 0;
    }

    public String asString() {
        if (data == null) {
            return null;
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    // Decrypts the entry at index with a DES key derived from the given key, caching the result
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x40L ^ 0x85ad3343e8668497L;
        if (decoded[index] == null) {
            final Cipher keys;
            final SecretKeyFactory cached;
            try {
                keys = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                cached = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 111, 66));
            }
            final byte[] bytes = new byte[8];
            bytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) ((derivedKey << (i * 8)) >>> 56);
            }
            keys.init(Cipher.DECRYPT_MODE, cached.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decoded[index] = new String(keys.doFinal(Base64.getDecoder().decode(encryptedText[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];

    }

    private static void initTables() {
        try {
            keyA = 7684759002277812980L;
            long derivedKey = keyA ^ 0x85ad3343e8668497L;
            final Cipher keys = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory cached = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] bytes = new byte[8];
            bytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) ((derivedKey << (i * 8)) >>> 56);
            }

            keys.init(Cipher.DECRYPT_MODE, cached.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int arrayLength = 1;
            for (int arrayIndex = 0; arrayIndex < arrayLength; arrayIndex++) {
                switch (arrayIndex) {
                    case 0:
                        encryptedText[0] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedText[1] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedText[2] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedText[3] = StringDecoder7.C("", (byte) 27, 67);
                        break;
                    case 1:
                        encryptedText[0] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedText[1] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedText[2] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedText[3] = StringDecoder7.A("", (byte) 27, 65);
                        break;
                    case 2:
                        encryptedText[0] = StringDecoder7.B("", (byte) 27, 66);
                        break;
                    case 4:
                        encryptedText[0] = StringDecoder7.B("", (byte) 27, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }

    }

    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            MethodHandle target = caller.findStatic(
                    EncryptedStrings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.C("", (byte) 48, 67),
                            EncryptedStrings.class.getClassLoader()
                    )
            );
            CallSite site = new MutableCallSite(target.asType(invokedType));
            return site;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 48, 68) + invokedName + StringDecoder7.F("", (byte) 48, 70) + invokedType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    @Generated
    public String toString() {
        return stringSite0(offsetC, keyC) + Arrays.toString(getData()) + stringSite1(offsetD, keyD ^ maskD) + getFlags() + stringSite2(offsetE, keyE) + getFailure() + stringSite3(offsetF & maskF, keyF);
    }

    // Links the call site once through bootstrapHandle() and invokes its target
    private static String stringSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(
                        EncryptedStrings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException local) {
                linked = Linkage.keep(1, null, Linkage.failure(local));
            } catch (LinkageError local) {
                linked = Linkage.keep(1, null, local);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String stringSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String stringSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String stringSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Caches a linked value or the error raised while linking it, one cell per site
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static Linkage keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new Linkage(value, error));
            return cells.get(idx);
        }
        Object get() { if (error != null) throw error; return value; }
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error local) {
                throw local;
            } catch (Throwable local) {
                throw new BootstrapMethodError(local);
            }
        }
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object local = bsm.invokeWithArguments(args);
                if (!(local instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) local).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return local;
            } catch (Error local) {
                throw local;
            } catch (Throwable local) {
                throw new BootstrapMethodError(local);
            }
        }
        static LinkageError failure(ReflectiveOperationException local) {
            if (local.getCause() instanceof LinkageError) {
                return (LinkageError) local.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(local.getMessage());
            if (local instanceof IllegalAccessException) {
                result = new IllegalAccessError(local.getMessage());
            }
            if (local instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(local.getMessage());
            }
            if (local instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(local.getMessage());
            }
            result.initCause(local.getCause() == null ? local : local.getCause());
            return result;
        }
        static <T extends Throwable> RuntimeException pass(Throwable local) throws T {
            throw (T) local;
        }
    }
}
