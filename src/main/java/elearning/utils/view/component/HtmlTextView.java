/*
 * A text view that recovers when the normal measure throws. onMeasure falls back to
 * measureSpannedText. For Spanned text, that path inserts a space before and after spans until a
 * measure succeeds. It then deletes each added space again and keeps a deletion only if measuring
 * still works. If no arrangement measures, or the text is not Spanned, the text is replaced by its
 * plain string and measured. Each attempt goes through measureSequence, which calls setText, so
 * the view keeps whichever text was measured last.
 */
package elearning.utils.view.component;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class HtmlTextView extends AppCompatTextView {

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Any exception from the normal measure leads to the fallback. The fallback itself catches
        // only IndexOutOfBoundsException, so other exceptions thrown there propagate.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (final Exception e) {
            measureSpannedText(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void measureSpannedText(final int widthMeasureSpec, final int heightMeasureSpec) {
        final CharSequence text = getText();
        if (text instanceof Spanned) {
            // A mutable copy is used so spaces can be inserted and deleted while the spans move
            // with the edits.
            fitSpacesAroundSpans(new SpannableStringBuilder(text), widthMeasureSpec, heightMeasureSpec);
        } else {
            measurePlainText(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void fitSpacesAroundSpans(final SpannableStringBuilder text, final int widthMeasureSpec, final int heightMeasureSpec) {
        SpanResult spanResult = findFittingSpans(text, widthMeasureSpec, heightMeasureSpec);
        if (spanResult.fits) {
            removeExtraSpaces(widthMeasureSpec, heightMeasureSpec, text, spanResult);
        } else {
            measurePlainText(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private SpanResult findFittingSpans(final SpannableStringBuilder text, final int widthMeasureSpec, final int heightMeasureSpec) {
        // Spans are tried in the order getSpans returns them. Spaces inserted for earlier spans
        // stay in place while later spans are tried, so each attempt measures all the padding
        // added so far.
        Object[] spans = text.getSpans(0, text.length(), Object.class);
        List<Object> startSpans = new ArrayList<Object>(spans.length);
        List<Object> endSpans = new ArrayList<Object>(spans.length);
        for (final Object span : spans) {

            final int startSpan = text.getSpanStart(span);
            // A space is added only where the neighbouring character exists and is not already a
            // space. A span at offset 0 gets no space before it, and a span ending at the text end
            // gets none after it.
            if (isNotSpaceAt(text, startSpan - 1)) {
                text.insert(startSpan, " ");
                startSpans.add(span);
            }

            // The end offset is read after the start insertion, so it reflects the text as already
            // edited.
            final int endSpan = text.getSpanEnd(span);
            if (isNotSpaceAt(text, endSpan)) {
                text.insert(endSpan, " ");
                endSpans.add(span);
            }

            try {
                measureSequence(text, widthMeasureSpec, heightMeasureSpec);
                // The first successful measure ends the search. Spans later in the array get no
                // padding.
                return SpanResult.withSpans(startSpans, endSpans);
            } catch (final IndexOutOfBoundsException e) {
                // This span marker didn't fit.
            }
        }
        // Reached when there are no spans or when every padded measure threw.
        return SpanResult.withoutSpans();
    }

    private boolean isNotSpaceAt(final CharSequence text, final int at) {
        return at >= 0 && at < text.length() && text.charAt(at) != ' ';
    }

    private void measureSequence(final CharSequence text, final int widthMeasureSpec, final int heightMeasureSpec) {
        setText(text);
        super.measure(widthMeasureSpec, heightMeasureSpec);
    }

    private void removeExtraSpaces(final int widthMeasureSpec, final int heightMeasureSpec, final SpannableStringBuilder text, SpanResult spanResult) {
        for (final Object endSpan : spanResult.endSpans) {
            final int end = text.getSpanEnd(endSpan);
            // Deletes the space added right after the span end. If measuring then fails, the space
            // is put back and that span keeps its padding.
            text.delete(end, end + 1);
            try {
                measureSequence(text, widthMeasureSpec, heightMeasureSpec);
            } catch (final IndexOutOfBoundsException e) {
                text.insert(end, " ");
            }
        }
        // Measure once more unless the last start-space removal measured successfully
        boolean needsRemeasure = true;
        for (final Object startSpan : spanResult.startSpans) {
            final int start = text.getSpanStart(startSpan);
            // The added start space sits just before the span start, hence the deletion at start -
            // 1.
            text.delete(start - 1, start);
            try {
                measureSequence(text, widthMeasureSpec, heightMeasureSpec);
                needsRemeasure = false;
            } catch (final IndexOutOfBoundsException e) {
                text.insert(start - 1, " ");
                needsRemeasure = true;
            }
        }

        // True when no start spaces were tried or when the last removal failed and was undone. In
        // both cases the current text has not been measured successfully since its last change.
        if (needsRemeasure) {
            setText(text);
            super.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void measurePlainText(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Converting to String drops every span. This is the last resort when no padded
        // arrangement measured.
        measureSequence(getText().toString(), widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * When fits is false, both span lists are null, so callers read the lists only after checking
     * fits.
     */
    private static class SpanResult {
        public final boolean fits;
        public final List<Object> startSpans, endSpans;

        public static SpanResult withSpans(List<Object> startSpans, List<Object> endSpans) {
            return new SpanResult(true, startSpans, endSpans);
        }

        public static SpanResult withoutSpans() {
            return new SpanResult(false, null, null);
        }

        private SpanResult(boolean fits, List<Object> startSpans, List<Object> endSpans) {
            this.fits = fits;
            this.startSpans = startSpans;
            this.endSpans = endSpans;
        }
    }
}
