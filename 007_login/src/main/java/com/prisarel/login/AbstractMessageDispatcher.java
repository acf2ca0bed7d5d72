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
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractMessageDispatcher extends ApplicationTask {

    private static int siteIndex0 = 0 >>> 214 | 0 << ~214 + 1;

    private static long siteKey0 = Long.reverse(8355645411032374897L);

    private static long siteSalt0;

    private static int siteIndex1;

    private static long siteKey1, siteSalt1;

    private static int siteIndex2;

    private static long siteKey2, siteSalt2;

    private static int siteIndex3;

    private static long siteKey3, siteSalt3;

    private static int siteIndex4;

    private static long siteKey4, siteSalt4;

    private static int siteIndex5;

    private static long siteKey5, siteSalt5;

    private static int siteIndex6;

    private static long siteKey6, siteSalt6;

    private static int siteSeedA;

    private static int siteKey7;

    private static int siteKey8;

    private static long stringKey;

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    private final String prefix, suffix;

    static {
        siteSalt0 = Long.reverse(-3746994889972252672L);
        siteIndex1 = 65536 >>> 48 | 65536 << -48;
        siteKey1 = Long.reverse(8355645411032374897L);
        siteSalt1 = Long.reverse(-3746994889972252672L);
        siteIndex2 = 64 >>> 165 | 64 << ~165 + 1;
        siteKey2 = Long.reverse(8355645411032374897L);
        siteSalt2 = Long.reverse(-3746994889972252672L);
        siteIndex3 = (24576 >>> 45 | 24576 << -45) & ~0;
        siteKey3 = Long.reverse(8355645411032374897L);
        siteSalt3 = Long.reverse(-3746994889972252672L);
        siteIndex4 = 16 >>> 98 | 16 << -98;
        siteKey4 = Long.reverse(8355645411032374897L);
        siteSalt4 = Long.reverse(-3746994889972252672L);
        siteIndex5 = (1280 >>> 168 | 1280 << ~168 + 1) & ~0;
        siteKey5 = Long.reverse(8355645411032374897L);
        siteSalt5 = Long.reverse(-3746994889972252672L);
        siteIndex6 = 6 >>> 64 | 6 << ~64 + 1;
        siteKey6 = Long.reverse(8355645411032374897L);
        siteSalt6 = Long.reverse(-3746994889972252672L);
        siteSeedA = 0 >>> 179 | 0 << ~179 + 1;
        siteKey7 = Integer.reverse(-536870912);
        siteKey8 = 896 >>> 7 | 896 << -7;
        decryptedStrings = new String[siteKey7];
        encryptedStrings = new String[siteKey8];
        initEncryptedStrings();
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractMessageDispatcher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 122, 66), AbstractMessageDispatcher.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 122, 65) + name + StringDecoder7.B("", (byte) 122, 66)
                    + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            stringKey = -8180597902604980274L;
            long key = stringKey ^ 0x53df15da03fbfe87L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 65, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 65, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 65, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 65, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public AbstractMessageDispatcher(AuthContext context, HandlerCategory category, String prefix, String suffix) {
        super(context, category);
        this.prefix = prefix;
        this.suffix = suffix;
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = mask ^ 0x33L ^ 0x53df15da03fbfe87L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 81, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    protected void dispatchAll(CommandSender3 player) {
        ConfigReader config = new ConfigReader(prefix, getSource());
        Set<String> keys = config.getKeys(suffix);
        total = keys.size();
        for (String key : keys) {
            try {
                dispatch(config, key, suffix + siteString0(siteIndex0, siteKey0 ^ siteSalt0) + key + siteString1(siteIndex1, siteKey1 ^ siteSalt1));
            } catch (Exception e) {
                Logger2.error(siteString2(siteIndex2, siteKey2 ^ siteSalt2) + decryptCache.getName() + siteString3(siteIndex3, siteKey3 ^ siteSalt3) + (key == null ? siteString4(siteIndex4, siteKey4 ^ siteSalt4) : key + siteString5(siteIndex5, siteKey5 ^ siteSalt5)) + siteString6(siteIndex6, siteKey6 ^ siteSalt6), e, new Object[siteSeedA]);
            } finally {
                processed++;
            }
        }
        keys.clear();
        finish(player);
    }

    protected abstract void dispatch(ConfigReader config, String key, String path);

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteString0(int index, long mask) {
        Linkage target = Linkage.cells.get(0);
        if (target == null) {
            try {
                target = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                target = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable siteFailure) {
            throw Linkage.pass(siteFailure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage target = Linkage.cells.get(1);
        if (target == null) {
            try {
                target = Linkage.keep(1, MethodHandles.lookup()
                        .findStatic(AbstractMessageDispatcher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                target = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                target = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) target.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String siteString1(int index, long mask) {
        Linkage target = Linkage.cells.get(2);
        if (target == null) {
            try {
                target = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                target = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable siteFailure) {
            throw Linkage.pass(siteFailure);
        }
    }

    private static String siteString2(int index, long mask) {
        Linkage target = Linkage.cells.get(3);
        if (target == null) {
            try {
                target = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                target = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable siteFailure) {
            throw Linkage.pass(siteFailure);
        }
    }

    private static String siteString3(int index, long mask) {
        Linkage target = Linkage.cells.get(4);
        if (target == null) {
            try {
                target = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                target = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable siteFailure) {
            throw Linkage.pass(siteFailure);
        }
    }

    private static String siteString4(int index, long mask) {
        Linkage target = Linkage.cells.get(5);
        if (target == null) {
            try {
                target = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                target = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable siteFailure) {
            throw Linkage.pass(siteFailure);
        }
    }

    private static String siteString5(int index, long mask) {
        Linkage target = Linkage.cells.get(6);
        if (target == null) {
            try {
                target = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                target = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable siteFailure) {
            throw Linkage.pass(siteFailure);
        }
    }

    private static String siteString6(int index, long mask) {
        Linkage target = Linkage.cells.get(7);
        if (target == null) {
            try {
                target = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                target = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable siteFailure) {
            throw Linkage.pass(siteFailure);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(8);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable bootstrapFailure) {
                throw new BootstrapMethodError(bootstrapFailure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable bootstrapFailure) {
                throw new BootstrapMethodError(bootstrapFailure);
            }
        }

        static LinkageError failure(ReflectiveOperationException source) {
            if (source.getCause() instanceof LinkageError) {
                return (LinkageError) source.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof IllegalAccessException) {
                error = new IllegalAccessError(source.getMessage());
            }
            if (source instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(source.getMessage());
            }
            if (source instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(source.getMessage());
            }
            error.initCause(source.getCause() == null ? source : source.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable source) throws T {
            throw (T) source;
        }
    }
}
