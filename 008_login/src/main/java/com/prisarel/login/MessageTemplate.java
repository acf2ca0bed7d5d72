/*
 * Builds a two-line title message from keyed configuration values and shows it to an online
 * player. create() checks a ColumnSet for keys made of a caller prefix plus suffix strings, then
 * reads two texts and up to three ints into a new instance; update() later puts the player's name
 * into both texts and calls showTitle. The suffixes and the name placeholder come from the
 * decryptSite helpers, which each link a MutableCallSite once through bootstrap() onto a(), which
 * turns a Base64 entry of the table filled by the static initializer into a cached string. The
 * static initializer must finish before any site is called, since a() reads both tables it
 * allocates.
 */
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

public class MessageTemplate {

    /**
     * Set in the static block and passed as the key argument of decryptSite9 in create().
     */
    private static long cipherSeedLongAk;
    /**
     * Set in the static block and passed as the index argument of decryptSite5.
     */
    private static int cipherSeedIntX;
    /**
     * First title line, or null when create() has not filled it; update() and isEnabled() both
     * need it and secondTemplate to be non-null.
     */
    private String template;
    private String secondTemplate;
    /**
     * These three ints are passed in this order as the last three showTitle arguments. The
     * constructor gives defaults, and create() overrides each only when its key is present.
     */
    private int primaryOption;
    private int repeatLimit;
    private int sourceOptionAi;
    /**
     * Integer.reverse(0) is 0, so its low bit is clear and isEnabled() returns false when a
     * template is missing.
     */
    private static int flagsInitJ;
    private static int stateFlagsA;
    /**
     * Cache filled lazily by a(), indexed like encryptedStrings; a null slot means that entry has
     * not been decoded yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        // Most int values here are rotations: x >>> n | x << ~n + 1 is a right rotate by n,
        // because ~n + 1 equals -n and Java uses only the low five bits of an int shift distance
        // (201 & 31 = 9). The form x << -n used on some lines is the same rotation, and a trailing
        // & ~0 changes nothing.
        MessageTemplate.stateFlagsA = Integer.reverse(0);
        // 15360 is 30 × 512 and the rotation distance is 9, so no bits wrap and the default
        // repeatLimit is 30, which lets update() pass its repeatLimit > 0 test when no key for it
        // exists.
        MessageTemplate.defaultCountB2 = 15360 >>> 201 | 15360 << ~201 + 1;
        MessageTemplate.defaultFlagsC = -1073741824 >>> 253 | -1073741824 << ~253 + 1;
        MessageTemplate.maskIntD = (0 >>> 177 | 0 << ~177 + 1) & ~0;
        // Rotating -1 leaves all bits set, so maskIntD & maskIntE in update() is just maskIntD.
        MessageTemplate.maskIntE = -1 >>> 42 | -1 << ~42 + 1;
        // Reversing the same literal always gives the same long, so keyLongF, H, R, T, Ak, An and
        // Aq are equal, as are the L, O, V, Y, Ab, Ae, Ah group and the M, P, W, Z, Ac, Af, Ai
        // group; each XOR pair passed in create() therefore yields one shared value.
        MessageTemplate.keyLongF = Long.reverse(-3038202596860269774L);
        MessageTemplate.offsetIntG = Integer.reverse(Integer.MIN_VALUE);
        MessageTemplate.keyLongH = Long.reverse(-3038202596860269774L);
        // 524288 is 2^19 and the rotation distance is 83 & 31 = 19, which moves that bit to
        // position 0, so the low bit read by isEnabled() is set.
        MessageTemplate.enabledFlagsI = (524288 >>> 83 | 524288 << -83) & ~0;
        MessageTemplate.flagsInitJ = Integer.reverse(0);
        MessageTemplate.maskIntK = (262144 >>> 145 | 262144 << ~145 + 1) & ~0;
        MessageTemplate.keyLongL = Long.reverse(-7073427862984234190L);
        MessageTemplate.keyLongM = Long.reverse(5188146770730811392L);
        MessageTemplate.sizeIntN = Integer.reverse(-1073741824);
        MessageTemplate.keyLongO = Long.reverse(-7073427862984234190L);
        MessageTemplate.keyLongP = Long.reverse(5188146770730811392L);
        MessageTemplate.offsetIntQ = 33554432 >>> 119 | 33554432 << ~119 + 1;
        MessageTemplate.keyLongR = Long.reverse(-3038202596860269774L);
        MessageTemplate.offsetIntS = 83886080 >>> 248 | 83886080 << ~248 + 1;
        MessageTemplate.keyLongT = Long.reverse(-3038202596860269774L);
        MessageTemplate.offsetIntU = Integer.reverse(1610612736);
        MessageTemplate.keyLongV = Long.reverse(-7073427862984234190L);
        MessageTemplate.keyLongW = Long.reverse(5188146770730811392L);
        MessageTemplate.cipherSeedIntX = Integer.reverse(-536870912);
        MessageTemplate.keyLongY = Long.reverse(-7073427862984234190L);
        MessageTemplate.keyLongZ = Long.reverse(5188146770730811392L);
        MessageTemplate.flagIntAa = 1 >>> 221 | 1 << ~221 + 1;
        MessageTemplate.keyLongAb = Long.reverse(-7073427862984234190L);
        MessageTemplate.keyLongAc = Long.reverse(5188146770730811392L);
        MessageTemplate.maskIntAd = 603979776 >>> 26 | 603979776 << -26;
        MessageTemplate.keyLongAe = Long.reverse(-7073427862984234190L);
        MessageTemplate.keyLongAf = Long.reverse(5188146770730811392L);
        MessageTemplate.maskIntAg = Integer.reverse(1342177280);
        MessageTemplate.keyLongAh = Long.reverse(-7073427862984234190L);
        MessageTemplate.keyLongAi = Long.reverse(5188146770730811392L);
        MessageTemplate.flagIntAj = (88 >>> 131 | 88 << ~131 + 1) & ~0;
        MessageTemplate.cipherSeedLongAk = Long.reverse(-3038202596860269774L);
        MessageTemplate.maskIntAl = 12288 >>> 106 | 12288 << -106;
        // Integer.reverse(-1) is -1, so maskIntAl & maskIntAm equals maskIntAl; the same holds for
        // maskIntAo & maskIntAp.
        MessageTemplate.maskIntAm = Integer.reverse(-1);
        MessageTemplate.keyLongAn = Long.reverse(-3038202596860269774L);
        MessageTemplate.maskIntAo = Integer.reverse(-1342177280);
        MessageTemplate.maskIntAp = Integer.reverse(-1);
        MessageTemplate.keyLongAq = Long.reverse(-3038202596860269774L);
        MessageTemplate.lengthIntAr = Integer.reverse(1879048192);
        MessageTemplate.stringCountAs = (917504 >>> 80 | 917504 << -80) & ~0;
        // Both tables must exist before loadEncryptedStrings() runs; it writes slots 0 to 13 of
        // encryptedStrings, so stringCountAs must be at least 14, and lengthIntAr must cover every
        // index a() is called with.
        MessageTemplate.decryptedStrings = new String[MessageTemplate.lengthIntAr];
        MessageTemplate.encryptedStrings = new String[MessageTemplate.stringCountAs];
        // Any Throwable in the loader is rethrown unchanged; escaping a static initializer, it
        // surfaces as ExceptionInInitializerError and the class cannot be used.
        loadEncryptedStrings();
    }

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void loadEncryptedStrings() {
        try {
            // desKeySeed is stored in a static field before it is used, and the key bytes are
            // built from it exactly as a() builds them from its own argument.
            MessageTemplate.desKeySeed = 5536786839731727289L;
            final long long2 = MessageTemplate.desKeySeed ^ 0x912D2A618ED77818L;
            // Both instances are created here only to run this init step; the table itself is
            // filled from StringDecoder7 results, not from this cipher.
            final Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] key = new byte[8];
            // The long is split big-endian: key[0] is the top byte, and for i from 1 to 7 shifting
            // left by 8·i and then right by 56 leaves byte i counted from the top.
            key[0] = (byte)(long2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte)(long2 << 8 * i >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight bytes long to match the eight-byte
            // DES block.
            instance.init(2, instance2.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With length fixed at 1 the loop runs once, with j = 0, and each later pass would
            // overwrite the slots earlier passes wrote, so the case 0 assignments are what the
            // table keeps.
            for (int length = 1, j = 0; j < length; ++j) {
                switch (j) {
                    case 0:
                        MessageTemplate.encryptedStrings[0] = StringDecoder7.B("", (byte) 28, 66);
                        MessageTemplate.encryptedStrings[1] = StringDecoder7.D("", (byte) 28, 68);
                        MessageTemplate.encryptedStrings[2] = StringDecoder7.E("", (byte) 28, 69);
                        MessageTemplate.encryptedStrings[3] = StringDecoder7.E("", (byte) 28, 69);
                        MessageTemplate.encryptedStrings[4] = StringDecoder7.C("", (byte) 28, 67);
                        MessageTemplate.encryptedStrings[5] = StringDecoder7.F("", (byte) 28, 70);
                        MessageTemplate.encryptedStrings[6] = StringDecoder7.C("", (byte) 28, 67);
                        MessageTemplate.encryptedStrings[7] = StringDecoder7.C("", (byte) 28, 67);
                        MessageTemplate.encryptedStrings[8] = StringDecoder7.F("", (byte) 28, 70);
                        MessageTemplate.encryptedStrings[9] = StringDecoder7.A("", (byte) 28, 65);
                        MessageTemplate.encryptedStrings[10] = StringDecoder7.B("", (byte) 28, 66);
                        MessageTemplate.encryptedStrings[11] = StringDecoder7.C("", (byte) 28, 67);
                        MessageTemplate.encryptedStrings[12] = StringDecoder7.A("", (byte) 28, 65);
                        MessageTemplate.encryptedStrings[13] = StringDecoder7.A("", (byte) 28, 65);
                        break;
                    case 1:
                        MessageTemplate.encryptedStrings[0] = StringDecoder7.C("", (byte) 28, 67);
                        MessageTemplate.encryptedStrings[1] = StringDecoder7.D("", (byte) 28, 68);
                        MessageTemplate.encryptedStrings[2] = StringDecoder7.C("", (byte) 28, 67);
                        MessageTemplate.encryptedStrings[3] = StringDecoder7.A("", (byte) 28, 65);
                        MessageTemplate.encryptedStrings[4] = StringDecoder7.A("", (byte) 28, 65);
                        MessageTemplate.encryptedStrings[5] = StringDecoder7.A("", (byte) 28, 65);
                        MessageTemplate.encryptedStrings[6] = StringDecoder7.B("", (byte) 28, 66);
                        MessageTemplate.encryptedStrings[7] = StringDecoder7.E("", (byte) 28, 69);
                        MessageTemplate.encryptedStrings[8] = StringDecoder7.D("", (byte) 28, 68);
                        MessageTemplate.encryptedStrings[9] = StringDecoder7.C("", (byte) 28, 67);
                        MessageTemplate.encryptedStrings[10] = StringDecoder7.F("", (byte) 28, 70);
                        MessageTemplate.encryptedStrings[11] = StringDecoder7.A("", (byte) 28, 65);
                        MessageTemplate.encryptedStrings[12] = StringDecoder7.B("", (byte) 28, 66);
                        MessageTemplate.encryptedStrings[13] = StringDecoder7.C("", (byte) 28, 67);
                        break;
                    case 2:
                        MessageTemplate.encryptedStrings[0] = StringDecoder7.F("", (byte) 28, 70);
                        break;
                    case 4:
                        MessageTemplate.encryptedStrings[0] = StringDecoder7.F("", (byte) 28, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bound by name ("a") from bootstrap(); the name must not change.
    private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from n2 XOR 0x12 XOR the same mask the loader uses; callers pass it as the
        // long argument of a decryptSite helper.
        final long n3 = n2 ^ 0x12L ^ 0x912D2A618ED77818L;
        // Only the first call for an index decrypts; later calls return the cached string. There
        // is no lock, so two threads can both decrypt the same slot, each storing an equal result.
        if (MessageTemplate.decryptedStrings[n] == null) {
            final Cipher instance;
            final SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                // Failure to obtain either crypto service is turned into an unchecked
                // RuntimeException, so create() and update() see it without a throws clause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 5, 67));
            }
            final byte[] key = new byte[8];
            key[0] = (byte)(n3 >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte)(n3 << 8 * i >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Base64 decoding runs before decryption, and the plaintext bytes are read as UTF-8; a
            // bad key or damaged entry fails in doFinal with BadPaddingException or
            // IllegalBlockSizeException.
            MessageTemplate.decryptedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(MessageTemplate.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return MessageTemplate.decryptedStrings[n];
    }

    /**
     * Returns a filled instance only when both required keys exist under prefix s; otherwise it
     * returns the shared LocaleFileKind.fallback object instead of null. Each key is the prefix
     * plus a suffix string from a decryptSite helper.
     */
    public static MessageTemplate create(final String s, final ColumnSet same) {
        if (same.containsKey(s + decryptSite0(MessageTemplate.maskIntK, MessageTemplate.keyLongL ^ MessageTemplate.keyLongM)) && same.containsKey(s + decryptSite1(MessageTemplate.sizeIntN, MessageTemplate.keyLongO ^ MessageTemplate.keyLongP))) {
            final MessageTemplate messageTemplate = new MessageTemplate();
            // The value same.put returns for key and second argument is passed through
            // StringUtils.decodeAltMarkers before being stored as the first line.
            messageTemplate.template = StringUtils.decodeAltMarkers(same.put(s + decryptSite2(MessageTemplate.offsetIntQ, MessageTemplate.keyLongR), decryptSite3(MessageTemplate.offsetIntS, MessageTemplate.keyLongT)));
            messageTemplate.secondTemplate = StringUtils.decodeAltMarkers(same.put(s + decryptSite4(MessageTemplate.offsetIntU, MessageTemplate.keyLongV ^ MessageTemplate.keyLongW), decryptSite5(MessageTemplate.cipherSeedIntX, MessageTemplate.keyLongY ^ MessageTemplate.keyLongZ)));
            // Each optional int is read only when its key is present, so a missing key keeps the
            // constructor default rather than failing.
            if (same.containsKey(s + decryptSite6(MessageTemplate.flagIntAa, MessageTemplate.keyLongAb ^ MessageTemplate.keyLongAc))) {
                messageTemplate.primaryOption = same.keys(s + decryptSite7(MessageTemplate.maskIntAd, MessageTemplate.keyLongAe ^ MessageTemplate.keyLongAf));
            }
            if (same.containsKey(s + decryptSite8(MessageTemplate.maskIntAg, MessageTemplate.keyLongAh ^ MessageTemplate.keyLongAi))) {
                messageTemplate.repeatLimit = same.keys(s + decryptSite9(MessageTemplate.flagIntAj, MessageTemplate.cipherSeedLongAk));
            }
            if (same.containsKey(s + decryptSite10(MessageTemplate.maskIntAl & MessageTemplate.maskIntAm, MessageTemplate.keyLongAn))) {
                messageTemplate.sourceOptionAi = same.keys(s + decryptSite11(MessageTemplate.maskIntAo & MessageTemplate.maskIntAp, MessageTemplate.keyLongAq));
            }
            return messageTemplate;
        }
        // Callers get this object whenever either required key is missing, so they must not assume
        // create() returned a new instance.
        return LocaleFileKind.fallback;
    }

    /**
     * Linking step for the decryptSite helpers: finds a static method of this class, with the
     * method type parsed from a descriptor string and loaded through this class's loader, and
     * adapts it with asType to the type each site asks for. The result is a MutableCallSite whose
     * target decryptSite invokes directly.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageTemplate.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 121, 70), MessageTemplate.class.getClassLoader())).asType(type));
        }
        catch (Exception cause) {
            // Any lookup or adaptation failure is wrapped with the requested name and type in the
            // message, keeping the original as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 121, 66) + s + StringDecoder7.E("", (byte) 121, 69) + type.toString(), cause);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave without a throws clause; the
     * RuntimeException return type exists only so callers can write throw rethrow(t), telling the
     * compiler the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 1 holds the handle to the bootstrap method, shared by every decryptSite helper; call
     * sites use cells 0 and 2 to 14. A failed lookup is stored too, so later calls rethrow the
     * same LinkageError instead of searching again.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(MessageTemplate.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // ReflectiveOperationException is converted to the matching LinkageError so that
                // every stored failure is unchecked and get() can throw it directly.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    /**
     * Matches the signature of bootstrap(): Lookup, String name and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] ptypes = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * Type each decryptSite call site must expose; site() rejects a target of any other type, and
     * invokeExact below relies on it.
     */
    private static MethodType decryptSiteType() {
        Class<?>[] ptypes = {int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Each decryptSite helper has its own cell and links its call site on first use through
     * site(), passing the Lookup, a name and the required type; later calls reuse the cached site.
     * invokeExact needs the int and long arguments and the String cast to match decryptSiteType()
     * exactly, or it throws WrongMethodTypeException.
     */
    private static String decryptSite0(int p0, long p1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            // Errors thrown by the target, including checked exceptions from a(), pass through
            // unchanged rather than being wrapped.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite1(int p0, long p1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite2(int p0, long p1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite3(int p0, long p1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite4(int p0, long p1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite5(int p0, long p1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite6(int p0, long p1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite7(int p0, long p1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite8(int p0, long p1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite9(int p0, long p1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite10(int p0, long p1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite11(int p0, long p1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Defaults apply when create() finds no key for an option: primaryOption starts at 0
     * (Integer.reverse(0)) and repeatLimit at 30, as traced in the static block.
     */
    public MessageTemplate() {
        this.primaryOption = MessageTemplate.stateFlagsA;
        this.repeatLimit = MessageTemplate.defaultCountB2;
        this.sourceOptionAi = MessageTemplate.defaultFlagsC;
    }

    /**
     * Needs both templates set to report the low bit of enabledFlagsI; with either missing it
     * reports the low bit of flagsInitJ, which is clear.
     */
    public boolean isEnabled() {
        if (this.template == null || this.secondTemplate == null) {
            return (MessageTemplate.flagsInitJ & 1) != 0x0;
        }
        return (MessageTemplate.enabledFlagsI & 1) != 0x0;
    }

    public void update(final PlatformPlayer serverApi) {
        // Shows nothing unless both lines exist, repeatLimit is positive, and the player is
        // non-null and online; the null check comes before isOnline(), so short-circuiting avoids
        // calling it on null.
        if (this.template != null && this.secondTemplate != null && this.repeatLimit > 0 && serverApi != null && serverApi.isOnline()) {
            if (Settings.secondDefault.asBoolean()) {
                final String name = serverApi.getName();
                // Each line has its placeholder replaced with the player's name using
                // String.replace, so every occurrence is substituted and a line with none is sent
                // as is.
                serverApi.showTitle(this.template.replace(decryptSite12(MessageTemplate.maskIntD & MessageTemplate.maskIntE, MessageTemplate.keyLongF), name), this.secondTemplate.replace(decryptSite13(MessageTemplate.offsetIntG, MessageTemplate.keyLongH), name), this.primaryOption, this.repeatLimit, this.sourceOptionAi);
            }
        }
    }

    /**
     * Holds the outcome of linking one site, either a value or the LinkageError that linking
     * raised, in a fixed array of 15 cells shared by all threads.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(15);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first result stored for a cell; a thread that loses a race gets
         * the winner's entry back, so all callers of a cell use one linkage.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on each call, so a failed link fails the same way every time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Keeps an existing LinkageError cause as it is; otherwise picks the error class matching
         * the exception kind, with IncompatibleClassChangeError for any other kind, and chains the
         * deepest known cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }

        /**
         * arguments[2] must be the requested MethodType: a non-CallSite result or a target of
         * another type is rejected. Errors pass through, and any other Throwable is wrapped in
         * BootstrapMethodError, as the JVM does when it links invokedynamic.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with Lookup first; the result is
         * passed through an identity handle for the Class in arguments[2], which casts it to that
         * type or throws.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
    }

    /**
     * Gives the placeholder that update() replaces in the first line; decryptSite13, on cell 14,
     * gives the one for the second line.
     */
    private static String decryptSite12(int p0, long p1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite13(int p0, long p1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * These fields have no initializers, so the static block's values stay; an initializer added
     * here would run after that block in textual order and overwrite its value.
     */
    private static int maskIntD;
    private static int maskIntE;
    private static long keyLongF;
    private static int offsetIntG;
    private static long keyLongH;
    private static int enabledFlagsI;
    private static long keyLongW;
    private static int defaultCountB2;
    private static int defaultFlagsC;
    private static long keyLongY;
    private static long keyLongZ;
    private static int flagIntAa;
    private static long keyLongAb;
    private static long keyLongAc;
    private static int maskIntAd;
    private static long keyLongAe;
    private static long keyLongAf;
    private static int maskIntAg;
    private static long keyLongAh;
    private static long keyLongAi;
    private static int flagIntAj;
    private static int maskIntAl;
    private static int maskIntAm;
    private static long keyLongAn;
    private static int maskIntAo;
    private static int maskIntAp;
    private static long keyLongAq;
    private static int lengthIntAr;
    private static int stringCountAs;
    private static long keyLongL;
    private static long keyLongM;
    private static int sizeIntN;
    private static long keyLongO;
    private static long keyLongP;
    private static int offsetIntQ;
    private static long keyLongR;
    private static int offsetIntS;
    private static long keyLongT;
    private static int offsetIntU;
    private static long keyLongV;
    private static int maskIntK;
    /**
     * Written in loadEncryptedStrings() before its key is derived; no other code shown reads it.
     */
    private static long desKeySeed;
}
