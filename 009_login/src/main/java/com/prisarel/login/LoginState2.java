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

import lombok.Generated;

public class LoginState2 {
    final AccountRecord2 store;
    String userName;
    String password;

    @Generated
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Generated
    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPremium() {
        return store.settings.getBoolean(stringSite0(enabledIndex,enabledKeyA^enabledKeyB),Boolean.valueOf(enabledFlag!=0));
    }

    // Fills the encrypted string table; only the first case runs since count is 1.
    private static void initEncodedStrings(){
        try{keySeed=8231302903937317033L;
        long key0=keySeed^0x945352a51aa5d806L;
        final Cipher cipher;
        final SecretKeyFactory keyFactory;
        cipher=Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
        keyFactory=SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
        int count=1;
        int index=0,keyIndex;
        byte[] keyBytes=new byte[8];keyIndex=0;
        keyBytes[keyIndex]=(byte)((key0)>>>56);keyIndex++;
        for(;keyIndex<8;keyIndex++){keyBytes[keyIndex]=(byte)((key0<<(keyIndex*8))>>>56);}
        cipher.init(Cipher.DECRYPT_MODE,keyFactory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[8]));
        for(;index<count;index++){
            switch(index){
                case 0:
                    encodedStrings[0]=StringDecoder7.C("",(byte)0,67);
                    encodedStrings[1]=StringDecoder7.D("",(byte)0,68);
                    encodedStrings[2]=StringDecoder7.A("",(byte)0,65);
                    encodedStrings[3]=StringDecoder7.E("",(byte)0,69);
                    encodedStrings[4]=StringDecoder7.E("",(byte)0,69);
                    encodedStrings[5]=StringDecoder7.A("",(byte)0,65);
                    break;
                case 1:
                    encodedStrings[0]=StringDecoder7.F("",(byte)0,70);
                    encodedStrings[1]=StringDecoder7.D("",(byte)0,68);
                    encodedStrings[2]=StringDecoder7.C("",(byte)0,67);
                    encodedStrings[3]=StringDecoder7.E("",(byte)0,69);
                    encodedStrings[4]=StringDecoder7.A("",(byte)0,65);
                    encodedStrings[5]=StringDecoder7.C("",(byte)0,67);
                    break;
                case 2:
                    encodedStrings[0]=StringDecoder7.A("",(byte)0,65);
                    break;
                case 4:
                    encodedStrings[0]=StringDecoder7.C("",(byte)0,67);
                    break;
                default:
                    break;
            }
        }}catch(Throwable t){throw rethrow(t);}
    }

    // Decrypts and caches one table entry; looked up by name from bootstrap.
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key=((keySeed)^0x63L)^0x945352a51aa5d806L;
        if(decodedStrings[index]==null){
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher=Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
                keyFactory=SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",(byte)112,70));
            }
            byte[] keyBytes=new byte[8];int keyIndex=0;
            keyBytes[keyIndex]=(byte)((key)>>>56);keyIndex++;
            for(;keyIndex<8;keyIndex++){keyBytes[keyIndex]=(byte)((key<<(keyIndex*8))>>>56);}
            cipher.init(Cipher.DECRYPT_MODE,keyFactory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[8]));
            decodedStrings[index]=new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static long keySeed;
    private static int enabledIndex = (536870912 >>> 125 | 536870912 << -125) & ~0;
    private static long enabledKeyA = Long.reverse(-7702057114701734834L);
    private static long enabledKeyB = Long.reverse(-4179340454199820288L);
    private static int enabledFlag = Integer.reverse(0);

    private static int decodedCacheSize;
    private static int encodedCacheSize;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    public boolean isChecked() {
        return (password == null && userName == null) ? (checkedFlag & 1) != 0 : (checkedMask & 1) != 0;
    }

    public void setAutoLogin(boolean value) {
        store.settings.setBoolean(stringSite1(autoLoginIndex,autoLoginKeyA^autoLoginKeyB),value);
    }

    public void setSessionLock(boolean value) {
        store.settings.setBoolean(stringSite2(sessionIndex&sessionMask,sessionKey),value);
    }

    public LoginState2(AccountRecord2 store) {
        this.store = store;
    }

    public void reset() {
        this.userName = null;
        this.password = null;
        store.settings.remove(stringSite3(resetIndexA,resetKeyA^resetKeyB));
        store.settings.remove(stringSite4(resetIndexB&resetMaskB,resetKeyC));
    }

    public boolean isSessionValid() {
        return store.settings.getBoolean(stringSite5(authIndex,authKeyA^authKeyB),Boolean.valueOf(authFlag!=0));
    }

    static {
        decodedCacheSize=1610612736 >>> 92 | 1610612736 << ~92 + 1;
        encodedCacheSize=786432 >>> 177 | 786432 << -177;
        decodedStrings=new String[decodedCacheSize];
        encodedStrings=new String[encodedCacheSize];
        initEncodedStrings();
    }

    @Generated
    public String getUserName() {
        return this.userName;
    }

    private static int checkedFlag = Integer.reverse(0);
    private static int checkedMask = Integer.reverse(Integer.MIN_VALUE);
    private static int authIndex = Integer.reverse(0);
    private static long authKeyA = Long.reverse(-7702057114701734834L);
    private static long authKeyB = Long.reverse(-4179340454199820288L);

    @Generated
    public String getPassword() {
        return this.password;
    }

    private static int authFlag = Integer.reverse(0);
    private static int autoLoginIndex = Integer.reverse(1073741824);
    private static long autoLoginKeyA = Long.reverse(-7702057114701734834L);
    private static long autoLoginKeyB = Long.reverse(-4179340454199820288L);
    private static int sessionIndex = Integer.reverse(-1073741824);
    private static int sessionMask = -1 >>> 78 | -1 << ~78 + 1;
    private static long sessionKey = Long.reverse(5988885752504573006L);
    private static int resetIndexA = (4194304 >>> 180 | 4194304 << -180) & ~0;
    private static long resetKeyA = Long.reverse(-7702057114701734834L);
    private static long resetKeyB = Long.reverse(-4179340454199820288L);
    private static int resetIndexB = Integer.reverse(-1610612736);
    private static int resetMaskB = (-1 >>> 60 | -1 << -60) & ~0;
    private static long resetKeyC = Long.reverse(5988885752504573006L);

    // Bootstrap for the string call sites: binds them to the decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginState2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 13, 69),
                    LoginState2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 13, 65) + name
                    + StringDecoder7.E("", (byte) 13, 69) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)throws T {throw (T)thrown;}

    // Each string site is linked once through the bootstrap and cached in its own cell.
    private static String stringSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginState2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked value or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
