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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public abstract class AbstractEncryptedStringHandler<V extends BungeePluginWrapper<?>> implements PayloadCodec {

    protected final V owner;

    @Generated
    public AbstractEncryptedStringHandler(V owner) {
        this.owner = owner;
    }

    @Override
    public boolean checkWith(AuthPlayer authPlayer, Action action, Object message, byte[] payload) {
        if (message == null) {
            throw new IllegalArgumentException(nullObjectMessage(nullObjectKey, nullObjectSeed));
        }
        if (message instanceof String && ((String) message).isEmpty()) {
            throw new IllegalArgumentException(emptyStringMessage(emptyStringKey, emptyStringSeed));
        }
        if (payload == null) {
            throw new IllegalArgumentException(nullBytesMessage(nullBytesKeyA & nullBytesKeyB, nullBytesSeed));
        }

        if (authPlayer != null) {
            authPlayer.sendPacket(owner, action, message, payload);
            return delegatedResult != 0;
        }

        for (AuthPlayer player : owner.getDescription().getPlayers()) {
            if (!player.isAuthenticated()) continue;
            player.sendPacket(owner, action, message, payload);
            return listedResult != 0;
        }
        return fallbackResult != 0;
    }

    private static int nullObjectKey = 0;
    private static int listedResult = 0;
    private static int encryptedCount = 0;
    private static String[] decodedStrings = null;
    private static String[] encryptedStrings = null;
    private static long emptyStringSeed = 0;
    private static int emptyStringKey = 0;
    private static long desSeed = 0;
    private static long nullObjectSeed = Long.reverse(-9078600296675821676L);
    private static int delegatedResult = 0;
    private static int nullBytesKeyA = 0;
    private static int fallbackResult = 0;
    private static int decodedCount = 0;
    private static long nullBytesSeed = 0;
    private static int nullBytesKeyB = 0;

    static {
        emptyStringKey = 1;
        emptyStringSeed = Long.reverse(-9078600296675821676L);

        nullBytesKeyA = 2;
        nullBytesKeyB = -1;
        nullBytesSeed = Long.reverse(-9078600296675821676L);

        delegatedResult = 1;
        listedResult = 1;

        fallbackResult = 0;

        decodedCount = 3;
        encryptedCount = 3;

        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];

        initEncryptedStrings();
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AbstractEncryptedStringHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(AbstractEncryptedStringHandler.class,
                    new String(new byte[] { (byte) 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                            StringDecoder7.A("", (byte) 1, 65),
                            AbstractEncryptedStringHandler.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 1, 65)
                                + name + StringDecoder7.F("", (byte) 1, 70) + type.toString(), ex);
        }
    }

    private static MethodType decryptSiteType() {
        Class<?>[] parameters = { int.class, long.class, };
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, };
        return MethodType.methodType(Object.class, parameters);
    }

    private static String nullObjectMessage(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Looked up by this exact name from the call-site bootstrap.
    private static String a(int index, long seedKey)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        long effectiveSeed = seedKey ^ 0x7bL;

        long keyBits = effectiveSeed ^ 0xE3106AF18946D090L;

        boolean notCached = decodedStrings[index] == null;
        if (notCached) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 58, 66));
            }
            byte[] keySpecBytes = new byte[8];
            keySpecBytes[0] = (byte)(keyBits >>> 56);
            for (int p = 1; p < 8; p++) {
                keySpecBytes[p] = (byte)(keyBits << (p * 8) >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keySpecBytes);
            Key secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParam = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParam);

            byte[] cipherBytes = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decryptedBytes = cipher.doFinal(cipherBytes);
            decodedStrings[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static String emptyStringMessage(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String nullBytesMessage(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void initEncryptedStrings() {
        try {
            desSeed = 3021219696338419770L;
            long seedKey = desSeed;

            long keyBits = seedKey ^ 0xE3106AF18946D090L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keySpecBytes = new byte[8];
            keySpecBytes[0] = (byte)(keyBits >>> 56);
            for (int p = 1; p < 8; p++) {
                keySpecBytes[p] = (byte)(keyBits << (p * 8) >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keySpecBytes);
            Key secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParam = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParam);

            int count = 1;
            int i = 0;
            while (i < count) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 53, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 53, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 53, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 53, 70);
                        break;
                    default:
                        break;
                }
                i++;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily linked call sites and handles, one per cell.
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
