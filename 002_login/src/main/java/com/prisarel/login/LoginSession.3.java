package com.prisarel.login;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginSession {
    String username;
    private static int tokenSalt;
    private static long tokenSeed;
    private static int auxIndex;
    final SessionCrypto crypto;
    private static int maskA;
    private static int spareIndex;
    final SessionBridge bridge;
    private static int reserveIndex;
    private static int flagsValue;
    String ip;
    private static long spareKey;
    UUID clientId;
    private static int errorIndexA;
    private static int extraIndex;
    private static int errorIndexC;
    private static int pageIndexA;
    UUID lastSessionId;
    private static int maskB;
    private static long maskC;
    private static long timeOffsetA;
    private static long timeOffsetB;
    long lastActivity;
    private static long timeMaskA;
    long lastLoginTime;
    private static long timeMaskB;
    private static long timeSeed;
    String password;
    private static long tokenOffset;
    private static String[] decodedStrings;
    private static String[] decryptedStrings;
    private static long errorMaskA;
    private static long errorMaskB;
    private static int siteIndex;

    // Decrypts and caches the string at the given index; the key is derived from the offset.
    private static String a(int key, long offset) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = offset ^ 0xbL ^ 0x892eff724ad5d6e6L;
        if (decryptedStrings[key] == null) {
            Cipher dec;
            SecretKeyFactory keyFact;
            try {
                dec = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFact = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(LabelCipher.decode("", (byte) 34, 69));
            }
            byte[] key1 = new byte[8];
            key1[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key1[i] = (byte) (seed << i * 8 >>> 56);
            }
            dec.init(javax.crypto.Cipher.DECRYPT_MODE, keyFact.generateSecret(new DESKeySpec(key1)), new IvParameterSpec(new byte[8]));
            decryptedStrings[key] = new String(
                    dec.doFinal(Base64.getDecoder().decode(decodedStrings[key])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[key];
    }

    public synchronized void notifyLogout() {
        bridge.log(decryptLogoutLabel(siteIndex, timeSeed ^ timeMaskB));
    }

    // Call site bootstrap: links to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType m) {
        try {
            MutableCallSite h = new MutableCallSite(
                    l.findStatic(LoginSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(EncodedStringTable17.decode("", (byte) 75, 65), LoginSession.class.getClassLoader()))
                            .asType(m)
            );
            return h;
        } catch (Exception e) {
            throw new RuntimeException(TextDecoder10.decode("", (byte) 75, 66) + name + DescriptorCipher.decode("", (byte) 75, 69) + m.toString(), e);
        }
    }

    void reset() {
        this.password = null;
        this.ip = null;
        if (!isLocked() || ((clientId != null) && !clientId.equals(lastSessionId))) {
            this.lastSessionId = null;
        }
        this.lastLoginTime = 0L;
        this.lastActivity = 0L;
        this.bridge.entries.clear();
        this.bridge.enabled = flagsValue != 0;
        this.crypto.reset();
    }

    public synchronized void setCredentials(String username, String password, String ip, boolean checkPassword) {
        if ((username == null) || username.isEmpty()) {
            throw new IllegalArgumentException(decryptNullUsernameError(errorIndexC, errorMaskA ^ maskC));
        }
        if (checkPassword && ((password == null) || password.isEmpty())) {
            throw new IllegalArgumentException(decryptEmptyPasswordError(errorIndexA, timeOffsetB));
        }
        this.username = username;
        if (ip != null) {
            this.ip = ip;
        } else if (this.ip == null) {
            this.ip = decryptDefaultIp(tokenSalt, tokenOffset ^ tokenSeed);
        }
        if ((this.clientId == null) && !isBedrock()) {
            setClientId(DescriptorDecoder2.fromName(username));
        }
        bridge.log(decryptLoginLabel(maskB & maskA, timeMaskA));
        bridge.log(decryptPageLabel(pageIndexA, timeOffsetA ^ errorMaskB));
        long now = System.currentTimeMillis();
        this.lastActivity = now;
        this.lastLoginTime = now;
        setValue(password, checkPassword);
    }
}
