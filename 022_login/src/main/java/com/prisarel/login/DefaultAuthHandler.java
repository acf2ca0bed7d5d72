/*
 * Decides whether a connecting player may pass, and sends that player a fixed series of texts,
 * each kept as Base64 cipher text in a 17-slot table. The static initializer computes the int and
 * long constants, sizes the encoded and decoded tables, then fills the encoded one. After that,
 * the constructor, checkAccess and process fetch their strings through callSite0 to callSite16.
 * Each of those links a MutableCallSite once, through bootstrap and the CallSiteLinkage cache,
 * then invokes its (int, long) to String target with an index and a key. Plain texts produced by
 * a() are cached in NAMESPACE_PATTERN by slot.
 */
package com.prisarel.login;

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
 * Hands AbstractAuthHandler2 the string from callSite0 at construction; every field here is
 * static, so all instances share the tables and caches.
 */
public class DefaultAuthHandler extends AbstractAuthHandler2 {

    /**
     * Each int field below is set in the static block to -1, 0 or a small index, and each long
     * field to Long.reverse of a literal. They are passed in pairs to the callSite methods, and
     * the int reaching callSiteN always equals N.
     */
    private static int keyMaskP;
    private static int keyMaskM;
    private static int keyMaskQ;
    private static long encodedStringCount;
    private static int encryptedStrings;
    private static long keyMaskAR;
    private static long keyMaskAI;
    private static int keyMaskH;
    private static long keyMaskBE;
    private static int keyMaskAA;
    private static long keyMaskAM;
    private static int keyMaskBL;
    private static int sessionKeyAw;
    private static int keyMaskBA;
    private static long keyMaskBJ;
    private static int keyMaskAD;
    private static long keyMaskAY;
    private static long keyMaskAU;
    private static int keyMaskBI;
    private static long keyMaskBM;
    private static long keyMaskBQ;
    private static long keyMaskAP;
    private static int maskAz;
    private static long keyMaskBH;
    private static int keyMaskAO;
    private static long keyMaskBN;
    private static int bungeeMode;
    private static int enabledFlag;
    private static long keyMaskBD;
    private static long keyMaskL;
    private static long keyMaskO;
    private static int keyMaskX;
    private static long keyMaskAF;
    private static int keyMaskBP;
    private static long keyMaskR;
    private static long keyMaskAX;
    /**
     * Base64 cipher texts, one per slot, written by initStrings and read by a().
     */
    private static String[] encodedTable;
    private static long keyMaskBK;
    /**
     * Rotating 0 by any distance gives 0, so the constructor passes keyMaskB & encryptedStrings =
     * 0 & -1 = 0 to callSite0.
     */
    private static int keyMaskB = 0 >>> 253 | 0 << -253;
    private static long keyMaskF;
    private static int keyMaskAT;
    private static long keyMaskAL;
    private static int keyMaskAQ;
    private static long keyMaskI;
    private static long keyMaskAS;
    private static int keyMaskBO;
    private static int keyMaterial;
    private static int keyMaskBF;
    private static int keyMaskAK;
    /**
     * Decoded texts parallel to encodedTable; a null slot has not been decoded yet.
     */
    private static String[] NAMESPACE_PATTERN;
    private static long keyBb;
    private static long keyMaskG;
    private static long keyMaskAC;
    private static int stringTableSize;
    private static int keyMaskBT;
    private static long keyMaskBG;

    /**
     * Returns the plain text for a slot, decrypting and caching it on first use. The key is first
     * XORed with 0x72 and a fixed constant. The eight bytes of the result, most significant first,
     * form a DESKeySpec, and the cipher runs in mode 2 (Cipher.DECRYPT_MODE) with an 8-byte IV. An
     * index outside 0..16 throws ArrayIndexOutOfBoundsException.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ (long) 0x72 ^ 0x2fe92e3c19bfcdb7L;
        // The null check and the store are not locked, so two threads may both decrypt one slot;
        // the last write stays.
        if (NAMESPACE_PATTERN[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory becomes an unchecked RuntimeException rather
                // than one of the declared exceptions.
                throw new RuntimeException(StringDecoder7.D("", (byte) 17, 119 ^ 51));
            }
            byte[] keyBytes = new byte[8];
            // Byte 0 is the top byte of key; each later byte i is moved to the top by key << 8i,
            // then brought down by >>> 56. Example: key 0x0102030405060708 gives bytes 01, 02
            // through 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (int) ((key << i * 8) >>> 56);
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding comes first, so a malformed table entry throws
            // IllegalArgumentException before any decryption.
            NAMESPACE_PATTERN[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
        }
        return NAMESPACE_PATTERN[index];
    }

    static {
        // Each x >>> s | x << -s rotates right by s mod 32, since Java uses only the low five bits
        // of an int shift distance. Here -1 stays -1. For keyMaskAD, 115 mod 32 = 19, 2621440 >>>
        // 19 = 5 and 2621440 << 13 overflows to 0, giving 5.
        encryptedStrings = -1 >>> 89 | -1 << -89;
        // Long.reverse mirrors all 64 bits; several fields share one literal and so hold one
        // value.
        keyMaskG = Long.reverse(-4276964352271548995L);
        // Reversing MIN_VALUE moves the top bit to bit 0, giving 1, the int callSite1 receives.
        keyMaskH = Integer.reverse(Integer.MIN_VALUE);
        keyMaskI = Long.reverse(-8456304806471369283L);
        keyMaskL = Long.reverse(5620492334958379008L);
        keyMaskM = (4 >>> 97 | 4 << ~97 + 1) & ~0;
        // -1 rotated stays -1, so keyMaskM & bungeeMode in checkAccess is 2 & -1 = 2.
        bungeeMode = -1 >>> 208 | -1 << -208;
        keyMaskO = Long.reverse(-4276964352271548995L);
        // Rotating 0 yields 0; checkAccess returns keyMaskP != 0, which is therefore false.
        keyMaskP = (0 >>> 67 | 0 << -67) & ~0;
        keyMaskQ = Integer.reverse(-1073741824);
        keyMaskR = Long.reverse(-4276964352271548995L);
        keyMaskX = Integer.reverse(536870912);
        keyMaskAA = -1 >>> 122 | -1 << ~122 + 1;
        keyMaskAC = Long.reverse(-4276964352271548995L);
        keyMaskAD = 2621440 >>> 115 | 2621440 << ~115 + 1;
        keyMaskAF = Long.reverse(-8456304806471369283L);
        keyMaskAI = Long.reverse(5620492334958379008L);
        keyMaskAK = (201326592 >>> 249 | 201326592 << -249) & ~0;
        keyMaskAL = Long.reverse(-8456304806471369283L);
        keyMaskAM = Long.reverse(5620492334958379008L);
        keyMaskAO = (29360128 >>> 118 | 29360128 << -118) & ~0;
        keyMaskAP = Long.reverse(-4276964352271548995L);
        keyMaskAQ = 128 >>> 132 | 128 << -132;
        keyMaskAR = Long.reverse(-8456304806471369283L);
        keyMaskAS = Long.reverse(5620492334958379008L);
        keyMaskAT = 9 >>> 224 | 9 << ~224 + 1;
        keyMaskAU = Long.reverse(-8456304806471369283L);
        encodedStringCount = Long.reverse(5620492334958379008L);
        sessionKeyAw = 40960 >>> 140 | 40960 << ~140 + 1;
        keyMaskAX = Long.reverse(-8456304806471369283L);
        keyMaskAY = Long.reverse(5620492334958379008L);
        maskAz = Integer.reverse(-805306368);
        keyMaskBA = -1 >>> 176 | -1 << -176;
        keyBb = Long.reverse(-4276964352271548995L);
        stringTableSize = Integer.reverse(805306368);
        keyMaskBD = Long.reverse(-8456304806471369283L);
        keyMaskBE = Long.reverse(5620492334958379008L);
        keyMaskBF = (218103808 >>> 120 | 218103808 << ~120 + 1) & ~0;
        keyMaskBG = Long.reverse(-8456304806471369283L);
        keyMaskBH = Long.reverse(5620492334958379008L);
        keyMaskBI = (448 >>> 229 | 448 << -229) & ~0;
        keyMaskBJ = Long.reverse(-8456304806471369283L);
        keyMaskBK = Long.reverse(5620492334958379008L);
        keyMaskBL = (1920 >>> 231 | 1920 << ~231 + 1) & ~0;
        keyMaskBM = Long.reverse(-8456304806471369283L);
        keyMaskBN = Long.reverse(5620492334958379008L);
        keyMaskBO = Integer.reverse(134217728);
        keyMaskBP = -1 >>> 125 | -1 << -125;
        keyMaskBQ = Long.reverse(-4276964352271548995L);
        // 0 rotated stays 0, which is what isEnabled reads.
        enabledFlag = 0 >>> 148 | 0 << -148;
        // -2013265920 is 0x88000000; reversed it is 0x11, so the decoded cache has 17 slots.
        keyMaterial = Integer.reverse(-2013265920);
        // 163 mod 32 = 3, so 136 >>> 3 = 17 and 136 << 29 overflows to 0, giving 17 encoded slots,
        // indices 0 to 16.
        keyMaskBT = 136 >>> 163 | 136 << -163;
        // Both arrays must exist before initStrings writes into encodedTable, or it would throw
        // NullPointerException.
        NAMESPACE_PATTERN = new String[keyMaterial];
        encodedTable = new String[keyMaskBT];

        // An exception escaping here ends static initialization. The JVM wraps non-Error
        // throwables in ExceptionInInitializerError, and the class is then unusable.
        initStrings();
    }

    // Fills the encoded string table; only the first case runs.
    private static void initStrings() {
        try {
            keyMaskF = -4774348184550595247L;
            long key = keyMaskF ^ 0x2fe92e3c19bfcdb7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int j = 1; j < 8; j++)
                keyBytes[j] = (byte) (int) ((key << j * 8) >>> 56);
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int length = 1;
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        // Slots 0 through 16 are all written, matching the 17 slots computed from
                        // keyMaskBT.
                        encodedTable[0] = StringDecoder7.C("", (byte) 19, 67);
                        encodedTable[1] = StringDecoder7.E("", (byte) 19, 69);
                        encodedTable[2] = StringDecoder7.E("", (byte) 19, 69);
                        encodedTable[3] = StringDecoder7.B("", (byte) 19, 66);
                        encodedTable[4] = StringDecoder7.F("", (byte) 19, 70);
                        encodedTable[5] = StringDecoder7.C("", (byte) 19, 67);
                        encodedTable[6] = StringDecoder7.B("", (byte) 19, 66);
                        encodedTable[7] = StringDecoder7.F("", (byte) 19, 70);
                        encodedTable[8] = StringDecoder7.C("", (byte) 19, 67);
                        encodedTable[9] = StringDecoder7.F("", (byte) 19, 70);
                        encodedTable[10] = StringDecoder7.A("", (byte) 19, 65);
                        encodedTable[11] = StringDecoder7.F("", (byte) 19, 70);
                        encodedTable[12] = StringDecoder7.E("", (byte) 19, 69);
                        encodedTable[13] = StringDecoder7.D("", (byte) 19, 68);
                        encodedTable[14] = StringDecoder7.F("", (byte) 19, 70);
                        encodedTable[15] = StringDecoder7.E("", (byte) 19, 69);
                        encodedTable[16] = StringDecoder7.A("", (byte) 19, 65);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.B("", (byte) 19, 66);
                        encodedTable[1] = StringDecoder7.C("", (byte) 19, 67);
                        encodedTable[2] = StringDecoder7.B("", (byte) 19, 66);
                        encodedTable[3] = StringDecoder7.C("", (byte) 19, 67);
                        encodedTable[4] = StringDecoder7.F("", (byte) 19, 70);
                        encodedTable[5] = StringDecoder7.A("", (byte) 19, 65);
                        encodedTable[6] = StringDecoder7.E("", (byte) 19, 69);
                        encodedTable[7] = StringDecoder7.E("", (byte) 19, 69);
                        encodedTable[8] = StringDecoder7.C("", (byte) 19, 67);
                        encodedTable[9] = StringDecoder7.B("", (byte) 19, 66);
                        encodedTable[10] = StringDecoder7.F("", (byte) 19, 70);
                        encodedTable[11] = StringDecoder7.F("", (byte) 19, 70);
                        encodedTable[12] = StringDecoder7.D("", (byte) 19, 68);
                        encodedTable[13] = StringDecoder7.B("", (byte) 19, 66);
                        encodedTable[14] = StringDecoder7.F("", (byte) 19, 70);
                        encodedTable[15] = StringDecoder7.A("", (byte) 19, 65);
                        encodedTable[16] = StringDecoder7.F("", (byte) 19, 70);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.D("", (byte) 19, 68);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.E("", (byte) 19, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets a checked Throwable leave this method without a throws clause,
            // unchanged.
            throw rethrow(t);
        }
    }

    @Override
    public boolean isEnabled() {
        // enabledFlag is 0 after the static block, so this returns false for that value.
        return enabledFlag != 0;
    }

    public DefaultAuthHandler(PluginContext pluginConfig) {
        // keyMaskB & encryptedStrings is 0, so the parent receives the string at index 0 under key
        // keyMaskG. The static block has finished before any constructor runs.
        super(pluginConfig, callSite0(keyMaskB & encryptedStrings, keyMaskG));
    }

    /**
     * Links a call site to a static method of this class, whose name is built from a one-byte
     * array and whose descriptor comes from StringDecoder7. asType adapts the handle to the type
     * the site asks for, and a MutableCallSite wraps it. Its (Lookup, String, MethodType) to
     * Object shape is the one bootstrapType describes.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DefaultAuthHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 65, 69), DefaultAuthHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that names the requested
            // name and type, with the original as cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 65, 68) + name + StringDecoder7.F("", (byte) 65, 70) + type.toString(), e);
        }
    }

    @Override
    public boolean checkAccess(CallSiteStrings pluginConfig, LoginPlayer player, SessionStore playerData) {
        // The log level picks which string is looked up. Under DEBUG it is index 1 with key
        // keyMaskI ^ keyMaskL; otherwise it is index 2 (2 & -1) with key keyMaskO.
        String playerName = pluginConfig.getSettings().getLevel() == LogLevel.DEBUG ? callSite1(keyMaskH, keyMaskI ^ keyMaskL) : callSite2(keyMaskM & bungeeMode, keyMaskO);
        // A name found in the list yields false, because keyMaskP is 0, and the provider is not
        // consulted.
        if (pluginConfig.getNameList().contains(playerName))
            return keyMaskP != 0;
        // Otherwise the provider's isAllowed answer is returned as is.
        return pluginConfig.getProvider().isAllowed();
    }

    @Override
    public void process(CallSiteStrings pluginConfig, LoginPlayer player, SessionStore playerData) {
        // The receiver is built before the branch because both branches send one two-string
        // message through it.
        BytecodeEmitter receiver = BytecodeEmitter.wrap(pluginConfig, player);
        // With the login flag set, indices 3 to 9 are fetched in order: 7 and 8 go together to
        // receiver.sendMessage, the rest to player.sendObject. Without it, indices 10 to 16 follow
        // the same pattern. Arguments evaluate left to right, so 7 is fetched before 8.
        if (playerData.hasLoginFlag()) {
            // keyMaskQ is Integer.reverse(0xC0000000) = 3, the index callSite3 receives.
            player.sendObject(callSite3(keyMaskQ, keyMaskR));
            player.sendObject(callSite4(keyMaskX & keyMaskAA, keyMaskAC));
            player.sendObject(callSite5(keyMaskAD, keyMaskAF ^ keyMaskAI));
            player.sendObject(callSite6(keyMaskAK, keyMaskAL ^ keyMaskAM));
            receiver.sendMessage(callSite7(keyMaskAO, keyMaskAP), callSite8(keyMaskAQ, keyMaskAR ^ keyMaskAS));
            player.sendObject(callSite9(keyMaskAT, keyMaskAU ^ encodedStringCount));
        } else {
            // sessionKeyAw is 40960 rotated right by 140 mod 32 = 12, giving 10; maskAz &
            // keyMaskBA is reverse(0xD0000000) & -1 = 11.
            player.sendObject(callSite10(sessionKeyAw, keyMaskAX ^ keyMaskAY));
            player.sendObject(callSite11(maskAz & keyMaskBA, keyBb));
            player.sendObject(callSite12(stringTableSize, keyMaskBD ^ keyMaskBE));
            player.sendObject(callSite13(keyMaskBF, keyMaskBG ^ keyMaskBH));
            receiver.sendMessage(callSite14(keyMaskBI, keyMaskBJ ^ keyMaskBK), callSite15(keyMaskBL, keyMaskBM ^ keyMaskBN));
            player.sendObject(callSite16(keyMaskBO & keyMaskBP, keyMaskBQ));
        }
    }

    /**
     * At throw rethrow(t), T is inferred as RuntimeException, so the compiler needs no throws
     * clause while the JVM throws t unchanged. The return type only lets callers write throw to
     * end the path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
    /**
     * Lazily links call-site slot 0, then invokes it; callSite1 to callSite16 repeat this with
     * slots 2 to 0x11, because slot 1 holds the bootstrap handle. If linking throws a
     * LinkageError, that error is stored instead, so every later call rethrows it without
     * retrying.
     */
    private static String callSite0(int a, long b) {
        final int id = 0x0;
        CallSiteLinkage site = CallSiteLinkage.cells.get(id);
        if (site == null) {
            try {
                // keep stores with compareAndSet, so when two threads link at once, both go on
                // with whichever entry landed first.
                site = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError invokeName) {
                site = CallSiteLinkage.keep(id, null, invokeName);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) to String. The
            // (String) cast and the int and long arguments give that type, and site() has already
            // checked the target matches it.
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            // Anything the target throws, checked or not, is rethrown unchanged through pass.
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Resolves the static bootstrap method's handle and caches it in slot 1; every callSite method
     * calls this before linking. A ReflectiveOperationException is turned into a LinkageError by
     * failure(), so it is cached and rethrown like any linkage failure.
     */
    private static MethodHandle bootstrapHandle() {
        final int id = 0x1;
        CallSiteLinkage site = CallSiteLinkage.cells.get(id);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(id, MethodHandles.lookup().findStatic(DefaultAuthHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException invokeName) {
                site = CallSiteLinkage.keep(id, null, CallSiteLinkage.failure(invokeName));
            } catch (LinkageError invokeName) {
                site = CallSiteLinkage.keep(id, null, invokeName);
            }
        }
        // get() throws the cached error if resolution failed, so each later call fails the same
        // way.
        return (MethodHandle) site.get();
    }
    private static MethodType bootstrapType() {
        final Class<?>[] names = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, names);
    }
    /**
     * site() compares the linked target's type against this (int, long) to String shape, and every
     * callSite method invokes with exactly it.
     */
    private static MethodType siteType() {
        final Class<?>[] names = {int.class, long.class};
        return MethodType.methodType(String.class, names);
    }
    private static String callSite1(int a, long b) {
        final int id = 0x2;
        CallSiteLinkage site = CallSiteLinkage.cells.get(id);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError invokeName) {
                site = CallSiteLinkage.keep(id, null, invokeName);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static String callSite2(int a, long b) {
        final int id = 0x3;
        CallSiteLinkage site = CallSiteLinkage.cells.get(id);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError invokeName) {
                site = CallSiteLinkage.keep(id, null, invokeName);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static String callSite3(int a, long b) {
        final int id = 0x4;
        CallSiteLinkage site = CallSiteLinkage.cells.get(id);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError invokeName) {
                site = CallSiteLinkage.keep(id, null, invokeName);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static String callSite4(int a, long b) {
        final int id = 0x5;
        CallSiteLinkage site = CallSiteLinkage.cells.get(id);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError invokeName) {
                site = CallSiteLinkage.keep(id, null, invokeName);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static String callSite5(int a, long b) {
        final int id = 0x6;
        CallSiteLinkage site = CallSiteLinkage.cells.get(id);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError invokeName) {
                site = CallSiteLinkage.keep(id, null, invokeName);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static String callSite6(int a, long b) {
        final int id = 0x7;
        CallSiteLinkage site = CallSiteLinkage.cells.get(id);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError invokeName) {
                site = CallSiteLinkage.keep(id, null, invokeName);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static String callSite7(int a, long b) {
        final int id = 0x8;
        CallSiteLinkage site = CallSiteLinkage.cells.get(id);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError invokeName) {
                site = CallSiteLinkage.keep(id, null, invokeName);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static String callSite8(int a, long b) {
        final int id = 0x9;
        CallSiteLinkage site = CallSiteLinkage.cells.get(id);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError invokeName) {
                site = CallSiteLinkage.keep(id, null, invokeName);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static String callSite9(int a, long b) {
        final int id = 0xa;
        CallSiteLinkage site = CallSiteLinkage.cells.get(id);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError invokeName) {
                site = CallSiteLinkage.keep(id, null, invokeName);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static String callSite10(int a, long b) {
        final int id = 0xb;
        CallSiteLinkage site = CallSiteLinkage.cells.get(id);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError invokeName) {
                site = CallSiteLinkage.keep(id, null, invokeName);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static String callSite11(int a, long b) {
        final int id = 0xc;
        CallSiteLinkage site = CallSiteLinkage.cells.get(id);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError invokeName) {
                site = CallSiteLinkage.keep(id, null, invokeName);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static String callSite12(int a, long b) {
        final int id = 0xd;
        CallSiteLinkage site = CallSiteLinkage.cells.get(id);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError invokeName) {
                site = CallSiteLinkage.keep(id, null, invokeName);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static String callSite13(int a, long b) {
        final int id = 0xe;
        CallSiteLinkage site = CallSiteLinkage.cells.get(id);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError invokeName) {
                site = CallSiteLinkage.keep(id, null, invokeName);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static String callSite14(int a, long b) {
        final int id = 0xf;
        CallSiteLinkage site = CallSiteLinkage.cells.get(id);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError invokeName) {
                site = CallSiteLinkage.keep(id, null, invokeName);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static String callSite15(int a, long b) {
        final int id = 0x10;
        CallSiteLinkage site = CallSiteLinkage.cells.get(id);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError invokeName) {
                site = CallSiteLinkage.keep(id, null, invokeName);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 0x11 = 17 is the last of the 18 cells.
     */
    private static String callSite16(int a, long b) {
        final int id = 0x11;
        CallSiteLinkage site = CallSiteLinkage.cells.get(id);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError invokeName) {
                site = CallSiteLinkage.keep(id, null, invokeName);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Holds, per slot, either the linked object or the LinkageError that linking threw; ids are
     * the constants in the methods above.
     */
    private static final class CallSiteLinkage {
        /**
         * 18 cells cover ids 0 to 0x11; a larger id throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(18);

        /**
         * Every keep call here passes either a target with a null error, or a null target with an
         * error.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object target, LinkageError failure) {
            value = target;
            error = failure;
        }

        /**
         * Only the first holder stored for an id is kept; a losing caller's new holder is dropped
         * and the winner returned, so all threads share one result per slot.
         */
        static CallSiteLinkage keep(int id, Object target, LinkageError failure) {
            cells.compareAndSet(id, null, new CallSiteLinkage(target, failure));
            return cells.get(id);
        }

        Object get() {
            // A stored error takes precedence, so a failed slot never yields a value.
            if (error != null) throw error;
            return value;
        }

        /**
         * Maps IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned
         * unchanged.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) out = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) out = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) out = new NoSuchFieldError(e.getMessage());
            // The cause set is the original's cause when there is one, otherwise the original
            // itself, so the real failure's stack stays reachable.
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2]. Errors pass through; anything else becomes a BootstrapMethodError.
         * Example: a target typed (int, long) to Object fails the equals check; the
         * WrongMethodTypeException is not an Error, so it arrives wrapped.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object out = bootstrap.invokeWithArguments(args);
                if (!(out instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) out).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return out;
            } catch (Error linkage) {
                throw linkage;
            } catch (Throwable other) {
                throw new BootstrapMethodError(other);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error linkage) {
                throw linkage;
            } catch (Throwable other) {
                throw new BootstrapMethodError(other);
            }
        }

        /**
         * The same unchecked rethrow as the outer rethrow, used by the callSite methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
