/*
 * Checks the exchange view, the layout that alternates it with an integrated ad, and the decoder,
 * running them under Robolectric against the local AdServer. Every request reaches that server
 * through the proxy port that Host.server() sets. Each test waits on the main looper with
 * Host.until or Host.awaitRequest until listener counts or recorded requests appear, then checks
 * the views or the decoded fields. The decoder cases build their bytes with exchangeAd in the same
 * layout that AdServer writes, so a change to that layout has to be made in both places.
 */
package fm.menue.apk.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import testsupport.Host;

/** The exchange ad view, the layout that alternates it with an integrated ad, and the decoder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApkExchangeTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Called on every setUp, not just once, because another test may have aimed http.proxyPort
        // at a closed port or at a second server.
        Host.server();
        activity = Host.show(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        // AdServer reads this property at each request, so clearing it keeps a value set in one
        // test from changing the next test's answer, which defaults to type 1 (image plus text).
        System.clearProperty("adserver.exchangeType");
    }

    @Test
    public void showsAnExchangeAdAndAClickOpensItAndReportsIt() {
        // awaitRequest only looks at requests recorded after this index, so earlier traffic on the
        // shared server cannot satisfy the checks.
        int mark = Host.mark();
        ApkExchangeView view = new ApkExchangeView(activity);
        // A one-element array lets the anonymous listener count calls, since a local int cannot be
        // assigned from inside it.
        int[] received = new int[1];
        view.setApkExchangeListener(new ApkExchangeListener() {
            public void onClickApkExchange(ApkExchangeView exchangeView) {
            }

            public void onFailedToReceiveApkExchange(ApkExchangeView exchangeView) {
            }

            public void onReceiveApkExchange(ApkExchangeView exchangeView) {
                received[0]++;
            }
        });
        activity.setContentView(view);
        // The find request's body must carry the manifest key, and then exactly one onReceive call
        // must follow within 10 s.
        assertTrue(Host.awaitRequest(mark, "request_adRequsetFind.action", "demo-exchange-key"));
        assertTrue(Host.until(() -> received[0] == 1, 10_000));
        // The view with id 19 must hold the text from AdServer's type-1 exchange answer.
        assertEquals("Exchange: Demo Game", ((TextView) view.findViewById(19)).getText().toString());

        // The click must start an activity for the ad's URL and then send a click record naming ad
        // id 202, the id AdServer writes into every exchange answer.
        view.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://market.example/details?id=com.example.demogame", opened.getDataString());
        assertTrue(Host.awaitRequest(mark, "request_clickRecSave.action", "\"adId\":202"));
    }

    @Test
    public void theLayoutSwitchesToTheIntegratedAdWhenItsRateComesUp() {
        ApkExchangeLayout layout = new ApkExchangeLayout(activity);
        TextView integrated = new TextView(activity);
        layout.addAdView(integrated);
        layout.setRate(1, 9);
        // With this Random every nextInt(bound) returns bound - 1, so the layout's draw is fixed.
        // With setRate(1, 9) that draw must make the layout call the integrate listener once
        // within 5 s.
        layout.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return bound - 1;
            }
        };
        int[] flushes = new int[1];
        // The listener answers at once with a success report, after which the added TextView must
        // be the layout's first child.
        layout.setIntegrateAdListener(() -> {
            flushes[0]++;
            layout.onReceiveIntegrateAd();
        });
        activity.setContentView(layout);
        assertTrue(Host.until(() -> flushes[0] == 1, 5000));
        assertSame(integrated, layout.getChildAt(0));

        // A failure report must bring the exchange view back and leave only one child.
        layout.onFailedToReceiveIntegrateAd();
        assertSame(layout.exchangeView, layout.getChildAt(0));
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void withNoIntegratedAdTheLayoutKeepsTheExchangeView() {
        ApkExchangeLayout layout = new ApkExchangeLayout(activity);
        // No view is added here, so the same top draw must still leave the exchange view as the
        // sole child.
        layout.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return bound - 1;
            }
        };
        activity.setContentView(layout);
        assertTrue(Host.until(() -> layout.getChildCount() == 1 && layout.getChildAt(0) == layout.exchangeView, 5000));
        layout.onDestroy();
    }

    @Test
    public void anAdWhoseImageDoesNotDecodeIsReportedAsFailed() throws IOException {
        Host.clearMetaData("APK_EXCHANGE_KEY");
        ApkExchangeView view = new ApkExchangeView(activity);
        int[] failed = new int[1];
        view.setApkExchangeListener(new ApkExchangeListener() {
            public void onClickApkExchange(ApkExchangeView exchangeView) {
            }

            public void onFailedToReceiveApkExchange(ApkExchangeView exchangeView) {
                failed[0]++;
            }

            public void onReceiveApkExchange(ApkExchangeView exchangeView) {
            }
        });
        for (int type = 1; type <= 2; type++) {
            // Both ad types declare an image length of 2 and carry the bytes {1, 2}. The decoder
            // accepts these (see decoderReadsBothTypesAndRejectsBadData), but they do not form a
            // decodable image, so each response must end in onFailedToReceiveApkExchange.
            view.dataFetcher.handleResponse(exchangeAd(1, type, 2));
            // The looper runs for about 20 ms after each response so its failure callback can
            // arrive before the next response is fed.
            Host.idle(20);
        }
        assertEquals(2, failed[0]);
        assertEquals(0, view.getChildCount());
    }

    /**
     * Writes version short 1, a validity byte, 16 zero bytes, the type byte, ad id 55, the
     * declared image length, the image bytes, a length-prefixed UTF-8 text only for type 1, and
     * then the length-prefixed URL. The image is always the two bytes {1, 2}, whatever imageLength
     * says, so a length that does not match the bytes can be tested.
     */
    private static byte[] exchangeAd(int valid, int type, int imageLength) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(1);
        out.writeByte(valid);
        out.write(new byte[16]);
        out.writeByte(type);
        out.writeInt(55);
        out.writeInt(imageLength);
        out.write(new byte[] {1, 2});
        if (type == 1) {
            out.writeShort(4);
            out.write("Game".getBytes("UTF-8"));
        }
        out.writeShort(16);
        out.write("http://g.example".getBytes("UTF-8"));
        return bytes.toByteArray();
    }

    @Test
    public void decoderReadsBothTypesAndRejectsBadData() throws IOException {
        ApkExchangeDecoder decoder = new ApkExchangeDecoder();
        assertTrue(decoder.decode(exchangeAd(1, 1, 2)));
        assertEquals("Game", decoder.getAd().getText());
        assertEquals("http://g.example", decoder.getAd().getUrl());
        assertEquals(55, decoder.getAd().getId());
        // Type 2 carries no text field, so getText is null while the 2-byte image is still read.
        assertTrue(decoder.decode(exchangeAd(1, 2, 2)));
        assertNull(decoder.getAd().getText());
        assertEquals(2, decoder.getAd().getImage().length);

        // Rejected inputs are validity byte 0, unknown type 3, a negative image length, and 27
        // zero bytes (version 0, validity 0). getAd is null at the end, so these failed decodes
        // after the successful one leave no ad readable.
        assertFalse(decoder.decode(exchangeAd(0, 1, 2)));
        assertFalse(decoder.decode(exchangeAd(1, 3, 2)));
        assertFalse(decoder.decode(exchangeAd(1, 2, -4)));
        assertFalse(decoder.decode(new byte[27]));
        assertNull(decoder.getAd());
    }
}
