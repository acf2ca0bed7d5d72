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
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommandRegistry implements ValueAcceptor {

    private final EnumMap<LoginStage, Lifecycle> stageHandlers = new EnumMap<>(LoginStage.class);
    private final AccountManagerRef session;
    private final Set<String> commandNames = ConcurrentHashMap.newKeySet();
    private final Set<String> blockedNames = ConcurrentHashMap.newKeySet();

    private static long stringKey;
    private static long pairKeyHigh;
    private static long pairKeyLow;
    private static long keySeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        stringKey = Long.reverse(-4317188128289694165L);
        pairKeyHigh = Long.reverse(8653178798537334315L);
        pairKeyLow = Long.reverse(-4899916394579099648L);
        decryptedStrings = new String[17];
        encryptedStrings = new String[17];
        initStrings();
    }

    public void reset() {
        commandNames.clear();
        blockedNames.clear();
        synchronized (stageHandlers) {
            stageHandlers.forEach((stage, lifecycle) -> {
                if (stage != LoginStage.NONE) {
                    lifecycle.unregister();
                }
            });
        }
    }

    public LoginCommandRegistry(AccountManagerRef session) {
        this.session = session;
    }

    public boolean isAllowed(String command) {
        if (blockedNames.stream().anyMatch(command::equals)) {
            return false;
        }

        return PluginSettings.BLOCKED_COMMANDS.asStringList(new Object[0]).stream()
                .noneMatch(commandName -> !commandName.isEmpty()
                        && (commandName.equals(wildcardEntry(16, stringKey)) || command.equals(commandName)));
    }

    public Set<String> getCommandNames() {
        return commandNames;
    }

    private static void initStrings() {
        try {
            keySeed = -3136120477561231330L;
            long key = keySeed ^ 0x69dfe051a9fbef97L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 4, 65);

                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 4, 65);

                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 4, 65);

                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 4, 67);

                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void registerAll(boolean async) {
        reset();
        LoginStage[] allStages = LoginStage.values();
        for (int i = 0, n = allStages.length; i < n; i++) {
            LoginStage stage = allStages[i];
            if (async || stage != LoginStage.NONE) {
                register(stage);
            }
        }
    }

    private void register(LoginStage stage) {
        FileDataStore s = session.getStore();
        String details = stage.label();
        AbstractCommandHandler lcc = stage.handler();
        boolean async = stage.isAsync();

        String stageCategory = defaultPrefix(0, stringKey) + details;
        if (s.contains(alternatePrefixKey(1, pairKeyHigh ^ pairKeyLow))) {
            stageCategory = alternatePrefix(2, pairKeyHigh ^ pairKeyLow) + details;
        }

        boolean enabled = true;
        List<String> commands;
        String permission = null;
        String description;
        if (stage != LoginStage.NONE) {
            enabled = s.getBoolean(stageCategory + enabledSuffix(3, pairKeyHigh ^ pairKeyLow), s.getBoolean(stageCategory
                    + defaultEnabledSuffix(4, stringKey), true));
            commands = s.getStringList(stageCategory + commandsSuffix(5, pairKeyHigh ^ pairKeyLow));
            permission = s.getString(stageCategory + permissionSuffix(6, stringKey));
            description = s.getString(stageCategory + descriptionSuffix(7, stringKey), defaultDescription(8, stringKey));
            if (enabled) {
                // some stages can additionally be switched off by plugin settings
                int requirement = -1;
                switch (details.hashCode()) {
                    case -1548612125:
                        if (details.equals(thirdStageName(11, stringKey))) {
                            requirement = 2;
                        }
                        break;
                    case -318452137:
                        if (details.equals(fourthStageName(12, pairKeyHigh ^ pairKeyLow))) {
                            requirement = 3;
                        }
                        break;
                    case 96619420:
                        if (details.equals(secondStageName(10, stringKey))) {
                            requirement = 1;
                        }
                        break;
                    case 1082600804:
                        if (details.equals(fifthStageName(13, pairKeyHigh ^ pairKeyLow))) {
                            requirement = 4;
                        }
                        break;
                    case 1671380268:
                        if (details.equals(firstStageName(9, pairKeyHigh ^ pairKeyLow))) {
                            requirement = 0;
                        }
                        break;
                    default:
                        break;
                }
                switch (requirement) {
                    case 0:
                        if (!FeatureSettings.FIRST_STAGE_ENABLED.asBoolean()) {
                            enabled = false;
                        }
                        break;
                    case 1:
                        if (!FeatureSettings.SECOND_STAGE_ENABLED.asBoolean()) {
                            enabled = false;
                        }
                        break;
                    case 2:
                    case 3:
                        if (PluginSettings.ALTERNATE_MODE.asBoolean()) {
                            enabled = false;
                        }
                    case 4:
                        if (!PluginSettings.EXTRA_STAGES_ENABLED.asBoolean()) {
                            enabled = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            commands = Collections.singletonList(fallbackCommand(14, stringKey));
            description = fallbackDescription(15, stringKey);
        }

        if (enabled) {
            if (commands.isEmpty()) {
                commands = Collections.singletonList(details);
            } else if (commands.size() > 1) {
                lcc.setAliases(new ArrayList<>(commands).subList(
                        1,
                        commands.size()
                ));
            }
            if (permission != null) {
                lcc.setPermission(permission);
            }
            lcc.setDescription(description);
            lcc.setName(commands.get(0));

            String fullCommand = "/" + session.getName().toLowerCase(Locale.ENGLISH) + ":";
            commandNames.add(fullCommand);
            commands.stream().map(cmd -> cmd.toLowerCase(Locale.ENGLISH))
                    .forEach(command -> {
                        if (async) {
                            blockedNames.add("/" + command);
                            blockedNames.add(fullCommand + command);
                        }
                        commandNames.add("/" + command);
                    });

            synchronized (stageHandlers) {
                stageHandlers.put(stage, lcc.register(session));
            }
        }
    }

    @Override
    public void accept(AccountManagerRef event) {
        if (event.getStage().getType() != PacketType2.NONE) {
            registerAll(false);
        }
    }

    private static Object bootstrapA(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommandRegistry.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 119, 65), LoginCommandRegistry.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 119, 68) + name + StringDecoder7.A("", (byte) 119, 65) + methodType.toString(), e);
        }
    }

    // Decrypts the string table entry at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x3dL ^ 0x69dfe051a9fbef97L;
        if (decryptedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 84, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << (i * 8) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String wildcardEntry(int p0, long p1) {
        CallSiteLinkage cached = CallSiteCache.cache.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.cacheValue(0, CallSiteCache.site(lookupBootstrapMethod(), MethodHandles.lookup(), "",
                        MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.cacheValue(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.invoke()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.translate(t);
        }
    }

    private static MethodHandle lookupBootstrapMethod() {
        CallSiteLinkage cached = CallSiteCache.cache.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.cacheValue(1, MethodHandles.lookup().findStatic(LoginCommandRegistry.class, "",
                        MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class)), null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteCache.cacheValue(1, null, CallSiteCache.translate(e));
            } catch (LinkageError e) {
                cached = CallSiteCache.cacheValue(1, null, e);
            }
        }
        return (MethodHandle) cached.invoke();
    }

    private static String defaultPrefix(int p0, long p1) {
        CallSiteLinkage cached = CallSiteCache.cache.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.cacheValue(2, CallSiteCache.site(lookupBootstrapMethod(), MethodHandles.lookup(), "",
                        MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.cacheValue(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.invoke()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.translate(t);
        }
    }

    private static String alternatePrefixKey(int p0, long p1) {
        CallSiteLinkage cached = CallSiteCache.cache.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.cacheValue(3, CallSiteCache.site(lookupBootstrapMethod(), MethodHandles.lookup(), "",
                        MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.cacheValue(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.invoke()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.translate(t);
        }
    }

    private static String alternatePrefix(int p0, long p1) {
        CallSiteLinkage cached = CallSiteCache.cache.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.cacheValue(4, CallSiteCache.site(lookupBootstrapMethod(), MethodHandles.lookup(), "",
                        MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.cacheValue(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.invoke()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.translate(t);
        }
    }

    private static String enabledSuffix(int p0, long p1) {
        CallSiteLinkage cached = CallSiteCache.cache.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.cacheValue(5, CallSiteCache.site(lookupBootstrapMethod(), MethodHandles.lookup(), "",
                        MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.cacheValue(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.invoke()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.translate(t);
        }
    }

    private static String defaultEnabledSuffix(int p0, long p1) {
        CallSiteLinkage cached = CallSiteCache.cache.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.cacheValue(6, CallSiteCache.site(lookupBootstrapMethod(), MethodHandles.lookup(), "",
                        MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.cacheValue(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.invoke()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.translate(t);
        }
    }

    private static String commandsSuffix(int p0, long p1) {
        CallSiteLinkage cached = CallSiteCache.cache.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.cacheValue(7, CallSiteCache.site(lookupBootstrapMethod(), MethodHandles.lookup(), "",
                        MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.cacheValue(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.invoke()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.translate(t);
        }
    }

    private static String permissionSuffix(int p0, long p1) {
        CallSiteLinkage cached = CallSiteCache.cache.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.cacheValue(8, CallSiteCache.site(lookupBootstrapMethod(), MethodHandles.lookup(), "",
                        MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.cacheValue(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.invoke()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.translate(t);
        }
    }

    private static String descriptionSuffix(int p0, long p1) {
        CallSiteLinkage cached = CallSiteCache.cache.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.cacheValue(9, CallSiteCache.site(lookupBootstrapMethod(), MethodHandles.lookup(), "",
                        MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.cacheValue(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.invoke()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.translate(t);
        }
    }

    private static String defaultDescription(int p0, long p1) {
        CallSiteLinkage cached = CallSiteCache.cache.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCache.cacheValue(10, CallSiteCache.site(lookupBootstrapMethod(), MethodHandles.lookup(), "",
                        MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.cacheValue(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.invoke()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.translate(t);
        }
    }

    private static String thirdStageName(int p0, long p1) {
        CallSiteLinkage cached = CallSiteCache.cache.get(11);
        if (cached == null) {
            try {
                cached = CallSiteCache.cacheValue(11, CallSiteCache.site(lookupBootstrapMethod(), MethodHandles.lookup(), "",
                        MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.cacheValue(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.invoke()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.translate(t);
        }
    }

    private static String fourthStageName(int p0, long p1) {
        CallSiteLinkage cached = CallSiteCache.cache.get(12);
        if (cached == null) {
            try {
                cached = CallSiteCache.cacheValue(12, CallSiteCache.site(lookupBootstrapMethod(), MethodHandles.lookup(), "",
                        MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.cacheValue(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.invoke()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.translate(t);
        }
    }

    private static String secondStageName(int p0, long p1) {
        CallSiteLinkage cached = CallSiteCache.cache.get(13);
        if (cached == null) {
            try {
                cached = CallSiteCache.cacheValue(13, CallSiteCache.site(lookupBootstrapMethod(), MethodHandles.lookup(), "",
                        MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.cacheValue(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.invoke()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.translate(t);
        }
    }

    private static String fifthStageName(int p0, long p1) {
        CallSiteLinkage cached = CallSiteCache.cache.get(14);
        if (cached == null) {
            try {
                cached = CallSiteCache.cacheValue(14, CallSiteCache.site(lookupBootstrapMethod(), MethodHandles.lookup(), "",
                        MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.cacheValue(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.invoke()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.translate(t);
        }
    }

    private static String firstStageName(int p0, long p1) {
        CallSiteLinkage cached = CallSiteCache.cache.get(15);
        if (cached == null) {
            try {
                cached = CallSiteCache.cacheValue(15, CallSiteCache.site(lookupBootstrapMethod(), MethodHandles.lookup(), "",
                        MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.cacheValue(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.invoke()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.translate(t);
        }
    }

    private static String fallbackCommand(int p0, long p1) {
        CallSiteLinkage cached = CallSiteCache.cache.get(16);
        if (cached == null) {
            try {
                cached = CallSiteCache.cacheValue(16, CallSiteCache.site(lookupBootstrapMethod(), MethodHandles.lookup(), "",
                        MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.cacheValue(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.invoke()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.translate(t);
        }
    }

    private static String fallbackDescription(int p0, long p1) {
        CallSiteLinkage cached = CallSiteCache.cache.get(17);
        if (cached == null) {
            try {
                cached = CallSiteCache.cacheValue(17, CallSiteCache.site(lookupBootstrapMethod(), MethodHandles.lookup(), "",
                        MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.cacheValue(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.invoke()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.translate(t);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteLinkage> cache = new AtomicReferenceArray<>(18);

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite) result).getTarget().type().equals(args[2])) {
                    return result;
                }
                throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2])
                            .invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError translate(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError translated = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                translated = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                translated = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                translated = new NoSuchFieldError(e.getMessage());
            }
            translated.initCause(e.getCause() == null ? e : e.getCause());
            return translated;
        }

        static <T extends Throwable> RuntimeException translate(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static CallSiteLinkage cacheValue(int slot, Object result, LinkageError error) {
            cache.compareAndSet(slot, null, new CallSiteLinkage(result, error));
            return cache.get(slot);
        }
    }

    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object invoke() {
            if (error != null) {
                throw error;
            }
            return value;
        }
    }
}
