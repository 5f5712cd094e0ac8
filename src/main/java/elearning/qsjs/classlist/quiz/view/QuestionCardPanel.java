/*
 * Shows a grid of numbered question cards for the quiz held by the activity, and lets a tap on a
 * card jump to that question. The grid's adapter takes its count and each card's state from the
 * activity's shared fields and methods (questionCount, currentIndex, isQuestionCorrect), so the
 * panel keeps no quiz data of its own. show() makes the grid visible and asks it to redraw, which
 * recolours every card from the activity's current state.
 */
package elearning.qsjs.classlist.quiz.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import edu.www.qsjs.R;

import elearning.qsjs.classlist.quiz.BaseContentActivity;

import java.util.HashMap;

/**
 * 展示所有题目面板
 */
public class QuestionCardPanel {

    private GridView cardGrid;
    private BaseAdapter cardAdapter;
    /**
     * Keeps one card view per question position, so each position always gets back the same view
     * object and convertView is never used.
     */
    private HashMap<Integer, QuestionCardItemView> cardCache = new HashMap<>();
    private BaseContentActivity activity;

    public QuestionCardPanel(BaseContentActivity paperActivity) {
        activity = paperActivity;
        cardGrid = (GridView) activity.findViewById(R.id.card);
        cardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                goToQuestion(position);
            }
        });
        // The count is read from the activity on every call, so after questionCount changes the
        // grid only picks up the new size when it redraws, for example through show().
        cardAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return activity.questionCount;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup
                    parent) {
                return getCardView(position);
            }
        };
        cardGrid.setAdapter(cardAdapter);
    }

    /**
     * 根据点击事件更改题目
     *
     * @param position 题目位置
     */
    private void goToQuestion(int position) {
        activity.goToQuestion(position);
    }

    public boolean isShowing() {
        if (cardGrid.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void show() {
        cardGrid.setVisibility(View.VISIBLE);
        // Redraws on each show so the cards reflect the answers and the current question as they
        // are now, not as they were when the panel was last open.
        cardAdapter.notifyDataSetChanged();
    }

    public void hide() {
        cardGrid.setVisibility(View.GONE);
    }

    private QuestionCardItemView getCardView(int position) {
        QuestionCardItemView cardView = cardCache.get(position + 0);
        // Creates the view lazily the first time a position is drawn, then reuses it for later
        // redraws.
        if (cardView == null) {
            cardView = new QuestionCardItemView(activity, position + 0);
            cardCache.put(position + 0, cardView);
        }


        // The current question always wins; otherwise a null from isQuestionCorrect picks the
        // unchecked style, true picks done and false picks error. With currentIndex 2, card 2 is
        // checked even if it was answered wrongly.
        if (position == activity.currentIndex) {
            cardView.setQuestionSate(R.drawable.question_card_bg_checked);
        } else if (activity.isQuestionCorrect(position) == null) {
            cardView.setQuestionSate(R.drawable.question_card_bg_unchecked);
        } else {
            cardView.setQuestionSate(activity.isQuestionCorrect(position) ?
                    R.drawable.question_card_bg_done : R.drawable
                    .question_card_bg_error);
        }
        return cardView;
    }
}
