package com.prisarel.login;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginMessages extends CommandBase {
    private static int emptyArgCount = Integer.reverse(0);

    private static int useReplaceFlag = Integer.reverse(0);

    private static int useTrimFlag = 0 >>> 48 | 0 << -48;

    private static int siteIndexA = Integer.reverse(0);

    private static int siteIndexB = (131072 >>> 177 | 131072 << -177) & ~0;

    private static long siteKeyPartA = Long.reverse(-5620492334958379008L);

    private static long siteKeyPartB = Long.reverse(-5620492334958379008L);

    private static long siteKeyPartC = Long.reverse(-6444343212969140527L);

    private static long siteKeyPartD = Long.reverse(-6444343212969140527L);

    public LoginMessages(CommandOwner messenger) {
        super(messenger, linkDecryptA(siteIndexA, siteKeyPartC ^ siteKeyPartB), linkDecryptB(siteIndexB, siteKeyPartD ^ siteKeyPartA), useReplaceFlag != 0, useTrimFlag != 0, new String[emptyArgCount]);
    }

    private static int decryptedCount = (524288 >>> 210 | 524288 << -210) & ~0;

    private static String[] decryptedCache = new String[decryptedCount];

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String mname, MethodType mtype) {
        try {
            MethodHandle methodHandle = lookup.findStatic(LoginMessages.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 102, 69), LoginMessages.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(mtype));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 102, 66) + mname + (StringDecoder7.B("", (byte) 102, 66)) + mtype.toString(), e);
        }
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        BackupManager.createBackup(commandRegistry, sender, isLegacyEnabled());
    }

    private static int encryptedCount = Integer.reverse(1073741824);

    private static String[] encryptedStrings = new String[encryptedCount];

    private static long cipherSeed;

    // Loads the encrypted string table
    static {
        cipherSeed = -8396290580876326555L;
        try {
            long baseKey = cipherSeed ^ 0x1390887cf8bbd44cL;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (baseKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (baseKey << (i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyData);
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            desCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            int versionCount = 1;
            for (int i = 0; i < versionCount; i++) {
                switch (i) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 122, 67);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 122, 67);
                    }
                    case 2 ->
                            encryptedStrings[0] = StringDecoder7.B("", (byte) 122, 66);
                    case 4 ->
                            encryptedStrings[0] = StringDecoder7.B("", (byte) 122, 66);
                    default -> {
                    }
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    // Resolved by name through the call-site bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long dynamicKey = key ^ 0x4dL ^ 0x1390887cf8bbd44cL;

        if (decryptedCache[index] == null) {
            Cipher desCipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 57, 69));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (dynamicKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (dynamicKey << (i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyData);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            desCipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);

        }
        return decryptedCache[index];

    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    private static String linkDecryptA(int idx, long k) {
        CallSiteCache ci = CallSiteCache.cells.get(0);
        if (ci == null) {
            try {
                ci = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
            } catch (LinkageError e) {
                ci = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) ci.get()).getTarget().invokeExact(idx, k);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteCache ci = CallSiteCache.cells.get(1);
        if (ci == null) {
            try {
                ci = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginMessages.class, "", linkBootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                ci = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e2) {
                ci = CallSiteCache.keep(1, null, e2);
            }
        }
        return (MethodHandle) ci.get();
    }

    private static MethodType linkBootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType linkStringType() {
        Class<?>[] parameterTypes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String linkDecryptB(int idx, long k) {
        CallSiteCache ci = CallSiteCache.cells.get(2);
        if (ci == null) {
            try {
                ci = CallSiteCache.keep(2, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
            } catch (LinkageError e) {
                ci = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) ci.get()).getTarget().invokeExact(idx, k);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Call-site linkage cache. The outcome of each linkage step (value or
     * error) is stored once per cell; later calls read the stored cell.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int idx, Object v, LinkageError e) {
            cells.compareAndSet(idx, null, new CallSiteCache(v, e));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object obj = bootstrap.invokeWithArguments(args);
                if (!(obj instanceof CallSite csObj)) {
                    throw new ClassCastException();
                }

                if (!csObj.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return csObj;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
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
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }

            error.initCause(e.getCause() != null ? e.getCause() : e);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

}
