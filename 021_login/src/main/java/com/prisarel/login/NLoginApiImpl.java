package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;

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
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class NLoginApiImpl extends NLoginApiBase {
    private static long identityMessageKey = Long.reverse(5260783195887821472L);
    private static int spawnMessageIndex = Integer.reverse(0);
    private static int loginMessageIndex = (33554432 >>> 89 | 33554432 << -89) & ~0;
    private static long loginMessageKeyA = Long.reverse(-8718390047470198112L);
    private static long loginMessageKeyB = Long.reverse(-3602879701896396800L);
    private static int identityMessageMask = Integer.reverse(-1);
    private static int identityMessageBase = Integer.reverse(1073741824);
    private static int classMessageIndex = Integer.reverse(-1073741824);
    private static long classMessageKeyA = Long.reverse(-8718390047470198112L);
    private static long classMessageKeyB = Long.reverse(-3602879701896396800L);
    private static int typeMessageIndex = (Integer.MIN_VALUE >>> 125 | Integer.MIN_VALUE << ~125 + 1) & ~0;
    private static long typeMessageKeyA = Long.reverse(-8718390047470198112L);
    private static long typeMessageKeyB = Long.reverse(-3602879701896396800L);
    private final LockableEventListener internalApi = new LockableEventListener(this);
    private static long spawnMessageKey = Long.reverse(5260783195887821472L);
    private static int cacheSize = Integer.reverse(-1610612736);
    private static int encryptedSize = (10485760 >>> 117 | 10485760 << ~117 + 1) & ~0;
    private static long keySeed;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            keySeed = 380339736070340833L;
            long keyValue = keySeed ^ 0xe22f0ed07bcae733L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyValue >>> 56);
            for (int shift = 1; shift < 8; ++shift) {
                keyBytes[shift] = (byte)(keyValue << shift * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int step = 0; step < rounds; ++step) {
                switch (step) {
                    case 0x0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)80, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)80, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)80, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte)80, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)80, 70);
                        break;
                    }
                    case 0x1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)80, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)80, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)80, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)80, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)80, 69);
                        break;
                    }
                    case 0x2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)80, 69);
                        break;
                    }
                    case 0x4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)80, 69);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandles.Lookup inner = caller;
            MethodHandle resolved = inner.findStatic(NLoginApiImpl.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)55, 66), NLoginApiImpl.class.getClassLoader()));
            MethodHandle adapted = resolved.asType(type);
            MutableCallSite callSite = new MutableCallSite(adapted);
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)55, 67) + name + StringDecoder7.A("", (byte)55, 65) + type.toString(), e);
        }
    }

    public NLoginApiImpl(PluginHost host) {
        super(host);
    }

    private static <X extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws X {
        throw (X) thrown;
    }

    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType type) {
        throw new UnsupportedOperationException(NLoginApiImpl.spawnMessage(spawnMessageIndex, spawnMessageKey));
    }

    @Override
    @Nonnull
    public nLoginAPI.nLoginInternal internal() {
        return this.internalApi;
    }

    private static String spawnMessage(int id, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                Object site = CallSiteLinkage.site(NLoginApiImpl.bootstrapHandle(), MethodHandles.lookup(), "", NLoginApiImpl.stringType());
                linked = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(NLoginApiImpl.class, "", NLoginApiImpl.bootstrapType());
                linked = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException reflective) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflective));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringType() {
        Class<?>[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    @Override
    public void requestLogin(@Nonnull Identity identity, @Nonnull Object session) {
        if (session == null) {
            throw new IllegalArgumentException(NLoginApiImpl.loginMessage(loginMessageIndex, loginMessageKeyA ^ loginMessageKeyB));
        }
        if (identity == null) {
            throw new IllegalArgumentException(NLoginApiImpl.identityMessage(identityMessageBase & identityMessageMask, identityMessageKey));
        }
        if (!(identity instanceof LoginIdentity)) {
            throw new IllegalArgumentException(NLoginApiImpl.classMessage(classMessageIndex, classMessageKeyA ^ classMessageKeyB) + LoginIdentity.class.getCanonicalName() + NLoginApiImpl.typeMessage(typeMessageIndex, typeMessageKeyA ^ typeMessageKeyB) + identity.getClass().getCanonicalName());
        }
        String name = this.identityName(identity);
        ClientSession player = this.host.getPlayers().findPlayer(name);
        if (player != null) {
            this.host.getMessages().getSender().send(player, this.host.getUuids().uuidOf(player));
        }
    }

    private static String loginMessage(int id, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                Object site = CallSiteLinkage.site(NLoginApiImpl.bootstrapHandle(), MethodHandles.lookup(), "", NLoginApiImpl.stringType());
                linked = CallSiteLinkage.keep(2, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    static {
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        NLoginApiImpl.initStrings();
    }

    private static String identityMessage(int id, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                Object site = CallSiteLinkage.site(NLoginApiImpl.bootstrapHandle(), MethodHandles.lookup(), "", NLoginApiImpl.stringType());
                linked = CallSiteLinkage.keep(3, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String classMessage(int id, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                Object site = CallSiteLinkage.site(NLoginApiImpl.bootstrapHandle(), MethodHandles.lookup(), "", NLoginApiImpl.stringType());
                linked = CallSiteLinkage.keep(4, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String typeMessage(int id, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                Object site = CallSiteLinkage.site(NLoginApiImpl.bootstrapHandle(), MethodHandles.lookup(), "", NLoginApiImpl.stringType());
                linked = CallSiteLinkage.keep(5, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    // Resolved by name in bootstrapCallSite, so it keeps this name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue = seed ^ 0x73L ^ 0xe22f0ed07bcae733L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)9, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyValue >>> 56);
            for (int shift = 1; shift < 8; ++shift) {
                keyBytes[shift] = (byte)(keyValue << shift * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Caches each linked call site or bootstrap handle, or the error raised while linking it.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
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

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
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
            throw (T) throwable;
        }
    }
}
