// Stand-in for com.aviary.glimageview.k of the Aviary GL image view (obfuscated, served by no
// registry): the hair program. It draws the hair texture of a HairDataCache over the photo as a
// mesh of (columns x rows) cells, two triangles a cell, each vertex placed at its position and
// textured at its texture coordinate, in software (Canvas.drawVertices).
package com.aviary.glimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.ralvaro.hair.core.HairDataCache;
import com.ralvaro.hair.core.HairTexture;
import com.ralvaro.hair.core.render.TextureInfo;
import com.ralvaro.hair.core.render.Vertex;

public class k extends j {
	private final HairDataCache data;
	private TextureInfo hidden;
	private TextureInfo shown;
	private Bitmap hairBitmap;

	public k(HairDataCache data) {
		this.data = data;
	}

	/** Hides the current hair layer until the cache holds another texture. */
	public void reset() {
		HairTexture t = data.getHairTexture();
		hidden = t == null ? null : t.getHairMask();
	}

	/** Drops the texture bitmap; it is rebuilt from the cache at the next frame. */
	public void refresh() {
		if (hairBitmap != null) {
			hairBitmap.recycle();
		}
		hairBitmap = null;
		shown = null;
	}

	private Bitmap textureBitmap(TextureInfo info) {
		if (info != shown || hairBitmap == null) {
			refresh();
			hairBitmap = Bitmap.createBitmap(info.getPixels(), info.getWidth(), info.getHeight(),
					Bitmap.Config.ARGB_8888);
			shown = info;
		}
		return hairBitmap;
	}

	@Override
	protected void drawLayers(Canvas canvas, float sx, float sy) {
		Vertex[] vertices;
		int cols, rows;
		TextureInfo info;
		synchronized (data) {
			HairTexture texture = data.getHairTexture();
			info = texture == null ? null : texture.getHairMask();
			vertices = data.getPointPairs();
			cols = data.getVertexColumns();
			rows = data.getVertexRows();
		}
		if (info == null || info == hidden || vertices == null || cols <= 0 || rows <= 0
				|| vertices.length != (cols + 1) * (rows + 1)) {
			return;
		}
		Bitmap bmp = textureBitmap(info);
		float[] verts = new float[vertices.length * 2];
		float[] texs = new float[vertices.length * 2];
		for (int i = 0; i < vertices.length; i++) {
			verts[2 * i] = vertices[i].x * sx;
			verts[2 * i + 1] = vertices[i].y * sy;
			texs[2 * i] = vertices[i].u * bmp.getWidth();
			texs[2 * i + 1] = vertices[i].v * bmp.getHeight();
		}
		short[] indices = new short[cols * rows * 6];
		int n = 0;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				int i0 = r * (cols + 1) + c;
				int i1 = i0 + 1;
				int i2 = i0 + cols + 1;
				int i3 = i2 + 1;
				indices[n++] = (short) i0;
				indices[n++] = (short) i1;
				indices[n++] = (short) i2;
				indices[n++] = (short) i1;
				indices[n++] = (short) i3;
				indices[n++] = (short) i2;
			}
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setShader(new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawVertices(Canvas.VertexMode.TRIANGLES, verts.length, verts, 0, texs, 0, null, 0,
				indices, 0, indices.length, paint);
	}
}
