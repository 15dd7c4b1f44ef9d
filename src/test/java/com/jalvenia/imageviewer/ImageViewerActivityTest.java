package com.jalvenia.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvenia.work.Stub;
import com.jalvenia.work.jalvenia.MainActivity;
import com.jalvenia.work.jalvenia.MainActivityCommandTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;


/**
 * Native graphics mode makes the JPEGs decode to real pixel sizes, which the aspect check below
 * depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerActivityTest {

    @Test
    public void imageViewCommandPagesThroughTheImages() throws Exception {
        Stub.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("url", "https://sunflower.school-portal.example/")).setup().get();
        String param = "{\"imageList\":[{\"url\":\"https://s.app-service.example/images/picnic1.jpg\",\"orgUrl\":\"\",\"downloadable\":true},"
                + "{\"url\":\"https://s.app-service.example/images/picnic2.jpg\",\"orgUrl\":\"\",\"downloadable\":false},"
                + "{\"url\":\"https://s.app-service.example/images/picnic3.jpg\",\"orgUrl\":\"\",\"downloadable\":true}],\"selectedImageIndex\":1}";
        MainActivityCommandTest.command(main, "imageview", param);

        Intent toViewer = shadowOf(main).getNextStartedActivity();
        // visible() attaches the window so the RecyclerView lays out; without it, no item would be
        // completely visible.
        ActivityController<ImageViewerActivity> controller = Robolectric.buildActivity(ImageViewerActivity.class, toViewer).setup().visible();
        ImageViewerActivity viewer = controller.get();
        RecyclerView pager = viewer.findViewById(R.id.recyclerView);
        assertEquals(3, pager.getAdapter().getItemCount());
        LinearLayoutManager layout = (LinearLayoutManager) pager.getLayoutManager();
        // selectedImageIndex 1 in the command data must open the viewer on the second image, not
        // the first.
        assertEquals(1, layout.findFirstCompletelyVisibleItemPosition());

        SubsamplingScaleImageView page = pager.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView);
        // Decoding runs off the main thread, so this idles the main looper for up to 20 seconds
        // until the page has an image.
        Stub.waitFor(page::hasImage);
        // This checks that width to height is 4:3 within a delta of 8; for example, a 400 by 300
        // source gives 1200 on both sides.
        assertEquals(4 * page.getSHeight(), 3 * page.getSWidth(), 8);
        Stub.waitFor(() -> Stub.hasEvent("image picnic2.jpg"));

        // Closing the viewer gives the bitmaps back to Glide, so the pages must stop drawing them.
        controller.pause().stop().destroy();
        assertFalse(page.hasImage());
    }
}
