/*
 * Checks RequestClient's wire format against a one-shot server on a free local port. exchange
 * records each request field in seen and answers with a frame whose header carries a result code.
 * The tests check the framing, that the header's code is copied into the reply JSON, the reply
 * when no server listens, and that a zipped body is gzip.
 */
package com.solsatia.request;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class RequestClientTest {

    /** Answers one packet with the given header code and body; returns the request's header and body. */
    private static Object[] exchange(final int resCode, final String replyBody, String body, boolean zip)
            throws Exception {
        // Port 0 lets the system choose a free port, which the client is then given.
        final ServerSocket server = new ServerSocket(0);
        // seen[0] to seen[4] hold the request's length, byte, short, int and body; seen[5] holds
        // what the client returns.
        final Object[] seen = new Object[6];
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                // The length counts the whole frame, including its own 4 bytes: 4 + 1 + 2 + 4 + 2
                // = 13 bytes of header, plus the body.
                seen[0] = in.readInt();
                seen[1] = in.readUnsignedByte();
                seen[2] = in.readUnsignedShort();
                seen[3] = in.readInt();
                byte[] b = new byte[in.readUnsignedShort()];
                in.readFully(b);
                seen[4] = b;
                byte[] out = replyBody.getBytes("utf-8");
                DataOutputStream dos = new DataOutputStream(s.getOutputStream());
                // The reply length follows the same rule: 4 for the length, 7 fixed bytes, 2 for
                // the code and 2 for the body length makes 15, plus the body.
                dos.writeInt(15 + out.length);
                dos.write(new byte[] { 1, 0, 2, 0, 0, 0, 9 });
                dos.writeShort(resCode);
                dos.writeShort(out.length);
                dos.write(out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t.start();
        // The last constructor argument, 4, comes back in the request's unsigned short field, as
        // the first test asserts.
        seen[5] = new RequestClient("localhost", server.getLocalPort(), 4).sendPacket(body, zip, false);
        // The bounded join keeps a stuck server thread from hanging the test.
        t.join(5000);
        server.close();
        return seen;
    }

    @Test
    public void packetIsFramedAndReplyCodeFilledFromHeader() throws Exception {
        Object[] seen = exchange(7, "{\"points\":5}", "{\"uid\":3}", false);
        // The body {"uid":3} is 9 bytes, so the frame is 13 + 9 = 22.
        assertEquals(13 + 9, seen[0]);
        assertEquals(1, seen[1]);
        assertEquals(4, seen[2]);
        assertEquals("{\"uid\":3}", new String((byte[]) seen[4], "utf-8"));
        JSONObject reply = new JSONObject((String) seen[5]);
        assertEquals(7, reply.getInt(ResponseCodes.KEY_RES_CODE));
        assertEquals(5, reply.getInt("points"));

        // When the body already carries res_code, the reply holds RES_SUCCESS, not the header's 7.
        reply = new JSONObject((String) exchange(7, "{\"res_code\":0}", "{}", false)[5]);
        assertEquals(ResponseCodes.RES_SUCCESS, reply.getInt(ResponseCodes.KEY_RES_CODE));

        // Binding and then closing gives a port with no listener; send still returns JSON, with
        // res_code 1, and does not throw.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        reply = new JSONObject(new RequestClient("localhost", closed.getLocalPort(), 4).send("{}"));
        assertEquals(1, reply.getInt(ResponseCodes.KEY_RES_CODE));
    }

    @Test
    public void zippedBodyIsGzipOfTheJson() throws Exception {
        String body = "{\"values\":[{\"pg\":\"com.example.notes\",\"v\":\"2.1\"}]}";
        Object[] seen = exchange(0, "", body, true);
        byte[] sent = (byte[]) seen[4];
        // With zip on, the length counts the compressed bytes actually sent.
        assertEquals(13 + sent.length, seen[0]);
        DataInputStream in = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(sent)));
        // The body is ASCII, so its char count equals its UTF-8 byte count; the read of -1 after
        // it proves nothing trails the JSON.
        byte[] plain = new byte[body.length()];
        in.readFully(plain);
        assertEquals(body, new String(plain, "utf-8"));
        assertEquals(-1, in.read());
    }
}
