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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class PlayerProfile2 {

    private final UUID uuid;
    private final String name;
    private final ProfileEntry[] entries;
    private static final ProfileEntry[] emptyEntries;

    private static String[] encrypted, decrypted;
    private static long keySeed, firstKey = Long.reverse(-8546534886944969612L), firstMask = Long.reverse(-8502796096475496448L), secondKey = Long.reverse(-8546534886944969612L), secondMask = Long.reverse(-8502796096475496448L), thirdKey = Long.reverse(244491585682238580L), fourthKey = Long.reverse(244491585682238580L);
    private static int firstIndex = Integer.reverse(0), secondIndex, thirdIndex, thirdMask, fourthIndex, fourthMask, decryptedCount, encryptedCount, emptyEntryCount;

    public PlayerProfile2(UUID uuid, String name) {
        this(uuid, name, emptyEntries);
    }

    @Override
    @Generated
    public String toString() {
        return firstPart(firstIndex, firstKey ^ firstMask) + getUuid() + secondPart(secondIndex, secondKey ^ secondMask) + getName()
                + thirdPart(thirdIndex & thirdMask, thirdKey) + Arrays.deepToString(getEntries())
                + fourthPart(fourthIndex & fourthMask, fourthKey);
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int i, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = seed ^ 0x51L ^ 0x3DCC9B52DD98ABDCL;
        if (decrypted[i] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 120, 69));
            }
            final byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; ++j) {
                array[j] = (byte) (key << j * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            decrypted[i] = new String(instance.doFinal(Base64.getDecoder().decode(PlayerProfile2.encrypted[i])), StandardCharsets.UTF_8);
        }
        return PlayerProfile2.decrypted[i];
    }

    static {
        secondIndex = (8192 >>> 45 | 8192 << -45) & ~0;
        firstMask = Long.reverse(-8502796096475496448L);
        secondMask = Long.reverse(-8502796096475496448L);
        thirdIndex = (64 >>> 37 | 64 << -37) & ~0;
        thirdMask = (-1 >>> 159 | -1 << -159) & ~0;
        thirdKey = Long.reverse(244491585682238580L);
        fourthIndex = (24 >>> 227 | 24 << -227) & ~0;
        fourthMask = Integer.reverse(-1);
        fourthKey = Long.reverse(244491585682238580L);
        decryptedCount = (33554432 >>> 183 | 33554432 << -183) & ~0;
        encryptedCount = (1 >>> 254 | 1 << -254) & ~0;
        emptyEntryCount = Integer.reverse(0);
        PlayerProfile2.decrypted = new String[decryptedCount];
        PlayerProfile2.encrypted = new String[encryptedCount];
        try {
            keySeed = 3330012538448979601L;
            final long key = keySeed ^ 0x3DCC9B52DD98ABDCL;
            final Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (key << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        PlayerProfile2.encrypted[0] = StringDecoder7.E("", (byte) 90, 69);
                        PlayerProfile2.encrypted[1] = StringDecoder7.F("", (byte) 90, 70);
                        PlayerProfile2.encrypted[2] = StringDecoder7.E("", (byte) 90, 69);
                        PlayerProfile2.encrypted[3] = StringDecoder7.B("", (byte) 90, 66);
                        break;
                    case 1:
                        PlayerProfile2.encrypted[0] = StringDecoder7.C("", (byte) 90, 67);
                        PlayerProfile2.encrypted[1] = StringDecoder7.F("", (byte) 90, 70);
                        PlayerProfile2.encrypted[2] = StringDecoder7.B("", (byte) 90, 66);
                        PlayerProfile2.encrypted[3] = StringDecoder7.F("", (byte) 90, 70);
                        break;
                    case 2:
                        PlayerProfile2.encrypted[0] = StringDecoder7.B("", (byte) 90, 66);
                        break;
                    case 4:
                        PlayerProfile2.encrypted[0] = StringDecoder7.E("", (byte) 90, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
        emptyEntries = new ProfileEntry[emptyEntryCount];
    }

    @Generated
    public PlayerProfile2(final UUID uuid, final String name, final ProfileEntry[] entries) {
        this.uuid = uuid;
        this.name = name;
        this.entries = entries;
    }

    // Bootstrap method for the encrypted string call sites.
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(PlayerProfile2.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 111, 67), PlayerProfile2.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 111, 67) + name + StringDecoder7.A("", (byte) 111, 65) + methodType.toString(), ex);
        }
    }

    @Generated
    public ProfileEntry[] getEntries() {
        return entries;
    }

    @Generated
    public String getName() {
        return name;
    }

    @Generated
    public UUID getUuid() {
        return uuid;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String firstPart(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", partType()), null);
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
                        MethodHandles.lookup()
                        .findStatic(PlayerProfile2.class, "", bootstrapType()), null);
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

    private static MethodType partType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String secondPart(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", partType()), null);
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

    private static String thirdPart(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", partType()), null);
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

    private static String fourthPart(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", partType()), null);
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

    // Lazily linked call sites, cached per cell.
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
