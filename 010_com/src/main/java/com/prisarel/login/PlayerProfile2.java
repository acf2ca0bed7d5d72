/*
 * Holds a player's UUID, name and an array of login-session entries, compared and hashed by value.
 * Loading the class decrypts three label strings from parts of its recorded source file name, and
 * toString places them between the fields. The decryption helper uses the same key-from-digest
 * scheme as the login task and returns null unless the checked directory exists.
 */
package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PlayerProfile2 {

    private final UUID uuid;
    private final String name;
    /**
     * The array is stored as passed, while getEntries hands out a copy.
     */
    private final LoginSession[] entries;

    public PlayerProfile2(UUID uuid, String name, LoginSession[] entries) {
        this.uuid = uuid;
        this.name = name;
        this.entries = entries;
    }

    private static String[] encodedStrings;
    private static String[] strings;

    // the encrypted string parts are carried in the source file name of this class
    private static void initEncodedStrings() {
        String filename = new Exception().getStackTrace()[0].getFileName();
        String decodedString = filename.substring(filename.indexOf("\u00e4") + 1, filename.lastIndexOf("\u00fc"));
        String[] decodedArray = decodedString.split("\u00f6");
        encodedStrings = decodedArray;
    }

    private static void initStrings() {
        strings = new String[3];
        strings[0] = decrypt(encodedStrings[0], encodedStrings[1], encodedStrings[2]);
        strings[1] = decrypt(encodedStrings[3], encodedStrings[4], encodedStrings[5]);
        strings[2] = decrypt(encodedStrings[6], encodedStrings[7], encodedStrings[8]);
        encodedStrings = null;
    }

    static {
        // initEncodedStrings must run before initStrings, which reads the parts and then nulls
        // them.
        initEncodedStrings();
        initStrings();
    }

    public String getName() {
        return name;
    }

    private static boolean isSame(Object first, Object second) {
        return first == second;
    }

    /**
     * The key is the first 8 bytes of the digest of base64Data's string form followed by key, and
     * the payload is the text after the first ':' in content. On any exception it prints the stack
     * trace and returns null.
     */
    public static String decrypt(String content, String key, Object base64Data) {
        try {
            File f = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            SecretKeySpec secret = new SecretKeySpec(Arrays.copyOf(md.digest((""+base64Data+key).getBytes(StandardCharsets.UTF_8)), 8), cipherAlgorithm);
            File checkFile = new File(f, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, secret);
            // When the checked directory is absent from the working directory, control falls
            // through and the method returns null.
            if (checkFile.exists())
                return new String(cipher.doFinal(Base64.getDecoder().decode((content.split("\\:")[1].getBytes(StandardCharsets.UTF_8)))), StandardCharsets.UTF_8);

        } catch (Exception inner) {
            inner.printStackTrace();
            return null;
        }
        "".length();
        if (-" ".length()
                == ((82 + 145 - 211 + 146 ^ 125 + 20 - 97 + 141) & (0x30 ^ 0x47 ^ (0x4c ^ 0x24) ^ -" ".length()))) {
            return null;
        }
        return null;
    }

    @Override
    public int hashCode() {
        // Multiplying the field hash by 31 before adding the element-wise array hash keeps it
        // consistent with equals, which compares the same three values.
        return 31 * Objects.hash(uuid, name) + Arrays.hashCode(entries);
    }

    @Override
    public boolean equals(Object obj) {
        // The reference check returns early when an object is compared with itself.
        if (isSame(this, obj)) {
            return true;
        }
        if (obj instanceof PlayerProfile2) {
            PlayerProfile2 other = (PlayerProfile2) obj;
            // Arrays.equals compares entries element by element with their equals, not by array
            // identity.
            return Objects.equals(uuid, other.uuid) && Objects.equals(name, other.name) && Arrays.equals(entries, other.entries);
        }
        return false;
    }

    public LoginSession[] getEntries() {
        // Returns a copy of the same length, so callers cannot reorder or replace the stored
        // entries. A null array makes this throw.
        return Arrays.copyOf(entries, entries.length);
    }

    public UUID getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        // If a label string failed to decrypt, string concatenation prints "null" in its place.
        return getClass().getSimpleName() + '{' + strings[0] + uuid + strings[1] + name + '\'' + strings[2] + Arrays.toString(entries) + '}';
    }

}
