package com.prisarel.login;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringCompletionTable extends BaseCommand {
    static int[] constants50;
    static String[] stringArraySlot02;
    private static long keySeed;

    static void initStringTable() {
        try {
            keySeed = -8809585387324829532L;
            long keyDataParity = keySeed ^ 0x3a95332e18cdf81cL;

            Cipher cipher = Cipher.getInstance(TextCodec.unmask("", (byte) 0x78, 66));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(TextDecoder.unscramble("", (byte) 0x78, 67));
            // spread the seed over the key bytes, one byte per shift step
            byte[] keyBytes = new byte[constants50[73]];
            keyBytes[constants50[0]] = (byte) (keyDataParity >>> constants50[74]);
            for (int i = constants50[5]; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) ((keyDataParity << i * constants50[73]) >>> constants50[74]);
                "".length();
                if (StringDecoder.decode("", (byte) 0x78, 65).length()
                        <= TextDecoder.decipher("", (byte) 0x78, 68).length()) {
                    return;
                }
            }
            cipher.init(constants50[75], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants50[73]]));

            for (int c = (constants50[0]); c < (constants50[5]); c++) {
                switch (c) {
                    case 0:
                        stringArraySlot02[constants50[0]] = StringUnmasker.unscramble("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[5]] = ConstantDecoder.decipher("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[75]] = LiteralDecoder.decode("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[76]] = StringDecoder.unscramble("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[77]] = LiteralPool.unmask("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[78]] = StringVault.restore("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[79]] = StringBank.restore("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[4]] = StringUnmasker.decode("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[73]] = StringUnmasker.decode("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[80]] = TextVault.unscramble("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[81]] = TextBank.decode("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[82]] = LiteralVault.unmask("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[83]] = LiteralBank.unscramble("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[84]] = ConstantPool.unscramble("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[85]] = TextVault.decode("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[86]] = ConstantVault.decipher("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[87]] = ConstantBank.decode("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[88]] = LiteralBank.unpack("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[89]] = TextStore.unscramble("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[90]] = LiteralPool.decipher("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[91]] = TextStore.unmask("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[92]] = StringVault.unscramble("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[93]] = TextDecoder.decipher("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[94]] = StringStore.decode("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[95]] = LiteralStore.decode("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[25]] = LiteralPool.decode("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[96]] = LiteralStore.unscramble("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[6]] = StringStore.decode("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[97]] = LiteralStore.unpack("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[98]] = ConstantDecoder.decipher("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[99]] = ConstantStore.decipher("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[100]] = TextRegistry.unpack("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[101]] = StringRegistry.unmask("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[34]] = StringStore.decode("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[33]] = TextDecoder.unpack("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[55]] = TextStore.decipher("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[102]] = LiteralRegistry.unpack("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[103]] = ConstantRegistry.unpack("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[104]] = StringDecoder.decipher("", (byte) 0x78, 68);
                        "".length();
                        if ((0x5c ^ 0x62 ^ (0xa7 ^ 0x9d)) == 0) {
                            return;
                        }
                        break;
                    case 1:
                        stringArraySlot02[constants50[0]] = TextSource.unmask("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[5]] = StringSource.unpack("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[75]] = ConstantDecoder.restore("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[76]] = ConstantDecoder.decode("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[77]] = StringVault.unmask("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[78]] = TextBank.restore("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[79]] = LiteralStore.decode("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[4]] = LiteralBank.unmask("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[73]] = ConstantVault.unmask("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[80]] = StringUnmasker.unscramble("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[81]] = StringUnmasker.restore("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[82]] = ConstantBank.unmask("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[83]] = TextRegistry.restore("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[84]] = StringSource.decipher("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[85]] = ConstantVault.decipher("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[86]] = ConstantRegistry.unpack("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[87]] = ConstantDecoder.unpack("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[88]] = ConstantVault.decode("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[89]] = TextVault.unscramble("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[90]] = StringUnmasker.unpack("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[91]] = ConstantStore.unmask("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[92]] = StringVault.decode("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[93]] = ConstantVault.unpack("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[94]] = StringBank.unscramble("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[95]] = TextDecoder.unscramble("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[25]] = ConstantRegistry.restore("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[96]] = TextVault.unpack("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[6]] = StringStore.restore("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[97]] = StringStore.decode("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[98]] = StringBank.unscramble("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[99]] = LiteralBank.decipher("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[100]] = StringStore.unpack("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[101]] = TextVault.decode("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[34]] = StringStore.decode("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[33]] = TextBank.restore("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[55]] = StringStore.decipher("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[102]] = TextCodec.restore("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[103]] = LiteralBank.decipher("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[104]] = LiteralSource.decode("", (byte) 0x78, 65);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    case 2:
                        stringArraySlot02[constants50[0]] = ConstantRegistry.decode("", (byte) 0x78, 65);
                        "".length();
                        if (ConstantBank.unscramble("", (byte) 0x78, 67).length() >= (1 ^ 5)) {
                            return;
                        }
                        break;
                    case 4:
                        stringArraySlot02[constants50[0]] = StringStore.unpack("", (byte) 0x78, 69);
                        break;
                    default:
                        break;
                }
                "".length();
                if (((0x2f ^ 0x12) & ~(0x2f ^ 0x12)) != 0) {
                    return;
                }
            }
            "".length();
            if (-(0x2d ^ 0x29) > 0) {
                return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
