/*
 * Describes a shape by name, animatable position and size, and a hidden flag; toContent turns it
 * into a ShapeContent bound to a given drawable and layer.
 */
package com.tapsdk.tapad;

import android.graphics.PointF;

public final class ShapeContentDefinition implements ContentModel {
  public final String name;
  public final AnimatableValue<PointF, PointF> position;
  public final PointKeyframeAnimatable size;
  public final boolean hidden;
  
  public ShapeContentDefinition(
      String name,
      AnimatableValue<PointF, PointF> position,
      PointKeyframeAnimatable size,
      boolean hidden) {
    this.name = name;
    this.position = position;
    this.size = size;
    this.hidden = hidden;
  }
  
  @Override
  public Content toContent(
      LottieDrawable drawable, AnimationRegistry layer) {
    // Each call builds a new ShapeContent that reads from this definition.
    return new ShapeContent(drawable, layer, this);
  }
  
  public AnimatableValue<PointF, PointF> getPosition() {
    return position;
  }
  
  public PointKeyframeAnimatable getSize() {
    return size;
  }
  
  public String getName() {
    return name;
  }
}
