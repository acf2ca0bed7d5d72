/*
 * Provides static helpers for public/private key parsing (X.509 and PKCS#8 key specs) and for
 * encrypting and decrypting byte arrays, plus a public key loaded lazily from a classpath
 * resource. Encryption places a block of SecureRandom bytes in front of the data before the cipher
 * runs, and decryption drops a fixed-length prefix afterwards, so the two are meant to be used as
 * a pair. Algorithm names, cipher transformations, the resource name and error messages are
 * fetched through the stringSiteN helpers. Each helper links a call site once through the
 * bootstrap c, then calls a to decrypt and cache one entry of encryptedStrings. The overloads that
 * take no key read the publicKey field directly, so getPublicKey must have run first to fill it.
 */
package com.prisarel.login;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members are static, so the loaded key, the decoded-string cache and the random source are
 * shared by every caller in the class loader.
 */
public class RsaCrypto {

    /**
     * Each ...Index field picks a slot of encryptedStrings and decodeString. The matching ...Key
     * field, XORed with its ...Mask where one exists, is the selector from which a derives that
     * slot's decryption key.
     */
    private static int encryptErrorIndex;
    private static int saltSourceOffset;
    /**
     * Cache of decoded strings indexed like encryptedStrings; a null slot means a has not decoded
     * it yet.
     */
    private static String[] decodeString;
    private static int encryptedCount;
    private static int encryptMode;
    private static int encryptTransformIndex;
    private static int keyLoadErrorIndex;
    private static long keyLoadErrorMask;
    private static long encryptErrorKey;
    private static long decryptTransformMask;
    private static long decryptTransformKey;
    private static long decryptErrorKey;
    private static int payloadOffset;
    private static long publicKeyAlgorithmKey;
    private static int saltDestOffset;
    private static int resourceNameIndex=Integer.reverse(0);
    /**
     * Base64 text filled by initStrings during class initialization; a decodes the entry at the
     * same index it caches in decodeString.
     */
    private static String[] encryptedStrings;
    private static long decryptErrorMask;
    private static int saltLength;
    private static int closeIndex;
    /**
     * Stays null until getPublicKey loads and parses the classpath resource.
     */
    private static PublicKey publicKey;
    private static int decryptTransformIndex;
    /**
     * Used only by encryptWithSalt to fill the random prefix.
     */
    private static final SecureRandom random;
    private static int publicKeyAlgorithmIndex;
    private static long resourceNameKey=Long.reverse(-166206733646259724L);
    private static long encryptTransformMask;
    private static int decodedCount;
    private static int dataSourceOffset;
    /**
     * prefixLength, saltLength and the source/destination offsets lay out the buffer built in
     * encryptWithSalt. payloadOffset in decryptPayload must equal the offset at which the data was
     * placed, or the round trip returns the wrong bytes.
     */
    private static int prefixLength;
    private static long privateKeyAlgorithmKey;
    private static int decryptMode;
    private static long desKeySeed;
    private static int dataDestOffset;
    private static long encryptTransformKey;
    private static int decryptErrorIndex;
    private static int privateKeyAlgorithmIndex;
    private static int closeIndexOnError;
    private static long encryptErrorMask;
    private static long keyLoadErrorKey;

    static {
        // The order matters: the arrays must be allocated before initStrings writes into
        // encryptedStrings, and a later reads both arrays by the same index. Any index passed to a
        // must therefore be valid for both decodedCount and encryptedCount.
        closeIndex=0>>>65|0<<-65;
        closeIndexOnError=(0>>>125|0<<~125+1)&~0;
        keyLoadErrorIndex=(65536>>>208|65536<<~208+1)&~0;
        keyLoadErrorKey=Long.reverse(-6507275008983918092L);
        keyLoadErrorMask=Long.reverse(6341068275337658368L);
        publicKeyAlgorithmIndex=(524288>>>114|524288<<~114+1)&~0;
        publicKeyAlgorithmKey=Long.reverse(-166206733646259724L);
        privateKeyAlgorithmIndex=3145728>>>52|3145728<<~52+1;
        privateKeyAlgorithmKey=Long.reverse(-166206733646259724L);
        encryptErrorIndex=134217728>>>89|134217728<<~89+1;
        encryptErrorKey=Long.reverse(-6507275008983918092L);
        encryptErrorMask=Long.reverse(6341068275337658368L);
        prefixLength=65536>>>78|65536<<-78;
        saltLength=Integer.reverse(536870912);
        saltSourceOffset=Integer.reverse(0);
        saltDestOffset=0>>>10|0<<~10+1;
        dataSourceOffset=0>>>57|0<<-57;
        dataDestOffset=67108864>>>216|67108864<<~216+1;
        encryptTransformIndex=Integer.reverse(-1610612736);
        encryptTransformKey=Long.reverse(-6507275008983918092L);
        encryptTransformMask=Long.reverse(6341068275337658368L);
        encryptMode=Integer.reverse(Integer.MIN_VALUE);
        decryptErrorIndex=12288>>>43|12288<<-43;
        decryptErrorKey=Long.reverse(-6507275008983918092L);
        decryptErrorMask=Long.reverse(6341068275337658368L);
        payloadOffset=(4194304>>>244|4194304<<~244+1)&~0;
        decryptTransformIndex=Integer.reverse(-536870912);
        decryptTransformKey=Long.reverse(-6507275008983918092L);
        decryptTransformMask=Long.reverse(6341068275337658368L);
        decryptMode=536870912>>>60|536870912<<~60+1;
        decodedCount=(134217728>>>120|134217728<<~120+1)&~0;
        encryptedCount=16>>>193|16<<-193;
        decodeString=new String[decodedCount];
        encryptedStrings=new String[encryptedCount];
        initStrings();
        // Because random is assigned last, an exception from initStrings aborts class
        // initialization before the random source exists.
        random=new SecureRandom();
    }

    /**
     * Fills the encoded-string table during class initialization; any failure is rethrown
     * unchecked and so fails the class load.
     */
    private static void initStrings() {
        try {
            desKeySeed=3429840335130430885L;
            // The 64-bit key value comes from XORing the seed with the same constant that a also
            // uses.
            long keyValue=desKeySeed^0xf0085122bf62a87dL;
            Cipher cipher=Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory=SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            byte keyBytes[]=new byte[8];
            // Splits keyValue big-endian into eight bytes. For example, 0x0102030405060708 gives
            // {01,02,03,04,05,06,07,08}: shifting left by i*8 and then unsigned-right by 56
            // isolates byte i.
            keyBytes[0]=(byte)(keyValue>>>56);
            for(int index=1;index<8;index++) keyBytes[index]=(byte)(keyValue<<index*8>>>56);
            // The IV is eight zero bytes, so the same key and input always give the same output.
            cipher.init(Cipher.DECRYPT_MODE,keyFactory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[8]));
            int chunkCount=1;
            // With chunkCount set to 1, the loop visits chunk 0, whose case writes slots 0 through
            // 7. This assumes encryptedStrings has at least eight slots.
            for(int chunk=0;chunk<chunkCount;chunk++) switch(chunk) {
                case 0:
                    encryptedStrings[0]=StringDecoder7.E("",(byte)101,69);
                    encryptedStrings[1]=StringDecoder7.F("",(byte)101,70);
                    encryptedStrings[2]=StringDecoder7.B("",(byte)101,66);
                    encryptedStrings[3]=StringDecoder7.A("",(byte)101,65);
                    encryptedStrings[4]=StringDecoder7.D("",(byte)101,68);
                    encryptedStrings[5]=StringDecoder7.C("",(byte)101,67);
                    encryptedStrings[6]=StringDecoder7.C("",(byte)101,67);
                    encryptedStrings[7]=StringDecoder7.E("",(byte)101,69);
                    break;
                case 1:
                    encryptedStrings[0]=StringDecoder7.E("",(byte)101,69);
                    encryptedStrings[1]=StringDecoder7.D("",(byte)101,68);
                    encryptedStrings[2]=StringDecoder7.E("",(byte)101,69);
                    encryptedStrings[3]=StringDecoder7.C("",(byte)101,67);
                    encryptedStrings[4]=StringDecoder7.A("",(byte)101,65);
                    encryptedStrings[5]=StringDecoder7.B("",(byte)101,66);
                    encryptedStrings[6]=StringDecoder7.B("",(byte)101,66);
                    encryptedStrings[7]=StringDecoder7.B("",(byte)101,66);
                    break;
                case 2:
                    encryptedStrings[0]=StringDecoder7.A("",(byte)101,65);
                    break;
                case 4:
                    encryptedStrings[0]=StringDecoder7.D("",(byte)101,68);
                    break;
                default:
                    break;
            }
        }catch(Throwable e) {
            // The helper's declared return type lets this line be written as a throw; the original
            // Throwable propagates unchanged, including checked ones.
            throw rethrowUnchecked$(e);
        }
    }

    /**
     * Bootstrap for the string call sites; links them to {@code a(int, long)}.
     */
    private static Object c(MethodHandles.Lookup lookup,String name,MethodType type) {
        // Bootstrap used by InvokeDynamicLinkage.site: it resolves a static method of this class
        // by name and descriptor and wraps the handle in a MutableCallSite.
        try {
            // asType adapts the handle to the requested call-site type, so the target's type
            // equals the one that InvokeDynamicLinkage.site checks afterwards.
            return new MutableCallSite(lookup.findStatic(RsaCrypto.class,new String(new byte[]{97},StandardCharsets.UTF_8),MethodType.fromMethodDescriptorString(StringDecoder7.F("",(byte)8,70),RsaCrypto.class.getClassLoader())).asType(type));
        }catch(Exception e) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.E("",(byte)8,69)+name+StringDecoder7.D("",(byte)8,68)+type.toString(),e);
        }
    }

    /**
     * Generic sneaky throw: T is inferred as an unchecked type at the call site, so checked
     * exceptions escape without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked$(Throwable thrown) throws T {
        throw (T)thrown;
    }

    /**
     * Decodes and caches the string at the given index.
     */
    private static String a(int methodTypeModifier,long selectorIndex) throws InvalidAlgorithmParameterException,InvalidKeyException,InvalidKeySpecException,BadPaddingException,IllegalBlockSizeException {
        // The key is derived from the selector on every call, even when the slot is already
        // cached.
        long keyValue=selectorIndex^0x1aL^0xf0085122bf62a87dL;
        // Decoding happens once per slot; later calls return the cached String. Two threads racing
        // on an empty slot may both decode it and each store the result.
        if(decodeString[methodTypeModifier]==null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher=Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
                keyFactory=SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            }catch(Exception e) {
                // The original exception is not attached as the cause here.
                throw new RuntimeException(StringDecoder7.C("",(byte)38,67));
            }
            byte keyBytes[]=new byte[8];
            keyBytes[0]=(byte)(keyValue>>>56);
            for(int index=1;index<8;index++) keyBytes[index]=(byte)(keyValue<<index*8>>>56);
            cipher.init(Cipher.DECRYPT_MODE,keyFactory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it with the derived key and zero IV, and
            // reads the plaintext as UTF-8.
            decodeString[methodTypeModifier]=new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[methodTypeModifier])),StandardCharsets.UTF_8);
        }
        return decodeString[methodTypeModifier];
    }
    /**
     * Call-site helper for cell 0, which decryptUnchecked uses for its error message. The pattern
     * is the same in stringSite1 to stringSite7, each with its own cell.
     */
    private static String stringSite0(int methodTypeModifier,long selectorIndex){
        InvokeDynamicLinkage site;
        site = InvokeDynamicLinkage.cells.get(0);
        // First use links the site through the shared bootstrap handle; keep ensures only the
        // first stored result survives concurrent linking.
        if(site==null)try{
            site = InvokeDynamicLinkage.keep(0,InvokeDynamicLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",stringSiteType()),null);
        }catch(LinkageError linkage){
            // A linkage failure is cached too, so every later call rethrows the same error instead
            // of retrying.
            site = InvokeDynamicLinkage.keep(0,null,linkage);
        }
        try{
            // invokeExact needs the target to be exactly (int,long)String, which site has already
            // verified against stringSiteType.
            return((String)((CallSite)site.get()).getTarget().invokeExact(methodTypeModifier,selectorIndex));
        }catch(Throwable executor){
            // Rethrows whatever the target threw, checked or not, without wrapping it.
            throw InvokeDynamicLinkage.pass(executor);
        }
    }

    /**
     * Uses the publicKey field as is; call getPublicKey beforehand so the key is loaded.
     */
    public static byte[] decryptWithPublicKey(byte[] value) {
        return decryptUnchecked(value,publicKey);
    }

    /**
     * Looks up the bootstrap method once and caches its handle, or the mapped linkage error, in
     * cell 1; all string sites share it.
     */
    private static MethodHandle bootstrapHandle(){
        InvokeDynamicLinkage site;
        site = InvokeDynamicLinkage.cells.get(1);
        if(site==null)try{
            site = InvokeDynamicLinkage.keep(1,MethodHandles.lookup().findStatic(RsaCrypto.class,"",bootstrapType()),null);
        }catch(ReflectiveOperationException reflective){
            site = InvokeDynamicLinkage.keep(1,null,InvokeDynamicLinkage.failure(reflective));
        }catch(LinkageError linkage){
            site = InvokeDynamicLinkage.keep(1,null,linkage);
        }
        return((MethodHandle)site.get());
    }
    private static MethodType bootstrapType(){
        Class<?> arguments[]={MethodHandles.Lookup.class,String.class,MethodType.class};
        return MethodType.methodType(Object.class,arguments);
    }
    private static MethodType stringSiteType(){
        Class<?>[] arguments={int.class,long.class};
        return MethodType.methodType(String.class,arguments);
    }

    /**
     * Holds the outcome of a one-time linkage step, either a value or a LinkageError, in a shared
     * cell. This lets later callers reuse the result or get the same failure.
     */
    private static final class InvokeDynamicLinkage{
        /**
         * Nine cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 8 hold one call site
         * per stringSiteN helper.
         */
        static final AtomicReferenceArray<InvokeDynamicLinkage> cells=new AtomicReferenceArray<InvokeDynamicLinkage>(9);
        final Object value;
        final LinkageError error;

        InvokeDynamicLinkage(Object value,LinkageError error){
            this.value=value;
            this.error=error;
        }

        /**
         * compareAndSet stores only into an empty cell; re-reading the cell returns whichever
         * entry won, so every thread sees the same outcome.
         */
        static InvokeDynamicLinkage keep(int index,Object value,LinkageError error){
            cells.compareAndSet(index,null,new InvokeDynamicLinkage(value,error));
            return(cells.get(index));
        }

        /**
         * Rethrows the stored error if linking failed, so a cached failure behaves like the
         * original one.
         */
        Object get(){
            if(error!=null) throw error;
            return(value);
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type, arguments[2].
         */
        static Object site(MethodHandle bootstrap,Object... arguments){
            try{
                Object produced=bootstrap.invokeWithArguments(arguments);
                if(!(produced instanceof CallSite)) throw new ClassCastException();
                if(!((CallSite)produced).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return(produced);
            }catch(Error executor){
                throw executor;
            }catch(Throwable executor){
                throw new BootstrapMethodError(executor);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and which has at least two
         * parameters. Its result is passed through an identity handle of the class in
         * arguments[2], which converts the value to that type or fails.
         */
        static Object constant(MethodHandle bootstrap,Object... arguments){
            try{
                if(bootstrap.type().parameterCount()<2||bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return(MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)));
            }catch(Error executor){
                throw executor;
            }catch(Throwable executor){
                throw new BootstrapMethodError(executor);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subtype; an existing
         * LinkageError cause is returned directly.
         */
        static LinkageError failure(ReflectiveOperationException cause){
            if(cause.getCause() instanceof LinkageError) return((LinkageError)cause.getCause());
            LinkageError error=new IncompatibleClassChangeError(cause.getMessage());
            if(cause instanceof IllegalAccessException) error=new IllegalAccessError(cause.getMessage());
            if(cause instanceof NoSuchMethodException) error=new NoSuchMethodError(cause.getMessage());
            if(cause instanceof NoSuchFieldException) error=new NoSuchFieldError(cause.getMessage());
            // The cause chain keeps the underlying cause when one exists, otherwise the reflective
            // exception itself.
            error.initCause(cause.getCause()==null?cause:cause.getCause());
            return(error);
        }

        static <T extends Throwable> RuntimeException pass(Throwable value)throws T{
            throw (T)value;
        }
    }

    /**
     * Plain decryption with the transformation from stringSite6; unlike decryptPayload, it strips
     * nothing.
     */
    public static byte[] decrypt(byte[] data,Key key) throws InvalidKeyException,NoSuchAlgorithmException,BadPaddingException,IllegalBlockSizeException,NoSuchPaddingException {
        Cipher transformKey=Cipher.getInstance(stringSite6(decryptTransformIndex,decryptTransformKey^decryptTransformMask));
        // decryptMode and encryptMode are Cipher mode constants passed straight to Cipher.init.
        transformKey.init(decryptMode,key);
        return transformKey.doFinal(data);
    }
    private static String stringSite2(int methodTypeModifier,long selectorIndex){
        InvokeDynamicLinkage site;
        site = InvokeDynamicLinkage.cells.get(3);
        if(site==null)try{
            site = InvokeDynamicLinkage.keep(3,InvokeDynamicLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",stringSiteType()),null);
        }catch(LinkageError linkage){
            site = InvokeDynamicLinkage.keep(3,null,linkage);
        }
        try{
            return((String)((CallSite)site.get()).getTarget().invokeExact(methodTypeModifier,selectorIndex));
        }catch(Throwable executor){
            throw InvokeDynamicLinkage.pass(executor);
        }
    }

    /**
     * Reads the publicKey field directly; getPublicKey must have loaded it first.
     */
    public static String encryptToBase64(byte[] data) {
        return encryptBase64(data,publicKey);
    }

    public static byte[] encryptPublic(byte[] data) {
        return encryptUnchecked(data,publicKey);
    }

    /**
     * Plain encryption with the transformation from stringSite2; the random prefix is added only
     * by encryptWithSalt.
     */
    public static byte[] encrypt(byte[] data,Key key) throws InvalidKeyException,NoSuchAlgorithmException,BadPaddingException,IllegalBlockSizeException,NoSuchPaddingException {
        Cipher transformKey=Cipher.getInstance(stringSite2(encryptTransformIndex,encryptTransformKey^encryptTransformMask));
        transformKey.init(encryptMode,key);
        return transformKey.doFinal(data);
    }
    private static String stringSite7(int methodTypeModifier,long selectorIndex){
        InvokeDynamicLinkage site;
        site = InvokeDynamicLinkage.cells.get(8);
        if(site==null)try{
            site = InvokeDynamicLinkage.keep(8,InvokeDynamicLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",stringSiteType()),null);
        }catch(LinkageError linkage){
            site = InvokeDynamicLinkage.keep(8,null,linkage);
        }
        try{
            return((String)((CallSite)site.get()).getTarget().invokeExact(methodTypeModifier,selectorIndex));
        }catch(Throwable executor){
            throw InvokeDynamicLinkage.pass(executor);
        }
    }

    /**
     * Loads the key only while the field is null, then returns the cached instance. The check and
     * the assignment are not synchronized, so concurrent first calls may each load it.
     */
    public static PublicKey getPublicKey() {
        if(publicKey==null) try {
            // The resource name is itself one of the decoded strings.
            InputStream stream=EmbeddedResources.openClasspathResource(stringSite3(resourceNameIndex,resourceNameKey));
            try {
                publicKey=parsePublicKey(EmbeddedResources.readAllBytes(stream));
            }
            catch(Throwable e) {
                // singletonList holds one element, so only index 0 is valid; with the index fields
                // evaluating to 0, this is a null check on the stream before closing it. On
                // failure the stream is closed before the exception is rethrown.
                if(Collections.singletonList(stream).get(closeIndexOnError)!=null) stream.close();
                throw e;
            }
            if(Collections.singletonList(stream).get(closeIndex)!=null) stream.close();
        }
        catch(GeneralSecurityException|IOException e) {
            // Key-format and I/O failures are wrapped in a RuntimeException with a decoded
            // message; other exceptions propagate as they are.
            throw new RuntimeException(stringSite4(keyLoadErrorIndex,keyLoadErrorKey^keyLoadErrorMask),e);
        }
        return publicKey;
    }
    private static String stringSite3(int methodTypeModifier,long selectorIndex){
        InvokeDynamicLinkage site;
        site = InvokeDynamicLinkage.cells.get(4);
        if(site==null)try{
            site = InvokeDynamicLinkage.keep(4,InvokeDynamicLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",stringSiteType()),null);
        }catch(LinkageError linkage){
            site = InvokeDynamicLinkage.keep(4,null,linkage);
        }
        try{
            return((String)((CallSite)site.get()).getTarget().invokeExact(methodTypeModifier,selectorIndex));
        }catch(Throwable executor){
            throw InvokeDynamicLinkage.pass(executor);
        }
    }
    private static String stringSite4(int methodTypeModifier,long selectorIndex){
        InvokeDynamicLinkage site;
        site = InvokeDynamicLinkage.cells.get(5);
        if(site==null)try{
            site = InvokeDynamicLinkage.keep(5,InvokeDynamicLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",stringSiteType()),null);
        }catch(LinkageError linkage){
            site = InvokeDynamicLinkage.keep(5,null,linkage);
        }
        try{
            return((String)((CallSite)site.get()).getTarget().invokeExact(methodTypeModifier,selectorIndex));
        }catch(Throwable executor){
            throw InvokeDynamicLinkage.pass(executor);
        }
    }

    /**
     * Decrypts and strips the random prefix added by {@link #encryptWithSalt(byte[], Key)}.
     */
    public static byte[] decryptPayload(byte[] data,Key key) throws InvalidKeyException,NoSuchAlgorithmException,BadPaddingException,IllegalBlockSizeException,NoSuchPaddingException {
        // Decrypts first, then drops the first payloadOffset bytes. A plaintext shorter than
        // payloadOffset makes copyOfRange throw IllegalArgumentException.
        byte decrypted[]=decrypt(data,key);
        return Arrays.copyOfRange(decrypted,payloadOffset,decrypted.length);
    }

    /**
     * Invalid Base64 input fails in the decoder with IllegalArgumentException before any
     * decryption.
     */
    public static byte[] decryptBase64(String value,Key key) {
        return decryptUnchecked(Base64.getDecoder().decode(value),key);
    }

    /**
     * Adds the random prefix and encrypts, turning checked GeneralSecurityExceptions into
     * RuntimeException.
     */
    public static byte[] encryptUnchecked(byte[] data,Key key) {
        try {
            return encryptWithSalt(data,key);
        }
        catch(GeneralSecurityException e) {
            throw new RuntimeException(stringSite5(encryptErrorIndex,encryptErrorKey^encryptErrorMask),e);
        }
    }
    private static String stringSite5(int methodTypeModifier,long selectorIndex){
        InvokeDynamicLinkage site;
        site = InvokeDynamicLinkage.cells.get(6);
        if(site==null)try{
            site = InvokeDynamicLinkage.keep(6,InvokeDynamicLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",stringSiteType()),null);
        }catch(LinkageError linkage){
            site = InvokeDynamicLinkage.keep(6,null,linkage);
        }
        try{
            return((String)((CallSite)site.get()).getTarget().invokeExact(methodTypeModifier,selectorIndex));
        }catch(Throwable executor){
            throw InvokeDynamicLinkage.pass(executor);
        }
    }

    /**
     * Expects DER bytes of an X.509 SubjectPublicKeyInfo structure.
     */
    public static PublicKey parsePublicKey(byte[] data) throws NoSuchAlgorithmException,InvalidKeySpecException {
        // Here the selector is the key field alone, with no mask XORed in; parsePrivateKey does
        // the same.
        KeyFactory keySpec=KeyFactory.getInstance(stringSite1(publicKeyAlgorithmIndex,publicKeyAlgorithmKey));
        return keySpec.generatePublic(new X509EncodedKeySpec(data));
    }
    private static String stringSite1(int methodTypeModifier,long selectorIndex){
        InvokeDynamicLinkage site;
        site = InvokeDynamicLinkage.cells.get(2);
        if(site==null)try{
            site = InvokeDynamicLinkage.keep(2,InvokeDynamicLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",stringSiteType()),null);
        }catch(LinkageError linkage){
            site = InvokeDynamicLinkage.keep(2,null,linkage);
        }
        try{
            return((String)((CallSite)site.get()).getTarget().invokeExact(methodTypeModifier,selectorIndex));
        }catch(Throwable executor){
            throw InvokeDynamicLinkage.pass(executor);
        }
    }

    /**
     * Inverse of encryptUnchecked: decrypts, strips the prefix and wraps checked failures in a
     * RuntimeException with a decoded message.
     */
    public static byte[] decryptUnchecked(byte[] data,Key key) {
        try {
            return decryptPayload(data,key);
        }
        catch(GeneralSecurityException e) {
            throw new RuntimeException(stringSite0(decryptErrorIndex,decryptErrorKey^decryptErrorMask),e);
        }
    }

    /**
     * Prepends random bytes to the data before encrypting it.
     */
    public static byte[] encryptWithSalt(byte[] data,Key key) throws InvalidKeyException,NoSuchAlgorithmException,BadPaddingException,IllegalBlockSizeException,NoSuchPaddingException {
        // The output is data.length + prefixLength bytes; empty data yields a buffer that holds
        // only the prefix region.
        byte salted[]=new byte[data.length+prefixLength];
        byte salt[]=new byte[saltLength];
        random.nextBytes(salt);
        // The salt must fit in front of the data: saltDestOffset + saltLength and dataDestOffset +
        // data.length must both stay within the buffer, or arraycopy throws.
        System.arraycopy(salt,saltSourceOffset,salted,saltDestOffset,salt.length);
        System.arraycopy(data,dataSourceOffset,salted,dataDestOffset,data.length);
        return encrypt(salted,key);
    }

    /**
     * Expects DER bytes of a PKCS#8 PrivateKeyInfo structure.
     */
    public static PrivateKey parsePrivateKey(byte[] data) throws NoSuchAlgorithmException,InvalidKeySpecException {
        KeyFactory keySpec=KeyFactory.getInstance(stringSite7(privateKeyAlgorithmIndex,privateKeyAlgorithmKey));
        return keySpec.generatePrivate(new PKCS8EncodedKeySpec(data));
    }
    private static String stringSite6(int methodTypeModifier,long selectorIndex){
        InvokeDynamicLinkage site;
        site = InvokeDynamicLinkage.cells.get(7);
        if(site==null)try{
            site = InvokeDynamicLinkage.keep(7,InvokeDynamicLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",stringSiteType()),null);
        }catch(LinkageError linkage){
            site = InvokeDynamicLinkage.keep(7,null,linkage);
        }
        try{
            return((String)((CallSite)site.get()).getTarget().invokeExact(methodTypeModifier,selectorIndex));
        }catch(Throwable executor){
            throw InvokeDynamicLinkage.pass(executor);
        }
    }

    /**
     * Decodes Base64 and decrypts with the publicKey field, which must already be loaded.
     */
    public static byte[] decodeAndDecrypt(String value) {
        return decryptBase64(value,publicKey);
    }

    /**
     * Output is the Base64 text of the prefixed ciphertext, readable by decryptBase64 with the
     * matching key.
     */
    public static String encryptBase64(byte[] data,Key key) {
        return Base64.getEncoder().encodeToString(encryptUnchecked(data,key));
    }

}
