package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.event.EventHandler;

public class BungeePluginMessageListener implements BungeeListenerRegistrar {

    private static int tagSeedB = 0 >>> -60 | 0 << -60;
    private static long tagSeedD = Long.reverse(-4922303855419861711L);
    private static int secondaryAction;
    private static int defaultAction = -1 >>> -209 | -1 << -209;
    private static int maskF = (32768 >>> 111 | 32768 << ~111 + 1) & -1;
    private static int tagMaskG = (-1 >>> 172 | -1 << ~172 + 1) & ~0;
    private static long tagSeedH = Long.reverse(-4922303855419861711L);
    private static int relayAction = Integer.reverse(Integer.MIN_VALUE);
    private static int cancelValueJ = 524288 >>> 51 | 524288 << -51;
    private static int cancelMaskK = (128 >>> 38 | 128 << -38) & ~0;
    private static int maskL = Integer.reverse(-1);
    private static long argSeedM = Long.reverse(-4922303855419861711L);
    private static int maskN = Integer.reverse(-1073741824);
    private static int maskO = -1 >>> -248 | -1 << -248;
    private static long argSeedP = Long.reverse(-4922303855419861711L);
    private static int argCountQ = 0 >>> -59 | 0 << -59;
    private static int cancelFlagR = Integer.reverse(Integer.MIN_VALUE);
    private static int errorSeedS = Integer.reverse(536870912);
    private static long errorSeedT = Long.reverse(-4922303855419861711L);
    private static int errorSeedU = 5 >>> -160 | 5 << -160;
    private static long argSeedV = Long.reverse(-6507570924254276303L);
    private static long errorSeedW = Long.reverse(2161727821137838080L);
    private static int maskX = Integer.reverse(1610612736);
    private static int maskY = Integer.reverse(-1);
    private static long argSeedZ = Long.reverse(-4922303855419861711L);
    private static int zeroCountAa;
    private static int cancelFlagAb = Integer.reverse(Integer.MIN_VALUE);
    private static int errorSeedAc = 1879048192 >>> 92 | 1879048192 << ~92 + 1;
    private static long argSeedAd = Long.reverse(-6507570924254276303L);
    private static long errorSeedAe = Long.reverse(2161727821137838080L);
    private static int cellCountAf = Integer.reverse(268435456);
    private static int stringCountAg = (536870912 >>> 250 | 536870912 << -250) & ~0;
    private static long keySeedC;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;


    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x78L ^ 0x8ae058f24d29ae0L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory
                        .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", ( byte ) 0, 66));
            }
            byte[] arrayOfByte = new byte[8];
            arrayOfByte[0] = ( byte ) (int) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                arrayOfByte[k] = ( byte ) (int) (key << k * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(arrayOfByte)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }


    private static void initStrings() {
        try {
            keySeedC = -8310385235465466459L;
            long key = keySeedC;
            key = key ^ 0x8ae058f24d29ae0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] arrayOfByte = new byte[8];
            arrayOfByte[0] = ( byte ) (int) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                arrayOfByte[k] = ( byte ) (int) (key << k * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(arrayOfByte)),
                    new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int j = 0; j < i; j++) {
                switch (j) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", ( byte ) 4, 67);
                        encryptedStrings[1] = StringDecoder7.C("",
                                ( byte ) 4, 67);
                        encryptedStrings[2] = StringDecoder7.D("",
                                ( byte ) 4, 68);
                        encryptedStrings[3] = StringDecoder7.F("",
                                ( byte ) 4, 70);
                        encryptedStrings[4] = StringDecoder7.C("",
                                ( byte ) 4, 67);
                        encryptedStrings[5] = StringDecoder7.A("",
                                ( byte ) 4, 65);
                        encryptedStrings[6] = StringDecoder7.D("",
                                ( byte ) 4, 68);
                        encryptedStrings[7] = StringDecoder7.C("",
                                ( byte ) 4, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                ( byte ) 4, 70);
                        encryptedStrings[1] = StringDecoder7.A("",
                                ( byte ) 4, 65);
                        encryptedStrings[2] = StringDecoder7.F("",
                                ( byte ) 4, 70);
                        encryptedStrings[3] = StringDecoder7.A("",
                                ( byte ) 4, 65);
                        encryptedStrings[4] = StringDecoder7.F(
                                "", ( byte ) 4, 70);
                        encryptedStrings[5] = StringDecoder7.B(
                                "", ( byte ) 4, 66);
                        encryptedStrings[6] = StringDecoder7.A("",
                                ( byte ) 4, 65);
                        encryptedStrings[7] = StringDecoder7.E("", ( byte ) 4, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D(
                                "", ( byte ) 4, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                ( byte ) 4, 70);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private final nLoginBungee plugin;

    static {
        decryptedStrings = new String[cellCountAf];
        encryptedStrings = new String[stringCountAg];
        initStrings();
    }

    @Generated
    public BungeePluginMessageListener(nLoginBungee plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPluginMessage(PluginMessageEvent event) {
        if (event.isCancelled()) {
            return;
        }

        try {
            String tag;
            int action = defaultAction;
            // Map the channel tag to the action handled below
            switch (( tag = event.getTag() ).hashCode()) {
                case -1878167016:
                    if (tag.equals(siteString0(tagSeedB, tagSeedD))) {
                        action = secondaryAction;
                    }
                    break;
                case 1895367105:
                    if (tag.equals(siteString1(maskF
                            & tagMaskG, tagSeedH))) {
                        action = relayAction;
                    }
            }
            switch (action) {
                case 0:
                    event.setCancelled(cancelValueJ != 0);
                    Connection connection = event.getSender();

                    if (!(connection instanceof ServerConnection)) {
                        if (connection instanceof ProxiedPlayer) {
                            ProxiedPlayer player = (ProxiedPlayer) connection;
                            player.disconnect(TextComponent.fromLegacyText(siteString2(cancelMaskK
                                    & maskL, argSeedM)));
                            ErrorLogger.warn(player.getName() + siteString3(maskN
                                    & maskO, argSeedP),
                                    new Object[argCountQ]);
                        }
                        break;
                    }

                    AuthPlayer authPlayer = this.plugin.getPlayerManager().getPlayer(event.getReceiver());
                    String serverId = ( (ServerConnection) connection ).getInfo().getName();
                    byte[] data = event.getData();
                    this.plugin.getServerMessageHandler().handleMessage(authPlayer, serverId, data);
                    break;
                case 1:
                    AuthValidator validator = this.plugin.getServices().getAuthentication().getValidator();
                    if (validator == null) {
                        return;
                    }
                    Connection connection2 = event.getSender();

                    if (connection2 instanceof ProxiedPlayer) {
                        if (validator.getChannel().handle(this.plugin.getPlayerManager().getPlayer(connection2),
                                event.getData())) {
                            event.setCancelled(cancelFlagR != 0);
                        }
                    }
                    break;
            }
        } catch (Throwable t) {
            ErrorLogger.error(siteString4(errorSeedS, errorSeedT) + event
                    .getClass().getSimpleName()
                    + siteString5(errorSeedU, argSeedV
                    ^ errorSeedW) + event.getSender()
                    + siteString6(maskX
                    & maskY, argSeedZ), t,
                    new Object[zeroCountAa]);
            event.setCancelled(cancelFlagAb != 0);
            event.getSender().disconnect(TextComponent
                    .fromLegacyText(siteString7(errorSeedAc, argSeedAd
                            ^ errorSeedAe)));
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String method, MethodType type) {
        try {
            return new MutableCallSite(lookup
                .findStatic(BungeePluginMessageListener.class, new String(new byte[]
                {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                StringDecoder7.A("", (byte) 87, 65),
                BungeePluginMessageListener.class.getClassLoader()))
                .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 87, 65)
                    + method + StringDecoder7.E("",
                    (byte) 87, 69) + type.toString(), e);
        }
    }
    private static String siteString0(int key, long nonce) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(BungeePluginMessageListener.bootstrapHandle(), MethodHandles.lookup(), "", BungeePluginMessageListener.stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, nonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BungeePluginMessageListener.class, "", BungeePluginMessageListener.bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(thrown));
            } catch (LinkageError thrown) {
                cache = CallSiteCache.keep(1, null, thrown);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringSiteType() {
        Class<?>[] params = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, params);
    }

    private static String siteString1(int key, long nonce) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(BungeePluginMessageListener.bootstrapHandle(), MethodHandles.lookup(), "", BungeePluginMessageListener.stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, nonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String siteString2(int key, long nonce) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(BungeePluginMessageListener.bootstrapHandle(), MethodHandles.lookup(), "", BungeePluginMessageListener.stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, nonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String siteString3(int key, long nonce) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(BungeePluginMessageListener.bootstrapHandle(), MethodHandles.lookup(), "", BungeePluginMessageListener.stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, nonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String siteString4(int key, long nonce) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(BungeePluginMessageListener.bootstrapHandle(), MethodHandles.lookup(), "", BungeePluginMessageListener.stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, nonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String siteString5(int key, long nonce) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(BungeePluginMessageListener.bootstrapHandle(), MethodHandles.lookup(), "", BungeePluginMessageListener.stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, nonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String siteString6(int key, long nonce) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(BungeePluginMessageListener.bootstrapHandle(), MethodHandles.lookup(), "", BungeePluginMessageListener.stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, nonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String siteString7(int key, long nonce) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(BungeePluginMessageListener.bootstrapHandle(), MethodHandles.lookup(), "", BungeePluginMessageListener.stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, nonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, (CallSiteCache) null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
