package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.protocol.chat.ChatTypes;
import com.prisarel.login.lib.packetevents.api.protocol.chat.message.ChatMessage;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientChatMessage;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerChatMessage;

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
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.kyori.adventure.text.Component;

public class ChatFilterListener implements PacketReceiveListener, PacketListener2 {

    static private int cancelUnknownPlayerSend;
    static private int cancelSend;
    static private int encryptedCacheSize;
    static private String[] encryptedStrings;
    static private long keySeed;
    static private int decryptedCacheSize;
    static private String[] decryptedStrings;
    static private long splitSeed;
    static private int argSkip;
    static private int minLength;
    static private int commandPrefix;
    static private int commandCharIndex;
    static private int splitFlags;
    static private int commandIndex;
    static private int minArgCount;
    static private int maxQueued;
    static private int argStart;
    static private int targetArgIndex;
    static private int substringStart;
    static private int argDestStart;
    static private int cancelOnNullPlayer;
    static private int reEncodeFlag;
    static private int cancelOnDenied;
    static private int cancelOnNoSession;
    static private int cancelOnSuggest;
    static {
        cancelOnNullPlayer = (1 >>> 96 | 1 << ~96 + 1) & -1;
        cancelOnNoSession = Integer.reverse(-2147483648);
        commandCharIndex = 0 >>> 50 | 0 << -50 & -1;
        commandPrefix = 376 >>> 163 | 376 << -163 & -1;
        cancelOnDenied = 8388608 >>> 151 | 8388608 << ~151 + 1;
        reEncodeFlag = 32 >>> 101 | 32 << ~101 + 1;
        minLength = Integer.reverse(1073741824);
        substringStart = 65536 >>> 112 | 65536 << -112 & -1;
        splitFlags = 0 >>> 57 | 0 << ~57 + 1 & -1;
        splitSeed = Long.reverse(5342121179842872684L);
        minArgCount = Integer.reverse(-2147483648);
        commandIndex = 0 >>> 11 | 0 << ~11 + 1 & -1;
        argSkip = Integer.reverse(-2147483648);
        argStart = 268435456 >>> 60 | 268435456 << ~60 + 1 & -1;
        argDestStart = Integer.reverse(0);
        targetArgIndex = Integer.reverse(0);
        cancelOnSuggest = Integer.reverse(-2147483648);
        cancelUnknownPlayerSend = Integer.reverse(-2147483648);
        maxQueued = Integer.reverse(-268435456);
        cancelSend = Integer.reverse(-2147483648);
        decryptedCacheSize = Integer.reverse(-2147483648);
        encryptedCacheSize = 67108864 >>> 186 | 67108864 << -186 & -1;
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        initStrings();
    }
    final LoginContext host;

    private static void initStrings() {
        try {
            keySeed = 3936152547229746225L;
            long key = keySeed ^ 0x14299ac453edb8eeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (key << pos * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int caseCount = 1;
            for (int caseIndex = 0; caseIndex < caseCount; caseIndex++) {
                switch (caseIndex) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 13, 66);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 13, 66);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 13, 69);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 13, 68);
                    break;
                }
            }
        } catch (Throwable exception) {
            throw rethrow(exception);
        }
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object player = event.getPlayer();
        if (player == null) {
            event.setCancelled(cancelOnNullPlayer != 0);
            return;
        }
        LoginPlayer loginPlayer = host.plugin.getPlayerAdapter().adapt(player);
        AuthSession session = host.plugin.getSessionManager().getSession(loginPlayer);
        if (session == null) {
            event.setCancelled(cancelOnNoSession != 0);
            return;
        }
        WrapperPlayClientChatMessage message = new WrapperPlayClientChatMessage(event);
        String text;
        if ((text = message.getMessage().trim()).isEmpty()) return;
        if (text.charAt(commandCharIndex) == commandPrefix) {
            // commands are filtered first and may then be handed to a registered command
            String replacement = host.plugin.getChatFilter().filterCommand(loginPlayer, text);
            if (replacement == null) {
                event.setCancelled(cancelOnDenied != 0);
                return;
            }
            message.setMessage(replacement);
            event.markForReEncode(reEncodeFlag != 0);
            if (text.length() < minLength) return;
            String[] parts = text.substring(substringStart).split(decryptStringSite(splitFlags, splitSeed));
            if (parts.length < minArgCount) return;
            AliasEntry aliasEntry = host.plugin.getCommandRegistry().getCommand(parts[commandIndex].toLowerCase(Locale.ENGLISH));
            if (aliasEntry != null) {
                String[] args = new String[parts.length - argSkip];
                if (args.length > 0) {
                    System.arraycopy(parts, argStart, args, argDestStart, args.length);
                }
                aliasEntry.execute(loginPlayer, session, parts[targetArgIndex], args);
            }
        } else if (host.plugin.getChatFilter().isBlocked(loginPlayer, text)) {
            event.setCancelled(cancelOnSuggest != 0);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                lookup
                    .findStatic(ChatFilterListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 118, 66), ChatFilterListener.class.getClassLoader())
                    ).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 118, 65) + name + StringDecoder7.E("", (byte) 118, 69) + type.toString(), exception);
        }
    }

    // looked up by name from the bootstrap method
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 99L ^ 0x14299ac453edb8eeL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 64, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (key << pos * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (!Settings.QUEUE_CHAT.asBoolean()) return;
        Object player = event.getPlayer();
        if (player == null) {
            event.setCancelled(cancelUnknownPlayerSend != 0);
            return;
        }
        LoginPlayer loginPlayer = host.plugin.getPlayerAdapter().adapt(player);
        AuthSession session = host.plugin.getSessionManager().getSession(loginPlayer);
        if (session == null) return;
        if (session.getPlayer().hasState(LoginResult.AUTHENTICATED)) {
            return;
        }
        ChatMessage message = new WrapperPlayServerChatMessage(event).getMessage();
        if (message.getType() == ChatTypes.GAME_INFO) return;
        // keep the message on the session instead of sending it now
        Component chatContent = message.getChatContent();
        List list = session.computeAttribute(MessageKey.QUEUED_MESSAGES, k -> new ArrayList<>());
        if (list.size() < maxQueued) {
            list.add(chatContent);
        }
        event.setCancelled(cancelSend != 0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptStringSite(int p0, long p1) {
        ChatFilterListener.CallSiteCache linked = ChatFilterListener.CallSiteCache.cells.get(0);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        ChatFilterListener.CallSiteCache linked = ChatFilterListener.CallSiteCache.cells.get(1);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChatFilterListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType((Class<?>)Object.class, parameters);
    }

    private static MethodType decryptStringType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType((Class<?>)String.class, parameters);
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                    bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError)thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }

    @Generated
    ChatFilterListener(LoginContext host) {
        this.host = host;
    }
}
