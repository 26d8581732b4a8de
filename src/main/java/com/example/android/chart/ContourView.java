/*
 * Renders a filled contour chart into an off-screen ARGB bitmap, which the view then paints in
 * onDraw. The constructor creates the bitmap and a Canvas over it, and the public drawing methods
 * all draw through that Canvas with one shared Paint. Each call leaves that Paint's colour and
 * style changed for the next call, so callers set the colour before each fill. drawContour draws
 * the axes and a colour legend. Then, for each of 18 value bands, it walks every grid cell,
 * classifies the cell's four corner values against the band limits, fills the part of the cell
 * that lies inside the band and outlines it in black, using linearly interpolated edge crossings.
 * Every drawing method returns the same bitmap object, and the view shows its contents only when
 * Android next calls onDraw.
 */
package com.example.android.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

/**
 * 在View中绘制等值线示例
 * 
 */
public class ContourView extends View
{
	/**
	 * Bitmap size in pixels, fixed when the constructor allocates the bitmap. fill, the legend
	 * position and the dark grey cover rectangle read these fields, so changing them later moves
	 * those drawings without resizing the bitmap.
	 */
	public int width;
	public int height;
	/**
	 * Off-screen target of all drawing. It is created once in the constructor, and each drawing
	 * method returns this same object, so a caller holding it sees later drawings as well.
	 */
	private Bitmap bitmap;
	/**
	 * Canvas bound to the bitmap. Every draw call in the class writes through it, except onDraw,
	 * which receives the view's own canvas.
	 */
	private Canvas canvas;
	/**
	 * Single Paint shared by all drawing. Its colour, style, stroke width and text size stay as
	 * the last call left them, so the order of the set calls before each draw decides how that
	 * draw looks.
	 */
	private Paint paint = new Paint();

	// 等值线图需要用到的18种颜色
	private String[] palette = { "#0000FF", "#007AFF", "#20D7FF", "#82F7FF",
			"#B2FFE6", "#CCFFBF", "#CCFF85", "#D9FF66", "#F3FF66", "#FFFF44",
			"#FFFF08", "#FFE600", "#FFC903", "#FFAC20", "#FF8E33", "#FF7033",
			"#FF3D1E", "#FF0000" };

	/**
	 * 初始化等值线画布对象
	 * 
	 * @param context Context对象
	 * @param width 宽度
	 * @param height 高度
	 */
	public ContourView(Context context, int width, int height)
	{
		// Sets the shared paint to white, anti-aliased, 1-pixel strokes, stores the size and
		// allocates a width × height ARGB_8888 bitmap with a Canvas drawing into it. That format
		// takes 4 bytes per pixel, so 800 × 600 uses 1,920,000 bytes. Bitmap.createBitmap rejects
		// a width or height of zero or less.
		super(context);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.0f);
		paint.setStyle(Paint.Style.STROKE);

		this.width = width;
		this.height = height;
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	/**
	 * 用指定颜色填充整个画布
	 * 
	 * @param color 填充颜色
	 */
	public Bitmap fill(int color)
	{
		// Fills the rectangle from (0, 0) to (width, height) with the given colour, covering
		// everything drawn so far. It leaves the paint in FILL style with colour yellow, so a
		// following fillRect or polygon draw that sets no colour of its own comes out yellow.
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(new Rect(0, 0, width, height), paint);
		paint.setColor(Color.YELLOW);
		return bitmap;
	}

	/**
	 * 绘制一个矩形
	 * 
	 * @param left 左
	 * @param top 上
	 * @param right 右
	 * @param bottom 下
	 */
	public Bitmap fillRect(int left, int top, int right, int bottom)
	{
		// Fills the rectangle in the paint's current colour, so the caller sets the colour first:
		// drawContour sets a palette colour before each legend block and dark grey before the
		// bottom cover. The FILL style set here stays in effect after the method returns.
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(new Rect(left, top, right, bottom), paint);
		return bitmap;
	}

	/**
	 * 绘画等值线
	 * 
	 * @param startLeft 画布起始左边坐标
	 * @param startTop 画布起始顶部坐标
	 * @param colCount x方向上的格点数
	 * @param rowCount y方向上的格点数
	 * 
	 * @param xvol x方向上等距distance
	 * @param yvol y方向上等距distance
	 * 
	 * @param rank 等值线维度数组（至少19个值） 维度数组应该均分，否则绘制出来的颜色带会有不均分的问题
	 * 
	 * @param gridPoints 该算法的方格坐标值
	 */
	public Bitmap drawContour(int startLeft, int startTop, int colCount, int rowCount, int xvol, int yvol,
			double[] rank, double[][] gridPoints)
	{
		// Draws a labelled axis frame and an 18-block colour legend, then the filled contour
		// bands, and finally covers the strip below the chart in dark grey. Band k, for k from 0
		// to 17, holds values v with rank[k] < v <= rank[k+1] and is painted in palette[k]. rank
		// therefore needs at least 19 entries, and gridPoints needs at least rowCount rows of
		// colCount values; shorter arrays throw ArrayIndexOutOfBoundsException. Each cell is xvol
		// by yvol pixels, with grid point [0][0] at (startLeft, startTop). lattice holds the class
		// of each corner of the current cell and is fully overwritten for every cell.
		int[] lattice = new int[4];

		// Edge crossing points, assigned inside each switch case before use. Low marks where the
		// edge value reaches rank[index] and High where it reaches rank[index+1], on the top,
		// right, bottom or left edge of the current cell.
		Point topLow;
		Point topHigh;
		Point rightLow;
		Point rightHigh;
		Point bottomLow;
		Point bottomHigh;
		Point leftLow;
		Point leftHigh;
		// The axis frame uses a fixed origin at (59, 39), 3-pixel white lines and 24-pixel text.
		// It takes the grid's spacing from xvol and yvol but not its offset from startLeft and
		// startTop.
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(3F);
		paint.setTextSize(24);
		// 绘制X轴
		canvas.drawLine(59, 39, xvol * (colCount - 1) + 59, 39, paint);
		// Draws one tick and label for each grid column after the first. Tick i sits at x = 59 +
		// i*xvol and is labelled i + 1, so the first labelled tick reads 2. For xvol 20 and i = 1,
		// the tick runs from (79, 30) to (79, 39), and the text starts at x = 72 on baseline 24.
		// The horizontal axis above it spans xvol*(colCount - 1) pixels from x = 59.
		for (int i = 1; i < colCount; i++)
		{
			float x = i * xvol + 59;
			canvas.drawLine(x, 30, x, 39, paint);
			canvas.drawText(String.valueOf(i + 1), i * xvol + 52, 24, paint);
		}
		// 绘制Y轴
		int axisBottom = yvol * (rowCount - 1) + 40;
		// The vertical axis runs from y = 39 down to axisBottom. axisBottom equals the bottom edge
		// of the last cell row when startTop is 40; for rowCount 36 and yvol 10 it is 390.
		canvas.drawLine(59, 39, 59, axisBottom, paint);
		// Ten ticks split the axis length yvol*(rowCount - 1) evenly. The product is taken before
		// dividing by 10, so integer truncation happens once per tick. With rowCount 36 and yvol
		// 10 the span is 350, so tick i lies at y = 39 + 35*i, ending at 389 for i = 10.
		for (int i = 1; i <= 10; i++)
		{
			int offset = i * yvol * (rowCount - 1) / 10;
			canvas.drawLine(50, offset + 39, 59, offset + 39, paint);
			// Tick labels depend on rowCount: with 48 rows tick i reads -40*i, with 36 rows -20*i,
			// and with 30 rows -10*i, so the tenth tick reads -400, -200 or -100. Any other row
			// count draws the ticks without labels. Each label starts at x = 1, with its baseline
			// 8 pixels below its tick.
			switch (rowCount)
			{
			case 48:
				canvas.drawText(String.valueOf(-i * 40), 1, offset + 47, paint);
				break;
			case 36:
				canvas.drawText(String.valueOf(-i * 20), 1, offset + 47, paint);
				break;
			case 30:
				canvas.drawText(String.valueOf(-i * 10), 1, offset + 47, paint);
				break;
			default:
				break;
			}
		}
		// Returns to 1-pixel lines and 16-pixel text for the legend and the contour outlines.
		paint.setStrokeWidth(1F);
		paint.setTextSize(16);
		// 绘制右侧颜色带
		for (int i = 0; i < 18; i++)
		{
			// The legend runs from palette[17] at the top down to palette[0], one 20 × 15 pixel
			// block every 20 pixels starting at y = 40 and ending 5 pixels in from the right edge.
			// For width 800, block i spans x 775 to 795 and y 40 + 20i to 55 + 20i. fillRect draws
			// with the colour set on this line.
			paint.setColor(Color.parseColor(palette[17 - i]));
			// 颜色带色块
			fillRect(width - 25, i * 20 + 40, width - 5, i * 20 + 55);
			// The label for block i is (17 - i) * rank[17] / 17, printed with two decimals, so it
			// comes from rank[17] alone and steps evenly down to 0.00. It equals rank[17 - i] only
			// when rank rises evenly from rank[0] = 0. For rank[17] = 8.5 the labels read 8.50,
			// 8.00, … 0.00. String.format uses the default locale, so the decimal separator can
			// vary.
			paint.setColor(Color.WHITE);
			// 色块对应的数值
			canvas.drawText(String.format("%.2f", (17 - i) * rank[17] / 17.0), width - 60, i * 20 + 53, paint);

		}
		// 将颜色转换为黄色
		paint.setColor(Color.YELLOW);
		// 设置宽度
		paint.setStrokeWidth(1F);
		// Paints band index in palette[index] across the whole grid before moving to the next
		// band, so each cell is visited 18 times. A 36 × 48 grid has 35 * 47 = 1645 cells, which
		// makes 29,610 visits. Values at or below rank[0], or above rank[18], fall in no band and
		// are never filled. The yellow set just above is replaced by the palette colour at the
		// start of each pass.
		for (int index = 0; index < 18; index++)
		{
			// 设置颜色
			paint.setColor(Color.parseColor(palette[index]));
			// Rows run down the bitmap: row r covers y from startTop + r*yvol to startTop +
			// (r+1)*yvol. The last row of grid values serves only as the lower corners of row
			// rowCount - 2.
			for (int row = 0; row < rowCount - 1; row++)
			{
				// 方格区域顶部坐标
				int top = row * yvol + startTop;
				// 方格区域底部坐标
				int bottom = (row + 1) * yvol + startTop;
				// Columns run left to right in the same way. For column 2, xvol 20 and startLeft
				// 60, the cell spans x 100 to 120.
				for (int column = 0; column < colCount - 1; column++)
				{
					// 方格区域左侧坐标
					int left = column * xvol + startLeft;
					// 方格区域右侧坐标
					int right = (column + 1) * xvol + startLeft;
					// Each corner gets class 0 when its value is at or below rank[index], class 1
					// when it is above that but at or below rank[index+1], and class 2 when it is
					// above rank[index+1]. Corners go clockwise from the top-left: lattice[0] is
					// top-left, [1] top-right, [2] bottom-right and [3] bottom-left. With band
					// limits 2 and 6, a value of 2 gives 0, 2.5 gives 1, 6 gives 1 and 7 gives 2.
					if (gridPoints[row][column] <= rank[index])
						lattice[0] = 0;
					else
					{

						if (gridPoints[row][column] <= rank[index + 1])
							lattice[0] = 1;
						else
							lattice[0] = 2;
					}

					if (gridPoints[row][column + 1] <= rank[index])
						lattice[1] = 0;
					else
					{
						if (gridPoints[row][column + 1] <= rank[index + 1])
							lattice[1] = 1;
						else
							lattice[1] = 2;
					}

					if (gridPoints[row + 1][column + 1] <= rank[index])
						lattice[2] = 0;
					else
					{
						if (gridPoints[row + 1][column + 1] <= rank[index + 1])
							lattice[2] = 1;
						else
							lattice[2] = 2;
					}

					if (gridPoints[row + 1][column] <= rank[index])
						lattice[3] = 0;
					else
					{
						if (gridPoints[row + 1][column] <= rank[index + 1])
							lattice[3] = 1;
						else
							lattice[3] = 2;
					}

					// Packs the four classes into decimal digits, top-left first, so corners 0, 0,
					// 1, 2 give key 12 and 1, 2, 1, 2 give 1212. The switch lists 79 of the 81
					// possible keys. Key 0 (all corners below the band) and key 2222 (all above)
					// reach default and draw nothing.
					int latKey = lattice[0] * 1000 + lattice[1] * 100 + lattice[2] * 10 + lattice[3] * 1;
					// Cell corners in pixels, clockwise from the top-left. The cases build their
					// polygons from these corners and the interpolated edge crossings.
					Point p0 = new Point(left, top);
					Point p1 = new Point(right, top);
					Point p2 = new Point(right, bottom);
					Point p3 = new Point(left, bottom);
					// Corner values named by position: vl is top-left, vr top-right, vrb
					// bottom-right and vlb bottom-left. Each crossing below interpolates linearly
					// between the two values at the ends of one cell edge.
					double vl = gridPoints[row][column];
					double vr = gridPoints[row][column + 1];
					double vrb = gridPoints[row + 1][column + 1];
					double vlb = gridPoints[row + 1][column];
					// 四个角点依次为左上、右上、右下、左下，每位取值 0:不高于rank[index], 1:位于区间内, 2:高于rank[index+1]
					// 根据组合填充落在当前区间内的多边形，并用黑色描边
					switch (latKey)
					{
					// Only the bottom-left corner is in the band, giving a triangle between that
					// corner and the rank[index] crossings on the bottom and left edges. The
					// bottom crossing is measured leftwards from the right corner: with right 100,
					// xvol 20, vrb 1, vlb 5 and rank[index] 2, it lands at x = 100 - 1*20/4 = 95.
					// The left crossing is measured down from the top: with top 40, yvol 10 and vl
					// 1, it is 40 + 2.5, truncated to 42. Both divisors are positive because vlb
					// is above rank[index] and vl and vrb are not.
					case 1:
						bottomLow = new Point((int) (right - (rank[index] - vrb) * xvol / (vlb - vrb)), bottom);
						leftLow = new Point(left, (int) (top + (rank[index] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { bottomLow, p3, leftLow });
						// Each filled piece is then stroked in black on every side, including the
						// parts that lie on the cell border. The band colour is then restored so
						// the next fill in this pass uses it again; each fill in the switch
						// follows this same three-step pattern.
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { bottomLow, p3, leftLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// The bottom-left corner is above the band, so the band is a strip crossing
					// that corner: a quadrilateral between the rank[index] and rank[index+1]
					// crossings on the bottom and left edges. Moving left from the right corner,
					// the bottom value rises, so bottomLow lies right of bottomHigh. With right
					// 100, xvol 20, vrb 0, vlb 10 and limits 2 and 6, bottomLow is at x = 96 and
					// bottomHigh at x = 88.
					case 2:
						bottomLow = new Point((int) (right - (rank[index] - vrb) * xvol / (vlb - vrb)), bottom);
						bottomHigh = new Point((int) (right - (rank[index + 1] - vrb) * xvol / (vlb - vrb)), bottom);
						leftHigh = new Point(left, (int) (top + (rank[index + 1] - vl) * yvol / (vlb - vl)));
						leftLow = new Point(left, (int) (top + (rank[index] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { bottomLow, bottomHigh, leftHigh, leftLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { bottomLow, bottomHigh, leftHigh, leftLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// Only the bottom-right corner is in the band, giving a triangle at p2. It is
					// cut by the rank[index] crossings measured down the right edge from vr and
					// rightwards along the bottom edge from vlb.
					case 10:
						rightLow = new Point(right, (int) (top + (rank[index] - vr) * yvol / (vrb - vr)));
						bottomLow = new Point((int) (left + (rank[index] - vlb) * xvol / (vrb - vlb)), bottom);
						fillPolygon(new Point[] { rightLow, p2, bottomLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { rightLow, p2, bottomLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// Both bottom corners are in the band and both top corners are below it. The
					// result is a quadrilateral under the line joining the rank[index] crossings
					// on the right and left edges.
					case 11:
						rightLow = new Point(right, (int) (top + (rank[index] - vr) * yvol / (vrb - vr)));
						leftLow = new Point(left, (int) (top + (rank[index] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { rightLow, p2, p3, leftLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { rightLow, p2, p3, leftLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// The bottom-right corner is in the band and the bottom-left is above it. The
					// bottom and left edges therefore also carry rank[index+1] crossings, which
					// cut the high corner off and leave a five-sided piece.
					case 12:
						rightLow = new Point(right, (int) (top + (rank[index] - vr) * yvol / (vrb - vr)));
						bottomHigh = new Point((int) (right - (rank[index + 1] - vrb) * xvol / (vlb - vrb)), bottom);
						leftHigh = new Point(left, (int) (top + (rank[index + 1] - vl) * yvol / (vlb - vl)));
						leftLow = new Point(left, (int) (top + (rank[index] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { rightLow, p2, bottomHigh, leftHigh, leftLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { rightLow, p2, bottomHigh, leftHigh, leftLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// The bottom-right corner is above the band and the rest are below. The result
					// is a strip across that corner; going down the right edge the value rises, so
					// rightLow lies above rightHigh.
					case 20:
						rightLow = new Point(right, (int) (top + (rank[index] - vr) * yvol / (vrb - vr)));
						rightHigh = new Point(right, (int) (top + (rank[index + 1] - vr) * yvol / (vrb - vr)));
						bottomHigh = new Point((int) (left + (rank[index + 1] - vlb) * xvol / (vrb - vlb)), bottom);
						bottomLow = new Point((int) (left + (rank[index] - vlb) * xvol / (vrb - vlb)), bottom);
						fillPolygon(new Point[] { rightLow, rightHigh, bottomHigh, bottomLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { rightLow, rightHigh, bottomHigh, bottomLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 21:
						rightLow = new Point(right, (int) (top + (rank[index] - vr) * yvol / (vrb - vr)));
						rightHigh = new Point(right, (int) (top + (rank[index + 1] - vr) * yvol / (vrb - vr)));
						bottomHigh = new Point((int) (left + (rank[index + 1] - vlb) * xvol / (vrb - vlb)), bottom);
						leftLow = new Point(left, (int) (top + (rank[index] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { rightLow, rightHigh, bottomHigh, p3, leftLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { rightLow, rightHigh, bottomHigh, p3, leftLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// Both bottom corners are above the band and both top corners below it, so a
					// horizontal strip crosses the whole cell between the two crossings on each
					// side edge.
					case 22:
						rightLow = new Point(right, (int) (top + (rank[index] - vr) * yvol / (vrb - vr)));
						rightHigh = new Point(right, (int) (top + (rank[index + 1] - vr) * yvol / (vrb - vr)));
						leftHigh = new Point(left, (int) (top + (rank[index + 1] - vl) * yvol / (vlb - vl)));
						leftLow = new Point(left, (int) (top + (rank[index] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { rightLow, rightHigh, leftHigh, leftLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { rightLow, rightHigh, leftHigh, leftLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// Only the top-right corner is in the band, giving a triangle at p1. The right
					// crossing here is measured upward from the bottom, (rank[index] -
					// vrb)*yvol/(vr - vrb) above bottom, which gives the same point as measuring
					// down from vr.
					case 100:
						topLow = new Point((int) (left + (rank[index] - vl) * xvol / (vr - vl)), top);
						rightLow = new Point(right, (int) (bottom - (rank[index] - vrb) * yvol / (vr - vrb)));
						fillPolygon(new Point[] { topLow, p1, rightLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topLow, p1, rightLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// Saddle: top-right and bottom-left are in the band and the other two corners
					// are below it, so the edge crossings alone allow two shapes. The mean of the
					// four corners chooses between them. If the mean is below rank[index], the
					// centre counts as outside and two corner triangles are drawn; otherwise one
					// hexagon joins the two corners across the centre. No corner exceeds
					// rank[index+1], so the mean cannot either, and one test is enough. With
					// limits 2 and 6 and corners 0, 3, 0, 3, the mean 1.5 gives two triangles.
					case 101:
						topLow = new Point((int) (left + (rank[index] - vl) * xvol / (vr - vl)), top);
						rightLow = new Point(right, (int) (bottom - (rank[index] - vrb) * yvol / (vr - vrb)));
						bottomLow = new Point((int) (right - (rank[index] - vrb) * xvol / (vlb - vrb)), bottom);
						leftLow = new Point(left, (int) (top + (rank[index] - vl) * yvol / (vlb - vl)));
						if ((vl + vr + vrb + vlb) / 4 < rank[index])
						{
							fillPolygon(new Point[] { topLow, p1, rightLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topLow, p1, rightLow });
							paint.setColor(Color.parseColor(palette[index]));

							fillPolygon(new Point[] { bottomLow, p3, leftLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { bottomLow, p3, leftLow });
							paint.setColor(Color.parseColor(palette[index]));
						} else
						{
							fillPolygon(new Point[] { topLow, p1, rightLow, bottomLow, p3, leftLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topLow, p1, rightLow, bottomLow, p3, leftLow });
							paint.setColor(Color.parseColor(palette[index]));
						}
						break;
					// Saddle like key 101, but the bottom-left corner is above the band, so its
					// piece is a four-sided strip rather than a triangle. Only the lower limit is
					// compared with the mean. Below it, the triangle at the top-right and the
					// strip are drawn separately; otherwise a single seven-sided polygon joins
					// them.
					case 102:
						topLow = new Point((int) (left + (rank[index] - vl) * xvol / (vr - vl)), top);
						rightLow = new Point(right, (int) (bottom - (rank[index] - vrb) * yvol / (vr - vrb)));
						bottomLow = new Point((int) (right - (rank[index] - vrb) * xvol / (vlb - vrb)), bottom);
						bottomHigh = new Point((int) (right - (rank[index + 1] - vrb) * xvol / (vlb - vrb)), bottom);
						leftHigh = new Point(left, (int) (top + (rank[index + 1] - vl) * yvol / (vlb - vl)));
						leftLow = new Point(left, (int) (top + (rank[index] - vl) * yvol / (vlb - vl)));
						if ((vl + vr + vrb + vlb) / 4 < rank[index])
						{
							fillPolygon(new Point[] { topLow, p1, rightLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topLow, p1, rightLow });
							paint.setColor(Color.parseColor(palette[index]));

							fillPolygon(new Point[] { bottomLow, bottomHigh, leftHigh, leftLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { bottomLow, bottomHigh, leftHigh, leftLow });
							paint.setColor(Color.parseColor(palette[index]));
						} else
						{
							fillPolygon(new Point[] { topLow, p1, rightLow, bottomLow, bottomHigh, leftHigh, leftLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topLow, p1, rightLow, bottomLow, bottomHigh, leftHigh, leftLow });
							paint.setColor(Color.parseColor(palette[index]));
						}
						break;
					// The right column is in the band and the left column below it, giving a
					// quadrilateral to the right of the rank[index] line from the top edge to the
					// bottom edge.
					case 110:
						topLow = new Point((int) (left + (rank[index] - vl) * xvol / (vr - vl)), top);
						bottomLow = new Point((int) (left + (rank[index] - vlb) * xvol / (vrb - vlb)), bottom);
						fillPolygon(new Point[] { topLow, p1, p2, bottomLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topLow, p1, p2, bottomLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// Three corners are in the band and only the top-left is below it. The result
					// is the whole cell minus a corner triangle, drawn as a pentagon from topLow
					// round to leftLow.
					case 111:
						topLow = new Point((int) (left + (rank[index] - vl) * xvol / (vr - vl)), top);
						leftLow = new Point(left, (int) (top + (rank[index] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { topLow, p1, p2, p3, leftLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topLow, p1, p2, p3, leftLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 112:
						topLow = new Point((int) (left + (rank[index] - vl) * xvol / (vr - vl)), top);
						bottomHigh = new Point((int) (right - (rank[index + 1] - vrb) * xvol / (vlb - vrb)), bottom);
						leftHigh = new Point(left, (int) (top + (rank[index + 1] - vl) * yvol / (vlb - vl)));
						leftLow = new Point(left, (int) (top + (rank[index] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { topLow, p1, p2, bottomHigh, leftHigh, leftLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topLow, p1, p2, bottomHigh, leftHigh, leftLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// The top-right corner is in the band, the bottom-right above it and the left
					// column below it. The five-sided piece runs from topLow through p1, then cuts
					// off the high corner along the rank[index+1] crossings on the right and
					// bottom edges.
					case 120:
						topLow = new Point((int) (left + (rank[index] - vl) * xvol / (vr - vl)), top);
						rightHigh = new Point(right, (int) (top + (rank[index + 1] - vr) * yvol / (vrb - vr)));
						bottomHigh = new Point((int) (left + (rank[index + 1] - vlb) * xvol / (vrb - vlb)), bottom);
						bottomLow = new Point((int) (left + (rank[index] - vlb) * xvol / (vrb - vlb)), bottom);
						fillPolygon(new Point[] { topLow, p1, rightHigh, bottomHigh, bottomLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topLow, p1, rightHigh, bottomHigh, bottomLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 121:
						topLow = new Point((int) (left + (rank[index] - vl) * xvol / (vr - vl)), top);
						rightHigh = new Point(right, (int) (top + (rank[index + 1] - vr) * yvol / (vrb - vr)));
						bottomHigh = new Point((int) (left + (rank[index + 1] - vlb) * xvol / (vrb - vlb)), bottom);
						leftLow = new Point(left, (int) (top + (rank[index] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { topLow, p1, rightHigh, bottomHigh, p3, leftLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topLow, p1, rightHigh, bottomHigh, p3, leftLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 122:
						topLow = new Point((int) (left + (rank[index] - vl) * xvol / (vr - vl)), top);
						rightHigh = new Point(right, (int) (top + (rank[index + 1] - vr) * yvol / (vrb - vr)));
						leftHigh = new Point(left, (int) (top + (rank[index + 1] - vl) * yvol / (vlb - vl)));
						leftLow = new Point(left, (int) (top + (rank[index] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { topLow, p1, rightHigh, leftHigh, leftLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topLow, p1, rightHigh, leftHigh, leftLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// The top-right corner is above the band and its neighbours are below it. The
					// result is a strip across that corner between the two crossings on the top
					// edge and the two on the right edge.
					case 200:
						topLow = new Point((int) (left + (rank[index] - vl) * xvol / (vr - vl)), top);
						topHigh = new Point((int) (left + (rank[index + 1] - vl) * xvol / (vr - vl)), top);
						rightHigh = new Point(right, (int) (bottom - (rank[index + 1] - vrb) * yvol / (vr - vrb)));
						rightLow = new Point(right, (int) (bottom - (rank[index] - vrb) * yvol / (vr - vrb)));
						fillPolygon(new Point[] { topLow, topHigh, rightHigh, rightLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topLow, topHigh, rightHigh, rightLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// The top-right corner is above the band, the bottom-left is in it, and the
					// other two are below. Only the lower limit is compared with the mean. Below
					// it, the strip around the top-right and the triangle at p3 are drawn
					// separately; otherwise one seven-sided polygon joins them across the centre.
					case 201:
						topLow = new Point((int) (left + (rank[index] - vl) * xvol / (vr - vl)), top);
						topHigh = new Point((int) (left + (rank[index + 1] - vl) * xvol / (vr - vl)), top);
						rightHigh = new Point(right, (int) (bottom - (rank[index + 1] - vrb) * yvol / (vr - vrb)));
						rightLow = new Point(right, (int) (bottom - (rank[index] - vrb) * yvol / (vr - vrb)));
						bottomLow = new Point((int) (right - (rank[index] - vrb) * xvol / (vlb - vrb)), bottom);
						leftLow = new Point(left, (int) (top + (rank[index] - vl) * yvol / (vlb - vl)));
						if ((vl + vr + vrb + vlb) / 4 < rank[index])
						{
							fillPolygon(new Point[] { topLow, topHigh, rightHigh, rightLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topLow, topHigh, rightHigh, rightLow });
							paint.setColor(Color.parseColor(palette[index]));

							fillPolygon(new Point[] { bottomLow, p3, leftLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { bottomLow, p3, leftLow });
							paint.setColor(Color.parseColor(palette[index]));
						} else
						{
							fillPolygon(new Point[] { topLow, topHigh, rightHigh, rightLow, bottomLow, p3, leftLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topLow, topHigh, rightHigh, rightLow, bottomLow, p3, leftLow });
							paint.setColor(Color.parseColor(palette[index]));
						}

						break;
					// Saddle: top-right and bottom-left are above the band and the other two
					// corners below it, so here the mean is compared with both limits. Below
					// rank[index], two strips are drawn, one around each high corner. Between the
					// limits, one octagon passes through all eight crossings. Above rank[index+1],
					// the band instead wraps the two low corners, top-left and bottom-right, in
					// two strips. With limits 2 and 6 and corners 0, 8, 0, 8, the mean 4 selects
					// the octagon.
					case 202:
						topLow = new Point((int) (left + (rank[index] - vl) * xvol / (vr - vl)), top);
						topHigh = new Point((int) (left + (rank[index + 1] - vl) * xvol / (vr - vl)), top);
						rightHigh = new Point(right, (int) (bottom - (rank[index + 1] - vrb) * yvol / (vr - vrb)));
						rightLow = new Point(right, (int) (bottom - (rank[index] - vrb) * yvol / (vr - vrb)));
						bottomLow = new Point((int) (right - (rank[index] - vrb) * xvol / (vlb - vrb)), bottom);
						bottomHigh = new Point((int) (right - (rank[index + 1] - vrb) * xvol / (vlb - vrb)), bottom);
						leftHigh = new Point(left, (int) (top + (rank[index + 1] - vl) * yvol / (vlb - vl)));
						leftLow = new Point(left, (int) (top + (rank[index] - vl) * yvol / (vlb - vl)));
						if ((vl + vr + vrb + vlb) / 4 < rank[index])
						{
							fillPolygon(new Point[] { topLow, topHigh, rightHigh, rightLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topLow, topHigh, rightHigh, rightLow });
							paint.setColor(Color.parseColor(palette[index]));

							fillPolygon(new Point[] { bottomLow, bottomHigh, leftHigh, leftLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { bottomLow, bottomHigh, leftHigh, leftLow });
							paint.setColor(Color.parseColor(palette[index]));
						} else if ((vl + vr + vrb + vlb) / 4 < rank[index + 1])
						{
							fillPolygon(new Point[] { topLow, topHigh, rightHigh, rightLow, bottomLow, bottomHigh, leftHigh, leftLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topLow, topHigh, rightHigh, rightLow, bottomLow, bottomHigh, leftHigh, leftLow });
							paint.setColor(Color.parseColor(palette[index]));
						} else
						{
							fillPolygon(new Point[] { topLow, topHigh, leftHigh, leftLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topLow, topHigh, leftHigh, leftLow });
							paint.setColor(Color.parseColor(palette[index]));
							fillPolygon(new Point[] { rightHigh, rightLow, bottomLow, bottomHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { rightHigh, rightLow, bottomLow, bottomHigh });
							paint.setColor(Color.parseColor(palette[index]));
						}

						break;
					case 210:
						topLow = new Point((int) (left + (rank[index] - vl) * xvol / (vr - vl)), top);
						topHigh = new Point((int) (left + (rank[index + 1] - vl) * xvol / (vr - vl)), top);
						rightHigh = new Point(right, (int) (bottom - (rank[index + 1] - vrb) * yvol / (vr - vrb)));
						bottomLow = new Point((int) (left + (rank[index] - vlb) * xvol / (vrb - vlb)), bottom);
						fillPolygon(new Point[] { topLow, topHigh, rightHigh, p2, bottomLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topLow, topHigh, rightHigh, p2, bottomLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 211:
						topLow = new Point((int) (left + (rank[index] - vl) * xvol / (vr - vl)), top);
						topHigh = new Point((int) (left + (rank[index + 1] - vl) * xvol / (vr - vl)), top);
						rightHigh = new Point(right, (int) (bottom - (rank[index + 1] - vrb) * yvol / (vr - vrb)));
						leftLow = new Point(left, (int) (top + (rank[index] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { topLow, topHigh, rightHigh, p2, p3, leftLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topLow, topHigh, rightHigh, p2, p3, leftLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// The top-left corner is below the band, the bottom-right in it, and the other
					// two above it. The mean is compared only with rank[index+1]. Below it, one
					// seven-sided region links the bottom-right corner to the strip near the
					// top-left; otherwise the strip around the top-left and the triangle at p2 are
					// drawn as separate pieces.
					case 212:
						topLow = new Point((int) (left + (rank[index] - vl) * xvol / (vr - vl)), top);
						topHigh = new Point((int) (left + (rank[index + 1] - vl) * xvol / (vr - vl)), top);
						rightHigh = new Point(right, (int) (bottom - (rank[index + 1] - vrb) * yvol / (vr - vrb)));
						bottomHigh = new Point((int) (right - (rank[index + 1] - vrb) * xvol / (vlb - vrb)), bottom);
						leftHigh = new Point(left, (int) (top + (rank[index + 1] - vl) * yvol / (vlb - vl)));
						leftLow = new Point(left, (int) (top + (rank[index] - vl) * yvol / (vlb - vl)));
						if ((vl + vr + vrb + vlb) / 4 < rank[index + 1])
						{
							fillPolygon(new Point[] { topLow, topHigh, rightHigh, p2, bottomHigh, leftHigh, leftLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topLow, topHigh, rightHigh, p2, bottomHigh, leftHigh, leftLow });
							paint.setColor(Color.parseColor(palette[index]));

						} else
						{
							fillPolygon(new Point[] { topLow, topHigh, leftHigh, leftLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topLow, topHigh, leftHigh, leftLow });
							paint.setColor(Color.parseColor(palette[index]));

							fillPolygon(new Point[] { rightHigh, p2, bottomHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { rightHigh, p2, bottomHigh });
							paint.setColor(Color.parseColor(palette[index]));
						}

						break;
					// The right column is above the band and the left column below it, so a
					// vertical strip crosses the cell between the two crossings on the top edge
					// and the two on the bottom edge.
					case 220:
						topLow = new Point((int) (left + (rank[index] - vl) * xvol / (vr - vl)), top);
						topHigh = new Point((int) (left + (rank[index + 1] - vl) * xvol / (vr - vl)), top);
						bottomHigh = new Point((int) (left + (rank[index + 1] - vlb) * xvol / (vrb - vlb)), bottom);
						bottomLow = new Point((int) (left + (rank[index] - vlb) * xvol / (vrb - vlb)), bottom);
						fillPolygon(new Point[] { topLow, topHigh, bottomHigh, bottomLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topLow, topHigh, bottomHigh, bottomLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 221:
						topLow = new Point((int) (left + (rank[index] - vl) * xvol / (vr - vl)), top);
						topHigh = new Point((int) (left + (rank[index + 1] - vl) * xvol / (vr - vl)), top);
						bottomHigh = new Point((int) (left + (rank[index + 1] - vlb) * xvol / (vrb - vlb)), bottom);
						leftLow = new Point(left, (int) (top + (rank[index] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { topLow, topHigh, bottomHigh, p3, leftLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topLow, topHigh, bottomHigh, p3, leftLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// Only the top-left corner is below the band and the rest are above it. The
					// result is a strip across the top-left corner, bounded by both crossings on
					// the top and left edges.
					case 222:
						topLow = new Point((int) (left + (rank[index] - vl) * xvol / (vr - vl)), top);
						topHigh = new Point((int) (left + (rank[index + 1] - vl) * xvol / (vr - vl)), top);
						leftHigh = new Point(left, (int) (top + (rank[index + 1] - vl) * yvol / (vlb - vl)));
						leftLow = new Point(left, (int) (top + (rank[index] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { topLow, topHigh, leftHigh, leftLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topLow, topHigh, leftHigh, leftLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// Only the top-left corner is in the band, giving a triangle at p0. These
					// crossings are measured from the far corner: leftwards from vr along the top,
					// and upward from vlb along the left edge. With right 120, xvol 20, vr 1, vl 5
					// and rank[index] 2, topLow x = 120 - 1*20/4 = 115. Measuring from the left
					// corner gives the same point: 100 + (2 - 5)*20/(1 - 5) = 115.
					case 1000:
						topLow = new Point((int) (right - (rank[index] - vr) * xvol / (vl - vr)), top);
						leftLow = new Point(left, (int) (bottom - (rank[index] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { p0, topLow, leftLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, topLow, leftLow });
						paint.setColor(Color.parseColor(palette[index]));

						break;
					// The left column is in the band and the right column below it, giving a
					// quadrilateral to the left of the rank[index] line from the top edge to the
					// bottom edge.
					case 1001:
						topLow = new Point((int) (right - (rank[index] - vr) * xvol / (vl - vr)), top);
						bottomLow = new Point((int) (right - (rank[index] - vrb) * xvol / (vlb - vrb)), bottom);
						fillPolygon(new Point[] { p0, topLow, bottomLow, p3 });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, topLow, bottomLow, p3 });
						paint.setColor(Color.parseColor(palette[index]));

						break;
					case 1002:
						topLow = new Point((int) (right - (rank[index] - vr) * xvol / (vl - vr)), top);
						bottomLow = new Point((int) (right - (rank[index] - vrb) * xvol / (vlb - vrb)), bottom);
						bottomHigh = new Point((int) (right - (rank[index + 1] - vrb) * xvol / (vlb - vrb)), bottom);
						leftHigh = new Point(left, (int) (top + (rank[index + 1] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { p0, topLow, bottomLow, bottomHigh, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, topLow, bottomLow, bottomHigh, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));

						break;
					// Saddle: top-left and bottom-right are in the band and the other two corners
					// below it. As in key 101, only rank[index] is compared with the mean. Below
					// it, triangles at p0 and p2 are drawn; otherwise one hexagon joins them.
					case 1010:
						topLow = new Point((int) (right - (rank[index] - vr) * xvol / (vl - vr)), top);
						leftLow = new Point(left, (int) (bottom - (rank[index] - vlb) * yvol / (vl - vlb)));
						rightLow = new Point(right, (int) (top + (rank[index] - vr) * yvol / (vrb - vr)));
						bottomLow = new Point((int) (left + (rank[index] - vlb) * xvol / (vrb - vlb)), bottom);
						if ((vl + vr + vrb + vlb) / 4 < rank[index])
						{
							fillPolygon(new Point[] { p0, topLow, leftLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { p0, topLow, leftLow });
							paint.setColor(Color.parseColor(palette[index]));

							fillPolygon(new Point[] { rightLow, p2, bottomLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { rightLow, p2, bottomLow });
							paint.setColor(Color.parseColor(palette[index]));
						} else
						{
							fillPolygon(new Point[] { p0, topLow, rightLow, p2, bottomLow, leftLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { p0, topLow, rightLow, p2, bottomLow, leftLow });
							paint.setColor(Color.parseColor(palette[index]));
						}
						break;
					case 1011:
						topLow = new Point((int) (right - (rank[index] - vr) * xvol / (vl - vr)), top);
						rightLow = new Point(right, (int) (top + (rank[index] - vr) * yvol / (vrb - vr)));
						fillPolygon(new Point[] { p0, topLow, rightLow, p2, p3 });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, topLow, rightLow, p2, p3 });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 1012:
						topLow = new Point((int) (right - (rank[index] - vr) * xvol / (vl - vr)), top);
						rightLow = new Point(right, (int) (top + (rank[index] - vr) * yvol / (vrb - vr)));
						bottomHigh = new Point((int) (right - (rank[index + 1] - vrb) * xvol / (vlb - vrb)), bottom);
						leftHigh = new Point(left, (int) (top + (rank[index + 1] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { p0, topLow, rightLow, p2, bottomHigh, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, topLow, rightLow, p2, bottomHigh, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 1020:
						topLow = new Point((int) (right - (rank[index] - vr) * xvol / (vl - vr)), top);
						rightLow = new Point(right, (int) (top + (rank[index] - vr) * yvol / (vrb - vr)));
						rightHigh = new Point(right, (int) (top + (rank[index + 1] - vr) * yvol / (vrb - vr)));
						bottomHigh = new Point((int) (left + (rank[index + 1] - vlb) * xvol / (vrb - vlb)), bottom);
						bottomLow = new Point((int) (left + (rank[index] - vlb) * xvol / (vrb - vlb)), bottom);
						leftLow = new Point(left, (int) (bottom - (rank[index] - vlb) * yvol / (vl - vlb)));
						if ((vl + vr + vrb + vlb) / 4 < rank[index])
						{
							fillPolygon(new Point[] { p0, topLow, leftLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { p0, topLow, leftLow });
							paint.setColor(Color.parseColor(palette[index]));

							fillPolygon(new Point[] { rightLow, rightHigh, bottomHigh, bottomLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { rightLow, rightHigh, bottomHigh, bottomLow });
							paint.setColor(Color.parseColor(palette[index]));
						} else
						{
							fillPolygon(new Point[] { p0, topLow, rightLow, rightHigh, bottomHigh, bottomLow, leftLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { p0, topLow, rightLow, rightHigh, bottomHigh, bottomLow, leftLow });
							paint.setColor(Color.parseColor(palette[index]));
						}
						break;
					case 1021:
						topLow = new Point((int) (right - (rank[index] - vr) * xvol / (vl - vr)), top);
						rightLow = new Point(right, (int) (top + (rank[index] - vr) * yvol / (vrb - vr)));
						rightHigh = new Point(right, (int) (top + (rank[index + 1] - vr) * yvol / (vrb - vr)));
						bottomHigh = new Point((int) (left + (rank[index + 1] - vlb) * xvol / (vrb - vlb)), bottom);
						fillPolygon(new Point[] { p0, topLow, rightLow, rightHigh, bottomHigh, p3 });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, topLow, rightLow, rightHigh, bottomHigh, p3 });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 1022:
						topLow = new Point((int) (right - (rank[index] - vr) * xvol / (vl - vr)), top);
						rightLow = new Point(right, (int) (top + (rank[index] - vr) * yvol / (vrb - vr)));
						rightHigh = new Point(right, (int) (top + (rank[index + 1] - vr) * yvol / (vrb - vr)));
						leftHigh = new Point(left, (int) (top + (rank[index + 1] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { p0, topLow, rightLow, rightHigh, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, topLow, rightLow, rightHigh, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// The top row is in the band and the bottom row below it, giving a
					// quadrilateral above the rank[index] line from the right edge to the left
					// edge.
					case 1100:
						rightLow = new Point(right, (int) (bottom - (rank[index] - vrb) * yvol / (vr - vrb)));
						leftLow = new Point(left, (int) (bottom - (rank[index] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { p0, p1, rightLow, leftLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, p1, rightLow, leftLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 1101:
						rightLow = new Point(right, (int) (bottom - (rank[index] - vrb) * yvol / (vr - vrb)));
						bottomLow = new Point((int) (right - (rank[index] - vrb) * xvol / (vlb - vrb)), bottom);
						fillPolygon(new Point[] { p0, p1, rightLow, bottomLow, p3 });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, p1, rightLow, bottomLow, p3 });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 1102:
						rightLow = new Point(right, (int) (bottom - (rank[index] - vrb) * yvol / (vr - vrb)));
						bottomLow = new Point((int) (right - (rank[index] - vrb) * xvol / (vlb - vrb)), bottom);
						bottomHigh = new Point((int) (right - (rank[index + 1] - vrb) * xvol / (vlb - vrb)), bottom);
						leftHigh = new Point(left, (int) (top + (rank[index + 1] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { p0, p1, rightLow, bottomLow, bottomHigh, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, p1, rightLow, bottomLow, bottomHigh, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 1110:
						bottomLow = new Point((int) (left + (rank[index] - vlb) * xvol / (vrb - vlb)), bottom);
						leftLow = new Point(left, (int) (bottom - (rank[index] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { p0, p1, p2, bottomLow, leftLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, p1, p2, bottomLow, leftLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// All four corners are in the band, so the whole cell is filled and all four
					// sides are outlined in black.
					case 1111:
						fillPolygon(new Point[] { p0, p1, p2, p3 });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, p1, p2, p3 });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 1112:
						bottomHigh = new Point((int) (right - (rank[index + 1] - vrb) * xvol / (vlb - vrb)), bottom);
						leftHigh = new Point(left, (int) (top + (rank[index + 1] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { p0, p1, p2, bottomHigh, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, p1, p2, bottomHigh, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 1120:
						rightHigh = new Point(right, (int) (top + (rank[index + 1] - vr) * yvol / (vrb - vr)));
						bottomHigh = new Point((int) (left + (rank[index + 1] - vlb) * xvol / (vrb - vlb)), bottom);
						bottomLow = new Point((int) (left + (rank[index] - vlb) * xvol / (vrb - vlb)), bottom);
						leftLow = new Point(left, (int) (bottom - (rank[index] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { p0, p1, rightHigh, bottomHigh, bottomLow, leftLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, p1, rightHigh, bottomHigh, bottomLow, leftLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 1121:
						rightHigh = new Point(right, (int) (top + (rank[index + 1] - vr) * yvol / (vrb - vr)));
						bottomHigh = new Point((int) (left + (rank[index + 1] - vlb) * xvol / (vrb - vlb)), bottom);
						fillPolygon(new Point[] { p0, p1, rightHigh, bottomHigh, p3 });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, p1, rightHigh, bottomHigh, p3 });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// The top row is in the band and the bottom row above it, giving a
					// quadrilateral above the rank[index+1] line.
					case 1122:
						rightHigh = new Point(right, (int) (top + (rank[index + 1] - vr) * yvol / (vrb - vr)));
						leftHigh = new Point(left, (int) (top + (rank[index + 1] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { p0, p1, rightHigh, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, p1, rightHigh, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 1200:
						topHigh = new Point((int) (left + (rank[index + 1] - vl) * xvol / (vr - vl)), top);
						rightHigh = new Point(right, (int) (bottom - (rank[index + 1] - vrb) * yvol / (vr - vrb)));
						rightLow = new Point(right, (int) (bottom - (rank[index] - vrb) * yvol / (vr - vrb)));
						leftLow = new Point(left, (int) (bottom - (rank[index] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { p0, topHigh, rightHigh, rightLow, leftLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, topHigh, rightHigh, rightLow, leftLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 1201:
						topHigh = new Point((int) (left + (rank[index + 1] - vl) * xvol / (vr - vl)), top);
						rightHigh = new Point(right, (int) (bottom - (rank[index + 1] - vrb) * yvol / (vr - vrb)));
						rightLow = new Point(right, (int) (bottom - (rank[index] - vrb) * yvol / (vr - vrb)));
						bottomLow = new Point((int) (right - (rank[index] - vrb) * xvol / (vlb - vrb)), bottom);
						fillPolygon(new Point[] { p0, topHigh, rightHigh, rightLow, bottomLow, p3 });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, topHigh, rightHigh, rightLow, bottomLow, p3 });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// The top-left corner is in the band, the bottom-right below it, and the other
					// two above it. Only rank[index+1] is compared with the mean. Below it, one
					// seven-sided region links the top-left corner to the strip around the low
					// bottom-right corner; otherwise the triangle at p0 and that strip are drawn
					// separately.
					case 1202:
						topHigh = new Point((int) (left + (rank[index + 1] - vl) * xvol / (vr - vl)), top);
						rightHigh = new Point(right, (int) (bottom - (rank[index + 1] - vrb) * yvol / (vr - vrb)));
						rightLow = new Point(right, (int) (bottom - (rank[index] - vrb) * yvol / (vr - vrb)));
						bottomLow = new Point((int) (right - (rank[index] - vrb) * xvol / (vlb - vrb)), bottom);
						bottomHigh = new Point((int) (right - (rank[index + 1] - vrb) * xvol / (vlb - vrb)), bottom);
						leftHigh = new Point(left, (int) (top + (rank[index + 1] - vl) * yvol / (vlb - vl)));
						if ((vl + vr + vrb + vlb) / 4 < rank[index + 1])
						{
							fillPolygon(new Point[] { p0, topHigh, rightHigh, rightLow, bottomLow, bottomHigh, leftHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { p0, topHigh, rightHigh, rightLow, bottomLow, bottomHigh, leftHigh });
							paint.setColor(Color.parseColor(palette[index]));
						} else
						{
							fillPolygon(new Point[] { p0, topHigh, leftHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { p0, topHigh, leftHigh });
							paint.setColor(Color.parseColor(palette[index]));

							fillPolygon(new Point[] { rightHigh, rightLow, bottomLow, bottomHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { rightHigh, rightLow, bottomLow, bottomHigh });
							paint.setColor(Color.parseColor(palette[index]));
						}
						break;
					case 1210:
						topHigh = new Point((int) (left + (rank[index + 1] - vl) * xvol / (vr - vl)), top);
						rightHigh = new Point(right, (int) (bottom - (rank[index + 1] - vrb) * yvol / (vr - vrb)));
						bottomLow = new Point((int) (left + (rank[index] - vlb) * xvol / (vrb - vlb)), bottom);
						leftLow = new Point(left, (int) (bottom - (rank[index] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { p0, topHigh, rightHigh, p2, bottomLow, leftLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, topHigh, rightHigh, p2, bottomLow, leftLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 1211:
						topHigh = new Point((int) (left + (rank[index + 1] - vl) * xvol / (vr - vl)), top);
						rightHigh = new Point(right, (int) (bottom - (rank[index + 1] - vrb) * yvol / (vr - vrb)));
						fillPolygon(new Point[] { p0, topHigh, rightHigh, p2, p3 });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, topHigh, rightHigh, p2, p3 });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// Saddle: top-left and bottom-right are in the band and the other two corners
					// above it. Every corner is above rank[index], so the mean can only be tested
					// against rank[index+1]. Below it, one hexagon joins the two in-band corners;
					// otherwise triangles at p0 and p2 are drawn separately. With limits 2 and 6
					// and corners 4, 9, 4, 9, the mean 6.5 gives two triangles.
					case 1212:
						topHigh = new Point((int) (left + (rank[index + 1] - vl) * xvol / (vr - vl)), top);
						rightHigh = new Point(right, (int) (bottom - (rank[index + 1] - vrb) * yvol / (vr - vrb)));
						bottomHigh = new Point((int) (right - (rank[index + 1] - vrb) * xvol / (vlb - vrb)), bottom);
						leftHigh = new Point(left, (int) (top + (rank[index + 1] - vl) * yvol / (vlb - vl)));
						if ((vl + vr + vrb + vlb) / 4 < rank[index + 1])
						{
							fillPolygon(new Point[] { p0, topHigh, rightHigh, p2, bottomHigh, leftHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { p0, topHigh, rightHigh, p2, bottomHigh, leftHigh });
							paint.setColor(Color.parseColor(palette[index]));
						} else
						{
							fillPolygon(new Point[] { p0, topHigh, leftHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { p0, topHigh, leftHigh });
							paint.setColor(Color.parseColor(palette[index]));

							fillPolygon(new Point[] { rightHigh, p2, bottomHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { rightHigh, p2, bottomHigh });
							paint.setColor(Color.parseColor(palette[index]));
						}
						break;
					case 1220:
						topHigh = new Point((int) (left + (rank[index + 1] - vl) * xvol / (vr - vl)), top);
						bottomHigh = new Point((int) (left + (rank[index + 1] - vlb) * xvol / (vrb - vlb)), bottom);
						bottomLow = new Point((int) (left + (rank[index] - vlb) * xvol / (vrb - vlb)), bottom);
						leftLow = new Point(left, (int) (bottom - (rank[index] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { p0, topHigh, bottomHigh, bottomLow, leftLow });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, topHigh, bottomHigh, bottomLow, leftLow });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 1221:
						topHigh = new Point((int) (left + (rank[index + 1] - vl) * xvol / (vr - vl)), top);
						bottomHigh = new Point((int) (left + (rank[index + 1] - vlb) * xvol / (vrb - vlb)), bottom);
						fillPolygon(new Point[] { p0, topHigh, bottomHigh, p3 });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, topHigh, bottomHigh, p3 });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 1222:
						topHigh = new Point((int) (left + (rank[index + 1] - vl) * xvol / (vr - vl)), top);
						leftHigh = new Point(left, (int) (top + (rank[index + 1] - vl) * yvol / (vlb - vl)));
						fillPolygon(new Point[] { p0, topHigh, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { p0, topHigh, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// Only the top-left corner is above the band, giving a strip across it. Moving
					// right along the top, the value falls, so topHigh lies left of topLow; moving
					// up the left edge, the value rises, so leftLow lies below leftHigh.
					case 2000:
						topHigh = new Point((int) (right - (rank[index + 1] - vr) * xvol / (vl - vr)), top);
						topLow = new Point((int) (right - (rank[index] - vr) * xvol / (vl - vr)), top);
						leftLow = new Point(left, (int) (bottom - (rank[index] - vlb) * yvol / (vl - vlb)));
						leftHigh = new Point(left, (int) (bottom - (rank[index + 1] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { topHigh, topLow, leftLow, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topHigh, topLow, leftLow, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 2001:
						topHigh = new Point((int) (right - (rank[index + 1] - vr) * xvol / (vl - vr)), top);
						topLow = new Point((int) (right - (rank[index] - vr) * xvol / (vl - vr)), top);
						bottomLow = new Point((int) (right - (rank[index] - vrb) * xvol / (vlb - vrb)), bottom);
						leftHigh = new Point(left, (int) (bottom - (rank[index + 1] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { topHigh, topLow, bottomLow, p3, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topHigh, topLow, bottomLow, p3, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// The left column is above the band and the right column below it, so a
					// vertical strip lies between the two crossings on each horizontal edge.
					case 2002:
						topHigh = new Point((int) (right - (rank[index + 1] - vr) * xvol / (vl - vr)), top);
						topLow = new Point((int) (right - (rank[index] - vr) * xvol / (vl - vr)), top);
						bottomLow = new Point((int) (right - (rank[index] - vrb) * xvol / (vlb - vrb)), bottom);
						bottomHigh = new Point((int) (right - (rank[index + 1] - vrb) * xvol / (vlb - vrb)), bottom);
						fillPolygon(new Point[] { topHigh, topLow, bottomLow, bottomHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topHigh, topLow, bottomLow, bottomHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 2010:
						topHigh = new Point((int) (right - (rank[index + 1] - vr) * xvol / (vl - vr)), top);
						topLow = new Point((int) (right - (rank[index] - vr) * xvol / (vl - vr)), top);
						rightLow = new Point(right, (int) (top + (rank[index] - vr) * yvol / (vrb - vr)));
						bottomLow = new Point((int) (left + (rank[index] - vlb) * xvol / (vrb - vlb)), bottom);
						leftLow = new Point(left, (int) (bottom - (rank[index] - vlb) * yvol / (vl - vlb)));
						leftHigh = new Point(left, (int) (bottom - (rank[index + 1] - vlb) * yvol / (vl - vlb)));
						if ((vl + vr + vrb + vlb) / 4 < rank[index])
						{
							fillPolygon(new Point[] { topHigh, topLow, leftLow, leftHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topHigh, topLow, leftLow, leftHigh });
							paint.setColor(Color.parseColor(palette[index]));

							fillPolygon(new Point[] { rightLow, p2, bottomLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { rightLow, p2, bottomLow });
							paint.setColor(Color.parseColor(palette[index]));
						} else
						{
							fillPolygon(new Point[] { topHigh, topLow, rightLow, p2, bottomLow, leftLow, leftHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topHigh, topLow, rightLow, p2, bottomLow, leftLow, leftHigh });
							paint.setColor(Color.parseColor(palette[index]));
						}
						break;
					case 2011:
						topHigh = new Point((int) (right - (rank[index + 1] - vr) * xvol / (vl - vr)), top);
						topLow = new Point((int) (right - (rank[index] - vr) * xvol / (vl - vr)), top);
						rightLow = new Point(right, (int) (top + (rank[index] - vr) * yvol / (vrb - vr)));
						leftHigh = new Point(left, (int) (bottom - (rank[index + 1] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { topHigh, topLow, rightLow, p2, p3, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topHigh, topLow, rightLow, p2, p3, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 2012:
						topHigh = new Point((int) (right - (rank[index + 1] - vr) * xvol / (vl - vr)), top);
						topLow = new Point((int) (right - (rank[index] - vr) * xvol / (vl - vr)), top);
						rightLow = new Point(right, (int) (top + (rank[index] - vr) * yvol / (vrb - vr)));
						bottomHigh = new Point((int) (right - (rank[index + 1] - vrb) * xvol / (vlb - vrb)), bottom);
						fillPolygon(new Point[] { topHigh, topLow, rightLow, p2, bottomHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topHigh, topLow, rightLow, p2, bottomHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// Saddle mirrored from key 202: top-left and bottom-right are above the band.
					// If the mean is below rank[index], a strip is drawn around each high corner.
					// If it lies between the limits, one octagon is drawn. If it is above
					// rank[index+1], strips are drawn around the low top-right and bottom-left
					// corners.
					case 2020:
						topHigh = new Point((int) (right - (rank[index + 1] - vr) * xvol / (vl - vr)), top);
						topLow = new Point((int) (right - (rank[index] - vr) * xvol / (vl - vr)), top);
						rightLow = new Point(right, (int) (top + (rank[index] - vr) * yvol / (vrb - vr)));
						rightHigh = new Point(right, (int) (top + (rank[index + 1] - vr) * yvol / (vrb - vr)));
						bottomHigh = new Point((int) (left + (rank[index + 1] - vlb) * xvol / (vrb - vlb)), bottom);
						bottomLow = new Point((int) (left + (rank[index] - vlb) * xvol / (vrb - vlb)), bottom);
						leftLow = new Point(left, (int) (bottom - (rank[index] - vlb) * yvol / (vl - vlb)));
						leftHigh = new Point(left, (int) (bottom - (rank[index + 1] - vlb) * yvol / (vl - vlb)));
						if ((vl + vr + vrb + vlb) / 4 < rank[index])
						{
							fillPolygon(new Point[] { topHigh, topLow, leftLow, leftHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topHigh, topLow, leftLow, leftHigh });
							paint.setColor(Color.parseColor(palette[index]));

							fillPolygon(new Point[] { rightLow, rightHigh, bottomHigh, bottomLow });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { rightLow, rightHigh, bottomHigh, bottomLow });
							paint.setColor(Color.parseColor(palette[index]));
						} else if ((vl + vr + vrb + vlb) / 4 < rank[index + 1])
						{
							fillPolygon(new Point[] { topHigh, topLow, rightLow, rightHigh, bottomHigh, bottomLow, leftLow, leftHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topHigh, topLow, rightLow, rightHigh, bottomHigh, bottomLow, leftLow, leftHigh });
							paint.setColor(Color.parseColor(palette[index]));
						} else
						{
							fillPolygon(new Point[] { topHigh, topLow, rightLow, rightHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topHigh, topLow, rightLow, rightHigh });
							paint.setColor(Color.parseColor(palette[index]));

							fillPolygon(new Point[] { bottomHigh, bottomLow, leftLow, leftHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { bottomHigh, bottomLow, leftLow, leftHigh });
							paint.setColor(Color.parseColor(palette[index]));
						}
						break;
					case 2021:
						topHigh = new Point((int) (right - (rank[index + 1] - vr) * xvol / (vl - vr)), top);
						topLow = new Point((int) (right - (rank[index] - vr) * xvol / (vl - vr)), top);
						rightLow = new Point(right, (int) (top + (rank[index] - vr) * yvol / (vrb - vr)));
						rightHigh = new Point(right, (int) (top + (rank[index + 1] - vr) * yvol / (vrb - vr)));
						bottomHigh = new Point((int) (left + (rank[index + 1] - vlb) * xvol / (vrb - vlb)), bottom);
						leftHigh = new Point(left, (int) (bottom - (rank[index + 1] - vlb) * yvol / (vl - vlb)));
						if ((vl + vr + vrb + vlb) / 4 < rank[index + 1])
						{
							fillPolygon(new Point[] { topHigh, topLow, rightLow, rightHigh, bottomHigh, p3, leftHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topHigh, topLow, rightLow, rightHigh, bottomHigh, p3, leftHigh });
							paint.setColor(Color.parseColor(palette[index]));
						} else
						{
							fillPolygon(new Point[] { topHigh, topLow, rightLow, rightHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topHigh, topLow, rightLow, rightHigh });
							paint.setColor(Color.parseColor(palette[index]));

							fillPolygon(new Point[] { bottomHigh, p3, leftHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { bottomHigh, p3, leftHigh });
							paint.setColor(Color.parseColor(palette[index]));
						}
						break;
					case 2022:
						topHigh = new Point((int) (right - (rank[index + 1] - vr) * xvol / (vl - vr)), top);
						topLow = new Point((int) (right - (rank[index] - vr) * xvol / (vl - vr)), top);
						rightLow = new Point(right, (int) (top + (rank[index] - vr) * yvol / (vrb - vr)));
						rightHigh = new Point(right, (int) (top + (rank[index + 1] - vr) * yvol / (vrb - vr)));
						fillPolygon(new Point[] { topHigh, topLow, rightLow, rightHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topHigh, topLow, rightLow, rightHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 2100:
						topHigh = new Point((int) (right - (rank[index + 1] - vr) * xvol / (vl - vr)), top);
						rightLow = new Point(right, (int) (bottom - (rank[index] - vrb) * yvol / (vr - vrb)));
						leftLow = new Point(left, (int) (bottom - (rank[index] - vlb) * yvol / (vl - vlb)));
						leftHigh = new Point(left, (int) (bottom - (rank[index + 1] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { topHigh, p1, rightLow, leftLow, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topHigh, p1, rightLow, leftLow, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 2101:
						topHigh = new Point((int) (right - (rank[index + 1] - vr) * xvol / (vl - vr)), top);
						rightLow = new Point(right, (int) (bottom - (rank[index] - vrb) * yvol / (vr - vrb)));
						bottomLow = new Point((int) (right - (rank[index] - vrb) * xvol / (vlb - vrb)), bottom);
						leftHigh = new Point(left, (int) (bottom - (rank[index + 1] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { topHigh, p1, rightLow, bottomLow, p3, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topHigh, p1, rightLow, bottomLow, p3, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 2102:
						topHigh = new Point((int) (right - (rank[index + 1] - vr) * xvol / (vl - vr)), top);
						rightLow = new Point(right, (int) (bottom - (rank[index] - vrb) * yvol / (vr - vrb)));
						bottomLow = new Point((int) (right - (rank[index] - vrb) * xvol / (vlb - vrb)), bottom);
						bottomHigh = new Point((int) (right - (rank[index + 1] - vrb) * xvol / (vlb - vrb)), bottom);
						fillPolygon(new Point[] { topHigh, p1, rightLow, bottomLow, bottomHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topHigh, p1, rightLow, bottomLow, bottomHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 2110:
						topHigh = new Point((int) (right - (rank[index + 1] - vr) * xvol / (vl - vr)), top);
						bottomLow = new Point((int) (left + (rank[index] - vlb) * xvol / (vrb - vlb)), bottom);
						leftLow = new Point(left, (int) (bottom - (rank[index] - vlb) * yvol / (vl - vlb)));
						leftHigh = new Point(left, (int) (bottom - (rank[index + 1] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { topHigh, p1, p2, bottomLow, leftLow, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topHigh, p1, p2, bottomLow, leftLow, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// Only the top-left corner is above the band and the rest are in it. The
					// result is the cell minus the triangle at p0 beyond the rank[index+1]
					// crossings.
					case 2111:
						topHigh = new Point((int) (right - (rank[index + 1] - vr) * xvol / (vl - vr)), top);
						leftHigh = new Point(left, (int) (bottom - (rank[index + 1] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { topHigh, p1, p2, p3, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topHigh, p1, p2, p3, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 2112:
						topHigh = new Point((int) (right - (rank[index + 1] - vr) * xvol / (vl - vr)), top);
						bottomHigh = new Point((int) (right - (rank[index + 1] - vrb) * xvol / (vlb - vrb)), bottom);
						fillPolygon(new Point[] { topHigh, p1, p2, bottomHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topHigh, p1, p2, bottomHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 2120:
						topHigh = new Point((int) (right - (rank[index + 1] - vr) * xvol / (vl - vr)), top);
						rightHigh = new Point(right, (int) (top + (rank[index + 1] - vr) * yvol / (vrb - vr)));
						bottomHigh = new Point((int) (left + (rank[index + 1] - vlb) * xvol / (vrb - vlb)), bottom);
						bottomLow = new Point((int) (left + (rank[index] - vlb) * xvol / (vrb - vlb)), bottom);
						leftLow = new Point(left, (int) (bottom - (rank[index] - vlb) * yvol / (vl - vlb)));
						leftHigh = new Point(left, (int) (bottom - (rank[index + 1] - vlb) * yvol / (vl - vlb)));
						if ((vl + vr + vrb + vlb) / 4 < rank[index + 1])
						{
							fillPolygon(new Point[] { topHigh, p1, rightHigh, bottomHigh, bottomLow, leftLow, leftHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topHigh, p1, rightHigh, bottomHigh, bottomLow, leftLow, leftHigh });
							paint.setColor(Color.parseColor(palette[index]));
						} else
						{
							fillPolygon(new Point[] { topHigh, p1, rightHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topHigh, p1, rightHigh });
							paint.setColor(Color.parseColor(palette[index]));

							fillPolygon(new Point[] { bottomHigh, bottomLow, leftLow, leftHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { bottomHigh, bottomLow, leftLow, leftHigh });
							paint.setColor(Color.parseColor(palette[index]));
						}
						break;
					// Saddle: top-right and bottom-left are in the band and the other two corners
					// above it, so only rank[index+1] is tested. If the mean is below it, one
					// hexagon joins the two corners; otherwise triangles at p1 and p3 are drawn
					// separately.
					case 2121:
						topHigh = new Point((int) (right - (rank[index + 1] - vr) * xvol / (vl - vr)), top);
						rightHigh = new Point(right, (int) (top + (rank[index + 1] - vr) * yvol / (vrb - vr)));
						bottomHigh = new Point((int) (left + (rank[index + 1] - vlb) * xvol / (vrb - vlb)), bottom);
						leftHigh = new Point(left, (int) (bottom - (rank[index + 1] - vlb) * yvol / (vl - vlb)));
						if ((vl + vr + vrb + vlb) / 4 < rank[index + 1])
						{
							fillPolygon(new Point[] { topHigh, p1, rightHigh, bottomHigh, p3, leftHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topHigh, p1, rightHigh, bottomHigh, p3, leftHigh });
							paint.setColor(Color.parseColor(palette[index]));
						} else
						{
							fillPolygon(new Point[] { topHigh, p1, rightHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { topHigh, p1, rightHigh });
							paint.setColor(Color.parseColor(palette[index]));

							fillPolygon(new Point[] { bottomHigh, p3, leftHigh });
							paint.setColor(Color.BLACK);
							strokePolygon(new Point[] { bottomHigh, p3, leftHigh });
							paint.setColor(Color.parseColor(palette[index]));
						}
						break;
					// Only the top-right corner is in the band and the rest are above it, giving a
					// triangle at p1 cut by the rank[index+1] crossings on the top and right
					// edges.
					case 2122:
						topHigh = new Point((int) (right - (rank[index + 1] - vr) * xvol / (vl - vr)), top);
						rightHigh = new Point(right, (int) (top + (rank[index + 1] - vr) * yvol / (vrb - vr)));
						fillPolygon(new Point[] { topHigh, p1, rightHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { topHigh, p1, rightHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// The top row is above the band and the bottom row below it, so a horizontal
					// strip lies between the two crossings on each side edge.
					case 2200:
						rightHigh = new Point(right, (int) (bottom - (rank[index + 1] - vrb) * yvol / (vr - vrb)));
						rightLow = new Point(right, (int) (bottom - (rank[index] - vrb) * yvol / (vr - vrb)));
						leftLow = new Point(left, (int) (bottom - (rank[index] - vlb) * yvol / (vl - vlb)));
						leftHigh = new Point(left, (int) (bottom - (rank[index + 1] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { rightHigh, rightLow, leftLow, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { rightHigh, rightLow, leftLow, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 2201:
						rightHigh = new Point(right, (int) (bottom - (rank[index + 1] - vrb) * yvol / (vr - vrb)));
						rightLow = new Point(right, (int) (bottom - (rank[index] - vrb) * yvol / (vr - vrb)));
						bottomLow = new Point((int) (right - (rank[index] - vrb) * xvol / (vlb - vrb)), bottom);
						leftHigh = new Point(left, (int) (bottom - (rank[index + 1] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { rightHigh, rightLow, bottomLow, p3, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { rightHigh, rightLow, bottomLow, p3, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 2202:
						rightHigh = new Point(right, (int) (bottom - (rank[index + 1] - vrb) * yvol / (vr - vrb)));
						rightLow = new Point(right, (int) (bottom - (rank[index] - vrb) * yvol / (vr - vrb)));
						bottomLow = new Point((int) (right - (rank[index] - vrb) * xvol / (vlb - vrb)), bottom);
						bottomHigh = new Point((int) (right - (rank[index + 1] - vrb) * xvol / (vlb - vrb)), bottom);
						fillPolygon(new Point[] { rightHigh, rightLow, bottomLow, bottomHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { rightHigh, rightLow, bottomLow, bottomHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 2210:
						rightHigh = new Point(right, (int) (bottom - (rank[index + 1] - vrb) * yvol / (vr - vrb)));
						bottomLow = new Point((int) (left + (rank[index] - vlb) * xvol / (vrb - vlb)), bottom);
						leftLow = new Point(left, (int) (bottom - (rank[index] - vlb) * yvol / (vl - vlb)));
						leftHigh = new Point(left, (int) (bottom - (rank[index + 1] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { rightHigh, p2, bottomLow, leftLow, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { rightHigh, p2, bottomLow, leftLow, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 2211:
						rightHigh = new Point(right, (int) (bottom - (rank[index + 1] - vrb) * yvol / (vr - vrb)));
						leftHigh = new Point(left, (int) (bottom - (rank[index + 1] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { rightHigh, p2, p3, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { rightHigh, p2, p3, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					case 2212:
						rightHigh = new Point(right, (int) (bottom - (rank[index + 1] - vrb) * yvol / (vr - vrb)));
						bottomHigh = new Point((int) (right - (rank[index + 1] - vrb) * xvol / (vlb - vrb)), bottom);
						fillPolygon(new Point[] { rightHigh, p2, bottomHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { rightHigh, p2, bottomHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// Only the bottom-left corner is below the band and the rest are above it,
					// giving a strip across that corner between the two crossings on the bottom
					// edge and the two on the left edge.
					case 2220:
						bottomHigh = new Point((int) (left + (rank[index + 1] - vlb) * xvol / (vrb - vlb)), bottom);
						bottomLow = new Point((int) (left + (rank[index] - vlb) * xvol / (vrb - vlb)), bottom);
						leftLow = new Point(left, (int) (bottom - (rank[index] - vlb) * yvol / (vl - vlb)));
						leftHigh = new Point(left, (int) (bottom - (rank[index + 1] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { bottomHigh, bottomLow, leftLow, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { bottomHigh, bottomLow, leftLow, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// The bottom-left corner is in the band and the rest are above it. The result
					// is a triangle at p3 cut by the rank[index+1] crossings, the high-side
					// counterpart of key 1.
					case 2221:
						bottomHigh = new Point((int) (left + (rank[index + 1] - vlb) * xvol / (vrb - vlb)), bottom);
						leftHigh = new Point(left, (int) (bottom - (rank[index + 1] - vlb) * yvol / (vl - vlb)));
						fillPolygon(new Point[] { bottomHigh, p3, leftHigh });
						paint.setColor(Color.BLACK);
						strokePolygon(new Point[] { bottomHigh, p3, leftHigh });
						paint.setColor(Color.parseColor(palette[index]));
						break;
					// Keys 0 and 2222, where the band misses the cell, end here without drawing
					// anything.
					default:
						break;
					}
				}
			}
		}// ===============end 18 colors fill

		// Dark grey covers x 60 to width - 60, from axisBottom down to the bottom edge of the
		// bitmap, painting over any band fills or outlines in that area. With rowCount 36, yvol 10
		// and width 800, that is the rectangle (60, 390)-(740, height). The paint stays dark grey
		// in FILL style afterwards.
		paint.setColor(Color.DKGRAY);
		// 用深灰色覆盖图表下方的区域
		fillRect(60, axisBottom, width - 60, height);
		// Returns the same bitmap held in the field; the view shows it at its next onDraw.
		return bitmap;
	}

	/**
	 * Pixel position held as two ints. drawContour builds these from cell corners and interpolated
	 * crossings that the (int) casts have already truncated toward zero. As an inner class, each
	 * instance keeps a reference to its ContourView.
	 */
	public class Point
	{
		int x;
		int y;

		public Point(int x, int y)
		{
			this.x = x;
			this.y = y;
		}

	}

	/**
	 * 绘制多边形边框
	 * 
	 * @param points
	 *            点对象
	 */
	public Bitmap strokePolygon(Point[] points)
	{
		// Outlines the closed polygon through the points in the paint's current colour and stroke
		// width, after switching the paint to STROKE style, which stays set after return. The
		// caller chooses the colour, and drawContour sets black before each call. At least one
		// point is needed: an empty array throws ArrayIndexOutOfBoundsException at points[0].
		paint.setStyle(Paint.Style.STROKE);
		int len = points.length;
		Path path = new Path();
		path.moveTo(points[0].x, points[0].y);
		int i = 1;
		while (i < len)
		{
			path.lineTo(points[i].x, points[i].y);
			i++;
		}
		// close adds the edge from the last point back to the first, so callers list each vertex
		// once. For the triangle bottomLow, p3, leftLow, this draws three sides.
		path.close();
		canvas.drawPath(path, paint);
		return bitmap;
	}

	/**
	 * 以当前颜色填充多边形
	 * 
	 * @param points
	 *            点对象
	 */
	public Bitmap fillPolygon(Point[] points)
	{
		// Builds the same closed path as strokePolygon, but in FILL style, so the interior is
		// painted in the current colour with anti-aliasing. FILL stays set afterwards until
		// strokePolygon or another call changes it. An empty array fails at points[0] in the same
		// way.
		paint.setStyle(Paint.Style.FILL);
		int len = points.length;
		Path path = new Path();
		path.moveTo(points[0].x, points[0].y);
		int i = 1;
		while (i < len)
		{
			path.lineTo(points[i].x, points[i].y);
			i++;
		}
		path.close();
		canvas.drawPath(path, paint);
		return bitmap;
	}

	/**
	 * Copies the whole off-screen bitmap onto the view's canvas at its top-left corner, with no
	 * paint. The drawing methods only write into the bitmap, so the view shows their results once
	 * Android calls onDraw again, for example after invalidate().
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		// The canvas parameter here is the view's own canvas, not the bitmap's Canvas field of the
		// same name.
		canvas.drawBitmap(bitmap, 0, 0, null);
	}
}
