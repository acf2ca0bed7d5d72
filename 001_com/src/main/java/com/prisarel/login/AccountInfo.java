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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

@Getter
public class AccountInfo extends ComponentFactory {
    private static int site0Index = 0;
    private static long site0Key, site0Mask, site1Key, site1Mask, site2Key, site2Mask, site3Key, site4Key, site4Mask, site5Key, site5Mask, site6Key, stringSeed;
    private static String[] strings;
    private static String[] cache;
    private static int site1Index, site2Index, site3Index, site3IndexMask, site4Index, site5Index, site6Index, cacheSize, stringCount;

    static {
        site0Key = Long.reverse(2942820235038358700L);
        site0Mask = Long.reverse(-1729382256910270464L);
        site1Index = 1;
        site1Key = Long.reverse(2942820235038358700L);
        site1Mask = Long.reverse(-1729382256910270464L);
        site2Index = 2;
        site2Key = Long.reverse(2942820235038358700L);
        site2Mask = Long.reverse(-1729382256910270464L);
        site3Index = 3;
        site3IndexMask = -1;
        site3Key = Long.reverse(-4551169544906146644L);
        site4Index = 4;
        site4Key = Long.reverse(2942820235038358700L);
        site4Mask = Long.reverse(-1729382256910270464L);
        site5Index = 5;
        site5Key = Long.reverse(2942820235038358700L);
        site5Mask = Long.reverse(-1729382256910270464L);
        site6Index = 6;
        site6Key = Long.reverse(-4551169544906146644L);
        cacheSize = 7;
        stringCount = 7;
        cache = new String[cacheSize];
        strings = new String[stringCount];
        initStrings();
    }

    private final SettingsLoader settings;
    private final boolean enabled;
    private final boolean registered;
    private final String password;
    private final String name;
    private final AccountProfile realName;

    AccountInfo(SettingsLoader settings, String password, String name, AccountProfile realName, boolean enabled, boolean registered) {
        this.settings = settings;
        this.password = password;
        this.name = name;
        this.realName = realName;
        this.enabled = enabled;
        this.registered = registered;
    }

    @Override
    public String toString() {
        return stringSite0(site0Index, site0Key ^ site0Mask) + this.getSettings() + stringSite1(site1Index, site1Key ^ site1Mask) + this.getPassword() + stringSite2(site2Index, site2Key ^ site2Mask) + this.getName() + stringSite3(site3Index & site3IndexMask, site3Key) + this.getRealName() + stringSite4(site4Index, site4Key ^ site4Mask) + this.isEnabled() + stringSite5(site5Index, site5Key ^ site5Mask) + this.isRegistered() + stringSite6(site6Index, site6Key);
    }

    // Decrypts the encoded string at the given index with a DES key derived from the given key, caching the result.
    // Looked up by name from the bootstrap method.
    private static String a(int index, long key)
        throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 0x17L ^ 0x5cb99e85449054e0L;
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher =
                    Cipher.getInstance(
                        new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory =
                    SecretKeyFactory.getInstance(
                        new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 67, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keyBits << (i * 8)) >>> 56);
            }
            cipher.init(
                Cipher.DECRYPT_MODE,
                keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));
            cache[index] =
                new String(cipher.doFinal(Base64.getDecoder().decode(strings[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    // Fills the table of encoded strings.
    private static void initStrings() {
        try {
            stringSeed = 3836876523512490772L;
            long keyBits = stringSeed ^ 0x5cb99e85449054e0L;
            Cipher cipher =
                Cipher.getInstance(
                    new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory =
                SecretKeyFactory.getInstance(
                    new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keyBits << (i * 8)) >>> 56);
            }
            cipher.init(
                Cipher.DECRYPT_MODE,
                keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                case 0:
                    strings[0] = StringDecoder7.C("", (byte) 18, 67);
                    strings[1] = StringDecoder7.E("", (byte) 18, 69);
                    strings[2] = StringDecoder7.F("", (byte) 18, 70);
                    strings[3] = StringDecoder7.D("", (byte) 18, 68);
                    strings[4] = StringDecoder7.C("", (byte) 18, 67);
                    strings[5] = StringDecoder7.A("", (byte) 18, 65);
                    strings[6] = StringDecoder7.B("", (byte) 18, 66);
                    break;
                case 1:
                    strings[0] = StringDecoder7.A("", (byte) 18, 65);
                    strings[1] = StringDecoder7.B("", (byte) 18, 66);
                    strings[2] = StringDecoder7.E("", (byte) 18, 69);
                    strings[3] = StringDecoder7.C("", (byte) 18, 67);
                    strings[4] = StringDecoder7.F("", (byte) 18, 70);
                    strings[5] = StringDecoder7.D("", (byte) 18, 68);
                    strings[6] = StringDecoder7.D("", (byte) 18, 68);
                    break;
                case 2:
                    strings[0] = StringDecoder7.C("", (byte) 18, 67);
                    break;
                case 4:
                    strings[0] = StringDecoder7.E("", (byte) 18, 69);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Binds a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                lookup.findStatic(
                    AccountInfo.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                        StringDecoder7.C("", (byte) 93, 67), AccountInfo.class.getClassLoader()))
                .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 93, 67) + name + StringDecoder7.A("", (byte) 93, 65) + type.toString(), e);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells =
            new AtomicReferenceArray<>(8);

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
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (
                    bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class
                ) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            LinkageError out;
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            out = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                out = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(ex.getMessage());
            }
            out.initCause(ex.getCause() == null ? ex : ex.getCause());
            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    private static String stringSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                linked = Linkage.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[] {int.class, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked =
                    Linkage.keep(
                        1,
                        MethodHandles.lookup()
                            .findStatic(
                                AccountInfo.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                linked = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String stringSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked =
                    Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()), null);
            } catch (LinkageError ex) {
                linked = Linkage.keep(0, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked =
                    Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()), null);
            } catch (LinkageError ex) {
                linked = Linkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked =
                    Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()), null);
            } catch (LinkageError ex) {
                linked = Linkage.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked =
                    Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()), null);
            } catch (LinkageError ex) {
                linked = Linkage.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked =
                    Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()), null);
            } catch (LinkageError ex) {
                linked = Linkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked =
                    Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "", siteType()), null);
            } catch (LinkageError ex) {
                linked = Linkage.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

}
