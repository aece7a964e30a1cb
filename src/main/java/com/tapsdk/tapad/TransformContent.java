/*
 * Bundles the animatable parts of a layer transform: position, anchor, rotation, scale, scaleX,
 * opacity and skew. These are read through getters and turned into a keyframe animation by
 * createAnimation.
 */
package com.tapsdk.tapad;

import android.graphics.PointF;

public final class TransformContent implements ContentModel {

  public final PositionValue position;
  public final FloatAnimatableValue scale;
  public final OpacityValue opacityCurve;
  public final AnimatableValue<PointF, PointF> anchor;
  public final FloatAnimatableValue scaleX;
  public final RotationValue rotation;
  public final FloatAnimatableValue skew;

  @Override
  public final Content toContent(LottieDrawable drawable, AnimationRegistry layer) {
    return null;
  }

  /**
   * Default transform with a fresh value for each part; the arguments follow the other
   * constructor's order, so the second PositionValue becomes the anchor and the three
   * FloatAnimatableValue objects fill scaleX, skew and scale in turn.
   */
  public TransformContent() {
    this(new PositionValue(), new PositionValue(), new RotationValue(), new FloatAnimatableValue(), new OpacityValue(), new FloatAnimatableValue(), new FloatAnimatableValue());
  }

  public TransformContent(
          PositionValue position,
          AnimatableValue<PointF, PointF> anchor,
          RotationValue rotation,
          FloatAnimatableValue scaleX,
          OpacityValue opacityCurve,
          FloatAnimatableValue skew,
          FloatAnimatableValue scale
  ) {
    this.position = position;
    this.anchor = anchor;
    this.rotation = rotation;
    this.scaleX = scaleX;
    this.opacityCurve = opacityCurve;
    this.skew = skew;
    this.scale = scale;
  }

  public final TransformKeyframeAnimation createAnimation() {
    // Each call builds a new animation around this same object.
    return new TransformKeyframeAnimation(this);
  }

  public final PositionValue getPosition() {
    return position;
  }

  public final FloatAnimatableValue getScale() {
    return scale;
  }

  public final OpacityValue getOpacityCurve() {
    return opacityCurve;
  }

  public final AnimatableValue<PointF, PointF> getAnchor() {
    return anchor;
  }

  public final FloatAnimatableValue getScaleX() {
    return scaleX;
  }

  public final RotationValue getRotation() {
    return rotation;
  }

  public final FloatAnimatableValue getSkew() {
    return skew;
  }

}
