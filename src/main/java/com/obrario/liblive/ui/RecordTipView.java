/*
 * Layout container that inflates record_tip_view into itself and runs ButterKnife binding on it;
 * the two shorter constructors chain to the three-argument one, passing -1 as the style attribute.
 */
package com.obrario.liblive.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.obrario.liblive.R;

public class RecordTipView extends RelativeLayout {

    public RecordTipView(Context context) {
        this(context, null);
    }

    public RecordTipView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RecordTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.record_tip_view, this);
        ButterKnife.bind(this);
    }
}
