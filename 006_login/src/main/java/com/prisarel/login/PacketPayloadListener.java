package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.CustomPacketPayloadWrapper;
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

public class PacketPayloadListener extends PacketAdapter implements Lifecycle2 {

    private final nLoginBukkit loginPlugin;

    public PacketPayloadListener(nLoginBukkit plugin) {
        super(PacketAdapter.params()
                .plugin(plugin.getLoader())
                .listenerPriority(ListenerPriority.NORMAL)
                .types(PacketType.Play.Client.CUSTOM_PAYLOAD));
        this.loginPlugin = plugin;
    }

    @Override
    public void start2() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.isCancelled() ||event.isPlayerTemporary()) {
            return;
        }

        Player player = event.getPlayer();
        if (player == null) {
            return;
        }

        byte[] payload;
        PacketContainer packet = event.getPacket();
        try {
            if (ProtectionCheck.getCurrent().isNotOlderThan(ProtectionCheck.VERSION_B) && packet.getCustomPacketPayloads().size() > 0) {
                CustomPacketPayloadWrapper payloadWrapper = packet.getCustomPacketPayloads().read(payloadIndex);
                if (!payloadWrapper.getId().getFullKey().equals(decodeSite0(keyPartOne, PacketPayloadListener.defaultAsync))) {
                    return;
                }

                payload = payloadWrapper.getPayload();
            } else {
                if (packet.getMinecraftKeys().size() > 0) {
                    if (!packet.getMinecraftKeys().read(minecraftKeyIndex)
                            .getFullKey().equals(decodeSite1(maskB, keyA))) {
                        return;
                    }
                } else if (packet.getStrings().size() > 0) {
                    if (!packet.getStrings().read(stringIndex).equals(decodeSite8(maskC, maskD ^ keyB))) {
                        return;
                    }
                } else {
                    if (LanguageMessages.isTrackingEnabled()) {
                        Logger2.log(decodeSite2(resultNone, resultBlocked ^ shiftA) + packet.getType() + decodeSite3(keyC, shiftB ^ keyH));
                        Logger2.log(decodeSite4(keyI, shiftC ^ keyD));
                    } else {
                        Logger2.log(decodeSite5(shiftD, allBits ^ keyE) + packet.getType() + decodeSite6(shiftE, keyJ));
                        Logger2.log(decodeSite7(keyK, sizeA));
                    }
                    return;
                }

                ByteBuf buf = ((ByteBuf) packet.getModifier().withType(ByteBuf.class).read(modifierIndex)).duplicate();
                payload = new byte[buf.readableBytes()];
                buf.readBytes(payload);
            }
        } catch (Throwable t) {
            if (Logger2.unique()) t.printStackTrace();
            if ((t.getCause() == null || !decodeSite9(keyG, decodedSize ^ encodedSize).equals(t.getCause().getMessage())) && !decodeSite10(keyL, seedLongD).equals(t.getMessage())) {
                if (LanguageMessages.isTrackingEnabled()) {
                    Logger2.log(decodeSite11(timeout & maskF, unique));
                    Logger2.log(decodeSite12(async, seedLongA ^ seedLongB));
                } else {
                    Logger2.log(decodeSite13(seedIntA, seedLongC ^ seedLongF));
                    Logger2.log(decodeSite14(seedIntB, seedLongE));
                }
            }
            return;
        }

        event.setCancelled(cancelFlag != 0);
        loginPlugin.getListener().handlePayload(player, payload);
    }

    @Override
    public void stop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    private static String[] encryptedStrings;
    private static String[] decryptedCache;

    private static void populateEncryptedStrings() {
        try {
            desKeySeed = 5217496011646921418L;
            long key = desKeySeed ^ 0xcc772e0d59752cafL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] bArr = new byte[8];
            bArr[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bArr[i] = (byte) ((key << (8 * i)) >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(bArr)),
                    new IvParameterSpec(new byte[8])
            );

            int totalParts = 1;
            for (int chunkIndex = 0; chunkIndex < totalParts; chunkIndex++) {
                switch (chunkIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 117, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 117, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 117, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 117, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 117, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 117, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 117, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 117, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 117, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 117, 70);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 117, 68);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 117, 66);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 117, 68);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 117, 65);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 117, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 117, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 117, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 117, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 117, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 117, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 117, 65);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 117, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 117, 70);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 117, 65);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 117, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 117, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 117, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static long unique = Long.reverse(-9126864717118040558L);
    private static int maskF = -1 >>> 22 | -1 << -22;

    private static long allBits = Long.reverse(6005230030846826002L);

    private static int resultNone = 6144 >>> 107 | 6144 << ~107 + 1;

    private static int keyPartOne = 0 >>> 244 | 0 << -244;
    private static long defaultAsync = Long.reverse(-9126864717118040558L);
    private static int payloadIndex = Integer.reverse(0);
    private static int cancelFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int cacheSize = Integer.reverse(-268435456);
    private static int maskB = Integer.reverse(Integer.MIN_VALUE);
    private static long keyA = Long.reverse(-9126864717118040558L);
    private static int minecraftKeyIndex = Integer.reverse(0);
    private static int maskC = Integer.reverse(1073741824);
    private static long maskD = Long.reverse(6005230030846826002L);
    private static long keyB = Long.reverse(-3314649325744685056L);
    private static long resultBlocked = Long.reverse(6005230030846826002L);
    private static int stringIndex = 0 >>> 31 | 0 << -31;
    private static long shiftA = Long.reverse(-3314649325744685056L);
    private static int keyC = 128 >>> 133 | 128 << ~133 + 1;
    private static long shiftB = Long.reverse(6005230030846826002L);
    private static long keyH = Long.reverse(-3314649325744685056L);
    private static int keyI = 655360 >>> 145 | 655360 << -145;
    private static long shiftC = Long.reverse(6005230030846826002L);
    private static long keyD = Long.reverse(-3314649325744685056L);
    private static int shiftD = 196608 >>> 175 | 196608 << ~175 + 1;
    private static long keyE = Long.reverse(-3314649325744685056L);
    private static int shiftE = Integer.reverse(-536870912);
    private static long keyJ = Long.reverse(-9126864717118040558L);
    private static int keyK = 2097152 >>> 210 | 2097152 << ~210 + 1;
    private static long sizeA = Long.reverse(-9126864717118040558L);
    private static int modifierIndex = 0 >>> 29 | 0 << -29;
    private static int keyG = 73728 >>> 13 | 73728 << ~13 + 1;
    private static long encodedSize = Long.reverse(-3314649325744685056L);
    private static long decodedSize = Long.reverse(6005230030846826002L);
    private static int keyL = Integer.reverse(1342177280);
    private static long seedLongD = Long.reverse(-9126864717118040558L);
    private static int timeout = Integer.reverse(-805306368);

    private static long seedLongE = Long.reverse(-9126864717118040558L);
    private static int async = 96 >>> 35 | 96 << ~35 + 1;

    private static long seedLongA = Long.reverse(6005230030846826002L);
    private static long seedLongB = Long.reverse(-3314649325744685056L);
    private static int seedIntA = 27262976 >>> 181 | 27262976 << -181;
    private static long seedLongC = Long.reverse(6005230030846826002L);
    private static long seedLongF = Long.reverse(-3314649325744685056L);
    private static int seedIntB = 939524096 >>> 154 | 939524096 << -154;

    private static long desKeySeed;
    private static int encryptedCount = 15 >>> 64 | 15 << ~64 + 1;

    /**
     * Decrypts the string at the given index on first use and caches it.
     * The bootstrap method looks this method up by the name "a".
     */
    private static String a(int index,
                            long key
    ) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key2 = key ^ 0x4bL ^ 0xcc772e0d59752cafL;
        if (decryptedCache[index] != null) {
            return decryptedCache[index];
        }

        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception ignored) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 67, 66));
        }

        byte[] bArr = new byte[8];
        bArr[0] = (byte) (key2 >>> 56);
        for (int i = 1; i < 8; i++) {
            bArr[i] = (byte) ((key2 << (8 * i)) >>> 56);
        }
        cipher.init(
                Cipher.DECRYPT_MODE,
                keyFactory.generateSecret(new DESKeySpec(bArr)),
                new IvParameterSpec(new byte[8])
        );
        decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        return decryptedCache[index];
    }

    private static Object bootstrap(
            MethodHandles.Lookup lookup2,
            String dynamicMethodName,
            MethodType dynamicMethodType
    ) {
        try {
            MutableCallSite interfaceCallSite = new MutableCallSite(
                    lookup2.findStatic(
                            PacketPayloadListener.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.C("", (byte) 112, 67),
                                    PacketPayloadListener.class.getClassLoader()
                            )
                    )
                            .asType(dynamicMethodType));
            return (interfaceCallSite);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 112, 69)
                    + dynamicMethodName
                    + StringDecoder7.B("", (byte) 112, 66)
                    + dynamicMethodType.toString(), e
            );
        }
    }

    static {
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];

        populateEncryptedStrings();

    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        1,
                        MethodHandles.lookup().findStatic(PacketPayloadListener.class,
                                "",
                                bootstrapType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(1, null, th);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] methodParameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, methodParameters);
    }

    private static MethodType decryptType() {
        Class<?>[] methodParameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, methodParameters);
    }

    // Each decodeSite method links its own call site once and returns the decrypted string.
    private static String decodeSite0(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(0, null, th);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decodeSite1(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(2, null, th);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decodeSite2(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(3, null, th);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decodeSite3(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(4, null, th);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decodeSite4(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(5, null, th);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decodeSite5(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(6, null, th);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decodeSite6(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        7,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(7, null, th);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decodeSite7(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(8, null, th);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decodeSite8(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        9,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(9, null, th);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decodeSite9(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        10,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(10, null, th);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decodeSite10(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        11,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(11, null, th);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decodeSite11(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        12,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(12, null, th);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decodeSite12(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        13,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(13, null, th);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decodeSite13(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        14,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(14, null, th);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decodeSite14(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        15,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError th) {
                cache = CallSiteCache.keep(15, null, th);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static final class CallSiteCache {
        // One cell per lazily linked call site or method handle
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(16);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int i, Object callable, LinkageError value) {
            cells.compareAndSet(i, null, new CallSiteCache(callable, value));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw this.error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrapHandle, Object... args) {
            try {
                Object callSite = bootstrapHandle.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        @SuppressWarnings("unused")
        static Object constant(MethodHandle bootstrapHandle, Object... args) {
            try {
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapHandle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
