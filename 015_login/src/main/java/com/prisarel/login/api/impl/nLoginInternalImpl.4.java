package com.prisarel.login.api.impl;
import com.prisarel.login.StringDecoder7;
import com.prisarel.login.api.internal.nLoginInternal;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class nLoginInternalImpl implements nLoginInternal {

    public static String[] decodedStrings;
    public static int[] intConstants;
    public static long keySeed;

    public static void initStrings() {
        try {
            keySeed = 52722942419916914L;
            long key = keySeed ^ 0x45A870A3B320F87AL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte)103, 66));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte)103, 68));
            // Spread the derived key over the DES key bytes
            byte[] keyBytes = new byte[intConstants[128]];
            keyBytes[intConstants[3]] = (byte) ((int) (key >>> intConstants[103]));

            for (int index = intConstants[8]; index < intConstants[128]; ++index) {
                keyBytes[index] = (byte) ((int) (key << index * intConstants[128] >>> intConstants[103]));
                if (-StringDecoder7.E("", (byte)103, 69).length() >= 0) {
                    return;
                }
            }

            cipher.init(intConstants[129], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[intConstants[128]]));
            int variantCount = intConstants[8];

            for (int variant = intConstants[3]; variant < variantCount; ++variant) {
                switch (variant) {
                    case 0:
                        decodedStrings[intConstants[3]] = StringDecoder7.E("", (byte)103, 69);
                        decodedStrings[intConstants[8]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[129]] = StringDecoder7.B("", (byte)103, 66);
                        decodedStrings[intConstants[130]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[119]] = StringDecoder7.E("", (byte)103, 69);
                        decodedStrings[intConstants[131]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[132]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[133]] = StringDecoder7.E("", (byte)103, 69);
                        decodedStrings[intConstants[128]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[134]] = StringDecoder7.E("", (byte)103, 69);
                        decodedStrings[intConstants[135]] = StringDecoder7.E("", (byte)103, 69);
                        decodedStrings[intConstants[136]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[137]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[72]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[138]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[139]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[140]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[141]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[142]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[143]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[31]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[125]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[144]] = StringDecoder7.E("", (byte)103, 69);
                        decodedStrings[intConstants[145]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[146]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[147]] = StringDecoder7.E("", (byte)103, 69);
                        decodedStrings[intConstants[148]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[149]] = StringDecoder7.E("", (byte)103, 69);
                        decodedStrings[intConstants[150]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[151]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[152]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[153]] = StringDecoder7.B("", (byte)103, 66);
                        decodedStrings[intConstants[154]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[155]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[102]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[156]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[157]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[44]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[158]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[159]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[160]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[161]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[162]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[15]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[163]] = StringDecoder7.B("", (byte)103, 66);
                        decodedStrings[intConstants[164]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[165]] = StringDecoder7.B("", (byte)103, 66);
                        decodedStrings[intConstants[6]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[166]] = StringDecoder7.B("", (byte)103, 66);
                        decodedStrings[intConstants[167]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[12]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[168]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[169]] = StringDecoder7.E("", (byte)103, 69);
                        decodedStrings[intConstants[170]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[171]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[108]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[103]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[172]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[56]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[173]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[174]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[175]] = StringDecoder7.E("", (byte)103, 69);
                        decodedStrings[intConstants[176]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[177]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[178]] = StringDecoder7.B("", (byte)103, 66);
                        decodedStrings[intConstants[57]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[179]] = StringDecoder7.B("", (byte)103, 66);
                        decodedStrings[intConstants[62]] = StringDecoder7.B("", (byte)103, 66);
                        if (!"".isEmpty()) {
                            return;
                        }
                        break;
                    case 1:
                        decodedStrings[intConstants[3]] = StringDecoder7.B("", (byte)103, 66);
                        decodedStrings[intConstants[8]] = StringDecoder7.B("", (byte)103, 66);
                        decodedStrings[intConstants[129]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[130]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[119]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[131]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[132]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[133]] = StringDecoder7.E("", (byte)103, 69);
                        decodedStrings[intConstants[128]] = StringDecoder7.B("", (byte)103, 66);
                        decodedStrings[intConstants[134]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[135]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[136]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[137]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[72]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[138]] = StringDecoder7.E("", (byte)103, 69);
                        decodedStrings[intConstants[139]] = StringDecoder7.B("", (byte)103, 66);
                        decodedStrings[intConstants[140]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[141]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[142]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[143]] = StringDecoder7.B("", (byte)103, 66);
                        decodedStrings[intConstants[31]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[125]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[144]] = StringDecoder7.E("", (byte)103, 69);
                        decodedStrings[intConstants[145]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[146]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[147]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[148]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[149]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[150]] = StringDecoder7.E("", (byte)103, 69);
                        decodedStrings[intConstants[151]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[152]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[153]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[154]] = StringDecoder7.E("", (byte)103, 69);
                        decodedStrings[intConstants[155]] = StringDecoder7.B("", (byte)103, 66);
                        decodedStrings[intConstants[102]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[156]] = StringDecoder7.E("", (byte)103, 69);
                        decodedStrings[intConstants[157]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[44]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[158]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[159]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[160]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[161]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[162]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[15]] = StringDecoder7.E("", (byte)103, 69);
                        decodedStrings[intConstants[163]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[164]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[165]] = StringDecoder7.B("", (byte)103, 66);
                        decodedStrings[intConstants[6]] = StringDecoder7.B("", (byte)103, 66);
                        decodedStrings[intConstants[166]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[167]] = StringDecoder7.B("", (byte)103, 66);
                        decodedStrings[intConstants[12]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[168]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[169]] = StringDecoder7.F("", (byte)103, 70);
                        decodedStrings[intConstants[170]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[171]] = StringDecoder7.E("", (byte)103, 69);
                        decodedStrings[intConstants[108]] = StringDecoder7.B("", (byte)103, 66);
                        decodedStrings[intConstants[103]] = StringDecoder7.B("", (byte)103, 66);
                        decodedStrings[intConstants[172]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[56]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[173]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[174]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[175]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[176]] = StringDecoder7.B("", (byte)103, 66);
                        decodedStrings[intConstants[177]] = StringDecoder7.D("", (byte)103, 68);
                        decodedStrings[intConstants[178]] = StringDecoder7.A("", (byte)103, 65);
                        decodedStrings[intConstants[57]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[179]] = StringDecoder7.C("", (byte)103, 67);
                        decodedStrings[intConstants[62]] = StringDecoder7.E("", (byte)103, 69);
                        if (-StringDecoder7.E("", (byte)103, 69).length() > StringDecoder7.B("", (byte)103, 66).length()) {
                            return;
                        }
                        break;
                    case 2:
                        decodedStrings[intConstants[3]] = StringDecoder7.B("", (byte)103, 66);
                        if (!"".isEmpty()) {
                            return;
                        }
                        break;
                    default:
                        break;
                    case 4:
                        decodedStrings[intConstants[3]] = StringDecoder7.E("", (byte)103, 69);
                }

                if (-StringDecoder7.B("", (byte)103, 66).length() == StringDecoder7.C("", (byte)103, 67).length()) {
                    return;
                }
            }

            if (StringDecoder7.C("", (byte)103, 67).length() != StringDecoder7.B("", (byte)103, 66).length()) {
                return;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

}
