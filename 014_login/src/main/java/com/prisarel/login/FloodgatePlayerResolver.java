package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class FloodgatePlayerResolver implements AccountStore3 {

    // string indices and keys passed to the encrypted string call sites
    private static int classNameId = Integer.reverse(1879048192);
    private static long classNameKey = Long.reverse(9031775869991152509L);
    private static long classNameKeyMask = Long.reverse(-576460752303423488L);

    private static int missingClassId = Integer.reverse(-268435456);
    private static long missingClassKey = Long.reverse(-8838507451414975619L);

    private static int fieldNameId = 33554432 >>> 181 | 33554432 << ~181 + 1;
    private static long fieldNameKey = Long.reverse(9031775869991152509L);
    private static long fieldNameKeyMask = Long.reverse(-576460752303423488L);

    private static int missingFieldId = 544 >>> 133 | 544 << ~133 + 1;
    private static long missingFieldKey = Long.reverse(9031775869991152509L);
    private static long missingFieldKeyMask = Long.reverse(-576460752303423488L);

    private static int playerKeyNameId = Integer.reverse(0);
    private static long playerKeyNameKey = Long.reverse(9031775869991152509L);
    private static long playerKeyNameKeyMask = Long.reverse(-576460752303423488L);

    private static int getPlayerErrorId = Integer.reverse(-1342177280);
    private static long getPlayerErrorKey = Long.reverse(-8838507451414975619L);

    private static int propertyNameId = (2048 >>> 139 | 2048 << -139) & ~0;
    private static long propertyNameKey = Long.reverse(-8838507451414975619L);

    private static int restrictedWarningId = (262144 >>> 145 | 262144 << ~145 + 1) & ~0;
    private static long restrictedWarningKey = Long.reverse(-8838507451414975619L);

    private static int restrictedHintId = Integer.reverse(-1073741824);
    private static long restrictedHintKey = Long.reverse(9031775869991152509L);
    private static long restrictedHintKeyMask = Long.reverse(-576460752303423488L);

    private static int noPrefixWarningId = Integer.reverse(536870912);
    private static int noPrefixWarningIdMask = Integer.reverse(-1);
    private static long noPrefixWarningKey = Long.reverse(-8838507451414975619L);

    private static int noPrefixHintId = Integer.reverse(-1610612736);
    private static long noPrefixHintKey = Long.reverse(9031775869991152509L);
    private static long noPrefixHintKeyMask = Long.reverse(-576460752303423488L);

    private static int prefixErrorId = Integer.reverse(-536870912);
    private static long prefixErrorKey = Long.reverse(9031775869991152509L);
    private static long prefixErrorKeyMask = Long.reverse(-576460752303423488L);

    private static int defaultPrefixId = Integer.reverse(268435456);
    private static long defaultPrefixKey = Long.reverse(9031775869991152509L);
    private static long defaultPrefixKeyMask = Long.reverse(-576460752303423488L);

    private static int floodgateCheckErrorId = 25165824 >>> 214 | 25165824 << -214;
    private static int floodgateCheckErrorIdMask = -1 >>> 184 | -1 << -184;
    private static long floodgateCheckErrorKey = Long.reverse(-8838507451414975619L);

    private static int unresolvedPrefixId = Integer.reverse(-1879048192);
    private static long unresolvedPrefixKey = Long.reverse(9031775869991152509L);
    private static long unresolvedPrefixKeyMask = Long.reverse(-576460752303423488L);

    private static int unresolvedSuffixId = Integer.reverse(1342177280);
    private static long unresolvedSuffixKey = Long.reverse(9031775869991152509L);
    private static long unresolvedSuffixKeyMask = Long.reverse(-576460752303423488L);

    private static int nonLocalAddressId = -1342177280 >>> 252 | -1342177280 << -252;
    private static int nonLocalAddressIdMask = (-1 >>> 140 | -1 << -140) & ~0;
    private static long nonLocalAddressKey = Long.reverse(-8838507451414975619L);

    private static int findPlayerErrorId = 12288 >>> 170 | 12288 << ~170 + 1;
    private static long findPlayerErrorKey = Long.reverse(9031775869991152509L);
    private static long findPlayerErrorKeyMask = Long.reverse(-576460752303423488L);

    private static int decryptedCapacity = Integer.reverse(1207959552);

    private static int encryptedCapacity = Integer.reverse(1207959552);

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    private static long stringsKey;

    private static final Class<?> apiClass;

    private static final Field addressField;

    static {
        decryptedStrings = new String[decryptedCapacity];
        encryptedStrings = new String[encryptedCapacity];
        initStrings();
        apiClass = ReflectionHelper2.findClass(classNameString(classNameId, classNameKey ^ classNameKeyMask), new String[0]);
        if (apiClass == null)
            throw new IllegalArgumentException(missingClassString(missingClassId, missingClassKey));
        addressField = ReflectionHelper.findFirstField(apiClass, new String[]{fieldNameString(fieldNameId, fieldNameKey ^ fieldNameKeyMask)});
        if (addressField == null)
            throw new IllegalArgumentException(missingFieldString(missingFieldId, missingFieldKey ^ missingFieldKeyMask));
    }

    private final AttributeKey<FloodgatePlayer> playerKey = AttributeKey.valueOf(playerKeyNameString(playerKeyNameId, playerKeyNameKey ^ playerKeyNameKeyMask));
    private final ResolverHandler handler;

    public FloodgatePlayerResolver(PluginContext context) {
        boolean enabled = true;
        if (context.getHandler().getMode() == LoaderMode.RESTRICTED
                && System.getProperty(propertyNameString(propertyNameId, propertyNameKey)) == null) {
            ErrorLogger.log(restrictedWarningString(restrictedWarningId, restrictedWarningKey));
            ErrorLogger.log(restrictedHintString(restrictedHintId, restrictedHintKey ^ restrictedHintKeyMask));
            enabled = false;
        }

        this.handler = enabled ? new ResolverHandler(context, this) : null;
        if (!hasPrefix()) {
            ErrorLogger.log(noPrefixWarningString(noPrefixWarningId & noPrefixWarningIdMask, noPrefixWarningKey));
            ErrorLogger.log(noPrefixHintString(noPrefixHintId, noPrefixHintKey ^ noPrefixHintKeyMask));
        }
    }

    @Nullable
    public FloodgatePlayer findPlayerByNameAndAddress(String name, String address) {
        try {
            for (FloodgatePlayer player : FloodgateApi.getInstance().getPlayers()) {
                String replacedUsername = player.getUsername().replace(' ', '_');
                String correctUsername = player.getCorrectUsername();
                if (!replacedUsername.equals(name) && !correctUsername.equals(name)) {
                    continue;
                }

                String savedAddress;
                try {
                    savedAddress = (String) addressField.get(player);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }

                if (!savedAddress.equals(address)) {
                    InetAddress resolvedCurrent;
                    try {
                        resolvedCurrent = InetAddress.getByName(address);
                    } catch (UnknownHostException e) {
                        ErrorLogger.log(String.format(unresolvedPrefixString(unresolvedPrefixId, unresolvedPrefixKey ^ unresolvedPrefixKeyMask) + e.getMessage() + unresolvedSuffixString(unresolvedSuffixId, unresolvedSuffixKey ^ unresolvedSuffixKeyMask), player.getUsername(), player.getCorrectUsername(), address, savedAddress));
                        return null;
                    }

                    if (!isPublicAddress(resolvedCurrent)) {
                        ErrorLogger.log(String.format(nonLocalAddressString(nonLocalAddressId & nonLocalAddressIdMask, nonLocalAddressKey), player.getUsername(), player.getCorrectUsername(), savedAddress, address));
                        return null;
                    }
                }

                return player;
            }
            return null;
        } catch (Throwable e) {
            ErrorLogger.logError(findPlayerErrorString(findPlayerErrorId, findPlayerErrorKey ^ findPlayerErrorKeyMask), e);
            return null;
        }
    }

    // true for loopback, wildcard and filtered addresses
    private boolean isPublicAddress(InetAddress address) {
        if (address.isLoopbackAddress() || address.isAnyLocalAddress()
                || AddressFilters.filterA.contains(address)
                || AddressFilters.filterB.contains(address)
                || AddressFilters.filterC.contains(address))
            return true;
        return false;
    }

    public ResolverHandler getHandler() {
        return handler;
    }

    @Override
    public boolean isFloodgatePlayer2(UUID uuid) {
        try {
            return uuid != null && FloodgateApi.getInstance().isFloodgatePlayer(uuid);
        } catch (Throwable e) {
            ErrorLogger.logError(floodgateCheckErrorString(floodgateCheckErrorId & floodgateCheckErrorIdMask, floodgateCheckErrorKey), e);
            return false;
        }
    }

    public String getPlayerPrefix2() {
        try {
            return FloodgateApi.getInstance().getPlayerPrefix();
        } catch (Throwable e) {
            ErrorLogger.logError(prefixErrorString(prefixErrorId, prefixErrorKey ^ prefixErrorKeyMask), e);
            return defaultPrefixString(defaultPrefixId, defaultPrefixKey ^ defaultPrefixKeyMask);
        }
    }

    public int getPrefixLength() {
        return getPlayerPrefix2().length();
    }

    @Override
    public boolean hasPrefix() {
        return getPrefixLength() != 0;
    }

    @Nullable
    public FloodgatePlayer getFloodgatePlayer(UUID uuid) {
        try {
            return uuid != null ? FloodgateApi.getInstance().getPlayer(uuid) : null;
        } catch (Throwable e) {
            ErrorLogger.logError(getPlayerErrorString(getPlayerErrorId, getPlayerErrorKey), e);
            return null;
        }
    }

    public AttributeKey<FloodgatePlayer> getPlayerKey() {
        return playerKey;
    }

    private static void initStrings() {
        try {
            stringsKey = -4695526371218494786L;
            long v0 = stringsKey ^ 0x13e99eac15f9ec08L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] eb = new byte[8];
            eb[0] = (byte) (v0 >>> 56);
            for (int i = 1; i < 8; ++i) {
                eb[i] = (byte) (v0 << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(eb)), new IvParameterSpec(new byte[8]));

            int max = 1;
            for (int i = 0; i < max; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 60, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 60, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // target of the string call sites, looked up by this name
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x1f ^ (long) 0x13E99EAC15F9EC08L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 51, 66));
            }
            byte[] eb = new byte[8];
            eb[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                eb[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(eb)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                                    FloodgatePlayerResolver.class,
                                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 37, 70), FloodgatePlayerResolver.class.getClassLoader()))
                            .asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 37, 67) + string + StringDecoder7.A("", (byte) 37, 65) + methodType.toString(), exception);
        }
    }

    private static String classNameString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(0, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static MethodHandle lookupHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(1,
                        MethodHandles.lookup()
                        .findStatic(FloodgatePlayerResolver.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static String missingClassString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(2, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String fieldNameString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(3, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String missingFieldString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(4, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String playerKeyNameString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(5, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String getPlayerErrorString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(6, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String propertyNameString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(7, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String restrictedWarningString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(8, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String restrictedHintString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(9, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String noPrefixWarningString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(10, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String noPrefixHintString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(11, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String prefixErrorString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(12, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String defaultPrefixString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(13, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String floodgateCheckErrorString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(14, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String unresolvedPrefixString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(15, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String unresolvedSuffixString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(16, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String nonLocalAddressString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(17, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String findPlayerErrorString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(18, CallSiteLinkage.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    // lazily linked call sites, one cell per site
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object linkConstant(MethodHandle methodHandle, Object... objectArray) {
            try {
                List<Class<?>> parameterList = methodHandle.type().parameterList();
                if (parameterList.size() < 2 || parameterList.get(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> clazz = (Class<?>) objectArray[2];
                Object object = methodHandle.invokeWithArguments(objectArray);
                return MethodHandles.identity(clazz).invoke(object);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            error = reflectiveOperationException instanceof IllegalAccessException ? new IllegalAccessError(reflectiveOperationException.getMessage()) : error;
            error = reflectiveOperationException instanceof NoSuchMethodException ? new NoSuchMethodError(reflectiveOperationException.getMessage()) : error;
            error = reflectiveOperationException instanceof NoSuchFieldException ? new NoSuchFieldError(reflectiveOperationException.getMessage()) : error;
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
