package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.UserConnection;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.ServerKickEvent;
import net.md_5.bungee.api.event.SettingsChangedEvent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.event.EventHandler;

public class LoginChatFilter implements PluginEventRegistrar {
    private static long separatorSeed;
    private static int noMatch;
    private static int decodedSlots;
    private static int kickReasonSlot;
    private static int removeNonCommand;
    private static int encodedSlots;
    private static int suggestionPrefix;
    private static long kickReasonMask;
    private static long cipherSeed;
    private static int commandNameSlot;
    private static int chatPrefixIndex = Integer.reverse(0);
    private static int minimumParts;
    private static int commandPartIndex;
    private static int cancelKick;
    private static long commandNameSeed;
    private static int messagePrefixIndex;
    private static int chatPrefix = 94 >>> 65 | 94 << ~65 + 1;
    private static int removeEmpty;
    private static int messagePrefix;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static long separatorMask;
    private static int cancelLoginMessage;
    private static int separatorSlot;
    private static int cancelMatchedCommand;
    private final CacheEventBridge CacheEventBridge;
    private static long commandNameMask;
    private static long kickReasonSeed;
    private static int suggestionPrefixIndex;
    private final nLoginBungee nLoginBungee;
    private static int cancelRejectedCommand = Integer.reverse(Integer.MIN_VALUE);

    // Constants and the encrypted string table are set up once at class load.
    static {
        cancelLoginMessage = (8192 >>> 13 | 8192 << ~13 + 1) & ~0;
        kickReasonSlot = (0 >>> 250 | 0 << ~250 + 1) & ~0;
        kickReasonSeed = Long.reverse(-3741845823345583125L);
        kickReasonMask = Long.reverse(1873497444986126336L);
        cancelKick = Integer.reverse(Integer.MIN_VALUE);
        cancelMatchedCommand = Integer.reverse(0);
        messagePrefixIndex = Integer.reverse(0);
        messagePrefix = Integer.reverse(-201326592);
        separatorSlot = Integer.reverse(Integer.MIN_VALUE);
        separatorSeed = Long.reverse(-3741845823345583125L);
        separatorMask = Long.reverse(1873497444986126336L);
        minimumParts = 4194304 >>> 150 | 4194304 << ~150 + 1;
        commandPartIndex = Integer.reverse(0);
        commandNameSlot = Integer.reverse(1073741824);
        commandNameSeed = Long.reverse(-3741845823345583125L);
        commandNameMask = Long.reverse(1873497444986126336L);
        noMatch = (0 >>> 101 | 0 << ~101 + 1) & ~0;
        removeEmpty = 0 >>> 252 | 0 << -252;
        suggestionPrefixIndex = 0 >>> 1 | 0 << -1;
        suggestionPrefix = (12320768 >>> 114 | 12320768 << -114) & ~0;
        removeNonCommand = Integer.reverse(0);
        decodedSlots = Integer.reverse(-1073741824);
        encodedSlots = Integer.reverse(-1073741824);
        decodedStrings = new String[decodedSlots];
        encodedStrings = new String[encodedSlots];
        loadStrings();
    }

    public LoginChatFilter(nLoginBungee nLoginBungee, CacheEventBridge CacheEventBridge) {
        this.nLoginBungee = nLoginBungee;
        this.CacheEventBridge = CacheEventBridge;
    }

    // True when the message is a command with arguments whose lower-cased name matches the decoded command name.
    private boolean matchesCommand(String message) {
        if (!message.isEmpty() && message.charAt(messagePrefixIndex) == messagePrefix) {
            String[] parts = message.split(separatorSite(separatorSlot, separatorSeed ^ separatorMask));
            if (parts.length > minimumParts) {
                return parts[commandPartIndex].toLowerCase(Locale.ENGLISH)
                        .equals(commandNameSite(commandNameSlot, commandNameSeed ^ commandNameMask));
            }
        }
        return noMatch != 0;
    }

    @EventHandler
    public void onServerKick(ServerKickEvent serverKickEvent) {
        if (serverKickEvent.isCancelled()) {
            return;
        }
        String legacyText = BaseComponent.toLegacyText(serverKickEvent.getKickReasonComponent());
        if (legacyText.equalsIgnoreCase(kickReasonSite(kickReasonSlot, kickReasonSeed ^ kickReasonMask))) {
            serverKickEvent.setCancelled(cancelKick != 0);
        }
    }

    @EventHandler
    public void onSettingsChanged(SettingsChangedEvent settingsChangedEvent) {
        ProxiedPlayer player = settingsChangedEvent.getPlayer();
        if (player instanceof UserConnection) {
            AuthState authState = AuthState.fromLocale(((UserConnection) player).getSettings().getLocale());
            if (authState != null) {
                Player2 profile = this.nLoginBungee.getPlayerLookup().resolve(player);
                SessionManager session = this.CacheEventBridge.getStorageProvider().resolve(profile);
                if (session != null) {
                    session.setValue(SessionKey.LOCALE, authState);
                }
            }
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginChatFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 112, 69), LoginChatFilter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 112, 69) + name + StringDecoder7.B("", (byte) 112, 66)
                    + type.toString(), e);
        }
    }

    @EventHandler(priority = -64)
    public void onChat(ChatEvent chatEvent) {
        if (chatEvent.isCancelled())
            return;
        Connection sender = chatEvent.getSender();
        if (!(sender instanceof ProxiedPlayer))
            return;
        String trim = chatEvent.getMessage().trim();
        if (trim.isEmpty())
            return;
        ProxiedPlayer proxiedPlayer = (ProxiedPlayer) sender;
        if (trim.charAt(chatPrefixIndex) != chatPrefix) {
            if (!this.CacheEventBridge.getAccountRecord().isLoginMessage(this.nLoginBungee.getPlayerLookup().resolve(proxiedPlayer), trim))
                return;
            chatEvent.setCancelled(cancelLoginMessage != 0);
            return;
        }
        String rewriteCommand = this.CacheEventBridge.getAccountRecord().rewriteCommand(this.nLoginBungee.getPlayerLookup().resolve(proxiedPlayer), trim);
        if (rewriteCommand == null) {
            chatEvent.setCancelled(cancelRejectedCommand != 0);
            return;
        }
        if (!trim.equals(rewriteCommand))
            chatEvent.setMessage(rewriteCommand);
    }

    @EventHandler(priority = 127)
    public void onChatCancelled(ChatEvent chatEvent) {
        if (chatEvent.isCancelled() && matchesCommand(chatEvent.getMessage())) {
            chatEvent.setCancelled(cancelMatchedCommand != 0);
        }
    }

    @EventHandler(priority = -64)
    public void onTabComplete(TabCompleteEvent tabCompleteEvent) {
        if (tabCompleteEvent.isCancelled())
            return;
        Connection sender = tabCompleteEvent.getSender();
        if (!(sender instanceof ProxiedPlayer))
            return;
        if (this.CacheEventBridge.getStorageProvider().require(this.nLoginBungee.getPlayerLookup().resolve(sender)))
            return;
        if (tabCompleteEvent.getCursor().isEmpty())
            return;
        List<String> suggestions = tabCompleteEvent.getSuggestions();
        if (suggestions.isEmpty())
            return;
        suggestions.removeIf(str -> {
            if (str.isEmpty())
                return removeEmpty != 0;
            if (str.charAt(suggestionPrefixIndex) != suggestionPrefix) {
                return removeNonCommand != 0;
            }
            return this.CacheEventBridge.getSessionStore().matchesSuggestion(str);
        });
    }

    private static void loadStrings() {
        try {
            cipherSeed = -2893372552844785613L;
            long key = cipherSeed ^ 0x561e54c2ba5ab0f6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (key << shift * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 90, 69);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 90, 65);
                        encodedStrings[2] = StringDecoder7.E("",
                                (byte) 90, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 90, 69);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 90, 70);
                        encodedStrings[2] = StringDecoder7.C("",
                                (byte) 90, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 90, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 90, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Linked by name through the call-site bootstrap; decrypts and caches one string slot.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x58L ^ 0x561e54c2ba5ab0f6L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 32, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (key << shift * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String separatorSite(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginChatFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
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

    private static String commandNameSite(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String kickReasonSite(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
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

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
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
