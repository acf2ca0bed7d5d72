package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class PluginInfo {

    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int zeroOffset = 0 >>> 45 | 0 << -45;
    private final String version;
    private final List<String> entries;
    private final String name;
    @Nullable
    private final Path path;
    private static long cipherKey;
    private static long siteKeyA;
    private static long siteMaskA;
    private static int siteSeedB;
    private static long siteKeyB;
    private static long siteMaskB;
    private static int siteSeedC;
    private static long siteKeyC;
    private static long siteMaskC;
    private static int siteSeedD;
    private static long siteKeyD;
    private static int flagM;
    private static int maskN;
    private static long siteKeyE;
    private static int decryptedCount;
    private static int encryptedCount;

    static {
        siteKeyA = Long.reverse(-2206003637868473136L);
        siteMaskA = Long.reverse(7349874591868649472L);
        siteSeedB = Integer.reverse(Integer.MIN_VALUE);
        siteKeyB = Long.reverse(-2206003637868473136L);
        siteMaskB = Long.reverse(7349874591868649472L);
        siteSeedC = (2 >>> 160 | 2 << ~160 + 1) & ~0;
        siteKeyC = Long.reverse(-2206003637868473136L);
        siteMaskC = Long.reverse(7349874591868649472L);
        siteSeedD = 786432 >>> 50 | 786432 << ~50 + 1;
        siteKeyD = Long.reverse(-8691187101281987376L);
        flagM = Integer.reverse(536870912);
        maskN = (-1 >>> 206 | -1 << -206) & ~0;
        siteKeyE = Long.reverse(-8691187101281987376L);
        decryptedCount = (10485760 >>> 245 | 10485760 << ~245 + 1) & ~0;
        encryptedCount = Integer.reverse(-1610612736);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static Object bootstrap(
            MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(PluginInfo.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                            StringDecoder7.A("", (byte) 55, 65), PluginInfo.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.C("", (byte) 55, 67) + name
                            + StringDecoder7.A("", (byte) 55, 65) + type.toString(), e);
        }
    }

    // Fills the table of encrypted strings read by a(int, long).
    private static void initStrings() {
        SecretKeyFactory keyFactory;
        byte[] keyBytes;
        Cipher cipher;
        try {
            cipherKey = 804602717179561607L;
            long key = cipherKey ^ 0x62d2d8ccefaece31L;
            cipher = Cipher.getInstance(new String(new byte[0]));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0]));
            keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(key >>> 56);


            int step;
            int index;
            for(index = 1; index < 8; ++index) {
                keyBytes[index] = (byte)(int)(key << index * 8 >>> 56);
            }

            cipher.init(2,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int steps = 1;
            step = 0;

            while(true) {
                if (step >= steps) {
                    return;
                }

                switch(step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 25, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 25, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 25, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 25, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 25, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 25, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 25, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 25, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 25, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 25, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 25, 68);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 25, 69);
                }

                ++step;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Decrypts and caches the string at the given index; resolved by the name "a" from the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x66L ^ 0x62d2d8ccefaece31L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0]));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0]));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 8, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte)(int)(key << position * 8 >>> 56);
            }

            cipher.init(2,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Generated
    public String getVersion() {
        return this.version;
    }

    @Generated
    public List<String> getEntries() {
        return this.entries;
    }

    @Nullable
    @Generated
    public Path getPath() {
        return this.path;
    }

    @Generated
    public String getName() {
        return this.name;
    }

    @Generated
    public PluginInfo(String name, String version, List<String> entries, @Nullable Path path) {
        this.name = name;
        this.version = version;
        this.entries = entries;
        this.path = path;
    }

    @Override
    @Generated
    public String toString() {
        String head = decodeSite0(zeroOffset, siteKeyA ^ siteMaskA);
        return head + this.getName() + decodeSite1(siteSeedB, siteKeyB ^ siteMaskB) + this.getVersion() + decodeSite2(siteSeedC, siteKeyC ^ siteMaskC) + this.getEntries() + decodeSite3(siteSeedD, siteKeyD) + this.getPath() + decodeSite4(flagM & maskN, siteKeyE);
    }

    // Caches the lazily linked bootstrap handle and call sites, or the error raised while linking them.
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells
                = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker store(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteLinker(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (result instanceof CallSite site) {
                    if (!site.getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return result;
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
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
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError cause) return cause;
            LinkageError le = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) le = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) le = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) le = new NoSuchFieldError(ex.getMessage());
            le.initCause(ex.getCause() != null ? ex.getCause() : ex);
            return le;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrowChecked(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker c = CallSiteLinker.cells.get(1);
        if (c == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(
                        PluginInfo.class, "",
                        bootstrapType());
                c = CallSiteLinker.store(1, handle, null);
            } catch (ReflectiveOperationException ex) {
                c = CallSiteLinker.store(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError le) {
                c = CallSiteLinker.store(1, null, le);
            }
        }
        return (MethodHandle) c.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[] {
                        MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class,
                new Class<?>[] { int.class, long.class });
    }

    private static String decodeSite0(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                linked = CallSiteLinker.store(0,
                        CallSiteLinker.link(handle,
                                new Object[] { MethodHandles.lookup(), "",
                                        stringSiteType() }),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(0, null, error);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            return (String) site.getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowChecked(thrown);
        }
    }

    private static String decodeSite1(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                linked = CallSiteLinker.store(2,
                        CallSiteLinker.link(handle,
                                new Object[] { MethodHandles.lookup(), "",
                                        stringSiteType() }),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(2, null, error);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            return (String) site.getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowChecked(thrown);
        }
    }

    private static String decodeSite2(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                linked = CallSiteLinker.store(3,
                        CallSiteLinker.link(handle,
                                new Object[] { MethodHandles.lookup(), "",
                                        stringSiteType() }),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(3, null, error);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            return (String) site.getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowChecked(thrown);
        }
    }

    private static String decodeSite3(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                linked = CallSiteLinker.store(4,
                        CallSiteLinker.link(handle,
                                new Object[] { MethodHandles.lookup(), "",
                                        stringSiteType() }),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(4, null, error);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            return (String) site.getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowChecked(thrown);
        }
    }

    private static String decodeSite4(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                linked = CallSiteLinker.store(5,
                        CallSiteLinker.link(handle,
                                new Object[] { MethodHandles.lookup(), "",
                                        stringSiteType() }),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(5, null, error);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            return (String) site.getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowChecked(thrown);
        }
    }
}
