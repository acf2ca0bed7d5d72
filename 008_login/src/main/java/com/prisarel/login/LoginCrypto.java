/*
 * Sends login-status titles and chat lines to a player and decides whether a session grants
 * access. It implements LoginListener3: transform picks its messages from the session's cached
 * name, cached boolean and remaining time, and checkAccess reads the session, the session file
 * handler and one stored setting. All fixed text comes from a 40-slot string table. Each text is
 * fetched through its own decryptSiteN method, which links a MutableCallSite once through the
 * bootstrap c and then calls a(). a() Base64-decodes the table entry, decrypts it with a
 * DESKeySpec key derived from the long argument, and caches the result by index. The static
 * initializer must allocate both tables and fill them before any of these methods run, and
 * per-site link results live in one shared AtomicReferenceArray.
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
 * Only context is per instance; the string tables, caches, flags and call-site cells are static,
 * so every LoginCrypto instance shares them and the first instance to trigger class initialization
 * pays for the setup.
 */
public class LoginCrypto implements LoginListener3 {
    /**
     * Each siteN group holds the arguments that the matching decryptSiteN call receives:
     * siteNIndex is a table slot, siteNIndexMask (where present) is ANDed with it, and siteNKey,
     * XORed with siteNKeyMask in some sites, is the long that a() turns into a cipher key. All of
     * them are assigned in the static initializer.
     */
    private static long site16Key;
    /**
     * Set once by the constructor and returned by getContext; inside transform, the name context
     * refers to the PluginContext parameter, not to this field.
     */
    private final AuthState2 context;
    /**
     * Works out to 1 in the static block, so checkAccess passes true to setEnabled when the
     * session has no cached name.
     */
    private static int sessionEnabledFlag;
    private static long site38KeyMask;
    private static int site25Index;
    private static long site5Key;
    private static long site25Key;
    /**
     * Index-aligned with encryptedStrings and sized to 40 in the static block; a null slot means
     * that entry has not been decrypted yet, and a() fills it on first use.
     */
    private static String[] decryptedCache;
    private static int site29Index;
    private static long site8KeyMask;
    private static long site25KeyMask;
    private static int site30Index;
    private static long site8Key;
    private static long site37Key;
    private static long site39Key;
    /**
     * Works out to 0, so checkAccess returns false whenever the cached name is null.
     */
    private static int missingSessionResult;
    private static long site31KeyMask;
    /**
     * The enabled-branch title timings work out to 0, 120 and 18 for fade-in, stay and fade-out;
     * the disabled-branch fields hold the same three values, derived through different
     * expressions.
     */
    private static int titleFadeInEnabled;
    private static int site14IndexMask;
    private static int site19Index;
    private static long site14Key;
    private static long site9KeyMask;
    private static long site28Key;
    private static long site16KeyMask;
    private static long site22KeyMask;
    private static int site14Index;
    private static long site22Key;
    private static long site15KeyMask;
    private static long site35KeyMask;
    private static int site5IndexMask;
    private static long site39KeyMask;
    private static int site15Index;
    private static int site21Index;
    private static int site18Index;
    private static int site11Index;
    private static int titleFadeInDisabled;
    private static int site7Index;
    private static long site33KeyMask;
    private static int site20Index;
    private static long site7Key;
    /**
     * Works out to 1, so the settings lookup in checkAccess falls back to true when the key is
     * absent.
     */
    private static int settingDefaultFlag;
    private static int site24Index;
    private static long site26Key;
    private static int titleStayDisabled;
    private static long site37KeyMask;
    private static long site10Key;
    private static long site33Key;
    private static long site2Key;
    private static int site19IndexMask;
    private static int site34Index;
    private static long site0KeyMask;
    private static long site15Key;
    /**
     * Works out to 0; checkAccess tests only its low bit, so the denying branch returns false.
     */
    private static int accessDeniedFlag;
    private static long site21Key;
    private static long site13Key;
    private static int site9Index;
    private static int site0Index;
    private static int site2Index;
    private static int site38Index;
    private static int site31Index;
    private static long site24KeyMask;
    /**
     * Assigned at the start of initStrings and XORed with a fixed constant there to form the
     * 64-bit value split into key bytes.
     */
    private static long stringKeySeed;
    private static int site1Index;
    private static int site17Index;
    private static int titleStayEnabled;
    private static int titleFadeOutDisabled;
    private static int site28IndexMask;
    /**
     * Works out to 0, the slot of the result array that transform sets to LoginState.DEFAULT.
     */
    private static int resultStateSlot;
    private static long site10KeyMask;
    private static int site37Index;
    private static long site19Key;
    /**
     * Works out to 1, so transform builds a one-element LoginState array.
     */
    private static int resultStateCount;
    private static long site27Key;
    private static int site12Index;
    private static int site22Index;
    private static int site36Index;
    private static int site32Index;
    private static long site3Key;
    private static long site29Key;
    private static long site31Key;
    private static long site36Key;
    private static int site28Index;
    private static int site4Index;
    private static long site18KeyMask;
    private static long site12Key;
    private static int titleFadeOutEnabled;
    private static int site29IndexMask;
    /**
     * Works out to 40 in the static block, matching the 40 table indices 0 to 39 that the siteN
     * indices select.
     */
    private static int decryptedCacheSize;
    private static long site18Key;
    private static int site6IndexMask;
    private static long site34Key;
    private static long site26KeyMask;
    private static int site16Index;
    /**
     * Filled by initStrings, then read by a(), which Base64-decodes the entry at the requested
     * index before decrypting it.
     */
    private static String[] encryptedStrings;
    private static int site10Index;
    private static int site23IndexMask;
    private static int site13Index;
    private static int site26Index;
    private static long site17Key;
    private static long site21KeyMask;
    private static int site8Index;
    /**
     * Works out to 1; checkAccess tests its low bit, so the granting branch returns true.
     */
    private static int accessGrantedFlag;
    private static int site27Index;
    private static long site38Key;
    private static long site20Key;
    private static long site11KeyMask;
    private static long site13KeyMask;
    private static int site6Index;
    private static int site3Index;
    private static int site33Index;
    private static long site4Key;
    private static long site9Key;
    private static long site32KeyMask;
    private static long site6Key;
    private static long site32Key;
    private static int site2IndexMask;
    private static long site24Key;
    private static long site0Key;
    private static long site35Key;
    private static int site34IndexMask;
    private static long site30Key;
    private static long site1Key;
    private static int site35Index;
    private static long site23Key;
    private static long site11Key;
    /**
     * Works out to 40, the length of encryptedStrings; any index outside 0 to 39 would throw
     * ArrayIndexOutOfBoundsException in a().
     */
    private static int encryptedStringCount;
    private static int site5Index;
    private static int site39Index;
    private static long site17KeyMask;
    private static int site23Index;

    /**
     * Returns the AuthState2 passed to the constructor without copying it.
     */
    @Override
    public AuthState2 getContext() {
        return context;
    }

    /**
     * Stores the context only; the static tables are already filled by this point because class
     * initialization finishes before any instance can be created.
     */
    public LoginCrypto(AuthState2 context) {
        this.context = context;
    }

    // Fills the encrypted string table; entries are decrypted on first use by a(int, long).
    private static void initStrings() {
        // Everything runs under one catch so that checked crypto exceptions and runtime failures
        // alike leave through rethrow unchanged.
        try {
            // The seed is stored in its static field, and the XOR with the fixed constant yields
            // the 64 bits that become the eight key bytes below.
            stringKeySeed = -6858115736400904013L;
            long keyBits = stringKeySeed ^ 0x32dae6ef48e147a9L;
            // The transformation name is built at run time from a byte array decoded as UTF-8; if
            // no installed provider supports that name, getInstance throws and rethrow passes the
            // exception on.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (28 + 41), (byte) (25 + 58),
                    (byte) (42 + 5), 67, (byte) (20 + 46), (byte) (66 + 1), (byte) (26 + 21), (byte) (28 + 52),
                    (byte) (66 + 9), (byte) (44 + 23), (byte) (9 + 74), (byte) (4 + 49), (byte) (26 + 54),
                    (byte) (70 + 27), (byte) (34 + 66), (byte) (3 + 97), (byte) (99 + 6), (byte) (5 + 105),
                    (byte) (93 + 10)}, StandardCharsets.UTF_8));
            // The key factory algorithm name is built the same way, and it must accept a
            // DESKeySpec for generateSecret below to succeed.
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (39 + 29), 69,
                    (byte) (15 + 68)}, StandardCharsets.UTF_8));
            // Splits keyBits into eight bytes, most significant first. For example,
            // 0x0102030405060708 gives bytes 01 through 08, because shifting left by i*8 moves
            // byte i to the top and >>>56 brings it down.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first eight bytes of keyBytes,
            // and the IV is a fresh eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With stageCount at 1, the loop body runs exactly once, with stage equal to 0.
            int stageCount = 1;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 0:
                        // Case 0 assigns every slot from 0 to 39, one for each index that the
                        // siteN fields select. Each value is the return of a StringDecoder7 call
                        // on a literal, the byte 116 and an int, and a() later treats it as Base64
                        // text.
                        encryptedStrings[0] = StringDecoder7.E("\u05a7\u0561\u05a5\u058c\u058b\u0579\u0597\u0562\u057c\u05a9\u056c\u058e\u0585\u05ae\u0577\u058b\u0579\u058e\u05a6\u05b2\u05b2\u05bc\u0583\u0584", (byte) 116, 69);
                        encryptedStrings[1] = StringDecoder7.C("\u0548\u058b\u054b\u055b\u0547\u0558\u0583\u0566\u0565\u0551\u0560\u0559", (byte) 116, 67);
                        encryptedStrings[2] = StringDecoder7.A("\u01c1\u01b5\u01bc\u01cf\u01ac\u01b0\u01af\u019d\u01c8\u01bc\u01d8\u01af", (byte) 116, 65);
                        encryptedStrings[3] = StringDecoder7.A("\u0196\u01c9\u01d2\u01a0\u01d6\u01c3\u01bc\u01c7\u01e8\u01bc\u01a5\u01af", (byte) 116, 65);
                        encryptedStrings[4] = StringDecoder7.F("\u0579\u056a\u059f\u056c\u05ae\u0598\u059b\u056b\u056a\u05b1\u056e\u0578", (byte) 116, 70);
                        encryptedStrings[5] = StringDecoder7.C("\u0584\u057a\u055c\u0585\u0558\u0582\u057b\u0580\u0552\u0582\u0593\u0568\u0593\u0567\u056c\u0579\u056f\u0572\u0587\u0579\u0589\u058d\u0564\u0565", (byte) 116, 67);
                        encryptedStrings[6] = StringDecoder7.D("\u055f\u056b\u0554\u0559\u058a\u0587\u057b\u056b\u056e\u0553\u0588\u058c\u058c\u054e\u058d\u0575\u0557\u0557\u0595\u058b\u0578\u058d\u0564\u0565", (byte) 116, 68);
                        encryptedStrings[7] = StringDecoder7.F("\u0599\u0585\u05a5\u0586\u0568\u05a4\u056e\u059d\u056c\u0582\u0588\u05a3\u058b\u056e\u0596\u05b7\u05ae\u0591\u05af\u05b7\u05ba\u0596\u05b7\u057a\u058c\u05bc\u05b2\u0580\u0583\u0592\u05bc\u05a2\u0586\u05a7\u05a8\u05a0\u05a9\u05ce\u0585\u05ae\u059a\u059f\u05cd\u0592\u0590\u05cb\u05d2\u05c3\u058b\u05cf\u05c4\u0599\u05d2\u05cc\u05a3\u05a4", (byte) 116, 70);
                        encryptedStrings[8] = StringDecoder7.E("\u0567\u05aa\u056a\u057a\u0566\u0577\u05a2\u0585\u0584\u0570\u057f\u0578", (byte) 116, 69);
                        encryptedStrings[9] = StringDecoder7.F("\u059c\u05a3\u0599\u05a0\u0588\u059a\u059f\u057f\u05a4\u056d\u0592\u05a6\u0587\u058d\u0575\u0592\u05b3\u058a\u0587\u05a9\u05a7\u059d\u05b8\u057d\u059f\u05bf\u05b3\u057d\u059b\u05a7\u05be\u0582\u059e\u05bc\u0585\u05a6\u0585\u05bc\u05b9\u05a9\u0587\u059c\u05aa\u05c5\u05c1\u058e\u05d3\u05b3\u05c2\u05d3\u05bb\u05d8\u05ae\u05b4\u05d5\u05cd\u05b2\u05db\u05dd\u05ac\u05c0\u05d1\u05cf\u05e1\u05c9\u05a5\u05d9\u05db\u05c5\u05b8\u05c7\u05dd\u05a3\u05e8\u05cb\u05b8", (byte) 116, 70);
                        encryptedStrings[10] = StringDecoder7.F("\u05a6\u0567\u0563\u056c\u057d\u05ab\u0590\u058d\u057f\u05a0\u059b\u056f\u0590\u05ad\u05b2\u0595\u0579\u0596\u05bc\u0573\u0573\u0579\u0593\u059c\u0594\u0597\u05bd\u0593\u05b7\u05a2\u05a4\u05a6\u0582\u05c9\u0582\u05cb\u0586\u05ce\u05cf\u05b1\u05ac\u05a6\u059f\u05b4\u0592\u05a8\u05a8\u05d3\u05a6\u05d1\u05c7\u05b1\u05ce\u05a7\u05cd\u05b6\u05bc\u05c2\u05d1\u059b\u05d4\u05b5\u0599\u05a3\u05ba\u05a0\u05a6\u05c2\u05b8\u05ba\u05e6\u05bd\u05d0\u05ee\u05b2\u05be\u05c4\u05c7\u05f8\u05c7\u05d5\u05ba\u05b4\u05c5\u05bb\u05ec\u05c3\u05c4", (byte) 116, 70);
                        encryptedStrings[11] = StringDecoder7.E("\u0567\u05aa\u056a\u057a\u0566\u0577\u05a2\u0585\u0584\u0570\u057f\u0578", (byte) 116, 69);
                        encryptedStrings[12] = StringDecoder7.A("\u019e\u01e1\u01a1\u01b1\u019d\u01ae\u01d9\u01bc\u01bb\u01a7\u01b6\u01af", (byte) 116, 65);
                        encryptedStrings[13] = StringDecoder7.D("\u055f\u053d\u054c\u0584\u0556\u0585\u0564\u058f\u0587\u0564\u055d\u055d\u058d\u0566\u0596\u0583\u056e\u0593\u055c\u0592\u055c\u057d\u0593\u055f\u059b\u058c\u0590\u0590\u0564\u0583\u0570\u058a\u0561\u0580\u0584\u0578\u056d\u05a2\u05a8\u059a\u059b\u05af\u056c\u05b5\u0571\u058e\u0573\u05a7\u0573\u05a4\u058b\u05b8\u05b8\u0579\u058d\u057b\u05b1\u05c1\u05b9\u0592\u057c\u0591\u05a4\u05b7\u059d\u05bd\u05ac\u058a\u0586\u05bc\u05a3\u05a3\u059a\u05bb\u058b\u0599", (byte) 116, 68);
                        encryptedStrings[14] = StringDecoder7.C("\u0555\u0560\u058b\u0568\u0585\u0570\u057f\u056a\u0562\u054d\u054f\u0573\u0574\u055f\u0578\u056a\u058f\u0568\u056e\u055a\u0597\u058c\u059b\u058e\u059d\u057c\u0562\u0590\u059a\u0571\u057c\u0586", (byte) 116, 67);
                        encryptedStrings[15] = StringDecoder7.A("\u01af\u019d\u01ae\u0195\u01c2\u01c0\u01bc\u01c2\u01e6\u01c9\u01b7\u01a6\u01b7\u01d7\u01ce\u01bf\u01e0\u01ae\u01d3\u01bd\u01f1\u01b0\u01c5\u01e1\u01cc\u01d8\u01e8\u01d7\u01fb\u01de\u01da\u01fb\u01e0\u01d1\u01d8\u01df\u01ff\u0202\u01c2\u01e3\u0205\u01e0\u020b\u01ec\u01cb\u0206\u01dd\u0204\u0200\u01c7\u0211\u01dc\u01d2\u01ff\u01e6\u01e1\u01ee\u0207\u0217\u01d8\u01da\u01f6\u01d0\u01d6\u01f3\u01d7\u0220\u020d\u0214\u0201\u01f1\u01ef\u01fb\u0211\u01ff\u021c\u021f\u01e9\u022b\u01ea\u01e8\u0212\u0230\u0221\u020a\u020d\u01fa\u01fb", (byte) 116, 65);
                        encryptedStrings[16] = StringDecoder7.F("\u0594\u0596\u05a2\u059d\u0569\u059b\u057b\u0590\u0590\u05a9\u0565\u05a5\u0580\u0590\u0569\u05a3\u05ba\u0599\u0585\u05a7\u0598\u0576\u0576\u05b9\u05b1\u05aa\u0597\u05b1\u05b3\u0599\u0585\u05a3\u0582\u057c\u05c2\u05ab\u05c1\u058c\u05ca\u059d\u05ad\u05b1\u058c\u05c8\u05ae\u05b6\u05ac\u05a1\u05b3\u0598\u05d8\u05b3\u05bb\u05dc\u05a3\u05a4", (byte) 116, 70);
                        encryptedStrings[17] = StringDecoder7.D("\u0555\u0560\u058b\u0568\u0585\u0570\u057f\u056a\u0562\u054d\u054f\u0573\u0574\u055f\u0578\u056a\u058f\u0568\u056e\u055a\u0597\u058c\u059b\u058e\u059d\u057c\u0562\u0590\u059a\u0571\u057c\u0586", (byte) 116, 68);
                        encryptedStrings[18] = StringDecoder7.E("\u0585\u0576\u058b\u05ab\u059a\u0576\u05ae\u057c\u057e\u05ae\u05ad\u05ad\u05a2\u056e\u0593\u0584\u0584\u0579\u0595\u0573\u058e\u05b3\u059f\u05af\u0597\u057d\u05b6\u059a\u0580\u0598\u057f\u05be\u05a5\u05a1\u05bf\u05aa\u05a0\u05c5\u0597\u05a9\u05aa\u05ce\u05d1\u0598", (byte) 116, 69);
                        encryptedStrings[19] = StringDecoder7.C("\u0545\u057d\u0574\u0588\u058b\u0547\u0578\u0584\u058e\u0568\u0560\u058b\u0554\u0580\u0585\u0585\u0562\u058d\u0589\u0565\u0558\u059d\u0564\u0565", (byte) 116, 67);
                        encryptedStrings[20] = StringDecoder7.D("\u055d\u055b\u0542\u055c\u0569\u0587\u0567\u056e\u0566\u056f\u0585\u0576\u0548\u0591\u0579\u0581\u054c\u0552\u0593\u0596\u057a\u059a\u058b\u0599\u056f\u0590\u059b\u0586\u057a\u0579\u0582\u0566", (byte) 116, 68);
                        encryptedStrings[21] = StringDecoder7.B("\u01cb\u01cd\u01d9\u01d4\u01a0\u01d2\u01b2\u01c7\u01c7\u01e0\u019c\u01dc\u01b7\u01c7\u01a0\u01da\u01f1\u01d0\u01bc\u01de\u01cf\u01ad\u01ad\u01f0\u01e8\u01e1\u01ce\u01e8\u01ea\u01d0\u01bc\u01da\u01b9\u01b3\u01f9\u01e2\u01f8\u01c3\u0201\u01d4\u01e4\u01e8\u01c3\u01ff\u01e5\u01ed\u01e3\u01d8\u01ea\u01cf\u020f\u01ea\u01f2\u0213\u01da\u01db", (byte) 116, 66);
                        encryptedStrings[22] = StringDecoder7.C("\u0555\u0560\u058b\u0568\u0585\u0570\u057f\u056a\u0562\u054d\u054f\u0573\u0574\u055f\u0578\u056a\u058f\u0568\u056e\u055a\u0597\u058c\u059b\u058e\u059d\u057c\u0562\u0590\u059a\u0571\u057c\u0586", (byte) 116, 67);
                        encryptedStrings[23] = StringDecoder7.D("\u0548\u058b\u054b\u055b\u0547\u0558\u0583\u0566\u0565\u0551\u0560\u0559", (byte) 116, 68);
                        encryptedStrings[24] = StringDecoder7.B("\u01b5\u01c1\u01aa\u01af\u01e0\u01dd\u01d1\u01c1\u01c4\u01a9\u01de\u01e2\u01e2\u01a4\u01e3\u01cb\u01ad\u01ad\u01eb\u01e1\u01ce\u01e3\u01ba\u01bb", (byte) 116, 66);
                        encryptedStrings[25] = StringDecoder7.C("\u057b\u0576\u057a\u0561\u058c\u0579\u0590\u0549\u055b\u0585\u057f\u0564\u0580\u0561\u0554\u0595\u0550\u0587\u0593\u0577\u056e\u0594\u0557\u0572\u056b\u057e\u05a5\u05a5\u0564\u057f\u057c\u058a\u0596\u05a2\u0581\u0583\u058c\u0567\u0598\u05b1\u05a7\u05ab\u0590\u0579", (byte) 116, 67);
                        encryptedStrings[26] = StringDecoder7.B("\u019e\u01e1\u01a1\u01b1\u019d\u01ae\u01d9\u01bc\u01bb\u01a7\u01b6\u01af", (byte) 116, 66);
                        encryptedStrings[27] = StringDecoder7.D("\u0589\u0584\u0577\u058a\u055a\u0577\u057b\u058b\u054f\u057e\u0565\u058c\u058b\u056f\u0555\u0577\u056d\u0587\u0554\u057e\u056d\u0592\u055f\u057a\u0583\u059c\u0583\u0565\u0598\u0593\u057d\u0575\u059f\u0584\u0574\u058e\u0588\u0590\u056e\u059e\u058f\u0587\u0591\u058e\u05b5\u05b0\u0589\u05b1\u05a7\u05b0\u05a4\u05bb\u05b6\u05bd\u0584\u0585", (byte) 116, 68);
                        encryptedStrings[28] = StringDecoder7.A("\u01cc\u01a0\u01c2\u01b8\u01a2\u01dd\u01b7\u01c8\u01c4\u01e3\u01cb\u01d7\u01bb\u019f\u01ac\u01df\u01bb\u01ec\u01ea\u01c1\u01af\u01e4\u01d3\u01f6\u01f3\u01e4\u01d4\u01b5\u01b8\u01fa\u01f5\u01d1\u01fa\u01e2\u01d5\u01c2\u01c1\u01d2\u01d9\u01dd\u01e7\u01d4\u01d6\u01ff\u01ea\u0205\u01ed\u01f7\u01da\u01ff\u01cb\u0200\u01ea\u0204\u0202\u0215\u0210\u01d8\u0209\u01da\u020b\u01d8\u0213\u01f4\u01f4\u01f1\u0222\u01d9\u01ef\u01e0\u01fc\u01ff\u0209\u01e4\u0228\u01ef", (byte) 116, 65);
                        encryptedStrings[29] = StringDecoder7.E("\u0567\u05aa\u056a\u057a\u0566\u0577\u05a2\u0585\u0584\u0570\u057f\u0578", (byte) 116, 69);
                        encryptedStrings[30] = StringDecoder7.F("\u0567\u05aa\u056a\u057a\u0566\u0577\u05a2\u0585\u0584\u0570\u057f\u0578", (byte) 116, 70);
                        encryptedStrings[31] = StringDecoder7.A("\u01d0\u01cc\u01d8\u01d4\u01b1\u01bb\u01e5\u01d0\u01b8\u01b3\u01a2\u01e8\u01b4\u01e0\u01c6\u01cd\u01e7\u01c3\u01a8\u01b1\u01b4\u01d0\u01e8\u01e1\u01d9\u01ec\u01f1\u01d9\u01f3\u01f3\u01f1\u01cf\u01be\u01da\u01ef\u01f5\u01f6\u01fb\u0207\u01c3\u0201\u01d3\u01e5\u0208\u01da\u01e6\u01fe\u01e5\u01e7\u01e3\u0200\u01d3\u01de\u01ed\u01da\u01db", (byte) 116, 65);
                        encryptedStrings[32] = StringDecoder7.F("\u0574\u057f\u05aa\u0587\u05a4\u058f\u059e\u0589\u0581\u056c\u056e\u0592\u0593\u057e\u0597\u0589\u05ae\u0587\u058d\u0579\u05b6\u05ab\u05ba\u05ad\u05bc\u059b\u0581\u05af\u05b9\u0590\u059b\u05a5", (byte) 116, 70);
                        encryptedStrings[33] = StringDecoder7.A("\u01a0\u01b6\u019d\u01c0\u01cd\u01ba\u01b7\u01be\u01e8\u01e5\u01b3\u01d7\u01e8\u01e4\u01e6\u01cb\u01ef\u01d9\u01e2\u01cd\u01b4\u01c6\u01d4\u01ad\u01ea\u01d6\u01cf\u01cf\u01c8\u01e9\u01f6\u01ea\u01c8\u01ee\u01ed\u01d9\u01dd\u01bd\u01dc\u01d0\u01c3\u01c4\u0206\u01c4\u01ff\u01c3\u01fa\u0210\u01f1\u01ec\u0202\u020f\u01f2\u01ff\u01de\u01d2\u01d5\u01f1\u01cc\u0210\u0214\u01d4\u01f1\u0200\u0220\u021c\u020b\u0213\u0218\u0214\u021d\u021b\u01f6\u0206\u0228\u0222\u01e4\u01f5\u01ff\u01ec\u01fc\u0212\u021f\u020b\u01ff\u01fd\u01fa\u01fb", (byte) 116, 65);
                        encryptedStrings[34] = StringDecoder7.C("\u0555\u0560\u058b\u0568\u0585\u0570\u057f\u056a\u0562\u054d\u054f\u0573\u0574\u055f\u0578\u056a\u058f\u0568\u056e\u055a\u0597\u058c\u059b\u058e\u059d\u057c\u0562\u0590\u059a\u0571\u057c\u0586", (byte) 116, 67);
                        encryptedStrings[35] = StringDecoder7.A("\u01d1\u01c0\u01ce\u01b7\u01d5\u01c2\u019d\u01cf\u01bc\u01b1\u01de\u01e3\u01e4\u01d5\u01cb\u01cf\u01e2\u01de\u01e7\u01e9\u01dd\u01c4\u01b4\u01f8\u01c9\u01e7\u01cc\u01cd\u01ee\u01f1\u01cb\u01c7", (byte) 116, 65);
                        encryptedStrings[36] = StringDecoder7.F("\u0568\u05a4\u05a0\u0562\u05a1\u058a\u05a6\u0568\u0592\u0585\u05a0\u05b1\u0593\u05b2\u05a2\u05b0\u05ba\u05ae\u05b8\u0574\u057c\u05ac\u0583\u0584", (byte) 116, 70);
                        encryptedStrings[37] = StringDecoder7.E("\u059f\u059f\u0569\u056b\u0564\u0596\u058f\u058d\u0581\u0586\u05a0\u05a1\u059d\u0575\u05aa\u0578\u05ae\u0593\u058f\u0592\u0576\u0586\u0583\u0584", (byte) 116, 69);
                        encryptedStrings[38] = StringDecoder7.E("\u0574\u057f\u05aa\u0587\u05a4\u058f\u059e\u0589\u0581\u056c\u056e\u0592\u0593\u057e\u0597\u0589\u05ae\u0587\u058d\u0579\u05b6\u05ab\u05ba\u05ad\u05bc\u059b\u0581\u05af\u05b9\u0590\u059b\u05a5", (byte) 116, 69);
                        encryptedStrings[39] = StringDecoder7.E("\u0567\u05aa\u056a\u057a\u0566\u0577\u05a2\u0585\u0584\u0570\u057f\u0578", (byte) 116, 69);
                        // The break ends the switch for this stage, and the loop then exits
                        // because stage reaches stageCount.
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u05a7\u0561\u05a5\u058c\u058b\u0579\u0597\u0562\u057c\u05a9\u056d\u05b1\u0570\u056e\u0576\u05b9\u0581\u05bb\u059c\u058c\u05ab\u05ac\u0583\u0584", (byte) 116, 69);
                        encryptedStrings[1] = StringDecoder7.B("\u01bf\u01ae\u01df\u01db\u01dd\u01af\u01d2\u01b8\u01d0\u01bd\u01ca\u01af", (byte) 116, 66);
                        encryptedStrings[2] = StringDecoder7.E("\u0580\u05a1\u05aa\u0599\u0588\u0589\u058a\u0599\u056d\u05a3\u058b\u0578", (byte) 116, 69);
                        encryptedStrings[3] = StringDecoder7.B("\u01bf\u01ae\u01e1\u01d1\u01b7\u01d6\u01c6\u01e4\u01d5\u01b8\u01dc\u01af", (byte) 116, 66);
                        encryptedStrings[4] = StringDecoder7.A("\u01ae\u01c0\u01e2\u01b0\u01c2\u01c1\u01b2\u01df\u01e2\u01e7\u01ca\u01af", (byte) 116, 65);
                        encryptedStrings[5] = StringDecoder7.F("\u05a3\u0599\u057b\u05a4\u0577\u05a1\u059a\u059f\u0571\u05a1\u05b4\u056c\u0575\u05b2\u0597\u05a4\u0597\u058f\u0573\u0594\u0598\u05ac\u0583\u0584", (byte) 116, 70);
                        encryptedStrings[6] = StringDecoder7.B("\u01b5\u01c1\u01aa\u01af\u01e0\u01dd\u01d1\u01c1\u01c4\u01a9\u01dc\u01bc\u01c3\u01da\u01db\u01ea\u01ed\u01ac\u01d1\u01c4\u01f5\u01f3\u01ba\u01bb", (byte) 116, 66);
                        encryptedStrings[7] = StringDecoder7.D("\u057a\u0566\u0586\u0567\u0549\u0585\u054f\u057e\u054d\u0563\u0569\u0584\u056c\u054f\u0577\u0598\u058f\u0572\u0590\u0598\u059b\u0577\u0598\u055b\u056d\u059d\u0593\u0561\u0564\u0573\u059d\u0583\u0567\u0588\u0589\u0581\u058a\u05af\u0566\u058f\u057b\u0580\u05af\u0589\u05a2\u056f\u05ac\u05aa\u05a9\u05bc\u05a7\u0575\u0590\u05be\u05a0\u0592\u059f\u0598\u05b3\u05bb\u05b4\u0585\u0584\u05c0", (byte) 116, 68);
                        encryptedStrings[8] = StringDecoder7.A("\u01ba\u01cc\u019f\u01a0\u01cc\u01b0\u01a5\u01a1\u01a1\u01e2\u01b2\u01af", (byte) 116, 65);
                        encryptedStrings[9] = StringDecoder7.D("\u057d\u0584\u057a\u0581\u0569\u057b\u0580\u0560\u0585\u054e\u0573\u0587\u0568\u056e\u0556\u0573\u0594\u056b\u0568\u058a\u0588\u057e\u0599\u055e\u0580\u05a0\u0594\u055e\u057c\u0588\u059f\u0563\u057f\u059d\u0566\u0587\u0566\u059d\u059a\u058a\u0568\u057d\u058b\u05a6\u05a2\u056f\u05b4\u0594\u05a3\u05b4\u059c\u05b9\u058f\u0595\u05b6\u05ae\u0593\u05bc\u05be\u058d\u05a1\u05b2\u05b0\u05c2\u05c0\u0599\u05c6\u05c4\u05aa\u05ab\u0586\u05bc\u05d3\u05c9\u05ac\u0599", (byte) 116, 68);
                        encryptedStrings[10] = StringDecoder7.B("\u01dd\u019e\u019a\u01a3\u01b4\u01e2\u01c7\u01c4\u01b6\u01d7\u01d2\u01a6\u01c7\u01e4\u01e9\u01cc\u01b0\u01cd\u01f3\u01aa\u01aa\u01b0\u01ca\u01d3\u01cb\u01ce\u01f4\u01ca\u01ee\u01d9\u01db\u01dd\u01b9\u0200\u01b9\u0202\u01bd\u0205\u0206\u01e8\u01e3\u01dd\u01d6\u01eb\u01c9\u01df\u01df\u020a\u01dd\u0208\u01fe\u01e8\u0205\u01de\u0204\u01ed\u01f3\u01f9\u0208\u01d2\u020b\u01ec\u01d0\u01da\u01f1\u01d7\u01dd\u01f9\u01ef\u01f1\u021d\u01f4\u0207\u0225\u01e0\u0221\u0227\u022c\u021b\u0226\u022e\u01ef\u021e\u020c\u01f2\u0223\u01fa\u01fb", (byte) 116, 66);
                        encryptedStrings[11] = StringDecoder7.A("\u01b6\u019e\u019c\u01de\u01d8\u01b7\u01bd\u01ba\u019a\u01c5\u01a9\u01af", (byte) 116, 65);
                        encryptedStrings[12] = StringDecoder7.E("\u0583\u0598\u058b\u0594\u058b\u0565\u05a4\u059c\u058e\u057d\u0593\u0578", (byte) 116, 69);
                        encryptedStrings[13] = StringDecoder7.A("\u01b5\u0193\u01a2\u01da\u01ac\u01db\u01ba\u01e5\u01dd\u01ba\u01b3\u01b3\u01e3\u01bc\u01ec\u01d9\u01c4\u01e9\u01b2\u01e8\u01b2\u01d3\u01e9\u01b5\u01f1\u01e2\u01e6\u01e6\u01ba\u01d9\u01c6\u01e0\u01b7\u01d6\u01da\u01ce\u01c3\u01f8\u01fe\u01f0\u01f1\u0205\u01c2\u020b\u01c7\u01e4\u01c9\u01fd\u01c9\u01fa\u01e1\u020e\u020e\u01cf\u01e3\u01d1\u0207\u0217\u020f\u01e8\u01d2\u01e7\u01fa\u020d\u01fa\u0217\u01f9\u0210\u020e\u0218\u01ef\u0215\u0205\u01e8\u01fa\u01ef", (byte) 116, 65);
                        encryptedStrings[14] = StringDecoder7.E("\u0574\u057f\u05aa\u0587\u05a4\u058f\u059e\u0589\u0581\u056c\u056e\u0592\u0593\u057e\u0597\u0589\u05ae\u0587\u058d\u0579\u05b6\u0597\u058b\u057b\u057d\u0592\u0598\u05a3\u05a5\u059d\u05a0\u059f", (byte) 116, 69);
                        encryptedStrings[15] = StringDecoder7.A("\u01af\u019d\u01ae\u0195\u01c2\u01c0\u01bc\u01c2\u01e6\u01c9\u01b7\u01a6\u01b7\u01d7\u01ce\u01bf\u01e0\u01ae\u01d3\u01bd\u01f1\u01b0\u01c5\u01e1\u01cc\u01d8\u01e8\u01d7\u01fb\u01de\u01da\u01fb\u01e0\u01d1\u01d8\u01df\u01ff\u0202\u01c2\u01e3\u0205\u01e0\u020b\u01ec\u01cb\u0206\u01dd\u0204\u0200\u01c7\u0211\u01dc\u01d2\u01ff\u01e6\u01e1\u01ee\u0207\u0217\u01d8\u01da\u01f6\u01d0\u01d6\u01f3\u01d7\u0220\u020d\u0214\u0201\u01f1\u01ef\u01fb\u0211\u0200\u0206\u021a\u0221\u021b\u020c\u01ee\u021c\u020d\u0205\u0220\u0216\u0233\u022a\u0207\u01f4\u0229\u01f8\u01f9\u0239\u0231\u01fe", (byte) 116, 65);
                        encryptedStrings[16] = StringDecoder7.C("\u0575\u0577\u0583\u057e\u054a\u057c\u055c\u0571\u0571\u058a\u0546\u0586\u0561\u0571\u054a\u0584\u059b\u057a\u0566\u0588\u0579\u0557\u0557\u059a\u0592\u058b\u0578\u0592\u0594\u057a\u0566\u0584\u0563\u055d\u05a3\u058c\u05a2\u056d\u05ab\u057e\u058e\u0592\u056e\u057e\u058a\u05a1\u05b9\u0574\u058c\u0578\u057b\u056f\u0574\u0587\u05af\u05b3\u05be\u0583\u05bd\u0577\u05a4\u05c8\u05b8\u0593", (byte) 116, 67);
                        encryptedStrings[17] = StringDecoder7.B("\u01ab\u01b6\u01e1\u01be\u01db\u01c6\u01d5\u01c0\u01b8\u01a3\u01a5\u01c9\u01ca\u01b5\u01ce\u01c0\u01e5\u01be\u01c4\u01b0\u01ed\u01d3\u01f6\u01f1\u01ea\u01eb\u01b3\u01b4\u01fa\u01c8\u01de\u01dd\u01f7\u01c9\u01f7\u0204\u01e2\u01f0\u01c2\u01d5\u01d6\u01de\u0208\u01cf", (byte) 116, 66);
                        encryptedStrings[18] = StringDecoder7.A("\u01bc\u01ad\u01c2\u01e2\u01d1\u01ad\u01e5\u01b3\u01b5\u01e5\u01e4\u01e4\u01d9\u01a5\u01ca\u01bb\u01bb\u01b0\u01cc\u01aa\u01c5\u01ea\u01d6\u01e6\u01ce\u01b4\u01ed\u01d1\u01b7\u01cf\u01b6\u01f5\u01bd\u01d5\u01cc\u01fb\u01ef\u01cd\u01f4\u0207\u01d7\u01dd\u01f3\u01e4\u0200\u01e2\u01c5\u0205\u01c6\u01e5\u01fe\u01fb\u01cf\u0213\u01da\u01db", (byte) 116, 65);
                        encryptedStrings[19] = StringDecoder7.F("\u0564\u059c\u0593\u05a7\u05aa\u0566\u0597\u05a3\u05ad\u0587\u0581\u05ae\u05b0\u0589\u058d\u05a3\u056f\u0583\u0594\u0597\u057d\u0596\u0583\u0584", (byte) 116, 70);
                        encryptedStrings[20] = StringDecoder7.C("\u055d\u055b\u0542\u055c\u0569\u0587\u0567\u056e\u0566\u056f\u0585\u0576\u0548\u0591\u0579\u0581\u054c\u0552\u0593\u0596\u057a\u059b\u057d\u0571\u05a1\u0559\u057c\u055b\u0596\u057f\u05a3\u0567\u0581\u0565\u05a0\u0597\u0560\u05a7\u057f\u0587\u056e\u0588\u05a6\u0579", (byte) 116, 67);
                        encryptedStrings[21] = StringDecoder7.A("\u01cb\u01cd\u01d9\u01d4\u01a0\u01d2\u01b2\u01c7\u01c7\u01e0\u019c\u01dc\u01b7\u01c7\u01a0\u01da\u01f1\u01d0\u01bc\u01de\u01cf\u01ad\u01ad\u01f0\u01e8\u01e1\u01ce\u01e8\u01ea\u01d0\u01bc\u01da\u01b9\u01b3\u01f9\u01e2\u01f8\u01c3\u0201\u01d4\u01e4\u01e8\u01c3\u01fc\u01c9\u01cc\u01d8\u020b\u01f8\u01e7\u01e8\u01e5\u0200\u01f0\u020e\u01f0\u0210\u020f\u01da\u01e9\u01ce\u01f7\u01f6\u01f7", (byte) 116, 65);
                        encryptedStrings[22] = StringDecoder7.D("\u0555\u0560\u058b\u0568\u0585\u0570\u057f\u056a\u0562\u054d\u054f\u0573\u0574\u055f\u0578\u056a\u058f\u0568\u056e\u055a\u0597\u057a\u0581\u0572\u0554\u0595\u055d\u0571\u0594\u0599\u0585\u0563\u0562\u0567\u057f\u05a5\u058b\u05ad\u05ac\u056f\u058b\u057f\u0580\u0579", (byte) 116, 68);
                        encryptedStrings[23] = StringDecoder7.D("\u0587\u054b\u0581\u0558\u055b\u0587\u0567\u054e\u056d\u057c\u0560\u0559", (byte) 116, 68);
                        encryptedStrings[24] = StringDecoder7.E("\u057e\u058a\u0573\u0578\u05a9\u05a6\u059a\u058a\u058d\u0572\u05a5\u0573\u057f\u056c\u05a6\u0581\u05ae\u0595\u05bb\u05bb\u05a5\u0596\u0583\u0584", (byte) 116, 69);
                        encryptedStrings[25] = StringDecoder7.D("\u057b\u0576\u057a\u0561\u058c\u0579\u0590\u0549\u055b\u0585\u057f\u0564\u0580\u0561\u0554\u0595\u0550\u0587\u0593\u0577\u056e\u0594\u0557\u0572\u056b\u057e\u05a5\u05a5\u0564\u057f\u057c\u058a\u059e\u0561\u05a8\u058e\u056a\u0586\u05ad\u0586\u0581\u05ad\u0594\u0595\u05b3\u0577\u05ab\u058f\u0582\u05b9\u05b1\u05b4\u05b3\u0587\u0584\u0585", (byte) 116, 68);
                        encryptedStrings[26] = StringDecoder7.D("\u0552\u0578\u055e\u0559\u0585\u058a\u0549\u0565\u055f\u0581\u056c\u0559", (byte) 116, 68);
                        encryptedStrings[27] = StringDecoder7.D("\u0589\u0584\u0577\u058a\u055a\u0577\u057b\u058b\u054f\u057e\u0565\u058c\u058b\u056f\u0555\u0577\u056d\u0587\u0554\u057e\u056d\u0592\u055f\u057a\u0583\u059c\u0583\u0565\u0598\u0593\u057d\u0575\u059f\u0584\u0574\u058e\u0588\u0590\u056e\u059e\u058f\u0587\u0593\u056e\u0593\u05a0\u0599\u05a5\u0571\u05a7\u05b8\u05a5\u0592\u05bf\u05aa\u0599\u05c0\u058f\u05ac\u05b7\u0585\u0586\u05ba\u05ca", (byte) 116, 68);
                        encryptedStrings[28] = StringDecoder7.E("\u0595\u0569\u058b\u0581\u056b\u05a6\u0580\u0591\u058d\u05ac\u0594\u05a0\u0584\u0568\u0575\u05a8\u0584\u05b5\u05b3\u058a\u0578\u05ad\u059c\u05bf\u05bc\u05ad\u059d\u057e\u0581\u05c3\u05be\u059a\u05c3\u05ab\u059e\u058b\u058a\u059b\u05a2\u05a6\u05b0\u059d\u059f\u05c8\u05b3\u05ce\u05b6\u05c0\u05a3\u05c8\u0594\u05c9\u05b3\u05cd\u05cb\u05de\u05d9\u05a1\u05d2\u05a3\u05d4\u05a1\u05dc\u05bd\u05d4\u05d7\u05de\u05e9\u05c8\u05cf\u05be\u05e7\u05cf\u05cd\u05cb\u05b8", (byte) 116, 69);
                        encryptedStrings[29] = StringDecoder7.D("\u0559\u0578\u0588\u0558\u0586\u054b\u057e\u0561\u057b\u056a\u0560\u0559", (byte) 116, 68);
                        encryptedStrings[30] = StringDecoder7.D("\u0559\u0563\u0548\u057a\u0544\u0546\u057f\u058c\u054c\u054d\u0568\u0559", (byte) 116, 68);
                        encryptedStrings[31] = StringDecoder7.F("\u0599\u0595\u05a1\u059d\u057a\u0584\u05ae\u0599\u0581\u057c\u056b\u05b1\u057d\u05a9\u058f\u0596\u05b0\u058c\u0571\u057a\u057d\u0599\u05b1\u05aa\u05a2\u05b5\u05ba\u05a2\u05bc\u05bc\u05ba\u0598\u0587\u05a3\u05b8\u05be\u05bf\u05c4\u05d0\u058c\u05ca\u059c\u05ad\u05c4\u05cc\u05d1\u0589\u05c6\u05c2\u05ce\u058d\u05b3\u05db\u05cb\u05ab\u05d7\u05d1\u05c2\u05cc\u05e4\u05ae\u05c6\u059d\u05bd", (byte) 116, 70);
                        encryptedStrings[32] = StringDecoder7.E("\u0574\u057f\u05aa\u0587\u05a4\u058f\u059e\u0589\u0581\u056c\u056e\u0592\u0593\u057e\u0597\u0589\u05ae\u0587\u058d\u0579\u05b6\u059e\u05b6\u05c0\u05bf\u0581\u0580\u05b3\u05c6\u0580\u0596\u05a3\u05c5\u0594\u05b8\u05c5\u05be\u05c1\u05a1\u05aa\u05bd\u05a9\u05d1\u0598", (byte) 116, 69);
                        encryptedStrings[33] = StringDecoder7.C("\u054a\u0560\u0547\u056a\u0577\u0564\u0561\u0568\u0592\u058f\u055d\u0581\u0592\u058e\u0590\u0575\u0599\u0583\u058c\u0577\u055e\u0570\u057e\u0557\u0594\u0580\u0579\u0579\u0572\u0593\u05a0\u0594\u0572\u0598\u0597\u0583\u0587\u0567\u0586\u057a\u056d\u056e\u05b0\u056e\u05a9\u056d\u05a4\u05ba\u059b\u0596\u05ac\u05b9\u059c\u05a9\u0588\u057c\u057f\u059b\u0576\u05ba\u05be\u057e\u059b\u05aa\u05ca\u05c6\u05b5\u05bd\u05c2\u05be\u05c7\u05c5\u05a0\u05b0\u05d4\u05ce\u0588\u05c7\u05d1\u05b4\u05a3\u05a9\u05a8\u0598\u0598\u05dd\u05a4\u05a5", (byte) 116, 67);
                        encryptedStrings[34] = StringDecoder7.B("\u01ab\u01b6\u01e1\u01be\u01db\u01c6\u01d5\u01c0\u01b8\u01a3\u01a5\u01c9\u01ca\u01b5\u01ce\u01c0\u01e5\u01be\u01c4\u01b0\u01ed\u01cd\u01ea\u01ca\u01f2\u01b7\u01f1\u01f9\u01b5\u01de\u01be\u01d8\u01b8\u01b7\u01d9\u01fe\u01f4\u01f2\u01f4\u0208\u01d8\u020a\u01c1\u01cf", (byte) 116, 66);
                        encryptedStrings[35] = StringDecoder7.B("\u01d1\u01c0\u01ce\u01b7\u01d5\u01c2\u019d\u01cf\u01bc\u01b1\u01de\u01e3\u01e4\u01d5\u01cb\u01cf\u01e2\u01de\u01e7\u01e9\u01dd\u01be\u01c6\u01e4\u01c4\u01d6\u01f5\u01f7\u01b4\u01d0\u01eb\u01d3", (byte) 116, 66);
                        encryptedStrings[36] = StringDecoder7.E("\u0568\u05a4\u05a0\u0562\u05a1\u058a\u05a6\u0568\u0592\u0585\u05a0\u05b0\u05ae\u059e\u0581\u0581\u0578\u05af\u0578\u0599\u05a5\u0586\u0583\u0584", (byte) 116, 69);
                        encryptedStrings[37] = StringDecoder7.F("\u059f\u059f\u0569\u056b\u0564\u0596\u058f\u058d\u0581\u0586\u059d\u0572\u05a9\u058a\u0592\u05ab\u0576\u0598\u058d\u05b0\u059a\u05aa\u05c0\u05c1\u05c0\u059b\u05c0\u05b0\u05b9\u058f\u05b7\u059f", (byte) 116, 70);
                        encryptedStrings[38] = StringDecoder7.C("\u0555\u0560\u058b\u0568\u0585\u0570\u057f\u056a\u0562\u054d\u054f\u0573\u0574\u055f\u0578\u056a\u058f\u0568\u056e\u055a\u0597\u0577\u0594\u0599\u057c\u05a3\u059a\u0561\u0584\u057d\u05a6\u05a2", (byte) 116, 67);
                        encryptedStrings[39] = StringDecoder7.C("\u0577\u0543\u0586\u0582\u0562\u0588\u0578\u0543\u0580\u056c\u057e\u0559", (byte) 116, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u0541\u0585\u058c\u057f\u054b\u0582\u0566\u0551\u0563\u0563\u0583\u058d\u054f\u0549\u058c\u0588\u0575\u056c\u057b\u059c\u0591\u0577\u0564\u0565", (byte) 116, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u057b\u056a\u0589\u0574\u056a\u05a8\u056f\u056b\u058a\u057e\u056d\u0583\u0581\u05b2\u0585\u058a\u056f\u0573\u05b0\u0596\u0589\u05ac\u0583\u0584", (byte) 116, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Because this runs inside the static initializer, any exception that escapes here
            // makes class initialization fail with ExceptionInInitializerError, and later uses of
            // the class then fail with NoClassDefFoundError.
            throw rethrow(thrown);
        }
    }

    /**
     * Shows a title and chat lines to the player and returns the resolved result. The
     * context.isEnabled() flag selects one of two message sets, and the session's cached boolean
     * selects between four plain lines or a longer block that uses MessageSender.
     */
    @Override
    public EventResult[] transform(AccountManager3 account, PlatformPlayer player, PluginContext context) {
        // The session comes from the account's holder; the cached name and remaining time read
        // here feed title1.
        LoginSession loginSession = account.getSessionHolder().getSession();
        String cachedUsername = loginSession.getCachedUsername();
        String username = account.getName();
        // The remaining time is taken as a String and appended verbatim at the end of title1.
        String secondsLeft = loginSession.getRemainingTime();

        // The ternary is in parentheses, so the site4 text and secondsLeft follow both branches.
        // For example, with username u1 and cached name u1 the result is site0 + site4 +
        // secondsLeft; with cached name u2 it is site1 + u1 + site2 + u2 + site3 + site4 +
        // secondsLeft. A null cached name takes the second branch and is concatenated as the text
        // null.
        String title1 = (username.equals(cachedUsername) ? decryptSite0(site0Index, site0Key ^ site0KeyMask) : decryptSite1(site1Index, site1Key) + username + decryptSite2(site2Index & site2IndexMask, site2Key) + cachedUsername + decryptSite3(site3Index, site3Key)) + decryptSite4(LoginCrypto.site4Index, site4Key) + secondsLeft;
        // This flag chooses, in each branch below, between four sendRaw lines and the
        // MessageSender block.
        boolean registered = account.getSessionHolder().getSession().getCachedBoolean();

        // Refers to the PluginContext parameter, which shadows the instance field of the same
        // name.
        if (context.isEnabled()) {
            // Every index mask is -1, so the & leaves site5Index and site6Index unchanged. The
            // three int arguments here are 0, 120 and 18.
            player.sendTitle(decryptSite5(site5Index & site5IndexMask, site5Key), decryptSite6(site6Index & site6IndexMask, site6Key), titleFadeInEnabled, titleStayEnabled, titleFadeOutEnabled);

            if (registered) {
                // Four raw lines are sent in order, and only the second one carries title1.
                player.sendRaw(decryptSite7(LoginCrypto.site7Index, site7Key));
                player.sendRaw(decryptSite8(site8Index, site8Key ^ site8KeyMask) + title1);
                player.sendRaw(decryptSite9(site9Index, site9Key ^ site9KeyMask));
                player.sendRaw(decryptSite10(site10Index, site10Key ^ site10KeyMask));
            } else {
                // resolve may return null, and replacing null with FALLBACK keeps getEnabledValue
                // and the PRIMARY comparison from ever seeing null.
                SenderTarget target = SenderTarget.resolve(loginSession.getTargetKey());
                if (target == null) {
                    target = SenderTarget.FALLBACK;
                }

                // A fresh sender is built for each call from this account and player.
                MessageSender sender = MessageSender.create(account, player);

                player.sendRaw(decryptSite11(site11Index, site11Key ^ site11KeyMask));
                // The first header line carries title1, with the target's enabled-side value as
                // its middle argument.
                sender.sendTabHeader(decryptSite12(site12Index, site12Key) + title1, target.getEnabledValue(), decryptSite13(site13Index, site13Key ^ site13KeyMask));
                sender.sendTabHeader(decryptSite14(site14Index & site14IndexMask, site14Key), decryptSite15(site15Index, site15Key ^ site15KeyMask), decryptSite16(site16Index, site16Key ^ site16KeyMask));
                // The suffix is chosen by identity comparison against SenderTarget.PRIMARY;
                // FALLBACK and any other target get the site19 text.
                sender.sendTabHeader(decryptSite17(site17Index, site17Key ^ site17KeyMask) + (target == SenderTarget.PRIMARY ? decryptSite18(site18Index, site18Key ^ site18KeyMask) : decryptSite19(site19Index & site19IndexMask, site19Key)), decryptSite20(site20Index, site20Key), decryptSite21(site21Index, site21Key ^ site21KeyMask));
                player.sendRaw(decryptSite22(site22Index, site22Key ^ site22KeyMask));
            }
        } else {
            // The disabled branch mirrors the enabled one with its own texts. Its timings also
            // work out to 0, 120 and 18.
            player.sendTitle(decryptSite23(site23Index & site23IndexMask, site23Key), decryptSite24(site24Index, site24Key ^ site24KeyMask), titleFadeInDisabled, titleStayDisabled, titleFadeOutDisabled);

            if (registered) {
                player.sendRaw(decryptSite25(site25Index, site25Key ^ site25KeyMask));
                player.sendRaw(decryptSite26(site26Index, site26Key ^ site26KeyMask) + title1);
                player.sendRaw(decryptSite27(site27Index, site27Key));
                player.sendRaw(decryptSite28(site28Index & site28IndexMask, site28Key));
            } else {
                // The same null-to-FALLBACK substitution as the enabled branch, so
                // getDisabledValue is never called on null.
                SenderTarget target = SenderTarget.resolve(loginSession.getTargetKey());
                if (target == null) {
                    target = SenderTarget.FALLBACK;
                }

                MessageSender sender = MessageSender.create(account, player);

                player.sendRaw(decryptSite29(site29Index & site29IndexMask, site29Key));
                // This header uses getDisabledValue in place of getEnabledValue.
                sender.sendTabHeader(decryptSite30(site30Index, site30Key) + title1, target.getDisabledValue(), decryptSite31(site31Index, site31Key ^ site31KeyMask));
                // This branch sends its last two lines through sendSubtitle where the enabled
                // branch uses sendTabHeader.
                sender.sendSubtitle(decryptSite32(site32Index, site32Key ^ site32KeyMask), decryptSite33(site33Index, site33Key ^ site33KeyMask));
                // PRIMARY selects the site35 text; every other target selects site36.
                sender.sendSubtitle(decryptSite34(site34Index & site34IndexMask, site34Key) + (target == SenderTarget.PRIMARY ? decryptSite35(site35Index, site35Key ^ site35KeyMask) : decryptSite36(site36Index, site36Key)), decryptSite37(site37Index, site37Key ^ site37KeyMask));
                player.sendRaw(decryptSite38(site38Index, site38Key ^ site38KeyMask));
            }
        }

        // With a count of 1 and a slot of 0, this builds a one-element array holding
        // LoginState.DEFAULT.
        LoginState[] states = new LoginState[resultStateCount];
        states[resultStateSlot] = LoginState.DEFAULT;
        // The player and the states are handed to EventResult.resolveAll, whose array is returned
        // unchanged.
        return EventResult.resolveAll(player, states);
    }

    /**
     * Grants or denies access from session state. No cached name marks the session handler enabled
     * and denies. Otherwise the result is true only when the stored setting is false and either
     * the cached boolean is set or fallback is on while the handler is disabled.
     */
    @Override
    public boolean checkAccess(AccountManager3 account, PlatformPlayer player, PluginContext pluginContext)
    {
        LoginSession loginSession = account.getSessionHolder().getSession();
        String cachedUsername = loginSession.getCachedUsername();

        // The handler is fetched before the branch because both paths use it: one writes to it and
        // the other reads isEnabled.
        SessionFileHandler sessionHandler = account.getStorage().getSessionHandler();

        // A null cached name is the only case in which this method changes state.
        if (cachedUsername == null)
        {
            // sessionEnabledFlag is 1, so this passes true.
            sessionHandler.setEnabled(sessionEnabledFlag != 0);
            // missingSessionResult is 0, so this returns false.
            return missingSessionResult != 0;
        } else {
            // && binds tighter than ||, so the inner test is cachedBoolean || (fallbackEnabled &&
            // !handlerEnabled). The settings key is the site39 text, which is table entry 0, and a
            // missing key reads as true, which denies. Example: setting false, cached boolean
            // false, fallback true, handler disabled gives true.
            if (!account.getStorage().getSettings().getBoolean(decryptSite39(site39Index, site39Key ^ site39KeyMask), settingDefaultFlag != 0) && (account.getSessionHolder().getSession().getCachedBoolean() || loginSession.isFallbackEnabled() && !sessionHandler.isEnabled())) {
                // accessGrantedFlag is 1, so the low-bit test yields true.
                return (accessGrantedFlag & 1) != 0;
            } else {
                // accessDeniedFlag is 0, so the low-bit test yields false.
                return (accessDeniedFlag & 1) != 0;
            }
        }
    }

    // Bootstrap for the string call sites; binds each of them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The method type comes from a descriptor string resolved through this class's loader,
            // and asType adapts the handle to the requested type so that site() finds an exact
            // type match. The MutableCallSite keeps the handle it was created with.
            return new MutableCallSite(
                        lookup.findStatic(
                        LoginCrypto.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                        MethodType.fromMethodDescriptorString(
                                StringDecoder7.E("\u050e\u0530\u0532\u0512\u0536\u0555\u054d\u0563\u054f\u051e\u055c\u0552\u0560\u055a\u0523\u0548\u056a\u0569\u0561\u0567\u0561\u0536",
                                        (byte) 42, 69), LoginCrypto.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or type failure becomes a RuntimeException whose message includes the
            // call-site name and type. site() then wraps it in a BootstrapMethodError.
            throw new RuntimeException(
                            StringDecoder7.C("\u0496\u04a3\u04a2\u0465\u04a5\u04a1\u049c\u04a5\u04b0\u049f\u046c\u04aa\u04ae\u04a7\u04aa\u04b0\u0472\u07f7\u07eb\u0808\u07ff\u07fc\u0811\u07ff\u07fe\u0815\u07f6\u0815\u0818\u080a\u0815\u0810\u048d", (byte) 42, 67)
                                    + name + StringDecoder7.E("\u0520", (byte) 42, 69) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x6b and a fixed 64-bit constant before it is split into
        // key bytes. The same constant is also used in initStrings.
        long finalKey = key ^ 0x6bL ^ 0x32DAE6EF48E147A9L;
        // A cache hit returns without touching the cipher. The cache is keyed by index alone, so
        // the key passed on later calls for an already-decrypted index has no effect.
        if (decryptedCache[index] != null) {
            return decryptedCache[index];
        } else {
            SecretKeyFactory secretKeyFactory;
            Cipher cipher;
            try {
                // A new Cipher and key factory are created on every cache miss, so no cipher state
                // is shared between calls.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (60 + 8), (byte) (52 + 17), (byte) (29 + 54),
                        (byte) (19 + 28), (byte) (18 + 49), (byte) (18 + 48), (byte) (27 + 40), (byte) (7 + 40),
                        (byte) (48 + 32), (byte) (47 + 28), (byte) (25 + 42), 83, (byte) (10 + 43), (byte) (55 + 25),
                        (byte) (62 + 35), (byte) (98 + 2), (byte) (79 + 21), 105, (byte) (73 + 37), (byte) (64 + 39)},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (41 + 28), (byte) (2 + 81)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or the key factory is turned into an unchecked
                // RuntimeException, while the crypto exceptions thrown later remain declared
                // checked exceptions.
                throw new RuntimeException(
                                StringDecoder7.B("\u0184\u0191\u0190\u0153\u0193\u018f\u018a\u0193\u019e\u018d\u015a\u0198\u019c\u0195\u0198\u019e\u0160\u04e5\u04d9\u04f6\u04ed\u04ea\u04ff\u04ed\u04ec\u0503\u04e4\u0503\u0506\u04f8\u0503\u04fe", (byte) 81, 66));
            }

            // Same most-significant-first byte split as in initStrings: byte 0 comes from >>>56,
            // and each later byte is shifted to the top and then brought down.
            byte[] longBuffer = new byte[8];
            longBuffer[0] = (byte)((int)(finalKey >>> 56));

            for(int j = 1; j < 8; ++j) {
                longBuffer[j] = (byte)((int)((finalKey << j * 8) >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE, used with an eight-byte IV created here.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(longBuffer)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8. If doFinal fails,
            // for example with BadPaddingException, the slot stays null and the next call tries
            // again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            return decryptedCache[index];
        }
    }

    /**
     * The cast to T is erased, so checked exceptions pass through undeclared. The RuntimeException
     * return type lets callers write throw rethrow(x) and satisfy flow analysis; the method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Supplies the title1 text used when the username equals the cached name. It uses cell 0, and
     * its caller passes index 1. The first call links the call site, and later calls reuse the
     * stored record.
     */
    private static String decryptSite0(int index, long key) {
        // The cell is read without locking; a null cell means no link attempt has been recorded
        // for this site yet.
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // site() runs the bootstrap with the lookup, a name and (int,long)String. c uses
                // that name only in its error message.
                linked = LoginCrypto.CallSiteLinkage.keep(0, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), null);
            } catch (LinkageError error) {
                // A LinkageError from linking, including a BootstrapMethodError raised by site()
                // or a failure cached by bootstrapHandle, is stored in this cell so every later
                // call rethrows it without retrying.
                linked = LoginCrypto.CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // get() rethrows a stored error, and otherwise returns the CallSite. invokeExact needs
            // the static types int, long and String to match the target exactly, which is why the
            // result is cast to String.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, including checked crypto exceptions from
            // a(), without wrapping it.
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Lazily resolves the handle of bootstrap method c and caches it in cell 1. Every decryptSiteN
     * depends on this cell, so a failure recorded here is rethrown by every site that has not
     * linked yet.
     */
    private static MethodHandle bootstrapHandle() {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // findStatic looks up c with the (Lookup, String, MethodType)Object type built by
                // bootstrapType.
                linked = LoginCrypto.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCrypto.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to a matching LinkageError by failure()
                // before they are cached.
                linked = LoginCrypto.CallSiteLinkage.keep(1, null, LoginCrypto.CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(1, null, error);
            }
        }

        // The cast holds because cell 1 only ever stores the handle returned by findStatic, or an
        // error that get() throws first.
        return (MethodHandle)linked.get();
    }

    /**
     * Matches c's parameter list exactly, which findStatic requires.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int,long)String type that site() compares against each bootstrapped target and that
     * invokeExact relies on.
     */
    private static MethodType decryptSiteType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Supplies the title1 prefix used when the two names differ. It uses cell 2 and is passed
     * index 2.
     */
    private static String decryptSite1(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(2, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the text between the username and the cached name in title1. It uses cell 3 and is
     * passed index 3.
     */
    private static String decryptSite2(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(3, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the text that follows the cached name in title1. It uses cell 4 and is passed index
     * 4.
     */
    private static String decryptSite3(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(4, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the text that precedes secondsLeft in both forms of title1. It uses cell 5 and is
     * passed index 5.
     */
    private static String decryptSite4(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(5, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the first sendTitle argument in the enabled branch. It uses cell 6, and site5Index
     * & site5IndexMask is 6.
     */
    private static String decryptSite5(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(6, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the second sendTitle argument in the enabled branch. It uses cell 7, and its masked
     * index is 7.
     */
    private static String decryptSite6(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(7, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the first raw line when the flag is set in the enabled branch. It uses cell 8 and
     * is passed index 8.
     */
    private static String decryptSite7(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(8, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the prefix of the raw line that carries title1 in the enabled, flag-set path. It
     * uses cell 9 and is passed index 9.
     */
    private static String decryptSite8(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(9, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the third raw line in the enabled, flag-set path. It uses cell 10 and is passed
     * index 10.
     */
    private static String decryptSite9(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(10, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the fourth raw line in the enabled, flag-set path. It uses cell 11 and is passed
     * index 11.
     */
    private static String decryptSite10(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(11, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the raw line sent before the tab headers in the enabled, flag-clear path. It uses
     * cell 12 and is passed index 12.
     */
    private static String decryptSite11(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(12, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the prefix of the first tab header, which is followed by title1. It uses cell 13
     * and is passed index 13.
     */
    private static String decryptSite12(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(13, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the third argument of the first tab header in the enabled branch. It uses cell 14
     * and is passed index 14.
     */
    private static String decryptSite13(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(14, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(14, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the first argument of the second tab header. It uses cell 15, and its masked index
     * is 15.
     */
    private static String decryptSite14(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(15, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(15, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the second argument of the second tab header. It uses cell 16 and is passed index
     * 16.
     */
    private static String decryptSite15(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(16, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(16, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the third argument of the second tab header. It uses cell 17 and is passed index
     * 17.
     */
    private static String decryptSite16(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(17, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(17, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the start of the third tab header, before the target-dependent suffix. It uses cell
     * 18 and is passed index 18.
     */
    private static String decryptSite17(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(18, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(18, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the suffix used when the resolved target is PRIMARY in the enabled branch. It uses
     * cell 19 and is passed index 19.
     */
    private static String decryptSite18(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(19, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(19, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the suffix for any non-PRIMARY target in the enabled branch. It uses cell 20, and
     * its masked index is 20.
     */
    private static String decryptSite19(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(20, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(20, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the second argument of the third tab header. It uses cell 21 and is passed index
     * 21.
     */
    private static String decryptSite20(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(21, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(21, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the third argument of the third tab header. It uses cell 22 and is passed index 22.
     */
    private static String decryptSite21(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(22, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(22, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the closing raw line of the enabled, flag-clear path. It uses cell 23 and is passed
     * index 23.
     */
    private static String decryptSite22(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(23, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(23, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the first sendTitle argument in the disabled branch. It uses cell 24, and its
     * masked index is 24.
     */
    private static String decryptSite23(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(24, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(24, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the second sendTitle argument in the disabled branch. It uses cell 25 and is passed
     * index 25.
     */
    private static String decryptSite24(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(25, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(25, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the first raw line of the disabled, flag-set path. It uses cell 26 and is passed
     * index 26.
     */
    private static String decryptSite25(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(26, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(26, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the prefix of the title1 raw line in the disabled, flag-set path. It uses cell 27
     * and is passed index 27.
     */
    private static String decryptSite26(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(27, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(27, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the third raw line of the disabled, flag-set path. It uses cell 28 and is passed
     * index 28.
     */
    private static String decryptSite27(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(28, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(28, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the fourth raw line of the disabled, flag-set path. It uses cell 29, and its masked
     * index is 29.
     */
    private static String decryptSite28(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(29, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(29, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the raw line sent before the header in the disabled, flag-clear path. It uses cell
     * 30, and its masked index is 30.
     */
    private static String decryptSite29(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(30, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(30, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the prefix of the disabled-branch tab header, which is followed by title1. It uses
     * cell 31 and is passed index 31.
     */
    private static String decryptSite30(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(31, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(31, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the third argument of the disabled-branch tab header. It uses cell 32 and is passed
     * index 32.
     */
    private static String decryptSite31(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(32, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(32, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the first argument of the first sendSubtitle call. It uses cell 33 and is passed
     * index 33.
     */
    private static String decryptSite32(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(33, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(33, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the second argument of the first sendSubtitle call. It uses cell 34 and is passed
     * index 34.
     */
    private static String decryptSite33(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(34, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(34, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the start of the second subtitle, before its target-dependent suffix. It uses cell
     * 35, and its masked index is 35.
     */
    private static String decryptSite34(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(35, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(35, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the suffix used for a PRIMARY target in the disabled branch. It uses cell 36 and is
     * passed index 36.
     */
    private static String decryptSite35(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(36, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(36, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the suffix for any non-PRIMARY target in the disabled branch. It uses cell 37 and
     * is passed index 37.
     */
    private static String decryptSite36(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(37, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(37, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the second argument of the second sendSubtitle call. It uses cell 38 and is passed
     * index 38.
     */
    private static String decryptSite37(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(38, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eef", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(38, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the closing raw line of the disabled, flag-clear path. It uses cell 39 and is
     * passed index 39.
     */
    private static String decryptSite38(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(39, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef2", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(39, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the settings key read by checkAccess. It uses cell 40 and is passed index 0. It
     * shares its call-site name with decryptSite0, which matters only for the text of a link error
     * message.
     */
    private static String decryptSite39(int index, long key) {
        LoginCrypto.CallSiteLinkage linked = LoginCrypto.CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = LoginCrypto.CallSiteLinkage.keep(40, LoginCrypto.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = LoginCrypto.CallSiteLinkage.keep(40, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCrypto.CallSiteLinkage.pass(thrown);
        }
    }

    static {
        // Every constant here is computed through Integer.reverse, Long.reverse or x >>> n | x <<
        // -n, which is a rotate right by n mod 32. A trailing & ~0 is an AND with -1 and changes
        // nothing.
        site39Key = Long.reverse(-3673966516150678779L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1.
        sessionEnabledFlag = Integer.reverse(Integer.MIN_VALUE);
        missingSessionResult = Integer.reverse(0);
        // reverse(0) is 0, so decryptSite39 reads table entry 0.
        site39Index = Integer.reverse(0);
        site39KeyMask = Long.reverse(-3026418949592973312L);
        // 1 >>> 0 | 1 << 0 is 1, and & ~0 keeps it, so the settings default is true.
        settingDefaultFlag = (1 >>> 0 | 1 << -0) & ~0;
        // ~66 + 1 is -66. The shift counts reduce to 2 and 30, so this is 4 >>> 2, which is 1, OR
        // 4 << 30, which overflows to 0. The result is 1.
        accessGrantedFlag = 4 >>> 66 | 4 << ~66 + 1;
        accessDeniedFlag = 0 >>> 135 | 0 << ~135 + 1;
        // Gives 1. Across sites 0 to 38, each siteNIndex works out to N + 1, so cell and table
        // slot line up with one site per entry.
        site0Index = Integer.reverse(Integer.MIN_VALUE);
        site0Key = Long.reverse(-3673966516150678779L);
        site0KeyMask = Long.reverse(-3026418949592973312L);
        // The counts reduce mod 32 to 22 and 10: 2^23 >>> 22 is 2, and 2^23 << 10 overflows to 0,
        // giving index 2.
        site1Index = (8388608 >>> 86 | 8388608 << ~86 + 1) & ~0;
        site1Key = Long.reverse(1946525818807700229L);
        // 0xC0000000 reversed moves bits 31 and 30 to bits 0 and 1, giving 3. The mask line
        // reverses -1, which stays -1.
        site2Index = Integer.reverse(-1073741824);
        site2IndexMask = Integer.reverse(-1);
        site2Key = Long.reverse(1946525818807700229L);
        site3Index = Integer.reverse(536870912);
        site3Key = Long.reverse(1946525818807700229L);
        site4Index = Integer.reverse(-1610612736);
        site4Key = Long.reverse(1946525818807700229L);
        site5Index = Integer.reverse(1610612736);
        site5IndexMask = Integer.reverse(-1);
        site5Key = Long.reverse(1946525818807700229L);
        site6Index = (469762048 >>> 58 | 469762048 << -58) & ~0;
        // Any rotation of -1 is -1, so this mask, like every other index mask here, leaves its
        // index unchanged.
        site6IndexMask = -1 >>> 130 | -1 << ~130 + 1;
        site6Key = Long.reverse(1946525818807700229L);
        // Gives 0; the stay value reverses 0x1E000000 to 120, and the fade-out value reverses
        // 0x48000000 to 18.
        titleFadeInEnabled = (0 >>> 144 | 0 << ~144 + 1) & ~0;
        titleStayEnabled = Integer.reverse(503316480);
        titleFadeOutEnabled = Integer.reverse(1207959552);
        site7Index = Integer.reverse(268435456);
        site7Key = Long.reverse(1946525818807700229L);
        site8Index = Integer.reverse(-1879048192);
        site8Key = Long.reverse(-3673966516150678779L);
        site8KeyMask = Long.reverse(-3026418949592973312L);
        // 64 mod 32 is 0, so both shifts leave 10 unchanged and their OR is 10.
        site9Index = 10 >>> 64 | 10 << ~64 + 1;
        site9Key = Long.reverse(-3673966516150678779L);
        site9KeyMask = Long.reverse(-3026418949592973312L);
        site10Index = Integer.reverse(-805306368);
        site10Key = Long.reverse(-3673966516150678779L);
        site10KeyMask = Long.reverse(-3026418949592973312L);
        site11Index = Integer.reverse(805306368);
        site11Key = Long.reverse(-3673966516150678779L);
        site11KeyMask = Long.reverse(-3026418949592973312L);
        // 37 mod 32 is 5: 416 >>> 5 is 13, and 416 << 27 overflows to 0, giving 13.
        site12Index = (416 >>> 37 | 416 << ~37 + 1) & ~0;
        site12Key = Long.reverse(1946525818807700229L);
        site13Index = 3670016 >>> 242 | 3670016 << ~242 + 1;
        site13Key = Long.reverse(-3673966516150678779L);
        site13KeyMask = Long.reverse(-3026418949592973312L);
        site14Index = 7864320 >>> 179 | 7864320 << -179;
        site14IndexMask = -1 >>> 45 | -1 << -45;
        site14Key = Long.reverse(1946525818807700229L);
        site15Index = Integer.reverse(134217728);
        site15Key = Long.reverse(-3673966516150678779L);
        site15KeyMask = Long.reverse(-3026418949592973312L);
        site16Index = Integer.reverse(-2013265920);
        site16Key = Long.reverse(-3673966516150678779L);
        site16KeyMask = Long.reverse(-3026418949592973312L);
        site17Index = (18432 >>> 10 | 18432 << ~10 + 1) & ~0;
        site17Key = Long.reverse(-3673966516150678779L);
        site17KeyMask = Long.reverse(-3026418949592973312L);
        site18Index = Integer.reverse(-939524096);
        site18Key = Long.reverse(-3673966516150678779L);
        site18KeyMask = Long.reverse(-3026418949592973312L);
        site19Index = Integer.reverse(671088640);
        site19IndexMask = (-1 >>> 29 | -1 << ~29 + 1) & ~0;
        site19Key = Long.reverse(1946525818807700229L);
        site20Index = 352321536 >>> 24 | 352321536 << ~24 + 1;
        site20Key = Long.reverse(1946525818807700229L);
        site21Index = 704 >>> 69 | 704 << -69;
        site21Key = Long.reverse(-3673966516150678779L);
        site21KeyMask = Long.reverse(-3026418949592973312L);
        site22Index = 2944 >>> 103 | 2944 << ~103 + 1;
        site22Key = Long.reverse(-3673966516150678779L);
        site22KeyMask = Long.reverse(-3026418949592973312L);
        site23Index = (49152 >>> 43 | 49152 << -43) & ~0;
        site23IndexMask = Integer.reverse(-1);
        site23Key = Long.reverse(1946525818807700229L);
        site24Index = (200 >>> 163 | 200 << -163) & ~0;
        site24Key = Long.reverse(-3673966516150678779L);
        site24KeyMask = Long.reverse(-3026418949592973312L);
        // Gives 0; the next line rotates 0x3C000 right by 11, which gives 120, the same stay value
        // as the enabled branch.
        titleFadeInDisabled = 0 >>> 75 | 0 << -75;
        titleStayDisabled = 245760 >>> 171 | 245760 << -171;
        titleFadeOutDisabled = Integer.reverse(1207959552);
        site25Index = 416 >>> 132 | 416 << -132;
        site25Key = Long.reverse(-3673966516150678779L);
        site25KeyMask = Long.reverse(-3026418949592973312L);
        site26Index = Integer.reverse(-671088640);
        site26Key = Long.reverse(-3673966516150678779L);
        site26KeyMask = Long.reverse(-3026418949592973312L);
        site27Index = (14680064 >>> 83 | 14680064 << -83) & ~0;
        site27Key = Long.reverse(1946525818807700229L);
        site28Index = 486539264 >>> 56 | 486539264 << -56;
        site28IndexMask = Integer.reverse(-1);
        site28Key = Long.reverse(1946525818807700229L);
        site29Index = (125829120 >>> 86 | 125829120 << -86) & ~0;
        site29IndexMask = -1 >>> 21 | -1 << ~21 + 1;
        site29Key = Long.reverse(1946525818807700229L);
        site30Index = Integer.reverse(-134217728);
        site30Key = Long.reverse(1946525818807700229L);
        site31Index = Integer.reverse(67108864);
        site31Key = Long.reverse(-3673966516150678779L);
        site31KeyMask = Long.reverse(-3026418949592973312L);
        site32Index = (540672 >>> 142 | 540672 << -142) & ~0;
        site32Key = Long.reverse(-3673966516150678779L);
        site32KeyMask = Long.reverse(-3026418949592973312L);
        site33Index = (2228224 >>> 112 | 2228224 << -112) & ~0;
        site33Key = Long.reverse(-3673966516150678779L);
        site33KeyMask = Long.reverse(-3026418949592973312L);
        site34Index = Integer.reverse(-1006632960);
        site34IndexMask = (-1 >>> 106 | -1 << -106) & ~0;
        site34Key = Long.reverse(1946525818807700229L);
        // 221 mod 32 is 29. Rotating 0x80000004 right by 29 equals rotating it left by 3, which
        // moves bits 31 and 2 to bits 2 and 5, giving 36.
        site35Index = (-2147483644 >>> 221 | -2147483644 << ~221 + 1) & ~0;
        site35Key = Long.reverse(-3673966516150678779L);
        site35KeyMask = Long.reverse(-3026418949592973312L);
        site36Index = Integer.reverse(-1543503872);
        site36Key = Long.reverse(1946525818807700229L);
        site37Index = 608 >>> 228 | 608 << ~228 + 1;
        site37Key = Long.reverse(-3673966516150678779L);
        site37KeyMask = Long.reverse(-3026418949592973312L);
        site38Index = Integer.reverse(-469762048);
        site38Key = Long.reverse(-3673966516150678779L);
        site38KeyMask = Long.reverse(-3026418949592973312L);
        // Reverses to 1, and the next line gives 0: the length of transform's result array and the
        // one slot it fills.
        resultStateCount = Integer.reverse(Integer.MIN_VALUE);
        resultStateSlot = Integer.reverse(0);
        // 0x14000000 has bits 28 and 26 set; reversing moves them to bits 3 and 5, giving 40.
        decryptedCacheSize = Integer.reverse(335544320);
        // 190 mod 32 is 30 and -190 mod 32 is 2, so 10 >>> 30 is 0 and 10 << 2 is 40.
        encryptedStringCount = 10 >>> 190 | 10 << ~190 + 1;
        // Both arrays must exist before initStrings runs, since it writes into encryptedStrings
        // and a() indexes decryptedCache.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        // Runs last so that every field above is set before the table is filled. A failure here
        // aborts class initialization.
        initStrings();
    }

    /**
     * Records the outcome of one lazy link attempt, which is either a value (a CallSite or a
     * MethodHandle) or a LinkageError, and holds the shared cells those records live in.
     */
    private static final class CallSiteLinkage {
        /**
         * Holds 41 cells: cell 0 for decryptSite0, cell 1 for the bootstrap handle, and cells 2 to
         * 40 for decryptSite1 to decryptSite39.
         */
        static final AtomicReferenceArray<LoginCrypto.CallSiteLinkage> cells = new AtomicReferenceArray<>(41);
        /**
         * Null when linking failed; otherwise the object that get() returns.
         */
        final Object value;
        /**
         * Non-null only for a failed link, in which case get() throws this same instance on every
         * call.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a record only if the cell is still empty. Returning cells.get
         * means a thread that loses a race uses the winner's record, so each cell settles on one
         * outcome.
         */
        static LoginCrypto.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LoginCrypto.CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error instead of retrying, so a site that failed once fails the same
         * way on every later call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments are passed as (lookup, name, type), so arguments[2] is the MethodType that the
         * new call site's target must equal.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap that returns anything other than a CallSite is rejected; the
                // ClassCastException is then wrapped by the catch below.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective lookup failure into the LinkageError subtype that matches it, so
         * bootstrapHandle can cache it like any other link failure.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the default. The checks below replace it with
                // IllegalAccessError, NoSuchMethodError or NoSuchFieldError when the exception
                // type matches.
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

                // The cause becomes the original cause if there is one, otherwise the reflective
                // exception itself, so the stack trace still shows where the lookup failed.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * The same erased-cast rethrow as rethrow: the thrown object passes through unchanged, and
         * the RuntimeException return type only lets callers write throw pass(x).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
