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

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import net.kyori.adventure.text.Component;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ChatCommandListener implements PacketListener, PacketListener2 {

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherKeySeed;
    final LoginContext context;
    private static final int targetOffset;
    private static final int sourceOffset;
    private static final int maxQueuedMessages;
    private static final int argIndex;
    private static final int minSplitParts;
    private static final int splitStart;
    private static final int cancelOnDenied;
    private static final int commandPrefix;
    private static final int cancelOnSendFail;
    private static final int messageLogCap;
    private static final int wordIndex;
    private static final int markReEncode;
    private static final long keyBits;
    private static final int extraPrefixParts;
    private static final int minCommandLength;
    private static final int decryptedCapacity;
    private static final int cancelOnMissingPlayer;
    private static final long keyMask;
    private static final int cancelOnSend;
    private static final int zeroIndex;
    private static final int encryptedCapacity;

    @Override
    public void onChatReceive(PacketReceiveEvent event) {
        Object bukkitPlayer = event.getPlayer();
        if (bukkitPlayer == null) {
            return;
        }

        AuthRequest request = context.plugin.getRequests().getRequest(bukkitPlayer);
        AuthenticatedSession session = context.plugin.getSessionManager().getSession(request);
        if (session == null) {
            event.setCancelled(cancelOnMissingPlayer != 0);
            return;
        }

        WrapperPlayClientChatMessage wrapper = new WrapperPlayClientChatMessage(event);
        String message = wrapper.getMessage().trim();
        if (message.isEmpty()) {
            return;
        }

        if (message.charAt(zeroIndex) == commandPrefix) {
            String filtered = context.plugin.getMessageFilter().filterMessage(request, message);
            if (filtered == null) {
                event.setCancelled(cancelOnSendFail != 0);
                return;
            }

            wrapper.setMessage(filtered);
            event.markForReEncode(markReEncode != 0);
            if (message.length() < minCommandLength) {
                return;
            }

            String[] tokens = message.substring(splitStart).split(linkDecrypt(messageLogCap, keyBits ^ keyMask));
            if (tokens.length < minSplitParts) {
                return;
            }

            AuthMode authMode = context.plugin.getAuthModes().getMode(tokens[wordIndex].toLowerCase(Locale.ENGLISH));
            if (authMode != null) {
                String[] args = new String[tokens.length - extraPrefixParts];
                if (args.length > 0) {
                    System.arraycopy(tokens, sourceOffset, args, targetOffset, args.length);
                }
                authMode.execute(request, session, tokens[argIndex], args);
            }
        } else if (context.plugin.getMessageFilter().isBlocked(request, message)) {
            event.setCancelled(cancelOnDenied != 0);
        }
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (!Argon2Settings.settings.isEnabled()) {
            return;
        }

        Object bukkitPlayer = event.getPlayer();
        if (bukkitPlayer == null) {
            return;
        }

        AuthRequest request = context.plugin.getRequests().getRequest(bukkitPlayer);
        AuthenticatedSession session = context.plugin.getSessionManager().getSession(request);
        if (session == null) {
            return;
        }

        if (session.getSessionOwner().hasPermission(ChatPermissions.BYPASS)) {
            return;
        }

        WrapperPlayServerChatMessage wrapper = new WrapperPlayServerChatMessage(event);
        ChatMessage message = wrapper.getMessage();
        if (message.getType() == ChatTypes.GAME_INFO) {
            return;
        }

        Component component = message.getChatContent();
        List<Component> components = session.computeAttribute(ChatMessageCache.CHAT_LOG, key -> new ArrayList<>());
        if (components.size() < maxQueuedMessages) {
            components.add(component);
        }
        event.setCancelled(cancelOnSend != 0);
    }

    static {
        cancelOnMissingPlayer = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex = Integer.reverse(0);
        commandPrefix = 188 >>> 162 | 188 << -162;
        cancelOnSendFail = 8 >>> 131 | 8 << -131;
        markReEncode = Integer.reverse(Integer.MIN_VALUE);
        minCommandLength = Integer.reverse(1073741824);
        splitStart = Integer.reverse(Integer.MIN_VALUE);
        messageLogCap = Integer.reverse(0);
        keyBits = Long.reverse(-8666781817326805943L);
        keyMask = Long.reverse(6773413839565225984L);
        minSplitParts = Integer.reverse(Integer.MIN_VALUE);
        wordIndex = 0 >>> 33 | 0 << -33;
        extraPrefixParts = Integer.reverse(Integer.MIN_VALUE);
        sourceOffset = 16 >>> 196 | 16 << -196;
        targetOffset = Integer.reverse(0);
        argIndex = 0 >>> 133 | 0 << -133;
        cancelOnDenied = 4 >>> 226 | 4 << -226;
        maxQueuedMessages = 122880 >>> 237 | 122880 << -237;
        cancelOnSend = 67108864 >>> 218 | 67108864 << -218;
        decryptedCapacity = Integer.reverse(Integer.MIN_VALUE);
        encryptedCapacity = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedCapacity];
        encryptedStrings = new String[encryptedCapacity];
        initEncryptedStrings();
    }

    @SneakyThrows
    private static void initEncryptedStrings() {
        cipherKeySeed = -7909492987008737823L;
        long key = cipherKeySeed ^ 0x3c46156b42de6237L;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
        }
        cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

        int count = 1;
        for (int step = 0; step < count; step++) {
            switch (step) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 121, 67);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 121, 68);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 121, 67);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 121, 68);
                    break;
                default:
                    break;
            }
        }
    }

    // The name is looked up reflectively by bootstrapStatic.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptKey = key ^ 122L ^ 0x3c46156b42de6237L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 54, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (decryptKey << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8
            );
        }
        return decryptedStrings[index];
    }

    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType expectedType) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatCommandListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 112, 69), ChatCommandListener.class.getClassLoader())).asType(expectedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 112, 70) + name + StringDecoder7.F("", (byte) 112, 70) + expectedType.toString(), e);
        }
    }

    private static String linkDecrypt(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChatCommandListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily linked values (or their linkage errors), one per cell.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<>(2);
        }

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                    return made;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
