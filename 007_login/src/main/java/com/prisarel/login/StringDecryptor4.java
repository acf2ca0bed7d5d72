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
public class StringDecryptor4 implements ContextProvider, AuthHook {

    private final AuthService context;

    private static final String[] decryptedCache = new String[2];
    private static final String[] encryptedTable = new String[2];

    static {
        initEncryptedTable();
    }

    // Bootstrap method for the string call sites below
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        MutableCallSite callSite;
        try {
            callSite = new MutableCallSite(caller.findStatic(StringDecryptor4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 16, 67), StringDecryptor4.class.getClassLoader())).asType(invokedType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 16, 66) + invokedName + StringDecoder7.A("", (byte) 16, 65) + invokedType.toString(), exception);
        }

        return callSite;
    }

    @Override
    public boolean isEnabled(PluginContext2 pluginContext, PlayerSender sender, CommandContext args) {
        return pluginContext.getConfig().isEnabled();
    }

    @Override
    public StringDecrypter2[] resolveHandlers(PluginContext2 pluginContext, PlayerSender sender, CommandContext args, MessageReplacer replacer) {
        MessageSender2.sendMessage(sender, MessageKeys.CONFIRM_PROMPT, new Object[0]);
        ActionType[] actions = new ActionType[1];
        actions[0] = ActionType.CONFIRM;
        return StringDecrypter2.resolveAll(sender, actions);
    }

    @Override
    public void handle(PluginContext2 pluginContext, PlayerSender sender, CommandContext args, MessageReplacer replacer, ActionType actionType) {
        if (actionType == ActionType.CONFIRM) {
            try {
                getTarget(args).handle(pluginContext);
            } catch (Exception exception) {
                Logger2.log(decryptSiteA(Integer.reverse(-1) & 0, Long.reverse(6939541639383338224L)), exception, new Object[0]);
                MessageSender2.sendMessage(sender, decryptSiteB(1, Long.reverse(6939541639383338224L)), new Object[0]);
            }
        }
    }

    // Decrypts the table entry at the given index once and caches the result
    private static String a(int index, long time) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = time ^ 0xaL ^ 0xd305f082cd93a77aL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 123, 67));
            }

            byte[] keyData = new byte[8];
            keyData[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyData[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            byte[] dt = Base64.getDecoder().decode(encryptedTable[index]);
            byte[] deciphered = cipher.doFinal(dt);
            decryptedCache[index] = new String(deciphered, StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    @Override
    public AuthService getContext() {
        return context;
    }

    private static void initEncryptedTable() {
        try {
            long keySeed = 1095393893818331660L ^ 0xd305f082cd93a77aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) ((int) (keySeed >>> 56));

            for (int k = 1; k < 8; ++k) {
                keyData[k] = (byte) ((int) (keySeed << k * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.A("", (byte) 17, 65);
                        encryptedTable[1] = StringDecoder7.F("", (byte) 17, 70);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.B("", (byte) 17, 66);
                        encryptedTable[1] = StringDecoder7.F("", (byte) 17, 70);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.E("", (byte) 17, 69);
                        break;
                    default:
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.E("", (byte) 17, 69);
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static MethodHandle bootstrapHandle() {
        Linkage l = Linkage.cells.get(1);
        if (l == null) {
            try {
                l = Linkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor4.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                l = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                l = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) l.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSiteA(int index, long time) {
        Linkage l = Linkage.cells.get(0);
        if (l == null) {
            try {
                l = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(index, time);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSiteB(int index, long time) {
        Linkage l = Linkage.cells.get(2);
        if (l == null) {
            try {
                l = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(index, time);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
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
            Object site;
            try {
                Object instantiatedSite = bootstrap.invokeWithArguments(args);
                if (!(instantiatedSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                site = instantiatedSite;
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return site;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            Object constant;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                constant = MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return constant;
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
