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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

@Getter
public class PlayerProfile2 {

    private final UUID uuid;
    private final String name;
    private final ProfileEntry[] entries;

    private static final String[] encodedStrings = new String[4];
    private static final String[] decodedStrings = new String[4];
    private static final ProfileEntry[] defaultEntries = new ProfileEntry[0];

    static {
        PlayerProfile2.initStrings();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerProfile2.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F((String)"", (byte)57, (int)70), PlayerProfile2.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D((String)"", (byte)57, (int)68) + name + StringDecoder7.E((String)"", (byte)57, (int)69) + type.toString(), e);
        }
    }

    @Override
    public String toString() {
        return stringSite0(0, Long.reverse(-234858655295272120L)) + getUuid()
                + stringSite1(1, Long.reverse(-6143581366405362872L) ^ Long.reverse(6196953087261802496L)) + getName()
                + stringSite2(2, Long.reverse(-6143581366405362872L) ^ Long.reverse(6196953087261802496L))
                + Arrays.deepToString(getEntries())
                + stringSite3(3, Long.reverse(-234858655295272120L));
    }

    public PlayerProfile2(UUID uuid, String name) {
        this(uuid, name, defaultEntries);
    }

    public PlayerProfile2(UUID uuid, String name, ProfileEntry[] entries) {
        this.uuid = uuid;
        this.name = name;
        this.entries = entries;
    }

    private static void initStrings() {
        long seed = 1355809403969322325L;
        long key = seed ^ 0xaabe5098fb4886abL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    default: {
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F((String)"", (byte)98, (int)70);
                        encodedStrings[1] = StringDecoder7.A((String)"", (byte)98, (int)65);
                        encodedStrings[2] = StringDecoder7.A((String)"", (byte)98, (int)65);
                        encodedStrings[3] = StringDecoder7.B((String)"", (byte)98, (int)66);
                        break;
                    }
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B((String)"", (byte)98, (int)66);
                        encodedStrings[1] = StringDecoder7.F((String)"", (byte)98, (int)70);
                        encodedStrings[2] = StringDecoder7.E((String)"", (byte)98, (int)69);
                        encodedStrings[3] = StringDecoder7.D((String)"", (byte)98, (int)68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E((String)"", (byte)98, (int)69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F((String)"", (byte)98, (int)70);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw PlayerProfile2.rethrow(thrown);
        }
    }

    // Resolved by name from the bootstrap; decrypts and caches the string at siteId.
    private static String a(int siteId, long siteKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key;
        long mixed = siteKey ^ 106L;
        key = mixed ^ 0xaabe5098fb4886abL;
        if (decodedStrings[siteId] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E((String)"", (byte)29, (int)69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            decodedStrings[siteId] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[siteId])), StandardCharsets.UTF_8);
        }
        return decodedStrings[siteId];
    }

    private static MethodType stringSiteType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLink cached = CallSiteLink.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(PlayerProfile2.class, "", PlayerProfile2.bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                cached = CallSiteLink.keep(1, null, CallSiteLink.failure(e));
            }
            catch (LinkageError e) {
                cached = CallSiteLink.keep(1, null, e);
            }
        }
        return (MethodHandle)cached.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String stringSite0(int siteId, long siteKey) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(0);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(0, CallSiteLink.site((MethodHandle)PlayerProfile2.bootstrapHandle(), MethodHandles.lookup(), (String)"", (MethodType)PlayerProfile2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(siteId, siteKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String stringSite1(int siteId, long siteKey) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(2);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(2, CallSiteLink.site((MethodHandle)PlayerProfile2.bootstrapHandle(), MethodHandles.lookup(), (String)"", (MethodType)PlayerProfile2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(siteId, siteKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String stringSite2(int siteId, long siteKey) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(3);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(3, CallSiteLink.site((MethodHandle)PlayerProfile2.bootstrapHandle(), MethodHandles.lookup(), (String)"", (MethodType)PlayerProfile2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(siteId, siteKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String stringSite3(int siteId, long siteKey) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(4);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(4, CallSiteLink.site((MethodHandle)PlayerProfile2.bootstrapHandle(), MethodHandles.lookup(), (String)"", (MethodType)PlayerProfile2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(siteId, siteKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static final class CallSiteLink {
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray(5);
        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLink(value, error));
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
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(thrown.getMessage());
            }
            linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
