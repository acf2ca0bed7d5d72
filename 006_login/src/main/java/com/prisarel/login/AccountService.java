package com.prisarel.login;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountService {

    private static int firstNameChar;
    private static int activeFlag;
    private static int removeResult;
    private static int registeringState;
    private static int emptyArgCount;
    private static int missingSuffixIndex;
    private static int notBlockedResult;
    private static int blockedValue;
    private static int activeState;
    private static long missingSuffixKey;
    private static long duplicateKey;
    private static int claimedState;
    private static int lengthOffset = (1 >>> 128 | 1 << -128) & ~0;
    private static int stoppedState;
    private static int propertyIndex;
    private static String[] decryptedStrings;
    private static int resetState;
    private static long propertyKey;
    private static long missingSuffixMask;
    private static long blockedNameKey;
    private static long missingEntryKey;
    private static int missingEntryIndex;
    private static int pendingState;
    private static int lengthMask;
    private static int allowedResult;
    private static int blockedResult;
    private static int stringTableSize;
    private static int lastNameChar;
    private static int blockedNameIndex;
    private static int firstIndex;
    private final Map<Player2, AuthState> sessions = new ConcurrentHashMap<>();
    private static int decryptedTableSize;
    private static long cleanupSeed;
    private static int linkedState;
    private static int registeredState;
    private static long cleanupPeriod = Long.reverse(-1152921504606846976L);
    private final Map<String, AuthState> sessionsByAddress = new ConcurrentHashMap<>();
    private static String[] encryptedStrings;
    private static int unknownResult;
    private static int minNameLength;
    private static int allowedFallback;
    private static long propertyMask;
    private static int duplicateIndex;
    private static int lastIndex;
    private static long duplicateMask;

    static {
        stoppedState = Integer.reverse(0);
        registeringState = (Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << ~95 + 1) & ~0;
        registeredState = (32 >>> 5 | 32 << ~5 + 1) & ~0;
        duplicateIndex = 0 >>> 7 | 0 << -7;
        duplicateKey = Long.reverse(9100691815115911937L);
        duplicateMask = Long.reverse(-7205759403792793600L);
        propertyIndex = Integer.reverse(Integer.MIN_VALUE);
        propertyKey = Long.reverse(9100691815115911937L);
        propertyMask = Long.reverse(-7205759403792793600L);
        linkedState = 1024 >>> 106 | 1024 << -106;
        blockedNameIndex = (2 >>> 128 | 2 << ~128 + 1) & ~0;
        blockedNameKey = Long.reverse(-2140292854800846079L);
        missingEntryIndex = Integer.reverse(-1073741824);
        missingEntryKey = Long.reverse(-2140292854800846079L);
        missingSuffixIndex = (Integer.MIN_VALUE >>> 125 | Integer.MIN_VALUE << ~125 + 1) & ~0;
        missingSuffixKey = Long.reverse(9100691815115911937L);
        missingSuffixMask = Long.reverse(-7205759403792793600L);
        blockedResult = Integer.reverse(Integer.MIN_VALUE);
        unknownResult = (0 >>> 252 | 0 << -252) & ~0;
        minNameLength = Integer.reverse(Integer.MIN_VALUE);
        firstIndex = Integer.reverse(0);
        firstNameChar = Integer.reverse(-637534208);
        lastIndex = (2048 >>> 203 | 2048 << -203) & ~0;
        lastNameChar = Integer.reverse(-1174405120);
        emptyArgCount = Integer.reverse(0);
        notBlockedResult = Integer.reverse(Integer.MIN_VALUE);
        allowedResult = (0 >>> 8 | 0 << -8) & ~0;
        blockedValue = (128 >>> 199 | 128 << -199) & ~0;
        allowedFallback = Integer.reverse(0);
        activeFlag = 8192 >>> 237 | 8192 << -237;
        lengthMask = 0 >>> 48 | 0 << -48;
        claimedState = Integer.reverse(-1);
        activeState = Integer.reverse(Integer.MIN_VALUE);
        resetState = (0 >>> 94 | 0 << -94) & ~0;
        removeResult = Integer.reverse(Integer.MIN_VALUE);
        pendingState = (0 >>> 4 | 0 << -4) & ~0;
        decryptedTableSize = Integer.reverse(-1610612736);
        stringTableSize = Integer.reverse(-1610612736);
        decryptedStrings = new String[decryptedTableSize];
        encryptedStrings = new String[stringTableSize];
        initStrings();
    }

    public boolean isBlockedName(String name, @Nullable UUID uuid) {
        int nameLength = name.length();
        return (nameLength > minNameLength && name.charAt(firstIndex) == firstNameChar && name.charAt(nameLength - lastIndex) == lastNameChar
                || ConfigKey.encodedSize.getValues(new Object[emptyArgCount]).stream().anyMatch(nick -> !nick.equalsIgnoreCase(name) && (uuid == null || !nick.equalsIgnoreCase(uuid.toString())) ? (allowedFallback & 1) != 0 : (blockedValue & 1) != 0)) ? (notBlockedResult & 1) != 0 : (allowedResult & 1) != 0;
    }

    public boolean isBlocked(Player2 player) {
        if (isBlockedName(player.getName(), player.getUniqueId())) {
            return blockedResult != 0;
        }

        AuthState entry = findEntry(player);
        if (entry == null) {
            return unknownResult != 0;
        }
        return entry.getSession().matches(AuthStatusKind.STATUS_G);
    }

    private static void initStrings() {
        try {
            Cipher cipher;
            AccountService.cleanupSeed = -9164945909889092994L;
            long seed = AccountService.cleanupSeed ^ 0xb7ef7b9188e90a04L;
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            byte[] seedBytes = new byte[8];
            seedBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                seedBytes[i] = (byte) ((seed << (i * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(seedBytes);
            SecretKey key = skf.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 107, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 107, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 107, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 107, 68);
                        break;
                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    public AccountService(CacheEventBridge cacheEventBridge) {
        cacheEventBridge.getScheduler().schedule(AccountService.lengthOffset != 0, () -> {
            if (this.sessions.isEmpty()) {
                return;
            }

            this.sessions.values().removeIf(authEntry -> {
                if (authEntry.revision.get() == AccountService.activeFlag) {
                    return AccountService.lengthMask != 0;
                }

                switch (authEntry.revision.getAndSet(AccountService.claimedState)) {
                    case -1: {
                        Player2 player = authEntry.getOwner();
                        this.sessionsByAddress.remove(player.getName() + player.getHostAddress());
                        return AccountService.removeResult != 0;
                    }
                    case 1:
                        authEntry.revision.set(AccountService.activeState);
                        return AccountService.resetState != 0;
                    default:
                        return AccountService.pendingState != 0;
                }
            });
        }, 0L, AccountService.cleanupPeriod, TimeUnit.SECONDS);
    }

    public AuthState requireEntry(Player2 player) {
        String name = player.getName();
        if (isBlockedName(name, player.getUniqueId())) {
            throw new IllegalStateException(linkString0(AccountService.blockedNameIndex, AccountService.blockedNameKey) + name);
        }

        AuthState entry = findEntry(player);
        if (entry == null) {
            throw new IllegalStateException(linkString1(AccountService.missingEntryIndex, AccountService.missingEntryKey) + name + linkString2(AccountService.missingSuffixIndex, AccountService.missingSuffixKey ^ AccountService.missingSuffixMask));
        }
        return entry;
    }

    public void register(Player2 player, @Nullable AccountRecord information, String address, InetAddress ip, boolean enabled) {
        AuthState entry = this.sessions.computeIfAbsent(player, AuthState::new);
        if (entry.revision.getAndSet(AccountService.registeringState) == AccountService.registeredState) {
            throw new IllegalStateException(linkString3(AccountService.duplicateIndex, AccountService.duplicateKey ^ AccountService.duplicateMask));
        }

        sessionsByAddress.put(player.getName() + ip.getHostAddress(), entry);
        if (information != null) {
            entry.setValue(MessageKey.recordKey, information);
        }
        entry.setValue(MessageKey.stringKey, (Object) address);
        entry.setValue(MessageKey.flagKey, enabled);
        entry.setValue(MessageKey.statusKey, AuthStatusKind.STATUS_A);

        if (information != null) {
            AuthLocation authLocation = AuthLocation.fromName((String) information.getProperties().get(linkString4(AccountService.propertyIndex, AccountService.propertyKey ^ AccountService.propertyMask)));
            if (authLocation != null) {
                entry.setValue(MessageKey.entryKey, authLocation);
            }
        }
    }

    public AccountService() {}

    // Looked up by the name "a" from bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 57L ^ 0xb7ef7b9188e90a04L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 22, 66));
            }

            byte[] seedBytes = new byte[8];
            seedBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                seedBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(seedBytes);
            SecretKey secretKey = skf.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String callSiteName, MethodType type) {
        try {
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(AccountService.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 61, 70), AccountService.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 61, 66) + callSiteName + StringDecoder7.D("", (byte) 61, 68) + type.toString(), e);
        }
    }

    public void onStop(Player2 player) {
        AuthState entry = this.findEntry(player);
        if (entry != null) {
            entry.revision.set(AccountService.stoppedState);
        }
    }

    @Nullable
    public AuthState findEntry(Player2 player) {
        AuthState entry = sessions.get(player);
        if (entry == null) {
            InetSocketAddress inetSocketAddress = player.getSocketAddress();
            if (inetSocketAddress != null) {
                entry = sessionsByAddress.get(player.getName() + inetSocketAddress.getAddress().getHostAddress());
                if (entry != null && entry.revision.get() == AccountService.linkedState) {
                    sessions.put(player, entry);
                }
            }
        }
        return entry;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkString0(int index, long seed) {
        AccountService.Linkage site = AccountService.Linkage.cells.get(0);
        if (site == null) {
            try {
                site = AccountService.Linkage.keep(0, AccountService.Linkage.site(stringHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                site = AccountService.Linkage.keep(0, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(index, seed);
        } catch (java.lang.Throwable throwable) {
            throw AccountService.Linkage.pass(throwable);
        }
    }

    private static MethodHandle stringHandle() {
        AccountService.Linkage site = AccountService.Linkage.cells.get(1);
        if (site == null) {
            try {
                site = AccountService.Linkage.keep(1, MethodHandles.lookup().findStatic(AccountService.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                site = AccountService.Linkage.keep(1, null, AccountService.Linkage.failure(error));
            } catch (LinkageError error) {
                site = AccountService.Linkage.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] bootstrapParams = {java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
        return MethodType.methodType(java.lang.Object.class, bootstrapParams);
    }

    private static MethodType stringType() {
        Class<?>[] decryptParams = {java.lang.Integer.TYPE, java.lang.Long.TYPE};
        return MethodType.methodType(java.lang.String.class, decryptParams);
    }

    private static String linkString1(int index, long seed) {
        AccountService.Linkage site = AccountService.Linkage.cells.get(2);
        if (site == null) {
            try {
                site = AccountService.Linkage.keep(2, AccountService.Linkage.site(stringHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                site = AccountService.Linkage.keep(2, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(index, seed);
        } catch (java.lang.Throwable throwable) {
            throw AccountService.Linkage.pass(throwable);
        }
    }

    private static String linkString2(int index, long seed) {
        AccountService.Linkage site = AccountService.Linkage.cells.get(3);
        if (site == null) {
            try {
                site = AccountService.Linkage.keep(3, AccountService.Linkage.site(stringHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                site = AccountService.Linkage.keep(3, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(index, seed);
        } catch (java.lang.Throwable throwable) {
            throw AccountService.Linkage.pass(throwable);
        }
    }

    private static String linkString3(int index, long seed) {
        AccountService.Linkage site = AccountService.Linkage.cells.get(4);
        if (site == null) {
            try {
                site = AccountService.Linkage.keep(4, AccountService.Linkage.site(stringHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                site = AccountService.Linkage.keep(4, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(index, seed);
        } catch (java.lang.Throwable throwable) {
            throw AccountService.Linkage.pass(throwable);
        }
    }

    private static String linkString4(int index, long seed) {
        AccountService.Linkage site = AccountService.Linkage.cells.get(5);
        if (site == null) {
            try {
                site = AccountService.Linkage.keep(5, AccountService.Linkage.site(stringHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                site = AccountService.Linkage.keep(5, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(index, seed);
        } catch (java.lang.Throwable throwable) {
            throw AccountService.Linkage.pass(throwable);
        }
    }
    private static final class Linkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<AccountService.Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray(6);
        final java.lang.Object value;
        final java.lang.LinkageError error;
        Linkage(java.lang.Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static AccountService.Linkage keep(int slot, java.lang.Object value, java.lang.LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }
        java.lang.Object get() {
            if (error != null) throw error;
            return value;
        }
        static java.lang.Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
            try {
                java.lang.Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof java.lang.invoke.CallSite)) throw new java.lang.ClassCastException();
                if (!((java.lang.invoke.CallSite) callSite).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return callSite;
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }
        static java.lang.Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new java.lang.BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((java.lang.Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }
        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException e) {
            if (e.getCause() instanceof java.lang.LinkageError) return (java.lang.LinkageError) e.getCause();
            java.lang.LinkageError result = new java.lang.IncompatibleClassChangeError(e.getMessage());
            if (e instanceof java.lang.IllegalAccessException) result = new java.lang.IllegalAccessError(e.getMessage());
            if (e instanceof java.lang.NoSuchMethodException) result = new java.lang.NoSuchMethodError(e.getMessage());
            if (e instanceof java.lang.NoSuchFieldException) result = new java.lang.NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }
        static <T extends java.lang.Throwable> RuntimeException pass(java.lang.Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
