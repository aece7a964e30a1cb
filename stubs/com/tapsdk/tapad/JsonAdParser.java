// Stand-in for an animation engine piece (the composition JSON parser); plain stand-in.
package com.tapsdk.tapad;

import android.graphics.Rect;
import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

public final class JsonAdParser {

    /** Reads the size, frame range and frame rate; layers, assets, fonts and markers are skipped. */
    public static AnimationComposition parse(JsonReader reader) throws IOException {
        AnimationComposition composition = new AnimationComposition();
        int width = 0;
        int height = 0;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "w":
                    width = reader.nextInt();
                    break;
                case "h":
                    height = reader.nextInt();
                    break;
                case "ip":
                    composition.startFrame = (float) reader.nextDouble();
                    break;
                case "op":
                    composition.endFrame = (float) reader.nextDouble();
                    break;
                case "fr":
                    composition.frameRate = (float) reader.nextDouble();
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        // Width and height stay unscaled here; Lottie's parser multiplies them by the screen
        // density.
        composition.bounds = new Rect(0, 0, width, height);
        composition.layers = new ArrayList<>();
        composition.layersById = new SparseArrays.LongMap();
        return composition;
    }
}
