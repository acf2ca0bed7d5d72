package com.prisarel.login;

import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;
import com.prisarel.login.api.event.velocity.auth.request.LoginRequestEvent;
import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.proxy.Player;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class VelocityEventBridge extends LockableEventHandler {

    private static int messageIndex = Integer.reverse(0);
    private static String[] encrypted;

    private static int indexMask;
    private static long messageKey;
    private static String[] decrypted;
    private static int cacheSize;
    private static int tableSize;

    private static long keySeed;

    // Decrypts the string at the given table index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyLong = key ^ 0x27L ^ 0xF845EBE94CE0221CL;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance("");
                secretKeyFactory = SecretKeyFactory.getInstance("");
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 121, 65));
            }
            byte[] keyBytes = new byte[8];
            int i, j;
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (j = 1; j < 8; j++) {
                i = 8 * j;
                keyBytes[j] = (byte) (keyLong << i >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            byte[] dTextBlocksPlaintext = Base64.getDecoder().decode(encrypted[index]);
            byte[] plaintextBytes = cipher.doFinal(dTextBlocksPlaintext);
            String plaintext = new String(plaintextBytes, StandardCharsets.UTF_8);
            decrypted[index] = plaintext;
        }
        return decrypted[index];
    }

    // Call site bootstrap that links to the string decryptor "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {

        try {
            return new MutableCallSite(lookup.findStatic(
                VelocityEventBridge.class, 
                new String(new byte[]{97}, StandardCharsets.UTF_8), 
                MethodType.fromMethodDescriptorString(
                    StringDecoder7.E("", (byte) 35, 69),
                    VelocityEventBridge.class.getClassLoader()
                )).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 35, 67) + name
                    + StringDecoder7.B("", (byte) 35, 66) + type.toString(), e);
        }
    }

    final NLoginApiImpl context;

    private static void loadStrings() {
        try {
            keySeed = -2483113043663436232L;
            long keyLong = keySeed ^ 0xF845EBE94CE0221CL;
            Cipher cipherF = Cipher.getInstance("");
            SecretKeyFactory secretKeyFactoryF = SecretKeyFactory.getInstance("");
            byte[] keyBytesF = new byte[8];
            keyBytesF[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytesF[i] = (byte) (keyLong << 8 * i >>> 56);
            }
            SecretKey secretKeyF = secretKeyFactoryF.generateSecret(new DESKeySpec(keyBytesF));
            cipherF.init(Cipher.DECRYPT_MODE, secretKeyF, new IvParameterSpec(new byte[8]));
            int encryptedStringCount = 1;
            for (int idx = 0; idx < encryptedStringCount; idx++) {
                switch (idx) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("", (byte) 46, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("", (byte) 46, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("", (byte) 46, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("", (byte) 46, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw thr0w(t);
        }
    }

    private static <T extends Throwable> RuntimeException thr0w(Throwable var0) throws T {
        throw (T) var0;
    }

    @Override
    public void lockableEvent(LockableEvent lockableEvent, byte id, byte version) {
        nLoginVelocity plugin = (nLoginVelocity) context.core.getPlugin();
        switch (id) {
            case 0: {
                LoginRequestEvent loginRequestEvent = (LoginRequestEvent) lockableEvent;
                Player player = loginRequestEvent.getPlayer();
                switch (version) {
                    case 1: {
                        plugin.callEvent(loginRequestEvent);
                        break;
                    }
                    case 2: {
                        context.core.getServices().getLoginRequests().complete(context.core.getPlayers().wrap(player),
                                loginRequestEvent.isCancelled());
                        break;
                    }
                    default: {
                        String message;
                        try {
                            message = a(messageIndex & indexMask, messageKey);
                        } catch (GeneralSecurityException e) {
                            throw thr0w(e);
                        }
                        throw new IllegalArgumentException(message + id);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    public void lockableNewAction(LockableNewActionEvent<?> lockableNewActionEvent) {
        nLoginVelocity velocityPlugin = (nLoginVelocity) this.context.core.getPlugin();
        velocityPlugin.callEvent(lockableNewActionEvent);
    }

    public VelocityEventBridge(NLoginApiImpl nLoginApiImpl) {
        this.context = nLoginApiImpl;
    }

    static {
        indexMask = Integer.reverse(-1);
        messageKey = Long.reverse(-548679512604520005L);
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        tableSize = (4 >>> 66 | 4 << -66) & ~0;
        decrypted = new String[cacheSize];
        encrypted = new String[tableSize];
        loadStrings();
    }
}
