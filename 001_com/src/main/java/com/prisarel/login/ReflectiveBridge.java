package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ReflectiveBridge {

    public static final PluginInfo2[] charSet;

    private static int cancelNoSessionFlag;
    private static long encryptedStrings2 = Long.reverse(-3402668374903843527L);

    private static long cancelNoResultFlag;
    private final Constructor<?> exporterConstructor;
    private static int firstParamIndex;
    private static int commandOffset;
    private final ClassDefiner loader;

    private static int regionsField;

    private final Method exportMethod;
    private static int scale;

    public static final String decodedV;
    private static int siteIndexI;
    private static int decodedCount;

    private static long keyLongK;
    private static long commandNameIndex;
    private static int keyLongM;
    private static int maskJ;

    private static int methodAccessible;
    private static int argDestStart;
    private static long encryptedCount;
    private static long cancelNonCommandFlag;

    private static int radix;
    private static long cancelOutgoingFlag;
    private static long cacheSize;
    private static final String decodedW;
    private static int encryptedCount2;

    private static int siteIndexV;
    private static int keyLongW;
    private static int siteIndexY;
    private static long maskZ;

    private static int keyLongAa;
    private static int siteIndexAb;
    private static int siteIndexAc;
    private static int keyLongAd;
    private static int keyLongAe;
    private static int siteIndexAf;
    private static int siteIndexAg;
    private static int keyLongAh;
    private static long siteIndexAi;
    private static long siteIndexAj;
    private static int keyLongAk;
    private static long keyLongAl;
    private static int siteIndexAm;
    private static long siteIndexAn;
    private static final String decodedX;

    private static int keyLongAo;
    private static int base;
    private static int loopStart;
    private static String[] decryptedStrings;
    private static String[] encodedStrings;
    private static long cipherKey;
    private static int indexThreshold;

    /**
     * The exporter class, its constructor and its method are resolved once here, so each export()
     * only allocates and invokes. Any failure, checked or not, becomes a RuntimeException and no
     * instance is created.
     */
    public ReflectiveBridge(ClassDefiner loader) {
        try {
            this.loader = loader;
            loader.register(charSet);
            Class<?> exporterClass = loader.classLoader(charSet).loadClass(linkString3(cancelNoSessionFlag, encryptedStrings2 ^ cancelNoResultFlag));
            // The constructor is matched by exact parameter types. This array's length and its
            // three index fields must describe the same signature that export() fills in
            // constructorArgs, with both File slots and the Map slot in the same positions.
            Class[] parameterTypes = new Class[regionsField];
            parameterTypes[firstParamIndex] = File.class;
            parameterTypes[commandOffset] = File.class;
            parameterTypes[scale] = Map.class;
            exporterConstructor = exporterClass.getDeclaredConstructor(parameterTypes);
            exporterConstructor.setAccessible(siteIndexI != 0);

            // Both the lookup here and the call in export() use zero-length arrays, so the method
            // takes no arguments. The two array lengths must stay equal.
            exportMethod = exporterClass.getDeclaredMethod(linkString4(maskJ, keyLongK ^ commandNameIndex), new Class[keyLongM]);
            exportMethod.setAccessible(methodAccessible != 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static {
        cancelNoSessionFlag = Integer.reverse(0);
        cancelNoResultFlag = Long.reverse(-7926335344172072960L);
        regionsField = Integer.reverse(-1073741824);
        firstParamIndex = Integer.reverse(0);
        commandOffset = 16 >>> 228 | 16 << ~228 + 1;
        scale = (512 >>> 136 | 512 << -136) & ~0;

        siteIndexI = Integer.reverse(Integer.MIN_VALUE);
        maskJ = Integer.reverse(Integer.MIN_VALUE);
        keyLongK = Long.reverse(-3402668374903843527L);
        commandNameIndex = Long.reverse(-7926335344172072960L);
        keyLongM = 0 >>> 240 | 0 << -240;

        methodAccessible = Integer.reverse(Integer.MIN_VALUE);

        argDestStart = Integer.reverse(1073741824);
        encryptedCount = Long.reverse(-3402668374903843527L);
        cancelNonCommandFlag = Long.reverse(-7926335344172072960L);
        radix = -2147483647 >>> 127 | -2147483647 << ~127 + 1;

        cancelOutgoingFlag = Long.reverse(-3402668374903843527L);
        cacheSize = Long.reverse(-7926335344172072960L);
        encryptedCount2 = Integer.reverse(1073741824);
        siteIndexV = Integer.reverse(0);
        keyLongW = (268435456 >>> 28 | 268435456 << ~28 + 1) & ~0;
        decodedCount = Integer.reverse(536870912);
        siteIndexY = (-1 >>> 231 | -1 << -231) & ~0;
        maskZ = Long.reverse(4811897345419941177L);

        keyLongAa = 6 >>> 225 | 6 << ~225 + 1;
        siteIndexAb = 0 >>> 127 | 0 << ~127 + 1;
        siteIndexAc = Integer.reverse(Integer.MIN_VALUE);
        keyLongAd = Integer.MIN_VALUE >>> 62 | Integer.MIN_VALUE << -62;
        keyLongAe = (0 >>> 51 | 0 << ~51 + 1) & ~0;
        siteIndexAf = 1024 >>> 7 | 1024 << -7;
        siteIndexAg = (16 >>> 193 | 16 << -193) & ~0;
        keyLongAh = Integer.reverse(-1610612736);
        siteIndexAi = Long.reverse(-3402668374903843527L);
        siteIndexAj = Long.reverse(-7926335344172072960L);
        keyLongAk = Integer.reverse(1610612736);
        keyLongAl = Long.reverse(4811897345419941177L);
        siteIndexAm = 939524096 >>> 187 | 939524096 << ~187 + 1;
        siteIndexAn = Long.reverse(4811897345419941177L);
        keyLongAo = Integer.reverse(-1073741824);
        base = 0 >>> 191 | 0 << ~191 + 1;
        loopStart = (128 >>> 199 | 128 << -199) & ~0;
        indexThreshold = Integer.reverse(1073741824);


        // These two arrays and the encoded table must be ready before the three linkString calls
        // below. Those calls resolve through a(int, long), which reads encodedStrings and writes
        // decryptedStrings, so moving these lines after them breaks class initialization.
        decryptedStrings = new String[siteIndexAf];
        encodedStrings = new String[siteIndexAg];
        initEncodedStrings();
        decodedV = linkString0(keyLongAh, siteIndexAi ^ siteIndexAj);
        decodedW = linkString1(keyLongAk, keyLongAl);
        decodedX = linkString2(siteIndexAm, siteIndexAn);
        // charSet is assigned last in this block. Nothing earlier in the block reads it, and the
        // constructor only runs after class initialization has finished, so the constructor never
        // sees it null.
        charSet = new PluginInfo2[] {EntryKind.FIRST, EntryKind.SECOND, EntryKind.THIRD};
    }

    // Fills the table of encrypted string constants that a(int, long) decrypts on demand.
    private static void initEncodedStrings() {
        try {
            cipherKey = -7158077414989176053L;
            long l = cipherKey ^ 0x6F30FBE104131826L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                byArray[n2] = (byte)(l << n2 * 8 >>> 56);
                ++n2;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0: {
                        ReflectiveBridge.encodedStrings[0] = StringDecoder7.E("\u0535\u0533\u0528\u053d\u0539\u0517\u051c\u0547\u052d\u0507\u0550\u053d\u0532\u0540\u051d\u051d\u0542\u052c\u0513\u0530\u0553\u053c\u052a\u052c\u0526\u0530\u051d\u0561\u0522\u053e\u053d\u0532\u0566\u0521\u0545\u055e\u053f\u0536\u0523\u054c\u0528\u0559\u0527\u0561\u0524\u0570\u056a\u0556\u0556\u0547\u0540\u0573\u0573\u0543\u0540\u0541", (byte) 17, 69);
                        ReflectiveBridge.encodedStrings[1] = StringDecoder7.D("\u0433\u0433\u0452\u0435\u0436\u042f\u0432\u0460\u0437\u0454\u043f\u0430", (byte) 17, 68);
                        ReflectiveBridge.encodedStrings[2] = StringDecoder7.E("\u0531\u051d\u0517\u051b\u0534\u0504\u0542\u051e\u054c\u053a\u0542\u0515", (byte) 17, 69);
                        ReflectiveBridge.encodedStrings[3] = StringDecoder7.A("\u00ee\u00f6\u0110\u0115\u00fb\u00da\u00f7\u00df\u0117\u0115\u00f6\u0103\u0127\u0108\u0101\u0101\u010b\u00fa\u00fd\u0120\u012a\u011e\u00fa\u00e8\u00fc\u0104\u010e\u010c\u011f\u0109\u0104\u0135", (byte) 17, 65);
                        ReflectiveBridge.encodedStrings[4] = StringDecoder7.C("\u044c\u0438\u0432\u0436\u044f\u041f\u045d\u0439\u0467\u0455\u045d\u0430", (byte) 17, 67);
                        ReflectiveBridge.encodedStrings[5] = StringDecoder7.F("\u051a\u0522\u053c\u0541\u0527\u0506\u0523\u050b\u0543\u0541\u0522\u052f\u0553\u0534\u052d\u052d\u0537\u0526\u0529\u054c\u0556\u054a\u0526\u0514\u0528\u0530\u053a\u0538\u054b\u0535\u0530\u0561", (byte) 17, 70);
                        ReflectiveBridge.encodedStrings[6] = StringDecoder7.E("\u0535\u0533\u0528\u053d\u0539\u0517\u051c\u0547\u052d\u0507\u0550\u053d\u0532\u0540\u051d\u051d\u0542\u052c\u0513\u0530\u0553\u053c\u052a\u052c\u0526\u0530\u051d\u0561\u0522\u053e\u053d\u0532\u0566\u0521\u0545\u055e\u053f\u0536\u0523\u054c\u0528\u0559\u0527\u0561\u0524\u0570\u056a\u0556\u0556\u0547\u0540\u0573\u0573\u0543\u0540\u0541", (byte) 17, 69);
                        ReflectiveBridge.encodedStrings[7] = StringDecoder7.F("\u0518\u0518\u0537\u051a\u051b\u0514\u0517\u0545\u051c\u0539\u0524\u0515", (byte) 17, 70);
                        break;
                    }
                    case 1: {
                        ReflectiveBridge.encodedStrings[0] = StringDecoder7.C("\u0450\u044e\u0443\u0458\u0454\u0432\u0437\u0462\u0448\u0422\u046b\u0458\u044d\u045b\u0438\u0438\u045d\u0447\u042e\u044b\u046e\u0457\u0445\u0447\u0441\u044b\u0438\u047c\u043d\u0459\u0458\u044d\u0481\u043c\u0460\u0479\u045a\u0451\u043e\u0467\u0443\u0474\u0442\u048c\u048e\u045f\u0480\u0485\u0461\u0487\u048b\u048d\u0486\u045e\u045b\u045c", (byte) 17, 67);
                        ReflectiveBridge.encodedStrings[1] = StringDecoder7.A("\u010e\u010a\u010c\u0105\u00d6\u011e\u00fc\u00d9\u011f\u0111\u010e\u00e9", (byte) 17, 65);
                        ReflectiveBridge.encodedStrings[2] = StringDecoder7.E("\u04fd\u051e\u0500\u0535\u054b\u0503\u052b\u0529\u052b\u0527\u0542\u0515", (byte) 17, 69);
                        ReflectiveBridge.encodedStrings[3] = StringDecoder7.C("\u0435\u043d\u0457\u045c\u0442\u0421\u043e\u0426\u045e\u045c\u043d\u044a\u046e\u044f\u0448\u0448\u0452\u0441\u0444\u0467\u0471\u0468\u044e\u0453\u0444\u0458\u044f\u046c\u0448\u046f\u0431\u0478\u0459\u0440\u044c\u043b\u0463\u044e\u0454\u0470\u0472\u0444\u045b\u0450", (byte) 17, 67);
                        ReflectiveBridge.encodedStrings[4] = StringDecoder7.D("\u0421\u0461\u0458\u044f\u041f\u0438\u045d\u0424\u0467\u0440\u0455\u0430", (byte) 17, 68);
                        ReflectiveBridge.encodedStrings[5] = StringDecoder7.A("\u00ee\u00f6\u0110\u0115\u00fb\u00da\u00f7\u00df\u0117\u0115\u00f6\u0103\u0127\u0108\u0101\u0101\u010b\u00fa\u00fd\u0120\u012a\u012b\u0102\u010f\u00ed\u0130\u0123\u0133\u0120\u0118\u0123\u010c\u00f9\u0109\u00f4\u012a\u00f0\u010f\u013e\u0141\u0122\u0134\u0114\u0109", (byte) 17, 65);
                        ReflectiveBridge.encodedStrings[6] = StringDecoder7.A("\u0109\u0107\u00fc\u0111\u010d\u00eb\u00f0\u011b\u0101\u00db\u0124\u0111\u0106\u0114\u00f1\u00f1\u0116\u0100\u00e7\u0104\u0127\u0110\u00fe\u0100\u00fa\u0104\u00f1\u0135\u00f6\u0112\u0111\u0106\u013a\u00f5\u0119\u0132\u0113\u010a\u00f7\u0120\u00fc\u012d\u00fc\u0144\u013b\u0123\u0103\u0105\u0115\u0102\u0149\u0119\u013e\u0117\u0114\u0115", (byte) 17, 65);
                        ReflectiveBridge.encodedStrings[7] = StringDecoder7.D("\u045a\u0462\u0440\u042d\u0431\u0420\u0437\u045c\u0459\u0457\u0465\u0430", (byte) 17, 68);
                        break;
                    }
                    case 2: {
                        ReflectiveBridge.encodedStrings[0] = StringDecoder7.D("\u0455\u043c\u0435\u0460\u0431\u0452\u0437\u0467\u0466\u0464\u0453\u0443\u0423\u0429\u0466\u045a\u0465\u0440\u044c\u0474\u043e\u046b\u044f\u042e\u0438\u044c\u0459\u044b\u046d\u046f\u047b\u045f", (byte) 17, 68);
                        break;
                    }
                    case 4: {
                        ReflectiveBridge.encodedStrings[0] = StringDecoder7.B("\u00d8\u00db\u00ee\u00f3\u0112\u0120\u00ee\u0109\u00e2\u011c\u0122\u00df\u00fa\u00d9\u0110\u0113\u0100\u011d\u011d\u00fc\u012b\u012d\u00f4\u00f5", (byte) 17, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            // Any failure here propagates from the static initializer. Anything that is not an
            // Error is wrapped in ExceptionInInitializerError, and the class becomes unusable.
            throw ReflectiveBridge.rethrow(throwable);
        }
    }

    // Decrypts and caches the string constant at the given index; looked up by name from the bootstrap method.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the caller's long, so a different l gives a different DES key. The l
        // passed in must match the one the entry was encrypted under.
        long l2 = 0x6F30FBE104131826L ^ (l ^ 0x49L);
        // Each index is decrypted only once and then served from decryptedStrings. n must be a
        // valid index in both decryptedStrings and encodedStrings.
        if (ReflectiveBridge.decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // If the cipher cannot be created, every string lookup fails with this
                // RuntimeException, and the original exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.A("\u017e\u018b\u018a\u014d\u018d\u0189\u0184\u018d\u0198\u0187\u0154\u0192\u0196\u018f\u0192\u0198\u015a\u04f0\u04de\u04e6\u04c3\u04c3\u04e4\u04db\u04d3", (byte)78, 65));
            }
            byte[] byArray = new byte[8];
            // The long is split big-endian: byte 0 is the top 8 bits, and byte k is the value
            // shifted left by 8k, then down by 56. For 0x0102030405060708 the bytes are 01 through
            // 08.
            byArray[0] = (byte)(l2 >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                byArray[n2] = (byte)(l2 << n2 * 8 >>> 56);
                ++n2;
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The 8-byte IV matches the block size of the DES key
            // built from DESKeySpec.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // Base64 decoding happens before decryption, so entries in encodedStrings must be
            // Base64 text. An index that was never filled holds null and fails here rather than
            // caching a value.
            ReflectiveBridge.decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(ReflectiveBridge.encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return ReflectiveBridge.decryptedStrings[n];
    }

    /**
     * Builds one map entry per author module, constructs a new exporter instance on every call and
     * runs its method. Exceptions thrown inside arrive wrapped in InvocationTargetException.
     */
    public void export(File flattened, File config, PluginInfo2 entry) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        Map<String, String> regions = new HashMap<String, String>();
        for (LoginModule2 module : entry.getAuthors()) {
            String type = module.getName();
            // Each key is the module value plus a fixed suffix. Modules with equal values produce
            // the same key, and the later one overwrites the earlier in the HashMap.
            String key = module.getValue() + linkString5(argDestStart, encryptedCount ^ cancelNonCommandFlag);
            String text = linkString6(radix, cancelOutgoingFlag ^ cacheSize);
            Object[] formatArgs = new Object[encryptedCount2];
            formatArgs[siteIndexV] = loader.getIdentifier();
            formatArgs[keyLongW] = type;
            // The format text receives the loader identifier and the module name at the positions
            // siteIndexV and keyLongW, and both must lie inside formatArgs.
            String value = String.format(text, formatArgs);
            // A null name throws NullPointerException here. An empty name keeps the formatted
            // value without the extra suffix.
            if (!type.isEmpty()) {
                value = value + linkString7(decodedCount & siteIndexY, maskZ);
            }
            regions.put(key, value);
        }
        Constructor constructor = this.exporterConstructor;

        // Argument positions must mirror parameterTypes in the constructor, with the same array
        // length, files in the two File slots and the map in the Map slot. Otherwise newInstance
        // throws IllegalArgumentException.
        Object[] constructorArgs = new Object[keyLongAa];
        constructorArgs[siteIndexAb] = flattened;
        constructorArgs[siteIndexAc] = config;
        constructorArgs[keyLongAd] = regions;

        Object result = constructor.newInstance(constructorArgs);

        this.exportMethod.invoke(result, new Object[keyLongAe]);
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // The handle is adapted with asType to the type the site requests. If the types cannot
            // be converted, the failure surfaces as the RuntimeException below, which names the
            // site and its type.
            return new MutableCallSite(lookup.findStatic(ReflectiveBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0467\u0489\u048b\u046b\u048f\u04ae\u04a6\u04bc\u04a8\u0477\u04b5\u04ab\u04b9\u04b3\u047c\u04a1\u04c3\u04c2\u04ba\u04c0\u04ba\u048f", (byte)46, 67), ReflectiveBridge.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("\u04a2\u04af\u04ae\u0471\u04b1\u04ad\u04a8\u04b1\u04bc\u04ab\u0478\u04b6\u04ba\u04b3\u04b6\u04bc\u047e\u0814\u0802\u080a\u07e7\u07e7\u0808\u07ff\u07f7\u0492", (byte)46, 67) + string + StringDecoder7.B("\u0115", (byte)46, 66) + methodType.toString(), exception);
        }
    }

    /**
     * Throws its argument unchecked through the generic cast and never returns. The
     * RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Each linkString method owns one cell and resolves it on first use through the bootstrap c;
     * later calls reuse the cached call site. invokeExact requires the target type to be exactly
     * (int, long) to String, which site() has already checked.
     */
    private static String linkString0(int n, long l) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // The name passed to the bootstrap is only used in c's error message, so sites
                // that share a name still link independently through their own cells.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(ReflectiveBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", ReflectiveBridge.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // pass rethrows whatever the target threw, checked or not, without wrapping. This lets
            // the cipher exceptions of a(int, long) reach the caller unchanged.
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                // Lookup failures are stored rather than thrown, so every string site that needs
                // this handle rethrows the same cached error.
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ReflectiveBridge.class, "c", ReflectiveBridge.bootstrapType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * Must match the signature of c, (Lookup, String, MethodType) to Object. If they diverge,
     * findStatic throws NoSuchMethodException, which failure() turns into a NoSuchMethodError
     * cached in cell 1.
     */
    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Must match a(int, long) and the invokeExact calls in the linkString methods, or site()
     * rejects the call site.
     */
    private static MethodType stringSiteType() {
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static String linkString1(int n, long l) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(ReflectiveBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", ReflectiveBridge.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkString2(int n, long l) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(ReflectiveBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", ReflectiveBridge.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkString3(int n, long l) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(ReflectiveBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", ReflectiveBridge.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkString4(int n, long l) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(ReflectiveBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", ReflectiveBridge.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkString5(int n, long l) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(ReflectiveBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", ReflectiveBridge.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkString6(int n, long l) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(ReflectiveBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", ReflectiveBridge.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkString7(int n, long l) {
        CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(ReflectiveBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", ReflectiveBridge.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        final Object value;
        static final AtomicReferenceArray<CallSiteCache> cells;
        final LinkageError error;

        /**
         * Maps a lookup failure to the LinkageError the JVM would raise. A LinkageError cause is
         * reused as is. Otherwise the subtype follows the exception class, defaulting to
         * IncompatibleClassChangeError. The three checked types are unrelated, so at most one if
         * replaces the default.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            Object cause = reflectiveOperationException.getCause();
            if (cause instanceof LinkageError) {
                linkageError = (LinkageError)reflectiveOperationException.getCause();
            } else {
                linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
                if (reflectiveOperationException instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
                }
                if (reflectiveOperationException instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
                }
                if (reflectiveOperationException instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
                }
                // The exception itself becomes the cause when it has none of its own, so the
                // original stack trace is never lost.
                linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            }
            return linkageError;
        }

        static {
            // Nine cells are needed. Index 1 holds the bootstrap handle, and indices 0 and 2 to 8
            // each hold one string call site. Any new site needs its own index below this size.
            cells = new AtomicReferenceArray<>(9);
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object made = methodHandle.invokeWithArguments(objectArray);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // objectArray[2] is the requested MethodType. A call site whose target type
                // differs would make invokeExact in the linkString methods fail, so it is rejected
                // here.
                if (((CallSite)made).getTarget().type().equals(objectArray[2])) {
                    return made;
                }
                throw new WrongMethodTypeException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        Object get() {
            // A failed link is stored as its error and thrown again on every later call, so
            // linking is never retried for that cell.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        /**
         * The bootstrap handle must take at least two parameters with a Lookup first. Its result
         * is passed through an identity handle of the class in objectArray[2], so a value of the
         * wrong class ends up as BootstrapMethodError.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet lets only the first stored entry win. A thread that loses the race
            // discards its own result and returns the winner's, so every caller of one cell sees
            // the same call site or the same failure.
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }
    }
}
