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

import org.bukkit.entity.Player;

/**
 * Shows titles through the Player title API and clears them when both texts are empty.
 */
public class TitleSender implements PlayerAuthView {

    private static final String decodedStrings[];

    private static final String encodedStrings[];

    private  static long keySeed;

    static {
        // Both tables must exist before initEncodedStrings writes slots 0 to 3. Four slots match
        // the ids the resolvers pass to a().
        decodedStrings = new String[4];
        encodedStrings = new String[4];
        initEncodedStrings();
    }

    public TitleSender() throws NoSuchMethodException {
        // Resolves two Player methods by their encoded names
        Player.class.getMethod(resolveString0(0, Long.reverse(-2739873065277892541L) ^ Long.reverse(4323455642275676160L)), String.class, String.class, int.class, int.class, int.class);
        Player.class.getMethod(resolveString1(1, Long.reverse(-1875181936822757309L)));
    }

    private static void initEncodedStrings() {
        try {
            keySeed = -4460025477175681125L;
            long divisor = keySeed ^ 0x47e139c4b9cc4bb2L;
            // The cipher is prepared here, the table itself is filled by the decoder helpers below
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (42 + 27), 83,
                    (byte) (7 + 40), (byte) (23 + 44), 66, (byte) (44 + 23), (byte) (37 + 10), (byte) (46 + 34),
                    (byte) (5 + 70), (byte) (65 + 2), (byte) (17 + 66), (byte) (39 + 14), (byte) (74 + 6),
                    (byte) (9 + 88), (byte) (60 + 40), (byte) (98 + 2), (byte) (91 + 14), (byte) (20 + 90),
                    (byte) (58 + 45)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (41 + 27),
                    (byte) (66 + 3), 83}, StandardCharsets.UTF_8));
            // Splits divisor into 8 big-endian key bytes, so byte i holds bits 63-8i down to
            // 56-8i. For example, 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyArr = new byte[8];
            keyArr[0] = (byte) (divisor >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArr[i] = (byte) (divisor << i * 8 >>> 56);
            }
            SecretKey key = factory.generateSecret(new DESKeySpec(keyArr));
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            // Fills encodedStrings slots 0 to 3, which a() later decrypts by index.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("\u043a\u0413\u03f5\u042d\u03f0\u041d\u043b\u0439\u0431\u0434\u03fb\u0411\u03fd\u043b\u0423\u0402\u0445\u0419\u042d\u0416\u0441\u044d\u0414\u0415", (byte) 4, 68);
                        encodedStrings[1] = StringDecoder7.F("\u052a\u04ec\u04f1\u053a\u051d\u050b\u0527\u0519\u0501\u0541\u050e\u0510\u051c\u0520\u0517\u051a\u053d\u0549\u0536\u050b\u0505\u0526\u0513\u0514", (byte) 4, 70);
                        encodedStrings[2] = StringDecoder7.D("\u0417\u040b\u0434\u03fa\u03fc\u040b\u041a\u03fd\u0432\u03f5\u043a\u0409", (byte) 4, 68);
                        encodedStrings[3] = StringDecoder7.D("\u0417\u040b\u0434\u03fa\u03fc\u040b\u041a\u03fd\u0432\u03f5\u043a\u0409", (byte) 4, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u0100\u00d9\u00bb\u00f3\u00b6\u00e3\u0101\u00ff\u00f7\u00fa\u00c4\u0102\u00e9\u00f5\u00d7\u00ec\u00d0\u00d0\u00da\u0112\u0108\u00ed\u00da\u00db", (byte) 4, 65);
                        encodedStrings[1] = StringDecoder7.F("\u052a\u04ec\u04f1\u053a\u051d\u050b\u0527\u0519\u0501\u0541\u050e\u0519\u0537\u051e\u0512\u053f\u051a\u053c\u0534\u0529\u0526\u0526\u0513\u0514", (byte) 4, 70);
                        encodedStrings[2] = StringDecoder7.E("\u04f2\u04f1\u050d\u0534\u0537\u051a\u0540\u052d\u0539\u053f\u0517\u0508", (byte) 4, 69);
                        encodedStrings[3] = StringDecoder7.B("\u00b6\u00d5\u00d7\u0103\u00f4\u00f2\u00d9\u00f8\u00db\u00db\u00f8\u00cf", (byte) 4, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u04eb\u0532\u04f9\u0532\u0506\u050f\u0528\u04f9\u0540\u051e\u0517\u053d\u053a\u0539\u0507\u0517\u0540\u0540\u052a\u0541\u0507\u0516\u0513\u0514", (byte) 4, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u0425\u0412\u0430\u03f8\u03fa\u0413\u0431\u040f\u042f\u042b\u03ff\u0409", (byte) 4, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Checked and unchecked failures alike leave the static initializer unwrapped. The JVM
            // then reports them as ExceptionInInitializerError, or rethrows them if they are
            // Errors, and the class stays unusable.
            throw rethrowUnchecked(thrown);
        }
    }

    // Looked up by name from the call site bootstrap
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key;
        // The key passed in is mixed with two constants; a different key yields different key
        // bytes and the decryption fails.
        long derived = seed ^ 0x3cL ^ 0x47e139c4b9cc4bb2L;
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {(byte) (13 + 55), (byte) (28 + 41),
                        (byte) (55 + 28), 47, (byte) (59 + 8), (byte) (51 + 15), (byte) (57 + 10), (byte) (38 + 9),
                        (byte) (36 + 44), (byte) (38 + 37), (byte) (35 + 32), (byte) (63 + 20), (byte) (17 + 36), 80,
                        (byte) (17 + 80), (byte) (98 + 2), (byte) (17 + 83), (byte) (85 + 20), (byte) (75 + 35),
                        (byte) (15 + 88)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {68, (byte) (7 + 62), (byte) (75 + 8)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08aa\u08ca\u08c0\u08d6\u08dc\u08e2\u08d5\u08d1\u08d8\u08e3\u08e2\u08d6\u08e4", (byte) 73, 69));
            }
            // 12 - 4 = 8 and 13 - 5 = 8, so this builds the same 8 big-endian bytes as
            // initEncodedStrings.
            byte[] keyArr = new byte[12 - 4];
            keyArr[0] = (byte)(derived >>> 56);
            for (int i = 1; i < 13 - 5; i++) {
                keyArr[i] = (byte)(derived << i * 8 >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyArr));
            // (8 ^ 19) - 19 = 27 - 19 = 8, the IV length DES needs.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[(8 ^ 19) - 19]));
            // The slot is Base64 text; its decrypted bytes are read as UTF-8.
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    @Override
    public void showPrompt(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // A null title or subtitle throws NullPointerException here.
        if(title.isEmpty() && subtitle.isEmpty()) {
            closePrompt(player);
        } else {
            // An empty title alone is replaced by the text from slot 2, and an empty subtitle
            // alone by the text from slot 3.
            if (title.isEmpty()) {
                title = resolveString2(2, Long.reverse(-1875181936822757309L));
            }
            if (subtitle.isEmpty()) {
                subtitle = resolveString3(3, Long.reverse(-2739873065277892541L) ^ Long.reverse(4323455642275676160L));
            }
            player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
        }
    }

    // Bootstrap for the string call sites, looked up by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TitleSender.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00e7\u0109\u010b\u00eb\u010f\u012e\u0126\u013c\u0128\u00f7\u0135\u012b\u0139\u0133\u00fc\u0121\u0143\u0142\u013a\u0140\u013a\u010f", (byte) 32, 66), TitleSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0478\u0485\u0484\u0447\u0487\u0483\u047e\u0487\u0492\u0481\u044e\u048c\u0490\u0489\u048c\u0492\u0454\u07ba\u07da\u07d0\u07e6\u07ec\u07f2\u07e5\u07e1\u07e8\u07f3\u07f2\u07e6\u07f4\u046d", (byte) 32, 67) + name
                    + StringDecoder7.C("\u044f", (byte) 32, 67)
                    + type.toString(), e);
        }
    }

    @Override
    public void closePrompt(Player player) {
        player.resetTitle();
    }

    /**
     * T is inferred as an unchecked type, so checked exceptions pass through without being
     * declared. The return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches the first linkage outcome, success or LinkageError, for good; later calls
     * rethrow the same error. invokeExact needs the exact (int, long)String type that
     * stringCallType supplies.
     */
    private static String resolveString0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle of c(), which every string cell shares.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(TitleSender.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class parameters[] = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringCallType() {
        Class parameters[] = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as resolveString0, but cached in cell 2.
     */
    private static String resolveString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme as resolveString0, but cached in cell 3.
     */
    private static String resolveString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme as resolveString0, but cached in cell 4.
     */
    private static String resolveString3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Five cells, indices 0 to 4, are each written at most once through keep.
         */
        static final AtomicReferenceArray<TitleSender.CallSiteLinkage> cells = new AtomicReferenceArray(5);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static TitleSender.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets the first writer win, so racing threads all return the same
            // stored entry.
            cells.compareAndSet(cell, null, new TitleSender.CallSiteLinkage(value, error));
            return (TitleSender.CallSiteLinkage)cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments[2] is the requested MethodType, and the produced CallSite must match it
         * exactly. Errors pass through unchanged; other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Reuses a LinkageError cause when one exists. Otherwise later checks override earlier
         * ones, and IncompatibleClassChangeError is the default for other exception types.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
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
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
