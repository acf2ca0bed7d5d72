package com.prisarel.login;

import com.prisarel.login.bukkit.LoginSession;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import io.netty.channel.Channel;
import io.papermc.paper.connection.PlayerConfigurationConnection;
import io.papermc.paper.event.connection.configuration.AsyncPlayerConnectionConfigureEvent;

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
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.event.EventHandler;

public class ConnectionConfigureListener implements EventListenable {
    private final ConnectionSettings pluginContext;

    // Obfuscated constants used as message slots, string-table indices and decryption keys.
    private static int noChannelLineCount = (5 >>> 192 | 5 << ~192 + 1) & ~0;
    private static int noChannelSlot0;
    private static int noChannelLine0Id;
    private static int noChannelLine0Mask;
    private static long noChannelLine0Key;
    private static int noChannelSlot1;
    private static int noChannelLine1Id;
    private static long noChannelLine1Key;
    private static long noChannelLine1Mask;
    private static int noChannelSlot2;
    private static int eventPrefixId;
    private static long eventPrefixKey;
    private static int eventSuffixId;
    private static long eventSuffixKey;
    private static long eventSuffixMask;
    private static int noChannelSlot3;
    private static int noChannelLine3Id;
    private static int noChannelLine3Mask;
    private static long noChannelLine3Key;
    private static int noChannelSlot4;
    private static int noChannelLine4Id;
    private static long noChannelLine4Key;
    private static long noChannelLine4Mask;
    private static int missingSessionPrefixId;
    private static long missingSessionPrefixKey;
    private static long missingSessionPrefixMask;
    private static int missingSessionMiddleId;
    private static long missingSessionMiddleKey;
    private static long missingSessionMiddleMask;
    private static int missingSessionSuffixId;
    private static long missingSessionSuffixKey;
    private static long missingSessionSuffixMask;
    private static int missingSessionArgCount;
    private static int noSessionLineCount;
    private static int noSessionSlot0;
    private static int noSessionLine0Id;
    private static long noSessionLine0Key;
    private static int noSessionSlot1;
    private static int noSessionLine1Id;
    private static long noSessionLine1Key;
    private static long noSessionLine1Mask;
    private static int noSessionSlot2;
    private static int noSessionDetailId;
    private static int noSessionDetailMask;
    private static long noSessionDetailKey;
    private static int noSessionSlot3;
    private static int noSessionLine3Id;
    private static long noSessionLine3Key;
    private static int noSessionSlot4;
    private static int noSessionLine4Id;
    private static long noSessionLine4Key;
    private static int timeoutGraceSeconds;
    private static int authErrorLogId;
    private static long authErrorLogKey;
    private static long authErrorLogMask;
    private static int authErrorArgCount;
    private static int authErrorKickId;
    private static long authErrorKickKey;
    private static long authErrorKickMask;
    private static int decryptedStringCount;
    private static int encryptedStringCount;
    private static long keySeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        noChannelSlot0 = (0 >>> 130 | 0 << -130) & ~0;
        noChannelLine0Id = Integer.reverse(0);
        noChannelLine0Mask = Integer.reverse(-1);
        noChannelLine0Key = Long.reverse(311667472367875429L);
        noChannelSlot1 = Integer.reverse(Integer.MIN_VALUE);
        noChannelLine1Id = 16 >>> 36 | 16 << ~36 + 1;
        noChannelLine1Key = Long.reverse(-5597055238742215323L);
        noChannelLine1Mask = Long.reverse(-5332261958806667264L);
        noChannelSlot2 = Integer.reverse(1073741824);
        eventPrefixId = Integer.reverse(1073741824);
        eventPrefixKey = Long.reverse(311667472367875429L);
        eventSuffixId = (393216 >>> 241 | 393216 << ~241 + 1) & ~0;
        eventSuffixKey = Long.reverse(-5597055238742215323L);
        eventSuffixMask = Long.reverse(-5332261958806667264L);
        noChannelSlot3 = Integer.reverse(-1073741824);
        noChannelLine3Id = Integer.reverse(536870912);
        noChannelLine3Mask = Integer.reverse(-1);
        noChannelLine3Key = Long.reverse(311667472367875429L);
        noChannelSlot4 = Integer.reverse(536870912);
        noChannelLine4Id = Integer.reverse(-1610612736);
        noChannelLine4Key = Long.reverse(-5597055238742215323L);
        noChannelLine4Mask = Long.reverse(-5332261958806667264L);
        missingSessionPrefixId = (192 >>> 165 | 192 << ~165 + 1) & ~0;
        missingSessionPrefixKey = Long.reverse(-5597055238742215323L);
        missingSessionPrefixMask = Long.reverse(-5332261958806667264L);
        missingSessionMiddleId = Integer.reverse(-536870912);
        missingSessionMiddleKey = Long.reverse(-5597055238742215323L);
        missingSessionMiddleMask = Long.reverse(-5332261958806667264L);
        missingSessionSuffixId = Integer.reverse(268435456);
        missingSessionSuffixKey = Long.reverse(-5597055238742215323L);
        missingSessionSuffixMask = Long.reverse(-5332261958806667264L);
        missingSessionArgCount = Integer.reverse(0);
        noSessionLineCount = 1073741825 >>> 126 | 1073741825 << ~126 + 1;
        noSessionSlot0 = Integer.reverse(0);
        noSessionLine0Id = (589824 >>> 208 | 589824 << -208) & ~0;
        noSessionLine0Key = Long.reverse(311667472367875429L);
        noSessionSlot1 = Integer.reverse(Integer.MIN_VALUE);
        noSessionLine1Id = (335544320 >>> 89 | 335544320 << -89) & ~0;
        noSessionLine1Key = Long.reverse(-5597055238742215323L);
        noSessionLine1Mask = Long.reverse(-5332261958806667264L);
        noSessionSlot2 = Integer.reverse(1073741824);
        noSessionDetailId = 1610612737 >>> 253 | 1610612737 << ~253 + 1;
        noSessionDetailMask = -1 >>> 201 | -1 << ~201 + 1;
        noSessionDetailKey = Long.reverse(311667472367875429L);
        noSessionSlot3 = 48 >>> 164 | 48 << ~164 + 1;
        noSessionLine3Id = Integer.reverse(805306368);
        noSessionLine3Key = Long.reverse(311667472367875429L);
        noSessionSlot4 = (4096 >>> 106 | 4096 << ~106 + 1) & ~0;
        noSessionLine4Id = Integer.reverse(-1342177280);
        noSessionLine4Key = Long.reverse(311667472367875429L);
        timeoutGraceSeconds = (983040 >>> 15 | 983040 << ~15 + 1) & ~0;
        authErrorLogId = Integer.reverse(1879048192);
        authErrorLogKey = Long.reverse(-5597055238742215323L);
        authErrorLogMask = Long.reverse(-5332261958806667264L);
        authErrorArgCount = Integer.reverse(0);
        authErrorKickId = 983040 >>> 240 | 983040 << -240;
        authErrorKickKey = Long.reverse(-5597055238742215323L);
        authErrorKickMask = Long.reverse(-5332261958806667264L);
        decryptedStringCount = Integer.reverse(134217728);
        encryptedStringCount = Integer.reverse(134217728);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
    }

    @EventHandler
    public void onConnectionConfigure(AsyncPlayerConnectionConfigureEvent event) {
        PlayerConfigurationConnection connection = event.getConnection();
        Channel channel = (Channel) SpigotReflectionUtil.getChannelFromPaperConnection(event.getConnection());
        if (channel == null) {
            String[] lines = new String[noChannelLineCount];
            lines[noChannelSlot0] = noChannelLine0(noChannelLine0Id & noChannelLine0Mask, noChannelLine0Key);
            lines[noChannelSlot1] = noChannelLine1(noChannelLine1Id, noChannelLine1Key ^ noChannelLine1Mask);
            lines[noChannelSlot2] = noChannelEventPrefix(eventPrefixId, eventPrefixKey) + event.getClass().getSimpleName()
                    + noChannelEventSuffix(eventSuffixId, eventSuffixKey ^ eventSuffixMask);
            lines[noChannelSlot3] = noChannelLine3(noChannelLine3Id & noChannelLine3Mask, noChannelLine3Key);
            lines[noChannelSlot4] = noChannelLine4(noChannelLine4Id, noChannelLine4Key ^ noChannelLine4Mask);
            connection.disconnect(LegacyTextUtil.toComponent(ComponentBuilder.joinLines(lines)));
            return;
        }
        LoginSession session = (LoginSession) channel.attr(LoginSession.SESSION_KEY).get();
        if (session == null) {
            String message = missingSessionPrefix(missingSessionPrefixId, missingSessionPrefixKey ^ missingSessionPrefixMask)
                    + connection.getProfile().getName()
                    + missingSessionMiddle(missingSessionMiddleId, missingSessionMiddleKey ^ missingSessionMiddleMask)
                    + event.getClass().getSimpleName()
                    + missingSessionSuffix(missingSessionSuffixId, missingSessionSuffixKey ^ missingSessionSuffixMask);
            ErrorLogger.log(message, new Object[missingSessionArgCount]);
            String[] lines = new String[noSessionLineCount];
            lines[noSessionSlot0] = noSessionLine0(noSessionLine0Id, noSessionLine0Key);
            lines[noSessionSlot1] = noSessionLine1(noSessionLine1Id, noSessionLine1Key ^ noSessionLine1Mask);
            lines[noSessionSlot2] = noSessionDetailPrefix(noSessionDetailId & noSessionDetailMask, noSessionDetailKey) + message;
            lines[noSessionSlot3] = noSessionLine3(noSessionLine3Id, noSessionLine3Key);
            lines[noSessionSlot4] = noSessionLine4(noSessionLine4Id, noSessionLine4Key);
            connection.disconnect(LegacyTextUtil.toComponent(ComponentBuilder.joinLines(lines)));
            return;
        }
        CompletableFuture<Void> queue = new CompletableFuture<>();
        if (this.pluginContext.getLoginManager().getAuthQueue().enqueue(session.user, unused -> {
            queue.complete(null);
        })) {
            try {
                queue.get(SqlTableNames.AUTH_TIMEOUT.getValue() + timeoutGraceSeconds, TimeUnit.SECONDS);
            } catch (TimeoutException | ExecutionException e) {
                ErrorLogger.log(authErrorLog(authErrorLogId, authErrorLogKey ^ authErrorLogMask), e, new Object[authErrorArgCount]);
                connection.disconnect(Component.text(authErrorKick(authErrorKickId, authErrorKickKey ^ authErrorKickMask), NamedTextColor.RED));
            } catch (InterruptedException e) {
            }
        }
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -6435677624483001779L;
            long mixedKey = keySeed ^ 0x4d5d8d341969ea3cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (mixedKey << index * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 24, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 24, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 24, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 24, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static Object staticBootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionConfigureListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 2, 67),
                            ConnectionConfigureListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 2, 69) + name
                    + StringDecoder7.B("", (byte) 2, 66) + type.toString(), e);
        }
    }

    @Generated
    public ConnectionConfigureListener(ConnectionSettings pluginContext) {
        this.pluginContext = pluginContext;
    }

    // Decrypts and caches the string-table entry at the given index; looked up by its name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x6dL ^ 0x4d5d8d341969ea3cL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 58, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int offset = 1; offset < 8; offset++) {
                keyBytes[offset] = (byte) (int) (mixedKey << offset * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each of the following links its call site once and returns the string it resolves.
    private static String noChannelLine0(int id, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(ConnectionConfigureListener.class, "", bootstrapType()), null);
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

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String noChannelLine1(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String noChannelEventPrefix(int id, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String noChannelEventSuffix(int id, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String noChannelLine3(int id, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String noChannelLine4(int id, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingSessionPrefix(int id, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingSessionMiddle(int id, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingSessionSuffix(int id, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String noSessionLine0(int id, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String noSessionLine1(int id, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String noSessionDetailPrefix(int id, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String noSessionLine3(int id, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String noSessionLine4(int id, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String authErrorLog(int id, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String authErrorKick(int id, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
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
