/*
 * Creates plugin modules through reflection and decrypts the warning text it logs when that fails.
 * When the class loads, intConstants is filled first, because the two steps after it index that
 * array. Next, the source file name from a stack trace is cut into stringParts. decryptString then
 * turns those parts into a slot of decryptedStrings, after which stringParts is dropped.
 * loadModule calls a module class's public constructor that takes nLoginBukkit, passes the
 * holder's bukkit field, and returns this so that loads can be chained.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class ModuleLoader {

    /**
     * Computed ints used throughout as array sizes, indexes and parameters, so they must be set
     * before any other static step.
     */
    static int[] intConstants;
    /**
     * Pieces cut from a file name. They are held only until initDecryptedStrings has read them,
     * and then set to null.
     */
    static String[] stringParts;
    /**
     * Decrypted text. The slot at intConstants[1] is used as the prefix of the failed-load warning
     * in loadModule.
     */
    static String[] decryptedStrings;

    static {
        // This order is required: initStringParts and initDecryptedStrings both index
        // intConstants, and initDecryptedStrings reads stringParts.
        initIntConstants();
        initStringParts();
        initDecryptedStrings();
    }

    /**
     * loadModule reads the bukkit field of this holder and passes it as the sole constructor
     * argument.
     */
    final PluginHolder plugin;

    ModuleLoader(PluginHolder plugin) {
        this.plugin = plugin;
    }

    static void initStringParts() {
        // The file name comes from the frame at index intConstants[1] of a new stack trace.
        // getFileName returns null when no source name is recorded, and the substring call below
        // would then throw during class initialization.
        String fileName = new Exception().getStackTrace()[intConstants[1]]
                .getFileName();
        // Keeps the text that starts intConstants[0] characters after the first marker and ends
        // before the last marker, then splits it on a third decoded separator.
        stringParts = fileName.substring(
                        fileName.indexOf(
                                StringCipherUtils.unshiftCharsBy949(
                                        "\u0499", (byte) 66, 69)) + intConstants[0],
                        fileName.lastIndexOf(
                                StringDecoder13.decodeIndexed949Alt(
                                        "\u04B1", (byte) 66, 68))
                )
                .split(StringDecoder19.shiftBack1212Alt(
                        "\u05B2", (byte) 66, 71));
    }

    static void initDecryptedStrings() {
        // The array is sized by intConstants[0], but only the slot at intConstants[1] is filled.
        // It is filled from the two stringParts entries, used as the data and the hash variant.
        decryptedStrings = new String[intConstants[0]];
        decryptedStrings[intConstants[1]] = decryptString(
                stringParts[intConstants[1]],
                stringParts[intConstants[0]],
                -3804317861012394015L
        );
        // After this, initStringParts would have to run again before these parts could be used a
        // second time.
        stringParts = null;
    }

    public ModuleLoader loadModule(Class<?> moduleClass) {
        try {
            // getConstructor finds only public constructors whose parameter list matches this
            // array, with nLoginBukkit in slot intConstants[1]. BukkitLoginModule4 has such a
            // constructor.
            Class[] parameterTypes = new Class[intConstants[0]];
            parameterTypes[intConstants[1]] = nLoginBukkit.class;
            Constructor constructor = moduleClass.getConstructor(parameterTypes);
            Object[] arguments = new Object[intConstants[0]];
            arguments[intConstants[1]] = plugin.bukkit;
            // The new instance is not kept. The only effect is whatever the constructor does
            // itself, such as handing the plugin to a superclass.
            constructor.newInstance(arguments);
            "".length();
        } catch (InstantiationException
                 | IllegalAccessException
                 | InvocationTargetException
                 | NoSuchMethodException e) {
            // Runs on a missing constructor, an access failure or an exception thrown inside the
            // constructor. The trace is printed, a warning naming the class is logged, and this is
            // still returned so that chained calls continue.
            e.printStackTrace();
            MessageLogger
                    .logPluginWarning(
                            decryptedStrings[intConstants[1]] +
                                    moduleClass.getSimpleName()
                    );
            return this;
        }
        "".length();
        if (-StringUnshifter.unshiftOffset1212Alt("\u04DC", (byte) 105, 70).length()
                != -StringDecryptor9.decryptShift127("\u009F", (byte) 105, 65).length()) {
            return null;
        }
        return this;
    }

    // Key is derived from the base key, the data length and the calling class name.
    public static String decryptString(String encryptedData, String hashVariant, long baseKey) {
        try {
            // The class at frame intConstants[2] enters the key, so the same data decrypts
            // correctly only when called from the class it was prepared for.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[intConstants[2]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();
            // For example, if the modulus were 4, a 10-character input would give 2.
            int lengthMod = encryptedData.length() % intConstants[3];
            String className;
            if (callerClass != null) {
                className = callerClass;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                className = "";
            }
            // Addition binds tighter than XOR, so this is baseKey ^ (lengthMod + hashCode). With
            // lengthMod 2 and a hashCode of 100, the result is baseKey ^ 102.
            long finalKey = baseKey ^ lengthMod + className.hashCode();
            char[] tempCharArray = new char[encryptedData.length()];
            // charIndex is pre-incremented before each write. For the writes to fill exactly
            // positions 0 to length-1, it must start one below zero; any other start goes out of
            // bounds on non-empty input.
            int charIndex = intConstants[4];
            char[] stringChars;
            int length = (stringChars = encryptedData.toCharArray()).length;
            int i = intConstants[1];
            while (i < length) {
                char c = stringChars[i];
                // Each character is XORed with its position and the key. The char cast keeps only
                // the low 16 bits of the long result.
                tempCharArray[++charIndex] = (char) (c ^ charIndex ^ finalKey);
                ++i;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            // Byte arrays of length intConstants[5] are filled slot by slot and read as UTF-8 to
            // produce the digest name and the cipher algorithm name.
            byte[] digestName = new byte[intConstants[5]];
            digestName[intConstants[0]] = (byte) intConstants[6];
            digestName[intConstants[2]] = (byte) intConstants[7];
            new String(digestName, charset);
            String data = new String(tempCharArray);
            digestName[intConstants[1]] = (byte) intConstants[8];
            String otpKey = new String(digestName, charset);
            byte[] algorithmName = new byte[intConstants[5]];
            algorithmName[intConstants[2]] = (byte) intConstants[9];
            algorithmName[intConstants[1]] = (byte) intConstants[6];
            algorithmName[intConstants[0]] = (byte) intConstants[10];
            String algorithm = new String(algorithmName, charset);
            // The key bytes are the digest of the decimal baseKey concatenated with hashVariant.
            // Arrays.copyOf then cuts them, or pads them with zeros, to intConstants[11] bytes.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest
                    .getInstance(otpKey)
                    .digest((baseKey + hashVariant)
                            .getBytes(charset)), intConstants[11]),
                    algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            // The cipher mode is taken from intConstants[2].
            cipher.init(intConstants[2], key);
            // The XOR output must be valid Base64. It is Base64-decoded, passed through the
            // cipher, and read as UTF-8, in that order.
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(charset))), charset);
        } catch (Exception ex) {
            // Any failure, such as an unknown algorithm, bad Base64 or bad padding, prints the
            // trace, and null reaches the caller instead of text.
            ex.printStackTrace();
            return null;
        }
    }

    static void initIntConstants() {
        // Twelve slots, each set from the length of a decoded string or from fixed bit arithmetic.
        // No field of this class is read here, which is why this step can run first.
        intConstants = new int[12];
        intConstants[0] = ShiftDecoder.decodeShift949("\u03D5", (byte) 58, 68).length();
        intConstants[1] = (0xA ^ 0x5A) & ~(0xCE ^ 0x9E);
        intConstants[2] = StringDecoder7.decodeShift127("\u009F\u00A0", (byte) 58, 67).length();
        intConstants[3] = 0xB1 ^ 0xB4;
        intConstants[4] = -CharShiftCipher.unshiftChars949("\u03D5", (byte) 58, 68).length();
        intConstants[5] = StringDecoder22.decodeMidAlt("\u03D5\u03D6\u03D7", (byte) 58, 68).length();
        intConstants[6] = 0x51 ^ 0x15;
        intConstants[7] = 123 + 54 - 47 + 10 ^ 32 + 22 - 0 + 131;
        intConstants[8] = 0xB3 ^ 0xB4 ^ (0xD9 ^ 0x93);
        intConstants[9] = 0x1F ^ 0x7E ^ (0xB ^ 0x39);
        intConstants[10] = 55 + 97 - 48 + 29 ^ 46 + 122 - 21 + 45;
        intConstants[11] = 0x31 ^ 0x39;
    }
}
