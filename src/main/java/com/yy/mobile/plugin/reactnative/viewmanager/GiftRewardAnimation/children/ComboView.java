/*
 * Shows a whole number of up to five digits as images. The constructors inflate layout_combo into
 * this layout and look up one ImageView per decimal place. setNumber splits the value into digits,
 * hides the unused leading places and gives each used place the drawable for its digit through
 * setDigit. hide collapses the whole inflated layout rather than single digits.
 */
package com.yy.mobile.plugin.reactnative.viewmanager.GiftRewardAnimation.children;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.mobile.plugin.reactnative.core.R;

public class ComboView extends RelativeLayout {
    /**
     * The five place images run from ten-thousands down to units and are all found in layout_combo
     * by id, so each id must exist there or setNumber will call methods on a null view.
     */
    private ImageView myriabitImage;
    private ImageView thousandImage;
    private ImageView hundredsImage;
    private ImageView decadeImage;
    private ImageView unitImage;
    private Context context;
    private View comboLayout;

    public ComboView(Context context) {
        super(context);
        this.context = context;

        initViews();
    }


    public ComboView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a null root the inflater drops the layout params written on the XML root, so
        // wrap-content params are set by hand before the view is added.
        comboLayout = LayoutInflater.from(context).inflate(R.layout.layout_combo, null);
        comboLayout.setLayoutParams(params);

        addView(comboLayout);

        myriabitImage = comboLayout.findViewById(R.id.iv_myriabit);
        thousandImage = comboLayout.findViewById(R.id.iv_thousand);
        hundredsImage = comboLayout.findViewById(R.id.iv_hundreds);
        decadeImage = comboLayout.findViewById(R.id.iv_decade);
        unitImage = comboLayout.findViewById(R.id.iv_unit);
    }

    /**
     * Only values from 1 to 99999 change anything; zero, negatives and 100000 or more fall through
     * every branch and leave the images as they were. Places above the number's length are hidden,
     * so a smaller number after a larger one drops the old leading digits.
     */
    public void setNumber(int number) {
        // Each place is found by stripping the higher places with % and dividing by the place
        // value; for 40213 that gives 40213/10000 = 4, 213/1000 = 0, 213/100 = 2, 13/10 = 1 and 3
        // for the units.
        int myriabit = number / 10000;
        int thousands = number % 10000 / 1000;
        int hundreds = number % 10000 % 1000 /100 ;
        int decade = number % 10000 % 1000 % 100 / 10;
        int unit = number % 10000 % 1000 % 100 % 10;

        // The units image is never hidden here; for 57 the ten-thousands, thousands and hundreds
        // images go GONE while the tens and units stay shown.
        if (number >= 1 && number < 100000) {
            myriabitImage.setVisibility(number >= 10000 ? VISIBLE : GONE);
            thousandImage.setVisibility(number >= 1000 ? VISIBLE : GONE);
            hundredsImage.setVisibility(number >= 100 ? VISIBLE : GONE);
            decadeImage.setVisibility(number >= 10 ? VISIBLE : GONE);
        }

        // Each branch updates only the places the number reaches, which are the ones left visible
        // above; hidden places keep whatever drawable they had before.
        if (number >= 1 && number < 10) {//几个数字
            setDigit(unit, unitImage);

        } else if (number >= 10 && number < 100) {
            setDigit(unit, unitImage);
            setDigit(decade, decadeImage);

        } else if (number >= 100 && number < 1000) {
            setDigit(unit, unitImage);
            setDigit(decade, decadeImage);
            setDigit(hundreds, hundredsImage);


        } else if (number >= 1000 && number < 10000) {
            setDigit(unit, unitImage);
            setDigit(decade, decadeImage);
            setDigit(hundreds, hundredsImage);
            setDigit(thousands, thousandImage);


        } else if (number >= 10000 && number < 100000) {
            setDigit(unit, unitImage);
            setDigit(decade, decadeImage);
            setDigit(hundreds, hundredsImage);
            setDigit(thousands, thousandImage);
            setDigit(myriabit, myriabitImage);
        }
    }

    /**
     * Hides the inflated child rather than this view; setNumber touches only the digit images and
     * their visibility, so it does not bring the layout back.
     */
    public void hide() {
        if (comboLayout != null) {
            comboLayout.setVisibility(GONE);
        }
    }


    /**
     * Digits outside 0 to 9 match no case and leave the previous background; for accepted numbers
     * the split in setNumber only yields 0 to 9.
     */
    private void setDigit(int digit, ImageView imageView) {
        switch (digit) {
            case 0:
                imageView.setBackgroundResource(R.drawable.combo_0);
                break;
            case 1:
                imageView.setBackgroundResource(R.drawable.combo_1);
                break;
            case 2:

                imageView.setBackgroundResource(R.drawable.combo_2);
                break;
            case 3:

                imageView.setBackgroundResource(R.drawable.combo_3);
                break;
            case 4:

                imageView.setBackgroundResource(R.drawable.combo_4);
                break;
            case 5:

                imageView.setBackgroundResource(R.drawable.combo_5);
                break;
            case 6:

                imageView.setBackgroundResource(R.drawable.combo_6);
                break;
            case 7:

                imageView.setBackgroundResource(R.drawable.combo_7);
                break;
            case 8:

                imageView.setBackgroundResource(R.drawable.combo_8);
                break;
            case 9:

                imageView.setBackgroundResource(R.drawable.combo_9);
                break;
        }
    }
}
