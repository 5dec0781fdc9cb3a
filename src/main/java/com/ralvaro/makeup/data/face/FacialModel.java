/*
 * Holds a part's ordered feature points and announces replacements through ChangeNotifier with the
 * featureChanged event.
 */
package com.ralvaro.makeup.data.face;

import android.graphics.PointF;

import com.ralvaro.makeup.cv.PointMath;
import com.ralvaro.makeup.data.ChangeNotifier;

import java.util.ArrayList;
import java.util.List;

public class FacialModel extends ChangeNotifier {
	
	public FacialModel() {
		
	}
	
	protected List<PointF> featurePts = new ArrayList<PointF>();

	/**
	 * True only for a non-null list of the same size that matches point by point, in order, with
	 * exact x and y; two empty lists match.
	 */
	protected boolean sameFeaturePts(List<PointF> pts) {
		boolean result = false;
		if (pts != null && featurePts.size() == pts.size()) {
			result = true;
			for (int i = 0; i < featurePts.size(); ++i) {
				if (!featurePts.get(i).equals(pts.get(i).x, pts.get(i).y)) {
					result = false;
					break;
				}
			}
		}

		return result;
	}
	
	public List<PointF> getFeaturePts() {
		return featurePts;
	}

	public void setFeaturePts(List<PointF> pts) {
		featurePts = PointMath.copyPoints(pts);
		notifyChanged("featureChanged");
	}
}
