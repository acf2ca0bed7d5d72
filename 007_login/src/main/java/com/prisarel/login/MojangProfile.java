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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class MojangProfile {
    private static int keyInt0 = Integer.reverse(0);
    private static int keyInt1;
    private static int keyInt2;
    private static int keyInt3;
    private static long keyLong0 = Long.reverse(7342866113566422510L);
    private static long keyLong1;
    private static long keyLong2;
    private static long keyLong3;
    private static long keyLong4;
    private static long keyLong5;
    private static final LoginProfile[] EMPTY_PROPERTIES;
    private final UUID id;
    private final String name;
    private final LoginProfile[] properties;

    private static int decryptedCacheSize;
    private static String[] decryptedStrings;
    private static long desKeySeed;
    private static int encryptedStringCount;
    private static int emptyPropertyCount;
    private static String[] encryptedStrings;

    static {
        keyLong1 = Long.reverse(-1297036692682702848L);
        keyInt1 = 8 >>> 131 | 8 << -131;
        keyLong2 = Long.reverse(-8365689386701867538L);
        keyInt2 = 1 >>> 191 | 1 << ~191 + 1;
        keyLong3 = Long.reverse(-8365689386701867538L);
        keyInt3 = Integer.reverse(-1073741824);
        keyLong4 = Long.reverse(7342866113566422510L);
        keyLong5 = Long.reverse(-1297036692682702848L);
        decryptedCacheSize = Integer.reverse(536870912);
        encryptedStringCount = (1 >>> 94 | 1 << ~94 + 1) & ~0;
        emptyPropertyCount = 0 >>> 208 | 0 << -208;
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
        EMPTY_PROPERTIES = new LoginProfile[emptyPropertyCount];
    }

    @Generated
    public MojangProfile(UUID id, String name, LoginProfile[] properties) {
        this.id = id;
        this.name = name;
        this.properties = properties;
    }

    public MojangProfile(UUID id, String name) {
        this(id, name, EMPTY_PROPERTIES);
    }

    private static void initStrings() {
        try {
            int a = 1;
            desKeySeed = 8623414990769547174L;
            long j = desKeySeed ^ 0xB5145E8F1D42588EL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
            SecretKeyFactory s = SecretKeyFactory.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (j >>> 56);
            for(int i = 1; i < 8; i++) {
                bytes[i] = (byte) (j << i * 8 >>> 56);
            }
            Key key = s.generateSecret(new DESKeySpec(bytes));
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            for(int index = 0; index < a; index++) {
                switch(index) {
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) '5', 'A');
                        break;
                    }
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) '5', 'C');
                        encryptedStrings[1] = StringDecoder7.A("", (byte) '5', 'A');
                        encryptedStrings[2] = StringDecoder7.C("", (byte) '5', 'C');
                        encryptedStrings[3] = StringDecoder7.C("", (byte) '5', 'C');
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) '5', 'A');
                        encryptedStrings[1] = StringDecoder7.B("", (byte) '5', 'B');
                        encryptedStrings[2] = StringDecoder7.D("", (byte) '5', 'D');
                        encryptedStrings[3] = StringDecoder7.C("", (byte) '5', 'C');
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) '5', 'A');
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Generated
    public String toString() {
        return beforeId(keyInt0, keyLong0 ^ keyLong1) + getId() + beforeName(keyInt1, keyLong2) + getName()
                + beforeProperties(keyInt2, keyLong3) + Arrays.deepToString(getProperties())
                + afterProperties(keyInt3, keyLong4 ^ keyLong5);
    }

    // Looked up by name from the bootstrap method c.
    private static String a(int index, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long j2 = j ^ 0x77L;
        long j3 = j2 ^ 0xB5145E8F1D42588EL;
        if(decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory s;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
                s = SecretKeyFactory.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
            } catch(Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 'v', 'A'));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (j3 >>> 56);
            for(int i = 1; i < 8; i++) {
                bytes[i] = (byte) (j3 << i * 8 >>> 56);
            }
            Key key = s.generateSecret(new DESKeySpec(bytes));
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap method for the string call sites; binds them to the decrypting method a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MojangProfile.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 8, 65),
                            MojangProfile.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 8, 65) + s
                    + StringDecoder7.B("", (byte) 8, 66) + type.toString(), e);
        }
    }

    @Generated
    public LoginProfile[] getProperties() {
        return properties;
    }

    @Generated
    public String getName() {
        return name;
    }

    @Generated
    public UUID getId() {
        return id;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String beforeId(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(MojangProfile.class, "", bootstrapType()), null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String beforeName(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String beforeProperties(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String afterProperties(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each; a linkage failure is kept and rethrown on every use.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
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
