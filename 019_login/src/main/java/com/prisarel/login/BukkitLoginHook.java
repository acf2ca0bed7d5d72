package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

public class BukkitLoginHook implements StorageSession, PluginEventListener {
    private static int keyMask;
    private ExternalHookB pluginState;
    private static long keyTwo;
    private static long keyOne;
    private final nLoginBukkit plugin;
    private static String[] decryptedStrings;
    private static int unusedFlags = Integer.reverse(0);
    private static int stringCount;
    private static int flagMask;
    private static long stateSeed;
    private static int encryptedCount;
    private static int flagBits = Integer.reverse(-1);
    private static String[] encryptedStrings;
    private static long stringSeed = Long.reverse(4761341538559015054L);
    private static int flagTwo;

    static {
        keyMask = 128 >>> 71 | 128 << -71;
        keyMask &= ~0;
        stateSeed = Long.reverse(4761341538559015054L);
        flagTwo = Integer.reverse(1073741824);
        flagMask = Integer.reverse(-1);
        keyTwo = Long.reverse(4761341538559015054L);
        stringCount = 48 >>> 228 | 48 << ~228 + 1;
        encryptedCount = 50331648 >>> 88 | 50331648 << ~88 + 1;
        encryptedCount &= ~0;
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        initKeys();
    }

    // Bootstrap that links each call site to the string decryptor a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String seed, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BukkitLoginHook.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u010f\u0131\u0133\u0113\u0137\u0156\u014e\u0164\u0150\u011f\u015d\u0153\u0161\u015b\u0124\u0149\u016b\u016a\u0162\u0168\u0162\u0137", (byte) 52, 66), BukkitLoginHook.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("\u04b4\u04c1\u04c0\u0483\u04c3\u04bf\u04ba\u04c3\u04ce\u04bd\u048a\u04c8\u04cc\u04c5\u04c8\u04ce\u0490\u0826\u081f\u0818\u082c\u0809\u0822\u081a\u080f\u0824\u081c\u04a6", (byte) 52, 68) + seed + StringDecoder7.E("\u052a", (byte) 52, 69) + type.toString(), exception);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int token, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = seed ^ 89L;
        l ^= 0xD69B6C4C3B23DC1BL;
        if (decryptedStrings[token] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (64 + 4), (byte) (57 + 12), 83, (byte) (30 + 17), (byte) (60 + 7), (byte) (8 + 58), (byte) (17 + 50), (byte) (23 + 24), (byte) (26 + 54), (byte) (11 + 64), (byte) (53 + 14), (byte) (15 + 68), (byte) (46 + 7), (byte) (52 + 28), (byte) (41 + 56), 100, (byte) (90 + 10), (byte) (13 + 92), (byte) (39 + 71), (byte) (56 + 47)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (20 + 48), 69, (byte) (73 + 10)}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("\u01b0\u01bd\u01bc\u017f\u01bf\u01bb\u01b6\u01bf\u01ca\u01b9\u0186\u01c4\u01c8\u01c1\u01c4\u01ca\u018c\u0522\u051b\u0514\u0528\u0505\u051e\u0516\u050b\u0520\u0518", (byte) 103, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            Base64.Decoder decoder = Base64.getDecoder();
            String string = new String(cipher.doFinal(decoder.decode(encryptedStrings[token])), StandardCharsets.UTF_8);
            decryptedStrings[token] = string;
        }
        return decryptedStrings[token];
    }

    @Override
    public void lock() {
    }

    @Override
    public void setFlag(PluginContext pluginContext, boolean flag) {
        this.unlock();
    }

    @Override
    public void unlock() {
        if (this.plugin.getBukkitServer().getPluginManager().getPlugin(BukkitLoginHook.resolveName(BukkitLoginHook.unusedFlags & BukkitLoginHook.flagBits, BukkitLoginHook.stringSeed)) != null) {
            this.pluginState = new ExternalHookB();
        }
    }

    private static void initKeys() {
        try {
            keyOne = 8150662280199391259L;
            long l = keyOne ^ 0xD69B6C4C3B23DC1BL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte)(20 + 48), (byte)(13 + 56), 83, (byte)(40 + 7), (byte)(49 + 18), (byte)(27 + 39), (byte)(26 + 41), (byte)(8 + 39), (byte)(7 + 73), (byte)(23 + 52), (byte)(4 + 63), (byte)(31 + 52), (byte)(35 + 18), (byte)(64 + 16), (byte)(84 + 13), (byte)(56 + 44), 100, (byte)(51 + 54), (byte)(39 + 71), (byte)(78 + 25) }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte)(55 + 13), (byte)(56 + 13), 83 }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int n = 0; n < i; ++n) {
                switch (n) {
                    case 0:
                        BukkitLoginHook.encryptedStrings[0] = StringDecoder7.A("\u00e0\u0100\u00fb\u00c2\u0108\u00e6\u0100\u00da\u00f1\u0108\u010e\u00cb\u0104\u00ef\u00ce\u0102\u00ed\u00e2\u0106\u0113\u0109\u00f5\u00e2\u00e3", (byte) 8, 65);
                        BukkitLoginHook.encryptedStrings[1] = StringDecoder7.C("\u041b\u0430\u041e\u0431\u0405\u03fd\u043e\u0426\u040c\u040a\u042e\u0419\u044c\u0430\u0441\u0427\u0441\u042a\u042f\u045a\u044e\u0451\u0436\u041c\u041b\u043d\u0437\u0439\u0458\u0440\u044f\u043a\u042f\u0455\u0434\u0422\u0434\u0455\u0441\u0441\u0429\u043a\u0450\u0427\u042b\u042c\u0471\u0447\u046e\u0431\u046a\u0431\u046d\u0469\u0440\u0441", (byte) 8, 67);
                        BukkitLoginHook.encryptedStrings[2] = StringDecoder7.C("\u041b\u0430\u041e\u0431\u0405\u03fd\u043e\u0426\u040c\u040a\u042e\u0419\u044c\u0430\u0441\u0427\u0441\u042a\u042f\u045a\u044e\u0451\u0436\u041c\u041b\u043d\u0437\u0439\u0458\u0440\u044f\u043a\u042f\u0455\u0434\u0422\u0434\u0455\u0441\u0441\u0429\u043a\u0450\u0427\u042b\u042c\u0471\u0447\u046e\u0431\u046a\u0431\u046d\u0469\u0440\u0441", (byte) 8, 67);
                        break;
                    case 1:
                        BukkitLoginHook.encryptedStrings[0] = StringDecoder7.F("\u0515\u0535\u0530\u04f7\u053d\u051b\u0535\u050f\u0526\u053d\u0541\u0540\u0544\u0515\u054b\u051c\u054b\u0536\u052e\u054e\u0545\u051a\u0517\u0518", (byte) 8, 70);
                        BukkitLoginHook.encryptedStrings[1] = StringDecoder7.C("\u041b\u0430\u041e\u0431\u0405\u03fd\u043e\u0426\u040c\u040a\u042e\u0419\u044c\u0430\u0441\u0427\u0441\u042a\u042f\u045a\u044e\u0451\u0436\u041c\u041b\u043d\u0437\u0439\u0458\u0440\u044f\u043a\u042f\u0455\u0434\u0422\u0434\u0455\u0441\u0441\u0429\u043a\u0450\u0467\u0440\u044a\u0462\u045e\u0436\u0461\u0442\u0475\u0478\u0443\u0440\u0441", (byte) 8, 67);
                        BukkitLoginHook.encryptedStrings[2] = StringDecoder7.A("\u00dd\u00f2\u00e0\u00f3\u00c7\u00bf\u0100\u00e8\u00ce\u00cc\u00f0\u00db\u010e\u00f2\u0103\u00e9\u0103\u00ec\u00f1\u011c\u0110\u0113\u00f8\u00de\u00dd\u00ff\u00f9\u00fb\u011a\u0102\u0111\u00fc\u00f1\u0117\u00f6\u00e4\u00f6\u0117\u0103\u0103\u00eb\u00fc\u0112\u0121\u010f\u00f5\u010f\u0126\u012b\u0123\u011a\u0135\u013a\u0105\u0102\u0103", (byte) 8, 65);
                        break;
                    case 2:
                        BukkitLoginHook.encryptedStrings[0] = StringDecoder7.A("\u00fd\u00bb\u0109\u00e6\u00c4\u0106\u00fe\u00e4\u0111\u010a\u00ed\u00ec\u00d3\u00e0\u00f0\u00ff\u00ed\u0106\u0105\u00e8\u011b\u00e5\u00e2\u00e3", (byte) 8, 65);
                        break;
                    case 4:
                        BukkitLoginHook.encryptedStrings[0] = StringDecoder7.E("\u051e\u04f9\u0513\u051b\u0541\u052f\u050c\u0533\u0540\u04fe\u051c\u051c\u0513\u0506\u051b\u054a\u0523\u0540\u054f\u0518\u053f\u0540\u0517\u0518", (byte) 8, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw BukkitLoginHook.rethrow(throwable);
        }
    }

    @Override
    public AuthRequestHandler getConnection() {
        throw new UnsupportedOperationException(BukkitLoginHook.connectionMessage(flagTwo & flagMask, keyTwo));
    }

    @Override
    public UuidMatcher getMetadata() {
        throw new UnsupportedOperationException(BukkitLoginHook.metadataMessage(keyMask, stateSeed));
    }

    @Generated
    public BukkitLoginHook(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    @Override
    @Generated
    public ExternalHookB getPluginState() {
        return this.pluginState;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveName(int flags, long seed) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.linkSite(BukkitLoginHook.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", BukkitLoginHook.linkType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flags, seed);
        }
        catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(BukkitLoginHook.class, "c", BukkitLoginHook.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }

    private static MethodType linkType() {
        Class<?>[] classes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classes);
    }

    private static String connectionMessage(int flags, long seed) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.linkSite(BukkitLoginHook.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", BukkitLoginHook.linkType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flags, seed);
        }
        catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String metadataMessage(int flags, long seed) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.linkSite(BukkitLoginHook.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", BukkitLoginHook.linkType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flags, seed);
        }
        catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object linkSite(MethodHandle method, Object ... parameters) {
            try {
                Object object = method.invokeWithArguments(parameters);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error exception) {
                throw exception;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle method, Object ... parameters) {
            try {
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)parameters[2]).invoke(method.invokeWithArguments(parameters));
            } catch (Error exception) {
                throw exception;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }

}
