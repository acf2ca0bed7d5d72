package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class SignedResponseVerifier {

    @Getter
    private final String prefix;
    @Getter
    private final String suffix;

    /**
     * Builds prefix + payload + marked server id + suffix, hashes it and compares the result
     * with the signature field of the given object.
     */
    public boolean verify(JSONObject obj, String serverId, byte[] publicKey) {
        String sl = obj.getString(
    callSite(SignedResponseVerifier.keyIndex & SignedResponseVerifier.keyMask, (SignedResponseVerifier.siteSeed))
);
        byte[] serverIdBytes = ((char) SignedResponseVerifier.delimiterChar + serverId.substring(SignedResponseVerifier.substringStart)).getBytes(StandardCharsets.UTF_8);
        byte[] prefixBytes = this.prefix.getBytes(StandardCharsets.UTF_8);
        byte[] suffixBytes = this.suffix.getBytes(StandardCharsets.UTF_8);
        byte[] pl = new byte[prefixBytes.length + publicKey.length + serverIdBytes.length + suffixBytes.length];
        System.arraycopy(prefixBytes, SignedResponseVerifier.prefixSourceOffset, pl, SignedResponseVerifier.prefixTargetOffset, prefixBytes.length);
        System.arraycopy(publicKey, SignedResponseVerifier.payloadSourceOffset, pl, prefixBytes.length, publicKey.length);
        System.arraycopy(serverIdBytes, SignedResponseVerifier.messageSourceOffset, pl, prefixBytes.length + publicKey.length, serverIdBytes.length);
        System.arraycopy(suffixBytes, SignedResponseVerifier.suffixSourceOffset, pl, prefixBytes.length + publicKey.length + serverIdBytes.length, suffixBytes.length);
        return FileIO.seedR.hash(pl).equals(sl);
    }

    // Bootstrap that binds the string lookup call site to the static method "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String serverId, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SignedResponseVerifier.class, (new String(new byte[] { 97 }, StandardCharsets.UTF_8)),
                    MethodType.fromMethodDescriptorString((StringDecoder7.D("", (byte) 60, 68)), SignedResponseVerifier.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException((StringDecoder7.F("", (byte) 60, 70)) + serverId + (StringDecoder7.F("", (byte) 60, 70)) + methodType.toString(), e);
        }
    }

    private static long cipherKeySeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int keyIndex = 0 >>> 120 | 0 << ~120 + 1;
    private static long siteSeed = Long.reverse(-6289094571256688240L);
    private static int delimiterChar = 1968 >>> 36 | 1968 << ~36 + 1;
    private static int substringStart = Integer.reverse(167772160);
    private static int prefixSourceOffset = 0 >>> 129 | 0 << -129;
    private static int prefixTargetOffset = 0 >>> 212 | 0 << ~212 + 1;
    private static int payloadSourceOffset = Integer.reverse(0);
    private static int messageSourceOffset = 0 >>> 58 | 0 << ~58 + 1;
    private static int suffixSourceOffset = Integer.reverse(0);
    private static int keyMask = (-1 >>> 244 | -1 << -244) & ~0;
    private static int decryptedLength = Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << ~159 + 1;
    private static int encryptedLength = 32768 >>> 239 | 32768 << ~239 + 1;
    static {
        decryptedStrings = new String[decryptedLength];
        encryptedStrings = new String[encryptedLength];
        initEncryptedStrings();
    }

    // Decrypts and caches the string at the given index; the key is derived from the seed.
    private static String a(int i, long cipherKeySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        cipherKeySeed = cipherKeySeed ^ 0x6eL ^ 0x23c54d09a635758bL;
        if (decryptedStrings[i] == null) {
            Cipher decryptCipher;
            SecretKeyFactory decryptSecretKeyFactory;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
                decryptSecretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 91, 66));
            }
            byte[] encKeyData = new byte[8];
            encKeyData[0] = (byte) (cipherKeySeed >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                encKeyData[i2] = (byte) (cipherKeySeed << i2 * 8 >>> 56);
            }
            decryptCipher.init(Cipher.DECRYPT_MODE, decryptSecretKeyFactory.generateSecret(new DESKeySpec(encKeyData)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    private static void initEncryptedStrings() {
        try {
            SignedResponseVerifier.cipherKeySeed = 687386767223233915L;
            long cipherKeySeed = SignedResponseVerifier.cipherKeySeed ^ 0x23c54d09a635758bL;
            Cipher encryptCipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            SecretKeyFactory encryptSecretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            byte[] encKeyData = new byte[8];
            encKeyData[0] = (byte) (cipherKeySeed >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                encKeyData[i2] = (byte) (cipherKeySeed << i2 * 8 >>> 56);
            }
            encryptCipher.init(Cipher.DECRYPT_MODE, encryptSecretKeyFactory.generateSecret(new DESKeySpec(encKeyData)), new IvParameterSpec(new byte[8]));
            int switchTarget = 1;
            for (int i2 = 0; i2 < switchTarget; i2++) {
                switch (i2) {
                    case 2:
                        SignedResponseVerifier.encryptedStrings[0] = (StringDecoder7.E("", (byte) 17, 69));
                        break;
                    case 4:
                        SignedResponseVerifier.encryptedStrings[0] = (StringDecoder7.D("", (byte) 17, 68));
                        break;
                    case 1:
                        SignedResponseVerifier.encryptedStrings[0] = (StringDecoder7.E("", (byte) 17, 69));
                        break;
                    case 0:
                        SignedResponseVerifier.encryptedStrings[0] = (StringDecoder7.B("", (byte) 17, 66));
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Links the call site once and invokes its target.
    private static String callSite(int i, long cipherKeySeed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(callSiteHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, cipherKeySeed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle callSiteHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(SignedResponseVerifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType callSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    // Holds a linked value or the linkage error, set once per cell.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int location, Object value, LinkageError error) {
            cells.compareAndSet(location, null, new CallSiteLinker(value, error));
            return cells.get(location);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
