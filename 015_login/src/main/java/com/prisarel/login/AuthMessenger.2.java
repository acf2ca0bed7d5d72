package com.prisarel.login;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthMessenger {

    // Derives a DES key from a fixed long, prepares the cipher and fills the shared label table.
    private static void loadLabels() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        BootstrapHost.constant037 = -199290350743317221L;
        long mixedKey = BootstrapHost.constant037 ^ 0x9d9dd7c554feadc2L;
        Cipher cipher = Cipher.getInstance(TransformationDecoder.reveal("", (byte) 63, 69));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoderH2.resolve("", (byte) 63, 67));
        byte[] keyBytes = new byte[BootstrapHost.constants[141]];
        keyBytes[BootstrapHost.constants[0]] = (byte) (int) (mixedKey >>> BootstrapHost.constants[142]);
        int index = BootstrapHost.constants[3];
        while (index < BootstrapHost.constants[141]) {
            keyBytes[index] = (byte) (int) (mixedKey << index * BootstrapHost.constants[141]
                    >>> BootstrapHost.constants[142]);
            index++;
            "".length();
            if (((0x32 ^ 0x23 ^ (0x1d ^ 0x5f)) & (0xbe ^ 0xa8 ^ (0xf9 ^ 0xbc)
                    ^ -PredicateDecoder.decode("", (byte) 63, 65).length())) != 0) {
                return;
            }
        }
        cipher.init(BootstrapHost.constants[143], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[BootstrapHost.constants[141]]));
        int stepCount = BootstrapHost.constants[3];
        int step = BootstrapHost.constants[0];
        while (step < stepCount) {
            switch (step) {
                case 0:
                    {
                        BootstrapHost.cachedLabels[BootstrapHost.constants[0]] = AuthTexts.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[3]] = StringDecoderH2.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[143]] = StringDecoderT.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[144]] = ByteCodecB.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[145]] = StringDecoderA3.decrypt("", (byte) 63, 66);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[115]] = ByteCodecB.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[146]] = StringDecoderH2.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[147]] = StringDecoderI.unscramble("", (byte) 63, 68);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[141]] = StringDecoderT.decrypt("", (byte) 63, 66);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[99]] = StringDecoderP.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[148]] = StringDecoderA3.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[149]] = StringDecoderF.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[33]] = StringDecoderF.unscramble("", (byte) 63, 68);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[150]] = StringDecoderS.unscramble("", (byte) 63, 68);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[122]] = ByteCodecB.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[151]] = StringDecoderT.decrypt("", (byte) 63, 66);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[152]] = StringDecoderE2.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[153]] = CipherStringsQ.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[154]] = StringDecoderM.unscramble("", (byte) 63, 68);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[155]] = StringDecoderH.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[156]] = StringDecoderH.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[157]] = StringDecoderI2.decrypt("", (byte) 63, 66);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[158]] = LabelDecoder.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[159]] = StringDecoderM.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[107]] = StringDecoderP.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[39]] = AlgorithmNameDecoder.unscramble("", (byte) 63, 68);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[160]] = StringDecoderM.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[161]] = StringDecoder9.decrypt("", (byte) 63, 66);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[162]] = StringDecoderA3.unscramble("", (byte) 63, 68);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[163]] = StringDecoderP.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[164]] = StringDecoderF.decrypt("", (byte) 63, 66);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[165]] = CipherStringsQ.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[166]] = StringDecoderH2.unscramble("", (byte) 63, 68);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[167]] = StringDecoderT.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[168]] = TextDecoder.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[31]] = AlgorithmNameDecoder.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[169]] = StringDecoderF.decrypt("", (byte) 63, 66);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[51]] = StringDecoderE.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[64]] = AsciiDecoder.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[170]] = StringDecoder15.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[57]] = StringDecoderA.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[171]] = CipherStringsQ.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[172]] = StringDecoder7.decrypt("", (byte) 63, 66);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[173]] = StringDecoderA3.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[174]] = StringDecoderM.unscramble("", (byte) 63, 68);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[175]] = AsciiDecoder.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[176]] = StringDecoderE2.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[177]] = StringDecoderH2.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[178]] = StringDecoderH2.decrypt("", (byte) 63, 66);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[179]] = StringDecoderC.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[125]] = StringDecoderP.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[91]] = StringDecoderE.unscramble("", (byte) 63, 68);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[180]] = StringDecoderP.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[181]] = AsciiDecoder.unscramble("", (byte) 63, 68);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[1]] = MessageDecoder.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[182]] = MessageDecoder.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[142]] = EntryDecoder.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[133]] = CipherStringsQ.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[183]] = AlgorithmNameDecoder.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[79]] = StringDecoderI2.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[184]] = StringDecoderT.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[185]] = StringDecoderI2.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[186]] = StringDecoder9.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[187]] = StringDecoder15.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[188]] = StringDecoder7.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[189]] = LabelDecoder.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[190]] = StringDecoderF2.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[191]] = TextDecoder.unscramble("", (byte) 63, 68);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[192]] = AlgorithmNameDecoder.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[193]] = EntryDecoder.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[67]] = StringDecoderA.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[194]] = StringDecoderT.decrypt("", (byte) 63, 66);
                        "".length();
                        if (StringDecoderF.decode("", (byte) 63, 65).length() < 0) {
                            return;
                        }
                        break;
                    }
                case 1:
                    {
                        BootstrapHost.cachedLabels[BootstrapHost.constants[0]] = StringDecoderP.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[3]] = AuthTexts.unscramble("", (byte) 63, 68);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[143]] = StringDecoderE.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[144]] = StringDecoderT.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[145]] = ByteCodecB.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[115]] = StringDecoderT.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[146]] = TransformationDecoder.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[147]] = StringDecoderH2.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[141]] = LabelDecoder.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[99]] = StringDecoder7.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[148]] = AlgorithmNameDecoder.unscramble("", (byte) 63, 68);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[149]] = LabelDecoder.decrypt("", (byte) 63, 66);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[33]] = StringDecoderS.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[150]] = StringDecoderI.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[122]] = StringDecoderH.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[151]] = StringDecoderT.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[152]] = StringDecoderI.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[153]] = StringDecoder9.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[154]] = StringDecoderM.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[155]] = StringDecoderH.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[156]] = StringDecoder15.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[157]] = StringDecoderE2.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[158]] = AsciiDecoder.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[159]] = TransformationDecoder.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[107]] = StringDecoderI2.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[39]] = EntryDecoder.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[160]] = StringDecoderI2.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[161]] = AsciiDecoder.decrypt("", (byte) 63, 66);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[162]] = StringDecoderI.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[163]] = CipherStringsQ.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[164]] = NameDecoder.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[165]] = StringDecoderP.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[166]] = StringDecoderF2.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[167]] = PredicateDecoder.decrypt("", (byte) 63, 66);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[168]] = StringDecoderM.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[31]] = StringDecoderF2.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[169]] = StringDecoderS.unscramble("", (byte) 63, 68);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[51]] = MessageDecoder.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[64]] = StringDecoder9.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[170]] = StringDecoderA3.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[57]] = AsciiDecoder.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[171]] = StringDecoderS.decrypt("", (byte) 63, 66);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[172]] = StringDecoderH2.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[173]] = StringDecoderE.unscramble("", (byte) 63, 68);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[174]] = StringDecoder7.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[175]] = StringDecoderS.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[176]] = AsciiDecoder.decrypt("", (byte) 63, 66);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[177]] = CipherStringsQ.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[178]] = StringDecoder7.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[179]] = StringDecoderF.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[125]] = AuthTexts.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[91]] = MessageDecoder.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[180]] = CipherStringsQ.resolve("", (byte) 63, 67);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[181]] = EntryDecoder.unscramble("", (byte) 63, 68);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[1]] = TextDecoder.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[182]] = StringDecoderF.decrypt("", (byte) 63, 66);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[142]] = MessageDecoder.unscramble("", (byte) 63, 68);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[133]] = StringDecoder15.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[183]] = StringDecoder7.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[79]] = AuthTexts.unscramble("", (byte) 63, 68);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[184]] = StringDecoder15.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[185]] = StringDecoderC.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[186]] = StringDecoderF.decrypt("", (byte) 63, 66);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[187]] = StringDecoderI.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[188]] = PredicateDecoder.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[189]] = StringDecoder9.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[190]] = LabelDecoder.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[191]] = MessageDecoder.decode("", (byte) 63, 65);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[192]] = MessageDecoder.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[193]] = MessageDecoder.reveal("", (byte) 63, 69);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[67]] = StringDecoderE.unmask("", (byte) 63, 70);
                        BootstrapHost.cachedLabels[BootstrapHost.constants[194]] = PredicateDecoder.decrypt("", (byte) 63, 66);
                        "".length();
                        if (StringDecoderM.decrypt("", (byte) 63, 66).length() < 0) {
                            return;
                        }
                        break;
                    }
                case 2:
                    {
                        BootstrapHost.cachedLabels[BootstrapHost.constants[0]] = StringDecoderI2.unmask("", (byte) 63, 70);
                        "".length();
                        if (LabelDecoder.resolve("", (byte) 63, 67).length() == 0) {
                            return;
                        }
                        break;
                    }
                case 4:
                    BootstrapHost.cachedLabels[BootstrapHost.constants[0]] = StringDecoder7.unmask("", (byte) 63, 70);
                    break;
                default:
                    break;
            }
            step++;
            "".length();
            if (TextDecoder.unscramble("", (byte) 63, 68).length() == 0) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.resolve("", (byte) 63, 67).length() < 0) {
            return;
        }
    }

    // Bootstrap for dynamic call sites: links them to a static method of BootstrapHost.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BootstrapHost.class,
                    StringDecoderT.resolve("", (byte) 17, 67),
                    MethodType.fromMethodDescriptorString(StringDecoderT.unmask("", (byte) 17, 70),
                            BootstrapHost.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoderH2.unmask("", (byte) 17, 70)).append(name)
                    .append(StringDecoderA.unscramble("", (byte) 17, 68))
                    .append(type.toString())), e);
        }
    }
}
