package ly.appt.effectpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ly.appt.R;
import ly.appt.model.Effect;

/**
 * One button of an effect strip: the effect's image and title, a selection highlight and a lock
 * badge (both hidden at first).
 */
public class EffectView extends FrameLayout {

    private final Effect mEffect;
    private final ImageView mImage;
    private final TextView mText;

    public EffectView(Context context, Effect effect) {
        super(context);
        mEffect = effect;
        LayoutInflater.from(context).inflate(R.layout.effect_view, this, true);
        mImage = (ImageView) findViewById(R.id.image);
        mText = (TextView) findViewById(R.id.effect_text);
        mImage.setImageResource(effect.getImageResource());
        mText.setText(effect.getTitle());
        findViewById(R.id.selectionView).setVisibility(GONE);
        findViewById(R.id.effect_image_badge).setVisibility(GONE);
    }

    public Effect getEffect() {
        return mEffect;
    }

    public void setEffectButtonImage(int resId) {
        mImage.setImageResource(resId);
    }

    /**
     * style is a Typeface style such as Typeface.BOLD.
     */
    public void setEffectTextColorAndTypeface(int color, int style) {
        mText.setTextColor(color);
        mText.setTypeface(null, style);
    }
}
