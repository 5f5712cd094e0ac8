/*
 * Shows a document named by intent extras inside a TbsReaderView that fills the layout's
 * office_container. onCreate adds the reader view first, then builds a Bundle with the file path
 * and the external storage path and opens it. The extension parsed from the fileName extra is kept
 * in fileType, which the pre-open check needs. The reader is stopped when the activity finishes.
 */
package function;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.TbsReaderView;

import edu.www.qsjs.R;

import elearning.qsjs.common.framwork.BasicActivity;

public class OfficeActivity extends BasicActivity implements TbsReaderView.ReaderCallback {

    private static String tempPathKey = "tempPath";
    private TbsReaderView readerView;
    private String fileType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* 创建文件阅读视图 */
        cancelNotifications();

        /* 开启文件 */
        close();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_office;
    }

    @Override
    protected String getTitleText() {
        String fileName = getIntent().getStringExtra("fileName");
        if (TextUtils.isEmpty(fileName))
            return "资料";

        // Example: "notes.docx" gives fileType "docx" and title "notes"; a name with no dot, a
        // leading dot or a trailing dot leaves fileType unset and uses the default title.
        int i = fileName.lastIndexOf(".");
        if (i > 0 && i < fileName.length() - 1) {
            fileType = fileName.substring(i + 1).toLowerCase();
            return fileName.substring(0, i);
        }

        return "资料";
    }

    private void cancelNotifications(){
        readerView = new TbsReaderView(this,this);
        ((RelativeLayout)findViewById(R.id.office_container)).addView(readerView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private void close() {
        Bundle localBundle = new Bundle();

        localBundle.putString("filePath", getIntent().getStringExtra("filePath"));
        localBundle.putString(tempPathKey, Environment.getExternalStorageDirectory().getPath());

        // Opens only when a type is known and preOpen accepts it; otherwise the view stays empty.
        if (preOpenDocument()) {
            readerView.openFile(localBundle);
        }
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    private boolean preOpenDocument() {
        if (!TextUtils.isEmpty(fileType)) {
            return readerView.preOpen(fileType, false);
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        readerView.onStop();
    }
}
