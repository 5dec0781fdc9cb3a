// Stands in for libnativeFaceDetector.so (the JNI side of com.ralvaro.makeup.cv.NativeFaceDetector),
// which cannot be loaded on the JVM. Plain-Java versions of its calls, computed from their inputs:
// detect finds the largest skin-coloured region of the photo and places FaceAligner's 22-point
// template in it (on its dark eye/mouth holes when it has them), or reports no face; the mask
// calls draw polygons/templates warped onto the landmarks; render* colour the masked pixels;
// the affine calls solve the 3-point affine exactly.
package com.ralvaro.makeup.shadows;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ralvaro.makeup.cv.NativeFaceDetector;
import com.ralvaro.makeup.cv.RenderImage;
import com.ralvaro.makeup.data.FaceAligner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Implements(NativeFaceDetector.class)
public class ShadowNativeFaceDetector {

    private static String modelPath;
    private static String cascadePath;
    private static boolean envReady;
    private static Bitmap baseImage;

    /** Template face box (temples, forehead, chin) in FaceAligner's template space. */
    private static final float TPL_LEFT = 77f, TPL_TOP = 126f, TPL_RIGHT = 246f, TPL_BOTTOM = 347.4f;
    /** FaceAligner's triangle B: eye centres and mouth centre. */
    private static final float[] TPL_TRIANGLE = {119f, 217f, 201f, 217f, 160f, 295f};

    @Implementation
    protected static void __staticInitializer__() {
        // System.loadLibrary("nativeFaceDetector") is not run.
    }

    /**
     * Both paths are kept and envReady is set only from whether each names an existing file.
     * Neither file is read, so what detect and the mask calls return never depends on the model or
     * cascade contents.
     */
    @Implementation
    protected static void initEnv(Context context, AssetManager mgr, String dbnPath, String cascadeXmlPath) {
        modelPath = dbnPath;
        cascadePath = cascadeXmlPath;
        envReady = dbnPath != null && cascadeXmlPath != null
                && new File(dbnPath).isFile() && new File(cascadeXmlPath).isFile();
    }

    /** True once initEnv was given both model files and they exist. */
    public static boolean isEnvReady() {
        return envReady;
    }

    public static String getModelPath() {
        return modelPath;
    }

    public static String getCascadePath() {
        return cascadePath;
    }

    // ---------------------------------------------------------------- detection

    @Implementation
    protected static int detect(String imagePath, float[] xs, float[] ys, int[] n) {
        n[0] = 0;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decodeFile(imagePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return -1;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (opts.inSampleSize * 2) >= 120) {
            opts.inSampleSize *= 2;
        }
        Bitmap small = decodeFile(imagePath, opts);
        if (small == null) {
            return -1;
        }
        int w = small.getWidth(), h = small.getHeight();
        float scaleX = bounds.outWidth / (float) w, scaleY = bounds.outHeight / (float) h;
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        boolean[] skin = new boolean[w * h];
        for (int i = 0; i < px.length; i++) {
            skin[i] = isSkin(px[i]);
        }

        // largest 4-connected skin component
        int[] label = new int[w * h];
        int[] queue = new int[w * h];
        int bestArea = 0;
        int[] bestBox = null;
        int next = 0;
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start] || label[start] != 0) continue;
            next++;
            int head = 0, tail = 0, area = 0;
            int minX = w, minY = h, maxX = -1, maxY = -1;
            queue[tail++] = start;
            label[start] = next;
            while (head < tail) {
                int p = queue[head++];
                int x = p % w, y = p / w;
                area++;
                minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                int[] nb = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                for (int q : nb) {
                    if (q >= 0 && skin[q] && label[q] == 0) {
                        label[q] = next;
                        queue[tail++] = q;
                    }
                }
            }
            if (area > bestArea) {
                bestArea = area;
                bestBox = new int[]{minX, minY, maxX + 1, maxY + 1};
            }
        }
        if (bestBox == null) {
            return 1;
        }
        int bw = bestBox[2] - bestBox[0], bh = bestBox[3] - bestBox[1];
        float aspect = bh / (float) bw;
        if (bestArea < 0.03f * w * h || bestArea < 0.4f * bw * bh || aspect < 0.6f || aspect > 2.5f
                || bw < 12 || bh < 12) {
            return 1;   // no face-like skin region
        }

        // eyes: dark non-skin holes in the upper part, left and right halves; mouth: lower middle
        float[] tri = new float[6];
        boolean found = holeCentroid(px, skin, w, bestBox, 0.2f, 0.55f, 0.05f, 0.5f, tri, 0)
                && holeCentroid(px, skin, w, bestBox, 0.2f, 0.55f, 0.5f, 0.95f, tri, 2)
                && holeCentroid(px, skin, w, bestBox, 0.6f, 0.9f, 0.25f, 0.75f, tri, 4)
                && tri[2] - tri[0] > 0.2f * bw && tri[5] > tri[1] && tri[5] > tri[3];
        if (!found) {
            // place the template by the box alone
            for (int i = 0; i < 3; i++) {
                tri[2 * i] = bestBox[0] + (TPL_TRIANGLE[2 * i] - TPL_LEFT) / (TPL_RIGHT - TPL_LEFT) * bw;
                tri[2 * i + 1] = bestBox[1] + (TPL_TRIANGLE[2 * i + 1] - TPL_TOP) / (TPL_BOTTOM - TPL_TOP) * bh;
            }
        }
        List<PointF> triPoints = new ArrayList<PointF>();
        for (int i = 0; i < 3; i++) {
            triPoints.add(new PointF((tri[2 * i] + 0.5f) * scaleX, (tri[2 * i + 1] + 0.5f) * scaleY));
        }
        List<PointF> face = FaceAligner.alignFacePoints(triPoints);
        int count = Math.min(face.size(), Math.min(xs.length, ys.length));
        for (int i = 0; i < count; i++) {
            xs[i] = face.get(i).x;
            ys[i] = face.get(i).y;
        }
        n[0] = count;
        return 0;
    }

    /** BitmapFactory.decodeFile fails under Robolectric on JDK 17 (FileDescriptor access); a stream works. */
    private static Bitmap decodeFile(String path, BitmapFactory.Options opts) {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    private static boolean isSkin(int c) {
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        double y = 0.299 * r + 0.587 * g + 0.114 * b;
        double cb = 128 - 0.168736 * r - 0.331264 * g + 0.5 * b;
        double cr = 128 + 0.5 * r - 0.418688 * g - 0.081312 * b;
        return y > 60 && cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    /** Centroid of the non-skin pixels in a sub-box (fractions of the face box); false if too few. */
    private static boolean holeCentroid(int[] px, boolean[] skin, int w, int[] box,
                                        float top, float bottom, float left, float right, float[] out, int at) {
        int bw = box[2] - box[0], bh = box[3] - box[1];
        int x0 = box[0] + (int) (left * bw), x1 = box[0] + (int) (right * bw);
        int y0 = box[1] + (int) (top * bh), y1 = box[1] + (int) (bottom * bh);
        double sx = 0, sy = 0;
        int count = 0;
        for (int y = y0; y < y1; y++) {
            // only holes: non-skin pixels with skin on both sides of the row
            int first = -1, last = -1;
            for (int x = x0; x < x1; x++) {
                if (skin[y * w + x]) { if (first < 0) first = x; last = x; }
            }
            for (int x = first + 1; first >= 0 && x < last; x++) {
                if (!skin[y * w + x]) {
                    sx += x; sy += y; count++;
                }
            }
        }
        if (count < 2) {
            return false;
        }
        out[at] = (float) (sx / count);
        out[at + 1] = (float) (sy / count);
        return true;
    }

    // ---------------------------------------------------------------- affine

    @Implementation
    protected static void calcAffineTransform(float[] src, float[] dst, float[] out) {
        solveAffine(src, dst, out);
    }

    @Implementation
    protected static void calcAffineTransform2(float[] src, float[] dst, float[] out) {
        solveAffine(src, dst, out);
    }

    /** Row-major 2x3 affine taking the three src points exactly onto the three dst points. */
    static void solveAffine(float[] s, float[] d, float[] out) {
        double x0 = s[0], y0 = s[1], x1 = s[2], y1 = s[3], x2 = s[4], y2 = s[5];
        double det = x0 * (y1 - y2) - y0 * (x1 - x2) + (x1 * y2 - x2 * y1);
        if (Math.abs(det) < 1e-9) {
            out[0] = 1; out[1] = 0; out[2] = d[0] - s[0];
            out[3] = 0; out[4] = 1; out[5] = d[1] - s[1];
            return;
        }
        for (int row = 0; row < 2; row++) {
            double u0 = d[row], u1 = d[2 + row], u2 = d[4 + row];
            double a = (u0 * (y1 - y2) - y0 * (u1 - u2) + (u1 * y2 - u2 * y1)) / det;
            double b = (x0 * (u1 - u2) - u0 * (x1 - x2) + (x1 * u2 - x2 * u1)) / det;
            double c = (x0 * (y1 * u2 - y2 * u1) - y0 * (x1 * u2 - x2 * u1) + u0 * (x1 * y2 - x2 * y1)) / det;
            out[3 * row] = (float) a;
            out[3 * row + 1] = (float) b;
            out[3 * row + 2] = (float) c;
        }
    }

    // ---------------------------------------------------------------- masks

    @Implementation
    protected static void initBaseImage(Bitmap bmp) {
        baseImage = bmp;
    }

    /**
     * Face-skin mask: an oval face template laid on the ref triangle (left eye outer corner, right
     * eye outer corner, chin), warped onto the face's triangle, with the mouth and eye masks cut
     * out and the two highlight strokes full strength. Computed at shrinkScale, then scaled up.
     */
    @Implementation
    protected static void calculateSkinMask(RenderImage mouth, RenderImage leftEye, RenderImage rightEye,
                                            float shrinkScale, float[] skinFrom, float[] skinTo,
                                            float[] hl1, int hl1Count, float[] hl2, int hl2Count,
                                            RenderImage result) {
        // oval in ref space
        float ex = (skinTo[0] + skinTo[2]) / 2, ey = (skinTo[1] + skinTo[3]) / 2;
        float half = Math.abs(skinTo[2] - skinTo[0]) / 2;
        float chinY = skinTo[5];
        float cy = ey + 0.25f * (chinY - ey);
        RectF oval = new RectF(ex - half * 1.15f, cy - (chinY - cy) * 1.1f, ex + half * 1.15f, chinY);

        float[] aff = new float[6];
        solveAffine(skinTo, skinFrom, aff);
        Matrix refToImage = toMatrix(aff);
        RectF mapped = new RectF();
        refToImage.mapRect(mapped, oval);
        Rect region = clipToBase(new Rect((int) Math.floor(mapped.left), (int) Math.floor(mapped.top),
                (int) Math.ceil(mapped.right), (int) Math.ceil(mapped.bottom)));
        if (region.isEmpty()) {
            result.img = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            result.region = new Rect(0, 0, 1, 1);
            return;
        }
        float s = shrinkScale > 0 && shrinkScale <= 1 ? shrinkScale : 1;
        int sw = Math.max(1, Math.round(region.width() * s)), sh = Math.max(1, Math.round(region.height() * s));
        Bitmap small = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(small);
        Matrix toSmall = new Matrix();
        toSmall.setTranslate(-region.left, -region.top);
        toSmall.postScale(s, s);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.argb(220, 255, 255, 255));
        c.save();
        c.concat(toSmall);
        c.concat(refToImage);
        c.drawOval(oval, p);
        c.restore();

        // highlights: nose line and the cheek/chin curve at full strength
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(Math.max(1, half * 0.15f * s));
        c.save();
        c.concat(toSmall);
        c.drawPath(polyline(hl1, hl1Count), p);
        c.drawPath(polyline(hl2, hl2Count), p);
        c.restore();

        int[] m = alphaOf(small);
        boxBlur(m, sw, sh, Math.max(1, Math.round(half * 0.1f * s)));
        // cut out the obstacles
        for (RenderImage obstacle : new RenderImage[]{mouth, leftEye, rightEye}) {
            if (obstacle == null || obstacle.img == null) continue;
            int ow = obstacle.img.getWidth(), oh = obstacle.img.getHeight();
            int[] om = maskOf(obstacle);
            for (int y = 0; y < sh; y++) {
                for (int x = 0; x < sw; x++) {
                    int ix = Math.round(region.left + x / s) - obstacle.region.left;
                    int iy = Math.round(region.top + y / s) - obstacle.region.top;
                    if (ix >= 0 && iy >= 0 && ix < ow && iy < oh) {
                        m[y * sw + x] = m[y * sw + x] * (255 - om[iy * ow + ix]) / 255;
                    }
                }
            }
        }
        Bitmap mask = Bitmap.createScaledBitmap(fromAlpha(m, sw, sh), region.width(), region.height(), true);
        result.img = mask;
        result.region = region;
    }

    /** Eyelash texture (lashes fanning from the upper lid arc through the three texture points) warped onto the eye. */
    @Implementation
    protected static void calculateEyeLashMask(int unused, float[] eyePts, float[] texPts, boolean lowQuality,
                                               RenderImage result) {
        float lid = dist(texPts, 0, 2);
        float lash = lid * 0.3f;
        Path arc = arc(texPts);
        Path lashes = new Path();
        int count = lowQuality ? 9 : 18;
        android.graphics.PathMeasure pm = new android.graphics.PathMeasure(arc, false);
        float[] pos = new float[2], tan = new float[2];
        for (int i = 1; i < count; i++) {
            pm.getPosTan(pm.getLength() * i / count, pos, tan);
            // normal pointing up (away from the eye's lower side)
            float nx = tan[1], ny = -tan[0];
            if (ny > 0) { nx = -nx; ny = -ny; }
            lashes.moveTo(pos[0], pos[1]);
            lashes.lineTo(pos[0] + nx * lash, pos[1] + ny * lash);
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(Math.max(1, lid * (lowQuality ? 0.03f : 0.02f)));
        RectF texBounds = new RectF(Math.min(texPts[0], texPts[4]) - lash, Math.min(texPts[1], Math.min(texPts[3], texPts[5])) - lash * 1.2f,
                Math.max(texPts[0], texPts[4]) + lash, Math.max(texPts[1], Math.max(texPts[3], texPts[5])) + lash * 0.3f);
        drawWarped(texPts, eyePts, texBounds, result, 0, p, arc, lashes);
    }

    /** Shadow over the upper lid: the band between the lid arc and a higher arc, warped onto the eye, eye cut out. */
    @Implementation
    protected static void calculateEyeShadowMask(int unused, float[] eyePts, float[] texPts, RenderImage eyeMask,
                                                 RenderImage result) {
        float lid = dist(texPts, 0, 2);
        float[] upper = {texPts[0] - lid * 0.1f, texPts[1], texPts[2], texPts[3] - lid * 0.45f, texPts[4] + lid * 0.1f, texPts[5]};
        if (texPts[0] > texPts[4]) { upper[0] = texPts[0] + lid * 0.1f; upper[4] = texPts[4] - lid * 0.1f; }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        Path filled = new Path();
        filled.moveTo(upper[0], upper[1]);
        filled.quadTo(2 * upper[2] - (upper[0] + upper[4]) / 2, 2 * upper[3] - (upper[1] + upper[5]) / 2, upper[4], upper[5]);
        filled.lineTo(texPts[4], texPts[5]);
        filled.quadTo(2 * texPts[2] - (texPts[0] + texPts[4]) / 2, 2 * texPts[3] - (texPts[1] + texPts[5]) / 2, texPts[0], texPts[1]);
        filled.close();
        RectF texBounds = new RectF();
        filled.computeBounds(texBounds, true);
        texBounds.inset(-lid * 0.1f, -lid * 0.1f);
        drawWarped(texPts, eyePts, texBounds, result, Math.max(1, Math.round(lid * 0.08f)), p, filled);
        subtract(result, eyeMask);
    }

    /** Lip mask: the mouth mask, blurred, minus the teeth mask when the face shows teeth. */
    @Implementation
    protected static void calculateLipMask(RenderImage mouthMask, boolean hasTeeth, RenderImage teethMask,
                                           RenderImage result) {
        if (mouthMask == null || mouthMask.img == null) {
            result.img = null;
            result.region = new Rect();
            return;
        }
        int w = mouthMask.img.getWidth(), h = mouthMask.img.getHeight();
        int[] m = maskOf(mouthMask);
        if (mouthMask.needBlur) {
            boxBlur(m, w, h, Math.max(1, mouthMask.blurFactor / 2));
        }
        result.img = fromAlpha(m, w, h);
        result.region = new Rect(mouthMask.region);
        if (hasTeeth) {
            subtract(result, teethMask);
        }
    }

    // ---------------------------------------------------------------- render

    /** Foundation: the base skin, smoothed over `radius`, tinted halfway to the colour, alpha from the mask. */
    @Implementation
    protected static void renderFoundation(RenderImage mask, int color, float radius, Bitmap out) {
        render(mask, color, out, 0.5f, Math.max(1, Math.round(radius / 2)), false);
    }

    @Implementation
    protected static void renderEyeLash(RenderImage mask, int color, Bitmap out) {
        render(mask, color, out, 1f, 0, false);
    }

    @Implementation
    protected static void renderEyeShadow(RenderImage mask, int color, Bitmap out) {
        render(mask, color, out, 0.8f, 0, false);
    }

    /** Lipstick: the colour shaded by the lips' own brightness. */
    @Implementation
    protected static void renderLipstick(RenderImage mask, int color, Bitmap out) {
        render(mask, color, out, 0.85f, 0, true);
    }

    private static void render(RenderImage mask, int color, Bitmap out, float strength, int smooth, boolean shade) {
        if (mask == null || mask.img == null || out == null) return;
        int w = Math.min(out.getWidth(), mask.img.getWidth()), h = Math.min(out.getHeight(), mask.img.getHeight());
        int[] m = maskOf(mask);
        int mw = mask.img.getWidth();
        int[] base = basePixels(mask.region, w, h);
        if (base != null && smooth > 0) {
            base = blurRgb(base, w, h, smooth);
        }
        int cr = Color.red(color), cg = Color.green(color), cb = Color.blue(color);
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = m[y * mw + x];
                if (a == 0) continue;
                int r = cr, g = cg, b = cb;
                if (base != null) {
                    int bp = base[y * w + x];
                    float k = shade ? (0.4f + 0.6f * luminance(bp) / 255f) : 1f;
                    r = Math.round((Color.red(bp) * (1 - strength) + cr * strength * k));
                    g = Math.round((Color.green(bp) * (1 - strength) + cg * strength * k));
                    b = Math.round((Color.blue(bp) * (1 - strength) + cb * strength * k));
                }
                px[y * w + x] = Color.argb(a, clamp(r), clamp(g), clamp(b));
            }
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
    }

    // ---------------------------------------------------------------- helpers

    private static int[] basePixels(Rect region, int w, int h) {
        Bitmap base = baseImage;
        if (base == null || base.isRecycled()) return null;
        int[] px = new int[w * h];
        int bw = base.getWidth(), bh = base.getHeight();
        int[] row = new int[bw];
        for (int y = 0; y < h; y++) {
            int by = Math.min(bh - 1, Math.max(0, region.top + y));
            base.getPixels(row, 0, bw, 0, by, bw, 1);
            for (int x = 0; x < w; x++) {
                px[y * w + x] = row[Math.min(bw - 1, Math.max(0, region.left + x))];
            }
        }
        return px;
    }

    private static Rect clipToBase(Rect r) {
        Bitmap base = baseImage;
        if (base != null && !base.isRecycled()) {
            if (!r.intersect(0, 0, base.getWidth(), base.getHeight())) {
                return new Rect();
            }
        }
        return r;
    }

    /** Draws the paths (texture space) through the texture->eye affine into a new mask in image space. */
    private static void drawWarped(float[] texPts, float[] eyePts, RectF texBounds, RenderImage result, int blur,
                                   Paint p, Path... paths) {
        float[] aff = new float[6];
        solveAffine(texPts, eyePts, aff);
        Matrix m = toMatrix(aff);
        RectF mapped = new RectF();
        m.mapRect(mapped, texBounds);
        Rect region = new Rect((int) Math.floor(mapped.left) - blur, (int) Math.floor(mapped.top) - blur,
                (int) Math.ceil(mapped.right) + blur, (int) Math.ceil(mapped.bottom) + blur);
        int w = Math.max(1, region.width()), h = Math.max(1, region.height());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.translate(-region.left, -region.top);
        c.concat(m);
        for (Path path : paths) {
            c.drawPath(path, p);
        }
        if (blur > 0) {
            int[] a = alphaOf(bmp);
            boxBlur(a, w, h, blur);
            bmp = fromAlpha(a, w, h);
        }
        result.img = bmp;
        result.region = new Rect(region.left, region.top, region.left + w, region.top + h);
    }

    /** Lowers target's mask by the cut mask where they overlap (both in image coordinates). */
    private static void subtract(RenderImage target, RenderImage cut) {
        if (cut == null || cut.img == null || target.img == null) return;
        int w = target.img.getWidth(), h = target.img.getHeight();
        int cw = cut.img.getWidth(), ch = cut.img.getHeight();
        int[] t = maskOf(target);
        int[] k = maskOf(cut);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int cx = target.region.left + x - cut.region.left, cy = target.region.top + y - cut.region.top;
                if (cx >= 0 && cy >= 0 && cx < cw && cy < ch) {
                    t[y * w + x] = t[y * w + x] * (255 - k[cy * cw + cx]) / 255;
                }
            }
        }
        target.img = fromAlpha(t, w, h);
    }

    /** Arc through three points (start, top, end) as a quadratic through the middle point. */
    private static Path arc(float[] t) {
        Path path = new Path();
        path.moveTo(t[0], t[1]);
        path.quadTo(2 * t[2] - (t[0] + t[4]) / 2, 2 * t[3] - (t[1] + t[5]) / 2, t[4], t[5]);
        return path;
    }

    private static Path polyline(float[] pts, int count) {
        Path path = new Path();
        for (int i = 0; i < count && 2 * i + 1 < pts.length; i++) {
            if (i == 0) path.moveTo(pts[0], pts[1]);
            else path.lineTo(pts[2 * i], pts[2 * i + 1]);
        }
        return path;
    }

    private static Matrix toMatrix(float[] a) {
        Matrix m = new Matrix();
        m.setValues(new float[]{a[0], a[1], a[2], a[3], a[4], a[5], 0, 0, 1});
        return m;
    }

    private static float dist(float[] p, int i, int j) {
        return (float) Math.hypot(p[2 * j] - p[2 * i], p[2 * j + 1] - p[2 * i + 1]);
    }

    /** Mask value 0-255 of each pixel: alpha times whiteness (white = in, black or clear = out). */
    private static int[] maskOf(RenderImage ri) {
        int w = ri.img.getWidth(), h = ri.img.getHeight();
        int[] px = new int[w * h];
        ri.img.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            px[i] = Color.alpha(px[i]) * Color.red(px[i]) / 255;
        }
        return px;
    }

    private static int[] alphaOf(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            px[i] = Color.alpha(px[i]);
        }
        return px;
    }

    private static Bitmap fromAlpha(int[] a, int w, int h) {
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            px[i] = Color.argb(clamp(a[i]), 255, 255, 255);
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.setPixels(px, 0, w, 0, 0, w, h);
        return bmp;
    }

    /** Separable box blur of a single channel, in place. */
    private static void boxBlur(int[] a, int w, int h, int r) {
        int[] tmp = new int[a.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sum = 0, n = 0;
                for (int k = Math.max(0, x - r); k <= Math.min(w - 1, x + r); k++) { sum += a[y * w + k]; n++; }
                tmp[y * w + x] = sum / n;
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sum = 0, n = 0;
                for (int k = Math.max(0, y - r); k <= Math.min(h - 1, y + r); k++) { sum += tmp[k * w + x]; n++; }
                a[y * w + x] = sum / n;
            }
        }
    }

    private static int[] blurRgb(int[] px, int w, int h, int r) {
        int[][] ch = new int[3][px.length];
        for (int i = 0; i < px.length; i++) {
            ch[0][i] = Color.red(px[i]); ch[1][i] = Color.green(px[i]); ch[2][i] = Color.blue(px[i]);
        }
        for (int[] c : ch) boxBlur(c, w, h, r);
        int[] out = new int[px.length];
        for (int i = 0; i < px.length; i++) {
            out[i] = Color.rgb(ch[0][i], ch[1][i], ch[2][i]);
        }
        return out;
    }

    private static float luminance(int c) {
        return 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
