package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.io.File;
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
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginDataStore extends AbstractAccountLoader {

    public LoginDataStore(PluginContext2 ctx) {
        super(ctx, HandlerCategory.DEFAULT, decodeSite11(site11Index
                        & site11IndexMask,
                site11Key),
                decodeSite12(site12Index, site12Key
                        ^ site12KeyMask));
    }

    @Override
    protected void apply(ConfigReader cfg) {
        String backend = cfg.read(decodeSite0(site0Index,
                        site0Key),
                decodeSite1(site1Index, site1Key
                        ^ site1KeyMask));
        if (decodeSite2(site2Index
                        & site2IndexMask,
                site2Key).equals(backend)) {
            throw new UnsupportedOperationException(decodeSite3(site3Index,
                    site3Key
                            ^ site3KeyMask));
        }

        if (decodeSite4(site4Index,
                site4Key
                        ^ site4KeyMask).equals(backend)) {
            File databaseFile = new File(getDataFolder(), decodeSite5(site5Index,
                    site5Key
                            ^ site5KeyMask));
            flagZero = DriverConnectionFactory.create(dataSource, databaseFile, new Properties());

        } else {
            String host = cfg.read(decodeSite6(site6Index,
                    site6Key), decodeSite7(site7Index,
                    site7Key
                            ^ site7KeyMask));
            String username = cfg.readValue(decodeSite8(site8Index,
                    site8Key));
            String password = cfg.readValue(decodeSite9(site9Index
                            & site9IndexMask,
                    site9Key));
            String databaseName = cfg.readValue(decodeSite10(site10Index
                            & site10IndexMask,
                    site10Key));

            flagZero = SqlDatabaseSettings.store(dataSource, AccountRecordBuilder.parse(host, username,
                    password, databaseName, new Properties(), DatabaseType2.DEFAULT.getValue()));
        }
    }

    @Override
    protected void processRow(ResultSet result) {
        try {
            JSONObject data = new JSONObject(result.getString(decodeSite13(site13Index,
                    site13Key ^ site13KeyMask)));
            alias = data.getString(decodeSite14(site14Index,
                    site14Key ^ site14KeyMask));
            long lastSeen = data.getLong(decodeSite15(site15Index,
                    site15Key ^ site15KeyMask));
            long lastActivity = data.has(decodeSite16(site16Index
                            & site16IndexMask,
                    site16Key)) ? data.getLong(decodeSite17(site17Index,
                    site17Key ^ site17KeyMask)) : System.currentTimeMillis();
            boolean premium = data.getBoolean(decodeSite18(site18Index,
                    site18Key ^ site18KeyMask));
            String ip = data.has(decodeSite19(site19Index,
                    site19Key)) ? data.getString(decodeSite20(site20Index
                            & site20IndexMask,
                    site20Key)) : null;
            String hash = data.has(decodeSite21(site21Index,
                    site21Key ^ site21KeyMask)) ? data.getString(decodeSite22(site22Index,
                    site22Key ^ site22KeyMask)) : null;
            String nickname = decodeSite23(site23Index, site23Key
                    ^ site23KeyMask) + hash;

            Consumer<AccountRecord> onSuccess = session -> session.setTimes(lastSeen, lastActivity);

            if (premium) {
                load(alias, nickname, ip, null, null, onSuccess);

            } else {
                load(alias, nickname, ip, null, onSuccess);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Bootstrap for the string call sites: binds each site to the static string lookup method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginDataStore.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 123, 66), LoginDataStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 123, 70) + name
                    + StringDecoder7.E("", (byte) 123, 69)
                    + type.toString(), e);
        }
    }

    private static String decodeSite0(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginDataStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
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

    private static String decodeSite1(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite2(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite3(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite4(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite5(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite6(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite7(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite8(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite9(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite10(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite11(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite12(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite13(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite14(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite15(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite16(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite17(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite18(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite19(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite20(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite21(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite22(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite23(int s1, long s2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int site11Index;

    private static int site11IndexMask;

    private static long site11Key;

    private static int site12Index;

    private static long site12Key;

    private static long site12KeyMask;

    private static int site0Index;

    private static long site0Key;

    private static int site1Index;

    private static long site1Key;

    private static long site1KeyMask;

    private static int site2Index;

    private static int site2IndexMask;

    private static long site2Key;

    private static int site3Index;

    private static long site3Key;

    private static long site3KeyMask;

    private static int site4Index;

    private static long site4Key;

    private static long site4KeyMask;

    private static int site5Index;

    private static long site5Key;

    private static long site5KeyMask;

    private static int site6Index;

    private static long site6Key;

    private static int site7Index;

    private static long site7Key;

    private static long site7KeyMask;

    private static int site8Index;

    private static long site8Key;

    private static int site9Index;

    private static int site9IndexMask;

    private static long site9Key;

    private static int site10Index;

    private static int site10IndexMask;

    private static long site10Key;

    private static int site13Index;

    private static long site13Key;

    private static long site13KeyMask;

    private static int site14Index;

    private static long site14Key;

    private static long site14KeyMask;

    private static int site15Index;

    private static long site15Key;

    private static long site15KeyMask;

    private static int site16Index;

    private static int site16IndexMask;

    private static long site16Key;

    private static int site17Index;

    private static long site17Key;

    private static long site17KeyMask;

    private static int site18Index;

    private static long site18Key;

    private static long site18KeyMask;

    private static int site19Index;

    private static long site19Key;

    private static int site20Index;

    private static int site20IndexMask;

    private static long site20Key;

    private static int site21Index;

    private static long site21Key;

    private static long site21KeyMask;

    private static int site22Index;

    private static long site22Key;

    private static long site22KeyMask;

    private static int site23Index;

    private static long site23Key;

    private static long site23KeyMask;

    private static int decodedCount;

    private static int encodedCount;

    private static String[] decodedStrings;

    private static long cipherKeySeed;

    private static String[] encodedStrings;

    static {
        site11Index = (0 >>> 217 | 0 << -217) & ~0;
        site11IndexMask = Integer.reverse(-1);

        site11Key = Long.reverse(-8551422410275918236L);
        site12Index = Integer.reverse(Integer.MIN_VALUE);
        site12Key = Long.reverse(-6389694589138080156L);
        site12KeyMask = Long.reverse(3314649325744685056L);
        site0Index = Integer.reverse(1073741824);
        site0Key = Long.reverse(-8551422410275918236L);
        site1Index = (98304 >>> 175 | 98304 << ~175 + 1) & ~0;
        site1Key = Long.reverse(-6389694589138080156L);
        site1KeyMask = Long.reverse(3314649325744685056L);
        site2Index = Integer.reverse(536870912);
        site2IndexMask = -1 >>> 71 | -1 << ~71 + 1;
        site2Key = Long.reverse(-8551422410275918236L);
        site3Index = 83886080 >>> 216 | 83886080 << ~216 + 1;
        site3Key = Long.reverse(-6389694589138080156L);
        site3KeyMask = Long.reverse(3314649325744685056L);
        site4Index = 1572864 >>> 114 | 1572864 << -114;
        site4Key = Long.reverse(-6389694589138080156L);
        site4KeyMask = Long.reverse(3314649325744685056L);
        site5Index = -1073741823 >>> 190 | -1073741823 << -190;
        site5Key = Long.reverse(-6389694589138080156L);
        site5KeyMask = Long.reverse(3314649325744685056L);
        site6Index = 64 >>> 227 | 64 << ~227 + 1;
        site6Key = Long.reverse(-8551422410275918236L);
        site7Index = 9 >>> 192 | 9 << -192;
        site7Key = Long.reverse(-6389694589138080156L);
        site7KeyMask = Long.reverse(3314649325744685056L);
        site8Index = Integer.reverse(1342177280);
        site8Key = Long.reverse(-8551422410275918236L);
        site9Index = (5767168 >>> 243 | 5767168 << -243) & ~0;
        site9IndexMask = Integer.reverse(-1);
        site9Key = Long.reverse(-8551422410275918236L);
        site10Index = Integer.reverse(805306368);
        site10IndexMask = -1 >>> 1 | -1 << -1;
        site10Key = Long.reverse(-8551422410275918236L);
        site13Index = Integer.reverse(-1342177280);
        site13Key = Long.reverse(-6389694589138080156L);
        site13KeyMask = Long.reverse(3314649325744685056L);
        site14Index = Integer.reverse(1879048192);
        site14Key = Long.reverse(-6389694589138080156L);
        site14KeyMask = Long.reverse(3314649325744685056L);
        site15Index = (-1073741821 >>> 158 | -1073741821 << -158) & ~0;
        site15Key = Long.reverse(-6389694589138080156L);
        site15KeyMask = Long.reverse(3314649325744685056L);
        site16Index = Integer.reverse(134217728);
        site16IndexMask = Integer.reverse(-1);
        site16Key = Long.reverse(-8551422410275918236L);
        site17Index = Integer.reverse(-2013265920);
        site17Key = Long.reverse(-6389694589138080156L);
        site17KeyMask = Long.reverse(3314649325744685056L);
        site18Index = Integer.reverse(1207959552);
        site18Key = Long.reverse(-6389694589138080156L);
        site18KeyMask = Long.reverse(3314649325744685056L);
        site19Index = 2432 >>> 103 | 2432 << ~103 + 1;
        site19Key = Long.reverse(-8551422410275918236L);
        site20Index = 5 >>> 222 | 5 << -222;
        site20IndexMask = -1 >>> 126 | -1 << ~126 + 1;
        site20Key = Long.reverse(-8551422410275918236L);
        site21Index = Integer.reverse(-1476395008);
        site21Key = Long.reverse(-6389694589138080156L);
        site21KeyMask = Long.reverse(3314649325744685056L);
        site22Index = Integer.reverse(1744830464);
        site22Key = Long.reverse(-6389694589138080156L);
        site22KeyMask = Long.reverse(3314649325744685056L);
        site23Index = Integer.reverse(-402653184);
        site23Key = Long.reverse(-6389694589138080156L);
        site23KeyMask = Long.reverse(3314649325744685056L);
        decodedCount = 48 >>> 129 | 48 << -129;
        encodedCount = Integer.reverse(402653184);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            cipherKeySeed = 2771416845716867813L;
            long key = cipherKeySeed ^ 0x29931e9ac8faf0dbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (key << shift * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[20] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[22] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings[23] = StringDecoder7.E("", (byte) 9, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[20] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[21] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[22] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[23] = StringDecoder7.A("", (byte) 9, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 9, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 9, 67);
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Looked up by name ("a") from the call-site bootstrap; decrypts and caches the string at the given index.
    private static String a(int stringIndex, long encodedLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = encodedLong ^ 0x74L ^ 0x29931e9ac8faf0dbL;
        if (decodedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 41, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (key << shift * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
        }

        return decodedStrings[stringIndex];
    }

    // Caches the linked call site (or its linkage error) per cell so each site is linked once.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(25);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index,
                    null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object candidate = bootstrap.invokeWithArguments(args);
                if (!(candidate instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) candidate).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return candidate;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }

                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }

            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
