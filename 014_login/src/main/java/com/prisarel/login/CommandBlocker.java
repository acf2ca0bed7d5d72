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

public class CommandBlocker implements CompletionListener {
    private static int variantIndexOne;
    private static long keySeed;
    private static int blockedIndexOne;
    private static int cancelPlayerCommands;
    private static int blockedIndexTwo;
    private final Set<String> blockedCommands;
    private static int firstCheckArgCount;
    private static int prependedPrefixChar;
    private static int prefixCharOne;
    private static long splitKey;
    private static int prefixCharFour;
    private static int firstSiteIndexMask;
    private static long firstSiteKey;
    private static int variantIndexZero;
    private static int prefixCharTwo;
    private static String[] decryptedCache;
    private static int variantIndexTwo;
    private static int secondCheckArgCount;
    private static String[] encryptedStrings;
    private static int cacheSize;
    private static int splitCode;
    private final Set<String> variantSet;
    private static int stringsSize;
    private static int cancelServerCommands;
    private static int firstListenerArgCount;
    private static int suffixCharOne = (50688 >>> 9 | 50688 << ~9 + 1) & ~0;
    private static int secondSiteIndex;
    private static long secondSiteKeyMask;
    private static int variantIndexThree;
    private static int commandPrefixChar;
    private static int firstSiteIndex;
    private static int suffixCharFour;
    private static int separatorCharOne;
    private static int emptyFlag;
    private static int variantCount;
    private static int secondListenerArgCount;
    private static int prefixCharThree;
    private static int suffixCharThree;
    private static int zeroIndex;
    private static long secondSiteKey;
    private static int blockedIndexThree;
    private static int separatorCharTwo;
    private static int blockedCount;
    private static int suffixCharTwo = Integer.reverse(-973078528);
    private static int blockedIndexZero;
    private static int commandIndex;

    static {
        separatorCharOne = Integer.reverse(1543503872);
        suffixCharThree = Integer.reverse(-973078528);
        separatorCharTwo = (1900544 >>> 79 | 1900544 << ~79 + 1) & ~0;
        suffixCharFour = Integer.reverse(-973078528);
        variantCount = (262144 >>> 16 | 262144 << -16) & ~0;
        variantIndexZero = 0 >>> 139 | 0 << ~139 + 1;
        variantIndexOne = 536870912 >>> 29 | 536870912 << ~29 + 1;
        variantIndexTwo = Integer.reverse(1073741824);
        variantIndexThree = Integer.reverse(-1073741824);
        blockedCount = Integer.reverse(536870912);
        blockedIndexZero = 0 >>> 176 | 0 << ~176 + 1;
        prefixCharOne = Integer.reverse(-201326592);
        blockedIndexOne = Integer.reverse(Integer.MIN_VALUE);
        prefixCharTwo = 385024 >>> 141 | 385024 << -141;
        blockedIndexTwo = Integer.reverse(1073741824);
        prefixCharThree = Integer.reverse(-201326592);
        blockedIndexThree = Integer.reverse(-1073741824);
        prefixCharFour = Integer.reverse(-201326592);
        firstSiteIndex = (0 >>> 236 | 0 << -236) & ~0;
        firstSiteIndexMask = Integer.reverse(-1);
        firstSiteKey = Long.reverse(522667747712374722L);
        firstCheckArgCount = 0 >>> 157 | 0 << -157;
        firstListenerArgCount = 0 >>> 97 | 0 << -97;
        secondSiteIndex = Integer.reverse(Integer.MIN_VALUE);
        secondSiteKey = Long.reverse(8449003091884447682L);
        secondSiteKeyMask = Long.reverse(8214565720323784704L);
        secondCheckArgCount = Integer.reverse(0);
        secondListenerArgCount = Integer.reverse(0);
        cancelPlayerCommands = 0 >>> 111 | 0 << ~111 + 1;
        cancelServerCommands = 0 >>> 123 | 0 << ~123 + 1;
        zeroIndex = Integer.reverse(0);
        commandPrefixChar = (96256 >>> 11 | 96256 << ~11 + 1) & ~0;
        prependedPrefixChar = Integer.reverse(-201326592);
        splitCode = 131072 >>> 112 | 131072 << -112;
        splitKey = Long.reverse(522667747712374722L);
        commandIndex = (0 >>> 34 | 0 << -34) & ~0;
        emptyFlag = Integer.reverse(0);
        cacheSize = Integer.reverse(-1073741824);
        stringsSize = Integer.reverse(-1073741824);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringsSize];
        loadStrings();
    }

    @Override
    public void onLoad(Object obj) {
        CompletionListener.super.onLoad(obj);
        LoginBootstrap loginBootstrap = (LoginBootstrap) obj;
        if (ReflectionHelper2.hasClass(callSite0(firstSiteIndex & firstSiteIndexMask, firstSiteKey), new String[firstCheckArgCount])) {
            loginBootstrap.sendMessage(new ChatMessage(variantSet),
                    new HostAware[firstListenerArgCount]);
        }
        if (ReflectionHelper2.hasClass(callSite1(secondSiteIndex, secondSiteKey ^ secondSiteKeyMask), new String[secondCheckArgCount])) {
            loginBootstrap.sendMessage(new TabCompleteFilter(variantSet),
                    new HostAware[secondListenerArgCount]);
        }
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadStrings() {
        try {
            keySeed = 4893389385154101934L;
            long key = keySeed ^ 0xca997a8befd3a6d5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stageCount = 1;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 15, 70);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 15, 65);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 15, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 15, 66);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 15, 66);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 15, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 15, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 15, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public CommandBlocker(LoginBootstrap loginBootstrap) {
        String version = loginBootstrap.getVersion().toLowerCase(Locale.ENGLISH);
        String fieldName = loginBootstrap.getPlatform().getDescription().getName().toLowerCase(Locale.ENGLISH);
        String fieldKey = version + (char) suffixCharOne;
        String simpleField = version + fieldName + (char) suffixCharTwo;
        String plainVanilla = version + (char) separatorCharOne + version + (char) suffixCharThree;
        String namespacedVanilla = version + (char) separatorCharTwo + version + fieldName + (char) suffixCharFour;
        String[] variants = new String[variantCount];
        variants[variantIndexZero] = fieldKey;
        variants[variantIndexOne] = simpleField;
        variants[variantIndexTwo] = plainVanilla;
        variants[variantIndexThree] = namespacedVanilla;
        variantSet = WrappedSet.of(variants);
        String[] prefixed = new String[blockedCount];
        prefixed[blockedIndexZero] = (char) prefixCharOne + fieldKey;
        prefixed[blockedIndexOne] = (char) prefixCharTwo + simpleField;
        prefixed[blockedIndexTwo] = (char) prefixCharThree + plainVanilla;
        prefixed[CommandBlocker.blockedIndexThree] = (char) prefixCharFour + namespacedVanilla;
        blockedCommands = WrappedSet.of(prefixed);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerCommand(PlayerCommandPreprocessEvent playerCommandPreprocessEvent) {
        if (isBlockedCommand(playerCommandPreprocessEvent.getMessage())) {
            playerCommandPreprocessEvent.setCancelled(cancelPlayerCommands != 0);
        }
    }

    private boolean isBlockedCommand(String str) {
        if (!str.isEmpty()) {
            if (str.charAt(zeroIndex) != commandPrefixChar) {
                str = (char) prependedPrefixChar + str;
            }
            String[] tokens = str.split(callSite2(splitCode, splitKey));
            if (tokens.length > 0) {
                String baseName = tokens[commandIndex].toLowerCase(Locale.ENGLISH);
                return blockedCommands.contains(baseName);
            }
        }
        return emptyFlag != 0;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent serverCommandEvent) {
        if (serverCommandEvent instanceof Cancellable && isBlockedCommand(serverCommandEvent.getCommand())) {
            serverCommandEvent.setCancelled(cancelServerCommands != 0);
        }
    }

    // Decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue = key ^ 0x4eL ^ 0xca997a8befd3a6d5L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 120, 69));
            }
            byte[] buffer = new byte[8];
            buffer[0] = (byte) (int) (keyValue >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                buffer[shift] = (byte) (int) (keyValue << shift * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandBlocker.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 72, 66), CommandBlocker.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 72, 67) + str
                    + StringDecoder7.A("", (byte) 72, 65)
                    + methodType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callSite0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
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
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CommandBlocker.class, "", bootstrapType()),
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

    private static String callSite1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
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

    private static String callSite2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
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

    // Lazily links and caches the call sites and handles used above.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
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

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(exception.getMessage());
            }
            linkage.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
