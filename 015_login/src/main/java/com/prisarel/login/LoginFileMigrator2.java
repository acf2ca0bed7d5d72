/*
 * Copies values kept under older keys of the plugin's store to newer keys, removes old entries,
 * saves, and then renames a file inside the plugin's data folder. Every store key and file name
 * migrate uses is a String returned by one of the decryptSite methods, called with an index and a
 * long key that migrate computes from EncryptedStringHolder fields. Each decryptSite method links
 * a MutableCallSite on first use by running the bootstrap method through CallSiteLinker. It keeps
 * the linked site, or the LinkageError that linking raised, in a fixed cell of one shared
 * AtomicReferenceArray, and later calls reuse that cell. decryptString and fillEncryptedStrings
 * hold the cipher side: one turns an index and key into a cached String, the other fills slots of
 * the encoded string table.
 */
package com.prisarel.login;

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
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members are static and the class keeps no instance state; migrate is its only public method.
 */
public class LoginFileMigrator2 {

    /**
     * Runs three independent steps in order: a move of one store value, a guarded copy of a second
     * value to two keys, and a file rename. Index arguments are rebuilt on each call as bits AND
     * mask and some key arguments as bits XOR mask; for example, index bits 0b1101 with mask
     * 0b0111 pass index 0b0101.
     */
    public static void migrate(nLogin plugin) {
        // The store is fetched once and used by both store steps below.
        EncryptedStore store = plugin.runtimeHelper().getStore();

        // The first step runs only when this lookup returns a non-null String; a missing entry
        // skips the step and leaves the store untouched.
        String oldPasswordHash = store.getString(decryptSite0(EncryptedStringHolder.site0IndexBits & EncryptedStringHolder.site0IndexMask, EncryptedStringHolder.site0Key));
        if (oldPasswordHash != null) {
            // The removal uses its own decryptSite1 call, so which entry goes away depends on that
            // call's result, not on the key just read; save is called once, after both changes in
            // the chain.
            store.put(decryptSite2(EncryptedStringHolder.site2IndexBits & EncryptedStringHolder.site2IndexMask, EncryptedStringHolder.site2Key), oldPasswordHash)
                    .remove(decryptSite1(EncryptedStringHolder.site1IndexBits & EncryptedStringHolder.site1IndexMask, EncryptedStringHolder.site1Key))
                    .save();
        }

        // Here the index is passed as stored, and only the key argument is rebuilt, from
        // site3KeyBits XOR site3KeyMask.
        String oldBiometrics = store.getString(decryptSite3(EncryptedStringHolder.site3Index, EncryptedStringHolder.site3KeyBits ^ EncryptedStringHolder.site3KeyMask));
        // The copy happens only when the value exists and the store contains neither the
        // decryptSite4 key nor the decryptSite5 key; if either is present the step does no write
        // and no save.
        if (oldBiometrics != null
                && !store.containsKey(decryptSite4(EncryptedStringHolder.site4IndexBits & EncryptedStringHolder.site4IndexMask, EncryptedStringHolder.site4Key))
                && !store.containsKey(decryptSite5(EncryptedStringHolder.site5Index, EncryptedStringHolder.site5Key))) {
            // The same value is written under two keys before one key is removed, and a single
            // save follows the whole chain.
            store.put(decryptSite8(EncryptedStringHolder.site8Index, EncryptedStringHolder.site8Key), oldBiometrics)
                    .put(decryptSite7(EncryptedStringHolder.site7IndexBits & EncryptedStringHolder.site7IndexMask, EncryptedStringHolder.site7Key), oldBiometrics)
                    .remove(decryptSite6(EncryptedStringHolder.site6Index, EncryptedStringHolder.site6Key))
                    .save();
        }

        // Both File objects resolve against the plugin's data folder. File.renameTo reports a
        // rename that did not happen by returning false rather than throwing, and that result is
        // not read, so migrate returns normally either way.
        new File(plugin.getDataFolder(), decryptSite10(EncryptedStringHolder.site10Index, EncryptedStringHolder.site10KeyBits ^ EncryptedStringHolder.site10KeyMask)).renameTo(new File(plugin.getDataFolder(), decryptSite9(EncryptedStringHolder.site9Index, EncryptedStringHolder.site9Key)));
        "".length();
    }

    // Decrypts the string at the given index once and caches the result
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is combined with two constants before use. Since fillEncryptedStrings
        // XORs rawSeedKey with only the second constant, a caller key k yields the same key bytes
        // as that method only when k XOR 0x1c equals rawSeedKey.
        key = key ^ 0x1cL ^ 0x997f69bffd32ed2L;
        // A non-null cache slot is returned at once without building a cipher, so the work below
        // runs only on the first successful call per index; a call that throws leaves the slot
        // null and the next call tries again.
        if (EncryptedStringHolder.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            // Both provider lookups are wrapped because their checked exceptions are not in this
            // method's throws clause, so a missing algorithm surfaces as an unchecked
            // RuntimeException.
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("\u00fb\u00fd\u010c\u00e9\u00fe\u00fe\u0100\u00ed\u010f\u010b\u0104\u0115\u00f8\u0114\u0126\u012a\u012b\u0131\u0137\u0131", (byte) 28, 66));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u051c\u051e\u052d", (byte) 28, 70));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u011a\u0127\u0126\u00e9\u0129\u0125\u0120\u0129\u0134\u0123\u00f0\u012e\u0132\u012b\u012e\u0134\u00f6\u0479\u047f\u0481\u0487\u047e\u0460\u048b\u0498\u0484\u0486\u0492\u0487", (byte) 28, 65));
            }
            "".length();
            if (StringDecoder7.A("\u00d7\u00d8", (byte) 28, 65).length() < StringDecoder7.D("\u0429\u042a", (byte) 28, 68).length()) {
                return null;
            }

            // Key bytes are sliced from the long: slot keys[0] takes what remains after an
            // unsigned right shift by keys[22], and each later slot i first shifts left by i times
            // keys[21] to discard higher bits, then shifts right by keys[22], and the byte cast
            // keeps the low eight bits.
            byte[] keyBytes = new byte[EncryptedStringHolder.keys[21]];
            keyBytes[EncryptedStringHolder.keys[0]] = (byte) (key >>> EncryptedStringHolder.keys[22]);
            for (int i = EncryptedStringHolder.keys[3]; i < EncryptedStringHolder.keys[21]; i++) {
                keyBytes[i] = (byte) (key << i * EncryptedStringHolder.keys[21] >>> EncryptedStringHolder.keys[22]);
                "".length();
                if ((0x8c ^ 0x89) <= 0) {
                    return null;
                }
            }

            // The IV is a zero-filled array of the key buffer's length. DESKeySpec reads the first
            // eight bytes of keyBytes and throws InvalidKeyException when fewer are present.
            cipher.init(EncryptedStringHolder.keys[23], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[EncryptedStringHolder.keys[21]]));
            // encodedStrings[index] holds Base64 text; it is decoded, decrypted by doFinal and
            // read as UTF-8 to give the cached String. A null slot makes the decoder throw,
            // malformed Base64 raises IllegalArgumentException, and a wrong key or bad padding
            // surfaces from doFinal as BadPaddingException or IllegalBlockSizeException.
            EncryptedStringHolder.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(EncryptedStringHolder.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return EncryptedStringHolder.decryptedStrings[index];
    }

    /**
     * Sets rawSeedKey, builds a cipher from rawSeedKey XOR the constant in the same way
     * decryptString does, then writes Base64 text into slots of
     * EncryptedStringHolder.encodedStrings. The keys table must already be filled, because the key
     * buffer size, the cipher mode and every slot position are read from it.
     */
    private static void fillEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        EncryptedStringHolder.rawSeedKey = -5820109283271355507L;
        long importedKey = EncryptedStringHolder.rawSeedKey ^ 0x997f69bffd32ed2L;

        Cipher cipher = Cipher.getInstance(StringDecoder7.F("\u0573\u0575\u0584\u0561\u0576\u0576\u0578\u0565\u0587\u0583\u057c\u058d\u0570\u058c\u059e\u05a2\u05a3\u05a9\u05af\u05a9", (byte) 115, 70));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u01a9\u01ab\u01ba", (byte) 115, 65));
        byte[] keyBytes = new byte[EncryptedStringHolder.keys[21]];
        keyBytes[EncryptedStringHolder.keys[0]] = (byte) (importedKey >>> EncryptedStringHolder.keys[22]);
        for (int i = EncryptedStringHolder.keys[3]; i < EncryptedStringHolder.keys[21]; i++) {
            keyBytes[i] = (byte) (importedKey << i * EncryptedStringHolder.keys[21] >>> EncryptedStringHolder.keys[22]);
            "".length();
            if (StringDecoder7.A("\u0185\u0186", (byte) 115, 65).length() <= -StringDecoder7.A("\u0185", (byte) 115, 65).length()) {
                return;
            }
        }

        // Same key and IV construction as in decryptString, but any exception here propagates
        // through the declared checked exceptions instead of being wrapped.
        cipher.init(EncryptedStringHolder.keys[23], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[EncryptedStringHolder.keys[21]]));

        // The loop bound comes from the keys table, so that table decides which switch cases run;
        // an index with no case, such as 3, falls to default and writes nothing.
        int count = EncryptedStringHolder.keys[3];
        for (int index = EncryptedStringHolder.keys[0]; index < count; index++) {
            switch (index) {
                // Fills eleven slots. Case 1 writes the same eleven slot positions, so when both
                // cases run, case 1's values replace these.
                case 0:
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[0]] = StringDecoder7.F("\u05a7\u05a6\u059b\u05a5\u0578\u0585\u0587\u0590\u056b\u05ab\u0588\u05b2\u059c\u059e\u0585\u05a0\u0574\u05aa\u05a4\u05a8\u05b9\u0595\u0582\u0583", (byte) 115, 70);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[3]] = StringDecoder7.E("\u059f\u0574\u05a5\u0577\u05a8\u05a5\u057f\u0589\u056b\u0568\u058f\u05b3\u058b\u058a\u056e\u05b2\u05a5\u05a9\u0583\u0573\u057c\u05bb\u0582\u0583", (byte) 115, 69);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[23]] = StringDecoder7.B("\u01dd\u01dc\u01d1\u01db\u01ae\u01bb\u01bd\u01c6\u01a1\u01e1\u01be\u01e8\u01d2\u01d4\u01bb\u01d6\u01aa\u01e0\u01da\u01de\u01ef\u01cb\u01b8\u01b9", (byte) 115, 66);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[24]] = StringDecoder7.F("\u0570\u059c\u0595\u05a0\u0598\u058e\u0589\u05a0\u05b1\u0571\u056b\u059e\u0594\u05b1\u05a9\u058d\u0598\u05a5\u0582\u05a7\u05b5\u0585\u0582\u0583", (byte) 115, 70);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[25]] = StringDecoder7.F("\u059a\u059a\u0583\u0597\u0576\u0586\u057d\u05a0\u057d\u057a\u057a\u0588\u056d\u056c\u0588\u056d\u05ab\u05b8\u05aa\u056d\u05a8\u05ab\u0582\u0583", (byte) 115, 70);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[26]] = StringDecoder7.A("\u01cb\u01b6\u01e1\u01d5\u01ac\u01d2\u01cf\u01db\u01c5\u01d6\u01d4\u01a7\u01a2\u01d5\u01c2\u01c3\u01c2\u01bb\u01e5\u01df\u01ea\u01bb\u01b8\u01b9", (byte) 115, 65);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[27]] = StringDecoder7.E("\u059a\u059a\u0583\u0597\u0576\u0586\u057d\u05a0\u057d\u057a\u057a\u0588\u056d\u056c\u0588\u056d\u05ab\u05b8\u05aa\u056d\u05a8\u05ab\u0582\u0583", (byte) 115, 69);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[28]] = StringDecoder7.B("\u01cb\u01b6\u01e1\u01d5\u01ac\u01d2\u01cf\u01db\u01c5\u01d6\u01d4\u01a7\u01a2\u01d5\u01c2\u01c3\u01c2\u01bb\u01e5\u01df\u01ea\u01bb\u01b8\u01b9", (byte) 115, 66);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[21]] = StringDecoder7.E("\u0570\u059c\u0595\u05a0\u0598\u058e\u0589\u05a0\u05b1\u0571\u056b\u059e\u0594\u05b1\u05a9\u058d\u0598\u05a5\u0582\u05a7\u05b5\u0585\u0582\u0583", (byte) 115, 69);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[29]] = StringDecoder7.F("\u0581\u059e\u059f\u0580\u0578\u0582\u056c\u0579\u05a8\u0584\u05a0\u0577", (byte) 115, 70);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[30]] = StringDecoder7.F("\u05a4\u059b\u0593\u059a\u0576\u0577\u05a1\u0582\u059d\u05a1\u058e\u0577", (byte) 115, 70);
                    "".length();
                    if (((0x6f ^ 0x51) & ~(0x7e ^ 0x40)) >= StringDecoder7.C("\u052e\u052f\u0530", (byte) 115, 67).length()) {
                        return;
                    }
                    break;
                case 1:
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[0]] = StringDecoder7.E("\u05a7\u05a6\u059b\u05a5\u0578\u0585\u0587\u0590\u056b\u05ab\u0587\u0587\u0594\u05b5\u05ac\u0573\u0592\u0596\u0586\u05a7\u0584\u0585\u0582\u0583", (byte) 115, 69);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[3]] = StringDecoder7.A("\u01d5\u01aa\u01db\u01ad\u01de\u01db\u01b5\u01bf\u01a1\u019e\u01c6\u01d1\u01da\u01d6\u01bf\u01a9\u01a4\u01d0\u01e5\u01d9\u01cc\u01cb\u01b8\u01b9", (byte) 115, 65);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[23]] = StringDecoder7.F("\u05a7\u05a6\u059b\u05a5\u0578\u0585\u0587\u0590\u056b\u05ab\u0587\u0590\u05b1\u05a4\u0571\u057f\u0599\u0595\u05b6\u0592\u0588\u0585\u0582\u0583", (byte) 115, 70);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[24]] = StringDecoder7.C("\u054f\u057b\u0574\u057f\u0577\u056d\u0568\u057f\u0590\u0550\u054b\u0565\u0568\u054e\u054c\u0568\u0574\u0570\u058c\u0562\u059b\u059a\u0591\u056d\u0559\u059d\u0594\u0576\u059c\u0591\u057b\u0592", (byte) 115, 67);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[25]] = StringDecoder7.E("\u059a\u059a\u0583\u0597\u0576\u0586\u057d\u05a0\u057d\u057a\u057c\u05a5\u059c\u0595\u05b6\u057f\u0587\u05a2\u05aa\u05ac\u05b6\u05ab\u0582\u0583", (byte) 115, 69);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[26]] = StringDecoder7.F("\u0595\u0580\u05ab\u059f\u0576\u059c\u0599\u05a5\u058f\u05a0\u059e\u0570\u0592\u0587\u0582\u0580\u05b4\u05b1\u05b9\u05aa\u05af\u0579\u05be\u05b8\u059c\u05ae\u059e\u05a0\u059c\u05b4\u05af\u05c0", (byte) 115, 70);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[27]] = StringDecoder7.D("\u0579\u0579\u0562\u0576\u0555\u0565\u055c\u057f\u055c\u0559\u0559\u0572\u0552\u0583\u056b\u058d\u0569\u058c\u0584\u0556\u054d\u058a\u0561\u0562", (byte) 115, 68);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[28]] = StringDecoder7.E("\u0595\u0580\u05ab\u059f\u0576\u059c\u0599\u05a5\u058f\u05a0\u059f\u059f\u05b4\u056c\u05a2\u058f\u056f\u0574\u0597\u058c\u0589\u0597\u05ac\u058a\u059a\u059a\u05c2\u0596\u05ae\u0599\u05a2\u05b2", (byte) 115, 69);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[21]] = StringDecoder7.A("\u01a6\u01d2\u01cb\u01d6\u01ce\u01c4\u01bf\u01d6\u01e7\u01a7\u019f\u01c4\u019c\u01b6\u01c4\u01a3\u01a9\u01cb\u01eb\u01ad\u01aa\u01cf\u01ce\u01ce\u01c1\u01f3\u01f5\u01f0\u01ba\u01ec\u01d7\u01ee", (byte) 115, 65);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[29]] = StringDecoder7.D("\u0587\u0545\u0587\u0552\u0545\u0588\u057c\u0557\u056b\u0580\u054e\u0544\u058c\u058b\u0563\u058e\u0561\u056b\u0570\u0584\u0599\u0564\u0561\u0562", (byte) 115, 68);
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[30]] = StringDecoder7.F("\u0566\u05a9\u0594\u0596\u058b\u058d\u0599\u056c\u0567\u056c\u0571\u0577", (byte) 115, 70);
                    "".length();
                    if (((32 + 90 - 19 + 28 ^ 154 + 51 - 64 + 51) & (0x31 ^ 0x1b ^ (0x7e ^ 0x17)
                            ^ -StringDecoder7.F("\u054f", (byte) 115, 70).length())
                            & ((0x27 ^ 0x3a ^ (0x89 ^ 0x92)) & (0x7b ^ 0xf ^ (9 ^ 0x7b)
                            ^ -StringDecoder7.C("\u052e", (byte) 115, 67).length())
                            ^ -StringDecoder7.F("\u054f", (byte) 115, 70).length())) != 0) {
                        return;
                    }
                    break;
                // Writes only slot keys[0], replacing what case 0 or case 1 put there and leaving
                // their other ten slots. For example, with the loop covering 0, 1 and 2, ten slots
                // end with case 1's values and slot keys[0] with case 2's.
                case 2:
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[0]] = StringDecoder7.F("\u0561\u0585\u0568\u0588\u0594\u057f\u0596\u057b\u0582\u05ab\u059d\u059d\u056e\u05ae\u0587\u057f\u05af\u0583\u05b3\u05a4\u0587\u0590\u0599\u057d\u05ad\u05bb\u05a0\u05bb\u0597\u0590\u0590\u05bc", (byte) 115, 70);
                    "".length();
                    if (-StringDecoder7.D("\u052e\u052f", (byte) 115, 68).length() >= 0) {
                        return;
                    }
                    break;
                // Also writes only slot keys[0]; it runs only when the loop's range includes 4,
                // and then it replaces case 2's value in that slot.
                case 4:
                    EncryptedStringHolder.encodedStrings[EncryptedStringHolder.keys[0]] = StringDecoder7.E("\u055f\u0560\u0586\u0593\u0566\u0588\u0599\u056f\u0562\u05a5\u0571\u0577", (byte) 115, 69);
                    break;
                default:
                    break;
            }
            "".length();
            if ((0x98 ^ 0x9d) <= 0) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.D("\u052e", (byte) 115, 68).length() < StringDecoder7.E("\u054f", (byte) 115, 69).length()) {
            return;
        }
    }

    private static long site4Key;
    private static int site9Index;
    private static long site2Key;
    private static long site3KeyBits;
    private static long site7Key;
    private static int site1IndexMask;
    private static long site8Key;
    private static int site0IndexMask;
    private static int site10Index;
    private static long site1Key;
    private static int site7IndexBits;
    private static int site4IndexBits;
    private static long site6Key;
    private static int unusedIndex;
    private static int site5Index;
    private static int[] keys;
    private static int site7IndexMask;
    private static long site10KeyMask;
    private static int site8Index;
    private static String[] encodedStrings;
    private static int spareIndex;
    private static long site5Key;
    private static int site6Index;
    private static long site0Key;
    private static int site4IndexMask;
    private static int site2IndexBits;
    private static int site2IndexMask;

    // Bootstrap method: links a call site to the string decoder
    private static Object _1219389032(MethodHandles.Lookup caller, String callSite, MethodType type) {
        // Finds a static method on EncryptedStringHolder whose name and descriptor come from
        // StringDecoder7, resolving the descriptor with that class's loader, and adapts it with
        // asType to the requested type, so the returned MutableCallSite already has the type that
        // CallSiteLinker.site checks. The callSite name plays no part in the lookup and appears
        // only in the error message.
        try {
            return new MutableCallSite(
                    caller.findStatic(EncryptedStringHolder.class, StringDecoder7.A("\u00f7\u00f2\u00f9\u00fb\u00f5\u00f7\u00ff\u00fb", (byte) 33, 65), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0505\u0527\u0529\u0509\u052d\u054c\u0544\u055a\u0546\u0515\u0553\u0549\u0557\u0551\u051a\u053f\u0561\u0560\u0558\u055e\u0558\u052d", (byte) 33, 70), EncryptedStringHolder.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            // Any failure, including a missing method or an asType mismatch, becomes a
            // RuntimeException whose message joins a decoded prefix, the site name, a decoded
            // separator and the requested type; CallSiteLinker.site then wraps it in a
            // BootstrapMethodError.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.D("\u047b\u0488\u0487\u044a\u048a\u0486\u0481\u048a\u0495\u0484\u0451\u048f\u0493\u048c\u048f\u0495\u0457\u07da\u07e0\u07e2\u07e8\u07df\u07c1\u07ec\u07f9\u07e5\u07e7\u07f3\u07e8\u046f", (byte) 33, 68)).append(callSite)
                    .append(StringDecoder7.A("\u00fb", (byte) 33, 65))
                    .append(type.toString())), e);
        }
    }

    // Each call site is linked lazily and cached in its own cell
    private static String decryptSite0(int index, long key) {
        // Cell 0 belongs to this site; bootstrapHandle uses cell 1 and decryptSite1 to
        // decryptSite10 use cells 2 to 11, which is why the array has twelve slots.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError from linking, including the BootstrapMethodError that site
                // builds, is stored in the cell, so every later call rethrows that same error
                // instead of linking again; an Error that is not a LinkageError propagates without
                // being stored.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "2029869235", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to equal the target's type exactly; the
            // int and long arguments with the String cast give (int, long)String, the type
            // decryptType describes.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows the Throwable unchanged, checked or not, so the caller sees the
            // target's own exception rather than a wrapper.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method once and shares it through cell 1 with all eleven decryptSite
     * methods. failure turns a ReflectiveOperationException from findStatic into a matching
     * LinkageError, so a lookup failure is cached and rethrown like any linking error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedStringHolder.class, "_1219389032", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // get throws the cached error when the lookup failed, so callers never receive a null
        // handle from a failed resolve.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap's parameters, a lookup, a site name and the requested type, with an
     * Object result.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decryptSite1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                // Same pattern as decryptSite0; only the cell number and the site name differ
                // across these methods.
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1454710107", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1599919041", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1000558990", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-557543672", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1673283535", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1836400045", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-336686976", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1647455934", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "346792935", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-135921897", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds one lazily computed result: a value or the LinkageError raised while computing it;
     * every keep call in this class passes one of the two and null for the other.
     */
    private static final class CallSiteLinker {
        /**
         * A cell is written at most once, by the compareAndSet in keep.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * When two threads race, only the first compareAndSet from null succeeds and both callers
         * return what the re-read finds. For example, if threads A and B both link a site and A
         * stores first, B discards its own and returns A's holder.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, the site name and the requested MethodType at args[2]. Errors pass
         * through as they are; any other Throwable, including the ClassCastException and
         * WrongMethodTypeException raised just below, becomes a BootstrapMethodError with it as
         * cause.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A site whose target type differs from the requested one is rejected, since the
                // invokeExact calls rely on that exact type.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, then passes its
         * result through an identity handle for the class in args[2], which casts or unboxes it to
         * that class; an incompatible result ends as a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and any other type to IncompatibleClassChangeError, each keeping the
         * message.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError l = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                l = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                l = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                l = new NoSuchFieldError(e.getMessage());
            }
            // The cause is e's own cause when it has one, else e; for example, a
            // NoSuchMethodException with no cause yields a NoSuchMethodError whose cause is that
            // exception.
            l.initCause(e.getCause() == null ? e : e.getCause());
            return l;
        }

        /**
         * T is erased, so the cast is unchecked and the original Throwable, even a checked one, is
         * thrown unchanged; the RuntimeException return type only lets callers write throw
         * pass(t), and no value is ever returned.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
