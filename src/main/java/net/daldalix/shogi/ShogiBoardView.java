/*
 * Renders a shogi board on a Canvas and turns taps and flings into moves on the attached Shogi
 * game. The board sits between a hand (komadai) strip at the top and one at the bottom. onMeasure
 * picks a size whose height is the width times (boardSize + 124) / 600. onDraw lays out the two
 * strips and the 9×9 grid, storing the margins, cell size, scale and handRects that the helper
 * draw methods and onSingleTapUp read later, so a tap before the first draw is ignored. Board
 * coordinates are mirrored to 8 - x, 8 - y whenever game.m_nDIR is 1. A single tap drives the game
 * through WAITING_SRC → WAITING_DST (or GAME_END → GAME_END_DST) and may open a promotion dialog.
 */
package net.daldalix.shogi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.ArrayList;

import unnamed.AppContextHolder;
import unnamed.BoardScaleGestureListener;
import unnamed.MiscUtils;
import unnamed.NariDialogButtonListener;
import unnamed.NariDialogReverseListener;

public class ShogiBoardView extends View implements GestureDetector.OnGestureListener {
    /**
     * onDraw dereferences app without a null check, and the tap and fling handlers dereference
     * game, so both must be assigned before the view is drawn or touched; activity is only needed
     * for fling navigation, matta messages and the icon-tap callback.
     */
    public ShogiApplication app = null;
    public Shogi game = null;
    public MainActivity activity = null;

    /**
     * Logical height of the board area in the same units as the fixed 62-unit hand strips, so the
     * full layout is 62 + boardSize + 62 units tall; onMeasure sets it to 600 or 654.5455.
     */
    public float boardSize = 600.0f;

    /**
     * These four bounds are recomputed at the start of every onDraw and reused by the highlight,
     * arrow and effect helpers and by onSingleTapUp for hit testing.
     */
    public float marginLeft = 0.0f;
    public float marginTop = 0.0f;
    public float boardRight = 0.0f;
    public float boardBottom = 0.0f;

    /**
     * Index 1 is the top strip and index 0 the bottom strip; both stay null until the first
     * onDraw, and a piece's owner is mapped to an index through m_nDIR.
     */
    public final RectF[] handRects = new RectF[2];

    /**
     * Pixel size of one square, set in onDraw from the board bounds; every piece, mark and tap
     * position is converted with it.
     */
    public float cellWidth = 0.0f;
    public float cellHeight = 0.0f;

    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;

    /**
     * Cell width in dp divided by 35, so it is 1.0 when a square is 35 dp wide; label fonts,
     * offsets and outline widths are multiplied by it to grow with the board.
     */
    public float scale = 1.0f;

    /**
     * Player icons drawn in the square left of each hand strip when hiyokoDisp is on;
     * loadHandBitmaps fills them and onDetachedFromWindow recycles them.
     */
    public Bitmap topHandBitmap = null;
    public Bitmap bottomHandBitmap = null;
    /**
     * Sprite sheet holding eight animation frames in four columns and two rows, decoded once in
     * the constructor.
     */
    public Bitmap putEffectBitmap = null;

    public boolean gestureDisabled = false;
    /**
     * Multiplies the parent's normal board height when onMeasure computes the height limit.
     */
    public float sizeScale = 1.0f;

    public void setMainActivity(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Draws a speech bubble whose top-left corner is (left, top). The text is measured first, then
     * an outlined rounded rectangle is drawn with a small tail on its left edge, then a white fill
     * and black text on top. The box is textWidth + 8·strokeSizeScale wide and fontSize·1.1 tall;
     * for example fontSize 28 and strokeSizeScale 2 give a 30.8 px box with the baseline at top +
     * 26.8. The shared paint is left in FILL style, black, with stroke width 0.
     */
    public static void drawBubble(Canvas canvas, Paint paint,
                                  String message, float left, float top,
                                  float fontSize, float strokeSize, float strokeSizeScale) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(fontSize);
        paint.setStrokeWidth(0);
        paint.setTypeface(Typeface.DEFAULT);
        float textWidth = paint.measureText(message);

        paint.setStrokeWidth(strokeSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffc08030);
        // The rectangle is reused for both the outline and the fill, so the white fill covers the
        // inner half of the stroke and only its outer part stays visible.
        RectF boardRect = new RectF(left, top, left + textWidth + (8 * strokeSizeScale), (top + fontSize * 1.1f));
        canvas.drawRoundRect(boardRect, 4 * strokeSizeScale, 4 * strokeSizeScale, paint);

        Path path = new Path();
        // The tail is a thin wedge on the left edge: from top + 6s it goes 3s to the left at top +
        // 4s and back to top + 10s, where s is strokeSizeScale; it is stroked brown and then
        // filled white.
        path.moveTo(left, top + (6 * strokeSizeScale));
        path.lineTo(left - (3 * strokeSizeScale), top + (4 * strokeSizeScale));
        path.lineTo(left, top + (10 * strokeSizeScale));

        paint.setStrokeWidth(strokeSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffc08030);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        canvas.drawPath(path, paint);

        // The fill must come after the tail so the rectangle's white covers the tail's join with
        // the box, and before the text so the text stays visible.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        canvas.drawRoundRect(boardRect, 4 * strokeSizeScale, 4 * strokeSizeScale, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(fontSize);
        paint.setStrokeWidth(0);
        paint.setColor(0xff000000);
        canvas.drawText(message, left + (4 * strokeSizeScale), top + fontSize * 1.1f - (2 * strokeSizeScale), paint);
    }

    /**
     * Draws the same text twice on one baseline: first stroked in strokeColor at strokeWidth, then
     * filled in fillColor. The fill covers the inner half of the stroke, leaving an outline of
     * about strokeWidth / 2 around each glyph. The paint keeps the new text size and ends in FILL
     * style with fillColor; its typeface is not touched.
     */
    public static void drawOutlinedText(Canvas canvas, Paint paint,
                                        String message, float left, float baseline,
                                        float fontSize, int fillColor, int strokeColor, float strokeWidth) {
        paint.setTextSize(fontSize);

        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawText(message, left, baseline, paint);

        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(message, left, baseline, paint);
    }

    /**
     * Frames a selected piece. A piece on the board gets its square, mirrored when m_nDIR is 1 and
     * inset by half the stroke so the line stays inside the cell. A piece in hand gets a
     * one-cell-wide box centred on its kind's column in the owner's strip. With density 2 the
     * stroke is 2·5·0.6 = 6 px, and board rectangles are inset by 3 px on each side.
     */
    public final void drawKomaHighlight(ShogiKoma koma, Canvas canvas, Paint paint, float density) {
        float stroke = density * 5.0f * 0.6f;
        paint.setStrokeWidth(stroke);
        paint.setStyle(Paint.Style.STROKE);

        if (!koma.isMochigoma()) {
            int px = Shogi.posToX(koma.m_nPos);
            int py = Shogi.posToY(koma.m_nPos);
            if (game.m_nDIR == 1) {
                px = 8 - px;
                py = 8 - py;
            }

            RectF rect = new RectF(
                    (px * cellWidth) + marginLeft + stroke / 2.0f,
                    (py * cellHeight) + marginTop + stroke / 2.0f,
                    ((px + 1) * cellWidth) + marginLeft - stroke / 2.0f,
                    ((py + 1) * cellHeight) + marginTop - stroke / 2.0f
            );
            canvas.drawRect(rect, paint);
            return;
        }

        int kind = koma.m_nKind;
        int owner = koma.m_nOwner;
        int handIndex;
        // With m_nDIR 0, owner 0 uses the bottom strip (index 0) and any other owner the top one;
        // with m_nDIR 1 the mapping is swapped.
        if (game.m_nDIR == 0) {
            handIndex = (owner != 0) ? 1 : 0;
        } else {
            handIndex = (owner == 0) ? 1 : 0;
        }

        // Each strip is cut into seven equal columns for kinds 1 to 7. For example, a 420 px strip
        // gives 60 px columns, and kind 3 is centred at left + 2·60 + 30 = left + 150.
        float cellW = handRects[handIndex].width() / 7.0f;
        float centerX = handRects[handIndex].left + (kind - 1) * cellW + (cellW / 2.0f);
        RectF rect = new RectF(
                centerX - (cellWidth / 2.0f),
                handRects[handIndex].top + stroke,
                centerX + (cellWidth / 2.0f),
                handRects[handIndex].bottom - stroke
        );
        canvas.drawRect(rect, paint);
    }

    /**
     * Draws a translucent arrow from a piece's source to sst.m_nAfterPos, plus a "成" label when
     * the move promotes. A board source starts at its square's centre and a hand source at the
     * centre of its column in the strip; a null fromKoma skips the arrow and draws only the label.
     * Callers pass argb with a zero alpha byte. Subtracting 0x78000000 then wraps the value, so
     * 0x00aa00 becomes 0x8800aa00, whose alpha is 0x88.
     */
    public final void drawMoveArrow(ShogiSSTCell sst, ShogiKoma fromKoma, Canvas canvas, Paint paint, float density, int argb) {
        // 半透明の色にする
        int color = argb - 0x78000000;
        paint.setColor(color);
        int destPos = sst.m_nAfterPos;
        int destX = Shogi.posToX(destPos);
        int destY = Shogi.posToY(destPos);
        if (game.m_nDIR == 1) {
            destX = 8 - destX;
            destY = 8 - destY;
        }

        paint.setStrokeWidth(0.0f);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        float toX = marginLeft + destX * cellWidth + cellWidth * 0.5f;
        float toY = marginTop + destY * cellHeight + cellHeight * 0.5f;

        // The arrow scales with the cell: strokeWidth is 0.036·cellWidth and the head is 9.6 times
        // that. With cellWidth 70 this gives 2.52 and a 24.19 px head, and the shaft stops
        // 0.85·24.19 ≈ 20.6 px before the target so its end is hidden under the head.
        float strokeWidth = cellWidth * 0.06f * 0.6f;
        final PointF fromPos;
        if (fromKoma == null) {
            fromPos = null;
        } else if (!fromKoma.isMochigoma()) {
            int fx = Shogi.posToX(fromKoma.m_nPos);
            int fy = Shogi.posToY(fromKoma.m_nPos);
            if (game.m_nDIR == 1) {
                fx = 8 - fx;
                fy = 8 - fy;
            }
            fromPos = new PointF(marginLeft + fx * cellWidth + cellWidth * 0.5f,
                    marginTop + fy * cellHeight + cellHeight * 0.5f);
        } else {
            int kind = fromKoma.m_nKind;
            int owner = fromKoma.m_nOwner;
            int handIndex;
            if (game.m_nDIR == 0) {
                handIndex = (owner != 0) ? 1 : 0;
            } else {
                handIndex = (owner == 0) ? 1 : 0;
            }
            float cellW = handRects[handIndex].width() / 7.0f;
            float fx = handRects[handIndex].left + (kind - 1) * cellW + (cellW / 2.0f);
            float fy = handRects[handIndex].centerY();
            fromPos = new PointF(fx, fy);
        }
        if (fromPos != null) {
            float fromX = fromPos.x;
            float fromY = fromPos.y;
            float dirX = toX - fromX;
            float dirY = toY - fromY;
            float len = (float) Math.hypot(dirX, dirY);
            // When source and target centres coincide the direction cannot be normalised, so no
            // arrow is drawn; the promotion label below is still drawn.
            if (!(len < 0.001f)) {
                // A separate Paint keeps the stroke width and style changes away from the shared
                // paint, which callers reuse after this method.
                Paint arrowPaint = new Paint();
                arrowPaint.setAntiAlias(true);

                float arrowLength = strokeWidth * 8.0f * 1.2f;
                float shaftScale = 0.85f;

                arrowPaint.setColor(color);
                arrowPaint.setStyle(Paint.Style.STROKE);
                // The shaft width is multiplied by density on top of the cell-based strokeWidth.
                arrowPaint.setStrokeWidth(strokeWidth * density);

                float shaftEndX = toX - dirX / len * arrowLength * shaftScale;
                float shaftEndY = toY - dirY / len * arrowLength * shaftScale;
                canvas.drawLine(fromX, fromY, shaftEndX, shaftEndY, arrowPaint);

                double angle = Math.atan2(dirY, dirX);
                double angleOffset = Math.toRadians(30);

                // The two back corners of the head lie arrowLength behind the tip, rotated 30° to
                // either side of the arrow direction, which gives a 60° head.
                float leftX = (float) (toX - arrowLength * Math.cos(angle - angleOffset));
                float leftY = (float) (toY - arrowLength * Math.sin(angle - angleOffset));
                float rightX = (float) (toX - arrowLength * Math.cos(angle + angleOffset));
                float rightY = (float) (toY - arrowLength * Math.sin(angle + angleOffset));

                Path path = new Path();
                path.moveTo(toX, toY);
                path.lineTo(leftX, leftY);
                path.lineTo(rightX, rightY);
                path.close();

                arrowPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, arrowPaint);
            }
        }

        if (sst.m_bAfterNari) {
            // The label sits to the lower right of the target centre. Its outline uses argb -
            // 0x01000000, which wraps an alpha-free colour to an opaque one; for example 0x00aa00
            // becomes 0xff00aa00.
            drawOutlinedText(
                    canvas,
                    paint,
                    "成",
                    toX + (6 * density * this.scale),
                    toY + (4 * density * this.scale),
                    12 * density * this.scale,
                    0xffffffff,
                    argb - 0x01000000,
                    3 * density * this.scale
            );
        }
    }

    /**
     * Draws one frame of the put-effect sprite over each board piece that differs from its
     * m_pKomaPrev entry. It returns early unless the effect is enabled, a game is playing, the
     * sprite is loaded and m_nKomaPutEffectCounter is positive. Pieces that moved into a hand get
     * no effect. Alpha is set to 180 for the effect and restored afterwards because the paint is
     * shared with later layers.
     */
    public final void drawPutEffect(Canvas canvas, Paint paint, float density) {
        if (game == null || app == null || !app.komaEffect || !game.isPlaying()) return;
        if (putEffectBitmap == null) return;

        int counter = game.m_nKomaPutEffectCounter;
        if (counter <= 0) return;

        // The frame counts up as the counter counts down: counter 8 gives frame 0 and counter 1
        // gives frame 7. Values outside that range are clamped.
        int frame = 8 - counter;
        if (frame < 0) frame = 0;
        if (frame >= 8) frame = 7;

        int frameWidth = putEffectBitmap.getWidth() / 4;
        int frameHeight = putEffectBitmap.getHeight() / 2;
        // A sheet smaller than 4 by 2 pixels would give zero-sized frames, so nothing is drawn.
        if (frameWidth <= 0 || frameHeight <= 0) return;

        // Frames are read row by row; frame 5, for example, is column 5 % 4 = 1 of row 5 / 4 = 1.
        int sx = (frame % 4) * frameWidth;
        int sy = (frame / 4) * frameHeight;
        Rect src = new Rect(sx, sy, sx + frameWidth, sy + frameHeight);

        paint.setStrokeWidth(0.0f);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        int prevAlpha = paint.getAlpha();
        paint.setAlpha(180);
        for (int i = 0; i < game.m_nKomaNum; i++) {
            ShogiKoma koma = game.m_pKoma[i];
            ShogiKoma prev = game.m_pKomaPrev[i];
            if (koma == null || prev == null) continue;
            if (koma.isEqual(prev)) continue;
            if (koma.isMochigoma()) continue;

            int px = Shogi.posToX(koma.m_nPos);
            int py = Shogi.posToY(koma.m_nPos);
            if (game.m_nDIR == 1) {
                px = 8 - px;
                py = 8 - py;
            }

            float cx = marginLeft + px * cellWidth + cellWidth / 2.0f;
            float cy = marginTop + py * cellHeight + cellHeight / 2.0f;

            // The effect is four times the cell size and centred on the cell, so it spills over
            // neighbouring cells. With 35 px cells and density 2 it is (35 - 2) * 4 = 132 px wide.
            float effectWidth = (cellWidth - 1.0f * density) * 4.0f;
            float effectHeight = (cellHeight - 1.0f * density) * 4.0f;
            RectF dst = new RectF(
                    cx - effectWidth / 2.0f,
                    cy - effectHeight / 2.0f,
                    cx + effectWidth / 2.0f,
                    cy + effectHeight / 2.0f
            );
            canvas.drawBitmap(putEffectBitmap, src, dst, paint);
        }
        paint.setAlpha(prevAlpha);
    }

    /**
     * Picks the two player icons from the game type and both levels. Player 0's icon goes to the
     * bottom strip when m_nDIR is 0 and to the top strip otherwise, so this must be called again
     * whenever m_nDIR changes, as the icon-tap handler does.
     */
    public final void loadHandBitmaps() {
        int resPlayer0 = game.getPlayerIconResId(game.m_nGameType, 0, game.m_nLevel[0], game.m_nLevel[1]);
        int resPlayer1 = game.getPlayerIconResId(game.m_nGameType, 1, game.m_nLevel[0], game.m_nLevel[1]);

        Resources res = getResources();
        if (game.m_nDIR == 0) {
            bottomHandBitmap = BitmapFactory.decodeResource(res, resPlayer0);
            topHandBitmap = BitmapFactory.decodeResource(res, resPlayer1);
        } else {
            bottomHandBitmap = BitmapFactory.decodeResource(res, resPlayer1);
            topHandBitmap = BitmapFactory.decodeResource(res, resPlayer0);
        }
    }

    /**
     * Decodes the effect sprite and creates both detectors. This view is its own GestureDetector
     * listener; pinch events go to a BoardScaleGestureListener built with this view.
     */
    public ShogiBoardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        BoardScaleGestureListener onScaleGestureListener = new BoardScaleGestureListener(this);

        Resources res = getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled off the sprite keeps its stored pixel size rather than being scaled for
        // screen density, so the 4×2 frame grid in drawPutEffect still divides it evenly.
        options.inScaled = false;
        putEffectBitmap = BitmapFactory.decodeResource(res, R.drawable.put_effect, options);

        gestureDetector = new GestureDetector(context, this);
        scaleDetector = new ScaleGestureDetector(context, onScaleGestureListener);

        gestureDisabled = false;
        sizeScale = 1.0f;
    }

    /**
     * Recycles and clears all three bitmaps. putEffectBitmap is decoded only in the constructor,
     * so after this drawPutEffect returns early for the rest of this instance; the hand icons come
     * back only through loadHandBitmaps.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (topHandBitmap != null) {
            topHandBitmap.recycle();
            topHandBitmap = null;
        }
        if (bottomHandBitmap != null) {
            bottomHandBitmap.recycle();
            bottomHandBitmap = null;
        }
        if (putEffectBitmap != null) {
            putEffectBitmap.recycle();
            putEffectBitmap = null;
        }
    }

    /**
     * Chooses a width, then derives the height as width·(boardSize + 124) / 600 so the board and
     * both 62-unit strips keep their proportions. Without a game it uses 60% of the offered width.
     * With a game it caps the width so that the derived height fits the height limit. For example,
     * width 1080, limit 1600 and boardSize 600 give a cap of 1600·600/724 ≈ 1325, so the width
     * stays 1080 and the height is 1080·724/600 = 1303.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        if (game == null) {
            // ゲーム未設定時は幅の6割を使う
            width = (int) (width * 0.6f);
        } else {
            float maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (getParent() instanceof MainBoardLayout) {
                MainBoardLayout parent = (MainBoardLayout) getParent();
                // Inside a MainBoardLayout the height limit comes from the parent: the smaller of
                // its maximum board height and its normal board height times sizeScale.
                maxHeight = Math.min(parent.getMaximumBoardHeight(), parent.getNormalBoardHeight() * sizeScale);
            }

            // 横長の場合は通常の盤サイズにする
            boardSize = app != null && app.boardRatio == 1 ? 654.5455f : 600.0f;
            // A space more than 1.1 times wider than tall keeps the 600 board even when boardRatio
            // asks for the taller 654.5455 one.
            if (maxHeight > 0 && width > 0 && (float) width / maxHeight > 1.1f) {
                boardSize = 600.0f;
            }

            // 高さに収まる幅にする
            float total = boardSize + 124.0f;
            width = Math.min(width, (int) (maxHeight * 600.0f / total));
        }

        float total = boardSize + 124.0f;
        float total2 = 600.0f;
        int height = (int) (width * (total / total2));
        // An UNSPECIFIED height mode gives no bound. Otherwise, a height above the offered size is
        // clamped and the width is recomputed from it, keeping the same ratio.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            if (height > MeasureSpec.getSize(heightMeasureSpec)) {
                height = MeasureSpec.getSize(heightMeasureSpec);
                width = (int) (height / (total / total2));
            }
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Paints everything in layers, each over the previous one. The order is: strips and board
     * texture, names and turn circles, grid, labels and star points, pieces at rest, hand pieces,
     * animated pieces, put effect, hint, suggestion and pending-move arrows, selection frame,
     * movable marks, last-move mark, bubbles, popup text and remaining time. The layout fields
     * that the helpers and tap handling read are also set here.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float density = getContext().getResources().getDisplayMetrics().density;

        if (game != null) {
            game.m_bRequestDrawBoard = false;
        }

        if (!app.isBitmapsLoaded()) {
            ShogiApplication.recycleBitmaps(app.komaBitmaps);
            ShogiApplication.recycleBitmaps(app.komaBitmapsReverse);
            app.komaBitmapType = -1;
            app.loadBitmaps();
        }

        //////////////////////////////////
        // 背景を描画する

        boolean darkMode = app.isDarkMode();
        setBackgroundColor(darkMode ? 0xff18100c : 0xffffc462);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        //////////////////////////////////
        // 背景画像と枠の描画

        float handSize = 62;
        // The local copy shadows the field for this draw; only onMeasure changes the field.
        float boardSize = this.boardSize;
        float totalSize = boardSize + handSize + handSize;

        // The right margin and the gap under the top strip are lineSize·density·scale: 6 units
        // when coordinates are shown, 2 otherwise.
        float lineSize = app.symbolDisp ? 3 * 2.0f : 1 * 2.0f;
        float borderWidth = density * 2.0f;

        // scale still holds the value from the previous draw (or whatever was set in between)
        // because it is recomputed from cellWidth further down, so the margins follow the last
        // known cell size.
        marginLeft = borderWidth * scale;
        // Heights are split by units. For example, viewHeight 1303 with boardSize 600 gives
        // totalSize 724, a top strip 62·1303/724 ≈ 111.6 px tall, and a board area ending at
        // 662·1303/724 ≈ 1191.4 px.
        float topHandHeight = handSize * viewHeight / totalSize;
        marginTop = lineSize * density * scale + topHandHeight;
        boardRight = viewWidth - lineSize * density * scale;
        float boardAreaBottom = (boardSize + handSize) * viewHeight / totalSize;
        // The grid's bottom edge is inset from the board area by the same amount as its left edge.
        boardBottom = boardAreaBottom - marginLeft;
        int bitmapWidth = app.boardBitmap.getWidth();
        int bitmapHeight = app.boardBitmap.getHeight();
        Rect source = new Rect(0, 0, bitmapWidth, bitmapHeight);
        RectF dest = new RectF(0, topHandHeight, viewWidth - 1, boardAreaBottom);
        // In dark mode the board texture is skipped and the background colour set above shows
        // through.
        if (!darkMode) {
            canvas.drawBitmap(app.boardBitmap, source, dest, paint);
        }

        bitmapWidth = app.komadaiBitmap.getWidth();
        bitmapHeight = app.komadaiBitmap.getHeight();
        source = new Rect(0, 0, bitmapWidth, bitmapHeight);
        // Both strips are inset by half the border width so the stroked border lies fully inside
        // the view.
        dest = new RectF(borderWidth / 2.0f, borderWidth / 2.0f, viewWidth - borderWidth / 2.0f, topHandHeight - borderWidth / 2.0f);
        if (!darkMode) {
            canvas.drawBitmap(app.komadaiBitmap, source, dest, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xff282012);
            canvas.drawRect(dest, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(darkMode ? 0xff606060 : 0xff8b4513);
        canvas.drawRect(dest, paint);

        dest = new RectF(borderWidth / 2.0f, boardAreaBottom + borderWidth / 2.0f, viewWidth - borderWidth / 2.0f, viewHeight - borderWidth / 2.0f);
        if (!darkMode) {
            canvas.drawBitmap(app.komadaiBitmap, source, dest, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xff282012);
            canvas.drawRect(dest, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(darkMode ? 0xff606060 : 0xff8b4513);
        canvas.drawRect(dest, paint);

        //////////////////////////////////
        // ゲームと無関係部分の描画

        // 名前の描画

        float fontSize = 14 * density;

        String firstName;
        String secondName;

        paint.setTextSize(fontSize);
        // setTypeface returns the previous typeface, which is restored once the names are drawn.
        Typeface oldTypeface = paint.setTypeface(Typeface.DEFAULT_BOLD);
        // The width of the sente label, not of the actual names, sizes the name area and the turn
        // circle, so the layout does not move when names change.
        float fontWidth = paint.measureText(AppContextHolder.context.getString(R.string.ios_main_mess_sente));

        Paint.FontMetrics metrics = paint.getFontMetrics();

        // Both strips start at x = topHandHeight, leaving a square for the player icon on the
        // left, and end 1.5·fontWidth before the right edge, leaving room for the name and turn
        // circle. Their left and right edges are therefore identical.
        handRects[1] = new RectF(topHandHeight, 0, viewWidth - (1.5f * fontWidth), topHandHeight);
        handRects[0] = new RectF(topHandHeight, boardAreaBottom, viewWidth - (1.5f * fontWidth), viewHeight - 1);

        // Icons are drawn only when both are loaded. Each is a square the strip height minus two
        // border widths, placed in the space left of its strip.
        if (app != null && app.hiyokoDisp == true) {
            if (topHandBitmap != null) {
                if (bottomHandBitmap != null) {
                    bitmapWidth = topHandBitmap.getWidth();
                    bitmapHeight = topHandBitmap.getHeight();
                    source = new Rect(0, 0, bitmapWidth, bitmapHeight);
                    float size = handRects[1].height() - borderWidth * 2.0f;
                    dest = new RectF(borderWidth, handRects[1].top + borderWidth, borderWidth + size, handRects[1].top + borderWidth + size);
                    canvas.drawBitmap(topHandBitmap, source, dest, paint);

                    bitmapWidth = bottomHandBitmap.getWidth();
                    bitmapHeight = bottomHandBitmap.getHeight();
                    source = new Rect(0, 0, bitmapWidth, bitmapHeight);
                    dest = new RectF(borderWidth, handRects[0].top + borderWidth, borderWidth + size, handRects[0].top + borderWidth + size);
                    canvas.drawBitmap(bottomHandBitmap, source, dest, paint);
                }
            }
        }

        firstName = AppContextHolder.context.getString(R.string.ios_main_mess_sente);
        secondName = AppContextHolder.context.getString(R.string.ios_main_mess_gote);
        if (game != null) {
            firstName = game.getPlayerName(0);
            secondName = game.getPlayerName(1);
        }

        if (game != null) {
            paint.setStrokeWidth(0.0f);
            paint.setStyle(Paint.Style.FILL);
            int color = 0xff777777;
            int strokeColor = 0xff444444;
            // The top circle turns red with a white rim when the player to move is shown at the
            // top: m_nSide 1 with m_nDIR 0, or m_nSide 0 with m_nDIR 1. Otherwise it is grey.
            if ((game.m_nDIR == 0) && (game.m_nSide == 1) || ((game.m_nDIR == 1) && (game.m_nSide == 0))) {
                color = 0xffff2010;
                strokeColor = 0xffffffff;
            }
            paint.setColor(color);
            float x = handRects[1].right + ((viewWidth - handRects[1].right) / 2.0f);
            float y = handRects[1].top + (handRects[1].height() / 2.0f);
            // The radius is 0.7·fontWidth, capped at 40% of the strip height so the circle fits
            // inside the strip.
            float length = 0.7f * fontWidth;
            if ((handRects[0].height() / 2.0f) * 0.8f < length) {
                length = (handRects[0].height() / 2.0f) * 0.8f;
            }
            canvas.drawCircle(x, y, length, paint);

            paint.setStrokeWidth(borderWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            canvas.drawCircle(x, y, length, paint);

            paint.setStrokeWidth(0.0f);
            paint.setStyle(Paint.Style.FILL);
            color = 0xff777777;
            strokeColor = 0xff444444;
            if ((game.m_nDIR == 0) && (game.m_nSide == 0) || ((game.m_nDIR == 1) && (game.m_nSide == 1))) {
                color = 0xffff2010;
                strokeColor = 0xffffffff;
            }
            paint.setColor(color);
            x = handRects[0].right + ((viewWidth - handRects[0].right) / 2.0f);
            y = handRects[0].top + (handRects[0].height() / 2.0f);
            canvas.drawCircle(x, y, length, paint);

            paint.setStrokeWidth(borderWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            canvas.drawCircle(x, y, length, paint);

            float firstX = handRects[1].right + ((viewWidth - handRects[1].right) / 2.0f) - fontWidth / 2.0f;
            // ascent is negative, so subtracting half of (ascent + descent) moves the baseline
            // down to centre the text. For example, ascent -26 and descent 7 put the baseline 9.5
            // px below the strip's middle.
            float textHeight = (metrics.ascent + metrics.descent);
            float firstY = handRects[1].top + (handRects[1].height() / 2.0f) - (textHeight / 2.0f);
            // With m_nDIR 0 the top strip shows the second player and the bottom strip the first;
            // flipping swaps them.
            String firstText = game.m_nDIR == 0 ? secondName : firstName;
            drawOutlinedText(canvas, paint, firstText, firstX, firstY, fontSize,
                    0xff000000, 0xffffffff, 4 * density);

            // handRects[1].right is used in the offset, but both strips share the same right edge,
            // so the x matches the circle centre above.
            firstX = handRects[0].right + ((viewWidth - handRects[1].right) / 2.0f) - fontWidth / 2.0f;
            textHeight = (metrics.ascent + metrics.descent);
            firstY = handRects[0].top + (handRects[0].height() / 2.0f) - (textHeight / 2.0f);
            firstText = game.m_nDIR == 0 ? firstName : secondName;
            drawOutlinedText(canvas, paint, firstText, firstX, firstY, fontSize,
                    0xff000000, 0xffffffff, 4 * density);
        }
        paint.setTypeface(oldTypeface);

        ///////////////////////////////////////////
        // マスの大きさと表示倍率を求める

        cellWidth = (boardRight - marginLeft + 1.0f) / 9.0f;
        cellHeight = (boardBottom - marginTop + 1.0f) / 9.0f;
        scale = (cellWidth / density) / 35.0f;

        // 線の描画

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(darkMode ? 0xff666666 : 0xff000000);

        // Ten lines bound nine cells; the outer two are drawn 4 px wide and the inner ones 2 px.
        int lineNumber = 10;
        for (int index = 0; index < lineNumber; index++) {
            if ((index == 0) || (index == lineNumber - 1)) {
                paint.setStrokeWidth(4);
            } else {
                paint.setStrokeWidth(2);
            }
            // 縦線
            canvas.drawLine(marginLeft + cellWidth * index, marginTop, marginLeft + cellWidth * index, boardBottom, paint);

            // 横線
            canvas.drawLine(marginLeft, marginTop + cellHeight * index, boardRight, marginTop + cellHeight * index, paint);
        }

        // 縦字、横字の描画

        int textColor = darkMode ? 0xffffffff : 0xff000000;
        int strokeColor = darkMode ? 0xff000000 : 0xffffffff;
        // Row kanji run down the right edge and column digits along the top. Both read their index
        // from the far end when the board is flipped. With m_nDIR 1, screen column 0 is labelled
        // "1" and screen row 0 is labelled 九.
        if ((game != null) && (app.symbolDisp)) {
            char[] kanji = {'一', '二', '三', '四', '五', '六', '七', '八', '九'};

            for (int index = 0; index < 9; index++) {
                int i = (game.m_nDIR == 0) ? index : 8 - index;

                String character = String.format("%c", kanji[i]);
                drawOutlinedText(canvas, paint, character, boardRight - 3.2f * density * scale,
                        marginTop + cellHeight * index + cellHeight / 2.0f + 4 * density * scale,
                        9 * density * scale, textColor, strokeColor, scale * density);

                character = String.format("%d", 9 - i);
                drawOutlinedText(canvas, paint, character, marginLeft + cellWidth * index + cellWidth / 2.0f - 3 * density * scale,
                        marginTop + 1.3f * density * scale,
                        11 * density * scale, textColor, strokeColor, density * scale);
            }
        }

        // 星の描画
        paint.setStrokeWidth(0.0f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(darkMode ? 0xff666666 : 0xff000000);

        float x = marginLeft + cellWidth * 3;
        float y = marginTop + cellHeight * 3;
        canvas.drawCircle(x, y, 3 * density * scale, paint);

        x = marginLeft + cellWidth * 6;
        y = marginTop + cellHeight * 3;
        canvas.drawCircle(x, y, 3 * density * scale, paint);

        x = marginLeft + cellWidth * 3;
        y = marginTop + cellHeight * 6;
        canvas.drawCircle(x, y, 3 * density * scale, paint);

        x = marginLeft + cellWidth * 6;
        y = marginTop + cellHeight * 6;
        canvas.drawCircle(x, y, 3 * density * scale, paint);

        //////////////////////////////////
        // ゲームと関係部分の描画

        if (game != null) {
            // showedFlag[owner][kind] marks a hand kind that gained a piece during the current
            // move animation. The hand pass then hides one copy so the piece still in flight is
            // not also shown at rest. The second dimension of 8 covers kinds 0 to 7.
            boolean[][] showedFlag = new boolean[2][8];
            for (int k = 0; k < 2; k++) {
                for (int l = 0; l < 8; l++) {
                    showedFlag[k][l] = false;
                }
            }

            // 駒の描画
            paint.setStrokeWidth(0.0f);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            for (int i = 0; i < game.m_nKomaNum; i++) {
                ShogiKoma koma = game.m_pKoma[i];
                // While an animation runs, a board piece that differs from its previous state is
                // skipped here because the animation pass draws it in motion.
                if (koma.isMochigoma()) {
                    if (game.m_nKomaMoveAnimCounter > 0) {
                        ShogiKoma prev = game.m_pKomaPrev[i];
                        if (koma.m_nOwner >= 0 && (koma.isEqual(prev) == false)) {
                            showedFlag[koma.m_nOwner][koma.m_nKind] = true;
                        }
                    }
                } else {
                    if (game.m_nKomaMoveAnimCounter > 0) {
                        ShogiKoma prev = game.m_pKomaPrev[i];
                        if (koma.isEqual(prev) == false) {
                            continue;
                        }
                    }
                    int x2 = Shogi.posToX(koma.m_nPos);
                    int y2 = Shogi.posToY(koma.m_nPos);
                    // side selects the image orientation: 0 for the player drawn at the bottom, 1
                    // for the player at the top.
                    int side;
                    if (game.m_nDIR == 0) {
                        side = (koma.m_nOwner == 0) ? 0 : 1;
                    } else {
                        side = (koma.m_nOwner == 0) ? 1 : 0;
                        x2 = 8 - x2;
                        y2 = 8 - y2;
                    }

                    // The image index is m_bNari·8 + kind, so a promoted kind k uses image k + 8.
                    // A kind-0 piece switches to image 8 in these cases: when it is the only
                    // kind-0 piece; when usesOuForGote holds and its owner is 1; and otherwise
                    // when its owner is 0 and m_nStartIdx is positive, 0, -1 or -2.
                    int koma_ = koma.m_bNari * 8 + koma.m_nKind;
                    if (koma.m_nKind == 0) {
                        // 種類0の駒の数を数える
                        int number = 0;
                        for (int j = 0; j < game.m_nKomaNum; j++) {
                            if (game.m_pKoma[j].m_nKind == 0) {
                                number++;
                            }
                        }
                        // 画像を切り替えるか判定する
                        if (number == 1) {
                            koma_ = 8;
                        } else if (game.usesOuForGote()) {
                            if (koma.m_nOwner == 1) {
                                koma_ = 8;
                            }
                        } else if ((game.m_nStartIdx > 0 || (game.m_nStartIdx) == -2) && koma.m_nOwner == 0) {
                            koma_ = 8;
                        } else if ((game.m_nStartIdx == 0 || game.m_nStartIdx == -1) && koma.m_nOwner == 0) {
                            koma_ = 8;
                        }
                    }
                    Bitmap bitmap = app.getKomaBitmap(koma.m_nOwner, side, koma_);

                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();

                    source = new Rect(0, 0, bitmapWidth, bitmapHeight);
                    float diff = 0.5f * density;
                    float komaLeft = x2 * cellWidth + marginLeft + diff;
                    float komaTop = y2 * cellHeight + marginTop + diff;
                    dest = new RectF(
                            komaLeft,
                            komaTop,
                            cellWidth + komaLeft - diff,
                            cellHeight + komaTop - diff);
                    canvas.drawBitmap(bitmap, source, dest, paint);
                }
            }

            // 持ち駒の描画
            for (int side = 0; side < 2; side++) {
                for (int kind = 1; kind < 8; kind++) {
                    if ((game.m_nMochigoma[side][kind] <= 0) ||
                            ((game.m_nKomaMoveAnimCounter > 0) && (game.m_nMochigoma[side][kind] == 1) && (showedFlag[side][kind] == true))) {
                        continue;
                    }
                    int direction;
                    if (game.m_nDIR == 0) {
                        direction = (side == 0) ? 0 : 1;
                    } else {
                        direction = (side != 0) ? 0 : 1;
                    }

                    Bitmap bitmap = app.getKomaBitmap(side, direction, kind);
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    source = new Rect(0, 0, bitmapWidth, bitmapHeight);
                    float kindWidth = handRects[direction].width() / 7.0f;
                    float tdx = handRects[direction].left + (kind - 1) * kindWidth + (kindWidth / 2.0f);
                    dest = new RectF(
                            (tdx - cellWidth / 2.0f) + 1 * density / 2,
                            handRects[direction].top + 1 * density / 2,
                            (tdx + cellWidth / 2.0f) - 1 * density / 2,
                            handRects[direction].bottom - 1 * density / 2);
                    canvas.drawBitmap(bitmap, source, dest, paint);

                    int count = game.m_nMochigoma[side][kind];
                    if (count > 1) {
                        if (showedFlag[side][kind] == true) {
                            count--;
                        }
                        if (count > 1) {
                            String character = String.format("%d", count);
                            drawOutlinedText(canvas, paint, character, dest.left + (cellWidth) - (6 * density * scale), dest.top + (16 * density * scale),
                                    16 * density * scale,
                                    0xff000000, 0xffffffff, 3 * density * scale);
                        }
                    }
                }
            }

            // 指し手アニメーションの描画
            if (game.m_nKomaMoveAnimCounter > 0) {
                paint.setStrokeWidth(0.0f);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                for (int i = 0; i < game.m_nKomaNum; i++) {
                    ShogiKoma koma = game.m_pKoma[i];
                    ShogiKoma prev = game.m_pKomaPrev[i];
                    if (koma.isEqual(prev) == true) {
                        continue;
                    }
                    int x2 = Shogi.posToX(koma.m_nPos);
                    int y2 = Shogi.posToY(koma.m_nPos);
                    int side;
                    if (game.m_nDIR == 0) {
                        side = (koma.m_nOwner == 0) ? 0 : 1;
                    } else {
                        side = (koma.m_nOwner == 0) ? 1 : 0;
                        x2 = 8 - x2;
                        y2 = 8 - y2;
                    }

                    int koma_ = koma.m_bNari * 8 + koma.m_nKind;
                    if (koma.m_nKind == 0) {
                        // The same rules as the static pass above, so a moving king keeps its image.
                        int number = 0;
                        for (int j = 0; j < game.m_nKomaNum; j++) {
                            if (game.m_pKoma[j].m_nKind == 0) {
                                number++;
                            }
                        }
                        if (number == 1 || (game.usesOuForGote() ? koma.m_nOwner == 1
                                : (game.m_nStartIdx > 0 || game.m_nStartIdx == -2) && koma.m_nOwner == 0
                                || (game.m_nStartIdx == 0 || game.m_nStartIdx == -1) && koma.m_nOwner == 0)) {
                            koma_ = 8;
                        }
                    }
                    Bitmap bitmap = app.getKomaBitmap(koma.m_nOwner, side, koma_);

                    int bw = bitmap.getWidth();
                    int bh = bitmap.getHeight();

                    Rect rect = new Rect(0, 0, bw, bh);
                    float nextLeft = x2 * cellWidth + marginLeft;
                    float nextTop = y2 * cellHeight + marginTop;
                    // A piece that ends in a hand is aimed at its kind's column, one cell wide,
                    // one dp below the strip top.
                    if (koma.isMochigoma()) {
                        float kindWidth = handRects[side].width() / 7.0f;
                        nextLeft = handRects[side].left + (koma.m_nKind - 1) * kindWidth + (kindWidth / 2.0f) - (cellWidth / 2.0f) + (1 * density / 2);
                        nextTop = handRects[side].top + (1 * density);
                    }
                    int side2;
                    float x3;
                    float y3;
                    if (prev.isMochigoma()) {
                        // side2 holds the strip index for a hand source but the screen column for
                        // a board source.
                        side2 = (game.m_nDIR == 0) ? (prev.m_nOwner == 0) ? 0 : 1 : (prev.m_nOwner == 0) ? 1 : 0;
                        float kindWidth2 = handRects[side2].width() / 7.0f;
                        x3 = (handRects[side2].left + (prev.m_nKind - 1) * kindWidth2 + (kindWidth2 / 2.0f)) - (cellWidth / 2.0f) + (1 * density / 2);
                        y3 = handRects[side2].top + (1 * density);
                    } else {
                        side2 = Shogi.posToX(prev.m_nPos);
                        int y4 = Shogi.posToY(prev.m_nPos);
                        if (game.m_nDIR != 0) {
                            side2 = 8 - side2;
                            y4 = 8 - y4;
                        }
                        x3 = side2 * cellWidth + marginLeft;
                        y3 = y4 * cellHeight + marginTop;
                    }

                    float progress_ = (float) Math.log10((((5 - game.m_nKomaMoveAnimCounter) * 10.0f) / 5));
                    float left = MiscUtils.mapValue(nextLeft, x3, progress_, x3);
                    float top = MiscUtils.mapValue(nextTop, y3, progress_, y3);
                    RectF rectF2 = new RectF(left, top, (cellWidth + left) - (1 * density), (cellHeight + top) - (1 * density));
                    canvas.drawBitmap(bitmap, rect, rectF2, paint);
                }
            }

            // 着手エフェクトの描画
            drawPutEffect(canvas, paint, density);

            // お手本の描画
            if (game.aiHintResult && app.showRecommendedMoveArrow) {
                drawMoveArrow(
                        game.aiResultSST,
                        game.m_pKoma[game.aiResultSST.m_nSrcIndex],
                        canvas,
                        paint,
                        density,
                        0x00aa00
                );
            }

            // 候補手の描画
            if (game.m_bSuggestMode) {
                // m_nSuggestionStatus indexes the chosen suggestion in m_sstSuggestions; -1 means
                // none is shown.
                if (game.m_nSuggestionStatus != -1) {
                    ShogiSSTCell cell = game.m_sstSuggestions.m_pArray[game.m_nSuggestionStatus];
                    drawMoveArrow(
                            cell,
                            game.m_pKoma[cell.m_nSrcIndex],
                            canvas,
                            paint,
                            density,
                            0xcc0000
                    );
                }
            }

            // 保留中の手を矢印表示
            if (app.showPendingMove) {
                // The pending move is skipped when it is null, structurally invalid, a pass, or
                // has source position 255 with kind 0. A temporary ShogiKoma is built from the
                // cell's own source fields instead of being looked up in m_pKoma, and it is used
                // as the arrow's start.
                ShogiSSTCell pendingCell = game.getPendingMove();
                if (pendingCell != null
                        && pendingCell.isStructurallyValidForMove()
                        && !pendingCell.isPass()
                        && !(pendingCell.m_nSrcPos == 255 && pendingCell.m_nSrcKind == 0)) {
                    ShogiKoma ghostKoma = new ShogiKoma();
                    ghostKoma.set(pendingCell.m_nSrcKind, pendingCell.m_nSrcOwner,
                            pendingCell.m_nSrcPos, pendingCell.m_bSrcNari ? 1 : 0);
                    drawMoveArrow(pendingCell, ghostKoma, canvas, paint, density, 0x0088ff);
                }
            }

            // 選択中の駒に枠を付ける
            if ((game.m_nStatus == STATUS.WAITING_DST) || (game.m_nStatus == STATUS.GAME_END_DST)) {
                int selectionColor = 0xaab04020;

                paint.setColor(selectionColor);
                if ((game.m_nStatus == STATUS.WAITING_DST) || (game.m_nStatus == STATUS.GAME_END_DST)) {
                    ShogiKoma koma = null;
                    if (game.moveKomaIndex != 255) {
                        koma = game.m_pKoma[game.moveKomaIndex];
                    } else if (game.moveMochigoma != 255) {
                        int side = game.m_nSide;
                        int index;
                        if (game.m_nMochigoma[side][game.moveMochigoma] != 0) {
                            index = -1;
                            for (int i = 0; i < game.m_nKomaNum; i++) {
                                ShogiKoma koma_ = game.m_pKoma[i];
                                if (koma_.m_nOwner == side && koma_.m_nPos == 255 && koma_.m_nKind == game.moveMochigoma) {
                                    index = i;
                                    break;
                                }
                            }
                        } else {
                            index = -1;
                        }
                        if (index != -1) {
                            koma = game.m_pKoma[index];
                        }
                    }
                    if (koma != null) {
                        drawKomaHighlight(koma, canvas, paint, density);
                    }
                }
            }

            // 移動可能な場所に色を付ける
            if (app.showMovableMark) {
                if ((game.m_nStatus == STATUS.WAITING_DST) || (game.m_nStatus == STATUS.GAME_END_DST)) {
                    paint.setStrokeWidth(0.0f);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    int movableColor = 0xaab07020;

                    paint.setColor(movableColor);
                    ArrayList<Integer> list = game.getMovablePositions();
                    for (int index = 0; index < list.size(); index++) {
                        int pos = list.get(index);
                        int x2 = Shogi.posToX(pos);
                        int y2 = Shogi.posToY(pos);
                        if (game.m_nDIR == 1) {
                            x2 = 8 - x2;
                            y2 = 8 - y2;
                        }
                        float x3 = marginLeft + cellWidth * x2 + cellWidth / 2.0f;
                        float y3 = marginTop + cellHeight * y2 + cellHeight / 2.0f;
                        float ratio = 0.15f;
                        canvas.drawRect(new RectF(x3 - (cellWidth * ratio), y3 - (cellHeight * ratio),
                                x3 + (cellWidth * ratio), y3 + (cellHeight * ratio)), paint);
                    }
                }
            }

            // 現在の着手を描画
            if (game.m_nCur != -1) {
                if ((game.m_nKomaMoveAnimCounter == 0) && (game.m_sstRecord.m_pArray[game.m_nCur].m_nStatus == 0)) {
                    int bgColor = 0xaaff6020;

                    String mark = "";
                    if (game.m_sMemo[game.m_nCur + 1].equals("悪") == true) {
                        mark = "??";
                        bgColor = 0xffff0000;
                    } else if (game.m_sMemo[game.m_nCur + 1].equals("疑") == true) {
                        mark = "?";
                        bgColor = 0xffff8800;
                    } else if (game.m_sMemo[game.m_nCur + 1].equals("好") == true) {
                        mark = "!";
                        bgColor = 0xff00bb00;
                    } else if ("逃".equals(game.m_sMemo[game.m_nCur + 1])) {
                        mark = "?";
                        bgColor = getResources().getColor(R.color.kif_analysis_missed_mate_color);
                    } else {
                        mark = "";
                        bgColor = 0xaaff6020;
                    }

                    int destPos = game.m_sstRecord.m_pArray[game.m_nCur].m_nAfterPos;
                    int x2 = Shogi.posToX(destPos);
                    int y2 = Shogi.posToY(destPos);
                    if (game.m_nDIR == 1) {
                        x2 = 8 - x2;
                        y2 = 8 - y2;
                    }

                    paint.setStrokeWidth(0.0f);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setColor(bgColor);
                    // The dot is centred one fifth of a cell in from the square's top-left corner.
                    // Its radius is 0.2·cellWidth but never below 4 dp; for example a 50 px cell
                    // at density 3 gives 10 px, raised to 12.
                    float x3 = marginLeft + cellWidth * x2 + cellWidth / 5.0f;
                    float y3 = marginTop + cellHeight * y2 + cellHeight / 5.0f;
                    float radius = 0.2f * cellWidth;
                    if (radius < 4f * density) {
                        radius = 4f * density;
                    }
                    canvas.drawCircle(x3, y3, radius, paint);

                    if (mark.equals("") == false) {
                        paint.setTextSize(12 * density * scale);
                        paint.setColor(0xffffffff);
                        paint.setStyle(Paint.Style.FILL);
                        oldTypeface = paint.setTypeface(Typeface.DEFAULT_BOLD);
                        // The mark is centred horizontally on the dot, with its baseline half a
                        // radius below the centre.
                        canvas.drawText(mark, x3 - paint.measureText(mark) / 2.0f, y3 + (radius / 2.0f), paint);
                        paint.setTypeface(oldTypeface);
                    }

                    int srcPos = game.m_sstRecord.m_pArray[game.m_nCur].m_nSrcPos;
                    // A drop has source position 255 and so no source square; otherwise the source
                    // square is tinted over 98% of its cell.
                    if (srcPos != 255) {
                        x2 = Shogi.posToX(srcPos);
                        y2 = Shogi.posToY(srcPos);
                        if (game.m_nDIR == 1) {
                            x2 = 8 - x2;
                            y2 = 8 - y2;
                        }
                        paint.setColor(0x50ff6020);
                        x3 = marginLeft + cellWidth * x2 + cellWidth / 2.0f;
                        y3 = marginTop + cellHeight * y2 + cellHeight / 2.0f;
                        float ratio = 0.49f;
                        canvas.drawRect(new RectF(x3 - (cellWidth * ratio), y3 - (cellHeight * ratio),
                                x3 + (cellWidth * ratio), y3 + (cellHeight * ratio)), paint);
                    }
                }
            }

            ///////////////////////////////
            // 画面上の文字の描画
            ///////////////////////////////

            if (app.balloonDisp) {
                for (int index = 0; index < 2; index++) {
                    if (game.murmurCounter[index] > 0) {
                        // Each player's bubble goes to the strip where that player is shown:
                        // player 0 at the bottom when m_nDIR is 0, player 1 at the top, swapped
                        // when flipped. It is drawn 18 dp above the strip's bottom edge.
                        int side = index == 0 ? ((game.m_nDIR == 0) ? 0 : 1) : ((game.m_nDIR == 1) ? 0 : 1);
                        x = handRects[side].left + borderWidth;
                        y = handRects[side].bottom - (18 * density);
                        drawBubble(canvas, paint, game.murmur[index], x, y, fontSize, 4 * density, density);
                    }
                }
            }

            if (game.popupMessageCounter > 0) {
                int[] alphaTable = {0x00, 0x1e, 0x50, 0x82, 0xb4, 0xdc, 0xff, 0xff, 0xff, 0xff, 0xff};
                // The table is indexed by popupMessageCounter, so the counter must stay between 0
                // and 10. The chosen alpha is shifted into the top byte of both the red fill and
                // the white outline.
                int alpha = alphaTable[game.popupMessageCounter];
                fontSize = 64 * density;
                paint.setTextSize(fontSize);
                oldTypeface = paint.setTypeface(Typeface.DEFAULT_BOLD);
                fontWidth = paint.measureText(game.popupMessage);
                // The text is centred on the board and shifted by (counter - 9)·20 px: counter 10
                // puts it 20 px right of centre, 9 centres it, and 1 puts it 160 px left.
                x = marginLeft + (boardRight - (marginLeft)) / 2.0f - (fontWidth / 2) - ((game.popupMessageCounter - 9) * 20);

                y = marginTop + (boardBottom - (marginTop)) / 2.0f;
                drawOutlinedText(canvas, paint, game.popupMessage, x, y, fontSize,
                        (alpha << 24) | 0x00ff_0000, (alpha << 24) | 0x00ff_ffff, 8 * density);
                paint.setTypeface(oldTypeface);
            }

            // 残り時間の描画

            if (game.isPlaying()) {
                // The countdown appears only while a game is playing and 1 to 60 units remain,
                // just below the top strip at the left edge.
                if ((game.m_nLeftTime > 0) && (game.m_nLeftTime <= 60)) {
                    String message = String.format(AppContextHolder.context.getString(R.string.ios_main_board_remain_time), game.m_nLeftTime);
                    x = 4 * density;
                    y = handRects[1].bottom + (6 * density);
                    oldTypeface = paint.setTypeface(Typeface.DEFAULT_BOLD);
                    // When the player to move is shown at the top and m_bTopSideReverse is set,
                    // the text is rotated 180° around its own centre so it reads from the top
                    // side. The canvas is rotated back around the same point afterwards.
                    if (!((game.m_nDIR == 0) && (game.m_nSide == 0)) &&
                            !((game.m_nDIR == 1) && (game.m_nSide == 1)) &&
                            (game.m_bTopSideReverse)) {
                        // 上下逆さは文字を回転させる
                        paint.setTextSize(scale * 22 * density);
                        paint.setColor(0xffffffff);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(6 * density);
                        fontWidth = paint.measureText(message);

                        Rect bounds = new Rect();
                        paint.getTextBounds(message, 0, message.length(), bounds);
                        float fontHeight = (float) bounds.height();

                        float cx = x + fontWidth / 2.0f;
                        float cy = y - fontHeight / 2.0f;
                        canvas.rotate(180.0f, cx, cy);
                        canvas.drawText(message, x, (int) (y - fontHeight * 0.2), paint);

                        paint.setColor(0xffff0000);
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawText(message, x, (int) (y - fontHeight * 0.2), paint);
                        canvas.rotate(-180.0f, cx, cy);
                    } else {
                        drawOutlinedText(canvas, paint, message, x, y, scale * 22 * density,
                                0xffff0000, 0xffffffff, 6 * density);
                    }
                    paint.setTypeface(oldTypeface);
                }
            }
        }
    }

    /**
     * タッチイベントを処理するメソッド。ジェスチャー検出器とピンチ検出器にイベントを渡す。
     * @param event タッチイベント
     * @return 常にtrue
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!gestureDisabled) {
            gestureDetector.onTouchEvent(event);
        }
        // The scale detector receives every event, so pinching still works while gestureDisabled
        // blocks taps and flings.
        scaleDetector.onTouchEvent(event);
        return true;
    }

    /**
     * タッチダウン時のイベントを処理するメソッド。ここではタッチダウン時の処理は行わない。
     * @param event タッチイベント
     * @return ここではfalseを返す
     */
    @Override
    public final boolean onDown(MotionEvent event) {
        // onTouchEvent returns true regardless, so returning false here does not stop the later
        // events of the gesture from reaching the detectors.
        return false;
    }

    /**
     * フリックイベントを処理するメソッド。
     * 対局終了時・一時停止時に横方向のフリックで棋譜を進めたり戻したりする。
     * @param event1 最初のタッチイベント
     * @param event2 フリック時のタッチイベント
     * @param velocityX X方向の速度
     * @param velocityY Y方向の速度
     * @return 常にfalse
     */
    @Override
    public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        // Record navigation by fling is only allowed after a game ends or while paused, and never
        // in AI mode 3.
        if ((game.m_nStatus != STATUS.GAME_END) && (game.m_nStatus != STATUS.PAUSE)) {
            return false;
        }
        if (game.m_nAIMode == 3) {
            return false;
        }
        int movingDirection = 0;
        // Flings faster than 600 px/s step the record: leftward goes forward swipeMoveCount moves,
        // rightward goes back as many.
        if (velocityX < -600) {
            movingDirection = 1;
        }
        if (velocityX > 600) {
            movingDirection = -1;
        }
        if (movingDirection != 0) {
            MainActivity context = activity;
            if (movingDirection == -1 || movingDirection == 1) {
                context.moveRecord(movingDirection * app.swipeMoveCount, 0, true);
            }
        }
        return false;
    }

    /**
     * 長押しイベントを処理するメソッド。ここでは何も行わない。
     * @param event タッチイベント
     */
    @Override
    public final void onLongPress(MotionEvent event) {
    }

    /**
     * スクロールイベントを処理するメソッド。ここでは何も行わない。
     * @param event1 最初のタッチイベント
     * @param event2 スクロール時のタッチイベント
     * @param distanceX X方向の距離
     * @param distanceY Y方向の距離
     * @return ここではfalseを返す
     */
    @Override
    public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * タッチしてから長押しを待つ間に呼び出されるメソッド。ここでは何も行わない。
     * @param event タッチイベント
     */
    @Override
    public final void onShowPress(MotionEvent event) {
    }

    /**
     * シングルタップが完了したときに呼び出されるメソッド。
     * タッチ座標に基づいてマスを選択し、対応する処理を行う。
     * @param event タッチイベント
     * @return 盤面の操作を受け付けなかった場合はtrue、それ以外の場合はfalse
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        // handRects is null until the first onDraw, so a tap before then is consumed without
        // effect. Taps are also ignored while the promotion dialog is open.
        if ((handRects[1] == null) || (handRects[0] == null)) {
            return true;
        }
        if ((activity != null) && (activity.nariDialogShowing)) {
            return true;
        }

        int iconTapped = 0;
        float x = event.getX();
        float y = event.getY();

        // The icon area is a square as wide as the strip is tall, just left of each strip. With
        // hiyokoDisp on, tapping it flips m_nDIR, reloads the icons, redraws, saves settings and
        // notifies the activity. Handling of the same tap then continues.
        if (((handRects[1].left - handRects[1].height()) <= x) &&
                (x <= handRects[1].left) &&
                (handRects[1].top <= y) &&
                (y <= handRects[1].bottom)) {
            iconTapped = 1;
        } else if (((handRects[0].left - handRects[0].height()) <= x) &&
                (x <= handRects[0].left) &&
                (handRects[0].top <= y) &&
                (y <= handRects[0].bottom)) {
            iconTapped = 1;
        }
        if (iconTapped == 1) {
            if (app.hiyokoDisp) {
                game.m_nDIR ^= 1;
                loadHandBitmaps();
                invalidate();
                app.saveSettings(true);

                if (activity != null) {
                    activity.onBoardDirectionChanged();
                }
            }
        }

        // Unless the game can be resumed by touch, taps are accepted only while waiting for a
        // source or destination, in either the in-game or the finished-game state.
        if (!game.canResumeByTouch()
                && (game.m_nStatus != STATUS.WAITING_SRC)
                && (game.m_nStatus != STATUS.WAITING_DST)
                && (game.m_nStatus != STATUS.GAME_END)
                && (game.m_nStatus != STATUS.GAME_END_DST)) {
            return true;
        }

        int action = event.getAction();
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            if ((marginLeft <= x) && (x <= boardRight) && (marginTop <= y) && (y <= boardBottom)) {
                // Truncation gives the cell index. Because cellWidth is (boardRight - marginLeft +
                // 1) / 9, x at boardRight still gives at most 8. For example, x - marginLeft = 150
                // with 70 px cells gives column 2, or 6 when flipped.
                int px = (int) ((x - marginLeft) / cellWidth);
                int py = (int) ((y - marginTop) / cellHeight);
                if (game.m_nDIR == 1) {
                    px = 8 - px;
                    py = 8 - py;
                }

                game.onBoardTouched();
                if (game.mainActivity != null) {
                    game.mainActivity.showingHint = false;
                }

                if ((game.m_nStatus == STATUS.PAUSE) && (game.canResumeByTouch())) {
                    // 待った: never with allGameMattaDisable, in a rated game only with rateGameMatta
                    if ((game.m_nCur != game.m_nLast) && (app.allGameMattaDisable || (game.m_bRatingTarget && !app.rateGameMatta))) {
                        if (activity != null) {
                            activity.showMessage(activity.getString(R.string.main_matta_refused));
                        }
                        return true;
                    }
                    // The status is set to WAITING_SRC before resumeFromPause. When play resumes
                    // from an earlier position than the last move, the matta counter is
                    // incremented.
                    game.m_nStatus = STATUS.WAITING_SRC;
                    game.resumeFromPause();
                    if (game.m_nCur != game.m_nLast) {
                        game.m_nMattaCount++;
                    }
                }

                // px and py are already mirrored back, so idx is a game position rather than a
                // screen cell.
                short idx = Shogi.xyToPos(px, py);

                if ((game.m_nStatus == STATUS.WAITING_SRC) || (game.m_nStatus == STATUS.GAME_END)) {
                    if (game.mainActivity != null) {
                        game.mainActivity.clearMessage();
                    }

                    game.onBoardTouched();

                    int aiMode = game.m_nAIMode;
                    // In AI mode 2 the tap first ends that mode. If the AI cannot continue, the
                    // game jumps to the current move and the tap goes no further; otherwise
                    // selection continues in mode 0. Mode 4 is simply reset to 0.
                    if (aiMode == 2) {
                        if (!game.canContinueAI(0)) {
                            int cur = game.m_nCur;

                            game.m_nAIMode = 0;
                            game.goToMove(cur, true);
                            return false;
                        }
                        game.m_nAIMode = 0;
                        aiMode = 0;
                    }
                    if (aiMode == 4) {
                        game.m_nAIMode = 0;
                    }
                    // m_pBoard maps a position to an index into m_pKoma; 254 is handled as an
                    // empty square and shows the no-piece message.
                    short kiIdx = game.m_pBoard[idx];
                    if (kiIdx == 254) {
                        Log.i("PiyoShogi#Shogi", "駒がない idx:" + idx);

                        if (game.mainActivity != null) {
                            game.mainActivity.showMessage(AppContextHolder.context.getString(R.string.ios_main_mess_non_koma));
                        }
                    } else {
                        Log.i("PiyoShogi#Shogi", "setSrcPos() ki:" + kiIdx);

                        // The whole previous selection is cleared before the new source is
                        // checked, so a refused tap leaves nothing selected.
                        game.moveKomaIndex = 255;
                        game.moveMochigoma = 255;
                        game.moveDstPos = 255;
                        game.canNari = false;
                        game.moveNari = false;

                        int num = game.m_sst.m_nSize;
                        ShogiKoma koma = game.m_pKoma[kiIdx];
                        if (koma.m_nOwner != game.m_nSide) {
                            Log.i("PiyoShogi#Shogi", "手番が違う");
                            if (game.mainActivity != null) {
                                game.mainActivity.showMessage(AppContextHolder.context.getString(R.string.ios_main_mess_koma_cant_move_op));
                            }
                        } else {
                            // A piece can be selected only if at least one entry in the legal move
                            // list m_sst starts from it. The first match selects it, advances the
                            // status and refreshes the game. If there is no match, moveKomaIndex
                            // stays 255 and the message depends on whether the player is in check.
                            for (int i = 0; i < game.m_sst.m_nSize; i++) {
                                ShogiSSTCell cell = game.m_sst.m_pArray[i];
                                if (cell.m_nSrcIndex == kiIdx) {
                                    // 動かせる
                                    Log.i("PiyoShogi#Shogi", "動かせる");
                                    game.moveKomaIndex = kiIdx;
                                    if (game.m_nStatus == STATUS.WAITING_SRC) {
                                        game.m_nStatus = STATUS.WAITING_DST;
                                    } else if (game.m_nStatus == STATUS.GAME_END) {
                                        game.m_nStatus = STATUS.GAME_END_DST;
                                    }

                                    game.onSrcSelected();
                                    game.refresh();
                                    break;
                                }
                            }
                            if (game.moveKomaIndex == 255) {
                                // この駒は動かせない
                                if (game.m_bOute) {
                                    Log.i("PiyoShogi#Shogi", "その駒は動かせない(王手の回避ができない)");
                                    if (game.mainActivity != null) {
                                        game.mainActivity.showMessage(AppContextHolder.context.getString(R.string.ios_main_mess_koma_cant_move_oute));
                                    }
                                } else {
                                    Log.i("PiyoShogi#Shogi", "その駒は動かせない");
                                    if (game.mainActivity != null) {
                                        game.mainActivity.showMessage(AppContextHolder.context.getString(R.string.ios_main_mess_koma_cant_move_pos));
                                    }
                                }
                            }
                        }
                    }
                } else if ((game.m_nStatus == STATUS.WAITING_DST) || (game.m_nStatus == STATUS.GAME_END_DST)) {
                    if ((game.moveKomaIndex == 255) && (game.moveMochigoma == 255)) {
                        return false;
                    }
                    // 駒が動かせる状態で、選択可能マスだったか判定
                    if (game.mainActivity != null) {
                        game.mainActivity.clearMessage();
                    }

                    game.onBoardTouched();
                    game.moveDstPos = 255;
                    boolean canNariForSrcKind = false;
                    boolean canNotNariForSrcKind = false;
                    // For a board piece every matching entry is scanned, recording whether the
                    // destination allows promoting, not promoting, or both. A drop stops at the
                    // first match because it has no promotion choice.
                    for (int i = 0; i < game.m_sst.m_nSize; i++) {
                        ShogiSSTCell cell = game.m_sst.m_pArray[i];
                        if (game.moveKomaIndex != 255) {
                            if ((cell.m_nSrcIndex == game.moveKomaIndex) && (cell.m_nAfterPos == idx)) {
                                // 指し手見つけた
                                game.moveDstPos = idx;

                                // 成る手・成らない手があるか記録する
                                if (!cell.m_bSrcNari && cell.m_bAfterNari) {
                                    canNariForSrcKind = true;
                                }
                                if (!cell.m_bSrcNari && !cell.m_bAfterNari) {
                                    canNotNariForSrcKind = true;
                                }
                            }
                        } else if ((cell.m_nSrcKind == game.moveMochigoma) && (cell.m_nSrcPos == 255) && (cell.m_nAfterPos == idx)) {
                            // 指し手見つけた
                            Log.i("PiyoShogi#Shogi", "動かせる");
                            game.moveDstPos = idx;

                            break;
                        }
                    }
                    // A square with no legal move from the selection cancels the move rather than
                    // keeping the piece selected.
                    if (game.moveDstPos == 255) {
                        Log.i("PiyoShogi#Shogi", "そこには動かせない ⇒ キャンセルする");
                        game.cancelMove();
                    } else {
                        // 成れる駒だったら成るか成らないか訊く
                        if (canNariForSrcKind && canNotNariForSrcKind) {
                            MainActivity mainActivity = game.mainActivity;
                            if (mainActivity != null) {
                                mainActivity.nariDialogShowing = true;
                                mainActivity.m_Shogi.stopClock();

                                // AlertDialogの組み立て
                                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                                builder.setCancelable(false);
                                View layout = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_query_nari, null);
                                builder.setView(layout);

                                mainActivity.dispQueryNariDialog(layout);

                                Button btnNari1 = layout.findViewById(R.id.btnNari1);
                                Button btnNari2 = layout.findViewById(R.id.btnNari2);
                                Button btnReverse1 = layout.findViewById(R.id.btnReverse1);
                                Button btnReverse2 = layout.findViewById(R.id.btnReverse2);
                                ImageButton btnClose1 = layout.findViewById(R.id.btnClose1);
                                ImageButton btnClose2 = layout.findViewById(R.id.btnClose2);

                                AlertDialog dialog = builder.create();

                                btnNari1.setOnClickListener(new NariDialogButtonListener(mainActivity, dialog, 0));
                                btnNari2.setOnClickListener(new NariDialogButtonListener(mainActivity, dialog, 1));
                                btnReverse1.setOnClickListener(new NariDialogReverseListener(mainActivity, layout, 0));
                                btnReverse2.setOnClickListener(new NariDialogReverseListener(mainActivity, layout, 1));
                                btnClose1.setOnClickListener(new NariDialogButtonListener(mainActivity, dialog, 2));
                                btnClose2.setOnClickListener(new NariDialogButtonListener(mainActivity, dialog, 3));

                                mainActivity.nariDialog = dialog;
                                mainActivity.showAlertDialog(dialog);
                            }
                        } else if (canNariForSrcKind) {
                            // 成るしかない
                            game.moveNari = true;

                            game.doMove();
                        } else {
                            // 成らないしかない
                            game.doMove();
                        }
                    }
                }
            } else {
                // 持ち駒領域内に入っていないか確認
                if ((handRects[1].left <= x) && (x <= handRects[1].right) && (handRects[1].top <= y) && (y <= handRects[1].bottom)) {
                    float w = handRects[1].width() / 7.0f;
                    short kind = (short) (((x - handRects[1].left) / w) + 1.0f);
                    game.selectMochigoma(kind, game.m_nDIR != 0 ? 0 : 1);
                } else if ((handRects[0].left <= x) && (x <= handRects[0].right) && (handRects[0].top <= y) && (y <= handRects[0].bottom)) {
                    float w2 = (handRects[0].width()) / 7.0f;
                    short kind2 = (short) (((x - handRects[0].left) / w2) + 1.0f);
                    game.selectMochigoma(kind2, game.m_nDIR == 0 ? 0 : 1);
                }
            }
        }
        // Taps that reach this point return false, while early exits above return true, so the
        // return value only tells whether the board refused the tap.
        return false;
    }
}
