/*
 * Runs a command that, for a player sender, shows a title whose subtitle depends on whether that
 * player's account is registered. It reloads the settings file when exactly one argument matches a
 * stored option word, ignoring case. It then reports completion to an online player by title,
 * message and optional sound, or to any other sender by a formatted message. The static
 * initializer must run in a fixed order: initConstants fills constantTable, every other static
 * field is derived from it, the two string arrays are sized, and loadEncryptedStrings fills the
 * Base64 pool. The command's name, description, aliases, title, subtitles and option word come
 * from linkSite0 to linkSite7, each of which links a MutableCallSite through the bootstrap
 * _6747857 on first use and caches it in CallSiteLinkage.cells.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.Sounds;
import com.prisarel.login.lib.ncore.plugin.bukkit.reflection.packets.TitleAPI;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class LoginTitleModule extends BukkitCommandBase {
    static int secondAliasIndex;
    /**
     * Filled by initConstants and read afterwards for indices, sizes and shift counts, both by the
     * static initializer and by the two key-derivation loops. It must be built before any other
     * static field is computed.
     */
    static int[] constantTable;
    /**
     * Like the other KeyA/KeyB pairs, this half is only ever used XORed with its partner, so
     * changing one half alone changes the combined key.
     */
    static long registeredSubtitleKeyA;
    /**
     * Plaintext cache indexed by string id and sized by cacheSize. A null slot means that id has
     * not been decrypted yet.
     */
    static String[] decryptedStrings;
    static int expectedArgCount;
    static long registeredSubtitleKeyB;
    static long optionKey;
    static int secondFlag;
    static long nameKeyB;
    static long poolKeySeed;
    static long descriptionKeyB;
    static int nameId;
    static long descriptionKeyA;
    /**
     * titleFadeIn, titleStay and titleFadeOut are passed in this order as the timing arguments of
     * TitleAPI.sendTitle.
     */
    static int titleFadeIn;
    /**
     * Built from raw bits with Float.intBitsToFloat and passed as the volume of the level-up
     * sound. The pitch is fixed at 1.0.
     */
    static float soundVolume;
    static int firstFlag;
    static int firstAliasId;
    static int encryptedCount;
    static int aliasCount;
    static long nameKeyA;
    static int firstArgIndex;
    static long titleKeyA;
    static int titleStay;
    /**
     * Base64 ciphertexts sized by encryptedCount and written by loadEncryptedStrings. _647244958
     * reads the slot with the same id it caches under, so an id must be below both array lengths
     * or an ArrayIndexOutOfBoundsException follows.
     */
    static String[] encryptedStrings;
    static int titleFadeOut;
    static long titleKeyB;
    static int optionIdBits;
    static int descriptionId;
    static int firstAliasIndex;
    /**
     * Length of decryptedStrings, derived by the same rotate-and-mask pattern as the other counts
     * below.
     */
    static int cacheSize;
    static long unregisteredSubtitleKeyA;
    static int messageArgCount;
    static int secondAliasIdBits;
    static int registeredSubtitleId;
    static long secondAliasKey;
    static long firstAliasKey;
    static int secondAliasIdMask;
    static int optionIdMask;
    static int unregisteredSubtitleId;
    static int consoleArgCount;
    static long unregisteredSubtitleKeyB;
    static int titleId;

    static {
        // Must come first: every following line reads constantTable. If it ran later, the array
        // would still be null, the NullPointerException would surface as
        // ExceptionInInitializerError, and the class could not be used.
        initConstants();
        // Integer.reverse mirrors the bit order, so bit 0 becomes bit 31. For example,
        // Integer.reverse(Integer.MIN_VALUE) moves the lone top bit down to bit 0 and yields 1,
        // which is the value descriptionId and expectedArgCount get.
        nameId = Integer.reverse(constantTable[0]);
        // Long.reverse mirrors all 64 bits the same way. Every key field is stored in mirrored
        // form, and the same two literals recur in every KeyA/KeyB pair, so all those pairs
        // combine to one key.
        nameKeyA = Long.reverse(-7909979625937947639L);
        nameKeyB = Long.reverse(-8070450532247928832L);
        descriptionId = Integer.reverse(Integer.MIN_VALUE);
        descriptionKeyA = Long.reverse(-7909979625937947639L);
        descriptionKeyB = Long.reverse(-8070450532247928832L);
        aliasCount = Integer.reverse(constantTable[1]);
        firstAliasIndex = Integer.reverse(constantTable[0]);
        firstAliasId = Integer.reverse(constantTable[1]);
        firstAliasKey = Long.reverse(160470906309981193L);
        // The pattern x >>> n | x << m rotates x right by n when m is -n modulo 32, because Java
        // uses only the low five bits of an int shift count. Here the left count is built from
        // constantTable[3], [4] and [5] rather than a plain negation, and the result is then ANDed
        // with constantTable[4].
        secondAliasIndex = (constantTable[2]
                >>> constantTable[3]
                | constantTable[2]
                << (constantTable[3]
                ^ constantTable[4])
                + constantTable[5])
                & constantTable[4];
        secondAliasIdBits = Integer.reverse(constantTable[6]);
        // The same rotation with a plain negated left count and no mask: Java reads -n as 32 - n
        // for n from 1 to 31, so this equals Integer.rotateRight(constantTable[4],
        // constantTable[7]).
        secondAliasIdMask = constantTable[4]
                >>> constantTable[7]
                | constantTable[4]
                << -constantTable[7];
        // Same literal as firstAliasKey and optionKey, so those three lookups share one key.
        secondAliasKey = Long.reverse(160470906309981193L);
        firstFlag = Integer.reverse(constantTable[0]);
        // The rotation result is masked before being stored. The constructor uses only whether
        // secondFlag and firstFlag are non-zero.
        secondFlag = (constantTable[0]
                >>> constantTable[8]
                | constantTable[0]
                << -constantTable[8])
                & constantTable[4];
        titleFadeIn = constantTable[0]
                >>> constantTable[9]
                | constantTable[0]
                << -constantTable[9];
        titleStay = Integer.reverse(constantTable[10]);
        titleFadeOut = Integer.reverse(constantTable[11]);
        titleId = (constantTable[12]
                >>> constantTable[13]
                | constantTable[12]
                << -constantTable[13])
                & constantTable[4];
        titleKeyA = Long.reverse(-7909979625937947639L);
        titleKeyB = Long.reverse(-8070450532247928832L);
        registeredSubtitleId = Integer.reverse(constantTable[14]);
        registeredSubtitleKeyA = Long.reverse(-7909979625937947639L);
        registeredSubtitleKeyB = Long.reverse(-8070450532247928832L);
        unregisteredSubtitleId = constantTable[15]
                >>> constantTable[16]
                | constantTable[15]
                << -constantTable[16];
        unregisteredSubtitleKeyA = Long.reverse(-7909979625937947639L);
        unregisteredSubtitleKeyB = Long.reverse(-8070450532247928832L);
        expectedArgCount = Integer.reverse(Integer.MIN_VALUE);
        firstArgIndex = Integer.reverse(constantTable[0]);
        optionIdBits = Integer.reverse(constantTable[17]);
        optionIdMask = (constantTable[4]
                >>> constantTable[18]
                | constantTable[4]
                << -constantTable[18])
                & constantTable[4];
        optionKey = Long.reverse(160470906309981193L);
        messageArgCount = constantTable[0]
                >>> constantTable[19]
                | constantTable[0]
                << (constantTable[19]
                ^ constantTable[4])
                + constantTable[5];
        // The table entry is mirrored with Integer.reverse and the resulting int is reinterpreted
        // as IEEE 754 float bits rather than converted numerically.
        soundVolume = Float.intBitsToFloat(Integer.reverse(constantTable[20]));
        consoleArgCount = (constantTable[0]
                >>> constantTable[21]
                | constantTable[0]
                << -constantTable[21])
                & constantTable[4];
        cacheSize = (constantTable[22]
                >>> constantTable[23]
                | constantTable[22]
                << -constantTable[23])
                & constantTable[4];
        // Integer.MIN_VALUE has a single set bit, so rotating it yields another single-bit value
        // before the mask is applied.
        encryptedCount = (Integer.MIN_VALUE >>> constantTable[24]
                | Integer.MIN_VALUE << -constantTable[24])
                & constantTable[4];
        // Both arrays must exist before loadEncryptedStrings runs, since it writes into
        // encryptedStrings by index.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Runs last, after the sizes above are known. Any failure inside it escapes the
        // initializer and is wrapped by the JVM in ExceptionInInitializerError.
        loadEncryptedStrings();
    }

    // Decrypts a pooled string with DES and caches the result.
    private static String _647244958(int stringId, long decryptKeyId) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // loadEncryptedStrings XORs poolKeySeed with the same 64-bit constant, so both routines
        // turn their long into DES key bytes in the same way. Here the extra XOR with 9 is applied
        // to the caller's key first.
        long value = decryptKeyId ^ 9L ^ 0x9b73d00a4fb82183L;
        // Only the first request for an id pays for decryption; later requests skip straight to
        // the return of the cached value.
        if (decryptedStrings[stringId] == null) {
            Cipher c;
            SecretKeyFactory sk;
            try {
                // A fresh Cipher and SecretKeyFactory are created on each cache miss. Their
                // algorithm names are produced at runtime by StringDecoder7.
                c = Cipher.getInstance(StringDecoder7.D("\u04fe\u0500\u050f\u04ec\u0501\u0501\u0503\u04f0\u0512\u050e\u0507\u0518\u04fb\u0517\u0529\u052d\u052e\u0534\u053a\u0534", (byte) 87, 68));
                sk = SecretKeyFactory.getInstance(StringDecoder7.B("\u0171\u0173\u0182", (byte) 87, 66));
            } catch (Exception e) {
                // Lookup failures become an unchecked RuntimeException that carries only a
                // message, so the declared checked exceptions cover just key building and
                // decryption.
                throw new RuntimeException(StringDecoder7.B("\u0190\u019d\u019c\u015f\u019f\u019b\u0196\u019f\u01aa\u0199\u0166\u01a4\u01a8\u01a1\u01a4\u01aa\u016c\u04f0\u0502\u04f1\u0503\u050a\u04e3\u050a\u04e5\u04f7\u050d\u050c", (byte) 87, 66));
            }
            "".length();
            if (((0x77 ^ 0x1f ^ (0xa4 ^ 0x95)) & (0x84 ^ 0xb5 ^ (0x6e ^ 6)
                    ^ -StringDecoder7.B("\u014d", (byte) 87, 66).length()))
                    >= StringDecoder7.E("\u0533\u0534", (byte) 87, 69).length()) {
                return null;
            }

            // The same length is used for the key bytes and for the all-zero IV below.
            byte[] bs = new byte[constantTable[25]];
            // The first key byte is the top slice of value, produced by an unsigned right shift of
            // constantTable[26] bits.
            bs[constantTable[0]] = (byte) (value >>> constantTable[26]);
            int i = constantTable[5];
            while (i < constantTable[25]) {
                // Shifting left by i times the array length first discards the slices already
                // taken. The same right shift then brings the next lower slice into the low byte,
                // and the byte cast keeps only that byte.
                bs[i] = (byte) (value << i * constantTable[25] >>> constantTable[26]);
                i++;
                "".length();
                if (null != null) {
                    return null;
                }
            }

            // DESKeySpec reads the first eight bytes of bs and throws InvalidKeyException if fewer
            // exist. The mode comes from constantTable[27], and the IV is all zeros.
            c.init(constantTable[27], sk.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[constantTable[25]]));
            // The pooled text is Base64-decoded, decrypted and read as UTF-8. Malformed Base64
            // throws IllegalArgumentException, and a wrong key usually surfaces as
            // BadPaddingException, which propagates to the caller.
            decryptedStrings[stringId] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[stringId];
    }

    // Builds the constant table used by the static initializer.
    static void initConstants() {
        // 33 slots, indices 0 to 32. loadEncryptedStrings indexes up to slot 32, so shrinking the
        // array breaks loading.
        constantTable = new int[33];
        constantTable[0] = (0x69 ^ 0x71) & ~(0x19 ^ 1);
        constantTable[1] = ~0x31d7 & 0x400031d7;
        constantTable[2] = 130 + 49 - 131 + 96 ^ 80 + 52 - 36 + 32;
        constantTable[3] = 0x1a ^ 0x49 ^ (0xc8 ^ 0xbf);
        // Some entries are lengths of StringDecoder7 results, so StringDecoder7 must load and work
        // before this class can initialize.
        constantTable[4] = -StringDecoder7.E("\u04e6", (byte) 10, 69).length();
        constantTable[5] = StringDecoder7.C("\u03f3", (byte) 10, 67).length();
        constantTable[6] = -(-(~0x6210 & 0x72ff) & (~0x4a10 & 0x40005afe));
        constantTable[7] = 48 + 147 - 27 + 52;
        constantTable[8] = 0xf ^ 0x42;
        constantTable[9] = 182 + 185 - 268 + 119 ^ 13 + 101 - 1 + 25;
        constantTable[10] = ~0x24c1 & 0x1e0024c1;
        constantTable[11] = -(~0x3811 & 0x3cff) & (~0x7312 & 0x3c0077ff);
        constantTable[12] = 162 + 196 - 329 + 187 ^ 2 + 96 - 18 + 72;
        constantTable[13] = (0x84 ^ 0xa8) + (0xf9 ^ 0xba) - -(0x96 ^ 0x98) + (0xbb ^ 0xbc);
        constantTable[14] = -(-(~0x1101 & 0x7fcd) & (~0 & 0x60006ecb));
        constantTable[15] = -(~0x4440 & 0x7fdb) & (~0x4001 & 0x67b9b);
        constantTable[16] = (0xdf ^ 0xab) + (0xae ^ 0x9d) - -(0xb3 ^ 0xb7) + (0x30 ^ 0x15);
        constantTable[17] = -(-(~0x2151 & 0x79df) & (~0x2452 & 0x20007cdf));
        constantTable[18] = 0xe6 ^ 0xa0;
        constantTable[19] = 0x9a ^ 0x96 ^ (0 ^ 0x25) & ~(0xac ^ 0x89);
        constantTable[20] = ~0x1000 & 0x1e82;
        constantTable[21] = (0xf ^ 0x54) + (0x95 ^ 0xa4) - (0x24 ^ 0x22) + (0x3d ^ 0x6d);
        constantTable[22] = (0xd4 ^ 0xa1) + (0x60 ^ 0xc) - (43 + 78 - -32 + 9) + (0xdb ^ 0x9a);
        constantTable[23] = 37 + 52 - 49 + 124;
        constantTable[24] = 0xa9 ^ 0xb5;
        constantTable[25] = 0x5f ^ 0x3f ^ (0x32 ^ 0x5a);
        constantTable[26] = 0x10 ^ 0x28;
        // Used as the Cipher.init mode code in both decryption routines and also as an index into
        // encryptedStrings.
        constantTable[27] = StringDecoder7.C("\u03f3\u03f4", (byte) 10, 67).length();
        constantTable[28] = StringDecoder7.A("\u00b3\u00b4\u00b5", (byte) 10, 65).length();
        constantTable[29] = 0xae ^ 0x9c ^ (0x40 ^ 0x76);
        constantTable[30] = 100 + 99 - 86 + 83 ^ 48 + 123 - 122 + 144;
        constantTable[31] = 0x57 ^ 0x74 ^ (0x5c ^ 0x79);
        constantTable[32] = 0x6d ^ 0x6a;
    }

    // Bootstrap for the string call sites; links a static method of this class.
    static Object _6747857(
    MethodHandles.Lookup lookup,
    String name,
    MethodType type) {
        try {
            // The target is a static method of this class whose name and descriptor StringDecoder7
            // produces at runtime. The descriptor is resolved against this class's loader.
            MethodHandle mh = lookup.findStatic(
                LoginTitleModule.class,
                    StringDecoder7.D("\u04a8\u04a7\u04ab\u04a7\u04aa\u04ab\u04b1\u04ae\u04b2", (byte) 63, 68),
                MethodType.fromMethodDescriptorString(
                    StringDecoder7.A("\u0125\u0147\u0149\u0129\u014d\u016c\u0164\u017a\u0166\u0135\u0173\u0169\u0177\u0171\u013a\u015f\u0181\u0180\u0178\u017e\u0178\u014d", (byte) 63, 65),
                    LoginTitleModule.class.getClassLoader()
                )
            );
            // asType adapts the handle to the type requested by the caller and throws
            // WrongMethodTypeException if they are incompatible, which the catch below reports.
            // CallSiteLinkage.site then relies on the target type being exactly that requested
            // type.
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            // The name argument is used only here, so the numeric string each linkSite passes
            // serves to identify the failing site in this message.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.B("\u0160\u016d\u016c\u012f\u016f\u016b\u0166\u016f\u017a\u0169\u0136\u0174\u0178\u0171\u0174\u017a\u013c\u04c0\u04d2\u04c1\u04d3\u04da\u04b3\u04da\u04b5\u04c7\u04dd\u04dc\u0153", (byte) 63, 66))
                    .append(name)
                    .append(StringDecoder7.C("\u04ac", (byte) 63, 67))
                    .append(type.toString())), e);
        }
    }

    /**
     * Building the first instance triggers linking of slots 0 and 2 via linkSite0 and linkSite1.
     * The decoded name, description and alias list, plus the two flags reduced to booleans, are
     * handed to BukkitCommandBase.
     */
    public LoginTitleModule(nLogin plugin) {
        super(
                plugin, linkSite0(nameId, nameKeyA ^ nameKeyB), linkSite1(descriptionId, descriptionKeyA ^ descriptionKeyB),
                Arrays.asList(buildAliases()), firstFlag != 0, secondFlag != 0
        );
    }

    /**
     * Slots not named by firstAliasIndex or secondAliasIndex stay null. If both indices were
     * equal, the second alias would overwrite the first.
     */
    private static String[] buildAliases() {
        String[] aliases = new String[aliasCount];
        aliases[firstAliasIndex] = linkSite2(firstAliasId, firstAliasKey);
        // The id is masked before lookup, like the option id in execute, while firstAliasId is
        // used unmasked.
        aliases[secondAliasIndex] = linkSite3(secondAliasIdBits & secondAliasIdMask, secondAliasKey);
        return aliases;
    }

    // Fills the pool of encrypted strings.
    static void loadEncryptedStrings() {
        try {
            // The seed is a fixed literal stored in a field, and the XOR below yields the long
            // that feeds key derivation.
            poolKeySeed = -8058022863739265975L;
            long value = poolKeySeed ^ 0x9b73d00a4fb82183L;
            // As in _647244958, algorithm names come from StringDecoder7. Any exception here is
            // caught at the bottom and rethrown unchanged.
            Cipher c = Cipher.getInstance(StringDecoder7.F("\u0579\u057b\u058a\u0567\u057c\u057c\u057e\u056b\u058d\u0589\u0582\u0593\u0576\u0592\u05a4\u05a8\u05a9\u05af\u05b5\u05af",
                    (byte) 121, 70));
            SecretKeyFactory sk = SecretKeyFactory.getInstance(StringDecoder7.D("\u0564\u0566\u0575",
                    (byte) 121, 68));
            // Same key-byte derivation as in _647244958: first the top slice, then each later
            // slice after a left shift of i times the array length.
            byte[] bs = new byte[constantTable[25]];
            bs[constantTable[0]] = (byte) (value >>> constantTable[26]);
            int i = constantTable[5];
            while (i < constantTable[25]) {
                bs[i] = (byte) (value << i * constantTable[25] >>> constantTable[26]);
                i++;
                "".length();
                if (((45 + 46 - 20 + 82 ^ 134 + 43 - 170 + 129) & (0xf ^ 0x54 ^ (0x30 ^ 0x7a)
                        ^ -StringDecoder7.C("\u0540", (byte) 121, 67)
                        .length())) >= StringDecoder7.E("\u0555\u0556", (byte) 121, 69).length()) {
                    return;
                }
            }
            // Initializes this local cipher with the derived key and an all-zero IV of the
            // key-array length.
            c.init(constantTable[27], sk.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[constantTable[25]]));
            // count and index both come from the table, so which switch cases run is fixed by
            // constantTable[5] and constantTable[0].
            int count = constantTable[5];
            int index = constantTable[0];
            while (index < count) {
                // Cases 0 and 1 write the same eight slots, and cases 2 and 4 write slot
                // constantTable[0] only, so a later case that runs replaces values stored by an
                // earlier one. Index 3 and any other value fall to default and write nothing.
                switch (index) {
                    case 0:
                        {
                            encryptedStrings[constantTable[0]] = StringDecoder7.D("\u056a\u0553\u0568\u056d\u055a\u058a\u0573\u0579\u0590\u0561\u058d\u0568",
                                    (byte) 121, 68);
                            encryptedStrings[constantTable[5]] = StringDecoder7.D("\u0572\u055a\u058b\u056c\u0578\u057b\u05a0\u059e\u0599\u0576\u05a4\u0560\u057e\u0587\u0573\u0590\u0573\u0579\u058c\u0588\u0586\u059c\u0573\u0574",
                                    (byte) 121, 68);
                            encryptedStrings[constantTable[27]] = StringDecoder7.A("\u01e2\u01a7\u01be\u01a4\u01dd\u01c2\u01b0\u01aa\u01cd\u01ca\u01c0\u01b9",
                                    (byte) 121, 65);
                            encryptedStrings[constantTable[28]] = StringDecoder7.E("\u05a2\u057e\u057a\u05ab\u057c\u058e\u05a5\u05ab\u0589\u058f\u0584\u057d",
                                    (byte) 121, 69);
                            encryptedStrings[constantTable[29]] = StringDecoder7.B("\u01c9\u01e0\u01c9\u01ce\u01c2\u01ac\u01cd\u01ad\u01ac\u01e8\u01d0\u01b9",
                                    (byte) 121, 66);
                            encryptedStrings[constantTable[30]] = StringDecoder7.A("\u01a0\u01e2\u01c8\u01ee\u01ec\u01d9\u01cc\u01aa\u01df\u01c5\u01bc\u01f3\u01e0\u01b5\u01d5\u01e5\u01ee\u01eb\u01b2\u01cb\u01e9\u01b8\u01da\u01b3\u01ff\u01f2\u01d1\u01f3\u01d7\u0204\u01d0\u01e0\u01c1\u01fd\u01e3\u01cb\u0201\u01e5\u01ed\u01ed\u0213\u01d2\u0212\u01d9",
                                    (byte) 121, 65);
                            encryptedStrings[constantTable[31]] = StringDecoder7.E("\u05ad\u057d\u058d\u057d\u05a7\u056b\u05b5\u0575\u0581\u05a4\u05a0\u058a\u0596\u057a\u05af\u05bd\u05a7\u0577\u059c\u0598\u057f\u059f\u0592\u05b7\u059b\u0585\u0585\u05c8\u0599\u058a\u05c3\u05c6",
                                    (byte) 121, 69);
                            encryptedStrings[constantTable[32]] = StringDecoder7.B("\u01b8\u01e2\u01ab\u01ca\u01a5\u01d8\u01c9\u01f2\u01c6\u01f4\u01d0\u01b9",
                                    (byte) 121, 66);
                            "".length();
                            if (StringDecoder7.C("\u0540\u0541", (byte) 121,
                                    67).length() >= StringDecoder7.E("\u0555\u0556\u0557",
                                    (byte) 121, 69).length()) {
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            encryptedStrings[constantTable[0]] = StringDecoder7.F("\u0569\u0566\u059d\u058c\u056b\u056d\u05b5\u05b1\u058b\u05b4\u0577\u0587\u05a5\u05a4\u059d\u057a\u05a8\u05ab\u059f\u05a9\u05b7\u05b1\u0588\u0589",
                                    (byte) 121, 70);
                            encryptedStrings[constantTable[5]] = StringDecoder7.C("\u0572\u055a\u058b\u056c\u0578\u057b\u05a0\u059e\u0599\u0576\u05a4\u0584\u058d\u0571\u0599\u057f\u0596\u0593\u0577\u0599\u055f\u05ac\u0573\u0574",
                                    (byte) 121, 67);
                            encryptedStrings[constantTable[27]] = StringDecoder7.C("\u0590\u0598\u0564\u0567\u058d\u059a\u059a\u059c\u05a0\u056b\u0583\u0568",
                                    (byte) 121, 67);
                            encryptedStrings[constantTable[28]] = StringDecoder7.D("\u0553\u0559\u054d\u058b\u0590\u059d\u0567\u056a\u0569\u0583\u059d\u0568",
                                    (byte) 121, 68);
                            encryptedStrings[constantTable[29]] = StringDecoder7.A("\u019c\u01b9\u01eb\u01a9\u01a4\u01e4\u01c8\u01e1\u01dd\u01b3\u01bc\u01b9",
                                    (byte) 121, 65);
                            encryptedStrings[constantTable[30]] = StringDecoder7.B("\u01a0\u01e2\u01c8\u01ee\u01ec\u01d9\u01cc\u01aa\u01df\u01c5\u01bc\u01f3\u01e0\u01b5\u01d5\u01e5\u01ee\u01eb\u01b2\u01cb\u01e9\u01b8\u01da\u01b3\u01ff\u01f2\u01d1\u01f3\u01d7\u0204\u01d0\u01e0\u020a\u01d3\u0200\u01e2\u01cb\u01ee\u01e8\u0204\u01c4\u01d2\u01d3\u01d9",
                                    (byte) 121, 66);
                            encryptedStrings[constantTable[31]] = StringDecoder7.A("\u01e9\u01b9\u01c9\u01b9\u01e3\u01a7\u01f1\u01b1\u01bd\u01e0\u01dc\u01c6\u01d2\u01b6\u01eb\u01f9\u01e3\u01b3\u01d8\u01d4\u01bb\u01e0\u01fe\u01db\u01dd\u01f2\u01d2\u01c5\u0204\u01f5\u01bf\u01c8\u0207\u01df\u020b\u01dd\u01d8\u01cb\u01d0\u020d\u01e2\u0209\u020e\u01d9",
                                    (byte) 121, 65);
                            encryptedStrings[constantTable[32]] = StringDecoder7.C("\u0579\u056c\u0584\u0557\u056a\u058b\u055c\u0598\u056b\u0598\u055e\u0568",
                                    (byte) 121, 67);
                            "".length();
                            if (null != null) {
                                return;
                            }
                            break;
                        }
                    case 2:
                        {
                            encryptedStrings[constantTable[0]] = StringDecoder7.C("\u058b\u0586\u057b\u0587\u057b\u0577\u0598\u0588\u059a\u057a\u0592\u059a\u0585\u057d\u0579\u059c\u057b\u05a6\u0562\u0598\u058b\u059c\u0573\u0574",
                                    (byte) 121, 67);
                            "".length();
                            if (StringDecoder7.B("\u0191\u0192", (byte) 121, 66).length()
                                    != StringDecoder7.F("\u0555\u0556",
                                    (byte) 121, 70).length()) {
                                return;
                            }
                            break;
                        }
                    case 4:
                        encryptedStrings[constantTable[0]] = StringDecoder7.A("\u01bb\u01dc\u01e4\u01c3\u01cc\u01cc\u01ee\u01c8\u01d3\u01d2\u01d4\u01b9",
                                (byte) 121, 65);
                        break;
                    default:
                        break;
                }
                index++;
                "".length();
                if (null != null) {
                    return;
                }
            }
            "".length();
            if (-StringDecoder7.E("\u0555\u0556", (byte) 121, 69).length() >= 0) {
                return;
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked or not, without wrapping it, so the static
            // initializer sees the real cause.
            throw rethrow(thrown);
        }
    }

    /**
     * Title display happens only for AuthPlayer senders. The reload check and the completion
     * report run for every sender, and which report is sent depends on player being set and
     * online.
     */
    @Override
    public void execute(Nameable nameable, String[] args) {
        // Stays null for senders that are not AuthPlayer, which routes them to the
        // formatted-message branch at the end.
        Player player = null;
        if (nameable instanceof AuthPlayer) {
            player = ((AuthPlayer) nameable).getValue();
            Player p = player;
            int fadeIn = titleFadeIn;
            int stay = titleStay;
            int fadeOut = titleFadeOut;
            // Each lookup passes an id and the XOR of its key pair. The first call of a given
            // linkSite method links its call site.
            String title = linkSite4(titleId, titleKeyA ^ titleKeyB);
            String subtitle;
            // The subtitle choice depends only on the registration state of the player's session
            // account.
            if (AccountManager.getSession(p).getAccount().isRegistered()) {
                subtitle = linkSite5(registeredSubtitleId, registeredSubtitleKeyA ^ registeredSubtitleKeyB);
                "".length();
                if (null != null) {
                    return;
                }
            } else {
                subtitle = linkSite6(unregisteredSubtitleId, unregisteredSubtitleKeyA ^ unregisteredSubtitleKeyB);
            }

            TitleAPI.sendTitle(p, fadeIn, stay, fadeOut, title, subtitle);
        }

        // Runs before the option check and regardless of sender type or argument count.
        CallSiteTable.init(plugin);
        // expectedArgCount is Integer.reverse(Integer.MIN_VALUE), which is 1, so only a
        // single-argument call is compared, ignoring case. Any other argument count skips the
        // reload entirely.
        if (args.length == expectedArgCount && args[firstArgIndex].equalsIgnoreCase(linkSite7(optionIdBits & optionIdMask, optionKey))) {
            ConfigSetting.load(plugin.getSettingsFile());
        }
        // A player sender who went offline gets no title or sound and falls through to the
        // nameable.add branch instead.
        if (player != null && player.isOnline()) {
            MessageService.sendTitle(player, TitleKey.COMPLETED);
            // The format arguments are an array of messageArgCount null slots, not actual values.
            MessageService.send(player, MessageKey.COMMAND_FINISHED, new Object[messageArgCount]);
            if (ConfigSetting.SOUNDS.isEnabled()) {
                // Played at the player's own location, with volume soundVolume and pitch 1.0.
                player.playSound(player.getLocation(), Sounds.LEVEL_UP.bukkitSound(), soundVolume, 1.0F);
                "".length();
                if (StringDecoder7.B("\u009f\u00a0\u00a1", (byte) 0, 66).length()
                        <= StringDecoder7.A("\u009f\u00a0", (byte) 0, 65).length()) {
                    return;
                }
            }
        } else {
            // Non-player senders and offline players receive the same completion key formatted
            // into a single message with consoleArgCount null arguments.
            nameable.add(MessageService.format(MessageKey.COMMAND_FINISHED, new Object[consoleArgCount]));
        }
    }

    /**
     * The unchecked cast to T lets any throwable, including a checked one, escape without a throws
     * clause. The RuntimeException return type lets callers write throw rethrow(t) so the compiler
     * sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. A null cell means not linked yet: the bootstrap handle is fetched from cell 1,
     * invoked with this site's name and the (int, long) String type, and the outcome is stored.
     * Every linkSite method follows this pattern with its own cell.
     */
    private static String linkSite0(int index, long key) {
        AtomicReferenceArray<LoginTitleModule.CallSiteLinkage> callSites = LoginTitleModule.CallSiteLinkage.cells;
        LoginTitleModule.CallSiteLinkage site = callSites.get(0);
        if (site == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();

                Object callSite = LoginTitleModule.CallSiteLinkage.site(
                    bootstrap,
                    caller,
                    "1888364682",
                    siteType()
                );
                // keep publishes only the first result stored in the cell, so a thread that loses
                // a race uses the site the winner stored.
                site = LoginTitleModule.CallSiteLinkage.keep(0, callSite, null);
            } catch (LinkageError e) {
                // A LinkageError is stored too, so later calls fail with the same error through
                // site.get() instead of retrying the link.
                site = LoginTitleModule.CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact requires the exact (int, long) String signature, which siteType
            // guarantees for the linked target.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Exceptions thrown by the target reach the caller unchanged rather than wrapped.
            throw LoginTitleModule.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Resolves _6747857 once and keeps the handle, or the failure, in cell 1. All eight linkSite
     * methods share it.
     */
    private static MethodHandle bootstrapHandle() {
        AtomicReferenceArray<LoginTitleModule.CallSiteLinkage> callSites = LoginTitleModule.CallSiteLinkage.cells;
        LoginTitleModule.CallSiteLinkage handle = callSites.get(1);
        if (handle == null) {
            try {
                MethodHandle mh = java.lang.invoke.MethodHandles.lookup().findStatic(
                    LoginTitleModule.class,
                    "_6747857",
                    bootstrapType()
                );
                handle = LoginTitleModule.CallSiteLinkage.keep(1, mh, null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError by
                // CallSiteLinkage.failure so they can be stored like other link errors.
                handle = LoginTitleModule.CallSiteLinkage.keep(
                    1,
                    null,
                    LoginTitleModule.CallSiteLinkage.failure(e)
                );
            } catch (LinkageError e) {
                handle = LoginTitleModule.CallSiteLinkage.keep(1, null, e);
            }
        }
        // Throws the stored LinkageError if resolution failed, which every linkSite caller then
        // sees.
        return (MethodHandle) handle.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the exact signature _6747857 is declared
     * with, as findStatic requires.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[3];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        return MethodType.methodType(Object.class, params);
    }

    /**
     * (int, long) returning String, the shape of every linkSite method and the type each call
     * site's target must have.
     */
    private static MethodType siteType() {
        Class<?>[] params = new Class<?>[2];
        params[0] = int.class;
        params[1] = long.class;
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same linking scheme, using cell 2.
     */
    private static String linkSite1(int index, long key) {
        AtomicReferenceArray<LoginTitleModule.CallSiteLinkage> callSites = LoginTitleModule.CallSiteLinkage.cells;
        LoginTitleModule.CallSiteLinkage site = callSites.get(2);
        if (site == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();

                Object callSite = LoginTitleModule.CallSiteLinkage.site(
                    bootstrap,
                    caller,
                    "1299342636",
                    siteType()
                );
                site = LoginTitleModule.CallSiteLinkage.keep(2, callSite, null);
            } catch (LinkageError e) {
                site = LoginTitleModule.CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LoginTitleModule.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking scheme, using cell 3.
     */
    private static String linkSite2(int index, long key) {
        AtomicReferenceArray<LoginTitleModule.CallSiteLinkage> callSites = LoginTitleModule.CallSiteLinkage.cells;
        LoginTitleModule.CallSiteLinkage site = callSites.get(3);
        if (site == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();

                Object callSite = LoginTitleModule.CallSiteLinkage.site(
                    bootstrap,
                    caller,
                    "-1789233536",
                    siteType()
                );
                site = LoginTitleModule.CallSiteLinkage.keep(3, callSite, null);
            } catch (LinkageError e) {
                site = LoginTitleModule.CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LoginTitleModule.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking scheme, using cell 4.
     */
    private static String linkSite3(int index, long key) {
        AtomicReferenceArray<LoginTitleModule.CallSiteLinkage> callSites = LoginTitleModule.CallSiteLinkage.cells;
        LoginTitleModule.CallSiteLinkage site = callSites.get(4);
        if (site == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();

                Object callSite = LoginTitleModule.CallSiteLinkage.site(
                    bootstrap,
                    caller,
                    "572368487",
                    siteType()
                );
                site = LoginTitleModule.CallSiteLinkage.keep(4, callSite, null);
            } catch (LinkageError e) {
                site = LoginTitleModule.CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LoginTitleModule.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking scheme, using cell 5.
     */
    private static String linkSite4(int index, long key) {
        AtomicReferenceArray<LoginTitleModule.CallSiteLinkage> callSites = LoginTitleModule.CallSiteLinkage.cells;
        LoginTitleModule.CallSiteLinkage site = callSites.get(5);
        if (site == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();

                Object callSite = LoginTitleModule.CallSiteLinkage.site(
                    bootstrap,
                    caller,
                    "416611516",
                    siteType()
                );
                site = LoginTitleModule.CallSiteLinkage.keep(5, callSite, null);
            } catch (LinkageError e) {
                site = LoginTitleModule.CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LoginTitleModule.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking scheme, using cell 6.
     */
    private static String linkSite5(int index, long key) {
        AtomicReferenceArray<LoginTitleModule.CallSiteLinkage> callSites = LoginTitleModule.CallSiteLinkage.cells;
        LoginTitleModule.CallSiteLinkage site = callSites.get(6);
        if (site == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();

                Object callSite = LoginTitleModule.CallSiteLinkage.site(
                    bootstrap,
                    caller,
                    "-237484694",
                    siteType()
                );
                site = LoginTitleModule.CallSiteLinkage.keep(6, callSite, null);
            } catch (LinkageError e) {
                site = LoginTitleModule.CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LoginTitleModule.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking scheme, using cell 7.
     */
    private static String linkSite6(int index, long key) {
        AtomicReferenceArray<LoginTitleModule.CallSiteLinkage> callSites = LoginTitleModule.CallSiteLinkage.cells;
        LoginTitleModule.CallSiteLinkage site = callSites.get(7);
        if (site == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();

                Object callSite = LoginTitleModule.CallSiteLinkage.site(
                    bootstrap,
                    caller,
                    "1312383056",
                    siteType()
                );
                site = LoginTitleModule.CallSiteLinkage.keep(7, callSite, null);
            } catch (LinkageError e) {
                site = LoginTitleModule.CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LoginTitleModule.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking scheme, using cell 8.
     */
    private static String linkSite7(int index, long key) {
        AtomicReferenceArray<LoginTitleModule.CallSiteLinkage> callSites = LoginTitleModule.CallSiteLinkage.cells;
        LoginTitleModule.CallSiteLinkage site = callSites.get(8);
        if (site == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();

                Object callSite = LoginTitleModule.CallSiteLinkage.site(
                    bootstrap,
                    caller,
                    "81702431",
                    siteType()
                );
                site = LoginTitleModule.CallSiteLinkage.keep(8, callSite, null);
            } catch (LinkageError e) {
                site = LoginTitleModule.CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LoginTitleModule.CallSiteLinkage.pass(throwable);
        }
    }

    // Caches the outcome of linking each call site.
    private static final class CallSiteLinkage {
        /**
         * Nine cells: cell 1 holds the bootstrap handle, while cells 0 and 2 to 8 hold the linked
         * call sites, one per linkSite method.
         */
        static final AtomicReferenceArray<LoginTitleModule.CallSiteLinkage> cells =
            new AtomicReferenceArray<>(9);

        /**
         * Exactly one of value and error is meant to be set: keep is always passed a null for the
         * other argument.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, and the following read returns whichever
         * entry ended up there, so concurrent linkers agree on one result.
         */
        static LoginTitleModule.CallSiteLinkage keep(
                int idx,
                Object value,
                LinkageError error) {
            cells.compareAndSet(idx, null, new LoginTitleModule.CallSiteLinkage(value, error));
            return cells.get(idx);
        }

        /**
         * Turns a cached failure back into the same thrown LinkageError on every access.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args holds the caller lookup, the site name and the requested type, so args[2] is the
         * MethodType the target must match.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                // A bootstrap that returns something other than a CallSite is rejected before its
                // target is used.
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters and that the first is a Lookup.
         * It then passes the bootstrap's result through an identity handle for the class in
         * args[2], which casts the result to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle adapter = MethodHandles.identity((Class<?>) args[2]);
                return adapter.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the checks below run in order, and a
         * later match replaces the default IncompatibleClassChangeError.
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
            // The cause is the original exception's cause when present, else the exception itself,
            // so the stack of the reflective failure is kept.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow: the throwable leaves unchanged, and the return type
         * only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
