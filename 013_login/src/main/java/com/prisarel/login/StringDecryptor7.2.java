package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor7 extends AbstractCommand<PluginHolder<?>> {

    private static String[] decryptedStrings3;
    private static long keyA;
    private static long keyB;
    private static String[] encryptedStrings17;

    // Bootstrap for invokedynamic call sites: binds them to this class's static method "a".
    @SuppressWarnings("unused")
    private static Object bootstrapCommand(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the handle to the call site's type; any lookup or conversion failure
            // is rethrown with the call site's name and type in the message.
            return new MutableCallSite(lookup.findStatic(StringDecryptor7.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00C1\u00E3\u00E5\u00C5\u00E9\u0108\u0100\u0116\u0102\u00D1\u010F\u0105\u0113\u010D\u00D6\u00FB\u011D\u011C\u0114\u011A\u0114\u00E9",
                    (byte) 13, 65), StringDecryptor7.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("\u043F\u044C\u044B\u040E\u044E\u044A\u0445\u044E\u0459\u0448\u0415\u0453\u0457\u0450\u0453\u0459\u041B\u07AB\u07AD\u07AB\u07AF\u07AC\u07AA\u07AD\u07B4\u07A8\u07BA\u0431",
                    (byte) 13, 67) + name
                    + StringDecoder7.E("\u0503", (byte) 13, 69)
                    + type.toString(), ex);
        }
    }

    // Decrypts and caches the string at the given index, using a DES key derived from the given value.
    private static String a(int idx, long magic) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Only magic varies between calls; the two constants are fixed, so equal magic values
        // always give the same key.
        long key = magic ^ 0x13L ^ 0xc3f9f8c155489063L;
        // A null slot means not yet decrypted; idx must be in range for both arrays.
        if (decryptedStrings3[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (34 + 34), (byte) (14 + 55),
                        (byte) (38 + 45), (byte) (12 + 35), (byte) (41 + 26), (byte) (20 + 46), (byte) (8 + 59),
                        (byte) (3 + 44), (byte) (71 + 9), 75, (byte) (53 + 14), 83, (byte) (45 + 8), (byte) (72 + 8),
                        (byte) (67 + 30), (byte) (78 + 22), (byte) (86 + 14), (byte) (87 + 18), (byte) (80 + 30),
                        (byte) (47 + 56)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (41 + 27), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Only cipher and factory lookup failures become RuntimeException; key, padding
                // and block-size failures propagate as checked exceptions.
                throw new RuntimeException(StringDecoder7.B("\u0166\u0173\u0172\u0135\u0175\u0171\u016C\u0175\u0180\u016F\u013C\u017A\u017E\u0177\u017A\u0180\u0142\u04D2\u04D4\u04D2\u04D6\u04D3\u04D1\u04D4\u04DB\u04CF\u04E1", (byte) 66, 66));
            }
            // Splits key big-endian: 0x0102030405060708 gives bytes 01 through 08.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 moves byte i to the top, and >>> 56 brings it down alone.
                bytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The cached result lets later calls skip the cipher.
            decryptedStrings3[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings17[idx])), StandardCharsets.UTF_8);
        }

        return decryptedStrings3[idx];
    }

}
