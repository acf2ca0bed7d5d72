/*
 * Identity that holds a fixed name and builds its string form by placing that name between two
 * strings produced at run time. The static initializer first creates the encoded and decoded
 * string arrays and then fills the encoded array; method a later Base64-decodes and decrypts an
 * entry on first request and caches the plain text. firstPart and secondPart each link a method
 * handle call site once, keep it in an atomic slot of CallSiteCache, and call it with an (int,
 * long) pair. Linking failures are cached too, so later calls rethrow the same error instead of
 * retrying.
 */
package com.prisarel.login;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class OfflineIdentity extends IdentityImpl {

    private final String knownName;

    public OfflineIdentity(String knownName) {
        this.knownName = knownName;
    }

    public String getKnownName() {
        return knownName;
    }

    @Override
    public String toString() {
        // Calls firstPart with firstOffset 0 and secondPart with secondOffset 1, both with the
        // same seed value; a null knownName is appended by StringBuilder as the text "null".
        return new StringBuilder(firstPart(firstOffset, firstSeed)).append(getKnownName()).append(secondPart(secondOffset, secondSeed)).toString();
    }

    /**
     * Evaluates to 0: zero shifted either way is zero, and masking with ~0 keeps every bit.
     */
    private static int firstOffset=(0>>>145|0<<-145)&~0;

    private static long firstSeed=Long.reverse(-5958757840013878992l);

    /**
     * Integer.reverse moves the single sign bit to bit 0, so this is 1.
     */
    private static int secondOffset=Integer.reverse(-2147483648);

    private static long secondSeed=Long.reverse(-5958757840013878992l);

    private static long keySeed;

    private static String[] encodedStrings;

    /**
     * Integer.reverse moves bit 30 to bit 1, giving 2; decodedCapacity below is 2 for the same
     * reason.
     */
    private static int encodedCapacity=Integer.reverse(1073741824);

    private static String[] decodedStrings;

    private static int decodedCapacity=Integer.reverse(1073741824);

    // Decrypts the string at the given index once and caches it; looked up by the name "a"
    private static String a(int i,long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException{
        // Derives the key material from the seed with two XORs; a different seed yields a
        // different key and a failed decryption.
        long k = j^0x15l^0xee4e47b3a694390al;
        // A null entry means not yet decrypted, so each index is decrypted at most once and then
        // served from decodedStrings.
        if(decodedStrings[i]==null){
            Cipher cph;
            SecretKeyFactory secretKeyFactory;
            byte[] key;
            try {
                cph = Cipher.getInstance(new String(new byte[]{},java.nio.charset.StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},java.nio.charset.StandardCharsets.UTF_8));
            } catch(Exception ex) {
                throw new RuntimeException(StringDecoder7.A("",(byte)118,65));
            }

            // Splits k into its eight bytes, most significant first: for k = 0x0102030405060708
            // the key is {1,2,3,4,5,6,7,8}. The shift left drops the higher bytes and the unsigned
            // shift right by 56 keeps just one.
            key = new byte[8];
            key[0]=(byte)(k>>>56);
            for(int order=1; order<8; order++){
                 key[order]=(byte)(k<<8*order>>>56);
            }

            // Uses an all-zero 8-byte IV, so the result depends only on the key and the stored
            // text.
            cph.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)),new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded before decryption and the plain bytes are read as
            // UTF-8; bad padding or a wrong block size surfaces as the checked exceptions this
            // method declares.
            decodedStrings[i] = new String(cph.doFinal(java.util.Base64.getDecoder().decode((encodedStrings[i]))),java.nio.charset.StandardCharsets.UTF_8);

        }
        return decodedStrings[i];
    }

    private static void initStrings(){
        try {
            // Sets keySeed here rather than at its declaration, so its value exists only once
            // initStrings has run.
            keySeed=907588424469082784l;
            long k = keySeed^0xee4e47b3a694390al;
            Cipher cph;
            SecretKeyFactory secretKeyFactory;
            byte[] key;

            cph = Cipher.getInstance(new String(new byte[]{},java.nio.charset.StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},java.nio.charset.StandardCharsets.UTF_8));

            key = new byte[8];
            key[0]=(byte)(k>>>56);
            for(int order=1; order<8; order++){
                key[order]=(byte)(k<<8*order>>>56);
            }

            cph.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)),new IvParameterSpec(new byte[8]));
            int iter = 1;
            for(int i=0; i<iter; i++){
                switch(i){
                    case 0:{
                        // Fills both entries of the two-slot encodedStrings array.
                        encodedStrings[0] = StringDecoder7.B("",(byte)43,66);
                        encodedStrings[1] = StringDecoder7.C("",(byte)43,67);
                        break;
                    }
                    case 1:{
                        encodedStrings[0] = StringDecoder7.D("",(byte)43,68);
                        encodedStrings[1] = StringDecoder7.E("",(byte)43,69);
                        break;
                    }
                    case 2:{
                        encodedStrings[0] = StringDecoder7.A("",(byte)43,65);
                        break;
                    }
                    case 3:{
                        break;
                    }
                    case 4:{
                        encodedStrings[0] = StringDecoder7.C("",(byte)43,67);
                        break;
                    }
                }

            }
        } catch(Throwable thrown) {
            // Rethrows without wrapping; in the static initializer any non-Error throwable then
            // reaches the caller as ExceptionInInitializerError when the class first loads.
            throw sneakyThrow(thrown);
        }
    }

    static{
        // Both arrays must exist before initStrings writes encodedStrings and a reads
        // decodedStrings. Static fields initialize in textual order, so both capacities are
        // already 2 here.
        decodedStrings = new String[decodedCapacity];
        encodedStrings = new String[encodedCapacity];

        initStrings();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T{
        // T is inferred as an unchecked type at the call site, so the compiler accepts throwing a
        // checked exception undeclared; the return type lets callers write throw sneakyThrow(x).
        throw (T)thrown;
    }

    /**
     * Slot 1 holds the looked-up bootstrap handle or its linkage error, so the lookup runs once
     * and each later call returns or rethrows the cached result.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle(){
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if(callSiteCache==null){
            try{
                callSiteCache=CallSiteCache.keep(1,java.lang.invoke.MethodHandles.lookup().findStatic(OfflineIdentity.class, "",bootstrapType()),null);
            } catch(java.lang.ReflectiveOperationException ex){
                callSiteCache=CallSiteCache.keep(1,null,CallSiteCache.failure(ex));
            } catch(LinkageError ex){
                callSiteCache=CallSiteCache.keep(1,null,ex);
            }
        }
        return (java.lang.invoke.MethodHandle)callSiteCache.get();
    }

    // Links a call site to the static method "a"
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type){
        try{
            java.lang.invoke.MethodHandle handle = lookup.findStatic(OfflineIdentity.class ,
                    new String(new byte[]{97},java.nio.charset.StandardCharsets.UTF_8) ,
                    java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.E("",(byte)79,69),OfflineIdentity.class.getClassLoader()));
            // asType adapts the found handle to the requested call-site type; a type mismatch
            // throws here and is wrapped with the name and type in the message.
            return new java.lang.invoke.MutableCallSite(handle.asType(type)) ;
        } catch (Exception ex){
            throw new RuntimeException(StringDecoder7.B("",(byte)79,66)+name+StringDecoder7.E("",(byte)79,69)+type.toString(),ex);
        }
    }

    /**
     * Describes the bootstrap signature (Lookup, String, MethodType) returning Object, which the
     * reflective lookup in bootstrapHandle must match exactly.
     */
    private static java.lang.invoke.MethodType bootstrapType(){
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = java.lang.invoke.MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = java.lang.invoke.MethodType.class;
        return java.lang.invoke.MethodType.methodType(Object.class,parameters);
    }

    /**
     * (int, long) returning String: the exact static type that the invokeExact calls in firstPart
     * and secondPart use, so any other type throws WrongMethodTypeException.
     */
    private static java.lang.invoke.MethodType callSiteType(){
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return java.lang.invoke.MethodType.methodType(String.class,parameters);
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, never both in practice, so
     * a failure is replayed on each get instead of relinking.
     */
    private static final class CallSiteCache{
        final Object value ;
        final LinkageError error ;
        CallSiteCache(Object value, LinkageError error) {
            this.value=value ;
            this.error=error ;
        }
        static CallSiteCache keep(int k, Object value, LinkageError error){
            // compareAndSet from null lets only the first writer win; reading the slot back means
            // racing threads all use that one entry, even one whose own attempt failed.
            cells.compareAndSet(k,null,new CallSiteCache(value,error));
            return cells.get(k);
        };

        Object get(){
            if(error!=null) throw error;
            return value;
        }

        /**
         * Three slots: 0 for firstPart's call site, 1 for the bootstrap handle, 2 for secondPart's
         * call site.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(3);

        static Object site(java.lang.invoke.MethodHandle b, Object ... args){
            try{
                Object result=b.invokeWithArguments(args);
                if(!(result instanceof java.lang.invoke.CallSite)){
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, so the returned call site must target
                // exactly that type.
                if(!((java.lang.invoke.CallSite)result).getTarget().type().equals(args[2])){
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch(Error ex){
                throw ex;
            } catch(Throwable ex){
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle b, Object ... args){
            try{
                if(b.type().parameterCount()<2 || b.type().parameterType(0)!=java.lang.invoke.MethodHandles.Lookup.class){
                    throw new BootstrapMethodError();
                }
                // Passes the bootstrap result through an identity handle for the class in args[2],
                // which checks the value against that type.
                return java.lang.invoke.MethodHandles.identity(((Class<?>)args[2])).invoke(b.invokeWithArguments(args));
            } catch(Error ex){
                throw ex;
            } catch(Throwable ex){
                throw new BootstrapMethodError(ex);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T{
            throw (T)ex;
        }

        static LinkageError failure(java.lang.ReflectiveOperationException ex){
            // A LinkageError cause is returned as is. Otherwise the exception kind picks the
            // error: for example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError whose cause is that exception, and unmatched kinds stay
            // IncompatibleClassChangeError.
            if(ex.getCause() instanceof LinkageError){
                return (LinkageError)ex.getCause();
            }

            LinkageError result = new IncompatibleClassChangeError(ex.getMessage());
            if(ex instanceof IllegalAccessException){
                result = new IllegalAccessError(ex.getMessage());
            }
            if(ex instanceof NoSuchMethodException){
                result = new NoSuchMethodError(ex.getMessage());
            }
            if(ex instanceof NoSuchFieldException){
                result = new NoSuchFieldError(ex.getMessage());
            }
            result.initCause(ex.getCause()==null?ex:ex.getCause());
            return result;
        }
    }

    /**
     * Integer.reverse of the sign bit gives 1, so defaultMode is 1. Because initialMode is not
     * final, defaultMode is not a compile-time constant and is read from this class at run time.
     */
    private static int initialMode=Integer.reverse(-2147483648);

    public static final int defaultMode=initialMode;

    private static String firstPart(int i, long j){
        // Links slot 0 on first use; a LinkageError during linking is stored so each later call
        // rethrows it.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if(callSiteCache==null){
            try{
                callSiteCache = CallSiteCache.keep(0,CallSiteCache.site(bootstrapHandle(),java.lang.invoke.MethodHandles.lookup(),"",callSiteType()),null);
            } catch(LinkageError ex){
                callSiteCache = CallSiteCache.keep(0,null,ex);
            }
        }
        try{
            // The cast to String and the (int, long) arguments make the call's static type match
            // callSiteType exactly, as invokeExact requires; whatever the target throws is
            // rethrown unchanged through pass.
            return(String)((java.lang.invoke.CallSite)callSiteCache.get()).getTarget().invokeExact(i,j);
        } catch(Throwable ex){
            throw CallSiteCache.pass(ex);
        }
    }

    private static String secondPart(int i, long j){
        // Same as firstPart, but uses its own slot 2, so the two call sites are linked and cached
        // independently.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if(callSiteCache==null){
            try{
                callSiteCache = CallSiteCache.keep(2,CallSiteCache.site(bootstrapHandle(),java.lang.invoke.MethodHandles.lookup(),"",callSiteType()),null);
            } catch(LinkageError ex){
                callSiteCache = CallSiteCache.keep(2,null,ex);
            }
        }
        try{
            return(String)((java.lang.invoke.CallSite)callSiteCache.get()).getTarget().invokeExact(i,j);
        } catch(Throwable ex){
            throw CallSiteCache.pass(ex);
        }
    }
}
