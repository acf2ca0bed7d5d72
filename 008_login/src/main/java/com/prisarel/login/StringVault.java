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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * This class reads per-session settings under keys built from strings decrypted at runtime. It
 * grants access by a sampled percentage and sends a templated message. Each string is chosen by a
 * fixed index from 0 to 14 held in a static int field.
 */
public class StringVault implements LoginListener3, AuthListener {

    /**
     * The int fields here are string indexes or masks. Integer.reverse moves bit n to bit 31 - n,
     * so reverse(0) is 0 and reverse(1 << 30) is 2. A pair like x >>> n | x << -n rotates x right
     * by n mod 32.
     */
    private static int seed = Integer.reverse(0);
    private final PlayerAccount2 provider;
    private static long seedKey = Long.reverse(-903614281655080618L);
    private static long seedC;

    @Override
    public boolean checkAccess(AccountManager3 manager, AccountRecord2 account, PluginContext plugin) {
        LoginSession session = manager.getPlayerListener().getSession();
        // This picks index 0 when the plugin is enabled, otherwise index 1 (maskE & maskF is 1 &
        // -1).
        String key = plugin.isEnabled() ? decodeSite0(seed, seedKey ^ keyD) : decodeSite1(maskE & maskF, keyG);
        return shouldSample(session, key);
    }

    @Override
    public boolean isActive() {
        // active is 0 and nothing in this class assigns it, so this returns false.
        return active != 0;
    }

    private static int passwordDefault = 50331648 >>> 24 | 50331648 << ~24 + 1;
    private static long keyD = Long.reverse(-7638104968020361216L);

    private static int maskE = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Rotating -1 by any amount gives -1, so masks built this way leave the other operand
     * unchanged.
     */
    private static int maskF = -1 >>> 141 | -1 << -141;
    private static long keyG = Long.reverse(7310951438668704086L);
    private static int indexH = Integer.reverse(1073741824);
    private static int maskI = (-1 >>> 247 | -1 << -247) & ~0;
    private static long keyJ = Long.reverse(7310951438668704086L);
    private static long keyL = Long.reverse(-903614281655080618L);
    private static long keyM = Long.reverse(-7638104968020361216L);
    private static int indexN = Integer.reverse(536870912);
    private static long keyO = Long.reverse(7310951438668704086L);
    private static int threshold = -1 >>> 254 | -1 << ~254 + 1;
    private static int sentinel = Integer.reverse(-1);
    private static int rangeLimit = Integer.reverse(637534208);
    private static int trueMask = 64 >>> 166 | 64 << ~166 + 1;
    private static int trueBias = 0 >>> 197 | 0 << ~197 + 1;
    private static int fallback = 0 >>> 197 | 0 << ~197 + 1;
    private static int indexV = Integer.reverse(-1610612736);
    private static long keyW = Long.reverse(-903614281655080618L);
    private static long keyX = Long.reverse(-7638104968020361216L);
    private static int maskY = Integer.reverse(1610612736);
    private static int maskZ = (-1 >>> 115 | -1 << -115) & ~0;
    private static long keyAa = Long.reverse(7310951438668704086L);
    private static int indexAb = Integer.reverse(-536870912);
    private static long keyAc = Long.reverse(-903614281655080618L);
    private static long keyAd = Long.reverse(-7638104968020361216L);
    private static int maskAe = (1048576 >>> 209 | 1048576 << -209) & ~0;
    private static int maskAf = Integer.reverse(-1);
    private static long keyAg = Long.reverse(7310951438668704086L);
    private static int indexAh = Integer.reverse(-1879048192);
    private static long keyAi = Long.reverse(-903614281655080618L);
    private static long keyAj = Long.reverse(-7638104968020361216L);
    private static int maskAk = Integer.reverse(1342177280);
    private static int maskAl = Integer.reverse(-1);
    private static long keyAm = Long.reverse(7310951438668704086L);
    private static int indexAn = Integer.reverse(-805306368);
    private static long keyAo = Long.reverse(-903614281655080618L);
    private static long keyAp = Long.reverse(-7638104968020361216L);
    private static int indexAq = Integer.reverse(805306368);
    private static long keyAr = Long.reverse(-903614281655080618L);
    private static long keyAs = Long.reverse(-7638104968020361216L);
    private static int indexAt = 53248 >>> 172 | 53248 << ~172 + 1;
    private static long keyAu = Long.reverse(-903614281655080618L);
    private static long keyAv = Long.reverse(-7638104968020361216L);
    private static int maskAw = Integer.reverse(1879048192);
    private static long keyAx = Long.reverse(7310951438668704086L);
    private static int argCount = Integer.reverse(Integer.MIN_VALUE);
    private static int indexAz = Integer.reverse(0);
    private static int ready = Integer.reverse(0);
    private static int active = Integer.reverse(0);

    private static int cacheSize = Integer.reverse(-268435456);
    private static int encodedSize = (31457280 >>> 213 | 31457280 << -213) & ~0;
    /**
     * decodedCache and encodedStrings each hold 15 slots. cacheSize reverses to 15, and
     * encodedSize rotates 15 << 21 back to 15. Every index passed to a decode site is 0 to 14, so
     * both arrays need at least 15 entries. Static fields initialize in text order, so these lines
     * must stay below the fields they are sized from.
     */
    private static String[] decodedCache = new String[cacheSize];
    private static String[] encodedStrings = new String[encodedSize];

    private static final class CallSiteLinkage {

        /**
         * Cell 1 holds the bootstrap handle, and cells 0 and 2 to 15 hold one linkage per
         * decodeSite method. Sixteen cells cover exactly that, so a new decode site needs a larger
         * array and an unused cell number.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(16);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first linkage stored in a cell is kept. When another thread got there first,
         * compareAndSet fails and that thread's linkage is returned instead of next. Racing
         * callers therefore share one call site, and a cached error is never retried.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage next = new CallSiteLinkage(value, error);
            cells.compareAndSet(cell, null, next);
            return cells.get(cell);
        }

        Object get() {
            // A failed linkage is rethrown on every call instead of attempting the lookup again.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are (lookup, name, type). The target type must equal args[2] exactly, because the
         * decode sites call it with invokeExact. Any mismatch is rejected here rather than at the
         * call.
         */
        static Object site(MethodHandle caller, Object... args) {
            try {
                Object candidate = caller.invokeWithArguments(args);
                if (!(candidate instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) candidate).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return candidate;
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle caller, Object... args) {
            try {
                // The bootstrap must take a Lookup first plus at least one more argument. Its
                // result goes through identity for the class in args[2], which casts it to that
                // type.
                if (caller.type().parameterCount() < 2 || caller.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(caller.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, e.g. NoSuchMethodException to
         * NoSuchMethodError. A cause that is already a LinkageError is returned as is, and
         * anything unmatched becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // Keeps the underlying cause when there is one, otherwise the reflective exception
            // itself.
            error.initCause(ex.getCause()==null ? ex : ex.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    static {
        // This runs only after every static field above has its value, so encodedStrings already
        // exists. A throwable from initDecoder escapes the class initializer. The JVM wraps any
        // non-Error in ExceptionInInitializerError, and later uses of the class fail with
        // NoClassDefFoundError.
        initDecoder();
    }

    private static void initDecoder() {
        try {
            seedC=7680150243709398735L;
            long derivedKey = seedC ^ 0x33a0b5b012561688L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(43+25),(byte)(17+52),(byte)83,(byte)(43+4),(byte)(14+53),(byte)(54+12),(byte)(23+44),(byte)(22+25),(byte)(77+3),(byte)(29+46),(byte)(62+5),(byte)(78+5),(byte)(35+18),(byte)(64+16),(byte)(88+9),(byte)(47+53),(byte)(87+13),(byte)(72+33),(byte)110,(byte)(20+83)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68,(byte)(58+11),83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56L));
            for (int i = 1; i < 8; i++) {
                int k = i << 3;
                keyBytes[i] = (byte) ((int) (derivedKey << k >>> 56L));
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // the bound is 1, so only the first case fills the table
            int i = 1;
            for (int j = 0; j < i; j++) {
                switch (j) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("\u0130\u00f6\u0139\u012d\u00f4\u0109\u0100\u010b\u0138\u0140\u0120\u0109", (byte) 33, 66);
                        encodedStrings[1] = StringDecoder7.D("\u044e\u044e\u048d\u0470\u0481\u0481\u0477\u048b\u0490\u0499\u0491\u0460", (byte) 33, 68);
                        encodedStrings[2] = StringDecoder7.A("\u012a\u0104\u013c\u0129\u00fa\u0116\u013c\u0111\u00f8\u0141\u0136\u0109", (byte) 33, 65);
                        encodedStrings[3] = StringDecoder7.C("\u0481\u045b\u0493\u0480\u0451\u046d\u0493\u0468\u044f\u0498\u048d\u0460", (byte) 33, 67);
                        encodedStrings[4] = StringDecoder7.F("\u0550\u0530\u052e\u0558\u055b\u0515\u054f\u053d\u054f\u0538\u0517\u0525", (byte) 33, 70);
                        encodedStrings[5] = StringDecoder7.A("\u012a\u0104\u013c\u0129\u00fa\u0116\u013c\u0111\u00f8\u0141\u0136\u0109", (byte) 33, 65);
                        encodedStrings[6] = StringDecoder7.C("\u0487\u044d\u0490\u0484\u044b\u0460\u0457\u0462\u048f\u0497\u0477\u0460", (byte) 33, 67);
                        encodedStrings[7] = StringDecoder7.F("\u0513\u0513\u0552\u0535\u0546\u0546\u053c\u0550\u0555\u055e\u0556\u0525", (byte) 33, 70);
                        encodedStrings[8] = StringDecoder7.F("\u0526\u0532\u054c\u0523\u0531\u0526\u0512\u0537\u0559\u054d\u052c\u0525", (byte) 33, 70);
                        encodedStrings[9] = StringDecoder7.B("\u00f5\u012f\u00f4\u00f9\u0106\u013c\u0141\u011b\u013d\u00f9\u0132\u0109", (byte) 33, 66);
                        encodedStrings[10] = StringDecoder7.A("\u0134\u0127\u0131\u00fc\u012a\u012c\u0117\u0137\u0100\u0124\u0103\u0109", (byte) 33, 65);
                        encodedStrings[11] = StringDecoder7.B("\u012a\u0104\u013c\u0129\u00fa\u0116\u013c\u0111\u00f8\u0141\u0136\u0109", (byte) 33, 66);
                        encodedStrings[12] = StringDecoder7.A("\u0130\u00f6\u0139\u012d\u00f4\u0109\u0100\u010b\u0138\u0140\u0120\u0109", (byte) 33, 65);
                        encodedStrings[13] = StringDecoder7.A("\u00f7\u00f7\u0136\u0119\u012a\u012a\u0120\u0134\u0139\u0142\u013a\u0109", (byte) 33, 65);
                        encodedStrings[14] = StringDecoder7.A("\u00f4\u0113\u0124\u00f7\u0111\u011f\u013a\u00f7\u013f\u0132\u0110\u0109", (byte) 33, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u048b\u047c\u048c\u0494\u0488\u0450\u0494\u046b\u0477\u0498\u046f\u0460", (byte) 33, 68);
                        encodedStrings[1] = StringDecoder7.D("\u0468\u0489\u047b\u046e\u0496\u0497\u0478\u0489\u0455\u0491\u046b\u0460", (byte) 33, 68);
                        encodedStrings[2] = StringDecoder7.F("\u0536\u054c\u050a\u0525\u054e\u0524\u0539\u0529\u0519\u0537\u0538\u0561\u054d\u0557\u0543\u0559\u0566\u0557\u055a\u0564\u0533\u0569\u0530\u0531", (byte) 33, 70);
                        encodedStrings[3] = StringDecoder7.A("\u011b\u013a\u0110\u010e\u013e\u0132\u011c\u0119\u0113\u00fe\u013a\u0126\u0114\u0128\u0106\u00fb\u011e\u0116\u0102\u0136\u0117\u014d\u0114\u0115", (byte) 33, 65);
                        encodedStrings[4] = StringDecoder7.C("\u0472\u048a\u0482\u0493\u0496\u0494\u0494\u0484\u0465\u0483\u0477\u0475\u0472\u0477\u0469\u0493\u0482\u0491\u04a4\u04a5\u045c\u047e\u046b\u046c", (byte) 33, 67);
                        encodedStrings[5] = StringDecoder7.C("\u046e\u047a\u0483\u048e\u044d\u0455\u0473\u0480\u0482\u048f\u049c\u0488\u0489\u048b\u0489\u046e\u0495\u0491\u048b\u049c\u0499\u0494\u046b\u046c", (byte) 33, 67);
                        encodedStrings[6] = StringDecoder7.F("\u0552\u0517\u0537\u054f\u0555\u0513\u052f\u0549\u0531\u0558\u0530\u0525", (byte) 33, 70);
                        encodedStrings[7] = StringDecoder7.C("\u0461\u0491\u044d\u044f\u046e\u0460\u046c\u0474\u0456\u0452\u046f\u0460", (byte) 33, 67);
                        encodedStrings[8] = StringDecoder7.C("\u0460\u048d\u0469\u048b\u0480\u048b\u048c\u0456\u0451\u0456\u0452\u0460", (byte) 33, 67);
                        encodedStrings[9] = StringDecoder7.E("\u054e\u0521\u0520\u052a\u0552\u0548\u051a\u0555\u0515\u0556\u0538\u0525", (byte) 33, 69);
                        encodedStrings[10] = StringDecoder7.A("\u0105\u0111\u0117\u0139\u0109\u0128\u0113\u0112\u0101\u0124\u011c\u0109", (byte) 33, 65);
                        encodedStrings[11] = StringDecoder7.E("\u0548\u0510\u0558\u0512\u0528\u0543\u0528\u0558\u0527\u0533\u0532\u0550\u0552\u0555\u0558\u055f\u0525\u0527\u0566\u0523\u0543\u0533\u0530\u0531", (byte) 33, 69);
                        encodedStrings[12] = StringDecoder7.B("\u0123\u011c\u010a\u0137\u012c\u0107\u00f2\u011e\u010d\u00fc\u012e\u0109", (byte) 33, 66);
                        encodedStrings[13] = StringDecoder7.D("\u0464\u048b\u0483\u046c\u0489\u0454\u0478\u0477\u0482\u0455\u0467\u0460", (byte) 33, 68);
                        encodedStrings[14] = StringDecoder7.C("\u044a\u044c\u0493\u0473\u0491\u0452\u044e\u046a\u0468\u049a\u0491\u046c\u046f\u0495\u0496\u0459\u04a2\u049e\u04a2\u0470\u047c\u047e\u046b\u046c", (byte) 33, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u0481\u046d\u0453\u0460\u0495\u0456\u0469\u0499\u0462\u0494\u0455\u046f\u047e\u045a\u049d\u047e\u047a\u0478\u04a2\u047b\u0480\u04a4\u046b\u046c", (byte) 33, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u044d\u046e\u0474\u048c\u0488\u044f\u047f\u048d\u0450\u0496\u0468\u0495\u0472\u0467\u047f\u0470\u0476\u049b\u047f\u0498\u047c\u046e\u046b\u046c", (byte) 33, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private boolean shouldSample(LoginSession session, String key) {
        // This uses index 2, since indexH reverses to 2 and maskI is -1. A missing or empty entry
        // makes the check return false, because fallback is 0.
        String enabled = (String) session.getOrNull(decodeSite2(indexH & maskI, keyJ) + key);
        if (enabled == null || enabled.isEmpty()) {
            return fallback != 0;
        }
        // This uses index 3, since passwordDefault rotates 3 << 24 right by 24 to 3. The index 4
        // suffix follows the key.
        String sampleRate = (String) session.getOrNull(decodeSite3(passwordDefault, keyL ^ keyM) + key + decodeSite4(indexN, keyO));
        // threshold and sentinel are both -1. A result equal to the fallback argument, or a stored
        // -1, takes the branch below and returns true.
        int percent = StringDecryptor5.parseIntOr(sampleRate, threshold);
        if (percent == sentinel) {
            return (trueMask & 1) != 0;
        }
        // rangeLimit reverses to 100, so the draw is 0 to 99. trueMask rotates to 1 and trueBias
        // is 0. The result is true when the draw is below percent: percent 30 passes 30 of 100
        // draws, 100 or more always passes, and 0 or any other negative value never passes.
        return RandomUtil.getRandom().nextInt(rangeLimit) >= percent ? (trueBias & 1) != 0 : (trueMask & 1) != 0;
    }

    @Override
    public PlayerAccount2 getProvider() {
        return this.provider;
    }

    // looked up by name from c
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each slot is decrypted once and cached. Later calls for the same index return the cached
        // string and ignore key, so only the key from the first call for an index matters. i must
        // be 0 to 14.
        long masked = key ^ 0x69L;
        long derived = masked ^ 0x33a0b5b012561688L;
        Cipher cipher;
        SecretKeyFactory keyFactory;
        if (decodedCache[i] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(52+16),(byte)(57+12),(byte)(40+43),(byte)(33+14),(byte)(2+65),(byte)(10+56),(byte)(21+46),(byte)(37+10),(byte)80,(byte)(7+68),(byte)(4+63),(byte)(43+40),(byte)(11+42),(byte)(45+35),(byte)(9+88),(byte)(2+98),(byte)(70+30),(byte)(24+81),(byte)(107+3),(byte)103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68,(byte)(67+2),(byte)83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failures to obtain the cipher or key factory are wrapped in RuntimeException.
                // Failures in init or doFinal propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.C("\u0505\u0512\u0511\u04d4\u0514\u0510\u050b\u0514\u051f\u050e\u04db\u0519\u051d\u0516\u0519\u051f\u04e1\u0864\u0873\u0850\u0879\u087d\u0880\u085f\u086f", (byte)79, 67));
            }
            byte[] keyBytes = new byte[8];
            // The derived long is split into 8 bytes, most significant first. For example,
            // 0x0102030405060708L gives {1, 2, 3, 4, 5, 6, 7, 8}. DESKeySpec reads exactly these 8
            // bytes.
            keyBytes[0] = (byte) ((int) (derived >>> 56L));
            for (int j = 1; j < 8; j++) {
                int shift = j << 3;
                keyBytes[j] = (byte) ((int) (derived << shift >>> 56L));
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // encodedStrings[i] holds Base64 text. A null slot, bad Base64 or a wrong key throws
            // here and leaves the cache slot null, so the next call tries again.
            decodedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedCache[i];
    }

    @Override
    public boolean isReady() {
        // ready is 0 and nothing in this class assigns it, so this returns false.
        return ready != 0;
    }

    // bootstrap that binds each call site to the static method a; looked up by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // The found handle is adapted to the requested call-site type with asType. name is
            // used only in the error message below.
            MethodHandle handle = lookup.findStatic(StringVault.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0554\u0576\u0578\u0558\u057c\u059b\u0593\u05a9\u0595\u0564\u05a2\u0598\u05a6\u05a0\u0569\u058e\u05b0\u05af\u05a7\u05ad\u05a7\u057c", (byte)112, 69), StringVault.class.getClassLoader()));
            // No line in this class changes this call site's target after creation.
            return new MutableCallSite(handle.asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08c7\u08d6\u08b3\u08dc\u08e0\u08e3\u08c2\u08d2\u0558", (byte)112, 67) + name + StringDecoder7.C("\u053f", (byte)112, 67) + methodType.toString(), ex);
        }
    }


    @Override
    public StringCrypt[] createProxy(AccountManager3 manager, AccountRecord2 account, PluginContext plugin) {

        LoginSession session = manager.getPlayerListener().getSession();
        boolean modded = plugin.isEnabled();
        // The key is index 5 plus index 6 when the plugin is enabled, or index 7 otherwise. Index
        // 8 is the value used when the session has no entry.
        String base = session.getOrDefault(decodeSite7(indexV, (keyW ^ keyX)) + (modded ? decodeSite8(maskY & maskZ, keyAa) : decodeSite9(indexAb, keyAc ^ keyAd)), decodeSite10(maskAe & maskAf, keyAg));
        // This replaces the index 9 string with the index 10 string.
        String normalized = TextCodec.decode(base).replace(decodeSite5(indexAh, keyAi ^ keyAj), decodeSite6(maskAk & maskAl, keyAm));
        String template = StringDecoder8.format(normalized);
        // The key is index 11, then 12 or 13 by the same plugin check, then 14 (maskAw reverses to
        // 14).
        String overrideKey = decodeSite11(indexAn, keyAo ^ keyAp) + (modded ? decodeSite12(indexAq, keyAr ^ keyAs) : decodeSite13(indexAt, (keyAu ^ keyAv))) + decodeSite14(maskAw, keyAx);
        String overrideMsg = (String) session.getOrNull(overrideKey);
        // A non-empty override is decoded and sent with template through a builder. A missing or
        // empty one sends template alone.
        if (overrideMsg != null && !overrideMsg.isEmpty()) {
            ChatMessageBuilder builder = MessageSender.create(manager, account);
            builder.sendRaw(template, TextCodec.decode(overrideMsg));
        } else {
            account.sendRaw(template);
        }
        // argCount reverses to 1 and indexAz is 0, so this is a one-element array holding DEFAULT.
        LoginState[] expectedTypes = new LoginState[argCount];
        expectedTypes[indexAz] = LoginState.DEFAULT;
        return StringCrypt.resolveAll(account, expectedTypes);
    }

    public StringVault(PlayerAccount2 owner) {
        this.provider = owner;
    }

    /**
     * This is the same unchecked rethrow as CallSiteLinkage.pass, used by initDecoder.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    private static String decodeSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The name string reaches the bootstrap only for its error message. The cell
                // number, not the name, decides which cached linkage this site reuses.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match decodeType exactly: int and long in,
            // String out. The (String) cast is part of that call signature. Without it the call
            // type returns Object and fails with WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // The handle is cached in cell 1 so all decode sites share one bootstrap handle. A
                // lookup failure is turned into the matching LinkageError and cached as well.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringVault.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * This must match the parameter and return types of a exactly, because CallSiteLinkage.site
     * compares them.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

}
