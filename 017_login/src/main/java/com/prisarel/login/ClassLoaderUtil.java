package com.prisarel.login;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

/**
 * Static helpers only; the private constructor blocks instances. Every table read here lives on
 * UrlClassLoaderInjector.
 */
public final class ClassLoaderUtil
{
    private static String[] decryptedStrings;
    private static int[] constants;
    private static String[] encryptedParts;

	/**
	 * A null file throws NullPointerException with a message from the string table. Failures of
	 * the reflective call reach the caller.
	 */
	public static void addUrl(@NonNull
File file, URLClassLoader originalClassLoader) throws java.lang.IllegalAccessException,
            MalformedURLException,
            InvocationTargetException
    {
        try {
            if (file == null){
                throw new NullPointerException(UrlClassLoaderInjector.decryptedStrings[UrlClassLoaderInjector.constants[0]]);
            }
            // A missing path or a directory is skipped without any error, so the caller gets no
            // sign that nothing was added.
            if (file.exists() && !file.isDirectory()){
                Method addUrlMethod = UrlClassLoaderInjector.addUrlMethod;
                // The argument array size and slot come from the int table, so initIntTable must
                // have run first.
                Object[] args = new Object[UrlClassLoaderInjector.constants[1]];
                args[UrlClassLoaderInjector.constants[0]] = file.toURI().toURL();
                addUrlMethod.invoke(originalClassLoader, args);
            }
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

	/**
	 * Must run before initStringTable and decryptString, which index their arrays through these
	 * entries. Some entries are lengths of decoded strings, so those decoders are called at this
	 * point.
	 */
	private static void initIntTable() {
        UrlClassLoaderInjector.constants = new int[27];
        UrlClassLoaderInjector.constants[0] = (0x23 ^ 0x2a) & ~(0x16 ^ 0x1f);
        UrlClassLoaderInjector.constants[1] = ArrayStringDecoder.decodeWideAlt("\u04dc", (byte)36, 70).length();
        UrlClassLoaderInjector.constants[2] = StringDecoder12.decodeShift949("\u03d5\u03d6", (byte)36, 68).length();
        UrlClassLoaderInjector.constants[3] = StringDecoder15.decodeWithOffset127Alt("\u009f\u00a0\u00a1", (byte)36, 65).length();
        UrlClassLoaderInjector.constants[4] = 0x54 ^ 0x5c;
        UrlClassLoaderInjector.constants[5] = 102 + 73 - 160 + 183 ^ 146 + 10 - 132 + 171;
        UrlClassLoaderInjector.constants[6] = 195 + 69 - 16 + 4 ^ 45 + 118 - 15 + 1;
        UrlClassLoaderInjector.constants[7] = 0xb2 ^ 0xc5;
        UrlClassLoaderInjector.constants[8] = 0x9d ^ 0x99;
        UrlClassLoaderInjector.constants[9] = 0x35 ^ 0x53;
        UrlClassLoaderInjector.constants[10] = 0x4c ^ 8;
        UrlClassLoaderInjector.constants[11] = 0x76 ^ 0x43;
        UrlClassLoaderInjector.constants[12] = 0xb1 ^ 0xb7;
        UrlClassLoaderInjector.constants[13] = 0x5e ^ 0x2d;
        UrlClassLoaderInjector.constants[14] = 9 + 98 - -21 + 8 ^ 119 + 104 - 182 + 102;
        UrlClassLoaderInjector.constants[15] = 0x68 ^ 0x63 ^ (0x60 ^ 3);
        UrlClassLoaderInjector.constants[16] = 0xc5 ^ 0xa9 ^ (0xa1 ^ 0x80);
        UrlClassLoaderInjector.constants[17] = 0x52 ^ 0x3e;
        UrlClassLoaderInjector.constants[18] = 0x73 ^ 0x4C ^ (0x71 ^ 0xC);
        UrlClassLoaderInjector.constants[19] = 0x1B ^ 0x74;
        UrlClassLoaderInjector.constants[20] = 0xf5 ^ 0xc7;
        UrlClassLoaderInjector.constants[21] = 0x76 ^ 0x4f;
        UrlClassLoaderInjector.constants[22] = 69 + 145 - 41 + 12 ^ 68 + 34 - 67 + 107;
        UrlClassLoaderInjector.constants[23] = -StringDecryptorAlt.decryptShift1212Copy("\u04dc", (byte)36, 71).length();
        UrlClassLoaderInjector.constants[24] = 0xc3 ^ 0xbf ^ (0x53 ^ 0x13);
        UrlClassLoaderInjector.constants[25] = 0x19 ^ 0x13;
        UrlClassLoaderInjector.constants[26] = 44 + 149 - 107 + 68 ^ 116 + 26 - 99 + 104;
    }

	/**
	 * Needs both the int table and encryptedParts filled. Each entry is decrypted from a pair of
	 * parts read as text and password.
	 */
	private static void initStringTable() {
        UrlClassLoaderInjector.decryptedStrings = new String[UrlClassLoaderInjector.constants[2]];
        UrlClassLoaderInjector.decryptedStrings[UrlClassLoaderInjector.constants[0]] = UrlClassLoaderInjector.decrypt(UrlClassLoaderInjector.encryptedParts[UrlClassLoaderInjector.constants[0]], UrlClassLoaderInjector.encryptedParts[UrlClassLoaderInjector.constants[1]], 4662458166664470806L);
        UrlClassLoaderInjector.decryptedStrings[UrlClassLoaderInjector.constants[1]] = UrlClassLoaderInjector.decrypt(UrlClassLoaderInjector.encryptedParts[UrlClassLoaderInjector.constants[2]], UrlClassLoaderInjector.encryptedParts[UrlClassLoaderInjector.constants[3]], 7181691319267779800L);
        
        // The encrypted parts are dropped once decrypted, so a second call fails with
        // NullPointerException.
        UrlClassLoaderInjector.encryptedParts = null;
    }

	private ClassLoaderUtil(){
    }

	/**
	 * Returns null on any exception and on the guard checks below. The footerInt argument only
	 * feeds the key before it is overwritten.
	 */
	public static String decryptString(String encoded, String password, long footerInt) {
        try {
            byte[] cipherNameBytes = new byte[UrlClassLoaderInjector.constants[4]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[UrlClassLoaderInjector.constants[5]] = (byte)UrlClassLoaderInjector.constants[6];
            cipherNameBytes[UrlClassLoaderInjector.constants[3]] = (byte)UrlClassLoaderInjector.constants[7];
            byte[] digestNameBytes = new byte[UrlClassLoaderInjector.constants[3]];
            cipherNameBytes[UrlClassLoaderInjector.constants[8]] = (byte)UrlClassLoaderInjector.constants[9];
            digestNameBytes[UrlClassLoaderInjector.constants[1]] = (byte)UrlClassLoaderInjector.constants[10];
            digestNameBytes[UrlClassLoaderInjector.constants[2]] = (byte)UrlClassLoaderInjector.constants[11];
            cipherNameBytes[UrlClassLoaderInjector.constants[12]] = (byte)UrlClassLoaderInjector.constants[13];
            cipherNameBytes[UrlClassLoaderInjector.constants[14]] = (byte)UrlClassLoaderInjector.constants[15];
            new String(digestNameBytes, charset);
            digestNameBytes[UrlClassLoaderInjector.constants[0]] = (byte)UrlClassLoaderInjector.constants[16];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[UrlClassLoaderInjector.constants[1]] = (byte)UrlClassLoaderInjector.constants[17];
            cipherNameBytes[UrlClassLoaderInjector.constants[0]] = (byte)UrlClassLoaderInjector.constants[18];
            cipherNameBytes[UrlClassLoaderInjector.constants[2]] = (byte)UrlClassLoaderInjector.constants[19];
            String cipherName = new String(cipherNameBytes, charset);

            // The key is the digest of footerInt's decimal text followed by password; for example,
            // 42 and "pw" hash "42pw". Cipher.init rejects the key if the digest length is not a
            // key size the cipher accepts.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(footerInt + password).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(UrlClassLoaderInjector.constants[2], keySpec);
            String footerHeur = encoded;
            int i = encoded.length();

            // These two characters must form a number for parseInt below; otherwise the catch
            // returns null.
            char[] tempHexArray = new char[UrlClassLoaderInjector.constants[2]];
            tempHexArray[UrlClassLoaderInjector.constants[0]] = (char)UrlClassLoaderInjector.constants[20];
            tempHexArray[UrlClassLoaderInjector.constants[1]] = (char)UrlClassLoaderInjector.constants[21];
            String footer = new String(tempHexArray);

            // The marker character decides how many trailing digits hold the payload offset
            int footerPresent;
            if (footerHeur.charAt(i + i * UrlClassLoaderInjector.constants[23]) == (char) (UrlClassLoaderInjector.constants[24] / (Integer.parseInt(footer) + UrlClassLoaderInjector.constants[1]) * UrlClassLoaderInjector.constants[25] + UrlClassLoaderInjector.constants[26]) + UrlClassLoaderInjector.constants[22])
            {
                footerPresent = UrlClassLoaderInjector.constants[1];
                boolean footerWarning2 = StringDecoder7.decodeShift127("\u009f\u00a0", (byte)46, 67).length() == StringDecoder5.decodeOffset1212("\u04dc\u04dd", (byte)46, 71).length();
                if (!footerWarning2)
                {
                    return null;
                }
            } else {
                footerPresent = UrlClassLoaderInjector.constants[0];
            }

            int footerLength = UrlClassLoaderInjector.constants[2];
            // Without the marker, the footer is one character shorter.
            int shortFooterLength = footerLength - UrlClassLoaderInjector.constants[1];
            int footerSize;
            if (footerPresent != 0){
                footerSize = footerLength;
            } else {
                footerSize = shortFooterLength;
            }
            
            // The trailing footerSize characters must parse as an int, or the method returns null.
            String footerDigits = footerHeur.substring(footerHeur.length() - footerSize);

            // Reusing footerInt is only safe because the key was already built from its earlier
            // value.
            footerInt = Integer.parseInt(footerDigits);
            double sum = 25.6737373474;

            // Drops the first footerInt characters. An offset beyond the string length throws and
            // ends in null.
            encoded = encoded.substring((int)footerInt);
            footerHeur.length();

            if (footerPresent != 0)
            {
                int footerTemp1 = StringDecoder11.decodeOffset949Alt("\u03d5\u03d6", (byte)46, 69).length();

                if (footerTemp1 < 0)
                {
                    return null;
                }
            }

            // What remains between the leading character and the footer digits must be Base64, or
            // decoding fails.
            String payload = encoded.substring(UrlClassLoaderInjector.constants[1], encoded.length() - footerSize);
            byte[] payloadBytes = payload.getBytes(charset);

            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(payloadBytes));

            String decrypted = new String(decryptedBytes, charset);
            return decrypted;
        }
        catch (Exception e)
        {
            // A bad Base64 payload, a wrong password or broken padding all end here as a printed
            // trace and a null result.
            e.printStackTrace();
        }
        return null;
    }
}
