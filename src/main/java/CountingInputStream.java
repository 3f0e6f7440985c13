import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes it passes on and adds them to Screen.bytesReceived on close. Mode 1 reads a
 * known length directly; the other mode reads through a 512-byte buffer.
 */
public final class CountingInputStream extends InputStream
{
  private byte   mode   = 0;
  /**
   * In mode 1 this is the bytes left of the content length; otherwise it is the unread bytes in
   * the buffer.
   */
  public  int remaining = 0;
  private  int bufPos  = 0;
  private  byte   buffer[]  = null;
  private  InputStream  in   = null;
  private  int bufferedTotal = 0;
  public  int bytesRead = 0;
  
  /**
   * Wraps a stream with a known content length
   */
  public CountingInputStream( InputStream in, int contentLength )
  {
    this.remaining = contentLength;
    this.in = in;
    mode = 1;
  }

  /**
   * Wraps a stream of unknown length, reading it through a buffer
   */
  public CountingInputStream( InputStream in )
  {
    this.remaining = 0;
    buffer = new byte[512];
    this.in = in;
    this.bufferedTotal = 0;
  }
  
  public final int read() throws IOException
  {
    if ( mode == 1 )
    {
      if ( remaining <= 0 )
      {
        // In mode 1 the end of the content is signalled by an exception, not by -1.
        throw new EOFException();
      }
      --remaining;
      ++bytesRead;
      return in.read();
    }
    else
    {
      if ( remaining < 1 )
      {
        bufPos = 0;
        // Refills the buffer from its start, up to 512 bytes.
        remaining = in.read( buffer, 0, buffer.length );
        if ( remaining > 0 )
        {
          bufferedTotal += remaining;
        }
        
        if ( remaining < 0 )
        {
          return -1;
        }
      }
      
      --remaining;
      ++bytesRead;
      return buffer[bufPos++] & 0xFF;
    }
  }
  
  /**
   * Reads bytes from input stream.
   * @param b array of bytes for buffer
   * @param off start offset of the data
   * @param len max byte count
   * @return actual byte count
   * @exception IOException
   */
  public final int read( byte b[], int off, int len ) throws IOException
  {
    if ( mode == 1 )
    {
      if ( remaining <= 0 )
      {
        return -1;
      }
      // Reads no further than the content length, so the bytes after it stay in the stream.
      int count = in.read( b, off, Math.min( len, remaining ) );
      remaining -= count;
      bytesRead += count;
      return count;
    }
    else
    {
      int totalRead = 0;
      // Bytes already buffered are handed out first; the rest is read straight into the caller's
      // array, bypassing the buffer.
      if ( remaining > 0 )
      {
        totalRead = Math.min( remaining, len );
        System.arraycopy( buffer, bufPos, b, off, totalRead );
        remaining -= totalRead;
        bytesRead += totalRead;
        bufPos += totalRead;
        off += totalRead;
        len -= totalRead;
      }

      while( len > 0 )
      {
        int n = in.read( b, off, len );
        if ( n < 0 )
        {
          // Returns -1 only when nothing at all was copied.
          return (totalRead == 0) ? (-1) : totalRead;
        }
        bytesRead += n;
        bufferedTotal += n;
        off += n;
        len -= n;
        totalRead += n;
      }

      return totalRead;
    }
  }
  
  /**
   * Returns whether mark is supported.
   * @return false
   */
  public final boolean markSupported()
  {
    return false;
  }

  /**
   * Closes the input stream
   * @exception IOException
   */
  public final void close() throws IOException
  {
    super.close();
    
    if ( bytesRead > 0 )
    {
      Screen.bytesReceived += bytesRead;
      // Negated so that a second close adds nothing more to the total.
      bytesRead = -bytesRead;
    }
    
    if ( in != null )
    {
      in.close();
    }
    
    buffer = null;
    in     = null;
  }
  
}
