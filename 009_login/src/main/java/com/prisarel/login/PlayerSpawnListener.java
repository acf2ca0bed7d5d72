package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

@RequiredArgsConstructor
public class PlayerSpawnListener implements ListenerRegistrar {

    private final PluginContext authService;
    private final ConfigLoader spawnService;

    private static final int messageLineCount = 671088640 >>> 187 | 671088640 << -187;

    private static final int lineIndexB2 = Integer.reverse(0);

    private static final int keyIndexC2 = (0 >>> 138 | 0 << -138) & ~0;
    private static final long keyMaskD = Long.reverse(-1931488494824644287L);
    private static final long keyMaskE = Long.reverse(432345564227567616L);

    private static final int keyIndexF = Integer.reverse(Integer.MIN_VALUE);

    private static final int keyIndexG2 = (64 >>> 230 | 64 << ~230 + 1) & ~0;
    private static final long keyMaskH = Long.reverse(-2075603682900500159L);

    private static final int disconnectKeyIndex = Integer.reverse(1073741824);

    private static final int keyIndexJ = Integer.reverse(1073741824);
    private static final long keyMaskK = Long.reverse(-2075603682900500159L);

    private static final int keyIndexL = 24576 >>> 141 | 24576 << ~141 + 1;
    private static final long keyMaskM = Long.reverse(-2075603682900500159L);

    private static final int keyIndexN = 192 >>> 102 | 192 << -102;

    private static final int keyIndexO = 1073741824 >>> 252 | 1073741824 << -252;
    private static final long keyMaskP = Long.reverse(-2075603682900500159L);

    private static final int keyIndexQ = (256 >>> 166 | 256 << -166) & ~0;

    private static final int keyIndexR = Integer.reverse(-1610612736);

    private static final int keyIndexS = (-1 >>> 203 | -1 << ~203 + 1) & ~0;
    private static final long keyMaskT = Long.reverse(-2075603682900500159L);

    private static final int keyIndexU = (50331648 >>> 23 | 50331648 << -23) & ~0;

    private static final int keyIndexV = Integer.reverse(-1);
    private static final long keyMaskW = Long.reverse(-2075603682900500159L);

    private static final int keyIndexX = Integer.reverse(-536870912);

    private static final int keyIndexY = Integer.reverse(-1);
    private static final long keyMaskZ = Long.reverse(-2075603682900500159L);

    private static final int keyIndexAa = 256 >>> 101 | 256 << -101;

    private static final int keyIndexAb = -1 >>> 230 | -1 << ~230 + 1;
    private static final long keyMaskAc = Long.reverse(-2075603682900500159L);

    private static final int countAd = Integer.reverse(0);

    private static final int lineCountAe = (10240 >>> 203 | 10240 << -203) & ~0;

    private static final int lineIndexAf = 0 >>> 177 | 0 << ~177 + 1;

    private static final int keyIndexAg = Integer.reverse(-1879048192);
    private static final long keyMaskAh = Long.reverse(-1931488494824644287L);
    private static final long keyMaskAi = Long.reverse(432345564227567616L);

    private static final int keyIndexAj = (1024 >>> 138 | 1024 << -138) & ~0;

    private static final int keyIndexAk = Integer.reverse(1342177280);
    private static final long keyMaskAl = Long.reverse(-1931488494824644287L);
    private static final long keyMaskAm = Long.reverse(432345564227567616L);

    private static final int lineIndexAn = 4194304 >>> 53 | 4194304 << ~53 + 1;

    private static final int keyIndexAo = -2147483643 >>> 95 | -2147483643 << -95;
    private static final long keyMaskAp = Long.reverse(-1931488494824644287L);
    private static final long keyMaskAq = Long.reverse(432345564227567616L);

    private static final int lineIndexAr = 786432 >>> 178 | 786432 << ~178 + 1;

    private static final int keyIndexAs = 192 >>> 196 | 192 << ~196 + 1;
    private static final long keyMaskAt = Long.reverse(-2075603682900500159L);

    private static final int keyIndexU2 = Integer.reverse(536870912);

    private static final int keyIndexAv = (872415232 >>> 122 | 872415232 << -122) & ~0;

    private static final int keyIndexAw = -1 >>> 211 | -1 << ~211 + 1;
    private static final long keyMaskAx = Long.reverse(-2075603682900500159L);

    private static final int spawnOverrideFlag = 0 >>> 34 | 0 << ~34 + 1;

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerSpawnLocation(AsyncPlayerSpawnLocationEvent event) {
        PlayerConfigurationConnection connection = event.getConnection();
        PlayerProfile profile = connection.getProfile();

        if (!event.isNewPlayer()) {
            ClientSession session = this.authService.getSessionStore().find(
                profile.getName(),
                profile.getId(),
                connection.getClientAddress().getAddress()
            );

            if (session != null && session.getState().is(LoginState.AUTHENTICATED)) {
                return;
            }
        }

        Channel channel = (Channel) SpigotReflectionUtil.getChannelFromPaperConnection(connection);
        if (channel == null) {
            String[] lines = new String[messageLineCount];
            lines[lineIndexB2] = decodeSite0(
                    keyIndexC2,
                    keyMaskD ^ keyMaskE
            );
            lines[keyIndexF] = decodeSite1(
                    keyIndexG2,
                    keyMaskH
            );
            lines[disconnectKeyIndex] = decodeSite2(
                    keyIndexJ,
                    keyMaskK
            ) + event.getClass().getSimpleName() + decodeSite3(
                    keyIndexL,
                    keyMaskM
            );
            lines[keyIndexN] = decodeSite4(
                    keyIndexO,
                    keyMaskP
            );
            lines[keyIndexQ] = decodeSite5(
                    keyIndexR & keyIndexS,
                    keyMaskT
            );
            connection.disconnect(LegacyTextUtil.deserializeLegacyText(MessageFormatUtil.joinWithSeparator(lines)));
            return;
        }

        LoginCoordinator session = (LoginCoordinator) channel.attr(PlayerSession4.playerKey).get();
        if (session == null) {
            String message = decodeSite6(
                    keyIndexU & keyIndexV,
                    keyMaskW
            ) + connection.getProfile().getName() + decodeSite7(
                    keyIndexX & keyIndexY,
                    keyMaskZ
            ) + event.getClass().getSimpleName() + decodeSite8(
                    keyIndexAa & keyIndexAb,
                    keyMaskAc
            );
            ErrorLogger.log(message, new Object[countAd]);
            String[] lines = new String[lineCountAe];
            lines[lineIndexAf] = decodeSite9(
                    keyIndexAg,
                    keyMaskAh ^ keyMaskAi
            );
            lines[keyIndexAj] = decodeSite10(
                    keyIndexAk,
                    keyMaskAl ^ keyMaskAm
            );
            lines[lineIndexAn] = decodeSite11(
                    keyIndexAo,
                    keyMaskAp ^ keyMaskAq
            ) + message;
            lines[lineIndexAr] = decodeSite12(
                    keyIndexAs,
                    keyMaskAt
            );
            lines[keyIndexU2] = decodeSite13(
                    keyIndexAv & keyIndexAw,
                    keyMaskAx
            );
            connection.disconnect(LegacyTextUtil.deserializeLegacyText(MessageFormatUtil.joinWithSeparator(lines)));
            return;
        }

        Location spawnLocation = event.getSpawnLocation();
        Location location = this.spawnService.getHelper().resolve(spawnLocation, spawnOverrideFlag != 0);
        if (location != null) {
            session.originalSpawnLocation = spawnLocation;
            event.setSpawnLocation(location);
        }
    }

    private static final String[] decodedStrings;

    private static final int decodedCount = (7168 >>> 41 | 7168 << -41) & ~0;

    private static final String[] encodedStrings;

    private static final int encodedCount = 3584 >>> 72 | 3584 << ~72 + 1;

    private static long keySeed;

    // Looked up by its name "a" from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long key ) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long keyPart2 = 0x60L;
        key = key ^ keyPart2 ^ 0xc604e2010e5f29f6L;
        if ( decodedStrings[index] == null ){
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch(Exception e){
                throw new RuntimeException(StringDecoder7.E("",(byte)106,69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (8 * i)) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            decodedStrings[index] = new String(cipher.doFinal(
                    Base64.getDecoder().decode(
                            encodedStrings[index])),StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    static {
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    private static void loadEncodedStrings() {
        try {
            keySeed = -9041930278827750233L;
            long key = keySeed ^ 0xc604e2010e5f29f6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (8 * i)) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            for (int n = 1, i = 0; i < n; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("",(byte)10,67);
                        encodedStrings[1] = StringDecoder7.E("",(byte)10,69);
                        encodedStrings[2] = StringDecoder7.F("",(byte)10,70);
                        encodedStrings[3] = StringDecoder7.C("",(byte)10,67);
                        encodedStrings[4] = StringDecoder7.E("",(byte)10,69);
                        encodedStrings[5] = StringDecoder7.F("",(byte)10,70);
                        encodedStrings[6] = StringDecoder7.E("",(byte)10,69);
                        encodedStrings[7] = StringDecoder7.F("",(byte)10,70);
                        encodedStrings[8] = StringDecoder7.E("",(byte)10,69);
                        encodedStrings[9] = StringDecoder7.B("",(byte)10,66);
                        encodedStrings[10] = StringDecoder7.B("",(byte)10,66);
                        encodedStrings[11] = StringDecoder7.D("",(byte)10,68);
                        encodedStrings[12] = StringDecoder7.A("",(byte)10,65);
                        encodedStrings[13] = StringDecoder7.A("",(byte)10,65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("",(byte)10,66);
                        encodedStrings[1] = StringDecoder7.A("",(byte)10,65);
                        encodedStrings[2] = StringDecoder7.B("",(byte)10,66);
                        encodedStrings[3] = StringDecoder7.F("",(byte)10,70);
                        encodedStrings[4] = StringDecoder7.E("",(byte)10,69);
                        encodedStrings[5] = StringDecoder7.B("",(byte)10,66);
                        encodedStrings[6] = StringDecoder7.B("",(byte)10,66);
                        encodedStrings[7] = StringDecoder7.B("",(byte)10,66);
                        encodedStrings[8] = StringDecoder7.C("",(byte)10,67);
                        encodedStrings[9] = StringDecoder7.C("",(byte)10,67);
                        encodedStrings[10] = StringDecoder7.A("",(byte)10,65);
                        encodedStrings[11] = StringDecoder7.A("",(byte)10,65);
                        encodedStrings[12] = StringDecoder7.A("",(byte)10,65);
                        encodedStrings[13] = StringDecoder7.C("",(byte)10,67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("",(byte)10,70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("",(byte)10,67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable){
            throw rethrow(throwable);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerSpawnListener.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.D("",(byte)122,68),
                                    PlayerSpawnListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.C("",(byte)122,67) + name
                            + StringDecoder7.E("",(byte)122,69) + type.toString(), e
            );
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeSite0(int i, long l) {
        CallSiteCache local = CallSiteCache.cells.get(0);
        if (local == null) {
            try {
                local = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache local = CallSiteCache.cells.get(1);
        if (local == null) {
            try {
                local = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PlayerSpawnListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                local = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError error) {
                local = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) local.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] arr1 = new Class[3];
        arr1[0] = MethodHandles.Lookup.class;
        arr1[1] = String.class;
        arr1[2] = MethodType.class;
        return MethodType.methodType(Object.class, arr1);
    }

    private static MethodType stringSiteType() {
        Class<?>[] arr6 = new Class[2];
        arr6[0] = int.class;
        arr6[1] = long.class;
        return MethodType.methodType(String.class, arr6);
    }

    private static String decodeSite1(int i, long l) {
        CallSiteCache local = CallSiteCache.cells.get(2);
        if (local == null) {
            try {
                local = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite2(int i, long l) {
        CallSiteCache local = CallSiteCache.cells.get(3);
        if (local == null) {
            try {
                local = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite3(int i, long l) {
        CallSiteCache local = CallSiteCache.cells.get(4);
        if (local == null) {
            try {
                local = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite4(int i, long l) {
        CallSiteCache local = CallSiteCache.cells.get(5);
        if (local == null) {
            try {
                local = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite5(int i, long l) {
        CallSiteCache local = CallSiteCache.cells.get(6);
        if (local == null) {
            try {
                local = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite6(int i, long l) {
        CallSiteCache local = CallSiteCache.cells.get(7);
        if (local == null) {
            try {
                local = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite7(int i, long l) {
        CallSiteCache local = CallSiteCache.cells.get(8);
        if (local == null) {
            try {
                local = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite8(int i, long l) {
        CallSiteCache local = CallSiteCache.cells.get(9);
        if (local == null) {
            try {
                local = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite9(int i, long l) {
        CallSiteCache local = CallSiteCache.cells.get(10);
        if (local == null) {
            try {
                local = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite10(int i, long l) {
        CallSiteCache local = CallSiteCache.cells.get(11);
        if (local == null) {
            try {
                local = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite11(int i, long l) {
        CallSiteCache local = CallSiteCache.cells.get(12);
        if (local == null) {
            try {
                local = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite12(int i, long l) {
        CallSiteCache local = CallSiteCache.cells.get(13);
        if (local == null) {
            try {
                local = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite13(int i, long l) {
        CallSiteCache local = CallSiteCache.cells.get(14);
        if (local == null) {
            try {
                local = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int i, Object value, LinkageError error) {
            CallSiteCache.cells.compareAndSet(i, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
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

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                e = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(cause.getMessage());
            }
            e.initCause(cause.getCause() == null ? cause : cause.getCause());
            return e;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

    }
}
