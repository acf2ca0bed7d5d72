package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

@SuppressWarnings("rawtypes")
public class PlayerTitleSender implements PlayerNotifier {

    private static int classNameIndex = (0 >>> 154 | 0 << -154) & ~0;
    private static int fullMask = (-1 >>> 69 | -1 << ~69 + 1) & ~0;
    private static long classKey;
    private static int playerMethodNameIndex;
    private static long keyHighHalf;
    private static long keyLowHalf;
    private static int titleDefaultIndex;
    private static int titleDefaultMask;
    private static long titleDefaultKey;
    private static int subtitleDefaultIndex;
    private static long subtitleKeyHighHalf;
    private static long subtitleKeyLowHalf;
    private static int errorPrefixIndex;
    private static long errorPrefixKey;
    private static int errorSuffixIndex;
    private static long errorSuffixKeyHighHalf;
    private static long errorSuffixKeyLowHalf;
    private static int decodedCacheSize;
    private static int encryptedStringCount;
    private static long desKeySeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private final Constructor<?> packetConstructor;
    private final Method sendTitleMethod;

    static {
        classKey = Long.reverse(-2315325119429430286L);
        playerMethodNameIndex = 67108864 >>> 154 | 67108864 << -154;
        keyHighHalf = Long.reverse(4890434284363363314L);
        keyLowHalf = Long.reverse(-7205759403792793600L);
        titleDefaultIndex = (536870912 >>> 220 | 536870912 << ~220 + 1) & ~0;
        titleDefaultMask = -1 >>> 30 | -1 << ~30 + 1;
        titleDefaultKey = Long.reverse(-2315325119429430286L);
        subtitleDefaultIndex = Integer.reverse(-1073741824);
        subtitleKeyHighHalf = Long.reverse(4890434284363363314L);
        subtitleKeyLowHalf = Long.reverse(-7205759403792793600L);
        errorPrefixIndex = Integer.reverse(536870912);
        errorPrefixKey = Long.reverse(-2315325119429430286L);
        errorSuffixIndex = Integer.reverse(-1610612736);
        errorSuffixKeyHighHalf = Long.reverse(4890434284363363314L);
        errorSuffixKeyLowHalf = Long.reverse(-7205759403792793600L);
        decodedCacheSize = Integer.reverse(1610612736);
        encryptedStringCount = Integer.reverse(1610612736);
        decryptedStrings = new String[decodedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    // Bootstrap for the string call sites: binds them to the decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerTitleSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 104, 68), PlayerTitleSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 104, 66) + name + StringDecoder7.B("", (byte) 104, 66)
                    + type.toString(), e);
        }
    }

    @Override
    public void sendPrompt(Player player) {
        player.resetTitle();
    }

    public PlayerTitleSender() throws NoSuchMethodException {
        Class<?> clazz = ReflectionChecks.findClass(classNameSite(classNameIndex & fullMask, classKey), new String[(0 >>> 184 | 0 << ~184 + 1)]);
        packetConstructor = clazz.getConstructor(new Class[]{String.class, String.class, int.class, int.class, int.class});
        sendTitleMethod = Player.class.getMethod(methodNameSite(playerMethodNameIndex, keyHighHalf ^ keyLowHalf), new Class[]{clazz});
    }

    @Override
    public void showTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        if (title.isEmpty() && subtitle.isEmpty()) {
            sendPrompt(player);
        } else {
            if (title.isEmpty()) {
                title = titleDefaultSite(titleDefaultIndex & titleDefaultMask, titleDefaultKey);
            }
            if (subtitle.isEmpty()) {
                subtitle = subtitleDefaultSite(subtitleDefaultIndex, subtitleKeyHighHalf ^ subtitleKeyLowHalf);
            }

            try {
                Object packet = packetConstructor.newInstance(new Object[]{title, subtitle, fadeIn, stay, fadeOut});
                sendTitleMethod.invoke(player, new Object[]{packet});
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException(errorPrefixSite(errorPrefixIndex, errorPrefixKey) + player.getName() + errorSuffixSite(errorSuffixIndex, errorSuffixKeyHighHalf ^ errorSuffixKeyLowHalf), ex);
            }
        }
    }

    private static void initStrings() {
        try {
            desKeySeed = 5750387763699153858L;
            long key = desKeySeed ^ 0x684ff818ce2357f4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 114, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 114, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 114, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 114, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches one entry of the string table; looked up by name from the bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x39L ^ 0x684ff818ce2357f4L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 22, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String classNameSite(int idx, long k1) {
        LinkageCell c = LinkageCell.cells.get(0);
        if (c == null) {
            try {
                Object m = LinkageCell.createCallSite(
                    bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()
                );
                c = LinkageCell.store(0, m, null);
            } catch (LinkageError e) {
                c = LinkageCell.store(0, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) c.get();
            return (String) cs.getTarget().invokeExact(idx, k1);
        } catch (Throwable t) {
            throw LinkageCell.passThrough(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell c = LinkageCell.cells.get(1);
        if (c == null) {
            try {
                Object h = MethodHandles.lookup().findStatic(
                    PlayerTitleSender.class, "", bootstrapType()
                );
                c = LinkageCell.store(1, h, null);
            } catch (ReflectiveOperationException re) {
                c = LinkageCell.store(1, null, LinkageCell.toLinkageError(re));
            } catch (LinkageError e) {
                c = LinkageCell.store(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] a = new Class<?>[]{
            MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, a);
    }

    private static MethodType stringCallType() {
        Class<?>[] a = new Class<?>[]{ int.class, long.class };
        return MethodType.methodType(String.class, a);
    }

    private static String methodNameSite(int idx, long k1) {
        LinkageCell c = LinkageCell.cells.get(2);
        if (c == null) {
            try {
                Object m = LinkageCell.createCallSite(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringCallType()
                );
                c = LinkageCell.store(2, m, null);
            } catch (LinkageError e) {
                c = LinkageCell.store(2, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) c.get();
            return (String) cs.getTarget().invokeExact(idx, k1);
        } catch (Throwable t) {
            throw LinkageCell.passThrough(t);
        }
    }

    private static String titleDefaultSite(int idx, long key) {
        LinkageCell c = LinkageCell.cells.get(3);
        if (c == null) {
            try {
                Object m = LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                c = LinkageCell.store(3, m, null);
            } catch (LinkageError e) {
                c = LinkageCell.store(3, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) c.get();
            return (String) cs.getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw LinkageCell.passThrough(t);
        }
    }

    private static String subtitleDefaultSite(int idx, long k1) {
        LinkageCell c = LinkageCell.cells.get(4);
        if (c == null) {
            try {
                Object m = LinkageCell.createCallSite(
                    bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()
                );
                c = LinkageCell.store(4, m, null);
            } catch (LinkageError e) {
                c = LinkageCell.store(4, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) c.get();
            return (String) cs.getTarget().invokeExact(idx, k1);
        } catch (Throwable t) {
            throw LinkageCell.passThrough(t);
        }
    }

    private static String errorPrefixSite(int idx, long k1) {
        LinkageCell c = LinkageCell.cells.get(5);
        if (c == null) {
            try {
                Object m = LinkageCell.createCallSite(
                    bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()
                );
                c = LinkageCell.store(5, m, null);
            } catch (LinkageError e) {
                c = LinkageCell.store(5, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) c.get();
            return (String) cs.getTarget().invokeExact(idx, k1);
        } catch (Throwable t) {
            throw LinkageCell.passThrough(t);
        }
    }

    private static String errorSuffixSite(int idx, long k2) {
        LinkageCell c = LinkageCell.cells.get(6);
        if (c == null) {
            try {
                Object m = LinkageCell.createCallSite(
                    bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()
                );
                c = LinkageCell.store(6, m, null);
            } catch (LinkageError e) {
                c = LinkageCell.store(6, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) c.get();
            return (String) cs.getTarget().invokeExact(idx, k2);
        } catch (Throwable t) {
            throw LinkageCell.passThrough(t);
        }
    }

    private static final class LinkageCell {
        final Object value; final LinkageError error;
        LinkageCell(Object value, LinkageError error) {
            this.value = value; this.error = error;
        }
        Object get() { if (error != null) throw error; return value; }
        static LinkageCell store(int idx, Object v, LinkageError err) {
            cells.compareAndSet(idx, null, new LinkageCell(v, err)); return cells.get(idx);
        }
        static final java.util.concurrent.atomic.AtomicReferenceArray<LinkageCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray(7);
        static Object createCallSite(MethodHandle x, Object... args) {
            try {
                Object made = x.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error ex) { throw ex; } catch (Throwable tw) { throw new BootstrapMethodError(tw); }
        }
        static Object createConstant(MethodHandle x, Object... args) {
            Object a; try { if (x.type().parameterCount() < 2 || x.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();} a = MethodHandles.identity((Class<?>) args[2]).invoke(x.invokeWithArguments(args)); }
            catch (Error err) { throw err; } catch (Throwable tw) {throw new BootstrapMethodError(tw); } return a;
        }
        static LinkageError toLinkageError(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) { return (LinkageError) ((Throwable)ex).getCause(); }
            LinkageError errs = new IncompatibleClassChangeError(((Throwable)ex).getMessage()); if (ex instanceof IllegalAccessException) { errs = new IllegalAccessError(((Throwable)ex).getMessage()); }
            if (ex instanceof NoSuchMethodException) { errs = new NoSuchMethodError(((Throwable)ex).getMessage()); }
            if (ex instanceof NoSuchFieldException) { errs = new NoSuchFieldError(((Throwable)ex).getMessage()); } errs.initCause((((Throwable)ex).getCause() == null) ? ex : ((Throwable)ex).getCause()); return errs;
        }
        static <T extends Throwable> RuntimeException passThrough(Throwable ex) throws T { throw (T) (Object) ex; }
    }
}
