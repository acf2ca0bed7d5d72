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
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand11 extends AbstractCommand2 {

    private static final String[] encodedStrings = new String[29];
    private static final String[] plainCache = new String[29];
    private static long keySeed;

    // Seeds passed to the string decryption call sites
    private static final long SEED = Long.reverse(-4540913299866843102L);
    private static final long MIXED_SEED = Long.reverse(3385422044305229858L) ^ Long.reverse(-1297036692682702848L);

    static {
        initEncodedStrings();
    }

    public LoginCommand11(AliasEntry authMeAlias) {
        super(authMeAlias);
        setup();
    }

    // Decrypts the string at the given index once and caches the result
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long realSeed = seed ^ 0x77L ^ 0x95008e9bc003f043L;
        if (plainCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 70, 69));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (realSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (realSeed << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            plainCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return plainCache[index];
    }

    // Bootstrap that links a call site to the string decryption method
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand11.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 115, 65), LoginCommand11.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 115, 69) + name
                    + StringDecoder7.E("", (byte) 115, 69) + methodType.toString(), e);
        }
    }

    @Override
    protected void execute(CommandSender2 sender, String label, String[] args) {
        if (!Affix.ENABLED_FLAG.isSet()){
            return;
        }

        if (Affix.DISABLED_FLAG.isSet()){
            return;
        }

        if (sender instanceof LoginPlayer) {
            LoginPlayer player = (LoginPlayer) sender;
            AuthSession authSession = plugin.getAuthSession();
            if (!authSession.isAwaitingLogin(player)) {
                CommandContext context = authSession.getContext(player);
                SessionData sessionData = (SessionData) context.getMeta(NickLoginAPI.SESSION);
                if (sessionData != null && sessionData.getState() == AccountData2.AWAITING) {
                    AliasEntry.PRIMARY.dispatch(player, context,
                            decryptSite25(25, MIXED_SEED),
                            new String[]{decryptSite26(26, SEED), decryptSite27(27, MIXED_SEED), Integer.toString(AccountData2.AWAITING.getId()), Integer.toString(CommandArgs.SELECTED.getId())});
                }
            } else if (args.length == 0) {
                String usage = String.format(decryptSite28(28, MIXED_SEED), label, MessageSender.formatKey(MessageKey2.ARGUMENTS, player, new Object[0]));
                MessageSender.sendKey(sender, MessageKey2.USAGE, new Object[]{usage});
            } else {
                CommandContext context = authSession.getContext(player);
                Player2 account = context.getAccount();
                synchronized (account.lock) {
                    if (!account.isRegistered()) {
                        MessageSender.sendKey(sender, MessageKey2.NOT_REGISTERED, new Object[0]);
                        MessageSender.sendLevel(player, MessageLevel.FAILED);
                        return;
                    }
                    if (account.isPremium()) {
                        MessageSender.sendKey(sender, MessageKey2.PREMIUM_ACCOUNT, new Object[0]);
                        MessageSender.sendLevel(player, MessageLevel.FAILED);
                        return;
                    }
                    String inputPassword = args[0];
                    if (!plugin.getAccountManager().checkPassword(account, inputPassword)) {
                        MessageSender.sendKey(player, MessageKey2.WRONG_PASSWORD, new Object[0]);
                        MessageSender.sendLevel(player, MessageLevel.FAILED);
                        return;
                    }
                    LoginCache.setValue(plugin, context.getKey(), 3);
                    player.sendMessage(MessageSender.formatKey(MessageKey2.LOGIN_SUCCESS, player, new Object[0]));
                }
            }
        } else {
            if (args.length != 1) {
                MessageSender.sendKey(sender, MessageKey2.USAGE, new Object[]{decryptSite0(0, MIXED_SEED)
                        + label.toLowerCase(Locale.ENGLISH) + decryptSite1(1, MIXED_SEED)});
                return;
            }
            DurationFormatter format = new DurationFormatter();
            String name = args[0];
            Player2 foundAccount = plugin.getAccountManager().findAccount(sender, commandEntry, args, name);
            if (foundAccount == null) {
                return;
            }
            if (!foundAccount.isRegistered()) {
                MessageSender.sendKey(sender, MessageKey2.NOT_REGISTERED, new Object[0]);
                return;
            }
            if (foundAccount.getAction() == LoginAction.BLOCKED) {
                MessageSender.sendMessage(sender, decryptSite2(2, SEED), new Object[0]);
                return;
            }
            if (foundAccount.isPremium()) {
                Player2 account = plugin.getAccountManager().lookupAccount(name, null, null, false);
                if (account == null) {
                    MessageSender.sendKey(sender, MessageKey2.DATABASE_ERROR, new Object[0]);
                    return;
                }
                if (account.exists() && !Objects.equals(foundAccount.getId(), account.getId())) {
                    if (MessageSender.isAlternateFormat()) {
                        MessageSender.sendMessage(sender, decryptSite3(3, SEED) +
                                account.getName() +
                                decryptSite4(4, MIXED_SEED), new Object[0]);
                    } else {
                        MessageSender.sendMessage(sender, decryptSite5(5, SEED) +
                                account.getName() +
                                decryptSite6(6, SEED), new Object[0]);
                    }

                    MessageSender.sendMessage(sender, decryptSite7(7, SEED), new Object[0]);

                    if (!plugin.getAccountManager().remove(account)) {
                        MessageSender.sendKey(sender, MessageKey2.DATABASE_ERROR, new Object[0]);
                        return;
                    }
                }

                UUID expectedMojangId = foundAccount.getMojangId();
                foundAccount.setMojangId((UUID) null);
                foundAccount.clearPremium();
                AccountManager accountManager = plugin.getAccountManager();
                AccountField[] fields = new AccountField[2];
                fields[0] = AccountField.MOJANG_ID;
                fields[1] = AccountField.PREMIUM_STATE;
                if (!accountManager.save(foundAccount, fields)) {
                    MessageSender.sendKey(sender, MessageKey2.DATABASE_ERROR, new Object[0]);
                    return;
                }
                UUID uniqueId = foundAccount.getUniqueId();
                if (expectedMojangId != null && expectedMojangId.equals(uniqueId)) {
                    if (MessageSender.isAlternateFormat()) {
                        MessageSender.sendMessage(sender, decryptSite8(8, SEED), new Object[0]);
                        MessageSender.sendMessage(sender, decryptSite9(9, SEED), new Object[0]);
                        MessageSender.sendMessage(sender, decryptSite10(10, SEED) +
                                uniqueId +
                                decryptSite11(11, MIXED_SEED), new Object[0]);
                    } else {
                        MessageSender.sendMessage(sender, decryptSite12(12, SEED), new Object[0]);
                        MessageSender.sendMessage(sender, decryptSite13(13, MIXED_SEED), new Object[0]);
                        MessageSender.sendMessage(sender, decryptSite14(14, MIXED_SEED) +
                                uniqueId +
                                decryptSite15(15, SEED), new Object[0]);
                    }

                    MessageSender.sendMessage(sender, decryptSite16(16, SEED), new Object[0]);
                }

                MessageSender.sendMessage(sender, decryptSite17(17, SEED), new Object[0]);
                MessageSender.sendMessage(sender, decryptSite18(18, SEED), new Object[0]);
                MessageSender.sendMessage(sender, decryptSite19(19, MIXED_SEED) +
                        format.format(TimeUnit.SECONDS, 2) +
                        decryptSite20(20, SEED), new Object[0]);
            } else {
                foundAccount.markPremium();
                AccountManager accountManager = plugin.getAccountManager();
                AccountField[] fields = new AccountField[1];
                fields[0] = AccountField.PREMIUM_STATE;
                if (!accountManager.save(foundAccount, fields)) {
                    MessageSender.sendKey(sender, MessageKey2.DATABASE_ERROR, new Object[0]);
                    return;
                }

                MessageSender.sendMessage(sender, decryptSite21(21, SEED), new Object[0]);
                MessageSender.sendMessage(sender, decryptSite22(22, SEED), new Object[0]);
                MessageSender.sendMessage(sender, decryptSite23(23, SEED) +
                        format.format(TimeUnit.SECONDS, 2) +
                        decryptSite24(24, MIXED_SEED), new Object[0]);
            }
        }

    }

    // Fills the table of encrypted strings
    private static void initEncodedStrings() {
        try {
            keySeed = 4904676977517453172L;
            long realSeed = keySeed ^ 0x95008e9bc003f043L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (realSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (realSeed << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(
                    new byte[8]));

            for(int i = 0; i < 1; i++)
                switch(i) {
                case 0: {
                    encodedStrings[0] = StringDecoder7.E("", (byte)54, 69);
                    encodedStrings[1] = StringDecoder7.B("", (byte)54, 66);
                    encodedStrings[2] = StringDecoder7.E("", (byte)54, 69);
                    encodedStrings[3] = StringDecoder7.E("", (byte)54, 69);
                    encodedStrings[4] = StringDecoder7.E("", (byte)54, 69);
                    encodedStrings[5] = StringDecoder7.C("", (byte)54, 67);
                    encodedStrings[6] = StringDecoder7.F("", (byte)54, 70);
                    encodedStrings[7] = StringDecoder7.E("", (byte)54, 69);
                    encodedStrings[8] = StringDecoder7.A("", (byte)54, 65);
                    encodedStrings[9] = StringDecoder7.E("", (byte)54, 69);
                    encodedStrings[10] = StringDecoder7.B("", (byte)54, 66);
                    encodedStrings[11] = StringDecoder7.E("", (byte)54, 69);
                    encodedStrings[12] = StringDecoder7.B("", (byte)54, 66);
                    encodedStrings[13] = StringDecoder7.E("", (byte)54, 69);
                    encodedStrings[14] = StringDecoder7.D("", (byte)54, 68);
                    encodedStrings[15] = StringDecoder7.E("", (byte)54, 69);
                    encodedStrings[16] = StringDecoder7.E("", (byte)54, 69);
                    encodedStrings[17] = StringDecoder7.F("", (byte)54, 70);
                    encodedStrings[18] = StringDecoder7.F("", (byte)54, 70);
                    encodedStrings[19] = StringDecoder7.F("", (byte)54, 70);
                    encodedStrings[20] = StringDecoder7.B("", (byte)54, 66);
                    encodedStrings[21] = StringDecoder7.B("", (byte)54, 66);
                    encodedStrings[22] = StringDecoder7.C("", (byte)54, 67);
                    encodedStrings[23] = StringDecoder7.E("", (byte)54, 69);
                    encodedStrings[24] = StringDecoder7.D("", (byte)54, 68);
                    encodedStrings[25] = StringDecoder7.D("", (byte)54, 68);
                    encodedStrings[26] = StringDecoder7.B("", (byte)54, 66);
                    encodedStrings[27] = StringDecoder7.C("", (byte)54, 67);
                    encodedStrings[28] = StringDecoder7.E("", (byte)54, 69);
                    break;
                }
                case 1: {
                    encodedStrings[0] = StringDecoder7.F("", (byte)54, 70);
                    encodedStrings[1] = StringDecoder7.E("", (byte)54, 69);
                    encodedStrings[2] = StringDecoder7.F("", (byte)54, 70);
                    encodedStrings[3] = StringDecoder7.A("", (byte)54, 65);
                    encodedStrings[4] = StringDecoder7.F("", (byte)54, 70);
                    encodedStrings[5] = StringDecoder7.A("", (byte)54, 65);
                    encodedStrings[6] = StringDecoder7.F("", (byte)54, 70);
                    encodedStrings[7] = StringDecoder7.A("", (byte)54, 65);
                    encodedStrings[8] = StringDecoder7.D("", (byte)54, 68);
                    encodedStrings[9] = StringDecoder7.F("", (byte)54, 70);
                    encodedStrings[10] = StringDecoder7.F("", (byte)54, 70);
                    encodedStrings[11] = StringDecoder7.B("", (byte)54, 66);
                    encodedStrings[12] = StringDecoder7.A("", (byte)54, 65);
                    encodedStrings[13] = StringDecoder7.A("", (byte)54, 65);
                    encodedStrings[14] = StringDecoder7.F("", (byte)54, 70);
                    encodedStrings[15] = StringDecoder7.E("", (byte)54, 69);
                    encodedStrings[16] = StringDecoder7.C("", (byte)54, 67);
                    encodedStrings[17] = StringDecoder7.D("", (byte)54, 68);
                    encodedStrings[18] = StringDecoder7.A("", (byte)54, 65);
                    encodedStrings[19] = StringDecoder7.D("", (byte)54, 68);
                    encodedStrings[20] = StringDecoder7.D("", (byte)54, 68);
                    encodedStrings[21] = StringDecoder7.F("", (byte)54, 70);
                    encodedStrings[22] = StringDecoder7.D("", (byte)54, 68);
                    encodedStrings[23] = StringDecoder7.A("", (byte)54, 65);
                    encodedStrings[24] = StringDecoder7.F("", (byte)54, 70);
                    encodedStrings[25] = StringDecoder7.B("", (byte)54, 66);
                    encodedStrings[26] = StringDecoder7.B("", (byte)54, 66);
                    encodedStrings[27] = StringDecoder7.C("", (byte)54, 67);
                    encodedStrings[28] = StringDecoder7.D("", (byte)54, 68);
                    break;
                }
                case 2: {
                    encodedStrings[0] = StringDecoder7.D("", (byte)54, 68);
                    break;
                }
                case 4: {
                    encodedStrings[0] = StringDecoder7.C("", (byte)54, 67);
                    break;
                }
                default:
                    break;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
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

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    private static String decryptSite0(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSite = CallSiteCache.cells.get(1);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand11.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                callSite = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) callSite.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite2(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite3(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(4);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite4(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(5);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite5(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(6);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite6(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(7);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite7(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(8);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite8(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(9);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite9(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(10);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite10(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(11);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite11(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(12);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite12(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(13);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite13(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(14);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite14(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(15);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite15(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(16);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite16(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(17);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite17(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(18);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite18(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(19);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite19(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(20);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite20(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(21);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite21(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(22);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite22(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(23);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(23, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite23(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(24);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(24, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite24(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(25);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(25, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite25(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(26);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(26, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite26(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(27);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(27, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite27(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(28);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(28, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite28(int param0, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(29);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(29, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(param0, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
}
