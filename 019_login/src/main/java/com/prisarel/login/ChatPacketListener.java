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

import net.kyori.adventure.text.Component;

public class ChatPacketListener implements PacketListener, PacketEventHandler {

    // Integer constants are computed through bit rotations in the static initializer.
    private static int maxQueuedMessages;
    private static int argsOffset;
    private static int separatorIndex;
    private static int commandPrefix;
    private static int indexMask;
    private static int argsTargetStart;
    private static int cacheSize;
    private static int minCommandLength;
    private static int prefixLength;
    private static int labelIndex;
    private static int cancelRejectedCommand;
    private static int cancelWithoutSession = 2048 >>> 139 | 2048 << ~139 + 1;
    private static String[] encryptedStrings;
    private static int firstIndex = Integer.reverse(0);
    final LoginCore core;
    private static int stringCount;
    private static int cancelOutgoingChat;
    private static int reEncode;
    private static int minParts;
    private static long decryptionSeed;
    private static int commandIndex;
    private static int cancelBlockedChat;
    private static String[] decryptedStrings;
    private static long separatorKey;
    private static int argsSourceStart;

    static {
        commandPrefix = Integer.reverse(-201326592);
        cancelRejectedCommand = 16 >>> 100 | 16 << -100;
        reEncode = Integer.reverse(Integer.MIN_VALUE);
        minCommandLength = (262144 >>> 81 | 262144 << ~81 + 1) & ~0;
        prefixLength = Integer.reverse(Integer.MIN_VALUE);
        separatorIndex = (0 >>> 161 | 0 << -161) & ~0;
        indexMask = (-1 >>> 110 | -1 << ~110 + 1) & ~0;
        separatorKey = Long.reverse(7902463148109724215L);
        minParts = 16777216 >>> 88 | 16777216 << -88;
        commandIndex = (0 >>> 203 | 0 << -203) & ~0;
        argsOffset = Integer.reverse(Integer.MIN_VALUE);
        argsSourceStart = Integer.reverse(Integer.MIN_VALUE);
        argsTargetStart = Integer.reverse(0);
        labelIndex = 0 >>> 175 | 0 << ~175 + 1;
        cancelBlockedChat = Integer.reverse(Integer.MIN_VALUE);
        maxQueuedMessages = (491520 >>> 47 | 491520 << -47) & ~0;
        cancelOutgoingChat = 262144 >>> 114 | 262144 << ~114 + 1;
        cacheSize = 512 >>> 201 | 512 << -201;
        stringCount = 33554432 >>> 153 | 33554432 << ~153 + 1;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        loadEncryptedStrings();
    }

    ChatPacketListener(LoginCore core) {
        this.core = core;
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            MethodHandle mh = lookup.findStatic(ChatPacketListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 101, 70), ChatPacketListener.class.getClassLoader())).asType(methodType);
            return new MutableCallSite(mh);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 101, 70) + name + StringDecoder7.A("",
                    (byte) 101, 65) + methodType.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long stk) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long xor = (stk ^ 0x4aL ^ 0x7f1d4de925ca5510L);

        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 85, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (xor >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) (((long) xor << (i * 8)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object player = event.getPlayer();
        if (player == null) {
            return;
        }

        TargetServer remoteServer = core.platform.getPlayerAdapter().adapt(player);
        ActionContext context = core.platform.getSessionManager().getSession(remoteServer);
        if (context == null) {
            event.setCancelled(cancelWithoutSession != 0);
            return;
        }

        WrapperPlayClientChatMessage packetChat = new WrapperPlayClientChatMessage(event);
        String message = packetChat.getMessage().trim();
        if (message.isEmpty()) {
            return;
        }

        if (message.charAt(firstIndex) == commandPrefix) {
            String processed = core.platform.getChatFilter().filterCommand(remoteServer, message);
            if (processed == null) {
                event.setCancelled(cancelRejectedCommand != 0);
                return;
            }
            packetChat.setMessage(processed);
            event.markForReEncode(reEncode != 0);

            if (message.length() < minCommandLength) {
                return;
            }

            String[] parts = message.substring(prefixLength).split(linkDecryptString(separatorIndex & indexMask, separatorKey));
            if (parts.length < minParts) {
                return;
            }

            CommandHandler handler = core.platform.getCommandRegistry().getCommand(parts[commandIndex].toLowerCase(Locale.ENGLISH));
            if (handler != null) {
                String[] args = new String[parts.length - argsOffset];
                if (args.length > 0) {
                    System.arraycopy(parts, argsSourceStart, args, argsTargetStart, args.length);
                }
                handler.execute(remoteServer, context, parts[labelIndex], args);
            }
        } else if (core.platform.getChatFilter().isBlocked(remoteServer, message)) {
            event.setCancelled(cancelBlockedChat != 0);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            decryptionSeed = -1414256053695228420L;
            long seed = decryptionSeed ^ 0x7f1d4de925ca5510L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));

            for(int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
            }

            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;

            for(int i = 0; i < count; ++i) {
                switch(i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)53, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)53, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)53, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)53, 66);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (!ConfigOption.QUEUE_CHAT.asBoolean()) {
            return;
        }

        Object player = event.getPlayer();
        if (player == null) {
            return;
        }

        TargetServer remoteServer = core.platform.getPlayerAdapter().adapt(player);
        ActionContext context = core.platform.getSessionManager().getSession(remoteServer);
        if (context == null) {
            return;
        }

        if (context.getPermissions().has(BypassPermission.CHAT)) {
            return;
        }

        WrapperPlayServerChatMessage packetChat = new WrapperPlayServerChatMessage(event);
        ChatMessage message = packetChat.getMessage();
        if (message.getType() == ChatTypes.GAME_INFO) {
            return; // actionBar messages
        }
        Component component = message.getChatContent();

        List<Component> list = context.getOrCreate(QueueState.PENDING_MESSAGES, s -> new ArrayList<>());
        if (list.size() < maxQueuedMessages) {
            list.add(component);
        }

        event.setCancelled(cancelOutgoingChat != 0);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the string-decryption call site once, remembering either the site or the linkage error.
    private static String linkDecryptString(int index, long stk) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(decryptStringHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, stk);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodHandle decryptStringHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ChatPacketListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(cause));
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] argTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, argTypes);
    }

    private static MethodType decryptStringType() {
        Class<?>[] argTypes = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, argTypes);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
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
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError)thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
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
            }

            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
