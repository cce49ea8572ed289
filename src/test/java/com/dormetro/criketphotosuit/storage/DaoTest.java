/*
 * Stores one row through each storage DAO against the Robolectric application and reads it back
 * through loadAll, checking each model getter against the value passed to insert. Every read uses
 * the first row, so each table is expected to hold only what this test inserted. Paint rows store
 * their image list as one comma-joined string that comes back as a mutable list. Shape rows keep
 * icon, frame and mask, or only icon and frame for photo shapes.
 */
package com.dormetro.criketphotosuit.storage;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dormetro.criketphotosuit.vb1.data.model.CustomFrames;
import com.dormetro.criketphotosuit.vb1.data.model.PaintCatalog;
import com.dormetro.criketphotosuit.vb1.data.model.ShapeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void catalogRowsReadBackWhatWasStored() {
        // The suit row takes a full URL and the others take bare names. The asserts below expect
        // both forms back unchanged.
        new SuitDao().insert(context, 7, "http://stickers.example/suits/s.png");
        new FrameDao().insert(context, 8, "frame.png");
        new OverlayDao().insert(context, 9, "overlay.png");
        new StickerDao().insert(context, 10, "sticker.png");
        new PhotoBorderDao().insert(context, 11, "border.png");
        new BgBorderDao().insert(context, 12, "bg.png");

        assertEquals("http://stickers.example/suits/s.png", new SuitDao().loadAll(context).get(0).getUrl());
        // Each assert calls loadAll again, so every check reads from storage rather than from a
        // list held earlier.
        assertEquals(7, new SuitDao().loadAll(context).get(0).getSuitId());
        assertEquals("frame.png", new FrameDao().loadAll(context).get(0).getUrl());
        assertEquals(9, new OverlayDao().loadAll(context).get(0).getOverlayId());
        assertEquals("overlay.png", new OverlayDao().loadAll(context).get(0).getUrl());
        // a sticker row carries its sticker id in place of the row id
        assertEquals(10, new StickerDao().loadAll(context).get(0).getId());
        assertEquals("sticker.png", new StickerDao().loadAll(context).get(0).getImage());
        CustomFrames.CustomFrame border = new PhotoBorderDao().loadAll(context).get(0);
        assertEquals(11, border.getBorderId());
        assertEquals("border.png", border.getUrl());
        assertEquals("bg.png", new BgBorderDao().loadAll(context).get(0).getUrl());
        // Frame and BG border rows are counted separately, 1 + 1 = 2, so the two DAOs must not
        // read each other's rows.
        assertEquals(2, new FrameDao().loadAll(context).size() + new BgBorderDao().loadAll(context).size());
    }

    @Test
    public void paintImagesAreSplitOnCommas() {
        // The last argument carries two image names in a single comma-separated string.
        new PaintDao().insert(context, 3, "thumb.png", "a.png,b.png");
        PaintCatalog.PaintItem paint = new PaintDao().loadAll(context).get(0);
        assertEquals(3, paint.getPaintId());
        assertEquals("thumb.png", paint.getThumbUrl());
        // List.equals compares elements in order, so any List type holding a.png then b.png
        // passes.
        assertEquals(new ArrayList<>(Arrays.asList("a.png", "b.png")), paint.getImageUrls());
        // This add only succeeds on a mutable list. A fixed-size list would throw
        // UnsupportedOperationException here and fail the test.
        paint.getImageUrls().add("c.png");
    }

    @Test
    public void shapeRowsKeepTheirColumns() {
        // Blur and black-and-white shapes take an icon, frame and mask. The photo shape takes only
        // an icon and a frame.
        new BlurShapeDao().insert(context, 1, "i1", "f1", "m1");
        new BwShapeDao().insert(context, 2, "i2", "f2", "m2");
        new PhotoShapeDao().insert(context, 3, "i3", "f3");
        ShapeSet.ShapeItem blur = new BlurShapeDao().loadAll(context).get(0);
        ShapeSet.ShapeItem bw = new BwShapeDao().loadAll(context).get(0);
        ShapeSet.ShapeItem photo = new PhotoShapeDao().loadAll(context).get(0);
        // Packing the id and the columns into one list checks a whole row in one assert and shows
        // every column when it fails.
        assertEquals(Arrays.asList(1, "i1", "f1", "m1"), Arrays.asList(blur.getShapeId(), blur.getIcon(), blur.getFrame(), blur.getMask()));
        assertEquals(Arrays.asList(2, "i2", "f2", "m2"), Arrays.asList(bw.getShapeId(), bw.getIcon(), bw.getFrame(), bw.getMask()));
        assertEquals(Arrays.asList(3, "i3", "f3"), Arrays.asList(photo.getShapeId(), photo.getIcon(), photo.getFrame()));
    }
}
