package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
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
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CookieStore {

    private final RedisBridge redisBridge;

    private CookieStore(AuthContext context, RedisBridge redisBridge) {
        this.redisBridge = redisBridge;
        redisBridge.subscribe(d(siteIndexAb & siteIndexAc, keyLongAd2), new JsonActionDispatcher(context));
    }

    public void sendMessage(int action, Consumer<JSONObject> supplier) {
        JSONObject json = new JSONObject();
        json.put(d(keyLongAe, siteIndexAf ^ siteIndexAg), action);
        JSONObject data = new JSONObject();
        supplier.accept(data);
        json.put(d(keyLongAh, siteIndexAi), data);
        redisBridge.publish(d(siteIndexAj, keyLongAk ^ keyLongAl), json.toString());
    }

    public void close() {
        redisBridge.close();
    }

    // resolves an encrypted string constant through a lazily linked call site targeting a(int, long)
    private static String d(int a, long v) {
        CallSite site = decryptSite;
        if (site == null) {
            MethodType type = MethodType.methodType(String.class, int.class, long.class);
            try {
                Object made = bootstrap(MethodHandles.lookup(), "", type);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                }
                site = (CallSite) made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
            decryptSite = site;
        }
        try {
            return (String) site.getTarget().invokeExact(a, v);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static int flagZ = Integer.reverse(0);
    private static long encryptedStrings2 = Long.reverse(-5095610036288913016L);
    private static long cipherSeed;
    private static volatile CallSite decryptSite;
    private static int cipherKey = (16384 >>> 238 | 16384 << -238) & ~0;
    private static long indexThreshold = Long.reverse(-4951494848213057144L);
    private static long cipherSeed4 = Long.reverse(144115188075855872L);
    private static int flagF = (67108864 >>> 217 | 67108864 << -217) & ~0;
    private static long commandOffset = Long.reverse(-4951494848213057144L);
    private static long scale = Long.reverse(144115188075855872L);
    private static int siteIndexI = Integer.reverse(-1073741824);
    private static long maskJ = Long.reverse(-4951494848213057144L);
    private static long keyLongK = Long.reverse(144115188075855872L);
    private static int keyLongR = Integer.reverse(536870912);
    private static int keyLongM = Integer.reverse(-1);
    private static long argStart = Long.reverse(-5095610036288913016L);
    private static int siteIndexQ = 40 >>> 227 | 40 << ~227 + 1;
    private static int maskO = (-1 >>> 194 | -1 << ~194 + 1) & ~0;
    private static long siteIndexAf2 = Long.reverse(-5095610036288913016L);
    private static int siteIndexAn = Integer.reverse(1610612736);
    private static long keyS = Long.reverse(-4951494848213057144L);
    private static long cipherSeed5 = Long.reverse(144115188075855872L);
    private static int decodedCount = 28 >>> 98 | 28 << ~98 + 1;
    private static long keyLongAm = Long.reverse(-5095610036288913016L);
    private static int siteIndexE = Integer.reverse(Integer.MIN_VALUE);
    private static int keyLongAa = Integer.reverse(0);
    private static int siteIndexAb = 536870912 >>> 58 | 536870912 << ~58 + 1;
    private static int siteIndexAc = Integer.reverse(-1);
    private static long keyLongAd2 = Long.reverse(-5095610036288913016L);
    private static int keyLongAe = Integer.reverse(-1879048192);
    private static long siteIndexAf = Long.reverse(-4951494848213057144L);
    private static long siteIndexAg = Long.reverse(144115188075855872L);
    private static int keyLongAh = Integer.reverse(1342177280);
    private static long siteIndexAi = Long.reverse(-5095610036288913016L);
    private static int siteIndexAj = Integer.reverse(-805306368);
    private static long keyLongAk = Long.reverse(-4951494848213057144L);
    private static long keyLongAl = Long.reverse(144115188075855872L);
    private static int siteIndexAm = (1664 >>> 135 | 1664 << ~135 + 1) & ~0;
    private static int siteIndexAn2 = 1664 >>> 135 | 1664 << ~135 + 1;
    private static int keyLongAo = Integer.reverse(805306368);
    private static long base = Long.reverse(-4951494848213057144L);
    private static long loopStart = Long.reverse(144115188075855872L);
    private static int keyIntAr = Integer.reverse(Integer.MIN_VALUE);
    private static int keyIntAs = Integer.reverse(1073741824);
    private static int keyIntAt = (0 >>> 108 | 0 << ~108 + 1) & ~0;
    private static String[] decryptedStrings = new String[siteIndexAm];
    private static String[] encryptedStrings = new String[siteIndexAn2];

    static {
        initEncryptedStrings();
    }

    public static final String keyLongAd = d(keyLongAo, base ^ loopStart);
    public static final int siteIndexV2 = keyIntAr;
    public static final int keyLongW2 = keyIntAs;
    public static final int keyIntU = keyIntAt;

    private static void initEncryptedStrings() {
        try {
            cipherSeed = 1261474702061408989L;
            long seedValue = cipherSeed ^ 0xa25d312cac9ce15eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] seed = new byte[8];
            seed[0] = (byte) (seedValue >>> 56);
            for (int i = 1; i < 8; i++) {
                seed[i] = (byte) (seedValue << 8 * i >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(seed);
            SecretKey secretKey = skf.generateSecret(spec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 76, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 76, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 76, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 76, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    caller.findStatic(CookieStore.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 114, 67), CookieStore.class.getClassLoader()))
                            .asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 114, 66) + name + StringDecoder7.E("", (byte) 114, 69) + type.toString(), e);
        }
    }

    private static String a(int x, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x40L ^ 0xa25d312cac9ce15eL;
        if (decryptedStrings[x] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 17, 66));
            }
            byte[] seed = new byte[8];
            seed[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                seed[i] = (byte) (key << 8 * i >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(seed);
            SecretKey secretKey = skf.generateSecret(spec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            decryptedStrings[x] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[x])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[x];
    }

    public static @Nullable CookieStore fromContext(AuthContext context) {
        DatabaseConnection db = context.getDatabaseConnection();
        if (db.getBoolean(d(flagZ, encryptedStrings2)) || db.getBoolean(d(cipherKey, indexThreshold ^ cipherSeed4))) {
            // get redis server host
            Object hostOrJson = db.getDefaultList(d(flagF, commandOffset ^ scale));
            if (hostOrJson == null) {
                return null;
            }

            List<String> hosts;
            if (hostOrJson instanceof String) { // single host
                hosts = Collections.singletonList(hostOrJson.toString());
            } else if (hostOrJson instanceof List) { // cluster
                hosts = ((List<?>) hostOrJson).stream().map(Object::toString).collect(Collectors.toList());
            } else {
                throw new IllegalArgumentException(d(siteIndexI, maskJ ^ keyLongK) + hostOrJson);
            }

            if (hosts.isEmpty()) {
                throw new IllegalArgumentException(d((keyLongR & keyLongM), argStart));
            }

            // get redis username, password and ssl flag
            String username = db.getString(d(siteIndexQ & maskO, siteIndexAf2));
            String password = db.getString(d(siteIndexAn, keyS ^ cipherSeed5));
            boolean ssl = db.getBoolean(d(decodedCount, keyLongAm));
            if (username != null && username.isEmpty()) {
                username = null;
            }

            if (password != null && password.isEmpty()) {
                password = null;
            }

            RedisBridge bridge;
            if (hosts.size() > siteIndexE) {
                // cluster
                bridge = RedisBridge.createCluster(context, hosts, username, password, ssl);
            } else {
                // pool
                bridge = RedisBridge.createPooled(context, hosts.get(keyLongAa), username, password, ssl);
            }

            return new CookieStore(context, bridge);
        }

        return null;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
