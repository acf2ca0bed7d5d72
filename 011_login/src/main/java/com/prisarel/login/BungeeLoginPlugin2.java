package com.prisarel.login;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.PluginDescription;

final class BungeeLoginPlugin2 implements LoginPlayerAccess {

    @Generated
    public BungeeLoginPlugin2(AbstractBungeePlugin plugin) {
        super();
        this.plugin = plugin;
    }

    private final AbstractBungeePlugin plugin;

    @Override
    public boolean hasPermission(String pluginName) {
        int result = validState;
        PluginDescription pdf = plugin.getLoader().getDescription();
        if (!pdf.getName().equals(pluginName)) {
            AuditLogger.log(decryptSegment0(intFlagJ, longKeyH ^ longKeyI) + pdf.getName() + decryptSegment1(intFlagE, longKeyD ^ longKeyM), new Object[nameWarningArgCount]);
            result = nameMismatchState;
        }

        if (!pdf.getAuthor().equals(decryptSegment2(authorName, longKeyC ^ longKeyA))) {
            AuditLogger.log(decryptSegment3(intFlagA & intFlagG, longKeyK), new Object[authorWarningArgCount]);
            result = authorMismatchState;
        }
        return (result & 1) != 0;
    }

    @Override
    public void closeSession() {
        plugin.onPause();
    }

    @Override
    public void saveState() {
        plugin.onStop();
    }

    @Override
    public void flushCache() {
        plugin.onStart();
    }

    @Override
    public void setupLogger() {
        AuditLogger.init(plugin, initFirstFlag != 0, initSecondFlag != 0);
    }

    @Override
    public void publishServers() {
        try {
            Map<String, ServerInfo> map = plugin.getServers();
            if (map != null && !map.isEmpty()) {
                List<String> list = map.entrySet().stream()
                        .map(entry -> entry.getKey() + decryptSegment4(addressSeparatorIndex, addressKeyLong ^ addressKeySalt)
                        + entry.getValue().getSocketAddress()).collect(Collectors.toList());
                plugin.platform.getServices().getStatistics()
                        .put(decryptSegment5(serversKeyIndex, serversKeyLong ^ serversKeySalt),
                        String.join(decryptSegment6(separatorIndex, separatorKeyLong ^ separatorKeySalt), list));
            }
        } catch (NoSuchMethodError e) {
            // ServerInfo#getSocketAddress may be missing on the running proxy
        }
    }

    @Override
    public SessionHandler getConfigFile() {
        return new BungeeSessionHandler(plugin);
    }

    private static long serversKeySalt;
    private static long serversKeyLong;
    private static int serversKeyIndex;
    private static int separatorIndex;
    private static long separatorKeyLong;
    private static long separatorKeySalt;
    private static int validState;
    private static int intFlagJ;
    private static long longKeyH;
    private static long longKeyI;
    private static int intFlagE;
    private static long longKeyD;
    private static long longKeyM;
    private static int nameWarningArgCount;
    private static int nameMismatchState;
    private static int authorName;
    private static long longKeyC;
    private static long longKeyA;
    private static int intFlagA;
    private static int intFlagG;
    private static long longKeyK;
    private static int authorWarningArgCount;
    private static int authorMismatchState;
    private static int addressSeparatorIndex;
    private static long addressKeyLong;
    private static long addressKeySalt;
    private static int cacheSize;
    private static int encryptedSize;
    private static long seedKey;

    private static int initFirstFlag = 0 >>> 66 | 0 << -66;
    private static int initSecondFlag;

    private static int hideOwner;

    // encrypted string table
    private static String [] cache;
    // decrypted strings, filled lazily by a(int, long)
    private static String [] keyStringMapping;

    static {
        initSecondFlag = Integer.reverse(Integer.MIN_VALUE);
        hideOwner = Integer.reverse(0);
        serversKeyIndex = 0 >>> 245 | 0 << ~245 + 1;
        serversKeyLong = Long.reverse(9020267500184869962L);
        serversKeySalt = Long.reverse(-2305843009213693952L);
        separatorIndex = Integer.reverse(Integer.MIN_VALUE);
        separatorKeyLong = Long.reverse(9020267500184869962L);
        separatorKeySalt = Long.reverse(-2305843009213693952L);
        validState = 0 >>> 95 | 0 << -95;
        intFlagJ = 65536 >>> 79 | 65536 << ~79 + 1;
        longKeyH = Long.reverse(9020267500184869962L);
        longKeyI = Long.reverse(-2305843009213693952L);
        intFlagE = Integer.reverse(-1073741824);
        longKeyD = Long.reverse(9020267500184869962L);
        longKeyM = Long.reverse(-2305843009213693952L);
        nameWarningArgCount = Integer.reverse(0);
        nameMismatchState = (262144 >>> 18 | 262144 << ~18 + 1) & ~0;
        authorName = (8192 >>> 107 | 8192 << ~107 + 1) & ~0;
        longKeyC = Long.reverse(9020267500184869962L);
        longKeyA = Long.reverse(-2305843009213693952L);
        intFlagA = Integer.reverse(-1610612736);
        intFlagG = -1 >>> 98 | -1 << -98;
        longKeyK = Long.reverse(-7120633564310987702L);
        authorWarningArgCount = (0 >>> 30 | 0 << -30) & ~0;
        authorMismatchState = Integer.reverse(Integer.MIN_VALUE);
        addressSeparatorIndex = (3 >>> 191 | 3 << ~191 + 1) & ~0;
        addressKeyLong = Long.reverse(9020267500184869962L);
        addressKeySalt = Long.reverse(-2305843009213693952L);
        cacheSize = (1792 >>> 40 | 1792 << ~40 + 1) & ~0;
        encryptedSize = Integer.reverse(-536870912);
        keyStringMapping = new String[cacheSize];
        cache = new String[encryptedSize];
        joke();
    }

    private static void joke() {
        try {
            seedKey = 5924663430667990206L;
            final long key = seedKey ^ 0xce7edf67f452d7abL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] { 68, (byte) (18 + 51), (byte) (71 + 12), (byte) (21 + 26), (byte) (26 + 41), 66, (byte) (32 + 35), (byte) (41 + 6), (byte) (54 + 26), (byte) (37 + 38), (byte) (9 + 58), (byte) (43 + 40), (byte) (33 + 20), (byte) (70 + 10), (byte) (14 + 83), (byte) (6 + 94), (byte) (36 + 64), (byte) (38 + 67), (byte) (43 + 67), (byte) (83 + 20) }, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (44 + 24), 69, (byte) (51 + 32) }, StandardCharsets.UTF_8));
            final byte [] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
            	keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final int count = 1;
            for (int step = 0; step < count; step++) {
        		switch (step) {
        		case 0: {
                    cache[0] = StringDecoder7.B("\u016f\u015d\u0166\u014c\u0170\u0174\u018b\u017d\u014c\u018e\u0158\u016f\u0182\u019c\u0178\u017b\u0178\u0178\u016a\u017d\u0193\u017b\u0168\u0169", (byte) 75, 66);
                    cache[1] = StringDecoder7.C("\u04ca\u0506\u04e6\u04dd\u04ee\u04dd\u0511\u050e\u04f7\u050c\u0517\u04de", (byte) 75, 67);
                    cache[2] = StringDecoder7.D("\u04ce\u04e5\u0504\u050a\u050c\u04fc\u050f\u04ea\u0517\u04f3\u04cf\u04fa\u04ea\u04fc\u0508\u0508\u0511\u04fc\u0513\u04eb\u04f3\u04da\u04dc\u0519\u051d\u0518\u0506\u0526\u050c\u052b\u050d\u0516\u04fe\u0506\u052c\u0513\u04ff\u0525\u0513\u0504\u052b\u0513\u050b\u04f9\u0533\u0512\u04fb\u0515\u052f\u053b\u04fc\u050d\u053e\u0520\u04fe\u0539\u0545\u0529\u051a\u0506\u0513\u051d\u054e\u0524\u0545\u0551\u0544\u0522\u0545\u050d\u0553\u052a\u054a\u0537\u0546\u051a\u0538\u0515\u0539\u055b\u051f\u0556\u0560\u053b\u0544\u0562\u0529\u052a", (byte) 75, 68);
                    cache[3] = StringDecoder7.F("\u0575\u056a\u0534\u053e\u056f\u053e\u0573\u0555\u057a\u057b\u0541\u054f", (byte) 75, 70);
                    cache[4] = StringDecoder7.B("\u0140\u0159\u016f\u018a\u017f\u0166\u0184\u0188\u0177\u0177\u0157\u015d", (byte) 75, 66);
                    cache[5] = StringDecoder7.F("\u053f\u0556\u0575\u057b\u057d\u056d\u0580\u055b\u0588\u0564\u0540\u056b\u055b\u056d\u0579\u0579\u0582\u056d\u0584\u055c\u0564\u054b\u054d\u058a\u058e\u0589\u0577\u0597\u057d\u059c\u057e\u0587\u056f\u0577\u059d\u0584\u0570\u0596\u0584\u0575\u059c\u0584\u057b\u059b\u059c\u05a6\u058b\u056d\u05b1\u05ab\u0587\u0570\u05a7\u05ad\u05a8\u0576\u05b0\u05b8\u0597\u058b\u058b\u058b\u05bd\u057c\u05bd\u05a1\u058f\u05c3\u058e\u05b2\u05be\u0593\u05a0\u05c5\u05b7\u05a7\u0598\u05b6\u05a8\u059a\u05ac\u059c\u0591\u05b3\u05b3\u05d0\u05c9\u05c0\u05d0\u05a1\u05b9\u05d5\u05a4\u05b8\u05dc\u059a", (byte) 75, 70);
                    cache[6] = StringDecoder7.D("\u04ff\u0504\u04ef\u04eb\u04f4\u04eb\u04cc\u050c\u04d3\u0505\u0503\u04de", (byte) 75, 68);
                    break;
        		}
        		case 1: {
                    cache[0] = StringDecoder7.D("\u04f0\u04de\u04e7\u04cd\u04f1\u04f5\u050c\u04fe\u04cd\u050f\u04cb\u0518\u04e3\u04e5\u04dd\u0517\u050b\u04f6\u051e\u0523\u04da\u0512\u04e9\u04ea", (byte) 75, 68);
                    cache[1] = StringDecoder7.D("\u04ec\u04e3\u04ff\u04e7\u04fc\u04d2\u050a\u04f2\u04f0\u0508\u04e5\u04de", (byte) 75, 68);
                    cache[2] = StringDecoder7.D("\u04ce\u04e5\u0504\u050a\u050c\u04fc\u050f\u04ea\u0517\u04f3\u04cf\u04fa\u04ea\u04fc\u0508\u0508\u0511\u04fc\u0513\u04eb\u04f3\u04da\u04dc\u0519\u051d\u0518\u0506\u0526\u050c\u052b\u050d\u0516\u04fe\u0506\u052c\u0513\u04ff\u0525\u0513\u0504\u052b\u0513\u050b\u04f9\u0533\u0512\u04fb\u0515\u052f\u053b\u04fc\u050d\u053e\u0520\u04fe\u0539\u0545\u0529\u051a\u0506\u0513\u051d\u054e\u0524\u0545\u0551\u0544\u0522\u0545\u050d\u0553\u052a\u054a\u0537\u0546\u053a\u055c\u0549\u0513\u0517\u055a\u0541\u0560\u0558\u0561\u053c\u0529\u052a", (byte) 75, 68);
                    cache[3] = StringDecoder7.F("\u0550\u0561\u054d\u0579\u0556\u0563\u0578\u0585\u0558\u055b\u055e\u0586\u0560\u055b\u0587\u0578\u0565\u057f\u0589\u054f\u0586\u0593\u055a\u055b", (byte) 75, 70);
                    cache[4] = StringDecoder7.C("\u04db\u04dc\u050a\u04e7\u04d2\u04e0\u050c\u050e\u04d2\u04e1\u04e7\u0518\u04ea\u04ce\u0516\u04fe\u0517\u04d7\u04fa\u04fc\u04ff\u04ec\u04e9\u04ea", (byte) 75, 67);
                    cache[5] = StringDecoder7.D("\u04ce\u04e5\u0504\u050a\u050c\u04fc\u050f\u04ea\u0517\u04f3\u04cf\u04fa\u04ea\u04fc\u0508\u0508\u0511\u04fc\u0513\u04eb\u04f3\u04da\u04dc\u0519\u051d\u0518\u0506\u0526\u050c\u052b\u050d\u0516\u04fe\u0506\u052c\u0513\u04ff\u0525\u0513\u0504\u052b\u0513\u050a\u052a\u052b\u0535\u051a\u04fc\u0540\u053a\u0516\u04ff\u0536\u053c\u0537\u0505\u053f\u0547\u0526\u051a\u051a\u051a\u054c\u050b\u054c\u0530\u051e\u0552\u051d\u0541\u054d\u0522\u052f\u0554\u0546\u0536\u0527\u0545\u0537\u0529\u053b\u052b\u0520\u0542\u0542\u055b\u0537\u0533\u055e\u0534\u0540\u0544\u0540\u054b\u0556\u053a", (byte) 75, 68);
                    cache[6] = StringDecoder7.C("\u04ea\u0510\u04e7\u04e3\u04e0\u04e3\u04df\u04e4\u04e3\u04eb\u04d4\u04de", (byte) 75, 67);
                    break;
        		}
        		case 2: {
                    cache[0] = StringDecoder7.F("\u057d\u0540\u0578\u0556\u053d\u0585\u0563\u0556\u053e\u056a\u0559\u058c\u0588\u057e\u0559\u055b\u058e\u0567\u055c\u055f\u0588\u0593\u055a\u055b", (byte) 75, 70);
                    break;
        		}
        		case 4: {
                    cache[0] = StringDecoder7.C("\u0502\u04e8\u04c3\u04da\u04f1\u050a\u04e6\u0511\u04f3\u04ef\u04f7\u0511\u04f8\u04fd\u04d3\u04db\u051c\u04df\u04fe\u04dd\u04ee\u0522\u04e9\u04ea", (byte) 75, 67);
                    break;
        		}
        		default: {
        			break;
        		}
        		}
            }
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by name through the bootstrap method c
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long derivedKey = key ^ 7L ^ 0xce7edf67f452d7abL;
        if (keyStringMapping[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
            	cipher = Cipher.getInstance(new String(new byte[] { (byte) (44 + 24), (byte) (49 + 20), (byte) (6 + 77), 47, (byte) (54 + 13), 66, (byte) (8 + 59), (byte) (31 + 16), (byte) (71 + 9), (byte) (16 + 59), (byte) (15 + 52), (byte) (73 + 10), (byte) (37 + 16), (byte) (7 + 73), (byte) (60 + 37), (byte) (18 + 82), (byte) (89 + 11), (byte) (84 + 21), (byte) (9 + 101), (byte) (12 + 91) }, StandardCharsets.UTF_8));
            	keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (27 + 42), 83 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
            	throw new RuntimeException(StringDecoder7.A("\u017c\u0189\u0188\u014b\u018b\u0187\u0182\u018b\u0196\u0185\u0152\u0190\u0194\u018d\u0190\u0196\u0158\u04f3\u04de\u04c0\u04f2\u04d1\u04ca\u04f9\u04f2\u04c5\u04f0", (byte) 77, 65));
            }
            final byte [] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
        	    keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
    	    }
    	    cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            keyStringMapping[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cache[index])), StandardCharsets.UTF_8);
        }
        return keyStringMapping[index];
    }

    @Override
    public BasePluginHook getPluginHook() {
        return new BungeePluginHook(plugin);
    }

    @Override
    public BasePluginHook getSessionData() {
        return new BungeeSessionListener(plugin, plugin.getProxy());
    }

    @Override
    public ClassDescriptor [] getHandles() {
        return plugin.getListeners();
    }

    @Override
    public void clearCache() {
        plugin.onResume();
    }

    @Override
    public TaskScheduler2 setLoginState(boolean unused) {
        return new BungeeTaskScheduler(plugin.getLoader());
    }

    @Override
    public ServerPlatformInfo getStatus() {
        final ProxyServer server = plugin.getProxy();
        return new ServerPlatformInfo(server.getName(), server.getVersion(), server.getVersion(), EventType.PROXY, hideOwner != 0);
    }

    @Override
    public SchedulerHandle getStorage() {
        final ProxyServer server = plugin.getProxy();
	    return new BungeeProxyAdapter(plugin, server, ProxiedCommandSender.create(server, server.getConsole()));
    }

    private static <T_EXCEPTION extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T_EXCEPTION {
        throw (T_EXCEPTION) thrown;
    }

    private static String decryptSegment0(int seg0_key, long seg0_csKey) {
    	LinkageCache cached = LinkageCache.cells.get(0);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(0, LinkageCache.site(bootstrap0Owner(), MethodHandles.lookup(), "\u3e80", t0SiteShape()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(seg0_key, seg0_csKey);
        } catch (Throwable failure) {
            throw LinkageCache.pass(failure);
        }
    }

    private static MethodHandle bootstrap0Owner() {
    	LinkageCache cached = LinkageCache.cells.get(1);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(1, MethodHandles.lookup().findStatic(BungeeLoginPlugin2.class, "c", t0Owner()), null);
            } catch (ReflectiveOperationException failure) {
                cached = LinkageCache.keep(1, null, LinkageCache.failure(failure));
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(1, null, failure);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType t0Owner() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType t0SiteShape() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decryptSegment1(int seg1_key, long seg1_csKey) {
    	LinkageCache cached = LinkageCache.cells.get(2);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(2, LinkageCache.site(bootstrap0Owner(), MethodHandles.lookup(), "\u3e83", t0SiteShape()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(seg1_key, seg1_csKey);
        } catch (Throwable failure) {
            throw LinkageCache.pass(failure);
        }
    }

    private static String decryptSegment2(int seg2_key, long seg2_csKey) {
    	LinkageCache cached = LinkageCache.cells.get(3);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(3, LinkageCache.site(bootstrap0Owner(), MethodHandles.lookup(), "\u3e86", t0SiteShape()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(seg2_key, seg2_csKey);
        } catch (Throwable failure) {
            throw LinkageCache.pass(failure);
        }
    }

    private static String decryptSegment3(int seg3_key, long seg3_csKey) {
    	LinkageCache cached = LinkageCache.cells.get(4);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(4, LinkageCache.site(bootstrap0Owner(), MethodHandles.lookup(), "\u3e89", t0SiteShape()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(seg3_key, seg3_csKey);
        } catch (Throwable failure) {
            throw LinkageCache.pass(failure);
        }
    }

    private static String decryptSegment4(int seg4_key, long seg4_csKey) {
    	LinkageCache cached = LinkageCache.cells.get(5);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(5, LinkageCache.site(bootstrap0Owner(), MethodHandles.lookup(), "\u3e80", t0SiteShape()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(seg4_key, seg4_csKey);
        } catch (Throwable failure) {
            throw LinkageCache.pass(failure);
        }
    }

    private static String decryptSegment5(int seg5_key, long seg5_csKey) {
    	LinkageCache cached = LinkageCache.cells.get(6);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(6, LinkageCache.site(bootstrap0Owner(), MethodHandles.lookup(), "\u3e80", t0SiteShape()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(seg5_key, seg5_csKey);
        } catch (Throwable failure) {
            throw LinkageCache.pass(failure);
        }
    }

    private static String decryptSegment6(int seg6_key, long seg6_csKey) {
    	LinkageCache cached = LinkageCache.cells.get(7);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(7, LinkageCache.site(bootstrap0Owner(), MethodHandles.lookup(), "\u3e83", t0SiteShape()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(seg6_key, seg6_csKey);
        } catch (Throwable failure) {
            throw LinkageCache.pass(failure);
        }
    }

    private static final class LinkageCache {
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<LinkageCache>(8);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int index, Object value, LinkageError error) {
        	LinkageCache created = new LinkageCache(value, error);
        	cells.compareAndSet(index, null, created);
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle owner, Object... bsma){
            final Object callSite;
            final MethodHandle factory;
            try {
                callSite = owner.invokeWithArguments(bsma);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                factory = ((CallSite) callSite).getTarget();
                final Object expectedType = bsma[2];
                if (!factory.type().equals(expectedType)) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle owner, Object... bsma){
            try {
                if (owner.type().parameterCount() < 2 || owner.type().parameterType( 0 ) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                final Object value = owner.invokeWithArguments(bsma);
                final Object targetType = bsma[2];
                return MethodHandles.identity((Class<?>) targetType).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause();
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) error = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) error = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) error = new NoSuchFieldError(failure.getMessage());
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T_EXCEPTION extends Throwable> RuntimeException pass(Throwable failure) throws T_EXCEPTION {
            throw (T_EXCEPTION) failure;
        }
    }

    // Bootstrap for the string call sites: binds them to the static decrypt method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            final MethodHandle result = lookup.findStatic(BungeeLoginPlugin2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00e1\u0103\u0105\u00e5\u0109\u0128\u0120\u0136\u0122\u00f1\u012f\u0125\u0133\u012d\u00f6\u011b\u013d\u013c\u0134\u013a\u0134\u0109", (byte) 29, 66), BungeeLoginPlugin2.class.getClassLoader()));
	        return new MutableCallSite(result.asType(type));
        } catch (Exception e) {
    	    throw new RuntimeException(StringDecoder7.C("\u046f\u047c\u047b\u043e\u047e\u047a\u0475\u047e\u0489\u0478\u0445\u0483\u0487\u0480\u0483\u0489\u044b\u07e6\u07d1\u07b3\u07e5\u07c4\u07bd\u07ec\u07e5\u07b8\u07e3\u0461", (byte) 29, 67) + name + StringDecoder7.D("\u0446", (byte) 29, 68) + type.toString(), e);
   	    }
    }
}
