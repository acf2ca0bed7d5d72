/*
 * Registers and unregisters proxy plugin-message channels after checking argument types, and takes
 * the text of its error messages from a small table of Base64 ciphertexts that the static
 * initializer fills through getWeight. Each message is read through one of three site methods. On
 * first use, a site links a MutableCallSite through the bootstrap c and then invokes that site's
 * target with an index and a seed. The target, a, builds a DES key from the seed, decrypts the
 * indexed entry once and caches the plain text. Linkage results, and linkage failures, are stored
 * once per slot in LinkageCell.cells, so later calls reuse them.
 */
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConfigFactory extends EncryptedStringHandler<LoginCore> {
    /**
     * Keys and indices are kept as bit-reversed or rotated constants and resolved when the class
     * loads. For example, sizeSalt rotates 8 right by 162 mod 32 = 2 bits, giving 2; siteSalt &
     * keyMask is 1 & -1 = 1; siteMask is 0. The three sites therefore read entries 0, 1 and 2, and
     * Integer.reverse(0xC0000000) = 3 sizes both tables.
     */
    private static  int siteMask = 0 >>> 81 | 0 << -81;private static  int siteSalt;private static  long encodedSeed = Long.reverse(4026254782335379768L);private static  long cipherKeyBits; private static  long keySeedMask = Long.reverse(-3458764513820540928L);private static  String[] encryptedStrings;private static  int keyMask;private static  long keySeed;private static  int indexOffset;private static  int sizeSalt;private static  long altSeed;private static  long seedLow;private static  int cacheSize ;private static  int encryptedSize;
static {  siteSalt = Integer.reverse(Integer.MIN_VALUE);keyMask = -1 >>> 238 | -1 << -238; keySeed = Long.reverse(-1738352740698855112L);indexOffset = (0 >>> 198 | 0 << -198) & ~0;sizeSalt = (8 >>> 162 | 8 << -162) & ~0;altSeed = Long.reverse(4026254782335379768L);seedLow = Long.reverse(-3458764513820540928L); cacheSize  = Integer.reverse(-1073741824);encryptedSize = Integer.reverse(-1073741824);decryptedCache = new String[cacheSize] ;encryptedStrings = new String[encryptedSize];getWeight(); }
/**
 * A null slot in decryptedCache means that index has not been decrypted yet. The cache is created
 * in the static block next to encryptedStrings, before getWeight fills the ciphertexts, so both
 * tables exist before any site can run.
 */
private static  String[] decryptedCache; @Override
    public void registerChannel2( Object channelObj, Object channelListenerObj) {
        // The listener is checked before anything is registered, so a listener of the wrong type
        // fails with no channel registered. Its class name is appended to the text of entry 0.
        if (channelListenerObj != null && !(channelListenerObj instanceof BungeeListener)) throw new IllegalArgumentException(decryptSite0(siteMask,encodedSeed ^ keySeedMask) + channelListenerObj.getClass().getCanonicalName()  );
        // A null channel also fails here, because instanceof is false for null; the message comes
        // from entry 1.
        if (!( channelObj instanceof String)) throw new IllegalArgumentException(decryptSite1(siteSalt & keyMask,keySeed  ));
         // The channel is registered on the proxy only after both checks have passed.
         CommandDispatcher.getPlugin().getProxy().registerChannel((String)channelObj  );
        // indexOffset resolves to 0, so the listener is passed with an empty ChannelListener
        // array. register(Object) reaches this method with a null listener, which skips this step.
        if (channelListenerObj != null) {CommandDispatcher.registerListeners((ChannelListener) channelListenerObj, new ChannelListener [indexOffset]  );
        }
    } @Override
     public void register( Object channelObj) { this.registerChannel2(channelObj,null       );}
    // Fills the table of encrypted strings read by a(int, long)
    private static void getWeight()  {try { cipherKeyBits = 2059985879107373036L ;long password =  cipherKeyBits ^ 0xcc2eeae70ca64256L ;Cipher decryptCipher = Cipher.getInstance(new String(new byte[]{25 + 43,42+ 27,20 + 63,8+ 39,51+ 16,21 + 45,34+ 33,47,80,64+ 11,59+8,63+ 20,26+ 27,30+ 50,43+ 54,46+54,71+ 29,4+101,84+ 26,20+ 83},StandardCharsets.UTF_8));SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{49+19 ,64 + 5 ,83},StandardCharsets.UTF_8));byte[] keyBytes = new byte[8];keyBytes[0] =  (byte) (password >>> 56);for (int i = 1; i < 8; i++) {keyBytes[i] = (byte) (password << i * 8 >>> 56);}DESKeySpec keySpec = new DESKeySpec(keyBytes);SecretKey key = factory.generateSecret(keySpec);IvParameterSpec iv = new IvParameterSpec(new byte[8]);decryptCipher.init(2 , key, iv );for (int i = 0; i < (3 -2); i++) { switch (i) {case 0: encryptedStrings[0] =  StringDecoder7.E("\u056c\u05a5\u0579\u05b3\u05a8\u058b\u0586\u0588\u0590\u05b6\u05b2\u0598\u0598\u05a4\u0578\u057d\u059d\u0589\u057e\u057e\u05bc\u0580\u05b9\u0581\u059d\u05bf\u05b8\u05b5\u05be\u059c\u0589\u05ab" ,(byte) (54 + 68),69)  ; encryptedStrings[1]  = StringDecoder7.D("\u0599\u059d\u059c\u0573\u0580\u0592\u0580\u0577\u057b\u0596\u0577\u0597\u0561\u0567\u05a9\u059f\u05a9\u058c\u056b\u057f\u056f\u05af\u059a\u057d\u059c\u0586\u05a0\u0588\u056f\u05b4\u0570\u05af\u0577\u0592\u057b\u059c\u057f\u05ba\u057a\u057f\u057d\u0591\u057d\u058b",(byte) (50+ 72),68 ); encryptedStrings[2]  = StringDecoder7.E("\u05ac\u05b0\u05af\u0586\u0593\u05a5\u0593\u058a\u058e\u05a9\u058a\u05aa\u0574\u057a\u05bc\u05b2\u05bc\u059f\u057e\u0592\u0582\u05c2\u05ad\u0590\u05af\u0599\u05b3\u059b\u0582\u05c7\u0583\u05c2\u058a\u05a5\u058e\u05af\u0592\u05cd\u058d\u0592\u0590\u05a4\u0590\u059e",(byte) 122,69); break; case 1: encryptedStrings[0] =  StringDecoder7.B("\u01a9\u01e2\u01b6\u01f0\u01e5\u01c8\u01c3\u01c5\u01cd\u01f3\u01ef\u01d5\u01d5\u01e1\u01b5\u01ba\u01da\u01c6\u01bb\u01bb\u01f9\u0201\u01fb\u01f8\u01fe\u01e4\u01f4\u01bf\u01e0\u01f2\u01c1\u01d3",(byte) 122,66); encryptedStrings[1] =  StringDecoder7.E("\u05ac\u05b0\u05af\u0586\u0593\u05a5\u0593\u058a\u058e\u05a9\u058a\u05aa\u0574\u057a\u05bc\u05b2\u05bc\u059f\u057e\u0592\u0582\u05c2\u05ad\u0590\u05af\u0599\u05b3\u059b\u0582\u05c7\u0583\u05c2\u05bd\u05bd\u058e\u058f\u058b\u05d1\u0594\u05be\u05ad\u0591\u05ad\u059e"  ,(byte) 122,69  );encryptedStrings[2]  =  StringDecoder7.E("\u05ac\u05b0\u05af\u0586\u0593\u05a5\u0593\u058a\u058e\u05a9\u058a\u05aa\u0574\u057a\u05bc\u05b2\u05bc\u059f\u057e\u0592\u0582\u05c2\u05ad\u0590\u05af\u0599\u05b3\u059b\u0582\u05c7\u0583\u05c2\u05cf\u05bc\u05c6\u05aa\u05a6\u05a6\u05be\u05c2\u05bf\u0592\u0594\u059e"  ,(byte) 122,69  ); break;  case 2:  encryptedStrings[0] =  StringDecoder7.B("\u01b7\u01ce\u01a5\u01c1\u01c8\u01e8\u01e1\u01ef\u01c9\u01ca\u01eb\u01d7\u01f2\u01c4\u01b0\u01d2\u01ec\u01af\u01dc\u01d0\u01b8\u01d7\u01f8\u01ec\u01f2\u01c3\u0206\u01da\u0208\u01d2\u01d3\u01f9",(byte) 122,66);break;  case 4:  encryptedStrings[0] = StringDecoder7.E("\u0589\u05a4\u05b0\u0572\u056b\u058f\u05a7\u0591\u058a\u0583\u05b3\u057e",(byte) 122,69); break;default:  }}} catch (Throwable ignored) { throw rethrow(ignored ); }
     }  public ConfigFactory(LoginCore instance) { super(instance); }
    // Decrypts and caches the string at the given index; linked by name from c(...)
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException { long combinedSeed = seed  ^ 0xbL  ^ 0xcc2eeae70ca64256L ; if (decryptedCache[index ] == null) {Cipher decryptCipher; SecretKeyFactory factory; try { decryptCipher = Cipher.getInstance(new String(new byte[]{42+ 26,67 + 2,42 + 41,2+ 45,21 + 46,32+ 34,53+ 14,3+ 44,29+ 51,63+ 12,30+ 37,61+ 22,47+ 6,4+76,33+64,100,32+ 68,4+ 101,20+ 90,100+ 3},StandardCharsets.UTF_8));factory = SecretKeyFactory.getInstance(new String(new byte[]{49 + 19,64 + 5 ,83},StandardCharsets.UTF_8));} catch (Exception ex ) { throw new RuntimeException(StringDecoder7.C("\u0481\u048e\u048d\u0450\u0490\u048c\u0487\u0490\u049b\u048a\u0457\u0495\u0499\u0492\u0495\u049b\u045d\u07ec\u07e6\u07d1\u07d5\u07e9\u07f4\u07fc\u07ee\u07e8\u07cc\u07ed\u07f2\u0801",(byte) 35,67  ));}byte[] key = new byte[8];key[0] =  (byte) (combinedSeed >>> 56);for (int j = 1 ; j < 8; j++) {key[j] = (byte) (combinedSeed << j * 8 >>> 56);}DESKeySpec keySpec = new DESKeySpec(key);SecretKey secretKey = factory.generateSecret(keySpec);IvParameterSpec iv = new IvParameterSpec(new byte[8]);decryptCipher.init(2 , secretKey, iv  );decryptedCache[index ] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings [index    ])),StandardCharsets.UTF_8   );}
        // Later calls with the same index return the cached string without building a cipher, so
        // the seed only has an effect on the first call for each index.
        return decryptedCache[index    ];
    }
    /**
     * Does the reverse of registration, but takes no listener and does no listener cleanup.
     */
    @Override     public void unregisterChannel2( Object channelObj ) {
        // Uses the same String check as registration; the message is entry 2, read with the seed
        // altSeed ^ seedLow.
        if (!(channelObj instanceof String)) throw new IllegalArgumentException(  decryptSite2  (sizeSalt  ,     altSeed  ^     seedLow      ));
        CommandDispatcher.getPlugin().getProxy().unregisterChannel((String)channelObj  );
    }
    // Bootstrap for the string call sites; binds them to a(int, long)
    private static  Object c(MethodHandles.Lookup lookup,String methodName, MethodType type) { try { return new MutableCallSite(lookup.findStatic(ConfigFactory.class,new String(new byte[]{97
},StandardCharsets.UTF_8),MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0534\u0556\u0558\u0538\u055c\u057b\u0573\u0589\u0575\u0544\u0582\u0578\u0586\u0580\u0549\u056e\u0590\u058f\u0587\u058d\u0587\u055c",(byte) 80,
70),ConfigFactory.class.getClassLoader())).asType(type)); } catch (Exception ex) { throw new RuntimeException(StringDecoder7.C("\u0508\u0515\u0514\u04d7\u0517\u0513\u050e\u0517\u0522\u0511\u04de\u051c\u0520\u0519\u051c\u0522\u04e4\u0873\u086d\u0858\u085c\u0870\u087b\u0883\u0875\u086f\u0853\u0874\u0879\u0888\u04fd",(byte) 80,67
)+methodName + StringDecoder7.C("\u04df",(byte) 80,67
)+type.toString(), ex); }
    } @SuppressWarnings("unchecked") private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T { throw (T) throwable;
       }
/**
 * Slot 0 of LinkageCell.cells holds this site's CallSite. The first call builds it by passing a
 * lookup, a name and the (int, long)String type to the bootstrap. If linking fails, the
 * LinkageError is cached in place of the site, so every later call rethrows it. The name only
 * shows up in c's error text. invokeExact needs the exact int and long argument types, which is
 * why the parameters are declared that way.
 */
private static String decryptSite0(int key,long key2){LinkageCell bootstrapSite = LinkageCell.cells.get( 0 );if (bootstrapSite == null){ try { bootstrapSite = LinkageCell.keep(0 ,LinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),"\u3e80",decryptType()),null);} catch (LinkageError error) {bootstrapSite = LinkageCell.keep(0 ,null,error );} }try { return (String)((CallSite)bootstrapSite.get()).getTarget().invokeExact(key,key2);} catch (Throwable thrown) { throw LinkageCell.pass(thrown);}}
/**
 * Slot 1 caches the handle to the bootstrap c, which all three sites share. When the lookup fails,
 * the reflective exception is turned into a LinkageError and cached, so the failure is reported
 * the same way on every call.
 */
private static  MethodHandle bootstrapHandle(){ LinkageCell value =  LinkageCell.cells.get(1); if ( value == null) { try {
// keep writes through compareAndSet only while a slot is empty, so when threads race, each one
// gets back whichever cell was stored first.
value = LinkageCell.keep(1,MethodHandles.lookup().findStatic(ConfigFactory.class,"c",bootstrapType()),null); } catch (ReflectiveOperationException error){ value = LinkageCell.keep(1,null,LinkageCell.failure(error));
} catch (LinkageError error) { value = LinkageCell.keep(1,null,error);
} } return (MethodHandle) value.get(); }private static  MethodType bootstrapType(){ return  MethodType.methodType(Object.class,new Class<?>[] { MethodHandles.Lookup.class,String.class,MethodType.class }); }private static  MethodType decryptType(){ return  MethodType.methodType(String.class,new Class<?>[] { int.class,long.class }); }private static  String decryptSite1(int index,long seed){LinkageCell value = LinkageCell.cells.get(2 );if (value == null) { try { value = LinkageCell.keep(2 ,LinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),"\u3e83",decryptType()),null);} catch (LinkageError error) { value = LinkageCell.keep(2 ,null,error);}} try {return (String)((CallSite)value.get()).getTarget().invokeExact(index,seed);} catch (Throwable thrown ){throw LinkageCell.pass(thrown);}}private static  String decryptSite2(int index,long keySeed){LinkageCell value = LinkageCell.cells.get(3);if (value == null) {try { value = LinkageCell.keep( 3,LinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),"\u3e80",decryptType()),null); } catch (LinkageError error){ value = LinkageCell.keep( 3,null,error);}
}try{ return (String)((CallSite)value.get()).getTarget().invokeExact(index,keySeed);} catch (Throwable thrown) {throw LinkageCell.pass(thrown);}}private static final  class LinkageCell{static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>( 4); final Object value; final LinkageError error;  LinkageCell(Object value,LinkageError error){this.value=value;this.error=error;} static  LinkageCell keep(int cell,Object value,LinkageError error){ cells.compareAndSet(cell,null,new LinkageCell(value,error));return cells.get(cell);
       } Object get(){ if(error != null) throw error;return value;}
          /**
           * Calls the bootstrap with args in the order lookup, name, type. Errors pass through
           * unchanged, and any other throwable is wrapped in a BootstrapMethodError.
           */
          static Object site(MethodHandle withSite,Object... args){  Object site;try {site=withSite.invokeWithArguments(args         );
// A bootstrap that returns something other than a CallSite is rejected here, before the result is
// cast.
if( !(site instanceof CallSite)) throw new ClassCastException(       );
// The target type must equal the requested type in args[2]; otherwise invokeExact in the site
// methods could not match the call.
if( !((CallSite)site).getTarget().type().equals(args[2]) ) throw new WrongMethodTypeException(    );
 return site;
} catch(Error error) {throw error;
} catch(Throwable tr){ throw new BootstrapMethodError(tr);}} static Object constant(MethodHandle bootstrap,Object... args){   try {       if( !(bootstrap.type().     parameterCount()   >=2         &&     bootstrap.type().parameterType(  0)==MethodHandles.Lookup.class)) throw new BootstrapMethodError(      );
 // Accepts only a bootstrap with at least two parameters whose first is a Lookup. Its result is
 // then passed through an identity handle for the class in args[2], which casts the result to that
 // class.
 return MethodHandles.identity((Class<?>)args[2]  )     .invoke( (Object)bootstrap.invokeWithArguments(args));}catch(Error re){ throw re;
}catch(Throwable tr) { throw new BootstrapMethodError(tr);}} static LinkageError failure(ReflectiveOperationException warn){if(warn.getCause() instanceof LinkageError ){  return(LinkageError)warn.getCause(   );}  LinkageError error=new IncompatibleClassChangeError(warn.getMessage(    ));
 // A LinkageError cause is returned as it is. Otherwise the error class follows the exception type
 // and defaults to IncompatibleClassChangeError, and the original exception, or its cause, is
 // attached as the cause. pass rethrows any throwable without wrapping it.
 if (warn instanceof IllegalAccessException){ error   =new IllegalAccessError(warn. getMessage()    );
 }if (warn instanceof NoSuchMethodException) { error     =new NoSuchMethodError(warn.getMessage())
;} if (warn instanceof NoSuchFieldException){     error =    new NoSuchFieldError(warn.getMessage() )
; } error.initCause(warn.  getCause() == null?warn:warn.getCause() );  return error;}@SuppressWarnings("unchecked") static<T extends Throwable>RuntimeException pass(Throwable failure )throws T{throw (T)failure;  }
}}
