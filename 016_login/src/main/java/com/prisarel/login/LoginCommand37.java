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

public class LoginCommand37 extends AbstractCommand {
    private static long seedA = Long.reverse(-4322076267802139606L);
    private static long seedB = Long.reverse(-7349874591868649472L);
    private static int hasFlagG = Integer.reverse(0);
    private static int hasFlagH = (2 >>> 65 | 2 << ~65 + 1) & ~0;
    private static int slotCount = Integer.reverse(0);
    private static int noArgs = (0 >>> 237 | 0 << ~237 + 1) & ~0;
    private static int minArgCount = Integer.reverse(536870912);
    private static int nameLength = (2048 >>> 235 | 2048 << -235) & ~0;
    private static long seedE = Long.reverse(6774793214038762538L);
    private static int subcommandIndex = (16384 >>> 142 | 16384 << -142) & ~0;
    private static int flagOne = Integer.reverse(1073741824);
    private static long seedC = Long.reverse(-4322076267802139606L);
    private static long seedD = Long.reverse(-7349874591868649472L);
    private static int firstArgIndex = Integer.reverse(1073741824);
    private static int passwordArgIndex = (-1 >>> 60 | -1 << ~60 + 1) & ~0;
    private static int secondArgIndex = (786432 >>> 114 | 786432 << -114) & ~0;
    private static int nameArgIndex = (-1 >>> 2 | -1 << -2) & ~0;
    private static int cacheSize = Integer.reverse(-1073741824);
    private static int encryptedCount = 6 >>> 65 | 6 << ~65 + 1;
    private static int nameSeed = (0 >>> 2 | 0 << -2) & ~0;
    private static long keySeed;
    private static String[] decryptedStrings = new String[cacheSize];
    private static String[] encryptedStrings = new String[encryptedCount];

    static {
        initEncryptedStrings();
    }

    @Override
    public void doExecute(CommandSender2 sender, String[] args) {
        if (!(sender instanceof AuthPlayer)) {
            Messenger2.send(sender, Message2.PLAYER_ONLY_COMMAND, new Object[noArgs]);
            return;
        }

        AuthPlayer player = (AuthPlayer) sender;
        PlayerAccount account = plugin.getSessionStore().getAccount();
        if (account != null && account.isRegistered(player.getUniqueId())) {
            return;
        }

        // check usage
        if (args.length < minArgCount) {
            player.sendMessage(decryptSite0(nameLength, seedE));
            return;
        }

        // verify sub command
        if (!args[subcommandIndex].equals(decryptSite1(flagOne, seedC ^ seedD))) {
            return;
        }

        int validId = StringCipher2.parseInt(args[firstArgIndex], passwordArgIndex);
        int authCode = StringCipher2.parseInt(args[secondArgIndex], nameArgIndex);

        SessionStore sessionStore = plugin.getTaskManager().getSession(player);
        synchronized (sessionStore.lock) {
            LoginData data = (LoginData) sessionStore.getData(SessionKey.DATA);
            if (data == null) {
                return;
            }
            AccessLevel accessLevel = AccessLevel.fromValue(authCode);
            if (accessLevel == null) {
                return;
            }
            LoginHandler2 handler = data.getHandler();
            if (handler.getProfile().getId() == validId) {
                handler.handleJoinWithCallback(plugin, player, sessionStore, accessLevel);
            }
        }
    }

    // looked up by name from the call-site bootstrap
    private static String a(int id, long saltPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = saltPart ^ 0x59L ^ 0x88ecf56541ea5ae0L;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 65, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    public LoginCommand37(LoginContext loginContext) {
        super(loginContext, decryptSite2(nameSeed, seedA ^ seedB), null, hasFlagG != 0, hasFlagH != 0, new String[slotCount]);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String stringCipher, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand37.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 87, 70), LoginCommand37.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 87, 66) + stringCipher + StringDecoder7.F("", (byte) 87, 70) + methodType.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 6063957969239220259L;
            long key = keySeed ^ 0x88ecf56541ea5ae0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            int stepCount = 1;
            for (int step = 0; step < stepCount; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 100, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 100, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 100, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 100, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int id, long secret) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, secret);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand37.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int id, long secret) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, secret);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite2(int id, long secret) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, secret);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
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
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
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

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
