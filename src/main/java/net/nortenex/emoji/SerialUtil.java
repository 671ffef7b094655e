/*
 * Turns Serializable objects into text for shared preferences and back. serialize writes Java
 * serialization bytes and encodes each byte as two letters from 'a' to 'p', high nibble first;
 * deserialize reverses this and reads the object back. Any failure inside either method is
 * rethrown as a bare IOException without its cause.
 */
package net.nortenex.emoji;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerialUtil {

    /**
     * Each pair of letters gives (first - 'a') * 16 + (second - 'a'); for example, "dm" gives 3*16
     * + 12 = 60. A string of odd length throws when the last pair has no second letter.
     */
    public static byte[] hexToBytes(String str) {
        byte[] bytes = new byte[str.length() / 2];

        for (int i = 0; i < str.length(); i += 2) {
            char c = str.charAt(i);
            bytes[i / 2] = (byte) ((c - 'a') << 4);

            c = str.charAt(i + 1);
            bytes[i / 2] += (c - 'a');

        }

        return bytes;
    }

    public static Object deserialize(String serialized) throws IOException {
        // null or empty text yields null rather than an exception.
        if (serialized == null || serialized.length() == 0) {
            return null;
        } else {
            try {
                byte[] bytes = hexToBytes(serialized);
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                return ois.readObject();
            } catch (Exception e) {
                throw new IOException();
            }
        }
    }

    public static String bytesToHex(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Masking after the shift keeps negative bytes in 0..15: byte -16 (0xF0) gives hi 15
            // and lo 0, written as "pa".
            int hi = (data[i] >> 4) & 0x0F;
            int lo = (data[i]) & 0x0F;

            sb.append((char) (97 + hi));
            sb.append((char) (97 + lo));
        }

        return sb.toString();
    }

    public static String serialize(Serializable obj) throws IOException {
        // A null object encodes as the empty string, which deserialize maps back to null.
        if (obj == null) {
            return "";
        }
        try {
            ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
            ObjectOutputStream objectOS = new ObjectOutputStream(byteArrayOS);
            objectOS.writeObject(obj);
            objectOS.close();

            return bytesToHex(byteArrayOS.toByteArray());
        } catch (Exception e) {
            throw new IOException();
        }
    }
}
