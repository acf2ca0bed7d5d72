package com.prisarel.login;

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

public class ClientSession implements AccountListener {
    public static final AttributeKey<ClientSession> SESSION_KEY;
    public final AuthConfig config;
    public final AuthSession owner;
    public final String name;
    public final ConnectionChannel channel;
    @Nullable
    private KeyValuePair credentials;

    private static String[] encryptedStrings;
    private static int channelFlags;
    private static long cipherSeedB;
    private static String[] decryptedStrings;
    private static int encryptedCount;
    private static int localFlags;
    private static int decryptedCount;
    private static int sessionKeyIndex;
    private static int sessionKeyMask;
    private static long sessionKeyTag;
    private static int nullArgMsgIndex = Integer.reverse(0);
    private static long errorKeyA = Long.reverse(4897225286168919348L);
    private static long errorKeyB;
    private static int errorMarker;
    private static long errorKeyC, errorKeyD;

    static {
        errorKeyB = Long.reverse(864691128455135232L);
        errorMarker = Integer.reverse(Integer.MIN_VALUE);
        errorKeyC = Long.reverse(4897225286168919348L);
        errorKeyD = Long.reverse(864691128455135232L);
        channelFlags = 8 >>> 67 | 8 << -67;
        localFlags = (0 >>> 253 | 0 << ~253 + 1) & ~0;
        decryptedCount = Integer.reverse(-1073741824);
        encryptedCount = 196608 >>> 208 | 196608 << ~208 + 1;
        sessionKeyIndex = 536870912 >>> 252 | 536870912 << ~252 + 1;
        sessionKeyMask = (-1 >>> 111 | -1 << -111) & ~0;
        sessionKeyTag = Long.reverse(5761916414624054580L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        SESSION_KEY = AttributeKeys.attributeKey(linkDecrypt(sessionKeyIndex & sessionKeyMask, sessionKeyTag));
    }

    @Override
    public boolean isActive() {
        return channel != null ? (channelFlags >> 0 & '\001') != 0 : (localFlags >> 0 & '\001') != 0;
    }
    
    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void initEncryptedStrings() {
        try {
            cipherSeedB = 3223755992878444482L;
            long decryptionKey = cipherSeedB ^ 0x225e9f8635e756dbL;

            Cipher decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (decryptionKey << (i * 8) >>> 56);
            }

            decryptCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));

            int blocks = 1;
            for (int block = 0; block < blocks; block++) {
                String encoded;
                switch (block) {
                    case 0 : {
                        encoded = "";
                        encryptedStrings[0] = HexTextDecoder.decodeText(encoded, (byte) 77, 67);

                        encoded = "";
                        encryptedStrings[1] = HexTextDecoder.decodeString(encoded, (byte) 77, 68);

                        encoded = "";
                        encryptedStrings[2] = ClassTextDecoder.decodeBytes(encoded, (byte) 77, 70);
                        break;
                    }
                    case 1 : {
                        encoded = "";
                        encryptedStrings[0] = ByteStringCodec.decodeText(encoded, (byte) 77, 67);

                        encoded = "";
                        encryptedStrings[1] = CharMaskDecoder.decodeText(encoded, (byte) 77, 67);

                        encoded = "";
                        encryptedStrings[2] = DescriptorStrings.decodeChars(encoded, (byte) 77, 69);
                        break;
                    }
                    case 2 : {
                        encoded = "";
                        encryptedStrings[0] = ConfigTextKeys.decodeBytes(encoded, (byte) 77, 70);
                        break;
                    }
                    case 4 : {
                        encoded = "";
                        encryptedStrings[0] = KeyNameDecoder.unmaskText(encoded, (byte) 77, 66);
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Generated
    public ClientSession(AuthSession owner, String name, ConnectionChannel channel, AuthConfig config) {
        this.owner = owner;
        this.name = name;
        this.channel = channel;
        this.config = config;
    }
    
    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void showMessage(String input1, String input2) {
        this.credentials = new KeyValuePair(input1, input2);
    }
    
    @Override
    @Nullable
    public KeyValuePair getAccount() {
        return this.credentials;
    }
    
    @Override
    public AuthSession getSession() {
        return this.owner;
    }

    public ClientSession withName(AuthSession inputSession, String inputName) {
        if (inputSession == null) {
            throw new IllegalArgumentException(linkNullArg(nullArgMsgIndex, errorKeyA ^ errorKeyB));
        }

        if (inputName == null) {
            throw new IllegalArgumentException(linkErrorKey(errorMarker, errorKeyC ^ errorKeyD));
        }

        return new ClientSession(inputSession, inputName, this.channel, this.config, this.credentials);
    }
    
    @Generated
    private ClientSession(AuthSession owner, String name, ConnectionChannel channel, AuthConfig config, @Nullable KeyValuePair credentials) {
        this.owner = owner;
        this.name = name;
        this.channel = channel;
        this.config = config;
        this.credentials = credentials;
    }
    
    // Links a call site to the string decoder a(int, long).
    private static Object bootstrap(MethodHandles.Lookup caller, String methodName, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ClientSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 118, 68), ClientSession.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 118, 70) + methodName + StringDecoder7.F("", (byte) 118, 70) + type.toString(), e);
        }
    }
    
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
    }
    
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;
        Linkage(Object v, LinkageError e) { value = v; error = e; }
        static Linkage keep(int i, Object v, LinkageError e) {
            cells.compareAndSet(i, null, new Linkage(v, e));
            return cells.get(i);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) out = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) out = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) out = new NoSuchFieldError(e.getMessage());
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap.
    private static String a(int decodedStringIndex, long tag) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        
        long decryptionKey = tag ^ 0x30L ^ 0x225e9f8635e756dbL;
        

        if (decryptedStrings[decodedStringIndex] == null) {

            Cipher cipher;

            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 126, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {

                keyBytes[i] = (byte) (decryptionKey << (i * 8) >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedStrings[decodedStringIndex]);

            decryptedStrings[decodedStringIndex] = new String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8);
        }
        return decryptedStrings[decodedStringIndex];
    }

    private static String linkDecrypt(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ClientSession.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                linked = Linkage.keep(1, null, Linkage.failure(err));
            } catch (LinkageError err) {
                linked = Linkage.keep(1, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String linkNullArg(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkErrorKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
}
