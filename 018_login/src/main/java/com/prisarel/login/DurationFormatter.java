/*
 * Formats one fixed timestamp with eight date patterns under one locale, and renders the span
 * between two timestamps as per-unit values joined by a separator. The pattern, separator and
 * fallback unit texts come from the decode helpers. Each helper links a call site once through
 * bootstrapCallSite to the static method a, which decrypts one Base64 entry of labels with a DES
 * key and caches the result in decodedCache. Class initialization must finish first: it assigns
 * the constants, sizes both arrays and fills labels through initLabels. The instance getters
 * compute all eight formatted strings together on first use.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds an immutable timestamp and locale; the eight formatted fields are filled lazily by
 * initPatterns.
 */
public class DurationFormatter {

  /**
   * Seeds passed as the long argument of the decode helpers; initPatterns combines several of them
   * with XOR before passing them on.
   */
  private static final long keyE,seedValue=7256332192453927183L,keyD,keyB,keyA,keyC;

  /**
   * Index and mask arguments for the decode helpers. flagA picks the default for onlyDays, and
   * labelCacheSize sizes labels.
   */
  private static final int patternMaskA,patternSizeC,patternMaskE,patternMaskD,labelCacheSize,patternMaskC,flagD,flagA,flagC,flagE;

  /**
   * flagB is the first DurationUnit index the duration loop visits, cacheSize sizes decodedCache,
   * and the separator values select the separator and fallback texts.
   */
  private static final int separatorMaskA,patternSizeB,separatorSizeKey,cacheSize,patternSizeA,patternMaskB,flagB,separatorMaskB;

  /**
   * minDurationThreshold bounds when the SECONDS unit is still shown in onlyDays mode; the other
   * longs are seeds for the decode helpers.
   */
  private static final long patternKeyD,separatorKeyC,patternKeyB,patternKeyA,separatorKeyB,patternKeyE,minDurationThreshold,patternKeyC;

  /**
   * unitScale and unitFactor turn the remainder of a span into the fractional number used when no
   * unit produced a part.
   */
  private static final long separatorKeyA,seedKey,unitScale;

  private static final double unitFactor;

  /**
   * Instant being formatted, in epoch milliseconds, fixed at construction.
   */
  private final long timestamp;
  private final Locale locale;

  /**
   * A null firstFormatted means the eight patterns have not been formatted yet.
   */
  private String firstFormatted;
  private String secondFormatted;
  private String thirdFormatted;
  private String fourthFormatted;
  private String fifthFormatted;
  private String sixthFormatted;
  private String seventhFormatted;
  private String eighthFormatted;

  static {
    // Every constant below is assigned exactly once from literals, so their order among themselves
    // does not matter. For int operands, shift distances beyond 31 are taken modulo 32; for long
    // operands, beyond 63 they are taken modulo 64.
    flagD=(0x10>>>132|0x10<<~132+1)&~0;
    patternMaskB=Integer.reverse(-1);
    keyB=Long.reverse(-1115398507963495130L);
    seedKey=Long.reverse(1334559689326054694L);
    patternSizeC=Integer.reverse(-536870912);
    keyA=Long.reverse(-2161727821137838080L);
    patternKeyA=Long.reverse(1334559689326054694L);
    flagB=(0>>>28|0<<~28+1)&~0;
    flagC=(0x40>>>165|0x40<<~165+1)&~0;
    patternMaskE=Integer.reverse(-1);
    patternKeyC=Long.reverse(-2161727821137838080L);
    separatorKeyB=Long.reverse(-1115398507963495130L);
    keyC=Long.reverse(1334559689326054694L);
    keyD=Long.reverse(1334559689326054694L);
    minDurationThreshold=Long.reverse(456833887201394688L);
    labelCacheSize=0x28000>>>46|0x28000<<-46;
    patternKeyB=Long.reverse(-1115398507963495130L);
    flagE=(0>>>57|0<<~57+1)&~0;
    patternKeyE=Long.reverse(-2161727821137838080L);
    patternMaskD=0x800000>>>245|0x800000<<~245+1;
    separatorMaskB=Integer.reverse(-1);
    patternMaskA=-1>>>183|-1<<-183;
    keyE=Long.reverse(1334559689326054694L);
    flagA=0>>>54|0<<~54+1;
    patternMaskC=Integer.reverse(-1073741824);
    patternSizeA=0x5000>>>76|0x5000<<~76+1;
    patternSizeB=0x600000>>>116|0x600000<<~116+1;
    patternKeyD=Long.reverse(-1115398507963495130L);
    separatorSizeKey=(0x20000>>>14|0x20000<<~14+1)&~0;
    unitFactor=Double.longBitsToDouble(Long.reverse(192770L));
    separatorMaskA=(0x1200000>>>21|0x1200000<<-21)&~0;
    separatorKeyC=Long.reverse(-2161727821137838080L);
    separatorKeyA=Long.reverse(1334559689326054694L);
    cacheSize=0x40000001>>>29|0x40000001<<~29+1;
    unitScale=Long.reverse(1711367858400788480L);
    // Both arrays must be created after cacheSize and labelCacheSize are set and before initLabels
    // runs, because initLabels writes into labels.
    decodedCache=new String[cacheSize];
    labels=new String[labelCacheSize];
    initLabels();
  }

  /**
   * Declared after the static block, which is legal because the block only assigns these fields.
   * decodedCache keeps decrypted text by index and stays null until that index is first decoded;
   * labels keeps the Base64 ciphertexts.
   */
  private static String[] decodedCache;
  private static String[] labels;

  // Looked up by name from bootstrapCallSite; decrypts entry idx of labels once and caches it.
  private static String a(int idx,long seed) throws InvalidAlgorithmParameterException,InvalidKeyException,InvalidKeySpecException,BadPaddingException,IllegalBlockSizeException {
    // The key depends on the seed, so a caller must pass the same seed that was used to encrypt
    // entry idx, or decryption fails or yields other text.
    long k=seed^'G'^0x5be7148e7de24d35L;
    String[] cache=decodedCache;
    if(cache[idx]==null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher=Cipher.getInstance(new String(new byte[] { },StandardCharsets.UTF_8));
        factory=SecretKeyFactory.getInstance(new String(new byte[] { },StandardCharsets.UTF_8));
      }catch(Exception ex) {
        throw new RuntimeException(StringDecoder7.C("",(byte)72,67));
      }
      // Splits k into eight big-endian key bytes. Byte 0 is the top eight bits; for b=1 the shift
      // left by 8 then unsigned right by 56 keeps the next eight bits, and so on down to byte 7.
      byte[] keyBytes=new byte[8];
      keyBytes[0]=(byte)(k>>>56);
      for(int b=1;b<8;++b)
        keyBytes[b]=(byte)(k<<b*8>>>56);
      // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero eight-byte IV.
      cipher.init(2,factory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[8]));
      // Decodes the Base64 text, decrypts it and reads the bytes as UTF-8 before caching them, so
      // later calls for idx skip the cipher entirely.
      cache[idx]=new String(cipher.doFinal(Base64.getDecoder().decode(labels[idx])),StandardCharsets.UTF_8);
    }
    return cache[idx];
  }

  /**
   * Fills labels with the Base64 ciphertexts that a decrypts later; it runs once from the static
   * initializer.
   */
  private static void initLabels() {
    try {
      long k=seedValue^0x5be7148e7de24d35L;
      Cipher cipher=Cipher.getInstance(new String(new byte[] { },StandardCharsets.UTF_8));
      SecretKeyFactory factory=SecretKeyFactory.getInstance(new String(new byte[] { },StandardCharsets.UTF_8));
      byte[] keyBytes=new byte[8];
      keyBytes[0]=(byte)(k>>>56);
      for(int b=1;b<8;++b)
        keyBytes[b]=(byte)(k<<b*8>>>56);
      cipher.init(2,factory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[8]));
      // With sliceCount at 1 the loop runs only slice 0, whose case assigns entries 0 through 9.
      int sliceCount=1;
      for(int slice=0;slice<sliceCount;++slice) {
        switch(slice) {
        case 0:
          labels[0]=StringDecoder7.F("",(byte)121,70);
          labels[1]=StringDecoder7.B("",(byte)121,66);
          labels[2]=StringDecoder7.E("",(byte)121,69);
          labels[3]=StringDecoder7.B("",(byte)121,66);
          labels[4]=StringDecoder7.F("",(byte)121,70);
          labels[5]=StringDecoder7.C("",(byte)121,67);
          labels[6]=StringDecoder7.D("",(byte)121,68);
          labels[7]=StringDecoder7.F("",(byte)121,70);
          labels[8]=StringDecoder7.B("",(byte)121,66);
          labels[9]=StringDecoder7.C("",(byte)121,67);
          break;
        case 1:
          labels[0]=StringDecoder7.B("",(byte)121,66);
          labels[1]=StringDecoder7.C("",(byte)121,67);
          labels[2]=StringDecoder7.E("",(byte)121,69);
          labels[3]=StringDecoder7.E("",(byte)121,69);
          labels[4]=StringDecoder7.B("",(byte)121,66);
          labels[5]=StringDecoder7.F("",(byte)121,70);
          labels[6]=StringDecoder7.E("",(byte)121,69);
          labels[7]=StringDecoder7.B("",(byte)121,66);
          labels[8]=StringDecoder7.E("",(byte)121,69);
          labels[9]=StringDecoder7.A("",(byte)121,65);
          break;
        case 4:
          labels[0]=StringDecoder7.F("",(byte)121,70);
          break;
        case 2:
          labels[0]=StringDecoder7.D("",(byte)121,68);
        }
      }
    }catch(Throwable cacheTail) {
      // Rethrows any failure unchanged through rethrowUnchecked, so checked crypto exceptions
      // abort class initialization without extra wrapping here.
      throw rethrowUnchecked(cacheTail);
    }
  }

  /**
   * Each shorter constructor fills in the current time or the default locale and delegates to the
   * two-argument one; the time is captured at construction, not at formatting.
   */
  public DurationFormatter() {
    this(Locale.getDefault());
  }

  public DurationFormatter(long timestamp) {
    this(timestamp,Locale.getDefault());
  }

  public DurationFormatter(Locale locale) {
    this(System.currentTimeMillis(),locale);
  }

  public DurationFormatter(long timestamp,Locale locale) {
    this.timestamp=timestamp;
    this.locale=locale;
  }

  /**
   * Builds a new SimpleDateFormat on each call, so no formatter object is shared between calls or
   * instances.
   */
  private String formatWithPattern(String pattern) {
    return new SimpleDateFormat(pattern,locale).format(new Date(timestamp));
  }

  /**
   * Each getter calls initPatterns first, so whichever getter runs first formats all eight
   * patterns.
   */
  public String getFirstFormatted() {
    initPatterns();
    return firstFormatted;
  }

  public String getSecondFormatted() {
    initPatterns();
    return secondFormatted;
  }

  public String getThirdFormatted() {
    initPatterns();
    return thirdFormatted;
  }

  public String getFourthFormatted() {
    initPatterns();
    return fourthFormatted;
  }

  public String getFifthFormatted() {
    initPatterns();
    return fifthFormatted;
  }

  public String getSixthFormatted() {
    initPatterns();
    return sixthFormatted;
  }

  public String getSeventhFormatted() {
    initPatterns();
    return seventhFormatted;
  }

  public String getEighthFormatted() {
    initPatterns();
    return eighthFormatted;
  }

  private void initPatterns() {
    // Every pattern is decoded with its own mask and seed, some seeds XOR-combined, and then
    // formatted against the same timestamp and locale.
    if(firstFormatted==null) {
      firstFormatted=formatWithPattern(decodeFirstPattern(flagE,seedKey));
      secondFormatted=formatWithPattern(decodeSecondPattern(flagD&patternMaskA,keyE));
      thirdFormatted=formatWithPattern(decodeThirdPattern(flagC&patternMaskB,keyD));
      fourthFormatted=formatWithPattern(decodeFourthPattern(patternMaskC,keyB^keyA));
      fifthFormatted=formatWithPattern(decodeFifthPattern(patternMaskD&patternMaskE,keyC));
      sixthFormatted=formatWithPattern(decodeSixthPattern(patternSizeA,patternKeyA));
      seventhFormatted=formatWithPattern(decodeSeventhPattern(patternSizeB,patternKeyB^patternKeyC));
      eighthFormatted=formatWithPattern(decodeEighthPattern(patternSizeC,patternKeyD^patternKeyE));
    }
  }

  /**
   * Measures from startMillis to the current clock; a start in the future also works, because the
   * span is absolute.
   */
  public static String formatElapsed(long startMillis) {
    return formatDuration(startMillis,System.currentTimeMillis());
  }

  public static String formatDuration(long firstTimestamp,long secondTimestamp) {
    // Uses flagA to choose the onlyDays setting, so callers of this overload cannot pick it.
    return formatDurationParts(firstTimestamp,secondTimestamp,(flagA!=0));
  }

  public static String formatDurationParts(long firstTimestamp,long secondTimestamp,boolean onlyDays) {
    // Absolute span: (5000, 2000) and (2000, 5000) both give 3000.
    long difference=Math.max(firstTimestamp,secondTimestamp)-Math.min(firstTimestamp,secondTimestamp);
    StringBuilder builder=new StringBuilder();
    DurationUnit[] units=DurationUnit.values();
    // Visits units in DurationUnit declaration order, starting at index flagB.
    for(int i=flagB,l=units.length;i<l;i++) {
      DurationUnit unit=units[i];
      // In onlyDays mode SECONDS is kept only while the span is below minDurationThreshold; every
      // other unit is always considered.
      if(!onlyDays||unit!=DurationUnit.SECONDS||difference<minDurationThreshold) {
        // Each unit's converter maps the whole span to a count in that unit; units that give zero
        // add nothing.
        long value=(Long)unit.converter.apply(difference);
        if(value>0L) {
          // The separator goes only between parts, so there is none before the first part or after
          // the last.
          if(builder.length()>0)
            builder.append(decodeSeparator(separatorSizeKey,separatorKeyB^separatorKeyC));
          builder.append(value).append(unit.suffix);
        }
      }
    }
    // Fallback when no unit produced a part, for example a span of zero: the remainder modulo
    // unitScale, divided by unitFactor as a double, followed by the decoded unit text.
    if(builder.length()==0) {
      double secondsFraction=difference%unitScale/unitFactor;
      return secondsFraction+decodeFallbackUnit(separatorMaskA&separatorMaskB,separatorKeyA);
    }
    return builder.toString();
  }

  /**
   * Because T is inferred at the call site, checked throwables pass through unwrapped. The
   * RuntimeException return type lets callers write throw so the compiler sees the path end.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
    throw (T) throwable;
  }

  /**
   * Caches the bootstrap handle in slot 1 of cells. A lookup failure is stored as a LinkageError
   * and rethrown by every later get, so the lookup is not retried.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage link=CallSiteLinkage.cells.get(1);
    if(link==null) {
      try {
        link=CallSiteLinkage.keep(1,MethodHandles.lookup().findStatic(DurationFormatter.class,"",bootstrapType()),null);
      }catch(ReflectiveOperationException ex) {
        link=CallSiteLinkage.keep(1,null,CallSiteLinkage.failure(ex));
      }catch(LinkageError error) {
        link=CallSiteLinkage.keep(1,null,error);
      }
    }
    return (MethodHandle)link.get();
  }

  /**
   * Resolves the decrypting method from a name and a descriptor built at run time, and adapts it
   * with asType to the requested type. It wraps the handle in a MutableCallSite. Failures are
   * rethrown with the requested name and type in the message.
   */
  private static Object bootstrapCallSite(MethodHandles.Lookup lookup,String name,MethodType type) {
    try {
      java.lang.invoke.MethodHandle target=lookup.findStatic(DurationFormatter.class,new String(new byte[] {(byte)97},StandardCharsets.UTF_8),java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.A("",(byte)2,65),DurationFormatter.class.getClassLoader()));
      return new java.lang.invoke.MutableCallSite(target.asType(type));
    }catch(Exception ex) {
      throw new RuntimeException(StringDecoder7.E("",(byte)2,69)+name+StringDecoder7.B("",(byte)2,66)+type.toString(),ex);
    }
  }

  /**
   * The exact (int, long) to String type that each decode helper's invokeExact uses; the call site
   * target must match it.
   */
  private static MethodType decodeType() {
    return MethodType.methodType(String.class,int.class,long.class);
  }

  /**
   * Signature the bootstrap method must have for bootstrapHandle to find it.
   */
  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class,MethodHandles.Lookup.class,String.class,MethodType.class);
  }

  /**
   * Slot 0 of cells. The first call links the call site and stores it or its LinkageError; later
   * calls reuse that entry. invokeExact needs the arguments to be exactly int and long and the
   * result cast to String.
   */
  private static String decodeFirstPattern(int mask,long seed) {
    CallSiteLinkage link=CallSiteLinkage.cells.get(0);
    if(link==null) {
      try {
        link=CallSiteLinkage.keep(0,CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decodeType()),null);
      }catch(LinkageError linkageError) {
        link=CallSiteLinkage.keep(0,null,linkageError);
      }
    }
    try {
      java.lang.invoke.CallSite site=(java.lang.invoke.CallSite)link.get();
      return (String)site.getTarget().invokeExact(mask,seed);
    }catch(Throwable callFailure) {
      throw CallSiteLinkage.pass(callFailure);
    }
  }

  /**
   * Same linking and invocation as decodeFirstPattern, using slot 2.
   */
  private static String decodeSecondPattern(int mask,long seed) {
    CallSiteLinkage link=CallSiteLinkage.cells.get(2);
    if(link==null) {
      try {
        link=CallSiteLinkage.keep(2,CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decodeType()),null);
      }catch(LinkageError linkageError) {
        link=CallSiteLinkage.keep(2,null,linkageError);
      }
    }
    try {
      java.lang.invoke.CallSite site=(java.lang.invoke.CallSite)link.get();
      return (String)site.getTarget().invokeExact(mask,seed);
    }catch(Throwable callFailure) {
      throw CallSiteLinkage.pass(callFailure);
    }
  }

  /**
   * Same linking and invocation as decodeFirstPattern, using slot 3.
   */
  private static String decodeThirdPattern(int mask,long seed) {
    CallSiteLinkage link=CallSiteLinkage.cells.get(3);
    if(link==null) {
      try {
        link=CallSiteLinkage.keep(3,CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decodeType()),null);
      }catch(LinkageError linkageError) {
        link=CallSiteLinkage.keep(3,null,linkageError);
      }
    }
    try {
      java.lang.invoke.CallSite site=(java.lang.invoke.CallSite)link.get();
      return (String)site.getTarget().invokeExact(mask,seed);
    }catch(Throwable callFailure) {
      throw CallSiteLinkage.pass(callFailure);
    }
  }

  /**
   * Same linking and invocation as decodeFirstPattern, using slot 4.
   */
  private static String decodeFourthPattern(int mask,long seed) {
    CallSiteLinkage link=CallSiteLinkage.cells.get(4);
    if(link==null) {
      try {
        link=CallSiteLinkage.keep(4,CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decodeType()),null);
      }catch(LinkageError linkageError) {
        link=CallSiteLinkage.keep(4,null,linkageError);
      }
    }
    try {
      java.lang.invoke.CallSite site=(java.lang.invoke.CallSite)link.get();
      return (String)site.getTarget().invokeExact(mask,seed);
    }catch(Throwable callFailure) {
      throw CallSiteLinkage.pass(callFailure);
    }
  }

  /**
   * Same linking and invocation as decodeFirstPattern, using slot 5.
   */
  private static String decodeFifthPattern(int mask,long seed) {
    CallSiteLinkage link=CallSiteLinkage.cells.get(5);
    if(link==null) {
      try {
        link=CallSiteLinkage.keep(5,CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decodeType()),null);
      }catch(LinkageError linkageError) {
        link=CallSiteLinkage.keep(5,null,linkageError);
      }
    }
    try {
      java.lang.invoke.CallSite site=(java.lang.invoke.CallSite)link.get();
      return (String)site.getTarget().invokeExact(mask,seed);
    }catch(Throwable callFailure) {
      throw CallSiteLinkage.pass(callFailure);
    }
  }

  /**
   * Same linking and invocation as decodeFirstPattern, using slot 6.
   */
  private static String decodeSixthPattern(int mask,long seed) {
    CallSiteLinkage link=CallSiteLinkage.cells.get(6);
    if(link==null) {
      try {
        link=CallSiteLinkage.keep(6,CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decodeType()),null);
      }catch(LinkageError linkageError) {
        link=CallSiteLinkage.keep(6,null,linkageError);
      }
    }
    try {
      java.lang.invoke.CallSite site=(java.lang.invoke.CallSite)link.get();
      return (String)site.getTarget().invokeExact(mask,seed);
    }catch(Throwable callFailure) {
      throw CallSiteLinkage.pass(callFailure);
    }
  }

  /**
   * Same linking and invocation as decodeFirstPattern, using slot 7.
   */
  private static String decodeSeventhPattern(int mask,long seed) {
    CallSiteLinkage link=CallSiteLinkage.cells.get(7);
    if(link==null) {
      try {
        link=CallSiteLinkage.keep(7,CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decodeType()),null);
      }catch(LinkageError linkageError) {
        link=CallSiteLinkage.keep(7,null,linkageError);
      }
    }
    try {
      java.lang.invoke.CallSite site=(java.lang.invoke.CallSite)link.get();
      return (String)site.getTarget().invokeExact(mask,seed);
    }catch(Throwable callFailure) {
      throw CallSiteLinkage.pass(callFailure);
    }
  }

  /**
   * Same linking and invocation as decodeFirstPattern, using slot 8.
   */
  private static String decodeEighthPattern(int mask,long seed) {
    CallSiteLinkage link=CallSiteLinkage.cells.get(8);
    if(link==null) {
      try {
        link=CallSiteLinkage.keep(8,CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decodeType()),null);
      }catch(LinkageError linkageError) {
        link=CallSiteLinkage.keep(8,null,linkageError);
      }
    }
    try {
      java.lang.invoke.CallSite site=(java.lang.invoke.CallSite)link.get();
      return (String)site.getTarget().invokeExact(mask,seed);
    }catch(Throwable callFailure) {
      throw CallSiteLinkage.pass(callFailure);
    }
  }

  /**
   * Slot 9; gives the text placed between duration parts.
   */
  private static String decodeSeparator(int mask,long seed) {
    CallSiteLinkage link=CallSiteLinkage.cells.get(9);
    if(link==null) {
      try {
        link=CallSiteLinkage.keep(9,CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decodeType()),null);
      }catch(LinkageError linkageError) {
        link=CallSiteLinkage.keep(9,null,linkageError);
      }
    }
    try {
      java.lang.invoke.CallSite site=(java.lang.invoke.CallSite)link.get();
      return (String)site.getTarget().invokeExact(mask,seed);
    }catch(Throwable callFailure) {
      throw CallSiteLinkage.pass(callFailure);
    }
  }

  /**
   * Slot 10; gives the unit text appended to the fractional fallback.
   */
  private static String decodeFallbackUnit(int mask,long seed) {
    CallSiteLinkage link=CallSiteLinkage.cells.get(10);
    if(link==null) {
      try {
        link=CallSiteLinkage.keep(10,CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decodeType()),null);
      }catch(LinkageError linkageError) {
        link=CallSiteLinkage.keep(10,null,linkageError);
      }
    }
    try {
      java.lang.invoke.CallSite site=(java.lang.invoke.CallSite)link.get();
      return (String)site.getTarget().invokeExact(mask,seed);
    }catch(Throwable callFailure) {
      throw CallSiteLinkage.pass(callFailure);
    }
  }

  /**
   * One slot per linked item, eleven in all: slot 1 is the bootstrap handle and slots 0 and 2 to
   * 10 are call sites. Each slot holds either a value or the error that stopped it from linking.
   */
  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells=new AtomicReferenceArray<>(11);

    final Object value;

    final LinkageError error;

    CallSiteLinkage(Object value,LinkageError error) {
      this.value=value;
      this.error=error;
    }

    static CallSiteLinkage keep(int slot,Object value,LinkageError error) {
      // compareAndSet lets only the first result land; a racing thread's result is discarded, and
      // every caller gets back the stored entry.
      cells.compareAndSet(slot,null,new CallSiteLinkage(value,error));
      return cells.get(slot);
    }

    /**
     * Rethrows the stored error on each call, so a failed link keeps failing the same way.
     */
    Object get() {
      if(error!=null) {
        throw error;
      }
      return value;
    }

    /**
     * args[2] must be the MethodType the site was requested with; a site whose target type differs
     * is rejected. Errors pass through as they are, and anything else is wrapped in
     * BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap,Object... args) {
      try {
        Object created=bootstrap.invokeWithArguments(args);
        if(!(created instanceof java.lang.invoke.CallSite)) {
          throw new ClassCastException();
        }
        if(!((java.lang.invoke.CallSite)created).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return created;
      }catch(Error error) {
        throw error;
      }catch(Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    /**
     * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
     * parameters. The result is passed through an identity handle of the Class in args[2], which
     * casts it to that type.
     */
    static Object constant(MethodHandle bootstrap,Object... args) {
      try {
        if(bootstrap.type().parameterCount()<2||bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        Class<?> type=(Class<?>)args[2];
        return java.lang.invoke.MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(args));
      }catch(Error error) {
        throw error;
      }catch(Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    /**
     * Prefers a LinkageError cause if there is one; otherwise it maps the reflective exception to
     * the matching LinkageError subtype. IncompatibleClassChangeError is the default, and the
     * original cause is attached.
     */
    static LinkageError failure(ReflectiveOperationException ex) {
      if(ex.getCause() instanceof LinkageError) {
        return (LinkageError)ex.getCause();
      }
      LinkageError error=new IncompatibleClassChangeError(ex.getMessage());
      if(ex instanceof IllegalAccessException) {
        error=new IllegalAccessError(ex.getMessage());
      }
      if(ex instanceof NoSuchMethodException) {
        error=new NoSuchMethodError(ex.getMessage());
      }
      if(ex instanceof NoSuchFieldException) {
        error=new NoSuchFieldError(ex.getMessage());
      }
      error.initCause(ex.getCause()==null?ex:ex.getCause());
      return error;
    }

    /**
     * Same unchecked rethrow as rethrowUnchecked, used for failures from invoking a call site
     * target.
     */
    static <T extends Throwable> RuntimeException pass(Throwable callFailure) throws T {
      throw (T) callFailure;
    }
  }
}
