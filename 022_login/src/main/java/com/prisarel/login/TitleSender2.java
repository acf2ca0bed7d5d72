/*
 * Sends and clears on-screen titles for a Bukkit Player through reflection. The constructor finds
 * a title class with a (String, String, int, int, int) constructor and a Player method that
 * accepts an instance of it, and showPrompt builds an instance and passes it to that method. Every
 * string the class needs, including the class name, the method name, default texts and error
 * message parts, is produced at run time by decrypting an entry of blob, chosen by an index and a
 * long key. Each resolve method links a call site once through a bootstrap handle kept in
 * CallSiteCache, then invokes its target with that index and key.
 */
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

@SuppressWarnings("unchecked")
public class TitleSender2 implements PlayerAuthView {
    /**
     * Each Index field selects a slot in blob and cache, and the matching Key, XORed with its Mask
     * where one exists, is the long passed beside it to the resolve method.
     */
    private static int classNameIndex;
    private static long classNameKey;
    private static long classNameMask;
    private static int fallbackNameCount;
    private static int sendMethodIndex;
    private static long sendMethodKey;
    private static long sendMethodMask;
    private static int defaultTitleIndex;
    private static long defaultTitleKey;
    private static int defaultSubtitleIndex;
    private static int defaultSubtitleMask;
    private static long defaultSubtitleKey;
    private static int errorPrefixIndex;
    private static long errorPrefixKey;
    private static int errorSuffixIndex;
    private static long errorSuffixKey;
    private static long errorSuffixMask;
    private static int cacheSize;
    private static int blobSize;
    /**
     * Only assigned in init, where it is combined with a constant into that method's key bits.
     */
    private static long seed;
    /**
     * Decrypted strings by index, filled lazily by a; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] cache;
    /**
     * Base64 text of the encrypted strings, set by init; a decodes blob[i] into cache[i], so both
     * arrays share one index range.
     */
    private static String[] blob;
    /**
     * Constructor of the resolved title class, taking its arguments in the order showPrompt passes
     * them.
     */
    private final Constructor<?> ctor;
    /**
     * Player method that takes one title-class instance; showPrompt invokes it on the target
     * player.
     */
    private final Method send_packet;

    static {
        // Integer.reverse mirrors the 32 bits, so reverse(0) is 0 and reverse(Integer.MIN_VALUE),
        // a lone top bit, is 1: the class name uses slot 0 and the send method name slot 1.
        classNameIndex = Integer.reverse(0);
        classNameKey = Long.reverse(-50404218472477574L);
        classNameMask = Long.reverse(6341068275337658368L);
        // reverse(0) is 0, so the constructor passes an empty fallback array.
        fallbackNameCount = Integer.reverse(0);
        sendMethodIndex = Integer.reverse(Integer.MIN_VALUE);
        sendMethodKey = Long.reverse(-50404218472477574L);
        sendMethodMask = Long.reverse(6341068275337658368L);
        // For an int, x >>> n | x << -n rotates x right by n mod 32 bits; 42 mod 32 is 10, so 2048
        // becomes 2, and & ~0 leaves it unchanged.
        defaultTitleIndex = (2048 >>> 42 |
                2048 << -42) &
                ~0;
        defaultTitleKey = Long.reverse(-6391472493810135942L);
        // Same rotation: 108 mod 32 is 12, so 12288 becomes 3.
        defaultSubtitleIndex = 12288 >>> 108 |
                12288 << -108;
        // Rotating -1 leaves all bits set, so ANDing with this mask in showPrompt keeps
        // defaultSubtitleIndex as it is.
        defaultSubtitleMask = (-1 >>> 150 |
                -1 << -150) &
                ~0;
        defaultSubtitleKey = Long.reverse(-6391472493810135942L);
        // 82 mod 32 is 18, so 1048576 rotates to 4.
        errorPrefixIndex = 1048576 >>> 82 |
                1048576 << -82;
        errorPrefixKey = Long.reverse(-6391472493810135942L);
        // Reversing the bit pattern 0xA0000000 gives 5, the last slot.
        errorSuffixIndex = Integer.reverse(-1610612736);
        errorSuffixKey = Long.reverse(-50404218472477574L);
        errorSuffixMask = Long.reverse(6341068275337658368L);
        // 768 rotated right by 71 mod 32, which is 7, gives 6; blobSize below rotates 50331648
        // right by 23 to the same 6, one slot for each index 0 to 5.
        cacheSize = 768 >>> 71 |
                768 << -71;
        blobSize = (50331648 >>> 247 |
                50331648 << -247) &
                ~0;
        // Allocated after the sizes are set and before init, which writes into blob.
        cache = new String[cacheSize];
        blob = new String[blobSize];
        init();

    }

    // Bootstrap for the string call sites: binds them to the decrypting method "a".
    private static Object ConstantBootstrap_i(MethodHandles.Lookup lookup, String s, MethodType methodType) {
        try {
            MethodHandle methodHandle = lookup.findStatic(TitleSender2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 121, 70), TitleSender2.class.getClassLoader()));
            // asType adapts the found handle to the requested call-site type, so the check in
            // CallSiteCache.site that the target type equals the requested type holds.
            return new MutableCallSite(methodHandle.asType(methodType));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 121, 70) + s + StringDecoder7.A("", (byte) 121, 65) + methodType.toString(), e);
        }
    }

    /**
     * Both reflective handles are resolved once here; a missing constructor or Player method
     * surfaces as NoSuchMethodException and no view is created.
     */
    public TitleSender2() throws NoSuchMethodException {
        Class<?> titleClass = ClassLookup.findFirstClass(resolveTitleClassName(classNameIndex, classNameKey ^ classNameMask), new String[fallbackNameCount]);
        this.ctor = titleClass.getConstructor(new Class[]{String.class, String.class, int.class, int.class, int.class});
        this.send_packet = Player.class.getMethod(resolveSendMethodName(sendMethodIndex, sendMethodKey ^ sendMethodMask), new Class[]{titleClass});
    }

    /**
     * Two empty strings clear the title instead of sending one; if only one is empty it is
     * replaced by a decrypted default, so a sent title always carries both texts. The three ints
     * go unchanged, in order, to the title constructor. A null string throws NullPointerException
     * at isEmpty.
     */
    @Override
    public void showPrompt(Player player, String fadeIn, String lut_color, int load_alpha, int draw_fog, int load_stats) {
        if (fadeIn.isEmpty() && lut_color.isEmpty()) {
            this.closePrompt(player);
        } else {
            if (fadeIn.isEmpty()) {
                fadeIn = resolveDefaultTitle(defaultTitleIndex, defaultTitleKey);
            }

            if (lut_color.isEmpty()) {
                lut_color = resolveDefaultSubtitle(defaultSubtitleIndex & defaultSubtitleMask, defaultSubtitleKey);
            }

            try {
                // The ints are boxed for newInstance, which unboxes them to match the int
                // parameters.
                Object instance = this.ctor.newInstance(new Object[]{fadeIn, lut_color, load_alpha, draw_fog, load_stats});
                this.send_packet.invoke(player, new Object[]{instance});
            } catch (ReflectiveOperationException e) {
                // Failures of construction or of the send call, including exceptions thrown inside
                // them, arrive as ReflectiveOperationException and are rethrown unchecked, with
                // the player's name between the decrypted prefix and suffix.
                throw new RuntimeException(resolveErrorPrefix(errorPrefixIndex, errorPrefixKey) + player.getName() + resolveErrorSuffix(errorSuffixIndex, errorSuffixKey ^ errorSuffixMask), e);
            }

        }
    }

    @Override
    public void closePrompt(Player player) {
        // Clears through the Bukkit API directly rather than through the reflective handles.
        player.resetTitle();
    }

    // Fills the table of encrypted strings that "a" decrypts on demand.
    private static void init() {
        try {
            seed = 6787526597537116927L;
            long keyBits = seed ^ 0xede9ed3ac2f4e373L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory forSecret = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // The 8-byte key is keyBits split big-endian: key[0] is the top byte and key[i] is
            // (keyBits << 8i) >>> 56; for keyBits 0x0102030405060708 the key is 1, 2, ..., 8.
            key[0] = (byte) (int) (keyBits >>> 56);

            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, forSecret.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int dispatchLocal = 1;

            // With dispatchLocal at 1 the loop makes a single pass with caseKey 0, so the case 0
            // assignments set all six blob entries.
            for (int caseKey = 0; caseKey < dispatchLocal; ++caseKey) {
                switch (caseKey) {
                    case 0:
                        blob[0] = StringDecoder7.C("", (byte) 13, 67);
                        blob[1] = StringDecoder7.C("", (byte) 13, 67);
                        blob[2] = StringDecoder7.C("", (byte) 13, 67);
                        blob[3] = StringDecoder7.F("", (byte) 13, 70);
                        blob[4] = StringDecoder7.F("", (byte) 13, 70);
                        blob[5] = StringDecoder7.D("", (byte) 13, 68);
                        break;
                    case 1:
                        blob[0] = StringDecoder7.B("", (byte) 13, 66);
                        blob[1] = StringDecoder7.B("", (byte) 13, 66);
                        blob[2] = StringDecoder7.A("", (byte) 13, 65);
                        blob[3] = StringDecoder7.C("", (byte) 13, 67);
                        blob[4] = StringDecoder7.C("", (byte) 13, 67);
                        blob[5] = StringDecoder7.A("", (byte) 13, 65);
                        break;
                    case 2:
                        blob[0] = StringDecoder7.F("", (byte) 13, 70);
                    case 3:
                    default:
                        break;
                    case 4:
                        blob[0] = StringDecoder7.D("", (byte) 13, 68);
                }
            }

        } catch (Throwable t) {
            // Any failure, checked or not, is rethrown unchanged and escapes the static
            // initializer, so the class fails to initialize.
            throw rethrow(t);
        }
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to give the key bits, which are then split
        // into 8 bytes the same way as in init.
        long keyBits = key ^ 0x1aL ^ 0xede9ed3ac2f4e373L;
        // An entry is decrypted only while its slot is null; after that the cached text is
        // returned. An index outside 0 to 5 throws ArrayIndexOutOfBoundsException here.
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory forSecret;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                forSecret = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing algorithm or key factory becomes a RuntimeException without the
                // original cause.
                throw new RuntimeException(StringDecoder7.F("", (byte) 88, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }

            cipher.init(2, forSecret.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The decrypted bytes are read as UTF-8.
            byte[] bytes = Base64.getDecoder().decode(blob[index]);
            cache[index] = new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        }

        return cache[index];
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, leave without a throws
     * clause; it never returns, and the RuntimeException return type only lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Cell 0 caches the linked call site: the first call fetches the bootstrap handle, links a
     * site of type (int, long) String and stores it, and every call invokes its target with the
     * two arguments, which showPrompt sets to slot 2 and its key.
     */
    private static String resolveDefaultTitle(int overlay, long seed) {
        CallSiteCache call;
        try {
            call = CallSiteCache.cells.get(0);
            if (call == null) {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = TitleSender2.bootstrapHandle();
                Object cs = CallSiteCache.site(bootstrap, lookup, "", TitleSender2.stringSiteType());
                call = CallSiteCache.keep(0, cs, null);
            }
        } catch (LinkageError e) {
            call = CallSiteCache.keep(0,
                    null, e);
        }
        try {
            // invokeExact needs the exact (int, long) String shape, which the parameter types and
            // the String cast supply; changing either throws WrongMethodTypeException.
            return (String) ((CallSite) call.get()).getTarget().invokeExact(overlay, seed);
        } catch (Throwable e) {
            // The target's exception, checked or not, is rethrown unchanged.
            throw CallSiteCache.pass(e);
        }
    }

    // Lazily linked call sites and bootstrap handle, one cell each.
    private static final class CallSiteCache {
        /**
         * Seven cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 6 one call site per
         * resolve method.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        /**
         * Each cell holds either the computed value or the LinkageError met while computing it;
         * get rethrows that error.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int i, Object object, LinkageError linkageError) {
            // compareAndSet keeps only the first entry stored, so threads racing to link the same
            // cell all return that first entry, whether value or error.
            cells.compareAndSet(i, null, new CallSiteCache(object, linkageError));
            return (CallSiteCache) cells.get(i);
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
                // args are the lookup, the name and the requested MethodType, in the bootstrap's
                // parameter order.
                Object raw = bootstrap.invokeWithArguments(args);
                if (!(raw instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the requested type, args[2], or linking fails.
                if (!((CallSite) raw).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return raw;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take a Lookup first and at least one more argument.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap's result goes through an identity handle for the class in args[2],
                // which casts it to that type.
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as is; otherwise the exception
            // type picks the error: IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
            // IncompatibleClassChangeError for any other kind.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            IncompatibleClassChangeError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original cause, or the exception itself when it has
            // none.
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return (LinkageError) linkageError;
        }

        static <T extends java.lang.Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by all resolve methods; a lookup failure is turned
     * into a LinkageError by failure and cached, so every resolve method that links afterwards
     * fails with that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache call;
        try {
            call = CallSiteCache.cells.get(1);
            if (call == null) {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = lookup.findStatic(TitleSender2.class, "", TitleSender2.bootstrapType());
                LinkageError error = null;
                call = CallSiteCache.keep(1,
                        bootstrap, error);
            }
        } catch (ReflectiveOperationException e) {
            call = CallSiteCache.keep(1,
                    null, CallSiteCache.failure(e));
        } catch (LinkageError e) {
            call = CallSiteCache.keep(1,
                    null, e);
        }
        return (MethodHandle) call.get();
    }

    private static MethodType bootstrapType() {
        // The (Lookup, String, MethodType) Object shape, the same signature ConstantBootstrap_i
        // has.
        Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};

        return MethodType.methodType(Object.class, args);
    }

    private static MethodType stringSiteType() {
        // The (int, long) String shape every string call site is linked to and invoked with.
        Class<?>[] args = new Class<?>[]{int.class, long.class};

        return MethodType.methodType(String.class, args);
    }

    /**
     * Same linking as resolveDefaultTitle, in cell 2; showPrompt passes slot 3 and its key.
     */
    private static String resolveDefaultSubtitle(int load, long color) {
        CallSiteCache call;
        try {
            call = CallSiteCache.cells.get(2);
            if (call == null) {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = TitleSender2.bootstrapHandle();
                Object cs = CallSiteCache.site(bootstrap, lookup, "", TitleSender2.stringSiteType());
                call = CallSiteCache.keep(2, cs, null);
            }
        } catch (LinkageError e) {
            call = CallSiteCache.keep(2,
                    null, e);
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(load, color);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Same linking in cell 3; showPrompt passes slot 4 and its key.
     */
    private static String resolveErrorPrefix(int index, long value) {
        CallSiteCache call;
        try {
            call = CallSiteCache.cells.get(3);
            if (call == null) {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = TitleSender2.bootstrapHandle();
                Object cs = CallSiteCache.site(bootstrap, lookup, "", TitleSender2.stringSiteType());
                call = CallSiteCache.keep(3, cs, null);
            }
        } catch (LinkageError e) {
            call = CallSiteCache.keep(3,
                    null, e);
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(index, value);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Same linking in cell 4; showPrompt passes slot 5 and its key XORed with its mask.
     */
    private static String resolveErrorSuffix(int draw, long world) {
        CallSiteCache call;
        try {
            call = CallSiteCache.cells.get(4);
            if (call == null) {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = TitleSender2.bootstrapHandle();
                Object cs = CallSiteCache.site(bootstrap, lookup, "", TitleSender2.stringSiteType());
                call = CallSiteCache.keep(4, cs, null);
            }
        } catch (LinkageError e) {
            call = CallSiteCache.keep(4,
                    null, e);
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(draw, world);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Same linking in cell 5; the constructor passes slot 0 to get the title class name.
     */
    private static String resolveTitleClassName(int sync, long present) {
        CallSiteCache call;
        try {
            call = CallSiteCache.cells.get(5);
            if (call == null) {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = TitleSender2.bootstrapHandle();
                Object cs = CallSiteCache.site(bootstrap, lookup, "", TitleSender2.stringSiteType());
                call = CallSiteCache.keep(5, cs, null);
            }
        } catch (LinkageError e) {
            call = CallSiteCache.keep(5,
                    null, e);
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(sync, present);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Same linking in cell 6; the constructor passes slot 1 to get the Player method name.
     */
    private static String resolveSendMethodName(int fadeIn, long draw_alpha) {
        CallSiteCache call;
        try {
            call = CallSiteCache.cells.get(6);
            if (call == null) {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = TitleSender2.bootstrapHandle();
                Object cs = CallSiteCache.site(bootstrap, lookup, "", TitleSender2.stringSiteType());
                call = CallSiteCache.keep(6, cs, null);
            }
        } catch (LinkageError e) {
            call = CallSiteCache.keep(6,
                    null, e);
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(fadeIn, draw_alpha);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
}
