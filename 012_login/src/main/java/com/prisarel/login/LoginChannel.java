package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginChannel {

    private final RedisMessenger channel;

    public void close() {
        channel.close();
    }

    public static final String defaultHost;

    public static final int sessionId;

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    private static long keyLongA;
    private static long keyLongB;
    private static long keyLongC;
    private static long keyLongD;
    private static long keyLongE;
    private static long keyLongF;
    private static long keyLongG;
    private static long keyLongH;
    private static long keyLongI;
    private static long keyLongJ;
    private static long keyLongK;
    private static long keyLongL;
    private static long keyLongM;
    private static long keyLongN;
    private static long keyLongO;
    private static long keyLongP;
    private static long keyLongQ;
    private static long keyLongR;
    private static long keyLongS;
    private static long keyLongT;
    private static int keyIntA;
    private static int keyIntB;
    private static int keyIntC;
    private static int keyIntD;
    private static int keyIntE;
    private static int keyIntF;
    private static int keyIntG;
    private static int keyIntH;
    private static int keyIntI;
    private static int keyIntJ;
    private static int keyIntK;
    private static int keyIntL;
    private static int keyIntM;
    private static int keyIntN;
    private static int keyIntO;
    private static int keyIntP;
    private static int keyIntR;
    private static int keyIntS;
    private static int methodTagA;
    private static int zeroMask = Integer.reverse(0);

    static {
        keyIntJ = Integer.reverse(-1);
        keyLongN = Long.reverse(4549108660165625984L);
        keyIntF = Integer.reverse(-2147483648);
        keyLongS = Long.reverse(-7988912702433834880L);
        keyLongJ = Long.reverse(-5908722711110090752L);
        keyIntA = 2048 >>> 106 | 2048 << -106;
        keyLongG = Long.reverse(-7988912702433834880L);
        keyLongR = Long.reverse(-5908722711110090752L);
        keyIntD = 49152 >>> 110 | 49152 << -110;
        keyLongA = Long.reverse(-7988912702433834880L);
        keyLongC = Long.reverse(-5908722711110090752L);
        keyIntC = Integer.reverse(536870912);
        keyLongH = Long.reverse(-7988912702433834880L);
        keyLongK = Long.reverse(-5908722711110090752L);
        keyIntI = 1310720 >>> 50 | 1310720 << ~50 + 1;
        keyLongQ = Long.reverse(-7988912702433834880L);
        keyLongF = Long.reverse(-5908722711110090752L);
        keyIntE = 3072 >>> 201 | 3072 << ~201 + 1;
        keyLongT = Long.reverse(4549108660165625984L);
        keyIntK = 28672 >>> 108 | 28672 << -108;
        keyIntG = (-1 >>> 189 | -1 << ~189 + 1) & ~0;
        keyLongO = Long.reverse(4549108660165625984L);
        keyIntN = (268435456 >>> 188 | 268435456 << -188) & ~0;
        keyIntH = 0 >>> 110 | 0 << -110;
        keyIntB = (1048576 >>> 49 | 1048576 << -49) & ~0;
        keyLongL = Long.reverse(-7988912702433834880L);
        keyLongI = Long.reverse(-5908722711110090752L);
        methodTagA = 2304 >>> 40 | 2304 << -40;
        keyLongE = Long.reverse(4549108660165625984L);
        keyIntL = (81920 >>> 141 | 81920 << -141) & ~0;
        keyLongB = Long.reverse(4549108660165625984L);
        keyIntP = Integer.reverse(-805306368);
        keyLongP = Long.reverse(4549108660165625984L);
        keyIntS = Integer.reverse(-1342177280);
        keyIntR = Integer.reverse(-1342177280);
        keyIntM = Integer.reverse(805306368);
        keyLongD = Long.reverse(4549108660165625984L);
        keyIntO = Integer.reverse(0);
        decryptedStrings = new String[keyIntS];
        encryptedStrings = new String[keyIntR];
        loadStrings();
        defaultHost = stringLink0(keyIntM, keyLongD);
        sessionId = keyIntO;
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void loadStrings() {
        try  {
            keyLongM = 77348060068676745L;
            long l = keyLongM ^ 0x943020eb59be7458L;
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)34, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)34, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)34, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)34, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte)34, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)34, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)34, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)34, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte)34, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte)34, 65);

                        encryptedStrings[10] = StringDecoder7.C("", (byte)34, 67);
                        encryptedStrings[11] = StringDecoder7.B("", (byte)34, 66);
                        encryptedStrings[12] = StringDecoder7.C("", (byte)34, 67);
                        continue;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)34, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)34, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)34, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)34, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)34, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)34, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)34, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)34, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte)34, 69);
                        encryptedStrings[9] = StringDecoder7.B("", (byte)34, 66);

                        encryptedStrings[10] = StringDecoder7.B("", (byte)34, 66);
                        encryptedStrings[11] = StringDecoder7.B("", (byte)34, 66);
                        encryptedStrings[12] = StringDecoder7.E("", (byte)34, 69);
                        continue;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)34, 65);
                        continue;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)34, 70);
                        continue;
                    }
                }
            }
            return;
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        l ^= 0x75L;
        l ^= 0x943020eb59be7458L;
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte)62, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    // Bootstrap method that binds a string call site to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            MutableCallSite mutableCallSite = new MutableCallSite(lookup.findStatic(LoginChannel.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)102, 68), LoginChannel.class.getClassLoader())).asType(methodType));
            return mutableCallSite;
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte)102, 67) + string + StringDecoder7.D("", (byte)102, 68) + methodType.toString(), exception);
        }
    }

    private LoginChannel(AfkPlus afkPlus, RedisMessenger redisMessenger) {
        this.channel = redisMessenger;
        redisMessenger.subscribe(stringLink1(keyIntB, keyLongL ^ keyLongI), new LoginMessageHandler(afkPlus));
    }

    @Nullable
    public static LoginChannel fromRequest(AfkPlus afkPlus) {
        RedisMessenger redisMessenger;
        ConfigFileReader config = afkPlus.getConfig();
        if (!config.has(stringLink2(zeroMask & keyIntJ, keyLongN))) {
            if (!config.has(stringLink3(keyIntF, keyLongS ^ keyLongJ))) {
                return null;
            }
        }
        Object object = config.get(stringLink4(keyIntA, keyLongG ^ keyLongR));
        if (object == null) {
            return null;
        }
        List list;
        if (object instanceof String) {
            list = Collections.singletonList(object.toString());
        } else {
            if (!(object instanceof List)) {
                throw new IllegalArgumentException(stringLink5(keyIntD, keyLongA ^ keyLongC) + object);
            }
            list = (List) ((List) object).stream().map(Object::toString).collect(Collectors.toList());
        }
        if (list.isEmpty()) {
            throw new IllegalArgumentException(stringLink6(keyIntC, keyLongH ^ keyLongK));
        }
        String string = config.getString(stringLink7(keyIntI, keyLongQ ^ keyLongF));
        String string2 = config.getString(stringLink8(keyIntE, keyLongT));
        boolean bl = config.has(stringLink9(keyIntK & keyIntG, keyLongO));
        if (string != null && string.isEmpty()) {
            string = null;
        }
        if (string2 != null && string2.isEmpty()) {
            string2 = null;
        }
        if (list.size() > keyIntN) {
            redisMessenger = RedisMessenger.create(afkPlus, list, string, string2, bl);
        } else {
            redisMessenger = RedisMessenger.create(afkPlus, (String) list.get(keyIntH), string, string2, bl);
        }
        return new LoginChannel(afkPlus, redisMessenger);
    }

    public void sendRequest(int methodTag, Consumer<JSONObject> dataConsumer) {
        JSONObject base = new JSONObject();
        base.put(stringLink10(methodTagA, keyLongE), methodTag);
        JSONObject data = new JSONObject();
        dataConsumer.accept(data);
        base.put(stringLink11(keyIntL, keyLongB), data);
        channel.publish(stringLink12(keyIntP, keyLongP), base.toString());
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }


    /**
     * Lazily links the invokedynamic call sites and keeps one result per slot.
     */
    private static final class CallSiteLink {

        /**
         * Stores one resolved cell per invokedynamic slot.
         */
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(14);

        /**
         * Caches the successfully resolved value.
         */
        final Object value;

        /**
         * Caches the linkage failure for this cell.
         */
        final LinkageError error;

        /**
         * Creates a cell for one resolved value or one linkage failure.
         */
        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Atomically publishes the first producer for a cell and returns the resulting slot value.
         */
        static CallSiteLink keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLink(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the cached value or rethrows the cached linkage failure.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap method and checks that it produced a call site of the requested type.
         */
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

        /**
         * Runs a bootstrap method for a dynamic constant and converts the result to the requested type.
         */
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

        /**
         * Converts a reflective lookup failure into the matching linkage error.
         */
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

        /**
         * Rethrows an arbitrary throwable without declaring it.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

    // Links string call site 0 on first use and invokes it
    private static String stringLink0(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    // Resolves the bootstrap method handle once and caches it in cell 1
    private static MethodHandle bootstrapHandle() {
        CallSiteLink linked = CallSiteLink.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(LoginChannel.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Type of the bootstrap method used to link the string call sites.
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    // Private invokedynamic callsite type used by the generated accessors.
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Links string call site 1 on first use and invokes it
    private static String stringLink1(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    // Links string call site 2 on first use and invokes it
    private static String stringLink2(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    // Links string call site 3 on first use and invokes it
    private static String stringLink3(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    // Links string call site 4 on first use and invokes it
    private static String stringLink4(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    // Links string call site 5 on first use and invokes it
    private static String stringLink5(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    // Links string call site 6 on first use and invokes it
    private static String stringLink6(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    // Links string call site 7 on first use and invokes it
    private static String stringLink7(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    // Links string call site 8 on first use and invokes it
    private static String stringLink8(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    // Links string call site 9 on first use and invokes it
    private static String stringLink9(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(10, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    // Links string call site 10 on first use and invokes it
    private static String stringLink10(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(11, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    // Links string call site 11 on first use and invokes it
    private static String stringLink11(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(12, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    // Links string call site 12 on first use and invokes it
    private static String stringLink12(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(13, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }
}
