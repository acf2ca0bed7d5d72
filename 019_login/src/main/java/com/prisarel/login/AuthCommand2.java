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

public class AuthCommand2 extends AbstractCommand {

    private static final List<String> defaultSuggestions;

    public AuthCommand2(CommandHandler handler) {
        super(handler, ClientState.COMMANDS);
    }

    @Override
    protected void execute(TargetServer sender, AuthState state, SessionListener2 listener, String label, String[] args) {
        if (args.length != 2) {
            LocaleMessageSender.sendMessage(sender, AuthConfig.usage, new Object[]{usagePart0(5, STRING_KEY) + label.toLowerCase(Locale.ENGLISH) + usagePart1(6, MIXED_STRING_KEY) +
                    args[0].toLowerCase(Locale.ENGLISH) + usagePart2(7, STRING_KEY) + account.getName2() + usagePart3(8, MIXED_STRING_KEY)});
            return;
        }

        String storedPassword = account.getPassword(state);

        if (storedPassword == null) {
            LocaleMessageSender.sendMessage(sender, AuthConfig.notRegistered, new Object[]{account.getName2()});
            return;
        }

        if (!storedPassword.equalsIgnoreCase(args[1])) {
            LocaleMessageSender.sendMessage(sender, AuthConfig.wrongPassword, new Object[]{account.getName2()});
            return;
        }

        if (account.hasState(state, ServerState.AUTHENTICATED) && account.isOnline(state)) {
            LocaleMessageSender.sendMessage(sender, AuthConfig.alreadyLoggedIn, new Object[]{15});
            return;
        }

        listener.onLogin(state, sender);
        LocaleMessageSender.sendMessage(sender, AuthConfig.loginSuccess, new Object[0]);
    }

    private static final int registerArgCount = 2;

    @Override
    protected void execute(TargetServer sender, AuthState state, ActionContext context, SessionListener2 listener, String label, String[] args) {
        if (args.length != registerArgCount) {
            LocaleMessageSender.sendMessage(sender, AuthConfig.usage, new Object[]{contextUsagePart0(0, STRING_KEY) + label.toLowerCase(Locale.ENGLISH) + contextUsagePart1(1, STRING_KEY) +
                    args[0].toLowerCase(Locale.ENGLISH) + contextUsagePart2(2, MIXED_STRING_KEY) + account.getName2() + contextUsagePart3(3, MIXED_STRING_KEY)});
            return;
        }

        String password = args[1].toLowerCase(Locale.ENGLISH);
        String storedPassword = account.getStoredPassword(state);

        if (storedPassword != null && account.hasState(state, ServerState.REGISTERED)) {
            if (storedPassword.equalsIgnoreCase(password)) {
                LocaleMessageSender.sendMessage(sender, AuthConfig.registerSuccess, new Object[]{account.getName2(), storedPassword});
                return;
            }

            if (account.isOnline(state)) {
                LocaleMessageSender.sendMessage(sender, AuthConfig.alreadyLoggedIn, new Object[]{15});
                return;
            }
        }

        if (state.getSession().getAddress() != null) {
            LocaleMessageSender.sendMessage(sender, AuthConfig.sessionActive, new Object[]{account.getName2()});
            return;
        }

        String[] parts = password.split(splitSeparator(4, MIXED_STRING_KEY));
        if (password.length() >= 254 || parts.length != 2) {
            LocaleMessageSender.sendMessage(sender, AuthConfig.wrongPassword, new Object[0]);
            return;
        }

        List<String> allowedNames = NameConfig.allowedNames.values(new Object[0]);
        if (!allowedNames.isEmpty()) {
            String name = parts[1].toLowerCase(Locale.ENGLISH);
            if (!allowedNames.contains(name)) {
                LocaleMessageSender.sendMessage(sender, AuthConfig.nameNotAllowed, new Object[0]);
                return;
            }
        }

        List<String> blockedNames = NameConfig.blockedNames.values(new Object[0]);
        if (!blockedNames.isEmpty()) {
            String name = parts[1].toLowerCase(Locale.ENGLISH);
            if (blockedNames.contains(name)) {
                LocaleMessageSender.sendMessage(sender, AuthConfig.nameNotAllowed, new Object[0]);
                return;
            }
        }

        if (plugin.getCore().getConfig().getSection().serverName.equalsIgnoreCase(password)) {
            LocaleMessageSender.sendMessage(sender, AuthConfig.nameReserved, new Object[0]);
            return;
        }

        int maxAttempts = NameConfig.limits.getMaxAttempts();
        if (maxAttempts > 0 && account.countAttempts(plugin, password) >= maxAttempts) {
            LocaleMessageSender.sendMessage(sender, AuthConfig.tooManyAttempts, new Object[]{account.getName2()});
            return;
        }

        account.resetAttempts(state);
        account.setPassword(state, password);

        listener.onRegister(state, sender, password);
        LocaleMessageSender.sendMessage(sender, AuthConfig.registerSuccess, new Object[]{account.getName2(), password});
    }

    @Override
    protected List<String> tabComplete(MessageSender2 issuer, String label, String[] args) {
        if (args.length == 2) {
            String inputName = args[1];
            if (!inputName.isEmpty()) {
                int lastAt = inputName.lastIndexOf('@');
                if (lastAt != -1) {
                    List<String> allowedNames = NameConfig.allowedNames.values(new Object[0]);
                    List<String> blockedNames = NameConfig.blockedNames.values(new Object[0]);

                    if (!allowedNames.isEmpty()) {
                        return allowedNames.stream().map(it -> suggestionPrefix(9, STRING_KEY) + it)
                                .filter(it -> it.toLowerCase(Locale.ENGLISH).startsWith(inputName.substring(lastAt)))
                                .filter(it -> !blockedNames.contains(it))
                                .map(it -> inputName.substring(0, lastAt) + it)
                                .collect(Collectors.toList());
                    } else {
                        return defaultSuggestions.stream()
                                .filter(it -> it.toLowerCase(Locale.ENGLISH).startsWith(inputName.substring(lastAt)))
                                .filter(it -> !blockedNames.contains(it))
                                .map(it -> inputName.substring(0, lastAt) + it)
                                .collect(Collectors.toList());
                    }
                }
            }
        }
        return super.tabComplete(issuer, label, args);
    }

    private static final long STRING_KEY = Long.reverse(3231947027214944084L);
    private static final long MIXED_STRING_KEY = Long.reverse(5826020412580349780L) ^ Long.reverse(8935141660703064064L);

    private static long stringKeySeed;
    private static String[] decryptedStrings = new String[18];
    private static String[] encryptedStrings = new String[18];

    static {
        initEncryptedStrings();
        String[] suggestions = new String[8];
        suggestions[0] = defaultSuggestion0(10, STRING_KEY);
        suggestions[1] = defaultSuggestion1(11, MIXED_STRING_KEY);
        suggestions[2] = defaultSuggestion2(12, MIXED_STRING_KEY);
        suggestions[3] = defaultSuggestion3(13, STRING_KEY);
        suggestions[4] = defaultSuggestion4(14, MIXED_STRING_KEY);
        suggestions[5] = defaultSuggestion5(15, STRING_KEY);
        suggestions[6] = defaultSuggestion6(16, STRING_KEY);
        suggestions[7] = defaultSuggestion7(17, STRING_KEY);
        defaultSuggestions = Arrays.asList(suggestions);
    }

    private static void initEncryptedStrings() {
        try {
            stringKeySeed = 3090419705974119178L;
            long key = stringKeySeed ^ decryptKey;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] desKey = new byte[8];
            desKey[0] = (byte) (key >>> 56);

            for (int keyIdx = 1; keyIdx < 8; keyIdx++) {
                desKey[keyIdx] = (byte) (key << keyIdx * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(desKey)),
                    new IvParameterSpec(new byte[8]));

            // only the first table is loaded
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 123, 67);
                    encryptedStrings[1] = StringDecoder7.A("", (byte) 123, 65);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 123, 70);
                    encryptedStrings[3] = StringDecoder7.C("", (byte) 123, 67);
                    encryptedStrings[4] = StringDecoder7.A("", (byte) 123, 65);
                    encryptedStrings[5] = StringDecoder7.B("", (byte) 123, 66);
                    encryptedStrings[6] = StringDecoder7.F("", (byte) 123, 70);
                    encryptedStrings[7] = StringDecoder7.D("", (byte) 123, 68);
                    encryptedStrings[8] = StringDecoder7.C("", (byte) 123, 67);
                    encryptedStrings[9] = StringDecoder7.A("", (byte) 123, 65);
                    encryptedStrings[10] = StringDecoder7.C("", (byte) 123, 67);
                    encryptedStrings[11] = StringDecoder7.F("", (byte) 123, 70);
                    encryptedStrings[12] = StringDecoder7.A("", (byte) 123, 65);
                    encryptedStrings[13] = StringDecoder7.B("", (byte) 123, 66);
                    encryptedStrings[14] = StringDecoder7.A("", (byte) 123, 65);
                    encryptedStrings[15] = StringDecoder7.E("", (byte) 123, 69);
                    encryptedStrings[16] = StringDecoder7.D("", (byte) 123, 68);
                    encryptedStrings[17] = StringDecoder7.C("", (byte) 123, 67);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 123, 65);
                    encryptedStrings[1] = StringDecoder7.A("", (byte) 123, 65);
                    encryptedStrings[2] = StringDecoder7.E("", (byte) 123, 69);
                    encryptedStrings[3] = StringDecoder7.A("", (byte) 123, 65);
                    encryptedStrings[4] = StringDecoder7.E("", (byte) 123, 69);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 123, 65);
                    encryptedStrings[6] = StringDecoder7.E("", (byte) 123, 69);
                    encryptedStrings[7] = StringDecoder7.F("", (byte) 123, 70);
                    encryptedStrings[8] = StringDecoder7.A("", (byte) 123, 65);
                    encryptedStrings[9] = StringDecoder7.D("", (byte) 123, 68);
                    encryptedStrings[10] = StringDecoder7.D("", (byte) 123, 68);
                    encryptedStrings[11] = StringDecoder7.E("", (byte) 123, 69);
                    encryptedStrings[12] = StringDecoder7.F("", (byte) 123, 70);
                    encryptedStrings[13] = StringDecoder7.F("", (byte) 123, 70);
                    encryptedStrings[14] = StringDecoder7.D("", (byte) 123, 68);
                    encryptedStrings[15] = StringDecoder7.F("", (byte) 123, 70);
                    encryptedStrings[16] = StringDecoder7.A("", (byte) 123, 65);
                    encryptedStrings[17] = StringDecoder7.B("", (byte) 123, 66);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 123, 66);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 123, 70);
                    break;
                default:
                    break;
                }

            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Decrypts and caches a string table entry; bound by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decKey = (key ^ 0x3EL) ^ decryptKey;
        if (decryptedStrings[index] != null) {
            return decryptedStrings[index];
        }

        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 45, 70));
        }

        byte[] desKey = new byte[8];
        desKey[0] = (byte) (decKey >>> 56);
        for (int k = 1; k < 8; k++) {
            desKey[k] = (byte) (decKey << k * 8 >>> 56);
        }

        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(desKey)),
                new IvParameterSpec(new byte[8]));
        decryptedStrings[index] =
                new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);

        return decryptedStrings[index];
    }

    // Links the string call sites to the decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(AuthCommand2.class,
                            new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 99, 70),
                                    AuthCommand2.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.F("", (byte) 99, 70) + name
                            + StringDecoder7.C("", (byte) 99, 67)
                            + type.toString(),
                    e);
        }
    }

    private static <R extends Throwable> RuntimeException sneakyThrow(Throwable t) throws R {
        throw (R) t;
    }

    private static final long decryptKey = 0xEF0FD2C521C25F75L;

    private static String defaultSuggestion0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.CACHE.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.CACHE.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(AuthCommand2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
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

    private static String defaultSuggestion1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.CACHE.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String defaultSuggestion2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.CACHE.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String defaultSuggestion3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.CACHE.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String defaultSuggestion4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.CACHE.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String defaultSuggestion5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.CACHE.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String defaultSuggestion6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.CACHE.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String defaultSuggestion7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.CACHE.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String usagePart0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.CACHE.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String usagePart1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.CACHE.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String usagePart2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.CACHE.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String usagePart3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.CACHE.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String contextUsagePart0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.CACHE.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String contextUsagePart1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.CACHE.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String contextUsagePart2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.CACHE.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String contextUsagePart3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.CACHE.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String splitSeparator(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.CACHE.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String suggestionPrefix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.CACHE.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> CACHE = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            CACHE.compareAndSet(index, null, new CallSiteLinker(value, error));
            return CACHE.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object result = bootstrapMethod.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2
                        || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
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

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

}
