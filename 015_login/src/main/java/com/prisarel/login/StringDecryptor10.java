/*
 * Sets up and reads the StringVault tables. initConstants fills StringVault.constants, initStrings
 * fills StringVault.encrypted, and decrypt turns one Base64 entry into a cached UTF-8 string.
 * initConstants must run first, because every index and array size the other methods use is read
 * from constants. Both key paths build an 8-byte DES key from a long, most significant byte first,
 * and use an IV of eight zero bytes. bootstrap lets invokedynamic call sites resolve to a static
 * StringVault method whose name and descriptor come from StringDecoder7.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor10 implements PluginComponent {

    private static int modulus;
    private static long seed;
    private static int offset;
    private static int shift;
    private static int[] numbers;
    private static long keyMask;
    private static long keyOffset;
    private static String[] encodedStrings;
    private static Method bootstrapMethod;
    private static int multiplier;
    private static int increment;
    private static long keyMultiplier;
    private static int mask;
    private static int limit;
    private static int step;
    private static long keyIncrement;

    static void initConstants() {
        // Ten of the thirteen entries are fixed expressions. For example, index 0 is 0x28 & ~0x28
        // = 0, index 10 is 0x3a ^ 0x32 = 8 and index 11 is 0x23 ^ 0x1b = 56. Indexes 1, 9 and 12
        // take their values from the lengths of StringDecoder7 results.
        StringVault.constants = new int[13];
        StringVault.constants[0] = (0x4c ^ 0x64) & ~(0x39 ^ 0x11);
        StringVault.constants[1] = -StringDecoder7.D("", (byte) 76, 68).length();
        // Addition and subtraction bind tighter than ^, so this is 212 ^ 180 = 96.
        StringVault.constants[2] = 34 + 49 - -66 + 63 ^ 31 + 145 - 36 + 40;
        StringVault.constants[3] = 194 + 76 - 137 + 64;
        StringVault.constants[4] = ~0x831 & 0x3831;
        StringVault.constants[5] = 0x34 ^ 0x38;
        StringVault.constants[6] = ~0x7f77 & 0x40007f77;
        StringVault.constants[7] = 179 + 85 - 145 + 119;
        // This works out as 164 + 232 - 243 + 89 = 242.
        StringVault.constants[8] = 1 + 126 - 126 + 163 + (106 + 132 - 103 + 97)
                - (24 + 39 - -63 + 117) + (0xf5 ^ 0xac);
        StringVault.constants[9] = StringDecoder7.F("", (byte) 76, 70).length();
        StringVault.constants[10] = 0x3a ^ 0x32;
        StringVault.constants[11] = 0x23 ^ 0x1b;
        StringVault.constants[12] = StringDecoder7.C("", (byte) 76, 67).length();
    }

    // Decrypts the string at the given index with a DES key derived from the given long and caches it.
    static String decrypt(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the caller's long with 0xe and with the same 64-bit mask that initStrings applies
        // to keySeed.
        long key = l ^ 0xeL ^ 0x1c63480179d6fc55L;
        // A cipher is built only on a cache miss. Once slot n is filled, later calls return it
        // whatever long they pass.
        if (StringVault.cache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 34, 67));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 34, 65));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 34, 67));
            }
            "".length();
            if (StringDecoder7.D("", (byte) 34, 68).length() < 0) {
                return null;
            }
            // The key array is constants[10] = 8 bytes long, the size DESKeySpec reads. Byte 0 is
            // the top byte of key, key >>> 56.
            byte[] byArray = new byte[StringVault.constants[10]];
            byArray[StringVault.constants[0]] = (byte) (int) (key >>> StringVault.constants[11]);
            int n2 = StringVault.constants[9];
            while (n2 < StringVault.constants[10]) {
                // Shifting left by n2 * 8 and then right by 56 picks byte n2, counted from the
                // most significant. For example, n2 = 3 keeps bits 39 to 32 of key, so the array
                // holds key in big-endian order.
                byArray[n2] = (byte) (int) (key << n2 * StringVault.constants[10] >>> StringVault.constants[11]);
                n2++;
                "".length();
                if (-StringDecoder7.F("", (byte) 34, 70).length() >= 0) {
                    return null;
                }
            }
            // The mode comes from constants[12], and the IV is a fresh array of eight zero bytes.
            cipher.init(StringVault.constants[12], secretKeyFactory.generateSecret(new DESKeySpec(byArray)),
                    new IvParameterSpec(new byte[StringVault.constants[10]]));
            // Entry n is Base64-decoded, passed through the cipher and read as UTF-8. If doFinal
            // throws BadPaddingException or IllegalBlockSizeException, the slot stays null and the
            // next call tries again.
            StringVault.cache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(StringVault.encrypted[n])),
                    StandardCharsets.UTF_8);
        }
        return StringVault.cache[n];
    }

    // Bootstrap for invokedynamic call sites: binds them to a static method of StringVault.
    static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // The target's name and descriptor are both read from StringDecoder7, and the
            // descriptor is resolved with StringVault's class loader. asType then adapts the
            // handle to the call site's type and throws if the types cannot be converted. The call
            // site is mutable, so its target can be replaced later.
            return new MutableCallSite(lookup.findStatic(StringVault.class,
                    StringDecoder7.C("", (byte) 109, 67),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 109, 67),
                            StringVault.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // A lookup or adaptation failure is rethrown with the call-site name and type in the
            // message, and the original exception is kept as the cause.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.A("", (byte) 109, 65)).append(string)
                    .append(StringDecoder7.E("", (byte) 109, 69))
                    .append(methodType.toString())), e);
        }
    }

    static void initStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        // Stores keySeed in StringVault and masks it with the same 64-bit value decrypt uses, but
        // without decrypt's extra XOR with 0xe.
        StringVault.keySeed = -4575468770013745510L;
        long l = StringVault.keySeed ^ 0x1c63480179d6fc55L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 14, 68));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 14, 66));
        byte[] byArray = new byte[StringVault.constants[10]];
        // Same key layout as in decrypt: an 8-byte array filled big-endian from l, starting with
        // its top byte.
        byArray[StringVault.constants[0]] = (byte) (int) (l >>> StringVault.constants[11]);
        int n2 = StringVault.constants[9];
        while (n2 < StringVault.constants[10]) {
            byArray[n2] = (byte) (int) (l << n2 * StringVault.constants[10] >>> StringVault.constants[11]);
            n2++;
            "".length();
            if (StringDecoder7.E("", (byte) 14, 69).length() < -StringDecoder7.D("", (byte) 14, 68).length()) {
                return;
            }
        }
        cipher.init(StringVault.constants[12], secretKeyFactory.generateSecret(new DESKeySpec(byArray)),
                new IvParameterSpec(new byte[StringVault.constants[10]]));
        // start runs over the range from constants[0] up to but not including constants[9]. Each
        // pass writes StringDecoder7 results into some of encrypted slots 0, 9 and 12.
        int end = StringVault.constants[9];
        int start = StringVault.constants[0];
        while (start < end) {
            switch (start) {
                case 0:
                    {
                        // Later passes write slot 0 again in every case shown, so it ends up
                        // holding whatever the last matching case wrote.
                        StringVault.encrypted[StringVault.constants[0]] = StringDecoder7.E("", (byte) 14, 69);
                        StringVault.encrypted[StringVault.constants[9]] = StringDecoder7.D("", (byte) 14, 68);
                        StringVault.encrypted[StringVault.constants[12]] = StringDecoder7.F("", (byte) 14, 70);
                        "".length();
                        if (StringDecoder7.C("", (byte) 14, 67).length()
                                >= StringDecoder7.A("", (byte) 14, 65).length()) {
                            return;
                        }
                        break;
                    }
                case 1:
                    {
                        StringVault.encrypted[StringVault.constants[0]] = StringDecoder7.A("", (byte) 14, 65);
                        StringVault.encrypted[StringVault.constants[9]] = StringDecoder7.E("", (byte) 14, 69);
                        StringVault.encrypted[StringVault.constants[12]] = StringDecoder7.D("", (byte) 14, 68);
                        "".length();
                        if ((0xf ^ 0xb) == StringDecoder7.E("", (byte) 14, 69).length()) {
                            return;
                        }
                        break;
                    }
                case 2:
                    {
                        StringVault.encrypted[StringVault.constants[0]] = StringDecoder7.D("", (byte) 14, 68);
                        "".length();
                        if (-(0xc3 ^ 0xc6) >= 0) {
                            return;
                        }
                        break;
                    }
                case 4:
                    StringVault.encrypted[StringVault.constants[0]] = StringDecoder7.D("", (byte) 14, 68);
                    break;
                // Values of start with no case, such as 3, change nothing, and the loop simply
                // moves on.
                default:
                    break;
            }
            start++;
            "".length();
            if (StringDecoder7.B("", (byte) 14, 66).length() > StringDecoder7.A("", (byte) 14, 65).length()) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.A("", (byte) 14, 65).length() == ((0x35 ^ 0x27) & ~(0xb2 ^ 0xa0))) {
            return;
        }
    }
}
