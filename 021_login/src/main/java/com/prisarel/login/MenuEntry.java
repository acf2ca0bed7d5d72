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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class MenuEntry {

    private static long keySeed;

    private final String text;
    @Nullable private final String suffix;

    @Override
    public String toString() {
        return MenuEntry.linkSite0(MenuEntry.offsetA, MenuEntry.offsetB) + getText() + MenuEntry.linkSite1(MenuEntry.maskA &
                MenuEntry.maskB, MenuEntry.seedA) + getSuffix() + MenuEntry.linkSite2(MenuEntry.maskC & MenuEntry.maskD, MenuEntry.seedB);
    }

    private static MethodHandle handle() {
        CallSiteCache cache;
        if ((cache = MenuEntry.CallSiteCache.cells.get(1)) == null) {
            try {
                cache = MenuEntry.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(MenuEntry.class, "", MenuEntry.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = MenuEntry.CallSiteCache.keep(1, null, MenuEntry.CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = MenuEntry.CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static String linkSite0(int v1, long v2) {
        CallSiteCache cache = MenuEntry.CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(MenuEntry.handle(), MethodHandles.lookup(), "", MenuEntry.stringIntLongType());
                cache = MenuEntry.CallSiteCache.keep(0, site, null);
            } catch (LinkageError error) {
                cache = MenuEntry.CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(v1, v2);
        } catch (Throwable throwable) {
            throw MenuEntry.CallSiteCache.pass(throwable);
        }
    }

    private static String linkSite1(int v1, long v2) {
        CallSiteCache cache = MenuEntry.CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(MenuEntry.handle(), MethodHandles.lookup(), "", MenuEntry.stringIntLongType());
                cache = MenuEntry.CallSiteCache.keep(2, site, null);
            } catch (LinkageError error) {
                cache = MenuEntry.CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(v1, v2);
        } catch (Throwable throwable) {
            throw MenuEntry.CallSiteCache.pass(throwable);
        }
    }

    private static String linkSite2(int v1, long v2) {
        CallSiteCache cache = MenuEntry.CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(MenuEntry.handle(), MethodHandles.lookup(), "", MenuEntry.stringIntLongType());
                cache = MenuEntry.CallSiteCache.keep(3, site, null);
            } catch (LinkageError error) {
                cache = MenuEntry.CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(v1, v2);
        } catch (Throwable throwable) {
            throw MenuEntry.CallSiteCache.pass(throwable);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class };
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameters);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] parameters = { int.class, long.class };
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, parameters);
    }

    // Binds a call site to the string table lookup method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(MenuEntry.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 49, 66), MenuEntry.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 49, 69) + name + StringDecoder7.D("", (byte) 49, 68) + type.toString(), e);
        }
    }

    private static int offsetA = (0 >>> '^' | 0 << ~'^' + 1) & ~0;
    private static long offsetB = Long.reverse(4616258473124289786L);
    private static int maskA = Integer.reverse(0x80000000);
    private static int maskB = -1 >>> 150 | -1 << ~150 + 1;
    private static long seedA = Long.reverse(4616258473124289786L);
    private static int maskC = (64 >>> 133 | 64 << ~133 + 1) & ~0;
    private static int maskD = (-1 >>> 219 | -1 << -219) & ~0;
    private static long seedB = Long.reverse(4616258473124289786L);

    private final static class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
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

        final Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
    }

    private static int cacheLength = (805306368 >>> 252 | 805306368 << -252) & ~0;
    private static int decodedLength = (25165824 >>> 87 | 25165824 << ~87 + 1) & ~0;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;

    static {
        MenuEntry.decryptedCache = new String[MenuEntry.cacheLength];
        MenuEntry.encryptedStrings = new String[MenuEntry.decodedLength];
        MenuEntry.initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            MenuEntry.keySeed = 6862271464360118329L;
            long counter = (MenuEntry.keySeed ^ 0x4edaf04d1eb7f049L);
            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            byte[] key2 = new byte[8];
            for (int v = 0; v < 8; v++) {
                int n = v;
                long swift = counter << v * 8;
                long rotted = swift >>> 56;
                int mixed = (int) (rotted);
                int lowByte = (byte) mixed;
                key2[n] = (byte) lowByte;
            }
            IvParameterSpec salt = new IvParameterSpec(new byte[8]);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key2)), salt);
            int outerSteps = 1;
            for (int i = 0; i < outerSteps; i++) {
                switch (i) {
                    case 0:
                        MenuEntry.encryptedStrings[0] = StringDecoder7.E("", (byte) 0, 69);
                        MenuEntry.encryptedStrings[1] = StringDecoder7.F("", (byte) 0, 70);
                        MenuEntry.encryptedStrings[2] = StringDecoder7.B("", (byte) 0, 66);
                        break;
                    case 1:
                        MenuEntry.encryptedStrings[0] = StringDecoder7.C("", (byte) 0, 67);
                        MenuEntry.encryptedStrings[1] = StringDecoder7.F("", (byte) 0, 70);
                        MenuEntry.encryptedStrings[2] = StringDecoder7.B("", (byte) 0, 66);
                        break;
                    case 2:
                        MenuEntry.encryptedStrings[0] = StringDecoder7.F("", (byte) 0, 70);
                        break;
                    case 4:
                        MenuEntry.encryptedStrings[0] = StringDecoder7.C("", (byte) 0, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw MenuEntry.rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolved by name from the bootstrap method; decrypts and caches one table entry.
    private static String a(int stage, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long sequence = (seed ^ (0x3b) ^ 0x4edaf04d1eb7f049L);
        if (decryptedCache[stage] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 17, 69));
            }
            byte[] key = new byte[8];
            for (int i = 0; i < 8; i++) {
                int n = i;
                long swift = sequence << i * 8;
                long rotted = swift >>> 56;
                int mixed = (int) (rotted);
                int lowByte = (byte) mixed;
                key[n] = (byte) lowByte;
            }
            IvParameterSpec salt = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), salt);
            decryptedCache[stage] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stage])), StandardCharsets.UTF_8);
        }
        return decryptedCache[stage];
    }
}
