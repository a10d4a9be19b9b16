/*
 * Shows a permission reminder dialog. Its type picks the texts: type 1 changes the confirm label,
 * type 2 shows the phone-call message, and any other value shows the storage message. The close
 * icon only dismisses the dialog. Confirm first calls the listener, if one has been assigned to
 * the public field, and then dismisses.
 */
package app.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kc.clean.imobile.R;

/**
 * 提醒开启权限
 */
public class PermissionTipDialog extends BaseDialog {

    /**
     * The two checks on type are independent, so type 2 gets the phone message with the second
     * button label, and type 1 gets the storage message with the first label.
     */
    public int type;
    public OnTipConfirmListener listener;

    public PermissionTipDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_permission_tip;
    }

    @Override
    public AnimatorSet getEnterAnimator() {
        return null;
    }

    @Override
    public AnimatorSet getExitAnimator() {
        return null;
    }

    @Override
    public float getWidthRatio() {
        return 0.8f;
    }

    @Override
    public void initView() {
        // A tap outside the dialog dismisses it without calling the listener.
        setCanceledOnTouchOutside(true);
        TextView confirm = findViewById(R.id.confirm);
        confirm.setText(type == 1 ? "去设置":"知道了");
        TextView title = findViewById(R.id.title);
        title.setText(type == 2 ? "该功能需要拨打电话权限,请前往手机设置-应用设置管理-找到本应用,开启拨打电话权限.":
                "该功能需要读写手机存储权限,请前往手机设置-应用设置管理-找到本应用,开启读写手机存储权限.");
        ImageView close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. Dismissal happens whether or not it is set, and always
                // after onConfirm returns.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
    }

    public interface OnTipConfirmListener {
        void onConfirm();
    }
}
