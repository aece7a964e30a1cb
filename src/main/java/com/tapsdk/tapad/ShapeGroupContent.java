package com.tapsdk.tapad;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of shape contents with an optional transform. Drawing, bounds and paths go through the
 * children from last to first.
 */
public final class ShapeGroupContent implements DrawableContent, PathContent, BaseKeyframeAnimation.KeyframeAnimationListener, KeyPathElement {

    public final LottieDrawable drawable;
    public final Path path = new Path();
    public final RectF bounds = new RectF();
    public final String name;
    public ArrayList pendingContents;
    public final List<Content>
            contents;

    public TransformKeyframeAnimation transform;

    public final Matrix matrix = new Matrix();

    public ShapeGroupContent(LottieDrawable lottieDrawable, AnimationRegistry animationRegistry, Segment segment) {
        // Items whose toContent returns null are dropped. The transform is the first
        // TransformContent among the items, or null.
        this(lottieDrawable, animationRegistry, segment.getName(), createContents(lottieDrawable, animationRegistry, segment.getItems()), findTransform(segment.getItems()));
    }

    public ShapeGroupContent(LottieDrawable lottieDrawable, AnimationRegistry animationRegistry, String groupName, ArrayList list, TransformContent transformContent) {
        name = groupName;
        drawable = lottieDrawable;
        contents = list;
        if (transformContent != null) {
            TransformKeyframeAnimation animation = transformContent.createAnimation();
            transform = animation;
            animation.addTo(animationRegistry);
            transform.addUpdateListener(this);
        }
        ArrayList<MergingContent> arrayList = new ArrayList<MergingContent>();
        // Merging contents are collected back to front and then called from the end of that list,
        // so they merge in forward list order. Each one gets a new iterator starting at the end of
        // the list.
        for (int index = list.size() - 1; index >= 0; index -= 1) {
            Content content = (Content) list.get(index);
            if (content instanceof MergingContent) {
                arrayList.add((MergingContent) content);
            }
        }
        for (int index = arrayList.size() - 1; index >= 0; index -= 1) {
            arrayList.get(index).mergeContents(list.listIterator(list.size()));
        }
    }

    public static ArrayList createContents(LottieDrawable lottieDrawable, AnimationRegistry animationRegistry, List list) {
        ArrayList arrayList = new ArrayList(list.size());
        for (int index = 0; index < list.size(); index += 1) {
            Content content = ((ContentModel) list.get(index)).toContent(lottieDrawable, animationRegistry);
            if (content != null) {
                arrayList.add(content);
            }
        }
        return arrayList;
    }

    public static TransformContent findTransform(List<ContentModel> list) {
        for (int index = 0; index < list.size(); index += 1) {
            ContentModel content = list.get(index);
            if (content instanceof TransformContent) {
                return (TransformContent) content;
            }
        }
        return null;
    }

    @Override
    public final void getBounds(RectF rectF, Matrix matrix) {
        this.matrix.set(matrix);
        TransformKeyframeAnimation transformAnimation = transform;
        if (transformAnimation != null) {
            // preConcat applies the group transform before the parent matrix.
            this.matrix.preConcat(transformAnimation.getMatrix());
        }
        this.bounds.set(0.0f, 0.0f, 0.0f, 0.0f);
        for (int index = contents.size() - 1; index >= 0; index -= 1) {
            Content content = contents.get(index);
            if (content instanceof DrawableContent) {
                ((DrawableContent) content).getBounds(this.bounds, this.matrix);
                // An empty rectF is replaced rather than joined, so a starting zero rect does not
                // stretch the union out to the origin.
                if (rectF.isEmpty()) {
                    rectF.set(this.bounds);
                } else {
                    rectF.set(Math.min(rectF.left, this.bounds.left), Math.min(rectF.top, this.bounds.top), Math.max(rectF.right, this.bounds.right), Math.max(rectF.bottom, this.bounds.bottom));
                }
            }
        }
    }

    @Override
    public final void resolveKeyPath(KeyPath keyPath, int depth, ArrayList list, KeyPath currentPartialKeyPath) {
        if (keyPath.matches(depth, name)) {
            // "__container" 不计入路径
            if (!"__container".equals(name)) {
                String groupName = name;
                KeyPath newKeyPath = new KeyPath(currentPartialKeyPath);
                newKeyPath.keys.add(groupName);
                if (keyPath.fullyMatches(depth, name)) {
                    KeyPath resolvedKeyPath = new KeyPath(newKeyPath);
                    resolvedKeyPath.resolvedElement = this;
                    list.add(resolvedKeyPath);
                }
                currentPartialKeyPath = newKeyPath;
            }
            // Stops descending when this named group is at or past the last key, unless that key
            // is "**". "__container" is always descended through.
            if (!name.equals("__container") && depth >= keyPath.keys.size() - 1 && !keyPath.keys.get(depth).equals("**")) {
                return;
            }
            int newDepth = keyPath.depthIncrement(depth, name) + depth;
            for (int index = 0; index < contents.size(); index += 1) {
                Content content = contents.get(index);
                if (content instanceof KeyPathElement) {
                    ((KeyPathElement) content).resolveKeyPath(keyPath, newDepth, list, currentPartialKeyPath);
                }
            }
        }
    }

    @Override
    public final void draw(Canvas canvas, Matrix matrix, int alpha) {
        this.matrix.set(matrix);
        TransformKeyframeAnimation transformAnimation = transform;
        if (transformAnimation != null) {
            this.matrix.preConcat(transformAnimation.getMatrix());
            // 叠加变换中的不透明度
            alpha = (int) (((Integer) transform.opacity.getValue()).intValue() / 100.0f * alpha / 255.0f * 255.0f);
        }
        // The last child is drawn first, so earlier children in the list are painted on top.
        for (int index = contents.size() - 1; index >= 0; index -= 1) {
            Object content = contents.get(index);
            if (content instanceof DrawableContent) {
                ((DrawableContent) content).draw(canvas, this.matrix, alpha);
            }
        }
    }

    @Override
    public final void setContents(List<Content> list, List<Content> list2) {
        // Each child, taken last to first, receives the outer contents plus the later siblings
        // already visited, and the earlier siblings as the second list.
        ArrayList<Content> arrayList = new ArrayList<Content>(contents.size() + list.size());
        arrayList.addAll(list);
        for (int index = contents.size() - 1; index >= 0; index -= 1) {
            Content content = contents.get(index);
            content.setContents(arrayList, contents.subList(0, index));
            arrayList.add(content);
        }
    }

    @Override
    public final Path getPath() {
        // The matrix field is shared with draw and getBounds, so it is reset here. Only the group
        // transform applies to the path, not any parent matrix.
        this.matrix.reset();
        TransformKeyframeAnimation transformAnimation = transform;
        if (transformAnimation != null) {
            this.matrix.set(transformAnimation.getMatrix());
        }
        this.path.reset();
        for (int index = contents.size() - 1; index >= 0; index -= 1) {
            Content content = contents.get(index);
            if (content instanceof PathContent) {
                this.path.addPath(((PathContent) content).getPath(), this.matrix);
            }
        }
        // Returns the shared Path field, which the next call overwrites.
        return this.path;
    }

    @Override
    public final <T> void addValueCallback(T colorFilter, LottieValueCallback<T> lottieValueCallback) {
        // Value callbacks reach only the transform. A group without one ignores them.
        TransformKeyframeAnimation transformAnimation = transform;
        if (transformAnimation != null) {
            transformAnimation.applyValueCallback(colorFilter, lottieValueCallback);
        }
    }

    @Override
    public final void onValueChanged() {
        // Any transform change triggers a redraw of the whole drawable.
        drawable.invalidateSelf();
    }

    @Override
    public final String getName() {
        return name;
    }
}
