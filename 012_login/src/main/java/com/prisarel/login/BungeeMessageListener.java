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
import javax.crypto.SecretKey;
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

public class BungeeMessageListener implements ListenerRegistrar {

    private final nLoginBungee proxy;

    @EventHandler
    public void onPluginMessage(PluginMessageEvent event) {
        if (event.isCancelled()) {
            return; // already handled
        }
        try {
            String tag = event.getTag();
            // resolve the channel tag to a handler index
            int channel = tagSwitchStart;
            switch (tag.hashCode()) {
                case -1878167016:
                    if (tag.equals(decryptSite0(zeroValue, keyD ^ keyE))) {
                        channel = codeF;
                    }
                    break;
                case 1895367105:
                    if (tag.equals(decryptSite1(maskG & maskH, keyI))) {
                        channel = codeJ;
                    }
                    break;
                default:
                    break;
            }
            switch (channel) {
                case 0:
                    event.setCancelled(cancelFlagK != 0);

                    Connection connection = event.getSender();
                    if (connection instanceof ServerConnection) {
                        LoginPlayer loginPlayer = proxy.getPlayerManager().getPlayer(event.getReceiver());
                        String serverName = ((ServerConnection) connection).getInfo().getName();
                        byte[] data = event.getData();
                        proxy.getMessageHandler().handleMessage(loginPlayer, serverName, data);
                    } else if (connection instanceof ProxiedPlayer) {
                        ProxiedPlayer player = (ProxiedPlayer) connection;
                        player.disconnect(TextComponent.fromLegacyText(decryptSite2(codeL, keyM ^ keyN)));
                        Logger2.error(player.getName() + decryptSite3(codeO, keyP ^ keyQ), new Object[argCountR]);
                    }
                    return;
                case 1:
                    SecureMessenger securityProtocolListener = proxy.getComponents().getSecureSupport().getMessenger();
                    if (securityProtocolListener == null) {
                        return;
                    }
                    connection = event.getSender();
                    if (connection instanceof ProxiedPlayer) {
                        if (securityProtocolListener.getHandler().handle(proxy.getPlayerManager().getPlayer(connection), event.getData())) {
                            event.setCancelled(cancelFlagS != 0);
                        }
                    }
                    return;
                default:
                    return;
            }
        } catch (Throwable t) {
            Logger2.error(decryptSite4(codeT, keyU ^ keyV) + event.getClass().getSimpleName() + decryptSite5(codeW, keyX ^ keyY) + event.getSender() + decryptSite6(codeZ, keyAa), t, new Object[argCountAb]);
            event.setCancelled(cancelFlagAc != 0);
            event.getSender().disconnect(TextComponent.fromLegacyText(decryptSite7(codeAd, keyAe)));
        }
    }

    private static Object findBootstrapTarget(MethodHandles.Lookup lookup, String fName, MethodType fType) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeeMessageListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 41, 65), BungeeMessageListener.class.getClassLoader()))
                    .asType(fType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 41, 65) + fName + StringDecoder7.D("", (byte) 41, 68) + fType.toString(), e);
        }
    }

private static final int tagSwitchStart = Integer.reverse(-1);

private static final int zeroValue = Integer.reverse(0);

private static final long keyD = Long.reverse(-107976617270189071L);

private static final long keyE = Long.reverse(1729382256910270464L);

private static final int codeF = (0 >>> 118 | 0 << ~118 + 1) & ~0;

private static final int maskG = Integer.reverse(Integer.MIN_VALUE);

private static final int maskH = Integer.reverse(-1);

private static final long keyI = Long.reverse(-1837358874180459535L);

private static final int codeJ = Integer.reverse(Integer.MIN_VALUE);

private static final int cancelFlagK = Integer.reverse(Integer.MIN_VALUE);

private static final int codeL = Integer.reverse(1073741824);

private static final long keyM = Long.reverse(-107976617270189071L);

private static final long keyN = Long.reverse(1729382256910270464L);

private static final int codeO = (48 >>> 196 | 48 << -196) & ~0;

private static final long keyP = Long.reverse(-107976617270189071L);

private static final long keyQ = Long.reverse(1729382256910270464L);

private static final int argCountR = Integer.reverse(0);

private static final int cancelFlagS = Integer.reverse(Integer.MIN_VALUE);

private static final int codeT = (32768 >>> 141 | 32768 << -141) & ~0;

private static final long keyU = Long.reverse(-107976617270189071L);

private static final long keyV = Long.reverse(1729382256910270464L);

private static final int codeW = Integer.reverse(-1610612736);

private static final long keyX = Long.reverse(-107976617270189071L);

private static final long keyY = Long.reverse(1729382256910270464L);

private static final int codeZ = Integer.reverse(1610612736);

private static final long keyAa = Long.reverse(-1837358874180459535L);

private static final int argCountAb = Integer.reverse(0);

private static final int cancelFlagAc = Integer.reverse(Integer.MIN_VALUE);

private static final int codeAd = (458752 >>> 144 | 458752 << -144) & ~0;

private static final long keyAe = Long.reverse(-1837358874180459535L);

private static final int stringCacheSize = Integer.reverse(268435456);

private static final int encryptedCount = Integer.reverse(268435456);

private static final String[] decryptedCache = new String[stringCacheSize];

private static final String[] encryptedStrings = new String[encryptedCount];

private static long cipherKeySeed;

static {
    initEncryptedStrings();
}

private static void initEncryptedStrings() {

    try {

        cipherKeySeed = -8086228741341707905L;

        long k2 = cipherKeySeed ^ 0x5cf17ca6534187d9L;

        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

        byte[] keyBytes = new byte[8];

        keyBytes[0] = (byte) (k2 >>> 56 & 255);

        for (int i = 1; i < 8; i++) {

            keyBytes[i] = (byte) (k2 << (i * 8) >>> 56 & 255);

        }

        SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytes));

        IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);

        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

        int rounds = 1;

        for (int round = 0; round < rounds; round++) {

            switch (round) {

            case 0:

                encryptedStrings[0] = StringDecoder7.D("", (byte) 31, 68);

                encryptedStrings[1] = StringDecoder7.D("", (byte) 31, 68);

                encryptedStrings[2] = StringDecoder7.A("", (byte) 31, 65);

                encryptedStrings[3] = StringDecoder7.C("", (byte) 31, 67);

                encryptedStrings[4] = StringDecoder7.F("", (byte) 31, 70);

                encryptedStrings[5] = StringDecoder7.C("", (byte) 31, 67);

                encryptedStrings[6] = StringDecoder7.B("", (byte) 31, 66);

                encryptedStrings[7] = StringDecoder7.A("", (byte) 31, 65);

                break;

            case 1:

                encryptedStrings[0] = StringDecoder7.F("", (byte) 31, 70);

                encryptedStrings[1] = StringDecoder7.C("", (byte) 31, 67);

                encryptedStrings[2] = StringDecoder7.F("", (byte) 31, 70);

                encryptedStrings[3] = StringDecoder7.A("", (byte) 31, 65);

                encryptedStrings[4] = StringDecoder7.E("", (byte) 31, 69);

                encryptedStrings[5] = StringDecoder7.C("", (byte) 31, 67);

                encryptedStrings[6] = StringDecoder7.C("", (byte) 31, 67);

                encryptedStrings[7] = StringDecoder7.C("", (byte) 31, 67);

                break;

            case 2:

                encryptedStrings[0] = StringDecoder7.F("", (byte) 31, 70);

                break;

            case 4:

                encryptedStrings[0] = StringDecoder7.E("", (byte) 31, 69);

                break;

            default:

                break;

            }

        }

    } catch (Throwable e) {

        throw sneakyThrow(e);

    }

}

private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
}

// looked up by name from findBootstrapTarget
private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {

        long k1 = key ^ 0x18L ^ 0x5cf17ca6534187d9L;

        if (decryptedCache[index] == null) {

            Cipher cipher;

            SecretKeyFactory keyFactory;

            try {

                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            } catch (Exception e) {

                throw new RuntimeException(StringDecoder7.E("", (byte) 115, 69));
            }

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte)(k1 >>> 56 & 255);

            for (int i = 1; i < 8; i++) {

                keyBytes[i] = (byte)(k1 << (i * 8) >>> 56 & 255);

            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);

        }

        return decryptedCache[index];

    }

private static String decryptSite0(int code, long key) {
    CallSiteLinkage link = CallSiteLinkage.cells.get(0);
    if (link == null) {
        try {
            MethodHandle bootstrap = bootstrapHandle();
            Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decryptType());
            link = CallSiteLinkage.keep(0, site, null);
        } catch (LinkageError e) {
            link = CallSiteLinkage.keep(0, null, e);
        }
    }
    try {
        MethodHandle target = ((CallSite)link.get()).getTarget();
        return (String)target.invokeExact(code, key);
    } catch (Throwable t) {
        throw CallSiteLinkage.pass(t);
    }
}

private static MethodHandle bootstrapHandle() {
    CallSiteLinkage link = CallSiteLinkage.cells.get(1);
    if (link == null) {
        try {
            Object value = MethodHandles.lookup().findStatic(BungeeMessageListener.class, "", bootstrapType());
            link = CallSiteLinkage.keep(1, value, null);
        } catch (ReflectiveOperationException e) {
            LinkageError failure = CallSiteLinkage.failure(e);
            link = CallSiteLinkage.keep(1, null, failure);
        } catch (LinkageError e) {
            link = CallSiteLinkage.keep(1, null, e);
        }
    }
    return (MethodHandle)link.get();
}

private static MethodType bootstrapType() {
    Class<?>[] parameterTypes = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameterTypes);
}

private static MethodType decryptType() {
    Class<?>[] parameterTypes = new Class<?>[] { int.class, long.class };
    return MethodType.methodType(String.class, parameterTypes);
}

private static String decryptSite1(int code, long key) {
    CallSiteLinkage link = CallSiteLinkage.cells.get(2);
    if (link == null) {
        try {
            MethodHandle bootstrap = bootstrapHandle();
            Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decryptType());
            link = CallSiteLinkage.keep(2, site, null);
        } catch (LinkageError e) {
            link = CallSiteLinkage.keep(2, null, e);
        }
    }
    try {
        MethodHandle target = ((CallSite)link.get()).getTarget();
        return (String)target.invokeExact(code, key);
    } catch (Throwable t) {
        throw CallSiteLinkage.pass(t);
    }
}

private static String decryptSite2(int code, long key) {
    CallSiteLinkage link = CallSiteLinkage.cells.get(3);
    if (link == null) {
        try {
            MethodHandle bootstrap = bootstrapHandle();
            Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decryptType());
            link = CallSiteLinkage.keep(3, site, null);
        } catch (LinkageError e) {
            link = CallSiteLinkage.keep(3, null, e);
        }
    }
    try {
        MethodHandle target = ((CallSite)link.get()).getTarget();
        return (String)target.invokeExact(code, key);
    } catch (Throwable t) {
        throw CallSiteLinkage.pass(t);
    }
}

private static String decryptSite3(int code, long key) {
    CallSiteLinkage link = CallSiteLinkage.cells.get(4);
    if (link == null) {
        try {
            MethodHandle bootstrap = bootstrapHandle();
            Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decryptType());
            link = CallSiteLinkage.keep(4, site, null);
        } catch (LinkageError e) {
            link = CallSiteLinkage.keep(4, null, e);
        }
    }
    try {
        MethodHandle target = ((CallSite)link.get()).getTarget();
        return (String)target.invokeExact(code, key);
    } catch (Throwable t) {
        throw CallSiteLinkage.pass(t);
    }
}

private static String decryptSite4(int code, long key) {
    CallSiteLinkage link = CallSiteLinkage.cells.get(5);
    if (link == null) {
        try {
            MethodHandle bootstrap = bootstrapHandle();
            Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decryptType());
            link = CallSiteLinkage.keep(5, site, null);
        } catch (LinkageError e) {
            link = CallSiteLinkage.keep(5, null, e);
        }
    }
    try {
        MethodHandle target = ((CallSite)link.get()).getTarget();
        return (String)target.invokeExact(code, key);
    } catch (Throwable t) {
        throw CallSiteLinkage.pass(t);
    }
}

private static String decryptSite5(int code, long key) {
    CallSiteLinkage link = CallSiteLinkage.cells.get(6);
    if (link == null) {
        try {
            MethodHandle bootstrap = bootstrapHandle();
            Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decryptType());
            link = CallSiteLinkage.keep(6, site, null);
        } catch (LinkageError e) {
            link = CallSiteLinkage.keep(6, null, e);
        }
    }
    try {
        MethodHandle target = ((CallSite)link.get()).getTarget();
        return (String)target.invokeExact(code, key);
    } catch (Throwable t) {
        throw CallSiteLinkage.pass(t);
    }
}

private static String decryptSite6(int code, long key) {
    CallSiteLinkage link = CallSiteLinkage.cells.get(7);
    if (link == null) {
        try {
            MethodHandle bootstrap = bootstrapHandle();
            Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decryptType());
            link = CallSiteLinkage.keep(7, site, null);
        } catch (LinkageError e) {
            link = CallSiteLinkage.keep(7, null, e);
        }
    }
    try {
        MethodHandle target = ((CallSite)link.get()).getTarget();
        return (String)target.invokeExact(code, key);
    } catch (Throwable t) {
        throw CallSiteLinkage.pass(t);
    }
}

private static String decryptSite7(int code, long key) {
    CallSiteLinkage link = CallSiteLinkage.cells.get(8);
    if (link == null) {
        try {
            MethodHandle bootstrap = bootstrapHandle();
            Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decryptType());
            link = CallSiteLinkage.keep(8, site, null);
        } catch (LinkageError e) {
            link = CallSiteLinkage.keep(8, null, e);
        }
    }
    try {
        MethodHandle target = ((CallSite)link.get()).getTarget();
        return (String)target.invokeExact(code, key);
    } catch (Throwable t) {
        throw CallSiteLinkage.pass(t);
    }
}

private static final class CallSiteLinkage {

    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);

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
        if (error != null) {
            throw error;
        }
        return value;
    }

    static Object site(MethodHandle bsm, Object... args) {
        try {
            Object result = bsm.invokeWithArguments(args);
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

    static Object constant(MethodHandle bsm, Object... args) {
        try {
            if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    static LinkageError failure(ReflectiveOperationException e) {
        if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
        } else {
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }
    }

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
        throw (T)t;
    }
}
@Generated
    public BungeeMessageListener(nLoginBungee proxy) {
        this.proxy = proxy;
    }


}
