/*
 * Shows a drop-down list of area codes under an anchor view and reports the picked entry through a
 * callback. The static show builds the popup, whose constructor already inflates, sizes and
 * displays it, and only then fills the adapter, so the list starts empty for a moment. Each
 * dismissal, whether from picking an item or touching outside, runs the dismiss listener and so
 * reaches the callback.
 */
package com.minozo.overseas.sdk.floatmenu;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.adapter.AreaCodeAdapter;
import com.minozo.overseas.sdk.widget.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择区号
 */
public class AreaCodePopup extends BasePopup {

    /**
     * Created in setupPopup and filled by setAreaCodes, so it is non-null once the constructor has
     * returned.
     */
    private AreaCodeAdapter adapter;

    private AreaCodePopup(Activity activity, View view, ResultCallback<String> callback) {
        super(activity);
        setupPopup(activity, view, callback);
    }

    /**
     * The activity comes from SDKManager, not from the anchor view, and the codes are set after
     * the popup is already showing.
     */
    public static void show(View view, List<String> areaCode, ResultCallback<String> callback) {
        Activity activity = SDKManager.getInstance().getActivity();
        AreaCodePopup popup = new AreaCodePopup(activity, view, callback);
        popup.setAreaCodes(areaCode);
    }

    private void setAreaCodes(List<String> areaCode) {
        adapter.setItems(areaCode);
    }

    private void setupPopup(Activity activity, View view, ResultCallback<String> callback) {
        View popupContent = View.inflate(activity, getLayoutId("yl_overseas_window_area_code"), null);
        ListView listView = popupContent.findViewById(getViewId("ylhd_area_code_list"));
        adapter = new AreaCodeAdapter(activity, new ArrayList<>());
        listView.setAdapter(adapter);
        PopupWindow popupWindow = new PopupWindow(activity);
        // Matches the anchor's current width; an anchor that has not been laid out yet reports 0.
        popupWindow.setWidth(view.getWidth());
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background together with outside-touchable and focusable lets a touch outside the list
        // dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(popupContent);
        adapter.setItemListener(new ResultCallback<String>() {
            @Override
            public void onError(String message) {
                // Dismissing also fires the listener set below, so the callback receives
                // onError("Close") besides the item's own result.
                popupWindow.dismiss();
                callback.onError(message);
            }

            @Override
            public void onSuccess(String result) {
                popupWindow.dismiss();
                callback.onSuccess(result);
            }
        });
        popupWindow.showAsDropDown(view, 0, 0);
        // Set after showing, but it still covers every later dismissal, including the ones made by
        // the item listener above.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.onError("Close");
            }
        });
    }

}
