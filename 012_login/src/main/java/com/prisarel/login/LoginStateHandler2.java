package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoginStateHandler2 implements LoginCallback {

    private static long seedC;

    private final nLoginBungee plugin;
    private static long seedM;
    private static long seedG;
    private static int mask;
    private static String[] encodedStrings;
    private static int saltSize;
    private static int hashMask;
    private static int seedE;
    private final BungeeMessageListener settings;
    private static int decryptKeyLong;
    private SecureMessenger session;
    private static int seedH;
    private static long seedI;
    private static int maskA = (0 >>> 193 | 0 << ~193 + 1) & ~0;
    private SessionChecker pendingState;
    private static String[] decryptedCache;
    private static long startIndex;
    private static int maskB = Integer.reverse(0b11111111111111111111111111111111);
    private static int seedL;
    private static long seedD = Long.reverse(3871902210002832969L);

    static { seedE = Integer.reverse(Integer.MIN_VALUE); decryptKeyLong = (-1 >>> 175 | -1 << ~175 + 1) & ~0; seedG = Long.reverse(3871902210002832969L); seedH = Integer.reverse(0b1000000000000000000000000000000); seedI = Long.reverse(-7657312836065636791L); startIndex = Long.reverse(-6917529027641081856L); hashMask = Integer.reverse(-0b1000000000000000000000000000000); seedL = Integer.reverse(0b11111111111111111111111111111111); seedM = Long.reverse(3871902210002832969L); saltSize = (65536 >>> 110 | 65536 << -110) & ~0; mask = Integer.reverse(0b100000000000000000000000000000); decryptedCache = new String[saltSize]; encodedStrings = new String[mask]; initEncryptedStrings(); }

    @Override
    @Generated
    public SessionChecker getPendingState() {
        return pendingState;
    }

    @Override
    @Generated
    public SecureMessenger getSession() {
        return session;
    }

    private static Object bootstrap(MethodHandles.Lookup callSite, String i, MethodType methodType) { try { return new MutableCallSite(callSite.findStatic(LoginStateHandler2.class, new String(new byte[]{(byte) 0b1100001}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(CommandTextTable.decrypt("", (byte) 0b111000, 0b1000010), LoginStateHandler2.class.getClassLoader())).asType(methodType)); } catch (Exception e) { throw new RuntimeException(KeyedStringDecoder.unscramble("", (byte) 0b111000, 0b1000100) + i + DataDecryptor.unmask("", (byte) 0b111000, 0b1000110) + methodType.toString(), e); } }

    @Override
    public void onStop() {
        if (session != null) {
            plugin.getChannelRegistry().unregisterChannel(decryptSite0(hashMask & seedL, seedM));
            session = null;
        }

        pendingState = null;
    }

    // Decrypts the string at the given index once and caches it
    private static String decryptString(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException { long l1 = j ^ (long) 0x5 ^ 0x48989b1490615a6dL; if (decryptedCache[i] == null) { Cipher instance1; SecretKeyFactory instance2; try { instance1 = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8)); instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8)); } catch (Exception e) { throw new RuntimeException(Base64StringDecoder.decode("", (byte) 0b1111010, 0b1000001)); } byte[] bytes2 = new byte[8]; bytes2[0] = (byte) (int) (l1 >>> 56); for (int j1 = 1; j1 < 8; j1++) { bytes2[j1] = (byte) (int) ((l1 << j1 * 8) >>> 56); } instance1.init(2, instance2.generateSecret(new DESKeySpec(bytes2)), new IvParameterSpec(new byte[8])); decryptedCache[i] = new String(instance1.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8); } return decryptedCache[i]; }

    private static void initEncryptedStrings() { try { seedC = -7893928210390065751L; long seed = seedC ^ 0x48989b1490615a6dL; int length; Cipher instance1 = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8)); SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8)); byte[] b = new byte[8]; b[0] = (byte) (int) (seed >>> 56); for (int j = 1; j < 8; j++) b[j] = (byte) (int) ((seed << j * 8) >>> 56); instance1.init(2, instance2.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8])); int i1; for (i1 = 0, length = 1; i1 < length; i1++) { switch (i1) { case 0: encodedStrings[0] = StringCipherM.unmask("", (byte) 0b1011100, 0b1000110); encodedStrings[1] = StringCipherA.unscramble("", (byte) 0b1011100, 0b1000100); encodedStrings[2] = MessageTable27.decode("", (byte) 0b1011100, 0b1000001); encodedStrings[3] = ErrorMessageCipher.unscramble("", (byte) 0b1011100, 0b1000100); break; case 1: encodedStrings[0] = CipherErrorUtil.unmask("", (byte) 0b1011100, 0b1000110); encodedStrings[1] = BinaryDecryptor.decipher("", (byte) 0b1011100, 0b1000011); encodedStrings[2] = KeyedStringDecoder.decipher("", (byte) 0b1011100, 0b1000011); encodedStrings[3] = StringCipherF.decrypt("", (byte) 0b1011100, 0b1000010); break; case 2: encodedStrings[0] = ArrayStringDecoder.decode("", (byte) 0b1011100, 0b1000001); break; case 4: encodedStrings[0] = StringCipherE.unscramble("", (byte) 0b1011100, 0b1000100); break; } } } catch (Throwable cause) { throw sneakyThrow(cause); } }

    @Override
    public void onStateChanged(Player2 label, boolean code) { onStart(); }

    @Generated
    public LoginStateHandler2(nLoginBungee plugin, BungeeMessageListener settings) {
        this.plugin = plugin;
        this.settings = settings;
    }

    @Override
    public void onStart() {
        Player2 player = plugin.getPlayer();

        if (plugin.getPlatform().isPluginEnabled(decryptSite1(maskB & maskA, seedD))) {
            pendingState = new FloodgateBridge(player);
        } else if (plugin.getPlatform().isPluginEnabled(decryptSite2(seedE & decryptKeyLong, seedG))) {
            pendingState = new GeyserBedrockDetector();
        } else {
            pendingState = null;
        }

        if (session == null) {
            plugin.getChannelRegistry().registerChannel(decryptSite3(seedH, seedI ^ startIndex), settings);
            session = new SecureMessenger(player);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T { throw (T) throwable; }

    private static String decryptSite0(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginStateHandler2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }

        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite2(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite3(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = (Object)bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }

                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }

                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }

                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return (LinkageError)error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
