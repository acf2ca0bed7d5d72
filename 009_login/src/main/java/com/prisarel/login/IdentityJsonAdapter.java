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

public class IdentityJsonAdapter implements JsonConverter<Identity> {
    private static int bedrockIdWriteMask;
    private static long unsupportedIdentitySeed;
    private static int namedTypeId;
    private static long typeReadMask;
    private static long knownNameReadSeed;
    private static long mojangIdReadSeed;
    private static long nameWriteSeed;
    private static int knownNameReadMask;
    private static int bedrockIdPresenceIndex;
    private static int mojangIdPresenceIndex;
    private static int knownNameWriteMask;
    private static int typeWriteIndex = (0 >>> 88 | 0 << ~88 + 1) & ~0;
    private static long typeWriteMask;
    private static long knownNameWriteSeed;
    private static int encryptedStringCount;
    private static long mojangIdPresenceSeed;
    private static long typeWriteSeed = Long.reverse(-7843552997599493057L);
    public static final IdentityJsonAdapter INSTANCE;
    private static int bedrockIdReadIndex;
    private static int mojangIdReadIndex;
    private static long unknownTypeSeed;
    private static int mojangIdWriteIndex;
    private static int nameWriteMask;
    private static String[] encryptedStrings;
    private static long mojangIdWriteSeed;
    private static int namedTypeWriteIndex;
    private static int bedrockIdWriteIndex;
    private static long mojangIdReadMask;
    private static int bedrockIdPresenceMask;
    private static long mojangIdPresenceMask;
    private static long unsupportedIdentityMask;
    private static int unknownTypeIndex;
    private static int decryptedStringCount;
    private static int nameWriteIndex;
    private static int mojangIdWriteMask;
    private static long decryptionSeed;
    private static int knownNameWriteIndex;
    private static int typeReadIndex;
    private static long namedTypeWriteSeed;
    private static int profileTypeId;
    private static long nameReadSeed;
    private static long bedrockIdReadSeed;
    private static String[] decryptedStrings;
    private static long typeReadSeed;
    private static long bedrockIdPresenceSeed;
    private static int knownNameReadIndex;
    private static int nameReadIndex;
    private static int unsupportedIdentityIndex;
    private static long bedrockIdWriteSeed;
    private static long unknownTypeMask;

    static {
        typeWriteMask = Long.reverse(-8791026472627208192L);
        profileTypeId = Integer.reverse(0);
        nameWriteIndex = Integer.reverse(Integer.MIN_VALUE);
        nameWriteMask = Integer.reverse(-1);
        nameWriteSeed = Long.reverse(1523934227331138623L);
        mojangIdWriteIndex = (524288 >>> 210 | 524288 << -210) & ~0;
        mojangIdWriteMask = Integer.reverse(-1);
        mojangIdWriteSeed = Long.reverse(1523934227331138623L);
        bedrockIdWriteIndex = (393216 >>> 209 | 393216 << ~209 + 1) & ~0;
        bedrockIdWriteMask = (-1 >>> 145 | -1 << ~145 + 1) & ~0;
        bedrockIdWriteSeed = Long.reverse(1523934227331138623L);
        namedTypeWriteIndex = Integer.reverse(536870912);
        namedTypeWriteSeed = Long.reverse(1523934227331138623L);
        namedTypeId = Integer.reverse(Integer.MIN_VALUE);
        knownNameWriteIndex = 40 >>> 227 | 40 << ~227 + 1;
        knownNameWriteMask = Integer.reverse(-1);
        knownNameWriteSeed = Long.reverse(1523934227331138623L);
        unsupportedIdentityIndex = Integer.reverse(1610612736);
        unsupportedIdentitySeed = Long.reverse(-7843552997599493057L);
        unsupportedIdentityMask = Long.reverse(-8791026472627208192L);
        typeReadIndex = Integer.reverse(-536870912);
        typeReadSeed = Long.reverse(-7843552997599493057L);
        typeReadMask = Long.reverse(-8791026472627208192L);
        nameReadIndex = Integer.reverse(268435456);
        nameReadSeed = Long.reverse(1523934227331138623L);
        mojangIdPresenceIndex = (576 >>> 70 | 576 << ~70 + 1) & ~0;
        mojangIdPresenceSeed = Long.reverse(-7843552997599493057L);
        mojangIdPresenceMask = Long.reverse(-8791026472627208192L);
        mojangIdReadIndex = (327680 >>> 207 | 327680 << ~207 + 1) & ~0;
        mojangIdReadSeed = Long.reverse(-7843552997599493057L);
        mojangIdReadMask = Long.reverse(-8791026472627208192L);
        bedrockIdPresenceIndex = 2816 >>> 104 | 2816 << -104;
        bedrockIdPresenceMask = (-1 >>> 249 | -1 << ~249 + 1) & ~0;
        bedrockIdPresenceSeed = Long.reverse(1523934227331138623L);
        bedrockIdReadIndex = Integer.reverse(805306368);
        bedrockIdReadSeed = Long.reverse(1523934227331138623L);
        knownNameReadIndex = Integer.reverse(-1342177280);
        knownNameReadMask = Integer.reverse(-1);
        knownNameReadSeed = Long.reverse(1523934227331138623L);
        unknownTypeIndex = Integer.reverse(1879048192);
        unknownTypeSeed = Long.reverse(-7843552997599493057L);
        unknownTypeMask = Long.reverse(-8791026472627208192L);
        decryptedStringCount = 7680 >>> 9 | 7680 << -9;
        encryptedStringCount = (3840 >>> 168 | 3840 << ~168 + 1) & ~0;
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
        INSTANCE = new IdentityJsonAdapter();
    }

    public IdentityJsonAdapter() {

    }

    @Override
    public Class<?> getType() {
        return Identity.class;
    }

    // Decrypts and caches the table entry at the given index; linked by name through bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x61L ^ 0x9019a7ad77ccfa46L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 86, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public Identity fromJson(@Nonnull JSONObject jsonObject) {
        int typeId = jsonObject.getInt(typeReadKey(typeReadIndex, typeReadSeed ^ typeReadMask));
        switch (typeId) {
            case 0:
                {
                    String name = jsonObject.getString(nameReadKey(nameReadIndex, nameReadSeed));
                    UUID mojangId = jsonObject.has(mojangIdPresenceKey(mojangIdPresenceIndex,
                            mojangIdPresenceSeed ^ mojangIdPresenceMask))
                            ? UuidUtils.compactToUuid(jsonObject.getString(mojangIdReadKey(mojangIdReadIndex,
                                    mojangIdReadSeed ^ mojangIdReadMask)))
                            : null;
                    UUID bedrockId = jsonObject.has(bedrockIdPresenceKey(bedrockIdPresenceIndex & bedrockIdPresenceMask,
                            bedrockIdPresenceSeed))
                            ? UuidUtils.compactToUuid(jsonObject.getString(bedrockIdReadKey(bedrockIdReadIndex,
                                    bedrockIdReadSeed)))
                            : null;
                    return new PlayerProfile2(name, mojangId, bedrockId);
                }
            case 1:
                {
                    String knownName = jsonObject.getString(knownNameReadKey(knownNameReadIndex & knownNameReadMask,
                            knownNameReadSeed));
                    return new NamedIdentity(knownName);
                }
            default:
                throw new IllegalArgumentException(unknownTypeMessage(unknownTypeIndex,
                        unknownTypeSeed ^ unknownTypeMask) + typeId);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(IdentityJsonAdapter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 115, 68), IdentityJsonAdapter.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 115, 69) + name
                    + StringDecoder7.A("", (byte) 115, 65)
                    + methodType.toString(), e);
        }
    }

    // Fills the encrypted string table; only the first round is ever run.
    private static void loadEncryptedStrings() {
        try {
            decryptionSeed = -278232994327010103L;
            long key = decryptionSeed ^ 0x9019a7ad77ccfa46L;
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
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 124, 67);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 124, 65);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 124, 67);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 124, 66);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[7] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 124, 66);
                        encryptedStrings[9] = StringDecoder7.B("",
                                (byte) 124, 66);
                        encryptedStrings[10] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[11] = StringDecoder7.C("",
                                (byte) 124, 67);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 124, 65);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 124, 67);
                        encryptedStrings[14] = StringDecoder7.B("",
                                (byte) 124, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 124, 65);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 124, 69);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 124, 66);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 124, 69);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 124, 66);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 124, 65);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 124, 69);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 124, 66);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 124, 67);
                        encryptedStrings[11] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 124, 65);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 124, 67);
                        encryptedStrings[14] = StringDecoder7.C("",
                                (byte) 124, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 124, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 124, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public JSONObject toJson(@Nonnull Identity identity) {
        JSONObject jsonObject = new JSONObject();
        if (identity instanceof PlayerProfile2) {
            PlayerProfile2 profile = (PlayerProfile2) identity;
            jsonObject.put(typeWriteKey(typeWriteIndex, typeWriteSeed ^ typeWriteMask), profileTypeId);
            jsonObject.put(nameWriteKey(nameWriteIndex & nameWriteMask, nameWriteSeed), profile.getName());
            UUID mojangId = profile.getMojangId();
            if (mojangId != null) {
                jsonObject.put(mojangIdWriteKey(mojangIdWriteIndex & mojangIdWriteMask, mojangIdWriteSeed),
                        UuidUtils.compactOutputString(mojangId));
            }
            UUID bedrockId = profile.getBedrockId();
            if (bedrockId != null) {
                jsonObject.put(bedrockIdWriteKey(bedrockIdWriteIndex & bedrockIdWriteMask, bedrockIdWriteSeed),
                        UuidUtils.compactOutputString(bedrockId));
            }
        } else {
            if (!(identity instanceof NamedIdentity)) {
                throw new IllegalArgumentException(unsupportedIdentityMessage(unsupportedIdentityIndex,
                        unsupportedIdentitySeed ^ unsupportedIdentityMask) + identity.getClass().getCanonicalName());
            }
            NamedIdentity namedIdentity = (NamedIdentity) identity;
            jsonObject.put(namedTypeWriteKey(namedTypeWriteIndex, namedTypeWriteSeed), namedTypeId);
            jsonObject.put(knownNameWriteKey(knownNameWriteIndex & knownNameWriteMask, knownNameWriteSeed),
                    namedIdentity.getKnownName());
        }
        return jsonObject;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each key lookup links its call site once, then calls the decrypting target.
    private static String typeReadKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(IdentityJsonAdapter.class, "", bootstrapType()),
                        null);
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

    private static MethodType keyLookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String nameReadKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String mojangIdPresenceKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String mojangIdReadKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String bedrockIdPresenceKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String bedrockIdReadKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String knownNameReadKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unknownTypeMessage(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String typeWriteKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nameWriteKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String mojangIdWriteKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String bedrockIdWriteKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unsupportedIdentityMessage(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String namedTypeWriteKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String knownNameWriteKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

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
