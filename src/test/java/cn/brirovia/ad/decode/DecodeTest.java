/*
 * Tests for the two binary decoders the ad library reads: the header decoder and the house-ad
 * decoder. Every answer is built with a DataOutputStream, so shorts and ints are big-endian. start
 * writes the shared prefix, and header and iconTextAd append each layout's body after it.
 * AdHeaderDecode writes into a caller-owned SDK list and drops codes that appear in the caller's
 * invalid list, while HouseAdDecode keeps the decoded ad for getMenueAd.
 */
package cn.brirovia.ad.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.brirovia.ad.content.IconTextAd;
import cn.brirovia.ad.content.SDKBean;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The binary layouts the MenueAd library reads: the header's SDK list and the house ad. */
@RunWith(RobolectricTestRunner.class)
public class DecodeTest {

    /** Version, success flag and the 16 reserved bytes that start every answer. */
    private static DataOutputStream start(ByteArrayOutputStream bytes, int success) throws IOException {
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(1);
        out.writeByte(success);
        out.write(new byte[16]);
        return out;
    }

    /**
     * The body is a short refresh time of 45, a one-byte entry count, and then the entry bytes
     * exactly as given. A bad count therefore produces a length mismatch instead of a differently
     * shaped message.
     */
    private static byte[] header(int success, int count, int... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = start(bytes, success);
        out.writeShort(45);
        out.writeByte(count);
        for (int b : entries) {
            out.writeByte(b);
        }
        return bytes.toByteArray();
    }

    /**
     * Reduces decoded beans to their codes so a whole list can be compared with one assertEquals.
     */
    private static List<Integer> codes(List<SDKBean> list) {
        List<Integer> codes = new ArrayList<>();
        list.forEach(b -> codes.add(b.getSdkCode()));
        return codes;
    }

    @Test
    public void headerKeepsValidSdksAndSkipsInvalidOnesWithoutLosingAlignment() throws IOException {
        ArrayList<SDKBean> list = new ArrayList<>();
        ArrayList<Integer> invalid = new ArrayList<>(List.of(4));
        AdHeaderDecode decode = new AdHeaderDecode(list, invalid);
        // Each entry is four bytes, so the 16 bytes after the count are entries for codes 3, 4, 11
        // and 2. Code 4 is in the invalid list and code 11 is also dropped. The entries that
        // follow them still decode, which shows the decoder steps over all four bytes of a skipped
        // entry.
        assertTrue(decode.decodeData(header(1, 4, 3, 60, 1, 1, 4, 20, 0, 1, 11, 10, 0, 1, 2, 20, 1, 0)));
        assertEquals(45, decode.getFulshTime());
        assertEquals(List.of(3, 2), codes(list));
        assertTrue(list.get(0).isSimultaneous());
        // Code 2 arrives with its third byte set to 1, the same byte that gives code 3 its true
        // flag, yet it reads back as false.
        assertFalse("the exchange is never shown simultaneously", list.get(1).isSimultaneous());
        assertEquals(60, list.get(0).getSdkRate());
    }

    @Test
    public void headerFailsOnShortDataAndOnAFailedFlagLeavingTheOldListAlone() throws IOException {
        ArrayList<SDKBean> list = new ArrayList<>(List.of(new SDKBean(5, 10, false, 1)));
        AdHeaderDecode decode = new AdHeaderDecode(list, new ArrayList<>());
        // Two bytes cannot even hold the version and success prefix.
        assertFalse(decode.decodeData(new byte[] {0, 1}));
        // A success byte of 0 fails the decode before the list is touched, so the bean that was
        // already in the list survives.
        assertFalse(decode.decodeData(header(0, 1, 3, 60, 0, 1)));
        assertEquals(List.of(5), codes(list));
        assertFalse("count says 2 but one entry follows", decode.decodeData(header(1, 2, 3, 60, 0, 1)));
        // Here the list is emptied even though the decode fails, so the list is cleared before the
        // entries are read.
        assertTrue(list.isEmpty());
    }

    /**
     * After the prefix come a type byte, an int ad id of 77, an int icon length and the icon
     * bytes, then three strings that each carry a short byte-length prefix. The icon length is
     * written separately from the icon bytes so that the two can disagree.
     */
    private static byte[] iconTextAd(int type, int iconLength, byte[] icon) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = start(bytes, 1);
        out.writeByte(type);
        out.writeInt(77);
        out.writeInt(iconLength);
        out.write(icon);
        for (String s : new String[] {"Caf\u00e9 app", "http://x.example/a", "com.example.cafe"}) {
            // The accented letter takes two bytes in UTF-8, so the first string's prefix is 9
            // although it has 8 characters. Its exact read-back shows the decoder counts bytes,
            // not characters.
            byte[] b = s.getBytes("UTF-8");
            out.writeShort(b.length);
            out.write(b);
        }
        return bytes.toByteArray();
    }

    @Test
    public void houseAdDecodesAnIconTextAd() throws IOException {
        HouseAdDecode decode = new HouseAdDecode();
        assertTrue(decode.decodeData(iconTextAd(1, 3, new byte[] {9, 8, 7})));
        IconTextAd ad = (IconTextAd) decode.getMenueAd();
        assertEquals(1, ad.getAdType());
        assertEquals(77, ad.getAdId());
        assertEquals(3, ad.getIconData().length);
        assertEquals("Caf\u00e9 app", ad.getText());
        assertEquals("http://x.example/a", ad.getHref());
        assertEquals("com.example.cafe", ad.getPackageName());
    }

    @Test
    public void houseAdRejectsNegativeOrOverlongLengthsAndUnknownTypes() throws IOException {
        HouseAdDecode decode = new HouseAdDecode();
        // The cases are a negative icon length, a length of 5000 with one byte behind it, type 3
        // (which has no ad class), and a prefix cut short. None of them may leave a decoded ad
        // behind.
        assertFalse(decode.decodeData(iconTextAd(1, -1, new byte[0])));
        assertFalse(decode.decodeData(iconTextAd(1, 5000, new byte[] {1})));
        assertFalse(decode.decodeData(iconTextAd(3, 3, new byte[] {9, 8, 7})));
        assertFalse(decode.decodeData(new byte[] {0, 1, 1, 0}));
        assertNull(decode.getMenueAd());
    }
}
