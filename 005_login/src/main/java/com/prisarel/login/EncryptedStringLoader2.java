/*
 * Supplies a login command whose user-facing text is stored encrypted and is only decrypted when
 * first needed. At class load the static block sets a large set of int and long fields and sizes
 * two 29-entry tables, then loadEncryptedStrings fills the encrypted table. Each text is fetched
 * through a stringSiteN method: it builds and caches a MutableCallSite through the bootstrap
 * method c, and that call site's target is the static method a. Method a decrypts the requested
 * entry with a key derived from the long argument and caches the plain text. The constructor
 * fetches entries 0 and 1, and handle fetches entries 2 to 28 and sends them to the caller.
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

public class EncryptedStringLoader2
extends BaseCommand {
    /**
     * The long fields are key seeds. Each string site call in handle and the constructor passes
     * either one of them or the XOR of two of them as the long argument, and method a turns that
     * value into the decryption key.
     */
    private static long seedLongAB;
    private static long seedLongAB2;
    /**
     * The int fields hold either a table index passed to a string site, or a length used for an
     * argument array in handle or the constructor. Every one of them is set in the static block,
     * and some are combined with & before use.
     */
    private static int intSlotA;
    private static int maskIntA;
    private static int lengthSlotA;
    /**
     * Cache of plain texts, indexed like encryptedStrings. A null slot means that entry has not
     * been decrypted yet. The static block sizes it to lengthSlotD, which is 29.
     */
    private static String[] decryptedStrings;
    private static int intSlotB;
    private static int intSlotC;
    private static long seedLongB;
    private static int intSlotD;
    private static long seedLongC;
    private static int maskIntB;
    private static int maskIntC;
    private static int intSlotE;
    /**
     * Set only inside loadEncryptedStrings, just before it is XORed with the same constant that
     * method a uses.
     */
    private static long desKeySeed;
    private static long seedLongD;
    private static int maskIntD;
    /**
     * A rotation of zero is still zero, so this is 0. ANDed with maskIntD (-1), it gives index 0
     * for the first constructor string.
     */
    private static int maskIntE = 0 >>> 238 | 0 << -238;
    private static int intSlotF;
    private static long seedLongE;
    private static long seedLongF;
    private static long seedLongG;
    private static long seedLongH;
    private static int lengthSlotB;
    private static long seedLongI;
    private static long seedLongJ;
    private static long seedLongK;
    private static int maskIntF;
    private static int intSlotG;
    private static int maskIntG;
    private static long seedLongL;
    private static int intSlotH;
    private static int maskIntH;
    private static int maskIntI;
    private static int intSlotI;
    private static long seedLongM;
    private static int intSlotJ;
    private static long seedLongN;
    private static long seedLongO;
    private static long seedLongP;
    private static long seedLongQ;
    private static long seedLongR;
    private static long seedLongS;
    private static long seedLongT;
    private static long seedLongU;
    private static int lengthSlotC;
    private static long seedLongV;
    private static long seedLongW;
    private static int maskIntJ;
    private static int intSlotK;
    private static int lengthSlotD;
    private static long seedLongX;
    private static long seedLongY;
    private static int lengthSlotE;
    private static long seedLongZ;
    private static int maskIntK;
    private static long seedLongAA;
    private static long seedLongY2;
    private static long seedLongAC;
    private static int intSlotL;
    private static int maskIntL;
    /**
     * Base64 text of each encrypted entry, filled by loadEncryptedStrings from StringDecoder7
     * calls. The static block sizes it to lengthSlotF, which is 29, so indices 0 to 28 are valid.
     */
    private static String[] encryptedStrings;
    private static int intSlotM;
    private static int intSlotN;
    private static int lengthSlotF;
    private static int maskIntM;
    private static int intSlotO;
    private static long seedLongAD;
    private static int maskIntN;
    private static int intSlotP;
    private static int maskIntO;
    private static long seedLongAE;
    private static long seedLongAF;
    private static int lengthSlotG;
    private static int intSlotQ;
    private static int maskIntP;
    private static int maskIntQ;
    private static long seedLongAG;
    private static long seedLongAH;
    private static long seedLongAI;
    private static int maskIntR;
    private static int maskIntS;
    private static int maskIntT;
    private static int intSlotR;
    private static int maskIntU;
    private static int intSlotS;
    private static long seedLongAJ;
    private static long seedLongAK;
    private static int maskIntV;
    private static long seedLongAL;
    private static int maskIntW;
    private static int maskIntX;
    private static long seedLongAM;
    private static int intSlotT;
    private static long seedLongAN;
    private static long seedLongAO;
    private static int intSlotU;
    private static int lengthSlotH;

    // Bootstrap for the string call sites; it is looked up by the name "c" and binds the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // The target is adapted with asType to the type the caller asked for. For the string
            // sites that type is (int, long) String, so invokeExact in the stringSiteN methods
            // matches. The string name argument is used only in the error message below.
            return new MutableCallSite(lookup.findStatic(EncryptedStringLoader2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00f3\u0115\u0117\u00f7\u011b\u013a\u0132\u0148\u0134\u0103\u0141\u0137\u0145\u013f\u0108\u012d\u014f\u014e\u0146\u014c\u0146\u011b", (byte)38, 65), EncryptedStringLoader2.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // Any lookup or adaptation failure is rethrown unchecked. The message combines a
            // decoded prefix, the requested name and the requested method type, and the original
            // exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("\u048a\u0497\u0496\u0459\u0499\u0495\u0490\u0499\u04a4\u0493\u0460\u049e\u04a2\u049b\u049e\u04a4\u0466\u07ff\u07d4\u07d5\u07ed\u07f3\u07f2\u07f2\u07fe\u07f5\u047b", (byte)38, 67) + string + StringDecoder7.A("\u0105", (byte)38, 65) + methodType.toString(), exception);
        }
    }

    // Decrypts the entry at the given index on first use and caches the result.
    private static String a(int index, long filler) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key material comes from the caller's long argument, XORed with 0x6C and a fixed
        // 64-bit constant. A different seed gives a different key, so each call site must pass the
        // seed that matches its entry.
        long l = filler ^ 0x6CL ^ 0xECE4890D0EFA1475L;
        // Decryption runs only while the cache slot is empty. Later calls for the same index
        // return the stored text without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A new Cipher and SecretKeyFactory are obtained on every cache miss, using the
                // transformation and algorithm names spelled by the byte arrays.
                cipher = Cipher.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Failure to obtain either crypto object becomes an unchecked exception with a
                // decoded message. It does not keep the original exception as its cause.
                throw new RuntimeException(StringDecoder7.B("\u012e\u013b\u013a\u00fd\u013d\u0139\u0134\u013d\u0148\u0137\u0104\u0142\u0146\u013f\u0142\u0148\u010a\u04a3\u0478\u0479\u0491\u0497\u0496\u0496\u04a2\u0499", (byte)38, 66));
            }
            // Splits the 64-bit value into 8 key bytes, most significant first.
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by i*8 and then right by 56 isolates byte i counted from the top.
                // For example, with l = 0x0102030405060708 and i = 3, the shift leaves 0x04.
                byArray[i] = (byte)(l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key spec takes the eight derived bytes, and the
            // IV is a fresh array of eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, then decrypted, then read as UTF-8. A padding or
            // block-size failure propagates out of a, and its stringSiteN caller rethrows it
            // unchanged.
            EncryptedStringLoader2.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // Returns the cached slot, so the first decryption and every repeat call return the text
        // stored for that index.
        return decryptedStrings[index];
    }

    /**
     * Sends a fixed block of lines to the sender, with one optional extra line when state equals
     * AuthState.EXTENDED. An AuthPlayer is answered through the sender object of its account,
     * using plain lines and paired lines. Any other sender gets one MessageSender.sendMessage call
     * per line. The args parameter is not read.
     */
    @Override
    public void handle(MessageSender4 sender, String[] args) {
        // Chooses between the two output paths. The player path gets its sender from
        // plugin.getPlayerManager().getAccount(...), so an account must exist for that player.
        if (sender instanceof AuthPlayer) {
            MessageSender3 messageSender3 = plugin.getPlayerManager().getAccount((AuthPlayer)sender).getSender();
            // intSlotU rotates 2^30 right by 189 mod 32 = 29 bits, which gives 2. This line
            // therefore shows entry 2, and the following sites continue with entries 3, 4, 5 and
            // so on in call order.
            messageSender3.sendPlain(EncryptedStringLoader2.stringSite0(intSlotU, seedLongAL));
            messageSender3.sendPlain(EncryptedStringLoader2.stringSite1(intSlotR, seedLongK ^ seedLongI));
            // sendPair takes two texts. Here these are entries 4 (intSlotN, the bit reverse of
            // 2^29) and 5 (intSlotJ).
            messageSender3.sendPair(EncryptedStringLoader2.stringSite2(intSlotN, seedLongAI ^ seedLongJ), EncryptedStringLoader2.stringSite3(intSlotJ, seedLongX));
            // maskIntW is 0xE00000 rotated right by 21, which gives 7. ANDed with intSlotM (-1) it
            // stays 7, so the second text of this pair is entry 7 and the first is entry 6.
            messageSender3.sendPair(EncryptedStringLoader2.stringSite4(maskIntQ, seedLongAF), EncryptedStringLoader2.stringSite5(maskIntW & intSlotM, seedLongAK));
            messageSender3.sendPlain(EncryptedStringLoader2.stringSite6(intSlotE, seedLongAM ^ seedLongD));
            messageSender3.sendPlain(EncryptedStringLoader2.stringSite7(maskIntU, seedLongAD ^ seedLongS));
            messageSender3.sendPair(EncryptedStringLoader2.stringSite8(maskIntS, seedLongL), EncryptedStringLoader2.stringSite9(intSlotT, seedLongAH ^ seedLongW));
            // maskIntR is 0x340000 rotated right by 18, which gives 13, and maskIntK is -1. So
            // this pair shows entries 12 and 13.
            messageSender3.sendPair(EncryptedStringLoader2.stringSite10(intSlotQ, seedLongAB ^ seedLongY2), EncryptedStringLoader2.stringSite11(maskIntR & maskIntK, seedLongU));
            messageSender3.sendPlain(EncryptedStringLoader2.stringSite12(maskIntP, seedLongAJ));
            // Only in the EXTENDED state does the player see the extra pair, entries 15 and 16.
            // Entry 17, from the site below, is sent in both states.
            if (state == AuthState.EXTENDED) {
                messageSender3.sendPair(EncryptedStringLoader2.stringSite13(intSlotK, seedLongV ^ seedLongAO), EncryptedStringLoader2.stringSite14(maskIntM & maskIntJ, seedLongE));
            }
            messageSender3.sendPlain(EncryptedStringLoader2.stringSite15(maskIntN, seedLongO ^ seedLongG));
        } else {
            // Every Object array passed here has length 0, because lengthSlotC and all other
            // lengths used below are set to 0 in the static block. No format arguments are
            // supplied, and this path shows entries 18 to 26, then 27 when extended, then 28.
            MessageSender.sendMessage(sender, EncryptedStringLoader2.stringSite16(maskIntX, seedLongZ), new Object[lengthSlotC]);
            MessageSender.sendMessage(sender, EncryptedStringLoader2.stringSite17(maskIntB & maskIntT, seedLongP), new Object[intSlotI]);
            MessageSender.sendMessage(sender, EncryptedStringLoader2.stringSite18(maskIntA & maskIntL, seedLongAG), new Object[lengthSlotE]);
            MessageSender.sendMessage(sender, EncryptedStringLoader2.stringSite19(intSlotC, seedLongN), new Object[lengthSlotH]);
            MessageSender.sendMessage(sender, EncryptedStringLoader2.stringSite20(intSlotF, seedLongR), new Object[lengthSlotA]);
            MessageSender.sendMessage(sender, EncryptedStringLoader2.stringSite21(intSlotP, seedLongH ^ seedLongAA), new Object[intSlotG]);
            MessageSender.sendMessage(sender, EncryptedStringLoader2.stringSite22(maskIntO & maskIntV, seedLongF), new Object[intSlotA]);
            MessageSender.sendMessage(sender, EncryptedStringLoader2.stringSite23(intSlotB, seedLongT ^ seedLongC), new Object[lengthSlotG]);
            // intSlotD is 0xA0000001 rotated right by 28. The high bits give 10 and bit 0 moves to
            // bit 4, giving 16, for a total of 26.
            MessageSender.sendMessage(sender, EncryptedStringLoader2.stringSite24(intSlotD, seedLongQ ^ seedLongAC), new Object[maskIntI]);
            // Matches the EXTENDED check on the player path. intSlotS is the bit reverse of
            // 0xD8000000, which is 27.
            if (state == AuthState.EXTENDED) {
                MessageSender.sendMessage(sender, EncryptedStringLoader2.stringSite25(intSlotS, seedLongAN ^ seedLongM), new Object[intSlotH]);
            }
            // maskIntH rotates 28 by 160 mod 32 = 0 bits, so it stays 28, the last table index.
            MessageSender.sendMessage(sender, EncryptedStringLoader2.stringSite26(maskIntH, seedLongAB2 ^ seedLongY), new Object[maskIntF]);
        }
    }

    // Fills the table of encrypted entries; only the first block is reached.
    private static void loadEncryptedStrings() {
        // Any throwable from cipher setup or from StringDecoder7 escapes through rethrowUnchecked.
        // Because this runs from the static block, such a failure stops the class from
        // initialising.
        try {
            // desKeySeed is assigned here, not in the static block. The key built from it is used
            // only to initialise the local cipher below.
            desKeySeed = 9193700087732968951L;
            long l = desKeySeed;
            long l2 = l ^ 0xECE4890D0EFA1475L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
            // Same big-endian byte split as in method a.
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l2 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // With n = 1 the loop body runs once, with n2 = 0.
            int n = 1;
            int n2 = 0;
            while (n2 < n) {
                switch (n2) {
                    case 0: {
                        // Each assignment stores the StringDecoder7 output for one index. Entries
                        // 0 to 28 fill every slot of the 29-entry table, and method a later
                        // Base64-decodes and decrypts them.
                        EncryptedStringLoader2.encryptedStrings[0] = StringDecoder7.E("\u0560\u0581\u0557\u0584\u0582\u055b\u056f\u0590\u0554\u0562\u056a\u055b", (byte)87, 69);
                        EncryptedStringLoader2.encryptedStrings[1] = StringDecoder7.F("\u0584\u0565\u0563\u0566\u0542\u058a\u0593\u0574\u055f\u0565\u0584\u0593\u0598\u057a\u0598\u059a\u057b\u0598\u057d\u0599\u056a\u0569\u0566\u0567", (byte)87, 70);
                        EncryptedStringLoader2.encryptedStrings[2] = StringDecoder7.E("\u057f\u0557\u0588\u0546\u056b\u056f\u0585\u057c\u0551\u057d\u0572\u055b", (byte)87, 69);
                        EncryptedStringLoader2.encryptedStrings[3] = StringDecoder7.B("\u019c\u0164\u01a9\u01a7\u0194\u0181\u018d\u017c\u0184\u018d\u017f\u016d\u01ac\u0194\u01a1\u0196\u0174\u0191\u0172\u018a\u0182\u0189\u0172\u0179\u0193\u017d\u019d\u0181\u017c\u01b7\u01a1\u0183", (byte)87, 66);
                        EncryptedStringLoader2.encryptedStrings[4] = StringDecoder7.C("\u0527\u04f0\u052f\u04f0\u050a\u0522\u04f1\u0506\u0533\u0510\u04f3\u04f6\u0528\u0508\u0513\u052b\u0524\u0520\u0526\u0541\u0521\u051e\u0526\u0502\u0503\u053d\u0520\u0509\u050b\u050a\u051a\u053d\u0524\u051e\u0553\u0524\u0512\u054b\u052d\u052d\u0514\u0546\u0525\u0527\u0535\u0550\u0520\u0553\u0519\u051e\u0552\u0523\u055d\u0556\u052d\u052e", (byte)87, 67);
                        EncryptedStringLoader2.encryptedStrings[5] = StringDecoder7.A("\u01a0\u0188\u0184\u019d\u017a\u01a0\u0199\u018b\u0167\u0168\u019e\u018c\u018c\u0181\u01a1\u017f\u01a5\u0192\u0176\u01b6\u018c\u01a8\u017c\u019c\u019d\u018c\u0197\u017c\u019f\u01a2\u0194\u017d", (byte)87, 65);
                        EncryptedStringLoader2.encryptedStrings[6] = StringDecoder7.C("\u04ec\u04fe\u051d\u0508\u04f1\u0536\u0528\u0512\u050d\u0518\u050a\u0515\u053d\u04f2\u0541\u051f\u052b\u0545\u0513\u0536\u051d\u0537\u051a\u0515\u051a\u0546\u053f\u0506\u052c\u053e\u0528\u052e\u0522\u0532\u051d\u0525\u052b\u0548\u0519\u0537\u0517\u0556\u0527\u052e\u0518\u053d\u054c\u054f\u0560\u055c\u0564\u0536\u0558\u0539\u0542\u0555\u0546\u0565\u054b\u056f\u0547\u0565\u0527\u0569", (byte)87, 67);
                        EncryptedStringLoader2.encryptedStrings[7] = StringDecoder7.B("\u01a0\u0188\u0184\u019d\u017a\u01a0\u0199\u018b\u0167\u0168\u01a0\u01a9\u01a6\u019f\u017e\u0195\u01a8\u0193\u01ad\u0191\u019a\u01b8\u01b7\u019b\u0187\u0188\u01b3\u01bd\u0180\u0192\u01c0\u01be\u01a1\u0190\u0185\u01b9\u01c7\u018a\u01cc\u01cb\u01c6\u018d\u01a1\u01b1\u019f\u01c6\u01cc\u01bf\u0193\u01a0\u01d3\u01cd\u01b7\u01d9\u01a0\u01a1", (byte)87, 66);
                        EncryptedStringLoader2.encryptedStrings[8] = StringDecoder7.C("\u0526\u04fe\u052f\u04ed\u0512\u0516\u052c\u0523\u04f8\u0524\u0519\u0502", (byte)87, 67);
                        EncryptedStringLoader2.encryptedStrings[9] = StringDecoder7.B("\u017f\u019d\u0177\u0191\u01a8\u01a8\u0182\u01a9\u016e\u017c\u016e\u01a4\u0184\u0184\u01b0\u01b6\u0183\u016d\u01a1\u0197\u01b4\u0186\u0187\u01b0\u018c\u01b9\u01b3\u019b\u01a0\u0181\u0183\u01c1\u01a1\u018f\u01a6\u01aa\u019a\u0181\u0196\u01a2\u01c8\u01aa\u01ca\u0195", (byte)87, 66);
                        EncryptedStringLoader2.encryptedStrings[10] = StringDecoder7.F("\u0555\u0586\u056e\u057d\u054c\u054f\u0587\u0561\u0566\u0555\u0591\u0549\u058e\u0584\u0577\u0585\u0584\u0589\u0588\u0598\u055c\u058e\u0579\u056f\u05a2\u0580\u058e\u0597\u0581\u0567\u05a5\u0583\u057e\u0583\u056a\u0569\u058c\u05ae\u0580\u0589\u05ae\u05a8\u0594\u0590\u0576\u05b9\u0590\u05b9\u058a\u057c\u0593\u05ba\u0593\u0577\u05ab\u057f\u05bc\u05a4\u05a1\u0598\u059a\u05b7\u05c9\u05be\u05b6\u05c7\u0587\u059d\u059c\u058c\u058b\u05ac\u0586\u058c\u05c0\u059b", (byte)87, 70);
                        EncryptedStringLoader2.encryptedStrings[11] = StringDecoder7.C("\u052d\u0515\u0511\u052a\u0507\u052d\u0526\u0518\u04f4\u04f5\u052c\u04fb\u052f\u0512\u051f\u0517\u050d\u04ff\u051f\u053a\u0523\u053f\u051e\u0538\u0525\u0518\u0520\u0529\u0547\u051e\u051b\u052b\u050d\u052a\u054f\u052a\u0550\u0516\u0515\u0522\u053c\u0513\u054b\u0522", (byte)87, 67);
                        EncryptedStringLoader2.encryptedStrings[12] = StringDecoder7.E("\u056d\u057a\u0565\u0558\u0580\u057e\u054a\u058b\u0564\u054e\u0596\u0570\u0597\u0568\u0576\u0590\u0577\u0557\u0566\u059b\u0568\u0553\u0574\u059e\u0571\u059b\u0566\u0570\u0593\u0587\u0574\u0584\u057c\u055f\u057f\u0567\u0586\u056b\u05b0\u057e\u0585\u0587\u059f\u05b1\u05b1\u056f\u0578\u0579\u059d\u05b6\u05b2\u05b3\u05a8\u05ba\u058e\u057a\u058e\u05c5\u05b5\u05c2\u0596\u05a6\u05a8\u05a0", (byte)87, 69);
                        EncryptedStringLoader2.encryptedStrings[13] = StringDecoder7.B("\u01a0\u0188\u0184\u019d\u017a\u01a0\u0199\u018b\u0167\u0168\u019e\u018c\u018c\u0181\u01a1\u017f\u01a5\u0192\u0176\u01b6\u018c\u01a7\u016e\u0176\u0186\u0194\u0179\u018e\u0199\u017c\u01c5\u01a4\u01c6\u01c0\u01bc\u0180\u01c2\u01ca\u01a5\u0186\u01bb\u01a8\u0187\u0195", (byte)87, 66);
                        EncryptedStringLoader2.encryptedStrings[14] = StringDecoder7.A("\u018e\u0162\u0182\u01a7\u01a0\u0167\u0198\u0180\u018f\u0183\u0186\u01a6\u017b\u01a2\u0183\u0188\u0194\u0182\u01a2\u01ba\u0171\u0188\u01b7\u0189\u01b2\u0198\u01bb\u017e\u019a\u019e\u01b1\u01b5\u018e\u01c8\u019a\u01a4\u0187\u018b\u01a8\u0199\u01c9\u01a9\u01cc\u0183\u0184\u01c7\u01b4\u01c3\u01bf\u01ca\u0198\u0194\u01b8\u01a3\u01a0\u01a1", (byte)87, 65);
                        EncryptedStringLoader2.encryptedStrings[15] = StringDecoder7.E("\u058d\u054b\u057c\u058b\u0581\u0565\u0591\u054e\u055c\u0551\u0582\u0551\u058b\u0570\u0575\u058e\u056e\u056f\u0597\u057a\u055f\u057d\u056f\u059a\u0591\u059a\u0586\u0564\u055a\u057c\u059f\u056a\u05a8\u0595\u0596\u056e\u0584\u059d\u0582\u05a5\u05ab\u0591\u05b5\u0593\u0574\u0589\u058b\u0585\u05af\u05b1\u0591\u057b\u0593\u0589\u0586\u0587", (byte)87, 69);
                        EncryptedStringLoader2.encryptedStrings[16] = StringDecoder7.D("\u052d\u0515\u0511\u052a\u0507\u052d\u0526\u0518\u04f4\u04f5\u052b\u0519\u0519\u050e\u052e\u050c\u0532\u051f\u0503\u0543\u0519\u0533\u0506\u0544\u0535\u053e\u0548\u0519\u0509\u053e\u053a\u050c\u051e\u0544\u050f\u0545\u0537\u0534\u050b\u050c\u051b\u0528\u053d\u0522", (byte)87, 68);
                        EncryptedStringLoader2.encryptedStrings[17] = StringDecoder7.A("\u0199\u0171\u01a2\u0160\u0185\u0189\u019f\u0196\u016b\u0197\u018c\u0175", (byte)87, 65);
                        EncryptedStringLoader2.encryptedStrings[18] = StringDecoder7.B("\u0199\u0171\u01a2\u0160\u0185\u0189\u019f\u0196\u016b\u0197\u018c\u0175", (byte)87, 66);
                        EncryptedStringLoader2.encryptedStrings[19] = StringDecoder7.D("\u0529\u04f1\u0536\u0534\u0521\u050e\u051a\u0509\u0511\u051a\u050c\u04fa\u0539\u0521\u052e\u0523\u0501\u051e\u04ff\u0517\u050f\u0516\u04ff\u0506\u0520\u050a\u052a\u050e\u0509\u0544\u052e\u0510", (byte)87, 68);
                        EncryptedStringLoader2.encryptedStrings[20] = StringDecoder7.C("\u0527\u04f0\u052f\u04f0\u050a\u0522\u04f1\u0506\u0533\u0510\u04f3\u04f6\u0528\u0508\u0513\u052b\u0524\u0520\u0526\u0541\u0521\u051e\u0526\u0502\u0503\u053d\u0520\u0509\u050b\u050a\u051a\u053d\u0524\u051e\u0553\u0524\u0512\u054b\u052d\u052d\u0514\u0546\u0525\u0527\u0535\u0550\u0520\u0553\u0519\u051e\u0552\u0523\u055d\u0556\u052d\u052e", (byte)87, 67);
                        EncryptedStringLoader2.encryptedStrings[21] = StringDecoder7.C("\u04ec\u04fe\u051d\u0508\u04f1\u0536\u0528\u0512\u050d\u0518\u050a\u0515\u053d\u04f2\u0541\u051f\u052b\u0545\u0513\u0536\u051d\u0537\u051a\u0515\u051a\u0546\u053f\u0506\u052c\u053e\u0528\u052e\u0522\u0532\u051d\u0525\u052b\u0548\u0519\u0537\u0517\u0556\u0527\u052e\u0518\u053d\u054c\u054f\u0560\u055c\u0564\u0536\u0558\u0539\u0542\u0555\u0546\u0565\u054b\u056f\u0547\u0565\u0527\u0569", (byte)87, 67);
                        EncryptedStringLoader2.encryptedStrings[22] = StringDecoder7.F("\u057f\u0557\u0588\u0546\u056b\u056f\u0585\u057c\u0551\u057d\u0572\u055b", (byte)87, 70);
                        EncryptedStringLoader2.encryptedStrings[23] = StringDecoder7.A("\u017f\u019d\u0177\u0191\u01a8\u01a8\u0182\u01a9\u016e\u017c\u016e\u01a4\u0184\u0184\u01b0\u01b6\u0183\u016d\u01a1\u0197\u01b4\u0186\u0187\u01b0\u018c\u01b9\u01b3\u019b\u01a0\u0181\u0183\u01c1\u01a1\u018f\u01a6\u01aa\u019a\u0181\u0196\u01a2\u01c8\u01aa\u01ca\u0195", (byte)87, 65);
                        EncryptedStringLoader2.encryptedStrings[24] = StringDecoder7.F("\u0555\u0586\u056e\u057d\u054c\u054f\u0587\u0561\u0566\u0555\u0591\u0549\u058e\u0584\u0577\u0585\u0584\u0589\u0588\u0598\u055c\u058e\u0579\u056f\u05a2\u0580\u058e\u0597\u0581\u0567\u05a5\u0583\u057e\u0583\u056a\u0569\u058c\u05ae\u0580\u0589\u05ae\u05a8\u0594\u0590\u0576\u05b9\u0590\u05b9\u058a\u057c\u0593\u05ba\u0593\u0577\u05ab\u057f\u05bc\u05a4\u05a1\u0598\u059a\u05b7\u05c9\u05be\u05b6\u05c7\u0587\u059d\u059c\u058c\u058b\u05ac\u0586\u058c\u05c0\u059b", (byte)87, 70);
                        EncryptedStringLoader2.encryptedStrings[25] = StringDecoder7.B("\u0187\u0194\u017f\u0172\u019a\u0198\u0164\u01a5\u017e\u0168\u01b0\u018a\u01b1\u0182\u0190\u01aa\u0191\u0171\u0180\u01b5\u0182\u016d\u018e\u01b8\u018b\u01b5\u0180\u018a\u01ad\u01a1\u018e\u019e\u0196\u0179\u0199\u0181\u01a0\u0185\u01ca\u0198\u019f\u01a1\u01b9\u01cb\u01cb\u0189\u0192\u0193\u01b7\u01d0\u01cc\u01cd\u01c2\u01d4\u01a8\u0194\u01a8\u01df\u01cf\u01dc\u01b0\u01c0\u01c2\u01ba", (byte)87, 66);
                        EncryptedStringLoader2.encryptedStrings[26] = StringDecoder7.B("\u018e\u0162\u0182\u01a7\u01a0\u0167\u0198\u0180\u018f\u0183\u0186\u01a6\u017b\u01a2\u0183\u0188\u0194\u0182\u01a2\u01ba\u0171\u0188\u01b7\u0189\u01b2\u0198\u01bb\u017e\u019a\u019e\u01b1\u01b5\u018e\u01c8\u019a\u01a4\u0187\u018b\u01a8\u0199\u01c9\u01a9\u01cc\u0183\u0184\u01c7\u01b4\u01c3\u01bf\u01ca\u0198\u0194\u01b8\u01a3\u01a0\u01a1", (byte)87, 66);
                        EncryptedStringLoader2.encryptedStrings[27] = StringDecoder7.C("\u0534\u04f2\u0523\u0532\u0528\u050c\u0538\u04f5\u0503\u04f8\u0529\u04f8\u0532\u0517\u051c\u0535\u0515\u0516\u053e\u0521\u0506\u0524\u0516\u0541\u0538\u0541\u052d\u050b\u0501\u0523\u0546\u0511\u054f\u053c\u053d\u0515\u052b\u0544\u0529\u054c\u0552\u0538\u055c\u053a\u051b\u0530\u0532\u052c\u0556\u0558\u0538\u0522\u053a\u0530\u052d\u052e", (byte)87, 67);
                        EncryptedStringLoader2.encryptedStrings[28] = StringDecoder7.B("\u0199\u0171\u01a2\u0160\u0185\u0189\u019f\u0196\u016b\u0197\u018c\u0175", (byte)87, 66);
                        break;
                    }
                    // These alternative texts write the same indices as case 0. Cases 2 and 4
                    // replace only entry 0.
                    case 1: {
                        EncryptedStringLoader2.encryptedStrings[0] = StringDecoder7.E("\u0577\u0568\u055e\u0564\u0560\u057f\u0544\u056f\u0590\u0555\u0585\u0596\u0572\u056f\u0550\u0592\u0589\u0567\u0587\u0589\u0591\u059f\u0566\u0567", (byte)87, 69);
                        EncryptedStringLoader2.encryptedStrings[1] = StringDecoder7.F("\u0584\u0565\u0563\u0566\u0542\u058a\u0593\u0574\u055f\u0565\u0584\u0555\u0590\u0577\u0574\u0593\u058d\u0594\u0550\u058e\u0589\u058f\u0566\u0567", (byte)87, 70);
                        EncryptedStringLoader2.encryptedStrings[2] = StringDecoder7.E("\u0581\u0543\u0560\u0558\u0590\u0551\u054d\u0572\u056d\u0591\u055e\u055b", (byte)87, 69);
                        EncryptedStringLoader2.encryptedStrings[3] = StringDecoder7.B("\u019c\u0164\u01a9\u01a7\u0194\u0181\u018d\u017c\u0184\u018d\u017f\u016d\u01ac\u0194\u01a1\u0196\u0174\u0191\u0172\u018a\u0182\u018c\u0177\u0175\u018c\u019e\u01b3\u017a\u0178\u018b\u018e\u01af\u019b\u01b5\u0192\u017b\u0194\u01c7\u01a8\u019e\u01b9\u018b\u01c2\u0195", (byte)87, 66);
                        EncryptedStringLoader2.encryptedStrings[4] = StringDecoder7.F("\u0580\u0549\u0588\u0549\u0563\u057b\u054a\u055f\u058c\u0569\u054c\u054f\u0581\u0561\u056c\u0584\u057d\u0579\u057f\u059a\u057a\u0577\u057f\u055b\u055c\u0596\u0579\u0562\u0564\u0563\u0573\u0596\u057d\u0577\u05ac\u057d\u056b\u05a4\u0586\u0586\u056d\u059f\u057e\u0598\u0595\u0581\u05a7\u05a4\u0597\u0595\u05b2\u05ae\u05b2\u0589\u0586\u0587", (byte)87, 70);
                        EncryptedStringLoader2.encryptedStrings[5] = StringDecoder7.D("\u052d\u0515\u0511\u052a\u0507\u052d\u0526\u0518\u04f4\u04f5\u052b\u0519\u0519\u050e\u052e\u050c\u0532\u051f\u0503\u0543\u0519\u0524\u0547\u0508\u0501\u054b\u0505\u0505\u0505\u053e\u0552\u050b\u054d\u0546\u054c\u050c\u054d\u0541\u0519\u052a\u0512\u052b\u0557\u0522", (byte)87, 68);
                        EncryptedStringLoader2.encryptedStrings[6] = StringDecoder7.E("\u0545\u0557\u0576\u0561\u054a\u058f\u0581\u056b\u0566\u0571\u0563\u056e\u0596\u054b\u059a\u0578\u0584\u059e\u056c\u058f\u0576\u0590\u0573\u056e\u0573\u059f\u0598\u055f\u0585\u0597\u0581\u0587\u057b\u058b\u0576\u057e\u0584\u05a1\u0572\u0590\u0570\u05af\u0580\u0587\u0571\u0596\u05a5\u05a8\u05b9\u05b5\u05bd\u058f\u05b1\u0589\u0594\u05bb\u05c2\u05c2\u0580\u057d\u0583\u0585\u05ab\u059a", (byte)87, 69);
                        EncryptedStringLoader2.encryptedStrings[7] = StringDecoder7.C("\u052d\u0515\u0511\u052a\u0507\u052d\u0526\u0518\u04f4\u04f5\u052d\u0536\u0533\u052c\u050b\u0522\u0535\u0520\u053a\u051e\u0527\u0545\u0544\u0528\u0514\u0515\u0540\u054a\u050d\u051f\u054d\u054b\u052e\u051d\u0512\u0546\u0554\u0517\u0559\u0558\u0553\u051a\u052d\u052d\u055c\u0552\u051c\u0530\u053f\u0557\u0539\u0538\u051d\u0566\u052d\u052e", (byte)87, 67);
                        EncryptedStringLoader2.encryptedStrings[8] = StringDecoder7.B("\u0190\u017c\u017f\u0166\u0188\u0173\u017d\u01a2\u018f\u0168\u018c\u0175", (byte)87, 66);
                        EncryptedStringLoader2.encryptedStrings[9] = StringDecoder7.F("\u0565\u0583\u055d\u0577\u058e\u058e\u0568\u058f\u0554\u0562\u0554\u058a\u056a\u056a\u0596\u059c\u0569\u0553\u0587\u057d\u059a\u056c\u056d\u0596\u0572\u059f\u0599\u0581\u0586\u0567\u0569\u05a7\u059e\u05ab\u0576\u056d\u0586\u0563\u0581\u058f\u056d\u0592\u05b2\u0586\u0571\u05a5\u0576\u05b9\u05b5\u058b\u058d\u059b\u05b0\u05bf\u0586\u0587", (byte)87, 70);
                        EncryptedStringLoader2.encryptedStrings[10] = StringDecoder7.A("\u016f\u01a0\u0188\u0197\u0166\u0169\u01a1\u017b\u0180\u016f\u01ab\u0163\u01a8\u019e\u0191\u019f\u019e\u01a3\u01a2\u01b2\u0176\u01a8\u0193\u0189\u01bc\u019a\u01a8\u01b1\u019b\u0181\u01bf\u019d\u0198\u019d\u0184\u0183\u01a6\u01c8\u019a\u01a3\u01c8\u01c2\u01ae\u01aa\u0190\u01d3\u01aa\u01d3\u01a4\u0196\u01ad\u01d4\u01ad\u0191\u01c5\u0199\u01d6\u01be\u01bb\u01b2\u01b4\u01d1\u01e3\u01d8\u01dc\u019e\u01df\u01c7\u01be\u01c0\u01c7\u01b8\u01c8\u01ac\u01ce\u01e7\u01e8\u01ce\u01ab\u01be\u01b6\u01b2\u01b7\u01b6\u01e3\u01c3\u01c0\u01c1", (byte)87, 65);
                        EncryptedStringLoader2.encryptedStrings[11] = StringDecoder7.D("\u052d\u0515\u0511\u052a\u0507\u052d\u0526\u0518\u04f4\u04f5\u052c\u04fb\u052f\u0512\u051f\u0517\u050d\u04ff\u051f\u053a\u0523\u053f\u051e\u0538\u0525\u0518\u0520\u0529\u0547\u051e\u051b\u052b\u051f\u0549\u0555\u0520\u0533\u0511\u0522\u0537\u0529\u0554\u0513\u055f\u053a\u053d\u053b\u0555\u0523\u051d\u0557\u0561\u055e\u0566\u052d\u052e", (byte)87, 68);
                        EncryptedStringLoader2.encryptedStrings[12] = StringDecoder7.D("\u0514\u0521\u050c\u04ff\u0527\u0525\u04f1\u0532\u050b\u04f5\u053d\u0517\u053e\u050f\u051d\u0537\u051e\u04fe\u050d\u0542\u050f\u04fa\u051b\u0545\u0518\u0542\u050d\u0517\u053a\u052e\u051b\u052b\u0523\u0506\u0526\u050e\u052d\u0512\u0557\u0525\u052c\u052e\u0546\u0558\u0558\u0516\u051f\u0520\u0544\u055d\u0559\u055a\u054f\u0562\u0525\u0553\u053c\u0565\u052d\u0525\u056f\u052b\u0528\u0528", (byte)87, 68);
                        EncryptedStringLoader2.encryptedStrings[13] = StringDecoder7.C("\u052d\u0515\u0511\u052a\u0507\u052d\u0526\u0518\u04f4\u04f5\u052b\u0519\u0519\u050e\u052e\u050c\u0532\u051f\u0503\u0543\u0519\u0534\u04fb\u0503\u0513\u0521\u0506\u051b\u0526\u0509\u0552\u0531\u0541\u0542\u0521\u054c\u052f\u052e\u0537\u050c\u053c\u052d\u051b\u0547\u0558\u0530\u055c\u055d\u0559\u0543\u0525\u051f\u0544\u0540\u052d\u052e", (byte)87, 67);
                        EncryptedStringLoader2.encryptedStrings[14] = StringDecoder7.F("\u0574\u0548\u0568\u058d\u0586\u054d\u057e\u0566\u0575\u0569\u056c\u058c\u0561\u0588\u0569\u056e\u057a\u0568\u0588\u05a0\u0557\u056e\u059d\u056f\u0598\u057e\u05a1\u0564\u0580\u0584\u0597\u059b\u0574\u05ae\u0580\u058a\u056d\u0571\u058e\u057f\u05af\u058f\u05b1\u0585\u05b9\u058b\u05b4\u0576\u058a\u05b5\u05b4\u059d\u05bc\u05af\u0586\u0587", (byte)87, 70);
                        EncryptedStringLoader2.encryptedStrings[15] = StringDecoder7.D("\u0534\u04f2\u0523\u0532\u0528\u050c\u0538\u04f5\u0503\u04f8\u0529\u04f8\u0532\u0517\u051c\u0535\u0515\u0516\u053e\u0521\u0506\u0524\u0516\u0541\u0538\u0541\u052d\u050b\u0501\u0523\u0546\u0511\u054f\u053c\u053d\u0515\u052b\u0544\u0529\u054c\u0552\u0538\u055c\u052c\u0551\u053b\u052a\u054c\u0553\u0554\u051e\u0562\u055e\u0540\u052d\u052e", (byte)87, 68);
                        EncryptedStringLoader2.encryptedStrings[16] = StringDecoder7.A("\u01a0\u0188\u0184\u019d\u017a\u01a0\u0199\u018b\u0167\u0168\u019e\u018c\u018c\u0181\u01a1\u017f\u01a5\u0192\u0176\u01b6\u018c\u01a6\u0179\u01b7\u01a8\u01b1\u01bb\u018c\u017c\u01b1\u01ad\u017f\u01b5\u01b0\u0190\u01a4\u01cb\u01be\u01c2\u01bb\u01b9\u01bc\u01ce\u0195", (byte)87, 65);
                        EncryptedStringLoader2.encryptedStrings[17] = StringDecoder7.E("\u054b\u0589\u057f\u058d\u058e\u0584\u0552\u0551\u0587\u058b\u058c\u055b", (byte)87, 69);
                        EncryptedStringLoader2.encryptedStrings[18] = StringDecoder7.F("\u057f\u0578\u0569\u057a\u0590\u0582\u0571\u0568\u054b\u0595\u055e\u055b", (byte)87, 70);
                        EncryptedStringLoader2.encryptedStrings[19] = StringDecoder7.C("\u0529\u04f1\u0536\u0534\u0521\u050e\u051a\u0509\u0511\u051a\u050c\u04fa\u0539\u0521\u052e\u0523\u0501\u051e\u04ff\u0517\u050f\u0514\u0506\u0522\u0503\u054b\u053d\u052a\u0530\u053e\u051d\u052e\u0511\u052d\u0532\u0520\u052b\u0533\u0523\u0525\u0551\u054b\u0514\u0522", (byte)87, 67);
                        EncryptedStringLoader2.encryptedStrings[20] = StringDecoder7.D("\u0527\u04f0\u052f\u04f0\u050a\u0522\u04f1\u0506\u0533\u0510\u04f3\u04f6\u0528\u0508\u0513\u052b\u0524\u0520\u0526\u0541\u0521\u051e\u0526\u0502\u0503\u053d\u0520\u0509\u050b\u050a\u051a\u053d\u0524\u051e\u0553\u0524\u0512\u054b\u052d\u052d\u0514\u0546\u0526\u052a\u0515\u0555\u054b\u051a\u055b\u051d\u0537\u0540\u055d\u0530\u052d\u052e", (byte)87, 68);
                        EncryptedStringLoader2.encryptedStrings[21] = StringDecoder7.B("\u015f\u0171\u0190\u017b\u0164\u01a9\u019b\u0185\u0180\u018b\u017d\u0188\u01b0\u0165\u01b4\u0192\u019e\u01b8\u0186\u01a9\u0190\u01aa\u018d\u0188\u018d\u01b9\u01b2\u0179\u019f\u01b1\u019b\u01a1\u0195\u01a5\u0190\u0198\u019e\u01bb\u018c\u01aa\u018a\u01c9\u019a\u01a1\u018b\u01b0\u01bf\u01c2\u01d3\u01cf\u01d7\u01a9\u01cb\u01ab\u01b8\u01dc\u0197\u01cb\u01e1\u01b7\u01c3\u01b8\u01d8\u01a5\u01a2\u01a2\u01c5\u01db\u01b3\u01db\u01a3\u01da\u01de\u01e8\u01e2\u01b5", (byte)87, 66);
                        EncryptedStringLoader2.encryptedStrings[22] = StringDecoder7.F("\u0581\u0557\u0579\u0560\u0580\u0566\u056c\u055c\u0595\u0560\u054d\u055b", (byte)87, 70);
                        EncryptedStringLoader2.encryptedStrings[23] = StringDecoder7.C("\u050c\u052a\u0504\u051e\u0535\u0535\u050f\u0536\u04fb\u0509\u04fb\u0531\u0511\u0511\u053d\u0543\u0510\u04fa\u052e\u0524\u0541\u0513\u0514\u053d\u0519\u0546\u0540\u0528\u052d\u050e\u0510\u054e\u054b\u051d\u050c\u0557\u0515\u0524\u0536\u0532\u0527\u0527\u0529\u051b\u0552\u054c\u0513\u0534\u055a\u0550\u053d\u0525\u0562\u0566\u052d\u052e", (byte)87, 67);
                        EncryptedStringLoader2.encryptedStrings[24] = StringDecoder7.E("\u0555\u0586\u056e\u057d\u054c\u054f\u0587\u0561\u0566\u0555\u0591\u0549\u058e\u0584\u0577\u0585\u0584\u0589\u0588\u0598\u055c\u058e\u0579\u056f\u05a2\u0580\u058e\u0597\u0581\u0567\u05a5\u0583\u057e\u0583\u056a\u0569\u058c\u05ae\u0580\u0589\u05ae\u05a8\u0594\u0590\u0576\u05b9\u0590\u05b9\u058a\u057c\u0593\u05ba\u0593\u0577\u05ab\u057f\u05bc\u05a4\u05a1\u0598\u059a\u05b7\u05c9\u05be\u05b5\u058c\u05aa\u059a\u05c3\u05cd\u05be\u05bc\u05b5\u05c6\u0596\u05c0\u05d3\u0598\u05b1\u05bc\u05aa\u05bc\u05b8\u05ca\u0597\u05b9\u05a6\u05a7", (byte)87, 69);
                        EncryptedStringLoader2.encryptedStrings[25] = StringDecoder7.E("\u056d\u057a\u0565\u0558\u0580\u057e\u054a\u058b\u0564\u054e\u0596\u0570\u0597\u0568\u0576\u0590\u0577\u0557\u0566\u059b\u0568\u0553\u0574\u059e\u0571\u059b\u0566\u0570\u0593\u0587\u0574\u0584\u057c\u055f\u057f\u0567\u0586\u056b\u05b0\u057e\u0585\u0587\u059f\u05b1\u05b1\u056f\u0578\u0579\u059d\u05b6\u05b2\u05b3\u05a8\u05b7\u0599\u05af\u058f\u057c\u05b2\u05bd\u05a2\u0593\u05a4\u059e", (byte)87, 69);
                        EncryptedStringLoader2.encryptedStrings[26] = StringDecoder7.D("\u051b\u04ef\u050f\u0534\u052d\u04f4\u0525\u050d\u051c\u0510\u0513\u0533\u0508\u052f\u0510\u0515\u0521\u050f\u052f\u0547\u04fe\u0515\u0544\u0516\u053f\u0525\u0548\u050b\u0527\u052b\u053e\u0542\u051b\u0555\u0527\u0531\u0514\u0518\u0535\u0526\u0556\u0536\u0558\u0533\u0515\u0554\u0550\u0551\u051a\u0553\u054e\u053b\u052f\u0566\u052d\u052e", (byte)87, 68);
                        EncryptedStringLoader2.encryptedStrings[27] = StringDecoder7.A("\u01a7\u0165\u0196\u01a5\u019b\u017f\u01ab\u0168\u0176\u016b\u019c\u016b\u01a5\u018a\u018f\u01a8\u0188\u0189\u01b1\u0194\u0179\u0197\u0189\u01b4\u01ab\u01b4\u01a0\u017e\u0174\u0196\u01b9\u0184\u01c2\u01af\u01b0\u0188\u019e\u01b7\u019c\u01bf\u01c5\u01ab\u01ce\u0188\u01be\u01bb\u01a7\u01c3\u01b2\u01af\u0194\u01b0\u01a6\u01d9\u01a0\u01a1", (byte)87, 65);
                        EncryptedStringLoader2.encryptedStrings[28] = StringDecoder7.F("\u058a\u0585\u055f\u057d\u055f\u054d\u055f\u058c\u0563\u058e\u056a\u055b", (byte)87, 70);
                        break;
                    }
                    case 2: {
                        EncryptedStringLoader2.encryptedStrings[0] = StringDecoder7.C("\u052c\u0513\u050b\u0523\u0510\u0538\u0535\u0519\u0506\u0532\u0510\u050c\u050a\u0511\u0515\u051a\u052f\u052d\u0531\u0500\u04fd\u0546\u050d\u050e", (byte)87, 67);
                        break;
                    }
                    case 4: {
                        EncryptedStringLoader2.encryptedStrings[0] = StringDecoder7.E("\u055a\u055b\u058f\u058a\u0549\u056f\u056f\u0545\u056a\u0569\u0573\u0591\u0590\u0579\u0556\u0577\u0591\u0576\u0597\u057b\u0572\u0560\u0579\u0598\u0572\u0562\u0582\u05a7\u059a\u055f\u0560\u0593", (byte)87, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                ++n2;
            }
        }
        catch (Throwable throwable) {
            throw EncryptedStringLoader2.rethrowUnchecked(throwable);
        }
    }

    /**
     * Passes entries 0 and 1 to BaseCommand, along with two false flags and an empty String array.
     * In the static block intSlotO and intSlotL are 0 and lengthSlotB is 0.
     */
    public EncryptedStringLoader2(LoginPlugin2 loginPlugin2) {
        // maskIntE & maskIntD is 0 & -1 = 0. maskIntC is 512 rotated right by 9, which gives 1,
        // and maskIntG is -1, so the second site gets index 1.
        super(loginPlugin2, EncryptedStringLoader2.stringSite27(maskIntE & maskIntD, seedLongAE), EncryptedStringLoader2.stringSite28(maskIntC & maskIntG, seedLongB), intSlotO != 0, intSlotL != 0, new String[lengthSlotB]);
    }

    /**
     * The generic T is erased, so the cast does nothing at run time and any Throwable, checked or
     * not, leaves the method unchanged. The RuntimeException return type lets callers write throw,
     * but the method always throws and never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Handles a call site stored in cell 0 of CallSiteCell.cellArray. handle passes index 2. The
     * first call builds a MutableCallSite through bootstrapHandle and method c, and later calls
     * reuse the cached cell.
     */
    private static String stringSite0(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(0);
        // A null cell means no thread has stored a result yet. Several threads may build call
        // sites at once, but keepCell keeps only the first stored cell.
        if (callSiteCell == null) {
            try {
                // The name argument reaches c and is used there only for error text. The type from
                // stringSiteType must equal the built target's type, or createCallSite throws
                // WrongMethodTypeException.
                callSiteCell = CallSiteCell.keepCell(0, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                // A linkage failure is cached as well. Every later call then rethrows the same
                // error from getValue, with no new attempt to bootstrap.
                callSiteCell = CallSiteCell.keepCell(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires the static argument types (int, long) and the String cast to
            // match the target type exactly. The call then lands in method a with n as the table
            // index and l as the key seed.
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // Passes checked crypto exceptions from method a through unchanged, without declaring
            // them.
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Caches a handle to method c in cell 1, shared by all string sites, so the reflective lookup
     * runs at most once unless two threads race the first lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(1);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(1, MethodHandles.lookup().findStatic(EncryptedStringLoader2.class, "c", EncryptedStringLoader2.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // A reflective failure is turned into the matching LinkageError subclass before it
                // is cached, so getValue only ever throws LinkageError.
                callSiteCell = CallSiteCell.keepCell(1, null, CallSiteCell.toLinkageError(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(1, null, linkageError);
            }
        }
        // Throws the cached error if the lookup failed. Otherwise it returns the handle that
        // createCallSite invokes with (lookup, name, type).
        return (MethodHandle)callSiteCell.getValue();
    }

    /**
     * Type (Lookup, String, MethodType) Object, matching the signature of c for the findStatic
     * lookup.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Type (int, long) String. It is used as the requested call site type, and createCallSite
     * checks the bootstrapped target against it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] classArray = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Cell 2. handle passes intSlotR, the bit reverse of 0xC0000000, which is 3.
     */
    private static String stringSite1(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(2);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(2, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 3. handle passes intSlotN, which gives entry 4.
     */
    private static String stringSite2(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(3);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(3, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 4. handle passes intSlotJ, the bit reverse of 0xA0000000, which is 5.
     */
    private static String stringSite3(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(4);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(4, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 5. handle passes maskIntQ: 6144 rotated right by 234 mod 32 = 10 gives 6, and the bits
     * shifted left overflow away.
     */
    private static String stringSite4(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(5);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(5, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 6. handle passes 7 & -1 = 7.
     */
    private static String stringSite5(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(6);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(6, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 7. handle passes intSlotE, the bit reverse of 2^28, which is 8.
     */
    private static String stringSite6(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(7);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(7, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 8. handle passes maskIntU, 0x900000 rotated right by 20, which is 9.
     */
    private static String stringSite7(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(8);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(8, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 9. handle passes maskIntS, 80 rotated right by 3, which is 10.
     */
    private static String stringSite8(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(9);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(9, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3e98", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 10. handle passes intSlotT, the bit reverse of 0xD0000000, which is 11.
     */
    private static String stringSite9(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(10);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(10, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 11. handle passes intSlotQ, the bit reverse of 0x30000000, which is 12.
     */
    private static String stringSite10(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(11);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(11, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 12. handle passes 13 & -1 = 13.
     */
    private static String stringSite11(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(12);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(12, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 13. handle passes maskIntP, 0x70000000 rotated right by 27, which is 14.
     */
    private static String stringSite12(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(13);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(13, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 14. Used only in the EXTENDED state, where handle passes intSlotK, the bit reverse of
     * 0xF0000000, which is 15.
     */
    private static String stringSite13(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(14);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(14, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 15. Used only in the EXTENDED state, where handle passes maskIntM & maskIntJ: 2^28
     * rotated right by 24 gives 16, ANDed with -1.
     */
    private static String stringSite14(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(15);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(15, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 16. handle passes maskIntN. 2^30 + 4 rotated right by 30 gives 1 plus 16, which is 17.
     */
    private static String stringSite15(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(16);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(16, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3ead", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 17. First line of the non-player path, with maskIntX = 144 rotated right by 3, which is
     * 18.
     */
    private static String stringSite16(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(17);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(17, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 18. handle passes maskIntB & maskIntT: the bit reverse of 0xC8000000 is 19, ANDed with
     * -1.
     */
    private static String stringSite17(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(18);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(18, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 19. handle passes maskIntA & maskIntL: 0xA0000 rotated right by 15 is 20, ANDed with
     * -1.
     */
    private static String stringSite18(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(19);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(19, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 20. handle passes intSlotC, 0x2A00000 rotated right by 21, which is 21.
     */
    private static String stringSite19(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(20);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(20, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 21. handle passes intSlotF, the bit reverse of 0x68000000, which is 22.
     */
    private static String stringSite20(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(21);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(21, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 22. handle passes intSlotP, the bit reverse of 0xE8000000, which is 23.
     */
    private static String stringSite21(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(22);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(22, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 23. handle passes maskIntO & maskIntV: 0x60000 rotated right by 14 is 24, ANDed with
     * -1.
     */
    private static String stringSite22(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(23);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(23, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 24. handle passes intSlotB, the bit reverse of 0x98000000, which is 25.
     */
    private static String stringSite23(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(24);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(24, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(24, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 25. handle passes intSlotD, which is 26.
     */
    private static String stringSite24(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(25);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(25, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(25, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 26. Used only in the EXTENDED state, for entry 27.
     */
    private static String stringSite25(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(26);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(26, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(26, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 27. Last line of the non-player path, for entry 28.
     */
    private static String stringSite26(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(27);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(27, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3ece", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(27, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 28. Used by the constructor with index 0. Its name string is the same as the one in
     * stringSite0, but it has its own cell and therefore its own MutableCallSite.
     */
    private static String stringSite27(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(28);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(28, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(28, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    /**
     * Cell 29, the last of the 30 cells. Used by the constructor with index 1.
     */
    private static String stringSite28(int n, long l) {
        CallSiteCell callSiteCell = (CallSiteCell)CallSiteCell.cellArray.get(29);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keepCell(29, CallSiteCell.createCallSite(EncryptedStringLoader2.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", EncryptedStringLoader2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keepCell(29, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.getValue()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.rethrowAsRuntime(throwable);
        }
    }

    static {
        // Field values are built with Integer.reverse, Long.reverse, or a shift-right OR
        // shift-left pair. Since Java masks int shift counts to 5 bits, that pair rotates right by
        // the count mod 32; for example, -1 stays -1 and 0 stays 0.
        maskIntD = Integer.reverse(-1);
        // Many seed fields get the same reversed value. Sites that pass one seed share the same
        // key input, while sites that pass an XOR of two seeds use a different one.
        seedLongAE = Long.reverse(-2758257688035366402L);
        maskIntC = 512 >>> 105 | 512 << ~105 + 1;
        maskIntG = -1 >>> 59 | -1 << -59;
        seedLongB = Long.reverse(-2758257688035366402L);
        intSlotO = Integer.reverse(0);
        intSlotL = Integer.reverse(0);
        // Bit reverse of 0 is 0, so the constructor passes an empty String array and both int
        // flags compare as false.
        lengthSlotB = Integer.reverse(0);
        intSlotU = 1073741824 >>> 189 | 1073741824 << -189;
        seedLongAL = Long.reverse(-2758257688035366402L);
        intSlotR = Integer.reverse(-1073741824);
        seedLongK = Long.reverse(-1172990619200951810L);
        seedLongI = Long.reverse(3891110078048108544L);
        intSlotN = Integer.reverse(536870912);
        seedLongAI = Long.reverse(-1172990619200951810L);
        seedLongJ = Long.reverse(3891110078048108544L);
        intSlotJ = Integer.reverse(-1610612736);
        seedLongX = Long.reverse(-2758257688035366402L);
        maskIntQ = 6144 >>> 234 | 6144 << -234;
        seedLongAF = Long.reverse(-2758257688035366402L);
        maskIntW = 14680064 >>> 181 | 14680064 << -181;
        intSlotM = Integer.reverse(-1);
        seedLongAK = Long.reverse(-2758257688035366402L);
        intSlotE = Integer.reverse(268435456);
        seedLongAM = Long.reverse(-1172990619200951810L);
        seedLongD = Long.reverse(3891110078048108544L);
        maskIntU = 9437184 >>> 148 | 9437184 << ~148 + 1;
        seedLongAD = Long.reverse(-1172990619200951810L);
        seedLongS = Long.reverse(3891110078048108544L);
        maskIntS = 80 >>> 3 | 80 << -3;
        seedLongL = Long.reverse(-2758257688035366402L);
        intSlotT = Integer.reverse(-805306368);
        seedLongAH = Long.reverse(-1172990619200951810L);
        seedLongW = Long.reverse(3891110078048108544L);
        intSlotQ = Integer.reverse(805306368);
        seedLongAB = Long.reverse(-1172990619200951810L);
        seedLongY2 = Long.reverse(3891110078048108544L);
        maskIntR = 3407872 >>> 114 | 3407872 << ~114 + 1;
        maskIntK = -1 >>> 12 | -1 << ~12 + 1;
        seedLongU = Long.reverse(-2758257688035366402L);
        maskIntP = 1879048192 >>> 123 | 1879048192 << ~123 + 1;
        seedLongAJ = Long.reverse(-2758257688035366402L);
        intSlotK = Integer.reverse(-268435456);
        seedLongV = Long.reverse(-1172990619200951810L);
        seedLongAO = Long.reverse(3891110078048108544L);
        maskIntM = 268435456 >>> 56 | 268435456 << ~56 + 1;
        maskIntJ = -1 >>> 79 | -1 << -79;
        seedLongE = Long.reverse(-2758257688035366402L);
        maskIntN = 1073741828 >>> 126 | 1073741828 << ~126 + 1;
        seedLongO = Long.reverse(-1172990619200951810L);
        seedLongG = Long.reverse(3891110078048108544L);
        maskIntX = 144 >>> 35 | 144 << -35;
        seedLongZ = Long.reverse(-2758257688035366402L);
        // This and the other length fields used in handle all evaluate to 0, so each sendMessage
        // call there gets an empty argument array.
        lengthSlotC = Integer.reverse(0);
        maskIntB = Integer.reverse(-939524096);
        maskIntT = -1 >>> 102 | -1 << -102;
        seedLongP = Long.reverse(-2758257688035366402L);
        intSlotI = 0 >>> 28 | 0 << -28;
        maskIntA = 655360 >>> 143 | 655360 << ~143 + 1;
        maskIntL = -1 >>> 235 | -1 << ~235 + 1;
        seedLongAG = Long.reverse(-2758257688035366402L);
        lengthSlotE = Integer.reverse(0);
        intSlotC = 44040192 >>> 85 | 44040192 << -85;
        seedLongN = Long.reverse(-2758257688035366402L);
        lengthSlotH = 0 >>> 178 | 0 << ~178 + 1;
        intSlotF = Integer.reverse(1744830464);
        seedLongR = Long.reverse(-2758257688035366402L);
        lengthSlotA = Integer.reverse(0);
        intSlotP = Integer.reverse(-402653184);
        seedLongH = Long.reverse(-1172990619200951810L);
        seedLongAA = Long.reverse(3891110078048108544L);
        intSlotG = 0 >>> 192 | 0 << ~192 + 1;
        maskIntO = 393216 >>> 78 | 393216 << -78;
        maskIntV = -1 >>> 156 | -1 << ~156 + 1;
        seedLongF = Long.reverse(-2758257688035366402L);
        intSlotA = Integer.reverse(0);
        intSlotB = Integer.reverse(-1744830464);
        seedLongT = Long.reverse(-1172990619200951810L);
        seedLongC = Long.reverse(3891110078048108544L);
        lengthSlotG = 0 >>> 220 | 0 << ~220 + 1;
        intSlotD = -1610612735 >>> 156 | -1610612735 << -156;
        seedLongQ = Long.reverse(-1172990619200951810L);
        seedLongAC = Long.reverse(3891110078048108544L);
        maskIntI = 0 >>> 0 | 0 << -0;
        intSlotS = Integer.reverse(-671088640);
        seedLongAN = Long.reverse(-1172990619200951810L);
        seedLongM = Long.reverse(3891110078048108544L);
        intSlotH = 0 >>> 18 | 0 << ~18 + 1;
        maskIntH = 28 >>> 160 | 28 << ~160 + 1;
        seedLongAB2 = Long.reverse(-1172990619200951810L);
        seedLongY = Long.reverse(3891110078048108544L);
        maskIntF = 0 >>> 155 | 0 << -155;
        // -1207959552 is 0xB8000000. Reversing its bits gives 0x1D, which is 29: one slot for each
        // of the indices 0 to 28 used by the string sites.
        lengthSlotD = Integer.reverse(-1207959552);
        lengthSlotF = Integer.reverse(-1207959552);
        // Both tables must exist before loadEncryptedStrings writes into them. These lines and
        // that call must keep this order, and all of them must come after the fields above are
        // set.
        decryptedStrings = new String[lengthSlotD];
        encryptedStrings = new String[lengthSlotF];
        // Runs once, at class initialisation, so every string site call finds encryptedStrings
        // already filled.
        EncryptedStringLoader2.loadEncryptedStrings();
    }

    /**
     * Holds a once-only result: either a value, which is a call site or a method handle, or the
     * LinkageError raised while making it. Instances live in the shared 30-slot cellArray, one per
     * string site plus one for the bootstrap handle.
     */
    private static final class CallSiteCell {
        /**
         * Non-null only when making the value failed. In that case cellValue is null.
         */
        final LinkageError cellError;
        final Object cellValue;
        /**
         * Slot 1 holds the handle to method c. Slots 0 and 2 to 29 hold the call sites of
         * stringSite0 to stringSite28.
         */
        static final AtomicReferenceArray<CallSiteCell> cellArray;

        /**
         * Throws the stored error, so a failure repeats on every use instead of leaving a null
         * value.
         */
        Object getValue() {
            if (this.cellError != null) {
                throw this.cellError;
            }
            return this.cellValue;
        }

        /**
         * Only the first cell stored into a slot survives. A thread that loses the compareAndSet
         * race gets the winner's cell from the get below, so every caller sees one shared value or
         * error per slot.
         */
        static CallSiteCell keepCell(int n, Object object, LinkageError linkageError) {
            CallSiteCell.cellArray.compareAndSet(n, null, new CallSiteCell(object, linkageError));
            return (CallSiteCell)cellArray.get(n);
        }

        /**
         * Maps a reflective exception to the LinkageError subclass that matches it. The default is
         * IncompatibleClassChangeError, and IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException become IllegalAccessError, NoSuchMethodError and NoSuchFieldError.
         */
        static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
            // If the exception already wraps a LinkageError, that cause is returned as it is, with
            // no new wrapper.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The chain points to the original cause when one exists, and to the reflective
            // exception itself otherwise, so the trace always leads back to the lookup failure.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Works the same way as rethrowUnchecked: through erasure it rethrows any Throwable
         * without wrapping it.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrowAsRuntime(Throwable throwable) throws T {
            throw (T) throwable;
        }

        CallSiteCell(Object object, LinkageError linkageError) {
            this.cellValue = object;
            this.cellError = linkageError;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and checks the result. The result
         * must be a CallSite, and its target type must equal the third argument, the requested
         * MethodType.
         */
        static Object createCallSite(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Compares the target's type with objectArray[2]. A bootstrap that returns a
                // differently typed target fails here, before invokeExact could fail later.
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static {
            // 30 slots: one for the bootstrap handle and 29 for the string sites.
            cellArray = new AtomicReferenceArray<>(30);
        }

        /**
         * Invokes a bootstrap handle and returns its result converted to the class given as the
         * third argument. Passing the result through the identity handle of that class casts it,
         * or throws if the type does not fit.
         */
        static Object createConstant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Rejects a handle with fewer than two parameters or whose first parameter is not
                // Lookup, throwing BootstrapMethodError before anything is invoked.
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
    }
}
