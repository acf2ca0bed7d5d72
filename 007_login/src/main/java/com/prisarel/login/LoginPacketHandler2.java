package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;

import io.netty.channel.Channel;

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

public class LoginPacketHandler2 implements PacketListener, PacketListener2 {

    @Override
    public void onPacketSend(PacketSendEvent e) {
        if (Session.getAuthConfig() != SessionPhase.PENDING) {
            return;
        }

        Channel channel = (Channel) e.getChannel();
        if (!channel.hasAttr(ChannelState.DECODER_KEY)) {
            return;
        }

        ChannelState state = (ChannelState) channel.attr(ChannelState.DECODER_KEY).get();
        if (state == null) {
            return;
        }

        state.mode = (byte) sendMode;
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent e) {
        if (Session.getAuthConfig() != SessionPhase.PENDING) {
            return;
        }

        Channel channel = (Channel) e.getChannel();
        if (!channel.hasAttr(ChannelState.DECODER_KEY)) {
            return;
        }

        ChannelState state = (ChannelState) channel.attr(ChannelState.DECODER_KEY).get();
        if (state == null) {
            return;
        }

        if (state.mode == expectedFlag) {
            channel.attr(ChannelState.DECODER_KEY).set(null);
            Session.setPhase(SessionPhase.CONFIRMED);
            Logger2.log(decodeSite0(siteIndexZero, siteSeedE ^ siteKeyB) + Session.getAuthConfig() + decodeSite1(siteIndexF, siteSeedA ^ siteKeyF), new Object[siteCountA]);
            Logger2.log(decodeSite2(siteIndexD & siteMaskD, siteKeyD) + PluginConfig.instance.getSettings().getValues()[stringIndex] + decodeSite3(siteIndexC, siteSeedG) + SessionPhase.CONFIRMED + decodeSite4(siteIndexE & siteMaskC, siteSeedD), new Object[siteCountB]);
            Logger2.log(decodeSite5(siteIndexA, siteKeyE) + SessionPhase.CONFIRMED + decodeSite6(siteIndexB, siteSeedC ^ siteKeyC), new Object[siteCountC]);
        }
    }

    private static final int expectedFlag = Integer.reverse(1073741824);
    private static final int sendMode = Integer.reverse(1073741824);
    private static final int siteIndexZero = Integer.reverse(0);
    private static final int siteIndexD = Integer.reverse(1073741824);
    private static final int siteMaskD = (-1 >>> 157 | -1 << ~157 + 1) & ~0;
    private static final int siteIndexC = Integer.reverse(-1073741824);
    private static final int siteIndexE = Integer.reverse(536870912);
    private static final int siteMaskC = (-1 >>> 112 | -1 << ~112 + 1) & ~0;
    private static final int siteIndexA = (10240 >>> 139 | 10240 << ~139 + 1) & ~0;
    private static final int siteIndexB = Integer.reverse(1610612736);
    private static final int siteCountA = Integer.reverse(0);
    private static final int siteCountB = Integer.reverse(0);
    private static final int siteCountC = Integer.reverse(0);
    private static final int siteIndexF = 8388608 >>> 183 | 8388608 << -183;
    private static final long siteSeedA = Long.reverse(-4444043700668574664L);
    private static final long siteKeyB = Long.reverse(-6341068275337658368L);
    private static final long siteKeyF = Long.reverse(-6341068275337658368L);
    private static final long siteSeedE = Long.reverse(-4444043700668574664L);
    private static final long siteSeedD = Long.reverse(7661632097703318584L);
    private static final long siteKeyE = Long.reverse(7661632097703318584L);
    private static final long siteSeedC = Long.reverse(-4444043700668574664L);
    private static final long siteKeyC = Long.reverse(-6341068275337658368L);
    private static final long siteKeyD = Long.reverse(7661632097703318584L);
    private static final long siteSeedG = Long.reverse(7661632097703318584L);
    private static final int stringIndex = (0 >>> 106 | 0 << -106) & ~0;
    private static final long cipherSeed = 2029552217809865283L;
    private static final int stringsCount = (14336 >>> 235 | 14336 << -235) & ~0;
    private static final int encryptedCount = Integer.reverse(-536870912);
    private static final String[] strings = new String[stringsCount];

    private static final String[] encryptedStrings = new String[encryptedCount];

    static {
        initCipherStrings();
    }

    // Lazily links the call site for the string decryption and invokes it.
    private static String decodeSite0(int encIndex, long idRaw) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encIndex, idRaw);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked value or linkage error once per slot.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return value;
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
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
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

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginPacketHandler2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType stringDecryptType() {
        Class<?>[] args = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static String decodeSite1(int encIndex, long idRaw) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encIndex, idRaw);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite2(int encIndex, long idRaw) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encIndex, idRaw);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite3(int encIndex, long idRaw) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encIndex, idRaw);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite4(int encIndex, long idRaw) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encIndex, idRaw);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite5(int encIndex, long idRaw) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encIndex, idRaw);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite6(int encIndex, long idRaw) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encIndex, idRaw);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Bootstrap that binds a call site to the string decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    LoginPacketHandler2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(u3c3u3a8u3c6u3a0u3c5u3c9u3a8u3bfu3c9u3c5u3c6u39b.C("",
                            (byte) 71, 67), LoginPacketHandler2.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(u3b3u3bfu3bfu3b7u3c0u3bcu3c2u3b2u3bdu3c8u3c6u3b9.A("",
                    (byte) 71, 65) + name + u3a9u3c0u3beu3c2u39bu3bcu3c2u3bau3c2.E("", (byte) 71, 69)
                    + type.toString(), e);
        }
    }

    private static void initCipherStrings() {
        try {
            long cipherKey = cipherSeed ^ 0x56d659cd6cbae661L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyb = new byte[8];
            keyb[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) keyb[i] = (byte) (cipherKey << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyb)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int j = 0; j < count; j++) {
                switch (j) {
                    case 0:
                        encryptedStrings[0] = u394u3b9u3b2u3c9u3b9u3b5u3c1u393.B("", (byte) 28, 66);
                        encryptedStrings[1] = u3c3u39bu3b1u3c9u3b1u3b5u393u3a9u393u39bu3c8u3b7u3a3u3a6.D("", (byte) 28, 68);
                        encryptedStrings[2] = u3c3u3a8u3c6u3a0u3c5u3c9u3a8u3bfu3c9u3c5u3c6u39b.D("", (byte) 28, 68);
                        encryptedStrings[3] = u394u3b9u3b2u3c9u3b9u3b5u3c1u393.F("", (byte) 28, 70);
                        encryptedStrings[4] = u3bau3bdu3bfu3c9u3b8u3c3u393u3bbu3bcu394.C("", (byte) 28, 67);
                        encryptedStrings[5] = u3bdu3c3u3a6u3bdu394u3bdu3a6u3c0u3b7u3c2u3a9u3bfu3bdu3c1.D("", (byte) 28, 68);
                        encryptedStrings[6] = u3c3u3a8u3c6u3a0u3c5u3c9u3a8u3bfu3c9u3c5u3c6u39b.A("", (byte) 28, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = u3b2u3c7u393u3c4u3c8u3bcu3bdu3b6u3c4u3a8u39bu3c4u3b4u3c6u3bb.A("", (byte) 28, 65);
                        encryptedStrings[1] = u394u3b9u3b2u3c9u3b9u3b5u3c1u393.D("", (byte) 28, 68);
                        encryptedStrings[2] = u3bfu3a6u3b5u3b8u3c6u3bau3b4u39b.E("", (byte) 28, 69);
                        encryptedStrings[3] = u3c3u3a8u3c6u3a0u3c5u3c9u3a8u3bfu3c9u3c5u3c6u39b.F("", (byte) 28, 70);
                        encryptedStrings[4] = u3c6u3c8u394u393u3c1u3c9u3c0u3a0u39bu3c8u3c8u3a0u3bfu3b2u3ba.E("", (byte) 28, 69);
                        encryptedStrings[5] = u3c8u3b3u3a8u3a6u3b9u3b1u393u3bau394u3b5u3b1.F("", (byte) 28, 70);
                        encryptedStrings[6] = u3bfu3b3u3b8u3beu3c6u3a9u3c2u3a8u3b3.F("", (byte) 28, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = u3a3u3a8u3a9u3c3u3b3u3b8u3b4u3bau394u3b8.A("", (byte) 28, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = u3c6u3c8u394u393u3c1u3c9u3c0u3a0u39bu3c8u3c8u3a0u3bfu3b2u3ba.D("", (byte) 28, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index.
    private static String a(int id, long idRaw) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long sKey = idRaw ^ 0x15L ^ 0x56d659cd6cbae661L;
        if (strings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(u3b2u3b6u3b9u3bbu3bau3c4u3c0u3b1u393u3b2.A("", (byte) 7, 65));
            }
            byte[] keyb = new byte[8];
            keyb[0] = (byte) (sKey >>> 56);
            for (int i = 1; i < 8; i++) keyb[i] = (byte) (sKey << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyb)),
                    new IvParameterSpec(new byte[8]));
            byte[] encBytes = Base64.getDecoder().decode(encryptedStrings[id]);
            byte[] decBytes = cipher.doFinal(encBytes);
            strings[id] = new String(decBytes, StandardCharsets.UTF_8);
        }

        return strings[id];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
