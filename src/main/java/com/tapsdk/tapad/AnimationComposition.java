/*
 * Holds one parsed animation: its frame range and rate, its bounds, its layers with lookups by
 * asset and by id, and its character, image and font tables, plus the warnings gathered while
 * building it.
 */
package com.tapsdk.tapad;

import android.graphics.Rect;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Animation composition model.
 */
public final class AnimationComposition {

  public final MarkerRegistry markers = new MarkerRegistry();
  public final HashSet<String> warnings = new HashSet<>();

  public float frameRate;
  public float startFrame;
  public float endFrame;
  public Rect bounds;

  public List<LayerModel> layers;
  public Map<String, List<LayerModel>> layersByAsset;
  public Map<String, CharacterModel> characters;
  public Map<String, ImageAssetModel> images;
  public SparseArrays.IntMap fontMap;
  /**
   * Layers keyed by a long id.
   */
  public SparseArrays.LongMap layersById;

  /**
   * Each call logs the warning, but the set keeps only one copy of each distinct text.
   */
  public final void addWarning(String warning) {
    Log.w("LOTTIE", warning);
    warnings.add(warning);
  }

  public final List<LayerModel> getLayers() {
    return layers;
  }

  /**
   * layersById must be set before this is called. An id with no entry gives null.
   */
  public final LayerModel getLayerById(long id) {
    return layersById.get(id, null);
  }

  @Override
  public final String toString() {
    final StringBuilder sb = new StringBuilder("LottieComposition:\n");
    for (LayerModel layer : layers) {
      sb.append(layer.describe("\t"));
    }
    return sb.toString();
  }

  /**
   * Duration in milliseconds.
   */
  public final float getDuration() {
    // Frames divided by frame rate give seconds, which are then cut to whole milliseconds: frames
    // 0 to 100 at 30 fps give 3333.33, returned as 3333.0.
    return (long) (((endFrame - startFrame) / frameRate) * 1000);
  }

}
