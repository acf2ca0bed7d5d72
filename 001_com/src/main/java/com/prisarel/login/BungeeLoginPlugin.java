package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.event.PreLoginEvent;

public class BungeeLoginPlugin extends AbstractLoginTask {

    private static long constLong1;
    private static int constInt2;
    private static int constInt3;
    private static int constInt4;
    private static long constLong5;
    private static int constInt6;
    private static long constLong7;
    private static int constInt8;
    private static long constLong9;
    private static int constInt10;
    private static int constInt11;
    private static int constInt12;
    private static long constLong13;
    private static int constInt14;
    private static int constInt15;
    private static int constInt16;
    private static long constLong17;
    private static int constInt18;
    private static int constInt19;
    private static int constInt20;
    private static long constLong21;
    private static long constLong22;
    private static int constInt23;
    private static String[] decryptedCache;
    private static long constLong25;
    private static long constLong26;
    private static int constInt27;
    private static long constLong28;
    private static int constInt29;
    private static int constInt30 = Integer.reverse(0);
    private static int constInt31;
    private static int constInt32;
    private static int constInt33;
    private static long constLong34;
    private static long constLong35;
    private static long constLong36;
    private static int constInt37;
    private static long constLong38;
    private static long constLong39;
    private static int constInt40 = -1 >>> 230 | -1 << -230;
    private static long constLong41;
    private static int constInt42;
    private static long constLong43;
    private static long constLong44;
    private static int constInt45;
    private static int constInt46;
    private static long constLong47;
    private static int constInt48;
    private static long constLong49;
    private static long constLong50;
    private static String[] encryptedTable;
    private static long constLong52;
    private static int constInt53;
    private static int constInt54;
    private static int constInt55;
    private static long constLong56;
    private static long constLong57;
    private static int constInt58;
    private static int constInt59;
    private static int constInt60;
    private static long cipherSeed;
    private final BungeeMessageListener listener;
    private static int constInt63;
    private static int constInt64;
    private static long constLong65;
    private static long constLong66;
    private static long constLong67;
    private static int constInt68;
    private static int constInt69;
    private static long constLong70;
    private static int constInt71;
    private static long constLong72;
    private static long constLong73;
    private static int constInt74;
    private static int constInt75;
    private static int constInt76;
    private static long constLong77;
    private static int constInt78;
    private static int constInt79;
    private static int constInt80;
    private static long constLong81;
    private static int constInt82;
    private static long constLong83;
    private static long constLong84;
    private static int constInt85;
    private static long constLong86;
    private static long constLong87;
    private static long constLong88;
    private static int constInt89;
    private static long constLong90;
    private final nLoginBungee plugin;
    private static int constInt92;
    private static int constInt93;
    private static long constLong94;
    private static long constLong95;
    private static int constInt96;
    private static int constInt97;
    private static int constInt98;
    private static long constLong99;

    static {
        constLong22 = Long.reverse(-3714636565948538464L);
        constInt80 = (128 >>> 231 | 128 << ~231 + 1) & ~0;
        constLong87 = Long.reverse(1041164640554705312L);
        constLong90 = Long.reverse(-4467570830351532032L);
        constInt76 = 4194304 >>> 53 | 4194304 << -53;
        constInt68 = Integer.reverse(-1);
        constLong47 = Long.reverse(-3714636565948538464L);
        constInt74 = (3 >>> 32 | 3 << -32) & ~0;
        constLong26 = Long.reverse(1041164640554705312L);
        constLong88 = Long.reverse(-4467570830351532032L);
        constInt92 = (0 >>> 116 | 0 << -116) & ~0;
        constInt58 = Integer.reverse(536870912);
        constLong94 = Long.reverse(1041164640554705312L);
        constLong86 = Long.reverse(-4467570830351532032L);
        constInt55 = Integer.reverse(0);
        constInt63 = Integer.reverse(-1610612736);
        constLong77 = Long.reverse(1041164640554705312L);
        constLong65 = Long.reverse(-4467570830351532032L);
        constInt78 = (-1073741824 >>> 157 | -1073741824 << ~157 + 1) & ~0;
        constLong50 = Long.reverse(1041164640554705312L);
        constLong99 = Long.reverse(-4467570830351532032L);
        constInt82 = Integer.reverse(-536870912);
        constLong43 = Long.reverse(1041164640554705312L);
        constLong66 = Long.reverse(-4467570830351532032L);
        constInt42 = (0 >>> 5 | 0 << ~5 + 1) & ~0;
        constInt19 = Integer.reverse(268435456);
        constInt8 = Integer.reverse(-1);
        constLong72 = Long.reverse(-3714636565948538464L);
        constInt85 = Integer.reverse(0);
        constInt71 = Integer.reverse(-1879048192);
        constLong28 = Long.reverse(-3714636565948538464L);
        constInt60 = 0 >>> 201 | 0 << ~201 + 1;
        constInt31 = 0 >>> 55 | 0 << ~55 + 1;
        constInt46 = 0 >>> 222 | 0 << -222;
        constInt96 = Integer.reverse(0);
        constInt4 = (80 >>> 163 | 80 << ~163 + 1) & ~0;
        constLong17 = Long.reverse(1041164640554705312L);
        constLong70 = Long.reverse(-4467570830351532032L);
        constInt33 = (184549376 >>> 120 | 184549376 << ~120 + 1) & ~0;
        constLong1 = Long.reverse(-3714636565948538464L);
        constInt32 = 96 >>> 195 | 96 << -195;
        constLong39 = Long.reverse(-3714636565948538464L);
        constInt48 = Integer.reverse(-1342177280);
        constLong35 = Long.reverse(1041164640554705312L);
        constLong36 = Long.reverse(-4467570830351532032L);
        constInt97 = -536870912 >>> 124 | -536870912 << -124;
        constLong34 = Long.reverse(1041164640554705312L);
        constLong44 = Long.reverse(-4467570830351532032L);
        constInt79 = 0 >>> 1 | 0 << ~1 + 1;
        constInt69 = Integer.reverse(Integer.MIN_VALUE);
        constInt16 = Integer.reverse(0);
        constInt45 = (1006632960 >>> 122 | 1006632960 << -122) & ~0;
        constLong9 = Long.reverse(-3714636565948538464L);
        constInt2 = Integer.reverse(134217728);
        constLong25 = Long.reverse(1041164640554705312L);
        constLong13 = Long.reverse(-4467570830351532032L);
        constInt27 = Integer.reverse(-2013265920);
        constLong95 = Long.reverse(1041164640554705312L);
        constLong57 = Long.reverse(-4467570830351532032L);
        constInt59 = (72 >>> 34 | 72 << ~34 + 1) & ~0;
        constLong81 = Long.reverse(1041164640554705312L);
        constLong49 = Long.reverse(-4467570830351532032L);
        constInt12 = Integer.reverse(0);
        constInt53 = Integer.reverse(-939524096);
        constInt10 = (-1 >>> 21 | -1 << ~21 + 1) & ~0;
        constLong38 = Long.reverse(-3714636565948538464L);
        constInt18 = (8388608 >>> 247 | 8388608 << ~247 + 1) & ~0;
        constInt15 = (32 >>> 164 | 32 << -164) & ~0;
        constInt75 = Integer.reverse(671088640);
        constLong52 = Long.reverse(1041164640554705312L);
        constLong5 = Long.reverse(-4467570830351532032L);
        constInt6 = Integer.reverse(-1476395008);
        constLong41 = Long.reverse(-3714636565948538464L);
        constInt29 = 0 >>> 103 | 0 << -103;
        constInt20 = (-1073741822 >>> 157 | -1073741822 << ~157 + 1) & ~0;
        constLong56 = Long.reverse(1041164640554705312L);
        constLong73 = Long.reverse(-4467570830351532032L);
        constInt93 = Integer.reverse(-402653184);
        constLong67 = Long.reverse(-3714636565948538464L);
        constInt64 = (96 >>> 162 | 96 << ~162 + 1) & ~0;
        constLong7 = Long.reverse(1041164640554705312L);
        constLong84 = Long.reverse(-4467570830351532032L);
        constInt54 = 1600 >>> 134 | 1600 << ~134 + 1;
        constLong21 = Long.reverse(1041164640554705312L);
        constLong83 = Long.reverse(-4467570830351532032L);
        constInt37 = Integer.reverse(0);
        constInt23 = (131072 >>> 113 | 131072 << -113) & ~0;
        constInt11 = (4 >>> 34 | 4 << ~34 + 1) & ~0;
        constInt14 = (0 >>> 77 | 0 << ~77 + 1) & ~0;
        constInt3 = (0 >>> 219 | 0 << ~219 + 1) & ~0;
        constInt98 = Integer.reverse(1476395008);
        constInt89 = 3407872 >>> 209 | 3407872 << -209;
        decryptedCache = new String[constInt98];
        encryptedTable = new String[constInt89];
        initStrings();
    }

    public BungeeLoginPlugin(nLoginBungee plugin) {
        super(plugin);

        this.plugin = plugin;
        listener = new BungeeMessageListener(plugin);
    }

    @Override
    public void initialize() {
        plugin.getChannelManager().unregister(site16(constInt4, constLong17 ^ constLong70));
    }

    @Override
    public void prepare() {
        plugin.getChannelManager().register(site0(constInt71, constLong28), listener);
        plugin.registerListener(new PreLoginGuardHandler(plugin, plugin.getCore()), new ChannelPayload[constInt60]);
        plugin.registerListener(new ServerConnectListener(plugin, plugin.getCore()), new ChannelPayload[constInt31]);
        plugin.registerListener(new LoginEventListener(plugin, plugin.getCore()), new ChannelPayload[constInt46]);

        // Log filter; the flag links a record to the one logged right after it
        AtomicBoolean flag = new AtomicBoolean();
        PluginLogger.addFilter((source, format, args) -> {
            switch (args.length) {
                case 2:
                    if (flag.get() && (format.equals(site1(constInt33, constLong1)) || format.startsWith(site2(constInt32, constLong39)) && format.contains(site3(constInt48, constLong35 ^ constLong36)) && format.endsWith(site4(constInt97, constLong34 ^ constLong44)))) {
                        return args[constInt79] instanceof PreLoginEvent && Settings.PRE_LOGIN_CHECK.asBoolean() && !Settings.PRE_LOGIN_OVERRIDE.asBoolean() ? (constInt69 & 1) != 0 : (constInt16 & 1) != 0;
                    }
                    break;
                case 3:
                    if (format.equals(site5(constInt45, constLong9)) || format.startsWith(site6(constInt2, constLong25 ^ constLong13)) && format.contains(site7(constInt27, constLong95 ^ constLong57)) && format.contains(site8(constInt59, constLong81 ^ constLong49))) {
                        String message = (String) args[constInt12];
                        if (message.startsWith(site9(constInt53 & constInt10, constLong38))) {
                            Object player = args[constInt18];
                            Object bool = args[constInt15];
                            if (message.equals(PreLoginGuardHandler.class.getCanonicalName()) && Settings.PRE_LOGIN_CHECK.asBoolean() && !Settings.PRE_LOGIN_OVERRIDE.asBoolean()) {
                                PluginLogger.info(site10(constInt75, constLong52 ^ constLong5) + player + site11(constInt6, constLong41), new Object[constInt29]);
                            } else {
                                PluginLogger.warn(site12(constInt20, constLong56 ^ constLong73) + message + site13(constInt93, constLong67) + bool.getClass().getSimpleName() + site14(constInt64, constLong7 ^ constLong84) + player + site15(constInt54, constLong21 ^ constLong83), new Object[constInt37]);
                            }
                            flag.set(constInt23 != 0);
                            return constInt11 != 0;
                        }
                    }
                    break;
                default:
                    flag.set(constInt14 != 0);
                    break;
            }
            return constInt3 != 0;
        }, new ListenerTable[constInt96]);
    }

    @Override
    public void reload() {
        super.reload();

        if (Settings.PRE_LOGIN_CHECK.asBoolean() && BungeeCord.getInstance().getConfig().isPreventProxyConnections()) {
            String serverName = ProxyServer.getInstance().getName();
            String prefix = site17(constInt30 & constInt40, constLong22);
            if (Messenger2.isEnabled()) {
                PluginLogger.warn(site18(constInt80, constLong87 ^ constLong90) + prefix + site19(constInt76 & constInt68, constLong47) + serverName + site20(constInt74, constLong26 ^ constLong88), new Object[constInt92]);
                PluginLogger.warn(site21(constInt58, constLong94 ^ constLong86), new Object[constInt55]);
            } else {
                PluginLogger.warn(site22(constInt63, constLong77 ^ constLong65) + prefix + site23(constInt78, constLong50 ^ constLong99) + serverName + site24(constInt82, constLong43 ^ constLong66), new Object[constInt42]);
                PluginLogger.warn(site25(constInt19 & constInt8, constLong72), new Object[constInt85]);
            }
        }
    }

    @Override
    public nLoginAPI getApi() {
        return new NLoginApiProvider(plugin.getCore());
    }

    @Override
    public ServiceInvoker getSender() {
        return new ServiceInvoker(plugin.getCore());
    }

    @Override
    public PlatformBridge getStore() {
        return new BungeeSessionHandler(plugin, listener);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeeLoginPlugin.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 124, 68),
                            BungeeLoginPlugin.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 124, 65) + name
                    + StringDecoder7.C("", (byte) 124, 67) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            cipherSeed = 398479603715231344L;
            long k = cipherSeed ^ 0x6be89994eee8e1f0L;
            Cipher decrypt = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i)
                keyData[i] = (byte) (k << i * 8 >>> 56);
            DESKeySpec keySpec = new DESKeySpec(keyData);
            decrypt.init(Cipher.DECRYPT_MODE, skf.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            for (int i1 = 0, j = 1; i1 < j; ++i1) {
                switch (i1) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedTable[1] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedTable[2] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedTable[3] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedTable[4] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedTable[5] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedTable[6] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedTable[7] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedTable[8] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedTable[9] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedTable[10] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedTable[11] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedTable[12] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedTable[13] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedTable[14] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedTable[15] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedTable[16] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedTable[17] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedTable[18] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedTable[19] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedTable[20] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedTable[21] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedTable[22] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedTable[23] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedTable[24] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedTable[25] = StringDecoder7.E("", (byte) 12, 69);
                        continue;
                    case 1:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedTable[1] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedTable[2] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedTable[3] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedTable[4] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedTable[5] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedTable[6] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedTable[7] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedTable[8] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedTable[9] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedTable[10] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedTable[11] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedTable[12] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedTable[13] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedTable[14] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedTable[15] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedTable[16] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedTable[17] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedTable[18] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedTable[19] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedTable[20] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedTable[21] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedTable[22] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedTable[23] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedTable[24] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedTable[25] = StringDecoder7.F("", (byte) 12, 70);
                        continue;
                    case 2:
                        encryptedTable[0] = StringDecoder7.F("", (byte) 12, 70);
                        continue;
                    case 4:
                        encryptedTable[0] = StringDecoder7.A("", (byte) 12, 65);
                        continue;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x43L;
        key = key ^ 0x6be89994eee8e1f0L;
        String data = decryptedCache[index];
        if (data == null) {
            Cipher decrypt;
            SecretKeyFactory skf;
            try {
                decrypt = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 9, 66));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i)
                keyData[i] = (byte) (key << i * 8 >>> 56);
            DESKeySpec keySpec = new DESKeySpec(keyData);
            decrypt.init(Cipher.DECRYPT_MODE, skf.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            data = decryptedCache[index] = new String(decrypt.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return data;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String site0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(0, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle handle0() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BungeeLoginPlugin.class, "", type0()), null);
            } catch (ReflectiveOperationException cause) {
                linked = Linkage.keep(1, null, Linkage.failure(cause));
            } catch (LinkageError cause) {
                linked = Linkage.keep(1, null, cause);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type0() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType type1() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String site1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(2, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(3, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(4, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(5, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(6, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(7, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(8, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(9, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(10, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(11, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(12, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(13, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(14, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(15, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(16, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(17, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(18, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(19, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(20, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(21, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(22, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(23, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(24, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(25, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError cause) {
                linked = Linkage.keep(26, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells;

        static {
            cells = new AtomicReferenceArray<>(27);
        }

        private final Object value;
        private final LinkageError error;

        Linkage(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        static Linkage keep(int i, Object value, LinkageError linkageError) {
            cells.compareAndSet(i, null, new Linkage(value, linkageError));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... arguments) {
            try {
                Object made = methodHandle.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) made;
                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() != null ? reflectiveOperationException.getCause() : reflectiveOperationException);
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
