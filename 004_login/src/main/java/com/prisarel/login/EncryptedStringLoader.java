package com.prisarel.login;

import java.io.File;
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

public class EncryptedStringLoader extends FileMessageHandler {
    public EncryptedStringLoader(ConfigBase parent) {
        super(parent, HandlerKind.FILE, stringSite0(bootIndex, bootKeyA ^ bootKeyB), bootFlag != 0);
    }

    private static long stringKeyBase = 5895530821597167302L;
    private static long bootKeyA = Long.reverse(7169262196839713674L);
    private static long bootKeyB = Long.reverse(5764607523034234880L);
    private static int bootFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int bootIndex = Integer.reverse(0);
    private static int sectionIndexA = (2097152 >>> 53 | 2097152 << ~53 + 1) & ~0;
    private static long sectionKeyA = Long.reverse(7169262196839713674L);
    private static long sectionMaskA = Long.reverse(5764607523034234880L);
    private static int sectionIndexB = Integer.reverse(1073741824);
    private static long sectionKeyB = Long.reverse(7169262196839713674L);
    private static long sectionMaskB = Long.reverse(5764607523034234880L);
    private static int sectionIndexC = Integer.reverse(-1073741824);
    private static long sectionKeyC = Long.reverse(7169262196839713674L);
    private static long sectionMaskC = Long.reverse(5764607523034234880L);
    private static int sectionIndexD = Integer.reverse(536870912);
    private static long sectionKeyD = Long.reverse(3710497683019172746L);
    private static int titleIndex = Integer.reverse(-1610612736);
    private static long titleKey = Long.reverse(7169262196839713674L);
    private static long titleMask = Long.reverse(5764607523034234880L);
    private static int messageIndex = Integer.reverse(1610612736);
    private static long messageKey = Long.reverse(7169262196839713674L);
    private static long messageMask = Long.reverse(5764607523034234880L);
    private static int footerIndex = Integer.reverse(-536870912);
    private static long footerKey = Long.reverse(7169262196839713674L);
    private static long footerMask = Long.reverse(5764607523034234880L);
    private static int cacheSize = 16 >>> 33 | 16 << ~33 + 1;
    private static int encryptedCount = Integer.reverse(268435456);
    private static String[] decryptedCache = new String[cacheSize];
    private static String[] encryptedStrings = new String[encryptedCount];

    static {
        initEncryptedStrings();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String table, MethodType expectedType) {
        try {
            return new MutableCallSite(lookup
                  .findStatic(EncryptedStringLoader.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)30, 66), EncryptedStringLoader.class.getClassLoader()))
                  .asType(expectedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)30, 66) + table + StringDecoder7.C("", (byte)30, 67) + expectedType.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap looks this method up by its name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k0 = key ^ 10L ^ 0xcb32ce03ba179029L;
        String result;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)2, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((k0 & -72057594037927936L) >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (k0 << 8 * i >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        result = decryptedCache[index];
        return result;
    }

    private static void initEncryptedStrings() {
        try {
            long k0 = stringKeyBase ^ 0xcb32ce03ba179029L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((k0 & -72057594037927936L) >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (k0 << 8 * i >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int k = 0; k < 1; ++k) {
                switch (k) {
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)6, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)6, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)6, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)6, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)6, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)6, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)6, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)6, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte)6, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)6, 65);
                        break;
                    }
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)6, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)6, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)6, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)6, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)6, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte)6, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte)6, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte)6, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void processFile(File messagesFile) {
        FileBackedConfig f = new FileBackedConfig(messagesFile);
        if (f.hasKey(stringSite1(sectionIndexA, sectionKeyA ^ sectionMaskA)) && f.hasKey(stringSite2(sectionIndexB, sectionKeyB ^ sectionMaskB)) && f.hasKey(stringSite3(sectionIndexC, sectionKeyC ^ sectionMaskC))) {
            if (f.getBoolean(stringSite4(sectionIndexD, sectionKeyD))) {
                String title = f.getString(stringSite5(titleIndex, titleKey ^ titleMask));
                String msg = f.getString(stringSite6(messageIndex, messageKey ^ messageMask));
                String header = stringSite7(footerIndex, footerKey ^ footerMask);
                showMessage(title, header + msg, null, null);
            }
        }
    }

    private static String stringSite0(int index, long key) {
        CallSiteLinkage linkage;
        CallSiteLinkage current = CallSiteLinkage.cells.get(0);
        if (current == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        } else {
            linkage = current;
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage current = CallSiteLinkage.cells.get(1);
        if (current != null) {
            return (MethodHandle) current.get();
        }
        CallSiteLinkage linkage;
        try {
            MethodHandle handle = MethodHandles.lookup().findStatic(EncryptedStringLoader.class, "", bootstrapType());
            linkage = CallSiteLinkage.keep(1, handle, null);
        } catch (ReflectiveOperationException error) {
            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(1, null, error);
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = new Class<?>[] { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String stringSite1(int index, long key) {
        CallSiteLinkage linkage;
        CallSiteLinkage current = CallSiteLinkage.cells.get(2);
        if (current == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(2, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        } else {
            linkage = current;
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteLinkage linkage;
        CallSiteLinkage current = CallSiteLinkage.cells.get(3);
        if (current == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(3, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        } else {
            linkage = current;
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteLinkage linkage;
        CallSiteLinkage current = CallSiteLinkage.cells.get(4);
        if (current == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(4, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        } else {
            linkage = current;
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteLinkage linkage;
        CallSiteLinkage current = CallSiteLinkage.cells.get(5);
        if (current == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(5, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        } else {
            linkage = current;
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteLinkage linkage;
        CallSiteLinkage current = CallSiteLinkage.cells.get(6);
        if (current == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(6, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        } else {
            linkage = current;
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite6(int index, long key) {
        CallSiteLinkage linkage;
        CallSiteLinkage current = CallSiteLinkage.cells.get(7);
        if (current == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(7, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        } else {
            linkage = current;
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite7(int index, long key) {
        CallSiteLinkage linkage;
        CallSiteLinkage current = CallSiteLinkage.cells.get(8);
        if (current == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep(8, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        } else {
            linkage = current;
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }


    private static final class CallSiteLinkage {

        private final Object value;

        private final LinkageError error;

        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(9);

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        private static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                Object site = result;
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        private static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
