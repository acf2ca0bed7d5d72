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

public class LoginCommand4 extends AbstractCommand2 {
    public LoginCommand4(PluginInstance plugin) {
        super(plugin, decryptName(decryptIndex, decryptKey), null, keyMaskF != 0, keyMaskG != 0, new String[keyMaskH]);
    }

    private static int decryptIndex = Integer.reverse(0);
    private static long decryptKey = Long.reverse(-324266158208534349L);

    // Looked up by name from the bootstrap method; decrypts and caches one string entry.
    private static String a(int index, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        byte[] decodedKey = new byte[8];
        // mix the call-site key with the class-wide seed
        k = k ^ 0x69L ^ 0xDD006F272AC18002L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 88, 69));
            }

            decodedKey[0] = (byte) (int) (k >>> 56);

            for (int i = 1; i < 8; i++) {
                decodedKey[i] = (byte) (int) (k << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(decodedKey)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static int keyMaskF = (0 >>> 237 | 0 << -237) & ~0;
    private static int keyMaskG = Integer.reverse(Integer.MIN_VALUE);
    private static int keyMaskH = (0 >>> 145 | 0 << -145) & ~0;
    private static int keyMaskI = (0 >>> 234 | 0 << ~234 + 1) & ~0;
    private static int enabledMask = 128 >>> 197 | 128 << ~197 + 1;
    private static int disabledMask = Integer.reverse(Integer.MIN_VALUE);
    private static int keyMaskM = Integer.reverse(Integer.MIN_VALUE);
    private static int keyMaskQ = Integer.reverse(0x40000000);
    private static int keyMaskR = Integer.reverse(-1);
    private static int keyMaskS = 1572864 << -211 | 1572864 >>> 211;
    private static int keyMaskT = Integer.reverse(-1);

    @Override
    public void execute(CommandSender4 sender, String[] args) {
        if (!(sender instanceof LoginPlayer)) {
            LoginMessages.send(sender, LoginR.PLAYER_ONLY, new Object[keyMaskI]);
            return;
        }
        LoginPlayer player = (LoginPlayer)sender;

        PlayerAccounts accountsStore = context.getAccountService().getAccounts();
        if (accountsStore != null && accountsStore.contains(player.getName())) {
            return;
        }

        if (args.length < enabledMask) {
            player.sendMessage(decryptMessage(disabledMask, keyMaskL));
            return;
        }

        if (!args[keyMaskM].equals(decryptSubcommand(bungeeMode, (long)keyMaskO ^ keyMaskP))) {
            return;
        }

        int taskNumber = StringCipher.parseInteger(args[keyMaskQ], keyMaskR);
        int typeNumber = StringCipher.parseInteger(args[keyMaskS], keyMaskT);
        SessionStore session = context.getSessionManager().getSession(player);
        synchronized (session.lock) {
            EncryptedStringCache2 accountData = (EncryptedStringCache2) session.get(SessionKeys.ACTIVE_TASK);
            if (accountData != null) {
                ActionType type = ActionType.fromId(typeNumber);
                if (type == null) {
                    return;
                }

                LoginHandler handler = accountData.getHandler();
                if (handler.getTask().getId() == taskNumber) {
                    handler.handle(context, player, session, type);
                }
            }
        }
    }

    private static int keyMaskU = Integer.reverse(0xC0000000);
    private static int keyMaskV = Integer.reverse(0xC0000000);
    private static final String[] decryptedStrings = new String[keyMaskU];
    private static final String[] encryptedStrings = new String[keyMaskV];

    private static int bungeeMode = 8 >>> 2 | 8 << ~2 + 1;
    private static long keySeed;
    private static long keyMaskL = Long.reverse(-324266158208534349L);
    private static long keyMaskO = Long.reverse(7890299562115250355L);
    private static long keyMaskP = Long.reverse(-7638104968020361216L);

    private static void initEncryptedStrings() {
        try {
            keySeed = -3666718628421566794L;
            long seed = keySeed ^ 0xDD006F272AC18002L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] decodedKey = new byte[8];
            decodedKey[0] = (byte) (int) (seed >>> 56);

            for(int i = 1; i < 8; ++i) {
                decodedKey[i] = (byte)(int)(seed << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(decodedKey)), new IvParameterSpec(new byte[8]));
            int base = 0;
            int count = 1;
            int step = 0;
            while (true) {
                int current = step;
                if (current >= count) {
                    return;
                }

                switch (step) {
                    case 0:
                        encryptedStrings[base] = StringDecoder7.A("", (byte) 43, 65);
                        encryptedStrings[base + 1] = StringDecoder7.E("", (byte) 43, 69);
                        encryptedStrings[base + 2] = StringDecoder7.B("", (byte) 43, 66);
                        break;
                    case 1:
                        encryptedStrings[base] = StringDecoder7.C("", (byte) 43, 67);
                        encryptedStrings[base + 1] = StringDecoder7.E("", (byte) 43, 69);
                        encryptedStrings[base + 2] = StringDecoder7.B("", (byte) 43, 66);
                        break;
                    case 2:
                        encryptedStrings[base] = StringDecoder7.F("", (byte) 43, 70);
                        break;
                    case 4:
                        encryptedStrings[base] = StringDecoder7.E("", (byte) 43, 69);
                        break;
                    default:
                        break;
                }

                ++step;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static {
        initEncryptedStrings();
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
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
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(LoginCommand4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 120, 66),
                            LoginCommand4.class.getClassLoader())
                    )
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 120, 66) + name + StringDecoder7.D("", (byte) 120, 68) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand4.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String decryptMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSubcommand(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
