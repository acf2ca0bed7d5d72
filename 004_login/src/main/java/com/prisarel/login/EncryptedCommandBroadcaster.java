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

public class EncryptedCommandBroadcaster extends CommandBroadcaster {
    private static long methodAccessibleFlag;
    private static long encryptedCount;
    private static int firstHandlerIndex;
    private static String[] fileParamIndex;
    private final String primarySuffix;
    private static String[] expiry;
    private static int thirdHandlerIndex;
    private final String secondarySuffix;
    /**
     * This is 0, the only valid slot in expiry and fileParamIndex.
     */
    private static int encryptedStrings2 = 0 | 0;

    // Looked up by its name "a" from the bootstrap method c.
    private static String a(int n, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key2 = key ^ 0x55L ^ 0xa89eaf72f081d10bL;
        // Each slot is filled on first use and then served from expiry. A later call with a
        // different key still returns the first result.
        if (expiry[n] == null) {
            Cipher decypher;
            SecretKeyFactory factory;
            try {
                decypher = Cipher.getInstance(new String(new byte[] { 55 + 13, 60 + 9, 61 + 22, 20 + 27, 5 + 62, 40 + 26, 41 + 26, 17 + 30, 58 + 22, 3 + 72, 8 + 59, 59 + 24, 14 + 39, 26 + 54, 49 + 48, 74 + 26, 19 + 81, 18 + 87, 'n', 39 + 64 }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] { 5 + 63, 'E', 'S' }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only the getInstance failures are wrapped here. Key and padding failures from
                // init and doFinal propagate as declared.
                throw new RuntimeException(MessageStrings.D("\u04ed\u04fa\u04f9\u04bc\u04fc\u04f8\u04f3\u04fc\u0507\u04f6\u04c3\u0501\u0505\u04fe\u0501\u0507\u04c9\u082e\u085b\u0856\u0860\u0848\u0859\u0849\u0863\u0858", (byte)'G', 68));
            }
            byte[] keyData = new byte[8];
            // Bytes are taken most significant first. For example, key2 0x0102030405060708 gives
            // keyData {1,2,3,4,5,6,7,8}.
            keyData[0] = (byte)(key2 >>> 56);
            int i = 1;
            while (i < 8) {
                // The left shift by i*8 brings byte i to the top, and >>> 56 isolates it without
                // sign extension.
                keyData[i] = (byte)(key2 << i * 8 >>> 56);
                ++i;
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first eight bytes of keyData.
            decypher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            EncryptedCommandBroadcaster.expiry[n] = new String(decypher.doFinal(Base64.getDecoder().decode(fileParamIndex[n])), StandardCharsets.UTF_8);
        }
        return expiry[n];
    }

    public EncryptedCommandBroadcaster(AuthContext context, ConnectionConstants connectionStrings, String label, String prefixKey, String primaryKey, String secondaryKey) {
        super(context, connectionStrings, label, prefixKey);
        this.primarySuffix = primaryKey;
        this.secondarySuffix = secondaryKey;
    }

    // Bootstrap method, looked up by its name "c".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested type. A mismatch fails here and is
            // wrapped below.
            return new MutableCallSite(lookup.findStatic(EncryptedCommandBroadcaster.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(ErrorStrings.A("\u0151\u0173\u0175\u0155\u0179\u0198\u0190\u01a6\u0192\u0161\u019f\u0195\u01a3\u019d\u0166\u018b\u01ad\u01ac\u01a4\u01aa\u01a4\u0179", (byte)'U', 65), EncryptedCommandBroadcaster.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type so a failed link can be traced to
            // its call.
            throw new RuntimeException(LoginErrorFactory.A("\u018c\u0199\u0198\u015b\u019b\u0197\u0192\u019b\u01a6\u0195\u0162\u01a0\u01a4\u019d\u01a0\u01a6\u0168\u04cd\u04fa\u04f5\u04ff\u04e7\u04f8\u04e8\u0502\u04f7\u017d", (byte)'U', 65) + name + StringDecoder7.E("\u054b", (byte)'U', 69) + type.toString(), e);
        }
    }

    @Override
    protected void deliver(ConfigStore store, String fileConstant, String messageKey) {
        String primaryCommand = store.getString(messageKey + this.primarySuffix);
        String secondaryCommand = null;
        if (this.secondarySuffix != null) {
            secondaryCommand = store.getString(messageKey + this.secondarySuffix);
            // The decoded string is the receiver of equals, so a null secondaryCommand just stays
            // null. A value equal to the decoded string is passed on as null.
            if (linkedDecrypt(encryptedStrings2, encryptedCount).equals(secondaryCommand)) {
                secondaryCommand = null;
            }
        }
        this.dispatch(fileConstant, primaryCommand, secondaryCommand, null);
        limit = (long)1 + limit;
    }

    private static void initEncryptedStrings() {
        try {
            methodAccessibleFlag = 5227932668285053907L;
            long key = methodAccessibleFlag ^ 0xa89eaf72f081d10bL;
            Cipher decypher = Cipher.getInstance(new String(new byte[] { 33 + 35, 57 + 12, 63 + 20, 46 + 1, 47 + 20, 37 + 29, 15 + 52, 13 + 34, 7 + 73, 47 + 28, 'C', 57 + 26, 39 + 14, 66 + 14, 'a', 82 + 18, 96 + 4, 56 + 49, 103 + 7, 90 + 13 }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { 'D', 'E', 52 + 31 }, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                keyData[i] = (byte)(key << i * 8 >>> 56);
                ++i;
            }
            decypher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            int n = 1;
            int n2 = 0;
            while (n2 < n) {
                switch (n2) {
                    case 0: {
                        fileParamIndex[0] = StringDecoder7.C("\u0413\u040f\u0404\u03f8\u03fb\u043c\u043a\u0431\u0415\u03fb\u0400\u0406", (byte)3, 67);
                        break;
                    }
                    case 1: {
                        fileParamIndex[0] = StringDecoder7.E("\u0534\u0506\u0534\u0509\u0538\u050e\u052c\u050f\u051d\u0534\u052c\u0507", (byte)3, 69);
                        break;
                    }
                    case 2: {
                        fileParamIndex[0] = StringDecoder7.D("\u0436\u042c\u0437\u0429\u03fb\u0416\u0437\u0429\u0439\u041d\u03f8\u0406", (byte)3, 68);
                        break;
                    }
                    case 4: {
                        fileParamIndex[0] = StringDecoder7.B("\u00b6\u00e8\u00f8\u00be\u00d2\u00f7\u00d0\u00f6\u00b8\u00e3\u00d3\u00d8\u00e0\u00db\u0108\u00fd\u00db\u00d7\u00c2\u010d\u00d2\u0111\u00d8\u00d9", (byte)3, 66);
                        break;
                    }
                }
                ++n2;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // Erasure turns the cast into a no-op, so checked throwables leave unwrapped. The return
        // type only lets callers write throw rethrow(t), because the method never returns
        // normally.
        throw (T) t;
    }

    // Calls a(int, long) through a lazily linked call site.
    private static String linkedDecrypt(int n, long key) {
        // Cell 0 caches the call site, or the LinkageError from linking it. A failure is kept and
        // rethrown on every later call instead of being retried.
        DynamicCacheBootstrap linked = DynamicCacheBootstrap.cells.get(0);
        if (linked == null) {
            try {
                linked = DynamicCacheBootstrap.keep(0, DynamicCacheBootstrap.site(EncryptedCommandBroadcaster.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", EncryptedCommandBroadcaster.decryptType()), null);
            } catch (LinkageError error) {
                linked = DynamicCacheBootstrap.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call site type to be exactly (int, long)String. The String
            // cast and the int and long arguments keep that match.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        } catch (Throwable t) {
            throw DynamicCacheBootstrap.thrown(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        DynamicCacheBootstrap linked = DynamicCacheBootstrap.cells.get(1);
        if (linked == null) {
            try {
                // Cell 1 caches the handle for c, using the type from bootstrapType.
                linked = DynamicCacheBootstrap.keep(1, MethodHandles.lookup().findStatic(EncryptedCommandBroadcaster.class, "c", EncryptedCommandBroadcaster.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = DynamicCacheBootstrap.keep(1, null, DynamicCacheBootstrap.error(e));
            } catch (LinkageError error) {
                linked = DynamicCacheBootstrap.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] arrc = new Class[3];
        arrc[0] = MethodHandles.Lookup.class;
        arrc[1] = String.class;
        arrc[2] = MethodType.class;
        return MethodType.methodType(Object.class, arrc);
    }

    private static MethodType decryptType() {
        Class[] arrc = new Class[2];
        arrc[0] = Integer.TYPE;
        arrc[1] = Long.TYPE;
        return MethodType.methodType(String.class, arrc);
    }

    static {
        encryptedCount = Long.reverse(7049913818362327314L);
        // Integer.reverse(0x80000000) is 1, so expiry holds exactly one entry and a(n, key) only
        // accepts n == 0.
        firstHandlerIndex = Integer.reverse(Integer.MIN_VALUE);
        // 4096 >>> 12 is 1. The negative shift uses only its low five bits, so 4096 << -12 is 4096
        // << 20, which is 2^32 and overflows int to 0. The result is 1 | 0 = 1.
        thirdHandlerIndex = 4096 >>> 12 | 4096 << -12;
        // Both arrays must exist before initEncryptedStrings runs, because it writes
        // fileParamIndex[0].
        expiry = new String[EncryptedCommandBroadcaster.firstHandlerIndex];
        fileParamIndex = new String[EncryptedCommandBroadcaster.thirdHandlerIndex];
        EncryptedCommandBroadcaster.initEncryptedStrings();
    }

    private static final class DynamicCacheBootstrap {
        static final AtomicReferenceArray<DynamicCacheBootstrap> cells;
        final Object value;
        final LinkageError linkageError;

        DynamicCacheBootstrap(Object value, LinkageError linkageError) {
            this.value = value;
            this.linkageError = linkageError;
        }

        static DynamicCacheBootstrap keep(int n, Object value, LinkageError linkageError) {
            // compareAndSet stores only the first result. When threads race, every caller reads
            // back the same entry through cells.get(n).
            cells.compareAndSet(n, null, new DynamicCacheBootstrap(value, linkageError));
            return cells.get(n);
        }

        Object get() {
            // A stored error is thrown on each get, so a failed link fails the same way each time.
            if (this.linkageError != null) {
                throw this.linkageError;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. A site whose target has any other type is
                // rejected.
                if (!((CallSite)value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters. The identity
                // handle on args[2] then casts the result to that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError error(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            // A LinkageError cause is returned as is. Otherwise each later instanceof check
            // overrides the earlier choice, and IncompatibleClassChangeError is the fallback.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original cause when there is one, and otherwise the exception
            // itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException thrown(Throwable t) throws T {
            throw (T) t;
        }

        static {
            // Slot 0 holds the call site and slot 1 holds the bootstrap handle.
            cells = new AtomicReferenceArray<>(2);
        }
    }

}
