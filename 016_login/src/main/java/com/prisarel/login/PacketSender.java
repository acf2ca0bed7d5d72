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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class PacketSender implements PacketDispatcher {

    private static int startIndex = Integer.reverse(0);;
    private static int decryptedCount;
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static long keySeed;
    private static long xorMask;
    private static int stringIndex = (0 >>> 185 | 0 << -185) & ~0;
    private static long xorSeed;
    private static String[] encryptedStrings;
	
    static {
        xorSeed = Long.reverse(5665500934612915985L);;
        xorMask = Long.reverse(-6052837899185946624L);;
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);;
        encryptedCount = 2048 >>> 107 | 2048 << -107;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    @Override
    public void sendPacket(Object clientConnection, Object... packets) {
        if (!this.client.player.isOnline()) return;

        try {
            PacketSender2.sendPacket(this.client.player, clientConnection);

            for(Object packet : packets) {
                PacketSender2.sendPacket(this.client.player, packet);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(invokeSite(stringIndex, xorSeed ^xorMask) + this.client.getName(), e);
        }
    }
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PacketSender.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("",(byte)115,66), PacketSender.class.getClassLoader())
                    ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",(byte)115,66) + name + StringDecoder7.F("",(byte)115,70) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            keySeed = -8581331615053514382L;
            long oMask = keySeed ^ 0x40207d328094308bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            for(int i = 0; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(oMask << i * 8 >>> 56));
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            for(int i = 0, max = 1; i < max; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("",(byte)46,65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",(byte)46,69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",(byte)46,70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",(byte)46,67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
        }
    }
    final BukkitPlayerAdapter client;

    PacketSender(BukkitPlayerAdapter client) {
        this.client = client;
    }

    // Must keep the name "a": the bootstrap method resolves it by name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mask = seed ^ 0x35L ^ 0x40207d328094308bL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",(byte)109,69));
            }
            byte[] keyBytes = new byte[8];
            for(int i = 0; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(mask << i * 8 >>> 56));
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String invokeSite(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PacketSender.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        Class<?>[] types = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, types);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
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

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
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
                return (LinkageError) error;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
