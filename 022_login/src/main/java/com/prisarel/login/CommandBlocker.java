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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class CommandBlocker implements EventRegistrar6 {

    private static int cancelFlagOne;
    private static int cancelFlagZero;
    private static int prefixChar;
    private final Set<String> commandNames;
    private static long cipherKeyB;
    private static int slashChar;
    private static int aliasIndexTwo;
    private static long splitKeyB;
    private static int nameCharFour;
    private static int splitIndex;
    private static int nameCharOne;
    private static int aliasArraySize;
    private static int nameIndexTwo;
    private static int aliasCharFive;
    private static int nameArraySize;
    private static int cacheSize;
    private static String[] decryptedCache;
    private static long cipherSeed;
    private static int cancelOnMatch;
    private static long splitKeyA;
    private static int aliasCharFour;
    private static int aliasCharThree;
    private static int nameIndexZero;
    private static int splitCharIndex;
    private static int cipherOffset;
    private static int aliasCharOne = (51904512 >>> 243 | 51904512 << -243) & ~0;
    private static int encryptedSize;
    private static int cancelOnPlayerMatch;
    private static int aliasIndexZero;
    private static int aliasIndexOne;
    private static int commandIndex;
    private static long cipherKeyC;
    private static int defaultBlocked;
    private static String[] encryptedStrings;
    private static long cipherKeyD;
    private static int emptyArgsIndex;
    private static int nameCharThree;
    private static int aliasSplitSize;
    private final Set<String> slashCommandNames;
    private static int emptyIndexTwo;
    private static int aliasCharTwo = -1946157055 >>> 154 | -1946157055 << -154;
    private static long cipherKeyA;
    private static int cipherIndex;
    private static int nameIndexOne;
    private static int splitArraySize;
    private static int aliasIndexThree;
    private static int nameCharTwo;

    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent event) {
        if (event instanceof Cancellable) {
            String command = event.getCommand();
            if (isBlocked(command)) {
                event.setCancelled(cancelOnMatch != 0);
            }
        }
    }

    @Override
    public void accept(Object target) {
        Listener2.super.accept(target);
        LoginBootstrap2 loginBootstrap = (LoginBootstrap2) target;
        if (ClassLookup.isClassAvailable(decryptSite0(cipherIndex, cipherKeyA ^ cipherKeyB), new String[splitArraySize])) {
            loginBootstrap.registerListener(new CommandSendListener(this.slashCommandNames), new ChannelPayload[emptyArgsIndex]);
        }
        if (ClassLookup.isClassAvailable(decryptSite1(cipherOffset, cipherKeyC ^ cipherKeyD), new String[aliasSplitSize])) {
            loginBootstrap.registerListener(new StringCipherA(this.slashCommandNames), new ChannelPayload[emptyIndexTwo]);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap.
    private static String a(int index, long keyMaterial) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixed = keyMaterial ^ 0x38L ^ 0x3008de3ce6e663e5L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 18, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixed >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (mixed << (k * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    public CommandBlocker(LoginBootstrap2 loginBootstrap) {
        String commandLabel = loginBootstrap.getLabel().toLowerCase(Locale.ENGLISH);
        String delayValue = loginBootstrap.getStrategy().getDelay().getValue().toLowerCase(Locale.ENGLISH);
        String alias1 = commandLabel + (char) aliasCharOne;
        String alias2 = commandLabel + delayValue + (char) aliasCharTwo;
        String alias3 = commandLabel + (char) aliasCharThree + commandLabel + (char) aliasCharFour;
        String alias4 = commandLabel + (char) aliasCharFive + commandLabel + delayValue + (char) cancelFlagZero;
        String[] aliasSources = new String[aliasArraySize];
        aliasSources[aliasIndexZero] = alias1;
        aliasSources[aliasIndexOne] = alias2;
        aliasSources[aliasIndexTwo] = alias3;
        aliasSources[aliasIndexThree] = alias4;
        this.slashCommandNames = StringSets.toSet(aliasSources);
        String[] blockedCommands = new String[nameArraySize];
        blockedCommands[nameIndexZero] = (char) nameCharOne + alias1;
        blockedCommands[cancelFlagOne] = (char) nameCharTwo + alias2;
        blockedCommands[nameIndexOne] = (char) nameCharThree + alias3;
        blockedCommands[nameIndexTwo] = (char) nameCharFour + alias4;
        this.commandNames = StringSets.toSet(blockedCommands);
    }

    private static void initStrings() {
        try {
            cipherSeed = -8114532521945584923L;
            long cs = cipherSeed ^ 0x3008de3ce6e663e5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cs >>> 56);
            for (int m = 1; m < 8; m++) {
                keyBytes[m] = (byte) (cs << (m * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int j = 0; j < i; j++) {
                switch (j) {
                    case 0: {
                        CommandBlocker.encryptedStrings[0] = StringDecoder7.B("", (byte) 29, 66);
                        CommandBlocker.encryptedStrings[1] = StringDecoder7.A("", (byte) 29, 65);
                        CommandBlocker.encryptedStrings[2] = StringDecoder7.B("", (byte) 29, 66);
                        break;
                    }
                    case 1: {
                        CommandBlocker.encryptedStrings[0] = StringDecoder7.A("", (byte) 29, 65);
                        CommandBlocker.encryptedStrings[1] = StringDecoder7.D("", (byte) 29, 68);
                        CommandBlocker.encryptedStrings[2] = StringDecoder7.C("", (byte) 29, 67);
                        break;
                    }
                    case 2: {
                        CommandBlocker.encryptedStrings[0] = StringDecoder7.A("", (byte) 29, 65);
                        break;
                    }
                    case 4: {
                        CommandBlocker.encryptedStrings[0] = StringDecoder7.A("", (byte) 29, 65);
                    }
                }
            }
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandBlocker.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 29, 68), CommandBlocker.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 29, 69) + name + StringDecoder7.B("", (byte) 29, 66) + type.toString(), e);
        }
    }

    private boolean isBlocked(String command) {
        if (!command.isEmpty()) {
            if (command.charAt(splitIndex) != slashChar) {
                command = (char) prefixChar + command;
            }
            String[] parts = command.split(decryptSite2(splitCharIndex, splitKeyA ^ splitKeyB));
            if (parts.length > 0) {
                String name = parts[commandIndex].toLowerCase(Locale.ENGLISH);
                return this.commandNames.contains(name);
            }
        }
        return defaultBlocked != 0;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        String command = event.getMessage();
        if (isBlocked(command)) {
            event.setCancelled(cancelOnPlayerMatch != 0);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        aliasCharThree = (29696 >>> 41 | 29696 << ~41 + 1) & ~0;
        aliasCharFour = Integer.reverse(-973078528);
        aliasCharFive = Integer.reverse(1543503872);
        cancelFlagZero = (6336 >>> 102 | 6336 << ~102 + 1) & ~0;
        aliasArraySize = Integer.reverse(536870912);
        aliasIndexZero = (0 >>> 100 | 0 << -100) & ~0;
        aliasIndexOne = 536870912 >>> 61 | 536870912 << ~61 + 1;
        aliasIndexTwo = 131072 >>> 144 | 131072 << ~144 + 1;
        aliasIndexThree = Integer.reverse(-1073741824);
        nameArraySize = 64 >>> 164 | 64 << ~164 + 1;
        nameIndexZero = Integer.reverse(0);
        nameCharOne = (12320768 >>> 146 | 12320768 << ~146 + 1) & ~0;
        cancelFlagOne = Integer.reverse(Integer.MIN_VALUE);
        nameCharTwo = 376 >>> 227 | 376 << -227;
        nameIndexOne = Integer.reverse(1073741824);
        nameCharThree = Integer.reverse(-201326592);
        nameIndexTwo = Integer.reverse(-1073741824);
        nameCharFour = (-536870907 >>> 253 | -536870907 << -253) & ~0;
        cipherIndex = 0 >>> 151 | 0 << -151;
        cipherKeyA = Long.reverse(-6389436961856764175L);
        cipherKeyB = Long.reverse(2017612633061982208L);
        splitArraySize = Integer.reverse(0);
        emptyArgsIndex = (0 >>> 108 | 0 << ~108 + 1) & ~0;
        cipherOffset = (64 >>> 102 | 64 << -102) & ~0;
        cipherKeyC = Long.reverse(-6389436961856764175L);
        cipherKeyD = Long.reverse(2017612633061982208L);
        aliasSplitSize = 0 >>> 190 | 0 << ~190 + 1;
        emptyIndexTwo = Integer.reverse(0);
        cancelOnPlayerMatch = Integer.reverse(0);
        cancelOnMatch = Integer.reverse(0);
        splitIndex = (0 >>> 123 | 0 << -123) & ~0;
        slashChar = 376 >>> 227 | 376 << ~227 + 1;
        prefixChar = Integer.reverse(-201326592);
        splitCharIndex = Integer.reverse(1073741824);
        splitKeyA = Long.reverse(-6389436961856764175L);
        splitKeyB = Long.reverse(2017612633061982208L);
        commandIndex = Integer.reverse(0);
        defaultBlocked = Integer.reverse(0);
        cacheSize = Integer.reverse(-1073741824);
        encryptedSize = Integer.reverse(-1073741824);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initStrings();
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CommandBlocker.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String decryptSite0(int index, long keyMaterial) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyMaterial);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decryptSite1(int index, long keyMaterial) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyMaterial);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decryptSite2(int index, long keyMaterial) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyMaterial);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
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

        static CallSiteLinkage keep(int index, Object value, LinkageError failure) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, failure));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... bootstrapArgs) {
            try {
                Object callSite = bootstrap.invokeWithArguments(bootstrapArgs);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(bootstrapArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... bootstrapArgs) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) bootstrapArgs[2]).invoke(bootstrap.invokeWithArguments(bootstrapArgs));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
