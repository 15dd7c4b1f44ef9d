/*
 * Runs the photo upload path end to end against a fake MediaStore holding images in two buckets,
 * Camera and Screenshots. A photoupload command sent to MainActivity opens GalleryFolderActivity,
 * a tap on the Camera folder opens GalleryActivity, and the photos picked there are sent to the
 * stub server's one-file and overall URLs under a random tempkey. Results are then passed back by
 * hand from the photo screen to the folder screen to MainActivity, which tells the page. The
 * fields keep the activities and intents of that chain so each test can return results along it.
 */
package com.jalvenia.work.jalvenia.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalvenia.work.MediaStoreProvider;
import com.jalvenia.work.R;
import com.jalvenia.work.Stub;
import com.jalvenia.work.jalvenia.MainActivity;
import com.jalvenia.work.jalvenia.MainActivityCommandTest;
import com.jalvenia.work.util.LoginHistoryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {
    private MediaStoreProvider media;
    private Uri older;
    private Uri newer;
    /**
     * Each test instance gets a new tempkey, which keeps its uploads in their own directory under
     * target/stub/uploads.
     */
    private final String tempkey = UUID.randomUUID().toString();
    private MainActivity main;
    /**
     * Kept as the request intent when the folder screen's result is delivered back to main.
     */
    private Intent toFolders;
    private GalleryFolderActivity folderActivity;
    private Intent photosIntent;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        LoginHistoryManager.loginSave("T100", "1", "sunflower", "", "", "", "teacher1", "pass1234");
        media = MediaStoreProvider.register();
        // The timestamps order Camera newest first: newer (2,000,000) before older (1,000,000);
        // the Screenshots image only makes a second folder.
        older = media.addImage("Camera", "older.jpg", 1_000_000L, Color.RED);
        newer = media.addImage("Camera", "newer.jpg", 2_000_000L, Color.BLUE);
        media.addImage("Screenshots", "shot.jpg", 1_500_000L, Color.GREEN);

        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("url", "https://sunflower.school-portal.example/")).setup().get();
    }

    /** The page's photoupload command, as the portal sends it; returns GalleryActivity on the Camera folder. */
    private GalleryActivity openCameraFolder(int maxfilecount) throws Exception {
        // maxfilecount caps how many photos may be picked; the uploads are later looked up by the
        // name prefixes 1_ and 2_, starting from filenumberfrom; sortBySelection asks for tap
        // order rather than grid order.
        String param = "{\"tempkey\":\"" + tempkey + "\",\"type\":\"album\",\"filenumberfrom\":1,\"maxlongside\":3600,\"maxfilecount\":" + maxfilecount
                + ",\"urlforonefile\":\"https://s.app-service.example/upload/onefile.php\",\"urlforoverall\":\"https://s.app-service.example/upload/overall.php\",\"sortBySelection\":true}";
        MainActivityCommandTest.command(main, "photoupload", param);
        // The command starts the folder screen for a result; its intent is kept so the result can
        // be returned later.
        toFolders = shadowOf(main).getNextStartedActivityForResult().intent;

        GalleryFolderActivity folders = Robolectric.buildActivity(GalleryFolderActivity.class, toFolders).setup().visible().get();
        GridView grid = folders.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // The test does not fix the folder order, so the Camera position (0 or 1 with two folders)
        // is found by display name.
        int camera = ((GalleryItemInfo) grid.getAdapter().getItem(0)).getDisplayName().equals("Camera") ? 0 : 1;
        // getChildAt only returns a cell because setup used visible(), which lays out the grid.
        grid.performItemClick(grid.getChildAt(camera), camera, camera);
        Intent toPhotos = shadowOf(folders).getNextStartedActivityForResult().intent;
        GalleryActivity photos = Robolectric.buildActivity(GalleryActivity.class, toPhotos).setup().visible().get();
        folderActivity = folders;
        photosIntent = toPhotos;
        return photos;
    }

    private void select(GalleryActivity photos, int position) throws InterruptedException {
        // A selection is stamped with the wall clock; taps a person makes are milliseconds apart.
        Thread.sleep(5);
        GridView grid = photos.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Advancing the looper by a second lets any delayed handling of the tap run before the
        // next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private byte[] uploaded(int number) throws Exception {
        // Takes the first file named with the number and an underscore; if none exists the lookup
        // throws and the test fails.
        File[] files = new File("target/stub/uploads/" + tempkey).listFiles((dir, name) -> name.startsWith(number + "_"));
        return Files.readAllBytes(files[0].toPath());
    }

    private byte[] original(Uri uri) throws Exception {
        // Column 1 of a media row holds the image file's path.
        return Files.readAllBytes(new File((String) media.row(uri)[1]).toPath());
    }

    @Test
    public void photoUploadSendsSelectedPhotosInSelectionOrderThenFinishes() throws Exception {
        GalleryActivity photos = openCameraFolder(2);
        GridView grid = photos.findViewById(R.id.gridView);
        // The grid shows the newest photo first.
        assertEquals("newer.jpg", ((GalleryItemInfo) grid.getAdapter().getItem(0)).getDisplayName());

        // Tapping newer and then older with sortBySelection must upload newer as number 1 and
        // older as 2, and the finish event must report total and received as 2.
        select(photos, 0);
        select(photos, 1);
        photos.findViewById(R.id.uploadBtn).performClick();
        Stub.waitFor(photos::isFinishing);

        assertTrue(Stub.hasEvent("finish tempkey=" + tempkey + " total=2 received=2"));
        assertArrayEquals(original(newer), uploaded(1));
        assertArrayEquals(original(older), uploaded(2));

        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        // The folder screen finishes when it gets RESULT_OK; its result, handed to main, makes the
        // page run afterPhotoUploadActivity.
        shadowOf(folderActivity).receiveResult(photosIntent, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        assertTrue(folderActivity.isFinishing());
        shadowOf(main).receiveResult(toFolders, shadowOf(folderActivity).getResultCode(), shadowOf(folderActivity).getResultIntent());
        ShadowWebView page = shadowOf((WebView) main.findViewById(R.id.activity_main_webview));
        assertEquals("javascript:afterPhotoUploadActivity()", page.getLastLoadedUrl());
    }

    @Test
    public void failedUploadIsToldAndTryingAgainSendsOnlyTheNewSelection() throws Exception {
        // A PNG-typed image whose file holds three unreadable bytes; with the largest timestamp it
        // sits first in the grid.
        Uri broken = media.addImage("Camera", "broken.png", 3_000_000L, Color.BLACK);
        media.row(broken)[8] = "image/png";
        Files.write(new File((String) media.row(broken)[1]).toPath(), new byte[]{1, 2, 3});
        GalleryActivity photos = openCameraFolder(2);

        // A photo that cannot be read fails its upload.
        select(photos, 0);
        photos.findViewById(R.id.uploadBtn).performClick();
        Stub.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("사진을 올리지 못했습니다. 다시 시도해 주세요.", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be gone after the failure, so the user can try again.
        assertFalse(photos.mProgressDialog.isShowing());

        // The server is down when the upload is closed.
        select(photos, 1);
        // failNext on the overall URL makes the closing request fail; the screen must stay open.
        Stub.failNext("/upload/overall.php");
        photos.findViewById(R.id.uploadBtn).performClick();
        Stub.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(photos.mProgressDialog.isShowing());
        assertFalse(photos.isFinishing());

        select(photos, 2);
        photos.findViewById(R.id.uploadBtn).performClick();
        // The pick order was broken, then newer, then older; after the failed attempts only older
        // is sent, as number 1, with total and received of 1.
        Stub.waitFor(photos::isFinishing);
        assertTrue(Stub.hasEvent("finish tempkey=" + tempkey + " total=1 received=1"));
        assertArrayEquals(original(older), uploaded(1));
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
    }

    @Test
    public void startedWithoutItsExtrasItCloses() {
        // Without the extras that a photoupload command supplies, the activity finishes itself
        // during setup.
        assertTrue(Robolectric.buildActivity(GalleryActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void moreThanMaxFileCountShowsDialogAndSendsNothing() throws Exception {
        GalleryActivity photos = openCameraFolder(1);

        select(photos, 0);
        select(photos, 1);
        photos.findViewById(R.id.uploadBtn).performClick();

        // Two picks against a cap of one must show the photo-count error dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("사진수 오류", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The pause gives any stray upload time to appear as a stub event before the test checks
        // that none did.
        Thread.sleep(300);
        assertFalse(Stub.hasEvent("upload tempkey=" + tempkey));
        assertFalse(photos.isFinishing());
    }
}
