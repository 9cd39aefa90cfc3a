package io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Starts its own thread in the constructor, so the GET to strUrl begins as soon as the object
 * exists and no call to run is needed.
 */
public class HttpHandler implements Runnable {

    private String strUrl = "";

    /**
     * Threaded Handler for connections to the network
     * @param strUrl URL or request string to a server
     */
    public HttpHandler(String strUrl) {
        this.strUrl = strUrl;
        Thread t = new Thread(this);
        t.start();
    }

    public void run() {
        sendHttpGet(strUrl);
    }

    /**
     * Sending HTTP Get request to a server, which really should obey to the 
     * HTTP standard
     */
    private void sendHttpGet(String url) {

        HttpConnection hcon = null;
        DataInputStream dis = null;

        try {
            // encode blanks
            url = replace(url, " ", "%20");
            // Only blanks are encoded here; every other character reaches Connector.open as given.
            hcon = (HttpConnection) Connector.open(url);
            dis = new DataInputStream(hcon.openInputStream());
        } catch (Exception ex) {
        } finally {
            try {
                if (hcon != null) {
                    hcon.close();
                }
                if (dis != null) {
                    dis.close();
                }
            } catch (IOException ioe) {
            }
        }

    }

    /**
     * Percent-encodes the modified UTF-8 form of str and keeps letters, digits and . - * _ / :
     * literal, so a whole URL keeps its slashes and scheme colon. For example "a b" gives "a%20b"
     * and U+00E9 gives "%c3%a9", in lowercase hex.
     */
    public static String URLEncode(String str) throws IOException {
        StringBuffer out = new StringBuffer();
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        DataOutputStream dOut = new DataOutputStream(bOut);
        // writeUTF throws UTFDataFormatException when the encoded form exceeds 65535 bytes.
        dOut.writeUTF(str);
        ByteArrayInputStream bIn = new ByteArrayInputStream(bOut.toByteArray());
        // skip the two length bytes written by writeUTF
        bIn.read();
        bIn.read();
        for (int c = bIn.read(); c >= 0; c = bIn.read()) {
            if (
                    (c >= 'a' && c <= 'z') ||
                    (c >= 'A' && c <= 'Z') ||
                    (c >= '0' && c <= '9') ||
                    c == '.' || c == '-' || c == '*' || c == '_' || c == '/' || c == ':'
                    ) {
                out.append((char) c);
            } else {
                // The lead byte gives the sequence length: below 0x80 one byte, below 0xE0 two,
                // below 0xF0 three. Modified UTF-8 writes supplementary characters as two
                // three-byte surrogates and NUL as C0 80, so no longer lead byte occurs.
                if (c < 0x80) {
                    appendHex(c, out);
                } else if (c < 0xE0) {
                    appendHex(c, out);
                    appendHex(bIn.read(), out);
                } else if (c < 0xF0) {
                    appendHex(c, out);
                    appendHex(bIn.read(), out);
                    appendHex(bIn.read(), out);
                }
            }
        }
        return out.toString();
    }

    private static void appendHex(int b, StringBuffer buff) {
        buff.append('%');
        // Pads single hex digits so every escape has two digits, e.g. 0x0A gives "%0a".
        if (b < 0x10) {
            buff.append('0');
        }
        buff.append(Integer.toHexString(b));
    }

    /**
     * Sending HTTP Get request to a server, which really should obey to the 
     * HTTP standard
     * @param url
     * @return response
     */
    public static String getResponseFromURL(String url) throws IOException {

        HttpConnection conn = (HttpConnection) Connector.open(url);
        try {
            if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
                // getStringFromInputStream closes the data stream itself before the connection is
                // closed here.
                return getStringFromInputStream(conn.openDataInputStream());
            } else {
                throw new IOException();

            }
        } finally {
            conn.close();
        }

    }

    /**
     * Sending HTTP Get request to a server, which really should obey to the 
     * HTTP standard
     * @param url
     * @return response
     */
    public static byte[] getByteArrayFromURL(String url) throws IOException {

        HttpConnection conn = (HttpConnection) Connector.open(url);
        try {
            if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
                return getBytesFromInputStream(conn.openDataInputStream());
            } else {
                throw new IOException();

            }
        } finally {
            conn.close();
        }

    }

    private static String getStringFromInputStream(DataInputStream dis) throws IOException {

        StringBuffer stringBuffer = null;
        try {

            // Decodes with the platform default character encoding.
            InputStreamReader characterInput = new InputStreamReader(dis);
            char[] buffer = new char[32];
            stringBuffer = new StringBuffer();
            int count;
            // read returns -1 only at end of stream; any failure is rethrown as an IOException
            // without a message.
            while ((count = characterInput.read(buffer, 0, buffer.length)) > -1) {
                stringBuffer.append(buffer, 0, count);
            }
        } catch (Exception e) {
            throw new IOException();
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (IOException ioe) {
                throw new IOException();
            }
        }

        return stringBuffer.toString();

    }


    private static byte[] getBytesFromInputStream(DataInputStream dis) throws IOException {

        ByteArrayOutputStream strmBytes = new ByteArrayOutputStream();
        DataOutputStream strmDataType = new DataOutputStream(strmBytes);
        byte[] record = null;

        try {

            byte[] buffer = new byte[32];

            int count;
            while ((count = dis.read(buffer, 0, buffer.length)) > -1) {
                strmDataType.write(buffer, 0, count);
                strmDataType.flush();
            }

            record = strmBytes.toByteArray();
            // toByteArray already returned a copy, so resetting the buffer leaves record
            // unchanged.
            strmBytes.reset();

        } catch (Exception e) {
            throw new IOException();
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (IOException ioe) {
                throw new IOException();
            }
        }

        return record;

    }

    /**
     * Replaces every non-overlapping match left to right, e.g. ("a b c", " ", "%20") gives
     * "a%20b%20c". The search string must not be empty: an empty match leaves startPos unchanged
     * and the loop never ends.
     */
    private static String replace(String _text, String _searchStr, String _replacementStr) {
        // String buffer to store str
        StringBuffer sb = new StringBuffer();

        // Search for search
        int searchStringPos = _text.indexOf(_searchStr);
        int startPos = 0;
        int searchStringLength = _searchStr.length();


        // Iterate to add string
        while (searchStringPos != -1) {
            sb.append(_text.substring(startPos, searchStringPos)).append(_replacementStr);
            startPos = searchStringPos + searchStringLength;
            searchStringPos = _text.indexOf(_searchStr, startPos);
        }

        // Create string
        sb.append(_text.substring(startPos, _text.length()));

        return sb.toString();
    }
}
