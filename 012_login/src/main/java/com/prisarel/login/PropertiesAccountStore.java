package com.prisarel.login;

import java.io.File;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PropertiesAccountStore
        extends AbstractAccountStore {
    private static long keyHighA;
    private static int indexMaskD;
    private static int keyMaskC;
    private static int indexMaskC;
    private static long seedJ;
    private static int keyMaskB;
    private static long desSeed;
    private static long seedI;
    private static long seedC;
    private static long seedH;
    private static int keyMaskA;
    private static int sizeB;
    private static int indexMaskB;
    private static long seedG;
    private static long seedD;
    private static String[] encryptedStrings;
    private static int indexMaskE;
    private static int indexMaskG;
    private static int sizeC;
    private static long seedK;
    private static long seedF;
    private static long seedE;
    private static long seedB;
    private static int indexMaskA;
    private static long seedA;
    private static String[] decryptedStrings;
    private static int keyMaskD;
    private static int indexMaskF;
    private static int sizeA;

    @Override
    public File getDataFolder() {
        return super.getDataFolder();
    }

    static {
        seedI = Long.reverse(6374618282493219492L);
        seedE = Long.reverse(-7316324584713088348L);
        indexMaskF = 201326592 >>> 249 | 201326592 << -249;
        indexMaskG = Integer.reverse(-536870912);
        indexMaskB = -1 >>> 45 | -1 << ~45 + 1;
        keyMaskB = (-1 >>> 63 | -1 << ~63 + 1) & ~0;
        indexMaskD = 5 >>> 32 | 5 << ~32 + 1;
        indexMaskC = -1 >>> 219 | -1 << -219;
        keyMaskA = 0 >>> 101 | 0 << ~101 + 1;
        seedK = Long.reverse(-7316324584713088348L);
        indexMaskE = (Integer.MIN_VALUE >>> 29 | Integer.MIN_VALUE << ~29 + 1) & ~0;
        indexMaskA = (24 >>> 35 | 24 << -35) & ~0;
        seedB = Long.reverse(-4467570830351532032L);
        keyMaskC = Integer.reverse(-1);
        sizeA = Integer.reverse(268435456);
        seedG = Long.reverse(-4467570830351532032L);
        seedH = Long.reverse(-4467570830351532032L);
        seedD = Long.reverse(-4467570830351532032L);
        seedA = Long.reverse(-7316324584713088348L);
        keyMaskD = Integer.reverse(Integer.MIN_VALUE);
        seedF = Long.reverse(6374618282493219492L);
        seedJ = Long.reverse(6374618282493219492L);
        sizeB = Integer.reverse(1073741824);
        keyHighA = Long.reverse(6374618282493219492L);
        seedC = Long.reverse(-7316324584713088348L);
        sizeC = Integer.MIN_VALUE >>> 28 | Integer.MIN_VALUE << -28;
        decryptedStrings = new String[sizeC];
        encryptedStrings = new String[sizeA];
        decryptStrings();
    }

    public PropertiesAccountStore(AuthSession2 commandLabel) {
        super(commandLabel, CallSiteFlags.defaultFlags, stringSite0(keyMaskA & keyMaskB, seedA), stringSite1(keyMaskD & keyMaskC, seedE));
    }

    // Decrypts and caches the string at the given index; found by name from the bootstrap method
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = l ^ 0x43L ^ 0xD5E6ED4C891745D8L;
        if (decryptedStrings[n] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory secretKeyFactory;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte)44, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    @Override
    protected void saveProperties(CacheFile profileFile) {
        File file = new File(getDataFolder(), stringSite2(indexMaskB & sizeB, seedC));
        connectionProvider = DatabaseConnectionProvider.create(saltSize, file, new Properties());
    }

    @Override
    protected void loadRow(ResultSet set) throws SQLException {
        label = set.getString(stringSite3(indexMaskC & indexMaskA, seedK));
        String text = set.getString(stringSite4(indexMaskE, seedG ^ keyHighA));
        String extraText = set.getString(stringSite5(indexMaskD, seedD ^ seedJ));
        long time = set.getLong(stringSite6(indexMaskF, seedH ^ seedF));
        long otherTime = set.getLong(stringSite7(indexMaskG, seedB ^ seedI));
        this.registerAccount(label, text, extraText, null, account -> account.setTimestamps(otherTime, time));
    }

    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(9);

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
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
                Object v = methodHandle.invokeWithArguments(objectArray);
                if (!(v instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)v).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return v;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle identity = MethodHandles.identity((Class)objectArray[2]);
                return identity.invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    // Fills the table of encrypted strings
    private static void decryptStrings() {
        try {
                desSeed = 2686429354305318426L;
                long key = desSeed ^ 0xD5E6ED4C891745D8L;
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                javax.crypto.SecretKeyFactory secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(key >>> 56);
                for (int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte)(key << i * 8 >>> 56);
                }
                cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                int count = 1;
                for (int i = 0; i < count; ++i) {
                    switch (i) {
                        case 0: {
                            {
                                encryptedStrings[0] = StringDecoder7.A("", (byte) 16, 65);
                                encryptedStrings[1] = StringDecoder7.D("", (byte) 16, 68);
                                encryptedStrings[2] = StringDecoder7.A("", (byte) 16, 65);
                                encryptedStrings[3] = StringDecoder7.C("", (byte) 16, 67);
                                encryptedStrings[4] = StringDecoder7.C("", (byte) 16, 67);
                                encryptedStrings[5] = StringDecoder7.D("", (byte) 16, 68);
                                encryptedStrings[6] = StringDecoder7.B("", (byte) 16, 66);
                                encryptedStrings[7] = StringDecoder7.C("", (byte) 16, 67);
                            }
                            break;
                        }

                        case 1: {
                            {
                                encryptedStrings[0] = StringDecoder7.E("", (byte) 16, 69);
                                encryptedStrings[1] = StringDecoder7.F("", (byte) 16, 70);
                                encryptedStrings[2] = StringDecoder7.F("", (byte) 16, 70);
                                encryptedStrings[3] = StringDecoder7.E("", (byte) 16, 69);
                                encryptedStrings[4] = StringDecoder7.E("", (byte) 16, 69);
                                encryptedStrings[5] = StringDecoder7.B("", (byte) 16, 66);
                                encryptedStrings[6] = StringDecoder7.B("", (byte) 16, 66);
                                encryptedStrings[7] = StringDecoder7.A("", (byte) 16, 65);
                            }
                            break;
                        }

                        case 2: {
                            {
                                encryptedStrings[0] = StringDecoder7.A("", (byte) 16, 65);
                            }
                            break;
                        }

                        case 4: {
                            {
                                encryptedStrings[0] = StringDecoder7.F("", (byte) 16, 70);
                            }
                            break;
                        }
                    }
                }
            }
            catch (Throwable throwable) {
                throw rethrowUnchecked(throwable);
            }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PropertiesAccountStore.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 126, 70), PropertiesAccountStore.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 126, 66) + string + StringDecoder7.F("", (byte) 126, 70) + methodType.toString(), exception);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PropertiesAccountStore.class, "", PropertiesAccountStore.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    // Resolves a string through a lazily linked call site
    private static String stringSite0(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(PropertiesAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", PropertiesAccountStore.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite1(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(PropertiesAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", PropertiesAccountStore.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite2(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(PropertiesAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", PropertiesAccountStore.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite3(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(PropertiesAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", PropertiesAccountStore.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite4(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(PropertiesAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", PropertiesAccountStore.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite5(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(PropertiesAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", PropertiesAccountStore.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite6(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(PropertiesAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", PropertiesAccountStore.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite7(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(PropertiesAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", PropertiesAccountStore.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
        	throw CallSiteCache.pass(throwable);
		}
	}
}
