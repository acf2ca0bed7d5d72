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

public abstract class MessageDispatcher<V extends PlatformPlugin<?>> implements JsonPacketCodec {
    private static final int nullMessageIndex = (0 >>> 56 | 0 << -56);
    private static final long nullMessageSeed = Long.reverse(4642103622309098670L);
    private static final long nullMessageKey = Long.reverse(-7349874591868649472L);
    private static final int emptyMessageIndex = ((1048576 >>> 180 | 1048576 << -180) & ~0);
    private static final long emptyMessageSeed = Long.reverse(4642103622309098670L);
    private static final long emptyMessageKey = Long.reverse(-7349874591868649472L);
    private static final int bytesMessageIndex = Integer.reverse(1073741824);
    private static final long bytesMessageKey = Long.reverse(-2707770969559550802L);
    private static final int delegatedResult = ((65536 >>> 144 | 65536 << -144) & ~0);
    private static final int partialResult = (2097152 >>> 85 | 2097152 << -85) | (0);
    private static final int unhandledResult = Integer.reverse(0);

    protected final V services;

    @SuppressWarnings("unused")
    private static Object bootstrapDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            CallSite callSite = new MutableCallSite(lookup.findStatic(
                MessageDispatcher.class,
                new String(new byte[]{(byte) (97)}, StandardCharsets.UTF_8),
                (MethodType.fromMethodDescriptorString((StringDecoder7.D("", (byte) (122), 68))
                , MessageDispatcher.class.getClassLoader()))).asType((type)
            ));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException((StringDecoder7.C("", (byte) (122), 67) + name + (StringDecoder7.B("", (byte) (122), 66)) + type.toString()), e
            );
        }
    }

    @Override
    public boolean handleEvent(ChainEntry player, PacketType packetType, Object payload, byte[] rawPayload) {
        if (payload == null) {
            throw new IllegalArgumentException(decryptCallSite0(nullMessageIndex, (((nullMessageSeed) ^ (nullMessageKey)))));
        }
        if (payload instanceof String && ((String) payload).isEmpty()) {
            throw new IllegalArgumentException(decryptCallSite1(emptyMessageIndex, (((emptyMessageKey) ^ (emptyMessageSeed)))));
        }
        if (rawPayload == null) {
            throw new IllegalArgumentException(decryptCallSite2(bytesMessageIndex, (bytesMessageKey)));
        }
        if (player != null) {
            player.handle(services, packetType, payload, rawPayload);
            return delegatedResult != 0;
        }
        for (ChainEntry entry : services.getChains().entries()) {
            if (entry.name()) {
                entry.handle(services, packetType, payload, rawPayload);
                return partialResult != 0;
            }
        }
        return unhandledResult != 0;
    }

    public MessageDispatcher(V services) {
        this.services = services;
    }

    private static int decryptedStringCount = Integer.reverse(-1073741824);
    private static String[] decryptedStrings = new String[decryptedStringCount];

    private static int encryptedStringCount = Integer.reverse(-1073741824);
    private static String[] encryptedStrings = new String[encryptedStringCount];

    static {
        initEncryptedStrings();
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long seedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        seedKey = seedKey ^ 0x59 ^ 0xb346d398a5dff3edL;
        if (decryptedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory factory = null;


            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) (114), 70));
            }


            byte[] key = new byte[8];
            key[0] = (byte)(seedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte)(seedKey << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static long cipherKey;

    private static void initEncryptedStrings() {
        try {
            cipherKey = 8443565758969558530L;
            long cipherKeyc = cipherKey ^ 0xb346d398a5dff3edL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));


            byte[] keyc = new byte[8];
            keyc[0] = (byte)(cipherKeyc >>> 56);
            for (int i = 1; i < 8; i++) {
                keyc[i] = (byte)(cipherKeyc << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyc)), new IvParameterSpec(new byte[8]));

            int targetId = 1;
            for (int i = 0; i < targetId; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) (18), 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) (18), 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) (18), 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) (18), 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) (18), 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) (18), 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) (18), 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) (18), 69);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily links the decryption call site and invokes it.
    private static String decryptCallSite0(int idx, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(MessageDispatcher.class, "", bootstrapType()),
                        null);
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

    private static String decryptCallSite1(int idx, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptCallSite2(int idx, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each linked call site or bootstrap handle, or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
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
