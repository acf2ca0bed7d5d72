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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class ChatMessageFilter implements ArgumentFilter {

    private static int keyA = Integer.reverse(0);
    private static int keyN;
    private static String[] decodedCache;
    private static long keyI;
    private static long keyP;
    private static int keyO;
    private static int defaultResult;
    private static int keyD;
    private static int cacheSize;
    private final ProfileCache profileCache;
    private static int partIndex;
    private static int keyG;
    private static String[] encodedStrings;
    private static long keyH;
    private static int notFoundIndex;
    private static final String marker;
    private static long keyB = Long.reverse(1815461396882239024L);
    private static int minLength;
    private static int arraySize;
    private static long seedValue;
    private static long keyE;

    static {
        notFoundIndex = Integer.reverse(-1);
        keyD = 8388608 >>> 119 | 8388608 << -119;
        keyE = Long.reverse(1815461396882239024L);
        minLength = 1024 >>> 202 | 1024 << ~202 + 1;
        keyG = Integer.reverse(1073741824);
        keyH = Long.reverse(8732990424523320880L);
        keyI = Long.reverse(6917529027641081856L);
        partIndex = 0 >>> 123 | 0 << -123;
        defaultResult = Integer.reverse(0);
        cacheSize = 8192 >>> 11 | 8192 << -11;
        arraySize = Integer.reverse(536870912);
        keyN = Integer.reverse(-1073741824);
        keyO = (-1 >>> 98 | -1 << -98) & ~0;
        keyP = Long.reverse(1815461396882239024L);
        decodedCache = new String[cacheSize];
        encodedStrings = new String[arraySize];
        initEncodedStrings();
        marker = stringSite0(keyN & keyO, keyP);
    }

    @Override
    public boolean filter(String name, String message, Object... args) {
        int markerIndex = message.indexOf(stringSite1(keyA, keyB));
        if (markerIndex <= notFoundIndex) {
            return defaultResult != 0;
        }

        int afterMarker = markerIndex + stringSite2(keyD, keyE).length();
        if (message.length() - afterMarker <= minLength) {
            return defaultResult != 0;
        }

        String item = message.substring(afterMarker)
                .split(stringSite3(keyG, keyH ^ keyI))[partIndex]
                .toLowerCase(Locale.ENGLISH);
        return profileCache.getLabels().stream().anyMatch(item::equals);
    }

    ChatMessageFilter(ProfileCache profileCache) {
        this.profileCache = profileCache;
    }

    // Bootstrap that links the string call sites to the reflectively looked-up decoder "a".
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(ChatMessageFilter.class,
                            new String(new byte[]{97},
            StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                            (byte) 36, 68),
                            ChatMessageFilter.class.getClassLoader())
            );
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 36, 69) + name + StringDecoder7.C("",
                    (byte) 36, 67) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name, so it keeps the name "a".
    private static String a(int index,
                            long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        long decodeKey = key ^ 6L ^ 0x18155e4e79879c10L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));

                keyFactory = SecretKeyFactory
                        .getInstance(new String(new byte[]{},
                                StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 80, 70));
            }
            byte[] keyStringDecoderBytes = new byte[8];
            keyStringDecoderBytes[0] = (byte) (decodeKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyStringDecoderBytes[i] = (byte) ((decodeKey << (i << 3)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyStringDecoderBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    private static void initEncodedStrings() {
        try {
            seedValue = 897791967365926046L;
            long keyq = seedValue ^ 0x18155e4e79879c10L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[]{},
                            StandardCharsets.UTF_8));
            byte[] keyStringDecoderBytes = new byte[8];
            keyStringDecoderBytes[0] = (byte) (keyq >>> 56);
            for (int i = 1; i < 8; i++) {
                keyStringDecoderBytes[i] = (byte) ((keyq << (i << 3)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyStringDecoderBytes)),
                    new IvParameterSpec(new byte[8]));
            int decodedStringCount = 0x1;
            for (int i = 0; i < decodedStringCount; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 31, 70);
                        encodedStrings[1] = StringDecoder7.E("",
                                (byte) 31, 69);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 31, 65);
                        encodedStrings[3] = StringDecoder7.C("",
                                (byte) 31, 67);
                        break;
                    }

                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 31, 65);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 31, 68);
                        encodedStrings[2] = StringDecoder7.D("",
                                (byte) 31, 68);
                        encodedStrings[3] = StringDecoder7.A("",
                                (byte) 31, 65);
                        break;
                    }

                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 31, 65);
                        break;
                    }

                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 31, 65);
                        break;
                    }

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

    private static String stringSite0(int p0,long p1){
    CallSiteCache cache = CallSiteCache.cells.get(0);
    if(cache == null){
    try{cache=CallSiteCache.keep(0,CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"",stringSiteType()),null);
    }catch(LinkageError e){
    cache=CallSiteCache.keep(0,null,e);}
    }
    try{return (String)((CallSite)cache.get()).getTarget().invokeExact(p0,p1);}
    catch(Throwable t){throw CallSiteCache.pass(t);}
    }

    private static MethodHandle bootstrapHandle(){
    CallSiteCache cache = CallSiteCache.cells.get(1);
    if(cache == null){
    try{cache=CallSiteCache.keep(1,MethodHandles.lookup().findStatic(ChatMessageFilter.class,"",bootstrapType()),null);
    }catch(ReflectiveOperationException e){
    cache=CallSiteCache.keep(1,null,CallSiteCache.failure(e));
    }catch(LinkageError e){
    cache=CallSiteCache.keep(1,null,e);}
    }
    return (MethodHandle)cache.get();
    }

    private static MethodType bootstrapType(){
    return MethodType.methodType(Object.class,MethodHandles.Lookup.class,String.class,MethodType.class);
    }

    private static MethodType stringSiteType(){
    return MethodType.methodType(String.class,int.class,long.class);
    }

    private static String stringSite1(int p0,long p1){
    CallSiteCache cache = CallSiteCache.cells.get(2);
    if(cache == null){
    try{cache=CallSiteCache.keep(2,CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"",stringSiteType()),null);
    }catch(LinkageError e){
    cache=CallSiteCache.keep(2,null,e);}
    }
    try{return (String)((CallSite)cache.get()).getTarget().invokeExact(p0,p1);}
    catch(Throwable t){throw CallSiteCache.pass(t);}
    }

    private static String stringSite2(int p0,long p1){
    CallSiteCache cache = CallSiteCache.cells.get(3);
    if(cache == null){
    try{cache=CallSiteCache.keep(3,CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"",stringSiteType()),null);
    }catch(LinkageError e){
    cache=CallSiteCache.keep(3,null,e);}
    }
    try{return (String)((CallSite)cache.get()).getTarget().invokeExact(p0,p1);}
    catch(Throwable t){throw CallSiteCache.pass(t);}
    }

    private static String stringSite3(int p0,long p1){
    CallSiteCache cache = CallSiteCache.cells.get(4);
    if(cache == null){
    try{cache=CallSiteCache.keep(4,CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"",stringSiteType()),null);
    }catch(LinkageError e){
    cache=CallSiteCache.keep(4,null,e);}
    }
    try{return (String)((CallSite)cache.get()).getTarget().invokeExact(p0,p1);}
    catch(Throwable t){throw CallSiteCache.pass(t);}
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int key, Object value, LinkageError error) {
            cells.compareAndSet(key, null, new CallSiteCache(value, error));

            return cells.get(key);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        static Object site(MethodHandle bootstrap, Object... parameters) {
            Object result;

            try {
                result = bootstrap.invokeWithArguments(parameters);

                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... parameters) {
            Object result;

            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                result = MethodHandles.identity((Class<?>) parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));

                return result;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError recreation;

            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }

            recreation = new IncompatibleClassChangeError(thrown.getMessage());

            if (thrown instanceof IllegalAccessException) {
                recreation = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
                recreation = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
                recreation = new NoSuchFieldError(thrown.getMessage());
            }

            recreation.initCause(thrown.getCause() == null ? thrown : thrown.getCause());

            return recreation;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
