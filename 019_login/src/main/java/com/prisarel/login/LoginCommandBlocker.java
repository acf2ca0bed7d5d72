package com.prisarel.login;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class LoginCommandBlocker implements EventRegistrar {

    private static int separatorE = 1660944384 >>> 216 | 1660944384 << -216, separatorF = Integer
            .reverse(1543503872);

    private static int separatorG = Integer.reverse(-973078528);

    private static int separatorA = Integer.reverse(-973078528), separatorB = Integer.reverse(1543503872);

    private final String playerName;

    private final Set<String> commandKeys;

    private final Set<String> blockedCommands;

    private static int separatorC = (198 >>> 97 | 198 << ~97 + 1) & ~0;

    private static int separatorD = 1577058304 >>> 89 | 1577058304 << ~89 + 1;

    private static long decryptKey;

    private static int ruleIndexA = Integer.reverse(0), siteKeyA = (0 >>> 119 | 0 << ~119 + 1) & ~0, siteArgCount = Integer
            .reverse(0);

    private static long siteSeedA = Long.reverse(-7868560809387078619L), siteSeedB = Long
            .reverse(5044031582654955520L);

    private static int siteKeyB = Integer.reverse(Integer.MIN_VALUE), ruleIndexB = Integer.reverse(0), argCountA = (0
            >>> -11 | 0 << ~-11 + 1) & ~0;

    private static long siteSeedC = Long.reverse(-7868560809387078619L), siteSeedD = Long
            .reverse(5044031582654955520L);

    private static int decryptedCacheSize = 49152 >>> 14 | 49152 << -14;

    private static int encryptedStringCount = 49152 >>> 174 | 49152 << -174;

    private static String[] encryptedStrings = new String[encryptedStringCount];

    private static String[] decryptedCache = new String[decryptedCacheSize];

    private static int allowFlagB = Integer.reverse(0);

    private static int allowFlagA = Integer.reverse(Integer.MIN_VALUE);

    private static int cancelPlayerCommand = 0 >>> 86 | 0 << -86, cancelServerCommand = (0 >>> 20 | 0 << ~20 + 1)
            & ~0;

    private static int cancelEmptyCommand = 0 >>> 158 | 0 << -158;

    private static int firstCharIndex = Integer.reverse(0), slashChar = Integer.reverse(-201326592),
            prefixChar = 1504 >>> 5 | 1504 << -5;

    private static int splitKeyA = Integer.reverse(1073741824);

    private static long splitSeedA = Long.reverse(-7868560809387078619L), splitSeedB = Long
            .reverse(5044031582654955520L);

    private static int firstTokenIndex = (0 >>> 62 | 0 << ~62 + 1) & ~0;

    // Loads the encrypted string table once all fields are set.
    static {
        decryptStrings();
    }

    public LoginCommandBlocker(PluginBootstrap plugin) {
        this.playerName = plugin.getName().toLowerCase(Locale.ENGLISH);

        Set<String> commandKeys = new HashSet<>();
        commandKeys.add(this.playerName + (char) separatorA);
        commandKeys.add(this.playerName + (char) separatorB + this.playerName + (char) separatorC);

        for (CommandType cmdType : CommandType.values()) {
            String commandName = cmdType.getLabel().toLowerCase(Locale.ENGLISH);
            commandKeys.add(this.playerName + commandName + (char) separatorE);
            commandKeys.add(
                    this.playerName + (char) separatorF + this.playerName + commandName + (char) separatorG);
        }

        this.commandKeys = ImmutableSets.copyOf(commandKeys);
        this.blockedCommands = ImmutableSets.copyOf(commandKeys.stream().map(s -> (char) separatorD + s).collect(Collectors.toSet()));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        if (this.isBlockedCommand(event.getMessage())) {
            event.setCancelled(cancelPlayerCommand != 0);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent event) {
        if (event instanceof Cancellable && this.isBlockedCommand(event.getCommand())) {
            event.setCancelled(cancelServerCommand != 0);
        }
    }

    @Override
    public void accept(Object registrar) {
        EventRegistrar.super.accept(registrar);
        PluginBootstrap plugin = (PluginBootstrap) registrar;

        if (ClassLookupHelper.isClassPresent(commandSendLookup(siteKeyA, siteSeedA ^ siteSeedB), new String[siteArgCount])) {
            plugin.register(new CommandSendListener(this.playerName, this.commandKeys), new ResultCallback[ruleIndexA]);
        }

        if (ClassLookupHelper.isClassPresent(tabCompleteLookup(siteKeyB, siteSeedC ^ siteSeedD), new String[argCountA])) {
            plugin.register(new TabCompleteFilter(this.playerName, this.blockedCommands), new ResultCallback[ruleIndexB]);
        }
    }

    private boolean isBlockedCommand(String message) {
        if (message.isEmpty()) {
            return cancelEmptyCommand != 0;
        }

        if (message.charAt(firstCharIndex) != slashChar) {
            message = (char) prefixChar + message;
        }

        String[] messageParts = message.split(splitSequence(splitKeyA, splitSeedA ^ splitSeedB));
        return messageParts.length > 0 && this.blockedCommands.contains(messageParts[firstTokenIndex].toLowerCase(Locale.ENGLISH))
                ? (allowFlagA & 1) != 0
                : (allowFlagB & 1) != 0;
    }

    private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String callName, java.lang.invoke.MethodType type) {
        try {

            java.lang.Class bsmClass = LoginCommandBlocker.class;
            java.lang.invoke.MethodHandle bootStrapMethod = lookup.findStatic(bsmClass, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 17, 66), bsmClass.getClassLoader()));
            java.lang.invoke.MethodHandle callSiteMethodHandler = bootStrapMethod.asType(type);
            return new java.lang.invoke.MutableCallSite(callSiteMethodHandler);

        } catch (java.lang.Exception exception) {
            throw new java.lang.RuntimeException(StringDecoder7.B("", (byte) 17, 66) + callName + StringDecoder7.E("", (byte) 17, 69) + type.toString(), exception);
        }

    }

    private static void decryptStrings() {
        try {
            long ivKey;

            decryptKey = -6615163912952040631L;
            ivKey = decryptKey ^ 0xf82896a1f39d8763L;

            Cipher cipher;
            SecretKey secretKey;

            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (ivKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (ivKey << i * 8 >>> 56);
            }

            secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            int loopCount;
            int loopVar;

            loopCount = 1;

            for (loopVar = 0; loopVar < loopCount; loopVar++) {
                switch (loopVar) {
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 56, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 56, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 56, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 56, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 56, 70);
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 56, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 56, 68);
                        break;
                }
            }

            return;

        } catch (java.lang.Throwable ex) {
            throw rethrow(ex);
        }
    }

    // Looked up by name from bootstrap; decrypts and caches the string at the given index.
    private static String a(int loopIndex, long ivKey) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        ivKey ^= 0x62L;
        ivKey = ivKey ^ 0xf82896a1f39d8763L;

        if (decryptedCache[loopIndex] == null) {
            javax.crypto.Cipher cipher1;
            javax.crypto.SecretKeyFactory secretKeyFactory;

            try {
                cipher1 = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (java.lang.Exception ex) {
                throw new java.lang.RuntimeException(StringDecoder7.B("", (byte) 105, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (ivKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (ivKey << i * 8 >>> 56);
            }

            // Generate secret key
            javax.crypto.SecretKey secretKey1 = secretKeyFactory
                    .generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes));
            cipher1.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey1, new javax.crypto.spec.IvParameterSpec(new byte[8]));

            decryptedCache[loopIndex] = new String(cipher1.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[loopIndex])),
                    StandardCharsets.UTF_8);
        }

        return decryptedCache[loopIndex];
    }

    private static <T extends Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static java.lang.String commandSendLookup(int siteKey, long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (java.lang.LinkageError link) {
                cache = CallSiteCache.keep(0, null, link);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (java.lang.Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommandBlocker.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException failure) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (java.lang.LinkageError link) {
                cache = CallSiteCache.keep(1, null, link);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] types = new java.lang.Class<?>[] { MethodHandles.Lookup.class, java.lang.String.class , java.lang.invoke.MethodType.class };
        return MethodType.methodType(java.lang.Object.class, types);
    }

    private static java.lang.invoke.MethodType callSiteType() {
        java.lang.Class<?>[] types = new java.lang.Class<?>[] { int.class, long.class };
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, types);
    }

    private static java.lang.String tabCompleteLookup(int siteKey, long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (java.lang.LinkageError link) {
                cache = CallSiteCache.keep(2, null, link);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (java.lang.Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static java.lang.String splitSequence(int siteKey, long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (java.lang.LinkageError link) {
                cache = CallSiteCache.keep(3, null, link);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (java.lang.Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static final class CallSiteCache {

        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(4);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object candidate = bootstrap.invokeWithArguments(args);
                if (!(candidate instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) candidate).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return candidate;
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(java.lang.ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof java.lang.IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof java.lang.NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof java.lang.NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> java.lang.RuntimeException pass(java.lang.Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
