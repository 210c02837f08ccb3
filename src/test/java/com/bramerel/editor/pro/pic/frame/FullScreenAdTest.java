/*
 * Checks the full-screen native ad page using a fake ad that returns fixed text and blue
 * drawables. The ad goes in through a static field before the page is built, and a timer thread
 * drives a countdown. While the countdown runs, back does nothing and the skip link stays
 * disabled; when it ends, the skip link is enabled and closes the page.
 */
package com.bramerel.editor.pro.pic.frame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.editor.pro.pic.frame.activity.FullScreenNativeActivity;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FullScreenAdTest extends AppTest {

    /**
     * Each image returns the same drawable instance every time, so assertSame can tell the icon
     * from the banner.
     */
    static class Picture extends NativeAppInstallAd.Image {
        final Drawable drawable = new ColorDrawable(Color.BLUE);

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }

    static class Ad extends NativeAppInstallAd {
        final Picture icon = new Picture(), image = new Picture();

        public CharSequence getHeadline() {
            return "Headline";
        }

        public CharSequence getBody() {
            return "Body";
        }

        public CharSequence getCallToAction() {
            return "Install";
        }

        public Image getIcon() {
            return icon;
        }

        public List<Image> getImages() {
            return Collections.<Image>singletonList(image);
        }
    }

    @Test
    public void showsTheAdAndItsSkipLinkClosesThePageAfterTheCount() throws Exception {
        Ad ad = new Ad();
        // The page reads the ad from this static field while it is being set up, so it must be
        // assigned before buildActivity.
        FullScreenNativeActivity.nativeAppInstallAd = ad;
        FullScreenNativeActivity page = Robolectric.buildActivity(FullScreenNativeActivity.class).setup().get();
        // The first tick of the count comes at once, from the timer's thread.
        Thread.sleep(100);
        // Runs the first tick that the timer thread posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Headline", ((TextView) page.findViewById(R.id.headerTextView)).getText().toString());
        assertEquals("Body", ((TextView) page.findViewById(R.id.bodyTextView)).getText().toString());
        assertEquals("Install", ((TextView) page.findViewById(R.id.installBtn)).getText().toString());
        assertSame(ad.icon.drawable, ((ImageView) page.findViewById(R.id.appIconImageView)).getDrawable());
        assertSame(ad.image.drawable, ((ImageView) page.findViewById(R.id.bannerImageView)).getDrawable());

        TextView skip = page.findViewById(R.id.skipTextView);
        assertFalse(skip.isEnabled());
        // Back is ignored while the countdown runs.
        page.onBackPressed();
        assertFalse(page.isFinishing());

        // Each idle gives roughly 400 ms of real time and 500 ms of looper time, and the loop
        // stops as soon as skip is enabled, after at most ten rounds.
        for (int i = 0; i < 10 && !skip.isEnabled(); i++) {
            idle();
        }
        assertEquals("Skip ads >>", skip.getText().toString());
        skip.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLateLabelUpdateStillEndsTheCount() throws Exception {
        FullScreenNativeActivity.nativeAppInstallAd = new Ad();
        FullScreenNativeActivity page = Robolectric.buildActivity(FullScreenNativeActivity.class).setup().get();
        // The UI thread is busy while the timer ticks past zero.
        Thread.sleep(4000);
        idle();
        TextView skip = page.findViewById(R.id.skipTextView);
        // The queued ticks must still end with the skip label and an enabled link.
        assertEquals("Skip ads >>", skip.getText().toString());
        assertTrue(skip.isEnabled());
    }
}
