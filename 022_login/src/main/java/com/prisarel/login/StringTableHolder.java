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

public class StringTableHolder extends CallSiteInvokerBase {
    private static long keySeed;

    public StringTableHolder(PluginInstance context) {
        super(
            context,
            decryptSite0(zeroOffset, keyPartA ^ keyPartB),
            decryptSite1(indexA & indexB, valueA),
            flagA != 0,
            flagB != 0,
            new String[countA]
        );
    }

    // Looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = (key ^ 112L) ^ 0xd6cc7f0454cc9a56L;
        if (decryptedStrings[index] == null) {
            SecretKeyFactory skf;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 39, 70));
            }

            byte[] keyAsBytes = new byte[8];
            keyAsBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyAsBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        if (BackupManager.isRunning()) {
            sender.sendMessage(hasFlag() ? decryptSite2(countB, valueB ^ valueC) : decryptSite3(indexC, valueD));
        } else {
            BackupManager.createBackup(context, sender, hasFlag());
        }
    }

    private static void initStringTable() {
        try {
            keySeed = 1654173123310651820L;
            long key = keySeed;
            key ^= 0xd6cc7f0454cc9a56L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyAsBytes = new byte[8];
            keyAsBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyAsBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;

            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 101, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 101, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 101, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 101, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringTableHolder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 103, 65), StringTableHolder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 103, 66) + name + StringDecoder7.D("", (byte) 103, 68) + type.toString(), e);
        }
    }

    private static int zeroOffset = Integer.reverse(0);
    private static long keyPartA = Long.reverse(3859716549551271784L);
    private static long keyPartB = Long.reverse(1008806316530991104L);
    private static int indexA = 1;
    private static int indexB = Integer.reverse(-1);
    private static long valueA = Long.reverse(4292062113778839400L);
    private static int flagA = Integer.reverse(0);
    private static int flagB = Integer.reverse(0);
    private static int countA = Integer.reverse(0);
    private static int countB = 2;
    private static int cacheSize = 4;
    private static int tableSize = 4;
    private static String[] decryptedStrings = new String[cacheSize];
    private static String[] encryptedStrings = new String[tableSize];
    private static long valueB = Long.reverse(3859716549551271784L);
    private static long valueC = Long.reverse(1008806316530991104L);
    private static int indexC = Integer.reverse(-1073741824);
    private static long valueD = Long.reverse(4292062113778839400L);

    static {
        initStringTable();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "",
                decryptType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

//--------------------------------------------------------------------------
// Linkage helpers: lazy CallSite construction for decrypt sites.
//--------------------------------------------------------------------------

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... parameters) {
            try {
                Object made = bootstrap.invokeWithArguments(parameters);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... parameters) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringTableHolder.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
        } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "",
                decryptType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "",
                decryptType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "",
                decryptType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
