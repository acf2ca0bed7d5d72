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

import lombok.Generated;

public class EncryptedStringDecoder implements ActionHandler, ActionHandler2 {

    private static long siteKey;
    private static int cacheSize;
    private static long desKeySeed;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static int siteSeed;
    private static int argCount;
    private static int encodedSize;
    private static int firstIndex;
    private static int slotCount;
    private static int slotIndex;
    private final LoginPlugin2 x;

    @Override
    public MessagePacket[] resolveSite(
            PluginHost2 host, Player2 player, EventArgs event, MessageSender3 sender) {
        LogLevel level = LogLevel.flagIndexC;
        Object[] args = new Object[argCount];

        args[firstIndex] = callSite(siteSeed, siteKey);

        Messenger2.dispatch(player, level, args);

        {
            AccessSlot[] slots = new AccessSlot[slotCount];

            slots[slotIndex] = AccessSlot.DEFAULT;

            return MessagePacket.resolveAll(player, slots);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap method looks this up by name.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        final long key = seed ^ 0x4eL ^ 0xc5b16309e9c6bd2dl;

        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 0x0c, 0x43));
            }

            {
                int i;

                byte[] keyBytes = new byte[8];

                keyBytes[0] = (byte) (key >>> 56);

                for (i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte) (key << (i * 8) >>> 56);
                }

                cipher.init(
                        2,
                        factory.generateSecret(new DESKeySpec(keyBytes)),
                        new IvParameterSpec(new byte[8]));
            }

            decryptedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static Object bootstrapCallSite(
            MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    EncryptedStringDecoder.class,
                    new String(new byte[] {(byte) 0x61}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 0x69, 0x42), EncryptedStringDecoder.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0x69, 0x46) + name + StringDecoder7.C("", (byte) 0x69, 0x43) + type.toString(), e);
        }
    }

    @Override
    public boolean isEnabled(PluginHost2 host, Player2 player, EventArgs event) {
        return host.getOwnerHandle().isActive();
    }

    private static void initEncryptedStrings() {
        try {
            int i;

            desKeySeed = 3577290174343044353L;

            final long key = desKeySeed ^ 0xc5b16309e9c6bd2dl;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (key >>> 56);

            for (i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            cipher.init(
                    2,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            for (i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0x38, 0x42);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0x38, 0x46);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0x38, 0x46);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0x38, 0x42);
                }
            }
        } catch (Throwable thrown) {
            throw EncryptedStringDecoder.rethrow(thrown);
        }
    }

    private static <E extends Throwable> RuntimeException rethrow(Throwable x) throws E {
        throw (E) x;
    }

    private static String callSite(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);

        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                linked = Linkage.keep(0, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);

        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStringDecoder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                linked = Linkage.keep(1, null, Linkage.failure(thrown));
            } catch (LinkageError thrown) {
                linked = Linkage.keep(1, null, thrown);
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

    static {
        EncryptedStringDecoder.siteKey = Long.reverse(-956333035997321844l);
        EncryptedStringDecoder.slotCount = Integer.reverse(Integer.MIN_VALUE);
        EncryptedStringDecoder.slotIndex = 0 >>> 212 | 0 << -212 & ~0;
        EncryptedStringDecoder.cacheSize = 512 >>> 9 | 512 << ~9 + 1 & ~0;
        EncryptedStringDecoder.encodedSize = Integer.reverse(Integer.MIN_VALUE);
        EncryptedStringDecoder.siteSeed = Integer.reverse(0);
        EncryptedStringDecoder.firstIndex = Integer.reverse(0);
        EncryptedStringDecoder.argCount = Integer.reverse(Integer.MIN_VALUE);
        EncryptedStringDecoder.decryptedCache = new String[EncryptedStringDecoder.cacheSize];
        EncryptedStringDecoder.encryptedStrings = new String[EncryptedStringDecoder.encodedSize];
        EncryptedStringDecoder.initEncryptedStrings();
    }

    @Generated
    public EncryptedStringDecoder(LoginPlugin2 plugin) {
        this.x = plugin;
    }

    @Override
    @Generated
    public LoginPlugin2 getX() {
        return this.x;
    }

    // Lazily links the call sites and caches each result or linkage failure.
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));

            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }

            return this.value;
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
            } catch (Error thrown) {
                throw thrown;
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
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;

            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }

            error = new IncompatibleClassChangeError(thrown.getMessage());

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

        static <E extends Throwable> RuntimeException pass(Throwable thrown) throws E {
            throw (E) thrown;
        }
    }
}
