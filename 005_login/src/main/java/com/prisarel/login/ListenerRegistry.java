package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerSystemChatMessage;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TranslatableComponent;

public class ListenerRegistry implements PacketListener2 {
    final LoginContext plugin;

    ListenerRegistry(LoginContext plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (!ArgumentHelper.hideChat.isEnabled()) {
            return;
        }

        Object receiver = event.getPlayer();
        if (receiver == null) {
            return;
        }

        AuthPlayer authPlayer = plugin.plugin.getPlayerManager().getPlayer(receiver);
        AuthenticatedSession session = plugin.plugin.getSessionManager().getSession(authPlayer);
        if (session == null) {
            return;
        }

        if (session.getFlags().has(ChatPermissions.RECEIVE_CHAT)) {
            return;
        }

        WrapperPlayServerSystemChatMessage packet;
        try {
            packet = new WrapperPlayServerSystemChatMessage(event);
        } catch (Throwable throwable) {
            if (!Logger2.isDebug() && throwable instanceof IllegalArgumentException) {
                Logger2.warn(
                    parseErrorPrefix(parseErrorPrefixIndex, parseErrorPrefixKey ^ parseErrorPrefixMask)
                        + authPlayer.getName()
                        + parseErrorSuffix(parseErrorSuffixIndex, parseErrorSuffixKey ^ parseErrorSuffixMask)
                        + throwable.getMessage(), new Object[parseErrorArgCount]);
                return;
            }
            Logger2.warn(failurePrefix(failurePrefixIndex & failurePrefixMask, failurePrefixKey) + authPlayer.getName() + failureSuffix(failureSuffixIndex & failureSuffixMask, failureSuffixKey), throwable, new Object[failureArgCount]);
            return;
        }
        if (packet.isOverlay()) {
            return;
        }

        Component message = packet.getMessage();
        if (message instanceof TranslatableComponent) {
            TranslatableComponent translatableComponent = (TranslatableComponent) message;
            if (hiddenTranslationKey(translationKeyIndex, translationKeyHigh ^ translationKeyLow).equals(translatableComponent.key())) {
                event.setCancelled(cancelOnTranslation != 0);
                return;
            }
        }

        // Messages are held back until the session may see chat again
        List<Component> messages = session.computeIfAbsent(MessageKey.PENDING_MESSAGES, s -> new ArrayList<>());
        if (messages.size() < maxQueuedMessages) {
            messages.add(message);
        }

        event.setCancelled(cancelQueued != 0);
    }

    private static int failurePrefixIndex = Integer.reverse(0);
    private static int failurePrefixMask = Integer.reverse(-1);
    private static long failurePrefixKey = Long.reverse(-7892508178493827090L);
    private static int failureSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int failureSuffixMask = Integer.reverse(-1);
    private static long failureSuffixKey = Long.reverse(-7892508178493827090L);
    private static int failureArgCount = 0 >>> 84 | 0 << -84;
    private static int parseErrorPrefixIndex = Integer.reverse(1073741824);
    private static long parseErrorPrefixKey = Long.reverse(-2704361407763015698L);
    private static long parseErrorPrefixMask = Long.reverse(5188146770730811392L);
    private static int parseErrorSuffixIndex = (1536 >>> 233 | 1536 << -233) & ~0;
    private static long parseErrorSuffixKey = Long.reverse(-2704361407763015698L);
    private static long parseErrorSuffixMask = Long.reverse(5188146770730811392L);
    private static int parseErrorArgCount = Integer.reverse(0);
    private static int translationKeyIndex = Integer.reverse(536870912);
    private static long translationKeyHigh = Long.reverse(-2704361407763015698L);
    private static long translationKeyLow = Long.reverse(5188146770730811392L);
    private static int cancelOnTranslation = Integer.reverse(Integer.MIN_VALUE);
    private static int maxQueuedMessages = Integer.reverse(-268435456);
    private static int cancelQueued = (8388608 >>> 215 | 8388608 << ~215 + 1) & ~0;
    private static int decryptedStringCount = Integer.reverse(-1610612736);
    private static int encryptedStringCount = 5242880 >>> 116 | 5242880 << -116;
    private static long seed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        nop();
    }

    private static void nop() {
        try {
            seed = 8640508016689684059L;
            long sk = seed ^ 0x95bf5b3ec9797aaaL;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory sf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(sk >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte)(sk << (i * 8) >>> 56);
            c.init(Cipher.DECRYPT_MODE, sf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.B("", (byte)52, 66);
                    encryptedStrings[1] = StringDecoder7.E("", (byte)52, 69);
                    encryptedStrings[2] = StringDecoder7.B("", (byte)52, 66);
                    encryptedStrings[3] = StringDecoder7.E("", (byte)52, 69);
                    encryptedStrings[4] = StringDecoder7.C("", (byte)52, 67);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.E("", (byte)52, 69);
                    encryptedStrings[1] = StringDecoder7.C("", (byte)52, 67);
                    encryptedStrings[2] = StringDecoder7.A("", (byte)52, 65);
                    encryptedStrings[3] = StringDecoder7.D("", (byte)52, 68);
                    encryptedStrings[4] = StringDecoder7.B("", (byte)52, 66);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.E("", (byte)52, 69);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.E("", (byte)52, 69);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long pass) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyHash = pass ^ 0x12L ^ 0x95bf5b3ec9797aaaL;
        if (decryptedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory sf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                sf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte)52, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyHash >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte)(keyHash << (i * 8) >>> 56);
            c.init(Cipher.DECRYPT_MODE, sf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Links a call site to the string decryption method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ListenerRegistry.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 6, 70),
                            ListenerRegistry.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 6, 68) + name
                    + StringDecoder7.E("", (byte) 6, 69)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String parseErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ListenerRegistry.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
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

    private static String parseErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String failurePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String failureSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hiddenTranslationKey(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, each kept once with its value or its linkage error
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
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
