package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.protocol.nbt.NBT;
import com.prisarel.login.lib.packetevents.api.protocol.nbt.NBTCompound;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketType;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.resources.ResourceLocation;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.client.WrapperConfigClientCustomClickAction;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientCustomClickAction;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * An instance keeps only the dialog handler. The texts, indices, flags and keys it reads are
 * static, shared by all instances and set once when the class initializes, so handling a click
 * writes no field of this class except the lazily filled decryptedStrings entries and the
 * LinkageCell slots.
 */
public class LoginPacketListener implements PacketReceiveListener {

    private static int passwordTagIndex;
    private static long unhandledActionPrefixKeyMask;
    private static int unexpectedPacketIndex;
    private static long unhandledActionSuffixKey;
    private static int fourthActionCase;
    private static long missingConfirmKey;
    private static int tooLongArgs;
    private static int loginProcessSecond;
    private static int missingRegisterPasswordMask;
    private static long missingRegisterPasswordKey;
    private static int playPhaseFlag;
    private static int configNoContinuationIndex;
    private static int tooManyAccountsArgs;
    private static long unhandledActionPrefixKey;
    /**
     * Final and set by the constructor. onPacketReceive calls its clearDialog on each path that
     * kicks the user or finishes processCustomClick, and processCustomClick reaches the
     * scheduler's counterpart, the login controller, through its api field.
     */
    final LoginDialogHandler dialogHandler;
    private static int missingPlayerIndex;
    private static int accountNamesSlot;
    private static int firstActionCase;
    private static int unhandledActionSuffixIndex;
    private static int loginMismatchValue;
    private static int secondActionIndex;
    private static long registerActionKeyMask;
    private static int registerProcessFirst;
    private static long registerActionKey;
    private static long configNamespaceKey;
    private static int tooShortArgs;
    private static long playNoPlayerKey;
    private static long playNamespaceKeyMask;
    private static long loginActionKey;
    private static int secondActionCase;
    private static int missingConfirmIndex;
    private static long secondActionKeyMask;
    private static long missingConfirmKeyMask;
    private static int passwordTagMask;
    private static int playNoPlayerIndex;
    private static long registerPasswordTagKey;
    private static int wrongPasswordArgs;
    private static int playCancel;
    private static int encodedCount;
    private static int thirdActionCase;
    private static int fourthActionIndex;
    private static int missingPlayerMask;
    private static long configNamespaceKeyMask;
    private static int registerMismatchValue;
    private static int separatorMask;
    private static long configNoStateKey;
    private static int separatorIndex;
    private static long missingPasswordKey;
    private static int confirmTagMask;
    private static long thirdActionKeyMask;
    private static int unhandledActionPrefixIndex;
    private static long configNoContinuationKey;
    private static int loginProcessFirst;
    private static int playNoStateMask;
    private static int notRegisteredArgs;
    private static int playSchedulerFlag;
    private static long missingPasswordKeyMask;
    private static int lockoutTimeSlot;
    private static long playNoPlayerKeyMask;
    private static int mismatchArgs;
    private static long passwordTagKey;
    private static long confirmTagKey;
    private static int playNoStateIndex;
    private static int missingRegisterPasswordIndex;
    private static int whitelistArgs;
    private static int notCompoundMask;
    private static int configCancel;
    private static long notCompoundKey;
    private static int lookupFailedArgs;
    private static int firstActionIndex;
    private static int noActionCase;
    /**
     * Holds the Base64 text of the 24 encrypted entries, sized from encodedCount and filled by
     * initStrings. Method a reads the entry at the index it is given, so an index outside 0 to 23
     * throws ArrayIndexOutOfBoundsException before any decryption.
     */
    private static String[] initEncodedStrings;
    private static int alreadyRegisteredArgs;
    private static int badPatternArgs;
    /**
     * Shifting zero in either direction gives zero, so this index is 0. Field initializers run in
     * textual order before the static block further down, so the value is already set when that
     * block runs.
     */
    private static int playNamespaceIndex = 0 >>> 250 | 0 << -250;
    private static int configNoStateIndex;
    private static int configSchedulerFlag;
    private static int lockoutArgs;
    private static int unexpectedPacketMask;
    /**
     * Assigned only inside initStrings, not here, so it stays 0 until the static block reaches its
     * initStrings call.
     */
    private static long bootstrapSeed;
    private static long missingPlayerKey;
    private static int registerPasswordTagIndex;
    private static long configNoContinuationKeyMask;
    private static int confirmTagIndex;
    private static int registerActionIndex;
    /**
     * Set by its initializer before the static block runs. At the call site it is XORed with
     * playNamespaceKeyMask, which the static block assigns, so the key handed to linkedString17
     * exists only after class initialization has finished.
     */
    private static long playNamespaceKey = Long.reverse(821433584351869324L);
    private static long fourthActionKeyMask;
    /**
     * Cache of decrypted text, parallel to initEncodedStrings and of the same length, 24. A null
     * slot means that entry has not been requested yet; method a fills a slot on the first request
     * and returns the stored string afterwards.
     */
    private static String[] decryptedStrings;
    private static int thirdActionIndex;
    private static int loginActionIndex;
    private static int decryptedCount;
    private static long fourthActionKey;
    private static int notCompoundIndex;
    private static long thirdActionKey;
    private static int configPhaseFlag;
    private static long unexpectedPacketKey;
    private static long secondActionKey;
    private static long firstActionKey;
    private static long playNoStateKey;
    private static int registerProcessSecond;
    private static int missingPasswordIndex;
    private static long separatorKey;
    private static int configNamespaceIndex;

    // Fills the table of encrypted strings that the call sites decrypt on demand.
    private static void initStrings() {
        try {
            // The seed is XORed with 0xdf754aac141073f, the same constant that method a folds into
            // every key it receives.
            bootstrapSeed = 3575431031887128272L;
            var key = bootstrapSeed ^ 0xdf754aac141073fL;
            var cipher = Cipher.getInstance(new String(new byte[]{(byte)(56+12), (byte)(29+40), (byte)(74+9), (byte)(8+39), (byte)(66+1), 66, (byte)(41+26), (byte)(45+2), (byte)(44+36), (byte)(22+53), (byte)(9+58), (byte)(54+29), (byte)(10+43), (byte)(36+44), 97, (byte)(73+27), (byte)(46+54), (byte)(64+41), (byte)(93+17), (byte)(95+8)}, StandardCharsets.UTF_8));
            var keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(7+62), (byte)(31+52)}, StandardCharsets.UTF_8));
            // Byte i of the key is bits 63-8i down to 56-8i of the long, most significant byte
            // first: for 0x0102030405060708 the array becomes 1, 2, 3, 4, 5, 6, 7, 8. Shifting
            // left first and then right by 56 isolates one byte without a mask.
            var keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (var index = 1; index < keyBytes.length; ++index) {
                keyBytes[index] = (byte)(key << (8 * index) >>> 56);
            }
            var keySpec = new DESKeySpec(keyBytes);
            var secretKey = keyFactory.generateSecret(keySpec);
            var iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // count is 1, so the loop runs step 0 alone and case 0 supplies all 24 entries. The
            // table length of 24 comes from encodedCount, which must stay above the highest slot
            // written here, 23, or the writes throw.
            var count = 1;
            for (var step = 0; step < count; ++step) {
                switch (step) {
                    case 0 -> {
                        // Slots 0 to 23 are written in order, each from one StringDecoder7 call.
                        // The returned text is what method a later Base64-decodes and decrypts
                        // when that slot's index is requested, so the position of each line fixes
                        // which index every linkedString caller must pass.
                        initEncodedStrings[0] = StringDecoder7.F("\u0573\u059c\u0587\u0579\u0560\u056b\u05a4\u0588\u059d\u0580\u056b\u0579", (byte)117, 70);
                        initEncodedStrings[1] = StringDecoder7.A("\u01d8\u019d\u019e\u01e3\u01b1\u01e2\u01de\u01d9\u01b9\u01ba\u01bf\u01c5\u01bb\u01c8\u01b0\u01ba\u01ec\u01db\u01e9\u01d6\u01cb\u01d2\u01f7\u01e2\u01b0\u01ef\u01ca\u01ec\u01eb\u01ee\u01c8\u01f8\u01cd\u01dc\u01ef\u0205\u01bf\u01e0\u01c6\u01c6\u01fa\u01f8\u01d9\u01fa\u01db\u01df\u01f0\u01cd\u0207\u01eb\u0200\u01eb\u01f3\u01c9\u0206\u01d3\u01e7\u0207\u0215\u01cf\u0215\u01d5\u01f7\u01ea\u01dc\u01f8\u01ff\u0212\u01f5\u01fa\u01ff\u0218\u01ea\u01e7\u0204\u021d\u0217\u020a\u0210\u01fd\u0226\u0231\u01f0\u0203\u0204\u01ff\u01fc\u01fd", (byte)117, 65);
                        initEncodedStrings[2] = StringDecoder7.F("\u05a0\u0565\u0566\u05ab\u0579\u05aa\u05a6\u05a1\u0581\u0582\u0587\u058d\u0583\u0590\u0578\u0582\u05b4\u05a3\u05b1\u059e\u0593\u059a\u05bf\u05aa\u0578\u05b7\u0592\u05b4\u05b3\u05b6\u0590\u05c0\u0595\u05a4\u05b7\u05cd\u0587\u05a8\u058e\u058e\u05c2\u05c0\u05a1\u05c2\u05a3\u05a7\u05b8\u0595\u05cf\u05b3\u05c8\u05b3\u05bb\u059f\u05dd\u05b7\u0594\u05d3\u059a\u05af\u05d1\u05a7\u05bb\u05dd\u05e5\u05b8\u05be\u05e6\u05cf\u05e1\u05de\u05e6\u05ef\u05bc\u05d4\u05b9", (byte)117, 70);
                        initEncodedStrings[3] = StringDecoder7.C("\u0556\u057f\u056a\u055c\u0543\u054e\u0587\u056b\u0580\u0563\u054e\u055c", (byte)117, 67);
                        initEncodedStrings[4] = StringDecoder7.B("\u01d8\u019d\u019e\u01e3\u01b1\u01e2\u01de\u01d9\u01b9\u01ba\u01bf\u01c5\u01bb\u01c8\u01b0\u01ba\u01ec\u01db\u01e9\u01d6\u01cb\u01d2\u01f7\u01e2\u01b0\u01ef\u01ca\u01ec\u01eb\u01ee\u01c8\u01f8\u01cd\u01dc\u01ef\u0205\u01bf\u01e0\u01c6\u01c6\u01fa\u01f8\u01d9\u01fa\u01db\u01df\u01f0\u01cd\u0207\u01eb\u0200\u01eb\u01f3\u01c9\u0206\u01d3\u01e7\u0207\u0215\u01cf\u0215\u01d5\u01f7\u01ea\u01dc\u01f8\u01ff\u0212\u01f5\u01fa\u01ff\u0218\u01ea\u01e7\u0204\u021d\u0217\u020a\u0210\u01fd\u0226\u0231\u01f0\u0203\u0204\u01ff\u01fc\u01fd", (byte)117, 66);
                        initEncodedStrings[5] = StringDecoder7.D("\u0583\u0548\u0549\u058e\u055c\u058d\u0589\u0584\u0564\u0565\u056a\u0570\u0566\u0573\u055b\u0565\u0597\u0586\u0594\u0581\u0576\u057d\u05a2\u058d\u055b\u059a\u0575\u0597\u0596\u0599\u0573\u05a3\u0578\u0587\u059a\u05b0\u056a\u058b\u0571\u0571\u05a5\u05a3\u0584\u05a5\u0586\u058a\u059b\u0578\u05b2\u0596\u05ab\u0596\u059e\u057d\u0582\u05bd\u05bd\u058f\u05bc\u0599\u05c9\u0587\u059e\u059b\u05c0\u05ae\u0599\u0588\u05b0\u0588\u05ce\u05a0\u05ab\u0594\u0597\u05c9\u05c1\u05c4\u05cd\u05a6\u05d9\u05b9\u05b2\u05bf\u05af\u05ba\u05a7\u05a8", (byte)117, 68);
                        initEncodedStrings[6] = StringDecoder7.A("\u0194\u01be\u01ac\u01d9\u01c7\u01d8\u01c9\u01a0\u01d7\u01bd\u01d9\u01e8\u01e3\u01df\u01e9\u01c3\u01ea\u01df\u01de\u01e0\u01d5\u01f5\u01f1\u01d6\u01e4\u01e4\u01ec\u01e5\u01dc\u01bc\u01d2\u01ee\u01d5\u01e3\u01fa\u01f0\u01d1\u01d3\u01e2\u01ea\u01c3\u01c3\u0206\u01d1", (byte)117, 65);
                        initEncodedStrings[7] = StringDecoder7.B("\u01d8\u019d\u019e\u01e3\u01b1\u01e2\u01de\u01d9\u01b9\u01ba\u01bf\u01c5\u01bb\u01c8\u01b0\u01ba\u01ec\u01db\u01e9\u01d6\u01cb\u01d2\u01f7\u01e2\u01b0\u01ef\u01ca\u01ec\u01eb\u01ee\u01c8\u01f8\u01cd\u01dc\u01ef\u0205\u01bf\u01e0\u01c6\u01c6\u01fa\u01f8\u01d9\u01fa\u01db\u01df\u01f0\u01cd\u0207\u01eb\u0200\u01eb\u01f3\u0217\u01e8\u0210\u0204\u020c\u01da\u020e\u01dd\u0207\u01f2\u01e1\u021d\u01fc\u021b\u01de\u0211\u01df\u0208\u0212\u021e\u01e6\u01e3\u01f1", (byte)117, 66);
                        initEncodedStrings[8] = StringDecoder7.A("\u01d8\u019d\u019e\u01e3\u01b1\u01e2\u01de\u01d9\u01b9\u01ba\u01bf\u01c5\u01bb\u01c8\u01b0\u01ba\u01ec\u01db\u01e9\u01d6\u01cb\u01d2\u01f7\u01e2\u01b0\u01ef\u01ca\u01ec\u01eb\u01ee\u01c8\u01f8\u01cd\u01dc\u01ef\u0205\u01bf\u01e0\u01c6\u01c6\u01fa\u01f8\u01d9\u01fa\u01db\u01df\u01f0\u01cd\u0207\u01eb\u0200\u01eb\u01f3\u01d7\u0215\u01ef\u01cc\u020b\u01d2\u01e7\u0209\u01df\u01f3\u0215\u021d\u01f0\u01f6\u021e\u0207\u0219\u0216\u021e\u0227\u01f4\u020c\u01f1", (byte)117, 65);
                        initEncodedStrings[9] = StringDecoder7.A("\u01db\u019b\u01c3\u01da\u01bf\u01b7\u01e4\u01d5\u01aa\u01cc\u01dc\u01e0\u01e3\u01a6\u01b0\u01c2\u01af\u01dc\u01a6\u01e0\u01e1\u01cf\u01bc\u01bd", (byte)117, 65);
                        initEncodedStrings[10] = StringDecoder7.A("\u01df\u01d0\u019f\u01c2\u01c2\u01bd\u01e5\u01c6\u01d2\u01bc\u01e8\u01e0\u01e3\u01e4\u01de\u01db\u01c5\u01cd\u01cf\u01e6\u01eb\u01e5\u01bc\u01bd", (byte)117, 65);
                        initEncodedStrings[11] = StringDecoder7.C("\u0563\u0565\u0578\u0570\u0550\u0587\u058b\u0594\u058a\u056d\u056d\u0560\u0599\u0599\u058e\u059b\u0599\u056e\u0573\u0569\u05a2\u057a\u0567\u0568", (byte)117, 67);
                        initEncodedStrings[12] = StringDecoder7.F("\u0580\u0582\u0595\u058d\u056d\u05a4\u05a8\u05b1\u05a7\u058a\u0588\u05af\u0583\u0586\u0570\u05b8\u058e\u057a\u0586\u05be\u05b2\u0587\u0584\u0585", (byte)117, 70);
                        initEncodedStrings[13] = StringDecoder7.D("\u0586\u0546\u056e\u0585\u056a\u0562\u058f\u0580\u0555\u0577\u0587\u058b\u058e\u0551\u055b\u056d\u055a\u0587\u0551\u058b\u058c\u057a\u0567\u0568", (byte)117, 68);
                        initEncodedStrings[14] = StringDecoder7.F("\u058a\u0594\u059d\u057f\u0569\u059e\u059f\u05a2\u059c\u058b\u05b0\u058c\u05b2\u05a7\u05b1\u05af\u05af\u0599\u05b6\u05bd\u059d\u0587\u0584\u0585", (byte)117, 70);
                        initEncodedStrings[15] = StringDecoder7.F("\u05a0\u0565\u0566\u05ab\u0579\u05aa\u05a6\u05a1\u0581\u0582\u0587\u058d\u0583\u0590\u0578\u0582\u05b4\u05a3\u05b1\u059e\u0593\u059a\u05bf\u05aa\u0578\u05b7\u0592\u05b4\u05b3\u05b6\u0590\u05c0\u0595\u05a4\u05b7\u05cd\u0587\u05a8\u058e\u058e\u05c2\u05c0\u05a1\u05c2\u05a3\u05a7\u05b8\u0595\u05cf\u05b3\u05c8\u05b3\u05bb\u059a\u059f\u05da\u05da\u05ac\u05d9\u05b6\u05e6\u05a4\u05bb\u05b8\u05a5\u05a3\u05eb\u05e0\u05a4\u05df\u05ee\u05a3\u05c0\u05e4\u05e2\u05f3\u05ac\u05b2\u05d2\u05ab\u05e9\u05b4\u05e4\u05de\u05bb\u05ed\u05c4\u05c5", (byte)117, 70);
                        initEncodedStrings[16] = StringDecoder7.B("\u01b8\u01ba\u01cd\u01c5\u01a5\u01dc\u01e0\u01e9\u01df\u01c2\u01c2\u01b5\u01ee\u01ee\u01e3\u01f0\u01ee\u01c3\u01c8\u01be\u01f7\u01cf\u01bc\u01bd", (byte)117, 66);
                        initEncodedStrings[17] = StringDecoder7.F("\u058a\u0594\u059d\u057f\u0569\u059e\u059f\u05a2\u059c\u058b\u05ae\u0592\u05b2\u058c\u0571\u05b6\u0582\u0598\u0573\u0589\u0598\u05ad\u0584\u0585", (byte)117, 70);
                        initEncodedStrings[18] = StringDecoder7.B("\u01d8\u019d\u019e\u01e3\u01b1\u01e2\u01de\u01d9\u01b9\u01ba\u01bf\u01c5\u01bb\u01c8\u01b0\u01ba\u01ec\u01db\u01e9\u01d6\u01cb\u01d2\u01f7\u01e2\u01b0\u01ef\u01ca\u01ec\u01eb\u01ee\u01c8\u01f8\u01cd\u01dc\u01ef\u0205\u01bf\u01e0\u01c6\u01c6\u01fa\u01f8\u01d9\u01fa\u01db\u01df\u01f0\u01cd\u0207\u01eb\u0200\u01eb\u01f3\u01d2\u01d7\u0212\u0212\u01e4\u0211\u01ee\u021e\u01dc\u01f3\u01f0\u01dd\u01db\u0223\u0218\u01dc\u0217\u0226\u01db\u01f8\u021c\u021a\u01f8\u01e8\u0207\u0209\u01e3\u0200\u0207\u022c\u0209\u01f4\u0225\u01fc\u01fd", (byte)117, 66);
                        initEncodedStrings[19] = StringDecoder7.C("\u056d\u0577\u0580\u0562\u054c\u0581\u0582\u0585\u057f\u056e\u0592\u058e\u0565\u0586\u058b\u056f\u056d\u059d\u056b\u056f\u0571\u057a\u0567\u0568", (byte)117, 67);
                        initEncodedStrings[20] = StringDecoder7.B("\u01d8\u019d\u019e\u01e3\u01b1\u01e2\u01de\u01d9\u01b9\u01ba\u01bf\u01c5\u01bb\u01c8\u01b0\u01ba\u01ec\u01db\u01e9\u01d6\u01cb\u01d2\u01f7\u01e2\u01b0\u01ef\u01ca\u01ec\u01eb\u01ee\u01c8\u01f8\u01cd\u01dc\u01ef\u0205\u01bf\u01e0\u01c6\u01c6\u01fa\u01f8\u01d9\u01fa\u01db\u01df\u01f0\u01cd\u0207\u01eb\u0200\u01eb\u01f3\u01d2\u01d7\u0212\u0212\u01e4\u0211\u01ee\u021e\u01dc\u01f3\u01f0\u01dd\u01db\u0223\u0218\u01dc\u0217\u0226\u01db\u01f8\u021c\u021c\u020e\u01e6\u01e6\u01ee\u0229\u01ed\u022e\u020f\u0226\u0206\u0235\u01fc\u01fd", (byte)117, 66);
                        initEncodedStrings[21] = StringDecoder7.A("\u01d2\u01e1\u01e3\u01e1\u01d6\u01b5\u01a2\u01d9\u01a6\u01d5\u01c8\u01b1", (byte)117, 65);
                        initEncodedStrings[22] = StringDecoder7.D("\u0583\u0548\u0549\u058e\u055c\u058d\u0589\u0584\u0564\u0565\u056a\u0570\u0566\u0573\u055b\u0565\u0597\u0586\u0594\u0581\u0576\u057d\u05a2\u058d\u055b\u059a\u0575\u0597\u0596\u0599\u0573\u05a3\u0578\u0587\u059a\u05b0\u056a\u058b\u0571\u0571\u05a5\u05a3\u0584\u05a5\u0586\u058a\u059b\u0578\u05b2\u0596\u05ab\u0596\u059e\u05c2\u0593\u05bb\u05af\u05b7\u0585\u05b9\u0588\u05b2\u059d\u058c\u059f\u058d\u05ae\u05a8\u058e\u05a9\u05a3\u05d2\u05a1\u0591\u05d5\u059c", (byte)117, 68);
                        initEncodedStrings[23] = StringDecoder7.F("\u0568\u0561\u055e\u0577\u059d\u05a1\u0567\u0589\u0582\u057e\u0590\u0579", (byte)117, 70);
                    }
                    case 1 -> {
                        initEncodedStrings[0] = StringDecoder7.C("\u055b\u054e\u0547\u0548\u0543\u057c\u0574\u0586\u058e\u0588\u0552\u0567\u056b\u0558\u0586\u059c\u056a\u058e\u055f\u0568\u056a\u05a0\u0567\u0568", (byte)117, 67);
                        initEncodedStrings[1] = StringDecoder7.E("\u05a0\u0565\u0566\u05ab\u0579\u05aa\u05a6\u05a1\u0581\u0582\u0587\u058d\u0583\u0590\u0578\u0582\u05b4\u05a3\u05b1\u059e\u0593\u059a\u05bf\u05aa\u0578\u05b7\u0592\u05b4\u05b3\u05b6\u0590\u05c0\u0595\u05a4\u05b7\u05cd\u0587\u05a8\u058e\u058e\u05c2\u05c0\u05a1\u05c2\u05a3\u05a7\u05b8\u0595\u05cf\u05b3\u05c8\u05b3\u05bb\u0591\u05ce\u059b\u05af\u05cf\u05dd\u0597\u05dd\u059d\u05bf\u05b2\u05a4\u05c0\u05c7\u05da\u05bd\u05c2\u05c7\u05e0\u05b2\u05af\u05cc\u05cb\u05e7\u05d4\u05c0\u05cc\u05c3\u05cd\u05b7\u05cd\u05ee\u05ed\u05c4\u05c5", (byte)117, 69);
                        initEncodedStrings[2] = StringDecoder7.E("\u05a0\u0565\u0566\u05ab\u0579\u05aa\u05a6\u05a1\u0581\u0582\u0587\u058d\u0583\u0590\u0578\u0582\u05b4\u05a3\u05b1\u059e\u0593\u059a\u05bf\u05aa\u0578\u05b7\u0592\u05b4\u05b3\u05b6\u0590\u05c0\u0595\u05a4\u05b7\u05cd\u0587\u05a8\u058e\u058e\u05c2\u05c0\u05a1\u05c2\u05a3\u05a7\u05b8\u0595\u05cf\u05b3\u05c8\u05b3\u05bb\u059f\u05dd\u05b7\u0594\u05d3\u059a\u05af\u05d1\u05a7\u05bb\u05dd\u05c4\u05d3\u05e4\u05ce\u05ca\u05e6\u05da\u05ab\u05e3\u05cf\u05cb\u05cf\u05f3\u05d1\u05af\u05ed\u05b4\u05c3\u05c5\u05f0\u05f4\u05c7\u05c4\u05c5", (byte)117, 69);
                        initEncodedStrings[3] = StringDecoder7.B("\u01d9\u01ae\u019f\u01b4\u01dd\u01b5\u01d6\u019b\u01d6\u01be\u01bc\u01c3\u01ad\u01dd\u01a7\u01e2\u01ee\u01ec\u01d0\u01be\u01ec\u01bf\u01bc\u01bd", (byte)117, 66);
                        initEncodedStrings[4] = StringDecoder7.B("\u01d8\u019d\u019e\u01e3\u01b1\u01e2\u01de\u01d9\u01b9\u01ba\u01bf\u01c5\u01bb\u01c8\u01b0\u01ba\u01ec\u01db\u01e9\u01d6\u01cb\u01d2\u01f7\u01e2\u01b0\u01ef\u01ca\u01ec\u01eb\u01ee\u01c8\u01f8\u01cd\u01dc\u01ef\u0205\u01bf\u01e0\u01c6\u01c6\u01fa\u01f8\u01d9\u01fa\u01db\u01df\u01f0\u01cd\u0207\u01eb\u0200\u01eb\u01f3\u01c9\u0206\u01d3\u01e7\u0207\u0215\u01cf\u0215\u01d5\u01f7\u01ea\u01dc\u01f8\u01ff\u0212\u01f5\u01fa\u01ff\u0218\u01ea\u01e7\u0205\u0226\u01e0\u021d\u01ee\u01ee\u0230\u0200\u0224\u0204\u0207\u01ff\u01fc\u01fd", (byte)117, 66);
                        initEncodedStrings[5] = StringDecoder7.A("\u01d8\u019d\u019e\u01e3\u01b1\u01e2\u01de\u01d9\u01b9\u01ba\u01bf\u01c5\u01bb\u01c8\u01b0\u01ba\u01ec\u01db\u01e9\u01d6\u01cb\u01d2\u01f7\u01e2\u01b0\u01ef\u01ca\u01ec\u01eb\u01ee\u01c8\u01f8\u01cd\u01dc\u01ef\u0205\u01bf\u01e0\u01c6\u01c6\u01fa\u01f8\u01d9\u01fa\u01db\u01df\u01f0\u01cd\u0207\u01eb\u0200\u01eb\u01f3\u01d2\u01d7\u0212\u0212\u01e4\u0211\u01ee\u021e\u01dc\u01f3\u01f0\u0215\u0203\u01ee\u01dd\u0205\u01dd\u0223\u01f5\u0200\u01e9\u01ec\u021f\u022f\u022c\u0203\u021a\u01fa\u0214\u021f\u022d\u0202\u020f\u01fc\u01fd", (byte)117, 65);
                        initEncodedStrings[6] = StringDecoder7.B("\u0194\u01be\u01ac\u01d9\u01c7\u01d8\u01c9\u01a0\u01d7\u01bd\u01d9\u01e8\u01e3\u01df\u01e9\u01c3\u01ea\u01df\u01de\u01e0\u01d5\u01f5\u01f1\u01d6\u01e4\u01e4\u01ec\u01e5\u01dc\u01bc\u01d2\u01ee\u01ec\u01bc\u01c0\u0200\u01ee\u01d9\u01ba\u01c4\u01d4\u01fd\u01d4\u01d1", (byte)117, 66);
                        initEncodedStrings[7] = StringDecoder7.E("\u05a0\u0565\u0566\u05ab\u0579\u05aa\u05a6\u05a1\u0581\u0582\u0587\u058d\u0583\u0590\u0578\u0582\u05b4\u05a3\u05b1\u059e\u0593\u059a\u05bf\u05aa\u0578\u05b7\u0592\u05b4\u05b3\u05b6\u0590\u05c0\u0595\u05a4\u05b7\u05cd\u0587\u05a8\u058e\u058e\u05c2\u05c0\u05a1\u05c2\u05a3\u05a7\u05b8\u0595\u05cf\u05b3\u05c8\u05b3\u05bb\u05df\u05b0\u05d8\u05cc\u05d4\u05a2\u05d6\u05a5\u05cf\u05ba\u05a9\u05aa\u05c2\u05a5\u05ac\u05cd\u05c1\u05dc\u05c1\u05cc\u05b1\u05d4\u05b9", (byte)117, 69);
                        initEncodedStrings[8] = StringDecoder7.B("\u01d8\u019d\u019e\u01e3\u01b1\u01e2\u01de\u01d9\u01b9\u01ba\u01bf\u01c5\u01bb\u01c8\u01b0\u01ba\u01ec\u01db\u01e9\u01d6\u01cb\u01d2\u01f7\u01e2\u01b0\u01ef\u01ca\u01ec\u01eb\u01ee\u01c8\u01f8\u01cd\u01dc\u01ef\u0205\u01bf\u01e0\u01c6\u01c6\u01fa\u01f8\u01d9\u01fa\u01db\u01df\u01f0\u01cd\u0207\u01eb\u0200\u01eb\u01f3\u01d7\u0215\u01ef\u01cc\u020b\u01d2\u01e7\u0209\u01df\u01f3\u0215\u01f1\u0211\u020d\u0220\u01ef\u01ff\u0223\u0200\u0203\u020a\u0200\u01df\u01e8\u022a\u01fb\u0219\u0225\u0222\u0220\u01ed\u022d\u020f\u01fc\u01fd", (byte)117, 66);
                        initEncodedStrings[9] = StringDecoder7.F("\u05a3\u0563\u058b\u05a2\u0587\u057f\u05ac\u059d\u0572\u0594\u05a3\u05ad\u0575\u0588\u058d\u0571\u0599\u05b8\u058c\u05ba\u0592\u05bd\u0584\u0585", (byte)117, 70);
                        initEncodedStrings[10] = StringDecoder7.F("\u05a7\u0598\u0567\u058a\u058a\u0585\u05ad\u058e\u059a\u0584\u05ae\u05a9\u05b5\u05a0\u05a3\u056f\u0574\u058e\u0578\u05b0\u05bd\u0597\u0584\u0585", (byte)117, 70);
                        initEncodedStrings[11] = StringDecoder7.F("\u0580\u0582\u0595\u058d\u056d\u05a4\u05a8\u05b1\u05a7\u058a\u0588\u0585\u0589\u0576\u05a4\u0598\u05b5\u0573\u05a9\u05bc\u0575\u05ad\u0584\u0585", (byte)117, 70);
                        initEncodedStrings[12] = StringDecoder7.D("\u0563\u0565\u0578\u0570\u0550\u0587\u058b\u0594\u058a\u056d\u056e\u0550\u0586\u0597\u0574\u055a\u059d\u0589\u057c\u0592\u0557\u057a\u0567\u0568", (byte)117, 68);
                        initEncodedStrings[13] = StringDecoder7.F("\u05a3\u0563\u058b\u05a2\u0587\u057f\u05ac\u059d\u0572\u0594\u05a2\u05b4\u056e\u05b5\u05a1\u056b\u0594\u05a6\u058f\u05bd\u0587\u0597\u0584\u0585", (byte)117, 70);
                        initEncodedStrings[14] = StringDecoder7.E("\u058a\u0594\u059d\u057f\u0569\u059e\u059f\u05a2\u059c\u058b\u05ae\u057d\u0574\u0573\u0577\u0599\u0592\u05ab\u05b0\u0573\u059e\u0587\u0584\u0585", (byte)117, 69);
                        initEncodedStrings[15] = StringDecoder7.C("\u0583\u0548\u0549\u058e\u055c\u058d\u0589\u0584\u0564\u0565\u056a\u0570\u0566\u0573\u055b\u0565\u0597\u0586\u0594\u0581\u0576\u057d\u05a2\u058d\u055b\u059a\u0575\u0597\u0596\u0599\u0573\u05a3\u0578\u0587\u059a\u05b0\u056a\u058b\u0571\u0571\u05a5\u05a3\u0584\u05a5\u0586\u058a\u059b\u0578\u05b2\u0596\u05ab\u0596\u059e\u057d\u0582\u05bd\u05bd\u058f\u05bc\u0599\u05c9\u0587\u059e\u059b\u0588\u0586\u05ce\u05c3\u0587\u05c2\u05d1\u0586\u05a3\u05c7\u05c7\u05a1\u05ca\u0596\u0592\u05cf\u05b9\u05bf\u05b6\u05d7\u05bc\u05d0\u05a7\u05a8", (byte)117, 67);
                        initEncodedStrings[16] = StringDecoder7.E("\u0580\u0582\u0595\u058d\u056d\u05a4\u05a8\u05b1\u05a7\u058a\u058a\u05a3\u05a8\u0598\u0570\u05ae\u0585\u0593\u05ae\u057d\u0595\u059d\u05b3\u05ab\u05bb\u05ad\u0593\u05bb\u0599\u05b5\u0586\u0589", (byte)117, 69);
                        initEncodedStrings[17] = StringDecoder7.D("\u056d\u0577\u0580\u0562\u054c\u0581\u0582\u0585\u057f\u056e\u0593\u0570\u056c\u0588\u058f\u0570\u057b\u058a\u0596\u0557\u0591\u0590\u0567\u0568", (byte)117, 68);
                        initEncodedStrings[18] = StringDecoder7.E("\u05a0\u0565\u0566\u05ab\u0579\u05aa\u05a6\u05a1\u0581\u0582\u0587\u058d\u0583\u0590\u0578\u0582\u05b4\u05a3\u05b1\u059e\u0593\u059a\u05bf\u05aa\u0578\u05b7\u0592\u05b4\u05b3\u05b6\u0590\u05c0\u0595\u05a4\u05b7\u05cd\u0587\u05a8\u058e\u058e\u05c2\u05c0\u05a1\u05c2\u05a3\u05a7\u05b8\u0595\u05cf\u05b3\u05c8\u05b3\u05bb\u059a\u059f\u05da\u05da\u05ac\u05d9\u05b6\u05e6\u05a4\u05bb\u05b8\u05a5\u05a3\u05eb\u05e0\u05a4\u05df\u05ee\u05a3\u05c0\u05e4\u05e3\u05e1\u05c9\u05cd\u05e0\u05f6\u05c4\u05b5\u05c9\u05e5\u05b9\u05ed\u05c4\u05c5", (byte)117, 69);
                        initEncodedStrings[19] = StringDecoder7.B("\u01c2\u01cc\u01d5\u01b7\u01a1\u01d6\u01d7\u01da\u01d4\u01c3\u01e8\u01c0\u01b8\u01a1\u01c8\u01e2\u01dc\u01b3\u01e9\u01f4\u01b3\u01e5\u01bc\u01bd", (byte)117, 66);
                        initEncodedStrings[20] = StringDecoder7.B("\u01d8\u019d\u019e\u01e3\u01b1\u01e2\u01de\u01d9\u01b9\u01ba\u01bf\u01c5\u01bb\u01c8\u01b0\u01ba\u01ec\u01db\u01e9\u01d6\u01cb\u01d2\u01f7\u01e2\u01b0\u01ef\u01ca\u01ec\u01eb\u01ee\u01c8\u01f8\u01cd\u01dc\u01ef\u0205\u01bf\u01e0\u01c6\u01c6\u01fa\u01f8\u01d9\u01fa\u01db\u01df\u01f0\u01cd\u0207\u01eb\u0200\u01eb\u01f3\u01d2\u01d7\u0212\u0212\u01e4\u0211\u01ee\u021e\u01dc\u01f3\u01f0\u01dd\u01db\u0223\u0218\u01dc\u0217\u0226\u01db\u01f8\u021c\u021a\u020a\u0228\u0219\u01fb\u01ff\u0209\u020d\u020c\u022e\u0201\u01ff\u01fc\u01fd", (byte)117, 66);
                        initEncodedStrings[21] = StringDecoder7.B("\u01b2\u01ad\u01da\u019e\u01de\u01c8\u01a2\u01b8\u01c1\u01e8\u01da\u01b1", (byte)117, 66);
                        initEncodedStrings[22] = StringDecoder7.B("\u01d8\u019d\u019e\u01e3\u01b1\u01e2\u01de\u01d9\u01b9\u01ba\u01bf\u01c5\u01bb\u01c8\u01b0\u01ba\u01ec\u01db\u01e9\u01d6\u01cb\u01d2\u01f7\u01e2\u01b0\u01ef\u01ca\u01ec\u01eb\u01ee\u01c8\u01f8\u01cd\u01dc\u01ef\u0205\u01bf\u01e0\u01c6\u01c6\u01fa\u01f8\u01d9\u01fa\u01db\u01df\u01f0\u01cd\u0207\u01eb\u0200\u01eb\u01f3\u0217\u01e8\u0210\u0204\u020c\u01da\u020e\u01dd\u0207\u01f2\u01e1\u021c\u01fa\u0217\u0203\u01e6\u0224\u01fe\u01fe\u021a\u01ea\u0208\u01f1", (byte)117, 66);
                        initEncodedStrings[23] = StringDecoder7.F("\u0581\u0598\u0569\u0588\u058e\u0579\u058f\u056d\u057a\u0571\u058c\u0579", (byte)117, 70);
                    }
                    case 2 -> initEncodedStrings[0] = StringDecoder7.B("\u01a2\u01c0\u01bd\u01e0\u01b4\u01e6\u01be\u01e2\u01b5\u01c4\u01aa\u01a5\u01ed\u01d8\u01d9\u01e7\u01ed\u01ea\u01c5\u01e1\u01ca\u01f5\u01bc\u01bd", (byte)117, 66);
                    case 4 -> initEncodedStrings[0] = StringDecoder7.C("\u0582\u0540\u055b\u054f\u0570\u0572\u055d\u0554\u0569\u0596\u054e\u055c", (byte)117, 67);
                    default -> {
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Any failure, checked or not, leaves through rethrow unchanged. Because this runs
            // inside the static initializer, a non-Error exception surfaces as
            // ExceptionInInitializerError, and every later use of the class then fails with
            // NoClassDefFoundError.
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns null when the click is accepted or quietly ignored, and otherwise the text the
     * caller kicks with; both callers clear the dialog either way. player is a Bukkit Player or
     * null, and playPhase chooses between handing credentials to the login controller (true) and
     * storing them on the PendingDialog (false).
     */
    private String processCustomClick(User user, ResourceLocation location, NBT nbt, @Nullable Object player, Channel channel, boolean playPhase) {
        // Worked trace: notCompoundIndex is 7 and notCompoundMask is -1, so linkedString0 receives
        // 7 and notCompoundKey, and the call ends in a(7, key), which returns entry 7 of the table
        // as the kick text.
        if (!(nbt instanceof NBTCompound compound)) {
            return linkedString0(LoginPacketListener.notCompoundIndex & LoginPacketListener.notCompoundMask, LoginPacketListener.notCompoundKey);
        }
        // A play-phase caller passing something other than a Bukkit Player throws
        // ClassCastException here. The configuration path passes the literal null, so loginPlayer
        // is null there and the lock check and DIALOG_SKIPPED writes below are skipped.
        var loginPlayer = player != null ? (org.bukkit.entity.Player) player : null;
        if (playPhase && loginPlayer == null) {
            return linkedString1(LoginPacketListener.missingPlayerIndex & LoginPacketListener.missingPlayerMask, LoginPacketListener.missingPlayerKey);
        }
        // A locked name ends the click with null: no message and no credentials stored, and the
        // caller only clears the dialog.
        if (loginPlayer != null && AccountManager.isLocked(loginPlayer.getName())) {
            return null;
        }
        String actionKey = location.getKey();
        int action = LoginPacketListener.noActionCase;
        // The hash only narrows the candidates; the equals call inside each case confirms the
        // match. A different key that happens to share a hash keeps action at noActionCase, which
        // is -1, and reaches the default branch below.
        switch (actionKey.hashCode()) {
            // The static initializer sets firstActionCase to 3, secondActionCase to 0,
            // thirdActionCase to 2 and fourthActionCase to 1, so the first and third ids land in
            // the 2/3 registration branch and the second and fourth in the 0/1 login branch.
            case -2133333843:
                if (actionKey.equals(linkedString2(LoginPacketListener.firstActionIndex, LoginPacketListener.firstActionKey))) {
                    action = LoginPacketListener.firstActionCase;
                }
                break;
            case -1720368319:
                if (actionKey.equals(linkedString3(LoginPacketListener.secondActionIndex, LoginPacketListener.secondActionKey ^ LoginPacketListener.secondActionKeyMask))) {
                    action = LoginPacketListener.secondActionCase;
                }
                break;
            case -1708829317:
                if (actionKey.equals(linkedString4(LoginPacketListener.thirdActionIndex, LoginPacketListener.thirdActionKey ^ LoginPacketListener.thirdActionKeyMask))) {
                    action = LoginPacketListener.thirdActionCase;
                }
                break;
            case 2022713895:
                if (actionKey.equals(linkedString5(LoginPacketListener.fourthActionIndex, LoginPacketListener.fourthActionKey ^ LoginPacketListener.fourthActionKeyMask))) {
                    action = LoginPacketListener.fourthActionCase;
                }
                break;
            default:
                break;
        }

        switch (action) {
            case 0:
            case 1: {
                // Actions 0 and 1 share this branch, but only an id equal to table entry 13 goes
                // on to a password check. Any other id returns null, and in the play phase first
                // stores DIALOG_SKIPPED on the player's session with value true, since
                // loginMismatchValue is 1.
                if (!linkedString6(LoginPacketListener.loginActionIndex, LoginPacketListener.loginActionKey).equals(location.getKey())) {
                    if (playPhase) {
                        AccountManager.getSession(loginPlayer).store(AuthFlag.DIALOG_SKIPPED, LoginPacketListener.loginMismatchValue != 0);
                    }
                    return null;
                }
                // When no pending dialog exists for this user and channel, the click ends with
                // null and nothing is recorded.
                PendingDialog pending = PendingDialog.of(user, channel);
                if (pending == null) {
                    return null;
                }
                // passwordTagIndex is 14 and passwordTagMask is -1, so the tag name is entry 14; a
                // null result rejects the click with entry 15, missingPasswordIndex.
                String password = compound.getStringTagValueOrNull(linkedString7(LoginPacketListener.passwordTagIndex & LoginPacketListener.passwordTagMask, LoginPacketListener.passwordTagKey));
                if (password == null) {
                    return linkedString8(LoginPacketListener.missingPasswordIndex, LoginPacketListener.missingPasswordKey ^ LoginPacketListener.missingPasswordKeyMask);
                }
                AccountRecord session = pending.getAccount();
                // Order matters: an unregistered account is rejected before the premium skip and
                // the password check, so NOT_REGISTERED wins even for a valid premium session. The
                // message gets an empty argument array, as notRegisteredArgs is 0.
                if (!session.isRegistered()) {
                    return MessageService.format(MessageKey.NOT_REGISTERED, new Object[LoginPacketListener.notRegisteredArgs]);
                }
                // A valid session skips the password check only while PREMIUM_SKIP_DIALOG is on,
                // and returns null without calling login or setPassword.
                if (session.isValid() && ConfigSetting.PREMIUM_SKIP_DIALOG.asBoolean()) {
                    return null;
                }
                if (!session.comparePassword(password)) {
                    // The failed attempt is recorded with the account, its stored hash and the
                    // host address taken from the event's User, not from the channel as the
                    // registration branch does.
                    Long lockout = PendingDialog
                            .registerAttempt(session, session.getHashedPassword(), user.getAddress().getAddress().getHostAddress());
                    // A non-null result is the lockout value: the argument array has lockoutArgs,
                    // 1, slots and the value goes in lockoutTimeSlot, 0, so it is
                    // TOO_MANY_ATTEMPTS' only argument. Without a lockout, WRONG_PASSWORD gets no
                    // arguments.
                    if (lockout != null) {
                        Object[] args = new Object[LoginPacketListener.lockoutArgs];
                        args[LoginPacketListener.lockoutTimeSlot] = lockout;
                        return MessageService.format(MessageKey.TOO_MANY_ATTEMPTS, args);
                    }
                    return MessageService.format(MessageKey.WRONG_PASSWORD, new Object[LoginPacketListener.wrongPasswordArgs]);
                }
                // The third argument to login is loginProcessFirst (1) != 0 && loginProcessSecond
                // (0) != 0, which evaluates to false. In the configuration phase the password goes
                // to the pending dialog instead, with null as its second value.
                if (playPhase) {
                    PlayerCache playerSession = AccountManager.getSession(loginPlayer);
                    this.dialogHandler.api.getController().login(session, password, LoginPacketListener.loginProcessFirst != 0 && LoginPacketListener.loginProcessSecond != 0);
                } else {
                    pending.setPassword(password, null);
                }
                return null;
            }
            case 2:
            case 3: {
                // Only an id equal to entry 16 proceeds to registration. Any other id in this
                // branch returns null, and in the play phase first stores DIALOG_SKIPPED with
                // true, since registerMismatchValue is 1.
                if (!linkedString9(LoginPacketListener.registerActionIndex, LoginPacketListener.registerActionKey ^ LoginPacketListener.registerActionKeyMask).equals(location.getKey())) {
                    if (playPhase) {
                        AccountManager.getSession(loginPlayer).store(AuthFlag.DIALOG_SKIPPED, LoginPacketListener.registerMismatchValue != 0);
                    }

                    return null;
                }

                PendingDialog pending = PendingDialog.of(user, channel);
                if (pending == null) {
                    return null;
                }
                // Tag names are entries 17 and 19 and the missing-value texts entries 18 and 20.
                // missingRegisterPasswordIndex (18) and confirmTagIndex (19) are ANDed with masks
                // of -1, which leave them unchanged.
                String password = compound.getStringTagValueOrNull(linkedString10(LoginPacketListener.registerPasswordTagIndex, LoginPacketListener.registerPasswordTagKey));
                if (password == null) {
                    return linkedString11(LoginPacketListener.missingRegisterPasswordIndex & LoginPacketListener.missingRegisterPasswordMask, LoginPacketListener.missingRegisterPasswordKey);
                }
                String confirmation = compound.getStringTagValueOrNull(linkedString12(LoginPacketListener.confirmTagIndex & LoginPacketListener.confirmTagMask, LoginPacketListener.confirmTagKey));
                if (confirmation == null) {
                    return linkedString13(LoginPacketListener.missingConfirmIndex, LoginPacketListener.missingConfirmKey ^ LoginPacketListener.missingConfirmKeyMask);
                }
                // Both bounds are inclusive: with MIN_NAME_LENGTH 3 and MAX_NAME_LENGTH 20,
                // lengths 3 through 20 pass. Length and pattern are checked before the
                // confirmation comparison, so a mismatch is only reported for a password that
                // would otherwise be accepted.
                int length = password.length();
                if (length < ConfigSetting.MIN_LENGTH.get()) {
                    return MessageService.format(MessageKey.TOO_SHORT, new Object[LoginPacketListener.tooShortArgs]);
                }
                if (length > ConfigSetting.MAX_LENGTH.get()) {
                    return MessageService.format(MessageKey.TOO_LONG, new Object[LoginPacketListener.tooLongArgs]);
                }
                // The pattern is compiled from PASSWORD_PATTERN on each registration click and,
                // through matches(), must cover the whole password rather than a part of it. With
                // CHECK_CHARS off this test is skipped and any characters pass.
                if (ConfigSetting.CHECK_CHARS.isEnabled() && !java.util.regex.Pattern.compile(ConfigSetting.PASSWORD_PATTERN.asString()).matcher(password).matches()) {
                    return MessageService.format(MessageKey.INVALID_PASSWORD, new Object[LoginPacketListener.badPatternArgs]);
                }
                // The comparison is exact and case-sensitive; PASSWORDS_MISMATCH gets no
                // arguments.
                if (!password.equals(confirmation)) {
                    return MessageService.format(MessageKey.PASSWORDS_MISMATCH, new Object[LoginPacketListener.mismatchArgs]);
                }
                AccountRecord session = pending.getAccount();
                // Checked after all password rules, so a registered account that sends an invalid
                // password receives the password error, not ALREADY_REGISTERED.
                if (session.isRegistered()) {
                    return MessageService.format(MessageKey.ALREADY_REGISTERED, new Object[LoginPacketListener.alreadyRegisteredArgs]);
                }
                // Only sessions that are not valid are limited per address. A remote address that
                // is not an InetSocketAddress would throw ClassCastException at the cast below.
                boolean premium = session.isValid();
                if (!premium) {
                    String hostAddress = ((InetSocketAddress) channel.remoteAddress()).getAddress().getHostAddress();
                    // The limit applies when IP_LIMIT is on and the host address is missing from
                    // IP_LIMIT_EXEMPT; the exempt list is matched by exact string equality.
                    if (ConfigSetting.IP_LIMIT.isEnabled() && !ConfigSetting.IP_LIMIT_EXEMPT.asList().contains(hostAddress)) {
                        java.util.List<String> entries = AccountRegistry.namesByAddress(hostAddress);
                        // A null lookup result rejects the registration with NOT_REGISTERED and an
                        // empty argument array, since lookupFailedArgs is 0.
                        if (entries == null) {
                            return MessageService.format(MessageKey.NOT_REGISTERED, new Object[LoginPacketListener.lookupFailedArgs]);
                        }

                        // The limit is reached at equality: with MAX_ACCOUNTS_PER_IP 3, an address
                        // that already has 3 names is refused and one with 2 may register. The
                        // single argument (tooManyAccountsArgs 1, accountNamesSlot 0) is the names
                        // in list order joined with entry 21.
                        if (entries.size() >= ConfigSetting.MAX_ACCOUNTS_PER_IP.asInt()) {
                            Object[] args = new Object[LoginPacketListener.tooManyAccountsArgs];
                            args[LoginPacketListener.accountNamesSlot] = entries.stream()
                                    .collect(Collectors.joining(linkedString14(LoginPacketListener.separatorIndex & LoginPacketListener.separatorMask, LoginPacketListener.separatorKey)));
                            return MessageService.format(MessageKey.TOO_MANY_ACCOUNTS, args);
                        }
                    }
                }

                String affixed = password; // the build hashes the plain password (BCrypt2aHasher)
                // As in login, the flag passed to register is registerProcessFirst (1) != 0 &&
                // registerProcessSecond (0) != 0, which is false. In the configuration phase both
                // setPassword arguments carry the same string, because affixed is password.
                if (playPhase) {
                    PlayerCache playerSession = AccountManager.getSession(loginPlayer);
                    this.dialogHandler.api.getController().register(session, affixed, LoginPacketListener.registerProcessFirst != 0 && LoginPacketListener.registerProcessSecond != 0);
                } else {
                    pending.setPassword(password, affixed);
                }

                return null;
            }
            default:
                // An unmatched id, action -1, is answered with entry 22, then the raw key, then
                // entry 23: unhandledActionPrefixIndex is 22 and unhandledActionSuffixIndex is 23.
                return linkedString15(LoginPacketListener.unhandledActionPrefixIndex, LoginPacketListener.unhandledActionPrefixKey ^ LoginPacketListener.unhandledActionPrefixKeyMask) + location.getKey() + linkedString16(LoginPacketListener.unhandledActionSuffixIndex, LoginPacketListener.unhandledActionSuffixKey);
        }
    }

    // Decrypts and caches a table entry; the bootstrap looks this method up by its name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key that reaches the cipher is the argument XORed with 0x65 and with
        // 0xdf754aac141073f; XOR commutes, so the order of these two lines does not matter.
        key ^= 0x65L;
        key ^= 0xdf754aac141073fL;
        // Once an entry is cached, later calls with that index return it without using the key at
        // all, so a later call with a different key for an already filled index still gets the
        // stored text.
        if (LoginPacketListener.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(
                        new String(
                                new byte[]{(byte)(6 + 62), (byte)(43 + 26), (byte)(61 + 22), 47, (byte)(53 + 14), (byte)(44 + 22), (byte)(17 + 50), (byte)(31 + 16), (byte)(57 + 23), (byte)(19 + 56), (byte)(21 + 46), (byte)(57 + 26), (byte)(11 + 42), (byte)(34 + 46), 97, (byte)(95 + 5), (byte)(25 + 75), (byte)(83 + 22), (byte)(2 + 108), (byte)(44 + 59)},
                                StandardCharsets.UTF_8
                        )
                );
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(30 + 53)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08de\u08c5\u08db\u08e1\u08d7\u08e5\u08e6\u08ec\u08d7\u08df\u08e4\u08ef\u08ea", (byte)79, 69));
            }

            // Same byte order as in initStrings: byte i holds bits 63-8i down to 56-8i, so a key
            // of 0x0102030405060708 gives the bytes 1 through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);

            for (int position = 1; position < keyBytes.length; ++position) {
                keyBytes[position] = (byte)(key << (8 * position) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            var secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The entry is Base64-decoded, decrypted and read as UTF-8. Text that is not valid
            // Base64 throws IllegalArgumentException from the decoder, before the cipher is used.
            LoginPacketListener.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginPacketListener.initEncodedStrings[index])), StandardCharsets.UTF_8);
        }

        return LoginPacketListener.decryptedStrings[index];
    }

    public LoginPacketListener(LoginDialogHandler dialogHandler) {
        // The handler is stored as given; a null handler fails only later, at the first
        // clearDialog call or api access.
        this.dialogHandler = dialogHandler;
    }

    // Bootstrap that links a call site to the string decryptor; looked up by its name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is found by a name and a method descriptor both built at run time, then
            // adapted with asType to the requested type, which every linkedString caller gives as
            // stringLinkType, (int, long) to String.
            var decryptor = lookup.findStatic(
                    LoginPacketListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u03f5\u0417\u0419\u03f9\u041d\u043c\u0434\u044a\u0436\u0405\u0443\u0439\u0447\u0441\u040a\u042f\u0451\u0450\u0448\u044e\u0448\u041d", (byte)8, 67), LoginPacketListener.class.getClassLoader())
            );
            // A MutableCallSite holds the adapted handle; LinkageCell.link then checks that its
            // target type equals the requested type before the cell stores it.
            return new MutableCallSite(decryptor.asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message ends with the requested
            // name and type; within c the name argument is used only here.
            throw new RuntimeException(StringDecoder7.B("\u00f2\u00ff\u00fe\u00c1\u0101\u00fd\u00f8\u0101\u010c\u00fb\u00c8\u0106\u010a\u0103\u0106\u010c\u00ce\u0462\u0449\u045f\u0465\u045b\u0469\u046a\u0470\u045b\u0463\u0468\u0473\u046e\u00e7", (byte)8, 66) + name + StringDecoder7.E("\u04fe", (byte)8, 69) + type.toString(), e);
        }
    }

    /**
     * Routes custom click packets from the play and configuration phases. Each path acts only when
     * the bridge matches its phase and the id's namespace matches. It also needs the per-channel
     * state stored under DialogChannelState.attributeKey; without it the dialog is cleared and the
     * client disconnected. Any other packet type throws, so this listener must only receive these
     * two types.
     */
    @Override
    public void onPacketReceive(PacketReceiveEvent packetReceiveEvent) {
        PacketTypeCommon eventType = packetReceiveEvent.getPacketType();
        if (eventType == PacketType.Play.Client.CUSTOM_CLICK_ACTION) {
            // The bridge check comes first, so while the bridge is CONFIG play-phase clicks pass
            // through untouched and uncancelled for other listeners.
            if (DialogBridge.getBridge() != Bridge.PLAY) return;

            var wrapper = new WrapperPlayClientCustomClickAction(packetReceiveEvent);
            var id = wrapper.getId();

            var namespace = id.getNamespace();
            // The namespace is compared with entry 0, as playNamespaceIndex is 0. Ids in other
            // namespaces return before anything is cancelled.
            if (!linkedString17(LoginPacketListener.playNamespaceIndex, LoginPacketListener.playNamespaceKey ^ LoginPacketListener.playNamespaceKeyMask).equals(namespace)) return;

            var channel = (Channel) packetReceiveEvent.getChannel();
            // The attribute is only read here, never removed; unlike the configuration path, the
            // play path leaves it in place, so repeated play clicks each reach processCustomClick.
            var encoder = channel.hasAttr(DialogChannelState.attributeKey) ?
                    channel.attr(DialogChannelState.attributeKey).get() : null;
            var user = packetReceiveEvent.getUser();
            if (user == null) return;
            // Missing state kicks with entry 1, Integer.reverse of MIN_VALUE, and a missing player
            // with entry 2, Integer.reverse of 1 << 30; both clear the dialog first and leave the
            // packet uncancelled.
            if (encoder == null) {
                dialogHandler.clearDialog(user);
                UserActions.kick(user, linkedString18(LoginPacketListener.playNoStateIndex & LoginPacketListener.playNoStateMask, LoginPacketListener.playNoStateKey));
                return;
            }

            Object player = packetReceiveEvent.getPlayer();
            if (player == null) {
                dialogHandler.clearDialog(user);
                UserActions.kick(user, linkedString19(LoginPacketListener.playNoPlayerIndex, LoginPacketListener.playNoPlayerKey ^ LoginPacketListener.playNoPlayerKeyMask));
                return;
            }

            // playCancel works out to 1: 8 >>> 195 shifts by 195 & 31 = 3 and gives 1, while 8 <<
            // -195 shifts by 29 and overflows to 0. So the packet is cancelled before the task is
            // queued, and playSchedulerFlag, 2^26 treated the same way, also gives true.
            packetReceiveEvent.setCancelled(LoginPacketListener.playCancel != 0);
            dialogHandler.api.getScheduler().schedule(LoginPacketListener.playSchedulerFlag != 0, () -> {
                // The task can run after the client has left; an inactive channel drops the click
                // without clearing the dialog or kicking.
                if (!channel.isActive()) return;
                // playPhaseFlag is 1, since shifting by 96 acts as a shift by 0 on an int, so
                // processCustomClick takes its play-phase paths; the channel is read from the
                // event again rather than from the captured variable.
                var result = processCustomClick(
                        user,
                        id,
                        wrapper.getPayload(),
                        player,
                        (Channel) packetReceiveEvent.getChannel(),
                        LoginPacketListener.playPhaseFlag != 0
                );
                // A non-null result is the kick text. The dialog is cleared on both branches,
                // before the kick when there is one.
                if (result != null) {
                    dialogHandler.clearDialog(user);
                    UserActions.kick(user, result);
                } else {
                    dialogHandler.clearDialog(user);
                }
            });
        } else if (eventType == PacketType.Configuration.Client.CUSTOM_CLICK_ACTION) {
            if (DialogBridge.getBridge() != Bridge.CONFIG) return;

            var wrapper = new WrapperConfigClientCustomClickAction(packetReceiveEvent);
            var id = wrapper.getId();

            var namespace = id.getNamespace();
            // Configuration ids are checked against entry 3: configNamespaceIndex is 24576, that
            // is 3 << 13, rotated right by 13.
            if (!linkedString21(LoginPacketListener.configNamespaceIndex, LoginPacketListener.configNamespaceKey ^ LoginPacketListener.configNamespaceKeyMask).equals(namespace)) return;
            var user = packetReceiveEvent.getUser();
            if (user == null) return;

            var channel = (Channel) packetReceiveEvent.getChannel();
            var encoder = channel.hasAttr(DialogChannelState.attributeKey) ?
                    channel.attr(DialogChannelState.attributeKey).get() : null;

            // Entry 4 is used when the channel has no state and entry 5 when the state has no
            // owner to resume; both clear the dialog and kick without cancelling the packet.
            if (encoder == null) {
                dialogHandler.clearDialog(user);
                UserActions.kick(user, linkedString22(LoginPacketListener.configNoStateIndex, LoginPacketListener.configNoStateKey));
                return;
            }
            if (encoder.owner == null) {
                dialogHandler.clearDialog(user);
                UserActions.kick(user, linkedString23(LoginPacketListener.configNoContinuationIndex, LoginPacketListener.configNoContinuationKey ^ LoginPacketListener.configNoContinuationKeyMask));
                return;
            }

            // configCancel is 1, because 4 >>> 66 shifts by 2, and configSchedulerFlag is
            // Integer.reverse(MIN_VALUE), also 1, so both calls receive true.
            packetReceiveEvent.setCancelled(LoginPacketListener.configCancel != 0);
            dialogHandler.api.getScheduler().schedule(LoginPacketListener.configSchedulerFlag != 0, () -> {
                // As on the play path, a closed channel ends the task with no kick and no dialog
                // clearing, and the channel state stays attached.
                if (!channel.isActive()) return;
                // The state is removed before the click is checked, once per state, so a second
                // click queued before this task ran cannot check and resume the same owner again.
                if (!channel.attr(DialogChannelState.attributeKey).compareAndSet(encoder, null)) return;
                // player is null and configPhaseFlag is 0, so processCustomClick skips the player
                // checks and stores accepted credentials on the pending dialog instead of logging
                // in.
                var result = processCustomClick(
                        user,
                        id,
                        wrapper.getPayload(),
                        null,
                        channel,
                        LoginPacketListener.configPhaseFlag != 0
                );
                if (result != null) {
                    dialogHandler.clearDialog(user);
                    UserActions.kick(user, result);
                } else {
                    // Only a null result resumes the owner, and it receives the same state object
                    // that the compareAndSet just removed; the dialog is cleared after the resume.
                    encoder.owner.resume(encoder);
                    dialogHandler.clearDialog(user);
                }
            });
        } else {
            // Any other packet type is rejected: the message is entry 6 (402653184, bits 27 and
            // 28, rotated right by 26) followed by the type.
            throw new IllegalArgumentException(linkedString20(LoginPacketListener.unexpectedPacketIndex & LoginPacketListener.unexpectedPacketMask, LoginPacketListener.unexpectedPacketKey) + packetReceiveEvent.getPacketType());
        }
    }

    /**
     * The cast to T is erased at run time, so the original Throwable, checked or not, is thrown
     * unchanged. The RuntimeException return type only lets callers write throw rethrow(x) so the
     * compiler sees that branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches this site's CallSite or the LinkageError from linking it. On first use the
     * bootstrap is invoked with a Lookup, a name and stringLinkType; later calls reuse the stored
     * site, and a stored error is thrown again on each call.
     */
    private static String linkedString0(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        0, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringLinkType()), null
                );
            } catch (LinkageError error) {
                // Failure is cached too: store keeps the error in the cell, so the bootstrap is
                // never retried for this site.
                linked = LoginPacketListener.LinkageCell.store(0, null, error);
            }
        }

        try {
            // invokeExact requires the call's static types to match the handle exactly; the
            // (String) cast together with the int and long arguments forms (int, long) to String,
            // the type link has already verified.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, including a's checked cipher exceptions, is rethrown
            // unchanged rather than wrapped.
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to c, shared by all 24 linkedString methods. A failed lookup is
     * converted by toError and cached, so each later linkedString call that still needs linking
     * fails with that same LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        var linked = LoginPacketListener.LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        1, MethodHandles.lookup().findStatic(LoginPacketListener.class, "c", bootstrapType()), null
                );
            } catch (ReflectiveOperationException error) {
                linked = LoginPacketListener.LinkageCell.store(1, null, LoginPacketListener.LinkageCell.toError(error));
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * (Lookup, String, MethodType) to Object, matching c's declared signature; findStatic needs
     * this exact type to locate c.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String type every linked call site must have, matching the index and key
     * each linkedString method passes on.
     */
    private static MethodType stringLinkType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern with cell 2. Cells run from 0 for linkedString0 through 24 for linkedString23,
     * passing over 1, which the bootstrap handle uses.
     */
    private static String linkedString1(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        2, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString2(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        3, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString3(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        4, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString4(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        5, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString5(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        6, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString6(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        7, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString7(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        8, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(8, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString8(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        9, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(9, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString9(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        10, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(10, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString10(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        11, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(11, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString11(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        12, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(12, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString12(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        13, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(13, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString13(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        14, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(14, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString14(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        15, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(15, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString15(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        16, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(16, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString16(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        17, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(17, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    /**
     * The name given at linking repeats the one linkedString0 uses, but each method owns its own
     * cell and so links its own call site; the name only appears in c's failure message.
     */
    private static String linkedString17(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        18, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(18, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString18(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        19, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(19, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString19(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        20, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(20, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString20(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        21, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(21, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString21(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        22, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(22, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    private static String linkedString22(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(23);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        23, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(23, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    /**
     * Cell 24 is the last slot of the 25-element array; a linkedString24 would need the array to
     * grow.
     */
    private static String linkedString23(int index, long key) {
        var linked = LoginPacketListener.LinkageCell.cells.get(24);
        if (linked == null) {
            try {
                linked = LoginPacketListener.LinkageCell.store(
                        24, LoginPacketListener.LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringLinkType()), null
                );
            } catch (LinkageError error) {
                linked = LoginPacketListener.LinkageCell.store(24, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.LinkageCell.passThrough(thrown);
        }
    }

    static {
        // Runs after the field initializers above, in textual order. Each KeyMask is XORed with
        // its Key at the call site, while the remaining keys are passed on as their reversed
        // constant alone.
        playNamespaceKeyMask = Long.reverse(-6485183463413514240L);
        // Integer.reverse mirrors the bit order: MIN_VALUE has only bit 31 set, which becomes bit
        // 0, so this index is 1. reverse(-1) stays -1, a mask that leaves any index unchanged.
        playNoStateIndex = Integer.reverse(Integer.MIN_VALUE);
        playNoStateMask = Integer.reverse(-1);
        playNoStateKey = Long.reverse(-5951980255213356660L);
        playNoPlayerIndex = Integer.reverse(1073741824);
        playNoPlayerKey = Long.reverse(821433584351869324L);
        playNoPlayerKeyMask = Long.reverse(-6485183463413514240L);
        playCancel = (8 >>> 195 | 8 << ~195 + 1) & ~0;
        playSchedulerFlag = 67108864 >>> 154 | 67108864 << -154;
        configNamespaceIndex = (24576 >>> 237 | 24576 << -237) & ~0;
        configNamespaceKey = Long.reverse(821433584351869324L);
        configNamespaceKeyMask = Long.reverse(-6485183463413514240L);
        configNoStateIndex = (134217728 >>> 185 | 134217728 << ~185 + 1) & ~0;
        configNoStateKey = Long.reverse(-5951980255213356660L);
        configNoContinuationIndex = 20 >>> 194 | 20 << -194;
        configNoContinuationKey = Long.reverse(821433584351869324L);
        configNoContinuationKeyMask = Long.reverse(-6485183463413514240L);
        configCancel = 4 >>> 66 | 4 << -66;
        configSchedulerFlag = Integer.reverse(Integer.MIN_VALUE);
        unexpectedPacketIndex = 402653184 >>> 186 | 402653184 << -186;
        unexpectedPacketMask = (-1 >>> 249 | -1 << ~249 + 1) & ~0;
        unexpectedPacketKey = Long.reverse(-5951980255213356660L);
        // -536870912 has bits 29 to 31 set. The >>> shifts by 157 & 31 = 29, giving 7, and the <<
        // shifts by 3, pushing those bits out to 0, so the index is 7.
        notCompoundIndex = -536870912 >>> 157 | -536870912 << ~157 + 1;
        notCompoundMask = -1 >>> 116 | -1 << ~116 + 1;
        notCompoundKey = Long.reverse(-5951980255213356660L);
        missingPlayerIndex = Integer.reverse(268435456);
        missingPlayerMask = Integer.reverse(-1);
        missingPlayerKey = Long.reverse(-5951980255213356660L);
        // reverse(-1) is -1, which matches none of the cases 0 to 3 in processCustomClick and
        // selects its default branch.
        noActionCase = Integer.reverse(-1);
        // 301989888 is bits 25 and 28; shifting right by 249 & 31 = 25 gives 9, and the left shift
        // by 7 drops both bits, so the index is 9.
        secondActionIndex = 301989888 >>> 249 | 301989888 << -249;
        secondActionKey = Long.reverse(821433584351869324L);
        secondActionKeyMask = Long.reverse(-6485183463413514240L);
        // Zero stays zero under any shift, so this case is 0, one of the two values the login
        // branch handles.
        secondActionCase = 0 >>> 77 | 0 << -77;
        fourthActionIndex = Integer.reverse(1342177280);
        fourthActionKey = Long.reverse(821433584351869324L);
        fourthActionKeyMask = Long.reverse(-6485183463413514240L);
        fourthActionCase = Integer.reverse(Integer.MIN_VALUE);
        // 360448 is bits 15, 16 and 18; shifting right by 239 & 31 = 15 gives 11, and the left
        // shift by 17 pushes all three bits out.
        thirdActionIndex = 360448 >>> 239 | 360448 << -239;
        thirdActionKey = Long.reverse(821433584351869324L);
        thirdActionKeyMask = Long.reverse(-6485183463413514240L);
        thirdActionCase = Integer.reverse(1073741824);
        firstActionIndex = 24 >>> 193 | 24 << -193;
        firstActionKey = Long.reverse(-5951980255213356660L);
        // 1610612736 is 3 << 29; shifting right by 29 gives 3, and the left shift by 3 overflows
        // to 0, so this case is 3 and falls in the registration branch.
        firstActionCase = (1610612736 >>> 29 | 1610612736 << -29) & ~0;
        loginActionIndex = 13631488 >>> 84 | 13631488 << ~84 + 1;
        loginActionKey = Long.reverse(-5951980255213356660L);
        loginMismatchValue = Integer.reverse(Integer.MIN_VALUE);
        // 448 is 14 << 5; shifting right by 5 gives 14 and the left shift by 27 overflows, so the
        // password tag is entry 14.
        passwordTagIndex = 448 >>> 5 | 448 << -5;
        passwordTagMask = Integer.reverse(-1);
        passwordTagKey = Long.reverse(-5951980255213356660L);
        // -268435456 has bits 28 to 31 set, which reverse to bits 0 to 3, giving 15.
        missingPasswordIndex = Integer.reverse(-268435456);
        missingPasswordKey = Long.reverse(821433584351869324L);
        missingPasswordKeyMask = Long.reverse(-6485183463413514240L);
        notRegisteredArgs = (0 >>> 239 | 0 << -239) & ~0;
        // 4096 is 1 << 12; the right shift gives 1 and the left shift by 20 overflows, so
        // TOO_MANY_ATTEMPTS gets a one-slot array.
        lockoutArgs = (4096 >>> 12 | 4096 << -12) & ~0;
        lockoutTimeSlot = 0 >>> 13 | 0 << -13;
        wrongPasswordArgs = 0 >>> 16 | 0 << -16;
        // Shifts by 32 and -32 both act as 0 on an int, so this is 1 | 1 = 1; with
        // loginProcessSecond 0, the login flag computed from the pair is false.
        loginProcessFirst = (1 >>> 32 | 1 << -32) & ~0;
        loginProcessSecond = 0 >>> 18 | 0 << -18;
        registerActionIndex = Integer.reverse(134217728);
        registerActionKey = Long.reverse(821433584351869324L);
        registerActionKeyMask = Long.reverse(-6485183463413514240L);
        registerMismatchValue = Integer.reverse(Integer.MIN_VALUE);
        // -2013265920 is bits 27 and 31, which reverse to bits 4 and 0, giving 17.
        registerPasswordTagIndex = Integer.reverse(-2013265920);
        registerPasswordTagKey = Long.reverse(-5951980255213356660L);
        // 1073741826 is bits 1 and 30. The right shift by 29 moves bit 30 to bit 1, giving 2; the
        // left shift by 3 moves bit 1 to bit 4 and drops bit 30, giving 16; together 18.
        missingRegisterPasswordIndex = (1073741826 >>> 253 | 1073741826 << -253) & ~0;
        missingRegisterPasswordMask = -1 >>> 91 | -1 << -91;
        missingRegisterPasswordKey = Long.reverse(-5951980255213356660L);
        // 159383552 is 19 << 23; the right shift by 23 gives 19 and the left shift by 9 overflows
        // to 0.
        confirmTagIndex = (159383552 >>> 23 | 159383552 << ~23 + 1) & ~0;
        confirmTagMask = Integer.reverse(-1);
        confirmTagKey = Long.reverse(-5951980255213356660L);
        missingConfirmIndex = (10240 >>> 137 | 10240 << -137) & ~0;
        missingConfirmKey = Long.reverse(821433584351869324L);
        missingConfirmKeyMask = Long.reverse(-6485183463413514240L);
        tooShortArgs = Integer.reverse(0);
        tooLongArgs = 0 >>> 38 | 0 << ~38 + 1;
        badPatternArgs = Integer.reverse(0);
        mismatchArgs = 0 >>> 197 | 0 << ~197 + 1;
        alreadyRegisteredArgs = (0 >>> 214 | 0 << ~214 + 1) & ~0;
        whitelistArgs = 0 >>> 87 | 0 << ~87 + 1;
        lookupFailedArgs = (0 >>> 199 | 0 << -199) & ~0;
        // 524288 is 1 << 19; shifting right by 115 & 31 = 19 gives 1 and the left shift by 13
        // overflows, so TOO_MANY_ACCOUNTS gets one argument, the joined names.
        tooManyAccountsArgs = (524288 >>> 115 | 524288 << -115) & ~0;
        accountNamesSlot = (0 >>> 84 | 0 << -84) & ~0;
        // -1476395008 has bits 27, 29 and 31 set, which reverse to bits 4, 2 and 0, giving 21 for
        // the separator.
        separatorIndex = Integer.reverse(-1476395008);
        separatorMask = Integer.reverse(-1);
        separatorKey = Long.reverse(-5951980255213356660L);
        registerProcessFirst = Integer.reverse(Integer.MIN_VALUE);
        registerProcessSecond = 0 >>> 42 | 0 << ~42 + 1;
        // A shift by 192 acts as a shift by 0, so this is 22 | 22 = 22; the suffix index below
        // works out to 23 the same way as the other rotations.
        unhandledActionPrefixIndex = 22 >>> 192 | 22 << ~192 + 1;
        unhandledActionPrefixKey = Long.reverse(821433584351869324L);
        unhandledActionPrefixKeyMask = Long.reverse(-6485183463413514240L);
        unhandledActionSuffixIndex = 11776 >>> 201 | 11776 << -201;
        unhandledActionSuffixKey = Long.reverse(-5951980255213356660L);
        // configPhaseFlag is 0 and playPhaseFlag is 1, so the configuration path calls
        // processCustomClick with false and the play path with true.
        configPhaseFlag = Integer.reverse(0);
        playPhaseFlag = 1 >>> 96 | 1 << -96;
        // 402653184 is bits 27 and 28, which reverse to bits 4 and 3, giving 24 for both tables.
        decryptedCount = Integer.reverse(402653184);
        encodedCount = Integer.reverse(402653184);
        // The arrays must exist before initStrings writes into initEncodedStrings; calling it
        // first would throw NullPointerException and fail class initialization.
        LoginPacketListener.decryptedStrings = new String[LoginPacketListener.decryptedCount];
        LoginPacketListener.initEncodedStrings = new String[LoginPacketListener.encodedCount];
        initStrings();
    }

    /**
     * One slot per linked site: each holds either the linked value or the LinkageError from
     * creating it, and is never replaced once set.
     */
    private static final class LinkageCell {
        /**
         * 25 slots: cell 1 for the bootstrap handle and cells 0 and 2 to 24 for the 24
         * linkedString methods.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(25);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell store(int cell, Object value, LinkageError error) {
            // If two threads link the same site at once, both may run the bootstrap, but
            // compareAndSet keeps only the first cell and both return that one, so all callers
            // then share one site or one error.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        /**
         * A cell holding an error throws it on each call, so a failed link keeps failing the same
         * way instead of being retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments are the Lookup, the name and the expected type in that order, so arguments[2]
         * is the type the site's target must equal.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                // A result that is not a CallSite, or whose target has another type, is rejected
                // before it can be cached.
                if (((CallSite) value).getTarget().type().equals(arguments[2])) return value;
                throw new WrongMethodTypeException();
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap of at least two parameters whose first is a Lookup. The bootstrap's
         * result is passed through MethodHandles.identity for the class in arguments[2], which
         * casts it to that class, and any non-Error failure becomes BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective failure into a LinkageError: a LinkageError cause is returned as is;
         * otherwise an IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * NoSuchMethodError, NoSuchFieldException NoSuchFieldError, and anything else
         * IncompatibleClassChangeError.
         */
        static LinkageError toError(ReflectiveOperationException e) {
            LinkageError cause = null;
            if (e.getCause() instanceof LinkageError) {
                cause = (LinkageError) e.getCause();
            } else {
                IncompatibleClassChangeError result = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    result = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    result = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    result = new NoSuchFieldError(e.getMessage());
                }

                // The new error's cause is the exception's own cause when one exists, otherwise
                // the exception itself, so the original failure stays visible in the stack trace.
                result.initCause(e.getCause() == null ? e : e.getCause());
                cause = result;
            }

            return cause;
        }

        /**
         * Erased generic cast: the given Throwable is thrown as it is, checked or not, and the
         * return type exists only so callers can write throw passThrough(e).
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable e) throws T {
            throw (T) e;
        }
    }
}
