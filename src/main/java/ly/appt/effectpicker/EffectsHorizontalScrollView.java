package ly.appt.effectpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import ly.appt.IAB.IABSupport;
import ly.appt.R;
import ly.appt.model.Effect;

/**
 * A horizontal strip of EffectViews. The row is created here, so the view must have no children in
 * the layout.
 */
public class EffectsHorizontalScrollView extends HorizontalScrollView {

    public interface OnEffectClickListener {
        boolean onEffectClick(Effect effect, EffectView effectView);
    }

    private final LinearLayout mContainer;
    private OnEffectClickListener mListener;

    public EffectsHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public LinearLayout getContainer() {
        return mContainer;
    }

    /**
     * Replaces the buttons with one per effect. The listener is read at click time, so it may be
     * set before or after.
     */
    public void addEffects(Effect[] effects) {
        mContainer.removeAllViews();
        for (final Effect effect : effects) {
            final EffectView effectView = new EffectView(getContext(), effect);
            effectView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onEffectClick(effect, effectView);
                    }
                }
            });
            mContainer.addView(effectView);
        }
    }

    public void setOnEffectClickListener(OnEffectClickListener listener) {
        mListener = listener;
    }

    /**
     * Highlights every button whose effect has the same class as effect; null highlights none.
     */
    public void setSelectedEffect(Effect effect) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            EffectView effectView = (EffectView) mContainer.getChildAt(i);
            boolean selected = effect != null && effectView.getEffect().getClass().equals(effect.getClass());
            effectView.findViewById(R.id.selectionView).setVisibility(selected ? VISIBLE : GONE);
        }
    }

    /**
     * Shows the lock badge on each paid effect that is not bought yet, hides it on the rest.
     */
    public void update() {
        IABSupport iabSupport = IABSupport.getInstance();
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            EffectView effectView = (EffectView) mContainer.getChildAt(i);
            Effect effect = effectView.getEffect();
            boolean locked = !effect.isFree() && !iabSupport.isPurchased(effect);
            effectView.findViewById(R.id.effect_image_badge).setVisibility(locked ? VISIBLE : GONE);
        }
    }
}
