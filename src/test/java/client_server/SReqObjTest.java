/*
 * Checks that an SReqObj written by send and read back by receive keeps its exit code, its message
 * and its payload elements, including nested objects, a long, byte data and a null string.
 */
package client_server;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** The wire format of SReqObj: what send writes, receive reads back. */
public class SReqObjTest {

  private static final String ENC = "ISO-8859-1";

  /**
   * Writes the message into an in-memory buffer and has a fresh object with the same encoding read
   * those bytes; both calls must report success.
   */
  private static SReqObj roundTrip(SReqObj msg) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertTrue(msg.send(new DataOutputStream(bytes)));
    SReqObj answer = new SReqObj(ENC);
    assertTrue(answer.receive(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "TEST"));
    return answer;
  }

  @Test
  public void answerWithPayloadRoundTrips() {
    SReqObj msg = new SReqObj(ENC);
    msg.setArray(7);
    msg.setIntElement(0);                       // exit code
    // A non-ASCII letter that ISO-8859-1 can encode, so the string encoding is exercised.
    msg.setStringElement("Seite \u00e41");
    msg.setBoolElement(true);
    SReqObj l = new SReqObj(ENC);
    l.setLong(1234567890123L);
    msg.setElement(l);
    msg.setDataElement(new byte[] {1, 2, 3});
    SReqObj nested = new SReqObj(ENC);
    nested.setArray(2);
    nested.setIntElement(42);
    nested.setStringElement(null);
    msg.setElement(nested);

    SReqObj answer = roundTrip(msg);
    assertEquals(0, answer.getExitCode());
    // The exit code is not counted: the receiver reports five elements, and index 0 is the string
    // set after it.
    assertEquals(5, answer.getArrayLen());
    assertEquals("Seite \u00e41", answer.getStringElement(0));
    assertTrue(answer.getBoolElement(1));
    assertEquals(1234567890123L, answer.getLongElement(2));
    assertTrue(answer.getElement(3).toString().contains("# of bytes=3"));
    assertEquals(42, answer.getElement(4).getIntElement(0));
    // The null string set in the nested object comes back as an empty one.
    assertEquals("", answer.getElement(4).getStringElement(1));
  }

  @Test
  public void nonZeroExitCodeCarriesItsMessage() {
    SReqObj msg = new SReqObj(ENC);
    msg.setArray(2);
    msg.setIntElement(3);
    msg.setStringElement("unknown topic");

    SReqObj answer = roundTrip(msg);
    assertEquals(3, answer.getExitCode());
    assertEquals("unknown topic", answer.getExitMsg());
    // With a non-zero exit code, the string that follows it becomes the exit message and no
    // payload elements remain.
    assertEquals(0, answer.getArrayLen());
  }
}
