/*
 * Shows a QR code for joining a class, encoded from the 'codeUrl' extra, and lets the user save or
 * share it. cancelNotifications renders the bitmap, and saveBitmap writes it as
 * className_classId.jpg into tempDir. That same file name links saving and sharing: a long press
 * on the code leads to close, which moves the temp file into qrCodeDir, while the image share
 * buttons read the temp file and rebuild it if it is absent. finish removes tempDir again.
 */
package elearning.qsjs.classlist.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import edu.www.qsjs.R;

import elearning.qsjs.cache.CachePaths;
import elearning.qsjs.common.framwork.BasicActivity;
import elearning.utils.dialog.DialogBuilder;
import elearning.utils.dialog.DialogUtils;
import elearning.utils.ShareHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class JoinClassActivity extends BasicActivity implements View.OnClickListener {

  private ImageView qrCodeView;
  private TextView classNameView;
  private ImageView qqButton, weChatButton, messageButton;

  private String className, classId, codeUrl;
  /**
   * Both directories hold a file named className_classId.jpg; tempDir holds the working copy and
   * qrCodeDir the kept one.
   */
  private String qrCodeDir = CachePaths.cacheRoot + "QRCode";
  private String tempDir = CachePaths.cacheRoot + "TempImg";

  private Bitmap qrBitmap;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initData();
    bindListeners();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Rebuilds the code when there is no bitmap or it was recycled; with an empty codeUrl the
    // bitmap stays null and this repeats on every resume.
    if (qrBitmap == null || qrBitmap.isRecycled()) {
      qrBitmap = cancelNotifications();
      qrCodeView.setImageBitmap(qrBitmap);
      //保存到本地
      saveBitmap(qrBitmap, tempDir);
    }
  }

  @Override
  protected void initViews() {
    qrCodeView = (ImageView) findViewById(R.id.share_qr_code);
    classNameView = (TextView) findViewById(R.id.class_name);
    qqButton = (ImageView) findViewById(R.id.qq);
    weChatButton = (ImageView) findViewById(R.id.weichat);
    messageButton = (ImageView) findViewById(com.kf5.sdk.R.id.message);

    toolbarTitle.setTextColor(getResources().getColor(R.color.white));
  }

  /**
   * Dereferences classNameView and qrCodeView, so the views must already be found when onCreate
   * calls this.
   */
  private void initData() {
    className = getIntent().getStringExtra("className");
    classId = getIntent().getStringExtra("classId");
    codeUrl = getIntent().getStringExtra("codeUrl");
    classNameView.setText(className);

    qrBitmap = cancelNotifications();
    qrCodeView.setImageBitmap(qrBitmap);
    //保存到本地
    saveBitmap(qrBitmap, tempDir);
  }

  private void bindListeners() {
    qrCodeView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        showSaveDialog();
        return true;
      }
    });
    qqButton.setOnClickListener(this);
    weChatButton.setOnClickListener(this);
    messageButton.setOnClickListener(this);
  }

  private void showSaveDialog() {
    // The dialog's single button runs close, whatever which value it passes.
    DialogUtils.showSingleButtonAlert(this, "保存到相册", new DialogBuilder.DialogClickListener() {
      @Override
      public void onClick(int which) {
        close();
      }
    });
  }

  /**
   * Returns null when codeUrl is empty or encoding throws a WriterException; otherwise returns a
   * square bitmap whose side is share_qr_code_height in pixels.
   */
  public Bitmap cancelNotifications() {
    Bitmap bitmap = null;
    int dimen = getResources().getDimensionPixelSize(R.dimen.share_qr_code_height);
    if (!TextUtils.isEmpty(codeUrl)) {
      try {
        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

        BitMatrix bitMatrix = new QRCodeWriter().encode(codeUrl, BarcodeFormat.QR_CODE, dimen, dimen, hints);
        // Pixels are stored row by row: with dimen 300 the array holds 90000 entries, and the
        // module at x 5, y 2 lands at index 2 * 300 + 5 = 605.
        int[] data = new int[dimen * dimen];

        for (int y = 0; y < dimen; y++) {
          for (int x = 0; x < dimen; x++) {
            if (bitMatrix.get(x, y)) {
              // Set modules become opaque black and clear ones opaque white.
              data[y * dimen + x] = 0xff000000;
            } else {
              data[y * dimen + x] = 0xffffffff;
            }
          }
        }
        bitmap = Bitmap.createBitmap(dimen, dimen, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(data, 0, dimen, 0, 0, dimen, dimen);
      } catch (WriterException e) {
        e.printStackTrace();
      }
    }
    return bitmap;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_json_class;
  }

  @Override
  protected String getTitleText() {
    return "加入班级";
  }

  @Override
  protected void initToolbar() {
    super.initToolbar();
    toolbar.setNavigationIcon(R.drawable.personinfo_back);
  }

  @Override
  public void onClick(View view) {
    // Text sharing needs no image. The other buttons need the temp JPEG, which is regenerated when
    // missing; if it still does not exist, nothing is shared.
    if (view == messageButton) {
      ShareHelper.getInstance(this).shareText(buildShareMessage());
    } else {
      File qrCode = new File(tempDir, className + "_" + classId + ".jpg");
      if (!qrCode.exists()) {
        saveBitmap(cancelNotifications(), tempDir);
      }

      if (qrCode.exists()) {
        if (view == qqButton) {
          ShareHelper.getInstance(this).shareImageToQQ(qrCode.getPath(), new ShareListener());
        } else if (view == weChatButton) {
          // This share path takes a decoded bitmap rather than the file path given to
          // shareImageToQQ.
          ShareHelper.getInstance(this).shareImageToWeChat(BitmapFactory.decodeFile(qrCode.getPath()));
        }
      }
    }
  }

  private String buildShareMessage() {
    String messageFormat = getResources().getString(R.string.class_qrcode_message);
    // The format string receives className and then codeUrl as its two arguments.
    String message = String.format(messageFormat, className, codeUrl);
    return message;
  }

  /**
   * 保存二维码bitmap到指定文件夹
   */
  private void saveBitmap(Bitmap bitmap, String dir) {
    if (bitmap == null) {
      return;
    }
    File appDir = new File(dir);
    // mkdir creates only the last path element, so the parent directory must already exist.
    if (!appDir.exists()) {
      appDir.mkdir();
    }
    String fileName = className + "_" + classId + ".jpg";
    File file = new File(appDir, fileName);
    // Any I/O failure is only printed and may leave no file behind; callers check exists
    // afterwards.
    try {
      FileOutputStream fos = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
      fos.flush();
      fos.close();
      // Every save except the temporary copy also adds an entry to the system image store.
      if (!tempDir.equals(dir)) {
        MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(), fileName, null);
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * 保存二维码bitmap到手机相册QRCode文件夹，并将临时文件夹中的二维码图片删除
   */
  public void close() {
    File appDir = new File(qrCodeDir);
    if (!appDir.exists()) {
      appDir.mkdir();
    }
    String fileName = className + "_" + classId + ".jpg";
    File targetFile = new File(appDir, fileName);

    File tempFile = new File(tempDir, fileName);
    if (tempFile.exists()) {
      // Moving the temp file means it is no longer present under tempDir. Without a temp file, the
      // bitmap is regenerated and saved straight into qrCodeDir, which also adds it to the image
      // store.
      tempFile.renameTo(targetFile);
    } else {
      Bitmap bitmap = cancelNotifications();
      saveBitmap(bitmap, qrCodeDir);
    }
    // The toast appears only if the target file exists, but the media scan broadcast is sent
    // either way.
    if (targetFile.exists()) {
      showToast("图片已保存到本地相册");
    }
    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Both share channels get the result so their pending callbacks complete; the SDK reports to a
    // new ShareListener.
    ShareHelper.getInstance(this).handleActivityResult();
    Tencent.onActivityResultData(requestCode, resultCode, data, new ShareListener());
  }

  /**
   * Maps the SDK's three outcomes to error, success and cancel toasts.
   */
  private class ShareListener implements IUiListener {

    @Override
    public void onError(UiError error) {
      showToast("分享出错");
    }

    @Override
    public void onComplete(Object response) {
      showToast("分享成功");
    }

    @Override
    public void onCancel() {
      showToast("取消分享");
    }

  }

  @Override
  public void finish() {
    super.finish();
    File temp = new File(tempDir);
    if (temp.exists()) {
      temp.delete();
    }
  }

  @Override
  protected void setToolbarBackground() {
    toolbar.setBackground(getResources().getDrawable(R.drawable.title_bar_gradient_bg));
  }

  @Override
  protected int getStatusBarColor() {
    return R.drawable.title_bar_gradient_bg;
  }
}
