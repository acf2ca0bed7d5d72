package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.player.PlayerChatEvent;
import com.velocitypowered.api.event.player.PlayerSettingsChangedEvent;
import com.velocitypowered.api.event.player.TabCompleteEvent;
import com.velocitypowered.api.proxy.Player;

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

public class AuthEventListener implements VelocityRegistrar {

    private static long cipherKey;
    private static String[] decodedStrings;
    private static int resultNone;
    private static long timeout2;
    private static String[] decodedStrings2;
    private static int maskC;
    private static int shiftB;
    private static int resultBlocked;
    private static int defaultAsync;
    private static int decryptedCache;
    private static int keyPartOne;
    private static long encodedStrings;
    private static long keyB;
    private static int shiftA;
    private static long maskD;
    private static int keyC;
    private static int asyncBit;
    private static int defaultUnique;
    private static int keyH;
    private static long maskB;
    private static int keyI;
    private static int keyA;

    private final nLoginVelocity Services;
    private final PluginContext aliases;

    public AuthEventListener(final nLoginVelocity services, final PluginContext aliases) {
        this.Services = services;
        this.aliases = aliases;
    }

    static {
        AuthEventListener.encodedStrings = Long.reverse(8705666767303080783L);
        AuthEventListener.resultBlocked = (0 >>> 197 | 0 << ~197 + 1) & ~0;
        AuthEventListener.decryptedCache = (0 >>> 166 | 0 << ~166 + 1) & ~0;
        AuthEventListener.defaultUnique = (24870912 >>> 47 | 24870912 << -47) & ~0;
        AuthEventListener.keyPartOne = (-1207959529 >>> 59 | -1207959529 << -59) & ~0;
        AuthEventListener.defaultAsync = Integer.reverse(Integer.MIN_VALUE);
        AuthEventListener.timeout2 = Long.reverse(-1814741962234397873L);
        AuthEventListener.maskB = Long.reverse(-7061644215716937728L);
        AuthEventListener.keyA = (4 >>> 194 | 4 << -194) & ~0;
        AuthEventListener.asyncBit = 0 >>> 87 | 0 << ~87 + 1;
        AuthEventListener.maskC = Integer.reverse(1073741824);
        AuthEventListener.maskD = Long.reverse(-1814741962234397873L);
        AuthEventListener.keyB = Long.reverse(-7061644215716937728L);
        AuthEventListener.resultNone = Integer.reverse(0);
        AuthEventListener.shiftA = 0 >>> 61 | 0 << ~61 + 1;
        AuthEventListener.keyC = 48128 >>> 138 | 48128 << -138;
        AuthEventListener.shiftB = 0 >>> 186 | 0 << ~186 + 1;
        AuthEventListener.keyH = 393216 >>> 177 | 393216 << -177;
        AuthEventListener.keyI = Integer.reverse(-1073741824);
        decodedStrings = new String[AuthEventListener.keyH];
        decodedStrings2 = new String[AuthEventListener.keyI];
        final int n = 1;
        try {
            cipherKey = -945860945715066009L;
            final long n2 = cipherKey ^ 0x70BDC4B2E575AE1EL;
            final Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte) (n2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (n2 << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            for (int j = 0; j < n; ++j) {
                switch (j) {
                    case 0: {
                        decodedStrings2[0] = StringDecoder7.D("", (byte) 112, 68);
                        decodedStrings2[1] = StringDecoder7.F("", (byte) 112, 70);
                        decodedStrings2[2] = StringDecoder7.E("", (byte) 112, 69);
                        break;
                    }
                    case 1: {
                        decodedStrings2[0] = StringDecoder7.B("", (byte) 112, 66);
                        decodedStrings2[1] = StringDecoder7.C("", (byte) 112, 67);
                        decodedStrings2[2] = StringDecoder7.B("", (byte) 112, 66);
                        break;
                    }
                    case 2: {
                        decodedStrings2[0] = StringDecoder7.F("", (byte) 112, 70);
                        break;
                    }
                    case 4: {
                        decodedStrings2[0] = StringDecoder7.F("", (byte) 112, 70);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Subscribe
    public void handleCommand(CommandExecuteEvent event) {
        if (!event.getResult().isAllowed()) {
            return;
        }

        CommandSource sourcePlayer = event.getCommandSource();
        if (!(sourcePlayer instanceof Player)) {
            return;
        }

        String command = event.getCommand().trim();
        if (command.isEmpty()) {
            return;
        }

        String message = this.decryptPrefix(AuthEventListener.decryptedCache, AuthEventListener.encodedStrings) + command;
        Player player = (Player) sourcePlayer;
        Player2 player2 = this.Services.getRegistry().lookup(player);

        if (this.aliases.getAccountRecord().findEntry(player2, message) != null) {
            return;
        }

        // newer clients with the state set are forwarded to the server instead of denied
        BootstrapFlagsInfo state = this.aliases.getStorageProvider().getState(player2);
        boolean updated = player.getProtocolVersion().getProtocol() >= AuthEventListener.defaultUnique && (state.hasValue(MessageKey.ALLOW_FORWARD) || state.hasFlag(MessageKey.FORCE_FORWARD));
        if (updated) {
            event.setResult(CommandExecuteEvent.CommandResult.forwardToServer());
            return;
        }
        event.setResult(CommandExecuteEvent.CommandResult.denied());
    }

    @Subscribe(order = PostOrder.FIRST)
    public void handleChat(final PlayerChatEvent event) {
        final String chatMessage = event.getMessage().trim();
        if (chatMessage.isEmpty()) {
            return;
        }
        final Player player = event.getPlayer();
        final Player2 player2 = this.Services.getRegistry().lookup(player);

        if (!this.aliases.getAccountRecord().matches(player2, chatMessage)) {
            return;
        }

        // newer clients with the state set keep their message, others are denied
        final BootstrapFlagsInfo state = this.aliases.getStorageProvider().getState(player2);
        final boolean updated = player.getProtocolVersion().getProtocol() >= AuthEventListener.keyPartOne && (state.hasValue(MessageKey.ALLOW_FORWARD) || state.hasFlag(MessageKey.FORCE_FORWARD));
        if (updated) {
            return;
        }
        event.setResult(PlayerChatEvent.ChatResult.denied());
    }

    private boolean isAllowedCommand(final String command) {
        if (!command.trim().isEmpty()) {
            final String[] split = command.split(this.decryptSeparator(AuthEventListener.defaultAsync, AuthEventListener.timeout2 ^ AuthEventListener.maskB));
            if (split.length > AuthEventListener.keyA) {
                return split[AuthEventListener.asyncBit].toLowerCase(Locale.ENGLISH).equals(this.decryptCommandName(AuthEventListener.maskC, AuthEventListener.maskD ^ AuthEventListener.keyB));
            }
        }
        return AuthEventListener.resultBlocked != 0;
    }

    @Subscribe(order = PostOrder.LAST)
    public void handleCommandLast(final CommandExecuteEvent event) {
        if (event.getResult().isAllowed() || !this.isAllowedCommand(event.getCommand())) {
            return;
        }
        event.setResult(CommandExecuteEvent.CommandResult.allowed());
    }

    @Subscribe
    public void handleTabComplete(final TabCompleteEvent e) {
        final Player2 player2 = this.Services.getRegistry().lookup(e.getPlayer());
        if (this.aliases.getStorageProvider().isExempt(player2)) {
            return;
        }
        String partialMessage = e.getPartialMessage();
        if(partialMessage.isEmpty()) {
            return;
        }
        List<String> suggestions = e.getSuggestions();
        if(suggestions.isEmpty()) {
            return;
        }
        suggestions.removeIf(suggestion -> {
            if(suggestion.isEmpty()) {
                return AuthEventListener.resultNone != 0;
            }
            if (suggestion.charAt(AuthEventListener.shiftA) != AuthEventListener.keyC) {
                return AuthEventListener.shiftB != 0;
            }
            return this.aliases.getSessionStore().hasSession(suggestion);
        });
    }

    @Subscribe
    public void handleSettingsChanged(PlayerSettingsChangedEvent event) {
        SavedLocation savedLocation = SavedLocation.fromTag(event.getPlayerSettings().getLocale().toLanguageTag());
        if(savedLocation != null) {
            Player2 player2 = this.Services.getRegistry().lookup(event.getPlayer());
            this.aliases.getStorageProvider().getState(player2).setValue(MessageKey.LOCALE, savedLocation);
        }
    }

    // looked up by name from the bootstrap; decrypts and caches the string at the given index
    private static String a(final int n, final long i) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long n2 = i ^ 0x79L ^ 0x70BDC4B2E575AE1EL;
        if (AuthEventListener.decodedStrings[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 118, 68));
            }
            final byte[] array = new byte[8];
            array[0] = (byte) (n2 >>> 56);
            for (int j = 1; j < 8; ++j) {
                array[j] = (byte) (n2 << j * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            AuthEventListener.decodedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(AuthEventListener.decodedStrings2[n])), StandardCharsets.UTF_8);
        }
        return AuthEventListener.decodedStrings[n];
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        try {
            final MethodHandle staticGetter = lookup.findStatic(AuthEventListener.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 105, 68), AuthEventListener.class.getClassLoader()));
            return new MutableCallSite(staticGetter.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 105, 69) + s + StringDecoder7.A("", (byte) 105, 65) + type.toString(), ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptPrefix(final int p0, final long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(0, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLink linked = CallSiteLink.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(AuthEventListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static String decryptSeparator(final int p0, final long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(2, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String decryptCommandName(final int p0, final long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(3, CallSiteLink.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static final class CallSiteLink
    {
        static final AtomicReferenceArray<CallSiteLink> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteLink(final Object value, final LinkageError ex) {
            this.value = value;
            this.error = ex;
        }
        
        static CallSiteLink keep(final int n, final Object o, final LinkageError ex) {
            CallSiteLink.cells.compareAndSet(n, null, new CallSiteLink(o, ex));
            return CallSiteLink.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object link(final MethodHandle o, final Object... array) {
            try {
                final Object invokeWithArguments = o.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        static Object constant(final MethodHandle obj, final Object... array) {
            try {
                if (obj.type().parameterCount() < 2 || obj.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(obj.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                e = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(ex.getMessage());
            }
            e.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return e;
        }
        
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteLink>(4);
        }
    }
}
