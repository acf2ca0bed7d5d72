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

import org.bukkit.entity.Player;

/**
 * Helper to handle gliding state and check if gliding is supported by the server's {@link Player}.
 */
public class GlideManager {

    private static long keySeed;
    private static String[] encodedStrings;
    private static long cipherKey;
    private static String[] encryptedStrings;
    public static final boolean glideSupported;
    private static int classCount;
    private static int stringCount;
    private static int indexThreshold;
    private static int trueMask;
    private static int falseMask;
    private static int emptyArgCount;
    private static int indexMask;
    private static int trueFlag;
    private static int falseFlag;

    // Bootstrap that links string lookups to the static method named "a".
    private static Object createCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(GlideManager.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)88, 68), GlideManager.class.getClassLoader())).asType(methodType));
        }
        catch (Exception cause) {
            throw new RuntimeException(StringDecoder7.E("", (byte)88, 69) + name + StringDecoder7.D("", (byte)88, 68) + methodType.toString(), cause);
        }
    }

    private static void initCipher() {
        try {
            cipherKey = 5802181689200117367L;
            final long key = GlideManager.cipherKey ^ 0x2FB8C4E597C53010L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0: {
                        GlideManager.encodedStrings[0] = StringDecoder7.E("", (byte)69, 69);
                        break;
                    }
                    case 1: {
                        GlideManager.encodedStrings[0] = StringDecoder7.A("", (byte)69, 65);
                        break;
                    }
                    case 2: {
                        GlideManager.encodedStrings[0] = StringDecoder7.D("", (byte)69, 68);
                        break;
                    }
                    case 4: {
                        GlideManager.encodedStrings[0] = StringDecoder7.F("", (byte)69, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static void setGliding(final Player player, final boolean gliding) {
        if (GlideManager.glideSupported) {
            player.setGliding(gliding);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name in createCallSite.
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = seed ^ 0x3AL ^ 0x2FB8C4E597C53010L;
        if (GlideManager.encryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte)55, 67));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            GlideManager.encryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(GlideManager.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return GlideManager.encryptedStrings[index];
    }

    public static boolean isGliding(final Player player) {
        return GlideManager.glideSupported && player.isGliding() ? ((GlideManager.trueFlag & 0x1) != 0x0) : ((GlideManager.falseFlag & 0x1) != 0x0);
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        GlideManager.trueFlag = (256 >>> 168 | 256 << -168);
        GlideManager.falseFlag = Integer.reverse(0);
        GlideManager.classCount = Integer.reverse(Integer.MIN_VALUE);
        GlideManager.stringCount = ((2 >>> 1 | 2 << -1) & -1);
        GlideManager.indexThreshold = (0 >>> 82 | 0 << -82);
        GlideManager.indexMask = (-1 >>> 12 | -1 << -12);
        GlideManager.keySeed = Long.reverse(-5593135581539426038L);
        GlideManager.emptyArgCount = (0 >>> 121 | 0 << -121);
        GlideManager.trueMask = ((256 >>> 72 | 256 << -72) & -1);
        GlideManager.falseMask = Integer.reverse(0);
        GlideManager.encryptedStrings = new String[GlideManager.classCount];
        GlideManager.encodedStrings = new String[GlideManager.stringCount];
        initCipher();
        glideSupported = ((ReflectionHelper.findMethodOrNull(Player.class, resolveName(GlideManager.indexThreshold & GlideManager.indexMask, GlideManager.keySeed), (Class<?>[]) new Class[GlideManager.emptyArgCount]) != null) ? ((GlideManager.trueMask & 0x1) != 0x0) : ((GlideManager.falseMask & 0x1) != 0x0));
    }

    private static String resolveName(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(resolveHandle(), MethodHandles.lookup(), "", nameType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle resolveHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(GlideManager.class, "", lookupType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType nameType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    // Caches the linked call site and bootstrap handle, or the error raised while linking them.
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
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
                    Object made = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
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
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((Throwable)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        // Throws any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
