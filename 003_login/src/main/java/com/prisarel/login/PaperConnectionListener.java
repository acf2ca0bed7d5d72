package com.prisarel.login;

import com.prisarel.login.bukkit.BukkitSession;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.event.EventHandler;

public class PaperConnectionListener implements PluginListener {

    private final PluginContext loginService;

    @EventHandler
    public void onAsyncPlayerConnectionConfigure(AsyncPlayerConnectionConfigureEvent event) {
        PlayerConfigurationConnection playerConfigurationConnection = event.getConnection();
        Channel channel = (Channel) SpigotReflectionUtil.getChannelFromPaperConnection(event.getConnection());
        if (channel == null) {
            String[] lines = new String[channelLineCount];
            lines[channelLine0] = decodeSite0(channelTextIndex0, channelTextKey0);
            lines[channelLine1] = decodeSite1(channelTextIndex1, channelTextKey1 ^ channelTextMask1);
            lines[channelLine2] = decodeSite2(channelTextIndex2, channelTextKey2) + event.getClass().getSimpleName()
                    + decodeSite3(channelTextIndex3, channelTextKey3 ^ channelTextMask3);
            lines[channelLine3] = decodeSite4(channelTextIndex4, channelTextKey4 ^ channelTextMask4);
            lines[channelLine4] = decodeSite5(channelTextIndex5, channelTextKey5 ^ channelTextMask5);
            playerConfigurationConnection.disconnect(TextComponentUtil.parseLegacy(MessageLines.join(lines)));
        } else {
            BukkitSession session = (BukkitSession) channel.attr(BukkitSession.SESSION_KEY).get();
            if (session == null) {
                String reason = decodeSite6(sessionTextIndex0, sessionTextKey0) + playerConfigurationConnection.getProfile().getName()
                        + decodeSite7(sessionTextIndex1, sessionTextKey1 ^ sessionTextMask1)
                        + event.getClass().getSimpleName() + decodeSite8(sessionTextIndex2, sessionTextKey2 ^ sessionTextMask2);
                ErrorLogger.error(reason, new Object[logArgumentCount]);
                String[] lines = new String[sessionLineCount];
                lines[sessionLine0] = decodeSite9(sessionTextIndex3, sessionTextKey3 ^ sessionTextMask3);
                lines[sessionLine1] = decodeSite10(sessionTextIndex4 & sessionTextIndexMask4, sessionTextKey4);
                lines[sessionLine2] = decodeSite11(sessionTextIndex5 & sessionTextIndexMask5, sessionTextKey5) + reason;
                lines[sessionLine3] = decodeSite12(sessionTextIndex6, sessionTextKey6);
                lines[sessionLine4] = decodeSite13(sessionTextIndex7, sessionTextKey7);
                playerConfigurationConnection.disconnect(TextComponentUtil.parseLegacy(MessageLines.join(lines)));
            } else {
                CompletableFuture<Void> completableFuture = new CompletableFuture<>();
                // Block the configuration phase until the session has been processed.
                if (this.loginService.getManager().getProcessor().process(session.packetUser, (packetUser) -> completableFuture.complete(null))) {
                    completableFuture.join();
                }

            }
        }
    }

    // Line slots, string indices and keys of the disconnect message when the channel is missing.
    private static int channelLineCount = Integer.reverse(-1610612736);
    private static int channelLine0;
    private static int channelTextIndex0;
    private static long channelTextKey0;
    private static int channelLine1;
    private static int channelTextIndex1;
    private static long channelTextKey1;
    private static long channelTextMask1;
    private static int channelLine2;
    private static int channelTextIndex2;
    private static long channelTextKey2;
    private static int channelTextIndex3;
    private static long channelTextKey3;
    private static long channelTextMask3;
    private static int channelLine3;
    private static int channelTextIndex4;
    private static long channelTextKey4;
    private static long channelTextMask4;
    private static int channelLine4;
    private static int channelTextIndex5;
    private static long channelTextKey5;
    private static long channelTextMask5;

    // Line slots, string indices and keys of the disconnect message when the session is missing.
    private static int sessionTextIndex0;
    private static long sessionTextKey0;
    private static int sessionTextIndex1;
    private static long sessionTextKey1;
    private static long sessionTextMask1;
    private static int sessionTextIndex2;
    private static long sessionTextKey2;
    private static long sessionTextMask2;
    private static int logArgumentCount;
    private static int sessionLineCount;
    private static int sessionLine0;
    private static int sessionTextIndex3;
    private static long sessionTextKey3;
    private static long sessionTextMask3;
    private static int sessionLine1;
    private static int sessionTextIndex4;
    private static int sessionTextIndexMask4;
    private static long sessionTextKey4;
    private static int sessionLine2;
    private static int sessionTextIndex5;
    private static int sessionTextIndexMask5;
    private static long sessionTextKey5;
    private static int sessionLine3;
    private static int sessionTextIndex6;
    private static long sessionTextKey6;
    private static int sessionLine4;
    private static int sessionTextIndex7;
    private static long sessionTextKey7;

    private static int decryptedCount;
    private static int encryptedCount;

    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static long desKeySeed;

    static {
        channelLine0 = Integer.reverse(0);
        channelTextIndex0 = 0 >>> 183 | 0 << -183;
        channelTextKey0 = Long.reverse(-3506740665888832884L);
        channelLine1 = 512 >>> 41 | 512 << -41;
        channelTextIndex1 = (536870912 >>> 221 | 536870912 << -221) & ~0;
        channelTextKey1 = Long.reverse(6293092123269366412L);
        channelTextMask1 = Long.reverse(-7493989779944505344L);
        channelLine2 = Integer.reverse(1073741824);
        channelTextIndex2 = Integer.reverse(1073741824);
        channelTextKey2 = Long.reverse(-3506740665888832884L);
        channelTextIndex3 = (-1073741824 >>> 62 | -1073741824 << -62) & ~0;
        channelTextKey3 = Long.reverse(6293092123269366412L);
        channelTextMask3 = Long.reverse(-7493989779944505344L);
        channelLine3 = Integer.reverse(-1073741824);
        channelTextIndex4 = Integer.reverse(536870912);
        channelTextKey4 = Long.reverse(6293092123269366412L);
        channelTextMask4 = Long.reverse(-7493989779944505344L);
        channelLine4 = 268435456 >>> 250 | 268435456 << -250;
        channelTextIndex5 = Integer.reverse(-1610612736);
        channelTextKey5 = Long.reverse(6293092123269366412L);
        channelTextMask5 = Long.reverse(-7493989779944505344L);
        sessionTextIndex0 = (6 >>> 0 | 6 << ~0 + 1) & ~0;
        sessionTextKey0 = Long.reverse(-3506740665888832884L);
        sessionTextIndex1 = 1879048192 >>> 188 | 1879048192 << ~188 + 1;
        sessionTextKey1 = Long.reverse(6293092123269366412L);
        sessionTextMask1 = Long.reverse(-7493989779944505344L);
        sessionTextIndex2 = 268435456 >>> 25 | 268435456 << -25;
        sessionTextKey2 = Long.reverse(6293092123269366412L);
        sessionTextMask2 = Long.reverse(-7493989779944505344L);
        logArgumentCount = (0 >>> 35 | 0 << -35) & ~0;
        sessionLineCount = (20480 >>> 108 | 20480 << ~108 + 1) & ~0;
        sessionLine0 = Integer.reverse(0);
        sessionTextIndex3 = (1073741826 >>> 62 | 1073741826 << ~62 + 1) & ~0;
        sessionTextKey3 = Long.reverse(6293092123269366412L);
        sessionTextMask3 = Long.reverse(-7493989779944505344L);
        sessionLine1 = Integer.reverse(Integer.MIN_VALUE);
        sessionTextIndex4 = Integer.reverse(1342177280);
        sessionTextIndexMask4 = Integer.reverse(-1);
        sessionTextKey4 = Long.reverse(-3506740665888832884L);
        sessionLine2 = Integer.reverse(1073741824);
        sessionTextIndex5 = Integer.reverse(-805306368);
        sessionTextIndexMask5 = Integer.reverse(-1);
        sessionTextKey5 = Long.reverse(-3506740665888832884L);
        sessionLine3 = (12 >>> 98 | 12 << ~98 + 1) & ~0;
        sessionTextIndex6 = (6 >>> 223 | 6 << -223) & ~0;
        sessionTextKey6 = Long.reverse(-3506740665888832884L);
        sessionLine4 = (8388608 >>> 213 | 8388608 << ~213 + 1) & ~0;
        sessionTextIndex7 = Integer.reverse(-1342177280);
        sessionTextKey7 = Long.reverse(-3506740665888832884L);
        decryptedCount = 14 >>> 96 | 14 << ~96 + 1;
        encryptedCount = 234881024 >>> 248 | 234881024 << -248;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    // Fills the encrypted string table; only the first round of the loop runs.
    private static void initEncryptedStrings() {
        try {
            desKeySeed = 3549366769736067818L;
            long decryptionKey = desKeySeed ^ 0xc287830e6509632cL;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = new byte[8];
            // Build DES key spec from the long value.
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decryptionKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int rounds = 1;
            for (int switchIdx = 0; switchIdx < rounds; switchIdx++) {
                switch (switchIdx) {
                    case 0:
                        encryptedStrings[0x0] =
                                StringDecoder7.C("", (byte) 50, 67);
                        encryptedStrings[0x1] =
                                StringDecoder7.C("", (byte) 50, 67);
                        encryptedStrings[0x2] =
                                StringDecoder7.B("", (byte) 50, 66);
                        encryptedStrings[0x3] =
                                StringDecoder7.A("", (byte) 50, 65);
                        encryptedStrings[0x4] =
                                StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[0x5] =
                                StringDecoder7.B("", (byte) 50, 66);
                        encryptedStrings[0x6] =
                                StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[0x7] =
                                StringDecoder7.C("", (byte) 50, 67);
                        encryptedStrings[0x8] =
                                StringDecoder7.A("", (byte) 50, 65);
                        encryptedStrings[0x9] =
                                StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[0xa] =
                                StringDecoder7.B("", (byte) 50, 66);
                        encryptedStrings[0xb] =
                                StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[0xc] =
                                StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[0xd] =
                                StringDecoder7.B("", (byte) 50, 66);
                        break; // case
                    case 1:
                        encryptedStrings[0x0] =
                                StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[0x1] =
                                StringDecoder7.C("", (byte) 50, 67);
                        encryptedStrings[0x2] =
                                StringDecoder7.B("", (byte) 50, 66);
                        encryptedStrings[0x3] =
                                StringDecoder7.A("", (byte) 50, 65);
                        encryptedStrings[0x4] =
                                StringDecoder7.A("", (byte) 50, 65);
                        encryptedStrings[0x5] =
                                StringDecoder7.A("", (byte) 50, 65);
                        encryptedStrings[0x6] =
                                StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[0x7] =
                                StringDecoder7.A("", (byte) 50, 65);
                        encryptedStrings[0x8] =
                                StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[0x9] =
                                StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[0xa] =
                                StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[0xb] =
                                StringDecoder7.B("", (byte) 50, 66);
                        encryptedStrings[0xc] =
                                StringDecoder7.E("", (byte) 50, 69);
                        encryptedStrings[0xd] =
                                StringDecoder7.A("", (byte) 50, 65);
                        break; // case
                    case 2:
                        encryptedStrings[0x0] =
                                StringDecoder7.F("", (byte) 50, 70);
                        break; // case
                    case 4:
                        encryptedStrings[0x0] =
                                StringDecoder7.E("", (byte) 50, 69);
                        break; // case
                    default:
                        break;
                } // switch
            } // for
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; linked by name from the bootstrap method.
    private static String a(int idx, long def) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionKey = def ^ 0x19 ^ 0xc287830e6509632cL;
        String realStr = decryptedStrings[idx];
        if (realStr == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance("");
                factory = SecretKeyFactory.getInstance("");
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 85, 65));
            }
            byte[] keyBytes = new byte[8];
            // Build DES key spec from the long value.
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decryptionKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decrypt the string.
            realStr = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
            decryptedStrings[idx] = realStr; // Cache the decrypted string.
        }
        return decryptedStrings[idx];
    }

    // Links a call site to the string decryption method.
    private static Object bootstrapCallSite(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        try {
            final Class<?> ownerClass = PaperConnectionListener.class;
            MethodHandle bootstrapTarget = caller.findStatic(ownerClass, "a", MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 119, 67), ownerClass.getClassLoader()));
            MutableCallSite ourCallSite = new MutableCallSite(bootstrapTarget.asType(type));
            return ourCallSite;
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 119, 70) +
                name +
                StringDecoder7.C("", (byte) 119, 67) +
                type.toString(), e);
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
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException chained) {
            if (chained.getCause() instanceof LinkageError) {
                return (LinkageError)chained.getCause();
            }
            LinkageError root = new IncompatibleClassChangeError(chained.getMessage());
            if (chained instanceof IllegalAccessException) {
                root = new IllegalAccessError(chained.getMessage());
            }
            if (chained instanceof NoSuchMethodException) {
                root = new NoSuchMethodError(chained.getMessage());
            }
            if (chained instanceof NoSuchFieldException) {
                root = new NoSuchFieldError(chained.getMessage());
            }
            root.initCause(chained.getCause() == null ? chained : chained.getCause());
            return root;
        }

        static <T extends Throwable> RuntimeException pass(Throwable fault) throws T {
            throw (T)fault;
        }
    }

    private static MethodType decodeSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static MethodType decodeHandleType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodHandle decodeHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PaperConnectionListener.class, "", decodeHandleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static String decodeSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeSite11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeSite12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeSite13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Generated
    public PaperConnectionListener(PluginContext loginService) {
        this.loginService = loginService;
    }
}
