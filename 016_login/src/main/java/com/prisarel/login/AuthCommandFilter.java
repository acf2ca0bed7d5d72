package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.command.PlayerAvailableCommandsEvent;
import com.velocitypowered.api.event.player.TabCompleteEvent;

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

public class AuthCommandFilter implements VelocityListenerRegistrar {
    private static int plainSuffix = 99 >>> 128 | 99 << ~128 + 1;
    private static int taggedSuffix;
    private static int namespaceSeparator;
    private static int namespacedSuffix;
    private static int taggedNamespaceSeparator;
    private static int taggedNamespacedSuffix;
    private static int plainSlash;
    private static int taggedSlash;
    private static int namespacedSlash;
    private static int taggedNamespacedSlash;
    private static int commandSeparatorId;
    private static long stringKey;
    private static int indexCommandName;
    private static int emptyCommandAllowed;
    private static int emptyAllowed;
    private static int suggestionSeparatorId;
    private static long stringKey2;
    private static int indexSuggestionName;
    private static int emptyResult;
    private static int decryptedCount;
    private static int encryptedCount;
    private static java.lang.String[] encryptedStrings;
    private static java.lang.String[] decryptedStrings;
    private static long keySeed;
    private final Set<String> blockedNodes;
    private final Set<String> blockedNames;
    static {
        taggedSuffix = Integer.reverse(-973078528);
        namespaceSeparator = Integer.reverse(1543503872);
        namespacedSuffix = Integer.reverse(-973078528);
        taggedNamespaceSeparator = Integer.reverse(1543503872);
        taggedNamespacedSuffix = 50688 >>> 233 | 50688 << -233;
        plainSlash = 188 >>> 130 | 188 << ~130 + 1;
        taggedSlash = Integer.reverse(-201326592);
        namespacedSlash = (197132288 >>> 86 | 197132288 << -86) & ~0;
        taggedNamespacedSlash = (394264576 >>> 215 | 394264576 << ~215 + 1) & ~0;
        commandSeparatorId = (0 >>> 163 | 0 << ~163 + 1) & ~0;
        stringKey = Long.reverse(-4693309711636725569L);
        indexCommandName = 0 >>> 10 | 0 << -10;
        emptyCommandAllowed = Integer.reverse(0);
        emptyAllowed = Integer.reverse(0);
        suggestionSeparatorId = (4096 >>> 76 | 4096 << ~76 + 1) & ~0;
        stringKey2 = Long.reverse(-4693309711636725569L);
        indexSuggestionName = Integer.reverse(0);
        emptyResult = (0 >>> 26 | 0 << ~26 + 1) & ~0;
        decryptedCount = Integer.reverse(1073741824);
        encryptedCount = 16777216 >>> 247 | 16777216 << -247;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    public AuthCommandFilter(final VelocityLoginBootstrap velocity) {
        final String version = velocity.getVersion().toLowerCase(Locale.ENGLISH);
        final String lowerCase = velocity.getMessages().getCurrent().getCommandTag().toLowerCase(Locale.ENGLISH);
        final String s2 = version + (char) plainSuffix;
        final String s3 = version + lowerCase + (char) AuthCommandFilter.taggedSuffix;
        final String s4 = version + (char) AuthCommandFilter.namespaceSeparator + version + (char) AuthCommandFilter.namespacedSuffix;
        final String s5 = version + (char) AuthCommandFilter.taggedNamespaceSeparator + version + lowerCase + (char) AuthCommandFilter.taggedNamespacedSuffix;
        this.blockedNodes = EmptyValues.asSet(new String[]{s2, s3, s4, s5});
        this.blockedNames = EmptyValues.asSet(new String[]{(char) AuthCommandFilter.plainSlash + s2, (char) AuthCommandFilter.taggedSlash + s3, (char) AuthCommandFilter.namespacedSlash + s4, (char) AuthCommandFilter.taggedNamespacedSlash + s5});
    }

    @Subscribe(order = PostOrder.EARLY)
    public void onTabComplete(final TabCompleteEvent event) {
        event.getSuggestions().removeIf(suggestion -> {
            if (suggestion.trim().isEmpty()) {
                return emptyAllowed != 0;
            } else {
                final String[] split = suggestion.split(decryptSite0(AuthCommandFilter.suggestionSeparatorId, AuthCommandFilter.stringKey2));
                if (split.length > 0) {
                    final String lowerCase = split[AuthCommandFilter.indexSuggestionName].toLowerCase(Locale.ENGLISH);
                    return this.blockedNames.contains(lowerCase);
                } else {
                    return emptyResult != 0;
                }
            }
        });
    }

    @Subscribe(order = PostOrder.EARLY)
    public void onAvailableCommands(final PlayerAvailableCommandsEvent rootNode) {
        rootNode.getRootNode().getChildren().removeIf(commandNode -> {
            final String lowerCase = commandNode.getName().toLowerCase(Locale.ENGLISH);
            return this.blockedNodes.contains(lowerCase);
        });
    }

    @Subscribe(order = PostOrder.LAST)
    public void onCommandExecute(CommandExecuteEvent event) {
        final String command = event.getCommand();
        if (this.isAllowedCommand(command)) {
            event.setResult(CommandExecuteEvent.CommandResult.allowed());
        }
    }

    private static void initStrings() {
        try {
            keySeed = -215890622261724316L;
            long l = keySeed ^ 0xf2791195057f9f2eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int cidx =
                    1;
            for (int i = 0; i < cidx; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] =
                                StringDecoder7.A("", (byte) 18, 65);
                        encryptedStrings[1] =
                                StringDecoder7.F("", (byte) 18, 70);
                        continue;
                    case 1:
                        encryptedStrings[0] =
                                StringDecoder7.B("", (byte) 18, 66);
                        encryptedStrings[1] =
                                StringDecoder7.E("", (byte) 18, 69);
                        continue;
                    case 2:
                        encryptedStrings[0] =
                                StringDecoder7.B("", (byte) 18, 66);
                        continue;
                    case 4:
                        encryptedStrings[0] =
                                StringDecoder7.C("", (byte) 18, 67);
                        continue;
                }
            }
        } catch (final Throwable t) {
            throw AuthCommandFilter.rethrow(t);
        }
    }

    // Decrypts a string table entry on first use; the call site bootstrap finds this method by the name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x19L ^ 0xf2791195057f9f2eL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 78, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private boolean isAllowedCommand(final String commandLine) {
        if (!commandLine.trim().isEmpty()) {
            final String[] split = commandLine.split(decryptSite1(AuthCommandFilter.commandSeparatorId, AuthCommandFilter.stringKey));
            if (split.length > 0) {
                final String lowerCase = split[indexCommandName].toLowerCase(Locale.ENGLISH);
                return this.blockedNames.contains(lowerCase);
            }
        }
        return AuthCommandFilter.emptyCommandAllowed != 0;
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthCommandFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 2, 68), AuthCommandFilter.class.getClassLoader())).asType(methodType));
        } catch (final Exception cause) {
            throw new RuntimeException(
                    StringDecoder7.D("", (byte) 2, 68) + s
                            + StringDecoder7.C("", (byte) 2, 67)
                            + methodType.toString(),
                    cause);
        }
    }

    private static MethodType bootstrapType() {
        final Class<?>[] array = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType decryptType() {
        final Class<?>[] array = {int.class, long.class};
        return MethodType.methodType(String.class, array);
    }

    // Resolves a decrypted string through a lazily linked call site.
    private static String decryptSite0(final int n, final long n2) {
        CallSiteCache callSiteCache = AuthCommandFilter.CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle decryptHandle() {
        CallSiteCache callSiteCache = AuthCommandFilter.CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AuthCommandFilter.class, "", bootstrapType()), null);
            } catch (final ReflectiveOperationException ex) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (final LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static String decryptSite1(final int n, final long n2) {
        CallSiteCache callSiteCache = AuthCommandFilter.CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<AuthCommandFilter.CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static AuthCommandFilter.CallSiteCache keep(final int n, final Object value, final LinkageError error) {
            AuthCommandFilter.CallSiteCache.cells.compareAndSet(n, null, new AuthCommandFilter.CallSiteCache(value,
                    error));
            return AuthCommandFilter.CallSiteCache.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(ex.getMessage());
            }
            incompatibleClassChangeError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            cells = new AtomicReferenceArray<>(3);
        }
    }
}
