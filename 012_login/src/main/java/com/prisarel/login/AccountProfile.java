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
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class AccountProfile {

    private static final class BootstrapCallSite {
        static final AtomicReferenceArray<BootstrapCallSite> cells = new AtomicReferenceArray<BootstrapCallSite>(5);

        final Object value;
        final LinkageError error;

        BootstrapCallSite(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapCallSite keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new BootstrapCallSite(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap,
                           Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            //noinspection unchecked
            throw (T) cause;
        }
    }

    private static int uuidLabelIndex = Integer.reverse(0);
    private static long uuidLabelKey = Long.reverse(-5661146310870859476L);
    private static long saltHigh = Long.reverse(-5661146310870859476L);
    private static int entriesLabelIndex = (262144 >>> 49 | 262144 << -49) & ~0;
    private static long decryptKeyLong = Long.reverse(-5084685558567435988L);
    private static long entriesLabelMask = Long.reverse(576460752303423488L);
    private static int closingLabelIndex = Integer.reverse(-1073741824);
    private static long closingLabelKey = Long.reverse(-5084685558567435988L);
    private static long startIndex = Long.reverse(576460752303423488L);
    private static int defaultFlag = (4194304 >>> 214 | 4194304 << -214) & ~0;
    private static int hashMask = 8388608 >>> 53 | 8388608 << ~53 + 1;
    private static int encodedCount = (8 >>> 161 | 8 << -161) & ~0;
    private static long stringSeed = 0;
    private static int entryCount = Integer.reverse(0);
    private static String[] decryptedCache = new String[hashMask];
    private static String[] encodedStrings = new String[encodedCount];
    static {
        initStrings();
    }

    // Resolved by name ("a") from the call site bootstrap.
    private static String a(int idx, long sessionKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyWithDate = sessionKey ^ 0x10L ^ 0x5461ace7fa9e57f6L;
        if (decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 113, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyWithDate >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyWithDate << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    private static void initStrings() {
        stringSeed = 3783552522934417053L;
        long cipherKey = stringSeed ^ 0x5461ace7fa9e57f6L;
        Cipher cipher = null;
        SecretKeyFactory keyFactory = null;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 72, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 72, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 72, 67);
                        continue;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 72, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 72, 67);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 72, 65);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 72, 65);
                        continue;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
                        continue;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private final StringPair2[] entries;
    private final UUID uuid;
    private final String name;
    private static final StringPair2[] ENTRY_TEMPLATES = new StringPair2[entryCount];

    public AccountProfile(UUID uuid, String name) {
        this(uuid, name, ENTRY_TEMPLATES);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountProfile.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 38, 69), AccountProfile.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 38, 70) + name + StringDecoder7.D("", (byte) 38, 68) + type.toString(), ex);
        }
    }

    @Override
    @Generated
    public String toString() {
        return callSite0(uuidLabelIndex, uuidLabelKey) + this.getUuid() + callSite1(defaultFlag, saltHigh) + this.getName() + callSite2(entriesLabelIndex, decryptKeyLong ^ entriesLabelMask) + Arrays.deepToString(this.getEntries()) + callSite3(closingLabelIndex, closingLabelKey ^ startIndex);
    }

    @Generated
    public AccountProfile(UUID uuid, String name, StringPair2[] entries) {
        this.uuid = uuid;
        this.name = name;
        this.entries = entries;
    }

    @Generated
    public UUID getUuid() {
        return this.uuid;
    }

    @Generated
    public String getName() {
        return this.name;
    }

    @Generated
    public StringPair2[] getEntries() {
        return this.entries;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String callSite0(int arg0, long arg1) {
        BootstrapCallSite cell0 = BootstrapCallSite.cells.get(0);
        if (cell0 == null) {
            try {
                cell0 = BootstrapCallSite.keep(0, BootstrapCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell0 = BootstrapCallSite.keep(0, null, error);
            }
        }
        try {
            String result0 = (String) ((CallSite) cell0.get()).getTarget().invokeExact(arg0, arg1);
            return result0;
        } catch (Throwable cause0) {
            throw BootstrapCallSite.pass(cause0);
        }
    }

    private static MethodHandle bootstrapHandle() {
        BootstrapCallSite probe0 = BootstrapCallSite.cells.get(1);
        if (probe0 == null) {
            try {
                probe0 = BootstrapCallSite.keep(1, MethodHandles.lookup().findStatic(AccountProfile.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveProbe0) {
                probe0 = BootstrapCallSite.keep(1, null, BootstrapCallSite.failure(reflectiveProbe0));
            } catch (LinkageError linkageProbe0) {
                probe0 = BootstrapCallSite.keep(1, null, linkageProbe0);
            }
        }
        return (MethodHandle) probe0.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String callSite1(int arg0, long arg1) {
        BootstrapCallSite cell0 = BootstrapCallSite.cells.get(2);
        if (cell0 == null) {
            try {
                cell0 = BootstrapCallSite.keep(2, BootstrapCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell0 = BootstrapCallSite.keep(2, null, error);
            }
        }
        try {
            String result0 = (String) ((CallSite) cell0.get()).getTarget().invokeExact(arg0, arg1);
            return result0;
        } catch (Throwable cause0) {
            throw BootstrapCallSite.pass(cause0);
        }
    }

    private static String callSite2(int arg0, long arg1) {
        BootstrapCallSite cell0 = BootstrapCallSite.cells.get(3);
        if (cell0 == null) {
            try {
                cell0 = BootstrapCallSite.keep(3, BootstrapCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell0 = BootstrapCallSite.keep(3, null, error);
            }
        }
        try {
            String result1 = (String) ((CallSite) cell0.get()).getTarget().invokeExact(arg0, arg1);
            return result1;
        } catch (Throwable cause1) {
            throw BootstrapCallSite.pass(cause1);
        }
    }

    private static String callSite3(int arg0, long arg1) {
        BootstrapCallSite cell0 = BootstrapCallSite.cells.get(4);
        if (cell0 == null) {
            try {
                cell0 = BootstrapCallSite.keep(4, BootstrapCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell0 = BootstrapCallSite.keep(4, null, error);
            }
        }
        try {
            String result2 = (String) ((CallSite) cell0.get()).getTarget().invokeExact(arg0, arg1);
            return result2;
        } catch (Throwable cause2) {
            throw BootstrapCallSite.pass(cause2);
        }
    }
}
