package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class DesStringDecryptor implements CommandSenderFacade {

    private static String[] encryptedStrings;
    private static long keySeed;
    private static String[] decryptedStrings;
    private static int decryptedSize;
    public static final DesStringDecryptor INSTANCE;
    private static int enabled;
    private static int debug;
    private static int nameSlot = (0 >>> 245 | 0 << -245) & ~0;
    private static int nameMask = Integer.reverse(-1);
    private static long nameKey = Long.reverse(4606151221830672591L);
    private static int encryptedSize;

    static {
        // each of these expressions evaluates to 1
        enabled = 131072 >>> 241 | 131072 << ~241 + 1;
        debug = Integer.reverse(Integer.MIN_VALUE);
        decryptedSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedSize = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        initKeys();
        INSTANCE = new DesStringDecryptor();
    }

    @Generated
    private DesStringDecryptor() {}

    @Override
    public void sendMessage3(String message) {
        System.out.println(TextCodec.removeCodes(message, debug != 0));
    }

    @Override
    public String getName() {
        return invokeLinked(nameSlot & nameMask, nameKey);
    }

    @Override
    public <T> T get2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sendMessage2(String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasPermission(String permission) {
        return enabled != 0;
    }

    private static void initKeys() {
        try {
            keySeed = -934690997145028710L;
            long key = keySeed ^ 0xbe391ed069217666L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (6 + 63), (byte) (61 + 22),
                    (byte) (3 + 44), (byte) (63 + 4), (byte) (16 + 50), (byte) (43 + 24), (byte) (2 + 45),
                    (byte) (30 + 50), (byte) (32 + 43), (byte) (43 + 24), (byte) (6 + 77), (byte) (2 + 51),
                    (byte) (50 + 30), (byte) (47 + 50), 100, (byte) (23 + 77), (byte) (72 + 33), (byte) (48 + 62),
                    (byte) (98 + 5)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (51 + 17),
                    (byte) (14 + 55), 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // only the first case runs; every case stores into slot 0
            for (int index = 0, max = 1; index < max; index++) {
                String encryptedString;
                switch (index) {
                    case 0:
                        encryptedString = com.prisarel.login.StringDecoder7.B("\u0107\u0136\u00f1\u010b\u010e\u012b\u013f\u0114\u011f\u012c\u011e\u0107",
                                (byte) 32, 66);
                        break;
                    case 1:
                        encryptedString = com.prisarel.login.StringDecoder7.F("\u0507\u0531\u0515\u0537\u0524\u0515\u0556\u0534\u0553\u0510\u052c\u052a\u0551\u0530\u0533\u0557\u055b\u0558\u055f\u0550\u0544\u0532\u052f\u0530",
                                (byte) 32, 70);
                        break;
                    case 2:
                        encryptedString = com.prisarel.login.StringDecoder7.C("\u0478\u0460\u0463\u0479\u0471\u044d\u047e\u048f\u046d\u0460\u0497\u0483\u0463\u0479\u0455\u045c\u049b\u0479\u046f\u0461\u045d\u046b\u0468\u0469",
                                (byte) 32, 67);
                        break;
                    case 4:
                        encryptedString = com.prisarel.login.StringDecoder7.E("\u0546\u0553\u0535\u0514\u0513\u0538\u0544\u0556\u055d\u0548\u0516\u0524",
                                (byte) 32, 69);
                        break;
                    default:
                        continue;
                }
                encryptedStrings[0] = encryptedString;
            }
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    // looked up by name from the bootstrap method c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x66L ^ 0xbe391ed069217666L;

        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (41 + 27), (byte) (32 + 37),
                        (byte) (69 + 14), (byte) (40 + 7), (byte) (57 + 10), (byte) (64 + 2), (byte) (32 + 35), 47,
                        (byte) (51 + 29), (byte) (14 + 61), (byte) (43 + 24), (byte) (64 + 19), (byte) (36 + 17),
                        (byte) (5 + 75), (byte) (7 + 90), (byte) (64 + 36), (byte) (29 + 71), (byte) (22 + 83),
                        (byte) (13 + 97), (byte) (40 + 63)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (24 + 45), (byte) (19 + 64)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(com.prisarel.login.StringDecoder7.B("\u0178\u0185\u0184\u0147\u0187\u0183\u017e\u0187\u0192\u0181\u014e\u018c\u0190\u0189\u018c\u0192\u0154\u04df\u04df\u04e9\u04e1\u04d2\u04ee\u04e1\u04cd\u04e3\u04cf\u04f3",
                        (byte) 75, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

	// bootstrap for the linked getName call; found by name in bootstrapHandle
	private static java.lang.Object c(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name, java.lang.invoke.MethodType type) {
		try {
			return new java.lang.invoke.MutableCallSite(lookup.findStatic(DesStringDecryptor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(com.prisarel.login.StringDecoder7.A("\u010d\u012f\u0131\u0111\u0135\u0154\u014c\u0162\u014e\u011d\u015b\u0151\u015f\u0159\u0122\u0147\u0169\u0168\u0160\u0166\u0160\u0135", (byte) 51, 65), DesStringDecryptor.class.getClassLoader())).asType(type));
		} catch (java.lang.Exception e) {
			throw new java.lang.RuntimeException(com.prisarel.login.StringDecoder7.B("\u0148\u0155\u0154\u0117\u0157\u0153\u014e\u0157\u0162\u0151\u011e\u015c\u0160\u0159\u015c\u0162\u0124\u04af\u04af\u04b9\u04b1\u04a2\u04be\u04b1\u049d\u04b3\u049f\u04c3\u013b", (byte) 51, 66) + name + com.prisarel.login.StringDecoder7.E("\u0529", (byte) 51, 69) + type.toString(), e);
		}
	}

    private static final class CallSiteLinker {
        private static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker>(2);

        private final Object value;
        private final LinkageError error;

        private CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        private static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        private static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity(((Class<?>) args[2])).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        private static LinkageError failure(java.lang.ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new java.lang.IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof java.lang.IllegalAccessException) {
                error = new java.lang.IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof java.lang.NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof java.lang.NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        private static <T extends Throwable> RuntimeException pass(java.lang.Throwable failure) throws T {
            throw (T) failure;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(java.lang.Throwable failure) throws T {
        throw (T) failure;
    }

    private static String invokeLinked(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = DesStringDecryptor.CallSiteLinker.keep(0, DesStringDecryptor.CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e80", invokeType()), null);
            } catch (java.lang.LinkageError error) {
                linked = DesStringDecryptor.CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (java.lang.Throwable failure) {
            throw DesStringDecryptor.CallSiteLinker.<java.lang.RuntimeException>pass(failure);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = DesStringDecryptor.CallSiteLinker.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(DesStringDecryptor.class, "c", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException failure) {
                linked = DesStringDecryptor.CallSiteLinker.keep(1, null, DesStringDecryptor.CallSiteLinker.failure(failure));
            } catch (java.lang.LinkageError error) {
                linked = DesStringDecryptor.CallSiteLinker.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class[] parameters = new java.lang.Class[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameters);
    }

    private static java.lang.invoke.MethodType invokeType() {
        java.lang.Class[] parameters = new java.lang.Class[]{int.class, long.class};
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, parameters);
    }
}
