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

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class StringDecryptor implements ActionHandler, AuthCheck {

    // key passed to both string call sites
    private static final long SITE_KEY = Long.reverse(-1396589836981374257L) ^ Long.reverse(4755801206503243776L);

    private final PluginContext context;

    // cache of decrypted strings
    private static String[] decrypted = new String[2];
    // base64 cipher texts, filled by loadEncrypted()
    private static String[] encrypted = new String[2];
    private static long keySeed;

    static {
        loadEncrypted();
    }

    @Override
    public ActionResult[] handle(PluginHost host, AuthPlayer player, ServerConnection2 session, Messenger messenger) {
        MessageDispatcher.dispatch(player, MessageKey.ACTION_PROMPT, s -> {
            if (s.contains(decryptAtFirstSite(0, SITE_KEY))) {
                messenger.sendWithAction(s, decryptAtSecondSite(1, SITE_KEY));
            } else {
                messenger.sendMessage(s);
            }
        }, new Object[0]);
        ActionFlag[] flags = new ActionFlag[1];
        flags[0] = ActionFlag.PRIMARY;
        return ActionResult.of(player, flags);
    }

    private static void loadEncrypted() {
        try {
            keySeed = -914314654207280841L;
            final long key = keySeed ^ 0xd3f7f85a3a894802L;
            final Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory sk = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, sk.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringDecoder7.B("", (byte) 92, 66);
                        encrypted[1] = StringDecoder7.C("", (byte) 92, 67);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.B("", (byte) 92, 66);
                        encrypted[1] = StringDecoder7.A("", (byte) 92, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("", (byte) 92, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("", (byte) 92, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unused")
    private static Object bootstrap(
            MethodHandles.Lookup caller,
            String indyMethodName,
            MethodType indyMethodType
    ) {
        try {
            MethodHandle handle = caller.findStatic(StringDecryptor.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.D("", (byte) 30, 68),
                            StringDecryptor.class.getClassLoader()
                    )
            );
            MethodHandle exactHandle = handle.asType(indyMethodType);
            return new MutableCallSite(exactHandle);
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.F("", (byte) 30, 70) + indyMethodName
                            + StringDecoder7.C("", (byte) 30, 67) + indyMethodType.toString(), e);
        }
    }

    @Override
    public boolean isAvailable(PluginHost host, AuthPlayer player, ServerConnection2 session) {
        return host.getScheduler().getTaskId() == 9
                && host.getConfig().isEnabled()
                && createGuard(session).check();
    }

    @Override
    public PluginContext getContext() {
        return context;
    }

    // looked up by name through bootstrap()
    private static String a(
            final int i,
            final long k
    ) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        final long key = k ^ 0x42L ^ 0xd3f7f85a3a894802L;
        if (decrypted[i] == null) {
            Cipher c;
            SecretKeyFactory sk;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                sk = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 10, 68));
            }
            final byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i$ = 1; i$ < 8; i$++) {
                bytes[i$] = (byte) (key << i$ * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, sk.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decrypted[i] = new String(c.doFinal(Base64.getDecoder().decode(encrypted[i])), StandardCharsets.UTF_8);
        }
        return decrypted[i];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptAtFirstSite(int index, long key) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(0);
        if (cachedLinkage == null) {
            try {
                cachedLinkage = CallSiteLinkage.retain(0,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cachedLinkage = CallSiteLinkage.retain(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(1);
        if (cachedLinkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(StringDecryptor.class, "", bootstrapType());
                cachedLinkage = CallSiteLinkage.retain(1, handle, null);
            } catch (ReflectiveOperationException failure) {
                cachedLinkage = CallSiteLinkage.retain(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                cachedLinkage = CallSiteLinkage.retain(1, null, failure);
            }
        }
        return (MethodHandle) cachedLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptAtSecondSite(int index, long key) {
        CallSiteLinkage cachedLinkage = CallSiteLinkage.cells.get(2);
        if (cachedLinkage == null) {
            try {
                cachedLinkage = CallSiteLinkage.retain(2,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cachedLinkage = CallSiteLinkage.retain(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cachedLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // lazily linked call sites and handles, one cell each
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage retain(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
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

        static Object fixed(MethodHandle bootstrap, Object... arguments) {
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
