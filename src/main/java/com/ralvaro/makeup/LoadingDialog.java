/*
 * Borderless, transparent dialog showing an icon and an optional line of tips;
 * LoadingDialogManager.show builds it. The constructor inflates tips_layout and starts the rotate
 * animation at once. The manager then calls setIconResource, setTips and setSpinning in that
 * order, so the spin state the caller asks for is the one that stays.
 */
package com.ralvaro.makeup;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.diu.makeup.R;

class LoadingDialog extends Dialog implements View.OnClickListener {

    final LoadingDialogManager owner;

    ImageView progressIcon;
    Animation rotateAnimation;

    LoadingDialog(LoadingDialogManager owner, Context context) {
        super(context, R.style.TipsDialog);

        this.owner = owner;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.tips_layout);

        progressIcon = (ImageView) findViewById(R.id.progress_icon);

        rotateAnimation = AnimationUtils.loadAnimation(context,
                R.anim.rotate_center);
        progressIcon.startAnimation(rotateAnimation);
    }

    /**
     * Clears the running animation before swapping the image; setSpinning(true) must be called
     * afterwards to make the new icon spin.
     */
    void setIconResource(int resId) {
        progressIcon.clearAnimation();
        progressIcon.setImageResource(resId);
    }

    void setTips(String tips) {
        TextView tipsView = (TextView) findViewById(R.id.tips);
        if (!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        } else {
            // An empty or null tip hides the text view entirely rather than leaving a blank line.
            tipsView.setVisibility(View.GONE);
        }
    }

    void setSpinning(boolean spinning) {
        if (spinning) {
            progressIcon.startAnimation(rotateAnimation);
        } else {
            progressIcon.clearAnimation();
        }
    }

    @Override
    public void onClick(View v) {
    }

}
