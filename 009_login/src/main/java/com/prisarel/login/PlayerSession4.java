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

public class PlayerSession4 {

    public final AuthMode handler;
    public final String playerName;
    @Nullable
    public final FloodgateUser parentRef;
    public static final AttributeKey<PlayerSession4> playerKey;
    private final boolean persistent;
    private boolean forced;
    @Nullable
    private StringPair credentials;
    private boolean pending;

    private static String[] decryptCache;
    private static int enabledMask;
    private static int cacheSize;
    private static int flagMask;
    private static int stringCacheSize;
    private static String[] encryptedStrings;
    private static int setMask = Integer.reverse(Integer.MIN_VALUE);
    private static int premiumFlagMask;
    private static long encryptedKey;
    private static int siteIndex;
    private static int legacyFlagMask;
    private static long ivSeed;
    private static int defaultFlagMask;
    private static long keyMaterial;
    static {
        enabledMask = 32768 >>> 239 | 32768 << -239;
        premiumFlagMask = Integer.reverse(Integer.MIN_VALUE);
        legacyFlagMask = Integer.reverse(0);
        flagMask = 16 >>> 68 | 16 << ~68 + 1;
        defaultFlagMask = Integer.reverse(0);
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        stringCacheSize = 4194304 >>> 182 | 4194304 << -182;
        siteIndex = Integer.reverse(0);
        ivSeed = Long.reverse(-1705664847604076019L);
        keyMaterial = Long.reverse(4467570830351532032L);
        decryptCache = new String[cacheSize];
        encryptedStrings = new String[stringCacheSize];
        initDecryptCache();
        playerKey = AttributeKeys.attributeKey(siteCall(siteIndex, ivSeed ^ keyMaterial));
    }

    public void updateForced() {
        forced = enabledMask != 0;
    }

    @Nullable
    @Generated
    public StringPair getCredentials() {
        return credentials;
    }

    @Generated
    public String getPlayerName() {
        return playerName;
    }

    public PlayerSession4(String login, AuthMode handler,
                          @Nullable FloodgateUser parentRef, boolean persistent, boolean forced) {
        this(login, handler, parentRef, persistent);
        this.forced = forced;
    }

    public boolean hasFlagSet() {
        boolean flagSet;
        int mask;
        boolean defaultSet;
        if (parentRef != null) {
            mask = flagMask;
            flagSet = (mask & 1) != 0;
        } else {
            defaultSet = (defaultFlagMask & 1) != 0;
            return defaultSet;
        }
        return flagSet;
    }

    @Generated
    public boolean isPending() {
        return pending;
    }

    public void setPending() {
        pending = setMask != 0;
    }

    public boolean isPremium() {
        boolean premiumSet;
        int mask;
        boolean legacySet;
        if (persistent && handler != null && handler.isActive()) {
            mask = premiumFlagMask;
            premiumSet = (mask & 1) != 0;
        } else {
            legacySet = (legacyFlagMask & 1) != 0;
            return legacySet;
        }
        return premiumSet;
    }

    public void setCredentials(String username, String password) {
        credentials = new StringPair(username, password);
    }

    // Resolved by name from the call site bootstrap below
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = mask ^ 0x7cL ^ 0xd7e7e6a987b6928cL;
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (59 + 9), (byte) (7 + 62), (byte) (41 + 42),
                        (byte) (38 + 9), (byte) (32 + 35), (byte) (36 + 30), (byte) (63 + 4), (byte) (20 + 27), 80,
                        (byte) (18 + 57), (byte) (22 + 45), (byte) (24 + 59), (byte) (31 + 22), (byte) (3 + 77),
                        (byte) (42 + 55), 100, (byte) (58 + 42), (byte) (15 + 90), (byte) (31 + 79), (byte) (91 + 12)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (80 + 3)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08ce\u08e2\u08de\u08b2\u08e3\u08d6\u08de\u08da", (byte) 79, 70));
            }
            byte[] scrambledBytes = new byte[8];
            scrambledBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                scrambledBytes[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(scrambledBytes)), new IvParameterSpec(new byte[8]));
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    // Bootstrap method, resolved by name in bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerSession4.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.A("\u00e7\u0109\u010b\u00eb\u010f\u012e\u0126\u013c\u0128\u00f7\u0135\u012b\u0139\u0133\u00fc\u0121\u0143\u0142\u013a\u0140\u013a\u010f", (byte) 32, 65),
                            PlayerSession4.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.B("\u0122\u012f\u012e\u00f1\u0131\u012d\u0128\u0131\u013c\u012b\u00f8\u0136\u013a\u0133\u0136\u013c\u00fe\u0482\u0496\u0492\u0466\u0497\u048a\u0492\u048e\u0112", (byte) 32, 66) + name
                            + StringDecoder7.A("\u00f9", (byte) 32, 65) + type.toString(), e);
        }
    }

    @Generated
    public boolean isForced() {
        return forced;
    }

    private static void initDecryptCache() {
        try {
            encryptedKey = -5743200899841250793L;
            long keySeed = encryptedKey ^ 0xd7e7e6a987b6928cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), 69, (byte) (44 + 39),
                    (byte) (40 + 7), (byte) (13 + 54), (byte) (23 + 43), (byte) (44 + 23), (byte) (42 + 5),
                    (byte) (57 + 23), (byte) (24 + 51), (byte) (24 + 43), (byte) (42 + 41), (byte) (4 + 49),
                    (byte) (16 + 64), (byte) (40 + 57), (byte) (36 + 64), 100, (byte) (92 + 13), (byte) (102 + 8),
                    (byte) (90 + 13)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (31 + 37),
                    (byte) (42 + 27), 83}, StandardCharsets.UTF_8));
            byte[] scrambledBytes = new byte[8];
            scrambledBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                scrambledBytes[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(scrambledBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u0503\u0520\u0504\u0517\u0524\u052b\u0545\u054a\u051c\u0547\u0510\u0543\u053f\u0540\u052c\u0534\u0556\u0555\u0514\u0532\u0534\u0545\u051a\u052c\u054d\u051a\u053a\u0538\u0561\u051f\u051c\u0539", (byte) 19, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u00d9\u00f6\u00da\u00ed\u00fa\u0101\u011b\u0120\u00f2\u011d\u00e6\u0119\u0115\u0116\u0102\u010a\u012c\u012b\u00ea\u0108\u010a\u0120\u010d\u012d\u010e\u00f2\u0125\u0134\u0124\u00f8\u010e\u0131\u010c\u0127\u011b\u0112\u0102\u0140\u013d\u00fb\u00fd\u013c\u0110\u010d", (byte) 19, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0503\u053c\u051b\u0540\u052c\u0524\u0507\u050b\u053b\u0527\u051f\u053d\u0552\u0546\u0516\u052f\u0554\u0556\u0536\u0538\u0557\u0525\u0522\u0523", (byte) 19, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0527\u0516\u052a\u0518\u0539\u0519\u052a\u050a\u051c\u0552\u054c\u0517", (byte) 19, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Generated
    PlayerSession4(String playerName, AuthMode handler,
                           @Nullable FloodgateUser parentRef, boolean persistent) {
        this.playerName = playerName;
        this.handler = handler;
        this.parentRef = parentRef;
        this.persistent = persistent;
    }

    @Generated
    public AuthMode getHandler() {
        return this.handler;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteCall(int n, long l) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle methodHandle = MethodHandles.lookup().findStatic(PlayerSession4.class, "c", bootstrapType());
                linked = CallLinkage.keep(1, methodHandle, null);
            }
            catch (ReflectiveOperationException thrown) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(thrown));
            }
            catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clArray);
    }

    private static MethodType decryptType() {
        Class<?>[] clArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clArray);
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(2);
        final LinkageError error;
        final Object value;

        CallLinkage(Object object, LinkageError error) {
            this.value = object;
            this.error = error;
        }

        static CallLinkage keep(int n, Object object, LinkageError error) {
            cells.compareAndSet(n, null, new CallLinkage(object, error));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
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
