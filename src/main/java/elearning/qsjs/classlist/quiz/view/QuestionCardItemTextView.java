/*
 * Text view for an answer-card cell that forces itself to be square and lets callers set its
 * background to show the question's state.
 */
package elearning.qsjs.classlist.quiz.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class QuestionCardItemTextView extends AppCompatTextView {
    public QuestionCardItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //自己应该保持正方形，根据传进来的值来确定自己的行为。
        //传进来的宽度可能是确定值（如：30dp，30px），可能是wrap_content，也可能是math_parent
        //parentHeight可能是确定值，或wrap_content
        int width=getDefaultSize(0, widthMeasureSpec);
        int height=getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Measures with default sizes, then measures again with the measured width as an exact
        // spec for both dimensions, so height always equals width; e.g. a width of 120 px gives
        // 120 × 120.
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int newHeightMeasureSpec = newWidthMeasureSpec;
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }

    /**
     * Takes a drawable or colour resource id and applies it as the background.
     */
    public void setQuestionSate(int resSate){
        setBackgroundResource(resSate);
    }
}
