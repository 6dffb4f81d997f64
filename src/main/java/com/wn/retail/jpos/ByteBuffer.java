package com.wn.retail.jpos;

import java.util.Arrays;

/**
 * A growable byte buffer that collects received bytes at its end and releases them from its
 * start. Not thread-safe.
 */
public final class ByteBuffer {

   private static final int DEFAULT_CAPACITY = 64;

   private byte[] data;
   private int length;

   /**
    * Creates an empty buffer with a default initial capacity.
    */
   public ByteBuffer() {
      this(DEFAULT_CAPACITY);
   }

   /**
    * Creates an empty buffer.
    * 
    * @param capacity
    *           the initial capacity in bytes; the buffer grows beyond it as needed
    */
   public ByteBuffer(final int capacity) {
      data = new byte[Math.max(capacity, 1)];
   }

   /**
    * Appends bytes at the end of the buffer.
    * 
    * @param bytes
    *           the bytes to append
    */
   public void append(final byte[] bytes) {
      if (length + bytes.length > data.length) {
         data = Arrays.copyOf(data, Math.max(2 * data.length, length + bytes.length));
      }
      System.arraycopy(bytes, 0, data, length, bytes.length);
      length += bytes.length;
   }

   /**
    * Returns a copy of the content.
    * 
    * @return the bytes held by the buffer
    */
   public byte[] byteArray() {
      return Arrays.copyOf(data, length);
   }

   /**
    * Removes all bytes.
    */
   public void clear() {
      length = 0;
   }

   /**
    * Returns the number of bytes held.
    * 
    * @return the length of the content
    */
   public int length() {
      return length;
   }

   /**
    * Returns the byte at an index.
    * 
    * @param index
    *           the index, from 0 to {@code length() - 1}
    * @return the byte at that index
    * @throws IndexOutOfBoundsException
    *            if the index is outside the content
    */
   public byte element(final int index) {
      if (index < 0 || index >= length) {
         throw new IndexOutOfBoundsException("index " + index + ", length " + length);
      }
      return data[index];
   }

   /**
    * Returns a copy of the first bytes without removing them.
    * 
    * @param n
    *           the number of bytes, from 0 to {@code length()}
    * @return the first {@code n} bytes
    * @throws IndexOutOfBoundsException
    *            if {@code n} is outside that range
    */
   public byte[] head(final int n) {
      if (n < 0 || n > length) {
         throw new IndexOutOfBoundsException("n " + n + ", length " + length);
      }
      return Arrays.copyOf(data, n);
   }

   /**
    * Removes the first bytes; the rest moves to the start.
    * 
    * @param n
    *           the number of bytes, from 0 to {@code length()}
    * @throws IndexOutOfBoundsException
    *            if {@code n} is outside that range
    */
   public void clearHead(final int n) {
      if (n < 0 || n > length) {
         throw new IndexOutOfBoundsException("n " + n + ", length " + length);
      }
      System.arraycopy(data, n, data, 0, length - n);
      length -= n;
   }
}
