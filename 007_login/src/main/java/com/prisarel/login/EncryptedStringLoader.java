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

public class EncryptedStringLoader extends CommandBridge {
    private static long keySeed;
    private static long keyPartF = Long.reverse(3000273601030873969L);
    private static long keyPartH = Long.reverse(-6773413839565225984L);
    private static int baseIndex = 0 >>> 249 | 0 << ~249 + 1;
    private static int flagI = Integer.reverse(0);
    private static int maskL = (33554432 >>> 121 | 33554432 << -121) & ~0;
    private static int maskN = Integer.reverse(-1);
    private static long keyPartP = Long.reverse(-8384826256961739919L);
    private static int flagQ = Integer.reverse(0);
    private static int flagY = Integer.reverse(0);
    private static int indexAb = 8388608 >>> 182 | 8388608 << ~182 + 1;
    private static long keyPartAd = Long.reverse(3000273601030873969L);
    private static long keyMaskB = Long.reverse(-6773413839565225984L);
    private static int indexAh = Integer.reverse(-1073741824);
    private static long keyPartAi = Long.reverse(3000273601030873969L);
    private static long keyPartAj = Long.reverse(-6773413839565225984L);
    private static int resultBitsAk = Integer.reverse(Integer.MIN_VALUE);
    private static int resultBitsAo = 0 >>> 137 | 0 << -137;
    private static int zeroArg = (0 >>> 176 | 0 << -176) & ~0;
    private static int maskAq = Integer.reverse(536870912);
    private static int maskAr = (-1 >>> 148 | -1 << ~148 + 1) & ~0;
    private static long keyPartAs = Long.reverse(-8384826256961739919L);
    private static int indexAt = 160 >>> 133 | 160 << -133;
    private static long keyPartAu = Long.reverse(3000273601030873969L);
    private static long keyPartAv = Long.reverse(-6773413839565225984L);
    private static int indexAw = Integer.reverse(1610612736);
    private static long keyPartAx = Long.reverse(3000273601030873969L);
    private static long keyPartAy = Long.reverse(-6773413839565225984L);
    private static int cacheSize = (7168 >>> 10 | 7168 << ~10 + 1) & ~0;
    private static int encryptedCount = Integer.reverse(-536870912);
    private static String[] decryptedCache = new String[cacheSize];
    private static String[] encryptedStrings = new String[encryptedCount];

    static {
        loadEncryptedStrings();
    }

    @Override
    public void handleMessage(CommandSender2 sender, Player2 player, LocaleManager locale, EventContext context) {
        MessageSender2.dispatch(player, ReplacementRules.rules, url -> {
            if (url.contains(stringSite0(maskAq & maskAr, keyPartAs))) {
                context.sendWithExtra(url, stringSite1(indexAt, keyPartAu ^ keyPartAv), stringSite2(indexAw, keyPartAx ^ keyPartAy));
            } else {
                context.sendPlain(url);
            }
        }, new Object[zeroArg]);
    }

    // Bootstrap for the string call sites: binds them to the static decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    EncryptedStringLoader.class,
                    new String(new byte[] {'a'}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)67, 68), EncryptedStringLoader.class.getClassLoader())
            ).asType(methodType));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)67, 69) + name + StringDecoder7.D("", (byte)67, 68) + methodType.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x45L ^ 0xb30225880f18f734L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)107, 68));
            }

            byte[] keyBytes = new byte[8];

            keyBytes[0 % keyBytes.length] = (byte) (key >>> 56);

            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i % keyBytes.length] = (byte) (key << (8 * i) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = -8158633196343736940L;

            long key = keySeed ^ 0xb30225880f18f734L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];

            keyBytes[0 % keyBytes.length] = (byte) (key >>> 56);

            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i % keyBytes.length] = (byte) (key << (8 * i) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;

            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)68, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)68, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)68, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)68, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte)68, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)68, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)68, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)68, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)68, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)68, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)68, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)68, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)68, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte)68, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)68, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)68, 69);
                        break;
                    }
                    default: break;
                }
            }

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean shouldSkip(CommandSender2 sender, Player2 player, LocaleManager locale) {
        if (sender.getLoadStatus().getState() != LoadState.READY) return flagI != 0;
        HandlerSource commands = sender.getHandlerSource();
        if (commands.hasCommand(stringSite3(maskL & maskN, keyPartP))) return flagQ != 0;
        if (!sender.getSettings().isActive()) return flagY != 0;
        return MessageSender2.isEnabled() && (commands.hasCommand(stringSite4(indexAb, keyPartAd ^ keyMaskB)) || commands.hasCommand(stringSite5(indexAh, keyPartAi ^ keyPartAj))) ? (resultBitsAk & 1) != 0 : (resultBitsAo & 1) != 0;
    }

    public EncryptedStringLoader(PluginContext2 context) {
        super(context, stringSite6(baseIndex, keyPartF ^ keyPartH));
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedStringLoader.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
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

    private static String stringSite1(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite4(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite5(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite6(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each; a failed link is kept and rethrown on use.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
