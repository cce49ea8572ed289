package com.dormetro.criketphotosuit.vb1.data.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The items bundled in the app's assets. Each editor panel lists these first, ahead of the ones
 * downloaded from the content service.
 */
public class FrameAssets {

    /** Backgrounds; the first is the editor's default. */
    public static ArrayList<String> frameImages = assets("backgrounds/bg1.png", "backgrounds/bg2.png", "backgrounds/bg3.png");

    /** Background borders. */
    public static ArrayList<String> frames = assets("bgborders/bgborder1.png", "bgborders/bgborder2.png");

    /** Overlays. */
    public static ArrayList<String> frameUrls = assets("overlays/overlay1.png", "overlays/overlay2.png");

    /** Photo borders. */
    public static ArrayList<String> gridFrameUrls = assets("photoborders/border1.png", "photoborders/border2.png");

    public static ArrayList<String> suitImages = assets("suits/suit1.png", "suits/suit2.png");

    /** Paint sets: a thumbnail and the images the paint view stamps. */
    public static ArrayList<PaintCatalog.PaintItem> paintItems = new ArrayList<>();

    public static ArrayList<String> paintImages = assets("paints/paint1.png", "paints/paint2.png");

    /** Effect names, in the order of EffectHelper's filters. */
    public static ArrayList<String> effects = new ArrayList<>(Arrays.asList(
            "Original", "Mono", "Vintage", "Warm", "Bright", "Vivid", "Vignette", "Sharpen"));

    /** The effects split into two groups of indices into effects. */
    public static ArrayList<ArrayList<Integer>> effectGroups = new ArrayList<>(Arrays.asList(
            new ArrayList<>(Arrays.asList(0, 1, 2, 3)),
            new ArrayList<>(Arrays.asList(4, 5, 6, 7))));

    /** Shape masks: white where the photo is kept. */
    public static ArrayList<String> shapes = assets("shapes/shape1.png", "shapes/shape2.png", "shapes/shape3.png");

    static {
        for (String set : new String[]{"paints/set1/", "paints/set2/"}) {
            PaintCatalog.PaintItem item = new PaintCatalog.PaintItem();
            item.setThumbUrl("assets://" + set + "thumb.png");
            item.setImageUrls(assets(set + "p1.png", set + "p2.png"));
            paintItems.add(item);
        }
    }

    private static ArrayList<String> assets(String... paths) {
        ArrayList<String> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add("assets://" + path);
        }
        return uris;
    }
}
