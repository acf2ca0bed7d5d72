package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerSession;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import io.netty.channel.Channel;
import io.papermc.paper.connection.PlayerConfigurationConnection;
import io.papermc.paper.event.player.AsyncPlayerSpawnLocationEvent;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

public class PlayerSpawnListener implements EventRegistrar6 {

    private final PlayerLimboController spawnLocator;

    @Generated
    public PlayerSpawnListener(PlayerLimboController spawnLocator) {
        this.spawnLocator = spawnLocator;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onAsyncPlayerSpawnLocation(AsyncPlayerSpawnLocationEvent event) {
        if (!event.isNewPlayer()) {
            return;
        }
        PlayerConfigurationConnection connection = event.getConnection();
        Object paperChannel = SpigotReflectionUtil.getChannelFromPaperConnection(connection);
        if (paperChannel == null) {
            String[] lines = new String[missingChannelLength];
            lines[missingChannelIndex0] = decryptSite0(text0Id, text0Key ^ text0Mask);
            lines[missingChannelIndex1] = decryptSite1(text1Id, text1Key);
            lines[missingChannelIndex2] = decryptSite2(text2Id, text2Key ^ text2Mask) + event.getClass().getSimpleName() + decryptSite3(text3Id, text3Key ^ text3Mask);
            lines[missingChannelIndex3] = decryptSite4(text4Id, text4Key ^ text4Mask);
            lines[missingChannelIndex4] = decryptSite5(text5Id, text5Key);
            connection.disconnect(MessageUtil.parseText(TextLines.join(lines)));
            return;
        }

        Channel channel = (Channel) paperChannel;
        PlayerSession session = channel.attr(PlayerSession.SESSION_ATTRIBUTE).get();
        if (session == null) {
            String tag = decryptSite6(text6Id & text6IdMask, text6Key) + connection.getProfile().getName() + decryptSite7(text7Id, text7Key ^ text7Mask) + event.getClass().getSimpleName() + decryptSite8(text8Id, text8Key);
            Logger.log(tag, new Object[logArgCount]);
            String[] lines = new String[missingSessionLength];
            lines[missingSessionIndex0] = decryptSite9(text9Id, text9Key);
            lines[missingSessionIndex1] = decryptSite10(text10Id, text10Key ^ text10Mask);
            lines[missingSessionIndex2] = decryptSite11(text11Id, text11Key) + tag;
            lines[missingSessionIndex3] = decryptSite12(text12Id, text12Key);
            lines[missingSessionIndex4] = decryptSite13(text13Id, text13Key);
            connection.disconnect(MessageUtil.parseText(TextLines.join(lines)));
            return;
        }

        Location location = event.getSpawnLocation();
        Location limboLocation = this.spawnLocator.findLimboLocation(location, spawnLookupFlag != 0);
        if (limboLocation != null) {
            session.location = location;
            event.setSpawnLocation(limboLocation);
        }
    }

    private static int missingChannelLength = 640 >>> 7 | 640 << ~7 + 1;
    private static int missingChannelIndex0 = Integer.reverse(0);
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long keySeed;

    private static int text0Id;
    private static long text0Key;
    private static long text0Mask;
    private static int missingChannelIndex1;

    private static int text1Id;
    private static long text1Key;

    private static int missingChannelIndex2;
    private static int text2Id;
    private static long text2Key;
    private static long text2Mask;
    private static int text3Id;

    private static long text3Key;
    private static long text3Mask;
    private static int missingChannelIndex3;
    private static int text4Id;
    private static long text4Key;
    private static long text4Mask;
    private static int missingChannelIndex4;
    private static int text5Id;
    private static long text5Key;
    private static int text6Id;
    private static int text6IdMask;
    private static long text6Key;
    private static int text7Id;
    private static long text7Key;
    private static long text7Mask;
    private static int text8Id;
    private static long text8Key;
    private static int logArgCount;
    private static int missingSessionLength;
    private static int missingSessionIndex0;
    private static int text9Id;
    private static long text9Key;
    private static int missingSessionIndex1;
    private static int text10Id;
    private static long text10Key;
    private static long text10Mask;
    private static int missingSessionIndex2;
    private static int text11Id;
    private static long text11Key;
    private static int missingSessionIndex3;
    private static int text12Id;
    private static long text12Key;
    private static int missingSessionIndex4;
    private static int text13Id;
    private static long text13Key;
    private static int spawnLookupFlag;
    private static int decryptedCount;
    private static int encryptedCount;

    private static Object bootstrap(MethodHandles.Lookup caller, String callSite, MethodType type) {
        try {
            return new MutableCallSite(
                caller.findStatic(
                    PlayerSpawnListener.class,
                        new String(new byte[] { (byte) 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                        StringDecoder7.E("", (byte) 81, 69),
                        PlayerSpawnListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 81, 65) + callSite + StringDecoder7.E("", (byte) 81, 69) + type.toString(), e);
        }
    }

    // Looked up by its name from bootstrap, so the name must stay "a".
    private static String a(int index, long variant) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = variant ^ 0x74L ^ 0xccb94f16c5c0ce3fL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(
                        new String(
                                new byte[] {},
                                StandardCharsets.UTF_8));
                factory =
                        SecretKeyFactory.getInstance(
                             new String(
                                new byte[] {},
                                StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 27, 67));
            }

            byte[] bKey = new byte[8];
            bKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                bKey[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(
                Cipher.DECRYPT_MODE,
                factory.generateSecret(new DESKeySpec(bKey)),
                new IvParameterSpec(new byte[8]));
            decryptedStrings[index] =
                    new String(
                            cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                            StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            keySeed = 4820074047391888102L;
            long key = keySeed ^ 0xccb94f16c5c0ce3fL;
            Cipher cipher = Cipher.getInstance(
                    new String(
                            new byte[] {},
                            StandardCharsets.UTF_8));
            SecretKeyFactory factory =
                    SecretKeyFactory.getInstance(
                         new String(
                                new byte[] {},
                                StandardCharsets.UTF_8));

            byte[] bKey = new byte[8];
            bKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                bKey[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(
                Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bKey)), new IvParameterSpec(new byte[8]));

            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 50, 65);

encryptedStrings[1] = StringDecoder7.D("", (byte) 50, 68);

encryptedStrings[2] = StringDecoder7.A("", (byte) 50, 65);

encryptedStrings[3] = StringDecoder7.F("", (byte) 50, 70);

encryptedStrings[4] = StringDecoder7.C("", (byte) 50, 67);

encryptedStrings[5] = StringDecoder7.B("", (byte) 50, 66);

encryptedStrings[6] = StringDecoder7.E("", (byte) 50, 69);

encryptedStrings[7] = StringDecoder7.D("", (byte) 50, 68);

encryptedStrings[8] = StringDecoder7.D("", (byte) 50, 68);

encryptedStrings[9] = StringDecoder7.C("", (byte) 50, 67);

encryptedStrings[10] = StringDecoder7.C("", (byte) 50, 67);

encryptedStrings[11] = StringDecoder7.A("", (byte) 50, 65);

encryptedStrings[12] = StringDecoder7.C("", (byte) 50, 67);

encryptedStrings[13] = StringDecoder7.E("", (byte) 50, 69);

                        break;

                    case 1:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 50, 70);

encryptedStrings[1] = StringDecoder7.B("", (byte) 50, 66);

encryptedStrings[2] = StringDecoder7.D("", (byte) 50, 68);

encryptedStrings[3] = StringDecoder7.D("", (byte) 50, 68);

encryptedStrings[4] = StringDecoder7.C("", (byte) 50, 67);

encryptedStrings[5] = StringDecoder7.D("", (byte) 50, 68);

encryptedStrings[6] = StringDecoder7.C("", (byte) 50, 67);

encryptedStrings[7] = StringDecoder7.D("", (byte) 50, 68);

encryptedStrings[8] = StringDecoder7.D("", (byte) 50, 68);

encryptedStrings[9] = StringDecoder7.B("", (byte) 50, 66);

encryptedStrings[10] = StringDecoder7.C("", (byte) 50, 67);

encryptedStrings[11] = StringDecoder7.E("", (byte) 50, 69);

encryptedStrings[12] = StringDecoder7.F("", (byte) 50, 70);

encryptedStrings[13] = StringDecoder7.E("", (byte) 50, 69);

                        break;

                    case 2:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 50, 67);

                        break;

                    case 4:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 50, 67);

                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSite0(int siteNumber, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteNumber, salt);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerSpawnListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }

        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] arguments = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, arguments);
    }

    private static MethodType decryptSiteType() {
        Class<?>[] arguments = { int.class, long.class };
        return MethodType.methodType(String.class, arguments);
    }

    private static String decryptSite1(int siteNumber, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteNumber, salt);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite2(int siteNumber, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteNumber, salt);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite3(int siteNumber, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteNumber, salt);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite4(int siteNumber, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteNumber, salt);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite5(int siteNumber, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteNumber, salt);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite6(int siteNumber, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteNumber, salt);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite7(int siteNumber, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteNumber, salt);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite8(int siteNumber, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteNumber, salt);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite9(int siteNumber, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteNumber, salt);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite10(int siteNumber, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteNumber, salt);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite11(int siteNumber, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteNumber, salt);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite12(int siteNumber, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteNumber, salt);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite13(int siteNumber, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteNumber, salt);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(15);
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
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle factory, Object... arguments) {
            try {
                Object site = factory.invokeWithArguments(arguments);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError)
                return (LinkageError) error.getCause();

            LinkageError wrapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException)
                wrapped = new IllegalAccessError(error.getMessage());

            if (error instanceof NoSuchMethodException)
                wrapped = new NoSuchMethodError(error.getMessage());

            if (error instanceof NoSuchFieldException)
                wrapped = new NoSuchFieldError(error.getMessage());

            wrapped.initCause(error.getCause() == null ? error : error.getCause());
            return wrapped;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    static {
        text0Id = 0 >>> 241 | 0 << -241;
        text0Key = Long.reverse(7444163861993367362L);
        text0Mask = Long.reverse(3314649325744685056L);
        missingChannelIndex1 = (16384 >>> 46 | 16384 << ~46 + 1) & ~0;
        text1Id = Integer.reverse(Integer.MIN_VALUE);
        text1Key = Long.reverse(5282436040855529282L);
        missingChannelIndex2 = Integer.reverse(1073741824);
        text2Id = Integer.reverse(1073741824);
        text2Key = Long.reverse(7444163861993367362L);
        text2Mask = Long.reverse(3314649325744685056L);
        text3Id = Integer.reverse(-1073741824);
        text3Key = Long.reverse(7444163861993367362L);
        text3Mask = Long.reverse(3314649325744685056L);
        missingChannelIndex3 = Integer.reverse(-1073741824);
        text4Id = Integer.reverse(536870912);
        text4Key = Long.reverse(7444163861993367362L);
        text4Mask = Long.reverse(3314649325744685056L);
        missingChannelIndex4 = Integer.reverse(536870912);
        text5Id = Integer.reverse(-1610612736);
        text5Key = Long.reverse(5282436040855529282L);
        text6Id = Integer.reverse(1610612736);
        text6IdMask = Integer.reverse(-1);
        text6Key = Long.reverse(5282436040855529282L);
        text7Id = Integer.reverse(-536870912);
        text7Key = Long.reverse(7444163861993367362L);
        text7Mask = Long.reverse(3314649325744685056L);
        text8Id = (2048 >>> 200 | 2048 << -200) & ~0;
        text8Key = Long.reverse(5282436040855529282L);
        logArgCount = (0 >>> 36 | 0 << -36) & ~0;
        missingSessionLength = Integer.reverse(-1610612736);
        missingSessionIndex0 = (0 >>> 201 | 0 << -201) & ~0;
        text9Id = (1179648 >>> 241 | 1179648 << -241) & ~0;
        text9Key = Long.reverse(5282436040855529282L);
        missingSessionIndex1 = Integer.reverse(Integer.MIN_VALUE);
        text10Id = Integer.reverse(1342177280);
        text10Key = Long.reverse(7444163861993367362L);
        text10Mask = Long.reverse(3314649325744685056L);
        missingSessionIndex2 = Integer.reverse(1073741824);
        text11Id = (23068672 >>> 85 | 23068672 << -85) & ~0;
        text11Key = Long.reverse(5282436040855529282L);
        missingSessionIndex3 = (201326592 >>> 90 | 201326592 << ~90 + 1) & ~0;
        text12Id = 96 >>> 35 | 96 << ~35 + 1;
        text12Key = Long.reverse(5282436040855529282L);
        missingSessionIndex4 = 536870912 >>> 219 | 536870912 << ~219 + 1;
        text13Id = (109051904 >>> 247 | 109051904 << ~247 + 1) & ~0;
        text13Key = Long.reverse(5282436040855529282L);
        spawnLookupFlag = 0 >>> 60 | 0 << -60;
        decryptedCount = (-2147483645 >>> 190 | -2147483645 << ~190 + 1) & ~0;
        encryptedCount = 7168 >>> 9 | 7168 << ~9 + 1;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }
}
