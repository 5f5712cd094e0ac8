/*
 * Answer-card cell: inflates card_item, labels its square text view with the one-based question
 * number, and forwards state backgrounds to it. It squares itself with the same width-driven
 * measuring as the text view.
 */
package elearning.qsjs.classlist.quiz.view;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import edu.www.qsjs.R;

import elearning.qsjs.classlist.quiz.BaseContentActivity;

public class QuestionCardItemView extends LinearLayout {
    private QuestionCardItemTextView cardText;

    public QuestionCardItemView(BaseContentActivity context, int index) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.card_item, this);
        cardText = (QuestionCardItemTextView) findViewById(R.id.card_item);
        // index is zero-based, so index 0 shows "1".
        cardText.setText(String.valueOf(index + 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //自己应该保持正方形，根据传进来的值来确定自己的行为。
        //传进来的宽度可能是确定值（如：30dp，30px），可能是wrap_content，也可能是math_parent
        //parentHeight可能是确定值，或wrap_content
        int width=getDefaultSize(0, widthMeasureSpec);
        int height=getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The exact width spec is reused as the height spec, so the children are laid out in a
        // square box.
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int newHeightMeasureSpec = newWidthMeasureSpec;
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }

    /**
     * The resource id is applied as the inner text view's background.
     */
    public void setQuestionSate(int resSate){
        cardText.setQuestionSate(resSate);
    }
}
