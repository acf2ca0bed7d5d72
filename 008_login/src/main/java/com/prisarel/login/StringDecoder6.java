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

public class StringDecoder6 extends BaseLimboHandler {
    private static int keyIndexA = 134217728 >>> 58 | 134217728 << -58;

    private static int offsetA = 0 >>> 56 | 0 << ~56 + 1;

    private static int countA = Integer.reverse(Integer.MIN_VALUE);

    private static int keyIndexB = Integer.reverse(1073741824);

    private static long seedA = Long.reverse(4046948475829174879L);

    private static long seedB = Long.reverse(4899916394579099648L);
    private static int offsetL = 67108864 >>> 186 | 67108864 << ~186 + 1;

    private static int maskN = Integer.reverse(-2147483648);

    private static String[] encodedStrings;

    private static int maskO = Integer.reverse(0);

    private static int sizeO = Integer.reverse(-1073741824);

    private static int sizeL;

    private static int maskNN = Integer.reverse(0);
    private static int sizeQ;
    private static int maskR;
    private static long seedT;
    private static int sizeV;
    private static long seedE;

    private static int maskW;

    private static long seedAA;

    private static int maskAB;

    private static String[] decodedCache;

    private final LoginHost storage;

    public StringDecoder6(ConfigProvider configProvider) {
        super(configProvider);
        this.storage = (LoginHost)configProvider.getHost();
    }

    @Override
    public void sendEvent(LoginSession3 player, ConnectionContext connectionContext) {
        this.storage.getMessenger().sendMessage(player, countA, new Object[] { decryptSite0(keyIndexA, seedA ^ seedB), Integer.valueOf(maskN) });
    }

    @Override
    public void sendEventFlagged(LoginSession3 player, ConnectionContext connectionContext, boolean premiumFlag) {
        this.storage.getMessenger().sendMessage(player, classKey, new Object[] { decryptSite1(maskO & maskR, seedT), Integer.valueOf(maskW), decryptSite2(flagZ, seedAA), Boolean.valueOf(premiumFlag) });
    }
    static {
        sizeL = (1 >>> 62 | 1 << -62) & ~0;
        maskR = Integer.reverse(-1);
        seedT = Long.reverse(8946864870408274527L);
        sizeV = (64 >>> 230 | 64 << ~230 + 1) & ~0;
        maskW = Integer.reverse(0);
        flagY = Integer.reverse(1073741824);
        flagZ = Integer.reverse(Integer.MIN_VALUE);
        seedAA = Long.reverse(8946864870408274527L);
        maskAB = Integer.reverse(-1073741824);
        keyIndexB = Integer.reverse(1073741824);
        offsetA = 0 >>> 56 | 0 << ~56 + 1;
        countA = Integer.reverse(Integer.MIN_VALUE);
        keyIndexA = 134217728 >>> 58 | 134217728 << -58;
        seedA = Long.reverse(4046948475829174879L);
        seedB = Long.reverse(4899916394579099648L);
        offsetL = 67108864 >>> 186 | 67108864 << ~186 + 1;
        maskNN = Integer.reverse(0);
        maskN = Integer.reverse(-2147483648);
        maskO = Integer.reverse(0);
        sizeO = Integer.reverse(-1073741824);
        sizeQ = Integer.reverse(-1073741824);
        decodedCache = new String[sizeO];
        encodedStrings = new String[sizeQ];
        initStrings();
    }

    private static int flagY;

    private static int flagZ;

    private static int classKey = Integer.reverse(-2147483648);

    // Sets the key seed and fills the table of encrypted strings.
    private static void initStrings() {
        try {
            seedE = -413530247524936676L;
            long key = seedE ^ 0xfcce0b95dd3c045cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 80, 65);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 80, 69);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 80, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 80, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 80, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 80, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 80, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 80, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x22L ^ 0xfcce0b95dd3c045cL;

        if (decodedCache[index] == null) {
            SecretKeyFactory skf;
            Cipher cipher;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 109, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller
                    .findStatic(StringDecoder6.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 51, 69),
                                    StringDecoder6.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 51, 70) + name
                    + StringDecoder7.B("", (byte) 51, 66) + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite0(final int slot_1, final long slot_2) {
        CallSiteCell site = CallSiteCell.cells.get(0);
        try {
            if (site == null) {
                site = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
        } catch (final LinkageError failure) {
            site = CallSiteCell.keep(0, null, failure);
        }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(slot_1, slot_2));
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell site = CallSiteCell.cells.get(1);
        try {
            if (site == null) {
                site = CallSiteCell.keep(1, MethodHandles.lookup()
                        .findStatic(StringDecoder6.class, "", bootstrapType()), null);
            }
        } catch (final LinkageError failure) {
            site = CallSiteCell.keep(1, null, failure);
        } catch (final ReflectiveOperationException failure) {
            site = CallSiteCell.keep(1, null, CallSiteCell.failure(failure));
        }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] types = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        final Class<?>[] types = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, types);
    }

    private static String decryptSite1(final int slot_1, final long slot_2) {
        CallSiteCell site = CallSiteCell.cells.get(2);
        try {
            if (site == null) {
                site = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
        } catch (final LinkageError failure) {
            site = CallSiteCell.keep(2, null, failure);
        }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(slot_1, slot_2));
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite2(final int slot_1, final long slot_2) {
        CallSiteCell site = CallSiteCell.cells.get(3);
        try {
            if (site == null) {
                site = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
        } catch (final LinkageError failure) {
            site = CallSiteCell.keep(3, null, failure);
        }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(slot_1, slot_2));
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static final class CallSiteCell
    {
        static final AtomicReferenceArray<CallSiteCell> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<CallSiteCell>(4);
        }

        CallSiteCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(final int slot, final Object value, final LinkageError error) {
            CallSiteCell.cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return CallSiteCell.cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || !MethodHandles.Lookup.class.equals(bootstrap.type().parameterType(0))) {
                    throw new BootstrapMethodError();
                }
                final MethodHandle get = MethodHandles.identity((Class<?>)arguments[2]);
                return get.invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause((Throwable) ((failure.getCause() != null) ? failure.getCause() : failure));
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
