/*
 * Runs a console-only admin command whose second argument selects one of five actions: showing an
 * account's address, timing a password check, printing a stored session, removing one, or toggling
 * CipherStrings2.enabled. Every message text comes from a textSite method. Each one links a
 * MutableCallSite once through the bootstrap c, then invokes it with an int index and a long seed.
 * The linked target decrypts encryptedStrings[index] and caches the plain text in decryptedCache.
 * The static block sizes both 32-slot arrays and then calls initStrings to fill the ciphertext
 * table, all before the constructor or run can ask for text.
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

public class LoginCommand6 extends AbstractCommand3 {
    /**
     * Every int and long field in this block is written once in the static initializer and
     * afterwards only read. The exception is keySeed, which initStrings assigns. They serve as
     * argument positions, required argument counts, action numbers, empty array sizes, text-table
     * indexes and decryption seeds.
     */
    private static int constEa;
    private static int constDi;
    private static int limitX;
    private static int constDk;
    private static long constBb;
    private static int constDj;
    private static int seedAl;
    private static int constCy;
    private static int constCa;
    private static int seedAx;
    private static long limitZ;
    private static long seedAe;
    private static int constBg;
    private static int seedAo;
    private static long constBl;
    private static long constDd;
    private static int constDo;
    private static int constBx;
    private static long seedAu;
    private static int limitR;
    private static long seedAn;
    private static long constCb;
    private static int seedD;
    private static int constCv;
    private static long constCx;
    private static long constCz;
    private static int constBm;
    private static long keyM;
    private static int constBv;
    private static int keyL;
    private static long limitAi;
    private static int seedAg;
    private static int keyU;
    private static int sizeH;
    private static int indexG;
    private static long constDe;
    private static int limitAb;
    private static int indexAj;
    private static int indexN;
    private static int constCn;
    private static int constBu;
    private static int constCf;
    private static long constBe;
    private static long constCi;
    private static int limitAv;
    private static long constAp;
    private static int keyY;
    private static long constCl;
    private static int constBr;
    private static int constBy;
    private static int constDc;
    private static int constDb;
    private static long constBa;
    private static int constDy;
    private static long constCm;
    private static int constDv;
    private static int constBn;
    private static int constDa;
    private static long constAy;
    private static long constCc;
    private static int constDf;
    private static long flagE;
    private static int constBo;
    private static long constBz;
    private static long constDh;
    private static int seedAw;
    private static int constDm;
    private static int constBj;
    private static int constCs;
    private static int constCk;
    private static int limitAk;
    private static long seedAd;
    private static int limitO;
    private static long constDp;
    private static int limitT;
    private static long constDn;
    private static int limitAt;
    private static int seedAm;
    private static long constBw;
    private static long limitAq;
    private static long constDu;
    private static int keyQ;
    private static int seedAr;
    private static long constCe;
    private static int constCq;
    private static long constCw;
    /**
     * Assigned at the start of initStrings and XORed there with the same mask a uses, giving the
     * 64-bit value the eight key bytes are cut from.
     */
    private static long keySeed;
    private static long constDx;
    private static int constAz;
    private static long constCj;
    private static long constDq;
    private static int constBh;
    private static int keyP;
    private static int constDr;
    private static long constDt;
    private static int seedAh;
    private static int constCu;
    private static int constDl;
    private static long keyV;
    private static long constBp;
    private static int constCh;
    private static int constBq;
    private static int constDs;
    private static long seedAa;
    private static int seedAc;
    /**
     * Holds plain text, one slot per entry of encryptedStrings. A null slot means that index has
     * not been decrypted yet. A filled slot is returned by a directly, without building a cipher
     * again.
     */
    private static String[] decryptedCache;
    private static int constDg;
    /**
     * Holds Base64 ciphertexts produced by StringDecoder7 in initStrings. The method a decodes and
     * decrypts the entry at the index a textSite caller asks for.
     */
    private static String[] encryptedStrings;
    private static long constBi;
    private static int constBt;
    private static int seedAf;
    private static long constBs;
    private static int constDz;
    private static long constBd;
    private static int constBc;
    private static long constCr;
    private static int constBf;
    private static int sizeJ;
    private static int constCg;
    private static int flagF;
    /**
     * Integer.reverse(0) is 0, so the constructor's reversedZero & seedD evaluates to 0 & -1 = 0
     * and requests text index 0.
     */
    private static int reversedZero = Integer.reverse(0);
    private static long seedW;
    private static int seedAs;
    private static int constCp;
    private static int constBk;
    private static long indexS;
    private static int constCo;
    private static int constCd;
    private static int constCt;
    private static int indexK;
    private static int limitI;
    private static int constDw;

    static {
        // Each x >>> n | x << ~n + 1 (or x << -n, the same value) rotates x right by n mod 32. For
        // -1 with n = 116 the distance is 20, and 0xFFF | 0xFFFFF000 gives -1 again, so seedD is
        // -1.
        seedD = -1 >>> 116 | -1 << ~116 + 1;
        // The long fields are produced with Long.reverse and serve only as seeds. Callers often
        // XOR two of them together, which equals the reverse of the XOR of the two literals.
        flagE = Long.reverse(-8114723661370081431L);
        // This rotates right by 123 mod 32 = 27. 2^27 >>> 27 is 1, and 2^27 << 5 overflows to 0,
        // so flagF is 1 and the constructor passes flagF != 0 as true. The trailing & ~0 leaves
        // any int unchanged.
        flagF = (134217728 >>> 123 | 134217728 << -123) & ~0;
        // Rotating 1024 right by 138 mod 32 = 10 gives 1, so indexG != 0 also reaches the
        // superclass constructor as true.
        indexG = (1024 >>> 138 | 1024 << ~138 + 1) & ~0;
        // Zero, so the constructor hands the superclass an empty String array.
        sizeH = Integer.reverse(0);
        // Zero. Like the many other zero-valued fields assigned here, it only sizes the empty
        // Object[] argument arrays given to Messenger2.send and Logger2.log.
        limitI = (0 >>> 42 | 0 << -42) & ~0;
        // Integer.reverse moves bit 31 to bit 0, so reversing Integer.MIN_VALUE yields 1. sizeJ,
        // indexK, limitO, limitX and constDj all hold 1 this way.
        sizeJ = Integer.reverse(Integer.MIN_VALUE);
        indexK = Integer.reverse(Integer.MIN_VALUE);
        // Rotating -1 by any distance gives -1, so keyL keeps every bit and indexK & keyL stays 1.
        keyL = (-1 >>> 167 | -1 << ~167 + 1) & ~0;
        keyM = Long.reverse(-8114723661370081431L);
        indexN = 0 >>> 184 | 0 << ~184 + 1;
        limitO = Integer.reverse(Integer.MIN_VALUE);
        // Also -1. This is the starting action in run. No action case matches it, so an
        // unrecognised sub-command falls to the default branch and returns without sending
        // anything.
        keyP = (-1 >>> 87 | -1 << ~87 + 1) & ~0;
        // Reversing 2^30 gives 2^1 = 2. With limitR = -1, keyQ & limitR asks textSite2 for text
        // index 2.
        keyQ = Integer.reverse(1073741824);
        limitR = -1 >>> 121 | -1 << ~121 + 1;
        indexS = Long.reverse(-8114723661370081431L);
        limitT = 0 >>> 92 | 0 << -92;
        keyU = 6144 >>> 203 | 6144 << ~203 + 1;
        keyV = Long.reverse(7737947026974064489L);
        seedW = Long.reverse(-2017612633061982208L);
        limitX = Integer.reverse(Integer.MIN_VALUE);
        keyY = Integer.reverse(536870912);
        limitZ = Long.reverse(7737947026974064489L);
        seedAa = Long.reverse(-2017612633061982208L);
        limitAb = Integer.reverse(1073741824);
        seedAc = (20971520 >>> 150 | 20971520 << ~150 + 1) & ~0;
        seedAd = Long.reverse(7737947026974064489L);
        seedAe = Long.reverse(-2017612633061982208L);
        // 786432 is 3 * 2^18. Rotating it right by 114 mod 32 = 18 gives 3, the action number
        // stored when the first hash case in run matches.
        seedAf = 786432 >>> 114 | 786432 << ~114 + 1;
        seedAg = Integer.reverse(1610612736);
        seedAh = (-1 >>> 11 | -1 << ~11 + 1) & ~0;
        limitAi = Long.reverse(-8114723661370081431L);
        indexAj = Integer.reverse(536870912);
        // Reversing 0xC0000000 turns bits 31 and 30 into bits 0 and 1, giving 3. This is the exact
        // argument count the address lookup requires.
        limitAk = Integer.reverse(-1073741824);
        seedAl = (469762048 >>> 90 | 469762048 << -90) & ~0;
        seedAm = Integer.reverse(-1);
        seedAn = Long.reverse(-8114723661370081431L);
        seedAo = 16384 >>> 43 | 16384 << -43;
        constAp = Long.reverse(7737947026974064489L);
        limitAq = Long.reverse(-2017612633061982208L);
        seedAr = (0 >>> 125 | 0 << -125) & ~0;
        seedAs = Integer.reverse(1073741824);
        limitAt = (576 >>> 134 | 576 << -134) & ~0;
        seedAu = Long.reverse(-8114723661370081431L);
        limitAv = (0 >>> 31 | 0 << ~31 + 1) & ~0;
        seedAw = 41943040 >>> 182 | 41943040 << ~182 + 1;
        seedAx = -1 >>> 63 | -1 << -63;
        constAy = Long.reverse(-8114723661370081431L);
        constAz = (720896 >>> 16 | 720896 << -16) & ~0;
        constBa = Long.reverse(7737947026974064489L);
        constBb = Long.reverse(-2017612633061982208L);
        constBc = 402653184 >>> 217 | 402653184 << -217;
        constBd = Long.reverse(7737947026974064489L);
        constBe = Long.reverse(-2017612633061982208L);
        constBf = 0 >>> 88 | 0 << ~88 + 1;
        // Reversing 2^29 gives 4, the exact argument count required by the password check.
        constBg = Integer.reverse(536870912);
        constBh = Integer.reverse(-1342177280);
        constBi = Long.reverse(-8114723661370081431L);
        constBj = Integer.reverse(1879048192);
        constBk = -1 >>> 250 | -1 << -250;
        constBl = Long.reverse(-8114723661370081431L);
        constBm = Integer.reverse(0);
        // Rotating 4 right by 129 mod 32 = 1 gives 2, the position of the account name for the
        // password check.
        constBn = (4 >>> 129 | 4 << ~129 + 1) & ~0;
        constBo = Integer.reverse(-268435456);
        constBp = Long.reverse(-8114723661370081431L);
        constBq = 0 >>> 124 | 0 << -124;
        constBr = Integer.reverse(134217728);
        constBs = Long.reverse(-8114723661370081431L);
        constBt = Integer.reverse(0);
        constBu = Integer.reverse(-1073741824);
        constBv = Integer.reverse(-2013265920);
        constBw = Long.reverse(-8114723661370081431L);
        constBx = (75497472 >>> 214 | 75497472 << ~214 + 1) & ~0;
        constBy = Integer.reverse(-1);
        constBz = Long.reverse(-8114723661370081431L);
        constCa = 304 >>> 132 | 304 << ~132 + 1;
        constCb = Long.reverse(7737947026974064489L);
        constCc = Long.reverse(-2017612633061982208L);
        constCd = Integer.reverse(671088640);
        constCe = Long.reverse(-8114723661370081431L);
        constCf = Integer.reverse(0);
        constCg = Integer.reverse(-1073741824);
        constCh = Integer.reverse(-1476395008);
        constCi = Long.reverse(7737947026974064489L);
        constCj = Long.reverse(-2017612633061982208L);
        constCk = 1610612737 >>> 156 | 1610612737 << ~156 + 1;
        constCl = Long.reverse(7737947026974064489L);
        constCm = Long.reverse(-2017612633061982208L);
        constCn = Integer.reverse(0);
        constCo = Integer.reverse(1073741824);
        constCp = (47104 >>> 171 | 47104 << -171) & ~0;
        constCq = Integer.reverse(-1);
        constCr = Long.reverse(-8114723661370081431L);
        constCs = Integer.reverse(0);
        constCt = 0 >>> 59 | 0 << -59;
        constCu = Integer.reverse(-1073741824);
        constCv = Integer.reverse(402653184);
        constCw = Long.reverse(7737947026974064489L);
        constCx = Long.reverse(-2017612633061982208L);
        constCy = Integer.reverse(-1744830464);
        constCz = Long.reverse(-8114723661370081431L);
        constDa = Integer.reverse(0);
        // Rotating 2^23 right by 150 mod 32 = 22 gives 2, so session removal also reads its key
        // from args[2].
        constDb = 8388608 >>> 150 | 8388608 << ~150 + 1;
        constDc = Integer.reverse(1476395008);
        constDd = Long.reverse(7737947026974064489L);
        constDe = Long.reverse(-2017612633061982208L);
        constDf = (0 >>> 128 | 0 << -128) & ~0;
        constDg = Integer.reverse(-671088640);
        constDh = Long.reverse(-8114723661370081431L);
        constDi = Integer.reverse(0);
        // constDj is 1 and constDk is 0. These are the two values the toggle action chooses
        // between.
        constDj = Integer.reverse(Integer.MIN_VALUE);
        constDk = (0 >>> 43 | 0 << ~43 + 1) & ~0;
        constDl = Integer.reverse(939524096);
        constDm = (-1 >>> 58 | -1 << ~58 + 1) & ~0;
        constDn = Long.reverse(-8114723661370081431L);
        constDo = (-1610612733 >>> 125 | -1610612733 << -125) & ~0;
        constDp = Long.reverse(7737947026974064489L);
        constDq = Long.reverse(-2017612633061982208L);
        constDr = Integer.reverse(0);
        constDs = Integer.reverse(2013265920);
        constDt = Long.reverse(7737947026974064489L);
        constDu = Long.reverse(-2017612633061982208L);
        constDv = Integer.reverse(0);
        constDw = (2031616 >>> 144 | 2031616 << -144) & ~0;
        constDx = Long.reverse(-8114723661370081431L);
        constDy = Integer.reverse(0);
        // Reversing 2^26 gives 2^5 = 32, the cache size.
        constDz = Integer.reverse(67108864);
        // Rotating 2^26 right by 181 mod 32 = 21 gives 32, so both arrays get the same number of
        // slots.
        constEa = (67108864 >>> 181 | 67108864 << -181) & ~0;
        decryptedCache = new String[constDz];
        encryptedStrings = new String[constEa];
        // initStrings writes slots 0 through 31 of encryptedStrings, so it must run after both
        // arrays exist. It also must finish before any textSite call decrypts an entry.
        initStrings();
    }

    /**
     * Rejects ClientSession senders and answers a lone argument with a fixed text. Otherwise it
     * lowercases args[1] and maps it to an action from 0 to 4. Any Exception thrown inside the try
     * is logged and its localized message echoed to the sender. That includes a failed text
     * decryption and an index error from a missing argument.
     */
    @Override
    public void run(CommandSender2 sender, String[] args) {
        // Senders of type ClientSession get MessageKey.CONSOLE_ONLY and nothing else runs, so
        // every action below is reached only by other sender types.
        if (sender instanceof ClientSession) {
            Messenger2.send(sender, MessageKey.CONSOLE_ONLY, new Object[limitI]);
            return;
        }

        // Because sizeJ is 1, exactly one argument shows the text at index indexK & keyL = 1 and
        // stops. An empty array skips this branch, fails on args[1] below and lands in the catch
        // block.
        if (args.length == sizeJ) {
            Messenger2.send(sender, textSite0(indexK & keyL, keyM), new Object[indexN]);
        } else {
            try {
                String sub = args[limitO].toLowerCase(Locale.ENGLISH);
                // Map the sub-command to an action index by its hash code
                int action = keyP;
                // Each case still compares the whole string after the hash matches, because
                // different strings can share a hash code. A hash hit with different text leaves
                // action at -1.
                switch (sub.hashCode()) {
                    case -804016428:
                        // seedAc is 20971520 = 5 * 2^22 rotated right by 22, which is 5, so this
                        // compares against decrypted text 5. A match selects action 3 (seedAf),
                        // session removal.
                        if (sub.equals(textSite1(seedAc, seedAd ^ seedAe))) {
                            action = seedAf;
                        }
                        break;
                    case -527659214:
                        // The index is keyQ & limitR = 2 & -1 = 2. A match selects action 0
                        // (limitT), the account address lookup.
                        if (sub.equals(textSite2(keyQ & limitR, indexS))) {
                            action = limitT;
                        }
                        break;
                    case -284677234:
                        // seedAg reverses 0x60000000 into bits 1 and 2, giving 6, and seedAh is
                        // -1, so text 6 is compared. A match selects action 4 (indexAj = 4), the
                        // flag toggle.
                        if (sub.equals(textSite3(seedAg & seedAh, limitAi))) {
                            action = indexAj;
                        }
                        break;
                    case 138423663:
                        // keyU rotates 6144 = 3 * 2^11 right by 203 mod 32 = 11, giving text index
                        // 3. A match selects action 1 (limitX), the timed password check.
                        if (sub.equals(textSite4(keyU, keyV ^ seedW))) {
                            action = limitX;
                        }
                        break;
                    case 820330271:
                        // keyY reverses 2^29 to 4, so text 4 is compared. A match selects action 2
                        // (limitAb), printing a stored session.
                        if (sub.equals(textSite5(keyY, limitZ ^ seedAa))) {
                            action = limitAb;
                        }
                        break;
                    default:
                        break;
                }

                switch (action) {
                    case 0: {
                        // Reads the account name from args[2] (seedAs = 2), so the array must hold
                        // exactly three entries. Any other count echoes the sub-command between
                        // texts 7 (seedAl rotates to 7, masked by -1) and 8 (seedAo rotates 2^14
                        // right by 11 to 8).
                        if (args.length != limitAk) {
                            Messenger2.send(sender, textSite6(seedAl & seedAm, seedAn) + sub + textSite7(seedAo, constAp ^ limitAq), new Object[seedAr]);
                            return;
                        }

                        // findAccount receives the sender, the superclass executor, the whole
                        // argument array and the name. A null result ends the command here, and
                        // this method sends no further message.
                        Account account = this.plugin.getAccountManager().findAccount(sender, super.executor, args, args[seedAs]);
                        if (account == null) {
                            return;
                        }

                        // limitAt rotates 576 = 9 * 64 right by 6 to 9, so accounts without a
                        // password get text 9 and the address is never shown.
                        if (!account.hasPassword()) {
                            Messenger2.send(sender, textSite8(limitAt, seedAu), new Object[limitAv]);
                            return;
                        }

                        // Builds one line from three text pieces placed around account.getName()
                        // and account.getAddress(). The Object[] argument is empty because constBf
                        // is 0.
                        Messenger2.send(sender, textSite9(seedAw & seedAx, constAy) + account.getName() + textSite10(constAz, constBa ^ constBb) + account.getAddress() + textSite11(constBc, constBd ^ constBe), new Object[constBf]);
                        return;
                    }
                    case 1: {
                        // Needs four entries: the name at args[2] (constBn = 2) and the password
                        // at args[3] (constBu = 3). Otherwise the sub-command is echoed inside a
                        // usage text.
                        if (args.length != constBg) {
                            Messenger2.send(sender, textSite12(constBh, constBi) + sub + textSite13(constBj & constBk, constBl), new Object[constBm]);
                            return;
                        }

                        Account account = this.plugin.getAccountManager().findAccount(sender, super.executor, args, args[constBn]);
                        if (account != null) {
                            // The password test runs before the activation test, so an account
                            // lacking both only receives the first message.
                            if (!account.hasPassword()) {
                                Messenger2.send(sender, textSite14(constBo, constBp), new Object[constBq]);
                                return;
                            }

                            if (!account.isActivated()) {
                                Messenger2.send(sender, textSite15(constBr, constBs), new Object[constBt]);
                                return;
                            }

                            String password = args[constBu];
                            // The two clock reads bracket only checkPassword, so elapsed excludes
                            // the lookup and message building. currentTimeMillis counts whole
                            // milliseconds, so a check that finishes within one tick reports 0.
                            long startTime = System.currentTimeMillis();
                            boolean valid = this.plugin.getAccountManager().checkPassword(account, password);
                            long elapsed = System.currentTimeMillis() - startTime;
                            // constBv reverses 0x88000000 into bits 0 and 4, giving 17. constBx &
                            // constBy rotates 0x04800000 right by 22 to 18 and masks it with -1.
                            // So a valid password shows text 17, an invalid one text 18, and
                            // either is followed by the formatted elapsed time.
                            Messenger2.send(sender, (valid ? textSite16(constBv, constBw) : textSite17(constBx & constBy, constBz)) + textSite18(constCa, constCb ^ constCc) + TimeFormatter.formatLong(elapsed) + textSite19(constCd, constCe), new Object[constCf]);
                            return;
                        }

                        // Reached when findAccount returned null. Like the address lookup, the
                        // command then ends without a message of its own.
                        return;
                    }
                    case 2: {
                        // Requires exactly three entries (constCg = 3) and looks the session up by
                        // args[2] (constCo = 2).
                        if (args.length != constCg) {
                            Messenger2.send(sender, textSite20(constCh, constCi ^ constCj) + sub + textSite21(constCk, constCl ^ constCm), new Object[constCn]);
                            return;
                        }

                        // The registry resolves the key to a live ClientSession. Its entry in the
                        // session store is then read and sent as its toString text, while a null
                        // lookup falls to the not-found text.
                        ClientSession target = this.plugin.getSessionRegistry().find(args[constCo]);
                        if (target != null) {
                            Messenger2.send(sender, this.plugin.getSessionStore().read(target).toString(), new Object[constCt]);
                        } else {
                            Messenger2.send(sender, textSite22(constCp & constCq, constCr), new Object[constCs]);
                        }

                        return;
                    }
                    case 3: {
                        if (args.length != constCu) {
                            Messenger2.send(sender, textSite23(constCv, constCw ^ constCx) + sub + textSite24(constCy, constCz), new Object[constDa]);
                            return;
                        }

                        // Uses the same lookup rule as the print action. The store entry is
                        // removed before the confirmation text is sent, so a failing remove skips
                        // the confirmation and goes to the catch block.
                        ClientSession target = this.plugin.getSessionRegistry().find(args[constDb]);
                        if (target != null) {
                            this.plugin.getSessionStore().remove(target);
                            Messenger2.send(sender, textSite26(constDg, constDh), new Object[constDi]);
                        } else {
                            Messenger2.send(sender, textSite25(constDc, constDd ^ constDe), new Object[constDf]);
                        }

                        return;
                    }
                    case 4: {
                        // This action has no argument-count check. flags is 1 when enabled was
                        // false and 0 when it was true, and (flags & 1) != 0 stores the opposite.
                        // For example, enabled false gives flags 1, which sets enabled to true.
                        int flags = !CipherStrings2.enabled ? constDj : constDk;
                        CipherStrings2.enabled = (flags & 1) != 0;
                        // flags != 0 holds exactly when the flag was just switched on. textSite27
                        // is sent after turning it on, textSite28 after turning it off.
                        Messenger2.send(sender, flags != 0 ? textSite27(constDl & constDm, constDn) : textSite28(constDo, constDp ^ constDq), new Object[constDr]);
                        return;
                    }
                    // Only -1, left over from keyP, reaches here, so unknown sub-commands end
                    // without a reply.
                    default:
                        return;
                }

            } catch (Exception ex) {
                // Logs the exception with a decrypted message, then sends the sender another text
                // followed by ex.getLocalizedMessage(). String concatenation prints a null message
                // as the word null.
                Logger2.log(textSite29(constDs, constDt ^ constDu), ex, new Object[constDv]);
                Messenger2.send(sender, textSite30(constDw, constDx) + ex.getLocalizedMessage(), new Object[constDy]);
            }
        }

    }

    // Looked up by name ("a") from c()
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's seed with two fixed values. A textSite caller that passes
        // seedAd ^ seedAe therefore depends on both fields as well as these constants.
        long key = seed ^ 0x27L ^ 0xa14c1f5f35cb6ba4L;
        // A null slot is the only signal that decryption is needed. Once filled, later calls skip
        // the cipher and the seed is not consulted again for that index.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The transformation and the key-factory algorithm are built from byte arrays on
                // each cache miss. Any lookup failure is rethrown as a RuntimeException whose
                // message comes from StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u0166\u0173\u0172\u0135\u0175\u0171\u016c\u0175\u0180\u016f\u013c\u017a\u017e\u0177\u017a\u0180\u0142\u04cf\u04ce\u04db\u04d7\u04db\u04cc\u04df\u04d6", (byte)66, 65));
            }

            // Splits the long into eight bytes, most significant first. For key
            // 0x0102030405060708, byte 0 is key >>> 56 = 0x01, and byte 3 is (key << 24) >>> 56 =
            // 0x04.
            byte[] keyLeaf = new byte[8];
            int pos = 0 | 0;
            keyLeaf[pos] = (byte)(int)(key >>> 56 - pos * 8);

            // Starting at pos | 1 = 1, each pass shifts the wanted byte to the top and then down
            // to the low eight bits, so keyLeaf[pos] receives bits 63 - 8*pos through 56 - 8*pos.
            for (pos = pos | 1; pos < 8; ++pos) {
                keyLeaf[pos] = (byte)(int)(key << pos * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the eight key bytes, and the cipher
            // gets a fixed eight-byte IV.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyLeaf)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8. A cipher
            // failure escapes as one of the declared checked exceptions and leaves the slot null,
            // so a later call tries again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    /**
     * Passes the superclass the text at index 0 (seeded by flagE), null, true, true and an empty
     * String array. These values follow from flagF and indexG being 1 and sizeH being 0.
     */
    public LoginCommand6(PluginHost2 pluginHost) {
        super(pluginHost, textSite31(reversedZero & seedD, flagE), null, flagF != 0, indexG != 0, new String[sizeH]);
    }

    // Bootstrap for the text call sites, looked up by name ("c")
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // Finds a static method of this class by a name built from a byte array. It uses a
            // descriptor from StringDecoder7 resolved with this class's loader, adapts it with
            // asType to the requested (int,long)String type and wraps it in a MutableCallSite. The
            // name s plays no part in the lookup.
            return new MutableCallSite(lookup.findStatic(LoginCommand6.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00b9\u00db\u00dd\u00bd\u00e1\u0100\u00f8\u010e\u00fa\u00c9\u0107\u00fd\u010b\u0105\u00ce\u00f3\u0115\u0114\u010c\u0112\u010c\u00e1", (byte)9, 65), LoginCommand6.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // The RuntimeException carries s and the requested type. CallSiteCache.site wraps it
            // in a BootstrapMethodError, which the calling textSite stores, so every later call
            // through that site rethrows the same error.
            throw new RuntimeException(StringDecoder7.C("\u0433\u0440\u043f\u0402\u0442\u043e\u0439\u0442\u044d\u043c\u0409\u0447\u044b\u0444\u0447\u044d\u040f\u079c\u079b\u07a8\u07a4\u07a8\u0799\u07ac\u07a3\u0423", (byte)9, 67) + s + StringDecoder7.D("\u040a", (byte)9, 68) + type.toString(), ex);
        }
    }

    private static void initStrings() {
        try {
            // keySeed is set here rather than in the static block, so it holds its value only
            // after initStrings has run.
            keySeed = -7567127526922959146L;
            long key = keySeed ^ 0xa14c1f5f35cb6ba4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            // Builds the key bytes exactly as a does, with keySeed XOR the mask as the source
            // value.
            byte[] keyLeaf = new byte[8];
            int i = 0 | 0;
            keyLeaf[i] = (byte)(int)(key >>> 56 - i * 8);

            for (i = i | 1; i < 8; ++i) {
                keyLeaf[i] = (byte)(int)(key << i * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyLeaf)), new IvParameterSpec(new byte[8]));
            // count is 1 and i starts at 0, so the loop below makes one pass with case 0, which
            // writes all 32 slots.
            int count = 1 | 0;
            i = 0 | 0;

            while (i < count) {
                switch (i) {
                    case 0:
                        // Each slot receives the Base64 text that a later decodes. Slot k is the
                        // entry decrypted when a textSite asks for index k.
                        encryptedStrings[0] = StringDecoder7.B("\u00ee\u00e3\u0101\u0105\u00dc\u0104\u00cb\u00de\u00cd\u0103\u00d7\u00dd", (byte)11, 66);
                        encryptedStrings[1] = StringDecoder7.E("\u0510\u0516\u050b\u053e\u0518\u053d\u0538\u0510\u04fe\u0522\u0525\u0516\u0540\u0539\u053a\u052e\u0550\u0543\u0530\u0543\u0534\u0546\u0511\u0524\u0536\u0548\u055a\u053b\u0557\u0552\u0559\u0511", (byte)11, 69);
                        encryptedStrings[2] = StringDecoder7.E("\u052a\u0510\u051e\u0516\u0512\u0519\u0504\u04fe\u0549\u0533\u054b\u054a\u0534\u0547\u051f\u053b\u0551\u0509\u053e\u0513\u0541\u0543\u051a\u051b", (byte)11, 69);
                        encryptedStrings[3] = StringDecoder7.B("\u00f7\u00e2\u00e4\u00e5\u00cc\u0106\u00f1\u00fd\u0117\u00e9\u00ee\u011a\u0113\u0105\u0109\u010c\u0113\u00d6\u011d\u00ff\u00f3\u00eb\u00e8\u00e9", (byte)11, 66);
                        encryptedStrings[4] = StringDecoder7.A("\u00e1\u010c\u010f\u00fb\u0110\u0113\u0113\u00f4\u00cf\u00f0\u00e1\u0101\u00ed\u00e3\u00eb\u00d3\u010c\u00ed\u0120\u010d\u0101\u0111\u00e8\u00e9", (byte)11, 65);
                        encryptedStrings[5] = StringDecoder7.E("\u04fd\u0535\u053e\u0540\u052d\u0511\u04ff\u0510\u0549\u051f\u0504\u053a\u053a\u051d\u0546\u0517\u0502\u0528\u050a\u0543\u0528\u051d\u051a\u051b", (byte)11, 69);
                        encryptedStrings[6] = StringDecoder7.B("\u00f7\u00ea\u00de\u00ef\u00e7\u0105\u0108\u00f1\u0103\u00cf\u00e6\u0117\u00d3\u00e4\u010c\u00fd\u00e6\u011b\u00f3\u00d7\u010f\u0111\u00e8\u00e9", (byte)11, 66);
                        encryptedStrings[7] = StringDecoder7.D("\u0420\u0428\u0447\u042c\u0424\u0455\u042e\u0451\u0428\u0438\u0421\u041e", (byte)11, 68);
                        encryptedStrings[8] = StringDecoder7.C("\u040e\u041d\u044d\u0404\u0410\u0410\u0432\u0427\u0410\u044e\u0429\u040c\u0456\u0438\u045d\u0416\u0449\u0433\u044a\u043a\u0415\u043c\u0429\u042a", (byte)11, 67);
                        encryptedStrings[9] = StringDecoder7.A("\u00eb\u0101\u00cd\u0111\u00e1\u00ee\u0109\u0113\u0109\u00e7\u00e5\u0102\u00d2\u00e9\u00f7\u00f1\u00f0\u011b\u0108\u00dc\u00e1\u00f5\u00dc\u00e1\u0107\u0114\u00f0\u0126\u0105\u00fb\u0127\u0128", (byte)11, 65);
                        encryptedStrings[10] = StringDecoder7.F("\u0534\u04fc\u0514\u050e\u0513\u04fb\u0512\u0517\u0540\u0515\u0540\u050f", (byte)11, 70);
                        encryptedStrings[11] = StringDecoder7.D("\u0417\u0418\u0452\u043a\u042e\u044a\u0453\u043e\u0410\u0441\u0418\u041e", (byte)11, 68);
                        encryptedStrings[12] = StringDecoder7.D("\u0407\u040f\u0411\u043d\u044b\u042d\u0451\u043f\u0432\u040a\u0410\u041e", (byte)11, 68);
                        encryptedStrings[13] = StringDecoder7.A("\u00df\u00e7\u0106\u00eb\u00e3\u0114\u00ed\u0110\u00e7\u00f7\u00e0\u00dd", (byte)11, 65);
                        encryptedStrings[14] = StringDecoder7.D("\u040e\u041d\u044d\u0404\u0410\u0410\u0432\u0427\u0410\u044e\u042b\u0452\u0447\u045a\u0452\u042c\u0432\u0452\u041b\u0461\u0455\u041f\u045d\u0460\u045a\u0446\u045e\u0429\u044a\u0443\u046e\u043b", (byte)11, 68);
                        encryptedStrings[15] = StringDecoder7.D("\u042c\u0442\u040e\u0452\u0422\u042f\u044a\u0454\u044a\u0428\u0426\u0443\u0413\u042a\u0438\u0432\u0431\u045c\u0449\u041d\u0422\u0436\u041d\u0422\u0448\u0455\u0431\u0467\u0446\u043c\u0468\u0469", (byte)11, 68);
                        encryptedStrings[16] = StringDecoder7.B("\u00eb\u0101\u00cd\u0111\u00e1\u00ee\u0109\u0113\u0109\u00e7\u00e4\u010a\u00f4\u0107\u00d4\u00eb\u00dd\u0115\u00f2\u00f6\u0122\u0119\u010c\u0124\u00fc\u0117\u0120\u00e1\u00f9\u0127\u0128\u0106\u00e8\u012d\u010f\u0107\u00fc\u0129\u0131\u00ec\u00ed\u0117\u0126\u0101\u012d\u00f2\u013b\u011d\u011a\u0115\u0132\u0134\u012e\u0131\u0108\u0109", (byte)11, 66);
                        encryptedStrings[17] = StringDecoder7.C("\u0448\u0409\u041c\u0423\u0412\u040b\u044b\u044b\u0456\u0417\u044f\u044b\u042a\u042c\u045e\u0435\u0453\u0441\u0457\u0453\u042e\u0463\u0422\u0457\u045e\u0443\u0463\u0441\u0438\u044c\u0462\u0468", (byte)11, 67);
                        encryptedStrings[18] = StringDecoder7.E("\u052b\u050c\u052e\u04f9\u0524\u0522\u0537\u052f\u0524\u0524\u0532\u0509\u054d\u0543\u051d\u053f\u053c\u0507\u0530\u0543\u0510\u0547\u0512\u0534\u0521\u0537\u054c\u054a\u052a\u0515\u0533\u053f\u0548\u0553\u055c\u0541\u0522\u0561\u0556\u053f\u0554\u0561\u0554\u052f", (byte)11, 69);
                        encryptedStrings[19] = StringDecoder7.C("\u0418\u0439\u0429\u0429\u0441\u042a\u042c\u0455\u0423\u0438\u0442\u0419\u0457\u0451\u0445\u043a\u044e\u045b\u045c\u041f\u043f\u042c\u0429\u042a", (byte)11, 67);
                        encryptedStrings[20] = StringDecoder7.B("\u0104\u00c5\u00c8\u00e0\u00f3\u0100\u00d4\u00e6\u00de\u0109\u00d7\u00dd", (byte)11, 66);
                        encryptedStrings[21] = StringDecoder7.C("\u0420\u0428\u0447\u042c\u0424\u0455\u042e\u0451\u0428\u0438\u0421\u041e", (byte)11, 67);
                        encryptedStrings[22] = StringDecoder7.F("\u0521\u0533\u0540\u053c\u0522\u0501\u051b\u0542\u0526\u0508\u04fc\u053e\u0506\u050d\u052c\u053d\u051d\u054a\u054a\u0547\u0522\u0553\u051a\u051b", (byte)11, 70);
                        encryptedStrings[23] = StringDecoder7.A("\u0106\u00e7\u00f8\u00cb\u00cc\u00e0\u0106\u0114\u0117\u00f2\u0115\u00ef\u0102\u00e9\u0107\u00ec\u0110\u0100\u00f8\u00db\u00dc\u00f9\u010d\u0100\u00e0\u0117\u0100\u0114\u0119\u00e4\u00de\u00df", (byte)11, 65);
                        encryptedStrings[24] = StringDecoder7.C("\u0420\u0428\u0447\u042c\u0424\u0455\u042e\u0451\u0428\u0438\u0421\u041e", (byte)11, 67);
                        encryptedStrings[25] = StringDecoder7.B("\u00ef\u0101\u010e\u010a\u00f0\u00cf\u00e9\u0110\u00f4\u00d6\u00ca\u010c\u00d4\u00db\u00fa\u010b\u00eb\u0118\u0118\u0115\u00f0\u0121\u00e8\u00e9", (byte)11, 66);
                        encryptedStrings[26] = StringDecoder7.D("\u0447\u0428\u0439\u040c\u040d\u0421\u0447\u0455\u0458\u0433\u0456\u0430\u0443\u042a\u0448\u042d\u0451\u0441\u0439\u041c\u041d\u043a\u044e\u0441\u0421\u0458\u0441\u0455\u045a\u0425\u041f\u0420", (byte)11, 68);
                        encryptedStrings[27] = StringDecoder7.E("\u050a\u0515\u052e\u0534\u051d\u0530\u0533\u0503\u0511\u0545\u0525\u0525\u0509\u0528\u052a\u0519\u0510\u0543\u0548\u052c\u0553\u0543\u051a\u051b", (byte)11, 69);
                        encryptedStrings[28] = StringDecoder7.D("\u0422\u040d\u041f\u0447\u040f\u042e\u044b\u0434\u0440\u0455\u0439\u0434\u0424\u041b\u0414\u045b\u0450\u041f\u0417\u044f\u041e\u0462\u0429\u042a", (byte)11, 68);
                        encryptedStrings[29] = StringDecoder7.D("\u041b\u040a\u044e\u042b\u042a\u043e\u043d\u0420\u0451\u0426\u0414\u0413\u044c\u0455\u0439\u0436\u041f\u0456\u043d\u0440\u0462\u042c\u0429\u042a", (byte)11, 68);
                        encryptedStrings[30] = StringDecoder7.E("\u053b\u050d\u04f9\u051a\u04fc\u0513\u0543\u0500\u051f\u053d\u0523\u0548\u0544\u050b\u0522\u053f\u052f\u054c\u052a\u0509\u0513\u051f\u0553\u0545\u0527\u0516\u0512\u0528\u0539\u0550\u055d\u0531\u0518\u051e\u0533\u0558\u0554\u0539\u0524\u0540\u0567\u0521\u0533\u0555\u0554\u0539\u0539\u0525\u0538\u0559\u0532\u0568\u055c\u0573\u053a\u053b", (byte)11, 69);
                        encryptedStrings[31] = StringDecoder7.D("\u041e\u0426\u041d\u0449\u0427\u042a\u0423\u0424\u044f\u042d\u0428\u0450\u0414\u0429\u0431\u0419\u042a\u042e\u0413\u0454\u043e\u042c\u0429\u042a", (byte)11, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0516\u04f7\u0535\u04ff\u051b\u053a\u051b\u0540\u0510\u051b\u053d\u0548\u0525\u0521\u052c\u0507\u052e\u050e\u054f\u0552\u052a\u0543\u051a\u051b", (byte)11, 69);
                        encryptedStrings[1] = StringDecoder7.C("\u041f\u0425\u041a\u044d\u0427\u044c\u0447\u041f\u040d\u0431\u0434\u0425\u044f\u0448\u0449\u043d\u045f\u0452\u043f\u0452\u0443\u045d\u0464\u041c\u041e\u043c\u0428\u0449\u0434\u045c\u043d\u046b\u0464\u046b\u044b\u0432\u0460\u0455\u044c\u0477\u042e\u0467\u0467\u043e", (byte)11, 67);
                        encryptedStrings[2] = StringDecoder7.C("\u0439\u041f\u042d\u0425\u0421\u0428\u0413\u040d\u0458\u0442\u045a\u0423\u043c\u0444\u042b\u0434\u042d\u0449\u044a\u043a\u043a\u0462\u0429\u042a", (byte)11, 67);
                        encryptedStrings[3] = StringDecoder7.F("\u0529\u0514\u0516\u0517\u04fe\u0538\u0523\u052f\u0549\u051b\u051f\u0528\u0527\u050a\u0544\u054a\u0530\u054a\u053d\u050d\u052c\u0520\u052c\u0544\u0523\u0553\u0558\u0529\u0557\u054a\u0538\u055d", (byte)11, 70);
                        encryptedStrings[4] = StringDecoder7.F("\u0513\u053e\u0541\u052d\u0542\u0545\u0545\u0526\u0501\u0522\u0515\u0519\u050c\u04ff\u0524\u0525\u0543\u052f\u050e\u053e\u051d\u052d\u051a\u051b", (byte)11, 70);
                        encryptedStrings[5] = StringDecoder7.A("\u00cb\u0103\u010c\u010e\u00fb\u00df\u00cd\u00de\u0117\u00ed\u00d0\u00f4\u0104\u010b\u0106\u00e6\u00fd\u0108\u00fa\u00db\u0123\u0111\u00e8\u00e9", (byte)11, 65);
                        encryptedStrings[6] = StringDecoder7.C("\u0438\u042b\u041f\u0430\u0428\u0446\u0449\u0432\u0444\u0410\u0425\u0432\u0451\u0450\u043a\u0410\u0418\u0412\u043d\u0461\u0444\u0434\u0450\u0426\u041e\u0427\u0446\u0456\u0424\u0426\u044d\u0463", (byte)11, 67);
                        encryptedStrings[7] = StringDecoder7.A("\u0100\u00e6\u0108\u00ec\u00e1\u0113\u00ea\u00d0\u00d0\u010b\u00d7\u00dd", (byte)11, 65);
                        encryptedStrings[8] = StringDecoder7.C("\u040e\u041d\u044d\u0404\u0410\u0410\u0432\u0427\u0410\u044e\u042c\u0412\u042b\u043c\u0427\u0438\u044c\u0431\u0429\u041d\u0451\u043c\u0429\u042a", (byte)11, 67);
                        encryptedStrings[9] = StringDecoder7.A("\u00eb\u0101\u00cd\u0111\u00e1\u00ee\u0109\u0113\u0109\u00e7\u00e5\u0102\u00d2\u00e9\u00f7\u00f1\u00f0\u011b\u0108\u00dc\u00e1\u00f9\u00e3\u00e3\u010e\u0112\u0113\u0120\u00fe\u00e7\u0129\u0125\u00e9\u010a\u00fd\u00eb\u00fc\u0102\u00ef\u0120\u00ec\u00e9\u0110\u00fd", (byte)11, 65);
                        encryptedStrings[10] = StringDecoder7.D("\u041d\u042b\u0430\u0410\u044c\u0429\u0436\u040f\u0420\u0442\u0410\u041e", (byte)11, 68);
                        encryptedStrings[11] = StringDecoder7.E("\u052c\u051b\u052c\u04fa\u051a\u0522\u0502\u04ff\u0513\u051f\u051a\u050f", (byte)11, 69);
                        encryptedStrings[12] = StringDecoder7.C("\u0448\u0441\u042c\u040f\u044d\u0423\u043d\u0436\u0426\u0429\u0435\u041e", (byte)11, 67);
                        encryptedStrings[13] = StringDecoder7.D("\u044f\u043a\u040d\u0450\u043c\u041c\u040e\u0442\u0436\u040f\u044f\u041e", (byte)11, 68);
                        encryptedStrings[14] = StringDecoder7.C("\u040e\u041d\u044d\u0404\u0410\u0410\u0432\u0427\u0410\u044e\u042b\u0452\u0447\u045a\u0452\u042c\u0432\u0452\u041b\u0461\u0455\u041d\u0422\u0456\u0443\u0455\u043c\u0469\u0433\u045b\u0425\u044c", (byte)11, 67);
                        encryptedStrings[15] = StringDecoder7.B("\u00eb\u0101\u00cd\u0111\u00e1\u00ee\u0109\u0113\u0109\u00e7\u00e5\u0102\u00d2\u00e9\u00f7\u00f1\u00f0\u011b\u0108\u00dc\u00e1\u00f6\u011e\u011f\u010e\u0114\u00ff\u0118\u00f2\u0120\u00eb\u0101\u0108\u0122\u011d\u0128\u0103\u00ed\u0102\u0100\u012e\u012c\u0104\u00fd", (byte)11, 66);
                        encryptedStrings[16] = StringDecoder7.B("\u00eb\u0101\u00cd\u0111\u00e1\u00ee\u0109\u0113\u0109\u00e7\u00e4\u010a\u00f4\u0107\u00d4\u00eb\u00dd\u0115\u00f2\u00f6\u0122\u0119\u010c\u0124\u00fc\u0117\u0120\u00e1\u00f9\u0127\u0128\u0106\u00e8\u012d\u010f\u0107\u00fc\u0129\u0131\u00ec\u00ed\u0117\u0128\u0133\u00f0\u010f\u0136\u0109\u0112\u0131\u0110\u0139\u013f\u0141\u0108\u0109", (byte)11, 66);
                        encryptedStrings[17] = StringDecoder7.A("\u0107\u00c8\u00db\u00e2\u00d1\u00ca\u010a\u010a\u0115\u00d6\u010e\u010a\u00e9\u00eb\u011d\u00f4\u0112\u0100\u0116\u0112\u00ed\u0121\u00e0\u0115\u00fa\u0112\u0111\u00fe\u012a\u00e7\u00fb\u0122", (byte)11, 65);
                        encryptedStrings[18] = StringDecoder7.C("\u043a\u041b\u043d\u0408\u0433\u0431\u0446\u043e\u0433\u0433\u0441\u0418\u045c\u0452\u042c\u044e\u044b\u0416\u043f\u0452\u041f\u0456\u0421\u0443\u0430\u0446\u045b\u0459\u0439\u0424\u0442\u044e\u0469\u0471\u046d\u046a\u0448\u0470\u044f\u0468\u0451\u0435\u046b\u043e", (byte)11, 67);
                        encryptedStrings[19] = StringDecoder7.C("\u0418\u0439\u0429\u0429\u0441\u042a\u042c\u0455\u0423\u0438\u0441\u0416\u0415\u043d\u0427\u042e\u043a\u045c\u041b\u043d\u043d\u0462\u0429\u042a", (byte)11, 67);
                        encryptedStrings[20] = StringDecoder7.B("\u00c9\u00e6\u00e6\u0109\u010b\u00cc\u00f5\u010d\u00ff\u00e3\u00d7\u00dd", (byte)11, 66);
                        encryptedStrings[21] = StringDecoder7.D("\u0445\u042e\u040b\u043b\u0423\u0448\u040c\u0434\u0444\u0438\u0418\u041e", (byte)11, 68);
                        encryptedStrings[22] = StringDecoder7.E("\u0521\u0533\u0540\u053c\u0522\u0501\u051b\u0542\u0526\u0508\u0500\u0540\u0547\u053a\u051e\u052e\u054b\u0509\u0533\u053e\u051f\u052d\u051a\u051b", (byte)11, 69);
                        encryptedStrings[23] = StringDecoder7.F("\u0538\u0519\u052a\u04fd\u04fe\u0512\u0538\u0546\u0549\u0524\u0547\u0521\u0534\u051b\u0539\u051e\u0542\u0532\u052a\u050d\u050e\u052a\u051f\u0537\u0510\u050b\u0550\u0543\u0550\u0530\u052d\u0518\u055c\u054f\u054f\u0554\u051a\u0517\u055e\u053a\u055a\u055a\u053a\u052f", (byte)11, 70);
                        encryptedStrings[24] = StringDecoder7.C("\u043d\u043f\u040b\u041a\u0447\u040f\u042f\u044e\u044c\u0442\u044f\u041e", (byte)11, 67);
                        encryptedStrings[25] = StringDecoder7.B("\u00ef\u0101\u010e\u010a\u00f0\u00cf\u00e9\u0110\u00f4\u00d6\u00ca\u00f7\u010d\u00f5\u00f5\u0114\u0115\u00f0\u00d9\u00ec\u010c\u0121\u00e8\u00e9", (byte)11, 66);
                        encryptedStrings[26] = StringDecoder7.E("\u0538\u0519\u052a\u04fd\u04fe\u0512\u0538\u0546\u0549\u0524\u0547\u0521\u0534\u051b\u0539\u051e\u0542\u0532\u052a\u050d\u050e\u0524\u0522\u0514\u0538\u0544\u0511\u0536\u0526\u054c\u055e\u054d", (byte)11, 69);
                        encryptedStrings[27] = StringDecoder7.C("\u0419\u0424\u043d\u0443\u042c\u043f\u0442\u0412\u0420\u0454\u0434\u0431\u042a\u045c\u044a\u0434\u0452\u0455\u0417\u042c\u0435\u043c\u0429\u042a", (byte)11, 67);
                        encryptedStrings[28] = StringDecoder7.E("\u0513\u04fe\u0510\u0538\u0500\u051f\u053c\u0525\u0531\u0546\u0532\u0544\u0518\u0545\u051f\u052c\u0529\u0540\u052c\u0529\u0553\u051d\u051a\u051b", (byte)11, 69);
                        encryptedStrings[29] = StringDecoder7.C("\u041b\u040a\u044e\u042b\u042a\u043e\u043d\u0420\u0451\u0426\u0416\u0445\u0429\u0447\u0455\u045f\u0456\u045c\u0431\u043f\u042b\u043c\u042e\u0456\u0436\u0443\u0437\u043d\u0434\u0439\u044b\u0429", (byte)11, 67);
                        encryptedStrings[30] = StringDecoder7.E("\u053b\u050d\u04f9\u051a\u04fc\u0513\u0543\u0500\u051f\u053d\u0523\u0548\u0544\u050b\u0522\u053f\u052f\u054c\u052a\u0509\u0513\u051f\u0553\u0545\u0527\u0516\u0512\u0528\u0539\u0550\u055d\u0531\u0518\u051e\u0533\u0558\u0554\u0539\u0524\u0540\u0567\u0521\u0533\u052b\u055d\u053c\u0524\u052e\u0564\u054f\u0573\u0554\u0532\u053d\u053a\u053b", (byte)11, 69);
                        encryptedStrings[31] = StringDecoder7.B("\u00dd\u00e5\u00dc\u0108\u00e6\u00e9\u00e2\u00e3\u010e\u00ec\u00e7\u00e6\u00e8\u00ea\u0109\u00ed\u00f7\u011e\u010c\u0110\u0111\u0121\u00e8\u00e9", (byte)11, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u00c5\u0109\u00e5\u00fd\u00dc\u0109\u00ea\u0100\u0110\u0103\u0106\u010e\u010e\u00fc\u00fb\u0116\u011e\u0100\u00ea\u0112\u00dc\u00eb\u00e8\u00e9", (byte)11, 66);
                    case 3:
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u04f2\u053a\u050c\u0540\u04fe\u052f\u0518\u051d\u04ff\u0528\u051e\u050f", (byte)11, 69);
                }

                // 0 | 1 is 1, which equals count, so the loop stops after that single pass.
                i = i | 1;
            }

        } catch (Throwable thrown) {
            // Rethrows the Throwable unchanged through an unchecked cast. Because this runs inside
            // the static initializer, a non-Error failure reaches the class's first user wrapped
            // in ExceptionInInitializerError, as the JVM does for static blocks.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * T is erased to Throwable, so the cast never fails at run time and any checked exception
     * passes without a throws clause. The RuntimeException return type lets callers write throw
     * sneakyThrow(t) so the compiler treats the statement as ending the block.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 caches either the linked CallSite or the LinkageError raised while linking it.
     * invokeExact needs the arguments to be exactly int and long and the result to be cast
     * straight to String, matching textSiteType. Any throwable from the target, checked or not, is
     * rethrown unchanged through pass.
     */
    private static String textSite0(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(0); if (linked == null) {try {linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(0, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    /**
     * Cell 1 holds the handle for the bootstrap c. A ReflectiveOperationException from findStatic
     * becomes a LinkageError through failure, so the same error object is replayed on every later
     * call.
     */
    private static MethodHandle bootstrapHandle() { CallSiteCache linked = CallSiteCache.cells.get(1); if (linked == null) {try {linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand6.class, "c", bootstrapType()), null);} catch (ReflectiveOperationException failure) {linked = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));} catch (LinkageError error) {linked = CallSiteCache.keep(1, null, error);}} return (MethodHandle) linked.get(); }
    /**
     * findStatic needs this type to equal c's declared signature exactly: Lookup, String and
     * MethodType in, Object out.
     */
    private static MethodType bootstrapType() { Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class}; return MethodType.methodType(Object.class, parameters); }
    /**
     * site checks the target type of every linked CallSite against this (int,long)String type and
     * throws WrongMethodTypeException on a mismatch, which would otherwise fail later inside
     * invokeExact.
     */
    private static MethodType textSiteType() { Class<?>[] parameters = {int.class, long.class}; return MethodType.methodType(String.class, parameters); }

    /**
     * textSite N uses cell N + 1 because cell 1 belongs to the bootstrap handle. textSite1
     * therefore owns cell 2 and textSite31 owns cell 32.
     */
    private static String textSite1(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(2); if (linked == null) {try {linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(2, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite2(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(3); if (linked == null) {try {linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(3, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite3(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(4); if (linked == null) {try {linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(4, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite4(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(5); if (linked == null) {try {linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(5, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite5(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(6); if (linked == null) {try {linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(6, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite6(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(7); if (linked == null) {try {linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(7, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite7(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(8); if (linked == null) {try {linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(8, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite8(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(9); if (linked == null) {try {linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(9, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite9(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(10); if (linked == null) {try {linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(10, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite10(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(11); if (linked == null) {try {linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(11, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite11(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(12); if (linked == null) {try {linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(12, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite12(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(13); if (linked == null) {try {linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(13, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite13(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(14); if (linked == null) {try {linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(14, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite14(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(15); if (linked == null) {try {linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(15, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite15(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(16); if (linked == null) {try {linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(16, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite16(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(17); if (linked == null) {try {linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(17, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite17(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(18); if (linked == null) {try {linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(18, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite18(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(19); if (linked == null) {try {linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(19, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite19(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(20); if (linked == null) {try {linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(20, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite20(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(21); if (linked == null) {try {linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(21, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite21(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(22); if (linked == null) {try {linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(22, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite22(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(23); if (linked == null) {try {linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(23, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite23(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(24); if (linked == null) {try {linked = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(24, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite24(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(25); if (linked == null) {try {linked = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(25, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite25(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(26); if (linked == null) {try {linked = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(26, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite26(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(27); if (linked == null) {try {linked = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(27, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite27(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(28); if (linked == null) {try {linked = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(28, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite28(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(29); if (linked == null) {try {linked = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(29, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite29(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(30); if (linked == null) {try {linked = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(30, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    private static String textSite30(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(31); if (linked == null) {try {linked = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(31, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }
    /**
     * Shares its one-character name with textSite0 but owns cell 32, so it links a separate call
     * site. The name only reaches the error message in c.
     */
    private static String textSite31(int index, long seed) { CallSiteCache linked = CallSiteCache.cells.get(32); if (linked == null) {try {linked = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textSiteType()), null);} catch (LinkageError error) {linked = CallSiteCache.keep(32, null, error);}} try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);} catch (Throwable thrown) {throw CallSiteCache.pass(thrown);} }

    /**
     * Caches the outcome of a one-time linking step, either the value or the LinkageError. Each
     * textSite method and bootstrapHandle then read the same outcome instead of linking again.
     */
    private static final class CallSiteCache {
        /**
         * Has 33 cells: cell 1 for the bootstrap handle, plus cell 0 and cells 2 to 32 for the 32
         * textSite methods.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(33);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; }

        /**
         * compareAndSet keeps whichever result was stored first when two threads link the same
         * cell. The method returns the cell's current content rather than its own new object, so
         * every caller uses the stored one.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error)); return cells.get(cell);
        }

        /**
         * A failed link is replayed by throwing the stored error on each access, so callers never
         * receive a null value for a failed cell.
         */
        Object get() { if (error != null) throw error; return value; }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are the lookup, the site name and the MethodType in that order, so
                // arguments[2] below is the requested call-site type.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // A bootstrap result that is not a CallSite, or whose target type differs from the
                // requested one, is rejected here. Errors pass through unchanged and every other
                // throwable is wrapped in BootstrapMethodError.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only a bootstrap taking at least two parameters with a Lookup first.
                // Otherwise it throws BootstrapMethodError before invoking anything.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                // Invokes the bootstrap with the arguments and passes the result through an
                // identity handle typed by arguments[2], treated as a Class. A value of the wrong
                // type fails there and is wrapped in BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is, so the original error type and message
            // survive.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            // Starts from IncompatibleClassChangeError and lets the more specific checks below
            // replace it. For example, a NoSuchMethodException ends as NoSuchMethodError.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // Records the underlying cause, or the reflective exception itself when it has none,
            // so the stack trace still shows the first failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like sneakyThrow: the erased cast lets textSite methods rethrow checked exceptions
         * from invokeExact without declaring them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
    }
}
