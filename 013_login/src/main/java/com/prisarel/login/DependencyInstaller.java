package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.io.IOException;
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

public class DependencyInstaller {

    public static void ensureDependency(nLoginBukkit plugin) {
        AuthStorage accountManager = AuthStorage.instance;

        LauncherHandle launcherHandle = accountManager.getLauncherHandle();
        if (launcherHandle == null || !launcherHandle.isAvailable()) {
            return;
        }

        var dataFolder = ((DataFolderHolder) launcherHandle).getFolder();

        File accountsFile = new File(dataFolder, stringSite0(fileNameIndex & fileNameIndexMask, fileNameKey));
        if (accountsFile.exists()) {
            return;
        }

        AuthLogger.log(Messenger2.isCompact() ? stringSite1(messageIndex, messageKey ^ messageKeyMask) + accountManager.getName() + stringSite2(messageSuffixIndex & messageSuffixIndexMask, messageSuffixKey) : stringSite3(altMessageIndex, altMessageKey ^ altMessageKeyMask) + accountManager.getName() + stringSite4(altMessageSuffixIndex & altMessageSuffixIndexMask, altMessageSuffixKey));
        launcherHandle.initialize(null, initializeFlag != 0);

        try {
            ResourceLocator.createIfMissing(accountsFile);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static final long messageKey = Long.reverse(5009034314554078621L);
    private static final long messageSuffixKey = Long.reverse(5297264690705790365L);
    private static final long messageKeyMask = Long.reverse(864691128455135232L);
    private static final int messageSuffixIndex = 4 >>> 33 | 4 << ~33 + 1;
    private static final int messageSuffixIndexMask = -1 >>> 23 | -1 << -23;
    private static final int messageIndex = Integer.reverse(Integer.MIN_VALUE);
    private static final int altMessageIndex = 49152 >>> 46 | 49152 << -46;
    private static final int fileNameIndex = Integer.reverse(0);
    private static final long altMessageKey = Long.reverse(5009034314554078621L);
    private static final int altMessageSuffixIndex = Integer.reverse(536870912);
    private static final long altMessageKeyMask = Long.reverse(864691128455135232L);
    private static final int altMessageSuffixIndexMask = -1 >>> 138 | -1 << ~138 + 1;
    private static final int fileNameIndexMask = Integer.reverse(-1);
    private static final long fileNameKey = Long.reverse(5297264690705790365L);
    private static final long altMessageSuffixKey = Long.reverse(5297264690705790365L);
    private static final int initializeFlag = Integer.reverse(Integer.MIN_VALUE);
    private static String[] decrypted;
    private static String[] encrypted;
    private static final int decryptedSize = 40 >>> 35 | 40 << ~35 + 1;
    private static final int encryptedSize = Integer.reverse(-1610612736);
    private static long keySeed;

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DependencyInstaller.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 87, 67), DependencyInstaller.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 87, 68) + name + StringDecoder7.B("", (byte) 87, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decrypts the encrypted string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 48L ^ 0xc0ebfbfa749c2674L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 115, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (mixedKey >>> 56));

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (mixedKey << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }

        return decrypted[index];
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -5066763634104483422L;
            long key = keySeed ^ 0xc0ebfbfa749c2674L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;

            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("", (byte) 31, 65);
                        encrypted[1] = StringDecoder7.E("", (byte) 31, 69);
                        encrypted[2] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[3] = StringDecoder7.A("", (byte) 31, 65);
                        encrypted[4] = StringDecoder7.F("", (byte) 31, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("", (byte) 31, 69);
                        encrypted[1] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[2] = StringDecoder7.A("", (byte) 31, 65);
                        encrypted[3] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[4] = StringDecoder7.C("", (byte) 31, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("", (byte) 31, 69);
                        break;

                    case 4:
                        encrypted[0] = StringDecoder7.B("", (byte) 31, 66);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static {
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        initEncryptedStrings();
    }

    private static String stringSite0(int index, long key) {
        var linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            Object site;
            try {
                site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = CallSiteLinker.keep(0, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        var linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            MethodHandle handle;
            try {
                handle = MethodHandles.lookup().findStatic(DependencyInstaller.class, "", bootstrapType());
                linked = CallSiteLinker.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        var parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        var parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long key) {
        var linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            Object site;
            try {
                site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = CallSiteLinker.keep(2, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        var linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            Object site;
            try {
                site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = CallSiteLinker.keep(3, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        var linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            Object site;
            try {
                site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = CallSiteLinker.keep(4, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        var linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            Object site;
            try {
                site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = CallSiteLinker.keep(5, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, (CallSiteLinker)null, new CallSiteLinker(value, error));
            return (CallSiteLinker)cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
