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

public class AccountGroup {

    private static int idMatchTrue;
    private static int decodedSize;
    private final String name;
    private static long keySeed;
    private static int containsFalse;
    private static int containsTrue;
    private static long labelKeyA;
    private static long suffixKeyB;
    private static long tagMask;
    private static int encodedSize;
    private static int suffixSeed;
    private static long suffixKeyA;
    private static int sizeTrue = (32768 >>> 239 | 32768 << ~239 + 1) & ~0;
    private static int matchFalse;
    private static int idMatchFalse;
    private static int tagSeed;
    private static String[] encodedStrings;
    private static int labelSeed;
    private final Collection<AccountEntry> entries;
    private static int matchTrue;
    private static long labelKeyB;
    private static String[] decodedStrings;
    private static int sizeFalse = Integer.reverse(0);

    static {
        matchTrue = 256 >>> 232 | 256 << ~232 + 1;
        matchFalse = Integer.reverse(0);
        containsTrue = Integer.reverse(Integer.MIN_VALUE);
        containsFalse = Integer.reverse(0);
        tagSeed = (0 >>> 151 | 0 << -151) & ~0;
        tagMask = Long.reverse(731015681611349164L);
        labelSeed = Integer.reverse(Integer.MIN_VALUE);
        labelKeyA = Long.reverse(-9212932295622706004L);
        labelKeyB = Long.reverse(-8502796096475496448L);
        suffixSeed = 1073741824 >>> 157 | 1073741824 << -157;
        suffixKeyA = Long.reverse(-9212932295622706004L);
        suffixKeyB = Long.reverse(-8502796096475496448L);
        idMatchTrue = 131072 >>> 145 | 131072 << ~145 + 1;
        idMatchFalse = Integer.reverse(0);
        decodedSize = 6 >>> 161 | 6 << -161;
        encodedSize = Integer.reverse(-1073741824);
        decodedStrings = new String[decodedSize];
        encodedStrings = new String[encodedSize];
        decodeStrings();
    }

    public boolean hasNoEntries() {
        return this.entries.isEmpty();
    }

    public boolean matchesWithMinSize(@Nullable Long value, int minSize) {
        return this.entries.size() >= minSize && !this.containsId(value) ? (matchTrue & 1) != 0 : (matchFalse & 1) != 0;
    }

    public boolean hasMinSize(int minSize) {
        return this.entries.size() >= minSize ? (sizeTrue & 1) != 0 : (sizeFalse & 1) != 0;
    }

    // Fills the encoded string table read by a(int, long).
    private static void decodeStrings() {
        try {
            keySeed = 3836211281135182849L;
            long key = keySeed ^ 0xf9595962b41b46b2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 62, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 62, 70);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 62, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 62, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 62, 67);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 62, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 62, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 62, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public boolean containsId(@Nullable Long value) {
        return value != null && !this.hasNoEntries() && this.entries.stream()
                .anyMatch(entry -> entry.id == value.longValue() ? (idMatchTrue & 1) != 0 : (idMatchFalse & 1) != 0)
                ? (containsTrue & 1) != 0 : (containsFalse & 1) != 0;
    }

    // Looked up by name from the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x51L ^ 0xf9595962b41b46b2L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 90, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (mixedKey << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountGroup.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 65, 69),
                            AccountGroup.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 65, 66) + name
                    + StringDecoder7.B("", (byte) 65, 66) + type.toString(), e);
        }
    }

    @Generated
    AccountGroup(String name, Collection<AccountEntry> entries) {
        this.name = name;
        this.entries = entries;
    }

    @Generated
    @Override
    public String toString() {
        return AccountGroup.describeTag(tagSeed, tagMask) + this.getName()
                + AccountGroup.describeLabel(labelSeed, labelKeyA ^ labelKeyB) + this.getEntries()
                + AccountGroup.describeSuffix(suffixSeed, suffixKeyA ^ suffixKeyB);
    }

    @Generated
    public String getName() {
        return this.name;
    }

    @Generated
    public Collection<AccountEntry> getEntries() {
        return this.entries;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        T t = (T)throwable;
        throw t;
    }

    private static String describeTag(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(AccountGroup.bootstrapHandle(), MethodHandles.lookup(), "", AccountGroup.describeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountGroup.class, "", AccountGroup.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType describeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String describeLabel(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(AccountGroup.bootstrapHandle(), MethodHandles.lookup(), "", AccountGroup.describeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String describeSuffix(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(AccountGroup.bootstrapHandle(), MethodHandles.lookup(), "", AccountGroup.describeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... arrobject) {
            try {
                Object object = methodHandle.invokeWithArguments(arrobject);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arrobject[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... arrobject) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arrobject[2]).invoke(methodHandle.invokeWithArguments(arrobject));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            T t = (T)throwable;
            throw t;
        }
    }
}
