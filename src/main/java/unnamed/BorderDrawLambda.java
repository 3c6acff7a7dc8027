/*
 * Draws the content first and then a border over it, by one of three paths. When fill is set, the
 * border uses the raw duration and no shape. Otherwise, when the duration's float value is under
 * threshold, the same border is clipped to a rectangle inset by inset on each side. At or above
 * threshold, the border uses the offsets, the shape and a scaled duration.
 */
package unnamed;

public final class BorderDrawLambda extends Lambda implements Function1 {
	public final boolean fill;
	public final Brush brush;
	public final long duration;
	public final float threshold;
	public final float inset;
	public final long startOffset;
	public final long endOffset;
	public final Shape shape;

	public BorderDrawLambda(boolean z, Brush brush, long j, float f, float f2, long j2, long j3, Shape shape) {
		super(1);
		this.fill = z;
		this.brush = brush;
		this.duration = j;
		this.threshold = f;
		this.inset = f2;
		this.startOffset = j2;
		this.endOffset = j3;
		this.shape = shape;
	}

	@Override
	public final Object invoke(Object obj) {
		DrawScope drawScope = (DrawScope) obj;

		DrawContext drawContext = drawScope.context;

		drawScope.drawContent();

		boolean z = this.fill;
		Brush brush = this.brush;
		if (z)
			DrawHelper.drawBorder(drawScope, brush, 0L, 0L, this.duration, null, 246);

		else {
			long j = this.duration;
			if (TimeUtils.toFloat(j) < this.threshold) {

				float thickness = this.inset;

				float right = FloatUtils.width(drawContext.size()) - thickness;
				float height = FloatUtils.height(drawContext.size()) - thickness;
				MapBuilder canvas = drawContext.canvas;

				// Taking the count before save() lets restoreToCount unwind the clip after the
				// clipped draw.
				long saveCount = canvas.saveCount();

				canvas.transform().save();
				((MapBuilder) ((ParamMap) canvas.inner).inner).transform().clipRect(0, thickness, thickness, right, height);

				DrawHelper.drawBorder(drawScope, brush, 0L, 0L, this.duration, null, 246);
				canvas.transform().restore();

				canvas.restoreToCount(saveCount);
			} else {
				DrawHelper.drawBorder(
						drawScope, brush, this.startOffset, this.endOffset, AdConfig.scaleDuration(j, this.threshold), this.shape, 208
				);
			}
		}

		return Unit.INSTANCE;
	}
}
