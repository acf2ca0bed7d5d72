package com.prisarel.login;

import java.io.DataOutput;
import java.io.IOException;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Wraps a DataOutput so callers need not handle IOException. Every failure is rethrown unchecked
 * with the original as its cause.
 */
@RequiredArgsConstructor
public class DataWriter {
   @Getter
   private final DataOutput out;

   public void writeShort(int v) {
      try {
         this.out.writeShort(v);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   public void writeLong(long v) {
      try {
         this.out.writeLong(v);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Writes two bytes per char, high byte first.
    */
   public void writeChars(String s) {
      try {
         this.out.writeChars(s);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Writes a two-byte length and then modified UTF-8. Text encoding to more than 65535 bytes
    * fails.
    */
   public void writeUTF(String s) {
      try {
         this.out.writeUTF(s);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   public void writeFloat(float v) {
      try {
         this.out.writeFloat(v);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   public void writeBytesArray(byte[] b) {
      try {
         this.out.write(b);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   public void writeBoolean(boolean v) {
      try {
         this.out.writeBoolean(v);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Keeps only the low byte of each char.
    */
   public void writeBytesString(String s) {
      try {
         this.out.writeBytes(s);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   public void writeBytesRange(byte[] b, int off, int len) {
      try {
         this.out.write(b, off, len);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Only the low 8 bits of b are written.
    */
   public void writeRawByte(int b) {
      try {
         this.out.write(b);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   public void writeInt(int v) {
      try {
         this.out.writeInt(v);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   public void writeDouble(double v) {
      try {
         this.out.writeDouble(v);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   public void writeChar(int v) {
      try {
         this.out.writeChar(v);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   public void writeByte(int v) {
      try {
         this.out.writeByte(v);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }
}
