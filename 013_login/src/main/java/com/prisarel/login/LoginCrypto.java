package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

// Every operation of this variant throws with a decoded message.
public class LoginCrypto extends LimboTeleporter {

    public LoginCrypto(nLoginBukkit main) {
        super(main);
    }

    // Bootstrap for the call sites below; binds them to the decoder a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCrypto.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 0x74, 66), LoginCrypto.class.getClassLoader())).asType(type));
        } catch (Exception e) { throw new RuntimeException(StringDecoder7.C("", (byte) 0x74, 67) + name + StringDecoder7.D("", (byte) 0x74, 68) + type.toString(), e); }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0xdL ^ 0xc19a63f86aca51L;
        String decoded;
        decoded = decodeString(index, derivedKey);
        return decoded;
    }

    private static String[] decodedStrings;
    private static String[] encodedStrings;

    @Override
    public LimboSettings getLimboSettings() {
        throw new UnsupportedOperationException(linkSite1(playerArgIndex, constructorKeyLo ^ constructorKeyHi));
    }

    @Override
    public LimboStatus getLimboStatus() {
        throw new UnsupportedOperationException(linkSite2(decryptKeyLo, queryPrefixKey));
    }

    @Override
    public void setLimboState(AuthSession authSession, PlayerSession playerSession, boolean state, boolean flag) {
        throw new UnsupportedOperationException(linkSite3(rowLimitMask, logMaskIndex ^ timestampSalt));
    }

    @Override
    public void handleLimboMessage(AuthSession authSession, PlayerSession playerSession, AuthContext authContext) {
        throw new UnsupportedOperationException(linkSite5(dataOffsetBits, resultSaltLong));
    }

    @Override
    public void denyAccess(AuthSession authSession, PlayerSession playerSession, AuthContext authContext) {
        throw new UnsupportedOperationException(linkSite0(recordKeyLong & lookupSaltLong, sessionTimeoutBits));
    }

    @Override
    public void checkLimboExit(AuthSession authSession, PlayerSession playerSession, AuthContext authContext, String reason, boolean flag) {
        throw new UnsupportedOperationException(linkSite6(lookupKeyLong, queryKeyLong));
    }

    @Override
    public void leaveLimbo(AuthSession authSession, PlayerSession playerSession, AuthContext authContext, String reason, boolean flag) {
        throw new UnsupportedOperationException(linkSite4(logIndexBits, sessionKeyLong ^ sessionSaltLong));
    }


    private static void initDecoderTables() {
        long initKey = 1697248149830984383L;
        long derivedKey = initKey ^ 0xc19a63f86aca51L;
        Cipher cipher;
        KeySpec keyspec;
        SecretKeyFactory factory;
        byte[] keybytes;
        SecretKey key;

        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keybytes = new byte[8];
            keybytes[0] = (byte) (derivedKey >>> 56);
            for (long i = 1; i < 8; i++) {
                long bitsPerByte = 8;
                keybytes[(int) i] = (byte) ((long) derivedKey << i*bitsPerByte >>> 56);
            }
            keyspec = new DESKeySpec(keybytes);
            key = factory.generateSecret(keyspec);
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            int tableCount = 1;

            for (int table = 0; table < tableCount; ++table) {
                switch (table) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 0x2e, 65);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 0x2e, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 0x2e, 65);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 0x2e, 69);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 0x2e, 67);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 0x2e, 68);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 0x2e, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 0x2e, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 0x2e, 66);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 0x2e, 65);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 0x2e, 66);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 0x2e, 69);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 0x2e, 68);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 0x2e, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0x2e, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0x2e, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static int rowLimitMask;
    private static int decodedCount;
    private static int encodedCount;
    private static int decryptKeyLo;
    private static int playerArgIndex;
    private static long constructorKeyLo;
    private static long constructorKeyHi;
    private static long queryPrefixKey;
    private static int lookupKeyLong;
    private static long queryKeyLong;
    private static long logMaskIndex;
    private static int recordKeyLong;
    private static int logIndexBits;
    private static long sessionKeyLong;
    private static long sessionSaltLong;
    private static int lookupSaltLong;
    private static long sessionTimeoutBits;
    private static int dataOffsetBits;
    private static long resultSaltLong;
    private static long timestampSalt;

    private static String decodeString(int i, long derivedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        KeySpec keyspec;
        SecretKeyFactory factory;
        byte[] keybytes;
        SecretKey key;
        if (decodedStrings[i] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) { throw new RuntimeException(StringDecoder7.A("", (byte) 0x13, 65)); }
            keybytes = new byte[8];
            keybytes[0] = (byte) (derivedKey >>> 56);
            for (int j = 1; j < 8; j++) keybytes[j] = (byte) (derivedKey << j*8 >>> 56);
            keyspec = new DESKeySpec(keybytes);
            key = factory.generateSecret(keyspec);
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    static {
        recordKeyLong = (0b100000000000000 >>> 236) | (0b100000000000000 << -236);
        dataOffsetBits = (Integer.reverse(-1610612736));
        constructorKeyLo = (Long.reverse(-196264660374408728L));
        rowLimitMask = (Integer.reverse(1610612736));
        queryKeyLong = (Long.reverse(5568342862659826152L));
        logIndexBits = (0b11000000000000 >>> 140) | (0b11000000000000 << -140);
        lookupSaltLong = (~0 >>> 124) | (~0 << -124);
        lookupKeyLong = (0b1000000000000000000 >>> 81) | (0b1000000000000000000 << - 81);
        resultSaltLong = (Long.reverse(5568342862659826152L));
        queryPrefixKey = (Long.reverse(5568342862659826152L));
        constructorKeyHi = (Long.reverse(-5764607523034234880L));
        playerArgIndex = (Integer.reverse(0b10000000000000000000000000000000));
        timestampSalt = (Long.reverse(-5764607523034234880L));
        sessionSaltLong = (Long.reverse(-5764607523034234880L));
        logMaskIndex = (Long.reverse(-196264660374408728L));
        sessionTimeoutBits = (Long.reverse(5568342862659826152L));
        decodedCount = (0b111000000000000000 >>> 47) | (0b111000000000000000 << -47);
        sessionKeyLong = (Long.reverse(-196264660374408728L));
        encodedCount = (((-1073741823 >>> 254) | (-1073741823 << -254)) & ~0);
        decryptKeyLo = (Integer.reverse(0));
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initDecoderTables();
    }

    private static MethodType bootstrapType() {
        Class<?>[] paramList = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, paramList);
    }

    private static MethodType callSiteType() {
        Class<?>[] paramList = {int.class, long.class};
        return MethodType.methodType(String.class, paramList);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final class CallLinkage {

        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Object constant(MethodHandle bootstrapper, Object... args) {
            try {
                if (bootstrapper.type().parameterCount() < 2 || bootstrapper.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapper.invokeWithArguments(args));
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause();
            LinkageError converted = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) converted = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) converted = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) converted = new NoSuchFieldError(failure.getMessage());
            converted.initCause(failure.getCause() == null ? failure : failure.getCause());
            return converted;
        }

        static Object site(MethodHandle bootstrapper, Object... args) {
            try {
                Object result = bootstrapper.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }
    }


    private static String linkSite0(int arg0, long arg1) {
        int cell = 0;
        CallLinkage linkage = CallLinkage.cells.get(cell);
        if (linkage == null) try {
            linkage = CallLinkage.keep(cell, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
        } catch (LinkageError error) { linkage = CallLinkage.keep(cell, null, error); }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle bootstrapHandle = MethodHandles.lookup().findStatic(LoginCrypto.class, "", bootstrapType());
                linkage = CallLinkage.keep(1, bootstrapHandle, null);
            } catch (ReflectiveOperationException failure) { linkage = CallLinkage.keep(1, null, CallLinkage.failure(failure)); }
            catch (LinkageError error) { linkage = CallLinkage.keep(1, null, error); }
        }
        return (MethodHandle) linkage.get();
    }

    private static String linkSite1(int arg0, long arg1) {
        int cell = 2;
        CallLinkage linkage = CallLinkage.cells.get(cell);
        if (linkage == null) try {
            linkage = CallLinkage.keep(cell, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
        } catch (LinkageError error) { linkage = CallLinkage.keep(cell, null, error); }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String linkSite2(int arg0, long arg1) {
        int cell = 3;
        CallLinkage linkage = CallLinkage.cells.get(cell);
        if (linkage == null) try {
            linkage = CallLinkage.keep(cell, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
        } catch (LinkageError error) { linkage = CallLinkage.keep(cell, null, error); }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String linkSite3(int arg0, long arg1) {
        int cell = 4;
        CallLinkage linkage = CallLinkage.cells.get(cell);
        if (linkage == null) try {
            linkage = CallLinkage.keep(cell, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
        } catch (LinkageError error) { linkage = CallLinkage.keep(cell, null, error); }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String linkSite4(int arg0, long arg1) {
        int cell = 5;
        CallLinkage linkage = CallLinkage.cells.get(cell);
        if (linkage == null) try {
            linkage = CallLinkage.keep(cell, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
        } catch (LinkageError error) { linkage = CallLinkage.keep(cell, null, error); }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String linkSite5(int arg0, long arg1) {
        int cell = 6;
        CallLinkage linkage = CallLinkage.cells.get(cell);
        if (linkage == null) try {
            linkage = CallLinkage.keep(cell, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
        } catch (LinkageError error) { linkage = CallLinkage.keep(cell, null, error); }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String linkSite6(int arg0, long arg1) {
        int cell = 7;
        CallLinkage linkage = CallLinkage.cells.get(cell);
        if (linkage == null) try {
            linkage = CallLinkage.keep(cell, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
        } catch (LinkageError error) { linkage = CallLinkage.keep(cell, null, error); }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

}
