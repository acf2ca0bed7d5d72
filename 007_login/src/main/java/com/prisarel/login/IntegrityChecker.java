package com.prisarel.login;

import com.prisarel.login.loader.MemClassLoader;

import java.io.InputStream;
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

import lombok.Getter;

/**
 * Checks six resources from the parent class loader against expected signatures and records the
 * first one that fails.
 */
public class IntegrityChecker {

    /**
     * Per-index cache of decrypted text. A null slot means that index has not been decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertexts filled by initStrings(). Slot i is the text that a(i, nonce) returns.
     */
    private static String[] encodedStrings;
    private static long keySeed;

    private final String libraryPath;
    private final String libraryUrl;
    private final String libraryDigest;
    private final String libraryHash;
    private final String libraryName;
    private final String libraryVersion;
    private final String resourcePrefix;

    /**
     * Lombok generates getLastFound(). It stays null until verify() finds a failing entry.
     */
    @Getter
    private String lastFound;

    /**
     * Lombok generates isVerified(). It becomes true only in verify(), and only when
     * searchResource returns a non-null entry.
     */
    @Getter
    private boolean verified;

    /**
     * Parameter order differs from field order, and callers pass by position. Whatever the names
     * suggest, all six values after the prefix are used as expected signatures, paired in order
     * with six resource names in searchResource().
     */
    public IntegrityChecker(String resourcePrefix, String libraryName, String libraryVersion, String libraryHash, String libraryUrl, String libraryPath, String libraryDigest) {
        this.resourcePrefix = resourcePrefix;
        this.libraryName = libraryName;
        this.libraryVersion = libraryVersion;
        this.libraryHash = libraryHash;
        this.libraryUrl = libraryUrl;
        this.libraryPath = libraryPath;
        this.libraryDigest = libraryDigest;
    }

    /**
     * The state changes only when a check fails. If every resource matches, this returns at once
     * and leaves both fields untouched.
     */
    public void verify(String password, MemClassLoader memClassLoader) {
        String foundEntry = searchResource(password, memClassLoader.getParentLoader());
        if (foundEntry != null) {
            Logger2.d(decodeSite0(0, 0x2571119563AAE580L), new Object[0]);
            Logger2.d(decodeSite1(1, 0x2571119563AAE580L), new Object[0]);
            // This line puts a masked placeholder and the failure text into the debug log.
            Logger2.d(decodeSite2(2, 0x2571119563AAE580L) + "****" + decodeSite3(3, 0x2571119563AAE580L) + foundEntry + decodeSite4(4, 0x2571119563AAE580L), new Object[0]);
            Logger2.d(decodeSite5(5, 0x2571119563AAE580L), new Object[0]);
            Logger2.d(decodeSite6(6, 0x2571119563AAE580L), new Object[0]);

            try {
                // Blocks the calling thread for 2.5 s before the fields are written. Callers on a
                // latency-sensitive thread will stall.
                Thread.sleep(2500L);
            } catch (InterruptedException e) {
                // InterruptedException clears the thread's interrupt flag, so it is restored
                // here. On interrupt, verified and lastFound keep their old values.
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
            // verified is written before lastFound, so a reader on another thread may briefly see
            // verified true with lastFound still null.
            this.verified = true;
            this.lastFound = foundEntry;
        }

    }

    private static void initStrings() {
        try {
            // keySeed and the mask below must stay paired with those in a(). Otherwise the cipher
            // set up here gets a different key from the one used to decrypt.
            keySeed = 2697956985091581315L;
            long w = keySeed ^ 0x9c238bbfbbb54bc8L;
            // The cipher prepared here is not used afterwards
            Cipher dc = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory ds = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // Splits w into eight bytes, most significant first. For example, w =
            // 0x1122334455667788 gives key = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, 0x88}.
            key[0] = (byte) (int) (w >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 drops the i higher bytes, and >>> 56 keeps the next one.
                // For example, i = 1 picks 0x22 in the value above.
                key[i] = (byte) (int) (w << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first 8 bytes of the array.
            dc.init(2, ds.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            // Only the first pass runs
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot number must match the index argument passed through a
                        // decodeSite call. Every entry must be valid Base64, or a() throws
                        // IllegalArgumentException the first time that index is read.
                        encodedStrings[0] = StringDecoder7.E("\u058c\u05af\u0591\u05b4\u05ab\u0598\u0576\u0572\u05b4\u0598\u05b3\u0582", (byte) 126, 69);
                        encodedStrings[1] = StringDecoder7.F("\u05a6\u057e\u05a5\u05af\u058a\u0587\u0584\u0570\u0593\u0599\u057c\u058e\u0595\u0590\u05b4\u057a\u059a\u058f\u05ad\u05a2\u05ba\u05a6\u0582\u059d\u059f\u0584\u05a8\u05a7\u05c3\u05b0\u05cc\u059c\u05bd\u05b0\u0590\u05a7\u05a8\u05d3\u05d9\u0592\u05bc\u05ae\u0594\u059e\u05cd\u05d0\u059f\u0598\u05a1\u059e\u05e2\u05af\u059e\u05c0\u05ad\u05ae", (byte) 126, 70);
                        encodedStrings[2] = StringDecoder7.F("\u057c\u0592\u05a0\u0586\u05b1\u05b7\u0577\u056c\u059b\u05bd\u0592\u05b6\u058a\u0593\u0594\u05b9\u05ae\u0580\u05b6\u0580\u05b2\u05c1\u059f\u05a4\u059f\u0594\u0589\u0586\u05c4\u058d\u05bd\u059b\u059b\u05ad\u05c1\u0595\u0596\u0597\u05cc\u05c9\u05b8\u05d0\u05bd\u05cd\u05b9\u05bf\u05b4\u05b4\u059c\u05c5\u05b7\u05a1\u05a3\u05e5\u05c6\u05ea\u05a6\u05d9\u05a4\u05e2\u05cd\u05c8\u05b0\u05a9\u05cd\u05de\u05c7\u05c4\u05cf\u05c9\u05f4\u05e8\u05d4\u05d3\u05bc\u05c2", (byte) 126, 70);
                        encodedStrings[3] = StringDecoder7.D("\u0588\u0571\u0592\u056b\u0563\u059f\u05a9\u05a5\u056d\u059c\u05a1\u0581\u0586\u05a6\u058e\u05a4\u058d\u05a1\u05b4\u0573\u0573\u05b4\u0594\u05ab\u0593\u05ae\u059e\u05ab\u05bd\u05b9\u05bf\u0581", (byte) 126, 68);
                        encodedStrings[4] = StringDecoder7.A("\u01e6\u01b0\u01c7\u01c3\u01d5\u01f7\u01d3\u01b3\u01b8\u01d6\u01ec\u01c3", (byte) 126, 65);
                        encodedStrings[5] = StringDecoder7.B("\u01ed\u01ac\u01ce\u01e8\u01ee\u01cd\u01d6\u01d6\u01da\u01db\u01ee\u01ea\u01d3\u01cb\u01d0\u0201\u01cd\u01f8\u01e7\u01d5\u01e6\u01bb\u01ca\u01fa\u01cc\u01c8\u01e5\u01e6\u01d8\u0210\u01e6\u0210\u01e9\u0200\u0207\u01d4\u01f0\u01e7\u01f8\u01e4\u01d7\u0214\u01f5\u01f7\u01f1\u01d9\u0200\u020b\u0203\u01e0\u021e\u0227\u0228\u01e0\u021b\u01fa\u0224\u01f9\u0204\u0210\u01fb\u01ff\u0222\u0209\u0213\u021d\u0233\u01f5\u0228\u0215\u01f7\u0237\u0208\u020e\u022e\u0227\u021d\u022e\u0231\u0211\u0215\u021c\u01f8\u021a\u021f\u0239\u0248\u0247\u022b\u0243\u024e\u0245\u0245\u023f\u021b\u0234\u0252\u020d\u0245\u022c\u0234\u024a\u022a\u0219\u0235\u0251\u0247\u024d\u0237\u0237\u0231\u0259\u024c\u0221\u0225\u021f\u0264\u021b\u0246\u0229\u023c\u0239\u0224\u0270\u0238\u026e\u026e\u022c\u0240\u024d\u0235\u024a\u0279\u0231\u025b\u0273\u024a\u024e\u0247\u023a\u0271\u023b\u0276\u0282\u0260\u0263\u0255\u0281\u0274\u0279\u0279\u028a\u025b\u024c\u0276\u0259\u025d\u0259\u025b\u028e", (byte) 126, 66);
                        encodedStrings[6] = StringDecoder7.D("\u0581\u05a4\u0586\u05a9\u05a0\u058d\u056b\u0567\u05a9\u058d\u05a8\u0577", (byte) 126, 68);
                        encodedStrings[7] = StringDecoder7.A("\u01d1\u01c1\u01f5\u01e4\u01ec\u01e2\u01b1\u01ad\u01d0\u01d0\u01ba\u01bf\u01fb\u01b7\u01b8\u01f2\u01cc\u01bb\u01f2\u01f4\u0205\u01dd\u01e6\u01de\u01e5\u01e3\u01ed\u01eb\u01e8\u01e7\u0207\u020f", (byte) 126, 65);
                        encodedStrings[8] = StringDecoder7.A("\u01ed\u01e3\u01e1\u01a9\u01b8\u01b8\u01e8\u01ad\u01db\u01d9\u01df\u01ba\u01d0\u01f9\u01d4\u01be\u01ef\u0205\u01e1\u01d8\u01e4\u01e4\u01e0\u0209\u01fa\u01eb\u01d6\u020d\u020c\u01e5\u01ff\u0200\u0202\u01ed\u0200\u01e1\u0208\u0207\u0215\u01d4\u020d\u021a\u01e6\u01e3", (byte) 126, 65);
                        encodedStrings[9] = StringDecoder7.D("\u05a1\u0597\u0595\u055d\u056c\u056c\u059c\u0561\u058f\u058d\u0593\u056e\u0584\u05ad\u0588\u0572\u05a3\u05b9\u0595\u058c\u0598\u059c\u059d\u0587\u05bb\u05b6\u0582\u05af\u057d\u05ad\u059c\u05a5\u05c3\u057f\u05c5\u0584\u05be\u05a1\u058e\u05b8\u058d\u05bf\u05aa\u0597", (byte) 126, 68);
                        encodedStrings[10] = StringDecoder7.C("\u05a1\u0597\u0595\u055d\u056c\u056c\u059c\u0561\u058f\u058d\u0593\u056e\u0584\u05ad\u0588\u0572\u05a3\u05b9\u0595\u058c\u0598\u0598\u057e\u05b6\u0597\u05be\u05be\u0583\u058c\u058e\u057e\u057d\u05a7\u0596\u05c1\u05c6\u0594\u058a\u05ca\u05c4\u05ce\u05a3\u059a\u0597", (byte) 126, 67);
                        encodedStrings[11] = StringDecoder7.D("\u057b\u0596\u0578\u05ac\u058c\u0580\u05af\u05a2\u0581\u058f\u05aa\u0592\u0574\u058f\u05b7\u0598\u0599\u05b6\u057a\u0587\u05a5\u059b\u05b1\u0598\u05ac\u059a\u05bd\u058e\u057b\u057c\u059d\u05b2", (byte) 126, 68);
                        encodedStrings[12] = StringDecoder7.C("\u057b\u0596\u0578\u05ac\u058c\u0580\u05af\u05a2\u0581\u058f\u05ab\u059c\u0572\u056b\u058e\u05b7\u05a1\u05b5\u05b3\u0571\u0589\u058c\u05ac\u05af\u0572\u059a\u058f\u05a2\u05ad\u05bc\u05b8\u05af", (byte) 126, 67);
                        encodedStrings[13] = StringDecoder7.B("\u01cb\u01e2\u01e6\u01ca\u01ef\u01f0\u01c7\u01cd\u01b8\u01eb\u01cf\u01fe\u01f7\u01cd\u01c1\u01b5\u01df\u01d4\u01c4\u0205\u01dc\u01f9\u0205\u01c3\u0202\u01fc\u01ec\u01c7\u01e4\u0202\u01d1\u0213\u01ed\u0207\u01e8\u0204\u01f4\u01d2\u0204\u01d3\u021b\u0217\u01fc\u01ed\u0201\u021d\u0223\u01ee\u020e\u01e3\u01dc\u01fe\u0225\u0201\u01ee\u01ef", (byte) 126, 66);
                        encodedStrings[14] = StringDecoder7.D("\u0578\u057a\u0582\u0566\u0567\u056c\u05a7\u056e\u0562\u058a\u05a0\u0577", (byte) 126, 68);
                        encodedStrings[15] = StringDecoder7.D("\u0581\u0565\u0572\u0576\u058a\u057b\u0582\u0597\u0585\u0588\u05ac\u0577", (byte) 126, 68);
                        encodedStrings[16] = StringDecoder7.E("\u0590\u058c\u0596\u0589\u0572\u05a5\u05b1\u059b\u05b7\u05a6\u05aa\u0570\u05af\u0579\u058b\u058d\u05a3\u0599\u05c0\u05c0\u05c3\u05c6\u058d\u058e", (byte) 126, 69);
                        encodedStrings[17] = StringDecoder7.A("\u01d2\u01ae\u01c1\u01f7\u01c9\u01ce\u01eb\u01f7\u01ec\u01e7\u01fc\u01c3", (byte) 126, 65);
                        encodedStrings[18] = StringDecoder7.D("\u0573\u059c\u058b\u0588\u05aa\u0584\u05a7\u056e\u057b\u05a8\u0571\u0577", (byte) 126, 68);
                        break;

                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u01dd\u01c3\u01d1\u01b6\u01d0\u01fa\u01cd\u01ee\u01b2\u01d7\u01ec\u01c3", (byte) 126, 65);
                        encodedStrings[1] = StringDecoder7.A("\u01e7\u01bf\u01e6\u01f0\u01cb\u01c8\u01c5\u01b1\u01d4\u01da\u01bd\u01cf\u01d6\u01d1\u01f5\u01bb\u01db\u01d0\u01ee\u01e3\u01fb\u01e7\u01c3\u01de\u01e0\u01c5\u01e9\u01e8\u0204\u01f1\u020d\u01dd\u01fe\u01f1\u01d1\u01e8\u01e9\u0214\u021a\u01d3\u01fd\u01ef\u01d5\u0214\u01ec\u01ff\u0222\u01ee\u01fb\u021f\u01dd\u0217\u01f2\u01e8\u01fc\u021b\u0223\u01e6\u0207\u0228\u0207\u0207\u0211\u020d", (byte) 126, 65);
                        encodedStrings[2] = StringDecoder7.C("\u0571\u0587\u0595\u057b\u05a6\u05ac\u056c\u0561\u0590\u05b2\u0587\u05ab\u057f\u0588\u0589\u05ae\u05a3\u0575\u05ab\u0575\u05a7\u05b6\u0594\u0599\u0594\u0589\u057e\u057b\u05b9\u0582\u05b2\u0590\u0590\u05a2\u05b6\u058a\u058b\u058c\u05c1\u05be\u05ad\u05c5\u05b2\u05c2\u05ae\u05b4\u05a9\u05a9\u0591\u05ba\u05ac\u0596\u0598\u05da\u05bb\u05df\u059b\u05ce\u0599\u05d7\u05c2\u05bd\u05a5\u059e\u05dc\u05df\u05de\u05be\u05a5\u05d5\u05ab\u05e4\u05c6\u05c9\u05b1\u05b7", (byte) 126, 67);
                        encodedStrings[3] = StringDecoder7.F("\u0593\u057c\u059d\u0576\u056e\u05aa\u05b4\u05b0\u0578\u05a7\u05ac\u058c\u0591\u05b1\u0599\u05af\u0598\u05ac\u05bf\u057e\u057e\u05bf\u0586\u0592\u0585\u05bc\u059a\u059e\u05a0\u05c2\u05aa\u05ac", (byte) 126, 70);
                        encodedStrings[4] = StringDecoder7.C("\u0596\u0560\u0565\u0565\u05ad\u059b\u0597\u05a5\u057c\u0563\u0571\u0577", (byte) 126, 67);
                        encodedStrings[5] = StringDecoder7.A("\u01ed\u01ac\u01ce\u01e8\u01ee\u01cd\u01d6\u01d6\u01da\u01db\u01ee\u01ea\u01d3\u01cb\u01d0\u0201\u01cd\u01f8\u01e7\u01d5\u01e6\u01bb\u01ca\u01fa\u01cc\u01c8\u01e5\u01e6\u01d8\u0210\u01e6\u0210\u01e9\u0200\u0207\u01d4\u01f0\u01e7\u01f8\u01e4\u01d7\u0214\u01f5\u01f7\u01f1\u01d9\u0200\u020b\u0203\u01e0\u021e\u0227\u0228\u01e0\u021b\u01fa\u0224\u01f9\u0204\u0210\u01fb\u01ff\u0222\u0209\u0213\u021d\u0233\u01f5\u0228\u0215\u01f7\u0237\u0208\u020e\u022e\u0227\u021d\u022e\u0231\u0211\u0215\u021c\u01f8\u021a\u021f\u0239\u0248\u0247\u022b\u0243\u024e\u0245\u0245\u023f\u021b\u0234\u0252\u020d\u0245\u022c\u0234\u024a\u022a\u0219\u0235\u0251\u0247\u024d\u0237\u0237\u0231\u0259\u024c\u0221\u0225\u021f\u0264\u021b\u0246\u0229\u023c\u0239\u0224\u0270\u0238\u026e\u026e\u022c\u0240\u024d\u0235\u024a\u0279\u0231\u025b\u0273\u024a\u024e\u0247\u023a\u0271\u023b\u0276\u0282\u0260\u0263\u0255\u0281\u0274\u027c\u0258\u0249\u0243\u026b\u0283\u0265\u028d\u0291\u026c\u0283", (byte) 126, 65);
                        encodedStrings[6] = StringDecoder7.A("\u01eb\u01d3\u01d4\u01ef\u01b7\u01c9\u01b1\u01cb\u01d4\u01b4\u01d6\u01c3", (byte) 126, 65);
                        encodedStrings[7] = StringDecoder7.A("\u01d1\u01c1\u01f5\u01e4\u01ec\u01e2\u01b1\u01ad\u01d0\u01d0\u01ba\u01bf\u01fb\u01b7\u01b8\u01f2\u01cc\u01bb\u01f2\u01f4\u0205\u01da\u01e0\u01cb\u01c5\u01ff\u01da\u01eb\u01c2\u01e3\u0208\u01f3\u0206\u01f1\u01f4\u01f5\u0201\u020d\u0217\u01f2\u0210\u020c\u01d9\u01e3", (byte) 126, 65);
                        encodedStrings[8] = StringDecoder7.D("\u05a1\u0597\u0595\u055d\u056c\u056c\u059c\u0561\u058f\u058d\u0593\u056e\u0584\u05ad\u0588\u0572\u05a3\u05b9\u0595\u058c\u0598\u0598\u0594\u05bd\u05ae\u059f\u058a\u05c1\u05c0\u0599\u05b3\u05b4\u05a6\u05ca\u05c4\u059d\u05cb\u05a4\u05cb\u05cf\u05a3\u05bc\u05a1\u0590\u05c7\u05a5\u058d\u0593\u05b3\u05a3\u05b1\u05d8\u05dd\u05db\u05a2\u05a3", (byte) 126, 68);
                        encodedStrings[9] = StringDecoder7.C("\u05a1\u0597\u0595\u055d\u056c\u056c\u059c\u0561\u058f\u058d\u0593\u056e\u0584\u05ad\u0588\u0572\u05a3\u05b9\u0595\u058c\u0598\u059c\u059d\u0587\u05bb\u05b6\u0582\u05af\u057d\u05ad\u059c\u05a5\u05a6\u05be\u05a0\u05a5\u05cd\u05aa\u05a9\u05bd\u058b\u058d\u0589\u0597", (byte) 126, 67);
                        encodedStrings[10] = StringDecoder7.D("\u05a1\u0597\u0595\u055d\u056c\u056c\u059c\u0561\u058f\u058d\u0593\u056e\u0584\u05ad\u0588\u0572\u05a3\u05b9\u0595\u058c\u0598\u0598\u057e\u05b6\u0597\u05be\u05be\u0583\u058c\u058e\u057e\u057d\u057e\u05b1\u0586\u0585\u05c2\u059d\u058d\u058b\u05bf\u05a6\u05a8\u0585\u05d5\u05a3\u05c1\u05ce\u05b0\u05aa\u05a8\u05d6\u05ba\u05db\u05a2\u05a3", (byte) 126, 68);
                        encodedStrings[11] = StringDecoder7.B("\u01c7\u01e2\u01c4\u01f8\u01d8\u01cc\u01fb\u01ee\u01cd\u01db\u01f6\u01de\u01c0\u01db\u0203\u01e4\u01e5\u0202\u01c6\u01d3\u01f1\u01ea\u01c4\u0207\u01ff\u01f9\u01fb\u01c6\u0203\u01fa\u01e4\u0203\u01ed\u01e8\u0213\u01cf\u01e9\u0218\u01e6\u01e3\u01ea\u020e\u01f2\u01e3", (byte) 126, 66);
                        encodedStrings[12] = StringDecoder7.A("\u01c7\u01e2\u01c4\u01f8\u01d8\u01cc\u01fb\u01ee\u01cd\u01db\u01f7\u01e8\u01be\u01b7\u01da\u0203\u01ed\u0201\u01ff\u01bd\u01d5\u01dc\u0202\u01bd\u01d8\u0209\u01ef\u01ff\u01e5\u01c7\u01ee\u01ef", (byte) 126, 65);
                        encodedStrings[13] = StringDecoder7.C("\u057f\u0596\u059a\u057e\u05a3\u05a4\u057b\u0581\u056c\u059f\u0583\u05b2\u05ab\u0581\u0575\u0569\u0593\u0588\u0578\u05b9\u0590\u05ad\u05b9\u0577\u05b6\u05b0\u05a0\u057b\u0598\u05b6\u0585\u05c7\u05a1\u05bb\u059c\u05b8\u05a8\u0586\u05b8\u0587\u05cf\u05cb\u05ae\u05d4\u0593\u05ce\u05d7\u05b5\u05cf\u05a5\u05c6\u05d7\u05ac\u05ac\u05ac\u0591\u05d4\u05ba\u05e2\u05df\u05d7\u05e5\u05e3\u05e0", (byte) 126, 67);
                        encodedStrings[14] = StringDecoder7.F("\u0587\u05ac\u0581\u05ab\u0571\u0591\u0581\u0571\u05a9\u0587\u0595\u0582", (byte) 126, 70);
                        encodedStrings[15] = StringDecoder7.E("\u056d\u05a6\u057f\u05a6\u05b5\u0591\u0588\u05a4\u0597\u05bb\u0579\u05b3\u057e\u057b\u0581\u0596\u0575\u0595\u05b6\u05b8\u05b1\u0590\u058d\u058e", (byte) 126, 69);
                        encodedStrings[16] = StringDecoder7.D("\u0585\u0581\u058b\u057e\u0567\u059a\u05a6\u0590\u05ac\u059b\u059f\u0581\u056a\u058f\u056e\u0592\u0596\u0575\u05a7\u0591\u05a7\u0585\u0582\u0583", (byte) 126, 68);
                        encodedStrings[17] = StringDecoder7.B("\u01bc\u01b1\u01e9\u01f7\u01d3\u01d7\u01f6\u01b1\u01d5\u01cd\u01c6\u01c3", (byte) 126, 66);
                        encodedStrings[18] = StringDecoder7.F("\u0571\u059d\u05b5\u05b7\u0577\u0583\u0598\u0590\u0594\u05b5\u059d\u05aa\u0577\u05b3\u05ba\u058a\u05b3\u05bb\u05a3\u05ae\u05a3\u05b6\u058d\u058e", (byte) 126, 70);
                        break;

                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u0560\u0576\u0594\u0563\u056c\u05a6\u059b\u058d\u057d\u05ad\u05a7\u058c\u059c\u05a1\u05b0\u0571\u0590\u05a7\u05b2\u05ac\u0575\u05af\u058d\u05b0\u057e\u0595\u0581\u05bd\u0593\u0577\u05ae\u0591", (byte) 126, 68);
                        break;

                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u058d\u056e\u058d\u0570\u05a2\u05b2\u0596\u0599\u05a8\u0599\u058c\u05be\u05b6\u05ae\u0598\u059d\u0592\u05bd\u057c\u057e\u0599\u05a0\u058d\u058e", (byte) 126, 70);
                        break;

                    default:
                        break;
                }

            }
        } catch (Throwable throwable) {
            // Rethrows without wrapping. Because this runs from the static initializer, a
            // non-Error failure reaches callers as ExceptionInInitializerError, and later uses of
            // the class then fail with NoClassDefFoundError.
            throw rethrow(throwable);
        }

    }

    // Looked up by name from c(); decrypts and caches the string at the given index
    private static String a(int key, long nonce) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on nonce. All call sites pass the same nonce, so every index is
        // decrypted with one key.
        long w = nonce ^ 3L ^ 0x9c238bbfbbb54bc8L;

        // The cache is keyed by index alone. Once a slot is filled, later calls with a different
        // nonce still return the first result. There is no lock, so two threads may both decrypt
        // the same slot, and each writes the same text.
        if (decodedStrings[key] == null) {
            Cipher dc;
            SecretKeyFactory ds;
            try {
                dc = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                ds = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));

            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04b4\u04c1\u04c0\u0483\u04c3\u04bf\u04ba\u04c3\u04ce\u04bd\u048a\u04c8\u04cc\u04c5\u04c8\u04ce\u0490\u0815\u0820\u0828\u082e\u080f\u0822\u081a\u0823\u0827", (byte) 52, 68));
            }
            // Same byte order as in initStrings(): key2[0] is the top byte of w.
            byte[] key2 = new byte[8];
            key2[0] = (byte) (int) (w >>> 56L);
            for (int i = 1; i < 8; i++) {
                key2[i] = (byte) (int) (w << i * 8 >>> 56L);
            }

            dc.init(2, ds.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
            // The text is Base64-decoded first, then decrypted, then read as UTF-8. An index
            // outside 0..18 throws ArrayIndexOutOfBoundsException before any of this.
            decodedStrings[key] = new String(dc.doFinal(Base64.getDecoder().decode(encodedStrings[key])), StandardCharsets.UTF_8);
        }

        return decodedStrings[key];
    }

    /**
     * Throws the given throwable unchecked, so checked exceptions leave without a throws clause.
     * It never returns. The return type only lets callers write "throw rethrow(t)" so the compiler
     * treats the branch as ended.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private String searchResource(String password, ClassLoader parentLoader) {
        // Builds six (resource name, expected signature) pairs. Two of the names are format
        // patterns with the password substituted in.
        return findResource(parentLoader, new String[]{decodeSite13(7, 0x2571119563AAE580L), this.libraryName, decodeSite14(8, 0x2571119563AAE580L), this.libraryVersion, decodeSite15(9, 0x2571119563AAE580L), this.libraryHash, decodeSite16(10, 0x2571119563AAE580L), this.libraryUrl, String.format(decodeSite17(11, 0x2571119563AAE580L), new Object[]{password}), this.libraryPath, String.format(decodeSite18(12, 0x2571119563AAE580L), new Object[]{password}), this.libraryDigest});
    }

    // Entries come in pairs: resource name, then its expected signature
    private String findResource(ClassLoader parentLoader, String... resources) {
        // An odd count would leave a name without a signature, and resources[j + 1] would
        // overflow.
        if (resources.length % 2 != 0) {
            throw new IllegalArgumentException(decodeSite7(13, 0x2571119563AAE580L));
        }

        // Stops at the first failing pair, so later pairs are not checked. An empty array returns
        // null.
        for (int j = 0; j < resources.length; j += 2) {
            String resource = resources[j];
            // The dot replacement runs on the prefix and separator as well as the name. The suffix
            // is appended afterwards, so any dot in it is kept.
            resource = this.resourcePrefix + decodeSite8(14, 0x2571119563AAE580L) + resource;
            resource = resource.replace('.', '/');
            resource = resource + decodeSite9(15, 0x2571119563AAE580L);
            String signature = resources[j + 1];
            // try-with-resources skips close() on a null stream. Exceptions from reading or
            // closing are rethrown unchecked.
            try (InputStream in = parentLoader.getResourceAsStream(resource)) {
                if (in == null) {
                    // Reports the bare name from the array, without the prefix or suffix.
                    return decodeSite10(16, 0x2571119563AAE580L) + resources[j] + decodeSite11(17, 0x2571119563AAE580L);
                }

                if (!Codec.DEFAULT.matches(in, signature)) {
                    // Reports the pair number, not the array position. For example, j = 4 gives 2.
                    return decodeSite12(18, 0x2571119563AAE580L) + (j / 2);
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        // Null means every pair was found and matched.
        return null;
    }

    private static String decodeSite0(int index, long key) {
        // Cell 0 of the shared cache belongs to this site. Cell 1 holds the bootstrap handle, so
        // the other sites start at cell 2.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        Object result;
        Throwable failure;
        if (linked == null) {
            try {
                // The name string is not used to pick the target. c() uses it only in its error
                // text. Linking is attempted once per cell.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                // The failure is stored, and get() rethrows it on every later call, so the site is
                // never linked again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // The String cast fixes the symbolic return type to String, matching decodeType().
            // Without it, invokeExact would see Object and throw WrongMethodTypeException.
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            failure = thrown;
            // Passes any failure on unchanged, including checked exceptions from a().
            throw CallSiteCache.pass(failure);
        }
        return (String) result;
    }

    /**
     * Looks up c() once and caches the handle, or the failure, in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(IntegrityChecker.class, "c", bootstrapType()), null);
        } catch (ReflectiveOperationException thrown) {
            // Converts the reflective exception into a LinkageError so it can be stored and
            // rethrown like the other link failures.
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(thrown));
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Must match c()'s signature exactly, because findStatic matches on type.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        // The shape every decodeSite method relies on: (int index, long nonce) returning String.
        return MethodType.methodType(String.class, parameters);
    }

    // Bootstrap for the decodeSite call sites, bound to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the target to the requested type. site() then checks that the call
            // site's type equals that request.
            return new MutableCallSite(lookup.findStatic(IntegrityChecker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u049d\u04bf\u04c1\u04a1\u04c5\u04e4\u04dc\u04f2\u04de\u04ad\u04eb\u04e1\u04ef\u04e9\u04b2\u04d7\u04f9\u04f8\u04f0\u04f6\u04f0\u04c5", (byte) 64, 68), IntegrityChecker.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Both lookup and descriptor failures end up here, with the site name and type
            // appended to the message.
            throw new RuntimeException(StringDecoder7.B("\u0162\u016f\u016e\u0131\u0171\u016d\u0168\u0171\u017c\u016b\u0138\u0176\u017a\u0173\u0176\u017c\u013e\u04c3\u04ce\u04d6\u04dc\u04bd\u04d0\u04c8\u04d1\u04d5\u0153", (byte) 64, 66) + name + StringDecoder7.E("\u0536", (byte) 64, 69) + type.toString(), e);
        }
    }

    /**
     * Uses cell 2, one past the cell number of its own name. The same offset holds up to
     * decodeSite18 in cell 19.
     */
    private static String decodeSite1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        Object result;
        Throwable failure;
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            failure = thrown;
            throw CallSiteCache.pass(failure);
        }
        return (String) result;
    }

    private static String decodeSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        Object result;
        Throwable failure;
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            failure = thrown;
            throw CallSiteCache.pass(failure);
        }
        return (String) result;
    }

    private static String decodeSite3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        Object result;
        Throwable failure;
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            failure = thrown;
            throw CallSiteCache.pass(failure);
        }
        return (String) result;
    }

    private static String decodeSite4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        Object result;
        Throwable failure;
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            failure = thrown;
            throw CallSiteCache.pass(failure);
        }
        return (String) result;
    }

    private static String decodeSite5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        Object result;
        Throwable failure;
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            failure = thrown;
            throw CallSiteCache.pass(failure);
        }
        return (String) result;
    }

    private static String decodeSite6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        Object result;
        Throwable failure;
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            failure = thrown;
            throw CallSiteCache.pass(failure);
        }
        return (String) result;
    }

    /**
     * The name string repeats the one in decodeSite0. This is harmless because c() does not select
     * by name.
     */
    private static String decodeSite7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        Object result;
        Throwable failure;
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            failure = thrown;
            throw CallSiteCache.pass(failure);
        }
        return (String) result;
    }

    private static String decodeSite8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        Object result;
        Throwable failure;
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            failure = thrown;
            throw CallSiteCache.pass(failure);
        }
        return (String) result;
    }

    private static String decodeSite9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        Object result;
        Throwable failure;
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            failure = thrown;
            throw CallSiteCache.pass(failure);
        }
        return (String) result;
    }

    private static String decodeSite10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        Object result;
        Throwable failure;
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            failure = thrown;
            throw CallSiteCache.pass(failure);
        }
        return (String) result;
    }

    private static String decodeSite11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        Object result;
        Throwable failure;
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            failure = thrown;
            throw CallSiteCache.pass(failure);
        }
        return (String) result;
    }

    private static String decodeSite12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        Object result;
        Throwable failure;
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            failure = thrown;
            throw CallSiteCache.pass(failure);
        }
        return (String) result;
    }

    /**
     * The index argument passed by the caller, not the method number, chooses the string. Here
     * that is 7.
     */
    private static String decodeSite13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        Object result;
        Throwable failure;
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            failure = thrown;
            throw CallSiteCache.pass(failure);
        }
        return (String) result;
    }

    private static String decodeSite14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        Object result;
        Throwable failure;
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            failure = thrown;
            throw CallSiteCache.pass(failure);
        }
        return (String) result;
    }

    private static String decodeSite15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        Object result;
        Throwable failure;
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            failure = thrown;
            throw CallSiteCache.pass(failure);
        }
        return (String) result;
    }

    private static String decodeSite16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        Object result;
        Throwable failure;
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            failure = thrown;
            throw CallSiteCache.pass(failure);
        }
        return (String) result;
    }

    private static String decodeSite17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        Object result;
        Throwable failure;
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            failure = thrown;
            throw CallSiteCache.pass(failure);
        }
        return (String) result;
    }

    private static String decodeSite18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        Object result;
        Throwable failure;
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            failure = thrown;
            throw CallSiteCache.pass(failure);
        }
        return (String) result;
    }

    /**
     * One immutable cell per link attempt. It holds either the linked object or the LinkageError
     * that stopped it.
     */
    private static final class CallSiteCache {
        final Object value;

        /**
         * Twenty cells: 0 and 2..19 for the decodeSite methods, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(20);
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // The first writer wins. A thread that loses the race gets the other thread's result,
            // whether value or error.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            // Reads back the winner, so all threads use the same call site for a cell.
            return cells.get(cell);
        }

        /**
         * Runs the bootstrap, then requires that it returns a CallSite whose type equals the
         * requested type in arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                // Errors such as LinkageError pass through unchanged, so callers can store them.
                // Anything else is wrapped in BootstrapMethodError, which is itself a
                // LinkageError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as is, without wrapping.
            if ((thrown.getCause() instanceof LinkageError))
                return (LinkageError) thrown.getCause();
            // Default type. The checks below replace it, and the last match wins.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if ((thrown instanceof IllegalAccessException))
                error = new IllegalAccessError(thrown.getMessage());
            if ((thrown instanceof NoSuchMethodException))
                error = new NoSuchMethodError(thrown.getMessage());
            if ((thrown instanceof NoSuchFieldException))
                error = new NoSuchFieldError(thrown.getMessage());
            // The new error has no cause yet, so initCause can be called once here. It falls back
            // to the exception itself when that has no cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        Object get() {
            // A stored failure is thrown again on every read and is never cleared.
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * Same unchecked throw as rethrow(). It never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // Both arrays must exist before initStrings() writes to encodedStrings. Their length of 19
        // covers indices 0..18 used by the call sites.
        decodedStrings = new String[19];
        encodedStrings = new String[19];

        initStrings();
    }

}
