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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class PluginBridge implements ServiceHolder, PluginLookup {

    private final nLogin plugin;
    private NpcChecker hook;

    private static int pluginNameIndex = Integer.reverse(0);
    private static int encryptedCount;
    private static int linkKeyInt;
    private static String[] encryptedStrings;
    private static long primaryKey;
    private static long linkKeyLong;
    private static long pluginNameKey = Long.reverse(7502231936951968736L);
    private static long secondaryKeyLow;
    private static int cacheCount;
    private static long secondaryKeyHigh;
    private static int unsupportedKey = Integer.reverse(Integer.MIN_VALUE);
    private static String[] decryptedCache;

    static {
        secondaryKeyHigh = Long.reverse(8511038253482959840L);
        secondaryKeyLow = Long.reverse(2161727821137838080L);
        linkKeyInt = Integer.reverse(1073741824);
        linkKeyLong = Long.reverse(7502231936951968736L);
        cacheCount = (384 >>> 135 | 384 << ~135 + 1) & ~0;
        encryptedCount = (3 >>> 0 | 3 << -0) & ~0;
        decryptedCache = new String[cacheCount];
        encryptedStrings = new String[encryptedCount];
        initDecryptedTable();
    }

    @Override
    public void start() {
    }

    @Override
    public void onComplete(AuthContext context) {
        stop();
    }

    @Override
    public SessionChecker getCommandRegistry() {
        throw new UnsupportedOperationException(decryptSiteCommand(unsupportedKey, secondaryKeyHigh ^ secondaryKeyLow));
    }

    @Override
    public SecureMessenger getSessionManager() {
        throw new UnsupportedOperationException(decryptSiteSession(linkKeyInt, linkKeyLong));
    }

    // Decrypts and caches a table entry; resolved by name from the call site bootstrap.
    private static String a(int idx, long keyLo) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyLo ^ 0x78L ^ 0x7386cf14e6f3480bL;

        if (decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception t) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 63, 69));
            }

            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(rawKey)),
                    new IvParameterSpec(new byte[8]));

            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedStrings[idx]);
            decryptedCache[idx] = new String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8);
        }

        return decryptedCache[idx];
    }

    @Override
    public void stop() {
        if (plugin.server().getPluginManager().getPlugin(decryptSitePlugin(pluginNameIndex, pluginNameKey)) != null) {
            hook = new NpcChecker();
        }
    }

    private static void initDecryptedTable() {
        try {
            primaryKey = 560479476624046190L;
            long linkKeyLong = primaryKey ^ 0x7386cf14e6f3480bL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (linkKeyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (linkKeyLong << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(rawKey)),
                    new IvParameterSpec(new byte[8]));

            int i = 1;
            for (int t = 0; t < i; t++) {
                switch (t) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 37, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 37, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 37, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 37, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Generated
    public PluginBridge(nLogin plugin) {
        this.plugin = plugin;
    }

    @Override
    @Generated
    public NpcChecker getHook() {
        return this.hook;
    }

    // Bootstrap for the string call sites: links them to the static decryptor "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(PluginBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.E("", (byte) 8, 69), PluginBridge.class.getClassLoader()));

            MutableCallSite callSite = new MutableCallSite(handle.asType(type));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 8, 65) + name +
                    StringDecoder7.E("", (byte) 8, 69) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSiteCommand(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(PluginBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSiteSession(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSitePlugin(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(4);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return (CallSiteCell) cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (site instanceof CallSite) {
                    if (!((CallSite) site).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return site;
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            }  catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                LinkageError error2 = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    error2 = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    error2 = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    error2 = new NoSuchFieldError(error.getMessage());
                }

                ((Error) error2).initCause(error.getCause() == null ? error : error.getCause());
                return (LinkageError) error2;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
