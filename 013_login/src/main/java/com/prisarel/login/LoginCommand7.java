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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand7 extends BaseCommand {


    private static long cipherSeedA;
    private static int secondArgIndex;
    private static int zeroIndex;
    private static int invalidIndex;
    private static int firstArgIndex;
    private static int cipherBlockIndex;
    private static int usageIndex;
    private static int thirdIndex;
    private static int arrayLengthIndex;
    private static int namesIndex;
    private static String[] encryptedStrings;
    private static int debugFlag;
    private static int spaceIndex;
    private static int zeroCount;
    private static int registerUsageIndex;
    private static long cipherSeedE;
    private static int argsArrayLength = (268435456 >>> 124 | 268435456 << ~124 + 1) & ~0;
    private static int argsIndex = Integer.reverse(0);
    private static int noArgsIndex;
    private static long cipherSeedD;
    private static long cipherSeedF;
    private static int maxArgsLength;
    private static long cipherSeedC;
    private static int emptyArgsIndex;
    private static long cipherSeedB;
    private static int shiftIndex;
    private static int cacheSize;
    private static long cipherSeedG;
    private static int maxLengthIndex;
    private static int encryptedArraySize;
    private static int sessionIndex;
    private static int flagMask;
    private static int emptyIndex;
    private static int minArgsLength;
    private static String[] decryptedStrings;
    private static int maxPasswordLength;
    private static int minPasswordLength;

    static {
        LoginCommand7.zeroIndex = Integer.reverse(0);
        LoginCommand7.cipherSeedG = Long.reverse(372229355488320669L);
        LoginCommand7.maxArgsLength = (64 >>> 166 | 64 << -166) & ~0;
        LoginCommand7.cipherSeedC = Long.reverse(372229355488320669L);
        LoginCommand7.sessionIndex = Integer.reverse(1073741824);
        LoginCommand7.cipherSeedB = Long.reverse(372229355488320669L);
        LoginCommand7.cipherBlockIndex = (192 >>> 134 | 192 << ~134 + 1) & ~0;
        LoginCommand7.cipherSeedD = Long.reverse(372229355488320669L);
        LoginCommand7.zeroCount = (0 >>> 126 | 0 << ~126 + 1) & ~0;
        LoginCommand7.noArgsIndex = (0 >>> 118 | 0 << -118) & ~0;
        LoginCommand7.usageIndex = Integer.reverse(0);
        LoginCommand7.registerUsageIndex = Integer.reverse(0);
        LoginCommand7.emptyIndex = 0 >>> 122 | 0 << ~122 + 1;
        LoginCommand7.maxLengthIndex = Integer.reverse(0);
        LoginCommand7.arrayLengthIndex = (32768 >>> 15 | 32768 << -15) & ~0;
        LoginCommand7.namesIndex = Integer.reverse(0);
        LoginCommand7.minPasswordLength = Integer.reverse(536870912);
        LoginCommand7.flagMask = -1 >>> 92 | -1 << ~92 + 1;
        LoginCommand7.cipherSeedE = Long.reverse(372229355488320669L);
        LoginCommand7.minArgsLength = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand7.emptyArgsIndex = 0 >>> 2 | 0 << -2;
        LoginCommand7.firstArgIndex = Integer.reverse(0);
        LoginCommand7.maxPasswordLength = (0 >>> 251 | 0 << -251) & ~0;
        LoginCommand7.spaceIndex = (0 >>> 14 | 0 << ~14 + 1) & ~0;
        LoginCommand7.invalidIndex = Integer.reverse(0);
        LoginCommand7.secondArgIndex = 8388608 >>> 119 | 8388608 << -119;
        LoginCommand7.thirdIndex = Integer.reverse(0);
        LoginCommand7.debugFlag = 1 >>> 192 | 1 << ~192 + 1;
        LoginCommand7.shiftIndex = Integer.reverse(-1610612736);
        LoginCommand7.cipherSeedF = Long.reverse(372229355488320669L);
        LoginCommand7.cacheSize = 402653184 >>> 218 | 402653184 << ~218 + 1;
        LoginCommand7.encryptedArraySize = Integer.reverse(1610612736);
        LoginCommand7.decryptedStrings = new String[LoginCommand7.cacheSize];
        LoginCommand7.encryptedStrings = new String[LoginCommand7.encryptedArraySize];
        initEncryptedStrings();
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(final int stp, long seedB) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        seedB ^= 0x79L ^ 0x4699e1fbf21ff42dL;
        if (LoginCommand7.decryptedStrings[stp] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 31, 70));
            }
            final byte[] seed = new byte[8];
            seed[0] = (byte) (seedB >>> 56);
            for (int i = 1; i < 8; ++i) {
                seed[i] = (byte) (seedB << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(seed)), new IvParameterSpec(new byte[8]));
            LoginCommand7.decryptedStrings[stp] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginCommand7.encryptedStrings[stp])), StandardCharsets.UTF_8);
        }
        return LoginCommand7.decryptedStrings[stp];
    }

    public LoginCommand7(final Plugin2 plugin2) {
        super(plugin2);
        initialize();
    }

    @Override
    public void onCommand(final CommandSender2 commandSender2, final String label, final String[] args) {
        if (!(commandSender2 instanceof PlayerSession)) {
            final Object[] messageArgs = new Object[LoginCommand7.argsArrayLength];
            messageArgs[LoginCommand7.argsIndex] = decodeText0(LoginCommand7.zeroIndex, cipherSeedG) + ((args.length > 0) ? decodeText1(LoginCommand7.maxArgsLength, cipherSeedC) : decodeText2(LoginCommand7.sessionIndex, cipherSeedB)) + String.join(decodeText3(LoginCommand7.cipherBlockIndex, cipherSeedD), args);
            LoginUtils.sendMessage(commandSender2, DisplayMode.PLAYERS_ONLY, messageArgs);
            return;
        }
        final PlayerSession player = (PlayerSession) commandSender2;
        final PlayerSession3 onlinePlayer2 = plugin.getSessions().get(player);
        if (onlinePlayer2.getStoredCredential().has(SessionCredential.AUTHENTICATED)) {
            LoginUtils.sendMessage(player, DisplayMode.ALREADY_AUTHENTICATED, new Object[LoginCommand7.zeroCount]);
            LoginUtils.sendMessageToPlayer(player, Component2.ALREADY_AUTHENTICATED);
            LoginUtils.playSoundTo(player, ResultCode.FAILURE);
            return;
        }
        if (args.length == 0) {
            final Dispatcher labeledCommands = Dispatcher.create(plugin, player);
            LoginUtils.sendMessageTo(player, DisplayMode.USAGE, key -> labeledCommands.format(key, label.toLowerCase(Locale.ENGLISH) + decodeText4(LoginCommand7.shiftIndex, cipherSeedF)), new Object[LoginCommand7.noArgsIndex]);
            return;
        }
        final AccountData2 passwordData = onlinePlayer2.requireSessionRecord();
        if (passwordData == null) {
            LoginUtils.sendMessage(player, DisplayMode.ACCOUNT_UNAVAILABLE, new Object[LoginCommand7.usageIndex]);
            LoginUtils.playSoundTo(player, ResultCode.FAILURE);
            return;
        }
        if (passwordData.isRegistered()) {
            LoginUtils.sendMessage(player, DisplayMode.ALREADY_REGISTERED, new Object[LoginCommand7.registerUsageIndex]);
            LoginUtils.sendMessageToPlayer(player, Component2.ALREADY_REGISTERED);
            LoginUtils.playSoundTo(player, ResultCode.FAILURE);
            return;
        }
        final AuthState authState = passwordData.getAuthState();
        if (authState != AuthState.TRUSTED && authState != AuthState.EXEMPT) {
            final String connectingIp;
            final String ip = connectingIp = player.getIpAddress();
            // Accounts per address are limited unless the address is exempt
            if (PluginSettings.IP_LIMIT_ENABLED.asBoolean() && !PluginSettings.IP_LIMIT_BYPASS.getValue(new Object[LoginCommand7.emptyIndex]).contains(connectingIp)) {
                final NameGroup nameGroup = plugin.getAccountsByAddress().find(ip);
                if (nameGroup == null) {
                    LoginUtils.sendMessage(player, DisplayMode.ACCOUNT_UNAVAILABLE, new Object[LoginCommand7.maxLengthIndex]);
                    LoginUtils.playSoundTo(player, ResultCode.FAILURE);
                    return;
                }
                if (nameGroup.hasAtLeast(PluginSettings.MAX_ACCOUNTS_PER_IP.asInt())) {
                    final Object[] messageArgs = new Object[LoginCommand7.arrayLengthIndex];
                    messageArgs[LoginCommand7.namesIndex] = String.join(decodeText5(LoginCommand7.minPasswordLength & LoginCommand7.flagMask, LoginCommand7.cipherSeedE), nameGroup.getNames());
                    LoginUtils.sendMessage(player, DisplayMode.TOO_MANY_ACCOUNTS, messageArgs);
                    LoginUtils.playSoundTo(player, ResultCode.FAILURE);
                    return;
                }
            }
        }
        if (args.length == LoginCommand7.minArgsLength) {
            LoginUtils.sendMessage(player, DisplayMode.MISSING_CONFIRMATION, new Object[LoginCommand7.emptyArgsIndex]);
            LoginUtils.playSoundTo(player, ResultCode.FAILURE);
            return;
        }
        final String password = args[LoginCommand7.firstArgIndex];
        final int length = password.length();
        if (length < PluginSettings.PASSWORD_MIN_LENGTH.asInt()) {
            LoginUtils.sendMessage(player, DisplayMode.PASSWORD_TOO_SHORT, new Object[LoginCommand7.maxPasswordLength]);
            LoginUtils.playSoundTo(player, ResultCode.FAILURE);
            return;
        }
        if (length > PluginSettings.PASSWORD_MAX_LENGTH.asInt()) {
            LoginUtils.sendMessage(player, DisplayMode.PASSWORD_TOO_LONG, new Object[LoginCommand7.spaceIndex]);
            LoginUtils.playSoundTo(player, ResultCode.FAILURE);
            return;
        }
        if (PluginSettings.PASSWORD_PATTERN_ENABLED.asBoolean() && !AuthProviderHolder.getPattern().matcher(password).matches()) {
            LoginUtils.sendMessage(player, DisplayMode.PASSWORD_INVALID, new Object[LoginCommand7.invalidIndex]);
            LoginUtils.playSoundTo(player, ResultCode.FAILURE);
            return;
        }
        if (!password.equals(args[LoginCommand7.secondArgIndex])) {
            LoginUtils.sendMessage(player, DisplayMode.PASSWORDS_DO_NOT_MATCH, new Object[LoginCommand7.thirdIndex]);
            LoginUtils.sendMessageToPlayer(player, Component2.PASSWORDS_DO_NOT_MATCH);
            LoginUtils.playSoundTo(player, ResultCode.FAILURE);
            return;
        }
        plugin.getAccountService().register(passwordData, (PlayerSession) commandSender2, onlinePlayer2, password, LoginCommand7.debugFlag != 0);
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand7.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 2, 70), LoginCommand7.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 2, 66) + name + StringDecoder7.D("", (byte) 2, 68) + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            LoginCommand7.cipherSeedA = -5099944815446567719L;
            final long byteKey = LoginCommand7.cipherSeedA ^ 0x4699e1fbf21ff42dL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] seed = new byte[8];
            seed[0] = (byte) (byteKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                seed[i] = (byte) (byteKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(seed)), new IvParameterSpec(new byte[8]));
            int section = "\u0003".charAt(0) & '\u0001';
            for (int c = 0; c < section; ++c) {
                switch (c) {
                    case 0: {
                        LoginCommand7.encryptedStrings[0] = StringDecoder7.A("", (byte) 48, 65);
                        LoginCommand7.encryptedStrings[1] = StringDecoder7.B("", (byte) 48, 66);
                        LoginCommand7.encryptedStrings[2] = StringDecoder7.F("", (byte) 48, 70);
                        LoginCommand7.encryptedStrings[3] = StringDecoder7.D("", (byte) 48, 68);
                        LoginCommand7.encryptedStrings[4] = StringDecoder7.F("", (byte) 48, 70);
                        LoginCommand7.encryptedStrings[5] = StringDecoder7.B("", (byte) 48, 66);
                        break;
                    }
                    case 1: {
                        LoginCommand7.encryptedStrings[0] = StringDecoder7.A("", (byte) 48, 65);
                        LoginCommand7.encryptedStrings[1] = StringDecoder7.C("", (byte) 48, 67);
                        LoginCommand7.encryptedStrings[2] = StringDecoder7.D("", (byte) 48, 68);
                        LoginCommand7.encryptedStrings[3] = StringDecoder7.C("", (byte) 48, 67);
                        LoginCommand7.encryptedStrings[4] = StringDecoder7.A("", (byte) 48, 65);
                        LoginCommand7.encryptedStrings[5] = StringDecoder7.F("", (byte) 48, 70);
                        break;
                    }
                    case 2: {
                        LoginCommand7.encryptedStrings[0] = StringDecoder7.B("", (byte) 48, 66);
                        break;
                    }
                    case 4: {
                        LoginCommand7.encryptedStrings[0] = StringDecoder7.A("", (byte) 48, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeText0(final int index, final long seed) {
        LoginCommand7.CallSiteLinker linker = LoginCommand7.CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = LoginCommand7.CallSiteLinker.keep(0, LoginCommand7.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError linkageError) {
                linker = LoginCommand7.CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LoginCommand7.CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LoginCommand7.CallSiteLinker cell = LoginCommand7.CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                cell = LoginCommand7.CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginCommand7.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cell = LoginCommand7.CallSiteLinker.keep(1, null, LoginCommand7.CallSiteLinker.failure(ex));
            } catch (LinkageError linkageError) {
                cell = LoginCommand7.CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType textType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String decodeText1(final int index, final long seed) {
        LoginCommand7.CallSiteLinker linker = LoginCommand7.CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = LoginCommand7.CallSiteLinker.keep(2, LoginCommand7.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError linkageError) {
                linker = LoginCommand7.CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LoginCommand7.CallSiteLinker.pass(t);
        }
    }

    private static String decodeText2(final int index, final long seed) {
        LoginCommand7.CallSiteLinker linker = LoginCommand7.CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = LoginCommand7.CallSiteLinker.keep(3, LoginCommand7.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError linkageError) {
                linker = LoginCommand7.CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LoginCommand7.CallSiteLinker.pass(t);
        }
    }

    private static String decodeText3(final int index, final long seed) {
        LoginCommand7.CallSiteLinker linker = LoginCommand7.CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = LoginCommand7.CallSiteLinker.keep(4, LoginCommand7.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError linkageError) {
                linker = LoginCommand7.CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LoginCommand7.CallSiteLinker.pass(t);
        }
    }

    private static String decodeText4(final int index, final long seed) {
        LoginCommand7.CallSiteLinker linker = LoginCommand7.CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = LoginCommand7.CallSiteLinker.keep(5, LoginCommand7.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError linkageError) {
                linker = LoginCommand7.CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LoginCommand7.CallSiteLinker.pass(t);
        }
    }

    private static String decodeText5(final int index, final long seed) {
        LoginCommand7.CallSiteLinker linker = LoginCommand7.CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = LoginCommand7.CallSiteLinker.keep(6, LoginCommand7.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError linkageError) {
                linker = LoginCommand7.CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LoginCommand7.CallSiteLinker.pass(t);
        }
    }

    // Holds a linked value, or the error raised while linking it, per cell.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<LoginCommand7.CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<LoginCommand7.CallSiteLinker>(7);
        }

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LoginCommand7.CallSiteLinker keep(final int index, final Object value, final LinkageError error) {
            LoginCommand7.CallSiteLinker.cells.compareAndSet(index, null, new LoginCommand7.CallSiteLinker(value, error));
            return LoginCommand7.CallSiteLinker.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrapMethod, final Object... args) {
            try {
                final Object result = bootstrapMethod.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bootstrapMethod, final Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            final LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            final LinkageError linkageError = (ex instanceof IllegalAccessException) ? new IllegalAccessError(ex.getMessage()) : e;
            final LinkageError linkageError2 = (ex instanceof NoSuchMethodException) ? new NoSuchMethodError(ex.getMessage()) : linkageError;
            final LinkageError target = (ex instanceof NoSuchFieldException) ? new NoSuchFieldError(ex.getMessage()) : linkageError2;
            target.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return target;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
