import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.EOFException;

import org.junit.Test;

/**
 * Every byte that a CountingInputStream passes on is added once to Screen.bytesReceived.
 */
public class CountingInputStreamTest
{
  @Test
  public void countsWhatItPassesOnIntoBytesReceived() throws Exception
  {
    // mode 1: a known content length within a longer stream; a bulk read stops at its end, and
    // past it a bulk read gives -1 and a byte read EOFException
    long before = Screen.bytesReceived;
    final ByteArrayInputStream stream = new ByteArrayInputStream( new byte[150] );
    CountingInputStream in = new CountingInputStream( stream, 100 );
    in.read();
    assertEquals( 99, in.read( new byte[200], 0, 200 ) );
    assertEquals( -1, in.read( new byte[10], 0, 10 ) );
    assertEquals( 50, stream.available() );
    try
    {
      in.read();
      fail( "read past the content length" );
    }
    catch ( EOFException e )
    {
    }
    in.close();
    in.close();
    assertEquals( before + 100, Screen.bytesReceived );

    // buffered: a byte, then the rest out of the buffer and past it
    before = Screen.bytesReceived;
    in = new CountingInputStream( new ByteArrayInputStream( new byte[600] ) );
    in.read();
    assertEquals( 599, in.read( new byte[700], 0, 599 ) );
    assertEquals( -1, in.read( new byte[10], 0, 10 ) );
    in.close();
    assertEquals( before + 600, Screen.bytesReceived );
  }
}
