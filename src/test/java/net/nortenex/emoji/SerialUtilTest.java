/*
 * Tests SerialUtil's string encoding of emoji lists: a round trip, null and empty input, and
 * malformed input.
 */
package net.nortenex.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SerialUtilTest {
    @Test
    public void aListOfEmojisSurvivesARoundTrip() throws Exception {
        ArrayList<Emoji> favorites = new ArrayList<>(List.of(new Emoji("1f600", "emoticons"),
                new Emoji("1f1ea_1f1f8", "other")));
        String stored = SerialUtil.serialize(favorites);
        // List equality compares elements with Emoji.equals, so this checks each emoji's values,
        // not identity.
        assertEquals(favorites, SerialUtil.deserialize(stored));
    }

    @Test
    public void nullAndEmptyInput() throws Exception {
        // Null serializes to an empty string, which deserializes back to null.
        assertEquals("", SerialUtil.serialize(null));
        assertNull(SerialUtil.deserialize(null));
        assertNull(SerialUtil.deserialize(""));
    }

    @Test
    public void inputThatIsNoSerializedObjectFails() {
        // Malformed strings of different lengths must both raise IOException rather than return
        // null.
        assertThrows(IOException.class, () -> SerialUtil.deserialize("abcdefgh"));
        assertThrows(IOException.class, () -> SerialUtil.deserialize("abc"));
    }
}
