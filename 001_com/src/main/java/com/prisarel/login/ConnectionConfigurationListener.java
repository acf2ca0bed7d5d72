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

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.event.EventHandler;

public class ConnectionConfigurationListener implements CommandListener {

    private final AuthContext context;

    // Encoded constants: string ids, array indexes and key parts used by the call sites below.
    private static int missingChannelLineCount = (327680 >>> 208 | 327680 << ~208 + 1) & ~0;
    private static int missingChannelFirstIndex = (0 >>> 154 | 0 << ~154 + 1) & ~0;
    private static int missingChannelFirstId;
    private static long missingChannelFirstKey;
    private static long missingChannelFirstMask;
    private static int missingChannelSecondIndex;
    private static int missingChannelSecondId;
    private static int missingChannelSecondIdMask;
    private static long missingChannelSecondKey;
    private static int missingChannelThirdIndex;
    private static int missingChannelThirdPrefixId;
    private static int missingChannelThirdPrefixIdMask;
    private static long missingChannelThirdPrefixKey;
    private static int missingChannelThirdSuffixId;
    private static long missingChannelThirdSuffixKey;
    private static long missingChannelThirdSuffixMask;
    private static int missingChannelFourthIndex;
    private static int missingChannelFourthId;
    private static long missingChannelFourthKey;
    private static long missingChannelFourthMask;
    private static int missingChannelFifthIndex;
    private static int missingChannelFifthId;
    private static long missingChannelFifthKey;
    private static long missingChannelFifthMask;
    private static int missingProxyLogPrefixId;
    private static int missingProxyLogPrefixIdMask;
    private static long missingProxyLogPrefixKey;
    private static int missingProxyLogMiddleId;
    private static long missingProxyLogMiddleKey;
    private static long missingProxyLogMiddleMask;
    private static int missingProxyLogSuffixId;
    private static long missingProxyLogSuffixKey;
    private static long missingProxyLogSuffixMask;
    private static int missingProxyLogArgCount;
    private static int missingProxyLineCount;
    private static int missingProxyFirstIndex;
    private static int missingProxyFirstId;
    private static long missingProxyFirstKey;
    private static int missingProxySecondIndex;
    private static int missingProxySecondId;
    private static long missingProxySecondKey;
    private static long missingProxySecondMask;
    private static int missingProxyThirdIndex;
    private static int missingProxyThirdPrefixId;
    private static long missingProxyThirdPrefixKey;
    private static long missingProxyThirdPrefixMask;
    private static int missingProxyFourthIndex;
    private static int missingProxyFourthId;
    private static long missingProxyFourthKey;
    private static long missingProxyFourthMask;
    private static int missingProxyFifthIndex;
    private static int missingProxyFifthId;
    private static long missingProxyFifthKey;
    private static int timeoutGraceSeconds;
    private static int timeoutLogId;
    private static long timeoutLogKey;
    private static long timeoutLogMask;
    private static int timeoutLogArgCount;
    private static int timeoutKickId;
    private static long timeoutKickKey;
    private static int decryptedCount;
    private static int encodedCount;
    private static long encodedSeed;
    private static String[] decrypted;
    private static String[] encoded;

    static {
        missingChannelFirstId = Integer.reverse(0);
        missingChannelFirstKey = Long.reverse(7813277740809114561L);
        missingChannelFirstMask = Long.reverse(-8070450532247928832L);
        missingChannelSecondIndex = Integer.reverse(Integer.MIN_VALUE);
        missingChannelSecondId = 8192 >>> 109 | 8192 << -109;
        missingChannelSecondIdMask = Integer.reverse(-1);
        missingChannelSecondKey = Long.reverse(-257172791438814271L);
        missingChannelThirdIndex = (65536 >>> 15 | 65536 << -15) & ~0;
        missingChannelThirdPrefixId = Integer.reverse(1073741824);
        missingChannelThirdPrefixIdMask = -1 >>> 49 | -1 << -49;
        missingChannelThirdPrefixKey = Long.reverse(-257172791438814271L);
        missingChannelThirdSuffixId = Integer.reverse(-1073741824);
        missingChannelThirdSuffixKey = Long.reverse(7813277740809114561L);
        missingChannelThirdSuffixMask = Long.reverse(-8070450532247928832L);
        missingChannelFourthIndex = Integer.reverse(-1073741824);
        missingChannelFourthId = Integer.reverse(536870912);
        missingChannelFourthKey = Long.reverse(7813277740809114561L);
        missingChannelFourthMask = Long.reverse(-8070450532247928832L);
        missingChannelFifthIndex = 8192 >>> 203 | 8192 << ~203 + 1;
        missingChannelFifthId = Integer.reverse(-1610612736);
        missingChannelFifthKey = Long.reverse(7813277740809114561L);
        missingChannelFifthMask = Long.reverse(-8070450532247928832L);
        missingProxyLogPrefixId = Integer.reverse(1610612736);
        missingProxyLogPrefixIdMask = (-1 >>> 170 | -1 << ~170 + 1) & ~0;
        missingProxyLogPrefixKey = Long.reverse(-257172791438814271L);
        missingProxyLogMiddleId = (896 >>> 135 | 896 << ~135 + 1) & ~0;
        missingProxyLogMiddleKey = Long.reverse(7813277740809114561L);
        missingProxyLogMiddleMask = Long.reverse(-8070450532247928832L);
        missingProxyLogSuffixId = (268435456 >>> 89 | 268435456 << ~89 + 1) & ~0;
        missingProxyLogSuffixKey = Long.reverse(7813277740809114561L);
        missingProxyLogSuffixMask = Long.reverse(-8070450532247928832L);
        missingProxyLogArgCount = Integer.reverse(0);
        missingProxyLineCount = Integer.reverse(-1610612736);
        missingProxyFirstIndex = Integer.reverse(0);
        missingProxyFirstId = Integer.reverse(-1879048192);
        missingProxyFirstKey = Long.reverse(-257172791438814271L);
        missingProxySecondIndex = Integer.reverse(Integer.MIN_VALUE);
        missingProxySecondId = Integer.reverse(1342177280);
        missingProxySecondKey = Long.reverse(7813277740809114561L);
        missingProxySecondMask = Long.reverse(-8070450532247928832L);
        missingProxyThirdIndex = Integer.reverse(1073741824);
        missingProxyThirdPrefixId = (1610612737 >>> 221 | 1610612737 << ~221 + 1) & ~0;
        missingProxyThirdPrefixKey = Long.reverse(7813277740809114561L);
        missingProxyThirdPrefixMask = Long.reverse(-8070450532247928832L);
        missingProxyFourthIndex = Integer.reverse(-1073741824);
        missingProxyFourthId = Integer.reverse(805306368);
        missingProxyFourthKey = Long.reverse(7813277740809114561L);
        missingProxyFourthMask = Long.reverse(-8070450532247928832L);
        missingProxyFifthIndex = Integer.reverse(536870912);
        missingProxyFifthId = Integer.reverse(-1342177280);
        missingProxyFifthKey = Long.reverse(-257172791438814271L);
        timeoutGraceSeconds = Integer.reverse(2013265920);
        timeoutLogId = 57344 >>> 44 | 57344 << ~44 + 1;
        timeoutLogKey = Long.reverse(7813277740809114561L);
        timeoutLogMask = Long.reverse(-8070450532247928832L);
        timeoutLogArgCount = Integer.reverse(0);
        timeoutKickId = Integer.reverse(-268435456);
        timeoutKickKey = Long.reverse(-257172791438814271L);
        decryptedCount = Integer.reverse(134217728);
        encodedCount = (65536 >>> 236 | 65536 << -236) & ~0;
        decrypted = new String[decryptedCount];
        encoded = new String[encodedCount];
        loadEncodedStrings();
    }

    @Generated
    public ConnectionConfigurationListener(final AuthContext context) {
        this.context = context;
    }

    @EventHandler
    public void onPlayerConnectionConfigure(AsyncPlayerConnectionConfigureEvent event) {
        PlayerConfigurationConnection config = event.getConnection();
        Channel channel = (Channel) SpigotReflectionUtil.getChannelFromPaperConnection(event.getConnection());
        if (channel == null) {
            // The netty channel of this connection could not be resolved
            String[] lines = new String[missingChannelLineCount];
            lines[missingChannelFirstIndex] = missingChannelFirstLine(missingChannelFirstId, missingChannelFirstKey ^ missingChannelFirstMask);
            lines[missingChannelSecondIndex] = missingChannelSecondLine(missingChannelSecondId & missingChannelSecondIdMask, missingChannelSecondKey);
            lines[missingChannelThirdIndex] = missingChannelThirdLinePrefix(missingChannelThirdPrefixId & missingChannelThirdPrefixIdMask, missingChannelThirdPrefixKey)
                    + event.getClass().getSimpleName()
                    + missingChannelThirdLineSuffix(missingChannelThirdSuffixId, missingChannelThirdSuffixKey ^ missingChannelThirdSuffixMask);
            lines[missingChannelFourthIndex] = missingChannelFourthLine(missingChannelFourthId, missingChannelFourthKey ^ missingChannelFourthMask);
            lines[missingChannelFifthIndex] = missingChannelFifthLine(missingChannelFifthId, missingChannelFifthKey ^ missingChannelFifthMask);
            config.disconnect(LegacyComponentUtil.deserializeLegacy(StringFormatter.join(lines)));
            return;
        }

        ProxyConnection proxyConnection = (ProxyConnection) channel.attr(ServerConnection2.sessionAttributeKey).get();
        if (proxyConnection == null) {
            // No proxy session data is attached to the channel
            String message = missingProxyLogPrefix(missingProxyLogPrefixId & missingProxyLogPrefixIdMask, missingProxyLogPrefixKey)
                    + config.getProfile().getName()
                    + missingProxyLogMiddle(missingProxyLogMiddleId, missingProxyLogMiddleKey ^ missingProxyLogMiddleMask)
                    + event.getClass().getSimpleName()
                    + missingProxyLogSuffix(missingProxyLogSuffixId, missingProxyLogSuffixKey ^ missingProxyLogSuffixMask);
            ErrorLogger.log(message, new Object[missingProxyLogArgCount]);
            String[] lines = new String[missingProxyLineCount];
            lines[missingProxyFirstIndex] = missingProxyFirstLine(missingProxyFirstId, missingProxyFirstKey);
            lines[missingProxySecondIndex] = missingProxySecondLine(missingProxySecondId, missingProxySecondKey ^ missingProxySecondMask);
            lines[missingProxyThirdIndex] = missingProxyThirdLinePrefix(missingProxyThirdPrefixId, missingProxyThirdPrefixKey ^ missingProxyThirdPrefixMask) + message;
            lines[missingProxyFourthIndex] = missingProxyFourthLine(missingProxyFourthId, missingProxyFourthKey ^ missingProxyFourthMask);
            lines[missingProxyFifthIndex] = missingProxyFifthLine(missingProxyFifthId, missingProxyFifthKey);
            config.disconnect(LegacyComponentUtil.deserializeLegacy(StringFormatter.join(lines)));
            return;
        }

        // Block the configuration phase until the session cache releases the user, bounded by the configured timeout
        CompletableFuture<Void> future = new CompletableFuture<>();
        boolean waitingApproval = context.getSessions().getCache().tryAcquire(proxyConnection.user, k -> future.complete(null), proxyConnection.isSessionValid());
        if (waitingApproval) {
            try {
                future.get(Config.settings.getTimeoutSeconds() + timeoutGraceSeconds, TimeUnit.SECONDS);
            } catch (TimeoutException | ExecutionException e) {
                ErrorLogger.log(timeoutLogMessage(timeoutLogId, timeoutLogKey ^ timeoutLogMask), e, new Object[timeoutLogArgCount]);
                config.disconnect(Component.text(timeoutKickMessage(timeoutKickId, timeoutKickKey), NamedTextColor.RED));
            } catch (InterruptedException ignored) {
            }
        }
    }

    // Target of the call sites created in bootstrap; looked up by its name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 9L ^ 0x614da60f251a075L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 70, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (seed << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionConfigurationListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 102, 67),
                            ConnectionConfigurationListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 102, 65) + name
                    + StringDecoder7.F("", (byte) 102, 70)
                    + type.toString(), ex);
        }
    }

    private static void loadEncodedStrings() {
        try {
            encodedSeed = -8950017989987895754L;
            long seed = encodedSeed ^ 0x614da60f251a075L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (seed << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encoded[0] = StringDecoder7.F("", (byte) 42, 70);
                        encoded[1] = StringDecoder7.B("", (byte) 42, 66);
                        encoded[2] = StringDecoder7.B("", (byte) 42, 66);
                        encoded[3] = StringDecoder7.D("", (byte) 42, 68);
                        encoded[4] = StringDecoder7.D("", (byte) 42, 68);
                        encoded[5] = StringDecoder7.C("", (byte) 42, 67);
                        encoded[6] = StringDecoder7.A("", (byte) 42, 65);
                        encoded[7] = StringDecoder7.D("", (byte) 42, 68);
                        encoded[8] = StringDecoder7.F("", (byte) 42, 70);
                        encoded[9] = StringDecoder7.F("", (byte) 42, 70);
                        encoded[10] = StringDecoder7.D("", (byte) 42, 68);
                        encoded[11] = StringDecoder7.D("", (byte) 42, 68);
                        encoded[12] = StringDecoder7.F("", (byte) 42, 70);
                        encoded[13] = StringDecoder7.E("", (byte) 42, 69);
                        encoded[14] = StringDecoder7.F("", (byte) 42, 70);
                        encoded[15] = StringDecoder7.C("", (byte) 42, 67);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.C("", (byte) 42, 67);
                        encoded[1] = StringDecoder7.D("", (byte) 42, 68);
                        encoded[2] = StringDecoder7.D("", (byte) 42, 68);
                        encoded[3] = StringDecoder7.F("", (byte) 42, 70);
                        encoded[4] = StringDecoder7.E("", (byte) 42, 69);
                        encoded[5] = StringDecoder7.C("", (byte) 42, 67);
                        encoded[6] = StringDecoder7.C("", (byte) 42, 67);
                        encoded[7] = StringDecoder7.F("", (byte) 42, 70);
                        encoded[8] = StringDecoder7.F("", (byte) 42, 70);
                        encoded[9] = StringDecoder7.A("", (byte) 42, 65);
                        encoded[10] = StringDecoder7.A("", (byte) 42, 65);
                        encoded[11] = StringDecoder7.F("", (byte) 42, 70);
                        encoded[12] = StringDecoder7.D("", (byte) 42, 68);
                        encoded[13] = StringDecoder7.D("", (byte) 42, 68);
                        encoded[14] = StringDecoder7.A("", (byte) 42, 65);
                        encoded[15] = StringDecoder7.E("", (byte) 42, 69);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.F("", (byte) 42, 70);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.A("", (byte) 42, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String missingChannelFirstLine(final int id, final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cache.get(0);
        if (callSiteLinker == null) {
            try {
                final Object site = CallSiteLinker.invoke(bootstrapMethodHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptorType());
                callSiteLinker = CallSiteLinker.add(0, site, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.add(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.raise(t);
        }
    }
    
    private static MethodHandle bootstrapMethodHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cache.get(1);
        if (callSiteLinker == null) {
            try {
                final Object method = MethodHandles.lookup().findStatic(ConnectionConfigurationListener.class, new String(new byte[0], StandardCharsets.UTF_8), bootstrapType());
                callSiteLinker = CallSiteLinker.add(1, method, null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteLinker = CallSiteLinker.add(1, null, CallSiteLinker.wrapReflectiveOperationException(ex));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.add(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }
    
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }
    
    private static MethodType decryptorType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }
    
    private static String missingChannelSecondLine(final int id, final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cache.get(2);
        if (callSiteLinker == null) {
            try {
                final Object site = CallSiteLinker.invoke(bootstrapMethodHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptorType());
                callSiteLinker = CallSiteLinker.add(2, site, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.add(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.raise(t);
        }
    }
    
    private static String missingChannelThirdLinePrefix(final int id, final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cache.get(3);
        if (callSiteLinker == null) {
            try {
                final Object site = CallSiteLinker.invoke(bootstrapMethodHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptorType());
                callSiteLinker = CallSiteLinker.add(3, site, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.add(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.raise(t);
        }
    }
    
    private static String missingChannelThirdLineSuffix(final int id, final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cache.get(4);
        if (callSiteLinker == null) {
            try {
                final Object site = CallSiteLinker.invoke(bootstrapMethodHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptorType());
                callSiteLinker = CallSiteLinker.add(4, site, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.add(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.raise(t);
        }
    }
    
    private static String missingChannelFourthLine(final int id, final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cache.get(5);
        if (callSiteLinker == null) {
            try {
                final Object site = CallSiteLinker.invoke(bootstrapMethodHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptorType());
                callSiteLinker = CallSiteLinker.add(5, site, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.add(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.raise(t);
        }
    }
    
    private static String missingChannelFifthLine(final int id, final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cache.get(6);
        if (callSiteLinker == null) {
            try {
                final Object site = CallSiteLinker.invoke(bootstrapMethodHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptorType());
                callSiteLinker = CallSiteLinker.add(6, site, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.add(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.raise(t);
        }
    }
    
    private static String missingProxyLogPrefix(final int id, final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cache.get(7);
        if (callSiteLinker == null) {
            try {
                final Object site = CallSiteLinker.invoke(bootstrapMethodHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptorType());
                callSiteLinker = CallSiteLinker.add(7, site, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.add(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.raise(t);
        }
    }
    
    private static String missingProxyLogMiddle(final int id, final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cache.get(8);
        if (callSiteLinker == null) {
            try {
                final Object site = CallSiteLinker.invoke(bootstrapMethodHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptorType());
                callSiteLinker = CallSiteLinker.add(8, site, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.add(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.raise(t);
        }
    }
    
    private static String missingProxyLogSuffix(final int id, final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cache.get(9);
        if (callSiteLinker == null) {
            try {
                final Object site = CallSiteLinker.invoke(bootstrapMethodHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptorType());
                callSiteLinker = CallSiteLinker.add(9, site, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.add(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.raise(t);
        }
    }
    
    private static String missingProxyFirstLine(final int id, final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cache.get(10);
        if (callSiteLinker == null) {
            try {
                final Object site = CallSiteLinker.invoke(bootstrapMethodHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptorType());
                callSiteLinker = CallSiteLinker.add(10, site, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.add(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.raise(t);
        }
    }
    
    private static String missingProxySecondLine(final int id, final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cache.get(11);
        if (callSiteLinker == null) {
            try {
                final Object site = CallSiteLinker.invoke(bootstrapMethodHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptorType());
                callSiteLinker = CallSiteLinker.add(11, site, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.add(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.raise(t);
        }
    }
    
    private static String missingProxyThirdLinePrefix(final int id, final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cache.get(12);
        if (callSiteLinker == null) {
            try {
                final Object site = CallSiteLinker.invoke(bootstrapMethodHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptorType());
                callSiteLinker = CallSiteLinker.add(12, site, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.add(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.raise(t);
        }
    }
    
    private static String missingProxyFourthLine(final int id, final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cache.get(13);
        if (callSiteLinker == null) {
            try {
                final Object site = CallSiteLinker.invoke(bootstrapMethodHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptorType());
                callSiteLinker = CallSiteLinker.add(13, site, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.add(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.raise(t);
        }
    }
    
    private static String missingProxyFifthLine(final int id, final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cache.get(14);
        if (callSiteLinker == null) {
            try {
                final Object site = CallSiteLinker.invoke(bootstrapMethodHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptorType());
                callSiteLinker = CallSiteLinker.add(14, site, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.add(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.raise(t);
        }
    }
    
    private static String timeoutLogMessage(final int id, final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cache.get(15);
        if (callSiteLinker == null) {
            try {
                final Object site = CallSiteLinker.invoke(bootstrapMethodHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptorType());
                callSiteLinker = CallSiteLinker.add(15, site, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.add(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.raise(t);
        }
    }
    
    private static String timeoutKickMessage(final int id, final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cache.get(16);
        if (callSiteLinker == null) {
            try {
                final Object site = CallSiteLinker.invoke(bootstrapMethodHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptorType());
                callSiteLinker = CallSiteLinker.add(16, site, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.add(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.raise(t);
        }
    }
    
    private static final class CallSiteLinker
    {
        static final AtomicReferenceArray<CallSiteLinker> cache;
        final Object site;
        final LinkageError linkageError;
        
        CallSiteLinker(final Object site, final LinkageError linkageError) {
            this.site = site;
            this.linkageError = linkageError;
        }
        
        static CallSiteLinker add(final int id, final Object site, final LinkageError linkageError) {
            final CallSiteLinker callSiteLinker = new CallSiteLinker(site, linkageError);
            CallSiteLinker.cache.compareAndSet(id, null, callSiteLinker);
            return CallSiteLinker.cache.get(id);
        }
        
        Object get() {
            if (this.linkageError != null) {
                throw this.linkageError;
            }
            return this.site;
        }
        
        static Object invoke(final MethodHandle methodHandle, final Object lookup, final Object name, final Object type) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(new Object[] { lookup, name, type });
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object lookup, final Object name, final Object type) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)type).invoke(methodHandle.invokeWithArguments(new Object[] { lookup, name, type }));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError wrapReflectiveOperationException(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = (LinkageError)new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = (LinkageError)new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = (LinkageError)new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = (LinkageError)new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        static <X extends Throwable> RuntimeException raise(final Throwable t) throws X {
            throw (X) t;
        }
        
        static {
            cache = new AtomicReferenceArray<CallSiteLinker>(17);
        }
    }
}
