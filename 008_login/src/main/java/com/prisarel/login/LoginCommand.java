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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand extends BaseCommand {
    private static final List<String> suggestions;

    private static long tableSeed;

    private static String[] keyPartA;

    private static String[] keyPartB;

    static {
        keyPartA = new String[18];
        keyPartB = new String[18];
        initStrings();
        String[] entries = new String[8];
        entries[0] = linkedString(0, 10, Long.reverse(2481669049538402782L));
        entries[1] = linkedString(2, 11, Long.reverse(-7894624491923220002L) ^ Long.reverse(-5764607523034234880L));
        entries[2] = linkedString(3, 12, Long.reverse(-7894624491923220002L) ^ Long.reverse(-5764607523034234880L));
        entries[3] = linkedString(4, 13, Long.reverse(2481669049538402782L));
        entries[4] = linkedString(5, 14, Long.reverse(-7894624491923220002L) ^ Long.reverse(-5764607523034234880L));
        entries[5] = linkedString(6, 15, Long.reverse(2481669049538402782L));
        entries[6] = linkedString(7, 16, Long.reverse(-7894624491923220002L) ^ Long.reverse(-5764607523034234880L));
        entries[7] = linkedString(8, 17, Long.reverse(-7894624491923220002L) ^ Long.reverse(-5764607523034234880L));
        suggestions = Arrays.asList(entries);
    }

    // Decrypts an entry of the string table once and caches it; reached through the call sites below.
    private static String a(final int decryptId, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        keyPart ^= 13;
        keyPart ^= 0x15488aee19c29fb1L;
        if (keyPartA[decryptId] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 8, 70));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyPart >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyPart << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            keyPartA[decryptId] = new String(cipher.doFinal(Base64.getDecoder().decode(keyPartB[decryptId])), StandardCharsets.UTF_8);
        }
        return keyPartA[decryptId];
    }

    // Bootstrap of the string call sites: binds them to the decryption method above.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 3, 68),
                            LoginCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 3, 66) + name
                    + StringDecoder7.C("", (byte) 3, 67) + type.toString(), e);
        }
    }

    @Override
    protected List<String> tabComplete(CommandSender2 sender, String commandLabel, String[] args) {
        if (args.length == 2) {
            final String argument = args[1];
            if (!argument.isEmpty()) {
                final int lastIndexOf = argument.lastIndexOf('@');
                if (lastIndexOf != -1) {
                    final List<String> nicknamesOfAllPlayers = FeatureFlags.ALLOWED_DOMAINS.getList(new Object[0]);
                    final List<String> commandsBlacklist = FeatureFlags.BLOCKED_DOMAINS.getList(new Object[0]);
                    if (!nicknamesOfAllPlayers.isEmpty()) {
                        return nicknamesOfAllPlayers.stream()
                                .map(s -> linkedString(9, 9, Long.reverse(2481669049538402782L)) + s)
                                .filter(s -> s.toLowerCase(Locale.ENGLISH).startsWith(argument.substring(lastIndexOf)))
                                .filter(s -> !commandsBlacklist.contains(s))
                                .map(s -> argument.substring(0, lastIndexOf) + s)
                                .collect(Collectors.toList());
                    }
                    return suggestions.stream()
                            .filter(s -> s.toLowerCase(Locale.ENGLISH).startsWith(argument.substring(lastIndexOf)))
                            .filter(s -> !commandsBlacklist.contains(s))
                            .map(s -> argument.substring(0, lastIndexOf) + s)
                            .collect(Collectors.toList());
                }
            }
        }
        return super.tabComplete(sender, commandLabel, args);
    }

    @Override
    protected void executeRemove(PlatformPlayer p, Account2 account, SettingsStore settings, String command, String[] splittedCommand) {
        if (splittedCommand.length != 2) {
            DebugMode.send(p, Messages.USAGE, new Object[]{linkedString(10, 5, Long.reverse(2481669049538402782L))
                    + command.toLowerCase(Locale.ENGLISH)
                    + linkedString(11, 6, Long.reverse(-7894624491923220002L) ^ Long.reverse(-5764607523034234880L))
                    + splittedCommand[0].toLowerCase(Locale.ENGLISH)
                    + linkedString(12, 7, Long.reverse(2481669049538402782L))
                    + emailManager.getDisplayName()
                    + linkedString(13, 8, Long.reverse(2481669049538402782L))});
            return;
        }
        final String lastNickname = emailManager.getEmail(account);
        if (lastNickname == null) {
            DebugMode.send(p, Messages.NO_EMAIL, new Object[]{emailManager.getDisplayName()});
            return;
        }
        if (!lastNickname.equalsIgnoreCase(splittedCommand[1])) {
            DebugMode.send(p, Messages.INVALID_EMAIL, new Object[]{emailManager.getDisplayName()});
            return;
        }
        if (emailManager.isLastAction(account, LoginAction.REMOVE) && emailManager.isOnCooldown(account)) {
            DebugMode.send(p, Messages.COOLDOWN, new Object[]{15});
        } else {
            settings.removeEmail(account, p);
            DebugMode.send(p, Messages.EMAIL_REMOVED, new Object[0]);
        }
    }

    @Override
    protected void executeAdd(PlatformPlayer p, Account2 account, PluginContext plugin, SettingsStore settings, String command, String[] splittedCommand) {
        if (splittedCommand.length != 2) {
            DebugMode.send(p, Messages.USAGE, new Object[]{linkedString(14, 0, Long.reverse(-7894624491923220002L) ^ Long.reverse(-5764607523034234880L))
                    + command.toLowerCase(Locale.ENGLISH)
                    + linkedString(15, 1, Long.reverse(2481669049538402782L))
                    + splittedCommand[0].toLowerCase(Locale.ENGLISH)
                    + linkedString(16, 2, Long.reverse(2481669049538402782L))
                    + emailManager.getDisplayName()
                    + linkedString(17, 3, Long.reverse(-7894624491923220002L) ^ Long.reverse(-5764607523034234880L))});
            return;
        }
        final String password = splittedCommand[1].toLowerCase(Locale.ENGLISH);
        final String currentNickname = emailManager.getPendingEmail(account);
        if (currentNickname != null && emailManager.isLastAction(account, LoginAction.ADD)) {
            if (currentNickname.equalsIgnoreCase(password)) {
                DebugMode.send(p, Messages.EMAIL_ADDED, new Object[]{emailManager.getDisplayName(), currentNickname});
                return;
            }
            if (emailManager.isOnCooldown(account)) {
                DebugMode.send(p, Messages.COOLDOWN, new Object[]{15});
                return;
            }
        }
        if (account.getData().getEmail() != null) {
            DebugMode.send(p, Messages.EMAIL_ALREADY_SET, new Object[]{emailManager.getDisplayName()});
            return;
        }
        final String[] splitPassword = password.split(linkedString(18, 4, Long.reverse(-7894624491923220002L) ^ Long.reverse(-5764607523034234880L)));
        if (password.length() < 254 && splitPassword.length == 2) {
            final List<String> nicknamesOfAllPlayers = FeatureFlags.ALLOWED_DOMAINS.getList(new Object[0]);
            if (!nicknamesOfAllPlayers.isEmpty() && !nicknamesOfAllPlayers.contains(splitPassword[1].toLowerCase(Locale.ENGLISH))) {
                DebugMode.send(p, Messages.DOMAIN_NOT_ALLOWED, new Object[0]);
                return;
            }
            final List<String> commandsBlacklist = FeatureFlags.BLOCKED_DOMAINS.getList(new Object[0]);
            if (!commandsBlacklist.isEmpty() && commandsBlacklist.contains(splitPassword[1].toLowerCase(Locale.ENGLISH))) {
                DebugMode.send(p, Messages.DOMAIN_NOT_ALLOWED, new Object[0]);
                return;
            }
            if (core.getConfigManager().getConfig().getEmailSettings().secondArgIndex.equalsIgnoreCase(password)) {
                DebugMode.send(p, Messages.EMAIL_RESERVED, new Object[0]);
                return;
            }
            final int limit = FeatureFlags.EMAIL_ACCOUNT_LIMIT.getInt();
            if (limit > 0 && emailManager.countAccounts(core, password) >= limit) {
                DebugMode.send(p, Messages.EMAIL_LIMIT_REACHED, new Object[]{emailManager.getDisplayName()});
                return;
            }
            emailManager.clearHistory(account);
            emailManager.setPendingEmail(account, password);
            settings.addEmail(account, p, password);
            DebugMode.send(p, Messages.EMAIL_ADDED, new Object[]{emailManager.getDisplayName(), password});
        } else {
            DebugMode.send(p, Messages.INVALID_EMAIL, new Object[0]);
        }
    }

    public LoginCommand(final LoginStage plugin) {
        super(plugin, AccountManager2.EMAIL);
    }

    // Fills the encrypted string table.
    private static void initStrings() {
        try {
            tableSeed = 8906584888536534601L;
            long keyPart = tableSeed ^ 0x15488aee19c29fb1L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyPart >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyPart << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0, n = 1; i < n; ++i) {
                switch (i) {
                    case 0:
                        keyPartB[0] = StringDecoder7.D("", (byte) 89, 68);
                        keyPartB[1] = StringDecoder7.E("", (byte) 89, 69);
                        keyPartB[2] = StringDecoder7.B("", (byte) 89, 66);
                        keyPartB[3] = StringDecoder7.F("", (byte) 89, 70);
                        keyPartB[4] = StringDecoder7.F("", (byte) 89, 70);
                        keyPartB[5] = StringDecoder7.D("", (byte) 89, 68);
                        keyPartB[6] = StringDecoder7.F("", (byte) 89, 70);
                        keyPartB[7] = StringDecoder7.E("", (byte) 89, 69);
                        keyPartB[8] = StringDecoder7.A("", (byte) 89, 65);
                        keyPartB[9] = StringDecoder7.F("", (byte) 89, 70);
                        keyPartB[10] = StringDecoder7.F("", (byte) 89, 70);
                        keyPartB[11] = StringDecoder7.F("", (byte) 89, 70);
                        keyPartB[12] = StringDecoder7.D("", (byte) 89, 68);
                        keyPartB[13] = StringDecoder7.A("", (byte) 89, 65);
                        keyPartB[14] = StringDecoder7.A("", (byte) 89, 65);
                        keyPartB[15] = StringDecoder7.F("", (byte) 89, 70);
                        keyPartB[16] = StringDecoder7.A("", (byte) 89, 65);
                        keyPartB[17] = StringDecoder7.B("", (byte) 89, 66);
                        break;
                    case 1:
                        keyPartB[0] = StringDecoder7.F("", (byte) 89, 70);
                        keyPartB[1] = StringDecoder7.F("", (byte) 89, 70);
                        keyPartB[2] = StringDecoder7.E("", (byte) 89, 69);
                        keyPartB[3] = StringDecoder7.E("", (byte) 89, 69);
                        keyPartB[4] = StringDecoder7.E("", (byte) 89, 69);
                        keyPartB[5] = StringDecoder7.E("", (byte) 89, 69);
                        keyPartB[6] = StringDecoder7.A("", (byte) 89, 65);
                        keyPartB[7] = StringDecoder7.B("", (byte) 89, 66);
                        keyPartB[8] = StringDecoder7.B("", (byte) 89, 66);
                        keyPartB[9] = StringDecoder7.F("", (byte) 89, 70);
                        keyPartB[10] = StringDecoder7.F("", (byte) 89, 70);
                        keyPartB[11] = StringDecoder7.B("", (byte) 89, 66);
                        keyPartB[12] = StringDecoder7.E("", (byte) 89, 69);
                        keyPartB[13] = StringDecoder7.F("", (byte) 89, 70);
                        keyPartB[14] = StringDecoder7.E("", (byte) 89, 69);
                        keyPartB[15] = StringDecoder7.A("", (byte) 89, 65);
                        keyPartB[16] = StringDecoder7.E("", (byte) 89, 69);
                        keyPartB[17] = StringDecoder7.D("", (byte) 89, 68);
                        break;
                    case 2:
                        keyPartB[0] = StringDecoder7.D("", (byte) 89, 68);
                        break;
                    case 4:
                        keyPartB[0] = StringDecoder7.F("", (byte) 89, 70);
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

    // Links the call site kept in the given cell on first use and decrypts the string through it.
    private static String linkedString(int cell, int id, long key) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand.class, "", bootstrapType()), null);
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

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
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
