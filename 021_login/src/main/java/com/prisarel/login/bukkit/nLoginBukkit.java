package com.prisarel.login.bukkit;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.loader.MemClassLoader;
import com.prisarel.login.loader.platform.BukkitLoader;
import com.prisarel.login.BukkitPlatform;
import com.prisarel.login.ChannelHandler2;
import com.prisarel.login.CipherStrings2;
import com.prisarel.login.LoginPlugin2;
import com.prisarel.login.NLoginBukkitBridge;
import com.prisarel.login.PlayerSession;
import com.prisarel.login.PluginHost2;
import com.prisarel.login.StringVault;
import com.prisarel.login.VelocityCompat;
import com.prisarel.login.VelocityPlatform;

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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class nLoginBukkit extends LoginPlugin2
        implements PlayerSession {

    @Getter
    private ChannelHandler2 channelHandler;
    private boolean proxyMode;

    // Slot / key pairs of the encrypted strings resolved through the linked call sites
    private static int nameSlot = 0 >>> 36 | 0 << ~36 + 1;
    private static long nameKey;
    private static int firstVaultSlot;
    private static long firstVaultKey;
    private static int secondVaultSlot;
    private static long secondVaultKey;
    private static long secondVaultMask;
    private static int thirdVaultSlot;
    private static long thirdVaultKey;
    private static long thirdVaultMask;
    private static int fourthVaultSlot;
    private static long fourthVaultKey;
    private static long fourthVaultMask;
    private static int fifthVaultSlot;
    private static int fifthVaultSlotMask;
    private static long fifthVaultKey;
    private static int sixthVaultSlot;
    private static long sixthVaultKey;
    private static long sixthVaultMask;
    private static int seventhVaultSlot;
    private static int seventhVaultSlotMask;
    private static long seventhVaultKey;
    private static int probeClassSlot;
    private static long probeClassKey;
    private static long probeClassMask;
    private static int filterSlot;
    private static long filterKey;
    private static long filterMask;

    // Bits read as booleans (lowest bit only)
    private static int proxyOnBit;
    private static int proxyOffBit;
    private static int proxyModeValue;
    private static int notCancelledBit;
    private static int cancelledBit;

    private static int decryptedCount;
    private static int encryptedCount;
    private static String[] decrypted;
    private static String[] encrypted;
    private static long seed;

    static {
        nameKey = Long.reverse(-6187103130292953517L);
        firstVaultSlot = Integer.reverse(Integer.MIN_VALUE);
        firstVaultKey = Long.reverse(-6187103130292953517L);
        secondVaultSlot = Integer.reverse(1073741824);
        secondVaultKey = Long.reverse(-4890066437610250669L);
        secondVaultMask = Long.reverse(1585267068834414592L);
        thirdVaultSlot = Integer.reverse(-1073741824);
        thirdVaultKey = Long.reverse(-4890066437610250669L);
        thirdVaultMask = Long.reverse(1585267068834414592L);
        fourthVaultSlot = Integer.reverse(536870912);
        fourthVaultKey = Long.reverse(-4890066437610250669L);
        fourthVaultMask = Long.reverse(1585267068834414592L);
        fifthVaultSlot = Integer.reverse(-1610612736);
        fifthVaultSlotMask = -1 >>> 129 | -1 << ~129 + 1;
        fifthVaultKey = Long.reverse(-6187103130292953517L);
        sixthVaultSlot = 25165824 >>> 22 | 25165824 << ~22 + 1;
        sixthVaultKey = Long.reverse(-4890066437610250669L);
        sixthVaultMask = Long.reverse(1585267068834414592L);
        seventhVaultSlot = Integer.reverse(-536870912);
        seventhVaultSlotMask = Integer.reverse(-1);
        seventhVaultKey = Long.reverse(-6187103130292953517L);
        probeClassSlot = 8 >>> 0 | 8 << -0;
        probeClassKey = Long.reverse(-4890066437610250669L);
        probeClassMask = Long.reverse(1585267068834414592L);
        filterSlot = Integer.reverse(-1879048192);
        filterKey = Long.reverse(-4890066437610250669L);
        filterMask = Long.reverse(1585267068834414592L);
        proxyOnBit = Integer.reverse(Integer.MIN_VALUE);
        proxyOffBit = 0 >>> 140 | 0 << -140;
        proxyModeValue = Integer.reverse(0);
        notCancelledBit = Integer.reverse(Integer.MIN_VALUE);
        cancelledBit = Integer.reverse(0);
        decryptedCount = 2560 >>> 40 | 2560 << -40;
        encryptedCount = (1342177280 >>> 59 | 1342177280 << -59) & ~0;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            seed = -3856642261685156803L;
            long key = seed ^ 0x9a31c8cf33653717L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("", (byte) 59, 67);
                        encrypted[1] = StringDecoder7.A("", (byte) 59, 65);
                        encrypted[2] = StringDecoder7.B("", (byte) 59, 66);
                        encrypted[3] = StringDecoder7.D("", (byte) 59, 68);
                        encrypted[4] = StringDecoder7.B("", (byte) 59, 66);
                        encrypted[5] = StringDecoder7.A("", (byte) 59, 65);
                        encrypted[6] = StringDecoder7.E("", (byte) 59, 69);
                        encrypted[7] = StringDecoder7.D("", (byte) 59, 68);
                        encrypted[8] = StringDecoder7.F("", (byte) 59, 70);
                        encrypted[9] = StringDecoder7.B("", (byte) 59, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("", (byte) 59, 70);
                        encrypted[1] = StringDecoder7.D("", (byte) 59, 68);
                        encrypted[2] = StringDecoder7.C("", (byte) 59, 67);
                        encrypted[3] = StringDecoder7.C("", (byte) 59, 67);
                        encrypted[4] = StringDecoder7.A("", (byte) 59, 65);
                        encrypted[5] = StringDecoder7.B("", (byte) 59, 66);
                        encrypted[6] = StringDecoder7.B("", (byte) 59, 66);
                        encrypted[7] = StringDecoder7.C("", (byte) 59, 67);
                        encrypted[8] = StringDecoder7.A("", (byte) 59, 65);
                        encrypted[9] = StringDecoder7.F("", (byte) 59, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("", (byte) 59, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("", (byte) 59, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public nLoginBukkit(BukkitLoader loader) {
        super(loader, decodeName(nameSlot, nameKey),
                new StringVault(decodeFirstVaultEntry(firstVaultSlot, firstVaultKey),
                        decodeSecondVaultEntry(secondVaultSlot, secondVaultKey ^ secondVaultMask),
                        decodeThirdVaultEntry(thirdVaultSlot, thirdVaultKey ^ thirdVaultMask),
                        decodeFourthVaultEntry(fourthVaultSlot, fourthVaultKey ^ fourthVaultMask),
                        decodeFifthVaultEntry(fifthVaultSlot & fifthVaultSlotMask, fifthVaultKey),
                        decodeSixthVaultEntry(sixthVaultSlot, sixthVaultKey ^ sixthVaultMask),
                        decodeSeventhVaultEntry(seventhVaultSlot & seventhVaultSlotMask, seventhVaultKey)));
    }

    @Override
    protected void onCoreEnable() {
        if (proxyMode) {
            channelHandler = new ChannelHandler2(this);
        }
        PluginHost2 pluginHost = proxyMode
                ? new VelocityPlatform(this)
                : new NLoginBukkitBridge(this);
        setPlatform(new BukkitPlatform(pluginHost, this, proxyMode));
        super.onCoreEnable();
    }

    @Override
    protected void onCoreReload() {
        try {
            MemClassLoader loader = getLoader().getMemClassLoader();
            ClassLoader parentLoader = loader.getParentLoader();
            // The filter is only configured when the probed class is visible above the plugin loader
            (parentLoader.getParent() != null ? parentLoader.getParent() : ClassLoader.getSystemClassLoader())
                    .loadClass(decodeProbeClass(probeClassSlot, probeClassKey ^ probeClassMask));
            loader.configureFilter(Collections.singleton(decodeFilterEntry(filterSlot, filterKey ^ filterMask)));
        } catch (ClassNotFoundException e) {
        }
        proxyMode = !CipherStrings2.standalone
                && (VelocityCompat.isLegacyForwarding()
                || VelocityCompat.isModernForwarding()) ? (proxyOnBit & 1) != 0 : (proxyOffBit & 1) != 0;
        if (proxyMode) {
            setMode(proxyModeValue);
        }
        super.onCoreReload();
    }

    public BukkitPlatform getBukkitPlatform() {
        return (BukkitPlatform) super.getPlatform();
    }

    public boolean isProxyMode() {
        return proxyMode;
    }

    @Override
    public boolean callEvent(Object event) {
        getServer().getPluginManager().callEvent((Event) event);
        return event instanceof Cancellable && ((Cancellable) event).isCancelled()
                ? (cancelledBit & 1) != 0 : (notCancelledBit & 1) != 0;
    }

    @Override
    public Class<?> getPlayerClass() {
        return Player.class;
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x68L ^ 0x9a31c8cf33653717L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 16, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(nLoginBukkit.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 117, 69),
                            nLoginBukkit.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 117, 69) + name
                    + StringDecoder7.A("", (byte) 117, 65) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeName(int slot, long key) {
        LinkageCache linked = LinkageCache.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache linked = LinkageCache.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(1, MethodHandles.lookup().findStatic(nLoginBukkit.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(1, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeFirstVaultEntry(int slot, long key) {
        LinkageCache linked = LinkageCache.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String decodeSecondVaultEntry(int slot, long key) {
        LinkageCache linked = LinkageCache.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String decodeThirdVaultEntry(int slot, long key) {
        LinkageCache linked = LinkageCache.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String decodeFourthVaultEntry(int slot, long key) {
        LinkageCache linked = LinkageCache.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(5, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String decodeFifthVaultEntry(int slot, long key) {
        LinkageCache linked = LinkageCache.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(6, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String decodeSixthVaultEntry(int slot, long key) {
        LinkageCache linked = LinkageCache.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(7, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String decodeSeventhVaultEntry(int slot, long key) {
        LinkageCache linked = LinkageCache.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(8, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String decodeProbeClass(int slot, long key) {
        LinkageCache linked = LinkageCache.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(9, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String decodeFilterEntry(int slot, long key) {
        LinkageCache linked = LinkageCache.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(10, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static final class LinkageCache {
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCache(value, error));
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
