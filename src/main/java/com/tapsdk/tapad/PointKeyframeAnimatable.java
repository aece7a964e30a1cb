/*
 * Point-valued animatable that builds a new PointKeyframeAnimation over its keyframes on each
 * createAnimation call.
 */
package com.tapsdk.tapad;

import android.graphics.PointF;

import java.util.ArrayList;

public final class PointKeyframeAnimatable extends BaseAnimatableValue<PointF, PointF> {
  
  public PointKeyframeAnimatable(ArrayList<Keyframe<PointF>> keyframes) {
    super(keyframes);
  }
  
  @Override
  public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
    return new PointKeyframeAnimation(keyframes);
  }
}
