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

public class ChatListener implements PacketListener, PacketListener2 {
    final ServiceHolder2 context;
    private static int argsTargetStart;
    private static String[] decryptedStrings;
    private static int cancelWithoutAccount;
    private static int argsSourceStart;
    private static long separatorKey;
    private static int lookupLabelIndex;
    private static int minCommandLength;
    private static int commandStart;
    private static int commandLabelIndex;
    private static int cancelRejectedCommand;
    private static int maxQueuedMessages;
    private static int cancelOutgoingWithoutPlayer;
    private static int reEncodeCommand;
    private static int cancelIncomingWithoutPlayer = (1073741824 >>> 158 | 1073741824 << -158) & ~0;
    private static int cancelQueuedMessage;
    private static int cancelFilteredChat;
    private static int firstCharIndex;
    private static long separatorKeyMask;
    private static int decryptedCount;
    private static int encryptedCount;
    private static int labelCount;
    private static String[] encryptedStrings;
    private static int separatorIndex;
    private static int commandPrefix;
    private static int minArgs;
    private static long stringSeed;

    static {
        // Values are kept in bit-rotated or bit-reversed form
        cancelWithoutAccount = Integer.reverse(Integer.MIN_VALUE);
        firstCharIndex = Integer.reverse(0);
        commandPrefix = Integer.reverse(-201326592);
        cancelRejectedCommand = (2048 >>> 203 | 2048 << ~203 + 1) & ~0;
        reEncodeCommand = Integer.reverse(Integer.MIN_VALUE);
        minCommandLength = (1073741824 >>> 189 | 1073741824 << -189) & ~0;
        commandStart = (2 >>> 97 | 2 << ~97 + 1) & ~0;
        separatorIndex = 0 >>> 82 | 0 << -82;
        separatorKey = Long.reverse(-2145001534679585242L);
        separatorKeyMask = Long.reverse(-4611686018427387904L);
        minArgs = (131072 >>> 17 | 131072 << ~17 + 1) & ~0;
        lookupLabelIndex = 0 >>> 20 | 0 << ~20 + 1;
        labelCount = 8388608 >>> 55 | 8388608 << -55;
        argsSourceStart = (32768 >>> 47 | 32768 << -47) & ~0;
        argsTargetStart = 0 >>> 246 | 0 << ~246 + 1;
        commandLabelIndex = (0 >>> 36 | 0 << -36) & ~0;
        cancelFilteredChat = Integer.reverse(Integer.MIN_VALUE);
        cancelOutgoingWithoutPlayer = (16 >>> 36 | 16 << -36) & ~0;
        maxQueuedMessages = (-536870911 >>> 221 | -536870911 << ~221 + 1) & ~0;
        cancelQueuedMessage = Integer.reverse(Integer.MIN_VALUE);
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = 262144 >>> 82 | 262144 << -82;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    @Generated
    ChatListener(ServiceHolder2 serviceHolder) {
        this.context = serviceHolder;
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (!LoginSettings.chatQueue.isEnabled()) {
            return;
        }

        Object nativePlayer = event.getPlayer();
        if (nativePlayer == null) {
            event.setCancelled(cancelOutgoingWithoutPlayer != 0);
            return;
        }

        PlayerConnection connection = context.plugin.connections().resolve(nativePlayer);
        AccountRecord3 account = context.plugin.sessions().findSession(connection);
        if (account == null) {
            return;
        }

        if (account.getState().matches(LoginResult.REQUIRED)) {
            return;
        }

        WrapperPlayServerChatMessage wrap = new WrapperPlayServerChatMessage(event);
        ChatMessage message = wrap.getMessage();
        if (message.getType() == ChatTypes.GAME_INFO) {
            return;
        }

        // Hold the message back and keep it in the account's queue
        Component content = message.getChatContent();
        List<Component> messages = account.getOrCreate(ChatChannel.index, s -> new ArrayList<>());
        if (messages.size() < maxQueuedMessages) {
            messages.add(content);
        }

        event.setCancelled(cancelQueuedMessage != 0);
    }

    private static void initStrings() {
        try {
            stringSeed = 7239117831172185159L;
            long key = stringSeed ^ 0xf3b0d50215ab5d0fL;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (36 + 32), (byte) (20 + 49),
                    (byte) (51 + 32), (byte) (9 + 38), (byte) (16 + 51), (byte) (44 + 22), (byte) (9 + 58),
                    (byte) (3 + 44), 80, (byte) (38 + 37), (byte) (15 + 52), (byte) (46 + 37), (byte) (14 + 39),
                    (byte) (68 + 12), (byte) (46 + 51), (byte) (61 + 39), 100, (byte) (62 + 43), (byte) (36 + 74),
                    (byte) (97 + 6)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (23 + 45), 69, 83},
                    StandardCharsets.UTF_8));

            byte[] k = new byte[8];
            k[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (key << (8 * i) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u0525\u0563\u0523\u053f\u0528\u0546\u0564\u056d\u056a\u0568\u053a\u0537",
                                (byte) 51, 69);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u047f\u0495\u04c2\u04c9\u049f\u04b6\u0498\u04bf\u04ab\u0490\u0499\u0496",
                                (byte) 51, 68);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u04b6\u0497\u04c8\u04c9\u04bc\u04cd\u04bc\u0497\u04bb\u0487\u04cb\u04a2\u04d4\u04c5\u04c5\u04d0\u04c0\u04d3\u04a1\u0491\u04cd\u04da\u04a1\u04a2",
                                (byte) 51, 67);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u04bf\u049b\u0497\u04c6\u04b6\u049b\u04c9\u049e\u049e\u04bf\u04af\u04d2\u04cc\u048e\u04a4\u04ac\u04d1\u04ac\u048f\u04b4\u04b8\u04ca\u04a1\u04a2",
                                (byte) 51, 68);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object nativePlayer = event.getPlayer();
        if (nativePlayer == null) {
            event.setCancelled(cancelIncomingWithoutPlayer != 0);
            return;
        }

        PlayerConnection connection = context.plugin.connections().resolve(nativePlayer);
        AccountRecord3 account = context.plugin.sessions().findSession(connection);
        if (account == null) {
            event.setCancelled(cancelWithoutAccount != 0);
            return;
        }

        WrapperPlayClientChatMessage wrapper = new WrapperPlayClientChatMessage(event);
        String message = wrapper.getMessage().trim();
        if (message.isEmpty()) {
            return;
        }

        if (message.charAt(firstCharIndex) == commandPrefix) {
            Command command;
            String[] spaceSplit;
            String[] otherSplit;

            String altered = context.plugin.chatFilter().filterCommand(connection, message);
            if (altered == null) {
                event.setCancelled(cancelRejectedCommand != 0);
                return;
            } else {
                wrapper.setMessage(altered);
                event.markForReEncode(reEncodeCommand != 0);
            }

            if (message.length() < minCommandLength) {
                return;
            }

            spaceSplit = message.substring(commandStart).split(decode(separatorIndex, separatorKey ^ separatorKeyMask));
            if (spaceSplit.length < minArgs) {
                return;
            }

            command = context.plugin.commands().find(spaceSplit[lookupLabelIndex].toLowerCase(Locale.ENGLISH));
            if (command == null) {
                // non-registered command
                return;
            }

            otherSplit = new String[spaceSplit.length - labelCount];
            if (otherSplit.length > 0) {
                System.arraycopy(spaceSplit, argsSourceStart, otherSplit, argsTargetStart, otherSplit.length);
            }

            command.execute(connection, account, spaceSplit[commandLabelIndex], otherSplit);
        } else if (context.plugin.chatFilter().isBlocked(connection, message)) {
            event.setCancelled(cancelFilteredChat != 0);
        }
    }

    // Bootstrap that links the string lookup a(int, long) into a call site
    private static Object c(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            return new MutableCallSite(l.findStatic(ChatListener.class, new String(new byte[] {
                    97
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0464\u0486\u0488\u0468\u048c\u04ab\u04a3\u04b9\u04a5\u0474\u04b2\u04a8\u04b6\u04b0\u0479\u049e\u04c0\u04bf\u04b7\u04bd\u04b7\u048c", (byte) 45, 67), ChatListener.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u013c\u0149\u0148\u010b\u014b\u0147\u0142\u014b\u0156\u0145\u0112\u0150\u0154\u014d\u0150\u0156\u0118\u0485\u049e\u04b4\u0488\u04a3\u0495\u04a3\u04b5\u049b\u04a4\u04a5\u04a8\u04b5\u04b5\u04bf\u0133", (byte) 45, 66) + n + StringDecoder7.E("\u0523", (byte) 45, 69) + t.toString(), e);
        }
    }

    private static String decode(int pos, long key) {
        CallSiteCache linkedCallSite = CallSiteCache.cells.get(0);
        if (linkedCallSite == null) {
            try {
                linkedCallSite = CallSiteCache.keep(0, CallSiteCache.site(decodeHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError le) {
                linkedCallSite = CallSiteCache.keep(0, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkedCallSite.get()).getTarget().invokeExact(pos, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    // Looked up by name through the call site built in c
    private static String a(int pos, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long realKey = key ^ 3L ^ 0xf3b0d50215ab5d0fL;
        if (decryptedStrings[pos] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {(byte) (12 + 56), (byte) (10 + 59), (byte) (8 + 75),
                        47, (byte) (24 + 43), (byte) (34 + 32), (byte) (53 + 14), (byte) (16 + 31), (byte) (69 + 11),
                        75, (byte) (16 + 51), (byte) (21 + 62), (byte) (22 + 31), (byte) (19 + 61), (byte) (25 + 72),
                        (byte) (8 + 92), (byte) (75 + 25), (byte) (47 + 58), (byte) (89 + 21), (byte) (85 + 18)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, (byte) (56 + 27)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08b1\u08ca\u08e0\u08b4\u08cf\u08c1\u08cf\u08e1\u08c7\u08d0\u08d1\u08d4\u08e1\u08e1\u08eb", (byte) 73, 69));
            }

            byte[] k = new byte[8];
            k[0] = (byte) (realKey >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (realKey << (8 * i) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            decryptedStrings[pos] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[pos])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[pos];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodType lookupType() { return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class }); }

    private static MethodHandle decodeHandle() {
        CallSiteCache linkedCallSite = CallSiteCache.cells.get(1);
        if (linkedCallSite == null) {
            try {
                linkedCallSite = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChatListener.class, "c", lookupType()), null);
            } catch (ReflectiveOperationException e) {
                linkedCallSite = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError le) {
                linkedCallSite = CallSiteCache.keep(1, null, le);
            }
        }
        return (MethodHandle) linkedCallSite.get();
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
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

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrapper, Object... args) {
            try {
                Object result = bootstrapper.invokeWithArguments(args);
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

        static Object constant(MethodHandle bootstrapper, Object... args) {
            try {
                if (bootstrapper.type().parameterCount() < 2 || bootstrapper.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrapper.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

    }
}
