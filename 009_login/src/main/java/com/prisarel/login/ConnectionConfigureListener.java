package com.prisarel.login;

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

import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.event.EventHandler;

@RequiredArgsConstructor
public class ConnectionConfigureListener implements EventListener {

    private final PluginContext sessionManager;

    private static int textIndex14;
    private static String[] decryptedStrings;
    private static int textIndex8;
    private static int textIndexMask0;
    private static long textKey11;
    private static int timeoutExtraSeconds;
    private static long textKey10;
    private static int decryptedStringCount;
    private static long textKeyMask4;
    private static long textKey2;
    private static int sessionLineCount;
    private static long textKey0;
    private static long textKey1;
    private static long textKey7;
    private static int channelLine2;
    private static int textIndex13;
    private static long textKey13;
    private static int textIndex0;
    private static int textIndex4;
    private static int textIndex12;
    private static int textIndex6;
    private static long textKeyMask5;
    private static int channelLine1;
    private static long textKeyMask3;
    private static int timeoutLogArgCount;
    private static int sessionLine1;
    private static long textKey6;
    private static long textKey8;
    private static int sessionLine4;
    private static long keySeed;
    private static int channelLine0;
    private static int textIndex1;
    private static int channelLineCount = Integer.reverse(-1610612736);
    private static int textIndexMask12;
    private static int textIndexMask10;
    private static int channelLine3;
    private static String[] encryptedStrings;
    private static int textIndexMask8;
    private static int sessionLine3;
    private static long textKey5;
    private static int encryptedStringCount;
    private static int sessionLine2;
    private static long textKey14;
    private static long textKey12;
    private static int textIndex10;
    private static int textIndex5;
    private static long textKeyMask11;
    private static int textIndex11;
    private static int logArgCount;
    private static long textKeyMask7;
    private static long textKey15;
    private static int textIndex15;
    private static int textIndex9;
    private static int textIndexMask9;
    private static int textIndex7;
    private static long textKey4;
    private static int textIndex3;
    private static int sessionLine0;
    private static int textIndex2;
    private static long textKey3;
    private static int channelLine4;
    private static long textKeyMask15;
    private static long textKey9;

    static {
        channelLine0 = 0 >>> 103 | 0 << ~103 + 1;
        textIndex0 = (0 >>> 19 | 0 << -19) & ~0;
        textIndexMask0 = (-1 >>> 122 | -1 << ~122 + 1) & ~0;
        textKey0 = Long.reverse(4913618658658930409L);
        channelLine1 = Integer.reverse(Integer.MIN_VALUE);
        textIndex1 = 1024 >>> 10 | 1024 << ~10 + 1;
        textKey1 = Long.reverse(4913618658658930409L);
        channelLine2 = (8192 >>> 236 | 8192 << ~236 + 1) & ~0;
        textIndex2 = Integer.reverse(1073741824);
        textKey2 = Long.reverse(4913618658658930409L);
        textIndex3 = (201326592 >>> 186 | 201326592 << ~186 + 1) & ~0;
        textKey3 = Long.reverse(-8489093832395665687L);
        textKeyMask3 = Long.reverse(-3602879701896396800L);
        channelLine3 = 3 >>> 96 | 3 << ~96 + 1;
        textIndex4 = Integer.reverse(536870912);
        textKey4 = Long.reverse(-8489093832395665687L);
        textKeyMask4 = Long.reverse(-3602879701896396800L);
        channelLine4 = (536870912 >>> 251 | 536870912 << ~251 + 1) & ~0;
        textIndex5 = Integer.reverse(-1610612736);
        textKey5 = Long.reverse(-8489093832395665687L);
        textKeyMask5 = Long.reverse(-3602879701896396800L);
        textIndex6 = (6144 >>> 74 | 6144 << ~74 + 1) & ~0;
        textKey6 = Long.reverse(4913618658658930409L);
        textIndex7 = Integer.reverse(-536870912);
        textKey7 = Long.reverse(-8489093832395665687L);
        textKeyMask7 = Long.reverse(-3602879701896396800L);
        textIndex8 = (1 >>> 253 | 1 << -253) & ~0;
        textIndexMask8 = Integer.reverse(-1);
        textKey8 = Long.reverse(4913618658658930409L);
        logArgCount = 0 >>> 100 | 0 << -100;
        sessionLineCount = 20480 >>> 12 | 20480 << ~12 + 1;
        sessionLine0 = Integer.reverse(0);
        textIndex9 = -2147483644 >>> 191 | -2147483644 << -191;
        textIndexMask9 = Integer.reverse(-1);
        textKey9 = Long.reverse(4913618658658930409L);
        sessionLine1 = (1048576 >>> 244 | 1048576 << ~244 + 1) & ~0;
        textIndex10 = (10 >>> 0 | 10 << ~0 + 1) & ~0;
        textIndexMask10 = (-1 >>> 135 | -1 << -135) & ~0;
        textKey10 = Long.reverse(4913618658658930409L);
        sessionLine2 = 1048576 >>> 179 | 1048576 << ~179 + 1;
        textIndex11 = Integer.reverse(-805306368);
        textKey11 = Long.reverse(-8489093832395665687L);
        textKeyMask11 = Long.reverse(-3602879701896396800L);
        sessionLine3 = (393216 >>> 17 | 393216 << ~17 + 1) & ~0;
        textIndex12 = Integer.reverse(805306368);
        textIndexMask12 = Integer.reverse(-1);
        textKey12 = Long.reverse(4913618658658930409L);
        sessionLine4 = Integer.reverse(536870912);
        textIndex13 = Integer.reverse(-1342177280);
        textKey13 = Long.reverse(4913618658658930409L);
        timeoutExtraSeconds = Integer.reverse(2013265920);
        textIndex14 = Integer.reverse(1879048192);
        textKey14 = Long.reverse(4913618658658930409L);
        timeoutLogArgCount = 0 >>> 32 | 0 << -32;
        textIndex15 = 1966080 >>> 17 | 1966080 << ~17 + 1;
        textKey15 = Long.reverse(-8489093832395665687L);
        textKeyMask15 = Long.reverse(-3602879701896396800L);
        decryptedStringCount = 2097152 >>> 49 | 2097152 << -49;
        encryptedStringCount = Integer.reverse(134217728);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
    }

    @EventHandler
    public void onPlayerConnectionConfigure(AsyncPlayerConnectionConfigureEvent event) {
        PlayerConfigurationConnection configurationConnection = event.getConnection();
        Channel channel = (Channel) SpigotReflectionUtil.getChannelFromPaperConnection(event.getConnection());
        if (channel == null) {
            String[] lines = new String[channelLineCount];
            lines[channelLine0] = linkedString0(textIndex0 & textIndexMask0, textKey0);
            lines[channelLine1] = linkedString1(textIndex1, textKey1);
            lines[channelLine2] = linkedString2(textIndex2, textKey2) +
                    event.getClass().getSimpleName() +
                    linkedString3(textIndex3, textKey3 ^ textKeyMask3);
            lines[channelLine3] = linkedString4(textIndex4, textKey4 ^ textKeyMask4);
            lines[channelLine4] = linkedString5(textIndex5, textKey5 ^ textKeyMask5);
            configurationConnection.disconnect(MessageFormatUtil.toComponent(LineJoiner.join(lines)));
            return;
        }

        LoginConnection loginConnection = (LoginConnection) channel.attr(ChannelAttributes.LOGIN_CONNECTION).get();
        if (loginConnection == null) {
            String message = linkedString6(textIndex6, textKey6) +
                    configurationConnection.getProfile().getName() +
                    linkedString7(textIndex7, textKey7 ^ textKeyMask7) +
                    event.getClass().getSimpleName() +
                    linkedString8(textIndex8 & textIndexMask8, textKey8);
            ErrorLogger.error(message, new Object[logArgCount]);
            String[] lines = new String[sessionLineCount];
            lines[sessionLine0] = linkedString9(textIndex9 & textIndexMask9, textKey9);
            lines[sessionLine1] = linkedString10(textIndex10 & textIndexMask10, textKey10);
            lines[sessionLine2] = linkedString11(textIndex11, textKey11 ^ textKeyMask11) + message;
            lines[sessionLine3] = linkedString12(textIndex12 & textIndexMask12, textKey12);
            lines[sessionLine4] = linkedString13(textIndex13, textKey13);
            configurationConnection.disconnect(MessageFormatUtil.toComponent(LineJoiner.join(lines)));
            return;
        }

        CompletableFuture<Object> future = new CompletableFuture<>();
        if (sessionManager.getLoginService()
                .getMessageWaiter()
                .waitFor(loginConnection.id, o -> future.complete(null), loginConnection.getExpectedMessages())) {

            // blocks the configuration phase until the callback completes the future or the timeout expires
            try {
                future.get(PluginSettings.LOGIN_TIMEOUT.getValue() + timeoutExtraSeconds, TimeUnit.SECONDS);
            } catch (TimeoutException | ExecutionException e) {
                ErrorLogger.error(linkedString14(textIndex14, textKey14), e, new Object[timeoutLogArgCount]);
                configurationConnection.disconnect(Component.text(linkedString15(textIndex15, textKey15 ^ textKeyMask15),
                        NamedTextColor.RED));
            } catch (InterruptedException ignored) {
                // ignored
            }
        }
    }

    // decrypts the string at the given index once and caches it; the DES key is derived from the long argument
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionKey = seed ^ 0x73L ^ 0x61530c78cb571082L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 34, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decryptionKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -7533650335735935919L;
            long decryptionKey = keySeed ^ 0x61530c78cb571082L;

            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory factory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(decryptionKey << (i * 8) >>> 56);
            }
            javax.crypto.spec.DESKeySpec desKeySpec = new javax.crypto.spec.DESKeySpec(keyBytes);
            javax.crypto.SecretKey secretKey = factory.generateSecret(desKeySpec);

            javax.crypto.spec.IvParameterSpec ivSpec = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey, ivSpec);

            for (int l = 0, el = 1; l < el; l++) {
                switch (l) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 49, 'B');
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 49, 'D');
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 49, 'D');
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 49, 'D');
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 49, 'E');
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 49, 'C');
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 49, 'E');
                        encryptedStrings[7] = StringDecoder.E("", (byte) 49, 'E');
                        encryptedStrings[8] = CipherStrings.D("", (byte) 49, 'D');
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 49, 'A');
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 49, 'F');
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 49, 'F');
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 49, 'A');
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 49, 'E');
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 49, 'F');
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 49, 'A');
                        break;
                    }

                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 49, 'E');
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 49, 'B');
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 49, 'B');
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 49, 'E');
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 49, 'D');
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 49, 'F');
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 49, 'B');
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 49, 'C');
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 49, 'C');
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 49, 'C');
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 49, 'C');
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 49, 'F');
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 49, 'D');
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 49, 'A');
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 49, 'A');
                        encryptedStrings[15] = MessageStrings.F("", (byte) 49, 'F');
                        break;
                    }

                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 49, 'A');
                        break;
                    }

                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 49, 'C');
                        break;
                    }
                }
            }
        } catch (final Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // links the string call sites to a(int, long)
    private static Object bootstrap(
            MethodHandles.Lookup lookup,
            String name,
            MethodType signature
    ) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    ConnectionConfigureListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(ConfigStrings2.E("", (byte) 59, 'E'), ConnectionConfigureListener.class.getClassLoader())
            ).asType(signature));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 59, 'B') + name + StringDecoder7.F("", (byte) 59, 'F') + signature.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString10(int a, long b) {
        CallSiteLinkage r = CallSiteLinkage.cells.get(11);
        if (r == null) {
            try {
                MethodHandle target = linkedHandle();
                r = CallSiteLinkage.keep(11, CallSiteLinkage.site(target, MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError err) {
                r = CallSiteLinkage.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) r.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodHandle linkedHandle() {
        CallSiteLinkage r = CallSiteLinkage.cells.get(1);
        if (r == null) {
            try {
                r = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ConnectionConfigureListener.class, "", linkedType0()), null);
            } catch (ReflectiveOperationException e) {
                r = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError err) {
                r = CallSiteLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) r.get();
    }

    private static String linkedString5(int a, long b) {
        CallSiteLinkage r = CallSiteLinkage.cells.get(6);
        if (r == null) {
            try {
                MethodHandle target = linkedHandle();
                r = CallSiteLinkage.keep(6, CallSiteLinkage.site(target, MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError err) {
                r = CallSiteLinkage.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) r.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType linkedType0() {
        Class<?>[] params = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static String linkedString0(int a, long b) {
        CallSiteLinkage r = CallSiteLinkage.cells.get(0);
        if (r == null) {
            try {
                MethodHandle target = linkedHandle();
                r = CallSiteLinkage.keep(0, CallSiteLinkage.site(target, MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError err) {
                r = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) r.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedString3(int a, long b) {
        CallSiteLinkage r = CallSiteLinkage.cells.get(4);
        if (r == null) {
            try {
                MethodHandle target = linkedHandle();
                r = CallSiteLinkage.keep(4, CallSiteLinkage.site(target, MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError err) {
                r = CallSiteLinkage.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) r.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType linkedType1() {
        Class<?>[] params = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    private static String linkedString2(int a, long b) {
        CallSiteLinkage r = CallSiteLinkage.cells.get(3);
        if (r == null) {
            try {
                MethodHandle target = linkedHandle();
                r = CallSiteLinkage.keep(3, CallSiteLinkage.site(target, MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError err) {
                r = CallSiteLinkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) r.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedString14(int a, long b) {
        CallSiteLinkage r = CallSiteLinkage.cells.get(15);
        if (r == null) {
            try {
                MethodHandle target = linkedHandle();
                r = CallSiteLinkage.keep(15, CallSiteLinkage.site(target, MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError err) {
                r = CallSiteLinkage.keep(15, null, err);
            }
        }
        try {
            return (String) ((CallSite) r.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedString15(int a, long b) {
        CallSiteLinkage r = CallSiteLinkage.cells.get(16);
        if (r == null) {
            try {
                MethodHandle target = linkedHandle();
                r = CallSiteLinkage.keep(16, CallSiteLinkage.site(target, MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError err) {
                r = CallSiteLinkage.keep(16, null, err);
            }
        }
        try {
            return (String) ((CallSite) r.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedString7(int a, long b) {
        CallSiteLinkage r = CallSiteLinkage.cells.get(8);
        if (r == null) {
            try {
                MethodHandle target = linkedHandle();
                r = CallSiteLinkage.keep(8, CallSiteLinkage.site(target, MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError err) {
                r = CallSiteLinkage.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) r.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedString8(int a, long b) {
        CallSiteLinkage r = CallSiteLinkage.cells.get(9);
        if (r == null) {
            try {
                MethodHandle target = linkedHandle();
                r = CallSiteLinkage.keep(9, CallSiteLinkage.site(target, MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError err) {
                r = CallSiteLinkage.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) r.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedString9(int a, long b) {
        CallSiteLinkage r = CallSiteLinkage.cells.get(10);
        if (r == null) {
            try {
                MethodHandle target = linkedHandle();
                r = CallSiteLinkage.keep(10, CallSiteLinkage.site(target, MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError err) {
                r = CallSiteLinkage.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) r.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedString6(int a, long b) {
        CallSiteLinkage r = CallSiteLinkage.cells.get(7);
        if (r == null) {
            try {
                MethodHandle target = linkedHandle();
                r = CallSiteLinkage.keep(7, CallSiteLinkage.site(target, MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError err) {
                r = CallSiteLinkage.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) r.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedString11(int a, long b) {
        CallSiteLinkage r = CallSiteLinkage.cells.get(12);
        if (r == null) {
            try {
                MethodHandle target = linkedHandle();
                r = CallSiteLinkage.keep(12, CallSiteLinkage.site(target, MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError err) {
                r = CallSiteLinkage.keep(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) r.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedString4(int a, long b) {
        CallSiteLinkage r = CallSiteLinkage.cells.get(5);
        if (r == null) {
            try {
                MethodHandle target = linkedHandle();
                r = CallSiteLinkage.keep(5, CallSiteLinkage.site(target, MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError err) {
                r = CallSiteLinkage.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) r.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedString13(int a, long b) {
        CallSiteLinkage r = CallSiteLinkage.cells.get(14);
        if (r == null) {
            try {
                MethodHandle target = linkedHandle();
                r = CallSiteLinkage.keep(14, CallSiteLinkage.site(target, MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError err) {
                r = CallSiteLinkage.keep(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) r.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedString12(int a, long b) {
        CallSiteLinkage r = CallSiteLinkage.cells.get(13);
        if (r == null) {
            try {
                MethodHandle target = linkedHandle();
                r = CallSiteLinkage.keep(13, CallSiteLinkage.site(target, MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError err) {
                r = CallSiteLinkage.keep(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) r.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedString1(int a, long b) {
        CallSiteLinkage r = CallSiteLinkage.cells.get(2);
        if (r == null) {
            try {
                MethodHandle target = linkedHandle();
                r = CallSiteLinkage.keep(2, CallSiteLinkage.site(target, MethodHandles.lookup(), "", linkedType1()), null);
            } catch (LinkageError err) {
                r = CallSiteLinkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) r.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static final class CallSiteLinkage {

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                Object site = boot.invokeWithArguments(args);
                if (site instanceof CallSite) {
                    if (((CallSite) site).getTarget().type().equals(args[2])) {
                        return site;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() >= 2 && boot.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity(((Class<?>) args[2])).invoke(boot.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError e2 = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    e2 = new IllegalAccessError(e.getMessage());
                }
                if (e instanceof NoSuchMethodException) {
                    e2 = new NoSuchMethodError(e.getMessage());
                }
                if (e instanceof NoSuchFieldException) {
                    e2 = new NoSuchFieldError(e.getMessage());
                }
                e2.initCause(e.getCause() == null ? e : e.getCause());
                return e2;
            }
        }

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

}
