package com.prisarel.login;

import com.prisarel.login.api.types.Identity;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class IdentityCodec implements JsonAdapter<Identity> {

    private static int readTypeIndex;
    private static int bedrockIdIndex;
    private static int stringCacheSize;
    private static String[] encodedStrings;
    private static long bedrockIdSeedB;
    private static long readBedrockIdSeedB;
    private static long knownNameSeedA;
    private static int hasMojangIdIndex;
    private static int knownNameIndex;
    private static long bedrockIdSeedA;
    private static int hasBedrockIdIndex;
    public static final IdentityCodec INSTANCE;
    private static int unknownTypeIndex;
    private static long hasBedrockIdSeedA;
    private static int readMojangIdIndex;
    private static int mojangIdMask;
    private static int unsupportedIdentityIndex;
    private static long readMojangIdSeed;
    private static int mojangIdIndex;
    private static int playerTypeValue;
    private static long readNameSeed;
    private static int readNameIndex;
    private static int knownTypeValue;
    private static long readKnownNameSeed;
    private static long cipherSeed;
    private static long readBedrockIdSeedA;
    private static String[] stringCache;
    private static long unsupportedIdentitySeed;
    private static long nameSeedB;
    private static long unknownTypeSeedB;
    private static int readNameMask;
    private static int readMojangIdMask;
    private static long hasMojangIdSeed;
    private static long nameSeedA;
    private static int knownTypeIndex;
    private static long knownTypeSeedB;
    private static long mojangIdSeed;
    private static int readKnownNameIndex;
    private static int typeIndex = Integer.reverse(0);
    private static long unknownTypeSeedA;
    private static long knownNameSeedB;
    private static long knownTypeSeedA;
    private static long typeSeed = Long.reverse(-9124725870556425340L);
    private static int nameIndex;
    private static long readTypeSeedA;
    private static long hasBedrockIdSeedB;
    private static long readTypeSeedB;
    private static int readBedrockIdIndex;
    private static int encodedStringsSize;

    static {
        playerTypeValue = (0 >>> 144 | 0 << -144) & ~0;
        nameIndex = Integer.reverse(Integer.MIN_VALUE);
        nameSeedA = Long.reverse(2692719551663756164L);
        nameSeedB = Long.reverse(-6629298651489370112L);
        mojangIdIndex = (131072 >>> 112 | 131072 << ~112 + 1) & ~0;
        mojangIdMask = Integer.reverse(-1);
        mojangIdSeed = Long.reverse(-9124725870556425340L);
        bedrockIdIndex = Integer.reverse(-1073741824);
        bedrockIdSeedA = Long.reverse(2692719551663756164L);
        bedrockIdSeedB = Long.reverse(-6629298651489370112L);
        knownTypeIndex = 1073741824 >>> 156 | 1073741824 << ~156 + 1;
        knownTypeSeedA = Long.reverse(2692719551663756164L);
        knownTypeSeedB = Long.reverse(-6629298651489370112L);
        knownTypeValue = (32 >>> 165 | 32 << ~165 + 1) & ~0;
        knownNameIndex = (5242880 >>> 212 | 5242880 << ~212 + 1) & ~0;
        knownNameSeedA = Long.reverse(2692719551663756164L);
        knownNameSeedB = Long.reverse(-6629298651489370112L);
        unsupportedIdentityIndex = (3145728 >>> 179 | 3145728 << ~179 + 1) & ~0;
        unsupportedIdentitySeed = Long.reverse(-9124725870556425340L);
        readTypeIndex = (1879048192 >>> 124 | 1879048192 << -124) & ~0;
        readTypeSeedA = Long.reverse(2692719551663756164L);
        readTypeSeedB = Long.reverse(-6629298651489370112L);
        readNameIndex = (2 >>> 94 | 2 << ~94 + 1) & ~0;
        readNameMask = Integer.reverse(-1);
        readNameSeed = Long.reverse(-9124725870556425340L);
        hasMojangIdIndex = (1152 >>> 7 | 1152 << -7) & ~0;
        hasMojangIdSeed = Long.reverse(-9124725870556425340L);
        readMojangIdIndex = Integer.reverse(1342177280);
        readMojangIdMask = Integer.reverse(-1);
        readMojangIdSeed = Long.reverse(-9124725870556425340L);
        hasBedrockIdIndex = Integer.reverse(-805306368);
        hasBedrockIdSeedA = Long.reverse(2692719551663756164L);
        hasBedrockIdSeedB = Long.reverse(-6629298651489370112L);
        readBedrockIdIndex = (6 >>> 31 | 6 << -31) & ~0;
        readBedrockIdSeedA = Long.reverse(2692719551663756164L);
        readBedrockIdSeedB = Long.reverse(-6629298651489370112L);
        readKnownNameIndex = 1744830464 >>> 91 | 1744830464 << -91;
        readKnownNameSeed = Long.reverse(-9124725870556425340L);
        unknownTypeIndex = 14 >>> 64 | 14 << ~64 + 1;
        unknownTypeSeedA = Long.reverse(2692719551663756164L);
        unknownTypeSeedB = Long.reverse(-6629298651489370112L);
        stringCacheSize = -536870911 >>> 29 | -536870911 << -29;
        encodedStringsSize = Integer.reverse(-268435456);
        stringCache = new String[stringCacheSize];
        encodedStrings = new String[encodedStringsSize];
        loadEncodedStrings();
        INSTANCE = new IdentityCodec();
    }

    // Bootstrap that links the string sites to the decoder method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(IdentityCodec.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 109, 66), IdentityCodec.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 109, 70) + name + StringDecoder7.B("", (byte) 109, 66)
                    + type.toString(), e);
        }
    }

    @Override
    public JSONObject serialize(@Nonnull Identity identity) {
        JSONObject object = new JSONObject();
        if (identity instanceof PlayerIdentity) {
            PlayerIdentity player = (PlayerIdentity) identity;
            object.put(typeKey(typeIndex, typeSeed), playerTypeValue);
            object.put(nameKey(nameIndex, nameSeedA ^ nameSeedB), player.getName());
            UUID mojangId = player.getMojangId();
            if (mojangId != null) {
                object.put(mojangIdKey(mojangIdIndex & mojangIdMask, mojangIdSeed), UuidUtils.format(mojangId));
            }
            UUID bedrockId = player.getBedrockId();
            if (bedrockId != null) {
                object.put(bedrockIdKey(bedrockIdIndex, bedrockIdSeedA ^ bedrockIdSeedB), UuidUtils.format(bedrockId));
            }
        } else {
            if (!(identity instanceof KnownNameIdentity)) {
                throw new IllegalArgumentException(unsupportedIdentityMessage(unsupportedIdentityIndex,
                        unsupportedIdentitySeed) + identity.getClass().getCanonicalName());
            }
            KnownNameIdentity known = (KnownNameIdentity) identity;
            object.put(knownTypeKey(knownTypeIndex, knownTypeSeedA ^ knownTypeSeedB), knownTypeValue);
            object.put(knownNameKey(knownNameIndex, knownNameSeedA ^ knownNameSeedB), known.getKnownName());
        }
        return object;
    }

    // Decrypts the encoded string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x25L ^ 0x7aea50a895ef6acL;
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 63, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    @Override
    public Class<?> getType() {
        return Identity.class;
    }

    @Override
    public Identity deserialize(@Nonnull JSONObject object) {
        int type = object.getInt(readTypeKey(readTypeIndex, readTypeSeedA ^ readTypeSeedB));
        switch (type) {
            case 0:
                {
                    String name = object.getString(readNameKey(readNameIndex & readNameMask, readNameSeed));
                    UUID mojangId = object.has(hasMojangIdKey(hasMojangIdIndex, hasMojangIdSeed))
                            ? UuidUtils.parse(object.getString(readMojangIdKey(readMojangIdIndex
                            & readMojangIdMask, readMojangIdSeed))) : null;
                    UUID bedrockId = object.has(hasBedrockIdKey(hasBedrockIdIndex, hasBedrockIdSeedA ^ hasBedrockIdSeedB))
                            ? UuidUtils.parse(object.getString(readBedrockIdKey(readBedrockIdIndex,
                            readBedrockIdSeedA ^ readBedrockIdSeedB))) : null;
                    return new PlayerIdentity(name, mojangId, bedrockId);
                }
            case 1:
                {
                    String name = object.getString(readKnownNameKey(readKnownNameIndex, readKnownNameSeed));
                    return new KnownNameIdentity(name);
                }
            default:
                throw new IllegalArgumentException(unknownTypeMessage(unknownTypeIndex,
                        unknownTypeSeedA ^ unknownTypeSeedB) + type);
        }
    }

    private static void loadEncodedStrings() {
        try {
            cipherSeed = 2435133646637529764L;
            long key = cipherSeed ^ 0x7aea50a895ef6acL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 4, 67);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 4, 65);
                        encodedStrings[2] = StringDecoder7.F("",
                                (byte) 4, 70);
                        encodedStrings[3] = StringDecoder7.D("",
                                (byte) 4, 68);
                        encodedStrings[4] = StringDecoder7.F("",
                                (byte) 4, 70);
                        encodedStrings[5] = StringDecoder7.E("",
                                (byte) 4, 69);
                        encodedStrings[6] = StringDecoder7.A("",
                                (byte) 4, 65);
                        encodedStrings[7] = StringDecoder7.D("",
                                (byte) 4, 68);
                        encodedStrings[8] = StringDecoder7.A("",
                                (byte) 4, 65);
                        encodedStrings[9] = StringDecoder7.A("",
                                (byte) 4, 65);
                        encodedStrings[10] = StringDecoder7.F("",
                                (byte) 4, 70);
                        encodedStrings[11] = StringDecoder7.A("",
                                (byte) 4, 65);
                        encodedStrings[12] = StringDecoder7.C("",
                                (byte) 4, 67);
                        encodedStrings[13] = StringDecoder7.D("",
                                (byte) 4, 68);
                        encodedStrings[14] = StringDecoder7.F("",
                                (byte) 4, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 4, 69);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 4, 70);
                        encodedStrings[2] = StringDecoder7.D("",
                                (byte) 4, 68);
                        encodedStrings[3] = StringDecoder7.D("",
                                (byte) 4, 68);
                        encodedStrings[4] = StringDecoder7.F("",
                                (byte) 4, 70);
                        encodedStrings[5] = StringDecoder7.D("",
                                (byte) 4, 68);
                        encodedStrings[6] = StringDecoder7.A("",
                                (byte) 4, 65);
                        encodedStrings[7] = StringDecoder7.F("",
                                (byte) 4, 70);
                        encodedStrings[8] = StringDecoder7.C("",
                                (byte) 4, 67);
                        encodedStrings[9] = StringDecoder7.F("",
                                (byte) 4, 70);
                        encodedStrings[10] = StringDecoder7.F("",
                                (byte) 4, 70);
                        encodedStrings[11] = StringDecoder7.C("",
                                (byte) 4, 67);
                        encodedStrings[12] = StringDecoder7.C("",
                                (byte) 4, 67);
                        encodedStrings[13] = StringDecoder7.C("",
                                (byte) 4, 67);
                        encodedStrings[14] = StringDecoder7.D("",
                                (byte) 4, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 4, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 4, 67);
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

    private static String typeKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                        MethodHandles.lookup()
                        .findStatic(IdentityCodec.class, "", bootstrapType()), null);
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

    private static String nameKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String mojangIdKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String bedrockIdKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String unsupportedIdentityMessage(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String knownTypeKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String knownNameKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String readTypeKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String readNameKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hasMojangIdKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String readMojangIdKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hasBedrockIdKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String readBedrockIdKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String readKnownNameKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unknownTypeMessage(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds lazily linked call sites and handles, or the error raised while linking them.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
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
