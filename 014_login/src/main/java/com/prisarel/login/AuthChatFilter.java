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

import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

public class AuthChatFilter implements BungeeListener {

    private static final int loginCommandEnd = Integer.reverse(-973078528);
    private static final int registerCommandEnd = Integer.rotateRight(1610612748, 221);
    private static final int accountSeparator = Integer.rotateRight(1946157056, 249);
    private static final int accountCommandEnd = Integer.reverse(-973078528);
    private static final int sessionSeparator = Integer.reverse(1543503872);
    private static final int sessionCommandEnd = Integer.rotateRight(51904512, 211);
    private static final int commandCount = Integer.reverse(536870912);
    private static final int loginSlot = Integer.rotateRight(0, 78);
    private static final int registerSlot = Integer.reverse(Integer.MIN_VALUE);
    private static final int accountSlot = Integer.rotateRight(4096, 43);
    private static final int sessionSlot = Integer.reverse(-1073741824);
    private static final int blockedCount = Integer.rotateRight(16777216, 214);
    private static final int blockedLoginSlot = Integer.rotateRight(0, 169);
    private static final int loginPrefix = Integer.rotateRight(770048, 78);
    private static final int blockedRegisterSlot = Integer.reverse(Integer.MIN_VALUE);
    private static final int registerPrefix = Integer.reverse(-201326592);
    private static final int blockedAccountSlot = Integer.rotateRight(1, 63);
    private static final int accountPrefix = Integer.rotateRight(-1140850688, 218);
    private static final int blockedSessionSlot = Integer.rotateRight(6, 129);
    private static final int sessionPrefix = Integer.rotateRight(394264576, 87);
    private static final int classNameIndex = Integer.rotateRight(0, 117);
    private static final long classNameKey = Long.reverse(4504861198451223569L);
    private static final long classNameMask = Long.reverse(-4179340454199820288L);
    private static final int emptyLength = Integer.rotateRight(0, 24);
    private static final int listenerCount = Integer.rotateRight(0, 98);
    private static final int cancelFlag = Integer.rotateRight(0, 47);
    private static final int firstCharIndex = Integer.reverse(0);
    private static final int commandPrefixChar = Integer.rotateRight(-1140850688, 26);
    private static final int separatorIndex = Integer.rotateRight(8, 99);
    private static final long separatorKey = Long.reverse(4504861198451223569L);
    private static final long separatorMask = Long.reverse(-4179340454199820288L);
    private static final int commandPartIndex = Integer.rotateRight(0, 115);
    private static final int unmatchedResult = Integer.rotateRight(0, 113);
    private static final int suggestionSeparatorIndex = Integer.rotateRight(4194304, 53);
    private static final long suggestionSeparatorKey = Long.reverse(4504861198451223569L);
    private static final long suggestionSeparatorMask = Long.reverse(-4179340454199820288L);
    private static final int suggestionPartIndex = Integer.reverse(0);
    private static final int suggestionFlag = Integer.rotateRight(0, 166);
    private static final int stringCacheSize = Integer.rotateRight(6144, 235);
    private static final int stringTableSize = Integer.reverse(-1073741824);
    private static long cipherKey;
    private static String[] decryptedCache = new String[stringCacheSize];
    private static String[] encryptedTable = new String[stringTableSize];

    static {
        initStrings();
    }

    private final Set<String> commandNames;
    private final Set<String> blockedNames;

    public AuthChatFilter(LoginBootstrap2 core) {
        String namespace = core.getName().toLowerCase(Locale.ENGLISH);
        String serverType = core.getSettings().getValues().getServerType().toLowerCase(Locale.ENGLISH);

        String loginCommand = namespace + (char) loginCommandEnd;
        String registerCommand = namespace + serverType + (char) registerCommandEnd;
        String accountCommand = namespace + (char) accountSeparator + namespace + (char) accountCommandEnd;
        String sessionCommand = namespace + (char) sessionSeparator + namespace + serverType + (char) sessionCommandEnd;

        String[] commands = new String[commandCount];
        commands[loginSlot] = loginCommand;
        commands[registerSlot] = registerCommand;
        commands[accountSlot] = accountCommand;
        commands[sessionSlot] = sessionCommand;
        commandNames = WrappedSet.of(commands);

        String[] blocked = new String[blockedCount];
        blocked[blockedLoginSlot] = (char) loginPrefix + loginCommand;
        blocked[blockedRegisterSlot] = (char) registerPrefix + registerCommand;
        blocked[blockedAccountSlot] = (char) accountPrefix + accountCommand;
        blocked[blockedSessionSlot] = (char) sessionPrefix + sessionCommand;
        blockedNames = WrappedSet.of(blocked);
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(
                    AuthChatFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 22, 69), AuthChatFilter.class.getClassLoader())
            );
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 22, 70) + name + StringDecoder7.D("", (byte) 22, 68) + type.toString(), e);
        }
    }

    @Override
    public void sendSuggestions(Object proxyServer) {
        BungeeListener.super.sendSuggestions(proxyServer);

        // only register the name filter when the looked-up class is present
        if (ReflectionHelper2.hasClass(decryptSiteOne(classNameIndex, classNameKey ^ classNameMask), new String[emptyLength])) {
            ((LoginBootstrap2) proxyServer).registerFilter(new NameFilterPacket(commandNames), new ChannelListener[listenerCount]);
        }
    }

    private boolean isBlockedCommand(String command) {
        if (!command.isEmpty() && command.charAt(firstCharIndex) == commandPrefixChar) {
            String[] split = command.split(decryptSiteTwo(separatorIndex, separatorKey ^ separatorMask));
            if (split.length > 0) {
                return blockedNames.contains(split[commandPartIndex].toLowerCase(Locale.ENGLISH));
            }
        }
        return unmatchedResult != 0;
    }

    // resolved reflectively under the name "a" by createCallSite
    private static String a(final int stringIndex, final long longKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = (longKey ^ 0x63L ^ 0x0F5EF80E412D5B3EL);
        if (decryptedCache[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 122, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache[stringIndex];
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onTabComplete(TabCompleteEvent event) {
        if (event.isCancelled()) {
            return;
        }

        event.getSuggestions().removeIf(suggestion -> {
            String[] split = suggestion.split(decryptSiteThree(suggestionSeparatorIndex, suggestionSeparatorKey ^ suggestionSeparatorMask));
            if (split.length > 0) {
                return blockedNames.contains(split[suggestionPartIndex].toLowerCase(Locale.ENGLISH));
            }
            return suggestionFlag != 0;
        });
    }

    @EventHandler(priority = 127)
    public void onChat(ChatEvent event) {
        if (isBlockedCommand(event.getMessage())) {
            event.setCancelled(cancelFlag != 0);
        }
    }

    private static void initStrings() {
        try {
            cipherKey = -8632270092574514820L;
            final long key = cipherKey ^ 0xF5EF80E412D5B3EL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stringCount = 1;
            for (int i = 0; i < stringCount; ++i) {
                switch (i) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedTable[1] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedTable[2] = StringDecoder7.F("", (byte) 32, 70);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedTable[1] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedTable[2] = StringDecoder7.A("", (byte) 32, 65);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.C("", (byte) 32, 67);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 32, 68);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<AuthChatFilter.CallSiteLinkage> cells =
                new AtomicReferenceArray<AuthChatFilter.CallSiteLinkage>(4);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static AuthChatFilter.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new AuthChatFilter.CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);

                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {

                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles
                        .identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        AuthChatFilter.CallSiteLinkage linked = AuthChatFilter.CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = AuthChatFilter.CallSiteLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(AuthChatFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = AuthChatFilter.CallSiteLinkage.keep(1, null, AuthChatFilter.CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = AuthChatFilter.CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] {
                Integer.TYPE,
                Long.TYPE
        });
    }

    private static String decryptSiteOne(int stringIndex, long longKey) {
        AuthChatFilter.CallSiteLinkage linked = AuthChatFilter.CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = AuthChatFilter.CallSiteLinkage.keep(0, AuthChatFilter.CallSiteLinkage.site(AuthChatFilter.bootstrapHandle(), MethodHandles.lookup(), "", AuthChatFilter.decryptType()), null);
            } catch (LinkageError failure) {
                linked = AuthChatFilter.CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, longKey);
        } catch (Throwable t) {
            throw AuthChatFilter.CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSiteTwo(int stringIndex, long longKey) {
        AuthChatFilter.CallSiteLinkage linked = AuthChatFilter.CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = AuthChatFilter.CallSiteLinkage.keep(2, AuthChatFilter.CallSiteLinkage.site(AuthChatFilter.bootstrapHandle(), MethodHandles.lookup(), "", AuthChatFilter.decryptType()), null);
            } catch (LinkageError failure) {
                linked = AuthChatFilter.CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, longKey);
        } catch (Throwable t) {
            throw AuthChatFilter.CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSiteThree(int stringIndex, long longKey) {
        AuthChatFilter.CallSiteLinkage linked = AuthChatFilter.CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = AuthChatFilter.CallSiteLinkage.keep(3, AuthChatFilter.CallSiteLinkage.site(AuthChatFilter.bootstrapHandle(), MethodHandles.lookup(), "", AuthChatFilter.decryptType()), null);
            } catch (LinkageError failure) {
                linked = AuthChatFilter.CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, longKey);
        } catch (Throwable t) {
            throw AuthChatFilter.CallSiteLinkage.pass(t);
        }
    }
}
