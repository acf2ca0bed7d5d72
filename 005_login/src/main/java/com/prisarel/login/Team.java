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
import lombok.Getter;

public class Team {
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private static long decryptSeed;
    private static int decryptedCount;
    private static int encryptedCount;

    // Index/key pairs used to resolve the text pieces of toString()
    private static int namePrefixIndex;
    private static long namePrefixKey;
    private static int membersPrefixIndex;
    private static int membersPrefixMask;
    private static long membersPrefixKey;
    private static int closingSuffixIndex;
    private static long closingSuffixKey;
    private static long closingSuffixKeyMask;

    @Generated
    Team(String name, Collection<TeamMember> members) {
        this.name = name;
        this.members = members;
    }

    public boolean exceedsLimit(@Nullable Long i, int exceedsBy) {
        if (members.size() >= exceedsBy && !hasMemberWithId(i)) {
            return true;
        }
        return false;
    }

    public boolean hasAtLeast(int at_least) {
        if (members.size() >= at_least) {
            return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return members.isEmpty();
    }

    @Getter
    private final String name;
    @Getter
    private final Collection<TeamMember> members;

    public boolean hasMemberWithId(@Nullable Long i) {
        if (i != null && !isEmpty()) {
            return members.stream().anyMatch(p -> p.id == i.longValue());
        }
        return false;
    }

    // Resolved by name through the call sites created in bootstrap(); decrypts and caches a string
    private static String a(int id, long seedKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long sX = seedKey ^ 0xaL ^ 0x4d0dd06b3e18c5a5L;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 8, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (sX >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (sX << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }
    
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(Team.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 8, 67),
                            Team.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 8, 68) + name + StringDecoder7.C("", (byte) 8, 67) + type.toString(), ex);
        }
    }

    @Override
    @Generated
    public String toString() {
        return namePrefix(namePrefixIndex, namePrefixKey) + getName()
                + membersPrefix(membersPrefixIndex & membersPrefixMask, membersPrefixKey) + getMembers()
                + closingSuffix(closingSuffixIndex, closingSuffixKey ^ closingSuffixKeyMask);
    }

    private static void initStrings() {
        try {
            decryptSeed = -1369864095208267865L;
            long key = decryptSeed ^ 0x4d0dd06b3e18c5a5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int segment = 0;
            while (segment < 1) {
                switch (segment) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 3, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 3, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 3, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 3, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 3, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
                        break;
                    default:
                        break;
                }
                segment++;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String namePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                        MethodHandles.lookup().findStatic(Team.class, "", bootstrapType()), null);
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

    private static String membersPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String closingSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Lazily linked call sites and bootstrap handle, including any linkage failure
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        namePrefixIndex = Integer.reverse(0);
        namePrefixKey = Long.reverse(-5334177861110415561L);
        membersPrefixIndex = 16384 >>> 46 | 16384 << -46;
        membersPrefixMask = Integer.reverse(-1);
        membersPrefixKey = Long.reverse(-5334177861110415561L);
        closingSuffixIndex = 8388608 >>> 214 | 8388608 << -214;
        closingSuffixKey = Long.reverse(-1875413347289874633L);
        closingSuffixKeyMask = Long.reverse(5764607523034234880L);
        decryptedCount = Integer.reverse(-1073741824);
        encryptedCount = (12 >>> 194 | 12 << ~194 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }
}
