/*
 * Handles a command whose second argument selects one of four operations: two inspect login
 * sessions, and two read or reset a player's watchdog state. Each operation replies to the sender
 * with text messages. Every reply text comes from a private stringSite helper, which links a
 * MutableCallSite per slot through bootstrapCallSite on first use and then calls a(). a() decrypts
 * one Base64 entry of encryptedStrings with a key built through DESKeySpec from its long argument
 * and caches the result in decryptedStrings. The static initializer must fill encryptedStrings
 * before any helper runs, and that includes the constructor's call to stringSite0. CallSiteLinker
 * holds the per-slot cache of linked call sites or linkage errors that all helpers share.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand8 extends AbstractCommand2 {

    /**
     * Each constant is computed once at class load by rotating or bit-reversing a literal, and
     * serves as an array index, argument count, switch result or key input for the string helpers.
     * For example opaqueInt74 rotates 262144 (2^18) right by 50, which Java masks to 18, giving 1.
     * The left shift by -50 (masked to 14) pushes that bit past bit 31 and yields 0, so execute
     * reads the operation from args[1]. Rotating 0 or -1 leaves the value unchanged, so
     * opaqueInt34 is 0.
     */
    private static int opaqueInt34 = (0 >>> 244 | 0 << ~244 + 1) & ~0;
    /**
     * Integer.reverse moves the sign bit of Integer.MIN_VALUE to bit 0, giving 1, so the
     * constructor passes true for this flag.
     */
    private static int opaqueInt95 = Integer.reverse(Integer.MIN_VALUE);
    private static int opaqueInt02 = Integer.reverse(0);
    private static int opaqueInt97 = (0 >>> 99 | 0 << ~99 + 1) & ~0;
    private static int opaqueInt01 = Integer.reverse(Integer.MIN_VALUE);
    private static int opaqueInt48 = Integer.reverse(Integer.MIN_VALUE);
    private static long opaqueLong103 = Long.reverse(-5722958346020615788L);
    private static long opaqueLong25 = Long.reverse(7061644215716937728L);
    private static int opaqueInt74 = 262144 >>> 50 | 262144 << -50;
    /**
     * -1 rotated stays -1; execute starts from this value, and since its index switch has only
     * cases 0 to 3, an unmatched operation reaches default and gets no reply.
     */
    private static int opaqueInt10 = (-1 >>> 52 | -1 << -52) & ~0;
    private static int opaqueInt58 = Integer.reverse(1073741824);
    private static int opaqueInt101 = (-1 >>> 55 | -1 << ~55 + 1) & ~0;
    private static long opaqueLong08 = Long.reverse(-3273000148731065964L);
    private static int opaqueInt07 = Integer.reverse(0);
    private static int opaqueInt85 = 1610612736 >>> 125 | 1610612736 << ~125 + 1;
    private static long opaqueLong88 = Long.reverse(-5722958346020615788L);
    private static long opaqueLong55 = Long.reverse(7061644215716937728L);
    private static int opaqueInt33 = (134217728 >>> 91 | 134217728 << -91) & ~0;
    private static int opaqueInt61 = Integer.reverse(536870912);
    private static long opaqueLong79 = Long.reverse(-5722958346020615788L);
    private static long opaqueLong26 = Long.reverse(7061644215716937728L);
    private static int opaqueInt53 = 32768 >>> 174 | 32768 << -174;
    private static int opaqueInt36 = Integer.reverse(-1610612736);
    private static long opaqueLong24 = Long.reverse(-3273000148731065964L);
    /**
     * 12582912 is 3<<22; rotating right by 86 (masked to 22) gives 3 and the left part shifts out
     * entirely, so the first hash case maps to index 3, the watchdog reset.
     */
    private static int opaqueInt75 = (12582912 >>> 86 | 12582912 << ~86 + 1) & ~0;
    private static int opaqueInt92 = (3072 >>> 234 | 3072 << -234) & ~0;
    private static int opaqueInt100 = Integer.reverse(1610612736);
    private static int opaqueInt86 = Integer.reverse(-1);
    private static long opaqueLong19 = Long.reverse(-3273000148731065964L);
    private static int opaqueInt77 = 224 >>> 101 | 224 << ~101 + 1;
    private static long opaqueLong76 = Long.reverse(-3273000148731065964L);
    private static int opaqueInt96 = Integer.reverse(1073741824);
    private static int opaqueInt67 = (524288 >>> 176 | 524288 << -176) & ~0;
    private static long opaqueLong15 = Long.reverse(-3273000148731065964L);
    private static int opaqueInt12 = Integer.reverse(-1879048192);
    private static int opaqueInt50 = (-1 >>> 5 | -1 << -5) & ~0;
    private static long opaqueLong23 = Long.reverse(-3273000148731065964L);
    private static int opaqueInt99 = 163840 >>> 14 | 163840 << ~14 + 1;
    private static long opaqueLong84 = Long.reverse(-5722958346020615788L);
    private static long opaqueLong16 = Long.reverse(7061644215716937728L);
    private static int opaqueInt102 = 45056 >>> 44 | 45056 << ~44 + 1;
    private static long opaqueLong59 = Long.reverse(-5722958346020615788L);
    private static long opaqueLong30 = Long.reverse(7061644215716937728L);
    private static int opaqueInt35 = Integer.reverse(805306368);
    private static long opaqueLong47 = Long.reverse(-5722958346020615788L);
    private static long opaqueLong18 = Long.reverse(7061644215716937728L);
    private static int opaqueInt93 = 1073741824 >>> 156 | 1073741824 << -156;
    private static int opaqueInt87 = Integer.reverse(-1342177280);
    private static long opaqueLong06 = Long.reverse(-3273000148731065964L);
    private static int opaqueInt49 = Integer.reverse(1879048192);
    private static long opaqueLong81 = Long.reverse(-5722958346020615788L);
    private static long opaqueLong72 = Long.reverse(7061644215716937728L);
    private static int opaqueInt37 = Integer.reverse(1073741824);
    private static int opaqueInt78 = (61440 >>> 140 | 61440 << -140) & ~0;
    private static int opaqueInt71 = Integer.reverse(-1);
    private static long opaqueLong98 = Long.reverse(-3273000148731065964L);
    private static int opaqueInt28 = 2 >>> 253 | 2 << ~253 + 1;
    private static long opaqueLong54 = Long.reverse(-5722958346020615788L);
    private static long opaqueLong20 = Long.reverse(7061644215716937728L);
    private static int opaqueInt73 = (4352 >>> 8 | 4352 << ~8 + 1) & ~0;
    private static long opaqueLong32 = Long.reverse(-5722958346020615788L);
    private static long opaqueLong60 = Long.reverse(7061644215716937728L);
    private static int opaqueInt05 = 100663296 >>> 217 | 100663296 << ~217 + 1;
    private static int opaqueInt44 = 37748736 >>> 245 | 37748736 << ~245 + 1;
    private static long opaqueLong66 = Long.reverse(-5722958346020615788L);
    private static long opaqueLong21 = Long.reverse(7061644215716937728L);
    private static int opaqueInt27 = (38 >>> 193 | 38 << ~193 + 1) & ~0;
    private static long opaqueLong09 = Long.reverse(-5722958346020615788L);
    private static long opaqueLong40 = Long.reverse(7061644215716937728L);
    private static int opaqueInt69 = (3 >>> 192 | 3 << ~192 + 1) & ~0;
    private static int opaqueInt03 = (2560 >>> 71 | 2560 << -71) & ~0;
    private static long opaqueLong22 = Long.reverse(-5722958346020615788L);
    private static long opaqueLong31 = Long.reverse(7061644215716937728L);
    private static int opaqueInt65 = Integer.reverse(-1476395008);
    private static long opaqueLong14 = Long.reverse(-3273000148731065964L);
    private static int opaqueInt45 = 2097152 >>> 148 | 2097152 << ~148 + 1;
    private static int opaqueInt91 = (46137344 >>> 85 | 46137344 << ~85 + 1) & ~0;
    private static int opaqueInt57 = Integer.reverse(-1);
    private static long opaqueLong90 = Long.reverse(-3273000148731065964L);
    private static int opaqueInt70 = 1572864 >>> 19 | 1572864 << ~19 + 1;
    private static int opaqueInt89 = Integer.reverse(-402653184);
    private static long opaqueLong46 = Long.reverse(-5722958346020615788L);
    private static long opaqueLong80 = Long.reverse(7061644215716937728L);
    private static int opaqueInt51 = Integer.reverse(402653184);
    private static long opaqueLong04 = Long.reverse(-5722958346020615788L);
    private static long opaqueLong83 = Long.reverse(7061644215716937728L);
    private static int opaqueInt11 = (Integer.MIN_VALUE >>> 158 | Integer.MIN_VALUE << ~158 + 1) & ~0;
    private static int opaqueInt17 = Integer.reverse(-1744830464);
    private static long opaqueLong64 = Long.reverse(-5722958346020615788L);
    private static long opaqueLong13 = Long.reverse(7061644215716937728L);
    private static int opaqueInt82 = Integer.reverse(1476395008);
    private static int opaqueInt29 = Integer.reverse(-1);
    private static long opaqueLong62 = Long.reverse(-3273000148731065964L);
    private static int opaqueInt94 = Integer.reverse(-671088640);
    private static int opaqueInt38 = Integer.reverse(-1);
    private static long opaqueLong42 = Long.reverse(-3273000148731065964L);
    private static int opaqueInt63 = 14336 >>> 73 | 14336 << -73;
    private static int opaqueInt41 = (896 >>> 69 | 896 << ~69 + 1) & ~0;

    /**
     * Both arrays get 28 slots: 14336 is 7<<11 and rotating it right by 73 (masked to 9) gives 28,
     * and 896 (7<<7) rotated right by 69 (masked to 5) also gives 28. Slot i of decryptedStrings
     * caches the decrypted form of encryptedStrings[i], so the lengths must match and cover every
     * index a() receives.
     */
    private static String[] decryptedStrings = new String[opaqueInt63];
    private static String[] encryptedStrings = new String[opaqueInt41];
    /**
     * Rotating 0 keeps 0, so together with siteKey this makes the constructor's super argument
     * come from string index 0.
     */
    private static int siteOffset = (0 >>> 189 | 0 << ~189 + 1) & ~0;
    private static long siteKey = Long.reverse(-3273000148731065964L);
    /**
     * Stays 0 until the static block runs initEncryptedStrings, which assigns it before deriving
     * that method's key from it.
     */
    private static long opaqueLong68;

    static {
        // Field initializers above run first in textual order, so encryptedStrings already holds a
        // 28-slot array here; placing this block above those declarations would make
        // initEncryptedStrings write into a null array.
        initEncryptedStrings();
    }

    /**
     * Finds a static method of this class whose name is built from a byte array and whose
     * descriptor comes from StringDecoder7, then adapts it with asType to the requested type and
     * wraps it in a MutableCallSite for CallSiteLinker.site to check. A lookup or adaptation
     * failure becomes a RuntimeException whose message carries the requested name and type, with
     * the original exception as cause.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try { return new MutableCallSite(caller.findStatic(LoginCommand8.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 113, 65), LoginCommand8.class.getClassLoader())).asType(type)); } catch (Exception exception) { throw new RuntimeException(StringDecoder7.A("", (byte) 113, 65) + name + StringDecoder7.C("", (byte) 113, 67) + type.toString(), exception);}
    }

    /**
     * Runs after static initialization, so stringSite0 can already decrypt index 0. The two flags
     * are false and true because opaqueInt34 is 0 and opaqueInt95 is 1, and the array is empty
     * because Integer.reverse(0) is 0.
     */
    public LoginCommand8(CallSiteStrings context) {
        super(context, stringSite0(siteOffset, siteKey), null, opaqueInt34 != 0, opaqueInt95 != 0, new String[opaqueInt02]);
    }

    /**
     * Fills encryptedStrings with the Base64 texts that a() decrypts, taking each from a
     * StringDecoder7 helper. It also builds a cipher and key the same way a() does.
     */
    private static void initEncryptedStrings() {
        // XORs with the same mask a() applies to its argument, so both places derive key bytes the
        // same way.
        try { opaqueLong68 = 2995360551492634893L; long decryptKey = opaqueLong68 ^ 0x43DE305A911A7E2AL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into 8 bytes, most significant first: byte i is the key
            // shifted left by 8*i and then right by 56, so 0x0102030405060708L gives the bytes 1,
            // 2, and so on up to 8. DESKeySpec reads the first 8 bytes, so the array must hold at
            // least 8.
            byte[] rawKey = new byte[8]; rawKey[0] = (byte) ((int) (decryptKey >>> 56)); for (int i = 1; i < 8; i++) { rawKey[i] = (byte) ((int) (decryptKey << i * 8 >>> 56)); }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // opaqueKey is 1, so the loop runs only with idx 0 and only the case-0 branch assigns
            // entries. Each continue ends a pass, so no branch falls through into the next.
            int opaqueKey = 1; for (int idx = 0; idx < opaqueKey; idx++) { switch (idx) {
            case 4: encryptedStrings[0] = StringDecoder7.C("", (byte) 13, 67);
            continue;
            case 2: encryptedStrings[0] = StringDecoder7.B("", (byte) 13, 66);
            continue;
            case 1: encryptedStrings[0] = StringDecoder7.B("", (byte) 13, 66); encryptedStrings[1] = StringDecoder7.A("", (byte) 13, 65); encryptedStrings[2] = StringDecoder7.D("", (byte) 13, 68); encryptedStrings[3] = StringDecoder7.A("", (byte) 13, 65); encryptedStrings[4] = StringDecoder7.A("", (byte) 13, 65); encryptedStrings[5] = StringDecoder7.F("", (byte) 13, 70); encryptedStrings[6] = StringDecoder7.A("", (byte) 13, 65); encryptedStrings[7] = StringDecoder7.B("", (byte) 13, 66); encryptedStrings[8] = StringDecoder7.F("", (byte) 13, 70); encryptedStrings[9] = StringDecoder7.E("", (byte) 13, 69); encryptedStrings[10] = StringDecoder7.D("", (byte) 13, 68); encryptedStrings[11] = StringDecoder7.F("", (byte) 13, 70); encryptedStrings[12] = StringDecoder7.A("", (byte) 13, 65); encryptedStrings[13] = StringDecoder7.E("", (byte) 13, 69); encryptedStrings[14] = StringDecoder7.E("", (byte) 13, 69); encryptedStrings[15] = StringDecoder7.D("", (byte) 13, 68); encryptedStrings[16] = StringDecoder7.B("", (byte) 13, 66); encryptedStrings[17] = StringDecoder7.F("", (byte) 13, 70); encryptedStrings[18] = StringDecoder7.A("", (byte) 13, 65); encryptedStrings[19] = StringDecoder7.B("", (byte) 13, 66); encryptedStrings[20] = StringDecoder7.F("", (byte) 13, 70); encryptedStrings[21] = StringDecoder7.E("", (byte) 13, 69); encryptedStrings[22] = StringDecoder7.E("", (byte) 13, 69); encryptedStrings[23] = StringDecoder7.C("", (byte) 13, 67); encryptedStrings[24] = StringDecoder7.B("", (byte) 13, 66); encryptedStrings[25] = StringDecoder7.E("", (byte) 13, 69); encryptedStrings[26] = StringDecoder7.A("", (byte) 13, 65); encryptedStrings[27] = StringDecoder7.F("", (byte) 13, 70);
            continue;
            // Assigns all 28 slots, 0 through 27, the full index range the stringSite helpers pass
            // to a(). A slot left null here would make Base64 decoding fail in a() the first time
            // that string is needed.
            case 0: encryptedStrings[0] = StringDecoder7.B("", (byte) 13, 66); encryptedStrings[1] = StringDecoder7.F("", (byte) 13, 70); encryptedStrings[2] = StringDecoder7.D("", (byte) 13, 68); encryptedStrings[3] = StringDecoder7.C("", (byte) 13, 67); encryptedStrings[4] = StringDecoder7.C("", (byte) 13, 67); encryptedStrings[5] = StringDecoder7.F("", (byte) 13, 70); encryptedStrings[6] = StringDecoder7.B("", (byte) 13, 66); encryptedStrings[7] = StringDecoder7.A("", (byte) 13, 65); encryptedStrings[8] = StringDecoder7.D("", (byte) 13, 68); encryptedStrings[9] = StringDecoder7.D("", (byte) 13, 68); encryptedStrings[10] = StringDecoder7.C("", (byte) 13, 67); encryptedStrings[11] = StringDecoder7.A("", (byte) 13, 65); encryptedStrings[12] = StringDecoder7.B("", (byte) 13, 66); encryptedStrings[13] = StringDecoder7.F("", (byte) 13, 70); encryptedStrings[14] = StringDecoder7.B("", (byte) 13, 66); encryptedStrings[15] = StringDecoder7.C("", (byte) 13, 67); encryptedStrings[16] = StringDecoder7.F("", (byte) 13, 70); encryptedStrings[17] = StringDecoder7.A("", (byte) 13, 65); encryptedStrings[18] = StringDecoder7.C("", (byte) 13, 67); encryptedStrings[19] = StringDecoder7.A("", (byte) 13, 65); encryptedStrings[20] = StringDecoder7.F("", (byte) 13, 70); encryptedStrings[21] = StringDecoder7.B("", (byte) 13, 66); encryptedStrings[22] = StringDecoder7.E("", (byte) 13, 69); encryptedStrings[23] = StringDecoder7.B("", (byte) 13, 66); encryptedStrings[24] = StringDecoder7.E("", (byte) 13, 69); encryptedStrings[25] = StringDecoder7.F("", (byte) 13, 70); encryptedStrings[26] = StringDecoder7.E("", (byte) 13, 69); encryptedStrings[27] = StringDecoder7.F("", (byte) 13, 70);
default:
            // Any failure, including a checked one thrown through rethrow, leaves the static
            // initializer. The JVM then raises ExceptionInInitializerError for throwables that are
            // not Errors, and the class cannot be used afterwards.
            continue; } } } catch (Throwable t) { throw rethrow(t); }
    }

    /**
     * Players get one message and nothing else. With exactly one argument the sender gets one
     * fixed text. Otherwise args[1], lowercased, picks an operation whose exact argument count is
     * checked before args[2] (and, for the address check, args[3]) is read.
     */
    @Override public void execute(CommandSender4 sender, String[] args) {
        // opaqueInt97 is 0, so the message goes out with an empty argument array; the remaining
        // logic runs only for senders that are not a LoginPlayer.
        if (sender instanceof LoginPlayer) {
            LoginMessages.send(sender, MessageKeys.keyMaskY, new Object[opaqueInt97]);
            return;
        }
        // opaqueInt01 is 1, so a lone argument gets one reply and stops. With zero arguments this
        // test fails and reading args[1] below throws ArrayIndexOutOfBoundsException, which the
        // catch turns into an error reply.
        if (args.length == opaqueInt01) {
            // Each stringSite call pairs a string index with a key that is either a constant or
            // the XOR of two constants; a() then strips its own mask from that key.
            sender.sendMessage(stringSite1(opaqueInt48, opaqueLong103 ^ opaqueLong25));
            return;
        }

        try {
            // Locale.ENGLISH keeps lowercasing independent of the default locale (for example the
            // Turkish dotted and dotless i), which matters because the hash cases below are fixed
            // numbers.
            String operation = args[opaqueInt74].toLowerCase(Locale.ENGLISH);
            // Matches the way a string switch does: the hash picks a candidate and equals confirms
            // it, so another string with a colliding hash is not accepted. The four results are 3,
            // 0, 1 and 2 (opaqueInt75, opaqueInt07, opaqueInt33, opaqueInt53).
            int opaqueHash = operation.hashCode();
            int index = opaqueInt10;
            switch (opaqueHash) {
                case -804016428: { if (operation.equals(stringSite2(opaqueInt36, opaqueLong24))) index = opaqueInt75; break; }
                // opaqueInt58 is Integer.reverse(2^30), which is 2, and opaqueInt101 is -1, so the
                // AND passes 2. Every other masked index in this method has -1 on one side, so the
                // AND yields the other operand unchanged.
                case -527659214: { if (operation.equals(stringSite3(opaqueInt58 & opaqueInt101, opaqueLong08))) index = opaqueInt07; break; }
                case 138423663: { if (operation.equals(stringSite4(opaqueInt85, opaqueLong88 ^ opaqueLong55))) index = opaqueInt33; break; }
                case 820330271: { if (operation.equals(stringSite5(opaqueInt61, opaqueLong79 ^ opaqueLong26))) index = opaqueInt53; break; }
            }
            switch (index) {
                // Session report needs exactly 3 arguments: opaqueInt92 is 3072 (3<<10) rotated
                // right by 234, masked to 10, which gives 3. The session hash is args[2]
                // (opaqueInt96 is 2). A missing session and an invalid one get different replies,
                // and only a valid session has its key and lookupSession() result included.
                case 0: {
                    if (args.length != opaqueInt92) {
                        // The mismatch reply puts the lowercased operation between two fixed
                        // texts; every case builds its count error this way.
                        sender.sendMessage(stringSite6(opaqueInt100 & opaqueInt86, opaqueLong19) + operation + stringSite7(opaqueInt77, opaqueLong76));
                        return;
                    }
                    String sessionHash = args[opaqueInt96];
                    LoginSession2 targetSession = context.checker().find(sessionHash);
                    if (targetSession == null) {
                        sender.sendMessage(stringSite8(opaqueInt67, opaqueLong15));
                    } else if (!targetSession.isValid()) {
                        sender.sendMessage(stringSite9(opaqueInt12 & opaqueInt50, opaqueLong23));
                    } else {
                        sender.sendMessage(stringSite10(opaqueInt99, opaqueLong84 ^ opaqueLong16) + targetSession.getKey() + stringSite11(opaqueInt102, opaqueLong59 ^ opaqueLong30) + targetSession.lookupSession() + stringSite12(opaqueInt35, opaqueLong47 ^ opaqueLong18));
                    }
                    return;
                }
                // Address check needs exactly 4 arguments: opaqueInt93 is 2^30 rotated right by
                // 156, masked to 28, which gives 4. The session from args[2] must exist, be valid
                // and report hasSession() before isAllowed is asked about the address in args[3].
                // Each failed test gets its own reply.
                case 1: {
                    if (args.length != opaqueInt93) {
                        sender.sendMessage(stringSite13(opaqueInt87, opaqueLong06) + operation + stringSite14(opaqueInt49, opaqueLong81 ^ opaqueLong72));
                        return;
                    }
                    String sessionHash = args[opaqueInt37];
                    LoginSession2 targetSession = context.checker().find(sessionHash);
                    if (targetSession == null) {
                        sender.sendMessage(stringSite15(opaqueInt78 & opaqueInt71, opaqueLong98));
                    } else if (!targetSession.isValid()) {
                        sender.sendMessage(stringSite16(opaqueInt28, opaqueLong54 ^ opaqueLong20));
                    } else if (!targetSession.hasSession()) {
                        sender.sendMessage(stringSite17(opaqueInt73, opaqueLong32 ^ opaqueLong60));
                    } else {
                        // opaqueInt05 is 3<<25 rotated right by 25, so the address is args[3], the
                        // last of the four arguments.
                        String ip = args[opaqueInt05];
                        boolean allowed = context.checker().isAllowed(targetSession, ip);
                        // The two replies differ only by the boolean isAllowed returns for this
                        // session and address.
                        sender.sendMessage(allowed ? stringSite18(opaqueInt44, opaqueLong66 ^ opaqueLong21) : stringSite19(opaqueInt27, opaqueLong09 ^ opaqueLong40));
                    }
                    return;
                }
                // Watchdog report needs exactly 3 arguments; opaqueInt69 is 3 rotated by multiples
                // of 32, which leaves it at 3. The player name is args[2]. An unknown name gets a
                // fixed reply; otherwise the toString() of the watchdog's check result is sent as
                // it is.
                case 2: {
                    if (args.length != opaqueInt69) {
                        sender.sendMessage(stringSite20(opaqueInt03, opaqueLong22 ^ opaqueLong31) + operation + stringSite21(opaqueInt65, opaqueLong14));
                        return;
                    }
                    String targetName = args[opaqueInt45];
                    LoginPlayer profile = context.getProfiles().getProfile(targetName);
                    if (profile == null) {
                        sender.sendMessage(stringSite22(opaqueInt91 & opaqueInt57, opaqueLong90));
                    } else {
                        sender.sendMessage(context.getWatchdog().check(profile).toString());
                    }
                    return;
                }
                // Watchdog reset needs exactly 3 arguments (opaqueInt70 is 3<<19 rotated right by
                // 19). The name comes from args[2], since opaqueInt11 is the sign bit rotated
                // right by 30. The confirmation is sent only after reset returns, so an exception
                // inside reset skips it and goes to the catch.
                case 3: {
                    if (args.length != opaqueInt70) {
                        sender.sendMessage(stringSite23(opaqueInt89, opaqueLong46 ^ opaqueLong80) + operation + stringSite24(opaqueInt51, opaqueLong04 ^ opaqueLong83));
                        return;
                    }
                    String targetName = args[opaqueInt11];
                    LoginPlayer toReset = context.getProfiles().getProfile(targetName);
                    if (toReset == null) {
                        sender.sendMessage(stringSite25(opaqueInt17, opaqueLong64 ^ opaqueLong13));
                    } else {
                        context.getWatchdog().reset(toReset);
                        sender.sendMessage(stringSite26(opaqueInt82 & opaqueInt29, opaqueLong62));
                    }
                    return;
                }
                default: break;
            }
        } catch (Exception throwable) {
            throwable.printStackTrace();
            sender.sendMessage(stringSite27(opaqueInt94 & opaqueInt38, opaqueLong42) + throwable.getLocalizedMessage());
        }
    }

    // Looked up by name from bootstrapCallSite.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Returns the text for index, decrypting it at most once per successful call. XOR with
        // 0x46 followed by the shared mask equals a single XOR with 0x43DE305A911A7E6CL (low byte
        // 0x2A ^ 0x46 = 0x6C), and the result's bytes become the key.
        key ^= 0x46L;
        key ^= 0x43DE305A911A7E2AL;
        // null marks a slot not yet decrypted. After a successful pass the cached string is
        // returned without using the cipher again; if decryption throws, the slot stays null and
        // the next call retries.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException with a decoded message and no cause attached.
                throw new RuntimeException(StringDecoder7.B("", (byte) 108, 66));
            }

            // Same most-significant-first byte split as in initEncryptedStrings, so both places
            // turn equal longs into equal keys.
            byte[] rawKey = new byte[8]; rawKey[0] = (byte) ((int) (key >>> 56)); for (int i = 1; i < 8; i++) { rawKey[i] = (byte) ((int) (key << i * 8 >>> 56)); }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it in one doFinal call and reads the bytes
            // as UTF-8. A key that does not fit the data makes doFinal throw one of the declared
            // checked exceptions, which the stringSite helpers pass on unwrapped.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Throws t without wrapping: at each call site T is inferred as RuntimeException, so checked
     * throwables escape without a throws clause. It never returns; the return type only lets
     * callers write throw rethrow(t), so the compiler treats that statement as ending the block.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

    /**
     * Slot 0 of CallSiteLinker.cells caches the linked call site. On first use this gets the
     * bootstrap handle and invokes it with this class's lookup, a name and the (int, long) ->
     * String type. It stores either the CallSite or the LinkageError; a stored error is rethrown
     * on every later call without retrying. invokeExact needs exactly int and long arguments and
     * the String cast, or it throws WrongMethodTypeException. Checked exceptions from the target
     * escape unchanged through pass.
     */
    private static String stringSite0(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(0); if (cell == null) { try { cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(0, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    /**
     * Caches in slot 1 a handle to a static method of this class with the type bootstrapType
     * builds. A ReflectiveOperationException is converted by CallSiteLinker.failure into the
     * matching LinkageError and cached, so every string helper linked afterwards fails with that
     * error.
     */
    private static MethodHandle bootstrapHandle() { CallSiteLinker cell = CallSiteLinker.cells.get(1); if (cell == null) { try { cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginCommand8.class, "", bootstrapType()), null); } catch (ReflectiveOperationException e) { cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e)); } catch (LinkageError e) { cell = CallSiteLinker.keep(1, null, e); } } return (MethodHandle) cell.get(); }
    /**
     * (Lookup, String, MethodType) -> Object: the parameter list bootstrapCallSite declares, and
     * the three arguments each stringSite passes to site.
     */
    private static MethodType bootstrapType() { Class<?>[] parts = new Class<?>[3]; parts[0] = MethodHandles.Lookup.class; parts[1] = String.class; parts[2] = MethodType.class; return MethodType.methodType(Object.class, parts); }
    /**
     * (int, long) -> String, the shape of a(). site rejects any call site whose target type is not
     * equal to this one.
     */
    private static MethodType decryptType() { Class<?>[] parts = new Class<?>[2]; parts[0] = int.class; parts[1] = long.class; return MethodType.methodType(String.class, parts); }
    /**
     * Same steps as stringSite0 but cached in slot 2; from here each stringSiteN uses slot N+1,
     * because slot 1 belongs to bootstrapHandle.
     */
    private static String stringSite1(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(2); if (cell == null) { try { cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(2, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite2(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(3); if (cell == null) { try { cell = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(3, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite3(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(4); if (cell == null) { try { cell = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(4, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite4(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(5); if (cell == null) { try { cell = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(5, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite5(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(6); if (cell == null) { try { cell = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(6, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite6(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(7); if (cell == null) { try { cell = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(7, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite7(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(8); if (cell == null) { try { cell = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(8, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite8(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(9); if (cell == null) { try { cell = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(9, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite9(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(10); if (cell == null) { try { cell = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(10, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite10(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(11); if (cell == null) { try { cell = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(11, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite11(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(12); if (cell == null) { try { cell = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(12, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite12(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(13); if (cell == null) { try { cell = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(13, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite13(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(14); if (cell == null) { try { cell = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(14, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite14(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(15); if (cell == null) { try { cell = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(15, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite15(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(16); if (cell == null) { try { cell = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(16, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite16(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(17); if (cell == null) { try { cell = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(17, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite17(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(18); if (cell == null) { try { cell = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(18, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite18(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(19); if (cell == null) { try { cell = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(19, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite19(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(20); if (cell == null) { try { cell = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(20, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite20(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(21); if (cell == null) { try { cell = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(21, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite21(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(22); if (cell == null) { try { cell = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(22, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite22(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(23); if (cell == null) { try { cell = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(23, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite23(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(24); if (cell == null) { try { cell = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(24, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite24(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(25); if (cell == null) { try { cell = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(25, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite25(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(26); if (cell == null) { try { cell = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(26, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    private static String stringSite26(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(27); if (cell == null) { try { cell = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(27, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }
    /**
     * Uses slot 28, the last of the 29 cells; one more helper would need the AtomicReferenceArray
     * enlarged, or cells.get would throw IndexOutOfBoundsException.
     */
    private static String stringSite27(int a0, long a1) { CallSiteLinker cell = CallSiteLinker.cells.get(28); if (cell == null) { try { cell = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { cell = CallSiteLinker.keep(28, null, e); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1); } catch (Throwable t) { throw CallSiteLinker.pass(t); } }

    /**
     * Each cell holds either a value or a LinkageError, and get throws the error when one is
     * present. keep uses compareAndSet, so when threads race the first stored cell wins and every
     * caller receives that same cell. site turns a non-CallSite result into ClassCastException and
     * a target type unequal to arguments[2] into WrongMethodTypeException. Errors pass through
     * unchanged, while these and other throwables are wrapped in BootstrapMethodError. failure
     * reuses a LinkageError cause, otherwise maps IllegalAccess, NoSuchMethod and NoSuchField
     * exceptions to their Error forms, and maps anything else to IncompatibleClassChangeError.
     */
    private static final class CallSiteLinker { static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(29); final Object value; final LinkageError error; CallSiteLinker(Object value, LinkageError error) { this.value = value; this.error = error; } static CallSiteLinker keep(int slot, Object value, LinkageError error) { cells.compareAndSet(slot, null, new CallSiteLinker(value, error)); return cells.get(slot); } Object get() { if (this.error != null) { throw this.error; } return this.value; } static Object site(MethodHandle bootstrap, Object... arguments) { try { Object result = bootstrap.invokeWithArguments(arguments); if (!(result instanceof CallSite)) { Throwable t = new ClassCastException(); throw t; } if (!((CallSite) result).getTarget().type().equals(arguments[2])) { Throwable t = new WrongMethodTypeException(); throw t; } return result; } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } } static Object constant(MethodHandle bootstrap, Object... arguments) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) { Throwable t = new BootstrapMethodError(); throw t; } return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)); } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } } static LinkageError failure(ReflectiveOperationException cause) { if (cause.getCause() instanceof LinkageError) { return (LinkageError) cause.getCause(); } LinkageError error = new IncompatibleClassChangeError(cause.getMessage()); if (cause instanceof IllegalAccessException) { error = new IllegalAccessError(cause.getMessage()); } if (cause instanceof NoSuchMethodException) { error = new NoSuchMethodError(cause.getMessage()); } if (cause instanceof NoSuchFieldException) { error = new NoSuchFieldError(cause.getMessage()); } error.initCause(cause.getCause() == null ? cause : cause.getCause()); return error; } static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; } }
}
