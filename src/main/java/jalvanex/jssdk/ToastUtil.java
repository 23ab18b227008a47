package jalvanex.jssdk;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast t;

    /**
     * 根据资源ID显示Toast信息
     *
     * @param context 上下文
     * @param resId   资源ID
     * @param time    显示的时长
     */
    public static void showToastRes(Context context, int resId, int time) {
        CharSequence text = context.getResources().getText(resId);
        showToast(context, text, time);
    }

    /**
     * 显示Toast信息
     *
     * @param context 上下文
     * @param text    要显示的内容
     * @param time    显示的时长
     */
    public static void showToast(Context context, CharSequence text, int time) {
        Toast toast = Toast.makeText(context, text, time);
        toast.show();
        t = toast;
    }

    public static void cancelToast(){
        if(t != null){
            t.cancel();
        }
    }
}
