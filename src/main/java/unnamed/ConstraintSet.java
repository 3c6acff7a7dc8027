/*
 * Holds one view's constraint data in four groups (layout, transform, property and motion) plus a
 * custom attribute map, filled with defaults at construction. applyTo pushes only the layout group
 * onto a LayoutParams and then lets it validate itself, while clone builds a fresh instance with
 * those defaults and copies a chosen subset of fields over. The two methods copy different field
 * sets, so a field added to LayoutSet must be added to each of them separately.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

public final class ConstraintSet {
    /**
     * Left at 0 by the constructor; clone carries it over, but applyTo never reads it.
     */
    public int constraintId;
    public final LayoutSet layout;
    public final MotionSet motion;
    public final PropertySet propertySet;
    /**
     * Raw map, created empty by the constructor; neither applyTo nor clone reads or copies it.
     */
    public HashMap customAttributes;
    public final TransformSet transform;

    /**
     * Every group is built and given its defaults before being stored in its final field, so after
     * construction no group is null and each holds the values below.
     */
    public ConstraintSet() {
        // Visibility and its mode start at 0 and alpha at 1.0, while progress starts as NaN rather
        // than 0.
        PropertySet propertySet = new PropertySet();
        propertySet.visibility = 0;
        propertySet.visibilityMode = 0;
        propertySet.alpha = 1.0f;
        propertySet.progress = Float.NaN;
        this.propertySet = propertySet;
        // Both target ids start at -1, the pivot coordinates and rotation at NaN, and
        // transformPivotX at 0.
        TransformSet transformSet = new TransformSet();
        transformSet.pivotTarget = -1;
        transformSet.transformPivotX = 0;
        transformSet.rotationTarget = -1;
        transformSet.pivotX = Float.NaN;
        transformSet.pivotY = Float.NaN;
        transformSet.rotation = Float.NaN;
        transformSet.transformOrder = -1;
        transformSet.transitionName = null;
        transformSet.interpolation = -1;
        this.transform = transformSet;
        // Layout starts disabled with autoSize on and no dimension ratio or tag set.
        LayoutSet layoutSet = new LayoutSet();
        layoutSet.enabled = false;
        layoutSet.baselineTarget = -1;
        layoutSet.circleTarget = -1;
        layoutSet.circleAngle = -1.0f;
        layoutSet.autoSize = true;
        // Every edge connection, the baseline and circle targets and both gone targets start at
        // -1; applyTo copies them straight through, so a -1 here reaches the LayoutParams as -1.
        layoutSet.leftToLeft = -1;
        layoutSet.leftToRight = -1;
        layoutSet.rightToLeft = -1;
        layoutSet.rightToRight = -1;
        layoutSet.topToTop = -1;
        layoutSet.topToBottom = -1;
        layoutSet.bottomToTop = -1;
        layoutSet.bottomToBottom = -1;
        layoutSet.baselineToBaseline = -1;
        layoutSet.startToEnd = -1;
        layoutSet.startToStart = -1;
        layoutSet.endToStart = -1;
        layoutSet.endToEnd = -1;
        layoutSet.goneStartTarget = -1;
        layoutSet.goneEndTarget = -1;
        // Both biases start at 0.5; horizontalChainStyle starts at -1 but verticalChainStyle at 0,
        // so the two axes do not share a default.
        layoutSet.horizontalBias = 0.5f;
        layoutSet.verticalBias = 0.5f;
        layoutSet.dimensionRatio = null;
        layoutSet.horizontalChainStyle = -1;
        layoutSet.verticalChainStyle = 0;
        layoutSet.horizontalWeight = 0.0f;
        layoutSet.widthMode = -1;
        layoutSet.heightMode = -1;
        layoutSet.visibilityMode = -1;
        // Plain margins start at 0.
        layoutSet.leftMargin = 0;
        layoutSet.rightMargin = 0;
        layoutSet.topMargin = 0;
        layoutSet.bottomMargin = 0;
        layoutSet.marginEnd = 0;
        layoutSet.marginStart = 0;
        // goneLeftMargin alone starts at 0; every other gone margin uses Integer.MIN_VALUE, which
        // can't clash with any real margin value.
        layoutSet.goneLeftMargin = 0;
        layoutSet.goneTopMargin = Integer.MIN_VALUE;
        layoutSet.goneRightMargin = Integer.MIN_VALUE;
        layoutSet.goneBottomMargin = Integer.MIN_VALUE;
        layoutSet.goneStartMargin = Integer.MIN_VALUE;
        layoutSet.goneEndMargin = Integer.MIN_VALUE;
        layoutSet.goneBaselineMargin = Integer.MIN_VALUE;
        layoutSet.goneCenterMargin = Integer.MIN_VALUE;
        // Percent sizes start at -1.0, while default, min, max and match modes start at 0.
        layoutSet.widthPercent = -1.0f;
        layoutSet.heightPercent = -1.0f;
        layoutSet.widthDefault = 0;
        layoutSet.heightDefault = 0;
        layoutSet.widthMin = 0;
        layoutSet.heightMin = 0;
        layoutSet.widthMax = 0;
        layoutSet.heightMax = 0;
        layoutSet.widthMatchMode = 0;
        layoutSet.heightMatchMode = 0;
        // Both weights start at 1.0, unlike horizontalWeight, which starts at 0.0.
        layoutSet.widthWeight = 1.0f;
        layoutSet.heightWeight = 1.0f;
        // Barrier and reference ids start at -1 and barrier type and side at 0; applyTo passes on
        // only barrierSide.
        layoutSet.barrierId = -1;
        layoutSet.barrierType = 0;
        layoutSet.referenceId = -1;
        layoutSet.widthSpread = false;
        layoutSet.heightSpread = false;
        layoutSet.applyMarginsToGone = true;
        layoutSet.barrierSide = 0;
        this.layout = layoutSet;
        // Translations 0, scales 1 and rotations 0 leave a view untransformed, and the pivots
        // start as NaN like those in the transform group.
        MotionSet motionSet = new MotionSet();
        motionSet.translationX = 0.0f;
        motionSet.translationY = 0.0f;
        motionSet.translationZ = 0.0f;
        motionSet.scaleX = 1.0f;
        motionSet.scaleY = 1.0f;
        motionSet.pivotX = Float.NaN;
        motionSet.pivotY = Float.NaN;
        motionSet.easingId = -1;
        motionSet.rotationZ = 0.0f;
        motionSet.rotationX = 0.0f;
        motionSet.rotationY = 0.0f;
        motionSet.pathRelative = false;
        motionSet.progress = 0.0f;
        this.motion = motionSet;
        this.customAttributes = new HashMap<>();
    }

    /**
     * Writes only layout-group values into the params; transform, property, motion and custom
     * attributes are not touched. The layout fields enabled, autoSize, barrierId, barrierType,
     * referenceId, referencedIds, referencedIdsName, goneCenterMargin and applyMarginsToGone are
     * not passed on either.
     */
    public final void applyTo(LayoutParams layoutParams) {
        LayoutSet layoutSet = this.layout;
        // Connection ids are copied as stored, including -1 defaults, so any earlier value on the
        // params is overwritten.
        layoutParams.leftToLeft = layoutSet.leftToLeft;
        layoutParams.leftToRight = layoutSet.leftToRight;
        layoutParams.rightToLeft = layoutSet.rightToLeft;
        layoutParams.rightToRight = layoutSet.rightToRight;
        layoutParams.topToTop = layoutSet.topToTop;
        layoutParams.topToBottom = layoutSet.topToBottom;
        layoutParams.bottomToTop = layoutSet.bottomToTop;
        layoutParams.bottomToBottom = layoutSet.bottomToBottom;
        layoutParams.baselineToBaseline = layoutSet.baselineToBaseline;
        layoutParams.startToEnd = layoutSet.startToEnd;
        layoutParams.startToStart = layoutSet.startToStart;
        layoutParams.endToStart = layoutSet.endToStart;
        layoutParams.endToEnd = layoutSet.endToEnd;
        layoutParams.goneStartTarget = layoutSet.goneStartTarget;
        layoutParams.goneEndTarget = layoutSet.goneEndTarget;
        // The four side margins are set as fields, while start and end margins go through setters
        // further down.
        layoutParams.leftMargin = layoutSet.leftMargin;
        layoutParams.rightMargin = layoutSet.rightMargin;
        layoutParams.topMargin = layoutSet.topMargin;
        layoutParams.bottomMargin = layoutSet.bottomMargin;
        // Gone margins are copied in full, Integer.MIN_VALUE defaults included.
        layoutParams.goneTopMargin = layoutSet.goneTopMargin;
        layoutParams.goneBottomMargin = layoutSet.goneBottomMargin;
        layoutParams.goneLeftMargin = layoutSet.goneLeftMargin;
        layoutParams.goneBaselineMargin = layoutSet.goneBaselineMargin;
        layoutParams.goneEndMargin = layoutSet.goneEndMargin;
        layoutParams.goneRightMargin = layoutSet.goneRightMargin;
        layoutParams.goneStartMargin = layoutSet.goneStartMargin;
        layoutParams.horizontalBias = layoutSet.horizontalBias;
        layoutParams.verticalBias = layoutSet.verticalBias;
        layoutParams.horizontalChainStyle = layoutSet.horizontalChainStyle;
        layoutParams.verticalChainStyle = layoutSet.verticalChainStyle;
        layoutParams.horizontalWeight = layoutSet.horizontalWeight;
        layoutParams.dimensionRatio = layoutSet.dimensionRatio;
        layoutParams.widthMode = layoutSet.widthMode;
        layoutParams.heightMode = layoutSet.heightMode;
        layoutParams.widthPercent = layoutSet.widthPercent;
        layoutParams.heightPercent = layoutSet.heightPercent;
        layoutParams.heightDefault = layoutSet.heightDefault;
        layoutParams.widthDefault = layoutSet.widthDefault;
        layoutParams.widthSpread = layoutSet.widthSpread;
        layoutParams.heightSpread = layoutSet.heightSpread;
        layoutParams.widthMin = layoutSet.widthMin;
        layoutParams.heightMin = layoutSet.heightMin;
        layoutParams.widthMax = layoutSet.widthMax;
        layoutParams.heightMax = layoutSet.heightMax;
        layoutParams.widthMatchMode = layoutSet.widthMatchMode;
        layoutParams.heightMatchMode = layoutSet.heightMatchMode;
        layoutParams.widthWeight = layoutSet.widthWeight;
        layoutParams.heightWeight = layoutSet.heightWeight;
        layoutParams.visibilityMode = layoutSet.visibilityMode;
        layoutParams.circleAngle = layoutSet.circleAngle;
        layoutParams.baselineTarget = layoutSet.baselineTarget;
        layoutParams.circleTarget = layoutSet.circleTarget;
        // Width and height are never set by the constructor, so a fresh set writes 0 for both.
        layoutParams.width = layoutSet.width;
        layoutParams.height = layoutSet.height;
        // A null tag leaves whatever tag the params already had, unlike every other field here,
        // which is always overwritten.
        String tag = layoutSet.tag;
        if (tag != null) {
            layoutParams.tag = tag;
        }
        layoutParams.barrierSide = layoutSet.barrierSide;
        // Start and end margins are set through setter methods, after all the plain fields.
        layoutParams.setMarginStart(layoutSet.marginStart);
        layoutParams.setMarginEnd(layoutSet.marginEnd);
        // Runs last so it sees every value written above; calling applyTo without it would leave
        // the params holding raw unchecked values.
        layoutParams.validate();
    }

    @Override
    public final Object clone() {
        ConstraintSet constraintSet = new ConstraintSet();
        LayoutSet layoutSet = constraintSet.layout;
        LayoutSet sourceLayout = this.layout;
        // The layout group is copied almost in full here, including enabled, autoSize and the
        // barrier and reference ids that applyTo skips.
        layoutSet.enabled = sourceLayout.enabled;
        layoutSet.width = sourceLayout.width;
        layoutSet.height = sourceLayout.height;
        layoutSet.baselineTarget = sourceLayout.baselineTarget;
        layoutSet.circleTarget = sourceLayout.circleTarget;
        layoutSet.circleAngle = sourceLayout.circleAngle;
        layoutSet.autoSize = sourceLayout.autoSize;
        layoutSet.leftToLeft = sourceLayout.leftToLeft;
        layoutSet.leftToRight = sourceLayout.leftToRight;
        layoutSet.rightToLeft = sourceLayout.rightToLeft;
        layoutSet.rightToRight = sourceLayout.rightToRight;
        layoutSet.topToTop = sourceLayout.topToTop;
        layoutSet.topToBottom = sourceLayout.topToBottom;
        layoutSet.bottomToTop = sourceLayout.bottomToTop;
        layoutSet.bottomToBottom = sourceLayout.bottomToBottom;
        layoutSet.baselineToBaseline = sourceLayout.baselineToBaseline;
        layoutSet.startToEnd = sourceLayout.startToEnd;
        layoutSet.startToStart = sourceLayout.startToStart;
        layoutSet.endToStart = sourceLayout.endToStart;
        layoutSet.endToEnd = sourceLayout.endToEnd;
        layoutSet.goneStartTarget = sourceLayout.goneStartTarget;
        layoutSet.goneEndTarget = sourceLayout.goneEndTarget;
        layoutSet.horizontalBias = sourceLayout.horizontalBias;
        layoutSet.verticalBias = sourceLayout.verticalBias;
        // dimensionRatio and tag are copied by reference; the strings are shared, not duplicated.
        layoutSet.dimensionRatio = sourceLayout.dimensionRatio;
        layoutSet.horizontalChainStyle = sourceLayout.horizontalChainStyle;
        layoutSet.verticalChainStyle = sourceLayout.verticalChainStyle;
        layoutSet.horizontalWeight = sourceLayout.horizontalWeight;
        layoutSet.widthMode = sourceLayout.widthMode;
        layoutSet.heightMode = sourceLayout.heightMode;
        layoutSet.visibilityMode = sourceLayout.visibilityMode;
        layoutSet.leftMargin = sourceLayout.leftMargin;
        layoutSet.rightMargin = sourceLayout.rightMargin;
        layoutSet.topMargin = sourceLayout.topMargin;
        layoutSet.bottomMargin = sourceLayout.bottomMargin;
        layoutSet.marginEnd = sourceLayout.marginEnd;
        layoutSet.marginStart = sourceLayout.marginStart;
        layoutSet.goneLeftMargin = sourceLayout.goneLeftMargin;
        layoutSet.goneTopMargin = sourceLayout.goneTopMargin;
        layoutSet.goneRightMargin = sourceLayout.goneRightMargin;
        layoutSet.goneBottomMargin = sourceLayout.goneBottomMargin;
        layoutSet.goneStartMargin = sourceLayout.goneStartMargin;
        layoutSet.goneEndMargin = sourceLayout.goneEndMargin;
        layoutSet.goneBaselineMargin = sourceLayout.goneBaselineMargin;
        layoutSet.goneCenterMargin = sourceLayout.goneCenterMargin;
        layoutSet.widthPercent = sourceLayout.widthPercent;
        layoutSet.heightPercent = sourceLayout.heightPercent;
        layoutSet.widthDefault = sourceLayout.widthDefault;
        layoutSet.heightDefault = sourceLayout.heightDefault;
        layoutSet.widthMin = sourceLayout.widthMin;
        layoutSet.heightMin = sourceLayout.heightMin;
        layoutSet.widthMax = sourceLayout.widthMax;
        layoutSet.heightMax = sourceLayout.heightMax;
        layoutSet.widthMatchMode = sourceLayout.widthMatchMode;
        layoutSet.heightMatchMode = sourceLayout.heightMatchMode;
        layoutSet.widthWeight = sourceLayout.widthWeight;
        layoutSet.heightWeight = sourceLayout.heightWeight;
        layoutSet.barrierId = sourceLayout.barrierId;
        layoutSet.barrierType = sourceLayout.barrierType;
        layoutSet.referenceId = sourceLayout.referenceId;
        layoutSet.tag = sourceLayout.tag;
        // The id array is copied only when it exists and no referencedIdsName is set; with a name
        // present the clone keeps the name but gets null ids. For example ids {3, 7} with a null
        // name give a separate array {3, 7}, so later edits to either array don't affect the
        // other.
        int[] referencedIds = sourceLayout.referencedIds;
        if (referencedIds == null || sourceLayout.referencedIdsName != null) {
            layoutSet.referencedIds = null;
        } else {
            layoutSet.referencedIds = Arrays.copyOf(referencedIds, referencedIds.length);
        }
        layoutSet.referencedIdsName = sourceLayout.referencedIdsName;
        layoutSet.widthSpread = sourceLayout.widthSpread;
        layoutSet.heightSpread = sourceLayout.heightSpread;
        layoutSet.applyMarginsToGone = sourceLayout.applyMarginsToGone;
        layoutSet.barrierSide = sourceLayout.barrierSide;
        // Only the two target ids and the two pivot coordinates are copied; rotation,
        // transformPivotX, transformOrder, transitionName and interpolation keep their defaults.
        TransformSet transformSet = constraintSet.transform;
        TransformSet sourceTransform = this.transform;
        transformSet.pivotTarget = sourceTransform.pivotTarget;
        transformSet.rotationTarget = sourceTransform.rotationTarget;
        transformSet.pivotY = sourceTransform.pivotY;
        transformSet.pivotX = sourceTransform.pivotX;
        // All four property fields are copied.
        PropertySet propertySet = constraintSet.propertySet;
        PropertySet sourceProperties = this.propertySet;
        propertySet.visibility = sourceProperties.visibility;
        propertySet.alpha = sourceProperties.alpha;
        propertySet.progress = sourceProperties.progress;
        propertySet.visibilityMode = sourceProperties.visibilityMode;
        // Every motion field is copied.
        MotionSet motionSet = constraintSet.motion;
        MotionSet sourceMotion = this.motion;
        motionSet.translationX = sourceMotion.translationX;
        motionSet.translationY = sourceMotion.translationY;
        motionSet.translationZ = sourceMotion.translationZ;
        motionSet.scaleX = sourceMotion.scaleX;
        motionSet.scaleY = sourceMotion.scaleY;
        motionSet.pivotX = sourceMotion.pivotX;
        motionSet.pivotY = sourceMotion.pivotY;
        motionSet.easingId = sourceMotion.easingId;
        motionSet.rotationZ = sourceMotion.rotationZ;
        motionSet.rotationX = sourceMotion.rotationX;
        motionSet.rotationY = sourceMotion.rotationY;
        motionSet.pathRelative = sourceMotion.pathRelative;
        motionSet.progress = sourceMotion.progress;
        // The clone starts with its own empty customAttributes map from the constructor rather
        // than this set's entries.
        constraintSet.constraintId = this.constraintId;
        return constraintSet;
    }
}
