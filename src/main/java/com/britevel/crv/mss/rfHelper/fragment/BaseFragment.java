/*
 * Base for fragments: onCreate takes the host activity as the context and builds a loading dialog.
 * onCreateView hands layout building to the subclass's initView and keeps the returned root for
 * getRootView. Helpers cover title text, typed view lookup, a no-network notice, loading-dialog
 * creation and starting an activity. The title fields are public and are not assigned here, so a
 * subclass must fill them before calling initTitle.
 */
package com.britevel.crv.mss.rfHelper.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.utils.CommonUtils;
import com.britevel.crv.mss.rfHelper.utils.ToastUtils;
import com.britevel.crv.mss.rfHelper.views.LoadingDialog;

public abstract class BaseFragment extends Fragment {
    public Context context;
    private View view;
    public LoadingDialog loadingDialog; //进度框
    public ImageView title_ib_back;
    public TextView title_tv_title;
    public ImageView title_tv_more_btn;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here, so context is null before onCreate runs; toIntent and No_NetWork rely on
        // it.
        this.context = getActivity();
        loadingDialog = createLoadingDialog(context, getString(R.string.loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Whatever initView returns becomes the fragment's view and the value of getRootView.
        view = this.initView(inflater);
        return view;
    }

    protected void initTitle(String title) {
        title_tv_title.setText(title);
    }

    protected void initTitle(int title) {
        title_tv_title.setText(title);
    }


    public View getRootView() {
        return view;
    }

    public abstract View initView(LayoutInflater inflater);


    /**
     * Searches the activity's view hierarchy, not this fragment's root, and casts unchecked, so a
     * wrong type fails with ClassCastException where the result is assigned.
     */
    public <T extends View> T $(int resId) {
        return (T) this.getActivity().findViewById(resId);
    }

    public <T extends View> T $(View view, int resId) {
        return (T) view.findViewById(resId);
    }

    /**
     * 网络未连接，对话框显示
     */
    public void No_NetWork() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        ToastUtils.show(context, "网络未连接，请检查网络！");
    }


    /**
     * 得到自定义的progressDialog
     *
     * @param context
     * @param msg
     * @return
     */
    public static LoadingDialog createLoadingDialog(Context context, String msg) {
        LoadingDialog loadingDialog = new LoadingDialog(context, R.style.Dialog, msg);
        loadingDialog.setScreenW(CommonUtils.getScreenW(context));
        return loadingDialog;
    }

    /**
     * Unlike the String overload, this also calls setText with the resource id.
     */
    public static LoadingDialog createLoadingDialog(Context context, int msg) {
        LoadingDialog loadingDialog = new LoadingDialog(context, R.style.Dialog, msg);
        loadingDialog.setText(msg);
        loadingDialog.setScreenW(CommonUtils.getScreenW(context));
        return loadingDialog;
    }


    /**
     * 页面跳转
     *
     * @param cls
     */
    protected void toIntent(Class<?> cls) {
        Intent intent = new Intent(context, cls);
        startActivity(intent);
    }


}
