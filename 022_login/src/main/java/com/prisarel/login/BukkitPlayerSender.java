package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class BukkitPlayerSender implements LoginPlayer {

    static final Map<Player, BukkitPlayerSender> instances = new ConcurrentHashMap<>();

    private final Server server;
    final Player player;
    private BridgeApi cachedAdapter;

    private static final Field pingField;
    private static final Field localeField;
    private static final Class<?> spigotPlayerClass;
    private static final Class<?> adventureComponentClass;
    private static Method getHandleMethod;
    private static Method componentSendMethod;
    private static Method componentSender;

    private static long keyC2;
    private static int keyMaskA5 = Integer.reverse(Integer.MIN_VALUE);
    private static int keyMaskB2;
    private static int flagC;
    private static int keyMaskD;
    private static int keyMaskE;
    private static int keyMaskF;
    private static long keyG;
    private static int keyMaskH;
    private static long keyI;
    private static long keyJ;
    private static int keyMaskK;
    private static long keyL;
    private static int keyMaskM;
    private static int keyMaskN;
    private static long keyO;
    private static int keyMaskP;
    private static int keyMaskQ2;
    private static int flagR;
    private static int keyMaskS2;
    private static int keyMaskT;
    private static int keyMaskU;
    private static int keyMaskV;
    private static int keyMaskW;
    private static int keyMaskX;
    private static int keyMaskY;
    private static long keyZ;
    private static int keyMaskAa;
    private static int keyMaskAb;
    private static long keyAc;
    private static int keyMaskAd;
    private static long keyAe;
    private static int keyMaskAf;
    private static int keyMaskAg;
    private static int keyMaskAh;
    private static int keyMaskAi;
    private static int keyMaskAj;
    private static long keyAk;
    private static int keyMaskAl;
    private static long keyAm;
    private static long keyAn;
    private static int keyMaskAo;
    private static int keyMaskAp;
    private static long keyAq;
    private static long keyAr;
    private static int keyMaskAs;
    private static int keyMaskAt;
    private static int keyMaskAu;
    private static int keyMaskAv;
    private static int keyMaskAw;
    private static int keyMaskAx;
    private static int keyMaskAy;
    private static int flagAz;
    private static int keyMaskBa;
    private static int keyMaskBb;
    private static int keyMaskBc;
    private static long keyBd;
    private static long keyBe;
    private static int keyMaskBf;
    private static long keyBg;
    private static long keyBh;
    private static int keyMaskBi;
    private static long keyBj;
    private static int keyMaskBk;
    private static int keyMaskBl;
    private static int keyMaskBm;
    private static int keyMaskBn;
    private static int keyMaskBo;
    private static long keyBp;
    private static long keyBq;
    private static int keyMaskBr;
    private static int keyMaskBs;
    private static int keyMaskBt;
    private static long keyBu;
    private static long keyBv;
    private static int keyMaskBw;
    private static long keyBx;
    private static long keyBy;
    private static int keyMaskBz;
    private static int keyMaskCa;
    private static int keyMaskCb;
    private static long keyCc;
    private static int keyMaskCd;
    private static int keyMaskCe;
    private static long keyCf;
    private static long keyCg;
    private static int keyMaskCh;
    private static int keyMaskCi;
    private static long keyCj;
    private static long keyCk;
    private static int keyMaskCl;
    private static int keyMaskCm;
    private static int keyMaskCn;
    private static long keyCo;
    private static long keyCp;
    private static int keyMaskCq;
    private static int keyMaskCr;
    private static long keyCs;
    private static long keyCt;
    private static int keyMaskCu;
    private static int keyMaskCv;
    private static int keyMaskCw;
    private static long keyCx;
    private static int keyMaskCy;
    private static int keyMaskCz;

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    public static boolean isEnabled() {
        return componentSender != null ? (0b1 & keyMaskA5) != 0 : (0b1 & keyMaskB2) != 0;
    }

    // Obfuscated constants first; the string table must be ready before any reflective lookup below.
    static {
        keyMaskB2 = Integer.reverse(0);
        flagC = Integer.reverse(Integer.MIN_VALUE);
        keyMaskD = Integer.reverse(0);
        keyMaskE = 0 >>> 117 | 0 << -117;
        keyMaskF = Integer.reverse(-1);
        keyG = Long.reverse(7414784265843283471L);
        keyMaskH = Integer.reverse(Integer.MIN_VALUE);
        keyI = Long.reverse(-655666266404645361L);
        keyJ = Long.reverse(-8070450532247928832L);
        keyMaskK = (8 >>> 162 | 8 << ~162 + 1) & ~0;
        keyL = Long.reverse(7414784265843283471L);
        keyMaskM = (50331648 >>> 216 | 50331648 << ~216 + 1) & ~0;
        keyMaskN = (-1 >>> 183 | -1 << ~183 + 1) & ~0;
        keyO = Long.reverse(7414784265843283471L);
        keyMaskP = 524288 >>> 51 | 524288 << -51;
        keyMaskQ2 = Integer.reverse(0);
        flagR = (1 >>> 128 | 1 << -128) & ~0;
        keyMaskS2 = Integer.reverse(Integer.MIN_VALUE);
        keyMaskT = Integer.reverse(Integer.MIN_VALUE);
        keyMaskU = (0 >>> 70 | 0 << -70) & ~0;
        keyMaskV = Integer.reverse(0);
        keyMaskW = 134217728 >>> 59 | 134217728 << ~59 + 1;
        keyMaskX = (0 >>> 196 | 0 << ~196 + 1) & ~0;
        keyMaskY = (16384 >>> 140 | 16384 << -140) & ~0;
        keyZ = Long.reverse(7414784265843283471L);
        keyMaskAa = Integer.reverse(-1610612736);
        keyMaskAb = (-1 >>> 251 | -1 << ~251 + 1) & ~0;
        keyAc = Long.reverse(7414784265843283471L);
        keyMaskAd = 192 >>> 37 | 192 << -37;
        keyAe = Long.reverse(7414784265843283471L);
        keyMaskAf = (1048576 >>> 244 | 1048576 << -244) & ~0;
        keyMaskAg = 8192 >>> 77 | 8192 << ~77 + 1;
        keyMaskAh = Integer.reverse(0);
        keyMaskAi = Integer.reverse(0);
        keyMaskAj = 1835008 >>> 242 | 1835008 << -242;
        keyAk = Long.reverse(7414784265843283471L);
        keyMaskAl = (134217728 >>> 152 | 134217728 << -152) & ~0;
        keyAm = Long.reverse(-655666266404645361L);
        keyAn = Long.reverse(-8070450532247928832L);
        keyMaskAo = Integer.reverse(0);
        keyMaskAp = (73728 >>> 237 | 73728 << ~237 + 1) & ~0;
        keyAq = Long.reverse(-655666266404645361L);
        keyAr = Long.reverse(-8070450532247928832L);
        keyMaskAs = Integer.reverse(1073741824);
        keyMaskAt = Integer.reverse(0);
        keyMaskAu = Integer.reverse(-201326592);
        keyMaskAv = 1024 >>> 106 | 1024 << -106;
        keyMaskAw = (1024 >>> 170 | 1024 << -170) & ~0;
        keyMaskAx = Integer.reverse(Integer.MIN_VALUE);
        keyMaskAy = Integer.reverse(Integer.MIN_VALUE);
        flagAz = Integer.reverse(0);
        keyMaskBa = 512 >>> 73 | 512 << -73;
        keyMaskBb = Integer.reverse(0);
        keyMaskBc = (163840 >>> 206 | 163840 << -206) & ~0;
        keyBd = Long.reverse(-655666266404645361L);
        keyBe = Long.reverse(-8070450532247928832L);
        keyMaskBf = Integer.reverse(-805306368);
        keyBg = Long.reverse(-655666266404645361L);
        keyBh = Long.reverse(-8070450532247928832L);
        keyMaskBi = 805306368 >>> 154 | 805306368 << ~154 + 1;
        keyBj = Long.reverse(7414784265843283471L);
        keyMaskBk = Integer.reverse(1744830464);
        keyMaskBl = (720896 >>> 175 | 720896 << ~175 + 1) & ~0;
        keyMaskBm = 512 >>> 233 | 512 << ~233 + 1;
        keyMaskBn = (0 >>> 126 | 0 << ~126 + 1) & ~0;
        keyMaskBo = (218103808 >>> 216 | 218103808 << ~216 + 1) & ~0;
        keyBp = Long.reverse(-655666266404645361L);
        keyBq = Long.reverse(-8070450532247928832L);
        keyMaskBr = 2048 >>> 139 | 2048 << -139;
        keyMaskBs = Integer.reverse(0);
        keyMaskBt = Integer.reverse(1879048192);
        keyBu = Long.reverse(-655666266404645361L);
        keyBv = Long.reverse(-8070450532247928832L);
        keyMaskBw = (15728640 >>> 84 | 15728640 << -84) & ~0;
        keyBx = Long.reverse(-655666266404645361L);
        keyBy = Long.reverse(-8070450532247928832L);
        keyMaskBz = (0 >>> 112 | 0 << -112) & ~0;
        keyMaskCa = Integer.MIN_VALUE >>> 187 | Integer.MIN_VALUE << ~187 + 1;
        keyMaskCb = (-1 >>> 17 | -1 << -17) & ~0;
        keyCc = Long.reverse(7414784265843283471L);
        keyMaskCd = (0 >>> 247 | 0 << ~247 + 1) & ~0;
        keyMaskCe = Integer.reverse(-2013265920);
        keyCf = Long.reverse(-655666266404645361L);
        keyCg = Long.reverse(-8070450532247928832L);
        keyMaskCh = Integer.reverse(0);
        keyMaskCi = Integer.reverse(1207959552);
        keyCj = Long.reverse(-655666266404645361L);
        keyCk = Long.reverse(-8070450532247928832L);
        keyMaskCl = (32 >>> 133 | 32 << ~133 + 1) & ~0;
        keyMaskCm = (0 >>> 144 | 0 << -144) & ~0;
        keyMaskCn = (4980736 >>> 242 | 4980736 << ~242 + 1) & ~0;
        keyCo = Long.reverse(-655666266404645361L);
        keyCp = Long.reverse(-8070450532247928832L);
        keyMaskCq = Integer.reverse(0);
        keyMaskCr = (5120 >>> 136 | 5120 << -136) & ~0;
        keyCs = Long.reverse(-655666266404645361L);
        keyCt = Long.reverse(-8070450532247928832L);
        keyMaskCu = (0 >>> 160 | 0 << ~160 + 1) & ~0;
        keyMaskCv = Integer.reverse(-1476395008);
        keyMaskCw = -1 >>> 135 | -1 << -135;
        keyCx = Long.reverse(7414784265843283471L);
        keyMaskCy = (134217728 >>> 187 | 134217728 << ~187 + 1) & ~0;
        keyMaskCz = 0 >>> 129 | 0 << -129;
        decryptedStrings = new String[keyMaskBk];
        encryptedStrings = new String[keyMaskBl];
        decryptStrings();

        Field field;
        if (PlayerReflector.handleClass != null) {
            Class handleClass = PlayerReflector.handleClass;
            String[] names = new String[keyMaskBm];
            names[keyMaskBn] = decryptSite0(keyMaskBo, keyBp ^ keyBq);
            field = ReflectUtil.findFirstField(handleClass, names);
        } else {
            field = null;
        }
        pingField = field;
        Field field1;
        if (PlayerReflector.handleClass != null) {
            Class handleClass = PlayerReflector.handleClass;
            String[] names = new String[keyMaskBr];
            names[keyMaskBs] = decryptSite1(keyMaskBt, keyBu ^ keyBv);
            field1 = ReflectUtil.findFirstField(handleClass, names);
        } else {
            field1 = null;
        }
        localeField = field1;

        spigotPlayerClass = ClassLookup.findFirstClass(decryptSite2(keyMaskBw, keyBx ^ keyBy), new String[keyMaskBz]);
        if (spigotPlayerClass != null) {
            getHandleMethod = ReflectUtil.findMethod(Player.class, decryptSite3(keyMaskCa & keyMaskCb, keyCc), new Class[keyMaskCd]);
            Class<?> componentClass = ClassLookup.findFirstClass(decryptSite4(keyMaskCe, keyCf ^ keyCg), new String[keyMaskCh]);
            if (componentClass != null) {
                Class[] parameterTypes = new Class[keyMaskCl];
                parameterTypes[keyMaskCm] = componentClass;
                componentSendMethod = ReflectUtil.findMethod(spigotPlayerClass, decryptSite5(keyMaskCi, keyCj ^ keyCk), parameterTypes);
            }
        }

        adventureComponentClass = ClassLookup.findFirstClass(decryptSite6(keyMaskCn, keyCo ^ keyCp), new String[keyMaskCq]);
        Class<?> audienceComponentClass = ClassLookup.findFirstClass(decryptSite7(keyMaskCr, keyCs ^ keyCt), new String[keyMaskCu]);
        if (adventureComponentClass != null && audienceComponentClass != null &&
                audienceComponentClass.isAssignableFrom(Player.class)) {
            Class[] parameterTypes = new Class[keyMaskCy];
            parameterTypes[keyMaskCz] = adventureComponentClass;
            componentSender = ReflectUtil.findMethod(audienceComponentClass, decryptSite8(keyMaskCv & keyMaskCw, keyCx), parameterTypes);
        }
    }

    private BukkitPlayerSender(Player player, Server server) {
        this.player = player;
        this.server = server;
    }

    @Override
    public <T> T provide() {
        return (T) player;
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    @Override
    public String getLocale2() {
        return player.getDisplayName();
    }

    @Override
    public void reset2() {
        PlayerAuthView.getInstance().closePrompt(player);
    }

    @Override
    public void setNickname(String nickname) {
        player.chat(nickname);
    }

    @Override
    public void setSessionKey(String lowercaseUsername) {
        player.setDisplayName(lowercaseUsername);
    }

    @Override
    public void setToken(String command) {
        if (command.length() >= keyMaskAs && command.charAt(keyMaskAt) == keyMaskAu) {
            command = command.substring(keyMaskAv);
        }
        server.dispatchCommand(player, command);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        PlayerAuthView.getInstance().showPrompt(player, ChatFormatter.format(title, keyMaskAw != 0), ChatFormatter.format(subtitle, keyMaskAx != 0), fadeIn, stay, fadeOut);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return keyMaskAy != 0;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return flagAz != 0;
        }
        BukkitPlayerSender that = (BukkitPlayerSender) obj;
        return player.equals(that.player);
    }

    @Override
    public int hashCode() {
        return Objects.hash(player);
    }

    @Override
    public int getAttempts() {
        if (pingField == null) return keyMaskAh;
        Object handle = PlayerReflector.getHandle(player);
        if (handle == null) return keyMaskAi;
        try {
            return (int) pingField.get(handle);
        } catch (Exception e) {
            ErrorLogger.log(decryptSite12(keyMaskAj, keyAk) + this + decryptSite13(keyMaskAl, keyAm ^ keyAn), e);
            return keyMaskAo;
        }
    }

    @Override
    public String getLocale() {
        decryptSite18(keyMaskE & keyMaskF, keyG);
        if (localeField == null) {
            return decryptSite19(keyMaskH, keyI ^ keyJ);
        }
        Object handle = PlayerReflector.getHandle(player);
        if (handle == null) {
            return decryptSite20(keyMaskK, keyL);
        }
        try {
            return (String) localeField.get(handle);
        } catch (Exception e) {
            return decryptSite21(keyMaskM & keyMaskN, keyO);
        }
    }

    @Override
    public void kick(String message) {
        MessageSender2.getInstance().send(player, ChatFormatter.format(message, keyMaskAf != 0));
    }

    @Override
    public BridgeApi getProfile() {
        if (cachedAdapter == null) {
            cachedAdapter = new PacketSender(this);
        }
        return cachedAdapter;
    }

    @Override
    public void dispatch(PluginBridge<?> bridge, Channel2 identifier, Object channelObj, byte[] data) {
        if (!(channelObj instanceof String)) {
            throw new IllegalArgumentException(decryptSite17(keyMaskAp, keyAq ^ keyAr));
        }
        player.sendPluginMessage((Plugin) bridge.getFilters(), (String) channelObj, data);
    }

    @Override
    public CompletableFuture<Void> sendRequest(String request) {
        return ServerBridge.kickPlayer(player, ChatFormatter.format(request, keyMaskAg != 0));
    }

    @Override
    public void dispatch(Object object) {
        if (object instanceof String) {
            if (componentSender != null) {
                Object[] args = new Object[keyMaskP];
                args[keyMaskQ2] = LegacyChatText.deserialize2((String) object, flagR != 0);
                ReflectUtil.invoke(componentSender, player, args);
            } else {
                player.sendMessage(ChatFormatter.format((String) object, keyMaskS2 != 0));
            }

        } else if (componentSender != null && object instanceof Component) {
            Object[] args = new Object[keyMaskT];
            args[keyMaskU] = object;
            ReflectUtil.invoke(componentSender, player, args);

        } else if (spigotPlayerClass != null && getHandleMethod != null && componentSendMethod != null && object instanceof BaseComponent)  {
            try {
                Object handle = getHandleMethod.invoke(player);
                componentSendMethod.invoke(handle, (Object) object);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(decryptSite11(keyMaskY, keyZ) + getName(), e);
            }

        } else {
            throw new IllegalArgumentException(decryptSite9(keyMaskAa & keyMaskAb, keyAc) + object + decryptSite10(keyMaskAd, keyAe) + object.getClass().getCanonicalName());
        }
    }

    static BukkitPlayerSender newInstance(Server server, Player player) {
        return new BukkitPlayerSender(player, server);
    }

    private static synchronized BukkitPlayerSender create(Server server, Player player) {
        return instances.getOrDefault(player, newInstance(server, player));
    }

    public static BukkitPlayerSender fromAny(Server server, Object object) {
        if (object instanceof String) {
            Player found = server.getPlayerExact(((String) object).toLowerCase(Locale.ENGLISH));
            return found == null ? null : create(server, found);
        }
        if (object instanceof Player) {
            return create(server, (Player) object);
        }
        throw new IllegalArgumentException(decryptSite14(keyMaskBc, keyBd ^ keyBe) + object + decryptSite15(keyMaskBf, keyBg ^ keyBh) + (object != null ? object.getClass().getCanonicalName() : decryptSite16(keyMaskBi, keyBj)));
    }

    @Override
    public boolean isRegistered() {
        Player found = server.getPlayerExact(player.getName());
        return found != null && found.equals(player) ? (0b1 & flagC) != 0 : (0b1 & keyMaskD) != 0;
    }

    @Override
    public String getName() {
        return player.getName();
    }

    @Override
    @Nullable
    public InetSocketAddress getRawAddress() {
        return player.getAddress();
    }

    @Override
    public boolean hasPermission(String perm) {
        return player.hasPermission(perm);
    }

    private static void decryptStrings() {
        try {
            keyC2 = -1123228280403957905L;
            long key = keyC2 ^ 0xea65d367eb351d09L;
            Cipher decryptor = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] decryptKey = new byte[8];
            decryptKey[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                decryptKey[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            decryptor.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(decryptKey)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 67, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 67, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 67, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 67, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches one entry of the string table; the call-site bootstrap binds to it by the name "a".
    private static String a(int stringId, long k) throws InvalidAlgorithmParameterException
            , InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = k ^ 9L ^ 0xea65d367eb351d09L;
        if (decryptedStrings[stringId] == null) {
            Cipher decryptor;
            SecretKeyFactory keyFactory;
            try {
                decryptor = Cipher.getInstance(new String(new byte[]{}
                        , StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}
                        , StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 26, 65));
            }
            byte[] decryptKey = new byte[8];
            decryptKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                decryptKey[i] = (byte) (key << i * 8 >>> 56);
            }
            decryptor.init(Cipher.DECRYPT_MODE
                    , keyFactory.generateSecret(new DESKeySpec(decryptKey))
                    , new IvParameterSpec(new byte[8]));
            decryptedStrings[stringId] = new String(decryptor.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId]))
                    , StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringId];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BukkitPlayerSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 42, 66), BukkitPlayerSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 42, 67) + name + StringDecoder7.F("", (byte) 42, 70)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(BukkitPlayerSender.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite0(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite1(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite2(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite3(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite4(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite5(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite6(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite7(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite8(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite9(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite10(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite11(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite12(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite13(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite14(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite15(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite16(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite17(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite18(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite19(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite20(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite21(final int stringId, final long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site plus one for the bootstrap handle.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
