package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class BootstrapHost extends EncryptedEntryProcessor {

    private final String prefix;
    private final String suffix;

    public BootstrapHost(AuthPlugin plugin, CallSiteFactory factory, String source, String mode, String prefix, String suffix) {
        super(plugin, factory, source, mode);
        this.prefix = prefix;
        this.suffix = suffix;
    }

    @Override
    protected void handleEntry(ConfigFileReader reader, String key, String host) {
        String seed = reader.encode(host + prefix);
        String disk = null;

        if (suffix != null) {
            disk = reader.encode(host + suffix);
            if (site(mask & allOnes, secretMask).equals(disk)) {
                disk = null;
            }
        }

        storeEntry(key, seed, disk, null);
        seedT += 1;
    }

    // Bootstrap method: binds a call site to the static string lookup "a".
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(BootstrapHost.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 34, 67),
                            BootstrapHost.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 34, 69) + name
                    + StringDecoder7.A("", (byte) 34, 65)
                    + type.toString(), e);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        int index = 1;
        CallSiteLinkage cell = CallSiteLinkage.cells.get(index);

        if (cell == null) {
            try {
                java.lang.invoke.MethodHandle cached = java.lang.invoke.MethodHandles.lookup().findStatic(BootstrapHost.class, "", bootstrapType());
                cell = CallSiteLinkage.keep(index, cached, null);
            } catch (ReflectiveOperationException | LinkageError e) {
                if (e instanceof ReflectiveOperationException) {
                    LinkageError error = CallSiteLinkage.failure((ReflectiveOperationException) e);
                    cell = CallSiteLinkage.keep(index, null, error);
                } else {
                    cell = CallSiteLinkage.keep(index, null, (LinkageError) e);
                }
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class[] params = new Class[] {
                java.lang.invoke.MethodHandles.Lookup.class,
                String.class, java.lang.invoke.MethodType.class };
        return java.lang.invoke.MethodType.methodType(Object.class, params);
    }

    private static String site(int k, long b) {
        int index = 0;
        CallSiteLinkage cell = CallSiteLinkage.cells.get(index);

        if (cell == null) {
            try {
                Object linkage = CallSiteLinkage.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(), "", decryptType());
                cell = CallSiteLinkage.keep(index, linkage, null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(index, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(k, b);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.invoke.MethodType decryptType() {
        Class[] params = new Class[] {
                int.class,
                long.class };
        return java.lang.invoke.MethodType.methodType(String.class, params);
    }

    private static long secretKey;

    private static int allOnes = Integer.reverse(-1);

    private static int mask = (0 >>> 236 | 0 << ~236 + 1) & ~0;

    private static long secretMask = Long.reverse(6088795765266559741L);

    private static int decryptedCount = Integer.reverse(Integer.MIN_VALUE);
    private static int encryptedCount = (((1 << 16) >>> 80) | ((1 << 16) << (96-80))) & (0-1);

    private static String[] decryptedStrings = new String[decryptedCount];
    private static String[] encryptedStrings = new String[encryptedCount];

    static {
        initTables();
    }

    private static void initTables() {
        secretKey = -4661866248446017975L;
        long b = secretKey;
        b ^= 0xF0372D8B52325B83L;
        javax.crypto.Cipher initDecryptionCipher;
        {
            try {
                long key = b;
                int index = 1;
                initDecryptionCipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                javax.crypto.SecretKeyFactory skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                long mask = key;

                byte[] dummyKeyBytes = new byte[8];
                dummyKeyBytes[0] = (byte) (mask >>> 56);
                for (int i = 1; i < 8; i++) {
                    dummyKeyBytes[i] = (byte) (mask << (i * 8) >>> 56);
                }
                java.security.Key dummyKey = skf.generateSecret(new javax.crypto.spec.DESKeySpec(dummyKeyBytes));

                javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(new byte[8]);
                initDecryptionCipher.init(javax.crypto.Cipher.DECRYPT_MODE, dummyKey, iv);
                for (int i = 0; i < index; i++) {
                    switch (i) {
                        case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 106, 66);
                        break;
                        case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 106, 65);
                        break;
                        case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 106, 69);
                        break;
                        case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 106, 66);
                        break;
                    }
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

    }

    private static String a(int k, long b) throws InvalidKeySpecException, BadPaddingException, InvalidKeyException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
        b ^= 99L;
        b ^= 0xF0372D8B52325B83L;
        if (decryptedStrings[k] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory skf;
            {
                try {
                    cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                    skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new RuntimeException(StringDecoder7.A("", (byte) 110, 65));
                }
            }

            long mask = b;
            byte[] dummyKeyBytes = new byte[8];
            dummyKeyBytes[0] = (byte) (mask >>> 56);
            for (int i = 1; i < 8; i++) {
                dummyKeyBytes[i] = (byte) (mask << (i * 8) >>> 56);
            }
            java.security.Key dummyKey = skf.generateSecret(new javax.crypto.spec.DESKeySpec(dummyKeyBytes));
            javax.crypto.spec.IvParameterSpec dummyIV = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, dummyKey, dummyIV);

            decryptedStrings[k] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[k])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[k];
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T
    {
        throw (T) throwable;
    }

    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(2);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            Throwable unwrapped = cause.getCause();
            if (unwrapped instanceof LinkageError) {
                return (LinkageError) unwrapped;
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) result;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return site;
            } catch (Error linkage) {
                throw linkage;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error linkage) {
                throw linkage;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
    }

}
