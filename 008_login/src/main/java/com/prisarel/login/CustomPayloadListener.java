package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.CustomPacketPayloadWrapper;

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

public class CustomPayloadListener extends PacketAdapter implements ModuleLifecycle {

    private final nLogin plugin;

    public CustomPayloadListener(nLogin plugin) {
        super(params().plugin(plugin.getPlugin()).listenerPriority(ListenerPriority.NORMAL).types(listenedTypes()));
        this.plugin = plugin;
    }

    private static PacketType[] listenedTypes() {
        PacketType[] types = new PacketType[packetTypeCount];
        types[packetTypeIndex] = PacketType.Play.Client.CUSTOM_PAYLOAD;
        return types;
    }

    @Override
    public void onStart() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    @Override
    public void onStop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    public void onPacketReceiving(final PacketEvent ev) {

        if (ev.isCancelled()) {
            return;
        }

        if (ev.isPlayerTemporary()) return;
        final Player player = ev.getPlayer();
        if (player == null) return;
        final PacketContainer p = ev.getPacket();
        byte[] payload;
        try {
            if (MinecraftVersion.getCurrent().isAtLeast(MinecraftVersion.V1_20_2) && p.getCustomPacketPayloads().size() > 0) {
                final CustomPacketPayloadWrapper wrapper = p.getCustomPacketPayloads().read(payloadIndex);
                if (!wrapper.getId().getFullKey().equals(decryptSite0(CustomPayloadListener.payloadSiteIndex & payloadSiteMask, payloadSiteHash))) return;
                payload = wrapper.getPayload();
            } else {
                if (p.getMinecraftKeys().size() > 0) {
                    if (!p.getMinecraftKeys().read(minecraftKeyIndex).getFullKey().equals(decryptSite1(minecraftKeySiteIndex, minecraftKeyHashA ^ minecraftKeyHashB))) return;
                } else if (p.getStrings().size() > 0) {
                    if (!p.getStrings().read(stringIndex).equals(decryptSite8(stringSiteIndex, stringSiteHashA ^ stringSiteHashB))) return;
                } else {
                    if (MessageService.isEnabled()) {
                        LoginLogger.logWarning(decryptSite2(logPrefixSiteIndex, logPrefixSiteHashA ^ logPrefixSiteHashB) + p.getType() + decryptSite3(logTypeSiteIndex, logTypeSiteHashA ^ logTypeSiteHashB));
                        LoginLogger.logWarning(decryptSite4(logHintSiteIndex & logHintSiteMask, logHintSiteHash));
                    } else {
                        LoginLogger.logWarning(decryptSite5(logListSiteIndex, logListSiteHashA ^ logListSiteHashB) + p.getType() + decryptSite6(logListSuffixSiteIndex, logListSuffixSiteHashA ^ logListSuffixSiteHashB));
                        LoginLogger.logWarning(decryptSite7(logHintEndSiteIndex, logHintEndSiteHashA ^ logHintEndSiteHashB));
                    }
                    return;
                }

                final ByteBuf byteBuffer = ((ByteBuf) p.getModifier().withType(ByteBuf.class).read(byteBufIndex)).duplicate();
                payload = new byte[byteBuffer.readableBytes()];
                byteBuffer.readBytes(payload);
            }
        } catch (Throwable t) {
            if (LoginLogger.isDebugMode()) {
                t.printStackTrace();
            }
            if ((t.getCause() == null || !decryptSite9(causeMessageSiteIndex, causeMessageSiteHashA ^ causeMessageSiteHashB).equals(t.getCause().getMessage())) &&
                    !decryptSite10(messageSiteIndex, messageSiteHashA ^ messageSiteHashB).equals(t.getMessage())) {
                if (MessageService.isEnabled()) {
                    LoginLogger.logWarning(decryptSite11(errorLine1SiteIndex, errorLine1SiteHashA ^ errorLine1SiteHashB));
                    LoginLogger.logWarning(decryptSite12(errorLine2SiteIndex, errorLine2SiteHashA ^ errorLine2SiteHashB));
                } else {
                    LoginLogger.logWarning(decryptSite13(errorLine3SiteIndex, errorLine3SiteHashA ^ errorLine3SiteHashB));
                    LoginLogger.logWarning(decryptSite14(errorLine4SiteIndex & errorLine4SiteMask, logCloseSiteHash));
                }
            }
            return;
        }
        ev.setCancelled(CustomPayloadListener.cancelFlag != 0);
        new ServerListener(plugin).handle(player, payload);
    }

    private static long minecraftKeyHashA;
    private static long messageSiteHashA;
    private static int cancelFlag;
    private static String[] encryptedStrings;
    private static int minecraftKeyIndex;
    private static long logCloseSiteHash;
    private static long stringSiteHashB;
    private static int minecraftKeySiteIndex;
    private static long logListSuffixSiteHashA;
    private static String[] decryptedStrings;
    private static int logHintSiteIndex;
    private static long logTypeSiteHashB;
    private static long logPrefixSiteHashB;
    private static long errorLine3SiteHashB;
    private static int errorLine1SiteIndex;
    private static int errorLine2SiteIndex;
    private static int payloadIndex;
    private static long logHintEndSiteHashA;
    private static long logTypeSiteHashA;
    private static int messageSiteIndex;
    private static int errorLine4SiteMask;
    private static int payloadSiteMask;
    private static long errorLine1SiteHashB;
    private static long stringSiteHashA;
    private static long payloadSiteHash;
    private static int errorLine4SiteIndex;
    private static long logPrefixSiteHashA;
    private static int stringSiteIndex;
    private static long messageSiteHashB;
    private static long desKeySeed;
    private static int encryptedStringCount;
    private static long errorLine2SiteHashB;
    private static long errorLine2SiteHashA;
    private static long errorLine1SiteHashA;
    private static long errorLine3SiteHashA;
    private static int causeMessageSiteIndex;
    private static long causeMessageSiteHashB;
    private static long causeMessageSiteHashA;
    private static int logTypeSiteIndex;
    private static int payloadSiteIndex;
    private static int errorLine3SiteIndex;
    private static int packetTypeCount = (256 >>> 136 | 256 << -136) & ~0;
    private static int byteBufIndex;
    private static long logListSiteHashA;
    private static int logHintSiteMask;
    private static long logHintEndSiteHashB;
    private static int logHintEndSiteIndex;
    private static long logHintSiteHash;
    private static int stringIndex;
    private static int logPrefixSiteIndex;
    private static int decryptedStringCount;
    private static long logListSiteHashB;
    private static int logListSiteIndex;
    private static long logListSuffixSiteHashB;
    private static int packetTypeIndex = (0 >>> 59 | 0 << -59) & ~0;
    private static int logListSuffixSiteIndex;
    private static long minecraftKeyHashB;

    // Resolved by name from bootstrap(), so the name must stay "a".
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = seed ^ 0x5aL ^ 0xf2ed1e60a2292743L;
        if (CustomPayloadListener.decryptedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 47, 66));
            }
            final byte[] raw = new byte[8];
            raw[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                raw[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            CustomPayloadListener.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(CustomPayloadListener.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return CustomPayloadListener.decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            CustomPayloadListener.desKeySeed = 5129644859438140927L;
            final long key = CustomPayloadListener.desKeySeed ^ 0xf2ed1e60a2292743L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] raw = new byte[8];
            raw[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                raw[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            final int count = 1;
            for (int j = 0; j < count; ++j) {
                switch (j) {
                    case 0: {
                        CustomPayloadListener.encryptedStrings[0] = StringDecoder7.F("", (byte)125, 70);
                        CustomPayloadListener.encryptedStrings[1] = StringDecoder7.D("", (byte)125, 68);
                        CustomPayloadListener.encryptedStrings[2] = StringDecoder7.D("", (byte)125, 68);
                        CustomPayloadListener.encryptedStrings[3] = StringDecoder7.B("", (byte)125, 66);
                        CustomPayloadListener.encryptedStrings[4] = StringDecoder7.E("", (byte)125, 69);
                        CustomPayloadListener.encryptedStrings[5] = StringDecoder7.C("", (byte)125, 67);
                        CustomPayloadListener.encryptedStrings[6] = StringDecoder7.C("", (byte)125, 67);
                        CustomPayloadListener.encryptedStrings[7] = StringDecoder7.E("", (byte)125, 69);
                        CustomPayloadListener.encryptedStrings[8] = StringDecoder7.E("", (byte)125, 69);
                        CustomPayloadListener.encryptedStrings[9] = StringDecoder7.A("", (byte)125, 65);
                        CustomPayloadListener.encryptedStrings[10] = StringDecoder7.E("", (byte)125, 69);
                        CustomPayloadListener.encryptedStrings[11] = StringDecoder7.D("", (byte)125, 68);
                        CustomPayloadListener.encryptedStrings[12] = StringDecoder7.F("", (byte)125, 70);
                        CustomPayloadListener.encryptedStrings[13] = StringDecoder7.B("", (byte)125, 66);
                        CustomPayloadListener.encryptedStrings[14] = StringDecoder7.C("", (byte)125, 67);
                        break;
                    }
                    case 1: {
                        CustomPayloadListener.encryptedStrings[0] = StringDecoder7.C("", (byte)125, 67);
                        CustomPayloadListener.encryptedStrings[1] = StringDecoder7.D("", (byte)125, 68);
                        CustomPayloadListener.encryptedStrings[2] = StringDecoder7.D("", (byte)125, 68);
                        CustomPayloadListener.encryptedStrings[3] = StringDecoder7.C("", (byte)125, 67);
                        CustomPayloadListener.encryptedStrings[4] = StringDecoder7.F("", (byte)125, 70);
                        CustomPayloadListener.encryptedStrings[5] = StringDecoder7.E("", (byte)125, 69);
                        CustomPayloadListener.encryptedStrings[6] = StringDecoder7.B("", (byte)125, 66);
                        CustomPayloadListener.encryptedStrings[7] = StringDecoder7.C("", (byte)125, 67);
                        CustomPayloadListener.encryptedStrings[8] = StringDecoder7.E("", (byte)125, 69);
                        CustomPayloadListener.encryptedStrings[9] = StringDecoder7.A("", (byte)125, 65);
                        CustomPayloadListener.encryptedStrings[10] = StringDecoder7.E("", (byte)125, 69);
                        CustomPayloadListener.encryptedStrings[11] = StringDecoder7.F("", (byte)125, 70);
                        CustomPayloadListener.encryptedStrings[12] = StringDecoder7.F("", (byte)125, 70);
                        CustomPayloadListener.encryptedStrings[13] = StringDecoder7.A("", (byte)125, 65);
                        CustomPayloadListener.encryptedStrings[14] = StringDecoder7.B("", (byte)125, 66);
                        break;
                    }
                    case 4: {
                        CustomPayloadListener.encryptedStrings[0] = StringDecoder7.B("", (byte)125, 66);
                        break;
                    }
                    case 2: {
                        CustomPayloadListener.encryptedStrings[0] = StringDecoder7.D("", (byte)125, 68);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CustomPayloadListener.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)57, 66), CustomPayloadListener.class.getClassLoader())).asType(type));
        }
        catch (Exception e2) {
            throw new RuntimeException(StringDecoder7.D("", (byte)57, 68) + name + StringDecoder7.E("", (byte)57, 69) + type.toString(), e2);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSite0(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CustomPayloadListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    static {
        payloadIndex = 0 >>> 40 | 0 << ~40 + 1;
        payloadSiteIndex = 0 >>> 105 | 0 << ~105 + 1;
        payloadSiteMask = Integer.reverse(-1);
        payloadSiteHash = Long.reverse(-6507669119187022622L);
        minecraftKeyIndex = 0 >>> 83 | 0 << ~83 + 1;
        minecraftKeySiteIndex = Integer.reverse(Integer.MIN_VALUE);
        minecraftKeyHashA = Long.reverse(-22485655773508382L);
        minecraftKeyHashB = Long.reverse(6485183463413514240L);
        stringIndex = 0 >>> 215 | 0 << ~215 + 1;
        stringSiteIndex = Integer.reverse(1073741824);
        stringSiteHashA = Long.reverse(-22485655773508382L);
        stringSiteHashB = Long.reverse(6485183463413514240L);
        logPrefixSiteIndex = 50331648 >>> 248 | 50331648 << -248;
        logPrefixSiteHashA = Long.reverse(-22485655773508382L);
        logPrefixSiteHashB = Long.reverse(6485183463413514240L);
        logTypeSiteIndex = 536870912 >>> 187 | 536870912 << ~187 + 1;
        logTypeSiteHashA = Long.reverse(-22485655773508382L);
        logTypeSiteHashB = Long.reverse(6485183463413514240L);
        logHintSiteIndex = 671088640 >>> 123 | 671088640 << ~123 + 1;
        logHintSiteMask = Integer.reverse(-1);
        logHintSiteHash = Long.reverse(-6507669119187022622L);
        logListSiteIndex = Integer.reverse(1610612736);
        logListSiteHashA = Long.reverse(-22485655773508382L);
        logListSiteHashB = Long.reverse(6485183463413514240L);
        logListSuffixSiteIndex = Integer.reverse(-536870912);
        logListSuffixSiteHashA = Long.reverse(-22485655773508382L);
        logListSuffixSiteHashB = Long.reverse(6485183463413514240L);
        logHintEndSiteIndex = Integer.reverse(268435456);
        logHintEndSiteHashA = Long.reverse(-22485655773508382L);
        logHintEndSiteHashB = Long.reverse(6485183463413514240L);
        byteBufIndex = 0 >>> 172 | 0 << ~172 + 1;
        causeMessageSiteIndex = 1073741826 >>> 190 | 1073741826 << ~190 + 1;
        causeMessageSiteHashA = Long.reverse(-22485655773508382L);
        causeMessageSiteHashB = Long.reverse(6485183463413514240L);
        messageSiteIndex = (1073741825 >>> 125 | 1073741825 << ~125 + 1) & ~0;
        messageSiteHashA = Long.reverse(-22485655773508382L);
        messageSiteHashB = Long.reverse(6485183463413514240L);
        errorLine1SiteIndex = Integer.reverse(-805306368);
        errorLine1SiteHashA = Long.reverse(-22485655773508382L);
        errorLine1SiteHashB = Long.reverse(6485183463413514240L);
        errorLine2SiteIndex = Integer.reverse(805306368);
        errorLine2SiteHashA = Long.reverse(-22485655773508382L);
        errorLine2SiteHashB = Long.reverse(6485183463413514240L);
        errorLine3SiteIndex = Integer.reverse(-1342177280);
        errorLine3SiteHashA = Long.reverse(-22485655773508382L);
        errorLine3SiteHashB = Long.reverse(6485183463413514240L);
        errorLine4SiteIndex = (458752 >>> 207 | 458752 << ~207 + 1) & ~0;
        errorLine4SiteMask = (-1 >>> 98 | -1 << -98) & ~0;
        logCloseSiteHash = Long.reverse(-6507669119187022622L);
        cancelFlag = Integer.reverse(Integer.MIN_VALUE);
        decryptedStringCount = (245760 >>> 78 | 245760 << ~78 + 1) & ~0;
        encryptedStringCount = Integer.reverse(-268435456);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    private static String decryptSite1(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite2(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite3(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite4(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite5(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite6(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite7(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite8(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite9(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite10(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite11(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite12(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite13(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite14(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(16);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
