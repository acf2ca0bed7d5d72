package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.CustomPacketPayloadWrapper;
import com.comphenix.protocol.wrappers.MinecraftKey;
import com.prisarel.login.bukkit.nLoginBukkit;

import io.netty.buffer.ByteBuf;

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

import org.bukkit.entity.Player;

public class LoginPacketListener2 extends PacketAdapter implements LifecycleListener {

    private static long cipherSeedA;
    private static int cacheIndexA;
    private static long constructorKeyHi;
    private static int argArrayLen;
    private static int packetTypeIndex;
    private static long cacheSize;
    private static int fadeOutParamIndex;
    private static long sqlIndexBits;
    private static long emptyArgCount;
    private static long textSaltLong;
    private static int recordSaltLong;
    private static int playerNameKeyHi;
    private static int reverseMinInt = Integer.reverse(Integer.MIN_VALUE);
    private static int textSeedIndex;
    private static int wrapperArgCount;
    private final nLoginBukkit plugin;
    private static int exceptionTextIndex;
    private static int errorSaltLong;
    private static int seedLong;
    private static int bedrockFlagValue;
    private static long keyLong;
    private static int subtitleSeedIndex;
    private static long constructorKeyLo;
    private static long stringCount;
    private static int bootstrapCallSite;
    private static int dataMaskValue;
    private static long prefixSaltLong;
    private static int decryptKeyLo;
    private static int errorSuffixBits;
    private static int queryPrefixKey;
    private static long playerArgIndex;
    private static int exceptionMask;
    private static int dataMaskIndex;
    private static int playerNameIndex;
    private static String[] encryptedStrings;
    private static long rowSalt;
    private static int keyAltLong;
    private static long sendTitleMethod;
    private static long methodNameIndex;
    private static long subtitleKeyLo;
    private static String[] decryptedStrings;
    private static long stayIndex;
    private static int cancelFlagValue;
    private static long recordKeyA;
    private static long methodParamLen;
    private static long tableSalt;
    private static long bedrockSaltLong;
    private static int seedSaltLong;
    private static int staysParamIndex;
    private static int errorSuffixIndex;
    private static int fadeInParamIndex;
    private static int recordIndex;
    private static int fadeOutIndex;
    private static long cipherSeedB;
    private static long fieldSaltLong;
    private static int decryptedSize;

    static {
        packetTypeIndex = 0 >>> 156 | 0 << ~156 + 1;
        bootstrapCallSite = Integer.reverse(0);
        cacheIndexA = Integer.reverse(0);
        seedLong = Integer.reverse(-1);
        keyLong = Long.reverse(-5966647836908134247L);
        fadeInParamIndex = (0 >>> 128 | 0 << -128) & ~0;
        staysParamIndex = 256 >>> 72 | 256 << ~72 + 1;
        fadeOutParamIndex = -1 >>> 31 | -1 << -31;
        methodNameIndex = Long.reverse(-5966647836908134247L);
        keyAltLong = (0 >>> 254 | 0 << -254) & ~0;
        decryptKeyLo = Integer.reverse(1073741824);
        methodParamLen = Long.reverse(374420438429524121L);
        emptyArgCount = Long.reverse(-6341068275337658368L);
        textSeedIndex = 24576 >>> 205 | 24576 << -205;
        queryPrefixKey = -1 >>> 49 | -1 << -49;
        prefixSaltLong = Long.reverse(-5966647836908134247L);
        subtitleSeedIndex = 2097152 >>> 115 | 2097152 << ~115 + 1;
        subtitleKeyLo = Long.reverse(374420438429524121L);
        sendTitleMethod = Long.reverse(-6341068275337658368L);
        argArrayLen = Integer.reverse(-1610612736);
        sqlIndexBits = Long.reverse(-5966647836908134247L);
        seedSaltLong = Integer.reverse(1610612736);
        cipherSeedA = Long.reverse(374420438429524121L);
        stayIndex = Long.reverse(-6341068275337658368L);
        fadeOutIndex = Integer.reverse(-536870912);
        wrapperArgCount = Integer.reverse(-1);
        playerArgIndex = Long.reverse(-5966647836908134247L);
        playerNameIndex = 524288 >>> 80 | 524288 << ~80 + 1;
        constructorKeyLo = Long.reverse(374420438429524121L);
        constructorKeyHi = Long.reverse(-6341068275337658368L);
        errorSaltLong = Integer.reverse(0);
        playerNameKeyHi = Integer.reverse(-1879048192);
        stringCount = Long.reverse(374420438429524121L);
        cacheSize = Long.reverse(-6341068275337658368L);
        exceptionTextIndex = Integer.reverse(1342177280);
        exceptionMask = -1 >>> 156 | -1 << ~156 + 1;
        textSaltLong = Long.reverse(-5966647836908134247L);
        recordIndex = Integer.reverse(-805306368);
        recordKeyA = Long.reverse(374420438429524121L);
        fieldSaltLong = Long.reverse(-6341068275337658368L);
        bedrockFlagValue = 1536 >>> 39 | 1536 << ~39 + 1;
        errorSuffixIndex = Integer.reverse(-1);
        bedrockSaltLong = Long.reverse(-5966647836908134247L);
        dataMaskIndex = (212992 >>> 46 | 212992 << ~46 + 1) & ~0;
        dataMaskValue = Integer.reverse(-1);
        tableSalt = Long.reverse(-5966647836908134247L);
        errorSuffixBits = Integer.reverse(1879048192);
        rowSalt = Long.reverse(-5966647836908134247L);
        cancelFlagValue = Integer.reverse(Integer.MIN_VALUE);
        decryptedSize = (15 >>> 64 | 15 << ~64 + 1) & ~0;
        recordSaltLong = Integer.reverse(-268435456);
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[recordSaltLong];
        initEncryptedStrings();
    }

    private static Object bootstrap(MethodHandles.Lookup callerClass, String s, MethodType methodType) {
        try {
            return new MutableCallSite(callerClass.findStatic(LoginPacketListener2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                                                                                    (byte) 4,
                                                                                    65),
                            LoginPacketListener2.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                                                                (byte) 4,
                                                                66) + s
                    + StringDecoder7.B("",
                                              (byte) 4,
                                              66) + methodType.toString(), e);
        }
    }

    @Override
    public void reload() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    public LoginPacketListener2(nLoginBukkit plugin) {
        super(params().plugin(plugin.getPlugin()).listenerPriority(ListenerPriority.NORMAL).types(new PacketType[] {PacketType.Play.Client.CUSTOM_PAYLOAD}));
        this.plugin = plugin;
    }

    // Resolved by its name "a" from the bootstrap method.
    private static String a(int keyIndex, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x15L ^ 0xbfc7d2ab599450cdL;
        if (decryptedStrings[keyIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                                                                  (byte) 78,
                                                                  67));
            }

            byte[] bytes = new byte[8];
            bytes[0] = (byte)((int)(key >>> 56));

            for(int index = 1; index < bytes.length; ++index) {
                bytes[index] = (byte)((int)(key << index * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[keyIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[keyIndex])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[keyIndex];
    }

    private static void initEncryptedStrings() {
        try {
            cipherSeedB = -7419895109112804192L;
            long key = cipherSeedB ^ 0xbfc7d2ab599450cdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte)((int)(key >>> 56));

            for(int index = 1; index < bytes.length; ++index) {
                bytes[index] = (byte)((int)(key << index * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;

            for(int pass = 0; pass < passes; ++pass) {
                switch(pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("",
                                                                    (byte) 29,
                                                                    67);
                        encryptedStrings[1] = StringDecoder7.D("",
                                                                    (byte) 29,
                                                                    68);
                        encryptedStrings[2] = StringDecoder7.A("",
                                                                    (byte) 29,
                                                                    65);
                        encryptedStrings[3] = StringDecoder7.F("",
                                                                    (byte) 29,
                                                                    70);
                        encryptedStrings[4] = StringDecoder7.B("",
                                                                     (byte) 29,
                                                                     66);
                        encryptedStrings[5] = StringDecoder7.A("",
                                                                    (byte) 29,
                                                                    65);
                        encryptedStrings[6] = StringDecoder7.D("",
                                                                     (byte) 29,
                                                                     68);
                        encryptedStrings[7] = StringDecoder7.B("",
                                                                           (byte) 29,
                                                                           66);
                        encryptedStrings[8] = StringDecoder7.E("",
                                                                     (byte) 29,
                                                                     69);
                        encryptedStrings[9] = StringDecoder7.D("",
                                                                  (byte) 29,
                                                                  68);
                        encryptedStrings[10] = StringDecoder7.D("",
                                                                      (byte) 29,
                                                                      68);
                        encryptedStrings[11] = StringDecoder7.C("",
                                                                         (byte) 29,
                                                                         67);
                        encryptedStrings[12] = StringDecoder7.A("",
                                                                     (byte) 29,
                                                                     65);
                        encryptedStrings[13] = StringDecoder7.F("",
                                                                     (byte) 29,
                                                                     70);
                        encryptedStrings[14] = StringDecoder7.B("",
                                                                      (byte) 29,
                                                                      66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                                                          (byte) 29,
                                                                          70);
                        encryptedStrings[1] = StringDecoder7.A("",
                                                                       (byte) 29,
                                                                       65);
                        encryptedStrings[2] = StringDecoder7.C("",
                                                                    (byte) 29,
                                                                    67);
                        encryptedStrings[3] = StringDecoder7.B("",
                                                                         (byte) 29,
                                                                         66);
                        encryptedStrings[4] = StringDecoder7.B("",
                                                                     (byte) 29,
                                                                     66);
                        encryptedStrings[5] = StringDecoder7.A("",
                                                                  (byte) 29,
                                                                  65);
                        encryptedStrings[6] = StringDecoder7.D("",
                                                                    (byte) 29,
                                                                    68);
                        encryptedStrings[7] = StringDecoder7.C("",
                                                                     (byte) 29,
                                                                     67);
                        encryptedStrings[8] = StringDecoder7.F("",
                                                                    (byte) 29,
                                                                    70);
                        encryptedStrings[9] = StringDecoder7.D("",
                                                                        (byte) 29,
                                                                        68);
                        encryptedStrings[10] = StringDecoder7.E("",
                                                                          (byte) 29,
                                                                          69);
                        encryptedStrings[11] = StringDecoder7.C("",
                                                                   (byte) 29,
                                                                   67);
                        encryptedStrings[12] = StringDecoder7.E("",
                                                                    (byte) 29,
                                                                    69);
                        encryptedStrings[13] = StringDecoder7.D("",
                                                                   (byte) 29,
                                                                   68);
                        encryptedStrings[14] = StringDecoder7.A("",
                                                                      (byte) 29,
                                                                      65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("",
                                                                     (byte) 29,
                                                                     65);
                        break;
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                                                        (byte) 29,
                                                                        67);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void onPacketReceiving(PacketEvent packetEvent) {
        if (!packetEvent.isCancelled()) {
            if (!packetEvent.isPlayerTemporary()) {
                Player player = packetEvent.getPlayer();
                if (player != null) {
                    byte[] payload;
                    PacketContainer packet = packetEvent.getPacket();
                    try {
                        ByteBuf buffer;
                        if (IntTriple.current().isNotBefore(IntTriple.PAYLOAD_WRAPPER_VERSION) && packet.getCustomPacketPayloads().size() > 0) {
                            CustomPacketPayloadWrapper wrapper = (CustomPacketPayloadWrapper)packet.getCustomPacketPayloads().read(bootstrapCallSite);
                            if (!wrapper.getId().getFullKey().equals(decodeText0(cacheIndexA & seedLong, keyLong))) {
                                return;
                            }

                            payload = wrapper.getPayload();
                        } else {
                            if (packet.getMinecraftKeys().size() > 0) {
                                MinecraftKey channelKey = (MinecraftKey)packet.getMinecraftKeys().read(fadeInParamIndex);
                                if (!channelKey.getFullKey().equals(decodeText1(staysParamIndex & fadeOutParamIndex, methodNameIndex))) {
                                    return;
                                }

                                buffer = ((ByteBuf)packet.getModifier().withType(ByteBuf.class).read(errorSaltLong)).duplicate();
                                payload = new byte[buffer.readableBytes()];
                                buffer.readBytes(payload);
                            } else if (packet.getStrings().size() > 0) {
                                String channel = (String)packet.getStrings().read(keyAltLong);
                                if (!channel.equals(decodeText8(decryptKeyLo, methodParamLen ^ emptyArgCount))) {
                                    return;
                                }

                                buffer = ((ByteBuf)packet.getModifier().withType(ByteBuf.class).read(errorSaltLong)).duplicate();
                                payload = new byte[buffer.readableBytes()];
                                buffer.readBytes(payload);
                            } else {
                                if (!LoginUtils.isCompact()) {
                                    Logger2.log(decodeText5(seedSaltLong, cipherSeedA ^ stayIndex) + packet.getType() + decodeText6(fadeOutIndex & wrapperArgCount, playerArgIndex));
                                    Logger2.log(decodeText7(playerNameIndex, constructorKeyLo ^ constructorKeyHi));
                                    return;
                                }

                                Logger2.log(decodeText2(textSeedIndex & queryPrefixKey, prefixSaltLong) + packet.getType() + decodeText3(subtitleSeedIndex, subtitleKeyLo ^ sendTitleMethod));
                                Logger2.log(decodeText4(argArrayLen, sqlIndexBits));
                                return;
                            }
                        }
                    } catch (Throwable thrown) {
                        if (Logger2.isDebug()) {
                            thrown.printStackTrace();
                        }

                        if ((thrown.getCause() == null || !decodeText9(playerNameKeyHi, stringCount ^ cacheSize).equals(thrown.getCause().getMessage())) && !decodeText10(exceptionTextIndex & exceptionMask, textSaltLong).equals(thrown.getMessage())) {
                            if (LoginUtils.isCompact()) {
                                Logger2.log(decodeText11(recordIndex, recordKeyA ^ fieldSaltLong));
                                Logger2.log(decodeText12(bedrockFlagValue & errorSuffixIndex, bedrockSaltLong));
                            } else {
                                Logger2.log(decodeText13(dataMaskIndex & dataMaskValue, tableSalt));
                                Logger2.log(decodeText14(errorSuffixBits, rowSalt));
                            }
                        }

                        return;
                    }

                    packetEvent.setCancelled(cancelFlagValue != 0);
                    this.plugin.getLoginHelper().handlePayload(player, payload);
                }
            }
        }
    }

    @Override
    public void unload() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeText0(int a, long b) {
        Memo entry = Memo.cells.get(0);
        if (entry == null) {
            try {
                Object site = Memo.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType());
                entry = Memo.keep(0, site, null);
            } catch (LinkageError error) {
                entry = Memo.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw Memo.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Memo entry = Memo.cells.get(1);
        if (entry == null) {
            try {
                entry = Memo.keep(1, MethodHandles.lookup().findStatic(LoginPacketListener2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                entry = Memo.keep(1, null, Memo.failure(e));
            } catch (LinkageError e) {
                entry = Memo.keep(1, null, e);
            }
        }
        return (MethodHandle)entry.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decodeTextType() {
        return MethodType.methodType(String.class, new Class[] {Integer.TYPE, Long.TYPE});
    }

    private static String decodeText1(int a, long b) {
        Memo entry = Memo.cells.get(2);
        if (entry == null) {
            try {
                Object site = Memo.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType());
                entry = Memo.keep(2, site, null);
            } catch (LinkageError error) {
                entry = Memo.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw Memo.pass(thrown);
        }
    }

    private static String decodeText2(int a, long b) {
        Memo entry = Memo.cells.get(3);
        if (entry == null) {
            try {
                Object site = Memo.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType());
                entry = Memo.keep(3, site, null);
            } catch (LinkageError error) {
                entry = Memo.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw Memo.pass(thrown);
        }
    }

    private static String decodeText3(int a, long b) {
        Memo entry = Memo.cells.get(4);
        if (entry == null) {
            try {
                Object site = Memo.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType());
                entry = Memo.keep(4, site, null);
            } catch (LinkageError error) {
                entry = Memo.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw Memo.pass(thrown);
        }
    }

    private static String decodeText4(int a, long b) {
        Memo entry = Memo.cells.get(5);
        if (entry == null) {
            try {
                Object site = Memo.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType());
                entry = Memo.keep(5, site, null);
            } catch (LinkageError error) {
                entry = Memo.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw Memo.pass(thrown);
        }
    }

    private static String decodeText5(int a, long b) {
        Memo entry = Memo.cells.get(6);
        if (entry == null) {
            try {
                Object site = Memo.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType());
                entry = Memo.keep(6, site, null);
            } catch (LinkageError error) {
                entry = Memo.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw Memo.pass(thrown);
        }
    }

    private static String decodeText6(int a, long b) {
        Memo entry = Memo.cells.get(7);
        if (entry == null) {
            try {
                Object site = Memo.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType());
                entry = Memo.keep(7, site, null);
            } catch (LinkageError error) {
                entry = Memo.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw Memo.pass(thrown);
        }
    }

    private static String decodeText7(int a, long b) {
        Memo entry = Memo.cells.get(8);
        if (entry == null) {
            try {
                Object site = Memo.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType());
                entry = Memo.keep(8, site, null);
            } catch (LinkageError error) {
                entry = Memo.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw Memo.pass(thrown);
        }
    }

    private static String decodeText8(int a, long b) {
        Memo entry = Memo.cells.get(9);
        if (entry == null) {
            try {
                Object site = Memo.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType());
                entry = Memo.keep(9, site, null);
            } catch (LinkageError error) {
                entry = Memo.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw Memo.pass(thrown);
        }
    }

    private static String decodeText9(int a, long b) {
        Memo entry = Memo.cells.get(10);
        if (entry == null) {
            try {
                Object site = Memo.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType());
                entry = Memo.keep(10, site, null);
            } catch (LinkageError error) {
                entry = Memo.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw Memo.pass(thrown);
        }
    }

    private static String decodeText10(int a, long b) {
        Memo entry = Memo.cells.get(11);
        if (entry == null) {
            try {
                Object site = Memo.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType());
                entry = Memo.keep(11, site, null);
            } catch (LinkageError error) {
                entry = Memo.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw Memo.pass(thrown);
        }
    }

    private static String decodeText11(int a, long b) {
        Memo entry = Memo.cells.get(12);
        if (entry == null) {
            try {
                Object site = Memo.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType());
                entry = Memo.keep(12, site, null);
            } catch (LinkageError error) {
                entry = Memo.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw Memo.pass(thrown);
        }
    }

    private static String decodeText12(int a, long b) {
        Memo entry = Memo.cells.get(13);
        if (entry == null) {
            try {
                Object site = Memo.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType());
                entry = Memo.keep(13, site, null);
            } catch (LinkageError error) {
                entry = Memo.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw Memo.pass(thrown);
        }
    }

    private static String decodeText13(int a, long b) {
        Memo entry = Memo.cells.get(14);
        if (entry == null) {
            try {
                Object site = Memo.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType());
                entry = Memo.keep(14, site, null);
            } catch (LinkageError error) {
                entry = Memo.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw Memo.pass(thrown);
        }
    }

    private static String decodeText14(int a, long b) {
        Memo entry = Memo.cells.get(15);
        if (entry == null) {
            try {
                Object site = Memo.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType());
                entry = Memo.keep(15, site, null);
            } catch (LinkageError error) {
                entry = Memo.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw Memo.pass(thrown);
        }
    }

    // Caches each lazily linked call site or handle, or the error raised while linking it.
    private static final class Memo {
        static final AtomicReferenceArray<Memo> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Memo(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }

        static Memo keep(int i, Object v, LinkageError e) {
            cells.compareAndSet(i, null, new Memo(v, e));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle b, Object... a) {
            try {
                Object cs = b.invokeWithArguments(a);
                if (!(cs instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)cs).getTarget().type().equals(a[2]))
                    throw new WrongMethodTypeException();
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError((Throwable)t);
            }
        }

        static Object constant(MethodHandle b, Object... a) {
            try {
                if (b.type().parameterCount() < 2 || b.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object v = b.invokeWithArguments(a);
              return MethodHandles.identity((Class)a[2]).invoke(v);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError)e.getCause();
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                le = new NoSuchFieldError(e.getMessage());
          le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }


}
