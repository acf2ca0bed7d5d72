package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.CustomPacketPayloadWrapper;
import com.comphenix.protocol.wrappers.MinecraftKey;
import com.prisarel.login.bukkit.nLoginBukkit;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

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
import java.util.ConcurrentModificationException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class PayloadSender implements ValueAcceptor {

    private static int flagE =0>>> 161|0<< -161;
    private static final Pattern keyPattern;
    private static int maskF =Integer.reverse(Integer.MIN_VALUE);
    private static int maskG =Integer.reverse(-1);
    private static long seedH =Long.reverse(5393334092406539303l);
    private static int flagI =Integer.reverse(0);
    private static int indexJ =Integer.reverse(0);
    private static int indexK =Integer.reverse(0);
    private static int indexL =Integer.reverse(Integer.MIN_VALUE);
    private static int indexM =0<< 197|0>>> 197&~0;
    private static int channelIndex =Integer.reverse(Integer.MIN_VALUE);
    private static int indexO =Integer.reverse(0);
    private static int indexP =Integer.reverse(Integer.MIN_VALUE);
    private static int maskQ =128>>>198|128<< -198;
    private static long seedR =Long.reverse(4384527775875548199l);
    private static long seedS =Long.reverse(8502796096475496448l);
    private static int maskT =Integer.reverse(-1073741824);
    private static long seedU =Long.reverse(4384527775875548199l);
    private static long seedV =Long.reverse(8502796096475496448l);
    private static int maskW =Integer.reverse(536870912);
    private static long seedX =Long.reverse(4384527775875548199l);
    private static long seedY =Long.reverse(8502796096475496448l);
    private static int maskZ =(1073741825>>>254|1073741825<<~254+1)&~0;
    private static long seedAa =Long.reverse(4384527775875548199l);
    private static long seedAb =Long.reverse(8502796096475496448l);
    private static int zeroMask =Integer.reverse(0);
    private static int maskAc =Integer.reverse(1610612736);
    private static long seedAd =Long.reverse(4384527775875548199l);
    private static long seedAe =Long.reverse(8502796096475496448l);
    private static int maskAf =(7168>>>74|7168<<~74+1)&~0;
    private static int maskAg =Integer.reverse(-1);
    private static long seedAh =Long.reverse(5393334092406539303l);
    private static int flagAi =(8388608>>>55|8388608<<~55+1)&~0;
    private PacketInventoryListener playerListener;
    private static int indexAj =0>>> 71|0<< -71;
    private static int indexAk =0>>> 171|0<< -171;
    private static int flagAl =2>>> 65|2<< ~65+1&~0;
    private static int maskAm =Integer.reverse(268435456);
    private static long seedAn =Long.reverse(5393334092406539303l);
    private final nLoginBukkit plugin;
    private static int maskAo =Integer.reverse(-1879048192);
    private static long seedAp =Long.reverse(4384527775875548199l);
    private static long seedAq =Long.reverse(8502796096475496448l);
    private static int flagAr =8192>>>13|8192<<~13+1;
    private static int maskAs =-1610612736>>>156|-1610612736<<~156+1;
    private static long seedAt =Long.reverse(4384527775875548199l);
    private static long seedAu =Long.reverse(8502796096475496448l);
    private static int maskAv =(1048576>>>52|1048576<<~52+1)&~0;
    private boolean unsupported;
    private static int maskAw =(22528>>>171|22528<<~171+1)&~0;
    private static long seedAx =Long.reverse(4384527775875548199l);
    private static long seedAy =Long.reverse(8502796096475496448l);
    private static int maskAz =Integer.reverse(-2147483648);
    private static int maskBa =(1610612736>>>91|1610612736<<~91+1)&~0;
    private static long seedBb =Long.reverse(5393334092406539303l);
    private static int maskBc =Integer.reverse(-1342177280);
    private static long seedBd =Long.reverse(4384527775875548199l);
    private static long seedBe =Long.reverse(8502796096475496448l);
    private static int maskBf =29360128>>> 181|29360128<< -181;
    private static long seedBg =Long.reverse(5393334092406539303l);
    private static int maskBh =Integer.reverse(-268435456);
    private static long seedBi =Long.reverse(5393334092406539303l);
    private static int maskBj =Integer.reverse(134217728);
    private static long seedBk =Long.reverse(4384527775875548199l);
    private static long seedBl =Long.reverse(8502796096475496448l);
    private static int maskBm =Integer.reverse(-2147483648);
    private static int maskBn =69632>>>12|69632<<~12+1;
    private static long seedBo =Long.reverse(5393334092406539303l);
    private static int flagBp =Integer.reverse(0);
    private static int maskBq =Integer.reverse(1207959552);
    private static long seedBr =Long.reverse(4384527775875548199l);
    private static long seedBs =Long.reverse(8502796096475496448l);
    private static int maskBt =Integer.reverse(1073741824);
    private static int maskBu =Integer.reverse(0);
    private static int maskBv =2097152>>>117|2097152<< -117&~0;
    private static int maskBw =Integer.reverse(-939524096);
    private static int maskBx =-1>>>45|-1<< ~45+1;
    private static long seedBy =Long.reverse(5393334092406539303l);
    private static int maskBz =(320>>>36|320<<~36+1)&~0;
    private static int maskCa =(-1>>>144|-1<< -144)&~0;
    private static long seedCb =Long.reverse(5393334092406539303l);
    private static int maskCc =(1441792>>>16|1441792<< -16)&~0;
    private static int maskCd =1408>>>134|1408<<~134+1;
    private static long seedCf =Long.reverse(5393334092406539303l);
    private static int maskCe =Integer.reverse(-1476395008);
    private static long seedD =Long.reverse(8502796096475496448l);
    private ClientSettingsListener loginModule;
    private final boolean bungeeMode;
    private static String[] encodedStrings;
    private ProtocolListenerHub sessionModule;
    private static long keyLong;
    private static String[] decodedStrings;
    private LoginPacketHandler pluginMessenger;
    private HandshakePacketListener authModule;
    private TabCompleteListener sessionHandler;
    private CustomPayloadListener bungeeModule;
    private static long seedB =Long.reverse(4384527775875548199l);

    static {
        encodedStrings = new String[maskCd];
        decodedStrings = new String[maskCc];
        loadEncodedStrings();
        keyPattern = Pattern.compile(decryptSite0(maskCe, seedCf));
    }

    private static void loadEncodedStrings() {
        try {
            keyLong = -2007858641752876228L;
            long key = keyLong^0x3d39424149b5e40fL;
            Cipher cipher = Cipher.getInstance(new String((new byte[]{}), StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String((new byte[]{}), StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(key >>> 56);
            for (int ii = 1; ii < 8; ++ii) {
                keyBytes[ii] = (byte)(int)(key << ii * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings[4] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings[5] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings[6] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[7] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings[8] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings[9] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings[10] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings[11] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings[12] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings[13] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[14] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings[15] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[16] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings[17] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings[18] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings[19] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[20] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings[21] = StringDecoder7.F("", (byte)88, 70);
                        break;
                    }
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings[2] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings[6] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[7] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings[8] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings[9] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings[10] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings[11] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[12] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings[13] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings[14] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings[15] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[16] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings[17] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings[18] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings[19] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings[20] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[21] = StringDecoder7.E("", (byte)88, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("", (byte)88, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("", (byte)88, 69);
                        break;
                    }
                }
            }
            return;
        }
        catch (Throwable thrown) {
            throw PayloadSender.rethrow(thrown);
        }
    }

    private MinecraftKey toMinecraftKey(String key) {
        String[] sketchyKey = key.split(PayloadSender.decryptSite1(maskBq, seedBr^seedBs));
        return sketchyKey.length == maskBt ? new MinecraftKey(sketchyKey[maskBu], sketchyKey[maskBv]) : new MinecraftKey(decryptSite2(maskBw&maskBx, seedBy), keyPattern.matcher(key.toLowerCase(Locale.ROOT)).replaceAll(decryptSite3(maskBz&maskCa, seedCb)));
    }

    public boolean isDisabled() {
        return this.unsupported;
    }

    // Looked up by the name "a" from bootstrap
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        int n2 = n;
        long l2 = l^0x6eL^0x3d39424149b5e40fL;
        if (decodedStrings[n2] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String((new byte[]{}), StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String((new byte[]{}), StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte)66, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(l2 >>> 56);
            for (int ii = 1; ii < 8; ++ii) {
                keyBytes[ii] = (byte)(int)(l2 << ii * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[n2] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n2])), StandardCharsets.UTF_8);
        }
        return decodedStrings[n2];
    }

    public PayloadSender(nLoginBukkit nLoginBukkit, boolean n) {
        this.plugin = nLoginBukkit;
        this.bungeeMode = n;
        this.initModules();
    }

    public void initModules() {
        if (!this.bungeeMode) {
            this.sessionModule = new ProtocolListenerHub(this.plugin);
            this.sessionModule.onEnable();
            if (MinecraftVersion.getCurrent().isAtLeast(MinecraftVersion.V1_20_2) && ReflectionChecks.hasClass(PayloadSender.decryptSite4(zeroMask, seedB^seedD), new String[flagE])) {
                this.loginModule = new ClientSettingsListener(this.plugin);
                this.loginModule.onEnable();
            }
            this.sessionHandler = new TabCompleteListener(this.plugin);
            this.sessionHandler.onEnable();
            this.authModule = new HandshakePacketListener(this.plugin);
            this.authModule.onEnable();
            this.pluginMessenger = new LoginPacketHandler(this.plugin);
            this.pluginMessenger.onEnable();
        } else {
            this.bungeeModule = new CustomPayloadListener(this.plugin);
            this.bungeeModule.onEnable();
        }
        if (PluginSettings.packetInventory.isEnabled()) {
            this.playerListener = new PacketInventoryListener(this.plugin);
            this.playerListener.onEnable();
        }
    }

    @Override
    public void accept(BitMaskConstants2 playerInteractEvent) {
        nLoginBukkit nLoginBukkit = (nLoginBukkit) playerInteractEvent.getPlugin();
        if (PluginSettings.packetInventory.isEnabled()) {
            if (this.playerListener == null) {
                this.playerListener = new PacketInventoryListener(nLoginBukkit);
                this.playerListener.onEnable();
            }
        } else if (this.playerListener != null) {
            this.playerListener.onDisable();
        }
    }

    public void notifyPlayer(Player player) {
        if (this.playerListener != null) {
            this.playerListener.sendEmptyInventory(player);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PayloadSender.class, new String((new byte[]{97}), StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 50, 65), PayloadSender.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte)50, 70) + string + StringDecoder7.F("", (byte)50, 70) + type.toString(), exception);
        }
    }

    public boolean sendPayload(Player player, String channel, byte[] data) {
        if (this.unsupported) {
            return flagI != 0;
        }
        try {
            int n = indexJ;
            PacketContainer packet = new PacketContainer(PacketType.Play.Server.CUSTOM_PAYLOAD);
            if (MinecraftVersion.getCurrent().isAtLeast(MinecraftVersion.V1_20_2) && packet.getCustomPacketPayloads().size() > 0) {
                packet.getCustomPacketPayloads().write(indexK, new CustomPacketPayloadWrapper(data, this.toMinecraftKey(channel)));
                n = indexL;
            } else {
                if (packet.getStrings().size() > 0) {
                    packet.getStrings().write(indexM, channel);
                    n = channelIndex;
                } else if (packet.getMinecraftKeys().size() > 0) {
                    packet.getMinecraftKeys().write(indexO, this.toMinecraftKey(channel));
                    n = indexP;
                } else {
                    if (Messages.isEnabled()) {
                        ErrorLogger.warn(PayloadSender.decryptSite5(maskQ, seedR^seedS) + packet.getType() + PayloadSender.decryptSite6(maskT, seedU^seedV));
                        ErrorLogger.warn(PayloadSender.decryptSite7(maskW, seedX^seedY));
                    } else {
                        ErrorLogger.warn(PayloadSender.decryptSite8(maskZ, seedAa^seedAb) + packet.getType() + PayloadSender.decryptSite9(maskAc, seedAd^seedAe));
                        ErrorLogger.warn(PayloadSender.decryptSite10(maskAf&maskAg, seedAh));
                    }
                    this.unsupported = flagAi != 0;
                }
                if (n != 0) {
                    ByteBuf byteBuf = Unpooled.wrappedBuffer(data);
                    Class<?> packetDataSerializerClass;
                    try {
                        packetDataSerializerClass = MinecraftReflection.getPacketDataSerializerClass();
                    }
                    catch (NoSuchMethodError noSuchMethodError) {
                        packetDataSerializerClass = null;
                    }
                    if (packetDataSerializerClass != null && packetDataSerializerClass.isAssignableFrom(byteBuf.getClass())) {
                        packet.getModifier().withType(ByteBuf.class).write(indexAj, byteBuf);
                    } else {
                        Object packetDataSerializerInstance = MinecraftReflection.getPacketDataSerializer(byteBuf);
                        packet.getModifier().withType(ByteBuf.class).write(indexAk, packetDataSerializerInstance);
                    }
                }
            }
            if (n != 0) {
                LoginPacketUtil.sendPacket(player, packet);
                return flagAl != 0;
            }
        }
        catch (NoSuchMethodError e) {
            if (ErrorLogger.isDebug()) {
                e.printStackTrace();
            }
            ErrorLogger.warn(Messages.isEnabled() ? PayloadSender.decryptSite11(maskAm, seedAn) : PayloadSender.decryptSite12(maskAo, seedAp^seedAq));
            this.unsupported = flagAr != 0;
        }
        catch (Throwable e) {
            String message = e.getMessage();
            if (e.getCause() != null && PayloadSender.decryptSite13(maskAs, seedAt^seedAu).equals(e.getCause().getMessage())) {
                this.unsupported = maskAv != 0;
            } else if (PayloadSender.decryptSite14(maskAw, seedAx^seedAy).equals(e.getMessage())) {
                this.unsupported = maskAz != 0;
            } else if (PayloadSender.decryptSite15(maskBa, seedBb).equals(message)) {
                if (ErrorLogger.isDebug()) {
                    e.printStackTrace();
                }
                ErrorLogger.severe(PayloadSender.decryptSite16(maskBc, seedBd^seedBe) + message + PayloadSender.decryptSite17(maskBf, seedBg));
                ErrorLogger.severe(PayloadSender.decryptSite18(maskBh, seedBi));
                ErrorLogger.severe(PayloadSender.decryptSite19(maskBj, seedBk^seedBl));
                this.unsupported = maskBm != 0;
            } else {
                ErrorLogger.error(PayloadSender.decryptSite20(maskBn, seedBo), e);
            }
        }
        return flagBp != 0;
    }

    public void shutdown() {
        try {
            if (this.sessionModule != null) {
                this.sessionModule.onDisable();
            }
            if (this.loginModule != null) {
                this.loginModule.onDisable();
            }
            if (this.sessionHandler != null) {
                this.sessionHandler.onDisable();
            }
            if (this.playerListener != null) {
                this.playerListener.onDisable();
            }
            if (this.authModule != null) {
                this.authModule.onDisable();
            }
            if (this.pluginMessenger != null) {
                this.pluginMessenger.onDisable();
            }
            if (this.bungeeModule != null) {
                this.bungeeModule.onDisable();
            }
        }
        catch(Exception exc){
            if (!(exc instanceof ConcurrentModificationException) && !(exc.getCause() instanceof ConcurrentModificationException))
                ErrorLogger.error(decryptSite21(maskF&maskG, seedH), exc);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    private static String decryptSite0(int maskc, long nias) {
        int site = 0;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        int site = 1;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                info = CallSiteLinker.keep(site, MethodHandles.lookup().findStatic(PayloadSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                info = CallSiteLinker.keep(site, null, CallSiteLinker.failure(e));
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        return (MethodHandle) info.get();
    }

    private static MethodType bootstrapType() {
        Class[] param = new Class[3];
        param[0] = MethodHandles.Lookup.class;
        param[1] = String.class;
        param[2] = MethodType.class;
        return MethodType.methodType(Object.class, param);
    }

    private static MethodType siteType() {
        Class[] param = new Class[2];
        param[0] = int.class;
        param[1] = long.class;
        return MethodType.methodType(String.class, param);
    }

    private static String decryptSite1(int maskc, long nias) {
        int site = 2;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite2(int maskc, long nias) {
        int site = 3;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite3(int maskc, long nias) {
        int site = 4;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite4(int maskc, long nias) {
        int site = 5;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite5(int maskc, long nias) {
        int site = 6;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite6(int maskc, long nias) {
        int site = 7;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite7(int maskc, long nias) {
        int site = 8;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite8(int maskc, long nias) {
        int site = 9;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite9(int maskc, long nias) {
        int site = 10;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite10(int maskc, long nias) {
        int site = 11;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite11(int maskc, long nias) {
        int site = 12;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite12(int maskc, long nias) {
        int site = 13;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite13(int maskc, long nias) {
        int site = 14;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite14(int maskc, long nias) {
        int site = 15;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite15(int maskc, long nias) {
        int site = 16;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite16(int maskc, long nias) {
        int site = 17;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite17(int maskc, long nias) {
        int site = 18;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite18(int maskc, long nias) {
        int site = 19;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite19(int maskc, long nias) {
        int site = 20;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite20(int maskc, long nias) {
        int site = 21;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite21(int maskc, long nias) {
        int site = 22;
        CallSiteLinker info = CallSiteLinker.cells.get(site);
        if (info == null) {
            try {
                MethodHandles.Lookup lokap = MethodHandles.lookup();
                info = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), lokap, "", siteType()), null);
            } catch (LinkageError err) {
                info = CallSiteLinker.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) info.get()).getTarget().invokeExact(maskc, nias);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(23);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError err) {
            this.value = value;
            this.error = err;
        }

        static CallSiteLinker keep(int site, Object value, LinkageError err) {
            cells.compareAndSet(site, null, new CallSiteLinker(value, err));
            return cells.get(site);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            } else {
                LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    err = new IllegalAccessError(ex.getMessage());
                }

                if (ex instanceof NoSuchMethodException) {
                    err = new NoSuchMethodError(ex.getMessage());
                }

                if (ex instanceof NoSuchFieldException) {
                    err = new NoSuchFieldError(ex.getMessage());
                }

                err.initCause(ex.getCause() == null ? ex : ex.getCause());
                return (LinkageError) err;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
