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

public class SessionCommand extends AbstractCommand {
    private static long nameSeed;
    private static int subcommandArgIndex;
    private static String[] encryptedStrings;
    private static int usageIndex;
    private static int actionArgIndex;
    private static int flagOff;
    private static int decryptedCount;
    private static long subcommandSeed;
    private static String[] decryptedStrings;
    private static int idArgIndex;
    private static int encryptedCount;
    private static long keySeed;
    private static int aliasCount;
    private static long usageSeed;
    private static int indexMask;
    private static int subcommandIndex;
    private static int flagOn;
    private static int idDefault;
    private static int actionDefault;
    private static int minArgs;
    private static int nameIndex = 0 >>> 19 | 0 << -19;
    private static int messageArgCount;

    static {
        indexMask = -1 >>> 74 | -1 << ~74 + 1;
        nameSeed = Long.reverse(1621272341708694518L);
        flagOff = 0 >>> 71 | 0 << ~71 + 1;
        flagOn = 67108864 >>> 154 | 67108864 << -154;
        aliasCount = 0 >>> 189 | 0 << -189;
        messageArgCount = (0 >>> 231 | 0 << ~231 + 1) & ~0;
        minArgs = Integer.reverse(536870912);
        usageIndex = (128 >>> 135 | 128 << ~135 + 1) & ~0;
        usageSeed = Long.reverse(1621272341708694518L);
        subcommandArgIndex = Integer.reverse(Integer.MIN_VALUE);
        subcommandIndex = Integer.reverse(1073741824);
        subcommandSeed = Long.reverse(1621272341708694518L);
        idArgIndex = Integer.reverse(1073741824);
        idDefault = Integer.reverse(-1);
        actionArgIndex = 49152 >>> 46 | 49152 << -46;
        actionDefault = Integer.reverse(-1);
        decryptedCount = (768 >>> 136 | 768 << ~136 + 1) & ~0;
        encryptedCount = Integer.reverse(-1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    public SessionCommand(PluginContext context) {
        super(context, commandName(nameIndex & indexMask, nameSeed), null, flagOff != 0, flagOn != 0,
                new String[aliasCount]);
    }

    private static void initStrings() {
        try {
            keySeed = 8054245772462915135L;
            long key = keySeed ^ 0x3437152525c66125L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 37, 69);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 37, 66);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 37, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 37, 67);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 37, 67);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 37, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 37, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 37, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        if (!(sender instanceof AuthPlayer)) {
            Messages.send(sender, MessageKey.DEFAULT, new Object[messageArgCount]);
            return;
        }

        AuthPlayer player = (AuthPlayer) sender;
        ConfigStore store = this.commandRegistry.getListener().getSession(player);
        if (store.hasKey(LocaleKey.skipKey)) {
            return;
        }

        ActionRunner accounts = store.getFacade();
        if (args.length < minArgs) {
            accounts.sendPlain(usageMessage(usageIndex, usageSeed));
            return;
        }

        if (args[subcommandArgIndex].equals(subcommandName(subcommandIndex, subcommandSeed))) {
            int key = NumericUtils.parseIntOrDefault(args[idArgIndex], idDefault);

            int requestedAction = NumericUtils.parseIntOrDefault(args[actionArgIndex], actionDefault);

            synchronized (store.lock) {
                AuthContext managed = (AuthContext) store.getAttribute(LocaleKey.sessionKey);
                if (managed == null) {
                    return;
                }
                AuthAction action = AuthAction.get(requestedAction);
                if (action == null) {
                    return;
                }
                MessageSender message = managed.getSender();
                if (message.getTaskKey().getId() == key) {
                    message.sendMessageFrom(this.commandRegistry, player, store, accounts, action);
                }
            }
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x57L ^ 0x3437152525c66125L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception error) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 25, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap that links the string call sites to the decrypting method.
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SessionCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 19, 68), SessionCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 19, 70) + name
                    + StringDecoder7.D("", (byte) 19, 68)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String commandName(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(SessionCommand.class, "", bootstrapType()),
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String usageMessage(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String subcommandName(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, with the linkage error kept if linking failed.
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
