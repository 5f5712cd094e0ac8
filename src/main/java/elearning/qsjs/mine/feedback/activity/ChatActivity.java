package elearning.qsjs.mine.feedback.activity;

import com.kf5.sdk.im.ui.KF5ChatActivity;

/**
 * 在线客服聊天页面，即KF5 SDK的聊天页面
 */
public class ChatActivity extends KF5ChatActivity {
}
