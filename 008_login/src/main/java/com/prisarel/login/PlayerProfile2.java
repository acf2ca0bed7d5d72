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

public class PlayerProfile2 {

    private static int decodedLength;

    private static long keyJ;

    private static String[] decodedStrings;

    private static String[] encodedStrings;

    private static long keyC;

    private static long keyB;

    private static long keyD;

    private static long keyG;

    private static int flagE;

    private static long keyI;

    private static int flagA;

    private static int flagF;

    private static long keyM;

    private static int flagH;

    private static int flagK;

    private static int flagL;

    private static int encodedLength;
    private final PacketHandler[] entries;
    private final UUID uuid;
    private final String name;

    static {
        flagA = Integer.reverse(0);
        keyB = Long.reverse(-4853037813931925565L);
        keyD = Long.reverse(-3314649325744685056L);
        flagE = Integer.reverse(-2147483648);
        flagF = Integer.reverse(-1);
        keyG = Long.reverse(7973213924819247043L);
        flagH = Integer.reverse(1073741824);
        keyI = Long.reverse(-4853037813931925565L);
        keyJ = Long.reverse(-3314649325744685056L);
        flagK = ~0 & (402653184 >>> 59 | 402653184 << ~59 + 1);
        flagL = ~0 & (-1 >>> 25 | -1 << -25);
        keyM = Long.reverse(7973213924819247043L);
        decodedLength = 512 >>> 231 | 512 << -231;
        encodedLength = 32 >>> 99 | 32 << ~99 + 1;
        decodedStrings = new String[decodedLength];
        encodedStrings = new String[encodedLength];
        {
            initStrings();
        }
    }

    // Links a call site to the static string decryptor "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    (lookup.findStatic(PlayerProfile2.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)56, 65),
                                    PlayerProfile2.class.getClassLoader()))).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)56, 70) + name + StringDecoder7.A("", (byte)56, 65) + type.toString(),
                    e);
        }
    }

    // Decrypts the string table entry at the given index once and caches it.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        long derivedKey = key ^ 75L ^ 0x1da0818b5231e04aL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)13, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static void initStrings() {
        try {
            keyC = -4325372261569567427L;
            long key = keyC ^ 0x1da0818b5231e04aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;

            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte)46, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte)46, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte)46, 65);
                        encodedStrings[3] = StringDecoder7.B("", (byte)46, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte)46, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte)46, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte)46, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte)46, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte)46, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte)46, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String toString() {
        return final_const0(flagA, keyB ^ keyD)
                + getUuid()
                + final_const1(flagE & flagF, keyG)
                + getName()
                + final_const2(flagH, keyI ^ keyJ)
                + Arrays.deepToString(getEntries())
                + final_const3(flagK & flagL, keyM);
    }

    public PacketHandler[] getEntries() {
        return this.entries;
    }

    public PlayerProfile2(UUID uuid, String name) {
        this(uuid, name, PacketHandler.DEFAULTS);
    }

    public String getName() {
        return this.name;
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public PlayerProfile2(UUID uuid, String name, PacketHandler[] entries) {
        this.uuid = uuid;
        this.name = name;
        this.entries = entries;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String final_const0(int index, long key) {
        PlayerProfile2.CallSiteCache cached = PlayerProfile2.CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                Object site = PlayerProfile2.CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType());
                cached = PlayerProfile2.CallSiteCache.keep(0, site, null);
            } catch (LinkageError error) {
                cached = PlayerProfile2.CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw PlayerProfile2.CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        PlayerProfile2.CallSiteCache cached = PlayerProfile2.CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                Object handle = MethodHandles.lookup()
                        .findStatic(
                                PlayerProfile2.class,
                                "",
                                bootstrapMethodType());
                cached = PlayerProfile2.CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                cached = PlayerProfile2.CallSiteCache.keep(1, null, PlayerProfile2.CallSiteCache.failure(e));
            } catch (LinkageError error) {
                cached = PlayerProfile2.CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapMethodType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringIntLongType() {
        Class[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String final_const1(int index, long key) {
        PlayerProfile2.CallSiteCache cached = PlayerProfile2.CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                Object site = PlayerProfile2.CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType());
                cached = PlayerProfile2.CallSiteCache.keep(2, site, null);
            } catch (LinkageError error) {
                cached = PlayerProfile2.CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw PlayerProfile2.CallSiteCache.pass(thrown);
        }
    }

    private static String final_const2(int index, long key) {
        PlayerProfile2.CallSiteCache cached = PlayerProfile2.CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                Object site = PlayerProfile2.CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType());
                cached = PlayerProfile2.CallSiteCache.keep(3, site, null);
            } catch (LinkageError error) {
                cached = PlayerProfile2.CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw PlayerProfile2.CallSiteCache.pass(thrown);
        }
    }

    private static String final_const3(int index, long key) {
        PlayerProfile2.CallSiteCache cached = PlayerProfile2.CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                Object site = PlayerProfile2.CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType());
                cached = PlayerProfile2.CallSiteCache.keep(4, site, null);
            } catch (LinkageError error) {
                cached = PlayerProfile2.CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw PlayerProfile2.CallSiteCache.pass(thrown);
        }
    }

    // Holds each lazily linked call site or the error raised while linking it.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<PlayerProfile2.CallSiteCache> cells =
                new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static PlayerProfile2.CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new PlayerProfile2.CallSiteCache(value, error));
            return cells.get(cell);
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
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) arguments[2])
                            .invoke(bootstrap.invokeWithArguments(arguments));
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
