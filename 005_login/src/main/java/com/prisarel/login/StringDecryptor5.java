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
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class StringDecryptor5 implements ActionHandler, ActionHandler2 {
    private static final int ITEMS_MESSAGE_ARGS = Integer.reverse(0);
    private static final int SLOT_COUNT = 1;
    private static final int SLOT_INDEX = 0;
    private static final int ERROR_LOG_INDEX = 0;
    private static final long ERROR_LOG_KEY = Long.reverse(-7282158007959103258L);
    private static final int ERROR_LOG_ARGS = Integer.reverse(0);
    private static final int ERROR_MESSAGE_INDEX = 1;
    private static final long ERROR_MESSAGE_KEY = Long.reverse(-7282158007959103258L);
    private static final int ERROR_MESSAGE_ARGS = Integer.reverse(0);
    private static final int DECRYPTED_COUNT = Integer.reverse(1 << 30);
    private static final int ENCODED_COUNT = 2;

    private final PluginContext context;

    @Override
    public boolean isReady(BootstrapContext context, AuthPlayer player, SessionHandle session) {
        return context.getSettings().isEnabled();
    }

    @Override
    public DesStringCipher[] getItems(BootstrapContext bootstrapContext, AuthPlayer player, SessionHandle session, MessageSender3 sender) {
        MessageSender.send(player, LogLevel.NOTICE, new Object[ITEMS_MESSAGE_ARGS]);
        AccessSlot[] keys = new AccessSlot[SLOT_COUNT];
        keys[SLOT_INDEX] = AccessSlot.PRIMARY;
        return DesStringCipher.create(player, keys);
    }

    @Override
    public void handleEvent(BootstrapContext plugin, AuthPlayer player, SessionHandle session, MessageSender3 sender, AccessSlot key) {
        if (key == AccessSlot.PRIMARY) {
            try {
                getAction(session).run(plugin);
            } catch (Exception ex) {
                Logger2.error(decryptViaSiteOne(ERROR_LOG_INDEX, ERROR_LOG_KEY), ex, new Object[ERROR_LOG_ARGS]);
                MessageSender.send(player, decryptViaSiteTwo(ERROR_MESSAGE_INDEX, ERROR_MESSAGE_KEY), new Object[ERROR_MESSAGE_ARGS]);
            }
        }
    }

    @Override
    @Generated
    public PluginContext getContext() {
        return context;
    }

    private static String[] decryptedStrings = new String[DECRYPTED_COUNT];
    private static String[] encodedStrings = new String[ENCODED_COUNT];
    static {
        initEncodedStrings();
    }
    private static long seed;
    private static void initEncodedStrings() {
        try {
            seed = 7429578790990843756L;
            long key = (seed ^ 0xd9e96c103cea9b5L);
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

    for (int j = 0, n = 1; j < n; j++) {
      switch (j) {
        case 0 -> {
          encodedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
          encodedStrings[1] = StringDecoder7.D("", (byte) 68, 68);
        }
        case 1 -> {
          encodedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
          encodedStrings[1] = StringDecoder7.A("", (byte) 68, 65);
        }
        case 2 -> encodedStrings[0] = StringDecoder7.E("", (byte) 68, 69);
        case 4 -> encodedStrings[0] = StringDecoder7.A("", (byte) 68, 65);
        default -> {
        }
      }
    }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor5.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 118, 69), StringDecryptor5.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 118, 68) + name + StringDecoder7.A("", (byte) 118, 65) + type.toString(), e);
        }
    }

    // Looked up by name from bootstrapCallSite.
    private static String a(int index, long digest) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        digest = (digest ^ 0x35L) ^ 0xd9e96c103cea9b5L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 125, 65));
            }
            byte[] challengeDigestBytes = new byte[8];
            challengeDigestBytes[0] = (byte) (digest >>> 56);
            for (int i = 1; i < 8; i++) {
                challengeDigestBytes[i] = (byte) (digest << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(challengeDigestBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static final class LinkageCell {
        private static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(3);

        private final Object value;
        private final LinkageError error;

        private LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        private static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String decryptViaSiteOne(int index, long digest) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, digest);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decryptViaSiteTwo(int index, long digest) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, digest);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(StringDecryptor5.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[3];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] parameterTypes = new Class[2];
        parameterTypes[0] = int.class;
        parameterTypes[1] = long.class;
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
