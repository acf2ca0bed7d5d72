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

public class LoginCommand7 extends BaseCommand {

    private static long secondAliasKeyA;
    private static String[] decrypted;
    private static int keywordIndexA;
    private static long keywordKey;
    private static int defaultFlag;
    private static int keywordArg;
    private static int decryptedSize;
    private static long detailKeyB;
    private static long nameKey;
    private static int successArgCount;
    private static int nameIndexB;
    private static long secondAliasKeyB;
    private static int firstAliasSlot;
    private static long firstAliasKeyA;
    private static long defaultErrorKey;
    private static long firstAliasKeyB;
    private static long detailKeyA;
    private static int defaultErrorIndex;
    private static long seed;
    private static int firstFlag;
    private static int firstAliasIndex;
    private static int alternateFlag;
    private static long alternateErrorKey;
    private static int alternateErrorIndexA;
    private static int nameIndexA = 0 >>> 56 | 0 << ~56 + 1;
    private static int secondAliasIndex;
    private static int encryptedSize;
    private static int secondAliasSlot;
    private static int detailIndex;
    private static int aliasCount;
    private static int secondFlag;
    private static int keywordIndexB;
    private static int errorArgCount;
    private static String[] encrypted;
    private static int alternateErrorIndexB;
    private static int keywordMinLength;

    static {
        nameIndexB = Integer.reverse(-1);
        nameKey = Long.reverse(6271023258509590485L);
        detailIndex = Integer.reverse(Integer.MIN_VALUE);
        detailKeyA = Long.reverse(3676949873144184789L);
        detailKeyB = Long.reverse(7205759403792793600L);
        firstFlag = (0 >>> 83 | 0 << -83) & ~0;
        secondFlag = (0 >>> 158 | 0 << -158) & ~0;
        aliasCount = Integer.reverse(1073741824);
        firstAliasSlot = Integer.reverse(0);
        firstAliasIndex = 128 >>> 166 | 128 << -166;
        firstAliasKeyA = Long.reverse(3676949873144184789L);
        firstAliasKeyB = Long.reverse(7205759403792793600L);
        secondAliasSlot = 2097152 >>> 245 | 2097152 << ~245 + 1;
        secondAliasIndex = (768 >>> 200 | 768 << ~200 + 1) & ~0;
        secondAliasKeyA = Long.reverse(3676949873144184789L);
        secondAliasKeyB = Long.reverse(7205759403792793600L);
        keywordMinLength = 262144 >>> 50 | 262144 << ~50 + 1;
        keywordArg = 128 >>> 71 | 128 << -71;
        keywordIndexA = 1024 >>> 232 | 1024 << -232;
        keywordIndexB = Integer.reverse(-1);
        keywordKey = Long.reverse(6271023258509590485L);
        alternateFlag = Integer.reverse(Integer.MIN_VALUE);
        defaultFlag = 0 >>> 16 | 0 << ~16 + 1;
        alternateErrorIndexA = (10 >>> 129 | 10 << -129) & ~0;
        alternateErrorIndexB = Integer.reverse(-1);
        alternateErrorKey = Long.reverse(6271023258509590485L);
        defaultErrorIndex = Integer.reverse(1610612736);
        defaultErrorKey = Long.reverse(6271023258509590485L);
        errorArgCount = 0 >>> 218 | 0 << -218;
        successArgCount = (0 >>> 127 | 0 << -127) & ~0;
        decryptedSize = (-2147483645 >>> 223 | -2147483645 << -223) & ~0;
        encryptedSize = Integer.reverse(-536870912);
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        loadStrings();
    }

    public LoginCommand7(PluginContext2 context2) {
        super(
            context2,
            nameText(nameIndexA & nameIndexB, nameKey),
            detailText(detailIndex, detailKeyA ^ detailKeyB),
            firstFlag != 0,
            secondFlag != 0,
            aliases()
        );
    }

    private static String[] aliases() {
        String[] aliases = new String[aliasCount];
        aliases[firstAliasSlot] = firstAliasText(firstAliasIndex, firstAliasKeyA ^ firstAliasKeyB);
        aliases[secondAliasSlot] = secondAliasText(secondAliasIndex, secondAliasKeyA ^ secondAliasKeyB);
        return aliases;
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixed = key ^ 0x26L ^ 0xbc343fd94626338eL;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 9, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixed >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (mixed << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        int alternate = args.length > keywordMinLength
                && args[keywordArg].equalsIgnoreCase(keywordText(keywordIndexA & keywordIndexB, keywordKey))
                ? alternateFlag : defaultFlag;
        if (!(alternate != 0 ? AuthManager.getAlternate(plugin) : AuthManager.getDefault(plugin)).isReady()) {
            MessageSender2.sendMessage(sender,
                    alternate != 0
                            ? alternateErrorText(alternateErrorIndexA & alternateErrorIndexB, alternateErrorKey)
                            : defaultErrorText(defaultErrorIndex, defaultErrorKey),
                    new Object[errorArgCount]);
            MessageSender2.sendStatus(sender, MessageTypes.FAILURE);
            return;
        }
        MessageSender2.sendMessage(sender, MessageKey2.COMPLETED, new Object[successArgCount]);
        MessageSender2.sendStatus(sender, MessageTypes.SUCCESS);
    }

    // Links every string call site to the decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand7.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 116, 68),
                            LoginCommand7.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 116, 66) + name
                    + StringDecoder7.A("", (byte) 116, 65) + type.toString(), e);
        }
    }

    private static void loadStrings() {
        try {
            seed = -6053764075758493492L;
            long key = seed ^ 0xbc343fd94626338eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int block = 0; block < count; block++) {
                switch (block) {
                    case 0:
                        encrypted[0] = StringDecoder7.B("", (byte) 125, 66);
                        encrypted[1] = StringDecoder7.E("", (byte) 125, 69);
                        encrypted[2] = StringDecoder7.D("", (byte) 125, 68);
                        encrypted[3] = StringDecoder7.F("", (byte) 125, 70);
                        encrypted[4] = StringDecoder7.C("", (byte) 125, 67);
                        encrypted[5] = StringDecoder7.A("", (byte) 125, 65);
                        encrypted[6] = StringDecoder7.A("", (byte) 125, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("", (byte) 125, 70);
                        encrypted[1] = StringDecoder7.F("", (byte) 125, 70);
                        encrypted[2] = StringDecoder7.B("", (byte) 125, 66);
                        encrypted[3] = StringDecoder7.D("", (byte) 125, 68);
                        encrypted[4] = StringDecoder7.B("", (byte) 125, 66);
                        encrypted[5] = StringDecoder7.E("", (byte) 125, 69);
                        encrypted[6] = StringDecoder7.D("", (byte) 125, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("", (byte) 125, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("", (byte) 125, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String keywordText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand7.class, "", bootstrapType()),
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

    private static String alternateErrorText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String defaultErrorText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nameText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String detailText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String firstAliasText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondAliasText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each.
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
