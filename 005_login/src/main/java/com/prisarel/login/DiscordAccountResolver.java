package com.prisarel.login;

import github.scarsz.discordsrv.DiscordSRV;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DiscordAccountResolver {
    private static long keyMaterial = Long.reverse(-4138860437175675096L);
    private static int bootstrapArgCount = Integer.reverse(0) | 0;
    private static long sessionKey;
    private static int siteIndex = Integer.reverse(0);
    private static int encryptedLength;
    private static int cacheLength = 4194304 >>> 150 | 4194304 << -150;
    private static String[] decryptedCache;
    private static String[] encryptedTexts;

    // Decrypts and caches the text at the given index; the bootstrap looks this method up by its name
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long key2 = key ^ 0x24L ^ 0xb09a18526294e964L;

        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                byte[] array = new byte[0];
                cipher = Cipher.getInstance(new String(array, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(array, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 112, 0x46));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key2 << (i * 8) >>> 56);
            }

            SecretKey key1 = skf.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key1, new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new
                    String(cipher.doFinal(Base64.getDecoder().decode(encryptedTexts[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Nullable
    public String lookupDiscordId(UUID id) {
        try {
            return DiscordSRV.getPlugin().getAccountLinkManager().getDiscordId(id);
        } catch (Throwable e) {
            Logger2.logError(siteLabel(siteIndex, keyMaterial), e, new Object[bootstrapArgCount]);
        }

        return null;
    }


    private static Object bootstrap(MethodHandles.Lookup lookup, String callName, MethodType type) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(DiscordAccountResolver.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 24, 0x43),
                                    DiscordAccountResolver.class.getClassLoader())
                    )
                    .asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 24, 0x42) + callName +
                    StringDecoder7.D("", (byte) 24, 0x44) + type.toString(), exception);
        }
    }

    private static void initKeys() {
        sessionKey = 1507470944196358471L;
        long key2 = sessionKey ^ 0xb09a18526294e964L;
        Cipher cipher;
        SecretKeyFactory skf;
        try {
            byte[] array;
            array = new byte[0];
            cipher = Cipher.getInstance(new String(array, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(array, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key2 << (i * 8) >>> 56);
            }

            SecretKey key1 = skf.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key1, new IvParameterSpec(new byte[8]));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
        int count = 1;
        int index = 0;
        for (; index < count; index++) {
            switch (index) {
                case 0:
                    encryptedTexts[0] = StringDecoder7.A("", (byte) 80, 0x41);
                    break;
                case 1:
                    encryptedTexts[0] = StringDecoder7.E("", (byte) 80, 0x45);
                    break;
                case 2:
                    encryptedTexts[0] = StringDecoder7.A("", (byte) 80, 0x41);
                    break;
                case 4:
                    encryptedTexts[0] = StringDecoder7.C("", (byte) 80, 0x43);
                    break;
            }
        }
    }

    static {
        encryptedLength = Integer.reverse(Integer.MIN_VALUE);
        decryptedCache = new String[cacheLength];
        encryptedTexts = new String[encryptedLength];
        initKeys();
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle factory, Object... args) {
            try {
                Object result = factory.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2 ||
                        factory.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class<?> r = (Class<?>) args[2];
                return MethodHandles.identity(r).invoke(factory.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
            throw (T) value;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable value) throws T {
        throw (T) value;
    }

    private static String siteLabel(int variantId, long salt) {
        CallSiteCache slot = CallSiteCache.cells.get(0);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(variantId, salt);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache slot = CallSiteCache.cells.get(1);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(
                        DiscordAccountResolver.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                slot = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) slot.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class,
                String.class, MethodType.class});
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }
}
