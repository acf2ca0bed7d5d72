package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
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

public class LoginMessage implements PoolHandleType {

    private final String name;
    private final String description;
    private final String version;
    private final @Nullable String label;
    private final boolean enabled;
    private final boolean hidden;
    private final List<UserCredentials> items;

    public LoginMessage(String name, String description, String version, @Nullable String label, UserCredentials ... items) {
        this(name, description, version, label, decodedStrings != 0, encodedStrings != 0, items);
    }

    public LoginMessage(String name, String description, String version, @Nullable String label, boolean enabled, boolean hidden, UserCredentials ... items) {
        this.name = name.replace(decryptSite0(keySeed, seedR ^ seedK), decryptSite1(expectedIndexA, expectedChar ^ keyH));
        this.description = description.replace(decryptSite2(indexD, divisorB ^ maskB), decryptSite3(seedT, arrayLenA ^ objIndexA));
        this.version = version;
        this.label = label;
        this.enabled = enabled;
        this.hidden = hidden;
        this.items = Arrays.asList(items);
    }

    private static int encodedStrings;
    private static int decodedStrings = Integer.reverse(Integer.MIN_VALUE);
    private static int encryptedCount;
    private static String[] encryptedStrings;
    private static int decryptedCount;
    private static long seedK;
    private static long seedR;
    private static int keySeed;
    private static int indexE;
    private static String[] rawPayload;
    private static int replaceSeedB;
    private static int indexD;
    private static int replaceSeedA;
    private static long objIndexA;
    private static long arrayLenA;
    private static int maskF;
    private static long keyH;
    private static long maskB;
    private static long divisorB;
    private static int expectedIndexA;
    private static int charOffsetA;
    private static int jsonCodeA;
    private static int seedT;
    private static long packetConfig;
    private static int seedP;
    private static int indexC;
    private static int arrayLenB;
    private static long expectedChar;
    private static int checkIndexA;
    private static int seedC;
    private static int pendingPackets;
    private static int argIndexB;
    private static int seedI;
    private static int errorArgCount;
    private static int hashLabelMul;
    private static int errorSeedB;
    private static int seedG;
    private static int arrayLenC;
    private static int codeC;
    private static int seedN;
    private static int codeB;
    private static int maskC;
    private static int expectedByte;
    private static int seedL;
    private static int codeA;
    private static int hashLabelNull;
    private static int hashItemsMul;
    private static int hashItemsNull;

    static {
        encodedStrings = 8192 >>> 109 | 8192 << ~109 + 1;
        keySeed = Integer.reverse(0);
        seedR = Long.reverse(-6378567647934387694L);
        seedK = Long.reverse(-4899916394579099648L);
        expectedIndexA = Integer.reverse(Integer.MIN_VALUE);
        expectedChar = Long.reverse(-6378567647934387694L);
        keyH = Long.reverse(-4899916394579099648L);
        indexD = Integer.reverse(1073741824);
        divisorB = Long.reverse(-6378567647934387694L);
        maskB = Long.reverse(-4899916394579099648L);
        seedT = Integer.reverse(-1073741824);
        arrayLenA = Long.reverse(-6378567647934387694L);
        objIndexA = Long.reverse(-4899916394579099648L);
        indexE = Integer.reverse(Integer.MIN_VALUE);
        replaceSeedB = 0 >>> 183 | 0 << -183;
        charOffsetA = Integer.reverse(0);
        maskF = (0 >>> 94 | 0 << -94) & ~0;
        replaceSeedA = Integer.reverse(0);
        jsonCodeA = Integer.reverse(0);
        seedP = 0 >>> 235 | 0 << ~235 + 1;
        pendingPackets = 0 >>> 155 | 0 << -155;
        arrayLenB = Integer.reverse(0);
        argIndexB = 0 >>> 248 | 0 << -248;
        indexC = Integer.reverse(Integer.MIN_VALUE);
        maskC = 1888 >>> 197 | 1888 << ~197 + 1;
        seedL = Integer.reverse(Integer.MIN_VALUE);
        codeA = Integer.reverse(-603979776);
        seedI = 1006632961 >>> 58 | 1006632961 << -58;
        seedC = 97 >>> 192 | 97 << -192;
        checkIndexA = 59 >>> 128 | 59 << ~128 + 1;
        expectedByte = -268435452 >>> 124 | -268435452 << ~124 + 1;
        codeB = 813694976 >>> 87 | 813694976 << ~87 + 1;
        seedN = Integer.reverse(-603979776);
        errorSeedB = (1476395009 >>> 123 | 1476395009 << -123) & ~0;
        arrayLenC = Integer.reverse(-603979776);
        codeC = (176128 >>> 140 | 176128 << ~140 + 1) & ~0;
        seedG = Integer.reverse(-603979776);
        errorArgCount = Integer.reverse(-738197504);
        hashLabelMul = (30932992 >>> 115 | 30932992 << ~115 + 1) & ~0;
        hashLabelNull = Integer.reverse(-738197504);
        hashItemsMul = 3866624 >>> 176 | 3866624 << ~176 + 1;
        hashItemsNull = 88064 >>> 43 | 88064 << -43;
        decryptedCount = 268435456 >>> 218 | 268435456 << -218;
        encryptedCount = 536870912 >>> 27 | 536870912 << ~27 + 1;
        rawPayload = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            packetConfig = 5212433398305611493L;
            final long key = (packetConfig ^ 0xc2db411de05c30cL);
            final Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << (index * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int variant = 0; variant < 1; variant++) {
                switch (variant) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 20, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 20, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 20, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 20, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the invokedynamic sites: links them to the static method "a".
    private static Object bootstrap(final Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginMessage.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 97, 65), LoginMessage.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 97, 65) + name + StringDecoder7.B("", (byte) 97, 66) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long keyPart = key ^ 61L ^ 0xc2db411de05c30cL;
        if (rawPayload[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 116, 65));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyPart >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (keyPart << (position * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            rawPayload[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return rawPayload[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    @Generated
    public boolean equals(Object o) {
        if (o == this) return indexE != 0;
        if (!(o instanceof LoginMessage)) return replaceSeedB != 0;
        final LoginMessage other = (LoginMessage) o;
        if (!other.canEqual((Object) this)) return charOffsetA != 0;
        if (this.isEnabled() != other.isEnabled()) return maskF != 0;
        if (this.isHidden() != other.isHidden()) return replaceSeedA != 0;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !((String) this$name).equals(other$name)) return jsonCodeA != 0;
        final Object this$description = this.getDescription();
        final Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !((String) this$description).equals(other$description)) return seedP != 0;
        final Object this$version = this.getVersion();
        final Object other$version = other.getVersion();
        if (this$version == null ? other$version != null : !((String) this$version).equals(other$version)) return pendingPackets != 0;
        final Object this$label = this.getLabel();
        final Object other$label = other.getLabel();
        if (this$label == null ? other$label != null : !((String) this$label).equals(other$label)) return arrayLenB != 0;
        final Object this$items = this.getItems();
        final Object other$items = other.getItems();
        if (this$items == null ? other$items != null : !((Object) this$items).equals(other$items)) return argIndexB != 0;
        return indexC != 0;
    }

    @Generated
    protected boolean canEqual(Object other) {
        return other instanceof LoginMessage;
    }

    @Override
    @Generated
    public int hashCode() {
        final int PRIME = maskC;
        int result = (seedL * codeA + (this.isEnabled() ? seedI : seedC)) * checkIndexA + (this.isHidden() ? expectedByte : codeB);
        Object $name = this.getName();
        result = result * seedN + (($name == null) ? errorSeedB : $name.hashCode());
        Object $description = this.getDescription();
        result = result * arrayLenC + (($description == null) ? codeC : $description.hashCode());
        Object $version = this.getVersion();
        result = result * seedG + (($version == null) ? errorArgCount : $version.hashCode());
        Object $label = this.getLabel();
        result = result * hashLabelMul + (($label == null) ? hashLabelNull : $label.hashCode());
        Object $items = this.getItems();
        return result * hashItemsMul + (($items == null) ? hashItemsNull : $items.hashCode());
    }

    @Override
    @Generated
    public String getName() {
        return this.name;
    }

    @Override
    @Generated
    public String getDescription() {
        return this.description;
    }

    @Override
    @Generated
    public String getVersion() {
        return this.version;
    }

    @Override
    @Nullable
    @Generated
    public String getLabel() {
        return this.label;
    }

    @Override
    @Generated
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    @Generated
    public boolean isHidden() {
        return this.hidden;
    }

    @Override
    @Generated
    public List<UserCredentials> getItems() {
        return this.items;
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = new Class[] { Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    // Lazily links and caches call sites and handles, remembering linkage failures.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(5);

        final Object value;

        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int cell, final Object site, final LinkageError error) {
            cells.compareAndSet(cell, (CallSiteLinker) null, new CallSiteLinker(site, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object[] arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (final Error unhandled) {
                throw unhandled;
            } catch (final Throwable unhandled) {
                throw new BootstrapMethodError(unhandled);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object[] arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            } catch (final Error unhandled) {
                throw unhandled;
            } catch (final Throwable unhandled) {
                throw new BootstrapMethodError(unhandled);
            }
        }

        static LinkageError failure(final ReflectiveOperationException unhandled) {
            if (unhandled.getCause() instanceof LinkageError) {
                return (LinkageError) unhandled.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(unhandled.getMessage());
            if (unhandled instanceof IllegalAccessException) {
                error = new IllegalAccessError(unhandled.getMessage());
            }
            if (unhandled instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(unhandled.getMessage());
            }
            if (unhandled instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(unhandled.getMessage());
            }
            error.initCause(unhandled.getCause() == null ? unhandled : unhandled.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable unhandled) throws T {
            throw (T) unhandled;
        }
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker handle = CallSiteLinker.cells.get(1);
        if (handle == null)
            try {
                handle = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginMessage.class, "", bootstrapType()), null);
            } catch (final ReflectiveOperationException error) {
                handle = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (final LinkageError error) {
                handle = CallSiteLinker.keep(1, null, error);
            }
        return (MethodHandle)handle.get();
    }

    private static String decryptSite2(final int index, final long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(3);
        if (site == null)
            try {
                site = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()}), null);
            } catch (final LinkageError error) {
                site = CallSiteLinker.keep(3, null, error);
            }
        try {
            return (String) ((CallSite)site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite1(final int index, final long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(2);
        if (site == null)
            try {
                site = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()}), null);
            } catch (final LinkageError error) {
                site = CallSiteLinker.keep(2, null, error);
            }
        try {
            return (String) ((CallSite)site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite3(final int index, final long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(4);
        if (site == null)
            try {
                site = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()}), null);
            } catch (final LinkageError error) {
                site = CallSiteLinker.keep(4, null, error);
            }
        try {
            return (String) ((CallSite)site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite0(final int index, final long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(0);
        if (site == null)
            try {
                site = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()}), null);
            } catch (final LinkageError error) {
                site = CallSiteLinker.keep(0, null, error);
            }
        try {
            return (String) ((CallSite)site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

}
