/*
 * Tests the two photo flows, camera capture and gallery pick. Each is answered with a JPEG the
 * test writes itself, after which the activity must send Unity two base64 JPEGs: ShowPhoto, fitted
 * to 500x750, and SaveMiniPhoto, fitted to 60x80. The Media provider, registered under the
 * authority "media", supplies the cursor row the pick path reads. Its static path and column are
 * set before it is registered. assertFits checks the JPEG header and that each image fills its box
 * along at least one side.
 */
package com.garratix.haxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.miririx.Harness;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    private UnityPlayerActivity game;

    @Before
    public void setUp() throws Exception {
        Harness.newProcess();
        game = Harness.launch().get();
    }

    @Test
    public void takenPhotosComeBackScaledToBothBoxes() throws Exception {
        // Worked example: fitting 1200x1600 uniformly into 500x750 gives about 500x667, and into
        // 60x80 gives exactly 60x80. Fitting 2000x600 gives 500x150 and 60x18. Each result touches
        // at least one side of its box, which is what assertFits demands.
        int[][] sizes = {{1200, 1600}, {2000, 600}};
        for (int i = 0; i < sizes.length; i++) {
            game.TakePhotoChoose();
            ShadowActivity.IntentForResult camera = shadowOf(game).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The activity chooses the output file: a DCIM/Camera path whose name is 14 digits
            // followed by .jpg.
            assertTrue(output.getPath().matches(".*/DCIM/Camera/\\d{14}\\.jpg"));
            // The camera app writes the shot where it was asked to.
            File shot = new File(output.getPath());
            // The parent folder may not exist in the test sandbox, so it is created before the
            // file is written.
            shot.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(shot)) {
                Bitmap.createBitmap(sizes[i][0], sizes[i][1], Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The result carries no data intent, so the activity has to read the shot from the
            // path it put in EXTRA_OUTPUT.
            shadowOf(game).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);

            // Messages pile up across the loop, so the i-th entry belongs to this shot.
            assertFits(Harness.sent("ShowPhoto").get(i), 500, 750);
            assertFits(Harness.sent("SaveMiniPhoto").get(i), 60, 80);
        }
    }

    @Test
    public void pickedPhotoIsReadFromTheMediaCursorsPath() throws Exception {
        File picked = new File(game.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Both static fields are set before registration because query reads them on every call.
        Media.path = picked.getPath();
        Media.column = MediaStore.Images.ImageColumns.DATA;
        Robolectric.setupContentProvider(Media.class, "media");

        pick(Uri.parse("content://media/external/images/media/7"));

        assertFits(Harness.sent("ShowPhoto").get(0), 500, 750);
        assertFits(Harness.sent("SaveMiniPhoto").get(0), 60, 80);
    }

    @Test
    public void pickedPhotoWithoutACursorRowOrPathIsDecodedFromItsUri() throws Exception {
        // No provider answers for the first; the second's has no DATA column.
        Media.column = MediaStore.Images.ImageColumns.DISPLAY_NAME;
        Robolectric.setupContentProvider(Media.class, "media");
        // The first URI's authority has no registered provider. The second reaches Media, whose
        // single column is not DATA.
        Uri[] uris = {Uri.parse("content://gallery.example/photo/3"), Uri.parse("content://media/external/images/media/8")};
        for (int i = 0; i < uris.length; i++) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            Bitmap.createBitmap(640, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            // Once registered, opening this URI through the content resolver yields the test's
            // JPEG bytes. A fresh stream is made for each URI because reading consumes it.
            shadowOf(game.getContentResolver()).registerInputStream(uris[i], new ByteArrayInputStream(jpeg.toByteArray()));
            // Robolectric's legacy decoder takes a content stream's size from this hint.
            ShadowBitmapFactory.provideWidthAndHeightHints(uris[i], 640, 1280);

            pick(uris[i]);

            // Copied into an effectively final local so the lambda can capture it.
            int count = i + 1;
            // Results on this path are awaited, not read at once, so they may arrive after the
            // result call returns.
            Harness.await(() -> Harness.sent("SaveMiniPhoto").size() == count);
            assertFits(Harness.sent("ShowPhoto").get(i), 500, 750);
            assertFits(Harness.sent("SaveMiniPhoto").get(i), 60, 80);
        }
    }

    @Test
    public void cancelledCameraSendsCandleShowPhoto() {
        game.TakePhotoChoose();
        // Answers with request code 1 directly, so this test expects TakePhotoChoose to ask with
        // 1. Cancelling must send CandleShowPhoto with empty text and no ShowPhoto.
        shadowOf(game).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(""), Harness.sent("CandleShowPhoto"));
        assertTrue(Harness.sent("ShowPhoto").isEmpty());
    }

    /**
     * Starts the gallery, checks it asked with ACTION_PICK, and answers RESULT_OK with the chosen
     * URI as the intent's data.
     */
    private void pick(Uri uri) {
        game.TakePickChoose();
        ShadowActivity.IntentForResult gallery = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(game).callOnActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static void assertFits(String base64, int width, int height) {
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        // 0xFF then 0xD8 is the JPEG start-of-image marker, so the payload has to be a JPEG and
        // not some other image format.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The failure message carries the actual size. The box check allows smaller images, and
        // the equality check after it rejects an image shrunk more than needed.
        assertTrue(bitmap.getWidth() + "x" + bitmap.getHeight(), bitmap.getWidth() <= width && bitmap.getHeight() <= height);
        assertTrue(bitmap.getWidth() + "x" + bitmap.getHeight(), bitmap.getWidth() == width || bitmap.getHeight() == height);
    }

    /** The gallery's media provider: one row whose column holds the picked file's path. */
    public static class Media extends ContentProvider {
        /**
         * Both fields are static because Robolectric builds the provider itself, so the only way
         * to hand it values is through fields set beforehand.
         */
        static String path;
        static String column;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query gets the same single row, whatever the URI, projection or selection.
            // When column is DISPLAY_NAME, the cursor simply has no DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[] {column});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes are not used by these tests. insert returns null and delete and update report
         * zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
