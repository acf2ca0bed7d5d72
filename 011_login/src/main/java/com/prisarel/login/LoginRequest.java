package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;

import io.netty.util.AttributeKey;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoginRequest {

    @Nullable
    private final Account profile;
    private final String sessionToken;
    private static int encodedStringCount;
    private ConnectionInfo handler;
    private static int decodedStringCount;
    private final WrapperLoginClientLoginStart loginStart;
    private final String playerName;
    private static int seedIndex;
    public static final AttributeKey<LoginRequest> loginAttributeKey;

    private final Object context;
    private static long cipherSeed;
    private static long keySeed;
    private static String[] encodedStrings;
    private static String[] decodedStrings;

    static {
        decodedStringCount = 268435456 >>> 28 | 268435456 << ~28 + 1;
        encodedStringCount = Integer.reverse(Integer.MIN_VALUE);
        seedIndex = Integer.reverse(0);
        keySeed = Long.reverse(4219780793435336321L);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initDecoder();
        loginAttributeKey = AttributeKeys.attributeKey(resolveString(seedIndex, keySeed));
    }

    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginRequest.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(com.prisarel.login.DescriptorDecoder.decode("\u04f1\u0513\u0515\u04f5\u0519\u0538\u0530\u0546\u0532\u0501\u053f\u0535\u0543\u053d\u0506\u052b\u054d\u054c\u0544\u054a\u0544\u0519", (byte)92, 67), com.prisarel.login.LoginRequest.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            throw new RuntimeException(com.prisarel.login.StringDecoder162.decode("\u019a\u01a7\u01a6\u0169\u01a9\u01a5\u01a0\u01a9\u01b4\u01a3\u0170\u01ae\u01b2\u01ab\u01ae\u01b4\u0176\u04f0\u04dc\u0507\u0509\u050e\u0504\u050e\u04f7\u018a", (byte)92, 66) + name + StringDecoder7.A("\u0171", (byte)92, 65) + type.toString(), ex);
        }
    }

    private final SignatureVerifier extraData;

    private final byte[] payload;

    @Generated
    public LoginRequest(@Nullable final Account profile, final String playerName, final String sessionToken, final Object context, final WrapperLoginClientLoginStart loginStart, @Nullable final SignatureVerifier extraData, @Nullable final byte[] payload) {
        this.profile = profile;
        this.playerName = playerName;
        this.sessionToken = sessionToken;
        this.context = context;
        this.loginStart = loginStart;
        this.extraData = extraData;
        this.payload = payload;
    }

    private static void initDecoder() {
        try {
            cipherSeed = -9118279150456147685L;
            long key = cipherSeed ^ 0xd203601560857390L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte)((byte)(57 + 11) & 0xFF), (byte)((byte)(64 + 5) & 0xFF), (byte)((byte)(47 + 36) & 0xFF), (byte)((byte)(46 + 1) & 0xFF), (byte)((byte)(33 + 34) & 0xFF), (byte)((byte)(49 + 17) & 0xFF), (byte)((byte)(30 + 37) & 0xFF), (byte)((byte)(23 + 24) & 0xFF), (byte)((byte)(80) & 0xFF), (byte)((byte)(27 + 48) & 0xFF), (byte)((byte)(10 + 57) & 0xFF), (byte)((byte)(83) & 0xFF), (byte)((byte)(41 + 12) & 0xFF), (byte)((byte)(9 + 71) & 0xFF), (byte)((byte)(5 + 92) & 0xFF), (byte)((byte)(13 + 87) & 0xFF), (byte)((byte)(22 + 78) & 0xFF), (byte)((byte)(94 + 11) & 0xFF), (byte)((byte)(97 + 13) & 0xFF), (byte)((byte)(10 + 93) & 0xFF) }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte)((byte)(34 + 34) & 0xFF), (byte)((byte)(4 + 65) & 0xFF), (byte)((byte)(83) & 0xFF) }, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            for (int count = 1, index = 0; index < count; ++index) {
                switch (index) {
                    case 0: {
                        com.prisarel.login.LoginRequest.encodedStrings[0] = com.prisarel.login.ErrorMessages.decode("\u0131\u011c\u013a\u0133\u012d\u012d\u0152\u0120\u011c\u0157\u0161\u0136\u0134\u013e\u0162\u0155\u0141\u0165\u013e\u013f\u0163\u0127\u0147\u0133\u0155\u0151\u0172\u0143\u0154\u014f\u0135\u014d", (byte)50, 65);
                        break;
                    }
                    case 1: {
                        com.prisarel.login.LoginRequest.encodedStrings[0] = StringDecoder7.B("\u0131\u011c\u013a\u0133\u012d\u012d\u0152\u0120\u011c\u0157\u0161\u0136\u0134\u013e\u0162\u0155\u0141\u0165\u013e\u013f\u0163\u012b\u012f\u0129\u0164\u016e\u0168\u0134\u0163\u0159\u0169\u0143", (byte)50, 66);
                        break;
                    }
                    case 2: {
                        com.prisarel.login.LoginRequest.encodedStrings[0] = StringDecoder7.D("\u04a4\u04b9\u04a1\u0485\u04a8\u0481\u04b3\u04b5\u049f\u0488\u04c2\u04a3\u04c0\u04aa\u04cd\u04c4\u04c2\u04bf\u04a0\u04cc\u04ce\u04a1\u049e\u049f", (byte)50, 68);
                        break;
                    }
                    case 4: {
                        com.prisarel.login.LoginRequest.encodedStrings[0] = StringDecoder7.F("\u0527\u051f\u0545\u0554\u0555\u0554\u0527\u0528\u055f\u055b\u055f\u0536", (byte)50, 70);
                        break;
                    }
                }
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public LoginRequest withPayload(byte[] payload) {
        return new LoginRequest(this.profile, this.playerName, this.sessionToken, this.context, this.loginStart, this.extraData, payload);
    }

    // Resolved by its name "a" through the bootstrap method c
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derived = seed ^ 0x47L ^ 0xd203601560857390L;
        if (com.prisarel.login.LoginRequest.decodedStrings[index] == null) {
            SecretKeyFactory keyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { (byte)((byte)(68) & 0xFF), (byte)((byte)(64 + 5) & 0xFF), (byte)((byte)(2 + 81) & 0xFF), (byte)((byte)(22 + 25) & 0xFF), (byte)((byte)(31 + 36) & 0xFF), (byte)((byte)(57 + 9) & 0xFF), (byte)((byte)(54 + 13) & 0xFF), (byte)((byte)(24 + 23) & 0xFF), (byte)((byte)(53 + 27) & 0xFF), (byte)((byte)(25 + 50) & 0xFF), (byte)((byte)(35 + 32) & 0xFF), (byte)((byte)(30 + 53) & 0xFF), (byte)((byte)(8 + 45) & 0xFF), (byte)((byte)(61 + 19) & 0xFF), (byte)((byte)(97) & 0xFF), (byte)((byte)(45 + 55) & 0xFF), (byte)((byte)(98 + 2) & 0xFF), (byte)((byte)(75 + 30) & 0xFF), (byte)((byte)(60 + 50) & 0xFF), (byte)((byte)(79 + 24) & 0xFF) }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte)((byte)(10 + 58) & 0xFF), (byte)((byte)(69) & 0xFF), (byte)((byte)(58 + 25) & 0xFF) }, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u0126\u0133\u0132\u00f5\u0135\u0131\u012c\u0135\u0140\u012f\u00fc\u013a\u013e\u0137\u013a\u0140\u0102\u047c\u0468\u0493\u0495\u049a\u0490\u049a\u0483", (byte)34, 66));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derived >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte)(derived << byteIndex * 8 >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            com.prisarel.login.LoginRequest.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(com.prisarel.login.LoginRequest.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return com.prisarel.login.LoginRequest.decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    @Generated
    public Object getContext() {
        return this.context;
    }

    @Nullable
    @Generated
    public SignatureVerifier getExtraData() {
        return this.extraData;
    }

    @Nullable
    @Generated
    public byte[] getPayload() {
        return this.payload;
    }

    @Generated
    public ConnectionInfo getHandler() {
        return this.handler;
    }

    @Generated
    public void setHandler(ConnectionInfo handler) {
        this.handler = handler;
    }

    @Nullable
    @Generated
    public Account getProfile() {
        return this.profile;
    }

    @Generated
    public String getSessionToken() {
        return this.sessionToken;
    }

    @Generated
    public WrapperLoginClientLoginStart getLoginStart() {
        return this.loginStart;
    }

    @Generated
    public String getPlayerName() {
        return this.playerName;
    }

    private static String resolveString(final int index, final long seed) {
        com.prisarel.login.LoginRequest.CallSiteLinker linked = (com.prisarel.login.LoginRequest.CallSiteLinker)com.prisarel.login.LoginRequest.CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = com.prisarel.login.LoginRequest.CallSiteLinker.keep(0, com.prisarel.login.LoginRequest.CallSiteLinker.site(resolveHandle(), MethodHandles.lookup(), "\u3e80", stringDecodeType()), null);
            }
            catch (LinkageError error) {
                linked = com.prisarel.login.LoginRequest.CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw com.prisarel.login.LoginRequest.CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle resolveHandle() {
        com.prisarel.login.LoginRequest.CallSiteLinker linked = (com.prisarel.login.LoginRequest.CallSiteLinker)com.prisarel.login.LoginRequest.CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = com.prisarel.login.LoginRequest.CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginRequest.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = com.prisarel.login.LoginRequest.CallSiteLinker.keep(1, null, com.prisarel.login.LoginRequest.CallSiteLinker.failure(error));
            }
            catch (LinkageError error2) {
                linked = com.prisarel.login.LoginRequest.CallSiteLinker.keep(1, null, error2);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringDecodeType() {
        final Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteLinker
    {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int cell, final Object value, final LinkageError error) {
            com.prisarel.login.LoginRequest.CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return (CallSiteLinker)com.prisarel.login.LoginRequest.CallSiteLinker.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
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
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            cells = new AtomicReferenceArray<>(2);
        }
    }
}
