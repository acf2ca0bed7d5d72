/*
 * Provides a command whose names and flags come from a shared constant table, plus static routines
 * that recover text from encoded strings. decrypt first undoes a per-character XOR keyed by the
 * salt, the input length and the calling class name. It then Base64-decodes the result and runs it
 * through a cipher keyed by a truncated digest of the salt and key. resolveCallerPath fills the
 * shared encoded-string table from the source file name recorded in a stack frame.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecureCommand extends BukkitBaseCommand {

    private static String[] algorithmNames;
    private static String[] stringTable;
    private static Class<?> callerClass;
    private static int[] codes;
    private static Field cachedField;
    private static Method cachedMethod;
    private static Set<String> names;

    public SecureCommand(nLoginBukkit plugin) {
        // The command name, a second label and both boolean flags come from fixed table entries,
        // with an empty alias list.
        super(plugin, ConstantTable.strings[ConstantTable.intTable[0]], ConstantTable.strings[ConstantTable.intTable[1]], new ArrayList<>(), ConstantTable.intTable[0] != 0, ConstantTable.intTable[1] != 0);
    }

    // Reads the encoded string table from the source file name recorded in the stack trace
    private static void resolveCallerPath() {
        Exception exception = new Exception();
        StackTraceElement stackTraceElement = exception.getStackTrace()[ConstantTable.intTable[0]];
        String simpleName = stackTraceElement.getFileName();
        // The table is the file-name text between two decoded markers, split on a third.
        ConstantTable.encodedStrings = simpleName.substring(simpleName.indexOf(StringDecoder.decodeBase("", (byte) 99, 65)) + ConstantTable.intTable[1], simpleName.lastIndexOf(TextDecoder.decodeIndexed949Alt("", (byte) 99, 68))).split(SymbolDecoder.decodeShift127Alt("", (byte) 99, 67));
    }

    public static String decrypt(String data, String key, long salt) {
        try {
            // Which frame counts as the caller depends on a table index, and its class name feeds
            // the seed, so calling from another class changes the output.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[ConstantTable.intTable[2]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();
            String classHash = callerClass != null ? callerClass : "";
            // The per-character XOR seed depends on the calling class
            long seed = salt ^ (data.length() % ConstantTable.intTable[5] + classHash.hashCode());
            char[] decrypted = new char[data.length()];
            int index = ConstantTable.intTable[16];
            for (char c : data.toCharArray()) {
                // The cast to char keeps the low 16 bits, so each character is XORed with its
                // position and the seed's low bits.
                decrypted[++index] = (char) (c ^ index ^ seed);
            }
            String encrypted = new String(decrypted);
            Charset charset = StandardCharsets.UTF_8;
            byte[] algorithmEntry = new byte[ConstantTable.intTable[3]];
            algorithmEntry[ConstantTable.intTable[1]] = (byte) ConstantTable.intTable[17];
            algorithmEntry[ConstantTable.intTable[2]] = (byte) ConstantTable.intTable[18];
            new String(algorithmEntry, charset);
            algorithmEntry[ConstantTable.intTable[0]] = (byte) ConstantTable.intTable[19];
            String digestAlgorithm = new String(algorithmEntry, charset);
            byte[] cipherEntry = new byte[ConstantTable.intTable[3]];
            cipherEntry[ConstantTable.intTable[2]] = (byte) ConstantTable.intTable[20];
            cipherEntry[ConstantTable.intTable[0]] = (byte) ConstantTable.intTable[17];
            cipherEntry[ConstantTable.intTable[1]] = (byte) ConstantTable.intTable[21];
            String cipherName = new String(cipherEntry, charset);
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            // The long and the string concatenate, so salt 7 and key "ab" hash the bytes of "7ab".
            byte[] salted = String.valueOf(salt + key).getBytes(charset);
            // Arrays.copyOf cuts or zero-pads the digest to a table-given length, which must be a
            // key size the cipher accepts.
            byte[] hash = Arrays.copyOf(digest.digest(salted), ConstantTable.intTable[8]);
            SecretKeySpec secretKey = new SecretKeySpec(hash, cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(ConstantTable.intTable[2], secretKey);
            // The XOR stage must yield valid Base64 text, or the decoder throws.
            byte[] base64Decoded = Base64.getDecoder().decode(encrypted.getBytes(charset));
            byte[] plainText = (cipher.doFinal(base64Decoded));
            return new String(plainText, charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void execute(CommandSender2 sender, String[] arguments) {
        throw new AbstractMethodError();
    }
}
