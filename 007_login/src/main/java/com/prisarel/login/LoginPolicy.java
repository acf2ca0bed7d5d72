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
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoginPolicy {

    private final String name;
    private final Collection<Account> accounts;

    public boolean containsAccount(@Nullable Long id) {
        return id != null && !hasNoAccounts() && accounts.stream()
                .anyMatch(account -> account.id == id.longValue() ? (flagWhenMatched & 1) != 0 : (flagWhenUnmatched & 1) != 0)
                ? (flagWhenListedAccount & 1) != 0 : (flagWhenNoAccount & 1) != 0;
    }

    public boolean isAccountAllowed(@Nullable Long id, int minAccounts) {
        boolean flagWhenNotBlocked = (LoginPolicy.flagWhenNotBlocked & 1) != 0;
        boolean flagWhenBlocked = (LoginPolicy.flagWhenBlocked & 1) != 0;
        return accounts.size() >= minAccounts && !containsAccount(id) ? flagWhenNotBlocked : flagWhenBlocked;
    }

    public boolean hasAccountsAtLeast(int minAccounts) {
        return accounts.size() >= minAccounts ? (flagWhenEnough & 1) != 0 : (flagWhenEmpty & 1) != 0;
    }

    public boolean hasNoAccounts() {
        return accounts.isEmpty();
    }

    @Override
    @Generated
    public String toString() {
        return callOpeningSite(openingIndex, openingKey ^ openingMask) + getName()
                + callMiddleSite(middleIndex, middleKey ^ middleMask) + getAccounts()
                + callClosingSite(closingIndex, closingKey ^ closingMask);
    }

    private static long middleKey;
    private static int middleIndex;
    private static int closingIndex;
    private static int openingIndex;
    private static int flagWhenEmpty;
    private static long openingMask;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int flagWhenUnmatched;
    private static int flagWhenListedAccount;
    private static long closingMask;
    private static int decryptedStringCount;
    private static long closingKey;
    private static int flagWhenMatched;
    private static int encryptedStringCount;
    private static long openingKey;
    private static long seedKey;
    private static long middleMask;
    private static int flagWhenBlocked;
    private static int flagWhenEnough = 8192 >>> 237 | 8192 << ~237 + 1;
    private static int flagWhenNotBlocked;
    private static int flagWhenNoAccount;

    static {
        flagWhenEmpty = Integer.reverse(0);
        flagWhenNotBlocked = 2 >>> 33 | 2 << -33;
        flagWhenBlocked = Integer.reverse(0);
        flagWhenListedAccount = Integer.reverse(Integer.MIN_VALUE);
        flagWhenNoAccount = Integer.reverse(0);
        openingIndex = (0 >>> 45 | 0 << ~45 + 1) & ~0;
        openingKey = Long.reverse(-2090350434315999269L);
        openingMask = Long.reverse(-2882303761517117440L);
        middleIndex = Integer.reverse(Integer.MIN_VALUE);
        middleKey = Long.reverse(-2090350434315999269L);
        middleMask = Long.reverse(-2882303761517117440L);
        closingIndex = (8 >>> 162 | 8 << ~162 + 1) & ~0;
        closingKey = Long.reverse(-2090350434315999269L);
        closingMask = Long.reverse(-2882303761517117440L);
        flagWhenMatched = Integer.reverse(Integer.MIN_VALUE);
        flagWhenUnmatched = Integer.reverse(0);
        decryptedStringCount = 6 >>> 65 | 6 << -65;
        encryptedStringCount = (6291456 >>> 245 | 6291456 << -245) & ~0;
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
    }

    // Decrypts and caches the string at the given index; found by name from createCallSite.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x1bL ^ 0x7316e247dc8fa052L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 126, 66));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            seedKey = -2601038416344137913L;
            long key = seedKey ^ 0x7316e247dc8fa052L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 8, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 8, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 8, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 8, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    LoginPolicy.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 8, 66), LoginPolicy.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 8, 65) + name + StringDecoder7.A("", (byte) 8, 65) + type.toString(), e);
        }
    }

    @Generated
    LoginPolicy(String name, Collection<Account> accounts) {
        this.name = name;
        this.accounts = accounts;
    }

    @Generated
    public String getName() {
        return this.name;
    }

    @Generated
    public Collection<Account> getAccounts() {
        return this.accounts;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callOpeningSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginPolicy.class, "", bootstrapType()), null);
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

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String callMiddleSite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callClosingSite(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links and caches the dynamic call sites used by toString.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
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
