/*
 * Defines a command handler that sends a fixed series of text lines to whoever runs it. Every line
 * of text comes from a lazily linked call site that decrypts one stored string. The static block
 * fills dozens of int and long fields, sizes two string arrays, and loads the encrypted strings
 * through initStrings. Each decryptStringN method keeps its linked call site, or the linkage
 * error, in a slot of Linkage.cells and invokes it with an (int, long) pair. That pair reaches
 * method a, which derives a DES key from the long, decrypts the Base64 text for the int id, and
 * caches the result. run sends the lines through a Messenger2 for AuthPlayer senders and through
 * Messages.sendFormatted for any other sender.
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

/**
 * All state is static and shared by every instance. The static block must finish before the
 * constructor or run can use any of it, and the JVM's class initialization guarantees that order.
 */
public class SiteLinker extends AbstractCommandHandler {

    /**
     * In the pattern x >>> n | x << ~n + 1, ~n + 1 equals -n in two's complement, so the
     * expression rotates x right by n mod 32. The & ~0 keeps every bit. Rotating zero gives zero,
     * so site0Base is 0, and the index that the constructor passes for its first string is 0 &
     * site0Mask = 0.
     */
    private static int site0Base = (0 >>> 80 | 0 << ~80 + 1) & ~0;
    /**
     * Per-string inputs: Int fields are ids, Mask fields are ANDed with them, and Args fields size
     * the empty argument arrays in run. stringCount and encryptedCount size the two caches. The
     * static block assigns all of them.
     */
    private static int site0Mask, site1Int, flagA, flagB, sizeK, site2Int, site3Mask, site3Int, site4Int, site5Int, site6Int, site7Int, site8Mask, site8Int, site9Int, site10Int, site11Int, site12Mask, site12Int, site13Int, site14Int, site15Int, site16Int, site17Mask, site17Int, site18Int, site18Args, site19Int, site19Args, site20Mask, site20Int, site20Args, site21Mask, site21Int, site21Args, site22Int, site22Args, site23Mask, site23Int, site23Args, site24Int, site24Args, site25Mask, site25Int, site25Args, site26Mask, site26Int, site26Args, site27Mask, site27Int, site27Args, site28Int, site28Args, stringCount, encryptedCount;
    /**
     * Per-string key material. Where a site has both a Long and a Long2 field, run passes their
     * XOR as the key. Otherwise it passes the single Long as is.
     */
    private static long site0Long, site1Long, site1Long2, site2Long, site2Long2, site3Long, site4Long, site5Long, site5Long2, site6Long, site6Long2, site7Long, site7Long2, site8Long, site9Long, site10Long, site11Long, site11Long2, site12Long, site13Long, site13Long2, site14Long, site14Long2, site15Long, site15Long2, site16Long, site17Long, site18Long, site18Long2, site19Long, site20Long, site21Long, site22Long, site22Long2, site23Long, site24Long, site24Long2, site25Long, site26Long, site27Long, site28Long;
    /**
     * decryptedCache holds plain text by id and is filled on demand by a. encryptedStrings holds
     * the Base64 cipher text by id and is filled once by initStrings. encryptionKey is set in
     * initStrings.
     */
    private static String[] decryptedCache; private static String[] encryptedStrings; private static long encryptionKey;
    /**
     * Resolves a static method of this class, using a descriptor built from StringDecoder7 output,
     * and adapts it with asType to the requested type. The target of the returned MutableCallSite
     * therefore matches the type that Linkage.site checks. Any failure becomes a RuntimeException
     * whose message includes the requested name and type.
     */
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(SiteLinker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 120, 65), SiteLinker.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 120, 69) + name + StringDecoder7.C("", (byte) 120, 67) + type.toString(), e);
        }
    }

    // The string decryptor; the bootstrap method resolves it by its name "a".
    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two constants to form the DES key material. It is computed before
        // the cache check but used only on a miss.
        long key = seed ^ 0x5eL ^ 0x9a0a7a07ad479902L;
        // A non-null entry is returned unchanged, so repeated calls for the same id skip all
        // Cipher work.
        if (decryptedCache[id] != null) {
            return decryptedCache[id];
        }
        Cipher cipher;
        SecretKeyFactory keyFactory;
        // A failure to obtain either the cipher or the key factory becomes an unchecked
        // RuntimeException with a StringDecoder7 message.
        try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 47, 66));
        }

        // The 64-bit key is split into eight bytes, most significant first. keyBytes[0] takes the
        // top byte directly.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte)(key >>> 56);

        // Shifting left by 8*i drops the i higher bytes, and >>> 56 brings the next byte to the
        // bottom. For key 0x0102030405060708 and i = 1, the left shift gives 0x0203040506070800,
        // and >>> 56 leaves 0x02. The loop ends with bytes 01 through 08.
        for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(key << (i * 8) >>> 56);
        }

        // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the eight key bytes, and the IV is eight
        // bytes long, one DES block.
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // The text is Base64-decoded, decrypted and read as UTF-8, then stored so the next call
        // for this id returns at the cache check. id must lie below both stringCount and
        // encryptedCount, or the array access throws.
        decryptedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        return decryptedCache[id];
    }

    /**
     * Runs once from the static block, after both arrays exist. It sets encryptionKey, derives a
     * key the same way a does (without the seed's extra 0x5e XOR), and stores StringDecoder7
     * output in encryptedStrings. Any throwable, checked or not, is rethrown unchanged through
     * sneakyThrow.
     */
    private static void initStrings() {
        try {
            encryptionKey = -7399327677974011345L;
            // XOR with the same constant that a uses in its own derivation.
            long key = encryptionKey ^ 0x9a0a7a07ad479902L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            // Same big-endian byte split as in a: byte i comes from bits 63-8i down to 56-8i.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << (i * 8) >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for(int i = 1, j = 0; j < i; j++) {
                switch (j) {
                    case 0:
                        // This case writes slots 0 to 28, so encryptedStrings needs at least 29
                        // entries. The static block provides exactly 29.
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 126, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 126, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 126, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 126, 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Because this runs inside the static initializer, a non-Error exception that escapes
            // here surfaces to the class's first user as an ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The super call gets two strings from cells 0 and 2, then two booleans from flagA and flagB,
     * where nonzero means true. Last comes a new array of sizeK entries. The static block sets
     * flagA, flagB and sizeK to zero, so both booleans are false and the array is empty.
     */
    public SiteLinker(PluginHost plugin) {
        super(plugin, decryptString0(site0Base & site0Mask, site0Long), decryptString1(site1Int, site1Long ^ site1Long2), flagA == 0 ? false : true, flagB == 0 ? false : true, new String[sizeK]);
    }

    @Override
    public void run(CommandSender2 sender, String[] args) {
        // Players get titles and paired messages through a Messenger2. Every other sender gets
        // formatted lines through Messages.
        if (sender instanceof AuthPlayer) {
            // A fresh Messenger2 is built for this player on each call.
            Messenger2 runner = LoginCore.messengerBuilder().forPlayer((AuthPlayer)sender).build();
            // Each call passes an int id, sometimes ANDed with a Mask field, and a long key,
            // sometimes the XOR of two fields. The first call of each decryptStringN also links
            // its call site.
            runner.sendPlainTitle(decryptString2(site2Int, (site2Long ^ site2Long2)));
            runner.sendPlainTitle(decryptString3(site3Mask&site3Int, site3Long));
            runner.sendMessage(decryptString4(site4Int, site4Long), decryptString5(site5Int, site5Long ^ site5Long2));
            runner.sendMessage(decryptString6(site6Int, site6Long ^ site6Long2), decryptString7(site7Int, site7Long ^ site7Long2));
            runner.sendPlainTitle(decryptString8(site8Mask&site8Int, site8Long));
            runner.sendPlainTitle(decryptString9(site9Int, site9Long));
            runner.sendMessage(decryptString10(site10Int, site10Long), decryptString11(site11Int, site11Long ^ site11Long2));
            runner.sendMessage(decryptString12(site12Mask&site12Int, site12Long), decryptString13(site13Int, site13Long ^ site13Long2));
            runner.sendPlainTitle(decryptString14(site14Int, site14Long ^ site14Long2));
            // This pair is sent only while loginState is LOGGED_IN. Every other line in this
            // branch is sent unconditionally.
            if (this.loginState == ConnectionState2.LOGGED_IN) {
                runner.sendMessage(decryptString15(site15Int, site15Long ^ site15Long2), decryptString16(site16Int, site16Long));
            }
            runner.sendPlainTitle(decryptString17(site17Mask&site17Int, site17Long));
        } else {
            // Every siteNArgs field is set to zero, so each call passes an empty Object array and
            // the text goes out with no format arguments.
            Messages.sendFormatted(sender, decryptString18(site18Int, site18Long ^ site18Long2), new Object[site18Args]);
            Messages.sendFormatted(sender, decryptString19(site19Int, site19Long), new Object[site19Args]);
            Messages.sendFormatted(sender, decryptString20(site20Mask&site20Int, site20Long), new Object[site20Args]);
            Messages.sendFormatted(sender, decryptString21(site21Mask&site21Int, site21Long), new Object[site21Args]);
            Messages.sendFormatted(sender, decryptString22(site22Int, site22Long ^ site22Long2), new Object[site22Args]);
            Messages.sendFormatted(sender, decryptString23(site23Mask&site23Int, site23Long), new Object[site23Args]);
            Messages.sendFormatted(sender, decryptString24(site24Int, site24Long ^ site24Long2), new Object[site24Args]);
            Messages.sendFormatted(sender, decryptString25(site25Mask&site25Int, site25Long), new Object[site25Args]);
            Messages.sendFormatted(sender, decryptString26(site26Mask&site26Int, site26Long), new Object[site26Args]);
            // Same LOGGED_IN condition as in the player branch, guarding one line.
            if (this.loginState == ConnectionState2.LOGGED_IN) {
                Messages.sendFormatted(sender, decryptString27(site27Mask&site27Int, site27Long), new Object[site27Args]);
            }
            Messages.sendFormatted(sender, decryptString28(site28Int, site28Long), new Object[site28Args]);
        }
    }

    static {
        // Order matters here: all fields first, then the two arrays, then initStrings, which
        // writes into encryptedStrings. Integer.reverse(-1) is -1 (all bits set), so ANDing
        // site0Base with site0Mask leaves it unchanged.
        site0Mask = Integer.reverse(-1);
        // Long.reverse mirrors the 64 bits, so the stored key material differs from the literal.
        site0Long = Long.reverse(-8195102696094430567L);
        // Int shift counts use only their low five bits, so >>> 48 and << -48 both shift by 16.
        // The rotation turns 65536 (bit 16) into 1.
        site1Int = 65536 >>> 48 | 65536 << -48;
        site1Long = Long.reverse(-845228104225781095L);
        site1Long2 = Long.reverse(8791026472627208192L);
        // Reversing or rotating zero yields zero, so flagA, flagB and sizeK are all 0.
        flagA = Integer.reverse(0);
        flagB = (0 >>> 227 | 0 << ~227 + 1) & ~0;
        sizeK = 0 >>> 242 | 0 << -242;
        site2Int = 4194304 >>> 149 | 4194304 << -149;
        site2Long = Long.reverse(-845228104225781095L);
        site2Long2 = Long.reverse(8791026472627208192L);
        // ~218 + 1 is -218, and the trailing & ~0 keeps every bit, so this is the same
        // rotate-right pattern written differently.
        site3Mask = (201326592 >>> 218 | 201326592 << ~218 + 1) & ~0;
        // With site3Int at -1, the index computed in run as site3Mask & site3Int equals site3Mask.
        // The same holds for sites 8, 12, 17, 23, 25 and 26.
        site3Int = Integer.reverse(-1);
        site3Long = Long.reverse(-8195102696094430567L);
        site4Int = Integer.reverse(536870912);
        site4Long = Long.reverse(-8195102696094430567L);
        site5Int = Integer.reverse(-1610612736);
        site5Long = Long.reverse(-845228104225781095L);
        site5Long2 = Long.reverse(8791026472627208192L);
        site6Int = (384 >>> 70 | 384 << ~70 + 1) & ~0;
        site6Long = Long.reverse(-845228104225781095L);
        site6Long2 = Long.reverse(8791026472627208192L);
        site7Int = (28 >>> 66 | 28 << -66) & ~0;
        site7Long = Long.reverse(-845228104225781095L);
        site7Long2 = Long.reverse(8791026472627208192L);
        // A shift count of 128 has low five bits of 0, so the rotation leaves the value 8
        // unchanged.
        site8Mask = (8 >>> 128 | 8 << ~128 + 1) & ~0;
        site8Int = Integer.reverse(-1);
        site8Long = Long.reverse(-8195102696094430567L);
        site9Int = (1207959552 >>> 187 | 1207959552 << -187) & ~0;
        site9Long = Long.reverse(-8195102696094430567L);
        site10Int = Integer.reverse(1342177280);
        site10Long = Long.reverse(-8195102696094430567L);
        site11Int = (23068672 >>> 213 | 23068672 << ~213 + 1) & ~0;
        site11Long = Long.reverse(-845228104225781095L);
        site11Long2 = Long.reverse(8791026472627208192L);
        site12Mask = Integer.reverse(805306368);
        site12Int = Integer.reverse(-1);
        site12Long = Long.reverse(-8195102696094430567L);
        site13Int = Integer.reverse(-1342177280);
        site13Long = Long.reverse(-845228104225781095L);
        site13Long2 = Long.reverse(8791026472627208192L);
        site14Int = Integer.reverse(1879048192);
        site14Long = Long.reverse(-845228104225781095L);
        site14Long2 = Long.reverse(8791026472627208192L);
        site15Int = Integer.reverse(-268435456);
        site15Long = Long.reverse(-845228104225781095L);
        site15Long2 = Long.reverse(8791026472627208192L);
        site16Int = (1048576 >>> 208 | 1048576 << -208) & ~0;
        site16Long = Long.reverse(-8195102696094430567L);
        site17Mask = Integer.reverse(-2013265920);
        site17Int = (-1 >>> 51 | -1 << ~51 + 1) & ~0;
        site17Long = Long.reverse(-8195102696094430567L);
        site18Int = 37748736 >>> 245 | 37748736 << ~245 + 1;
        site18Long = Long.reverse(-845228104225781095L);
        site18Long2 = Long.reverse(8791026472627208192L);
        // Zero rotated by any amount stays zero, so this argument array is empty. The same holds
        // for every siteNArgs field.
        site18Args = 0 >>> 159 | 0 << -159;
        site19Int = -1073741820 >>> 254 | -1073741820 << ~254 + 1;
        site19Long = Long.reverse(-8195102696094430567L);
        site19Args = 0 >>> 54 | 0 << ~54 + 1;
        site20Mask = (640 >>> 37 | 640 << ~37 + 1) & ~0;
        site20Int = (-1 >>> 198 | -1 << -198) & ~0;
        site20Long = Long.reverse(-8195102696094430567L);
        site20Args = 0 >>> 59 | 0 << ~59 + 1;
        site21Mask = Integer.reverse(-1476395008);
        site21Int = -1 >>> 61 | -1 << -61;
        site21Long = Long.reverse(-8195102696094430567L);
        site21Args = (0 >>> 72 | 0 << ~72 + 1) & ~0;
        site22Int = Integer.reverse(1744830464);
        site22Long = Long.reverse(-845228104225781095L);
        site22Long2 = Long.reverse(8791026472627208192L);
        site22Args = Integer.reverse(0);
        site23Mask = 1543503872 >>> 26 | 1543503872 << -26;
        site23Int = Integer.reverse(-1);
        site23Long = Long.reverse(-8195102696094430567L);
        site23Args = Integer.reverse(0);
        site24Int = Integer.reverse(402653184);
        site24Long = Long.reverse(-845228104225781095L);
        site24Long2 = Long.reverse(8791026472627208192L);
        site24Args = Integer.reverse(0);
        site25Mask = 25 >>> 128 | 25 << -128;
        site25Int = Integer.reverse(-1);
        site25Long = Long.reverse(-8195102696094430567L);
        site25Args = Integer.reverse(0);
        site26Mask = Integer.reverse(1476395008);
        site26Int = Integer.reverse(-1);
        site26Long = Long.reverse(-8195102696094430567L);
        site26Args = Integer.reverse(0);
        site27Mask = Integer.reverse(-671088640);
        site27Int = -1 >>> 36 | -1 << -36;
        site27Long = Long.reverse(-8195102696094430567L);
        site27Args = 0 >>> 104 | 0 << ~104 + 1;
        site28Int = Integer.reverse(939524096);
        site28Long = Long.reverse(-8195102696094430567L);
        site28Args = 0 >>> 70 | 0 << -70;
        // 60817408 is 29 × 2^21. Rotating right by 21 (with << ~21 + 1 being << -21, which shifts
        // by 11) therefore yields 29.
        stringCount = 60817408 >>> 21 | 60817408 << ~21 + 1;
        // 57 & 31 = 25, and 973078528 is 29 × 2^25, so the rotation gives 29. That covers slots 0
        // to 28 written in initStrings.
        encryptedCount = (973078528 >>> 57 | 973078528 << ~57 + 1) & ~0;
        // Both arrays are allocated before initStrings runs, since it writes into
        // encryptedStrings.
        decryptedCache = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    /**
     * The unchecked cast lets a checked Throwable leave without wrapping, because the compiler
     * infers T as an unchecked type at the call site. The RuntimeException return type lets
     * callers write throw sneakyThrow(x) so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each decryptStringN lazily links its own call site through the bootstrap method and invokes it.
    private static String decryptString0(int index, long key) {
        // Cell 0 belongs to this method and cell 1 to bootstrapHandle. decryptStringN for N from 1
        // to 28 uses cell N + 1, so the slots run from 0 to 29.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives a lookup on this class, an empty name and the (int,
                // long)String type. Linkage.site rejects a result that is not a CallSite or that
                // has a different target type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands the exact (int, long)String type, including the String cast on
            // the result. Linkage.site has already verified that the target has this type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, checked or not, is rethrown unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by all decryptStringN methods. The handle is resolved once and kept in cell 1, with
     * the same first-writer-wins rule as the other cells.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SiteLinker.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError subtype, so they
                // can be stored and rethrown the same way as direct linkage errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Rethrows the stored error, if any, on every call.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, matching the parameters of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type for every decryptStringN, (int, long)String, the same shape as method a.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptString1(int index, long key) {
        // Cell 2. It supplies the second string passed to the super constructor.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString2(int index, long key) {
        // Cell 3. It supplies the first title sent to a player.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString3(int index, long key) {
        // Cell 4. It supplies the second player title, whose index is site3Mask & site3Int.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString4(int index, long key) {
        // Cell 5. It supplies the first half of the first player message pair.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString5(int index, long key) {
        // Cell 6. It supplies the second half of that pair, keyed by site5Long ^ site5Long2.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString6(int index, long key) {
        // Cell 7. It supplies the first half of the second player message pair.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString7(int index, long key) {
        // Cell 8. It supplies the second half of the second player message pair.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString8(int index, long key) {
        // Cell 9. It supplies the third player title.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString9(int index, long key) {
        // Cell 10. It supplies the fourth player title.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString10(int index, long key) {
        // Cell 11. It supplies the first half of the third player message pair.
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString11(int index, long key) {
        // Cell 12. It supplies the second half of the third pair.
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString12(int index, long key) {
        // Cell 13. It supplies the first half of the fourth player message pair.
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString13(int index, long key) {
        // Cell 14. It supplies the second half of the fourth pair.
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString14(int index, long key) {
        // Cell 15. It supplies the player title sent just before the LOGGED_IN check.
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString15(int index, long key) {
        // Cell 16. It is used only when loginState is LOGGED_IN, as the first half of that message
        // pair.
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString16(int index, long key) {
        // Cell 17. It is the second half of the LOGGED_IN-only player pair.
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString17(int index, long key) {
        // Cell 18. It supplies the last player title, sent whatever the login state.
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString18(int index, long key) {
        // Cell 19. It supplies the first line sent to a sender that is not an AuthPlayer.
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString19(int index, long key) {
        // Cell 20. It supplies the second line for a sender that is not an AuthPlayer.
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString20(int index, long key) {
        // Cell 21. It supplies the third line of that branch.
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString21(int index, long key) {
        // Cell 22. It supplies the fourth line of that branch.
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString22(int index, long key) {
        // Cell 23. It supplies the fifth line of that branch.
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString23(int index, long key) {
        // Cell 24. It supplies the sixth line of that branch.
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString24(int index, long key) {
        // Cell 25. It supplies the seventh line of that branch.
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString25(int index, long key) {
        // Cell 26. It supplies the eighth line of that branch.
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString26(int index, long key) {
        // Cell 27. It supplies the ninth line of that branch.
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString27(int index, long key) {
        // Cell 28. It supplies the line sent only while loginState is LOGGED_IN in that branch.
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString28(int index, long key) {
        // Cell 29, the last slot in Linkage.cells. It supplies the final line for a sender that is
        // not an AuthPlayer.
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site (or its linkage failure) once per slot.
    private static final class Linkage {
        /**
         * Thirty slots, 0 to 29: one for bootstrapHandle and one for each of the 29 decryptStringN
         * methods. A null slot means not linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(30);
        /**
         * Holds a CallSite or MethodHandle when linking succeeded. The callers shown pass a
         * non-null error only together with a null value.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new entry only if the slot is still null. When threads race,
         * the first entry wins, and every caller gets back the stored one rather than its own.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A failed link rethrows its stored error on each call instead of returning null.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the given arguments, then checks that the result is a CallSite
         * whose target type equals arguments[2]. Callers pass the MethodType third.
         */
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

        /**
         * Checks that the bootstrap takes at least two parameters and that the first is a Lookup.
         * It then invokes the bootstrap and returns its result.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle of the class in arguments[2]
                // converts it to that type. A mismatch throws there and is wrapped in
                // BootstrapMethodError below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the corresponding LinkageError. A cause that is already a
         * LinkageError is returned directly. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError.
         */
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
            // The new error's cause is the original cause when there is one, and otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-rethrow trick as sneakyThrow. It lets decryptStringN rethrow anything the
         * call-site target throws while declaring no checked exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
