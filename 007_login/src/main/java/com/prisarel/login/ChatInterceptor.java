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
import lombok.AllArgsConstructor;

import net.kyori.adventure.text.Component;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ChatInterceptor implements PacketListener2, ChatPacketListener {

    final PluginContext context;

    private static int cancelNoConnection = 1;
    private static int firstIndex = 0;
    private static int commandChar = 47;
    private static long desKeySeed;
    private static int cancelNullReply;
    private static int reEncodeFlag;
    private static int minLength;
    private static int prefixLength;
    private static int delimiterSeed;
    private static long delimiterKey;
    private static int minParts;
    private static int commandIndex;
    private static int trimCount;
    private static int argsOffset;
    private static int copyDestPos;
    private static int labelIndex;
    private static int cancelMatched;
    private static int listLimit;
    private static int sendCancelFlag;
    private static int cacheSize;
    private static int stringCount;
    private static String[] decryptCache;
    private static String[] encryptedStrings;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object user = event.getPlayer();
        if (user == null) {
            return;
        }

        AuthPlayer authPlayer = context.managers.getPlayerManager().getPlayer(user);
        ConnectionContext connection = context.managers.getConnectionManager().getConnection(authPlayer);
        if (connection == null) {
            event.setCancelled(cancelNoConnection != 0);
            return;
        }

        WrapperPlayClientChatMessage clientChatPacket = new WrapperPlayClientChatMessage(event);
        String rawMessage = clientChatPacket.getMessage().trim();
        if (rawMessage.isEmpty()) {
            return;
        }
        if (rawMessage.charAt(firstIndex) == commandChar) {
            String newMessage = context.managers.getChatManager().handleCommand(authPlayer, rawMessage);
            if (newMessage == null) {
                event.setCancelled(cancelNullReply != 0);
                return;
            }

            // update message on the packet
            clientChatPacket.setMessage(newMessage);
            // re-encode the modified packet
            event.markForReEncode(reEncodeFlag != 0);
            // a bare prefix carries no command to dispatch
            if (rawMessage.length() < minLength) {
                return;
            }

            // strip the prefix and split the command from its arguments
            String[] commandArgs = rawMessage.substring(prefixLength).split(resolveDecrypt(delimiterSeed, delimiterKey));
            // nothing left after the prefix
            if (commandArgs.length < minParts) {
                return;
            }

            CommandHandler2 handler = context.managers.getCommandManager().getCommand(commandArgs[commandIndex].toLowerCase(Locale.ENGLISH));
            if (handler == null) {
                return;
            }
            String[] args = new String[commandArgs.length - trimCount];
            if (args.length > 0) {
                System.arraycopy(commandArgs, argsOffset, args, copyDestPos, args.length);
            }
            handler.execute(authPlayer, connection, commandArgs[labelIndex], args);
        } else if (context.managers.getChatManager().shouldCancel(authPlayer, rawMessage)) {
            event.setCancelled(cancelMatched != 0);
        }
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (!PluginSettings.HOLD_CHAT.isEnabled()) {
            return;
        }
        Object user = event.getPlayer();
        if (user == null) {
            return;
        }

        AuthPlayer authPlayer = context.managers.getPlayerManager().getPlayer(user);
        ConnectionContext connection = context.managers.getConnectionManager().getConnection(authPlayer);
        if (connection == null) {
            return;
        }
        if (connection.getAuthStatus().is(AuthState.AUTHENTICATED)) {
            return;
        }

        WrapperPlayServerChatMessage serverChatPacket = new WrapperPlayServerChatMessage(event);
        ChatMessage message = serverChatPacket.getMessage();
        if (message.getType() == ChatTypes.GAME_INFO) {
            return;
        }

        Component adventureComponent = message.getChatContent();
        List<Component> list = connection.computeIfAbsent(SessionKey.PENDING_CHAT, s -> new ArrayList<>());
        if (list.size() < listLimit) {
            list.add(adventureComponent);
        }
        event.setCancelled(sendCancelFlag != 0);
    }

    static {
        cancelNullReply = 1;
        reEncodeFlag = 1;
        minLength = 2;
        prefixLength = 1;
        delimiterSeed = 0;
        delimiterKey = Long.reverse(4957257255619464168L);
        minParts = 1;
        commandIndex = 0;
        trimCount = 1;
        cancelNoConnection = 1;
        argsOffset = 1;
        copyDestPos = 0;
        labelIndex = 0;
        cancelMatched = 1;
        listLimit = 15;
        cacheSize = 1;
        stringCount = 1;
        sendCancelFlag = 1;
        decryptCache = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initStrings();
    }

    // links call sites to the string decryptor "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatInterceptor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 24, 70), ChatInterceptor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 24, 69) + name + StringDecoder7.C("", (byte) 24, 67) + type.toString(), e);
        }
    }

    private static String resolveDecrypt(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(resolveBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle resolveBootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(ChatInterceptor.class, "", bootstrapType());
                linked = Linkage.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object made = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(made);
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

    // looked up by name from the call-site bootstrap
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = l ^ 0x3e;
        long l3 = l2 ^ 0x88942867c1e91040L;
        if (decryptCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 25, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l3 >>> 56);

            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) (l3 << index * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }

        String string = decryptCache[i];
        return string;
    }

    private static void initStrings() {
        try {
            desKeySeed = 1716072297895154460L;
            long l = desKeySeed ^ 0x88942867c1e91040L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);

            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) (l << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int caseCount = 1;

            for (int i = 0; i < caseCount; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 65, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 65, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 65, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 65, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
