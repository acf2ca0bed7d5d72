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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncodedStringCache extends EncryptedStringHolder {
    private static int fourthLineIndex;
    private static String[] decryptedStrings;
    private static long sixthLineKey;
    private static long seventhLineKey;
    private static int deniedResult;
    private static long fourthLineMask;
    private static String[] encodedStrings;
    private static long firstLineKey;
    private static long checkedEntryKey;
    private static int databaseMismatchResult;
    private static int secondLineIndexMask;
    private static long nameKey;
    private static long firstDebugEntryKey;
    private static int thirdLineIndexMask;
    private static long seventhLineMask;
    private static int firstLineIndex;
    private static int decryptedCount;
    private static long secondDebugEntryKey;
    private static long keySeed;
    private static long fourthLineKey;
    private static long thirdLineKey;
    private static int fifthLineIndex;
    private static int firstDebugEntryIndex;
    private static int enabledResult;
    private static long fifthLineKey;
    private static int checkedEntryIndexMask;
    private static long sixthLineMask;
    private static long firstLineMask;
    private static int sixthLineIndex;
    private static long secondLineKey;
    private static int nameIndex = 0 >>> 50 | 0 << ~50 + 1;
    private static int seventhLineIndex;
    private static int checkedEntryIndex;
    private static int encodedCount;
    private static int thirdLineIndex;
    private static int invalidSessionResult;
    private static int debugAllowedResult;
    private static int secondDebugEntryIndex;
    private static int alreadyRegisteredResult;
    private static int secondLineIndex;

    static {
        nameKey = Long.reverse(4789168142048218256L);
        databaseMismatchResult = Integer.reverse(0);
        checkedEntryIndex = Integer.reverse(Integer.MIN_VALUE);
        checkedEntryIndexMask = Integer.reverse(-1);
        checkedEntryKey = Long.reverse(4789168142048218256L);
        alreadyRegisteredResult = (0 >>> 164 | 0 << -164) & ~0;
        invalidSessionResult = Integer.reverse(0);
        firstDebugEntryIndex = (536870912 >>> 124 | 536870912 << ~124 + 1) & ~0;
        firstDebugEntryKey = Long.reverse(4789168142048218256L);
        secondDebugEntryIndex = Integer.reverse(-1073741824);
        secondDebugEntryKey = Long.reverse(4789168142048218256L);
        deniedResult = Integer.reverse(0);
        debugAllowedResult = 33554432 >>> 89 | 33554432 << ~89 + 1;
        firstLineIndex = (4194304 >>> 148 | 4194304 << -148) & ~0;
        firstLineKey = Long.reverse(-1119554569061872496L);
        firstLineMask = Long.reverse(-5620492334958379008L);
        secondLineIndex = Integer.reverse(-1610612736);
        secondLineIndexMask = -1 >>> 106 | -1 << -106;
        secondLineKey = Long.reverse(4789168142048218256L);
        thirdLineIndex = 402653184 >>> 250 | 402653184 << ~250 + 1;
        thirdLineIndexMask = -1 >>> 94 | -1 << -94;
        thirdLineKey = Long.reverse(4789168142048218256L);
        fourthLineIndex = Integer.reverse(-536870912);
        fourthLineKey = Long.reverse(-1119554569061872496L);
        fourthLineMask = Long.reverse(-5620492334958379008L);
        fifthLineIndex = (8192 >>> 138 | 8192 << -138) & ~0;
        fifthLineKey = Long.reverse(4789168142048218256L);
        sixthLineIndex = (-2147483644 >>> 127 | -2147483644 << ~127 + 1) & ~0;
        sixthLineKey = Long.reverse(-1119554569061872496L);
        sixthLineMask = Long.reverse(-5620492334958379008L);
        seventhLineIndex = 1280 >>> 199 | 1280 << ~199 + 1;
        seventhLineKey = Long.reverse(-1119554569061872496L);
        seventhLineMask = Long.reverse(-5620492334958379008L);
        enabledResult = 0 >>> 48 | 0 << -48;
        decryptedCount = (22 >>> 97 | 22 << ~97 + 1) & ~0;
        encodedCount = Integer.reverse(-805306368);
        decryptedStrings = new String[decryptedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    public EncodedStringCache(EntryCursor cursor) {
        super(cursor, nameSite(nameIndex, nameKey));
    }

    @Override
    public void dispatch(AuthPlugin plugin, CommandSender3 sender, EventPayload payload) {
        sender.sendMessage(firstLineSite(firstLineIndex, firstLineKey ^ firstLineMask));
        sender.sendMessage(secondLineSite(secondLineIndex & secondLineIndexMask, secondLineKey));
        sender.sendMessage(thirdLineSite(thirdLineIndex & thirdLineIndexMask, thirdLineKey));
        sender.sendMessage(fourthLineSite(fourthLineIndex, fourthLineKey ^ fourthLineMask));
        sender.sendMessage(fifthLineSite(fifthLineIndex, fifthLineKey));
        sender.sendMessage(sixthLineSite(sixthLineIndex, sixthLineKey ^ sixthLineMask));
        sender.sendMessage(seventhLineSite(seventhLineIndex, seventhLineKey ^ seventhLineMask));
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = seed ^ 0x4dL ^ 0x7f4970763862b9e3L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 79, 66));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (int) (keyBits >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                key[pos] = (byte) (int) (keyBits << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void process(AuthPlugin plugin, CommandSender3 sender, EventPayload payload, ActionType action) {
        plugin.getSessionHandler().reset();
        super.process(plugin, sender, payload, action);
    }

    @Override
    public boolean checkAccess(AuthPlugin plugin, CommandSender3 sender, EventPayload payload) {
        if (plugin.getDatabaseInfo().getType()
                != DatabaseType2.SUPPORTED) {
            plugin.getSessionHandler().reset();
            return databaseMismatchResult != 0;
        }
        PlayerRegistry registry = plugin.getRegistry();
        if (registry.isRegistered(checkedEntrySite(checkedEntryIndex & checkedEntryIndexMask, checkedEntryKey))) {
            plugin.getSessionHandler().reset();
            return alreadyRegisteredResult != 0;
        }
        if (!plugin.getSessionHandler().isValid()) {
            plugin.getSessionHandler().reset();
            return invalidSessionResult != 0;
        }
        if (MessageHelper.isDebug() && (registry.isRegistered(firstDebugEntrySite(firstDebugEntryIndex, firstDebugEntryKey))
                || registry.isRegistered(secondDebugEntrySite(secondDebugEntryIndex, secondDebugEntryKey)))) {
            return debugAllowedResult != 0;
        }
        plugin.getSessionHandler().reset();
        return deniedResult != 0;
    }

    // Bootstrap for the string call sites: binds them to the static decrypt method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncodedStringCache.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 29, 68), EncodedStringCache.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 29, 67) + name + StringDecoder7.F("", (byte) 29, 70)
                    + type.toString(), e);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabledResult != 0;
    }

    private static void loadEncodedStrings() {
        try {
            keySeed = 662985895104835087L;
            long keyBits = keySeed ^ 0x7f4970763862b9e3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 53, 68);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 53, 65);
                        encodedStrings[2] = StringDecoder7.E("",
                                (byte) 53, 69);
                        encodedStrings[3] = StringDecoder7.D("",
                                (byte) 53, 68);
                        encodedStrings[4] = StringDecoder7.A("",
                                (byte) 53, 65);
                        encodedStrings[5] = StringDecoder7.A("",
                                (byte) 53, 65);
                        encodedStrings[6] = StringDecoder7.F("",
                                (byte) 53, 70);
                        encodedStrings[7] = StringDecoder7.F("",
                                (byte) 53, 70);
                        encodedStrings[8] = StringDecoder7.E("",
                                (byte) 53, 69);
                        encodedStrings[9] = StringDecoder7.E("",
                                (byte) 53, 69);
                        encodedStrings[10] = StringDecoder7.F("",
                                (byte) 53, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 53, 69);
                        encodedStrings[1] = StringDecoder7.C("",
                                (byte) 53, 67);
                        encodedStrings[2] = StringDecoder7.D("",
                                (byte) 53, 68);
                        encodedStrings[3] = StringDecoder7.F("",
                                (byte) 53, 70);
                        encodedStrings[4] = StringDecoder7.B("",
                                (byte) 53, 66);
                        encodedStrings[5] = StringDecoder7.C("",
                                (byte) 53, 67);
                        encodedStrings[6] = StringDecoder7.E("",
                                (byte) 53, 69);
                        encodedStrings[7] = StringDecoder7.A("",
                                (byte) 53, 65);
                        encodedStrings[8] = StringDecoder7.B("",
                                (byte) 53, 66);
                        encodedStrings[9] = StringDecoder7.A("",
                                (byte) 53, 65);
                        encodedStrings[10] = StringDecoder7.A("",
                                (byte) 53, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 53, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 53, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String nameSite(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(EncodedStringCache.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String firstLineSite(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String secondLineSite(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String thirdLineSite(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String fourthLineSite(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String fifthLineSite(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String sixthLineSite(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String seventhLineSite(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String checkedEntrySite(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String firstDebugEntrySite(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String secondDebugEntrySite(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per site.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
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
