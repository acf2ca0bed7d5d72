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

public class StringDecryptor7 extends BaseCommand {

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int encryptedSize;

    private static long nameKey;
    private static int nameIndex = (0 >>> 148 | 0 << ~148 + 1) & ~0;
    private static int descIndex;
    private static long descKey;
    private static long descMask;
    private static int playerOnlyFlag;
    private static int consoleFlag;
    private static int aliasCount;

    private static int logIndex;
    private static long logKey;
    private static long logMask;
    private static int altIndex;
    private static int altMask;
    private static long altKey;
    private static int decryptedSize;
    private static long keySeed;

    static {
        nameKey = Long.reverse(2443673366228956819L);
        descIndex = Integer.reverse(Integer.MIN_VALUE);
        descKey = Long.reverse(-2168012652198431085L);
        descMask = Long.reverse(-4611686018427387904L);
        playerOnlyFlag = Integer.reverse(0);
        consoleFlag = (0 >>> 27 | 0 << -27) & ~0;
        aliasCount = (0 >>> 212 | 0 << -212) & ~0;
        logIndex = (8388608 >>> 86 | 8388608 << ~86 + 1) & ~0;
        logKey = Long.reverse(-2168012652198431085L);
        logMask = Long.reverse(-4611686018427387904L);
        altIndex = Integer.reverse(-1073741824);
        altMask = Integer.reverse(-1);
        altKey = Long.reverse(2443673366228956819L);
        decryptedSize = 4194304 >>> 212 | 4194304 << ~212 + 1;
        encryptedSize = 262144 >>> 208 | 262144 << ~208 + 1;
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
    }

    public StringDecryptor7(CommandSenderHolder sender) {
        super(sender, decryptName(nameIndex, nameKey), decryptDescription(descIndex, descKey ^ descMask), playerOnlyFlag != 0, consoleFlag != 0, new String[aliasCount]);
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -3931901146081945721L;
            int pc = 0;
            long k = keySeed ^ 0x3320BA1BAE1A7441L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(k << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final int count = 1;
            for (; pc < count; ++pc) {
                switch (pc) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 96, 70);
                        continue;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 96, 69);
                        continue;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 96, 65);
                        continue;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 96, 66);
                        continue;
                    }
                    default: {
                        continue;
                    }
                }
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap that links each call site to the static method "a".
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor7.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 20, 66), StringDecryptor7.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 20, 66) + name + StringDecoder7.E("", (byte) 20, 69) + methodType.toString(), ex);
        }
    }

    @Override
		public void run(CommandContext context, String[] args) {
        if (!ConfigBackup.isBackupRunning()) {
            ConfigBackup.backupFiles(this.owner, context, this.hasDefaultFlag());
            return;
        }
        context.log(this.hasDefaultFlag() ? decryptLogMessage(logIndex, logKey ^ logMask) : decryptAltMessage(altIndex & altMask, altKey));
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long k = key ^ 3L ^ 0x3320BA1BAE1A7441L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0],StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0],StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 93, 68));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(k >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(k << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final byte[] encryptedBytes = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptedStrings[index] = new String(cipher.doFinal(encryptedBytes),StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }

    private static String decryptName(final int index, final long key) {
        final int cellIndex = 0;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cellIndex);
        if (linked == null) {
            try {
               MethodHandle bootstrap = bootstrapHandle();

                linked = CallSiteLinkage.keep(cellIndex, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cellIndex, null, error);
            }
        }
        try {
            final CallSite site = (CallSite) linked.get();
            final MethodHandle target = site.getTarget();
            final MethodHandle target2 = target;
            return (String) target2.invokeExact(index, key);
        } catch (Throwable thrown) {

            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        final int cellIndex = 1;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cellIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cellIndex, MethodHandles.lookup().findStatic(StringDecryptor7.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linked = CallSiteLinkage.keep(cellIndex, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cellIndex, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[3];
        types[0] = MethodHandles.Lookup.class;
        types[1] = String.class;
        types[2] = MethodType.class;
        Class<?>[] parameters = types;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] types = new Class<?>[2];
        types[0] = Integer.TYPE;
        types[1] = Long.TYPE;
        Class<?>[] parameters = types;
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptDescription(final int index, final long key) {
        final int cellIndex = 2;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cellIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cellIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cellIndex, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptLogMessage(final int index, final long key) {
        final int cellIndex = 3;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cellIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cellIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cellIndex, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptAltMessage(final int index, final long key) {
        final int cellIndex = 4;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cellIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cellIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cellIndex, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray(5);
        }

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int i, final Object o, final LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(i, null, new CallSiteLinkage(o, error));
            return CallSiteLinkage.cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException thrown) {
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

        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
