/*
 * A group node in a drawable's shape tree. It builds child contents from a segment's item models
 * and takes the first transform item as its own animated transform. That transform is then
 * composed onto the parent matrix for drawing and bounds, and used alone for path collection.
 * Children are walked from last to first for drawing, measuring and paths. Transform changes
 * invalidate the owning drawable through onValueChanged. The matrix, path and bounds fields are
 * reused on every call, so each call overwrites what the last one left.
 */
package com.tapsdk.tapad;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class ShapeGroupContent implements DrawableContent, PathContent, BaseKeyframeAnimation.KeyframeAnimationListener, KeyPathElement {

    public final LottieDrawable drawable;
    public final Path path = new Path();
    public final RectF bounds = new RectF();
    public final String name;
    public ArrayList pendingContents;
    public final List<Content>
            contents;

    /**
     * Null when the segment has no transform item. Each method checks for this and then uses the
     * parent matrix alone, with alpha left unchanged.
     */
    public TransformKeyframeAnimation transform;

    /**
     * Scratch matrix shared by draw, getBounds and getPath; each sets or resets it before use.
     */
    public final Matrix matrix = new Matrix();

    /**
     * Delegates to the main constructor, building the children and looking up the transform from
     * the same segment item list.
     */
    public ShapeGroupContent(LottieDrawable lottieDrawable, AnimationRegistry animationRegistry, Segment segment) {
        this(lottieDrawable, animationRegistry, segment.getName(), createContents(lottieDrawable, animationRegistry, segment.getItems()), findTransform(segment.getItems()));
    }

    public ShapeGroupContent(LottieDrawable lottieDrawable, AnimationRegistry animationRegistry, String groupName, ArrayList contents, TransformContent transformContent) {
        name = groupName;
        drawable = lottieDrawable;
        this.contents = contents;
        // Registering the transform animation and subscribing to it makes its changes reach
        // onValueChanged here.
        if (transformContent != null) {
            transform = transformContent.createAnimation();
            transform.addTo(animationRegistry);
            transform.addUpdateListener(this);
        }
        // Merging contents are gathered from last to first and then read in reverse, so
        // mergeContents runs in list order. Each one gets an iterator placed after the last
        // element of the shared contents list.
        ArrayList<MergingContent> mergingContents = new ArrayList<MergingContent>();
        for (int index = contents.size() - 1; index >= 0; index -= 1) {
            Content content = (Content) contents.get(index);
            if (content instanceof MergingContent) {
                mergingContents.add((MergingContent) content);
            }
        }
        for (int index = mergingContents.size() - 1; index >= 0; index -= 1) {
            mergingContents.get(index).mergeContents(contents.listIterator(contents.size()));
        }
    }

    /**
     * Converts each model in order and drops any whose toContent returns null, so the result can
     * be shorter than the input. An empty input gives an empty list.
     */
    public static ArrayList createContents(LottieDrawable lottieDrawable, AnimationRegistry animationRegistry, List contentModels) {
        ArrayList contents = new ArrayList(contentModels.size());
        for (int index = 0; index < contentModels.size(); index += 1) {
            Content content = ((ContentModel) contentModels.get(index)).toContent(lottieDrawable, animationRegistry);
            if (content != null) {
                contents.add(content);
            }
        }
        return contents;
    }

    /**
     * Returns the first TransformContent in the items, or null if there is none; any later
     * transform item is ignored.
     */
    public static TransformContent findTransform(List<ContentModel> contentModels) {
        for (int index = 0; index < contentModels.size(); index += 1) {
            ContentModel content = contentModels.get(index);
            if (content instanceof TransformContent) {
                return (TransformContent) content;
            }
        }
        return null;
    }

    @Override
    public final void getBounds(RectF outBounds, Matrix parentMatrix) {
        // The group transform is pre-concatenated, so it applies to child coordinates before the
        // parent matrix does.
        this.matrix.set(parentMatrix);
        if (transform != null) {
            this.matrix.preConcat(transform.getMatrix());
        }
        // The scratch bounds are cleared once, then passed to each drawable child in turn. After
        // each child, outBounds is widened to cover it.
        this.bounds.set(0.0f, 0.0f, 0.0f, 0.0f);
        for (int index = contents.size() - 1; index >= 0; index -= 1) {
            Content content = contents.get(index);
            if (content instanceof DrawableContent) {
                ((DrawableContent) content).getBounds(this.bounds, this.matrix);
                // An empty outBounds is replaced rather than joined, so a starting zero rect does
                // not stretch the union out to the origin.
                if (outBounds.isEmpty()) {
                    outBounds.set(this.bounds);
                } else {
                    outBounds.set(Math.min(outBounds.left, this.bounds.left), Math.min(outBounds.top, this.bounds.top), Math.max(outBounds.right, this.bounds.right), Math.max(outBounds.bottom, this.bounds.bottom));
                }
            }
        }
    }

    @Override
    public final void resolveKeyPath(KeyPath keyPath, int depth, ArrayList accumulator, KeyPath currentPartialKeyPath) {
        // The search continues only on a name match at this depth. The group's name joins the
        // partial path unless it is the container name, and a full match records a resolved path
        // pointing at this group.
        if (keyPath.matches(depth, name)) {
            // "__container" 不计入路径
            if (!"__container".equals(name)) {
                KeyPath newKeyPath = new KeyPath(currentPartialKeyPath);
                newKeyPath.keys.add(name);
                if (keyPath.fullyMatches(depth, name)) {
                    KeyPath resolvedKeyPath = new KeyPath(newKeyPath);
                    resolvedKeyPath.resolvedElement = this;
                    accumulator.add(resolvedKeyPath);
                }
                currentPartialKeyPath = newKeyPath;
            }
            // Stops descending when this named group sits at or past the last key and that key is
            // not the globstar. For example, with keys [a, b] and depth 1, the key at index 1 is
            // b, so children are skipped.
            if (!name.equals("__container") && depth >= keyPath.keys.size() - 1 && !keyPath.keys.get(depth).equals("**")) {
                return;
            }
            // Children search with the partial path that now includes this group's name, so their
            // resolved paths extend it.
            int newDepth = keyPath.depthIncrement(depth, name) + depth;
            for (int index = 0; index < contents.size(); index += 1) {
                Content content = contents.get(index);
                if (content instanceof KeyPathElement) {
                    ((KeyPathElement) content).resolveKeyPath(keyPath, newDepth, accumulator, currentPartialKeyPath);
                }
            }
        }
    }

    @Override
    public final void draw(Canvas canvas, Matrix parentMatrix, int alpha) {
        this.matrix.set(parentMatrix);
        if (transform != null) {
            this.matrix.preConcat(transform.getMatrix());
            // 叠加变换中的不透明度
            alpha = (int) (transform.opacity.getValue().intValue() / 100.0f * alpha / 255.0f * 255.0f);
        }
        // Children are painted from last to first, so earlier entries in the list end up on top.
        for (int index = contents.size() - 1; index >= 0; index -= 1) {
            Object content = contents.get(index);
            if (content instanceof DrawableContent) {
                ((DrawableContent) content).draw(canvas, this.matrix, alpha);
            }
        }
    }

    @Override
    public final void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Walking from last to first, each child receives as contentsBefore the outer contents
        // plus the later children already visited, and as contentsAfter the children before it in
        // the list. This group's own contentsAfter is not passed on.
        ArrayList<Content> childContentsBefore = new ArrayList<Content>(contents.size() + contentsBefore.size());
        childContentsBefore.addAll(contentsBefore);
        for (int index = contents.size() - 1; index >= 0; index -= 1) {
            Content content = contents.get(index);
            content.setContents(childContentsBefore, contents.subList(0, index));
            childContentsBefore.add(content);
        }
    }

    @Override
    public final Path getPath() {
        // Unlike draw and getBounds, no parent matrix is applied here, only the group transform.
        // The returned Path is the shared field and is rebuilt on the next call.
        this.matrix.reset();
        if (transform != null) {
            this.matrix.set(transform.getMatrix());
        }
        this.path.reset();
        for (int index = contents.size() - 1; index >= 0; index -= 1) {
            Content content = contents.get(index);
            if (content instanceof PathContent) {
                this.path.addPath(((PathContent) content).getPath(), this.matrix);
            }
        }
        return this.path;
    }

    @Override
    public final <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
        // Only the group transform receives value callbacks; with no transform the callback is
        // dropped and children are not asked.
        if (transform != null) {
            transform.applyValueCallback(property, callback);
        }
    }

    @Override
    public final void onValueChanged() {
        // A change in any transform animation asks the owning drawable to redraw.
        drawable.invalidateSelf();
    }

    @Override
    public final String getName() {
        return name;
    }
}
