/*
 * Scans a QR code with the camera and, when its text holds a bind code after a known prefix, asks
 * the user to confirm and sends that code to the bind-user service. onCreate wires the views and
 * runs CameraManager.init, which must happen before any CameraManager.get() call. onResume or
 * surfaceCreated then opens the camera through initCamera, which creates the CaptureHandler. A
 * decode result comes back through handleDecode, which closes the camera, swaps to the confirm
 * layout and sets scanState. updateStateViews renders that state, and the action button either
 * calls loginWithBindCode or restarts scanning.
 */
package elearning.qsjs.mine.scancode.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.google.zxing.BarcodeFormat;

import edu.www.qsjs.R;

import elearning.api.ElearningApiService;
import elearning.bean.request.BindCodeUserRequest;
import elearning.qsjs.mine.scancode.camera.CameraManager;
import elearning.qsjs.mine.scancode.camera.CaptureHandler;
import elearning.qsjs.mine.scancode.camera.InactivityTimer;
import elearning.qsjs.mine.scancode.view.ViewfinderView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Vector;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    private CaptureHandler captureHandler;
    private ViewfinderView viewfinderView;
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private RelativeLayout affirmLoginLayout;
    private ImageView logoView;
    private TextView stateMsgView, actionView, cancelView;
    private FrameLayout scanCodeView;
    /**
     * Drives both updateStateViews and the action button; it stays null until the first decode
     * result arrives.
     */
    private ScanState scanState;
    protected ImageView backIcon;
    /**
     * Set only together with scanState SUCCESS and read only in that state, so a value left from
     * an earlier scan is never sent after a failed one.
     */
    String bindCode = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.scancode_view);
        initBackButton();
        CameraManager.init(getApplication());
        scanCodeView = (FrameLayout)findViewById(R.id.scan_code_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        affirmLoginLayout = (RelativeLayout)findViewById(R.id.affirm_login);
        logoView = (ImageView)findViewById(R.id.logo);
        stateMsgView = (TextView)findViewById(R.id.state_msg);
        actionView = (TextView)findViewById(R.id.position);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In SUCCESS the button confirms the login; in either error state it restores the
                // scan view and reopens the camera.
                if(scanState == ScanState.SUCCESS){
                    loginWithBindCode();
                }else{
                    scanCodeView.setVisibility(View.VISIBLE);
                    affirmLoginLayout.setVisibility(View.GONE);
                    // Clearing the handler makes initCamera build a fresh CaptureHandler, because
                    // initCamera reuses any handler that is still non-null.
                    captureHandler = null;
                    onResume();
                }
            }
        });

        cancelView = (TextView)findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tracks whether the preview surface exists; surfaceCreated sets it and surfaceDestroyed
        // clears it.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    protected void initBackButton() {
        backIcon = (ImageView)findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // With a live surface the camera opens at once; otherwise this activity is registered as
        // the callback, and surfaceCreated opens the camera later.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decoder is stopped and the driver closed on every pause, so the camera is not held
        // while the screen is hidden. Nulling the handler forces a new one on the next initCamera.
        if (captureHandler != null) {
            captureHandler.stopDecoding();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }


    /**
     * An IOException shows a message and closes the screen. A RuntimeException
     * is treated as missing camera permission and closes the screen.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } catch (RuntimeException e) {
            Toast.makeText(this, "请设置该应用摄像头的使用权限", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A handler is created only when none exists, so a second open within the same session
        // keeps the existing decoder loop.
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this, decodeFormats,characterSet);
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag guard means a repeated surfaceCreated does not open the driver twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will then wait for surfaceCreated instead of opening the camera on a
        // missing surface.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Null before the camera first opens and after onPause; after handleDecode it is still
     * non-null but has stopped decoding.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        viewfinderView.clearResultBitmap();
    }


    /**
     * Stops decoding and releases the camera before parsing, then shows the confirm layout
     * whatever the outcome.
     */
    public void handleDecode(String resultValue) {
        if (captureHandler != null) {
            captureHandler.stopDecoding();
        }
        CameraManager.get().closeDriver();
        scanCodeView.setVisibility(View.GONE);
        affirmLoginLayout.setVisibility(View.VISIBLE);
        // For "X?code=abc" the split gives ["X?", "abc"], so bindCode becomes "abc" when "X?"
        // holds the fixed prefix. Text with two "code=" parts gives length 3, and text ending in
        // "code=" gives length 1 because trailing empty strings are dropped; both end in
        // SCANERROR.
        String[] result = resultValue.split("code=");
        if(result.length == 2){
            if(result[0].contains("http://t.cn/RtcdjqX")){
                this.scanState = ScanState.SUCCESS;
                bindCode = result[1];
            }else {
                this.scanState = ScanState.SCANERROR;
            }
        }else{
            this.scanState = ScanState.SCANERROR;
        }
        updateStateViews();
    }

    private void loginWithBindCode() {
        // The request runs on the io scheduler and its results are handled on the main thread. A
        // null or non-ok result, or any error, sets LOGINERROR, which offers a rescan. An ok
        // result closes the screen.
        ServiceManager.getService(ElearningApiService.class)
                .bindCodeUser(new BindCodeUserRequest(bindCode))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        handleBindResult((JsonResult) o);
                    }
                    public void handleBindResult(JsonResult result) {
                        if (result == null || !result.isOk()) {
                            scanState = ScanState.LOGINERROR;
                            updateStateViews();
                        }else {
                            finish();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) {
                        handleBindError((Throwable)o);
                    }
                    public void handleBindError(Throwable error) {
                        scanState = ScanState.LOGINERROR;
                        updateStateViews();
                    }
                });
    }

    public void updateStateViews() {
        // Posting through runOnUiThread lets this be called from any thread, since it only touches
        // views.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(scanState == ScanState.SUCCESS){
                    actionView.setText("确认登录");
                    cancelView.setVisibility(View.VISIBLE);
                    stateMsgView.setText("晨光网校电脑端登录确认");
                    logoView.setImageResource(R.drawable.pc);
                }else{
                    actionView.setText("重新扫码登录");
                    cancelView.setVisibility(View.GONE);
                    if(scanState == ScanState.SCANERROR){
                        stateMsgView.setText("未识别二维码，请扫描正确的二维码");
                        logoView.setImageResource(R.drawable.scan_error);
                    }else if(scanState == ScanState.LOGINERROR){
                        stateMsgView.setText("扫码登录失败，请重新扫描二维码");
                        logoView.setImageResource(R.drawable.scan_login_failure);
                    }
                }
            }
        });
    }


    public void setNetworkHintVisible(boolean visible) {
        viewfinderView.setNetworkHintVisible(visible);
    }

    /**
     * SUCCESS means a bind code was parsed. SCANERROR means the text had the wrong shape.
     * LOGINERROR means the bind request failed.
     */
    private enum ScanState{
        SUCCESS, SCANERROR, LOGINERROR
    }
}
